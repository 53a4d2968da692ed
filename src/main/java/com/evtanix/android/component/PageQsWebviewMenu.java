/*
 * Shows a titled web page whose URL is chosen from the runtime parameter passed in.
 * onPageFinishInflate finds the Browser and sets its viewport and zoom options. parseRuntimeParam
 * then either maps a title string to a URL resource or takes a URL directly, and loads the result
 * if the Browser already exists. getTitleStruct builds a centered title from pageTitle, or returns
 * null once a direct URL has turned the title off. Loading happens only inside parseRuntimeParam,
 * so the Browser must be found before it runs for anything to load.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * webview带有标题的页面
 *
 */
public class PageQsWebviewMenu extends LinearLayout implements Component, ComponentContainer {

    /**
     * Set by parseRuntimeParam; stays null when no parameter has matched a known title or supplied
     * a URL.
     */
    public String loadUrl;
    public String pageTitle = "";
    public Browser mBrowser;
    /**
     * Cleared only by a value-type 35 parameter, and nothing here sets it back to true.
     */
    public boolean isShowTitle = true;

    public PageQsWebviewMenu(Context context) {
        super(context);
    }

    public PageQsWebviewMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public int OnNotifyProcess(String content) {
        return 0;
    }

    public void onForeground() {

    }

    public void onBackground() {

    }

    public void onRemove() {

    }


    public boolean getBottomVisiable() {
        return false;
    }


    public void lock() {

    }


    public void unlock() {

    }

    public void onActivity() {

    }


    public TitleStruct getTitleStruct() {
        // A null struct is how this page hides its title after a direct-URL parameter.
        if (!isShowTitle) {
            return null;
        }
        TitleStruct titleBarStruct = new TitleStruct();
        TextView tv = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), pageTitle);
        titleBarStruct.setTitleView(tv);
        return titleBarStruct;
    }

    public static String regex = "^(http|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";


    public boolean onMenuItemSelected(MenuItem menuitem) {
        return false;
    }

    @SuppressLint("NewApi")
    public void onPageFinishInflate(HXUIController paramHXUIController) {
        mBrowser = findViewById(R.id.view_browser);
        WebSettings settings = mBrowser.getSettings();
        // A wide viewport with overview mode lays a page out at its declared width and zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setSavePassword(false);
        // On API level 16 and below the WebView can register these named JavaScript interfaces
        // itself; removing them keeps them out of reach of loaded pages.
        if (Build.VERSION.SDK_INT <=16) {
            mBrowser.removeJavascriptInterface("searchBoxJavaBridge_");
            mBrowser.removeJavascriptInterface("accessibility");
            mBrowser.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        // For value type 5 the value is a title; it is compared with string resources in order,
        // and the first match sets loadUrl.
        if (paramRuntimeParam != null && (paramRuntimeParam.getValueType() == 5)) {
            String title = (String) paramRuntimeParam.getValue();
            // An empty title returns before pageTitle changes or anything loads.
            if (TextUtils.isEmpty(title)) {
                return;
            }

            pageTitle = title;
            if (getResources().getString(R.string.firstpage_zhongyuan_yykh).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_yykh);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_mncg).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_mncg);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zykc).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zykc);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zybd).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zybd);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zygj).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zygj);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_tzjy).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_tzzjy);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zxgz).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zxgz);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zybk).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zybk);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_yywd).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_yywd);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_zyss).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_zyss);
            } else if (getResources().getString(R.string.firstpage_zhongyuan_jrww).equals(title)) {
                loadUrl = getResources().getString(R.string.url_zhongyuan_jrww);
            } else if (getResources().getString(R.string.firstpage_xiamen_shangcheng).equals(title)) {
                loadUrl = getResources().getString(R.string.url_xiamen_shangcheng);
            } else if(getResources().getString(R.string.yhlc_rg_describtion).equals(title)){
                // For this title the URL comes from the parameter's extra values, keyed by a
                // string resource; when the extra is absent, that same resource string is used as
                // the URL.
                String url = (String)paramRuntimeParam.getExtraValue(getResources().getString(R.string.yhlc_rg_decribtion));
                if(url!=null){
                    loadUrl = url;
                }else{
                    loadUrl = getResources().getString(R.string.yhlc_rg_decribtion);
                }
                // The text encoding is changed only for this entry.
                mBrowser.getSettings().setDefaultTextEncodingName("gb2312");
            } else if(getResources().getStringArray(R.array.firstpage_dialog_protocal_title)[0].equals(title)||getResources().getString(R.string.text_title_ysxy_gj).equals(title)){
                loadUrl = getResources().getStringArray(R.array.firstpage_dialog_protocal_url)[0];
            } else if(getResources().getStringArray(R.array.firstpage_dialog_protocal_title)[1].equals(title)||getResources().getString(R.string.text_title_disclaimer_gj).equals(title)){
                loadUrl = getResources().getStringArray(R.array.firstpage_dialog_protocal_url)[1];
            } else if (getResources().getString(R.string.text_title_department).equals(title)) {
                loadUrl = getResources().getString(R.string.url_guojin_department);
            }
        } else if (paramRuntimeParam != null && (paramRuntimeParam.getValueType() == 35)) {//ValueType:35，直接加载url且不显示标题
            String url = (String) paramRuntimeParam.getValue();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // A direct URL also hides the title, so getTitleStruct returns null from now on.
            isShowTitle = false;
            loadUrl = url;
        }
        // A null parameter or another value type still reaches this load with the current loadUrl.
        // Without a Browser nothing loads, and nothing in this class loads loadUrl later.
        if (mBrowser != null) {
            mBrowser.loadUrl(loadUrl);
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
