/*
 * Shows a price label that appears at a touch point and then flies along a parabolic arc to a
 * target point. initView enlarges the text, centres the label on the touch's raw screen
 * coordinates using layout margins, and stores that origin in mResX/mResY. startRunAnimation
 * builds a ParabolicPath from that origin and drives a ValueAnimator whose integer values feed the
 * path, so each frame moves the label by resetting its margins. mTextView is only found once
 * inflation finishes, and initView must run before startRunAnimation because the path starts at
 * the stored origin.
 */
package com.evtanix.android.weituo.flashorder;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class FlashTradeAnimationView extends RelativeLayout {
    /**
     * Used both as the animator's duration in milliseconds and as the end of its value range, so
     * the path is evaluated on a 0..350 time scale.
     */
    public static final int STOCK_PRICE_ZOOMOUT_TIME = 350;
    public TextView mTextView;
    public ParabolicPath mPaoWuXian;
    public ValueAnimator mMoveAnimation;
    public int mResX;
    public int mResY;

    public FlashTradeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashTradeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlashTradeAnimationView(Context context) {
        super(context);
    }

    public void initView(MotionEvent event, String priceText, float textSize, float height) {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        mTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTextView.setText(priceText);
        // The label is drawn 1.5 times the given size, e.g. 20px becomes 30px.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 1.5));

        // The text is measured after the size change, so the centring below uses the enlarged
        // width.
        Paint paint = mTextView.getPaint();
        // Centres the label on the touch: rawX 300 with text 80px wide gives a left margin of 260.
        mResX = (int) (event.getRawX() - (paint.measureText(priceText) / 2));
        mResY = (int) (event.getRawY() - (height / 2));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = mResY;
        params.leftMargin = mResX;
        params.height = (int) height;
        mTextView.setLayoutParams(params);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.value_textview);
    }

    public void startRunAnimation(float targetX, float targetY, Animator.AnimatorListener listener) {
        // Cancelling first keeps two animators from writing the label's layout params at once; the
        // earlier listener gets its cancel and end callbacks.
        if (mMoveAnimation != null && mMoveAnimation.isRunning()) {
            mMoveAnimation.cancel();
        }
        mPaoWuXian = new ParabolicPath(new PointF(mResX, mResY), new PointF(targetX, targetY), STOCK_PRICE_ZOOMOUT_TIME);
        mMoveAnimation = ValueAnimator.ofInt(0, STOCK_PRICE_ZOOMOUT_TIME);
        mMoveAnimation.setDuration(STOCK_PRICE_ZOOMOUT_TIME);
        mMoveAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frameTimeMark = (int) animation.getAnimatedValue();
                // Fresh params each frame drop the fixed height set in initView, so during flight
                // the label wraps its content.
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = ParabolicPath.computeYFor(mPaoWuXian, frameTimeMark);
                params.leftMargin = mPaoWuXian.computeX(frameTimeMark);
                mTextView.setLayoutParams(params);
            }
        });
        mMoveAnimation.addListener(listener);
        mMoveAnimation.start();

    }

    /**
     * Moves linearly along x and with constant acceleration along y, so that the end point
     * is reached after the given duration.
     */
    public static class ParabolicPath {
        public PointF startPoint;
        public PointF endPoint;
        public double horizontalSpeed;
        public double verticalAcceleration;

        public ParabolicPath(PointF startPoint, PointF endPoint, int animDuration) {
            this.startPoint = startPoint;
            this.endPoint = endPoint;
            // Positive when the target lies below the start, since screen y grows downward.
            float heightNeedFall = this.endPoint.y - this.startPoint.y;
            this.horizontalSpeed = (this.endPoint.x - this.startPoint.x) / animDuration;
            // Chosen so that 0.5*a*T^2 equals the drop, with zero starting vertical speed: a drop
            // of 245 over 350 gives a = 490/122500 = 0.004, and at t = 350, 0.5*0.004*122500 =
            // 245.
            this.verticalAcceleration = 2 * heightNeedFall / (animDuration * animDuration);
        }

        public static int computeYFor(ParabolicPath pathXY, int time) {
            return pathXY.computeY(time);
        }

        private int computeY(int time) {
            // The int cast truncates toward zero, so positions move in whole pixels.
            return (int) (this.startPoint.y + 0.5 * this.verticalAcceleration * time * time);
        }

        public int computeX(int time) {
            // With start x 100, end x 450 and duration 350, the speed is 1.0 per unit, so t = 175
            // gives 275.
            return (int) (this.startPoint.x + (this.horizontalSpeed) * time);
        }
    }
}
