/*
 * Describes an HTTPS endpoint. The constructor builds the URL string handed to BaseUrl, and the
 * accessors parse that string again with java.net.URL on every call. openConnection creates an
 * HttpsConnection from the stored fields and keeps it for getConnection.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpsUrl extends BaseUrl {

    public final static String SCHEME_HTTPS = "https";//协议

    public final String host;
    public final String path;
    public final int port;
    public final int timeout;
    public HttpsConnection connection = null;

    public HttpsUrl(String host, int port, String path, int timeout) {
        super(SCHEME_HTTPS + "://" + host + ":" + port + path);
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.path = path;
    }

    @Override
    public String getHost3() {
        // On a malformed string these accessors print the stack trace and return null, or -1 for
        // the port.
        String host3 = null;
        try {
            URL url = new URL(urlString);
            host3 = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return host3;
    }

    @Override
    public String getPath2() {
        String path2 = null;
        try {
            URL url = new URL(urlString);
            path2 = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return path2;
    }

    @Override
    public int getPort3() {
        int port = -1;
        try {
            URL url = new URL(urlString);
            port = url.getPort();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return port;
    }


    @Override
    public NetConnection getConnection() {
        return connection;
    }

    @Override
    public NetConnection openConnection() throws IOException {
        // Each call replaces the previous connection; getConnection returns null until this has
        // run.
        connection = new HttpsConnection(host, port, path, timeout);
        return connection;
    }
}
