/*
 * Keeps an activity's content view sized to the part of the window left visible by the soft
 * keyboard. The constructor reads the status bar height, then listens for global layouts on the
 * first child of android.R.id.content. When the visible frame height changes, it takes the
 * difference from the content frame height as the keyboard height and applies a new height through
 * setHeight. The static helpers read system bar sizes from the platform's "dimen" resources and
 * detect a navigation bar by comparing real and app display metrics.
 */
package com.jalvirex.android.tkhybridsdk.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

/**
 * 解决因为Activity设置全屏后，处理因虚拟导航栏等因素，造成布局问题，如键盘弹出后布局区满屏问题
 */
public class SoftKeyboardFixerForFullscreen {
    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    public static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";
    public static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";

    public View mContentView;
    public FrameLayout.LayoutParams mFrameLayoutParams;

    /**
     * Read once at construction and added back to the shrunk height on API 19 and above.
     */
    public int barStatusHeight = 0;

    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a height.
     */
    public int lastUsableHeight = 0;
    public int lastUsableWidth = 0;

    public static void assistActivity (Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity);
    }

    public SoftKeyboardFixerForFullscreen(final Activity activity) {
        barStatusHeight = getStatusBarHeight(activity);
        final FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mContentView = content.getChildAt(0);

        // With no child view, no listener is attached and the instance does nothing.
        if (mContentView != null) {
            mFrameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @RequiresApi(api = 16)
                    public void onGlobalLayout() {
                        // A view that fits system windows is left untouched on every pass.
                        if (mContentView.getFitsSystemWindows()) {
                            return;
                        }
                    int rootHaveBarsHeight = content.getHeight();
                    final int usableHeightNow = computeUsableHeight();
                    if (usableHeightNow != lastUsableHeight) {//只有软键盘状态改变时才处理
                        lastUsableHeight = usableHeightNow;
                        int softInputHeight = rootHaveBarsHeight - usableHeightNow;

                        // In multi-window mode (API 24+), any positive difference shrinks the
                        // view, without the quarter-height threshold used otherwise.
                        if(Build.VERSION.SDK_INT >= 24 && activity.isInMultiWindowMode()){
                            if (softInputHeight > 0) {
                                setHeight(rootHaveBarsHeight - softInputHeight);
                            } else {
                                setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }else{
                            // For example, with content of 2000, a visible height of 1100 and a
                            // status bar of 60, the difference of 900 exceeds 500. API 19+ then
                            // sets 2000 - 900 + 60 = 1160, and older versions set 1100.
                            if (softInputHeight > rootHaveBarsHeight / 4) {
                                if (Build.VERSION.SDK_INT < 19) {
                                    setHeight(rootHaveBarsHeight - softInputHeight);
                                } else {
                                    setHeight(rootHaveBarsHeight - softInputHeight + barStatusHeight);
                                }
                            } else {
                                //keyboard probably just became hidden
                                setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }

                    }
                }
            });
        }
    }

    private void setHeight(int height) {
        // An unchanged height skips requestLayout, so repeated passes with the same value cause no
        // extra layout.
        if (mFrameLayoutParams.height != height) {
            mFrameLayoutParams.height = height;
            mContentView.requestLayout();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private int computeUsableWidth() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.right-r.left);
    }


    public static int getStatusBarHeight(Activity activity) {
        return getBarHeight(activity, STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * Looks up a framework dimen by name in the "android" package and returns it as whole pixels;
     * the width lookup reuses this for "navigation_bar_width".
     */
    public static int getBarHeight(Context context, String barType) {
        int barResId = context.getResources().getIdentifier(barType, "dimen",
                "android");
        return context.getResources().getDimensionPixelSize(barResId);
    }

    public static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        // Returns 0 whenever hasNavBar finds no gap between the real and app display sizes.
        if (hasNavBar(activity)) {
            navigationBarHeight = getBarHeight(activity, NAV_BAR_HEIGHT_RES_NAME);
        }
        return navigationBarHeight;
    }

    public static int getNavigationBarWidth(Activity activity) {
        int navigationBarWidth = 0;
        if (hasNavBar(activity)) {
            navigationBarWidth = getBarHeight(activity, NAV_BAR_WIDTH_RES_NAME);
        }

        return navigationBarWidth;
    }

    public static boolean hasNavBar(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();

        // getRealMetrics是一个比getMetrics更大的值，
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Below KITKAT the real metrics stay zero, so both differences are negative and the method
        // returns false.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realWidth = realDisplayMetrics.widthPixels;
        int realHeight = realDisplayMetrics.heightPixels;

        // 一般地，我们可以通过比较总体高度，和减去statusBar后的高度得到navigationBar的高度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // A gap in either height or width counts. For example, a real 1080x2340 against an app
        // 1080x2200 leaves 140 px, giving true.
        return (realHeight - displayHeight) > 0 || (realWidth - displayWidth) > 0;
    }
}
