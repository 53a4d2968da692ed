package cn.landania.passguard;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.x509.RSAPublicKeyStructure;
import org.spongycastle.util.encoders.Base64;

public class PassGuardEncrypt {
    public static PassGuardEncrypt instance;
    public static Object lock=new Object();

    public static PassGuardEncrypt getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new PassGuardEncrypt();
            }
        }
        return instance;
    }
    public native String Decrypt(String str, int i);

    public native String Decrypt2(String str);

    public native String Encrypt(String str, int i);

    public native String getCipherText(String str, String str2);

    public native String getMd5(String str);

    public native int makeKey();

    public native int[] passlevel(String str);

    public String RSA(String data, String mod) {
        String Encry_data = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/None/NoPadding");
            RSAPublicKeyStructure asn1PKCS = RSAPublicKeyStructure.getInstance(ASN1Primitive.fromByteArray(hexStringToByteArray(mod)));
            RSAPublicKeySpec rsaPubKeySpec = new RSAPublicKeySpec(asn1PKCS.getModulus(), asn1PKCS.getPublicExponent());
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(rsaPubKeySpec);
            cipher.init(1, publicKey);
            Encry_data = new String(Base64.encode(cipher.doFinal(data.getBytes())));
            return Encry_data;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return Encry_data;
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
            return Encry_data;
        } catch (InvalidKeySpecException e3) {
            e3.printStackTrace();
            return Encry_data;
        } catch (InvalidKeyException e4) {
            e4.printStackTrace();
            return Encry_data;
        } catch (IllegalBlockSizeException e5) {
            e5.printStackTrace();
            return Encry_data;
        } catch (BadPaddingException e6) {
            e6.printStackTrace();
            return Encry_data;
        } catch (IOException e7) {
            e7.printStackTrace();
            return Encry_data;
        }
    }

    public String getCipherText(String data, String value, String mod) {
        String plain = "";
        String lengthPrefix = String.format("%02d", Integer.valueOf(value.length())).substring(0, 2);
        int padLength = 125 - (lengthPrefix.length() + value.length() + data.length());
        if (padLength >= 0) {
            // random hex filler between the length-prefixed value and the data
            String padding = "";
            SecureRandom random = new SecureRandom();
            for (int k = 0; k < padLength; k++) {
                padding = padding + Integer.toHexString(random.nextInt(128));
            }
            padding = padding.substring(0, padLength);
            plain = plain + '\0' + '\u0002' + lengthPrefix + value + padding + '\0' + data;
        } else {
            return null;
        }
        return RSA(plain, mod);
    }

    public static final byte[] hexStringToByteArray(String hex) {
        byte[] bytes = new byte[(hex.length() / 2)];
        int i = 0;
        int j = 0;
        while (i < hex.length()) {
            int nextByteIndex = j + 1;
            int lowIndex = i + 1;
            bytes[j] = (byte) (Character.digit(hex.charAt(i), 16) << 4);
            int nextCharIndex = lowIndex + 1;
            bytes[j] = (byte) (bytes[j] + ((byte) Character.digit(hex.charAt(lowIndex), 16)));
            j = nextByteIndex;
            i = nextCharIndex;
        }
        return bytes;
    }

}
