/*
 * Decodes only the signature entry from a little-endian tag-length-value byte array; signature
 * stays null when the first tag differs, and any bytes after the signature are ignored.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.util.FidoUtils;

public class TAG_ATTESTATION_BASIC_SURROGATE
{
    public byte[] signature;
    public final void parse(byte[] buffer)
    {
        int offset=0;
        int tag, tag_len;

        tag=FidoUtils.readLittleEndianShort(buffer,offset,offset+2);
        if(11782==tag)
        {
            requireRange(buffer,offset+2,2);
            tag_len=FidoUtils.readLittleEndianShort(buffer,offset+2,offset+2+2);
            requireRange(buffer,4,tag_len);
            signature =new byte[tag_len];
            System.arraycopy(buffer,4,signature,0,tag_len);
        }
    }

    private static void requireRange(byte[] buffer, int offset, int length)
    {
        // Comparing offset with buffer.length minus length keeps the sum from overflowing int:
        // offset 8 with length 4 in a 10-byte buffer throws because 8 > 6.
        if (offset < 0 || length < 0 || offset > buffer.length - length)
        {
            throw new IllegalArgumentException("TLV length exceeds buffer");
        }
    }
}
