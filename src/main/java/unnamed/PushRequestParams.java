/*
 * Holds the query fields for push-message requests and turns them into string maps, with one
 * builder method per request kind. Each constructor fills a different subset of the fields; unset
 * fields stay empty strings, except readFlag, which defaults to "-1". Each builder returns an
 * empty map when phone, or for some builders msgIds or startTime, is the empty string. Otherwise
 * it adds the fixed station and message type codes, the funds account read from
 * WeituoAccountManager at call time, and the app code.
 */
package unnamed;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.evtanix.android.component.push.PushMessagePage;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.Map;

/**
 * 推送接口 请求参数
 */
public class PushRequestParams {

    public static final String STATION_TYPE = "SJ";
    public static final String MSG_TYPE = "I";
    public static final String DEFAULT_FLAG = "0";

    /**
     * Read once per instance from string resources. Builders skip it when it is empty, except
     * getSimpleMsgIdsParams, which reads the resource again and always puts it.
     */
    public String appCode = HexinApplication.getHxApplication().getResources()
            .getString(R.string.push_sdk_appcode);
    public String phone = "";

    /**
     * Sent as "read" by the message queries; the constructors that do not take readFlag leave it
     * at -1.
     */
    public String readFlag = "-1";
    public String startTime = "";
    public String pageSize = "";
    public String pageNum = "";
    public String msgIds = "";
    public String forum = "";
    public String parentForum = "";
    public String keyword = "";
    public String searchKeyType = "";

    public PushRequestParams(String phone) {
        this.phone = phone;
    }

    /**
     * pageSize becomes its decimal string. This form and the six-argument form leave pageNum
     * empty, so the message queries then send page.page as an empty string.
     */
    public PushRequestParams(String phone, String startTime, int pageSize, String forum,
                             String parentForum, String readFlag, String keyword, String
                                     searchKeyType) {
        this(phone);
        this.startTime = startTime;
        this.pageSize = String.valueOf(pageSize);
        this.forum = forum;
        this.parentForum = parentForum;
        this.readFlag = readFlag;
        this.keyword = keyword;
        this.searchKeyType = searchKeyType;
    }

    public PushRequestParams(String phone, String startTime, int pageSize, String forum,
                             String parentForum, String readFlag) {
        this(phone);
        this.startTime = startTime;
        this.pageSize = String.valueOf(pageSize);
        this.forum = forum;
        this.parentForum = parentForum;
        this.readFlag = readFlag;
    }

    /**
     * Leaves forum, parentForum, keyword and searchKeyType empty, and getForumMessagesParams
     * treats empty as absent.
     */
    public PushRequestParams(String phone, String startTime, int pageSize, int pageNum) {
        this(phone);
        this.startTime = startTime;
        this.pageSize = String.valueOf(pageSize);
        this.pageNum = String.valueOf(pageNum);
    }

    /**
     * Only phone and msgIds are set, which is what the delete, mark-read and simple msgIds
     * builders require.
     */
    public PushRequestParams(String phone, String msgIds) {
        this(phone);
        this.msgIds = msgIds;
    }

    /**
     * Only the empty string is tested, so a null phone passes this check and is put into the map
     * as null.
     */
    public Map<String, String> getForumListParams() {
        if ("".equals(phone)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("forum", forum);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * Produces exactly the same keys and values as getForumListParams.
     */
    public Map<String, String> getForumParams() {
        if ("".equals(phone)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("forum", forum);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * Both phone and msgIds must be non-empty. msgIds is sent as given, so its list format is set
     * by the caller.
     */
    public Map<String, String> getDeleteMessagesParams() {
        if ("".equals(phone) || "".equals(msgIds)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("msgids", msgIds);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * TextUtils.isEmpty also treats null as empty here. No station or message type is sent, and
     * the app code is put even when the resource is empty.
     */
    public Map<String, String> getSimpleMsgIdsParams() {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(msgIds)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("appcode", HexinApplication.getHxApplication().getResources()
                .getString(R.string.push_sdk_appcode));
        map.put("phone", phone);
        map.put("msgids", msgIds);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        return map;
    }

    /**
     * Sends the same forum field, but under the plural key forums.
     */
    public Map<String, String> getForumsParams() {
        if ("".equals(phone)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("forums", forum);
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        return map;
    }

    /**
     * Requires phone and startTime. The optional keys below are added only when their field is
     * non-empty.
     */
    public Map<String, String> getForumMessagesParams() {
        if ("".equals(phone) || "".equals(startTime)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("read", readFlag);
        map.put("cshow", DEFAULT_FLAG);
        map.put("starttime", startTime);
        map.put("page.size", pageSize);
        map.put("page.page", pageNum);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!"".equals(forum)) {
            map.put("forum", forum);
        }
        // pforum is sent only when the function manager is missing or its setting is 0, and
        // parentForum is non-empty.
        int notParent = 0;
        FunctionManager mFctManager = MiddlewareProxy.getFunctionManager();
        if (mFctManager != null) {
            notParent = mFctManager.getInt("push_message_query_not_need_pforum", 0);
        }
        if (notParent == 0 && !"".equals(parentForum)) {
            map.put("pforum", parentForum);
        }
        // For this forum, the starttime put above is overwritten with today's start time from
        // DateUtil, so the caller's startTime only has to be non-empty.
        if (PushMessagePage.QUERY_TODAY_FORUM.equals(forum)) {
            map.put("starttime", DateUtil.getTodayStartTime());
        }
        if (!"".equals(keyword)) {
            map.put("str", keyword);
        }
        if (!"".equals(searchKeyType)) {
            map.put("searchKeyType", searchKeyType);
        }
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * Action 4 sends type C with openOrclose 1, action 5 sends type P with 1, and action 6 sends
     * type P with 0. Any other value omits both keys.
     */
    public Map<String, String> getOpenCloseParams(int userAction) {
        if ("".equals(phone)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("forum", forum);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        switch (userAction) {
            case 4:
                map.put("type", "C");
                map.put("openOrclose", "1");
                break;
            case 5:
                map.put("type", "P");
                map.put("openOrclose", "1");
                break;
            case 6:
                map.put("type", "P");
                map.put("openOrclose", "0");
                break;
        }

        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * Like getForumMessagesParams, but the search text comes from the argument and searchKeyType
     * is fixed to 0. No forum, pforum or today override is applied.
     */
    public Map<String, String> queryMessages(String searchType) {
        if ("".equals(phone) || "".equals(startTime)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("read", readFlag);
        map.put("cshow", DEFAULT_FLAG);
        map.put("starttime", startTime);
        map.put("page.size", pageSize);
        map.put("page.page", pageNum);
        map.put("str", searchType);
        map.put("searchKeyType", DEFAULT_FLAG);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * Builds the same map as getDeleteMessagesParams.
     */
    public Map<String, String> getMarkMessagesReadParams() {
        if ("".equals(phone) || "".equals(msgIds)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        map.put("msgids", msgIds);
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        return map;
    }

    /**
     * The shared subset of keys, without forum, paging or message ids.
     */
    public Map<String, String> getBaseParams() {
        if ("".equals(phone)) {
            return new ArrayMap<>();
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("phone", phone);
        map.put("stationtype", STATION_TYPE);
        map.put("msgtype", MSG_TYPE);
        if (!TextUtils.isEmpty(appCode)) {
            map.put("appcode", appCode);
        }
        map.put("fundsaccount", WeituoAccountManager.getInstance().getPTAccount());
        return map;
    }

}
