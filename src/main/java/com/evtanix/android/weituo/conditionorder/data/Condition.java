/*
 * Holds one condition-order record as Gson deserializes it, with each field bound to a lowercase
 * JSON key through @SerializedName and paired with a getter and setter. ConditionOrderData copies
 * every field out of it and parses the execinfo and extend strings into beans. A key missing from
 * the JSON leaves an int field at 0 and a String or Double field null. That means a missing int
 * cannot be told apart from a real 0, while a missing String or Double can.
 */
package com.evtanix.android.weituo.conditionorder.data;

import com.google.gson.annotations.SerializedName;

public class Condition {

    /**
     * The fields are public as well as reachable through the accessors, and Gson fills them by
     * reflection rather than through the setters.
     */
    @SerializedName("additionordertimes")
    public int mAdditionordertimes;
    @SerializedName("clientid")
    public String mClientid;
    @SerializedName("condition")
    public String mCondition;
    @SerializedName("conditioninfo")
    public String mConditioninfo;
    @SerializedName("conditionno")
    public String mConditionno;
    @SerializedName("conditiontype")
    public int mConditiontype;
    /**
     * Dates arrive as ints while the matching times arrive as Strings. ConditionOrderData widens
     * these int dates to long.
     */
    @SerializedName("createdate")
    public int mCreatedate;
    @SerializedName("createtime")
    public String mCreatetime;
    @SerializedName("dividenddealway")
    public String mDividenddealway;
    @SerializedName("entrusttype")
    public int mEntrusttype;
    @SerializedName("execamount")
    public int mExecamount;
    @SerializedName("execamounttype")
    public String mExecamounttype;
    /**
     * Kept here as a raw string. ConditionOrderData passes it to DataParse.parseExecInfoJson to
     * get an ExecInfoBean.
     */
    @SerializedName("execinfo")
    public String mExecinfo;
    /**
     * The money, price and float-price fields are boxed Double, so a missing or JSON-null value
     * stays null instead of becoming 0.0. Unboxing one without checking throws
     * NullPointerException.
     */
    @SerializedName("execmoney")
    public Double mExecmoney;
    @SerializedName("execprice")
    public Double mExecprice;
    @SerializedName("execpricetype")
    public String mExecpricetype;
    @SerializedName("expiredate")
    public int mExpiredate;
    /**
     * Also kept as a raw string. ConditionOrderData turns it into an ExtendsBean through
     * DataParse.parseExtendJson.
     */
    @SerializedName("extend")
    public String mExtend;
    @SerializedName("floatprice")
    public Double mFloatprice;
    @SerializedName("fundaccount")
    public String mFundaccount;
    @SerializedName("marketcode")
    public String mMarketcode;
    @SerializedName("status")
    public String mStatus;
    @SerializedName("stockaccount")
    public String mStockaccount;
    @SerializedName("stockcode")
    public String mStockcode;
    @SerializedName("triggerdate")
    public int mTriggerdate;
    @SerializedName("triggertime")
    public String mTriggertime;
    @SerializedName("triggertips")
    public String mTriggertips;
    /**
     * entrustmode is a String, while the separate entrusttype key is an int.
     */
    @SerializedName("entrustmode")
    public String mEntrustMode;
    /**
     * The strategy id and remaining valid days stay int in ConditionOrderData too, unlike the
     * other int fields, which it widens to long.
     */
    @SerializedName("strategyid")
    public int mStrategyid;
    @SerializedName("remainvaliddays")
    public int mRemainValidDays;

    public int getAdditionordertimes() {
        return mAdditionordertimes;
    }

    public String getClientid() {
        return mClientid;
    }

    public String getCondition() {
        return mCondition;
    }

    /**
     * The getter is spelled getConditionNo but the setter is setConditionno; both use
     * mConditionno.
     */
    public String getConditionNo() {
        return mConditionno;
    }

    public String getConditioninfo() {
        return mConditioninfo;
    }

    public int getConditiontype() {
        return mConditiontype;
    }

    public int getCreatedate() {
        return mCreatedate;
    }

    public String getCreatetime() {
        return mCreatetime;
    }

    public String getDividenddealway() {
        return mDividenddealway;
    }

    public int getEntrusttype() {
        return mEntrusttype;
    }

    public int getExecamount() {
        return mExecamount;
    }

    public String getExecamounttype() {
        return mExecamounttype;
    }

    public String getExecinfo() {
        return mExecinfo;
    }

    public Double getExecmoney() {
        return mExecmoney;
    }

    public Double getExecprice() {
        return mExecprice;
    }

    public String getExecpricetype() {
        return mExecpricetype;
    }

    public int getExpiredate() {
        return mExpiredate;
    }

    public String getExtend() {
        return mExtend;
    }

    public Double getFloatprice() {
        return mFloatprice;
    }

    public String getFundaccount() {
        return mFundaccount;
    }

    public String getMarketcode() {
        return mMarketcode;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getStockaccount() {
        return mStockaccount;
    }

    public String getStockcode() {
        return mStockcode;
    }

    public int getTriggerdate() {
        return mTriggerdate;
    }

    public String getTriggertime() {
        return mTriggertime;
    }

    public String getTriggertips() {
        return mTriggertips;
    }

    public String getEntrustMode() {
        return mEntrustMode;
    }

    public int getStrategyid() {
        return mStrategyid;
    }

    public int getRemainValidDays() {
        return mRemainValidDays;
    }

    public void setAdditionordertimes(int additionordertimes) {
        this.mAdditionordertimes = additionordertimes;
    }

    public void setClientid(String clientid) {
        this.mClientid = clientid;
    }

    public void setCondition(String condition) {
        this.mCondition = condition;
    }

    public void setConditioninfo(String conditioninfo) {
        this.mConditioninfo = conditioninfo;
    }

    public void setConditionno(String mConditionno) {
        this.mConditionno = mConditionno;
    }

    public void setConditiontype(int conditiontype) {
        this.mConditiontype = conditiontype;
    }

    public void setCreatedate(int createdate) {
        this.mCreatedate = createdate;
    }

    public void setCreatetime(String createtime) {
        this.mCreatetime = createtime;
    }

    public void setDividenddealway(String dividenddealway) {
        this.mDividenddealway = dividenddealway;
    }

    public void setEntrusttype(int entrusttype) {
        this.mEntrusttype = entrusttype;
    }

    public void setExecamount(int execamount) {
        this.mExecamount = execamount;
    }

    public void setExecamounttype(String execamounttype) {
        this.mExecamounttype = execamounttype;
    }

    public void setExecinfo(String execinfo) {
        this.mExecinfo = execinfo;
    }

    public void setExecmoney(Double execmoney) {
        this.mExecmoney = execmoney;
    }

    public void setExecprice(Double execprice) {
        this.mExecprice = execprice;
    }

    public void setExecpricetype(String execpricetype) {
        this.mExecpricetype = execpricetype;
    }

    public void setExpiredate(int expiredate) {
        this.mExpiredate = expiredate;
    }

    public void setExtend(String extend) {
        this.mExtend = extend;
    }

    public void setFloatprice(Double floatprice) {
        this.mFloatprice = floatprice;
    }

    public void setFundaccount(String fundaccount) {
        this.mFundaccount = fundaccount;
    }

    public void setMarketcode(String marketcode) {
        this.mMarketcode = marketcode;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setStockaccount(String stockaccount) {
        this.mStockaccount = stockaccount;
    }

    public void setStockcode(String stockcode) {
        this.mStockcode = stockcode;
    }

    public void setTriggerdate(int triggerdate) {
        this.mTriggerdate = triggerdate;
    }

    public void setTriggertime(String triggertime) {
        this.mTriggertime = triggertime;
    }

    public void setTriggertips(String triggertips) {
        this.mTriggertips = triggertips;
    }

    public void setEntrustMode(String entrustMode) {
        this.mEntrustMode = entrustMode;
    }

    public void setStrategyid(int strategyid) {
        this.mStrategyid = strategyid;
    }

    public void setRemainValidDays(int remainValidDays) {
        this.mRemainValidDays = remainValidDays;
    }
}
