/*
 * Forwards every primitive, string and byte-array write to a wrapped OutputStream. Each write adds
 * the number of bytes passed on to the count field, so size() reports how much has been written.
 * Multi-byte values go out low byte first: writeLong splits into two writeInt calls, and writeInt,
 * writeChar and writeChars emit the low byte before the higher ones. writeUTF writes a two-byte
 * length and then the encoded text, from one buffer for short strings or through
 * writeEncodedChunks for long ones. Every byte-array write goes through write(byte[], int, int),
 * so it is counted.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

/**
 * A class to calculate written data size.
 */
public class CountingDataOutputStream extends OutputStream implements DataOutput {
    public static final int CHUNK_SIZE = 8192;

    /**
     * Running byte total. It is an int, so past Integer.MAX_VALUE bytes it wraps negative, which
     * size() reports as Integer.MAX_VALUE.
     */
    public int count;
    public OutputStream out;

    public CountingDataOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Quickly returns the length a string would take in UTF8.
     */
    public long utf8Length(String string) {
        int length = 0;
        for (int i = 0, ct = string.length(); i < ct; i++) {
            char c = string.charAt(i);
            if (c > 0 && c <= 0x7f) {
                length++;
            } else if (c <= 0x7ff) {
                length += 2;
            } else {
                length += 3;
            }
        }
        return length;
    }

    @Override
    public void close() throws IOException {
        // A failing flush is ignored so that the wrapped stream is still closed.
        try {
            flush();
        } catch (IOException ignored) {
        }
        out.close();
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    public final int size() {
        // Clamps an overflowed count, and the clamped value stays stored in the field.
        if (count < 0) {
            count = Integer.MAX_VALUE;
        }
        return count;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (buffer == null) {
            throw new NullPointerException();
        }
        // The count grows only after the wrapped write returns, so a write that throws adds
        // nothing.
        out.write(buffer, offset, length);
        count += length;
    }

    @Override
    public final void writeBoolean(boolean val) throws IOException {
        out.write(val ? 1 : 0);
        count++;
    }

    @Override
    public final void writeByte(int val) throws IOException {
        out.write(val);
        count++;
    }

    @Override
    public final void writeBytes(String str) throws IOException {
        if (str.length() == 0) {
            return;
        }
        byte[] buffer = new byte[str.length()];
        for (int index = 0; index < str.length(); index++) {
            // Each char keeps only its low 8 bits.
            buffer[index] = (byte) str.charAt(index);
        }
        out.write(buffer);
        count += buffer.length;
    }

    @Override
    public final void writeChar(int val) throws IOException {
        // Low byte first, so 0x1234 writes 0x34 then 0x12; writeShort reuses this order.
        out.write(val);
        out.write(val >> 8);

        count += 2;
    }

    @Override
    public final void writeChars(String str) throws IOException {
        byte[] newBuffer = new byte[str.length() * 2];
        int index;
        for (int i = 0; i < str.length(); i++) {
            // This always equals i * 2, so char i fills byte 2i (low) and byte 2i+1 (high); "Ab"
            // becomes 4 bytes.
            index = i == 0 ? i : i * 2;
            newBuffer[index++] = (byte) (str.charAt(i));
            newBuffer[index] = (byte) (str.charAt(i) >> 8);
        }
        out.write(newBuffer);
        count += newBuffer.length;
    }

    @Override
    public final void writeDouble(double val) throws IOException {
        writeLong(Double.doubleToLongBits(val));
    }

    @Override
    public final void writeFloat(float val) throws IOException {
        writeInt(Float.floatToIntBits(val));
    }

    @Override
    public final void writeInt(int val) throws IOException {
        // Writes 4 bytes, least significant first; OutputStream.write keeps only the low 8 bits of
        // each shifted value.
        out.write(val);
        out.write(val >> 8);
        out.write(val >> 16);
        out.write(val >> 24);
        count += 4;
    }

    @Override
    public final void writeLong(long val) throws IOException {
        // The low 32 bits go first, then the high 32 bits, giving 8 counted bytes.
        writeInt((int) val);
        writeInt((int) (val >> 32));
    }

    @Override
    public final void writeShort(int val) throws IOException {
        writeChar(val);
    }

    @Override
    public final void writeUTF(String str) throws IOException {
        int strlen = str.length();

        // Long strings are measured first and written in chunks.
        if (strlen > 2730L) {
            // 2730 is the longest string whose worst case of 3 bytes per char (8190 bytes) fits
            // one CHUNK_SIZE buffer. Longer strings are measured first, and UTFDataFormatException
            // is thrown when either the char count or the encoded length exceeds 65535, the most
            // the two-byte length can hold.
            if (strlen <= 65535L) {
                long utfLength = utf8Length(str);
                if (utfLength <= 65535L) {
                    writeShort((int) utfLength);
                    writeEncodedChunks(str, utfLength);
                    return;
                }
            }
            throw new UTFDataFormatException();
        }
        // Sized for the worst case of 3 bytes per char, and only the filled prefix is written.
        // This local count shadows the field, which write() updates.
        byte[] buffer = new byte[strlen * 3];
        int count = 0;
        for (int i = 0; i < strlen; i++) {
            int charValue = str.charAt(i);
            if (charValue > 0 && charValue <= 127) {
                buffer[count++] = (byte) charValue;
            } else if (charValue <= 2047) {
                // The two- and three-byte forms put the continuation byte holding the low 6 bits
                // first and the lead byte last.
                buffer[count++] = (byte) (0x80 | 0x3f & charValue);
                buffer[count++] = (byte) (0xc0 | 0x1f & (charValue >> 6));
            } else {
                buffer[count++] = (byte) (0x80 | 0x3f & charValue);
                buffer[count++] = (byte) (0x80 | 0x3f & (charValue >> 6));
                buffer[count++] = (byte) (0xe0 | 0xf & (charValue >> 12));
            }
        }
        writeShort(count);
        write(buffer, 0, count);
    }

    public void writeEncodedChunks(String str, long strlen) throws IOException {
        int chunkLength = (int) strlen;
        boolean single = true;
        // An encoded length of CHUNK_SIZE bytes or less goes into one buffer of exactly that size
        // and is written once; larger lengths reuse an 8192-byte buffer.
        if (strlen > CHUNK_SIZE) {
            chunkLength = CHUNK_SIZE;
            single = false;
        }

        byte[] buffer = new byte[chunkLength];
        int offset = 0;
        int length;
        int value;
        int count = 0;
        int to = length = str.length();

        for (int from = 0; from < length; from = to) {
            if (!single) {
                // Takes only as many chars as fit at 3 bytes each in the free space, so the buffer
                // cannot overflow; with 2000 bytes used, that is (8192 - 2000) / 3 = 2064 chars.
                to = from + ((buffer.length - count) / 3);
                if (to > length) {
                    to = length;
                }
            }
            while (from < to) {
                value = str.charAt(from++);
                if (value > 0 && value <= 127) {
                    buffer[count++] = (byte) value;
                } else if (value <= 2047) {
                    buffer[count++] = (byte) (0x80 | 0x3f & value);
                    buffer[count++] = (byte) (0xc0 | 0x1f & (value >> 6));
                } else {
                    buffer[count++] = (byte) (0x80 | 0x3f & value);
                    buffer[count++] = (byte) (0x80 | 0x3f & (value >> 6));
                    buffer[count++] = (byte) (0xe0 | 0xf & (value >> 12));
                }
            }

            // The buffer is written out only once more than 7892 bytes are used. Otherwise at
            // least 300 bytes stay free, so the next pass takes 100 or more chars.
            if (!single) {
                // Check whether we are near the end of this buffer.
                if (count > buffer.length - 300) {
                    //Write to the stream
                    write(buffer, offset, count);
                    count = 0;
                }
            } else {
                // Done with copying. Write to stream.
                write(buffer, offset, count);
                return;
            }
        }

        // Writes whatever the last passes left in the buffer.
        if (count > 0) {
            write(buffer, offset, count);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // Single-byte writes count one byte each, like every other write path.
        out.write(oneByte);
        count++;
    }

}
