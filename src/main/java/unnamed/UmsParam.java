/*
 * Shared string constants: six-digit code values, parameter key names such as phone, stock_code
 * and page_from, two value strings, and an exit label. It also declares two marker annotations
 * with no members.
 */
package unnamed;

public class UmsParam {
    /**
     * The only three-character code here; the others are six digits.
     */
    public static final String CODE_011 = "011";


    /**
     * Codes are not listed in numeric order (004209 comes before 004208), so search the whole
     * class for an existing value before adding one.
     */
    public static final String CODE_004209 = "004209";
    public static final String CODE_004208 = "004208";
    public static final String CODE_004210 = "004210";
    public static final String CODE_004203 = "004203";
    public static final String CODE_500000 = "500000";
    public static final String CODE_100000 = "100000";
    public static final String CODE_400000 = "400000";
    public static final String CODE_001601 = "001601";
    public static final String CODE_001602 = "001602";
    public static final String CODE_001501 = "001501";

    //退出委托
    public static final String ENTRUST_EXIT_TEXT = "退出委托";

    public static final String CODE_001210 = "001210";

    public static final String CODE_200000 = "200000";

    public static final String CODE_300000 = "300000";

    public static final String CODE_004021 = "004021";

    public static final String MESSAGE_DETAIL_KEY = "message_detail";

    public static final String MSG_ID_KEY = "msg_id";

    public static final String PHONE_KEY = "phone";
    public static final String STOCK_CODE_KEY = "stock_code";
    public static final String ZIXUN_VALUE = "zixun";
    public static final String HANGQING_VALUE = "hangqing";


    /**
     * The same stock code concept has two key spellings, stock_code above and stockCode here, and
     * the spelling must match whatever reads the parameter.
     */
    public static final String STOCK_CODE_CAMEL_KEY = "stockCode";
    public static final String STOCK_NAME_KEY = "stockName";

    public static final String PAGE_FROM_KEY = "page_from";
    public static final String MARKET_ID_KEY = "marketid";
    public static final String BCODE_KEY = "bcode";
    public static final String BNAME_KEY = "bname";
    public static final String EXT_ARGS_KEY = "ext_args";
    /**
     * The ep_ keys mirror bcode, bname and ext args with a prefix, but EP_EXT_ARGS_KEY uses
     * camelCase extArgs where EXT_ARGS_KEY uses ext_args.
     */
    public static final String EP_BCODE_KEY = "ep_bcode";
    public static final String EP_BNAME_KEY = "ep_bname";
    public static final String EP_EXT_ARGS_KEY = "ep_extArgs";
    public static final String EP_LABEL_KEY = "ep_label";


    public static final String CODE_001015 = "001015";
    public static final String CODE_004001 = "004001";
    public static final String CODE_004002 = "004002";
    public static final String CODE_004003 = "004003";
    public static final String CODE_004004 = "004004";
    public static final String CODE_004005 = "004005";
    public static final String CODE_004007 = "004007";
    public static final String CODE_004008 = "004008";
    public static final String CODE_004006 = "004006";
    public static final String CODE_004009 = "004009";
    public static final String CODE_004010 = "004010";
    public static final String CODE_004015 = "004015";
    public static final String CODE_004014 = "004014";
    public static final String CODE_004016 = "004016";
    public static final String CODE_004019 = "004019";
    public static final String CODE_004020 = "004020";

    /**
     * No retention is declared, so Java's default CLASS retention applies and the annotation
     * cannot be seen through reflection at runtime.
     */
    public @interface MarkerAnnotation  {
    }

    /**
     * 标注取值为进入页面来源(pageFrom)的字符串参数
     */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.SOURCE)
    public @interface PageFrom {
    }
}
