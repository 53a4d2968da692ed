/*
 * An abstract expandable page whose content list is an ExpandableListView subclass looked up by
 * id. initExpandList configures the list: group clicks toggle expansion and re-send requests,
 * scrolling reports direction, and scroll state gates adapter refreshes. Data that arrives while
 * the user scrolls is held until the list is idle and then pushed to the adapter.
 * realizeExpandListShow attaches the adapter only once, opening the first group.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.evtanix.android.component.PinnedHeaderExpandableListView;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;

import unnamed.Logger;

public abstract class PinnedHeaderExpandablePage extends ExpandablePage
{
	public PinnedHeaderExpandableListView pinnedHeaderExpandableListView;

	public PinnedHeaderExpandablePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PinnedHeaderExpandablePage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public PinnedHeaderExpandablePage(Context context)
	{
		super(context);
	}

	@Override
	public void initDayorNightMode()
	{
		super.initDayorNightMode();
		// Dereferences the list field, so initExpandList must have run first or this throws.
		pinnedHeaderExpandableListView.setCacheColorHint(backgroud);
	}

	@Override
	public void initExpandList()
	{
		mHxURLIntent = new HxURLIntent();
		pinnedHeaderExpandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.showcontent);
		pinnedHeaderExpandableListView.addHeaderView(blankHeaderView);
		pinnedHeaderExpandableListView.setGroupIndicator(null);// 去掉group的默认展开图标
		pinnedHeaderExpandableListView.setIndicatorBounds(0, 0);
		pinnedHeaderExpandableListView.setClickable(true);
		pinnedHeaderExpandableListView.setCacheColorHint(backgroud);
		// 点组操作
		pinnedHeaderExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				// Toggling happens only when the page is expandable and the network client exists;
				// the listener always returns true, so the default expand/collapse never runs on
				// its own.
				if (isExpandable() && hasInitNetWorkClient())
				{
					if (!pinnedHeaderExpandableListView.isGroupExpanded(groupPosition))
					{
						pinnedHeaderExpandableListView.expandGroup(groupPosition);// 展开action
						onExpandListView(true,groupPosition);
					}
					else
					{
						pinnedHeaderExpandableListView.collapseGroup(groupPosition);// 关闭action
						onExpandListView(false,groupPosition);
					}
					// Request info is re-sent after each toggle.
					updateRequestInfo(false,true);
				}
				return true;
			}

		});
		
		pinnedHeaderExpandableListView.setExtermalScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3)
			{
				// Direction comes from comparing the new first visible item with the last one; a
				// last value of -1 means there is no earlier position, so going from -1 to 0
				// reports nothing.
				if (firstVisibleItem > mLastFirstVisibleItem)
				{
					if (mLastFirstVisibleItem != -1)
					{
						// 向上滑动
						notifyScrollerVisibleChanged(false);
					}
				}
				else if (firstVisibleItem < mLastFirstVisibleItem)
				{
					// 向下滑动
					if (firstVisibleItem <= 0)
					{
						// Only reaching the very top, first item 0, reports true; any other
						// downward stop reports false.
						notifyScrollerVisibleChanged(true);
					}
					else
						notifyScrollerVisibleChanged(false);
				}
				// Stored after every call, even when the position did not change.
				mLastFirstVisibleItem = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState)
			{
				switch (scrollState)
				{
				case SCROLL_STATE_IDLE:// 滚动停止
					mIsStopScroll = true;
					if (hasInitNetWorkClient())
					{
						updateRequestInfo(false, true);
					}
					Logger.log("hqinfo", "onScrollStateChanged_idel");
					// Data received while scrolling is flushed here once, then the flag is cleared
					// so the next idle state does not refresh again.
					if (mIsReceiveNewDatas)
					{
						mAdapter.notifyDataSetChanged();
						mIsReceiveNewDatas = false;
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 手指滚动，滑动
					mIsStopScroll = false;
					Logger.log("hqinfo", "onScrollStateChanged_scroll");
					break;

				case SCROLL_STATE_FLING:// 惯性移动
					mIsStopScroll = false;
					Logger.log("hqinfo", "onScrollStateChanged_fling");
					break;
				default:
					break;
				}

			}
		});
		pinnedHeaderExpandableListView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves touches to the list's own handling.
				return false;
			}
		});
	}

	/**
	 * Empty hook, called right after group 0 is expanded on first show.
	 */
	public void resetExpandGroup()
	{
		
	}
	

	@Override
	public void realizeExpandListShow()
	{
		// 显示expandableView
		if (pinnedHeaderExpandableListView.getAdapter() == null)
		{
			// The null-adapter check makes this run once; lastNeedRequestItem must hold at least
			// filldata.length entries.
			pinnedHeaderExpandableListView.setAdapter(mAdapter);
			pinnedHeaderExpandableListView.expandGroup(0);
			resetExpandGroup();
			expandRect[0] = true;
			for (int i = 0; i < filldata.length; i++)
			{
				lastNeedRequestItem[i] = true;// 初始所有的page都能发送请求
			}
		}
	}
	
}
