package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

import unnamed.StockCodeValidator;
import unnamed.RequestSender;

public class SelfStockNewsGroup extends NewsGroup {

	public SelfStockNewsGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelfStockNewsGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfStockNewsGroup(Context context) {
		super(context);
	}

	private String lastSelfCodes;

	@Override
	protected String getGroupName() {
		return "SelfStockNewsGroup";
	}
	
	@Override
	public void onForeground() {
		// Reload when the self-stock set changed or a refresh was pending; otherwise use the
		// normal foreground path.
		boolean changed = updateSelfStockList();
		if (changed || pendingRefresh) {
			pendingRefresh = false;
			reloadData();
		} else {
			super.onForeground();
		}
		refreshing = false;
	}

	@Override
	protected String getSelfCodes() {
		String codes = null;
		String[] selfCodes = RequestSender.getSelfCodes();
		StringBuffer strBuffer = new StringBuffer();
		if(selfCodes != null){
			Arrays.sort(selfCodes);
			for (int i = 0; i < selfCodes.length; i++) {
				if(i == selfCodes.length - 1){
					strBuffer.append(selfCodes[i]);
				}else{
					strBuffer.append(selfCodes[i] + ",");
				}
			}
			codes = strBuffer.toString();
		}
		
		return codes;
	}
	
	private boolean updateSelfStockList() {
		String selfCodes = this.getSelfCodes();
		this.filteredList = StockCodeValidator.filterCodes(codeList, selfCodes);
		boolean changed = false;
		
		// No self stocks clears the list and paging, and removes the footer; changed stays false.
		if (selfCodes == null) {
			itemList.clear();
			pageNo = 0;
			hasMore = false;
			
			if (getFooterViewsCount() > 0) {
				removeFooterView(footerView);
			}
		} else if (!selfCodes.equals(lastSelfCodes)) {
			changed = true;
			lastSelfCodes = selfCodes;
		} 
		return changed;
	}
}
