/*
 * Produces an upload-data adapter aimed at the upload-log path. Only the URL and the entity's
 * timestamp are passed on, and no payload is built here.
 */
package com.evtanix.ums.processer;

import com.evtanix.ums.adapter.UploadDataAdapter;
import com.evtanix.ums.base.BaseEntity;
import com.evtanix.ums.base.BaseUmsTransactionProcesser;

import unnamed.Processor;

public class HistoryDataProcesser extends BaseUmsTransactionProcesser {

	public HistoryDataProcesser(BaseEntity entity) {
		super(entity);
	}

	@Override
	public void before() {

	}

	@Override
	public Processor process() {
		BaseEntity entity = getEntity();
		return new UploadDataAdapter(getUrl(),entity.getTimestamp());
	}

	@Override
	public String bindApiPath() {
		return "/ums/uploadLog";
	}
	
}
