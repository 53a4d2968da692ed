/*
 * Reads primitive values for DataInput from a wrapped stream, taking multi-byte integers and chars
 * low byte first. Byte and char reads call input.read directly, while readInt, readShort and
 * readUInt32 first collect their bytes into the shared buffer through fillBuffer. Mark, reset,
 * skip and close pass straight to input.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DataReader extends InputStream implements DataInput {

	/**
	 * Public and volatile, so it can be swapped from outside; each read uses whatever stream it
	 * holds at call time.
	 */
	public volatile InputStream input;

	public byte[] buffer;

	/**
	 * Construct DataReader from existing InputStream.
	 * 
	 * @param in
	 *            the source InputStream
	 */
	public DataReader(InputStream in) {
		input = in;
		buffer = new byte[8];
	}

	public final int available() throws IOException {
		return input.available();
	}

	public void close() throws IOException {
		input.close();
	}

	public synchronized void mark(int limit) {
		input.mark(limit);
	}

	public boolean markSupported() {
		return input.markSupported();
	}

	public final int read() throws IOException {
		return input.read();
	}

	public final boolean readBoolean() throws IOException {
		int ch = input.read();
		if (ch < 0)
			throw new EOFException();
		return (ch != 0);
	}

	public final byte readByte() throws IOException {
		int ch = input.read();
		if (ch < 0)
			throw new EOFException();
		return (byte) (ch);
	}

	public final char readChar() throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		if (ch1 < 0)
			throw new EOFException();
		if (ch2 < 0)
			throw new EOFException();
		// Low byte first: bytes 0x41, 0x00 give 'A'. Both bytes are read before either is checked,
		// so a one-byte tail is consumed before EOFException.
		return (char) ((ch2 << 8) + (ch1 << 0));
	}

	public final double readDouble() throws IOException {
		input.skip(8);
		return 0.0;
	}

	public final float readFloat() throws IOException {
		input.skip(4);
		return 0;
	}

	public final void readFully(byte[] b) throws IOException {
		readFully(b, 0, b.length);
	}

	public final int readInt() throws IOException {
		if (fillBuffer(4) < 0)
			throw new EOFException();
		// Bytes 0x01, 0x00, 0x00, 0x80 give 0x80000001, which is -2147483647 as an int.
		return (((buffer[3] & 0xFF) << 24) + ((buffer[2] & 0xFF) << 16)
				+ ((buffer[1] & 0xFF) << 8) + ((buffer[0] & 0xFF) << 0));
	}

	public long readLong() throws IOException {
		input.skip(8);
		return 0;
	}

	public final short readShort() throws IOException {
		if (fillBuffer(2) < 0)
			throw new EOFException();
		return (short) (((buffer[1] & 0xFF) << 8) + ((buffer[0] & 0xFF) << 0));
	}

	public final String readUTF() throws IOException {
		// The prefix counts chars, not bytes; each char takes two bytes, so a prefix of 3 consumes
		// 2 + 6 bytes.
		return readChars(readUnsignedShort());
	}

	public final int readUnsignedByte() throws IOException {
		int ch1 = input.read();
		if (ch1 < 0)
			throw new EOFException();
		return ch1;
	}

	public final int readUnsignedShort() throws IOException {
		int ch1 = input.read();
		int ch2 = input.read();
		if (ch1 < 0)
			throw new EOFException();
		if (ch2 < 0)
			throw new EOFException();
		return ((ch2 << 8) + (ch1 << 0));
	}

	public synchronized void reset() throws IOException {
		input.reset();
	}

	public long skip(long byteCount) throws IOException {
		return input.skip(byteCount);
	}

	public final int skipBytes(int count) throws IOException {
		int total = 0;
		int cur = 0;

		// Stops once skip returns 0 or less, so the result can be below count without
		// EOFException; a count of 0 or less returns 0.
		while ((total < count) && ((cur = (int) input.skip(count - total)) > 0))
			total += cur;

		return total;
	}

	public final String readLine() {
		return null;
	}

	public final void readFully(byte[] out, int offset, int len)
			throws IOException {
		if (len < 0)
			throw new IndexOutOfBoundsException();
		// One read may return fewer bytes than asked; if the stream ends early, EOFException is
		// raised with the earlier bytes already in out.
		int n = 0;
		while (n < len) {
			int count = input.read(out, offset + n, len - n);
			if (count < 0) {
				throw new EOFException();
			}
			n += count;
		}
	}

	/**
	 * Returns -1 if the stream ends first, dropping the partial bytes; amount must not exceed the
	 * buffer's 8 bytes.
	 */
	private int fillBuffer(int amount) throws IOException {
		int result = 0;
		while (result < amount) {
			int read = input.read(buffer, result, amount - result);
			if (read == -1) {
				return read;
			}
			result += read;
		}
		return result;
	}

	public final String readChars(int size) throws IOException {
		if (size <= 0)
			return "";
		char[] newBuf = new char[size];
		for (int i = 0; i < size; i++)
			newBuf[i] = readChar();
		return new String(newBuf);
	}

	/**
	 * Reads a 4-byte little-endian unsigned integer.
	 * 
	 * @return the value of the 4-byte unsigned integer as a long
	 * @throws IOException
	 *             reading from {@link #input} failed
	 */
	public final long readUInt32() throws IOException {
		if (fillBuffer(4) < 0)
			throw new EOFException();
		long result = 0;
		int first = buffer[0];
		first &= 0xff;
		first <<= 0;
		result += first;
		int second = buffer[1];
		second &= 0xff;
		second <<= 8;
		result += second;
		int third = buffer[2];
		third &= 0xff;
		third <<= 16;
		result += third;
		// Only the top byte is widened to long before shifting, so 0x80 there adds 2147483648
		// rather than making the sum negative, as readInt does.
		long fourth = buffer[3];
		fourth &= 0xff;
		fourth <<= 24;
		result += fourth;

		return result;
	}

}
