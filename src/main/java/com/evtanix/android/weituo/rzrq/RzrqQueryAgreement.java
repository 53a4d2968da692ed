/*
 * Defines a dated contract-query page that picks one of two page ids under frame 2604.
 * onFinishInflate sets the frame id and the default page id, resets the query time, and can hide
 * the date selector and query button through a function setting. parseRuntimeParam may switch the
 * page to closed-contract mode by setting pageType, the title and PAGE_ID. request() then sends a
 * request with null params, choosing the page from pageType. The title bar shows text only after
 * that switch has happened.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class RzrqQueryAgreement extends WeiTuoQueryComponentBaseDate{
	
	/**
	 * 跳到页面类型     默认是委托处理查询
	 * 1  委托处理查询
	 * 2 已平仓合约查询
	 */
	public int pageType = 1;
	
	/**
	 * 委托查询
	 */
	public static final int QUERY_WPC_PAGE_ID=20032;
	
	/**
	 * 已平仓合约查询
	 */
	public static final int QUERY_YPC_PAGE_ID=20033;
	
	/**
	 * 合约查询框架号
	 */
	public static final int FRAME_ID_C=2604;

	/**
	 * 委托查询
	 */
	public final static int PAGE_WPC_QUERY  = 1;
	
	/**
	 * 已平仓合约查询   
	 */
	public final static int PAGE_YPC_QUERY  = 2;

	public static final String YPC_PAGE_TITLE = "已平仓合约查询";
	public String currentPageTitle;
	
	public RzrqQueryAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RzrqQueryAgreement(Context context) {
		super(context);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// currentPageTitle is set only by the 3067 branch of parseRuntimeParam, so the default
		// mode returns null and gets no custom title.
		if(currentPageTitle!=null){
			TitleStruct titleStruct = new TitleStruct();
			titleStruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), currentPageTitle));
			return titleStruct;
		}
		return null;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FRAME_ID = FRAME_ID_C;
		// request() reads pageType rather than PAGE_ID, so a mode chosen earlier still sends the
		// right page even though this line resets PAGE_ID to the default.
		PAGE_ID = QUERY_WPC_PAGE_ID;
		wtTimeSetView.setQueryTime(0);
		int hasDateComponent= MiddlewareProxy.getFunctionManager().getIntValue("rzrq_hy_query_has_date_component", 0);
		// Only the exact value 10000 hides the date controls; the default of 0 or any other value
		// leaves them visible.
		if(hasDateComponent== 10000){
			wtTimeSetView.setVisibility(View.GONE);
			btnCx.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			int value_type = param.getValueType();
			// Parameters of any other value type are ignored, and the page stays in default mode.
			if (value_type == 5) {// 整数型参数
				
				int oid = 0;
				// The value may be a menu entry, whose frameId is used, or a boxed Integer; any
				// other value leaves oid at 0, which matches no branch.
				if(param.getValue() instanceof MenuListViewWeituo.MenuItemData){
					MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) param.getValue();
					oid = item.frameId;
				}else if(param.getValue() instanceof Integer){
					oid = (Integer)param.getValue();
				}
				
				if (oid == 3067) {
					//跳转 已平仓合约查询
					pageType=PAGE_YPC_QUERY;
					currentPageTitle =  YPC_PAGE_TITLE;
					PAGE_ID = QUERY_YPC_PAGE_ID;
				}
			} 
		}
	}
	
	@Override
	public void request() {
		/**
		 * 1 委托处理查询
		 * 2 已平仓合约查询
		 */
		switch (pageType) {
		case PAGE_WPC_QUERY:
			MiddlewareProxy.request(FRAME_ID, QUERY_WPC_PAGE_ID, getInstanceId(), null);
			break;
		case PAGE_YPC_QUERY:
			MiddlewareProxy.request(FRAME_ID, QUERY_YPC_PAGE_ID, getInstanceId(), null);
			break;
		}
	}
}
