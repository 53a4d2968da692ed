/*
 * Shared constants for new-stock subscription screens: field keys of the stock list returned after
 * a code is entered, display labels and format strings, separators, stored-flag keys and numeric
 * function ids. The class also builds the ctrl request text for a controller and classifies a
 * market description by the characters it contains.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 网上委托相关contrller的请求值
 * 
 */
public class WeituoConstants {
    /**
     * Log tag used by the error log in buildCtrlRequest.
     */
    public static final String LOG_TAG = "WeituoStockApply";
    /* 输入新股代码后的回传列表字段 */
    public static final String STOCK_CODE_KEY = "stockcode";// 股票代码
    public static final String STOCK_NAME_KEY = "stockname";// 股票名称
    public static final String PRICE_KEY = "price";// 价格
    public static final String NUMBER_KEY = "number";// 申购上限数量
    public static final String STATUS_KEY = "status";// 申购状态
    public static final String FAIL_TIPS_KEY = "failtips";// 申购失败提示
    public static final String HAS_APPLY_NUMBER_KEY = "hasapplynumber";// 已申购新股数量
    public static final String DATE_KEY = "date";// 日期
    public static final String MONEY_KEY = "money";// 解冻资金 中签金额
    public static final String HU_LIMIT_KEY = "hulimit";// 沪市最大申购上限
    public static final String SHEN_LIMIT_KEY = "shenlimit";// 深市最大申购上限
    public static final String STOCK_SIZE_KEY = "stocksize";// 股票数目

    /**
     * Strings containing %s are meant for String.format, which replaces the placeholder with the
     * given value.
     */
    public static final String PRICE_FORMAT = "价格 %s";
    public static final String QUANTITY_FORMAT = "数量 %s";
    public static final String SUBSCRIBE_TEXT = "申购";
    public static final String ALLOT_TEXT = "配号";
    public static final String WIN_TEXT = "中签";
    public static final String SUBSCRIBED_TEXT = "已申购";
    public static final String ALLOTTED_TEXT = "已配号";
    public static final String WON_TEXT = "已中签";
    public static final String NOT_WIN_TEXT = "未中签";

    /**
     * Plain index constants 0, 1 and 2.
     */
    public static final int INDEX_ZERO = 0;
    public static final int INDEX_ONE = 1;
    public static final int INDEX_TWO = 2;

    public static final String SUBSCRIBE_PRICE_LABEL = "申购价格";
    public static final String SUBSCRIBE_QUANTITY_LABEL = "申购数量";
    public static final String SUBSCRIBABLE_FORMAT = "可申购%s股";
    public static final String SUBSCRIBED_FORMAT = "已申购%s股";
    public static final String WIN_QUANTITY_LABEL = "中签数量";
    public static final String ALLOT_QUANTITY_LABEL = "配号数量";
    public static final String FROZEN_FUND_LABEL = "冻结资金";
    public static final String UNFREEZABLE_FUND_LABEL = "可解冻资金";
    public static final String START_ALLOT_LABEL = "起始配号";
    public static final String INVALID_QUANTITY_MSG = "请输入正确的申购数量";
    public static final String HAS_WIN_TIP = "有中签!";

    /**
     * Pieces of the ctrl request text assembled by buildCtrlRequest.
     */
    public static final String CTRL_COUNT_PREFIX = "ctrlcount=";
    public static final String CTRL_ID_PREFIX = "ctrlid_";
    public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";
    public static final String KEY_VALUE_SEPARATOR = "=";
    /**
     * CRLF ends every line of the ctrl request, including the last one.
     */
    public static final String LINE_BREAK = "\r\n";// 分割行

    public static final String PIPE_SEPARATOR = "|";
    /**
     * BACKSLASH holds a single backslash character; DOUBLE_SPACE holds two spaces.
     */
    public static final String COMMA_SEPARATOR = ",";
    public static final String BACKSLASH = "\\";
    public static final String SPACE = " ";
    public static final String DOUBLE_SPACE = "  ";
    /**
     * Matches one or more ASCII digits; with matches(), "0012" passes while "", "-1" and "1.5"
     * fail.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]\\d*");

    /**
     * 拼接contrller请求参数的方法
     */
    public static String buildCtrlRequest(int[] ctrlids, String[] ctrlvalues) {
        // Null arrays, arrays of different lengths and empty arrays all log an error and return
        // "", never null.
        if (ctrlids == null || ctrlvalues == null || ctrlids.length != ctrlvalues.length || ctrlids.length == 0) {
            AppLogger.error(WeituoConstants.LOG_TAG, "buildReqInfo():param is error");
            return "";
        }

        int len = ctrlids.length;
        StringBuilder builder = new StringBuilder();
        // Example: ids {7, 9} and values {"a", "b"} give
        // "ctrlcount=2\r\nctrlid_0=7\r\nctrlvalue_0=a\r\nctrlid_1=9\r\nctrlvalue_1=b\r\n"; the
        // numeric suffix is the array position, not the id.
        builder.append(CTRL_COUNT_PREFIX).append(len).append(LINE_BREAK);
        for (int i = 0; i < len; i++) {
            builder.append(CTRL_ID_PREFIX).append(i).append(KEY_VALUE_SEPARATOR).append(ctrlids[i]).append(LINE_BREAK);
            // A null value element is appended as the text "null".
            builder.append(CTRL_VALUE_PREFIX).append(i).append(KEY_VALUE_SEPARATOR).append(ctrlvalues[i]).append(LINE_BREAK);
        }

        return builder.toString();
    }

    public static boolean isShenMarket(String marketDescription) {
        // This is a substring test, so any description containing the same character as SHEN_MARK
        // matches; null gives false.
        return marketDescription != null && marketDescription.contains("深");
    }

    public static boolean isShanghaiMarket(String marketDescription) {
        // Matches either the SH_MARKET_MARK or the SHANG_MARK character, so a description holding
        // one of these and the SHEN_MARK character makes both market checks true.
        return marketDescription != null && (marketDescription.contains("沪") || marketDescription.contains("上"));
    }

    /**
     * These marks repeat the literals used by isShenMarket and isShanghaiMarket, so changing a
     * value in one place does not change it in the other.
     */
    public static final String SH_MARKET_MARK = "沪";
    public static final String SHANG_MARK = "上";
    public static final String SHEN_MARK = "深";
    public static final String NEW_RULE_TEXT = "新规";

    /******************** share key ********************/
    public static final String AUTO_STOCK_LIST_KEY = "autoStockList";
    /**
     * Key strings for saved lists and shown or clicked flags; changing a value stops it from
     * matching data written under the old value.
     */
    public static final String WIN_STOCK_LIST_KEY = "zhongQianStockList";

    public static final String AUTO_APPLY_DIALOG_SHOWN_KEY = "hasShowAutoApplyDialog";
    public static final String CLICKED_APPLY_KEY = "hasClickApply";
    public static final String WIN_DIALOG_SHOWN_KEY = "hasShowZhongQianDialog";
    public static final String CLICKED_WIN_APPLY_KEY = "hasClickApplyZhongQian";
    /******************** 消息ID ********************/
    public final static String REQUEST_TIMEOUT_MSG = "请求超时";
    public final static String QUERY_ALLOT_TITLE = "查询配号";
    public final static String QUERY_WIN_TITLE = "查询中签";
    public final static String QUERY_SUBSCRIBE_HISTORY_TITLE = "查询申购记录";
    public static final String SUBSCRIBE_SUCCESS_MSG = "申购成功";
    public final static String SUBSCRIBE_FAIL_MSG = "申购失败";
    public final static String SUBSCRIBING_MSG = "正在申购";
    public final static String APP_CRASH_CLOSE_MSG = "程序异常关闭";
    public final static String SUBSCRIBE_PRICE_FORMAT = "申购价格 %s";
    public final static String ENTER_QUANTITY_FORMAT = "请输入%s申购数量!";
    public final static String MAX_AMOUNT_EXCEEDED_FORMAT = "已超过您的最大申购额度%s股";
    public final static String STOCK_LIMIT_EXCEEDED_FORMAT = "已超过该股票的申购上限%s股";
    /**
     * Positional arguments: %1$s takes the market and %2$s the required multiple.
     */
    public final static String NEW_STOCK_MULTIPLE_FORMAT = "%1$s市新股申购数量必须是%2$s整数倍";
    /**
     * %1$s is the success count and %2$s the failure count; the text ends with a newline.
     */
    public final static String BATCH_RESULT_FORMAT = "成功申购%1$s只，失败%2$s只。\n";

    /******************** 功能ID ********************/
    public static final int FUNC_ID_2102 = 2102;
    /**
     * Each constant's name carries its own number, so changing a value without renaming the
     * constant makes the name misleading.
     */
    public static final int FUNC_ID_2103 = 2103;
    public static final int FUNC_ID_2104 = 2104;
    public static final int FUNC_ID_2126 = 2126;
    public static final int FUNC_ID_2127 = 2127;
    public static final int FUNC_ID_2128 = 2128;
    public static final int FUNC_ID_2130 = 2130;
    public static final int FUNC_ID_2139 = 2139;
    public static final int FUNC_ID_2141 = 2141;
    public static final int FUNC_ID_2163 = 2163;
    public static final int FUNC_ID_36774 = 36774;
    public static final int FUNC_ID_36775 = 36775;
    public static final int FUNC_ID_2167 = 2167;
    public static final int FUNC_ID_2195 = 2195;
    public static final int FUNC_ID_2196 = 2196;
    public static final int FUNC_ID_2220 = 2220;
    public static final int FUNC_ID_2222 = 2222;
    public static final int FUNC_ID_2223 = 2223;
    public static final int FUNC_ID_2224 = 2224;
    public static final int FUNC_ID_3016 = 3016;
    public static final int FUNC_ID_3004 = 3004;
    public static final int FUNC_ID_3005 = 3005;
    public static final int FUNC_ID_3005_ALT = 3005;
    public static final int FUNC_ID_3124 = 3124;
    public static final int FUNC_ID_3125 = 3125;
    public static final int FUNC_ID_22511 = 22511;
    public static final int FUNC_ID_22513 = 22513;
    public static final int FUNC_ID_22514 = 22514;
    public static final int FUNC_ID_22515 = 22515;
    public static final int FUNC_ID_22521 = 22521;
    public static final int FUNC_ID_22523 = 22523;
    public static final int FUNC_ID_22524 = 22524;
    public static final int FUNC_ID_36912 = 36912;
    public static final int FUNC_ID_36913 = 36913;
    public static final int FUNC_ID_36914 = 36914;
    public static final int FUNC_ID_36915 = 36915;
    public static final int FUNC_ID_36917 = 36917;
    public static final int FUNC_ID_36633 = 36633;
    public static final int FUNC_ID_36634 = 36634;
    public static final int FUNC_ID_36615 = 36615;
}
