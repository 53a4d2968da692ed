/*
 * Holds one entrust record for a condition order as read from JSON. Each field carries a Gson
 * SerializedName, so lowercase wire keys such as businessamount fill the m-prefixed fields; the
 * getters and setters only read and write those fields. WeituoInfoQueryClient builds one from the
 * text under the reply's result key with GsonUtil.fromJson and passes it to its listener.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

import com.google.gson.annotations.SerializedName;

/**
 * 委托查询数据
 */
public class ConditionWeituoInfo {
    /**
     * None of the fields has an initializer, so a key missing from the JSON leaves int and double
     * fields at 0 and strings at null.
     */
    @SerializedName("businessamount")
    public int mBusinessAmount;
    /**
     * Prices are doubles, so a wire value such as 10.5 is held in binary floating point, and any
     * decimal display has to be formatted by the caller.
     */
    @SerializedName("businessprice")
    public double mBusinessPrice;
    @SerializedName("cancelamount")
    public int mCancelAmount;
    @SerializedName("clientid")
    public String mClientId;
    @SerializedName("conditionno")
    public String mConditionNo;
    @SerializedName("createtime")
    public String mCreateTime;
    /**
     * The annotation value must match the server's key character for character; if it differs,
     * Gson leaves this field at 0.
     */
    @SerializedName("entrustamont")
    public int mEntrustAmont;
    @SerializedName("entrustconfirm")
    public int mEntrustConfirm;
    /**
     * The entrust date is read as an int, unlike createtime, which is kept as text.
     */
    @SerializedName("entrustdate")
    public int mEntrustDate;
    @SerializedName("entrustno")
    public String mEntrustNo;
    @SerializedName("entrustprice")
    public double mEntrustPrice;
    /**
     * Status, type and confirm values are raw ints; nothing here maps them to meanings, so callers
     * compare the numbers themselves.
     */
    @SerializedName("entruststatus")
    public int mEntrustStatus;
    @SerializedName("entrusttype")
    public int mEntrustType;
    @SerializedName("execinfo")
    public String mExecInfo;
    @SerializedName("funcid")
    public String mFuncId;
    @SerializedName("marketcode")
    public String mMarketCode;
    /**
     * This field has no m prefix, unlike the others, but the annotation still binds it to the
     * remark key, so renaming the field does not affect parsing.
     */
    @SerializedName("remark")
    public String remark;
    @SerializedName("stockcode")
    public String mStockCode;

    public int getBusinessAmount() {
        return mBusinessAmount;
    }

    public double getBusinessPrice() {
        return mBusinessPrice;
    }

    public int getCancelAmount() {
        return mCancelAmount;
    }

    public String getClientId() {
        return mClientId;
    }

    public String getConditionNo() {
        return mConditionNo;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public int getEntrustAmont() {
        return mEntrustAmont;
    }

    public int getEntrustConfirm() {
        return mEntrustConfirm;
    }

    public int getEntrustDate() {
        return mEntrustDate;
    }

    public String getEntrustNo() {
        return mEntrustNo;
    }

    public double getEntrustPrice() {
        return mEntrustPrice;
    }

    public int getEntrustStatus() {
        return mEntrustStatus;
    }

    public int getEntrustType() {
        return mEntrustType;
    }

    public String getExecInfo() {
        return mExecInfo;
    }

    public String getFuncId() {
        return mFuncId;
    }

    public String getMarketCode() {
        return mMarketCode;
    }

    public String getRemark() {
        return remark;
    }

    public String getStockCode() {
        return mStockCode;
    }

    public void setBusinessAmount(int businessAmount) {
        mBusinessAmount = businessAmount;
    }

    public void setBusinessPrice(double businessPrice) {
        mBusinessPrice = businessPrice;
    }

    public void setCancelAmount(int cancelAmount) {
        mCancelAmount = cancelAmount;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setConditionNo(String conditionNo) {
        mConditionNo = conditionNo;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public void setEntrustAmont(int entrustAmont) {
        mEntrustAmont = entrustAmont;
    }

    public void setEntrustConfirm(int entrustConfirm) {
        mEntrustConfirm = entrustConfirm;
    }

    public void setEntrustDate(int entrustDate) {
        mEntrustDate = entrustDate;
    }

    public void setEntrustNo(String entrustNo) {
        mEntrustNo = entrustNo;
    }

    public void setEntrustPrice(double entrustPrice) {
        mEntrustPrice = entrustPrice;
    }

    public void setEntrustStatus(int entrustStatus) {
        mEntrustStatus = entrustStatus;
    }

    public void setEntrustType(int entrustType) {
        mEntrustType = entrustType;
    }

    public void setExecInfo(String execInfo) {
        mExecInfo = execInfo;
    }

    public void setFuncId(String funcId) {
        mFuncId = funcId;
    }

    public void setMarketCode(String marketCode) {
        mMarketCode = marketCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStockCode(String stockCode) {
        mStockCode = stockCode;
    }
}
