package unnamed;

public interface ColumnCallback {

	/**
	 * Receives a Response. request() is the separate call that asks for it.
	 */
	public void receive(Response response);

	public void request();

}
