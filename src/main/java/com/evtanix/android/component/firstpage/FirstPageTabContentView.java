/*
 * Shows the content page for the selected tab and keeps an inflated layout per tab index. It also
 * caches the Component list and TopViewModeListener that TabManager finds in that layout.
 * initView(list, index) loads the first page, and onTabChange, reached through the tab bar's
 * listener list, swaps pages. Both send numeric event codes to the components through TabManager
 * in a fixed order. dispatchParam gives the selected tab's components a RuntimeParam built from
 * the tab's URL. The three SparseArrays share tab indexes as keys and are cleared together.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.fenshitab.TabManagerImp;
import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.android.ui.Component;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.EventTracker;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.TopViewModeListener;
import unnamed.StatusBarUtils;
import unnamed.TabClickListener;
import unnamed.TabItem;
import unnamed.TabManager;

public class FirstPageTabContentView extends LinearLayout implements TabClickListener {
	public static final String TAG = "FirstPageTabContentView";
	public TabManager tabManager = new TabManagerImp();
	/**
	 * The three SparseArrays are filled together in initView(int), so an index present in views
	 * normally has entries here too.
	 */
	public SparseArray<List<Component>> tabComponents = new SparseArray<List<Component>>();// key为被选中的index，值是Component的列表
	public SparseArray<ViewGroup> views = new SparseArray<ViewGroup>();// 保存已经初始化过得view
	public SparseArray<TopViewModeListener> scrollStateListeners = new SparseArray<TopViewModeListener>();// 记录topview滚动状态的监听
	public List<TabItem> tabList;// tab分类列表
	public int mSelectIndex;// 被选中位置，从0开始。

	public FirstPageTabContentView(Context context) {
		super(context);
	}

	public FirstPageTabContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getDrawHeight() {
		int statusbarHeight = StatusBarUtils.getStatusBarHeight();
		return ScreenUtils.getScreenHeight() - statusbarHeight;
	}

	/**
	 * Returns null when there is no list, no tab, or a blank URL. In that case components receive
	 * null from parseRuntimeParam.
	 */
	private RuntimeParam getParseRuntimeParam() {
		if (tabList != null) {
			TabItem tab = tabList.get(mSelectIndex);
			if (tab != null) {
				String url = tab.getUrl();
				if (url != null && !"".equals(url.trim())) {
					FirstPageTabUrlParam tabParams = new FirstPageTabUrlParam();
					tabParams.url = url;
					return new RuntimeParam(19, tabParams);
				}
			}
		}
		return null;
	}

	/**
	 * A negative index returns null, and an index past the list end throws instead. A null TabItem
	 * returns null and caches nothing.
	 */
	private View initView(int index) {
		if (index < 0) {
			return null;
		}
		if (tabList == null || !isIndexValid(index)) {
			String errmsg = "Your tablist size is not below the index, tabList=" + tabList + ", index=" + index;
			throw new IllegalArgumentException(errmsg);
		}
		ViewGroup view = null;
		TabItem tabData = tabList.get(index);
		if (tabData != null) {
			try {
				LayoutInflater inflator = LayoutInflater.from(getContext());
				// Inflated with no parent, so the caller attaches it with addView.
				view = (ViewGroup) inflator.inflate(tabData.getLayoutId(), null);
				setMinHeight(view);
				views.put(index, view);
				tabManager.findTabComponents(view, index, tabComponents);
				tabManager.findTopViewModeListener(view, index, scrollStateListeners);
			} catch (InflateException e) {
				// A layout failure is thrown again with the layout id added. Any other exception
				// is logged and the page is treated as unavailable.
				throw new InflateException("Error occur when inflate layout, layoutid=" + tabData.getLayoutId() + "\r\n" + e.toString());
			} catch (Exception e) {
				Logger2.error(TAG, "initView():e=" + e);
				return null;
			}
		}
		return view;
	}

	private boolean isIndexValid(int index) {
		if (index >= 0 && tabList != null && tabList.size() > index) {
			return true;
		}
		return false;
	}


	/**
	 * Makes each page at least as tall as the space left under the title bar, tab bar and bottom
	 * bar. Example: a 1920px screen with a 60px status bar gives 1860. Subtracting 150 title, 120
	 * tab and 150 bottom leaves 1440, which is applied only if the current minimum is lower.
	 * Before API 16, getMinimumHeight is unavailable, so a dimension resource is used in its
	 * place.
	 */
	private void setMinHeight(View view) {
		int minHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			minHeight = view.getMinimumHeight();
		} else {
			minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabcontent_height);
		}
		int titlebarHeight = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
		Context context = getContext();
		int bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.stock_bottom_height);
		int tabHeight = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height);
		int screenHeight = getDrawHeight();
		int contentHeight = screenHeight - titlebarHeight - tabHeight - bottomHeight;
		if (minHeight < contentHeight) {
			view.setMinimumHeight(contentHeight);
		}
	}

	/**
	 * Drops all cached pages and lookups, but does not remove the page currently attached as a
	 * child.
	 */
	public void clearAll() {
		views.clear();
		tabComponents.clear();
		scrollStateListeners.clear();
	}

	public void dispatchEvent(int eventCode) {
		// Code 4 goes to the components of every cached tab. Every other code goes only to the
		// selected tab's components.
		if (eventCode == 4) {// 按tab个数，全部移除。
			int size = tabComponents.size();
			for (int i = 0; i < size; i++) {
				int key = tabComponents.keyAt(i);
				List<Component> components = tabComponents.get(key);
				tabManager.dispatchEvent(eventCode, components);
			}
		} else {
			List<Component> components = tabComponents.get(mSelectIndex);
			tabManager.dispatchEvent(eventCode, components);
		}
	}

	public void dispatchParam() {
		List<Component> components = tabComponents.get(mSelectIndex);
		if (components != null) {
			int size = components.size();
			for (int i = 0; i < size; i++) {
				Component c = components.get(i);
				c.parseRuntimeParam(getParseRuntimeParam());
			}
		}
	}

	public TopViewModeListener getCurrentScrollListener() {
		return scrollStateListeners.get(mSelectIndex);
	}

	public List<TabItem> getTabList() {
		return tabList;
	}

	/**
	 * 初始化tab对应的内容布局。
	 */
	public void initView(List<TabItem> list, int selectIndex) {
		// A list of a different size discards all cached pages after sending codes 3 and 4. A list
		// of the same size keeps the cached pages by index, even if the tabs themselves differ.
		if (tabList != null && list.size() != tabList.size()) {
			dispatchEvent(3);
			dispatchEvent(4);
			clearAll();
		}
		tabList = list;
		mSelectIndex = selectIndex;
		View view = views.get(mSelectIndex);
		if (view == null) {
			view = initView(mSelectIndex);
		} else {
			// A page that is already cached gets code 5 in place of being inflated again.
			dispatchEvent(5);
		}
		if (view != null) {
			removeAllViews();
			addView(view);
			// Pages implementing FirstpageTabControl are told when they come to the front.
			if (view instanceof FirstpageTabControl) {
				FirstpageTabControl hxView = (FirstpageTabControl) view;
				hxView.onForeground();
			}
		}
	}

	@Override
	public void onTabChange(View tabBar, int oldIndex, int newIndex) {
		// Sends code 3 to the old tab's components, then shows the new page, inflating it if it
		// isn't cached. A cached page gets code 5. Parameters are passed next, and code 2 goes out
		// last.
		if (oldIndex != newIndex) {
			mSelectIndex = newIndex;
			EventTracker.trackTab(tabList.get(newIndex));
			tabManager.dispatchEvent(3, tabComponents.get(oldIndex));
			removeAllViews();
			View view = null;
			List<Component> components = null;
			view = views.get(mSelectIndex);
			if (view == null) {// 尚未初始化过的布局，先初始化
				view = initView(mSelectIndex);
				components = tabComponents.get(mSelectIndex);
			} else {// 仅仅会执行布局显示的分支
				components = tabComponents.get(mSelectIndex);
				tabManager.dispatchEvent(5, components);
			}

			if (view == null) {
				// If inflation fails, the old page has already been removed and nothing replaces
				// it.
				return;
			}
			addView(view);
			// 传递urldata到组件
			dispatchParam();
			tabManager.dispatchEvent(2, components);// 最后分发，确保其他初始化完成。
		}
	}

	@Override
	public void onTabClick(View tabBar, int index) {
	}

}
