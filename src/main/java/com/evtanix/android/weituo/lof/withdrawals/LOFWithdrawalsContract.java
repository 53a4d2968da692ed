/*
 * Contract between the withdrawal list screen and its presenter: the view forwards a row choice
 * and a confirmation, and the presenter answers through two dialogs.
 */
package com.evtanix.android.weituo.lof.withdrawals;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;

import unnamed.MvpView;

public interface LOFWithdrawalsContract {

    abstract class Presenter extends HXMVPPresenter<LOFWithdrawalsContract.View> {

        /**
         * Index is the tapped row's position in the list.
         */
        public abstract void requestTransaction(int index);

        public abstract void requestTransactionConfirm();
    }

    interface View extends MvpView<LOFWithdrawalsContract.Presenter> {

        void showConfirmDialog(String caption, String content);

        void showTipDialog(String caption, String content);
    }
}
