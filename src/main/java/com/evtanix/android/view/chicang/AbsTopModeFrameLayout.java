/*
 * FrameLayout base that, once inflated, looks up a required AbstractScrollView child with id
 * main_scroller and then lets subclasses build a pinned header view (mTopView) and a back-to-top
 * button (mTopBt). The scroll view later calls showTopViewAndBt to show or hide both together.
 * Subclasses decide what those two views are and how they are themed.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

/**
 * 自定义的FrameLayout，可以滚动的listview的top部分相同,比如 fenshi下面的列表，资产，基金下面的列表
 */
public abstract class AbsTopModeFrameLayout extends FrameLayout{

	/**
	 * Set by subclasses in initBtnView; showTopViewAndBt checks it for null, so a subclass may
	 * leave it unset.
	 */
	public ImageView mTopBt;
	
	public View mTopView ;

	public AbstractScrollView mScrollView;

	public AbsTopModeFrameLayout(Context context) {
		super(context);
	}

	public AbsTopModeFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsTopModeFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public View getTopView(){
		return mTopView;
	}
	/**
	 * 初始化TopView和Top按钮
	 */
	public  void initTopViewAndBt() {


		// Runs from onFinishInflate, after the XML children exist. Without a main_scroller child,
		// inflation fails here, because subclass button handlers call mScrollView directly.
		mScrollView=(AbstractScrollView)findViewById(R.id.main_scroller);
		if (mScrollView == null ) {
			throw new NullPointerException(
					"AbsTopModeFrameLayout Must contain one AbstractScrollView");
		}
		// The header is added before the button, so in this FrameLayout the button is drawn above
		// the header.
		initTopView();
		initBtnView();
	}

	/**
	 * 初始化底部的按钮，用于返回到顶部
	 */
	public abstract void initBtnView();

	/**
	 * 初始化TopView，拖拽显示该view
	 */
	public abstract void initTopView();

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initTopViewAndBt();
	}

	/**
	 * 显示顶部view和返回顶部按钮
	 */
	public void showTopViewAndBt(boolean visiable) {
		// INVISIBLE keeps both views' layout space, so showing and hiding does not trigger a
		// re-layout of the frame.
		final int visibleMask = visiable? VISIBLE: INVISIBLE;
			if (mTopBt != null) {

				// The image is set again on every call, so a theme change takes effect the next
				// time the button is shown or hidden.
				mTopBt.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.drawable_topbt));

				mTopBt.setVisibility(visibleMask);
			}
			if (mTopView != null) {
				mTopView.setVisibility(visibleMask);
			}
	}
	public abstract void initTheme();
}
