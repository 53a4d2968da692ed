/*
 * Model that sends fund-purchase requests through RxRequest under a single frame id, choosing the
 * reply page id by request type. The constructor switches the purchase and confirm page ids
 * according to the product type.
 */
package com.evtanix.android.weituo.cnjj.purchase;

import com.evtanix.android.weituo.cnjj.base.CNFundModel;
import com.evtanix.util.rx.RxRequest;

import unnamed.ComputationScheduler;
import unnamed.Schedulers2;
import unnamed.TextDataReplyHandler;

public class CNFundSGRGModel extends CNFundModel {

    public static final int FRAME_ID = 2633;

    public static final int FUND_INFO_PAGE_ID = 20601;
    // 可用余额查询
    public static final int AVAILABLE_MONEY_PAGE_ID = 20610;
    // 申购/认购页面ID
    public int FUND_PURCHASE_PAGE_ID = 20602;
    // 申购/认购确认ID
    public int FUND_PURCHASE_CONFIRM_PAGE_ID = 20603;

    public CNFundSGRGModel(int productType) {
        // For example, productType 2 or 20 gives pages 20604 and 20605, while 1 or any other value
        // keeps 20602 and 20603.
        if (productType == 2 || productType == 20) {
            FUND_PURCHASE_PAGE_ID = 20604;
            FUND_PURCHASE_CONFIRM_PAGE_ID = 20605;
        }
    }

    /**
     * @param request     请求参数
     * @param requestPage 应答页面
     */
    public void request(int frameId, int requestPage, String request, TextDataReplyHandler handler) {
        // Work runs on the computation scheduler and is observed on Schedulers2.mainThread().
        // bindToLifecycle ties the stream to lifecycleSubject, and the handler is subscribed
        // directly as the observer.
        RxRequest.request(frameId, requestPage, request)
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(handler);
    }

    @Override
    public void requestFundInfo(String request, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_INFO_PAGE_ID, request, handler);
    }

    @Override
    public void requestAvailableMoney(TextDataReplyHandler handler) {
        // The balance query sends an empty request body.
        request(FRAME_ID, AVAILABLE_MONEY_PAGE_ID, "", handler);
    }

    @Override
    public void requestTransaction(String request, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_PURCHASE_PAGE_ID, request, handler);
    }

    @Override
    public void requestTransactionConfirm(String request, TextDataReplyHandler handler) {
        request(FRAME_ID, FUND_PURCHASE_CONFIRM_PAGE_ID, request, handler);
    }
}
