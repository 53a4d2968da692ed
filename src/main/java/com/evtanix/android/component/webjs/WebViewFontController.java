/*
 * Lets a web page control font settings: the JSON argument can carry a switch value that shows or
 * hides a font-setting button in the title bar, and a font size applied to the page. Parsing
 * happens on the caller's thread and the UI changes are posted to the main thread. browserRemoved,
 * together with clearing mHandler in onInterfaceRemoved, keeps posted work from touching a removed
 * page.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.StringList;
import unnamed.StringUtils4;
import unnamed.TitleBarHelper;

/**
 * WebView 字号控制接口
 */
public class WebViewFontController extends BaseJavaScriptInterface {

    public static final String FONT_PARAM1 = "fontsize";
    public static final String FONT_PARAM2 = "switch";
    public static final int SWITCH_CLOSE = 0;//关闭
    public static final int SWITCH_OPEN = 1;//打开
    /**
     * Set once the interface is removed and never cleared; checked both before posting and inside
     * the posted task.
     */
    public boolean browserRemoved = false;

    /**
     * Main-looper handler, so the title bar and WebView are changed on the UI thread;
     * onInterfaceRemoved drops its pending tasks.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 解析json 数据
     */
    private StringList parceJson(String content) {
        // Builds a two-entry list [font size, switch], with -1 for a missing or non-numeric value;
        // for example {"fontsize":"16"} gives [16, -1]. Malformed JSON is logged and leaves the
        // list empty, which the caller treats as nothing to do.
        StringList data = new StringList();
        try {
            JSONObject json = new JSONObject(content);
            String fontSize = json.optString(FONT_PARAM1);
            String switchParam = json.optString(FONT_PARAM2);
            if (!TextUtils.isEmpty(fontSize) && StringUtils4.isNumeric(fontSize)) {
                data.add(Integer.valueOf(Integer.parseInt(fontSize)));
            } else {
                data.add(Integer.valueOf(-1));
            }
            if (!TextUtils.isEmpty(switchParam) && StringUtils4.isNumeric(switchParam)) {
                data.add(Integer.valueOf(Integer.parseInt(switchParam)));
            } else {
                data.add(Integer.valueOf(-1));
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return data;
    }

    @Override
    public void onEventAction(final WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView, callbackId, arg1);
        if (TextUtils.isEmpty(arg1)) {
            return;
        }
        StringList data = parceJson(arg1);
        // Fewer than two entries only happens when parsing failed; no callback is sent.
        if (data.size() < 2) {
            return;
        }
        final int fontSize = (Integer) data.get(0);
        final int switchState = (Integer) data.get(1);
        // Neither value given: nothing to apply and no callback is sent.
        if (fontSize == -1 && switchState == -1) {
            return;
        }
        if (!browserRemoved) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the interface can be removed between posting and
                    // running.
                    if (!browserRemoved) {
                        if (switchState != -1) {
                            //更新当前页的字号控制
                            if (MiddlewareProxy.getTitleBar() != null) {
                                // Only 0 and 1 change the title bar; any other switch value skips
                                // it but is still passed to the Browser below.
                                if (switchState == SWITCH_CLOSE) {
                                    MiddlewareProxy.getTitleBar().removeRightViews();
                                    TitleBarHelper.limitTitleWidth(MiddlewareProxy.getTitleBar());
                                } else if (switchState == SWITCH_OPEN) {
                                    MiddlewareProxy.getTitleBar().addRightButton(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            MiddlewareProxy.showFontSettingDialog(arg0.getContext());
                                        }
                                    }, R.drawable.textsize_setting_img);
                                    TitleBarHelper.limitTitleWidth(MiddlewareProxy.getTitleBar());
                                }
                            }
                            // The font state and size are applied only when the WebView is a
                            // Browser; the completion callback is sent either way.
                            if (webView instanceof Browser) {
                                ((Browser) webView).setWebviewFontState(switchState);
                            }
                        }

                        if (fontSize != -1) {
                            //更新字号配置和更新当前页面
                            if (webView instanceof Browser) {
                                ((Browser) webView).setFontSize(fontSize);
                            }
                        }
                        // An empty JSON object signals completion, sent only after the posted work
                        // has run.
                        onActionCallBack(new JSONObject());
                    }
                }
            });
        }
    }

    @Override
    public void onInterfaceRemoved() {
        super.onInterfaceRemoved();
        // Drops queued font updates, and the flag stops later events from posting new ones.
        mHandler.removeCallbacksAndMessages(null);
        browserRemoved = true;
    }

}
