/*
 * Drives a trading-login page that differs from its parent WeituoLogin in how it leaves the page:
 * it forces the title bar back button visible and registers itself as the title bar back listener
 * while in the foreground. After login, gotoWeituoFirstPage runs optional reminder or risk checks,
 * then navigates by the stored goto action or by a frame action. A back press either goes straight
 * back when no last account exists, or re-logs that account in and goes back on received data. The
 * hardware back key feeds the same onBackAction unless configuration blocks it.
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
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.WeituoLoginManager;
import unnamed.AccountUtil;
import unnamed.ClientMode;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StuffBaseStruct;

public class WeituoLoginChange extends WeituoLogin implements TitleBar.OnBackActionListener, PageCanBackListener {
    /**
     * Assigned only in gotoWeituoFirstPage when is_ipo_remind_when_login equals 10000; otherwise
     * it stays null.
     */
    public IPOremindManager mIPOremindManager;
    /**
     * Set on the first back press and cleared only when a re-login fails, so later presses on this
     * page instance are swallowed while a back or re-login is in progress.
     */
    public boolean isBackClicked = false;

    public WeituoLoginChange(Context paramContext) {
        this(paramContext, (AttributeSet) null);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct mTitleStrust = super.getTitleStruct();
        // The parent may supply no title struct, in which case null is returned unchanged.
        if (mTitleStrust != null) {
            mTitleStrust.setBackVisible(true);
        }
        return mTitleStrust;
    }

    @Override
    public void gotoWeituoFirstPage() {
        // When setLoginState returns true, no reminder, check or navigation happens.
        if (setLoginState()) {
            return;
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            int is_ipo_remind_when_login = functionManager.getInt("is_ipo_remind_when_login", 0);
            // The IPO reminder and the risk check are exclusive: the risk check runs only when the
            // reminder flag is not 10000, and a missing key reads as 0.
            if (is_ipo_remind_when_login == 10000) {
                mIPOremindManager = new IPOremindManager();
                mIPOremindManager.startRemind(false, this);
            } else {
                int is_query_user_risk_info = functionManager.getInt("is_query_user_risk_info", 0);
                if (is_query_user_risk_info == 10000) {
                    RiskManager.getInstance().requestGlobalCheck();
                }
            }
        }
        // The direct path runs the stored action and returns, skipping the client reset and frame
        // action below.
        if (AccountUtil.isDirectGotoSupported() && mGotoAction != null) {
            mGotoAction.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(mGotoAction);
            return;
        }
        RuntimeParam mParam = null;
        // A nonzero directGotoFrameId wins over mGotoAction; with neither, the frame action runs
        // without a parameter.
        if (directGotoFrameId != 0) {
            mParam = new RuntimeParam(5, Integer.valueOf(directGotoFrameId));
        } else if (mGotoAction != null) {
            mParam = new RuntimeParam(53, mGotoAction);
        }
        MiddlewareProxy.getmRuntimeDataManager().getBindLoginAccountNetworkClient().resetClient();
        ClientMode.refresh();
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        if (functionManager != null) {
            int login_change_go_firstpage = functionManager.getInt("login_change_go_firstpage", 0);
            // With this flag at 10000 the default frame 2602 is replaced by the first page id.
            if (login_change_go_firstpage == 10000) {
                action.setGotoFrameId(FrameIdProvider.getFirstPageId());
            }
        }
        if (mParam != null) {
            action.setParam(mParam);
        }
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public boolean onBackAction() {
        // A repeated press is still reported as handled, so nothing else acts on it.
        if (isBackClicked) {
            return true;
        }
        isBackClicked = true;
        // Without a last account there is nothing to re-login, so any transfer stock is cleared
        // and the page goes back at once.
        if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
            RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
            if (runtime.getTransStock() != null) {
                runtime.setTransStock(null);
            }
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else {
            MiddlewareProxy.reLoginAccount(new WeituoLoginManager.WeituoLoginStateListener() {
                @Override
                public void handleReceiveData(StuffBaseStruct stuffbasestruct, WeituoLoginInfo weituologininfo) {
                    // Going back waits for data from the re-login rather than for the success
                    // callback, which does nothing.
                    post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            MiddlewareProxy.executorAction(new EQBackAction(1));
                        }
                    });
                }

                @Override
                public void onWeituoLoginFaild(String s, String s1, WeituoLoginInfo weituologininfo) {
                    post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            // Clearing the flag lets the user press back again to retry.
                            isBackClicked = false;
                            Toast.makeText(WeituoLoginChange.this.getContext(), "登录信息异常，请重新登录。", 1).show();
                        }
                    });
                }

                @Override
                public void onWeituoLoginSuccess(String s, String s1, WeituoLoginInfo weituologininfo) {
                }
            });
        }
        return true;
    }

    public WeituoLoginChange(Context paramContext, AttributeSet paramAttribute) {
        super(paramContext, paramAttribute);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Registration is paired with onForeground so title bar back presses reach this page only
        // while it is shown.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Keys other than back are returned as unhandled.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            return onBackAction();
        }
        int forbiddenLoginBackKey = functionManager.getInt("weituo_login_forbidden_back_key", 0);
        // At 10000 the hardware back key is swallowed, though the title bar back button still
        // reaches onBackAction.
        if (forbiddenLoginBackKey == 10000) {
            return true;
        }
        return onBackAction();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParameter) {
        super.parseRuntimeParam(paramRuntimeParameter);
    }
}
