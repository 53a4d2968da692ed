/*
 * Converts Android bitmaps to JPEG data, either as a single-line Base64 string or as a re-decoded
 * bitmap whose JPEG quality is lowered until it fits a kilobyte limit. The two static methods
 * share no state.
 */
package com.jalvirex.android.basemodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 将bitmap转成base64
     *
     * @return base64
     */
    public static String bitmapToBase64(Bitmap b, int compressor) {

        ByteArrayOutputStream out = null;
        String result =null;
        // A compressor of 0 means full quality 100. Any other value is passed to compress
        // unchanged.
        if(compressor == 0)
        compressor = 100;

        try {
            // A null bitmap skips encoding, so the method returns null.
            if (b != null) {
                out = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, compressor, out);
                byte[] temp = out.toByteArray();
                // NO_WRAP keeps the Base64 output free of line breaks.
                result = Base64.encodeToString(temp, Base64.NO_WRAP);

            }
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static Bitmap compressImage(Bitmap image, int maxkb) {

        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 把压缩后的数据存放到Outputstream中
            // The first pass uses quality 100, then 90, 80 and so on down to 0. After the 0 pass,
            // options is -10, so the loop stops even if the data is still too large.
            int options = 90;
            // The loop ends once the size in whole kilobytes is at most maxkb or quality 0 has
            // been tried; integer division means 1023 bytes counts as 0 KB.
            while (outputStream.toByteArray().length / 1024 > maxkb && options >= 0) { // 循环判断如果压缩后图片是否大于maxkb,大于继续压缩
                outputStream.reset();// 清空outputstream
                image.compress(Bitmap.CompressFormat.JPEG, options, outputStream);// 这里压缩options%，
                // 把压缩后的数据存放到outputstream中
                options -= 10;// 每次都减少10
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(outputStream.toByteArray());// 把压缩后的数据存放到inputsteam
            Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as a null image, falls through to return the original bitmap
            // unchanged.
            e.printStackTrace();
        }
        return image;
    }
}
