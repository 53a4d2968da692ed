/*
 * Sends the cancel-order requests for this screen: both steps share one frame id and differ only
 * in page id. Each request runs on the computation scheduler and delivers its reply on the main
 * thread, so handlers may touch views. It is also passed through the base model's bindToLifecycle
 * transformer.
 */
package com.evtanix.android.weituo.cnjj.withdrawal;

import com.evtanix.android.weituo.cnjj.base.CNFundModel;
import com.evtanix.util.rx.RxRequest;

import unnamed.ComputationScheduler;
import unnamed.Schedulers2;
import unnamed.TextDataReplyHandler;

public class CNFundWithdrawalModel extends CNFundModel {

    public static final int FRAME_ID = 2683;
    public static final int WITHDRAWAL_PAGE_ID = 1806;
    public static final int WITHDRAWAL_CONFIRM_PAGE_ID = 1822;

    public void request(int frameId, int pageId, String params, TextDataReplyHandler handler) {
        RxRequest.requestStuff(frameId, pageId, params)
                .subscribeOn(ComputationScheduler.computation())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(handler);
    }

    @Override
    public void requestTransaction(String params, TextDataReplyHandler handler) {
        // Used for the per-row request, whose reply may ask for confirmation.
        request(FRAME_ID, WITHDRAWAL_PAGE_ID, params, handler);
    }

    @Override
    public void requestTransactionConfirm(String params, TextDataReplyHandler handler) {
        request(FRAME_ID, WITHDRAWAL_CONFIRM_PAGE_ID, params, handler);
    }
}
