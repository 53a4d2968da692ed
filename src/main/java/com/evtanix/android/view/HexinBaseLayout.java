/*
 * A root layout that sees every touch before passing it on. For each tap or gesture it records a
 * dotted path of tagged views under the finger and a gesture code. On ACTION_DOWN,
 * dispatchTouchEvent resets the shared state and calls findTouchTarget, which walks the view tree
 * and appends path segments through appendPath. On ACTION_UP it classifies the movement with
 * getSwipeDirection and isLongPress, then hands the path, gesture, time and down point to the
 * recorder. A log toggle button is wired only when logEnabled is set.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.SlidePageDrawer;
import com.evtanix.plat.android.JianghaiSecurity.R;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.Logger;
import unnamed.Logger2;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import unnamed.RequestSender;

public class HexinBaseLayout extends RelativeLayout implements View.OnClickListener
{
	/**
	 * 记录触摸路径
	 */
	private StringBuffer pathBuffer;
	/**
	 * Timestamp from UserBehaviorAnalysis that is reported with the gesture; pressTime separately
	 * holds wall-clock milliseconds for long-press timing.
	 */
	private long downTime;
	private int downX;
	private int downY;
	private int upX;
	private int upY;
	/**
	 * 1 for a tap, 3 for a long press, or a swipe code from getSwipeDirection.
	 */
	private int gestureType;
	private long pressTime;
	/**
	 * Fixed at false here, so logController and logButton stay null and the log row keeps its
	 * layout visibility.
	 */
	private boolean logEnabled = false;

	private LogController logController;
	private Button logButton;
	/**
	 * Set during the tree walk when an opened slide drawer is hit; reset on each ACTION_DOWN.
	 */
	private boolean drawerOpened;

	public HexinBaseLayout(Context context)
	{
		super(context);
	}

	public HexinBaseLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HexinBaseLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Movement must exceed 5 px, meaning a squared distance over 25, and the larger axis picks the
	 * direction: right 9, left 10, down 7, up 8. For example, down (100,100) and up (103,103)
	 * gives 18, so -1. Up (110,104) gives 116 with x dominant and positive, so 9.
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
		// Without a current page, nothing is added to the path.
		HXPage page = RequestSender.getCurrentPage();

		if (page == null) return null;

		Object child = v;
		int action = event.getAction();
		float rawX = event.getX();
		float rawY = event.getY();
		// Adding the scroll offset turns the view-local point into content coordinates, which is
		// what the children's hit rects use.
		float px = rawX + v.getScrollX();
		float py = rawY + v.getScrollY();
		int childCount = 0;

		Rect frame = new Rect();

		// Only ACTION_DOWN searches the tree; other actions return null.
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
					// Children are tried top-most first; invisible ones count only while they are
					// animating.
					if (c.getVisibility() != View.VISIBLE && c.getAnimation() == null) continue;

					c.getHitRect(frame);
					if (frame.contains(ix, iy))
					{
						// 侧边栏未打开时只响应把手区域
						if (c instanceof SlidePageDrawer)
						{
							// A closed drawer claims touches only on its handle; elsewhere the
							// search moves on to the views beneath it.
							SlidePageDrawer slideDrawer = (SlidePageDrawer) c;
							// 如果侧面栏没有打开
							if (!slideDrawer.checkSlideDrawerOpenedAndForground())
							{
								ViewGroup handle = (ViewGroup) slideDrawer.findViewById(R.id.sliding_handle);
								handle.getHitRect(frame);
								if (!frame.contains(ix, iy)) continue;
							}
							else drawerOpened = true;
						}

						// 找到tag
						Object tagObject = c.getTag();
						String tag = tagObject instanceof String ? (String) tagObject : null;
						if (tag != null)
						{
							// A pagequeue tag adds the current page's parent id, or -1. A page tag
							// adds the page id, or 1 while a drawer is open. A digits-only tag
							// adds itself. Touching down through all three gives a path like
							// qid.pid.3.
							if (tag.equals("pagequeue"))
							{
								int qid = -1;
								if (page != null && page.getParent() != null) qid = page.getParent().getId();

								appendPath("" + qid);
							}
							else if (tag.equals("page"))
							{
								int pid = 0;
								if (drawerOpened) pid = 1;
								else if (page != null) pid = page.getId();

								appendPath("" + pid);
							}
							else if (isNumeric(tag)) appendPath(tag);
						}

						// The event is moved into the child's coordinates for the recursive search
						// and restored afterwards, because the same event still goes on to
						// super.dispatchTouchEvent.
						event.setLocation(px - c.getLeft(), py - c.getTop());
						child = findTouchTarget(c, event);
						event.setLocation(rawX, rawY);
						// The first child hit ends the search, so only its branch adds to the
						// path.
						if (child != null) return child;
						else return c;
					}
				}
				child = null;
			}
			else
			{
				// A leaf counts as hit when the point, shifted back into parent coordinates, lies
				// inside its hit rect.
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
		// Both times are wall-clock milliseconds, compared with the platform long-press timeout.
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
		// Segments are joined by dots, with none before the first.
		if (pathBuffer.length() > 0) pathBuffer.append(".");
		pathBuffer.append(name);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// A NullPointerException, such as a touch arriving before onFinishInflate has created
		// pathBuffer, is only printed, so the event is still dispatched.
		try
		{
			int action = ev.getAction();
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					// 调用日志跟踪类
					Logger.log(-1, -1, -1, MotionEvent.ACTION_DOWN, "ACTION_DOWN");

					// Each gesture starts with an empty path and a cleared drawer flag before the
					// tree walk fills them again.
					pathBuffer.setLength(0);
					drawerOpened = false;
					downTime = UserBehaviorAnalysis.getActimeTime();
					pressTime = System.currentTimeMillis();
					downX = x;
					downY = y;
					findTouchTarget(this, ev);
					break;
				case MotionEvent.ACTION_UP:
					Logger.log(-1, -1, -1, MotionEvent.ACTION_UP, "ACTION_UP");
					upX = x;
					upY = y;
					int direction = getSwipeDirection(downX, downY, upX, upY);
					boolean isDirection = false;
					if (direction != -1)
					{
						isDirection = true;
					}
					boolean isLong = isLongPress(pressTime, System.currentTimeMillis());
					pressTime = 0;
					gestureType = 1;

					// A swipe overrides a long press; a short touch that barely moves stays 1.
					if (!isDirection && isLong)
					{
						gestureType = 3;
					}

					if (isDirection)
					{
						gestureType = direction;
					}

					String path = pathBuffer.toString();

					// Only ACTION_UP reports, so a gesture that ends in ACTION_CANCEL is not
					// saved.
					RequestSender.getRecorder().saveBehavior(path, gestureType, downTime, downX, downY);
					break;
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		// This layout's own handling never consumes the event; the result is whatever normal
		// dispatch to the children returns.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v)
	{
		// logButton is null unless logEnabled is set, so otherwise this comparison never matches.
		if (v == logButton) logController.toggle();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// pathBuffer must exist before the first touch, because dispatchTouchEvent uses it on
		// every down and up.
		pathBuffer = new StringBuffer();

		LinearLayout llog = (LinearLayout) findViewById(R.id.llog);

		if (logEnabled)
		{
			llog.setVisibility(View.VISIBLE);
			logController = new LogController();

			logButton = (Button) findViewById(R.id.btnLog);
			logButton.setOnClickListener(this);
		}
	}

	/**
	 * 日志按钮的开关：切换本地日志记录
	 */
	private static class LogController
	{
		private boolean on;

		void toggle()
		{
			// Local logging starts off, so the first toggle passes 1 to Logger2.setLocalLog and
			// the next passes 0.
			on = !on;
			Logger2.setLocalLog(on ? 1 : 0);
		}
	}
}
