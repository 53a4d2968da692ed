/*
 * Turns the raw up/down distribution response into plain counters and two ten-slot arrays, then
 * answers range queries by summing slots. A missing part leaves its fields at 0, and a null
 * response gives null.
 */
package unnamed;

import com.evtanix.android.component.hangqing.zdfb.ZhangDieFenBuRawData;

/**
 * 涨跌分布数据：区间分布（每 1% 一档）和今日涨跌家数统计，由服务端返回的 ZhangDieFenBuRawData 转换而来。
 */
public class DistributionData {
    /** 上涨区间 [i, i+1)% 的家数，下标 0 到 9 */
    public int[] riseBuckets = new int[10];
    /** 下跌区间 [i, i+1)% 的家数，下标 0 到 9 */
    public int[] fallBuckets = new int[10];
    /** 平盘家数 */
    public int flatCount;
    /**
     * Counts of stocks at the upper and lower price limit, taken from the interval part.
     */
    public int limitUpCount;
    public int limitDownCount;
    /** 今日上涨、下跌家数及其差值 */
    public int riseCount;
    public int fallCount;
    public int riseDiff;
    public int fallDiff;

    /**
     * 原始数据为空时返回 null；缺少的部分按 0 处理。
     */
    public static DistributionData fromRawData(ZhangDieFenBuRawData raw) {
        if (raw == null) {
            return null;
        }
        DistributionData data = new DistributionData();
        ZhangDieFenBuRawData.QuJianFenBu qj = raw.getQuJianFenBu();
        if (qj != null) {
            // Slot i holds the [i, i+1)% interval in getter order; without this part the arrays
            // keep their all-zero defaults.
            data.riseBuckets = new int[]{qj.getRise0to1(), qj.getRise1to2(), qj.getRise2to3(), qj.getRise3to4(),
                    qj.getRise4to5(), qj.getRise5to6(), qj.getRise6to7(), qj.getRise7to8(), qj.getRise8to9(),
                    qj.getRise9to10()};
            data.fallBuckets = new int[]{qj.getFall0to1(), qj.getFall1to2(), qj.getFall2to3(), qj.getFall3to4(),
                    qj.getFall4to5(), qj.getFall5to6(), qj.getFall6to7(), qj.getFall7to8(), qj.getFall8to9(),
                    qj.getFall9to10()};
            // The flat count is taken from the interval part's zero-rise field.
            data.flatCount = qj.getRise0();
            data.limitUpCount = qj.getRiseLimit();
            data.limitDownCount = qj.getFallLimit();
            data.riseCount = qj.getRiseCount();
            data.fallCount = qj.getFallCount();
        }
        ZhangDieFenBuRawData.ZhangDieTongJi tj = raw.getZhangDieTongJi();
        // Runs after the interval block, so when both parts are present these values replace the
        // riseCount and fallCount set above.
        if (tj != null) {
            data.riseCount = tj.getTodayRiseCount();
            data.fallCount = tj.getTodayFallCount();
            data.riseDiff = tj.getTodayRiseDiff();
            data.fallDiff = tj.getTodayFallDiff();
        }
        return data;
    }

    /** 涨幅在 [from, to)% 之间的家数 */
    public int getRiseCountInRange(int from, int to) {
        return sum(riseBuckets, from, to);
    }

    /** 跌幅在 [from, to)% 之间的家数 */
    public int getFallCountInRange(int from, int to) {
        return sum(fallBuckets, from, to);
    }

    private static int sum(int[] buckets, int from, int to) {
        int total = 0;
        // Bounds are clamped to the array, so a request outside it does not throw: a range of (-2,
        // 3) sums slots 0, 1 and 2, and from >= to gives 0.
        for (int i = Math.max(0, from); i < Math.min(to, buckets.length); i++) {
            total += buckets[i];
        }
        return total;
    }

    public int getFlatCount() {
        return flatCount;
    }

    public int getLimitUpCount() {
        return limitUpCount;
    }

    public int getLimitDownCount() {
        return limitDownCount;
    }

    public int getRiseCount() {
        return riseCount;
    }

    public int getFallCount() {
        return fallCount;
    }

    public int getRiseDiff() {
        return riseDiff;
    }

    public int getFallDiff() {
        return fallDiff;
    }
}
