/*
 * Vertical scroller for the first page that holds a tab bar, the tab content and a tab container,
 * all looked up once inflation finishes. Unless the limit is turned off, it rejects a single
 * downward scroll step that is too large. Scroll changes it accepts go to a registered listener,
 * and bottom overscroll and top-view mode go to the listener of the current tab content. When its
 * parent is a FirstpageFrameLayout, showing or dismissing the top view first copies the selected
 * index and horizontal scroll between the in-layout tab bar and the frame's top bar. Touch
 * interception adds up the X and Y movement since the finger went down, and it does not intercept
 * horizontal drags over EntryListQs or AdsYunYingQsAd children.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.TabClickListener;
import unnamed.TopViewModeListener;

/**
 * 
 * 纵向可以滚动的scrollerview
 * 
 */
public class FirstpageVerticalScroller extends AbstractScrollView implements
		TabClickListener {

	
	/**
	 * These four view references stay null until onFinishInflate runs; mPullToRefreshScrollView is
	 * set only through its setter.
	 */
	public FirstPageTabContentView tabContentView;
	public FirstPageTabLayout tabcontainer;
	public PullToRefreshScrollView mPullToRefreshScrollView;
	public FirstPageTabBar mTabBar;
	public FirstpageVerticalScroller(Context context) {
		super(context);
	}

	public FirstpageVerticalScroller(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstpageVerticalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * scrollerview滚动监听
	 * 
	 */
	public interface FirstPageScrollListener {
		/**
		 * 和OnScrollChanged一致
		 */
		public void onFirstPageScrollChanged(int x, int y, int oldX, int oldY);
		
	}

	/**
	 * Set on ACTION_DOWN and updated on every ACTION_MOVE, so each move adds only the step since
	 * the previous event.
	 */
	public float mLastTouchX = 0;
	public float mLastTouchY = 0;

	/**
	 * Gets only the scroll changes that pass the jump check in onScrollChanged. Rejected jumps are
	 * never reported.
	 */
	public FirstPageScrollListener scrollViewListener;

	
	public void setScrollViewListener(
			FirstPageScrollListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * 一级布局onFinishInflate回调，初始化控件并监听tab点击
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain tabbar, tabcontent and tabcontainer. A null tabbar makes the
		// listener registration below throw NullPointerException.
		mTabBar = (FirstPageTabBar) findViewById(R.id.tabbar);
		tabContentView = (FirstPageTabContentView) findViewById(R.id.tabcontent);
		tabcontainer = (FirstPageTabLayout) findViewById(R.id.tabcontainer);
		// Registering here makes the tab bar call onTabClick and onTabChange on this scroller.
		mTabBar.addTabClickListener(this);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 未禁用滑动限制时，单次纵向滚动跨度过大则回到原位置；否则通知滚动监听
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The threshold scales with density; at density 3 it is 300 px. Only a downward step from
		// a non-negative position is checked. For example, 0 to 400 at density 3 snaps back to 0
		// and returns before super or the listener run.
		if (oldt >= 0 && (t - oldt) > 100 * AppConstants.density) {
			if(!isScrollWithoutLimit){
				scrollTo(0, oldt);
				return;
			}
		}
		// Reached only for accepted steps: upward moves, small downward moves, or any move when
		// isScrollWithoutLimit is true.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onFirstPageScrollChanged(l, t, oldl, oldt);
		}
	}

	
	/**
	 * Returns 0 while tabcontainer is null, for example before inflation.
	 */
	private int getTopOfTabLayout() {
		if (tabcontainer != null) {
			return tabcontainer.getTop();
		}
		return 0;
	}

	/**
	 * Computed only while mViewTops is null, so the tab container top seen on the first call stays
	 * cached after that.
	 */
	@Override
	public int[] initViewTops() {
		if (mViewTops == null) {
			mViewTops = new int[1];
			mViewTops[0] = getTopOfTabLayout();
		}
		return mViewTops;

	}
	@Override
	public void onTabClick(View clickView, int index) {}
	/**
	 * After a tab switch, the newly current tab's listener is told the present isTopViewMode.
	 */
	@Override
	public void onTabChange(View clickView, int index,
			int oldTabIndex) {
		notifyTopViewMode(isTopViewMode);
	}

	/**
	 * Copies this bar's selection and horizontal scroll to the frame's top bar before showing it,
	 * so the floating bar starts in the same state. It does nothing unless the parent is a
	 * FirstpageFrameLayout.
	 */
	@Override
	public void showTopView(int index) {
		if (getParent() instanceof FirstpageFrameLayout) {
			FirstpageFrameLayout frameLayout = (FirstpageFrameLayout) getParent();
			FirstPageTabBar topBar = frameLayout.getTopBar();
			if (topBar != null) {
				topBar.setIndexAndChangeBg(mTabBar.getSelectedIndex());
				topBar.setParentScrollToOnX(mTabBar.getParentScrollX());
			}
			frameLayout.showTopView(true);
		}

	}
	/**
	 * The listener is fetched from tabContentView at call time, so it follows the current tab. A
	 * null listener makes this a no-op.
	 */
	private void notifyTopViewMode(boolean isTopviewOn) {
		TopViewModeListener scrollListener = tabContentView
				.getCurrentScrollListener();
		if (scrollListener != null) {
			scrollListener.notifyTopViewMode(isTopviewOn);
		}
	}
	/**
	 * Mirror of showTopView: the top bar's state is copied back into mTabBar before the top view
	 * is hidden.
	 */
	@Override
	public void dismissTopView(int index) {
		if (getParent() instanceof FirstpageFrameLayout) {
			FirstpageFrameLayout frameLayout = (FirstpageFrameLayout) getParent();
			FirstPageTabBar topBar = frameLayout.getTopBar();
			if (topBar != null) {
				mTabBar.setIndexAndChangeBg(topBar.getSelectedIndex());
				mTabBar.setParentScrollToOnX(topBar.getParentScrollX());
			}
			frameLayout.showTopView(false);
		}
	}


	/**
	 * ontouch是否向下分发<br>
	 * 判断是否是横向控件滑动，返回false不允许父类滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index bits, so the comparisons below see the bare action.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE) {
			float currX = ev.getX();
			float currY = ev.getY();
			// Totals are sums of absolute steps, not net displacement. Steps of (+10,+2) then
			// (-8,+3) give X 18 and Y 5, so horizontal wins even though the net X is 2.
			mXDistance += Math.abs(currX - mLastTouchX);
			mYDistance += Math.abs(currY - mLastTouchY);
			mLastTouchX = currX;
			mLastTouchY = currY;
			// Only the first child is searched, and only when horizontal travel exceeds vertical.
			// Returning false leaves the event with the child.
			if (mXDistance > mYDistance && isTouchHorizontalView(getChildAt(0), ev)) { // 横向移动大于纵向移动 返回失败
				return false;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mYDistance = 0;
			mXDistance = 0;
		}
		// All other actions, and moves not claimed above, follow ScrollView's normal interception.
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Defaults to false, so large downward jumps are rejected until setScrollWithoutLimit(true) is
	 * called.
	 */
	public boolean isScrollWithoutLimit;

	/**
	 * 禁用y轴滑动限制
	 * @param b
	 */
	public void setScrollWithoutLimit(boolean b) {
		isScrollWithoutLimit = b;
	}

	
	public void setmPullToRefreshScrollView(PullToRefreshScrollView mPullToRefreshScrollView) {
		this.mPullToRefreshScrollView = mPullToRefreshScrollView;
	}

	/**
	 * Passes its flag to the current tab's listener. The only caller passes true.
	 */
	private void notifyOverScroll(boolean isScrollViewTouchMode) {
		TopViewModeListener scrollListener = tabContentView
				.getCurrentScrollListener();
		if (scrollListener != null) {
			scrollListener.notifyParentOverScroll(isScrollViewTouchMode);
		}
	}
	
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// clampedY with scrollY above 0 means the scroll hit the bottom edge; clamping at the top,
		// where scrollY is 0, is not reported.
		if (clampedY && scrollY > 0) {
			notifyOverScroll(clampedY);
		}
	}
	/**
	 * 
	 * 若为横向控件，滑动，阻止父类滑动事件。 
	 */
	private boolean isTouchHorizontalView(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		// Event coordinates are relative to this view. Adding the scroll offset converts them to
		// the content coordinates that getHitRect uses, so a touch at y 200 with scrollY 500 tests
		// y 700.
		x += scrollX;
		y += scrollY;
		Rect touchFrame = new Rect();
		int iX = (int) x;
		int iY = (int) y;

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			if (count == 0) {
				return false;
			} else {
				// Children are scanned from last to first, taking only visible or animating ones.
				// A hit on any other type does not stop the scan, so an earlier overlapping child
				// can still match.
				for (int i = count - 1; i >= 0; i--) {
					View childView = viewGroup.getChildAt(i);
					if (childView.getVisibility() == View.VISIBLE
							|| childView.getAnimation() != null) {
						childView.getHitRect(touchFrame);
						if (touchFrame.contains(iX, iY)) {
							if (childView instanceof EntryListQs
									|| childView instanceof AdsYunYingQsAd) {// 如果是资金管家和广告控件的互动视图，则阻止滑动事件穿透
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Accumulated travel since the last ACTION_DOWN, reset to 0 there.
	 */
	public float mXDistance, mYDistance;
}
