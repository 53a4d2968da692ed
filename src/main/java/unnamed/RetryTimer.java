/*
 * Counts attempts against a maximum and records start and last-attempt times in wall-clock
 * milliseconds; reset restarts both the count and the clock.
 */
package unnamed;

public class RetryTimer {
	public static final byte KIND_DEFAULT = 0;
	
	public int id=0;
	public int maxCount = 0;
	public int count = 0;
	public long startTime = -1;
	public long lastTime = -1;
	public long timeoutMillis = 60000;
	
	public RetryTimer(int id, int maxCount) {
		reset(id, maxCount);
	}
	
	/** 
	 * 重置计时
	 * @param maxCount 新的最大值
	 */
	public void reset(int id, int maxCount) {
		this.maxCount = maxCount;
		this.id = id;
		this.startTime = System.currentTimeMillis();
		this.count = 0;
		this.lastTime = -1;
	}

	/** 
	 * 计时
	 * @return 返回消耗时间，单位毫秒
	 */
	public int getElapsedMillis() {
		// Clamps to 60000 outside 1..60000. Before any attempt, lastTime is -1, so the result is
		// 60000; with start 1000 and last 1250 it is 250.
		int timeCost = (int) (lastTime - startTime);
		if (timeCost > 1000 * 60 || timeCost < 1){ //超过1分钟或者不足1毫秒归为超时
			timeCost = 1000 * 60; //一分钟
		}
		
		return timeCost;
	}

	/** 
	 * 是否到达上限
	 */
	public boolean isExhausted() {
		// Uses equality, so recording more attempts than maxCount makes this false again.
		return count==maxCount;
	}

	/**
	 * 自开始计时起是否已超过超时时间
	 */
	public boolean isTimedOut(){
		// Measured from startTime only, independent of how many attempts were recorded.
		return System.currentTimeMillis() - startTime > timeoutMillis;
	}
	/**
	 * 计数自增，并记录本次时间戳
	 */
	public void recordAttempt() {
		count++;
		lastTime = System.currentTimeMillis();
	}
	
	/**
	 * 直接置为超时并达到上限
	 */
	public void exhaust() {
		// Places lastTime beyond startTime + timeoutMillis, so with the default timeout
		// getElapsedMillis reports 60000.
		lastTime = startTime + timeoutMillis + count;
		count = this.maxCount;
	}
	public int getId(){
		return this.id;
	}
}
