/*
 * Writes one OpenPGP literal data packet. The packet has a new-format header with the body length,
 * then the format byte, the file name, a four-byte timestamp and exactly length bytes copied from
 * the stream. Nothing is encrypted or compressed. Any I/O error, including a stream shorter than
 * length, returns false, and out may then hold a partial packet.
 */
package com.garrador.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把图片数据包装成 OpenPGP 字面数据包(RFC 4880 5.9，二进制格式 'b')
 */
public class PgpUtil {

    private static final String TAG = "PgpUtil";
    private static final int TAG_LITERAL_DATA = 11;

    public static boolean buildPGPFromStream(InputStream in, OutputStream out, int length, String fileName) {
        try {
            byte[] name = fileName.getBytes("UTF-8");
            // The name length must fit in one byte, so names longer than 255 UTF-8 bytes are cut
            // short.
            int nameLength = Math.min(name.length, 255);
            // The body is the format byte, the name-length byte, the name, the 4-byte date and the
            // data; a 10-byte name and 1000 bytes of data give 1015.
            long bodyLength = 1 + 1 + nameLength + 4 + (long) length;
            // 0xC0 sets the two high bits of a new-format packet, so with tag 11 the byte is 0xCB.
            out.write(0xC0 | TAG_LITERAL_DATA);
            writeLength(out, bodyLength);
            out.write('b');
            out.write(nameLength);
            out.write(name, 0, nameLength);
            // Seconds since the epoch, written big-endian in four bytes; the shifts and casts keep
            // only the low 32 bits.
            long date = System.currentTimeMillis() / 1000;
            out.write((int) (date >> 24));
            out.write((int) (date >> 16));
            out.write((int) (date >> 8));
            out.write((int) date);
            byte[] buf = new byte[8192];
            int remaining = length;
            while (remaining > 0) {
                int n = in.read(buf, 0, Math.min(buf.length, remaining));
                if (n == -1) {
                    // A stream that ends early counts as failure rather than leaving a packet
                    // whose header claims more data than it holds.
                    throw new IOException("stream ended " + remaining + " bytes short");
                }
                out.write(buf, 0, n);
                remaining -= n;
            }
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "buildPGPFromStream: " + e.getMessage());
            return false;
        }
    }

    //新格式包长度
    private static void writeLength(OutputStream out, long length) throws IOException {
        // The one-octet form covers 0 to 191.
        if (length < 192) {
            out.write((int) length);
        } else if (length < 8384) {
            // The two-octet form covers 192 to 8383: 1015 - 192 = 823 = 0x337, written as 0x03 +
            // 192 = 195 and then 0x37.
            long l = length - 192;
            out.write((int) ((l >> 8) + 192));
            out.write((int) l);
        } else {
            // The five-octet form is 0xFF followed by the length as four big-endian bytes.
            out.write(0xFF);
            out.write((int) (length >> 24));
            out.write((int) (length >> 16));
            out.write((int) (length >> 8));
            out.write((int) length);
        }
    }
}
