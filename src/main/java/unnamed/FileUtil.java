/*
 * Writes and reads whole text files as UTF-8, reports failure through the return value instead of
 * exceptions, and closes streams through IoUtils in finally blocks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件的读写（UTF-8）
 */
public class FileUtil {

    /**
     * 覆盖写入文本
     *
     * @return 是否写入成功
     */
    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Creates missing parent directories first; if mkdirs fails, it returns false before
        // opening anything.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        OutputStream os = null;
        try {
            // FileOutputStream truncates an existing file, so the new content fully replaces the
            // old.
            os = new FileOutputStream(file);
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger2.printStackTrace(e);
            return false;
        } finally {
            IoUtils.close(os);
        }
    }

    /**
     * 读出全部文本，文件不存在或读取失败时返回null
     */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // The bytes are gathered first and decoded once at the end, so a multi-byte character
            // split across 4096-byte reads stays intact.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Logger2.printStackTrace(e);
            return null;
        } finally {
            IoUtils.close(is);
        }
    }
}
