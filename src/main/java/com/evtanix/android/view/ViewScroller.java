/*
 * A horizontal paging container that lays out ViewGroup children side by side, each one
 * display-width wide, and usually draws only the current one. Touches are intercepted once a drag
 * is clearly horizontal, and the drag scrolls the content. On release a Scroller animation is
 * started toward a target page (nextScreen), and computeScroll commits that page when the
 * animation ends. At either end, wrapChildren moves a child to the opposite side so paging can
 * continue in a circle. After the first such move, childIndexMap translates between current
 * positions and original indices, for listeners, the page indicator and setCurrentView.
 * initWorkspace must be called before touch handling, drawing or snapping, because it creates the
 * Scroller.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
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

import unnamed.RequestSender;
import unnamed.CurveAttrs;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import unnamed.ViewChangeListener;

public class ViewScroller extends ViewGroup {

    /**
     * Read from styled attribute 0, then replaced by initWorkspace.
     */
    private int defaultScreen;
    /**
     * Null until initWorkspace runs. computeScroll, both touch methods and snapToScreenAnimate
     * dereference it.
     */
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private ViewChangeListener viewChangeListener;

    private boolean allowLongPress;
    private boolean locked;
    /**
     * Set by the first wrap and never cleared. From then on, indices pass through childIndexMap.
     */
    private boolean childrenReordered;
    /**
     * Set by ScrollHandler when a long-press timeout fires, and cleared on each ACTION_DOWN. While
     * set, moves no longer start a drag.
     */
    private boolean ignoreTouch;
    private boolean multiPointerDown;
    private int currentScreen;

    private boolean firstLayout = true;
    /**
     * Page that a running snap animation is heading to; -1 when no snap is pending.
     */
    private int nextScreen = -1;
    private float downX;
    private float downY;
    private int touchSlop;
    private Handler scrollHandler;
    /**
     * 0 when idle, 1 while a horizontal drag is in progress, or when a touch lands while the
     * Scroller is still running.
     */
    private int touchState = 0;
    final Rect firstRect = new Rect();
    final Rect secondRect = new Rect();
    private boolean ableMoveToRight = false;
    private boolean flagR = true;

    private long animationDuration = 2000L;
    private PageIndex pageIndicator = null;
    /**
     * Maps each child view to the position it held just before the first reorder, that is, its
     * original index.
     */
    private HashMap childIndexMap = new HashMap();

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                CurveAttrs.SCROLLER_ATTRS, defStyle, 0);
        this.defaultScreen = a.getInt(0, 0);
        a.recycle();

        this.scrollHandler = new ScrollHandler(this);
    }

    public static int getCurrentScreen(ViewScroller viewScroller) {
        return viewScroller.currentScreen;
    }

    private void moveToScreen(int screen) {
        // Clamps to a valid child. For example, with 3 children, 5 becomes 2 and -1 becomes 0.
        // With no children the result is 0.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));

        View currentFocus = getFocusedChild();

        boolean changingScreens = screen != currentScreen;

        // Focus is cleared only when it sits inside the page being left.
        if ((currentFocus != null) && (changingScreens)
                && (currentFocus == getChildAt(currentScreen))) {
            currentFocus.clearFocus();
        }
        this.currentScreen = screen;

        // Jumps straight to the page without animation.
        scrollTo(currentScreen * getScreenWidth(), 0);

        invalidate();

        notifyViewChange(this.currentScreen);
    }

    private void drawPageIndicator(Canvas canvas) {
        int childrencount = getChildCount();

        // A single page needs no indicator.
        if (childrencount <= 1) {
            return;
        }
        if (pageIndicator == null) {
            pageIndicator = new PageIndex(this.getContext());
        }

        pageIndicator.setCount(childrencount);

        pageIndicator.setCurrentIndex(getIndexForScreen(this.currentScreen));

        // Translating by the scroll offset keeps the indicator on the visible page, at 95% of the
        // height. Translating back leaves the canvas as it was.
        int x = getScrollX();
        int y = (int) (0.95D * getHeight());

        canvas.translate(x, y);
        pageIndicator.draw(canvas);
        canvas.translate(-x, -y);
    }

    public static void moveToScreenOf(ViewScroller viewScroller,
                                      int screen) {
        viewScroller.moveToScreen(screen);
    }

    /**
     * Children are only reordered at an end page. Dragging right on page 0 with A,B,C gives B,C,A
     * with currentScreen 2, so A is still shown and C now lies to its left. Dragging left on the
     * last page moves the last child to the front instead. The map is built only before the first
     * move, so it keeps the original order.
     */
    private void wrapChildren(boolean right2left) {
        // 当滚屏滚到左面最开始屏幕时,即可从左向右滚动情况
        if ((right2left) && (getScrollX() <= 0) && (this.currentScreen == 0)) {
            if (this.childrenReordered == false) {
                rebuildChildIndexMap();
            }
            this.childrenReordered = true;
            View view = getChildAt(0);
            removeView(view);
            addView(view);
            this.currentScreen = (getChildCount() - 1);
            // The scroll is reset to the moved view's new slot so the visible content does not
            // jump. requestLayout then repositions the children.
            scrollTo(this.currentScreen * getScreenWidth(), 0);
            requestLayout();
        } else {
            // 当在最后一屏从右向左滚动时
            if ((!right2left) && (getCurrentIndex() == getChildCount() - 1)) {

                if (!this.childrenReordered) {
                    rebuildChildIndexMap();
                }
                this.childrenReordered = true;
                View view = getChildAt(getChildCount() - 1);
                removeView(view);
                addView(view, 0);
                this.currentScreen = 0;
                scrollTo(this.currentScreen * getScreenWidth(), 0);
                requestLayout();
            }
        }
    }

    public static boolean setIgnoreTouch(ViewScroller viewScroller, boolean ignore) {
        viewScroller.ignoreTouch = ignore;
        return ignore;
    }

    /**
     * Converts a current position to an original index. It falls back to the position when nothing
     * was reordered or the view is not in the map.
     */
    private int getIndexForScreen(int index) {
        if ((this.childrenReordered) && (this.childIndexMap.size() > 0)) {
            Integer new_index = (Integer) this.childIndexMap
                    .get(getChildAt(index));
            return new_index == null ? index : new_index;
        }
        return index;
    }

    private void notifyViewLocked(boolean lock) {
        if (this.viewChangeListener != null) {
            this.viewChangeListener.onViewLocked(lock);
        }
    }

    private int getCurrentIndex() {
        return this.currentScreen;
    }

    /**
     * Reverse of getIndexForScreen: scans the children for the one whose original index matches.
     * It returns the index unchanged when there is no match.
     */
    private int findScreenForIndex(int index) {
        if ((this.childrenReordered) && (this.childIndexMap.size() > 0)) {
            int count = getChildCount();

            for (int i = count - 1; i >= 0; i--) {
                Integer new_index = (Integer) this.childIndexMap
                        .get(getChildAt(i));
                if ((new_index != null) && (index == new_index.intValue())) {
                    return i;
                }
            }
        }

        return index;
    }

    private void rebuildChildIndexMap() {
        this.childIndexMap.clear();

        for (int i = getChildCount() - 1; i >= 0; i--) {
            this.childIndexMap.put(getChildAt(i), i);
        }
    }

    /**
     * Listener exceptions are printed and swallowed, and the keyboard is hidden only when a
     * listener is set. Every call ends by reporting the view as unlocked.
     */
    private void notifyViewChange(int index) {
        if (this.viewChangeListener != null) {
            try {
                this.viewChangeListener.onViewChange(getIndexForScreen(index));
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideKeyboard();
        }

        notifyViewLocked(false);
    }

    private void snapToNearestScreen() {
        int screenWidth = getScreenWidth();
        if (screenWidth == 0) {
            screenWidth = getWidth();
        }
        // Rounds to the nearest page. With a width of 1080, scrollX 600 gives (600+540)/1080 = 1
        // and scrollX 500 gives 1040/1080 = 0.
        snapToScreenAnimate((this.getScrollX() + screenWidth / 2) / screenWidth);
    }

    /**
     * Width of the default display of the UI manager's activity, not this view's width; 0
     * when there is no UI manager.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();

        int screenWidth = 0;

        IHXUiManager dialog = RequestSender.getUiManager();

        if (dialog != null) {
            dialog.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        return screenWidth;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Casts every child to ViewGroup, which the addView overloads enforce.
     */
    void enableChildDrawingCache() {

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) getChildAt(i);
            view.setAlwaysDrawnWithCacheEnabled(true);
            view.setDrawingCacheEnabled(true);
        }
    }

    /**
     * Each addView overload rejects non-ViewGroup children. wrapChildren also passes through here
     * when it re-adds a child it removed.
     */
    public void addView(View view) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }

        super.addView(view);
    }

    public void addView(View view, int index) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }

        super.addView(view, index);
    }

    public void addView(View view, int width, int height) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }

        super.addView(view, width, height);
    }

    public void addView(View view, int index,
                        ViewGroup.LayoutParams params) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }

        super.addView(view, index, params);
    }

    public void addView(View view,
                        ViewGroup.LayoutParams params) {
        if (!(view instanceof ViewGroup)) {
            throw new IllegalArgumentException(
                    "A Workspace can only have ViewGroup children.");
        }

        super.addView(view, params);
    }

    public boolean allowLongPress() {
        return this.allowLongPress;
    }

    void disableChildDrawingCache() {

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            ViewGroup view = (ViewGroup) getChildAt(i);
            view.setAlwaysDrawnWithCacheEnabled(false);
            view.setDrawingCacheEnabled(false);
        }
    }

    /**
     * While the scroller runs, the listener is told the view is locked. Once it stops, a pending
     * nextScreen is clamped and committed, and the child caches are released.
     */
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            notifyViewLocked(true);

            scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());

            postInvalidate();
        } else if (this.nextScreen != -1) {
            // The target is clamped again, because children may have changed during the animation.
            // The listener hears only of a real change.
            int screen = Math.max(0,
                    Math.min(this.nextScreen, getChildCount() - 1));

            if (this.currentScreen != screen) {
                this.currentScreen = screen;
                notifyViewChange(this.currentScreen);
            }
            this.nextScreen = -1;

            disableChildDrawingCache();

            // Remains locked if a touch is still dragging when the animation ends.
            notifyViewLocked(this.touchState != 0);
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        long startTime = System.currentTimeMillis();

        // When neither dragging nor snapping, only the current page is drawn.
        boolean fastDraw = (this.touchState != 1)
                && (this.nextScreen == -1);

        if (fastDraw) {
            drawChild(canvas, getChildAt(this.currentScreen),
                    getDrawingTime());
        } else {
            long drawingTime = getDrawingTime();

            // A snap to a neighbouring page draws just the two pages involved; any other case
            // draws every child.
            if ((this.nextScreen >= 0) && (this.nextScreen < getChildCount())
                    && (Math.abs(this.currentScreen - this.nextScreen) == 1)) {
                drawChild(canvas, getChildAt(this.currentScreen), drawingTime);

                drawChild(canvas, getChildAt(this.nextScreen), drawingTime);
            } else {
                int count = getChildCount();

                for (int i = 0; i < count; i++) {
                    long start = System.currentTimeMillis();
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
            }
        }
        // Drawn after the children so it sits on top.
        drawPageIndicator(canvas);
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        // 17 is View.FOCUS_LEFT and 66 is View.FOCUS_RIGHT. Focus that cannot move further within
        // a page turns the page instead, except at either end.
        if (direction == 17) {
            if (getCurrentIndex() > 0) {
                snapToScreenAnimate(getCurrentIndex() - 1);
                return true;
            }
        } else if ((direction == 66)
                && (getCurrentIndex() < getChildCount() - 1)) {
            snapToScreenAnimate(getCurrentIndex() + 1);
            return true;
        }

        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Matches only a view whose direct parent is a page, and returns -1 otherwise. A page itself
     * does not match.
     */
    public int getScreenForView(View view) {
        int screen = -1;
        if (view != null) {
            ViewParent parent = view.getParent();
            int count = getChildCount();
            for (int i = 0;; i++) {
                if (i >= count) {
                    break;
                }
                if (parent == getChildAt(i)) {
                    screen = i;
                    break;
                }
            }
        }
        return screen;
    }

    /**
     * Must run before touches, snaps and drawing, since it creates the Scroller. It also reads the
     * touch slop used to detect drags.
     */
    public void initWorkspace(int screen) {
        this.scroller = new Scroller(getContext());
        this.defaultScreen = screen;
        this.currentScreen = screen;
        notifyViewChange(this.currentScreen);
        this.touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    public void lock() {
        this.locked = true;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.locked) {
            return true;
        }
        int action = event.getAction();

        // Once a drag is under way, every ACTION_MOVE (2) is intercepted without further checks.
        if ((action == 2) && (this.touchState != 0)) {
            return true;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);

        float x = event.getX();
        float y = event.getY();
        switch (action & 0xFF) {

            // 5 and 6 are a secondary pointer going down and up; drags are not started while more
            // than one pointer is down.
            case 5:
                this.multiPointerDown = true;

                return false;
            case 0:
                this.downX = x;
                this.downY = y;
                this.allowLongPress = true;

                MotionEvent downEvent = MotionEvent
                        .obtain(event);
                this.ignoreTouch = false;

                // Restarts the long-press timer: message 2 fires 600 ms after the down time unless
                // another down replaces it.
                this.scrollHandler.removeMessages(2);

                this.scrollHandler
                        .sendEmptyMessageAtTime(2,
                                600L + downEvent.getDownTime());

                // A touch during a running animation starts in the dragging state, so it takes
                // over the scroll.
                this.touchState = (this.scroller.isFinished() ? 0 : 1);

                break;

            case 6:
                this.multiPointerDown = false;

                return false;
            case 2:
                if ((this.ignoreTouch) || (this.multiPointerDown)) {
                    return false;
                }
                int deltaX = (int) Math.abs(x - this.downX);
                int deltaY = (int) Math.abs(y - this.downY);
                boolean movedX = deltaX > this.touchSlop;
                boolean movedY = deltaY > this.touchSlop;
                if ((!movedX) && (!movedY)) {
                    break;
                }
                // A drag starts only when horizontal movement is more than twice the vertical.
                // With a slop of 16, deltaX 30 and deltaY 10 starts a drag (30 > 20), but deltaY
                // 20 does not (30 > 40 fails).
                if ((movedX) && (deltaX > deltaY << 1)) {
                    this.touchState = 1;

                    notifyViewLocked(true);

                    enableChildDrawingCache();
                }

                // Any movement past the slop cancels a pending long press on the current page,
                // whatever its direction.
                if (this.allowLongPress) {
                    this.allowLongPress = false;
                    getChildAt(this.currentScreen).cancelLongPress();
                }
                break;

            // Up (1) and cancel (3) both release the tracker and end any drag.
            case 1:
            case 3:
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                disableChildDrawingCache();
                this.touchState = 0;
                this.allowLongPress = false;

                notifyViewLocked(false);
        }
        // Intercepts only while dragging, so children keep taps and vertical moves.
        return this.touchState != 0;
    }

    protected void onLayout(boolean changed, int l, int t,
                            int r, int b) {
        int count = getChildCount();
        int screenWidth = getScreenWidth();
        int childLeft = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            // 8 is View.GONE. Hidden children take no slot, which shifts later pages left.
            if (child.getVisibility() != 8) {
                int height = child.getMeasuredHeight();

                child.layout(childLeft, 0, childLeft + screenWidth, height);

                childLeft += screenWidth;
            }
        }

        // The initial page offset is applied only on the first layout; later layouts keep the
        // current scroll.
        if (this.firstLayout) {
            scrollTo(this.currentScreen * screenWidth, 0);

            this.firstLayout = false;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // 1073741824 is MeasureSpec.EXACTLY. Both dimensions must be fixed, and every child is
        // measured with this view's own specs.
        if (widthMode != 1073741824) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != 1073741824) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++)
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
    }

    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus goes to the page being snapped to if there is one, otherwise to the current page.
        // The method always reports false.
        int screen = this.nextScreen != -1 ? this.nextScreen : this.currentScreen;
        View child = getChildAt(screen);
        if (child != null) {
            child.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // The page is restored and reported to the listener, but no scroll is done here.
        if (savedState.currentScreen != -1) {
            this.currentScreen = savedState.currentScreen;

            notifyViewChange(this.currentScreen);
        }
    }

    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        savedState.currentScreen = this.currentScreen;

        return savedState;
    }

    /**
     * The argument is ignored. The move to the next page is posted, and nothing happens on the
     * last page.
     */
    public void onScreenChange(int screen) {
        if (this.currentScreen < getChildCount() - 1)
            post(new ScreenChangeTask(this));
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.locked) {
            return true;
        }

        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);

        int action = event.getAction();
        float x = event.getX();

        // Switches on the raw action, so events from a second pointer fall through without effect.
        switch (action) {
            case 0:
                // Stopping an animation in progress lets the drag continue from the spot where the
                // content currently sits.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.downX = x;

                break;
            case 2:
                if (this.touchState == 1) {
                    // Positive when the finger moves left. downX is reset on each move, so deltaX
                    // is the movement since the previous event.
                    int deltaX = (int) (this.downX - x);
                    this.downX = x;

                    if (deltaX < 0) {
                        wrapChildren(true);

                        if (getScrollX() > 0) {
                            // Never scrolls left of 0. For example, scrollX 30 with deltaX -50
                            // scrolls by -30.
                            scrollBy(
                                    Math.max(-getScrollX(),
                                            deltaX), 0);


                            notifyViewLocked(true);
                        }
                    } else {

                        if (deltaX > 0) {
                            wrapChildren(false);
                            int childrenWidth = getChildAt(
                                    getChildCount()
                                            - 1
                            ).getRight();
                            // Space left before the last page's right edge. With 3 pages 1080
                            // wide, scrollX 2000 and width 1080 leave 160, so a delta of 200
                            // scrolls only 160.
                            int remaining = childrenWidth - getScrollX() - getWidth();
                            if (remaining > 0) {
                                scrollBy(Math.min(remaining, deltaX), 0);


                                notifyViewLocked(true);
                            }
                        }

                    }

                } else {
                    notifyViewLocked(false);
                }
                break;

            case 1:
                if (this.touchState == 1) {
                    VelocityTracker tracker = this.velocityTracker;

                    // Velocity is in pixels per 100 ms. A fling faster than 50 moves one page, and
                    // anything slower snaps to the nearest page.
                    tracker.computeCurrentVelocity(100);

                    int velocityX = (int) tracker.getXVelocity();
                    if ((velocityX > 50) && (this.currentScreen > 0)) {
                        snapToScreenAnimate(this.currentScreen - 1);
                    } else if ((velocityX < -50)
                            && (this.currentScreen < getChildCount() - 1)) {
                        snapToScreenAnimate(this.currentScreen + 1);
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
                this.touchState = 0;

                break;
            case 3:
                if (this.touchState == 1) {
                    snapToNearestScreen();
                }
                notifyViewLocked(false);
                this.touchState = 0;
        }

        // Every event is consumed, even when no drag is active.
        return true;
    }

    public boolean requestChildRectangleOnScreen(View child,
                                                 Rect rectangle, boolean immediate) {
        int index = indexOfChild(child);
        // Returns true, consuming the request without scrolling, when the child is not the current
        // page or an animation is running.
        if ((index != this.currentScreen) || (!this.scroller.isFinished())) {
            return true;
        }
        return false;
    }

    public void setAllowLongPress(boolean allowLongPress) {
        this.allowLongPress = allowLongPress;
    }

    public void setCurrentView(int screen) {
        // Takes an original index, clamps it, and maps it to the child's current position before
        // jumping. Any pending snap target is dropped.
        screen = findScreenForIndex(Math.max(0,
                Math.min(screen, getChildCount() - 1)));

        this.nextScreen = -1;

        moveToScreen(screen);
    }

    public void setViewChangeListener(
            ViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    public void snapToScreenAnimate(int whichScreen) {
        enableChildDrawingCache();

        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));

        boolean changingScreens = whichScreen != this.currentScreen;

        this.nextScreen = whichScreen;

        View focusedChild = getFocusedChild();

        if ((focusedChild != null) && (changingScreens)
                && (focusedChild == getChildAt(this.currentScreen))) {
            focusedChild.clearFocus();
        }

        // The animation runs for 2 ms per pixel. From scrollX 1080 to page 0 at width 1080, delta
        // is -1080 and the duration is 2160 ms.
        int delta = getScreenWidth() * whichScreen - getScrollX();

        this.scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);

        invalidate();
    }

    public void unlock() {
        this.locked = false;
    }

    /**
     * 按下 600ms 后(消息 2)仍允许长按时，本次手势不再滑屏，交给子视图处理长按
     */
    static class ScrollHandler extends Handler {
        private final ViewScroller viewScroller;

        ScrollHandler(ViewScroller viewScroller) {
            this.viewScroller = viewScroller;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && viewScroller.allowLongPress()) {
                setIgnoreTouch(viewScroller, true);
            }
        }
    }

    /**
     * 切到下一屏
     */
    static class ScreenChangeTask implements Runnable {
        private final ViewScroller viewScroller;

        ScreenChangeTask(ViewScroller viewScroller) {
            this.viewScroller = viewScroller;
        }

        @Override
        public void run() {
            // moveToScreen clamps the target, so on the last page this stays put.
            moveToScreenOf(viewScroller, getCurrentScreen(viewScroller) + 1);
        }
    }

    /**
     * 保存当前屏，-1 表示没有
     */
    static class SavedState extends BaseSavedState {
        int currentScreen = -1;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Must read in the same order that writeToParcel writes: the superclass state first,
            // then the page.
            currentScreen = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentScreen);
        }

        /**
         * The framework needs this CREATOR to rebuild the state from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
