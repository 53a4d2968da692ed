/*
 * Runs the two-step cancellation for the view. requestTransaction sends the tapped row index, and
 * a reply with id 3024 makes the view show a confirmation dialog. requestTransactionConfirm is
 * called from that dialog's OK button; a reply with id 3008 or 3009 is shown as a tip. Replies
 * with any other id are dropped without feedback. start loads the list through requestPresenter,
 * so setRequestPresenter must run before start.
 */
package com.evtanix.android.weituo.cnjj.withdrawal;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;

import unnamed.HoldingsRequestPresenter;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.TextDataReplyHandler;

public class CNFundWithdrawalPresenter extends HXMVPPresenter<CNFundWithdrawal> {

    public CNFundWithdrawalModel model;
    public HoldingsRequestPresenter requestPresenter;

    public CNFundWithdrawalPresenter() {
        this.model = new CNFundWithdrawalModel();
    }

    @Override
    public void start() {
        // The plain list query uses an empty parameter set and carries no row index.
        requestPresenter.request0(CNFundWithdrawalModel.FRAME_ID, CNFundWithdrawalModel.WITHDRAWAL_PAGE_ID, new RequestParams());
    }

    public void requestTransaction(int index) {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, "196608");
        // The body carries the request type, keydown=ok and the zero-based row index taken from
        // the list position.
        params.put("keydown", "ok").put("index", index);
        String postStr = params.parseString();

        model.requestTransaction(postStr, new TextDataReplyHandler() {
            @Override
            public void handleTextDataReply(StuffTextStruct data) {
                switch (data.getId()) {
                    case 3024:
                        getView().showConfirmDialog(data.getCaption(), data.getContent());
                        break;
                }
            }
        });
    }

    public void requestTransactionConfirm() {
        // The confirm body names no row; it is sent only from the dialog raised by a
        // requestTransaction reply.
        model.requestTransactionConfirm("reqctrl=4630", new TextDataReplyHandler() {
            @Override
            public void handleTextDataReply(StuffTextStruct data) {
                int code = data.getId();
                switch (code) {
                    case 3008:
                        getView().showTipDialog(data.getCaption(), data.getContent());
                        break;
                    case 3009:
                        getView().showTipDialog(data.getCaption(), data.getContent());
                        break;
                }
            }
        });
    }

    @Override
    public void destroy() {

    }

    public void setRequestPresenter(HoldingsRequestPresenter requestPresenter) {
        this.requestPresenter = requestPresenter;
    }

}
