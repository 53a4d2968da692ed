/*
 * Declares transfer-out steps, each taking a TransferOutCallback: load init data and transferable
 * amount per bank index, submit with varargs, confirm, and onRemove.
 */
package unnamed;

/**
 * 转出（银证转账、融资融券转出等）的数据模型
 */
public interface ITransferOutModel {

    void getTransferOutInitData(TransferOutCallback callback, int bankIndex);

    void getMoneyCanTransferOut(TransferOutCallback callback, int bankIndex);

    void requestTransferOut(TransferOutCallback callback, Object... params);

    void confirmTransferOut(TransferOutCallback callback);

    void onRemove();
}
