/*
 * Computes the chip distribution at each bar of a K-line series from per-day arrays and caches one
 * Item per bar index. getItem maps a position counted from the newest bar to an array index; on a
 * cache miss compute rebuilds the distribution from day 0 through that index, laying a price grid
 * over that range, then decaying old chips and spreading new ones with addTriangle. The final
 * chips give the close win rate, the 50%, 70% and 90% cost levels via costLevel, and the points to
 * draw. update, clear and setPrecision empty the cache.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 筹码分布（带心度）：由K线的成交量、成交额、最高、最低、收盘和流通股逐日推算各价位的筹码，
 * 每日旧筹码按换手率衰减，新筹码按当日最高最低价之间、以当日均价为顶点的三角形分布加入
 */
public class JetonData {

    /**
     * Caps the grid at 200 prices, so the step is at least (max - min) / 199.
     */
    public static final int PRICE_LEVELS = 200;
    /**
     * Cumulative chip fractions passed to costLevel: 0.5 finds the average cost, and each LOW/HIGH
     * pair brackets the middle 70% or 90% of all chips.
     */
    public static final double COST_50 = 0.5;
    public static final double COST_70_LOW = 0.15;
    public static final double COST_70_HIGH = 0.85;
    public static final double COST_90_LOW = 0.05;
    public static final double COST_90_HIGH = 0.95;

    /**
     * 某一根K线对应的筹码分布结果
     */
    public static class Item {
        public String closeWinRate;
        public double favgWinValue;
        public String priceLow70;
        public String priceHigh70;
        public String concentration70;
        public String priceLow90;
        public String priceHigh90;
        public String concentration90;
        /**
         * avgPrice and favgWinValue both hold the price where cumulative chips first reach half;
         * marker indexes the grid price nearest the close.
         */
        public double avgPrice;
        public double lastPrice;
        public double total;
        public int marker;
        public int[] order;
        public List<JetonPoint> points;
    }

    public double[] mVolume;
    public double[] mAmount;
    public double[] mTime;
    public double[] mHigh;
    public double[] mLow;
    public double[] mDate;
    public double[] mFloatShares;
    public double[] mClose;
    public int mPrecision = 2;
    /**
     * Keyed by array index, 0 being the oldest bar; every Item depends on the arrays and on
     * mPrecision, so changing either clears it.
     */
    public HashMap<Integer, Item> mItems = new HashMap<Integer, Item>();

    public JetonData(double[] volume, double[] amount, double[] time, double[] high, double[] low,
                     double[] date, double[] floatShares, double[] close) {
        update(volume, amount, time, high, low, date, floatShares, close);
    }

    public synchronized void update(double[] volume, double[] amount, double[] time, double[] high, double[] low,
                                    double[] date, double[] floatShares, double[] close) {
        mVolume = volume;
        mAmount = amount;
        mTime = time;
        mHigh = high;
        mLow = low;
        mDate = date;
        mFloatShares = floatShares;
        mClose = close;
        mItems.clear();
    }

    public synchronized void clear() {
        mVolume = null;
        mAmount = null;
        mTime = null;
        mHigh = null;
        mLow = null;
        mDate = null;
        mFloatShares = null;
        mClose = null;
        mItems.clear();
    }

    public synchronized void setPrecision(int precision) {
        // Only a real change clears the cache, because grid prices and every formatted string in
        // an Item are rounded to this precision.
        if (mPrecision != precision) {
            mPrecision = precision;
            mItems.clear();
        }
    }

    public String formatFavgWin(double value) {
        return format(value);
    }

    /**
     * @param pos 从最新一根K线往前数的位置，1 为最新
     */
    public synchronized Item getItem(int pos) {
        // Amount, date and time may be missing because compute falls back without them;
        // synchronized like update and clear, so they cannot swap arrays mid-computation.
        if (mClose == null || mVolume == null || mHigh == null || mLow == null || mFloatShares == null) {
            return null;
        }
        int count = mClose.length;
        // With 100 bars, pos 1 gives index 99 and pos 100 gives index 0; pos 0 or 101 falls
        // outside and returns null.
        int index = count - pos;
        if (index < 0 || index >= count) {
            return null;
        }
        Item item = mItems.get(index);
        if (item == null) {
            item = compute(index);
            if (item != null) {
                mItems.put(index, item);
            }
        }
        return item;
    }

    /**
     * A value counts only if the array exists, reaches index i, and holds a finite number other
     * than INVALID_VALUE.
     */
    private static boolean isValid(double[] data, int i) {
        return data != null && i < data.length && data[i] != StuffCurveStruct.INVALID_VALUE
                && !Double.isNaN(data[i]) && !Double.isInfinite(data[i]);
    }

    private Item compute(int index) {
        // The grid spans only days 0 through index, so later bars never change an earlier result;
        // zero or negative prices are ignored.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int d = 0; d <= index; d++) {
            if (isValid(mLow, d) && mLow[d] > 0) {
                min = Math.min(min, mLow[d]);
            }
            if (isValid(mHigh, d) && mHigh[d] > 0) {
                max = Math.max(max, mHigh[d]);
            }
        }
        if (min > max || !isValid(mClose, index)) {
            return null;
        }
        // For example a 10 to 11 range at precision 1 gives step 0.1, not 1/199, and about 11
        // levels instead of 200.
        double minStep = Math.pow(10, -mPrecision);
        double step = Math.max((max - min) / (PRICE_LEVELS - 1), minStep);
        int levels = (int) Math.min(PRICE_LEVELS, Math.floor((max - min) / step) + 1);
        double[] prices = new double[levels];
        for (int k = 0; k < levels; k++) {
            prices[k] = round(min + k * step);
        }
        double[] chips = new double[levels];
        for (int d = 0; d <= index; d++) {
            if (!isValid(mVolume, d) || !isValid(mFloatShares, d) || !isValid(mHigh, d) || !isValid(mLow, d)
                    || mVolume[d] <= 0 || mFloatShares[d] <= 0) {
                continue;
            }
            // Turnover is the share of float traded, capped at 1; at 0.2 old chips keep 80% and
            // 0.2 of new chips is added, and at 1 all earlier chips are replaced.
            double turnover = Math.min(1, mVolume[d] / mFloatShares[d]);
            double high = mHigh[d];
            double low = mLow[d];
            double avg = isValid(mAmount, d) ? mAmount[d] / mVolume[d] : Double.NaN;
            // amount / volume is used only when valid and inside the day's range; otherwise the
            // close, or the high-low midpoint when the close is invalid.
            if (Double.isNaN(avg) || avg < low || avg > high) {
                avg = isValid(mClose, d) ? mClose[d] : (high + low) / 2;
            }
            for (int k = 0; k < levels; k++) {
                chips[k] *= (1 - turnover);
            }
            addTriangle(chips, prices, low, high, avg, turnover);
        }
        double total = 0;
        for (int k = 0; k < levels; k++) {
            total += chips[k];
        }
        if (total <= 0) {
            return null;
        }
        double close = mClose[index];
        double win = 0;
        int marker = 0;
        for (int k = 0; k < levels; k++) {
            // win sums chips at or below the close; for equally near prices marker keeps the lower
            // index because the comparison is strict.
            if (prices[k] <= close) {
                win += chips[k];
            }
            if (Math.abs(prices[k] - close) < Math.abs(prices[marker] - close)) {
                marker = k;
            }
        }
        Item item = new Item();
        item.lastPrice = close;
        item.total = total;
        item.marker = marker;
        item.closeWinRate = format(win / total * 100) + "%";
        item.avgPrice = prices[costLevel(chips, total, COST_50)];
        item.favgWinValue = item.avgPrice;
        double low70 = prices[costLevel(chips, total, COST_70_LOW)];
        double high70 = prices[costLevel(chips, total, COST_70_HIGH)];
        double low90 = prices[costLevel(chips, total, COST_90_LOW)];
        double high90 = prices[costLevel(chips, total, COST_90_HIGH)];
        item.priceLow70 = format(low70);
        item.priceHigh70 = format(high70);
        // For low70 9 and high70 11 at precision 2 this is (11 - 9) / (11 + 9) * 100, shown as
        // "10.00%".
        item.concentration70 = concentration(low70, high70);
        item.priceLow90 = format(low90);
        item.priceHigh90 = format(high90);
        item.concentration90 = concentration(low90, high90);
        List<JetonPoint> points = new ArrayList<JetonPoint>();
        double time = isValid(mDate, index) ? mDate[index] : (isValid(mTime, index) ? mTime[index] : 0);
        for (int k = 0; k < levels; k++) {
            // Empty levels are dropped but the marker level is always kept; id records the grid
            // index.
            if (chips[k] <= 0 && k != marker) {
                continue;
            }
            JetonPoint point = new JetonPoint();
            point.id = k;
            point.price = prices[k];
            point.volume = chips[k];
            point.time = time;
            points.add(point);
        }
        // 价位由低到高排列
        int[] order = new int[points.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        item.points = points;
        item.order = order;
        return item;
    }

    /**
     * 当日新增筹码 amount 按三角形分布摊到 low~high 之间的价位，顶点为 avg
     */
    private static void addTriangle(double[] chips, double[] prices, double low, double high, double avg, double amount) {
        // Weight rises linearly from low to avg and falls from avg to high: with low 10, avg 10.5,
        // high 11, price 10.25 gets 0.5, 10.5 gets 1, and 11 gets 0 raised to 0.01.
        double[] weights = new double[chips.length];
        double sum = 0;
        for (int k = 0; k < prices.length; k++) {
            double p = prices[k];
            if (p < low || p > high) {
                continue;
            }
            double w;
            if (high == low) {
                w = 1;
            } else if (p <= avg) {
                w = avg == low ? 1 : (p - low) / (avg - low);
            } else {
                w = high == avg ? 1 : (high - p) / (high - avg);
            }
            // 端点也留一点权重，避免区间只有端点时无处可分
            w = Math.max(w, 0.01);
            weights[k] = w;
            sum += w;
        }
        if (sum <= 0) {
            // 区间落在两个价位之间：全部计入离均价最近的价位
            int nearest = 0;
            for (int k = 0; k < prices.length; k++) {
                if (Math.abs(prices[k] - avg) < Math.abs(prices[nearest] - avg)) {
                    nearest = k;
                }
            }
            chips[nearest] += amount;
            return;
        }
        for (int k = 0; k < prices.length; k++) {
            if (weights[k] > 0) {
                chips[k] += amount * weights[k] / sum;
            }
        }
    }

    /**
     * 累计筹码达到 ratio 的价位
     */
    private static int costLevel(double[] chips, double total, double ratio) {
        // Returns the first index where cumulative chips reach total * ratio; for chips 1, 2, 3, 4
        // and ratio 0.5 the target is 5 and sums 1, 3, 6 stop at index 2.
        double target = total * ratio;
        double cum = 0;
        for (int k = 0; k < chips.length; k++) {
            cum += chips[k];
            if (cum >= target) {
                return k;
            }
        }
        return chips.length - 1;
    }

    private String concentration(double low, double high) {
        if (low + high == 0) {
            return "--";
        }
        return format((high - low) / (high + low) * 100) + "%";
    }

    private double round(double value) {
        // BigDecimal takes the exact binary value of the double, then HALF_UP rounds to mPrecision
        // places; format does the same but returns the plain string.
        return new BigDecimal(value).setScale(mPrecision, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private String format(double value) {
        return new BigDecimal(value).setScale(mPrecision, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
