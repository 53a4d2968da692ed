package unnamed;

/**
 * 行情信息接收器接口
 */
public interface HangqingInfoReceiver {
	
	/**
	 * 设置行情信息
	 */
	void setHangqingInfo(String[] codeArray, int[] typeArray, boolean requestDetail);
}
