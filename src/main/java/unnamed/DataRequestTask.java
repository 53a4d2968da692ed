/*
 * Runs one search request for a keyword, page and sort order and posts the result to a Handler as
 * a MSG_RESULT message. arg1 carries the total count, arg2 the caller's type and obj the parsed
 * NewsItemModel2 list. If any step throws, the catch still posts MSG_RESULT, with a count of 0 and
 * a null obj. Either way, every run sends one message tagged with type.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.http.request.base.Request;

import java.util.List;

import org.json.JSONObject;

public class DataRequestTask implements Runnable{

    /**
     * Used by the two-argument constructor together with type 0, page 1 and sort 0.
     */
    public static final int DEFAULT_PAGE_SIZE = 8;

    public static final int MSG_RESULT = 100;

    public String keyword;
    public int pageSize;
    public int page;
    public int sort;
    public int type;
    public Handler handler;

    public DataRequestTask(String keyword, Handler handler) {
        this(0, keyword, DEFAULT_PAGE_SIZE, 1, 0, handler);
    }

    public DataRequestTask(int type, String keyword, int pageSize, int page,
                           int sort, Handler handler) {
        this.type = type;
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.page = page;
        if(sort == 0){
            sort = 0;
        }
        this.sort = sort;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The numeric arguments are passed to the model as strings, along with the default
            // date, and the model turns them into query parameters.
            NewsItemModel2 model = new NewsItemModel2(
                    keyword,
                    pageSize+"",
                    page +"",
                    sort +"",
                    TimeFormatter.getDefaultDate()
            );
            XiNanUserInfo userInfo = XNUserInfoManager.getInstance().getXiNanUserInfo();
            Request request = (GetRequest) HttpRequestFactory.get(XNConst.searchUrl)
                    .params(model.buildQueryParams());
            // "dictsale" is added only when user info exists and has a tag; otherwise the request
            // is sent without it.
            if (userInfo != null&&userInfo.getTag()!=null) {
                request.params("dictsale", userInfo.getTag());
            }
            String body = (String) request.execute().body();

            String resultStr = NewStockParser.parseStringMap(body).get("result");
            List<NewsItemModel2> resultModels = NewsItemModel2.parseList(resultStr);
            // totalCount is read from the top level of the same body as result; a missing key
            // throws, and a result message with no list is sent.
            int totalCount = new JSONObject(body).getInt("totalCount");

            Message message = handler.obtainMessage();
            message.what = MSG_RESULT;
            message.arg1 = totalCount;
            message.arg2 = type;
            message.obj = resultModels;
            handler.sendMessage(message);
        } catch (Exception e) {
           e.printStackTrace();
           // arg2 still carries type, so the receiver can route the empty result to the same place
           // as a successful one.
           handler.sendMessage(handler.obtainMessage(MSG_RESULT, 0, type, null));
        }
    }
}
