/*
 * Shows or hides the right-hand price content depending on which stock is being displayed.
 * onFinishInflate looks up the content and fenshi views and adds a SetVisiableView child. That
 * child implements Component, so the stock arriving through its parseRuntimeParam is stored into
 * mStockInfo, and setComponentVisiable then recomputes visibility.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.MarketUtils;

/**
 * 右侧布局类；
 * 根据股票信息设置右侧内容的可见性
 *
 */
public class PriceGZRight extends RelativeLayout{
	public View mContentRightView;//右侧内容
	public EQBasicStockInfo mStockInfo;
	public View fenshi;
	
	public PriceGZRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PriceGZRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriceGZRight(Context context) {
		super(context);
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mContentRightView = findViewById(R.id.page_gg_price_button_yidang);
		fenshi = findViewById(R.id.fenshi);
		// The added child is the only Component in this layout, so it is the way runtime stock
		// parameters reach mStockInfo.
		addView(new SetVisiableView(getContext()));
	}
	
	private void setComponentVisiable(){
		// The right content is visible only for a non-null stock with a valid market id in a
		// supported market. Otherwise it is gone, and fenshi and the parent are hidden only when
		// XSB static index support is on and the stock is XSB index info.
		if(mStockInfo!=null
				&&mStockInfo.isMarketIdValiable()
				&&MarketUtils.isSupportedMarket(mStockInfo.mMarket)){
			mContentRightView.setVisibility(View.VISIBLE);
		}else{
			mContentRightView.setVisibility(View.GONE);
			if(fenshi!=null){
				if(MiddlewareProxy.isSupportXSBStaticZhishu()&&MarketUtils.isXsbZhuShuInfo(mStockInfo)){
					fenshi.setVisibility(View.GONE);
				}else{
					fenshi.setVisibility(View.VISIBLE);
				}
			}
			// The parent view is hidden or shown by the same test as fenshi.
			View parentView = (View)getParent();
			if(parentView!=null){
				if(MiddlewareProxy.isSupportXSBStaticZhishu()&&MarketUtils.isXsbZhuShuInfo(mStockInfo)){
					parentView.setVisibility(View.GONE);
				}else{
					parentView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	public class SetVisiableView extends View implements Component{

		public SetVisiableView(Context context) {
			super(context);
		}

		public SetVisiableView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public int OnNotifyProcess(String action) {
			return 0;
		}

		@Override
		public void onPageFinishInflate(HXUIController hxuiController) {}

		@Override
		public void onForeground() {}

		@Override
		public void onBackground() {}

		@Override
		public void lock() {}

		@Override
		public void unlock() {}

		@Override
		public void onActivity() {}

		@Override
		public void onRemove() {}

		@Override
		public void parseRuntimeParam(RuntimeParam param) {
			// A null parameter or a non-stock value keeps the previous mStockInfo, but visibility
			// is still recomputed.
			if(param!=null){
				Object value = param.getValue();
				if(value instanceof EQBasicStockInfo){
					EQBasicStockInfo stockInfo = (EQBasicStockInfo)value;
					mStockInfo = stockInfo;
				}
			}
			setComponentVisiable();
		}
	}

}
