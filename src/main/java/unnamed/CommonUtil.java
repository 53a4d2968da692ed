/*
 * Stateless helpers for statistics reporting: local-time formatting, lenient JSON parsing and the
 * current screen's name.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.middleware.MiddlewareProxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 统计上报用的工具：时间格式、网页数据解析、当前界面名。
 */
public class CommonUtil {

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return 时间戳(毫秒)按 yyyy-MM-dd HH:mm:ss 格式化的本地时间
     */
    public static String formatTime(long timestamp) {
        // Builds a new formatter on each call, so no instance is shared between threads. Locale.US
        // keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(timestamp));
    }

    /**
     * @return 解析出的 JSON 对象，空串或格式不对时为 null
     */
    public static JSONObject parseJson(String data) {
        // Null and empty input return null without attempting a parse.
        if (data == null || data.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            // Malformed JSON is logged and yields null instead of propagating.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 当前显示的界面类名，没有界面时为空串
     */
    public static String getActivityName() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        if (activity == null) {
            return "";
        }
        // Delegates to the reporting library's class of the same simple name, hence the fully
        // qualified call.
        return com.wbtech.ums.CommonUtil.getActivityName(activity);
    }
}
