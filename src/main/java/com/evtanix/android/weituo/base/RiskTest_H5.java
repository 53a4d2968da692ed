/*
 * Shows the risk-assessment page by loading a remote URL in a WebView, with no middleware
 * requests. At inflate, every "%s" in the URL from resources is replaced by base64 of a small JSON
 * object that holds the current account, a fixed channel code and the return URL
 * "fxcp?action=goback". When the page navigates to that return URL, WebBrowserClient catches it
 * and calls goBack(), the same exit that the title bar and back key use. goBack() reads extendMap,
 * filled by parseRuntimeParam, to decide which risk check to start before popping the frame.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.KeyBackHandler;
import unnamed.ParamHolder;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 风险测评页面H5页面
 */
public class RiskTest_H5 extends LinearLayout implements Component,
                                                         ComponentContainer, TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {
    public WebView webView;
    /**
     * Read from resources at inflate, then has its "%s" placeholders filled with the encoded
     * account data.
     */
    public String riskTestUrl;
    /**
     * Only "fxcpforce" and "enter_fxcp" are read, by goBack().
     */
    public Map<String, String> extendMap = new HashMap<>();
    //风险测评确认后返回的frameId
    public int frameId;

    public RiskTest_H5(Context context) {
        super(context);
    }

    public RiskTest_H5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Unlike RiskTest, a new struct is built on every call and nothing is cached.
        TitleStruct titleBarStruct = null;
        if (!TextUtils.isEmpty(getResources().getString(R.string.risk_test_page))) {
            titleBarStruct = new TitleStruct();
            String titleText = getResources().getString(R.string.risk_test_page);
            titleBarStruct.setTitle(titleText);
        }
        return titleBarStruct;
    }

    @Override
    public boolean onBackAction() {
        // Back from the title bar always leaves directly; the page is never asked first.
        goBack();
        return true;
    }

    @Override
    public void onComponentContainerBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            (MiddlewareProxy.getTitleBar()).clearBackListener();
        }
        KeyBackHandler.getInstance().reset();
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            (MiddlewareProxy.getTitleBar()).setBackListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        goBack();
        return true;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        riskTestUrl = HexinApplication.getHxApplication().getString(R.string.sdx_fxcp_h5_url);
        webView = (WebView) findViewById(R.id.risk_webview);
        webView.setWebViewClient(new WebBrowserClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + HexinUtils.getHexinUA(getContext()));
        webSettings.setJavaScriptEnabled(true);
        // Password saving is turned off on API 17 and below, and the platform's own JavaScript
        // interfaces are removed on API 11 to 16.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        String accouNo =  MiddlewareProxy.getCurrentAccount();
        // For account "123" this yields
        // {"accountNo":"123","channelCode":"ths_ssg","returnUrl":"fxcp?action=goback"}; the
        // returnUrl is what shouldOverrideUrlLoading watches for.
        String jsonStr = "{\"accountNo\":\"" + accouNo + "\",\"channelCode\":\"ths_ssg\",\"returnUrl\":\"fxcp?action=goback\"}";
        String encodeStr = Base64.encodeToString(jsonStr.getBytes(), 2);
        // String.replace fills every "%s" in the URL with the same encoded text.
        riskTestUrl = riskTestUrl.replace("%s", encodeStr);
        webView.loadUrl(riskTestUrl);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        if (runtimeParam == null) {
            return;
        }

        // Only a ParamHolder of type 71 is read, and only its frameId and extendMap are taken; a
        // failed clone leaves both unchanged.
        if (runtimeParam.getValueType() == 71
                && runtimeParam.getValue() != null
                && runtimeParam.getValue() instanceof ParamHolder) {
            ParamHolder holder = (ParamHolder) runtimeParam.getValue();
            try {
                ParamHolder paramHolder = (ParamHolder) holder.clone();
                frameId = paramHolder.getFrameId();
                extendMap = paramHolder.getExtendMap();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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

    //回退事件
    private void goBack() {
        // A "fxcpforce" of "1" starts the global check; otherwise a non-empty "enter_fxcp" value
        // goes to the regular check; one frame is popped in every case.
        if (extendMap != null && extendMap.size() > 0) {
            if ("1".equals(extendMap.get("fxcpforce"))) {
                //调用强制分析
                RiskManager.getInstance().requestGlobalCheck();
            } else if (!TextUtils.isEmpty(extendMap.get("enter_fxcp"))) {
                //调用普通分析
                RiskManager.getInstance().requestCheck(extendMap.get("enter_fxcp"));
            }
        }
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    //拦截页面跳转，处理返回动作
    public class WebBrowserClient extends WebViewClient {
        public WebBrowserClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String reUrl) {
            // A null hit-test extra is taken to mean that no tapped link caused the navigation.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            if(!TextUtils.isEmpty(reUrl) && hitTestResult.getExtra() == null && reUrl.indexOf("fxcp?action=goback") < 0){
                //非点击链接触发的跳转（如重定向），直接在当前页面加载
                view.loadUrl(reUrl);
                return true;
            }
            // A return URL always goes back, whatever started it; other link taps return false and
            // are loaded by the WebView itself.
            if(reUrl != null){
                if(reUrl.indexOf("fxcp?action=goback") >= 0){
                    goBack();
                    return true;
                }
            }
            return false;
        }
    }
}
