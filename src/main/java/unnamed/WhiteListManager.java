/*
 * Decides whether a WebView URL should be blocked by checking its host against a domain whitelist.
 * When the class loads, it reads the bundled whitelist.txt asset into whiteList and then the
 * cached file at WhiteListHelper2.whiteListPath. stuffData merges the two into activeWhiteList,
 * which containsHost reads under the same lock. saveWhiteList swaps in a downloaded list at once
 * but writes it to disk only when its whiteListChange stamp matches the server time, and
 * shouldBlock combines the switch, the client.html exemption and the host check into the final
 * decision.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.evtanix.securitylib.HXSecurityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView白名单管理
 */
public class WhiteListManager {
    public static final String MODULE_TAG = "AM_ADS";
    public static final String TAG = "WhiteListManager";
    /**
     * Holds entries from the bundled asset only; stuffData adds them to every active list, so a
     * download cannot drop them.
     */
    public static List<String> whiteList = new ArrayList<String>();
    /**
     * Union of the asset entries and the latest downloaded or cached list, without duplicates; it
     * is also the lock for reads and rebuilds.
     */
    public static List<String> activeWhiteList = new ArrayList<String>();

    static {
        // The asset list must load first, because stuffData, reached from loadLocalWhiteList,
        // copies whiteList into the active list.
        loadAssetWhiteList();
        loadLocalWhiteList();
    }

    public static void reportError(String methodName, String error) {
        WhiteListHelper2.whiteListCache.postErrorMsgToCBAS("WhiteListHelper", methodName, error);
    }

    /**
     * 判断白名单是否开启
     *
     * @return true, 开启；false，关闭
     */
    public static boolean isEnabled() {
        return WhiteListHelper2.whiteListEnabled;
    }

    /**
     * 加载集成在Asset里面的白名单
     */
    public static void loadAssetWhiteList() {
        String assetWhiteList = null;
        AssetManager assetManager = HXSecurityManager.getInstance().getContext()
                .getAssets();
        if (assetManager != null) {
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open("whitelist.txt");
                int length;
                // available() is taken as the full size and read is called once, so the string
                // covers only the bytes that single read returned; an empty or missing asset
                // leaves the string null.
                if ((length = inputStream.available()) > 0) {
                    byte[] buffer = new byte[length];
                    int len = inputStream.read(buffer);
                    assetWhiteList = new String(buffer, 0, len, "UTF-8");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        List<String> assetWhiteListString = WhiteListHelper2
                .parseWhiteList(assetWhiteList);
        if (assetWhiteListString != null) {
            whiteList.addAll(assetWhiteListString);
        }

    }

    /**
     * 加载本地缓存的白名单
     */
    public static void loadLocalWhiteList() {
        String localWhiteListString = null;
        File whiteListFile = new File(WhiteListHelper2.whiteListPath);
        // Without a cached file, stuffData still runs with whatever parseWhiteList returns for
        // null, so if that result is null or empty, the active list equals the asset entries.
        if (whiteListFile.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(whiteListFile);
                int length;
                if ((length = fis.available()) > 0) {
                    byte[] buffer = new byte[length];
                    int len = fis.read(buffer);
                    localWhiteListString = new String(buffer, 0, len, "UTF-8");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        List<String> localWhiteList = WhiteListHelper2.parseWhiteList(localWhiteListString);
        stuffData(localWhiteList);
    }

    /**
     * 获取需要添加进白名单列表的网址
     *
     * @param url 要判断的网址
     * @return true, 可以添加进白名单列表；false, 不可以添加到白名单列表。
     */
    public static boolean isWhiteListed(String url) {
        // Delegates entirely to WhiteListHelper2.needUpdateWhiteList; the lists held here are not
        // consulted.
        return WhiteListHelper2.needUpdateWhiteList(url);
    }

    /**
     * 保存白名单信息到本地
     *
     * @param jsonString    白名单json数据
     * @param serverTimeStr 服务端下发的白名单更新时间戳，用于校验下载的数据是否为此时下发的
     */
    public static void saveWhiteList(final String jsonString, final String serverTimeStr) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        final List<String> list = WhiteListHelper2.parseWhiteList(jsonString);
        // The new list takes effect in memory before any check, so it stays active for this run
        // even when the checks below skip writing it.
        stuffData(list);

        /*
         * 校验servertime与数据里的更新时间戳相等才写文件，否则不写文件，使用本来的值。
         */
        String updateTimeStampStr = null;
        if (!TextUtils.isEmpty(jsonString)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                jsonObject = null;
            }
            if (jsonObject != null) {
                // optString yields "" when the key is missing, which fails the check below and
                // skips persisting.
                updateTimeStampStr = jsonObject.optString("whiteListChange");
            }
        }
        // Example: server time "1700" with a whiteListChange of "1700" allows the write, while
        // "1699" keeps the list in memory only.
        if (!TextUtils.isEmpty(updateTimeStampStr)
                && TextUtils.equals(serverTimeStr, updateTimeStampStr)) {
            // 数据需同时包含白名单和更新时间戳才有效
            boolean dataValid = false;
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                // Both keys must be present; JSON without whiteList is not written even when the
                // stamps match.
                dataValid = jsonObject != null && jsonObject.has("whiteList")
                        && jsonObject.has("whiteListChange");
            }
            if (dataValid && list != null &&
                    ScheduledExecutorHolder.writeToFile(new File(
                            WhiteListHelper2.whiteListPath), jsonString)) {
                // The stamp is saved only after the file write succeeds; a digit string too long
                // for a long makes parseLong throw.
                if (!TextUtils.isEmpty(updateTimeStampStr)
                        && TextUtils.isDigitsOnly(updateTimeStampStr)) {
                    long updateTimeStamp = Long.parseLong(updateTimeStampStr);
                    Context context = HXSecurityManager.getInstance().getContext();
                    if (context != null) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "sp_group_ad", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putLong("key_update_timestamp",
                                updateTimeStamp);
                        // commit writes synchronously, so the stamp is stored by the time this
                        // method returns.
                        editor.commit();
                    }
                }
            }
        }
    }

    public static void stuffData(List<String> list) {
        synchronized (activeWhiteList) {
            // Clearing and refilling under the lock keeps containsHost from seeing a half-built
            // list; the HashSet drops duplicates but loses the original order.
            activeWhiteList.clear();
            HashSet<String> hashSet = new HashSet<String>();
            hashSet.addAll(whiteList);
            if (list != null && list.size() != 0) {
                hashSet.addAll(list);
            }
            activeWhiteList.addAll(hashSet);
        }
    }

    /**
     * 判断网址是否在白名单内
     *
     * @param host 网址的域名
     * @return true, 白名单；false,不是白名单
     */
    public static boolean containsHost(String host) {
        // An empty or null host matches nothing, so shouldBlock blocks any URL whose host cannot
        // be parsed.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        int len;
        synchronized (activeWhiteList) {
            len = activeWhiteList.size();
            for (int i = 0; i < len; i++) {
                if (matchesDomain(host, activeWhiteList.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Case-insensitive suffix match on domain boundaries. A leading dot, as in ".example.com",
     * matches "a.example.com" and "example.com"; a plain "example.com" matches itself and any
     * subdomain but not "badexample.com".
     */
    private static boolean matchesDomain(String host, String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        // Only the entry is trimmed; surrounding spaces in the host are kept and prevent a match.
        String e = entry.trim().toLowerCase(Locale.US);
        if (e.startsWith(".")) {
            return h.endsWith(e) || h.equals(e.substring(1));
        }
        return h.equals(e) || h.endsWith("." + e);
    }

    /**
     * 判断网址是否是client.html
     *
     * @param url 要判断的网址
     * @return true, 包含client.html; false, 不包含client.html
     */
    public static boolean isClientHtml(String url) {
        // Only the path is checked, as a substring, so "/a/client.html.bak" also counts; the query
        // string is ignored.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        return path.contains("client.html") || path.contains("Client.html");
    }

    /**
     * 记录url
     *
     * @param url 要记录的网址
     */
    public static void reportUrl(String url) {
        WhiteListHelper2.saveSwitchStatus(url);
    }

    /**
     * 根据网址判断URL是否需要拦截，该方法为白名单的最终判定
     *
     * @param url 要判断的网址
     * @return true, 不是白名单，需要拦截；false，是白名单或白名单未开启，不拦截
     */
    public static boolean shouldBlock(String url) {
        // The checks run in this order: a disabled whitelist never blocks, an empty URL is
        // allowed, a client.html page is allowed, and only then is the host looked up.
        boolean shouldBlock = false;
        if (!WhiteListManager.isEnabled()) {
            return shouldBlock;
        }
        if (!TextUtils.isEmpty(url)) {
            if (!WhiteListManager.isClientHtml(url)) {
                shouldBlock = !WhiteListManager.containsHost(Uri.parse(url).getHost());
            }
        }
        return shouldBlock;
    }
}
