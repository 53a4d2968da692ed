/*
 * Defines a draggable table of securities for credit borrowing, loaded from frame 2604 as either a
 * paged or an unpaged query. request(pageid) sends the first request only when the user is logged
 * in and sets hasReqFirst. Later calls just rerun afterModelDataUpdate. When scrolling moves
 * outside the loaded window, refreshTableItems asks for a new window. After each update, the
 * header's horizontal scroll is synced and an optional listener is notified. A tapped row is
 * turned into stock info for itemClickListener.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.MarketListState;
import unnamed.ModelUpdateListener;

/**
 * 融资融券 融券标的证券查询
 *
 */
public class RzrqRqbzList extends WeiTuoColumnDragableTableXY {
	
	/**
	 * Receives the model, list view and header scroll x after each data update in which a header
	 * exists.
	 */
	public ModelUpdateListener  mOnModelUpdateListener;
	
	/**
	 * 主项被点击过后的listener,用于返回点击的item数据
	 *
	 */
	public interface ItemClickListener{
		 /**
		 * @param item 点击条目的股票数据
		 */
		void onItemClick(EQBasicStockInfo item);
	}
	
	/**
	 * Receives the stock from a tapped row, or null when that row has no code.
	 */
	public ItemClickListener itemClickListener;
	
	public RzrqRqbzList(Context context) {
		super(context);
	}

	public RzrqRqbzList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static final int FRAME_ID = 2604;
	/**
	 * 分页查询。需传起始位置和条数。
	 */
	public static final int RQDBQUERY_PAGEID = 1970;
	/**
	 * 不分页查询。
	 */
	public static final int RQFZ_QUERY_PAGEID = 1972;
	
	// 不分页查询的请求报文
	public static final String RQFZ_REQUEST_PARAM ="";
	
	/**
	 * These three fragments form a three-pair control body; getRequestText appends the start
	 * position after the second and the row count after the third.
	 */
	public static final String RZ_CODEREQUEST_1 ="reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=";
	
	public static final String RZ_CODEREQUEST_2 ="\nctrlid_1=36694\nctrlvalue_1=";
	
	public static final String RZ_CODEREQUEST_3 ="\nctrlid_2=36695\nctrlvalue_2=";
	
	//只加载一次数据，避免二次请求
	public boolean hasReqFirst=false;
	
	@Override
	public String getNoDataTipStr() {
		return  getResources().getString(R.string.rzrq_no_fuzhai);
	}
	

	@Override
	public void onForeground() {
		super.onForeground();
	}

	@Override
	public void onRemove() {
		super.onRemove();
	}

	@Override
	public void onBackground() {
		super.onBackground();
	}
	
	@Override
	public void request(int pageid) {
		// When the user is not logged in, the user is sent to log in and no request is sent or
		// marked as sent.
		if(!AppContext.getInstance().getRuntimeDataManager().isLoginState()){
			gotoWeituoLoginFirst();
		}
		else{
			// Once a request has gone out, later calls only refresh the view from the current
			// model until setHasReqFirst(false).
			if(!hasReqFirst){
				int resultPageId=-1;
				String content="";
				switch (pageid) {
				case 2852:
					resultPageId=RQFZ_QUERY_PAGEID;
					content=RQFZ_REQUEST_PARAM;
					break;
				case 2839:
					resultPageId=RQDBQUERY_PAGEID;
					// A resource flag decides whether page 1970 gets a windowed body or the same
					// empty body that page 1972 uses.
					if(getContext().getResources().getBoolean(R.bool.is_rqbd_request_by_page)){
						content = getRequestText();
					}else{
						content=RQFZ_REQUEST_PARAM;
					}
					break;
	
				default:
					break;
				}
				// An unrecognised pageid leaves resultPageId at -1, so nothing is sent and
				// hasReqFirst stays false.
				if(resultPageId!=-1){
					MiddlewareProxy.request(FRAME_ID, resultPageId, getInstanceId(), content);
					hasReqFirst=true;
				}
			}else{
				afterModelDataUpdate();
			}
		}	

	}
	
	private String getRequestText() {
		StringBuilder content=new StringBuilder();
		int startPos = 0;
		int rows = 20;
		// With rows loaded, the window starts two rows above the first visible row and covers the
		// visible span plus 28, with at least 20 rows. For example, visible 10..25 gives start 8
		// and 43 rows.
		if(model!=null&&model.rows>0){
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			startPos = Math.max(firstVisiblePosition - 2, 0);
			rows = Math.max(lastVisiblePosition - firstVisiblePosition+28, 20);
		}
		int position=startPos;
		MarketListState marketListState = ((HexinApplication)this.getContext().getApplicationContext()).getMarketListState();
		if(marketListState!=null){
			int temPos=marketListState.position;
			// A stored market-list position other than -1 replaces the computed start position.
			if(temPos!=-1){
				position=temPos;
			}
		}
		content.append(RZ_CODEREQUEST_1).append(RZ_CODEREQUEST_2).append(position).append(RZ_CODEREQUEST_3).append(rows);
		
		return content.toString();
	}

	@Override
	public void refreshTableItems() {
		if(model==null){
			return;
		}
		int firstVisiblePosition ;
		int lastVisiblePosition ;
		firstVisiblePosition = listview.getFirstVisiblePosition();
		lastVisiblePosition = listview.getLastVisiblePosition();
		int scrollPos = model.scrollPos;
		// No request is sent while the visible rows stay within the loaded range [scrollPos,
		// scrollPos+rows) or the model has no rows. For example, with scrollPos 0 and 43 rows,
		// visible 5..30 skips the request but 5..45 sends one.
		if(firstVisiblePosition>=scrollPos&&(lastVisiblePosition<scrollPos+model.rows||model.rows<=0)){
			return;
		}
		String content = getRequestText();
		// Scroll refreshes always use paged page 1970, whatever the resource flag is.
		MiddlewareProxy.request(FRAME_ID, RQDBQUERY_PAGEID, getInstanceId(), content);
	}
	
	@Override
	public void afterModelDataUpdate() {
		super.afterModelDataUpdate();
		
		if(header!=null){
			// The header's scrollable part is moved to the expected x so its columns line up with
			// the refreshed rows.
			int expectedScrollX = getExpectedScrollX(header);
			header.getScrollableView().scrollTo(expectedScrollX, 0);
			if(mOnModelUpdateListener!=null){
				mOnModelUpdateListener.onModelUpdate(model, getListView(), expectedScrollX);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	public void initTheme() {
		super.initTheme();
		setBackgroundColorId(R.color.apply_item_bg);
		header.setBackgroundColorResId(R.color.apply_item_bg);
	}


	
	/**
	 * 在item被点击之后调用，这是外部业务能够拿到数据的地方
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if(model!=null&&itemClickListener!=null){
			int scrollPos = model.scrollPos;
			// Taps outside the loaded window are ignored. Inside it, a positive page start is
			// subtracted to get the model row; for example, start 40 and tap 50 read row 10.
			if(position>=scrollPos&&position<scrollPos+model.rows){
				int startPos = model.getScrollPos();
				if (startPos > 0){// 如果存在分页，则根据当前分页的起始行，更新当前位置。
					position = position - startPos;
				}
				String baseCode = model.getValueById(position, 2102);
				String baseName = model.getValueById(position,2103);
				EQBasicStockInfo stockInfo = null;
				// A null or empty code yields a null stockInfo, which the listener still receives.
				if(baseCode!=null&&!"".equals(baseCode)){
					stockInfo = new EQBasicStockInfo(baseName, baseCode);
				}
				itemClickListener.onItemClick(stockInfo);
			}
		}
	}

	public void setOnModelUpdateListener(
			ModelUpdateListener mOnModelUpdateListener) {
		this.mOnModelUpdateListener = mOnModelUpdateListener;
	}

	@Override
	public void request() {
		
	}

	@Override
	public void initPopViewData() {
		
	}

	/**
	 * Passing false lets the next request(pageid) send again; because the value is unboxed, a null
	 * argument throws NullPointerException.
	 */
	public void setHasReqFirst(Boolean hasReqFirst) {
		this.hasReqFirst = hasReqFirst;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}	
	
	
}
