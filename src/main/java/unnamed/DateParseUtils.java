/*
 * Thin wrappers over DateUtil that use its yyyy-MM-dd display pattern. A failure comes back as
 * null from formatDate or as a zero millisecond time from parseDate.
 */
package unnamed;

import java.util.Date;

/**
 * 查询日期在显示格式（yyyy-MM-dd）和请求格式（yyyyMMdd）之间的转换
 */
public class DateParseUtils {

    /**显示格式转为请求格式，无法解析时返回null*/
    public static String formatDate(String displayDate) {
        return DateUtil.toCommandFormat(displayDate, DateUtil.FORMAT_DISPLAY);
    }

    /**解析显示格式的日期，无法解析时为1970-01-01*/
    public static Date parseDate(String displayDate) {
        return new Date(DateUtil.parseToMillis(displayDate, DateUtil.FORMAT_DISPLAY));
    }
}
