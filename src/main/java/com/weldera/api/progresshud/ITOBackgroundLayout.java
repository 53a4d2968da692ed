/*
 * A LinearLayout whose background is a filled rectangular GradientDrawable built from a stored
 * color and corner radius. All three constructors run init, which loads a default color resource
 * and draws with radius 0; setBaseColor and setCornerRadius each change one field and rebuild the
 * drawable from both, so the other setting is kept.
 */
package com.weldera.api.progresshud;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weldera.R;
import com.weldera.util.ITOUiUtil;

import unnamed.Keep2;

@Keep2
public class ITOBackgroundLayout extends LinearLayout {

    /**
     * Stays 0 until setCornerRadius is called, which gives square corners.
     */
    public float mCornerRadius = 0.0f;
    public int mBackgroundColor;

    public ITOBackgroundLayout(Context context) {
        super(context);
        init();
    }

    public ITOBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ITOBackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The default color is applied here and stored in mBackgroundColor until
        // setBaseColor is called.
        mBackgroundColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * Creates a fresh drawable on every call and replaces the current background with it.
     */
    private void initBackground(int color, float corner) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(corner);

        // setBackground exists from API 16; older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }
    }

    public void setBaseColor(int color) {
        mBackgroundColor = color;
        initBackground(mBackgroundColor, mCornerRadius);
    }

    public void setCornerRadius(float radius) {
        // This stores the converted value from ITOUiUtil.dip2px, not the raw argument.
        mCornerRadius = ITOUiUtil.dip2px(radius);
        initBackground(mBackgroundColor, mCornerRadius);
    }

}
