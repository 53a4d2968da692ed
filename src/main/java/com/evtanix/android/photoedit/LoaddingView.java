/*
 * Shows a circular countdown: a full ring in a track colour, a progress arc growing clockwise from
 * the top, and a centred seconds label. startAnimator drives the arc from 0 to 360 degrees
 * linearly; each update recomputes the label and redraws. The run lasts 5 seconds the first time
 * it is started and 4 seconds after that, with a shared preferences flag recording the first run.
 * Any listener set through setAnimatorListener is attached when startAnimator runs, so it must be
 * set before that call.
 */
package com.evtanix.android.photoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evtanix.plat.android.R;

import unnamed.SharedPrefUtils;

/**
 * 加载视图
 *
 */
public class LoaddingView extends View {

    public static final int TEXT_MAX_LINE = 1;// 倒计时文字最大行数

    public static final int BORDER_WIDTH = 6;// 绘制圆弧边框宽度

    public static final int START_ANGLE_270 = 270;// 圆弧绘制起始角度270

    public static final int START_ANGLE_0 = 0;// 圆弧绘制起始角度0

    public static final int SWEEP_ANGLE_360 = 360;// 一个圆弧角度360

    public static final int ANIMATOR_DURATION_DEFAULT = 4000;// 动画进度条加载默认时间

    public static final int ANIMATOR_DURATION_FIRST_SHOW = 5000;// 动画进度条加载第一次显示时间

    public String mText;

    public int mTextSize;

    public int mCircleColor;

    public int mArcColor;

    public float mSweepAngle;

    public Paint mPaint;

    public RectF mRectF;

    public ValueAnimator mSweepAngleAnimator;

    public Animator.AnimatorListener mAnimatorListener;

    public LoaddingView(Context context) {
        this(context, null);
    }

    public LoaddingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoaddingView(Context context, AttributeSet attrs, int defStyle) {
        // The initial label is a string resource; once animation starts it is replaced by the
        // computed seconds text.
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mText = getResources().getString(R.string.toast_screen_shot_edit_second);
        mCircleColor = getResources().getColor(R.color.toast_screen_shot_circle);
        mArcColor = getResources().getColor(R.color.toast_screen_shot_loading);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.toast_screen_shot_loadview_textsizenew);
        mPaint = new Paint();
        mRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        drawText(canvas);
    }

    private void drawCircle(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCircleColor);
        mPaint.setStrokeWidth(BORDER_WIDTH);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Insetting the oval by the stroke width keeps the stroke, which is centred on the oval
        // edge, inside the view bounds.
        mRectF.set(BORDER_WIDTH, BORDER_WIDTH, getWidth() - BORDER_WIDTH, getHeight() - BORDER_WIDTH);
        // Angle 270 is the top of the circle, since Android measures angles clockwise from the
        // three o'clock position.
        canvas.drawArc(mRectF, START_ANGLE_270, SWEEP_ANGLE_360, false, mPaint);
        mPaint.setColor(mArcColor);
        // One pixel wider than the track so the progress arc fully covers the track beneath it.
        mPaint.setStrokeWidth(BORDER_WIDTH + 1);
        canvas.drawArc(mRectF, START_ANGLE_270, mSweepAngle, false, mPaint);
    }

    private void drawText(Canvas canvas) {
        if (!TextUtils.isEmpty(mText)) {
            mPaint.reset();
            mPaint.setAntiAlias(true);
            mPaint.setTextSize(mTextSize);
            mPaint.setTypeface(Typeface.SANS_SERIF);
            mPaint.setColor(mArcColor);

            int count = mText.length();
            int textMaxLine = TEXT_MAX_LINE;
            // Integer division happens before rounding; with a single line this is simply the
            // whole text length.
            int perLineWords = Math.round(count / textMaxLine);//每行显示文字数 四舍五入的值
            //计算文字高度
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            int fontHeight = (int) (fm.descent - fm.ascent);
            //计算每行文字宽度
            float everyLineWidth = mPaint.measureText(mText, 0, perLineWords);
            // Free horizontal space inside the border; half of it plus the border offset centres
            // the text, e.g. width 100 and text width 30 give left 58 and x 35.
            double left = getWidth() - BORDER_WIDTH * 2 - everyLineWidth;
            // Same for the vertical axis: height 100 and font height 20 give top 68 and a baseline
            // y of 34 + 20 = 54.
            double top = getHeight() - BORDER_WIDTH * 2 - fontHeight * textMaxLine;
            float fristlineX = (float) (left * 1.0 / 2) + BORDER_WIDTH;
            float firstLineY = (float) (top * 1.0 / 2) + fontHeight;
            // With one line the added term is zero, so this equals firstLineY.
            float datumLine = firstLineY + fontHeight * fontHeight * (textMaxLine - 1) / textMaxLine;
            canvas.drawText(mText, 0, perLineWords, fristlineX, firstLineY, mPaint);
            // Draws the rest of the text after perLineWords; with a single line that range is
            // empty.
            canvas.drawText(mText, perLineWords, mText.length(), fristlineX, datumLine, mPaint);
        }
    }

    @SuppressLint("NewApi")
    public void startAnimator() {
        // Cancels a running countdown first so two animators never update the same fields.
        stopAnimator();
        mSweepAngleAnimator = ValueAnimator.ofFloat(0, 360);
        long duration = ANIMATOR_DURATION_DEFAULT;
        // Uses the persisted flag to decide whether this is the first countdown; the flag is
        // written here, so later calls get the default duration.
        if (!SharedPrefUtils.getDefaultBoolean("sp_key_photo_edit_spname", "sp_key_photoedit_has_show", false)) {
            duration = ANIMATOR_DURATION_FIRST_SHOW;
            // 第一次执行倒计时，存入标志
            SharedPrefUtils.saveDefaultBoolean("sp_key_photo_edit_spname", "sp_key_photoedit_has_show", true);
        }
        // Degrees swept per second, e.g. 360 * 1000 / 4000 = 90, or 72 for the 5000 ms first run.
        final float singleAngle = (float) SWEEP_ANGLE_360 * 1000 / duration;
        mSweepAngleAnimator.setDuration(duration);
        mSweepAngleAnimator.setInterpolator(new LinearInterpolator());
        mSweepAngleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (Float) animation.getAnimatedValue();
                // Seconds remaining, rounded, plus one; with 90 degrees per second the label
                // starts at 5s at angle 0 and ends at 1s at angle 360.
                int currentNum = Math.round((SWEEP_ANGLE_360 - mSweepAngle) / singleAngle) + 1;
                mText = currentNum + "s";
                invalidate();
            }
        });
        mSweepAngleAnimator.addListener(mAnimatorListener);
        mSweepAngleAnimator.start();
    }

    @SuppressLint("NewApi")
    public void stopAnimator() {
        // Only a running animator is cancelled and cleared; a finished one is left in place with
        // its final sweep angle.
        if (mSweepAngleAnimator != null && mSweepAngleAnimator.isRunning()) {
            mSweepAngleAnimator.cancel();
            mSweepAngleAnimator = null;
            mSweepAngle = 0;
        }
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
    }
}
