/*
 * Builds a serialized authentication assertion: a 4-byte header of cmd and body length, then the
 * signed data, the signature entry and the extension, each written only when present and always in
 * that order. Nested objects supply their own encoded bytes, which are copied in unchanged.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.util.FidoUtils;

public class TAG_UAFV1_AUTH_ASSERTION
{
    public short cmd = (short) 0x3E02;
    public TAG_UAFV1_SIGNED_DATA signedData;
    public byte[] signature;
    public TAG_EXTENSION extension;
    public byte[] byteSignedData;

    public byte[] serialize()
    {
        // Everything, including a nested extension that may itself reach 2048 bytes, must fit in
        // this scratch array.
        byte[] buffer = new byte[(1024 * 2)];
        int offset = 0;

        FidoUtils.writeLittleEndianShort(buffer, offset, cmd);
        offset += 4;

        // Signed Data
        if (this.signedData != null)
        {
            byte[] sub_buffer = this.signedData.serialize();
            System.arraycopy(sub_buffer, 0, buffer, offset, sub_buffer.length);
            offset += sub_buffer.length;
        }
        // Signature
        if (FidoUtils.isNonEmptyBytes(this.signature))
        {
            // The raw signature is wrapped in its own tag and 2-byte length: a 64-byte signature
            // alone ends at offset 72 and stores a body length of 68.
            FidoUtils.writeLittleEndianShort(buffer, offset, 0x2E06);
            offset += 2;
            int sub_tag_len = this.signature.length;
            FidoUtils.writeLittleEndianShort(buffer, offset, sub_tag_len);
            offset += 2;
            System.arraycopy(this.signature, 0, buffer, offset, sub_tag_len);
            offset += sub_tag_len;
        }
        // Extension
        if (this.extension != null)
        {
            byte[] sub_buffer = this.extension.serialize();
            System.arraycopy(sub_buffer, 0, buffer, offset, sub_buffer.length);
            offset += sub_buffer.length;
        }
        // Set the value length
        FidoUtils.writeLittleEndianShort(buffer, 2, offset - 4);
        byte[] resultBuffer = new byte[offset];
        System.arraycopy(buffer, 0, resultBuffer, 0, offset);
        return resultBuffer;
    }
}
