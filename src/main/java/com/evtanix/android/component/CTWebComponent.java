/*
 * Hosts a Browser web view whose page comes from a runtime parameter, and supplies the title bar
 * shown above it. onFinishInflate sets up the browser, exposes a JsContract object to page scripts
 * and registers for theme changes. parseRuntimeParam then picks the URL and the title-bar flags,
 * appends a timestamp and a client tag to the URL and loads it. getTitleStruct reads those flags,
 * so its result matches a page only when it is called after the parameter has been parsed.
 * Browser-reported titles and theme changes update the title text view that getTitleStruct built
 * most recently.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.supprtthirdqs.commoninterface.JsContract;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CommonBrowserEntity2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;
import unnamed.UrlUtils;

public class CTWebComponent extends FrameLayout implements Component, DataReceiver,ComponentContainer,View.OnClickListener,
        Browser.OnPageTitleLoadListener,ThemeChangeListener2
{
    public static final String TAG = "CTWebview";
    /**
     * Looked up in onFinishInflate under view_ct_browser. onRemove sets it to null after
     * destroying it, and from then on onForeground, onBackground and parseRuntimeParam skip
     * browser work.
     */
    public Browser mBrowser;
    public JsContract mJsContract;
    /**
     * Built in onFinishInflate from this view's context, the browser, an empty string and
     * ctviewid, then handed to the JsContract.
     */
    public JsContract.ContractContext mJsContractParams;
	/**
	 * Set from the runtime parameter, then replaced by each title the browser reports through
	 * onTitleLoad.
	 */
	public String pageTitle;
	/**
	 * Base URL chosen by parseRuntimeParam before query parameters are appended. If a string
	 * parameter matches no known page, the previous value stays.
	 */
	public String loadUrl;
	/**
	 * Read by getTitleStruct to make the title bar visible. parseRuntimeParam sets it for each
	 * page.
	 */
	public boolean isNeedTitle=false;
	/**
	 * When true, getTitleStruct adds a settings image button on the right.
	 */
	public boolean isNeedTitleSetting=false;
    /**
     * Passed into the JsContract context in onFinishInflate. A subclass must change it before
     * calling super.onFinishInflate for the change to reach the contract.
     */
    public int ctviewid = 3754;
    /**
     * Middle text view from the latest getTitleStruct call. onTitleLoad and notifyThemeChanged
     * update it only when it is non-null.
     */
    public TextView titlebar_tv;
    public CTWebComponent(Context context) {
        super(context);
    }
    public CTWebComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Packs arguments into an entity value that parseRuntimeParam accepts. styleid becomes
     * needtitle, where "1" hides the title bar and "5" adds the settings button; for example,
     * styleid "5" gives a visible bar with the button.
     */
    public static CommonBrowserEntity2 createCommonBrowserEnity(String title, String url, String styleid) {
        CommonBrowserEntity2 commonBrowserEntity = new CommonBrowserEntity2();
        commonBrowserEntity.pagetitle = title;
        commonBrowserEntity.url = url;
        commonBrowserEntity.needtitle = styleid;
        return commonBrowserEntity;
    }

    @Override
    public void onPageFinishInflate(HXUIController plat) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // A new middle text view is built on every call and stored, so later title and theme
        // updates go to the one handed out most recently.
        TitleStruct titleStruct = new TitleStruct();
        titlebar_tv = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), pageTitle);
        titleStruct.setMiddleView(titlebar_tv);
        titleStruct.setTitleBarVisible(isNeedTitle);
        if(isNeedTitleSetting){
            ImageView imgButton_setting = (ImageView) TitleBarViewBuilder.buildImageView(getContext(), R.drawable.sys_setting);
            imgButton_setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the settings button opens another frame through the middleware
                    // action executor.
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2282));
                }
            });
            titleStruct.setRightView(imgButton_setting);
        }
        return titleStruct;
    }

    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
	public void onForeground() {
		// Attaches the browser to the shared title bar while this component is in front.
		// onBackground detaches it again.
		if (mBrowser != null && MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBrowser(mBrowser);
		}
	}

    @Override
    public void onComponentContainerRemove() {
        // Undoes the theme listener registration made in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
    }
    
    @Override
	public void onRemove() {
		// Releases the browser. Setting the field to null makes the browser-dependent callbacks
		// that check for null skip it afterwards.
		mBrowser.dismissProgressBar();
		mBrowser.destroy();//销毁browser
		mBrowser = null;
	}

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
	public void onBackground() {
		if (mBrowser != null && MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().detachBrowser();
		}
	}

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String key) {
        return 0;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a Browser with id view_ct_browser, because the setup
        // below uses it directly.
        mBrowser = (Browser) findViewById(R.id.view_ct_browser);

        WebSettings webSettings = mBrowser.getSettings();
        // Wide viewport together with overview mode lays pages out at their declared viewport
        // width, zoomed out to fit the screen, while pinch zoom stays enabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setSavePassword(false);
        // Registers this component so onTitleLoad receives page titles.
        mBrowser.setPageTitleLoadListener(this);
        
        mJsContractParams = new JsContract.ContractContext(getContext(), mBrowser, "", ctviewid);
        mJsContract = new JsContract(mJsContractParams);
        // Page scripts can reach the contract as the global object named demo.
        mBrowser.addJavascriptInterface(mJsContract, "demo");

        ThemeManager.addThemeChangeListener(this);
        // On API 16 and below, WebView registers these built-in JavaScript interfaces itself, so
        // they are removed here.
        if (Build.VERSION.SDK_INT <= 16) {
            mBrowser.removeJavascriptInterface("searchBoxJavaBridge_");
            mBrowser.removeJavascriptInterface("accessibility");
            mBrowser.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

        // Only value type 5 is handled. A null parameter or any other type leaves everything
        // unchanged and loads nothing.
        if (param == null || param.getValueType() != 5) {
            return;
        }
        // An entity value carries title, URL and style directly. Any other value is treated as a
        // page-name string in the else branch.
        if(param.getValue() instanceof CommonBrowserEntity2){
            CommonBrowserEntity2 obj = (CommonBrowserEntity2) param.getValue();
            if (null == obj) {
                return;
            }
            pageTitle = obj.pagetitle;
            loadUrl=obj.url;
            //是否显示顶部栏
            //设置默认值，没有对这个参数赋值则默认显示
            isNeedTitle=true;
            //默认不显示设置按钮
            isNeedTitleSetting=false;
            // needtitle "1" hides the title bar, and "5" keeps the bar and adds the settings
            // button. Any other value, including null, keeps the defaults set just above.
            if(!TextUtils.isEmpty(obj.needtitle) && "1".equals(obj.needtitle)){
                isNeedTitle=false;
            }
            if(!TextUtils.isEmpty(obj.needtitle) && "5".equals(obj.needtitle)){
                isNeedTitleSetting=true;
            }
            // The status text view's background follows the flag: titlebar_normal_bg_img when the
            // bar is shown, titlebar_normal_bg_img_ct when it is hidden.
            TextView tv_title = (TextView) MiddlewareProxy.getCurrentDecorView(MiddlewareProxy.getHexin()).findViewById(
                    R.id.status_textView);
            if (null != tv_title) {
                if (isNeedTitle) {
                    tv_title.setBackgroundResource(ThemeManager.getDrawableRes(MiddlewareProxy.getHexin(),
                            R.drawable.titlebar_normal_bg_img));
                } else {
                    tv_title.setBackgroundResource(ThemeManager.getDrawableRes(MiddlewareProxy.getHexin(),
                            R.drawable.titlebar_normal_bg_img_ct));
                }

            }
        }else{
            // A non-entity value is cast to String, so the parameter must hold a String in this
            // branch.
            String pageType = (String) param.getValue();
            if(TextUtils.isEmpty(pageType)){
                return;
            }
            // The page name doubles as the title and is matched against string resources. The
            // first six pages show the title bar and the last five hide it. An unmatched name
            // leaves loadUrl, isNeedTitle and isNeedTitleSetting as they were.
            pageTitle = pageType;
            if(getResources().getString(R.string.ctzq_firstpage_yyb).equals(pageType)){//营业部列表页
                loadUrl = getResources().getString(R.string.url_caitong_yyb);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_kh).equals(pageType)){//在线开户页
                loadUrl = getResources().getString(R.string.url_caitong_kh);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_tgb).equals(pageType)){//投顾榜页
                loadUrl = getResources().getString(R.string.url_caitong_tgb);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_jrd).equals(pageType)){//金融店页
                loadUrl = getResources().getString(R.string.url_caitong_jrd);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_ggs).equals(pageType)){//股股随页
                loadUrl = getResources().getString(R.string.url_caitong_ggs);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_lccp).equals(pageType)){//理财产品页
                loadUrl = getResources().getString(R.string.url_caitong_lccp);
                isNeedTitle=true;
            }else if(getResources().getString(R.string.ctzq_firstpage_cpxq).equals(pageType)){//产品详情页
                loadUrl = getResources().getString(R.string.url_caitong_cpxq);
                isNeedTitle=false;
            }else if(getResources().getString(R.string.ctzq_firstpage_gmxx).equals(pageType)){//购买须知页
                loadUrl = getResources().getString(R.string.url_caitong_gmxx);
                isNeedTitle=false;
            }else if(getResources().getString(R.string.ctzq_firstpage_rdxx).equals(pageType)){//热点须知页
                loadUrl = getResources().getString(R.string.url_caitong_rdxx);
                isNeedTitle=false;
            }else if(getResources().getString(R.string.ctzq_firstpage_wjdc).equals(pageType)){//问卷调查页
                loadUrl = getResources().getString(R.string.url_caitong_wjdc);
                isNeedTitle=false;
            }else if(getResources().getString(R.string.ctzq_firstpage_xgipo).equals(pageType)){//新股IPO页
                loadUrl = getResources().getString(R.string.url_caitong_xgipo);
                isNeedTitle=false;
            }

        }


        String urlTemp = loadUrl;
        // The chosen URL goes through UrlUtils.formatUrl before query parameters are appended.
        urlTemp = UrlUtils.formatUrl(urlTemp,"");
        StringBuilder sb = new StringBuilder();
        sb.append(urlTemp);

        String version=MiddlewareProxy.getmRuntimeDataManager().getVersionName();
        // Every V is removed from the version name, so V1.0 becomes 1.0.
        String versionNum=version.replace("V","");

        // A URL that already has a query string gets the new parameters joined with &; otherwise a
        // ? starts the query. For example, p?a=1 becomes
        // p?a=1&ctsectimespan=<ms>&ct_client=android_1.0, and p becomes
        // p?ctsectimespan=<ms>&ct_client=android_1.0.
        if (sb.toString().contains("?")) {
            // The current time in milliseconds makes each generated URL differ from the previous
            // load.
            String timestamp = String.valueOf(System.currentTimeMillis());
            sb.append("&ctsectimespan=");
            sb.append(timestamp);
            sb.append("&ct_client=");
            sb.append("android_");
            sb.append(versionNum);
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            sb.append("?ctsectimespan=");
            sb.append(timestamp);
            sb.append("&ct_client=");
            sb.append("android_");
            sb.append(versionNum);
        }
        System.out.println(sb.toString());
            // The page loads only while the browser exists, that is, after inflation and before
            // onRemove.
            if (mBrowser != null)
                mBrowser.loadCustomerUrl(sb.toString());
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the view with id btnFh reacts, and it issues a back action.
        if (R.id.btnFh == vid) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Forwards the theme change to the browser, then recolors the title text if a title bar
        // has been built.
        mBrowser.notifyThemeChanged();
        
        if(null!=titlebar_tv){
            titlebar_tv.setTextColor(ThemeManager.getColor(getContext(),R.color.titlebar_title_color));
        }
    }

    @Override
    public void onTitleLoad(String title) {
        // A browser-reported title overwrites the runtime-parameter title and appears in the title
        // bar at once.
        pageTitle = title;
        if(null!=titlebar_tv){
            titlebar_tv.setText(pageTitle);
        }
    }
    
}
