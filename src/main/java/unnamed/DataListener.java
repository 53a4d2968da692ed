package unnamed;

/**
 * 推送连接的数据监听
 */
public interface DataListener {

    /**
     * 连接上的事件
     * @param type 事件类型
     */
    void onData(Connection connection, int type);

    /**收到数据*/
    void onData(byte[] buffer, int off, int len);
}
