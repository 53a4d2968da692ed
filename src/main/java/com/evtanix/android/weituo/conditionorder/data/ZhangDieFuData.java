/*
 * Pairs a change range kept as a string with a boolean that picks the comparison direction. A new
 * instance starts with a null range and a false flag.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class ZhangDieFuData {
	// 涨跌幅
	public String mRange;
	// 大于等于 或小于
	public boolean mUpOrDown;

	public ZhangDieFuData() {

	}

	public String getRange() {
		return mRange;
	}

	/**
	 * The getter uses the boolean "is" prefix, so its name differs from the field's.
	 */
	public boolean isUpOrDown() {
		return mUpOrDown;
	}

	public void setRange(String range) {
		this.mRange = range;
	}

	public void setUpOrDown(boolean upOrDown) {
		this.mUpOrDown = upOrDown;
	}

}
