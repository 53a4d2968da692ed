/*
 * Query table that sends paged requests to the middleware and re-requests as the visible rows
 * move. request() checks the login state and sends the frame and page ids. request0 picks the
 * target and, when paging is on, resets the page to the first 20 rows. On scroll,
 * refreshTableItems asks again for the same ids with a start and count built by getRequestText
 * from the visible range. Clicks inside the loaded window are reported as model rows to an
 * optional listener.
 */
package com.evtanix.android.weituo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.HoldingsRequestPresenter;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.TableModel2;

/**
 * 当日查询 历史查询等类的基类
 * 
 * 
 */
public class WeiTuoQueryComponentBase extends WeiTuoColumnDragableTable implements Component,DataReceiver, HoldingsRequestPresenter {

	/**
	 * Hides the inherited constant of the same name; the inherited handleMessageSelf still
	 * compares against the parent's value.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;
	// 快速点击判定的时间间隔(毫秒)
	public static final int INTERVAL = 700;
	/**
	 * Static, so one click time is shared by every instance.
	 */
	public static long lastTime;
	
	
	public int DRWT_FRAME_ID = 3189;
	public int DRWT_PAGE_ID = 0;
	
	public boolean needCheckLoginState = true;
	/**
	 * Turns on paging: request strings then carry a start index and a row count in param.
	 */
	public boolean openSupportLoadMore = false;
	//请求参数 适用滚屏查询需求
	public RequestParams param;
	public WeiTuoQueryComponentBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeiTuoQueryComponentBase(Context context) {
		this(context, null);
	}

	/**
	 * 自定义点击事件回调 
	 */
	public interface OnComponentListItemClickListener {
		void onItemClick(@NonNull TableModel2 model, int position);
	}
	
	/**
	 * 自定义点击事件回调 添加点击子项更多回调例如跳买入卖出
	 * 
	 */
	public OnComponentListItemClickListener mOnComponentListItemClickListener;

	/**
	 * 点击回调监听
	 * 
	 * @param l
	 */
	public void setOnComponentListItemClickListener(OnComponentListItemClickListener l) {
		mOnComponentListItemClickListener = l;
	}

	public OnComponentListItemClickListener getOnComponentListItemClickListener() {
		return mOnComponentListItemClickListener;
	}
	@Override
	public void initLayout() {
		super.initLayout();
		inflater.inflate(R.layout.merge_current_day_weituo_query, this);
		initTopView();
	}

	public void initTopView() {

	}
	
	public Boolean isfastClick() {
		long time = System.currentTimeMillis();
		// A click within 700 ms after the last accepted click is fast, and lastTime is not moved.
		// For example, with last 1000 and now 1500, it returns true; at 1800 it returns false and
		// stores 1800. A zero or negative gap counts as not fast.
		if (0 < time - lastTime && time - lastTime < INTERVAL) {
			return true;
		}
		lastTime = time;
		return false;
	}
	
	@Override
	public String createRequestStr(int requestIndex, int requestCount, String filter,	boolean isReFresh) {
		// param must already exist (set by getRequestText or request0) before this runs.
		if(openSupportLoadMore){
			param.put(36694, requestIndex);
			param.put(36695, requestCount);
		}
		return param.parseString();
	}
	
	@Override
	public String getExtrRequestStr(boolean isReFresh) {
		return null;
	}

	@Override
	public View getFooterView() {
		return null;
	}

	@Override
	public void onRemove() {
		super.onRemove();
		DRWT_PAGE_ID = 0;
		mOnComponentListItemClickListener = null;
	}

	@Override
	public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
		// Sorting by header is turned off whenever the data collect is built.
		setHeaderSortAble(false);
		return new ColumnDragableTable.BaseDataCollect(-1, DRWT_PAGE_ID,
				DRWT_FRAME_ID, mPageType, null,
				null, null);
	}

	/**
	 * 滚屏刷新数据
	 */
	@Override
	public void refreshTableItems() {
		// No request is sent while the visible rows stay inside [scrollPos, scrollPos + rows). For
		// example, with scrollPos 20 and rows 30, a view of rows 25 to 40 needs nothing, but a
		// view reaching 55 re-requests.
		if (model == null) { // 当前没有数据
			return;
		}
		int first = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		// 如果已经全部加载则不需要再请求
		int scrollPos = model.scrollPos;
		if (first >= scrollPos && end < scrollPos + model.rows) {
			return;
		}

		if (first >= scrollPos && model.rows <= 0) { // 如果当前没有数据,不能设置为当前界面的起始位置
			return;
		}
		// The request goes to the frame and page ids held in mBaseDataCollect, which request0
		// updates when paging is on.
		MiddlewareProxy.request(mBaseDataCollect.functionId, mBaseDataCollect.requestId, getInstanceId(),
				getRequestText());
	}
	
	@Override
	public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
			EQBasicStockInfo info) {
		
		if (this.model == null) {
			return;
		}
		int scrollPos = model.scrollPos;
		if (position >= scrollPos && position < scrollPos + model.rows) {
			if (mOnComponentListItemClickListener != null) {
				// The listener gets a row relative to the model, so it can index the model
				// directly.
				mOnComponentListItemClickListener.onItemClick(model, position - scrollPos);
			}
		}
		
	}

	@Override
	public void request() {
		// Not logged in shows the toast and goes to the login frame, unless needCheckLoginState is
		// false. A page id of 0, also reset on removal, sends nothing.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState() && needCheckLoginState) {
			gotoWeituoLoginFirst();
		} else {
			if(DRWT_PAGE_ID != 0){
				MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
			}
		}
	}

	/**
	 * 获取下半部分的请求字符串
	 */
	public String getRequestText() {
		// Returns an empty string when paging is off.
		String requestStr = "";
		if(openSupportLoadMore){
			int requestIndex = 0;
			int requestCount = 20;
			if(model != null && model.rows > 0){
				//存在数据的时候，重新分析请求参数
				int firstVisible = listview.getFirstVisiblePosition();
				int lastVisible = listview.getLastVisiblePosition();
				//请求的位置
				requestIndex = Math.max(firstVisible - 2, 0);
				requestCount = Math.max(lastVisible - firstVisible + 28, requestCount);
			}
			if(param == null){
				param = RequestParamFactory.create();
			}
			param.put(36694, requestIndex);
			param.put(36695, requestCount);
			requestStr = param.parseString();
		}
		return requestStr;
	}

	@Override
	public void request0(int frameId, int pageId, RequestParams requestParam) {
		if(openSupportLoadMore){
			// With paging on, a null argument gets a fresh param, the window resets to 20 rows
			// from row 0, and the ids are stored for later refreshes. With paging off, the
			// argument is ignored and any existing param, or an empty string, is sent.
			this.param = requestParam == null ? RequestParamFactory.create() : requestParam;
			param.put(36694, 0);
			param.put(36695, 20);
			mBaseDataCollect.functionId = frameId;
			mBaseDataCollect.requestId = pageId;
		}
		MiddlewareProxy.request(frameId, pageId, getInstanceId(), param != null ? param.parseString() : "");
	}

	@Override
	public void setOpenSupportLoadMore(boolean open){
		openSupportLoadMore = open;
	}
	public void request0(int frameId, int pageId, String requestStr) {
		// Sends the given string as is, without touching param or mBaseDataCollect.
		MiddlewareProxy.request(frameId, pageId, getInstanceId(), requestStr);
	}
}
