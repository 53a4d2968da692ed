package com.weldera.union.fido.bean.authenticator;

import com.weldera.union.fido.util.FidoUtils;

public final class KeyHandleInfo {
	public String khAccessToken;
	public String privateKey;
	public String userName;

	// Three length-prefixed fields (access token, private key id, user name); the user name is optional.
	public final void parse(byte[] keyhandleArray) {
		// Each field is a 2-byte little-endian length, then its bytes. For example, 03 00 'a' 'b'
		// 'c' gives khAccessToken "abc", and the next length starts at offset 5.
		int len = FidoUtils.readLittleEndianShort(keyhandleArray, 0, 2);
		int start = 2;
		checkLength(keyhandleArray, start, len);
		int end = start + len;
		khAccessToken = FidoUtils.bytesRangeToString(keyhandleArray, start, end);
		start = end + 2;
		len = FidoUtils.readLittleEndianShort(keyhandleArray, end, start);
		checkLength(keyhandleArray, start, len);
		end = start + len;
		privateKey = FidoUtils.bytesRangeToString(keyhandleArray, start, end);
		start = end + 2;
		len = FidoUtils.readLittleEndianShort(keyhandleArray, end, start);
		// A zero third length leaves userName unchanged, which is null on a fresh object.
		if (len > 0) {
			checkLength(keyhandleArray, start, len);
			end = start + len;
			userName = FidoUtils.bytesRangeToString(keyhandleArray, start, end);
		}
	}

	private static void checkLength(byte[] data, int offset, int length) {
		if (length < 0 || offset < 0 || offset > data.length || length > data.length - offset) {
			throw new IllegalArgumentException("Field length exceeds available data");
		}
	}
}
