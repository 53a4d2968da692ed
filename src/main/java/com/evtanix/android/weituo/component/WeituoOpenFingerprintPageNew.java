/*
 * Hosts a fingerprint-enrolment view from HXFingerprintManager and decides where the user goes
 * once the fingerprint check succeeds. The route depends on a control id read from the runtime
 * parameter given to parseRuntimeParam. Ids 9 and 13 jump to frame 12939, sometimes behind a
 * protection-password dialog. Ids 1 and 12 jump there with bindType 3. Any other id, including -1
 * when no integer param was set, starts a binding request for the last selected account, and a
 * failed binding then falls back to a trade login page. The same id picks the title bar, and
 * onRemove releases the binding client stored by the request.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.WeituoBindingClient;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.biometric.fingerprint.HXFingerprintManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BindPwdInputListener;
import unnamed.CbasEvent;
import unnamed.FingerprintCheckListener;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.ConfigManager2;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoYYBInfo;
import unnamed.WeituoBindingManager;

/**
 * Acts as a page component and as a binding callback, and the field mCtrlParam is shared by the
 * fingerprint listener, the title bar and the navigation paths.
 */
@SuppressLint("ClassComment")
public class WeituoOpenFingerprintPageNew extends MLinearLayout implements ComponentContainer, Component, WeituoBindingManager.BindingCallback {
    /**
     * Set only by parseRuntimeParam and null before that, in which case getCtrlPramId yields -1
     * and the default binding path is taken. The same object is handed on to frame 12939, and on
     * the 1/12 and skip paths a bindType extra is put into it first.
     */
    public RuntimeParam mCtrlParam;
    /**
     * Handle returned by startBinding, and it stays null unless weituoBindingRequest found a last
     * selected account.
     */
    public WeituoBindingClient mWeituoBindingClient;

    public WeituoOpenFingerprintPageNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The listener reads mCtrlParam when each callback fires, not when the view is built here,
        // so a param parsed after construction still decides the route.
        addView(HXFingerprintManager.createCustomOpenView(context, new FingerprintCheckListener() {
            // Returns true on both branches. A null URL or one not ending in pdf goes to frame
            // 2804 as a common browser entity titled from a string resource, with loadThemeJs set
            // to true.
            public boolean onFingerprintOpenAgreement() {
                new CbasEvent(String.valueOf(2804));
                EQAction eQGotoFrameAction = new EQGotoFrameAction(0, 2804);
                String protocolUrl = ConfigManager2.getInstance().getText(R.string.protocal_binding_fingerprint);
                // PDF agreements are shown inline, anything else opens in the browser page
                if (protocolUrl != null && protocolUrl.endsWith("pdf")) {
                    ((PDFPage) WeituoOpenFingerprintPageNew.this.findViewById(R.id.pdf_fingerprint)).handlePDF(protocolUrl, "指纹登录协议");
                    return true;
                }
                RuntimeParam eQGotoParam = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(WeituoOpenFingerprintPageNew.this.getContext().getResources().getString(R.string.banding_xy_title), protocolUrl, "no"));
                eQGotoParam.putExtraKeyValue("loadThemeJs", Boolean.valueOf(true));
                eQGotoFrameAction.setParam(eQGotoParam);
                MiddlewareProxy.executorAction(eQGotoFrameAction);
                return true;
            }

            // Example: id 12 jumps to 12939 with bindType 3, id 9 with one binding jumps with the
            // param unchanged, and id 5 or -1 calls weituoBindingRequest.
            public void onFingerprintCheckSuccess() {
                ToastUtil.makeText(context, "onFingerprintCheckSuccess", 2000).show();
                int ctrlPramId = WeituoOpenFingerprintPageNew.this.getCtrlPramId();
                // Ids 9 and 13 lead to frame 12939 with the incoming param unchanged; when more
                // than one of the user's accounts is bound with a protection password
                // (hasMultipleBindings), only after that password passes.
                if (ctrlPramId == 9 || ctrlPramId == 13) {
                    if (YKBindingAccountsManager.getInstance().hasMultipleBindings()) {
                        YKBindingAccountsManager.getInstance().showProtectPwdDialog(WeituoOpenFingerprintPageNew.this.getContext(), new BindPwdInputListener() {
                            // A correct password leads to the same jump as the unprotected path
                            // below, with mCtrlParam passed unchanged.
                            public void onInputRightPwd(String pwd) {
                                EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(1, 12939);
                                eQGotoFrameAction.setParam(WeituoOpenFingerprintPageNew.this.mCtrlParam);
                                MiddlewareProxy.executorAction(eQGotoFrameAction);
                            }

                            public void onRemoveBindPwdKey() {
                                // The failure count is per current user id. At 9 failures the
                                // close-quick-login dialog is offered, and at 10 or more the
                                // user's bindings are cleared, the counter is reset and the page
                                // backs out one step with no dialog.
                                if (YKBindingAccountsManager.getInstance().getProtectPwdFailCount(MiddlewareProxy.getUserId()) >= 10) {
                                    YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(), true);
                                    YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
                                    MiddlewareProxy.executorAction(new EQBackAction(1));
                                    return;
                                }
                                WeituoOpenFingerprintPageNew.this.showCloseQuickDialog();
                            }

                            // Closing the password dialog leaves the user on this page, and no
                            // navigation happens.
                            public void onCloseDialog(boolean userClick) {
                            }
                        });
                        // The early return keeps the direct jump below from also running when the
                        // password dialog is shown.
                        return;
                    }
                    EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(1, 12939);
                    eQGotoFrameAction.setParam(WeituoOpenFingerprintPageNew.this.mCtrlParam);
                    MiddlewareProxy.executorAction(eQGotoFrameAction);
                } else if (ctrlPramId == 1 || ctrlPramId == 12) {
                    EQGotoFrameAction eQGotoFrameAction2 = new EQGotoFrameAction(1, 12939);
                    RuntimeParam ctrlParam = WeituoOpenFingerprintPageNew.this.mCtrlParam;
                    // mCtrlParam is non-null here because the id came from it, and the extra is
                    // written into that shared object in place. The skip button puts 2 under the
                    // same key.
                    ctrlParam.putExtraKeyValue("bindType", Integer.valueOf(3));
                    eQGotoFrameAction2.setParam(ctrlParam);
                    MiddlewareProxy.executorAction(eQGotoFrameAction2);
                } else {
                    WeituoOpenFingerprintPageNew.this.weituoBindingRequest();
                }
            }

            // Failures and errors here only show a toast, and no retry or lockout state is kept by
            // this page.
            public void onFingerprintCheckFailed(boolean isUplimit) {
                ToastUtil.makeText(context, "onFingerprintCheckFailed isUplimit:" + isUplimit, 2000).show();
            }

            public void onFingerprintStateError(int status, boolean changeToPassword) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onFingerprintStateError status:");
                stringBuilder.append(status);
                stringBuilder.append(" changeToPassword:");
                stringBuilder.append(changeToPassword);
                ToastUtil.makeText(context, stringBuilder.toString(), 2000).show();
            }

            public void onFingerprintCheckError(Context context, int i, CharSequence charSequence) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onFingerprintCheckError errorcode:");
                stringBuilder.append(i);
                stringBuilder.append(" errString:");
                stringBuilder.append(charSequence);
                ToastUtil.makeText(context, stringBuilder.toString(), 2000).show();
            }

            public void onFingerprintDismiss() {
            }
        }, null, true, false));
    }

    /**
     * Returns the Integer value of mCtrlParam only when its value type is 25, and returns -1
     * otherwise, including when the param is null. Example: a param of type 25 holding 12 gives
     * 12, while any other type gives -1 whatever its value.
     */
    private int getCtrlPramId() {
        if (this.mCtrlParam == null || this.mCtrlParam.getValueType() != 25) {
            return -1;
        }
        return ((Integer) this.mCtrlParam.getValue()).intValue();
    }

    /**
     * Confirming has the same outcome as reaching 10 password failures: the bindings are cleared,
     * the counter is reset and the page backs out one step. Cancel only dismisses, and nothing is
     * shown if the factory returns null.
     */
    private void showCloseQuickDialog() {
        String string = getResources().getString(R.string.notice);
        String string2 = getResources().getString(com.evtanix.biometric.R.string.fp_close_quick_login);
        String string3 = getResources().getString(R.string.button_cancel);
        String string4 = getResources().getString(R.string.button_ok);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), string, string2, string3, string4);
        if (dialog != null) {
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(), true);
                    YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            });
            dialog.show();
        }
    }

    /**
     * Reached from the cancel title button. Confirming sets the login flag to true and backs out
     * one step, while cancel only dismisses the dialog.
     */
    private void showLeaveConfirmDialog() {
        String string = "提示";
        String string2 = "取消";
        String string3 = "确定";
        String string4 = getResources().getString(com.evtanix.biometric.R.string.fp_tip_cacel_set_fingerprint);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), string, string4, string2, string3);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                YKBindingAccountsManager.getInstance().setLoginFlag(true);
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fallback after a failed binding. It opens the trade page for the last selected account with
     * target 12940 and login params successAction 4 and extraFlags 1.
     */
    private void gotoBindPage() {
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 4;
        loginParams.extraFlags = 1;
        YKBindingAccountsManager.getInstance().gotoTradePage(WeituoAccountManager.getInstance().getLastSelectPTAccount(), false, 12940, loginParams, false);
    }

    /**
     * The title depends on the control id, so parseRuntimeParam has to run before this call.
     * Otherwise the id is -1 and the cancel variant is returned.
     */
    public TitleStruct getTitleStruct() {
        if (isTitleShowJumpButton()) {
            return getTitleBarWithJumpBtn();
        }
        return getTitleBarWithCancelBtn();
    }

    private boolean isTitleShowJumpButton() {
        int ctrlPramId = getCtrlPramId();
        return ctrlPramId == 1 || ctrlPramId == 12;
    }

    /**
     * A cancel item sits on the left, and tapping it asks for confirmation before leaving.
     */
    private TitleStruct getTitleBarWithCancelBtn() {
        View cancelView = getCancelView();
        cancelView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setLeftView(cancelView);
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                WeituoOpenFingerprintPageNew.this.showLeaveConfirmDialog();
            }
        });
        return titleStruct;
    }

    /**
     * A skip item sits on the right and the left item is hidden. Tapping skip jumps to 12939 with
     * bindType 2 written into mCtrlParam, which is non-null because this bar is only chosen for
     * ids 1 and 12.
     */
    private TitleStruct getTitleBarWithJumpBtn() {
        View jumpView = getJumpView();
        jumpView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(jumpView);
        titleStruct.setLeftVisible(false);
        jumpView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                EQGotoFrameAction eQGotoFrameAction = new EQGotoFrameAction(1, 12939);
                RuntimeParam ctrlParam = WeituoOpenFingerprintPageNew.this.mCtrlParam;
                ctrlParam.putExtraKeyValue("bindType", Integer.valueOf(2));
                eQGotoFrameAction.setParam(ctrlParam);
                MiddlewareProxy.executorAction(eQGotoFrameAction);
            }
        });
        return titleStruct;
    }

    /**
     * Both title views inflate the same layout and set text on title_bar_left, and only the label
     * differs, cancel here and skip in getJumpView.
     */
    private View getCancelView() {
        Context context = getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.titlebar_left_btn_textview, null);
        TextView textView = (TextView) inflate.findViewById(R.id.title_bar_left);
        textView.setText("取消");
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        return inflate;
    }

    /**
     * The label differs from getCancelView, while the same layout, text view id and theme colour
     * are used.
     */
    private View getJumpView() {
        Context context = getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.titlebar_left_btn_textview, null);
        TextView textView = (TextView) inflate.findViewById(R.id.title_bar_left);
        textView.setText("跳过");
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        return inflate;
    }

    public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {
    }

    public void initRequest() {
    }

    public void onForeground() {
    }

    /**
     * Passes the client to clearBinding, and it is null when no binding request was made.
     */
    public void onRemove() {
        WeituoBindingManager.getInstance().clearBinding(this.mWeituoBindingClient);
    }

    /**
     * Stores the param for the later callbacks and title bar, then logs the resolved control id
     * under the fingerprint tag.
     */
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        this.mCtrlParam = runtimeParam;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("WeituoOpenFingerprintPage parseRuntimeParam ctrlid=");
        stringBuilder.append(getCtrlPramId());
        Logger2.info("fingerprint", stringBuilder.toString());
    }

    /**
     * post queues gotoBindPage on the view's message queue, so it runs on the UI thread whichever
     * thread delivers this callback.
     */
    public void onWeituoBindingFaild(String errorCode, String errorMessage, WeituoLoginInfo weituoLoginInfo) {
        post(new Runnable() {
            @Override
            public void run() {
                WeituoOpenFingerprintPageNew.this.gotoBindPage();
            }
        });
    }

    /**
     * Success takes no action on this page.
     */
    public void onWeituoBindingSuccess(String errorCode, String bindingId, WeituoLoginInfo weituoLoginInfo) {
    }

    /**
     * Copies the account's fields into a new login info. When the account carries no YYB info,
     * that info is looked up by wtId and qsId and serialized with getYYBInfoString.
     */
    private WeituoLoginInfo getTransLoginInfo(WeituoAccount2 weituoAccount2) {
        WeituoYYBInfo weituoYYBInfo = weituoAccount2.getWeituoYYBInfo();
        if (weituoYYBInfo == null) {
            weituoYYBInfo = WeituoAccountManager.getInstance().getWeituoYYBInfoManager().findYyb(weituoAccount2.getWtId(), weituoAccount2.getQsId());
        }
        String yybInfoString = WeituoLoginInfo.getYYBInfoString(weituoYYBInfo);
        WeituoLoginInfo weituoLoginInfo = new WeituoLoginInfo(weituoAccount2.getAccount(), weituoAccount2.getPWDText(), weituoAccount2.getComPWDText(), "0", weituoAccount2.getAccountType(), weituoAccount2.getDynamicPWDText(), yybInfoString, null, weituoAccount2.isSaveComPWD(), "1", weituoAccount2.isSynccc());
        weituoAccount2.getAccountNatureType();
        return weituoLoginInfo;
    }

    /**
     * Does nothing when no account was last selected, which leaves mWeituoBindingClient as it was.
     * Otherwise binding starts with this page as the callback, so the outcome arrives in
     * onWeituoBindingFaild or onWeituoBindingSuccess.
     */
    private void weituoBindingRequest() {
        WeituoAccount2 lastSelectPTAccount = WeituoAccountManager.getInstance().getLastSelectPTAccount();
        if (lastSelectPTAccount != null) {
            WeituoLoginInfo transLoginInfo = getTransLoginInfo(lastSelectPTAccount);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("");
            stringBuilder.append("devId=");
            stringBuilder.append(YKBindingAccountsManager.getBindingDeviceSuid());
            // The device string is "devId=" followed by the binding device suid. The account's own
            // YYB info is passed as it is, while the login info built above may carry the
            // looked-up fallback instead.
            this.mWeituoBindingClient = WeituoBindingManager.getInstance().startBinding(this, transLoginInfo, lastSelectPTAccount.getWeituoYYBInfo(), lastSelectPTAccount.getAccountNatureType(), stringBuilder.toString(), lastSelectPTAccount.getQsId(), lastSelectPTAccount.getWtId(), 1);
        }
    }
}
