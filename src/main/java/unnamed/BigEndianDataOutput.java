/*
 * Wraps another OutputStream and implements DataOutput, forwarding bytes to it while keeping a
 * running count of bytes written. Multi-byte numbers are written low byte first: writeChar and
 * writeShort emit two bytes, writeInt four, and writeLong writes its low int and then its high
 * int. The string writers either keep each char's low 8 bits, write two bytes per char, or write a
 * length-prefixed variable-width form in writeUTF, which relies on utfLength and writeUtfChunked
 * for long strings. Each write method adds to count, which size() reports.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class BigEndianDataOutput extends OutputStream implements DataOutput {

    /**
     * Number of bytes passed to out so far; each write method adds the number of bytes it
     * forwards.
     */
    public int count;

    public OutputStream out;

    // used for writeUTF ,设置最大内容长度
    public static final int MAX_CHUNK_SIZE = 8 * 1024;

    public BigEndianDataOutput(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        this.count++;
    }

    public final int size() {
        // A negative count means the int wrapped after more than Integer.MAX_VALUE bytes, so it is
        // pinned at Integer.MAX_VALUE.
        if (this.count < 0) {
            this.count = Integer.MAX_VALUE;
        }
        return this.count;
    }

    /**
     * Counts encoded bytes the same way writeUTF does: 1 for chars 1..127, 2 for 0 and 128..2047,
     * and 3 above that; for example, "aé中" gives 1 + 2 + 3 = 6.
     */
    public long utfLength(String value) {
        int sum = 0;
        for (int i = 0, length = value.length(); i < length; i++) {
            char charAt = value.charAt(i);
            if (charAt > 0 && charAt <= 127) {
                sum++;
            } else if (charAt <= 2047) {
                sum += 2;
            } else {
                sum += 3;
            }
        }
        return sum;
    }

    /**
     * 只取每个字符的低8位写出
     */
    public final void writeAsciiBytes(String value) throws IOException {
        byte[] internalarray = new byte[value.length()];
        for (int i = 0; i < value.length(); i++) {
            internalarray[i] = (byte) (value.charAt(i));
        }
        // Unlike writeBytes, an empty string still reaches out.write, as a zero-length array.
        out.write(internalarray);
        count += internalarray.length;
    }

    @Override
    public void close() throws IOException {
        // A flush failure is swallowed so that the wrapped stream is still closed.
        try {
            flush();
        } catch (IOException ignored) {
        }
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        // Null is rejected here before delegating; the three-argument overload then adds
        // buffer.length to count.
        if (buffer == null) {
            throw new NullPointerException();
        }
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (buffer == null) {
            throw new NullPointerException();
        }
        // count grows by the requested length only after the wrapped write returns, so a throwing
        // write leaves it unchanged.
        this.out.write(buffer, offset, count);
        this.count += count;
    }

    @Override
    public final void writeBoolean(boolean value) throws IOException {
        this.out.write(value ? 1 : 0);
        this.count++;
    }

    @Override
    public final void writeByte(int value) throws IOException {
        this.out.write(value);
        this.count++;
    }

    /**
     * 该方法非标准方法 适用于该只支持ascll码的传输
     */
    @Override
    public final void writeBytes(String value) throws IOException {
        // An empty string returns without any call to out; like writeAsciiBytes, each char keeps
        // only its low 8 bits.
        if(value.length() == 0) return;
        byte[] internalarray = new byte[value.length()];
        for (int i = 0; i < value.length(); i++) {
            internalarray[i] = (byte) (value.charAt(i));
        }
        out.write(internalarray);
        count += internalarray.length;

    }

    @Override
    public final void writeChar(int value) throws IOException {
        // Low byte first: 0x1234 goes out as 0x34 then 0x12, since OutputStream.write keeps only
        // the low 8 bits of its int.
        this.out.write(value);
        this.out.write(value >> 8);
        this.count += 2;
    }

    @Override
    public final void writeChars(String value) throws IOException {
        byte[] internalarray = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++) {
            // Both branches give index 2*i, so each char becomes its low byte followed by its high
            // byte; "AB" gives 41 00 42 00 in hex.
            internalarray[i == 0 ? i : 2 * i] = (byte) (value.charAt(i));
            internalarray[i == 0 ? i + 1 : 2 * i + 1] = (byte) (value
                    .charAt(i) >> 8);
        }
        out.write(internalarray);
        count += internalarray.length;
    }

    @Override
    public final void writeDouble(double value) throws IOException {
        writeLong(Double.doubleToLongBits(value));
    }

    @Override
    public final void writeFloat(float value) throws IOException {
        writeInt(Float.floatToIntBits(value));
    }

    @Override
    public final void writeInt(int value) throws IOException {
        // Four bytes, least significant first: 0x01020304 is written as 04 03 02 01.
        this.out.write(value);
        this.out.write(value >> 8);
        this.out.write(value >> 16);
        this.out.write(value >> 24);
        this.count += 4;
    }

    @Override
    public final void writeLong(long value) throws IOException {
        // The low 32 bits go first, then the high 32, so the whole long is least significant byte
        // first; count grows by 8 through the two writeInt calls.
        writeInt((int) value);
        writeInt((int) (value >> 32));
    }

    @Override
    public final void writeShort(int value) throws IOException {
        writeChar(value);
    }

    @Override
    public final void writeUTF(String value) throws IOException {
        int length = value.length();
        // A string of at most 2730 chars (8192 / 3) fits in a buffer of length*3 even at 3 bytes
        // per char, so it is encoded in one pass; longer strings are measured first.
        if (length <= MAX_CHUNK_SIZE / 3) {
            byte[] internalarray = new byte[(length * 3)];
            int num = 0;
            for (int i = 0; i < length; i++) {
                char charAt = value.charAt(i);
                // Within each char, the continuation bytes built from the low bits come first and
                // the lead byte with its 0xC0 or 0xE0 marker comes last, so é (0xE9) becomes A9
                // C3; char 0 takes the two-byte branch.
                if (charAt > 0 && charAt <= 127) {
                    int num2 = num;
                    num = num2 + 1;
                    internalarray[num2] = (byte) charAt;
                } else if (charAt > 2047) {
                    int num3 = num;
                    num = num3 + 1;
                    internalarray[num3] = (byte) ((charAt & 63) | 128);
                    num3 = num;
                    num = num3 + 1;
                    internalarray[num3] = (byte) (((charAt >> 6) & 63) | 128);
                    num3 = num;
                    num = num3 + 1;
                    internalarray[num3] = (byte) (((charAt >> 12) & 15) | 224);
                } else {
                    int num4 = num;
                    num = num4 + 1;
                    internalarray[num4] = (byte) ((charAt & 63) | 128);
                    num4 = num;
                    num = num4 + 1;
                    internalarray[num4] = (byte) (((charAt >> 6) & 31) | 192);
                }
            }
            // The byte-count prefix goes through writeShort, so it is also low byte first; then
            // only the num filled bytes of the buffer are sent.
            writeShort(num);
            write(internalarray, 0, num);
        } else if (length > 65535 || utfLength(value) > 65535) {
            throw new UTFDataFormatException();
        } else {
            writeShort((int) utfLength(value));
            writeUtfChunked(value, utfLength(value));
        }
    }

    /**
     * Encodes value into a buffer of at most 8192 bytes and writes it in pieces, with the same
     * per-char byte order as writeUTF; utflen must be the size from utfLength, because it sizes
     * the buffer and chooses the mode.
     */
    public void writeUtfChunked(String value, long utflen) throws IOException {
        int length = value.length();
        byte[] internalarray = new byte[((int) (utflen > 8192 ? 8192
                : utflen))];
        int align = 0;
        int maxChunkOffset =length;
        // num3 is 1 when the whole encoding fits in the buffer: all chars are then encoded in one
        // pass and written once; otherwise it is 0 and the loop works in rounds.
        int num3 = utflen > 8192 ? 0 : 1;
        for (int i = 0; i < length;) {
            if (num3 == 0) {
                // Each round takes only as many chars as fit in the free space at 3 bytes each; an
                // empty 8192-byte buffer allows 2730 chars, so the buffer cannot overflow.
                maxChunkOffset = i +(internalarray.length - align)/ 3;
                if (maxChunkOffset > length){
                    maxChunkOffset =length;
                }
            }
            while (i < maxChunkOffset) {
                char charAt = value.charAt(i);
                if (charAt > 0 && charAt <= 127) {
                    int num5 = align;
                    align = num5 + 1;
                    internalarray[num5] = (byte) charAt;
                } else if (charAt > 2047) {
                    int num6 = align;
                    align = num6 + 1;
                    internalarray[num6] = (byte) ((charAt & 63) | 128);
                    num6 = align;
                    align = num6 + 1;
                    internalarray[num6] = (byte) (((charAt >> 6) & 63) | 128);
                    num6 = align;
                    align = num6 + 1;
                    internalarray[num6] = (byte) (((charAt >> 12) & 15) | 224);
                } else {
                    int num7 = align;
                    align = num7 + 1;
                    internalarray[num7] = (byte) ((charAt & 63) | 128);
                    num7 = align;
                    align = num7 + 1;
                    internalarray[num7] = (byte) (((charAt >> 6) & 31) | 192);
                }
                i++;
            }
            // In rounds, bytes are written out only once fewer than 300 bytes are free; for
            // all-ASCII text the first round fills 2730 bytes with no write, and the next round
            // takes (8192 - 2730) / 3 = 1820 chars.
            if (num3 != 0 || align > internalarray.length - 300) {
                write(internalarray, 0, align);
                align = 0;
                if (num3 != 0){
                    return;
                }
            }
        }
        // Whatever was encoded after the last write is sent once the string is used up.
        if (align > 0) {
            write(internalarray, 0, align);
        }
    }
}
