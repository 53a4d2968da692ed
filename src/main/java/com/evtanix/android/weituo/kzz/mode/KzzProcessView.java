/*
 * Drives a progress dialog for a batch apply request. showProcessDialog marks each model as in
 * progress, shows a non-cancelable dialog listing them and sends one request through an inner
 * client. The client parses the reply into per-row results, or, while no reply comes, times out
 * one row every 20 seconds. Both paths go through notifyProsess, which updates the model, caches
 * successful numbers per account and posts a dialog refresh to mHandler. Dismissing the dialog,
 * including through the OK button, runs onRemove, which tears down the client and timer.
 */
package com.evtanix.android.weituo.kzz.mode;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.SharedCache;
import unnamed.ApplyStockModel;
import unnamed.StockApplyDialogHandler;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;

/**
 * @Description :可转债 申购过程View
 */
public abstract class KzzProcessView extends StockApplyDialogHandler<KzzModel> {
    public OneKeyApplyConfirmClient mOneKeyApplyConfirmClient;
    public SharedCache aCache;

    /**
     * The current account is captured once at construction and is empty when there is none. It
     * prefixes the cache keys written in notifyProsess.
     */
    public final String account;

    public KzzProcessView(Context context) {
        aCache = SharedCache.getInstance(HexinApplication.getHxApplication());
        account = MiddlewareProxy.getCurrentAccount() != null ? MiddlewareProxy.getCurrentAccount() : "";
        mContext = context;
    }

    @Override
    public void notifyProsess(final String stockCode, final String failTips, final int status,
            final boolean bStart) {
        ApplyStockModel applyStockModel = getApplyStockModel(stockCode);
        if (applyStockModel != null) {
            applyStockModel.mApplyStatus = status;
            applyStockModel.mApplyFailTips = failTips;
            // Status 2 is the success value set by the client. The applied number is copied into
            // mHasApplyNumber and persisted under a key like "A1_123456" for account "A1".
            if (status == 2) {
                applyStockModel.mHasApplyNumber = applyStockModel.mApplyNumber;
                aCache.put(account + "_" + applyStockModel.mStockCode, "" + applyStockModel.mApplyNumber);
            }
        }
        // This can run on the Timer thread or the data callback thread, so the refresh is posted
        // to mHandler. dialogView is checked again inside the Runnable because onRemove can null
        // it before the post runs.
        if (dialogView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogView != null) {
                        dialogView.notifyProcess(bStart);
                    }
                }
            });
        }
    }

    @Override
    public void onRemove() {
        if (mOneKeyApplyConfirmClient != null) {
            mOneKeyApplyConfirmClient.remove();
            mOneKeyApplyConfirmClient = null;
        }
        // Locks the same monitor as the timeout update, so the Timer thread doesn't index the list
        // while it is being cleared.
        synchronized (KzzProcessView.this) {
            mStockApplyList.clear();
        }
        if (dialogView != null) {
            dialogView.onRemove();
        }
        dialogView = null;
    }

    private void requestOneKeyApplyConfirm(int functionId, String param) {
        // A fresh client is created for each request and kept in the field so onRemove can
        // unregister it and stop its timer.
        mOneKeyApplyConfirmClient = new OneKeyApplyConfirmClient();
        mOneKeyApplyConfirmClient.request(functionId, param);
    }

    public void setBtnOk(View contentView) {
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs before dismiss. Dismissing triggers the listener set in
                // showProcessDialog, which calls onRemove.
                onOkButtonClickListener();
                mHexinDialog.dismiss();
            }
        });
    }

    /**
     * Empty hook for subclasses, called by the OK button before the dialog closes.
     */
    public void onOkButtonClickListener() {

    }

    /**
     * Receives the reply for a batch request and owns the timeout timer. receiveSize counts rows
     * already marked as timed out and is also the index of the next row to time out.
     */
    public class OneKeyApplyConfirmClient implements DataReceiver {
        public int receiveSize = 0;
        public String mAccountStr;
        public Timer mWtlgTimer;
        public TimerTask mWtlgTimerTask;

        private OneKeyApplyConfirmClient() {
        }

        /* 请求数据 */
        private void request(int functionId, String param) {
            // Clears pending page requests, then sends the request under this client's registered
            // instance id so the reply reaches receive. The 20-second timeout starts right after
            // sending.
            MiddlewareProxy.clearRequestPageList();
            MiddlewareProxy.request(2635, functionId, getInstanceid(), param,
                    true, true, false);
            mAccountStr = MiddlewareProxy.getCommonLoginWeiTuoAccount();
            startTimerTask();
        }

        @Override
        public void request() {
        }

        /**
         * Returns -1 when the registry queue is full; the request is still sent with that id.
         */
        private int getInstanceid() {
            int idint = -1;
            try {
                idint = InstanceRegistry.register(this);// 注册请求id
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return idint;
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Any reply cancels the pending timeout, whether or not it parses.
            stopWtlTimerTask();
            if (arg0 instanceof StuffTextStruct) {
                StuffTextStruct textstruct = (StuffTextStruct) arg0;
                String szPayResult = textstruct.getContent();
                int recFunID = textstruct.getId();
                if (!TextUtils.isEmpty(szPayResult)) {
                    // Entries are split on '*' and fields on '||'. With two rows,
                    // "123456||3004||ok*654321||3005||no" gives the first row status 2 with tip
                    // "ok", and the second row status 0, tip "no" and bStart true as the last
                    // index.
                    String[] tempArray = szPayResult.split("\\*");
                    for (int i = 0; i < tempArray.length; i++) {
                        String strApplyInfo = tempArray[i];
                        String status = "";
                        String stockCode = "";
                        String[] sArray = strApplyInfo.split("\\|\\|");
                        // An entry with fewer than three fields keeps an empty code and tip, and
                        // reuses recFunID from the previous entry or from the struct.
                        if (sArray != null && sArray.length >= 3) {
                            stockCode = sArray[0];
                            try {
                                // An unparsable id leaves recFunID at its previous value.
                                recFunID = Integer.parseInt(sArray[1]);
                            } catch (Exception e) {

                            }
                            status = sArray[2];
                        }
                        // Only function id 3004 counts as success (status 2); any other id maps to
                        // status 0.
                        boolean bSuccess = (recFunID == 3004);
                        int nStatus = (bSuccess ? 2 : 0);
                        if (TextUtils.isEmpty(stockCode)) {
                            // Without a code, the row at the same index in the list is used.
                            stockCode = mStockApplyList.get(i).mStockCode;
                        }
                        notifyProsess(stockCode, status, nStatus, isEnd(i));
                    }
                }
            }
        }

        private boolean isEnd(int index) {
            return index == mStockApplyList.size() - 1;
        }

        private boolean isEnd() {
            // Timeout counterpart of isEnd(int): true when the row about to time out is the last
            // one.
            return receiveSize == mStockApplyList.size() - 1;
        }

        private void remove() {
            InstanceRegistry.unregister(this);// 注销请求id
            stopWtlTimerTask();
            // Cancelling the Timer ends its thread; startTimerTask creates a new one when needed.
            if (mWtlgTimer != null) {
                mWtlgTimer.cancel();
                mWtlgTimer = null;
            }
            mAccountStr = null;
            receiveSize = 0;
        }

        private void startTimerTask() {
            if (mWtlgTimer == null) {
                mWtlgTimer = new Timer("OneKey_Apply_Timer");
            }
            if (mWtlgTimerTask != null) {
                stopWtlTimerTask();
            }
            // When it fires, the task marks the next row as timed out and arms another task for
            // the following row.
            mWtlgTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger2.log("KzzCommUtil", "one key apply confirm timeout");
                    updateApplyStockTimeOverStatus();
                    restartTimerTask();
                }
            };
            // The 20000 ms delay is one-shot, not periodic; the re-arming chain provides the
            // repetition.
            mWtlgTimer.schedule(mWtlgTimerTask, 20000);
        }

        private void restartTimerTask() {
            // With three rows, timeouts at 20 s, 40 s and 60 s mark rows 0, 1 and 2. After the
            // third, receiveSize is 3 and no new task is scheduled.
            receiveSize++;
            // The timer is re-armed until every row has timed out; remove cancels the Timer
            // thread itself.
            if (receiveSize < mStockApplyList.size()) {
                startTimerTask();
            } else {
                stopWtlTimerTask();
            }
        }

        private void stopWtlTimerTask() {
            if (mWtlgTimerTask != null) {
                mWtlgTimerTask.cancel();
                mWtlgTimerTask = null;
            }
        }

        private void updateApplyStockTimeOverStatus() {
            synchronized (KzzProcessView.this) {
                // The bounds check covers the list being cleared by onRemove between timer
                // firings.
                if (mStockApplyList != null && mStockApplyList.size() > receiveSize && receiveSize >= 0) {
                    KzzModel model = mStockApplyList.get(receiveSize);
                    String stockCode = model.mStockCode;
                    // Status 0 with a timeout tip; bStart comes from the timeout counter, not from
                    // a response index.
                    notifyProsess(stockCode, "请求超时", 0, isEnd());
                }
            }
        }
    }

    @Override
    public void showProcessDialog(ArrayList<KzzModel> applyInfo, int functionId, String param) {
        Iterator<KzzModel> iterator = applyInfo.iterator();
        while (iterator.hasNext()) {
            KzzModel model = iterator.next();
            // Each model is set to status 1 before display, so every row starts as in progress.
            model.mApplyStatus = 1;
        }
        if (applyInfo != null && applyInfo.size() > 0) {
            mStockApplyList.addAll(applyInfo);
            dialogView = createDialogView();
            createProcessDialogView(mContext, dialogView);
            setBtnOk(dialogView);
            dialogView.setDialogList(mStockApplyList);
            mHexinDialog = DialogFactory.createStyledViewDialog(mContext, dialogView);
            // Back presses and outside touches don't close the dialog; any dismiss runs onRemove
            // through the listener below.
            mHexinDialog.setCancelable(false);
            mHexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    onRemove();
                }
            });
            mHexinDialog.show();
            // The request is sent only after the list is filled and the dialog shown, because the
            // response and timeout handlers index mStockApplyList.
            requestOneKeyApplyConfirm(functionId, param);
        }
    }
}
