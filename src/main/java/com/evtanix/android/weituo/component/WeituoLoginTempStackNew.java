/*
 * Login screen that chooses the post-login destination from runtime extras: goback, directJump and
 * risk_show. gotoWeituoFirstPage reads the resulting flags to run a stored action, back out, or
 * request a global risk check. While in the foreground it handles both title-bar and hardware back
 * presses, and it releases them in the background. Leaving without a known account also reports a
 * failure to mWeituoLoginStatusCallBack before backing out.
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

import unnamed.KeyBackHandler;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;

/**
 * <p/>
 * 登录界面，登录成功后按参数返回或直接跳转
 */
public class WeituoLoginTempStackNew extends WeituoLogin implements TitleBar.OnBackActionListener, KeyBackHandler.OnKeyBackListener {
    /**
     * 登陆成功 是否返回
     */
    public static final String LOGIN_SUCCESS_GOBACK = "goback";

    /**
     * 登陆成功 是否登陆成功后直接去往登陆跳转页
     */
    public static final String LOGIN_SUCCESS_JUMP = "directJump";


    /**
     * Defaults to true, so success backs out unless a Boolean goback extra says otherwise.
     */
    public boolean mGoBack = true;

    /**
     * Only meaningful together with a non-null mGotoAction.
     */
    public boolean mJump;

    public WeituoLoginTempStackNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoLoginTempStackNew(Context context) {
        super(context);
    }


    @Override
    public void gotoWeituoFirstPage() {

        // A true result from setLoginState ends the method before the risk check and navigation.
        if (setLoginState())
            return;

        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // The risk check also needs isNoRiskTest, which defaults to false and is set only by a
        // Boolean risk_show extra. Without that extra, a setting of 10000 alone does not trigger
        // it.
        if (functionManager != null && isNoRiskTest && functionManager.getInt("is_query_user_risk_info", 0) == 10000) {

            RiskManager.getInstance().requestGlobalCheck();
        }

        // Posted to the UI thread. An intercepted action wins, then any pending action, then the
        // directJump action, then a back action. With both flags false, nothing navigates.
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
     * Mirrors onForeground by removing both back listeners.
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
        // Any key other than KEYCODE_BACK returns false so other handlers can take it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackAction();
        }
        return false;
    }

    @Override
    public boolean onBackAction() {
        // Clearing global state and cancelling the login first keeps a late login result from
        // navigating after the user leaves.
        GlobalActionUtil.getInstance().reset();
        WeituoLoginManager.getInstance().cancelLogin();

        // No previous HS account means there is nothing to re-login, so the cached trade stock is
        // cleared and the screen leaves directly.
        if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager.getTransStock() != null) {
                // 清空查询的股票数据
                runtimeDataManager.setTransStock(null);
            }
            // The callback receives all-null arguments, so its failure handler must accept nulls
            // for user name, password and login info.
            if (mWeituoLoginStatusCallBack != null) {
                mWeituoLoginStatusCallBack.onWeituoLoginFaild(null, null, null);
            }
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return true;
        }
        // Re-logs the last account. A failure toasts and keeps this screen, received data backs
        // out, and success itself does nothing. post moves both actions to this view's UI thread.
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
        // Reports the back event as handled even while the re-login is still pending.
        return true;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // Each extra is applied only when it is a Boolean; otherwise the previous value stays.
        if (data != null) {
            Object obj = data.getExtraValue(LOGIN_SUCCESS_GOBACK);
            if (obj instanceof Boolean) {
                mGoBack = (Boolean) obj;

            }
            Object jumpObj = data.getExtraValue(LOGIN_SUCCESS_JUMP);
            if (jumpObj instanceof Boolean) {
                mJump = (Boolean) jumpObj;

            }

            Object riskObj = data.getExtraValue("risk_show");//标记是否是风险测评跳转
            if (riskObj instanceof Boolean) {
                isNoRiskTest = (Boolean) riskObj;
            }
        }
    }

    /**
     * Read by gotoWeituoFirstPage as the gate for the risk query.
     */
    public boolean isNoRiskTest = false;//默认不查询风险测评信息
}
