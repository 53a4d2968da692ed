/*
 * Decodes base64 text read from another stream, one four-character group at a time. decodeChunk
 * fills buffer with the group's 1 to 3 bytes, and read hands them out one by one, using pos as the
 * next index. eof is set at the true end of input or after a padded group, since a padded group
 * must end the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class Base64InputStream extends InputStream {
    public int[] buffer;
    public InputStream input;
    public int pos = 0;
    public boolean eof = false;

    public Base64InputStream(InputStream in) {
        this.input = in;
    }

    private void decodeChunk() throws IOException {
        char[] chars = new char[4];
        int len = 0;
        // Gathers exactly four alphabet or pad characters. CR and LF are skipped, and any other
        // character fails the stream.
        do {
            int ch = this.input.read();
            if (ch == -1) {
                // Running out before a group starts is a clean end: the buffer is left empty and
                // eof is set. Running out in the middle of a group is an error.
                if (len == 0) {
                    this.buffer = new int[0];
                    this.eof = true;
                    return;
                }
                throw new IOException("Bad base64 stream");
            }
            char cch = (char) ch;
            if (Base64Constants.ALPHABET.indexOf(cch) != -1 || cch == Base64Constants.PAD_CHAR) {
                chars[len] = cch;
                len++;
                continue;
            } else if (cch != '\r' && cch != '\n') {
                throw new IOException("Bad base64 stream");
            }
        } while (len < 4);
        boolean padded = false;
        // Once a pad is seen, any later non-pad character fails the group, so pads may only trail.
        for (int i = 0; i < 4; i++) {
            if (chars[i] != Base64Constants.PAD_CHAR) {
                if (padded) {
                    throw new IOException("Bad base64 stream");
                }
            } else if (!padded) {
                padded = true;
            }
        }
        byte bytes = 3;
        if (chars[3] == Base64Constants.PAD_CHAR) {
            // A padded group must be the last one, so the next byte from the input has to be end
            // of stream.
            if (this.input.read() != -1) {
                throw new IOException("Bad base64 stream");
            }
            this.eof = true;
            // One pad yields 2 bytes. Two or more pads yield 1 byte.
            if (chars[2] != Base64Constants.PAD_CHAR) {
                bytes = 2;
            } else {
                bytes = 1;
            }
        } else {
            bytes = 3;
        }
        int n = 0;
        for (int j = 0; j < 4; j++) {
            if (chars[j] != Base64Constants.PAD_CHAR) {
                // Each character adds 6 bits, the first at bits 18-23. Pads add zero bits, giving
                // a 24-bit value n.
                n |= Base64Constants.ALPHABET.indexOf(chars[j]) << ((3 - j) * 6);
            }
        }
        this.buffer = new int[bytes];
        for (int j2 = 0; j2 < bytes; j2++) {
            // n is split into bytes from the high end: byte 0 is bits 16-23, byte 1 is bits 8-15,
            // byte 2 is bits 0-7.
            this.buffer[j2] = (n >>> ((2 - j2) * 8)) & 255;
        }
    }

    @Override // java.io.Closeable, java.io.InputStream
    public void close() throws IOException {
        this.input.close();
    }

    @Override // java.io.InputStream
    public int read() throws IOException {
        int[] iArr = this.buffer;
        // Refills only when the buffer is unset or used up. After eof, it returns -1 without
        // reading further.
        if (iArr == null || this.pos == iArr.length) {
            if (this.eof) {
                return -1;
            }
            decodeChunk();
            if (this.buffer.length == 0) {
                this.buffer = null;
                return -1;
            }
            this.pos = 0;
        }
        int[] iArr2 = this.buffer;
        int i = this.pos;
        this.pos = i + 1;
        return iArr2[i];
    }
}
