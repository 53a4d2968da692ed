package unnamed;

public interface ColumnCallback extends DataReceiver {

	/**
	 * Receives a Response. request() is the separate call that asks for it.
	 */
	public void receive(Response response);

	/**
	 * Replies are delivered to registered DataReceivers; every parsed packet is a Response.
	 */
	public default void receive(StuffBaseStruct receivedData) {
		receive((Response) receivedData);
	}

	public void request();

}
