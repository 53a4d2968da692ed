/*
 * Fetches the user's shareholder account table once and caches it in the runtime data manager.
 * request() sends the query only when the jjphyw_first_query_sjwt flag is 10000 and the cache is
 * empty, so it does not fetch again once rows are stored. receive() turns each table row into an
 * AccountRecord holding the IDS columns, stores the list, and then notifies the listener.
 */
package com.evtanix.android.weituo.jjphyw;

import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;

import unnamed.AccountRecord;
import unnamed.AppContext;
import unnamed.RequestCallbackUtils;
import unnamed.StuffBaseStruct;

/**
 * 获取用户股东代码 数据
 * NetWorkClientTask
 */
public class GdzhNetWorkClientTask extends NetWorkClientTask {
	
	/**
	 * 请求数据
	 */
	public static final String GDZHQUEST="ctrlcount=1\nctrlid_0=36611\nctrlvalue_0=";
	
	/**
	 * These are the column ids copied into each AccountRecord, in this order.
	 */
	public static final int[] IDS = { 
		2168,
		2169,
		2167,
		2171,
		2170,
		2176,
		2172,
		2106,
		2213};
	
	public OnGdzhDataSetListener onGdzhDataSetListener;
	
	@Override
	public void receive(final StuffBaseStruct wstruct) {
		super.receive(wstruct);
		
		// super.receive runs first; a null or non-table reply then stops here without notifying
		// the listener.
		if(wstruct == null || !(wstruct instanceof StuffTableStruct)){
			return;
		}
		StuffTableStruct stuffTableStruct= (StuffTableStruct) wstruct;
		if (IDS!=null && IDS.length>0) {
			analysisRecivedData(stuffTableStruct);
			if(onGdzhDataSetListener!=null){
				onGdzhDataSetListener.onGdzhDataSet();
			}
		}
	}
	
	/**
	 * 解析获取到的数据
	 * @param stuffTableStruct
	 */
	private void analysisRecivedData(StuffTableStruct stuffTableStruct){
		ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
		int row = stuffTableStruct.getRow();  
		for (int i = 0; i < row; i++) {
			AccountRecord record = new AccountRecord();
			for(int j = 0; j < IDS.length; j++) {
				String[] column = stuffTableStruct.getData(IDS[j]);
				
				String value = null;
				// A column that is missing or empty stores null for its id, while a null cell in a
				// present column stores "". Each column is assumed to hold at least row entries.
				if(column != null && column.length > 0){
					value = column[i];
					if(value == null){
						value = "";
					}
				}
				record.setValue(IDS[j], value);
			}
			
			list.add(record);
		}
		
		// Replaces the cached list; zero rows stores an empty list, so the next request() will
		// query again.
		AppContext.getInstance().getRuntimeDataManager().setGdzhDatas(list);
	}
	
	private int getInstanceId(){
		int result = -1;
		try {
			result = RequestCallbackUtils.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void request() {
		int config = MiddlewareProxy.getFunctionManager().
				getInt("jjphyw_first_query_sjwt", 0);
		if(config == 10000
				&& AppContext.getInstance().getRuntimeDataManager().getGdzhDatas().size() == 0){
			// GDZHQUEST+1 appends "1", which gives ctrlvalue_0=1.
			MiddlewareProxy.request(2604, 20501, getInstanceId(),
					GDZHQUEST+1);
		}
	}
	
	public interface OnGdzhDataSetListener{
		public void onGdzhDataSet();
	}

	public void setOnGdzhDataSetListener(
			OnGdzhDataSetListener onGdzhDataSetListener) {
		this.onGdzhDataSetListener = onGdzhDataSetListener;
	}
}
