package unnamed;

/**
 * 通信连接状态变化的监听
 */
public interface CommunicationStatusListener {

    /**
     * @param type 会话类型
     * @param status 连接状态
     */
    void onStatusChange(int type, int status);
}
