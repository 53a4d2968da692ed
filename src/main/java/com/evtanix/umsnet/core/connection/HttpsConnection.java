/*
 * Configures and drives an HTTPS request on an HttpsURLConnection for the BaseConnection flow.
 * connect casts the opened connection, applies the request's headers and the client's SSL socket
 * factory, then sets the method, timeouts and fixed headers. post and put write the request
 * content through the upload interceptor; get, patch and delete add nothing. getResponseCode,
 * obtainInputStream and onResponse read the reply, and finish closes both streams. connect must
 * run before post, onResponse or obtainInputStream, since those use mHttpsUrlConnection without a
 * null check.
 */
package com.evtanix.umsnet.core.connection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.BaseConnection;
import unnamed.Content;
import unnamed.HttpClient;
import unnamed.HttpUtils;
import unnamed.InterceptorHolder;
import unnamed.IoUtils;
import unnamed.Request;
import unnamed.CodeLabel;
import unnamed.ResultCallback;

public class HttpsConnection extends BaseConnection {

    public HttpsURLConnection mHttpsUrlConnection;

    /**
     * This field is never assigned here; the constructor hands the listeners only to the base
     * class.
     */
    public InterceptorHolder.DownInterceptor downListener;

    public HttpsConnection(HttpClient mClient, Request request, ResultCallback callback, InterceptorHolder.UpInterceptor upListener, InterceptorHolder.DownInterceptor downListener) {
        super(mClient,request,callback,upListener,downListener);
    }

    @Override
    public void connect(URLConnection connection, String method) throws IOException {
        // Request headers are added before the cast, so a non-HTTPS connection still receives them
        // before the cast throws ClassCastException.
        HttpUtils.addHeaders(mRequest, connection);
        mHttpsUrlConnection = (HttpsURLConnection) connection;
        mHttpsUrlConnection.setSSLSocketFactory(mClient.getSslSocketFactory());
        // Each hostname check is delegated to whatever default verifier is installed when the
        // check runs, not the one present at connect time.
        mHttpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        mHttpsUrlConnection.setRequestMethod(method);//设置请求方式
        mHttpsUrlConnection.setUseCaches(false);//设置是否使用缓存
        mHttpsUrlConnection.setConnectTimeout(20000);//设置连接超时时间
        mHttpsUrlConnection.setReadTimeout(30000);//设置读取数据超时时间
        // These fixed headers are set after addHeaders, and setRequestProperty replaces a
        // same-named value, so they override any Accept-Language, Charset or Connection header
        // from the request.
        mHttpsUrlConnection.setRequestProperty("Accept-Language", "zh-CN");
        mHttpsUrlConnection.setRequestProperty("Charset", mRequest.getCharset());
        mHttpsUrlConnection.setRequestProperty("Connection", "Keep-Alive");
    }

    @Override
    public int getResponseCode() throws IOException {
        if (mHttpsUrlConnection != null)
            return mHttpsUrlConnection.getResponseCode();
        // A value of -1 tells callers that connect has not run yet, so there is no response code.
        return -1;
    }

    @Override
    public void onResponse() throws IOException {
        if (mCallback != null)
            mCallback.onResponse(new CodeLabel(mHttpsUrlConnection.getResponseCode(), mResponseBody));
    }

    /**
     * Nothing is sent here; HttpURLConnection connects on its own the first time the response code
     * or a stream is read.
     */
    @Override
    public void get() throws IOException {
    }

    @Override
    public void post() throws IOException {
        // Output must be enabled before getOutputStream is called, or that call throws.
        mHttpsUrlConnection.setDoOutput(true);
        mHttpsUrlConnection.setRequestProperty("Content-Type", HttpUtils.buildContentType(mRequest.getMediaType()));
        mOutputStream = new DataOutputStream(mHttpsUrlConnection.getOutputStream());
        Content content = mRequest.getContent();
        if (content != null) {
            content.setOutputStream(mOutputStream);
            // This passes the listener given to the base class, as HttpConnection does.
            content.doOutput(mUpListener);
        }
        mHttpsUrlConnection.connect();
    }

    @Override
    public void put() throws IOException {
        // The body is written exactly as in post, while the HTTP method stays whatever connect
        // set.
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
        if (mHttpsUrlConnection != null) {
            mHttpsUrlConnection.disconnect();
        }
    }

    @Override
    public InputStream obtainInputStream() throws IOException {
        // Only a 2xx status reads the normal stream; for example, a 404 returns the error stream,
        // which may be null.
        return mHttpsUrlConnection.getResponseCode() >= 200 && mHttpsUrlConnection.getResponseCode() < 300 ? mHttpsUrlConnection.getInputStream() : mHttpsUrlConnection.getErrorStream();
    }

    @Override
    public void finish() {
        // Both streams are fields of the base class, so this also closes an input stream that code
        // outside this class opened.
        IoUtils.close(mOutputStream, mInputStream);
    }

}
