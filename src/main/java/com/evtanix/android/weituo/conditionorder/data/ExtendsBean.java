/*
 * Carries the market id and stock name that Gson decodes from an order's extends JSON under the
 * keys marketid and stockname. DataParse.parseExtendJson returns an instance, or null for an empty
 * string.
 */
package com.evtanix.android.weituo.conditionorder.data;

import com.google.gson.annotations.SerializedName;

/**
 * @功能：extends字段实体类
 */
public class ExtendsBean {

	@SerializedName("marketid")
	public String mMarketid;

	@SerializedName("stockname")
	public String mStockname;

	public void setMarketid(String marketid) {
		this.mMarketid = marketid;
	}

	public String getMarketid() {
		return mMarketid;
	}

	public void setStockname(String stockname) {
		this.mStockname = stockname;
	}

	public String getStockname() {
		return mStockname;
	}

}
