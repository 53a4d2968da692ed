/*
 * Runs a two-step entry of a six-digit protection password for trade accounts, then stores it and
 * sends the user on to a next screen. Each time the grid password view fills, onMaxLength checks
 * the first entry, or compares the second entry with the saved first one. A type-25 RuntimeParam
 * from parseRuntimeParam carries an integer control id. That id picks the hint dialog shown on
 * foreground, the page opened after a match, and the text and target used when the user backs out.
 * The static isFirstSetPwd flag, along with mFirstPwd and mRepeatPwd, holds the entry state, and
 * gotoFirstPasswordPage resets all three.
 */
package com.evtanix.android.component.pwdseting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.fingerprint.OpenQuickDialog;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CommonBrowserEntity;
import unnamed.ConfigManager2;
import unnamed.CbasEvent;
import unnamed.QuickPwdListener;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.TwoButtonDialog;
import unnamed.WeituoAccount2;

/**
 * 该类是“为多个交易账户设置锁屏”操作界面的实现类。
 * 
 * 在该界面中通过用户设置的两个密码进行匹配的方式来确认用户输入的密码。
 */
public class MoreAccountPwdSettingPage extends LinearLayout implements Component, ComponentContainer {
    /**
     * Delay in milliseconds before mDissmissDialog closes the alert opened by showAlertDialog.
     */
    public static final int DURATION_TOAST_SHOW = 3000;

    /**
     * 用户是否是第一次输入密码,true:是,false:已经是第二次了
     */
    public static boolean isFirstSetPwd = true;

    public TextView mTitleText;

    public TextView mTipText;

    public TextView mProtocalTextView;

    public GridPasswordView mGridPasswordView;

    /**
     * Shared by showHintDialog, showTipDialog and showOpenQuickDialog, and never reset, so one
     * instance shows at most one of those dialogs in its lifetime.
     */
    public boolean hasShowHintDialog = false;

    /**
     * 用来判断首次录入的密码是否正确
     */
    public String mFirstPwd = null;

    /**
     * 用来判断再次录入的密码是否正确
     */
    public String mRepeatPwd = null;

    /**
     * Posted by showAlertDialog to close the alert after DURATION_TOAST_SHOW; the null check
     * covers a run before any alert was created.
     */
    public Runnable mDissmissDialog = new Runnable() {

        @Override
        public void run() {
            if (null != mHXProgreeDialog) {
                mHXProgreeDialog.dismiss();
            }
        }
    };

    /**
     * Replaced on each shown alert; showAlertDialog reads isShowing() on it to drop a new message
     * while one is still visible.
     */
    public HXProgressDialog mHXProgreeDialog;

    /**
     * Set only by parseRuntimeParam and only with a value type of 25; its integer value is the
     * control id read by handleShowDialog, handleSecondPassword, goBack and
     * showDialogWhenUserBack.
     */
    public RuntimeParam mCtrlIdParam;

    public MoreAccountPwdSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreAccountPwdSettingPage(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups and listeners in initView must
        // run here and not in the constructors.
        initView();
    }

    private void initView() {

        mTitleText = (TextView) findViewById(R.id.mima_baohu_title);
        mTipText = (TextView) findViewById(R.id.mima_baohu_tip);
        mProtocalTextView = (TextView) findViewById(R.id.tv_protocal);
        // Opens frame 2804 with a browser entity that holds the protocol URL from ConfigManager2
        // and a localized title, passed as a type-19 goto parameter.
        mProtocalTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new CbasEvent(String.valueOf(2804));
                EQAction gotoAction = new EQGotoFrameAction(0, 2804);
                String url = ConfigManager2.getInstance().getString(R.string.protocal_binding_quick);
                String title = getContext().getResources().getString(R.string.banding_xy_title);
                CommonBrowserEntity entity = CommonBrowserLayout.createCommonBrowserEnity(title, url, "no");
                EQGotoParam gotoParam = new EQGotoParam(19, entity);
                gotoAction.setParam(gotoParam);
                MiddlewareProxy.executorAction(gotoAction);
            }
        });
        mGridPasswordView = (GridPasswordView) findViewById(R.id.password_view);
        mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onChanged(String psw) {
            }

            // Fires once all six cells are filled and drives the two-step flow on the static
            // isFirstSetPwd flag.
            @Override
            public void onMaxLength(String pwd) {
                if (isFirstSetPwd && isPWdCorrectly(pwd)) {// 第一次设置密码需检查长度以及是否全为相同数字
                    isFirstSetPwd = false;
                    gotoResetPasswordPage(pwd);
                } else if(!isFirstSetPwd){
                    handleSecondPassword(pwd);
                } else {
                    String msg = getResources().getString(R.string.password_invilidate);
                    showAlertDialog(msg);
                }
            }
        });
    }

    private void sendPageShowCBAS() {
    }

    private String getPagePrefix() {
        return "";
    }

    private String getDialogPrefix() {
        return "";
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Params of any other type are ignored, so an earlier type-25 param stays in place.
            if (param.getValueType() == 25) {
                mCtrlIdParam = param;
            }
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public int OnNotifyProcess(String key) {
        return 0;
    }

    /**
     * Each return to the foreground restarts at the first entry, so a half-finished entry from
     * before is discarded.
     */
    @Override
    public void onForeground() {
        sendPageShowCBAS();
        initTheme();
        gotoFirstPasswordPage();
        if (null != mGridPasswordView) {
            // isFirstSetPwd is static and shared by every instance, so it is set again here even
            // though gotoFirstPasswordPage has just set it.
            isFirstSetPwd = true;
            mGridPasswordView.onForeground();
            mGridPasswordView.clearPassword();
        }

        // The delay lets layout settle before the page itself takes focus, which lets its
        // onKeyDown catch the Back key.
        postDelayed(mGoTopRunnable, 300);
        adjustProtocalTextViewLocation();
        handleShowDialog();
    }

    public Runnable mGoTopRunnable = new Runnable() {
        @Override
        public void run() {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    /**
     * A control id of 12 shows nothing, 1 opens the quick-login dialog, 10 the prompt dialog, and
     * any other id the fingerprint hint; with no type-25 param, no dialog appears.
     */
    private void handleShowDialog() {
        if (null != mCtrlIdParam && mCtrlIdParam.getValueType() == 25) {
            // The param value is cast to Integer, so a type-25 param must hold one.
            int ctrlId = (Integer) mCtrlIdParam.getValue();
            if (ctrlId == 12) {
                return;
            }
            if (ctrlId == 1) {
                showOpenQuickDialog();
            } else if (ctrlId == 10) {
                showTipDialog();
            } else {
                showHintDialog();
            }
        }

    }

    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTipText.setTextColor(color);
        mTitleText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mProtocalTextView.setTextColor(color);
        String fpQuickProtocal = getContext()
                .getString(com.evtanix.biometric.R.string.fp_quick_protocal);
        // Colors the protocol text in new_blue from index 7 to its end, so the string must have at
        // least seven characters or setSpan throws.
        mProtocalTextView.setText(getSpannbleString(fpQuickProtocal,7, fpQuickProtocal.length(),R.color.new_blue));
        mGridPasswordView.initTheme();
    }

    /**
     * 跳转到输入首次锁屏密码的界面
     */
    private void gotoFirstPasswordPage() {
        // 首次设置密码提示文案
        String msg = getResources().getString(R.string.shezhi_mima_baohu_title);
        // The title switches between the first-entry and repeat-entry texts, which is the only
        // on-screen sign of which step the user is in.
        mTitleText.setText(msg);

        mFirstPwd = null;
        mRepeatPwd = null;
        isFirstSetPwd = true;
        mGridPasswordView.clearPassword();
    }

    /**
     * Moves to the confirm step: it keeps the accepted first entry in mFirstPwd and empties the
     * grid for the repeat entry; onMaxLength has already cleared isFirstSetPwd.
     */
    private void gotoResetPasswordPage(String first) {
        String msg = getResources().getString(R.string.shezhi_mima_baohu_reset_title);
        mTitleText.setText(msg);
        mFirstPwd = first;
        mGridPasswordView.clearPassword();
    }

    /**
     * 处理用户第二次输入密码之后的操作
     * 
     * @param pwd
     *            用户第二次输入的密码
     */
    private void handleSecondPassword(String pwd) {
        sendPageShowCBAS();
        mRepeatPwd = pwd;
        // mFirstPwd is set before isFirstSetPwd can turn false, so here a null only comes from a
        // bad match and leads to the mismatch branch.
        if (mRepeatPwd != null && mRepeatPwd.equals(mFirstPwd)) {

            // The password is saved before any routing, so every branch below, including the
            // default jump, runs with it already stored.
            YKBindingAccountsManager.getInstance().setProtectPwd(pwd);

            // 根据控制ID决定后续跳转
            if (mCtrlIdParam != null && mCtrlIdParam.getValueType() == 25) {
                int ctrlId = (Integer) mCtrlIdParam.getValue();

                // Id 7 reports completion to the QuickPwdListener stored under
                // "quick_pwd_listener" if one is present, then leaves through goBack.
                if (ctrlId == 7) {
                    Object addQsBean = mCtrlIdParam.getExtraValue("quick_pwd_listener");
                    if(addQsBean instanceof QuickPwdListener){
                        ((QuickPwdListener)addQsBean).onPwdSetComplete();
                    }
                    goBack(false);
                    return;
                } else if (ctrlId == 8) {
                    Object addQsBean = mCtrlIdParam.getExtraValue("account");
                    if (addQsBean instanceof WeituoAccount2) {
                        WeituoAccount2 acc = (WeituoAccount2) addQsBean;
                        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                        loginParams.successAction = 4;
                        YKBindingAccountsManager.getInstance().gotoTradePage(acc, false,
                                12940, loginParams,true);
                        return;
                    }
                } else if (ctrlId == 11) {
                    Object addQsBean = mCtrlIdParam.getExtraValue("account");
                    if (addQsBean instanceof WeituoAccount2) {
                        WeituoAccount2 acc = (WeituoAccount2) addQsBean;
                        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                        // Unlike id 8, which passes success action 4, id 11 passes success action
                        // 256 and extra flag 2.
                        loginParams.successAction = 256;
                        loginParams.extraFlags = 2;
                        YKBindingAccountsManager.getInstance().gotoTradePage(acc, false,
                                12940, loginParams,true);
                        return;
                    }
                }else if (ctrlId == 10) {
                    EQGotoFrameAction gotoAction =  new EQGotoFrameAction(1, 12939);
                    mCtrlIdParam.putExtraKeyValue("bindType", 2);
                    gotoAction.setParam(mCtrlIdParam);
                    MiddlewareProxy.executorAction(gotoAction);
                    return;
                } else if (ctrlId == 1 || ctrlId == 12) {
                    if(FingerprintUtil.getInstance().isFingerprintHardwareAvailable()
                            && FingerprintUtil.getInstance().hasEnrolledFingerprints()
                            && FingerprintUtil.getInstance().isDeviceSecure()){//指纹条件均已具备
                        EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 12674);
                        gotoAction.setParam(mCtrlIdParam);
                        MiddlewareProxy.executorAction(gotoAction);
                    }else{
                        EQGotoFrameAction gotoAction =  new EQGotoFrameAction(1, 12939);
                        mCtrlIdParam.putExtraKeyValue("bindType", 2);
                        gotoAction.setParam(mCtrlIdParam);
                        MiddlewareProxy.executorAction(gotoAction);
                    }
                    return;
                }
            }

            // Default jump for any other id, for ids 8 and 11 without an account, or when no
            // type-25 param was given, in which case a null param is passed.
            EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 12939);
            gotoAction.setParam(mCtrlIdParam);
            MiddlewareProxy.executorAction(gotoAction);
        } else {
            // mRepeatPwd was just set from the callback's pwd, so this check only skips a null
            // entry; a real mismatch resets to the first step before the alert is shown.
            if (null != mRepeatPwd) {
                String msg = getResources().getString(R.string.repeatpassword_different_tips);
                gotoFirstPasswordPage();
                showAlertDialog(msg);
            }
        }
    }

    /**
     * Applies one foreground color span over [sstart, eend) taken from the theme;
     * EXCLUSIVE_INCLUSIVE lets text added right at eend take the color too.
     */
    private SpannableStringBuilder getSpannbleString(String allString, int sstart, int eend, int colorId) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                allString);
        int titleMsgColor = ThemeManager.getColor(getContext(), colorId);
        spannable.setSpan(new ForegroundColorSpan(titleMsgColor), sstart, eend,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * 展示提示框
     */
    private void showAlertDialog(String msg) {
        // Only one alert at a time: a message arriving while one is visible is dropped, not
        // queued.
        if (mHXProgreeDialog != null && mHXProgreeDialog.isShowing())
            return;

        // Built on the activity from MiddlewareProxy.getHexin() with the loading spinner hidden,
        // so it acts as a timed message box.
        mHXProgreeDialog = new HXProgressDialog(MiddlewareProxy.getHexin(), R.style.HXProgressBarDialogStyle);
        mHXProgreeDialog.setMessage(msg);
        mHXProgreeDialog.setLoadingVisiable(View.GONE);

        mHXProgreeDialog.show();
        // The alert closes itself after DURATION_TOAST_SHOW (3000 ms) through mDissmissDialog.
        postDelayed(mDissmissDialog, DURATION_TOAST_SHOW);
    }

    /**
     * 回到首次输入密码的界面并显示提示
     * */
    private void showPasswordNotSuitableDialog(String msg){
        gotoFirstPasswordPage();
        showAlertDialog(msg);
    }


    /**
     * 密码安全性校验
     */
    private boolean isPWdCorrectly(String pwd) {
        // Accepts only exactly six characters that are not all the same; the six-character check
        // runs first, so isSameNum never gets an empty string from here.
        if (null == pwd || pwd.length() != 6) {
            return false;
        } else if(isSameNum(pwd)){//不能全是相同数字
            return false;
        }
        return true;
    }

    /**
     * Returns false as soon as one character differs from the first. Otherwise it resets to the
     * first step, shows the same-digit alert and returns true, so for "111111" the alert is shown
     * as a side effect of the check.
     */
    private boolean isSameNum(String pwd) {
        int digits = 0;
        if(!TextUtils.isEmpty(pwd)){
            digits = pwd.length();
            char temp = pwd.charAt(0);
            for (int i = 1; i < digits; i++) {
                if (temp != pwd.charAt(i)) {
                    return false;
                }
            }
        }
        // Also reached for an empty or null pwd, because the loop is skipped and the method
        // reports the same-digit case.
        String msgSameNum = getResources().getString(com.evtanix.biometric.R.string.password_same_num_tips);
        showPasswordNotSuitableDialog(msgSameNum);
        return true;
    }

    @Override
    public void onBackground() {
    }

    /**
     * Passes removal on to the grid view; no other state is cleared here.
     */
    @Override
    public void onRemove() {
        if(null != mGridPasswordView){
            mGridPasswordView.onRemove();
        }
    }

    /**
     * The title bar's left button says cancel and opens the same back confirmation as the hardware
     * Back key.
     */
    @Override
    public TitleStruct getTitleStruct() {
        String title = getResources().getString(R.string.button_cancel);
        View v = getCancelBtnView(getContext(), title);
        v.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        final TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftView(v);

        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogWhenUserBack();
            }
        });
        return titleStruct;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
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
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    private View getCancelBtnView(Context context, String title) {
        View rightButton = LayoutInflater.from(context).inflate(
                R.layout.titlebar_left_btn_textview, null);
        TextView mLeftBtn = (TextView) rightButton.findViewById(R.id.title_bar_left);
        mLeftBtn.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        mLeftBtn.setText(title);
        return rightButton;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回
            showDialogWhenUserBack();
            // Returning true consumes Back, so the page only leaves through the confirmation
            // dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 根据键盘高度调整协议文字的底部边距
     */
    private void adjustProtocalTextViewLocation() {
        int dp10 = 10 ;
        Resources resources = getContext().getResources();
        // Bottom margin in pixels is four key heights plus 10, then another 10 twice, which is 4 ×
        // key_height + 30; with key_height at 50 px that gives 230. The view's layout params must
        // be RelativeLayout.LayoutParams for the cast to hold.
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.key_height) * 4
                + dp10;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProtocalTextView.getLayoutParams();
        layoutParams.setMargins(0,0,0,dimensionPixelSize+dp10+dp10);
        mProtocalTextView.setLayoutParams(layoutParams);
    }

    /**
     * Control ids 1 and 4 start a login of all bound accounts in mode 4 with the current
     * trade-login flag, and no back action is run. Id 12 sets the YK flag and then goes back.
     * Every other id, or no type-25 param, just goes back one step.
     */
    private void goBack(boolean clear) {
        EQBackAction backAction = new EQBackAction(1);
        if (mCtrlIdParam != null && mCtrlIdParam.getValueType() == 25) {
            int vector = (int) mCtrlIdParam.getValue();
            if (vector == 1 || vector == 4) {
                boolean isTradeLogin = YKBindingAccountsManager.getInstance().getLoginFlag();
                List<WeituoAccount2> accountList = YKBindingAccountsManager.getInstance().getAccountList();
                YKBindingAccountsManager.getInstance().loginByMode(accountList, getContext(), 4, isTradeLogin);
                return;
            } else if (vector == 12) {
                YKBindingAccountsManager.getInstance().setYkFlag(true);
            }
        }
        MiddlewareProxy.executorAction(backAction);

    }

    /**
     * 点击返回显示提示弹框
     */
    private void showDialogWhenUserBack() {
        String negative = getResources().getString(R.string.button_cancel);
        String positive = getResources().getString(R.string.label_ok_key);
        String promptTitle = getResources().getString(R.string.tip_str);
        final String content = getResources().getString(com.evtanix.biometric.R.string.fp_tip_cacel_set_quick_pwd);
        String promptContent = content;
        // Id 11 keeps the generic cancel text. Other ids put the broker name and formatted account
        // of the "account" extra into the prompt when one is present, and id 1 then overrides any
        // of these with the multi-account cancel text.
        if (mCtrlIdParam != null && mCtrlIdParam.getValueType() == 25) {
            int vField = (int) mCtrlIdParam.getValue();
            if (vField != 11 ) {
                Object addQsBean = mCtrlIdParam.getExtraValue("account");
                if (addQsBean instanceof WeituoAccount2) {
                    WeituoAccount2 acc = (WeituoAccount2) addQsBean;
                    promptContent = String.format(getResources().getString(com.evtanix.biometric.R.string.fp_cancel_set_pwd_tip), acc.getQsName() + WeituoAccount2.formatWeituoAccountStr(acc.getAccount()));
                }
                if(vField == 1){
                    promptContent = getResources().getString(R.string.cancel_openmulti_tips_info);
                }
            }
        }
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), promptTitle,
                (CharSequence) promptContent, negative, positive);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming the cancel stores an empty protection password before leaving through
                // goBack.
                YKBindingAccountsManager.getInstance().setProtectPwd("");
                goBack(true);
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog was just created, so this check only guards against showing it twice.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showHintDialog(){
        if(hasShowHintDialog) return;
        hasShowHintDialog = true;

        View hintView = LayoutInflater.from(getContext()).inflate(R.layout.view_hint_add_fingerprint, null);
        ((TextView) hintView.findViewById(R.id.text1)).setText(com.evtanix.biometric.R.string.fp_set_pwd_hint);
        ((TextView) hintView.findViewById(R.id.text1)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        final TwoButtonDialog dialog = new TwoButtonDialog(getContext(), hintView);
        // Cannot be cancelled and has no cancel button, so the user must close it with OK.
        dialog.setCancelable(false);
        dialog.setCancelVisible(false);
        dialog.setOkListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void showTipDialog() {
        if (hasShowHintDialog) {
            return;
        }
        hasShowHintDialog = true;
        String title = getContext().getString(com.evtanix.biometric.R.string.fp_bind_text);

        String content = getContext().getString(com.evtanix.biometric.R.string.fp_quick_login);
        String ok = getContext().getResources().getString(R.string.label_ok_key);

        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, content, ok);
        dialog.setCancelable(true);
        // Closes on back or on an outside touch as well as on OK.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示开启快速登录的提示框
     */
    private void showOpenQuickDialog(){
        // Type 1 chooses the quick-login variant of the dialog; the prefix from getDialogPrefix is
        // handed to it for event reporting.
        if(hasShowHintDialog) return;
        hasShowHintDialog = true;

        OpenQuickDialog dialog = new OpenQuickDialog(getContext());
        dialog.setType(1);
        dialog.setCbasObjectPrefix(getDialogPrefix());
        dialog.show();
    }
}
