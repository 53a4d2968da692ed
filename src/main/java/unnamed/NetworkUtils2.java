package unnamed;

import android.content.Context;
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

    private NetworkUtils2() {
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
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
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * 没有网络时为NETWORK_NONE，有网络时为网络类型加1
     */
    public static int getNetworkState() {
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
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
