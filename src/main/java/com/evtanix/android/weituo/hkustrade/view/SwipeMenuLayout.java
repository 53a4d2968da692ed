/*
 * Lays out the content view at full width with the menu view just past its right edge, and slides
 * both left by the same distance, clamped between zero and the menu's width. SwipeMenuListView
 * feeds touch events into onSwipe, which follows the finger during a drag. On release it opens or
 * closes by fling speed or by how much of the menu shows. Animations run through two OverScrollers
 * stepped from computeScroll, and the state field picks which one is read. openMenu and closeMenu
 * snap without animation.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * One row of a {@link SwipeMenuListView}: the adapter's content view with the {@link SwipeMenuView}
 * to its right. Dragging left moves both; on release the menu opens when more than half of it
 * is shown or the fling was fast enough, and closes otherwise.
 */
public class SwipeMenuLayout extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    /**
     * Thresholds in dp, turned into pixels with the screen density in the constructor. Density 2
     * gives 30 px and 1000 px per second.
     */
    private static final int MIN_FLING_DP = 15;
    private static final int MAX_VELOCITY_X_DP = 500;

    private final View contentView;
    private final SwipeMenuView menuView;
    private final OverScroller openScroller;
    private final OverScroller closeScroller;
    private final int minFling;
    private final int maxVelocityX;

    private int downX;
    private long downTime;
    private int state = STATE_CLOSE;
    /**
     * How far the row was open when the close animation started. The close steps count down from
     * it.
     */
    private int baseX;
    private boolean swipeEnabled = true;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        this(contentView, menuView, null, null);
    }

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
            Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        // Gives the menu a reference back to this row, so its clicks are reported only while the
        // row is open.
        menuView.setLayout(this);
        float density = getResources().getDisplayMetrics().density;
        minFling = (int) (MIN_FLING_DP * density);
        maxVelocityX = (int) (MAX_VELOCITY_X_DP * density);
        closeScroller = closeInterpolator != null
                ? new OverScroller(getContext(), closeInterpolator) : new OverScroller(getContext());
        openScroller = openInterpolator != null
                ? new OverScroller(getContext(), openInterpolator) : new OverScroller(getContext());
        // Uses AbsListView layout params because this view is handed to a ListView as a row.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (contentView.getId() == View.NO_ID) {
            contentView.setId(View.generateViewId());
        }
        contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        menuView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView);
        addView(menuView);
    }

    public int getPosition() {
        return menuView.getPosition();
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public boolean isOpen() {
        return state == STATE_OPEN;
    }

    public void setSwipeEnable(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean getSwipEnable() {
        return swipeEnabled;
    }

    /** Handles the row's part of a horizontal swipe; returns false when the list should take over. */
    public boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when dragging left. When the row is already open the menu width is
                // added, so a 50 px drag to the right of an open 200 px menu leaves 150 px
                // showing.
                int dis = (int) (downX - event.getX());
                if (state == STATE_OPEN) {
                    dis += menuView.getWidth();
                }
                swipe(dis);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dx = downX - event.getX();
                long dt = Math.max(1, event.getEventTime() - downTime);
                // A fling needs both distance and speed. With density 2, 60 px in 40 ms gives 1500
                // px/s, above 1000, so the menu opens even when less than half of it shows.
                boolean fling = dx > minFling && dx * 1000f / dt > maxVelocityX;
                int shown = -contentView.getLeft();
                if (fling || shown > menuView.getWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                    // False tells the list that the row ended closed.
                    return false;
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void swipe(int dis) {
        if (!swipeEnabled) {
            return;
        }
        // Clamps so the content never moves right of its resting place and never further left than
        // the menu is wide.
        if (dis > menuView.getWidth()) {
            dis = menuView.getWidth();
        }
        if (dis < 0) {
            dis = 0;
        }
        contentView.layout(-dis, contentView.getTop(), contentView.getWidth() - dis, getMeasuredHeight());
        menuView.layout(contentView.getWidth() - dis, menuView.getTop(),
                contentView.getWidth() + menuView.getWidth() - dis, menuView.getBottom());
    }

    @Override
    public void computeScroll() {
        // The open scroller starts at the current offset and moves a full menu width further.
        // swipe clamps the overshoot, so the row stops fully open.
        if (state == STATE_OPEN) {
            if (openScroller.computeScrollOffset()) {
                swipe(openScroller.getCurrX());
                // postInvalidate schedules another draw, which calls computeScroll again until the
                // scroller finishes.
                postInvalidate();
            }
        } else {
            if (closeScroller.computeScrollOffset()) {
                // The close scroller counts from 0 up to the menu width. Subtracting from baseX,
                // for example 120 - 0 down to 120 - 200, runs the offset to zero, where swipe
                // clamps it.
                swipe(baseX - closeScroller.getCurrX());
                postInvalidate();
            }
        }
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        baseX = -contentView.getLeft();
        closeScroller.startScroll(0, 0, menuView.getWidth(), 0, 350);
        postInvalidate();
    }

    public void smoothOpenMenu() {
        // With swiping disabled the row can still be closed but never opened.
        if (!swipeEnabled) {
            return;
        }
        state = STATE_OPEN;
        openScroller.startScroll(-contentView.getLeft(), 0, menuView.getWidth(), 0, 350);
        postInvalidate();
    }

    /** Closes at once, without animation. */
    public void closeMenu() {
        // Stops a running close animation so it doesn't move the row again after the snap.
        if (closeScroller.computeScrollOffset()) {
            closeScroller.abortAnimation();
        }
        if (state == STATE_OPEN) {
            state = STATE_CLOSE;
            swipe(0);
        }
    }

    public void openMenu() {
        if (!swipeEnabled) {
            return;
        }
        if (state == STATE_CLOSE) {
            state = STATE_OPEN;
            swipe(menuView.getWidth());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The menu keeps its own width but takes exactly the row's measured height.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The menu is placed just past the right edge and stays off screen until swipe shifts the
        // views.
        contentView.layout(0, 0, getMeasuredWidth(), contentView.getMeasuredHeight());
        menuView.layout(getMeasuredWidth(), 0, getMeasuredWidth() + menuView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }
}
