/*
 * Top-mode frame for the fund holdings list. It adds a bottom-right back-to-top button and a
 * MytradeFundListTitleBar pinned to the top, and both start INVISIBLE.
 * MytradeCaptialFundScrollView toggles them as the user scrolls. initTheme forwards theming to the
 * title bar.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.component.CapitalFundListTable;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;

public class MytradeCaptialFundFrameLayout extends AbsTopModeFrameLayout {

	public CapitalFundListTable stockListTable;

	public MytradeCaptialFundFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MytradeCaptialFundFrameLayout(Context context) {
		super(context);
	}

	@Override
	public void initBtnView() {
		// The button has no image until showTopViewAndBt first runs. Clicking it scrolls the
		// required main_scroller back to the top.
		mTopBt = new ImageView(getContext());
		mTopBt.bringToFront();
		mTopBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mScrollView.smoothScrollTo(0, 0);
				CbasTracker.logCurrentPageEvent("zhiding");
			}
		});
		mTopBt.setVisibility(View.INVISIBLE);
		int mFenshiTopBtHeight = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_height);
		// Square button sized by one dimension, anchored bottom-right with margins from resources.
		FrameLayout.LayoutParams btLayoutParams = new FrameLayout.LayoutParams(
				mFenshiTopBtHeight, mFenshiTopBtHeight, Gravity.RIGHT
						| Gravity.BOTTOM);
		int mFenshiTopBtMarginBottom = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_margin_bottom);
		btLayoutParams.bottomMargin = mFenshiTopBtMarginBottom;
		int mFenshiTopBtMarginRight = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_margin_right);
		btLayoutParams.rightMargin = mFenshiTopBtMarginRight;
		addView(mTopBt, btLayoutParams);
	}

	@Override
	public void initTopView() {
		// The header height comes from the title-bar dimension, not from the inflated layout,
		// because it is inflated without a parent.
		int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.weituo_title_bar_height);

		// The layout root must be a MytradeFundListTitleBar, or this cast fails.
		mTopView = (MytradeFundListTitleBar) LayoutInflater.from(
				getContext()).inflate(R.layout.mytrade_fund_list_titlebar, null);
		if (mTopView == null) {
			throw new NullPointerException("topView is null");
		}
		mTopView.setVisibility(INVISIBLE);
		mTopView.bringToFront();
		FrameLayout.LayoutParams headrLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				titleBarHeight, Gravity.TOP);
		addView(mTopView, headrLayoutParams);
	}

	@Override
	public void onFinishInflate() {
		// Looked up before super.onFinishInflate, so the table reference is already set when the
		// base class runs initTopView and initBtnView.
		stockListTable = (CapitalFundListTable) findViewById(R.id.listtable);
		super.onFinishInflate();
	}

	@Override
	public void initTheme() {
		// Safe to call before init, because the instanceof check skips a null header.
		if(mTopView instanceof MytradeFundListTitleBar) {
			MytradeFundListTitleBar titleBar = (MytradeFundListTitleBar)mTopView;
			titleBar.initTheme();
		}
	}
}
