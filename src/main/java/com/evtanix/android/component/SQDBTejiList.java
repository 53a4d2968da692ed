/*
 * Builds this screen's list items from parallel constant arrays and passes them to the inherited
 * bindItems. A config value picks one of two item sets. A stored carrier name decides whether
 * payment fields are copied onto each item.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PreferenceStore;
import unnamed.RequestSender;
import unnamed.TradeListItem;

public class SQDBTejiList extends TejiList {

	public SQDBTejiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SQDBTejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SQDBTejiList(Context context) {
		super(context);
	}
	
	/**
	 * Six-entry default set. Entry i of titles, queryUrls, payUrls, payProductIds, modelCodes,
	 * typeFlags and mainFlags together describe item i, so all seven arrays must keep the same
	 * length and order.
	 */
	private static final String[] titles = {
			"神奇电波选股",
			"红电波选股",
			"绿电波选股",
			"其他模型选股",
			"智能选股",
			"精彩案例"
	};

	private static final String[] queryUrls = { 
			null, 
			null, 
			null, 
			null, 
			null, 
			"http://eq.quotes.example/query_page.php?pid=1141"
		};

	private static final String[] payUrls = { 
			null, 
			null, 
			null, 
			null, 
			null, 
			"http://eq.quotes.example/jumptopay.php?s_id=113&amp;style=black"
		};

	private static final String[] payProductIds = { 
			null, 
			null, 
			null, 
			null,
			null, 
			"101",
		};

	private static final int[] modelCodes = { 
			0, 
			65019, 
			65020, 
			0,
			65043, 
			65035 
		};

	private static final int[] typeFlags = { 0, 1, 1, 0, 1, 1 };

	private static final int[] mainFlags = { 0, 1, 1, 0, 1, 1 };
	
	/**
	 * Five-entry alternate set, used when good_modle is 10000. It pairs entries by index like the
	 * default arrays, and every URL and pay product id in it is null.
	 */
	private static final String[] altTitles = {
			"神奇电波选股",
			"红电波选股",
			"绿电波选股",
			"其他模型选股",
			"智能选股"
	};
	
	private static final String[] altQueryUrls = {
			null,
			null,
			null,
			null,
			null,
	};
	
	private static final String[] altPayUrls = {
			null,
			null,
			null,
			null,
			null,
	};
	
	private static final String[] altPayProductIds = {
			null,
			null,
			null,
			null,
			null,
	};
	
	private static final int[] altModelCodes = {
			0,
			65019, 
			65020, 
			0, 
			65043
	};
	
	private static final int[] altTypeFlags = {
			0,
			1, 
			1, 
			0, 
			1
	};
	
	private static final int[] altMainFlags = {
			0,
			1, 
			1, 
			0, 
			1
	};
	
	
	@Override
	protected void init() {
		// Only the values 0 and 10000 build items. Any other config value leaves the inherited
		// items array as it was, and bindItems still runs on it.
		int goodModle = RequestSender.getConfig().getInt("good_modle", 0);
		if(goodModle==0){
			items = new TradeListItem [typeFlags.length];
			PreferenceStore ps = new PreferenceStore(getContext());
			// Payment fields are copied only when the stored sp value equals one of the three
			// names checked below. A null, empty or other value leaves them unset.
			boolean canPay = false;
			String sp = ps.getString("sp");
			if (sp != null && !"".equals(sp)) {
				if ("ChinaMobile".equals(sp) || "ChinaTelecom".equals(sp) || "ChinaUnicom".equals(sp)) {
					canPay = true;
				}
			}
			
			// The loop length comes from typeFlags, so a shorter sibling array would throw
			// ArrayIndexOutOfBoundsException. Example: idx 5 in the default set gets model code
			// 65035, type and main flag 1, and the only non-null query URL. When canPay is true it
			// also gets product id 101 and its pay URL.
			for (int idx = 0; idx < items.length; ++idx) {
				TradeListItem item = new TradeListItem();
				item.setMainFlag(mainFlags[idx]);
				item.setTypeFlag(typeFlags[idx]);
				item.setQueryUrl(queryUrls[idx]);
				item.setModelCode(modelCodes[idx]);
				item.setTitle(titles[idx]);

				if (canPay) {
					item.setPayProductId(payProductIds[idx]);
					item.setPayUrl(payUrls[idx]);
				}
				items[idx] = item;
			}
		}else if(goodModle==10000){
			items = new TradeListItem [altTypeFlags.length];
			PreferenceStore ps = new PreferenceStore(getContext());
			boolean canPay = false;
			String sp = ps.getString("sp");
			if (sp != null && !"".equals(sp)) {
				if ("ChinaMobile".equals(sp) || "ChinaTelecom".equals(sp) || "ChinaUnicom".equals(sp)) {
					canPay = true;
				}
			}
			
			for (int idx = 0; idx < items.length; ++idx) {
				TradeListItem item = new TradeListItem();
				item.setMainFlag(altMainFlags[idx]);
				item.setTypeFlag(altTypeFlags[idx]);
				item.setQueryUrl(altQueryUrls[idx]);
				item.setModelCode(altModelCodes[idx]);
				item.setTitle(altTitles[idx]);

				if (canPay) {
					item.setPayProductId(altPayProductIds[idx]);
					item.setPayUrl(altPayUrls[idx]);
				}
				items[idx] = item;
			}
		}
		
		// 绑定数据
		bindItems();
	}
}
