/*
 * Writes an uninstall-feedback URL to a file on external storage and starts a native observer
 * process that watches the app's data directory, through the library loaded in the static block.
 * startObserver allows at most one launch every 12 hours, using a timestamp kept in
 * SharedPreferences. It builds the feedback-file, data, observed-file and lock paths and passes
 * them, with a user serial on SDK 17 and above, to initObserverProcess. updateFeedbackURL builds
 * the same feedback path from the package-name digest, so the URL it writes lands in the file the
 * observer was given. Every public entry point that touches the library returns early if loading
 * failed.
 */
package com.evtanix.uninstallfeedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.IoUtils;

/**
 * 
 * 卸载反馈的主类，写反馈地址文件并启动观察者进程监控data/data/packagename目录
 * 
 */
public class UninstallFeedBackEngine {
    // 加载库失败时捕获异常
    static {
        // The library is loaded once, when the class initialises. A link failure is caught instead
        // of failing class initialisation, and the flag records the outcome for callers to check.
        try {
            System.loadLibrary("uninstall_feedback");
            ISLOADSUCCESS = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            ISLOADSUCCESS = false;
        }
    }

    public static final String OBSERVEDFILEDIR = "observedFile";

    public static final String TAG = "Uninstall";
    public static final String LOCKFILE = "lockFile";
    public static final String FEEDBACK_FILENAME = "feedback_info.txt";
    public static final String CACHE_PREFIX = "/cache/uninstall/";
    public static final String SP_FILE_NAME = "_uninstall.xml";
    public static final String SP_KEY_LAST_STARTTIME = "sp_key_last_starttime";
    /**
     * 1000*60*60*12 = 43,200,000 ms, which is 12 hours. The product fits in int before it is
     * widened to long.
     */
    public static final long START_TIME_GAP = 1000 * 60 * 60 * 12;
    /**
     * Set only by the static block. When it is false, startObserver returns -1 and
     * updateFeedbackURL does nothing, so neither reaches the native method.
     */
    public static boolean ISLOADSUCCESS;

    /**
     * 检查是否加载成功
     */
    public static boolean isLoadLibrarySuccess() {
        return ISLOADSUCCESS;
    }

    /** sdk>=17时要用到 获取userSerial */
    public static String getUserSerial(Context context) {
        // Reflection reaches Process.myUserHandle and
        // UserManager.getSerialNumberForUser(UserHandle), so this compiles without those APIs. Any
        // reflection failure leaves userSerial null, and that null is passed on as is.
        Object userManager = context.getSystemService(Context.USER_SERVICE);
        if (null == userManager)
            return null;
        String userSerial = null;
        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod(
                    "myUserHandle", new Class<?>[0]);
            Object myUserHandle = myUserHandleMethod.invoke(
                    android.os.Process.class, new Object[0]);
            Method getSerialNumberForUser = userManager.getClass().getMethod(
                    "getSerialNumberForUser", new Class<?>[] { myUserHandle
                            .getClass() });
            // The boxed Long is unboxed and turned into text, so serial 0 becomes "0".
            long userSerialLong = (Long) getSerialNumberForUser.invoke(
                    userManager, new Object[] { myUserHandle });
            userSerial = String.valueOf(userSerialLong);
        } catch (NoSuchMethodException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        } catch (InvocationTargetException e) {

        }
        return userSerial;
    }

    /**
     * 外部调用启动观察者进程，
     * 
     * @param context
     * @return 返回-1表示启动失败，0表示不需要启动，1表示启动成功
     */
    public static int startObserver(Context context) {
        if (!ISLOADSUCCESS) {
            return -1;
        }
        if (context == null) {
            return -1;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_FILE_NAME,
                Context.MODE_PRIVATE);
        if (sp != null) {
            // On the first run lastTime defaults to 0, so the gap is huge and the launch proceeds.
            // With a last start at T, a call at T+11h returns 0 and a call at T+12h continues.
            long lastTime = sp.getLong(SP_KEY_LAST_STARTTIME, 0);
            long curTime = System.currentTimeMillis();
            if (curTime - lastTime < START_TIME_GAP) {
                // 时间间隔小于12小时不启动子进程
                return 0;
            }
        }
        // The timestamp is committed before the SD-path and SDK checks. A launch that later
        // returns -1 still blocks retries for the next 12 hours.
        sp.edit().putLong(SP_KEY_LAST_STARTTIME, System.currentTimeMillis())
                .commit();

        String sdPath = getSDPath();
        if (sdPath == null) {
            return -1;
        }

        // A null digest falls back to an empty prefix, which gives
        // "<sd>/cache/uninstall/_feedback_info.txt".
        String md5URL = getMd5String(context, context.getPackageName());
        if (null == md5URL) {
            md5URL = "";
        }
        // 反馈地址文件为全局文件,切记不能用户相关
        String feedbackURLPath = sdPath + CACHE_PREFIX + md5URL + "_"
                + FEEDBACK_FILENAME;
        // The observed file and the lock file both live directly inside the package's data
        // directory.
        String dataPath = "/data/data/" + context.getPackageName();
        String observeFilePath = dataPath + File.separator + OBSERVEDFILEDIR;
        String lockPath = dataPath + File.separator + LOCKFILE;
        int curSDK = Build.VERSION.SDK_INT;
        // Below SDK 17 the native call gets a null serial. From 17 on it gets the serial from
        // getUserSerial, which may also be null.
        if (curSDK < Build.VERSION_CODES.BASE) {
            return -1;
        } else if (curSDK < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 低于17的并且高于1的sdk采用如下方法
            startObserverLowAPI16(feedbackURLPath, dataPath, observeFilePath,
                    lockPath);
        } else {
            // 17以上版本采用如下方法
            String userSerial = getUserSerial(context);
            startObserverHighAPI17(userSerial, feedbackURLPath, dataPath,
                    observeFilePath, lockPath);
        }
        // 1 means only that the native call was made, because its int result is not checked.
        return 1;
    }

    public static void startObserverHighAPI17(String userSerial,
            String feedbackURLPath, String dataPath, String observeFilePath,
            String lockPath) {
        initObserverProcess(userSerial, feedbackURLPath, dataPath,
                observeFilePath, lockPath);
    }

    /**
     * Same as the API-17 path but with a null user serial.
     */
    public static void startObserverLowAPI16(String feedbackURLPath,
            String dataPath, String observeFilePath, String lockPath) {
        initObserverProcess(null, feedbackURLPath, dataPath, observeFilePath,
                lockPath);
    }

    /** 更新反馈地址 */
    public static void updateFeedbackURL(Context context, String feedbackURL) {
        if (!ISLOADSUCCESS) {
            return;
        }
        if (null == feedbackURL) {
            return;
        }
        if (context == null) {
            return;
        }

        // The path built here is the same as the one in startObserver.
        String sdPath = getSDPath();
        if (sdPath == null) {
            return;
        }
        String parentPath = sdPath + CACHE_PREFIX;
        String md5URL = getMd5String(context, context.getPackageName());
        if (null == md5URL) {
            md5URL = "";
        }
        // 反馈地址文件为全局文件,切记不能用户相关
        String feedbackURLPath = parentPath + md5URL + "_" + FEEDBACK_FILENAME;
        // The parent directory is created first, because FileOutputStream cannot create missing
        // directories.
        makeDirOfFile(parentPath);
        writeTxtFile(feedbackURL, feedbackURLPath);
    }

    /** 判断是否是一个有效的URL */
    public static boolean isUrl(String str) {
        if (null == str) {
            return false;
        }
        String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(str);
        if (mat.matches()) {
            return true;
        }
        return false;
    }

    /** 得到sd卡的目录 */
    public static String getSDPath() {
        // 判断是否有外存卡空间
        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // When storage is not mounted, a fixed path is returned instead of null. Later writes
        // there can fail, and writeTxtFile then returns false.
        if (!exist) {
            return "/mnt/sdcard";
        }
        File dir = Environment.getExternalStorageDirectory();
        String path = dir.toString();
        return path;
    }

    /** 得到字符串md5码 */
    public static String getMd5String(Context ctx, String fpFileStr) {
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digester.update(fpFileStr.getBytes());
            StringBuffer sb = new StringBuffer();
            byte b[] = digester.digest();
            // Each signed byte is appended as its decimal value, so 0x0F gives "15" and 0xF0 gives
            // "-16". The 16 values are joined with no separator, which gives 16 to 64 characters.
            for (int i = 0; i < b.length; i++)
                sb.append(b[i]);
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 写一个txt文件
     * 
     * @param textContent
     *            要写的内容
     * @param filePath
     *            文件路径
     * @return 写文件是否成功
     */
    public static boolean writeTxtFile(String textContent, String filePath) {
        boolean result = false;
        if (null == filePath || null == textContent) {
            return result;
        }
        File file = new File(filePath);

        FileOutputStream fos = null;
        try {
            // Opening without append truncates the file, so each write replaces the previous URL.
            fos = new FileOutputStream(file);
            byte[] buffer = textContent.getBytes();
            fos.write(buffer);
            // finally closes the stream again, and also when write throws.
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(fos);
        }
        return result;
    }

    /**
     * 确保目录存在，不存在则创建
     */
    public static void makeDirOfFile(String path) {
        if (null == path) {
            return;
        }
        File file = new File(path);
        // The result of mkdirs is ignored. If path exists as a plain file, no directory is made
        // and the write that follows fails.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * Implemented in the uninstall_feedback library. startObserver reaches it only after checking
     * ISLOADSUCCESS.
     */
    public static native int initObserverProcess(String userSerial,
            String feedbackURLPath, String dataPath, String observeFilePath,
            String lockPath);

}
