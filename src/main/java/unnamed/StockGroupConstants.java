/*
 * Holds static final values shared across stock-group code, with no behavior. They cover
 * item-count limits and URL parameter keys ending in '=', so a value can follow them directly.
 * They also cover complete type query pairs, separators, charset names, cache and map keys, status
 * codes, and numeric and character values.
 */
package unnamed;

public class StockGroupConstants {
    /**
     * Two item-count limits; callers decide which one applies.
     */
    public static final int MAX_ITEM_COUNT_SMALL = 100;
    public static final int MAX_ITEM_COUNT_LARGE = 500;

    public static final String STOCK_GROUP_COMMON_TAG = "StockGroupCommon";
    public static final String WENCAI_APP_NAME = "wencai";

    public static final String URL_PARAM = "Url=";

    public static final String REQ_TYPE_PARAM = "reqtype=";

    public static final String CLIENT_TYPE_PARAM = "clienttype=";

    public static final String STORE_PATH_PARAM = "storepath=";

    public static final String TOKEN_PARAM = "token=";

    public static final String UKEY_PARAM = "ukey=";

    public static final String VERSION_PARAM = "version=";

    public static final String STORE_TYPE_PARAM = "storetype=";

    public static final String APP_NAME_PARAM = "appname=";

    public static final String FLAG_PARAM = "flag=";

    public static final String HOST_PARAM = "Host=";

    public static final String QUERY_STR_PARAM = "queryStr=";

    public static final String QUERY_NAME_PARAM = "queryName=";

    /**
     * These already carry their value, unlike the keys above, so each is a whole query part.
     */
    public static final String TYPE_0_PARAM = "type=0";

    public static final String TYPE_6_PARAM = "type=6";

    public static final String TYPE_3_PARAM = "type=3";

    public static final String TYPE_5_PARAM = "type=5";

    public static final String NEGATIVE_ONE_STR = "-1";
    public static final String ZERO_STR = "0";

    public static final String MOBILE_ANDROID = "mobileAndroid";

    public static final String DOWNLOAD = "download";

    public static final String PATH_SEPARATOR = "/";

    public static final String PARAM_SEPARATOR = "&";

    public static final int ZERO_INDEX = 0;

    public static final String CRLF = "\r\n";

    public static final String PUBLIC_SCOPE = "public";

    public static final String LF = "\n";

    public static final String BLOCK_STOCK = "blockstock";

    public static final String BACKSPACE = "\b";

    public static final String POST = "post";

    public static final String GBK_CHARSET = "gbk";

    public static final String CLOUD_STORE = "cloud_store";

    public static final String UTF8_CHARSET = "UTF-8";

    public static final String CLOUD_STORE_IWENCAI = "cloud_store_iwencai";

    /**
     * Escaped for regex use such as String.split; PIPE below is the literal character.
     */
    public static final String PIPE_SPLIT_REGEX = "\\|";

    public static final String UPLOAD = "upload";

    public static final String COMMA = ",";

    public static final String FILE_PARAM = "file=";

    public static final String PIPE = "|";

    public static final String CACHE_FILE_NAME = "_stockgroup_cache_v2.txt";

    /**
     * 200 and 304 equal the HTTP success and not-modified status codes.
     */
    public static final int RESULT_SUCCESS = 200;

    public static final String VERSION_KEY = "version_key";

    public static final int CODE_NOT_MODIFIED = 304;

    public static final String MODEL_KEY = "model_key";

    /**
     * A char literal widened to int, so it holds the character's code; the same holds for
     * HASH_CHAR and STAR_CHAR, e.g. '#' is 35.
     */
    public static final int QUOTE_CHAR = '"';

    public static final int HASH_CHAR = '#';

    public static final String SORT_KEY = "sort_key";

    public static final int STAR_CHAR = '*';

    public static final String DYNAMIC_GROUP_KEY = "dynamic_group_key";

    public static final String PC_SORT_KEY = "pc_sort_key";

    public static final int CODE_233 = 233;

    public static final String SPACE = " ";

    public static final int CODE_333 = 333;

    public static final String PLUS = "+";

    public static final int SIXTEEN = 16;

    public static final String QUERY_STOCKS_MAP_KEY = "query_stocks_map_key";

    /**
     * Initialised from the newline char, whose code is 10, so it equals DECIMAL_TEN.
     */
    public static final int TEN = '\n';

    public static final int ZERO_ALT = 0;

    /**
     * 33 is the code of '!'.
     */
    public static final int BANG_CHAR = 33;

    public static final int ONE = 1;

    public static final int EIGHT = 8;

    public static final int NINE = 9;

    public static final int DECIMAL_TEN = 10;

    public static final double HALF = 0.5d;

    public static final double ONE_DOUBLE = 1.0d;

    public static final int CODE_330 = 330;

    public static final int CODE_280 = 280;

}
