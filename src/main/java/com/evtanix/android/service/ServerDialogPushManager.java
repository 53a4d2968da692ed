/*
 * Turns a server push into a dialog. receive decodes the pushed bytes as GBK JSON and
 * parseJsonObject builds a DialogData from its "Tip" object. A Runnable posted to the middleware
 * handler then stores that model in mDialogDataModel and calls showDialog when the type is
 * "Dialog". showDialog applies the display-period rules and builds a button-list dialog with this
 * instance as click listener, and onClick runs the chosen button's operation and logs a
 * "serverdialog.<id>.<operation>" event. The model, the dialog and the last login account's
 * need-risk flag are shared state: a non-cancelable dialog with id "1" sets that flag, and
 * goalPageFinish shows the dialog again while the flag is still set.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StuffBaseStruct;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.SourceCallBack;
import unnamed.StatUtils;
import unnamed.WeituoAccount2;

/**
 * 服务器驱动的弹出框
 */
public class ServerDialogPushManager implements View.OnClickListener, SourceCallBack {
    /**
     * Type value that makes the posted runnable and goalPageFinish show the model; a push with any
     * other type is still parsed and stored but never shown.
     */
    public static final String TYPE_DIALOG_VALUE = "Dialog";

    /**
     * 按钮上为字符串的key
     * */
    public static final String BTN_TEXT = "Text";

    /**
     * 按钮颜色的key
     * */
    public static final String BTN_COLOR = "Color";

    /**
     * 事件的operation标识
     * */
    public static final String EVENT_OPERATION = "Operation";

    /**
     * 事件的resource标识
     * */
    public static final String EVENT_RESOURCE = "Resource";

    /**
     * Button operation values matched in onClick; the matched value also becomes the last part of
     * the logged event name.
     */
    public static final String OPERATION_CLOSE = "Close";

    public static final String OPERAIION_LOGOUTRADE = "LogoutTrade";

    public static final String OPERATION_GOURL = "GoURL";

    public static final String OPERATION_GOFRAME = "GoFrame";

    /**
     * 提示语的标题
     * */
    public static final String TIP_TITLE = "Title";

    /**
     * 提示语的内容
     * */
    public static final String TIP_TEXT = "Text";

    /**
     * Shared instance, created on the first getInstance call and returned on every later call.
     */
    public static ServerDialogPushManager mInstance;

    public static ServerDialogPushManager getInstance() {
        if (mInstance == null) {
            mInstance = new ServerDialogPushManager();
        }
        return mInstance;
    }

    /**
     * 服务器推送来的json中的key为Tip
     * */
    public static final String TIP = "Tip";

    /**
     * Tip中的Id
     * */
    public static final String TIP_ID = "Id";

    /**
     * Tip中的type
     * */
    public static final String TIP_TYPE = "Type";

    /**
     * Tip 中表明是否为可以取消
     * */
    public static final String TIP_OPTION = "Option";

    /**
     * Tip 中表明取消的有效期方式
     */
    public static final String TIP_EFFICTIVE_PERIOD = "EffictivePeriod";

    /**
     * Tip中每个按钮的状态信息
     * */
    public static final String TIP_BTNINFO = "BtnInfo";

    /**
     * 表示弹出框是可取消的
     * */
    public static final String OPTION_BECANCEL_VALUE = "BeCancel";

    /**
     * 表示弹出框是不可取消的
     * */
    public static final String OPTION_UNCANCEL_VALUE = "UnCancel";

    // 当前dialog的数据模型
    public DialogData mDialogDataModel;

    /**
     * Dialog most recently built by showDialog; while it is showing, receive drops new pushes.
     */
    public HexinDialog mHexinDialog;

    /**
     * EffictivePeriod values checked by isShowable: Onceaday allows one display per 24 hours for
     * each account and dialog id, Never blocks display, and Everytime or any other value allows
     * it.
     */
    public static final String PERION_ONCEADAY = "Onceaday";

    public static final String PERION_NEVER = "Never";

    public static final String PERION_EVERYTIME = "Everytime";

    /**
     * Joins account and dialog id into the preference key, e.g. "123_1".
     */
    public static final String UNDER_LINE = "_";

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, which still fits the int arithmetic it is computed in.
     */
    public static final long ONE_DAY_TIME = 24 * 3600 * 1000;

    /**
     * Dialog id whose non-cancelable display sets the need-risk flag on the last login account,
     * and which goalPageFinish shows again while that flag stays set.
     */
    public static final String DIALOG_ID_FC = "1";

    /**
     * Model parsed from the push "Tip" object; its static accessors take the instance as their
     * first parameter instead of using this, and each setter returns the value it stored.
     */
    public static class DialogData {

        /**
         * 整体action类型 比如dialog push 等
         */
        public String type;

        /**
         * dialog的唯一id 比如Id=1为风测
         */
        public String id;
        /**
         * 用户的行为，比如 弹出框数据是否可以取消；
         */
        public ArrayList<String> options;

        /**
         * 该消息体有效期
         */
        public String effectivePeriod;

        /**
         * showDialog uses the push_dialog_title string resource when this is null.
         */
        public String title;

        /**
         * When null or empty, showDialog returns without building a dialog.
         */
        public String text;
        /**
         * Order matters: onClick maps cancel_btn, middle_btn and ok_btn to entries 0, 1 and 2 of
         * this list.
         */
        public ArrayList<ButtonInfo> buttons = new ArrayList<ButtonInfo>();

        public static String setType(DialogData data, String type) {
            data.type = type;
            return type;
        }

        public static String setId(DialogData data, String id) {
            data.id = id;
            return id;
        }

        public static String setEffectivePeriod(DialogData data, String type) {
            data.effectivePeriod = type;
            return type;
        }

        public static ArrayList setOptions(DialogData data, ArrayList options) {
            data.options = options;

            return options;
        }

        public static String setTitle(DialogData data, String title) {
            data.title = title;
            return title;
        }

        public static String setText(DialogData data, String text) {
            data.text = text;
            return text;
        }

        public static String getType(DialogData data) {
            return data.type;
        }

        public static String getId(DialogData data) {
            return data.id;
        }

        public static ArrayList getOptions(DialogData data) {
            return data.options;
        }

        public static String getTitle(DialogData data) {
            return data.title;
        }

        public static String getText(DialogData data) {
            return data.text;
        }

        public static ArrayList getButtons(DialogData data) {
            return data.buttons;
        }

        /**
         * 决定该对话框是否可取消，如果同时含有BeCancel||UnCancel则该dialog可取消；
         * 只显示 一个BeCancel时，dialog可取消； 只显示UnCanel时，dialog不可取消
         * 
         * @return
         */
        public boolean isCancelable() {
            // BeCancel wins when both values are present, so ["UnCancel", "BeCancel"] gives true;
            // null options or neither value gives false.
            if (options != null && options.contains(OPTION_BECANCEL_VALUE)) {
                return true;
            }
            if (options != null && options.contains(OPTION_UNCANCEL_VALUE)) {
                return false;
            }
            return false;
        }

        /**
         * 判断 该条消息是否合法，需要根据有效说那期和历史数据综合判断；
         */
        public boolean isShowable() {

            // With no current account, an Onceaday dialog skips the 24-hour check and reaches the
            // final return true.
            String currUserId = MiddlewareProxy.getCurrentAccount();
            // 如果是每天只弹出一次
            if (PERION_ONCEADAY.equals(effectivePeriod) && currUserId != null) {
                // Example: account "123" and dialog id "1" give key "123_1" in the "sp_status"
                // preferences.
                String key = currUserId + UNDER_LINE + id;
                long preDate = SharedPrefUtils.getLong(HexinApplication.getHxApplication(),
                        "sp_status", key);
                long current = System.currentTimeMillis();
                long monthTime = ONE_DAY_TIME;
                // 如果不足一天就不显示。
                if (current - preDate < monthTime) {
                    return false;
                }
                // The time is stored as soon as the check passes, so the display counts even if
                // showDialog then stops on a null context or empty text.
                SharedPrefUtils.saveLong(HexinApplication.getHxApplication(), "sp_status",
                        key, current);
                return true;
            } // 如果从不弹出。
            else if (PERION_NEVER.equals(effectivePeriod)) {
                return false;
            }
            else if (PERION_EVERYTIME.equals(effectivePeriod)) {

            }
            // Everytime, an empty period and any unknown value all allow display.
            return true;
        }

        /**
         * Count of parsed buttons; 0 when the list is null.
         */
        public int getButtonCount() {
            if (buttons != null) {
                return buttons.size();
            }
            return 0;
        }

    }

    /**
     * Inner class, so each instance belongs to a manager; parseJsonObject creates them from the
     * singleton.
     */
    public class ButtonInfo {
        public String text;
        public String operation;
        public String resource;

        /**
         * Raw Color value from the JSON, Color.BLACK when missing; getTransformedColor runs it
         * through HexinUtils with the application context.
         */
        public int color;

        /**
         * 获取到转化后的颜色
         * 
         * @return
         */
        public int getTransformedColor() {
            return HexinUtils.getTransformedColor(color, HexinApplication.getHxApplication());
        }

    }

    /**
     * While a dialog is showing, the new push is discarded and only the risk flag of the displayed
     * model is applied again.
     */
    public void receive(StuffBaseStruct data) {
        if (mHexinDialog != null && mHexinDialog.isShowing()) {
            // 这就表明一定可以取消的；此时需要更新eqaccount的状态;
            if (mDialogDataModel != null) {
                setCurrentAccountInfo(mDialogDataModel.isCancelable());
            }
            return;
        }
        // 取得推送内容 每种弹出框对应不同的key
        if (data instanceof StuffResourceStruct) {
            // 这就是最终的推送包 里面是json 内容
            byte[] pushContent = ((StuffResourceStruct) data).getBuffer();
            // 打印出弹出框内容
            String jsonStr = null;

            try {
                // The buffer is decoded as GBK before JSON parsing; encoding and JSON errors are
                // printed and the push is dropped.
                jsonStr = new String(pushContent, "GBK");
                System.out.println("ServerDialogPushManager receive jsonStr=" + jsonStr);
                JSONObject json = new JSONObject(jsonStr);
                // 这就是整体的json;解析生成最终的数据模型
                final DialogData dialogData = parseJsonObject(json);
                // parseJsonObject never returns null, so the push is dropped only when no
                // middleware handler exists.
                if (MiddlewareProxy.getHandler() != null && dialogData != null) {
                    // The model is replaced and the dialog shown on the handler's thread, not on
                    // the thread that called receive.
                    MiddlewareProxy.getHandler().post(new Runnable() {

                        @Override
                        public void run() {

                            // Assigned before the type check, so even a non-Dialog push replaces
                            // the model that onClick and goalPageFinish read.
                            mDialogDataModel = dialogData;
                            if (TYPE_DIALOG_VALUE.equals(DialogData.getType(dialogData))) {

                                showDialog(dialogData);
                            }
                        }
                    });
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only dismisses a dialog that exists and is showing, so calling it twice is harmless.
     */
    private void dismissDialog() {
        if (mHexinDialog != null && mHexinDialog.isShowing()) {
            mHexinDialog.dismiss();
        }

    }

    /**
     * 弹出对话框
     * 
     * @param data
     */
    private void showDialog(DialogData data) {
        // isShowable runs first and may store the Onceaday timestamp before the later context and
        // text checks.
        if (data == null || !data.isShowable() || HexinUtils.isHexinActivityFinished()
                || MiddlewareProxy.getUiManager() == null) {
            return;
        }
        Context mContext = MiddlewareProxy.getActivity();
        String title = "";
        if (DialogData.getTitle(data) != null) {
            title = DialogData.getTitle(data);
        }
        else {
            title = mContext.getResources().getString(R.string.push_dialog_title);
        }
        String text = DialogData.getText(data);

        // A null context or empty text ends here with no dialog built.
        if (mContext == null || TextUtils.isEmpty(text)) {
            return;
        }

        // This manager is the click listener, so each button press reaches onClick.
        mHexinDialog = DialogFactory.createButtonListDialog(mContext, title, text,
                DialogData.getButtons(data), this);
        if (mHexinDialog != null) {

            // A cancelable model leaves the dialog's default cancel behaviour unchanged.
            if (!data.isCancelable()) {
                mHexinDialog.setCancelable(false);
            }
            // 如果是风测,确认此时设置当前帐户为“未做风测”状态
            setCurrentAccountInfo(data.isCancelable());

            mHexinDialog.show();
        }
    }

    /**
     * 当对话框不可取消且为风测对话框时，设置当前账户需要做风测
     * 
     * @param isCancelable
     */
    private void setCurrentAccountInfo(boolean isCancelable) {
        // It only ever passes false, so setCurrentAccountNeedDoRisk sets the flag to true; a
        // cancelable dialog leaves the flag as it is.
        if (!isCancelable) {
            if (DIALOG_ID_FC.equals(DialogData.getId(mDialogDataModel))) {
                setCurrentAccountNeedDoRisk(isCancelable);
            }
        }
    }

    /**
     * Sets the flag to the inverse of the argument, so passing true clears it; with no last login
     * account it does nothing.
     */
    public void setCurrentAccountNeedDoRisk(boolean isCancelable) {
        WeituoAccount2 curr = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (curr != null) {
            curr.setNeedDoRisk(!isCancelable);
        }
    }

    @Override
    public void goalPageBackGround() {

    }

    /**
     * The dialog is dismissed before the button is resolved. The model must hold at least as many
     * buttons as the pressed index: cancel_btn is entry 0, middle_btn entry 1 and ok_btn entry 2.
     */
    @Override
    public void onClick(View arg0) {
        dismissDialog();
        ButtonInfo btnInfo = null;
        if (arg0.getId() == R.id.cancel_btn) {
            btnInfo = (ButtonInfo) DialogData.getButtons(mDialogDataModel).get(0);
        }
        else if (arg0.getId() == R.id.middle_btn) {
            btnInfo = (ButtonInfo) DialogData.getButtons(mDialogDataModel).get(1);
        }
        else if (arg0.getId() == R.id.ok_btn) {
            btnInfo = (ButtonInfo) DialogData.getButtons(mDialogDataModel).get(2);
        }

        // Any other view id does nothing after the dismiss.
        if (btnInfo == null) {
            return;
        }
        String operation = btnInfo.operation;
        // Example: id "1" with Close gives "serverdialog.1.Close"; an unknown operation leaves
        // this empty, so no event is logged.
        String EQ_DATA = "";
        if (OPERATION_CLOSE.equals(operation)) {
            EQ_DATA = String.format("serverdialog.%1$s.%2$s", DialogData.getId(mDialogDataModel),
                    OPERATION_CLOSE);
            dismissDialog();
        }
        else if (OPERAIION_LOGOUTRADE.equals(operation)) {
            EQ_DATA = String.format("serverdialog.%1$s.%2$s", DialogData.getId(mDialogDataModel),
                    OPERAIION_LOGOUTRADE);
            // Leaves trading through WeituoAccountManager.
            WeituoAccountManager.getInstance().exitWeituoTrade();
        }
        else if (OPERATION_GOURL.equals(operation)) {
            EQ_DATA = String.format("serverdialog.%1$s.%2$s", DialogData.getId(mDialogDataModel),
                    OPERATION_GOURL);
            String url = btnInfo.resource;
            // An empty URL still logs the GoURL event but opens nothing.
            if (!TextUtils.isEmpty(url)) {
                gotoURL(url, DialogData.getTitle(mDialogDataModel), mDialogDataModel.isCancelable());
            }
        }
        else if (OPERATION_GOFRAME.equals(operation)) {
            EQ_DATA = String.format("serverdialog.%1$s.%2$s", DialogData.getId(mDialogDataModel),
                    OPERATION_GOFRAME);

            String frameId = btnInfo.resource;
            // An empty frame id still logs the GoFrame event but loads nothing.
            if (!TextUtils.isEmpty(frameId)) {
                gotoFrame(frameId);
            }
        }
        if (!TextUtils.isEmpty(EQ_DATA)) {
            StatUtils.logEvent(EQ_DATA);
        }
    }

    /**
     * 跳转到浏览器
     * 
     * @param url
     * @param title
     * @param canceable
     */
    private void gotoURL(String url, String title, boolean canceable) {
        if (title == null) {
            title = "";
        }
        // Opens the page through a goto-frame action whose runtime param is a browser entity built
        // with the title, the URL and this manager as its SourceCallBack.
        EQAction mEQAction = new EQGotoFrameAction(1, 2804);
        mEQAction.setParam(new RuntimeParam(19, CommonBrowserLayout
                .createCommonBrowserEnity(title, url, this)));
        MiddlewareProxy.executorAction(mEQAction);

    }

    /**
     * The frame id is passed as the resource to HxURLIntent.loadResource with the application
     * context.
     */
    private void gotoFrame(String frameId) {
        if (frameId != null) {
            HxURLIntent mHxURLIntent = new HxURLIntent();
            mHxURLIntent
                    .loadResource(null, HexinApplication.getHxApplication(), frameId, null);
        }
    }

    /**
     * Shows the same model again when it is the "1" dialog of type Dialog and the account still
     * needs a risk test. showDialog re-checks isShowable, so an Onceaday dialog already shown in
     * the last 24 hours is not shown here.
     */
    @Override
    public void goalPageFinish() {
        if (mDialogDataModel != null && DIALOG_ID_FC.equals(DialogData.getId(mDialogDataModel))) {
            WeituoAccount2 acount = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (acount != null && acount.isNeedDoRisk()
                    && TYPE_DIALOG_VALUE.equals(DialogData.getType(mDialogDataModel))) {

                showDialog(mDialogDataModel);
            }

        }

    }

    /**
     * 选择JSONObject 根节点
     * 
     * @param object
     * @return
     */
    private DialogData parseJsonObject(JSONObject object) {
        // Always returns a model: with a null object or no "Tip" key all its fields except buttons
        // stay null. optString turns missing keys into empty strings, not null.
        DialogData model = new DialogData();
        if (object != null) {

            JSONObject obj = object.optJSONObject(TIP);
            if (obj != null) {
                DialogData.setId(model, obj.optString(TIP_ID));
                DialogData.setType(model, obj.optString(TIP_TYPE));
                JSONArray optionsArray = obj.optJSONArray(TIP_OPTION);
                // A missing or empty Option array leaves options null, which makes the dialog
                // non-cancelable.
                if (optionsArray != null && optionsArray.length() > 0) {
                    int size = optionsArray.length();
                    DialogData.setOptions(model, new ArrayList<String>());
                    for (int i = 0; i < size; i++) {
                        DialogData.getOptions(model).add(optionsArray.optString(i));
                    }
                }
                DialogData.setEffectivePeriod(model, obj.optString(TIP_EFFICTIVE_PERIOD));
                DialogData.setTitle(model, obj.optString(TIP_TITLE));
                DialogData.setText(model, obj.optString(TIP_TEXT));
                JSONArray array = obj.optJSONArray(TIP_BTNINFO);
                if (array != null) {
                    try {
                        for (int i = 0; i < array.length(); i++) {
                            ButtonInfo btn = new ButtonInfo();
                            // getJSONObject throws on a non-object entry; the catch sits outside
                            // the loop, so buttons parsed before that entry are kept and later
                            // ones are skipped.
                            JSONObject item = array.getJSONObject(i);
                            btn.color = item.optInt(BTN_COLOR, Color.BLACK);
                            btn.text = item.optString(BTN_TEXT);
                            btn.operation = item.optString(EVENT_OPERATION);
                            btn.resource = item.optString(EVENT_RESOURCE);
                            DialogData.getButtons(model).add(btn);
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return model;
    }
}
