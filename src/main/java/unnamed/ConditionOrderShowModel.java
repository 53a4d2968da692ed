/*
 * Carries one triggered condition order from the push data, through the user's entrust, to the
 * result report. fromModel copies the push's order number, stock, price, amount, account and
 * texts, and picks between alternative source fields where two can hold the same value. Setters
 * then record what the user actually entrusted: price, amount, type, status and entrust number.
 * entrustStatus stays ENTRUST_STATUS_NONE until setEntrustStatus is called, and several getters
 * are aliases over one field, such as three for zjzh and two for content.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.component.model.MDataModel;

/**
 * 条件单触发推送的展示数据：推送里的条件单号、股票、价格数量、资金账号等，
 * 以及用户确认委托后的委托编号、价格数量，用于回报条件单委托结果。
 */
public class ConditionOrderShowModel {

    /**委托状态：无，不回报*/
    public static final int ENTRUST_STATUS_NONE = -1;

    private String type;
    private String conditionNo;
    private String stockCode;
    private String stockName;
    private String market;
    private double price;
    private int amount;
    /**
     * Boxed types, so the entrust price and amount stay null until a setter supplies them, which
     * sets them apart from the zero defaults of price and amount.
     */
    private Double entrustPrice;
    private Integer entrustAmount;
    private int entrustType;
    private int entrustStatus = ENTRUST_STATUS_NONE;
    private String orderNum;
    private String zjzh;
    private String qsId;
    private int accountNatureType;
    private String extend2;
    private String title;
    private String content;
    private String requestJson;
    private int requestType;
    private boolean used;
    private RefreshListener2 refreshListener;

    /**由推送跳转数据生成*/
    public static ConditionOrderShowModel fromModel(MDataModel model) {
        // A null source gives a null result rather than an empty model, so callers of fromModel
        // and create must check for null.
        if (model == null) {
            return null;
        }
        ConditionOrderShowModel show = new ConditionOrderShowModel();
        show.type = String.valueOf(model.tdlx);
        // The condino field wins when it is non-empty; otherwise conditionNo is used, which may
        // itself be null or empty.
        show.conditionNo = !TextUtils.isEmpty(model.condino) ? model.condino : model.conditionNo;
        show.stockCode = model.stockCode;
        show.stockName = model.stockName;
        show.market = model.marketId;
        // Price is parsed only when StringUtils4.isNumber accepts the text, for example "12.50"
        // gives 12.5; otherwise price keeps its default 0.0.
        if (StringUtils4.isNumber(model.price)) {
            show.price = Double.parseDouble(model.price);
        }
        // A value that is not an integer, such as "100.5" or null, leaves amount at 0 instead of
        // making parseInt throw.
        if (StringUtils4.isInteger(model.entrustAmount)) {
            show.amount = Integer.parseInt(model.entrustAmount);
        }
        // The fundAccount field wins when it is non-empty, else zjzh is used; the result is what
        // getFundAccount, getAccount and getClientId all return.
        show.zjzh = !TextUtils.isEmpty(model.fundAccount) ? model.fundAccount : model.zjzh;
        show.qsId = model.qsId;
        show.extend2 = model.extend;
        show.title = model.title;
        // The push's conditionInfo becomes content, which getContent and getRemark both return.
        show.content = model.conditionInfo;
        return show;
    }

    /**
     * Same result as fromModel, including null for a null model.
     */
    public static ConditionOrderShowModel create(MDataModel model) {
        return fromModel(model);
    }

    public String getType() {
        return type;
    }

    public String getConditionNo() {
        return conditionNo;
    }

    public void setConditionNo(String conditionNo) {
        this.conditionNo = conditionNo;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getMarket() {
        return market;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Double getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(Double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    /**
     * The primitive overload boxes its argument, so after this call getEntrustPrice is never null.
     */
    public void setEntrustPrice(double entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public Integer getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(Integer entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public void setEntrustType(int entrustType) {
        this.entrustType = entrustType;
    }

    public int getEntrustType() {
        return entrustType;
    }

    /**委托状态，ENTRUST_STATUS_NONE时不回报*/
    public int getEntrustStatus() {
        return entrustStatus;
    }

    public void setEntrustStatus(int entrustStatus) {
        this.entrustStatus = entrustStatus;
    }

    /**委托编号*/
    public String getEntrustNo() {
        // Returns the value stored by setOrderNum; no other member writes orderNum.
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**资金账号*/
    public String getFundAccount() {
        return zjzh;
    }

    public String getAccount() {
        return zjzh;
    }

    public String getClientId() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    /**券商id*/
    public String getBrokerId() {
        return qsId;
    }

    public void setQsId(String qsId) {
        this.qsId = qsId;
    }

    public void setAccountNatureType(int accountNatureType) {
        this.accountNatureType = accountNatureType;
    }

    public int getAccountNatureType() {
        return accountNatureType;
    }

    public String getExtend2() {
        return extend2;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**回报时的备注：推送的条件单内容*/
    public String getRemark() {
        return content;
    }

    public void setRequestJson(String requestJson) {
        this.requestJson = requestJson;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Just a stored flag, false until setUsed(true).
     */
    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public RefreshListener2 getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener2 refreshListener) {
        this.refreshListener = refreshListener;
    }
}
