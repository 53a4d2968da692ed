// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu, served by no registry): a
// menu that lies behind the content; the content slides aside to show it. Written from the app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /** Told of each move of the content: how far the menu is open (0 to 1) and the menu's width in pixels. */
    public interface OnPageScrollListener {
        void onScroll(float offset, int maxScreen);
    }

    private final CustomViewBehind mViewBehind;

    private final CustomViewAbove mViewAbove;

    private int mMode = LEFT;

    private int mTouchModeAbove = TOUCHMODE_MARGIN;

    private int mTouchModeBehind = TOUCHMODE_MARGIN;

    private int mBehindOffset = 0;

    private int mTouchMargin;

    private OnOpenListener mOpenListener;
    private OnOpenedListener mOpenedListener;
    private OnCloseListener mCloseListener;
    private OnClosedListener mClosedListener;
    private OnPageScrollListener mPageScrollListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewBehind = new CustomViewBehind(context);
        mViewAbove = new CustomViewAbove(context, this);
        addView(mViewBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mViewAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTouchMargin = Math.round(48 * context.getResources().getDisplayMetrics().density);
        mViewBehind.onOpenPercent(0f);
    }

    /**
     * Puts the menu into the activity. SLIDING_CONTENT: under the action bar, in place of the content view
     * (the first child of android.R.id.content); SLIDING_WINDOW: in place of the decor view's first child.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup parent;
        if (slideStyle == SLIDING_WINDOW) {
            parent = (ViewGroup) activity.getWindow().getDecorView();
        } else {
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        }
        View content = parent.getChildAt(0);
        if (content != null) {
            parent.removeView(content);
        }
        parent.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (content != null) {
            setContent(content);
        }
    }

    public void setContent(View view) {
        mViewAbove.setContent(view);
        showContent(false);
    }

    public View getContent() {
        return mViewAbove.getContent();
    }

    public void setMenu(View view) {
        mViewBehind.setContent(view);
    }

    public View getAboveView() {
        return mViewAbove;
    }

    public View getBehindView() {
        return mViewBehind;
    }

    public void setSlidingEnabled(boolean enabled) {
        mViewAbove.setSlidingEnabled(enabled);
    }

    /** LEFT: the menu is at the left and the content slides right; RIGHT: the other way round. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT or RIGHT");
        }
        mMode = mode;
        setBehindOffset(mBehindOffset);
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** How the menu itself may be dragged; this stand-in moves the menu by the content only. */
    public void setTouchModeBehind(int mode) {
        mTouchModeBehind = mode;
    }

    /** How much of the content stays in view while the menu is open. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        if (mMode == LEFT) {
            mViewBehind.setPadding(0, 0, offset, 0);
        } else {
            mViewBehind.setPadding(offset, 0, 0, 0);
        }
    }

    /** The width of the edge strip where a drag opens the menu (TOUCHMODE_MARGIN). */
    public void setTouchMargin(int touchMargin) {
        mTouchMargin = touchMargin;
    }

    /** How much the menu is dimmed while closed (0: not at all, 1: fully transparent). */
    public void setOffsetFadeDegree(float degree) {
        mViewBehind.setFadeDegree(degree);
        mViewBehind.onOpenPercent(mViewAbove.getPercentOpen());
    }

    public boolean isMenuShowing() {
        return mViewAbove.isMenuOpen();
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        mViewAbove.slideTo(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        mViewAbove.slideTo(false, animate);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mClosedListener = listener;
    }

    public void setPageScrollListener(OnPageScrollListener listener) {
        mPageScrollListener = listener;
    }

    // ---- for CustomViewAbove ----

    int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    int getDirection() {
        return mMode == LEFT ? 1 : -1;
    }

    int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    int getTouchMargin() {
        return mTouchMargin;
    }

    void onOffsetChanged(float percentOpen) {
        mViewBehind.onOpenPercent(percentOpen);
        if (mPageScrollListener != null) {
            mPageScrollListener.onScroll(percentOpen, getMenuWidth());
        }
    }

    void dispatchOpen() {
        if (mOpenListener != null) {
            mOpenListener.onOpen();
        }
    }

    void dispatchOpened() {
        if (mOpenedListener != null) {
            mOpenedListener.onOpened();
        }
    }

    void dispatchClose() {
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }
    }

    void dispatchClosed() {
        if (mClosedListener != null) {
            mClosedListener.onClosed();
        }
    }
}
