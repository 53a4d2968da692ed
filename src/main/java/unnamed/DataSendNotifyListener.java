package unnamed;

/**
 * 通信层发出数据包的通知
 */
public interface DataSendNotifyListener {

    /**
     * @param packageId 包序号
     * @param dataLength 发送的数据长度
     */
    void sendNotifyForSocket(int packageId, int dataLength);
}
