package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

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
	public String getClassName() {
		return "SelfStockNewsGroup";
	}
	
	@Override
	public void onForeground() {
		// Reload when the self-stock set changed or a refresh was pending; otherwise use the
		// normal foreground path. The request template and processor are set up by
		// super.onForeground, so the first reload goes through it before reset() fills in the
		// codes.
		boolean changed = updateSelfStockList();
		if (changed || isRequestFailed) {
			isRequestFailed = false;
			if (requestUrl == null) {
				super.onForeground();
			}
			reset();
		} else {
			super.onForeground();
		}
		isRefresh = false;
	}

	/**
	 * reset() fills these codes into the request template.
	 */
	@Override
	public String getSelfStockCodeStr() {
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
		String selfCodes = this.getSelfStockCodeStr();
		boolean changed = false;
		
		// No self stocks clears the list and paging, and removes the footer; changed stays false.
		if (selfCodes == null) {
			newsItemList.clear();
			hasRequestedPages = 0;
			totalCounts = 0;
			if (adapter != null) {
				adapter.clearNewsItemDataList();
			}
			
			if (getFooterViewsCount() > 0) {
				removeFooterView(footView);
			}
		} else if (!selfCodes.equals(lastSelfCodes)) {
			changed = true;
			lastSelfCodes = selfCodes;
		} 
		return changed;
	}
}
