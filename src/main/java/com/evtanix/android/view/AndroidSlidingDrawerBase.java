/*
 * Extends the platform SlidingDrawer to report when the drawer keeps animating by itself after the
 * finger lifts. onTouchEvent detects that moment and posts mFlingWatcher. The watcher re-posts
 * itself each animation frame until isMoving turns false, then reports whether the drawer ended
 * open. mFlinging blocks a second start until that end has been reported.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

/**
 * 系统抽屉，另外在手指松开后抽屉自行滑动（fling）的开始和结束时通知 OnDrawerFlingListener。
 */
public class AndroidSlidingDrawerBase extends SlidingDrawer {

	public interface OnDrawerFlingListener {
		void onFlingStarted();

		/**
		 * @param shouldBeOpen 抽屉停下时是否为打开状态
		 */
		void onFlingEnded(boolean shouldBeOpen);
	}

	private OnDrawerFlingListener mOnDrawerFlingListener;
	private boolean mFlinging = false;

	/**
	 * 抽屉仍在动画中就等下一帧，停下后通知 fling 结束
	 */
	private final Runnable mFlingWatcher = new Runnable() {
		@Override
		public void run() {
			// Polls once per frame, because no drawer callback is used here.
			if (isMoving()) {
				postOnAnimation(this);
				return;
			}
			mFlinging = false;
			if (mOnDrawerFlingListener != null) {
				mOnDrawerFlingListener.onFlingEnded(isOpened());
			}
		}
	};

	public AndroidSlidingDrawerBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidSlidingDrawerBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnDrawerFlingListener(OnDrawerFlingListener listener) {
		mOnDrawerFlingListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// super runs first so that isMoving reflects the animation the release has just started.
		boolean handled = super.onTouchEvent(event);
		int action = event.getAction();
		// 松手后抽屉还在动，说明它已自行滑向打开或关闭的位置
		if (!mFlinging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isMoving()) {
			mFlinging = true;
			if (mOnDrawerFlingListener != null) {
				mOnDrawerFlingListener.onFlingStarted();
			}
			postOnAnimation(mFlingWatcher);
		}
		return handled;
	}
}
