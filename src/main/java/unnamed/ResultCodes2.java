/*
 * Named integer codes. ERROR_CODE_2118 and ERROR_CODE_2118_ALT hold the same value, so they cannot
 * both appear as case labels in one switch.
 */
package unnamed;

public class ResultCodes2 {
    public static final int ERROR_CODE_2102 = 2102;
    public static final int ERROR_CODE_2103 = 2103;
    public static final int ERROR_CODE_2108 = 2108;
    public static final int ERROR_CODE_2113 = 2113;
    public static final int ERROR_CODE_2118 = 2118;
    public static final int ERROR_CODE_2118_ALT = 2118;
    public static final int ERROR_CODE_2122 = 2122;
    public static final int ERROR_CODE_2198 = 2198;
    public static final int ERROR_CODE_2199 = 2199;
    public static final int ERROR_CODE_2945 = 2945;
    public static final int ERROR_CODE_3712 = 3712;
}
