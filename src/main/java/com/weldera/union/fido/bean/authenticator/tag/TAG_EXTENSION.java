/*
 * Converts an extension between its fields and little-endian tag-length-value bytes. serialize
 * writes a 4-byte header (cmd, then the body length) followed by optional id and data entries.
 * parse reads only the body, starting directly at the id tag, so callers must pass the bytes after
 * that header. Entries are optional, but parse finds both only when id comes before data.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.util.FidoUtils;

public class TAG_EXTENSION
{
    public short cmd = (short) 0x3E11;
    public String id;
    public String data;

    public final void parse(byte[] buffer)
    {
        int tag, tag_len;

        int offset = 0;
        tag = FidoUtils.readLittleEndianShort(buffer, offset, offset + 2);

        if (0x2E13 == tag)
        {
            requireRange(buffer, offset + 2, 2);
            tag_len = FidoUtils.readLittleEndianShort(buffer, offset + 2, offset + 2 + 2);
            offset += 2 + 2;
            requireRange(buffer, offset, tag_len);
            this.id = FidoUtils.bytesRangeToString(buffer, offset, offset + tag_len);
            offset += tag_len;
        }
        //Extension Data
        tag = FidoUtils.readLittleEndianShort(buffer, offset, offset + 2);
        // Checked at the offset left by the id step, so data is found after id or at offset 0; an
        // id placed after data is never read.
        if (0x2E14 == tag)
        {
            requireRange(buffer, offset + 2, 2);
            tag_len = FidoUtils.readLittleEndianShort(buffer, offset + 2, offset + 2 + 2);
            offset += 2 + 2;
            requireRange(buffer, offset, tag_len);
            this.data = FidoUtils.bytesRangeToString(buffer, offset, offset + tag_len);
            offset += tag_len;
        }
    }

    private static void requireRange(byte[] buffer, int offset, int length)
    {
        if (offset < 0 || length < 0 || offset > buffer.length - length)
        {
            throw new IllegalArgumentException("TLV length exceeds buffer");
        }
    }

    public final byte[] serialize()
    {
        byte[] buffer = new byte[2048];
        int offset = 0;

        FidoUtils.writeLittleEndianShort(buffer, offset, cmd);
        // Skips the length slot, which is filled in last, once the body size is known.
        offset += 4;

        //Extension ID
        if (FidoUtils.isNotBlank(this.id))
        {
            FidoUtils.writeLittleEndianShort(buffer, offset, 0x2E13);
            offset += 2;
            // The length is the byte count of the encoded string, not its character count.
            int sub_tag_len = this.id.getBytes().length;
            FidoUtils.writeLittleEndianShort(buffer, offset, sub_tag_len);
            offset += 2;
            FidoUtils.copyStringBytes(buffer, offset, offset + sub_tag_len, this.id);
            offset += sub_tag_len;
        }
        //Extension Data
        if (FidoUtils.isNotBlank(this.data))
        {
            FidoUtils.writeLittleEndianShort(buffer, offset, 0x2E14);
            offset += 2;
            int sub_tag_len = this.data.getBytes().length;
            FidoUtils.writeLittleEndianShort(buffer, offset, sub_tag_len);
            offset += 2;
            FidoUtils.copyStringBytes(buffer, offset, offset + sub_tag_len, this.data);
            offset += sub_tag_len;
        }
        // The body length excludes the header: an id of "ab" with no data ends at offset 10 and
        // stores 6.
        FidoUtils.writeLittleEndianShort(buffer, 2, offset - 4);
        // Only the written prefix of the 2048-byte scratch array is returned, and everything
        // written must fit inside it.
        byte[] resultBuffer = new byte[offset];
        System.arraycopy(buffer, 0, resultBuffer, 0, offset);
        return resultBuffer;
    }
}
