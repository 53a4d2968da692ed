package unnamed;

/**
 * A single server link. It connects with a ServerInfo, carries an auth flag, and exposes its
 * session status and socket options.
 */
public interface ServerConnection {
    void connect(ServerInfo info);

    void close();

    // 设置认证状态
    void setAuthState(boolean isAuthSuccess);

    boolean isActive();

    ServerInfo getServerInfo();

    void setConnectionOptions(SocketConfig socketConfig);

    /**
     * 获取当前的会话状态
     *
     * @return 当前状态 {@link CommunicationSession}
     */
    CommunicationSession asSession();

    /**
     * 获取基本的网络参数
     *
     * @return {@link SocketConfig} 相关配置
     */
    SocketConfig ioOptions();
}
