/*
 * Receives wearable events and dispatches incoming messages by path. Paths containing
 * "/hx/request" refresh a request client through WConnectionManager and send it. "/hx/openstock"
 * opens a stock page on the phone. "/hx/statistic" logs a statistic event. "/hx/exit",
 * "/hx/screenoff" and peer disconnection all drop the node's clients, re-maintain realtime data
 * and clear wear resources. Messages reach the manager only after validation, and only if
 * MiddlewareProxy returns a non-null manager; otherwise they are dropped silently.
 */
package com.lorberia;

import android.text.TextUtils;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.torsazo.android.wearable.DataEventBuffer;
import com.torsazo.android.wearable.WearableListenerService;

import java.io.UnsupportedEncodingException;

import unnamed.AppLogger;
import unnamed.NearbyEntity;
import unnamed.NetRequestClient;
import unnamed.NodeMessage;
import unnamed.StatUtils;

/**
 * 负责接收穿戴设备相关的操作
 *  
 */
public class WDataService extends WearableListenerService {
    
    /**
     * 读日志时的TAG
     */
    public static final String TAG = "WDataService";

    /**
     * 跳转至手机端的股票代码页面
     */
    private void gotoStockPage(byte[] byteData) {
        String stockCode = null;
        try {
            // The payload is decoded as UTF-8. A null payload throws here and is caught by the
            // generic catch below.
            stockCode = new String(byteData, "utf-8");

            AppLogger.info("AM_WEAR", TAG
                    + "_onMessageReceived()PATH_OPENSTOCK:stockcode="
                    + stockCode);

            EQAction action;
            // The numeric arguments are passed through as given; the stock code travels in the
            // param, not in the action.
            action = new EQGotoUnknownFrameAction(
                    1,
                    2205,
                    (byte) 1, "");
            EQGotoParam param = new EQGotoParam(
                    1,
                    new EQBasicStockInfo("", stockCode));
            // The param is marked for all uses before it is attached to the action.
            param.setUsedForAll();
            action.setParam(param);

            MiddlewareProxy.executorAction(action);

        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppLogger.error("AM_WEAR", TAG
                    + "_onMessageReceived():" + "UnsupportedEncodingException="
                    + e);
        }
        catch (Exception e) {
            // Any other failure while building or running the action is logged, not rethrown, so
            // message handling continues.
            AppLogger.error("AM_WEAR", TAG
                    + "_onMessageReceived():" + "Exception="
                    + e);
        }
    }

    /**
     * @see com.torsazo.android.wearable.WearableListenerService#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.info("AM_WEAR", TAG + "_onCreate...");
        
        // Wear resources are initialised when the service is created, before any message is
        // handled.
        MiddlewareProxy.initWearResourceManager();
    }

    /**
     * @see com.torsazo.android.wearable.WearableListenerService#onDataChanged(com.torsazo.android.wearable.DataEventBuffer)
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        AppLogger.info("AM_WEAR", TAG + "_onDataChanged()...");
    }

    /**
     * @see com.torsazo.android.wearable.WearableListenerService#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.info("AM_WEAR", TAG + "_onDestroy...");
    }

    /**
     * 接收到新消息到达
     * 
     * @see com.torsazo.android.wearable.WearableListenerService#onMessageReceived(unnamed.NodeMessage)
     */
    @Override
    public void onMessageReceived(NodeMessage messageEvent) {
        super.onMessageReceived(messageEvent);
        
        AppLogger.info("AM_WEAR", TAG
                + "_onMessageReceived():"
                + "new message arrival, thread="
                + Thread.currentThread().getName());

        // A null event is logged and ignored.
        if (messageEvent == null) {
            AppLogger.error("AM_WEAR", TAG
                    + "_onMessageReceived():"
                    + "messageEvent is null");
            return;
        }
        String path = messageEvent.getPath();
        String nodeId = messageEvent.getSourceNodeId();

        // Both path and source node are required, because every branch below keys on the path and
        // most branches use the node id.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(nodeId)) {
            AppLogger.error("AM_WEAR", TAG
                    + "_onMessageReceived():"
                    + "path or nodeId is error, path=" + path
                    + ", nodeId=" + nodeId);
            return;
        }
        else {
            AppLogger.info("AM_WEAR", TAG
                    + "_onMessageReceived():"
                    + "path=" + path
                    + ", nodeId=" + nodeId);
        }

        WConnectionManager wConManager = MiddlewareProxy
                .getWearConnectionManager();
        // Without a manager there is nowhere to route requests, so even the open-stock and
        // statistic paths are dropped.
        if(wConManager == null){
            return;
        }

        // This uses contains rather than equals, so any path with this substring takes this
        // branch. It is tested before the exact matches below.
        if (path.contains("/hx/request")) {

            NetRequestClient mNetClient = wConManager
                    .refreshRequestInfo(nodeId, path, messageEvent.getData());

            // A null client means the request manager produced nothing for this path, so nothing
            // is sent.
            if (mNetClient != null) {
                wConManager.sendRequest(nodeId, mNetClient);
            }
            else {
                AppLogger.error("AM_WEAR", TAG
                        + "_onMessageReceived():networkClinet is null");
            }

        }
        else if ("/hx/openstock".equals(path)) {
            gotoStockPage(messageEvent.getData());
        }
        else if ("/hx/exit".equals(path)
                || "/hx/screenoff".equals(path)) {

            // Exit and screen-off are handled the same way as peer disconnection.
            wConManager.reSendConnectedNodeRequests(nodeId);
            MiddlewareProxy.clearWearResourceIfNeeded();
        }
        else if ("/hx/statistic".equals(path)) {
            // 统计消息
            byte[] data = messageEvent.getData();
            // The bytes are decoded with the platform default charset, unlike the UTF-8 decoding
            // in gotoStockPage.
            String messageInfo = new String(data);
            AppLogger.info("AM_WEAR", TAG
                    + "_onMessageReceived():statistic=" + messageInfo);
            // The statistic text is logged with a 0 argument and no stock info.
            StatUtils.logStockEventDefault(0, messageInfo, (EQBasicStockInfo) null);
        }
        else {
            AppLogger.error("AM_WEAR", TAG
                    + "_onMessageReceived():unknow path[" + path + "]");
        }

    }

    /**
     * @see com.torsazo.android.wearable.WearableListenerService#onPeerConnected(unnamed.NearbyEntity)
     */
    @Override
    public void onPeerConnected(NearbyEntity peer) {
        super.onPeerConnected(peer);
        AppLogger.info("AM_WEAR", TAG + "_onPeerConnected...");
    }

    /**
     * @see com.torsazo.android.wearable.WearableListenerService#onPeerDisconnected(unnamed.NearbyEntity)
     */
    @Override
    public void onPeerDisconnected(NearbyEntity peer) {
        super.onPeerDisconnected(peer);

        // The disconnecting peer's id is used to remove that node's request clients.
        String disconnectNodeId = peer.getId();
        WConnectionManager wConManager = MiddlewareProxy
                .getWearConnectionManager();
        if (wConManager != null) {

            wConManager.reSendConnectedNodeRequests(disconnectNodeId);

            MiddlewareProxy.clearWearResourceIfNeeded();

        }
        AppLogger.info("AM_WEAR", TAG + "_onPeerDisconnected...");
    }

}
