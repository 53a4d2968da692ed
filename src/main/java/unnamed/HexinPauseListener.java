package unnamed;

/**
* 框架暂停通知
*/
public interface HexinPauseListener {
	/*已进入后台倒计时通知
	 */
	void onHexinPause();
}
