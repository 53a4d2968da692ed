// Stand-in for the pull-to-refresh library's LoadingLayout (com.handmark.pulltorefresh, served by no registry):
// the header or footer of a PullToRefreshBase. It shows a label for the pull state, an image and a progress bar,
// from the layout a subclass names or, with none named, from views built here; subclasses draw the pull through
// the *Impl hooks.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.plat.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

    public final PullToRefreshBase.Mode mMode;

    public final PullToRefreshBase.Orientation mScrollDirection;

    private final View mInnerLayout;

    private final TextView mHeaderText;

    private final ImageView mHeaderImage;

    private final ProgressBar mHeaderProgress;

    private final CharSequence mPullLabel;

    private final CharSequence mRefreshingLabel;

    private final CharSequence mReleaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        int layoutId = scrollDirection == PullToRefreshBase.Orientation.HORIZONTAL
                ? getHorizontalLayoutResId(attrs) : getVerticalLayoutResId(attrs);
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
            mInnerLayout = getChildAt(0);
        } else {
            mInnerLayout = buildDefaultContent(context);
            addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        mHeaderText = find(this, TextView.class);
        mHeaderImage = find(this, ImageView.class);
        mHeaderProgress = find(this, ProgressBar.class);

        // The same three labels serve both ends here, unlike the library, which takes the
        // from-bottom labels for a layout whose mode is PULL_FROM_END.
        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);

        setLoadingDrawable(createImageDrawable(attrs, mode));
        reset();
    }

    /** The drawable of the image view; by default the one of getDefaultDrawableResId, if any. */
    public Drawable createImageDrawable(TypedArray attrs, PullToRefreshBase.Mode mode) {
        // Both arguments are ignored here, unlike the library, which first reads the image from
        // the view's styled attributes and only then falls back to the default drawable.
        int resId = getDefaultDrawableResId();
        return resId != 0 ? getResources().getDrawable(resId) : null;
    }

    /** The layout of a horizontal header/footer; 0: the views built here. */
    public int getHorizontalLayoutResId(TypedArray attrs) {
        return 0;
    }

    /** The layout of a vertical header/footer; 0: the views built here. */
    public int getVerticalLayoutResId(TypedArray attrs) {
        return 0;
    }

    public abstract int getDefaultDrawableResId();

    public abstract void onLoadingDrawableSet(Drawable imageDrawable);

    public abstract void onPullImpl(float scaleOfLayout);

    public abstract void pullToRefreshImpl();

    public abstract void refreshingImpl();

    public abstract void releaseToRefreshImpl();

    public abstract void resetImpl();

    /** The size of the content along the pull: what has to be pulled out to show it whole. */
    public final int getContentSize() {
        View content = mInnerLayout != null ? mInnerLayout : this;
        return mScrollDirection == PullToRefreshBase.Orientation.HORIZONTAL ? content.getWidth()
                : content.getHeight();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        if (mHeaderImage != null) {
            mHeaderImage.setImageDrawable(imageDrawable);
        }
        onLoadingDrawableSet(imageDrawable);
    }

    public final void onPull(float scaleOfLayout) {
        // Every pull reaches onPullImpl here, unlike the library, which skips it when the loading
        // drawable is an AnimationDrawable that it runs itself.
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        setLabel(mPullLabel);
        pullToRefreshImpl();
    }

    public final void refreshing() {
        setLabel(mRefreshingLabel);
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.VISIBLE);
        }
        refreshingImpl();
    }

    public final void releaseToRefresh() {
        setLabel(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void reset() {
        setLabel(mPullLabel);
        if (mHeaderProgress != null) {
            mHeaderProgress.setVisibility(View.GONE);
        }
        resetImpl();
    }

    private void setLabel(CharSequence label) {
        if (mHeaderText != null) {
            mHeaderText.setText(label);
        }
    }

    private View buildDefaultContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ImageView(context));
        content.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        return content;
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
