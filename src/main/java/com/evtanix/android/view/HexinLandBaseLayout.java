/*
 * Wraps a RelativeLayout so that every touch gesture is recorded and still passed on to the
 * children. On each down it clears the path and rebuilds a dot-separated path from the tags of the
 * views under the finger. On up it classifies the gesture as a swipe, a long press or a plain tap,
 * and passes the path, gesture type, down time and down coordinates to the recorder obtained from
 * RequestSender. The up handling reads fields set at the preceding down.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.RequestSender;

public class HexinLandBaseLayout extends RelativeLayout
{
	/**
	 * 记录触摸路径
	 */
	private StringBuffer pathBuffer = new StringBuffer();
	/**
	 * Seconds from getActimeTime, sent to the recorder; pressTime below holds wall-clock
	 * milliseconds for the long-press test.
	 */
	private long downTime;
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private int gestureType;
	private long pressTime;

	public HexinLandBaseLayout(Context context)
	{
		super(context);
	}

	public HexinLandBaseLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HexinLandBaseLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Compares squared distances to skip a square root: anything within 5 px is no swipe. Ties go
	 * to vertical. For example, a move of (4, 4) gives 32 > 25 and a vertical result, 7, because y
	 * grows downward. Right gives 9, left 10, up 8.
	 */
	private int getSwipeDirection(int downX, int downY, int upX, int upY)
	{
		int swipeDirection = -1;
		int anchor = 5;
		int distance = (upX - downX) * (upX - downX) + (upY - downY) * (upY - downY);

		if (distance > anchor * anchor) // 防止误认别人为滑动
		{
			if (Math.abs(upX - downX) > Math.abs(upY - downY)) // 防止水平移动了y轴的偏差
			{
				if (upX - downX > 0)
				{
					swipeDirection = 9;
				}
				else
				{
					swipeDirection = 10;
				}
			}
			else
			// 防止竖直移动了x轴的偏差
			{
				if (upY - downY > 0)
				{
					swipeDirection = 7;
				}
				else
				{
					swipeDirection = 8;
				}
			}
		}

		return swipeDirection;
	}

	// 查找触摸点下的视图，并沿途记录带tag视图的路径
	private Object findTouchTarget(View v, MotionEvent event)
	{
		// The return value is unused by dispatchTouchEvent; the path appended along the way is
		// what matters.
		Object child = v;
		int action = event.getAction();
		float rawX = event.getX();
		float rawY = event.getY();
		// Adds the scroll offset so the point is in the same coordinates as the children's hit
		// rects.
		float px = rawX + v.getScrollX();
		float py = rawY + v.getScrollY();
		int childCount = 0;

		Rect frame = new Rect();

		if (action == MotionEvent.ACTION_DOWN)
		{
			int ix = (int) px;
			int iy = (int) py;
			if (v instanceof ViewGroup)
			{
				ViewGroup vg = (ViewGroup) v;
				child = vg;

				childCount = vg.getChildCount();
				if (childCount == 0) return child;

				for (int i = childCount - 1; i >= 0; i--)// 逆序，优先处理位于上层的视图
				{
					View c = vg.getChildAt(i);
					// Hidden children are still hit-tested while they run an animation.
					if (c.getVisibility() != View.VISIBLE && c.getAnimation() == null) continue;

					c.getHitRect(frame);
					if (frame.contains(ix, iy))
					{
						// 找到tag
						Object tagObject = c.getTag();
						// Only String tags count: "pagequeue" appends the current page's parent
						// id, "page" the current page id, an all-digit tag itself, and any other
						// tag nothing.
						String tag = tagObject instanceof String ? (String) tagObject : null;
						if (tag != null)
						{
							if (tag.equals("pagequeue"))
							{
								appendPath("" + RequestSender.getCurrentPage().getParent().getId());
							}
							else if (tag.equals("page"))
							{
								appendPath("" + RequestSender.getCurrentPage().getId());
							}
							else if (isNumeric(tag)) appendPath(tag);
						}

						// The event is moved into the child's coordinates for the recursive
						// search, then put back so the caller still sees its own coordinates.
						event.setLocation(px - c.getLeft(), py - c.getTop());
						child = findTouchTarget(c, event);
						event.setLocation(rawX, rawY);
						if (child != null) return child;
						else return c;
					}
				}
				child = null;
			}
			else
			{
				// Adding left and top turns the local point back into parent coordinates, where
				// getHitRect reports the view's bounds.
				int x = v.getLeft() + ix;
				int y = v.getTop() + iy;
				v.getHitRect(frame);
				if (!frame.contains(x, y)) child = null;
			}
		}
		else child = null;

		event.setLocation(rawX, rawY);
		return child;
	}

	private boolean isLongPress(long downTime, long upTime)
	{
		return (upTime - downTime) > ViewConfiguration.getLongPressTimeout();
	}

	private boolean isNumeric(String str)
	{
		int i = str.length();
		while (--i >= 0)
		{
			if (!Character.isDigit(str.charAt(i))) return false;
		}
		return true;
	}

	private void appendPath(String name)
	{
		// Adds a dot before each name except the first, e.g. "12" then "34" gives "12.34".
		if (pathBuffer.length() > 0) pathBuffer.append(".");
		pathBuffer.append(name);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		long s = System.currentTimeMillis();

		super.dispatchDraw(canvas);

		long f = System.currentTimeMillis();
		long duration = f - s;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int action = ev.getAction();
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				// Each gesture starts a fresh path.
				pathBuffer.setLength(0);

				downTime = getActimeTime();
				pressTime = System.currentTimeMillis();
				downX = x;
				downY = y;
				findTouchTarget(this, ev);
				break;
			case MotionEvent.ACTION_UP:
				upX = x;
				upY = y;
				int direction = getSwipeDirection(downX, downY, upX, upY);
				boolean isDirection = false;
				if (direction != -1)
				{
					isDirection = true;
				}
				// A long press is a hold longer than the system long-press timeout, measured by
				// wall clock.
				boolean isLong = isLongPress(pressTime, System.currentTimeMillis());
				pressTime = 0;
				gestureType = 1;

				// A swipe overrides a long press, and 1 remains only for a short press without a
				// swipe.
				if (!isDirection && isLong)
				{
					gestureType = 3;
				}

				if (isDirection)
				{
					gestureType = direction;
				}

				String path = pathBuffer.toString();

				RequestSender.getRecorder().saveBehavior(path, gestureType, downTime, downX, downY);
				break;
		}

		super.dispatchTouchEvent(ev);
		// Reports every event as handled to the parent, whatever the children returned.
		return true;
	}

	public long getActimeTime()
	{
		long actimeTime = 0;
		// Returns whole seconds elapsed since a fixed instant parsed in the device's default time
		// zone; a parse failure leaves 0.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		try
		{
			Date baseDate = dateFormat.parse("01/01/2011 00:00:00");
			actimeTime = System.currentTimeMillis() - baseDate.getTime();
			actimeTime = actimeTime / 1000;
		}
		catch (Exception e)
		{
		}

		return actimeTime;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// A fresh buffer after inflation, so no path carries over.
		pathBuffer = new StringBuffer();
	}
}
