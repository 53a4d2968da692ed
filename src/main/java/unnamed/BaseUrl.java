/*
 * Abstract request address that keeps the raw URL string; subclasses supply host, path and port
 * and open the NetConnection that getConnection then returns.
 */
package unnamed;

import java.io.IOException;

/**
 * 一个请求地址：取其主机、路径、端口，并由它打开连接
 */
public abstract class BaseUrl {

    public final String urlString;

    public BaseUrl(String urlString) {
        this.urlString = urlString;
    }

    public abstract String getHost3();

    public abstract String getPath2();

    public abstract int getPort3();

    /** 最近一次 openConnection 打开的连接，未打开时为 null */
    public abstract NetConnection getConnection();

    public abstract NetConnection openConnection() throws IOException;
}
