package com.evtanix.zzyq.utils;

import android.content.Context;

import com.weldera.itolib.ITOService;
import com.weldera.itolib.agreement.ITOInfo;
import com.weldera.itolib.config.ITOConfig;
import com.weldera.itolib.login.ITOLoginServices;

/**
 * Calls of the electronic-signing (ITO) service made by the page bridges. The service's own
 * library is not in this tree, so every call answers through its callback with
 * {@link #CODE_UNAVAILABLE}; the login state is what this class last saw.
 */
public final class SDKUtils {

    public static final String CODE_UNAVAILABLE = "-1";
    public static final String MSG_UNAVAILABLE = "ITO service not available";
    private static final String TAG = "SDKUtils";

    private static volatile boolean loggedIn;

    private SDKUtils() {
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void login(Context context, String account, String token,
            ITOLoginServices.OnLoginResultCallBack callBack) {
        HxZzyqLogUtil.log(TAG, "login account=" + account);
        loggedIn = false;
        if (callBack != null) {
            callBack.onFailure(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    /** Logging out always succeeds locally: the login state and the bind status are dropped. */
    public static void logout(ITOLoginServices.OnlogoutResultCallBack callBack) {
        loggedIn = false;
        ITOConfig.getInstance().bindStatus = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public static void startRealNameAuth(Context context, ITOService.OnAuthResultCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE, 0);
        }
    }

    public static void openFileList(Context context, String fundCode, String fileType, String investorId,
            ITOService.OnFileListResuleCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(false, CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public static void queryBindStatus(Context context, ITOService.BindStatusCallBack callBack) {
        if (callBack != null) {
            callBack.bindStatus(ITOConfig.getInstance().bindStatus, CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }

    public static void confirmAgreement(ITOInfo info, ITOService.OnConfirmResultCallBack callBack) {
        if (callBack != null) {
            callBack.onResult(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
        }
    }
}
