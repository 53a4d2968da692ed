/*
 * Wraps a single price kept as a string, with no parsing or validation; a new instance's price is
 * null.
 */
package com.evtanix.android.weituo.conditionorder.data;

public class StockPriceData {
	// 价格
	public String mPrice;

	public StockPriceData() {

	}

	public String getPrice() {
		return mPrice;
	}

	// 价格
	public void setPrice(String price) {
		this.mPrice = price;
	}
}
