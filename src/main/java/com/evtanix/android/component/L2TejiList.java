/*
 * Builds the fixed menu entries for a TejiList subclass from parallel constant arrays, where index
 * i of each array describes one entry. The runtime config value "btn_jcal" picks the set: exactly
 * 10000 selects the six-entry set, and any other value, including the default 0 when the key is
 * absent, selects the seven-entry set, whose last entry also carries a url, a jump url and a pid.
 * Each TradeListItem is filled field by field from the arrays and stored, and bindItems is called
 * once the whole array is built.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.RequestSender;
import unnamed.TradeListItem;

public class L2TejiList extends TejiList{

	/**
	 * Every array in a set is read at the same index, so all arrays of the default set must have
	 * seven elements and all of the other set six; a shorter array makes init throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String names_L2_default[] = { 
		"大盘分时BBD", 	"大盘K线BBD", 
		"个股分时DDE", 	"个股K线DDE", 
		"个股十档买卖","个股买卖队列", "精彩案例"
	};

	private static final String names_L2[] = { 
		"大盘分时BBD", 	"大盘K线BBD", 
		"个股分时DDE", 	"个股K线DDE", 
		"个股十档买卖","个股买卖队列"
	};

	private static final String urls_L2_default_null[] = { 
		null, null, null, 	null, null, null, 
		"http://eq.portal.example/query_page.php?pid=1011"
	};

	private static final String urls_L2_null[] = { 
		null, null, null, 	null, null, null
	};

	private static final String jump_urls_L2_default_null[] = { 
		null, null, null, null, null, null, 
		"http://eq.portal.example/jumptopay.php?s_id=101&amp;style=black"
	};
	
	private static final String jump_urls_L2_null[] = { 
		null, null, null, null, null, null
	};

	private static final String pid_L2_default_null[] = { 
		null, null, null,
		null, null, null, "101"
	};
	
	private static final int codes_L2_default[] = { 
		0xFE01, 0xFE02,
		0xFE03, 0xFE04,
		0xFE06, 0xFE06,
		0xFE0B
	};
	
	private static final int codes_L2[] = { 
		0xFE01, 0xFE02,
		0xFE03, 0xFE04,
		0xFE06, 0xFE06
	};

	private static final int types_L2_default[] = { 
		1, 1, 1, 1, 1, 1, 1
	};
	
	private static final int types_L2[] = { 
		1, 1, 1, 1, 1, 1
	};

	private static final int flags_L2_default[] = { 
		1, 1, 1, 1, 1, 1, 1
	};
	
	private static final int flags_L2[] = { 
		1, 1, 1, 1, 1, 1
	};

	public L2TejiList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public L2TejiList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public L2TejiList(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		if(RequestSender.getRuntimeConfig().getInt("btn_jcal",0) == 10000){
			// The loop bound comes from the types array, six here, so the other arrays of this set
			// must be at least that long.
			items = new TradeListItem[types_L2.length];
			for (int i = 0; i < items.length; i++) {
				TradeListItem tradeitem = new TradeListItem();
				tradeitem.setFlag(flags_L2[i]);
				tradeitem.setType(types_L2[i]);
				tradeitem.setUrl(urls_L2_null[i]);
				tradeitem.setJumpUrl(jump_urls_L2_null[i]);
				tradeitem.setCode(codes_L2[i]);
				// No setPid call is made in this branch, unlike the default set.
				tradeitem.setName(names_L2[i]);
				items[i] = tradeitem;
			}
		}else{
			items = new TradeListItem[types_L2_default.length];
			for (int i = 0; i < items.length; i++) {
				TradeListItem tradeitem = new TradeListItem();
				tradeitem.setFlag(flags_L2_default[i]);
				tradeitem.setType(types_L2_default[i]);
				tradeitem.setUrl(urls_L2_default_null[i]);
				tradeitem.setJumpUrl(jump_urls_L2_default_null[i]);
				tradeitem.setCode(codes_L2_default[i]);
				tradeitem.setName(names_L2_default[i]);
				// Only the seventh default entry gets a non-null pid, url and jump url; the first
				// six get null for all three.
				tradeitem.setPid(pid_L2_default_null[i]);
				items[i] = tradeitem;
			}
		}	

		// Called only after every slot of items is filled, so it never sees a null entry.
		bindItems();
	}
}
