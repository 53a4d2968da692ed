/*
 * Persists push-related strings as small text files under the app cache directory: server info, a
 * reg id, a user id and two pushid lists. The server info and both ids are also mirrored to a
 * folder on external storage. Each getter reads the cache copy first and, for the mirrored files,
 * falls back to the external copy when that read returns null. Every save runs on the ThreadPools
 * executor, so a get issued right after a save may still see the previous content. All reads and
 * writes go through writeFile, readFile, ensureDir and ensureExternalDir.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PushService缓存类
 */
public class PushFileCache {
    /**
     * Subfolder of Context.getCacheDir() that holds every cached file.
     */
    public static final String PUSH_DIR = "push";//服务缓存文件夹名
    public static final String PUSH_SERVER_INFO_FILE = "pushServerinfo.txt";//服务地址
    public static final String XIAOMI_REG_ID_FILE = "xiaomiregid.txt";//小米regid
    public static final String XIAOMI_USER_ID_FILE = "xiaomiuserid.txt";//小米userid
    public static final String PUSH_IDS_FILE = "pushids.txt";     //订阅pushid列表
    public static final String CHECKED_PUSH_IDS_FILE = "checkedpushids.txt";//通过订阅pushid列表

    /**
     * Absolute external mirror folder, shared by all instances; it is computed at class load, left
     * null when no external storage root exists, and filled in lazily by getExternalPushDir.
     */
    public static String externalPushPath = null;
    public static final String PUSH_SUBDIR = "push";

    static {
        // A NullPointerException while resolving the storage root leaves the path null instead of
        // failing class initialization.
        try {
            if (FileUtils.getExternalStorageDir() != null) {
                externalPushPath = FileUtils.getExternalStorageDir().getAbsolutePath() + File.separator + "hexin/" + PUSH_SUBDIR;
            }
        } catch (NullPointerException e) {
            externalPushPath = null;
        }
    }

    /**
     * Returns the stored "SessId=...;Addr=...;Port=...;" text, or null when neither copy can be
     * read.
     */
    public String getPushServerInfo(Context appContext) {
        String sPushPath = appContext.getCacheDir() + File.separator + PUSH_DIR;
        File dir = new File(sPushPath);
        String str = null;
        if (ensureDir(dir))
            str = readFile(sPushPath, PUSH_SERVER_INFO_FILE);

        // The external copy is tried only when the cache read returned null and an external
        // storage root exists; an empty cache file yields "" and stops the fallback.
        if (str == null && FileUtils.getExternalStorageDir() != null) {
            if (ensureExternalDir(new File(getExternalPushDir())))
                str = readFile(getExternalPushDir(), PUSH_SERVER_INFO_FILE);
        }

        return str;
    }

    /**
     * Uses the same cache-then-external lookup as getPushServerInfo, for the reg id file.
     */
    public String getXiaomiRegId(Context appContext) {
        String sPushPath = appContext.getCacheDir() + File.separator + PUSH_DIR;
        File dir = new File(sPushPath);
        String str = null;
        if (ensureDir(dir))
            str = readFile(sPushPath, XIAOMI_REG_ID_FILE);

        if (str == null && FileUtils.getExternalStorageDir() != null) {
            if (ensureExternalDir(new File(getExternalPushDir())))
                str = readFile(getExternalPushDir(), XIAOMI_REG_ID_FILE);
        }

        return str;
    }

    /**
     * Uses the same cache-then-external lookup, for the user id file.
     */
    public String getXiaomiUserId(Context appContext) {
        String sPushPath = appContext.getCacheDir() + File.separator + PUSH_DIR;
        File dir = new File(sPushPath);
        String str = null;
        if (ensureDir(dir))
            str = readFile(sPushPath, XIAOMI_USER_ID_FILE);
        if (str == null && FileUtils.getExternalStorageDir() != null) {
            if (ensureExternalDir(new File(getExternalPushDir())))
                str = readFile(getExternalPushDir(), XIAOMI_USER_ID_FILE);
        }

        return str;
    }

    /**
     * 保存订阅pushId列表
     */
    public void savePushIds(final String ids) {
        // The cache directory is resolved on the calling thread from the application object; only
        // the write itself is deferred to the executor.
        final File cacheDir = HexinApplication.getHxApplication().getCacheDir();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(cacheDir + File.separator + PUSH_DIR);
                if (ensureDir(dir))
                    writeFile(cacheDir + File.separator + PUSH_DIR,
                            PUSH_IDS_FILE, ids);
            }
        });
    }

    /**
     * Recomputes the external path if static initialization left it null. The shown callers reach
     * it only after FileUtils.getExternalStorageDir() returned non-null.
     */
    private String getExternalPushDir() {
        if (externalPushPath == null && FileUtils.getExternalStorageDir() != null) {
            externalPushPath = FileUtils.getExternalStorageDir().getAbsolutePath() + File.separator + "hexin/" + PUSH_SUBDIR;
        }
        return externalPushPath;
    }

    /**
     * 获取订阅pushId列表
     */
    public String getPushIds(Context appContext) {
        // Unlike the server-info and id getters, the pushid lists are kept only in the cache
        // directory, with no external fallback.
        String str = null;
        String sPushPath = appContext.getCacheDir() + File.separator + PUSH_DIR;
        File dir = new File(sPushPath);
        if (ensureDir(dir)) {
            str = readFile(sPushPath, PUSH_IDS_FILE);
        }

        return str;
    }

    /**
     * 保存订阅pushId列表
     */
    public void saveCheckedPushIds(final String ids) {
        // Follows the same flow as savePushIds but targets CHECKED_PUSH_IDS_FILE.
        final File cacheDir = HexinApplication.getHxApplication().getCacheDir();
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(cacheDir + File.separator + PUSH_DIR);
                if (ensureDir(dir))
                    writeFile(cacheDir + File.separator + PUSH_DIR,
                            CHECKED_PUSH_IDS_FILE, ids);
            }
        });
    }

    /**
     * 获取订阅pushId列表
     */
    public String getCheckedPushIds(Context appContext) {
        String str = null;
        String sPushPath = appContext.getCacheDir() + File.separator + PUSH_DIR;
        File dir = new File(sPushPath);
        if (ensureDir(dir)) {
            str = readFile(sPushPath, CHECKED_PUSH_IDS_FILE);
        }

        return str;
    }

    public void savePushServerInfo(final Context appContext, final String addr, final int port, final String sessionId) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Example: sessionId "s1", addr "h" and port 80 give "SessId=s1;Addr=h;Port=80;";
                // a null sessionId or addr is written as the text "null".
                String serverInfoStr = "SessId=" + sessionId + ";Addr=" + addr + ";Port=" + port + ";";
                File dir = new File(appContext.getCacheDir() + File.separator + PUSH_DIR);
                if (ensureDir(dir))
                    writeFile(appContext.getCacheDir() + File.separator + PUSH_DIR,
                            PUSH_SERVER_INFO_FILE, serverInfoStr);

                // The external mirror is written after the cache copy, and only when external
                // storage is present and mounted; either write can fail on its own, leaving the
                // two copies different.
                if (FileUtils.getExternalStorageDir() != null) {
                    File externalPushDir = new File(getExternalPushDir());
                    if (ensureExternalDir(externalPushDir))
                        writeFile(getExternalPushDir(),
                                PUSH_SERVER_INFO_FILE, serverInfoStr);
                }
            }
        });
    }

    /**
     * Stores the reg id in both locations with the same flow as savePushServerInfo; a null value
     * becomes an empty file.
     */
    public void saveXiaomiRegId(final Context appContext, final String regId) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(appContext.getCacheDir() + File.separator + PUSH_DIR);
                if (ensureDir(dir))
                    writeFile(appContext.getCacheDir() + File.separator + PUSH_DIR,
                            XIAOMI_REG_ID_FILE, regId);

                if (FileUtils.getExternalStorageDir() != null) {
                    File externalPushDir = new File(getExternalPushDir());
                    if (ensureExternalDir(externalPushDir))
                        writeFile(getExternalPushDir(),
                                XIAOMI_REG_ID_FILE, regId);
                }
            }
        });
    }

    public void saveXiaomiUserId(final Context appContext, final String userId) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(appContext.getCacheDir() + File.separator + PUSH_DIR);
                if (ensureDir(dir))
                    writeFile(appContext.getCacheDir() + File.separator + PUSH_DIR,
                            XIAOMI_USER_ID_FILE, userId);

                if (FileUtils.getExternalStorageDir() != null) {
                    File externalPushDir = new File(getExternalPushDir());
                    if (ensureExternalDir(externalPushDir))
                        writeFile(getExternalPushDir(),
                                XIAOMI_USER_ID_FILE, userId);
                }
            }
        });
    }

    /**
     * Replaces the file's content: any existing file is deleted first, so opening the stream in
     * append mode starts from empty. Errors are printed and swallowed, so callers cannot tell
     * whether the write happened.
     */
    private void writeFile(String dir, String fileName, String content) {
        try {
            String sPushFilePath = dir + File.separator + fileName;
            File dirFile = new File(sPushFilePath);
            if (dirFile.exists())//如果文件存在，删除它，目的是用新内容替换文件中的原内容
            {
                dirFile.delete();
            }

            OutputStream fileWriteStream = new FileOutputStream(
                    sPushFilePath, true);
            // Null content produces an empty file rather than no file, so a later read returns ""
            // instead of null.
            if (content == null) {
                content = "";
            }
            byte[] byteContent = content.getBytes();
            fileWriteStream.write(byteContent);
            fileWriteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when the file is missing or any IOException
     * occurs; that null is what triggers the external fallback in the getters.
     */
    private String readFile(String dir, String fileName) {
        String retStr = null;
        try {
            String pushFilePath = dir + File.separator + fileName;
            InputStream inStream = new FileInputStream(pushFilePath);
            byte[] rMsgBody = new byte[inStream.available()];
            inStream.read(rMsgBody);
            retStr = new String(rMsgBody, "utf-8");
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return retStr;
    }

    /**
     * Returns true when the directory already exists or mkdirs created it, and false for null or a
     * failed mkdirs.
     */
    private boolean ensureDir(File file) {
        boolean bExists = false;
        try {
            if (file != null) {
                if (!file.exists()) {
                    bExists = file.mkdirs();
                } else {
                    bExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bExists;
    }

    /**
     * Works like ensureDir but also requires the external storage state to be MEDIA_MOUNTED;
     * unmounted storage returns false without touching the file system.
     */
    private boolean ensureExternalDir(File file) {
        boolean bExists = false;
        try {
            if (file != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!file.exists()) {
                    bExists = file.mkdirs();
                } else {
                    bExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bExists;
    }

}
