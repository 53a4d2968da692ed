package com.evtanix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evtanix.middleware.session.AMConnectionManager;
import com.evtanix.plat.android.HexinApplication;

import java.util.Locale;

/**
 * 网络状态管理：当前网络是否可用、网络类型（wifi/2G/3G/4G/5G）、运营商、接入点，以及网络检查回调
 */
public class HXNetworkManager {

    public static final String TAG = "HXNetworkManager";

    /** 网络类型 */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_MOBILE_UNKNOWN = 7;

    /** 运营商 */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    /** 接入点，与 CommunicationManager 中的名称对应 */
    public static final String[] APN_NAMES = {"3gnet", "3gwap", "uninet", "uniwap", "cmnet", "cmwap", "ctnet", "ctwap"};

    public static final int PROXY_NONE = 0;
    public static final int PROXY_WAP = 1;

    public final Context mContext;
    public AMConnectionManager mConnectionManager;
    public NetworkCallback mCallback;
    public boolean mWapConnected = false;
    public boolean mWapProxyEnabled = false;
    /** 最近一次保存的网络 */
    public int mLastMobileId = NETWORK_NONE;
    public NetworkInfo mLastNetworkInfo;

    public HXNetworkManager(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * 网络检查结果的回调
     */
    public interface GoNextListener {
        /**
         * @param networkType 当前网络类型
         */
        void goNextSuccess(int networkType);

        void goNextFail();
    }

    public interface NetworkCheckCallback extends GoNextListener {
    }

    public interface NetworkCallback extends GoNextListener {
    }

    // ------------------------------------------------------------------ static state

    private static Context appContext() {
        return HexinApplication.getHxApplication();
    }

    private static NetworkInfo getActiveNetworkInfo() {
        Context context = appContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getNetworkSubtype(NetworkInfo info) {
        return info == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : info.getSubtype();
    }

    public static int getNetworkSubType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        return info.getSubtype();
    }

    /**
     * 移动网络的代际
     */
    public static int getNetworkType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_MOBILE_UNKNOWN;
        }
    }

    /**
     * 当前网络类型：无网络、wifi 或移动网络的代际
     */
    public static int getActiveNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getNetworkType(info.getSubtype());
        }
        return NETWORK_MOBILE_UNKNOWN;
    }

    public static int getNetworkType() {
        return getActiveNetworkType();
    }

    public static int getNetworkClass() {
        return getActiveNetworkType();
    }

    /**
     * 按 SIM 卡的运营商代码判断运营商
     */
    public static int getOperatorType() {
        Context context = appContext();
        if (context == null) {
            return OPERATOR_UNKNOWN;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (TextUtils.isEmpty(operator)) {
            return OPERATOR_UNKNOWN;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OPERATOR_CMCC;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_TELECOM;
            default:
                return OPERATOR_UNKNOWN;
        }
    }

    public static int getMobileType() {
        return getOperatorType();
    }

    // ------------------------------------------------------------------ instance

    public void setConnectionManager(AMConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    /**
     * 设置回调并立即检查网络
     */
    public void setCallback(NetworkCallback callback) {
        mCallback = callback;
        checkNetwork(callback);
    }

    /**
     * 网络可用时回调 goNextSuccess，否则回调 goNextFail
     */
    public void checkNetwork(GoNextListener listener) {
        if (listener == null) {
            return;
        }
        if (isNetworkAvailable()) {
            listener.goNextSuccess(getActiveNetworkType());
        } else {
            listener.goNextFail();
        }
    }

    /**
     * 当前网络状态，0 表示没有网络
     */
    public int getNetworkState() {
        return getActiveNetworkType();
    }

    /**
     * 当前移动网络的接入点编号（见 APN_NAMES，从 1 开始），不是移动网络或无法识别时为 0
     */
    public int getApnType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        String apn = info.getExtraInfo();
        if (apn == null) {
            return 0;
        }
        apn = apn.toLowerCase(Locale.US);
        for (int i = 0; i < APN_NAMES.length; i++) {
            if (apn.contains(APN_NAMES[i])) {
                return i + 1;
            }
        }
        return 0;
    }

    public void setWapConnected(boolean wapConnected) {
        mWapConnected = wapConnected;
    }

    public void setWapProxyEnabled(boolean enabled) {
        mWapProxyEnabled = enabled;
    }

    public int getProxyType() {
        return mWapProxyEnabled ? PROXY_WAP : PROXY_NONE;
    }

    /**
     * 记录最新的网络连接
     *
     * @return 该连接的网络类型
     */
    public int saveNetworkInfo(int mobileId, NetworkInfo info) {
        mLastMobileId = mobileId;
        mLastNetworkInfo = info;
        if (info == null || !info.isConnected()) {
            return mobileId;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return getNetworkType(info.getSubtype());
        }
        return mobileId;
    }

    public void openNetworkSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
