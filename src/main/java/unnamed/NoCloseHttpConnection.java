/*
 * HTTPS connection that drops a "Connection: close" request header and passes every other header
 * to the superclass.
 */
package unnamed;

import java.io.IOException;

public class NoCloseHttpConnection extends HttpsConnection {
    public NoCloseHttpConnection(String host, int port, String host2, int port2) throws IOException {
        super(host, port, host2, port2);
    }

    @Override
    public void setRequestHeader(String name, String Value) {
        // Name and value are both compared ignoring case, so other Connection values such as
        // keep-alive still go through.
        if (!"Connection".equalsIgnoreCase(name) || !"close".equalsIgnoreCase(Value)) {
            super.setRequestHeader(name, Value);
        }
    }
}
