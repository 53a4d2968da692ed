/*
 * Fluent client contract. option, address, handler, connection and retryCount return the client so
 * calls can be chained, while connect, close and destroy act on it and isActive and getConnection
 * report on it.
 */
package unnamed;

import com.evtanix.plat.android.connection.option.ConnectionOptions;

public interface ConnectionClient {
    ConnectionClient option(ConnectionOptions.Builder builder);

    ConnectionClient address(ServerInfo[] serverInfoArr, boolean isRandom);

    ConnectionClient address(ServerInfo[] serverInfoArr);

    ConnectionClient handler(ResultCallback6 connectionManagerImpl);

    ServerConnection getConnection();

    ConnectionClient connection(Class<?> cls);

    ConnectionClient retryCount(int i);

    boolean isActive();

    void connect();

    void close();

    void destroy();
}
