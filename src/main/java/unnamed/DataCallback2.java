package unnamed;

/**
 * <网络连接状态分发者>
 *
 */
public interface DataCallback2 {
	/**
	 * Connection states take the values 9 through 13.
	 */
	public static final int STATUS_IDLE = 9;

	public static final int STATUS_CONNECTED = 10;

	public static final int STATUS_DISCONNECTED = 11;

	/**
	 * The handler code for these states is not here.
	 */
	public static final int STATUS_ERROR = 12;

	public static final int STATUS_CLOSED = 13;
    
	/**
	 * @param currentStatus 当前状态
	 * @param oldStatus 以前状态
	 * @param datastaus 状态数据
	 */
	public void dataStatusChange(int currentStatus, int oldStatus, CommunicationSession datastaus);
	
	/**
	 * <获取到的数据。并分发>
	 * 
	 * @param data  数据传进来的源数据 
	 */
	public void dataReceived(byte[] data, int off, int len, int staus);
}
