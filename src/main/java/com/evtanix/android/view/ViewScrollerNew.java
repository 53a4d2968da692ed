/*
 * A horizontally paging container that lays its ViewGroup children side by side, one display width
 * each, and lets the user swipe between them. Touch input goes first through
 * onInterceptTouchEvent, which decides when a horizontal drag becomes scrolling, and then through
 * onTouchEvent, which moves the scroll offset and, on release, picks a target page from the fling
 * velocity. Animated moves start in snapToScreenAnimate. computeScroll advances the Scroller each
 * frame and, when it stops, commits pendingIndex to currentScreen and notifies the listener.
 * Dragging past either end rotates children so paging wraps, and childIndexMap keeps each child's
 * earlier position for listeners and the page indicator. initWorkspace must run before any touch
 * or computeScroll, since it creates the Scroller and reads the touch slop.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import java.util.HashMap;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import unnamed.ViewStateListener;
import unnamed.ViewChangeListener;
import unnamed.Logger;
import unnamed.InterceptTouchListener;
import unnamed.WorkspaceView;
import unnamed.AppContextHolder;
import com.evtanix.plat.android.R;

public class ViewScrollerNew extends ViewGroup implements WorkspaceView {
    /**
     * Fling threshold in pixels per 100 ms, because onTouchEvent computes velocity with a unit of
     * 100; a faster release moves one page in the fling direction.
     */
    protected static final int SNAP_VELOCITY = 50;
    protected static final int TOUCH_STATE_REST = 0;
    protected static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * Set once rearrangeChildren has rotated children; from then on getOriginalIndex and
     * getScreenByIndex translate positions through childIndexMap.
     */
    protected boolean isReordered;
    /**
     * While true, both touch handlers consume every event without scrolling.
     */
    protected boolean locked;
    protected float lastX;
    protected float lastY;
    /**
     * Target page of the running snap animation, or -1 when there is none; computeScroll uses it
     * to finish the move and dispatchDraw uses it to choose which children to draw.
     */
    protected int pendingIndex = -1;
    protected Scroller scroller;
    protected int touchSlop;
    protected int touchState = 0;
    protected VelocityTracker velocityTracker;
    private ViewStateListener barChangeVisibleListener;
    private boolean allowLongPress;
    /**
     * Set by LongPressHandler when a long press is still allowed 600 ms after the down; while it
     * is true, moves are not intercepted, so children keep the gesture. It is reset on each down.
     */
    private boolean interceptTouch;
    private ViewChangeListener viewChangeListener;
    /**
     * True between a second pointer going down and going up; moves are not intercepted meanwhile.
     */
    private boolean multiTouch;
    private int defaultScreen;
    /**
     * Makes onLayout scroll to currentScreen only on the first layout pass.
     */
    private boolean needsInitialScroll = true;
    /**
     * The touch code pairs a rightward finger move or fling with isAbleMoveToRight and a leftward
     * one with isAbleMoveToLeft.
     */
    private boolean ableMoveToLeft = true;
    private boolean ableMoveToRight = true;
    private Handler longPressHandler;
    final Rect childRect = new Rect();
    final Rect tempRect = new Rect();
    private PageIndex pageIndex = null;
    /**
     * Maps each child view to its index from before the first rotation; filled by mapChildIndices.
     */
    private HashMap childIndexMap = new HashMap();
    /**
     * Index of the page shown, counted in the present child order, which may be rotated.
     */
    public int currentScreen;
    private boolean showPageIndex = true;
    private InterceptTouchListener interceptTouchListener = null;

    public ViewScrollerNew(Context context) {
        this(context, null);
    }

    public ViewScrollerNew(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * Reads the default page and whether to draw the indicator from XML attributes, with defaults
     * of 0 and true; the Scroller is not created here but in initWorkspace.
     */
    public ViewScrollerNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewScrollerNew,
                defStyle, 0);
        defaultScreen = array.getInt(R.styleable.ViewScrollerNew_ca_defaultScreen, 0);
        showPageIndex = array.getBoolean(R.styleable.ViewScrollerNew_hxui_drawPageIndex, true);
        array.recycle();

        longPressHandler = new LongPressHandler(this);
    }

    /**
     * Draws the indicator only when it is enabled and there are at least two children. The canvas
     * is shifted by the scroll offset so the indicator stays fixed on screen instead of moving
     * with the pages, and it sits at 99.5% of the height. The translation is undone afterwards.
     * The index is given in original order, so it stays stable after rotation.
     */
    private void drawPageIndicator(Canvas canvas) {
        if (showPageIndex) {
            int count = getChildCount();
            if (count > 1) {
                if (pageIndex == null) {
                    pageIndex = new PageIndex(getContext());
                }
                pageIndex.setCount(count);
                pageIndex.setCurrentIndex(getOriginalIndex(currentScreen));
                int startX = getScrollX();
                int offset = (int) (getHeight() * 0.995);
                canvas.translate(startX, offset);
                pageIndex.draw(canvas);
                canvas.translate(-startX, -offset);
            }
        }
    }


    /**
     * Static entry used by ScreenChangeTask; it jumps without animation.
     */
    public static void scrollToScreen(ViewScrollerNew scroller, int whichScreen) {

        scroller.setCurrentScreen(whichScreen);

    }


    /**
     * Asks the optional listener whether the current move should be left to a child; with no
     * listener it returns false.
     */
    private boolean isInterceptTouchEvent(MotionEvent ev) {
        boolean flag;
        flag = false;
        if (interceptTouchListener != null) {
            Logger.debug("ViewGroup",
                    (new StringBuilder()).append("ViewScroller_isChildInterceptTouchEvent:info=").append(interceptTouchListener.shouldInterceptTouchEvent(ev)).toString());
            if (interceptTouchListener.shouldInterceptTouchEvent(ev))
                flag = true;
        }

        return flag;
    }

    /**
     * Static setter that lets LongPressHandler reach the private flag; it returns the value it
     * set.
     */
    public static boolean setInterceptTouch(ViewScrollerNew scroller, boolean intercept) {
        scroller.interceptTouch = intercept;
        return intercept;
    }

    // Moves the first child to the end (or the last child to the front) so the pages scroll circularly.
    private void rearrangeChildren(boolean isMovingLeft) {
        // The left case applies only on the first page at scroll 0. The first child moves to the
        // end, currentScreen becomes the last index, and the scroll jumps to that slot so the same
        // page stays visible; with 4 children and width 1080 the scroll goes from 0 to 3240.
        if (isMovingLeft && getScrollX() <= 0
                && currentScreen == 0) {
            
            // Original indices are recorded only before the first rotation, so later rotations
            // still map back to the very first order.
            if (!isReordered) {
                mapChildIndices();
            }
            isReordered = true;

            View first = getChildAt(0);
            removeView(first);
            addView(first);
            currentScreen = getChildCount() - 1;

            scrollTo(currentScreen * getScreenWidth(), 0);
            requestLayout();
        } else if (!isMovingLeft && getCurrentScreen() == getChildCount() - 1) {
            
            if (!isReordered) {
                mapChildIndices();
            }
            isReordered = true;

            View last = getChildAt(getChildCount() - 1);
            removeView(last);
            addView(last, 0);
            currentScreen = 0;

            scrollTo(currentScreen * getScreenWidth(), 0);
            requestLayout();
        }
    }

    /**
     * Clamps to a valid index, scrolls there at once with no animation, and reports the result.
     * Focus is cleared only when it is inside the page being left.
     */
    private void setCurrentScreen(int whichScreen) {

        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        final View focusedChild = getFocusedChild();
        final boolean screenChanged = whichScreen != currentScreen;
        if (focusedChild != null && screenChanged
                && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }

        currentScreen = whichScreen;
        scrollTo(currentScreen * getScreenWidth(), 0);
        invalidate();

        // The listener is notified even when the index did not change.
        notifyViewChange(currentScreen);
    }

    private int getCurrentScreen() {

        return currentScreen;

    }

    /**
     * Hides the keyboard for this view's window when the input method service is available.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Translates a present position to the index that child had before the first rotation. With
     * children A,B,C,D rotated to B,C,D,A, position 3 (A) returns 0. Without rotation, or for an
     * unmapped child, the position is returned unchanged.
     */
    protected int getOriginalIndex(int position) {
        if (this.isReordered && childIndexMap.size() > 0) {
            View child = getChildAt(position);
            Integer index = (Integer) childIndexMap.get(child);
            if (index != null) {
                position = index;
            }
        }
        return position;
    }

    /**
     * Turns on drawing caches for every page while scrolling. The cast requires every child to be
     * a ViewGroup, which the addView overrides enforce.
     */
    protected void enableChildrenCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(true);
            layout.setDrawingCacheEnabled(true);
        }
    }

    /**
     * Reports to the listener, if any, whether the view is busy scrolling (true) or idle (false).
     */
    protected void notifyViewLocked(boolean state) {
        if (viewChangeListener != null) {
            viewChangeListener.onViewLocked(state);
        }
    }

    /**
     * Each addView overload rejects non-ViewGroup children because the cache toggles cast every
     * child to ViewGroup.
     */
    @Override
    public void addView(View child) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, params);
    }

    public boolean allowLongPress() {
        return allowLongPress;
    }

    /**
     * Turns the caches off again once scrolling settles.
     */
    void disableChildrenCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(false);
            layout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * The listener receives the original index, so page numbers stay stable after rotation. Its
     * exceptions are caught and printed so they cannot break scrolling. The keyboard is hidden
     * only when a listener is set, and the unlocked state is reported afterwards in every case.
     */
    protected void notifyViewChange(int whichScreen) {
        if (viewChangeListener != null) {
            try {
                viewChangeListener.onViewChange(getOriginalIndex(whichScreen));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideSoftInput();
        }
        notifyViewLocked(false);
    }

    /**
     * Records each child's current position as its original index; the loop order does not matter
     * because each child is a distinct key.
     */
    protected void mapChildIndices() {
        childIndexMap.clear();
        int endIndex = getChildCount() - 1;
        for (int i = endIndex; i >= 0; i--) {
            childIndexMap.put(getChildAt(i), i);
        }
    }

    /**
     * True when the scroll offset sits exactly on the clamped page's left edge; for example, page
     * 2 at width 1080 needs scrollX 2160.
     */
    public boolean checkScreenPosition(int whichScreen) {
        int newX = 0;
        int currentX = 0;
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        newX = whichScreen * getScreenWidth();
        currentX = getScrollX();
        if ((newX - currentX) == 0) {
            return true;
        }
        return false;
    }

    /**
     * While the animation runs, each frame scrolls to the Scroller's position and requests another
     * frame. When it has stopped and a target is pending, the target is cleared first. A new snap
     * starts if the offset did not land exactly on that page; otherwise currentScreen is updated
     * and the listener is told.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            notifyViewLocked(true);
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingIndex != -1) {
            int screenIndex = Math.max(0,
                    Math.min(pendingIndex, getChildCount() - 1));
            pendingIndex = -1;
            if (currentScreen != screenIndex) {
                if (!checkScreenPosition(screenIndex)) {
                    snapToScreenAnimate(screenIndex);
                    return;
                }
                currentScreen = screenIndex;
                notifyViewChange(currentScreen);
            }
            // After the move settles, the caches are released and the locked state reflects
            // whether a drag is still in progress.
            disableChildrenCache();
            notifyViewLocked(touchState == TOUCH_STATE_REST ? false : true);
        }
    }

    /**
     * Rounds the offset to the nearest page by adding half a width before integer division. With
     * width 1080, scrollX 1700 gives (1700+540)/1080 = 2 and scrollX 1500 gives 1. The view's own
     * width is used when the display width is 0.
     */
    protected void snapToNearestScreen() {
        int screenWidth = getScreenWidth();
        if (screenWidth <= 0) {
            screenWidth = getWidth();
        }
        int scrollX = getScrollX();
        snapToScreenAnimate((scrollX + (screenWidth / 2)) / screenWidth);
    }

    /**
     * At rest only the current page is drawn. During an animation to an adjacent page only the two
     * pages involved are drawn. In other cases, such as a drag or a jump over several pages, every
     * child is drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        boolean restore = false;
        if (touchState != TOUCH_STATE_SCROLLING && pendingIndex == -1) {
            restore = true;
        }

        if (restore) {
            // getChildAt gives null when currentScreen is out of range, for example with no
            // children.
            if (getChildAt(currentScreen) != null) {
                drawChild(canvas, getChildAt(currentScreen), getDrawingTime());
            }
        } else {
            final long drawingTime = getDrawingTime();
            if (pendingIndex >= 0 && pendingIndex < getChildCount()
                    && Math.abs(currentScreen - pendingIndex) == 1) {
                drawChild(canvas, getChildAt(currentScreen), drawingTime);
                drawChild(canvas, getChildAt(pendingIndex), drawingTime);
            } else {
                int count = getChildCount();
                for (int index = 0; index < count; index++) {
                    drawChild(canvas, getChildAt(index), drawingTime);
                }
            }
        }
        // The indicator is drawn last so it sits above the pages.
        drawPageIndicator(canvas);
    }

    /**
     * Moving focus past a page's edge with arrow keys animates to the neighbouring page. On the
     * first or last page it falls back to default handling, without wrapping.
     */
    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreen() > 0) {
                snapToScreenAnimate(getCurrentScreen() - 1);
                return true;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreen() < getChildCount() - 1) {
                snapToScreenAnimate(getCurrentScreen() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Page width is the display width of the UI manager's activity, not this view's width; it is 0
     * when no UI manager is available.
     */
    protected int getScreenWidth() {
        int width = 0;

        DisplayMetrics dm = new DisplayMetrics();
        IHXUiManager activity =AppContextHolder.getUiManager();
        if (activity != null) {
            activity.getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * The inverse of getOriginalIndex: it finds the present position of the child whose original
     * index matches. With B,C,D,A, original 0 gives 3. The input is returned unchanged without
     * rotation or a match.
     */
    public int getScreenByIndex(int index) {
        if (this.isReordered && childIndexMap.size() > 0) {
            int endIdx = getChildCount() - 1;
            for (int i = endIdx; i >= 0; i--) {
                View child = getChildAt(i);
                Integer childIdx = (Integer) childIndexMap.get(child);
                if (childIdx != null && index == childIdx) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Compares the view's parent with each page, so only direct children of a page are found;
     * other views give -1.
     */
    public int getScreenForView(View view) {
        int result = -1;
        if (view != null) {
            ViewParent vp = view.getParent();
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (vp == getChildAt(i)) {
                    return i;
                }
            }
        }

        return result;
    }

    /**
     * Must be called before touch or scrolling. It creates the Scroller, reads the touch slop, and
     * replaces the XML default page with the given index, which becomes current.
     */
    @Override
    public void initWorkspace(int index) {
        scroller = new Scroller(getContext());
        defaultScreen = index;
        currentScreen = defaultScreen;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public boolean isAbleMoveToLeft() {
        return ableMoveToLeft;
    }

    public boolean isAbleMoveToRight() {
        return ableMoveToRight;
    }

    public void lock() {
        locked = true;
    }

    /**
     * Returns true to take the gesture from children once a horizontal drag is detected. While
     * locked, every event is taken. A move while scrolling is taken at once, without further
     * checks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (locked) {
            return true;
        }
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE
                && touchState != TOUCH_STATE_REST) {
            return true;
        }

        // The tracker is obtained lazily here and recycled on up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                this.multiTouch = true;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                this.multiTouch = false;
                return false;
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                allowLongPress = true;

                // This copy is used only to read the down time.
                MotionEvent motionEvent = MotionEvent.obtain(ev);
                interceptTouch = false;

                // Schedule a long-press message 600 ms after the down event
                longPressHandler.removeMessages(2);
                Message msg = new Message();
                msg.what = 2;
                Bundle data = new Bundle();
                data.putFloat("RAWX", ev.getRawX());
                data.putFloat("RAWY", ev.getRawY());
                msg.setData(data);
                longPressHandler.sendMessageAtTime(msg, motionEvent.getDownTime()
                        + 600L);

                // A down during a running animation starts in the scrolling state, so the finger
                // catches the moving page at once.
                touchState = scroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are left to children after the long-press timer fired, during multi-touch,
                // or when the listener asks for it.
                if (interceptTouch || multiTouch || isInterceptTouchEvent(ev)) {
                    return false;
                }

                // lastX and lastY are not updated on moves, so distances are measured from the
                // down point.
                final int xDiff = (int) Math.abs(x - lastX);
                final int yDiff = (int) Math.abs(y - lastY);
                final int touchSlop = this.touchSlop;
                boolean xMoved = xDiff > touchSlop;
                boolean yMoved = yDiff > touchSlop;
                if (!xMoved && !yMoved) {
                    break;
                }
                // Scrolling starts only for a mostly horizontal move, beyond the slop and more
                // than twice the vertical distance. With slop 16 and xDiff 40, yDiff 15 starts
                // scrolling (40 > 30) and yDiff 25 does not.
                if (xMoved && xDiff > yDiff * 2) {

                    touchState = TOUCH_STATE_SCROLLING;
                    notifyViewLocked(true);
                    enableChildrenCache();

                }

                // Any move beyond the slop cancels the current page's long press and keeps
                // LongPressHandler from setting interceptTouch.
                if (allowLongPress) {
                    allowLongPress = false;
                    View currentScreen = getChildAt(this.currentScreen);
                    currentScreen.cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                disableChildrenCache();
                touchState = TOUCH_STATE_REST;
                allowLongPress = false;
                notifyViewLocked(false);
                break;
        }
        // Intercepts only in the scrolling state.
        return touchState != TOUCH_STATE_REST;
    }

    /**
     * Places visible children side by side, each one display width wide and as tall as its
     * measured height; GONE children take no slot. With width 1080, three children start at 0,
     * 1080 and 2160.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int screenWidth = getScreenWidth();
        int left = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                try {
                    child.layout(left, 0, left + screenWidth,
                            child.getMeasuredHeight());
                } catch (NullPointerException eException) {
                    eException.printStackTrace();
                }
                left += screenWidth;
            }
        }
        // The scroll to currentScreen happens only on the first layout, so later layouts keep the
        // user's offset.
        if (needsInitialScroll) {
            scrollTo(currentScreen * screenWidth, 0);
            needsInitialScroll = false;
        }
    }

    /**
     * Both dimensions must be EXACTLY. Each child is measured with this view's own specs, so every
     * page gets the full size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        // Focus goes to the page being animated to, or else to the current one. Errors are logged,
        // and the method returns false even when a child took focus.
        int index = pendingIndex != -1 ? pendingIndex : currentScreen;
        View view = getChildAt(index);
        if (view != null) {
            try {
                view.requestFocus(direction, previouslyFocusedRect);
            } catch (Exception e) {
                Logger.error("ViewGroup", "onRequestFocusInDescendants", e);
            }
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The state must be a ScrollerSavedState. Only the page index is restored and reported;
        // the scroll offset is not changed here.
        ScrollerSavedState savedState = (ScrollerSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.currentScreen != -1) {
            currentScreen = savedState.currentScreen;
            notifyViewChange(currentScreen);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final ScrollerSavedState savedState = new ScrollerSavedState(
                super.onSaveInstanceState());
        savedState.currentScreen = currentScreen;
        return savedState;
    }

    /**
     * The argument is not used. It posts a task that later advances one page without animation,
     * and only when not on the last page.
     */
    @Override
    public void onScreenChange(int currentScreen) {
        if (this.currentScreen < getChildCount() - 1)
            post(new ScreenChangeTask(this));
    }

    /**
     * Consumes every event. A down aborts a running animation, so the finger stops the page where
     * it is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    // deltaX is positive when the finger moves left, toward later pages.
                    final int deltaX = (int) (lastX - x);
                    lastX = x;
                    // A rightward finger move scrolls toward lower offsets after a possible wrap.
                    // The step is clamped so the offset cannot go below 0; with scrollX 100 and
                    // deltaX -150 it scrolls by -100.
                    if (deltaX < 0) {
                        if (isAbleMoveToRight()) {
                            rearrangeChildren(true);
                            if (getScrollX() > 0) {
                                scrollBy(Math.max(-getScrollX(), deltaX), 0);
                                notifyViewLocked(true);
                            }
                        }

                    } else if (deltaX > 0) {
                        if (isAbleMoveToLeft()) {
                            rearrangeChildren(false);
                            // availableToScroll is the distance from this view's right edge to the
                            // last child's right edge, so a leftward drag cannot pass the last
                            // page.
                            final int availableToScroll = getChildAt(
                                    getChildCount() - 1).getRight()
                                    - getScrollX() - getWidth();
                            if (availableToScroll > 0) {
                                scrollBy(Math.min(availableToScroll, deltaX), 0);
                                notifyViewLocked(true);
                            }
                        }
                    }
                } else {
                    notifyViewLocked(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity is in pixels per 100 ms; a positive value means the finger moved
                    // right, toward the previous page.
                    velocityTracker.computeCurrentVelocity(100);
                    int velocityX = (int) velocityTracker.getXVelocity();

                    // A fast rightward fling on a page after the first goes back one page, and a
                    // fast leftward fling before the last page goes forward one, unless that
                    // direction is disabled. Then, as with a slow release, the view snaps to the
                    // nearest page.
                    if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                        if (!isAbleMoveToRight()) {
                            snapToNearestScreen();
                        } else {
                            snapToScreenAnimate(currentScreen - 1);
                        }

                    } else if (velocityX < -SNAP_VELOCITY
                            && currentScreen < getChildCount() - 1) {
                        if (!isAbleMoveToLeft()) {
                            snapToNearestScreen();
                        } else {
                            snapToScreenAnimate(currentScreen + 1);
                        }

                    } else {
                        snapToNearestScreen();
                    }
                    if (this.velocityTracker != null) {
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                } else {
                    notifyViewLocked(false);
                }
                touchState = TOUCH_STATE_REST;
                break;
            // A cancel resets the state without snapping.
            case MotionEvent.ACTION_CANCEL:
                notifyViewLocked(false);
                touchState = TOUCH_STATE_REST;
                break;
        }
        return true;
    }

    @Override
    public void removeInterceptTouchListener() {
        interceptTouchListener = null;
    }


    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                 boolean immediate) {
        // Treats the request as handled, without scrolling, when the child is not the current page
        // or an animation is running; only the current, settled page gets false.
        return indexOfChild(child) != currentScreen || !scroller.isFinished();
    }

    public boolean requestViewFocus() {
        // Makes the view focusable, including in touch mode, before requesting focus.
        super.setFocusable(true);
        super.setFocusableInTouchMode(true);
        return super.requestFocus();
    }

    public void setAbleMoveToLeft(boolean b) {
        ableMoveToLeft = b;
    }

    public void setAbleMoveToRight(boolean b) {
        ableMoveToRight = b;
    }



    public void setAllowLongPress(boolean b) {
        allowLongPress = b;
    }

    public void setBarChangeVisibleListener(ViewStateListener listener) {
        barChangeVisibleListener = listener;
    }

    @Override
    public void setCurrentView(int position) {
        // Takes an original index, clamps it, maps it to its present position and jumps there at
        // once. Clearing pendingIndex keeps computeScroll from later committing an earlier
        // animation target.
        int screenIndex = Math.max(0,
                Math.min(position, getChildCount() - 1));
        pendingIndex = -1;
        screenIndex = getScreenByIndex(screenIndex);
        setCurrentScreen(screenIndex);
    }

    public void setInterceptTouchListener(InterceptTouchListener interceptTouchListener) {
        this.interceptTouchListener = interceptTouchListener;
    }

    @Override
    public void setViewChangeListener(ViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /**
     * Reports the bar as visible, enables caches and stores the clamped target in pendingIndex for
     * computeScroll to commit. Focus inside the page being left is cleared.
     */
    public void snapToScreenAnimate(int whichScreen) {
        visibleChanged(true);
        enableChildrenCache();
        whichScreen = Math.max(0,
                Math.min(whichScreen, getChildCount() - 1));
        final boolean screenChanged = whichScreen != currentScreen;
        pendingIndex = whichScreen;
        final View focusedChild = getFocusedChild();
        if (focusedChild != null && screenChanged
                && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }
        final int delta = whichScreen * getScreenWidth() - getScrollX();
        // Duration is twice the distance in milliseconds; moving from 500 to 1080 is 580 px over
        // 1160 ms. A zero distance gives a zero-length animation, so the next computeScroll
        // commits the target.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }

    public void unlock() {
        locked = false;
    }

    /**
     * Forwards the visibility to the listener, if any; its exceptions are caught and printed.
     */
    public void visibleChanged(boolean b) {
        if (barChangeVisibleListener != null) {
            try {
                barChangeVisibleListener.onBarVisible(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按下 600ms 后(消息 2)仍允许长按时，本次手势的移动交给子视图处理长按
     */
    static class LongPressHandler extends Handler {
        private final ViewScrollerNew scroller;

        LongPressHandler(ViewScrollerNew scroller) {
            this.scroller = scroller;
        }

        @Override
        public void handleMessage(Message msg) {
            // Acts only if a long press is still allowed, that is, no move beyond the slop and no
            // up since the down.
            if (msg.what == 2 && scroller.allowLongPress()) {
                setInterceptTouch(scroller, true);
            }
        }
    }

    /**
     * 切到下一屏
     */
    static class ScreenChangeTask implements Runnable {
        private final ViewScrollerNew scroller;

        ScreenChangeTask(ViewScrollerNew scroller) {
            this.scroller = scroller;
        }

        @Override
        public void run() {
            // currentScreen is read when the task runs, not when it was posted; setCurrentScreen
            // clamps the result to the last page.
            scrollToScreen(scroller, scroller.currentScreen + 1);
        }
    }

    /**
     * 保存当前屏，-1 表示没有
     */
    static class ScrollerSavedState extends BaseSavedState {
        int currentScreen = -1;

        ScrollerSavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in the order writeToParcel writes them.
         */
        ScrollerSavedState(android.os.Parcel in) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(android.os.Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        /**
         * Parcelable creator used to rebuild the state from a Parcel.
         */
        public static final Creator<ScrollerSavedState> CREATOR = new Creator<ScrollerSavedState>() {
            @Override
            public ScrollerSavedState createFromParcel(android.os.Parcel in) {
                return new ScrollerSavedState(in);
            }

            @Override
            public ScrollerSavedState[] newArray(int size) {
                return new ScrollerSavedState[size];
            }
        };
    }
}
