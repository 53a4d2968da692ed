/*
 * Gives a TextView a rounded-rectangle background built in code. Each setter stores one value and
 * rebuilds the whole background as a state list: a pressed shape in the foreground color, added
 * only once that color has been set, and a default shape in the background color.
 */
package com.android.jalvirex.framework.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角背景的文字按键：常态用背景色，按下时用前景色
 */
public class RoundedCornerTextView extends TextView {
    private int mCornerRadius;
    private int mBgColor;
    private int mFgColor;
    /**
     * Set only by setRoundedCornerFgColor; until then no pressed entry is added, so pressing shows
     * the background color.
     */
    private boolean mFgColorSet;

    public RoundedCornerTextView(Context context) {
        super(context);
    }

    public RoundedCornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        updateBackground();
    }

    public void setRoundedCornerBgColor(int color) {
        mBgColor = color;
        updateBackground();
    }

    public void setRoundedCornerFgColor(int color) {
        mFgColor = color;
        mFgColorSet = true;
        updateBackground();
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(mCornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        if (mFgColorSet) {
            background.addState(new int[]{android.R.attr.state_pressed}, shape(mFgColor));
        }
        // The empty state set matches every state, so it must come after the pressed entry,
        // because the state list uses the first entry that matches.
        background.addState(new int[]{}, shape(mBgColor));
        setBackgroundDrawable(background);
    }
}
