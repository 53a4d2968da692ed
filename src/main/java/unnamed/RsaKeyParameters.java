package unnamed;

import java.math.BigInteger;

/**
 * RSA密钥参数（模数或指数）的大整数
 */
public class RsaKeyParameters extends BigInteger {

    public static final long serialVersionUID = 1L;

    /**
     * @param signum    符号，1为正
     * @param magnitude 大端字节表示的数值
     */
    public RsaKeyParameters(int signum, byte[] magnitude) {
        super(signum, magnitude);
    }

    /**
     * @param value 大端字节表示的补码
     */
    public RsaKeyParameters(byte[] value) {
        super(value);
    }
}
