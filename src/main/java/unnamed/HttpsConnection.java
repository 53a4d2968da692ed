/*
 * Adapts an HttpsURLConnection to the NetConnection interface. The constructor builds an https URL
 * from host, port and path, opens the connection, and applies timeouts and I/O flags at once.
 * Callers then set the method, headers and an optional socket factory before connect() or the
 * first stream access. Response headers are flattened into HttpHeader pairs, and the URL parts are
 * read back from the stored URL.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpsConnection implements NetConnection {
    public HttpsURLConnection connection;

    public HttpsConnection(String host, int port, String path, int socketTimeOut) throws IOException {
        URL url = new URL("https", host, port, path);
        this.connection = (HttpsURLConnection) url.openConnection();
        configureTimeouts(socketTimeOut);
    }

    /**
     * socketTimeOut is in milliseconds and is used for both connecting and reading; 0 means no
     * timeout. These setters must run before the connection is made, which is why the constructor
     * applies them right away. doOutput lets getOutputStream write a request body.
     */
    private void configureTimeouts(int socketTimeOut) {
        this.connection.setConnectTimeout(socketTimeOut);
        this.connection.setReadTimeout(socketTimeOut);
        this.connection.setUseCaches(false);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
    }

    @Override
    public int getPort2() {
        // URL.getPort returns the port exactly as given to the constructor, so -1 passed there
        // yields -1 here, not 443.
        return this.connection.getURL().getPort();
    }

    @Override
    public String getHost2() {
        return this.connection.getURL().getHost();
    }

    @Override
    public void connect() throws IOException {
        this.connection.connect();
    }

    @Override
    public List getHeaders() {
        Map<String, List<String>> headerFields = this.connection.getHeaderFields();
        Set<String> keySet = headerFields.keySet();
        List<HttpHeader> headers = new LinkedList<>();
        for (String key : keySet) {
            List<String> values = headerFields.get(key);
            for (int j = 0; j < values.size(); j++) {
                headers.add(new HttpHeader(key, values.get(j)));
            }
        }
        return headers;
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public String getPath() {
        return this.connection.getURL().getPath();
    }

    @Override
    public void setRequestHeader(String key, String value) {
        this.connection.setRequestProperty(key, value);
    }

    @Override
    public void setRequestMethod(String method) throws IOException {
        this.connection.setRequestMethod(method);
    }

    @Override
    public InputStream getErrorStream() {
        return this.connection.getErrorStream();
    }

    /**
     * Only takes effect if it is called before the connection is made.
     */
    public void setSslSocketFactory(SSLSocketFactory socketFactory) {
        this.connection.setSSLSocketFactory(socketFactory);
    }
}
