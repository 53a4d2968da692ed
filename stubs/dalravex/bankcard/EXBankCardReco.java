// Stand-in for the bank-card SDK's native recognition engine (the vendor's native library is not in this build): every call answers
// as an engine that is not present, and the signature (licence) check always refuses.
package dalravex.bankcard;

import android.content.Context;

/**
 * 银行卡识别引擎的原生接口；没有原生库
 */
public class EXBankCardReco {
    /** 引擎不可用 */
    public static final int ERR_ENGINE_UNAVAILABLE = -1;

    public static int nativeGetVersion(byte[] version) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    /** 查询发卡行；没有引擎，结果缓冲区保持为空 */
    public static int nativeQueryBankInfo(byte[] cardNumber, int numberLength, byte[] result, int resultLength) {
        return ERR_ENGINE_UNAVAILABLE;
    }

    /** 授权校验；没有引擎，始终失败 */
    public static int nativeCheckSignature(Context context) {
        return -1;
    }
}
