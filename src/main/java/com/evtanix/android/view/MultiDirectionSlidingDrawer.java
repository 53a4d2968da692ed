package com.evtanix.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 上拉抽屉：子 View 中 id 为 title 的是把手，id 为 content 的是内容(没有这两个 id 时取第一、第二个子 View)。
 * 关闭时只有把手露在底部，打开时把手在顶部、内容铺满其下方。点击把手打开或关闭。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    public static final int ANIMATION_DURATION_MS = 250;

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public View mHandle;
    public View mContent;
    public boolean mExpanded;
    /** 锁定后点击把手不再打开或关闭 */
    public boolean mLocked;
    /** 内容顶部相对完全打开位置的偏移：0 为全开，等于可滑动距离为全关 */
    public int mOffset = -1;
    public ValueAnimator mAnimator;
    public OnDrawerOpenListener mOnDrawerOpenListener;
    public OnDrawerCloseListener mOnDrawerCloseListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(com.evtanix.R.id.title);
        mContent = findViewById(com.evtanix.R.id.content);
        if (mHandle == null && getChildCount() > 0) {
            mHandle = getChildAt(0);
        }
        if (mContent == null && getChildCount() > 1) {
            mContent = getChildAt(1);
        }
        if (mHandle != null) {
            mHandle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mLocked) {
                        animateToggle();
                    }
                }
            });
        }
        if (mContent != null) {
            mContent.setVisibility(View.GONE);
        }
    }

    private int getTravel() {
        int handleHeight = mHandle == null ? 0 : mHandle.getMeasuredHeight();
        return Math.max(0, getMeasuredHeight() - handleHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int handleHeight = 0;
        if (mHandle != null) {
            measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
            handleHeight = mHandle.getMeasuredHeight();
        }
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - handleHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int travel = getTravel();
        if (mOffset < 0 || (mAnimator == null && changed)) {
            mOffset = mExpanded ? 0 : travel;
        }
        int handleHeight = mHandle == null ? 0 : mHandle.getMeasuredHeight();
        if (mHandle != null) {
            int left = (r - l - mHandle.getMeasuredWidth()) / 2;
            mHandle.layout(left, mOffset, left + mHandle.getMeasuredWidth(), mOffset + handleHeight);
        }
        if (mContent != null) {
            int top = mOffset + handleHeight;
            mContent.layout(0, top, mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
    }

    public View getHandle() {
        return mHandle;
    }

    public View getContent() {
        return mContent;
    }

    public void lock() {
        mLocked = true;
    }

    public void unlock() {
        mLocked = false;
    }

    public boolean isOpened() {
        return mExpanded;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOnDrawerOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mOnDrawerCloseListener = listener;
    }

    public void open() {
        cancelAnimation();
        setExpanded(true);
    }

    public void close() {
        cancelAnimation();
        setExpanded(false);
    }

    public void animateToggle() {
        if (mExpanded) {
            animateClose();
        } else {
            animateOpen();
        }
    }

    public void animateOpen() {
        animateTo(true);
    }

    public void animateClose() {
        animateTo(false);
    }

    private void animateTo(final boolean expand) {
        cancelAnimation();
        if (mContent != null) {
            mContent.setVisibility(View.VISIBLE);
        }
        int from = mOffset < 0 ? (mExpanded ? 0 : getTravel()) : mOffset;
        int to = expand ? 0 : getTravel();
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(ANIMATION_DURATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (!canceled) {
                    setExpanded(expand);
                }
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void setExpanded(boolean expand) {
        boolean changed = mExpanded != expand;
        mExpanded = expand;
        mOffset = expand ? 0 : getTravel();
        if (mContent != null) {
            mContent.setVisibility(expand ? View.VISIBLE : View.GONE);
        }
        requestLayout();
        if (!changed) {
            return;
        }
        if (expand) {
            if (mOnDrawerOpenListener != null) {
                mOnDrawerOpenListener.onDrawerOpened();
            }
        } else if (mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }
}
