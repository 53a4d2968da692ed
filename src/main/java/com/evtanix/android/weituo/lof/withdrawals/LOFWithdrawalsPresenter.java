/*
 * Presenter for the withdrawal list screen. start() asks the list helper for the query page. A row
 * tap sends a transaction request with the row index. Text replies come back through
 * LOFNetConsumer into handleTextDataReply. That method either reloads the list and shows a tip, or
 * shows a confirm dialog. The dialog's OK button then calls requestTransactionConfirm, so the
 * confirm request follows a transaction request.
 */
package com.evtanix.android.weituo.lof.withdrawals;

import androidx.annotation.NonNull;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.util.rx.RxRequest;

import unnamed.ComputationScheduler;
import unnamed.HoldingsRequestPresenter;
import unnamed.Schedulers2;

public class LOFWithdrawalsPresenter extends LOFWithdrawalsContract.Presenter {

    public final int frameId = 3129;
    /**
     * Page ids are not final so a subclass can replace them in its constructor; every request
     * reads them at call time.
     */
    public int pageIdQueryList = 22222; // 撤单列表查询
    public int pageIdTransaction = 22223; // 提交委托
    public int pageIdTransactionConfirm = 22224; // 确认委托
    /**
     * Supplied by the constructor and used only for the list query; destroy() calls its onRemove.
     */
    public HoldingsRequestPresenter mRequestPresenterWithdrawalsList;

    public LOFWithdrawalsPresenter(@NonNull HoldingsRequestPresenter requestPresenter) {
        mRequestPresenterWithdrawalsList = requestPresenter;
    }

    @Override
    public void destroy() {
        mRequestPresenterWithdrawalsList.onRemove();
    }

    public void handleTextDataReply(@NonNull StuffTextStruct textStruct) {
        final String caption = textStruct.getCaption();
        final String content = textStruct.getContent();

        int id = textStruct.getId();
        // For ids 3008 or 3009 the list is requested again before the tip appears. Id 3024 opens
        // the confirm dialog, and any other id is ignored.
        if (id == 3008 || id == 3009) {
            start();
            getView().showTipDialog(caption, content);
        } else if (id == 3024) {
            getView().showConfirmDialog(caption, content);
        }
    }

    @Override
    public void requestTransaction(int index) {
        // Body is key=value lines. For index 2 it reads
        // "ctrlcount=1\nctrlid_0=34816\nctrlvalue_0=2\r\n"; only the last line ends in \r\n.
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlcount=1\n");
        builder.append("ctrlid_0=34816\n");
        builder.append("ctrlvalue_0=" + index + "\r\n");
        // The request runs on the computation scheduler and its reply arrives on the main thread.
        // The subscription is bound to the presenter's lifecycle.
        RxRequest.request(frameId, pageIdTransaction, builder.toString())
                .subscribeOn(ComputationScheduler.scheduler())
                .observeOn(Schedulers2.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new LOFNetConsumer(this));
    }


    @Override
    public void requestTransactionConfirm() {
        // The body is empty and the frame is given as the literal 3129, the same value as frameId.
        // The only caller shown is the confirm dialog's OK button, which opens after a 3024 reply.
        RxRequest.request(3129, pageIdTransactionConfirm, "").subscribeOn(ComputationScheduler.scheduler()).
                observeOn(Schedulers2.mainThread()).compose(bindToLifecycle()).subscribe(new LOFNetConsumer(this));
    }

    @Override
    public void start() {
        // The list query passes no parameters.
        mRequestPresenterWithdrawalsList.request0(frameId, pageIdQueryList, null);
    }

    /**
     * Forwards only text replies to the presenter; control, resource and table replies are
     * accepted and dropped.
     */
    public static class LOFNetConsumer extends RxRequest.WeakReplyConsumer<LOFWithdrawalsPresenter> {

        public LOFNetConsumer(LOFWithdrawalsPresenter presenter) {
            super(presenter);
        }

        @Override
        public void handleTextDataReply(@NonNull LOFWithdrawalsPresenter presenter, StuffTextStruct textStruct) {
            presenter.handleTextDataReply(textStruct);
        }

        @Override
        public void handleCtrlDataReply(@NonNull LOFWithdrawalsPresenter presenter, StuffCtrlStruct ctrlStruct) {
        }

        @Override
        public void handleResourceDataReply(@NonNull LOFWithdrawalsPresenter presenter, StuffResourceStruct resourceStruct) {
        }

        @Override
        public void handleTableDataReply(@NonNull LOFWithdrawalsPresenter presenter, StuffTableStruct tableStruct) {
        }
    }
}
