/*
 * Single-line TextView that shrinks its font until the whole text fits the width. Each measure
 * pass starts again from mMaxTextSize, so widening the view or shortening the text raises the size
 * back toward the set value. fitText steps the size down in 1px steps from mMaxTextSize until the
 * text fits or MIN_TEXT_SIZE_SP is reached. onMeasure then measures again only if the size
 * actually changed. setTextSize records the new upper bound, while fitText applies its result
 * through super.setTextSize and so leaves the bound untouched.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evtanix.lib.hxui.widget.basic.HXUITextView;

/**
 * 单行显示的 TextView：内容放不下时逐步缩小字号（不小于最小字号），直到整行能显示完
 */
public class HXUIAutoAdaptContentTextView extends HXUITextView {

    /** 最小字号（sp） */
    public static final float MIN_TEXT_SIZE_SP = 8f;

    /** 设置的字号（px），缩小后以它为上限 */
    public float mMaxTextSize;
    /**
     * Scratch paint for trial measurements, so the TextView's own paint is not changed while
     * searching.
     */
    public final TextPaint mMeasurePaint = new TextPaint();

    public HXUIAutoAdaptContentTextView(Context context) {
        this(context, null);
    }

    public HXUIAutoAdaptContentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HXUIAutoAdaptContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size from the layout or style becomes the upper bound for fitting.
        mMaxTextSize = getTextSize();
        // Fitting only measures one line of text, so the view is kept single-line.
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Stores the resulting pixel size, whatever unit was passed, and relayouts so the next
        // measure pass refits from it.
        mMaxTextSize = getTextSize();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width left for text after compound padding, which includes drawables. For example,
        // measured 300 with 12 + 12 padding gives 276.
        int available = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (fitText(available)) {
            // The second pass recomputes height and layout for the new font size. When fitText
            // returns false, the first pass already matches the current size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text length changes the width needed, so a new measure pass refits the size.
        requestLayout();
    }

    /**
     * @return 字号是否有变化
     */
    private boolean fitText(int availableWidth) {
        // No width yet, such as before the first real layout, or no text size: nothing is changed.
        if (availableWidth <= 0 || mMaxTextSize <= 0) {
            return false;
        }
        CharSequence text = getText();
        // MIN_TEXT_SIZE_SP converted with the font scale. With scaledDensity 2 this is 16px.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        // Copies typeface, style and flags from the view's paint so trial widths match what will
        // be drawn.
        mMeasurePaint.set(getPaint());
        float size = mMaxTextSize;
        mMeasurePaint.setTextSize(size);
        // For example, starting at 40px, the size is tried at 40, 39, 38 and so on until
        // measureText is at most availableWidth. It stops once size is no longer above minSize.
        while (size > minSize && mMeasurePaint.measureText(text, 0, text.length()) > availableWidth) {
            size -= 1f;
            mMeasurePaint.setTextSize(size);
        }
        // The last 1px step can land below minSize. With minSize 16.5 the loop can go from 17 to
        // 16, and this raises it back to 16.5.
        size = Math.max(size, minSize);
        // A change under half a pixel is ignored. This avoids a second measure pass, and a
        // requested relayout, for nothing.
        if (Math.abs(size - getTextSize()) < 0.5f) {
            return false;
        }
        // Calls super to skip this class's override, so mMaxTextSize keeps the set size and the
        // fit is not fed back as a new upper bound.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return true;
    }
}
