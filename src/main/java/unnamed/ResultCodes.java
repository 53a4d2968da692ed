/*
 * Constant holder of int result codes, two short string tags and three string values; the class
 * has no behavior and its public constructor does nothing. Each name repeats its value, so the
 * names carry no meaning. All the constants are compile-time values, so Java inlines them into any
 * class that reads them, and changing one requires those classes to be rebuilt.
 */
package unnamed;

public class ResultCodes {
    public ResultCodes() {
    }

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

    public static final int CODE_2016 = 2016;
    public static final int CODE_2102 = 2102;
    public static final int CODE_2103 = 2103;
    public static final int CODE_2109 = 2109;
    public static final int CODE_2127 = 2127;
    public static final int CODE_2167 = 2167;
    public static final int CODE_2247 = 2247;

    public static final int CODE_3004 = 3004;
    public static final int CODE_3005 = 3005;
    public static final int CODE_3016 = 3016;
    public static final int CODE_3019 = 3019;
    public static final int CODE_3020 = 3020;

    public static final int CODE_20550 = 20550;
    public static final int CODE_20551 = 20551;

    public static final String TAG_CX = "cx";
    public static final String TAG_ZGHS = "zghs";

    public static final String VALUE_1 = "1";
    public static final String VALUE_6 = "6";
    public static final String VALUE_7 = "7";
}
