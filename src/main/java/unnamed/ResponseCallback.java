package unnamed;

/**
 * 收到应答数据包的回调
 */
public interface ResponseCallback {

    void onReceive(StuffBaseStruct struct);
}
