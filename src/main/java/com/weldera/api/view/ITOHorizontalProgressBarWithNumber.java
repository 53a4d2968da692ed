/*
 * ProgressBar drawn by hand: onMeasure stores the padded-in width in mRealWidth and fits the
 * height to the taller of the bars and the text, and onDraw uses that width to put the percentage
 * at the progress point, reached bar before it and unreached bar after. Colors and sizes are
 * public fields read at draw time, but text size and color reach the shared paint only in the
 * constructor.
 */
package com.weldera.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * 水平进度条：已完成部分、进度百分比文字、未完成部分依次画在一条线上
 */
public class ITOHorizontalProgressBarWithNumber extends ProgressBar {

    public Paint mPaint = new Paint();

    public int mTextColor = 0xFF2F7DF6;
    /**
     * Field initializers run after the superclass constructor, so getResources is usable here.
     */
    public int mTextSize = sp2px(10);
    /** 文字两侧与进度线的间距 */
    public int mTextOffset = dp2px(10);

    public int mReachedBarColor = 0xFF2F7DF6;
    public int mUnReachedBarColor = 0xFFD3D6DA;
    public int mReachedProgressBarHeight = dp2px(2);
    public int mUnReachedProgressBarHeight = dp2px(2);

    /** 去掉左右内边距后的可用宽度 */
    public int mRealWidth;

    public ITOHorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public ITOHorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // ascent is negative, so descent minus ascent is the full text height.
        int textHeight = (int) (mPaint.descent() - mPaint.ascent());
        int contentHeight = Math.max(Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight), textHeight);
        // resolveSize keeps an exact or at-most height from the parent, otherwise uses padding
        // plus content height.
        int height = resolveSize(getPaddingTop() + getPaddingBottom() + contentHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Set only here, so drawing before the first measure uses a width of 0.
        mRealWidth = width - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Origin moves to the left padding and vertical middle, so both bars are drawn at y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // A max of 0 gives ratio 0 instead of a division by zero; the label is the raw progress
        // with '%', a true percentage only when max is 100.
        float radio = getMax() > 0 ? getProgress() * 1.0f / getMax() : 0;
        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        // Half of descent+ascent is negative; drawing at its negation centres the text on the bar
        // line.
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;
        float progressPosX = mRealWidth * radio;
        boolean noNeedUnReached = false;
        // Text that would pass the right edge is pinned to end there and the unreached bar is
        // dropped: width 300, text 30, ratio 0.95 gives 285 + 30 > 300, so x becomes 270.
        if (progressPosX + textWidth > mRealWidth) {
            progressPosX = mRealWidth - textWidth;
            noNeedUnReached = true;
        }

        // 已完成部分
        float endX = progressPosX - mTextOffset / 2;
        // Skipped when the text starts within half the offset of the left edge, as at 0 progress.
        if (endX > 0) {
            mPaint.setColor(mReachedBarColor);
            mPaint.setStrokeWidth(mReachedProgressBarHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }
        // 进度文字
        mPaint.setColor(mTextColor);
        canvas.drawText(text, progressPosX, -textHeight, mPaint);
        // 未完成部分
        if (!noNeedUnReached) {
            // Begins half the offset after the text's right end.
            float start = progressPosX + mTextOffset / 2 + textWidth;
            mPaint.setColor(mUnReachedBarColor);
            mPaint.setStrokeWidth(mUnReachedProgressBarHeight);
            canvas.drawLine(start, 0, mRealWidth, 0, mPaint);
        }
        canvas.restore();
    }

    /**
     * Scales by the current display density and truncates toward zero.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    public int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
                getResources().getDisplayMetrics());
    }
}
