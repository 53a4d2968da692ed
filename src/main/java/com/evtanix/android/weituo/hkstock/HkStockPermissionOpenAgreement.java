/*
 * Drives a multi-step agreement flow inside a LinearLayout page. A WebView shows a risk-result
 * page, a risk-disclosure page and an agreement page, and the confirm button is enabled only once
 * the current page has loaded and the checkbox is ticked. onPageFinishInflate must run first,
 * because init finds the views and creates the handler; parseRuntimeParam then reads the account
 * and risk level, picks the starting page and loads it, and getTitleStruct builds the title view
 * that later steps rename. On the last page the button sends an open request through
 * MiddlewareProxy, and receive forwards the reply to MyUIHandler, which shows a dialog that
 * returns to backFrameid. When the contract-mode config is non-zero, the pages come from server
 * responses instead: handleCtrlData applies them and requestByFlag advances.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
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
import unnamed.WebViewUtils;

public class HkStockPermissionOpenAgreement extends LinearLayout implements Component, View.OnClickListener,
        DataReceiver, PageCanBackListener, ComponentContainer, CompoundButton.OnCheckedChangeListener {

    public static final int UPDATE_WEBVIEW_CONTENT = 1;

    /**
     * 3004
     * 委托返回数据
     */
    public static final int SHOW_SUCCESS_DIALOG = 2;

    /**
     * 3005
     * 委托返回错误
     */
    public static final int SHOW_FAIL_DIALOG = 3;

    /**
     * handler控件更新
     */
    public static final int HANDLER_CTRL_UPDATE = 5;

    /**
     * Four control id/value pairs joined by CRLF; doNextStep fills them with an empty string,
     * gdzh, 0 and sgtflag, so gdzh "A1" with sgtflag "sgt" yields ctrlvalue_0 empty,
     * ctrlvalue_1=A1, ctrlvalue_2=0, ctrlvalue_3=sgt.
     */
    public static final String REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36833\r\nctrlvalue_0=%s\r\nctrlid_1=36834" +
            "\r\nctrlvalue_1=%s\r\nctrlid_2=36835\r\nctrlvalue_2=%s\r\nctrlid_3=2167\r\nctrlvalue_3=%s";

    /**
     * Page id sent with frame 2601 to submit the opening; GET_TEXT_CONTRACT is the page id used by
     * requestByFlag to fetch server-supplied contract text.
     */
    public static final int OPEN_REQUEST = 21626;
    public static final int GET_TEXT_CONTRACT = 21629;

    /**
     * 风险匹配结果返回页
     */
    public static final int RISK_LEVEL_NOT_MATCH_PAGE = 0;
    /**
     * 风险承受能力展示页
     */
    public static final int RISK_TIP_PAGE = 1;
    /**
     * 委托协议展示页
     */
    public static final int WEITUO_AGREEMENT_PAGE = 2;

    /**
     * Assigned only in getTitleStruct, so doNextStep, onKeyDown and handleCtrlData, which call
     * setText on it, depend on the title struct having been requested first.
     */
    public TextView tvTitle;
    public CheckBox cbTip;
    public Button btnSure;
    public WebView wvShow;
    /**
     * Looked up only in init when contractTextMode is non-zero; in the local page mode it stays
     * null.
     */
    public TextView TextContent;
    /**
     * Created in init and cleared in onRemove; receive posts every UI update through it instead of
     * touching views directly.
     */
    public MyUIHandler handler;

    /**
     * 各步骤协议页面地址
     */
    public String[] urls;

    /**
     * Loaded in init: the first title belongs to the risk-result page, the second to the
     * risk-disclosure page, the third to the agreement page.
     */
    public String firstTitle;
    public String secondTitle;
    public String thirdTitle;

    /**
     * Taken from the first and second colon-separated fields of the runtime parameter in
     * parseRuntimeParam.
     */
    public String gdzh;
    public String riskLevel;

    /**
     * Holds one of the three page constants and is used directly as the index into urls, so it
     * must stay within 0 to 2 and match the array order built by initOpenAgreementUrls.
     */
    public int currentPage;
    /**
     * Mirrors cbTip; together with isLoadComplete it gates btnSure, and onPageFinished and
     * onCheckedChanged each check the other flag before enabling.
     */
    public boolean isChecked;

    /**
     * Set true by onPageFinished when no error occurred, or by handleCtrlData when a tip arrives;
     * reset to false whenever a new page is loaded.
     */
    public boolean isLoadComplete;
    /**
     * Set by onReceivedError so that onPageFinished, which still fires after a failed load, does
     * not mark the page complete.
     */
    public boolean isReceivedError;
    /**
     * True when the risk level arrived as "EmptyValue"; on the risk-disclosure page it makes back
     * return to the risk-result page instead of leaving the flow.
     */
    public boolean isRiskLevelMatter;

    public TextView cbTextView;
    // 协议文本模式（0：按本地页面步骤展示；其他：由请求返回协议内容）
    public int contractTextMode = 0;
    // 1:next；2:confirm；
    public int nextFlag = 0;
    // 返回页面id
    public int backFrameid = 3320;
    /**
     * Either "" or "sgt"; it selects the URL set and the risk tip text, and it is sent as the
     * value of control 2167 in both request formats.
     */
    public String sgtflag = "";

    /**
     * Runs on the looper of the thread that constructed it in init, so dialogs and control updates
     * delivered through receive are applied there.
     */
    public class MyUIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_WEBVIEW_CONTENT:
                    break;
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

    public HkStockPermissionOpenAgreement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkStockPermissionOpenAgreement(Context context) {
        super(context);
    }

    /**
     * Re-applies the themed WebView background each time the page returns to the foreground; needs
     * init to have set wvShow.
     */
    @Override
    public void onForeground() {
        wvShow.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.webview_backgroud));
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void request() {
    }

    @Override
    public void onRemove() {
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
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), firstTitle);
        if (currentPage == RISK_TIP_PAGE) {
            tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), secondTitle);
        }
        struct.setTitleView(tvTitle);
        return struct;
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unticking the box first triggers onCheckedChanged, which disables btnSure, so each
            // new page needs a fresh tick.
            case R.id.btnSure:
                cbTip.setChecked(false);
                doNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * 根据沪/深港通标识初始化各步骤的协议页面地址
     */
    public void initOpenAgreementUrls() {
        // Array order must match the page constants: index 0 risk-result, 1 risk-disclosure, 2
        // agreement; only the exact value "sgt" selects the sgt set.
        if ("sgt".equals(sgtflag)) {
            urls = new String[]{getResources()
                    .getString(R.string.sgt_permission_open_risk_level_not_match),
                    getResources().getString(R.string.sgt_permission_open_risk_show),
                    getResources().getString(R.string.sgt_permission_open_weituo_agreement),};
        } else {
            urls = new String[]{getResources()
                    .getString(R.string.hgt_permission_open_risk_level_not_match),
                    getResources().getString(R.string.hgt_permission_open_risk_show),
                    getResources().getString(R.string.hgt_permission_open_weituo_agreement),};
        }
    }

    /**
     * 页面跳转
     */
    public void doNextStep() {
        // In local mode each press moves 0 to 1 to 2, renaming the title, loading the next URL and
        // disabling the button until that page loads and is ticked; on page 2 it submits instead
        // of moving.
        if (contractTextMode == 0) {
            if (currentPage == RISK_LEVEL_NOT_MATCH_PAGE) {
                currentPage = RISK_TIP_PAGE;
                tvTitle.setText(secondTitle);
                wvShow.loadUrl(urls[currentPage]);
                btnSure.setEnabled(false);
                isLoadComplete = false;
            } else if (currentPage == RISK_TIP_PAGE) {
                currentPage = WEITUO_AGREEMENT_PAGE;
                tvTitle.setText(thirdTitle);
                cbTextView.setText(getResources()
                        .getString(R.string.ggt_permission_open_weituo_agreement_tip));
                wvShow.loadUrl(urls[currentPage]);
                btnSure.setEnabled(false);
                isLoadComplete = false;
            } else if (currentPage == WEITUO_AGREEMENT_PAGE) {
                // Fills REQUEST_STR's four slots in order with an empty string, the account, 0 and
                // the sgt flag.
                String request = String.format(REQUEST_STR, "", gdzh, 0, sgtflag);
                // The reply comes back through receive as text struct 3004 on success or 3005 on
                // failure.
                MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(),
                        request);
            }
        } else {
            // Server mode sends the flag read from the last control response (0 until one sets it)
            // and resets the load flags for the next text.
            requestByFlag(nextFlag);
            btnSure.setEnabled(false);
            isLoadComplete = false;
            isReceivedError = false;
        }
    }

    private void init() {
        // Must run before parseRuntimeParam, initTheme and any WebView callback, since all of them
        // use the views found here.
        btnSure = findViewById(R.id.btnSure);
        btnSure.setOnClickListener(this);
        btnSure.setEnabled(false);
        cbTip = findViewById(R.id.cbTextTip);
        cbTip.setOnCheckedChangeListener(this);
        isChecked = false;
        cbTextView = findViewById(R.id.tv_checkbox);
        wvShow = findViewById(R.id.wvShow);
        // JavaScript is enabled for the agreement pages; on API 16 and up, pages loaded from file
        // URLs may not read other files or other origins, and on API 17 and below password saving
        // is turned off.
        WebSettings settings = wvShow.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // Removes three JavaScript interfaces registered by name, only on API 11 through 16.
            wvShow.removeJavascriptInterface("searchBoxJavaBridge_");
            wvShow.removeJavascriptInterface("accessibility");
            wvShow.removeJavascriptInterface("accessibilityTraversal");
        }

        // These clients feed load progress, completion and errors back into the button state and
        // the load flags.
        wvShow.setWebChromeClient(new MyWebChromeClient());
        wvShow.setWebViewClient(new MyWebClient());
        // Constructed here so its looper is that of the thread inflating the page.
        handler = new MyUIHandler();

        // 标题
        firstTitle = getResources()
                .getString(R.string.ggt_permission_open_risk_level_not_match_title);
        secondTitle = getResources().getString(R.string.ggt_permission_open_risk_show_titile);
        thirdTitle = getResources().getString(R.string.ggt_permission_open_weituo_agreement_title);

        isRiskLevelMatter = true;
        isLoadComplete = false;
        isReceivedError = false;
        // Config 0 selects the local three-step pages. Any other value makes the server supply the
        // text and also prepares the scrollable text view.
        contractTextMode = MiddlewareProxy.getFunctionManager().getIntConfig("ggt_permission_open_contract_mode", 0);
        if (contractTextMode != 0) {
            TextContent = findViewById(R.id.tv_content);
            TextContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

    }

    private void initTheme() {
        // Relies on init having set cbTextView and btnSure, which is why onPageFinishInflate calls
        // init first.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        cbTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        btnSure.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        btnSure.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
    }

    public int getInstanceId() {
        // Registers this page as a receiver for each request; if the registry queue is full the
        // trace is printed and 0 is returned.
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUiController) {
        init();
        initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 26 is handled, as a string with at least two colon-separated fields, for
        // example "A1:EmptyValue:SGT" giving gdzh A1, riskLevel EmptyValue, backFrameid 3334 and
        // sgtflag "sgt".
        if (param != null) {
            if (param.getValueType() == 26) {
                String[] value = ((String) param.getValue()).split(":");
                gdzh = value[0];
                riskLevel = value[1];
                if (value.length > 2) {
                    // Any third field other than exactly "SGT" keeps the defaults, backFrameid
                    // 3320 and an empty sgtflag.
                    if ("SGT".equals(value[2])) {
                        backFrameid = 3334;
                        sgtflag = "sgt";
                    }
                }
                initOpenAgreementUrls();
                // A config value of 10000 skips the risk-result page and starts on the
                // risk-disclosure page; any other value keeps the risk-result page where the
                // branches below choose it.
                int isJumpToQrs = MiddlewareProxy.getFunctionManager().getIntConfig("ggt_permission_open_contract_jump_qrs", 0);

                if (contractTextMode == 0) {
                    // A known level containing "低" starts on page 0 unless the config is 10000;
                    // any other known level starts on page 1; "EmptyValue" follows the config rule
                    // alone and marks isRiskLevelMatter.
                    if (!riskLevel.equals("EmptyValue")) {
                        isRiskLevelMatter = false;
                        if (riskLevel.contains("低")) {
                            if (isJumpToQrs == 10000) {
                                currentPage = RISK_TIP_PAGE;
                                // The checkbox tip is replaced only when starting on page 1; a
                                // start on page 0 keeps the tip text from the layout.
                                cbTextView.setText(getResources().getString(R.string.ggt_permission_open_risk_show_tip));
                            } else {
                                currentPage = RISK_LEVEL_NOT_MATCH_PAGE;
                            }
                        } else {
                            currentPage = RISK_TIP_PAGE;
                            cbTextView.setText(getResources().getString(R.string.ggt_permission_open_risk_show_tip));
                        }
                    } else {
                        isRiskLevelMatter = true;
                        if (isJumpToQrs == 10000) {
                            currentPage = RISK_TIP_PAGE;
                            // Only this EmptyValue branch chooses the sgt tip; the other branches
                            // always use the ggt tip.
                            if (sgtflag.equals("sgt")) {
                                cbTextView.setText(getContext().getResources().getString(R.string.sgt_permission_open_risk_show_tip));
                            } else {
                                cbTextView.setText(getContext().getResources().getString(R.string.ggt_permission_open_risk_show_tip));
                            }
                        } else {
                            currentPage = RISK_LEVEL_NOT_MATCH_PAGE;
                        }
                    }
                    // Loads the starting page; the title shown for it comes from getTitleStruct,
                    // which reads currentPage.
                    wvShow.loadUrl(urls[currentPage]);
                } else {
                    // Server mode starts with nextFlag still 0, as handleCtrlData has not yet run.
                    requestByFlag(nextFlag);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Returns true when the back key was handled here; false lets the caller apply its own
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int isJumpToQrs = MiddlewareProxy.getFunctionManager().getIntConfig("ggt_permission_open_contract_jump_qrs", 0);
            // In server mode back always leaves the flow for backFrameid, whatever step is shown.
            if (contractTextMode != 0) {
                EQAction mEqAction = new EQGotoFrameAction(0, backFrameid);
                MiddlewareProxy.executorAction(mEqAction);
                return true;
            }
            if (currentPage == RISK_TIP_PAGE) {
                // A known risk level means page 0 was skipped, so back leaves the flow instead of
                // returning to it.
                if (!isRiskLevelMatter) {
                    EQAction mEqAction = new EQGotoFrameAction(0, backFrameid);
                    MiddlewareProxy.executorAction(mEqAction);
                    return true;
                } else {
                    // With the config at 10000 page 0 was never shown, so nothing happens here and
                    // the method returns false.
                    if (isJumpToQrs != 10000) {
                        currentPage = RISK_LEVEL_NOT_MATCH_PAGE;
                        // Unticking disables the button, and the load flags are reset so the
                        // reloaded page can enable it again.
                        cbTip.setChecked(false);
                        tvTitle.setText(firstTitle);
                        btnSure.setEnabled(false);
                        isLoadComplete = false;
                        isReceivedError = false;
                        wvShow.loadUrl(urls[currentPage]);
                        return true;
                    }
                }
            } else if (currentPage == WEITUO_AGREEMENT_PAGE) {
                currentPage = RISK_TIP_PAGE;
                cbTip.setChecked(false);
                tvTitle.setText(secondTitle);
                cbTextView.setText(getResources().getString(R.string.ggt_permission_open_risk_show_tip));
                btnSure.setEnabled(false);
                isLoadComplete = false;
                isReceivedError = false;
                wvShow.loadUrl(urls[currentPage]);
                return true;
            }
        }
        return false;
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Text ids 3004 and 3005 become success and failure dialogs and control structs become
        // field updates; any other text id is ignored.
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) struct;
            // 委托返回
            if (stuffTextStruct.getId() == 3004) {
                Message msg = Message.obtain();
                msg.what = SHOW_SUCCESS_DIALOG;
                msg.obj = stuffTextStruct.getContent();
                handler.sendMessage(msg);
            } else if (stuffTextStruct.getId() == 3005) {
                Message msg = Message.obtain();
                msg.what = SHOW_FAIL_DIALOG;
                msg.obj = stuffTextStruct.getContent();
                handler.sendMessage(msg);
            }
        } else if (struct instanceof StuffCtrlStruct) {
            Message msg = Message.obtain();
            msg.obj = struct;
            msg.what = HANDLER_CTRL_UPDATE;
            handler.sendMessage(msg);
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

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * 弹出提示框
     *
     * @param tip 提示内容
     */
    public void showRetMsgDialog(String tip) {
        // Only dismisses on OK; unlike the two-argument variant it does not navigate away.
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", tip, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 请求提示框
     *
     * @param tip       提示内容
     * @param isSuccess 是否请求成功
     */
    public void showRetMsgDialog(String tip, final boolean isSuccess) {
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", tip, "确定");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Any dismissal, by the OK button or otherwise, runs this listener and leaves the flow.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                EQAction action = new EQGotoFrameAction(0, backFrameid);
                // Parameter 18 carries "1" after success and "0" after failure to the frame at
                // backFrameid.
                action.setParam(new EQGotoParam(18, isSuccess ? "1" : "0"));
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.show();
    }

    public void handleCtrlData(StuffCtrlStruct ctrlStruct) {
        // Each control id is optional; an absent or empty value leaves the matching state
        // unchanged.
        if (ctrlStruct == null) {
            return;
        }
        String ctrlTip = ctrlStruct.getCtrlContent(38296);
        // Text mode has no WebView load to wait for, so a tip marks the content loaded and unticks
        // the box, leaving the button disabled until the user ticks it.
        if (!TextUtils.isEmpty(ctrlTip)) {
            cbTextView.setText(ctrlTip);
            cbTip.setChecked(false);
            isLoadComplete = true;
        }
        String html = ctrlStruct.getCtrlContent(38297);
        if (!TextUtils.isEmpty(html)) {
            // Only values beginning with "http" or "www" go to the WebView; anything else is
            // treated as Base64 text in gb2312 and shown in TextContent, which init sets whenever
            // contractTextMode is non-zero.
            if (html.startsWith("http") || html.startsWith("www")) {
                wvShow.loadUrl(html);
            } else {
                // The WebView is hidden before decoding, so if decoding throws, neither view shows
                // the contract.
                wvShow.setVisibility(View.GONE);
                try {
                    byte[] temp = Base64Weituo.decode(html, 0);
                    String decode = new String(temp, "gb2312");
                    TextContent.setText(decode);
                    TextContent.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String title = ctrlStruct.getCtrlContent(38298);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        String nextType = ctrlStruct.getCtrlContent(38299);
        // "next" maps to 1 and "confirm" to 2, any other non-empty value to 0, and an absent value
        // keeps the previous flag for the next doNextStep.
        if (!TextUtils.isEmpty(nextType)) {
            if ("next".equals(nextType)) {
                nextFlag = 1;
            } else if ("confirm".equals(nextType)) {
                nextFlag = 2;
            } else {
                nextFlag = 0;
            }
        }
    }

    public void requestByFlag(int flag) {
        // Sends the flag under frame 2601 with a fresh instance id, so the reply reaches receive.
        String requestStr = getRequestParams(flag);
        MiddlewareProxy.request(2601, GET_TEXT_CONTRACT, getInstanceId(), requestStr);
    }

    public String getRequestParams(int flag) {
        // Joins with "\n", unlike the CRLF of REQUEST_STR; flag 1 with sgtflag "sgt" gives
        // "ctrlcount=2\nctrlid_0=36846\nctrlvalue_0=1\nctrlid_1=2167\nctrlvalue_1=sgt".
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlcount=2");
        builder.append("\n");
        builder.append("ctrlid_0=36846");
        builder.append("\n");
        builder.append("ctrlvalue_0=");
        builder.append(flag);
        builder.append("\n");
        builder.append("ctrlid_1=2167");
        builder.append("\n");
        builder.append("ctrlvalue_1=");
        builder.append(sgtflag);
        return builder.toString();
    }


    public class MyWebClient extends WebViewClient {

        /**
         * Last URL reloaded after an SSL error; a repeat error on the same URL is not reloaded
         * again, while a different URL gets one reload.
         */
        public String oldUrl;

        private MyWebClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The theme script runs on every finished load, including one that reported an error.
            WebViewUtils.applyWebviewTheme(wvShow, ThemeManager.getWebviewThemeFunction());
            // 如果发生了error则不开启按钮可点击开关
            if (isReceivedError) {
                return;
            }
            isLoadComplete = true;
            if (isChecked) {
                btnSure.setEnabled(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only this flag is set here; the button stays disabled because onPageFinished then
            // returns early.
            isReceivedError = true;
            Toast.makeText(getContext(), "页面加载失败，请检查网络", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled first; the reload below happens only on API 14 and up, where
            // SslError reports its URL.
            handler.cancel();
            if (Build.VERSION.SDK_INT >= 14) {
                if (oldUrl == null) {
                    if (error.getUrl() != null) {
                        oldUrl = error.getUrl();
                        wvShow.loadUrl(error.getUrl());
                    }
                } else {
                    if (!oldUrl.equals(error.getUrl())) {
                        if (error.getUrl() != null) {
                            oldUrl = error.getUrl();
                            wvShow.loadUrl(error.getUrl());
                        }
                    }
                }
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        private MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Shows load percentage on the confirm button; once progress exceeds 99, that is at
            // 100, the label returns to "确定".
            btnSure.setText("加载中" + newProgress + "%");
            if (newProgress > 99) {
                btnSure.setText("确定");
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning true after confirming the JsResult means page alerts are never shown.
            result.confirm();
            return true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Records the tick and enables the button only if the page has finished loading; ticking
        // before load completes leaves it off until onPageFinished sees isChecked.
        if (buttonView.equals(cbTip)) {
            this.isChecked = isChecked;
            if (isChecked && isLoadComplete) {
                btnSure.setEnabled(true);
            } else {
                btnSure.setEnabled(false);
            }
        }
    }
}
