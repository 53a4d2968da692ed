/*
 * Holds compile-time constants for building and reading payment requests: a URL scheme and two
 * HTTPS endpoints, request parameter names, fragments already written as key=value, Android
 * package and service action names of the payment apps, and numeric pay and result codes. String
 * and int literals declared static final are inlined into the classes that use them, so a changed
 * value only takes effect once those callers are recompiled. Several constants share one value, so
 * code that compares by value cannot tell them apart.
 */
package unnamed;

public class AlipayConstants {

    public static final String WEIXIN_SCHEME = "weixin://wap/pay?";
    public static final String TENPAY_URL = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb";
    public static final String URL_MSP_GATEWAY = "https://msp.alipay.com/x.htm";

    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String VALUE_TRUE = "true";
    /**
     * The braces are part of the value, so a result string must contain "{9000}" with braces to
     * match it.
     */
    public static final String RESULT_9000 = "{9000}";

    public static final String PARAM_ACTION = "action";
    public static final String ACTION_UPDATE = "update";
    /**
     * PAY_CODE_A through PAY_CODE_M are plain numbers with no derived meaning here; PAY_CODE_B
     * alone is a byte, and PAY_CODE_A and PAY_CODE_M are both 2.
     */
    public static final int PAY_CODE_A = 2;
    public static final byte PAY_CODE_B = 23;
    public static final int PAY_CODE_C = 3;
    public static final int PAY_CODE_D = 4;
    public static final int PAY_CODE_E = 5;
    public static final int PAY_CODE_F = 6;
    public static final int PAY_CODE_G = 7;
    public static final int PAY_CODE_H = 8;
    public static final int PAY_CODE_I = 9;
    public static final int PAY_CODE_J = 10;
    public static final int PAY_CODE_K = 11;
    public static final int PAY_CODE_L = 12;
    public static final int PAY_CODE_M = 2;
    public static final String PARAM_DATA = "data";
    public static final String PARAM_URL = "URL";
    public static final String PARAM_SUCCESS = "success";
    /**
     * PARAM_PAYTYPE_LOWER and PARAM_PAYTYPE both hold "paytype", as PARAM_PLATFORM_KEY and
     * PARAM_PLATFORM both hold "platform"; editing one of a pair leaves the other unchanged.
     */
    public static final String PARAM_PAYTYPE_LOWER = "paytype";
    public static final String PARAM_WALLET = "wallet";
    public static final String PARAM_TN = "tn";
    public static final String PARAM_PAYTYPE = "paytype";
    public static final String PARAM_PAY_RESULT = "pay_result";
    public static final String PARAM_ERRNO = "errno";
    public static final String PARAM_PLATFORM_KEY = "platform";
    public static final String PARAM_SID = "sid";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_USER_AGENT = "user_agent";
    public static final String PARAM_IMSI = "imsi";
    public static final String PARAM_IMEI = "imei";
    public static final String PARAM_PTYPE = "ptype";
    public static final String PARAM_PRICE = "price";
    public static final String PARAM_OP = "op";
    public static final String PARAM_ACTIVITY_ID = "activityid";
    public static final String PARAM_ORDER_NUMBER = "orderNumber";
    public static final String PARAM_USER_ID = "userid";
    public static final String PARAM_KEY = "key";
    public static final String PARAM_MONTH = "month";
    public static final String PARAM_DEVICE = "device";
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_CHARSET = "charset";
    public static final String PARAM_PAYMENT_TYPE = "payment_type";
    public static final String PARAM_NOTIFY_URL = "notify_url";
    public static final String PARAM_SELLER_ID = "seller_id";
    public static final String PARAM_IT_B_PAY = "it_b_pay";
    public static final String PARAM_BODY = "body";
    public static final String PARAM_OUT_TRADE_NO = "out_trade_no";
    public static final String PARAM_TOTAL_FEE = "total_fee";
    public static final String PARAM_SUBJECT = "subject";
    public static final String PARAM_SIGN = "sign";
    /**
     * The leading underscore is part of the parameter name.
     */
    public static final String PARAM_INPUT_CHARSET = "_input_charset";
    public static final String PARAM_PARTNER = "partner";
    public static final String PARAM_SIGN_TYPE = "sign_type";
    public static final String PARAM_SERVICE = "service";
    public static final String PARAM_ACCOUNT = "account";
    public static final String PARAM_AMPERSAND = "&";
    public static final String VALUE_PAY_QUICK = "quick";
    public static final String NAME_ALIXPAY = "AlixPay";
    /**
     * These five values already include the key and the '=' sign, so code that also writes the key
     * would repeat it.
     */
    public static final String APP_VERSION_VALUE = "appversion=G037.08.55";
    public static final String SID_VALUE = "sid=9101";
    public static final String PAY_OP_AUTH = "op=SDKAuth";
    public static final String PAY_OP_ALIX = "op=SDKALIX";
    public static final String REQTYPE_SUBMIT = "reqtype=submitPayment";

    /**
     * Each service action below is its package name followed by ".IAlixPay", so a change to a
     * package name has to be mirrored in its action.
     */
    public static final String PACKAGE_ALIPAY_GPHONE = "com.eg.android.AlipayGphone";
    public static final String PACKAGE_ALIPAY_APP = "com.alipay.android.app";
    public static final String SERVICE_ALIPAY_ACTION = "com.eg.android.AlipayGphone.IAlixPay";
    public static final String SERVICE_ALIPAY_ACTION_APP = "com.alipay.android.app.IAlixPay";

    /**
     * Four of these constants equal 0 and four equal 1, and the digit in a RESULT_CODE_ name is
     * not its value: RESULT_CODE_2 is 0 and RESULT_CODE_3 is 1.
     */
    public static final int RESULT_SUCCESS_CODE = 0;
    public static final int RESULT_ZERO = 0;
    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_2 = 0;
    public static final int RESULT_ONE = 1;
    public static final int RESULT_CODE_3 = 1;
    public static final int RESULT_ONE_B = 1;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_MINUS_ONE = -1;

    /**
     * Like the op= values above, this is a complete key=value fragment rather than a bare value.
     */
    public static final String OP_UNION = "op=SDKUNION";

    public static final String PAYMODE_UNIONPAY = "paymode=UNIONPAY_MOB";

    /**
     * The two paymode values below differ only by the "_RETURN" suffix.
     */
    public static final String OP_WXPAY = "op=SDKWXPAY";
    public static final String PAYMODE_WXPAY = "paymode=WxPAY_APP";
    public static final String PAYMODE_WXPAY_RETURN = "paymode=WxPAY_APP_RETURN";
}
