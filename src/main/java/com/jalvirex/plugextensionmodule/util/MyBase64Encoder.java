/*
 * Converts between image files, Bitmaps and Base64 text: it decodes a file into a Bitmap, or
 * compresses a Bitmap to PNG and encodes the bytes as a single-line Base64 string.
 */
package com.jalvirex.plugextensionmodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 base64 转换
 */
public class MyBase64Encoder {

    /**
     * @return 文件不存在或无法解码时为 null
     */
    public static Bitmap loadBitmapWithFile(String filePath) {
        return filePath == null ? null : BitmapFactory.decodeFile(filePath);
    }

    /**
     * @return png 的 base64(无换行)，bitmap 为 null 时为空串
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality value and keeps full detail, so the string can be large for big
        // images.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
