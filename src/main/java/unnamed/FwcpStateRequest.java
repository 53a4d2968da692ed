package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.xinan.XNConst;
import com.evtanix.lib.http.request.GetRequest;

import java.util.Map;

/**
 * 查询客户某类服务产品（type：1升级，2解约）的状态，结果以消息102发给页面：arg2为所点按钮的id，obj为ServiceState；
 * 查询失败时发消息0（错误）。
 */
public class FwcpStateRequest implements Runnable {

    public static final int WHAT_STATE = 102;
    public static final int WHAT_ERROR = 0;

    private final String account;
    private final String type;
    private final Handler handler;
    private final int viewId;

    public FwcpStateRequest(String account, String type, Handler handler, int viewId) {
        this.account = account;
        this.type = type;
        this.handler = handler;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        try {
            GetRequest get = HttpRequestFactory.createGet(XNConst.SERVICE_STATE_URL);
            get.params("khh", account, new boolean[0]);
            get.params("type", type, new boolean[0]);
            get.params("currenttime", XNConst.getCurrentTime(), new boolean[0]);
            String response = (String) get.execute().body();
            Map<String, String> map = NewStockParser.parseStringMap(response);
            ServiceState state = ServiceState.parse(map.get("result"));
            Message msg = handler.obtainMessage(WHAT_STATE);
            msg.arg2 = viewId;
            msg.obj = state;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Logger2.printStackTrace(e);
            handler.sendEmptyMessage(WHAT_ERROR);
        }
    }
}
