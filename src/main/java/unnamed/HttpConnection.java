/*
 * Wraps a java.net.HttpURLConnection behind the NetConnection interface and forwards each
 * interface call to it. The connection is opened directly or through a proxy at construction.
 * Constructors without a timeout use 20000 ms. Callers set the method and headers, then connect
 * and read the streams or headers. getHeaders flattens the header map into a list of HttpHeader
 * pairs.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Http包装实现类
 * 
 *
 */
public class HttpConnection implements NetConnection
{
    public HttpURLConnection urlCon;

    /**
     * 构造函数.
     * 
     * @param urlStr 请求地址
     * @throws IOException IO异常
     */
    public HttpConnection(String urlStr) throws IOException
    {
        this(null, urlStr, 20000);
    }

    /**
     * 构造函数.
     * 
     * @param urlStr 请求地址
     * @param timeout 超时
     * @throws IOException IO异常
     */
    public HttpConnection(String urlStr, int timeout) throws IOException
    {
        this(null, urlStr, timeout);
    }

    /**
     * 构造函数.
     * 
     * @param proxy 代理
     * @param urlStr 请求地址
     * @throws IOException IO异常
     */
    public HttpConnection(Proxy proxy, String urlStr) throws IOException
    {
        this(proxy, urlStr, 20000);
    }

    /**
     * 构造函数.
     * 
     * @param proxy 代理
     * @param urlStr 请求地址
     * @param timeout 超时
     * @throws IOException IO异常
     */
    public HttpConnection(Proxy proxy, String urlStr, int timeout) throws IOException
    {
        // This creates the connection object without opening a network connection; the proxy form
        // of openConnection is used only when a proxy is given.
        URL url = new URL(urlStr);
        urlCon = (HttpURLConnection)(proxy == null ? url.openConnection() : url.openConnection(proxy));
        // Caching is off and both input and output are enabled, so a request body can be written
        // through getOutputStream.
        urlCon.setUseCaches(false);
        urlCon.setDoOutput(true);
        urlCon.setDoInput(true);
        // One timeout value, in milliseconds, applies both to connecting and to each read.
        urlCon.setConnectTimeout(timeout);
        urlCon.setReadTimeout(timeout);
    }

    /** set header property */
    @Override
    public void setRequestHeader(String key, String value)
    {
        urlCon.setRequestProperty(key, value);
    }

    /** connect */
    @Override
    public void connect() throws IOException
    {
        urlCon.connect();
    }

    /** disconnect */
    @Override
    public void disconnect()
    {
        urlCon.disconnect();
    }

    /** set request method */
    @Override
    public void setRequestMethod(String method) throws IOException
    {
        urlCon.setRequestMethod(method);
    }

    /** getOutputStream */
    @Override
    public OutputStream getOutputStream() throws IOException
    {
        return urlCon.getOutputStream();
    }

    /** getInputStream */
    @Override
    public InputStream getInputStream() throws IOException
    {
        return urlCon.getInputStream();
    }

    /** getErrorStream */
    @Override
    public InputStream getErrorStream()
    {
        return urlCon.getErrorStream();
    }

    /** getHost */
    @Override
    public String getHost2()
    {
        return urlCon.getURL().getHost();
    }

    /** getPort */
    @Override
    public int getPort2()
    {
        // Returns -1 when the URL has no explicit port.
        return urlCon.getURL().getPort();
    }

    /** get path */
    @Override
    public String getPath()
    {
        return urlCon.getURL().getPath();
    }

    /** get head */
    @Override
    public List getHeaders()
    {
        Map<String, List<String>> headerMap;
        List headerList;
        Set<String> headerFieldSet;
        headerMap = urlCon.getHeaderFields();
        headerFieldSet = headerMap.keySet();
        headerList = new LinkedList();
        // Each value of a header becomes its own HttpHeader, so a key with two values yields two
        // entries.
        for (String key : headerFieldSet)
        {
            List<String> values = headerMap.get(key);
            for (int i = 0; i < values.size(); i++)
            {
                headerList.add(new HttpHeader(key, values.get(i)));
            }
        }
        return headerList;
    }
}
