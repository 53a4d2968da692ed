// Stand-in for the bank-card SDK's result type (the SDK's own file is not in this build).
package dalravex.bankcard;

import android.graphics.Bitmap;

/**
 * 银行卡识别结果：卡号、发卡行信息与卡图
 */
public class EXBankCardInfo {
    public String strNumbers;
    public String strBankName;
    public String strCardName;
    public String strCardType;
    public Bitmap bitmap;
    public Bitmap fullImage;
}
