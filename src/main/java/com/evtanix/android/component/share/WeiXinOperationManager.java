/*
 * Runs WeChat sign-in as a chain of steps. loginWeiXin sends an auth request to the WeChat app,
 * requestAccessToken exchanges an auth code for a token over HTTP, and receiveWeiXinAccessToken
 * uses the token and openid to fetch the profile, which parseWeiXinUserInfo turns into a
 * ThirdPartyUserInfo. Both HTTP calls run on the shared thread pool and hand their results back
 * through mHandler as messages, so chaining and callback delivery happen on the handler's thread.
 * The single instance from getInstance keeps the mCallback set by loginWeiXin, and every later
 * stage reports to it: 921 with the user info on success, 922 for any request or parse failure,
 * and 924 or 925 through notifyAuthResult. release drops the callback and the handler, after which
 * postMessage discards results.
 */
package com.evtanix.android.component.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.share.SinaWeiboOperationManager.ThirdSDKRequestCallback;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.LoginInfoManager;
import unnamed.ShareConstants;
import unnamed.ThirdPartyUserInfo;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;

/**
 * 微信侧登录管理类
 */
public class WeiXinOperationManager {

    /**
     * Prefix used only in log lines.
     */
    public final static String PLATFORM_CODE = "hk";

    /**
     * 微信用户信息返回属性：
     */
    // 接口调用凭证
    public static final String KEY_ACCESS_TOKEN = "access_token";
    // 凭证有效时间
    public static final String KEY_EXPIRES_IN = "expires_in";
    // 普通用户的唯一标识
    public static final String KEY_OPENID = "openid";
    // 普通用户昵称
    public static final String KEY_NICKNAME = "nickname";
    // 普通用户性别
    public static final String KEY_SEX = "sex";
    // 普通用户个人资料填写的城市
    public static final String KEY_CITY = "city";
    // 用户头像
    public static final String KEY_HEADIMGURL = "headimgurl";
    // 用户统一标识
    public static final String KEY_UNIONID = "unionid";
    // 普通用户个人资料填写的省份
    public static final String KEY_PROVINCE = "province";
    // 国家
    public static final String KEY_COUNTRY = "country";
    // 微信操作handler 消息定义
    public static final int MSG_TOKEN_RESULT = 1;
    public static final int MSG_USER_INFO_RESULT = 2;
    /**
     * MSG_ERROR, MSG_USER_INFO_ERROR and MSG_LOGIN_FAILED all end in the same 922 failure report.
     */
    public static final int MSG_ERROR = 3;
    public static final int MSG_USER_INFO_ERROR = 4;
    public static final int MSG_LOGIN_FAILED = 5;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    public static WeiXinOperationManager sInstance;

    /**
     * Set by loginWeiXin and replaced on each call, so only the latest login's caller receives
     * results; release clears it.
     */
    public ThirdSDKRequestCallback mCallback;

    /**
     * Built during field initialization with the no-argument constructor, so it delivers on the
     * looper of the thread that creates the instance; both background tasks post here to return to
     * that thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_USER_INFO_ERROR:
                case MSG_LOGIN_FAILED:
                case MSG_ERROR:
                    if (mCallback != null) {
                        mCallback.onThirdSDKRequestFail(922,
                                "登录出错！");
                    }
                    break;

                case MSG_TOKEN_RESULT:
                    String accessTokenResult = (String) msg.obj;
                    // The token JSON goes on to receiveWeiXinAccessToken, which starts the profile
                    // request from this thread.
                    receiveWeiXinAccessToken(accessTokenResult);
                    break;

                case MSG_USER_INFO_RESULT:
                    ThirdPartyUserInfo userInfo = (ThirdPartyUserInfo) msg.obj;
                    if (mCallback != null) {
                        // Clears LoginInfoManager before handing the user info to the callback
                        // with 921; nothing is cleared when the callback is gone.
                        LoginInfoManager.getInstance().clear();
                        mCallback.onThirdSDKRequestSuccess(921, userInfo);
                    }
                    break;
            }

        }
    };

    private IWXAPI createWXApi(Context context) {
        // Each call creates and registers a new API object for the WeChat app id; the true
        // argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConstants.WEIXIN_APP_ID, true);
        api.registerApp(ShareConstants.WEIXIN_APP_ID);
        return api;
    }

    public static WeiXinOperationManager getInstance() {
        if (sInstance == null) {
            sInstance = new WeiXinOperationManager();
        }
        return sInstance;
    }

    /**
     * 是否安装了微信
     */
    public boolean isWeiXinInstalled(Context context) {
        // Stays false for a null context or a null API object.
        boolean isInstalled = false;
        if (context != null) {
            IWXAPI api = createWXApi(context);
            if (api != null) {
                isInstalled = api.isWXAppInstalled();
            }
        }
        return isInstalled;
    }

    /**
     * 启动微信，进行登录认证，登录认证成功返回code
     */
    public void loginWeiXin(ThirdSDKRequestCallback callback) {
        HexinApplication hxApplication = HexinApplication.getHxApplication();
        // With a null callback or application nothing happens, and mCallback keeps its previous
        // value.
        if (callback != null && hxApplication != null) {
            mCallback = callback;
            IWXAPI api =createWXApi(hxApplication);
            if (api != null) {
                // The request goes out only when WeChat is installed and supports the API;
                // otherwise a toast is shown and the callback is not told.
                if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                    final SendAuth.Req req = new SendAuth.Req();
                    // Requests the profile scope that the later userinfo call relies on; the state
                    // string travels with the request.
                    req.scope = "snsapi_userinfo";
                    req.state = "hexin_security_weixin_auth";
                    api.sendReq(req);
                } else {
                    ToastUtil.makeText(hxApplication, hxApplication.getResources().getString(R.string.third_weixin_uninstall_unsupport),
                            2000, 3).show();
                }
            } else {
                ToastUtil.makeText(hxApplication, hxApplication.getResources().getString(R.string.third_start_weixin_failed),
                        2000, 3).show();
            }
        }
    }

    /**
     * 启动微信，直接打开微信，无其他操作
     */
    public void openWeiXinApp() {
        HexinApplication hxApplication = HexinApplication.getHxApplication();
        if (hxApplication == null) {
            return;
        }
        IWXAPI api = createWXApi(hxApplication);
        if (api != null) {
            if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
                // Only brings up WeChat; mCallback is not touched.
                api.openWXApp();
            } else {
                ToastUtil.makeText(hxApplication, hxApplication.getResources().getString(R.string.third_weixin_uninstall_unsupport),
                        2000, 3).show();
            }
        } else {
            ToastUtil.makeText(hxApplication, hxApplication.getResources().getString(R.string.third_start_weixin_failed),
                    2000, 3).show();
        }
    }

    /**
     * 微信登录认证完成，根据code获取token
     */
    public void requestAccessToken(String code) {
        // A null code does nothing, so the callback hears no result for it.
        if (null != code) {
            // The code is trimmed before it goes into the URL; the app id and secret come from
            // ShareConstants.
            final String tokenUrl = String
                    .format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                            ShareConstants.WEIXIN_APP_ID, ShareConstants.WEIXIN_APP_SECRET, code.trim());
            AppLogger.log("AM_LOGIN", PLATFORM_CODE + " receiveWeiXinAccessToken request access token");
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the pool thread; a null result, rather than an exception, signals
                    // failure here and becomes MSG_ERROR.
                    String resultJsonString = HexinUtils.requestJsonString(tokenUrl);
                    AppLogger.log("AM_LOGIN", PLATFORM_CODE + " receiveWeiXinAccessToken resultJsonString received = "
                            + (resultJsonString != null));
                    Message msg = Message.obtain();
                    if (resultJsonString != null) {
                        msg.what = MSG_TOKEN_RESULT;
                        msg.obj = resultJsonString;
                    } else {
                        msg.what = MSG_ERROR;
                    }

                    // Hands the result to mHandler, so receiveWeiXinAccessToken runs on the
                    // handler's thread.
                    postMessage(msg);
                }
            });
        }
    }

    /**
     * 获取到token之后请求用户信息
     */
    private void receiveWeiXinAccessToken(String inResultJson) {
        if (null != inResultJson) {
            try {
                JSONObject wxJSObj = new JSONObject(inResultJson);
                // isNull is true for a missing key or a JSON null, so a token response without the
                // token or the openid posts MSG_ERROR and ends as 922.
                if (wxJSObj.isNull(KEY_ACCESS_TOKEN) || wxJSObj.isNull(KEY_OPENID)) {
                    // 接口调用凭证或普通用户的唯一标识为空
                    Message msg = Message.obtain();
                    msg.what = MSG_ERROR;
                    postMessage(msg);
                    return;
                }
                final String accessToken = wxJSObj.optString(KEY_ACCESS_TOKEN);
                final String openId = wxJSObj.optString(KEY_OPENID);
                // Kept as a string here and parsed to a long only when the profile is built.
                final String expiresIn = wxJSObj.optString(KEY_EXPIRES_IN);
                if (accessToken == null || openId == null) {
                    return;
                }

                // The token and openid are placed in the profile URL as received, without
                // encoding.
                final String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
                        accessToken, openId);
                AppLogger.log("AM_LOGIN", PLATFORM_CODE + " receiveWeiXinAccessToken request user info");
                ThreadPoolManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        String resultJsonString = HexinUtils.requestJsonString(userInfoUrl);
                        Message msg = Message.obtain();
                        if (resultJsonString != null) {
                            // The token and expiry from the token response are combined with the
                            // profile fields; a null parse result becomes MSG_USER_INFO_ERROR.
                            ThirdPartyUserInfo userInfo = buildUserInfo(resultJsonString, expiresIn,
                                    accessToken);
                            if (userInfo != null) {
                                msg.what = MSG_USER_INFO_RESULT;
                                msg.obj = userInfo;
                            } else {
                                msg.what = MSG_USER_INFO_ERROR;
                            }
                        } else {
                            msg.what = MSG_USER_INFO_ERROR;
                        }
                        postMessage(msg);
                    }
                });
            } catch (JSONException e) {
                // Unparseable token JSON also ends as the 922 failure through MSG_ERROR.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = MSG_ERROR;
                postMessage(msg);
            }
        }
    }

    /**
     * get user info
     */
    public static ThirdPartyUserInfo buildUserInfo(String resultJsonString,
                                                   String expiresIn, String accessToken) {
        // Static and uses no instance state; it is called from the pool thread.
        return parseWeiXinUserInfo(resultJsonString, expiresIn, accessToken);
    }

    /**
     * 解析微信用户个人信息
     *
     * @param inResultJson 请求返回的JSON
     */
    public static ThirdPartyUserInfo parseWeiXinUserInfo(String inResultJson, String expiresIn, String accessToken) {
        AppLogger.log("AM_LOGIN", PLATFORM_CODE + " parseWeiXinUserInfo");
        if (null != inResultJson) {
            try {
                JSONObject wxJSObj = new JSONObject(inResultJson);
                // A profile without an openid yields null, as does null or unparseable JSON; the
                // caller turns that null into MSG_USER_INFO_ERROR.
                if (!wxJSObj.isNull(KEY_OPENID)) {
                    ThirdPartyUserInfo info = new ThirdPartyUserInfo();

                    info.userName = wxJSObj.optString(KEY_NICKNAME);
                    info.accessToken = accessToken;
                    // The expiry comes from the token response, not the profile, and is parsed
                    // from the string kept earlier.
                    info.expiresIn = Long.parseLong(expiresIn);
                    // optString turns a numeric sex value into its string form.
                    info.gender = wxJSObj.optString(KEY_SEX);
                    info.profileUrl = wxJSObj.optString(KEY_HEADIMGURL);
                    info.thirdUid = wxJSObj.optString(KEY_OPENID);
                    // type is always 3 for results built here.
                    info.type = 3;
                    info.location = wxJSObj.optString(KEY_CITY);
                    info.province = wxJSObj.optString(KEY_PROVINCE);
                    info.country = wxJSObj.optString(KEY_COUNTRY);
                    // Empty when the profile omits unionid, because optString returns an empty
                    // string for a missing key.
                    info.weixinUnionId = wxJSObj.optString(KEY_UNIONID);
                    return info;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Receives auth outcomes reported from outside this class: 924 forwards errorCode as a
     * failure, and 925 is reported as a cancel; other types and a null callback are ignored.
     */
    public void notifyAuthResult(int operateType, String errorCode) {
        switch (operateType) {
            case 924:
                if (mCallback != null) {
                    mCallback.onThirdSDKRequestFail(924, errorCode);
                }
                break;
            case 925:
                if (mCallback != null) {
                    mCallback.onThirdSDKRequestCancel(925);
                }
                break;
        }
    }


    private void postMessage(Message msg) {
        // After release mHandler is null, so results from tasks still running are dropped.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void release() {
        mCallback = null;
        if (mHandler != null) {
            // Removes queued messages so a pending result cannot reach the callback; the handler
            // is then set to null and never recreated, so this instance delivers nothing
            // afterwards.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
