package com.weldera.struct;
import java.io.Serializable;
/**
 * 银行卡识别结果
 */
public class ITOCwRetBankcard extends ITOCwRetBase {
    /** 卡号 */
    public String cardNum;
    /** 银行名 */
    public String bankName;
    /** 卡名 */
    public String cardName;
    /** 卡类型 */
    public String cardType;
}
