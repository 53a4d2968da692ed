/*
 * Converts bytes to and from standard Base64 text. encode takes the input three bytes at a time
 * and writes four alphabet characters per group, adding a newline after every 76 output characters
 * and padding a one- or two-byte tail with '='. decode first trims trailing padding and
 * whitespace, then packs six bits per character into an accumulator and flushes three bytes after
 * every fourth character.
 */
package com.baidu.location.crypto;

import java.io.UnsupportedEncodingException;

final public class Base642 {
	public static final byte[] ALPHABET = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
			'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
			'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', '+', '/' };

	public static String encode(byte[] in, String charsetName)
			throws UnsupportedEncodingException {
		byte[] alphabet = ALPHABET;
		int aLen = 0;

		int iLen = in.length;
		int oDataLen = iLen * 4 / 3;
		int oLen = oDataLen + (oDataLen / 76 + 3);
		byte out[] = new byte[oLen];
		int ip = 0;
		int op = 0;
		int iEnd = iLen - iLen % 3;

		while (ip < iEnd) {
			out[op++] = alphabet[(in[ip] & 0xff) >> 2];
			out[op++] = alphabet[((in[ip] & 0x3) << 4)
					| ((in[ip + 1] & 0xff) >> 4)];
			out[op++] = alphabet[((in[ip + 1] & 0xf) << 2)
					| ((in[ip + 2] & 0xff) >> 6)];
			out[op++] = alphabet[in[ip + 2] & 0x3f];
			ip += 3;
			aLen += 4;
			// A newline (byte 10) follows every 19 full groups, which is 76 characters; the tail
			// never gets one.
			if (aLen % 76 == 0 && aLen != 0)
				out[op++] = 10;
		}

		// Two leftover bytes give three characters and one '='. One leftover byte gives two
		// characters and "==", so 0x4D gives 19 ('T'), then 16 ('Q'), then "TQ==".
		switch (iLen - iEnd) {
		case 2:
			out[op++] = alphabet[(in[iEnd] & 0xff) >> 2];
			out[op++] = alphabet[((in[iEnd] & 0x3) << 4)
					| ((in[iEnd + 1] & 0xff) >> 4)];
			out[op++] = alphabet[(in[iEnd + 1] & 0xf) << 2];
			out[op++] = 61;
			break;

		case 1:
			out[op++] = alphabet[(in[iEnd] & 0xff) >> 2];
			out[op++] = alphabet[(in[iEnd] & 0x3) << 4];
			out[op++] = 61;
			out[op++] = 61;
			break;

		default:
			return new String(out, 0, op, charsetName);
		}
		return new String(out, 0, op, charsetName);
	}

	public static byte[] decode(byte packedChars[]) {
		return decodeWithLength(packedChars, packedChars.length);
	}

	public static byte[] decodeWithLength(byte str[], int len){
		byte msg[];
		// Capacity comes from the length before trimming, so 8 characters reserve 6 bytes and
		// fewer than 4 return an empty array.
		int dataLen = len / 4 * 3;
		if (dataLen == 0)
			return new byte[0];
		msg = new byte[dataLen];
		int pad = 0;
		// strip trailing whitespace and '=' padding, counting the padding
		while (str[len - 1] == 61 || str[len - 1] == 10
				|| str[len - 1] == 13 || str[len - 1] == 32
				|| str[len - 1] == 9) {
			if (str[len - 1] == 61)
				pad++;
			len--;
		}

		int temp = 0;
		int index = 0;
		int count = 0;
		for (int i = 0; i < len; i++) {
			int ch = str[i];
			if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t')
				continue;
			// Any byte outside the alphabet and the skipped whitespace makes the whole decode
			// return null.
			if (ch >= 'A' && ch <= 'Z')
				ch -= 'A';
			else if (ch >= 'a' && ch <= 'z')
				ch = (ch - 97) + 26;
			else if (ch >= '0' && ch <= '9')
				ch = (ch - 48) + 52;
			else if (ch == '+')
				ch = 62;
			else if (ch == '/')
				ch = 63;
			else
				return null;
			temp = temp << 6 | (byte) ch;
			if (count % 4 == 3) {
				msg[index++] = (byte) ((0xff0000 & temp) >> 16);
				msg[index++] = (byte) ((0xff00 & temp) >> 8);
				msg[index++] = (byte) (0xff & temp);
			}
			count++;
		}

		if (pad > 0) {
			// Shifting by six bits per '=' lines up the partial group. For "TQ==", temp is 0x4D0,
			// and shifting it 12 bits leaves 0x4D as the top byte, the one byte kept for two pads.
			temp <<= pad * 6;
			msg[index++] = (byte) ((0xff0000 & temp) >> 16);
			if (pad == 1)
				msg[index++] = (byte) ((0xff00 & temp) >> 8);
		}
		byte ret[] = new byte[index];
		System.arraycopy(msg, 0, ret, 0, index);
		return ret;
	}
}
