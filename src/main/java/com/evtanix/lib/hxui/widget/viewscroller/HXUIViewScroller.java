/*
 * Lays out ViewGroup pages side by side, each one display width wide, and pages between them by
 * scrolling the container itself. onInterceptTouchEvent decides from the touch slop and a 2:1
 * horizontal ratio whether a drag starts. onTouchEvent then scrolls by finger delta and, on
 * release, picks a target page from fling speed or the nearest page and passes it to
 * snapToScreenAnimate. That stores the target in mNextScreen and starts a Scroller that
 * computeScroll advances each frame, committing the target into mCurrentScreen when the animation
 * ends. In cycle mode an edge page is moved to the other end, and viewIndexMap keeps each child's
 * first position so reported indices stay stable. initWorkspace creates mScroller, which the
 * touch, scroll and snap methods dereference, so it must run first.
 */
package com.evtanix.lib.hxui.widget.viewscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Scroller;

import com.evtanix.lib.hxui.R;
import com.evtanix.lib.hxui.widget.basic.HXUIViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class HXUIViewScroller extends HXUIViewGroup implements unnamed.Skinnable {
    /**
     * Passed in milliseconds as the duration of every Scroller.startScroll call, whatever the
     * distance.
     */
    public static final int DURATION_BETWEEN_SCREEN = 500;                                         // 滑屏动画持续时间
    /**
     * Marks that no page change is pending in mNextScreen.
     */
    public static final int INVALID_SCREEN = -1;
    /**
     * Pixels per second, because onTouchEvent asks the tracker for velocity with units of 1000; a
     * release faster than this moves one page however short the drag was.
     */
    public static final int SNAP_VELOCITY = 1000;

    /**
     * No drag is in progress.
     */
    public static final int TOUCH_STATE_REST = 0;

    /**
     * Set when a horizontal drag is recognized, or when a down arrives while the Scroller is still
     * running.
     */
    public static final int TOUCH_STATE_SCROLLING = 1;
    public static final String TAG = "ViewGroup";
    /**
     * Message code posted 200 ms after each down; once handled it sets isLongPress, and later
     * moves of that gesture are left to the children.
     */
    public static final int LONG_PRESS = 2;

    /**
     * Notified by visibleChanged at the start of every animated snap.
     */
    public ArrayList<unnamed.ViewStateListener> mBarChangeVisibleListeners;
    /**
     * Lets onLayout scroll to mCurrentScreen on the first layout only, so later layouts keep the
     * current scroll offset.
     */
    public boolean mFirstLayout = true;
    public unnamed.ViewEventListener mOnPageChangeByScroll;
    /**
     * Receives view-change, lock-state and tab-change calls, each carrying the index from
     * getRealIndex.
     */
    public unnamed.LifecycleComponent mViewChangeListener;

    public int mCurrentScreen;     // 当前屏幕
    public int mDefaultScreen;     // 默认滑屏屏幕
    /**
     * Written by snapToScreenAnimate and reset to INVALID_SCREEN by computeScroll once the
     * animation is committed; dispatchDraw and onRequestFocusInDescendants read it meanwhile.
     */
    public int mNextScreen = INVALID_SCREEN;   // 目标屏幕

    public Scroller mScroller;

    public VelocityTracker mVelocityTracker;
    public int mTouchState = TOUCH_STATE_REST;

    /**
     * Down position in onInterceptTouchEvent, but updated on each move in onTouchEvent, so drag
     * deltas there are incremental.
     */
    public float mLastMotionX;
    public float mLastMotionY;

    /**
     * Set by initWorkspace from ViewConfiguration; movement within it in both axes never starts a
     * drag.
     */
    public int mTouchSlop;

    /**
     * While true, both touch methods return true at once and do nothing else.
     */
    public boolean mLocked;      // 整体锁定

    /**
     * Set by a second pointer going down and cleared by a pointer going up; while set, moves never
     * start a drag.
     */
    public boolean isMultiTouch;

    public boolean isAbleMoveToLeft = true;
    public boolean isAbleMoveToRight = true;

    /**
     * Captured once in the constructor; every page width and scroll target comes from its
     * widthPixels, not from the view's own width.
     */
    public DisplayMetrics dm;

    public Handler mHandler;

    /**
     * True from each down until the first move past the slop, which then cancels the current
     * page's long press.
     */
    public boolean mAllowLongPress;

    public boolean isLongPress;

    public int mDrawerContentWidth;
    public int mDrawerContentHeight;
    public final Rect mDrawerBounds = new Rect();
    public final Rect mClipBounds = new Rect();

    /**
     * Once true, getRealIndex and getScreenByIndex translate through viewIndexMap.
     */
    public boolean mCycleShowed;

    public boolean hasNavibar = false;

    public HXUIPageIndex pageIndex = null;

    /**
     * When false, a drag that would go past the first or last page is dropped before makeCycleShow
     * can wrap it.
     */
    public boolean canMoveInBoundry;

    /**
     * Maps each child to the position it had just before the first wrap.
     */
    public HashMap<View, Integer> viewIndexMap = new HashMap<View, Integer>();

    public boolean drawPageIndex = true;

    /**
     * When set, it can keep a move with the children instead of letting a drag start.
     */
    public InterceptTouchListener mInterceptTouchListener = null;

    public interface InterceptTouchListener {
        boolean isNeedInterceptTouchEvent(MotionEvent event);
    }

    // 为true时不开始拖动滑屏
    public boolean mLockScroll = false;

    /**
     * Saves only the current page index; -1 means nothing was saved, and onRestoreInstanceState
     * then keeps the current page.
     */
    public static class SavedState extends BaseSavedState {
        public int currentScreen = -1;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads fields in the same order writeToParcel writes them: the superclass state first,
         * then the index.
         */
        public SavedState(Parcel in) {
            super(in);
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Hides the soft keyboard using this view's window token; viewChanged calls it only when a
     * view-change listener is set.
     */
    private void hiddenSoftinput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A true answer from the listener makes onInterceptTouchEvent return false for this move,
     * leaving it with the children.
     */
    private boolean isChildInterceptTouchEvent(MotionEvent ev) {
        if (mInterceptTouchListener != null) {
            Log.d(TAG, "ViewScroller_isChildInterceptTouchEvent:info=" + mInterceptTouchListener.isNeedInterceptTouchEvent(ev));
            return mInterceptTouchListener.isNeedInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * True only when the scroll X equals the clamped page's left edge exactly; with a width of
     * 1080, page 2 needs scroll X 2160, and 2150 gives false.
     */
    public boolean checkScreenPosition(int whichScreen) {
        int newX = Math.max(0, Math.min(whichScreen, getChildCount() - 1)) * getWindowWidth();
        if ((newX - this.getScrollX()) != 0) {
            return false;
        }
        return true;
    }

    /**
     * left=true means the first page is showing at scroll X 0 or less; left=false means the last
     * page is at or past its offset; any other page gives false. With 3 pages 1080 wide, the right
     * case needs page 2 and scroll X of at least 2160.
     */
    private boolean isInBoundry(boolean left) {
        if (left) {
            if (mCurrentScreen == 0) {
                if (getScrollX() <= 0) {
                    return true;
                }
                return false;
            }
        } else {
            if (mCurrentScreen == getChildCount() - 1) {
                if (getScrollX() >= getWidth() * mCurrentScreen) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Wraps at an edge by moving one child. With pages A,B,C at A and left=true, the order becomes
     * B,C,A with page 2 showing A, so C now sits to its left; at C with left=false it becomes
     * C,A,B with page 0 showing C.
     */
    private void makeCycleShow(boolean left) {
        if (left && isInBoundry(left)) {
            if (!mCycleShowed) {
                // The map must be filled before the first reorder, while children are still in
                // their first order.
                initViewIndexMap();
            }
            mCycleShowed = true;
            View child = getChildAt(0);
            removeView(child);
            addView(child);
            mCurrentScreen = getChildCount() - 1;
            // Scrolling to the moved page keeps the same content on screen, because onLayout only
            // scrolls on the first layout.
            scrollTo(mCurrentScreen * getWindowWidth(), 0);
            // onLayout then repositions children to match the new order.
            requestLayout();
        } else if (!left && isInBoundry(left)) {
            if (!mCycleShowed) {
                initViewIndexMap();
            }
            mCycleShowed = true;
            View child = getChildAt(getChildCount() - 1);
            removeView(child);
            addView(child, 0);
            mCurrentScreen = 0;
            scrollTo(mCurrentScreen * getWindowWidth(), 0);
            requestLayout();
        }
    }

    /**
     * Called by snapToScreenAnimate with the real index when the animation starts, not when it
     * ends.
     */
    private void notifyPageChangeByScroll(int index) {
        if (mOnPageChangeByScroll != null) {
            mOnPageChangeByScroll.onPageChange(index);
        }
    }

    /**
     * Jumps without animation. The index is clamped, so with 4 pages 7 becomes 3 and -2 becomes 0,
     * and with no pages it becomes 0; then tab and view-change listeners are told.
     */
    private void setCurrentScreen(int whichScreen) {
        int index = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        View focus = this.getFocusedChild();
        final boolean screenChanged = index != mCurrentScreen;
        // Focus is cleared only when it sits in the page being left, so the page scrolled out of
        // view no longer holds it.
        if (focus != null && screenChanged && focus == getChildAt(mCurrentScreen)) {
            focus.clearFocus();
        }
        mCurrentScreen = index;
        scrollTo(mCurrentScreen * getWindowWidth(), 0);
        invalidate();
        notifyTabShouldChange(mCurrentScreen);
        viewChanged(mCurrentScreen);
    }

    /**
     * Creates the list on first use; the same listener added twice is notified twice.
     */
    public void addBarChangeVisibleListener(unnamed.ViewStateListener listener) {
        if (mBarChangeVisibleListeners == null) {
            mBarChangeVisibleListeners = new ArrayList<unnamed.ViewStateListener>();
        }
        mBarChangeVisibleListeners.add(listener);
    }

    public HXUIViewScroller(Context context) {
        this(context, null);
    }

    public HXUIViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the display size and styled attributes once; mScroller and mTouchSlop are not set here
     * but in initWorkspace.
     */
    public HXUIViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HXUIViewScroller, defStyle, 0);
        mDefaultScreen = a.getInt(R.styleable.HXUIViewScroller_hxui_defaultScreen, 0);
        drawPageIndex = a.getBoolean(R.styleable.HXUIViewScroller_hxui_drawPageIndex, true);
        canMoveInBoundry = a.getBoolean(R.styleable.HXUIViewScroller_hxui_canMoveInBoundry, false);
        hasNavibar = a.getBoolean(R.styleable.HXUIViewScroller_hxui_hasNavbar, false);
        a.recycle();
        // A Handler made with no Looper argument is bound to the thread running this constructor.
        mHandler = new GestureHandler();
    }

    /**
     * Each addView overload rejects non-ViewGroup children because clearChildrenCache and
     * enableChildrenCache cast every child to ViewGroup.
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
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }
        super.addView(child, index, params);
    }

    public boolean allowLongPress() {
        return mAllowLongPress;
    }

    /**
     * Turns the children's drawing cache off again; called when a drag is released or an animation
     * is committed.
     */
    public void clearChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(false);
            layout.setDrawingCacheEnabled(false);
        }
    }

    /**
     * Runs on each frame. While the Scroller is running it applies its position and reports the
     * view as locked; once it stops with a target pending, the target is committed or the
     * animation restarted.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            viewLocked(true);
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mNextScreen != INVALID_SCREEN) {
            int index = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));
            if (mCurrentScreen != index) {
                // If the Scroller stopped but scroll X is not exactly on the target page, the
                // animation is started again toward the same page rather than committing an offset
                // position.
                if (!checkScreenPosition(index)) {
                    snapToScreenAnimate(index);
                    return;
                } else {
                    mCurrentScreen = index;
                    mNextScreen = INVALID_SCREEN;
                    viewChanged(mCurrentScreen);
                    clearChildrenCache();
                }
            }
            // Cleared even when the target equals mCurrentScreen, so dispatchDraw goes back to
            // drawing one page, and the listener is unlocked unless a touch is still active.
            mNextScreen = INVALID_SCREEN;
            viewLocked(mTouchState != TOUCH_STATE_REST);
        }
    }

    /**
     * At rest only the current page is drawn. During a drag or animation it draws the current and
     * target pages when they are neighbours, otherwise all pages; during a drag before release
     * mNextScreen is -1, so all pages are drawn. The page indicator is drawn last, on top.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        final boolean restore = mTouchState == TOUCH_STATE_SCROLLING
                || mNextScreen != INVALID_SCREEN;
        final long drawingTime = getDrawingTime();
        if (!restore) {
            drawChild(canvas, getChildAt(mCurrentScreen), drawingTime);
        } else {
            if (mNextScreen >= 0 && mNextScreen < getChildCount()
                    && Math.abs(mCurrentScreen - mNextScreen) == 1) {
                drawChild(canvas, getChildAt(mCurrentScreen), drawingTime);
                drawChild(canvas, getChildAt(mNextScreen), drawingTime);
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; ++i) {
                    final View layout = getChildAt(i);
                    drawChild(canvas, layout, drawingTime);
                }
            }
        }
        drawPageIndex(canvas);
    }

    /**
     * Arrow-key focus leaving a page sideways animates to the neighbour; at the first or last page
     * it falls back to the default handling and does not wrap.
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
     * Creates the indicator lazily and skips it with one page or none. The canvas here is in
     * scrolled coordinates, so translating by scroll X keeps it fixed on screen; y is 99.5% of the
     * height, 796 for a height of 800. The translation is undone after drawing.
     */
    public void drawPageIndex(Canvas canvas) {
        if (drawPageIndex) {
            int count = getChildCount();
            if (count <= 1) {
                return;
            }
            if (pageIndex == null) {
                pageIndex = new HXUIPageIndex(getContext());
                pageIndex.setPosition(1);
                pageIndex.setType(1);
                pageIndex.setCurrentColor(getResources().getColor(
                        R.color.hxui_page_index_selected_color));
            }
            pageIndex.setCount(count);
            // The real index keeps the indicator on the page's first position after wraps.
            pageIndex.setCurrentIndex(getRealIndex(mCurrentScreen));
            int x = getScrollX();
            int y = (int) (getHeight() * 0.995);
            canvas.translate(x, y);
            pageIndex.draw(canvas);
            canvas.translate(-x, -y);
        }
    }

    /**
     * Turns on the children's drawing cache; used when a drag starts and before an animated snap.
     */
    public void enableChildrenCache() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final ViewGroup layout = (ViewGroup) getChildAt(i);
            layout.setAlwaysDrawnWithCacheEnabled(true);
            layout.setDrawingCacheEnabled(true);
        }
    }

    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Converts a child position to its first position. With A,B,C reordered to B,C,A, position 2
     * holds A and gives 0; before any wrap the input is returned.
     */
    public int getRealIndex(int index) {
        if (mCycleShowed && viewIndexMap.size() > 0) {
            Integer pos = viewIndexMap.get(getChildAt(index));
            if (pos != null) {
                return pos;
            }
        }
        return index;
    }

    /**
     * Inverse of getRealIndex: with the order B,C,A, index 0 gives screen 2. When not cycled or
     * not found, the input comes back unchanged.
     */
    public int getScreenByIndex(int index) {
        if (mCycleShowed && viewIndexMap.size() > 0) {
            int count = getChildCount();
            Integer pos;
            View child;
            for (int i = count - 1; i >= 0; i--) {
                child = getChildAt(i);
                pos = viewIndexMap.get(child);
                if (pos != null && index == pos) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * Matches only views whose direct parent is a page; deeper descendants and null give -1.
     */
    public int getScreenForView(View v) {
        int result = -1;
        if (v != null) {
            ViewParent vp = v.getParent();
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
     * The display width, not this view's width; layout, scroll targets and snapping all use it.
     */
    public int getWindowWidth() {
        return dm.widthPixels;
    }

    /**
     * Snapshot of the current order, child to position.
     */
    public void initViewIndexMap() {
        viewIndexMap.clear();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            viewIndexMap.put(getChildAt(i), i);
        }
    }

    /**
     * Clamps with the current child count, so with no children yet the default screen becomes 0;
     * children should be added first.
     */
    public void initWorkspace(int index) {
        mScroller = new Scroller(getContext());
        mCurrentScreen = mDefaultScreen = Math.max(0,
                Math.min(index, getChildCount() - 1));
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public boolean isAbleMoveToLeft() {
        return isAbleMoveToLeft;
    }

    public boolean isAbleMoveToRight() {
        return isAbleMoveToRight;
    }

    public void lock() {
        mLocked = true;
    }

    // 禁止开始拖动滑屏
    public void lockScroll() {
        mLockScroll = true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The list is created here, or on the first added listener for a scroller built in code.
        if (mBarChangeVisibleListeners == null) {
            mBarChangeVisibleListeners = new ArrayList<unnamed.ViewStateListener>();
        }
    }

    /**
     * Returning true takes the gesture from the children. Locked mode takes every event, and a
     * move during an active drag is taken at once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return true;
        }
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_MOVE)
                && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }
        // The tracker is shared with onTouchEvent and released on up or cancel by whichever
        // handles it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMultiTouch = false;
                mAllowLongPress = true;
                // The copy is used only for its down time, then recycled.
                MotionEvent e = MotionEvent.obtain(ev);
                isLongPress = false;
                mHandler.removeMessages(LONG_PRESS);
                Message message = new Message();
                message.what = LONG_PRESS;
                Bundle bundle = new Bundle();
                bundle.putFloat("RAWX", ev.getRawX());
                bundle.putFloat("RAWY", ev.getRawY());
                message.setData(bundle);
                // Down time and sendMessageAtTime both use the uptimeMillis time base, so the
                // message fires 200 ms after the finger went down.
                mHandler.sendMessageAtTime(message, e.getDownTime() + 200);
                e.recycle();
                // A down while an animation runs counts as scrolling, so the finger takes over the
                // moving page; onTouchEvent then aborts the animation.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
                        : TOUCH_STATE_SCROLLING;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isLongPress || isMultiTouch || isChildInterceptTouchEvent(ev)) {
                    return false;
                }
                // mLastMotionX and mLastMotionY are not updated on moves here, so both distances
                // are measured from the down point.
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                final int yDiff = (int) Math.abs(y - mLastMotionY);
                final boolean xMoved = xDiff > mTouchSlop;
                final boolean yMoved = yDiff > mTouchSlop;
                if ((!xMoved && !yMoved) || mLockScroll) {
                    break;
                }
                // A drag starts only when horizontal travel exceeds the slop and twice the
                // vertical travel: xDiff 30 with yDiff 10 starts one, 30 with 20 does not.
                if (xMoved && (xDiff > (2*yDiff))) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                    viewLocked(true);
                    enableChildrenCache();
                }
                // Any movement past the slop on either axis cancels the current page's pending
                // long press, even when no drag starts.
                if (mAllowLongPress) {
                    mAllowLongPress = false;
                    getChildAt(mCurrentScreen).cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                clearChildrenCache();
                mTouchState = TOUCH_STATE_REST;
                mAllowLongPress = false;
                viewLocked(false);
                break;
            // Pointer events change only isMultiTouch and leave the touch state as it was.
            case MotionEvent.ACTION_POINTER_DOWN:
                isMultiTouch = true;
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                isMultiTouch = false;
                return false;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    /**
     * Places visible pages in a row at steps of the display width, top at 0 and each with its own
     * measured height; GONE children take no slot, so later pages shift left by one width.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        final int childCount = getChildCount();
        int childLeft = 0;
        final int windowWidth = getWindowWidth();
        View child;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = windowWidth;
                final int childRight = childLeft + childWidth;
                try {
                    child.layout(childLeft, 0, childRight,
                            child.getMeasuredHeight());
                } catch (NullPointerException nullException) {
                    nullException.printStackTrace();
                }
                childLeft += childWidth;
            }
        }
        if (mFirstLayout) {
            scrollTo(mCurrentScreen * windowWidth, 0);
            mFirstLayout = false;
        }
    }

    /**
     * Both dimensions must be exact or it throws; each child is measured with the same specs this
     * view received.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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

    /**
     * Focus goes to the pending target page while one is set, otherwise to the current page.
     */
    @Override
    public boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        int index;
        if (mNextScreen == INVALID_SCREEN) {
            index = mCurrentScreen;
        } else {
            index = mNextScreen;
        }
        final View child = getChildAt(index);
        if (child != null) {
            try {
                child.requestFocus(direction, previouslyFocusedRect);
            } catch (Exception e) {
                Log.e(TAG, "onRequestFocusInDescendants", e);
            }
        }
        return false;
    }

    /**
     * The saved index is clamped to the current child count. No scroll is issued here; onLayout
     * scrolls to mCurrentScreen on the first layout.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        if (savedState.currentScreen > -1) {
            mCurrentScreen = Math.max(0, Math.min(savedState.currentScreen,
                    getChildCount() - 1));
            notifyTabShouldChange(mCurrentScreen);
            viewChanged(mCurrentScreen);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.currentScreen = mCurrentScreen;
        return ss;
    }

    /**
     * Re-applies mCurrentScreen rather than a new index, through a posted runnable, so the jump
     * and its notifications run after the current call returns.
     */
    public void onScreenChange(int now) {
        if (mCurrentScreen < getChildCount()) {
            post(new Runnable() {
                public void run() {
                    setCurrentScreen(mCurrentScreen);
                }
            });
        }
    }

    /**
     * Consumes every event. Moves scroll only while a drag is active, and release or cancel ends
     * with an animated snap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLocked) {
            return true;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        final int action = ev.getAction();
        final float x = ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap so the page stays under the finger.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    // Positive when the finger moves left, which scrolls toward higher pages.
                    int deltaX = (int) (mLastMotionX - x);
                    mLastMotionX = x;
                    // At an edge page the move is dropped before makeCycleShow, so no wrap
                    // happens.
                    if (!canMoveInBoundry) {
                        if (deltaX < 0 && isInBoundry(true)) {
                            return true;
                        }
                        if (deltaX > 0 && isInBoundry(false)) {
                            return true;
                        }
                    }
                    // Finger moving right. The clamp keeps scroll X from going below 0: at scroll
                    // X 30, a delta of -50 scrolls by -30.
                    if (deltaX < 0) {
                        if (!isAbleMoveToRight()) {
                            return true;
                        }
                        makeCycleShow(true);
                        if (getScrollX() > 0) {
                            scrollBy(Math.max(-getScrollX(), deltaX), 0);
                            viewLocked(true);
                        }
                    } else if (deltaX > 0) {
                        if (!isAbleMoveToLeft()) {
                            return true;
                        }
                        makeCycleShow(false);
                        // Room left before the last page's right edge. With 3 pages 1080 wide, a
                        // view 1080 wide and scroll X 2000, that is 3240 - 2000 - 1080 = 160, so a
                        // delta of 200 scrolls by 160.
                        final int availableToScroll = getChildAt(
                                getChildCount() - 1).getRight()
                                - getScrollX() - getWidth();
                        if (availableToScroll > 0) {
                            scrollBy(Math.min(availableToScroll, deltaX), 0);
                            viewLocked(true);
                        }
                    }
                } else {
                    viewLocked(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    // Units of 1000 give pixels per second, the unit SNAP_VELOCITY uses.
                    velocityTracker.computeCurrentVelocity(1000);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    // A leftward fling (negative velocity) goes to the next page, or back to the
                    // current one if isAbleMoveToRight() is false; a rightward fling goes to the
                    // previous page unless isAbleMoveToLeft() is false; slower releases snap to
                    // the nearest page.
                    if (velocityX < -SNAP_VELOCITY
                            && mCurrentScreen < getChildCount() - 1) {
                        if (!isAbleMoveToRight()) {
                            snapToScreenAnimate(mCurrentScreen);
                        } else {
                            snapToScreenAnimate(mCurrentScreen + 1);
                        }
                    } else if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                        if (!isAbleMoveToLeft()) {
                            snapToScreenAnimate(mCurrentScreen);
                        } else {
                            snapToScreenAnimate(mCurrentScreen - 1);
                        }
                    } else {
                        snapToDestination();
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                } else {
                    viewLocked(false);
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            // A cancelled drag still snaps to the nearest page so the view never rests between
            // pages.
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_SCROLLING) {
                    snapToDestination();
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                viewLocked(false);
                mTouchState = TOUCH_STATE_REST;
        }
        return true;
    }

    public void removeInterceptTouchListener() {
        mInterceptTouchListener = null;
    }

    /**
     * Never scrolls itself; reports true when the child is not the current page or an animation is
     * running.
     */
    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle,
                                                 boolean immediate) {
        int childIndex = indexOfChild(child);
        if (childIndex != mCurrentScreen || !mScroller.isFinished()) {
            return true;
        }
        return false;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    public void setAbleMoveToLeft(boolean isAbleMoveToLeft) {
        this.isAbleMoveToLeft = isAbleMoveToLeft;
    }

    public void setAbleMoveToRight(boolean isAbleMoveToRight) {
        this.isAbleMoveToRight = isAbleMoveToRight;
    }

    public void setAllowLongPress(boolean allowLongPress) {
        mAllowLongPress = allowLongPress;
    }

    public void setBarChangeVisibleListener(unnamed.ViewStateListener listener) {
        addBarChangeVisibleListener(listener);
    }

    /**
     * Takes a real index, clamps it, maps it to the child's present position and jumps there. With
     * the order B,C,A, setCurrentView(0) shows screen 2.
     */
    public void setCurrentView(int whichScreen) {
        whichScreen = getScreenByIndex(Math.max(0,
                Math.min(whichScreen, getChildCount() - 1)));
        // Dropping the pending target keeps a running animation's end in computeScroll from
        // committing a different page.
        mNextScreen = INVALID_SCREEN;
        setCurrentScreen(whichScreen);
    }

    public void setDrawPageIndex(boolean drawPageIndex) {
        this.drawPageIndex = drawPageIndex;
    }

    public void setInterceptTouchListener(InterceptTouchListener listener) {
        mInterceptTouchListener = listener;
    }

    public void setOnPageChangeByScroll(unnamed.ViewEventListener listener) {
        mOnPageChangeByScroll = listener;
    }

    public void setViewChangeListener(unnamed.LifecycleComponent listener) {
        this.mViewChangeListener = listener;
    }

    public void snapToDestination() {
        final int screenWidth = getWindowWidth();
        // Rounds to the nearest page: with a width of 1080, scroll X 600 gives (600 + 540) / 1080
        // = 1 and 500 gives 0.
        int whichScreen = (getScrollX() + (screenWidth / 2)) / screenWidth;
        snapToScreenAnimate(whichScreen);
    }

    /**
     * 从当前屏幕滑屏到目标屏幕
     *
     * @param whichScreen 目标屏幕
     */
    public void snapToScreenAnimate(int whichScreen) {
        // Every animated snap asks the bar listeners to show, even when the page does not change.
        visibleChanged(true);
        enableChildrenCache();
        int newX = 0;
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        boolean screenChanged = whichScreen != mCurrentScreen;
        // Set before the animation starts so computeScroll commits it when the Scroller finishes;
        // tab and page-change listeners are told now, the view-change listener only on commit.
        mNextScreen = whichScreen;
        View focus = this.getFocusedChild();
        if (focus != null && screenChanged && focus == getChildAt(mCurrentScreen)) {
            focus.clearFocus();
        }
        notifyTabShouldChange(whichScreen);
        notifyPageChangeByScroll(getRealIndex(whichScreen));
        newX = whichScreen * getWindowWidth();
        // Measured from the present scroll X, so a half-dragged page animates only the remaining
        // distance.
        final int delta = newX - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, DURATION_BETWEEN_SCREEN);
        invalidate();
    }

    // 解除对拖动滑屏的禁止
    public void unLockScroll() {
        mLockScroll = false;
    }

    public void unlock() {
        mLocked = false;
    }

    /**
     * Sends the real index to the listener, logs any exception it throws, hides the keyboard, and
     * always reports the view unlocked, even with no listener set.
     */
    public void viewChanged(int index) {
        if (mViewChangeListener != null) {
            try {
                mViewChangeListener.onViewChange(getRealIndex(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hiddenSoftinput();
        }
        viewLocked(false);
    }

    public void viewLocked(boolean toLock) {
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewLocked(toLock);
        }
    }

    /**
     * Exceptions from listeners are caught and printed, and the rest of the listeners are skipped;
     * a list never created fails on the loop and is caught the same way.
     */
    public void visibleChanged(boolean barVisible) {
        try {
            for (unnamed.ViewStateListener listener : mBarChangeVisibleListeners) {
                listener.onBarVisible(barVisible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only LONG_PRESS; any other message code throws.
     */
    public class GestureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LONG_PRESS:
                    isLongPress = true;
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    }

    /**
     * Focus is requested on the default page at once, while its animation is only starting.
     */
    public void moveToDefaultScreen() {
        snapToScreenAnimate(mDefaultScreen);
        getChildAt(mDefaultScreen).requestFocus();
    }

    /**
     * The listener receives the real index, so tabs keep matching pages after wraps.
     */
    public void notifyTabShouldChange(int whichScreen) {
        if (mViewChangeListener != null) {
            mViewChangeListener.onNotifyTabbarShouldChange(getRealIndex(whichScreen));
        }
    }
}
