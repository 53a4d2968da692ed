/*
 * Reads a stream to its end into a byte array, taking a one-shot path for in-memory streams. The
 * stream is left open for the caller to close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具类。
 */
public class StreamUtils {
    /**
     * 将指定流中的数据读取为字节数组。
     * ByteArrayInputStream 时按 available 长度一次读取，其他流则按 1024 字节分块循环读取。
     * @param inputStream 待读取的流
     * @return 流中的全部字节
     * @throws IOException 流读取失败
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        byte[] buffer;
        if (inputStream instanceof ByteArrayInputStream) {
            int size = inputStream.available();
            buffer = new byte[size];
            // For a ByteArrayInputStream, available is the number of unread bytes, so a single
            // read returns them all; an exhausted stream gives an empty array.
            inputStream.read(buffer, 0, size);
            return buffer;
        }else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            buffer = new byte[1024];
            int n;
            while ((n = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, n);
            }
            return outputStream.toByteArray();
        }
    }
}
