/*
 * Shrinks a TextView's text size so the text fits the width left after padding. Sizes come from
 * styled attributes in the constructor. Every text or width change reruns refitText, which
 * restores the default size and then binary-searches down toward the minimum.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 自适应大小的用来显示数据的textview
 * 注意 所有调用方都必须指定textSize
 * 这个textview 只是为了显示数字用的
 * 不要用他显示汉字等文字
 */
public class AutoScaleTextView extends TextView {
    public Paint textPaint = new Paint();
    /**
     * Fraction of the XML text size used as the minimum when attribute index 2 is absent.
     */
    public static float MINSIZE = 0.5f;
    public float defaultTextSize;
    public float smallSize;
    public float largeSize;
    public float minTextSize;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoScaleTextViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView, defStyle, 0);
        minTextSize = a.getDimension(2, getTextSize() * MINSIZE);
        defaultTextSize = a.getDimension(1, getTextSize());
        int defaultColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor = a.getColor(0, defaultColor);
        a.recycle();
        largeSize = defaultTextSize;
        smallSize = minTextSize;
        setTextColor(textColor);
    }

    private void refitText(String text, int textWidth) {
        // The width is still 0 during construction, so text set then is fitted only in
        // onSizeChanged.
        if (textWidth > 0 && text != null && text.length() != 0) {
            int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();

            // A default of 0 falls back to the current size. Restarting from the default lets
            // shorter text grow back.
            largeSize = (defaultTextSize == 0F) ? getTextSize() : defaultTextSize;
            smallSize = minTextSize;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, largeSize);

            // Copies the view's paint so measurements use its typeface without touching the
            // displayed text.
            textPaint.set(getPaint());
            float size = textPaint.measureText(text);
            if (size <= availableWidth) {
                return;
            }
            float mid;
            // Example: available width 100, text 130 wide at 40px, minimum 20px. Midpoints 30, 25
            // and so on narrow the range to 0.01, and smallSize ends as the last size measured
            // under 100. If the text is too wide even at the minimum, the minimum is used.
            while (largeSize - smallSize > 0.01F) {
                mid = (largeSize + smallSize) / 2F;
                textPaint.setTextSize(mid);
                if (textPaint.measureText(text) >= availableWidth) {
                    largeSize = mid;
                } else {
                    smallSize = mid;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, smallSize);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            refitText(getText().toString(), w);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        refitText(text.toString(), getWidth());
    }

    public void setDefaultTextSize(float defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }
}
