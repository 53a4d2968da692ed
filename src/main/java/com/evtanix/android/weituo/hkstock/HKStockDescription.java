/*
 * Shows a local HTML description page in a WebView and loads the night asset when theme 1 is on
 * and that file is in the "night" asset folder. The title bar back button steps back through
 * WebView history. The listener is set on inflate and on container foreground, and cleared on
 * container background. After each page finishes loading, the client runs the theme JavaScript
 * function.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.R;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

/**
 * 港股说明页面
 */
public class HKStockDescription extends LinearLayout implements Component,
        ComponentContainer,TitleBar.BackActionListener
{
    public WebView mJSWebview = null;

    public HKStockDescription(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HKStockDescription(Context context)
    {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller)
    {

    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Sets the back listener as soon as the view is inflated, so back works before any
        // container foreground event.
        MiddlewareProxy.getTitleBar().setBackListener(
                this);
        mJSWebview = (WebView) findViewById(R.id.content);

        android.webkit.WebSettings webSettings = mJSWebview.getSettings();
        // Turns caching off so the page is reloaded from assets each time, and turns JavaScript on
        // for the theme function.
        webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);

        // WebView settings vary by API level: password saving is off up to 17, file-URL access
        // across origins is off from 16, and the named JavaScript interfaces are removed on levels
        // 11 to 16.
        if (Build.VERSION.SDK_INT <= 17)
        {
            webSettings.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= 16)
        {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16)
        {
            mJSWebview.removeJavascriptInterface("searchBoxJavaBridge_");
            mJSWebview.removeJavascriptInterface("accessibility");
            mJSWebview.removeJavascriptInterface("accessibilityTraversal");
        }

        mJSWebview.setWebViewClient(new WebBrowserClient());
        
        // 夜间主题且有夜间版页面时加载夜间版
        if(ThemeManager.getCurrentTheme() == 1 && isFileExits("ggt_description_night.html")){
            mJSWebview.loadUrl("file:///android_asset/night/ggt_description_night.html");
        }else{
            mJSWebview.loadUrl("file:///android_asset/ggt_description.html");
        }
        
        // Sets the WebView background from the theme colour.
        mJSWebview.setBackgroundColor(ThemeManager.getColor(getContext(),
                com.evtanix.plat.android.R.color.webview_backgroud));
        
       
    }
    
    /**
     * Lists the "night" asset folder and looks for an exact name match. An IOException is printed
     * and gives false.
     */
    private boolean isFileExits(String fileName){
        boolean falg = false;
        try
        {
            String[] fileNames = getContext().getAssets().list("night");
            for (int i = 0; i < fileNames.length; i++)
            {
               if(fileNames[i].equals(fileName))
               {
                   falg = true;
                   break;
               }
            }
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        return falg;
    }

    @Override
    public void onComponentContainerBackground()
    {
        
        // Clears the listener while the container is in the background, so back presses no longer
        // go to this page's WebView.
        if(MiddlewareProxy.getTitleBar()!=null){
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onComponentContainerForeground()
    {
        // 左上导航标题
        if( MiddlewareProxy.getTitleBar()!=null){
            MiddlewareProxy.getTitleBar().setBackListener(
                    this);
        }
    }

    @Override
    public void onComponentContainerRemove()
    {

    }

    @Override
    public TitleStruct getTitleStruct()
    {
        
        // Returns null, so this page supplies no title struct.
        return null;
    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onForeground()
    {

    }

    @Override
    public void onBackground()
    {

    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    @Override
    public int OnNotifyProcess(String notice)
    {
        return 0;
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        return false;
    }

    public class WebBrowserClient extends WebViewClient
    {

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            // Runs the theme function after every page, including pages reached by goBack, so the
            // content follows the app theme.
            WebViewUtils.runJsFunction(mJSWebview,
                    ThemeManager.getWebviewThemeFunction());
        }
    }

    @Override
    public boolean onBackAction()
    {
        // Returns true when the WebView went back a page; false leaves the back press to the
        // caller.
        if (mJSWebview.canGoBack())
        {
            mJSWebview.goBack();
            return true;
        }
        return false;
    }
}
