package com.evtanix.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件读写工具。
 * <p>
 * 以文件名（不带目录）访问的文件都是应用私有目录（files）下的文件；读取时私有目录中没有该文件，
 * 再到 assets 中找同名的默认文件。
 */
public class FileUtils {

    public static final String TAG = "FileUtils";
    public static final String UTF_8 = "UTF-8";
    public static final String ROOT_DIR_NAME = "hexin";
    public static final String DOWNLOAD_DIR_NAME = "download";
    public static final int BUFFER_SIZE = 4096;

    // ------------------------------------------------------------------ context and directories

    public static Context getContext() {
        return HexinApplication.getHxApplication();
    }

    public static File getPrivateFile(String fileName) {
        return new File(getContext().getFilesDir(), fileName);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageAvailable();
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageAvailable();
    }

    /**
     * 外部存储的根目录，不可用时为 null
     */
    public static File getExternalStorageDir() {
        if (!isExternalStorageAvailable()) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    public static File getSdcardDir() {
        return getExternalStorageDir();
    }

    public static File getStorageRoot() {
        return getExternalStorageDir();
    }

    public static String getExternalStoragePath() {
        File dir = getExternalStorageDir();
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getSdCardDir() {
        return getExternalStoragePath();
    }

    /**
     * 外部存储下客户端自己的目录（/sdcard/hexin），不存在时创建；外部存储不可用时为 null
     */
    public static File getRootDirectory() {
        File dir = getExternalStorageDir();
        if (dir == null) {
            return null;
        }
        File root = new File(dir, ROOT_DIR_NAME);
        if (!root.exists() && !root.mkdirs()) {
            return null;
        }
        return root;
    }

    public static File getStorageDir() {
        return getRootDirectory();
    }

    /**
     * 客户端目录下的子目录，不存在时创建
     */
    public static boolean ensureDir(String dirName) {
        File root = getRootDirectory();
        if (root == null) {
            return false;
        }
        File dir = new File(root, dirName);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * 客户端目录下的文件，外部存储不可用时放在应用私有目录下
     */
    public static File getFile(String relativePath) {
        File root = getRootDirectory();
        if (root == null) {
            return getPrivateFile(relativePath);
        }
        return new File(root, relativePath);
    }

    /**
     * 下载文件存放的目录
     */
    public static String getDownloadFolder(String url) {
        File root = getRootDirectory();
        File dir = root == null ? new File(getContext().getCacheDir(), DOWNLOAD_DIR_NAME)
                : new File(root, DOWNLOAD_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean prepareDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static boolean createFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static File[] listFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return new File[0];
        }
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    public static int countFilesWithPrefix(String prefix, File dir) {
        File[] files = listFiles(dir);
        int count = 0;
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除目录下以 prefix 开头的文件中最旧的 count 个
     */
    public static boolean deleteOldestFiles(File dir, String prefix, int count) {
        File[] files = listFiles(dir);
        List<File> matched = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && file.getName().startsWith(prefix)) {
                matched.add(file);
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        File[] sorted = matched.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        boolean deleted = false;
        for (int i = 0; i < sorted.length && i < count; i++) {
            deleted |= sorted[i].delete();
        }
        return deleted;
    }

    /**
     * 把文件复制到目标目录下
     */
    public static boolean copyFiles(File[] files, File targetDir) {
        if (files == null || targetDir == null || !prepareDirectory(targetDir)) {
            return false;
        }
        boolean result = true;
        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }
            byte[] data = readFileBytes(file);
            result &= data != null && writeBytes(new File(targetDir, file.getName()), data);
        }
        return result;
    }

    // ------------------------------------------------------------------ file names

    /**
     * 由 url 得到文件名：取最后一段路径，没有扩展名时补上 extension
     */
    public static String getFileNameFromUrl(String url, String extension) {
        if (url == null) {
            return null;
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        if (TextUtils.isEmpty(name)) {
            name = md5(url);
        }
        if (extension != null && !name.toLowerCase().endsWith(extension.toLowerCase())) {
            name = name + extension;
        }
        return name;
    }

    public static String getFileNameFromUrl(String url) {
        return getFileNameFromUrl(url, null);
    }

    public static String getFileName(String url, String extension) {
        return getFileNameFromUrl(url, extension);
    }

    public static String buildFileName(String url, String extension) {
        return getFileNameFromUrl(url, extension);
    }

    public static String createFileName(String url, String extension) {
        return md5(url) + (extension == null ? "" : extension);
    }

    /**
     * 缓存文件名：url 的 MD5，同一地址总是得到同一个名字
     */
    public static String toCacheFileName(String url) {
        return url == null ? null : md5(url);
    }

    public static String getFileNameByUrl(String url) {
        return toCacheFileName(url);
    }

    public static String toFileName(String url) {
        return toCacheFileName(url);
    }

    public static String getCacheFileName(String url) {
        return toCacheFileName(url);
    }

    /**
     * 图片文件名：name.jpg
     */
    public static String buildFileName(String name) {
        return name + ".jpg";
    }

    public static String getImageFileName(String name) {
        return buildFileName(name);
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    // ------------------------------------------------------------------ streams

    /**
     * 打开私有目录下的文件，不存在时打开 assets 中的同名文件，都没有时返回 null
     */
    public static InputStream openInputStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = getPrivateFile(fileName);
        if (file.isFile()) {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return openAsset(fileName);
    }

    public static InputStream openInput(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream openFileInputStream(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream openFileStream(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream openPrivateFileInput(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream getFileInputStream(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream getInputStream(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream openFile(String fileName) {
        return openInputStream(fileName);
    }

    public static InputStream R(String fileName) {
        return openInputStream(fileName);
    }

    /**
     * 打开缓存目录下的文件
     */
    public static InputStream getCacheFileInputStream(String path) {
        File file = new File(getContext().getCacheDir(), path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static InputStream openAsset(String fileName) {
        try {
            return getContext().getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public static InputStream openAssetInputStream(String fileName) {
        return openAsset(fileName);
    }

    /**
     * 打开私有目录下的文件用于写入（覆盖原内容）
     */
    public static OutputStream openOutputStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        File file = getPrivateFile(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            return new FileOutputStream(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static OutputStream openOutput(String fileName) {
        return openOutputStream(fileName);
    }

    public static OutputStream openFileOutputStream(String fileName) {
        return openOutputStream(fileName);
    }

    public static OutputStream openFileOutput(String fileName) {
        return openOutputStream(fileName);
    }

    public static OutputStream openPrivateFileOutput(String fileName) {
        return openOutputStream(fileName);
    }

    public static OutputStream getFileOutputStream(String fileName) {
        return openOutputStream(fileName);
    }

    public static OutputStream S(String fileName) {
        return openOutputStream(fileName);
    }

    public static byte[] readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------ private files by name

    public static byte[] readBytes(String fileName) {
        return readStream(openInputStream(fileName));
    }

    public static byte[] readFileBytes(String fileName) {
        return readBytes(fileName);
    }

    public static byte[] readAssetBytes(String fileName) {
        return readStream(openAsset(fileName));
    }

    public static String readFile(String fileName) {
        byte[] data = readBytes(fileName);
        return data == null ? null : new String(data, Charset.forName(UTF_8));
    }

    public static boolean writeFile(byte[] data, String fileName) {
        return data != null && fileName != null && writeBytes(getPrivateFile(fileName), data);
    }

    public static boolean writeBytesToFile(byte[] data, String fileName) {
        return writeFile(data, fileName);
    }

    public static boolean saveFile(byte[] data, String fileName) {
        return writeFile(data, fileName);
    }

    public static boolean writeFile(String fileName, String content) {
        return content != null && writeFile(content.getBytes(Charset.forName(UTF_8)), fileName);
    }

    public static boolean saveFile(String fileName, String content) {
        return writeFile(fileName, content);
    }

    public static boolean writeStringToFile(String fileName, String content) {
        return writeFile(fileName, content);
    }

    public static boolean deleteFile(String fileName) {
        return fileName != null && deleteFile(getPrivateFile(fileName));
    }

    public static boolean deletePrivateFile(String fileName) {
        return deleteFile(fileName);
    }

    public static boolean isFileExist(String fileName) {
        return fileName != null && getPrivateFile(fileName).isFile();
    }

    public static boolean isFileExists(String fileName) {
        return isFileExist(fileName);
    }

    public static boolean prepareFile(String fileName) {
        return createFile(getPrivateFile(fileName));
    }

    // ------------------------------------------------------------------ files

    public static byte[] readFileBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFile(File file, String charset) {
        byte[] data = readFileBytes(file);
        if (data == null) {
            return null;
        }
        return new String(data, Charset.forName(charset == null ? UTF_8 : charset));
    }

    public static String readFile(File file) {
        return readFile(file, UTF_8);
    }

    public static String readString(File file) {
        return readFile(file);
    }

    public static String readFileToString(File file) {
        return readFile(file);
    }

    public static String readStringFromFile(File file) {
        return readFile(file);
    }

    public static String readFileContent(File file) {
        return readFile(file);
    }

    public static String readText(File file) {
        return readFile(file);
    }

    /**
     * 写入文件（覆盖原内容），所在目录不存在时创建
     */
    public static boolean writeBytes(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeFile(File file, String content) {
        return content != null && writeBytes(file, content.getBytes(Charset.forName(UTF_8)));
    }

    public static boolean writeString(File file, String content) {
        return writeFile(file, content);
    }

    public static boolean writeStringToFile(File file, String content) {
        return writeFile(file, content);
    }

    public static boolean writeFileContent(File file, String content) {
        return writeFile(file, content);
    }

    public static boolean writeText(File file, String content) {
        return writeFile(file, content);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
