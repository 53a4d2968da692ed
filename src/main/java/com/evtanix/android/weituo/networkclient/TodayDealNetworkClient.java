/*
 * Requests today's deal list and mirrors each reply into the account data cache. Each request
 * resets the inherited received flag, stores an optional one-shot update listener, restarts the
 * timeout and sends an empty parameter. Table and text replies run the base class parsing first,
 * then saveTodayDealDataToCache wraps the reply in a WTDRCJDataItem with a new snapshot id and
 * stores it for account 0. The listener is notified and cleared only when the item is actually
 * stored.
 */
package com.evtanix.android.weituo.networkclient;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.AccountManager;
import unnamed.Logger2;
import unnamed.InstanceRegistry;
import unnamed.SnapshotUtils;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WtDataUpdateListener;

public class TodayDealNetworkClient extends WeituoBaseListNetoworkClient {
	
	public WtDataUpdateListener mWtDataUpdateListener;

	@Override
	public void request() {
		request(false);
	}
	
	@Override
	public void request(boolean paramFlag) {
		request(paramFlag, null);
	}
	
	public void request(boolean paramFlag, WtDataUpdateListener l) {
		mReceivedResponse = false;
		// The new listener replaces any earlier one; the shorter overloads pass null and so clear
		// it.
		mWtDataUpdateListener = l;
		// The timeout is armed before the request so that a reply which is never answered still
		// ends the loading state; an earlier request's pending timeout is stopped first.
		stopOverTimeTask();
		startOverTimeTask();
		MiddlewareProxy.request(mFrameId, mPageId, InstanceRegistry.getInstanceIdQuietly(this), "", paramFlag, false);
	}
	
	private void saveTodayDealDataToCache(StuffBaseStruct stuffBaseStruct){
		AbsWTDataItem wtDealItem = new WTDRCJDataItem();
		if(stuffBaseStruct instanceof StuffTableStruct){
			wtDealItem.setData((StuffTableStruct)stuffBaseStruct);
		}else{
			// A text reply still overwrites the cache, with an item built from null data and a
			// fresh snapshot id.
			wtDealItem.setData(null);
		}
		wtDealItem.setSnapshotId(SnapshotUtils.generateSnapshotId());
		
		WeituoAccount2 account = AccountManager.getAccount(0);
		// With no account 0 or no cache manager nothing is stored, and the listener is kept for a
		// later reply.
		if(account != null && account.getDataCacheManager() != null){
			account.getDataCacheManager().setData(wtDealItem);
			Logger2.log("FenshiBSPoints", "weituo bspoint drcj cache has update");
			
			if(mWtDataUpdateListener != null){
				mWtDataUpdateListener.onWTDataUpdateSuccess();
				mWtDataUpdateListener = null;
			}
		}
		
    }
	
	@Override
	public void parseStuffTableData(StuffBaseStruct stuffBaseStruct) {
		// Base parsing runs before the cache write, so the caching never comes ahead of it.
		super.parseStuffTableData(stuffBaseStruct);
		saveTodayDealDataToCache(stuffBaseStruct);
	}

	@Override
	public void parseStuffTextData(StuffTextStruct stuffTextStruct) {
		super.parseStuffTextData(stuffTextStruct);
		saveTodayDealDataToCache(stuffTextStruct);
	}
}
