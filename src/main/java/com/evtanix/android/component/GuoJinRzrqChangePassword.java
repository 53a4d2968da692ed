/*
 * Lets the user change a password by typing the old one and the new one twice. The mode attribute
 * from XML selects the type code (1558 or 1560) sent with the change. onClick checks the three
 * fields in order and stops at the first problem, posting a message whose alert names it; valid
 * input becomes a newline-separated key=value request. The reply comes through receive() and the
 * handler into a dialog whose OK button forwards the response through a goto-frame action and
 * whose dismissal empties all three fields. initViews(), run from onFinishInflate, must come
 * first, since it creates the handler and resolves requestId.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TextResponse;
import unnamed.ViewRequestRegistry;
import unnamed.ViewStyleable;

/**
 * 融资融券改密码页
 */
public class GuoJinRzrqChangePassword extends LinearLayout implements View.OnClickListener,
        PageLifecycle3, ColumnCallback {

    /**
     * Read in onClick and emptied by PasswordDismissListener after each reply dialog closes.
     */
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button submitButton;

    /**
     * Read from attribute index 0 in init(): 1 selects type code 1558, 2 selects 1560; any other
     * value, or the one-argument constructor that skips init() and leaves mode at 0, keeps
     * passwordCtrlId at -1, which is then sent as the type value.
     */
    private int mode;
    private ChangePasswordHandler handler;

    /**
     * Both stay -1 until initViews(); requestId also stays -1 if the registry lookup throws.
     */
    private int requestId = -1;
    private int passwordCtrlId = -1;


    public GuoJinRzrqChangePassword(Context context) {
        super(context);
    }

    public GuoJinRzrqChangePassword(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs){
        // The typed array is recycled right after its single read, as the framework requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewStyleable.RzrqChangePassword);
        mode = typedArray.getInt(0, MODE_CHANGE_NORMAL_PASSWORD);
        typedArray.recycle();
    }


    @Override
    public void parseRuntimeParam(RuntimeParam param) {}

    @Override
    public void onPageFinishInflate() {}

    @Override
    public void onForeground() {}

    @Override
    public void onBackground() {
        // Leaving the page hides the soft keyboard, using each password field's window token in
        // turn.
        hideKeyboard();
    }

    @Override
    public void request() {}

    @Override
    public void lock() {}

    @Override
    public void unlock() {}

    @Override
    public void receive(Response response) {
        // Only text responses are handled; the response is forwarded unchanged so its dialog is
        // built on the handler's thread.
        if (response instanceof TextResponse) {
            TextResponse textResponse = (TextResponse) response;
            textResponse.getId();
            Message msg = new Message();
            msg.what = UPDATE_CHANGE_PASSWORD_RESULT;
            msg.obj = textResponse;
            handler.sendMessage(msg);
        }
    }

    public int OnNotifyProcess(String event) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.password_old);
        newPasswordEdit = (EditText) findViewById(R.id.password_new);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password);

        // When this setting equals 10000 each field accepts at most 10 characters; with the
        // default 0 or any other value no length filter is set here.
        if (RequestSender.getSettings().getInt("restrict_rzrq_pass_length", 0) == 10000)  {
            oldPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            newPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            confirmPasswordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }
        submitButton = (Button) findViewById(R.id.btn_change);
        submitButton.setOnClickListener(this);

        // Maps the mode to the type code sent as ctrlvalue_2.
        if (mode == MODE_CHANGE_NORMAL_PASSWORD) {
            passwordCtrlId = REQUEST_CTRL_CHANGE_NORMAL_PASSWORD;
        } else if (mode == MODE_CHANGE_CT_PASSWORD) {
            passwordCtrlId = REQUEST_CTRL_CHANGE_CT_PASSWORD;
        }
        try {
            requestId = ViewRequestRegistry.getRequestId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        // Created last, after the views exist; onClick and receive() both post to it.
        handler = new ChangePasswordHandler(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onRemove() {
        // Unregisters the page so the registry no longer hands out its request id.
        ViewRequestRegistry.unregister(this);
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            String oldPassword = oldPasswordEdit.getText().toString();
            String newPassword = newPasswordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();
            // Checks run in order old, new, confirm, match; only the first failure is reported,
            // and nothing is sent while hasError is true. A blank field yields an empty string.
            boolean hasError = false;
            if (oldPassword == null || "".equals(oldPassword)) {
                handler.sendEmptyMessage(MSG_CHECK_OLD_PASSWORD);
                hasError = true;
            } else if (newPassword == null || "".equals(newPassword)) {
                handler.sendEmptyMessage(MSG_CHECK_NEW_PASSWORD);
                hasError = true;
            } else if (confirmPassword == null || "".equals(confirmPassword)) {
                handler.sendEmptyMessage(MSG_CHECK_CONFIRM_PASSWORD);
                hasError = true;
            } else if (!newPassword.equals(confirmPassword)) {
                handler.sendEmptyMessage(MSG_CHECK_PASSWORD_FAILED);
                hasError = true;
            }
            if (!hasError) {
                // Example in normal mode with old "a1" and new "b2": reqctrl=2027, ctrlcount=3,
                // ctrlid_0=36708 with ctrlvalue_0=a1, ctrlid_1=36709 with ctrlvalue_1=b2,
                // ctrlid_2=36710 with ctrlvalue_2=1558, each key on its own line; the passwords
                // are appended exactly as typed.
                StringBuffer sb = new StringBuffer();
                sb.append("reqctrl=").append(CHANGE_PASSWORD_CTRL_ID).append("\n");
                // CHANGE_PASSWORD_CTRL_COUNT, 3, has to match the number of ctrlid_n and
                // ctrlvalue_n pairs appended below.
                sb.append("ctrlcount=").append(CHANGE_PASSWORD_CTRL_COUNT);
                sb.append("\nctrlid_0=").append(CHANGE_PASSWORD_OLD_CTRL_ID);
                sb.append("\nctrlvalue_0=").append(oldPassword);
                sb.append("\nctrlid_1=").append(CHANGE_PASSWORD_NEW_CTROL_ID);
                sb.append("\nctrlvalue_1=").append(newPassword);
                sb.append("\nctrlid_2=").append(UNIVERSAL_CTRL_ID);
                sb.append("\nctrlvalue_2=").append(passwordCtrlId);
                RequestSender.sendRequest(FRAME_CHANGE_PASSWORD, PAGE_CHANGE_PASSWORD, requestId,
                        sb.toString());
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(oldPasswordEdit.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showAlert(String title, String content) {
        // No dialog at all unless both content and title are non-empty; its OK button only closes
        // it.
        if (null != content && !"".equals(content)) {
            if (null != title && !"".equals(title)) {
                final String cancleText = getResources().getString(R.string.ok);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(
                    content).setPositiveButton(cancleText, new PasswordAlertListener(this));
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Values of the mode attribute read in init().
     */
    private final static int MODE_CHANGE_NORMAL_PASSWORD   = 1;
    private final static int MODE_CHANGE_CT_PASSWORD       = 2;

    /**
     * Handler codes for the four input checks; UPDATE_CHANGE_PASSWORD_RESULT is 1, so all five
     * codes on the shared handler stay distinct.
     */
    private final static int MSG_CHECK_OLD_PASSWORD       = 3;
    private final static int MSG_CHECK_NEW_PASSWORD       = 4;
    private final static int MSG_CHECK_CONFIRM_PASSWORD   = 5;
    private final static int MSG_CHECK_PASSWORD_FAILED    = 6;
    private final static int UPDATE_CHANGE_PASSWORD_RESULT = 1;

    /**
     * Type codes sent as ctrlvalue_2, one per mode.
     */
    private final static int REQUEST_CTRL_CHANGE_CT_PASSWORD     = 1560;
    private final static int REQUEST_CTRL_CHANGE_NORMAL_PASSWORD = 1558;

    /**
     * Frame and page passed to sendRequest; the remaining constants are keys and the count written
     * into the request body.
     */
    private final static int FRAME_CHANGE_PASSWORD               = 2605;
    private final static int PAGE_CHANGE_PASSWORD                = 2016;
    private final static int CHANGE_PASSWORD_CTRL_ID             = 2027;
    private final static int CHANGE_PASSWORD_CTRL_COUNT          = 3;
    private final static int CHANGE_PASSWORD_OLD_CTRL_ID         = 36708; // 旧密码
    private final static int CHANGE_PASSWORD_NEW_CTROL_ID        = 36709; // 新密码
    private final static int UNIVERSAL_CTRL_ID                   = 36710; // 修改类型

    /**
     * Static accessors for the nested handler and listeners; the field getters return the live
     * views.
     */
    public static EditText getOldPasswordEdit (GuoJinRzrqChangePassword view) {
        return view.oldPasswordEdit;
    }

    public static EditText getNewPasswordEdit (GuoJinRzrqChangePassword view) {
        return view.newPasswordEdit;
    }

    public static EditText getConfirmPasswordEdit (GuoJinRzrqChangePassword view) {
        return view.confirmPasswordEdit;
    }

    public static void showAlert (GuoJinRzrqChangePassword view, String title, String content) {
        view.showAlert(title, content);
    }

    public static void showResponseAlert (GuoJinRzrqChangePassword view, TextResponse response) {
        view.showResponseAlert(response);
    }

    public static ChangePasswordHandler getHandler (GuoJinRzrqChangePassword view) {
        return view.handler;
    }

    private void showResponseAlert(TextResponse response) {
        // Same non-empty guard as showAlert: an empty title or content shows nothing, and then the
        // fields are not cleared either.
        String content = response.getContent();
        String title = response.getTitle();
        if (null != content && !"".equals(content)) {
            if (null != title && !"".equals(title)) {
                final String cancleText = getResources().getString(R.string.ok);
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(
                    content).setPositiveButton(cancleText,
                    new PasswordConfirmListener(this, response));
                Dialog dialog = builder.create();
                // The dismiss listener runs whenever the dialog closes, through OK, which
                // dismisses it explicitly, or any other way, so the fields are emptied in every
                // case.
                dialog.setOnDismissListener(new PasswordDismissListener(this));
                dialog.show();
            }
        }
    }

    /**
     * 界面线程中弹出输入检查的提示和改密应答
     */
    private static class ChangePasswordHandler extends Handler {
        private final GuoJinRzrqChangePassword page;

        ChangePasswordHandler(GuoJinRzrqChangePassword page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the handler's thread; code 1 carries the TextResponse, codes 3 to 6 carry
            // nothing and map to fixed prompts, and any other code is ignored.
            switch (msg.what) {
                case UPDATE_CHANGE_PASSWORD_RESULT:
                    page.showResponseAlert((TextResponse) msg.obj);
                    break;
                case MSG_CHECK_OLD_PASSWORD:
                    page.showAlert("提示：", "请输入原密码！");
                    break;
                case MSG_CHECK_NEW_PASSWORD:
                    page.showAlert("提示：", "请输入新密码！");
                    break;
                case MSG_CHECK_CONFIRM_PASSWORD:
                    page.showAlert("提示：", "请再次输入新密码！");
                    break;
                case MSG_CHECK_PASSWORD_FAILED:
                    page.showAlert("提示：", "新密码输入不一致！");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 输入检查提示框的确定按钮：关闭提示框
     */
    private static class PasswordAlertListener implements DialogInterface.OnClickListener {
        private final GuoJinRzrqChangePassword page;

        PasswordAlertListener(GuoJinRzrqChangePassword page) {
            this.page = page;
        }

        /**
         * Only closes the alert; the fields keep their text so the user can correct them.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 改密应答框的确定按钮：把应答转给结果页后关闭
     */
    private static class PasswordConfirmListener implements DialogInterface.OnClickListener {
        private final GuoJinRzrqChangePassword page;
        private final TextResponse response;

        PasswordConfirmListener(GuoJinRzrqChangePassword page, TextResponse response) {
            this.page = page;
            this.response = response;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Wraps the response in an EQGotoParam(3, response) with dispatch id 1803 and hands an
            // EQGotoFrameAction(0, 2602) to MiddlewareProxy, marked as not running on the UI
            // thread; dismissing afterwards also fires PasswordDismissListener.
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
            RuntimeParam runtimeParam = new EQGotoParam(3, response);
            runtimeParam.setDispatchIds(1803);
            gotoFrameAction.setParam(runtimeParam);
            gotoFrameAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(gotoFrameAction);
            dialog.dismiss();
        }
    }

    /**
     * 改密应答框关闭后清空三个密码输入框
     */
    private static class PasswordDismissListener implements DialogInterface.OnDismissListener {
        private final GuoJinRzrqChangePassword page;

        PasswordDismissListener(GuoJinRzrqChangePassword page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Empties the three fields once the reply dialog has closed.
            page.oldPasswordEdit.setText("");
            page.newPasswordEdit.setText("");
            page.confirmPasswordEdit.setText("");
        }
    }
}
