/*
 * Draws progress as a circle: a full ring in the unreached colour, a thicker arc for the reached
 * fraction starting at three o'clock, and the progress value centred inside. It reuses the paint,
 * colours and stroke heights of its horizontal parent. onMeasure makes the view square and
 * recomputes mRadius, and onDraw relies on the mMaxPaintWidth that onMeasure stores.
 */
package com.weldera.api.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import unnamed.Keep2;

@Keep2
public class ITORoundProgressBarWidthNumber extends ITOHorizontalProgressBarWithNumber {


    /**
     * 最大进度条的宽度
     */
    public int mMaxPaintWidth;

    /**
     * 圆环半径
     */
    public int mRadius = dp2px(30);


    public ITORoundProgressBarWidthNumber(Context context) {
        this(context, null);
    }

    public ITORoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The reached arc is 2.5 times as thick as the unreached ring.
        mReachedProgressBarHeight = (int) (mUnReachedProgressBarHeight * 2.5f);


        // Replaces the initializer with a fixed 60 px preferred radius; onMeasure then sets the
        // radius that actually fits.
        mRadius = 60;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);  // 消除锯齿
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);   // 设置圆角

    }


    /**
     * 绘制
     */
    @Override
    public synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "";
        float textWidth = mPaint.measureText(text);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        float textHeight = (mPaint.descent() + mPaint.ascent()) / 2;

        canvas.save();

        // Shifting by half the widest stroke keeps the stroke's outer edge inside the view.
        canvas.translate(getPaddingLeft() + mMaxPaintWidth / 2, getPaddingTop() + mMaxPaintWidth / 2);  // 将位置移动画笔的宽度的一半
        // 1. 画最外层的大圆环圆
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachedBarColor);
        mPaint.setStrokeWidth(mUnReachedProgressBarHeight);  // 线宽
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);

        // 2. 画进度条
        mPaint.setColor(mReachedBarColor);
        mPaint.setStrokeWidth(mReachedProgressBarHeight);    // 线宽
        // Fraction of max reached; progress 25 of 100 sweeps 90°.
        float sweepAngle = getProgress() *1f / getMax();
        canvas.drawArc(new RectF(0, 0, mRadius * 2, mRadius * 2), 0, sweepAngle * 360, false, mPaint);     // 画圆弧
        // 3. 画进度百分比
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // textHeight is the midpoint of the negative ascent and the descent, so subtracting it
        // centres the digits vertically on the ring.
        canvas.drawText(text, mRadius - textWidth / 2, mRadius - textHeight, mPaint);

        canvas.restore();
    }

    /**
     * 重写测量大小的回调方法，修正宽、高
     */
    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 最大进度条的宽度
        mMaxPaintWidth = Math.max(mReachedProgressBarHeight, mUnReachedProgressBarHeight);

        int dimes = mRadius * 2 + mMaxPaintWidth + getPaddingLeft() + getPaddingRight() ;

        // Taking the smaller resolved side keeps the view square. A radius of 60, widest stroke 10
        // and no padding ask for 130 px; a 100 px limit shrinks the radius to 45.
        int width = Math.min(resolveSize(dimes, widthMeasureSpec), resolveSize(dimes, heightMeasureSpec));

        // 按实际尺寸重新计算半径
        mRadius = (width - getPaddingLeft() - getPaddingRight() - mMaxPaintWidth) / 2;

        // 设置宽高
        setMeasuredDimension(width, width);
    }

}
