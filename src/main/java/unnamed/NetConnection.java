/*
 * Abstraction over one HTTP or HTTPS connection that covers choosing the method and request
 * headers, connecting, writing and reading bodies through streams, reading the response headers,
 * and disconnecting.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 一条 http/https 连接：请求头与请求方式、连接、读写流与应答头
 */
public interface NetConnection {

    int getPort2();

    String getHost2();

    void connect() throws IOException;

    /** 应答头，每个值一个 HttpHeader */
    List getHeaders();

    void disconnect();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    String getPath();

    void setRequestHeader(String key, String value);

    void setRequestMethod(String method) throws IOException;

    InputStream getErrorStream();
}
