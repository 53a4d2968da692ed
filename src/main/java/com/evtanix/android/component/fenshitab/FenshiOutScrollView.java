/*
 * Scrolls a stock page vertically as an outer container that holds a head line view, a curve view,
 * a detail area, a tab bar and the tab content. Views are looked up in onFinishInflate. Tab-click
 * and layout listeners are added on attach and removed on detach. Tab changes post a scroll to the
 * curve view's top or to the tab layout's top. Each scroll change is passed on to the tab content
 * and toggles the title bar once the head line view's height is crossed. Nested scrolls and flings
 * from inner views are taken up to a cached tab-layout top (mViewTops[0]), which is recomputed on
 * every layout change of the tab container.
 */
package com.evtanix.android.component.fenshitab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.component.cfg.HangQingCFGTableLayout;
import com.evtanix.android.component.fenshitab.view.FenShiHeadLineView;
import com.evtanix.android.component.kcb.KCBCJMX;
import com.evtanix.android.view.AbstractScrollView;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AppConstants;
import unnamed.EventTracker;
import unnamed.HasMoreDataScrollListener;
import unnamed.ScrollListener;
import unnamed.StockLogoState;
import unnamed.TabListener;
import unnamed.TabInfo;
import unnamed.ScrollStatusListener;

/**
 * 分时外层scrollview
 */
public class FenshiOutScrollView extends AbstractScrollView implements TabListener, View.OnLayoutChangeListener {

    /**
     * 单次滚动跳变判断的距离单位
     */
    public static final int MIN_SCROLL_UNIT = 100;
    public static final String TAG = "FenshiOutScrollView";
    /**
     * 滚动内容中的tabbar
     */
    public TabBar mTabBar;
    /**
     * tab内容容器
     */
    public TabContentView tabContentView;
    /**
     * tab布局容器
     */
    public TabLayout tabcontainer;
    /**
     * 分时头部view
     */
    public FenShiHeadLineView mFenShiHeadLineView;
    /**
     * 标题内容变化的listener
     */
    public ScrollStatusListener mOnFenShiTitleBarTextChangeListener;
    /**
     * 分时头部view是否已滚出可见区域
     */
    public boolean mIsHideFenShiHeadLineView = false;

    public FenshiOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FenshiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenshiOutScrollView(Context context) {
        super(context);
    }

    /**
     * Sends the inherited isTopViewMode flag to whichever scroll listener the current tab exposes.
     */
    public void notifyTopViewMode() {
        this.notifyTopViewMode(isTopViewMode);
    }

    /**
     * tabContentView is used without a null check, so this needs onFinishInflate to have found the
     * tab content view.
     */
    private void notifyTopViewMode(boolean isTopView) {
        ScrollListener currentListener = tabContentView.getCurrentScrollListener();
        if (currentListener != null) {
            currentListener.notifyTopViewMode(isTopView);
        }
    }

    /**
     * Builds the cached tops on the first call only; later calls return the same array until
     * onLayoutChange rebuilds it.
     */
    @Override
    public int[] initViewTops() {
        if (mViewTops == null) {
            setViewTops();
        }
        return mViewTops;
    }

    @Override
    public void onTabClick(View v, int index) {
    }

    /**
     * The always-top decision is taken from oldindex, the tab being left, and is also stored in
     * StockLogoState. A change that comes from the in-content tab bar scrolls according to that
     * decision. A change from any other view always scrolls to the tab layout's top. The scrolls
     * are posted to the message queue instead of running inside this callback.
     */
    @Override
    public void onTabChange(View v, int curindex, int oldindex) {
        notifyTopViewMode(isTopViewMode);


        boolean isAlwaysTop = isAlwaysTop(oldindex);

        StockLogoState.setAlwaysTop(isAlwaysTop);

        if (v == mTabBar) {
            if (!isAlwaysTop) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Only scrolls down to the curve view. If the page is already scrolled
                        // past the curve view's top, it is left where it is.
                        if (getScrollY() < getTopOfCurveSurfaceView()) {
                            smoothScrollTo(0, getTopOfCurveSurfaceView());
                        }
                    }
                });
            } else {
                // Passing true scrolls to the tab layout even when isTopViewMode is false.
                smoothScrollToTopMode(true);
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, getTopOfTabLayout());
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts assume these ids exist in the inflated layout. mTabBar is used right away, so
        // a missing tabbar id throws here.
        mTabBar = (TabBar) findViewById(R.id.tabbar);
        tabContentView = (TabContentView) findViewById(R.id.tabcontent);
        tabcontainer = findViewById(R.id.tabcontainer);
        mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.fenshi);
        mWDMXContainer = (ViewGroup) findViewById(R.id.frame_layout);
        mMXContainer = (ViewGroup) findViewById(R.id.cjmx_container);
        mTabBar.addTabClickListener(this);
        mFenShiHeadLineView = (FenShiHeadLineView) findViewById(R.id.fenshi_headline_view);
        setOverScrollMode(ViewGroup.OVER_SCROLL_NEVER);
    }

    /**
     * Registration here is paired with removal in onDetachedFromWindow, so a detached view
     * receives no tab or layout callbacks.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabBar != null) {
            mTabBar.addTabClickListener(this);
        }
        if (tabcontainer != null) {
            tabcontainer.addOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabBar != null) {
            mTabBar.removeTabClickListener(this);
        }
        if (tabcontainer != null) {
            tabcontainer.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * With a CFG table as the first tab child, the sticky point moves below the tab bar. For
     * example, tab top 800 and bar height 120 px gives 800 + 120 + 2 = 922. Otherwise the value is
     * the tab layout top, 800.
     */
    private void setViewTops() {
        mViewTops = new int[1];
        mViewTops[0] = getTopOfTabLayout();
        if (tabContentView != null && tabContentView.getChildAt(0) instanceof HangQingCFGTableLayout) {
            final int distanceBetweenTabBarAndSticky = 2;
            int tabBarHeight = getResources().getDimensionPixelOffset(R.dimen.fenshi_tabbar_height);
            mViewTops[0] = getTopOfTabLayout() + tabBarHeight + distanceBetweenTabBarAndSticky;
        }
    }

    /**
     * The flag makes the listener fire only when the threshold is crossed. With a head height of
     * 300, scrolling from 290 to 310 notifies true once, 320 does nothing, and going back to 299
     * notifies false.
     */
    private void handleScrollChanged(int t) {
        //滚过分时头部view时通知标题栏切换
        if (t >= getTopOfFenShiHeadView() && !mIsHideFenShiHeadLineView) {
            mIsHideFenShiHeadLineView = true;
            notifyTitleBarTextChanged(mIsHideFenShiHeadLineView);
        } else if (t < getTopOfFenShiHeadView() && mIsHideFenShiHeadLineView) {
            mIsHideFenShiHeadLineView = false;
            notifyTitleBarTextChanged(mIsHideFenShiHeadLineView);
        }
    }

    /**
     * 停留在行情顶部模式
     */
    public void smoothScrollToTopMode(boolean justChangeTopSelected) {
        if (isTopViewMode || justChangeTopSelected) {
            smoothScrollTo(0, getTopOfTabLayout());
        }
    }

    /**
     * Forwards only to the current tab's listener; without one, an overscroll is dropped.
     */
    private void notifyOverScroll(boolean clampedY) {
        ScrollListener lifecycle = tabContentView.getCurrentScrollListener();
        if (lifecycle != null) {
            lifecycle.notifyParentOverScroll(clampedY);
        }
    }

    /**
     * 触点是否落在成交明细区域内
     */
    @Override
    public boolean isPointInYDMX(int x, int y) {
        // A hit inside the detail container counts only if its cjmx child is a KCBCJMX. Every
        // other case falls through to the inherited test.
        if (isPointInTheView(mMXContainer, x, y, true)) {
            View rl = mMXContainer.findViewById(R.id.cjmx);
            if (rl instanceof KCBCJMX) {
                return true;
            }
        }
        return super.isPointInYDMX(x, y);
    }

    /**
     * 获取tab布局的top坐标
     */
    private int getTopOfTabLayout() {
        if (tabcontainer != null) {
            return tabcontainer.getTop();
        }
        return 0;
    }

    /**
     * 获取分时头部view的高度
     */
    private int getTopOfFenShiHeadView() {
        // The height, not a top coordinate, is used as the scrollY threshold in
        // handleScrollChanged.
        if (mFenShiHeadLineView != null) {
            return mFenShiHeadLineView.getHeight();
        }
        return 0;
    }

    /**
     * 获取分时图所在位置的top坐标
     */
    private int getTopOfCurveSurfaceView() {
        // If the curve view sits directly in the scroll content (child 0), its own top is used.
        // Otherwise its immediate parent's top is used, measured within that parent's own parent.
        if (mCurveSurfaceView != null) {
            ViewParent parent = mCurveSurfaceView.getParent();
            if (parent == getChildAt(0)) {
                return mCurveSurfaceView.getTop();
            }
            if (parent instanceof View) {
                return ((View) parent).getTop();
            }
        }
        return 0;
    }

    /**
     * Returns the cached sticky point, which can include the CFG offset. getTopOfTabLayout instead
     * reads the live top each time.
     */
    public int getRealTopOfTabLayout() {
        if (mViewTops == null) {
            setViewTops();
        }
        return mViewTops[0];
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only clamping at the bottom end (scrollY > 0) is reported; clamping at the top edge is
        // ignored.
        if (clampedY && scrollY > 0) {
            notifyOverScroll(clampedY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // A downward jump larger than SCROLL_THRESHOLD × 100 px in one callback is undone by
        // scrolling back to oldt. Nothing is then forwarded to super, the tab content or the title
        // bar. Upward jumps and EventTracker-approved jumps pass through. The scrollTo itself
        // raises another onScrollChanged with the old position.
        if (oldt >= 0 && t - oldt > AppConstants.SCROLL_THRESHOLD * MIN_SCROLL_UNIT && !isCurrentViewCanTopModeDriect()) {
            scrollTo(0, oldt);
            return;
        }
        super.onScrollChanged(l, t, oldl, oldt);

        if (tabContentView != null) {
            tabContentView.notifyComponentsScrollChanged(l, t, oldl, oldt);
        }

        handleScrollChanged(t);

    }

    private boolean isCurrentViewCanTopModeDriect() {
        return EventTracker.canTopModeDirect();
    }

    @Override
    @SuppressLint("NewApi")
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // While a touch drags down and the current tab reports more data, the overscroll allowance
        // is removed. The scroll then clamps at the end, and onOverScrolled passes this on.
        boolean isCanOverScrolled = isTouchEvent && maxOverScrollY > 0 && deltaY >= 0 && isHasMoreData();
        if (isCanOverScrolled) {
            maxOverScrollY = 0;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                maxOverScrollY, isTouchEvent);
    }

    /**
     * Tabs whose listener isn't a HasMoreDataScrollListener always count as having no more data.
     */
    private boolean isHasMoreData() {
        ScrollListener currentListener = tabContentView.getCurrentScrollListener();
        if (currentListener != null && (currentListener instanceof HasMoreDataScrollListener)) {
            return ((HasMoreDataScrollListener) currentListener).isHasMoreData();
        }
        return false;
    }

    /**
     * A negative or out-of-range index, or a missing tab list, yields false.
     */
    private boolean isAlwaysTop(int oldindex) {

        boolean isAlwaysTop = false;
        if (tabContentView != null) {
            List<TabInfo> tabitems = tabContentView.tabList;
            if (oldindex >= 0 && tabitems != null && tabitems.size() > oldindex) {
                TabInfo tabItem = tabitems.get(oldindex);
                isAlwaysTop = StockLogoState.isAlwaysTopTab(tabItem);
            }
        }

        return isAlwaysTop;
    }


    /**
     * Down drags are taken while the top view is hidden, and up drags while it is shown, clamped
     * at the sticky point. For example, with top 922, scrollY 900 and dy 50, dy becomes 22, and
     * the child keeps the other 28. Only vertical use is reported in consumed. A non-negative
     * getShownTopViewIndex is read as the top view being shown.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        int topOfTabLayout = getRealTopOfTabLayout();

        boolean topViewAndButtonShow = getShownTopViewIndex(scrollY) >= 0;
        boolean shouldMove = false;
        if (dy > 0 && !topViewAndButtonShow) {
            shouldMove = true;
        } else if (dy < 0 && topViewAndButtonShow) {
            shouldMove = true;
        }
        if (shouldMove) {
            if ((dy > 0 && dy + scrollY > topOfTabLayout) || (dy < 0 && dy + scrollY < topOfTabLayout)) {
                dy = topOfTabLayout - scrollY;
            }
            smoothScrollBy(dx, dy);
            consumed[1] = dy;
        }
    }

    /**
     * A RecyclerView at offset 0, or any target while the top view is hidden, hands the fling to
     * this view and returns true. An upward fling while the top view is shown is swallowed without
     * flinging. For a RecyclerView scrolled down with the top view shown, false lets the list
     * fling itself.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (target instanceof RecyclerView) {
            if (((RecyclerView) target).computeVerticalScrollOffset() == 0 || !hasShowTopView()) {
                if (velocityY < 0 && hasShowTopView()) {
                    return true;
                }
                fling((int) velocityY);
                return true;
            }
        } else {
            if (velocityY < 0 && hasShowTopView()) {
                return true;
            }
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    public TabLayout getTabcontainer() {
        return tabcontainer;
    }

    public void setOnFenShiTitleBarTextChangeListener(ScrollStatusListener listener) {
        mOnFenShiTitleBarTextChangeListener = listener;
    }

    /**
     * 通知标题是数据还是时间变化了
     */
    private void notifyTitleBarTextChanged(boolean isHideFenShiHeadLineView) {
        if (mOnFenShiTitleBarTextChangeListener != null) {
            //包含两层意思：1、去通知titlebar是否变为数据；2、去判断fenshiheadview是否需要发送通知
            mOnFenShiTitleBarTextChangeListener.notifyScrollStatusChanged(isHideFenShiHeadLineView);
        }
        if (mFenShiHeadLineView != null) {
            mFenShiHeadLineView.setIsNeedNotifyDataChanged(isHideFenShiHeadLineView);
        }
    }

    /**
     * Any layout pass of the tab container rebuilds the sticky point and reapplies top-view
     * visibility for the current scrollY.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v instanceof TabLayout) {
            resetViewTopsValue();
            showOrDissmissViewTops();
        }
    }

    private void resetViewTopsValue() {
        if (mViewTops == null) {
            mViewTops = new int[1];
        }
        setViewTops();
    }

    private void showOrDissmissViewTops() {
        showOrDissmissViewTops(getScrollY());
    }


    /**
     * Copies the in-content bar's selection and horizontal offset to the floating bar in
     * FenshiFrameLayout before showing it. dismissTopView copies in the reverse direction, so the
     * two bars stay in step. index is not used, and nothing happens under any other parent.
     */
    @Override
    public void showTopView(int index) {

        if (getParent() instanceof FenshiFrameLayout) {
            FenshiFrameLayout fenshiFrameLayout = (FenshiFrameLayout) getParent();
            TabBar topBar = fenshiFrameLayout.getTopBar();
            if (topBar != null) {
                topBar.initTheme();
                topBar.setIndexAndChangeBg(mTabBar.getSelectedIndex());
                topBar.setParentScrollToOnX(mTabBar.getParentScrollX());
            }
            fenshiFrameLayout.showTopViewAndBt(true);
        }
    }

    @Override
    public void dismissTopView(int dismissIndex) {

        if (getParent() instanceof FenshiFrameLayout) {
            FenshiFrameLayout fenshiFrameLayout = (FenshiFrameLayout) getParent();
            TabBar topBar = fenshiFrameLayout.getTopBar();
            if (topBar != null) {
                mTabBar.setIndexAndChangeBg(topBar.getSelectedIndex());
                mTabBar.setParentScrollToOnX(topBar.getParentScrollX());
            }
            fenshiFrameLayout.showTopViewAndBt(false);
        }


    }

    public boolean hasShowTopView() {
        return hasShowTopView;
    }
}
