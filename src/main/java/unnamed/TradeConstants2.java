/*
 * Shared constants for the trading screens: map and request keys, single-character strings, unit
 * words, function ids and small numeric values. All are compile-time constants, so callers inline
 * the values and must be rebuilt when one changes. Several names share a value, such as HYPHEN and
 * DASH, the two account-type keys, FUNC_ID_2135 and FUNC_ID_2135_B, and many of the small ints.
 * Two int names with the same value cannot both be case labels in one switch.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TradeConstants2 {

    /**
     * With SOURCE retention the compiler drops this annotation, so it is absent from class files
     * and invisible to reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    //字符串常量---------------------------------------------------------------------------------
    public static final String STOCK_NAME_KEY = "stockname";
    public static final String STOCK_CODE_KEY = "stockcode";
    public static final String STOCK_NAME_CODE_KEY = "stocknamecode";
    public static final String PRICE_KEY = "price";
    public static final String WT_ID_KEY = "wtid";
    public static final String QS_ID_KEY = "qsid";
    public static final String COULD_BUY_KEY = "couldbuy";
    public static final String COULD_SALE_KEY = "couldsale";
    public static final String TRADE_MONEY_KEY = "trademoney";//成交金额
    public static final String COMP_PWD_KEY = "compwd";
    public static final String SAVE_COMP_PWD_KEY = "savecompwd";
    public static final String PINYIN_KEY = "pinyin";
    public static final String GETZB_KEY = "getzb";
    public static final String YYB_KEY = "yyb";//营业部
    public static final String YYB_LIST_KEY = "yyblist";//营业部列表
    public static final String AREA_KEY = "area";
    public static final String ACCOUNT_KEY = "account";
    public static final String ACCOUNT_LIST_KEY = "accountlist";//账户列表
    public static final String YYB_TYPE_KEY = "yybtype";
    public static final String ACCOUNT_TYPE_KEY = "accounttype";//账户类型
    /**
     * Same text as ACCOUNT_TYPE_KEY, so either name reads and writes the same entry.
     */
    public static final String ACCOUNT_TYPE_ALT_KEY = "accounttype";//账户类型
    public static final String YYB_NAME_KEY = "yybname";
    public static final String QS_NAME_KEY = "qsname";
    public static final String YYB_FUNC_KEY = "yybfunc";
    public static final String QS_NAME_ACCOUNT_KEY = "qsnameaccount";//券商+账户
    public static final String ACCESS_VALUE = "ACCESS";
    //转债
    public static final String ZZ_TYPE_KEY = "zztype";
    public static final String DTKL_TYPE_KEY = "dtkltype";
    public static final String LIXI_COLOR_KEY = "lixiColor";
    public static final String FULLPRICE_COLOR_KEY = "fullpriceColor";
    public static final String FULLPRICE_KEY = "fullprice";
    public static final String LIXI_TAG = "lixi";
    /**
     * The frame-id key's value is "pagelist_page_framid", and lookups must use that exact text.
     */
    public static final String PAGELIST_PAGE_CODE_KEY = "pagelist_page_code";
    public static final String PAGELIST_PAGE_FRAMEID_KEY = "pagelist_page_framid";
    public static final String ZHANGTING_KEY = "zhangting";
    public static final String DIETING_KEY = "dieting";
    public static final String ONE_HAND_VALUE_KEY = "onehandvalue";//单手金额
    public static final String COUNT_KEY = "count";
    public static final String COULD_TRADE_UNIT_KEY = "couldTradeUnit";
    public static final String TRADE_UNIT_KEY = "tradeunit";//单位
    public static final String VERSION_KEY = "version";
    /**
     * From here the key values are uppercase words, while those above are mostly lowercase; since
     * matching is case-sensitive, the case must agree exactly.
     */
    public static final String NOTIFICATION_KEY = "NOTIFICATION";
    public static final String APPLY_NOTICE_KEY = "APPLY_NOTICE";
    public static final String DIALOG_KEY = "DIALOG";//弹窗
    public static final String APPLY_NOTICE_INFO_KEY = "APPLY_NOTICE_INFO";
    public static final String FLASH_ORDER_KEY = "FLASH_ORDER";//闪电交易
    public static final String AUTO_ORDER_KEY = "AUTO_ORDER";
    public static final String TODAY_ENTRUST_KEY = "TODAY_WEITUO";
    public static final String TYPE_KEY = "TYPE";
    public static final String SELECT_ACCOUNT_NAME_KEY = "selectaccountname";
    public static final String SELECT_ACCOUNT_TYPE_KEY = "selectaccounttype";
    public static final String SELECT_ACCOUNT_NATURE_TYPE_KEY = "selectaccountnaturetype";
    public static final String ORDER_KEY = "ORDER";
    public static final String MODEL_KEY = "MODEL";
    //request control字符串常量---------------------------------------------------------------------
    public static final String ROWCOUNT_PREFIX = "rowcount=";
    public static final String ROLLPAGEID_PREFIX = "rollpageid=";
    public static final String REQCTRL_PREFIX = "reqctrl=";
    public static final String REQTYPE_PREFIX = "reqtype=";
    //字符常量--------------------------------------------------------------------------------------
    public static final String STR_0 = "0";
    public static final String STR_1 = "1";
    public static final String STR_2 = "2";
    public static final String STR_3 = "3";
    public static final String STR_4 = "4";
    public static final String STR_8 = "8";
    public static final String STR_9 = "9";
    /**
     * EMPTY_STRING is the zero-length string, not null.
     */
    public static final String EMPTY_STRING = "";
    public static final String HYPHEN = "-";
    public static final String PLUS = "+";
    /**
     * DASH holds the same "-" as HYPHEN, so either name yields the same separator.
     */
    public static final String DASH = "-";
    public static final String DOT = ".";
    public static final String UNDERSCORE = "_";
    public static final String CARRIAGE_RETURN = "\r";//回车符
    public static final String NEWLINE = "\n";//换行符
    public static final String COMMA = ",";//逗号
    /**
     * ENUM_COMMA and FULLWIDTH_COLON are non-ASCII, as are the unit words below, so the source
     * must be compiled with an encoding that keeps them intact.
     */
    public static final String ENUM_COMMA = "、";//顿号
    public static final String COLON = ":";//冒号
    public static final String FULLWIDTH_COLON = "：";//全角冒号
    /**
     * CRLF is CARRIAGE_RETURN followed by NEWLINE, two characters.
     */
    public static final String CRLF = "\r\n";
    public static final String SPACE = " ";
    public static final String PERCENT_SIGN = "%";
    public static final String AMPERSAND = "&";
    public static final String EQUALS = "=";
    public static final String SEMICOLON = ";";
    public static final String PIPE = "|";
    public static final String HASH = "#";
    /**
     * Two ASCII hyphens, one longer than HYPHEN.
     */
    public static final String PLACEHOLDER_DASHES = "--";//占位符，"--"
    /**
     * Prefix only; callers append their own suffix after the trailing underscore.
     */
    public static final String WT_LOGIN_PREFIX = "wt_login_";
    /**
     * Unit and side words are single Chinese characters, matched as exact strings.
     */
    public static final String UNIT_SHARE = "股";//单位
    public static final String UNIT_SHEET = "张";//单位
    public static final String UNIT_HAND = "手";//单位
    public static final String HU_GANGTONG = "hugangtong";
    public static final String SHEN_GANGTONG = "shengangtong";
    public static final String UNIT_BUY = "买";
    public static final String UNIT_SELL = "卖";
    public static final String ELLIPSIS = "...";//省略号

    public static final String UNIT_APPLY = "申";
    public static final String ASTERISK = "*";

    //窗口id---------------------------------------------------------------------------------------
    public static final int FUNC_ID_36617 = 36617;
    public static final int FUNC_ID_36615 = 36615;
    public static final int FUNC_ID_36633 = 36633;
    public static final int FUNC_ID_36634 = 36634;
    public static final int FUNC_ID_2102 = 2102;
    public static final int FUNC_ID_2103 = 2103;
    public static final int FUNC_ID_2108 = 2108;
    public static final int FUNC_ID_2109 = 2109;
    public static final int FUNC_ID_2111 = 2111;
    public static final int FUNC_ID_2117 = 2117;
    public static final int FUNC_ID_2122 = 2122;
    public static final int FUNC_ID_2124 = 2124;
    public static final int FUNC_ID_2125 = 2125;
    public static final int FUNC_ID_2126 = 2126;
    public static final int FUNC_ID_2127 = 2127;
    public static final int FUNC_ID_2128 = 2128;
    public static final int FUNC_ID_2129 = 2129;
    public static final int FUNC_ID_2135 = 2135;
    public static final int FUNC_ID_2139 = 2139;
    public static final int FUNC_ID_2142 = 2142;
    public static final int FUNC_ID_2147 = 2147;
    public static final int FUNC_ID_2167 = 2167;
    public static final int FUNC_ID_2168 = 2168;
    public static final int FUNC_ID_2217 = 2217;
    public static final int FUNC_ID_2201 = 2201;
    public static final int FUNC_ID_3019 = 3019;
    public static final int FUNC_ID_3047 = 3047;
    public static final int FUNC_ID_36616 = 36616;
    public static final int FUNC_ID_36620 = 36620;
    public static final int FUNC_ID_36621 = 36621;
    public static final int FUNC_ID_36641 = 36641;
    public static final int FUNC_ID_36648 = 36648;
    public static final int FUNC_ID_4001 = 4001;
    public static final int FUNC_ID_4223 = 4223;
    public static final int FUNC_ID_2105 = 2105;
    /**
     * Equal to FUNC_ID_2135, so both names give the same id and cannot both label cases in one
     * switch.
     */
    public static final int FUNC_ID_2135_B = 2135;
    public static final int FUNC_ID_36651 = 36651;
    public static final int FUNC_ID_2930 = 2930;
    public static final int FUNC_ID_1835 = 1835;
    //数字常量--------------------------------------------------------------------------------------
    public static final int VALUE_MINUS_1 = -1;
    public static final int DIGIT_0 = 0;
    public static final int DIGIT_1 = 1;
    public static final int DIGIT_2 = 2;
    public static final int DIGIT_3 = 3;
    public static final int DIGIT_4 = 4;
    public static final int DIGIT_5 = 5;
    public static final int DIGIT_6 = 6;
    public static final int DIGIT_7 = 7;
    public static final int DIGIT_8 = 8;
    public static final int DIGIT_9 = 9;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    /**
     * STATE_ZERO is 0 like STATUS_0, while STATE_1 and STATE_2 equal STATUS_1 and STATUS_2.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_ZERO = 0;
    /**
     * Percentage scale factor: a ratio of 0.25 times PERCENT_100 gives 25.
     */
    public static final int PERCENT_100 = 100;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int SIZE_0 = 0;
    public static final int SIZE_40 = 40;

    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int COUNT_20 = 20;
    public static final int FLAG_196608 = 196608;
    /**
     * A function id placed among the numeric constants; it has no counterpart in the window-id
     * block above.
     */
    public static final int FUNC_ID_2025 = 2025;
    /**
     * 20000 ms is 20 seconds; declared long so arithmetic with other millisecond values stays in
     * long.
     */
    public static final long DELAY_20000_MS = 20000;
    /**
     * 86400000 = 24 * 60 * 60 * 1000, one day in milliseconds; as a long, products such as 30 days
     * do not overflow int.
     */
    public static final long ONE_DAY_MILLIS = 86400000;
}
