/*
 * Vertical scroll view that stops claiming a gesture once it has moved farther horizontally than
 * vertically, or when the touch lies on a non-empty visible HXSlideListView among the children of
 * its first child, so sliding rows keep receiving the moves. overScrollBy passes zero as the
 * vertical overscroll limit.
 */
package com.evtanix.android.weituo.moni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtanix.android.view.swipe.HXSlideListView;

/**
 * ScrollView that leaves horizontal drags and touches on slide lists to its children.
 */
public class HXMoniSlideScrollView extends ScrollView {

	public float mLastTouchX = 0;
	public float mLastTouchY = 0;
	public float mXDistance;
	public float mYDistance;

	public HXMoniSlideScrollView(Context context) {
		super(context);
	}

	public HXMoniSlideScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HXMoniSlideScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			// The distances restart at every ACTION_DOWN, so each gesture is judged on its own.
			mYDistance = mXDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			// Adds up absolute movement per axis; for example, moves of (+5,+2) then (-4,+3) give
			// X 9 and Y 5, so the gesture is left to the children.
			mXDistance += Math.abs(currentX - mLastTouchX);
			mYDistance += Math.abs(currentY - mLastTouchY);
			mLastTouchX = currentX;
			mLastTouchY = currentY;
			// Returning false here leaves the move with the children instead of starting a
			// vertical scroll.
			if (mXDistance > mYDistance || isTouchHorizontalView(getChildAt(0), ev)) {
				return false;
			}
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Checks whether the touch point lies on a visible slide list among the children of the given view.
	 * 
	 * @param rootView
	 * @param event
	 * @return
	 */
	private boolean isTouchHorizontalView(View rootView, MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		// Adds this view's scroll offset so the point can be compared with hit rects inside the
		// scrolled content.
		float tx = x + getScrollX();
		float ty = y + getScrollY();
		boolean intersected = false;
		Rect frame = new Rect();

		if (rootView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) rootView;
			int count = group.getChildCount();
			if (count == 0) {
				return false;
			} else {
				for (int i = count - 1; i >= 0; i--) {
					View child = group.getChildAt(i);
					if (child instanceof HXSlideListView) {
						LinearLayout itemView = (HXSlideListView) child;

						// The search stops with false at the first empty slide list met, even if
						// another list further along would contain the point.
						if (itemView.getChildCount() == 0) {
							return false;
						}
						itemView.getHitRect(frame);
						intersected = frame.contains((int) tx, (int) ty);// 是否点中该列表
						if (intersected) {
							if ((itemView.getVisibility() == VISIBLE) || (itemView.getAnimation() != null)) {// 该列表可见或正在动画
								return true;
							}
						}
					}
				}
			}

		}
		return false;
	}

	@Override
	@SuppressLint("NewApi")
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// Passing 0 as maxOverScrollY keeps vertical scrolling from going past the content
			// edges, while the horizontal limit passes through unchanged.
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);

	}

}
