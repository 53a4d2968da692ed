/*
 * Checks external storage through Environment. "Mounted" means the state equals MEDIA_MOUNTED,
 * "available" also needs a root directory that can be written, and isAvailable simply delegates.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储(SD 卡)是否可用，以及它的根目录
 */
public final class SdcardUtils {

    private SdcardUtils() {
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 已挂载且可写 */
    public static boolean isSdcardAvailable() {
        if (!isSdcardMounted()) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.canWrite();
    }

    public static boolean isAvailable() {
        return isSdcardAvailable();
    }

    /** 外部存储根目录，不可用时为 null */
    public static File getStorageDir() {
        // Only mounting is checked here, so a root that is mounted but not writable is still
        // returned.
        return isSdcardMounted() ? Environment.getExternalStorageDirectory() : null;
    }
}
