/*
 * Login screen that decides where to go once login succeeds. parseRuntimeParam reads the goback
 * and directJump extras into mGoBack and mJump. gotoWeituoFirstPage later uses them to either run
 * the stored mGotoAction or issue a back action. While in the foreground it is both the title-bar
 * back listener and the hardware back-key listener, and it drops both on going to the background,
 * so back presses reach onBackAction only while the screen is visible.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.RiskManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppModeChecker;
import unnamed.KeyBackHandler;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * <p/>
 * 登录界面，登录成功后按参数返回或直接跳转
 */
public class WeituoLoginTempStack extends WeituoLogin implements TitleBar.OnBackActionListener, KeyBackHandler.OnKeyBackListener {
    /**
     * 登陆成功 是否返回
     */
    public static final String LOGIN_SUCCESS_GOBACK = "goback";

    /**
     * 登陆成功 是否登陆成功后直接去往登陆跳转页
     */
    public static final String LOGIN_SUCCESS_JUMP = "directJump";

    /**
     * Defaults to true, so without a goback extra a successful login backs out of this screen.
     */
    public boolean mGoBack = true;

    /**
     * Defaults to false; success jumps to mGotoAction only when this is set and that action is
     * non-null.
     */
    public boolean mJump;

    public WeituoLoginTempStack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginTempStack(Context context) {
        super(context);
    }

    /**
     * Sets the flag only when AppModeChecker reports enabled; a null struct from the parent is
     * returned unchanged.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = super.getTitleStruct();
        if (null != titleStruct) {
            if (AppModeChecker.isEnabled()) {
                titleStruct.setFlag(true);
            }
        }
        return titleStruct;
    }

    @Override
    public void gotoWeituoFirstPage() {

        // When setLoginState returns true, the method ends before any risk check or navigation.
        if (setLoginState())
            return;

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The global risk check runs only when a function manager exists and its
        // is_query_user_risk_info value equals 10000. A missing value reads as 0 and skips the
        // check.
        if (functionManager != null && functionManager.getInt("is_query_user_risk_info", 0) == 10000) {

            RiskManager.getInstance().requestGlobalCheck();
        }

        // The navigation choice runs on the UI thread in priority order. An intercepted global
        // action goes to the entry frame. Next, a pending action claimed by shouldHandlePending
        // wins. Only then does mJump with a stored action apply, and after that mGoBack. With both
        // flags false, nothing navigates.
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (GlobalActionUtil.getInstance().isIntercepted()) {
                    GlobalActionUtil.getInstance().gotoEntryFrame();
                } else if (!GlobalActionUtil.getInstance().shouldHandlePending(getContext())) {
                    if (mGotoAction != null && mJump) {// 如果用户之前已设置过直接跳转
                        // 并且用户执行了登录操作，应该返回到用户之前的界面
                        mGotoAction.setRuningInUIThread(false);
                        MiddlewareProxy.executorAction(mGotoAction);

                    } else if (mGoBack) { //需要做goback操作

                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                }
            }
        });
    }


    /**
     * Unhooks both back listeners before the parent's background handling, mirroring onForeground.
     */
    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().removeOnBackActionListener();
        }
        KeyBackHandler.getInstance().reset();
        super.onBackground();
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setOnBackActionListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);
        super.onForeground();
    }

    /*------------手机后退键------------*/
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        // Only KEYCODE_BACK is consumed; other keys return false so they propagate.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackAction();
        }
        return false;

    }

    @Override
    public boolean onBackAction() {
        // Global action state and any in-progress login are cleared first, so neither resumes
        // after the user leaves.
        GlobalActionUtil.getInstance().reset();
        WeituoLoginManager.getInstance().cancelLogin();
        // With no previous HS account there is nothing to restore: the cached trade stock is
        // dropped and the screen backs out at once.
        if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager.getTransStock() != null) {
                // 清空查询的股票数据
                runtimeDataManager.setTransStock(null);
            }
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return true;
        }
        // Otherwise the last account is logged in again. Failure shows a toast and stays on this
        // screen, while received data backs out. The success callback does nothing. post runs both
        // UI actions on this view's UI thread.
        MiddlewareProxy.reLoginAccount(new WeituoLoginManager.WeituoLoginStateListener() {

            @Override
            public void onWeituoLoginSuccess(String userName, String password, WeituoLoginInfo loginInfo) {


            }

            @Override
            public void onWeituoLoginFaild(String userName, String password, WeituoLoginInfo loginInfo) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "登录信息异常，请重新登录。", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void handleReceiveData(StuffBaseStruct arg0, WeituoLoginInfo loginInfo) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        MiddlewareProxy.executorAction(new EQBackAction(1));
                    }
                });
            }
        });
        // Returns true in both branches, so the back event counts as handled even before the
        // re-login finishes.
        return true;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // Missing or non-Boolean extras keep the current values; for example, goback given as the
        // string "false" leaves mGoBack true.
        if (data != null) {
            Object obj = data.getExtraValue(LOGIN_SUCCESS_GOBACK);
            if (obj instanceof Boolean) {
                mGoBack = (Boolean) obj;

            }
            Object jumpObj = data.getExtraValue(LOGIN_SUCCESS_JUMP);
            if (jumpObj instanceof Boolean) {
                mJump = (Boolean) jumpObj;

            }
        }
    }

}
