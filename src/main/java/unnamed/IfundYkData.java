/*
 * Holds quote and profit fields for an index fund as raw strings, with checks and formatting that
 * treat empty or -- values as missing.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 指数基金盈亏数据
 * 
 */
public class IfundYkData {

    /**
     * 买入价
     */
    public String bid;

    /**
     * 卖出价
     */
    public String ask;

    /**
     * 成交量
     */
    public String volume;

    /**
     * 成交额
     */
    public String turnover;

    /**
     * 涨跌
     */
    public String change;

    /**
     * 涨跌幅度
     */
    public String changeRate;

    /**
     * 最新价
     */
    public String lastPrice;

    /**
     * 是否有-推送过来的-买一二三卖一二三
     */
    public boolean hasQuote() {
        // True when bid, ask and volume are all valid, or change is valid, or change rate, change
        // and last price are all valid; e.g. bid 1.2, ask -- and change 0.1 is true through the
        // change clause.
        return (isValidValue(bid) && isValidValue(ask) && isValidValue(volume))
                || isValidValue(change)
                || (isValidValue(changeRate) && isValidValue(change) && isValidValue(lastPrice));
    }

    /**
     * 不为空 并且不为 --
     */
    private boolean isValidValue(String data) {
        // Null, empty and the placeholder -- all count as missing.
        return !TextUtils.isEmpty(data) && !data.equals("--");
    }

    /**
     * 基金账号(客户号)、客户名称、当日盈亏、当日盈亏比率、持仓日期(yyyyMMdd)、总资产
     */
    public String custId;
    public String custName;
    public String dayProfit;
    public String dayProfitRatio;
    public String holdShareDate;
    public String sumValue;

    /**
     * 当日盈亏，数字返回 xx.xx，否则 --
     */
    public String getDayProfitText() {
        // Numeric text is passed to AccountUtil2.formatPercent; missing or non-numeric profit,
        // e.g. abc, yields --.
        return StringUtils4.isNumber(dayProfit) ? AccountUtil2.formatPercent(Double.parseDouble(dayProfit)) : "--";
    }

    /**
     * 获取最新价，非空返回 xx.xx, 否则 --
     */
    public String formatLastPrice() {
        // Same rule for lastPrice: numeric text is formatted through AccountUtil2.formatPercent,
        // and anything else gives --.
        return StringUtils4.isNumber(lastPrice) ? AccountUtil2.formatPercent(Double.parseDouble(lastPrice)) : "--";
    }
}
