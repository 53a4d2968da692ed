/*
 * Callback that receives one StuffBaseStruct.
 */
package unnamed;

public interface ReceiveListener {
	void onReceive(StuffBaseStruct stuffbaseStruct);
}
