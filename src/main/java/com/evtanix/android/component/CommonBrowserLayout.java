/*
 * Hosts a Browser web view inside a page component. It turns runtime parameters or a
 * CommonBrowserEntity into URL loads, WebView settings and a title-bar mode, then hands the
 * matching TitleStruct to the shared title bar. onFinishInflate finds the Browser, wires its
 * listeners and the collect/share banner, and measures the screen height; the parse methods
 * dereference browser, so they must run after it. isShowTitleBar is the shared mode: 0 is the
 * normal title, 1 is hidden and 2 is a custom layout, and getTitleStruct and refreshTitleBar both
 * read it. onRemove and onComponentContainerRemove tear the Browser down and set it to null, and
 * the delayed back-key callback checks for that null.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.webviewjsinterface.WVJBResponseCallback;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;
import com.evtanix.util.HexinUtils;

import java.net.URLDecoder;
import java.util.Map;

import unnamed.AccountTypeUtils;
import unnamed.BannerHost;
import unnamed.BrokerAccountHelper;
import unnamed.CbasTracker;
import unnamed.CollectionHelper;
import unnamed.CommonBrowserEntity;
import unnamed.ParamHolder;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SourceCallBack;
import unnamed.StatusBarUtils;
import unnamed.TitleBarHelper;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;

/**
 * 
 * 封装了Browser的通用浏览器界面
 *
 */
public class CommonBrowserLayout extends RelativeLayout implements Component,
		ComponentContainer, BannerHost, Browser.OnCustomUrlViewListener,
		Browser.OnRefreshTitleBarListener, View.OnClickListener, Browser.OnPageStartListener,Browser.OnBrowserGoBackKeyDownListener {
	/**
	 * Extra key read in parseRuntimeParam only for entity values; its Boolean value is copied into
	 * autoChangeTitle.
	 */
	public static final String AUTO_CHANGE_TITLE = "auto_change_title";
    /**
     * Compared with entity.alwaysShowClose; only the exact string "yes" sets isAlwaysShowClose.
     * That makes createNormalTitleStruct use browser.getTitleBarLeftView() instead of
     * getTitleBarLeft().
     */
    public static final String ALWAYS_SHOW_CLOSE = "yes";
    /**
     * Matched after trim, so " no " matches but "No" does not; a match drops the font-size button
     * and forces browser font size 1.
     */
    public static final String FONTZOOM_NO = "no";
	
	public static final int VISIBLE = 0;
	public static final int INVISIBLE=1;
	
	public static final int WEBVIEW_FUNC_ENABLE = 1;
	public static final int WEBVIEW_FUNC_DISABLE = 0;
	
	/**
	 * Found by id browserlist in onFinishInflate and set to null on removal, so code that may run
	 * after removal must null-check it.
	 */
	public Browser browser;
	public TextView mShareTx;
	public TextView mCollectTx;
	public View mCollectShareBanner;
	/**
	 * Divider that parseCommonBrowserEntity hides in mode 1 and shows in every other mode.
	 */
	public View mLine;
	/**
	 * Starts from the first styled attribute in init and is cleared by fontZoom "no". Together
	 * with a nonzero browser.getWebviewFontState(), it adds the font-size button.
	 */
	public boolean mHasFontSetImg = false;
	/**
	 * Last non-empty page title, or a title set from an entity or extra; used as the fallback when
	 * the page reports an empty title.
	 */
	public String mTitle;
	/**
	 * Computed once in onFinishInflate and passed to registerListenerForSoftInput on each
	 * onForeground.
	 */
	public int mScreenHeight;
	/**
	 * 0-默认样式
	 * 1-不显示自己的标题条
	 * 2-auto_show 自定义layout
	 * */
	public int isShowTitleBar =0;
	
	/**
	 * Set from the "extlinks" extra. When true, page titles are ignored and getTitleStruct returns
	 * the fixed close-button title whatever isShowTitleBar holds.
	 */
	public boolean isExternalLinks = false;
	
	/**标题栏上自定义view的资源ID*/
	public int mLayoutId=-1;
	/**标题栏上的图片/文字是否常亮*/
	public boolean isAlwaysShowClose=false;
	
	/**
	 * Title text sent by the collect toggle, the web share and refreshTitleBar.
	 */
	public String mShareCollectTitle;
	/**
	 * Updated by updateCustomUrlView; this URL is what the collect and share clicks send.
	 */
	public String mShareCollectUrl;
	public String mActionKey;
	/**
	 * Copied from the entity; when true, onBrowserGoBackKeyDown asks the page first and reports
	 * the key as consumed.
	 */
	public boolean mListenPhysicKey=false;
	/**是否在来源页面设置了自定义头部的选中项*/
	public int mPosSelected=-1;
	/**是否自动修改标题*/
	public boolean autoChangeTitle = true;

	
	/**
	 * Inflation constructor; reads the styled attributes through init.
	 */
	public CommonBrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Code-only constructor; it skips init, so mHasFontSetImg keeps its default false.
	 */
	public CommonBrowserLayout(Context context) {
		super(context);
	}
	
	/**
	 *  此方法用来解析自定义View的xml属性
	 *  xml布局文件中使用此自定义view时，需要指定它的命名空间。
	 * xmlns:com="http://schemas.android.com/apk/res-auto"
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs){
		// Both guards return early and leave mHasFontSetImg unchanged.
		if (context==null) {
			return;
		}
		if (attrs==null) {
			return;
		}
		// Index 0 is the first attribute of the CommonBrowserLayout styleable; recycle must come
		// after the read, and the array is not used afterwards.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonBrowserLayout);
		mHasFontSetImg =typedArray.getBoolean(0, false);
		typedArray.recycle();
	}
	
	// 黑白主题切换
	private void initCurrentTheme() {
		// Each view is null-checked because findViewById returns null when the layout lacks that
		// id; colors are resolved through ThemeManager so they follow the current theme.
		if (mCollectShareBanner != null) {
			mCollectShareBanner.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.collection_banner));
		}
		if (mLine != null) {
			mLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.banner_line));
		}
		if (mShareTx != null) {
			mShareTx.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		}
		if (mCollectTx != null) {
			mCollectTx.setTextColor(ThemeManager.getColor(getContext(), R.color.collection_text));
		}
	}

	/**
	 * Toggled by the attach and detach callbacks; setInputMethod does nothing while this is false.
	 */
	public boolean isAttachToWindow;
	/**
	 * inflate之后的执行内容
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The cast assumes the layout contains a Browser with id browserlist; every later method
		// relies on it.
		browser = (Browser) findViewById(R.id.browserlist);
		browser.setCustomUrlViewListener(this);
		browser.setOnpageStartListener(this);
		browser.setOnBrowserGoBackKeyDownListener(this);
		browser.setOnReceiveWebPageTitleListener(new Browser.OnReceiveWebPageTitleListener() {

			@Override
			public void onReceiveWebPageTitle(String url, String title) {
				// Nothing changes while auto titles are off or external links are shown. A
				// non-empty title replaces mTitle; an empty one falls back to it, so "" after
				// "News" shows "News" again.
				if (!autoChangeTitle || isExternalLinks) {
					return;
				}
				if (!TextUtils.isEmpty(title)) {
					mTitle = title;
				} else {
					title = mTitle;
				}
				setPageTitleString(title);
			}
		});
		// On API 16 and below, removes three JavaScript interfaces that the platform WebView
		// registers by itself, so pages cannot call them.
		if(Build.VERSION.SDK_INT <= 16) {
		    browser.removeJavascriptInterface("searchBoxJavaBridge_");
		    browser.removeJavascriptInterface("accessibility");
		    browser.removeJavascriptInterface("accessibilityTraversal");
		}
		mLine = findViewById(R.id.line);
		
		mCollectShareBanner = findViewById(R.id.share_collect_banner);
		mCollectTx = (TextView) findViewById(R.id.collect);
		// ZXManager is a singleton holding this one listener until onRemove removes it. Error code
		// 0 updates the collect icon and shows a success toast. For an add, -2 gets its own
		// message; every other code gets the generic failure toast.
		ZXManager.getInstance().setResponseListener(new ZXManager.ResponseListener2() {
			//fromtype： 2：添加操作，3:移除操作
			@Override
			public void response(int errorcode,int fromtype) {
				if(fromtype==2){ 
					if (errorcode == 0) {
						CollectionHelper.setCollectionIcon(mCollectTx,true);
						CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_successful));
					} else if (errorcode == -2) {
						CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_error));
					} else {
						CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
					}
				}else if(fromtype==3){
					if (errorcode == 0) {
						CollectionHelper.setCollectionIcon(mCollectTx,false);
						CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_cancel));
					} else {
						CollectionHelper.showToast(getContext(), getContext().getString(R.string.collection_back_error));
					}
				}
				// Runs for every response, even an unknown fromtype, undoing the disable done in
				// onClick.
				if(mCollectTx != null){
					mCollectTx.setEnabled(true);
				}
			}
		});
		if (mCollectTx != null) {
			mCollectTx.setOnClickListener(this);
		}
		mShareTx = (TextView) findViewById(R.id.share);
		if (mShareTx != null) {
			// Share icon is drawn on the left, using the theme's variant of the drawable.
			Drawable shareDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.share_icon));
			mShareTx.setCompoundDrawablesWithIntrinsicBounds(shareDrawable, null, null, null);
			mShareTx.setOnClickListener(this);
		}
		// Example: a 1920 px screen with a 50 px status bar gives 1870 on API 18 and 1920 on API
		// 19. A Meizu smart bar is subtracted on top of either value.
		if (Build.VERSION.SDK_INT >= 19) {
			mScreenHeight = ScreenUtils.getScreenHeight();
		} else {
			// 4.4以下需减去状态栏的高度
			mScreenHeight = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight();
		}
		if (StatusBarUtils.isMeizuSmartBar()) {
			mScreenHeight = mScreenHeight - HexinUtils.getMeizuSmartBarHeight(getContext());
		}
		// Theme colors are applied after all banner views are looked up; the refresh listener
		// registered next may be removed again by parseCommonBrowserEntity when the title is
		// hidden.
		initCurrentTheme();
		//为browser设置属性。
		browser.setRefreshTitleBarListener(this);
	}
	
	/**
	 * 解析CommonBrowserEntity
	 * @param commonBrowserEntity
	 * @param hideBottomBar 为true时即使url为空也继续解析
	 */
	public void parseCommonBrowserEntity(CommonBrowserEntity commonBrowserEntity,boolean hideBottomBar) {
		// Returns with no change for a null entity, or for an empty url unless hideBottomBar is
		// true; parseRuntimeParam always passes false.
		if (commonBrowserEntity == null) {
			return;
		} else if (TextUtils.isEmpty(commonBrowserEntity.url) && !hideBottomBar) {
			return;
		} else {
			//修改当前url中间的title
			if (!TextUtils.isEmpty(commonBrowserEntity.notChangeTitle)) {
				// Any non-empty notChangeTitle turns off browser title changes; its content is not
				// inspected.
				browser.setmChangeTitle(false);
			}
			//是否监听back键
			mListenPhysicKey=commonBrowserEntity.listenPhysicKey;
			// 页面需要设置字体大小时的处理
			if (commonBrowserEntity.fontZoom != null && commonBrowserEntity.fontZoom.trim().equals(FONTZOOM_NO)) {
				mHasFontSetImg = false;
				browser.setFontSize(1);
			}
			// A position of -1 keeps the earlier mPosSelected.
			int posSelected = commonBrowserEntity.position;
			if(posSelected!=-1){
				mPosSelected = posSelected;
			}
			// A non-null title, even an empty one, wins and selects mode 0. Otherwise a layout id
			// other than -1 selects mode 2. If neither is set, isShowTitleBar keeps its earlier
			// value.
			if (commonBrowserEntity.title != null) {
				setTitle(commonBrowserEntity.title);
				isShowTitleBar=0;
			} else if (commonBrowserEntity.titleLayoutId != -1) {
				isShowTitleBar=2;
				mLayoutId = commonBrowserEntity.titleLayoutId;
		    }
			// With no params map the URL goes through loadCustomerUrl; otherwise the map is passed
			// to loadUrl alongside it.
			if (!TextUtils.isEmpty(commonBrowserEntity.url)) {
				Map<String,String> map = commonBrowserEntity.params;
				if (map == null) {
					browser.loadCustomerUrl(commonBrowserEntity.url);
				}else{
					browser.loadUrl(commonBrowserEntity.url, map);
				}
				// This is a substring check, so "a=1&hidetitle=1" and also "hidetitle=10" switch
				// to mode 1. The refresh listener is removed so refreshTitleBar is no longer
				// driven.
				if(commonBrowserEntity.url.contains("hidetitle=1")){
					isShowTitleBar=1;
					//不向ZXManager注册接口
					browser.removeRefreshTitleBarListener();
				}
			}
			// Applied after the url checks, so hideTitleBar overrides modes 0 and 2 chosen above.
			if(commonBrowserEntity.hideTitleBar){
				isShowTitleBar=1;
				//不向ZXManager注册接口
				browser.removeRefreshTitleBarListener();
			}
			//设置mSourceCallBack
			if (commonBrowserEntity.handler != null) {
				mSourceCallBack = commonBrowserEntity.handler;
			}
			
			if (commonBrowserEntity.useDefaultGoBack) {
				browser.setIsUseDefaultGoBack(true);
			}
			if(ALWAYS_SHOW_CLOSE.equals(commonBrowserEntity.alwaysShowClose)){
				isAlwaysShowClose=true;
			}
			// mLine is dereferenced here, so the layout must contain the line view.
			if(isShowTitleBar==1){
				mLine.setVisibility(View.GONE);
			}else{
				mLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Builds the mode-0 title. The center is a single-line marquee TextView showing mTitle; width
	 * -2 is WRAP_CONTENT and repeat limit -1 scrolls without end. A font button is added on the
	 * right and the browser's back view on the left.
	 */
	public TitleStruct createNormalTitleStruct(){
		TitleStruct struct = new TitleStruct();
		TextView view = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), getTitle());
		// The cast assumes buildMiddleTextView returns a view that already carries LinearLayout
		// params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		params.width = -2;
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		view.setMarqueeRepeatLimit(-1);
		view.setSingleLine(true);
		
		struct.setCenterView(view);
		// The font button needs all three: the styled attribute, a live browser and a nonzero font
		// state.
		if (mHasFontSetImg && browser != null && browser.getWebviewFontState() != 0) {
			View fontSettingView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.textsize_setting_img);
			fontSettingView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MiddlewareProxy.showFontSettingDialog(getContext());
				}
			});
			struct.setRightView(fontSettingView);
		}
		if (browser!=null) {
			View leftView = null;
			if (!this.isAlwaysShowClose) {
				leftView = browser.getTitleBarLeft();
			} else {
				leftView = browser.getTitleBarLeftView();
			}
			if (leftView != null) {
				struct.setLeftView(leftView);
			}
		}
		return struct;
	}
	
	/**
	 * Extras that apply to every type are read first, then the method dispatches on
	 * param.getValueType(); it returns at once for a null param.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		Object loadThemeJs = param.getExtraValue("loadThemeJs");
		if(	loadThemeJs instanceof Boolean ){
			browser.setLoadThemeJs(((Boolean) loadThemeJs).booleanValue());
		}
		Object extlinks = param.getExtraValue("extlinks");
		// When external links are on, browser title changes stop and the whitelist is bypassed.
		if(extlinks instanceof Boolean ){
			this.isExternalLinks = ((Boolean) extlinks).booleanValue();
			if (isExternalLinks) {//外链状态默认不修改title
				browser.setmChangeTitle(false);
				browser.setBypassWhiteList(true);
			}
		}
		// hideBottomBar becomes true only when "isHiddenNavigationBar" is the String "1"; an
		// Integer 1 is ignored. It is copied into entity.hideTitleBar in the entity and value-type
		// 100 branches.
		boolean hideBottomBar = false;
		Object extraValue = param.getExtraValue("isHiddenNavigationBar");
		if (extraValue instanceof String) {
			if (TextUtils.equals(String.valueOf(1), (String) extraValue)) {
				hideBottomBar = true;
			}
		}
		// Type 19 first loads the URL cookies. A String value is loaded directly in mode 1; an
		// entity value applies the optional extras and then goes through parseCommonBrowserEntity.
		if (param.getValueType() == 19) {
			AppNetOperationManager.getInstance().loadUrlCookie();
			Object value = param.getValue();
			if (value instanceof String) { // 普通url加载
				String url = value.toString();
				if(url==null || "".equals(url)){
        			return;
        		}
				//针对不同业务处理
				if(url.contains("#dyjr")){
					url = url.replace("#dyjr", "");
					WebSettings settings = browser.getSettings();
					settings.setUserAgentString(settings.getUserAgentString() + " specialSign/cibbank");
				}else if (url.contains("#zxtg")) {
					url = url.replace("#zxtg", "");
					browser.setExitToastMsg(getResources().getString(R.string.browser_exit_zxtg_toast_msg));
					browser.setIsShowExitToast(true);
				}
				// The plain-string path always sets mode 1, so getTitleStruct returns an invisible
				// title.
				browser.loadCustomerUrl(url);
				isShowTitleBar=1;
			} else if (value instanceof CommonBrowserEntity) {
				// In this branch the extras are cast as Boolean objects, whereas the type-100
				// branch expects the String "1".
				if(param.getExtraValue("use_wide_compat")!=null){
					boolean use_wide_compat = (Boolean) param.getExtraValue("use_wide_compat");
					browser.getSettings().setUseWideViewPort(use_wide_compat);
					browser.getSettings().setLoadWithOverviewMode(use_wide_compat);
				}
				if(param.getExtraValue("zoom_support")!=null){
					boolean zoom_support = (Boolean) param.getExtraValue("zoom_support");
					browser.getSettings().setSupportZoom(zoom_support);//是否支持缩放
					browser.getSettings().setBuiltInZoomControls(zoom_support);//是否显示缩放按钮
				}
				if(param.getExtraValue(AUTO_CHANGE_TITLE) != null) {
					autoChangeTitle = (Boolean) param.getExtraValue(AUTO_CHANGE_TITLE);
				}
				CommonBrowserEntity entity = (CommonBrowserEntity) value;
				// This changes the caller's entity object itself before it is parsed.
				if (hideBottomBar) {
					entity.hideTitleBar = hideBottomBar;
				}
				parseCommonBrowserEntity(entity,false);
			}
		}else if(71==param.getValueType()){
			//在controller中先build好数据了。
			Object value = param.getValue();
			// The URL comes from the holder's params and is loaded unless it is exactly the empty
			// string.
			if(value!=null && (value instanceof ParamHolder)){
				ParamHolder holder = (ParamHolder) value;
				String url = holder.getParams().get("url");
				if (!"".equals(url)) {//如果url不为空，再载入url。
					browser.loadCustomerUrl(url);
				}
			}
		}
		else if(param.getValueType()==74){
			// Type 74 loads a String value as UTF-8 HTML. The page-title listener is cleared first
			// so the document's own title does not replace the bar title. Empty content returns
			// before the title extra is read.
			Object value = param.getValue();
			if(param.getValue() instanceof String){//字符串绑定
				String keyContent = value.toString();
				if(keyContent==null || "".equals(keyContent)){
        			return;
        		}
				browser.setOnReceiveWebPageTitleListener(null);
				browser.loadData(keyContent, "text/html; charset=UTF-8", "UTF-8");
			}
			//设置标题
			 Object extraValue2 = param.getExtraValue("title");
			 if(extraValue2!=null && extraValue2 instanceof String){
				 if(!TextUtils.isEmpty(extraValue2.toString())){
					 setTitle(extraValue2.toString());
				 }
			 }
		}else if(param.getValueType()==5){
			//单击申请打新股左侧菜单栏中的【打新日历】，加载对应的URL。
			if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				// Only the menu item whose title matches the apply_stock_calendar string loads a
				// URL from resources; other items are ignored.
				MenuListViewWeituo.MenuItemData clickedItem = (MenuListViewWeituo.MenuItemData) param.getValue();
				if (getResources().getString(R.string.apply_stock_calendar).equals(clickedItem.title)) {
				    String url = getResources().getString(R.string.apply_stock_calendar_url);
					browser.loadCustomerUrl(url);
				}
			}
		}else if(param.getValueType()==100){
		    // Decodes until the string stops changing, at most five passes. Example: "a%2520b"
		    // becomes "a%20b", then "a b", then stops. A malformed escape throws, is caught, and
		    // the partly decoded url is kept.
		    Object obj = param.getExtraValue("url");
			if (obj instanceof String) {
				CommonBrowserEntity entity = new CommonBrowserEntity();
				entity.url = (String) obj;
				 try {
					int decodeNum = 0;
					while (!TextUtils.equals(entity.url, URLDecoder.decode(entity.url)) && decodeNum < 5) {
						entity.url = URLDecoder.decode(entity.url);
						decodeNum++;
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
				Object extraValue2 = param.getExtraValue("fontzoom");
				if(extraValue2 instanceof String ){
					entity.fontZoom = (String) extraValue2;
				}
				// A "physicKey" extra with any value at all turns listenPhysicKey on.
				entity.listenPhysicKey = null != param.getExtraValue("physicKey");
				
				if (hideBottomBar) {
					entity.hideTitleBar = hideBottomBar;
				}
				
				Object obj2 = param.getExtraValue("naviTitle");
				// A non-empty naviTitle fixes the title and stops automatic title updates from
				// page titles.
				if (obj2 != null && !TextUtils.isEmpty(obj2.toString())) {
					entity.title = obj2.toString();
					autoChangeTitle = false;
				}
				// Here only the String "1" enables the option. Any other value that is present
				// disables it explicitly, while an absent key leaves the settings unchanged.
				Object obj3 = param.getExtraValue("use_wide_compat");
				if(obj3!=null){
					boolean use_wide_compat = false;
					if (obj3 instanceof String) {
						if (TextUtils.equals(String.valueOf(1), (String) obj3)) {
							use_wide_compat = true;
						}
					}
					browser.getSettings().setUseWideViewPort(use_wide_compat);
					browser.getSettings().setLoadWithOverviewMode(use_wide_compat);
				}
				Object obj4 = param.getExtraValue("zoom_support");
				if(obj4!=null){
					boolean zoom_support = false;
					if (obj4 instanceof String) {
						if (TextUtils.equals(String.valueOf(1), (String) obj4)) {
							zoom_support = true;
						}
					}
					browser.getSettings().setSupportZoom(zoom_support);//是否支持缩放
					browser.getSettings().setBuiltInZoomControls(zoom_support);//是否显示缩放按钮
				}
				// Passed false, so a url that is empty after decoding stops the parse.
				parseCommonBrowserEntity(entity,false);
			}
		}
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * Reports 0 and does no processing.
	 */
	@Override
	public int OnNotifyProcess(String processType) {
		return 0;
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The external-link check comes before any mode, giving a fixed title plus a 20 dp close
		// image in a 10 dp padded layout. Clicking it executes EQBackAction(1).
		if (this.isExternalLinks) {
			TitleStruct titleStruct = new TitleStruct();
			titleStruct.setTitle(getResources().getString(R.string.zixun_copyright_off_title));
			ImageView cloesImageView = new ImageView(getContext());
			cloesImageView.setLayoutParams(new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelSize(R.dimen.dp_20), getContext().getResources().getDimensionPixelSize(R.dimen.dp_20)));
			cloesImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
			// The close bitmap is resolved for the id of the page that currently has focus.
			cloesImageView.setImageBitmap(ThemeManager.getBitmap(getContext(), MiddlewareProxy.getUiManager().getCurFocusPage().getId(), R.drawable.webview_external_links_close));
			LinearLayout leftLayout = new LinearLayout(getContext());
			leftLayout.setPadding(getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10), getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10), getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10), getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
			leftLayout.addView(cloesImageView);
			leftLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MiddlewareProxy.executorAction(new EQBackAction(1));
				}
			});
			titleStruct.setLeftView(leftLayout);
			return titleStruct;
		}
		// Mode 0 builds the normal title. Mode 2 shows the custom layout only for
		// view_mgkh_crj_menu and is invisible otherwise. Every other mode, such as 1, returns an
		// invisible struct.
		if(isShowTitleBar==0){
			return createNormalTitleStruct();
		}else if(isShowTitleBar==2){
			//showtitle等于2 的时候，需要布局一个自定义的标头
			TitleStruct struct = new TitleStruct();
			//移除refresh标头，否则再次刷新的时候标题变了
			browser.setRefreshTitleBarListener(null);
			if (this.mLayoutId==R.layout.view_mgkh_crj_menu) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				final View view = inflater.inflate(R.layout.view_mgkh_crj_menu, null);
				Button inBtn 		= (Button) view.findViewById(R.id.in_crj_btn);
				Button outBtn 		= (Button) view.findViewById(R.id.out_crj_btn);
				// mPosSelected 1 highlights the left button and 2 the right; -1 leaves the
				// layout's own styling.
				if(mPosSelected==CUNRU_SELECTED){
			    	outBtn.setBackgroundResource(R.drawable.stock_warning_menu_right_normal);
			    	inBtn.setBackgroundResource(R.drawable.stock_warning_menu_left_selected);
			    	
			    	outBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
			    	inBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
			    }else if(mPosSelected==QUCHU_SELECTED){
			    	inBtn.setBackgroundResource(R.drawable.stock_warning_menu_left_normal);
					outBtn.setBackgroundResource(R.drawable.stock_warning_menu_right_selected);
					
					
					outBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color));
					inBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color));
			    }
				inBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Executes the action only when the helper returns one. The event is
						// logged only for a non-empty account tag; for example, tag "x" logs
						// "cunruzijin.x".
						EQAction gotoAction = BrokerAccountHelper.buildGotoAction();
						if(gotoAction!=null) {
							MiddlewareProxy.executorAction(gotoAction);
						}
						String accountType = AccountTypeUtils.getAccountTypeTag();
						if(!TextUtils.isEmpty(accountType)) {
							CbasTracker.logEventObjects(new Object[]{String.format("cunruzijin.%s", new Object[]{accountType})});
						}
					}
				});
				outBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same pattern as the left button, with the withdraw action and the
						// "quchuzijin" prefix.
						EQAction jiaweiAction = BrokerAccountHelper.buildWithdrawAction();
						if(jiaweiAction!=null) {
							MiddlewareProxy.executorAction(jiaweiAction);
						}
						String accountType = AccountTypeUtils.getAccountTypeTag();
						if(!TextUtils.isEmpty(accountType)) {
							CbasTracker.logEventObjects(new Object[]{String.format("quchuzijin.%s", new Object[]{accountType})});
						}
					}
				});
				struct.setCenterView(view);
			} else {
				struct.setVisible(false);
			}
			return struct;
		}else{
			TitleStruct struct = new TitleStruct();
			struct.setVisible(false);
			return struct;
		}
		
	}
	
	/**设置标题栏中间的文字*/
	private void setPageTitleString(String title){
		// Does nothing without a title bar. If a middle text view exists, only its text changes;
		// otherwise the whole bar is rebuilt from getTitleStruct.
		if (MiddlewareProxy.getTitleBar()==null || MiddlewareProxy.getTitleBar().getView()==null) {
			return;
		}
		TextView view = (TextView) MiddlewareProxy.getTitleBar().getView().findViewById(R.id.title_bar_middle);	
		if(view!=null){
			view.setText(title);
		}else{
			MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), title);
		}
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

	/**
	 * 原生历史记录url
	 * 抽象方法实现
	 * @param url 存储的url
	 */
	@Override
	public void updateCustomUrlView(String url) {
		mShareCollectUrl = url;
	}
	
	// onRefreshTitleBar 接口实现---
	
	@Override
	public void refreshTitleBar() {
		// Skipped in mode 1. Rebuilds the normal title using mShareCollectTitle as its text, then
		// limits the title width.
		if(isShowTitleBar==1)return;
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().updateTitleBar(createNormalTitleStruct(), mShareCollectTitle);
			TitleBarHelper.limitTitleWidth(MiddlewareProxy.getTitleBar());
		}
	}
	
	// BannerHost接口 实现--
	@Override
	public void displayBanner(int id, String title, String url,
			String actionKey) {
		this.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	
	// onPageStart 接口实现--

	@Override
	public void onPageStart() {
		// Hides the collect/share banner on every page start; the check avoids a redundant
		// visibility change.
		if (mCollectShareBanner != null && mCollectShareBanner.getVisibility() != View.GONE) {
			mCollectShareBanner.setVisibility(View.GONE);
		}
	}
	
	// -----
	//onClickListener
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.collect) {
			// The button is disabled only when toggleNewsInfo returns true; the ZXManager listener
			// re-enables it when the response arrives.
			if(CollectionHelper.toggleNewsInfo(mShareCollectTitle, mShareCollectUrl, mActionKey))	mCollectTx.setEnabled(false);
		} else if (id == R.id.share) {
			// Records the behavior string before opening the web share with the current title and
			// URL.
			MiddlewareProxy.saveBehaviorStr("share_common_yy");
			MiddlewareProxy.handleWebShare(getContext(), "", mShareCollectTitle, mShareCollectUrl, "zx");
		}
	}
	
	// -------------
	// ComponentContainer接口
	@Override
	public void onComponentContainerRemove() {
		// Removes the browser's listeners and marks it destroyed before dropping it. onRemove also
		// tolerates a browser that is already null.
		if(null != browser) {
			browser.removeAllListener();
			browser.setDestroy(true);
		}
		
		browser = null;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}
	// ---------------------
	
	// --------- Component 接口
	@Override
	public void onRemove() {
		// Destroys the browser and notifies the source callback once, clearing it so a repeat call
		// does not notify again. It also clears the JavaScript injection and the ZXManager
		// listener set in onFinishInflate.
		if (browser!=null) {
			browser.setCustomUrlViewListener(null);
			browser.destroy();
		}
		browser = null;
		if (mSourceCallBack != null) {
			mSourceCallBack.goalPageFinish();
			mSourceCallBack = null;
		}
		MiddlewareProxy.getmRuntimeDataManager().setJavascriptInjection(null);
		ZXManager.getInstance().removeResponseListener();
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menu) {
		return false;
	}

	//------------
	//是否底边栏显示。 根据不同皮肤调整
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	/**
	 * Base factory; the overloads below build on it and add font zoom, title-change, back-behavior
	 * and hide-title fields.
	 */
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url){
		CommonBrowserEntity enity = new CommonBrowserEntity();
		enity.title = title;
		enity.url = url;
		return enity;
	}
	
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url,String fontzoom){
		return createCommonBrowserEnity(title,url,fontzoom,null);
	}
	
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url,String fontzoom,String not_change_title){
		CommonBrowserEntity enity = createCommonBrowserEnity(title,url);
		enity.fontZoom = fontzoom;
		enity.notChangeTitle = not_change_title;
		return enity;
	}
	
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url,String fontzoom,String not_change_title,boolean isJmp){
		CommonBrowserEntity enity = createCommonBrowserEnity(title,url);
		enity.fontZoom = fontzoom;
		enity.notChangeTitle = not_change_title;
		enity.useDefaultGoBack = isJmp;
		return enity;
	}
	
	/**
	 * The actionKey argument is stored in alwaysShowClose, so only the value "yes" has an effect
	 * in parseCommonBrowserEntity.
	 */
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url,String fontzoom,String not_change_title,String actionKey,boolean isJmp,boolean hidePublicTitle){
		CommonBrowserEntity enity = createCommonBrowserEnity(title,url);
		enity.fontZoom = fontzoom;
		enity.notChangeTitle = not_change_title;
		enity.useDefaultGoBack = isJmp;
		enity.alwaysShowClose = actionKey;
		enity.hideTitleBar = hidePublicTitle;
		return enity;
	}
	
	/**
	 * Leaves the title null, so parseCommonBrowserEntity picks mode 2 from the layout id;
	 * selectedPos 1 or 2 chooses the highlighted button.
	 */
	public static CommonBrowserEntity createCommonBrowserEnity(String url,int mgkhCrjMenuLayoutId,int selectedPos){
		CommonBrowserEntity enity = new CommonBrowserEntity();
		enity.url = url;
		enity.titleLayoutId = mgkhCrjMenuLayoutId;
		enity.position = selectedPos;
		return enity;
	}
	
	/**
	 * The handler becomes mSourceCallBack, which is notified on background and on removal.
	 */
	public static CommonBrowserEntity createCommonBrowserEnity(String title,String url,SourceCallBack call){
		CommonBrowserEntity enity = new CommonBrowserEntity();
		enity.title = title;
		enity.url = url;
		enity.handler = call;
		return enity;
	}

	//----------
	
	public SourceCallBack mSourceCallBack;
	
	/**
	 * Resets and centers the shared title bar, switches the window to pan mode, notifies the
	 * source callback and drops the soft-input listener.
	 */
	@Override
	public void onBackground() {
		if(MiddlewareProxy.getTitleBar()!=null){
			TitleBar mainMenu = MiddlewareProxy.getTitleBar();
			mainMenu.resetTitleBar();
			TitleBarHelper.centerTitleLayout(mainMenu);
		}
		setInputMethod(false);
		if (mSourceCallBack != null) {
			mSourceCallBack.goalPageBackGround();
		}
		if (browser != null) {
			browser.removeSoftInputListener();
		}
	}
	
	/**
	 * Attaches the browser to the title bar, switches to resize mode, takes focus and registers
	 * soft-input tracking with mScreenHeight.
	 */
	@Override
	public void onForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			TitleBar mainMenu = MiddlewareProxy.getTitleBar();
			mainMenu.attachBrowser(this.browser);
			TitleBarHelper.limitTitleWidth(mainMenu);
		}
		setInputMethod(true);
		requestFocus();
		if (browser != null) {
			browser.registerListenerForSoftInput(mScreenHeight);
		}
	}
	
	/**
	 * Values matched against mPosSelected when the deposit/withdraw menu is styled in
	 * getTitleStruct.
	 */
	public static final int CUNRU_SELECTED=1;
	public static final int QUCHU_SELECTED=2;
	public static final int DIY=2;
	

	
	/**
	 * 设置键盘自适应
	 */
	private void setInputMethod(boolean visible) {
		// Nothing happens when the view is detached, there is no activity, or the window is
		// missing or lacks focus. true hides the keyboard and resizes; false pans. Exceptions are
		// only printed.
		if (!isAttachToWindow) { //当页面不可见时，会弹出键盘（进入页面，下拉头部），这里不处理
			return;
		}
		try {
			Activity activity = MiddlewareProxy.getActivity();
			if (activity == null) {
				return; 
			}
			Window window = activity.getWindow();
			if(window == null || !activity.hasWindowFocus()) {
				return;
			}
			if (visible) {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			} else {
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttachToWindow = true;
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isAttachToWindow = false;
	}

	@Override
	public boolean onBrowserGoBackKeyDown() {
		// The page's clientPhysicalReturn handler is asked first. A Boolean true reply means the
		// page handles it; any other reply goes back in history, or runs EQBackAction(1) when
		// there is none. The return value does not wait for the reply.
		if (this.mListenPhysicKey) {//客户端监测物理返回键
			browser.getWebViewJavaScriptBridge().callHandler("clientPhysicalReturn", null , new WVJBResponseCallback<Object>() {
				@Override
				public void onResult(final Object object) {
					UiThreadHelper.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The reply can arrive after removal has set browser to null.
							if (browser == null) return;
							boolean isSelfRobot = false;
							if(object instanceof Boolean) {
								isSelfRobot = (Boolean) object;
							}
							if(!isSelfRobot) {//客户不自己处理
								if (browser.canGoBack()) {
									browser.goBack();
								}else{
									MiddlewareProxy.executorAction(new EQBackAction(1));
								}
							}
						}
					});
				}
			});
		}
		return mListenPhysicKey;
	}
}
