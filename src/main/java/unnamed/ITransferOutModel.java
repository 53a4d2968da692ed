package unnamed;

public interface ITransferOutModel {
    void confirmTransferOut(TransferOutCallback receiveListener);

    void getMoneyCanTransferOut(TransferOutCallback receiveListener, int i);

    void getTransferOutInitData(TransferOutCallback receiveListener, int i);

    void onRemove();

    void requestTransferOut(TransferOutCallback receiveListener, Object... objArr);
}
