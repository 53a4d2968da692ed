/*
 * Embeds a web view as a page component: it loads a configured URL, keeps the title bar and a
 * share button in step with the page, and clears web state when removed. parseRuntimeParam fills
 * loadUrl and the display flags. onPageFinishInflate wires the browser and its callbacks.
 * onForeground loads the page if it has not loaded yet or the last load failed. Load callbacks
 * then update the title and the share button's visibility. onRemove tears the browser down and
 * wipes every cookie. A static helper routes jump URLs, either to a login activity or to a browser
 * frame, and reports statistics first.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.supprtthirdqs.commoninterface.JsContract;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AccountChangeListener;
import unnamed.LoginStateChecker;
import unnamed.RuntimeParam;
import unnamed.ShareBrowserEntity;
import unnamed.StatisticsUtil;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;
import unnamed.UrlCallback;

public class CommonBrowserInteractive extends LinearLayout implements Component,
		ComponentContainer, NetWorkHallBrowser.PageLoadFailListener,
		AccountChangeListener, View.OnClickListener, UrlCallback {
	public NetWorkHallBrowser browser;
	public String loadUrl;
	public String urlDomain;
	/**
	 * Set by onPageLoadFail and cleared before each load, so a failed page is retried on the next
	 * onForeground.
	 */
	public boolean failLoad = false;
	/**
	 * Becomes true once loadUrl() has started a load, even if the load later fails.
	 */
	public boolean isLoad = false;
	// 浏览器加载后页面标题
	public String title = "";

	public String shareContent = "";

	/*** 默認不顯示title */
	public boolean isShowTitle = false;

	/*** 默認不顯示share */
	public boolean isShowShare = false;

	/*** 默認刷新title */
	public boolean isRefreshTitle = true;

	public ImageView mShareTx;

	public JsContract.ContractContext mJsContractParams;

	public JsContract mJsContract;

	public View mCollectShareBanner;

	public CommonBrowserInteractive(Context context) {
		super(context);
	}

	public CommonBrowserInteractive(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonBrowserInteractive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onBackground() {
	}

	private void initDatas() {
		// Overwrites loadUrl with the resource URL, so a URL given by parseRuntimeParam survives
		// only if it arrives after inflation.
		loadUrl = this.getResources().getString(R.string.webview_requesterror_url);
		mJsContractParams = new JsContract.ContractContext(getContext(), browser, null, 0);
		mJsContract = new JsContract(mJsContractParams);
		// Page scripts reach mJsContract through the global name "MyWebView".
		browser.addJavascriptInterface(mJsContract, "MyWebView");
	}

	private void initViews() {
		// Must run before initDatas, which passes this browser into the JS contract and registers
		// the interface on it.
		browser = (NetWorkHallBrowser) findViewById(R.id.webview);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote web-content debugging is switched on only for debuggable builds.
			boolean flag = (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			if (flag) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		browser.setOnFailedToLoadUrlListener(this);

		browser.setOnBrowserLoadFinished(this);

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Hardware layers are used on API 16 and up and on 11 to 13; API 14 and 15 keep the
		// default layer type.
		if (currentapiVersion >= 16) {
			browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (currentapiVersion >= 11 && currentapiVersion < 14) {
			browser.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		mCollectShareBanner = findViewById(R.id.share_collect_banner);
		mShareTx = (ImageView) TitleBarViewBuilder.buildImageView(this.getContext(), R.drawable.weixin_share);
		mShareTx.setOnClickListener(this);
		// Stays hidden until onLoadFinished shows it, and only when sharing is enabled.
		mShareTx.setVisibility(View.GONE);
	}

	private void initTheme(){

	}
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		// With the title off, the whole title bar is hidden; the share view is attached only when
		// both the title and sharing are on.
		if(isShowTitle){	
				String titleStr = TextUtils.isEmpty(title) ? "" 
						: title;
				ts.setTitle(titleStr);
				if(isShowShare){
					ts.setRightView(mShareTx);
				}
		}else{
			ts.setVisible(false);
		}
		return ts;
	}

	@Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
	public void onPageFinishInflate(HXUIController controller) {
		initViews();
		initDatas();
		initTheme();
	}

    @Override
	public void onForeground() {
		// A page that loaded successfully is not reloaded on later foregrounds; only a first visit
		// or a failed load triggers loadUrl().
		if (!isLoad || failLoad) {
			loadUrl();
		}
	}

	/**
	 * 加载url
	 */
	private void loadUrl() {
		if (browser == null) {
			return;
		}
		failLoad = false;
		browser.loadCustomerUrl(loadUrl);
		isLoad = true;
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		if (browser != null) {
			// The page's logout() script is run before the cache is cleared and the browser
			// destroyed; the field is nulled so later loadUrl and callBackUrl calls become no-ops.
			browser.loadUrl("javascript:logout()");
			browser.clearCache(true);
			browser.destroy();
			browser = null;
		}

		removeCookie();
	}

	/**
	 * 移除cookie信息
	 */
	public void removeCookie() {
		// createInstance must come before CookieSyncManager.getInstance(), which throws if no
		// instance exists.
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// Only value type 35 is read; a String is taken as a URL and passed through
			// verifyUrlContent, and a ShareBrowserEntity supplies several fields at once.
			if (param.getValueType() == 35) {
				if (param.getValue() instanceof String ) {
					String url = verifyUrlContent((String)param.getValue());
					if(!TextUtils.isEmpty(url)){
						loadUrl = url;
					}
				}else if( param.getValue() instanceof ShareBrowserEntity ){
					ShareBrowserEntity entry = (ShareBrowserEntity)param.getValue();
					if(!TextUtils.isEmpty(entry.title)){
						title = entry.title;
					}
					if(!TextUtils.isEmpty(entry.url)){
						loadUrl = entry.url;
					}
					if(!TextUtils.isEmpty(entry.shareContent)){
						shareContent = entry.shareContent;
					}
					// Unlike the text fields, the three flags are always copied, even when the
					// entity leaves them false.
					isShowShare = entry.showShare;
					isShowTitle = entry.showTitle;
					isRefreshTitle = entry.refreshTitle;
				}
			}
		}
	}
	
	/**去掉url中的title=no参数，并隐藏标题
	 * @param loadUrl2
	 * @return
	 */
	public String verifyUrlContent(String loadUrl2){
		if(TextUtils.isEmpty(loadUrl2)){
			return null;
		}
		
		// Example: "a?title=no&b=1" becomes "a?b=1" by dropping "title=no&"; "a?b=1&title=no"
		// becomes "a?b=1" by dropping the leading '&' with the token. Only the last occurrence is
		// removed, and the title is hidden as a side effect.
		if( loadUrl2.contains("title=no") ){
			int indexTitle = loadUrl2.lastIndexOf("title=no");
			int endIndex = indexTitle + 8;
			int startIndex = indexTitle - 1;
			if (loadUrl2.charAt(startIndex) == '?' && endIndex < loadUrl2.length()
					&& loadUrl2.charAt(endIndex) == '&') {
				startIndex = indexTitle;
				endIndex++;
			}
			String url = loadUrl2.substring(0, startIndex) + loadUrl2.substring(endIndex);
			isShowTitle = false;
			return url;
		}
		
		return loadUrl2;
	}
	
	/**
	 * 当用户刷新title处理
	 */
	public void refreshTitleBar(){
		// Only the live title bar is updated here; getTitleStruct builds the title struct
		// separately.
		if(isShowTitle && isRefreshTitle){
			TitleBar titleBar = MiddlewareProxy.getTitleBar();
			if(titleBar != null){
				String titleStr = TextUtils.isEmpty(title) ? "" 
						: title;
				titleBar.setTitle(titleStr); 
				TitleBarHelper.limitTitleWidth(titleBar);
			}
		}
	}
	

	@Override
	public void onPageLoadFail() {
		failLoad = true;
		//当页面加载失败的时候，需要处理分享按钮
		if(isShowShare&& mShareTx.getVisibility() == VISIBLE){
			// INVISIBLE rather than GONE keeps the button's space in the title bar; onLoadFinished
			// makes it visible again.
			mShareTx.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void callBackUrl(String loadUrl) {
		// Reloads only when user info exists and isMtUser() is false; a successful reload also
		// resets failLoad.
		if (browser != null && isHqLogin()) {
			failLoad = false;
			browser.loadCustomerUrl(loadUrl);
		}
	}

	private boolean isHqLogin() {
		UserInfo info = MiddlewareProxy.getUserInfo();
		return info != null && !info.isMtUser();
	}

	/**
	 * 创建分享浏览器的配置信息
	 */
	public static ShareBrowserEntity createShareCommonBrowserEnity(String title, String url, String shareContent,
			boolean isShowTitle, boolean isShowShare, boolean isRefreshTitle) {
		ShareBrowserEntity entry = new  ShareBrowserEntity();
		entry.title = title;
		entry.showTitle = isShowTitle;
		entry.shareContent = shareContent;
		entry.url = url;
		entry.showShare = isShowShare;
		entry.refreshTitle = isRefreshTitle;
		return entry;
	}

	/**
	 * 网页跳转统一逻辑处理
	 * 
	 * @param jumpUrl
	 *            跳转连接
	 * @return true拦截掉， false 不拦截请执行后续操作
	 */
	public static boolean hanldeCommonBrowserJump(String jumpUrl) {
		//需要从url 中获取两个参数 bcode 和 bname， 传递给客户端用于统计  
		if(jumpUrl.contains("bcode")){
			// The text after the first '?' is split into pairs; with no '?', the whole URL is
			// used. For "p?bcode=12&bname=ab", bcode is "12" and bname is "ab". Any pair
			// containing "bcode" is checked before "bname".
			String[] parts = jumpUrl.split("\\?");
			String url = parts[parts.length > 1 ? 1 : 0] ;
			String[] params = url.split("&") ;
			String bcode = "" , bname = "" ;
			for(String param : params ){
				String[] kv = param.split("=") ;
				if(param.contains("bcode")){
					bcode = kv.length > 1 ? kv[1] : "" ;
				}else if(param.contains("bname")){
					bname = kv.length > 1 ? kv[1] : "" ;
				}
			}
			StatisticsUtil.reportEventWithExtra(HexinApplication.getHxApplication()
					.getApplicationContext(),bcode,bname,"");
		}
		
		if (jumpUrl.contains("title=no")) {
			//判断未登录的情况。
			if(jumpUrl.contains("needhq=yes")&&!LoginStateChecker.isLoggedIn()){
				EQGotoActivityAction eqGoto = new EQGotoActivityAction(
						1, 0, false);
				MiddlewareProxy.executorAction(eqGoto);
			}else{
				EQGotoFrameAction _frameAction = new EQGotoFrameAction(
						1,
						3894);
				_frameAction.setAddToStackDirect(true);
				// The full jumpUrl, still holding "title=no", is passed as a type 35 parameter,
				// the same type parseRuntimeParam accepts.
				EQGotoParam param = new EQGotoParam(35, jumpUrl);
				_frameAction.setParam(param);
				MiddlewareProxy.executorAction(_frameAction);
			}
			
			// Returning true tells the caller the jump was handled; URLs without "title=no" are
			// left to the caller, though statistics may already have been reported.
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onLoadFinished(String title, String url) {
		this.title = title;
		refreshTitleBar();
		if(isShowShare && mShareTx.getVisibility() != VISIBLE){
			mShareTx.setVisibility(VISIBLE);
		}
	}

    @Override
    public void onClick(View v) {
        // The configured loadUrl is shared, not the URL of the page currently shown.
        MiddlewareProxy.handleWebShareAllSocail(getContext(), title, shareContent, null, loadUrl, null, "commonBrowser");
    }
}
