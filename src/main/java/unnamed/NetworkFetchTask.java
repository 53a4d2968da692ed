/*
 * Fetches one record over HTTP and reports back through a Handler, whose Looper thread receives
 * the message. It requests XNConst.REQUEST_URL with checkSum appended and parses the "result"
 * entry into a NewsItemModel2. That model goes out in msg.obj of an MSG_SUCCESS message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.xinan.XNConst;

/**
 * <pre>
 * 描述: 网络获取数据
 * </pre>
 */
public class NetworkFetchTask implements Runnable {

    public String checkSum;
    public Handler handler;
    public static final int MSG_SUCCESS = 100; // 请求成功
    public static final int MSG_FAILURE = 101; // 请求失败
    public static final int DELAY_FETCH_NET = 5;

    public NetworkFetchTask(String checkSum, Handler handler) {
        this.checkSum = checkSum;
        this.handler = handler;
    }


    @Override
    public void run() {
        try {
            String response = (String) HttpRequestFactory.buildRequest(XNConst.REQUEST_URL + checkSum).execute().getBody();//请求方法
            NewsItemModel2 newsItemModel2 = NewsItemModel2.parseDetail(NewStockParser.parseStringMap(response).get("result"));
            Message msg = handler.obtainMessage();
            msg.what = MSG_SUCCESS;
            msg.obj = newsItemModel2;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the request or from parsing ends in an empty MSG_FAILURE message
            // that carries no obj.
            handler.sendEmptyMessage(MSG_FAILURE);
        }
    }
}
