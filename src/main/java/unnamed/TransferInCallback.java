package unnamed;

/**
 * 转入请求收到的应答
 */
public interface TransferInCallback {

    void onReceive(StuffBaseStruct data);
}
