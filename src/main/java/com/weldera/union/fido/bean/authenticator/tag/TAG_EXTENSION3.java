/*
 * Encodes and decodes an extension carried under a different cmd value, using little-endian
 * tag-length-value layout. serialize writes cmd and a body length as a 4-byte header, then the id
 * and data entries when they are not blank, into a 20480-byte scratch array. parse reads only a
 * body that begins at the id tag, so the header must be stripped before parsing. Both entries are
 * read only when id precedes data.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.util.FidoUtils;

public class TAG_EXTENSION3
{
    public short cmd = (short) 0x2E15;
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
        // Read at the offset left by the id step, so data is found after id or at offset 0, and an
        // id after data is skipped.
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
        // Handle big buffersize
        byte[] buffer = new byte[(1024*10)*2];
        int offset = 0;

        FidoUtils.writeLittleEndianShort(buffer, offset, cmd);
        // Leaves two bytes after cmd for the length, which is filled in once the body is complete.
        offset += 4;

        //Extension ID
        if (FidoUtils.isNotBlank(this.id))
        {
            FidoUtils.writeLittleEndianShort(buffer, offset, 0x2E13);
            offset += 2;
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
            // Counts encoded bytes rather than characters, so the length matches what
            // copyStringBytes fills.
            int sub_tag_len = this.data.getBytes().length;
            FidoUtils.writeLittleEndianShort(buffer, offset, sub_tag_len);
            offset += 2;
            FidoUtils.copyStringBytes(buffer, offset, offset + sub_tag_len, this.data);
            offset += sub_tag_len;
        }
        // Excludes the 4-byte header: id "ab" plus data "xyz" end at offset 17, so 13 is stored.
        FidoUtils.writeLittleEndianShort(buffer, 2, offset - 4);
        // Only the bytes actually written are copied out of the scratch array.
        byte[] resultBuffer = new byte[offset];
        System.arraycopy(buffer, 0, resultBuffer, 0, offset);
        return resultBuffer;
    }
}
