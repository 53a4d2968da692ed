/*
 * Shows a date-ranged table of lending-contract or history records and fetches its rows from the
 * server. parseRuntimeParam chooses frameId and pageId from the menu item that opened the page,
 * and frameId in turn selects the title and the date range handed to dateTime. onFinishInflate
 * must run init before onForeground or request, because both dereference dateTime. The request()
 * method and date changes that pass dateCheck both go through sendRefreshRequest, which adds the
 * begin and end dates to the control string. Text replies from the server are shown in a dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DateUtil;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 已了结出借合约查询或交易，历史出借合约查询
 * 
 */
public class RzrqJcSettledContractQuery extends WeiTuoColumnDragableTable implements View.OnClickListener{

	public static final String LSCJWT_TITILE="历史出借委托查询";
	public static final String YLJCJHY_TITILE="已了结出借合约查询";
	public static final String LSCJHY_TITILE="历史出借合约查询";
	/**
	 * HISTORY_QUERY_1 and HISTORY_QUERY_2 are joined around the dates: begin B and end E give
	 * "ctrlcount=2", "ctrlid_0=36633", "ctrlvalue_0=B", "ctrlid_1=36634", "ctrlvalue_1=E" on
	 * separate lines.
	 */
	public static final String HISTORY_QUERY_1="ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	public static final String HISTORY_QUERY_2="\nctrlid_1=36634\nctrlvalue_1=";
	/**
	 * These are the defaults for the settled-contract page; parseRuntimeParam may replace both
	 * before any request is sent.
	 */
	public int pageId = 20382;
	public int frameId = 3157;
	public WTTimeSetView dateTime;
	public String content = "";
	/**
	 * flag 用于标记切换标志
	 */
	public boolean flag = true;
	public RzrqJcSettledContractQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RzrqJcSettledContractQuery(Context context) {
		super(context);
	}
	

	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
		// Only value type 5 carries a MenuItemData, and the cast relies on that; any other frame
		// id leaves the defaults of 3157 and 20382.
		if (mRuntimeParam != null && mRuntimeParam.getValueType() == 5) {
			MenuListViewWeituo.MenuItemData mData = (MenuListViewWeituo.MenuItemData)mRuntimeParam.getValue();
			if (mData.frameId == 3160) {
				this.frameId = 3160;
				pageId = 20384;
			}else if (mData.frameId == 3161) {
				this.frameId = 3161;
				pageId = 20386;
			}
		}	}

	@Override
	public void request() {
		sendRefreshRequest(dateTime.getBeginTime(),dateTime.getEndTime());
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct mTitleStruct = new TitleStruct();
		String title ;
		// The default branch covers 3157 and any unexpected id; case 3160 needs no break because
		// it is the last branch.
		switch (frameId) {
		default:
			title = YLJCJHY_TITILE;
			break;
		case 3161:
			title = LSCJHY_TITILE;
			break;
		case 3160:
			title = LSCJWT_TITILE;
			
		}
		mTitleStruct.setTitleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), title));
		return mTitleStruct;
	}


	@Override
	public void savePageState() {
		MarketListState mMarketListState = new MarketListState();
		// The list position is recorded first but stored in the application only when the list has
		// rows, so an empty result leaves the previously saved state in place.
		mMarketListState.firstVisiblePosition = listview.getFirstVisiblePosition();
		if (listview.getCount()>0) {
			((HexinApplication) getContext().getApplicationContext()).setMarketListState(mMarketListState);
			return;
		}
		
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	@Override
	public void refreshTableItems() {
		if (this.model == null) {
			return ;
		}
		int firstVisiblePosition = this.listview.getFirstVisiblePosition();
		int lastVisiblePosition = this.listview.getLastVisiblePosition();
		// Asks for more rows when the visible window leaves the cached range. For example, with
		// scrollPos 0 and rows 20, a last visible position of 20 meets 20 >= 20 and triggers a
		// request. This request carries no date payload.
		if (firstVisiblePosition < this.model.scrollPos || (lastVisiblePosition >= this.model.scrollPos + this.model.rows && this.model.rows > 0)) {
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
		}
		
	}

	public void init(){
		dateTime = (WTTimeSetView) findViewById(R.id.date_time);
		dateTime.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
			@Override
			public boolean dateCheck(String beginTime, String endTime) {
				// This local flag shadows the field. It becomes true only when both dates are
				// non-empty, neither is later than today and begin is not after end; empty dates
				// fail without any message.
				boolean flag = false;
				if (!TextUtils.isEmpty(beginTime)&&!TextUtils.isEmpty(endTime)) {
					// Dates are compared as parsed integers, so a non-numeric string throws
					// NumberFormatException here.
					if (Integer.parseInt(endTime) > Integer.parseInt(DateUtil.getCurrentDate()) ||
							Integer.parseInt(beginTime) > Integer.parseInt(DateUtil
									.getCurrentDate())) {
						Toast.makeText(
								getContext(),
								RzrqJcSettledContractQuery.this.getResources().getString(R.string.date_error1),
								Toast.LENGTH_SHORT).show();
					}else if(Integer.parseInt(beginTime) > Integer.parseInt(endTime)){
						showMsgDialog(0, "开始时间不能大于结束时间");
					}else {
						flag = true;
					}
				}
				return flag;
			}
			

			@Override
			public void onDateChangeRefresh(String beginTime, String endTime) {
				RzrqJcSettledContractQuery.this.sendRefreshRequest(beginTime, endTime);
			}
		});
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	@Override
	public void onForeground() {
		super.onForeground();
		// Frames 3160 and 3161 share one query-time setting, and every other frame uses the other.
		if (this.frameId == 3160 || this.frameId == 
				3161) {
			dateTime.setQueryTime(6,0);
			
		}else{
			dateTime.setQueryTime(7,0);
		}
	}
	
	
	/**
	 * 
	 * @param beginTime 开始时间
	 * @param endTime 结束时间
	 */
	public void sendRefreshRequest(String beginTime,String endTime){
		// Without a login the page redirects to the login screen and sends nothing.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		}else {
			StringBuffer temp = new StringBuffer();
			temp.append(HISTORY_QUERY_1).append(beginTime)
			.append(HISTORY_QUERY_2).append(endTime);
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), temp.toString());
		}
	}
	public void showMsgDialog(int pos,String msgContent){
		DialogFactory.createSimpleDialog(getContext(), 
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msgContent,"确定").show();
}
	@SuppressLint("InlinedApi")
	public int getDatePickerTheme() {
		if (Build.VERSION.SDK_INT >= 11) {
			return android.R.style.Theme_Holo_Panel;
		} 
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFh:
			InputMethodManager inputMethodManager=(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The value 2 is InputMethodManager.HIDE_NOT_ALWAYS, so the keyboard is hidden before
			// the back action pops the page.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
			MiddlewareProxy.executorAction(new EQBackAction(1));   
			break;
		case R.id.change_to_fancing_btn:
			// The field flag is true for the first tab. The list is cleared only when the tab
			// actually changes, so pressing the active tab does nothing; nothing is re-requested
			// here.
			if(!flag){
				flag = !flag;
				clearListData();
			}
			break;
		case R.id.change_to_securities_btn:
			if(flag){
				clearListData();
				flag = !flag;
			}
			break;
		default:
			break;
		}
		
	}

	private void clearListData() {
		simpleListAdapter.clearData();
	}
	
	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12".
	 */
	public static String pad(int number) {
		if (number >= 10) {
			return String.valueOf(number);
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("0");
		buffer.append(String.valueOf(number));

		return buffer.toString();
	}

	@Override
	public void handlerTextData(StuffTextStruct data) {
		// The text reply is kept in content and also shown to the user in a dialog.
		content = data.getContent();
		data.getId();
		showMsgDialog(0, content);
	}

	
}
