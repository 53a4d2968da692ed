/*
 * Converts strings, byte arrays, streams and files by copying their bytes through a
 * Base64OutputStream built with a flag value, plus one file copy that reads through a
 * Base64InputStream instead. Each byte-array and file helper ends in transformStream, which wraps
 * the destination, copies the source into it and calls flushBlock. Both encodeBytes and
 * transformBytes reach transformStream with flags 0, so the encode and decode string methods
 * differ only in the charsets that turn text into bytes and back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 编解码相关工具
 */
public class CodecUtils {

    /**
     * Characters outside ASCII become the charset's replacement byte instead of raising; the
     * transformed bytes are then decoded with the platform default charset.
     */
    public static String encode(String toEncode) throws RuntimeException {
        byte[] bytes;
        try {
            bytes = toEncode.getBytes("ASCII"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
        bytes = encodeBytes(bytes);
        return new String(bytes);
    }

    /**
     * Mirrors encode(String) in its charsets: the input is turned into bytes with the platform
     * default charset and the result is read back as ASCII.
     */
    public static String decode(String toDecode) throws RuntimeException {
        byte[] bytes = toDecode.getBytes();
        bytes = transformBytes(bytes);
        try {
            return new String(bytes, "ASCII"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
    }

    /**
     * An unknown charset name is reported only after the transform has already run, since the
     * caller's charset is used last.
     */
    public static String encode(String toEncode, String charset) throws RuntimeException {
        byte[] bytes;
        try {
            bytes = toEncode.getBytes("ASCII"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
        bytes = encodeBytes(bytes);
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
    }

    /**
     * The caller's charset is used first, so an unknown name fails before any transform runs.
     */
    public static String decode(String toDecode, String charset) throws RuntimeException {
        byte[] bytes;
        try {
            bytes = toDecode.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported charset: " + charset, e);
        }
        bytes = transformBytes(bytes);
        try {
            return new String(bytes, "ASCII"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("ASCII is not supported!", e);
        }
    }

    /**
     * IOException from the in-memory copy is rethrown unchecked; the collected output is returned
     * whatever the flags.
     */
    public static byte[] transform(byte[] toTransform, int flags) throws RuntimeException {
        ByteArrayInputStream in = new ByteArrayInputStream(toTransform);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            transformStream(in, out, flags);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e); //$NON-NLS-1$
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // every byte written; close errors are ignored.
            try {
                in.close();
            } catch (Throwable ignore) {
            }
            try {
                out.close();
            } catch (Throwable ignore) {
            }
        }
        return out.toByteArray();
    }

    public static byte[] transformBytes(byte[] toTransform) throws RuntimeException {
        return transform(toTransform, 0);
    }

    /**
     * Same pattern as transform, writing through Base64OutputStream with flags 0.
     */
    public static byte[] encodeBytes(byte[] toEncode) throws RuntimeException {
        // For equal input this returns the same bytes as transformBytes, since both reach
        // transformStream with flags 0.
        ByteArrayInputStream in = new ByteArrayInputStream(toEncode);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            transformStreamDefault(in, out);
        } catch (IOException e) {
            throw new RuntimeException("Unexpected I/O error", e); //$NON-NLS-1$
        } finally {
            try {
                in.close();
            } catch (Throwable ignore) {
            }
            try {
                out.close();
            } catch (Throwable ignore) {
            }
        }
        return out.toByteArray();
    }

    public static void transformStreamDefault(InputStream in, OutputStream out) throws IOException {
        transformStream(in, out, 0);
    }

    /**
     * 直接使用base64 decode给定输入。
     */
    public static void copyStreamWrapped(InputStream in, OutputStream out) throws IOException {
        // Only the input side is wrapped: bytes read from the Base64InputStream are written to out
        // unchanged, and neither stream is closed here.
        InputStream theBaseStream = new Base64InputStream(in);
        copyStream(theBaseStream, out);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; neither stream is flushed or closed,
        // which stays with the caller.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /**
     * 用Base64编解码一个文件。
     */
    public static void transformFile(File toTransform, File destination, int flags)
            throws IOException {
        // Both start null so the finally block closes only what was opened: if opening the
        // destination fails, the open source is still closed, and the destination is created or
        // truncated only after the source opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(toTransform);
            out = new FileOutputStream(destination);
            transformStream(in, out, flags);
        } finally {
            // Output is closed before input, and close errors are ignored, so an IOException from
            // the copy is the one the caller sees.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public static void copyFile(File toTransform, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(toTransform);
            out = new FileOutputStream(destination);
            transformStreamDefault(in, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public static void copyFileRaw(File toTransform, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(toTransform);
            out = new FileOutputStream(destination);
            // Reads the source through Base64InputStream and writes plain bytes, the reverse of
            // copyFile, which wraps the destination.
            copyStreamWrapped(in, out);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignore) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * 用Base64编解码一个流。
     */
    public static void transformStream(InputStream in, OutputStream out, int flags)
            throws IOException {
        // out is never closed here, so it stays open and owned by the caller.
        Base64OutputStream b64out = new Base64OutputStream(out, flags);
        copyStream(in, b64out);

        // flushBlock runs once, only after in is exhausted and every chunk has been written.
        b64out.flushBlock();
    } // end of method transformStream(InputStream, OutputStream, int)

}
