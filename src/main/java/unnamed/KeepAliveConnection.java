/*
 * An HttpsUrl whose openConnection builds a new NoCloseHttpConnection from the constructor's host,
 * port, path and timeout on each call, with a keep-alive header.
 */
package unnamed;

import java.io.IOException;

public class KeepAliveConnection extends HttpsUrl {

	public final String host2;
	public final int port2;
	public final String path2;
	public final int timeoutMillis;

	public KeepAliveConnection(String host, int port, String path, int timeoutMillis) {
		super(host, port, path, timeoutMillis);
		this.host2 = host;
		this.port2 = port;
		this.path2 = path;
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Holds only the latest connection, because each openConnection call replaces it.
	 */
	public HttpsConnection connection2 = null;

	@Override
	public NetConnection openConnection() throws IOException {
		connection2 = new NoCloseHttpConnection(host2, port2, path2, timeoutMillis);
		connection2.setRequestHeader("Connection", "keep-alive");
		return connection2;
	}

}
