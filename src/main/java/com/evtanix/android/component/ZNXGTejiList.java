/*
 * Supplies TejiList with a fixed menu of seven entries, each built from the same index of five
 * parallel arrays: title, URL, ID, visible flag and enabled flag. init builds the entries and then
 * calls bindItems.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.TradeListItem;

public class ZNXGTejiList extends TejiList {
	private static final String[] titles = {"涨幅选股", "跌幅选股", "换手选股", "创新高选股", "技术指标选股", "使用简介", "精彩案例"};
	private static final String[] urls = {null, null, null, null, null, null, "http://stockpick.example/query_page.php?pid=1191"};
	/**
	 * Entry 5 has ID 0 and both flags 0; the sixth entry's URL is the only non-null one.
	 */
	private static final int[] ids = { 65037, 65038, 65039, 65040, 65041, 0, 65035 };
	private static final int[] visibleFlags = { 1, 1, 1, 1, 1, 0, 1 };
	private static final int[] enabledFlags = { 1, 1, 1, 1, 1, 0, 1 };

	public ZNXGTejiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZNXGTejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZNXGTejiList(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		// The items must be built before bindItems runs.
		items = new TradeListItem[visibleFlags.length];
		// The count is taken from visibleFlags, and all five arrays hold seven entries read at the
		// same index.
		for(int i = 0; i < items.length; i++) {
			TradeListItem item = new TradeListItem();
			item.setEnabledFlag(enabledFlags[i]);
			item.setVisibleFlag(visibleFlags[i]);
			item.setUrl(urls[i]);
			item.setId(ids[i]);
			item.setTitle(titles[i]);
			items[i] = item;
		}
		bindItems();
	}

}
