/*
 * Base64-encodes bytes as they are written: each byte is packed into a 24-bit buffer, and every
 * third byte flushes four alphabet characters to the wrapped stream. A trailing group of one or
 * two bytes is padded and written on close. With the default maxLineLength of 76, a CRLF goes
 * before the 20th group of each line, giving 19 groups per line.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class Base64OutputStream extends OutputStream {

    public OutputStream stream = null;

    public int buffer = 0;

    public int byteCount = 0;

    public int lineLength = 0;

    public int maxLineLength = 0;

    public Base64OutputStream(OutputStream stream) {
        this(stream, 76);
    }

    public Base64OutputStream(OutputStream stream, int height) {
        this.stream = stream;
        this.maxLineLength = height;
    }

    @Override // java.io.OutputStream
    public void write(int value) throws IOException {
        // Places the low 8 bits of value at bits 23-16, 15-8 or 7-0 of buffer for byteCount 0, 1
        // or 2; for example, bytes 0x4D, 0x61, 0x6E build buffer 0x4D616E.
        int i = (value & 255) << (16 - (this.byteCount * 8));
        int i2 = this.byteCount;
        this.byteCount = i2 + 1;
        this.buffer |= i;
        // i2 holds the count before the increment, so the group is flushed right after its third
        // byte.
        if (i2 == 2) {
            flushBlock();
        }
    }

    public void flushBlock() throws IOException {
        if (this.byteCount > 0) {
            // The break only fires on exact equality, and lineLength grows by 4, so a
            // maxLineLength that is not a multiple of 4, or is zero or less, never breaks lines.
            if (this.maxLineLength > 0 && this.lineLength == this.maxLineLength) {
                this.stream.write("\r\n".getBytes());
                this.lineLength = 0;
            }
            // Shifting left by 8 drops the unused top byte of the int, and >>> 26 keeps the next
            // six bits; the later shifts select bits 17-12, 11-6 and 5-0 of the group.
            char first = Base64Constants.ALPHABET.charAt((this.buffer << 8) >>> 26);
            char second = Base64Constants.ALPHABET.charAt((this.buffer << 14) >>> 26);
            char third = this.byteCount < 2 ? Base64Constants.PAD_CHAR : Base64Constants.ALPHABET.charAt((this.buffer << 20) >>> 26);
            char fourth = this.byteCount < 3 ? Base64Constants.PAD_CHAR : Base64Constants.ALPHABET.charAt((this.buffer << 26) >>> 26);
            this.stream.write(first);
            this.stream.write(second);
            this.stream.write(third);
            this.stream.write(fourth);
            this.lineLength += 4;
            this.byteCount = 0;
            this.buffer = 0;
        }
    }

    @Override // java.io.OutputStream, java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        // Flushing first writes any partial group; skipping it would lose the last one or two
        // bytes.
        flushBlock();
        this.stream.close();
    }
}
