/*
 * Locates the K-line cache files: under the client root directory on external storage, or under
 * the app cache directory when no root is available. Each call builds the path again through
 * baseDir, so the location follows storage availability at call time. Reads return null for
 * missing files, and writes create the directory first.
 */
package unnamed;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * K 线缓存文件的存放: 外部存储的客户端目录下的 klinecache，外部存储不可用时在应用缓存目录下。
 */
public class CacheFileStore {

    public static final String KLINE_DIR_NAME = "klinecache";
    public static final String EXPORT_DIR_NAME = "klineexport";

    private static File baseDir() {
        // Falls back to the app's internal cache dir when FileUtils returns null.
        File root = FileUtils.getRootDirectory();
        if (root == null) {
            root = HexinApplication.getHxApplication().getCacheDir();
        }
        return root;
    }

    private static File klineDir() {
        return new File(baseDir(), KLINE_DIR_NAME);
    }

    /**
     * 建立缓存目录
     */
    public static void init() {
        File dir = klineDir();
        if (!dir.exists()) {
            // The return value of mkdirs is ignored; a failure shows up later when a file is
            // opened.
            dir.mkdirs();
        }
    }

    public static String getKlineCacheDir() {
        return klineDir().getAbsolutePath();
    }

    /**
     * 导出目录，以分隔符结尾
     */
    public static String getKlineExportDir() {
        File dir = new File(baseDir(), EXPORT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Ends with a separator so callers can append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean exists(String name) {
        return new File(klineDir(), name).exists();
    }

    public static boolean delete(String name) {
        // Returns false when the file is missing or cannot be deleted.
        return new File(klineDir(), name).delete();
    }

    public static OutputStream openOutput(String name) throws FileNotFoundException {
        // Ensures the directory exists first, because FileOutputStream throws
        // FileNotFoundException when the parent directory is missing.
        init();
        return new FileOutputStream(new File(klineDir(), name));
    }

    /**
     * 文件不存在或不能读时返回 null
     */
    public static InputStream openInput(String name) {
        try {
            return new FileInputStream(new File(klineDir(), name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
