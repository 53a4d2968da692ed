/*
 * Converts bytes to Base64 text and back, using table a to map 6-bit values to characters by
 * index. Encoding turns each 3-byte group into 4 characters, inserts a newline after every 76
 * encoded characters and pads the last group with '='. Decoding skips whitespace, strips trailing
 * padding and packs each character's 6-bit value into an int, writing 3 bytes for every 4
 * characters. It returns null on any character outside the table.
 */
package com.baidu.a.a.a.a;

import java.io.UnsupportedEncodingException;

/**
 * Base64转换
 */
public final class b {
    /**
     * Base64 编码表
     */
    public static final byte[] a = {(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
            (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
            (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S',
            (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g',
            (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
            (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1',
            (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8',
            (byte) '9', (byte) '+', (byte) '/'
    };

    /**
     * The buffer is sized from n*4/3, plus one slot per 76 characters and 3 spare slots, and the
     * string is built only from the first pos bytes. For example, 4 input bytes give 5+0+3 = 8
     * slots and use all 8.
     */
    public static String a(byte[] binaryData, String charsetName)
            throws UnsupportedEncodingException {
        int estimatedLength = binaryData.length * 4 / 3;
        // room for line breaks and padding
        byte[] retValue = new byte[estimatedLength + (estimatedLength / 76 + 3)];
        int fullLength = binaryData.length - binaryData.length % 3;
        int pos = 0;
        int lineBreaks = 0;

        for (int i = 0; i < fullLength; i += 3) {
            // Each group of 24 bits is cut into four 6-bit indices, so bytes 0x4D 0x61 0x6E give
            // indices 19, 22, 5 and 46.
            retValue[pos++] = a[(binaryData[i] & 0xFF) >> 2];
            retValue[pos++] = a[(binaryData[i] & 0x03) << 4 | (binaryData[i + 1] & 0xFF) >> 4];
            retValue[pos++] = a[(binaryData[i + 1] & 0x0F) << 2 | (binaryData[i + 2] & 0xFF) >> 6];
            retValue[pos++] = a[binaryData[i + 2] & 0x3F];

            // 76 encoded chars per line, line breaks not counted
            if ((pos - lineBreaks) % 76 == 0 && pos != 0) {
                retValue[pos] = '\n';
                lineBreaks++;
                pos++;
            }
        }

        int remainder = binaryData.length % 3;
        // One leftover byte becomes two characters plus '==', and two leftover bytes become three
        // characters plus one '='.
        if (remainder == 1) {
            retValue[pos++] = a[(binaryData[fullLength] & 0xFF) >> 2];
            retValue[pos++] = a[(binaryData[fullLength] & 0x03) << 4];
            retValue[pos++] = '=';
            retValue[pos++] = '=';
        } else if (remainder == 2) {
            retValue[pos++] = a[(binaryData[fullLength] & 0xFF) >> 2];
            retValue[pos++] = a[(binaryData[fullLength + 1] & 0xFF) >> 4 | (binaryData[fullLength] & 0x03) << 4];
            retValue[pos++] = a[(binaryData[fullLength + 1] & 0x0F) << 2];
            retValue[pos++] = '=';
        }
        return new String(retValue, 0, pos, charsetName);
    }

    /**
     * Decodes BASE64 data into octets.
     *
     * @param binaryData Byte array containing BASE64 data
     * @return Array containing decoded data, or null if the data contains an invalid character.
     */
    public static byte[] a(byte[] binaryData) {
        return a(binaryData, binaryData.length);
    }

    public static byte[] a(byte[] binaryData, int length) {
        int capacity = length / 4 * 3;
        // Input shorter than 4 bytes decodes to an empty array.
        if (capacity == 0) {
            return new byte[0];
        }
        byte[] ret = new byte[capacity];
        // cut off trailing white space and count the padding
        int padding = 0;
        // The scan runs backward: it skips whitespace, counts each '=' as padding and stops at the
        // first other byte.
        while (length > 0) {
            byte last = binaryData[length - 1];
            if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                if (last != '=') {
                    break;
                }
                padding++;
            }
            length--;
        }

        // the last decoded bits, as an integer
        int bits = 0;
        int pos = 0;
        // the number of decoded characters
        int count = 0;
        for (int i = 0; i < length; i++) {
            int value = binaryData[i];
            if (value == '\n' || value == '\r' || value == ' ' || value == '\t') {
                continue;
            }
            if (value >= 'A' && value <= 'Z') {
                // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61.
                value -= 65;
            } else if (value >= 'a' && value <= 'z') {
                value -= 71;
            } else if (value >= '0' && value <= '9') {
                value += 4;
            } else if (value == '+') {
                value = 62;
            } else {
                if (value != '/') {
                    return null;
                }
                value = 63;
            }
            bits = bits << 6 | (byte) value;
            // After every fourth character, the low 24 bits of bits hold three whole bytes, and
            // the masks discard the older bits above them.
            if (count % 4 == 3) {
                ret[pos++] = (byte) ((0xFF0000 & bits) >> 16);
                ret[pos++] = (byte) ((0xFF00 & bits) >> 8);
                ret[pos++] = (byte) (bits & 0xFF);
            }
            count++;
        }

        // Check if we have a padding
        if (padding > 0 && count > 0) {
            // The leftover characters are shifted as if the missing ones were zero. One '=' leaves
            // 3 characters and yields 2 bytes, while two '=' leave 2 characters and yield 1 byte.
            int shifted = bits << padding * 6;
            ret[pos++] = (byte) ((shifted & 0xFF0000) >> 16);
            if (padding == 1) {
                ret[pos++] = (byte) ((shifted & 0xFF00) >> 8);
            }
        }
        // ret was sized from the raw length, including whitespace and padding, so only the first
        // pos bytes are kept.
        byte[] pureData = new byte[pos];
        System.arraycopy(ret, 0, pureData, 0, pos);
        return pureData;
    }
}
