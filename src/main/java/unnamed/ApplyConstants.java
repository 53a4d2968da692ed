/*
 * Collects the integer codes, user-facing message templates, request keys and separators used
 * around stock and bond subscription, plus a few static helpers. buildReqInfo2 joins parallel
 * arrays of control ids and values into CRLF-separated key=value text built from CTRL_COUNT_KEY,
 * CTRL_ID_PREFIX, CTRL_VALUE_PREFIX, KEY_VALUE_SEPARATOR and LINE_SEPARATOR. When it rejects its
 * input, it logs under TAG. The three boolean helpers compare a possibly null string against
 * VALUE_ONE, VALUE_TWO or KCB_MARKET. No member holds mutable state, and the helpers read only
 * their arguments and these constants.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * Every field except NUMBER_PATTERN is static final and set from a constant expression, so Java
 * copies its value into each class that uses it, and a changed value takes effect there only after
 * that class is recompiled.
 */
public class ApplyConstants {

    public static final int CODE_2139 = 2139;
    public static final int CODE_2141 = 2141;
    /**
     * Templates with %1$s and %2$s take positional arguments for java.util.Formatter, so the
     * index, not the position in the text, decides which argument fills each slot, and the
     * arguments must be passed in that order.
     */
    public static final String MARKET_NEW_STOCK_QUANTITY_MSG = "%1$s市新股申购数量必须是%2$s整数倍";
    public static final int CODE_2163 = 2163;
    public static final String NEW_BOND_QUANTITY_MSG = "%1$s市新债申购数量必须是%2$s整数倍";
    public static final int CODE_2167 = 2167;

    public static final String STAR_MARKET_LABEL = "科创板";
    public static final String NEW_STOCK_QUANTITY_MSG = "%1$s新股申购数量必须是%2$s整数倍";
    public static final String QUERY_NUMBER_LABEL = "查询配号";
    public static final int CODE_3125 = 3125;
    public static final String KCB_MARKET = "kcb";
    public static final int CODE_2195 = 2195;
    /**
     * Ends with a newline, so formatted results concatenated one after another land on separate
     * lines.
     */
    public static final String APPLY_RESULT_MSG = "成功申购%1$s只，失败%2$s只。\n";

    public static final int CODE_2196 = 2196;
    /**
     * Takes a single argument through a plain %s.
     */
    public static final String INPUT_APPLY_QUANTITY_MSG = "请输入%s申购数量!";

    public static final int CODE_2220 = 2220;
    public static final String APPLIED_SHARES_MSG = "已申购%s股";
    public static final int CODE_2126 = 2126;
    public static final String APPLIED_SHEETS_MSG = "已申购%s张";
    public static final int CODE_2222 = 2222;
    public static final String APPLIED_MSG = "已申购%s";
    public static final String SPACE = " ";
    public static final String APPLY_LABEL = "申购";
    public static final int CODE_2223 = 2223;
    public static final String PRICE_LABEL = "价格 %s";
    public static final int CODE_2224 = 2224;
    public static final String QUANTITY_LABEL = "数量 %s";
    public static final int CODE_36615 = 36615;
    public static final String REQUEST_TIMEOUT_MSG = "请求超时";

    public static final int CODE_3124 = 3124;
    public static final String NEW_RULE_LABEL = "新规";
    public static final int CODE_3016 = 3016;
    public static final String HAS_WINNING_LABEL = "有中签!";

    public static final int CODE_3004 = 3004;
    public static final int CODE_22511 = 22511;
    public static final int CODE_3005 = 3005;
    public static final int CODE_20435 = 20435;
    /**
     * Holds the same value as CODE_3005, so either name matches the same code, and a switch cannot
     * list both as separate case labels.
     */
    public static final int CODE_3005_ALT = 3005;
    public static final int CODE_22513 = 22513;

    public static final int CODE_22514 = 22514;
    public static final String NUMBER_ASSIGN_LABEL = "配号";
    public static final int CODE_22515 = 22515;
    public static final String WINNING_LABEL = "中签";
    public static final int CODE_22521 = 22521;
    public static final String INVALID_QUANTITY_MSG = "请输入正确的申购数量";

    public static final String QUERY_WINNING_LABEL = "查询中签";
    public static final int CODE_22523 = 22523;
    public static final int CODE_22524 = 22524;
    public static final String NOT_WON_LABEL = "未中签";

    public static final String WON_LABEL = "已中签";

    public static final int CODE_22532 = 22532;
    public static final String QUERY_APPLY_RECORD_LABEL = "查询申购记录";
    public static final int CODE_22533 = 22533;
    /**
     * Log tag passed to Logger2 when buildReqInfo2 rejects its arguments.
     */
    public static final String TAG = "WeituoStockApply";
    public static final int CODE_22534 = 22534;
    public static final String APPLYING_LABEL = "正在申购";
    public static final String APPLY_SUCCESS_LABEL = "申购成功";
    public static final String APPLY_FAIL_LABEL = "申购失败";
    public static final int CODE_22535 = 22535;
    public static final int CODE_22536 = 22536;
    public static final int CODE_22537 = 22537;
    public static final int CODE_36774 = 36774;
    public static final int CODE_36775 = 36775;
    public static final int CODE_2102 = 2102;
    public static final int CODE_2103 = 2103;


    public static final int CODE_2104 = 2104;
    public static final int CODE_2127 = 2127;


    public static final int CODE_2128 = 2128;


    public static final int CODE_2130 = 2130;


    public static final int CODE_36912 = 36912;


    public static final int CODE_36913 = 36913;


    public static final int CODE_36914 = 36914;


    public static final int CODE_36915 = 36915;


    public static final int CODE_36917 = 36917;


    /**
     * These are ints, while VALUE_ONE and VALUE_TWO below are Strings, so an int code cannot be
     * checked with isValueOne or isValueTwo without converting it first.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;


    public static final int CODE_36633 = 36633;


    public static final int CODE_36634 = 36634;


    /**
     * Compared by isValueOne with String.equals, so " 1" or "01" do not match.
     */
    public static final String VALUE_ONE = "1";

    public static final String VALUE_TWO = "2";





    /**
     * The Java literal "\\" is one backslash character.
     */
    public static final String ESCAPE_CHAR = "\\";
    public static final String ITEM_SEPARATOR = ",";





    public static final String KEY_STOCK_NAME = "stockname";
    public static final String KEY_MONEY = "money";
    public static final String KEY_DATE = "date";
    public static final String KEY_HAS_APPLY_NUMBER = "hasapplynumber";
    public static final String KEY_STOCK_CODE = "stockcode";
    /**
     * Matches a run of one or more ASCII digits: with Matcher.matches the whole input must be
     * digits, so "0012" passes while "", "-5" and "1.5" fail; Matcher.find instead accepts any
     * input containing a digit.
     */
    public static final Pattern NUMBER_PATTERN = Pattern.compile("[0-9]\\d*");
    /**
     * Carries its own "=", while the id and value prefixes below are joined to their index through
     * KEY_VALUE_SEPARATOR.
     */
    public static final String CTRL_COUNT_KEY = "ctrlcount=";
    public static final String CTRL_ID_PREFIX = "ctrlid_";
    public static final String KEY_VALUE_SEPARATOR = "=";
    public static final String CTRL_VALUE_PREFIX = "ctrlvalue_";


    public static final String OVER_MAX_APPLY_MSG = "已超过您的最大申购额度%s";
    public static final String AUTO_STOCK = "autoStockList";
    public static final String NUMBER_COUNT_LABEL = "配号数量";
    public static final String WINNING_STOCK = "zhongQianStockList";


    public static final String FACE_VALUE_FORMAT = "面值 %s";
    /**
     * Carriage return followed by line feed; buildReqInfo2 ends every line with it, including the
     * last one.
     */
    public static final String LINE_SEPARATOR = "\r\n";
    public static final String CAN_APPLY_SHARES_FORMAT = "可申购%s股";
    /**
     * "|" is a regex metacharacter, so String.split needs it escaped or quoted to split on a
     * literal bar.
     */
    public static final String FIELD_SEPARATOR = "|";
    public static final String MAX_APPLY_SHEETS_FORMAT = "最大可申购%s张";
    public static final String APPLY_PRICE_FORMAT = "申购价格 %s";
    public static final String APP_CRASH_MSG = "程序异常关闭";
    public static final String KEY_STOCK_SIZE = "stocksize";
    public static final String KEY_SZ_LIMIT = "shenlimit";
    public static final String KEY_SH_LIMIT = "hulimit";
    public static final String STOCK_LIMIT_EXCEEDED_MSG = "已超过该股票的申购上限%s";
    public static final String MAX_APPLY_FORMAT = "最大可申购%s";
    public static final String APPLY_PRICE_LABEL = "申购价格";
    public static final String KEY_ONE_KEY_DEBT = "isOneKeyDebt";
    public static final String APPLY_QUANTITY_LABEL = "申购数量";
    public static final String KEY_SHOWN_AUTO_APPLY_DIALOG = "hasShowAutoApplyDialog";
    public static final String UNFREEZABLE_FUNDS_LABEL = "可解冻资金";
    public static final String BOND_LIMIT_EXCEEDED_MSG = "已超过该债券的申购上限%s";
    public static final String START_NUMBER_LABEL = "起始配号";
    public static final String APPLIED_LABEL = "已申购";
    public static final String FROZEN_FUNDS_LABEL = "冻结资金";
    public static final String KEY_SHOWN_WINNING_DIALOG = "hasShowZhongQianDialog";
    public static final String KEY_CLICKED_APPLY = "hasClickApply";
    public static final String KEY_CLICKED_WINNING_APPLY = "hasClickApplyZhongQian";
    public static final String NUMBER_ASSIGNED_LABEL = "已配号";
    public static final String WINNING_COUNT_LABEL = "中签数量";
    /**
     * Two spaces, distinct from SPACE.
     */
    public static final String DOUBLE_SPACE = "  ";
    public static final String KEY_PRICE = "price";
    public static final String KEY_STATUS = "status";
    public static final String KEY_FAIL_TIPS = "failtips";
    public static final String KEY_NUMBER = "number";
    /**
     * Requires ids and values to be non-null, non-empty and of equal length; otherwise it logs and
     * returns "". Entries are paired by index: ids {2102, 2103} with values {"a", "b"} give the
     * lines ctrlcount=2, ctrlid_0=2102, ctrlvalue_0=a, ctrlid_1=2103 and ctrlvalue_1=b, each
     * ending in CRLF. A null entry in values is appended as the text "null".
     */
    public static String buildReqInfo2(int[] ids, String[] values) {
        if (ids == null || values == null || ids.length != values.length
                || ids.length == 0) {
            Logger2.log(TAG, "buildReqInfo():param is error");
            return "";
        }

        int size = ids.length;
        StringBuilder builder = new StringBuilder();
        // The count line comes first and equals the number of id/value pairs the loop writes.
        builder.append(CTRL_COUNT_KEY).append(size).append(LINE_SEPARATOR);
        for (int i = 0; i < size; i++) {
            // For each index, the id line precedes the value line, so lines alternate id and value
            // for indices 0 to size-1.
            builder.append(CTRL_ID_PREFIX).append(i).append(KEY_VALUE_SEPARATOR).append(ids[i]).append(LINE_SEPARATOR);
            builder.append(CTRL_VALUE_PREFIX).append(i).append(KEY_VALUE_SEPARATOR).append(values[i]).append(LINE_SEPARATOR);
        }
        return builder.toString();
    }


    /**
     * A null argument, or any string other than exactly "2", gives false.
     */
    public static boolean isValueTwo(String str) {
        if (str != null && str.equals(VALUE_TWO)) {
            return true;
        }
        return false;
    }

    /**
     * Same check as isValueTwo, but against "1".
     */
    public static boolean isValueOne(String str) {
        if (str != null && str.equals(VALUE_ONE)) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact lowercase "kcb" gives true; "KCB", " kcb" or null give false.
     */
    public static boolean isKcbMarket(String market) {
        if (market != null && market.equals(KCB_MARKET)) {
            return true;
        }
        return false;
    }
}
