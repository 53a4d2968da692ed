/*
 * The view reports its own scrollBy and fling calls to listeners. Scrolls that come in through the
 * receive methods are not reported back, so linked views do not echo each other. A GestureHandler
 * message marks a long press 600 ms after touch down. While the view is in a long press or a
 * multi-touch, or the drag has not passed the slop, events go to the children. onTouchEvent then
 * scrolls by hand, in steps larger than the slop, and stops at the child's right edge.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * 可联动的横向滚动视图：自身的滚动和 fling 通过监听器通知外部，
 * 外部传入（receive*）的滚动不会再回传。
 * 按下 600ms 后视为长按；长按或多指触摸时不拦截事件，
 * 否则横向拖动超过最小拖动阈值时由自身拦截处理。
 */
public class CurveHorizontalScrollView extends HorizontalScrollView {

	/**
	 * mInitDownX holds the x of ACTION_DOWN, used to decide interception. mLastMotionX is the
	 * point from which the next manual scroll step is measured.
	 */
	public float mInitDownX;
	public float mLastMotionX;
	public int mTouchSlop = 0;
	public static final int LONG_PRESS = 2;
	public boolean isLongPress;
	/**
	 * True only for the duration of a receive call. While true, sendFling and sendScroll stay
	 * silent.
	 */
	public boolean received;
	public Handler mHandler;
	public OnFlingListener onFlingListener;
	public OnScrollToListener onScrollToListener;
	public boolean isMultiTouch;

	public CurveHorizontalScrollView(Context context) {
		super(context, null);
		init();
	}

	public CurveHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CurveHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHandler = new GestureHandler();
	}

	private void sendFling(int velocityX) {
		if (onFlingListener != null && !received) {
			onFlingListener.onFling(this, velocityX);
		}
	}

	private void sendScroll(int x, int y) {
		if (onScrollToListener != null && !received) {
			onScrollToListener.onScrollTo(this, x ,y);
		}
	}

	@Override
	public void fling(int velocityX) {
		super.fling(velocityX);
		sendFling(velocityX);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float x = ev.getX();
		// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match for any finger.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			// Only if in long press state, can move.
			if (isLongPress || isMultiTouch) {
				return false;
			}
			// Example: down at x=100, slop 8, move to 90 gives xDiff 10 > 8, so the drag is taken
			// from the children.
			final int xDiff = (int) (mInitDownX - x);
			if (Math.abs(xDiff) > mTouchSlop) {
				return true;
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mInitDownX = x;
			isLongPress = false;
			mHandler.removeMessages(LONG_PRESS);
			// getDownTime uses the uptime clock that sendEmptyMessageAtTime expects. Without an
			// ACTION_UP before then, isLongPress becomes true 600 ms after the press.
			mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + 600);
			break;
		case MotionEvent.ACTION_UP:
			mLastMotionX = x;
			isLongPress = false;
			mHandler.removeMessages(LONG_PRESS);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isMultiTouch = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isMultiTouch = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// The action is not masked here, so pointer actions match no case. The method always
		// returns true and consumes every event.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			// Moves of up to mTouchSlop pixels are held back and mLastMotionX stays put, so
			// small steps add up until they pass the slop.
			final int xDiff = (int) (mLastMotionX - x);
			if (Math.abs(xDiff) > mTouchSlop) {
				if (xDiff < 0) {
					// Only scroll back while not already at the start.
					if (getScrollX() > 0) {
						scrollBy(xDiff, 0);
					}
				} else if (xDiff > 0) {
					final int sWidth = getWidth() - getPaddingRight();
					// Remaining distance that can still be scrolled to the right.
					final int stockW = getChildAt(0).getRight() - getScrollX() - sWidth;
					if (stockW > 0) {
						scrollBy(Math.min(stockW, xDiff), 0);
					}
				}
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}

	public void receiveFling(int velocityX) {
		received = true;
		// The flag wraps fling so the overridden fling's sendFling is skipped for an incoming
		// fling.
		fling(velocityX);
		received = false;
	}
	
	public void receiveScroll(int x, int y){
		received = true;
		scrollBy(x, y);
		received = false;
	}
	
	public void receiveKlineMoveScroll(int x, int y){
		received = true;
		// scrollTo is not overridden, so this call sends no notification either way.
		scrollTo(x, y);
		received = false;
	}
	 
	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
		sendScroll(x,y);
	}

	/**
	 * Created in init, so it runs on the thread that built the view. It only accepts LONG_PRESS
	 * and throws on any other message.
	 */
	public class GestureHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LONG_PRESS:
				isLongPress = true;
				break;

			default:
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	};

	public interface OnPositionListener {
		void onPosition(int tidx);
	}

	public interface OnScrollToListener {
		void onScrollTo(CurveHorizontalScrollView who, int scrollX, int scrollY);
	}

	public interface OnFlingListener {
		void onFling(CurveHorizontalScrollView who, int velocityX);
	}

	public void setOnFlingListener(OnFlingListener onFlingListener) {
		this.onFlingListener = onFlingListener;
	}

	public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
		this.onScrollToListener = onScrollToListener;
	}
}
