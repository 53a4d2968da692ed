/*
 * Runs a looping, staggered pulse over its child ImageViews. show starts the first child, and each
 * child's animation start posts a runnable that starts the next child half a duration later. When
 * the last child's animation ends, the cycle restarts from the first child. The running flag,
 * cleared by hide, stops both the chain and the restart. Inflation applies the themed background
 * and gives every child the loading drawable.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class LoadAnimation extends LinearLayout {
    /**
     * Length of each child's animation set in milliseconds; children start duration / 2 apart,
     * which is 200 ms with the default. The value is read each time an animation is created or the
     * next start is posted.
     */
    public long duration = 400;
    private boolean running;
    /**
     * ALPHA_START is used as the alpha target and ALPHA_END as the scale target, both 0.3;
     * ANIMATION_TOTAL is the starting alpha and scale of 1.
     */
    public static final float ALPHA_START = 0.3f;

    public static final float ALPHA_END = 0.3f;

    public static final float ANIMATION_TOTAL = 1.0f;

    public LoadAnimation(Context context) {
        super(context);
    }

    public LoadAnimation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every child must be an ImageView; any other child makes the cast throw.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((ImageView) getChildAt(i)).setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.forecast_loading_drawable));
        }
    }

    public void show() {
        showAnimationRepeat();
    }

    /**
     * Clears the running animations. A chained runnable still pending from postDelayed does not
     * start the next child once hidden.
     */
    public void hide() {
        running = false;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            view.clearAnimation();
        }
    }

    /**
     * An index past the last child ends the chain, so a layout with no children animates nothing.
     */
    final void showAnimation(final int index) {
        if (index >= getChildCount()) {
            return;
        }
        Animation animation = createAnimation(index);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LoadAnimation.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            showAnimation(index + 1);
                        }
                    }
                }, duration / 2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the last child restarts the cycle, and only while running is true, so no
                // new cycle starts after hide.
                if (running && index == getChildCount() - 1) {
                    LoadAnimation.this.showAnimationRepeat();
                }
            }
        });
        getChildAt(index).startAnimation(animation);
    }

    final void showAnimationRepeat() {
        running = true;
        showAnimation(0);
    }

    public Animation createAnimation(int index) {
        // Alpha and scale are each set to repeat once in reverse, with fill-after keeping the
        // final frame. The scale pivots on the view's centre, and the set's duration is applied to
        // both animations.
        AlphaAnimation alphaAnimation = new AlphaAnimation(ANIMATION_TOTAL, ALPHA_START);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(ANIMATION_TOTAL, ALPHA_END, ANIMATION_TOTAL, ALPHA_END, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(duration);
        return animationSet;
    }
}
