/*
 * Reads a whole GIF stream into memory, decodes it with Glide's StandardGifDecoder, and stores
 * each frame as a separate ARGB_8888 bitmap with its delay. read returns a decoder status code.
 * The frames are replaced only when every frame decodes, so a failed read leaves the previous
 * frames in place. getFrames returns the stored array itself, which is empty before any successful
 * read.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF图片：读入后按帧取出位图和每帧的停留时间（毫秒），解码交给glide的gifdecoder
 */
public class GifImage {

    /** 读取成功 */
    public static final int STATUS_OK = GifDecoder.STATUS_OK;

    public static class Frame {
        public Bitmap image;
        public int delay;

        public Frame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    /**
     * Starts as an empty array so that getFrames never returns null.
     */
    private Frame[] frames = new Frame[0];

    /**
     * 读入并解码全部帧，返回状态码，0为成功；流读完后关闭
     */
    public int read(InputStream in) {
        if (in == null) {
            return GifDecoder.STATUS_OPEN_ERROR;
        }
        byte[] data;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            data = out.toByteArray();
        } catch (IOException e) {
            return GifDecoder.STATUS_OPEN_ERROR;
        } finally {
            // Closes the stream on every path, including a read failure; an error while closing is
            // only logged.
            try {
                in.close();
            } catch (IOException e) {
                AppLogger.logException(e);
            }
        }
        StandardGifDecoder decoder = new StandardGifDecoder(new SimpleBitmapProvider());
        int status = decoder.read(data);
        if (status != GifDecoder.STATUS_OK) {
            return status;
        }
        int frameCount = decoder.getFrameCount();
        Frame[] result = new Frame[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // advance must come before getNextFrame; the first advance moves the decoder to frame
            // 0.
            decoder.advance();
            Bitmap bitmap = decoder.getNextFrame();
            if (bitmap == null) {
                // Clears the decoder's buffers before reporting a format error, and the frames
                // decoded so far are dropped.
                decoder.clear();
                return GifDecoder.STATUS_FORMAT_ERROR;
            }
            // Copying detaches each stored frame from the bitmap the decoder returned, and the
            // copy is immutable.
            result[i] = new Frame(bitmap.copy(Bitmap.Config.ARGB_8888, false), decoder.getDelay(i));
        }
        decoder.clear();
        frames = result;
        return GifDecoder.STATUS_OK;
    }

    public Frame[] getFrames() {
        return frames;
    }

    /** 每次新建位图和数组，不复用 */
    private static class SimpleBitmapProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
