/*
 * Resolves file and folder paths for the module under a "crh" folder inside either the files or
 * the cache directory, creating the folder chain on demand.
 */
package com.obrito.lib.core.file;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.CRHAppCore;

import java.io.File;

/**
 * 模块文件的存放位置
 */
public class FileManager {
    private static final String DIR_PHOTO = "photo";
    private static final String DIR_VIDEO = "video";

    private static File getRoot(DataType type) {
        Context context = CRHAppCore.get();
        // Any type other than Temp, Private included, lands in the files directory.
        File root = type == DataType.Temp ? context.getCacheDir() : context.getFilesDir();
        return new File(root, "crh");
    }

    private static String getDir(DataType type, String dir) {
        File file = TextUtils.isEmpty(dir) ? getRoot(type) : new File(getRoot(type), dir);
        if (!file.exists()) {
            // Only folders are created here; a returned file path may not exist yet.
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getPhotoDir(DataType type) {
        return getDir(type, DIR_PHOTO);
    }

    /**
     * @return dir 目录下名为 name 的文件路径，dir 为空时在根目录下
     */
    public static String getFile(DataType type, String dir, String name) {
        // e.g. getPhotoFile(Temp, "a.jpg") yields <cacheDir>/crh/photo/a.jpg.
        return new File(getDir(type, dir), name).getAbsolutePath();
    }

    public static String getPhotoFile(DataType type, String name) {
        return getFile(type, DIR_PHOTO, name);
    }

    public static String getVideoFile(DataType type, String name) {
        return getFile(type, DIR_VIDEO, name);
    }
}
