// Stand-in for the Android build of Snappy (org.xerial.snappy with init(Context, listener) and
// isLoadSuccess), which no registry serves. It hands the work on to aircompressor's pure-Java Snappy,
// so nothing native has to load.
package org.xerial.snappy;

import android.content.Context;

import io.airlift.compress.MalformedInputException;
import io.airlift.compress.snappy.SnappyDecompressor;

import java.io.IOException;

public class Snappy {

    public static boolean isLoadSuccess;

    /**
     * Reports to the listener whether Snappy can be used; the pure-Java codec always can.
     */
    public static void init(Context context, SnappyLoader.OnSnappyLoadListener listener) {
        isLoadSuccess = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static boolean isValidCompressedBuffer(byte[] input, int offset, int length) throws IOException {
        try {
            byte[] output = new byte[uncompressedLength(input, offset, length)];
            new SnappyDecompressor().decompress(input, offset, length, output, 0, output.length);
            return true;
        } catch (MalformedInputException | IOException e) {
            return false;
        }
    }

    public static int uncompressedLength(byte[] input, int offset, int length) throws IOException {
        try {
            return SnappyDecompressor.getUncompressedLength(input, offset);
        } catch (MalformedInputException e) {
            throw new IOException(e);
        }
    }

    public static int uncompress(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset)
            throws IOException {
        try {
            return new SnappyDecompressor().decompress(input, inputOffset, inputLength, output, outputOffset,
                    output.length - outputOffset);
        } catch (MalformedInputException e) {
            throw new IOException(e);
        }
    }
}
