/*
 * Static helpers for an Android app's resources, files and install state. Startup images are found
 * by scanning the `R.drawable` fields by name, and each match is turned into a resource id with
 * `getDrawableResourceId`. Net files and the share folder sit under fixed subfolders of the
 * external storage directory that `FileUtils` reports. Settings files sit in the private app
 * directory "MyTechSettings", and the list methods also scan the cache and files directories.
 * Failures come back as null, false or an empty list instead of exceptions. Callers own and must
 * close the streams returned by the open/create methods, while `readStreamAsString` closes the
 * stream it is given.
 */
package unnamed;

import android.content.Context;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageUtil {
    public static final String APP_CONFIG_FILE = "appconfig.properties";
    public static final String KAIPING_IMAGE_PREFIX = "hexin_kaiping_image";
    /**
     * Anchored at the start and used with `find()`, so any drawable name that begins with
     * `KAIPING_IMAGE_PREFIX` matches, whatever follows.
     */
    public static final String KAIPING_IMAGE_PATTERN = "^" + KAIPING_IMAGE_PREFIX + ".*";
    public static final String ADDRESS_FILE = "address.xml";
    public static final String ADDRESS_NEWS_FILE = "address_news.xml";
    public static final String NETMODEL_FILE = "netmodel.xml";

    /**
     * Builds a map from a running index, starting at 0 with no gaps, to a drawable resource id for
     * each matching field name. Indexes follow the order `getDeclaredFields` returns, which
     * reflection does not promise to be declaration order. An id is -1 if the lookup fails, and no
     * matches give an empty map.
     */
    public static Map<Integer, Integer> getKaipingImageResources() {
        Map<Integer, Integer> imageResourceMap = new HashMap<Integer, Integer>();
        Field[] f = R.drawable.class.getDeclaredFields();
        int index = 0;
        Pattern p = Pattern.compile(KAIPING_IMAGE_PATTERN);
        for (Field field : f) {
            Matcher m = p.matcher(field.getName());
            if (m.find()) {
                imageResourceMap.put(index++, getDrawableResourceId(field.getName()));
            }
        }
        return imageResourceMap;
    }

    /**
     * `getKaipingImageResources` never returns null, so in practice this is true exactly when no
     * drawable name matches the prefix.
     */
    public static boolean isKaipingImagesEmpty() {
        boolean empty = true;
        Map<Integer, Integer> imageMap = getKaipingImageResources();
        if (imageMap != null && imageMap.size() > 0) {
            empty = false;
        }
        return empty;
    }

    /**
     * get the networkfile dir
     */
    public static String getNetFileDir() {
        // Null when `FileUtils` finds no external storage directory; otherwise the absolute path
        // ends with a slash.
        String filePath = null;
        File externalStorageDir = FileUtils.getExternalStorageDir();
        if (externalStorageDir != null) {
            filePath = externalStorageDir.getAbsolutePath() + "/hexin/netFile/";
        }
        return filePath;
    }

    /**
     * Returns null when storage is missing, the name is null or the file does not exist, and also
     * when opening fails. The caller must close a stream it gets back.
     */
    public static InputStream openNetFile(String fileName) {
        InputStream is = null;
        File externalStorageDir = FileUtils.getExternalStorageDir();
        if (externalStorageDir == null || fileName == null) {
            return is;
        }
        File file = null;
        String filePath = getNetFileDir();
        // `getNetFileDir` already ends in a slash, so the joined path has a doubled separator,
        // which `File` accepts.
        filePath = filePath + File.separator + fileName;
        file = new File(filePath);
        if (file != null && !file.exists()) {
            return null;
        }
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    public static OutputStream createNetFile(String fileName) {
        OutputStream os = null;
        File externalStorageDir = FileUtils.getExternalStorageDir();
        if (externalStorageDir == null || fileName == null) {
            return os;
        }
        File file = null;
        String filePath = getNetFileDir();
        // The folder is created only when `FileUtils` reports external storage is available;
        // otherwise the open below depends on the folder already existing.
        if (FileUtils.isExternalStorageAvailable()) {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        file = new File(filePath, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // `FileOutputStream` truncates an existing file, so each call starts the net file
            // empty.
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os;
    }

    /**
     * R fields are static ints, so they are read with a null instance; a missing name or access
     * error is logged and gives -1.
     */
    public static int getDrawableResourceId(String drawableName) {
        int id = -1;
        Class<?> drawable = R.drawable.class;
        Field field;
        try {
            field = drawable.getDeclaredField(drawableName);
            id = field.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;

    }

    public static String readStreamAsString(InputStream ins) {
        byte[] buf = null;
        if (ins == null) {
            return null;
        }
        try {
            // `available()` is only a size hint: a 0 still gets a 1024-byte buffer, and the loop
            // reads until end of stream anyway.
            int mLength = ins.available();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(mLength);
            buf = new byte[Math.max(mLength, 1024)];
            int n;
            while ((n = ins.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            // Bytes are decoded with the platform default charset.
            return new String(bos.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally means the caller's stream is always consumed and closed, both on
            // success and on a read error.
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static OutputStream createSettingsFile(Context context, String filename) {
        if (filename == null)
            return null;

        OutputStream os = null;

        if (context != null) {
            // `getDir` creates the private directory if it does not exist yet, so this works on
            // first use.
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File file = new File(dir, filename);

            try {
                // Opening truncates any existing settings file with this name; null is returned if
                // the open fails.
                os = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return os;
    }

    /**
     * Mirror of `createSettingsFile` for the same directory: null for a null name, a null context,
     * a missing file or a failed open.
     */
    public static InputStream openSettingsFile(Context context, String filename) {
        if (filename == null) {
            return null;
        }

        InputStream is = null;
        if (context != null) {
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File file = new File(dir, filename);
            if (file != null && !file.exists()) {
                return null;
            }
            try {
                is = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        return is;
    }

    /**
     * Returns bare file names, not paths, for files whose name contains `condition` as a plain
     * substring (no pattern matching); a null context or an empty directory gives an empty list.
     */
    public static List<String> listSettingsFiles(Context context, String condition) {
        List<String> fileList = new ArrayList<String>();

        if (context != null) {
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().contains(condition)) {
                        fileList.add(file.getName());
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Same substring filter as `listSettingsFiles`, applied to the app cache directory.
     */
    public static List<String> listCacheFiles(Context context, String condition) {
        List<String> fileList = new ArrayList<String>();

        if (context != null) {
            File dir = context.getCacheDir();
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().contains(condition)) {
                        fileList.add(file.getName());
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Same matching as listSettingsFiles, applied to the app files directory (the old place of the
     * settings files, read through FileUtils).
     */
    public static List<String> listLegacyFiles(Context context, String condition) {
        List<String> fileList = new ArrayList<String>();

        if (context != null) {
            // `listFiles` may return null, which is handled below the same way as an empty
            // directory.
            File[] files = context.getFilesDir().listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().contains(condition)) {
                        fileList.add(file.getName());
                    }
                }
            }
        }

        return fileList;
    }

    /**
     * Returns false for a null context or when no such file exists in the settings directory.
     */
    public static boolean deleteSettingsFile(Context context, String filename) {
        boolean result = false;
        if (context != null) {
            File dir = context.getDir("MyTechSettings", Context.MODE_PRIVATE);
            File file = new File(dir, filename);
            if (file != null && file.exists()) {
                file.delete();
                result = true;
            }
        }
        return result;
    }

    /**
     * Same rule as `getNetFileDir`, with the "share" subfolder: null when no external storage
     * directory exists.
     */
    public static String getShareDir() {
        String filePath = null;
        File externalStorageDir = FileUtils.getExternalStorageDir();
        if (externalStorageDir != null) {
            filePath = externalStorageDir.getAbsolutePath() + "/hexin/share/";
        }
        return filePath;
    }

    /**
     * 是否为新安装后的首次启动：应用从未被覆盖升级过(首次安装时间等于最后更新时间)
     */
    public static boolean isFirstStartup() {
        // The context comes from the application singleton, so this needs no caller-supplied
        // `Context`.
        Context context = com.evtanix.plat.android.HexinApplication.getHxApplication();
        try {
            android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package counts as a first startup.
            return true;
        }
    }
}
