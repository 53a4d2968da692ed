/*
 * Decodes an attestation block from a byte array of little-endian tag-length-value entries: an
 * optional leading signature entry, then a run of certificate entries, each turned into a string.
 * parse fills both public fields in one pass, and requireRange checks each declared length before
 * bytes are copied or read.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.util.FidoUtils;

import java.util.ArrayList;
import java.util.List;

public class TAG_ATTESTATION_BASIC_FULL
{
    public List<String> certificate;
    public byte[] signature;
    public final void parse(byte[] buffer)
    {
        int offset=0;
        int sub_tag;
        int sub_tag_len;

        sub_tag=FidoUtils.readLittleEndianShort(buffer,offset,offset+2);
        if(11782==sub_tag)
        {
            requireRange(buffer,offset+2,2);
            sub_tag_len=FidoUtils.readLittleEndianShort(buffer,offset+2,offset+2+2);
            // The value starts right after the 4-byte tag and length header, so for a length of 3
            // the next entry begins at offset 7.
            requireRange(buffer,4,sub_tag_len);
            signature =new byte[sub_tag_len];
            System.arraycopy(buffer,4,signature,0,sub_tag_len);
            offset+=4+sub_tag_len;
        }

        certificate =new ArrayList<String>();
        sub_tag=FidoUtils.readLittleEndianShort(buffer,offset,offset+2);
        // Entries are read until the next tag differs, and the list is created before the loop, so
        // it is empty rather than null when no certificate follows.
        while(11781==sub_tag)
        {
            offset+=2;
            requireRange(buffer,offset,2);
            sub_tag_len=FidoUtils.readLittleEndianShort(buffer,offset,offset+2);
            offset+=2;
            requireRange(buffer,offset,sub_tag_len);
            String cert=FidoUtils.bytesRangeToString(buffer,offset,offset+sub_tag_len);
            this.certificate.add(cert);
            offset+=sub_tag_len;
            sub_tag=FidoUtils.readLittleEndianShort(buffer,offset,offset+2);
        }
    }

    private static void requireRange(byte[] buffer, int offset, int length)
    {
        if (offset < 0 || length < 0 || offset > buffer.length - length)
        {
            throw new IllegalArgumentException("TLV length exceeds buffer");
        }
    }
}
