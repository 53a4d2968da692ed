/*
 * Wraps the HttpClient builder for two transfers. One is an asynchronous form POST that reports a
 * success flag and the reply body to a NetResponse. The other is a download that forwards progress
 * to a DownloadNetResponse and lets it cancel. Each call builds a fresh HttpClient and Request, so
 * the calls share no state.
 */
package com.evtanix.ums.middleware.net;

import android.util.Log;

import com.evtanix.ums.middleware.MiddlewareManager;

import java.io.File;
import java.net.URLEncoder;

import unnamed.DownloadNetResponse;
import unnamed.HttpClient;
import unnamed.InterceptorHolder;
import unnamed.NetResponse;
import unnamed.Params;
import unnamed.Request;
import unnamed.CodeLabel;
import unnamed.ResultCallback;
import unnamed.Log2;

public class MiddlewareNetHelper {

    public static final String TAG = "MiddlewareNetHelper";

    /**
     * 上传数据
     *
     * @param serverUrl   请求地址
     * @param content     上传的数据内容
     * @param netResponse 服务器返回结果的回调
     */
    public static void postData(String serverUrl, final String content, final NetResponse netResponse) {

        // Without a callback there is nobody to hand the result to, so the request is not sent at
        // all.
        if (netResponse == null) {
            return;
        }
        // The connectivity check only logs; the request is still sent, and a network failure then
        // arrives through onFailure.
        if (!MiddlewareManager.getInstance().isConnected()) {
            Log.e(TAG, "Net unavailable!!!!!!!!!!!!");
        }

        // The content is URL-encoded and sent as the single form field named content.
        new HttpClient()
                .newCall(new Request
                        .Builder()
                        .url(serverUrl)
                        .method("POST")
                        .params(new Params()
                                .add("content", URLEncoder.encode(content)))
                        .build())
                .callBack(new ResultCallback() {
                    @Override
                    public void onFailure(int code, Exception e) {
                        Log2.error("onFailure", e.getMessage());
                        // Failures report false with a null body, which sets them apart from a
                        // non-200 reply that still carries its body.
                        netResponse.response(false, null);
                    }

                    @Override
                    public void onResponse(CodeLabel res) {
                        Log2.info("onResponse", "content : " + res.getName() + " code : " + res.getCode());
                        // Only an exact 200 counts as success; for example a 201 reply is reported
                        // as false along with its body.
                        netResponse.response(res.getCode() == 200, res.getName());
                    }
                })
                .asynExecute();
    }

    /**
     * 下载文件
     *
     * @param fileUri              需要下载的文件路径
     * @param path                 下载文件到该文件路径
     * @param downloadNetResponser 下载进度回调
     */
    public static void downloadFile(String fileUri, File path, final DownloadNetResponse downloadNetResponser) {

        if (downloadNetResponser == null) {
            Log2.error(TAG, "DownloadNetResponse 不允许为 null ！！！！");
            return;
        }
        // Runs with syncExecute, unlike postData, which uses asynExecute.
        new HttpClient().newCall(new Request.Builder().url(fileUri).file(path).build())
                .interceptDown(new InterceptorHolder.DownInterceptor() {

                    @Override
                    public boolean cancel() {
                        // Polled by the client during the transfer, so the caller's cancel answer
                        // decides whether the download goes on.
                        return downloadNetResponser.cancel();
                    }

                    @Override
                    public void onProgress(float progress, long speed) {
                        // Finished is judged only by progress equal to exactly 100, so progress is
                        // on a 0 to 100 scale; 99.9 reports false.
                        boolean isFinish = (progress == 100f);
                        downloadNetResponser.getProgress(progress, isFinish);
                    }
                })
                .callBack(new ResultCallback() {
                    @Override
                    public void onFailure(int code, Exception e) {
                        Log2.error("onFailure", e.getMessage());
                    }

                    @Override
                    public void onResponse(CodeLabel res) {
                        Log2.info("onResponse", "content : " + res.getName() + " code : " + res.getCode());

                    }
                })
                .syncExecute();
    }

}
