/*
 * Runs one HTTP exchange in a fixed order. request opens a URLConnection from the request URL,
 * lets the subclass set it up in connect, and calls the method's hook by its upper-case name. It
 * then reads the response code and the stream. The body is read as text in the request charset, or
 * streamed into the request's file with progress sent to the download interceptor, and
 * mResponseBody then holds the file path. onResponse delivers the result, an IOException goes to
 * onFailure instead, and finish and disconnect run in every case.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 一次 HTTP 请求的执行：打开连接、按请求方式写出请求体，再把应答读成文本(或按 Request.file 写入文件并报告进度)，
 * 最后回调结果。子类负责 http 与 https 各自的连接设置。
 */
public abstract class BaseConnection {

    public HttpClient mClient;
    public Request mRequest;
    public ResultCallback mCallback;
    public InterceptorHolder.UpInterceptor mUpListener;
    public InterceptorHolder.DownInterceptor mDownListener;
    public DataOutputStream mOutputStream;
    public InputStream mInputStream;
    /**
     * Set by request before onResponse is called: the decoded text, or the absolute file path when
     * downloading.
     */
    public String mResponseBody;

    public BaseConnection(HttpClient client, Request request, ResultCallback callback,
                          InterceptorHolder.UpInterceptor upListener, InterceptorHolder.DownInterceptor downListener) {
        this.mClient = client;
        this.mRequest = request;
        this.mCallback = callback;
        this.mUpListener = upListener;
        this.mDownListener = downListener;
    }

    public abstract void connect(URLConnection connection, String method) throws IOException;

    public abstract int getResponseCode() throws IOException;

    public abstract void onResponse() throws IOException;

    public abstract void get() throws IOException;

    public abstract void post() throws IOException;

    public abstract void put() throws IOException;

    public abstract void patch() throws IOException;

    public abstract void delete() throws IOException;

    public abstract void disconnect();

    public abstract InputStream obtainInputStream() throws IOException;

    public abstract void finish();

    /**
     * 执行请求；失败时以应答码(取不到为 -1)回调 onFailure
     */
    public void request() {
        // Stays -1 unless getResponseCode succeeded. A failure while connecting or writing
        // therefore reports -1, and a failure while reading the body reports the real code.
        int code = -1;
        try {
            // A null method means GET, and any name not handled below, such as HEAD, also falls
            // through to get().
            String method = mRequest.getMethod() == null ? "GET" : mRequest.getMethod().toUpperCase();
            URLConnection urlConnection = new URL(mRequest.getUrl()).openConnection();
            connect(urlConnection, method);
            if ("POST".equals(method)) {
                post();
            } else if ("PUT".equals(method)) {
                put();
            } else if ("PATCH".equals(method)) {
                patch();
            } else if ("DELETE".equals(method)) {
                delete();
            } else {
                get();
            }
            code = getResponseCode();
            mInputStream = obtainInputStream();
            if (mRequest.getFile() != null) {
                // getContentLength is -1 when the server sends no length, and download treats that
                // as an unknown total.
                mResponseBody = download(mInputStream, mRequest.getFile(), urlConnection.getContentLength());
            } else {
                mResponseBody = readText(mInputStream, mRequest.getCharset());
            }
            onResponse();
        } catch (IOException e) {
            if (mCallback != null) {
                mCallback.onFailure(code, e);
            }
        } finally {
            finish();
            disconnect();
        }
    }

    /**
     * A null stream gives an empty body rather than an error; a null charset falls back to
     * Request.DEFAULT_CHARSET.
     */
    private static String readText(InputStream in, String charset) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString(charset == null ? Request.DEFAULT_CHARSET : charset);
    }

    /**
     * 写入文件并报告进度(0~100)与速度(字节/秒)；下载监听要求取消时中止，返回文件路径
     */
    private String download(InputStream in, File file, long total) throws IOException {
        if (in == null) {
            throw new IOException("no response body");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is ignored; if it fails, opening the FileOutputStream throws
            // and the request reports failure.
            dir.mkdirs();
        }
        long start = System.currentTimeMillis();
        long done = 0;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Cancellation is checked before each chunk is written, so the file keeps whatever
                // chunks were written before it.
                if (mDownListener != null && mDownListener.cancel()) {
                    throw new IOException("download canceled");
                }
                out.write(buf, 0, n);
                done += n;
                if (mDownListener != null) {
                    // Clamped to at least 1 ms so the division never hits zero. For example, 81920
                    // bytes after 400 ms of a 163840-byte file reports progress 50.0 and 204800
                    // bytes per second.
                    long elapsed = Math.max(1, System.currentTimeMillis() - start);
                    float progress = total > 0 ? done * 100f / total : 0f;
                    mDownListener.onProgress(progress, done * 1000 / elapsed);
                }
            }
            // With no known total the loop reports 0 progress throughout, so one final report of
            // 100 marks completion; with a total, the last report in the loop is already near 100.
            if (mDownListener != null && total <= 0) {
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                mDownListener.onProgress(100f, done * 1000 / elapsed);
            }
        } finally {
            // The file is closed even on cancel or failure; the input stream is not closed here.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
