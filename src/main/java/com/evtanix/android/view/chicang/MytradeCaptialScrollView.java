/*
 * Works like the fund scroll view, with a different pinned view and list. It reports the top of
 * the listtable child as the single sticky position. On show, it re-themes a
 * DragableListViewItemExt top view in its parent frame layout and displays it. While a gesture
 * runs, it sums horizontal and vertical travel since each down event. When horizontal travel is
 * larger and the touch lies over a ZCChiCangList, it declines to intercept, so the list handles
 * the swipe.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

public class MytradeCaptialScrollView extends AbstractScrollView {

	/**
	 * Accumulated absolute movement on each axis since ACTION_DOWN, so direction reversals add to
	 * the total instead of cancelling.
	 */
	public float mXDistance;
	public float mYDistance;
	public float mLastTouchX = 0.0F;
	public float mLastTouchY = 0.0F;

	public MytradeCaptialScrollView(Context context) {
		super(context);
	}
	public MytradeCaptialScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MytradeCaptialScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public View mListViewContainer ;
	@Override
	public int[] initViewTops() {
		// Cached after the first call. If mListViewContainer is still null then, 0 is stored and
		// kept.
		if (mViewTops == null) {
			mViewTops = new int[1];
			// 下标为0的是该scrollveiw中multiviews之中需要支持顶部悬停的view的top位置
			mViewTops[0] = getTopOfTabLayout();
		}
		return mViewTops;
	}

	private int getTopOfTabLayout() {
		if (mListViewContainer != null) {
			return mListViewContainer.getTop();
		}
		return 0;
	}

	@Override
	public void showTopView(int topViewIndex) {
		// Only a MytradeCaptialFrameLayout parent is handled. Its top view is re-themed only when
		// it is a DragableListViewItemExt, but it is shown either way.
		if (getParent() instanceof MytradeCaptialFrameLayout) {
			MytradeCaptialFrameLayout parentFrameLayout = (MytradeCaptialFrameLayout) getParent();
			View  topView = parentFrameLayout.getTopView();
			if (topView instanceof DragableListViewItemExt) {
				DragableListViewItemExt dragableListViewItemExt = (DragableListViewItemExt)topView;
				dragableListViewItemExt.initTheme();;
			}
			parentFrameLayout.showTopViewAndBt(true);;
		}
	}


	@Override
	public void dismissTopView(int topviewIndex) {
		if (getParent() instanceof AbsTopModeFrameLayout) {
			AbsTopModeFrameLayout parentFrameLayout = (AbsTopModeFrameLayout) getParent();
			parentFrameLayout.showTopViewAndBt(false);
		}
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initViewTops reads this field, so it needs inflation to have finished first.
		mListViewContainer = findViewById(R.id.listtable);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mXDistance = 0;
			mYDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();
			mXDistance += Math.abs(curX - mLastTouchX);
			mYDistance += Math.abs(curY - mLastTouchY);
			mLastTouchX = curX;
			mLastTouchY = curY;
			// Ties go to vertical: equal totals skip the list check and let the superclass decide.
			if (mXDistance > mYDistance) { // 横向滑动比纵向大，那么显示的应该这个列表的内容
				//触摸的点是否在列表之上，在则不拦截该事件
				boolean isOnListView=isTouchHorizontalView(getChildAt(0), ev);
				if (isOnListView) {
					return false;
				}

			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 
	 * @param modeFrameLayout 包含列表的容器view
	 * @param motionEvent 滑动产生的事件
	 * @return
	 */
	private boolean isTouchHorizontalView(View modeFrameLayout,MotionEvent motionEvent){
		//获取touch的点，并计算root view的坐标，比较两个坐标，确定此时的触摸点是否在此view之上
		//event中获得的是相对与该控件的x，y
		float x = motionEvent.getX();
		float y=motionEvent.getY();
		//实际的touch点应该加上了偏移量
		x += getScrollX() - modeFrameLayout.getLeft() + modeFrameLayout.getScrollX();
		y += getScrollY() - modeFrameLayout.getTop() + modeFrameLayout.getScrollY();
		//这里只遍历第一层的子view,寻找containTouch中touch的view
		Rect rect=new Rect();
		int containTouchX = (int)x;
		int containTouchY = (int)y;
		 if (modeFrameLayout instanceof ViewGroup) {
			ViewGroup child=(ViewGroup)modeFrameLayout;
			int childCount=child.getChildCount();
			if (childCount == 0) {
				return false;
			}
			// Scans from the last child, the one drawn on top, down to the first. Only a
			// ZCChiCangList directly under the first child can make this return true, and visible
			// or animating children are the only ones checked.
			for (int i = childCount -1;i>=0;i--) {
				View view=child.getChildAt(i);
					if (view.getVisibility() == View.VISIBLE || view.getAnimation() != null) {
						//当前的views最有可能截获touch的view
						view.getHitRect(rect);//得到相对与该view父容器的坐标
						if (rect.contains(containTouchX, containTouchY)) {
							if (view instanceof ZCChiCangList) {
								return true;
							}
						}
					}
			}
		}
		return false;
	}
}
