/*
 * Computes per-position and total profit figures for a list of stock holdings, converting
 * foreign-currency prices with per-currency rate pairs. calculateChiCangYingKui walks the parallel
 * code and price arrays row by row and matches holding models by code. For each model it calls
 * updateStockItem to write price, market value and profit text, calcCost for the cost total, and
 * calcTodayProfit to split today's result across yesterday's shares, today's sells and today's
 * buys using the day's trade records. Each holding's currency is read from the letters in its cost
 * text, and stripCurrencySymbols removes those letters before any number is parsed. The remaining
 * static helpers format numbers and derive ratios and net value from plain doubles, sharing the
 * same formatters and parsers.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 计算持仓盈亏
 */

public class HoldingProfitCalc {

    /**
     * Tag sent with every message that logDebug passes to AppLogger.
     */
    public static final String LOG_TAG = "WeiTuoCalculateUtil";

    /**
     * Placeholder text that calcProfitRatio returns when no ratio can be computed.
     */
    public static final String EMPTY_VALUE = "--";

    // 交易币种
    public static final String CURRENCY_RMB = "RMB";
    /**
     * These codes serve both as keys in rateByCurrency and as substrings that getPriceType looks
     * for and stripCurrencySymbols deletes from price text.
     */
    public static final String CURRENCY_HK = "HK";
    public static final String CURRENCY_US = "US";
    public static final double rmbRate = 1.00;
    public static final double rmbRateY = 1.00;
    /**
     * The HK and US rate fields are read once, when the static block fills rateByCurrency.
     * PriceRate keeps its own double copies, so assigning new values here afterwards does not
     * change the rates the calculations use.
     */
    public static double hkRate = 0.7895;
    public static double hkRateY = 0.7895;
    public static double usRate = 6.1903;
    public static double usRateY = 6.1903;
    /**
     * Empty unit, so RMB values are written without a prefix, while HK and US values get
     * hkUnitSymbol or usdSymbol in front.
     */
    public static String priceUnit = "";
    public static String hkUnitSymbol = "HK$";
    public static final String usdSymbol = "$";

    // 过滤异常持仓数据代码
    public static final String SKIP_CODE_1 = "888880";
    /**
     * Rows whose code equals either skip value are dropped by isValidStockCode before any
     * calculation.
     */
    public static final String SKIP_CODE_2 = "131990";

    /**
     * Conversion pair for one currency. rate multiplies the latest and traded prices, rateY
     * multiplies yesterday's closing price in calcTodayProfit, and priceUnit is prefixed to the
     * display strings that updateStockItem writes.
     */
    public static class PriceRate {
        public double rate;
        public double rateY;
        public String priceUnit;

        public PriceRate(double rate, double rateY, String priceUnit) {
            this.rate = rate;
            this.rateY = rateY;
            this.priceUnit = priceUnit;
        }

        /**
         * The no-argument form leaves both rates at 0.0 and the unit null.
         */
        public PriceRate() {

        }
    }

    /**
     * 数字格式化工具，保留3位小数
     */
    public static DecimalFormat priceFormat3 = new DecimalFormat("#0.000");
    /**
     * 数字格式化工具，保留2位小数
     */
    public static DecimalFormat priceFormat2 = new DecimalFormat("#0.00");

    /**
     * Maps each currency code to its PriceRate; getPriceRate returns null for a key that is not in
     * it.
     */
    public static Map<String, PriceRate> rateByCurrency = new HashMap<>();

    static {
        // Filled once at class load from the rate fields above.
        rateByCurrency.put(CURRENCY_RMB, new PriceRate(rmbRate, rmbRateY, priceUnit));
        rateByCurrency.put(CURRENCY_HK, new PriceRate(hkRate, hkRateY, hkUnitSymbol));
        rateByCurrency.put(CURRENCY_US, new PriceRate(usRate, usRateY, usdSymbol));
    }

    /**
     * 计算持仓盈亏数据
     *
     * @param stockCodeArray      股票代码数组
     * @param zuixinjiaArray      最新价数组
     * @param zuoshoujiaArray     昨收价数组
     * @param stockListModelArray 持仓数据数组
     * @param drchengjiaoArray    当日成交数组
     * @param totalrow            总记录数
     * @param isShowJCSZ          是否计算总成本
     * @return 持仓盈亏结果
     */
    public static ChiCangYingKuiResult calculateChiCangYingKui(String[] stockCodeArray, String[] zuixinjiaArray,
                                                               String[] zuoshoujiaArray,
                                                               ArrayList<StockListModel> stockListModelArray,
                                                               Vector<DRCJModel> drchengjiaoArray,
                                                               int totalrow, boolean isShowJCSZ) {
        logDebug("calculateChiCangData start");
        double zongshizhicha = 0.0D;
        double zongchengben = 0.0D;
        double jryk = 0.0D;
        // Missing inputs or a non-positive row count give an all-zero result flagged as valid,
        // while mismatched array lengths below give zeros flagged as invalid.
        if (stockCodeArray == null || zuixinjiaArray == null || zuoshoujiaArray == null || stockListModelArray == null || totalrow <= 0) {
            logDebug("calculateChiCangData false, zongshizhicha,jryk");
            return new ChiCangYingKuiResult(zongshizhicha, jryk, zongchengben, true);
        }
        int length_code = stockCodeArray.length;
        int length_zuixin = zuixinjiaArray.length;
        int length_zuoshou = zuoshoujiaArray.length;
        int trow = totalrow;
        logDebug("length_code:" + length_code + "length_zuixin:" + length_zuixin + "length_zuoshou:" + length_zuoshou + "totalrow:" + trow);
        // The three arrays are parallel: index ii in each must describe the same row, so every
        // length must equal totalrow.
        if (trow <= 0 || length_code != trow || length_zuixin != trow || length_zuoshou != trow) {
            logDebug("calculateChiCangData:数据不合法");
            return new ChiCangYingKuiResult(zongshizhicha, jryk, zongchengben, false);
        }

        for (int ii = 0; ii < totalrow; ii++) {
            logDebug("calculateChiCangData index:" + ii);
            String stockCode;
            ArrayList<StockListModel> smarray;
            StockListModel stockListModel;
            stockCode = stockCodeArray[ii];
            if (TextUtils.isEmpty(stockCode)) {
                continue;
            }

            // isValidStockCode also rejects empty codes, so the check above only saves a call.
            if (isValidStockCode(stockCode)) {
                // One code may match several holding models; each is updated and summed separately
                // using the same row prices.
                smarray = WeiTuoCalculateUtil.getStockListModelWithStockCode(stockCode, stockListModelArray);
            } else {
                continue;
            }
            if (smarray.isEmpty()) {
                continue;
            }
            for (StockListModel stockListModel1 : smarray) {
                stockListModel = stockListModel1;
                // A model without cost text is skipped entirely and adds nothing to any total.
                if (stockListModel.chenben == null) {
                    logDebug("stockListModel.chengben is null or nil");
                    continue;
                }
                String priceUnit = HoldingProfitCalc.priceUnit;
                double mRate = 1;
                double mRateY = 1;

                // The currency is detected from the letters in the cost text, e.g. cost "HK$12.50"
                // selects the HK rate pair and unit. The defaults of 1 and the plain unit stay
                // only if the lookup returns null.
                PriceRate priceRate = getPriceRateByPrice(stockListModel.chenben);
                if (priceRate != null) {
                    mRate = priceRate.rate;
                    mRateY = priceRate.rateY;
                    priceUnit = priceRate.priceUnit;
                }

                String tempzuixinjia = zuixinjiaArray[ii];
                String tempzuoshoujia = zuoshoujiaArray[ii];
                logDebug("calculateChiCangData1 tempzuixinjia:" + tempzuixinjia + " tempzuoshoujia:" + tempzuoshoujia);
                double zuixinjia = parseDouble(tempzuixinjia);
                double zuoshoujia = parseDouble(tempzuoshoujia);
                logDebug("calculateChiCangData1 zuixinjia:" + zuixinjia + " zuoshoujia:" + zuoshoujia);
                // Price fallbacks: a zero or unreadable close falls back to the holding cost, and
                // a zero latest price falls back to the model's current price, then to the close.
                // A row with no quotes therefore still values the position at cost.
                if (zuoshoujia == 0) {
                    zuoshoujia = parseDouble(stripCurrencySymbols(stockListModel.chenben));
                }
                if (zuixinjia == 0) {
                    zuixinjia = parseDouble(stripCurrencySymbols(stockListModel.xianjia));
                }
                if (zuixinjia == 0) {
                    zuixinjia = parseDouble(stripCurrencySymbols(String.valueOf(zuoshoujia)));
                }

                logDebug("calculateChiCangData2 zuixinjia:" + zuixinjia + " zuoshoujia:" + zuoshoujia);

                logDebug("calculateChiCangData mRate:" + mRate + "mRateY:" + mRateY + "mPriceUnit:" + priceUnit);
                // updateStockItem runs first so the model's price fields are set through its
                // setters before calcTodayProfit reads xianjia. Only a successful update leads on
                // to the cost and today's-profit steps.
                boolean isUpdateSuccess = updateStockItem(stockListModel, String.valueOf(zuixinjia), mRate, priceUnit);
                logDebug("calculateChiCangData:isUpdateSuccess:" + isUpdateSuccess);
                if (isUpdateSuccess) {
                    double chengben = 0;
                    if (isShowJCSZ) {
                        chengben = calcCost(stockListModel, mRate);
                        // Only non-negative costs are added to the cost total.
                        if (chengben >= 0)
                            zongchengben += chengben;
                    }
                    // calcTodayProfit stores, via setZrzc, the base that formatPercent reads from
                    // zrzc just below, so these two calls must stay in this order.
                    double drykValue = calcTodayProfit(stockListModel, drchengjiaoArray, String.valueOf(zuoshoujia), mRate, mRateY);
                    jryk += drykValue;
                    stockListModel.setDryk(formatPrice3(drykValue));

                    double reflectProfit = drykValue;
                    // Example: a today profit of 50 on zrzc "1000.000" gives "5.000%".
                    stockListModel.setDrykBi(formatPercent(stockListModel.zrzc, reflectProfit));

                    logDebug("calculateChiCangData:jryk:" + jryk + " zongshizhicha:" + zongshizhicha);
                }
            }
        }
        logDebug("calculateChiCangData:end:jryk:" + jryk + "zongchengben:" + zongchengben);
        return new ChiCangYingKuiResult(zongshizhicha, jryk, zongchengben, true);
    }

    /**
     * Maps price text to a rate pair. getPriceType returns only the three keys placed in
     * rateByCurrency, so the result is non-null unless the map is changed.
     */
    public static PriceRate getPriceRateByPrice(String price) {

        String priceType = getPriceType(price);
        logDebug("getPriceRateByPrice priceType:" + priceType);
        return getPriceRate(priceType);
    }

    public static PriceRate getPriceRate(String priceType) {
        if (TextUtils.isEmpty(priceType)) {
            return rateByCurrency.get(CURRENCY_RMB);
        }

        return rateByCurrency.get(priceType);
    }

    /**
     * HK is tested before US, so text containing both counts as HK. Text with neither, and empty
     * text, counts as RMB.
     */
    public static String getPriceType(String price) {
        if (!(TextUtils.isEmpty(price))) {
            if (price.contains(CURRENCY_HK)) {
                return CURRENCY_HK;
            }

            if (price.contains(CURRENCY_US)) {
                return CURRENCY_US;
            }

        }
        return CURRENCY_RMB;
    }

    /**
     * 过滤异常数据：stockCode
     *
     * @param stockCode
     * @return
     */
    public static boolean isValidStockCode(String stockCode){
        return !(TextUtils.isEmpty(stockCode) || SKIP_CODE_1.equals(stockCode) || SKIP_CODE_2.equals(stockCode));
    }

    public static void logDebug(String info) {
        AppLogger.debug(LOG_TAG, info);
    }

    /**
     * Truncates at the first dot rather than rounding, e.g. "12.9" becomes 12. Input that
     * StringUtils2.isNumerical rejects, or that Integer.valueOf cannot parse (such as values
     * beyond int range), gives 0.
     */
    public static int parseInt(String s) {
        if (StringUtils2.isNumerical(s)) {
            try {
                int point = s.indexOf(".");
                if (point != -1 && point < s.length()) {
                    s = s.substring(0, point);
                }

                return Integer.valueOf(s);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Returns 0 for input that StringUtils2.isNumerical rejects or that Double.parseDouble cannot
     * read, so callers treat unreadable and zero prices alike.
     */
    public static double parseDouble(String s) {
        if (StringUtils2.isNumerical(s)) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0d;
    }

    /**
     * Two-decimal output, e.g. 10 becomes "10.00".
     */
    public static String formatPrice2(double price) {
        return priceFormat2.format(price);
    }

    /**
     * 计算占比
     *
     * @param parent 除数
     * @param child  被除数
     * @return 百分比
     */
    public static String formatPercent(String parent, double child) {
        // The ratio is formatted to three decimals with a percent sign, while a zero or unreadable
        // denominator returns the two-decimal text "0.00%".
        double parentNum = parseDouble(parent);
        double childNum = child;

        if (parentNum != 0) {
            double num = (childNum * 100 / parentNum);
            return formatPrice3(num) + "%";
        }

        return "0.00%";
    }

    /**
     * Writes display strings into the model. Price and cost are always rewritten with the unit
     * prefix. Market value, profit and profit ratio are set only when both numbers are non-zero,
     * and the return value reports that case.
     */
    public static boolean updateStockItem(StockListModel stockListModel, String zuixinjia, double mRate, String mPriceUnit) {
        logDebug("***用于更新每一个stockListModel的item信息 start");
        boolean isSuccess = false;// 是否设置成功
        String tempZuiXinJia = stripCurrencySymbols(zuixinjia);
        String tempChenBen = stripCurrencySymbols(stockListModel.chenben);
        double newprice = parseDouble(tempZuiXinJia);
        double chengben = parseDouble(tempChenBen);
        // Quantity is parsed as a whole number of shares.
        int shuliang = parseInt(stockListModel.chicang);

        stockListModel.setXianJia(mPriceUnit+formatPrice3(newprice));
        stockListModel.setChenBen(mPriceUnit+formatPrice3(chengben));
        if (newprice != 0 && chengben != 0) {
            // Example at rate 1: price 12, cost 10 and quantity 100 give value "1200.000", profit
            // "200.000" and ratio "20.000%". The ratio uses unconverted prices, so the rate does
            // not change it.
            stockListModel.setShiZhi(mPriceUnit+formatPrice3(newprice * shuliang * mRate));

            double yingkui = (newprice - chengben) * shuliang * mRate;
            stockListModel.setYingKui(mPriceUnit+formatPrice3(yingkui));

            double yingkuib = (newprice - chengben) * 100 / chengben;
            stockListModel.setYingKuiBi(formatPrice3(yingkuib) + "%");
            isSuccess = true;
            logDebug("***用于更新每一个stockListModel的item信息 end");
        }
        return isSuccess;
    }

    /**
     * Computes today's profit for one holding from its current quantity and price, yesterday's
     * close and the day's trades for the same code. It also stores in zrzc the capital base used
     * for the day's percentage.
     */
    public static double calcTodayProfit(StockListModel stockListModel, Vector<DRCJModel> drchengjiao, String zuoshoujia, double mRate, double mRateY) {
        logDebug("***计算每一个stockListModel的item的今日盈亏 start");
        double hkDRYK = 0;
        zuoshoujia = stripCurrencySymbols(zuoshoujia);
        double ZSJ = parseDouble(zuoshoujia);
        // A zero close or a missing model returns 0 early, without calling setZrzc.
        if (zuoshoujia == null || ZSJ == 0 || stockListModel == null) {
            return hkDRYK;
        }
        String stockCode = stockListModel.stockCode;
        if (TextUtils.isEmpty(stockCode)) {
            return hkDRYK;
        }

        ArrayList<DRCJModel> mr = new ArrayList<DRCJModel>();
        ArrayList<DRCJModel> mc = new ArrayList<DRCJModel>();

        int mrNum = 0;
        int mcNum = 0;
        // Trades are split by isBuy into buys and sells, keeping list order. That order decides
        // which shares count as yesterday's when sells are matched below.
        if (drchengjiao != null) {
            for (DRCJModel drcjModel : drchengjiao) {
                if (stockCode.equals(drcjModel.stockCode)) {
                    int n = parseInt(drcjModel.chengjiaoNum);
                    if (drcjModel.isBuy) {
                        mrNum += n;
                        mr.add(drcjModel);
                    } else {
                        mcNum += n;
                        mc.add(drcjModel);
                    }
                } else {
                    continue;
                }
            }
        }

        logDebug("***昨天收盘时的持仓");
        // Example: holding 30 now after selling 140 and buying 70 today gives 30 + 140 - 70 = 100
        // shares at yesterday's close.
        int ZTCcicang = parseInt(stockListModel.chicang) + mcNum - mrNum; // 持仓的数量 是持仓的数量加上卖出减去买入
        int yesterdayNum = ZTCcicang;// 昨日持仓数量
        // 昨日持仓按昨收价计算的市值，后面再加上今日买入部分的资金
        double soldValue = ZTCcicang * ZSJ * mRateY;

        String xianjia = stockListModel.xianjia;
        xianjia = stripCurrencySymbols(xianjia);
        // A missing current price ends the calculation with 0 and skips setZrzc.
        if (xianjia == null)
            return hkDRYK;
        double xj = parseDouble(xianjia);
        int sellNum = mcNum;
        logDebug("***卖出的总量小于昨天的持仓数据sellNum:" + sellNum + "yesterdayNum:" + ZTCcicang);
        // More shares were sold than were held yesterday, so some sells closed shares bought
        // today. Sells and buys are matched first-in-first-out.
        if (mcNum > ZTCcicang) {
            logDebug("***卖出的总量大于昨天的持仓数据hkDRYK:" + hkDRYK);
            // 今天卖出的股数大于昨天原始持有的股数时
            int sellCount = mc.size();
            int sellBuyNumInN = 0;
            int n = 0;
            // 第n笔卖出中属于当日买入的数量
            int todaySellBuyNumInN;
            // 第n笔卖出中属于昨日持仓的数量
            int yesterdayNumInN;
            logDebug("***查找卖出的第n笔正好将昨天的持仓卖完");
            // Finds the sell n that uses up yesterday's shares. With sells of 80 then 60 against
            // 100, n is 1, split into 20 shares from yesterday and 40 from today. If the sells
            // never use them up, n and both split counts fall back to zero.
            while (true) {
                if (n >= sellCount) {
                    todaySellBuyNumInN = 0;
                    n = 0;
                    yesterdayNumInN = 0;
                    break;
                }
                sellBuyNumInN = parseInt(mc.get(n).chengjiaoNum);// 第n笔卖出的数量
                ZTCcicang = ZTCcicang - sellBuyNumInN;// 卖出第n笔后 持有的数量
                if (ZTCcicang <= 0) {
                    todaySellBuyNumInN = Math.abs(ZTCcicang);
                    yesterdayNumInN = sellBuyNumInN - todaySellBuyNumInN;
                    break;
                }
                n++;
            }
            logDebug("***今日卖出当日买入部分的卖出时所得资金总额todaySellBuyNumInN:" + todaySellBuyNumInN + "yesterdayNumInN:" + yesterdayNumInN + "n:" + n);

            double todaySellBuyCapitalTotal = 0;
            int todaySellNum = 0;
            // Sums the proceeds and count of the sold shares that were bought today, starting with
            // the today part of sell n; in the example that is 40 shares.
            for (int i = n; i < sellCount; i++) {
                DRCJModel temp = mc.get(i);
                sellBuyNumInN = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);
                if (i == n) {
                    sellBuyNumInN = todaySellBuyNumInN;
                }
                todaySellNum += sellBuyNumInN;
                todaySellBuyCapitalTotal += sellBuyNumInN * cjj * mRate;
            }
            logDebug("***卖出昨天持仓部分的今日盈亏num:" + sellBuyNumInN + "sellBuyTotalCapital:" + todaySellBuyCapitalTotal + "hkDRYK:" + hkDRYK);

            // 卖出的昨日持仓部分的盈亏
            for (int j = 0; j <= n; j++) {

                // Keeps j within the sell list. Each sell up to n contributes its yesterday shares
                // times the gap between the converted sale price and the converted close, e.g. 80
                // full shares plus 20 from sell n.
                if (j > sellCount - 1) {
                    continue;
                }

                DRCJModel temp = mc.get(j);
                int sellBuyYesterday = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);
                if (j == n) {
                    sellBuyYesterday = yesterdayNumInN;
                }
                hkDRYK += sellBuyYesterday * (cjj * mRate - ZSJ * mRateY);

            }

            int buyCount = mr.size(); // 买入总次数
            logDebug("***查找买入的第m笔正好被卖出一部份");
            int m = 0;
            // 第m笔买入中被卖出的数量
            int todaySellBuyNumInM;
            // Walks the buys to find buy m that covers the sold-today count. With one buy of 70
            // and 40 sold, m is 0 and 40 of its shares were sold. If the buys run out, m and the
            // split count fall back to zero.
            while (true) {
                if (m >= buyCount) {
                    todaySellBuyNumInM = 0;
                    m = 0;
                    break;
                }
                int buyNum = parseInt(mr.get(m).chengjiaoNum);// 第m笔买入的数量
                todaySellNum -= buyNum;
                if (todaySellNum <= 0) {
                    todaySellBuyNumInM = buyNum - Math.abs(todaySellNum);
                    break;
                }
                m++;
            }

            logDebug("***今日买入并被卖出部分的买入时所用资金总额hkDRYK:" + hkDRYK + "m:" + m + "buySize:" + buyCount + "todaySellBuyNumInM:" + todaySellBuyNumInM);
            // 今日买入并被卖出部分的买入资金总额
            double sellBuyTodayCapitalTotal = 0;
            // Cost of the shares bought and then sold today; each amount is also added to the zrzc
            // base.
            for (int k = 0; k <= m; k++) {
                if (k > buyCount - 1) {
                    continue;
                }
                DRCJModel temp = mr.get(k);
                int todaySellBuyNum = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);

                if (k == m) {
                    todaySellBuyNum = todaySellBuyNumInM;
                }
                double buyCapital = todaySellBuyNum * cjj * mRate;
                sellBuyTodayCapitalTotal += buyCapital;
                soldValue += buyCapital;
            }
            logDebug("***今日买入未卖出部分的今日盈亏" + todaySellBuyCapitalTotal + ":" + sellBuyTodayCapitalTotal);
            // 今日买入未卖出部分的盈亏
            for (int k = m; k < buyCount; k++) {
                // The unsold part of buys from m onward is valued at the current price, e.g. 70 -
                // 40 = 30 shares from buy m, matching the 30 held now. Their cost also adds to the
                // base.
                DRCJModel temp = mr.get(k);
                int todaySellBuyNum = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);

                if (k == m) {
                    todaySellBuyNum = todaySellBuyNum - todaySellBuyNumInM;
                }
                hkDRYK += (xj - cjj) * todaySellBuyNum * mRate;
                soldValue += cjj * todaySellBuyNum * mRate;
            }
            // Shares bought and sold within today add their proceeds minus their cost.
            hkDRYK += todaySellBuyCapitalTotal - sellBuyTodayCapitalTotal;
        } else {
            logDebug("***昨天持有今天仍然持有的部分");

            logDebug("hkDRYK:" + hkDRYK + "yesterdayNum:" + yesterdayNum + "sellNum:" + sellNum + "xj:" + xj + "zs:mRateY:" + mRateY);

            // 1. 昨天持有今天仍然持有的部分
            int tempShuliang = yesterdayNum - sellNum;
            // Yesterday's shares still held gain the gap between the converted current price and
            // the converted close, e.g. 100 held and 40 sold leaves 60.
            hkDRYK += tempShuliang * (xj * mRate - ZSJ * mRateY);

            // 2.今天卖出的昨天持有的部分
            logDebug("***今天卖出的昨天持有的部分");
            // In this branch every sell came from yesterday's shares, so each is measured against
            // the close.
            for (DRCJModel temp : mc) {
                int i = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);
                hkDRYK += i * (cjj * mRate - ZSJ * mRateY);
            }

            // 3.今天买入的部分
            logDebug("***今天买入的部分hkDRYK:" + hkDRYK);
            // Each buy gains from its trade price to the current price, and its capital joins the
            // base.
            for (DRCJModel temp : mr) {
                int i = parseInt(temp.chengjiaoNum);
                String chengjiaojia = stripCurrencySymbols(temp.chengjiaoPrice);
                if (chengjiaojia == null)
                    continue;
                double cjj = parseDouble(chengjiaojia);
                hkDRYK += (xj - cjj) * i * mRate;
                soldValue += cjj * i * mRate;
            }
        }

        // In either branch, zrzc holds yesterday's value at the close plus the capital of all
        // today's buys; calculateChiCangYingKui divides the day's profit by it.
        stockListModel.setZrzc(formatPrice3(soldValue));

        logDebug("***计算每一个stockListModel的item的今日盈亏 endhkDRYK:" + hkDRYK);
        return hkDRYK;
    }

    /**
     * 计算每一个stockListModel的item的成本
     */
    public static double calcCost(StockListModel stockListModel, double mRate) {
        // Returns quantity times cost times the rate. A missing model gives 0, and an unreadable
        // cost or quantity also gives 0.
        if (stockListModel == null) {
            return 0;
        }
        logDebug("***计算每一个stockListModel的item的成本 start");
        String chengben = stockListModel.chenben;
        chengben = stripCurrencySymbols(chengben);
        double chengbenDouble = parseDouble(chengben);
        int chicangI = parseInt(stockListModel.chicang);

        logDebug("***计算每一个stockListModel的item的成本 end");
        return chicangI * chengbenDouble * mRate;

    }

    /**
     * 计算盈亏比例
     *
     * @param currentEquity 当前总资产
     * @param profit        今日盈亏
     * @return 盈亏比例
     */
    public static String calcProfitRatio(double currentEquity, double profit) {
        // Zero equity, zero profit or equal values return "--"; the last case avoids dividing by a
        // zero starting equity.
        if (currentEquity == 0 || profit == 0 || currentEquity == profit) {
            return EMPTY_VALUE;
        }
        double baseEquity = (currentEquity - profit);

        // Profit relative to starting equity, e.g. equity 1100 with profit 100 gives 100 * 100 /
        // 1000 = "10.00", without a percent sign.
        double profitRatio = profit * 100 / baseEquity;
        return formatPrice2(profitRatio);
    }

    /**
     * 过滤价格中的USD等相关字样
     *
     * @param price 价格
     * @return 价格
     */
    public static String stripCurrencySymbols(String price) {
        // Null and empty text are returned as given.
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // The codes are removed in this order, so "HK$12.5" loses "HK" and then "$" to give
        // "12.5". "RMB" and "US" are stripped wherever they appear in the text.
        return price.replace(CURRENCY_RMB, "")
                .replace(CURRENCY_US, "")
                .replace(CURRENCY_HK, "")
                .replace(usdSymbol, "");
    }

    /**
     * Estimates a profit ratio. With old profit, old ratio and new profit it scales the old ratio
     * by profit; with only the old values it keeps the old ratio; otherwise it falls back to the
     * percent change between the old and new prices.
     */
    public static double estimateProfitRate(String newyingkui, String oldyingkui, String oldyingkuib, String newxianjia, String oldxianjia) {
        logDebug("getYingKuiB:newyingkui:" + newyingkui + " oldyingkui:" + oldyingkui + " oldyingkuib:" + oldyingkuib + " newxianjia:" + newxianjia + "oldxianjia");
        double yingkuib = 0.00;
        double nyk = parseDouble(newyingkui);
        double oyk = parseDouble(oldyingkui);
        if (oldyingkuib != null) {
            oldyingkuib = oldyingkuib.replace("%", "");
        }

        double oykb = parseDouble(oldyingkuib);

        if (nyk != 0 && oyk != 0 && oykb != 0) {

            logDebug("getYingKuiB:nyk:" + nyk + " oyk:" + oyk + " oykb:" + oykb);
            // Example: an old profit of 200 at "20%" means 10 per percentage point, so a new
            // profit of 300 yields 30.
            double tempdouble = oyk / oykb;

            tempdouble = nyk / tempdouble;
            yingkuib = tempdouble;
            logDebug("getYingKuiB:double:" + tempdouble);
            logDebug("getYingKuiB:" + formatPrice3(yingkuib));
        } else if (oykb != 0 && oyk != 0) {
            yingkuib = parseDouble(oldyingkuib);
        } else {
            double newxianjiad = parseDouble(newxianjia);
            double oldxianjiad = parseDouble(oldxianjia);
            if (newxianjiad != 0 && oldxianjiad != 0) {
                yingkuib = (newxianjiad - oldxianjiad) * 100 / oldxianjiad;
            }
        }
        return yingkuib;
    }

    /**
     * 将double转为String类型，并取3位小数
     *
     * @param price
     * @return
     */
    public static String formatPrice3(double price) {
        // Example: 2.5 becomes "2.500"; the shared formatter uses the default locale's symbols.
        return priceFormat3.format(price);
    }

    /**
     * 计算净资产
     *
     * @param currentEquity 当前总资产
     * @param extraCapital  追加信用资金
     * @param returnAmount  已归还信用资金
     * @return 净资产
     */
    public static double calcNetValue(double currentEquity, double extraCapital, double returnAmount) {
        // Zero equity or zero extra capital returns 0; otherwise, e.g., 1000 - 300 + 100 = 800.
        if (currentEquity == 0 || extraCapital == 0) {
            return 0;
        }
        return (currentEquity - extraCapital + returnAmount);
    }
}
