/*
 * Single callback receiving the StuffBaseStruct answer to a transfer-out request.
 */
package unnamed;

/**
 * 转出请求收到的应答
 */
public interface TransferOutCallback {

    void onReceive(StuffBaseStruct data);
}
