package unnamed;

import androidx.core.util.Consumer;

/**
 * Session回调接口
 */
public interface SessionCallbacks {

    /**
     * 设置获取数据监听
     */
    void setSessionDataHandler(DataCallback2 tcpDataListener);

    /**
     * 设置连接监听
     */
    void setConnectSuccessListener(Consumer<ServerConnection> tcpConnectSuccessListener);

    /**
     * 设置会话状态变更监听
     */
    void setSessionStatusListener(SessionStatusListener tcpSessionStatusListener);
}
