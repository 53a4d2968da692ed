/*
 * Draws a one-line row of text tabs, each with a 2px indicator strip underneath. It keeps the
 * selected index and its colours in step and notifies registered TabClickListeners on a click.
 * initViews builds the items and their widths from a TabItem list. After layout, it scrolls a
 * parent HorizontalScrollView, if there is one, so the selected tab is on screen. Clicks go
 * through onClick, which scrolls the row, repaints it with setIndexAndChangeBg, and then calls
 * each listener in list order. Themed colours are read again on each repaint, so initTheme also
 * refreshes the bar after a theme change.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.ScreenUtils;
import unnamed.TabClickListener;
import unnamed.TabItem;

/**
 * 
 * 单行tab栏
 */
public class FirstPageTabBar extends LinearLayout implements View.OnClickListener {
	public static final String TAG = "FirstPageTabBar";
	public int mSelectedIndex;// 当前选中tab的index

	public List<TabClickListener> mTabClickListeners;// 点击事件注册队列

	/**
	 * tabItem列表
	 */
	public List<TextView> tabItems;
	public List<ImageView> imgList;

	/**
	 * container
	 */
	public LinearLayout mContentContainer;

	public View mTopline;
	public View mBottomline;

	/**
	 * Margin in pixels, 40dp, added when centring a clicked tab. At density 3 it is 120.
	 */
	public int mDistance;

	public FirstPageTabBar(Context context) {
		super(context);
	}

	public FirstPageTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View getChildByIndex(int index) {
		if (tabItems == null || tabItems.size() <= index || index < 0) {
			return null;
		}
		return tabItems.get(index);
	}

	/**
	 * Returns the left X on screen, or -1 for an index with no item. Callers have to treat -1 as
	 * "unknown".
	 */
	private int getChildLeftOnScreen(int index) {
		View view = getChildByIndex(index);

		if (view != null) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			return location[0];
		}

		return -1;
	}

	/**
	 * Fills the screen when the tabs fit, and falls back to the minimum width so the row scrolls
	 * when they don't. Example: with a 1080px screen and a 200px minimum, 4 tabs get 270px each. 6
	 * tabs need 1200px, which is more than 1080, so each gets 200px.
	 */
	private int getItemWidth(int count) {
		int minWidth = getResources().getDimensionPixelSize(R.dimen.fenshi_tab_min_width);

		if (count <= 0) {
			return minWidth;
		}

		int width = ScreenUtils.getScreenWidth();
		if (minWidth * count > width) {
			return minWidth;
		} else {
			return width / count;
		}
	}

	private HorizontalScrollView getParentOfHorizontalScrollView() {
		HorizontalScrollView scrollView = null;
		ViewParent parent = getParent();
		if (parent instanceof HorizontalScrollView) {
			scrollView = (HorizontalScrollView) getParent();
		} else {
			scrollView = null;
		}
		return scrollView;
	}

	private boolean isIndexValid(int index) {
		if (index < 0) {
			return false;
		}
		if (tabItems == null || tabItems.size() <= index) {
			return false;
		}

		return true;
	}

	/**
	 * True only when the bar width exactly equals the screen width plus the parent's scroll
	 * offset, meaning the right edge is showing. It is always false without a scrolling parent.
	 */
	private boolean isScrollToEnd() {
		HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
		if (scrollView != null) {
			return getWidth() == ScreenUtils.getScreenWidth() + scrollView.getScrollX();
		}
		return false;
	}

	/**
	 * index is the previous selection and selectIndex the new one. The row scrolls to bring the
	 * new tab near the screen centre, offset by mDistance.
	 */
	private void scrollToSelect(int index, int selectIndex) {
		HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
		if (scrollView == null) {
			return;
		}

		int left = getChildLeftOnScreen(selectIndex);
		if (selectIndex > index) {// 左滑
			int screenWidth = ScreenUtils.getScreenWidth();

			// Example: on a 1080px screen with the new tab's left at 700 and mDistance 120, dx is
			// 700 - 540 + 120 = 280, so the row scrolls 280px right.
			int dx = left - screenWidth / 2 + mDistance;

			if (dx > 0 && !isScrollToEnd()) {
				int fromX = scrollView.getScrollX();
				int toX = fromX + dx;
				scrollView.smoothScrollTo(toX, 0);
			}
		} else if (selectIndex < index) {// 右滑

			int screenWidth = ScreenUtils.getScreenWidth();

			// Example: with left at 100, dx is 540 - 100 - 120 = 320, and the row scrolls back
			// 320px. This happens only if it is already scrolled away from 0.
			int dx = screenWidth / 2 - left - mDistance;

			if (left != -1 && dx > 0 && scrollView.getScrollX() > 0) {
				int fromX = scrollView.getScrollX();
				int toX = fromX - dx;
				scrollView.smoothScrollTo(toX, 0);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The container id comes from a different R class than the line ids. The layout must
		// provide all three ids, because later repaints use them without null checks.
		mContentContainer = (LinearLayout) findViewById(com.evtanix.R.id.content);
		mTopline = findViewById(R.id.topline);
		mBottomline = findViewById(R.id.bottomline);

		mDistance = (int) (40 * AppConstants.density);
	}

	public void addTabClickListener(TabClickListener clickListener) {
		if (mTabClickListeners == null) {
			mTabClickListeners = new ArrayList<TabClickListener>();
		}
		if (clickListener != null) {
			// A listener is skipped if it is null or already registered, so nothing is notified
			// twice.
			if (!mTabClickListeners.contains(clickListener)) {
				/**
				 * 保证FirstPageTabContentView排在第一个
				 */
				if (clickListener instanceof FirstPageTabContentView) {
					// onClick notifies listeners in list order, so being at index 0 lets the
					// content view switch pages before any other listener reacts.
					mTabClickListeners.add(0, clickListener);
				} else {
					mTabClickListeners.add(clickListener);
				}
			}
		}
	}

	public int getParentScrollX() {
		HorizontalScrollView view = getParentOfHorizontalScrollView();
		if (view != null) {
			return view.getScrollX();
		}
		return 0;
	}

	/**
	 * 返回当前选中tab的index
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * Repaints with the stored index. This is how setSelectIndex and theme changes become visible.
	 */
	public void initTheme() {
		setIndexAndChangeBg(mSelectedIndex);
	}

	public void initViews(List<TabItem> tabs, int selectIndex) {
		// A null or empty list returns at once and leaves the existing tabs and selection
		// untouched.
		if (tabs == null || tabs.size() == 0) {
			return;
		}
		mSelectedIndex = selectIndex;
		if (tabItems == null) {
			tabItems = new ArrayList<TextView>();
		} else {
			tabItems.clear();
		}
		if (imgList == null) {
			imgList = new ArrayList<ImageView>();
		} else {
			imgList.clear();
		}
		mContentContainer.removeAllViews();

		int minWidth = getItemWidth(tabs.size());
		int height = getResources().getDimensionPixelSize(R.dimen.fenshi_tabbar_height);
		for (int i = 0; i < tabs.size(); i++) {
			TabItem tab = tabs.get(i);
			RelativeLayout item = new RelativeLayout(getContext());

			TextView itemView = new TextView(getContext());
			itemView.setText(tab.getTitle());
			itemView.setOnClickListener(this);
			itemView.setGravity(Gravity.CENTER);
			itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					com.evtanix.biometric.R.dimen.textsize_dp_smaller));

			// A full-width strip 2px tall, pinned to the item's bottom. Its ImageView is coloured
			// and shown only for the selected tab.
			RelativeLayout itemTabBar = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			itemTabBar.setLayoutParams(params);

			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
			imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ImageView img = new ImageView(getContext());
			img.setLayoutParams(imgParams);
			itemTabBar.addView(img);
			item.addView(itemTabBar);

			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
			textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout contentRl = new RelativeLayout(getContext());
			contentRl.setGravity(Gravity.CENTER);
			contentRl.setLayoutParams(textParams);
			contentRl.addView(itemView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
			item.addView(contentRl);

			RelativeLayout.LayoutParams tabbarParams = new RelativeLayout.LayoutParams(minWidth, height);

			mContentContainer.addView(item, tabbarParams);
			// The index in tabItems is the tab index, which onClick recovers with indexOf.
			// tabItems and imgList must stay the same length.
			tabItems.add(itemView);
			imgList.add(img);
			// Called on every pass. setIndexAndChangeBg returns early until the selected item has
			// been added, then repaints all items added so far.
			initTheme();
			final int itemWidth = minWidth;
			post(new Runnable() {
				@Override
				public void run() {
					int scrollX = getParentScrollX();
					// Scroll needed to show the selected tab's right edge. Example: selected index
					// 5, 200px items and a 1080px screen give 1200 - 1080 = 120. The row scrolls
					// to 120 only if it is currently short of that. Index 2 gives a negative
					// value, which resets the scroll to 0. One runnable is posted per tab, and
					// each computes the same target.
					int tolScrollX = (mSelectedIndex + 1) * itemWidth - ScreenUtils.getScreenWidth();
					if (tolScrollX > 0 && scrollX < tolScrollX) {
						setParentScrollToOnX(tolScrollX);
					} else if (tolScrollX <= 0) {
						setParentScrollToOnX(0);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int index = tabItems.indexOf(v);

		// With no listeners registered, a click changes neither the selection nor the scroll
		// position.
		if (mTabClickListeners != null && mTabClickListeners.size() > 0) {
			int oldSelected = mSelectedIndex;
			// Runs before setIndexAndChangeBg so the old selection is still available as the
			// direction reference.
			scrollToSelect(oldSelected, index);
			setIndexAndChangeBg(index);
			for (TabClickListener listener : mTabClickListeners) {
				listener.onTabClick(this, index);
				if (oldSelected != index) {
					// Every listener gets onTabClick, but onTabChange goes out only when the index
					// actually changed.
					listener.onTabChange(this, oldSelected, index);
				}
			}
		}
	}

	public void removeTabClickListener() {
		if (mTabClickListeners != null) {
			mTabClickListeners.clear();
		}
	}

	public void scrollToOrigin() {
		HorizontalScrollView scrollView = getParentOfHorizontalScrollView();
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
	}

	public void setIndexAndChangeBg(int index) {
		// Out-of-range indexes are ignored, so mSelectedIndex never points past tabItems here.
		if (!isIndexValid(index)) {
			return;
		}
		int lineColor = ThemeManager.getColor(getContext(), R.color.fenshi_tab_border_color);
		mTopline.setBackgroundColor(lineColor);
		mBottomline.setBackgroundColor(lineColor);

		mContentContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.sg_white_bg));

		mSelectedIndex = index;
		if (tabItems != null) {
			for (int i = 0; i < tabItems.size(); i++) {
				if (i == mSelectedIndex) {
					tabItems.get(i).setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
				} else {
					tabItems.get(i).setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
				}
			}
		}
		if (imgList != null) {
			for (int i = 0; i < imgList.size(); i++) {
				ImageView img = imgList.get(i);
				img.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_red));
				if (i == mSelectedIndex) {
					img.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE keeps every strip's space, so the items don't
					// shift when the selection moves.
					img.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * The argument is a pixel X offset, not a tab index.
	 */
	public void setParentScrollToOnX(int index) {
		HorizontalScrollView scroll = getParentOfHorizontalScrollView();
		if (scroll != null) {
			scroll.scrollTo(index, 0);
		}
	}

	/**
	 * Stores the index only. Nothing is repainted until initTheme or setIndexAndChangeBg runs.
	 */
	public void setSelectIndex(int index) {
		mSelectedIndex = index;
	}
}
