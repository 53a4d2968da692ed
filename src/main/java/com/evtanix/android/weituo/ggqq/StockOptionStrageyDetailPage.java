/*
 * Shows the details of one record. parseRuntimeParam takes a string value, stores it in mZhbh and
 * sends a contract query carrying it. The table reply then fills each text view from the first row
 * of its matching column. initRequest is left empty because the query cannot be sent until that
 * value arrives.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;

/**
 * 界面：策略详情 
 *
 */
public class StockOptionStrageyDetailPage extends MLinearLayout{
	
	public final int CONTRACT_PAGE_ID = 22045;//合约编号查询对应页面
	public final int CONTRACT_CODE_REQ_ID = 2135;//合约编号查询对应请求id
	
	public String mZhbh;
	/**
	 * Parallel to IDS, so TEXTVIEW_IDS[i] shows column IDS[i]; both arrays hold twelve entries and
	 * must keep the same length and order.
	 */
	public final int[] TEXTVIEW_IDS = {R.id.stock_value_tv, R.id.stragey_value_tv, R.id.current_num_value_tv, R.id.canuse_value_tv, R.id.textView0, com.torvora.app.sjkh.R.id.textView1, com.torvora.app.sjkh.R.id.textView2, com.torvora.app.sjkh.R.id.textView3, com.torvora.app.sjkh.R.id.textView4, com.torvora.app.sjkh.R.id.textView5, R.id.textView6, R.id.textView7};
	public final int[] IDS = {2135, 3951, 4085, 3617, 3966, 2005, 2006, 2007, 3967, 2008, 2009, 2010};
	
	public final int[] dataId = new int[]{};
	
	public StockOptionStrageyDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		//数据请求在parseRuntimeParam中发起
	}
	

	/**
	 * 请求合约代码
	 */
	private void requestContract(){
		RequestParams requestParams = new RequestParams();
		// The stored value is sent under key 2135, with the instance id so the reply comes back to
		// this page.
		requestParams.put(CONTRACT_CODE_REQ_ID, mZhbh);
		MiddlewareProxy.request(FRAME_ID, CONTRACT_PAGE_ID, getInstanceId(), requestParams.parseString());
	}
	
	@Override
	public void handleTableDataReply(StuffTableStruct data) {
		for(int i = 0; i < TEXTVIEW_IDS.length; i++){
			((TextView)(findViewById(TEXTVIEW_IDS[i]))).setText(data.getData(IDS[i]) != null ? data.getData(IDS[i])[0] : "");
		}
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Only string values (type 6) trigger the query; arg0 must not be null.
		if(arg0.getValueType() == 6){
			mZhbh = arg0.getValue().toString();
			requestContract();
		}
	}
}
