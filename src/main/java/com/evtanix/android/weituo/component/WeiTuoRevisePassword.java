/*
 * Implements a password-change screen with three inputs (old password, new password, repeat) and a
 * confirm button. The constructor reads the pageTag layout attribute into flag, which selects the
 * variant: trade, communication, forced or finance. Feature switches read in registerEvent and
 * init pick extra validation styles and length rules. The confirm button, or the keyboard's done
 * key in the repeat field, runs clickEvent, which validates the input and sends a request through
 * MiddlewareProxy tagged with instanceid. receive then shows the server's reply, and on success it
 * logs out and navigates away, either straight away or after the dialog closes.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.regex.Pattern;

import unnamed.AccountUtil;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.Toast2;
import unnamed.ToastUtil;

public class WeiTuoRevisePassword extends WeiTuoActionbarFrame implements DataReceiver {

    /**
     * Namespace used to read the custom pageTag attribute in analyticMark.
     */
    public static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Possible values of flag, one per page variant that pageTag can select.
     */
    public static final int JIAOYI_XIUGAI = 1;
    public static final int COMMUNICATION_XIUGAI = 2;
    public static final int FORCE_XIUGAI = 3;
    public static final int FINANCE_XIUGAI = 4;

    /**
     * Stays -1 when pageTag matches none of the four variant strings. In that case clickEvent
     * validates the input but sends no request.
     */
    public int flag = -1;

    /**
     * Id returned by InstanceRegistry.register. It is passed with every request so that replies
     * reach this view's receive. It stays -1 if registration has never succeeded.
     */
    public int instanceid = -1;
    /**
     * Created on the thread that builds the view. receive posts its dialogs through it so they run
     * on that thread's looper.
     */
    public Handler mHandler = new Handler();
    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;
    /**
     * Frame and page ids used only for the finance variant's request.
     */
    public static final int FINANCE_FRAME_ID=2617;
    public static final int FINANCE_PAGE_ID=20611;
    //连续重复的3个数字，如111，222
    public static final String[] intRepeatNumberArray = new String[]{"111","222","333","444","555","666","777","888","999","000"};
    //递增或递减的3个数字，如 123，654
    public static final String[] intSerialNumberArray = new String[]{"0123456789", "9876543210"};
    //正则，判断是否全是数字
    public static final Pattern NONNUM_PATTERN = Pattern.compile("^[0-9]*$");
    /**
     * Set at the end of registerEvent so that the view lookup and listener setup run only once.
     */
    public boolean init = false;
    public ClearableEditText formerInput = null;
    public ClearableEditText firInput = null;
    public ClearableEditText secInput = null;
    public Button confirm = null;
    public LinearLayout linearLayout;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * True when the is_chuancai_revisepassword switch equals 10000. It enables the extra checks in
     * clickEvent against stored passwords and weak number patterns.
     */
    public boolean isChuancaiStyle = false;
    /**
     * Set in clickEvent for the forced and communication variants when the weituo_rzmode switch
     * equals 10000. Nothing in this class clears it, so once set it stays true. It selects other
     * alert texts and request ids.
     */
    public boolean isRZKLType = false;

    /**
     * When true, a successful change is followed by reLoginOnlyPt once the success dialog is
     * dismissed, and receive skips its own logout and navigation.
     */
    public boolean isPtXyChangeLoginType;

    /**
     * Set by init and setPasswordLength. When the is_limit_password_nums switch is off, the pair
     * is 10000 and 0, meaning no limit. When it is on, they come from string resources, or 16 and
     * 6 if those cannot be parsed.
     */
    public int maxLens;
    public int minLens;
    public boolean isChangchengStyle=false;
    /**
     * Resource id of the last tip chosen by PassWordTextWatcher, or -1 when the current text
     * breaks no rule.
     */
    public int tipResId=-1;

    /**
     * The bottom bar is hidden on this page.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * Nothing is requested on entry. The only requests go out from the confirm path.
     */
    @Override
    public void request() {

    }

    public WeiTuoRevisePassword(Context context) {
        this(context, null, 0);
    }

    public WeiTuoRevisePassword(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so flag is known before onFinishInflate runs.
     */
    public WeiTuoRevisePassword(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        analyticMark(attrs);
    }

    /**
     * Resolves pageTag to a resource string and compares it with the four variant labels. Each if
     * runs in turn, so if two labels had the same text, the later check would win.
     */
    private void analyticMark(AttributeSet attrs) {
        String strjiaoyi = getContext().getResources().getString(R.string.weituo_revise_password_jiaoyi);
        String strcommunication = getContext().getResources().getString(R.string.weituo_revise_password_communication);
        //添加强制修改密码标志
        String strforce = getContext().getResources().getString(R.string.weituo_revise_password_force);
        String financeStr = getContext().getResources().getString(R.string.weituo_revise_password_finance);
        // attrs and its pageTag value must be non-null here.
        String pagetag = attrs.getAttributeValue(NAMESPACE, "pageTag");
        // Drops the first character of the attribute value and parses the rest as a resource id.
        // For example, "@123" gives id 123. A value that is not numeric after the first character
        // throws NumberFormatException.
        String text = getContext().getResources().getString(Integer.parseInt(pagetag.substring(1)));
        if (strjiaoyi != null && strjiaoyi.equals(text)) {
            flag = JIAOYI_XIUGAI;
        }
        if (strcommunication != null && strcommunication.equals(text)) {
            flag = COMMUNICATION_XIUGAI;
        }

        if (strforce != null && strforce.equals(text)) {
            flag = FORCE_XIUGAI;
        }
        if (financeStr != null && financeStr.equals(text)) {
            flag = FINANCE_XIUGAI;
        }
    }

    /**
     * Installed only on the new and repeat fields in the isChangchengStyle mode. It lets a
     * keystroke that creates a weak pattern through with a tip, then rejects any further typing
     * while the earlier text is still weak.
     */
    public class PassWordTextWatcher implements TextWatcher {

        public String preCharSequence;
        public String aftCharSequence;
        /**
         * Shared between onTextChanged and afterTextChanged of the same edit. false means
         * afterTextChanged must restore preCharSequence.
         */
        public boolean isCheckOK = false;

        private PassWordTextWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Keeps the first length minus count characters. When typing at the end, this is the
            // text before the newly inserted characters. For example, typing 4 after 123 gives
            // 123.
            preCharSequence = s.subSequence(0, s.length() - count).toString();
            if (hasMoreThenThreeSerialNumber(preCharSequence)) {
                isCheckOK = false;
            } else if (hasMoreThenThreeRepeatNumber(preCharSequence)) {
                isCheckOK = false;
            } else if (hasNonNumeric(preCharSequence)) {
                isCheckOK = false;
            } else {
                isCheckOK = true;
            }

            if (!isCheckOK) {
                return;
            }

            // The earlier text is acceptable, so the full new text is only checked for a tip. It
            // is never reverted here.
            aftCharSequence = s.toString();
            if (hasMoreThenThreeSerialNumber(aftCharSequence)) {
                tipResId = R.string.revise_notice_remind7;
            } else if (hasMoreThenThreeRepeatNumber(aftCharSequence)) {
                tipResId = R.string.revise_notice_remind6;
            } else if (hasNonNumeric(aftCharSequence)) {
                tipResId = R.string.revise_notice_remind8;
            } else {
                tipResId = -1;
            }

            // Example: with 12 already entered, typing 3 gives a clean prefix 12, so the 3 is kept
            // and the serial tip is shown. Typing 4 next gives prefix 123, which fails the serial
            // check, so afterTextChanged puts 123 back.
            if (tipResId != -1) {
                showAlertString(getContext().getResources().getString(tipResId));
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Editable.replace inside afterTextChanged starts a nested round of text-change
            // callbacks for the restored text.
            if (!isCheckOK) {
                s.replace(0, s.length(), preCharSequence);
            }
        }
    }


    /**
     * 密码是否包含三个或以上相同的连续数字
     */
    private boolean hasMoreThenThreeRepeatNumber(String str) {
        // Substring search, so any run of three equal digits matches anywhere. For example, 51112
        // matches 111, and 1212 matches nothing.
        for (String repeat : intRepeatNumberArray) {
            if (str.indexOf(repeat) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 密码是否包含三个或以上递增或递减的连续数字
     */
    private boolean hasMoreThenThreeSerialNumber(String str) {

        // Slides a three-character window over str and checks whether it occurs in the ascending
        // or descending digit string.
        int lenghth = str.length();
        int compareNum = 3;
        int maxIndex = lenghth - compareNum;
        // Strings shorter than three characters cannot contain a run and return false.
        if (lenghth < compareNum) {
            return false;
        }
        // Example: for a7894 the windows are a78, 789 and 894. 789 occurs in 0123456789, so the
        // result is true. 890 would not match, because the digit strings do not wrap from 9 to 0.
        for (int i = 0; i <= maxIndex; i++) {
            String interceptStr = str.substring(i, i + compareNum);
            for (String strSerialNumber : intSerialNumberArray) {
                // A window that contains a non-digit can never be found, because both strings hold
                // only digits.
                if (strSerialNumber.indexOf(interceptStr) >= 0) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * 是否包含非数字
     */
    private boolean hasNonNumeric(String str) {
        // The pattern also matches the empty string, so empty input counts as all-numeric and
        // returns false.
        return !NONNUM_PATTERN.matcher(str).matches();
    }

    public int getFlag() {
        return flag;
    }

    /**
     * <p>获取当前页面实例id</p>
     */
    public int getInstanceid() {
        // Registers this view again on every call and overwrites the stored id. If the registry is
        // full, the previous id is returned, which is -1 if no registration ever succeeded.
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /*
        失去焦点时校验密码长度
     */
    public class PassWordNumberFocusChangeListener implements OnFocusChangeListener {

        private PassWordNumberFocusChangeListener() {
        }

        /**
         * Shows a toast when a field loses focus with a length outside 6 to 18.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (!hasFocus && v instanceof EditText) {
                // This listener is only installed when isChangchengStyle is true, so islimitLen is
                // true only when maxLens is 10000. That happens when the is_limit_password_nums
                // switch is off.
                boolean islimitLen = (!isChangchengStyle || maxLens == 10000);
                EditText et = ((EditText) v);
                if (islimitLen && (et.getText().length() < 6 || et.getText().length() > 18)) {
                    showToast(R.string.revise_notice_remind5);
                }

            }


        }
    }

    /**
     * registerEvent must run before init, because init dereferences the input fields that
     * registerEvent looks up.
     */
    @Override
    public void onFinishInflate() {
        registerEvent();
        init();
        super.onFinishInflate();
    }

    private void registerEvent() {
        if (!init) {
            linearLayout = (LinearLayout) findViewById(R.id.rect);
            // Feature switches here and below count as on only when their value equals 10000. The
            // default passed is 0.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_chuancai_revisepassword", 0)==10000) {
                isChuancaiStyle=true;
            }

            formerInput = (ClearableEditText) findViewById(R.id.formerpassword);
            firInput = (ClearableEditText) findViewById(R.id.newpassword);
            secInput = (ClearableEditText) findViewById(R.id.repeatpassword);
            confirm = (Button) findViewById(R.id.confirm);
            if (confirm != null) {
                confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickEvent(view);
                    }
                });
            }

            //touch隐藏软键盘
            View layout = findViewById(R.id.layout);
            // On a touch-down anywhere in the layout, the custom soft keyboard is hidden.
            // Returning false lets the touch continue to the touched child.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mSoftKeyboard != null) {
                            mSoftKeyboard.hide();
                        }
                    }
                    return false;
                }
            });
            // Gives the repeat field a done action labeled with the OK string, the last step
            // before confirming.
            secInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String okStr = getResources().getString(R.string.label_ok_key);
            secInput.setImeActionLabel(okStr, EditorInfo.IME_ACTION_DONE);
            init = true;
        }
    }

    private void init() {
        try {
            // Registers this view so replies to its requests are routed to receive. A full
            // registry leaves instanceid at its previous value.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("wt_login_is_xy_pt_change", 0)==10000)

        {
            isPtXyChangeLoginType = true;
        } else {

            isPtXyChangeLoginType=false;

        }

        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_changcheng_passwordstyle", 0) == 10000) {
            isChangchengStyle = true;
        }

        // Same length rule as setPasswordLength, which recomputes these values on each confirm.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_limit_password_nums", 0) == 10000)
        {
            try {
                maxLens =Integer.parseInt(getResources().getString(R.string.password_maxlen));
                minLens=Integer.parseInt(getResources().getString(R.string.password_minlen));
            } catch (Exception e) {
                maxLens=16;
                minLens=6;
            }
        }else{
            // 10000 and 0 act as "no length limit". The focus listener checks for the 10000 value.
            maxLens=10000;
            minLens=0;
        }


        //长城样式：取消输入长度限制，并对新密码做校验
        if(isChangchengStyle)
        {
            // setFilters replaces the whole filter array, so any length limit from the layout is
            // lifted for all three fields.
            formerInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            firInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            secInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            // Only the new and repeat fields get the focus length check and the pattern watcher.
            // The old password field stays unchecked.
            firInput.getEditText().setOnFocusChangeListener(new PassWordNumberFocusChangeListener());
            secInput.getEditText().setOnFocusChangeListener(new PassWordNumberFocusChangeListener());

            firInput.getEditText().addTextChangedListener(new PassWordTextWatcher());
            secInput.getEditText().addTextChangedListener(new PassWordTextWatcher());

        }
        else if(MiddlewareProxy.getFunctionManager().getFunctionValue("restrict_rzrq_pass_length", 0) == 10000){
            int[] arrays = null;
            // The forced variant has no length array here, so its filters are left as the layout
            // set them.
            switch (flag){
                case JIAOYI_XIUGAI:
                    arrays = getResources().getIntArray(R.array.weituo_jiaoyi_revise_pwd_length);
                    break;
                case COMMUNICATION_XIUGAI:
                    arrays = getResources().getIntArray(R.array.weituo_communication_revise_pwd_length);
                    break;
                case FINANCE_XIUGAI:
                    arrays = getResources().getIntArray(R.array.weituo_finance_revise_pwd_length);
                    break;
            }
            // Each array is read as three maximum lengths, for the old, new and repeat fields in
            // that order.
            if(arrays != null && arrays.length>0){
                formerInput.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(arrays[0])});
                firInput.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(arrays[1]) });
                secInput.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(arrays[2]) });
            }
        }

    }


    /**
     * Runs on every return to the foreground. It reapplies theme colors and rebuilds the keyboard
     * unless it is still fully attached.
     */
    @Override
    public void onForeground() {
        initTheme();
        initSoftKeyboard();
    }

    private void initSoftKeyboard() {
        // An existing keyboard that still reports all its listeners is reused. Otherwise,
        // including after onRemove cleared it, a new one is built.
        if (mSoftKeyboard != null) {
            if (mSoftKeyboard.hasAllListeners()) { //检测是否已经加载到了混合键盘
                return;
            }
        }

        // The new keyboard reports its action keys to handleOnImeActionEvent.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int type, View view) { //键盘输入完成回调
                handleOnImeActionEvent(type, view);
            }
        };
        //控制回调的触发
        mSoftKeyboard.setHexinListener(keyboardListener);

        //控制该键盘绑定的编辑框
        HexinCommonSoftKeyboard.EditState formerEditState = new HexinCommonSoftKeyboard.EditState(formerInput.getEditText(), 14);
        // All three password fields are bound to the same keyboard instance, each with the same
        // mode argument.
        mSoftKeyboard.registerEditState(formerEditState);
        HexinCommonSoftKeyboard.EditState firEditState = new HexinCommonSoftKeyboard.EditState(firInput.getEditText(), 14);
        mSoftKeyboard.registerEditState(firEditState);
        HexinCommonSoftKeyboard.EditState secEditState = new HexinCommonSoftKeyboard.EditState(secInput.getEditText(), 14);
        mSoftKeyboard.registerEditState(secEditState);

        //添加到当前页面中
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * On the keyboard's done key, focus steps from old to new to repeat, and done on the repeat
     * field submits through the same path as the confirm button. Other action codes are ignored.
     */
    public void handleOnImeActionEvent(int imeAction, View view) {
        // -101：键盘完成键
        if (imeAction == -101) {
            if (view == secInput.getEditText()) {
                clickEvent(confirm);
            } else if (view == formerInput.getEditText()) {
                firInput.getEditText().requestFocus();
            } else if (view == firInput.getEditText()) {
                secInput.getEditText().requestFocus();
            }
        }
    }

    /**
     * Reads every color and drawable through ThemeManager, so calling it again after a theme
     * change updates the page.
     */
    private void initTheme() {

        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        ((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.list_divide_color));
        ((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager.getColor(
                getContext(), R.color.list_divide_color));
        formerInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        firInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        secInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        secInput.getEditText().setHint(R.string.verify_again);
        confirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
        //edittext的提示信息颜色
        firInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        secInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        formerInput.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
    }

    /**
     * Validates in a fixed order and stops at the first failure with an alert. The order is: old
     * is non-empty, new is non-empty, repeat is non-empty, new equals repeat, length, then the
     * style checks. Only then is a request sent for the variant in flag.
     */
    private void clickEvent(View view) {
        if (view != null) {
            if (view == confirm) {
                final String formerContent = formerInput.getText().toString();
                String firContent = firInput.getText().toString();
                String secContent = secInput.getText().toString();
                // Must run before the empty-field checks, because isRZKLType chooses which alert
                // text those checks show.
                if(flag == FORCE_XIUGAI || flag == COMMUNICATION_XIUGAI){
                    if(10000 == MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_rzmode", 0 )){
                        isRZKLType = true;
                    }
                }
                if (formerContent != null && !"".equals(formerContent)) {
                    if (firContent != null && !"".equals(firContent)) {
                        if (secContent != null && !"".equals(secContent)) {
                            // A mismatch is reported before any length or pattern check, so a
                            // mistyped repeat never reaches the server.
                            if (!firContent.equals(secContent)) {
                                if(isRZKLType){
                                    showAlert(R.string.revise_notice_remind17);
                                }else{
                                    showAlert(R.string.revise_notice_remind4);
                                }

                            } else
                            {
                                // setPasswordLength shows its own message and returns true when
                                // the new password's length is out of range. Here that ends the
                                // click.
                                if (setPasswordLength(firContent)) {//密码长度校验
                                    return;
                                }

                                // Extra checks for the style enabled by isChuancaiStyle. They
                                // compare the entered passwords with those held by
                                // TransAutoReloginManager.
                                if (isChuancaiStyle) {
                                    if (!firContent.equals(secContent)) {
                                        showAlert(R.string.revise_notice_remind4);
                                        return;
                                    }

                                    TransAutoReloginManager trans = TransAutoReloginManager
                                            .getInstance(getContext());
                                    // Trade and communication passwords currently stored by
                                    // TransAutoReloginManager. An empty stored value skips the
                                    // "same as the other password" check below.
                                    String jy_pwd = trans.getWeiTuoPasswordJY();
                                    String tx_pwd = trans.getWeiTuoPasswordTX();
                                    switch (flag) {
                                        case JIAOYI_XIUGAI:
                                            if (!formerContent.equals(jy_pwd)) {
                                                showAlert(R.string.revise_notice_remind11);
                                                return;
                                            }
                                            // For a trade change, the old entry must equal the
                                            // stored trade password. The new one must also differ
                                            // from the stored communication password, when one is
                                            // stored.
                                            if (!"".equals(tx_pwd) && firContent.equals(tx_pwd)) {
                                                showAlert(R.string.revise_notice_remind10);
                                                return;
                                            }
                                            break;
                                        case COMMUNICATION_XIUGAI:
                                            if (!formerContent.equals(tx_pwd)) {
                                                showAlert(R.string.revise_notice_remind11);
                                                return;
                                            }
                                            if (!"".equals(jy_pwd) && firContent.equals(jy_pwd)) {
                                                showAlert(R.string.revise_notice_remind10);
                                                return;
                                            }
                                            break;
                                        // The finance variant does not compare the old entry. It
                                        // only rejects a new password equal to the stored
                                        // communication password.
                                        case FINANCE_XIUGAI:
                                            if (!"".equals(tx_pwd) && firContent.equals(tx_pwd)) {
                                                showAlert(R.string.revise_notice_remind18);
                                                return;
                                            }
                                            break;
                                        default:
                                            break;
                                    }

                                    // Next, a new password equal to the old one, or shorter than 6
                                    // characters, is rejected.
                                    if (firContent.equals(formerContent)) {
                                        showAlert(R.string.revise_notice_remind13);
                                        return;
                                    }
                                    if (firContent.length() < 6) {
                                        showAlert(R.string.revise_notice_remind12);
                                        return;
                                    }
                                    // A serial or repeated-digit pattern does not block the
                                    // change. showAlertChuancai asks the user and sends the same
                                    // request only if they press OK.
                                    if (hasMoreThenThreeSerialNumber(firContent)
                                            || hasMoreThenThreeRepeatNumber(firContent)) {
                                        showAlertChuancai(R.string.revise_notice_remind9, formerContent, firContent,
                                                secContent);
                                        return;
                                    }

                                }

                                // Each branch builds the same body of three control id/value pairs
                                // (old, new, repeat) and differs only in reqctrl and in the frame
                                // and page ids. An unmatched flag sends nothing.
                                switch (flag) {
                                    case JIAOYI_XIUGAI:
                                        // Lines are joined with \r\n. With old abc, new xyz and
                                        // repeat xyz, the body reads ctrlcount=3, ctrlid_0=36630,
                                        // ctrlvalue_0=abc, ctrlid_1=36631, ctrlvalue_1=xyz,
                                        // ctrlid_2=36632, ctrlvalue_2=xyz, reqctrl=4554.
                                        String reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent + "\r\nreqctrl=4554";
                                        MiddlewareProxy.request(2613, 1814, instanceid, reqBody);
                                        break;
                                    case COMMUNICATION_XIUGAI:
                                        // The communication and forced variants share frame 2614
                                        // but use different page ids and reqctrl values, and
                                        // isRZKLType picks between two pairs for each.
                                        if(isRZKLType){
                                            reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent
                                                    + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent
                                                    + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent
                                                    + "\r\nreqctrl=1839";
                                            MiddlewareProxy.request(2614, 1839, instanceid, reqBody);
                                        }else{
                                            reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent
                                                    + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent
                                                    + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent
                                                    + "\r\nreqctrl=4558";
                                            MiddlewareProxy.request(2614, 1815, instanceid, reqBody);
                                        }

                                        break;
                                    case FORCE_XIUGAI:
                                        if (isRZKLType) {
                                            reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent
                                                    + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent
                                                    + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent
                                                    + "\r\nreqctrl=1839";
                                            MiddlewareProxy.request(2614, 1838, instanceid, reqBody);
                                        } else {
                                            reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent
                                                    + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent
                                                    + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent
                                                    + "\r\nreqctrl=3810";
                                            MiddlewareProxy.request(2614, 1833, instanceid, reqBody);
                                        }
                                        break;
                                    // The finance body ends with reqctrl= with no value and goes
                                    // to the finance frame and page ids.
                                    case FINANCE_XIUGAI:
                                        reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent
                                                + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent
                                                + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent + "\r\nreqctrl=";
                                        MiddlewareProxy.request(FINANCE_FRAME_ID, FINANCE_PAGE_ID, instanceid, reqBody);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        } else {
                            if(isRZKLType){
                                showAlert(R.string.revise_notice_remind16);
                            }else{
                                showAlert(R.string.revise_notice_remind3);
                            }

                        }
                    } else {
                        if(isRZKLType){
                            showAlert(R.string.revise_notice_remind15);
                        }else{
                            showAlert(R.string.revise_notice_remind2);
                        }
                    }
                } else {
                    if(isRZKLType){
                        showAlert(R.string.revise_notice_remind14);
                    }else{
                        showAlert(R.string.revise_notice_remind1);
                    }
                }
            }
        }
    }

    /**
     * Unregistering stops replies from reaching this view. Clearing the keyboard makes the next
     * onForeground build a new one.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
    }

    /**
     * 修改密码功能包括：修改交易密码和修改通讯密码
     * 修改成功之后有页面跳转以便重新登录
     */
    @Override
    public void receive(StuffBaseStruct data) {
        int frameId = data.getFrameId();
        // A reply on frame 2602 is treated as a successful change. Any other frame takes the else
        // branch, which clears the fields and shows the message.
        if (frameId == 2602) {
            String caption=null;
            String content=null;
            if(data instanceof StuffTextStruct){
                caption = ((StuffTextStruct)data).getCaption();
                content = ((StuffTextStruct)data).getContent();
            }
            // An empty or missing caption or content falls back to the resource texts, so the
            // dialog never shows blank text.
            if (caption == null || caption.length() < 1) {

                caption = getContext().getResources().getString(R.string.system_info);
            }
            if (content == null || content.length() < 1) {

                content = getContext().getResources().getString(R.string.password_modify_success);
            }
            // Without isPtXyChangeLoginType, the logout and navigation happen here, before the
            // dialog. In that mode they wait until the dialog is dismissed, in showAlertBySystem.
            if (!isPtXyChangeLoginType) {
                //还需要退出证券账号
                MiddlewareProxy.getmRuntimeDataManager().setLoginState(false);
                // Marks the session as logged out and sends a fixed request with an empty body.
                // The constants are passed through unchanged.
                MiddlewareProxy.request(2602, 20307, 10000, 1310720, "");
                // When the jumpto_weituologin_after_revise_password switch is on, navigation goes
                // straight to frame 2602. Otherwise it goes to the trade page with a parameter
                // chosen below.
                if (MiddlewareProxy.getFunctionManager().getFunctionValue("jumpto_weituologin_after_revise_password", 0) == 10000) {
                    //修改密码后直接跳转至登录界面
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2602, false));
                } else {
                    EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, FrameIdProvider.getTradePageId());
                    // If the trade page itself is frame 2602, the reply data is forwarded to it
                    // with dispatch id 1803. If not, a follow-up jump to the login page is
                    // attached when AccountUtil says a login is needed.
                    if (FrameIdProvider.getTradePageId() == 2602) {
                        EQGotoParam eqGotoParam = new EQGotoParam(3, data);
                        eqGotoParam.setDispatchIds(1803);
                        eqGotoFrameAction.setParam(eqGotoParam);
                    } else {
                        if (AccountUtil.needWeituoLogin()) {
                            EQGotoFrameAction eqGotoFrameAction1 = new EQGotoFrameAction(0, FrameIdProvider.getLoginPageId());
                            EQGotoParam eqGotoParam;
                            MiddlewareProxy.setIsWeituoLoginParam(true);
                            eqGotoParam = new EQGotoParam(53,
                                    eqGotoFrameAction1);
                            eqGotoFrameAction.setParam(eqGotoParam);
                        } else {
                            eqGotoFrameAction.setParam(new EQGotoParam(5, 2630));
                        }
                    }
                    // The action is marked as not running on the UI thread before it is executed.
                    eqGotoFrameAction.setRuningInUIThread(false);
                    MiddlewareProxy.executorAction(eqGotoFrameAction);
                }
            }
            final String tempTitle = caption;
            final String tempMessage = content;
            // The dialog is posted through mHandler so it is built on the thread that created this
            // view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showAlertBySystem(tempTitle, tempMessage, true);
                }
            });

        } else {
            // Same fallback logic as the success branch, with a different default message.
            String sysMsg="";
            String sysTitle = "";
            if(data instanceof StuffTextStruct){
                sysTitle = ((StuffTextStruct)data).getCaption();
                sysMsg = ((StuffTextStruct)data).getContent();
            }
            if (sysTitle == null || sysTitle.length() < 1) {

                sysTitle = getContext().getResources().getString(R.string.system_info);
            }
            if (sysMsg == null ||sysMsg.length() < 1) {

                sysMsg = getContext().getResources().getString(R.string.not_support_modify_success);
            }
            final String titleMessage = sysTitle;
            final String sysTitleMsg = sysMsg;
            // Clearing the fields and showing the dialog both run inside the posted task, so the
            // view is only touched on mHandler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearData();
                    showAlertBySystem(titleMessage, sysTitleMsg, false);
                }
            });

        }
    }

    private void clearData() {
        formerInput.setText("");
        firInput.setText("");
        secInput.setText("");
    }


    /**
     * Returns true only after it has shown a message, so the caller can stop. It re-reads the
     * length limits on every call.
     */
    private boolean setPasswordLength(String firContent) {
        if (firContent != null) {
            // When the is_limit_password_nums switch is on, the range comes from resources (16 and
            // 6 if parsing fails). For example, with 6 and 16, a 5-character password shows the
            // message 新密码应为6位~16位!.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_limit_password_nums", 0) == 10000) {
                try {
                    maxLens =Integer.parseInt(getResources().getString(R.string.password_maxlen));
                    minLens=Integer.parseInt(getResources().getString(R.string.password_minlen));
                } catch (Exception e) {
                    maxLens=16;
                    minLens=6;
                }
                if (firContent.length()<minLens|| firContent.length()>maxLens) {
                    showAlertString("新密码应为"+minLens+"位~"+maxLens+"位!");
                    return true;
                }
            }else if(isChangchengStyle)
            {
                // Otherwise, the isChangchengStyle mode enforces 6 to 18 characters with a toast.
                // With neither setting, any length passes.
                if(firContent.length() < 6 || firContent.length() > 18 )
                {
                    showToast(R.string.revise_notice_remind5);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a validation alert from a resource id. An empty resource string shows nothing.
     */
    private void showAlert(int id) {
        final String okStr = getContext().getResources().getString(R.string.label_ok_key);
        final String title = getContext().getResources().getString(R.string.notice);
        String tempRemind = getContext().getResources().getString(id);
        if (tempRemind != null && !"".equals(tempRemind)) {
            final Dialog tipDialog = DialogFactory.createTipDialog(getContext(), title, tempRemind, okStr);
            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            });
            // On dismiss, a tracking event with second argument 0 is logged for the trade,
            // communication and forced variants. The finance variant logs nothing.
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    switch (flag) {
                        case JIAOYI_XIUGAI:
                            CbasTracker.logTechEvent(2613, 0);
                            break;
                        case COMMUNICATION_XIUGAI:
                            CbasTracker.logTechEvent(2614, 0);
                            break;
                        case FORCE_XIUGAI:
                            CbasTracker.logTechEvent(2614, 1);
                            break;
                        default:
                            break;
                    }
                }
            });
            tipDialog.show();
        }
    }

    /**
     * Same dialog as showAlert for a literal text, but without tracking on dismiss.
     */
    private void showAlertString(String tempRemind) {
        final String okStr = getContext().getResources().getString(R.string.label_ok_key);
        final String title = getContext().getResources().getString(R.string.notice);
        if (tempRemind != null && !"".equals(tempRemind)) {
            final Dialog tipDialog = DialogFactory.createTipDialog(getContext(), title, tempRemind, okStr);
            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }
    }

    /**
     * Shows the server's reply. isRevisePwdSuccess comes from receive and is true only for frame
     * 2602.
     */
    private void showAlertBySystem(String title, String msg, final boolean isRevisePwdSuccess) {
        final String okStr = getContext().getResources().getString(R.string.label_ok_key);
        final Dialog tipDialog = DialogFactory.createTipDialog(getContext(), title, msg, okStr);
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        // Dismiss logs a tracking event with second argument 1. After a success in
        // isPtXyChangeLoginType mode, it then logs out and re-logs in through reLoginOnlyPt.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (flag) {
                    case JIAOYI_XIUGAI:
                        CbasTracker.logTechEvent(2613, 1);
                        break;
                    case COMMUNICATION_XIUGAI:
                        CbasTracker.logTechEvent(2614, 1);
                        break;
                    case FORCE_XIUGAI:
                        CbasTracker.logTechEvent(2614, 1);
                        break;
                    default:
                        break;
                }
                if(isRevisePwdSuccess){
                    if(isPtXyChangeLoginType){
                        reLoginOnlyPt();
                    }
                }
            }
        });
        tipDialog.show();
    }

    /**
     * Confirmation for a weak pattern. The three entries are captured so the OK button can send
     * them unchanged later.
     */
    private void showAlertChuancai(int id, final String formerContent, final String firContent,
                                   final String secContent) {
        final String okStr = getContext().getResources().getString(R.string.label_ok_key);
        final String title = getContext().getResources().getString(R.string.notice);
        String tempRemind = getContext().getResources().getString(id);
        if (tempRemind != null && !"".equals(tempRemind)) {

            // Uses a platform AlertDialog with OK and Cancel, not DialogFactory. Cancel does
            // nothing and leaves the fields as typed.
            AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(tempRemind)
                    .setPositiveButton(okStr, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Repeats the request choice of clickEvent for the same flag and
                            // isRZKLType, so a confirmed weak password reaches the same endpoint.
                            switch (flag) {
                                case JIAOYI_XIUGAI:
                                    String reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
                                            + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                            + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                            + secContent + "\r\nreqctrl=4554";
                                    MiddlewareProxy.request(2613, 1814, instanceid, reqBody);
                                    break;
                                case FORCE_XIUGAI:
                                    if (isRZKLType) {
                                        reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
                                                + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                                + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + secContent + "\r\nreqctrl=1839";
                                        MiddlewareProxy.request(2614, 1838, instanceid, reqBody);
                                    } else {
                                        reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
                                                + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                                + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + secContent + "\r\nreqctrl=3810";
                                        MiddlewareProxy.request(2614, 1833, instanceid, reqBody);
                                    }
                                    break;
                                case COMMUNICATION_XIUGAI:
                                    if (isRZKLType) {

                                        reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
                                                + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                                + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + secContent + "\r\nreqctrl=1839";
                                        MiddlewareProxy.request(2614, 1839, instanceid, reqBody);
                                    } else {

                                        reqBody = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0="
                                                + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                                + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + secContent + "\r\nreqctrl=4558";
                                        MiddlewareProxy.request(2614, 1815, instanceid, reqBody);
                                    }
                                    break;
                                case FINANCE_XIUGAI:
                                    String reqBodyFinance = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + formerContent + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + firContent + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + secContent + "\r\nreqctrl=";
                                    MiddlewareProxy.request(FINANCE_FRAME_ID, FINANCE_PAGE_ID, instanceid, reqBodyFinance);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Shows a resource text as a centered-style Toast2 with fixed arguments.
     */
    private void showToast(int id) {

        Toast2 toast = ToastUtil.makeToast(getContext(), getResources().getString(id),
                4000, 3);
        toast.setGravity(17);
        toast.show();
    }


    /**
     * 重新登录
     */
    private void reLoginOnlyPt() {

        // Posted on this view's message queue, so it runs after the dismiss callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                // Clears the login state and logs out the account before jumping to frame 12601
                // off the UI thread.
                MiddlewareProxy.getmRuntimeDataManager().setLoginState(false);
                WeituoAccountManager.getInstance().logoutPtAccount();
                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(
                        1, 12601);
                eqGotoFrameAction.setRuningInUIThread(false);
                MiddlewareProxy.executorAction(eqGotoFrameAction);

            }
        });

    }

    /**
     * Only a parameter of value type 30 carrying an IntPair whose start is 6812 triggers a jump to
     * frame 1722. Any other parameter is ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param.getValueType() == 30) {
            IntPair temp = (IntPair) param.getValue();
            if (temp.getStart() == 6812) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(
                        1, 1722));
            }
        }

    }
}
