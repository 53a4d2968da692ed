/*
 * Polls a remote endpoint for distribution data once a minute and passes the parsed results to a
 * listener on the main thread. startTimer posts MSG_REQUEST to a handler on the main looper. Each
 * tick calls requestIfLoggedIn, which sends a request through the shared ZhangDieFenBuClient while
 * NetworkUtils2 reports a connection, and then schedules the next tick. The client's receive turns
 * the response buffer into text, parses it as JSON into ZhangDieFenBuRawData and converts it with
 * DistributionData.fromRawData. It posts the result back to the handler, which gives it to the
 * listener. The listener must be set before data arrives.
 */
package com.evtanix.android.component.hangqing.zdfb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.util.gson.GsonUtil;

import unnamed.AppLogger;
import unnamed.StuffBaseStruct;
import unnamed.DistributionData;
import unnamed.NetworkUtils2;
import unnamed.RequestCallbackUtils;

public class ZhangDieFenBuProcessor {
    public static final String TAG = "ZhangDieFenBu";
    /**
     * CRLF-separated key=value lines, sent unchanged as the parameter string of every request.
     */
    public static final String REQUEST_PARAMS = "host=zdfb\r\nurl=zdfb?market=hushen\r\nreply_data_type=2";
    /**
     * Delay between ticks, 60 000 ms = 60 s, counted from when the previous tick was handled
     * rather than from when its response came back.
     */
    public static final long REFRESH_INTERVAL_MS = 60000;
    public static final int MSG_REQUEST = 0;
    public static final int MSG_RECEIVE_DATA = 1;
    public DataListener listener;
    /**
     * Bound to the main looper, so ticks and listener callbacks run on the main thread whatever
     * thread receive() is called on.
     */
    public Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_REQUEST:
                    // The method checks only connectivity, and the reschedule below runs either
                    // way, so the loop keeps ticking while offline and requests again once a
                    // connection returns.
                    requestIfLoggedIn();
                    // schedule the next refresh
                    handler.sendEmptyMessageDelayed(MSG_REQUEST, REFRESH_INTERVAL_MS);
                    break;
                case MSG_RECEIVE_DATA:
                    // The instanceof test also rejects null, so a response that parsed to null
                    // never reaches the listener.
                    if(msg.obj instanceof DistributionData){
                        DistributionData data = (DistributionData) msg.obj;
                        listener.onReceiveData(data);
                    }
                    break;
            }
        }
    };
    /**
     * One client instance, created with the processor, is reused for every tick.
     */
    public ZhangDieFenBuProcessor.ZhangDieFenBuClient client = new ZhangDieFenBuProcessor.ZhangDieFenBuClient();

    public void unregisterClient(){
        if (client != null) {
            RequestCallbackUtils.unregister(client);
        }
    }

    /**
     * Sends nothing when NetworkUtils2.isConnected() is false; no login state is consulted here.
     */
    private void requestIfLoggedIn() {
        if(NetworkUtils2.isConnected())
            client.request();
    }

    public void startTimer(){
        handler.sendEmptyMessage(MSG_REQUEST);
    }

    public void stopTimer(){
        // A null token removes every pending message, so both the next tick and any undelivered
        // MSG_RECEIVE_DATA are dropped; a response arriving afterwards still posts a new one.
        handler.removeCallbacksAndMessages(null);
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public class ZhangDieFenBuClient extends NetWorkClientTask {
        @Override
        public void request() {
            AppLogger.log(TAG, "ZhangDieFenBuProcessor  request()");
            MiddlewareProxy.request(4230, 1101, RequestCallbackUtils.createCallback(this), REQUEST_PARAMS, true, false);
        }

        @Override
        public void receive(StuffBaseStruct data) {
            AppLogger.log(TAG, "ZhangDieFenBuProcessor  receive()");
            if (data instanceof StuffResourceStruct) {
                StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) data;
                // Only resources of type 5 are decoded; any other struct is ignored without a
                // message.
                if (stuffResourceStruct.getType() == 5) {
                    // new String(byte[]) uses the platform default charset, which is UTF-8 on
                    // Android.
                    String receiveData = new String(stuffResourceStruct.getBuffer());
                    AppLogger.log(TAG, "ZhangDieFenBuProcessor  receiveData = " + receiveData);
                    // The converted value may be null, as the next log line reports. It is posted
                    // anyway, and the handler then skips the listener.
                    DistributionData distributionData = DistributionData.fromRawData(GsonUtil.fromJson(receiveData, ZhangDieFenBuRawData.class));
                    AppLogger.log(TAG, "ZhangDieFenBuProcessor  data is null = " + (distributionData == null));
                    Message message = Message.obtain();
                    message.what = MSG_RECEIVE_DATA;
                    message.obj = distributionData;
                    handler.sendMessage(message);
                }
            }
        }
    }

    public interface DataListener {
        void onReceiveData(DistributionData data);
    }
}
