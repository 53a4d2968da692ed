/*
 * Holds one order or condition-order request whose fields are read and written as JSON through
 * Gson. Each field's SerializedName gives its lowercase JSON key. Nullable fields use boxed types,
 * so an unset field is null rather than a default number. clone gives a shallow field-for-field
 * copy. setExecAmount and setExecMoney each clear the other, so at most one of the two stays set.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OrderInfoHolder implements Cloneable {
    /** 经纪商代码 */
    @SerializedName("brokerid")
    public String brokerId;

    /** 客户号  */
    @SerializedName("clientid")
    public String clientId;

    /**
     * Condition-related fields with no documented meaning. They are mapped as raw strings except
     * conditionType.
     */
    @SerializedName("condition")
    public String condition;

    @SerializedName("conditioninfo")
    public String conditionInfo;

    @SerializedName("extend2")
    public String extend2;

    @SerializedName("conditionno")
    public String conditionNo;

    /**
     * Boxed Integer, so a missing JSON key leaves null. Gson's default serializer also omits null
     * fields from output.
     */
    @SerializedName("conditiontype")
    public Integer conditionType;

    /** 策略功能	 */
    @SerializedName("funcid")
    public String funcId;

    /** 委托类型 */
    @SerializedName("entrusttype")
    public Integer entrustType;

    /** 市场代码 */
    @SerializedName("marketcode")
    public String marketCode;

    /** 交易数量 */
    @SerializedName("execamount")
    public Integer execAmount;

    /** 委托来源 */
    @SerializedName("source")
    public String source;

    /** 执行类型 */
    @SerializedName("execamounttype")
    public String execAmountType;

    /** 委托状态  */
    @SerializedName("status")
    public String status;

    /** 执行金额 */
    @SerializedName("execmoney")
    public Integer execMoney;

    /** 股票代码  */
    @SerializedName("stockcode")
    public String stockCode;

    /** 执行价格类型 */
    @SerializedName("execpricetype")
    public String execPriceType;

    /** 用户Id */
    @SerializedName("userid")
    public Integer userId;

    /** 有效日期 */
    @SerializedName("expiredate")
    public Integer expireDate;

    @SerializedName("phonenumber")
    public String phoneNumber;

    @SerializedName("extend")
    public String extend;

    @SerializedName("entrustmode")
    public String entrustMode;

    /** 交易密码  */
    @SerializedName("password")
    public String password;

    /** 资金账号 */
    @SerializedName("fundaccount")
    public String fundAccount;

    /**
     * Defaults to 0.0, unlike the other fields. A new instance therefore carries a float price
     * even when none is set.
     */
    @SerializedName("floatprice")
    public Double floatPrice = 0.0;

    /** 下单类型（700001 新建，700003 修改） */
    @SerializedName("ordertype")
    public String orderType;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCondition() {
        return condition;
    }

    /**
     * Object.clone copies references, so the copy shares string values with the original. Because
     * the class implements Cloneable, the catch branch that returns null is not reached.
     */
    @Override
    public Object clone() {
        OrderInfoHolder info;
        try {
            info = (OrderInfoHolder) super.clone();
        } catch (CloneNotSupportedException e) {
            AppLogger.logException(e);
            info = null;
        }
        return info;
    }

    public String getConditionInfo() {
        return conditionInfo;
    }

    public void setConditionNo(String conditionNo) {
        this.conditionNo = conditionNo;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setExecAmountType(String execAmountType) {
        this.execAmountType = execAmountType;
    }

    public Integer getEntrustType() {
        return entrustType;
    }

    public Integer getExecAmount() {
        return execAmount;
    }

    public String getExecAmountType() {
        return execAmountType;
    }

    public Integer getExecMoney() {
        return execMoney;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public Integer getExpireDate() {
        return expireDate;
    }

    public String getExtend() {
        return extend;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getStockCode() {
        return stockCode;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setBrokerId(String brokerId) {
        this.brokerId = brokerId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setConditionInfo(String conditionInfo) {
        this.conditionInfo = conditionInfo;
    }

    public String getConditionNo() {
        return conditionNo;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getEntrustMode() {
        return entrustMode;
    }

    public void setExecPriceType(String execPriceType) {
        this.execPriceType = execPriceType;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }

    public String getExecPriceType() {
        return execPriceType;
    }

    public void setMarketCode(String marketCode) {
        this.marketCode = marketCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
 
    public String getFundAccount() {
        return fundAccount;
    }

    public String getMarketCode() {
        return marketCode;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public void setEntrustType(Integer entrustType) {
        this.entrustType = entrustType;
    }

    /**
     * Setting an amount clears execMoney, so an order carries either a share amount or a money
     * value, never both once one setter has run.
     */
    public void setExecAmount(Integer execAmount) {
        this.execMoney = null;
        this.execAmount = execAmount;
    }

    /**
     * The reverse of setExecAmount: setting a money value clears execAmount.
     */
    public void setExecMoney(Integer execMoney) {
        this.execAmount = null;
        this.execMoney = execMoney;
    }

    public void setExpireDate(Integer expireDate) {
        this.expireDate = expireDate;
    }

    public void setEntrustMode(String entrustMode) {
        this.entrustMode = entrustMode;
    }
}
