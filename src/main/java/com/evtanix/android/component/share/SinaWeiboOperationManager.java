/*
 * Sends Weibo open API requests for two flows: posting a share through StatusesAPI and fetching
 * the logged-in user's profile through UsersAPI. Both pass a WeiBoRequestListener tagged with the
 * operation type (1 for share, 2 for user info), which turns the SDK's RequestListener results
 * into ThirdSDKRequestCallback calls using this class's codes. A successful share reports
 * AUTH_SUC_CODE with the raw response. A user lookup parses a User, checks its id against the
 * token's uid, and reports a ThirdPartyUserInfo with USER_INFO_TYPE. SDK exceptions from either
 * flow report THRID_USER_EXCEPTION_CODE.
 */
package com.evtanix.android.component.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import unnamed.Logger2;
import unnamed.ToastUtil;
import unnamed.ShareConstants;
import unnamed.ThirdPartyUserInfo;

/**
 * 新浪微博公共类，分享、第三方登陆需要共用的逻辑记录点
 * 
 */

public class SinaWeiboOperationManager
{
    /**
     * 微博授权成功
     */
    public static final int AUTH_SUC_CODE = 911;
    
    /**
     * 授权失败
     */
    public static final int SHARE_FAIL_CODE = 912;
    
    /**
     * 微博类别：获得个人信息
     */
    public static final int USER_INFO_TYPE = 915;
    
    /**
     * 请求异常
     */
    public static final int THRID_USER_EXCEPTION_CODE = 916;
    
    /**
     * TAG
     */
    public static final String TAG = "SinaWeiboOperationManager";
    
    /**
     * 请求结果监听器，第三方login和share用统一回调类
     * 
     */
    public class WeiBoRequestListener implements RequestListener
    {
        
        /**
         * 操作类型：1 分享，2 获取用户信息
         */
        public int mOperationType;
        
        /**
         * result
         */
        public ThirdSDKRequestCallback mThirdSDKRequestCallBack;
        
        /**
         * token
         */
        public Oauth2AccessToken mAccessToken;
        
        /**
         * 构造方法
         * 
         * @param resultCallBack resultCallBack
         * @param operationType operationType
         * @param accessToken accessToken
         */
        public WeiBoRequestListener(ThirdSDKRequestCallback resultCallBack,
            int operationType,
            Oauth2AccessToken accessToken)
        {
            // Each listener serves one request; a null callback makes both onComplete and
            // onWeiboException drop the result.
            mThirdSDKRequestCallBack = resultCallBack;
            mOperationType = operationType;
            mAccessToken = accessToken;
        }
        
        @Override
        public void onComplete(String arg0)
        {
            Logger2.log("AM_LOGIN", TAG + " onComplete arg0=" + arg0);
            if (mThirdSDKRequestCallBack != null)
            {
                // Only types 2 and 1 are handled, and a response for any other type is ignored.
                if (mOperationType == 2)
                {//替换成回到界面切换方式
                    User user = User.parse(arg0);
                    // The reply is accepted only if the user id matches the token's uid; otherwise
                    // the caller is told through the failure callback.
                    if (user != null && user.id.equals(mAccessToken.getUid()))
                    {
                        parseAndReturnThirdUserInfo(user, mThirdSDKRequestCallBack, mAccessToken);
                    }
                    else
                    {
                        mThirdSDKRequestCallBack.onThirdSDKRequestFail(THRID_USER_EXCEPTION_CODE,
                            "invalid user info");
                    }
                }
                else if (mOperationType == 1)
                {
                    // A share reports success with AUTH_SUC_CODE and the raw response string,
                    // without parsing it.
                    mThirdSDKRequestCallBack.onThirdSDKRequestSuccess(AUTH_SUC_CODE, arg0);
                }
            }
        }
        
        @Override
        public void onWeiboException(WeiboException arg0)
        {
            Logger2.log("AM_LOGIN", TAG + " onWeiboException");
            if (mThirdSDKRequestCallBack != null)
            {
                // Both flows report SDK exceptions with THRID_USER_EXCEPTION_CODE and the
                // exception message.
                mThirdSDKRequestCallBack.onThirdSDKRequestFail(THRID_USER_EXCEPTION_CODE,
                    arg0.getMessage());
            }
        }
    }
    
    /**
     * 第三方请求结果回调接口，第三方login和share用统一回调类
     * 
     */
    public interface ThirdSDKRequestCallback
    {
        /**
         * 成功回调接口
         * 
         * @param flag flag
         * @param get get
         */
        void onThirdSDKRequestSuccess(int flag, Object get);
        
        /**
         * 回调接口
         * 
         * @param flag flag
         */
        void onThirdSDKRequestCancel(int flag);
        
        /**
         * 失败回调接口
         * 
         * @param flag flag
         * @param get get
         */
        void onThirdSDKRequestFail(int flag, String get);
    }
    
    /**
     * 发送微博分享
     * 
     * @param accessToken accessToken
     * @param resultCallBack resultCallBack
     * @param content content
     * @param bitmap bitmap
     * @param context 创建
     */
    public void sendShareMessage(Oauth2AccessToken accessToken,
        ThirdSDKRequestCallback resultCallBack,
        String content,
        Bitmap bitmap,
        Context context)
    {
        Logger2.log("AM_LOGIN", TAG + " sendShareMessage");
        // A missing context or an invalid token returns after reporting failure to the caller.
        if (context == null || accessToken == null || !accessToken.isSessionValid())
        {
            if (resultCallBack != null)
            {
                resultCallBack.onThirdSDKRequestFail(SHARE_FAIL_CODE, "invalid session");
            }
            return;
        }
        // 创建微博 SDK 接口实例
        StatusesAPI weiboAPI =
            new StatusesAPI(HexinApplication.getHxApplication().getApplicationContext(),
                ShareConstants.SINA_WEIBO_APP_KEY,
                accessToken);
        // 调用分享接口
        ToastUtil.makeText(context,
            context.getResources().getString(R.string.share_send_tip),
            2000, 1).show();
        WeiBoRequestListener listener =
            new WeiBoRequestListener(resultCallBack, 1, accessToken);
        // A bitmap chooses the upload endpoint, and text-only posts use update; both send "0.0"
        // for the two coordinate arguments.
        if (bitmap != null)
        {
            weiboAPI.upload(content, bitmap, "0.0", "0.0", listener);
        }
        else
        {
            weiboAPI.update(content, "0.0", "0.0", listener);
        }
    }
    
    /**
     * 获取第三方登陆用户信息
     * 
     * @param accessToken accessToken
     * @param thirdSDKRequestCallBack thirdSDKRequestCallBack
     */
    public void getHXThirdUserInfo(Oauth2AccessToken accessToken,
        ThirdSDKRequestCallback thirdSDKRequestCallBack)
    {
        Logger2.log("AM_LOGIN", TAG + " getHXThirdUserInfo");
        // Unlike sendShareMessage, an invalid token here returns without calling the callback, so
        // the caller hears nothing back.
        if (accessToken == null || !accessToken.isSessionValid())
        {
            return;
        }
        UsersAPI usersAPI =
            new UsersAPI(HexinApplication.getHxApplication().getApplicationContext(),
                ShareConstants.SINA_WEIBO_APP_KEY,
                accessToken);
        WeiBoRequestListener listener =
            new WeiBoRequestListener(thirdSDKRequestCallBack,
                2,
                accessToken);
        // The uid string is parsed with Long.valueOf, so a non-numeric uid throws
        // NumberFormatException here instead of reaching the listener.
        usersAPI.show(Long.valueOf(accessToken.getUid()), listener);
    }
    
    /**
     * @param user user
     * @param thirdSDKRequestCallBack thirdSDKRequestCallBack
     * @param accessToken accessToken
     */
    private void parseAndReturnThirdUserInfo(User user,
        ThirdSDKRequestCallback thirdSDKRequestCallBack,
        Oauth2AccessToken accessToken)
    {
        Logger2.log("AM_LOGIN", TAG + " parseAndReturnThirdUserInfo");
        // Any null argument returns without calling the callback.
        if (user == null || thirdSDKRequestCallBack == null || accessToken == null)
        {
            return;
        }
        // Token, expiry and profile fields are copied into the result, and type is set to 1 to
        // mark a Sina Weibo login.
        ThirdPartyUserInfo tpia = new ThirdPartyUserInfo();
        tpia.accessToken = accessToken.getToken();
        tpia.expiresIn = accessToken.getExpiresTime();
        tpia.gender = user.gender;
        tpia.location = user.location;
        tpia.profileUrl = user.profile_image_url;
        tpia.thirdUid = user.id;
        tpia.userName = user.screen_name;
        // 登录类型：新浪微博
        tpia.type = 1;
        thirdSDKRequestCallBack.onThirdSDKRequestSuccess(USER_INFO_TYPE,
            tpia);
    }
    
}
