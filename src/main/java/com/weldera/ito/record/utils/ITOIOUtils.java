/*
 * Static file and image helpers: existence and delete checks, copying an asset to a path,
 * compressing, converting, rotating and recycling bitmaps, and writing a liveness image's size and
 * points as text. Several methods only forward to ITOImgUtil; asset copy failures are logged and
 * returned as false, not thrown.
 */
package com.weldera.ito.record.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.weldera.ito.record.jni.ITOFaceLivingImg;
import com.weldera.util.ITOImgUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件与图片工具
 */
public class ITOIOUtils {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * True when the file is already gone or was deleted; a null path throws from the File
     * constructor.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * 把 assets 中的文件复制到 destPath
     */
    public static boolean copyAssetsToDest(Context context, String assetName, String destPath) {
        try {
            File dest = new File(destPath);
            // mkdirs' result is not checked, so a failure surfaces when the output stream is
            // opened.
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            InputStream in = context.getAssets().open(assetName);
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream; only len bytes are written because the last read
            // may fill just part of the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            ITOLogUtils.LOGE("ITOIOUtils", "copy " + assetName + " " + e.getMessage());
            return false;
        }
    }

    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    public static Bitmap byteArrayBGRToBitmap(byte[] bgr, int width, int height) {
        return ITOImgUtil.bgrToBitmap(bgr, width, height);
    }

    public static Bitmap yuv2Img(byte[] data, int format, int width, int height, int rotation) {
        return ITOImgUtil.yuv2Img(data, format, width, height, rotation);
    }

    /**
     * 按 angle 旋转，mirror 非 0 时再水平镜像
     */
    public static Bitmap rotaingImageView(Bitmap bitmap, int angle, int mirror) {
        // The mirror is applied after the rotation, and createBitmap sizes the result to the
        // turned image, so a 640x480 input rotated 90 comes out 480x640.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        if (mirror != 0) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * @return 活体图像的宽、高与特征点，格式 "w,h,x1,y1,x2,y2,..."；没有图像时为空串
     */
    public static String cwGetFaceLivingImgInfo(ITOFaceLivingImg img) {
        if (img == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // A 640x480 image with points (1,2) and (3,4) gives "640,480,1,2,3,4"; when pointX and
        // pointY differ in length the extra entries are dropped.
        builder.append(img.livingImageW).append(',').append(img.livingImageH);
        if (img.pointX != null && img.pointY != null) {
            for (int i = 0; i < img.pointX.length && i < img.pointY.length; i++) {
                builder.append(',').append(img.pointX[i]).append(',').append(img.pointY[i]);
            }
        }
        return builder.toString();
    }
}
