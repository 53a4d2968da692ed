/*
 * Draws a switch as a rounded track with a white round thumb whose place is set by a fraction from
 * 0 to 1. The track colour changes once the fraction passes one half. A tap calls toggleSwitch
 * with the opposite state, which sets isOn at once and animates the fraction over 200 ms. It tells
 * the listener right away, before the animation ends. updateSwitchState jumps the fraction to its
 * end value with no animation and no callback. The default size is 50 by 30 dp unless the parent's
 * spec says otherwise.
 */
package com.evtanix.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap flips it. The state is read
 * with {@link #getSwitchState()} and set without animation by {@link #updateSwitchState(boolean)}.
 */
public class SwitchView extends View {

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(SwitchView view, boolean isOn);
    }

    private static final int COLOR_ON = Color.parseColor("#FF4C8CF5");
    private static final int COLOR_OFF = Color.parseColor("#FFD8D8D8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * The logical state; it changes at once while fraction may still be moving toward it.
     */
    private boolean isOn;
    /** 0 = thumb at the left (off), 1 = at the right (on). */
    private float fraction;
    private OnSwitchStateChangeListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles to the opposite of the logical state, so a tap during an animation
                // reverses it from wherever the thumb is.
                toggleSwitch(!isOn);
            }
        });
    }

    public boolean getSwitchState() {
        return isOn;
    }

    /** Sets the state at once, without telling the listener. */
    public void updateSwitchState(boolean on) {
        isOn = on;
        fraction = on ? 1f : 0f;
        invalidate();
    }

    /** Animates to {@code on} and tells the listener. */
    public void toggleSwitch(final boolean on) {
        // When the state already matches, there is no animation and no callback.
        if (on == isOn) {
            return;
        }
        isOn = on;
        // Starts from the current fraction rather than from the end value, so a reversal midway
        // moves smoothly.
        ValueAnimator animator = ValueAnimator.ofFloat(fraction, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        if (listener != null) {
            // Called as the animation starts, not when it finishes.
            listener.onSwitchStateChange(this, on);
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50 dp default unless the spec is exact or caps it lower; for
        // example, at density 2 the default width is 100 px.
        int w = resolveSize((int) (50 * density), widthMeasureSpec);
        int h = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        paint.setStyle(Paint.Style.FILL);
        // The colour switches at the midpoint of the thumb's travel, not at the end.
        paint.setColor(fraction > 0.5f ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float inset = h * 0.08f;
        // The 8% inset leaves a margin around the thumb; with h = 60 the thumb radius is 30 - 4.8
        // = 25.2.
        float thumbRadius = radius - inset;
        // The thumb centre moves from left + radius to left + w - radius; for example, w = 100, h
        // = 60 and fraction 0.5 give cx = left + 30 + 40 * 0.5 = left + 50.
        float cx = left + radius + (w - 2 * radius) * fraction;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }
}
