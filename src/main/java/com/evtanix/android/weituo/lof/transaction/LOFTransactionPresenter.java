/*
 * Sends LOF fund requests over RxRequest and turns the replies into view updates and dialogs. Each
 * request builds a parameter string and sends it to the shared frameId with a page id chosen by
 * the current trade type. It works off the computation scheduler, delivers on the main thread and
 * is composed with bindToLifecycle(). Replies pass through LOFNetConsumer: text replies go to
 * handleTextDataReply, resource replies to FundInfoUtil, and ctrl or table replies to the parser
 * the request picked. Looking up a fund may chain a second request for its name, and both
 * transaction steps end in parserSecondConfirm. The page id fields are mutable state, so
 * setCurrentTradeType must run before a request for it to use the new pages.
 */
package com.evtanix.android.weituo.lof.transaction;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.rx.RxRequest;

import java.util.List;

import unnamed.ComputationScheduler;
import unnamed.ConsumerCallback;
import unnamed.FundInfoListLauncher;
import unnamed.FundInformation;
import unnamed.FundNameInfo;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.Schedulers2;
import unnamed.SecondConfirmInfo;

/**
 * Process lof fund buy or sale operation.
 */
public class LOFTransactionPresenter extends LOFTransactionContract.Presenter {

    /**
     * Page for the first transaction request; only setCurrentTradeType assigns it, so it stays 0
     * for an unmatched first trade type.
     */
    public int pageIdTransaction;

    /**
     * Same page for every trade type; the constructor fixes it.
     */
    public int pageIdQueryFundName;

    public int pageIdTransactionConfirm;

    public int pageIdQueryFundInformation;

    /**
     * Frame shared by all four requests.
     */
    public int frameId;

    public int mCurrentTradeType;

    /**
     * Text reply id handled like 3016 in handleTextDataReply, so it opens a confirm dialog rather
     * than a tip dialog.
     */
    public static final int SHOW_SECOND_CONFIRM_DIALOG = 1000;

    /**
     * Construction method.
     *
     * @param currentTradeType Buy or sale.
     */
    public LOFTransactionPresenter(int currentTradeType) {
        // Sets the trade-dependent page ids first; frameId and the fund name page below do not
        // depend on the trade type.
        setCurrentTradeType(currentTradeType);

        frameId = 2633;
        pageIdQueryFundName = 22226;
    }

    /**
     * No setup or teardown here; each request pipeline composes bindToLifecycle() itself.
     */
    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void gotoFundInformationListPage() {
        // Passes the current trade type, so the list opens for the same kind of trade.
        FundInfoListLauncher.launch(mCurrentTradeType);
    }

    @Override
    public void requestFundInformation(String code) {
        RequestParams requestParams = RequestParamFactory.create();
        // The fund code goes under 2102, the same key requestFundName and requestTransaction use
        // for it.
        requestParams.put(2102, code);

        // Only ctrl replies are parsed here; text and resource replies use the LOFNetConsumer
        // defaults, and table replies are ignored.
        RxRequest.request(frameId, pageIdQueryFundInformation, requestParams.parseString())
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(@NonNull LOFTransactionPresenter presenter,
                                                    StuffCtrlStruct ctrlStruct) {
                        // The base handler is empty, so the super call adds nothing; the reply is
                        // parsed by the presenter.
                        super.handleCtrlDataReply(presenter, ctrlStruct);
                        presenter.parserFundInformation(ctrlStruct);
                    }
                });
    }

    /**
     * Maps the ctrl struct to FundInformation off the main thread, then updates the view on the
     * main thread.
     */
    private void parserFundInformation(StuffCtrlStruct ctrlStruct) {
        RxRequest.fromCtrlStruct(ctrlStruct, FundInformation.class)
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ConsumerCallback<FundInformation>() {
                    @Override
                    public void accept(FundInformation info) throws Exception {
                        // A reply that maps to nothing leaves the view as it was.
                        if (info == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(info.fundName)) {
                            getView().setFundName(info.fundName);
                        } else {
                            // Fallback lookup by the code now shown in the view, not the code
                            // passed to requestFundInformation, so the two can differ if the user
                            // edited it meanwhile.
                            requestFundName(getView().getFundCode());
                        }
                        if (!TextUtils.isEmpty(info.riskLevel)) {
                            // 0 matches View.VISIBLE; the risk row is only ever shown here, never
                            // hidden, so a level from an earlier fund stays visible when new info
                            // has none.
                            getView().setRiskLevelVisibility(0);
                            getView().setRiskLevelText(info.riskLevel);
                        }
                        // Runs even when available is empty, replacing any earlier text.
                        getView().setAvailableText(info.available);
                    }
                });
    }

    /**
     * Asks the fixed name page; the answer comes back as a table, so only table replies are
     * parsed.
     */
    public void requestFundName(String fundCode) {
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(2102, fundCode);

        RxRequest.request(frameId, pageIdQueryFundName, requestParams.parseString())
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleTableDataReply(@NonNull LOFTransactionPresenter presenter,
                                                     StuffTableStruct tableStruct) {
                        super.handleTableDataReply(presenter, tableStruct);
                        presenter.parserFundName(tableStruct);
                    }
                });
    }

    private void parserFundName(StuffTableStruct tableStruct) {
        RxRequest.fromTableStruct(tableStruct, FundNameInfo.class)
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ConsumerCallback<List<FundNameInfo>>() {
                    @Override
                    public void accept(List<FundNameInfo> fundNameInfos) throws Exception {
                        // No rows means no name change; otherwise only the first row is used.
                        if (fundNameInfos == null || fundNameInfos.size() == 0) {
                            return;
                        }
                        FundNameInfo fundNameInfo = fundNameInfos.get(0);
                        if (fundNameInfo != null) {
                            getView().setFundName(fundNameInfo.fundName);
                        }
                    }
                });
    }

    /**
     * Sends the code, order number string, name and a fixed 1 under 2200; the ctrl reply is parsed
     * the same way as the confirm step.
     */
    @Override
    public void requestTransaction(@NonNull EQBasicStockInfo stockData) {
        RequestParams requestParams = RequestParamFactory.create();
        requestParams.put(2102, stockData.mStockCode);
        requestParams.put(36615,
                stockData.mWTOrderNumString);
        requestParams.put(36687, stockData.mStockName);
        requestParams.put(2200, 1);
        RxRequest.request(frameId, pageIdTransaction, requestParams.parseString())
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(
                            @NonNull LOFTransactionPresenter presenter,
                            StuffCtrlStruct ctrlStruct) {
                        super.handleCtrlDataReply(presenter, ctrlStruct);
                        presenter.parserSecondConfirm(ctrlStruct);
                    }
                });
    }

    @Override
    public void requestTransactionConfirm(String confirmString) {
        // Stays empty when confirmString is empty, and the request is then still sent with an
        // empty parameter string.
        String futurePriceOrderRequestByServerData = "";
        if (!TextUtils.isEmpty(confirmString)) {
            // Sets a fixed request type through ParamEnum.Reqtype and attaches the confirm string
            // under 36721.
            RequestParams requestParams = RequestParamFactory.createWithParam(ParamEnum.Reqtype,
                    "262144");
            requestParams.put(36721,
                    confirmString);
            futurePriceOrderRequestByServerData = requestParams.parseString();
        }
        RxRequest.request(frameId, pageIdTransactionConfirm, futurePriceOrderRequestByServerData)
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this) {
                    @Override
                    public void handleCtrlDataReply(
                            @NonNull LOFTransactionPresenter presenter,
                            StuffCtrlStruct ctrlStruct) {
                        super.handleCtrlDataReply(presenter, ctrlStruct);
                        // Reuses the first step's parser, so a confirm reply can itself open
                        // another confirm dialog.
                        presenter.parserSecondConfirm(ctrlStruct);
                    }
                });
    }

    public void parserSecondConfirm(StuffCtrlStruct ctrlStruct) {
        RxRequest.fromCtrlStruct(ctrlStruct, SecondConfirmInfo.class)
                .subscribeOn(ComputationScheduler.get())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ConsumerCallback<SecondConfirmInfo>() {
                    @Override
                    public void accept(SecondConfirmInfo info) throws Exception {
                        if (info == null) {
                            return;
                        }
                        // A dialog appears only with non-empty content; buttonText is passed on as
                        // it arrives, possibly null, with a fixed title.
                        if (!TextUtils.isEmpty(info.content)) {
                            getView().showConfirmDialog("提示", info.content, info.buttonText);
                        }
                    }
                });
    }

    /**
     * Set the current transaction type and the page ids used for it.
     *
     * @param tradeType buy or sale type.
     */
    public void setCurrentTradeType(int tradeType) {
        // The type is stored even when it matches no branch. For example, 18 selects 22229, 22235
        // and 22240, while 5 keeps whatever page ids were set before.
        mCurrentTradeType = tradeType;
        if (tradeType == 2) {
            pageIdQueryFundInformation = 22227;
            pageIdTransaction = 22234;
            pageIdTransactionConfirm = 22239;
        } else if (tradeType == 1) {
            pageIdQueryFundInformation = 22228;
            pageIdTransaction = 22233;
            pageIdTransactionConfirm = 22238;
        } else if (tradeType == 18) {
            pageIdQueryFundInformation = 22229;
            pageIdTransaction = 22235;
            pageIdTransactionConfirm = 22240;
        }
    }

    /**
     * Handle resource data reply task.
     *
     * @param resourceStruct Resource struct.
     */
    private void handleResourceDataReply(StuffResourceStruct resourceStruct) {

        // Resource replies not flagged as a disclosure tip are dropped.
        if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
            FundInfoUtil.getInstance().showFundInfoFromResource(getView().getContext(), resourceStruct,
                    getView().getFundExtraActionInterface(), getView().getHxUiController());
        }
    }

    public void handleTextDataReply(@NonNull StuffTextStruct textStruct) {
        String caption = textStruct.getCaption();
        String text = textStruct.getContent();
        int type = textStruct.getId();

        // A dialog needs both caption and text non-null; the 3004 check below runs either way.
        if (text != null && caption != null) {
            if (3016 == type || type == SHOW_SECOND_CONFIRM_DIALOG) {
                // Example: id 3016 with the resource flag true and trade type 1 goes to
                // FundInfoUtil; the same id with trade type 18, or id 1000, falls to the plain
                // confirm dialog with no button text.
                if (3016 == type
                        && getView().getContext().getResources().getBoolean(
                        R.bool.is_need_fund_info_show_in_dialog)
                        && mCurrentTradeType != 18) {
                    FundInfoUtil.getInstance().showFundInfoFromText(getView().getContext(), textStruct,
                            getView().getFundCode(), getView().getFundExtraActionInterface(),
                            getView().getHxUiController());
                } else {
                    getView().showConfirmDialog(caption, text, null);
                }
            } else {
                // Any other id with caption and text becomes a tip dialog.
                getView().showTipDialog(caption, text);
            }
        }

        // Id 3004 clears all entered data, fund code included, even when no dialog was shown.
        if (3004 == type) {
            getView().clearData(true);
        }
    }

    /**
     * Forwards text and resource replies to the presenter passed as an argument; the empty ctrl
     * and table handlers are overridden by each request for the reply kind it expects.
     */
    public static class LOFNetConsumer extends RxRequest.WeakReplyConsumer<LOFTransactionPresenter> {
        public LOFNetConsumer(LOFTransactionPresenter presenter) {

            super(presenter);
        }

        @Override
        public void handleResourceDataReply(@NonNull LOFTransactionPresenter presenter,
                                            StuffResourceStruct resourceStruct) {
            // The presenter method is private but reachable because this class is nested inside
            // it.
            presenter.handleResourceDataReply(resourceStruct);
        }

        @Override
        public void handleTextDataReply(@NonNull LOFTransactionPresenter presenter,
                                        StuffTextStruct textStruct) {
            presenter.handleTextDataReply(textStruct);
        }

        @Override
        public void handleCtrlDataReply(@NonNull LOFTransactionPresenter presenter,
                                        StuffCtrlStruct ctrlStruct) {
        }

        @Override
        public void handleTableDataReply(@NonNull LOFTransactionPresenter presenter,
                                         StuffTableStruct tableStruct) {
        }
    }
}
