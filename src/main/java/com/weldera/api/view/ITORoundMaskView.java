/*
 * A custom view that draws a dark disc fitted to a centered square, with a transparent hole
 * punched in its middle, plus a ring of tick marks, an optional gradient ring, a progress arc and
 * a tip message on a colored band. The view is its own Runnable. startAnim stores animType and
 * posts the view, and run dispatches to one of three step methods. Each step changes shared state
 * (innerRadius, greedLineCount, dynamicsRingEndAngle), calls invalidate and usually reposts
 * itself. onSizeChanged must run before drawing is meaningful, because it computes the square,
 * radius, text position and ring shaders. stopAnim, also called on detach, removes pending steps
 * and clears the flag that run checks.
 */
package com.weldera.api.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.weldera.R;

import unnamed.Keep2;

/**
 * The same instance is passed to every post, postDelayed and removeCallbacks call, so one
 * removeCallbacks cancels a pending step whichever animation queued it, and at most one step is
 * pending after startAnim.
 */
@Keep2
public class ITORoundMaskView extends View implements Runnable {

    /**
     * Also the divisor for sweepIndex and updateLineDelay: 40 ticks give 9 degrees apart and a 25
     * ms step delay.
     */
    public static final int DEFAULT_LINE_COUNT = 40;
    public static final int DEFAULT_LINE_LENGTH = 40;
    /**
     * These values choose both the step method in run and the tick coloring rule in drawLine; any
     * other value draws every tick in the default color and makes run do nothing.
     */
    public static final int ANIM_TYPE_START_PREVIEW = 0;
    public static final int ANIM_TYPE_NEXT_ACTION = 1;
    public static final int ANIM_TYPE_WAIT = 2;
    /**
     * Number of ticks colored green in the window that travels around the dial in wait mode.
     */
    public static final int DEFAULT_WAIT_LINE_COUNT = 9;

    /**
     * All three rectangles are set in onSizeChanged: circumscribedRect is the largest centered
     * square, ovalRectF is that square inset by lineLength, and ringRectF is it inset by
     * ringOffset.
     */
    public RectF ovalRectF;
    public RectF ringRectF;
    public Rect circumscribedRect;
    // 显示外圈圆
    public boolean showOuterCircle;
    // 显示内部镂空圆
    public boolean showInnerCircle;
    // 绘制最外圈小标线
    public Paint linePaint;
    // 设置画外部圈圆的笔刷
    public Paint outerPaint;
    // 游标刻度显示
    public boolean isShowLine;
    // 刻度长度
    public int lineLength;
    // 刻度个数
    public int lineCount;
    // 初始刻度颜色
    public int defaultLineColor;
    // 变色刻度颜色
    public int greenLineColor;
    // 文字显示
    public boolean isShowText;
    // 文字
    public String tipsMessage;
    // 文字颜色
    public int textColor;
    // 文字背景颜色
    public int textBackgroundColor;
    // 绘制文字的画笔
    public Paint tipsPaint;
    // 绘制文字背景的画笔
    public Paint ovalPaint;
    // 镂空处画笔
    public Paint innerPaint;
    // 半径
    public float innerRadius;
    /**
     * Half the square's side, set in onSizeChanged; a value from setOuterRadius lasts only until
     * the next size change.
     */
    public int outerRadius;
    // 文字X坐标
    public int tipsMessageX;
    // 文字Y坐标
    public int tipsMessageY;
    // 每旋转的偏移量
    public float sweepIndex;
    // 变色刻度个数
    public int greedLineCount;
    // 是否可以开始动画
    public boolean isCanStartAnim;
    // 动画类型
    public int animType;
    // 动画间隔时间
    public int updateLineDelay;
    // 显示静态圆环
    public boolean isShowStaticRing;
    // 背景画笔
    public Paint staticRingPaint;
    public int staticRingStartColor;
    public int staticRingEndColor;
    public int ringWidth;
    public int ringOffset;
    /**
     * Both values go to drawArc as start angle and sweep, so ringEndAngle acts as a sweep length
     * in degrees; it also caps dynamicsRingEndAngle.
     */
    public int ringStartAngle;
    public int ringEndAngle;
    // 圆环动态动画
    public boolean isShowDynamicsRing;
    // 动态动画画笔
    public Paint dynamicsRingPaint;
    public int dynamicsRingStartColor;
    public int dynamicsRingEndColor;
    /**
     * Current sweep of the progress arc, grown 10 degrees per action step and reset only when that
     * animation completes; zero suppresses drawing it.
     */
    public int dynamicsRingEndAngle;

    /**
     * Built on the first preview start and then reused; it spins the whole view one turn in 1000
     * ms with deceleration.
     */
    public AnimatorSet previewStartAnimSet;

    public ITORoundMaskView(Context context) {
        this(context, null);
    }

    public ITORoundMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITORoundMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // tipsMessage starts empty, so drawTipsText returns early until setTipsMessage supplies
        // text.
        greedLineCount = 0;
        tipsMessage = "";
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used, in which case every read below
        // returns its default.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NewLiveMaskView);
        showOuterCircle = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowOuterCircle, true);
        showInnerCircle = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowInnerCircle, true);
        int backgroundColor = typedArray.getInteger(R.styleable.NewLiveMaskView_cwCircleColor, getResources().getColor(R.color.cw_black));
        // init lines
        isShowLine = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowTickMarks, true);
        lineCount = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTickMarksCount, DEFAULT_LINE_COUNT);
        lineLength = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTickMarksLength, DEFAULT_LINE_LENGTH);
        defaultLineColor = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor, getResources().getColor(R.color.cw_grey_A0A0A0));
        greenLineColor = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTickMarksColor2, getResources().getColor(R.color.cw_green_44d7b6));
        // lineCount must be positive, because the integer division for updateLineDelay throws on
        // zero. Example: 40 ticks give 9 degrees and 25 ms.
        sweepIndex = 360f / lineCount;
        updateLineDelay = 1000 / lineCount;
        // init text
        isShowText = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowText, true);
        textColor = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTextColor, getResources().getColor(R.color.cw_white));
        textBackgroundColor = typedArray.getInteger(R.styleable.NewLiveMaskView_cwTextBackground, getResources().getColor(R.color.cw_red_70f44e58));
        // init static ring
        isShowStaticRing = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowStaticRing, false);
        // Both static ring colors default to the same grey, so the gradient is flat unless one is
        // overridden.
        staticRingStartColor = typedArray.getColor(R.styleable.NewLiveMaskView_cwStaticRingStartColor, Color.parseColor("#eeeeee"));
        staticRingEndColor = typedArray.getColor(R.styleable.NewLiveMaskView_cwStaticRingEndColor, Color.parseColor("#eeeeee"));
        // init dynamics ring
        isShowDynamicsRing = typedArray.getBoolean(R.styleable.NewLiveMaskView_cwShowDynamicsRing, false);
        dynamicsRingStartColor = typedArray.getColor(R.styleable.NewLiveMaskView_cwDynamicsRingStartColor, Color.parseColor("#5C78EB"));
        dynamicsRingEndColor = typedArray.getColor(R.styleable.NewLiveMaskView_cwDynamicsRingEndColor, Color.parseColor("#54B8F4"));

        // init both
        ringWidth = typedArray.getInteger(R.styleable.NewLiveMaskView_cwRingWidth, 10);
        ringStartAngle = typedArray.getInteger(R.styleable.NewLiveMaskView_cwRingStartAngle, 0);
        ringEndAngle = typedArray.getInteger(R.styleable.NewLiveMaskView_cwRingEndAngle, 360);
        // Inset in pixels from each side of the square to the ring's bounds.
        ringOffset = typedArray.getInteger(R.styleable.NewLiveMaskView_cwRingOffset, 30);

        typedArray.recycle();

        circumscribedRect = new Rect();
        // A software layer gives the view its own bitmap, so the CLEAR circle in drawCircle turns
        // pixels transparent within this view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 底层透明圆背景
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every pixel the paint covers fully transparent whatever its color.
        PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        innerPaint.setXfermode(mXfermode);
        innerPaint.setAntiAlias(true);
        // 底层半透明圆形背景
        outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setStrokeWidth(4f);
        outerPaint.setColor(backgroundColor);
        outerPaint.setStyle(Paint.Style.FILL);
        // 绘制线条
        linePaint = new Paint();
        linePaint.setStrokeWidth(6f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(defaultLineColor);
        // draw tips ovalRectF

        ovalRectF = new RectF();
        tipsPaint = new Paint();
        tipsPaint.setAntiAlias(true);
        tipsPaint.setStrokeWidth(4f);
        tipsPaint.setColor(textColor);
        tipsPaint.setStyle(Paint.Style.FILL);
        tipsPaint.setTextAlign(Paint.Align.CENTER);
        // Centered alignment makes tipsMessageX the horizontal middle of the text.
        tipsPaint.setTextSize(sp2px(15));

        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setStrokeWidth(4f);
        ovalPaint.setColor(textBackgroundColor);
        ovalPaint.setStyle(Paint.Style.FILL);

        ringRectF = new RectF();

        staticRingPaint = new Paint();
        staticRingPaint.setAntiAlias(true);
        // The stroke width is fixed here from ringWidth; the gradient shaders are added in
        // onSizeChanged once the bounds are known.
        staticRingPaint.setStrokeWidth(ringWidth);
        staticRingPaint.setStyle(Paint.Style.STROKE);

        dynamicsRingPaint = new Paint();
        dynamicsRingPaint.setAntiAlias(true);
        dynamicsRingPaint.setStrokeWidth(ringWidth);
        dynamicsRingPaint.setStyle(Paint.Style.STROKE);
    }

    public int getOuterRadius() {
        return outerRadius;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-posting loop so no steps run after the view leaves the window.
        stopAnim();
    }

    /**
     * 绘制外圈圆、镂空圆及圆环
     */
    private void drawCircle(Canvas canvas) {
        if (showOuterCircle) {
            canvas.save();
            // 外圈圆
            canvas.translate(outerRadius, outerRadius);
            canvas.drawCircle(circumscribedRect.left, circumscribedRect.top, outerRadius, outerPaint);
            canvas.restore();
        }

        // The hole shares that center and is drawn after the disc so it can erase it.
        canvas.save();
        canvas.translate(outerRadius, outerRadius);
        // Drawn with the CLEAR paint, so this erases everything under it; without an inner circle
        // nothing is cleared.
        if (showInnerCircle) {
            canvas.drawCircle(circumscribedRect.left, circumscribedRect.top, innerRadius, innerPaint);
        }
        canvas.restore();

        // The rings are drawn after the hole is cleared, so they stay visible over it.
        if (isShowStaticRing) {
            // 直接绘制圆环
            canvas.drawArc(ringRectF, ringStartAngle, ringEndAngle, false, staticRingPaint);
        }

        // A zero sweep is skipped, which hides the arc before the first action step and after a
        // reset.
        if (isShowDynamicsRing && dynamicsRingEndAngle != 0) {
            // 扇形圆弧
            canvas.drawArc(ringRectF, ringStartAngle, dynamicsRingEndAngle, false, dynamicsRingPaint);
        }
    }

    /**
     * 绘制刻度线
     */
    private void drawLine(Canvas canvas) {
        canvas.save();
        // Ticks are drawn in a coordinate space centered on the square. The 180 degree turn makes
        // the first tick, drawn along +y, point up, and each later tick is rotated a further
        // sweepIndex.
        canvas.translate(circumscribedRect.centerX(), circumscribedRect.centerY());
        canvas.rotate(180);
        int tempColor;
        for (int count = 0; count < lineCount; count++) {
            switch (animType) {
                // 开始动画，轮子转动
                case ANIM_TYPE_START_PREVIEW:
                    tempColor = defaultLineColor;
                    break;
                // 接下一环节，等待
                case ANIM_TYPE_WAIT:
                    // The green window starts at greedLineCount and wraps past the last tick. With
                    // 40 ticks and greedLineCount 35, ticks 4 to 34 are default and ticks 35 to 39
                    // and 0 to 3 are green, nine in all; with greedLineCount 10, ticks 10 to 18
                    // are green.
                    if (greedLineCount + DEFAULT_WAIT_LINE_COUNT >= lineCount) {
                        if (count >= ((greedLineCount + DEFAULT_WAIT_LINE_COUNT) - lineCount) && count < greedLineCount) {
                            tempColor = defaultLineColor;
                        } else {
                            tempColor = greenLineColor;
                        }
                    } else {
                        if (count < greedLineCount || count >= (greedLineCount + DEFAULT_WAIT_LINE_COUNT)) {
                            tempColor = defaultLineColor;
                        } else {
                            tempColor = greenLineColor;
                        }
                    }
                    break;
                // 上环
                case ANIM_TYPE_NEXT_ACTION:
                    // The first greedLineCount ticks are green, so the ring fills tick by tick as
                    // startActionAnim counts up.
                    if (count < greedLineCount) {
                        tempColor = greenLineColor;
                    } else {
                        tempColor = defaultLineColor;
                    }
                    break;
                default:
                    tempColor = defaultLineColor;
            }
            // This changes the shared linePaint before each tick, so linePaint keeps the last
            // tick's color after the loop.
            setLineColor(tempColor);
            // Each tick spans only half of lineLength inward from the edge: with R 540 and length
            // 40 it runs from 540 to 520.
            canvas.drawLine(0, outerRadius, 0, (outerRadius * 1.0f - lineLength * 1.0f / 2f), linePaint);
            canvas.rotate(sweepIndex);
        }
        canvas.restore();
    }

    /**
     * 绘制文字
     */
    private void drawTipsText(Canvas canvas) {
        if (TextUtils.isEmpty(tipsMessage)) {
            return;
        }
        canvas.save();
        // Start -30 with sweep -120 covers the top of the oval from -30 to -150 degrees. With a
        // FILL paint and useCenter false, it fills the segment between that arc and its chord.
        canvas.drawArc(ovalRectF, -30f, -120f, false, ovalPaint);
        canvas.drawText(tipsMessage, tipsMessageX, tipsMessageY, tipsPaint);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
        // Layer order is disc, hole and rings first, then ticks, then the tip band and text on
        // top.
        if (isShowLine) {
            drawLine(canvas);
        }
        if (isShowText) {
            drawTipsText(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width, height, tempOuterRadius;
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int left = 0;
        int top = 0;
        int right = measuredWidth;
        int bottom = measuredHeight;

        // Fits a centered square on the shorter side. Example: 1080x1920 gives top 420, bottom
        // 1500 and a radius of 540.
        if (measuredHeight >= measuredWidth) {
            width = measuredWidth;
            height = width;
            top = (measuredHeight - measuredWidth) / 2;
            bottom = measuredHeight - top;
            tempOuterRadius = width / 2;
        } else {
            height = measuredHeight;
            width = height;
            left = (measuredWidth - measuredHeight) / 2;
            right = measuredWidth - left;
            tempOuterRadius = height / 2;
        }
        circumscribedRect.set(left, top, right, bottom);
        outerRadius = tempOuterRadius;
        // The tip band's oval is inset by the tick length so it stays inside the ticks.
        ovalRectF.set(circumscribedRect.left + lineLength, circumscribedRect.top + lineLength, circumscribedRect.right - lineLength, circumscribedRect.bottom - lineLength);

        // 准备绘制文字的X,Y轴坐标
        int tempTipsMessageY = outerRadius - (lineLength / 2);
        int tempTipsMessageX = circumscribedRect.centerX();
        tipsMessageX = tempTipsMessageX;
        // Example: R 540 and lineLength 40 give 520 * 0.5 = 260, so with center Y 960 and 14sp =
        // 42 px the baseline lands at 658.
        tipsMessageY = circumscribedRect.centerY() - (int) ((double) tempTipsMessageY * 0.5d) - sp2px(14);

        // The sweep gradients are centered on the ring and rebuilt only here, so color fields
        // changed later take effect at the next size change.
        ringRectF.set(left + ringOffset, top + ringOffset, right - ringOffset, bottom - ringOffset);
        // 圆环扫描渐变着色
        staticRingPaint.setShader(new SweepGradient(ringRectF.centerX(), ringRectF.centerY(), staticRingStartColor, staticRingEndColor));
        dynamicsRingPaint.setShader(new SweepGradient(ringRectF.centerX(), ringRectF.centerY(), dynamicsRingStartColor, dynamicsRingEndColor));
    }

    @Override
    public void run() {
        // Once stopAnim clears the flag, this check ends the repost chain even if a step was
        // already queued.
        if (!isCanStartAnim) {
            return;
        }
        switch (animType) {
            case ANIM_TYPE_START_PREVIEW:
                startPreviewAnim();
                break;
            case ANIM_TYPE_NEXT_ACTION:
                startActionAnim();
                break;
            case ANIM_TYPE_WAIT:
                startWaitAnim();
                break;
            default:
                break;
        }
    }

    private Runnable getRunnable() {
        return this;
    }

    private void startActionAnim() {
        // Finishes when both the ticks and the arc are at their caps. It resets both, so the next
        // draw shows default ticks and no arc, and it does not repost. With 40 ticks the arc caps
        // after 36 steps and the ticks after 40, so the reset comes on the 41st run.
        if (greedLineCount >= lineCount && dynamicsRingEndAngle >= ringEndAngle) {
            removeCallbacks(getRunnable());
            greedLineCount = 0;
            dynamicsRingEndAngle = 0;
            setLineColor(defaultLineColor);
            invalidate();
            return;
        }
        greedLineCount++;
        if (greedLineCount >= lineCount) {
            greedLineCount = lineCount;
        }
        dynamicsRingEndAngle += 10;
        if (dynamicsRingEndAngle >= ringEndAngle) {
            dynamicsRingEndAngle = ringEndAngle;
        }
        invalidate();
        // Action steps are spaced updateLineDelay apart, 25 ms with 40 ticks.
        postDelayed(getRunnable(), updateLineDelay);
    }

    public void startAnim(int animType) {
        this.animType = animType;
        // Preview grows the hole from zero while the animator spins the view; both run together.
        if (animType == ANIM_TYPE_START_PREVIEW) {
            innerRadius = 0;
            if (previewStartAnimSet == null) {
                previewStartAnimSet = new AnimatorSet();
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360).setDuration(1000);
                previewStartAnimSet.setInterpolator(new DecelerateInterpolator());
                previewStartAnimSet.play(objectAnimator);
            }
            previewStartAnimSet.start();
        } else if (animType == ANIM_TYPE_NEXT_ACTION || animType == ANIM_TYPE_WAIT) {
            // Action and wait restart the tick counter, but dynamicsRingEndAngle keeps any earlier
            // value.
            greedLineCount = 0;
        }
        isCanStartAnim = true;
        // Removing before posting keeps a single pending step when startAnim is called again.
        removeCallbacks(getRunnable());
        post(getRunnable());
    }

    public void stopAnim() {
        removeCallbacks(getRunnable());
        isCanStartAnim = false;
        // The spin is cancelled only while running; a finished set is left as is for reuse.
        if (previewStartAnimSet != null && previewStartAnimSet.isRunning()) {
            previewStartAnimSet.cancel();
        }
    }

    private void startWaitAnim() {
        // Wait mode never finishes by itself and steps every 25 ms regardless of updateLineDelay;
        // only stopAnim or another startAnim ends it.
        if (greedLineCount > lineCount) {
            greedLineCount = 0;
        }
        greedLineCount++;
        invalidate();
        postDelayed(getRunnable(), 25);
    }

    private void startPreviewAnim() {
        // Steps of 5 px posted with no delay; with R 540 the hole reaches 545 after 109 steps and
        // the next run stops. isCanStartAnim stays true.
        if (innerRadius > outerRadius) {
            removeCallbacks(getRunnable());
            return;
        }
        // 每帧增大镂空半径
        innerRadius += 5;
        invalidate();
        post(getRunnable());
    }

    public void setLineColor(int lineColor) {
        linePaint.setColor(lineColor);
    }

    public void setTipsMessage(String tipsMessage) {
        // Null is ignored, and an identical string skips the redraw; an empty string is accepted
        // and hides the band and text.
        if (tipsMessage == null) {
            return;
        }
        if (tipsMessage.equals(this.tipsMessage)) {
            return;
        }
        this.tipsMessage = tipsMessage;
        invalidate();
    }

    private int sp2px(float sp) {
        final float fontScale = getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds to the nearest pixel: 15sp at scaledDensity 3 gives
        // 45.5, stored as 45.
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * No clamping is applied, and while a preview runs the step loop keeps adding to whatever
     * value is set here.
     */
    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
        invalidate();
    }

    public void setOuterRadius(int outerRadius) {
        this.outerRadius = outerRadius;
        invalidate();
    }
}
