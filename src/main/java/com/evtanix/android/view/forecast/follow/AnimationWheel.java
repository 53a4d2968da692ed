/*
 * Draws a gauge in which a small marker image swings along a circular arc while a text label
 * counts up to a target percent. After inflation, the child views are looked up, the wheel
 * geometry is computed from dimension resources, and the marker is placed at the arc's starting
 * corner. A caller sets the target with setPercent and then calls start. That rotates the marker
 * about the arc's center and drives the label through a Handler loop, and the animation's end
 * callback writes the final value and passes it on to an optional listener.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.GainFormatUtil;

public class AnimationWheel extends RelativeLayout{

    /**
     * Used with DEGREE_LINE in start to turn the percent-based amount into degrees for the
     * rotation.
     */
    public static final float PI_VALUE = 3.14f;

    public static final float DEGREE_LINE = 180.0f;

    //进度条精度对应的动画数量
    public static final int ANIM_COUNT = 20;

    public static final long DURATION = 300l;

    //圆角角度
    public static final float ANGEL = (float) 0.374;

    /**
     * These default geometry values are replaced with pixel values by calculate during
     * onFinishInflate.
     */
    public float mCircleSize = 40;

    public float mWheelWidth = 256;

    public float mWheelHeight = 180;

    public float mWheelRadius = 116.5f;

    public float mTopMargin = 3;

    public float mBottomMargin = 8;

    //大圆圈宽
    public float mRingWidth = 15;

    public float mTopSpace = 44;

    public float mLeftSpace = 24;

    /**
     * Target value set by setPercent; currentPercent is the value shown while the label counts
     * toward it.
     */
    public float percent;

    public float currentPercent = 0;

    public float centerX;

    public float centerY;

    //到四角距离
    public float distanceToCorner;

    /**
     * Vertical offset between the arc's center and the marker's starting spot; distanceToCorner is
     * the matching horizontal offset on the circle.
     */
    public float hToCorner;

    public ImageView mCircle;

    public ImageView mPoint;

    public TextView mTitle;

    public TextView mPercent;

    public Animation.AnimationListener mAnimationListener;

    /**
     * Bound to the looper of the thread that builds the view, so the counting runnable updates the
     * label on that thread.
     */
    public Handler mHandler = new Handler();

    public AnimationWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimationWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationWheel(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mCircle =(ImageView) findViewById(R.id.wheel_circle);
        mPoint = (ImageView) findViewById(R.id.wheel_point);
        mTitle =(TextView) findViewById(R.id.wheel_title);
        mPercent =(TextView) findViewById(R.id.wheel_percent);
        mTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mPercent.setTextColor(ThemeManager.getColor(getContext(), R.color.red_E93030));
        // Geometry must be computed before the marker margins below, which read hToCorner and
        // distanceToCorner.
        calculate();

        RelativeLayout.LayoutParams params = (LayoutParams) mPoint.getLayoutParams();
        // The margins are offset by half the marker size so the marker's center, not its edge,
        // sits at the corner; the float result is truncated to int.
        params.topMargin = (int)(hToCorner-mCircleSize/2);
        params.rightMargin = (int)(distanceToCorner-mCircleSize/2);
        mPoint.setLayoutParams(params);
    }

    private void calculate(){
        mCircleSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        mWheelWidth = getResources().getDimensionPixelOffset(R.dimen.dp_128);
        mWheelHeight = getResources().getDimensionPixelOffset(R.dimen.dp_90);
        //宽256时半径116.5，按比例缩放
        mWheelRadius = (mWheelWidth*116.5f)/256.0f;
        mBottomMargin = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_4);
        // Integer arithmetic truncates here: a 4 px value gives 3, and a 3 px value gives 2.
        mTopMargin = getResources().getDimensionPixelOffset(R.dimen.dp_2)*3/4;
        // Also truncated: a 3 px value gives 22.
        mRingWidth = getResources().getDimensionPixelOffset(R.dimen.dp_1)*15/2;
        mTopSpace = getResources().getDimensionPixelOffset(R.dimen.dp_22);
        mLeftSpace = getResources().getDimensionPixelOffset(R.dimen.dp_12);
        hToCorner = mWheelHeight-mTopMargin-mWheelRadius-mRingWidth/2-mBottomMargin;
        // Needs mWheelRadius at least as large as the magnitude of hToCorner; otherwise the square
        // root is NaN.
        distanceToCorner = (float) Math.sqrt(mWheelRadius*mWheelRadius - hToCorner*hToCorner);
        // Despite their names, centerX and centerY are the marker's start point: the arc center
        // shifted left by distanceToCorner and down by hToCorner.
        centerX = mLeftSpace+mWheelWidth/2-distanceToCorner;
        centerY = mTopSpace+mTopMargin+mRingWidth/2+mWheelRadius+hToCorner;
    }

    private void updatePercent(float current){
        try {
            String per = GainFormatUtil.formatSignedPercent(String.valueOf(current));
            mPercent.setText(per);
        } catch (NumberFormatException e) {
            mPercent.setText(GainFormatUtil.formatSignedPercent(String.valueOf(0f)));
        }
    }

    public void setAnimationListener(Animation.AnimationListener mAnimationListener) {
        this.mAnimationListener = mAnimationListener;
    }

    public Animation.AnimationListener getAnimationListener() {
        return mAnimationListener;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * 通过percent，计算当前点的角度
     */
    public void start(){
        // A zero or negative target skips the rotation and the counting loop and shows the value
        // at once; the listener is not called.
        if(percent<=0){
            updatePercent(percent);
            return;
        }

        // Pivot X works out to half the marker size plus distanceToCorner from its left edge, and
        // pivot Y to half the size minus hToCorner from its top, which puts the pivot at the arc's
        // center.
        float piv = (mLeftSpace+mWheelWidth/2-centerX)/mCircleSize;
        float piv2 =-(centerY-mTopSpace-mTopMargin-mRingWidth/2-mWheelRadius-mCircleSize/2)/mCircleSize;
        // For a percent of 0.5 the sweep is 3.888*0.5*180/3.14, about 111.4 degrees.
        RotateAnimation rotateAnimation = new RotateAnimation(0,3.888f*percent* DEGREE_LINE/ PI_VALUE,
                Animation.RELATIVE_TO_SELF,piv+0.5f,Animation.RELATIVE_TO_SELF,piv2);
        rotateAnimation.setDuration(DURATION);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        // Keeps the marker at its end angle after the animation finishes.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes any pending tick so it cannot overwrite the final text written next.
                mHandler.removeCallbacks(updateRunnable);
                updatePercent(percent);
                currentPercent = percent;
                if(mAnimationListener!=null){
                    mAnimationListener.onAnimationEnd(animation);
                }
            }
        });
        mPoint.startAnimation(rotateAnimation);

        // Reset after the animation starts so the label counts up from zero in step with the
        // rotation.
        currentPercent=0;
        mHandler.post(updateRunnable);
    }

    public Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            // Each tick adds 1/ANIM_COUNT of the target every DURATION/ANIM_COUNT ms (15 ms). The
            // loop stops once the target is reached, or earlier in onAnimationEnd.
            currentPercent = Math.min(currentPercent + percent/ANIM_COUNT, percent);
            updatePercent(currentPercent);
            if (currentPercent < percent) {
                mHandler.postDelayed(this,DURATION/ANIM_COUNT);
            }
        }
    };

}
