/*
 * Converts image data between packed BGR bytes, NV21 or YUY2 frames, Bitmaps, compressed bytes and
 * JPEG files. BGR input becomes an ARGB Bitmap that can then be compressed. YUV frames are encoded
 * to JPEG and decoded back before an optional rotation. rotateNV21Degree90 works on raw NV21 bytes
 * and never builds a Bitmap.
 */
package com.weldera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图像格式转换：BGR 字节、NV21 与 Bitmap
 */
public class ITOImgUtil {

    /**
     * BGR888 字节转为 ARGB Bitmap
     */
    public static Bitmap bgrToBitmap(byte[] bgr, int width, int height) {
        // One packed int per pixel; pixels with no matching BGR bytes stay 0, which is fully
        // transparent black.
        int[] colors = new int[width * height];
        // Stops at whichever runs out first: the pixel count or the complete three-byte groups in
        // bgr.
        for (int i = 0; i < colors.length && i * 3 + 2 < bgr.length; i++) {
            int b = bgr[i * 3] & 0xff;
            int g = bgr[i * 3 + 1] & 0xff;
            int r = bgr[i * 3 + 2] & 0xff;
            // Bytes 0x10, 0x20, 0x30 give 0xff302010: opaque alpha, red 0x30, green 0x20, blue
            // 0x10.
            colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap byteArrayBGRToBitmap(byte[] bgr, int width, int height) {
        return bgrToBitmap(bgr, width, height);
    }

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // A null bitmap gives null instead of an empty array.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * BGR888 字节压缩为 jpg/png 等
     */
    public static byte[] bgrToBinary(byte[] bgr, int width, int height, Bitmap.CompressFormat format, int quality) {
        return bitmapToByte(bgrToBitmap(bgr, width, height), format, quality);
    }

    /**
     * NV21 顺时针旋转 90 度，宽高互换
     */
    public static byte[] rotateNV21Degree90(byte[] data, int width, int height) {
        // The output keeps the NV21 size: a full-resolution Y plane followed by interleaved chroma
        // at quarter resolution, so width and height are taken to be even.
        byte[] out = new byte[width * height * 3 / 2];
        int i = 0;
        // Each source column, read bottom to top, becomes one output row, so the result is height
        // pixels wide and width pixels tall.
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        int uvStart = width * height;
        // The chroma plane is filled from its last byte backwards, taking source chroma columns
        // from the right, two bytes at a time.
        i = width * height * 3 / 2 - 1;
        for (int x = width - 1; x > 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                out[i--] = data[uvStart + y * width + x];
                // Writing x and then x-1 while moving backwards keeps each chroma pair in its
                // original byte order.
                out[i--] = data[uvStart + y * width + (x - 1)];
            }
        }
        return out;
    }

    /**
     * yuv(NV21/YUY2) 帧转为 Bitmap，并按 rotation 旋转
     */
    public static Bitmap yuv2Img(byte[] data, int format, int width, int height, int rotation) {
        // Any format other than YUY2 is treated as NV21.
        YuvImage image = new YuvImage(data, format == ImageFormat.YUY2 ? ImageFormat.YUY2 : ImageFormat.NV21,
                width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding to full-quality JPEG and decoding it is how the YUV data becomes a Bitmap.
        image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        byte[] jpg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // A failed decode returns null, and rotation 0 returns the decoded Bitmap without copying
        // it.
        if (rotation == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Makes a filtered, rotated copy; for 90 or 270 degrees the width and height swap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存为 jpg 文件
     */
    public static void saveJPGE_After(Bitmap bitmap, String path, int quality) {
        try {
            File file = new File(path);
            // Creates missing parent directories; a bare file name has no parent and skips this
            // step.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (Exception e) {
            ITOLoggerUtil.e("saveJPGE_After " + e.getMessage());
        }
    }
}
