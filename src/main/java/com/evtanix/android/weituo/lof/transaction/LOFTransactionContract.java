package com.evtanix.android.weituo.lof.transaction;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.FundExtraActionInterface;
import unnamed.MvpView;

/**
 * Define transaction contract for LOF base.
 */
public interface LOFTransactionContract {

    /**
     * Presenter side of the LOF buy or sale flow. A first request returns second confirm data, and
     * the confirm string from that step is sent back by requestTransactionConfirm.
     */
    abstract class Presenter extends HXMVPPresenter<View> {

        /**
         * Request fund's first confirm for transaction.
         * @param stockData Fund's confirm information.
         */
        public abstract void requestTransaction(@NonNull EQBasicStockInfo stockData);

        /**
         * Request fund's second confirm for transaction.
         * @param confirmString Confirm information for check.
         */
        public abstract void requestTransactionConfirm(String confirmString);

        /**
         * Request fund's information.
         * @param code Fund's code.
         */
        public abstract void requestFundInformation(String code);

        /**
         * show fund information list page.
         */
        public abstract void gotoFundInformationListPage();
    }

    /**
     * Dialogs, fund fields and the UI controller that the presenter drives. Replies are observed
     * on the main thread, so these methods are called there.
     */
    interface View extends MvpView<Presenter> {
        /**
         * Show confirm of dialog.
         * @param title Title of dialog.
         * @param content Content of dialog.
         * @param buttonText Confirm button text.
         */
        void showConfirmDialog(String title, String content, String buttonText);

        /**
         * Show tip dialog.
         * @param title Title of dialog.
         * @param content Content of dialog.
         */
        void showTipDialog(String title, String content);

        /**
         * Close dialog if shown.
         */
        void closeDialog();

        /**
         * Get buy or sale code to find information.
         * @return Buy or sale code.
         */
        String getFundCode();

        /**
         * The context of view.
         * @return Context of view.
         */
        Context getContext();

        /**
         * Clear the shown fund information.
         */
        void clearFundInfo();

        /**
         * Set fund name to the view.
         * @param name Fund name.
         */
        void setFundName(String name);

        /**
         * Set risk level text to the view.
         * @param text Risk level text.
         */
        void setRiskLevelText(String text);

        /**
         * Set visibility of risk level in the view.
         * @param visibility Visibility of risk level.
         */
        void setRiskLevelVisibility(int visibility);

        /**
         * Set text of buy or sale available amount in the view.
         * @param text Buy or sale available.
         */
        void setAvailableText(String text);

        /**
         * Set view builder to get or show for view.
         * @param builder Builder to want to set.
         */
        void setBuilder(@NonNull LOFTransactionView.ViewBuilder builder);

        /**
         * Set fund code to view.
         * @param code Fund's code.
         */
        void setFundCode(String code);

        /**
         * Clear the entered buy or sale data.
         * @param clearFundCode Whether the fund code is cleared too.
         */
        void clearData(boolean clearFundCode);

        /**
         * Set the UI controller used by the fund transaction.
         */
        void setHxUiController(HXUIController hxUIController);

        /**
         * getHxUiController.
         * @return HXUIController HXUIController.
         */
        HXUIController getHxUiController();

        /**
         * Get FundExtraActionInterface.
         * @return FundExtraActionInterface.
         */
        FundExtraActionInterface getFundExtraActionInterface();
    }

}
