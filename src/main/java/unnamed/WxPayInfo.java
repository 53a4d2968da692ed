/*
 * Plain holder for payment order parameters; all fields are public strings, stored without checks.
 */
package unnamed;

/**
 * 微信支付下单参数
 */
public class WxPayInfo {

    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
