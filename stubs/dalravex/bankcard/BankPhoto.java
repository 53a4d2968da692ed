// Stand-in for the bank-card SDK's still-image recogniser (the vendor's native engine is not in this build): recognises no card number.
package dalravex.bankcard;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 银行卡静态图识别；没有识别引擎，结果不含卡号
 */
public class BankPhoto {
    private final Context context;

    public BankPhoto(Context context) {
        this.context = context;
    }

    public EXBankCardInfo photoRec(Bitmap img) {
        EXBankCardInfo info = new EXBankCardInfo();
        info.fullImage = img;
        return info;
    }
}
