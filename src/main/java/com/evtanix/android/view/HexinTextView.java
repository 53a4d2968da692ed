/*
 * Draws the TextView's text itself instead of relying on the parent's layout. It splits the text
 * into lines by measuring one character at a time against the width left after the left and right
 * padding, and onMeasure counts lines the same way to set the view height. initAttrs copies the
 * current text, size, color and padding into the shared fields and paint before both passes, so
 * measuring and drawing see the same values. getLineHeight and getBaseline replace the parent's
 * metrics unless the raw flag from XML is set. A positive maximum length stops layout at that
 * character index, optionally ending with "...".
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.List;
import java.util.Vector;

/**
 * 自定义TextView类
 * <p/>
 * 主要解决以下几个问题：
 * 1。Android默认的标签行高度和TextView不一样高。
 * 2。超过最大长度的文本可在末尾显示"..."
 */
public class HexinTextView extends TextView {
    public static final String ELLIPSIS = "...";
    /**
     * The paint returned by getPaint(), so the size, color and anti-alias set in initAttrs are
     * applied to the TextView's own paint.
     */
    public TextPaint mPaint;
    /**
     * Zero means no limit; setMaxLength ignores non-positive values, so once a limit is set it
     * cannot be cleared through that method.
     */
    public int mTextMaxLength;
    public String mTextContent;
    public float mTextSize;
    public float mPaddingLeft;
    public float mPaddingRight;
    public int mTextColor;
    public float mPaddingTop;
    public boolean isNeedTransform;
    /**
     * 行高是否是直接采用父类的设置
     */
    public boolean isLineHeightRaw;

    /**
     * Recomputed on every pass: from getWidth() in onDraw and from the measure spec width in
     * getMeasuredContentHeight.
     */
    public float mTextDisplayWidth;

    public boolean isShowEllipsis = false;

    public HexinTextView(Context context) {
        super(context);
        init(context, null);
    }

    public HexinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HexinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化系统属性值
     */
    private final void init(Context context, AttributeSet attrs) {
        mPaint = getPaint();
        initAttrs();
        // The attributes are read by position in the hexin_text_view styleable: index 1 sets the
        // escape transform and index 0 sets the raw line height.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hexin_text_view, -1, 0);
        isNeedTransform = a.getBoolean(1, false);
        isLineHeightRaw = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * 按照规则 行高为字体高度加上字号的1/5
     */
    @Override
    public int getLineHeight() {
        if (isLineHeightRaw) {
            return super.getLineHeight();
        }
        // 字体高度（descent - top）取整，再补偿字号的1/5
        int readLineHeight = (int) ((float) Math.ceil(mPaint.getFontMetrics().descent - mPaint.getFontMetrics().top) + mTextSize * 1 / 5 + 0.5f);
        return readLineHeight;
    }

    /**
     * 按照规则 基线随行高的增加量居中偏移
     */
    @Override
    public int getBaseline() {
        if (isLineHeightRaw) {
            return super.getBaseline();
        }
        // Shifts the parent's baseline down by half the extra height, e.g. own height 30 against
        // the parent's 26 moves it by 2 (integer division).
        int baseline = (super.getBaseline() + (this.getLineHeight() - super.getLineHeight()) / 2);
        return baseline;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 获取最新的系统属性值
        initAttrs();
        mTextDisplayWidth = getWidth() - mPaddingLeft - mPaddingRight;
        if (mTextContent == null) {
            return;
        }
        // 是否需要进行转义换行没Tab等操作
        if (isNeedTransform) {
            // Replaces the two-character sequences backslash-t with four spaces and backslash-n
            // with a real newline, so escaped text is laid out as tabs and line breaks.
            mTextContent = mTextContent.replace("\\t", "    ");
            mTextContent = mTextContent.replace("\\n", "\n");
        }
        char[] measureChars = mTextContent.toCharArray();
        List<String> mContent = new Vector<String>();
        float mTemTextSize = 0;
        int mTemTextCount = 0;
        // i is advanced only at the bottom or after a newline; when a wrap happens, character i is
        // not skipped but becomes the first character of the new line, and mTemTextCount marks
        // where the current line starts.
        for (int i = 0; i < measureChars.length; ) {
            float singleTextSize = mPaint.measureText(measureChars, i, 1);
            // Once the index reaches the maximum length, the current line is closed (with an
            // ellipsis if enabled) and nothing further is laid out.
            if (mTextMaxLength > 0 && i >= mTextMaxLength) {
                float ellipsisWidth = mPaint.measureText(ELLIPSIS);
                int min = Math.min(mTemTextCount, mTextContent.length() - 1);
                // If the ellipsis does not fit in the remaining width it is added as a separate
                // extra line; otherwise it is appended to the current line.
                if (mTextDisplayWidth - mTemTextSize < ellipsisWidth) {
                    if (isShowEllipsis) {
                        mContent.add(mTextContent.substring(min, i));
                        mContent.add(ELLIPSIS);
                    } else {
                        mContent.add(mTextContent.substring(min, i));
                    }
                } else {
                    if (isShowEllipsis) {
                        mContent.add(mTextContent.substring(min, i) + ELLIPSIS);
                    } else {
                        mContent.add(mTextContent.substring(min, i));
                    }
                }
                break;
            }
            // 下一行
            if (measureChars[i] == '\n') {
                int min = Math.min(mTemTextCount, mTextContent.length() - 1);
                mContent.add(mTextContent.substring(min, i));

                mTemTextSize = 0;
                // The new line starts after the newline, so the newline itself is never part of
                // any drawn line, and a trailing newline adds no empty last line.
                mTemTextCount = ++i;
                continue;
            }
            // 剩余宽度不足，换到下一行
            if (mTextDisplayWidth - mTemTextSize < singleTextSize) {
                int min = Math.min(mTemTextCount, mTextContent.length() - 1);
                mContent.add(mTextContent.substring(min, i));
                mTemTextSize = 0;
                mTemTextCount = i;
            }

            // The last character closes the final line with everything from the line start to the
            // end of the text.
            if (i == measureChars.length - 1) {
                int min = Math.min(mTemTextCount, mTextContent.length() - 1);
                mContent.add(mTextContent.substring(min));
                break;
            }
            mTemTextSize += singleTextSize;
            i++;
        }

        canvas.save();

        int mLineHegiht = getLineHeight();
        int mLineCount = mContent.size();

        float x = mPaddingLeft;
        int baseLineHeight = getBaseline();
        // Lines are drawn at the left padding, one line height apart, with the first on
        // getBaseline().
        for (int index = 0; index < mLineCount; index++) {
            // Each line after the first moves down by exactly getLineHeight, starting from the
            // baseline, which already includes the top padding.
            float y = baseLineHeight + index * mLineHegiht;
            canvas.drawText(mContent.get(index), x, y, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is kept only when the spec width or the computed height is
        // zero; otherwise the spec width is used whatever its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightPadding = (int) getMeasuredContentHeight(widthSize);
        if (widthSize == 0 || heightPadding == 0) {
            // 对于0 高度和0宽度都不需要设置
            return;
        }
        setMeasuredDimension(widthSize, heightPadding);
    }

    /**
     * @return float 所有文本内容的高度
     */
    private float getMeasuredContentHeight(int paramInt) {
        // 获取最新的系统属性值
        initAttrs();
        // 行高按照规则进行设置的
        float defaultLineHeight = getLineHeight();
        mTextDisplayWidth = paramInt - mPaddingLeft - mPaddingRight;
        // 文本设置为空的情况下。
        if (TextUtils.isEmpty(mTextContent)) {
            // Empty text uses the view's minimum height on API 16 and above when it is positive,
            // otherwise one line plus a fifth of the text size, with no padding added.
            return (Build.VERSION.SDK_INT >= 16 && getMinimumHeight() > 0) ? getMinimumHeight() : defaultLineHeight + mTextSize * 1 / 5;
        }
        // 需要换行没Tab等操作
        if (isNeedTransform) {
            mTextContent = mTextContent.replace("\\t", "    ");
            mTextContent = mTextContent.replace("\\n", "\n");
        }

        // Counts lines with the same rules as onDraw: each newline, each wrap and the last
        // character add one line. Reaching the maximum length adds one line, or two when the
        // ellipsis is shown but does not fit, matching the separate ellipsis line drawn in onDraw.
        int mTotalRadio = 0;

        float count = 0;
        char[] measureChars = mTextContent.toCharArray();
        for (int i = 0; i < measureChars.length; ) {
            float singleTextSize = mPaint.measureText(measureChars, i, 1);
            if (mTextMaxLength > 0 && i >= mTextMaxLength) {
                float ellipsisWidth = mPaint.measureText(ELLIPSIS);
                if (isShowEllipsis && mTextDisplayWidth - count < ellipsisWidth) {
                    mTotalRadio += 2;
                } else {
                    mTotalRadio++;
                }
                break;
            }
            if (measureChars[i] == '\n') {
                // 需要跳到下一行
                mTotalRadio++;
                count = 0;
            } else {
                // 文本长度大于显示控件的长度,需要换到下一行
                if (mTextDisplayWidth - count < singleTextSize) {
                    mTotalRadio++;
                    count = 0;
                }
                if (i == measureChars.length - 1) {
                    mTotalRadio++;
                    break;
                }
                count += singleTextSize;
            }
            i++;
        }
        // One fifth of the text size is added below the last line, e.g. 3 lines of 27 with size 30
        // gives 87, plus the top and bottom padding, since onDraw starts below the top padding.
        float height = mTotalRadio * defaultLineHeight + mTextSize * 1 / 5 + mPaddingTop + getPaddingBottom();
        return height;
    }

    public void setMaxLength(int length) {
        if (length <= 0) {
            return;
        }
        mTextMaxLength = length;
    }

    /**
     * 设置超过最大长度时末尾是否显示"..."
     *
     * @param flag true 显示"..."
     */
    public void setWeatherShowEllipsis(boolean flag) {
        isShowEllipsis = flag;
    }

    /**
     * 从xml中获取初始化的字体参数
     */
    private void initAttrs() {
        // The text is re-read on every call, so the escape replacement above is redone on each
        // pass and never written back into the TextView.
        mTextContent = getText().toString();
        mTextSize = getTextSize();
        mTextColor = getTextColors().getDefaultColor();
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        mPaddingTop = getPaddingTop();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
    }
}
