/*
 * A TextView whose measured height is set by a mode rather than by its content: MODE_MAX caps the
 * offered height at paddingMaxH, and any other mode forces paddingMinH. XML attributes supply both
 * heights and the starting mode, and setPaddingMode switches between them at run time.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 高度可调的View
 * 两个高度，分别是大值和小值，并且只能有一个有效
 * 当调用setPaddingMode 的时候就会使用对应的值
 */
public class AndroidSlidingSpace extends TextView {

    public static final int MODE_INVALID = -1;
    public static final int MODE_MIN = 1;
    public static final int MODE_MAX = 2;
    /**
     * 大高度值
     */
    public int paddingMaxH = 0;
    /**
     * 高度的等级
     */
    public int paddingMode = MODE_MIN;
    /**
     * 小高度值
     */
    public int paddingMinH = 0;


    public AndroidSlidingSpace(Context context) {
        super(context);
    }

    public AndroidSlidingSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the XML attributes; the other two keep both heights at 0 and
        // the mode at MODE_MIN.
        init(attrs, 0);
    }

    public AndroidSlidingSpace(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AndroidSlidingSpace, defStyle, 0);
        // MODE_INVALID is the default here, so a missing dimension leaves the field at 0.
        int paddingMaxH = (int)a.getDimension(
                1, MODE_INVALID);
        int paddingMinH = (int)a.getDimension(
                2, MODE_INVALID);
        boolean paddingInit = a.getBoolean(
                0, false);
        a.recycle();
        if (paddingMaxH != MODE_INVALID) this.paddingMaxH = paddingMaxH;
        if (paddingMinH != MODE_INVALID) this.paddingMinH = paddingMinH;
        if (paddingInit) paddingMode = MODE_MAX;
        else paddingMode = MODE_MIN;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Width is always the offered size, and super.onMeasure is not called, so the text never
        // changes the size. For an offered height of 300, a paddingMaxH of 200 gives 200 and one
        // of 400 gives 300.
        if (paddingMode == MODE_MAX) {
            if (paddingMaxH < sizeHeight) {
                sizeHeight = paddingMaxH;
            }
        } else {
            sizeHeight = paddingMinH;
        }
        setMeasuredDimension(sizeWidth, sizeHeight);
    }


    /**
     * 设置高度等级，1 是小高度 2 是大高度
     */
    public void setPaddingMode(int level) {
        // Any value other than MODE_MAX acts as the small height, and layout is requested only
        // when the mode actually changes.
        if (paddingMode != level) {
            paddingMode = level;
            requestLayout();
        }
    }
}
