/*
 * Security-module helpers that do not depend on each other: a static set of window ids, a read of
 * a flag from SharedPreferences, and a file writer that writes UTF-8 text.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;

/**
 * 安全模块共用的状态和工具：需要防截屏的窗口id，初始化标记，白名单文件写入
 */
public class ScheduledExecutorHolder {

    /** 需要设置FLAG_SECURE的窗口id，initSecurity前为null */
    public static HashSet<Integer> secureWindowIds;

    /**
     * 读取SharedPreferences中的初始化标记，未写过时返回defValue
     */
    public static boolean needInit(Context context, String prefName, String key, boolean defValue) {
        // A null context gives false, not defValue.
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * 以UTF-8写入文件，覆盖原内容，目录不存在时创建。写入成功返回true
     */
    public static boolean writeToFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        // Missing parent directories are created first; if that fails, nothing is written and the
        // method returns false.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Opening with append set to false truncates any existing content before the write.
            out = new FileOutputStream(file, false);
            out.write(content.getBytes("UTF-8"));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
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
}
