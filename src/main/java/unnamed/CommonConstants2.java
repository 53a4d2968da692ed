/*
 * Shared constants for charsets, list positions, three levels, query-string separators and
 * sentinel values, used through static access.
 */
package unnamed;

public class CommonConstants2 {

    public static final String EMPTY = "";

    public static final String CHARSET_GBK = "GBK";

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final int INDEX_FIRST = 0;

    public static final int INDEX_SECOND = 1;

    public static final int INDEX_THIRD = 2;

    public static final int LEVEL_LOW = 0;

    public static final int LEVEL_MEDIUM = 1;

    public static final int LEVEL_HIGH = 2;

    /**
     * 10485760 bytes equals 10 × 1024 × 1024, which is 10 MiB.
     */
    public static final long MAX_FILE_SIZE = 10485760;

    public static final String DEFAULT_VALUE = "--";

    public static final String QUESTION_MARK = "?";

    public static final String AMPERSAND = "&";

    public static final String EQUALS = "=";

    public static final String SEMICOLON = ";";

    /**
     * These are two em-dash characters, not ASCII hyphens.
     */
    public static final String DASH = "——";

    /**
     * Both -1 sentinels lie outside any valid zero-based index range.
     */
    public static final int INVALID_INDEX = -1;

    public static final int INVALID_VALUE = -1;

    public static final String LIBRARY_NAME = "hxcommonlibrary";
}
