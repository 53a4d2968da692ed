package unnamed;

/**
 * 行情信息接收器接口
 */
public interface HangqingPage {
	
	/**
	 * 设置行情信息
	 */
	void setHangqingInfo(String[] codeArray, int[] typeArray, boolean requestDetail);
}
