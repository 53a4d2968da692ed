/*
 * Hosts a NetWorkHallBrowser web view that shows either the online hall or the online mall page,
 * chosen by whether the view tag is "1". init() runs from onFinishInflate and wires the browser
 * listeners, a JsContract bridge exposed to page script, registration with the runtime data
 * manager and an app-exit listener. loadUrl(), called on foreground and on page inflate, compares
 * the current quote user id, trading account and login state with the stored previous values. When
 * any of them changed, or the last load failed, it posts LOAD_LOGIN_ULR to MyHandler, which
 * reloads the page. onRemove destroys the browser and deregisters the page, and
 * notifyAccountChanged loads account URLs and clears cookies.
 */
package com.evtanix.android.component.onlinehall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.supprtthirdqs.commoninterface.JsContract;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.app.AndroidAppFrame;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Logger2;
import unnamed.AccountChangeListener;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.LoginStateChecker;
import unnamed.PageInflateListener;
import unnamed.TitleStruct;
import unnamed.H5Component;
import unnamed.ContainerComponent;
import unnamed.WebViewUtils;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * Many of the framework callbacks below are empty or return constants; only the lifecycle,
 * load-failure, login-state, account-change and title-bar callbacks carry logic.
 */
public class NetWorkHallNew extends LinearLayout implements DataReceiver, Component, ComponentContainer, NetWorkHallBrowser.PageLoadFailListener, AccountChangeListener, PageInflateListener, H5Component, NetWorkHallBrowser.RefreshTitleBarListener, ContainerComponent {

    /**
     * Android 展示网上营业厅界面
     */
    public static final String NETWORK_HALL = "1";
    public static final String NETWORK_MALL = "2";
    /**
     * init passes whichever of these two page ids matches the tag into JsContract.ContractContext.
     */
    public static final int NETWORK_HALL_PAGEID = 3472;
    public static final int NETWORK_MALL_PAGEID = 3479;
    /**
     * Values of pageStatus; notifyAccountChanged loads an account URL only while the page is
     * ON_BACKGROUND.
     */
    public static final int PAGE_UN_INIT = -1;
    public static final int ON_FINISHINFLATE = 0;
    public static final int ON_FORGROUND = 1;
    public static final int ON_BACKGROUND = 2;
    //本页面的网页
    public NetWorkHallBrowser HallBrowser;
    // 页面当前状态
    public int pageStatus = PAGE_UN_INIT;
    /**
     * Message codes handled by MyHandler: 0 reloads loadUrl, 1 runs the unread-message script URL.
     */
    public static final int LOAD_LOGIN_ULR = 0;
    //刷新未读消息数的Url
    public static final int LOAD_REFRESH_MSG_NUM_URL = 1;
    //登录账号
    public String preHQAccount = "";
    /**
     * Empty whenever the user was not logged in at the last loadUrl, because the trading account
     * is only read when logged in.
     */
    public String preWeituoAccount = "";
    //存放后面要执行的JS代码
    public String needLoadJSCode;
    /**
     * A javascript: URL, so loading it calls getUserMessageNum() inside the current page instead
     * of navigating.
     */
    public String URL_REFRESH_MSG_NUM = "javascript:getUserMessageNum()";
    /**
     * 标题栏
     */
    public TitleStruct mTitleBarStruct;
    //标志页面是否加载失败
    public boolean failLoad = false;
    //用于主处理线程
    public MyHandler handler;
    public JsContract.ContractContext mJsContractParams;
    public JsContract mJsContract;
    //默认登录状态标记
    public boolean preLoginState = false;
    /**
     * False until the first loadUrl; onLoginStateChange resets it to false on logout, so the next
     * loadUrl takes the first-load branch again.
     */
    public boolean isLoad = false;
    public String loadUrl;
    public String mTitle;
    public String hostUrl;
    //计算load完成次数
    public int loadCount;
    public boolean isNeedRefreshMsgNum;

    /**
     * Setup is deferred to onFinishInflate, because init looks up the child web view, which exists
     * only after inflation.
     */
    public NetWorkHallNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * description 初始化htmlURL
     */
    private void init() {
        // A null tag or any string other than "1" selects the mall URL and page id.
        int pageId = NETWORK_HALL_PAGEID;
        //获取界面数据
        if (NETWORK_HALL.equals((String) getTag())) {
            //tab为网上交易
            loadUrl = getResources().getString(R.string.url_network_hall);
            pageId = NETWORK_HALL_PAGEID;
        } else {
            //tab为网上商城
            loadUrl = getResources().getString(R.string.url_network_mall);
            pageId = NETWORK_MALL_PAGEID;
        }
        hostUrl = getResources().getString(R.string.url_nethall_host);
        // The inflated layout must contain a NetWorkHallBrowser with id webview, or the listener
        // calls below fail.
        HallBrowser = (NetWorkHallBrowser) findViewById(R.id.webview);
        HallBrowser.setOnFailedToLoadUrlListener(this);
        HallBrowser.setOnBrowserLoadFinished(this);
        // The handler binds to the looper of the thread running init (the inflating UI thread), so
        // queued loads run there.
        handler = new MyHandler();
        mJsContractParams = new JsContract.ContractContext(getContext(), HallBrowser, hostUrl, pageId);
        mJsContract = new JsContract(mJsContractParams);
        mJsContract.setOnWeituoLoginStateChangeListener(this);
        // Page JavaScript reaches mJsContract under the name "demo".
        HallBrowser.addJavascriptInterface(mJsContract, "demo");
        //把当前页面加入页面管理
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.addAccountH5Comps(this);
        }

        //设置WebViewDebug模式
        if (Build.VERSION.SDK_INT > 18) {
            ApplicationInfo info = getContext().getApplicationInfo();
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        loadCount = 0;
        HallBrowser.setRefreshTitleBarListener(this);
        ((AndroidAppFrame) AppContext.getInstance()).addAppExitListener(this);

        isNeedRefreshMsgNum = getResources().getBoolean(R.bool.is_network_hall_new_page_need_refresh_msg_num);
    }

    /**
     * Returns null for null or empty input and when encoding throws; the bytes come from the
     * platform default charset.
     */
    private String strToBase64(String key) {
        if (!"".equals(key) && key != null) {
            //匹配android自带的base64算法
            try {
                return Base64Weituo.encodeToString(key.getBytes(), 0);
            } catch (Exception e) {
                Logger2.error("APP PUBLIC KEY GET ERROR", e.toString());
            }
        }
        return null;
    }

    /**
     * description 加载URL过程
     */
    public void loadUrl() {
        // HallBrowser is null before onFinishInflate and after onRemove, and nothing is loaded
        // then.
        if (HallBrowser == null) {
            return;
        }

        String HQUserId = MiddlewareProxy.getUserId();
        String weituoAccount = "";

        //判断交易账号是否为空
        if (TextUtils.isEmpty(HQUserId)) {
            // A null user id becomes "" so the equals comparison below cannot throw.
            HQUserId = "";
        }
        boolean isLogin = LoginStateChecker.isLoggedIn();
        if (isLogin) {
            weituoAccount = TransAutoReloginManager.getInstance(getContext()).getWeiTuoAccount();
        }
        // First call: record the baseline account, trading account and login state, load the page
        // and skip all comparisons.
        if (!isLoad) {
            isLoad = true;
            preHQAccount = HQUserId;
            preWeituoAccount = weituoAccount;
            preLoginState = isLogin;
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
            return;
        }
        //刷新未读消息数
        if (isNeedRefreshMsgNum) {
            // Queued before any reload message, so the handler runs the message-count script first
            // and the full reload afterwards.
            handler.sendEmptyMessage(LOAD_REFRESH_MSG_NUM_URL);
        }
        // Only the first matching cause in this chain queues a reload; for example, with the same
        // login state and user agent and the user id changing from "A" to "B", a single
        // LOAD_LOGIN_ULR is sent.
        if (isLogin != preLoginState) {
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
            preLoginState = isLogin;
        } else if (!HallBrowser.getSettings().getUserAgentString().contains(HexinUtils.getHexinUA(getContext()))) {//判断是否包含HexinUA
            HallBrowser.updateUserAgent();
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
        } else if (!HQUserId.equals(preHQAccount)) {
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
        } else if (!weituoAccount.equals(preWeituoAccount)) {
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
        }
        // The baseline follows the latest values after every comparison, so each change triggers
        // only one reload.
        preHQAccount = HQUserId;
        preWeituoAccount = weituoAccount;

        //页面加载失败时刷新页面
        if (failLoad) {
            // The failure flag set by onPageLoadFail is consumed here, which can queue a second
            // reload in the same call.
            failLoad = false;
            handler.sendEmptyMessage(LOAD_LOGIN_ULR);
        }
    }

    /**
     * 需要登录处理
     */
    public void needTransactionLogin(RuntimeParam value) {
        // tofront opens the login page; after login, the follow-up action goes to frame 5040 for
        // the hall tag or 5041 otherwise and carries value.
        EQGotoFrameAction tofront = new EQGotoFrameAction(1, getContext().getResources().getInteger(R.integer.weituo_login_hall_page_id));
        int loginAfterJumpFrameId = 5040;//默认是网上交易
        Object tag = getTag();
        if (tag != null && tag instanceof String && NETWORK_HALL.equals(tag)) {//网上交易
            loginAfterJumpFrameId = 5040;
        } else {
            loginAfterJumpFrameId = 5041;//网上商城
        }
        EQGotoFrameAction action = new EQGotoFrameAction(1, loginAfterJumpFrameId);
        action.setTabIndex(0);
        action.setParam(value);
        // 登录后调整第三方才进行页面跳转
        EQGotoParam param = new EQGotoParam(53, action);
        // 设置回调
        MiddlewareProxy.getmRuntimeDataManager().setWeiTuoJumpPageAction(action);
        tofront.setParam(param);

        tofront.setRuningInUIThread(true);
        MiddlewareProxy.executorAction(tofront);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Status is set before init so it reflects inflation even while setup runs.
        pageStatus = ON_FINISHINFLATE;
        init();
    }

    @Override
    public void onBackground() {
        // Leaving the page resets the shared title bar that onForeground attached the browser to.
        pageStatus = ON_BACKGROUND;
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().resetTitleBar();
        }
    }

    /**
     * description 切换到前台
     */
    @Override
    public void onForeground() {
        pageStatus = ON_FORGROUND;
        // Reload checks run before the browser is attached to the title bar.
        loadUrl();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(HallBrowser);
        }
    }

    public void removeCookie(WebView webView) {
        if (webView == null) {
            return;
        }
        // CookieManager is an app-wide singleton, so this clears every cookie in the app, not only
        // this web view's; the final sync writes the removal to storage.
        CookieSyncManager.createInstance(webView.getContext());  //Create a singleton CookieSyncManager within a context
        CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
        cookieManager.setAcceptCookie(true);  // Enables the application to control the cookies
        cookieManager.removeSessionCookie();// Removes all session cookies, which are cookies without an expiration date
        cookieManager.removeAllCookie();// Removes all cookies.
        CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // The isLoad guard in loadUrl means a repeated call here reloads only if account, login or
        // user agent state changed.
        loadUrl();
    }

    @Override
    public void onLoadFinished(String url, String dataJson) {
        // Because the code is cleared only at an even count, a code set after the previous one was
        // cleared runs on two consecutive load finishes: with loadCount at 2 it is injected at 3
        // and kept, then injected at 4 and cleared.
        if (needLoadJSCode != null) {
            loadCount++;
            HallBrowser.loadUrl(needLoadJSCode);
            //清除只能执行两次
            if (loadCount % 2 == 0) {
                needLoadJSCode = null;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_LOGIN_ULR:
                    if (HallBrowser != null) {
                        HallBrowser.loadCustomerUrl(loadUrl);
                    }
                    break;
                case LOAD_REFRESH_MSG_NUM_URL:
                    if (HallBrowser != null) {
                        HallBrowser.loadCustomerUrl(URL_REFRESH_MSG_NUM);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int OnNotifyProcess(String notifyText) {
        return 0;
    }

    @Override
    public void onRemove() {
        // Order matters: the listener is removed and cache and cookies cleared before destroy, and
        // the field is nulled so later loadUrl and handler calls do nothing; a second call skips
        // this block.
        if (HallBrowser != null) {
            HallBrowser.removeRefreshTitleBarListener();
            if (getContext().getResources().getBoolean(R.bool.network_hall_new_need_clear_cookie)) {
                HallBrowser.clearCache(true);
                removeCookie(HallBrowser);
            }
            HallBrowser.destroy();
            HallBrowser = null;
        }
        //把当前页面移除页面管理
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.removeAccountH5Comps(this);
        }
    }

    @Override
    public boolean getBottomVisiable() {
        // Always keeps the bottom bar visible for this page.
        return true;
    }


    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam value) {

    }

    /**
     * description APP退出监听
     */
    @Override
    public void onAppExit() {
        // App exit runs the same teardown as page removal.
        onRemove();
    }

    /**
     * 处理当前页面跳转登录
     *
     */
    @Override
    public void notifyAccountChanged(String url, boolean changed) {
        // The URL is loaded only if valid and the page is in the background; calls from other
        // threads are posted to the UI thread. Cookie removal below runs right away on the calling
        // thread, so a posted load runs after it, while a main-thread load runs before it.
        if (URLUtil.isValidUrl(url) && pageStatus == ON_BACKGROUND) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                post(() -> WebViewUtils.loadAccountUrl(HallBrowser, url));
            } else {
                WebViewUtils.loadAccountUrl(HallBrowser, url);
            }
        }
        // 跳转到当前页面清除Cookie
        removeCookie(HallBrowser);
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call replaces mTitleBarStruct with a hidden title, which refreshTitleBar then
        // builds from.
        mTitleBarStruct = new TitleStruct();
        mTitleBarStruct.setVisible(false);
        return mTitleBarStruct;
    }

    @Override
    public void onPageLoadFail() {
        // Read by the next loadUrl that gets past the first-load branch.
        failLoad = true;
    }

    public NetWorkHallNew(Context context) {
        super(context);
    }

    /**
     * 处理登录状态变化
     */
    @Override
    public void onLoginStateChange(boolean isLogin) {
        // On logout isLoad becomes false, forcing a first-load reload next time; on login
        // preLoginState is already true, so login alone no longer counts as a change in loadUrl.
        preLoginState = isLogin;
        isLoad = isLogin;
    }

    /**
     * The title is resolved once and cached in mTitle; the centre label is a single-line,
     * wrap-width marquee that repeats forever (limit -1), and the cast assumes the builder gave it
     * LinearLayout parameters.
     */
    public TitleStruct createNormalTitleStruct() {
        mTitleBarStruct = new TitleStruct();
        if (mTitle == null) {
            if (NETWORK_HALL.equals(getTag())) {
                mTitle = getResources().getString(R.string.network_hall_new_hall_title);
            } else {
                mTitle = getResources().getString(R.string.network_hall_new_mall_title);
            }
        }
        TextView title = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), mTitle);
        LinearLayout.LayoutParams lp = (LayoutParams) title.getLayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        title.setLayoutParams(lp);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setMarqueeRepeatLimit(-1);
        title.setSingleLine(true);
        mTitleBarStruct.setCenterView(title);
        if (HallBrowser != null) {
            View leftTitleView = HallBrowser.getTitleBarLeft();
            if (leftTitleView != null) {
                mTitleBarStruct.setLeftView(leftTitleView);
            }
        }
        return mTitleBarStruct;
    }

    @Override
    public void refreshTitleBar() {
        // Rebuilds the bar from whichever struct getTitleStruct or createNormalTitleStruct stored
        // last, and lets the browser show or hide its close control on it.
        if (MiddlewareProxy.getTitleBar() != null && mTitleBarStruct != null) {
            View titleBarView = MiddlewareProxy.getTitleBar().buildTitleBarView(mTitleBarStruct);
            if (HallBrowser != null) {
                HallBrowser.showOrHideCloseOnTitleBar(titleBarView);
            }
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
}
