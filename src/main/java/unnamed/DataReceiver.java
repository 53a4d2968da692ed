package unnamed;

public interface DataReceiver extends NetRequestClient {

	/**
	 * Receives StuffBaseStruct data. request() is the separate call that asks for it.
	 */
	public void receive(StuffBaseStruct receivedData);

	public void request();

	/**
	 * Called when the owner lets the receiver go; most implementers unregister from the request queue here.
	 */
	public default void onRemove() {
	}

}
