/*
 * Parses the first row of a table response into seven amounts in yuan, chooses one unit for all of
 * them, and stores each amount scaled to that unit and rounded to two decimals. parseData clears
 * the fields first, so a null table or missing columns leave zeros. getMaxValue then compares only
 * the four order-size figures.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * 个股资金流向数据（请求1227的应答）：主力流入、主力流出、主力净流入，以及超大单、大单、中单、小单的净额。
 * 数值按单位（万或亿）换算后保存，单位由 {@link #parseData(StuffTableStruct)} 返回。
 */
public class FundFlowData {

    public static final int HUNDRED_MILLION = 100000000;
    public static final int TEN_THOUSAND = 10000;
    /** 应答表中各列的顺序：主力流入、主力流出、主力净流入、超大单、大单、中单、小单 */
    public static final int COLUMN_COUNT = 7;

    public double mainInflow;
    public double mainOutflow;
    public double mainNetInflow;
    public double superLargeOrder;
    public double largeOrder;
    public double mediumOrder;
    public double smallOrder;

    /**
     * 解析应答表第一行，按表头顺序取各列的值（单位：元），换算成万或亿后保存
     *
     * @return 单位，{@link #HUNDRED_MILLION} 或 {@link #TEN_THOUSAND}
     */
    public int parseData(StuffTableStruct table) {
        clear();
        double[] values = new double[COLUMN_COUNT];
        int[] ids = table == null ? null : table.getTableHeadId();
        if (ids != null) {
            // Columns are taken in header order: columns past the seventh are ignored, and missing
            // ones stay 0.
            for (int i = 0; i < ids.length && i < COLUMN_COUNT; i++) {
                String[] column = table.getData(ids[i]);
                // Only row 0 is read, and a cell that cannot be parsed counts as 0.
                if (column != null && column.length > 0 && column[0] != null) {
                    try {
                        values[i] = Double.parseDouble(column[0]);
                    } catch (NumberFormatException e) {
                        values[i] = 0d;
                    }
                }
            }
        }
        // 同MultiDayFundFlowData：所有数值的绝对值都不小于1亿时用亿，否则用万
        double min = Double.MAX_VALUE;
        // A single zero value, including the all-zero result of a null table, makes the minimum 0
        // and forces the smaller unit.
        for (double value : values) {
            min = Math.min(min, Math.abs(value));
        }
        // Example: if all seven absolute values are at least 1e8 the unit is HUNDRED_MILLION, but
        // a single value of 5e7 drops every figure to TEN_THOUSAND.
        int unit = min >= HUNDRED_MILLION ? HUNDRED_MILLION : TEN_THOUSAND;
        mainInflow = toUnit(values[0], unit);
        mainOutflow = toUnit(values[1], unit);
        mainNetInflow = toUnit(values[2], unit);
        superLargeOrder = toUnit(values[3], unit);
        largeOrder = toUnit(values[4], unit);
        mediumOrder = toUnit(values[5], unit);
        smallOrder = toUnit(values[6], unit);
        return unit;
    }

    /** 换算单位并保留两位小数 */
    private double toUnit(double value, int unit) {
        // Example: 123456789 yuan in TEN_THOUSAND is 12345.6789; times 100 that rounds to 1234568,
        // giving 12345.68.
        return Math.round(value / unit * 100) / 100d;
    }

    public void clear() {
        mainInflow = 0;
        mainOutflow = 0;
        mainNetInflow = 0;
        superLargeOrder = 0;
        largeOrder = 0;
        mediumOrder = 0;
        smallOrder = 0;
    }

    /** 四类单子净额中绝对值的最大值，用于计算柱子高度 */
    public double getMaxValue() {
        return Math.max(Math.max(Math.abs(superLargeOrder), Math.abs(largeOrder)),
                Math.max(Math.abs(mediumOrder), Math.abs(smallOrder)));
    }

    public double getMainInflow() {
        return mainInflow;
    }

    public double getMainOutflow() {
        return mainOutflow;
    }

    public double getMainNetInflow() {
        return mainNetInflow;
    }

    public double getSuperLargeOrder() {
        return superLargeOrder;
    }

    public double getLargeOrder() {
        return largeOrder;
    }

    public double getMediumOrder() {
        return mediumOrder;
    }

    public double getSmallOrder() {
        return smallOrder;
    }
}
