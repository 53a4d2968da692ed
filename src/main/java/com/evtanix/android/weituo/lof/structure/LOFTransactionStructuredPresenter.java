/*
 * Drives the LOF fund trade screen by sending RxRequest calls whose frame and page ids depend on
 * the trade type, and by routing the replies through LOFNetConsumer. Each request is built on the
 * computation scheduler, delivered on the main thread and bound to the presenter lifecycle. Text
 * replies from any request go to handleTextDataReply, which shows dialogs. The fund information
 * control reply is parsed into View setters, and an empty fund name triggers a separate table
 * query. setCurrentTradeType fills the ids that every request and start() read.
 */
package com.evtanix.android.weituo.lof.structure;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.rx.RxRequest;

import java.util.List;

import unnamed.ComputationScheduler;
import unnamed.ConsumerCallback;
import unnamed.HoldingsRequestPresenter;
import unnamed.LOFFundInformation;
import unnamed.LOFFundNameModel;
import unnamed.FundInfoListLauncher;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;

public class LOFTransactionStructuredPresenter extends LOFTransactionStructuredContract.Presenter {

    /**
     * Only the values 16 and 17 select ids in setCurrentTradeType and add field 35584 to requests.
     */
    public int mCurrentTradeType;
    /**
     * This frame id is shared by every request and by start(). It stays 0 until
     * setCurrentTradeType matches 16 or 17.
     */
    public int frameId;
    /**
     * LOF基金信息查询
     */
    public int pageIdQueryFundInformation;

    /**
     * 基金下单
     */
    public int pageIdTransaction;
    /**
     * Used by requestTransactionConfirm, which sends no parameters.
     */
    public int pageIdTransactionConfirm;

    /**
     * This value is fixed at 22226 for both trade types, unlike the other page ids.
     */
    public int pageIdQueryFundName;
    /**
     * Cleared in destroy(); after that, start() sends nothing.
     */
    public HoldingsRequestPresenter mRequestPresenterStockPosition;

    /**
     * Trade type 16 gives frameId 3125, info page 22231, order page 22237 and confirm page 22242.
     * Trade type 17 gives 3126, 22230, 22236 and 22241.
     */
    public LOFTransactionStructuredPresenter(int tradeType, @NonNull HoldingsRequestPresenter requestPresenter) {
        setCurrentTradeType(tradeType);
        pageIdQueryFundName = 22226;
        mRequestPresenterStockPosition = requestPresenter;
    }

    /**
     * 解析基金信息
     *
     * @param stuffStruct
     */
    private void parserFundInformation(StuffCtrlStruct stuffStruct) {
        // Converts the control struct into one LOFFundInformation off the main thread, then
        // applies it to the View on the main thread.
        RxRequest.fromCtrlStruct(stuffStruct, LOFFundInformation.class)
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ConsumerCallback<LOFFundInformation>() {
                    @Override
                    public void accept(LOFFundInformation o) throws Exception {
                        if (o == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(o.fundCode)) {
                            // setFundCodeDirect is used instead of setFundCode so that filling the
                            // code does not trigger the View's linked behaviour.
                            getView().setFundCodeDirect(o.fundCode);//不联动
                        }
                        if (!TextUtils.isEmpty(o.fundName)) {
                            getView().setFundName(o.fundName);
                        }else {
                            //返回名称为空时单独请求基金名称
                            requestFundName(getView().getFundCode());
                        }
                        // Price and available text are set even when empty. The risk level row is
                        // only made visible when text exists and is never hidden here.
                        getView().setPriceText(o.price);
                        if (!TextUtils.isEmpty(o.riskLevel)) {
                            getView().setRiskLevelVisibility(View.VISIBLE);
                            getView().setRiskLevelText(o.riskLevel);
                        }

                        getView().setAvailableText(o.available);
                    }
                });
    }

    private void parserFundName(StuffTableStruct struct) {
        // Only the first row's name is used. A null or empty list, or a null first row, leaves the
        // shown name unchanged.
        RxRequest.fromTableStruct(struct, LOFFundNameModel.class)
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ConsumerCallback<List<LOFFundNameModel>>() {
                    @Override
                    public void accept(List<LOFFundNameModel> modelList) throws Exception {
                        if (modelList != null && modelList.size() != 0) {
                            LOFFundNameModel model = modelList.get(0);
                            if (model != null) {
                                getView().setFundName(model.fundName);
                            }
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy() call do nothing.
        if (null != mRequestPresenterStockPosition) {
            mRequestPresenterStockPosition.onRemove();
            mRequestPresenterStockPosition = null;
        }
    }

    /**
     * 前往LOF基金信息列表界面
     */
    @Override
    public void gotoFundInformationListPage() {
        FundInfoListLauncher.launch(mCurrentTradeType);
    }

    /**
     * 处理文本数据
     *
     * @param stuffStruct
     */
    public void handleTextDataReply(@NonNull StuffTextStruct stuffStruct) {
        String caption = stuffStruct.getCaption();
        String content = stuffStruct.getContent();
        int id = stuffStruct.getId();

        // A dialog needs both caption and content to be non-null. Id 3016 gets a confirm dialog
        // and every other id gets a tip dialog.
        if (null != content && null != caption) {
            if (3016 == id) {
                getView().showConfirmDialog(caption, content);
            } else {
                getView().showTipDialog(caption, content);
            }
        }
        // This check is independent of the dialog check. Id 3004 with caption and content shows a
        // tip dialog and also clears the data. Without them, it only clears the data.
        if (3004 == id) {
            getView().clearData(true);
        }
    }

    /**
     * 请求基金信息
     *
     * @param eqBasicStockInfo
     */
    @Override
    public void requestFundInformation(@NonNull EQBasicStockInfo eqBasicStockInfo) {
        // The code always goes in field 2102. The market goes in 2167 only when non-empty, and
        // 35584 is set to "1" only for trade type 16.
        RequestParams params = RequestParamFactory.create();
        params.put(2102, eqBasicStockInfo.mStockCode);
        if (!TextUtils.isEmpty(eqBasicStockInfo.mMarket)) {
            params.put(2167, eqBasicStockInfo.mMarket);
        }
        if (16 == mCurrentTradeType) {
            params.put(35584, "1");
        }
        RxRequest.request(frameId, pageIdQueryFundInformation, params.parseString())
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffCtrlStruct struct) {
                        // The base control handler is empty, so this call changes nothing. The
                        // reply's only effect is parserFundInformation.
                        super.handleCtrlDataReply(presenter, struct);
                        presenter.parserFundInformation(struct);
                    }

                });
    }

    /**
     * Sends the code alone to page 22226 in the current frame. The table reply's first row
     * supplies the name.
     */
    public void requestFundName(String fundCode) {
        RequestParams params = RequestParamFactory.create();
        params.put(2102, fundCode);
        RxRequest.request(frameId, pageIdQueryFundName, params.parseString())
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleTableDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffTableStruct struct) {
                        super.handleTableDataReply(presenter, struct);
                        presenter.parserFundName(struct);
                    }

                });
    }

    /**
     * 基金预处理请求
     *
     * @param stockCode 基金代码
     */
    @Override
    public void requestFundPreWork(@NonNull String stockCode) {
        // Field 35584 becomes "1" for type 16 and "2" for type 17, and is omitted for other types.
        // The page 21793 is the same for both types.
        RequestParams params = RequestParamFactory.create();
        params.put(2102, stockCode);
        if (16 == mCurrentTradeType) {
            params.put(35584, "1");
        } else if (17 == mCurrentTradeType) {
            params.put(35584, "2");
        }
        // Only text replies have an effect here, through the base consumer's dialog handling.
        RxRequest.request(frameId, 21793, params.parseString())
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this));
    }

    /**
     * 请求下单
     *
     * @param eqBasicStockInfo 基金信息
     */
    @Override
    public void requestTransaction(@NonNull EQBasicStockInfo eqBasicStockInfo) {
        // Sends the fund code and the order number string. The anonymous consumer overrides
        // nothing, so only text replies act.
        RequestParams params = RequestParamFactory.create();
        params.put(2102, eqBasicStockInfo.mStockCode);
        params.put(36621, eqBasicStockInfo.mWTOrderNumString);
        RxRequest.request(frameId, pageIdTransaction, params.parseString())
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {

                });
    }

    /**
     * 请求下单确认
     */
    @Override
    public void requestTransactionConfirm() {
        RxRequest.request(frameId, pageIdTransactionConfirm, "")
                .subscribeOn(ComputationScheduler.get()).observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this));
    }

    /**
     * For any trade type other than 16 or 17, the frame and page ids keep whatever values they
     * held before.
     */
    public void setCurrentTradeType(int tradeType) {
        mCurrentTradeType = tradeType;
        if (mCurrentTradeType == 16) {
            frameId = 3125;
            pageIdQueryFundInformation = 22231;
            pageIdTransaction = 22237;
            pageIdTransactionConfirm = 22242;
        } else if (mCurrentTradeType == 17) {
            frameId = 3126;
            pageIdQueryFundInformation = 22230;
            pageIdTransaction = 22236;
            pageIdTransactionConfirm = 22241;
        }
    }

    @Override
    public void start() {
        if (null != mRequestPresenterStockPosition) {
            // Page 22220 is requested in the current frame with null parameters, so a type set
            // afterwards is not used here.
            mRequestPresenterStockPosition.request0(frameId, 22220, null);
        }
    }

    /**
     * Every reply kind except text has an empty handler. A request overrides just the kind it
     * needs and passes the presenter in as an argument.
     */
    public static class LOFNetConsumer extends RxRequest.WeakReplyConsumer<LOFTransactionStructuredPresenter> {

        public LOFNetConsumer(LOFTransactionStructuredPresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleTextDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffTextStruct struct) {
            // Every request created with this consumer therefore gets the same dialog and
            // clear-data handling.
            presenter.handleTextDataReply(struct);
        }

        @Override
        public void handleCtrlDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffCtrlStruct struct) {
        }

        @Override
        public void handleTableDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffTableStruct struct) {

        }

        @Override
        public void handleResourceDataReply(@NonNull LOFTransactionStructuredPresenter presenter, StuffResourceStruct struct) {

        }
    }

}
