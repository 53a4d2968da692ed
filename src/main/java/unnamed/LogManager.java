/*
 * Collects app logs on external storage and uploads them as zip archives. Text from appendLog or a
 * logcat dump goes through writeLogBytes, which asks prepareLogFile for a usable file;
 * prepareLogFile may call createLogFile to rotate files in the log directory. The static logBuffer
 * holds pending text and is shared by every instance, and each constructor call empties it.
 * uploadLogs and uploadKlineLogs zip a folder on an executor thread and send it with postFile as a
 * multipart POST. writeNetLog appends one line per call to a daily network log in the same
 * directory.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LogManager {
    public static final String TAG = "LogcatTools";
    public static final String LOG_DIR = "/hexin/log/";// log文件目录
    public static final String KLINE_DIR = "/hexin/kline4/";// k线文件目录
    /**
     * Release builds get 40 KiB (40960 bytes) and debug builds 10 MiB; this is both the rotation
     * threshold per file and the base of the free-space and upload size limits.
     */
    public static final long MAX_FILE_SIZE = Logger2.isDebugMode() ? 10 * 1024 * 1024 : 40 * 1024; // 10M 或 40K
    /**
     * 200 KiB in release and 50 MiB in debug; prepareLogFile refuses to write below this much free
     * space.
     */
    public static final long MIN_FREE_SPACE = 5 * MAX_FILE_SIZE;// sdcard剩余空间限制 5倍maxFileSize
    public static final String SEND_LOG_TAG = "sendlog";
    public static final String NET_LOG_PREFIX = "net_log_";
    public static final long KB_SIZE = 1024;// 1KB
    public static final int MAX_FILE_COUNT = 3; // 日志个数预设
    public static final long ZIP_SIZE_LIMIT = 1500 * KB_SIZE;// k线压缩包大小限制
    public File currentLogFile;
    /**
     * Static, so text buffered through one instance is visible to all; the constructor replaces
     * it, so making a new instance drops any text not yet written.
     */
    public static StringBuffer logBuffer;


    public static LogManager instance = null;

    /**
     * After this call, the next getInstance builds a new LogManager, which also resets logBuffer.
     */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * 选择本地日志开关：关闭(0)或打开(1)，交给 Logger2.setLocalLog
     */
    public void showLogLevelDialog(Context context) {
        // The item index, 0 for off and 1 for on, is passed unchanged as the switch value.
        new android.app.AlertDialog.Builder(context)
                .setTitle("本地日志")
                .setItems(new String[]{"关闭", "打开"}, (dialog, which) -> Logger2.setLocalLog(which))
                .show();
    }

    public LogManager() {
        logBuffer = new StringBuffer();
    }

    public static String logDirOf(LogManager manager) {
        return manager.getLogDirPath();
    }

    public static String klineDirOf(LogManager manager) {
        return manager.getKlineDirPath();
    }

    public static long getMaxFileSize() {
        return MAX_FILE_SIZE;
    }

    private String getKlineDirPath() {
        if (FileUtils.getExternalStorageDir() == null) {
            return null;
        }
        return FileUtils.getExternalStorageDir().getAbsolutePath() + KLINE_DIR;
    }

    private String getLogDirPath() {
        if (FileUtils.getExternalStorageDir() == null) {
            return null;
        }
        return FileUtils.getExternalStorageDir().getAbsolutePath() + LOG_DIR;
    }

    /**
     * Returns -1 when there is no external storage directory, so prepareLogFile's free-space check
     * fails and nothing is written.
     */
    public long getAvailableSpace() {
        if (FileUtils.getExternalStorageDir() == null) {
            return -1;
        }
        File dir = FileUtils.getExternalStorageDir();
        StatFs sf = new StatFs(dir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * Runs "logcat -c" to clear the device log buffer so that the next dumpLogcat does not capture
     * the same lines again.
     */
    public void clearLogcat() {
        try {
            java.lang.Runtime.getRuntime().exec("logcat -c");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when currentLogFile exists, belongs to this prefix, and can take
     * inputDateSize more bytes without passing MAX_FILE_SIZE. It also requires mounted storage and
     * at least MIN_FREE_SPACE free. An exception leaves the result false.
     */
    private boolean prepareLogFile(String prefix, long inputDateSize) {
        boolean state = false;

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (getAvailableSpace() >= MIN_FREE_SPACE) {
                    // sdcard满足条件
                    // 创建日志文件
                    if (null == currentLogFile || !currentLogFile.exists() || MAX_FILE_SIZE - currentLogFile.length() < inputDateSize
                            || !(prefix + "_").equals(currentLogFile.getName().substring(0, currentLogFile.getName().lastIndexOf('_') + 1))) {
                        // Reached when there is no current file, it was removed, it belongs to
                        // another prefix, or the write would exceed MAX_FILE_SIZE. Even a new empty
                        // file fails the check below if inputDateSize alone exceeds MAX_FILE_SIZE.
                        currentLogFile = createLogFile(prefix + "_", inputDateSize);
                        // createLogFile can return null (no storage directory), or a file that was
                        // never created if createNewFile failed.
                        if (currentLogFile == null || !currentLogFile.exists()) {
                            state = false;
                        } else {
                            // Example in release: an existing file of 40000 bytes with
                            // inputDateSize 1000 leaves 960 free, so the result is false and the
                            // write is skipped.
                            if (MAX_FILE_SIZE - currentLogFile.length() >= inputDateSize) {
                                state = true;
                            } else {
                                state = false;
                            }
                        }
                    } else {
                        state = true;
                    }
                } else {
                    state = false;
                }
            } else {
                state = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 生成日志文件
     *
     * @return File 日志文件
     */
    private File createLogFile(String prefix, long inputDateSize) {

        // The file name is prefix followed by the millisecond time, so the prefix check in
        // prepareLogFile finds "sendlog_" in "sendlog_12345" by cutting at the last underscore.
        long time = System.currentTimeMillis();
        File dirFile = FileUtils.getExternalStorageDir();
        if (dirFile == null) {
            return null;
        }
        File logFile = null;
        int filesize = 0;
        boolean needCreate = true;
        String dirPath = getLogDirPath();
        String newFilePath = dirPath + prefix + time;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = dir.listFiles();
        if (files != null && files.length != 0) {
            int i = 0;
            int deleteCount = 0; // 需要被删除的占例
            File tempFile;
            List<String> listFiles = new ArrayList<String>();
            int size = files.length;
            for (i = 0; i < size; i++) {
                String name = files[i].getName();
                // Every entry that is not a file or whose name lacks this prefix is deleted. That
                // includes other prefixes' logs and the daily net_log_ files in the same
                // directory.
                if (files[i].isFile() && name.indexOf(prefix) >= 0 && prefix.length() <= name.length()) {
                    listFiles.add(name.substring(prefix.length()));
                } else {
                    files[i].delete();
                }
            }
            filesize = listFiles.size();
            if (filesize != 0) {
                // Sorts the time suffixes as strings; this matches age order only while the
                // suffixes have the same number of digits.
                Collections.sort(listFiles);
                // 最新的日志文件，空间足够时继续使用
                logFile = new File(dirPath + prefix + listFiles.get(filesize - 1).toString());
                // The newest file is reused unless inputDateSize would overflow it. With no
                // matching files, needCreate stays true and a new file is made.
                needCreate = MAX_FILE_SIZE - logFile.length() < inputDateSize;

                // Keeps at most MAX_FILE_COUNT files counting any new one. Example: 3 existing
                // files with needCreate true gives 3 - 3 + 1 = 1, so the oldest is removed before
                // the fourth is created.
                if (filesize - MAX_FILE_COUNT + (needCreate ? 1 : 0) > 0) {
                    deleteCount = filesize - MAX_FILE_COUNT + (needCreate ? 1 : 0);
                    // 删除最早的多余日志文件
                    for (i = 0; i < deleteCount; i++) {
                        tempFile = new File(dirPath + prefix + listFiles.get(i).toString());
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
            }
        }
        if (needCreate) {
            logFile = new File(newFilePath);
            try {
                // A failed creation is only printed; the File is still returned, and
                // prepareLogFile's exists() check catches it.
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logFile;
    }

    /**
     * Dumps the current logcat buffer, filtered to the prefix tag when one is given, and appends
     * it to that prefix's log file. It then clears logcat.
     */
    public void dumpLogcat(String prefix) {
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = -1;
        java.lang.Process process = null;
        InputStream is = null;
        try {
            List<String> commandLine = new ArrayList<String>();

            commandLine.add("logcat");
            // "-d" makes logcat print what it holds and exit, so the read loop below ends; "-v
            // time" adds timestamps to each line.
            commandLine.add("-d");
            commandLine.add("-v");
            commandLine.add("time");

            if (prefix != null && prefix.length() > 0) {
                commandLine.add("-s");
                // "-s" silences all other tags, so only this tag at verbose level and above is
                // kept.
                commandLine.add(prefix + ":V");
            }

            process = java.lang.Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            is = process.getInputStream();
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            int byteRead = 0;
            // The whole dump is held in memory first, because prepareLogFile needs the total size
            // before choosing a file.
            while ((len = is.read(buffer)) != -1) {
                byteRead += len;
                bs.write(buffer, 0, len);
            }
            Logger2.log(TAG, "********byteRead=" + byteRead + "," + Arrays.toString(commandLine.toArray()));

            if (is != null)
                is.close();
            if (process != null)
                process.destroy();

            writeLogBytes(prefix, byteRead, bs.toByteArray());
            // Clearing happens even when writeLogBytes dropped the data because no file could take
            // it.
            clearLogcat();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The content is appended only if prepareLogFile approves a file for this size; otherwise it
     * is dropped without notice.
     */
    private void writeLogBytes(String prefix, int size, byte[] logContent) {
        OutputStream fos = null;
        try {
            if (prepareLogFile(prefix, size)) {
                fos = new FileOutputStream(currentLogFile, true);
                fos.write(logContent);
                fos.close();
            }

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

    }

    public void uploadKlineLogs(final Context context, final String url, final String model) {
        if (FileUtils.getExternalStorageDir() == null) {
            return;
        }
        try {
            final String dirKline = getKlineDirPath();
            // The index is taken from the kline path but used to cut the log path; both start with
            // the storage root plus "/hexin", so the cut yields that same folder. The zip
            // therefore sits outside the kline folder it archives.
            final int index = dirKline.indexOf("/kline4");
            if (index >= 0) {
                ThreadPoolManager.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean isSuccess = false;

                        // Any old archive is removed before zipping, so a failed zip leaves no
                        // file and the "no file" message is shown instead.
                        String zipFilePath = logDirOf(LogManager.this).substring(0, index) + "/" + model + "_kline4.zip";
                        File zipFile = new File(zipFilePath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        ZipUtils.zipFolder(klineDirOf(LogManager.this), zipFilePath);
                        // Archives over ZIP_SIZE_LIMIT (1500 KiB, 1,536,000 bytes) are not sent
                        // and are left on disk; the user gets the same "no file" message as when
                        // nothing was produced.
                        if (zipFile.exists() && zipFile.length() <= ZIP_SIZE_LIMIT) {
                            isSuccess = uploadVia(LogManager.this, url, zipFilePath);
                            if (isSuccess) {
                                zipFile.delete();
                                Resources resources = context.getResources();
                                ToastUtil.makeText(context, resources.getString(R.string.post_file_success), 4000, 2)
                                        .show();
                            } else {
                                Resources resources = context.getResources();
                                ToastUtil.makeText(context, resources.getString(R.string.post_file_fail), 4000, 4).show();
                            }
                        } else {
                            Resources resources = context.getResources();
                            ToastUtil.makeText(context, resources.getString(R.string.sdcard_no_file), 4000, 4).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Catches failures on this thread, such as a path error before the task is queued, not
            // errors inside the background task.
            ToastUtil.makeText(context, "出现异常，" + context.getResources().getString(R.string.post_file_fail), 4000, 4)
                    .show();
        }

    }

    public void clearBuffer() {
        StringBuffer logBuffer = LogManager.logBuffer;
        if (logBuffer != null) {
            logBuffer.setLength(0);
        }
    }

    public void clearKlineCache(Context context) {
        try {
            // A null kline path makes the File constructor throw, which lands in the catch and
            // shows the failure toast.
            File dir = new File(getKlineDirPath());
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File tempFile : files) {
                    tempFile.delete();
                }
            }
        } catch (Exception e) {
            ToastUtil.makeText(context, "出现异常，缓存删除失败！", 4000, 4).show();
        }
    }

    /**
     * 打包日志文件并发送
     */
    public void uploadLogs(final Context context, final String url, final String model) {
        if (FileUtils.getExternalStorageDir() == null) {
            return;
        }

        final String dir = getLogDirPath();
        // With the fixed LOG_DIR, the cut ends just before "/log", so the zip is written to the
        // "/hexin" folder and not into the log folder being zipped.
        final int index = dir.indexOf("/log");
        if (index >= 0) {
            if (logBuffer.length() >= 0) {
                byte[] logBytes = logBuffer.toString().getBytes();
                // This write runs on the calling thread before the task is queued, so the buffered
                // text is on disk before zipping starts.
                writeLogBytes(SEND_LOG_TAG, logBytes.length, logBytes);
                clearBuffer();
            }

            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String zipFilePath = logDirOf(LogManager.this).substring(0, index) + "/" + model + ".zip";
                    File zipFile = new File(zipFilePath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    ZipUtils.zipFolder(logDirOf(LogManager.this), zipFilePath);

                    // Upload cap is MAX_FILE_SIZE × 3 × 30 / 100: in release 40960 × 3 = 122880,
                    // times 30 / 100 gives 36864 bytes; in debug it is 9437184 bytes.
                    if (zipFile.exists() && zipFile.length() <= getMaxFileSize() * MAX_FILE_COUNT * 30 / 100) {
                        if (uploadVia(LogManager.this, url, zipFilePath)) {
                            zipFile.delete();
                            ToastUtil.makeText(context, context.getResources().getString(R.string.post_file_success),
                                    4000, 2).show();
                        } else {
                            ToastUtil.makeText(context, context.getResources().getString(R.string.post_file_fail), 4000, 4).show();
                        }
                    } else {
                        ToastUtil.makeText(context, context.getResources().getString(R.string.sdcard_no_file), 4000, 4).show();
                    }

                }
            });
        }
    }

    public static boolean uploadVia(LogManager manager, String actionUrl, String uploadFile) {
        return manager.postFile(actionUrl, uploadFile);
    }

    /**
     * Sends the file as one multipart/form-data part named "file" under its base name. The body is
     * the part header, a blank line, the raw file bytes, then the closing boundary. Only an HTTP
     * 200 response counts as success; any exception returns false.
     */
    private boolean postFile(String actionUrl, String uploadFile) {
        String boundary = "******";
        String prefixDataInfoStr = "--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"file\"; filename=\""
                + uploadFile.substring(uploadFile.lastIndexOf("/") + 1) + "\"" + "\r\n";
        String lineEndStr = "\r\n";
        String suffixDataInfoStr = lineEndStr + "--" + boundary + "--" + lineEndStr;

        HttpURLConnection conn = null;
        DataOutputStream ds = null;
        boolean isSuccess = false;
        try {
            URL url = new URL(actionUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            // The boundary here must match the one written in the body strings above, or the
            // server cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

            ds = new DataOutputStream(conn.getOutputStream());
            ds.writeBytes(prefixDataInfoStr);
            ds.writeBytes(lineEndStr);

            /* 取得文件的FileInputStream */

            FileInputStream fStream = new FileInputStream(uploadFile);

            /* 设置每次写入1024bytes */
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int length = -1;
            try {
                /* 从文件读取数据至缓冲区 */
                while ((length = fStream.read(buffer)) != -1) {
                    /* 将资料写入DataOutputStream中 */
                    ds.write(buffer, 0, length);
                }
            } finally {
                fStream.close();
            }
            ds.writeBytes(suffixDataInfoStr);
            ds.flush();

            // 返回200为上传成功
            if (conn.getResponseCode() == 200) {
                isSuccess = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ds != null) {
                try {
                    ds.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }

        }
        return isSuccess;
    }

    public void writeNetLog(String netType, int netState, int netErrorCode, int httpErrorCode, String logMsg) {

        // Proceeds with mounted external storage, or with emulated storage on API 11 and up;
        // basePath is still checked below because the second branch does not test it.
        if ((FileUtils.getExternalStorageDir() != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Environment.isExternalStorageEmulated())) {
            final File basePath = FileUtils.getExternalStorageDir();
            if (basePath == null) {
                return;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat hhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date curDate = new Date();
            final String dirPath = basePath.getAbsolutePath() + LogManager.LOG_DIR;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            StringBuffer lineBuffer = new StringBuffer();
            // One file per calendar day, named net_log_ plus yyyy-MM-dd plus .txt.
            String fileName = NET_LOG_PREFIX + formatter.format(curDate) + ".txt";
            final File folder = new File(dirPath, fileName);
            // Fields are joined with '^' in this order: type, timestamp to milliseconds, state,
            // network error, HTTP error, message.
            final String line = lineBuffer.append(netType).append("^").append(hhmm.format(curDate)).append("^")
                    .append(netState).append("^").append(netErrorCode).append("^")
                    .append(httpErrorCode).append("^").append(logMsg).append("\n").toString();
            // The line and target file are fixed before queuing, so the timestamp is the call time
            // even if the write runs later.
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileWriter fw = null;

                    try {

                        fw = new FileWriter(folder, true);
                        fw.append(line);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * logcatTotag is not written into the line; it only chooses the file prefix when the buffer is
     * flushed.
     */
    public void appendLog(char tipType, String logcatTotag, String logMsg) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        StringBuffer logLine = new StringBuffer();
        String dateStr = simpleDateFormat.format(curDate);
        logLine.append(dateStr).append(" ").append(tipType).append(":").append(logMsg).append("\n");
        logBuffer.append(logLine.toString());
        // KB_SIZE is compared with the character count, but the byte length after encoding is what
        // goes to writeLogBytes. Text builds up across calls until about 1024 characters, then all
        // of it is written and cleared.
        if (logBuffer.length() >= KB_SIZE) {
            byte[] logBytes = logBuffer.toString().getBytes();
            writeLogBytes(logcatTotag, logBytes.length, logBytes);
            clearBuffer();
        }
    }
}
