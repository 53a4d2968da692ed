/*
 * Sets up a query component for frame 3841, page 22319, and sends its request with field 2016 set
 * to "rzrq" when isXy is true, or sends the user to login first.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.event.param.EQMessage;

import unnamed.AppContext;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class SzVoteQuery extends WeiTuoQueryComponentBase {
	public final static int QUERY_SZ_PAGEID = 22319;   //查询深证投票        
	public final static int FRAME_ID = 3841;
	public boolean isXy;
	public SzVoteQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SzVoteQuery(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// These are assigned after super.onFinishInflate, so they override whatever the base set
		// there.
		DRWT_FRAME_ID = FRAME_ID;
		DRWT_PAGE_ID = QUERY_SZ_PAGEID;
	}
	@Override
	public void request() {
		// The login redirect applies only while needCheckLoginState is true; otherwise the request
		// goes out even when logged out.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState() && needCheckLoginState){
			gotoWeituoLoginFirst();
		}else if (DRWT_PAGE_ID!=0) {
			RequestParams params = RequestParamFactory.create();
	   	 	if(isXy){
	   	 		params.put(2016, "rzrq"); //信用交易  
	   	 	}
			request0(FRAME_ID, QUERY_SZ_PAGEID, params.parseString());
		}
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param != null && param instanceof EQMessage){
			this.isXy = ((EQMessage)param).data.getBoolean("isXy");
		}
	}
}
