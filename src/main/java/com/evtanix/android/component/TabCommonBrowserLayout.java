/*
 * Hosts a tab-page WebView (TabBrower) under a header container that shows a pull-to-refresh
 * loading view while the browser reports loading. parseRuntimeParam takes the URL, stock info and
 * statistics id from a BrowserParam and loads the page. onForeground re-themes the page if the app
 * theme changed since the last check, reloads the current URL and starts a display timer.
 * onBackground reports that timer as a statistics event. mCurrentTheme records the theme the
 * header and user agent were last styled for, and each entry compares it with ThemeManager.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.TabBrower;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BrowserParam;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.WebViewLoadProgressListener;

public class TabCommonBrowserLayout extends RelativeLayout implements Component, WebViewLoadProgressListener {

	/**
	 * TabBrower
	 */
	public TabBrower mBrowser;
	/**
	 * 当前加载的url
	 */
	public String mCurrentLoadUrl = null;

	/**
	 * Theme the header and user agent were last styled for; initWebViewTheme needs the old value,
	 * so it is updated only after that call.
	 */
	public int mCurrentTheme = ThemeManager.getCurrentTheme();

	public LinearLayout mHeaderLayout;
	/**
	 * 头部加载视图
	 */
	public View mHeaderLoadIngView;
	/**
	 * 页面中是否在刷新中
	 */
	public boolean mIsFreshIng = false;

	/**
	 * 个股信息
	 */
	public EQBasicStockInfo mStockInfo;

	/**
	 * 统计辅助
	 */
	public String mTabCbasId;

	// 统计用的时间相关
	/**
	 * mShowTimeStart起始时间
	 */
	public long mShowTimeStart = 0;

	/**
	 * 最小高度
	 */
	public int mMinHeight = 0;

	public TabCommonBrowserLayout(Context context) {
		super(context);
	}

	public TabCommonBrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 添加头部
	 */
	private void addHeaderLoadingView() {
		// Adds the loading view only while the header container is empty, so repeated refresh
		// notices never add it twice.
		if (mHeaderLoadIngView != null && mHeaderLayout != null && mHeaderLayout.getChildCount() <= 0) {
			mHeaderLayout.addView(mHeaderLoadIngView);
		}
	}

	private void createLoadingView() {
		// Inflated without a parent; it is attached to the header container only while a refresh
		// is shown.
		mHeaderLoadIngView = View.inflate(getContext(), R.layout.view_pull_progressbar, null);
		initBaseTheme();
	}

	/**
	 * Builds the user-agent theme token, e.g. theme 1 gives "hxtheme/1".
	 */
	private String getUAThemeStr(int theme) {
		StringBuffer sb = new StringBuffer();
		sb.append("hxtheme").append("/").append(theme);
		return sb.toString();
	}

	/**
	 * 设置headview的主题，可复用
	 */
	private void initBaseTheme() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		if (mHeaderLoadIngView != null) {
			initLoadingViewTheme(mHeaderLoadIngView, textColor);
		}
	}

	private void initBaseView() {
		createLoadingView();
		mHeaderLayout = (LinearLayout) this.findViewById(R.id.headerview);
	}

	private void initLoadingViewTheme(View headerView, int textColor) {
		((TextView) headerView.findViewById(R.id.pull_to_refresh_text)).setTextColor(textColor);
		((TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at)).setTextColor(textColor);

		ProgressBar pb = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		// A horizontal ClipDrawable anchored left reveals the solid text colour in proportion to
		// the progress level, so the bar matches the header text.
		ClipDrawable d = new ClipDrawable(new ColorDrawable(textColor), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		pb.setProgressDrawable(d);

		// The bottom divider takes the list-divider colour and is forced visible each time the
		// theme is applied.
		View bot = headerView.findViewById(R.id.pull_to_refresh_bottom_divider);
		bot.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
		bot.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除头部加载
	 */
	private void removeHeaderLoadingView() {
		// Removes only while the container has children, so completing a refresh that never
		// started does nothing.
		if (mHeaderLoadIngView != null && mHeaderLayout != null && mHeaderLayout.getChildCount() > 0) {
			mHeaderLayout.removeView(mHeaderLoadIngView);
		}
	}

	/**
	 * 上报页面显示时长
	 */
	private void sendStopTimeTJ() {
		long viewEndTime = System.currentTimeMillis();
		// Milliseconds since onForeground; nothing is sent if the start time is still 0, the
		// difference is not positive, or there is no stock info.
		long viewShowTime = viewEndTime - mShowTimeStart;
		if (mShowTimeStart > 0 && viewShowTime > 0 && mStockInfo != null) {
			// Joins id, market, code and duration with dots, writing missing parts as "null"; e.g.
			// id "t1", market "m", empty code and 1500 ms give "t1.m.null.1500".
			StringBuffer sb = new StringBuffer();
			sb.append(mTabCbasId == null ? "null" : mTabCbasId);
			sb.append(".");
			sb.append(TextUtils.isEmpty(mStockInfo.mMarket) ? "null" : mStockInfo.mMarket);
			sb.append(".");
			sb.append(TextUtils.isEmpty(mStockInfo.mStockCode) ? "null" : mStockInfo.mStockCode);
			sb.append(".");
			sb.append(viewShowTime);
			StatUtils.logEventCode31(sb.toString());
		}
	}

	public String getErrorUrl() {
		int strId = R.string.webview_tab_requesterror_url;
		// Theme 0 gets the day error page; every other theme value gets the night one.
		if (ThemeManager.getCurrentTheme() != 0) {
			strId = R.string.webview_tab_requesterror_url_night;
		}
		return getResources().getString(strId);
	}

	/**
	 * 返回设置的最小高度
	 * 
	 * @return
	 */
	public int getMinHeight() {
		return this.mMinHeight;
	}

	/**
	 * 初始化样式
	 */
	public void initTheme() {
		// 全局背景色
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		initBaseTheme();
	}

	/**
	 * 将UA中的主题标识替换为当前主题
	 */
	public void initWebViewTheme() {
		// Skipped until a URL has been set and while the browser exists; the token swap relies on
		// mCurrentTheme still holding the old theme.
		if (mCurrentLoadUrl != null && mBrowser != null) {
			WebSettings settings = mBrowser.getSettings();
			settings.setSavePassword(false);
			String userAgent = settings.getUserAgentString();
			if (userAgent != null) {
				// Swaps the old theme token for the current one, e.g. "hxtheme/0" becomes
				// "hxtheme/1" when going from theme 0 to 1; a user agent without the old token is
				// left unchanged.
				settings.setUserAgentString(userAgent.replace(getUAThemeStr(mCurrentTheme),
						getUAThemeStr(ThemeManager.getCurrentTheme())));
			}
		}
	}

	/**
	 * 是否在刷新中
	 * 
	 * @return
	 */
	public boolean isRefreshIng() {
		return mIsFreshIng;
	}

	/**
	 * 加载url
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		if (mBrowser != null && url != null) {
			// Stores the URL before loading so reloadCurrentUrl can reuse it; a null URL or
			// missing browser changes nothing.
			mCurrentLoadUrl = url;
			mBrowser.loadUrl(mCurrentLoadUrl);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void notifyDismissProgressBar() {
		// Called by the browser when loading ends; hides the loading view only if a refresh is
		// shown.
		if (isRefreshIng()) {
			setRefreshComplete();
		}
	}

	@Override
	public void notifyProgress(int pageProgress) {

	}

	@Override
	public void notifyShowProgressBar() {
		// Called when loading starts; the flag check keeps a second start notice from re-adding
		// the header.
		if (!mIsFreshIng) {
			setRefreshIng();
		}
	}

	@Override
	public int OnNotifyProcess(String paraString) {
		return 0;
	}

	@Override
	public void onActivity() {
		mBrowser.reSetWebViewHeight(0);
	}

	@Override
	public void onBackground() {
		// Leaving the page resets the shared title bar, switches the keyboard to pan mode, clears
		// any refresh header and reports how long the page was shown.
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().resetTitleBar();
		}
		setInputMethod(false);
		if (isRefreshIng()) {
			setRefreshComplete();
		}
		sendStopTimeTJ();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initBaseView();
		initTheme();
		mCurrentTheme = ThemeManager.getCurrentTheme();
		mBrowser = (TabBrower) findViewById(R.id.browserlist);
		// Load start and end come back here through notifyShowProgressBar and
		// notifyDismissProgressBar.
		mBrowser.setOnWebViewLoadProgressListener(this);
		// On API 16 and below, removes the JavaScript interfaces that the system WebView registers
		// under these names, so pages cannot reach them.
		if (Build.VERSION.SDK_INT <= 16) {
			mBrowser.removeJavascriptInterface("searchBoxJavaBridge_");
			mBrowser.removeJavascriptInterface("accessibility");
			mBrowser.removeJavascriptInterface("accessibilityTraversal");
		}
		// Keeps the layout's minimum height so getMinHeight reports it before setMinHeight is
		// called.
		mMinHeight = this.getSuggestedMinimumHeight();
	}

	@Override
	public void onForeground() {
		// 首先check皮肤
		if (mCurrentTheme != ThemeManager.getCurrentTheme()) {
			initTheme();
			initWebViewTheme();

			
			mCurrentTheme = ThemeManager.getCurrentTheme();
		}
		// Reloads on every entry; a loaded error page is replaced by the error page of the current
		// theme.
		this.reloadCurrentUrl();
		mCurrentTheme = ThemeManager.getCurrentTheme();
		if (MiddlewareProxy.getTitleBar() != null) {
			// Attaches the browser to the shared title bar, which onBackground resets.
			MiddlewareProxy.getTitleBar().attachBrowser(mBrowser);
		}
		this.setInputMethod(true);
		// Start time read by sendStopTimeTJ when the page goes to background.
		mShowTimeStart = System.currentTimeMillis();

	}

	@Override
	public void onPageFinishInflate(HXUIController controler) {

	}

	@Override
	public void onPageFinished() {
	}

	@Override
	public void onRemove() {
		if (mBrowser != null) {
			// Clears the listener before destroy; the field is then dropped so guarded calls such
			// as loadUrl do nothing.
			mBrowser.setLoadFinishedListener(null);
			mBrowser.destroy();
			mBrowser = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramEntity) {
		// Cleared first, so a parameter without a URL leaves nothing for onForeground to reload.
		mCurrentLoadUrl = null;
		if (paramEntity == null) {
			return;
		}
		// Only this value type carries a BrowserParam; loadUrlCookie runs before the page load
		// below.
		if (paramEntity.getValueType() == 54) {
			// 加载url cookie
			AppNetOperationManager.getInstance().loadUrlCookie();
			Object value = paramEntity.getValue();
			if (value instanceof BrowserParam) {
				BrowserParam param = (BrowserParam) value;
				// 加载url string
				mCurrentLoadUrl = param.url;
				// 设置个股信息
				mStockInfo = param.stockInfo;
				// 统计id
				mTabCbasId = param.cbasId;
				if (mCurrentLoadUrl != null) {

					// 首次check皮肤
					if (mCurrentTheme != ThemeManager.getCurrentTheme()) {
						initTheme();

						initWebViewTheme();
						mCurrentTheme = ThemeManager.getCurrentTheme();
					}
					loadUrl(mCurrentLoadUrl);
				}

			}
		}
		// Runs for every non-null parameter, including ones of another value type.
		mBrowser.setLoadFinishedListener(mBrowser);
	}

	public void reloadCurrentUrl() {
		if (mCurrentLoadUrl != null) {
			// A URL containing the marker is a previously loaded error page; loadUrl then stores
			// the theme's error URL as the current URL.
			if (mCurrentLoadUrl.indexOf(ERROR_URL_KEY) != -1) {
				String errorUrl = this.getErrorUrl();
				loadUrl(errorUrl);
			} else {
				loadUrl(mCurrentLoadUrl);
			}
		}
	}

	public void setInputMethod(boolean isShow) {
		Activity activity = MiddlewareProxy.getActivity();
		if (activity != null && activity.getWindow() != null) {
			// While shown, the keyboard starts hidden and the window resizes for it; in background
			// the window pans instead.
			if (isShow) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} else {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}

	}

	/**
	 * 设置最小高度
	 * 
	 * @param minHeight
	 */
	public void setMinHeight(int minHeight) {
		this.mMinHeight = minHeight;
		// Keeps the field and the view's own minimum height in step.
		this.setMinimumHeight(minHeight);
	}

	/**
	 * 下拉刷新，设置刷新完成
	 */
	public void setRefreshComplete() {
		removeHeaderLoadingView();
		mIsFreshIng = false;
	}

	/**
	 * 下拉刷新，设置刷新ING
	 */
	public void setRefreshIng() {
		mIsFreshIng = true;
		addHeaderLoadingView();
	}

	@Override
	public void unlock() {

	}

	/**
	 * Marker that reloadCurrentUrl looks for in the current URL to recognise an error page.
	 */
	public final String ERROR_URL_KEY = "webview_tab_request_error";


}
