/*
 * Hosts a browser page that either shows HTML content from a dialog config or runs a revisit
 * questionnaire through script callbacks. initViews registers this view as the RevisitCallback
 * listener, so the web page can request questions, cancel or submit answers. Middleware replies
 * reach receive(), which decodes them and posts them to a main-looper handler. The handler injects
 * the questions into the page with JavaScript, submits answers with a short resubmit lock, and
 * shows result dialogs. onPageFinishInflate must run before parseRuntimeParam, which uses the
 * browser, and onRemove undoes the listener, back-key and registry set-up.
 */
package com.evtanix.android.weituo.revisit;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CharsetUtil;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.RevisitAnswer;
import unnamed.RevisitCallback;
import unnamed.WebViewUtils;
import unnamed.RevisitListenerManager;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;
import unnamed.KeyBackHandler;

/**
 * 客户回访、
 * 交互信息弹窗提示
 */

public class RevisitInteractPage extends LinearLayout implements Component, ComponentContainer, DataReceiver, RevisitCallback {

    /**
     * 设置手机号码
     */
    public static final int PARAM_KEY_CELL = 0x8faa;

    /**
     * 设置答卷内容
     */
    public static final int PARAM_KEY_COLS = 0x8fab;

    /**
     * Page id of the question request sent by reqRevisitQuestions; both requests in this class use
     * REVISIT_FRAME_ID as their frame.
     */
    public static final int REQ_QUESTIONS_PAGE_ID = 0x5804;
    /**
     * 提交回访页面id
     */
    public static final int SUBMIT_REVISIT_PAGE_ID = 0x5805;

    public static final int REVISIT_FRAME_ID = 0xA49;

    /**
     * Control id whose content in a StuffCtrlStruct reply holds the questions as URL-safe base64
     * text in gb2312.
     */
    public static final int QUESTIONS_DATA_ID = 0x8FA9;

    /**
     * Message codes understood by handler; callbacks and receive() only post these, and all UI
     * work happens when the handler runs them.
     */
    public static final int MSG_SET_REVISIT_QUESTIONS = 0;

    public static final int MSG_CANCEL_REVISIT = 1;

    public static final int MSG_SUBMIT_REVISIT = 2;

    public static final int MSG_REVISIT_RESULT = 3;

    public static final int MSG_SHOW_PROMPT_DIALOG = 4;
    public static final int MSG_RESET_SUBMIT_STATUS = 5;

    /**
     * Values of risk_code compared in handleRevisitResult; any other code leaves the OK button
     * with whatever behaviour DialogFactory gives it.
     */
    public static final int RISK_CODE_SUCCESS = 1;
    public static final int RISK_CODE_FAILED = 0;
    public static final String KEY_RISK_CODE = "risk_code";
    public static final String KEY_RISK_MSG = "risk_msg";
    public static final String QUESTIONS_JSON_FORMAT = "{\'risk_questions_data\':\'%s\'}";

    /**
     * The JSON object is passed as the script argument, e.g. questions "q1" become
     * javascript:thsQsSetRevisitQuestion({"risk_questions_data":"q1"}).
     */
    public static final String SET_QUESTIONS_URL_FORMAT = "javascript:thsQsSetRevisitQuestion(%s)";

    /**
     * Milliseconds before submitEnable is set back to true after a submit.
     */
    public static final int SUBMIT_DELAY = 800;
    /**
     * 是否允许提交，防止短时间内重复提交
     */
    public AtomicBoolean submitEnable = new AtomicBoolean(true);

    /**
     * Set in initViews and nulled in onRemove; queued question messages check it because the page
     * may be gone by the time they run.
     */
    public Browser browser;

    /**
     * 交互的参数对象
     */
    public InteractManager.DialogConfig interactParamInfo;

    /**
     * Bound to the main looper, so messages posted from any thread run browser and dialog code on
     * the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_REVISIT_QUESTIONS:
                    if(browser == null){
                        return;
                    }

                    Object questionObj = msg.obj;
                    if(questionObj instanceof String){
                        String questionJson = (String) questionObj;
                        WebViewUtils.evaluateJavascript(browser, String.format(SET_QUESTIONS_URL_FORMAT, questionJson));
                    }
                    break;
                case MSG_CANCEL_REVISIT:
                    closePage();
                    break;
                case MSG_SUBMIT_REVISIT:
                    Object msgObj = msg.obj;
                    if(msgObj instanceof RevisitAnswer){
                        RevisitAnswer revisitAnswer = (RevisitAnswer) msgObj;
                        submitAnswer(revisitAnswer);
                    }
                    break;
                case MSG_REVISIT_RESULT:
                    Object result = msg.obj;
                    if(result instanceof String){
                        String json = (String) result;
                        handleRevisitResult(json);
                    }
                    break;
                case MSG_SHOW_PROMPT_DIALOG:
                    Object dataObj = msg.obj;
                    if(dataObj instanceof StuffTextStruct){
                        StuffTextStruct stuffTextStruct = (StuffTextStruct) dataObj;
                        String title = stuffTextStruct.getCaption();
                        String content = stuffTextStruct.getContent();
                        showPromptDialog(title,content);
                    }
                    break;
                // Posted by submitAnswer SUBMIT_DELAY ms after a submit and re-opens the submit
                // lock.
                case MSG_RESET_SUBMIT_STATUS:
                    submitEnable.set(true);
                default:
                    break;
            }

        }
    };

    public RevisitInteractPage(Context context) {
        super(context);
    }




    public RevisitInteractPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public RevisitInteractPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run after inflation: it resolves the browser and registers this view, so script
     * callbacks reach the RevisitCallback methods below.
     */
    private void initViews() {
        this.browser = (Browser) findViewById(R.id.browser);
        this.browser.setmChangeTitle(false);
        RevisitListenerManager.getInstance().setListener(this);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // If the builder returns null, no click listener is attached and the title view is set to
        // null.
        View closeView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.titlebar_close_normal_img);
        if (closeView!= null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePage();
                }
            });
        }
        titleStruct.setTitleView(closeView);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void request() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        initViews();
    }

    /**
     * Tears down in reverse of set-up: destroys the browser, frees the registry id, removes any
     * modal back listener and stops further script callbacks.
     */
    @Override
    public void onRemove() {
        if(this.browser != null){
            this.browser.destroy();
            this.browser = null;
        }
        InstanceRegistry.unregister(this);
        KeyBackHandler.getInstance().reset();
        RevisitListenerManager.getInstance().clearListener();
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only value type 96 carrying a DialogConfig is handled; other params are ignored and
        // interactParamInfo stays as it was.
        if(arg0.getValueType() == 96){
            Object value = arg0.getValue();
            if(value instanceof InteractManager.DialogConfig){
                interactParamInfo = (InteractManager.DialogConfig)value;
                // messageType "1" loads the config content as UTF-8 HTML with no base URL; this
                // needs the browser set by initViews.
                if("1".equals(interactParamInfo.messageType)){
                    browser.loadDataWithBaseURL(null, interactParamInfo.content,"text/html", "utf-8", null);
                }
                // For modal configs every back key is consumed, so the page can only be left
                // through the close button or a result dialog; onRemove resets this listener.
                if("1".equals(interactParamInfo.showModal)){
                    KeyBackHandler.getInstance().setKeyListener(new KeyBackHandler.OnKeyBackListener() {
                        @Override
                        public boolean onKeyDownBack(int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                }
            }

        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    /**
     * Three reply kinds are handled: control data with questions, a resource buffer with the
     * submit result, and text for a prompt; every other struct is ignored.
     */
    @Override
    public void receive(StuffBaseStruct structBase) {
        if(structBase instanceof StuffCtrlStruct){
            StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) structBase;
            // Decodes the question control and wraps it, e.g. decoded text "q1" becomes
            // {"risk_questions_data":"q1"} before it is posted.
            String questionJson = buildQuestionsJson(CharsetUtil.decodeUrlBase64(stuffCtrlStruct.getCtrlContent(QUESTIONS_DATA_ID), "gb2312"));

            Message msg = Message.obtain();
            msg.what = MSG_SET_REVISIT_QUESTIONS;
            msg.obj = questionJson;
            handler.sendMessage(msg);
        }else if(structBase instanceof StuffResourceStruct){
            // The result bytes are read as GBK; if that charset is unsupported nothing is posted
            // and no result dialog appears.
            byte[] result = ((StuffResourceStruct) structBase).getBuffer();
            String json = null;
            try {
                json = new String(result,"gbk");
                Message msg = Message.obtain();
                msg.what = MSG_REVISIT_RESULT;
                msg.obj = json;
                handler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        else if(structBase instanceof StuffTextStruct){

            StuffTextStruct stuffTextStruct = (StuffTextStruct) structBase;
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_PROMPT_DIALOG;
            msg.obj = stuffTextStruct;
            handler.sendMessage(msg);
        }
    }

    /**
     * String.valueOf turns a null input into the text "null", so the key is always present in the
     * returned JSON; a JSONException leaves an empty object "{}".
     */
    private static String buildQuestionsJson(String questions) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("risk_questions_data", String.valueOf(questions));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Each call registers this view again; a full registry leaves the id at -1, which is still
     * sent with the request.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    @Override
    public void reqRevisitQuestions() {
        MiddlewareProxy.request(REVISIT_FRAME_ID, REQ_QUESTIONS_PAGE_ID, getInstanceId(), "");
    }

    @Override
    public void cancelRevisit() {
        handler.sendEmptyMessage(MSG_CANCEL_REVISIT);
    }

    @Override
    public void submitRevisit(RevisitAnswer revisitAnswer) {
        Message msg = Message.obtain();
        msg.what = MSG_SUBMIT_REVISIT;
        msg.obj = revisitAnswer;
        handler.sendMessage(msg);
    }

    /**
     * Drops null answers and any repeat within SUBMIT_DELAY: a submit at 0 ms clears the flag, one
     * at 500 ms is ignored, and one at 900 ms goes through.
     */
    private void submitAnswer(RevisitAnswer revisitAnswer) {
        if (revisitAnswer == null) return;


        if(!submitEnable.get()){
            return;
        }
        submitEnable.set(false);
        handler.sendEmptyMessageDelayed(MSG_RESET_SUBMIT_STATUS,SUBMIT_DELAY);
        RequestParams requestParams = new RequestParams();

        // Both answer fields are sent as base64 of their UTF-8 bytes, while replies from the server are decoded as
        // GBK or GB2312.
        String cols = CharsetUtil.encodeBase64(revisitAnswer.getFirst(), "UTF-8");
        requestParams.put(PARAM_KEY_COLS, cols);

        String cell = CharsetUtil.encodeBase64(revisitAnswer.getSecond(), "UTF-8");
        requestParams.put(PARAM_KEY_CELL, cell);

        // Both fields go as base64 values under PARAM_KEY_COLS and PARAM_KEY_CELL, with this
        // view's instance id so the reply returns to receive().
        MiddlewareProxy.request(REVISIT_FRAME_ID, SUBMIT_REVISIT_PAGE_ID, getInstanceId(), requestParams.parseString());
    }

    /**
     * Leaves the page with a back action; this is used by the close button, the cancel callback
     * and both result dialogs.
     */
    private void closePage(){
        MiddlewareProxy.executorAction(new EQBackAction(1));
    }

    /**
     * An empty title falls back to the default prompt title; empty content shows no dialog at all.
     */
    private void showPromptDialog(String title,String content){
        if(TextUtils.isEmpty(title)){
            title = getResources().getString(R.string.dialog_title_tishi);
        }
        if(!TextUtils.isEmpty(content)){
            final Dialog promptDialog = DialogFactory.createSingleButtonDialog(getContext(), title,
                    content, getResources().getString(R.string.button_ok));

            View okBtn = promptDialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptDialog.dismiss();
                }
            });
            promptDialog.show();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user must press OK; JSON that cannot be
     * parsed shows nothing.
     */
    private void handleRevisitResult(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when risk_code is missing or not a number, which equals
            // RISK_CODE_FAILED, so such replies close the page on OK.
            int riskCode = jsonObject.optInt(KEY_RISK_CODE);
            String riskMsg = jsonObject.optString(KEY_RISK_MSG);

            String dialogTitle = getResources().getString(R.string.dialog_title_tishi);
            String confirmBtnText = getResources().getString(R.string.button_ok);

            final Dialog promptDialog = DialogFactory.createSingleButtonDialog(getContext(), dialogTitle,
                    riskMsg, confirmBtnText);
            promptDialog.setCancelable(false);
            promptDialog.setCanceledOnTouchOutside(false);
            View okBtn = promptDialog.findViewById(R.id.ok_btn);

            if(riskCode == RISK_CODE_FAILED){
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promptDialog.dismiss();

                        closePage();
                    }
                });
            }else if(riskCode == RISK_CODE_SUCCESS){
                // On success the config's yesAction runs before the page closes; without a config
                // only the close happens.
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(interactParamInfo != null){
                            InteractManager.getInstance().handleCommand(interactParamInfo.yesAction);
                        }
                        promptDialog.dismiss();

                        closePage();
                    }
                });
            }

            promptDialog.show();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
