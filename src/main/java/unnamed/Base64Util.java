/*
 * Encodes bytes to standard Base64 text and decodes that text back. encodeInto turns each 3-byte
 * group into four characters from BASE64_CHARS, pads one or two leftover bytes with '=', and adds
 * CRLF after every 60 output characters. decodeInto reads 4-character groups through decodeChar
 * and writes up to three bytes per group, and decode collects those bytes in memory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

    public static String encodeToString(byte[] bArr) {
        return encodeInto(bArr, 0, bArr.length, null).toString();
    }
    /**
     * Appends to the given buffer, or to a new one when it is null, and returns that buffer; only
     * bArr[i..i+i2) is read.
     */
    public static StringBuffer encodeInto(byte[] bArr, int i, int i2, StringBuffer stringBuffer) {
        int i3;
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer((bArr.length * 3) / 2);
        }
        // Last start index that still has three bytes. For i=0 and i2=5 this is 2, so one full
        // group runs and two bytes remain.
        int i6 = i + i2 - 3;
        int i7 = i;
        int i8 = 0;
        while (i7 <= i6) {
            int i9 = (((bArr[i7 + 1] & 255) << 8) | ((bArr[i7] & 255) << 16)) | (bArr[i7 + 2] & 255);
            stringBuffer.append(BASE64_CHARS[(i9 >> 18) & 63]);
            stringBuffer.append(BASE64_CHARS[(i9 >> 12) & 63]);
            stringBuffer.append(BASE64_CHARS[(i9 >> 6) & 63]);
            stringBuffer.append(BASE64_CHARS[i9 & 63]);
            i8 += 4;
            i7 += 3;
            // 每输出60个字符换行
            if (i8 >= 60) {
                stringBuffer.append("\r\n");
                i8 = 0;
            }
        }
        int i10 = i + i2;
        // Two leftover bytes give three characters plus one '=': bytes 0x4D 0x61 yield "TWE=".
        if (i7 == i10 - 2) {
            i3 = ((bArr[i7 + 1] & 255) << 8) | ((bArr[i7] & 255) << 16);
            stringBuffer.append(BASE64_CHARS[(i3 >> 18) & 63]);
            stringBuffer.append(BASE64_CHARS[(i3 >> 12) & 63]);
            stringBuffer.append(BASE64_CHARS[(i3 >> 6) & 63]);
            stringBuffer.append("=");
        } else {
            int i11 = i10 - 1;
            // One leftover byte gives two characters plus "=="; when nothing is left over, neither
            // branch runs.
            if (i7 == i11) {
                i3 = (bArr[i7] & 255) << 16;
                stringBuffer.append(BASE64_CHARS[(i3 >> 18) & 63]);
                stringBuffer.append(BASE64_CHARS[(i3 >> 12) & 63]);
                stringBuffer.append("==");
            }
        }
        return stringBuffer;
    }

    public static final char[] BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Returns the 6-bit value of a Base64 character; '=' maps to 0 and any other unknown character
     * throws RuntimeException.
     */
    public static int decodeChar(char c) {
        int i;
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            // Lowercase letters and digits both pass through the final i + 26, so 'a' becomes 26
            // and '0' becomes 52.
            i = c - 'a';
        } else if (c >= '0' && c <= '9') {
            i = (c - '0') + 26;
        } else if (c == '+') {
            return 62;
        } else {
            if (c == '/') {
                return 63;
            }
            if (c != '=') {
                throw new RuntimeException("unexpected code: " + c);
            }
            return 0;
        }
        return i + 26;
    }
    public static byte[] decode(String str) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            decodeInto(str, byteArrayOutputStream);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static void decodeInto(String str, OutputStream outputStream) throws IOException {
        int i = 0;
        int length = str.length();
        while (true) {
            // Characters up to space, including the CRLF the encoder inserts, are skipped only
            // before a group starts.
            if (i < length && str.charAt(i) <= ' ') {
                i++;
            } else if (i == length) {
                return;
            } else {
                int decodeChar = (decodeChar(str.charAt(i)) << 18) + (decodeChar(str.charAt(i + 1)) << 12);
                int i2 = i + 3;
                int decodeChar2 = decodeChar + (decodeChar(str.charAt(i + 2)) << 6) + decodeChar(str.charAt(i2));
                outputStream.write((decodeChar2 >> 16) & 255);
                // '=' in the third position ends decoding after one byte, and '=' in the fourth
                // ends it after two; nothing after the padding is read.
                if (str.charAt(i + 2) != '=') {
                    outputStream.write((decodeChar2 >> 8) & 255);
                    if (str.charAt(i2) == '=') {
                        return;
                    }
                    outputStream.write(decodeChar2 & 255);
                    i += 4;
                } else {
                    return;
                }
            }
        }
    }
}
