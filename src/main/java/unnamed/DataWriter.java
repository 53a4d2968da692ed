/*
 * Wraps an OutputStream as a DataOutput that writes every multi-byte value low-order byte first
 * and tallies bytes in count. Strings are written by writeUTF with a two-byte length prefix. It
 * encodes directly for up to 2730 characters and defers to writeUtfChunks through an 8192-byte
 * buffer for longer ones. Several methods rethrow checked exceptions unchecked through
 * sneakyThrow, so IOException can escape methods that do not declare it.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class DataWriter extends OutputStream implements DataOutput {
    /**
     * Total bytes handed to out by this class's methods. Each method adds only after its write
     * call returns.
     */
    public int count;
    public OutputStream out;

    public DataWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * Counts 1 byte for chars 1-127, 2 for char 0 and up to 2047, and 3 otherwise. For example,
     * "aé€" gives 1 + 2 + 3 = 6. The total must match what the encoding loops in writeUTF and
     * writeUtfChunks produce.
     */
    public long utfLength(String str) {
        int result = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            int codePoint = str.charAt(i);
            if (codePoint > 0 && codePoint <= 127) {
                result++;
            } else if (codePoint <= 2047) {
                result += 2;
            } else {
                result += 3;
            }
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        // A failed flush is ignored so that the underlying stream is still closed.
        try {
            flush();
        } catch (IOException e) {
            // ignore
        }
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void write(byte[] b) {
        if (b == null) {
            throw new NullPointerException();
        }
        write(b, 0, b.length);
    }

    @Override
    public final void writeBoolean(boolean v) throws IOException {
        this.out.write(v ? 1 : 0);
        this.count++;
    }

    @Override
    public final void writeByte(int v) throws IOException {
        this.out.write(v);
        this.count++;
    }

    @Override
    public final void writeBytes(String str) throws IOException {
        // Only the low 8 bits of each char are kept.
        if (str.length() == 0) {
            return;
        }
        byte[] newBytes = new byte[str.length()];
        for (int index = 0; index < str.length(); index++) {
            newBytes[index] = (byte) str.charAt(index);
        }
        this.out.write(newBytes);
        this.count += newBytes.length;
    }

    @Override
    public final void writeChar(int v) {
        try {
            this.out.write(v);
            this.out.write(v >> 8);
            this.count += 2;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void writeChars(String str) throws IOException {
        byte[] newBytes = new byte[str.length() * 2];
        for (int index = 0; index < str.length(); index++) {
            // newIndex equals index * 2 for every index, so each char takes two slots, low byte
            // first.
            int newIndex = index == 0 ? index : index * 2;
            newBytes[newIndex] = (byte) str.charAt(index);
            newIndex++;
            newBytes[newIndex] = (byte) (str.charAt(index) >> 8);
        }
        this.out.write(newBytes);
        this.count += newBytes.length;
    }

    @Override
    public final void writeDouble(double v) throws IOException {
        writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public final void writeFloat(float v) throws IOException {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public final void writeInt(int v) throws IOException {
        this.out.write(v);
        this.out.write(v >> 8);
        this.out.write(v >> 16);
        this.out.write(v >> 24);
        this.count += 4;
    }

    @Override
    public final void writeLong(long v) throws IOException {
        // Low 32 bits go first, then the high 32, so the whole long is little-endian.
        writeInt((int) v);
        writeInt((int) (v >> 32));
    }

    @Override
    public final void writeShort(int v) {
        // Uses the same two-byte, low-first layout as writeChar.
        writeChar(v);
    }

    @Override
    public final void writeUTF(String str) {
        try {
            int length = str.length();
            // 2730 chars at up to 3 bytes each need at most 8190 bytes. This fits one array and a
            // two-byte length, so no pre-count is needed.
            if (length <= 2730) {
                byte[] utfBytes = new byte[(length * 3)];
                int utfCount = 0;
                for (int index = 0; index < length; index++) {
                    int charValue = str.charAt(index);
                    // Within each char, the continuation bytes are stored first and the lead byte
                    // last. For example, é (233) becomes 0xA9 then 0xC3.
                    if (charValue > 0 && charValue <= 127) {
                        utfBytes[utfCount] = (byte) charValue;
                        utfCount++;
                    } else if (charValue <= 2047) {
                        int tmp = utfCount;
                        utfCount++;
                        utfBytes[tmp] = (byte) ((charValue & 63) | 128);
                        utfBytes[utfCount] = (byte) (((charValue >> 6) & 31) | 192);
                        utfCount++;
                    } else {
                        int tmp = utfCount;
                        utfCount++;
                        utfBytes[tmp] = (byte) ((charValue & 63) | 128);
                        tmp = utfCount;
                        utfCount++;
                        utfBytes[tmp] = (byte) (((charValue >> 6) & 63) | 128);
                        utfBytes[utfCount] = (byte) (((charValue >> 12) & 15) | 224);
                        utfCount++;
                    }
                }
                // The length is the encoded byte count, not the char count, written low byte
                // first.
                writeShort(utfCount);
                write(utfBytes, 0, utfCount);
            } else if (length <= 65535) {
                // Longer strings are counted exactly first. More than 65535 encoded bytes, or more
                // than 65535 chars, raises UTFDataFormatException, rethrown through sneakyThrow.
                long utfLen = utfLength(str);
                if (utfLen <= 65535) {
                    writeShort((int) utfLen);
                    writeUtfChunks(str, utfLen);
                    return;
                }
                throw new UTFDataFormatException();
            } else {
                throw new UTFDataFormatException();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Encodes str into a buffer of exactly utfLen bytes when utfLen is at most 8192, and writes it
     * once. Otherwise it reuses an 8192-byte buffer across segments. The byte layout per char is
     * the same as in writeUTF.
     */
    public void writeUtfChunks(String str, long utfLen) {
        boolean oneSegment = true;
        int utfCount = 0;
        int bufLen = (int) utfLen;
        if (utfLen > 8192) {
            bufLen = 8192;
            oneSegment = false;
        }
        byte[] utfBytes = new byte[bufLen];
        int strlen = str.length();
        int segLen = strlen;
        int segOffset = 0;
        while (segOffset < strlen) {
            if (!oneSegment) {
                // Limits the segment to the chars that surely fit at 3 bytes each. An empty
                // 8192-byte buffer gives 2730 chars.
                segLen = ((utfBytes.length - utfCount) / 3) + segOffset;
                if (segLen > strlen) {
                    segLen = strlen;
                }
            }
            while (segOffset < segLen) {
                int charValue = str.charAt(segOffset);
                if (charValue > 0 && charValue <= 127) {
                    utfBytes[utfCount] = (byte) charValue;
                    utfCount++;
                } else if (charValue <= 2047) {
                    int tmp = utfCount;
                    utfCount++;
                    utfBytes[tmp] = (byte) ((charValue & 63) | 128);
                    utfBytes[utfCount] = (byte) (((charValue >> 6) & 31) | 192);
                    utfCount++;
                } else {
                    int tmp = utfCount;
                    utfCount++;
                    utfBytes[tmp] = (byte) ((charValue & 63) | 128);
                    tmp = utfCount;
                    utfCount++;
                    utfBytes[tmp] = (byte) (((charValue >> 6) & 63) | 128);
                    utfBytes[utfCount] = (byte) (((charValue >> 12) & 15) | 224);
                    utfCount++;
                }
                segOffset++;
            }
            // Flushes once fewer than 300 bytes remain. Any segment that follows without a flush
            // still has room for at least 100 chars.
            if (oneSegment || utfCount > utfBytes.length - 300) {
                write(utfBytes, 0, utfCount);
                if (oneSegment) {
                    return;
                }
                utfCount = 0;
            }
        }
        // Writes whatever the last segment left in the buffer.
        if (utfCount > 0) {
            write(utfBytes, 0, utfCount);
        }
    }

    @Override
    public void write(byte[] buf, int offset, int len) {
        try {
            if (buf == null) {
                throw new NullPointerException();
            }
            // count grows only after out.write succeeds, so a failed write leaves it unchanged.
            this.out.write(buf, offset, len);
            this.count += len;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        this.out.write(oneByte);
        this.count++;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object propagates with its own type.
        // The RuntimeException return is never produced and only lets callers write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
