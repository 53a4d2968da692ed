/*
 * A small red counter placed over another view's top-right corner. setBadgeNumber picks one of
 * three looks: a positive number shown as text capped at 99+, a negative number shown as a
 * fixed-size dot, and zero shown as hidden. bindTarget moves the target into a new FrameLayout
 * that takes the target's old slot and layout params, then stacks the badge on top at top|end.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标视图的右上角。数字大于 0 显示数字（超过 99 显示 99+），小于 0 显示一个小红点，0 时隐藏
 */
public class BadgeView extends TextView {

    public static final int MAX_NUMBER = 99;
    public static final int DOT_SIZE_DP = 8;
    public static final int TEXT_SIZE_SP = 10;
    public static final int BADGE_COLOR = 0xFFF24957;

    public View mTarget;

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        // A radius far larger than the badge rounds the ends fully, giving a pill shape, or a
        // circle for the square dot.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        // Stays hidden until a non-zero number is set.
        setVisibility(GONE);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setBadgeNumber(int number) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Zero only hides the badge; the text and size from the last number are kept.
        if (number == 0) {
            setVisibility(GONE);
            return;
        }
        if (number < 0) {
            setText("");
            if (params != null) {
                // Sizes change only when layout params exist, which bindTarget supplies; before
                // that the dot keeps its old size.
                params.width = dp(DOT_SIZE_DP);
                params.height = dp(DOT_SIZE_DP);
                setLayoutParams(params);
            }
        } else {
            // For example, 5 shows "5" and 100 shows "99+".
            setText(number > MAX_NUMBER ? MAX_NUMBER + "+" : String.valueOf(number));
            if (params != null) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * 把角标放到目标视图的右上角：目标被放进一个 FrameLayout，角标叠在它上面
     */
    public void bindTarget(View target) {
        if (target == null || target == mTarget) {
            return;
        }
        // Leaves any earlier container first, so the badge is never added under two parents.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mTarget = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // A target with no parent is only wrapped, and the new container is not attached to
        // anything.
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, targetParams);
        }
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
