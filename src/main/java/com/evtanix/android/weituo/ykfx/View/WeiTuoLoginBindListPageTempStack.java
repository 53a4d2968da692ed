/*
 * A temporary-stack version of the bound-account list page that reports login results to a
 * listener supplied by the caller. parseRuntimeParam takes that listener. When none is supplied,
 * parseRuntimeParam or onForeground falls back to selfWeituoLoginStateListener, which on success
 * runs any pending global action or goes back one frame. onForeground registers the page with the
 * title bar and the key-back handler. onBackground removes both and drops the listener, so each
 * visit needs the listener passed again. Back presses report failure and clear login state, and
 * the login dialogs opened here get the same listener.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.logincomponent.WeituoLoginComponentManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.AccountRZRQStepOne;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.KeyBackHandler;
import unnamed.LoginComponentParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoLoginManager.WeituoLoginStateListener;

/**
 * 绑定账号列表页（临时栈）
 */
public class WeiTuoLoginBindListPageTempStack extends WeiTuoLoginBindListPage implements TitleBar.TitleBarListener, KeyBackHandler.OnKeyBackListener {

    /**
     * The caller's listener, or selfWeituoLoginStateListener as fallback; set to null again in
     * onBackground.
     */
    public WeituoLoginStateListener mWeituoLoginStatusCallBack;

    /**
     * Chooses which account kind onForeground checks: AccountRZRQStepOne when true, AccountHS when
     * false. Nothing in this class sets it.
     */
    public boolean rzrqPage;

    public WeituoLoginStateListener selfWeituoLoginStateListener = new WeituoLoginStateListener() {
        @Override
        public void onWeituoLoginSuccess(String paramString1, String paramString2, WeituoLoginInfo paramBundle) {
            // A success that HexinUtils reports as a double click is dropped.
            if (HexinUtils.isDoubleClick()) {
                return;
            }
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread. A non-idle GlobalActionUtil executes its pending
                    // action. When idle, the page steps back one frame only if shouldHandlePending
                    // returns false.
                    if (!GlobalActionUtil.getInstance().isIdle()) {
                        GlobalActionUtil.getInstance().executePending(getContext());
                    } else {
                        if (!GlobalActionUtil.getInstance().shouldHandlePending(getContext())) {
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                    }
                }
            });
        }

        @Override
        public void handleReceiveData(StuffBaseStruct paramStuffBaseStruct, WeituoLoginInfo paramBundle) {
        }

        @Override
        public void onWeituoLoginFaild(String paramString1, String paramString2, WeituoLoginInfo paramBundle) {
        }
    };

    public WeiTuoLoginBindListPageTempStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoLoginBindListPageTempStack(Context context) {
        super(context);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void gotoNoAccountPage() {
        EQAction action = new EQGotoFrameAction(1, 12604);
        // 外部传入的登录回调随跳转一起传递
        if (mWeituoLoginStatusCallBack != null && mWeituoLoginStatusCallBack != selfWeituoLoginStateListener) {
            // The page's own listener is never forwarded, because it acts on this page instance;
            // only an outside listener travels with the jump.
            action.setParam(new RuntimeParam(0, mWeituoLoginStatusCallBack));
        }
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void handleLoginSuccess(String str1, String str2, WeituoLoginInfo loginInfo) {
        // Forwarded as is, without the double-click filter that the self listener applies.
        if (mWeituoLoginStatusCallBack != null) {
            mWeituoLoginStatusCallBack.onWeituoLoginSuccess(str1, str2, loginInfo);
        }
    }

    @Override
    public boolean onBackAction() {
        // Pending global actions are discarded first, then the listener is told of failure with
        // all-null arguments, then the shared login state is cleared.
        GlobalActionUtil.getInstance().reset();
        if (mWeituoLoginStatusCallBack != null) {
            mWeituoLoginStatusCallBack.onWeituoLoginFaild(null, null, null);
        }
        WeituoLoginManager.getInstance().clearLoginState();
        return false;
    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            TitleBar titleBar = MiddlewareProxy.getTitleBar();
            // Undoes the title bar registration made in onForeground.
            titleBar.clearBackListener();
        }
        KeyBackHandler.getInstance().reset();
        super.onBackground();
        // Cleared after super.onBackground; the next visit falls back to the self listener unless
        // parseRuntimeParam supplies another.
        mWeituoLoginStatusCallBack = null;
    }

    @Override
    public void onClick(View view) {
        // Only the add-account button is handled; other clicks are ignored.
        if (mAddAccountBtn == view) {
            gotoNoAccountPage();
        }
    }

    @Override
    public void onForeground() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        // 已登录与本页对应类型的账号时直接返回
        boolean checkIsFingerOpen = account != null
                && ((rzrqPage && account instanceof AccountRZRQStepOne && !GlobalActionUtil.getInstance().isIdle())
                || (!rzrqPage && account instanceof AccountHS && !GlobalActionUtil.getInstance().isIdle()));
        if (checkIsFingerOpen) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return;
        }
        if (MiddlewareProxy.getTitleBar() != null) {
            TitleBar titleBar = MiddlewareProxy.getTitleBar();
            titleBar.setBackListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);
        // A listener set earlier by parseRuntimeParam is kept; only a missing one is replaced.
        if (mWeituoLoginStatusCallBack == null) {
            mWeituoLoginStatusCallBack = selfWeituoLoginStateListener;
        }
        super.onForeground();
    }

    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent paramKeyEvent) {
        // 4 is Android's back key code; other keys are ignored, and the method always returns
        // false.
        if (keyCode == 4) {
            onBackAction();
        }
        return false;
    }

    @Override
    public void onLoginSuccess(StuffBaseStruct paramStuffBaseStruct, boolean showExisted) {
        WeituoAccount2 loginAccoount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // Fires only when the last login account reports a successful binding login, and passes
        // all-null arguments.
        if (mWeituoLoginStatusCallBack != null && loginAccoount != null && loginAccoount.isBindingLoginSucc()) {
            mWeituoLoginStatusCallBack.onWeituoLoginSuccess(null, null, null);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // Returning here on null data skips the fallback, so the listener can stay null until
        // onForeground fills it.
        if (data == null) {
            return;
        }
        if(data.getValue() instanceof WeituoLoginStateListener){
            mWeituoLoginStatusCallBack = (WeituoLoginStateListener) data.getValue();
        }
        if(mWeituoLoginStatusCallBack == null){
            mWeituoLoginStatusCallBack = selfWeituoLoginStateListener;
        }
    }

    @Override
    public void showWeituoLoginComponentDialog(WeituoAccount2 account) {
        // The dialog gets whichever listener is current, so its results follow the same routing as
        // this page.
        LoginComponentParams loginComponentParams = new LoginComponentParams.Builder().build(getContext(),account,mWeituoLoginStatusCallBack);
        WeituoLoginComponentManager.getInstance().startLogin(loginComponentParams);
    }

    @Override
    public void showWeituoLoginComponentDialog(int bindingType, WeituoAccount2 account) {
        LoginComponentParams loginComponentParams = new LoginComponentParams.Builder().build(getContext(),bindingType,account,mWeituoLoginStatusCallBack);
        WeituoLoginComponentManager.getInstance().startLogin(loginComponentParams);
    }
}
