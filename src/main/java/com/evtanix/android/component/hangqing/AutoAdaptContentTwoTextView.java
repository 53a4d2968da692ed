/*
 * Draws a main text and a sub text after it on one line when a sub text is set; otherwise it falls
 * back to normal TextView drawing. setText(String, String) stores the sub text. drawText measures
 * the sub text, reserves its width plus the gap, and fits the main text with measureMainTextSize.
 * It then draws both on one baseline, either centred as a group or starting at the left padding.
 * Default size, colour and gravity are captured at construction, and setTextColor keeps the colour
 * copy in step.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import unnamed.Logger2;

/**
 * 文本控件TextView + TextView
 */
public class AutoAdaptContentTwoTextView extends DigitalTextView {

    public static final String TAG = "AutoAdaptContentTwoTextView";

    /**
     * 副文本
     */
    public String mSubText;
    /**
     * 副文本的字体大小
     */
    public int mSubTextSize;
    /**
     * 默认的字体大小
     */
    public int mDefaultTextSize;
    /**
     * 主文本的字体大小
     */
    public float mTextSize;
    /**
     * 主副文本的中间间隔字体间隔
     */
    public int mTextSpace = 20;
    /**
     * 重力属性
     */
    public int mGravity;
    /**
     * 文本颜色
     */
    public int mTextColor = 0xFFFFFFFF;

    /**
     * 代码直接创建一个TextView的时候会走这个构造函数
     */
    public AutoAdaptContentTwoTextView(Context context) {
        super(context);
        initData();
    }


    /**
     * 通过配置文件初始化的时候就会走这个构造函数
     */
    public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * 所有额外的属性，如style设置的都会走这个构造函数
     *
     * @param defStyle 如果布局文件中进行了style等设置，则第三个参数的值为 R.attr.非系统style属性，
     *                 如果没有style等属性，则为 0
     */
    public AutoAdaptContentTwoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();

    }

    /**
     * 绘制主文本和跟随其后的副文本
     */
    private void drawText(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        int left = getPaddingLeft();
        // Right padding of the view.
        int right = getPaddingRight();
        TextPaint subTextPaint = new TextPaint();
        subTextPaint.setTypeface(getPaint().getTypeface());
        subTextPaint.setColor(mTextColor);
        subTextPaint.setAntiAlias(true);
        // A sub size of 0 means it was never set, so the default main size is used.
        subTextPaint.setTextSize(mSubTextSize == 0 ? mDefaultTextSize : mSubTextSize);
        float subTextWidth = 0;
        if (mSubText != null) {
            subTextWidth = subTextPaint.measureText(mSubText);
        }
        // For example, width 400, gap 20, sub text 60 and 10 px of padding on each side leave 300
        // for the main text.
        float availableWidth = width - mTextSpace - subTextWidth - left - right;
        // Below 10 px of room or height, nothing is drawn at all, not even the main text.
        if (availableWidth < 10 || height < 10) {
            Logger2.log(TAG, "view width or height is to small width:" + width + "viewHeight:" + getHeight());
            return;
        }
        // A null getText becomes an empty string, which measures 0 wide.
        String mTextString = getText() != null ? getText().toString() : "";
        TextPaint mainTextPaint = new TextPaint();
        //字体设置
        mainTextPaint.setTypeface(getPaint().getTypeface());
        mainTextPaint.setColor(mTextColor);
        // mTextSize starts at 0 and is set only by measureMainTextSize. On the first draw the
        // width at size 0 is below availableWidth, which is at least 10, so the size jumps to
        // mDefaultTextSize.
        mainTextPaint.setTextSize(mTextSize);
        mainTextPaint.setColor(mTextColor);
        mainTextPaint.setAntiAlias(true);
        //主文本缩放后的宽度
        availableWidth = measureMainTextSize(mainTextPaint, availableWidth, mTextString);
        int paintHeight = height / 2;
        float basePaintHeight = getPaintHeight(mainTextPaint);
        // The baseline is half the height plus half the font height. For example, height 100 and
        // font height 40 give a baseline at 70.
        float textTopY = paintHeight + basePaintHeight / 2;
        if (mGravity == Gravity.CENTER) {
            //两端对齐,并且左右都垂直居中,以availableWidth+mTextSpace+subTextWidth 为中心
            float center = (width - availableWidth - mTextSpace - subTextWidth) / 2;
            canvas.drawText(mSubText, availableWidth + center + mTextSpace, textTopY, subTextPaint);
            canvas.drawText(mTextString, center, textTopY, mainTextPaint);

        } else {
            //主文本从控件的左边向右画，副文本在主文本的后面跟随
            canvas.drawText(mSubText, availableWidth + left + mTextSpace, textTopY, subTextPaint);
            canvas.drawText(mTextString, left, textTopY, mainTextPaint);
        }
    }

    /**
     * 主文本的自动缩放，返回缩放后的主文本宽度
     */
    private float measureMainTextSize(TextPaint mainTextPaint, float availableWidth, String mTextString) {
        float mainTextWidth = mainTextPaint.measureText(mTextString);
        int textWidths = (int) mainTextWidth;
        //如果控件宽度大于文本占位宽度, 并且当前字体大小小于默认字体大小,则加大字体
        if (textWidths < availableWidth && mTextSize < mDefaultTextSize) {
            //如果文本是居中对齐, 当文本内容的宽度小于TextView的宽度时,会自动缩小此处直接设置为最大不会缩小
            mainTextPaint.setTextSize(mDefaultTextSize);
            mainTextWidth = mainTextPaint.measureText(mTextString);
            textWidths = (int) mainTextWidth;
            mTextSize = mDefaultTextSize;
        }
        //文本宽度超过可用宽度时逐步减小字体大小，直至能够容纳
        while (textWidths > availableWidth) {
            // Each step lowers the size by one pixel. The result stays in mTextSize, so the next
            // draw starts from it.
            mTextSize -= 1;
            mainTextPaint.setTextSize(mTextSize);
            mainTextWidth = mainTextPaint.measureText(mTextString);
            textWidths = (int) mainTextWidth;
        }
        // Returns the truncated int width, the same value the loop compared.
        return textWidths;
    }

    /**
     * 获取画笔的文字高度
     *
     * @return paint height
     */
    private float getPaintHeight(Paint mainTextPaint) {
        if (mainTextPaint == null) {
            return 0;
        }
        Paint.FontMetrics fontMetrics = mainTextPaint.getFontMetrics();
        // Return the max char height
        float paintHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        return paintHeight;
    }

    private void initData() {
        // The size is truncated to whole pixels.
        mDefaultTextSize = (int) getPaint().getTextSize();
        mTextColor = getPaint().getColor();
        // Gravity is read once, and only an exact Gravity.CENTER selects the centred layout in
        // drawText.
        mGravity = getGravity();
    }


    /**
     * [ 设置文本 ]
     */
    public void setText(String textStr, String subText) {
        mSubText = subText;
        // The sub text is stored before setText, so the redraw that setText causes already sees
        // it.
        setText(textStr);
    }


    /**
     * 副文本字体大小
     */
    public void setSubTextSize(int subSize) {
        // There is no invalidate here, so the new size shows on the next draw.
        mSubTextSize = subSize;
    }

    /**
     * 主文本和副文本之间的空白间隔
     */
    public void setSubToMainTextSpace(int count) {
        // A value of -1 keeps the current gap.
        if (count != -1) {
            mTextSpace = count;
        }
    }

    @Override
    public void setTextColor(int color) {
        // drawText paints with its own TextPaint objects, so it needs this copy of the colour.
        mTextColor = color;
        super.setTextColor(color);
    }

    /**
     * 当XML文件中LAYOUT_PARAM_WIDTH设置为WRAP_CONTENT时，就会抱这个错误
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2, so WRAP_CONTENT triggers the log while exact
        // widths and MATCH_PARENT do not.
        if (params != null && params.width < layoutWidth) {
            Logger2.e(TAG, "AutoAdaptContentTwoTextView need set width is LayoutParams.MATCH_PARENT or set the exact Width");
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Without a sub text the main text is drawn by the super class, and no fitting is applied.
        if (mSubText == null) {
            super.onDraw(canvas);
        } else {
            drawText(canvas);
        }
    }
}
