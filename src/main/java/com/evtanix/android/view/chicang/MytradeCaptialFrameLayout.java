/*
 * Concrete top-mode frame for the holdings list. It adds a square back-to-top button at the bottom
 * right and a DragableListViewItemExt column header pinned to the top, and both start INVISIBLE.
 * MytradeCaptialScrollView shows or hides them through showTopViewAndBt as the list scrolls.
 * setTopHeaderValues fills the header's column titles.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;

public class MytradeCaptialFrameLayout extends AbsTopModeFrameLayout {

	public ZCChiCangList stockListTable;

	public MytradeCaptialFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MytradeCaptialFrameLayout(Context context) {
		super(context);
	}

	public void removeScrollableListItemListener() {
	}

	@Override
	public void initBtnView() {
		// Built in code and given no image here. Its drawable is assigned only in
		// showTopViewAndBt.
		mTopBt = new ImageView(getContext());
		mTopBt.bringToFront();
		mTopBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// mScrollView is non-null at this point, because the base initTopViewAndBt throws
				// before initBtnView runs otherwise.
				mScrollView.smoothScrollTo(0, 0);
				CbasTracker.logCurrentPageEvent("zhiding");
			}
		});
		mTopBt.setVisibility(View.INVISIBLE);
		// The one dimension is used for both width and height, so the button is square.
		int mFenshiTopBtHeight = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_height);
		FrameLayout.LayoutParams btLayoutParams = new FrameLayout.LayoutParams(
				mFenshiTopBtHeight, mFenshiTopBtHeight, Gravity.RIGHT
						| Gravity.BOTTOM);
		int mFenshiTopBtMarginBottom = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_margin_bottom);
		btLayoutParams.bottomMargin = mFenshiTopBtMarginBottom;
		int mFenshiTopBtMarginRight = getResources().getDimensionPixelSize(
				R.dimen.fenshi_topbtn_margin_right);
		btLayoutParams.rightMargin = mFenshiTopBtMarginRight;
		// Added after the header in the base init order, so it sits above the header.
		addView(mTopBt, btLayoutParams);
	}

	@Override
	public void initTopView() {
		int fenshi_column_height = getResources().getDimensionPixelSize(R.dimen.rzrq_dragablelist_header_height);
		//顶部显示的view是dragableListView的header
		mTopView=(DragableListViewItemExt)LayoutInflater.from(getContext()).inflate(R.layout.weituo_column_dragable_list_header, null);
		if(mTopView==null){
			throw new NullPointerException("topView is null");
		}
		initHeaderValues();
		mTopView.setVisibility(INVISIBLE);
		 mTopView.bringToFront();
		 // Full width and the fixed header height, anchored to the top so it overlays the list's
		 // own header position.
		 FrameLayout.LayoutParams headrLayoutParams=new  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
				fenshi_column_height, Gravity.TOP);
		 addView(mTopView, headrLayoutParams);
	}

	/**
	 * 初始化表头的相关属性
	 */
	public void initHeaderValues() {
		// instanceof guards the cast, so a different header type is skipped instead of throwing.
		if (mTopView instanceof DragableListViewItemExt) {
			DragableListViewItemExt itemExt=(DragableListViewItemExt)mTopView;
			// Non-sortable header with the fixed column visible, then themed.
			itemExt.setFontType(3);
			itemExt.setSortable(false);
			itemExt.setFixColumnVisisble(true);
			itemExt.initTheme();
		}
	}

	@Override
	public void onFinishInflate() {
		// Only delegates. The base onFinishInflate performs all the setup.
		super.onFinishInflate();
	}
	@Override
	public void initTheme()
	{
		if(mTopView instanceof DragableListViewItemExt)
		{
			DragableListViewItemExt dragableListViewItemExt=(DragableListViewItemExt)mTopView;
			dragableListViewItemExt.initTheme();
		}
	}
	/**
	 * 设置表头标题栏
	 */
	public void  setTopHeaderValues(String[] headerStrings){

		// Reapplies the same header settings as initHeaderValues before writing the titles, so the
		// header is consistent even if its state has changed since init.
		if (mTopView instanceof DragableListViewItemExt) {
			DragableListViewItemExt itemExt=(DragableListViewItemExt)mTopView;
			itemExt.setFontType(3);
			itemExt.setSortable(false);
			itemExt.setFixColumnVisisble(true);
			itemExt.initTheme();
			itemExt.setValues(headerStrings);
		}
	}



}
