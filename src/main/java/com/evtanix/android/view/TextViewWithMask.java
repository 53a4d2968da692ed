/*
 * Paints a translucent overlay on top of the text view while a finger is pressing it. A down event
 * sets the pressed flag and an up, cancel or outside event clears it, and each change calls
 * invalidate so onDraw repaints. The mask color is looked up through ThemeManager from a color
 * resource and split into four channel fields, which onDraw passes to drawARGB.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

public class TextViewWithMask extends TextView {
    /**
     * 用于分解颜色各分量的掩码
     */
    public static final int ALPHA_VALUE = 0xFF << 24;
    /**
     * The red, green and blue masks keep bits 16–23, 8–15 and 0–7; for example 0x3F123456 splits
     * into alpha 0x3F, red 0x12, green 0x34 and blue 0x56.
     */
    public static final int RED_VALUE = 0xFF0000;
    public static final int GREEN_VALUE = 0xFF00;
    public static final int BLUE_VALUE = 0xFF;
    
    
    /**
     * 标记用ALPHA_VALUE等来分解color
     */
    public int mAlpha;
    public int mRed;
    public int mGreen;
    public int mBlue;
    
    public boolean mNeedMask = true;
    public boolean mIsPressed = false;

    public TextViewWithMask(Context context) {
        super(context);
        setMaskColor(com.evtanix.plat.android.R.color.moni_mask);
    }

    public TextViewWithMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaskColor(com.evtanix.plat.android.R.color.moni_mask);
    }

    public TextViewWithMask(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor sets the mask color; onFinishInflate sets it again once XML inflation
        // finishes.
        setMaskColor(com.evtanix.plat.android.R.color.moni_mask);
    }
    
    private void initARGB(int color){
        mAlpha = (color & ALPHA_VALUE) >> 24;
        mRed = (color & RED_VALUE) >> 16;
        mGreen = (color & GREEN_VALUE) >> 8;
        mBlue = (color & BLUE_VALUE);
    }

    /**
     * Description:设置按下时蒙层的颜色
     * @param resId 颜色资源id
     */
    public void setMaskColor(int resId){
        // The color is read once and stored as channels, so a theme change only shows up after
        // this is called again.
        initARGB(ThemeManager.getColor(getContext(), resId));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The fill is drawn after super.onDraw so it covers the background and the text; the mask
        // needs both the enabled flag and the pressed flag.
        if (mNeedMask && mIsPressed) {
            canvas.drawARGB(mAlpha, mRed, mGreen, mBlue);
        }
    }


    /**
     * Description:设置是否需要蒙层
     * @param needMask
     */
    public void setNeedMask(boolean needMask){
        this.mNeedMask = needMask;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            mIsPressed = true;
            invalidate();
        }

        if (event.getAction()==MotionEvent.ACTION_CANCEL || event.getAction()==MotionEvent.ACTION_UP
                || event.getAction()==MotionEvent.ACTION_OUTSIDE) {
            mIsPressed = false;
            invalidate();
        }

        // Touch events always go on to the base class, so clicks and its return value are handled
        // as usual; the pressed flag is only followed here and never consumes events.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setMaskColor(com.evtanix.plat.android.R.color.moni_mask);
    }
}
