/*
 * Answers connectivity questions through the application context. Before initNetwork has run, each
 * query asks ConnectivityManager directly. After initNetwork, queries read a cached NetworkInfo
 * that a connectivity broadcast receiver refreshes. All the availability aliases reduce to
 * isNetworkAvailable. getNetworkState shifts getNetworkType by one, so that no network maps to
 * NETWORK_NONE. The operator code lookup and the URL encoder are separate helpers that return an
 * empty string instead of null.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.evtanix.plat.android.HexinApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络状态查询（使用应用的Context）
 */
public class NetworkUtils2 {

    /** 没有可用网络 */
    public static final int NETWORK_NONE = 0;

    /** initNetwork之后，网络状态取自随网络变化广播更新的缓存 */
    private static volatile boolean sInitialized;
    /**
     * volatile, so a value written by the receiver is seen by other threads without locking; it is
     * null when there is no active network.
     */
    private static volatile NetworkInfo sNetworkInfo;

    private NetworkUtils2() {
    }

    /**
     * 读取一次当前网络，并注册网络变化广播以更新缓存；重复调用无效
     */
    @SuppressWarnings("deprecation")
    public static synchronized void initNetwork() {
        final Context context = HexinApplication.getHxApplication();
        // A null application context returns without setting the flag, so a later call can still
        // initialize.
        if (sInitialized || context == null) {
            return;
        }
        // Fills the cache before registering, so queries made before the first broadcast still get
        // a value.
        sNetworkInfo = queryActiveNetworkInfo(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Queries through the captured application context rather than ctx, and reads
                // nothing from the intent.
                sNetworkInfo = queryActiveNetworkInfo(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Set last, so getActiveNetworkInfo switches to the cache only after the cache has been
        // filled and the receiver registered.
        sInitialized = true;
    }

    private static NetworkInfo queryActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service yields null, which callers treat as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        if (sInitialized) {
            return sNetworkInfo;
        }
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return null;
        }
        return queryActiveNetworkInfo(context);
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    /**
     * 当前网络的类型（ConnectivityManager.TYPE_*），没有网络时为-1
     */
    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        // A network that exists but is not connected also gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * 没有网络时为NETWORK_NONE，有网络时为网络类型加1
     */
    public static int getNetworkState() {
        // Example: no network gives -1 + 1 = 0 (NETWORK_NONE); TYPE_MOBILE (0) gives 1 and
        // TYPE_WIFI (1) gives 2.
        return getNetworkType() + 1;
    }

    /**
     * SIM卡运营商代码（MCC+MNC），取不到时为空串
     */
    public static String getOperatorCode() {
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator both end up as an empty string.
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * 按UTF-8做URL编码，null返回空串
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // URLEncoder turns spaces into plus signs, so "a b" becomes "a+b".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }
}
