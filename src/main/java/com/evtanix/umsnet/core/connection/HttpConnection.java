/*
 * Runs one request over HttpURLConnection within the BaseConnection flow. connect casts the given
 * connection, applies the request's headers and the fixed settings, and stores the connection.
 * post and put write the request body, while obtainInputStream, onResponse and finish read the
 * reply, report it and close the streams. connect must run first, because the other methods use
 * the stored connection; getResponseCode and disconnect are the only methods that check it for
 * null.
 */
package com.evtanix.umsnet.core.connection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import unnamed.BaseConnection;
import unnamed.Content;
import unnamed.HttpClient;
import unnamed.HttpUtils;
import unnamed.InterceptorHolder;
import unnamed.IoUtils;
import unnamed.Request;
import unnamed.CodeLabel;
import unnamed.ResultCallback;

public class HttpConnection extends BaseConnection {

    public HttpURLConnection mHttpUrlConnection;

    public HttpConnection(HttpClient mClient, Request request, ResultCallback callback, InterceptorHolder.UpInterceptor upListener, InterceptorHolder.DownInterceptor downListener) {
        super(mClient,request,callback,upListener,downListener);
    }

    @Override
    public void connect(URLConnection connection, String method) throws IOException {
        // The request's headers go on first, so the fixed properties set below replace any request
        // header that has the same name.
        HttpUtils.addHeaders(mRequest, connection);
        mHttpUrlConnection = (HttpURLConnection)connection;
        mHttpUrlConnection.setRequestMethod(method);//设置请求方式
        mHttpUrlConnection.setUseCaches(false);//设置是否使用缓存
        // Timeouts are in milliseconds: 20 seconds to connect and 30 seconds between reads.
        mHttpUrlConnection.setConnectTimeout(20000);//设置连接超时时间
        mHttpUrlConnection.setReadTimeout(30000);//设置读取数据超时时间
        mHttpUrlConnection.setRequestProperty("Accept-Language", "zh-CN");
        mHttpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
        mHttpUrlConnection.setRequestProperty("Charset", mRequest.getCharset());
    }

    @Override
    public int getResponseCode() throws IOException {
        // -1 signals that connect has not run, so there is no connection to ask.
        if (mHttpUrlConnection != null)
            return mHttpUrlConnection.getResponseCode();
        return -1;
    }

    @Override
    public void onResponse() throws IOException {
        // mResponseBody is not set in this class, so the response must already have been read into
        // it before this call.
        if (mCallback != null)
            mCallback.onResponse(new CodeLabel(mHttpUrlConnection.getResponseCode(), mResponseBody));
    }

    @Override
    public void get() throws IOException {
    }

    @Override
    public void post() throws IOException {
        // doOutput must be set before getOutputStream, which opens the connection for writing; the
        // Content-Type is built from the request's media type.
        mHttpUrlConnection.setDoInput(true);
        mHttpUrlConnection.setDoOutput(true);
        mHttpUrlConnection.setRequestProperty("Content-Type", HttpUtils.buildContentType(mRequest.getMediaType()));
        mOutputStream = new DataOutputStream(mHttpUrlConnection.getOutputStream());
        Content content = mRequest.getContent();
        // With no content the stream is still opened but nothing is written, so the request goes
        // out with an empty body.
        if (content != null) {
            content.setOutputStream(mOutputStream);
            content.doOutput(mUpListener);//处理content中的参数
        }
    }

    @Override
    public void put() throws IOException {
        post();
    }

    @Override
    public void patch() throws IOException {

    }

    @Override
    public void delete() throws IOException {

    }

    @Override
    public void disconnect() {
        if (mHttpUrlConnection != null) {
            mHttpUrlConnection.disconnect();
        }
    }

    @Override
    public InputStream obtainInputStream() throws IOException {
        // Codes from 200 to 299 read the normal body; any other code, such as 404, reads the error
        // stream, which can be null when the server sent no body.
        return mHttpUrlConnection.getResponseCode() >= 200 && mHttpUrlConnection.getResponseCode() < 300 ? mHttpUrlConnection.getInputStream() : mHttpUrlConnection.getErrorStream();
    }

    @Override
    public void finish() {
        // Closes only the streams; the connection itself stays open until disconnect is called.
        IoUtils.close(mOutputStream, mInputStream);
    }
}
