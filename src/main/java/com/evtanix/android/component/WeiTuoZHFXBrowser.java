/*
 * Hosts a Browser web view as a page component, supplying the framework with a title bar
 * description and tying the browser to lifecycle callbacks. After inflation it looks up the
 * browser child and, on debuggable builds at API 19 or above, turns on WebView contents debugging.
 * A runtime parameter carrying a non-empty URL string loads that URL and switches isShowTitleBar
 * to INVISIBLE, so a getTitleStruct call made afterwards hides the title bar. Going to the
 * foreground or background binds or unbinds the shared title bar to this browser and switches the
 * window's soft input mode, and onRemove destroys the browser.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class WeiTuoZHFXBrowser extends RelativeLayout implements Component, ComponentContainer{

    /**
     * Looked up by the browserlist id in onFinishInflate; onRemove destroys it and sets it to
     * null.
     */
    public Browser browser;
    public String title;
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;
    /**
     * Starts as VISIBLE; parseRuntimeParam sets it to INVISIBLE after loading a URL, and nothing
     * in this class sets it back.
     */
    public int isShowTitleBar = VISIBLE;

    public WeiTuoZHFXBrowser(Context context) {
        super(context);
    }
    
    public WeiTuoZHFXBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        browser = ((Browser) findViewById(R.id.browserlist));
        //设置debug模式
        if (Build.VERSION.SDK_INT >= 19
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
    
    @Override
    public TitleStruct getTitleStruct() {
        // Visible case builds a centered, single-line title view; the other case returns a struct
        // with the bar turned off.
        if(isShowTitleBar == VISIBLE){
            TitleStruct title = new TitleStruct();
            TextView tv = (TextView) TitleBarViewBuilder.createTitleView(getContext(), getTitle());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams() ;
            // Width leaves room for four left-slot widths, e.g. a 1080 px screen with a 120 px
            // titlebar_left_width gives 1080 - 480 = 600 px.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4 ;
            tv.setLayoutParams(layoutParams);
            tv.setGravity(Gravity.CENTER) ;
            // End ellipsis with a single line keeps a long title from wrapping inside the bar.
            tv.setEllipsize(TextUtils.TruncateAt.END) ;
            tv.setSingleLine(true) ;
            title.setMiddleView(tv) ;
            return title;
        }else{
            TitleStruct title = new TitleStruct();
            title.setTitleBarVisible(false);
            return title;
        }
    }
    
    @Override
    public void onRemove() {
        // The null check makes a second call harmless, since the field is cleared below.
        if (browser != null) {
            browser.destroy();
        }
        browser=null;
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }
        // Only value type 19 is handled; any other type leaves the page unchanged.
        if (runtimeParam.getValueType() == 19) {
            Object value = runtimeParam.getValue();
            if(value instanceof String){
                String url = value.toString();
                // An empty string neither loads anything nor hides the title bar.
                if (url != null && !"".equals(url)) {
                    browser.loadCustomerUrl(url);
                    isShowTitleBar = INVISIBLE;
                }
            }
        }
    }
    
    @Override
    public void onForeground() {
        // The title bar can be absent, so binding is skipped then; binding points its actions at
        // this browser.
        if(MiddlewareProxy.getTitleBar() != null){
            MiddlewareProxy.getTitleBar().bindBrowser(browser);
        }
        setInputMethod(true);
    }

    @Override
    public void onBackground() {
        if(MiddlewareProxy.getTitleBar() != null){
            MiddlewareProxy.getTitleBar().unbindBrowser();
        }
        setInputMethod(false);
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

    /**
     * True hides the keyboard and resizes the window for input; false switches the window to pan
     * mode.
     */
    private void setInputMethod(boolean isForward){
        Activity activity = MiddlewareProxy.getActivity();
        if(activity != null && activity.getWindow() != null){
            if(isForward){
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }else{
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }
    
    @Override
    public void lock() {
        
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivity() {
        
    }

    /**
     * Returns null until setTitle is called; getTitleStruct passes this value to createTitleView.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

	@Override
	public void onPageFinishInflate(HXUIController ctr) {
		
	}
    
}
