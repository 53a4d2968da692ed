/*
 * Builds a password-change form, validates what is typed and sends a change request through
 * MiddlewareProxy, then shows the server's reply in a dialog. The constructor reads the pageTag
 * attribute to set a mode flag, and that flag picks the request text, the request ids and the
 * tracking event. onFinishInflate binds the views and wires the listeners once, then registers the
 * view in InstanceRegistry; the returned instanceid is sent with every request. onForeground
 * applies the theme, switches the first field to mail-code entry when mPasswordType is 1, and
 * attaches the custom soft keyboard. receive() handles replies; for some replies it also logs out
 * all HK/US accounts and jumps to another frame.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AccountTypeUtils;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.BrokerAccountHelper;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * 港股修改密码界面
 */

public class HkUsRevisePassword extends WeiTuoActionbarFrame implements DataReceiver, Component, OnClickListener {

    public static final int DIALOGID_0 = 0;

    public static final int DIALOGID_1 = 1;


    /**
     * Mode values held in flag, set in analyticMark; JIAOYI_XIUGAI sends reqctrl 4554 on frame
     * 2613, COMMUNICATION_XIUGAI reqctrl 4558 and FORCE_XIUGAI reqctrl 3810, both of those on
     * frame 2614.
     */
    public static final int JIAOYI_XIUGAI = 1;

    public static final int COMMUNICATION_XIUGAI = 2;

    public static final int FORCE_XIUGAI = 3;


    /**
     * Stays -1 when pageTag matches none of the three mode strings; then confirm builds no request
     * and dialog dismissal logs no event.
     */
    public int flag = -1;

    // 界面id
    public int instanceid = -1;

    public LinearLayout linearLayout; 

    //原密码
    public EditText formerInput; 

    //新密码
    public EditText firInput;

    //确认密码
    public EditText secInput; 

    public Button confirm;
    
    public FrameLayout mControlFormerShow;
    
    public FrameLayout mControlNewShow;
    
    public ImageView mFormerPassShow;
    
    public ImageView mNewPassShow;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view; receive()
     * posts its dialog through it so the dialog is created on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Namespace used to read the custom pageTag attribute from the layout XML.
     */
    public static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";

    /**
     * Guards registerEvent so the view lookups and listener wiring run only once, even if
     * inflation finishes again.
     */
    public boolean init = false;

    /**
     * Read in init; 4 selects the weituo_modifypassword_hk tip and page id 1814, 3 selects the _us
     * tip and page 22029, and any other value gets neither.
     */
    public int mTradeAccountType = -1;
    
    /**
     * Read in init; 1 turns the first field into a mail verification code field and changes the
     * empty-field alert, and the value is also sent as ctrlvalue_3 in the JIAOYI request.
     */
    public int mPasswordType = -1;
    
    public Button mBtnSendMail;
    
    public TextView password_tip;
    
    /**
     * Built lazily in initSoftKeyboard and set to null in onRemove, so the next foreground builds
     * a fresh keyboard.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    
    /**
     * Every constructor chains into the three-argument one, so analyticMark runs for each
     * instance.
     */
    public HkUsRevisePassword(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HkUsRevisePassword(Context context) {
        this(context, null, 0);
    }

    public HkUsRevisePassword(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        analyticMark(attrs);
    }

    /**
     * Derives flag from the layout: pageTag minus its first character is parsed as an integer
     * resource id, and that string is compared with the three mode strings. The checks are not
     * exclusive, so a later match overrides an earlier one.
     */
    private void analyticMark(AttributeSet attrs) {
        String jiaoyi = getContext().getResources().getString(R.string.weituo_revise_password_jiaoyi);
        String communication = getContext().getResources().getString(R.string.weituo_revise_password_communication);
        String force = getContext().getResources().getString(R.string.weituo_revise_password_force);
        String pageTag = attrs.getAttributeValue(NAMESPACE, "pageTag");
        String resPage = getContext().getResources().getString(Integer.parseInt(pageTag.substring(1)));
        if (jiaoyi != null && jiaoyi.equals(resPage)) {
            flag = JIAOYI_XIUGAI;
        }

        if (communication != null && communication.equals(resPage)) {
            flag = COMMUNICATION_XIUGAI;
        }

        if (force != null && force.equals(resPage)) {
            flag = FORCE_XIUGAI;
        }
    }

    /**
     * registerEvent must come before init and before onForeground, because initTheme and
     * initSoftKeyboard use the fields it looks up.
     */
    @Override
    public void onFinishInflate() {
        registerEvent();
        init();
        super.onFinishInflate();
    }

    /**
     * Account and password types are read once here, so a change made after inflation is not
     * picked up. If the registry is full, instanceid keeps its previous value (-1 at first) and
     * requests carry that value.
     */
    private void init() {
        mTradeAccountType = AccountTypeUtils.getTradeAccountType();
        mPasswordType = AccountTypeUtils.getPasswordType();
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {

            e.printStackTrace();
        }
    }

    /**
     * Order matters: initTheme sets the tip text by account type, then switchMailVerify overwrites
     * it with the mail-mode tip.
     */
    @Override
    public void onForeground() {
        initTheme();
        if (mPasswordType == 1) {
            switchMailVerify();
        }
        initSoftKeyboard();
    }

    @Override
    public void onBackground() {
    }

    /**
     * Unregistering stops this view from receiving further replies; dropping the keyboard forces
     * initSoftKeyboard to rebuild it.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mSoftKeyboard = null;
    }
    
    /**
     * Reuses the existing keyboard only when it still reports all listeners. Otherwise it builds a
     * new one whose IME actions go to handleOnImeActionEvent, registers all three password fields
     * with edit type 7, and attaches it to the current page.
     */
    private void initSoftKeyboard() {
        
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return; 
        }
        
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener =
                new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            
            @Override
            public void onHexinImeAction(int actionId, View editView) {
                handleOnImeActionEvent(actionId, editView);
            }
        };
        
        mSoftKeyboard.setHexinListener(keyboardListener);
        
        HexinCommonSoftKeyboard.EditState editStatePass = new HexinCommonSoftKeyboard.EditState(formerInput, 7);
        mSoftKeyboard.registerEditState(editStatePass);
        
        HexinCommonSoftKeyboard.EditState editStatePass1 = new HexinCommonSoftKeyboard.EditState(firInput, 7);
        mSoftKeyboard.registerEditState(editStatePass1);
        
        HexinCommonSoftKeyboard.EditState editStatePass2 = new HexinCommonSoftKeyboard.EditState(secInput, 7);
        mSoftKeyboard.registerEditState(editStatePass2);
        
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Reapplied on each foreground so colours follow the current theme; uses the views bound in
     * registerEvent.
     */
    @SuppressWarnings("deprecation")
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));

        int editTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int editHintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        ((TextView) findViewById(R.id.splt1)).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        ((TextView) findViewById(R.id.splt2)).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));

        formerInput.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        formerInput.setHintTextColor(editHintTextColor);
        firInput.setTextColor(editTextColor);
        firInput.setHintTextColor(editHintTextColor);
        secInput.setTextColor(editTextColor);
        secInput.setHintTextColor(editHintTextColor);

        confirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_blue_button));
        mBtnSendMail.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_blue_button));
        password_tip.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        // Account types other than 4 and 3 keep whatever tip text the layout or a previous call
        // set.
        if (mTradeAccountType == 4) {
            password_tip.setText(getResources().getString(R.string.weituo_modifypassword_hk));
        } else if (mTradeAccountType == 3) {
            password_tip.setText(getResources().getString(R.string.weituo_modifypassword_us));
        }
        
        // Both eye icons are reset to the drawable that hidePass uses.
        int resid = ThemeManager.getDrawableRes(getContext(), R.drawable.drivewealth_invisiable);
        mFormerPassShow.setBackgroundResource(resid);
        mNewPassShow.setBackgroundResource(resid);
    }

    /**
     * Only StuffTextStruct replies are handled. caption and content are copied into finals so the
     * posted Runnable can use them after this method returns.
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
        if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct stuff = (StuffTextStruct) arg0;
            final String caption = stuff.getCaption();
            final String content = stuff.getContent();
            // The first test uses getFrameId and the second uses getId; each is paired with its
            // own account type.
            if ((stuff.getFrameId() == 2602 && mTradeAccountType == 4)
                    || (stuff.getId() == 3096 && mTradeAccountType == 3)) {
                // Targets frame 2628 and passes the reply struct along in a type-3 parameter with
                // dispatch id 1803.
                EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2628);
                EQGotoParam gotoParam = new EQGotoParam(3, arg0);
                gotoParam.setDispatchIds(1803);
                eqGotoFrameAction.setParam(gotoParam);
                eqGotoFrameAction.setRuningInUIThread(false);
                // 港美股账户作为同一种账户存在。1.重置账号数据 2.再次登录
                WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
                // getInstance may return null here, so the logout is skipped in that case and the
                // frame jump still runs.
                if (accountManager != null) {
                    accountManager.logoutAllHkUsAccount();
                }
                MiddlewareProxy.executorAction(eqGotoFrameAction);
            }
            // Runs for every text reply, including the ones that also trigger the frame jump.
            mHandler.post(new Runnable() {
                public void run() {
                    showAlertBySystem(caption, content);
                }
            });
        }
    }

    /**
     * Looks up every view by id. The two eye-toggle containers get click listeners without a null
     * check, while confirm and the mail button are checked first.
     */
    private void registerEvent() {
        if (!init) {
            linearLayout = (LinearLayout) findViewById(R.id.rect);
            formerInput = (EditText) findViewById(R.id.formerpassword);
            firInput = (EditText) findViewById(R.id.newpassword);
            secInput = (EditText) findViewById(R.id.repeatpassword);
            confirm = (Button) findViewById(R.id.confirm);
            mBtnSendMail = (Button) findViewById(R.id.btn_sendmail);
            mFormerPassShow = (ImageView) findViewById(R.id.isFormerPassShow);
            mNewPassShow = (ImageView) findViewById(R.id.isNewPassShow);
            mControlFormerShow = (FrameLayout) findViewById(R.id.controlFormerPassShow);
            mControlNewShow = (FrameLayout) findViewById(R.id.controlNewPassShow);

            mControlFormerShow.setOnClickListener(this);
            mControlNewShow.setOnClickListener(this);
            if (confirm != null) {
                confirm.setOnClickListener(this);
            }
            if (mBtnSendMail != null) {
                mBtnSendMail.setOnClickListener(this);
            }
            
            //点击空白区域消失键盘
            findViewById(R.id.layout).setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the soft keyboard on any touch-down on the root layout.
                    if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (mSoftKeyboard != null) {
                            mSoftKeyboard.hideKeyboard();
                        }
                    }
                    // Returning false leaves the touch unconsumed, so child views still get it.
                    return false;
                }
            });
            
            // Gives the confirm field a Done action labelled with the OK string.
            secInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String ok = getResources().getString(R.string.label_ok_key);
            secInput.setImeActionLabel(ok, EditorInfo.IME_ACTION_DONE);
            init = true;
            // Looked up after init is set but still inside the guard, so it is assigned only once.
            password_tip = (TextView) findViewById(R.id.password_tip);
        }
    }

    /**
     * Shows a one-button notice for a string resource and skips the dialog entirely when that
     * string is empty. On dismissal it logs a tech event with result 0: 2613 for JIAOYI_XIUGAI and
     * 2614 for the other two modes.
     */
    private void showAlert(int id) {
        String onclick = getContext().getResources().getString(R.string.label_ok_key);
        String title = getContext().getResources().getString(R.string.notice);
        String message = getContext().getResources().getString(id);
        if (message == null || "".equals(message)) {
            return;
        }
        final HexinDialog tipDialog = DialogFactory.createAlertDialog(getContext(), title, message, onclick);
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            public void onDismiss(DialogInterface dialog) {
                switch (flag) {
                case JIAOYI_XIUGAI:
                    CbasTracker.logTechEvent(2613, 0);
                    break;
                case COMMUNICATION_XIUGAI:
                    CbasTracker.logTechEvent(2614, 0);
                    break;
                case FORCE_XIUGAI:
                    CbasTracker.logTechEvent(2614, 0);
                    break;
                default:

                }
            }
        });
        tipDialog.show();
    }

    /**
     * Shows a server reply, falling back to default strings when caption or content is empty. The
     * title is the caption with a colon appended, and dismissal logs the same events as showAlert
     * but with result 1.
     */
    private void showAlertBySystem(String capption, String content) {

        if (TextUtils.isEmpty(capption)) {
            capption = getContext().getResources().getString(R.string.system_info);
        }

        if (TextUtils.isEmpty(content)) {
            content = getContext().getResources().getString(R.string.not_support_modify_success);
        }
        
        String onclick = getContext().getResources().getString(R.string.label_ok_key);
        final HexinDialog tipDialog = DialogFactory.createAlertDialog(getContext(), capption + ":", content, onclick);
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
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

                }
            }
        });
        tipDialog.show();
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Registers again on every call and returns the new id; on QueueFullException it returns the
     * last stored id.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void onClick(View v) {
        clickEvent(v);
    }
    
    /**
     * Confirm checks run in this order: original empty, new empty, repeat empty, new and repeat
     * differ, then the strength rule for the account BrokerAccountHelper.isQs90004Account reports.
     * The first failure shows its notice and stops. Only when all checks pass is a request built
     * for the current flag.
     */
    private void clickEvent(View v){
        if (v != null) {
            if (v == confirm) {
                String form = formerInput.getText().toString();
                String first = firInput.getText().toString();
                String second = secInput.getText().toString();
                // getText().toString() never returns null, so in practice these checks test only
                // for empty strings.
                if (form != null && !"".equals(form)) {
                    if (first != null && !"".equals(first)) {
                        if (second != null && !"".equals(second)) {
                            if (!first.equals(second)) {
                                showAlert(R.string.revise_notice_remind4);
                            }else{
                                if(BrokerAccountHelper.isQs90004Account() && !isValidPassword(first)){
                                    showAlert(R.string.invalidpassword);
                                }
                                else{
                                    switch (flag) {
                                    case JIAOYI_XIUGAI:
                                        // The request is CRLF-separated key=value lines:
                                        // ctrlcount, then ctrlid_n/ctrlvalue_n pairs (36630
                                        // original, 36631 new, 36632 repeat), then reqctrl. For
                                        // example, "old1", "new2", "new2" with password type 0
                                        // gives ctrlcount=4 and adds ctrlid_3=36633 with
                                        // ctrlvalue_3=0, with reqctrl=4554 last.
                                        String resJiaoyi = "ctrlcount=4\r\nctrlid_0=36630"
                                                + "\r\nctrlvalue_0=" + form + "\r\nctrlid_1=36631\r\nctrlvalue_1="
                                                + first + "\r\nctrlid_2=36632\r\nctrlvalue_2=" + second + "\r\nctrlid_3=36633"
                                                + "\r\nctrlvalue_3=" +  mPasswordType + "\r\nreqctrl=4554";
                                        // The page id comes from the account type; any type other
                                        // than 4 or 3 sends -1.
                                        MiddlewareProxy.request(2613,
                                                getModifyPasswordPageId(), instanceid, resJiaoyi);
                                        break;
                                    case COMMUNICATION_XIUGAI:
                                        String resCommunication = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + form
                                                + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + first + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + second + "\r\nreqctrl=4558";
                                        // Unlike JIAOYI_XIUGAI, this mode and FORCE_XIUGAI use
                                        // fixed page ids (1815 and 1833) and send no password
                                        // type.
                                        MiddlewareProxy.request(2614,
                                                1815, instanceid, resCommunication);
                                        break;
                                    case FORCE_XIUGAI:
                                        String resForce = "ctrlcount=3\r\nctrlid_0=36630\r\nctrlvalue_0=" + form
                                                + "\r\nctrlid_1=36631\r\nctrlvalue_1=" + first + "\r\nctrlid_2=36632\r\nctrlvalue_2="
                                                + second + "\r\nreqctrl=3810";
                                        MiddlewareProxy.request(2614,
                                                1833, instanceid, resForce);
                                        break;
                                    default:

                                    }
                                }
                            }
                        } else {
                            showAlert(R.string.revise_notice_remind3);
                        }
                    } else {
                        showAlert(R.string.revise_notice_remind2);
                    }
                } else {
                    if (mPasswordType == 1) {
                        showAlert(R.string.revise_notice_remind0);
                    } else {
                        showAlert(R.string.revise_notice_remind1);
                    }
                }
            }else if (v == mBtnSendMail) {
                //邮箱验证码
                MiddlewareProxy.request(
                        3318,
                        22031,
                        instanceid, "");
            } else if (v == mControlFormerShow) {
                // The original-password eye toggles only that field; the new-password eye below
                // toggles the new and repeat fields together.
                EditText[] edts = new EditText[]{formerInput};
                changePass(mFormerPassShow, edts);
            } else if (v == mControlNewShow) {
                EditText[] edts = new EditText[]{firInput, secInput};
                changePass(mNewPassShow, edts);
            }
        }
    }
    
    /**
     * Reads the current state from the first field only, by comparing it with the
     * PasswordTransformationMethod singleton. The fields in a group stay in step because showPass
     * and hidePass always set them together.
     */
    private void changePass(ImageView showPass, EditText[] cursorEds){
        if (cursorEds[0].getTransformationMethod().equals(PasswordTransformationMethod.getInstance())) {
            showPass(showPass, cursorEds);
        }else {
            hidePass(showPass, cursorEds);
        }
    }

    /**
     * Only a focused field has its selection moved, which puts the caret at the end of the text
     * after the masking changes.
     */
    private void isFocusThenmoveSelectionToEnd(EditText cursorEd){
        if (cursorEd.isFocused()) {
            Editable editTexts = cursorEd.getText();
            if (editTexts != null) {
                cursorEd.setSelection(editTexts.length());
            }
        }
    }
    
    /**
     * Switches the icon to the visible drawable and unmasks each field in the group.
     */
    private void showPass(ImageView showPass, EditText[] cursorEds){
        showPass.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 
                R.drawable.drivewealth_visiable));
        for (EditText ed : cursorEds) {
            ed.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            isFocusThenmoveSelectionToEnd(ed);
        }
    }
    
    /**
     * Switches the icon back to the hidden drawable and masks each field in the group again.
     */
    private void hidePass(ImageView showPass, EditText[] cursorEds){
        showPass.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 
                R.drawable.drivewealth_invisiable));
        for (EditText ed : cursorEds) {
            ed.setTransformationMethod(PasswordTransformationMethod.getInstance());
            isFocusThenmoveSelectionToEnd(ed);
        }
    }

    /**
     * Maps account type to the page id for the JIAOYI request: 4 gives 1814, 3 gives 22029, and
     * anything else gives -1.
     */
    private int getModifyPasswordPageId() {
        int pageId = -1;
        if (mTradeAccountType == 4) {
            pageId = 1814;
        } else if (mTradeAccountType == 3) {
            pageId = 22029;
        }
        return pageId;
    }

    /**
     * Value type 30 is treated as an IntPair; when its start is 6812 the view jumps to frame 1722
     * with action type 1.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0.getValueType() == 30) {
            if (((IntPair) arg0.getValue()).getStart() == 6812) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
            }
        }
    }

    /**
     * These interface hooks do nothing here, and getBottomVisiable always returns false.
     */
    public void onActivity() {

    }

    public void onPageFinishInflate(HXUIController arg0) {

    }

    public int OnNotifyProcess(String arg) {
        return 0;
    }

    public void lock() {

    }

    public void request() {

    }

    public void unlock() {

    }

    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 密码类型校验：8位以上，数字+字母
     */
    private boolean isValidPassword(String password) {
        // Trims the input and needs at least 8 characters, then returns true as soon as both a
        // digit and a Character.isLetter character have been seen; other symbols count toward
        // length only. For example, "abcd1234" passes at index 4, "12345678" fails, and " abc1234
        // " trims to 7 characters and fails.
        if (password == null) {
            return false;
        }
        password = password.trim();
        int length = password.length();
        if (length < 8) {
            return false;
        }

        boolean isContainDigit = false;
        boolean isContainNonNumber = false;
        for (int i = 0; i < password.length(); i++) {
            if (Character.isDigit(password.charAt(i))) {
                isContainDigit = true;
            } else if (Character.isLetter(password.charAt(i))) {
                isContainNonNumber = true;
            }
            if (isContainNonNumber && isContainDigit) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Mail mode shows the send-mail button, turns the first field into plain text input for the
     * mail code, swaps in the mail tip and hides that field's eye toggle.
     */
    private void switchMailVerify(){
        mBtnSendMail.setVisibility(VISIBLE);
        formerInput.setHint(getResources().getString(R.string.hkustrade_transaction_inputmailcode));
        formerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        password_tip.setText(getResources().getString(R.string.weituo_modifypassword_dw));
        mFormerPassShow.setVisibility(GONE);
    }
    
    /**
     * Action -101 comes from the custom keyboard. On the repeat field it submits exactly as a
     * click on confirm would; on the first two fields it moves focus to the next field.
     */
    public void handleOnImeActionEvent(int actionId, View editView) {
        if (actionId == -101) {
            if (editView == secInput) {
                clickEvent(confirm);
            }else if (editView == formerInput) {
                firInput.requestFocus();
            }else if (editView == firInput) {
                secInput.requestFocus();
            }
        }
    }
    
}
