/*
 * Manages this app's on-device data when the app version changes: it clears internal files,
 * databases, cache, shared prefs and passport files on external storage, and moves passport data
 * into champions.dat. Both internal storage and the hexin/passport folder on external storage hold
 * version markers, which are empty files named with a prefix plus a version suffix. Call
 * migrateOnUpgrade first, because it reads the marker left by the previous run. Then call
 * initVersion, which replaces that marker with the current VERSION. The external-storage methods
 * do nothing, or only log, unless FileUtils reports a directory and the storage state is mounted.
 */
package com.evtanix.plat.android;

import android.content.Context;
import android.os.Environment;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.securitylib.HXSecurityManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import unnamed.DataCipherUtils;
import unnamed.Logger2;

/**
 * 数据兼容数据管理类
 */
public class CompatibleDataManager {
    /**
     * Prefix of a marker file in the files directory whose suffix is parsed as an integer by
     * migrateOnUpgrade.
     */
    public static final String VC_PREFIX = "vc_";
    /**
     * Prefix of version marker files, used both in the files directory and in the external
     * passport directory.
     */
    public static final String APP_VERSION_PREFIX = "appversion_";
    public static final String AM_PASSPORT_PREFIX = "am_passport_";
    /**
     * Suffix of the marker that initVersion writes; migrateOnUpgrade compares the stored marker's
     * suffix with this exact string.
     */
    public static final String VERSION = "G037.08.55.1.32";
    public static final String FILES_DIR = "files";                        //files 目录
    public static final String DATABASES_DIR = "databases";                //databases 目录
    public static final String SHARED_PREFS_DIR = "shared_prefs";          //shared prefs 目录
    public static final String HEXIN_DIR = "hexin";                        //sdcard hexin 目录
    public static final String PASSPORT_DIR = "passport";                  //sdcard passport 目录
    /**
     * May be null; every method that uses it checks for null first and returns without touching
     * internal storage.
     */
    public Context context;

    public CompatibleDataManager(Context context) {
        this.context = context;
    }


    /**
     * 清除老数据
     */
    private void clearOldData() {

        //清空files 目录下的文件，保留 passport 及版本文件
        clearFilesExcept(null);

        //清空databases 目录下文件
        clearDatabases();

        //清空cache
        clearCacheDir();

        //清空shared_prefs下文件
        clearSharedPrefs();

        //清空sdcard下passport 相关
        clearSdcardPassportFiles();
    }

    /**
     * 更新版本号
     */
    public void initVersion() {
        //生成文件version
        replaceVersionMarker(APP_VERSION_PREFIX + VERSION);
        // Runs after the internal marker is replaced, so both storage locations end up holding the
        // same version marker.
        checkSdcardMarker();
    }

    /**
     * files目录下创建文件version
     *
     * @param marker
     */
    private void replaceVersionMarker(String marker) {
        // With no context there is no files directory, so no marker is written.
        if (context == null) {
            return;
        }

        // Stays true unless a file with exactly the marker's name already exists, so the marker is
        // created at most once.
        boolean bCreate = true;

        File dir = context.getFilesDir();
        File marke = new File(dir, marker);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File tmp = files[i];
                if (tmp.getName() != null) {
                    if (tmp.getName().equals(marker)) {
                        bCreate = false;
                    } else if (tmp.getName().startsWith(APP_VERSION_PREFIX)) {
                        // Any other appversion_ file is deleted, so after the loop only the
                        // current marker can remain; findVersionSuffix needs exactly one match to
                        // report a version.
                        tmp.delete();
                    }
                }

            }
        }
        if (bCreate) {
            try {
                marke.createNewFile();
            } catch (IOException e) {
                // A failed create is only logged, so getAppVersion then returns null and the next
                // migrateOnUpgrade treats the data as coming from another version.
                e.printStackTrace();
            }
        }

    }

    /**
     * 删除sdcard hexin 目录下指定的子目录
     *
     * @param dirName
     */
    private void deleteSdcardDirectory(String dirName) {
        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {
            // Path has the form <external dir>/hexin/<dirName>, and deleteDirectory removes it
            // recursively.
            deleteDirectory(FileUtils.getSdcardDir().getAbsolutePath() + File.separator + HEXIN_DIR + File.separator + dirName);
        } else {
            Logger2.log("deleteDirectoryInSdcard " + dirName + "failed!!");
        }
    }

    /**
     * Deletes only the top-level entries of the cache directory; File.delete cannot remove a
     * non-empty subdirectory, so such a subdirectory stays.
     */
    private void clearCacheDir() {
        if (context == null) {
            return;
        }
        File cachedir = context.getCacheDir();

        File[] files = cachedir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    private void clearDatabases() {
        if (context == null) {
            return;
        }
        // Derives the databases path from the files path: for example "/x/app/files" gives a
        // lastIndexOf of 7, which cuts the path to "/x/app/", and "databases" is then appended.
        String path = context.getFilesDir().getAbsolutePath();
        int index = path.lastIndexOf(FILES_DIR);
        path = path.substring(0, index);
        path = path + DATABASES_DIR;
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

    }

    /**
     * Finds the shared_prefs directory by the same files-path rewrite as clearDatabases.
     */
    private void clearSharedPrefs() {
        if (context == null) {
            return;
        }

        String path = context.getFilesDir().getAbsolutePath();
        int index = path.lastIndexOf(FILES_DIR);
        path = path.substring(0, index);
        path = path + SHARED_PREFS_DIR;
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File tmp = files[i];
                // 保留名称中包含 _sp_shortcut 的 shortcut SP 文件
                int isShortCut = tmp.getName().indexOf("_sp_shortcut");
                // Keeps any prefs file whose name contains _sp_shortcut and deletes everything
                // else at the top level.
                if (isShortCut < 0) {
                    tmp.delete();
                }
            }
        }
    }

    /**
     * The array lists prefixes to delete: null deletes every unprotected file, and an array
     * deletes only unprotected files whose names start with one of its entries.
     */
    private void clearFilesExcept(String arg[]) {
        if (context == null) {
            return;
        }

        File dir = context.getFilesDir();
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File tmp = files[i];
                // passport.dat, champions.dat and appversion_ markers are never deleted here,
                // whatever prefixes are passed.
                if (!"passport.dat".equals(tmp.getName()) &&
                        !"champions.dat".equals(tmp.getName()) &&
                        !tmp.getName().startsWith(APP_VERSION_PREFIX)) {
                    if (arg == null) {
                        tmp.delete();
                    } else {
                        int length = arg.length;
                        // A file that matches more than one prefix is deleted on the first match;
                        // later delete calls on it simply return false.
                        for (int j = 0; j < length; j++) {
                            String str = arg[j];
                            if (tmp.getName().startsWith(str)) {
                                tmp.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes champions.dat-prefixed files from the external passport directory; it shares the
     * mount check and logging of deleteSdcardPassportFiles.
     */
    public void deleteSdcardChampions() {
        deleteSdcardPassportFiles("champions.dat");
    }

    private void clearSdcardPassportFiles() {
        String state = Environment.getExternalStorageState();

        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {

            File dir = FileUtils.getSdcardDir();
            if (dir.exists()) {
                // Deletes entries in the external root whose names start with "passport".
                deleteFilesWithPrefix(dir.listFiles(), PASSPORT_DIR);
            }
            String strPassportDir = getSdcardPassportPath();
            File passportDir = new File(strPassportDir);
            if (passportDir.exists()) {
                // Only am_passport_ files are deleted inside hexin/passport, so passport.dat there
                // survives for migratePassport to read afterwards.
                deleteFilesWithPrefix(passportDir.listFiles(), AM_PASSPORT_PREFIX);
            }
        }
    }

    /**
     * Returns <external dir>/hexin/passport, or null when FileUtils reports no external directory.
     */
    public static String getSdcardPassportPath() {
        if (FileUtils.getSdcardDir() == null) {
            return null;
        } else {
            return FileUtils.getSdcardDir().getAbsolutePath() + File.separator + HEXIN_DIR + File.separator + PASSPORT_DIR;
        }
    }

    /**
     * 根据指定的起始字符删除文件
     *
     * @param files
     * @param dewStr
     */
    public static void deleteFilesWithPrefix(File[] files, String dewStr) {
        // Matching is a plain startsWith on the name, and a null array (as listFiles returns for a
        // missing or unreadable directory) deletes nothing.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.getName().startsWith(dewStr)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The argument is a file-name prefix, not a full name, so every file in hexin/passport
     * starting with it is deleted.
     */
    public static void deleteSdcardPassportFiles(String deweth) {

        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {

            String strPassportDir = getSdcardPassportPath();
            File passportDir = new File(strPassportDir);

            if (passportDir.exists()) {
                deleteFilesWithPrefix(passportDir.listFiles(), deweth);
            }
        } else {
            Logger2.log("deletePassportInSdcardOldVersion failed!!");
        }
    }

    /**
     * 获取app version 过程中清理sdcard passport version
     */
    private void checkSdcardMarker() {
        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {

            String strPath = getSdcardPassportPath();

            // Cleanup runs only when the directory already existed, since a newly created one is
            // empty; mkdirs is still attempted so the marker below can be created.
            if (ensureDirectory(strPath)) {

                File passDir = new File(strPath);

                File[] files = passDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        if (file == null) {
                            continue;
                        }
                        // Clears old version markers, am_passport_ files and passport-prefixed
                        // files, so passport.dat itself is deleted here too.
                        if (file.getName().startsWith(APP_VERSION_PREFIX) ||
                                file.getName().startsWith(AM_PASSPORT_PREFIX) ||
                                file.getName().startsWith(PASSPORT_DIR)) {
                            file.delete();
                        }
                    }
                }
            }

            // Writes appversion_ plus VERSION as the only marker, which getSdcardAppVersion can
            // later read back.
            String strPath1 = strPath + File.separator + APP_VERSION_PREFIX + VERSION;
            File version = new File(strPath1);
            try {
                version.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger2.log("checkFileInSdcard failed!!");
        }
    }


    /**
     * 存储passport到sdcard
     *
     * @param data
     * @param strFileName
     */
    public void savePassportToSdcard(byte[] data, String strFileName) {
        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {
            FileOutputStream fos = null;
            try {
                String strDirectryPath = getSdcardPassportPath();
                // Creates hexin/passport if it is missing; the return value only tells whether the
                // directory existed before.
                ensureDirectory(strDirectryPath);

                String strPath = strDirectryPath + File.separator + strFileName;
                File file_passport = new File(strPath);
                if (file_passport.exists() == false) {
                    file_passport.createNewFile();
                }

                fos = new FileOutputStream(file_passport);
                // The cipher call works on a clone, so the caller's array is left unchanged while
                // the transformed copy is written, replacing any earlier contents.
                byte[] tmpdata = data.clone();
                DataCipherUtils.decrypt(tmpdata, true);
                fos.write(tmpdata);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger2.log("savePassportInSdcard failed!!");
        }
    }

    /**
     * 目录不存在时创建目录
     *
     * @param filePath
     * @return 目录原先是否存在
     */
    private boolean ensureDirectory(String filePath) {
        File file = new File(filePath);
        // Returns false when the directory was absent, even if mkdirs then succeeds; true means it
        // already existed.
        if (file.exists() == false) {
            file.mkdirs();
            return false;
        }
        return true;
    }


    /**
     * 从sdcard读取passport data
     *
     * @param strFileName 文件名
     * @return passport data
     */
    public byte[] loadPassportFromSdcard(String strFileName) {
        byte[] data = null;
        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {
            FileInputStream fis = null;
            try {
                String filePath = getSdcardPassportPath();
                filePath = filePath + File.separator + strFileName;
                File f = new File(filePath);
                if (f.exists() == false) {
                    Logger2.log("loadPassportInSdcard file not exist!!  path = " + filePath);
                    return null;
                }
                fis = new FileInputStream(f);
                // The buffer is sized by available() and filled with a single read, and the bytes
                // are then passed through DataCipherUtils with the flag false.
                data = new byte[fis.available()];
                fis.read(data);
                DataCipherUtils.decrypt(data, false);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger2.log("loadPassportInSdcard failed!!");
        }
        return data;
    }

    /**
     * Reads the suffix of the single appversion_ marker in hexin/passport; it returns null when
     * the storage is unmounted, when there are no markers, or when there are several (which are
     * then deleted).
     */
    public String getSdcardAppVersion() {
        String state = Environment.getExternalStorageState();
        if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {
            File passportDir = new File(getSdcardPassportPath());
            String pattern = APP_VERSION_PREFIX;
            return findVersionSuffix(passportDir, pattern);
        }
        return null;
    }

    private String getFilesVcVersion() {
        if (context != null) {
            return findVersionSuffix(context.getFilesDir(), VC_PREFIX);
        }
        return null;
    }

    /**
     * Returns the version suffix from the internal marker, or null when there is no context, no
     * marker, or more than one marker.
     */
    public String getAppVersion() {
        if (context != null) {
            return findVersionSuffix(context.getFilesDir(), APP_VERSION_PREFIX);
        }
        return null;
    }

    /**
     * 递归删除目录及其中的文件
     *
     * @param path
     */
    public void deleteDirectory(String path) {
        File dir = new File(path);
        // Removes the tree depth-first: files are deleted directly and subdirectories through a
        // recursive call, so each directory is empty before its own delete.
        if (dir.isDirectory() && dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        files[i].delete();
                    } else {
                        deleteDirectory(files[i].getAbsolutePath());
                    }
                }
            }
            // Runs even when listing returned null, in which case the delete fails for a non-empty
            // directory.
            dir.delete();
        }
    }

    /**
     * 根据指定的起始字符返回文件名(辅助)
     *
     * @param dir
     * @param pattern
     */
    private String findVersionSuffix(final File dir, String pattern) {
        if (dir.exists()) {
            final String prefix = pattern;
            File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File parent, String name) {
                    boolean isPassport = false;
                    // Accepts a name only when it starts with the prefix and the listing's parent
                    // is the same File object as dir.
                    if (parent == dir && name.startsWith(prefix)) {
                        isPassport = true;

                    }
                    return isPassport;
                }
            });
            /*存在多个匹配文件时全部删除*/
            int filesLen = 0;
            if (null != files) {
                filesLen = files.length;
            }
            // With exactly one match the suffix after the prefix is returned, so "appversion_X"
            // with prefix "appversion_" yields "X".
            if (filesLen == 1) {
                return files[0].getName().substring(prefix.length());
            } else if (filesLen > 1) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        return null;
    }

    /**
     * 版本升级时版本转化
     */
    public void migrateOnUpgrade() {
        String appVer = getAppVersion();
        String vcVerNumStr = getFilesVcVersion();
        int vcVersionNum = 0;
        if (vcVerNumStr != null) {
            try {
                // If parsing fails, the value stays 0 and the branch below takes the full
                // clearOldData path.
                vcVersionNum = Integer.valueOf(vcVerNumStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (vcVerNumStr != null) {              /*文件目录下存在VC版本号文件*/
            // At or below this threshold everything is cleared; above it only databases,
            // vc_/am_passport_ files and external passport files are removed.
            if (vcVersionNum <= 35) {
                clearOldData();
            } else {
                clearDatabases();
                clearFilesExcept(new String[]{VC_PREFIX, AM_PASSPORT_PREFIX});
                clearSdcardPassportFiles();
            }
        }
        // Migrates when the stored marker is missing or differs from VERSION, or when any
        // passport.dat can still be loaded from internal or external storage.
        if (!VERSION.equals(appVer) || loadPassport() != null) {
            clearDatabases();
            clearSdcardPassportFiles();
            migratePassport();
        }

    }

    /**
     * Converts legacy passport data into champions.dat through HXSecurityManager, then removes the
     * old passport files from external and internal storage.
     */
    private void migratePassport() {
        byte[] data = loadPassport();
        if (data != null && data.length > 0) {
            byte[] tmpdata = data.clone();
            // The call's result is not used and the same array is saved next, so the
            // transformation is applied in place on the clone.
            DataCipherUtils.decrypt(tmpdata, true);
            HXSecurityManager.getInstance().saveData(tmpdata, "champions.dat");
            String state = Environment.getExternalStorageState();
            if (FileUtils.getSdcardDir() != null && Environment.MEDIA_MOUNTED.equals(state)) {
                File dir = new File(getSdcardPassportPath());
                // Removes passport-prefixed files in hexin/passport, including the external
                // passport.dat that loadPassport may have read from.
                deleteFilesWithPrefix(dir.listFiles(), PASSPORT_DIR);
            }
            FileUtils.deleteFile("passport.dat");
        }

    }

    /**
     * Prefers the internal passport.dat from FileUtils and falls back to the external copy only
     * when the internal data is null or empty.
     */
    private byte[] loadPassport() {
        byte[] data;
        data = FileUtils.readBytes("passport.dat");
        if (data == null || data.length <= 0) {
            data = loadPassportFromSdcard("passport.dat");
        }
        return data;
    }

}
