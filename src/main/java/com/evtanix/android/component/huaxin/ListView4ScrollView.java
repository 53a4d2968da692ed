package com.evtanix.android.component.huaxin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView4ScrollView
 * 
 */
public class ListView4ScrollView extends ListView {
	/**
	 * 滚动
	 */
	public void resume() {
		// Undoes the last scrollTo by scrolling back by the stored delta, then clears it so a
		// second call does nothing.
		int rangeBottom = getScrollRange();
		overScrollBy(0, -lastScrollDelta, 0, getScrollY(), 0, rangeBottom, 0, 0,
				true);
		lastScrollDelta = 0;
	}

	/**
	 * 滚动
	 * @param selectedView
	 *          点击view
	 */
	public void scrollTo(View selectedView) {
		int y = getScrollY();
		// The delta brings the selected view to mTop pixels below the top. The result is kept so
		// resume can reverse it.
		lastScrollDelta = selectedView.getTop() - mTop - y;
		int rangeBottom = getScrollRange();
		overScrollBy(0, lastScrollDelta, 0, getScrollY(), 0, rangeBottom, 0, 0,
				true);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 * @param defStyle
	 *            int
	 */
	public ListView4ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 */
	public ListView4ScrollView(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 *
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public ListView4ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Passes drags to the parent scroll view when the list is already at its edge: returning false
	 * leaves the move to the parent. currentY is set on ACTION_DOWN in onInterceptTouchEvent, and
	 * without a registered onTouchEv touches get plain ListView behaviour.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onTouchEv == null) {
			return super.onTouchEvent(event);
		}
		ListView listView = this;
		View topView = listView.getChildAt(0);
		if (topView != null) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				int currentY2 = (int) event.getY();
				int scrollY = 0;

				int[] localtion = new int[2];
				listView.getLocationInWindow(localtion);
				scrollY = localtion[1];
				System.out.println("currentY=" + currentY);
				System.out.println("scrollY=" + scrollY);
				System.out.println("Y=" + currentY2);

				// A larger Y than before means the finger is moving down.
				if (currentY < currentY2) {
					/* 如果向下滑动到头，就把滚动交给父Scrollview */
					if (listView.getFirstVisiblePosition() <= 0
							&& topView.getTop() >= 0) {
						System.out
								.println("如果向下滑动到头，就把滚动交给父Scrollviewtrue");

						onTouchEv.setScrollAble(true);
						return false;

					} else {
						System.out
								.println("如果向下滑动到头，就把滚动交给父Scrollview");

						onTouchEv.setScrollAble(false);
					}

				} else if (currentY > currentY2) {
					// For upward moves the test is the list's window position, not its scroll
					// state: while the list still sits below the window top, the parent scrolls
					// first.
					if (scrollY > 0) {
						System.out.println("如果向上滑动到头，就把滚动交给父Scrollviewtrue");
						onTouchEv.setScrollAble(true);
						return false;
					} else {
						System.out.println("如果向上滑动到头，就把滚动交给父Scrollview");

						onTouchEv.setScrollAble(false);
					}
				}
				currentY = currentY2;

			}

		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no listener registered, touches fall through to plain ListView behaviour.
		if (onTouchEv == null) {
			return super.onInterceptTouchEvent(ev);
		}
		/* button press */
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			currentY = (int) ev.getY();
			/* 手指触到滚动listview后, 禁止父scrollview的滚动 */
			onTouchEv.setScrollAble(false);
			return super.onInterceptTouchEvent(ev);
		}

		/* button release */
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			/* 手指离开界面后, scrollview可以滚动 */
			onTouchEv.setScrollAble(true);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * registerLister
	 * 
	 * @param onTouchEv
	 *            ScrollAbleListener
	 */
	public void registerLister(ScrollAbleListener onTouchEv) {
		// A null listener is ignored, so an earlier registration is never cleared.
		if (onTouchEv != null) {
			this.onTouchEv = onTouchEv;
		}
	}

	/**
	 * getScrollRange
	 * 
	 * @return int
	 */
	private int getScrollRange() {
		ListView listView = this;
		int scrollRange = 0;
		if (listView.getChildCount() > 0) {
			// The range is only the first child's extra height over the list and never drops below
			// 0.
			scrollRange = Math.max(0, listView.getChildAt(0).getHeight()
					- listView.getHeight());
		}
		return scrollRange;

	}

	/**
	 * ScrollAbleListener
	 * 
	 */
	public interface ScrollAbleListener {
		/**
		 * setScrollAble
		 * 
		 * @param b
		 *            boolean
		 */
		void setScrollAble(boolean b);
	}

	/**
	 * onTouchEv
	 */
	public ScrollAbleListener onTouchEv;
	/**
	 * currentY
	 */
	public int currentY;
	/**
	 * lastScrollDelta
	 */
	public int lastScrollDelta = 0;
	/**
	 * mTop
	 */
	public int mTop = 10;
}
