/*
 * Holds fixed market-data id tables and a two-way lookup between index codes and short index
 * names. exchangeCodes and exchangeNames are parallel arrays matched by position, so any entry
 * added to one needs its partner at the same index in the other.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 数据id相关
 */
public class DataIds {

    /** 市场Id */
    public static final int[] marketTypes = { 10, 34821, 34818, 19, 4, 55, 34338};

    /** 大盘指数的行情数据项：0 现价、1 涨跌、2 涨跌幅、3 成交额、4 指数代码、5 指数名称 */
    public static final int[] DP_PRICE = {10, 34821, 34818, 19, 4, 55};

    /** 指数代码 cn */
    public static final String[] exchangeCodes = { "1A0001", "399001", "399006" };

    /** 指数名称 name */
    public static final String[] exchangeNames = { "沪", "深", "创" };

    // 根据名称换取代码
    public static String toExchangeCode(String name) {
        // A null or empty name gives an empty string, the same result as a name that is not in the
        // table.
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int size = exchangeNames.length;
        for (int i = 0; i < size; i++) {
            // Linear scan of the parallel arrays: "深" matches at position 1 and returns "399001".
            if (exchangeNames[i].equals(name)) {
                return exchangeCodes[i];
            }
        }
        return "";
    }

    // 根据代码换取名称
    public static String toExchangeName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        int size = exchangeCodes.length;
        for (int i = 0; i < size; i++) {
            if (exchangeCodes[i].equals(code)) {
                return exchangeNames[i];
            }
        }
        return "";
    }

    // 获取指数代码在数组中的位置
    public static int indexOfCode(String code) {
        // Returns -1 for null, empty or unknown codes. For example "399006" gives 2, which can
        // then index exchangeNames to get "创".
        if (TextUtils.isEmpty(code)) {
            return -1;
        }
        int size = exchangeCodes.length;
        for (int i = 0; i < size; i++) {
            if (exchangeCodes[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
