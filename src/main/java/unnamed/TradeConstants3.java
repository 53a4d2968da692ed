/*
 * Holds a log tag, integer ids and message templates as static constants; nothing here runs code.
 */
package unnamed;

public class TradeConstants3 {
    public static final String COMM_UTIL_TAG = "KzzCommUtil";

    public static final int ID_22511 = 22511;

    /**
     * Templates meant for String.format with one argument each, except that TEXT_R and TEXT_U have
     * no placeholder and TEXT_Q uses the positional %1$s; TEXT_O and TEXT_P hold the same text.
     */
    public static final String TEXT_M = "面值 %s";

    public static final String TEXT_N = "最大可申购%s张";

    public static final String TEXT_O = "已超过该债券的申购上限%s张";

    public static final String TEXT_P = "已超过该债券的申购上限%s张";

    public static final String TEXT_Q = "新债申购数量必须是%1$s整数倍";

    public static final String TEXT_R = "请输入正确的申购数量";

    public static final String TEXT_S = "请输入%s申购数量!";

    public static final String TEXT_T = "最大可配售%s张";

    public static final String TEXT_U = "请求超时";

    public static final String TEXT_V = "已申购%s张";

    public static final String TEXT_W = "可用资金 ： %s 元";

    public static final int ID_22519 = 22519;
    public static final int ID_22520 = 22520;
    public static final int ID_22522 = 22522;
    public static final int ID_22521 = 22521;
    public static final int ID_22523 = 22523;
    public static final int ID_22524 = 22524;

    public static final int ID_22516 = 22516;
    public static final int ID_22517 = 22517;
    public static final int ID_22518 = 22518;
    public static final int ID_22530 = 22530;
}
