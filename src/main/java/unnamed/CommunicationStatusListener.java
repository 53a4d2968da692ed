package unnamed;

/**
 * 通信连接状态变化的监听
 */
public interface CommunicationStatusListener extends StatusChangeListener {

    /**
     * @param type 会话类型
     * @param status 连接状态
     */
    void onStatusChange(int type, int status);

    /**
     * @param errorCode 断开原因，没有时为 -1
     */
    void onStatusChange(int type, int status, int errorCode);
}
