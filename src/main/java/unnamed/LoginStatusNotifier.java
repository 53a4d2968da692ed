/*
 * Sends a data-analytics GET request at most once per calendar day per key. A JSON record in
 * shared preferences maps a key to the last reporting date. The key is app_time, or the encoded
 * login account when useAccount is set. If today is already stored the call returns; otherwise
 * today is saved and a background task sends the request to the da_api URL. The identifying data
 * travels only in a composed User-Agent header: platform, version, theme, qsid, a DES-encoded id,
 * a source flag and a randomized device tag.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.http.callback.EmptyCallBack;
import com.evtanix.lib.http.model.HttpHeaders;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.DeviceUuidFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录状态通知 — 数据分析统计
 * 主要做DA的上报
 */
public class LoginStatusNotifier {
    public static final String TAG = "nz0";

    /**
     * Appended to an account or device id before DES encoding in encodeWithSuffix.
     */
    public static final String HEXIN_SUFFIX = "_acmetrade";
    public static final String APP_TIME_KEY = "app_time";
    public static final String QSID_KEY = "qsid";
    public static final String HXID_KEY = "hxid";
    public static final String HXAT_KEY = "hxat";
    public static final String HXEX_KEY = "hxex";
    /**
     * Written after hxat/ in the header: "s" when the device id is used, "f" when the login
     * account is used.
     */
    public static final String SOURCE_SESSION = "s";
    public static final String SOURCE_FULL = "f";
    public static final String SPACE = " ";
    public static final String SLASH = "/";
    public static final String UNDERSCORE = "_";
    public static final String PLATFORM_SUFFIX = " (Acme Trade; Qs)";
    public static final String THEME_KEY = "hxtheme";
    public static final String INNER_VERSION_KEY = "innerversion";

    /**
     * Zero-length array used only as the monitor that serializes reportDa.
     */
    public static final byte[] LOCK = new byte[0];

    public static void reportDa(final boolean useAccount) {
        // The read-compare-save of the date record happens under LOCK, so concurrent callers on
        // the same day see the saved date and only the first queues a request.
        synchronized (LOCK) {
            final Context context = HexinApplication.getHxApplication();
            try {
                JSONObject jsonObject = getLastDaRecord();
                String key = APP_TIME_KEY;
                if (useAccount) {
                    key = getLoginAccount();
                }
                String lastDate = jsonObject.optString(key);
                String currentDate = getCurrentDate();
                // The stored and current values are both yyyy-MM-dd strings, so a second call on
                // the same day returns here.
                if (TextUtils.equals(lastDate, currentDate)) {
                    return;
                }
                // The date is saved before the request is queued. If the request later fails, no
                // further report for that key is sent that day.
                saveDaRecord(key, currentDate, jsonObject);
            } catch (JSONException ex) {
                // A stored record that is not valid JSON aborts the report without sending or
                // saving.
                Logger2.error(TAG, "JSONException : " + ex.getMessage());
                return;
            }
            // The request runs on the pool thread. The headers, including the account lookup, are
            // built when the task runs, not when the date was checked.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ((GetRequest) HttpRequestFactory.create(context.getString(R.string.da_api))
                            .headers(getHeaders(useAccount))).execute(new EmptyCallBack());
                }
            });
        }
    }

    public static HttpHeaders getHeaders(boolean b) {
        return buildHeaders(b);
    }

    /**
     * da 统计
     *
     * @param useAccount 是否使用登录账号
     */
    public static HttpHeaders buildHeaders(boolean useAccount) {
        HttpHeaders headers = new HttpHeaders();
        HexinApplication application = HexinApplication.getHxApplication();
        // The result has the form "<base> qsid/<qsId> hxid/<encoded id> hxat/<f or s> hxex/<device
        // tag>".
        StringBuilder userAgentStringBuffer = new StringBuilder(buildUserAgent(application));
        if (useAccount) {
            // Despite its name, this variable holds the encoded login account, not a date.
            String currentDate = getLoginAccount();
            userAgentStringBuffer.append(SPACE)
                    .append(QSID_KEY).append(SLASH)
                    .append(QsInfoManager.getInstance().qsId)
                    .append(SPACE);

            userAgentStringBuffer.append(HXID_KEY).append(SLASH)
                    .append(currentDate)
                    .append(SPACE)
                    .append(HXAT_KEY).append(SLASH)
                    .append(SOURCE_FULL)
                    .append(SPACE)
                    .append(HXEX_KEY).append(SLASH)
                    .append(buildDeviceTag());
        } else {
            // Without an account, the hxid value is the encoded device UUID.
            String currentDate = getDeviceId(application);
            userAgentStringBuffer.append(SPACE);
            userAgentStringBuffer.append(QSID_KEY).append(SLASH)
                    .append(QsInfoManager.getInstance().qsId)
                    .append(SPACE);

            userAgentStringBuffer.append(HXID_KEY).append(SLASH)
                    .append(currentDate)
                    .append(SPACE)
                    .append(HXAT_KEY).append(SLASH)
                    .append(SOURCE_SESSION)
                    .append(SPACE)
                    .append(HXEX_KEY).append(SLASH)
                    .append(buildDeviceTag());
        }
        // The whole composed string is sent as the User-Agent header.
        headers.put("User-Agent", userAgentStringBuffer.toString());
        return headers;
    }

    public static String getDeviceId(Context application) {
        return encodeWithSuffix(DeviceUuidFactory.getInstance(application).getDeviceUuid().toString());
    }

    public static String getCurrentDate() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe; it
        // uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(Calendar.getInstance().getTime());
    }

    public static String getLoginAccount() {
        String currentDate = MiddlewareProxy.getCommonLoginWeiTuoAccount();
        // StringBuffer.append turns a null account into the text "null" before the suffix is
        // added.
        currentDate = encodeWithSuffix(currentDate);
        return currentDate;
    }

    public static JSONObject getLastDaRecord() throws JSONException {
        String daRecord = SharedPrefUtils.getDefaultString("sp_application_da", "sp_last_da_time");
        // A missing or empty preference yields a fresh empty record, so the first call of a day
        // always proceeds.
        return TextUtils.isEmpty(daRecord) ? new JSONObject() : new JSONObject(daRecord);
    }

    public static String encodeWithSuffix(String currentDate) {
        currentDate = new StringBuffer().append(currentDate).append(HEXIN_SUFFIX).toString();
        // getBytes uses the platform default charset before DES encoding.
        currentDate = DESCrypt.encode(currentDate.getBytes());
        return currentDate;
    }

    public static void saveDaRecord(String key, String date, JSONObject jsonObject) throws JSONException {
        // Only this key's date is replaced. Other keys in the record are kept and the whole object
        // is written back.
        jsonObject.put(key, date);
        SharedPrefUtils.saveDefaultString("sp_application_da", "sp_last_da_time", jsonObject.toString());
    }

    public static String buildUserAgent(Context application) {
        StringBuilder userAgentStringBuffer = new StringBuilder();
        String platform = application.getResources().getString(R.string.platform);
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        String version = "";
        // Without a runtime data manager, the version segment is empty.
        if (manager != null) {
            version = manager.getVersionName();
        }
        if (!TextUtils.isEmpty(version)
                && version.startsWith("V")) {
            // A leading "V" is dropped, so "V1.2.3" becomes "1.2.3".
            version = version.substring(1);
        }
        // The result has the form "<platform>/<version> (Acme Trade; Qs) hxtheme/<theme>
        // innerversion/<fixed string>".
        userAgentStringBuffer.append(platform).append(SLASH)
                .append(version)
                .append(PLATFORM_SUFFIX);

        userAgentStringBuffer.append(SPACE)
                .append(THEME_KEY).append(SLASH)
                .append(ThemeManager.getCurrentTheme())
                .append(SPACE)
                .append(INNER_VERSION_KEY).append(SLASH).append("G037.08.123").append(".1.32");
        return userAgentStringBuffer.toString();
    }

    public static char randomLetter() {
        // Math.random is in [0,1), so the value spans 97 to just under 123, and the cast truncates
        // it to a letter from 'a' to 'z'.
        return (char) (Math.random() * 26 + 'a');
    }

    public static String buildDeviceTag() {
        StringBuffer str = new StringBuffer()
                .append(Build.BRAND).append("&")
                .append(Build.MODEL).append("&")
                .append(Build.VERSION.RELEASE);
        // 规则 : '/' 替换成'_' string 中的 ' ' 替换成 '_'
        char[] result = str.toString().replaceAll("/", UNDERSCORE).replaceAll(SPACE, UNDERSCORE).toCharArray();
        char[] tmpResult = new char[result.length * 2];
        for (int i = 0; i < result.length; i++) {
            // Each original character is followed by one random lowercase letter, which doubles
            // the length. For example, "X&1" becomes something like "Xq&m1z".
            tmpResult[i * 2] = result[i];
            tmpResult[i * 2 + 1] = randomLetter();
        }
        return new String(tmpResult);
    }

}
