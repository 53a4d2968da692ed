/*
 * File helpers for the liveness module: saving NV21 frames as JPEG in the app cache, reading and
 * writing byte files, drawing a watermark on an image, resolving resources by name, and deleting
 * files or whole trees. init must be called first, because getCachePath, and so savePicByBlur,
 * read the stored application context. The paths of saved frames collect in a static list, and two
 * static counters name unnamed frames; every caller shares this state.
 */
package com.garrador.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 活体检测模块的文件与资源工具
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    //帧已转为竖屏 480x640 的 NV21
    private static final int FRAME_WIDTH = 480;
    private static final int FRAME_HEIGHT = 640;

    /**
     * Holds the application context, so keeping it in a static field does not keep an activity
     * alive.
     */
    private static Context sContext;
    /**
     * Only grows here; getPicPath returns this same list, not a copy, so only a caller can clear
     * it.
     */
    private static final List<String> sPicPaths = new ArrayList<String>();
    /**
     * mSaveBitmapIndex counts frames that were saved, and mTmpIndex counts generated names; both
     * go into the default file name, and their setters can reset them.
     */
    private static int mSaveBitmapIndex = 0;
    private static int mTmpIndex = 0;

    public interface Callback {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResIdByTypeAndName(Context context, String type, String name) {
        // Returns 0 when the calling package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getCachePath() {
        // Ends with a slash so a file name can be appended directly; throws NullPointerException
        // if init was not called.
        return sContext.getCacheDir().getPath() + "/garrador/";
    }

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    //savePicByBlur 保存的图片路径
    public static List<String> getPicPath() {
        return sPicPaths;
    }

    public static void setmSaveBitmapIndex(int index) {
        mSaveBitmapIndex = index;
    }

    public static void setTmpIndex(int index) {
        mTmpIndex = index;
    }

    /**
     * 把一帧 NV21 存成 JPEG，路径记入 getPicPath()；fileName 为空时按序号命名
     */
    public static void savePicByBlur(byte[] frame, String fileName) {
        // A frame shorter than one 480x640 NV21 image (480*640*3/2 = 460800 bytes) is dropped
        // silently.
        if (frame == null || frame.length < FRAME_WIDTH * FRAME_HEIGHT * 3 / 2) {
            return;
        }
        if (fileName == null) {
            // With mSaveBitmapIndex 2 and mTmpIndex 5 the name is pic_2_5.jpg and mTmpIndex
            // becomes 6, even if the save below then fails.
            fileName = "pic_" + mSaveBitmapIndex + "_" + mTmpIndex + ".jpg";
            mTmpIndex++;
        }
        YuvImage image = new YuvImage(frame, ImageFormat.NV21, FRAME_WIDTH, FRAME_HEIGHT, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, FRAME_WIDTH, FRAME_HEIGHT), 90, out)) {
            return;
        }
        String path = getCachePath() + fileName;
        // The counter and the list change only when the file was actually written.
        if (saveImageByByteAndPath(out.toByteArray(), path)) {
            mSaveBitmapIndex++;
            sPicPaths.add(path);
        }
    }

    public static boolean saveImageByByteAndPath(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if it fails, the FileOutputStream below throws and
            // false is returned.
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Any file already at path is overwritten.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "saveImageByByteAndPath " + path + ": " + e.getMessage());
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] imageToByte(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file length only sizes the first buffer; the loop reads to the end of the stream
            // regardless.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e(TAG, "imageToByte " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在图片上写水印文字，position 为 {x, y}；destPath 为空时写回原图
     */
    public static boolean addWatermark(String srcPath, String destPath, String title, int[] position) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null) {
            return false;
        }
        // A mutable ARGB_8888 copy is made because Canvas cannot draw on the immutable bitmap that
        // decodeFile returns by default.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        src.recycle();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size scales with the image: a 480 px wide image gets 24 px text.
        paint.setTextSize(bitmap.getWidth() / 20f);
        float x = position != null && position.length > 0 ? position[0] : 0;
        // Missing coordinates default to x 0 and y one text height, so the baseline keeps the text
        // inside the top edge.
        float y = position != null && position.length > 1 ? position[1] : paint.getTextSize();
        canvas.drawText(title, x, y, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        // With destPath null, the source file is overwritten by the watermarked JPEG, re-encoded
        // at quality 90.
        return saveImageByByteAndPath(out.toByteArray(), destPath != null ? destPath : srcPath);
    }

    /**
     * name 不为空时删除 path 下的该文件，否则删除整个 path
     */
    public static void deleteFile(String path, String name) {
        if (path == null) {
            return;
        }
        if (name != null) {
            // The delete result is ignored, so a missing file is not an error.
            new File(path, name).delete();
        } else {
            deleteRecursive(new File(path));
        }
    }

    private static void deleteRecursive(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so the recursion
        // stops there and just the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Children are deleted first because File.delete fails on a directory that is not empty.
        file.delete();
    }
}
