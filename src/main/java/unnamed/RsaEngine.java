package unnamed;

import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA运算：processBlock为不加填充的模幂运算（输出按模数长度补齐），encrypt为PKCS#1填充的公钥加密
 */
public class RsaEngine {

    public BigInteger modulus;

    public BigInteger exponent;

    public boolean forEncryption;

    /**
     * 以模数和指数初始化
     */
    public void init(boolean forEncryption, BigInteger modulus, BigInteger exponent) {
        this.forEncryption = forEncryption;
        this.modulus = modulus;
        this.exponent = exponent;
    }

    /**
     * 以Base64编码的X.509公钥初始化
     */
    public void init(String base64PublicKey) {
        try {
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            init(true, key.getModulus(), key.getPublicExponent());
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("invalid RSA public key", e);
        }
    }

    /**
     * 输出块的字节数，即模数的字节数
     */
    public int getOutputBlockSize() {
        return (modulus.bitLength() + 7) / 8;
    }

    public byte[] processBlock(byte[] in, int offset, int length) {
        byte[] block = new byte[length];
        System.arraycopy(in, offset, block, 0, length);
        BigInteger input = new BigInteger(1, block);
        if (input.compareTo(modulus) >= 0) {
            throw new IllegalArgumentException("input too large for RSA modulus");
        }
        byte[] output = input.modPow(exponent, modulus).toByteArray();
        int size = getOutputBlockSize();
        if (output.length == size) {
            return output;
        }
        byte[] result = new byte[size];
        if (output.length > size) {
            // 去掉符号位带来的前导0
            System.arraycopy(output, output.length - size, result, 0, size);
        } else {
            System.arraycopy(output, 0, result, size - output.length, output.length);
        }
        return result;
    }

    public byte[] process(byte[] in, int offset, int length) {
        return processBlock(in, offset, length);
    }

    /**
     * 公钥加密（RSA/ECB/PKCS1Padding）
     */
    public byte[] encrypt(byte[] data) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
