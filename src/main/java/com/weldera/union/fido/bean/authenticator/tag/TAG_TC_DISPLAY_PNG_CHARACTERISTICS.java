/*
 * Decodes PNG display characteristics from a byte array. It reads a fixed 13-byte header holding
 * little-endian width and height and five single-byte PNG fields, followed by zero or more 6-byte
 * palette entries of three little-endian shorts each.
 */
package com.weldera.union.fido.bean.authenticator.tag;

import com.weldera.union.fido.bean.authenticator.PaletteEntry;
import com.weldera.union.fido.util.FidoUtils;

import java.util.ArrayList;
import java.util.List;

public class TAG_TC_DISPLAY_PNG_CHARACTERISTICS
{
    public int width;
    public int height;
    public byte bitDepth;
    public byte colorType;
    public byte compression;
    public byte filter;
    public byte interlace;
    public List<PaletteEntry> plte;

    public final void parse(byte[] buffer)
    {
        int offset = 0;
        int tag_len = buffer.length;

        // The header is mandatory: a buffer shorter than 13 bytes throws before any field is set.
        requireRange(buffer, 0, 13);
        this.width = FidoUtils.readLittleEndianInt(buffer, 0, 0 + 4);
        this.height = FidoUtils.readLittleEndianInt(buffer, 4, 4 + 4);
        this.bitDepth = buffer[8];
        this.colorType = buffer[9];
        this.compression = buffer[10];
        this.filter = buffer[11];
        this.interlace = buffer[12];
        offset = 13;
        // Each pass consumes 6 bytes, so the bytes after the header must be a multiple of 6: a
        // 19-byte buffer yields one entry, while a 16-byte buffer throws because 13 > 16 - 6.
        while (offset < tag_len)
        {
            requireRange(buffer, offset, 6);
            short red = (short) FidoUtils.readLittleEndianShort(buffer, offset, offset + 2);
            offset += 2;
            short green = (short) FidoUtils.readLittleEndianShort(buffer, offset, offset + 2);
            offset += 2;
            short blue = (short) FidoUtils.readLittleEndianShort(buffer, offset, offset + 2);
            offset += 2;
            PaletteEntry entry = new PaletteEntry(red, green, blue);
            // The list is created lazily, so plte stays null when the buffer is exactly 13 bytes.
            if (plte == null)
            {
                plte = new ArrayList<PaletteEntry>();
            }
            plte.add(entry);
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
