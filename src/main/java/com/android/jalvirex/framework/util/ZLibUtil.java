/*
 * Inflates zlib-compressed bytes into a new array, returning the input unchanged when it is not
 * valid zlib data.
 */
package com.android.jalvirex.framework.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * zlib 解压
 */
public class ZLibUtil {

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        // The output starts at twice the input size and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // No output while the inflater needs more input or a dictionary means the data is
                // cut short; without this break the loop would never end.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            Log.e("ZLibUtil " + e.getMessage());
            return data;
        } finally {
            // end releases the inflater's native memory on every path, the early return included.
            inflater.end();
        }
        return out.toByteArray();
    }
}
