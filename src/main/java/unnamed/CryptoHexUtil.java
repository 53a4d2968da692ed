/*
 * Static helpers for converting between bytes, hex text and printable characters, plus a triple
 * DES CBC decryption of raw data. hexToBytes checks each digit through hexCharToByte,
 * bytesRangeToHex copies a slice and hands it to bytesToHex, and desDecrypt stands alone. No state
 * is shared, so the calls can come in any order.
 */
package unnamed;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHexUtil {
    /**
     * Maps one hex digit of either case to 0-15 and returns -1 for any other char, which
     * hexToBytes treats as a parse failure.
     */
    public static byte hexCharToByte(char c) {
        byte b;
        if (c >= '0' && c <= '9') {
            b = (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            b = (byte) ((c - 'a') + 10);
        } else if (c < 'A' || c > 'F') {
            return (byte) -1;
        } else {
            b = (byte) ((c - 'A') + 10);
        }
        return b;
    }

    public static String bytesToHex(byte[] bArr) {
        if (bArr == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(bArr.length);
        for (byte b : bArr) {
            // Adding 256 forces a three-digit hex value, so dropping the first digit keeps a
            // leading zero: byte -1 gives 255+256=511, "1ff", then "ff"; byte 10 gives "10a", then
            // "0a". An empty array yields "".
            stringBuilder.append(Integer.toString((b & 255) + 256, 16).substring(1));
        }
        return stringBuilder.toString().toUpperCase(Locale.ENGLISH);
    }

    public static String bytesRangeToHex(byte[] bArr, int offset, int length) {
        if (bArr == null) {
            return null;
        }
        // Returns null for an empty array or a range running past the end instead of a shorter
        // string.
        if (bArr.length != 0 && offset + length <= bArr.length) {
            byte[] bArr2 = new byte[length];
            System.arraycopy(bArr, offset, bArr2, 0, length);
            return bytesToHex(bArr2);
        }
        return null;
    }

    public static byte[] hexToBytes(String str) {
        if (str == null) {
            return null;
        }
        // Spaces are stripped first, so "0A 1f" becomes "0A1f" and decodes to {10, 31}: (0<<4)+10
        // and (1<<4)+15.
        str = str.replaceAll(" ", "");
        // An odd digit count or any non-hex digit yields null rather than a partial array.
        if (str.length() % 2 != 0) {
            return null;
        }
        byte[] bArr = new byte[(str.length() / 2)];
        int i = 0;
        while (i < str.length() / 2) {
            char charAt = str.charAt(i * 2);
            char charAt2 = str.charAt((i * 2) + 1);
            byte hexCharToByte = hexCharToByte(charAt);
            byte hexCharToByte2 = hexCharToByte(charAt2);
            if (hexCharToByte >= 0 && hexCharToByte2 >= 0) {
                bArr[i] = (byte) ((hexCharToByte << 4) + hexCharToByte2);
                i++;
            } else {
                return null;
            }
        }
        return bArr;
    }

    /**
     * bArr is the key and bArr2 the ciphertext; a null or empty argument, or any of the caught
     * crypto exceptions, yields an empty array rather than null.
     */
    public static byte[] desDecrypt(byte[] bArr, byte[] bArr2) {
        try {
            if (bArr == null) {
                return new byte[0];
            }
            if (bArr.length == 0) {
                return new byte[0];
            }
            if (bArr2 == null) {
                return new byte[0];
            }
            if (bArr2.length == 0) {
                return new byte[0];
            }
            // Zero-pad the data up to a multiple of the 8-byte block size
            if (bArr2.length % 8 != 0) {
                // Example: 13 data bytes give ceil(13/8)*8 = 16, so three zero bytes are appended.
                double length = (double) bArr2.length;
                Double.isNaN(length);
                byte[] bArr3 = new byte[((int) (Math.ceil(length / 8.0d) * 8.0d))];
                System.arraycopy(bArr2, 0, bArr3, 0, bArr2.length);
                bArr2 = bArr3;
            }
            // Expand the 16-byte key into a 24-byte two-key triple DES key
            byte[] keyBytes = new byte[24];
            // The key must hold at least 16 bytes, or this copy throws an unchecked exception that
            // the catches below do not handle; key bytes beyond the 16th are ignored.
            System.arraycopy(bArr, 0, keyBytes, 0, 16);
            System.arraycopy(bArr, 0, keyBytes, 16, 8);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DESede");
            Cipher instance = Cipher.getInstance("DESede/CBC/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE with an all-zero 8-byte IV; with NoPadding the output
            // is exactly as long as the padded input, appended zeros included.
            instance.init(2, secretKeySpec, ivParameterSpec);
            return instance.doFinal(bArr2);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (NoSuchPaddingException e3) {
            e3.printStackTrace();
        } catch (IllegalBlockSizeException e4) {
            e4.printStackTrace();
        } catch (BadPaddingException e5) {
            e5.printStackTrace();
        } catch (InvalidAlgorithmParameterException e6) {
            e6.printStackTrace();
        }
        return new byte[0];
    }

    public static String hexToString(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        while (i < str.length()) {
            int i2 = i + 2;
            // Each pair of hex digits becomes one char, so "4142" gives "AB"; an odd length makes
            // substring throw, and a non-hex pair makes parseInt throw NumberFormatException.
            stringBuilder.append((char) Integer.parseInt(str.substring(i, i2), 16));
            i = i2;
        }
        return stringBuilder.toString();
    }

    public static String bytesRangeToAscii(byte[] bArr, int offset, int length) {
        if (bArr == null) {
            return null;
        }
        if (bArr.length != 0 && offset + length <= bArr.length) {
            String str = new String();
            for (int i = offset; i < offset + length; i++) {
                // Only bytes above zero are kept, so 0 and every byte 0x80-0xFF (negative as a
                // signed byte) are dropped: {0x41, 0x00, 0x42} gives "AB".
                if (bArr[i] > (byte) 0) {
                    str = str + ((char) bArr[i]);
                }
            }
            return str;
        }
        return null;
    }
}
