/*
 * Non-instantiable factory; each create call returns a new SocketConnectionClient.
 */
package unnamed;

/**
 * 造出 ConnectionClient
 */
public final class ConnectionClientFactory {

    private ConnectionClientFactory() {
    }

    public static ConnectionClient create() {
        return new SocketConnectionClient();
    }
}
