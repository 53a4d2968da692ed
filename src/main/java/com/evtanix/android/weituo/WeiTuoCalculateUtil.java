/*
 * Computes holding and order figures from price, quantity and trade text: the money an order
 * needs, lot-rounded buy quantities, and for each holding its current value, profit, ratios and
 * the day's profit. calculateChiCangData drives the main path. It matches holding rows to list
 * models by normalized name plus code, rewrites each matched model through updateStockListModel,
 * takes the day's profit from calculateStockJRYK (or, for rows with no model, from
 * calculateStockJRYKFromDrcj) and sums the results. Price text may carry a currency key or sign,
 * which getPriceByXPrice strips before parsing; text that will not parse counts as zero. Every
 * caller shares the static filter lists and unitRateMap, and setFilterRule replaces the lists at
 * run time.
 */
package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.plugininterface.WeiTuoCalculateUtilInterface;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.ChineseCharChecker;
import unnamed.DecimalFormatFactory;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.StringUtils2;
import unnamed.StringUtils4;

/**
 * 计算工具类
 */
public class WeiTuoCalculateUtil implements WeiTuoCalculateUtilInterface {
    public static final String TAG = "WeiTuoCalculateUtil";

    public static final double RATE_DEFAULT_RMB = 1.000;

    public static final String RATE_DEFAULT_UNIT_US = "$";
    /**
     * Not final, but the static block copies these values into PriceRate objects when the class
     * loads, so assigning new values later does not change the entries in unitRateMap.
     */
    public static double RATE_DEFAULT_US = 6.1903;

    public static double RATE_DEFAULT_HK = 0.7895;
    public static String RATE_DEFAULT_UNIT_HK = "HK$";

    public static double YRATE_DEFAULT_HK = 0.7895;
    public static double YRATE_DEFAULT_US = 6.1903;

    public static final double YRATE_DEFAULT_RMB = 1.000;

    /**
     * Empty, so amounts whose text has neither the HK nor the US key get no prefix when
     * updateStockListModel writes them back.
     */
    public static String RATE_DEFAULT_UNIT_RMB = "";

    public static final String RATE_KEY_RMB = "RMB";
    public static final String RATE_KEY_US = "US";
    public static final String RATE_KEY_HK = "HK";

    /**
     * Matched exactly by isNeedCalculate through filterCodeList; with the two arrays below they
     * make up the twenty default entries of that list.
     */
    public static final String SHANGHAI_GUOZHAI = "888880";
    public static final String SHENZHEN_GUOZHAI = "131990";

    public static final String[] CODES_GUOZHAI_SHANGHAI = new String[] { "204001", "204002", "204003", "204004", "204007", "204014", "204028", "204091", "204182" };
    public static final String[] CODES_GUOZHAI_SHENZHEN = new String[] { "131810", "131811", "131800", "131809", "131801", "131802", "131803", "131805", "131806" };

    /**
     * Keys recognised by setFilterRule in text such as
     * stockCodes=204001|131810;stockMarkets=18;preStockCodes=519, where each key selects the list
     * its value replaces.
     */
    public static final String FILTER_STOCK_CODE = "stockCodes";
    public static final String FILTER_STOCK_MARKET = "stockMarkets";
    public static final String FILTER_PRE_STOCK_CODE = "preStockCodes";
    public static final String SPECIAL_CODE = "519";
    public static final String FILTER_SPLIT_STR = "|";
    public static final String FILTER_SPLIT_STR_GROUP = ";";
    public static final String FILTER_SPLIT_STR_KEY = "=";

    public static DecimalFormat decimalFormat3 = new DecimalFormat("#0.000");

    /**
     * Maps each RATE_KEY_* to the PriceRate used for amounts whose price text contains that key;
     * getPriceRateByType reads it and returns null for a key it lacks.
     */
    public static Map<String, PriceRate> unitRateMap = new HashMap<String, PriceRate>();
    /**
     * Default filter lists, filled below; setFilterRule clears and refills them, so every later
     * call to isNeedCalculate, isSupportCalculate and filterList sees the new rules.
     */
    public static List<String> filterCodeList = new ArrayList<String>();
    public static List<String> filterPreCodeList = new ArrayList<String>();
    public static List<String> filterMarketList = new ArrayList<String>();
    static {
        filterCodeList.add(SHANGHAI_GUOZHAI);
        filterCodeList.add(SHENZHEN_GUOZHAI);
        filterCodeList.addAll(Arrays.asList(CODES_GUOZHAI_SHANGHAI));
        filterCodeList.addAll(Arrays.asList(CODES_GUOZHAI_SHENZHEN));

        filterPreCodeList.add(SPECIAL_CODE);

        filterMarketList.add("18");
        filterMarketList.add("34");

        unitRateMap.put(RATE_KEY_RMB, new PriceRate(RATE_DEFAULT_RMB, YRATE_DEFAULT_RMB, RATE_DEFAULT_UNIT_RMB));
        unitRateMap.put(RATE_KEY_HK, new PriceRate(WeiTuoCalculateUtil.RATE_DEFAULT_HK, WeiTuoCalculateUtil.YRATE_DEFAULT_HK, RATE_DEFAULT_UNIT_HK));
        unitRateMap.put(RATE_KEY_US, new PriceRate(RATE_DEFAULT_US, YRATE_DEFAULT_US, RATE_DEFAULT_UNIT_US));
    }

    /**
     * Returns amount times price, or null when either text is empty. For a code
     * HexinUtils.isGuoZhai accepts, the price is replaced by 100, so amount 50 gives 5000 whatever
     * price was passed. A type containing 手 multiplies by ten. freeRate is turned into text and
     * handed to DecimalFormatFactory to build the output format, so it decides how the result is
     * rendered. Both texts must parse as numbers, since parseDouble throws otherwise.
     */
    public static String calculateTransactionNeedMoney(String price, String amount, String stockCode, String type, double freeRate) {
        if (StringUtils4.isNotEmpty(price) && StringUtils4.isNotEmpty(amount)) {
            String needMoney;
            String realPrice = price;
            if (HexinUtils.isGuoZhai(stockCode)) {
                realPrice = "100";
            }
            double result = Double.parseDouble(amount) * Double.parseDouble(realPrice);
            if (!TextUtils.isEmpty(type) && type.contains("手")) {
                result = result * 10;
            }
            needMoney = String.valueOf(freeRate);
            DecimalFormat df = DecimalFormatFactory.createDecimalFormat(needMoney);
            needMoney = df.format(result);
            return needMoney;
        }
        return null;
    }

    /**
     * Gives 0.0 for null, empty or unparseable text, so callers cannot tell a real zero from a bad
     * value.
     */
    public static double toNumber(String str) {
        double result = 0.0;
        if (StringUtils4.isNotEmpty(str)) {
            try {
                result = Double.parseDouble(str);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps only the digits before the first point and drops the sign: "12.7" gives 12 and "-300"
     * gives 300. Empty, unparseable or out-of-int-range text gives 0, and ".5" also gives 0
     * because the part before the point is empty.
     */
    public static int toIntNumber(String str) {
        int result = 0;
        if (StringUtils4.isNotEmpty(str)) {
            try {
                String str1 = str;
                int index = str.indexOf(".");
                if (index != -1 && index < str.length()) {
                    str1 = str.substring(0, index);
                }
                result = Math.abs(Integer.valueOf(str1));
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 计算仓位买入数量
     */
    public static long cangWeiCalculate(long gujia, String unit, int cangwei, EQBasicStockInfo stockInfo, boolean is_all_cangwei) {
        // Returns how many units to buy out of gujia for the code in cangwei: -60000 takes all,
        // -60004 two thirds, -60001 half, -60002 a third, -60003 a quarter, and any other code
        // returns 0. zhishu is the lot size the result is checked or rounded against. stockInfo
        // must not be null, since its market is read first.
        long num = 0;
        long zhishu = 100;
        // The HK type covers the HK market, connect stocks and the HK connect market; only plain
        // HK gets a lot of 200, the other two get 100.
        boolean isHKType = MarketUtils.isHkMarket(stockInfo.mMarket) || MarketUtils.isConnectStock(stockInfo) || MarketUtils.isHKConnectMarket(stockInfo.mMarket);
        if (isHKType) {
            // 港股类型时为最小可买数量
            if (MarketUtils.isConnectStock(stockInfo) || MarketUtils.isHKConnectMarket(stockInfo.mMarket)) {
                zhishu = 100;
            }
            else {
                zhishu = 200;
            }
        }
        else {
            // Outside HK the unit text picks the lot: 手 gives 1, 张 gives 10, and anything else,
            // including empty, gives 100.
            if (!TextUtils.isEmpty(unit) && unit.contains("手")) {
                zhishu = 1;
            }
            else if (!TextUtils.isEmpty(unit) && unit.contains("张")) {
                zhishu = 10;
            }
            else {
                zhishu = 100;
            }
        }

        // HK results are not rounded to the lot; a share below one lot becomes 0 instead. With a
        // lot of 200, gujia 950 and -60001 give 475, but gujia 350 gives 175, which becomes 0.
        if (isHKType) {
            switch (cangwei) {
                case -60000:
                    // With is_all_cangwei set, the whole amount is returned only if it reaches one
                    // lot; otherwise the result stays 0.
                    if (is_all_cangwei) {
                        if (gujia >= zhishu) {
                            num = gujia;
                        }
                    }
                    else {
                        num = gujia;
                    }
                    break;
                case -60004:
                    num = gujia * 2 / 3;
                    if (num < zhishu) {
                        num = 0;
                    }
                    break;
                case -60001:
                    num = gujia / 2;
                    if (num < zhishu) {
                        num = 0;
                    }
                    break;
                case -60002:
                    num = gujia / 3;
                    if (num < zhishu) {
                        num = 0;
                    }
                    break;
                case -60003:
                    num = gujia / 4;
                    if (num < zhishu) {
                        num = 0;
                    }
                    break;
                default:
                    break;
            }
        }
        else {
            // Here each share is rounded down to whole lots by integer division: gujia 950 with
            // lot 100 and -60001 gives 475, then 400; -60004 gives 633, then 600.
            switch (cangwei) {
                case -60000:
                    if (is_all_cangwei) {
                        num = (gujia / zhishu) * zhishu;
                    }
                    else {
                        // Without is_all_cangwei the full amount is returned unrounded.
                        num = gujia;
                    }
                    break;
                case -60004:
                    num = ((gujia * 2 / 3) / zhishu) * zhishu;
                    break;
                case -60001:
                    num = (gujia / 2 / zhishu) * zhishu;
                    break;
                case -60002:
                    num = ((gujia / 3) / zhishu) * zhishu;
                    break;
                case -60003:
                    num = ((gujia / 4) / zhishu) * zhishu;
                    break;
                default:
                    break;
            }
        }
        return num;
    }

    /**
     * 计算持仓盈亏 和 总仓市值
     */
    @Override
    public ChiCangYingKuiResult calculateChiCangData(List<AbstractCapitalManager.StockRow> rawDataList, ArrayList<StockListModel> dataList, Vector<DRCJModel> drcjModels, boolean needCalCB) {
        // Returns the summed value change, the summed day profit and, when needCalCB is set, the
        // summed holding cost; null or empty input returns three zeros. Matched models are also
        // updated in place: cost, current price, value, profit, ratio and day-profit fields.
        myPrint("calculateChiCangData start");
        if (rawDataList == null || dataList == null || rawDataList.size() <= 0) {
            myPrint("calculateChiCangData false, zongshizhicha,jryk");
            return new ChiCangYingKuiResult(0.0, 0.0, 0.0, true);
        }
        boolean is_special_code = false;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null) {
            // Only the value 10000 sets is_special_code; a missing function manager leaves it
            // false.
            is_special_code = functionManager.getInt("dryk_special_code_need_calculate", 0) == 10000 ? true : false;
        }

        // Three indexes over the holding rows: by normalized name plus code, by the same key to
        // the models matched to that row, and by code alone for the fallback below. A later row
        // with the same name and code replaces the earlier one in the first two maps.
        Map<String, AbstractCapitalManager.StockRow> rawDataMap = new HashMap<String, AbstractCapitalManager.StockRow>();
        Map<String, ArrayList<StockListModel>> matchDatas = new HashMap<String, ArrayList<StockListModel>>();
        Map<String, ArrayList<AbstractCapitalManager.StockRow>> rawCodeDataMap = new HashMap<String, ArrayList<AbstractCapitalManager.StockRow>>();
        for (AbstractCapitalManager.StockRow st : rawDataList) {
            String key = HexinUtils.filterBlank(st.getStockName()) + st.getStockCode();
            rawDataMap.put(key, st);
            matchDatas.put(key, new ArrayList<StockListModel>());
            if (rawCodeDataMap.get(st.getStockCode()) == null) {
                ArrayList<AbstractCapitalManager.StockRow> tempList = new ArrayList<AbstractCapitalManager.StockRow>();
                tempList.add(st);
                rawCodeDataMap.put(st.getStockCode(), tempList);
            }
            else {
                rawCodeDataMap.get(st.getStockCode()).add(st);
            }
        }

        // Models whose needRefreshHQData is false are left out and keep their values.
        for (StockListModel stockListModel : dataList) {
            if (!stockListModel.needRefreshHQData()) {
                continue;
            }
            String key = HexinUtils.filterBlank(stockListModel.stockname) + stockListModel.stockCode;
            AbstractCapitalManager.StockRow stockRow = rawDataMap.get(key);
            if (stockRow == null) {
                // No row has this exact name and code, so the first row with the same code whose
                // getPrice() value MarketUtils.isSameMarket matches against the model's trade
                // market is taken. The key then switches to that row's key, so the model joins
                // that row's list.
                ArrayList<AbstractCapitalManager.StockRow> tempList = rawCodeDataMap.get(stockListModel.stockCode);
                if (tempList != null) {
                    for (AbstractCapitalManager.StockRow st : tempList) {
                        if (MarketUtils.isSameMarket(stockListModel.tradeMarket, st.getPrice())) {
                            stockRow = st;
                            key = HexinUtils.filterBlank(stockRow.getStockName()) + stockRow.getStockCode();
                            break;
                        }
                    }
                }
            }
            // The row's getPrice() value is used as the market id; it decides surportcal, which
            // must be 1 before the loop below rescales the model.
            if (stockRow != null) {
                String market = stockRow.getPrice();
                stockListModel.surportcal = isSupportCalculate(market) ? 1 : 0;
                stockListModel.marketId = market;
            }
            // A model with no matching row finds no list here and is left out of every total.
            ArrayList<StockListModel> tempList = matchDatas.get(key);
            if (tempList != null) {
                tempList.add(stockListModel);
            }
        }

        double zongshizhicha = 0.0;
        double jryk_all = 0.0;
        double zrzc = 0.0;

        // Second pass, over holding rows in input order. Rows with matched models are rescaled and
        // priced; rows without a matched model fall back to today's trades.
        for (int i = 0; i < rawDataList.size(); i++) {
            myPrint("calculateChiCangData:jryk: ===============index:" + i + "=============");
            AbstractCapitalManager.StockRow stockRow = rawDataList.get(i);
            String stockName = stockRow.getStockName();
            String stockCode = stockRow.getStockCode();
            myPrint("calculateChiCangData:jryk:stockName:%s;stockCode:%s", stockName, stockCode);
            // Rows with no code, or a code isNeedCalculate rejects, add nothing, not even cost.
            if (TextUtils.isEmpty(stockCode) || !isNeedCalculate(stockCode, is_special_code)) {
                continue;
            }
            ArrayList<StockListModel> stockListModels = matchDatas.get(HexinUtils.filterBlank(stockName) + stockCode);
            // 股票数据
            if (stockListModels != null && !stockListModels.isEmpty()) {

                for (StockListModel stockListModel : stockListModels) {
                    String chengben = stockListModel.chenben;
                    int surportcal = stockListModel.surportcal;
                    if (chengben == null) {
                        myPrint("stockListModel.chengben is null or nil");
                        continue;
                    }
                    String priceUnit = RATE_DEFAULT_UNIT_RMB;

                    double mRate = 1.0;
                    double mRateY = 1.0;
                    // The rate comes from the key in the cost text; when that text has no key, the
                    // RMB entry applies.
                    PriceRate priceRate = WeiTuoCalculateUtil.getPriceRateByPrice(chengben);
                    if (priceRate != null) {
                        mRate = priceRate.rate;
                        mRateY = priceRate.rateY;
                        priceUnit = priceRate.unit;
                    }

                    String priceType = WeiTuoCalculateUtil.getPriceType(chengben);

                    // 计算持仓成本
                    if (needCalCB) {
                        // Cost is summed for every matched model with a cost text, before the
                        // price-type and surportcal checks, so models that are not rescaled still
                        // count. A negative product is left out.
                        double zrzcTemp = calculateStockCB(stockListModel, mRate);
                        if (zrzcTemp >= 0) {
                            zrzc += zrzcTemp;
                        }
                    }

                    // Only models priced in RMB and in a supported market go on to be rescaled and
                    // given a day profit; the rest keep their fields as received.
                    if (!RATE_KEY_RMB.equals(priceType) || surportcal != 1) {
                        continue;
                    }

                    myPrint("calculateChiCangData mRate:%s mRateY:%s mPriceUnit:%s", mRate, mRateY, priceUnit);

                    // stockRow.getProfitLoss() is passed as the new price; if it does not parse
                    // above zero, nothing more is added for this model.
                    boolean isUpdateSuccess = updateStockListModel(stockListModel, stockRow.getProfitLoss(), priceUnit);
                    myPrint("calculateChiCangData:isUpdateSuccess:" + isUpdateSuccess);
                    if (!isUpdateSuccess) {
                        continue;
                    }

                    // shizhi now holds the value written by updateStockListModel and oldshizhi the
                    // earlier one; getShiZhiCha returns new minus old, or 0 when either is zero.
                    String new_shizhi = WeiTuoCalculateUtil.getPriceByXPrice(stockListModel.shizhi);
                    String old_shizhi = WeiTuoCalculateUtil.getPriceByXPrice(stockListModel.oldshizhi);
                    double shizhicha = WeiTuoCalculateUtil.getShiZhiCha(new_shizhi, old_shizhi);

                    if (shizhicha != 0.0) {
                        zongshizhicha += shizhicha * mRate;
                    }

                    // The row's getProfitRate() value serves as the previous close. At zero or
                    // below, the day profit is written as 0.000 and 0.000%.
                    String zuoshou = stockRow.getProfitRate();
                    double zuoshoujia = WeiTuoCalculateUtil.toNumber(zuoshou);
                    if (zuoshoujia > 0) {
                        double jryk = calculateStockJRYK(stockListModel, drcjModels, String.valueOf(zuoshoujia), mRate, mRateY);
                        // getOneStockJrykB reads stockListModel.zrzc, so this call must follow
                        // calculateStockJRYK, which calls setZrzc.
                        stockListModel.setDryk(formatDouble(jryk));
                        stockListModel.setDrykBi(getOneStockJrykB(stockListModel.zrzc, jryk));

                        jryk_all += jryk;
                    }
                    else {
                        stockListModel.setDryk("0.000");
                        stockListModel.setDrykBi("0.000%");
                    }
                    myPrint("calculateChiCangData:jryk:(股票:%s-%s)(持仓：%s)(市值new:%s,old:%s)(昨收:%s,限价:%s)当日盈亏:%s", stockCode, stockName, stockListModel.chicang, new_shizhi, old_shizhi, zuoshou, stockListModel.xianjia, stockListModel.dryk);
                }
            }
            else {

                // No model for this row, so the day profit is rebuilt from today's trades with the
                // same code and either the same name or the same market.
                Vector<DRCJModel> stockModelList = isExsitThisStock(stockCode, stockName, stockRow.getPrice(), drcjModels);
                if (stockModelList != null && !stockModelList.isEmpty()) {

                    String stockZuoshou = stockRow.getProfitRate();
                    double Zuoshoujia = toNumber(stockZuoshou);
                    double mRate = 1.0;
                    double mRateY = 1.0;
                    // The close is passed as a plain number, which holds neither key, so this
                    // picks the RMB entry.
                    PriceRate priceRate = WeiTuoCalculateUtil.getPriceRateByPrice(String.valueOf(Zuoshoujia));
                    if (priceRate != null) {
                        mRate = priceRate.rate;
                        mRateY = priceRate.rateY;
                    }

                    if (Zuoshoujia != 0) {
                        jryk_all += calculateStockJRYKFromDrcj(stockModelList, String.valueOf(Zuoshoujia), mRate, mRateY);
                        myPrint("calculateChiCangData:jryk:" + jryk_all);
                    }
                }
            }
        }
        myPrint("calculateChiCangData:jryk-all:" + jryk_all + "zongchengben:" + zongshizhicha);
        return new ChiCangYingKuiResult(zongshizhicha, jryk_all, zrzc, true);
    }

    /**
     * Rewrites one model from a new price text and returns whether that price was above zero. Cost
     * and current price are reformatted with unit as prefix, and the profit ratio becomes -- when
     * cost or price is not positive. Value and profit are rescaled only when the price is
     * positive, so on false the model keeps its old value and profit.
     */
    public static boolean updateStockListModel(StockListModel stockListModel, String price, String unit) {
        String newPrice = getPriceByXPrice(price);
        double newPriceDouble = toNumber(newPrice);
        String cbPrice = getPriceByXPrice(stockListModel.chenben);
        double cbPriceDouble = toNumber(cbPrice);
        // Empty cost text is written back as it is, without the unit.
        if (StringUtils4.isNotEmpty(cbPrice)) {
            stockListModel.setChenBen(unit + formatDouble(cbPriceDouble));
        }
        else {
            stockListModel.setChenBen(cbPrice);
        }
        if (cbPriceDouble <= 0.0 || newPriceDouble <= 0.0) {
            stockListModel.setYingKuiBi("--");
        }
        else {
            stockListModel.setYingKuiBi(formatDouble(getYingKuiB(cbPriceDouble, newPriceDouble)) + "%");
        }
        if (StringUtils4.isNotEmpty(newPrice)) {
            stockListModel.setXianJia(unit + formatDouble(newPriceDouble));
        }
        else {
            stockListModel.setXianJia(newPrice);
        }
        if (newPriceDouble > 0.0) {
            String old_shijia = getPriceByXPrice(stockListModel.oldshijia);
            String old_shizhi = getPriceByXPrice(stockListModel.oldshizhi);
            // Value scales by new price over old price: old value 1000 at old price 10 with new
            // price 11 gives 1100.000. Profit then moves by the value change, so an old profit of
            // 50 gives 50 + 1100 - 1000 = 150.000.
            String new_shizhi = formatDouble(getShiZhi(old_shizhi, newPrice, old_shijia));
            stockListModel.setShiZhi(unit + new_shizhi);
            stockListModel.setYingKui(unit + formatDouble(getYingKui(getPriceByXPrice(stockListModel.oldyingkui), new_shizhi, old_shizhi)));
            return true;
        }
        return false;
    }

    /**
     * Applies the same update to a table row keyed by numeric field ids and returns the change in
     * the value under 2125. It returns 0 when upRate parses to 0, or when filterList excludes the
     * code under 2102 together with unit, which is passed there as the market.
     */
    public static double updateStockListModel(WeiTuoChicangStockList.ChicangRowData rowData, String upRate, String unit) {
        double shizhicha = 0.0;
        if (WeiTuoCalculateUtil.toNumber(upRate) == 0) {
            return shizhicha;
        }
        if (filterList(rowData.getValue(2102), unit)) {
            return shizhicha;
        }
        // The old values under 2124, 2125, 2147 and 3616 are saved in the row's text fields before
        // any of them is overwritten; the value and profit below are computed from these saved
        // copies.
        rowData.priceText = rowData.getValue(2124);
        rowData.amountText = rowData.getValue(2125);

        rowData.rateText = rowData.getValue(2147);
        rowData.volumeText = rowData.getValue(3616);

        String oldCB = rowData.getValue(2122);
        double rate = WeiTuoCalculateUtil.toNumber(upRate);
        double cbPrice = WeiTuoCalculateUtil.toNumber(oldCB);

        rowData.setValue(2124, WeiTuoCalculateUtil.formatDouble(rate));
        rowData.setValue(2122, WeiTuoCalculateUtil.formatDouble(cbPrice));
        // The ratio under 3616 becomes -- when either text is empty or either number is not
        // positive; otherwise cost 10 and price 11 give 10.000%.
        if (TextUtils.isEmpty(oldCB) || TextUtils.isEmpty(upRate)
                || cbPrice <= 0.0 || rate <= 0.0) {
            rowData.setValue(3616, "--");
        }
        else {
            double cb_yk_rate = WeiTuoCalculateUtil.getYingKuiB(cbPrice, rate);
            String cb_rate = WeiTuoCalculateUtil.formatDouble(cb_yk_rate) + "%";
            rowData.setValue(3616, cb_rate);
        }

        if (rate > 0.0) {
            String new_price = rowData.priceText;
            String old_amount = rowData.amountText;// 市值

            // New value is the old value times upRate over the saved old price. The profit under
            // 2147 then becomes old profit plus new value minus old value.
            double sz = WeiTuoCalculateUtil.getShiZhi(old_amount, upRate, new_price);
            String new_shizhi = WeiTuoCalculateUtil.formatDouble(sz);
            rowData.setValue(2125, new_shizhi);

            sz = WeiTuoCalculateUtil.getYingKui(rowData.rateText, new_shizhi, old_amount);
            String new_yingkui = WeiTuoCalculateUtil.formatDouble(sz);
            rowData.setValue(2147, new_yingkui);
            // A negative profit colours the whole row new_blue, anything else new_red; unparseable
            // profit text keeps new_red.
            int val = R.color.new_red;
            try {
                if (Double.parseDouble(new_yingkui) < 0.0) {
                    val = R.color.new_blue;
                }
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
            rowData.setAllColors(val);

            // The returned difference is new value minus old value, or 0 if either is zero.
            shizhicha = WeiTuoCalculateUtil.getShiZhiCha(new_shizhi, old_amount);
        }

        return shizhicha;
    }

    /**
     * 计算市值
     */
    public static double getShiZhi(String num, String price, String chengben) {
        // Returns num * price / chengben, so (1000, 11, 10) gives 1100. If any of the three is
        // zero or unparseable, num comes back unchanged and the caller keeps the old value.
        double n = toNumber(num);
        double p = toNumber(price);
        double c = toNumber(chengben);

        if (n == 0 || p == 0 || c == 0) {
            return n;
        }

        return p * n * 1000 / c / 1000;
    }

    /**
     * 计算市值差
     */
    public static double getShiZhiCha(String oldPrice, String nowPrice) {
        // Returns oldPrice minus nowPrice, so ("1100", "1000") gives 100. A zero on either side
        // gives 0, even when the other side is not zero.
        double op = toNumber(oldPrice);
        double np = toNumber(nowPrice);

        if (op == 0 || np == 0) {
            return 0;
        }

        return (op * 1000 - np * 1000) / 1000;
    }

    /**
     * 计算盈亏
     */
    public static double getYingKui(String base, String oldPrice, String nowPrice) {
        // Returns base + oldPrice - nowPrice with no zero check. Callers pass the old profit, the
        // new value and the old value, so the profit moves by the value change.
        double ba = toNumber(base);
        double op = toNumber(oldPrice);
        double np = toNumber(nowPrice);

        return (ba * 1000 + op * 1000 - np * 1000) / 1000;
    }

    public static PriceRate getPriceRateByPrice(String priceWithRMB) {
        String priceType = WeiTuoCalculateUtil.getPriceType(priceWithRMB);
        myPrint("getPriceRateByPrice priceType:" + priceType);
        return getPriceRateByType(priceType);
    }

    public static PriceRate getPriceRateByType(String type) {
        PriceRate priceRate;
        // An empty type falls back to the RMB entry. A type not in the map yields null, and the
        // callers shown then keep their default rate of 1.0.
        if (TextUtils.isEmpty(type)) {
            priceRate = unitRateMap.get(RATE_KEY_RMB);
        }
        else {
            priceRate = unitRateMap.get(type);
        }
        return priceRate;
    }

    /**
     * 获取价格单位
     * 
     * @param priceWithRMB
     * @return
     */
    public static String getPriceType(String priceWithRMB) {
        // HK is tested before US, so text containing both, or HK$, counts as HK; null and empty
        // text count as RMB.
        if (!TextUtils.isEmpty(priceWithRMB)) {
            if (priceWithRMB.contains(RATE_KEY_HK)) {
                return RATE_KEY_HK;
            }

            if (priceWithRMB.contains(RATE_KEY_US)) {
                return RATE_KEY_US;
            }
        }

        return RATE_KEY_RMB;
    }

    /**
     * 获取非RMB中的数字
     * 
     * @param priceWithRMB
     * @return
     */
    public static String getPriceByXPrice(String priceWithRMB) {
        if (TextUtils.isEmpty(priceWithRMB)) {
            return priceWithRMB;
        }
        // Strips RMB, US, HK and $ in that order, so "HK$12.5" becomes "$12.5" and then "12.5".
        // Null or empty text is returned unchanged, which is the only way callers can get null
        // here.
        return priceWithRMB.replace(RATE_KEY_RMB, "").replace(RATE_KEY_US, "").replace(RATE_KEY_HK, "").replace(RATE_DEFAULT_UNIT_US, "");
    }

    /**
     * 计算盈亏比例
     */
    public static double getYingKuiB(double base, double nowprice) {
        // 成本价为0，则盈亏比为0%
        if (0.0 == base)
            return 0.0;

        // 盈亏比率要×100
        double nykb = (nowprice * 1000 - base * 1000) / base / 1000 * 100;
        // Gives the percentage change from base to nowprice: base 10 and nowprice 11 give 10.0.
        // The * 1000 and / 1000 cancel out.
        myPrint("getYingKuiB:nykb:" + nykb);
        return nykb;
    }

    /**
     * 判断是否在当日成交里面存在该支股票
     * 股票代码、股票名称必须有
     * 
     * @param code
     * @param name
     * @param marketID
     * @param drcj
     * @return
     */
    public static Vector<DRCJModel> isExsitThisStock(String code, String name, String marketID, Vector<DRCJModel> drcj) {
        myPrint("***判断是否在当日成交里面存在该支股票***");
        // Null means the lookup could not run; an empty vector means no trade matched.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name) || drcj == null) {
            return null;
        }
        else {
            Vector<DRCJModel> drcjTempList = new Vector<DRCJModel>();
            for (DRCJModel drcjModel : drcj) {
                if (drcjModel == null) {
                    continue;
                }

                // A trade matches on equal code plus either the same normalized name or the same
                // market, so a trade with a differing name can still match by market.
                if (code.equals(drcjModel.stockCode) && (isSameStockName(name, drcjModel.stockName)
                        || MarketUtils.isSameMarket(drcjModel.tradeMarket, marketID))) {
                    drcjTempList.add(drcjModel);
                }
            }
            return drcjTempList;
        }
    }

    /**
     * 计算在全仓卖出并且持仓数据不存在该股票时的当日盈亏
     * 
     * @param stockModelList
     * @param zuoshoujia
     * @return
     */
    public static double calculateStockJRYKFromDrcj(Vector<DRCJModel> stockModelList, String zuoshoujia, double mRate, double mRateY) {
        // Day profit for a stock found in today's trades but not in the holdings. With the
        // position now closed, the shares held at the previous close equal sold minus bought.
        // Profit is sell proceeds minus buy cost minus those shares valued at the close with
        // mRateY.
        myPrint("***计算在全仓卖出并且持仓数据不存在该股票时的当日盈亏***");

        double hkDRYK = 0.0;
        String stockZuoshou = zuoshoujia;
        double Zuoshoujia = 0.0;

        // A zero or unparseable close returns 0 before any trade is read.
        Zuoshoujia = toNumber(getPriceByXPrice(stockZuoshou));

        if (Zuoshoujia == 0) {
            myPrint("昨收价" + "zuoshoujia" + Zuoshoujia);
            return hkDRYK;
        }

        int stockNumY = 0;
        int buyNum = 0;
        int sellNum = 0;
        int volumeNum = 0;
        double buyPrice;
        double buyTotal = 0.0;
        double sellTotal = 0.0;
        // Volumes are truncated to whole numbers. A trade whose price parses to 0 still counts
        // toward the volume but adds no amount.
        if (stockModelList != null) {
            for (DRCJModel drcjModel : stockModelList) {
                if (drcjModel == null) {
                    continue;
                }

                volumeNum = WeiTuoCalculateUtil.toIntNumber(drcjModel.chengjiaoNum);
                buyPrice = WeiTuoCalculateUtil.toNumber(WeiTuoCalculateUtil.getPriceByXPrice(drcjModel.chengjiaoPrice));
                if (drcjModel.isBuy) {
                    buyNum += volumeNum;
                    if (buyPrice != 0.0) {
                        buyTotal += buyPrice * volumeNum * mRate;
                    }
                }
                else {
                    sellNum += volumeNum;
                    if (buyPrice != 0.0) {
                        sellTotal += buyPrice * volumeNum * mRate;
                    }
                }
            }
        }

        stockNumY = sellNum - buyNum;
        myPrint("昨日持仓数量" + "stockNumY:" + stockNumY + ", 今日买入数量" + "buyNum" + buyNum + "," + "今日卖出数量" + "sellNum" + sellNum);
        // Runs only when something was sold and buys do not exceed sells; otherwise 0 is returned.
        // Example with rates of 1: close 10, bought 100 at 10.5, sold 400 at 11. stockNumY is 300,
        // and profit is 4400 - 1050 - 3000 = 350.
        if (stockNumY >= 0 && sellNum != 0) {
            hkDRYK = sellTotal - buyTotal - stockNumY * Zuoshoujia * mRateY;
            myPrint("***计算在全仓卖出并且持仓数据不存在该股票时的当日盈亏" + "  endhkDRYK:" + hkDRYK);
        }
        return hkDRYK;
    }

    /**
     * Formats only when Logger2.enabled is set, so arguments are not formatted while logging is
     * off; the first argument is used as the format string.
     */
    public static void myPrint(String String, Object... Objects) {
        if (Logger2.enabled) {
            Logger2.write(TAG, String.format(String, Objects));
        }
    }

    /**
     * 计算股票 当日盈亏
     * 
     * @param stockListModel 当前股票的持仓
     * @param drcjModels 当日成交数据
     * @param stockZuoshou 昨收价格
     * @return
     */
    public static double calculateStockJRYK(StockListModel stockListModel, Vector<DRCJModel> drcjModels, String stockZuoshou, double mRate, double mRateY) {
        // Day profit of one held stock, from today's trades with the same code and normalized
        // name. It also sets the model's zrzc, which starts as the shares held at the previous
        // close times the close times mRateY and then grows by the cost of today's buys. Returns 0
        // without setting zrzc when WeiTuoUtil.isHoldingStock is false, the close is zero, the
        // code is empty or xianjia is null.
        myPrint("***计算每一个stockListModel的item的今日盈亏 start");
        double zuoshoujia = 0.0;
        double hkDRYK = 0.0;
        zuoshoujia = WeiTuoCalculateUtil.toNumber(WeiTuoCalculateUtil.getPriceByXPrice(stockZuoshou));
        // 如果是清仓的股票 或者 昨收价为0
        if (!WeiTuoUtil.isHoldingStock(stockZuoshou, stockListModel) || (0 == zuoshoujia)) {
            return hkDRYK;
        }

        String stockCode = stockListModel.stockCode;
        if (TextUtils.isEmpty(stockCode))
            return hkDRYK;

        ArrayList<DRCJModel> buyDrcjModels = new ArrayList<DRCJModel>();
        ArrayList<DRCJModel> sellDrcjModels = new ArrayList<DRCJModel>();
        // 买入总计、卖出总计
        int buyTotal = 0, sellTotal = 0;
        if (drcjModels != null) {
            for (DRCJModel drcj : drcjModels) {
                // Unlike isExsitThisStock there is no market fallback: code and normalized name
                // must both match. drcjModels must not hold null entries, since each one is read
                // directly.
                if (!TextUtils.equals(stockCode, drcj.stockCode) || !isSameStockName(stockListModel.stockname, drcj.stockName)) {
                    continue;
                }

                int volume = WeiTuoCalculateUtil.toIntNumber(drcj.chengjiaoNum);
                if (drcj.isBuy) {
                    buyTotal += volume;
                    buyDrcjModels.add(drcj);
                }
                else {
                    sellTotal += volume;
                    sellDrcjModels.add(drcj);
                }
            }
        }
        int stockNumY = 0;
        // Shares held at the previous close equal the current holding plus today's sells minus
        // today's buys: a holding of 1100 after selling 200 and buying 300 gives 1000.
        stockNumY = WeiTuoCalculateUtil.toIntNumber(stockListModel.chicang) + sellTotal - buyTotal;
        myPrint("***昨天收盘时的持仓" + stockNumY);

        // 昨日市值
        double oldPrice = zuoshoujia * stockNumY * mRateY;
        double zrzc = oldPrice;
        String xianjia = WeiTuoCalculateUtil.getPriceByXPrice(stockListModel.xianjia);
        // getPriceByXPrice returns null only for null input, so this catches a model with no
        // current price.
        if (xianjia == null) {
            return 0.0;
        }
        double xj = WeiTuoCalculateUtil.toNumber(xianjia);
        // More was sold than was held at the close, so sells are matched first to yesterday's
        // shares and then to today's buys, both in list order. Example with rates of 1: 100 held
        // at close 10, price now 12, then sell 100 at 11, buy 200 at 10.5, sell 150 at 11.5.
        // stockNumY is 100 and sellTotal is 250.
        if (sellTotal > stockNumY) {
            myPrint("***卖出的总量大于昨天的持仓数据" + " hkDRYK:" + hkDRYK);
            // 重新计算卖出的股数和买入的股数
            int yesterdayNum = stockNumY;
            int n = 0;
            int sellNum = 0;
            int todaySellBuyNumInN = 0;
            int yesterdayNumInN = 0;
            int todaySellBuyNumInM = 0;
            int m = 0;
            int endSell = sellDrcjModels.size();
            DRCJModel sellTempModel;
            myPrint("***查找卖出的第n笔正好将昨天的持仓卖完");

            // Finds sell n that uses up yesterday's shares; yesterdayNumInN is its part from
            // yesterday and todaySellBuyNumInN the rest. In the example n is 0, with parts of 100
            // and 0. Because the sells sum to more than stockNumY, the loop always stops at some
            // n.
            for (int j = 0; j < endSell; j++) {
                sellTempModel = sellDrcjModels.get(j);
                sellNum = WeiTuoCalculateUtil.toIntNumber(sellTempModel.chengjiaoNum);

                yesterdayNum -= sellNum;
                if (yesterdayNum <= 0) {
                    n = j;
                    todaySellBuyNumInN = Math.abs(yesterdayNum);
                    yesterdayNumInN = sellNum - todaySellBuyNumInN;
                    break;
                }
            }

            myPrint("***今日卖出当日买入部分的卖出时所得资金总额" + " todaySellBuyNumInN:%s yesterdayNumInN:%s n:%s", todaySellBuyNumInN, yesterdayNumInN, n);
            // 今日卖出当日买入部分的卖出时所得资金总额
            double todaySellBuyTotalIn = 0.0;
            // Proceeds of sold shares that were bought today: the rest of sell n plus every later
            // sell, with the share count kept in todaySellBuyNumInM. The example gives 0 from sell
            // 0 and 150 * 11.5 = 1725 from sell 1, for 150 shares.
            for (int j = n; j < endSell; j++) {
                sellTempModel = sellDrcjModels.get(j);
                sellNum = WeiTuoCalculateUtil.toIntNumber(sellTempModel.chengjiaoNum);

                String sellPrice = getPriceByXPrice(sellTempModel.chengjiaoPrice);
                if (sellPrice != null) {
                    double sellPriceDouble = WeiTuoCalculateUtil.toNumber(sellPrice);
                    if (j == n) {
                        sellNum = todaySellBuyNumInN;
                    }
                    todaySellBuyNumInM += sellNum;
                    todaySellBuyTotalIn += sellNum * sellPriceDouble * mRate;
                }
            }
            myPrint("***卖出昨天持仓部分的今日盈亏" + " num:%s sellBuyTotalCapital:%s hkDRYK:%s", sellNum, todaySellBuyTotalIn, hkDRYK);
            // 卖出昨天持仓部分的今日盈亏
            for (int j = 0; j <= n; j++) {
                // Profit on yesterday's shares that were sold: sells 0 to n-1 in full plus
                // yesterdayNumInN of sell n, each priced against the close. The example gives 100
                // * (11 - 10) = 100.
                if (j <= endSell - 1) {
                    sellTempModel = sellDrcjModels.get(j);
                    int yesterdaySellNum = WeiTuoCalculateUtil.toIntNumber(sellTempModel.chengjiaoNum);

                    String sellPrice = getPriceByXPrice(sellTempModel.chengjiaoPrice);
                    if (sellPrice != null) {
                        double sellPriceDouble = WeiTuoCalculateUtil.toNumber(sellPrice);
                        if (j == n) {
                            yesterdaySellNum = yesterdayNumInN;
                        }
                        hkDRYK += yesterdaySellNum * (sellPriceDouble * mRate - zuoshoujia * mRateY);
                    }
                }
            }
            double sellTotalCapital = 0.0;
            // 查找买入的第m笔正好抵消今日卖出的当日买入部分
            int buyNum = 0;
            int todayBuyNumInM = 0;
            int buyEnd = buyDrcjModels.size();
            DRCJModel buyTempModel;
            // Finds buy m that covers the today-bought shares just sold; todayBuyNumInM is the
            // part of buy m used. In the example the 200 bought cover the 150, so m is 0 and
            // todayBuyNumInM is 150.
            for (int k = 0; k < buyEnd; k++) {
                buyTempModel = buyDrcjModels.get(k);
                buyNum = WeiTuoCalculateUtil.toIntNumber(buyTempModel.chengjiaoNum);

                todaySellBuyNumInM -= buyNum;
                if (todaySellBuyNumInM <= 0) {
                    m = k;
                    todayBuyNumInM = buyNum - Math.abs(todaySellBuyNumInM);
                    break;
                }
            }
            myPrint("***今日买入并被卖出部分的买入时所用资金总额 hkDRYK:%s m:%s buySize:%s todaySellBuyNumInM:%s", hkDRYK, m, buyEnd, todayBuyNumInM);

            // Cost of those round-trip shares, buys 0 to m-1 in full plus todayBuyNumInM of buy m,
            // added to sellTotalCapital and zrzc: 150 * 10.5 = 1575 in the example.
            for (int i = 0; i <= m; i++) {
                if (i <= buyEnd - 1) {
                    buyTempModel = buyDrcjModels.get(i);
                    buyNum = WeiTuoCalculateUtil.toIntNumber(buyTempModel.chengjiaoNum);

                    String buyPrice = getPriceByXPrice(buyTempModel.chengjiaoPrice);
                    if (buyPrice != null) {
                        double buyPriceDouble = WeiTuoCalculateUtil.toNumber(buyPrice);
                        if (i == m) {
                            buyNum = todayBuyNumInM;
                        }
                        double buyCapital = buyNum * buyPriceDouble * mRate;
                        sellTotalCapital += buyCapital;
                        zrzc += buyCapital;
                    }
                }
            }
            myPrint("***今日买入未卖出部分的今日盈亏" + todaySellBuyTotalIn + ":" + sellTotalCapital);

            // Buy m is counted here with its unsold rest, buyNum - todayBuyNumInM. Later buys are
            // marked to the current price.
            for (int k = m; k < buyEnd; k++) {
                buyTempModel = buyDrcjModels.get(k);
                buyNum = WeiTuoCalculateUtil.toIntNumber(buyTempModel.chengjiaoNum);

                String buyPrice = getPriceByXPrice(buyTempModel.chengjiaoPrice);
                if (buyPrice != null) {
                    double buyPriceDouble = WeiTuoCalculateUtil.toNumber(buyPrice);
                    if (k == m) {
                        buyNum = buyNum - todayBuyNumInM;
                    }
                    // In the example the 50 unsold shares add (12 - 10.5) * 50 = 75 to profit and
                    // 525 to zrzc.
                    hkDRYK += ((xj - buyPriceDouble) * buyNum) * mRate;
                    zrzc += buyNum * buyPriceDouble;
                }
            }
            // Adds the round-trip gain, 1725 - 1575 = 150, giving 100 + 75 + 150 = 325 for the
            // example. That equals sells of 2825 minus buys of 2100, plus 50 shares worth 600,
            // minus the 1000 held at the close.
            hkDRYK += (todaySellBuyTotalIn - sellTotalCapital);
        }
        else {
            myPrint("***卖出的总量小于昨天的持仓数据");
            myPrint("hkDRYK:%s yesterdayNum:%s sellNum:%s xj:%s zs:%s mRateY:%s", hkDRYK, stockNumY, sellTotal, xj, zuoshoujia, mRateY);
            // All sells come from yesterday's shares. The unsold ones are marked from the close to
            // the current price, each sell from the close to its own price, and each buy from its
            // price to the current price. Example with rates of 1: 1000 held at close 10, now
            // 10.5, sold 200 at 10.8, bought 300 at 10.2 gives 800 * 0.5 + 200 * 0.8 + 300 * 0.3 =
            // 650.
            hkDRYK += (stockNumY - sellTotal) * (xj * mRate - zuoshoujia * mRateY);
            for (DRCJModel sellDrcjModel : sellDrcjModels) {
                int sellNum = WeiTuoCalculateUtil.toIntNumber(sellDrcjModel.chengjiaoNum);

                String sellPrice = getPriceByXPrice(sellDrcjModel.chengjiaoPrice);
                if (sellPrice != null) {
                    double sellPriceDouble = WeiTuoCalculateUtil.toNumber(sellPrice);
                    hkDRYK += (sellPriceDouble * mRate - zuoshoujia * mRateY) * sellNum;
                }
            }
            myPrint("***今天买入的部分 hkDRYK:" + hkDRYK);
            // Each buy also adds its cost to zrzc: 10000 + 3060 = 13060 in the example.
            for (DRCJModel buyDrcjModel : buyDrcjModels) {
                int buyNum = WeiTuoCalculateUtil.toIntNumber(buyDrcjModel.chengjiaoNum);

                String buyPrice = getPriceByXPrice(buyDrcjModel.chengjiaoPrice);
                if (buyPrice != null) {
                    double buyPriceDouble = WeiTuoCalculateUtil.toNumber(buyPrice);
                    hkDRYK += ((xj - buyPriceDouble) * buyNum) * mRate;
                    zrzc += buyNum * buyPriceDouble * mRate;
                }
            }
        }
        // zrzc is written back formatted; getOneStockJrykB later divides the day profit by it, so
        // 650 * 100 / 13060 gives about 4.977%.
        stockListModel.setZrzc(formatDouble(zrzc));
        myPrint("***计算每一个stockListModel的item的今日盈亏 end hkDRYK:%s zrzc:%s", hkDRYK, zrzc);
        return hkDRYK;
    }

    /**
     * 判断该股票代码是否需要计算
     * 
     * @param stockCode
     * @return
     */
    public static boolean isNeedCalculate(String stockCode, boolean is_special_code) {
        // Rejects empty codes, codes equal to an entry of filterCodeList and codes starting with
        // an entry of filterPreCodeList, so by default any code beginning 519 is left out.
        if (TextUtils.isEmpty(stockCode)) {
            return false;
        }

        for (String tempCode : filterCodeList) {
            if (stockCode.equals(tempCode)) {
                return false;
            }
        }

        for (String tempCode : filterPreCodeList) {
            if (stockCode.startsWith(tempCode)) {
                return false;
            }
        }

        return true;
    }

    // 是否支持计算
    public static boolean isSupportCalculate(String price) {
        // Takes a market id and rejects an empty one or one equal to an entry of filterMarketList,
        // by default 18 and 34.
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        for (String temp : filterMarketList) {
            if (price.equals(temp)) {
                return false;
            }
        }
        return true;
    }

    // 双精度保留三位小数
    public static String formatDouble(double d) {
        return decimalFormat3.format(d);
    }

    /**
     * Names match after filterBlank on both sides, so two null or empty names count as equal.
     */
    public static boolean isSameStockName(String name_mum, String name) {
        return TextUtils.equals(filterBlank(name_mum), filterBlank(name));
    }

    public static String filterBlank(String str) {
        // Trims, normalizes character width with ChineseCharChecker, then drops the remaining
        // ASCII spaces; null or empty input gives an empty string.
        return (!TextUtils.isEmpty(str)) ? ChineseCharChecker.normalizeWidth(str.trim()).replaceAll(" ", "") : "";
    }

    public String getOneStockJrykB(String zrzc, double zzdryk) {
        double dZrzc = toNumber(zrzc);
        double dZzdryk = zzdryk;
        // Returns the day profit as a percentage of zrzc, formatted with three decimals; a zero or
        // unparseable zrzc gives 0.00%, with two decimals.
        return (dZrzc != 0) ? formatDouble(dZzdryk * 100 / dZrzc) + "%" : "0.00%";
    }

    public static void addFilterToList(String filstr, List<String> filterList) {
        // The list is cleared before the split, so a split that returns null leaves it empty
        // rather than unchanged.
        filterList.clear();
        String tempCodes[] = StringUtils2.split(filstr, FILTER_SPLIT_STR);
        if (tempCodes == null) {
            return;
        }
        filterList.addAll(Arrays.asList(tempCodes));

    }

    /**
     * Returns true when a row should be skipped: its code fails isNeedCalculate, or its market is
     * in filterMarketList. Markets 18 and 34 are never skipped here, even though they are the
     * default filterMarketList entries, so with the defaults only the code rules apply.
     */
    public static boolean filterList(String current_code, String market) {
        boolean filterList = false;
        if (WeiTuoCalculateUtil.isNeedCalculate(current_code, false)) {
            if ("18".equals(market) || "34".equals(market)) {
                return false;
            }
            for (String tempCode : filterMarketList) {
                if (tempCode.equals(market)) {
                    return true;
                }
            }
            filterList = false;
        }
        else {
            filterList = true;
        }
        return filterList;
    }

    /**
     * 设置过滤规则
     */
    public static void setFilterRule(String filterStr) {
        // Expects exactly three groups split by ;, each a key=value pair whose values are split by
        // |; any other group count leaves every list unchanged. A group that does not split into
        // two parts stops the loop, but lists set by earlier groups keep their new contents.
        String[] temp = StringUtils2.split(filterStr, FILTER_SPLIT_STR_GROUP);
        if (temp == null || temp.length != 3) {
            return;
        }
        for (String st : temp) {
            String stemp[] = StringUtils2.split(st, FILTER_SPLIT_STR_KEY);
            if (stemp == null || stemp.length != 2) {
                break;
            }
            // Both parts of the pair are compared with the keys. A matching key replaces that list
            // with the values in stemp[1], and an unknown key changes nothing.
            for (String key : stemp) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                if (FILTER_STOCK_CODE.equals(key)) {
                    addFilterToList(stemp[1], filterCodeList);
                }
                else if (FILTER_STOCK_MARKET.equals(key)) {
                    addFilterToList(stemp[1], filterMarketList);
                }
                else if (FILTER_PRE_STOCK_CODE.equals(key)) {
                    addFilterToList(stemp[1], filterPreCodeList);
                }
            }
        }
    }

    /**
     * Returns the models with the same normalized name and code that need a refresh. Each model's
     * stockname has its spaces removed in place, so the caller's list is changed even for models
     * not returned; models and their names must not be null.
     */
    public static ArrayList<StockListModel> getStockListModelWithStockCodeAndName(String name, String code, ArrayList<StockListModel> modelList) {
        ArrayList<StockListModel> tempList = new ArrayList<StockListModel>();
        if (modelList != null) {
            for (StockListModel model : modelList) {
                model.stockname = model.stockname.replaceAll(" ", "");
                if (isSameStockName(model.stockname, name) && TextUtils.equals(model.stockCode, code)
                        && model.needRefreshHQData()) {
                    tempList.add(model);
                }
            }
        }
        return tempList;
    }

    /**
     * Matches on code alone, skipping null models, and keeps only models whose needRefreshHQData
     * is true.
     */
    public static ArrayList<StockListModel> getStockListModelWithStockCode(String code, ArrayList<StockListModel> modelList) {
        ArrayList<StockListModel> tempList = new ArrayList<StockListModel>();
        if (modelList != null) {
            for (StockListModel model : modelList) {
                if (model != null && TextUtils.equals(model.stockCode, code) && model.needRefreshHQData()) {
                    tempList.add(model);
                }
            }
        }
        return tempList;
    }

    /**
     * 计算股票 成本市值
     * 
     * @param stockListModel
     * @param mRate
     * @return
     */
    public static double calculateStockCB(StockListModel stockListModel, double mRate) {
        myPrint("***计算每一个stockListModel的item的成本 start");
        double cjje = 0.0;
        int volumeNum = 0;

        String temp_cbPrice = WeiTuoCalculateUtil.getPriceByXPrice(stockListModel.chenben);
        double costPrice = WeiTuoCalculateUtil.toNumber(temp_cbPrice);
        volumeNum = WeiTuoCalculateUtil.toIntNumber(stockListModel.chicang);
        // Cost is the cost price from chenben times the holding truncated to a whole number times
        // mRate: chenben HK$12.5, holding 200 and rate 0.7895 give 1973.75. Unparseable text makes
        // the result 0.
        cjje = costPrice * volumeNum * mRate;
        myPrint("***计算每一个stockListModel的item的成本 end");
        return cjje;
    }

    /**
     * Rate pair and display prefix for one price key. calculateStockJRYK applies rate to current
     * and trade prices and rateY to the previous close, and updateStockListModel puts unit in
     * front of the texts it writes.
     */
    public static class PriceRate {
        public double rate;
        public double rateY;
        public String unit;

        public PriceRate(double rate, double rateY, String unit) {
            this.rate = rate;
            this.rateY = rateY;
            this.unit = unit;
        }

        /**
         * The no-argument form leaves both rates at 0 and unit null.
         */
        public PriceRate() {}
    }
}
