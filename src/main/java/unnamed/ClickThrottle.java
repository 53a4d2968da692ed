/*
 * Throttles actions by time; every caller shares one static timestamp.
 */
package unnamed;

public class ClickThrottle {

	public static long minIntervalMillis = 500;
	public static long lastCheckMillis = 0;
	
	/**
	 * 是否达到默认的时间间隔
	 */
	public static boolean isDefaultIntervalElapsed() {
		return isIntervalElapsed(minIntervalMillis);
	}
	
	/**
	 * 是否达到指定的时间间隔
	 */
	public static boolean isIntervalElapsed(long intervalMillis) {
		final long curMillis = System.currentTimeMillis();
		boolean diffed = curMillis - lastCheckMillis > intervalMillis;
		// Updated even when the check fails, so checks 400 ms apart against a 500 ms interval all
		// return false after the first.
		lastCheckMillis = curMillis;
		return diffed;
	}

}
