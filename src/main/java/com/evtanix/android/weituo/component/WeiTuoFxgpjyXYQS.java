/*
 * Displays agreement text fetched from the back end and lets the user confirm it once a checkbox
 * is ticked. A runtime parameter triggers the content query, receive hands each reply to
 * MyHandler, and the handler either renders the text (TextView or web view, chosen by config) or
 * shows a notice dialog whose dismissal jumps to another frame. The OK button stays disabled until
 * the checkbox is checked. An optional countdown keeps both controls locked for a few seconds.
 * isFromGznhg, set by one runtime value type, changes which page the OK button requests and which
 * frame the dialog opens.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 协议内容展示与签署确认页面
 */
public class WeiTuoFxgpjyXYQS extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

    /**
     * Keys passed to RequestParamFactory together with the pipe-split runtime value; a value such
     * as "a|b|c|d" gives four strings for these four keys.
     */
    public final int[] Request_key = new int[] { 2106, 2108, 2200, 2202 };

    /**
     * Only messages with this what value are handled by MyHandler; receive tags every text reply
     * with it.
     */
    public static final int UPDATE_TEXT_DATA = 1; // handler标记

    public TextView xieYiNeiRong;

    public Button ok_btn;

    public CheckBox CheckBox_btn;

    /**
     * Page id of the content query sent from parseRuntimeParam; its reply arrives in receive as a
     * StuffTextStruct.
     */
    public static final int PAGE_ID_QUERY_XYNR = 22424;

    /**
     * Page id requested by the OK button when isFromGznhg is false.
     */
    public static final int PAGE_ID_JYQX_KTCX = 22425;

    /**
     * 内容支持h5标志位，mock配置为10000将显示webview
     */
    public int webViewContent = 0;

    /**
     * Created in init, so the Handler binds to the looper of the thread that inflates this view,
     * and view updates from receive happen there.
     */
    public MyHandler handler; // 用于跟新数据

    /**
     * Assigned only when webViewContent is 10000; otherwise it stays null and handleMessage never
     * reaches it.
     */
    public BaseWebView webView;
    public WeiTuoFxgpjyXYQS(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyXYQS(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public WeiTuoFxgpjyXYQS(Context context, AttributeSet attr, int defStyle) {
        super(context, attr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();

    }

    private void init() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        handler = new MyHandler();
        xieYiNeiRong = (TextView) findViewById(R.id.xieyineirong);
        xieYiNeiRong.setMovementMethod(ScrollingMovementMethod.getInstance());
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);
        CheckBox_btn = (CheckBox) findViewById(R.id.checkboxbtn);
        CheckBox_btn.setOnClickListener(this);
        CheckBox_btn.setEnabled(true);
        // The OK button starts disabled; only setOkBtnEnable, driven by the checkbox, turns it on.
        setBtnStatus(false);
        // 修改字体颜色
        ok_btn.setTextColor(getResources().getColor(R.color.text_dark_color));
        CheckBox_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // A value of 10000 hides the TextView and shows the web view instead; any other value
        // keeps the plain HTML text path.
        webViewContent = MiddlewareProxy.getFunctionManager().getIntConfig("content_load_type", 0);
        if (webViewContent == 10000) {
            xieYiNeiRong.setVisibility(View.GONE);
            webView = ((BaseWebView) findViewById(R.id.view_content));
            webView.setVisibility(View.VISIBLE);
            //点击webView中上链时在webView中打开
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the URL here and returning true keeps every link inside this web
                    // view rather than handing it to another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setSavePassword(false);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // 禁止通过file URL访问其他文件或跨域访问
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowUniversalAccessFromFileURLs(false);
                settings.setAllowFileAccessFromFileURLs(false);
            }
        }
        
        // The countdown runs only when the config is 10000. The timer field is built at
        // construction, so it is non-null here. Once onRemove nulls it, it is never restarted;
        // onForeground starts again a countdown that onBackground stopped.
        int needCountdown = MiddlewareProxy.getFunctionManager().getIntConfig("fxxyqs_button_need_countdown", 0);
        if (needCountdown == 10000) {
            if (timer != null) {
                timer.start();
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            String cptParam = (String) param.getValue();
            if (cptParam != null) {
                if (param.getValueType() == 0) {

                    String[] data = cptParam.split("\\|");
                    RequestParams rp = RequestParamFactory.createParams(Request_key, data);
                    // The reply to this request comes back through receive, not as a return value.
                    MiddlewareProxy.request(2604, PAGE_ID_QUERY_XYNR, getInstanceId(), rp.parseString());

                }else if (param.getValueType() == 18) {
                    String[] data = cptParam.split("\\|");
                    RequestParams rp = RequestParamFactory.createParams(Request_key, data);
                    MiddlewareProxy.request(2604, PAGE_ID_QUERY_XYNR, getInstanceId(), rp.parseString());
                    // Same query as type 0, but the flag also switches the OK button to page 22470
                    // and changes the frame opened when a notice dialog closes.
                    isFromGznhg=true;

                }
            }
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {

        // 此处接收分支后台结果，并处理
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct st = (StuffTextStruct) stuff;

            Message msg = Message.obtain();
            msg.what = UPDATE_TEXT_DATA;
            msg.obj = st;
            // handler is null only before init has run; a reply arriving then is dropped.
            if (handler != null) {
                handler.sendMessage(msg);
            }

        }

    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_TEXT_DATA) {
                Object mObject = msg.obj;
                if (mObject instanceof StuffTextStruct) {

                    StuffTextStruct textStuff = (StuffTextStruct) mObject;

                    String showText = textStuff.getContent();
                    if (showText == null) {
                        return;
                    }

                    // Id 3101 carries the agreement body; any other id is treated as a notice and
                    // shown in a dialog.
                    if (textStuff.getId() == 3101) {           
                        if(webViewContent == 10000){
                            if (showText.startsWith("http")||showText.startsWith("www.")) {
                                webView.loadUrl(showText.startsWith("www.") ? "http://" + showText : showText);
                            } else {
                                webView.loadDataWithBaseURL(null, showText, "text/html", "UTF-8", null);
                            }
                            // Return so the hidden TextView is not filled as well.
                            return;
                        }
                        xieYiNeiRong.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color)); // 修改字体颜色
                        xieYiNeiRong.setText(Html.fromHtml(showText));
                    } else {
                        createDialog(showText, textStuff.getId());
                    }

                }

            }

        }
    }

    @Override
    public void request() {

    }

    /**
     * 获取instance id
     * 
     * @return
     */
    private int getInstanceId() {
        // Stays -1 if the registry throws QueueFullException; callers still send their request
        // with that id.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.allocateId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String pName) {

        return 0;
    }

    @Override
    public void onActivity() {

    }


    @Override
    public void onClick(View v) {
        // Sends an empty parameter string; the target page is 22470 after a type-18 runtime value,
        // else PAGE_ID_JYQX_KTCX.
        if (v == ok_btn) {
            if (isFromGznhg) {
                MiddlewareProxy.request(2604, 22470, getInstanceId(), "");
            }else {
                MiddlewareProxy.request(2604, WeiTuoFxgpjyXYQS.PAGE_ID_JYQX_KTCX, getInstanceId(), "");
            }
        }else if (v == CheckBox_btn) {
            setOkBtnEnable();
        }

    }

    /**
     * Keeps the OK button in step with the checkbox; called on each checkbox click and on every
     * return to the foreground.
     */
    private void setOkBtnEnable() {
            if (CheckBox_btn.isChecked()) {
                setBtnStatus(true);
            }else {
                setBtnStatus(false);
            }

    }

    private void createDialog(String string, final int id) {
        String titleId = getResources().getString(R.string.system_info);
        String buttonId = getResources().getString(R.string.button_ok);
        final Dialog dialog;
        // The layout built by DialogFactory must contain a button with id ok_btn, because it is
        // looked up next.
        dialog = DialogFactory.createOneButtonDialog(getContext(), titleId, string, buttonId);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Runs on every dismissal, not just the OK button, so any way of closing the notice
        // navigates away. By default it opens frame 3911 with EQGotoParam(5, 3911); with
        // isFromGznhg, id 3004 goes to 4629 and any other id to 4644.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                EQGotoFrameAction action = new EQGotoFrameAction(0, 3911);
                EQGotoParam parm = new EQGotoParam(5, 3911);

                if (isFromGznhg) {
                    if (id == 3004) {
                        action.setGotoFrameId(4629);
                    } else {
                        action.setGotoFrameId(4644);
                    }
                }
                action.setParam(parm);
                MiddlewareProxy.executorAction(action);

            }
        });
        dialog.show();
    }
    public boolean isFromGznhg=false;
    /**
     * 设置按钮是否可用
     * 
     * @param enable
     */
    private void setBtnStatus(boolean enable) {
        // The background and the enabled state are always changed together, so the look matches
        // whether the button reacts.
        int resId = enable ? ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background)
                             : ThemeManager
                                .getDrawableRes(getContext(), R.drawable.global_wt_redbutton_disable_color);

        ok_btn.setEnabled(enable);
        ok_btn.setBackgroundResource(resId);
    }
    /**
     * Built during construction from the static count; with count 4 it runs 4000 ms and ticks
     * every 1000 ms.
     */
    public CountDownTimer timer = new CountDownTimer(count * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, and the division truncates, e.g. 2995 ms shows
            // "确定(2s)".
            ok_btn.setText("确定(" + (int) millisUntilFinished / 1000 + "s)");
            CheckBox_btn.setClickable(false);
            // Each tick locks the checkbox and disables OK, so the user cannot confirm while the
            // countdown runs.
            setBtnStatus(false);
            
        }

        @Override
        public void onFinish() {
            // OK is not re-enabled here; it stays disabled until the checkbox is clicked or
            // onForeground calls setOkBtnEnable.
            ok_btn.setText("确定");
            CheckBox_btn.setClickable(true);

        }
    };
    /**
     * Read only when an instance's timer field is built, so a change affects only views created
     * afterwards.
     */
    public static int count = 4;
    @Override
    public void onForeground() {
        setOkBtnEnable();
        // Re-attaches this view as the click listener each time the page comes back.
        ok_btn.setOnClickListener(WeiTuoFxgpjyXYQS.this);
        // The checkbox is unclickable only while a countdown runs, so one stopped by onBackground
        // before it finished starts again.
        if (timer != null && !CheckBox_btn.isClickable()) {
            timer.cancel();
            timer.start();
        }
    }

    @Override
    public void onRemove() {
        // With timer null, onForeground, onBackground and later calls all skip the countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onBackground() {
        // Cancelling leaves the checkbox unclickable, which is the sign onForeground uses to
        // restart the countdown.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController cr) {
    }
}
