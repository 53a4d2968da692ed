/*
 * Integer request codes plus string keys for lists and tabs, shared by stock pages. The codes fall
 * in two ranges, 3661 to 3751 and 22325 to 22346, and no two are equal. A changed or added code
 * must stay distinct from the rest, or two requests could no longer be told apart by value.
 */
package unnamed;

public class StockPageConstants {
    public static final int requestCodeA = 22344;
    public static final int requestCodeB = 22345;
    public static final int requestCodeC = 22337;
    public static final int requestCodeD = 22338;
    public static final int requestCodeE = 22329;
    public static final int requestCodeF = 3663;
    public static final int requestCodeG = 3671;
    public static final int requestCodeH = 3675;
    public static final int requestCodeI = 3662;
    public static final int requestCodeJ = 3667;
    public static final int requestCodeK = 3668;
    public static final int requestCodeL = 3677;
    public static final int requestCodeM = 3751;
    public static final int requestCodeN = 3684;
    public static final int requestCodeO = 3661;

    public static final int requestCodeP = 22325;
    public static final int requestCodeQ = 22326;
    public static final int requestCodeR = 22328;
    public static final int requestCodeS = 22327;
    public static final int requestCodeT = 22330;
    public static final int requestCodeU = 22334;
    public static final int requestCodeV = 22339;
    public static final int requestCodeW = 22340;
    public static final int requestCodeX = 22346;
    public static final int requestCodeY = 22342;
    public static final int requestCodeZ = 22343;

    /**
     * Plain string identifiers, and code that compares against them depends on these exact values.
     */
    public static final String etfKsList = "etf_ks";
    public static final String etfKjList = "etf_kj";

    public static final String etfAllList = "etf_all";

    public static final String kssgTab = "kssg";

    public static final String kjsgTab = "kjsg";
}
