package com.evtanix.android.weituo.cnjj.transaction;

import android.content.Context;

import com.evtanix.android.view.base.mvp.impl.HXMVPPresenter;
import com.evtanix.android.weituo.cnjj.base.CNFundModel;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.FundExtraAction;
import unnamed.MvpView;

/**
 * Contract between the on-exchange fund trading screen and its presenter. The view only renders
 * and collects input, and the presenter drives the requests.
 */
public interface CNFundTransactionContract {

    interface View extends MvpView<Presenter> {

        /**
         * 清除数据输入
         * @param focused 是否同时清空基金代码并重新聚焦
         */
        void clearData(boolean focused);

        /**
         * 清除基金缓存信息
         */
        void clearFundInfo();

        /**
         * 填写基金代码信息
         * @param code 基金代码
         */
        void setFundCode(String code);

        /**
         * 获取基金代码数据
         * @return 基金代码
         */
        String getFundCode();

        /**
         * 填写基金信息
         * @param name 基金名称
         */
        void setFundName(String name);

        /**
         * Sets the trade field's title, and is also used to build the trade field's hint text.
         */
        void setAmountStr(String amount);

        void setAvailableText(String text);

        void showToastTip(String toast);

        void setRiskLevelText(String riskLevel);

        void setFundPrice(String fundPrice);

        void setPriceVisiable(boolean visiable);

        /**
         * nextFlag is handed back unchanged to requestTransactionConfirm when the user presses OK.
         */
        void showConfirmDialog(String title, String message, String nextFlag);

        void showTipDialog(String title, String message);

        void closeDialog();

        /**
         * 获取 Context
         * @return Context
         */
        Context getContext();

        /**
         * 获取当前 View 的 HXUIController
         * @return HXUIController
         */
        HXUIController getHxUiController();

        /**
         * 设置当前 View 的 HXUIController
         */
        void setHxUiController(HXUIController hxUiController);

        FundExtraAction getFundExtraActionInterface();

    }

    /**
     * Base presenter. The model must be set through setCNFundModel before any request that reads
     * it.
     */
    public abstract class Presenter extends HXMVPPresenter<View> {
        public CNFundModel model;

        /**
         * 设置数据 Model
         * @param model 数据 Model
         */
        public void setCNFundModel(CNFundModel model) {
            this.model = model;
        }


        /**
         * 获取基金信息
         * @param code 基金代码
         */
        public abstract void requestFundInformation(String code);

        /**
         * 查询可用余额
         */
        public abstract void requestMoneyCanUse() ;

        /**
         * 提交交易
         * @param code 基金代码
         * @param fundNumber 交易数量或金额
         * @param price 委托价格，未显示价格栏时为 null
         */
        public abstract void requestTransaction(String code, String fundNumber, String price);

        /**
         * 提交交易确认
         * @param flag 确认标识
         */
        public abstract void requestTransactionConfirm(String flag);

        /**
         * No-op hooks so subclasses override only what they need. The view calls clearData on
         * every input reset.
         */
        public void onRemove() {}
        public void clearData() {}
    }

}
