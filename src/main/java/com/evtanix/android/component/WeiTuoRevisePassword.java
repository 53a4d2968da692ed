/*
 * A form for changing a password with old, new and repeat fields. The constructor maps a styled
 * attribute to operationType 1–4, which picks the request ids and reqctrl tail sent on confirm.
 * onFinishInflate binds the views once and gets an instance id. When the config value is 10000 it
 * also adds focus and text listeners to the new-password fields that enforce a 6–18 length and
 * reject three-digit runs, repeated digits and non-digits. Confirm checks for empty fields, length
 * (in that style) and a match before sending, and back sends a BackEvent. Replies arriving in
 * receive are shown as success or failure dialogs posted through handler, with resource strings
 * used when the reply has no caption or content.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DialogOkListener;
import unnamed.DialogDismissListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.CurveAttrs;

public class WeiTuoRevisePassword extends RelativeLayout implements
        View.OnClickListener, PageLifecycle, DataReceiver {

    /**
     * Stays -1 unless readOperationType matches the attribute; with -1 the confirm switch matches
     * no case and nothing is sent.
     */
    private int operationType = -1;
    private EditText formerPassword;// 原密码
    private EditText newPassword;// 新密码
    private EditText repeatPassword;// 重复新密码
    private Button confirmButton;// 确认按钮
    private Button backButton;// 取消按钮
    /**
     * Set by initInstanceId and sent with each change request; stays -1 if obtaining the id
     * throws.
     */
    private int instanceId = -1;

    /**
     * Handler() binds to the Looper of the thread that builds the view; reply dialogs are posted
     * to it.
     */
    private Handler handler = new Handler();
    
    /**
     * Keeps initViews from rebinding views or adding a second set of listeners if it runs again.
     */
    private boolean initialized = false;
    /**
     * Set once in initViews; it turns on the length check at confirm and the input listeners.
     */
    private boolean isChangchengStyle = false;

    /**
     * Also matches the empty string, so isNotNumeric("") is false.
     */
    private static final Pattern DIGITS_PATTERN = Pattern.compile("^[0-9]*$");
    /**
     * Any three equal digits in a row, such as "12333".
     */
    private static final String[] REPEATED_DIGIT_STRINGS = new String[] { "111",
            "222", "333", "444", "555", "666", "777", "888", "999", "000" };
    /**
     * A three-character window found in either string is an ascending or descending run, such as
     * "345" or "543"; "901" is in neither.
     */
    private static final String[] SEQUENTIAL_DIGIT_STRINGS = new String[] { "0123456789", "9876543210" };
    
    public WeiTuoRevisePassword(Context context) {
        this(context, null, 0);
    }

    public WeiTuoRevisePassword(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiTuoRevisePassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readOperationType(context, attrs, defStyle);
    }

    /**
     * Static bridges let the static nested listener and task classes reach this page's private
     * state and methods.
     */
    public static int getOperationType(WeiTuoRevisePassword password) {
        return password.operationType;
    }

    public static void showToastMessage(WeiTuoRevisePassword password, int resId) {
        password.showToastMessage(resId);
    }

    public static void showDialog(WeiTuoRevisePassword password, String titleStr, String contentStr) {
        password.showDialog(titleStr, contentStr);
    }

    public static boolean containsSequentialDigits(WeiTuoRevisePassword password, String s) {
        return password.containsSequentialDigits(s);
    }

    public static boolean containsRepeatedDigits(WeiTuoRevisePassword password, String s) {
        return password.containsRepeatedDigits(s);
    }

    public static boolean isNotNumeric(WeiTuoRevisePassword password, String s) {
        return password.isNotNumeric(s);
    }

    private void initViews() {
        if(!initialized){
            
            // Only the exact value 10000 enables the stricter style; the default 0 and any other
            // value leave it off.
            int result = RequestSender.getConfig().getInt("is_changcheng_passwordstyle", 0);
            if (result == 10000) {
                isChangchengStyle = true;
            }
            
            formerPassword = (EditText) findViewById(R.id.formerpassword);
            newPassword = (EditText) findViewById(R.id.newpassword);
            repeatPassword = (EditText) findViewById(R.id.repeatpassword);
            confirmButton = (Button) findViewById(R.id.confirm);
            backButton = (Button) findViewById(R.id.back);
            
            if (isChangchengStyle) {
                // setFilters replaces any filters set in the layout, so the old-password length is
                // no longer capped.
                formerPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
                // Only the new and repeat fields get the checks; the old password is typed freely.
                newPassword.setOnFocusChangeListener(new FocusHandler(this, null));
                repeatPassword.setOnFocusChangeListener(new FocusHandler(this, null));
                newPassword.addTextChangedListener(new PasswordWatcher(this, null));
                repeatPassword.addTextChangedListener(new PasswordWatcher(this, null));
            }
            
            // Buttons are optional in the layout, but the three EditText fields are used without
            // null checks.
            if (confirmButton != null) {
                confirmButton.setOnClickListener(this);
            }
            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
            initialized = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            if (v == confirmButton) {
                String formerPasswordText = formerPassword.getText().toString();
                String newPasswordText = newPassword.getText().toString();
                String repeatPasswordText = repeatPassword.getText().toString();

                // Fields are checked in order old, new, repeat, and only the first empty one gets
                // its notice.
                if (formerPasswordText == null
                        || "".equals(formerPasswordText)) {
                    showNoticeDialog(R.string.revise_notice_remind1);
                    return;
                } else if (newPasswordText == null
                        || "".equals(newPasswordText)) {
                    showNoticeDialog(R.string.revise_notice_remind2);
                    return;
                } else if (repeatPasswordText == null
                        || "".equals(repeatPasswordText)) {
                    showNoticeDialog(R.string.revise_notice_remind3);
                    return;
                }

                // Applies only in the stricter style, with 6 to 18 characters inclusive: 5 or 19
                // fails. It runs before the match check, so a mismatched pair of wrong length
                // shows the length notice.
                if (isChangchengStyle && (newPassword.getText().length() < 6
                        || repeatPassword.getText().length() < 6 || newPassword.getText().length() > 18
                        || repeatPassword.getText().length() > 18)) {// 校验新密码长度
                    showNoticeDialog(R.string.revise_notice_remind5);
                } else if (!newPasswordText
                        .equals(repeatPasswordText)) {
                    showNoticeDialog(R.string.revise_notice_remind4);
                } else {
                    // All four bodies share the same three controls (old, new, repeat) separated
                    // by CRLF. They differ only in the reqctrl value and in the two ids passed to
                    // sendRefreshRequest.
                    switch (operationType) {
                    case 1:
                        String strMulWeituoYingye = "ctrlcount=3\r\n"
                                + "ctrlid_0=36630\r\n"// 校验旧密码
                                + "ctrlvalue_0="
                                + formerPasswordText
                                + "\r\n"
                                + "ctrlid_1=36631\r\n"// 新密码
                                + "ctrlvalue_1="
                                + newPasswordText
                                + "\r\n"
                                + "ctrlid_2=36632\r\n"// 重复密码
                                + "ctrlvalue_2="
                                + repeatPasswordText
                                + "\r\n" + "reqctrl=4554";
                        RequestSender.sendRefreshRequest(2613, 1814, instanceId,
                                strMulWeituoYingye);
                        break;
                    case 2:
                        String strMulWeituoFenzhi = "ctrlcount=3\r\n"
                                + "ctrlid_0=36630\r\n"// 校验旧密码
                                + "ctrlvalue_0="
                                + formerPasswordText
                                + "\r\n"
                                + "ctrlid_1=36631\r\n"// 新密码
                                + "ctrlvalue_1="
                                + newPasswordText
                                + "\r\n"
                                + "ctrlid_2=36632\r\n"// 重复密码
                                + "ctrlvalue_2="
                                + repeatPasswordText
                                + "\r\n" + "reqctrl=4558";
                        RequestSender.sendRefreshRequest(2614, 1815, instanceId,
                                strMulWeituoFenzhi);
                        break;
                    case 3:
                        String strWeituoZhongdeng = "ctrlcount=3\r\n"
                                + "ctrlid_0=36630\r\n"// 校验旧密码
                                + "ctrlvalue_0="
                                + formerPasswordText
                                + "\r\n"
                                + "ctrlid_1=36631\r\n"// 新密码
                                + "ctrlvalue_1="
                                + newPasswordText
                                + "\r\n"
                                + "ctrlid_2=36632\r\n"// 重复密码
                                + "ctrlvalue_2="
                                + repeatPasswordText
                                + "\r\n" + "reqctrl=3810";
                        RequestSender.sendRefreshRequest(2614, 1833, instanceId,
                                strWeituoZhongdeng);
                        break;
                    case 4:
                        String strWeituoJinRongJie = "ctrlcount=3\r\n"
                                + "ctrlid_0=36630\r\n"// 校验旧密码
                                + "ctrlvalue_0="
                                + formerPasswordText
                                + "\r\n"
                                + "ctrlid_1=36631\r\n"// 新密码
                                + "ctrlvalue_1="
                                + newPasswordText
                                + "\r\n"
                                + "ctrlid_2=36632\r\n"// 重复密码
                                + "ctrlvalue_2="
                                + repeatPasswordText
                                + "\r\n" + "reqctrl=";
                        RequestSender.sendRefreshRequest(2617, 20611, instanceId,
                                strWeituoJinRongJie);
                    }
                }
            } else if (v == backButton) {
                // Cancel only sends the back event; the typed text is not cleared.
                RequestSender.sendEvent(new BackEvent(1));
            }
        }
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Releases the registered instance id when the page is removed.
        InstanceRegistry.release(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void receive(StuffBaseStruct message) {
        // Only type 2602 counts as success; every other type, text or not, is shown as a failure.
        if (message.getType() == 2602) {
            String titleTipStr = null;
            String contentTip = null;
            if (message instanceof StuffTextStruct) {
                titleTipStr = ((StuffTextStruct) message).getCaption();// 标题
                contentTip = ((StuffTextStruct) message).getContent();// 内容
            }

            // A reply without a caption falls back to the system-info title, and one without
            // content falls back to the matching success or failure text.
            titleTipStr = titleTipStr == null ? getContext().getResources()
                    .getString(R.string.system_info) : titleTipStr;

            contentTip = contentTip == null ? getContext().getResources()
                    .getString(R.string.password_modify_success) : contentTip;

            // The dialog is built and shown on the handler's thread, not in the thread that called
            // receive.
            handler.post(new SuccessResultTask(
                    this, titleTipStr, contentTip));
        } else {
            String titleTipStr = null;
            String contentTip = null;
            if (message instanceof StuffTextStruct) {
                titleTipStr = ((StuffTextStruct) message).getCaption();// 标题
                contentTip = ((StuffTextStruct) message).getContent();// 内容
            }

            titleTipStr = titleTipStr == null ? getContext().getResources()
                    .getString(R.string.system_info) : titleTipStr;

            contentTip = contentTip == null ? getContext().getResources()
                    .getString(R.string.not_support_modify_success)
                    : contentTip;

            handler.post(new FailureResultTask(
                    this, titleTipStr, contentTip));

        }

    }

    @Override
    public void request() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    protected void onFinishInflate() {
        initViews();
        // The id is obtained after views are bound; a failure leaves instanceId at -1.
        initInstanceId();
        super.onFinishInflate();
    }

    private void initInstanceId() {
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    private void showDialog(String titleStr, String contentStr) {
        String okStr = getContext().getResources().getString(
                R.string.label_ok_key);
        // ":" is appended to the title, and this page is given to the OK and dismiss listeners.
        AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                .setTitle(titleStr + ":")
                .setMessage(contentStr)
                .setPositiveButton(okStr,
                        new DialogOkListener(
                                this)).create();
        mAlertDialog
                .setOnDismissListener(new DialogDismissListener(
                        this));
        mAlertDialog.show();
    }

    private void showToastMessage(int resId) {
        // Shows the text of resource resId as a toast centred on the screen.
        MessageToast mMessageToast = MessageToast.make(
                getContext(),
                getResources().getString(resId),
                4000, 3);
        mMessageToast.setGravity(Gravity.CENTER);
        mMessageToast.show();
    }

    private void readOperationType(Context context, AttributeSet attrs,
            int defStyle) {
        // The attribute string is compared with four resource strings, and later checks override
        // earlier ones. The finance string maps to 4 and the force string to 3, so the numbers
        // don't follow the order of the checks.
        String jiaoyi = getContext().getResources().getString(
                R.string.weituo_revise_password_jiaoyi);
        String communication = getContext().getResources().getString(
                R.string.weituo_revise_password_communication);
        String finance = getContext().getResources().getString(
                R.string.weituo_revise_password_finance);
        String force = getContext().getResources().getString(
                R.string.weituo_revise_password_force);

        TypedArray a = context.obtainStyledAttributes(attrs,
                CurveAttrs.REVISE_PASSWORD_ATTRS);
        // Null when the attribute is absent; equals(null) is false, so operationType then stays
        // -1.
        String operationType = a.getString(0);
        a.recycle();
        if (jiaoyi != null && jiaoyi.equals(operationType)) {
            this.operationType = 1;
        }
        if (communication != null && communication.equals(operationType)) {
            this.operationType = 2;
        }
        if (finance != null && finance.equals(operationType)) {
            this.operationType = 4;
        }
        if (force != null && force.equals(operationType)) {
            this.operationType = 3;
        }
    }

    private void showNoticeDialog(int msgId) {
        final String okStr = getContext().getResources().getString(
                R.string.label_ok_key);
        final String titleStr = getContext().getResources().getString(
                R.string.notice);
        String contentStr = getContext().getResources().getString(msgId);
        // A notice whose resource text is empty shows no dialog.
        if (contentStr != null && !"".equals(contentStr)) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(getContext())
                    .setTitle(titleStr)
                    .setMessage(contentStr)
                    .setPositiveButton(okStr,
                            new DialogOkListener(
                                    this)).create();
            mAlertDialog
                    .setOnDismissListener(new DialogDismissListener(
                            this));
            mAlertDialog.show();
        }
    }

    /**
     * Asks the registry for an id on every call and overwrites the field; if that throws, the
     * previous value is returned.
     */
    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
    
    /**
     * True if any of the ten triples occurs anywhere; for example "512220" contains "222".
     */
    private boolean containsRepeatedDigits(String s) {
        for (String ds : REPEATED_DIGIT_STRINGS) {
            if (s.indexOf(ds) >= 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Slides a three-character window over s: for "1357" the windows "135" and "357" match
     * nothing, but "9875" gives "987", found in the descending string. Strings shorter than 3
     * always give false.
     */
    private boolean containsSequentialDigits(String s) {
        int maxStart = s.length() - 3;
        if (s.length() >= 3) {
            for (int i = 0; i <= maxStart; i++) {
                String ss = s.substring(i, i + 3);
                for (String ds : SEQUENTIAL_DIGIT_STRINGS) {
                    if (ds.indexOf(ss) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True when any character is not 0–9; the empty string counts as numeric.
     */
    private boolean isNotNumeric(String s) {
        Matcher matcher = DIGITS_PATTERN.matcher(s);
        return !matcher.matches();
    }

    /**
     * 新密码框失去焦点时检查长度（6到18位），不符时提示
     */
    static class FocusHandler implements View.OnFocusChangeListener {
        private final WeiTuoRevisePassword page;

        FocusHandler(WeiTuoRevisePassword page, Object unused) {
            this.page = page;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks only when the field loses focus. An empty field (length 0) also shows the
            // 6–18 notice, and the text is left as it is.
            if (!hasFocus && v instanceof EditText) {
                EditText et = (EditText) v;
                if (et.getText().length() < 6 || et.getText().length() > 18) {
                    showToastMessage(page, R.string.revise_notice_remind5);
                }
            }
        }
    }

    /**
     * 新密码输入检查：新输入的字符造成三位连续数字、三位相同数字或非数字时提示；
     * 原有内容已不合规时退回到原有内容
     */
    static class PasswordWatcher implements TextWatcher {
        private final WeiTuoRevisePassword page;
        /**
         * Text before the current edit; it is restored when the edit is rejected.
         */
        private String preText;
        /**
         * Result of the last onTextChanged check, read in afterTextChanged to decide whether to
         * revert.
         */
        private boolean checkOk = false;
        /**
         * True while the watcher writes preText back, so that its own replace does not start
         * another check.
         */
        private boolean reverting = false;

        PasswordWatcher(WeiTuoRevisePassword page, Object unused) {
            this.page = page;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!reverting) {
                // Skipped while reverting so preText keeps the text being restored.
                preText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (reverting) {
                return;
            }
            // A deletion is checked against the text left, so text already invalid can be deleted.
            if (count == 0) {
                preText = s.toString();
            }
            // The check is on preText, not the new text. From "12", typing "3" passes and shows
            // the run notice but keeps "123". Typing "4" then fails because "123" is already
            // invalid, and afterTextChanged restores "123". Deleting back to "12" sets preText to
            // "12", which passes.
            checkOk = !(containsSequentialDigits(page, preText) || containsRepeatedDigits(page, preText)
                    || isNotNumeric(page, preText));
            if (!checkOk) {
                return;
            }
            String text = s.toString();
            int tipResId = -1;
            if (containsSequentialDigits(page, text)) {
                tipResId = R.string.revise_notice_remind7;
            } else if (containsRepeatedDigits(page, text)) {
                tipResId = R.string.revise_notice_remind6;
            } else if (isNotNumeric(page, text)) {
                tipResId = R.string.revise_notice_remind8;
            }
            // A new violation only shows a notice; the offending text stays in the field.
            if (tipResId != -1) {
                showDialog(page, page.getResources().getString(R.string.notice),
                        page.getResources().getString(tipResId));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!checkOk && !reverting) {
                reverting = true;
                // replace fires the watcher callbacks again; reverting makes them do nothing and
                // keeps preText unchanged.
                s.replace(0, s.length(), preText);
                reverting = false;
            }
        }
    }

    /**
     * 修改成功的提示
     */
    static class SuccessResultTask implements Runnable {
        private final WeiTuoRevisePassword page;
        private final String title;
        private final String content;

        SuccessResultTask(WeiTuoRevisePassword page, String title, String content) {
            this.page = page;
            this.title = title;
            this.content = content;
        }

        @Override
        public void run() {
            // Runs on the handler's thread and shows the success title and content in the standard
            // dialog.
            showDialog(page, title, content);
        }
    }

    /**
     * 修改失败的提示
     */
    static class FailureResultTask implements Runnable {
        private final WeiTuoRevisePassword page;
        private final String title;
        private final String content;

        FailureResultTask(WeiTuoRevisePassword page, String title, String content) {
            this.page = page;
            this.title = title;
            this.content = content;
        }

        @Override
        public void run() {
            // Runs on the handler's thread and shows the failure title and content in the same
            // dialog used for success.
            showDialog(page, title, content);
        }
    }
}
