/*
 * Callback that receives the connection whose state changed, together with its new integer state.
 */
package unnamed;

/**
 * 长连接状态变化的监听
 */
public interface ConnectionListener {

    void onStateChanged(Connection connection, int state);
}
