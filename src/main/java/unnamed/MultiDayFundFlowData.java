/*
 * Holds multi-period net main-fund inflow amounts read from a data table and turns them into
 * display text. Construction parses the table row into a fixed array of four amounts, and every
 * later call (unit choice, maximum, formatted values) reads that array, so a new table means a new
 * instance or clear(). One unit, ten thousand or hundred million, is chosen from the smallest
 * absolute amount and applied to all values. The update time comes from extended table data and is
 * shown as a time of day when it falls on today, otherwise as a date.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MultiDayFundFlowData {
    /**
     * Source row; null after clear() or the no-arg constructor, which makes parseAmounts return
     * zeros and getUpdateTimeText return null.
     */
    public StuffTableStruct table;
    /**
     * 分别为3日，5日，10日，20日主力净流入资金
     *
     * {@link #PERIODS}
     */
    public double amounts[];

    /**
     * 数据key，下标1为多日主力净流入数据的key
     */
    public static final int DATA_KEYS[] = new int[] {1, 34391};
    /**
     * 更新时间所在的扩展数据key
     */
    public static final int EXT_DATA_KEY = 32770;
    public static final String PERIODS = "3,5,10,20";
    public static final int PERIOD_COUNT = 4;
    public static final String DATA_NAME = "MultiDayFundFlowData";
    public static final int HUNDRED_MILLION = 100000000;
    public static final int TEN_THOUSAND = 10000;

    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String TIME_FORMAT = "HH:mm";

    /**
     * Table is still null here, so amounts becomes four zeros.
     */
    public MultiDayFundFlowData() {
        amounts = parseAmounts();
    }

    public MultiDayFundFlowData(StuffTableStruct table) {
        this.table = table;
        amounts = parseAmounts();
    }

    private String formatDate(Date date, String format) {
        if (date == null)
            return null;
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * 解析多日主力净流入数据，不足4个时用最后一个值补齐
     */
    public double[] parseAmounts() {
        // Missing table or row yields four zeros, so later code can index amounts without a null
        // check.
        if (table == null || table.getData(DATA_KEYS[1]) == null) {
            return new double[] { 0f, 0f, 0f, 0f };
        }
        String values[] = table.getData(DATA_KEYS[1]);
        double[] newValue = new double[PERIOD_COUNT];
        int i = 0;
        // i is kept after the loop so the padding step knows how many values came from the table.
        for (final int count = values.length; i < count; i++) {
            String value = values[i];
            // Null entries keep the array default of 0.
            if (value != null) {
                try {
                    newValue[i] = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    AppLogger.logException(e);
                    // 免得推送了非数字默认设置为0
                    newValue[i] = 0d;
                }
            }
        }
        // Pads the remaining slots with the last parsed value, e.g. values {"10","20"} give
        // {10,20,20,20}; an empty row leaves i at 0 and skips padding, giving all zeros.
        for (int j = i; i > 0 && j < PERIOD_COUNT; j++) {
            String value = values[i - 1];
            if (value != null) {
                try {
                    newValue[j] = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    AppLogger.logException(e);
                    // 免得推送了非数字默认设置为0
                    newValue[j] = 0d;
                }
            }
        }
        return newValue;
    }

    /**
     * 获取数据中最大的资金值
     */
    public double getMaxAmount() {
        // Largest absolute value, so a large outflow counts as much as a large inflow.
        return maxAbs(amounts);
    }

    /**
     * 获取数据中最大的资金值，并根据单位数量级计算为 万 或者 亿 放回
     *
     * @see #getMaxAmount()
     *
     */
    public double getMaxAmountInUnit() {
        int unit = getUnit();
        double max;
        // Uses the same unit as formatValues so the scale and the labels agree, e.g. {-3e8, 1.5e8,
        // 2e8, 1e8} gives the hundred-million unit and a maximum of 3.
        if (unit == HUNDRED_MILLION) {
            max = getMaxAmount() / HUNDRED_MILLION;
        } else {
            max = getMaxAmount() / TEN_THOUSAND;
        }
        return max;
    }

    /**
     * 根据数据中最小的资金值判断单位点
     * 不小于100000000（相当于1亿）时候 【{@link #HUNDRED_MILLION}】的单位，
     * 其他时候时候【{@link #TEN_THOUSAND}】
     */
    public int getUnit() {
        // The smallest magnitude decides, so one small amount drops all values to ten thousand:
        // {2.5e8, 3e8, 1.2e8, 5e7} picks TEN_THOUSAND and 2.5e8 shows as 25000.
        final double min = minAbs(amounts);
        if (min >= HUNDRED_MILLION) {
            return HUNDRED_MILLION;
        }
        return TEN_THOUSAND;
    }

    public String getUpdateTimeText() {
        if(table!=null && amounts != null){
            String timeStr;
            try {
                timeStr = String.valueOf(table.getExtData(EXT_DATA_KEY));
                // Values shorter than 13 digits are treated as seconds and padded with "000" to
                // milliseconds, e.g. "1700000000" becomes 1700000000000.
                long time = timeStr.length()<13?Long.parseLong(timeStr+"000"):Long.parseLong(timeStr);
                Date date = new Date(time);
                String updateDate = formatDate(date,DATE_FORMAT);

                String now = formatDate(new Date(),DATE_FORMAT);
                // Both sides use the default time zone, so "today" follows the device clock.
                if (TextUtils.equals(updateDate,now)){
                    return formatDate(date,TIME_FORMAT);
                } else {
                    return formatDate(date,DATE_FORMAT);
                }

            } catch (NumberFormatException e) {
                AppLogger.logException(e);
            }
        }
        return null;
    }

    /**
     * 获取各个时间周期格式化后的大数字文本
     */
    public String[] formatValues() {
        String values[] = new String[amounts.length];
        for (int i = 0; i < amounts.length; i++) {
            // Every element uses the same unit, so the four texts stay comparable.
            if (getUnit() == HUNDRED_MILLION) {
                setFormattedValue(values, i, amounts[i] / HUNDRED_MILLION);
            } else {
                setFormattedValue(values, i, amounts[i] / TEN_THOUSAND);
            }
        }
        return values;
    }


    /**
     * 格式化数值，末尾为 .00 时不显示小数点以及小数后的2位
     */
    private void setFormattedValue(String values[], int i, double value) {
        StringBuffer buffer = new StringBuffer();
        NumberFormatUtil.format(value, 2, true, buffer);
        String f = buffer.toString();
        // Drops only an exact ".00" ending: "12.00" becomes "12", while "12.50" stays as is.
        values[i]= f.endsWith(".00") ? f.substring(0, f.length() - ".00".length()) : f;
        buffer.setLength(0);
    }


    /**
     * 多个数字中获取最小绝对值
     */
    private double minAbs(double ... ds) {
        if(ds==null || ds.length<=0){
            return 0d;
        }

        double min = ds[0];
        for (double d : ds) {
            // Folding with abs on both sides also normalises a negative first element, so the
            // result is never negative.
            min = Math.min(Math.abs(min), Math.abs(d));
        }
        return min;
    }

    /**
     * 多个数字中获取最大绝对值
     */
    private double maxAbs(double ... ds) {
        if(ds==null || ds.length<=0){
            return 0d;
        }

        // Starting from 0 is enough because every candidate is an absolute value.
        double max = 0;
        for (double d : ds) {
            max = Math.max(Math.abs(max), Math.abs(d));
        }
        return max;
    }

    public void clear() {
        table = null;
        // Four zeros rather than null, so the format and unit methods keep working after a reset.
        amounts = new double[PERIOD_COUNT];
    }
}
