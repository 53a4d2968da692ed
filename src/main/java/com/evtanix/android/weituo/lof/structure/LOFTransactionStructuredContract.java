/*
 * Declares the MVP contract for the LOF fund structured-trade screen. The Presenter side lists the
 * requests the screen can start, and the View side lists the setters and dialogs the presenter
 * drives with the replies. LOFTransactionStructuredPresenter implements the presenter.
 */
package com.evtanix.android.weituo.lof.structure;

import androidx.annotation.NonNull;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.MvpView;

public interface LOFTransactionStructuredContract {


    /**
     * This is an abstract class rather than an interface because it must extend HXMVPPresenter,
     * which binds it to View.
     */
    abstract class Presenter extends HXMVPPresenter<View> {

        /**
         * @see LOFTransactionStructuredPresenter#gotoFundInformationListPage()
         */
        public abstract void gotoFundInformationListPage();

        /**
         * @see LOFTransactionStructuredPresenter#requestFundInformation(EQBasicStockInfo)
         */
        public abstract void requestFundInformation(@NonNull EQBasicStockInfo eqBasicStockInfo);

        /**
         * @see LOFTransactionStructuredPresenter#requestFundPreWork(String)
         */
        public abstract void requestFundPreWork(@NonNull String fundCode);

        /**
         * @see LOFTransactionStructuredPresenter#requestTransaction(EQBasicStockInfo)
         */
        public abstract void requestTransaction(@NonNull EQBasicStockInfo eqBasicStockInfo);

        /**
         * @see LOFTransactionStructuredPresenter#requestTransactionConfirm()
         */
        public abstract void requestTransactionConfirm();
    }

    /**
     * Every View method is called from the presenter on the main thread, after a reply has been
     * parsed.
     */
    interface View extends MvpView<Presenter> {

        /**
         * The presenter calls this with true whenever a text reply carries id 3004.
         */
        public void clearData(boolean z);

        /**
         * 获取当前View上基金代码
         *
         * @return 基金代码
         */
        public String getFundCode();

        /**
         * 设置创建model
         *
         * @param builder
         */
        public void setBuilder(@NonNull LOFTransactionStructuredView.ViewOptions builder);

        /**
         * 设置当前View基金代码
         *
         * @param cpdm
         */
        public void setFundCode(String cpdm);
        /**
         * 设置当前View基金代码,不联动
         *
         * @param cpdm
         */
        public void setFundCodeDirect(String cpdm);
        /**
         * 设置当前View基金名称
         *
         * @param jjmc
         */
        public void setFundName(String jjmc);

        /**
         * 设置当前View基金价格文字
         *
         * @param txtJjjz
         */
        public void setPriceText(String txtJjjz);

        /**
         * The presenter passes the fund information's available field through unchanged, so this
         * may receive null or empty text.
         */
        public void setAvailableText(String s);

        /**
         * 设置当前View风险等级文字
         *
         * @param txtfxdj
         */
        public void setRiskLevelText(String txtfxdj);

        /**
         * 设置当前View风险等级控件可见性
         *
         * @param visibility
         */
        public void setRiskLevelVisibility(int visibility);

        /**
         * 显示确认弹框
         *
         * @param caption
         * @param content
         */
        public void showConfirmDialog(String caption, String content);

        /**
         * The presenter uses this for any text reply that has both a caption and content and an id
         * other than 3016.
         */
        public void showTipDialog(String caption, String content);
    }

}
