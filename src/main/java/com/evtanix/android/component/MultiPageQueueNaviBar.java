/*
 * Holds one page at a time from a list of layout ids. setResIds or a page-queue focus change calls
 * selectIndex, which records the index and sends a message to NaviHandler. The handler inflates
 * that page on first use, moves the attached page to the background, swaps the new page in as the
 * only child and brings it to the foreground. Inflated pages stay in pageViews until setResIds
 * replaces the array, and lifecycle calls on the bar are forwarded to the current page when it
 * implements PageLifecycle.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import unnamed.PageLifecycle;
import unnamed.PageQueueListener;
import unnamed.RuntimeParam;

public class MultiPageQueueNaviBar extends LinearLayout implements PageLifecycle, 
		PageQueueListener {
	// 资源ID
	private int[] resIds;
	// 当前选择的index
	private int currentIndex = -1;
	private NaviHandler handler = new NaviHandler(this);
	// 每个resid对应的页面的根View
	private View[] pageViews;

	public MultiPageQueueNaviBar(Context context) {
		super(context);
	}
	
	public MultiPageQueueNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int[] getResIds(MultiPageQueueNaviBar naviBar) {
		return naviBar.resIds;
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}
	
	/**
	 * currentIndex changes at once, but the handler shows the page later; until then
	 * pageViews[currentIndex] may be null, which the lifecycle forwards treat as not a
	 * PageLifecycle.
	 */
	protected void selectIndex(int index) {
		if (currentIndex == index || index == -1) {
			// 未改变不需要通知
			return;
		}
		currentIndex = index;
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("navi_index", index);
		msg.setData(bundle);
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// currentIndex is -1 before any selection, so nothing is forwarded.
		if(currentIndex == -1) 
			return;
		if(pageViews[currentIndex] instanceof PageLifecycle) {
			PageLifecycle pageLifecycle = (PageLifecycle) pageViews[currentIndex];
			pageLifecycle.onBackground();
		}
	}

	@Override
	public void onForeground() {
		if(currentIndex == -1) 
			return;
		if(pageViews[currentIndex] instanceof PageLifecycle) {
			PageLifecycle pageLifecycle = (PageLifecycle) pageViews[currentIndex];
			pageLifecycle.onForeground();
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void pageQueueFocusPageChange(int previousPageIndex,
			int previousItemIndex, int currentItemIndex) {
		// Only the new item index is used.
		selectIndex(currentItemIndex);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		
	}

	@Override
	public void unlock() {
		
	}

	public void setResIds(int[] resIds, int index) {
		this.resIds = resIds;
		pageViews = new View[resIds.length];
		// Reset first so that the same index as before is shown again with the fresh, empty page
		// array.
		currentIndex = -1;
		selectIndex(index);
	}

	public static View[] getPageViews(MultiPageQueueNaviBar bar) {
		return bar.pageViews;
	}

	/**
	 * 收到 navi_index 后显示该序号对应的页面：首次用时按 resId 加载，之前显示的页面退到后台
	 */
	static class NaviHandler extends Handler {
		private MultiPageQueueNaviBar naviBar;

		NaviHandler(MultiPageQueueNaviBar naviBar) {
			this.naviBar = naviBar;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) {
				return;
			}
			int index = msg.getData().getInt("navi_index", -1);
			int[] ids = getResIds(naviBar);
			View[] views = getPageViews(naviBar);
			// Indexes outside the id list are ignored.
			if (ids == null || views == null || index < 0 || index >= ids.length) {
				return;
			}
			View page = views[index];
			if (page == null) {
				// Inflated with no parent; its layout params are given when it is added below.
				page = LayoutInflater.from(naviBar.getContext()).inflate(ids[index], null);
				views[index] = page;
			}
			// Only pages still attached to the bar, other than the target, are sent to the
			// background.
			for (View view : views) {
				if (view != null && view != page && view.getParent() == naviBar
						&& view instanceof PageLifecycle) {
					((PageLifecycle) view).onBackground();
				}
			}
			naviBar.removeAllViews();
			naviBar.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (page instanceof PageLifecycle) {
				((PageLifecycle) page).onForeground();
			}
		}
	}
}
