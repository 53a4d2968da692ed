/*
 * Drives QQ sign-in through the Tencent SDK and turns the signed-in account's profile into a
 * ThirdPartyUserInfo for the caller. loginQQ creates the Tencent instance kept in mTencent and
 * starts authorization with a login-type listener. When that listener completes, it saves
 * mTencent's token under the "tencent_third_login_token" preference key. getThirdUserInfo later
 * builds its own instance, restores that stored token and, only if the session is valid, requests
 * the user profile with a profile-type listener whose result parseTencentUserInfo converts. All
 * outcomes reach the caller through one ThirdSDKRequestCallback with a distinct code per operation
 * and outcome, so a profile lookup proceeds only once a stored token yields a valid session.
 */
package com.evtanix.android.component.share;

import android.app.Activity;
import android.content.Context;

import com.evtanix.android.component.share.SinaWeiboOperationManager.ThirdSDKRequestCallback;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import unnamed.AppInstallUtil;
import unnamed.AppLogger;
import unnamed.PreferenceReader;
import unnamed.ShareConstants;
import unnamed.ThirdPartyUserInfo;
import unnamed.ToastUtil;

/**
 * 腾讯登录信息获取管理类
 */
public class TencentOperationManager {
    /**
     * Package name passed to the installed-app check in isQQInstalled.
     */
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     *  QQ登录成功返回属性：
     */
    /**
     * 用户昵称
     */
    public static final String KEY_NICKNAME = "nickname";

    /**
     * 用户性别
     */
    public static final String KEY_GENDER = "gender";

    /**
     * 用户头像图标
     */
    public static final String KEY_FIGURE_URL = "figureurl_qq_2";

    /**
     * 城市
     */
    public static final String KEY_CITY = "city";

    /**
     * 省市
     */
    public static final String KEY_PROVINCE = "province";

    public static final String TAG = "TencentOperationManager";

    /**
     * Reassigned by each loginQQ call and read by the login listener's onComplete, so a completed
     * login saves the session of the most recent instance created here.
     */
    public Tencent mTencent;

    /**
     * 是否安装了QQ
     */
    public static boolean isQQInstalled(Context context) {
        return AppInstallUtil.isAppInstalled(context, QQ_PACKAGE_NAME);
    }

    /**
     * 开启腾讯登录授权
     */
    public void loginQQ(Activity hxChangeLoginActivity, ThirdSDKRequestCallback callback, boolean isLogin) {
        // 开始QQ登录授权
        AppLogger.log("AM_LOGIN", TAG + " startQQAuth");
        mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, hxChangeLoginActivity);
        // 需要时先注销已有的有效会话
        if (isLogin && mTencent.isSessionValid()) {
            // When isLogin is true, an existing valid session is dropped first so authorization
            // runs again; when isLogin is false, a valid session stays in place before login is
            // called.
            mTencent.logout(hxChangeLoginActivity);
        }
        // Operation type 4 marks this as the login listener; no token is passed because onComplete
        // reads mTencent instead.
        TencentUiListener listener = new TencentUiListener(callback, 4, null);
        // "all" is the permission scope string handed to the SDK login.
        mTencent.login(hxChangeLoginActivity, "all", listener);
    }

    /**
     * 注销QQ令牌
     */
    public void logoutQQ(Activity hxChangeLoginActivity) {
        AppLogger.log("AM_LOGIN", TAG + " logoutQQAuth");
        Tencent tencent = null;
        // Logs out through a fresh instance for the same app id; the token stored in preferences
        // is not touched here.
        tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, hxChangeLoginActivity);
        tencent.logout(hxChangeLoginActivity);
    }

    /**
     * 获取QQ用户信息
     */
    public void getThirdUserInfo(Activity hxChangeLoginActivity, ThirdSDKRequestCallback callback) {
        AppLogger.log("AM_LOGIN", TAG + " getHXThirdUserInfo");
        Tencent tencent = null;
        tencent = Tencent.createInstance(ShareConstants.QQ_APP_ID, hxChangeLoginActivity);
        if (tencent != null) {
            // Loads the token saved by a completed login into this instance before the session
            // check below.
            PreferenceReader.restoreTencentToken(hxChangeLoginActivity, tencent, 
                    "tencent_third_login_token");
        }
        // Tencent实例为空或会话无效时提示并清除缓存的令牌
        if (tencent == null || !tencent.isSessionValid()) {
            ToastUtil.makeText(hxChangeLoginActivity, hxChangeLoginActivity.getResources().getString(R.string.third_qq_invalid_tips),
                    2000, 1).show();
            // Removes the stored token that failed to give a valid session; no callback method is
            // invoked on this path.
            PreferenceReader.clearToken(hxChangeLoginActivity, "tencent_third_login_token");
            return;
        }

        // 获取用户信息
        IUiListener userInfoUiListener = new TencentUiListener(callback, 3,
                tencent.getQQToken());
        // The same QQToken goes to the listener, which takes the access token, expiry and openid
        // from it, while the profile response supplies only the display fields.
        UserInfo info = new UserInfo(hxChangeLoginActivity, tencent.getQQToken());
        info.getUserInfo(userInfoUiListener);
    }

    /**
     * QQ登录授权+信息获取回调接口
     */
    public class TencentUiListener implements IUiListener {

        /**
         * Receiver for every outcome; when it is null, each listener method only logs.
         */
        public ThirdSDKRequestCallback mWeiBoRequestCallBack;

        /**
         * 4 for login and 3 for profile lookup; any other value makes the listener report nothing.
         */
        public int mOperationType;

        /**
         * Null for login listeners; parseTencentUserInfo dereferences it, so a type 3 listener
         * needs a non-null token.
         */
        public QQToken mQQToken;

        public TencentUiListener(ThirdSDKRequestCallback mWeiBoCallBack, int operationType, QQToken qqToken) {
            mWeiBoRequestCallBack = mWeiBoCallBack;
            mOperationType = operationType;
            mQQToken = qqToken;
        }

        @Override
        public void onCancel() {
            AppLogger.log("AM_LOGIN", TAG + " onCancel");
            if (null != mWeiBoRequestCallBack) {
                if (mOperationType == 4) {
                    // Login cancel reports 902, and profile cancel reports 905.
                    mWeiBoRequestCallBack.onThirdSDKRequestCancel(902);
                } else if (mOperationType == 3) {
                    mWeiBoRequestCallBack.onThirdSDKRequestCancel(905);
                }
            }
        }

        @Override
        public void onComplete(Object response) {
            AppLogger.log("AM_LOGIN", TAG + " onComplete");
            if (null != mWeiBoRequestCallBack) {
                if (mOperationType == 4) {
                    // Saves the outer mTencent's session before reporting 900 with the raw SDK
                    // response; this saved token is what getThirdUserInfo restores later.
                    PreferenceReader.saveTencentToken(HexinApplication.getHxApplication(), mTencent, 
                            "tencent_third_login_token");
                    mWeiBoRequestCallBack.onThirdSDKRequestSuccess(900, response);
                } else if (mOperationType == 3) {
                    // Profile results are parsed into a ThirdPartyUserInfo and reported with 903.
                    ThirdPartyUserInfo info = parseTencentUserInfo(response, mQQToken);
                    mWeiBoRequestCallBack.onThirdSDKRequestSuccess(903, info);
                }
            }
        }

        @Override
        public void onError(UiError arg0) {
            AppLogger.log("AM_LOGIN", TAG + " onError");
            if (null != mWeiBoRequestCallBack) {
                if (mOperationType == 4) {
                    // Failures report 901 for login and 904 for profile, each passing the SDK's
                    // error message.
                    mWeiBoRequestCallBack.onThirdSDKRequestFail(901, arg0.errorMessage);
                } else if (mOperationType == 3) {
                    mWeiBoRequestCallBack.onThirdSDKRequestFail(904, arg0.errorMessage);
                }
            }
        }
    }

    /**
     * Maps the profile JSON to ThirdPartyUserInfo. Display fields come from the response through
     * optString, which yields an empty string for a missing key, while the access token, expiry in
     * seconds and openid come from the QQToken. The response must be a JSONObject or the cast
     * throws. type is always 2 for results built here.
     */
    private ThirdPartyUserInfo parseTencentUserInfo(Object response, QQToken qqToken) {
        AppLogger.log("AM_LOGIN", TAG + " parseTencentUserInfo");

        ThirdPartyUserInfo info = new ThirdPartyUserInfo();
        JSONObject jsonObject = (JSONObject) response;
        info.userName = jsonObject.optString(KEY_NICKNAME);
        info.accessToken = qqToken.getAccessToken();
        info.expiresIn = qqToken.getExpireTimeInSecond();
        info.gender = jsonObject.optString(KEY_GENDER);
        info.profileUrl = jsonObject.optString(KEY_FIGURE_URL);
        info.location = jsonObject.optString(KEY_CITY);
        info.province = jsonObject.optString(KEY_PROVINCE);
        info.thirdUid = qqToken.getOpenId();
        info.type = 2;
        return info;
    }
}
