/*
 * Runs either a Weibo share or a Weibo authorization inside one activity, chosen by the
 * "INTENT_OPERATION" extra: 1 shares and 2 authorizes. onCreate builds the auth info and the share
 * API, registers the app, then builds and themes the views before parseIntentData picks the path.
 * A share with a valid cached token and no Weibo client installed opens the edit view at once;
 * every other share with data goes through SSO authorization, and AuthListener saves the token and
 * then opens the edit view or finishes. The edit view's send action builds the post text and hands
 * it to SinaWeiboOperationManager, whose callbacks show a toast and close the page. Every exit
 * except onResponse goes through finishCurrentActivity, which sets a result code only for
 * authorization and then drops the SDK objects it holds.
 */
package com.evtanix.android.component.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.PreferenceReader;
import unnamed.ShareConstants;

/**
 * 新浪微博分享
 * 
 */
public class SinaWeiBoShare extends RazorActivity implements Component, IWeiboHandler.Response,
    SinaWeiBoShareEvaluateView.ActionListener, SinaWeiboOperationManager.ThirdSDKRequestCallback
{
    /**
     * TAG
     */
    public static final String TAG = "SinaWeiBoShare";
    
    /**
     * 授权信息
     */
    public AuthInfo mAuthInfo;
    
    /**
     * SsoHandler 仅当sdk支持sso时有效，
     */
    public SsoHandler mSsoHandler;
    
    /**
     * 获取到accessToken
     */
    public Oauth2AccessToken mAccessToken;
    
    /**
     * 操作类型
     */
    public int mOperationType;
    
    /**
     * 微博分享接口
     */
    public IWeiboShareAPI mWeiboShareAPI;
    
    /**
     *内容view
     */
    public FrameLayout mContentView;
    
    /**
     *编辑框view 
     */
    public SinaWeiBoShareEvaluateView mEvaluateView;
    
    /**
     *上方的标题控件 
     */
    public RelativeLayout mTitleLayout;
    
    /**
     *上方的标题 
     */
    public TextView mTitleView;
    
    /**
     *返回按钮
     */
    public ImageButton mBackButton;
    
    /**
     * 分享用的文本数据
     */
    public ShareHXDataModel mShareHXData;
    
    @Override
    public void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        Logger2.log("AM_SHARE", TAG + " onCreate()");
        setContentView(R.layout.page_sina_weibo_share);
        // 创建授权认证信息
        mAuthInfo =
            new AuthInfo(this,
                ShareConstants.SINA_WEIBO_APP_KEY,
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Sina微博分享sdk
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, ShareConstants.SINA_WEIBO_APP_KEY);
        // 将应用注册到微博客户端： 只是将当前app注册到weibo sdk中（在其他函数调用前，务必先调用此函数进行注册）
        mWeiboShareAPI.registerApp();
        // The Weibo response in the launch intent is only handled when the activity is recreated
        // from saved state; a first launch skips this call.
        if (arg0 != null)
        {
            // 接收微博客户端返回的请求结果
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        // The order matters: initTheme uses the title and back views found by initView, and
        // parseIntentData may add the edit view to mContentView and show mTitleLayout, both of
        // which must already be set.
        initView();
        initTheme();
        parseIntentData();
    }
    
    /**
     * 
     * 接收intent传递过来的请求类型参数
     */
    private void parseIntentData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // The reset and the getIntExtra default of 0 mean that a missing or failing extra
            // matches neither branch below, so the page then stays open with nothing to do.
            mOperationType = 0;
            try
            {
                mOperationType = intent.getIntExtra("INTENT_OPERATION", 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (mOperationType == 1)
            {//分享
                // Share data comes from the "sina" parcelable extra; it may be null, which the
                // condition below routes to shareWebPage.
                mShareHXData = intent.getParcelableExtra("sina");
                // 获取缓存中的用户token
                mAccessToken = getShareCacheToken();
                // The edit view opens directly only when all three hold; with the Weibo client
                // installed, a share always re-authorizes even if the cached token is still valid.
                if (mShareHXData != null && mAccessToken.isSessionValid() && !mWeiboShareAPI.isWeiboAppInstalled())
                {//token有效且未安装微博客户端时直接显示编辑框
                    showWeiBoShareEvaluateView();
                }
                else
                {
                    // A null mShareHXData always comes here, and shareWebPage ends the page with
                    // SHARE_FAIL_CODE.
                    shareWebPage(mShareHXData);
                }
            }
            else if (mOperationType == 2)
            {//授权
                startWeiBoAuth();
            }
        }
    }
    
    private void initView()
    {
        mTitleView = (TextView)findViewById(R.id.top_textview_title);
        mBackButton = (ImageButton)findViewById(R.id.top_left_button);
        mBackButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MiddlewareProxy.saveBehaviorStr("sina_back");
                // Backing out ends the page with 913, the same code used for an auth cancel, a
                // cancelled edit and a send failure.
                finishCurrentActivity(913);
            }
        });
        // The content frame comes from a different R class than the other views; it is the
        // container that showWeiBoShareEvaluateView adds the edit view to.
        mContentView = (FrameLayout)findViewById(com.evtanix.R.id.content);
    }
    
    /**
     * 初始化主题皮肤
     * 
     */
    private void initTheme()
    {
        mTitleLayout = (RelativeLayout)findViewById(R.id.openaccount_help_title);
        mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(),
            R.drawable.titlebar_normal_bg_img));
        mTitleView.setTextColor(ThemeManager.getColor(getApplicationContext(),
            R.color.titlebar_title_color));
        mBackButton.setImageResource(ThemeManager.getDrawableRes(getApplicationContext(),
            R.drawable.titlebar_back_normal_img));
        mBackButton.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(),
            R.drawable.titlebar_item_bg));
        mContentView.setBackgroundColor(ThemeManager.getColor(this, R.color.share_input_content_bg));
        // Without the Weibo client, the title bar stays hidden until showWeiBoShareEvaluateView
        // makes it visible again, so it only appears together with the edit view.
        if (!mWeiboShareAPI.isWeiboAppInstalled())
        {
            mTitleLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 从缓存中获取token
     * 
     */
    private Oauth2AccessToken getShareCacheToken()
    {

        // The third-party login token is preferred, and the share token is read only when that one
        // is not valid. The returned token can still be invalid, so callers check isSessionValid
        // themselves.
        Oauth2AccessToken token =
            PreferenceReader.loadWeiboToken(this,
                "sina_weibo_third_login_token");
        if (!token.isSessionValid())
        {//第三方登陆没有授权或者授权过期 用分享缓存的授权
            token =
                PreferenceReader.loadWeiboToken(this,
                    "sina_weibo_share_token");
        }
        return token;
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger2.log("AM_SHARE", TAG + " onNewIntent");
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        // 接收微客户端博请求的数据。当微博客户端唤起当前应用并进行分享时，该方法被调用。
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
    
    /**
     * @param shareHXDataModel 分享数据
     */
    public void shareWebPage(ShareHXDataModel shareHXDataModel)
    {
        Logger2.log("AM_SHARE", TAG + " shareWebPage()");
        // Any non-null data starts a new authorization, without looking at a cached token; null
        // ends the page with SHARE_FAIL_CODE.
        if (shareHXDataModel != null)
        {
            startWeiBoAuth();
        }
        else
        {
            finishCurrentActivity(SinaWeiboOperationManager.SHARE_FAIL_CODE);
        }
    }
    
    /**
     * 
     * 进入授权看
     */
    public boolean startWeiBoAuth()
    {
        Logger2.log("AM_SHARE", TAG + " startWeiBoAuth()");
        // A new handler is made on each call and kept in a field, so that onActivityResult can
        // pass the SSO result on to it and AuthListener gets called. The method always returns
        // true.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
        return true;
    }
    
    /**
     * 显示微博分享编辑框
     * 
     */
    public void showWeiBoShareEvaluateView()
    {
        
        // The view is inflated with no parent and then added to the content frame; this is only
        // reached when share data is non-null.
        mEvaluateView = (SinaWeiBoShareEvaluateView)LayoutInflater.from(this).inflate(
            R.layout.weibo_share_input_view,
            null);
        mContentView.addView(mEvaluateView);
        // The typing limit keeps room for the fixed parts of the post: half the byte length of the
        // base text, in the platform default charset, is subtracted. For example, a 60-byte base
        // string lowers the limit by 30.
        mEvaluateView.setMaxCount(SinaWeiBoShareEvaluateView.SHARE_MAX_COUNT
            - (getBaseShareValue().toString().getBytes().length / 2));
        mEvaluateView.setmActionListener(this);
        if (!mWeiboShareAPI.isWeiboAppInstalled())
        {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 返回分享消息的基础组成
     * 
     * @return
     */
    private StringBuffer getBaseShareValue()
    {
        // The base text is the same as getSendMessage without the user's text, for example title
        // "A", content "B" and url "C" give "#A#BC".
        StringBuffer result = new StringBuffer();
        result.append("#").append(mShareHXData.getShareTitle()).append("#");
        result.append(mShareHXData.getShareContent());
        result.append(mShareHXData.getUrl());
        return result;
    }
    
    /**
     * 获取分享文本框拼装的文本信息,最终显示
     * 
     * @param text
     * @return
     */
    private String getSendMessage(String text)
    {
        // The user's text goes between the content and the url, for example "#A#B" + "hi" + "C"
        // gives "#A#BhiC".
        StringBuffer result = new StringBuffer();
        result.append("#").append(mShareHXData.getShareTitle()).append("#");
        result.append(mShareHXData.getShareContent());
        result.append(text);
        result.append(mShareHXData.getUrl());
        return result.toString();
    }
    
    /**
     * 分享微博
     * 
     */
    private void sendMessage(String text)
    {
        Logger2.log("AM_SHARE", TAG + " sendMessage()");
        String content = getSendMessage(text);
        // The bitmap may be null; the manager then posts text only. The token is passed as it is,
        // and the manager checks it and reports failure if it is not valid.
        Bitmap bitmap = mShareHXData.getBitmap();
        // 获取发送微博分享操作对象
        SinaWeiboOperationManager sinaWeiboOperationManager = new SinaWeiboOperationManager();
        // 开始发送分享
        sinaWeiboOperationManager.sendShareMessage(mAccessToken,
            this,
            content,
            bitmap,
            SinaWeiBoShare.this);
    }
    
    /**
     * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
     * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    public class AuthListener implements WeiboAuthListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            Logger2.log("AM_SHARE", TAG + TAG + " AuthListener onComplete()");
            // The URL cookies are reloaded only when no Weibo client is installed; all three
            // callbacks of this listener repeat this step.
            if (!mWeiboShareAPI.isWeiboAppInstalled())
            {
                AppNetOperationManager.getInstance().loadUrlCookie();
            }
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved under a key chosen by the operation type. A share keeps the
            // page open and shows the edit view, while any other type saves it as the login token
            // and finishes with AUTH_SUC_CODE, which becomes the result when the type is 2.
            if (mAccessToken != null && mAccessToken.isSessionValid())
            {
                // 保存 Token 到 SharedPreferences
                if (mOperationType == 1)
                {
                    // 保存 Token 到 SharedPreferences
                    PreferenceReader.saveWeiboToken(SinaWeiBoShare.this,
                        mAccessToken,
                        "sina_weibo_share_token");
                    showWeiBoShareEvaluateView();
                }
                else
                {
                    PreferenceReader.saveWeiboToken(SinaWeiBoShare.this,
                        mAccessToken,
                        "sina_weibo_third_login_token");
                    finishCurrentActivity(SinaWeiboOperationManager.AUTH_SUC_CODE);
                }
            }
            else
            {
                // A missing or expired token is treated as a failure and ends the page with
                // SHARE_FAIL_CODE.
                Logger2.log("AM_SHARE", TAG + " AuthListener onComplete auth fail");
                MiddlewareProxy.saveBehaviorStr("sina_auth_cancel");
                finishCurrentActivity(SinaWeiboOperationManager.SHARE_FAIL_CODE);
            }
        }
        
        @Override
        public void onCancel()
        {
            Logger2.log("AM_SHARE", TAG + " AuthListener onCancel");
            if (!mWeiboShareAPI.isWeiboAppInstalled())
            {
                AppNetOperationManager.getInstance().loadUrlCookie();
            }
            MiddlewareProxy.saveBehaviorStr("sina_auth_cancel");
            // A cancel ends the page with 913 rather than SHARE_FAIL_CODE, so callers can tell it
            // apart from a failure.
            finishCurrentActivity(913);
        }
        
        @Override
        public void onWeiboException(WeiboException e)
        {
            Logger2.log("AM_SHARE", TAG + " AuthListener onWeiboException");
            if (!mWeiboShareAPI.isWeiboAppInstalled())
            {
                AppNetOperationManager.getInstance().loadUrlCookie();
            }
            MiddlewareProxy.saveBehaviorStr("sina_auth_fail");
            finishCurrentActivity(SinaWeiboOperationManager.SHARE_FAIL_CODE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("AM_SHARE", TAG + " onActivityResult requestCode=" + requestCode + ",resultCode="
            + resultCode);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null)
        {
            // The result is only passed on once an authorization has been started; without this
            // call the SSO result never reaches AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
    }
    
    @Override
    public void onResponse(BaseResponse baseResp)
    {
        // Codes 0, 1 and 2 are only logged. Every code, listed or not, ends with a plain finish(),
        // so no result is set and the keyboard is not hidden.
        switch (baseResp.errCode)
        {
            case 0:
                // 成功
                Logger2.log("AM_SHARE", TAG + " onResponse ERR_OK");
                break;
            case 1:
                // 取消
                Logger2.log("AM_SHARE", TAG + " onResponse ERR_CANCEL");
                break;
            case 2:
                // 失败
                Logger2.log("AM_SHARE", TAG + " onResponse ERR_FAIL");
                break;
        }
        finish();
    }
    
    /**
     * 发送请求成功
     */
    @Override
    public void onThirdSDKRequestSuccess(int flag, Object result)
    {
        // The toast uses the application context because the activity finishes straight after it.
        ToastUtil.makeText(
            HexinApplication.getHxApplication(),
            HexinApplication.getHxApplication().getResources().getString(R.string.share_success),
            2000, 2).show();
        // The behavior string needs the share data, so it is only recorded while mShareHXData is
        // still set.
        if (mShareHXData != null)
        {
            MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.WEIBO_SHARE_SUC,
                mShareHXData.getActionKey()));
        }
        // Since a share runs with type 1, finishCurrentActivity sets no result for this code.
        finishCurrentActivity(SinaWeiboOperationManager.AUTH_SUC_CODE);
    }
    
    /**
     * 发送请求取消
     */
    @Override
    public void onThirdSDKRequestCancel(int flag)
    {
        
    }
    
    /**
     * 发送请求失败
     */
    @Override
    public void onThirdSDKRequestFail(int flag, String result)
    {
        // A send failure shows a toast, records the failure behavior if share data is present, and
        // ends the page with 913.
        ToastUtil.makeText(HexinApplication.getHxApplication(),
            HexinApplication
                .getHxApplication().getResources().getString(R.string.share_fail),
            2000, 2).show();
        if (mShareHXData != null)
        {
            MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.WEIBO_SHARE_FAIL,
                mShareHXData.getActionKey()));
        }
        finishCurrentActivity(913);
    }
    
    /**
     * The Component lifecycle methods below take no action, and OnNotifyProcess always returns 0.
     */
    @Override
    public void lock()
    {
        
    }
    
    @Override
    public void unlock()
    {
        
    }
    
    @Override
    public void onPageFinishInflate(HXUIController viw)
    {
        
    }
    
    @Override
    public void onBackground()
    {
        
    }
    
    @Override
    public void onForeground()
    {
        
    }
    
    @Override
    public void onRemove()
    {
        
    }
    
    @Override
    public void onActivity()
    {
        
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        
    }
    
    @Override
    public int OnNotifyProcess(String value)
    {
        return 0;
    }
    
    /**
     * 
     * 分享框监听
     */
    @Override
    public void onAction(int type, String value)
    {
        Logger2.log("AM_SHARE", TAG + " onAction actionType=" + type);
        switch (type)
        {
            // The edit view is only shown with non-null share data, so getActionKey is reached
            // with data present; the view is torn down before the send starts.
            case SinaWeiBoShareEvaluateView.SHARE_CLICK:
                MiddlewareProxy.saveBehaviorStr(String.format(ShareConstants.WEIBO_SHARE_CLICK,
                    mShareHXData.getActionKey()));// 点击发送按钮统计
                mEvaluateView.onDestory();
                sendMessage(value);
                break;
            // An explicit cancel and a cancel from a key press share one path: record the
            // behavior, tear down the view and end with 913.
            case SinaWeiBoShareEvaluateView.SHARE_CANCEL:
            case SinaWeiBoShareEvaluateView.SHARE_ONKEYDOWN_CANCEL:
                MiddlewareProxy.saveBehaviorStr(String.format(
                    ShareConstants.WEIBO_SHARE_BACK_DIALOG,
                    mShareHXData.getActionKey()));
                mEvaluateView.onDestory();
                finishCurrentActivity(913);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * 隐藏系统键盘
     * 
     */
    private void hideSystemKeyboard()
    {
        InputMethodManager inputMethodManager =
            (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only while the input method is active, using the content frame's
        // window token.
        if (inputMethodManager != null && inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(mContentView.getWindowToken(), 0);
        }
    }
    
    /**
     * 
     * activity结束当前activity
     */
    private void finishCurrentActivity(int resposeCode)
    {
        // The keyboard is hidden first, while the window is still there. The result must be set
        // before finish() for the caller to get it, and only authorization (type 2) sets one. The
        // held fields are cleared after finishing.
        hideSystemKeyboard();
        Logger2.log("AM_SHARE", TAG + " " + mOperationType + " finishCurrentActivity() resposeCode=" + resposeCode);
        if (mOperationType == 2)
        {
            Intent intent = new Intent();
            setResult(resposeCode, intent);
        }
        finish();
        mShareHXData = null;
        mSsoHandler = null;
        mAuthInfo = null;
        mAccessToken = null;
        mShareHXData = null;
        mWeiboShareAPI = null;
    }
    
}
