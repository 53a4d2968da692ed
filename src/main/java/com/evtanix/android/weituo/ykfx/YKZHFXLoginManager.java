/*
 * Routes an account login for profit and loss analysis to one of several paths.
 * handleLoginZHFXAccount checks its inputs, then the remembered account, then the binding record
 * and the protect password, and then either returns at once, opens a login page, shows the
 * protect-password dialog, or logs in with the binding info. A binding-info login reports back
 * through handleLoginReceiveData. That method may open the password-error page, show a retry
 * dialog, or tell the caller's HandleZHFXLoginCallBack that the login succeeded or failed. The
 * singleton instance and its account field are state shared by every caller.
 */
package com.evtanix.android.weituo.ykfx;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.BindPwdInputListener;
import unnamed.Logger;
import unnamed.WeituoYYBInfo;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;
import unnamed.WeituoLoginManager.WeituoLoginStateListener;
import unnamed.StuffBaseStruct;
import unnamed.AccountUtil2;

/**
 * 盈亏分析登录管理
 */
public class YKZHFXLoginManager {
    public static final String LOG_TAG = "YKZHFXLoginManager ";
    /**
     * Type codes passed through to gotoZHFXLoginPage. TYPE_TRADE_LOGIN, TYPE_FUND_LOGIN and
     * TYPE_BIND_KEY all open frame 2933. TYPE_PASSWORD_ERROR opens frame 12940 with a tip, and any
     * other value, such as TYPE_DEFAULT (-1), opens the account detail instead.
     */
    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_TRADE_LOGIN = 1;
    public static final int TYPE_FUND_LOGIN = 2;
    public static final int TYPE_PASSWORD_ERROR = 3;
    public static final int TYPE_BIND_KEY = 4;
    /**
     * Created on the first getInstance call and reused after that; the field is public, so it can
     * also be assigned directly.
     */
    public static YKZHFXLoginManager instance;
    /**
     * The account treated as already logged in; handleLoginZHFXAccount uses it to skip every login
     * step when the requested account matches.
     */
    public WeituoAccount2 account;
    /***盈亏分析跳页登录回调******/
    public interface HandleZHFXLoginCallBack extends WeituoLoginStateListener{
        //如果此方法被调用，登录不需要继续执行
        void loginCancel();
        //需要重新更新下
        void hasLogin();
    }

    public static YKZHFXLoginManager getInstance() {
        if (instance == null) {
            instance = new YKZHFXLoginManager();
        }
        return instance;
    }

    /**
     *
     * @param weituoAccount 需要处理的账户
     * @param YYBId 账户信息
     * @param type 账户类别
     * @param loginCallBack 处理的回调类
     */
    public boolean handleLoginZHFXAccount(Context context, WeituoAccount2 weituoAccount, String YYBId, int type, HandleZHFXLoginCallBack loginCallBack) {
        // Returns false only when YYBId is empty or the account or callback is null; otherwise it
        // returns true, or whatever loginAccountByBindKey returns. Most paths finish
        // asynchronously through the callback, so true means a path was started, not that the
        // login is done.
        Logger.log("ykfx_", "YKZHFXLoginManager HandleLoginZHFXAccount");
        //如果yybid为空，弹出输入账户的界面，或者用户主动取消掉 都可以认为是主动取消了操作
        if (TextUtils.isEmpty(YYBId) || loginCallBack == null || weituoAccount == null) {
            // With a null callback the method still returns false but has nothing to notify.
            if (loginCallBack != null) {
                loginCallBack.loginCancel();
            }
            return false;
        }
        //如果是需要登录的账户和登录的是同一个账户，且已经登录了
        if (account != null && account.isMe(weituoAccount)) {
            Logger.log("ykfx_", "YKZHFXLoginManager HandleLoginZHFXAccount has login");
            loginCallBack.hasLogin();
            return true;
        }
        //查询绑定信息中是否存在
        BindingWTInfo info = YKBindingAccountsManager.getInstance().findBindingInfo(YYBId, weituoAccount);
        if (info == null) {//没有存在
            // With no binding record for this YYBId and account, the caller's type decides which
            // login page opens.
            gotoZHFXLoginPage(type, weituoAccount, context, loginCallBack,null);
            return true;
        } else {//存在
            if (!YKBindingAccountsManager.getInstance().hasProtectPwd(YYBId)) {
                //如果没有设置口令，则需要弹出框 去输入正确的口令
                Logger.log("ykfx_", "YKZHFXLoginManager HandleLoginZHFXAccount show protect dialog");
                // The dialog's listener carries the flow on later, so true is returned right away.
                showBindPwdInput(type, context, weituoAccount, loginCallBack);
                return true;
            } else {
                //已经设置了口令信息
                return loginAccountByBindKey(weituoAccount,loginCallBack,type,context);
            }
        }
    }

    /**
     * 跳转到盈亏分析登录界面
     * @param type 账户类别
     * @param weituoAccount 需要处理的账户
     * @param loginCallBack 结果回调
     * @param tipString 如果需要提示信息，则拼接此tip
     */
    private boolean gotoZHFXLoginPage(int type, WeituoAccount2 weituoAccount, Context context, HandleZHFXLoginCallBack loginCallBack,String tipString) {
        // Always returns true. tipString is only read in the TYPE_PASSWORD_ERROR case; the other
        // cases ignore it.
        Logger.log("ykfx_", "YKZHFXLoginManager gotoZHFXLoginPage type=" + type);
        switch (type) {
            case TYPE_TRADE_LOGIN:
                SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.zhfxLoginCallBack = loginCallBack;
                gotoZCFenXiWeiTuoLogin(weituoAccount, 2933, loginParams, false);
                return true;
            case TYPE_FUND_LOGIN:
                loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.zhfxLoginCallBack = loginCallBack;
                gotoZCFenXiWeiTuoLogin(weituoAccount, 2933, loginParams, false);
                return true;
            case TYPE_PASSWORD_ERROR://密码错误
                loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.zhfxLoginCallBack = loginCallBack;
                loginParams.tipString = tipString;
                //收益分析账户密码错误登录页面
                loginParams.successAction = 2;
                gotoZCFenXiWeiTuoLogin(weituoAccount, 12940, loginParams, false);
                return true;
            case TYPE_BIND_KEY:
                loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.zhfxLoginCallBack = loginCallBack;
                gotoZCFenXiWeiTuoLogin(weituoAccount, 2933, loginParams, false);
                return true;
            default:
                Logger.log("ykfx_", "YKZHFXLoginManager gotoZHFXLoginPage gotoSimpleWeiTuoLogin");
                // Unlike the other cases, the callback is not handed on here, so this path gives
                // it no LoginParams to report through.
                AccountUtil2.openAccountDetail(weituoAccount, false, false);
        }
        return true;
    }

    private void gotoZCFenXiWeiTuoLogin(WeituoAccount2 weituoAccount, int frameId, SimpleWeituoLogin.LoginParams params, boolean isUI) {
        Logger.log("ykfx_", "YKZHFXLoginManager gotoZCFenXiWeiTuoLogin frameId=" + frameId);
        // When the account or its YYB info is missing, frame 2602 is opened with param 38 instead
        // of the requested frameId, and params, including the callback, is dropped.
        if (weituoAccount == null || weituoAccount.getWeituoYYBInfo() == null) {
            EQAction action = new EQGotoFrameAction(1, 2602);
            action.setParam(new EQGotoParam(38, null));
            MiddlewareProxy.executorAction(action);
        } else {
            EQGotoFrameAction message = new EQGotoFrameAction(0, frameId);
            // Callers here always pass params, but a null one is replaced so that the account can
            // still be attached.
            if (params == null) {
                params = new SimpleWeituoLogin.LoginParams();
            }
            // Overwrites any account already in params, so the target frame always gets the
            // account passed to this method.
            params.account = weituoAccount;
            message.setParam(new RuntimeParam(0, params));
            // Every caller in this class passes false for isUI.
            message.setRuningInUIThread(isUI);
            MiddlewareProxy.executorAction(message);
        }
    }

    /**
     * 弹出保护口令输入框
     */
    private boolean showBindPwdInput(final int type, final Context context, final WeituoAccount2 weituoAccount, final HandleZHFXLoginCallBack loginCallBack) {
        // The listener has three outcomes: a removed key falls back to the login page, closing
        // cancels, and a correct password is stored before the binding login is retried. The
        // boolean result is not used by the caller.
        YKBindingAccountsManager.getInstance().showProtectPwdDialog(context, new BindPwdInputListener() {
            @Override
            public void onRemoveBindPwdKey() {
                //口令被移除，跳转到登录页面
                gotoZHFXLoginPage(type, weituoAccount, context, loginCallBack,null);
            }

            @Override
            public void onCloseDialog(boolean isSend) {
                //这里不论怎样，只要点了关闭，就通知取消登录了
                loginCallBack.loginCancel();
            }

            @Override
            public void onInputRightPwd(String input) {
                // 存储设置的口令信息
                YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), input);
                loginAccountByBindKey(weituoAccount, loginCallBack, type, context);
            }
        });
        return false;
    }

    /**
     * 通过绑定的key 登录
     */
    public boolean loginAccountByBindKey(final WeituoAccount2 weituoAccount, final HandleZHFXLoginCallBack loginCallBack, final int type, final Context context) {
        // Returns false, without notifying the callback, when no binding record exists for
        // MiddlewareProxy.getUserId() and this account; otherwise it starts a login and returns
        // true.
        Logger.log("ykfx_", "YKZHFXLoginManager loginAccountByBindKey type=" + type);
        WeituoYYBInfo info = AccountUtil2.getWeituoYYBInfo(weituoAccount);
        BindingWTInfo weituoaccountBindingInfo = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(), weituoAccount);
        if (weituoaccountBindingInfo != null) {
            // The binding record is changed in place so that its wtId follows the account's
            // current YYB info, but only when that info has a non-empty wtid.
            if (info != null && !TextUtils.isEmpty(info.wtid)) {
                if (!TextUtils.equals(info.wtid, weituoaccountBindingInfo.wtId)) {
                    weituoaccountBindingInfo.wtId = info.wtid;
                }
            }
            // 按账户性质选择登录页面和登录方式
            int frameId = 4603;
            int loginMode = 8;
            if (weituoaccountBindingInfo.accountNatureType == 2) {
                frameId = 4605;
                loginMode = 9;
            } else if (weituoaccountBindingInfo.accountNatureType == 6) {
                frameId = 4606;
                loginMode = 9;
            }
            // Only handleReceiveData does any work. The success and failure methods are empty, so
            // the login outcome is known only from the data that is received.
            WeituoLoginStateListener loginStateListener = new WeituoLoginStateListener() {
                @Override
                public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo weituoLoginInfo) {
                    Logger.log("ykfx_", "YKZHFXLoginManager handleReceiveData type=" + type);
                    handleLoginReceiveData(stuff, weituoLoginInfo, type, weituoAccount, context, loginCallBack);
                }

                @Override
                public void onWeituoLoginSuccess(String arg0, String arg1, WeituoLoginInfo arg2) {
                }

                @Override
                public void onWeituoLoginFaild(String arg0, String arg1, WeituoLoginInfo arg2) {
                }
            };
            //如果状态为需要更改密码的时候
            if (weituoaccountBindingInfo != null && weituoaccountBindingInfo.isStatusChangePwd()) {
                SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
                loginParams.zhfxLoginCallBack = loginCallBack;
                loginParams.tipString =
                        HexinApplication.getHxApplication().getResources().getString(R.string.binding_login_changepwd);
                loginParams.successAction = 2;
                gotoZCFenXiWeiTuoLogin(weituoAccount, 12940, loginParams, false);
            } else {
                // The binding record, the bound device suid, the frame and the login mode chosen
                // above drive the login; replies come back to loginStateListener.
                WeituoLoginManager.getInstance().loginByBindingInfo(loginStateListener, weituoaccountBindingInfo, YKBindingAccountsManager.getBindingDeviceSuid(), frameId,
                        loginMode, 2, 0, 2);
            }
            return true;
        }
        return false;
    }

    /**
     * 处理登录的回调
     */
    private void handleLoginReceiveData(StuffBaseStruct stuff, WeituoLoginInfo weituoLoginInfo, int type, WeituoAccount2 weituoAccount, Context context, HandleZHFXLoginCallBack loginCallBack) {
        // Text id 3054 means a wrong password: the type becomes TYPE_PASSWORD_ERROR, and the
        // server text becomes the page's tip. Other text shows the retry dialog. A resource struct
        // of type 1 with a buffer counts as success, and anything else as failure.
        if (stuff instanceof StuffTextStruct) {
            StuffTextStruct stuffText = (StuffTextStruct) stuff;
            final int id = stuffText.getId();
            final String content = stuffText.getContent();
            if (id == 3054) {
                //密码错误
                Logger.log("ykfx_", "YKZHFXLoginManager handleLoginReceiveData 密码错误类型 type=" + type);
                gotoZHFXLoginPage(TYPE_PASSWORD_ERROR, weituoAccount, context, loginCallBack,content);
                return;
            }
            // showDialog is posted to the activity handler. If that handler is null, no dialog is
            // shown and this path does not notify the callback.
            if (MiddlewareProxy.getActivityHandler() != null) {
                MiddlewareProxy.getActivityHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(content, type, context, weituoAccount, loginCallBack);
                    }
                });
            }
            // Returning here keeps the failure callback below from firing while the dialog is
            // still waiting for a choice.
            return;
        } else if (stuff instanceof StuffResourceStruct) {
            StuffResourceStruct struct = (StuffResourceStruct) stuff;
            if (1 == struct.getType() && struct.getBuffer() != null) {
                loginCallBack.onWeituoLoginSuccess("", "", null);
                return;
            }
        }
        loginCallBack.onWeituoLoginFaild("", "", null);
    }

    /**
     * The dialog has cancel, trade-password and retry buttons. Cancel calls loginCancel, the
     * middle button opens the login page with the original type, and the ok button runs
     * loginAccountByBindKey again.
     */
    private void showDialog(String alert1, final int type, final Context context, final WeituoAccount2 weituoAccount, final HandleZHFXLoginCallBack loginCallBack) {
        Logger.log("ykfx_", "YKZHFXLoginManager showDialog type=" + type);
        String title = context.getResources().getString(R.string.logind_fail);
        String temp = context.getResources().getString(R.string.btn_retry_str);
        String pwd = context.getResources().getString(R.string.logind_jiaoyimima);
        HexinDialog dialog = DialogFactory.createMiddleButtonDialog(context, title, alert1,
                context.getResources().getString(R.string.button_cancel), pwd, temp);
        final Dialog tipDialog = dialog;
        Button btnCancel = (Button) tipDialog.findViewById(R.id.cancel_btn);
        // With the dialog not cancelable, the user must press one of the buttons, so one of the
        // three paths always runs.
        tipDialog.setCancelable(false);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    //取消登录了
                    loginCallBack.loginCancel();
                }
            });
        }
        Button b = (Button) tipDialog.findViewById(R.id.middle_btn);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    gotoZHFXLoginPage(type, weituoAccount, context, loginCallBack,null);
                }
            });
        }
        Button btnOk = (Button) tipDialog.findViewById(R.id.ok_btn);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                    //使用绑定信息重新登录
                    loginAccountByBindKey(weituoAccount, loginCallBack, type, context);
                }
            });
        }
        dialog.show();
    }
    /**
     * Sets the account that handleLoginZHFXAccount compares against with isMe before it starts any
     * login.
     */
    public void setAccount(WeituoAccount2 account) {
        this.account = account;
    }
    public WeituoAccount2 getAccount() {
        return account;
    }
}
