/*
 * Holds the fund code and name shared by the open-fund screens as observable data-binding
 * properties, along with an optional detail-info model. When control data arrives,
 * notifyDataArravied passes it on to that detail model, which fills its own rows. If no detail
 * model has been set, the call does nothing. The integer constants are data ids used to look up
 * fields in that control data.
 */
package com.evtanix.android.weituo.openfund.datamodel;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

/**
 * 开放式基金 各子功能的一些共同的数据模块
 */
public class OpenFundBaseDataModel extends BaseObservable {

    public static final int DATAID_FUNDCODE = 36676;  // 基金代码 通用
    public static final int DATAID_FUNDNAME = 36686;  // 基金名称 通用
    public static final int DATAID_PRODUCT_NAME = 36686;  // 产品名称,基金名称公用一条数据
    public static final int DATAID_AVAILABLE_AMOUNT = 36679;  // 可用份额 通用
    public static final int DATAID_FUND_STATE = 36681;  // 基金状态 通用
    public static final int DATAID_NET_FUND = 36680;  // 基金净值 通用
    public static final int DATAID_PRODUCT_RISKLEVEL = 36797;  // 风险等级 通用
    public static final int DATAID_CHARGEMODE = 36684;  // 收费方式 通用
    public static final int DATAID_RISKLEVEL = 36747;  // 风险等级 通用
    /**
     * Has the same value as DATAID_AVAILABLE_AMOUNT, so a lookup by either constant returns the
     * same content.
     */
    public static final int DATAID_AVALIBLEMONEY = 36679;  // 可用资金 通用
    public static final int DATAID_ZJZH = 36833;  // 资金账号 通用

    public OpenFundDetailInfo openFundDetailInfo; // 详细信息Model

    public String fundCode; // 基金代码

    public String fundName; // 基金名称

    /**
     * Normalises text from the server: null, empty, or the literal "null" after trimming (for
     * example " null ") become "". Anything else comes back trimmed, so whitespace-only text also
     * ends up as "".
     */
    public String formatData(String data) {
        if (TextUtils.isEmpty(data) || "null".equals(data.trim())) {
            return "";
        } else {
            return data.trim();
        }
    }

    @Bindable
    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
        // Each setter passes its own property id to notifyPropertyChanged so that views bound to
        // the matching @Bindable getter refresh.
        notifyPropertyChanged(8);
    }

    @Bindable
    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
        notifyPropertyChanged(40);
    }

    /**
     * 收到控件数据：交给详情信息处理，子功能再取各自的字段
     */
    public void notifyDataArravied(StuffCtrlStruct ctrlStruct) {
        // Sub-functions read their fields from the detail model, so without one set the incoming
        // data is dropped.
        if (getOpenFundDetailInfo() != null) {
            getOpenFundDetailInfo().notifyDataArravied(ctrlStruct);
        }
    }

    @Bindable
    public OpenFundDetailInfo getOpenFundDetailInfo() {
        return openFundDetailInfo;
    }

    public void setOpenFundDetailInfo(OpenFundDetailInfo openFundDetailInfo) {
        this.openFundDetailInfo = openFundDetailInfo;
        notifyPropertyChanged(4);
    }
}
