/*
 * Encodes a register response into a little-endian tag-length-value byte layout and decodes it
 * back. serialize writes cmd, a total-length slot and a status entry that is always present. It
 * then writes the assertion, key handle, sm2Public and sm2Private entries in that fixed order,
 * each only when it is non-empty. deserialize looks for the same tags in the same order, so the
 * two methods must keep that order in step.
 */
package com.weldera.union.fido.bean.authenticator.command;

import com.weldera.union.fido.util.FidoUtils;

import java.io.Serializable;

public class RegisterResponse extends ResponseBase implements Serializable {
	public static final long serialVersionUID = -2920292398804218187L;

	/**
	 * Command code of the response.
	 */
	public short cmd = 13826;
	/**
	 * Specifies the status of returning the command.
	 */
	public short statusCode = 0;
	public byte[] assertion;
	public String keyHandle;

	public String sm2Public;
	public String sm2Private;

	// Layout: cmd(2) | total length(2) | tag-length-value entries
	@Override
	public final byte[] serialize() {
		// Entries are built in a fixed 20 KiB scratch buffer, which is trimmed to the bytes
		// actually used before it is returned.
		byte[] content = new byte[20 * 1024];
		int offset = 0;
		FidoUtils.writeLittleEndianShort(content, offset, cmd);
		// Moving past four bytes reserves the two-byte total-length slot after cmd, which is
		// filled in at the end once the size is known.
		offset += 4;
		FidoUtils.writeLittleEndianShort(content, offset, 10248);
		offset += 2;
		FidoUtils.writeLittleEndianShort(content, offset, 2);
		offset += 2;
		FidoUtils.writeLittleEndianShort(content, offset, statusCode);
		offset += 2;
		if (null != assertion && assertion.length > 0) {
			FidoUtils.writeLittleEndianShort(content, offset, 10255);
			offset += 2;
			FidoUtils.writeLittleEndianShort(content, offset, assertion.length);
			offset += 2;
			System.arraycopy(assertion, 0, content, offset, assertion.length);
			offset += assertion.length;
		}
		if (FidoUtils.isNotBlank(keyHandle)) {
			FidoUtils.writeLittleEndianShort(content, offset, 10241);
			offset += 2;
			int length = keyHandle.getBytes().length;
			FidoUtils.writeLittleEndianShort(content, offset, length);
			offset += 2;
			FidoUtils.copyStringBytes(content, offset, offset + length, keyHandle);
			offset += length;
		}
		if (FidoUtils.isNotBlank(sm2Public)) {
			FidoUtils.writeLittleEndianShort(content, offset, 10259);
			offset += 2;
			int length = sm2Public.getBytes().length;
			FidoUtils.writeLittleEndianShort(content, offset, length);
			offset += 2;
			FidoUtils.copyStringBytes(content, offset, offset + length, sm2Public);
			offset += length;
		}
		if (FidoUtils.isNotBlank(sm2Private)) {
			FidoUtils.writeLittleEndianShort(content, offset, 10260);
			offset += 2;
			int length = sm2Private.getBytes().length;
			FidoUtils.writeLittleEndianShort(content, offset, length);
			offset += 2;
			FidoUtils.copyStringBytes(content, offset, offset + length, sm2Private);
			offset += length;
		}
		// The total length counts everything after the 4-byte header; with only the status entry,
		// offset ends at 10, so 6 is written.
		FidoUtils.writeLittleEndianShort(content, 2, offset - 4);
		byte[] data = new byte[offset];
		System.arraycopy(content, 0, data, 0, offset);
		return data;
	}

	@Override
	public final void deserialize(byte[] raw) {
		int offset = 0;
		cmd = (short) FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
		offset += 4;
		// The status entry is recognised by its tag; moving four bytes skips the tag and its
		// length field, which is taken to be 2 without being read.
		if (10248 == FidoUtils.readLittleEndianShort(raw, offset, offset + 2)) {
			offset += 4;
			statusCode = (short) FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
			offset += 2;
		}
		// Optional entries are matched in the order serialize writes them; when a tag is absent,
		// that field keeps its previous value and the next tag is checked at the same offset.
		if (10255 == FidoUtils.readLittleEndianShort(raw, offset, offset + 2)) {
			offset += 2;
			int tempLength = FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
			offset += 2;
			// Rejects a declared length larger than the bytes remaining before the array is
			// allocated and copied.
			checkLength(raw, offset, tempLength);
			assertion = new byte[tempLength];
			System.arraycopy(raw, offset, assertion, 0, tempLength);
			offset += tempLength;
		}
		if (10241 == FidoUtils.readLittleEndianShort(raw, offset, offset + 2)) {
			offset += 2;
			int length = FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
			offset += 2;
			checkLength(raw, offset, length);
			int end = offset + length;
			keyHandle = FidoUtils.bytesRangeToString(raw, offset, end);
			offset += length;
		}
		if (10259 == FidoUtils.readLittleEndianShort(raw, offset, offset + 2)) {
			offset += 2;
			int length = FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
			offset += 2;
			checkLength(raw, offset, length);
			int end = offset + length;
			sm2Public = FidoUtils.bytesRangeToString(raw, offset, end);
			offset += length;
		}
		if (10260 == FidoUtils.readLittleEndianShort(raw, offset, offset + 2)) {
			offset += 2;
			int length = FidoUtils.readLittleEndianShort(raw, offset, offset + 2);
			offset += 2;
			checkLength(raw, offset, length);
			int end = offset + length;
			// This is the last entry, so offset is not advanced.
			sm2Private = FidoUtils.bytesRangeToString(raw, offset, end);
		}
	}

	/**
	 * Comparing the length with raw.length - offset, rather than adding offset and length, keeps
	 * the check from overflowing int.
	 */
	private static void checkLength(byte[] raw, int offset, int length) {
		if (length < 0 || offset < 0 || offset > raw.length || length > raw.length - offset) {
			throw new IllegalArgumentException("Field length exceeds available data");
		}
	}
}
