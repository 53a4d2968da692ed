package unnamed;

import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 股票代码、邮箱的格式校验，请求模板的参数填充，以及查询页默认日期、屏幕尺寸等小工具。
 */
public final class StockCodeValidator {

    private static final Pattern STOCK_CODE = Pattern.compile("^\\d{6}$");
    /** 新三板代码：4 或 8 开头的 6 位数字 */
    private static final Pattern XINSB_CODE = Pattern.compile("^[48]\\d{5}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static final String DATE_DISPLAY_FORMAT = "yyyy-MM-dd";

    private StockCodeValidator() {
    }

    /**
     * 远程委托（remotewt 为 "1"）时由首页调起：打开委托交易的登录校验页 2602
     */
    public static void launch(android.content.Context context) {
        com.evtanix.middleware.MiddlewareProxy.executorAction(
                new com.evtanix.app.event.action.EQGotoFrameAction(1, 2602));
    }

    public static boolean isStockCode(String code) {
        return code != null && STOCK_CODE.matcher(code).matches();
    }

    public static boolean isValid(String code) {
        return isStockCode(code);
    }

    public static boolean isXinSBCode(String code) {
        return code != null && XINSB_CODE.matcher(code).matches();
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /** 把模板中第一个 %s(或 %c、%f、%d)换成 value */
    public static String format(String template, String value) {
        return StringUtils2.fillPlaceholder(template, value);
    }

    public static String fillParam(String template, String value) {
        return StringUtils2.fillPlaceholder(template, value);
    }

    public static String[] split(String text, String separator) {
        return StringUtils2.split(text, separator);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** 今天，格式 yyyyMMdd，查询页的默认日期 */
    public static String getDefaultDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
    }

    /** 今天，格式 yyyy-MM-dd，用于显示 */
    public static String getDefaultDateText() {
        return new SimpleDateFormat(DATE_DISPLAY_FORMAT, Locale.CHINA).format(new Date());
    }

    public static String getTodayDate() {
        return getDefaultDate();
    }

    public static String getTodayDisplay() {
        return getDefaultDateText();
    }
}
