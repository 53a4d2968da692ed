package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 科创板限价申报的有效价格范围（保护价）：
 * 买入价格不得高于买入基准价格的102%，卖出价格不得低于卖出基准价格的98%。
 * 买入基准价格为卖一价，没有卖一时依次取最新价、昨收价；卖出基准价格为买一价，没有买一时同样依次取最新价、昨收价。
 */
public class KcbPriceLimitManager {

    public static final KcbPriceLimitManager INSTANCE = new KcbPriceLimitManager();

    private static final BigDecimal BUY_RATIO = new BigDecimal("1.02");
    private static final BigDecimal SALE_RATIO = new BigDecimal("0.98");
    private static final int DEFAULT_SCALE = 2;

    private final Map<String, String> nowPrices = new HashMap<String, String>();
    private final Map<String, String> buyOnePrices = new HashMap<String, String>();
    private final Map<String, String> sellOnePrices = new HashMap<String, String>();
    private final Map<String, String> yesterdayPrices = new HashMap<String, String>();

    private KcbPriceLimitManager() {
    }

    public synchronized void saveNowPrice(String stockCode, String price) {
        put(nowPrices, stockCode, price);
    }

    public synchronized void saveYesterdayPrice(String stockCode, String price) {
        put(yesterdayPrices, stockCode, price);
    }

    /**
     * 保存买一、卖一价
     */
    public synchronized void saveOnePrice(String stockCode, String buyOnePrice, String sellOnePrice) {
        put(buyOnePrices, stockCode, buyOnePrice);
        put(sellOnePrices, stockCode, sellOnePrice);
    }

    private static void put(Map<String, String> map, String stockCode, String price) {
        if (stockCode == null) {
            return;
        }
        if (parse(price) == null) {
            map.remove(stockCode);
        } else {
            map.put(stockCode, price.trim());
        }
    }

    /**
     * 买入的参考上限：买入基准价格的102%，不超过涨停价
     *
     * @param limitUpPrice 涨停价，算不出参考价时原样返回
     */
    public synchronized String getBuyStandPrice(String stockCode, String limitUpPrice) {
        BigDecimal base = firstValid(sellOnePrices.get(stockCode), nowPrices.get(stockCode),
                yesterdayPrices.get(stockCode));
        if (base == null) {
            return limitUpPrice;
        }
        int scale = scaleOf(limitUpPrice);
        BigDecimal price = base.multiply(BUY_RATIO).setScale(scale, BigDecimal.ROUND_DOWN);
        BigDecimal limitUp = parse(limitUpPrice);
        if (limitUp != null && price.compareTo(limitUp) > 0) {
            price = limitUp.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        return price.toPlainString();
    }

    /**
     * 卖出的参考下限：卖出基准价格的98%，不低于跌停价
     *
     * @param limitDownPrice 跌停价，算不出参考价时原样返回
     */
    public synchronized String getSaleStandPrice(String stockCode, String limitDownPrice) {
        BigDecimal base = firstValid(buyOnePrices.get(stockCode), nowPrices.get(stockCode),
                yesterdayPrices.get(stockCode));
        if (base == null) {
            return limitDownPrice;
        }
        int scale = scaleOf(limitDownPrice);
        BigDecimal price = base.multiply(SALE_RATIO).setScale(scale, BigDecimal.ROUND_UP);
        BigDecimal limitDown = parse(limitDownPrice);
        if (limitDown != null && price.compareTo(limitDown) < 0) {
            price = limitDown.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
        return price.toPlainString();
    }

    /**
     * 说明科创板有效申报价格范围
     */
    public void showLimitDialog(Context context) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("价格申报范围")
                .setMessage("科创板股票限价申报的买入价格不得高于买入基准价格的102%，卖出价格不得低于卖出基准价格的98%。"
                        + "买入基准价格为即时揭示的最低卖出价格（无卖出申报时为最新成交价，尚未成交时为前收盘价），"
                        + "卖出基准价格为即时揭示的最高买入价格（无买入申报时为最新成交价，尚未成交时为前收盘价）。"
                        + "参考上限、参考下限依此计算，仅供参考。")
                .setPositiveButton("确定", null)
                .show();
    }

    private static BigDecimal firstValid(String... prices) {
        for (String price : prices) {
            BigDecimal value = parse(price);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * 大于0的价格，否则返回null
     */
    private static BigDecimal parse(String price) {
        if (price == null) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(price.trim());
            return value.signum() > 0 ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 按传入价格的小数位数格式化，传入价格无效时保留2位
     */
    private static int scaleOf(String price) {
        BigDecimal value = parse(price);
        if (value == null || value.scale() <= 0) {
            return DEFAULT_SCALE;
        }
        return value.scale();
    }
}
