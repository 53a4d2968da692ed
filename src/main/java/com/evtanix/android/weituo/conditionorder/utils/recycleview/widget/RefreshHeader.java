/*
 * A pull-to-refresh header whose visible height is the layout height of one inflated area. While
 * the user drags, onMove resizes that area and flips between the normal and release-to-refresh
 * labels around mRefreshMinHeight. On release, releaseAction either enters refreshing and settles
 * at that height, or collapses to zero. refreshComplete and refreshFailed show a result label,
 * then reset collapses the area and restores the normal state after a delay. mState is shared by
 * every step and is written only in setViewStatus.
 */
package com.evtanix.android.weituo.conditionorder.utils.recycleview.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.LoadMoreFooterView;
import com.evtanix.plat.android.R;

import unnamed.UiThreadHelper;

public class RefreshHeader extends LoadMoreFooterView {

    public static final int HEIGHT_ZERO = 0;
    public static final int ANIMATION_DURATION = 300;
    public static final int RESET_TIME_DELAY = 500;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4; // 刷新失败
    /**
     * The numeric order matters: onMove and releaseAction use <= and < comparisons, so normal and
     * release-to-refresh must stay below refreshing.
     */
    public int mState = STATE_NORMAL;

    /**
     * The pixel height a drag must exceed to arm a refresh, read from a dimension resource in
     * initView.
     */
    public int mRefreshMinHeight;

    @Override
    public void initView() {
        // The area is inflated without a root, then added with height 0, so the header starts
        // collapsed and this child's layout height acts as the visible height.
        mLoadMoreArea = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.view_weituo_query_load_more, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);
        this.addView(mLoadMoreArea, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Bottom gravity keeps the area's content at the bottom as its height grows.
        this.setGravity(Gravity.BOTTOM);
        mLoadMoreIv = (ImageView) findViewById(R.id.iv_wtquery_load_more);
        mLoadMoreText = (TextView) findViewById(R.id.tv_wtquery_load_more);

        mLoadMoreIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_wtquery_load_more));
        mLoadMoreText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));

        // The icon stays hidden until the refreshing state shows it.
        mLoadMoreIv.setVisibility(View.GONE);

        mBackgroundColorId = R.color.gray_F5F5F5;
        mRefreshMinHeight = getResources().getDimensionPixelSize(R.dimen.dp_60);
    }

    public RefreshHeader(final Context context) {
        super(context);
    }

    public RefreshHeader(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A header reattached while refreshing starts its spinner again.
        if (mState == STATE_REFRESHING) {
            mLoadMoreIv.startAnimation(mRefreshAnimation);
        }
    }

    public int getState() {
        return mState;
    }

    public void onMove(final float delta) {
        // Upward moves are ignored once the area is collapsed; for example, height 0 with delta -5
        // does nothing, while height 30 with delta -50 clamps to 0.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // During refreshing, done or failed, a drag changes only the height, never the label.
            if (mState <= STATE_RELEASE_TO_REFRESH) { // 未处于刷新状态
                // The comparison is strict: with a threshold of 180px, height 200 arms the
                // refresh, but 180 stays normal.
                if (getVisibleHeight() > mRefreshMinHeight) {
                    setViewStatus(STATE_RELEASE_TO_REFRESH);
                } else {
                    setViewStatus(STATE_NORMAL);
                }
            }
        }
    }

    public void refreshComplete() {
        setViewStatus(STATE_DONE);
        reset();
    }

    public void refreshFailed() {
        setViewStatus(STATE_FAILED);
        reset();
    }

    /**
     * Returns true only when this call enters refreshing; a release while already refreshing
     * returns false but still settles at mRefreshMinHeight.
     */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (getVisibleHeight() > mRefreshMinHeight && mState < STATE_REFRESHING) {
            setViewStatus(STATE_REFRESHING);
            isOnRefresh = true;
        }

        // The state is read after the possible change above, so a refresh begun in this call
        // animates to the minimum height rather than to zero.
        if (mState != STATE_REFRESHING) { // 不处于刷新
            this.smoothScrollTo(HEIGHT_ZERO);
        }
        if (mState == STATE_REFRESHING) { // 刷新状态
            this.smoothScrollTo(mRefreshMinHeight);
        }
        return isOnRefresh;
    }

    /**
     * The collapse takes 300ms, and the state returns to normal only after 500ms, so the done or
     * failed label stays visible while the area shrinks.
     */
    public void reset() {
        this.smoothScrollTo(HEIGHT_ZERO);
        UiThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewStatus(STATE_NORMAL);
            }
        }, RESET_TIME_DELAY);
    }

    @Override
    public void setViewStatus(final int status) {
        // Repeated calls with the same status, as onMove makes on every move, neither restart the
        // spinner nor rewrite the text.
        if (status == mState) {
            return;
        }
        // Status values not listed here are still stored in mState, but they change nothing on
        // screen.
        switch (status) {
            case STATE_RELEASE_TO_REFRESH:
                mLoadMoreIv.clearAnimation();
                mLoadMoreIv.setVisibility(View.GONE);
                mLoadMoreText.setText(R.string.condition_release_loading);
                break;
            case STATE_REFRESHING:
                mLoadMoreIv.startAnimation(mRefreshAnimation);
                mLoadMoreIv.setVisibility(View.VISIBLE);
                mLoadMoreText.setText(R.string.condition_refreshing);
                break;
            case STATE_DONE:
                mLoadMoreIv.clearAnimation();
                mLoadMoreText.setText(R.string.lgt_refresh_success);
                mLoadMoreIv.setVisibility(GONE);
                break;
            case STATE_FAILED:
                mLoadMoreIv.clearAnimation();
                mLoadMoreText.setText(R.string.condition_refresh_fail);
                mLoadMoreIv.setVisibility(GONE);
                break;
            case STATE_NORMAL:
                mLoadMoreIv.clearAnimation();
                mLoadMoreIv.setVisibility(View.GONE);
                mLoadMoreText.setText(R.string.condition_refresh);
        }
        mState = status;
    }

    /**
     * Negative heights are clamped to 0; writing the layout params back makes the area re-layout
     * at the new height.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        final LayoutParams lp = (LayoutParams) mLoadMoreArea.getLayoutParams();
        lp.height = height;
        mLoadMoreArea.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        final LayoutParams lp = (LayoutParams) mLoadMoreArea.getLayoutParams();
        return lp.height;
    }

    public void smoothScrollTo(final int destHeight) {
        // The animation starts at the current height; for example, from 180 to 0 it steps the
        // height down over 300ms, with each frame passing through setVisibleHeight.
        final ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
