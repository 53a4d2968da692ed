/*
 * Static helpers that convert dates between yyyyMMdd, yyyy-MM-dd, yyyy.MM.dd and full timestamp
 * text, format money amounts in units of ten thousand (万), and check a fixed business code. The
 * date conversions share the static `SimpleDateFormat` fields: `COMPACT_DATE_FORMAT` parses the
 * input and another field formats the output. Bad or empty input gives null, false or an empty
 * string rather than an exception.
 */
package unnamed;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Shared instances in the default locale, used by every conversion method below except
     * `monthsAgoDate`.
     */
    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat DOT_DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");
    public static SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public static SimpleDateFormat DASH_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static final String BF_BUSINESS_CODE = "BF0002";

    public static final String DEFAULT_DATE = "20100101";


    /**
     * 返回若干个月前的日期（yyyyMMdd）
     */
    public static String monthsAgoDate(int month) {
        // Uses its own formatter rather than `COMPACT_DATE_FORMAT`, with the same yyyyMMdd
        // pattern.
        DateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar cal = new GregorianCalendar();
        // A lenient `Calendar` carries a month below zero into earlier years: in February (1),
        // month=3 sets -2, which becomes November of the previous year.
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - month);
        return format.format(cal.getTime());
    }

    /**
     * 将xxxxxxxx类型日期转换成xxxx-xx-xx
     */
    public static String compactToDashDate(String originalFormat) {
        String newFormat = null;
        if (originalFormat == null || "".equals(originalFormat)) {
            return newFormat;
        }
        try {
            // Any parse failure is swallowed and leaves the result null.
            newFormat = DASH_DATE_FORMAT.format(COMPACT_DATE_FORMAT.parse(originalFormat));
        } catch (Exception e) {
        }
        return newFormat;
    }

    /**
     * 返回格式化金额
     *
     * @return xx万元或者xx 元
     */
    public static String formatMoneyWan(String money) {
        String retMoney = "";
        if(!TextUtils.isEmpty(money)){
            if(TextUtils.isDigitsOnly(money) || StringUtils4.isNumeric(money)){
                // Casting the double to int drops the fraction, and the integer division below
                // also truncates: "123456" gives "12 万元", while "9999" stays below 10000 and gives
                // "9999 元"; text that fails both checks gives "".
                int intPrice = (int)Double.valueOf(money).doubleValue();
                retMoney = intPrice >= 10000 ? intPrice / 10000 +  " 万元" : intPrice + " 元";
            }
        }
        return retMoney;
    }

    public static String toWanString(String money){
        if(money == null){
            return "";
        }
        // Parsing with `Integer.valueOf` means an empty string, or digits beyond int range, hits
        // the catch and returns "". For valid input, "25000" gives "2".
        if(TextUtils.isDigitsOnly(money)){
            int intMoney;
            try {
                intMoney = Integer.valueOf(money);
            } catch (NumberFormatException e) {
                return "";
            }
            int wanIntNum = intMoney /10000;
            return wanIntNum+"";
        }else{
            return "";
        }
    }
    /**
     * 将xxxxxxxx类型日期转换成xxxx.xx.xx
     */
    public static String compactToDotDate(String originalFormat) {
        String newFormat = null;
        if (originalFormat == null || "".equals(originalFormat)) {
            return newFormat;
        }
        try {
            // Same conversion as `compactToDashDate`, except that a failure is printed before null
            // is returned.
            newFormat = DOT_DATE_FORMAT.format(COMPACT_DATE_FORMAT.parse(originalFormat));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFormat;
    }

    /**
     * 判断是否是xxxxxxxx类型日期字符串
     */
    public static boolean isValidCompactDate(String originalFormat) {
        boolean format = true;
        if (originalFormat == null || "".equals(originalFormat)) {
            return false;
        }
        try {
            // Valid means `COMPACT_DATE_FORMAT` can parse the string without throwing.
            COMPACT_DATE_FORMAT.parse(originalFormat);
        } catch (Exception e) {
            format = false;
        }
        return format;
    }

    public static String formatDateTime(long currentTimeMillis) {
        // A value of 0 is treated as "no time" and gives an empty string rather than the epoch.
        return currentTimeMillis == 0 ? "" : DATE_TIME_FORMAT.format(new Date(currentTimeMillis));
    }

    public static String getDefaultDate(){
        return DEFAULT_DATE;
    }

    public static boolean isBfBusinessCode(String bussinessId){
        return BF_BUSINESS_CODE.equals(bussinessId);
    }

}
