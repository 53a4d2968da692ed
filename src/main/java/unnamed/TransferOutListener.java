/*
 * Transfer-out operations that each receive a ReceiveListener, two with an int argument and one
 * with varargs; onRemove takes no arguments.
 */
package unnamed;

public interface TransferOutListener {
    void confirmTransferOut(ReceiveListener receiveListener);

    void getMoneyCanTransferOut(ReceiveListener receiveListener, int i);

    void getTransferOutInitData(ReceiveListener receiveListener, int i);

    void onRemove();

    void requestTransferOut(ReceiveListener receiveListener, Object... objArr);
}
