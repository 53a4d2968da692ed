/*
 * Integer constants only: three kind values 1 to 3 and nine codes.
 */
package unnamed;

public class RequestCodes {
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;

    /**
     * The nine codes run consecutively from 21881 to 21889.
     */
    public static final int CODE_21881 = 21881;
    public static final int CODE_21882 = 21882;
    public static final int CODE_21883 = 21883;
    public static final int CODE_21884 = 21884;
    public static final int CODE_21885 = 21885;
    public static final int CODE_21886 = 21886;
    public static final int CODE_21887 = 21887;
    public static final int CODE_21888 = 21888;
    public static final int CODE_21889 = 21889;

}
