/*
 * Builds the item list of a TejiList from parallel static arrays. The config value "good_modle"
 * selects the set: a seven-item set whose last entry carries a page URL, pay URL and stock id, or
 * a six-item basic set. The chosen items are then bound through the parent's bindItems().
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.RequestSender;
import unnamed.TradeListItem;

public class DesignpasswordList extends TejiList {

	
	/**
	 * All seven tab arrays are read at the same index, so they must keep the same length and
	 * order.
	 */
	private final static String[] tabTitles = new String[] { "大盘晴雨表", "个股神奇电波", "个股成交统计", "板块DDE排名", "个股DDE排名", "即时DDE排名", "精彩案例" };
	private final static String[] tabPageUrls = new String[] { null, null, null, null, null, null,
		"http://portal.example/query_page.php?pid=1131" };
	private final static String[] tabPayUrls = new String[] { null, null, null, null, null, null,
		"http://portal.example/jumptopay.php?s_id=113&amp;style=black" };
	private final static String[] tabStockIds = new String[] { null, null, null, null, null, null, "113" };
	private final static int[] tabPageIds = new int[] { 65056, 65021, 65029, 65022, 65023, 65024,65035 };
	private final static int[] tabShowFlags = new int[] { 1, 1, 1, 1, 1, 1, 1 };
	private final static int[] tabEnableFlags = new int[] { 1, 1, 1, 1, 1, 1, 1 };

	/**
	 * The basic arrays repeat the first six tab entries, with no URLs and no stock ids.
	 */
	private final static String[] basicTitles = new String[] { "大盘晴雨表", "个股神奇电波", "个股成交统计", "板块DDE排名", "个股DDE排名", "即时DDE排名" };
	private final static String[] basicPageUrls = new String[] { null, null, null, null, null, null };
	private final static String[] basicPayUrls = new String[] { null, null, null, null, null, null };
	private final static String[] basicStockIds = new String[] { null, null, null, null, null, null };
	private final static int[] basicPageIds = new int[] { 65056, 65021, 65029, 65022, 65023, 65024 };
	private final static int[] basicShowFlags = new int[] { 1, 1, 1, 1, 1, 1 };
	private final static int[] basicEnableFlags = new int[] { 1, 1, 1, 1, 1, 1 };

	public DesignpasswordList(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public DesignpasswordList(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public DesignpasswordList(Context context) {
		super(context);
	}


	/**
	 * 实现父类方法，初始化列表项
	 */
	@Override
	protected void init() {
		// Value 0 selects the seven-item list with a paid last entry, 10000 the six basic entries;
		// any other value leaves items unchanged before bindItems().
		final int flag = RequestSender.getConfig().getInt("good_modle", 0);
		if (flag == 0) {
			// The item count comes from the show-flag array, so a shorter sibling array would
			// cause ArrayIndexOutOfBoundsException at the same index.
			items = new TradeListItem[tabShowFlags.length];
			for (int i = 0, len = items.length; i < len; i++) {
				TradeListItem item = new TradeListItem();
				item.setEnableFlag(tabEnableFlags[i]);
				item.setShowFlag(tabShowFlags[i]);
				item.setPageUrl(tabPageUrls[i]);
				item.setPageId(tabPageIds[i]);
				item.setPayUrl(tabPayUrls[i]);
				item.setTitle(tabTitles[i]);
				item.setStockId(tabStockIds[i]);
				items[i] = item;
			}
		} else if (flag == 10000) {
			items = new TradeListItem[basicShowFlags.length];
			for (int i = 0, len = items.length; i < len; i++) {
				TradeListItem item = new TradeListItem();
				item.setEnableFlag(basicEnableFlags[i]);
				item.setShowFlag(basicShowFlags[i]);
				item.setPageUrl(basicPageUrls[i]);
				item.setPageId(basicPageIds[i]);
				item.setPayUrl(basicPayUrls[i]);
				item.setTitle(basicTitles[i]);
				item.setStockId(basicStockIds[i]);
				items[i] = item;
			}
		}

		bindItems();
	}


}
