/*
 * Builds query URLs by chaining append, which picks the separator and encodes each value.
 * sendRequest issues an HttpURLConnection GET and reads the response code only to complete the
 * exchange. Behaviour events go instead to MiddlewareProxy.saveBehaviorStr as dotted strings. All
 * members are static, and the private constructor prevents instances.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 统计：拼接统计地址并在后台发出请求(不关心应答)，以及把页面、广告事件记为行为串。
 */
public final class StatUrlBuilder {

    /**
     * Applied to both connect and read, so each phase blocks for at most about 10 seconds.
     */
    private static final int TIMEOUT_MS = 10000;
    /** 网页中的客户端计数指令 */
    private static final String CLIENT_COUNT_ACTION = "action=clientcount";
    private static final String CALLBACK_PARAM = "callback=";

    private StatUrlBuilder() {
    }

    /**
     * A base without ? gets "?key=", a base that already has a query gets "&key=", a base ending
     * in ? or & gets no extra separator, and a null or empty base yields just "key=value". Only
     * the value is encoded; a null value becomes empty.
     */
    private static String append(String base, String key, String value) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        if (sb.length() > 0) {
            char last = sb.charAt(sb.length() - 1);
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
        }
        sb.append(key).append('=').append(value == null ? "" : Uri.encode(value));
        return sb.toString();
    }

    /** 统计地址：id 与标记 */
    public static String build(String base, String id, int flag) {
        // For example, id "a b" and flag 3 produce base?id=a%20b&flag=3.
        return append(append(base, "id", id), "flag", String.valueOf(flag));
    }

    public static String build(String base, String id, int flag, String header) {
        return append(build(base, id, flag), "header", header);
    }

    /** 支付结果统计地址：订单号与活动 id */
    public static String build(String base, String orderNo, String activityId) {
        return append(append(base, "orderno", orderNo), "activityid", activityId);
    }

    /** 开屏广告统计地址：设备、卡、广告 id 与操作(跳过/点击等) */
    public static String buildStatUrl(String base, String deviceId, String imsi, String adId, int operation) {
        String url = append(base, "deviceid", deviceId);
        url = append(url, "imsi", imsi);
        url = append(url, "adid", adId);
        return append(url, "op", String.valueOf(operation));
    }

    /** 上报支付结果 */
    public static void report(String statUrl, String orderNo, String activityId) {
        // Always sent on the shared executor, never on the caller's thread.
        sendRequest(build(statUrl, orderNo, activityId), true);
    }

    public static void sendStat(String url, boolean inBackground) {
        sendRequest(url, inBackground);
    }

    /** 发出统计请求；inBackground 为 false 时在当前线程发 */
    public static void sendRequest(final String url, boolean inBackground) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // getResponseCode sends the request and waits for the status line; the code it
                    // returns is ignored.
                    connection.getResponseCode();
                } catch (Exception e) {
                    // Every failure is only logged, including a malformed URL or a non-HTTP scheme
                    // that fails the cast.
                    AppLog.error("StatUrlBuilder", "send stat failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        // disconnect runs in finally, so the connection is released whether or not
                        // the request succeeded.
                        connection.disconnect();
                    }
                }
            }
        };
        if (inBackground) {
            ThreadPoolManager.getExecutor().execute(task);
        } else {
            // Runs synchronously, so the caller blocks for up to the connect and read timeouts.
            task.run();
        }
    }

    /** 页面事件记为行为串：事件名加附加信息 */
    public static void sendPageStat(String event, String extra) {
        // A null or empty extra records the event alone; event "home" with extra "tab2" gives
        // "home.tab2".
        MiddlewareProxy.saveBehaviorStr(TextUtils.isEmpty(extra) ? event : event + "." + extra);
    }

    public static void recordEvent(String event, String extra) {
        sendPageStat(event, extra);
    }

    /** 广告曝光/点击：ad.广告id.类型.动作，isShow 区分曝光与点击 */
    public static void sendAdStat(String adId, int type, int action, boolean isShow) {
        // For example, adId "12", type 1, action 2 and isShow false give "ad.12.1.2.click".
        MiddlewareProxy.saveBehaviorStr("ad." + adId + "." + type + "." + action + (isShow ? ".show" : ".click"));
    }

    public static void recordAdClick(String adId, int type, int action, boolean isShow) {
        sendAdStat(adId, type, action, isShow);
    }

    /**
     * 网页地址中的客户端计数指令：带回调方法名的为 1，不带的为 2，不是计数指令为 0
     */
    public static int getClientCountAction(String actionUrl) {
        // A plain substring match anywhere in the string, so a URL with
        // "action=clientcount&callback=fn" gives 1, the same URL without the callback gives 2, and
        // null gives 0.
        if (actionUrl == null || !actionUrl.contains(CLIENT_COUNT_ACTION)) {
            return 0;
        }
        return actionUrl.contains(CALLBACK_PARAM) ? 1 : 2;
    }
}
