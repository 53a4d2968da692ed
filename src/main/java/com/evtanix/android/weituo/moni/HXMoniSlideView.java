package com.evtanix.android.weituo.moni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

/**
 * for HXMoniSlideListView show Container
 * 
 *
 */
public class HXMoniSlideView extends LinearLayout {

	public static final String TAG = "HXMoniSlideView";
	
	
	
	public interface OnSlideListener {
		public static final int STATE_CLOSED = 0;
		public static final int STATE_DRAGGING = 1;
		public static final int STATE_OPENED = 2;

		public void onSlide(View view, int status);
	}

	/** 判断是否为横向滑动的坡度 */
	public static final int TAN = 2;

	/** width child view holder 控制滑动范围 */
	public int mHolderWidth = getResources().getDimensionPixelSize(R.dimen.selfcodedit_name_width);
	/** scroller */
	public Scroller mScroller;
	/** last touch points */
	public int mLastX = 0;
	/** last touch points */
	public int mLastY = 0;
	/** apply the slide for current item */
	public boolean isCanBeOpened = true;
	/** global color */
	public int mGlobalColor = ThemeManager.getColor(getContext(), R.color.global_bg);
	public int mLastDownX;
	public OnSlideListener mOnSlideListener;

	public HXMoniSlideView(Context context) {
		super(context);
		initView();
	}

	public HXMoniSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		setOrientation(HORIZONTAL);
	}

	public void setHolderWidth(int mHolderWidth) {
		this.mHolderWidth = mHolderWidth;
	}

	/**
	 * Smoothly scrolls horizontally to x.
	 * 
	 * @param x
	 * @param y
	 */
	private void smoothScrollTo(int x, int y) {
		int sx = getScrollX();
		int dx = x - sx;
		// Duration is 3 ms per pixel; closing from 300 px takes 900 ms.
		mScroller.startScroll(sx, 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Handles a touch event forwarded by the parent list; ignored when
	 * {@link #setCanBeOpened(boolean)} disabled sliding.
	 * 
	 * @param event
	 */
	public  void onRequireTouchEvent(MotionEvent event) {
		if (!isCanBeOpened) {
			return;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		Logger2.d(TAG, "x=" + x + "  y=" + y);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(HXMoniSlideView.this, OnSlideListener.STATE_DRAGGING);
			}
			this.mLastDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:

			// mLastX/mLastY are updated at the end of every event, so dX is the step since the
			// previous event, not since the DOWN.
			int dX = x - mLastX;
			int dY = y - mLastY;
			// mostly vertical moves are not handled here
			if (Math.abs(dX) < (Math.abs(dY) * TAN)) {
				mLastX = x;
				mLastY = y;
				return;
			}
			int toX = scrollX - dX;
			if (dX != 0) {
				// Scroll is clamped to 0..mHolderWidth, the width of the hidden area.
				if (toX < 0) {
					toX = 0;
				} else if (toX > mHolderWidth) {
					toX = mHolderWidth;
				}
				scrollTo(toX, 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			boolean openAfter = true;
			// Direction is taken from the DOWN position, not from the last move, so a drag that
			// reverses midway is judged by its net travel.
			if (x > this.mLastDownX) {// 手指右移
				openAfter = false;
			} else {// 手指左移
				openAfter = true;
			}
			if (openAfter) {// moved left: open once dragged past 20%
				// With mHolderWidth 200, a left swipe opens once scrollX exceeds 40, and a right
				// swipe keeps it open only above 160.
				if ((scrollX - mHolderWidth * 0.2) > 0) {
					toX = mHolderWidth;
				} else {
					toX = 0;
				}
			} else {// moved right: stay open only while still past 80%
				if ((scrollX - mHolderWidth * 0.8) > 0) {
					toX = mHolderWidth;
				} else {
					toX = 0;
				}
			}
			smoothScrollTo(toX, 0);
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(HXMoniSlideView.this, toX == 0 ? OnSlideListener.STATE_CLOSED : OnSlideListener.STATE_OPENED);
			}
			break;

		default:
			break;
		}

		mLastX = x;
		mLastY = y;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.mOnSlideListener = onSlideListener;
	}

	/**
	 * is after view
	 * 
	 * @return true:after
	 */
	public boolean isOpened() {
		// More than 20 px of scroll counts as opened, matching the tap tolerance in the list.
		return getScrollX() > 20;
	}

	public boolean isCanOpened() {
		return isCanBeOpened;
	}

	public void reset() {
		smoothScrollTo(0, 0);
	}

	public void goToDefault() {
		if (getScrollX() != 0) {
			smoothScrollTo(0, 0);
		}
	}

	/**
	 * set true: slide effect for effect
	 * 
	 * @param isCanBeOpened
	 */
	public void setCanBeOpened(boolean isCanBeOpened) {
		this.isCanBeOpened = isCanBeOpened;
	}

}
