/*
 * Sends query requests for one frame/page pair through MiddlewareProxy and caches each reply for
 * the account that logged in last. Every request variant sends the same ids and differs only in
 * its request text: empty, free-form, or a paging text built by getRequestText. The boolean
 * requestHistoryData overload also clears mReceivedResponse and restarts the overtime timer before
 * sending. receive lets the base class process the reply first, then wraps it in a WTCDLBDataItem
 * stamped with a new snapshot id.
 */
package com.evtanix.android.weituo.networkclient;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCDLBDataItem;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.SnapshotUtils;

/**
 * 查询请求
 */
public class WeituoQueryNetworkClient extends WeituoBaseListNetoworkClient {
	
	/**
	 * Separates the key=value pairs of the request text; the last pair gets no trailing separator.
	 */
	public static final String SEPARATOR = "\r\n";
	
	@Override
	public void receive(StuffBaseStruct stuffbasestruct) {
		// Base-class handling must run before the item is built and cached.
		super.receive(stuffbasestruct);
		AbsWTDataItem item = new WTCDLBDataItem();
		if (stuffbasestruct instanceof StuffTableStruct) {
			item.setData((StuffTableStruct) stuffbasestruct);
		} else {
			// Replies that are not tables still yield a cached item, with null data and a fresh
			// snapshot id.
			item.setData(null);
		}
		item.setSnapshotId(SnapshotUtils.generateSnapshotId());
		WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
		// Without a logged-in account or a cache manager, the item is dropped silently.
		if (account!=null && account.getDataCacheManager()!=null) {
			account.getDataCacheManager().setData(item);
		}
	}

	@Override
	public void request() {
		MiddlewareProxy.request(mFrameId, mPageId, InstanceRegistry.getInstanceIdQuietly(this), "");
	}

	public void requestHistoryData(String requestPage,String rownum){
		MiddlewareProxy.request(mFrameId, mPageId,InstanceRegistry.getInstanceIdQuietly(this), getRequestText(requestPage, rownum));
	}
	
	@Override
	public void request(boolean reset) {
		MiddlewareProxy.request(mFrameId, mPageId,
				InstanceRegistry.getInstanceIdQuietly(this), "", reset, true);
	}
	
	public void requestHistoryData(String requestText, boolean fresh){
		// Cleared before the timer starts, so that only a reply to this request can set it again.
		mReceivedResponse = false;
		if (fresh) {
			// With fresh set, any running timer is stopped first; otherwise startOverTimeTask is
			// called while an earlier one may still be running.
			stopOverTimeTask();
		}
		startOverTimeTask();
		MiddlewareProxy.request(mFrameId, mPageId, InstanceRegistry.getInstanceIdQuietly(this), requestText);
	}
	
	/**
	 * For requestPage "3" and rownum "50", this gives "ctrlcount=2", "ctrlid_0=36633",
	 * "ctrlvalue_0=3", "ctrlid_1=36634", "ctrlvalue_1=50", "reqctrl=2025" and "rowcount=200",
	 * joined by CRLF. A null argument appears as the text "null".
	 */
	private String getRequestText(String requestPage, String rownum) {
		StringBuffer sb = new StringBuffer();
		sb.append("ctrlcount=2").append(SEPARATOR);
		sb.append("ctrlid_0=36633").append(SEPARATOR);
		sb.append("ctrlvalue_0=" + requestPage).append(SEPARATOR);
		sb.append("ctrlid_1=36634").append(SEPARATOR);
		sb.append("ctrlvalue_1=" + rownum).append(SEPARATOR);
		sb.append("reqctrl=2025").append(SEPARATOR);
		sb.append("rowcount=200");
		return sb.toString();
	}
	
}
