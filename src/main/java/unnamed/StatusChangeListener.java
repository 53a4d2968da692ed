package unnamed;

/**
 * 通讯连接状态变化：type 为连接(会话)类型，status 为新状态
 */
public interface StatusChangeListener {

    void onStatusChange(int type, int status);
}
