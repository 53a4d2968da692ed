/*
 * Transfer-out requests, each answered through a DataCallback; two of them take a bank index, and
 * onRemove handles teardown.
 */
package unnamed;

public interface TransferOutModel {

    void confirmTransferOut(DataCallback callback);

    void getMoneyCanTransferOut(DataCallback callback, int bankIndex);

    void getTransferOutInitData(DataCallback callback, int bankIndex);

    void onRemove();

    void requestTransferOut(DataCallback callback, Object... params);
}
