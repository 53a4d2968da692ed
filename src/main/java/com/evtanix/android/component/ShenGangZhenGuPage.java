/*
 * Shows a web page in a Browser taken from the inflated layout, with a custom title bar, inside
 * the app's component lifecycle. onFinishInflate finds the browser, banner and line views, applies
 * theme colours and registers this page for page-start, title-refresh and title-load events.
 * parseRuntimeParam takes the URL from the runtime value and loads it, so it needs the browser
 * that inflation provides. createTitleStruct builds the title bar from mTitle, a font-setting
 * button and the browser's left view; onTitleLoad and refreshTitleBar push it to the global title
 * bar. Foreground and background switch the soft-input mode and title bar state, and the remove
 * callbacks tear the browser down.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;

import unnamed.CommonBrowserEntity;
import unnamed.RuntimeParam;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;
import unnamed.SourceCallBack;

public class ShenGangZhenGuPage extends RelativeLayout implements Component, ComponentContainer, Browser.OnPageStartListener, Browser.OnRefreshTitleBarListener, Browser.OnPageTitleLoadListener{


	public static final String SEPARATOR = "&";
	public static final String FONTZOOM_NO="no";
	public static final int VISIBLE = 0;
	public static final int INVISIBLE = 1;
	public Browser browser;
	public View mCollectShareBanner;
	public View mLine;
	/**
	 * Read from attribute index 0 of CommonBrowserLayout in init and false otherwise; the
	 * font-setting button is added in createTitleStruct whatever its value.
	 */
	public boolean mHasFontSetImg =false;//是否显示设置按钮
	/**
	 * Set and cleared by onAttachedToWindow and onDetachedFromWindow; setInputMethod does nothing
	 * while it is false.
	 */
	public boolean isAttachToWindow;
	public String url;
	/**
	 * Default title text until onTitleLoad replaces it; refreshTitleBar reuses whatever is stored
	 * here.
	 */
	public String mTitle = "诊股";
	public SourceCallBack mSourceCallBack;

	public ShenGangZhenGuPage(Context context) {
		super(context);
	}
	public ShenGangZhenGuPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Attributes are read only when both context and attrs are non-null, and the one-argument
	 * constructor never calls this, so the flag stays false there.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (context != null && attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);
			mHasFontSetImg = typedArray.getBoolean(0, false);
			typedArray.recycle();
		}
	}

	/**
	 * Each factory fills only the fields passed to it on a new entity; the content overload builds
	 * on the url and title one.
	 */
	public static CommonBrowserEntity createCommonBrowserEnity(
			String title, int datatype, final int functionId) {
		CommonBrowserEntity ent=new CommonBrowserEntity();
		ent.title = title;
		ent.type = datatype;
		ent.flag = functionId;
		return ent;
	}
	public static CommonBrowserEntity createCommonBrowserEnity(
			String url, String title) {
		CommonBrowserEntity ent=new CommonBrowserEntity();
		ent.url = url;
		ent.title = title;
		return ent;
	}
	public static CommonBrowserEntity createCommonBrowserEnity(
			String url, String title, SourceCallBack callBack) {
		CommonBrowserEntity ent=new CommonBrowserEntity();
		ent.url = url;
		ent.title = title;
		ent.handler = callBack;
		return ent;
	}
	public static CommonBrowserEntity createCommonBrowserEnity(
			String url, String title, String content) {
		CommonBrowserEntity ent=createCommonBrowserEnity(url, title);
		ent.content = content;
		return ent;
	}

	/**
	 * Returns silently unless the view is attached and the activity exists with a focused window;
	 * any exception is printed and ignored.
	 */
	private void setInputMethod(boolean resize) {
		if (!isAttachToWindow) {
			return;
		}
		try {
			Activity activity = MiddlewareProxy.getActivity();
			if (activity == null) {
				return;
			}
			Window window = activity.getWindow();
			if (window == null || !activity.hasWindowFocus()) {
				return;
			}
			if (resize) {
				window.setSoftInputMode(18);// 隐藏输入法,adjust
				// resize
			} else {
				window.setSoftInputMode(32);// adjust pan
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public TitleStruct createTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		//中间标题
		TextView tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), mTitle);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		// The middle title gets the screen width minus four left-slot widths, e.g. 1080 px screen
		// and 120 px slot gives 1080 - 480 = 600 px.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int leftViewWidth = getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
		layoutParam.width = screenWidth - leftViewWidth;
		tvTitle.setLayoutParams(layoutParam);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setSingleLine(true);
		// With a close button on the title bar, the title is capped at 9 ems so it leaves room for
		// the extra view.
		if (browser != null && browser.isShowCloseOnTitleBar()) {
			tvTitle.setMaxEms(9);
		}
		titleStruct.setMiddleView(tvTitle);
		
		//右侧设置字体按钮
		View fontSet = TitleBarViewBuilder.buildImageView(getContext(),R.drawable.textsize_setting_img);
		fontSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MiddlewareProxy.showFontSettingDialog(getContext());
			}
		});
		titleStruct.addRightView(fontSet);
		//左侧
		if (browser != null) {
			View v = browser.getTitleBarLeft();
			if (v != null) titleStruct.setLeftView(v);
		}
		return titleStruct;
	}
	@Override
	public TitleStruct getTitleStruct() {
		return createTitleStruct();
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttachToWindow = true;
	}
	@Override
	public void onBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().resetTitleBar();
			TitleBarHelper.centerTitleLayout(MiddlewareProxy.getTitleBar());
		}
		setInputMethod(false);
		if (mSourceCallBack!=null) {
			mSourceCallBack.goalPageBackGround();
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
	@Override
	public void onComponentContainerBackground() {
	}
	@Override
	public void onComponentContainerForeground() {
	}
	@Override
	public void onComponentContainerRemove() {
		if (browser != null) {
			browser.removeAllListener();
			browser.setDestroy(true);
		}
		browser = null;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isAttachToWindow = false;

	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		browser = (Browser) findViewById(R.id.browser);
		browser.setOnpageStartListener(this);
		mLine = findViewById(R.id.line);
		mCollectShareBanner = findViewById(R.id.share_collect_banner);
		initCurrentTheme();
		browser.setRefreshTitleBarListener(this);
		browser.setPageTitleLoadListener(this);
		
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {

	}

	@Override
	public void onForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBrowser(browser);
		}
		setInputMethod(true);
		requestFocus();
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
			browser.setCustomUrlViewListener(null);
			browser.destroy();
		}
		browser = null;
		if (mSourceCallBack!=null) {
			mSourceCallBack.goalPageFinish();
			mSourceCallBack=null;
		}
		ZXManager.getInstance().removeResponseListener();
	}
	@Override
	public void onPageStart() {
		if (mCollectShareBanner != null
				&& mCollectShareBanner.getVisibility() != View.GONE) {
			mCollectShareBanner.setVisibility(View.GONE);
		}

	}
	/**
	 * 初始化换肤
	 */
	private void initCurrentTheme() {
		if (mCollectShareBanner != null) {
			mCollectShareBanner.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
		}
		if (mLine != null) {
			mLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
		}
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param.getValueType() == 39) {
			String value = param.getValue().toString();
			String[] ary = value.split(SEPARATOR);
			if (ary != null && ary.length >= 0) {
			    url = ary[0];
				browser.loadCustomerUrl(url);
			}
		}
	}
	/**
	 * 修改资讯标题
	 */
	@Override
	public void onTitleLoad(String title2) {
		if (MiddlewareProxy.getTitleBar() != null) {
			mTitle = title2;
			MiddlewareProxy.getTitleBar().updateTitleBar(createTitleStruct(), title2);
		}		
	}
	@Override
	public void refreshTitleBar() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().updateTitleBar(createTitleStruct(), mTitle);
		}
	}
}
