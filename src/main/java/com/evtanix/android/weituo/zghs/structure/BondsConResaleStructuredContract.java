/*
 * Sets out the contract between the bond conversion and resale form view and its presenter. The
 * presenter reads form values only through the View getters and writes results back through its
 * setters and dialogs, so the view must always hold the current form text. The Presenter side
 * exposes the bond query, the transaction, the cancel-page check, the confirm dialog and the
 * quantity stepper.
 */
package com.evtanix.android.weituo.zghs.structure;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.List;

import unnamed.ConfirmDialogItem;
import unnamed.MvpView;

public interface BondsConResaleStructuredContract {

    interface View extends MvpView<Presenter> {

        void showConfirmDialog(String title, List<ConfirmDialogItem> items);

        void showTipDialog(String title, String content);

        void setBondCode(String bondCode);

        void setBondName(String bondName);

        void setBondPrice(String bondPrice);

        void setResaleBondPrice(String bondPrice);

        void clearData();

        void setAvailableQuantity(String quantity);

        void setTradeNum(String s);

        void changeSubAddViewState(boolean state);

        void clearSearchState();

        String getAvailQuantity();

        String getBondCode();

        String getBondName();

        String getBondPrice();

        String getTradeNum();

        /**
         * BondsConversionResaleNew calls this before the view is returned from initView, so it
         * sets the labels and row visibility for the trade type.
         */
        void setBuilder(@NonNull BondsConResaleView.StructureBuilder build);

        void onPageBackground();

        void onPageForeground();
    }

    abstract class Presenter extends HXMVPPresenter<View> {

        public abstract void requestBondInformation(@NonNull EQBasicStockInfo stockInfo);

        public abstract void requestTransaction(@NonNull EQBasicStockInfo stockInfo);

        public abstract boolean isBondResaleCancelPage();

        public abstract void showConfirmDialog(Context context);

        /**
         * When minus is true the quantity goes down by one step, and when it is false it goes up.
         */
        public abstract void subAddBtnClick(boolean minus);
    }
}
