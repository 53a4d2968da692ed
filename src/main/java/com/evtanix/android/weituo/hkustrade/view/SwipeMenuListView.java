/*
 * Splits each gesture between horizontal row swipes and the ListView's own scrolling and clicks.
 * The first move beyond a few dp fixes the direction for the whole gesture, with vertical taking
 * precedence. Horizontal moves then go to the touched SwipeMenuLayout while the ListView gets a
 * cancel. touchView and touchPosition track the row being swiped or left open, so a touch
 * elsewhere closes it first. setAdapter wraps the caller's adapter so rows get menus from the
 * SwipeMenuCreator and button taps reach the OnMenuItemClickListener.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import unnamed.SwipeMenuCreator;

/**
 * A ListView whose rows can be swiped left to show a menu of buttons. Rows are wrapped by a
 * {@link SwipeMenuAdapter}; the menus come from the {@link SwipeMenuCreator} and taps on their
 * buttons go to the {@link OnMenuItemClickListener}. Only one row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** Returns false to have the row's menu closed after the click. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * onSwipeStart fires when a gesture is classed as horizontal. onSwipeEnd fires only when the
     * row's open state changed on release.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Gesture direction, decided once per gesture and reset to NONE on each down.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Slop in pixels, 3 dp horizontal and 5 dp vertical, that a finger may move before a direction
     * is chosen.
     */
    private final int maxX;
    private final int maxY;
    private float downX;
    private float downY;
    private int touchState;
    /**
     * Adapter position and view of the row being swiped or left open. touchView is null when no
     * row is tracked.
     */
    private int touchPosition = INVALID_POSITION;
    private SwipeMenuLayout touchView;
    private boolean disableSwipe;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxX = dp2px(3);
        maxY = dp2px(5);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // The creator is read each time createMenu runs, so it may be set after the adapter.
        super.setAdapter(new SwipeMenuAdapter<Object>(getContext(), adapter) {
            @Override
            public void createMenu(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
                // With no listener the menu closes after a tap, and a listener returning true
                // keeps it open. The row that gets closed is the tracked touchView.
                boolean keepOpen = false;
                if (SwipeMenuListView.this.onMenuItemClickListener != null) {
                    keepOpen = SwipeMenuListView.this.onMenuItemClickListener.onMenuItemClick(
                            view.getPosition(), menu, index);
                }
                if (touchView != null && !keepOpen) {
                    touchView.smoothCloseMenu();
                }
            }
        });
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /** With true, rows cannot be swiped open and an open row is closed. */
    public void setIsDisableSwipe(boolean disable) {
        disableSwipe = disable;
        if (disable && touchView != null && touchView.isOpen()) {
            touchView.smoothCloseMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableSwipe) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            // The ListView still sees the down first, so its own scroll and click tracking start.
            boolean handled = super.onInterceptTouchEvent(ev);
            touchState = TOUCH_STATE_NONE;
            touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            View view = getChildAt(touchPosition - getFirstVisiblePosition());
            if (view instanceof SwipeMenuLayout) {
                // A down outside the open row's menu is intercepted, so it goes to onTouchEvent
                // and not to the list's children.
                if (touchView != null && touchView.isOpen() && !inRangeOfView(touchView.getMenuView(), ev)) {
                    return true;
                }
                touchView = (SwipeMenuLayout) view;
                touchView.onSwipe(ev);
            }
            // Intercepting when a different row is open keeps the tap from reaching the new row's
            // children.
            if (touchView != null && touchView.isOpen() && view != touchView) {
                handled = true;
            }
            return handled;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = Math.abs(ev.getY() - downY);
            float dx = Math.abs(ev.getX() - downX);
            // Once movement leaves the slop in either direction, the rest of the gesture is
            // intercepted. Vertical is checked first, so a diagonal move beyond both thresholds
            // scrolls the list.
            if (Math.abs(dy) > maxY || Math.abs(dx) > maxX) {
                if (touchState == TOUCH_STATE_NONE) {
                    if (Math.abs(dy) > maxY) {
                        touchState = TOUCH_STATE_Y;
                    } else if (dx > maxX) {
                        touchState = TOUCH_STATE_X;
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchPosition);
                        }
                    }
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Non-down events with no tracked row go straight to the ListView.
        if (disableSwipe || (ev.getAction() != MotionEvent.ACTION_DOWN && touchView == null)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                int oldPos = touchPosition;
                downX = ev.getX();
                downY = ev.getY();
                touchState = TOUCH_STATE_NONE;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // A down on the row that is already open continues the swipe of that row, for
                // example to drag it closed.
                if (touchPosition == oldPos && touchView != null && touchView.isOpen()) {
                    touchState = TOUCH_STATE_X;
                    touchView.onSwipe(ev);
                    return true;
                }
                View view = getChildAt(touchPosition - getFirstVisiblePosition());
                // A down anywhere else while a row is open only closes that row. A cancel copy of
                // the event resets the ListView's touch tracking, and the event is consumed so no
                // click or scroll starts.
                if (touchView != null && touchView.isOpen()) {
                    touchView.smoothCloseMenu();
                    touchView = null;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                if (view instanceof SwipeMenuLayout) {
                    touchView = (SwipeMenuLayout) view;
                    touchView.onSwipe(ev);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - downY);
                float dx = Math.abs(ev.getX() - downX);
                if (touchState == TOUCH_STATE_X) {
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                    }
                    // Clears the selector's pressed state and turns the event into a cancel for
                    // the ListView, so a horizontal drag neither scrolls the list nor leaves a row
                    // highlighted.
                    getSelector().setState(new int[]{0});
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (touchState == TOUCH_STATE_NONE) {
                    if (Math.abs(dy) > maxY) {
                        touchState = TOUCH_STATE_Y;
                    } else if (dx > maxX) {
                        touchState = TOUCH_STATE_X;
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchPosition);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_X) {
                    if (touchView != null) {
                        // The row decides on release whether it ends open. onSwipeEnd fires only
                        // when the open state changed, and a row that ends closed is no longer
                        // tracked.
                        boolean wasOpen = touchView.isOpen();
                        touchView.onSwipe(ev);
                        boolean isOpen = touchView.isOpen();
                        if (wasOpen != isOpen && onSwipeListener != null) {
                            onSwipeListener.onSwipeEnd(touchPosition);
                        }
                        if (!isOpen) {
                            touchPosition = INVALID_POSITION;
                            touchView = null;
                        }
                    }
                    // The event becomes a cancel before the ListView sees it, so releasing a swipe
                    // never counts as a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Opens the menu of the row at {@code position} if that row is on screen. */
    public void smoothOpenMenu(int position) {
        // Rows that are off screen have no view, so the call is ignored for them.
        if (disableSwipe || position < getFirstVisiblePosition() || position > getLastVisiblePosition()) {
            return;
        }
        View view = getChildAt(position - getFirstVisiblePosition());
        if (view instanceof SwipeMenuLayout) {
            if (touchView != null && touchView != view && touchView.isOpen()) {
                touchView.smoothCloseMenu();
            }
            touchPosition = position;
            touchView = (SwipeMenuLayout) view;
            touchView.smoothOpenMenu();
        }
    }

    public void smoothCloseMenu() {
        if (touchView != null && touchView.isOpen()) {
            touchView.smoothCloseMenu();
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box, edges included.
     */
    private static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }
}
