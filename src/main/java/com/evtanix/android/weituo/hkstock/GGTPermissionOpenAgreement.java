/*
 * Walks the user through agreement pages that must each be read and acknowledged before an open
 * request is sent, in one of two modes set by a function switch read in init. In mode 0 each page
 * comes from the parallel titles, urls and tips arrays and loads into the WebView. The confirm
 * button enables only when the page has finished loading without error and the checkbox is ticked,
 * and after the last page the open request goes out. In any other mode each step's tip, text,
 * title and next-step flag come from the server. Replies reach receive, are posted to MyUIHandler
 * and handled there, and result dialogs navigate back to backFrameid. onPageFinishInflate must run
 * before parseRuntimeParam, because the latter uses the views and the mode that init sets.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class GGTPermissionOpenAgreement extends LinearLayout implements Component, View.OnClickListener, DataReceiver, PageCanBackListener, ComponentContainer, CompoundButton.OnCheckedChangeListener {

    /**
     * Message codes posted by receive and dispatched in MyUIHandler; they share one switch with
     * HANDLER_CTRL_UPDATE, so all three values must stay distinct.
     */
    public static final int SHOW_SUCCESS_DIALOG = 1;
    public static final int SHOW_FAIL_DIALOG = 2;
    public static final int OPEN_REQUEST = 21626; //开通请求
    public static final int GET_TEXT_CONTRACT = 21629; //获取文本协议
    /**
     * Four-control body sent after the last mode-0 page. doNextStep fills it in order with an
     * empty string, gdzh, 0 and sgtflag. Its lines are CRLF-separated, while getRequestParams uses
     * LF only.
     */
    public static final String REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36833\r\nctrlvalue_0=%s\r\nctrlid_1=36834\r\nctrlvalue_1=%s\r\nctrlid_2=36835\r\nctrlvalue_2=%s\r\nctrlid_3=2167\r\nctrlvalue_3=%s";
    public static final int HANDLER_CTRL_UPDATE = 0;
    public MyUIHandler handler;
    public TextView tvTitle;
    public WebView wvShow;
    public Button btnSure;
    public CheckBox cbTip;
    public String[] titles;
    public String[] tips;
    public String[] urls;
    /**
     * Mirrors the checkbox state so that onPageFinished can enable the button if the user ticked
     * the box before loading ended.
     */
    public boolean isChecked = false;
    /**
     * Set by onPageFinished in mode 0, or by a tip arriving in handleCtrlData, and cleared before
     * every step so the button cannot be used on a half-shown page.
     */
    public boolean isLoadComplete = false;
    /**
     * Once set by onReceivedError, it keeps onPageFinished from marking the page complete; only
     * the mode-0 back-key path clears it.
     */
    public boolean isReceivedError = false;
    /**
     * Index shared by titles, urls and tips, so the three arrays must have matching lengths.
     */
    public int currentPage = 0;
    public String gdzh;
    /**
     * True when the runtime risk value is "EmptyValue". When it is false, the user may have
     * started on page 1, so back from page 1 leaves the screen instead of showing page 0.
     */
    public boolean isRiskLevelMatter = true;

    public TextView TextContent; //新协议文本展示栏
    public int contractTextMode = 0; //协议展示模式 0 老版展示；10000 新版展示
    public int nextFlag = 0; //下步处理指令类型，0其他，1 next，2 confirm

    /**
     * Frame opened when the user leaves or a result dialog is dismissed; parseRuntimeParam
     * switches it to 3334 when the parameter carries "SGT".
     */
    public int backFrameid = 3320;
    /**
     * Either empty or "sgt". It picks the resource arrays and is sent as the value of control 2167
     * in both request bodies.
     */
    public String sgtflag = "";

    public GGTPermissionOpenAgreement(Context context) {
        super(context);
    }

    public GGTPermissionOpenAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void init() {
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        // The button starts disabled and is enabled only by the load-complete plus checked rule.
        setButtonEnable(false);
        cbTip = (CheckBox) findViewById(R.id.cbTextTip);
        cbTip.setOnCheckedChangeListener(this);

        wvShow = (WebView) findViewById(R.id.wvShow);
        WebSettings settings = wvShow
                .getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript stays off, and MyWebChromeClient also swallows alerts, so the agreement pages
        // render as static content.
        settings.setJavaScriptEnabled(false);
        // setSavePassword is called only up to API 17; newer levels skip it.
        if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1))
            settings.setSavePassword(false);
        // These named JavaScript interfaces are removed only on API 11 through 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            wvShow.removeJavascriptInterface("searchBoxJavaBridge_");
            wvShow.removeJavascriptInterface("accessibility");
            wvShow.removeJavascriptInterface("accessibilityTraversal");
        }
        wvShow.setWebChromeClient(new MyWebChromeClient());
        wvShow.setWebViewClient(new MyWebClient());
        handler = new MyUIHandler();

        //协议展示独立控制开关，0 老版展示；10000 新版展示
        contractTextMode = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_contract_mode", 0);
        // TextContent is looked up only in mode 10000, and handleCtrlData writes decoded agreement
        // text into it.
        if (contractTextMode == 10000) {
            TextContent = (TextView) findViewById(R.id.tv_content);
            TextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        cbTip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController page) {
        init();
        initTheme();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button.equals(cbTip)) {
            this.isChecked = isChecked;
            // Both conditions are required. Example: ticking the box while the page is still at
            // 60% leaves the button disabled until onPageFinished runs.
            if (isChecked && isLoadComplete) {
                setButtonEnable(true);
            } else {
                setButtonEnable(false);
            }
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onRemove() {
        // Removing every pending message keeps dialogs and control updates from running after the
        // page is removed; later handler calls are guarded by the null check.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (wvShow != null) {
            wvShow.removeAllViews();
            wvShow.destroy();
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 26 carries a colon-separated string "gdzh:risk[:SGT]". It needs at least one colon,
        // because strs[1] is read unconditionally. Example: "X:EmptyValue:SGT" gives gdzh "X",
        // backFrameid 3334, sgt arrays and page 0.
        if (param != null && param.getValueType() == 26) {
            String str = (String) param.getValue();
            String[] strs = str.split("\\:");
            gdzh = strs[0];
            String temp = strs[1];
            if (strs.length > 2 && "SGT".equals(strs[2])) {
                backFrameid = 3334;
                sgtflag = "sgt";
            }
            if (TextUtils.equals(sgtflag, "sgt")) {
                titles = getResources().getStringArray(R.array.sgt_permission_agreement_title);
                urls = getResources().getStringArray(R.array.sgt_permission_agreement_url);
                tips = getResources().getStringArray(R.array.sgt_permission_agreement_tips);
            } else {
                titles = getResources().getStringArray(R.array.hgt_permission_agreement_title);
                urls = getResources().getStringArray(R.array.hgt_permission_agreement_url);
                tips = getResources().getStringArray(R.array.hgt_permission_agreement_tips);
            }

            // In mode 0 the risk part picks the first page; any other mode skips the arrays and
            // asks the server for the first step with nextFlag still 0.
            if (contractTextMode == 0) {
                if (!temp.equals("EmptyValue")) {
                    isRiskLevelMatter = false;
                    // Any real risk value containing "低" starts at page 0, and every other value
                    // starts at page 1; "EmptyValue" always starts at page 0.
                    if (temp.contains("低"))
                        currentPage = 0;
                    else
                        currentPage = 1;
                } else {
                    isRiskLevelMatter = true;
                    currentPage = 0;
                }
                wvShow.loadUrl(urls[currentPage]);
                cbTip.setText(tips[currentPage]);
            } else {
                //直接请求下一步要使用的协议文本
                requestByFlag(nextFlag);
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
    public void request() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Reads titles[currentPage], so titles must already be filled by parseRuntimeParam.
        // tvTitle is kept so later steps can retitle it.
        tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), titles[currentPage]);
        titleStruct.setMiddleView(tvTitle);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // The back key is always consumed. In mode 0 it resets load and check state, then steps
        // back one page or leaves at page 0. Example: currentPage 2 shows page 1. In other modes
        // it leaves directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contractTextMode == 0) {
                setButtonEnable(false);
                isLoadComplete = false;
                isReceivedError = false;
                cbTip.setChecked(false);
                // A user who started on page 1 because of a risk value never sees page 0; back
                // exits instead.
                if (!isRiskLevelMatter && currentPage == 1) {
                    EQGotoFrameAction action = new EQGotoFrameAction(0, backFrameid);
                    MiddlewareProxy.executorAction(action);
                    return true;
                }
                if (currentPage > 0) {
                    currentPage--;
                    tvTitle.setText(titles[currentPage]);
                    wvShow.loadUrl(urls[currentPage]);
                    cbTip.setText(tips[currentPage]);
                } else {
                    EQGotoFrameAction action = new EQGotoFrameAction(0, backFrameid);
                    MiddlewareProxy.executorAction(action);
                }
            } else {
                EQGotoFrameAction action = new EQGotoFrameAction(0, backFrameid);
                MiddlewareProxy.executorAction(action);
            }

            return true;
        }
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSure) {
            doNextStep();
        }

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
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
     * The background drawable is resolved through ThemeManager so that it follows the enabled
     * state in the current theme.
     */
    public void setButtonEnable(boolean isEnable) {
        btnSure.setEnabled(isEnable);
        if (isEnable) {
            btnSure.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        } else {
            btnSure.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_disable));
        }
    }

    /**
     * @param msg      提示内容
     * @param isSucess 是否开通成功，关闭对话框后随返回页面一并传递
     */
    public void showRetMsgDialog(String msg, boolean isSucess) {
        // Tapping the ok button only dismisses the dialog; the dismiss listener below does the
        // navigation, so closing the dialog by any means also navigates.
        final Dialog dialog = DialogFactory.createDialog(getContext(), "提示", msg, "确定");
        View ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        final boolean isSucss = isSucess;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EQAction action = new EQGotoFrameAction(0, backFrameid);
                // Passes "1" on success and "0" on failure to the frame opened on dismiss.
                EQGotoParam param = new EQGotoParam(18, isSucss ? "1" : "0");
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.show();
    }

    public void showRetMsgDialog(String msg) {
        final Dialog dialog = DialogFactory.createDialog(getContext(), "提示", msg, "确定");
        View ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void receive(final StuffBaseStruct stuff) {
        // Replies are only posted to the handler here, so view updates run on the looper of the
        // thread that ran init. Text replies with ids other than 3004 or 3005 are ignored.
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct result = (StuffTextStruct) stuff;
            Message msg;
            if (result.getId() == 3004) {//确认提交成功后返回的消息
                msg = Message.obtain();
                msg.what = SHOW_SUCCESS_DIALOG;
                msg.obj = result.getContent();
                handler.sendMessage(msg);
            } else if (result.getId() == 3005) {//确认提交失败后返回的消息
                msg = Message.obtain();
                msg.what = SHOW_FAIL_DIALOG;
                msg.obj = result.getContent();
                handler.sendMessage(msg);
            }
        } else if (stuff instanceof StuffCtrlStruct) {
            Message msg = Message.obtain();
            msg.obj = stuff;
            msg.what = HANDLER_CTRL_UPDATE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each call registers this component again. If the registry is full the exception is printed
     * and 0 is returned as the instance id.
     */
    public int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    //获取文本协议请求
    public void requestByFlag(int flag) {
        // Every text-agreement request gets a fresh instance id from getInstanceId.
        MiddlewareProxy.request(2601, GET_TEXT_CONTRACT, getInstanceId(), getRequestParams(flag));
    }

    /**
     * 根据不同的下一步指令，获取请求报文
     *
     * @param flag 指令flag
     * @return 请求报文
     */
    public String getRequestParams(int flag) {
        // Example: flag 1 with sgtflag "sgt" sends "ctrlvalue_0=1" and "ctrlvalue_1=sgt"; outside
        // "sgt" mode the second value is empty.
        return "ctrlcount=2\n" +
                "ctrlid_0=36846\n" +
                "ctrlvalue_0=" + flag + "\n" +
                "ctrlid_1=2167\n" +
                "ctrlvalue_1=" + sgtflag;
    }

    /**
     * 报文控件有新数据更新处理
     *
     * @param ctrlStruct 控件数据
     */
    public void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        // Each control field is applied only when it is non-empty, so a partial reply updates only
        // the parts it carries.
        if (ctrlStruct == null) {
            return;
        }

        // A tip marks the step as loaded and unticks the box, so the user has to tick it again to
        // enable confirm.
        String tipTextString = ctrlStruct.getCtrlContent(38296); //单选框提示
        if (!TextUtils.isEmpty(tipTextString)) {
            cbTip.setText(tipTextString);
            cbTip.setChecked(false);
            isLoadComplete = true;
        }

        String contractTextString = ctrlStruct.getCtrlContent(38297); //文本协议
        if (!TextUtils.isEmpty(contractTextString)) {
            // The WebView is hidden before decoding, so if decoding fails it stays hidden and the
            // text view keeps its previous content.
            wvShow.setVisibility(GONE);
            try {
                //文本协议进行解码
                byte[] decode = Base64Weituo.decode(contractTextString, 0);
                String text = new String(decode, "gb2312");
                TextContent.setText(text);
                TextContent.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String titleString = ctrlStruct.getCtrlContent(38298); //标题
        if (!TextUtils.isEmpty(titleString)) {
            tvTitle.setText(titleString);
        }

        //下一步的指令：next为1，confirm为2，其他为0
        String nextStepFlag = ctrlStruct.getCtrlContent(38299);
        // A missing flag keeps the previous nextFlag, and an unknown word resets it to 0.
        if (!TextUtils.isEmpty(nextStepFlag)) {
            if ("next".equals(nextStepFlag)) {
                nextFlag = 1;
            } else if ("confirm".equals(nextStepFlag)) {
                nextFlag = 2;
            } else {
                nextFlag = 0;
            }
        }

    }

    /**
     * 下一步操作处理
     */
    public void doNextStep() {
        //继续下一步之前，先设置默认的勾选框不勾选，设置确定按钮不可点击
        setButtonEnable(false);
        // Each step starts unconfirmed. Unticking the box also fires onCheckedChanged, which
        // clears isChecked.
        isLoadComplete = false;
        cbTip.setChecked(false);

        //协议展示独立控制开关，0 老版展示；10000 新版展示
        if (contractTextMode == 0) {
            // Example: with three urls, confirming advances from page 0 to 1 and from 1 to 2;
            // confirming on page 2 sends the open request.
            if (currentPage < urls.length - 1) {
                currentPage++;
                tvTitle.setText(titles[currentPage]);
                wvShow.loadUrl(urls[currentPage]);
                cbTip.setText(tips[currentPage]);
            } else {
                // The reply comes back through receive as text id 3004 or 3005 and ends in the
                // result dialog.
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(), String.format(REQUEST_STR, "", gdzh, 0, sgtflag));
            }
        } else {
            //请求根据下一步指令获取当前的协议文本
            requestByFlag(nextFlag);
        }

    }

    public class MyWebClient extends WebViewClient {

        private MyWebClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After an error the page is never marked complete, so the button stays disabled.
            if (isReceivedError) {
                return;
            }
            // If the box was already ticked, the button enables as soon as loading ends.
            isLoadComplete = true;
            if (isChecked) {
                setButtonEnable(true);
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isReceivedError = true;
            Toast.makeText(getContext(), "页面加载失败，请检查网络", Toast.LENGTH_LONG).show();

        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        private MyWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url,
                                 String message, JsResult result) {
            // Returning true marks the alert as handled, so the WebView shows no dialog.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The button label shows load progress and goes back to "确定" only when progress passes
            // 99.
            btnSure.setText("加载中" + newProgress + "%");
            if (newProgress > 99) {
                btnSure.setText("确定");
            }
        }

    }


    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Runs every server reply on the handler's thread. msg.obj holds the text content for
            // the dialog codes and the StuffCtrlStruct for updates.
            switch (msg.what) {
                case SHOW_SUCCESS_DIALOG:
                    showRetMsgDialog((String) msg.obj, true);
                    break;
                case SHOW_FAIL_DIALOG:
                    showRetMsgDialog((String) msg.obj, false);
                    break;
                case HANDLER_CTRL_UPDATE:
                    handleCtrlData((StuffCtrlStruct) msg.obj);

                    break;
                default:
                    break;
            }
        }

    }

}
