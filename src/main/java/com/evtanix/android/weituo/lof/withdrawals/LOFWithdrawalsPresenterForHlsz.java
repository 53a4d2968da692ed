/*
 * Presenter variant that keeps the parent's list query, confirm request and reply handling. It
 * swaps in three different page ids and builds the transaction body with RequestParams instead of
 * a hand-written string.
 */
package com.evtanix.android.weituo.lof.withdrawals;

import androidx.annotation.NonNull;

import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.util.rx.RxRequest;

import unnamed.ComputationScheduler;
import unnamed.HoldingsRequestPresenter;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;

public class LOFWithdrawalsPresenterForHlsz extends LOFWithdrawalsPresenter {

    public LOFWithdrawalsPresenterForHlsz(@NonNull HoldingsRequestPresenter requestPresenter) {
        super(requestPresenter);
        // The fields are set after super() returns, and requests read them only when sent, so
        // start(), requestTransaction and requestTransactionConfirm all use these ids.
        pageIdQueryList = 22609;
        pageIdTransaction = 22610;
        pageIdTransactionConfirm = 22608;
    }

    @Override
    public void requestTransaction(int index) {
        // The body carries request type 196608, an extension pair keydown=ok and the row index as
        // a string.
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 196608);
        params.putExt(new String[]{"keydown"}, new String[]{"ok"}).put("index", "" + index);
        RxRequest.request(3129, pageIdTransaction, params.parseString())
                .subscribeOn(ComputationScheduler.scheduler())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFWithdrawalsPresenter.LOFNetConsumer(this));
    }
}
