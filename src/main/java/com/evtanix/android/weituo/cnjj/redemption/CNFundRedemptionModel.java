/*
 * Sends the fund redemption requests to the server: each public method fixes frame FRAME_ID and
 * one page id, then hands the body and reply handler to request.
 */
package com.evtanix.android.weituo.cnjj.redemption;

import com.evtanix.android.weituo.cnjj.base.CNFundModel;
import com.evtanix.util.rx.RxRequest;

import unnamed.ComputationScheduler;
import unnamed.Schedulers2;
import unnamed.TextDataReplyHandler;

public class CNFundRedemptionModel extends CNFundModel {
    public static final int FRAME_ID = 2633;
    public static final int FUND_INFO_PAGE_ID = 20601;
    /**
     * requestTransaction uses this page id for the redemption request, and
     * requestTransactionConfirm uses the next one for its confirmation.
     */
    public static final int FUND_PURCHASE_PAGE_ID = 20606;
    public static final int FUND_PURCHASE_CONFIRM_PAGE_ID = 20607;
    public static final int AVAILABLE_MONEY_PAGE_ID = 20610;

    @Override
    public void requestFundInfo(String code, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_INFO_PAGE_ID, code, handler);
    }

    @Override
    public void requestTransaction(String request, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_PURCHASE_PAGE_ID, request, handler);
    }

    @Override
    public void requestTransactionConfirm(String request, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_PURCHASE_CONFIRM_PAGE_ID, request, handler);
    }

    @Override
    public void requestAvailableMoney(TextDataReplyHandler handler) {
        request(FRAME_ID, AVAILABLE_MONEY_PAGE_ID, "", handler);
    }

    /**
     * The RxRequest call runs on the computation scheduler and delivers replies on the main
     * thread, so handlers may update views directly; bindToLifecycle from the base model is
     * composed into the chain before subscribing.
     */
    public void request(int frameId, int pageId, String requestBody, TextDataReplyHandler handler) {
        RxRequest.request(frameId, pageId, requestBody)
                .subscribeOn(ComputationScheduler.computation()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(handler);
    }
}
