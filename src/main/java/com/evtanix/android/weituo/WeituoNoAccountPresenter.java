/*
 * Connects an account-less trade page to its model and to account events. The model reports
 * results by integer id through onDataHandleReceive, and these become messages on the page's
 * Handler using the WHAT_ codes below. While the page is in the foreground, the presenter is
 * attached to WeituoAccountManager as an account listener, and onBackground detaches it. When the
 * account list arrives, the model processes user account info, or, the first time no HS accounts
 * exist, requestUdataYYBInfoByLocalFileState is called. onRemove destroys the model's network
 * client and drops the model, after which every model step is skipped by its null check.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.weituo.model.WeituoNoAccountModel;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoAccountListener;
import unnamed.AppLifecycleListener2;
import unnamed.DataReceiveListener2;

public class WeituoNoAccountPresenter implements AppLifecycleListener2, DataReceiveListener2, WeituoAccountListener {
    /**
     * Message what codes sent to mHandler; the page's handler decides what each one does.
     */
    public static final int WHAT_SHOW_BIND_PHONENUMBER_DIALOG = 1;
    public static final int WHAT_SHOW_BINDING_PHONENUMBER_DIALOG = 2;
    public static final int WHAT_SHOW_MSG_DIALOG = 3;
    public static final int WHAT_GOTO_FRAME_PAGE = 4;

    public Context mContext;
    /**
     * Static, so shared by all presenters: counts account-list arrivals since the last background
     * or removal.
     */
    public static int mSwitcher = 0;
    public Handler mHandler;
    public WeituoNoAccountModel mModel;

    public WeituoNoAccountPresenter(Context context, Handler handler){
        this.mContext = context;
        this.mHandler = handler;
        this.mModel = new WeituoNoAccountModel();
        mModel.setOnDataHandleListener(this);
    }

    @Override
    public void onWeituoAccountListChange() {

    }

    @Override
    public void onWeituoAccountListArrive(boolean b) {
        // With no HS accounts, only the first arrival (counter 1) triggers the request; a second
        // arrival makes the counter 2 and is skipped.
        mSwitcher++;
        if (WeituoAccountManager.getInstance().getHSAccounts().size() > 0) {
            if (mModel != null && mModel.isMobileNumberOk()) {
                mModel.handleUserAccountInfo();
            }
        } else {
            if (mSwitcher == 1 && mModel != null && mModel.isMobileNumberOk()) {
                WeituoAccountManager.getInstance().requestUdataYYBInfoByLocalFileState();
            }
        }
    }

    @Override
    public void onWeituoAccountInfoChange(WeituoAccount2 weituoAccount) {

    }

    @Override
    public void onDataHandleReceive(int id, Object data) {
        switch (id) {
            case 161:
                // The handler is optional, but local account data is cleared even when no handler
                // is set.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WHAT_SHOW_BIND_PHONENUMBER_DIALOG);

                }
                WeituoAccountManager.getInstance().clearCurrentThsUserAllWeituoData(true);
                break;
            case 162:
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(WHAT_SHOW_BINDING_PHONENUMBER_DIALOG);
                }
                break;
            case 165:
                if (mHandler != null) {
                    // arg1 carries the target frame id for the page handler to open.
                    Message msg = mHandler.obtainMessage(WHAT_GOTO_FRAME_PAGE);
                    msg.arg1 = 2602;
                    mHandler.sendMessage(msg);
                }
                break;
            case 166:
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(WHAT_GOTO_FRAME_PAGE);
                    msg.arg1 = 2934;
                    mHandler.sendMessage(msg);
                }
                break;
            case 167:
                if (mHandler != null) {
                    // Passes the model's payload unchanged as obj, with what set to
                    // WHAT_SHOW_MSG_DIALOG.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = data;
                    msg.what = WHAT_SHOW_MSG_DIALOG;
                    mHandler.sendMessage(msg);
                }
                break;
            case 163:
                // Only a String payload triggers reprocessing; payloads of any other type are
                // ignored.
                if (mModel != null && data instanceof String) {
                    mModel.handleUserAccountInfo();
                }
                break;
        }
    }

    @Override
    public void onBackground() {
        WeituoAccountManager.getInstance().detachFromWeituoAccountListener(this);
        mSwitcher = 0;
    }

    @Override
    public void onForeground() {
        // Re-attaches on every foreground, pairing with the detach in onBackground.
        WeituoAccountManager.getInstance().attachToWeituoAccountListener(this);
        updataWeituoFlag();
        if (mModel != null) {
            mModel.requestDecision();
        }
    }


    /**
     * 更新委托账号flag
     */
    private void updataWeituoFlag() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        // Requires a non-blank user id and a non-temporary user; otherwise no flag request is
        // sent.
        if (info != null && info.getUserId() != null
                && !"".equals(info.getUserId().trim())
                && !MiddlewareProxy.isUserInfoTemp()) {
            // 已登录且非临时用户时才更新
            WeituoAccountManager.getInstance().getWtFlagManager().requestWtFlag();
        }
    }

    @Override
    public void onRemove() {
        mSwitcher = 0;
        if (mModel != null) {
            mModel.destoryNetworkClient();
            mModel = null;
        }
    }

    @Override
    public void onParseParam(RuntimeParam runtimeParam) {

    }

    // 逻辑处理，存在于presenter用于handle model层
    public boolean handleLoginState() {
            // Without a model, for example after onRemove, login is reported as needed.
            if (mModel != null) {
                return mModel.isNeedLogin();
            }
        return true;
    }

}
