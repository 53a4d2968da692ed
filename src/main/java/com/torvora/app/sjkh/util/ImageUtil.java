/*
 * Shrinks an image file into a JPEG at quality 80, and turns bitmaps or image files into Base64
 * JPEG strings.
 */
package com.torvora.app.sjkh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩与 Base64
 */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /**
     * 按比例缩小到最长边不超过 1280，以 JPEG 写入 out
     */
    public static void imageInProportion(String path, File out) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the longest side fits: for 5000x3000, 5000/2=2500 is too big
        // and 5000/4=1250 fits, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves sample 1, and the second decode then returns null, which is
        // reported here.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        }
        bitmap.recycle();
    }

    public static String imgToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static String imgToBase64(String path) {
        // A file that cannot be decoded gives an empty string; the bitmap is recycled because this
        // method created it.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        String result = imgToBase64(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }
}
