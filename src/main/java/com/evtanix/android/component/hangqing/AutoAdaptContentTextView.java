/*
 * Fits the font of a DigitalTextView to its current text and view width, and redoes the fit before
 * every draw. The default size is read from the paint when the view is built. onDraw passes the
 * text and width to refitText, which measures on a copied paint, returns to the default size when
 * the text fits, steps down one pixel at a time until it fits, and applies the result in pixels.
 * Setting layout params with a WRAP_CONTENT width only logs an error.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import unnamed.Logger2;

/**
 * 功能：TextView当中的字体大小自适应文本内容类
 * 由于自适应字体大小后字体高度是不一样的，为了能够在View当中居中显示内容，
 * 所以设置的width必须是MATCH_PARENT或者具体的XX，不能是WARP_CONTENT
 */
public class AutoAdaptContentTextView extends DigitalTextView {
    public Paint mTextPaint;   //TextView当中的Paint
    public float mDefaultTextSize; //默认的字体大小
    public float mTextSize;    //当前的字体大小
    public final String TAG = "AutoAdaptContentTextView";

    public AutoAdaptContentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initData();

    }

    public AutoAdaptContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData();


    }

    public AutoAdaptContentTextView(Context context) {
        super(context);

        initData();

    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // This only warns; the params have already been applied by the super call.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Logger2.e(TAG, "AutoAdaptContentTextView need set width is LayoutParams.MATCH_PARENT or set the exact Width");
        }
    }

    private void initData() {
        // Read once, at construction, so later setTextSize calls from refitText leave it
        // unchanged, and shorter text can grow back to it.
        mDefaultTextSize = getPaint().getTextSize();
    }



    /**
     * 当View的宽度有变化时需要对Text大小进行调整
     * @param text：要设置的内容
     * @param textWidth：TextView控件的宽度
     */
    private void refitText(String text, int textWidth) {
        //控件宽度要大于0
        if (textWidth > 0 && text != null) {
            // Trial sizes go on a copy of the view's paint, so the drawing paint changes only
            // through the final setTextSize.
            mTextPaint = new Paint();
            mTextPaint.set(getPaint());
            // For example, a width of 300 with 10 px of padding on each side leaves 280.
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
            float textSizes = mTextPaint.measureText(text);
            // Truncation counts a measured width of 280.7 as 280, so it fits an available width of
            // 280.
            int textWidths = (int) textSizes;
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
                // Shrinks by one pixel per step. Stops at a size of 1 px even if the text still
                // does not fit.
                mTextSize -= 1;
                mTextPaint.setTextSize(mTextSize);
                textSizes = mTextPaint.measureText(text);
                textWidths = (int) textSizes;
            }
            // A size under 20 px is only logged with its measurements, and it is still applied.
            if (mTextSize < 20) {
                String textString = getText().toString();
                if (textString != null) {
                    Logger2.e(TAG, "Text:" + textString + " textlength:" + textString.length() + " textWidths:" + textWidths
                            + " availableWidth:" + availableWidth + "textSize:" + mTextSize);
                }

            }
            //设置字体大小
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
    }

    @Override
    public float getDefaultTextSize() {
        // Returns the size captured at construction, not the size currently fitted.
        return mDefaultTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        // Before layout the width is 0, and refitText then does nothing.
        refitText(text, getWidth());
        super.onDraw(canvas);
    }
}
