/*
 * Login page for adding another account: it hides the title and the bottom bar, and after login it
 * requests the risk check, clears the Ggqq login state and jumps to the first page. Back from the
 * title bar or the hardware key resets the global action state, then goes back or re-logs into the
 * last account through the shared weituoLoginStatusCallBack, which goes back one page on success
 * or failure. onBackground and onForeground swap the back and key listeners, and
 * isBackToForeground makes the first request() after a return from the background a no-op.
 * updateAccountText fills the account fields from the last switched account and branch.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;
import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.WeituoLoginInfo;
import unnamed.TitleStruct;
import unnamed.WeituoAccount;
import unnamed.StuffBaseStruct;
import unnamed.KeyBackHandler;

public class WeituoLoginForAdd extends WeituoLogin implements TitleBar.BackActionListener, KeyBackHandler.OnKeyBackListener {
    /**
     * Set in onBackground and cleared by the next request(), which it causes to skip
     * super.request() once.
     */
    public boolean isBackToForeground = false;
    public boolean isBackClicked = false;

    /**
     * Shared by both back paths. Both outcomes go back one page on the view's thread; a failure
     * also shows a toast first, and handleReceiveData is ignored.
     */
    public WeituoLoginManager.WeituoLoginStateListener weituoLoginStatusCallBack = new WeituoLoginManager.WeituoLoginStateListener() {
        @Override
        public void handleReceiveData(StuffBaseStruct stuffbasestruct, WeituoLoginInfo weituologininfo) {
        }

        @Override
        public void onWeituoLoginFaild(String s, String s1, WeituoLoginInfo weituologininfo) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Toast.makeText(WeituoLoginForAdd.this.getContext(), "登录信息异常，请重新登录。", 1).show();
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            });
        }

        @Override
        public void onWeituoLoginSuccess(String s, String s1, WeituoLoginInfo weituologininfo) {
            post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    MiddlewareProxy.executorAction(new EQBackAction(1));
                }
            });
        }
    };

    public WeituoLoginForAdd(Context paramContext) {
        super(paramContext);
    }

    public WeituoLoginForAdd(Context paramContext, AttributeSet paramAttribute) {
        super(paramContext, paramAttribute);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void gotoWeituoFirstPage() {
        HexinUtils.reqRisk();
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGgqqLoginState(false);
        }
        int targetPage;
        // Unlike the change-account page, the target is always the first page, with no param.
        targetPage = FrameIdProvider.getFirstPageId();
        EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, targetPage);
        gotoAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoAction);
    }

    @Override
    public boolean onBackAction() {
        if (isBackClicked) {
            return true;
        }
        isBackClicked = true;
        // Global action state is reset before leaving, on both the back and re-login paths.
        GlobalActionUtil.getInstance().reset();
        if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        } else {
            // Only the first press gets here; isBackClicked stays true, so later presses return
            // true and do nothing.
            MiddlewareProxy.reLoginAccount(weituoLoginStatusCallBack, true);
        }
        return true;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
        // The KeyBackHandler listener is reset so back keys stop reaching this page while it is
        // hidden; onForeground registers it again.
        KeyBackHandler.getInstance().reset();
        isBackToForeground = true;
    }

    @Override
    public void onForeground() {
        // Rebuilds the view state on every return to the foreground without calling
        // super.onForeground(); isNotQueriedYyb is set back to true here.
        isNotQueriedYyb = true;
        setCurrentInfoToView();
        clearAllFocus();
        // Phone verification starts only when the number is unverified and type equals 10000.
        if (!phoneNumManager.getVerified() && type == 10000) {
            gotoVerifyPhoneNum();
        }
        getNewAuthentiCode();
        initTheme();
        if (mJumpAppView != null) {
            mJumpAppView.onForeground();
        }
        mSwitchBtnAccount.setChecked(true);
        // The open keyboard is hidden before initSoftKeyboard() sets it up again.
        if (this.mSoftKeyboard != null) {
            this.mSoftKeyboard.hideKeyboard();
        }
        initSoftKeyboard();
        RuntimeDataManager runtime = MiddlewareProxy.getmRuntimeDataManager();
        // When already logged in, setIswtReload(true) is set.
        if (runtime != null && runtime.isLoginState()) {
            runtime.setIswtReload(true);
        }
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
        KeyBackHandler.getInstance().setKeyListener(this);
    }

    //按钮监听
    @Override
    public boolean onKeyDownBack(int keyCode, KeyEvent event) {
        // Unlike onBackAction there is no isBackClicked guard, and after starting a re-login it
        // returns false, so the back event is not consumed on that path.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        GlobalActionUtil.getInstance().reset();
        if (WeituoAccountManager.getInstance().getLastLoginHSAccount() == null) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return true;
        } else {
            MiddlewareProxy.reLoginAccount(weituoLoginStatusCallBack, true);
            return false;
        }
    }

    @Override
    public void request() {
        if (isBackToForeground) {
            isBackToForeground = false;
            return;
        }
        super.request();
    }

    @Override
    public void updateAccountText() {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // Defaults to the account groups of the current branch index; the branch loop below may
        // replace it.
        SparseArray<ArrayList<WeituoAccount>> sparseArray = WeituoUserInfoManager.getInstance(getContext()).getYybList().get(getYybIndex());
        String account = manager.getLastSwitchAccountName();
        String yyb = manager.getLastSwitchYybName();
        if (yyb != null && this.mStrsYYB != null) {
            // The loop scans every entry, so if the last switched branch name appears more than
            // once, the last match decides.
            for (int i = 0; i < this.mStrsYYB.length; i++) {
                if (yyb.equals(this.mStrsYYB[i])) {
                    // A branch that isMatchYyb rejects, at a different index, is switched to with
                    // updataYybAndZhlxInfo(i, 0, false), and the account fill is skipped.
                    if (!isMatchYyb(yyb)) {
                        if (i != getYybIndex()) {
                            updataYybAndZhlxInfo(i, 0, false);
                            return;
                        }
                    } else {
                        sparseArray = WeituoUserInfoManager.getInstance(getContext()).getYybList().get(i);
                    }
                }
            }
        }
        // The search looks through each group of the sparse array and stops at the first account
        // whose accountName equals the last switched name.
        if (account != null && sparseArray != null) {
            WeituoAccount la = null;
            for (int j = 0; j < sparseArray.size(); j++) {
                Iterator<WeituoAccount> it = sparseArray.get(j).iterator();
                while (it.hasNext()) {
                    WeituoAccount temp = it.next();
                    if (account.equals(temp.accountName)) {
                        la = temp;
                        break;
                    }
                }
                if (la != null) {
                    break;
                }
            }
            // With no stored account, or one from a non-matching branch, only the raw name is
            // shown: both passwords are cleared, saving the account is on and saving the
            // communication password is off.
            if (la == null || !isMatchYyb(la.yybName)) {
                mEditAccount.setText(account);
                mEditTradePassword.setText("");
                mEditComPassword.setText("");
                mSwitchBtnAccount.setChecked(true);
                mSwitchBtnComPassword.setChecked(false);
                return;
            }
            // Account type is synced only when a type list exists and the selected index differs
            // from the stored one; an empty list is cleared to null, together with its label.
            if (!(this.mStrsAccountType == null || this.mSelectedAccountIndex == la.accountTypeIndex)) {
                if (this.mStrsAccountType.length == 0) {
                    this.mStrsAccountType = null;
                    mTextZHLX.setText("");
                } else {
                    // The stored index is clamped to the list, for example accountTypeIndex 3 with
                    // 2 types gives min(3, 1) = 1.
                    this.mSelectedAccountIndex = Math.min(la.accountTypeIndex, this.mStrsAccountType.length - 1);
                    weituoInfoManager.setCurrentIndex(this.mSelectedAccountIndex);
                    WeituoUserInfoManager.getInstance(getContext()).setZiJinIndex(this.mSelectedAccountIndex);
                    mTextZHLX.setText(this.mStrsAccountType[this.mSelectedAccountIndex]);
                    // Each branch entry in weituoInfoManager gets the selected account type
                    // string.
                    Iterator<WeituoYYBInfo> it2 = weituoInfoManager.getYybList().iterator();
                    while (it2.hasNext()) {
                        it2.next().accountType = this.mStrsAccountType[this.mSelectedAccountIndex];
                    }
                }
            }
            // The displayed account, the stored communication password and both save switches come
            // from the matched stored account.
            mEditAccount.setText(la.displayAccount);
            mSwitchBtnAccount.setChecked(la.saveAccount);
            mEditComPassword.setText(la.comPassword);
            mSwitchBtnComPassword.setChecked(la.saveComPassword);
        }
    }

}
