/*
 * Uploads one photo file as a multipart form POST through the shared ApiManager OkHttp client and
 * reports the outcome to the web page by calling the JS function uploadPhotoCallback on the main
 * thread. An invalid input, a network failure and a received response each end in a call to
 * callback, with status "0" or "-1", the photo type echoed back, and the response body or an empty
 * string.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.jsbridge.util.JSUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传证件照片，结果交给页面的 uploadPhotoCallback(状态, 照片类型, 返回内容)
 */
public class OkHttpUtil {
    public static final String JS_CALLBACK = "uploadPhotoCallback";

    private final Context mContext;
    /**
     * Bound to the main looper so results that arrive on OkHttp worker threads reach the JS bridge
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OkHttpUtil(Context context) {
        mContext = context;
    }

    public void uploadPhotos(String url, File file, final String type, String bizStr) {
        // A missing url or file reports "-1" at once without sending a request; the type is still
        // echoed so the page can tell which photo failed.
        if (TextUtils.isEmpty(url) || file == null || !file.exists()) {
            callback("-1", type, "");
            return;
        }
        // The file part is always labelled image/jpeg whatever the file holds, and travels with
        // the form fields "file" and "type".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file))
                .addFormDataPart("type", type);
        // bizStr is left out of the form when it is null or empty.
        if (!TextUtils.isEmpty(bizStr)) {
            builder.addFormDataPart("bizStr", bizStr);
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        ApiManager.ready().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("upload photo failed " + e);
                callback("-1", type, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // status is "0" only for a 2xx code; other codes still pass the body on, so a 500
                // with error text gives ("-1", type, text).
                String body = response.body() == null ? "" : response.body().string();
                callback(response.isSuccessful() ? "0" : "-1", type, body);
            }
        });
    }

    /**
     * Posts to the main handler so callJSFunc always runs on the UI thread, whichever thread
     * reported the result.
     */
    private void callback(final String status, final String type, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSUtil.callJSFunc(JS_CALLBACK, status, type, body);
            }
        });
    }
}
