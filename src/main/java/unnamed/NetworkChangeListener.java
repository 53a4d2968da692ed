/*
 * Callbacks for the connecting, connected and disconnected states, each of which is given the
 * network type.
 */
package unnamed;

/**
 * 网络连接状态变化的监听
 */
public interface NetworkChangeListener {

    void onNetWorkConnecting(int networkType);

    void onNetworkConnected(int networkType);

    void onNetWorkDisConnedted(int networkType);
}
