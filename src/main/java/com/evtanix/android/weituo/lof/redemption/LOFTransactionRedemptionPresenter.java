/*
 * A LOF redemption presenter built on LOFTransactionPresenter. It fixes the redemption page ids
 * and submits the fund code with the application number. It also holds an optional holdings
 * request presenter whose list is requested on start and again after text reply 3004. A 2020 value
 * from the stock info's extra params is forwarded when present, and each control reply goes to the
 * second-confirmation parser.
 */
package com.evtanix.android.weituo.lof.redemption;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.lof.transaction.LOFTransactionPresenter;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.rx.RxRequest;

import unnamed.HoldingsRequestPresenter;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;
import unnamed.WorkerSchedulers;

/**
 * LOF 赎回
 * 传递标的股代码和申请编号.另外如果是京京重复处理 需要传递2020
 */

public class LOFTransactionRedemptionPresenter extends LOFTransactionPresenter {

    /**
     * Null when built with the one-argument constructor; start and destroy then skip the holdings
     * request.
     */
    public HoldingsRequestPresenter mRequestPresenterStockPosition;

    public LOFTransactionRedemptionPresenter(int frameId) {
        super(frameId);
    }

    public LOFTransactionRedemptionPresenter(int frameId, @NonNull HoldingsRequestPresenter requestPresenter) {
        super(frameId);
        mRequestPresenterStockPosition = requestPresenter;
    }

    @Override
    public void start() {
        super.start();
        // Requests the holdings list from frame 2633, page 22220 each time start runs.
        if (null != mRequestPresenterStockPosition) {
            // 请求持仓列表
            mRequestPresenterStockPosition.request0(2633, 22220, null);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != mRequestPresenterStockPosition) {
            // Removed and then nulled, so a later start or destroy does nothing with it.
            mRequestPresenterStockPosition.onRemove();
            mRequestPresenterStockPosition = null;
        }
    }

    @Override
    public void handleTextDataReply(@NonNull StuffTextStruct data) {
        super.handleTextDataReply(data);

        // Text reply 3004 reruns start, which refreshes the holdings list.
        if (3004 == data.getId()) {
            start();
        }
    }

    @Override
    public void requestTransaction(@NonNull EQBasicStockInfo contractInfo) {
        RequestParams tjParam = RequestParamFactory.create();
        tjParam.put(2102, contractInfo.mStockCode);
        tjParam.put(36621, contractInfo.mWTOrderNumString);
        // Defaults to null; a null or empty value leaves 2020 out of the request.
        String moreParamValue = contractInfo.getMoreParamValue("2020", null);
        if (!TextUtils.isEmpty(moreParamValue)) {
            tjParam.put("2020", moreParamValue);
        }

        // The request runs on the computation scheduler, delivers on the main thread, and is bound
        // to this presenter's lifecycle through compose.
        RxRequest.request(frameId, pageIdTransaction, tjParam.parseString())
                .subscribeOn(WorkerSchedulers.computation())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(@NonNull LOFTransactionPresenter presenter,
                                                    StuffCtrlStruct data) {
                        super.handleCtrlDataReply(presenter, data);
                        presenter.parserSecondConfirm(data);
                    }
                });
    }

    @Override
    public void setCurrentTradeType(int transactionType) {
        // transactionType is stored, but the three page ids are the same whatever its value.
        this.mCurrentTradeType = transactionType;
        pageIdQueryFundInformation = 22229;
        pageIdTransaction = 22235;
        pageIdTransactionConfirm = 22240;
    }
}
