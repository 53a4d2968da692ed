/*
 * Applies the same fit-to-width scheme, but takes the upper and lower sizes from styled attributes
 * read at construction. onDraw passes the text and width to refitText. That method grows the text
 * to the attribute default when it fits, shrinks it one pixel at a time until it fits or reaches 1
 * px, then raises the result to the minimum, so text at that floor may still overflow.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.evtanix.plat.android.R;

/**
 * 功能：TextView当中的字体大小自适应文本内容类，最大的字体大小不超过设置的字体大小
 * 由于自适应字体大小后字体高度是不一样的，为了能够在View当中居中显示内容，
 * 所以设置的width必须是MATCH_PARENT或者具体的XX，不能是WARP_CONTENT
 */
public class AutoAdaptContentTextViewWithDefaultSize extends DigitalTextView {
    public Paint mTextPaint;       //TextView当中的Paint
    public float mDefaultTextSize; //默认最大的字体大小
    public float mTextSize;        //当前的字体大小
    public float mMinTextSize;     //最小的字体大小
    public final String TAG = "AutoAdaptContentTextViewWithDefaultSize";

    public AutoAdaptContentTextViewWithDefaultSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initData(context, attrs);
    }

    public AutoAdaptContentTextViewWithDefaultSize(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
    }

    public AutoAdaptContentTextViewWithDefaultSize(Context context) {
        // initData is not called here, so both the default and the minimum stay 0. With a default
        // of 0 the text never grows, and with a minimum of 0 the floor never applies.
        super(context);
    }

    private void initData(Context context, AttributeSet attrs) {
        mTextPaint = new Paint();
        TypedArray tl = context.obtainStyledAttributes(attrs, R.styleable.AutoAdaptContentTextViewWithDefaultSize);
        // Index 1 is read as the minimum and index 0 as the maximum. An absent attribute yields 0.
        mMinTextSize = tl.getDimension(1, 0);
        mDefaultTextSize = tl.getDimension(0, 0);
        // The TypedArray must not be used after recycle, so both values are copied into fields
        // first.
        tl.recycle();
    }

    /**
     * 当View的宽度有变化时需要对Text大小进行调整
     *
     * @param text：      要设置的内容
     * @param textWidth： TextView控件的宽度
     */
    private void refitText(String text, int textWidth) {
        //控件宽度要大于0
        if (textWidth > 0 && text != null) {
            mTextPaint = new Paint();
            mTextPaint.set(getPaint());
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float textSizes = mTextPaint.measureText(text);
            int textWidths = (int) textSizes;
            // This is the size left by the previous fit, so each draw starts from the last result.
            mTextSize = getTextSize();
            //如果控件宽度大于文本占位宽度, 并且当前字体大小小于默认字体大小,
            //则加大字体
            if (textWidths < availableWidth && mTextSize < mDefaultTextSize) {
                //如果文本是居中对齐, 当文本内容的宽度小于TextView的宽度时,会自动缩小
                //此处直接设置为最大不会缩小
                mTextPaint.setTextSize(mDefaultTextSize);
                textSizes = mTextPaint.measureText(text);
                textWidths = (int) textSizes;
                mTextSize = mDefaultTextSize;
            }
            //文本宽度超过可用宽度时逐步减小字体大小，直至能够容纳
            while (textWidths > availableWidth && mTextSize > 1) {
                // Steps down one pixel at a time until the truncated width fits, stopping at one
                // pixel.
                mTextSize -= 1;
                mTextPaint.setTextSize(mTextSize);
                textSizes = mTextPaint.measureText(text);
                textWidths = (int) textSizes;
            }

            //设置的字体小太小，以最小的为准
            if (mTextSize < mMinTextSize) {
                // The floor comes after the shrink loop, so it can beat the fit. For example, if
                // the fit reaches 8 px with a minimum of 12, the text is drawn at 12 px and may be
                // wider than the space.
                mTextSize = mMinTextSize;
            }
            //设置字体大小
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        // The width is 0 before layout, and no fitting happens then.
        refitText(text, getWidth());
        super.onDraw(canvas);
    }
}
