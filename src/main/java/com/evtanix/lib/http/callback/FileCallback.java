/*
 * Streams a response body into a file and passes that File to the callback. convertResponse
 * chooses the directory and creates it if needed, chooses a file name, then copies the body
 * through an 8 KB buffer. Both fields are fixed at construction, so every response that one
 * instance handles goes to the same place, unless the name is taken from each URL.
 */
package com.evtanix.lib.http.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import com.evtanix.plat.android.HexinApplication;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件的回调：应答体保存为 destDir 下的 fileName。不指定时保存在应用缓存目录下，文件名取自下载地址
 */
public abstract class FileCallback extends AbsCallback<File> {

    public static final int BUFFER_SIZE = 8192;

    public final String mDestDir;
    public final String mFileName;

    public FileCallback() {
        this(null, null);
    }

    public FileCallback(String destDir, String fileName) {
        mDestDir = destDir;
        mFileName = fileName;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // A null destDir falls back to the application cache directory. A missing directory that
        // mkdirs cannot create aborts the download before any file is opened.
        File dir = mDestDir != null ? new File(mDestDir) : HexinApplication.getHxApplication().getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        String fileName = mFileName;
        if (fileName == null) {
            List<String> segments = response.request().url().pathSegments();
            // Without a given name, the last path segment of the request URL is used; for example,
            // "/files/app.apk" gives "app.apk", while a URL ending in "/" gives an empty segment.
            fileName = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (fileName.length() == 0) {
                // An empty name falls back to the current time in milliseconds.
                fileName = String.valueOf(System.currentTimeMillis());
            }
        }
        File file = new File(dir, fileName);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        return file;
    }
}
