/*
 * Static helpers for views and animations: measuring a view's natural height, reading the system
 * status bar height, animating a view's height, checking whether a list is scrolled to the top,
 * reusing or inflating a view, and picking a slide or fade animation from a gravity. NO_LAYOUT
 * serves both as "no layout to inflate" and as the result when no animation matches.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;

import com.evtanix.android.component.dialogplus.HeightAnimation;
import com.evtanix.plat.android.R;

public final class ViewUtils {
    public static final int ANIMATION_DURATION_MS = 200;
    public static final int NO_LAYOUT = -1;

    /**
     * 按内容不受限制地测量一次，返回测得的高度
     */
    public static int getViewHeight(View view) {
        // Both dimensions are unconstrained, so the result is the content's own height rather than
        // one limited by a parent; it overwrites the view's previous measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /**
     * Returns the status bar height for the given {@link Context} or 0.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int result = 0;
        // getIdentifier yields 0 when the platform has no such dimension, so the method then
        // returns 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void animateHeight(
            View view,
            int newHeight,
            AnimationListener listener
    ) {
        // Starts from the height the view has now, so a view that has not been laid out yet
        // animates up from 0.
        Animation mAnimator = new HeightAnimation(view, view.getHeight(), newHeight);
        mAnimator.setAnimationListener(listener);
        mAnimator.setDuration(ANIMATION_DURATION_MS);
        view.startAnimation(mAnimator);
    }

    /**
     * Treats the {@link AbsListView} element as the scroll view and returns whether the scrollbar
     * is at the very top.
     */
    public static boolean isListAtTop(AbsListView listView) {
        // An empty list counts as at the top; otherwise the first item must be visible and its
        // child must sit at the top padding.
        return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() == listView.getPaddingTop());
    }

    public static View inflateOrReuse(
            Context context,
            int layoutId,
            View reuse
    ) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // A non-null view is handed back untouched; with no view and NO_LAYOUT the result is null.
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        if (reuse != null) {
            return reuse;
        } else if (layoutId != NO_LAYOUT) {
            return mInflater.inflate(layoutId, null);
        }
        return reuse;
    }

    public static int getSlideAnimation(
            int gravity,
            boolean in
    ) {
        // TOP is tested before BOTTOM, so a gravity holding both, such as FILL_VERTICAL, gets the
        // top animations.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            return in ? R.anim.slide_in_top :
                    R.anim.slide_out_top;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return in ? R.anim.slide_in_bottom :
                    R.anim.slide_out_bottom;
        }
        // CENTER needs both centering bits, so CENTER_HORIZONTAL alone falls through to NO_LAYOUT.
        return (gravity & Gravity.CENTER) == Gravity.CENTER
                ? in ? R.anim.fade_in_center :
                R.anim.fade_out_center
                : NO_LAYOUT;
    }
}
