/*
 * Shows a web page inside a layout component and keeps the app's title bar hidden while the page
 * is in front. parseRuntimeParam stores the URL and then calls initWebView. initWebView configures
 * the Browser, installs BrowserClient and exposes JsBridge to page script under the name "mobile".
 * onPageFinishInflate must run before parseRuntimeParam, because initWebView uses mWebView.
 * BrowserClient and dismissProgressBar share isProgressBarDismiss so the waiting dialog is
 * cancelled once per page load.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.HtmlJumpHandler;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StringUtils4;

/**
 * 以网页形式展示的页面，前台时隐藏标题栏
 *
 */
public class FJJJWebHangqing extends LinearLayout implements Component, ComponentContainer {

    /**
     * Bound in onPageFinishInflate and cleared in onRemove, so initWebView must run between the
     * two.
     */
    public Browser mWebView; 
    public Button btnBack;
    public Button btnPrice;
    /**
     * Starts null and changes only when a type-19 runtime parameter arrives; whatever it holds is
     * passed to loadUrl.
     */
    public String url;
    
    public FJJJWebHangqing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FJJJWebHangqing(Context context) {
        super(context);
    }

    /**
     * 返回键
     */
    public static void goBak(){
    	// Static so the Runnable posted by JsBridge.goBack can reach it; the action is sent to the
    	// middleware with argument 1.
    	MiddlewareProxy.executorAction(new EQBackAction(1));
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
	    // Looks up the Browser from the inflated layout; parseRuntimeParam depends on this having
	    // happened.
	    mWebView = (Browser) findViewById(R.id.view_browser);
    }  
   
        /**
         * Together with onBackground, the title bar is hidden only while this page is in front and
         * is restored when it leaves.
         */
        public void onForeground() {
        	//隐藏titlebar
        		MiddlewareProxy.getTitleBar().setVisibility(View.GONE);
        }
    
            public void onBackground() {
            	//显示titlebar
            		MiddlewareProxy.getTitleBar().setVisibility(View.VISIBLE);
            }
    
     @Override
         public void lock() {
    
         }
    
     @Override
         public int OnNotifyProcess(String arg0) {
             return 0;
         }
    
     @Override
         public void onRemove() {
            mWebView = null;    
         }
    
     @Override
         public void unlock() {
    
         }
    
     @Override
         public void onActivity() {
    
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
     
     @Override
     public TitleStruct getTitleStruct() {
         // Also reports the title bar as hidden in the page's title settings, while
         // getBottomVisiable keeps the bottom bar shown.
         TitleStruct ts = new TitleStruct();
         ts.setTitleBarVisible(false);
         return ts;
     }

     @Override
     public boolean getBottomVisiable() {
         return true;
     }

     @Override
     public boolean onMenuItemSelected(MenuItem arg0) {
         return false;
     }

     @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // A null parameter or any other value type leaves url unchanged, but the web view is still
        // initialized and loaded.
        if(param != null && param.getValueType() == 19){
            url = (String) param.getValue();
        }
         initWebView();        
        
    }
     
    /**
     * 初始化webview
     */
    private void initWebView() {

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持JavaScript
        webSettings.setDefaultTextEncodingName("utf-8");// 设置网页编码模式，防止网页显示中文乱码

        webSettings.setCacheMode(0);// 设置缓存模式
        webSettings.setUseWideViewPort(true);// 设置为宽屏，设置缩放时就不会只有屏幕大小
        webSettings.setLoadWithOverviewMode(true);// 设置缩放比例，该支持web页面RWD
        webSettings.setSavePassword(false);// 设置不保存密码

        //存在任意跨域风险,添加如下代码把跨域风险关闭，需SDK16或之上
        if (Build.VERSION.SDK_INT >= 16)// 存在跨域风险
        {
            // Stops pages loaded from file URLs from reading other files or content from any
            // origin; these setters exist only from API 16.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        mWebView.setGoBackEnable(true);
        mWebView.setFocusNeeded(true);

        mWebView.setWebViewClient(new BrowserClient());//防止load页面的时候跳转到系统浏览器

        // Registered before loadUrl so the page's scripts can reach window.mobile from the first
        // load.
        mWebView.addJavascriptInterface(new JsBridge(), "mobile");
        mWebView.loadUrl(url);
        // On API 16 and below the platform itself adds these objects, so they are removed to leave
        // "mobile" as the bridge exposed to script.
        if(Build.VERSION.SDK_INT <= 16){//sdk 不大于16时移除系统注入的接口
        	mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        	mWebView.removeJavascriptInterface("accessibility");
        	mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

    }
    
    public class JsBridge{//添加js支持
        @JavascriptInterface
        public void goBack(){
            try {
                // Hands the back action to the view's UI thread; any exception from posting is
                // dropped.
                post(new Runnable() {

                    @Override
                    public void run() {
                        goBak();
                    }
                });
            } catch (Exception e) {}

        }
        
        /**
         * Null or empty input is returned unchanged. Example: "stockcode=600000.SH^name=x" becomes
         * "stockcode=600000^name=x^"; every segment gets a trailing '^'. Only the parts before and
         * after the first '=' are kept, so "stockcode=1=2" becomes "stockcode=1".
         */
        private String filterStockCodes(String stockCodes){
            if(TextUtils.isEmpty(stockCodes)){
                return stockCodes;
            }
            String [] codes = stockCodes.split("\\^");
            StringBuilder sb = new StringBuilder();
            for(String temp : codes ){
                if(temp.toLowerCase().contains("stockcode")){
                    String token = "=";
                    String [] result = temp.split(token , -1);
                    if(!StringUtils4.isEmpty(result[1])){
                        // Values shorter than six characters are kept as they are.
                        if(result[1].length() >= 6 && StringUtils4.isNumeric(result[1].substring(0, 6))){
                            result[1] = result[1].substring(0, 6); 
                        }
                    }
                    temp = result[0]+token+result[1];
                }
                sb.append(temp).append("^");
            }
            return sb.toString();
        }
        
        @JavascriptInterface
        public void goToGGPrice(String stockCodes){
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if(runtimeDataManager != null){
                // Marks that this jump to a quote page came from here; this step is skipped when
                // there is no runtime manager.
                runtimeDataManager.setFromFjjjToHq(true);
            }
            // The filtered code string is used as the jump URL, with an empty second argument.
            HtmlJumpHandler.jumpByUrl(filterStockCodes(stockCodes),"",MiddlewareProxy.getHexin());

        } 
    }

    public class BrowserClient extends WebViewClient implements
    DialogInterface.OnCancelListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The waiting dialog appears only while the view is on screen. The client is passed as
            // its cancel listener, and its onCancel does nothing.
            if (view.isShown()) {
                try {
                    String title = getContext().getResources().getString(R.string.waiting_dialog_title);
                    String message = getContext().getResources().getString(R.string.waiting_dialog_notice);
                    MiddlewareProxy.showProgressbar(this, title, message);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // Cleared so the dismiss in onPageFinished actually cancels the dialog. The dismiss
                // sets the flag back to true, so later dismiss calls do not cancel again.
                isProgressBarDismiss = false;
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Cancels the dialog only if a show has cleared the flag since the last dismiss.
            dismissProgressBar();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

	/**
	 * Starts false, so the first dismiss calls cancelProgressbar even when no dialog was shown.
	 */
	public boolean isProgressBarDismiss;
    public void showProgressBar(){
        try {
            String title = getContext().getResources().getString(R.string.waiting_dialog_title);
            String message = getContext().getResources().getString(R.string.waiting_dialog_notice);
            // Anchored to mWebView here, while onPageStarted passes the client instead.
            MiddlewareProxy.showProgressbar(mWebView, title, message);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        isProgressBarDismiss = false;
    }
    
    public void dismissProgressBar(){
        try {
            // Trace: onPageStarted sets the flag to false; onPageFinished then cancels and sets it
            // to true; a second finish without a new start makes no call.
            if(!isProgressBarDismiss){
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
