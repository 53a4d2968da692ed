/*
 * Lets the user turn on fingerprint login for the last selected trading account. The page first
 * asks for consent, then runs a fingerprint check through CheckFingerprintDialog, and routes the
 * result through the FingerprintCheckCallback methods. The control id that getCtrlPramId reads
 * from the stored runtime parameter decides several things: the title bar (skip or cancel),
 * whether the back key is intercepted, and where a successful check leads. That can be frame
 * 12939, a protect-password dialog, or a binding request whose BindingCallback results either save
 * bindings and go back or open the bind page. parseRuntimeParam must therefore run before the
 * title is built or a check succeeds.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoBindingClient;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BindPwdInputListener;
import unnamed.CbasEvent;
import unnamed.ConfigManager2;
import unnamed.FingerprintCheckCallback;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;
import unnamed.WeituoBindingManager;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoYYBInfo;

/**
 * Serves as a UI-framework page, as its own click listener for the two inflated views, as the
 * receiver of fingerprint-check results and as the receiver of binding results.
 */
public class WeituoOpenFingerprintPage extends LinearLayout implements ComponentContainer, Component, View.OnClickListener,
        FingerprintCheckCallback, WeituoBindingManager.BindingCallback {

    public Button mOpenFingerprintBtn;  // 开启指纹登录按钮

    public TextView mFingeprintAgreement;  // 指纹登录协议

    /**
     * Set only by parseRuntimeParam, and null before that. When its value type is 25, its Integer
     * value is the control id. The same object is handed to frame 12939, and the jump and success
     * paths add keys to it in place.
     */
    public RuntimeParam mCtrlParam;

    /**
     * Handle from WeituoBindingManager.startBinding. It is assigned only when a normal binding
     * request runs with a selected account, and onRemove hands it to clearBinding.
     */
    public WeituoBindingClient mWeituoBindingClient;

    public WeituoOpenFingerprintPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoOpenFingerprintPage(Context context) {
        super(context);
    }

    /**
     * Used whenever the control id is not 1 or 12. The cancel view and the back key in onKeyDown
     * both lead to showLeaveConfirmDialog, so both ways out share one confirmation.
     */
    private TitleStruct getTitleBarWithCancelBtn() {
        View cancelView = getCancelView();
        cancelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.titlebar_item_bg));

        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftView(cancelView);

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               showLeaveConfirmDialog();
            }
        });
        return titleStruct;
    }

    /**
     * Used for control ids 1 and 12, where the left side is hidden and the only title action is
     * skipping the fingerprint step.
     */
    private TitleStruct getTitleBarWithJumpBtn() {

        View jumpView = getJumpView();
        jumpView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.titlebar_item_bg));
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(jumpView);
        titleStruct.setLeftVisible(false);

        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping opens frame 12939 with bindType 2, while a successful check for the
                // same ids sends bindType 3. The next frame can therefore tell the two cases
                // apart.
                EQAction eqAction = new EQGotoFrameAction(1, 12939);
                // param is the same object as mCtrlParam, so bindType is written into the page's
                // own parameter and stays there. The parameter is non-null here because jump mode
                // needs id 1 or 12, which getCtrlPramId only returns from a non-null parameter.
                RuntimeParam param = mCtrlParam;
                param.putExtraKeyValue("bindType", 2);
                eqAction.setParam(param);
                MiddlewareProxy.executorAction(eqAction);
            }
        });

        return titleStruct;
    }

    /**
     * Inflated without a parent so TitleStruct can place it; getJumpView builds the same layout
     * and differs only in its label.
     */
    private View getCancelView() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.titlebar_left_btn_textview, null);
        TextView leftBtn = view.findViewById(R.id.title_bar_left);
        leftBtn.setText("取消");
        leftBtn.setTextColor(ThemeManager.getColor(context,R.color.titlebar_title_color));
        return view;
    }

    private View getJumpView() {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.titlebar_left_btn_textview, null);
        TextView leftBtn = view.findViewById(R.id.title_bar_left);
        leftBtn.setText("跳过");
        leftBtn.setTextColor(ThemeManager.getColor(context,R.color.titlebar_title_color));
        return view;
    }

    /**
     * Decided on each call from the current control id: 1 or 12 gives the skip bar, and any other
     * value, including the -1 returned before parseRuntimeParam, gives the cancel bar.
     */
    @Override
    public TitleStruct getTitleStruct() {

        if (isTitleShowJumpButton()) {
            return getTitleBarWithJumpBtn();
        } else {
            return getTitleBarWithCancelBtn();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public void onForeground() {
        // Focus is requested so that this view's onKeyDown receives key events such as back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setFocusableInTouchMode(true);
                setFocusable(true);
                requestFocus();
            }
        }, 300);

        initTheme();
        WeituoAccount2 ptAccount2 =
                WeituoAccountManager.getInstance().getLastSelectPTAccount();
        // Whenever the page comes to the foreground and the last selected account already has a
        // fingerprint binding, the page closes itself with EQBackAction(0) instead of offering the
        // setup again.
        if(YKBindingAccountsManager.getInstance().hasFingerprintBinding(ptAccount2)) {
            MiddlewareProxy.executorAction(new EQBackAction(0));
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only in cancel mode. In skip mode (ids 1 and 12) it falls through to
        // the default LinearLayout handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isTitleShowJumpButton()) {
            showLeaveConfirmDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onRemove() {

        // unregister
        WeituoBindingManager.getInstance().clearBinding(mWeituoBindingClient);
    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Stored without copying. Every later control-id lookup, and the parameter forwarded to
        // frame 12939, read this object.
        this.mCtrlParam = data;
        Logger2.logDebug("fingerprint", "WeituoOpenFingerprintPage parseRuntimeParam ctrlid="+getCtrlPramId());
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String url) {
        return 0;
    }

    /**
     * The child views are bound here, so onClick and initTheme depend on the layout containing
     * btn_open_fingerprint, fingerprint_agreement, tv1 and tv2.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mOpenFingerprintBtn = findViewById(R.id.btn_open_fingerprint);
        mOpenFingerprintBtn.setOnClickListener(this);

        mFingeprintAgreement = findViewById(R.id.fingerprint_agreement);
        mFingeprintAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by identity, comparing against the two views registered in initView.
        if ( v == mOpenFingerprintBtn) {
            // 开启指纹
            showOpenConfirmDialog();
        } else if (v == mFingeprintAgreement) {
            // 指纹登录协议
            gotoFingerprintAgreementPage();
        }
    }

    /**
     * Called from each onForeground, so the colors follow whatever ThemeManager reports at that
     * moment. It uses mFingeprintAgreement and mOpenFingerprintBtn, which initView must already
     * have set.
     */
    private void initTheme() {

        int colorBg = ThemeManager.getColor(getContext(), R.color.global_bg);
        int colorBlue = ThemeManager.getColor(getContext(), R.color.new_blue);

        int openAndAgreeFingerPrintDesc = ThemeManager.getColor(getContext(), R.color.open_and_agree_finger_print_desc);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        setBackgroundColor(colorBg);

        TextView tv1 = findViewById(R.id.tv1);
        tv1.setTextColor(openAndAgreeFingerPrintDesc);

        TextView tv2 = findViewById(R.id.tv2);
        tv2.setTextColor(textLightColor);

        mFingeprintAgreement.setTextColor(colorBlue);

        mOpenFingerprintBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));

    }

    /**
     * Consent step. As in showCloseQuickDialog, the fourth label goes on cancel_btn and the fifth
     * on ok_btn, so only "同意" leads to the fingerprint check, and "不同意" just closes the dialog and
     * leaves the page as it was.
     */
    private void showOpenConfirmDialog() {
        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),
        		getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                (CharSequence) getResources().getString(R.string.fp_open_tips),
                "不同意", "同意");

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckFingerprintDialog();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The listener is set before authentication starts so results reach this page's callbacks.
     * setCancelable(false) keeps back or an outside touch from dismissing the check dialog.
     */
    private void showCheckFingerprintDialog() {
        CheckFingerprintDialog checkDialog = new CheckFingerprintDialog(getContext());
        checkDialog.setListener(this);
        checkDialog.setCancelable(false);
        checkDialog.setInputText(getDialogCbasPrefix());
        checkDialog.startAuthentication();
    }

    /**
     * Offered when the user removes the protect-password key with fewer than 10 recorded failures.
     * Confirming does the same cleanup as reaching the limit; cancelling only closes the dialog.
     */
    private void showCloseQuickDialog() {

        final String title = getResources().getString(R.string.notice);
        String content = getResources().getString(com.evtanix.biometric.R.string.fp_close_quick_login);
        final String cancelBtnText = getResources().getString(R.string.button_cancel);
        final String okBtnText = getResources().getString(R.string.button_ok);

        final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(),
                title, (CharSequence) content, cancelBtnText, okBtnText);
        if (dialog != null){
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The user's bindings are cleared and the failure counter is reset before
                    // leaving, so a later attempt starts from a count of zero.
                    YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(),true);
                    YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            });
            dialog.show();
        }
    }

    private String getDialogCbasPrefix() {
        return "";
    }

    /**
     * If the configured agreement value ends in "pdf" (for example a name like x.pdf), it is shown
     * in the child PDFPage with id pdf_fingerprint. Any other value, null included, opens frame
     * 2804 as a browser frame of type 19 with loadThemeJs set.
     */
    private void gotoFingerprintAgreementPage() {
        // 指纹协议
        new CbasEvent(String.valueOf(2804));
        EQGotoFrameAction eqGotoFrameAction =
                new EQGotoFrameAction(0, 2804);

        String pdfUrl = ConfigManager2.getInstance().getString(R.string.protocal_binding_fingerprint);

        if (null != pdfUrl && pdfUrl.endsWith("pdf")) {
            PDFPage pdfPage = (PDFPage) findViewById(R.id.pdf_fingerprint);
            pdfPage.handlePDF(pdfUrl, "指纹登录协议");
        } else {
            RuntimeParam param = new EQGotoParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources().getString(R.string.banding_xy_title), pdfUrl, "no"));
            param.putExtraKeyValue("loadThemeJs", true);
            eqGotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(eqGotoFrameAction);
        }
    }

    @Override
    public void onFingerprintCheckFailed(CheckFingerprintDialog v, boolean isUnrecord) {

    }

    /**
     * Error codes other than 7 are ignored by this page.
     */
    @Override
    public void onFingerprintCheckError(Context context, int i, CharSequence charSequence) {

        // 7: too many failed attempts, fingerprint locked out
        if (i == 7) {
            ToastUtil.makeText(getContext(),
                    getContext().getString(com.evtanix.biometric.R.string.fp_failed_too_times),
                    2000, 3).show();
        }
    }

    /**
     * Routes by control id. For example, id 12 opens frame 12939 with bindType 3; id 9 with
     * several bindings first asks for the protect password; id 13 with one binding opens frame
     * 12939 with mCtrlParam as it stands. Any other id, including -1, starts a normal binding
     * request.
     */
    @Override
    public void onFingerprintCheckSuccess(CheckFingerprintDialog v) {

        final int ctrlPramId = getCtrlPramId();

        if (ctrlPramId == 1 || ctrlPramId == 12) {
            EQAction eqAction = new EQGotoFrameAction(1, 12939);
            RuntimeParam param = mCtrlParam;
            param.putExtraKeyValue("bindType", 3);
            eqAction.setParam(param);
            MiddlewareProxy.executorAction(eqAction);
            return;
        }

        if (ctrlPramId == 9 || ctrlPramId == 13) {

            // Only when more than one binding exists must the protect password be entered before
            // going on.
            if(YKBindingAccountsManager.getInstance().hasMultipleBindings()) {
                BindPwdInputListener bindPwdInputListener = new BindPwdInputListener() {

                    @Override
                    public void onInputRightPwd(String input) {
                        EQAction eqAction = new EQGotoFrameAction(1, 12939);
                        eqAction.setParam(mCtrlParam);
                        MiddlewareProxy.executorAction(eqAction);
                    }

                    @Override
                    public void onRemoveBindPwdKey() {
                        // Failures are counted per user. When the returned count reaches 10 or
                        // more, all the user's bindings are wiped, the count is reset and the page
                        // closes. A lower count, for example 3, only shows the close-quick-login
                        // dialog.
                        int failCount = YKBindingAccountsManager.getInstance().increaseProtectPwdFailCount(MiddlewareProxy.getUserId());
                        if (failCount >= 10) {
                            YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(), true);
                            YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        } else {
                            showCloseQuickDialog();
                        }
                    }

                    @Override
                    public void onCloseDialog(boolean removeBinding) {

                    }
                };

                YKBindingAccountsManager.getInstance().showProtectPwdDialog(getContext(),bindPwdInputListener);
            } else {
                EQAction eqAction = new EQGotoFrameAction(1, 12939);
                eqAction.setParam(mCtrlParam);
                MiddlewareProxy.executorAction(eqAction);
            }
        } else {
            // 普通绑定
            weituoBindingRequest();
        }
    }

    /**
     * Does nothing when no account was last selected, so no callback follows and
     * mWeituoBindingClient stays as it was. Otherwise the result comes back through
     * onWeituoBindingSuccess or onWeituoBindingFaild. The ref string carries the binding device id
     * as "devId=<suid>".
     */
    private void weituoBindingRequest() {
        WeituoAccount2 ptAccount2 =
                WeituoAccountManager.getInstance().getLastSelectPTAccount();
        if(ptAccount2 != null) {
            WeituoLoginInfo loginInfo = getTransLoginInfo(ptAccount2);
            String ref = "devId=" + YKBindingAccountsManager.getBindingDeviceSuid();
            int ccstatus = ptAccount2.getAccountNatureType();
            mWeituoBindingClient = WeituoBindingManager.getInstance().startBinding(
                    this, loginInfo, ptAccount2.getWeituoYYBInfo(), ccstatus,
                    ref, ptAccount2.getQsId(), ptAccount2.getWtId(),
                    1);
        }
    }


    /**
     * When the account has no WeituoYYBInfo, it is looked up by the account's wtId and qsId before
     * being encoded into the string field of the login info.
     */
    private WeituoLoginInfo getTransLoginInfo(WeituoAccount2 account) {

        WeituoYYBInfo info = account.getWeituoYYBInfo();
        if (info == null) {
            info = WeituoAccountManager.getInstance().getWeituoYYBInfoManager().
                    findYyb(account.getWtId(), account.getQsId());
        }

        String yybinfo = WeituoLoginInfo.encodeYybInfo(info);

        WeituoLoginInfo loginInfo = new WeituoLoginInfo(
                account.getAccount(),
                account.getPWDText(),
                account.getComPWDText(),
                "0",
                account.getAccountType(),
                account.getDynamicPWDText(),
                yybinfo,
                null,
                account.isSaveComPWD(),
                "1",
                account.isSynccc()
        );

        account.getAccountNatureType();

        return loginInfo;
    }

    /**
     * Bindings are saved on the calling thread before anything else. The toast and the back action
     * go through View.post, so they run on the UI thread even if the callback arrives on another
     * thread.
     */
    @Override
    public void onWeituoBindingSuccess(String qsid, String wtid, WeituoLoginInfo mWeituoLoginInfo) {
        // 持久化绑定信息
        YKBindingAccountsManager.getInstance().saveBindings(MiddlewareProxy.getUserId(),true,true);
        // 返回上一级页面
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(getContext(),
                        getContext().getString(R.string.bind_account_complete_toast_tip),
                        2000, 0).show();
                MiddlewareProxy.executorAction(new EQBackAction(0));
            }
        });


    }

    /**
     * A failed binding falls back to the bind page. post moves that navigation onto the UI thread.
     */
    @Override
    public void onWeituoBindingFaild(String qsid, String wtid, WeituoLoginInfo mWeituoLoginInfo) {
        // 跳转到普通绑定页面
        post(new Runnable() {
            @Override
            public void run() {
                gotoBindPage();
            }
        });
    }

    @Override
    public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo localLoginInfo) {

    }

    /**
     * Opens the trade page for the last selected account with target 12940, login successAction 4
     * and extraFlags 1.
     */
    private void gotoBindPage() {
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 4;
        loginParams.extraFlags = 1;

        WeituoAccount2 ptAccount2 =
                WeituoAccountManager.getInstance().getLastSelectPTAccount();
        YKBindingAccountsManager.getInstance().gotoTradePage(ptAccount2, false, 12940, loginParams, false);
    }

    @Override
    public void onFingerprintDismiss() {

    }

    /**
     * Returns -1 when no parameter was parsed or its value type is not 25. For example, a
     * parameter of type 25 holding Integer 12 gives 12.
     */
    private int getCtrlPramId() {
        int instanceId = -1;
        if (mCtrlParam != null && mCtrlParam.getValueType() == 25) {
            instanceId = ((Integer) mCtrlParam.getValue()).intValue();
        }
        return instanceId;
    }

    private boolean isTitleShowJumpButton() {
        boolean showJump = false;

        final int ctrlPramId = getCtrlPramId();
        if (ctrlPramId == 1 ||
                ctrlPramId == 12
        ) {
            showJump = true;
        }

        return showJump;
    }

    /**
     * Confirming sets the login flag to true and leaves with EQBackAction(1); "取消" only closes the
     * dialog and keeps the user on the page.
     */
    private void showLeaveConfirmDialog() {
        Dialog dialog = DialogFactory
                .createMessageDialog(getContext(),
                        "提示",
                        (CharSequence) getResources().getString(com.evtanix.biometric.R.string.fp_tip_cacel_set_fingerprint),
                        "取消", "确定");
        final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        final Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                YKBindingAccountsManager.getInstance().setLoginFlag(true);
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
