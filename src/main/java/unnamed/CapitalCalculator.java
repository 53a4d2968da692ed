/*
 * Recomputes holdings and capital figures from market quotes. calculateChiCangData matches each
 * holding to a quote row by name, then updates its price, market value, profit and daily profit.
 * It returns the market value change, today's profit and the total cost. calculateZZC and
 * calculateJRYKB then turn those figures into the new total assets and today's profit ratio.
 * Non-numeric text counts as 0 throughout.
 */
package unnamed;

import com.evtanix.plugininterface.ChiCangYingKuiResult;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 资金界面的计算：按行情刷新持仓的现价、市值、盈亏，算总资产和今日盈亏比。
 */
public class CapitalCalculator {

    private static final String ZERO = "0.00";

    /**
     * 数值文本转成 double，不是数值时为 0
     */
    public static double parseValue(String value) {
        // Null, blank and non-numeric text, e.g. "--", all give 0.
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 保留两位小数
     */
    public static String formatValue(double value) {
        // DecimalFormat rounds half-even by default, and a new instance is made per call.
        return new DecimalFormat(ZERO).format(value);
    }

    /**
     * 今日盈亏比（百分数，不带%）：今日盈亏 / 昨日总资产（当前总资产减去今日盈亏）
     */
    public static String calculateJRYKB(double currentZZC, double currentJRYK) {
        // E.g. total 10100 with today's profit 100 gives base 10000 and result "1.00"; a
        // non-positive base returns "0.00".
        double base = currentZZC - currentJRYK;
        if (base <= 0) {
            return ZERO;
        }
        return formatValue(100.0 * currentJRYK / base);
    }

    /**
     * 用按行情算出的持仓市值替换原来的总市值，得到新的总资产
     */
    public static double calculateZZC(double currentZZC, double currentZSZ, double currentSZ) {
        // E.g. total 10000, old holdings value 3000, new value 3200 gives 10200.
        return currentZZC - currentZSZ + currentSZ;
    }

    /**
     * 用行情表格（现价、涨幅%、名称，按行对应）刷新持仓列表中需要刷新行情的股票，
     * 返回市值变化、今日盈亏和持仓总成本
     *
     * @param needDryk 是否同时刷新每只股票的当日盈亏
     */
    public static ChiCangYingKuiResult calculateChiCangData(String[] prices, String[] changesPer, String[] names,
            ArrayList<StockListModel> stockList, Vector<DRCJModel> drcjList, int rowCount, boolean needDryk) {
        // A zero result flagged false tells the caller nothing was computed.
        if (prices == null || changesPer == null || names == null || stockList == null) {
            return new ChiCangYingKuiResult(0.0, 0.0, 0.0, false);
        }
        // Limits rows to the shortest array, so a short names or prices array can't cause an index
        // error.
        int rows = Math.min(rowCount, Math.min(prices.length, Math.min(changesPer.length, names.length)));
        double shizhicha = 0;
        double jryk = 0;
        double zongchengben = 0;
        for (StockListModel model : stockList) {
            double amount = parseValue(model.chicang);
            double costPrice = parseValue(model.chenben);
            // The cost is summed for every holding, including ones that skip the quote refresh.
            zongchengben += costPrice * amount;
            if (!model.needRefreshHQData()) {
                continue;
            }
            // Names are compared with blanks removed; a null name matches no row.
            String modelName = HexinUtils.filterBlank(model.stockname);
            for (int i = 0; i < rows; i++) {
                if (modelName == null || !modelName.equals(HexinUtils.filterBlank(names[i]))
                        || !StockListModel.isCanParseDouble(prices[i])) {
                    continue;
                }
                double price = parseValue(prices[i]);
                // A non-positive price ends the search for this holding and leaves it unchanged.
                if (price <= 0) {
                    break;
                }
                double shizhi = price * amount;
                // Only the difference from the holding's previous market value is added up.
                shizhicha += shizhi - parseValue(model.shizhi);
                double yingkui = (price - costPrice) * amount;
                model.setXianJia(prices[i]);
                model.setShiZhi(formatValue(shizhi));
                model.setYingKui(formatValue(yingkui));
                // The ratio is skipped when cost is 0 to avoid dividing by zero.
                if (costPrice > 0) {
                    model.setYingKuiBi(formatValue(100.0 * (price - costPrice) / costPrice));
                }
                // 昨收 = 现价 / (1 + 涨幅)，今日盈亏按不含今日买入的持仓数计
                double change = parseValue(changesPer[i]);
                // E.g. price 11 with change 10 gives a previous close of 10; with 1000 held and
                // 200 bought today, the daily profit is 1 * 800 = 800.
                double preClose = price / (1 + change / 100.0);
                double dryk = (price - preClose) * (amount - boughtToday(drcjList, model.stockCode));
                jryk += dryk;
                if (needDryk) {
                    model.setDryk(formatValue(dryk));
                    model.setDrykBi(formatValue(change));
                }
                // Only the first usable matching row is used for each holding.
                break;
            }
        }
        return new ChiCangYingKuiResult(shizhicha, jryk, zongchengben, true);
    }

    /**
     * 当日成交中该股票的净买入数量
     */
    private static double boughtToday(Vector<DRCJModel> drcjList, String stockCode) {
        double bought = 0;
        if (drcjList == null || stockCode == null) {
            return 0;
        }
        for (DRCJModel model : drcjList) {
            if (stockCode.equals(model.stockCode)) {
                // Buys add and anything else subtracts; a null isBuy counts as a sale.
                bought += Boolean.TRUE.equals(model.isBuy) ? parseValue(model.chengjiaoNum) : -parseValue(model.chengjiaoNum);
            }
        }
        // Net selling is clamped to 0, so it never raises the share count used for today's profit.
        return Math.max(bought, 0);
    }
}
