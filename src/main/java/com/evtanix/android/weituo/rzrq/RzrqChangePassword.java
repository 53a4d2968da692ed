/*
 * Shows a three-field form for changing a margin-trading password: old password, new password and
 * the new password repeated, with a confirm button and a private soft keyboard. Clicking confirm
 * runs a chain of checks in onClick, and each failure posts a code to MyHandler, which shows a
 * prompt dialog. If every check passes, a key=value request carrying both passwords and passType
 * goes out through MiddlewareProxy.request. Replies come back through receive, are posted to the
 * handler and are shown by showMessage. Dismissing that dialog clears all three fields, and its OK
 * button can log the user out and move to a login frame. Feature values read in init() set the
 * length limits, the style of live checking and the relogin path.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.Toast2;
import unnamed.ToastUtil;

public class RzrqChangePassword extends LinearLayout implements Component, DataReceiver, View.OnClickListener {
    /**
     * Message codes for MyHandler; each value matches a case in handleMessage, and
     * CHANGE_PSW_SUCCESS_TIPID is compared with the id of a server text reply in showMessage.
     */
    public static final int CHANGE_PSW_SUCCESS_TIPID = 3053;
    public static final int HANDLER_CLEAR_DATA = 2;
    public static final int HANDLER_SHWO_TEXT_MESSAGE = 1;
    public static final int SHWO_NEED_NEWPASSAGAIN_ALERT = 5;
    public static final int SHWO_NEED_NEWPASS_ALERT = 4;
    public static final int SHWO_NEED_OLDPASS_ALERT = 3;
    public static final int SHWO_PASS_LENGTH = 7;
    public static final int SHWO_PASS_LENGTH_LIMIT = 8;
    public static final int SHWO_PASS_NOT_FIT_ALERT = 6;
    public static final int SHWO_PASS_SAME = 9;
    public static final int SHWO_PASS_TOO_SHORT = 10;
    /**
     * Matches strings made only of digits, and it also matches the empty string, so
     * hasNonNumeric("") returns false.
     */
    public static final Pattern NONNUM_PATTERN = Pattern.compile("^[0-9]*$");
    /**
     * Three identical digits in a row; hasMoreThenThreeRepeatNumber looks for any of these as a
     * substring, so "51112" matches on "111".
     */
    public static final String[] intRepeatNumberArray = {"111", "222", "333", "444", "555", "666", "777", "888", "999", "000"};
    /**
     * Ascending and descending digit runs; any 3-character window of a password found inside
     * either string counts as serial, so "789" matches but "901" does not, because there is no
     * wraparound.
     */
    public static final String[] intSerialNumberArray = {"0123456789", "9876543210"};
    public Button confirmBtn;
    public MyHandler handler;
    /**
     * Id returned by InstanceRegistry.register and passed with each request; it stays -1 if
     * registration throws QueueFullException.
     */
    public int instanceid = -1;
    /**
     * Set in init() when the "is_changcheng_passwordstyle" function value is 10000; it turns on
     * the live text watchers, the focus checks and the tipResId check in onClick.
     */
    public boolean isChangchengStyle = false;
    public boolean isPtXyChangeLoginType;
    public LinearLayout linearLayout;
    /**
     * Set to 10000 with minLens 0 when length limiting is off, and onClick and the focus listener
     * treat maxLens == 10000 as that unlimited case.
     */
    public int maxLens;
    public int minLens;
    public EditText newPassAgainEt;
    public EditText newPassEt;
    public EditText oldPassEt;
    /**
     * Read from the layout attribute in init(Context, AttributeSet), with a default of 1; it
     * chooses passType and whether a success reply leads to relogin. The Context-only constructor
     * leaves it 0.
     */
    public int pageType;
    /**
     * Sent as ctrlvalue_2 in the change request; it is 1558 for pageType 1, 1560 for pageType 2,
     * and otherwise stays -1.
     */
    public int passType = -1;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * String resource of the last rule broken by the text typed into a new-password field, or -1
     * if none; it is written by PassWordTextWatcher and read by onClick only in Changcheng style.
     */
    public int tipResId = -1;
    /**
     * Runs every dialog and field reset on the looper of the thread that built it in init(), so
     * receive, which may be called from elsewhere, can hand replies over through a Message.
     */
    public class MyHandler extends Handler {
        private MyHandler() {
        }

        /**
         * Codes 3 to 10 each open a prompt titled with a fixed prefix, code 1 shows a server
         * reply, and code 2 empties all three fields; unknown codes are ignored.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    RzrqChangePassword.this.showMessage((StuffTextStruct) msg.obj);
                    return;
                case 2:
                    RzrqChangePassword.this.oldPassEt.setText("");
                    RzrqChangePassword.this.newPassEt.setText("");
                    RzrqChangePassword.this.newPassAgainEt.setText("");
                    return;
                case 3:
                    RzrqChangePassword.this.showAlert("提示：", "请输入原密码！");
                    return;
                case 4:
                    RzrqChangePassword.this.showAlert("提示：", "请输入新密码！");
                    return;
                case 5:
                    RzrqChangePassword.this.showAlert("提示：", "请再次输入新密码！");
                    return;
                case 6:
                    RzrqChangePassword.this.showAlert("提示：", "新密码输入不一致！");
                    return;
                case 7:
                    RzrqChangePassword.this.showAlert("提示：", RzrqChangePassword.this.getResources().getString(R.string.revise_notice_remind5));
                    return;
                case 8:
                    // The text is built at display time from the current minLens and maxLens, for
                    // example "6位~16位" when the resource values fail to parse and the fallbacks
                    // are used.
                    RzrqChangePassword.this.showAlert("提示：", "新密码应为" + RzrqChangePassword.this.minLens + "位~" + RzrqChangePassword.this.maxLens + "位!");
                    return;
                case 9:
                    RzrqChangePassword.this.showAlert("提示：", RzrqChangePassword.this.getResources().getString(R.string.revise_notice_remind13));
                    return;
                case 10:
                    RzrqChangePassword.this.showAlert("提示：", RzrqChangePassword.this.getResources().getString(R.string.revise_notice_remind12));
                    return;
                default:
                    return;
            }
        }
    }


    /**
     * Attached only to the two new-password fields and only in Changcheng style, so in practice
     * the style test passes and the length check runs only when maxLens is 10000.
     */
    public class PassWordNumberFocusChangeListener implements OnFocusChangeListener {
        private PassWordNumberFocusChangeListener() {
        }

        /**
         * Checks only on loss of focus; a field left with 5 characters, or with 19, shows the same
         * toast as message code 7.
         */
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && (v instanceof EditText)) {
                EditText edit = (EditText) v;
                if ((!RzrqChangePassword.this.isChangchengStyle || RzrqChangePassword.this.maxLens == 10000) && (edit.getText().length() < 6 || edit.getText().length() > 18)) {
                    RzrqChangePassword.this.showToast(R.string.revise_notice_remind5);
                }
            }
        }
    }

    /**
     * Accepts only the ten digit characters.
     */
    public class PassWordNumberKeyListener extends NumberKeyListener {
        public char[] numberChars;

        public PassWordNumberKeyListener() {
            this.numberChars = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
        }

        public char[] getAcceptedChars() {
            return this.numberChars;
        }

        /**
         * 2 is the value of InputType.TYPE_CLASS_NUMBER, which asks for a numeric keyboard.
         */
        public int getInputType() {
            return 2;
        }
    }

    /**
     * Watches one new-password field in Changcheng style, warning when the typed text forms a
     * serial run, a repeat run or a non-digit, and undoing input appended after text that already
     * breaks a rule.
     */
    public class PassWordTextWatcher implements TextWatcher {
        public String aftCharSequence;
        /**
         * Carries the result of onTextChanged into afterTextChanged, which rolls the text back
         * when it is false.
         */
        public boolean isCheckOK;
        public String preCharSequence;

        private PassWordTextWatcher() {
            this.isCheckOK = false;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Takes the text minus the last count characters as the earlier text, so for an append
            // of one digit to "12" giving "123" this is "12".
            this.preCharSequence = s.subSequence(0, s.length() - count).toString();
            // Checks the earlier text first; if it already breaks a rule, the new characters are
            // not checked and afterTextChanged will remove them.
            if (RzrqChangePassword.this.hasMoreThenThreeSerialNumber(this.preCharSequence)) {
                this.isCheckOK = false;
            } else if (RzrqChangePassword.this.hasMoreThenThreeRepeatNumber(this.preCharSequence)) {
                this.isCheckOK = false;
            } else if (RzrqChangePassword.this.hasNonNumeric(this.preCharSequence)) {
                this.isCheckOK = false;
            } else {
                this.isCheckOK = true;
            }
            // Only text that grew from a valid prefix gets the full check. Typing "3" after "12"
            // gives "123", which matches "0123456789", so tipResId becomes remind7 and an alert
            // appears while the text stays.
            if (this.isCheckOK) {
                this.aftCharSequence = s.toString();
                if (RzrqChangePassword.this.hasMoreThenThreeSerialNumber(this.aftCharSequence)) {
                    RzrqChangePassword.this.tipResId = R.string.revise_notice_remind7;
                } else if (RzrqChangePassword.this.hasMoreThenThreeRepeatNumber(this.aftCharSequence)) {
                    RzrqChangePassword.this.tipResId = R.string.revise_notice_remind6;
                } else if (RzrqChangePassword.this.hasNonNumeric(this.aftCharSequence)) {
                    RzrqChangePassword.this.tipResId = R.string.revise_notice_remind8;
                } else {
                    // Resetting to -1 here is what clears the earlier tip once the whole text
                    // passes again.
                    RzrqChangePassword.this.tipResId = -1;
                }
                if (RzrqChangePassword.this.tipResId != -1) {
                    RzrqChangePassword.this.showAlert(RzrqChangePassword.this.getContext().getResources().getString(R.string.notice), RzrqChangePassword.this.getContext().getResources().getString(RzrqChangePassword.this.tipResId));
                }
            }
        }

        public void afterTextChanged(Editable s) {
            // Typing "4" after "123" fails the prefix check, so the whole Editable is replaced
            // with "123" and the digit is dropped.
            if (!this.isCheckOK) {
                s.replace(0, s.length(), this.preCharSequence);
            }
        }
    }

    public RzrqChangePassword(Context context) {
        super(context);
    }

    /**
     * The layout inflater uses this constructor, so pageType is read here before onFinishInflate
     * calls init().
     */
    public RzrqChangePassword(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context,attrs);
    }

    public void init(Context context, AttributeSet attr) {

        // Index 0 of the RzrqTransaction styleable gives the page type; recycle must come after
        // the read, since the TypedArray cannot be used once returned.
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.RzrqTransaction);
        pageType = typedArray.getInt(0, 1);
        typedArray.recycle();
    }

    /**
     * Runs ordered checks on confirm. Later checks are guarded by isVerifyRule, so normally only
     * the first failure is shown, except that the tipResId toast in Changcheng style runs even
     * after an earlier failure. Nothing is sent unless every check passes.
     */
    @Override
    public void onClick(View v) {
        boolean isVerifyRule = false;
        if (v == this.confirmBtn) {
            String oldPass = this.oldPassEt.getText().toString();
            String newPass = this.newPassEt.getText().toString();
            String newPassAgain = this.newPassAgainEt.getText().toString();
            // Empty fields are checked in screen order, and then a mismatch and then an unchanged
            // password, so "abc", "abc", "abc" fails with code 9 only after both new fields match.
            if (oldPass == null || "".equals(oldPass)) {
                this.handler.sendEmptyMessage(3);
                isVerifyRule = true;
            } else if (newPass == null || "".equals(newPass)) {
                this.handler.sendEmptyMessage(4);
                isVerifyRule = true;
            } else if (newPassAgain == null || "".equals(newPassAgain)) {
                this.handler.sendEmptyMessage(5);
                isVerifyRule = true;
            } else if (!newPass.equals(newPassAgain)) {
                this.handler.sendEmptyMessage(6);
                isVerifyRule = true;
            } else if (oldPass.equals(newPass)) {
                this.handler.sendEmptyMessage(9);
                isVerifyRule = true;
            }
            // Fixed 6 to 18 length rule, applied only in Changcheng style with no configured
            // limit; a new password of 5 characters posts code 7.
            if (!isVerifyRule && this.isChangchengStyle && this.maxLens == 10000 && (this.newPassEt.getText().length() < 6 || this.newPassAgainEt.getText().length() < 6 || this.newPassEt.getText().length() > 18 || this.newPassAgainEt.getText().length() > 18)) {
                this.handler.sendEmptyMessage(7);
                isVerifyRule = true;
            }
            if (this.isChangchengStyle && this.tipResId != -1) {
                showToast(this.tipResId);
                isVerifyRule = true;
            }
            // Configured limit, applied only when limiting is on; with minLens 6 and maxLens 16, a
            // 17-character password posts code 8.
            if (!isVerifyRule && this.maxLens != 10000 && (this.newPassEt.getText().length() < this.minLens || this.newPassEt.getText().length() > this.maxLens)) {
                this.handler.sendEmptyMessage(8);
                isVerifyRule = true;
            }
            // A second minimum read per click: code 10 fires only when no earlier check failed,
            // the new password is shorter than 6 and this value equals 10000.
            int minLengthIsSix = MiddlewareProxy.getFunctionManager().getFunctionValue("min_length_is_six", 0);
            if (!(isVerifyRule || this.newPassEt.getText().length() >= 6 || minLengthIsSix != 10000)) {
                this.handler.sendEmptyMessage(10);
                isVerifyRule = true;
            }
            if (!isVerifyRule) {
                // "123456" contains "123", and "1118" contains "111", so either asks for
                // confirmation in confirmDialog before sending; other passwords are sent at once.
                if (hasMoreThenThreeSerialNumber(newPass) || hasMoreThenThreeRepeatNumber(newPass)) {
                    confirmDialog(getResources().getString(R.string.revise_notice_remind9), oldPass, newPass);
                } else {
                    // Newline-separated key=value pairs: three controls, with the old password,
                    // the new password and passType as values. confirmDialog builds the same
                    // string.
                    String str = "reqctrl=2027\nctrlcount=3\nctrlid_0=36708\nctrlvalue_0=" + oldPass + "\nctrlid_1=36709\nctrlvalue_1=" + newPass + "\nctrlid_2=36710\nctrlvalue_2=" + this.passType;
                    MiddlewareProxy.request(2605, 2016, this.instanceid, str);
                }
            }
        }
    }

    /**
     * Reapplied on each onForeground so colors follow the current theme; it uses linearLayout and
     * the text fields, so init() must have run first.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textSubColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        ((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.list_divide_color));
        ((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.list_divide_color));
        oldPassEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        oldPassEt.setHintTextColor(textSubColor);
        newPassEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        newPassEt.setHintTextColor(textSubColor);
        newPassAgainEt.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        newPassAgainEt.setHintTextColor(textSubColor);
        confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));

    }

    public void lock() {
    }

    public void unlock() {
    }

    public void request() {

    }

    /**
     * Child views exist only after inflation, so all lookups and listener setup happen here
     * instead of in the constructor.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Order matters: feature values and limits come first, views are found before filters and the
     * keyboard are attached to them, and the handler is created last.
     */
    private void init() {
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_changcheng_passwordstyle", 0) == 10000) {
            isChangchengStyle = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_limit_password_nums", 0) == 10000) {
            try {
                // Both limits come from string resources; if either fails to parse, both fall back
                // to 16 and 6 together.
                this.maxLens = Integer.parseInt(getResources().getString(R.string.password_maxlen));
                this.minLens = Integer.parseInt(getResources().getString(R.string.password_minlen));
            } catch (Exception e) {
                this.maxLens = 16;
                this.minLens = 6;
            }
        } else {
            this.maxLens = 10000;
            this.minLens = 0;
        }
        this.linearLayout = (LinearLayout) findViewById(R.id.rect);
        this.oldPassEt = (EditText) findViewById(R.id.old_pass_et);
        this.newPassEt = (EditText) findViewById(R.id.new_pass_et);
        this.newPassAgainEt = (EditText) findViewById(R.id.new_pass_again_et);
        if (this.isChangchengStyle) {
            // setFilters replaces the whole filter array, so this removes any length cap set in
            // the layout and leaves length to the checks in onClick and the focus listener.
            this.oldPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            this.newPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            this.newPassAgainEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            this.newPassEt.setOnFocusChangeListener(new PassWordNumberFocusChangeListener());
            this.newPassAgainEt.setOnFocusChangeListener(new PassWordNumberFocusChangeListener());
            this.newPassEt.addTextChangedListener(new PassWordTextWatcher());
            this.newPassAgainEt.addTextChangedListener(new PassWordTextWatcher());
        } else if (MiddlewareProxy.getFunctionManager().getFunctionValue("restrict_rzrq_pass_length", 0) == 10000) {
            // Array positions 0, 1 and 2 give the maximum lengths of the old, new and repeated
            // fields.
            int[] pwdLength = getResources().getIntArray(R.array.weituo_rzrq_revise_pwd_length);
            this.oldPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength[0])});
            this.newPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength[1])});
            this.newPassAgainEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength[2])});
        }
        this.confirmBtn = (Button) findViewById(R.id.confirm_button);
        this.confirmBtn.setOnClickListener(this);
        // Any pageType other than 1 or 2 leaves passType at -1, which is then sent in the request
        // as is.
        if (this.pageType == 1) {
            this.passType = 1558;
        } else if (this.pageType == 2) {
            this.passType = 1560;
        }
        try {
            this.instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e2) {
            e2.printStackTrace();
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("wt_login_is_xy_pt_change", 0) == 10000) {
            this.isPtXyChangeLoginType = true;
        } else {
            this.isPtXyChangeLoginType = false;
        }
        // Needs the three EditText fields already found, because it registers each of them with
        // the keyboard.
        initSoftKeyboard();

        this.handler = new MyHandler();
    }

    /**
     * Only text replies are handled; they are passed to the handler as code 1 so showMessage
     * builds the dialog on the handler's thread, and any other struct type is ignored.
     */
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            stuffTextStruct.getId();
            Message reMessage = Message.obtain();
            reMessage.what = 1;
            reMessage.obj = stuffTextStruct;
            this.handler.sendMessage(reMessage);
        }
    }

    /**
     * Shows nothing unless both caption and content are non-empty. On OK, a success id on pageType
     * 1 starts a relogin chosen by isPtXyChangeLoginType.
     */
    private void showMessage(final StuffTextStruct stuffTextStruct) {
        String msg = stuffTextStruct.getContent();
        String title = stuffTextStruct.getCaption();
        final int id = stuffTextStruct.getId();
        if (msg != null && !"".equals(msg) && title != null && !"".equals(title)) {
            final String btnStr = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title == null ? "" : title.toString(), msg == null ? "" : msg.toString(), btnStr);
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (RzrqChangePassword.this.pageType == 1 && id == RzrqChangePassword.CHANGE_PSW_SUCCESS_TIPID) {
                        if (RzrqChangePassword.this.isPtXyChangeLoginType) {
                            RzrqChangePassword.this.reLoginOnlyRzrq();
                        } else {
                            RzrqChangePassword.this.rzrqReLogin();
                        }
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Any dismissal, by OK or otherwise, posts code 2 and clears the three fields after a
            // reply.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    RzrqChangePassword.this.handler.sendEmptyMessage(2);
                }
            });
            dialog.show();
        }
    }

    private void showToast(int resId) {
        Toast2 toast = ToastUtil.makeText(getContext(), getResources().getString(resId), 4000, 3);
        // 17 is Gravity.CENTER, so the toast appears in the middle of the screen.
        toast.setGravity(17);
        toast.show();
    }

    private boolean hasMoreThenThreeRepeatNumber(String str) {
        String[] arr$ = intRepeatNumberArray;
        int len$ = arr$.length;
        for (int i$ = 0; i$ < len$; i$++) {
            if (str.indexOf(arr$[i$]) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Slides a 3-character window across the text, so strings shorter than 3 return false; "a789"
     * is true because "789" lies in the ascending run.
     */
    private boolean hasMoreThenThreeSerialNumber(String str) {
        int len = str.length();
        int endId = len - 3;
        if (len >= 3) {
            for (int startId = 0; startId <= endId; startId++) {
                String str3 = str.substring(startId, startId + 3);
                String[] arr$ = intSerialNumberArray;
                int len$ = arr$.length;
                for (int i$ = 0; i$ < len$; i$++) {
                    if (arr$[i$].indexOf(str3) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean hasNonNumeric(String newPassEt2) {
        return !NONNUM_PATTERN.matcher(newPassEt2).matches();
    }

    /**
     * Extra step for weak but allowed passwords: OK sends the same request as the direct path in
     * onClick and then dismisses, while cancel only dismisses and keeps the typed fields.
     */
    private void confirmDialog(String msg, final String strOldPass, final String strNewPass) {
        final String positiveStr = getResources().getString(R.string.button_ok);
        final String negativeStr = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, negativeStr, positiveStr);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String str = "reqctrl=2027\nctrlcount=3\nctrlid_0=36708\nctrlvalue_0=" + strOldPass + "\nctrlid_1=36709\nctrlvalue_1=" + strNewPass + "\nctrlid_2=36710\nctrlvalue_2=" + RzrqChangePassword.this.passType;
                MiddlewareProxy.request(2605, 2016, RzrqChangePassword.this.instanceid, str);
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * An empty title or message shows nothing; every alert here has a fixed non-empty title.
     */
    private void showAlert(String title, String msg) {
        if (msg != null && !"".equals(msg) && title != null && !"".equals(title)) {
            final String btnStr = getResources().getString(R.string.button_ok);
            final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title == null ? "" : title.toString(), msg == null ? "" : msg.toString(), btnStr);
            ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    private void disconnectRequest() {
        MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
    }

    /**
     * Used when the switch-login feature is on: it sends a request, clears both login flags, logs
     * out the margin account and then moves to another frame.
     */
    private void reLoginOnlyRzrq() {
        MiddlewareProxy.request(2680, 1817, -1, "reqctrl=2021", true, true);
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        runtimeDataManager.setRzrqXYLoginState(false);
        runtimeDataManager.setLoginState(false);
        WeituoAccountManager.getInstance().logoutRzrqAccount();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 12601));
    }

    /**
     * Chooses by current state: with credit login active, it disconnects, clears three flags and
     * moves to a frame with a parameter off the UI thread; with only a normal login, it clears the
     * margin flag and goes to a trade frame. With neither state set, it does nothing.
     */
    private void rzrqReLogin() {
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (runtimeDataManager != null) {
            int gotoId;
            if (runtimeDataManager.isRzrqXYLoginState()) {
                disconnectRequest();
                runtimeDataManager.setRzrqXYLoginState(false);
                runtimeDataManager.setPTWeiTuoLoginState(false);
                runtimeDataManager.setLoginState(false);
                EQGotoFrameAction gotoFarameAction = new EQGotoFrameAction(0, 2602);
                gotoFarameAction.setRuningInUIThread(false);
                gotoFarameAction.setParam(new EQGotoParam(0, Integer.valueOf(2021)));
                MiddlewareProxy.executorAction(gotoFarameAction);
            } else if (runtimeDataManager.isLoginState()) {
                runtimeDataManager.setRzrqLoginState(false);
                EQGotoFrameAction frameAction = new EQGotoFrameAction(0, FrameIdProvider.getTradePageId());
                String qsid = QsInfoManager.getCurrentQsInfo().qsId;
                // The qsId value changes the frame action: "191" and "322" leave the trade
                // session, and "322" also attaches a parameter.
                if ("339".equals(qsid)) {
                    frameAction.setGotoFrameId(3401);
                }
                if ("191".equals(qsid)) {
                    WeituoAccountManager.getInstance().exitWeituoTrade();
                } else if ("322".equals(qsid)) {
                    WeituoAccountManager.getInstance().exitWeituoTrade();
                    frameAction.setParam(new RuntimeParam(5, Integer.valueOf(2647)));
                }
                // The final target depends on the login frame id: 2602 if the login frame is 2602,
                // otherwise 3474.
                if (FrameIdProvider.getLoginFrameId() == 2602) {
                    gotoId = 2602;
                } else {
                    gotoId = 3474;
                }
                frameAction.setGotoFrameId(gotoId);
                MiddlewareProxy.executorAction(frameAction);
            }
        }
    }

    public int OnNotifyProcess(String info) {
        return 0;
    }

    public void onActivity() {
    }

    /**
     * Hides the private keyboard so it does not stay on screen over another page.
     */
    public void onBackground() {
        hideSoftKeyboards();
    }

    public void onForeground() {
        initTheme();
    }

    /**
     * Releases the keyboard and takes this view out of InstanceRegistry, ending the registration
     * made in init().
     */
    public void onRemove() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
        InstanceRegistry.unregister(this);
    }

    public void parseRuntimeParam(RuntimeParam piad) {
    }

    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * 只要出现用户主动点击键盘右边的动作事件，都将通过该方法回调。
     *
     * @param actionId 键盘动作id
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        // Only action -101 moves the form forward: old field to new field, then to the repeat
        // field, and from there it clicks confirm, which runs the full onClick checks.
        if (actionId == -101) {
            if (view == oldPassEt) {
                newPassEt.requestFocus();
            } else if (view == newPassEt) {
                newPassAgainEt.requestFocus();
            } else if (view == newPassAgainEt) {
                confirmBtn.performClick();
            }
        }
    }

    /**
     * 私有软键盘，区别于系统软键盘、系统自定义软键盘。
     * 软键盘已存在且监听完整时不重复创建，否则重新new一个对象并注册。
     */
    private void initSoftKeyboard() {
        if (mSoftKeyboard == null || mSoftKeyboard.hasAllListeners() == false) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        } else {
            return; // 存在时，不需要再次注册
        }

        // Sends each keyboard action back to handleOnImeActionEvent with the view that raised it.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View rootView) {
                handleOnImeActionEvent(actionId, rootView);
            }
        };
        mSoftKeyboard.setHexinListener(keyboardListener);
        // Each field is registered with the same edit type 14, so all three use the same keyboard
        // layout.
        HexinCommonSoftKeyboard.EditState oldPswEditState = new HexinCommonSoftKeyboard.EditState(oldPassEt, 14);
        mSoftKeyboard.registerEditState(oldPswEditState);

        HexinCommonSoftKeyboard.EditState newPswEditState = new HexinCommonSoftKeyboard.EditState(newPassEt, 14);
        mSoftKeyboard.registerEditState(newPswEditState);

        HexinCommonSoftKeyboard.EditState newPswConfirmEditState = new HexinCommonSoftKeyboard.EditState(newPassAgainEt, 14);
        mSoftKeyboard.registerEditState(newPswConfirmEditState);
        /**
         * 处理注册到当前页面
         */
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Assumes initSoftKeyboard has run, which init() guarantees before the page can go to the
     * background.
     */
    private void hideSoftKeyboards() {
        mSoftKeyboard.hideKeyboard();
    }
}
