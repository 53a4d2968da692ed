/*
 * Wraps a block fund-flow table and turns its text cells into numbers and stock records.
 * cleanNumber rewrites each cell's text on the 万 scale, and getMaxAbs and getValue both read
 * column 34391 through it. getStockInfo reads the identity columns only after hasAllValues finds
 * every cell filled. All methods share the one table given to the constructor, which may be null;
 * each accessor then returns its default.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.math.BigDecimal;

/**
 * 资金流向数据的获取模型
 */
public class FundFlowDataModel {


    public BanKuaiFundFlowData data;

    public static final float ZERO = 0.f;
    public static final String WAN = "万";
    public static final String YI = "亿";

    public FundFlowDataModel(BanKuaiFundFlowData data) {
        this.data = data;
    }

    /**
     * 清洗数字，去掉亿、万单位，空值或"--"返回0
     */
    private String cleanNumber(String valueStr) {
        // 带亿单位的
        if (valueStr != null && valueStr.indexOf(YI) != -1) {
            // Drops the unit and everything after it, and scales to the 万 unit, so "1.5亿"
            // becomes "15000".
            valueStr = valueStr.substring(0, valueStr.indexOf(YI));
            try {
                // If the text before 亿 is not a number, the untrimmed substring is kept and still
                // passes through the 万 check below.
                valueStr = new BigDecimal(valueStr.trim()).movePointRight(4).toPlainString();
            } catch (NumberFormatException e) {
                // 保留原样，由调用方处理
            }
        }
        // 带万单位的
        if (valueStr != null && valueStr.indexOf(WAN) != -1) {
            valueStr = valueStr.substring(0, valueStr.indexOf(WAN));
        }
        if(TextUtils.isEmpty(valueStr)|| "--".equals(valueStr)){
            // Concatenating the float gives "0.0", so empty or "--" cells parse as zero.
            valueStr = ZERO+"";
        }

        return valueStr;
    }

    /**
     * 绝对值的最大值，无数据或解析失败时返回-1
     */
    public float getMaxAbs() {
        if (this.data != null) {
            try {
                int count = data.rowCount;
                if (count > 0) {
                    // Column 34391 holds the value. With a single row, row 0's absolute value is
                    // returned.
                    float maxAbs = Math.abs(Float.valueOf(cleanNumber(data.getCellValue(0, 34391))));
                    // Example: cleaned values "-3" and "2万" (read as "2") give a result of 3.
                    float value = 0;
                    for (int i = 1; i < count; i++) {
                        value = Float.valueOf(cleanNumber(data.getCellValue(i, 34391)));
                        maxAbs = Math.max(Math.abs(maxAbs), Math.abs(value));
                    }
                    return maxAbs;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Also returned when rowCount is zero or negative, or when any cell fails to parse.
        return -1;
    }

    /**
     * 是否拿到了资金流向批量数据
     */
    public boolean hasAllValues() {
        if (this.data == null) {
            return false;
        }
        if (data.values != null && data.values.length > 0) {
            for (int i = 0, length = data.values.length; i < length; i++) {
                for (int j = 0, len = data.values[i].length; j < len; j++) {
                    // The literal text "null" counts as missing, the same as a null reference.
                    if (data.values[i][j] == null || TextUtils.equals("null", data.values[i][j])) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    public float getValue(int i) {
        float val = 0;
        // Out-of-range rows and text that fails StringUtils4.isNumber both give 0, where getMaxAbs
        // would give -1.
        if (data != null && data.rowCount > i && i >= 0) {
            String value = data.getCellValue(i, 34391);
            value = cleanNumber(value);
            if (StringUtils4.isNumber(value)) {
                val = Float.valueOf(value);
            }
        }
        return val;
    }

    /**
     * 根据行号获取个股信息，数据不完整时返回null
     */
    public EQBasicStockInfo getStockInfo(int i) {

        // hasAllValues rescans the whole table on every call, and -1 is the only index rejected
        // here.
        if (data != null && hasAllValues() && i != -1) {
            // 4：证券代码
            String stockCode = data.getCellValue(i, 4);
            // 55：股票名称
            String stockName = data.getCellValue(i, 55);
            // 34338：证券市场
            String marketType = data.getCellValue(i, 34338);
            EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode, marketType);

            return info;
        }
        return null;
    }

    public BanKuaiFundFlowData getData() {
        return data;
    }
}
