/*
 * Filesystem helpers for writing bytes, deleting trees, copying directories and asset folders, and
 * extracting zip archives. Directory copy and asset copy both recurse one child at a time, stop at
 * the first failed child, and end in copyStream for each plain file. The write and copy methods
 * log and return false on failure, while the two unzip methods let exceptions reach the caller and
 * otherwise return true.
 */
package com.android.jalvirex.framework.util;

import android.content.Context;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * Copies until end of stream and then closes both streams, so callers hand over the streams
     * they open and must not reuse them.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * 写入文件(覆盖)，自动创建上级目录
     */
    public static boolean writeFileByteArray(String filePath, byte[] data) {
        try {
            File file = new File(filePath);
            // A bare file name has no parent, so mkdirs is skipped; FileOutputStream truncates an
            // existing file before writing.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (IOException e) {
            Log.e("FileUtil write " + e.getMessage());
            return false;
        }
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        // A null or already missing file counts as deleted and returns true.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory; their
                    // results are ignored, so a child that cannot be removed shows up only as
                    // false from the parent's final delete.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 把目录 src 复制到目录 destParent 下(同名文件覆盖)
     */
    public static boolean copyDirectoryToDirectory(File src, File destParent) {
        // For example src /a/web and destParent /b copy into /b/web, which is created when absent.
        File dest = new File(destParent, src.getName());
        return copyDirectory(src, dest);
    }

    private static boolean copyDirectory(File src, File dest) {
        try {
            if (src.isDirectory()) {
                dest.mkdirs();
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        // The first child that fails ends the walk with false, leaving files
                        // already copied in place.
                        if (!copyDirectory(child, new File(dest, child.getName()))) {
                            return false;
                        }
                    }
                }
            } else {
                // dest is overwritten because FileOutputStream truncates it.
                copyStream(new FileInputStream(src), new FileOutputStream(dest));
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtil copy " + e.getMessage());
            return false;
        }
    }

    /**
     * 把 assets 中的目录复制到 destPath
     */
    public static boolean copyAssetsFolder(Context context, String assetsPath, String destPath) {
        try {
            // AssetManager.list returns an empty array for a plain file, so an empty result is
            // handled as a single file to copy.
            String[] names = context.getAssets().list(assetsPath);
            if (names == null || names.length == 0) {
                File dest = new File(destPath);
                if (dest.getParentFile() != null) {
                    dest.getParentFile().mkdirs();
                }
                copyStream(context.getAssets().open(assetsPath), new FileOutputStream(dest));
                return true;
            }
            new File(destPath).mkdirs();
            for (String name : names) {
                // Asset paths always join with '/', while destination paths use the platform
                // separator.
                if (!copyAssetsFolder(context, assetsPath + "/" + name, destPath + File.separator + name)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            Log.e("FileUtil copyAssets " + e.getMessage());
            return false;
        }
    }

    /**
     * 解压(无密码)到 destPath
     */
    public static boolean upZipFile(File zipFile, String destPath) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry;
        File destDir = new File(destPath);
        // Entries are written under destDir by their stored names; directory entries only create
        // folders.
        while ((entry = in.getNextEntry()) != null) {
            File out = new File(destDir, entry.getName());
            if (entry.isDirectory()) {
                out.mkdirs();
            } else {
                // Parents are created per file because an archive may hold a file without a
                // separate entry for its folder.
                out.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(out);
                byte[] buffer = new byte[8192];
                int len;
                // ZipInputStream.read returns -1 at the end of the current entry, not of the
                // archive, so this loop copies exactly one entry.
                while ((len = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
            }
        }
        in.close();
        return true;
    }

    /**
     * 解压带密码的 zip 到 destPath
     */
    public static boolean unZip(File zipFile, String destPath, String password) throws ZipException {
        ZipFile file = new ZipFile(zipFile);
        // The password is applied only to encrypted archives; an unencrypted archive ignores it,
        // and an encrypted one with a null password reaches extractAll with no password set.
        if (file.isEncrypted() && password != null) {
            file.setPassword(password);
        }
        file.extractAll(destPath);
        return true;
    }
}
