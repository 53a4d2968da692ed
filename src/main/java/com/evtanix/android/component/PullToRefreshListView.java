/*
 * A list view whose header row the user drags down to trigger a news reload. Refresh_init, run
 * from init, builds the header, its arrow animations and its measured height, and registers the
 * view as its own scroll listener. Touch handling pulls the header down with top padding while
 * onScroll moves mRefreshState between PULL_TO_REFRESH and RELEASE_TO_REFRESH as the header
 * crosses its full height. Releasing past that height enters REFRESHING, shows the progress bar
 * and requests requestUrl through infoUtil. The caller ends the cycle with onRefreshComplete,
 * which resets the state and hides the header behind negative top padding.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.news.NewsDataZiXunProcessor;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DataProcessor;
import unnamed.DataStruct;
import unnamed.Logger2;

public class PullToRefreshListView extends NewsBase implements AbsListView.OnScrollListener {
    /**
     * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING are the values mRefreshState takes; touch
     * and scroll handlers test it before any transition.
     */
    public static final int PULL_TO_REFRESH = 7;

    public static final int RELEASE_TO_REFRESH = 8;

    public static final int REFRESHING = 9;

    public static final int UPDATE_IMAGE = 1;

    /**
     * Created on first use in requestRefresh when still null; a processor assigned here earlier is
     * used instead.
     */
    public DataProcessor processor;

    public LinearLayout mRefreshView;

    public ImageView mRefreshViewImage;

    public ProgressBar mRefreshViewProgress;

    public TextView mRefreshViewText;

    public TextView mRefreshViewLastUpdated;

    /**
     * Last value from onScrollStateChanged; onScroll treats SCROLL_STATE_FLING differently from a
     * drag.
     */
    public int mCurrentScrollState;

    public RotateAnimation mFlipAnimation;

    public RotateAnimation mReverseFlipAnimation;

    public int mRefreshState;

    /**
     * Measured once in Refresh_init; it is both the pull distance that arms a refresh and the
     * negative top padding that hides the header.
     */
    public int mRefreshViewHeight;

    /**
     * Restored by resetHeaderPadding so the header shows at its laid-out size.
     */
    public int mRefreshOriginalTopPadding;

    public OnRefreshListener mOnRefreshListener;

    /**
     * Copied from each onScroll call and read by touch handling, applySetHeaderPadding and
     * isNeedHideHeader.
     */
    public int listFirstVisibleItem = 0;

    public LayoutInflater mInflater;

    /**
     * Recomputed on every ACTION_DOWN; false when the children fill less than the view's height,
     * which changes how ACTION_UP decides to refresh.
     */
    public boolean isFullScreen = true;

    public int downY = 0;

    public int upY = 0;

    public int moveY = 0;

    public int screenHeight;

    /**
     * Running sum of child heights, reset to zero on each ACTION_DOWN.
     */
    public int countH = 0;

    /**
     * Finger travel since ACTION_DOWN, positive when dragged downward; written by
     * applySetHeaderPadding and read at ACTION_UP when the list is not full screen.
     */
    public int distanceY;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Any exception from the parent's detach is caught and printed so it does not propagate.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getClassName() {
        return "NewsGroup";
    }

    /**
     * 获取更新时间（在下拉刷新中显示）
     */
    public String getUpDateString() {
        // Pattern gives month-day and 24-hour time in the default locale, with a fixed label
        // prepended.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date();
        String str_date = sdf.format(date);
        return "更新于：" + str_date;
    }

    public String getSelfStockCodeStr() {
        String stockStr = MiddlewareProxy.getSelfStockCodeStr(100, true, "utf-8");
        return stockStr;
    }

    @Override
    public void handleResult(DataStruct data) {
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // The header must exist before any scroll or touch callback, since those methods use its
        // views without null checks.
        Refresh_init(context);
    }

    @Override
    public void statusChanged(int status) {
        super.statusChanged(status);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * addHeaderView runs here during init; on older Android versions ListView only accepts headers
     * before an adapter is set.
     */
    private void Refresh_init(Context context) {
        // Load all of the animations we need in code rather than through XML
        mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // Linear 150 ms flips; fill-after keeps the arrow rotated after the animation ends, so it
        // keeps pointing the new way while the state holds.
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(150);
        mFlipAnimation.setFillAfter(true);
        mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(150);
        mReverseFlipAnimation.setFillAfter(true);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the header has no layout params until added; measureView
        // supplies defaults for that case.
        mRefreshView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_header, null);

        mRefreshViewText = (TextView) mRefreshView.findViewById(R.id.pull_to_refresh_text);
        mRefreshViewText.setTextColor(Color.WHITE);
        mRefreshViewImage = (ImageView) mRefreshView.findViewById(R.id.pull_to_refresh_image);
        mRefreshViewProgress = (ProgressBar) mRefreshView
                .findViewById(R.id.pull_to_refresh_progress);
        mRefreshViewLastUpdated = (TextView) mRefreshView
                .findViewById(R.id.pull_to_refresh_updated_at);
        mRefreshViewLastUpdated.setTextColor(Color.WHITE);
        mRefreshViewLastUpdated.setText(getUpDateString());
        // Hidden at first; setHeaderHide and setLastUpdated make it visible later.
        mRefreshViewLastUpdated.setVisibility(View.GONE);
        mRefreshViewImage.setMinimumHeight(50);
        mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
        mRefreshState = PULL_TO_REFRESH;

        addHeaderView(mRefreshView);

        // Goes through super because this class's own setOnScrollListener discards every listener.
        super.setOnScrollListener(this);

        // Measured by hand because no layout pass has run yet and the threshold height is needed
        // at once.
        measureView(mRefreshView);
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // When the refresh view is completely visible, change the text to say
        // "Release to refresh..." and flip the arrow drawable.
        listFirstVisibleItem = firstVisibleItem;
        // Example with a header height of 80: bottom at 90 arms the release state and flips the
        // arrow, bottom at 70 returns to pull state; at exactly 80 neither branch fires. The !=
        // checks keep the animation from restarting on every scroll callback.
        if (mCurrentScrollState != SCROLL_STATE_FLING && mRefreshState != REFRESHING) {
            if (firstVisibleItem == 0) {
                if (mRefreshView.getBottom() > mRefreshViewHeight && mRefreshState != RELEASE_TO_REFRESH) {
                    mRefreshViewText.setText(R.string.pull_to_refresh_release_label);
                    mRefreshViewImage.clearAnimation();
                    mRefreshViewImage.startAnimation(mFlipAnimation);
                    mRefreshState = RELEASE_TO_REFRESH;
                }
                if (mRefreshView.getBottom() < mRefreshViewHeight && mRefreshState != PULL_TO_REFRESH) {
                    mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
                    mRefreshViewImage.clearAnimation();
                    mRefreshViewImage.startAnimation(mReverseFlipAnimation);
                    mRefreshState = PULL_TO_REFRESH;
                }
            }
        } else if (mCurrentScrollState == SCROLL_STATE_FLING && firstVisibleItem == 0
                && mRefreshState != REFRESHING) {
            // A fling that reaches the top with no refresh running tucks the header away rather
            // than leaving it half shown.
            setHeaderHide();
        }
    }

    public boolean isNeedHideHeader() {
        // True when the header is at least partly on screen and no refresh is in progress.
        return listFirstVisibleItem == 0 && mRefreshView.getBottom() > 0
                && mRefreshState != REFRESHING;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onScroll, which only reads it.
        mCurrentScrollState = scrollState;
    }

    /**
     * Empty on purpose: outside scroll listeners are dropped so only this view receives scroll
     * events.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void onRefresh() {
        // The listener is told before the request goes out; the request is sent whether or not a
        // listener is set.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
        requestRefresh(requestUrl);
    }

    public void onRefresh(String url) {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
        requestRefresh(url);
    }

    public void requestRefresh(String url) {
        Logger2.debug("PullToRefreshListView", url);
        // Created once and reused by later refreshes.
        if (processor == null) {
            processor = new NewsDataZiXunProcessor();
        }
        infoUtil.request(url, processor, null, null, true);
    }

    public void onRefreshComplete(CharSequence lastUpdated) {
        // Sets or hides the timestamp first, then resets and hides the header.
        setLastUpdated(lastUpdated);
        onRefreshComplete();
    }

    public void onRefreshComplete() {
        // Does nothing to the header views if the state is already PULL_TO_REFRESH.
        resetHeader();

        // If the refresh view is still visible when loading completes, hide it.
        if (mRefreshView.getBottom() > 0) {
            invalidateViews();
            setHeaderHide();
        }
    }

    public void setHeaderHide() {
        // Top padding of minus the header height pushes its content above its own top edge; the
        // state is left unchanged.
        mRefreshView.setPadding(mRefreshView.getPaddingLeft(), -mRefreshViewHeight,
                mRefreshView.getPaddingRight(), 0);

        mRefreshViewProgress.setVisibility(View.GONE);
        mRefreshViewImage.setVisibility(View.VISIBLE);
        mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
        mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the last updated text, or hides it when none is given.
     * 
     * @param lastUpdated Last updated at.
     */
    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
            mRefreshViewLastUpdated.setText(lastUpdated);
        }
        else {
            mRefreshViewLastUpdated.setVisibility(View.GONE);
        }
    }

    /**
     * Interface definition for a callback to be invoked when list should be
     * refreshed.
     */
    public interface OnRefreshListener {
        /**
         * Called when the list should be refreshed.
         * <p>
         * A call to {@link PullToRefreshListView#onRefreshComplete()} is
         * expected to indicate that the refresh has completed.
         */
        public void onRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only IndexOutOfBoundsException is caught; the event still reaches the parent afterwards
        // so normal list scrolling continues.
        try {
            screenHeight = this.getHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    countH = 0;
                    downY = (int) event.getY();
                    mRefreshView.setVisibility(View.VISIBLE);

                    // Sums attached children until they cover the view; positions with no attached
                    // child add nothing. Example: view height 800 and children of 300 reach 900
                    // after three and mark full screen; two such children give 600 and mark it not
                    // full screen.
                    for (int i = 0; i < this.getCount(); i++) {
                        if (this.getChildAt(i) != null) {
                            countH += this.getChildAt(i).getHeight();
                        }
                        if (countH >= screenHeight) {
                            break;
                        }
                    }

                    if (countH < screenHeight) {

                        isFullScreen = false;
                    } else {

                        isFullScreen = true;
                    }
                    Logger2.debug("PullToRefreshListView", "" + isFullScreen);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both branches move the header with the finger relative to the ACTION_DOWN
                    // point.
                    if (isFullScreen) {
                        moveY = (int) event.getY();
                        applySetHeaderPadding(downY, moveY);
                    } else {
                        moveY = (int) event.getY();
                        applySetHeaderPadding(downY, moveY);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    upY = (int) event.getY();
                    // 松手后恢复滚动条
                    if (!isVerticalScrollBarEnabled()) {
                        setVerticalScrollBarEnabled(true);
                    }
                    if (isFullScreen) {
                        if (getFirstVisiblePosition() == 0 && mRefreshState != REFRESHING) {
                            // At the top with the header pulled at least its full height, the
                            // refresh starts; otherwise the header is reset and selection 1, the
                            // first row after the header, is scrolled to the top.
                            if (mRefreshView.getBottom() >= mRefreshViewHeight
                                    && mRefreshState != REFRESHING) {
                                mRefreshState = REFRESHING;
                                prepareForRefresh();
                                onRefresh();
                            } else if (mRefreshView.getBottom() < mRefreshViewHeight
                                    || mRefreshView.getTop() < 0) {
                                // 刷新结束
                                resetHeader();
                                setSelection(1);
                            }

                        }
                    } else {
                        // A short list cannot scroll, so the drag distance and the armed release
                        // state decide instead of the header position.
                        if (distanceY > mRefreshViewHeight && mRefreshState == RELEASE_TO_REFRESH) {
                            mRefreshState = REFRESHING;
                            prepareForRefresh();
                            onRefresh();
                        } else {
                            // 刷新结束
                            resetHeader();
                            setHeaderHide();
                        }
                    }
                    break;

                default:
                    // Other actions, such as cancel, use the same threshold test as ACTION_UP:
                    // full height starts a refresh, a partly shown header is hidden.
                    if (listFirstVisibleItem == 0 && mRefreshState != REFRESHING) {
                        if (mRefreshView.getBottom() >= mRefreshViewHeight) {
                            mRefreshState = REFRESHING;
                            prepareForRefresh();
                            onRefresh();
                        }
                        if (mRefreshView.getBottom() < mRefreshViewHeight
                                && mRefreshView.getBottom() > 0) {
                            setHeaderHide();
                        }
                    }
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return super.onTouchEvent(event);
    }

    private void applySetHeaderPadding(int originalY, int currentY) {
        // Measure how much the header should be pulled down.
        distanceY = (currentY - originalY);
        if (distanceY > 0) {
            if (listFirstVisibleItem <= 1) {
                mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
                        (int) ((distanceY + (-mRefreshViewHeight)) / 2.3), mRefreshView
                                .getPaddingRight(), mRefreshView.getPaddingBottom());
            }
        }
    }

    private void resetHeader() {
        // Guarded so repeated calls while already in pull state do not touch the views.
        if (mRefreshState != PULL_TO_REFRESH) {
            mRefreshState = PULL_TO_REFRESH;
            resetHeaderPadding();

            mRefreshViewText.setText(R.string.pull_to_refresh_pull_label);
            mRefreshViewImage.setImageResource(R.drawable.pulltorefresh_white);
            mRefreshViewImage.clearAnimation();
            // The arrow stays hidden until setHeaderHide makes it visible again.
            mRefreshViewImage.setVisibility(View.GONE);
            mRefreshViewProgress.setVisibility(View.GONE);
        }
    }

    private void resetHeaderPadding() {
        mRefreshView.setPadding(mRefreshView.getPaddingLeft(), mRefreshOriginalTopPadding,
                mRefreshView.getPaddingRight(), mRefreshView.getPaddingBottom());
    }

    public void prepareForRefresh() {
        // Restores the original padding so the whole header stays visible while loading, then
        // swaps the arrow for the progress bar.
        resetHeaderPadding();

        mRefreshViewImage.setVisibility(View.GONE);
        mRefreshViewImage.setImageDrawable(null);
        mRefreshViewProgress.setVisibility(View.VISIBLE);

        // Set refresh view text to the refreshing label
        mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);

        mRefreshState = REFRESHING;
    }

    /**
     * Measure the view that is drawn to display the "Pull to Refresh" line.
     * 
     * @param child The view for which to measure
     */
    private void measureView(View child) {
        // The inflated header has no layout params, so it is measured as fill-parent width and
        // wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The width is measured against an empty parent spec, since the list's width is not known
        // yet.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise height is unspecified so the
        // header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

}
