/*
 * Groups two string values with a boolean buy-or-sell flag. A new instance starts with null
 * strings and a false flag. The values are set through the setters or directly on the public
 * fields.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class MACDData {
	// 均线
	public String mJunXian;
	// macd数据
	public String mMacd;

	// 买入或者卖出
	public boolean mBuyOrSell;

	public MACDData() {

	}
	public boolean isBuyOrSell() {
		return mBuyOrSell;
	}

	public String getJunXian() {
		return mJunXian;
	}

	public String getMacd() {
		return mMacd;
	}

	public void setBuyOrSell(boolean buyOrSell) {
		this.mBuyOrSell = buyOrSell;
	}
	
	public void setJunXian(String junXian) {
		this.mJunXian = junXian;
	}
	public void setMacd(String macd) {
		this.mMacd = macd;
	}

}
