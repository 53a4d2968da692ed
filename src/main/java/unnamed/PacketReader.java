package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据读取器，继承自 InputStream 并实现 DataInput 接口。
 * 封装底层输入流，多字节数值按小端序解析。
 */
public class PacketReader extends InputStream implements DataInput {

    /**
     * 底层输入流，由当前读取器封装并统一调度。
     */
    public volatile InputStream stream;

    /**
     * 缓冲区，用于暂存所读取的原始二进制数据。
     */
    public byte[] buffer;

    /**
     * 封装底层输入流，并创建 8 字节的缓冲区。
     * @param inputStream 底层输入流
     */
    public PacketReader(InputStream inputStream) {
        // The stream field is volatile, so a stream swapped in by another thread is seen by the
        // next read.
        this.stream = inputStream;
        // Eight bytes is the widest value fillBuffer can hold; the methods here fill only two or
        // four of them.
        this.buffer = new byte[8];
    }

    /**
     * 从底层流读取 byteCount 个字节填充到缓冲区开头。
     * @param byteCount 需要读取的字节数，不超过缓冲区长度
     * @return 实际读取的字节数；若流已结束则返回 -1
     * @throws IOException 底层流读取失败
     */
    private int fillBuffer(int byteCount) throws IOException {
        // byteCount must not exceed buffer.length (8); bytes always land from index 0.
        int totalRead = 0;
        int singleRead;
        // Loops because one read may return fewer bytes than asked for.
        while (totalRead < byteCount) {
            singleRead = this.stream.read(
                    this.buffer,
                    totalRead,
                    byteCount - totalRead
            );
            // At end of stream returns -1, leaving any bytes already read in the buffer.
            if (singleRead == -1) {
                return singleRead;
            }
            totalRead += singleRead;
        }
        return totalRead;
    }

    /**
     * 读取 4 字节小端序的无符号 32 位整数。
     * @return 以 long 表示的无符号 32 位整数
     * @throws IOException 底层流读取失败
     */
    public final long readUnsignedInt() throws IOException {
        if (this.fillBuffer(4) < 0) throw new EOFException();
        // Little-endian, buffer[0] lowest: bytes 01 00 00 80 give 0x80000001 = 2147483649; the
        // long cast keeps it positive.
        return ((((((long) (this.buffer[3] & 0xFF) << 8)
                + (this.buffer[2] & 0xFF)) << 8)
                + (this.buffer[1] & 0xFF)) << 8)
                + (this.buffer[0] & 0xFF);
    }

    /**
     * 封装自 InputStream 类中的 available 方法，详见同名方法。
     * @return 可读取的字节数
     * @throws IOException 底层流操作失败
     */
    public final int available() throws IOException {
        return this.stream.available();
    }

    /**
     * 关闭底层流。
     * @throws IOException 底层流关闭失败
     */
    public void close() throws IOException {
        this.stream.close();
    }

    /**
     * 封装自 InputStream 类的 mark 方法，详见同名方法。
     * @param readlimit 标记失效前允许读取的最大字节数
     */
    public synchronized void mark(int readlimit) {
        this.stream.mark(readlimit);
    }

    /**
     * 封装自 InputStream 类的 markSupported 方法，详见同名方法。
     * @return 底层流是否支持 mark/reset
     */
    public boolean markSupported() {
        return this.stream.markSupported();
    }

    /**
     * 从底层流读取单个字节。
     * @return 读取的字节，流结束时为 -1
     * @throws IOException 底层流读取失败
     */
    public final int read() throws IOException {
        return this.stream.read();
    }

    /**
     * 读取单个字节，非 0 即为 true。
     * @return 读取的布尔值
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final boolean readBoolean() throws IOException {
        int tmp = this.stream.read();
        if (tmp < 0) throw new EOFException();
        return (tmp != 0);
    }

    /**
     * 读取单个有符号字节。
     * @return 读取的字节
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final byte readByte() throws IOException {
        int tmp = this.stream.read();
        if (tmp < 0) throw new EOFException();
        return (byte)(tmp);
    }

    /**
     * 读取两个字节，按小端序组成一个字符。
     * @return 读取的字符
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final char readChar() throws IOException {
        int tmpF = this.stream.read();
        int tmpS = this.stream.read();
        // The OR of two ints is negative if either read returned -1, so one check covers both
        // bytes.
        if ((tmpF | tmpS) < 0) throw new EOFException();
        // The first byte is the low byte: bytes 41 00 give 'A' (0x0041).
        return (char)((tmpF) + (tmpS << 8));
    }

    /**
     * 跳过 8 个字节，不做解析。
     * @return 始终为 0.0
     * @throws IOException 底层流操作失败
     */
    public final double readDouble() throws IOException {
        this.stream.skip(8L);
        return 0.0;
    }

    /**
     * 跳过 4 个字节，不做解析。
     * @return 始终为 0.0F
     * @throws IOException 底层流操作失败
     */
    public final float readFloat() throws IOException {
        this.stream.skip(4L);
        return 0.0F;
    }

    /**
     * 读取数据直到填满整个数组，详见 readFully(buffer, 0, buffer.length)。
     * @param buffer 接收数据的数组
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final void readFully(byte[] buffer) throws IOException {
        readFully(buffer, 0, buffer.length);
    }

    /**
     * 读取 4 字节小端序的有符号 32 位整数。
     * @return 读取的整数
     * @throws IOException 底层流读取失败
     */
    public final int readInt() throws IOException {
        if (this.fillBuffer(4) < 0) throw new EOFException();
        // Same little-endian assembly in int arithmetic, so a top byte of 0x80 or more gives a
        // negative result: FF FF FF FF gives -1.
        return ((((((this.buffer[3] & 0xFF) << 8)
                + (this.buffer[2] & 0xFF)) << 8)
                + (this.buffer[1] & 0xFF)) << 8)
                + (this.buffer[0] & 0xFF);
    }

    /**
     * 跳过 8 个字节，不做解析。
     * @return 始终为 0
     * @throws IOException 底层流操作失败
     */
    public long readLong() throws IOException {
        stream.skip(8L);
        return 0L;
    }

    /**
     * 读取 2 字节小端序的有符号 16 位整数。
     * @return 读取的短整型
     * @throws IOException 底层流读取失败
     */
    public final short readShort() throws IOException {
        if (this.fillBuffer(2) < 0) throw new EOFException();
        // Bytes FE FF give 0xFFFE, which the short cast turns into -2.
        int i_0 = (this.buffer[0] & 0xFF);
        int i_1 = (this.buffer[1] & 0xFF) << 8;
        return (short) (i_0 + i_1);
    }

    /**
     * 先读取无符号 16 位的字符个数，再读取对应数量的双字节字符。
     * @return 读取的字符串
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final String readUTF() throws IOException {
        // The prefix is a little-endian count of two-byte chars, not of bytes, so this is not the
        // modified UTF-8 format of DataInputStream.
        return readChars(readUnsignedShort());
    }

    /**
     * Returns 0 to 255; end of stream throws EOFException instead of returning -1.
     */
    public final int readUnsignedByte() throws IOException {
        int tmpS = this.stream.read();
        if (tmpS < 0) throw new EOFException();
        return tmpS;
    }

    /**
     * Low byte first: bytes 34 12 give 0x1234 = 4660; the result is always 0 to 65535.
     */
    public final int readUnsignedShort() throws IOException {
        int tmpF = this.stream.read();
        int tmpS = this.stream.read();
        if ((tmpF | tmpS) < 0) throw new EOFException();
        return ((tmpF) + (tmpS << 8));
    }

    public synchronized void reset() throws IOException {
        this.stream.reset();
    }

    public long skip(long n) throws IOException {
        return this.stream.skip(n);
    }

    /**
     * 循环调用底层流的 skip，直到跳过 n 个字节或无法再跳过。
     * @return 实际跳过的字节数
     * @throws IOException 底层流操作失败
     */
    public final int skipBytes(int n) throws IOException {
        int total = 0;
        int skipped;
        // Stops once skip returns 0 or less, so the total can fall short of n; n of zero or less
        // returns 0.
        while (total < n) {
            skipped = (int) stream.skip(n - total);
            if (skipped <= 0) {
                break;
            }
            total += skipped;
        }
        return total;
    }

    /**
     * 读取 byteCount 个字节填充到数组的指定位置。
     * @param buffer 接收数据的数组
     * @param byteOffset 数组中的起始偏移量
     * @param byteCount 需要读取的字节数
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final void readFully(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // A negative count is rejected up front; zero reads nothing.
        if (byteCount < 0) throw new IndexOutOfBoundsException();
        int n = 0;
        while (n < byteCount) {
            // Loops over short reads; end of stream before byteCount bytes throws EOFException,
            // keeping the bytes read so far in the buffer.
            int count = this.stream.read(buffer, byteOffset + n, byteCount - n);
            if (count < 0) throw new EOFException();
            n += count;
        }
    }

    /**
     * 读取指定数量的双字节字符并组成字符串。
     * @param utflen 字符个数
     * @return 读取的字符串；utflen 不大于 0 时返回空串
     * @throws IOException 底层流读取失败，流结束时抛出 EOFException
     */
    public final String readChars(int utflen) throws IOException {
        // Each char consumes two bytes, so utflen 3 reads six bytes.
        if (utflen <= 0) return "";
        char[] result_buffer = new char[utflen];
        for (int i = 0; i < utflen; i++) {
            result_buffer[i] = readChar();
        }
        return new String(result_buffer);
    }

    public final String readLine() {
        return null;
    }
}
