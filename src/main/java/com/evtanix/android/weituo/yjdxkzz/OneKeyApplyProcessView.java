/*
 * Shows a non-cancelable result dialog for the stocks sent in a one-key apply, then follows up
 * with a confirmation request (id 2633) and fills in each stock's status. Status comes from the
 * server's replies, or from a 20-second timeout per stock when no reply arrives. showApplyResult
 * copies the list into applyStockList, builds the process view, shows the dialog and then creates
 * the inner client. The client registers with InstanceRegistry and runs a Timer thread, and both
 * paths end in updateStockStatus, which changes entries of the shared list and posts a view
 * refresh to the main thread. Pressing the dialog's confirm button runs reset, which tears the
 * client down, saves the list under the trading account and clears it.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ApplyStockInfo2;
import unnamed.ApplyStockStore;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class OneKeyApplyProcessView {
    /**
     * How long the timer waits for one stock before marking it timed out; the next stock then gets
     * a fresh wait of the same length.
     */
    public static final long TIMEOUT_MILLIS = 20000;
    public Context context;
    public HexinDialog dialog;
    public boolean oneKeyDebt = false;
    public OneKeyApplyProcessDialogView processDialogView;
    /**
     * Shared by the main thread, the Timer thread and reply callbacks; the timeout task and reset
     * lock on this list object.
     */
    public ArrayList<ApplyStockInfo2> applyStockList = new ArrayList<ApplyStockInfo2>();
    /**
     * Refreshes are posted here because updateStockStatus can run on the Timer thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public OneKeyApplyConfirmClient confirmClient;
    

    public OneKeyApplyProcessView(Context context, boolean isOneKeyDebt) {
        this.context = context;
        this.oneKeyDebt = isOneKeyDebt;
    }

    private HexinDialog getDialog() {
        return dialog;
    }

    private Context getContext() {
        return context;
    }

    private boolean isOneKeyDebt() {
        return oneKeyDebt;
    }

    private OneKeyApplyProcessDialogView getProcessDialogView() {
        return processDialogView;
    }

    private ArrayList getApplyStockList() {
        return applyStockList;
    }

    private OneKeyApplyProcessDialogView createProcessDialogView() {
        // The layout's root must be an OneKeyApplyProcessDialogView or this cast throws.
        OneKeyApplyProcessDialogView newProcessDialogView = (OneKeyApplyProcessDialogView) LayoutInflater.from(context).inflate(R.layout.applypurchase_process_dialog_sw, null);
        View btnOK = newProcessDialogView.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return newProcessDialogView;
    }

    public void showApplyResult(final ArrayList<ApplyStockInfo2> stockList, long fundE, long DC, long daxinE, int instanceid,
                                String accountStr, String tipsStr,String phDay,String zqDay) {
        // A null or empty list returns before any dialog or request. A non-empty one is appended,
        // so entries pile up if reset has not run since the last call.
        if (stockList != null && stockList.size() > 0) {
            applyStockList.addAll(stockList);
        } else {
            return;
        }
        processDialogView = createProcessDialogView();
        processDialogView.setApplyStockList(applyStockList);
        processDialogView.setOnekeyDebt(oneKeyDebt);
        processDialogView.setUserEDuTips(fundE, DC, daxinE);
        processDialogView.setTips(tipsStr);
        processDialogView.setPhDay(phDay);
        processDialogView.setZqDay(zqDay);
        processDialogView.setNewOneKeyDaXin(true);
        // The factory dialog supplies its own title and confirm button, so the view's OK button,
        // divider and title are hidden.
        processDialogView.findViewById(R.id.btn_ok).setVisibility(View.GONE);
        processDialogView.findViewById(R.id.divider).setVisibility(View.GONE);
        processDialogView.findViewById(com.evtanix.R.id.title).setVisibility(View.GONE);
        final Dialog dialog = DialogFactory.createViewDialog(context, "申购结果", processDialogView, null, "完成申购");
        // The back key cannot close it, so the confirm handler below, and with it reset, is the
        // only way out.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_dialog_base_ok)).setTextColor(context.getResources().getColor(R.color.red_happy));
        dialog.findViewById(R.id.tv_dialog_base_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset clears applyStockList, but the loop reads the caller's stockList, so the
                // statuses written into the shared entries are still visible.
                reset();
                boolean isGoToPage = false;
                for (ApplyStockInfo2 item : stockList) {
                    // Status 2 is what receive assigns for reply id 3004. One such stock is enough
                    // to trigger the jump.
                    if (item.status == 2) {
                        isGoToPage = true;
                        break;
                    }
                }
                if (isGoToPage) {
                    int pageId = getContext().getResources().getInteger(R.integer.goto_pageid_after_shengou);
                    // The jump also needs this boolean resource; without it the dialog just
                    // closes.
                    if (getContext().getResources().getBoolean(R.bool.one_key_sgxg_success_jump)) {
                        EQAction action = new EQGotoFrameAction(1, pageId, false);
                        RuntimeParam param = new RuntimeParam(8, isOneKeyDebt());
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // The request goes out after the view exists, so replies find processDialogView non-null
        // and can refresh it.
        requestConfirm(instanceid, accountStr);
    }

    public void requestConfirm(int instanceid, String accountStr) {
        confirmClient = new OneKeyApplyConfirmClient();
        confirmClient.request(instanceid, accountStr);
    }

    public void reset() {
        // Same lock as the timeout task, so a timeout cannot read the list while it is being
        // cleared. remove saves the list before the clear below, so this order must hold.
        synchronized (applyStockList) {
            if (confirmClient != null) {
                confirmClient.remove();
                confirmClient = null;
            }
            applyStockList.clear();
        }
        // processDialogView is nulled after onRemove so refreshes still queued on the handler see
        // null and skip.
        if (processDialogView != null) {
            processDialogView.onRemove();
        }
        processDialogView = null;
    }

    /**
     * A code that is not in the list changes no entry, but a refresh is still posted.
     */
    public void updateStockStatus(String code, String result, int hexinErrorCode, final boolean isLastStock) {
        ApplyStockInfo2 mApplyStockInfo = findApplyStock(code);
        if (mApplyStockInfo != null) {
            mApplyStockInfo.status = hexinErrorCode;
            mApplyStockInfo.failTips = result;
            if (hexinErrorCode == 2) {
                // Only status 2 copies number into hasApplyNumber; other statuses leave it
                // unchanged.
                mApplyStockInfo.hasApplyNumber = mApplyStockInfo.number;
            }
        }
        if (processDialogView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread because reset may have run between the post
                    // and this run.
                    if (getProcessDialogView() != null) {
                        getProcessDialogView().notifyProcess(isLastStock);
                    }
                }
            });
        }
    }

    /**
     * Returns the first entry whose code matches, null if none. TextUtils.equals also lets a null
     * code match a null stockCode.
     */
    private ApplyStockInfo2 findApplyStock(String code) {
        for (ApplyStockInfo2 stockInfo : applyStockList) {
            if (TextUtils.equals(code, stockInfo.stockCode)) {
                return stockInfo;
            }
        }
        return null;
    }

    public class OneKeyApplyConfirmClient implements DataReceiver {

        public String mAccountStr;

        public int getInstanceid() {
            int mInstanceId = -1;
            try {
                // Registers on every call and returns -1 when the registry queue is full; request
                // calls it once.
                mInstanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return mInstanceId;
        }

        public Timer mWtlgTimer;
        public TimerTask mWtlgTimerTask;

        public OneKeyApplyConfirmClient() {
        }

        public void request(int instanceId, String accountStr) {
            MiddlewareProxy.clearRequestPageList();
            MiddlewareProxy.request(2633, instanceId, getInstanceid(), accountStr, true, true, false);
            // The account is kept so remove can save the list under it.
            mAccountStr = TransAutoReloginManager.getInstance(MiddlewareProxy.getActivity()).getWeiTuoAccount();
            startTimerTask();
        }

        public void startTimerTask() {
            // One named Timer, created lazily, is reused for every per-stock timeout until remove
            // cancels it.
            if (mWtlgTimer == null) {
                mWtlgTimer = new Timer("OneKey_Apply_Timer");
            }
            if (mWtlgTimerTask != null) {
                // Any pending task is cancelled first so only one timeout is ever scheduled.
                stopWtlTimerTask();
            }
            // On timeout, mark the pending stock as timed out and wait for the next one
            mWtlgTimerTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (getApplyStockList()) {
                        updateApplyStockTimeOverStatus();
                        restartTimerTask();
                    }
                }
            };
            // One-shot: the task itself reschedules through restartTimerTask.
            mWtlgTimer.schedule(mWtlgTimerTask, TIMEOUT_MILLIS);
        }

        public void restartTimerTask() {
            // With three stocks and no replies, timeouts at 20, 40 and 60 seconds mark entries 0,
            // 1 and 2. After the third, receiveSize is 3, which is not below 3, so timing stops.
            receiveSize++;
            if (receiveSize < getApplyStockList().size()) {
                startTimerTask();

            } else {
                stopWtlTimerTask();
            }
        }

        private boolean isEnd() {
            // True when receiveSize is the last index, so the final timed-out entry reports
            // isLastStock.
            return receiveSize == getApplyStockList().size() - 1;
        }


        private void updateApplyStockTimeOverStatus() {
            if (getApplyStockList() != null) {
                // Guards against the list having been cleared or shrunk while the task was
                // waiting.
                if (getApplyStockList().size() > receiveSize && receiveSize >= 0) {
                    ApplyStockInfo2 stockInfo = (ApplyStockInfo2) getApplyStockList().get(receiveSize);
                    // A timeout is written as status 0 with a timeout message.
                    updateStockStatus(stockInfo.stockCode, "请求超时", 0, isEnd());
                }
            }
        }

        @Override
        public void request() {

        }

        /**
         * Cancels only the task; the Timer thread lives until remove.
         */
        public void stopWtlTimerTask() {
            if (mWtlgTimerTask != null) {
                mWtlgTimerTask.cancel();
                mWtlgTimerTask = null;
            }
        }

        public int receiveSize = 0;

        @Override
        public void receive(StuffBaseStruct mStuffTableStruct) {
            // Any reply stops the pending timeout and nothing restarts it, so after the first
            // reply no more timeouts fire.
            stopWtlTimerTask();
            if (mStuffTableStruct instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) mStuffTableStruct;
                String content = text.getContent();
                int id = text.getId();
                if (!TextUtils.isEmpty(content)) {
                    // Records are split on "*" and fields on "||" as code, id and result. For
                    // example, "600000||3004||ok" gives code 600000 and status 2.
                    String[] contentArray = content.split("\\*");
                    for (int i = 0; i < contentArray.length; i++) {
                        String code = "";
                        String result = "";
                        String[] itemContentArray = contentArray[i].split("\\|\\|");
                        if (itemContentArray != null && itemContentArray.length >= 3) {
                            code = itemContentArray[0];
                            try {
                                // id is declared outside the loop, so an unparsable field or a
                                // record with fewer than three fields keeps the previous record's
                                // id, or the struct's own id.
                                id = Integer.parseInt(itemContentArray[1]);
                            } catch (Exception e) {

                            }
                            result = itemContentArray[2];
                        }

                        int status;
                        if (id != 3004) {
                            status = 0;
                        } else {
                            status = 2;
                        }
                        // An empty code falls back to the stock at the same position in the list.
                        if (TextUtils.isEmpty(code) && getApplyStockList().size() > i) {
                            ApplyStockInfo2 applyStockInfo2 = (ApplyStockInfo2) getApplyStockList().get(i);
                            code = applyStockInfo2.stockCode;
                        }
                        // The last-stock flag is based on the reply's record index, not on the
                        // stock's position in the list.
                        updateStockStatus(code, result, status, isEnd(i));

                    }
                }
            }
        }

        private boolean isEnd(int i) {
            return i== getApplyStockList().size() -1;
        }


        /**
         * Runs from reset while the list lock is held. It unregisters the client, stops the timer
         * thread, saves the still-filled list under the account, and rewinds receiveSize.
         */
        public void remove() {
            InstanceRegistry.unregister(this);
            stopWtlTimerTask();
            if (mWtlgTimer != null) {
                mWtlgTimer.cancel();
                mWtlgTimer = null;
            }
            ApplyStockStore.getInstance().saveApplyList(mAccountStr, getApplyStockList());
            mAccountStr = null;
            receiveSize = 0;

        }
    }


}
