/*
 * Shows and edits the user's reserved safety message using two layouts: a display layout with a
 * label and a hide checkbox, and a modify layout with an edit field. request shows the message
 * cached in the application, or asks the server for it with QUERY_PAGE_ID; commit sends the new
 * text with MODIFY_PAGE_ID. Replies arrive in receive. Id 3089 carries the message, which is
 * stored in the application and shown; any other id opens a dialog, and closing a dialog of type
 * 3088 returns to the display layout and queries again. Back from the modify layout returns to the
 * display layout instead of leaving.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**预留信息输入填写窗口
 *
 */
public class ReservedMessage extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PageLifecycle, DataReceiver {

    /**
     * Combined with FRAME_ID in sendRequest: QUERY_PAGE_ID asks for the message and MODIFY_PAGE_ID
     * submits a new one.
     */
    public static final int QUERY_PAGE_ID = 20305;
    public static final int MODIFY_PAGE_ID = 20306;
    public static final int FRAME_ID = 3002;
    /**
     * Static, so it holds the context of the most recently inflated instance; showDialog reads the
     * OK button text from it.
     */
    private static Context appContext;
    private LinearLayout saftyLayout;
    private LinearLayout modifyLayout;
    private TextView reservedMessageText;
    private CheckBox displayCheckBox;
    private Button changeButton;
    private EditText reservedMessageEdit;
    private Button commitButton;
    private Button backButton;
    /**
     * Read once in initViews. A later 3089 reply updates the application copy and the label but
     * not this field, so request on the same instance still sees the value from inflation.
     */
    private String saftyMsg;//本地保存的saftymsg信息

    public ReservedMessage(Context context) {
        super(context);
    }

    public ReservedMessage(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        appContext = getContext();
        saftyMsg = ((HexinApplication) getContext()
                .getApplicationContext()).getSaftyMsg();
        saftyLayout = (LinearLayout) findViewById(R.id.safty_and_setting_layout);
        modifyLayout = (LinearLayout) findViewById(R.id.modify_reserved_message_layout);

        reservedMessageText = (TextView) findViewById(R.id.reserved_message_tv);
        displayCheckBox = (CheckBox) findViewById(R.id.display_or_not_cb);
        displayCheckBox.setOnCheckedChangeListener(this);
        changeButton = (Button) findViewById(R.id.change_reserved_message_bt);
        changeButton.setOnClickListener(this);
        reservedMessageEdit = (EditText) findViewById(R.id.reserved_message_et);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.btnFh);
        backButton.setOnClickListener(this);

        // A stored value of "hide" means the checkbox should start checked; a missing or different
        // value leaves it unchecked.
        String isShowSaftyMsg = PrefUtil.getString(getContext(),
                "_sp_is_show_safty_msg",
                "is_show_safty_msg");
        if (isShowSaftyMsg != null && "hide"
                .equals(isShowSaftyMsg)) {
            // The listener is already attached, so this call writes "hide" to the preference
            // again.
            displayCheckBox.setChecked(true);
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Every reply arrives as an StuffTextStruct; its id tells a safety-message result apart from
        // messages to display.
        if (data instanceof StuffTextStruct) {
            handleResponse((StuffTextStruct) data);
        }
    }

    /**
     * 处理response
     */
    private void handleResponse(StuffTextStruct r) {
        String title = r.getCaption();
        String message = r.getContent();
        int type = r.getId();
        switch (type) {
            // A 3089 reply's content is the message: it is saved in the application and shown in
            // the label. Its caption is not used.
            case 3089:
                ((HexinApplication) getContext()
                        .getApplicationContext()).setSaftyMsg(message);
                setSaftyMsg(message);
                break;
            default:
                // The dialog is posted, so it is built on the UI thread. Its type is kept so
                // showDialog can attach DismissListener for 3088.
                post(new ShowMessageRunnable(this, type, title, message));
                break;
        }
    }

    /**
     * Registers this page on each call and returns -1 if RequestException is thrown; that value is
     * still sent.
     */
    private int getInstanceId() {
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceid;
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {
        //如果saftymsg 不为空直接显示，否则再向服务器请求
        if (saftyMsg != null && !"".equals(saftyMsg)) {
            setSaftyMsg(saftyMsg);
        } else {
            // The query sends an empty body.
            RequestSender.sendRequest(FRAME_ID, QUERY_PAGE_ID, getInstanceId(),
                    "");
        }


    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }


    /**
     * 设置saftymsg消息
     */
    public void setSaftyMsg(String saftymsg) {
        // Null or empty text is ignored, so the label keeps whatever it showed before.
        if (saftymsg != null && !"".equals(saftymsg)) {
            post(new SetSaftyMsgRunnable(this, saftymsg));

        }
    }


    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores "hide"; unchecked removes the key, and initViews reads a missing key as
        // unchecked.
        if (isChecked) {
            PrefUtil.putString(getContext(),
                    "_sp_is_show_safty_msg",
                    "is_show_safty_msg",
                    "hide");
        } else {
            PrefUtil.remove(getContext(),
                    "_sp_is_show_safty_msg",
                    "is_show_safty_msg");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFh:
                // From the display layout, back posts BackEvent(1) to leave the page; from the
                // modify layout it only switches back to the display layout.
                if (saftyLayout.getVisibility() == View.VISIBLE) {
                    RequestSender.postEvent(new BackEvent(1));
                } else {
                    post(new ShowSafetyRunnable(this));
                }
                break;
            case R.id.change_reserved_message_bt:
                saftyLayout.setVisibility(View.GONE);
                modifyLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.commit://提交输入的信息
                // With input "abc" the body is "ctrlcount=1\nctrlid_0=36910\nctrlvalue_0=abc". The
                // reply arrives through receive and handleResponse.
                StringBuffer sb = new StringBuffer();
                sb.append("ctrlcount=1\n");
                sb.append("ctrlid_0=36910\n");
                sb.append("ctrlvalue_0=").append(reservedMessageEdit.getText().toString());
                RequestSender.sendRequest(FRAME_ID, MODIFY_PAGE_ID, getInstanceId(),
                        sb.toString());
                break;
            default:
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back while the modify layout is showing is consumed and switches to the display layout.
        // Every other key, and back on the display layout, gets the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && saftyLayout.getVisibility() != View.VISIBLE) {
            post(new ResetLayoutRunnable(this));
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // 供外部辅助类访问页面内部状态
    public static LinearLayout getSaftyLayout(ReservedMessage message) {
        return message.saftyLayout;
    }

    public static LinearLayout getModifyLayout(ReservedMessage message) {
        return message.modifyLayout;
    }

    public static int getInstanceIdOf(ReservedMessage message) {
        return message.getInstanceId();
    }

    public static TextView getReservedMessageText(ReservedMessage message) {
        return message.reservedMessageText;
    }

    /**
     * 显示对话框
     */
    public void showDialog(int dialogType, String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(title).setMessage(message).setPositiveButton(
                        appContext.getResources().getString(R.string.button_ok),
                        new DialogOkListener(this)).create();
        // Only type 3088 gets the dismiss listener that returns to the display layout and queries
        // the message again.
        if (dialogType == 3088) {
            alertDialog.setOnDismissListener(new DismissListener(this));
        }
        alertDialog.show();
    }

    /**
     * 在界面线程弹出服务器返回的消息
     */
    private static class ShowMessageRunnable implements Runnable {
        private final ReservedMessage page;
        private final int type;
        private final String title;
        private final String message;

        ShowMessageRunnable(ReservedMessage page, int type, String title, String message) {
            this.page = page;
            this.type = type;
            this.title = title;
            this.message = message;
        }

        @Override
        public void run() {
            page.showDialog(type, title, message);
        }
    }

    /**
     * 显示预留信息
     */
    private static class SetSaftyMsgRunnable implements Runnable {
        private final ReservedMessage page;
        private final String saftyMsg;

        SetSaftyMsgRunnable(ReservedMessage page, String saftyMsg) {
            this.page = page;
            this.saftyMsg = saftyMsg;
        }

        @Override
        public void run() {
            getReservedMessageText(page).setText(saftyMsg);
        }
    }

    /**
     * 回到预留信息显示界面，隐藏修改界面
     */
    private static class ShowSafetyRunnable implements Runnable {
        private final ReservedMessage page;

        ShowSafetyRunnable(ReservedMessage page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Same layout switch as ResetLayoutRunnable and DismissListener: modify hidden,
            // display shown.
            getModifyLayout(page).setVisibility(View.GONE);
            getSaftyLayout(page).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回键：由修改界面回到预留信息显示界面
     */
    private static class ResetLayoutRunnable implements Runnable {
        private final ReservedMessage page;

        ResetLayoutRunnable(ReservedMessage page) {
            this.page = page;
        }

        @Override
        public void run() {
            getModifyLayout(page).setVisibility(View.GONE);
            getSaftyLayout(page).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改结果对话框关闭后：回到显示界面并重新查询预留信息
     */
    private static class DismissListener implements DialogInterface.OnDismissListener {
        private final ReservedMessage page;

        DismissListener(ReservedMessage page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The layouts are reset first, then the query is sent; its 3089 reply refreshes the
            // label through handleResponse.
            getModifyLayout(page).setVisibility(View.GONE);
            getSaftyLayout(page).setVisibility(View.VISIBLE);
            RequestSender.sendRequest(FRAME_ID, QUERY_PAGE_ID, getInstanceIdOf(page), "");
        }
    }

}
