/*
 * Runnable that fetches a service state for an account over HTTP and reports the parsed result to
 * a Handler as a Message. run blocks on the request, so it belongs on a background thread. Results
 * arrive on the thread that owns the Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.xinan.XNConst;
import com.evtanix.lib.http.request.GetRequest;

import org.json.JSONException;

import java.util.Map;

public class QueryTask implements Runnable {

    /**
     * 成功
     */
    public static final int MSG_SUCCESS = 102;
    /**
     * 失败
     */
    public static final int MSG_FAILURE = 103;

    public static final String KEY_TYPE = "type";

    public static final String KEY_ACCOUNT = "khh";
    /**
     * 账号
     */
    public String accountId;
    /**
     * 请求参数
     */
    public String queryType;
    /**
     * 接收结果的Handler
     */
    public Handler handler;
    /**
     * 请求标识
     */
    public int requestId;

    public QueryTask(String accountId, String queryType, Handler handler, int requestId){
        this.accountId = accountId;
        this.queryType = queryType;
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        GetRequest request;
        String firstResult;
        Map<?, ?> requestMap;
        FwcpStateDetail fwcpStateDetail;
        Message message;
        try {
            request = (GetRequest) HttpRequestFactory.get(XNConst.SERVICE_STATE_URL).params(KEY_ACCOUNT, accountId)
                    .params(KEY_TYPE,queryType).params("currenttime", XNConst.getCurrentTime());
            // The body is parsed into a map, and the map's result entry is parsed again as a
            // FwcpStateDetail.
            firstResult = (String) request.execute().body();
            requestMap = NewStockParser.parseStringMap(firstResult);
            fwcpStateDetail = FwcpStateDetail.parseFromJson((String) requestMap.get("result"));
            message = handler.obtainMessage();
            message.what = MSG_SUCCESS;
            // queryType must be a decimal integer; otherwise valueOf throws and the failure path
            // runs.
            message.arg1 = Integer.valueOf(queryType);
            message.arg2 = requestId;
            message.obj = fwcpStateDetail;
            handler.sendMessage(message);
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception. This message sets only what, with no requestId or query
        // type.
        handler.sendEmptyMessage(MSG_FAILURE);
    }
}
