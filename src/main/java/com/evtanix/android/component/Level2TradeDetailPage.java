/*
 * Hosts the two trade-detail lists side by side with a custom title bar and a refresh button.
 * onFinishInflate looks up both lists and links the left one to the right, so selecting a row on
 * the left loads details on the right. Runtime parameters and foreground, background and remove
 * events are each forwarded to the title bar and both lists. The refresh button restarts the left
 * list from page 1, and a guide view is created only while a stored tip counter is at most 1.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.Level2TradeDetailGuideView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.TitleStruct;

public class Level2TradeDetailPage extends RelativeLayout implements ComponentContainer, Component, View.OnClickListener {
	/**
	 * Assigned in initView from the inflated layout; the lifecycle methods below dereference it,
	 * so they assume onFinishInflate has run.
	 */
	public Level2TradeDetailComponent mLevel2TradeDetailComponent;
	public Level2TradeZhuBiDetailComponent mLevel2TradeZhuBiDetailComponent;
	public Level2TradeDetailTitlebar mTitlebarView;
	public EQBasicStockInfo mStockInfo;
	public ImageView mRrefreshView;
	public View mCenterDivider;
	public Level2TradeDetailGuideView mGuideView;

	public Level2TradeDetailPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Level2TradeDetailPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		createTitleBarView();
	}

	public Level2TradeDetailPage(Context context) {
		super(context);
		createTitleBarView();
	}

	private void createTitleBarView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated without a parent, because it is handed to the frame through getTitleStruct
		// rather than added to this layout.
		mTitlebarView = (Level2TradeDetailTitlebar) inflater.inflate(R.layout.view_fenshi_tradedetail_titlebar, null);
	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void onRemove() {
		mTitlebarView.onRemove();
		mLevel2TradeDetailComponent.onRemove();
		mLevel2TradeZhuBiDetailComponent.onRemove();
		if (mGuideView != null) {
			mGuideView.release();
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Only value type 1 is read as stock info; otherwise mStockInfo keeps its earlier value,
		// but data is still forwarded to all three children.
		if (data != null && data.getValueType() == 1) {
			EQBasicStockInfo value = (EQBasicStockInfo) data.getValue();
			if (value != null) {
				mStockInfo = value;
			}
		}
		mTitlebarView.parseRuntimeParam(data);
		mLevel2TradeDetailComponent.parseRuntimeParam(data);
		mLevel2TradeZhuBiDetailComponent.parseRuntimeParam(data);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		mTitlebarView.onBackground();
		mLevel2TradeDetailComponent.onBackground();
		mLevel2TradeZhuBiDetailComponent.onBackground();
		// mGuideView stays null when the tip counter was above 1 at inflate time.
		if (mGuideView != null) {
			mGuideView.cancelGuide();
		}
	}

	@Override
	public void onForeground() {
		mTitlebarView.onForeground();
		mLevel2TradeDetailComponent.onForeground();
		mLevel2TradeZhuBiDetailComponent.onForeground();
		if (mGuideView != null) {
			mGuideView.scheduleGuide();
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {

	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView(mTitlebarView);
		return titleStruct;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		if(isYinDaoNeedShow()){
			mGuideView = new Level2TradeDetailGuideView(this);
		}
	}

	private void initView() {
		mCenterDivider = findViewById(R.id.center_divider);

		mLevel2TradeDetailComponent = (Level2TradeDetailComponent) findViewById(R.id.left_layout);
		mLevel2TradeZhuBiDetailComponent = (Level2TradeZhuBiDetailComponent) findViewById(R.id.right_layout);
		// This link is what lets left-side selections and refreshes reach the right list.
		mLevel2TradeDetailComponent.setLevel2TradeZhuBiDetailComponent(mLevel2TradeZhuBiDetailComponent);
		mRrefreshView = (ImageView) findViewById(R.id.refresh_btn);
		mRrefreshView.setOnClickListener(this);
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
		// Colours and the refresh icon are reapplied each time the container comes to the
		// foreground.
		initTheme();
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mCenterDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		mRrefreshView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_bottom_refresh));
	}

	private boolean isYinDaoNeedShow() {
		int selfCodeTipValue = SharedPrefUtils.getDefaultInt(
				"_sp_selfcode_tip", "leve2_zhubimingxi_tip ", 0);
		// An unset counter reads as 0, so the guide shows on first use and while the counter is 1.
		if (selfCodeTipValue <= 1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// The refresh event is logged only when the left list exists.
		if(mLevel2TradeDetailComponent!=null){
			mLevel2TradeDetailComponent.refreshData();
			CbasTracker.logStockEventDefault(1, "refresh", mStockInfo);
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

}
