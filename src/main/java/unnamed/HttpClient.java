/*
 * A small HTTP client: static helpers make blocking requests that return response text or a
 * response stream. Instances hold a TLS socket factory provider, configured through chained
 * setters, and create RealCall objects that receive this client and a Request. Calls can read the
 * configured socket factory back through getSslSocketFactory.
 */
package unnamed;

import com.evtanix.umsnet.core.call.RealCall;

import java.io.InputStream;

import javax.net.ssl.SSLSocketFactory;

public class HttpClient {

    public TlsSocketFactoryProvider socketFactoryProvider = new TlsSocketFactoryProvider();

    /**
     * 同步请求，返回应答文本；method 见 HttpUtil.METHOD_GET/METHOD_POST，请求失败时抛出 IOException
     */
    public static String doGet(String url, java.util.List params, int method) throws java.io.IOException {
        String text = HttpHelper.requestString(url, params, method);
        // A null result from HttpHelper counts as failure and becomes an IOException, so callers
        // never receive null.
        if (text == null) {
            throw new java.io.IOException("request failed: " + url);
        }
        return text;
    }

    /**
     * Delegates unchanged, so despite doGet's name the method argument still selects GET or POST.
     */
    public static String requestText(String url, java.util.List params, int method) throws java.io.IOException {
        return doGet(url, params, method);
    }

    /**
     * 同步请求，返回应答的输入流（如图片）；method 为 HttpUtil.METHOD_POST 时以 POST 发出，应答码不是 200 时抛出 IOException
     */
    public static InputStream requestStream(String url, java.util.List params, int method) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Any other method value keeps HttpURLConnection's default GET.
        if (method == HttpUtil.METHOD_POST) {
            connection.setRequestMethod("POST");
        }
        // getResponseCode sends the request. Any code except 200, such as 204 or an unfollowed
        // redirect, disconnects and throws. On success the caller owns the returned stream and
        // must close it.
        if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new java.io.IOException("request failed: " + url);
        }
        return connection.getInputStream();
    }

    private Request buildRequest(String str) {
        return new Request.Builder().url(str).build();
    }

    public HttpClient addUrls(String... strArr) {
        this.socketFactoryProvider.initFromStrings(strArr);
        return this;
    }

    public Request2 newCall(String url) {
        // The RealCall gets this client, so it sees the socket factory configured at the time it
        // runs.
        return new RealCall(this, buildRequest(url));
    }

    public Request2 newCall(Request request) {
        return new RealCall(this, request);
    }

    public SSLSocketFactory getSslSocketFactory() {
        return this.socketFactoryProvider.getSocketFactory();
    }

    public void shutdown() {
        // Acts on the TaskExecutor returned by getInstance(), not on state held by this client.
        TaskExecutor.getInstance().shutdown();
    }

    public HttpClient setCertificates(InputStream... inputStreamArr) {
        this.socketFactoryProvider.initFromStreams(inputStreamArr);
        return this;
    }

    public HttpClient setSslSocketFactory(SSLSocketFactory sSLSocketFactory) {
        this.socketFactoryProvider.setSocketFactory(sSLSocketFactory);
        return this;
    }

    public HttpClient setUrls(String... strArr) {
        this.socketFactoryProvider.initFromFiles(strArr);
        return this;
    }
}
