/*
 * Shows a two-row sell and buy price panel on top of StockBaseMMPriceView, fed by request 1269.
 * request() buffers the query for the frame picked by getFrameId(), but only while the view is
 * visible and a stock code is set. receive() replaces values and colors with the 20 fields in IDS,
 * and this class reads the 卖1 and 买1 prices from them at SELLINDEX and BUYINDEX. clear() drops the
 * request and uses mClearState either to clear now or to leave state 2, so that onForeground()
 * clears later and sets the state back to 1.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.LandFrameAware;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.ThemeAttrUtils;

public class StockYDMM extends StockBaseMMPriceView 
	implements LandFrameAware
{
	/**
	 * Passed to the base class as prse by both constructors.
	 */
	public static String[] PRES = { "卖价", "买价" };
	/**
	 * -1 means no landscape frame has been set, so getFrameId falls through to the focused page.
	 */
	public int mCurLandFrameid = INVALIDATE_FRAMEID;
	public static int INVALIDATE_FRAMEID = -1;
	public static String TAG = "StockYDMM";
	public static final String defalutValue = "--";
	/**
	 * 需要的字段
	 */
	public static final int [] IDS= new int[]{156,157,152,153,34,35,32,33,30,31,24,25,26,27,28,29,150,151,154,155};
	
	/**
	 * IDS matches StockWDMMView.IDS, so indices 8 and 10 are the fields that view shows as the 卖1
	 * and 买1 prices.
	 */
	public static final int SELLINDEX =8;
	public static final int BUYINDEX = 10;
	
	@Override
	public int getPageType() {
		return 3;
	}

	public StockYDMM(Context context) {
		super(context);
		this.prse = PRES;
	}

	public StockYDMM(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.prse = PRES;
	}

	@Override
	public void clear() {
		// The 1269 request is removed on every clear, whatever the clear state.
		removeRequestStruct();
		if(mClearState == 1){
			clearData();
		}else if(mClearState == 3){
			mClearState = 2;
		}
	}

	public void clearData() {
		mCurrentselectIndex = -1;
		// Every slot holds "--", so getCurrenrPrice returns null until data arrives.
		values = new String[IDS.length][1];
		colors = new int[IDS.length][1];
		for (int i = 0; i < IDS.length; i++) {
			values[i][0] = defalutValue;
			colors[i][0] = -1;
		}
		postInvalidate();
	}	

	@Override
	public void receive(StuffBaseStruct wl) {
		super.receive(wl);
		if (wl instanceof StuffTableStruct) {
			StuffTableStruct data = (StuffTableStruct) wl;

			int length = IDS.length;
			if (values != null)
				values = null;
			if (colors != null)
				colors = null;

			// A missing field leaves a null row; getCurrenrPrice and getCurrentSelectValueString
			// check for this.
			values = new String[length][];
			colors = new int[length][];

			for (int i = 0; i < length; i++) {
				values[i] = data.getData(IDS[i]);
				colors[i] = data.getDataColor(IDS[i]);
			}
			postInvalidate();
			Logger2.log(getFrameId(), 1211, wl.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	
	/**
	 * The top, middle and bottom borders are siblings found through the parent, while the left
	 * border is looked up in the grandparent. Any view that is not found is skipped.
	 */
	private void setBorderTheme(){
		ViewGroup parent = (ViewGroup) this.getParent();
		if (parent != null) {
			int color = ThemeAttrUtils.getAttrColor(getContext(),R.attr.hxui_color_divider);
			View top = parent.findViewById(com.evtanix.plat.android.R.id.top_border);
			if (top != null) {
				top.setBackgroundColor(color);
			}
			View middle = parent.findViewById(com.evtanix.plat.android.R.id.middle_border);
			if(middle != null) {
				middle.setBackgroundColor(color);
			}
			View bot = parent.findViewById(com.evtanix.plat.android.R.id.bottom_border);
			if (bot != null) {
				bot.setBackgroundColor(color);
			}
			ViewGroup borderParent = (ViewGroup)parent.getParent();
			if(borderParent != null) {
				View left = borderParent.findViewById(com.evtanix.plat.android.R.id.left_border);
				if(left != null) {
					left.setBackgroundColor(color);
				}
			}
		}
		
	}

	@Override
	public void request() {
		// No request is queued while the view is not VISIBLE.
		if(getVisibility() != VISIBLE)
			return;// 不可见时不发送请求
		if (mStockInfo == null)
			return;

		String stockCode = mStockInfo.mStockCode;
		String marketCode = mStockInfo.mMarket;
		
		if (stockCode == null || "".equals(stockCode))
			return;
		String content = "\r\n" + "stockcode" + "=" + stockCode + "\r\n" + "marketcode"+ "=" + marketCode;
		MiddlewareProxy.addRequestToBuffer(this.getFrameId(),1269, getInstanceid(), content);
	}
	
	@Override
	public void notifyFlashOrderStatus(boolean isShow) {
		// Hiding the flash order clears the selected row.
		if (!isShow) {
			this.mCurrentselectIndex = -1;
			invalidate();
		}
	}

	@Override
	public void onActivity() {
		super.onActivity();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// State 2 is left by clear() when it was 3, so the clear deferred then happens here.
		if(mClearState == 2){
			clearData();
		}
		mClearState = 1;
		setTheme();
	}

	/**
	 * b为true取卖一价，否则取买一价；无效值返回null
	 */
	@Override
	public String getCurrenrPrice(boolean b) {
		// For example, b true reads values[8][0]; a "--" placeholder there gives null, as does a
		// missing row.
		if(values!=null&&values.length>(b?SELLINDEX:BUYINDEX)&&values[b?SELLINDEX:BUYINDEX]!=null && values[b?SELLINDEX:BUYINDEX].length>0){
			if(defalutValue.equals(values[b?SELLINDEX:BUYINDEX][0])) return null;
			return values[b?SELLINDEX:BUYINDEX][0];
		}
		return null;
	}
	
	/**
	 * 第0行取卖一价，第1行取买一价
	 */
	@Override
    public String getCurrentSelectValueString(){
    	int flag ;
    	// Row 0 maps to values[8] and row 1 to values[10]; any other index gives null.
    	if(mCurrentselectIndex==0){
    		flag = 4*2;    		
    	}else if(mCurrentselectIndex==1){
    		flag = 5*2;
    	}else {
    		flag = -1;
    	}
    	if(values!=null&&values.length>0&&flag>=0&&flag<values.length&&values[flag]!=null&&values[flag].length>0)
    		return values[flag][0];
    	return null;
    }

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return handleLongClickEvent();
			}
		});
	}
	

	@Override
	public void handleSellEvent() {
		super.handleSellEvent();
	}

	@Override
	public void handleBuyEvent() {
		super.handleBuyEvent();
		// Logged with a null stock info, unlike the other tracking calls.
		CbasTracker.logStockEventWithSwitch(1, 
				String.format("fenshi_%s.mairu", "maimaixiadan"),
						(EQBasicStockInfo) null, false);
	}

	@Override
	public void sendCbasWhenClick(){
		// The event name depends on whether the flash order type is 1.
		CbasTracker.logStockEventWithSwitch(1, 
				FlashOrderManager.getInstance().getFlashOrderType() == 1?"fenshi_xiadan_kjmairu.price.dangwei":"fenshi_xiadan_kjmaichu.price.dangwei",
						mStockInfo, false);
	}
	
	
	
	@Override
	public boolean handleLongClickEvent() {
		// Logs only when the base class handled the long click.
		if(super.handleLongClickEvent()){
			CbasTracker.logStockEventWithSwitch(1, "maimaixiadan", mStockInfo, true);
			return true;
		}
		return false;
	}

	@Override
	public void removeRequestStruct(){
		int mFrameId = getFrameId();
		MiddlewareProxy.removeRequestStruct(mFrameId,1269, getInstanceid());
	}

	public int getFrameId() {
		// Tried in order: the landscape frame id when landscape and set, then the focused page id,
		// then 2205.
		if(HexinUtils.isLandscape() && mCurLandFrameid!= INVALIDATE_FRAMEID){
			return mCurLandFrameid;
		}
		if(MiddlewareProxy.getUiManager()!=null &&MiddlewareProxy.getUiManager().getCurFocusPage()!=null )
			return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
		return 2205;
	}

	public void setTheme() {
		setBorderTheme();
	}

	@Override
	public void setmCurLandFrameid(int mCurLandFrameid) {
		this.mCurLandFrameid = mCurLandFrameid;
	}
}
