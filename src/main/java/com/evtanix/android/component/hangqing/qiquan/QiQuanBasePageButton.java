/*
 * Panel that alternates between two child components, a StockWDMM and a StockCJMX list inside
 * cjmxContainer. An indicator strip sits under two heads. Tapping the panel steps mCurrentIndex
 * between 1 and 2. Each switch stops both children's requests, hides both, logs an event, then
 * shows the chosen child and asks it to request data. init binds every view and is run again
 * through initRunnable when the user's name or sid changes. setBgStyle applies theme colours and
 * needs init to have run first.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.android.component.StockWDMM;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CbasTracker;
import unnamed.DensityUtils2;
import unnamed.UserInfoListener;

public class QiQuanBasePageButton extends RelativeLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, UserInfoListener {
	/**
	 * Written back to the application's toggle flag once a forced reset has been handled.
	 */
	public static final int UN_TYPE_INIT = -1;
	public static final int INDEX_WUDANG = 1;
	public static final int INDEX_MINGXI = 2;
	/**
	 * Only 1 and 2 map to an indicator; getIndicator returns null for any other value.
	 */
	public int mCurrentIndex = INDEX_WUDANG;

	public StockWDMM stockWdmm;/* 五档买卖盘 */

	public StockCJMX cjmxComponent;/* 成交明细 */

	public View buttonBarContainer;
	public View frameLayout;

	
	public View leftBorder;
	public View bottomBorder;
	public View rightBorder;

	public View divider0;
	public View indicator_wd;
	public View indicator_mx;

	public View buttonBar;

	public TextView head_wudang;
	public TextView head_mingxi;

	public LinearLayout cjmxContainer;

	public QiQuanBasePageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public QiQuanBasePageButton(Context context) {
		super(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A toggle flag of 1 forces the panel back to the first view, and the flag is reset to -1
		// so the forced reset happens once.
		if (HexinApplication.getHxApplication().getToggleControlType() == 1) {
			HexinApplication.getHxApplication().setToggleControlType(
					UN_TYPE_INIT);
			mCurrentIndex = INDEX_WUDANG;
			updateView(mCurrentIndex);
		}
		setBgStyle();
	}

	/**
	 * One shared runnable; posting it runs init from the view's message queue when user info
	 * changes.
	 */
	public Runnable initRunnable = new Runnable() {
		@Override
		public void run() {
			init();
		}
	};

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info != null) {
			info.addListener(this);
		}
		// init must come before setBgStyle, which reads the views init binds.
		init();
		setBgStyle();
	}

	private void init() {
		setOnClickListener(this);
		frameLayout = findViewById(R.id.frame_layout);

		leftBorder = findViewById(R.id.left_border);
		bottomBorder = findViewById(R.id.bottom_border);
		rightBorder = findViewById(R.id.right_border);

		if (HexinUtils.isLandscape()) {
			// INVISIBLE hides the bottom border in landscape but keeps its space in the layout.
			bottomBorder.setVisibility(View.INVISIBLE);
		}

		indicator_wd = findViewById(R.id.indicator_wd);
		indicator_mx = findViewById(R.id.indicator_mx);

		divider0 = findViewById(R.id.divider0);

		stockWdmm = (StockWDMM) findViewById(R.id.five_buy_sale_new);
		cjmxContainer = (LinearLayout) findViewById(R.id.cjmx_container);
		cjmxComponent = (StockCJMX) findViewById(R.id.cjmx_component);
		cjmxComponent.setOnItemClickListener(this);

		buttonBarContainer = findViewById(R.id.button_bar_container);
		buttonBar = findViewById(R.id.button_bar);

		head_wudang = (TextView) findViewById(R.id.head_wudang);
		head_mingxi = (TextView) findViewById(R.id.head_mingxi);

		if (HexinUtils.isLandscape()) {
			int height = getResources().getDimensionPixelOffset(
					R.dimen.land_wdmx_head_height);
			DensityUtils2.setViewHeight(head_wudang, height, 1);
			DensityUtils2.setViewHeight(head_mingxi, height, 1);

			int textsize = getResources().getDimensionPixelOffset(
					R.dimen.land_stock_wd_mx_tj_textsize);
			// Sizes are pixel offsets from resources, so COMPLEX_UNIT_PX stops them being scaled a
			// second time.
			head_wudang.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			head_mingxi.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		}
	}

	@Override
	public String getUserLicense() {
		return "QiQuanBasePageButton";
	}

	@Override
	public void onNameChanged(String oldValue, String newValue) {
		post(initRunnable);

	}

	@Override
	public void onSidChanged(String oldValue, String newValue) {
		post(initRunnable);

	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	public void checkPermissionAndSetStyle() {
		// Shows the order-book child and its head text without changing mCurrentIndex or hiding
		// the trade-detail list.
		stockWdmm.setVisibility(View.VISIBLE);
		head_wudang.setText("五档");
		setBgStyle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// Any item tap in the trade-detail list returns the panel to the first view.
		mCurrentIndex = INDEX_WUDANG;
		updateView(mCurrentIndex);
	}

	@Override
	public void onClick(View view) {

		// Only taps on the panel itself cycle 1 to 2 to 1; clicks on child views are not handled
		// here.
		if (view == this) {
			if (mCurrentIndex < INDEX_MINGXI) {
				mCurrentIndex++;
			} else {
				mCurrentIndex = INDEX_WUDANG;
			}
			updateView(mCurrentIndex);
		
		}
	}

	private void setViewVisible(int visibility) {
		stockWdmm.setVisibility(visibility);
		cjmxContainer.setVisibility(visibility);
	}

	private void updateView(int pageIndex) {
		setIndicatorInvisible();
		// The indicator is non-null only for index 1 or 2.
		View indicator = getIndicator(pageIndex);
		indicator.setVisibility(View.VISIBLE);
		indicator.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.wd_red));
		toggleControl(pageIndex);
	}
	private void toggleControl(int pageIndex){
		setTextColor();
		// Both children drop their requests and are hidden before the chosen one is shown, so only
		// the visible child requests data.
		removeRequest();
		setViewVisible(View.GONE);
		sendCbasData(pageIndex);
		switch (pageIndex) {
		case INDEX_WUDANG:
			head_wudang.setText("五档");
			stockWdmm.setVisibility(View.VISIBLE);
			// Visibility is set before the request call for each child.
			stockWdmm.requestOnClickToVisible();
			break;
		case INDEX_MINGXI:
			cjmxContainer.setVisibility(View.VISIBLE);
			cjmxComponent.requestOnClickToVisible();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the indicator for mCurrentIndex and hides the other without touching colours; returns
	 * early when the index maps to no indicator.
	 */
	private void updateIndicatorvisities(){
		View indicator = getIndicator(mCurrentIndex);
		if (indicator == null) {
			return;
		}
		if (indicator == indicator_mx){
			indicator_mx.setVisibility(View.VISIBLE);
		} else{
			indicator_mx.setVisibility(View.INVISIBLE);
		}
		if (indicator == indicator_wd){
			indicator_wd.setVisibility(View.VISIBLE);
		} else{
			indicator_wd.setVisibility(View.INVISIBLE);
		}
	}
	
	private View getIndicator(int pageIndex) {
		View indicator = null;
		switch (pageIndex) {
		case INDEX_WUDANG:
			indicator = indicator_wd;
			break;
		case INDEX_MINGXI:
			indicator = indicator_mx;
			break;
		default:
			break;
		}
		return indicator;
	}

	private void setIndicatorInvisible() {
		indicator_mx.setVisibility(View.INVISIBLE);
		indicator_wd.setVisibility(View.INVISIBLE);
	}

	private void removeRequest() {
		stockWdmm.removeRequestStruct();
		cjmxComponent.removeRequestStruct();
	}

	private void sendCbasData(int pageIndex) {
		// Any other index logs "wudang" with no stock info.
		String pageName = "wudang";
		EQBasicStockInfo basicInfo = null;
		switch (pageIndex) {
		case INDEX_WUDANG:
			pageName = "wudang";
			basicInfo = stockWdmm.getStockInfo();
			break;

		case INDEX_MINGXI:
			pageName = "mingxi";
			basicInfo = cjmxComponent.getStockInfo();
			break;
		default:
			break;
		}

		CbasTracker.logStockEventDefault(1, pageName,
				basicInfo);
	}


	private void setTextColor() {
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		head_wudang.setTextColor(color);
		head_mingxi.setTextColor(color);		

	}


	public void setBgStyle() {

		// One colour is used for the frame and the panel, another for the borders and the divider;
		// the active indicator is then recoloured red.
		int color = ThemeManager.getColor(getContext(), R.color.curve_bg);
		frameLayout.setBackgroundColor(color);
		
		setBackgroundColor(color);
		
		buttonBarContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));
		buttonBar.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.bg_stock_button));

		color = ThemeManager.getColor(getContext(), R.color.curve_grid);
		leftBorder.setBackgroundColor(color);
		rightBorder.setBackgroundColor(color);
		bottomBorder.setBackgroundColor(color);
		divider0.setBackgroundColor(color);
		
		setTextColor();
		updateIndicatorvisities();
		View indicator = getIndicator(mCurrentIndex);
		indicator.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.wd_red));
	}
	/**
	 * Children are re-themed only once they are bound.
	 */
	public void setTheme(){
		setBgStyle();
		if(stockWdmm!=null){
			stockWdmm.setTheme();
		}
		if(cjmxComponent!=null){
			cjmxComponent.setTheme();
		}
	}
}
