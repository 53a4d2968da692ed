/*
 * Shared constants with no logic: integer codes, three year strings, one string kept under two
 * names, the flag strings "1" and "0", and two double tolerances.
 */
package unnamed;

public class CommonConstants {
    public static final int CODE_2102 = 2102;
    public static final int CODE_2103 = 2103;
    public static final int CODE_2111 = 2111;
    public static final int CODE_2128 = 2128;
    public static final int CODE_2718 = 2718;
    public static final int CODE_3617 = 3617;
    public static final int CODE_2127 = 2127;
    public static final String YEAR_2026 = "2026";
    public static final String YEAR_2027 = "2027";
    public static final String SURNAME_ZHANG = "张";
    /**
     * Holds the same text as SURNAME_ZHANG, so a comparison against either name gives the same
     * result.
     */
    public static final String SURNAME_ZHANG_ALT = "张";
    public static final int CODE_2167 = 2167;
    public static final int CODE_2121 = 2121;
    public static final int CODE_36614 = 36614;
    public static final String FLAG_ONE = "1";
    public static final int CODE_36615 = 36615;
    public static final int CODE_36616 = 36616;
    public static final String YEAR_2028 = "2028";
    public static final String FLAG_ZERO = "0";
    /**
     * The two tolerances differ by a factor of five: 0.001 and 0.005.
     */
    public static final double TOLERANCE_SMALL = 0.001;
    public static final double TOLERANCE_LARGE = 0.005;
}
