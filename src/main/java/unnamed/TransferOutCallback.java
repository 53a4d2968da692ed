package unnamed;

/**
 * Callback that receives each StuffBaseStruct delivered to it.
 */
public interface TransferOutCallback {
	void onReceive(StuffBaseStruct stuffbaseStruct);
}
