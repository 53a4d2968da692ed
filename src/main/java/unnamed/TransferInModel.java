/*
 * Requests behind a transfer-in screen: init data, immediate init data, confirmation, the transfer
 * itself and a bank balance query. Each is answered through a ResponseCallback, and onRemove
 * handles teardown.
 */
package unnamed;

public interface TransferInModel {

    void getTransferInInitData(ResponseCallback callback);

    void getTransferInInitDataImmediately(ResponseCallback callback);

    void confirmTransferIn(ResponseCallback callback);

    void requestTransferIn(ResponseCallback callback, Object... args);

    void queryBankMoney(ResponseCallback callback, Object... args);

    void onRemove();
}
