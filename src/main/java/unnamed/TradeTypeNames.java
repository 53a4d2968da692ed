/*
 * Translates numeric ETF and business type codes into short string tags using two switch lookups.
 * Any code without a case, including 0 and negatives, yields an empty string rather than null, so
 * callers can concatenate the result directly.
 */
package unnamed;

public class TradeTypeNames {
    public static final int FIRST_CODE = 36676;
    public static final int SECOND_CODE = 3795;
    public static final int THIRD_CODE = 2219;
    public static final int FOURTH_CODE = 32657;

    /**
     * Only 1 to 4 are mapped; for example, 3 gives "jj_lof" and 5 gives "".
     */
    public static String getEtfTypeName(int etfType) {
        switch (etfType) {
            case 1:
                return "jj_etf";
            case 2:
                return "jj_cn";
            case 3:
                return "jj_lof";
            case 4:
                return "jj_hb";
            default:
                return "";
        }
    }

    /**
     * Codes 1 to 9 and 16 to 17 have tags; 10 to 15 fall to the default and return "". For
     * example, 16 gives "fc".
     */
    public static String getBusinessTypeName(int btype) {
        String busTagStr = "";
        switch (btype) {
            case 1:
                busTagStr = "sg";
                break;
            case 2:
                busTagStr = "rg";
                break;
            case 3:
                busTagStr = "wssg";
                break;
            case 4:
                busTagStr = "kssg";
                break;
            case 5:
                busTagStr = "kjsg";
                break;
            case 6:
                busTagStr = "wsxjrg";
                break;
            case 7:
                busTagStr = "wxxjrg";
                break;
            case 8:
                busTagStr = "wxgprg";
                break;
            case 9:
                busTagStr = "kswxgprg";
                break;

            case 16:
                busTagStr = "fc";
                break;
            case 17:
                busTagStr = "hb";
                break;

            default:
                break;
        }
        return busTagStr;
    }
}
