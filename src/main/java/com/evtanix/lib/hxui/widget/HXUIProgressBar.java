/*
 * Horizontal progress bar view. onDraw fills the left part with mProgressPaint in proportion to
 * mProgress, then centres the percentage text over it. The background comes from the view itself.
 * HXUIProgressBarSkinHelper reads the attributes at construction and sets colours again on
 * applySkin.
 */
package com.evtanix.lib.hxui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Skinnable;

/**
 * 横向进度条：背景为底色，左侧按进度填充进度色，中间显示百分比文字；
 * 颜色随皮肤由 HXUIProgressBarSkinHelper 重新设置。
 */
public class HXUIProgressBar extends View implements Skinnable {

    /**
     * Progress is a percentage, so the text shows mProgress directly with a percent sign.
     */
    public static final int MAX_PROGRESS = 100;

    public HXUIProgressBarSkinHelper mSkinHelper;
    public Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always between 0 and MAX_PROGRESS once set through setProgress.
     */
    public int mProgress;

    public HXUIProgressBar(Context context) {
        this(context, null);
    }

    public HXUIProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HXUIProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted with the font scale. With scaledDensity 3 this is 36px.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mSkinHelper = new HXUIProgressBarSkinHelper(this);
        // Runs after the text paint setup, so colours the helper applies are set on fully prepared
        // paints.
        mSkinHelper.fitSkinPattern(attrs, defStyleAttr);
    }

    public void setProgressColor(int color) {
        // Neither colour setter invalidates. A new colour shows on the next redraw, for example
        // after setProgress.
        mProgressPaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /**
     * @param progress 0 到 100，超出范围的取边界值
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void applySkin() {
        mSkinHelper.applySkin();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The float division keeps fractions. Width 300 at 40 gives a fill to x = 120.
        canvas.drawRect(0, 0, width * mProgress / (float) MAX_PROGRESS, height, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so this centres the glyphs vertically. For
        // height 40 with ascent -11 and descent 3, baseline = 20 - (-8)/2 = 24.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(mProgress + "%", width / 2f, baseline, mTextPaint);
    }
}
