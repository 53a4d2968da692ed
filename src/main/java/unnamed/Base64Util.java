/*
 * Encodes bytes as Base64 text with the standard 64-character alphabet and decodes such text back
 * to bytes. encodeInto packs three bytes at a time into a 24-bit group, emits four characters per
 * group, and handles one or two leftover bytes with '=' padding. decodeInto reverses this four
 * characters at a time through decodeChar. It writes to any OutputStream, and decode collects that
 * output into a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

    /**
     * Encodes the whole array into a fresh buffer, so the result also carries a CRLF after every
     * 60 characters.
     */
    public static String encodeToString(byte[] data) {
        return encodeInto(data, 0, data.length, null).toString();
    }
    /**
     * Encodes length bytes starting at offset and appends them to stringBuffer, which is created
     * when null, sized at 1.5 times the whole array length. A CRLF is added after every 60 output
     * characters (15 groups). The last group is padded with '='.
     */
    public static StringBuffer encodeInto(byte[] data, int offset, int length, StringBuffer stringBuffer) {
        int bits;
        if (stringBuffer == null) {
            stringBuffer = new StringBuffer((data.length * 3) / 2);
        }
        // This is the last index where a full 3-byte group can start. For example, offset=0 and length=7
        // give lastGroupStart=4, so groups start at 0 and 3 and one byte is left over.
        int lastGroupStart = offset + length - 3;
        int pos = offset;
        int lineLength = 0;
        while (pos <= lastGroupStart) {
            // The first byte lands in bits 23-16, the second in 15-8 and the third in 7-0; masking
            // with 255 keeps negative Java bytes from sign-extending into the higher bits.
            int group = (((data[pos + 1] & 255) << 8) | ((data[pos] & 255) << 16)) | (data[pos + 2] & 255);
            stringBuffer.append(BASE64_CHARS[(group >> 18) & 63]);
            stringBuffer.append(BASE64_CHARS[(group >> 12) & 63]);
            stringBuffer.append(BASE64_CHARS[(group >> 6) & 63]);
            stringBuffer.append(BASE64_CHARS[group & 63]);
            lineLength += 4;
            pos += 3;
            // 每输出60个字符换行
            if (lineLength >= 60) {
                stringBuffer.append("\r\n");
                lineLength = 0;
            }
        }
        int end = offset + length;
        // Two bytes are left over: they fill 16 bits, which give three characters plus one '='.
        // For example, the bytes 0x4D, 0x61 with length 2 skip the loop (lastGroupStart is -1),
        // form 0x4D6100, and use the indices 19, 22 and 4 to give "TWE=".
        if (pos == end - 2) {
            bits = ((data[pos + 1] & 255) << 8) | ((data[pos] & 255) << 16);
            stringBuffer.append(BASE64_CHARS[(bits >> 18) & 63]);
            stringBuffer.append(BASE64_CHARS[(bits >> 12) & 63]);
            stringBuffer.append(BASE64_CHARS[(bits >> 6) & 63]);
            stringBuffer.append("=");
        } else {
            int lastIndex = end - 1;
            // One byte is left over: its 8 bits give two characters plus "==". When nothing is
            // left over, neither branch appends anything.
            if (pos == lastIndex) {
                bits = (data[pos] & 255) << 16;
                stringBuffer.append(BASE64_CHARS[(bits >> 18) & 63]);
                stringBuffer.append(BASE64_CHARS[(bits >> 12) & 63]);
                stringBuffer.append("==");
            }
        }
        return stringBuffer;
    }

    /**
     * The index of each character is its 6-bit value, and decodeChar maps each character back to
     * that index.
     */
    public static final char[] BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62 and '/' to 63. The
     * padding '=' decodes as 0, and any other character throws a RuntimeException.
     */
    public static int decodeChar(char c) {
        int value;
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if (c >= 'a' && c <= 'z') {
            value = c - 'a';
        } else if (c >= '0' && c <= '9') {
            // Digits add 26 here and another 26 at the shared return below, so '7' becomes 7 + 26
            // + 26 = 59. Lowercase letters take only the second 26.
            value = (c - '0') + 26;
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
        return value + 26;
    }
    /**
     * Any IOException from decodeInto is rethrown as an unchecked RuntimeException without the
     * original cause.
     */
    public static byte[] decode(String base64) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            decodeInto(base64, byteArrayOutputStream);
        } catch (IOException e) {
            throw new RuntimeException();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static void decodeInto(String base64, OutputStream outputStream) throws IOException {
        int i = 0;
        int length = base64.length();
        while (true) {
            // Characters at or below a space (spaces, tabs, CR, LF) are skipped only between
            // groups. Each group must then be four consecutive characters, because the next step
            // reads i through i+3 without checking length or whitespace.
            if (i < length && base64.charAt(i) <= ' ') {
                i++;
            } else if (i == length) {
                return;
            } else {
                // "TWE=" gives (19<<18)+(22<<12)+(4<<6)+0 = 0x4D6100, so 0x4D is written first.
                // Because the fourth character is '=', 0x61 follows and decoding stops. A '=' in
                // the third position stops it after a single byte.
                int bits = (decodeChar(base64.charAt(i)) << 18) + (decodeChar(base64.charAt(i + 1)) << 12);
                int lastIndex = i + 3;
                int group = bits + (decodeChar(base64.charAt(i + 2)) << 6) + decodeChar(base64.charAt(lastIndex));
                outputStream.write((group >> 16) & 255);
                if (base64.charAt(i + 2) != '=') {
                    outputStream.write((group >> 8) & 255);
                    if (base64.charAt(lastIndex) == '=') {
                        return;
                    }
                    outputStream.write(group & 255);
                    i += 4;
                } else {
                    return;
                }
            }
        }
    }
}
