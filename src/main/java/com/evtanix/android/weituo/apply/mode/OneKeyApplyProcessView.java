/*
 * Shows a progress dialog for a batch stock subscription that the user cannot cancel, sends one
 * confirm request for the whole batch, and marks each stock as succeeded or failed when results or
 * timeouts arrive. showProcessDialog copies the list and builds the dialog, then starts the inner
 * client, which registers itself, sends the request and arms a 20-second timer. Each reply is
 * split into per-stock records and passed to updateStockStatus, which changes the shared
 * StockApplyInfo entries and posts a redraw to the main thread. If no reply arrives, each timer
 * expiry fails the next stock in order and rearms the timer until every stock is covered.
 * Dismissing the dialog runs release, which tears the client down and empties the list.
 */
package com.evtanix.android.weituo.apply.mode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.weituo.apply.OneKeyApplyProcessDialogView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApplyStockStore;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StockApplyInfo;
import unnamed.StuffBaseStruct;

/**
 * 一键申购的进度条
 */
public class OneKeyApplyProcessView {
    public HexinDialog dialog;
    public OneKeyApplyProcessDialogView dialogView;
    public Context context;
    // 真正要申购的股票
    public ArrayList<StockApplyInfo> applyStockList = new ArrayList<>();
    /**
     * Bound to the main looper so that updates from the timer thread or the reply callback redraw
     * the dialog view on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only while a request is in flight; release nulls it after calling remove.
     */
    public OneKeyApplyConfirmClient confirmClient;

    public OneKeyApplyProcessView(Context context) {
        this.context = context;
    }

    /**
     * 创建对话框
     */
    private OneKeyApplyProcessDialogView createDialogView() {
        OneKeyApplyProcessDialogView view =
                (OneKeyApplyProcessDialogView) LayoutInflater.from(context).inflate(R.layout.applypurchase_process_dialog, null);
        // Dismissing here triggers the dismiss listener, so the OK button is also the path that
        // releases resources.
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //点击确定按钮关闭对话框
                dialog.dismiss();
            }
        });
        return view;
    }

    /**
     * 展示一键申购进度条的展示
     *
     * @param applyStockList 申购的股票列表
     * @param requestType    请求码
     * @param account        申购账号
     */
    public void showProcessDialog(ArrayList<StockApplyInfo> applyStockList, int eduTipsIndex1, int eduTipsIndex2, int requestType, String account) {
        // An empty or null list does nothing: no dialog is shown and no request is sent.
        if (applyStockList != null && applyStockList.size() > 0) {
            // The copy is added to whatever the list already holds, so it relies on release having
            // cleared it after any earlier run.
            this.applyStockList.addAll(applyStockList);
            this.dialogView = createDialogView();
            dialogView.setApplyStockList(this.applyStockList);
            //适当性检测文案显示
            dialogView.setUserEDuTips(eduTipsIndex1, eduTipsIndex2);
            dialog = DialogFactory.createStyledViewDialog(context, dialogView);
            // With back-press dismissal turned off, the OK button is the only way shown to close
            // the dialog and reach release.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    release();
                }
            });
            dialog.show();
            // The request is sent after show, so a fast reply or timeout finds dialogView already
            // set and can post a redraw.
            startConfirmRequest(requestType, account);
        }
    }

    /**
     * 提交一键申购确认请求
     */
    public void startConfirmRequest(int requestType, String account) {
        // 提交最终要申购的请求
        confirmClient = new OneKeyApplyConfirmClient();
        confirmClient.request(requestType, account);
    }

    /**
     * 释放资源
     */
    public void release() {
        // The client is removed before the list is cleared, because remove passes the list to the
        // store to cancel the pending stocks.
        if (confirmClient != null) {
            confirmClient.remove();
            confirmClient = null;
        }
        applyStockList.clear();
        if (dialogView != null) {
            // After dialogView is nulled, the identity check in updateStockStatus drops any redraw
            // that is still queued.
            dialogView.onRemove();
        }
        dialogView = null;
    }

    /**
     * 更新进度状态，并更新数据源
     *
     * @param stockCode 股票代码
     * @param message   返回信息
     * @param status    0:失败，2:成功
     * @param isEnd     是否为最后一只
     */
    public void updateStockStatus(String stockCode, String message, int status, boolean isEnd) {
        // The record is changed on the caller's thread, which may be the timer thread; an unknown
        // code changes no record, but a redraw is still posted.
        StockApplyInfo applyStock = findApplyStock(stockCode);
        if (applyStock != null) {
            applyStock.status = status;
            applyStock.failTips = message;
        }

        if (dialogView != null) {
            // Captured so the posted task can tell whether this same view is still the one on
            // display when it runs.
            final OneKeyApplyProcessDialogView view = dialogView;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogView == view) {
                        view.notifyProcess(isEnd);
                    }
                }
            });

        }
    }

    /**
     * 根据 stockcode 寻找申购列表申购对象
     */
    private StockApplyInfo findApplyStock(String stockCode) {
        // Returns the first match by code, so a code that appears twice only ever updates its
        // first entry.
        for (StockApplyInfo applyStockItem : applyStockList) {
            if (TextUtils.equals(stockCode, applyStockItem.stockCode)) {
                return applyStockItem;
            }
        }
        return null;
    }

    /**
     * 一键申购确认请求的数据接收对象
     */
    public class OneKeyApplyConfirmClient implements DataReceiver {
        /**
         * Index of the stock that the next timeout will fail; it advances by one after each
         * expiry.
         */
        public int receiveSize = 0;
        public Timer mWtlgTimer;
        public TimerTask mWtlgTimerTask;
        /**
         * Stored so that remove can cancel the request for the same account.
         */
        public String mAccountStr;

        public int getInstanceid() {
            // Stays -1 when the registry queue is full, and that -1 is then sent with the request.
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * 申请最终提交的请求
         */
        public void request(int requestType, String account) {
            MiddlewareProxy.clearRequestPageList();
            // Each call registers the client again, so the same instance is sent as the receiver
            // of the reply.
            MiddlewareProxy.request(2633, requestType, getInstanceid(), account,
                    true, true, false);
            mAccountStr = MiddlewareProxy.getCommonLoginWeiTuoAccount();
            startTimerTask();
        }

        @Override
        public void request() {
        }


        @Override
        public void receive(StuffBaseStruct stuffStruct) {
            // Any reply, even one that is not text, cancels the pending timeout without rearming
            // it, so later stocks get no timeout after a reply.
            stopWtlTimerTask();
            if (stuffStruct instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) stuffStruct;
                String content = textStruct.getContent();
                int id = textStruct.getId();

                if (!TextUtils.isEmpty(content)) {
                    //返回报文结果
                    String contentList[] = content.split("\\*");
                    for (int i = 0; i < contentList.length; i++) {
                        String string = contentList[i];
                        String[] split = string.split("\\|\\|");
                        String messageString = "";
                        int status = 2;
                        String stockCode = "";
                        // A segment with fewer than three fields keeps an empty message and the id
                        // from the struct or from the previous segment, because id is declared
                        // outside the loop.
                        if (split != null && split.length >= 3) {
                            stockCode = split[0];
                            try {
                                // If the id field does not parse, the previous id is kept.
                                id = Integer.parseInt(split[1]);
                            } catch (Exception e) {
                            }
                            messageString = split[2];
                        }

                        // Only id 3004 leaves the default status of 2; every other id sets the
                        // status to 0.
                        if (id != 3004) {
                            status = 0;
                        }

                        // With no code in the segment, the stock is matched by position, so
                        // segment i updates the i-th stock.
                        if (TextUtils.isEmpty(stockCode)) {
                            stockCode = OneKeyApplyProcessView.this.applyStockList.get(i).stockCode;
                        }
                        updateStockStatus(stockCode, messageString, status, isEnd(i));

                    }


                }
            }
        }


        /**
         * Uses the segment position, not the timeout counter that isEnd() uses.
         */
        private boolean isEnd(int receiveSize) {
            return receiveSize == OneKeyApplyProcessView.this.applyStockList.size() - 1;
        }

        public void remove() {
            InstanceRegistry.unregister(this);
            stopWtlTimerTask();
            // Unlike stopWtlTimerTask, this also ends the Timer thread; startTimerTask would
            // create a new one.
            if (this.mWtlgTimer != null) {
                this.mWtlgTimer.cancel();
                this.mWtlgTimer = null;
            }
            //取消一键申购动作
            ApplyStockStore.getInstance()
                    .cancelRequest(mAccountStr, OneKeyApplyProcessView.this.applyStockList);
            // Cleared only after the store has used it to cancel.
            mAccountStr = null;
            receiveSize = 0;
        }

        private boolean isEnd() {
            return receiveSize == OneKeyApplyProcessView.this.applyStockList.size() - 1;
        }

        private void updateApplyStockTimeOverStatus() {
            // Guards the index so that a counter that has run past the list fails nothing.
            if (OneKeyApplyProcessView.this.applyStockList != null && OneKeyApplyProcessView.this.applyStockList.size() > this.receiveSize && this.receiveSize >= 0) {

                StockApplyInfo applyStockItem = OneKeyApplyProcessView.this.applyStockList.get(this.receiveSize);
                updateStockStatus(applyStockItem.stockCode, "请求超时", 0, isEnd());
            }
        }

        /**
         * 重新启动定时器
         */
        public void restartTimerTask() {
            // For example, with three stocks, the expiries at counts 0 and 1 each rearm the timer,
            // and the third expiry raises the count to 3 and stops.
            this.receiveSize = this.receiveSize + 1;
            if (this.receiveSize < OneKeyApplyProcessView.this.applyStockList.size()) {
                startTimerTask();
            } else {
                stopWtlTimerTask();
            }

        }

        /**
         * 启动定时器
         */
        public void startTimerTask() {
            // One Timer thread is reused across rearms; only the task is replaced.
            if (this.mWtlgTimer == null) {
                this.mWtlgTimer = new Timer("OneKey_Apply_Timer");
            }
            // Cancels any earlier task, so at most one timeout is pending at a time.
            if (this.mWtlgTimerTask != null) {
                stopWtlTimerTask();
            }

            this.mWtlgTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger2.log("WeituoStockApply", "one key apply confirm timeout");
                    // Runs on the Timer thread, which is why updateStockStatus posts its redraw
                    // through the main-thread handler.
                    updateApplyStockTimeOverStatus();
                    restartTimerTask();
                }
            };

            // This is a one-shot schedule; it repeats only because the task calls
            // restartTimerTask.
            this.mWtlgTimer.schedule(this.mWtlgTimerTask, 20 * 1000L);

        }


        /**
         * Cancels the pending task but leaves the Timer thread alive for reuse.
         */
        public void stopWtlTimerTask() {
            if (this.mWtlgTimerTask != null) {
                this.mWtlgTimerTask.cancel();
                this.mWtlgTimerTask = null;
            }
        }

    }


}
