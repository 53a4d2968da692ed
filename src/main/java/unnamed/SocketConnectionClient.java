/*
 * Addresses, the position in them and the attempt count are shared between the caller's thread and
 * the session callbacks, so every access goes through a lock on the addresses list. The current
 * connection is volatile and tells live status events from stale ones. connection must be called
 * before connect, because connect returns silently while no factory is set. handler passes this
 * client to its callback, which can then set the data, status and success listeners through the
 * setters at the end.
 */
package unnamed;

import androidx.core.util.Consumer;

import com.evtanix.plat.android.connection.ReflectiveConnectionFactory;
import com.evtanix.plat.android.connection.option.ConnectionOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 按地址表依次建立连接的客户端：connection 指定连接类，handler 设置会话的数据、状态与连接成功监听，
 * connect 从第一个地址开始连，连接失败(状态 8)时换下一个地址，地址用完(另加 retryCount 次)仍失败才把失败交给状态监听；
 * 连上(状态 4)时把连接交给连接成功监听
 */
public class SocketConnectionClient implements ConnectionClient, SessionCallbacks {

    private ConnectionFactory<? extends ServerConnection> factory;
    private SocketConfig options;
    private final List<ServerInfo> addresses = new ArrayList<>();
    private int retryCount;
    private DataCallback2 dataHandler;
    private SessionStatusListener statusListener;
    private Consumer<ServerConnection> connectSuccessListener;
    private volatile ServerConnection current;
    private int addressIndex;
    private int attempts;

    @Override
    public ConnectionClient option(ConnectionOptions.Builder builder) {
        // A null builder clears the options, and open then skips setting options on new
        // connections.
        this.options = builder != null ? builder.build() : null;
        return this;
    }

    @Override
    public ConnectionClient address(ServerInfo[] serverInfoArr, boolean isRandom) {
        synchronized (addresses) {
            addresses.clear();
            if (serverInfoArr != null) {
                addresses.addAll(Arrays.asList(serverInfoArr));
            }
            if (isRandom) {
                // Shuffling happens once per call, so every connect walks the same shuffled order
                // until address is called again.
                Collections.shuffle(addresses);
            }
        }
        return this;
    }

    @Override
    public ConnectionClient address(ServerInfo[] serverInfoArr) {
        return address(serverInfoArr, false);
    }

    @Override
    public ConnectionClient handler(ResultCallback6 connectionManagerImpl) {
        // The callback receives this client and can configure it; a null callback leaves the
        // listeners unchanged.
        if (connectionManagerImpl != null) {
            connectionManagerImpl.onResult(this);
        }
        return this;
    }

    @Override
    public ServerConnection getConnection() {
        return current;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConnectionClient connection(Class<?> cls) {
        // open uses this factory to create a fresh connection for every attempt, including
        // retries.
        this.factory = new ReflectiveConnectionFactory<>((Class<? extends ServerConnection>) cls);
        return this;
    }

    @Override
    public ConnectionClient retryCount(int i) {
        // Negative values are clamped to 0, which gives exactly one attempt per address.
        this.retryCount = Math.max(0, i);
        return this;
    }

    @Override
    public boolean isActive() {
        // The volatile field is read once, so the null check and isActive apply to the same
        // connection.
        ServerConnection connection = current;
        return connection != null && connection.isActive();
    }

    @Override
    public void connect() {
        ServerInfo first;
        synchronized (addresses) {
            if (addresses.isEmpty() || factory == null) {
                return;
            }
            addressIndex = 0;
            attempts = 1;
            first = addresses.get(0);
        }
        // close clears current before open sets a new one, so any late events from the old
        // connection fail the check in onStatus.
        close();
        open(first);
    }

    private void open(ServerInfo info) {
        final ServerConnection connection = factory.newConnection();
        if (options != null) {
            connection.setConnectionOptions(options);
        }
        CommunicationSession session = connection.asSession();
        session.setSessionDataListener(dataHandler);
        // The listener captures this particular connection, so onStatus can ignore events from a
        // connection that has since been replaced.
        session.setSessionStatusListener(new SessionStatusListener() {
            @Override
            public void sessionStatusChanged(CommunicationSession s, int status) {
                onStatus(connection, s, status);
            }
        });
        // current is set before connect, so status events raised during connect already pass the
        // check in onStatus.
        current = connection;
        connection.connect(info);
    }

    private void onStatus(ServerConnection connection, CommunicationSession session, int status) {
        // Events from closed or replaced connections are dropped and never reach any listener.
        if (connection != current) {
            return;
        }
        if (status == 8) {
            ServerInfo next = null;
            synchronized (addresses) {
                // With 3 addresses and retryCount 1, total is 4: attempts go 1→2 (index 1), 2→3
                // (index 2) and 3→4 (index 0, wrapping around), and the next failure is passed on
                // to the status listener.
                int total = addresses.size() + retryCount;
                if (attempts < total && !addresses.isEmpty()) {
                    attempts++;
                    addressIndex = (addressIndex + 1) % addresses.size();
                    next = addresses.get(addressIndex);
                }
            }
            if (next != null) {
                Logger2.info("SocketConnectionClient", "connect fail, try next server " + next.getIp());
                connection.close();
                open(next);
                // A retried failure returns here, so the status listener never sees the
                // intermediate status 8.
                return;
            }
        } else if (status == 4) {
            Consumer<ServerConnection> listener = connectSuccessListener;
            if (listener != null) {
                listener.accept(connection);
            }
        }
        // On success the connect-success listener runs first, then the status listener; all other
        // statuses go only to the status listener.
        SessionStatusListener listener = statusListener;
        if (listener != null) {
            listener.sessionStatusChanged(session, status);
        }
    }

    @Override
    public void close() {
        ServerConnection connection = current;
        // current is cleared before close, so status events caused by closing are ignored.
        current = null;
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public void destroy() {
        close();
        // After destroy, connect returns at once until address is called again.
        synchronized (addresses) {
            addresses.clear();
        }
    }

    @Override
    public void setSessionDataHandler(DataCallback2 tcpDataListener) {
        this.dataHandler = tcpDataListener;
    }

    @Override
    public void setConnectSuccessListener(Consumer<ServerConnection> tcpConnectSuccessListener) {
        this.connectSuccessListener = tcpConnectSuccessListener;
    }

    @Override
    public void setSessionStatusListener(SessionStatusListener tcpSessionStatusListener) {
        this.statusListener = tcpSessionStatusListener;
    }
}
