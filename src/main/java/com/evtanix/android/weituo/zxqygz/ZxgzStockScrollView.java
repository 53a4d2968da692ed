/*
 * Coordinates nested scrolling between a header area and the stockcodelist RecyclerView. Each
 * measure pass sums the header heights into mTopScroll and sizes the list to this view's height
 * minus the title bar, applying that height later through a posted runnable. While the header is
 * not fully scrolled out, scrolls and flings move this view. Once it is, the list scrolls, and any
 * downward scroll the list cannot use is passed back here.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.plat.android.R;

/**
 * 一个包含以下两个部分的滚动布局：
 * 1.顶部的头部view
 * 2.一个纵向滚动的列表，高度为ScrollView高度减去标题栏高度
 * <p>
 * 头部未完全滚出时，滑动先由ScrollView消耗；头部滚出后由列表滑动，
 * 列表滑到顶部后，剩余的向下滑动再交给ScrollView
 */
public class ZxgzStockScrollView extends NestedScrollView {
    /**
     * Header views whose measured heights, added up, give the distance this view scrolls before
     * the list takes over; an id that is not found adds 0.
     */
    public static int[] headIDs = new int[]{R.id.scroll_view_head1, R.id.scroll_view_head2};
    public float mTopScroll = 0;
    public RecyclerView listView;
    public ListHeightUpdater calculateListHeight = new ListHeightUpdater();

    public ZxgzStockScrollView(@NonNull Context context) {
        super(context);
    }

    public ZxgzStockScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxgzStockScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * scrollview是否在顶部，可以滑动listview
     */
    private boolean isAtTop() {
        // True once the scroll offset reaches the summed header height.
        return getScrollY() >= (int) mTopScroll;
    }

    public class ListHeightUpdater implements Runnable {
        public float height;

        public void setHeight(float height) {
            this.height = height;
        }

        @Override
        public void run() {
            // Expects the list to sit in a RelativeLayout; the height is set only when it changed,
            // so repeated measures cause no extra layout requests.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            if (lp != null && lp.height != (int) height) {
                lp.height = (int) height;
                listView.setLayoutParams(lp);
            }
        }
    }

    private void setListViewHeight(float mTopScroll, float listHeight) {
        this.mTopScroll = mTopScroll;
        // Only the newest height stays queued, and the change is posted so it is applied after the
        // current measure pass.
        removeCallbacks(calculateListHeight);
        calculateListHeight.setHeight(listHeight);
        post(calculateListHeight);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        listView = findViewById(R.id.stockcodelist);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int scrollViewMeasuredHeight = getMeasuredHeight();
        float topHeight = 0;
        for (int id : headIDs) {
            topHeight += findViewById(id) == null ? 0 : findViewById(id).getMeasuredHeight();
        }
        //列表高度为ScrollView高度减去标题栏高度
        float titleHeight = findViewById(R.id.titlebar_layout) != null ? findViewById(R.id.titlebar_layout).getMeasuredHeight() : 0;
        setListViewHeight(topHeight, scrollViewMeasuredHeight - titleHeight);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (!isAtTop()) {
            // Header still visible: this view flings and returns true so the list does not fling.
            fling((int) velocityY);
            return true;
        } else {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int scrollY = getScrollY();
        if (!isAtTop()) {
            // Example: header total 300, scrollY 250, dy 80; this view consumes 50 and reaches
            // 300, and the list gets the remaining 30.
            if (dy > 0) {
                //内容上移时由ScrollView消耗，最多滚动到头部完全隐藏
                consumed[1] = (int) Math.min(mTopScroll - scrollY, dy);
            } else {
                //内容下移时全部由ScrollView消耗
                consumed[1] = dy;
            }
            consumed[0] = 0;
            scrollBy(consumed[0], consumed[1]);
        } else {
            // Header hidden: nothing is consumed, so the list gets the whole scroll.
            consumed[0] = consumed[1] = 0;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // listview无法继续滑动时 将剩余的滑动事件交给ScrollView
        if (isAtTop() && dyUnconsumed < 0) {//头部已隐藏且列表已滑到顶部
            // Example: with the list at its top and dyUnconsumed of -40, this view scrolls back by
            // 40 px, uncovering part of the header.
            scrollBy(0, dyUnconsumed);
        }
    }
}
