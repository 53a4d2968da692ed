/*
 * Maps cache file names onto a fixed directory under the storage root reported by FileUtils, and
 * opens, checks or deletes files there. Every file-level method goes through getCacheFile, which
 * returns null when no storage root exists, and each method then answers null or false instead of
 * throwing. ensureCacheDir should run before writing, because a missing directory makes file
 * creation fail.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoredFileChecker {

    /**
     * 确保缓存文件夹存在
     */
    public static void ensureCacheDir() {
        if (FileUtils.isStorageAvailable()) {
            File dir = new File(getKline4Dir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    public static String getEasyReadDir() {
        // Null when there is no storage root; the returned path ends with a separator.
        return FileUtils.getStorageRoot() != null ? (FileUtils.getStorageRoot().getAbsolutePath()
                + "/hexin/easyread_kline/") : null;
    }

    public static String getKline4Dir() {
        return FileUtils.getStorageRoot() != null ? (FileUtils.getStorageRoot().getAbsolutePath()
                + "/hexin/kline4/") : null;
    }

    /**
     * 打开一个文件用以读流数据
     */
    public static InputStream openInputStream(
            String fileName) {
        final File file = getCacheFile(fileName);
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }
        try {
            // The caller owns the returned stream and must close it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开一个文件用以写流数据
     */
    public static OutputStream openOutputStream(
            String fileName) {
        final File file = getCacheFile(fileName);
        if (file == null) {
            return null;
        }
        try {
            if (!file.exists()) {
                // createNewFile throws IOException when the parent directory does not exist, and
                // this method then returns null.
                file.createNewFile();
            }
            // Opening without append truncates any existing content.
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getCacheFile(String fileName) {
        final String dir = getKline4Dir();
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        return new File(dir, fileName);
    }

    /**
     * 是否有缓存文件
     */
    public static boolean hasCachedFile(String fileName) {
        // Unlike the other checks, this also requires storage to be available, not just a root
        // path.
        if (!FileUtils.isStorageAvailable()) {
            return false;
        }
        final File file = getCacheFile(fileName);
        return file != null ? file.exists() : false;
    }

    /**
     * 删除一个已有文件
     */
    public static boolean deleteCachedFile(String fileName) {
        final File file = getCacheFile(fileName);
        if (null == file) {
            return false;
        }

        return FileUtils.deleteFile(file);
    }

}
