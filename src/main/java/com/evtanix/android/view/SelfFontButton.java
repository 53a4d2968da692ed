/*
 * A Button that draws with a custom typeface cached on the application object, and shrinks its
 * text one pixel at a time so it fits the view's width inside its padding. The text size present
 * at construction is remembered as the default. Each onDraw re-measures the current text, grows it
 * back to that default when there is room, then shrinks it again as needed.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.Logger2;

public class SelfFontButton extends Button
{
    public final String TAG = "SelfFontButton";

    /*
     * 当前文字大小
     */
    public float mTextSize;
    public Paint mTextPaint;
    /*
     * 原始字体大小，布局中设置的
     */
    public float mDefaultTextSize;

    public SelfFontButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData();
    }

    public SelfFontButton(Context context)
    {
        super(context);
        initData();
    }

    public SelfFontButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initData();
    }

    private void initData()
    {
        // Read after the superclass constructor has applied any XML text size, so this is the size
        // that refitText restores whenever the text fits.
        mDefaultTextSize = getPaint().getTextSize();
        initTypeface(getContext());
    }

    private void initTypeface(Context context)
    {
        try
        {
            // The font is loaded from assets only when the application holds no typeface yet, and
            // is then stored there so later buttons reuse it. A failed cast or failed asset load
            // is logged, and the default typeface stays.
            Typeface tf = ((HexinApplication) context.getApplicationContext()).getSelfFontTypeFace();
            if (tf == null)
            {
                String font = getResources().getString(R.string.self_text_font);
                tf = Typeface.createFromAsset(context.getAssets(), font);
                ((HexinApplication) context.getApplicationContext()).setSelfFontTypeFace(tf);
            }
            this.setTypeface(tf);
        }
        catch (Exception e)
        {
            Logger2.log("hqinfo", "FONT_TTF CAN NOIT SUPPORT");
        }
    }

    /**
     * 自适应文字的方法
     */
    private void refitText(String text, int textWidth)
    {
        if (textWidth > 0 && text != null)
        {
            mTextPaint = new Paint();
            // Measuring with a copied Paint keeps the trial sizes off the view's own paint until
            // the final setTextSize.
            mTextPaint.set(getPaint());
            // Example: a width of 200 with padding of 10 and 10 gives a target of 180, and text
            // measuring 210 is shrunk 1px per pass until it measures 180 or less.
            int targetWidth = textWidth - getPaddingLeft() - getPaddingRight();
            int textsWidth = (int) mTextPaint.measureText(text);
            mTextSize = getTextSize();
            //文字宽度小于目标宽度且当前字号小于原始字号时，恢复为原始字号
            if (textsWidth < targetWidth && mTextSize < mDefaultTextSize)
            {
                // Going back to the default can make the text too wide again; the loop below then
                // shrinks it starting from the default.
                mTextPaint.setTextSize(mDefaultTextSize);
                textsWidth = (int) mTextPaint.measureText(text);
                mTextSize = mDefaultTextSize;
            }
            //逐步缩小字号直到文字宽度不超过目标宽度
            while (textsWidth > targetWidth && mTextSize > 0)
            {
                // The size > 0 bound ends the loop even when the padding leaves a target of zero
                // or less, which ends with a size of 0.
                mTextSize = mTextSize - 1;
                mTextPaint.setTextSize(mTextSize);
                textsWidth = (int) mTextPaint.measureText(text);
            }
            // Sizes below 20px are logged together with the text and the measured widths; the size
            // is still applied.
            if (mTextSize < 20)
            {
                String textString = getText().toString();
                if (textString != null)
                {
                    Logger2.e(TAG,
                            "Text:" + textString + " textlength:" + textString.length() + " textWidths"
                                    + ":" + textsWidth
                                    + " availableWidth:" + targetWidth + "textSize:" + mTextSize);
                }
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        }
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        String text = getText().toString();
        // Fitting runs on every draw with the current width, so text that changes after layout is
        // refit before it is painted.
        refitText(text, getWidth());
        super.onDraw(canvas);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        if (params != null)
        {
            // This only logs, for any width other than MATCH_PARENT; the params are applied either
            // way.
            if (params.width != ViewGroup.LayoutParams.MATCH_PARENT)
            {
                Logger2.e(TAG, "AutoAdaptContentTextView need set width is LayoutParams" +
                        ".MATCH_PARENT or set the exact Width");
            }
        }
    }
}
