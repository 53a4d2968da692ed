/*
 * Shows a paged list of individual trades, 20 rows per page, for a trade row the user clicked
 * elsewhere. requestZhuBiDetailByEndTime stores the clicked model, resets paging and starts a
 * refresh. Pull-down moves one page forward and pull-up moves one page back, and each calls the
 * inner client's request. That request builds a text query from the stock and the clicked trade,
 * and arms a 20-second message (what 1) on mHandler. The client's receive parses the reply with
 * IDS and rejects pages that don't match mCurrentPage. It then marks the highlighted rows, pads
 * short pages and hands the list to the adapter. On any error mCurrentPage falls back to
 * mLastrequestPage.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.component.adapter.Level2TradeDetailListAdapter;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.TradeDetailModel;
import unnamed.TradeDetailPage;

/**
 * 逐笔明细同步成交排序后的明细列表
 *
 */
public class Level2TradeZhuBiDetailComponent extends AbsLevel2TradeDetailComponent{

	public static final String TAG = "Level2TradeZhuBiDetailComponent";
	//逐笔明细响应数据数组
	public final static int[] IDS = new int[] {
	 	1,
		10,
		13,
		56
	};
	
	public int mCurrentPage = 1;//初始化默认值为1
	public int mTotalCount = 0;//总笔数
	public int mLastrequestPage = 1;//上一次被请求成功的页码
	 
	/**
	 * Starts as "0", which is non-empty, so getRequestText's check passes. It is replaced by the
	 * clicked row's end time.
	 */
	public String mRequestEndTime = "0";

	//点击逐笔明细的某条记录的数据模型
	public TradeDetailModel mClickDataModel;
	
	/**
	 * Rows with this serial number, plus the first row of a page, get their end time shown as the
	 * display time.
	 */
	public final static String SERIAL_NUMBER_START = "1";

	
	public Level2TradeZhuBiDetailComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public void afterRequestTimeOutUpdateMingXiListView(int currentPage) {
		// Only a timed-out first page clears the list. Later pages keep the content already shown.
		if (currentPage == 1) {
			mCurrentPage = 1;
			clearListContent();
			onRefreshComplete();
		}
	}

	/**
	 * 更新逐笔数据模型,
	 * 1.设置记录的显示时间
	 * 2.更新当前页记录的背景高亮
	 * 3.当前页的数据小于每页的记录数时，自动添加前面页的数据。
	 * @param dataModels
	 * @param requestEndTime
	 * @param totalCount
	 * @param currentPage
	 */
	private List<TradeDetailModel> updateDataModelsForShowUI( List<TradeDetailModel> dataModels, 
				String requestEndTime, int totalCount, int currentPage){
		// A null list is returned as-is when an end time is present.
		if (dataModels == null && requestEndTime != null) {
			return dataModels;
		}
		int dataSize = dataModels.size();
		int currentPageCount = dataSize;
		// Highlights the last totalCount - (page-1)*20 rows of the page. Example: totalCount 12,
		// page 1, 20 rows gives threshold 20 - 12 = 8, so rows 8 to 19 are highlighted. Example:
		// totalCount 45, page 2 gives 20 - 25 = -5, so every row is highlighted.
		int currentPagePrePageCount = (currentPage - 1) < 0 ? 0 : (currentPage - 1);
		currentPagePrePageCount *= 20;
		int maxNumOfHighLight = totalCount - currentPagePrePageCount;//最大高亮条数
		int maxNumOfHighLightOfCurrentPage = currentPageCount - maxNumOfHighLight;//当前页的最大高亮索引条数
		TradeDetailModel priceModel = null;
		boolean isHightLight = false;
		for (int i = 0; i < currentPageCount; i++){
			priceModel = dataModels.get(i);
			if (priceModel != null) {
				//设置显示时间
				if (i == 0 || SERIAL_NUMBER_START.equals(priceModel.getSerialNumber())) {
					priceModel.setDisplayTime(priceModel.getEndTime());
				}
				if (i >= maxNumOfHighLightOfCurrentPage && i < currentPageCount) {//处理背景高亮
					isHightLight = true;
				} else {
					isHightLight = false ;
				}
				priceModel.setSelected(isHightLight);
			}
		}
		// Only a short page after page 1 is padded. Example: page 3 with 5 rows appends the first
		// 15 rows of the adapter's current list after them.
		if (currentPageCount < 20 && currentPage > 1) {//自动添加前面页的数据
			List<TradeDetailModel> listTradeDetailModel = mAdapter.getDataModels();
			if (listTradeDetailModel != null) {
				int maxSize = 20 - currentPageCount;
				int size = Math.min(maxSize, listTradeDetailModel.size());
				for (int i = 0; i < size; i++) {
					dataModels.add(listTradeDetailModel.get(i));
				}
			}
		}
		return dataModels;
	}



	@Override
	public void initNetWorkClient() {
		// Created once and reused for every later request.
		if (mRequestNetWorkClient==null) {
			mRequestNetWorkClient =new RequestTradeZhuBiDetailNetWorkClient();
		}
	}
	
	
	public Level2TradeZhuBiDetailComponent(Context context){
		super(context);
	}
	
	@Override
	public void initView(){
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.right_list);
		mPullToRefreshListView.setPullToRefreshOverScrollEnabled(false);
        mListView = mPullToRefreshListView.getRefreshableView();
        mAdapter = new Level2TradeDetailListAdapter(getContext());
        mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setShowIndicator(false);
        // BOTH is the starting mode. receive narrows it once the total count is known.
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
	}

	/**
	 * Sends the detail query and turns replies into adapter updates. Every UI change is posted to
	 * the view's thread.
	 */
	public class RequestTradeZhuBiDetailNetWorkClient implements DataReceiver{
		private int getInstanceid(){
			int reqId = -1;
			try {
				reqId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return reqId;
		}
		
		/**
		 * 获取逐笔请求到的文本
		 * @return
		 */
		private String getRequestText(){
			// Page numbers below 1 are sent as page 1.
			int currentPage = mCurrentPage;
			if(currentPage <= 0){
				currentPage = 1;
			}

			// A null return means request sends nothing and arms no timeout. This happens without
			// stock info, an end time, a code, a market or a clicked row.
			if (mStockInfo == null || TextUtils.isEmpty(mRequestEndTime)) {
				return null;
			}
			String code = mStockInfo.mStockCode;
			String marketId = mStockInfo.mMarket;
			if(TextUtils.isEmpty(code) || TextUtils.isEmpty(marketId) || mClickDataModel==null){
				return null;
			}
			String endTime = mClickDataModel.getEndTime();
			String volume = mClickDataModel.getVolume();
			String count = mClickDataModel.getBishu();
			String price = mClickDataModel.getPrice();
			// Key=value lines separated by CRLF, starting with a CRLF. rowcount is 20, the same
			// page size used in the highlight, padding and mode math.
			StringBuffer sb = new StringBuffer();
			sb.append("\r\n");
	        sb.append("stockcode=").append(code);
	        sb.append("\r\n");
	        sb.append("currentpage=").append(currentPage);
	        sb.append("\r\n");
	        sb.append("marketcode=").append(marketId);
	        sb.append("\r\n");
	        sb.append("rowcount=").append(20);
	        sb.append("\r\n");
	        sb.append("endtime=").append(endTime);
	        sb.append("\r\n");
	        sb.append("volume=").append(volume);
	        sb.append("\r\n");
	        sb.append("bishu=").append(count);
	        sb.append("\r\n");
	        sb.append("price=").append(price);
	        
	        return sb.toString();
		}
		@Override
		public void receive(StuffBaseStruct struct) {
			if (struct instanceof StuffTableStruct) {
				final TradeDetailPage detailPage = parseReceivedData(struct, IDS);
				
				post(new Runnable() {
					public void run() {
						// Cancels the 20-second timeout armed in request.
						mHandler.removeMessages(1);
						// A reply that can't be parsed ends the refresh and restores the last page
						// that loaded.
						if(detailPage == null){
							onRefreshComplete();
							mCurrentPage = mLastrequestPage;//请求错误时，恢复为上一次请求成功时的页码
							return;
						}
						int currentPage = detailPage.getPage();
    					int totalCount = detailPage.getTotalCount();
						// A reply for a page other than mCurrentPage is dropped and paging
						// reverts.
						if(mCurrentPage != currentPage){
							onRefreshComplete();
							mCurrentPage = mLastrequestPage;//数据错误时，恢复为上一次请求成功时的页码
							return;
						}
						// From here on, this page counts as the last successful one for later
						// rollbacks.
						mLastrequestPage = mCurrentPage;
						mTotalCount = totalCount;
						List<TradeDetailModel> dataModels = detailPage.getDataModels();
						List<TradeDetailModel> newDataModels = updateDataModelsForShowUI(dataModels, mRequestEndTime, totalCount, currentPage);
                        if (mAdapter != null) {
                            mAdapter.setDataModels(newDataModels);
                            mAdapter.notifyDataSetChanged();
                        }
						onRefreshComplete();
						//滚动到最底部
						mListView.setSelection(mAdapter.getCount());
						
						// Sets which pulls stay possible. Pull from start is allowed while more
						// pages remain, and pull from end while the page is above 1. Example with
						// total 45: page 1 (20 < 45) gives PULL_FROM_START, page 2 gives BOTH, and
						// page 3 (60 ≥ 45) gives PULL_FROM_END. Total 15 on page 1 gives DISABLED.
						int count = currentPage * 20;
						Mode pullToRefreshMode = mPullToRefreshListView.getCurrentMode();
						Mode mode = Mode.BOTH;
						if (count >= totalCount) {
							mode = currentPage == 1 ? Mode.DISABLED : Mode.PULL_FROM_END;
						} else  {
							mode = currentPage == 1 ? Mode.PULL_FROM_START : Mode.BOTH;
						}
						
						// The mode is only reset when it actually changes.
						if (mode != pullToRefreshMode) {
							mPullToRefreshListView.setMode(mode);
						}
					}
				});
			}else if(struct instanceof StuffTextStruct){
				// A text reply is treated as an error. Paging reverts, the list is cleared and the
				// text is shown as a 2000 ms toast.
				final String content  = ((StuffTextStruct)struct).getContent();
				post(new Runnable() {
					public void run() {
						mHandler.removeMessages(1);
						mCurrentPage = mLastrequestPage;//请求错误时，恢复为上一次请求成功时的页码
						clearListContent();
						onRefreshComplete();
						ToastUtil.makeText(getContext(),content, 2000, 3).show();
					}
				});
			}
		}
		@Override
		public void request() {
			String content = getRequestText();
			if (content!=null) {
				int instanceID = getInstanceid();
				MiddlewareProxy.request(2205, 4013, instanceID, content);
				mHandler.removeMessages(1);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				// If no reply cancels it within 20 seconds, message 1 reaches mHandler.
				mHandler.sendMessageDelayed(msg, 20000L);
			}
		}
		
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mTotalCount > 0){
			// Ceiling division gives the page count. Example: total 45 gives 3 pages, and page 3
			// stays at 3. With no total yet, page 1 is requested.
			int number = mTotalCount % 20;
            int count  = mTotalCount / 20;
            if (number != 0) {
                count = count + 1;
            }
            mCurrentPage = mCurrentPage + 1 <= count ? (mCurrentPage + 1) : count;
		}else{
			mCurrentPage = 1;
		}
		if(mRequestNetWorkClient!=null){
			mRequestNetWorkClient.request();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Steps back one page but never below page 1.
		mCurrentPage = mCurrentPage - 1 >= 1? (mCurrentPage - 1) : 1;
		if(mRequestNetWorkClient!=null){
			mRequestNetWorkClient.request();
		}
	}
	
	
	
	public void requestZhuBiDetailByEndTime(final TradeDetailModel tradeDetailModel) {
		// Paging and the clicked model are reset even when the guard below returns early.
		mCurrentPage = 1;
		mLastrequestPage = 1;
		mTotalCount = 0;
		mClickDataModel = tradeDetailModel;
		String endTime = tradeDetailModel.getEndTime();
		// A null or "0" end time, or the same end time again, is ignored while the list has rows.
		if ((endTime == null || endTime.equals("0") || endTime.equals(mRequestEndTime)) && mAdapter.getCount() > 0) {
			return;
		}
		mRequestEndTime = endTime;
		// With mode PULL_FROM_START, setRefreshing leads to onPullDownToRefresh. Because
		// mTotalCount was just reset to 0, that requests page 1.
		if (!isRreshing()) {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.setCurrentMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.setRefreshing();
		}
	}

	/**
	 * Nothing is loaded on foreground. Data only comes from a click or a pull.
	 */
	@Override
    public void onForeground() {
    }
	
	@Override
	public void onBackground() {
		super.onBackground();
	}

	@Override
	public String getCbasId() {
		return "sec";
	}
}
