// Stand-in for the SlidingMenu library's CustomViewAbove (com.jeremyfeinstein.slidingmenu, served by no registry):
// the layer that holds the content and slides aside, by drag or by call, to show the menu behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CustomViewAbove extends FrameLayout {

    private static final int ANIMATION_DURATION_MS = 250;

    private final SlidingMenu mMenu;

    private View mContent;

    private boolean mEnabled = true;

    private final int mTouchSlop;

    private float mInitialRawX, mInitialRawY;

    private float mInitialOffset;

    private boolean mTouchAllowed;

    private boolean mIsBeingDragged;

    private ValueAnimator mAnimator;

    CustomViewAbove(Context context, SlidingMenu menu) {
        super(context);
        mMenu = menu;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return mContent;
    }

    /** With sliding off, drags no longer move the content; calls still do. */
    public void setSlidingEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    // ---- position ----

    private float openOffset() {
        return mMenu.getMenuWidth() * mMenu.getDirection();
    }

    float getPercentOpen() {
        float open = openOffset();
        return open == 0f ? 0f : Math.max(0f, Math.min(1f, getTranslationX() / open));
    }

    boolean isMenuOpen() {
        return getPercentOpen() >= 1f;
    }

    /**
     * The content moves by its translationX, where the library's CustomViewAbove scrolls its own
     * view, so getScrollX() stays 0 in this stub. Of the layer behind, only the fade follows the
     * offset.
     */
    private void setOffset(float offset) {
        float open = openOffset();
        float clamped = open >= 0 ? Math.max(0f, Math.min(open, offset)) : Math.min(0f, Math.max(open, offset));
        setTranslationX(clamped);
        mMenu.onOffsetChanged(getPercentOpen());
    }

    /** Slides to the open (menu shown) or closed position, telling the menu's listeners. */
    void slideTo(final boolean open, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float target = open ? openOffset() : 0f;
        if (open) {
            mMenu.dispatchOpen();
        } else {
            mMenu.dispatchClose();
        }
        if (!animate || getTranslationX() == target) {
            setOffset(target);
            finishSlide(open);
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(getTranslationX(), target);
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (!mCancelled) {
                    finishSlide(open);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    private void finishSlide(boolean open) {
        if (open) {
            mMenu.dispatchOpened();
        } else {
            mMenu.dispatchClosed();
        }
    }

    // ---- touch ----

    private boolean touchStartAllowed(MotionEvent ev) {
        if (!mEnabled) {
            return false;
        }
        if (isMenuOpen()) {
            return true; // a touch on the content beside the open menu drags or closes it
        }
        switch (mMenu.getTouchModeAbove()) {
            case SlidingMenu.TOUCHMODE_FULLSCREEN:
                return true;
            case SlidingMenu.TOUCHMODE_MARGIN: {
                float x = ev.getX();
                int margin = mMenu.getTouchMargin();
                return mMenu.getDirection() > 0 ? x <= margin : x >= getWidth() - margin;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchAllowed = touchStartAllowed(ev);
                mIsBeingDragged = false;
                mInitialRawX = ev.getRawX();
                mInitialRawY = ev.getRawY();
                mInitialOffset = getTranslationX();
                return mTouchAllowed && isMenuOpen();
            case MotionEvent.ACTION_MOVE:
                if (mTouchAllowed && !mIsBeingDragged) {
                    float dx = ev.getRawX() - mInitialRawX;
                    float dy = ev.getRawY() - mInitialRawY;
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mIsBeingDragged = true;
                    }
                }
                return mIsBeingDragged;
            default:
                return mIsBeingDragged;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mTouchAllowed;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && mTouchAllowed
                        && Math.abs(ev.getRawX() - mInitialRawX) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    setOffset(mInitialOffset + ev.getRawX() - mInitialRawX);
                    return true;
                }
                return mTouchAllowed;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release this stub settles by position alone, opening when the content is more
                // than half open. The library's view also weighs the fling's velocity and
                // distance, so a quick short flick does not open or close the menu here.
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    slideTo(getPercentOpen() > 0.5f, true);
                    return true;
                }
                if (mTouchAllowed && isMenuOpen() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    slideTo(false, true); // a tap on the content closes the menu
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
