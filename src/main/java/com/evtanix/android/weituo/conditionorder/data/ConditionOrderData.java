/*
 * A copy of one Condition that can be built only through its constructor. The constructor copies
 * every field, widens the int counts, types and dates to long, and replaces the execinfo and
 * extend JSON strings with the ExecInfoBean and ExtendsBean that DataParse produces. The Long
 * getters box primitive fields, so they never return null. The String, Double and bean getters can
 * return null when the source value was null. Setters for long fields take a Long and unbox it, so
 * passing null throws NullPointerException.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class ConditionOrderData {
    /**
     * These primitive long fields default to 0 and can never be null, so a 0 copied from Condition
     * may stand for a key the JSON lacked.
     */
    public long mAdditionordertimes;
    public String mClientid;
    public String mCondition;
    public String mConditionNo;
    public String mConditioninfo;
    public long mConditiontype;
    public long mCreatedate;
    public String mCreatetime;
    public String mDividenddealway;
    public long mEntrusttype;
    public long mExecamount;
    public String mExecamounttype;
    /**
     * This is the parsed form of Condition's execinfo string. What it holds when that string is
     * null or malformed depends on DataParse.parseExecInfoJson.
     */
    public ExecInfoBean mExecinfo;
    public Double mExecmoney;
    public Double mExecprice;
    public String mExecpricetype;
    public long mExpiredate;
    /**
     * This is the parsed form of Condition's extend string, exposed through getExtend and
     * setExtend rather than under this field's own name.
     */
    public ExtendsBean mExtendsBean;
    public Double mFloatprice;
    public String mFundaccount;
    public String mMarketcode;
    public String mStatus;
    public String mStockaccount;
    public String mStockcode;
    public long mTriggerdate;
    public String mTriggertime;
    public String mTriggertips;
    public String mEntrustMode;
    /**
     * These two stay int to match Condition, unlike the other numeric fields, which are widened to
     * long.
     */
    public int mStrategyid;
    public int mRemainValidDays;

    /**
     * Needs a non-null condition, since every line calls a getter on it. String and Double values
     * are shared with the source by reference; both types are immutable.
     */
    public ConditionOrderData(Condition condition) {
        // Widening int to long never changes the value; for example, an execamount of 300 is
        // stored as 300L.
        mAdditionordertimes = condition.getAdditionordertimes();
        mClientid = condition.getClientid();
        mCondition = condition.getCondition();
        mConditioninfo = condition.getConditioninfo();
        mConditionNo = condition.getConditionNo();
        mConditiontype = condition.getConditiontype();
        mCreatedate = condition.getCreatedate();
        mCreatetime = condition.getCreatetime();
        mDividenddealway = condition.getDividenddealway();
        mEntrusttype = condition.getEntrusttype();
        mExecamount = condition.getExecamount();
        mExecamounttype = condition.getExecamounttype();
        // Only execinfo and extend are transformed rather than copied. How this constructor
        // behaves on bad JSON in those two strings depends on the DataParse methods.
        mExecinfo = DataParse.parseExecInfoJson(condition.getExecinfo());
        mExecmoney = condition.getExecmoney();
        mExecprice = condition.getExecprice();
        mExecpricetype = condition.getExecpricetype();
        mExpiredate = condition.getExpiredate();
        mExtendsBean = DataParse.parseExtendJson(condition.getExtend());
        mFloatprice = condition.getFloatprice();
        mFundaccount = condition.getFundaccount();
        mMarketcode = condition.getMarketcode();
        mStatus = condition.getStatus();
        mStockaccount = condition.getStockaccount();
        mStockcode = condition.getStockcode();
        mTriggerdate = condition.getTriggerdate();
        mTriggertime = condition.getTriggertime();
        mTriggertips = condition.getTriggertips();
        mEntrustMode = condition.getEntrustMode();
        mStrategyid = condition.getStrategyid();
        mRemainValidDays = condition.getRemainValidDays();
    }

    /**
     * Autoboxes the long field, so the result is never null; a key the JSON lacked reads as 0
     * here.
     */
    public Long getAdditionordertimes() {
        return mAdditionordertimes;
    }

    public String getClientid() {
        return mClientid;
    }

    public String getCondition() {
        return mCondition;
    }

    public String getConditionNo() {
        return mConditionNo;
    }

    public String getConditioninfo() {
        return mConditioninfo;
    }

    public Long getConditiontype() {
        return mConditiontype;
    }

    public Long getCreatedate() {
        return mCreatedate;
    }

    public String getCreatetime() {
        return mCreatetime;
    }

    public String getDividenddealway() {
        return mDividenddealway;
    }

    public Long getEntrusttype() {
        return mEntrusttype;
    }

    public Long getExecamount() {
        return mExecamount;
    }

    public String getExecamounttype() {
        return mExecamounttype;
    }

    public ExecInfoBean getExecinfo() {
        return mExecinfo;
    }

    /**
     * Unlike the Long getters, this one can return null, because it passes through Condition's
     * boxed Double.
     */
    public Double getExecmoney() {
        return mExecmoney;
    }

    public Double getExecprice() {
        return mExecprice;
    }

    public String getExecpricetype() {
        return mExecpricetype;
    }

    public Long getExpiredate() {
        return mExpiredate;
    }

    public ExtendsBean getExtend() {
        return mExtendsBean;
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

    public Long getTriggerdate() {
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

    /**
     * Unboxes the argument into the long field, so null throws NullPointerException. There is no
     * int overload, so an int literal must be written as a long, as in setAdditionordertimes(5L).
     */
    public void setAdditionordertimes(Long additionordertimes) {
        this.mAdditionordertimes = additionordertimes;
    }

    public void setClientid(String clientid) {
        this.mClientid = clientid;
    }

    public void setCondition(String condition) {
        this.mCondition = condition;
    }

    /**
     * Named setConditionNo here, whereas Condition's setter is setConditionno; both set the
     * condition number.
     */
    public void setConditionNo(String mConditionNo) {
        this.mConditionNo = mConditionNo;
    }

    public void setConditioninfo(String conditioninfo) {
        this.mConditioninfo = conditioninfo;
    }

    public void setConditiontype(Long conditiontype) {
        this.mConditiontype = conditiontype;
    }

    public void setCreatedate(Long createdate) {
        this.mCreatedate = createdate;
    }

    public void setCreatetime(String createtime) {
        this.mCreatetime = createtime;
    }

    public void setDividenddealway(String dividenddealway) {
        this.mDividenddealway = dividenddealway;
    }

    public void setEntrusttype(Long entrusttype) {
        this.mEntrusttype = entrusttype;
    }

    public void setExecamount(Long execamount) {
        this.mExecamount = execamount;
    }

    public void setExecamounttype(String execamounttype) {
        this.mExecamounttype = execamounttype;
    }

    /**
     * Replaces the parsed bean directly, and no string form is kept in step with it.
     */
    public void setExecinfo(ExecInfoBean execinfo) {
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

    public void setExpiredate(Long expiredate) {
        this.mExpiredate = expiredate;
    }

    public void setExtend(ExtendsBean extend) {
        this.mExtendsBean = extend;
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

    public void setTriggerdate(Long triggerdate) {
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

    /**
     * This setter and setRemainValidDays take a plain int, since these two fields are not widened.
     */
    public void setStrategyid(int strategyid) {
        this.mStrategyid = strategyid;
    }

    public void setRemainValidDays(int remainValidDays) {
        this.mRemainValidDays = remainValidDays;
    }
}
