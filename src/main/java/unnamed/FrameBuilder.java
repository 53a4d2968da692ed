/*
 * Builds a 13-byte ASCII frame header: four 'F', eight zero-padded lowercase hex digits of 13 plus
 * length, and a closing 'E'.
 */
package unnamed;

public class FrameBuilder {
    public static byte[] BUFFER = new byte[13];

    public byte[] buildFrame(int length) {
        for (int i = 0; i < 4; i++) {
            FrameBuilder.BUFFER[i] = (byte)'F';
        }
        for (int i = 0; i < 8; i++) {
            FrameBuilder.BUFFER[4 + i] = (byte)'0';
        }
        String s = Integer.toHexString(13 + length);
        // The hex text is right-aligned to end before index 12; length 3 gives 16, hex "10",
        // header FFFF00000010E. The same static array is returned and overwritten on every call.
        System.arraycopy(s.getBytes(), 0, BUFFER, 12 - s.length(), s.length());
        BUFFER[12] = (byte)'E';
        return BUFFER;
    }
}
