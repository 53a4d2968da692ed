/*
 * Chooses which of three price panels a stock detail page shows, based on the market of the stock
 * on display. After inflation, the layout looks up the panels and appends a SetVisiableView child.
 * The page framework hands runtime parameters to that child, which stores any EQBasicStockInfo in
 * the shared mStockInfo and calls setComponentVisiable. onFinishInflate must run first, because
 * only mBSMMView is null-checked when the panels are toggled.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.MarketUtils;
import unnamed.StockConstants;
import unnamed.RuntimeParam;

public class FenshiPriceGGRight extends FrameLayout {
	/**
	 * Stays null until a runtime parameter carries an EQBasicStockInfo; while it or its market is
	 * null, the default panel layout is shown.
	 */
	public EQBasicStockInfo mStockInfo = null;
	public View mYDMMView;
	public View mWDMXView;
	/**
	 * May be null when the layout has no such button, so every use of it is null-checked, unlike
	 * the other two panels.
	 */
	public View mBSMMView;

	public FenshiPriceGGRight(Context context) {
		super(context);
	}

	public FenshiPriceGGRight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FenshiPriceGGRight(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mYDMMView = findViewById(R.id.page_gg_price_button_yidang);
		mWDMXView = findViewById(R.id.page_gg_price_button);
		mBSMMView = findViewById(R.id.page_gg_price_button_maimai);
		// This child is the one that receives Component callbacks, so visibility is only worked
		// out once the framework passes it a parameter.
		addView(new SetVisiableView(getContext()));
	}

	public class SetVisiableView extends View implements Component {

		public SetVisiableView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SetVisiableView(Context context) {
			super(context);
		}

		@Override
		public void onPageFinishInflate(HXUIController uiController) {
		}

		@Override
		public void parseRuntimeParam(RuntimeParam param) {
			// A null parameter, or one holding another type, keeps the stock stored earlier, yet
			// visibility is still recomputed below.
			if (param != null) {
				Object obj = param.getValue();
				if (obj instanceof EQBasicStockInfo) {
					mStockInfo = (EQBasicStockInfo) obj;
				}
			}
			setComponentVisiable();
		}

		@Override
		public int OnNotifyProcess(String str) {
			return 0;
		}

		@Override
		public void onForeground() {
		}

		@Override
		public void onBackground() {
		}

		@Override
		public void onActivity() {
		}

		@Override
		public void onRemove() {
		}

		@Override
		public void lock() {
		}

		@Override
		public void unlock() {

		}

	}

	/**
	 * 根据股票信息标识设置组件的可见性
	 */
	private void setComponentVisiable() {
		if (mStockInfo != null && mStockInfo.mMarket != null) {
			boolean isZhangTing = MarketUtils.isFuturesMarket(mStockInfo.mMarket);
			boolean isShangHaiMarket = MarketUtils.isForexMarket(mStockInfo.mMarket);
			boolean isHuShenGebian = MarketUtils.isType129(mStockInfo.mMarket);
			// Hides the whole layout and returns early, leaving the three panels as they were last
			// set.
			if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(mStockInfo.mMarket, StockConstants.CONST_T)) {
				setVisibility(View.GONE);
				return;
			}
			setVisibility(View.VISIBLE);
			// The checks run in order: a type-129 or futures market wins over forex, and a forex
			// market without mBSMMView falls through to the default panel.
			if (isHuShenGebian || isZhangTing) {
				mYDMMView.setVisibility(View.VISIBLE);
				updateYDMMDispayStatus(View.VISIBLE);
				mWDMXView.setVisibility(View.GONE);
				if (mBSMMView != null) {
					mBSMMView.setVisibility(View.GONE);
				}
			} else if (isShangHaiMarket && mBSMMView != null) {
				mYDMMView.setVisibility(View.GONE);
				updateYDMMDispayStatus(View.GONE);
				mWDMXView.setVisibility(View.GONE);
				mBSMMView.setVisibility(View.VISIBLE);
			} else {
				mYDMMView.setVisibility(View.GONE);
				updateYDMMDispayStatus(View.GONE);
				mWDMXView.setVisibility(View.VISIBLE);
				if (mBSMMView != null) {
					mBSMMView.setVisibility(View.GONE);
				}
			}
		} else {
			mYDMMView.setVisibility(View.GONE);
			updateYDMMDispayStatus(View.GONE);
			mWDMXView.setVisibility(View.VISIBLE);
			if (mBSMMView != null) {
				mBSMMView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does nothing unless the yidang panel is a USPriceHGTRight; in that case its nested
	 * five_buy_sale_new view, if present, gets the same visibility as the panel.
	 */
	private void updateYDMMDispayStatus(int displayStatus) {
		if (mYDMMView instanceof USPriceHGTRight) {
			View view = mYDMMView.findViewById(R.id.five_buy_sale_new);
			if (view != null) {
				view.setVisibility(displayStatus);
			}
		}
	}
}
