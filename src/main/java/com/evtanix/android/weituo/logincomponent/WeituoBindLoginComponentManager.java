/*
 * Manages the bound-account (one-key) trading login: it starts a bind login, routes the server's
 * replies, and shows the notice, failure and emergency dialogs that follow. requestBindLogin hands
 * dataCallback to WeituoLoginManager, and the replies come back through it. They go to an outside
 * listener if one is set; otherwise they are posted to the UI thread and dispatched by struct type
 * and id. The shared context and loginAccount, set by setContextAndAccount, feed every dialog and
 * re-login path, so they must be set before a request or dialog is made. Dialog follow-ups run
 * from dismiss or click listeners, which call back into WeituoLoginComponentManager.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.SequenceManagedDialog;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.hxdialog.DialogTask;

import unnamed.LoginComponentParams;
import unnamed.LoginComponentParams.WeituoLoginParamsUtil;
import unnamed.WeituoLoginManager;
import unnamed.WeituoLoginManager.WeituoLoginStateListener;
import unnamed.Logger2;
import unnamed.BindPwdInputListener;
import unnamed.WeituoLoginInfo;
import unnamed.UiThreadHelper;
import unnamed.DialogFactory2;
import unnamed.ManagedDialogContract;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.WebViewUtils;

/**
 * Used as a lazily created singleton. State lives in public mutable fields shared by every caller
 * of getInstance.
 */
public class WeituoBindLoginComponentManager {

    public static final String TAG = "WeituoBindLoginComponentManager ";

    /**
     * Used to load strings and build dialogs, so it must hold a valid context before any notice or
     * failure dialog is shown.
     */
    public Context context;
    public WeituoAccount2 loginAccount;
    /**
     * When non-null, it takes over every event dataCallback receives, and the built-in text and
     * resource handling is skipped.
     */
    public WeituoLoginStateListener callback;

    public BindListRefreshListener bindListListener;

    /**
     * 内部使用的login回调，
     */
    public WeituoLoginStateListener dataCallback = new WeituoLoginStateListener() {

        @Override
        public void onWeituoLoginSuccess(String userId, String password, WeituoLoginInfo info) {
            if (callback != null) {
                callback.onWeituoLoginSuccess(userId, password, info);
            }
        }

        @Override
        public void onWeituoLoginFaild(String code, String message, WeituoLoginInfo info) {
            if (callback != null) {
                callback.onWeituoLoginFaild(code, message, info);
            } 

        }

        @Override
        public void handleReceiveData(StuffBaseStruct data, WeituoLoginInfo info) {
            if (callback != null) {//若有callback需要由callback处理
                callback.handleReceiveData(data, info);
            } else if (data instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) data;
                Runnable session = new Runnable() {
                    @Override
                    public void run() {
                        handleTextStruct(textStruct);
                    }
                };
                UiThreadHelper.post(session);
            } else if (data instanceof StuffResourceStruct) {
                final StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
                Runnable session = new Runnable() {
                    @Override
                    public void run() {
                        handleResourceStruct(resourceStruct);
                    }
                };
                UiThreadHelper.post(session);
            }
        }
    };

    public static WeituoBindLoginComponentManager instance = null;

    /**
     * Created on the first call, and each later call returns that same object. The check and the
     * assignment are not guarded by a lock.
     */
    static public WeituoBindLoginComponentManager getInstance() {
        if (instance == null) {
            instance = new WeituoBindLoginComponentManager();
        }
        return instance;
    }

    public void setExternalCallback(WeituoLoginStateListener listener) {
        this.externalCallback = listener;
    }

    /**
     * Kept apart from callback: this listener is put into the LoginComponentParams built by
     * showNoticeWithAction, not into the bind request.
     */
    public WeituoLoginStateListener externalCallback;

    /**
     * 发起登录请求
     * 
     * @param info
     * @param type
     * @param mumber
     * @param flag
     * @param mode 0，默认 1，指纹登录 2，保护密码登录， 3，修改密码
     */
    public boolean requestBindLogin(BindingWTInfo info, int type, int mumber, int flag, int mode) {
        // A null info skips everything and returns false, so the caller falls back to its normal
        // login flow.
        if (info != null) {
            if (!info.isStatusChangePwd()) {
                // The page id starts at 2648 and is replaced only for accountNatureType 2 (2650)
                // or 6 (2652); any other nature keeps 2648.
                int pageId = 2648;
                if (info.accountNatureType == 2) {
                    pageId = 2650;
                } else if (info.accountNatureType == 6) {
                    pageId = 2652;
                }
                // The request carries dataCallback, so the reply comes back through the routing
                // above and not to the caller directly.
                WeituoLoginManager.getInstance().startBindLogin(dataCallback, info, YKBindingAccountsManager.getBindingDeviceSuid(), pageId,
                        type, mumber, flag, mode);
                // 发请求成功
                return true;
            } else {
                // An account flagged for a password change is not sent. A type 3 notice is shown
                // instead, and its dismissal starts the re-login path, while this method still
                // returns false.
                showNoticeWithAction(
                        context.getResources().getString(R.string.binding_login_changepwd), 3, info);
            }
        }
        // 发请求失败，走正常流程
        return false;
    }

    /**
     * 已绑定且可用指纹或保护密码时直接重登录，否则弹出交易登录框
     */
    private void bindLogin() {
        // 1、是否已绑定到账户
        BindingWTInfo info = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), loginAccount);
        // 2、如果已绑定到账户，使用账户（是否设置保护密码）验证保护密码/指纹
        boolean isFPPassed = YKBindingAccountsManager.getInstance().getFingerprintPassed();
        // Set true as soon as a bound account has fingerprint or protect-password credentials,
        // before the request is sent. The result of requestBindLogin is not read.
        boolean isSuccess = false;
        if (info != null) {
            boolean isSetProtectPwd = YKBindingAccountsManager.getInstance().hasProtectPwd(MiddlewareProxy.getUserId());
            if (isFPPassed || isSetProtectPwd) {
                isSuccess = true;
                // For example, if the fingerprint passed and encryptedFingerPrintPwd is non-null,
                // the mode is 1. If only a protect password exists, or the fingerprint passed with
                // no stored fingerprint password, the mode stays 2.
                int loginMode = 2;
                if (isFPPassed && info.encryptedFingerPrintPwd != null) {
                    loginMode = 1;
                }
                // The open trading login dialog is dismissed first so the direct bind re-login
                // does not leave it on screen.
                WeituoLoginComponentManager.getInstance().dismissDialog();
                WeituoBindLoginComponentManager.getInstance().setContextAndAccount(context, loginAccount);
                WeituoBindLoginComponentManager.getInstance().requestBindLogin(info, 6, 1,
                        2, loginMode);
            }
        }
        // This covers an unbound account, or a bound one with neither a passed fingerprint nor a
        // protect password. The full login dialog opens in mode 8 when the fingerprint passed,
        // otherwise in mode 2.
        if (!isSuccess) {
            int loginMode = 2;
            if (isFPPassed) {
                loginMode = 8;
            }
            // 弹出交易登录的dialog
            WeituoLoginComponentManager.getInstance()
                    .openLogin(context, loginMode, loginAccount, false);
        }
    }

    /**
     * 
     * 展示紧急公告的弹框
     */
    public void showEmergencyNotice(String title, String content) {
        // 记得在主线程弹出来
        Runnable session = new Runnable() {
            @Override
            public void run() {
                // A null content throws NullPointerException here, inside the posted runnable and
                // not in the caller.
                final String text = content.trim();
                final SequenceManagedDialog dialog = new SequenceManagedDialog(context, R.style.JiaoYiDialog);
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.view_emergy_notice, null);
                view.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
                TextView tvTitle = (TextView) view.findViewById(com.mylibrary.R.id.dialog_title);
                tvTitle.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
                View topLine = view.findViewById(R.id.top_line);
                topLine.setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
                View bottomLine = view.findViewById(R.id.bottom_line);
                bottomLine.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
                WebView wbNotice = (WebView) view.findViewById(R.id.webviewnotice);
                Button okBtn = (Button) view.findViewById(R.id.ok_btn);
                okBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
                okBtn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
                // An empty or null title falls back to the literal "公告".
                tvTitle.setText(TextUtils.isEmpty(title) ? "公告" : title);

                WebSettings webSettings = wbNotice.getSettings();
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setJavaScriptEnabled(true);
                // The content is loaded as inline HTML with an empty base URL. JavaScript is
                // enabled so the theme function can run once the page finishes.
                wbNotice.loadDataWithBaseURL("", text, "text/html", "utf-8", "");

                wbNotice.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // The theme's JavaScript is injected only after the page finishes loading,
                        // so the colors are applied to the loaded document.
                        WebViewUtils.callJsFunction(wbNotice,
                                ThemeManager.getWebviewThemeFunction());
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loadUrl makes links open inside this same WebView
                        // instead of leaving the dialog.
                        view.loadUrl(url);
                        return true;
                    }
                });

                wbNotice.setBackgroundColor(ThemeManager.getColor(context, R.color.webview_backgroud));

                okBtn.setText(R.string.button_ok);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                dialog.setContentView(view);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // On dismiss, the managed dialog queue shows its next entry. Without this,
                        // dialogs queued behind the notice would not appear.
                        ManagedDialogContract.getInstance().showNext();
                    }
                });

                // 将紧急公告的优先级设置为4
                DialogTask task = new DialogTask(dialog);
                task.setPriority(4);
                DialogFactory2.getPopupManager(context).addTask(task);
            }
        };
        UiThreadHelper.post(session);
    }

    /**
     * @param myContext the context to set
     */
    public void setContextAndAccount(Context myContext, WeituoAccount2 u) {
        // Both values are read later by dialog and re-login code, so the account passed here
        // decides which account is compared, re-logged or opened.
        context = myContext;
        loginAccount = u;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(WeituoLoginStateListener callback) {
        this.callback = callback;
    }

    /**
     * @param e the listener to set
     */
    public void setBindListListener(BindListRefreshListener e) {
        bindListListener = e;
    }

    public void refreshBindList() {
        // The listener is copied into a local first, so a clearBindListListener that runs between
        // the null check and the call cannot turn it into null.
        BindListRefreshListener listener = bindListListener;
        if (listener != null) {
            listener.refreshBindListView();
        }
    }

    public void clearBindListListener() {
        bindListListener = null;
    }

    public static interface BindListRefreshListener {
        public void refreshBindListView();
    }

    private void handleTextStruct(StuffTextStruct textStruct) {
        int id = textStruct.getId();
        final String text = textStruct.getContent();
        // For 3054 the follow-up depends on binding: a bound account gets a type 3 notice, whose
        // dismissal leads to re-login with the protect password. Otherwise a type 0 notice leads
        // to the ordinary login dialog in mode 2.
        if (id == 3054) {// 保护密码错误后主站的返回
            if (YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), loginAccount) != null) {
                showNotice(text, 3);
            } else {
                showNotice(text, 0);
            }

        } else if (id == 3044) {// 指纹方式登录成功的回执
            WeituoLoginComponentManager.getInstance().handleLoginResult(textStruct, true);
        } else if (id == 3045) {// 登录后改密码提示
            showLoginFailDialog(text, context.getResources().getString(R.string.wt_menu_modify_tongxunpasswd), true);
        } else if (id == 3055) {
            showEmergencyNotice(TextUtils.isEmpty(textStruct.getCaption()) ? context.getString(R.string.weituo_transaction_clearing_tip_title)
                    : textStruct.getCaption(), text);
        } else if (id == 3046) {
            showEmergencyNotice(textStruct.getCaption(), text);
        } else {
            // 最后登录的账户即当前账户时展示公告，否则提示登录失败
            Runnable session = new Runnable() {
                @Override
                public void run() {
                    WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
                    if (lastAccount != null && loginAccount != null
                            && lastAccount.getAccount().equals(loginAccount.getAccount())) {
                        showEmergencyNotice(textStruct.getCaption(), text);
                    } else {
                        showLoginFailDialog(text, context.getResources().getString(
                                R.string.logind_jiaoyimima), false);
                    }
                }
            };

            UiThreadHelper.postDelayed(session, 1000L);

        }
    }

    private void handleResourceStruct(StuffResourceStruct resourceStruct) {
        // 登录成功
        if (1 == resourceStruct.getType()) {
            WeituoLoginComponentManager.getInstance().handleLoginResult(resourceStruct, false);
        }
    }

    private void showLoginFailDialog(String text2, String middleButtonText, final boolean jumpToModifyPwd) {
        String hexinDialogTitle = context.getResources().getString(R.string.logind_fail);
        String okBtnText = context.getResources().getString(R.string.btn_retry_str);
        String cancelBtnText = context.getResources().getString(R.string.button_cancel);
        // The three buttons are cancel, middle and ok. The view held in okButton is the cancel
        // button, and ikButton is the ok (retry) button.
        final HexinDialog tipDialog = DialogFactory.createMiddleButtonDialog(context, hexinDialogTitle, text2,
                cancelBtnText, middleButtonText, okBtnText);
        View okButton = tipDialog.findViewById(R.id.cancel_btn);
        View middleButton = tipDialog.findViewById(R.id.middle_btn);
        View ikButton = tipDialog.findViewById(R.id.ok_btn);
        // The middle button's action depends on jumpToModifyPwd. With true (the 3045 path), it
        // opens the account page for loginAccount. With false, it goes to frame 4037.
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipDialog.dismiss();
                if (jumpToModifyPwd) { // 通行密码
                    // 进入交易账户主页，修改
                    gotoAccountPage(loginAccount);
                } else { // 交易密码或保护密码
                         // 进入页面忘记密码
                    EQGotoFrameAction fgaction2 = new EQGotoFrameAction(0, 4037);
                    MiddlewareProxy.executorAction(fgaction2);
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                tipDialog.dismiss();
            }
        });
        ikButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retry runs the bind login decision again before closing this dialog. So a bound
                // account with fingerprint or protect password re-logs directly, and any other
                // account gets the login dialog.
                bindLogin();
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * 根据account，弹出交易账户主页界面
     */
    public static void gotoAccountPage(WeituoAccount2 u) {
        // A frame jump carrying the account as runtime parameter 51, so the target page opens for
        // that account.
        EQAction fgAction = new EQGotoFrameAction(1, 2630);
        RuntimeParam params = new RuntimeParam(51, u);
        fgAction.setParam(params);
        MiddlewareProxy.executorAction(fgAction);
    }

    /**
     * 展示弹出框
     */
    public void showNotice(String content, int type) {
        // No binding info is passed. For type 3 this always takes the branch that starts login
        // without asking for the protect password.
        showNoticeWithAction(content, type, null);
    }

    public void showNoticeWithAction(String content, final int type, final BindingWTInfo info) {
        final String noticeTitle = context.getResources().getString(R.string.notice);
        final HexinDialog hxi = DialogFactory.createPromptDialog(context, noticeTitle, content, context
                .getResources().getString(R.string.button_ok));
        hxi.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hxi.dismiss();
            }
        });
       // All follow-up work runs on dismiss and not on the button click. Because
       // setCancelable(false) stops the back key from closing the dialog, the ok button is the
       // normal way to reach it.
       hxi.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (type == 3) {
                    Logger2.info("wt_login_", TAG + "showAlertDialog ");
                    // The protect-password prompt appears only when info has an encryptedPwd and
                    // no protect password is cached. In every other case login starts at once with
                    // isBankPwdVerified set.
                    if (info == null || info.encryptedPwd == null
                            || !TextUtils.isEmpty(YKBindingAccountsManager.getInstance().getProtectPwd())) {
                        LoginComponentParams params = null;
                        params = WeituoLoginParamsUtil.buildLoginParams(context, 1, loginAccount,
                                externalCallback);
                        params.isBankPwdVerified = true;
                        WeituoLoginComponentManager.getInstance().startLogin(params);
                    } else {
                        YKBindingAccountsManager.getInstance().showProtectPwdDialog(context, new BindPwdInputListener() {
                            
                            @Override
                            public void onInputRightPwd(String pwd) {
                                // The verified password is cached for the current user before
                                // login, so the next pass through this check skips the prompt.
                                YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                                LoginComponentParams params = null;
                                params = WeituoLoginParamsUtil.buildLoginParams(context, 1, loginAccount,
                                        externalCallback);
                                params.isBankPwdVerified = true;
                                WeituoLoginComponentManager.getInstance().startLogin(params);
                            }

                            @Override
                            public void onCloseDialog(boolean userClick) {
                                
                            }

                            @Override
                            public void onRemoveBindPwdKey() {
                                
                            }
                        });
                    }
                } else if (type == 2) {// 正常的弹框点击跳过去
                    // Unlike type 3, isBankPwdVerified is left untouched here. The bind list is
                    // refreshed right after the login starts.
                    LoginComponentParams params = WeituoLoginParamsUtil.buildLoginParams(context, 1,
                            loginAccount, externalCallback);
                    WeituoLoginComponentManager.getInstance().startLogin(params);
                    if (bindListListener != null) {
                        bindListListener.refreshBindListView();
                    }
                } else {

                    // Any type other than 2 or 3, such as the 0 used for an unbound 3054 reply,
                    // opens the login dialog in mode 2.
                    WeituoLoginComponentManager.getInstance().openLogin(context, 2, loginAccount, false);
                }
            }
        });
        hxi.setCancelable(false);
        hxi.show();

    }

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_FIRST = 1;

    public static final int MODE_REFRESH = 2;

    public static final int MODE_MODIFY_PWD = 3;
}
