/*
 * Draws an OCR capture overlay: a dimmed mask around a centred recognition frame, the frame's
 * border, two tip texts, an optional card outline bitmap, and one of two animations (a sweeping
 * gradient scan line or a ring of rotating dots). Both setFlag and size changes run resetRect. It
 * recomputes the frame from the view size, orientation and flag, then rebuilds the mask bands, tip
 * positions, border path and scaled bitmap, which onDraw only reads. The view is its own Runnable:
 * a start method posts it, and each run invalidates and posts it again. onDraw advances the
 * animation state on every frame until a stop method removes the posts.
 */
package com.weldera.api.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldera.R;
import com.weldera.util.ITOUiUtil;

import unnamed.Keep2;

@Keep2
public class ITOOcrMaskView extends View implements Runnable {

    public static final String TAG = "OcrMaskView";

    /**
     * When true, the border path runs unbroken along the frame's top, right and bottom edges. When
     * false, only four L-shaped corner brackets are drawn.
     */
    public boolean isRecogRectBroderContinue;

    /**
     * Recognition frame in view coordinates. Every band, path, tip and animation position is
     * derived from it in resetRect. It stays empty until the view has a non-zero size.
     */
    public final Rect mRecogRect = new Rect();
    /**
     * Together these four bands cover everything outside mRecogRect without overlapping: top and
     * bottom span the full width, while left and right span only the frame's height.
     */
    public final Rect mMaskLeftRect = new Rect();
    public final Rect mMaskTopRect = new Rect();
    public final Rect mMaskRightRect = new Rect();
    public final Rect mMaskBottomRect = new Rect();

    public final Path mRecogPath;
    public final Paint mRecogPaint;

    public final Paint mMaskPaint;
    /**
     * Corner bracket arm length in pixels (30 dp). The scan line also uses it as its inset from
     * the frame sides and as the distance to its start position.
     */
    public final int offset;

    public final Paint mRecogProgressPaint;

    /**
     * Current scan line position. X moves leftward in the sideways layout, and Y moves downward
     * otherwise. Both are reset by resetRect and wrapped inside onDraw.
     */
    public int progressTopX;
    public int progressTopY;

    /**
     * Set by the start methods and cleared by the stop methods; onDraw draws each animation only
     * while its flag is true.
     */
    public boolean startProgress;
    public boolean startDrawCircle;
    /**
     * Pixels the scan line moves per drawn frame, and the delay in ms between reposts of this
     * runnable.
     */
    public int progressSpeed = 10;
    public int progressDelayMills = 10;

    public final Paint mTipsPaint;
    /**
     * Text baselines computed by resetTipsLocation. In the sideways layout they are in canvas
     * coordinates after a 90° rotation.
     */
    public float mBottomTipsX;
    public float mBottomTipsY;
    public float mTopTipsX;
    public float mTopTipsY;
    public String mBottomTipsString = "";
    public String mTopTipsString = "";

    /**
     * 旋转小球的数量、间隔角度与每帧步进角度
     */
    public int circleCount = 3;
    /**
     * stepAngle is not a fixed step. onDraw adds 10 to it on each frame and uses the running total
     * as the rotation offset.
     */
    public int circleAngle = 120;
    public int stepAngle = 10;


    /**
     * When true under portrait configuration, the frame is sized for a card held sideways and the
     * tips are drawn rotated 90°. resetRect forces it false under landscape configuration.
     */
    public boolean isLand;
    /**
     * Card type set by setFlag. It chooses the tip strings and the frame's aspect (flag 3 swaps it
     * relative to the other flags). It also decides whether the card bitmap is drawn, which
     * happens for 0 and 1 only.
     */
    public int flag = 2;
    public OnChangeRecogRectListener changeRecogRectListener;

    /**
     * Card outline scaled exactly to the frame size. createIdCardMaskBitmap recycles and rebuilds
     * it, and detach recycles and nulls it.
     */
    public Bitmap idCardMaskBitmap;

    /**
     * The stops are symmetric, pale at both ends and pure green in the middle, so the scan line
     * fades toward its ends.
     */
    public final static int[] colors = new int[]{
            Color.parseColor("#CFF4D2"),
            Color.parseColor("#7BE495"),
            Color.GREEN,
            Color.parseColor("#7BE495"),
            Color.parseColor("#CFF4D2")
    };
    /**
     * 旋转圈
     */
    public final Paint circlePaint;

    public ITOOcrMaskView(Context context) {
        this(context, null);
    }

    /**
     * Only the paints and the pixel offset are set up here. The frame and everything derived from
     * it wait for onSizeChanged, because the view size is not known yet.
     */
    public ITOOcrMaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.mRecogPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mRecogPaint.setStyle(Paint.Style.STROKE);
        this.mRecogPaint.setColor(Color.GREEN);
        this.mRecogPaint.setStrokeWidth((float) ITOUiUtil.dip2px( 3.5f));
        this.mRecogPaint.setStrokeJoin(Paint.Join.ROUND); // 线条之间的相接

        this.mRecogPath = new Path();

        this.mRecogProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mRecogProgressPaint.setStrokeWidth((float) ITOUiUtil.dip2px( 3.5f));

        this.mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Semi-transparent grey (alpha 0xAA), so whatever lies beneath the view shows through
        // dimmed.
        this.mMaskPaint.setColor(0xAA525252);

        this.offset = ITOUiUtil.dip2px(30);

        this.mTipsPaint = new Paint();
        this.mTipsPaint.setTextSize((float) ITOUiUtil.dip2px( 18));
        this.mTipsPaint.setColor(getResources().getColor(R.color.cw_white));

        //设置flag画旋转圈
        circlePaint = new Paint();
        //设置抗锯齿
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns the live frame rect, not a copy. Mutating it shifts what onDraw places from it until
     * the next resetRect.
     */
    public Rect getMaskRect() {
        return this.mRecogRect;
    }

    /**
     * Lets any thread request a redraw. On the main thread it invalidates directly; elsewhere it
     * uses postInvalidate, which queues the redraw on the main thread.
     */
    @Override
    public void invalidate() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.invalidate();
        } else {
            postInvalidate();
        }
    }

    public boolean isLand() {
        return isLand;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap is rebuilt in resetRect or on reattach, so recycling it here and dropping
        // pending runs stops the animation loop from drawing after detach.
        if (idCardMaskBitmap != null) {
            idCardMaskBitmap.recycle();
            idCardMaskBitmap = null;
        }
        removeCallbacks(this);
    }

    /**
     * Rebuilds the bitmap recycled on detach. createIdCardMaskBitmap returns without decoding if
     * the frame is still empty.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (idCardMaskBitmap == null) {
            createIdCardMaskBitmap();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 识别蒙版
        canvas.drawRect(this.mMaskTopRect, this.mMaskPaint);
        canvas.drawRect(this.mMaskBottomRect, this.mMaskPaint);
        canvas.drawRect(this.mMaskLeftRect, this.mMaskPaint);
        canvas.drawRect(this.mMaskRightRect, this.mMaskPaint);

        // 识别边框
        canvas.drawPath(this.mRecogPath, this.mRecogPaint);


        // 显示文字提示
        if (this.isLand) {
            canvas.save();
            canvas.rotate(90);
            canvas.drawText(this.mTopTipsString, this.mTopTipsX, this.mTopTipsY, this.mTipsPaint);
            canvas.drawText(this.mBottomTipsString, this.mBottomTipsX, this.mBottomTipsY, this.mTipsPaint);
            canvas.restore();
        } else {
            canvas.drawText(this.mBottomTipsString, this.mBottomTipsX, this.mBottomTipsY, this.mTipsPaint);
            canvas.drawText(this.mTopTipsString, this.mTopTipsX, this.mTopTipsY, this.mTipsPaint);
        }

        // Drawn after the mask and border, at the frame's top-left. This happens only for flags 0
        // and 1, though createIdCardMaskBitmap builds a bitmap for every flag.
        if (flag == 0 || flag == 1) {
            if (idCardMaskBitmap != null) {
                canvas.drawBitmap(idCardMaskBitmap, this.mRecogRect.left, this.mRecogRect.top, mRecogPaint);
            }
        }


        // 绿线
        // 到达底部后回到顶部
        if(this.progressTopY + progressSpeed >= mRecogRect.bottom){
            // The wrap check runs before drawing. Once one more step would reach the frame bottom,
            // Y restarts at top + offset. Example: top 690, bottom 1230, offset 90, speed 10. Y is
            // drawn at 780, 790 … 1210. At 1220, 1220 + 10 ≥ 1230 resets it to 780.
            this.progressTopY = mRecogRect.top + offset;
        }
        // 到达左侧后回到右侧
        if (this.progressTopX + progressSpeed <=mRecogRect.left ){
            // Sideways counterpart of the check above. X falls by progressSpeed each frame and is
            // reset to right − offset only once X has passed the left edge by at least
            // progressSpeed.
            this.progressTopX = mRecogRect.right - offset;
        }
        // The position advances here in onDraw rather than in run, so the speed is per drawn
        // frame. Both wrap checks run even while the line is off.
        if (this.startProgress) {
            if (this.isLand) {
                //左右：竖线(x不变)
                canvas.drawLine(this.progressTopX,
                        this.mRecogRect.top + offset,
                        this.progressTopX,
                        this.mRecogRect.bottom - offset,
                        this.mRecogProgressPaint);
                //从右往左走
                this.progressTopX -=progressSpeed;
            } else {
                //上下：横线(y不变)
                canvas.drawLine(this.mRecogRect.left + offset,
                        this.progressTopY,
                        this.mRecogRect.right - offset,
                        this.progressTopY,
                        this.mRecogProgressPaint);
                //从上往下走
                this.progressTopY += progressSpeed;
            }
        }


        int circleBgColor = 0x88000000;
        int circleBgColor2 = 0x88999999;
        //圆心颜色
        int circlePointColor = 0x88DDDDDD;
        if (startDrawCircle) {
            //外圆宽度
            int paddingEdge = ITOUiUtil.dip2px(10);
            float height = mRecogRect.height();
            float min = Math.min(mRecogRect.height(), mRecogRect.width());
            // Worked sizing for an 864×540 frame. The smaller side is 540 and 0.85 × height is
            // 459, so radius = 459 minus the 10 dp padding. With 30 px padding that gives 429, so
            // unit i = 42.9, dot radius i, and orbit radius 4i = 171.6 minus the 2 dp stroke.
            float radius = Math.min(min, height * 0.85f);
            radius = radius - paddingEdge;
            //设置公共半径
            float i = radius / 10;
            float strokeWidth = 2.0f;
            strokeWidth = ITOUiUtil.dip2px(strokeWidth);
            float pointRadius = i * 4;//大圆半径
            pointRadius = pointRadius - strokeWidth;


            //画圈
            circlePaint.setColor(circleBgColor);
            // Two filled discs in different greys, the inner one smaller by strokeWidth, leave a
            // ring of that width. The dots are centred on the ring's outer radius.
            canvas.drawCircle(mRecogRect.centerX(), mRecogRect.centerY(), pointRadius, circlePaint);
            //画圈
            circlePaint.setColor(circleBgColor2);
            canvas.drawCircle(mRecogRect.centerX(), mRecogRect.centerY(), pointRadius - strokeWidth, circlePaint);

            // Adds 10 per frame (20 on the first frame), and the angle below subtracts it, so the
            // dots advance 10° per frame. Because X uses sin and Y uses cos, angle 0 lies straight
            // below the centre. Falling angles carry the dots from below to the left and up, which
            // is clockwise on screen. The dots sit at 0°, 120° and 240° minus stepAngle, and
            // 0.017453292 converts degrees to radians.
            stepAngle = stepAngle + 10;
            //设置颜色
            circlePaint.setColor(circlePointColor);
            // 多个点旋转，求出点的坐标
            for (int x = 0; x < circleCount; x++) {
                // 旋转角度
                float angle = (circleAngle * x - stepAngle) % 360 * 0.017453292f;
                //小球半径
                float radius2 = i;
                // 小球 x,y坐标
                float cx = mRecogRect.centerX() + (float) Math.sin(angle) * pointRadius;
                float cy = mRecogRect.centerY() + (float) Math.cos(angle) * pointRadius;
                // 绘制小球
                canvas.drawCircle(cx, cy, radius2, circlePaint);
            }
        }
    }

    /**
     * Every size change recomputes the frame and all state derived from it.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        resetRect(w, h);
    }

    /**
     * Reads startProgress before redrawing and reposts through the matching start method, so the
     * scan line loop wins when both flags are set. The circle is still drawn by onDraw while
     * startDrawCircle stays true. The else branch sets startDrawCircle to true on every run.
     */
    @Override
    public void run() {
        boolean isProgress = this.startProgress;
        invalidate();
        //判断哪种动画
        if (isProgress) {
            startProgress();
        } else {
            startCircleProgress();
        }
    }

    private void resetRect(int width, int height) {
        // Returns early on a zero size, as when setFlag runs before layout. onSizeChanged calls
        // this again later with the real size.
        if (width == 0 || height == 0) {
            return;
        }
        int recogWidth = 0, recogHeight = 0;

        //判断是否是横屏
        Configuration configuration = getContext().getResources().getConfiguration();
        // Frames use 1.6 as the long-to-short side ratio. Example: portrait, isLand false, flag 2,
        // on a 1080×1920 view. Width is 864 (4/5 of 1080) and height is (int)(864 / 1.6) = 540.
        // Left is (1080 − 864) / 2 = 108 and top is (1920 − 540) / 2 = 690, giving the rect (108,
        // 690, 972, 1230). Flag 3 in portrait gives width 648 and height (int)1036.8 = 1036.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Overwrites any isLand passed to setFlag, so under landscape configuration the tips
            // are drawn unrotated and the horizontal bitmaps are not chosen.
            this.isLand = false;
            if (this.flag == 3) {
                recogHeight = height * 2 / 3;
                recogWidth = (int) (recogHeight / 1.6f);
            } else {
                recogHeight = height * 2 / 3;
                recogWidth = (int) (recogHeight * 1.6f);
            }
        } else {
            if (this.isLand) {
                if (this.flag == 3) {
                    recogWidth = width * 2 / 3;
                    recogHeight = (int) (recogWidth / 1.6f);
                } else {
                    recogWidth = width * 2 / 3;
                    recogHeight = (int) (recogWidth * 1.6f);
                }
            } else {
                if (this.flag == 3) {
                    recogWidth = width * 3 / 5;
                    recogHeight = (int) (recogWidth * 1.6f);
                } else {
                    recogWidth = width * 4 / 5;
                    recogHeight = (int) (recogWidth / 1.6f);
                }
            }
        }

        // Integer division centres the frame; an odd leftover pixel goes to the right or bottom
        // side.
        final int recogLeft = (width - recogWidth) / 2;
        final int recogTop = (height - recogHeight) / 2;
        this.mRecogRect.set(recogLeft, recogTop, recogLeft + recogWidth, recogTop + recogHeight);

        if (this.changeRecogRectListener != null) {
            // The listener gets a copy, so mutating the rect it receives does not move the frame.
            this.changeRecogRectListener.onChange(new Rect(this.mRecogRect));
        }

        // Restarts the scan line at its first position inside the new frame.
        this.progressTopY = this.mRecogRect.top + offset;
        this.progressTopX = this.mRecogRect.right - offset;


        //-----设置渐变色--------
        int left = this.mRecogRect.left + offset;
        int top = this.mRecogRect.top + offset;
        int right = this.mRecogRect.right - offset;
        int bottom = this.mRecogRect.top + offset;
        this.mRecogProgressPaint.setShader(new LinearGradient(left, top, right, bottom, colors, null, Shader.TileMode.REPEAT));


        // The bands use getMeasuredWidth and getMeasuredHeight, not the width and height passed
        // in.
        this.mMaskTopRect.set(0, 0, getMeasuredWidth(), this.mRecogRect.top);
        this.mMaskBottomRect.set(0, this.mRecogRect.bottom, getMeasuredWidth(), getMeasuredHeight());

        this.mMaskLeftRect.set(0, this.mRecogRect.top, this.mRecogRect.left, this.mRecogRect.bottom);
        this.mMaskRightRect.set(this.mRecogRect.right, this.mRecogRect.top, getMeasuredWidth(), this.mRecogRect.bottom);
        // Tips and border are rebuilt after the frame is set because both read mRecogRect. The
        // bitmap comes last because it scales to the frame size.
        resetTipsLocation();
        resetRecogRectBroders();

        createIdCardMaskBitmap();
    }

    /**
     * 按证件正反面与方向加载蒙版图，并缩放到识别框大小
     */
    private void createIdCardMaskBitmap() {
        // Before the first layout the frame is empty, and createScaledBitmap rejects zero sizes,
        // so nothing is built yet.
        if (mRecogRect.isEmpty()) {
            return;
        }
        if (idCardMaskBitmap != null) {
            idCardMaskBitmap.recycle();
        }
        // Flag 0 selects the front image and every other flag the back one; isLand selects the
        // horizontal variants.
        if (flag == 0) {
            if (isLand) {
                idCardMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ito_cw_ocr_id_card_mask_front_hor);
            } else {
                idCardMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ito_cw_ocr_id_card_mask_front);
            }
        } else {
            if (isLand) {
                idCardMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ito_cw_ocr_id_card_mask_back_hor);
            } else {
                idCardMaskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ito_cw_ocr_id_card_mask_back);
            }
        }
        // The decoded image is scaled to exactly the frame size, then the unscaled copy, if it is
        // a separate bitmap, is recycled; the scaled one is what onDraw draws at the frame's top-left.
        Bitmap b = Bitmap.createScaledBitmap(idCardMaskBitmap, mRecogRect.width(), mRecogRect.height(), true);
        if (b != idCardMaskBitmap) {
            idCardMaskBitmap.recycle();
        }
        idCardMaskBitmap = b;
    }

    /**
     * Centres each tip along its text direction using measureText, so the tip strings must be set
     * before this runs. After onDraw's 90° clockwise rotation, a point (x, y) lands on screen at
     * (−y, x). The negative sideways baselines therefore place the top tip padding to the right of
     * the frame and the bottom tip left of it, centred over the view height. In portrait, the
     * bottom baseline sits textSize + padding below the frame so the glyphs clear its edge.
     */
    private void resetTipsLocation() {
        int padding = ITOUiUtil.dip2px( 3.5f);
        if (this.isLand) {
            this.mTopTipsX = (getHeight() - this.mTipsPaint.measureText(this.mTopTipsString)) * 0.5f;
            this.mTopTipsY = -this.mRecogRect.right - padding;
            this.mBottomTipsX = (getHeight() - this.mTipsPaint.measureText(this.mBottomTipsString)) * 0.5f;
            this.mBottomTipsY = -(this.mRecogRect.left - this.mTipsPaint.getTextSize() - padding);
        } else {
            this.mTopTipsX = (getWidth() - this.mTipsPaint.measureText(this.mTopTipsString)) * 0.5f;
            this.mTopTipsY = this.mRecogRect.top - padding;
            this.mBottomTipsX = (getWidth() - this.mTipsPaint.measureText(this.mBottomTipsString)) * 0.5f;
            this.mBottomTipsY = this.mRecogRect.bottom + this.mTipsPaint.getTextSize() + padding;
        }
    }
    private void resetRecogRectBroders() {
        // Resetting first makes repeated calls replace the path rather than add segments.
        this.mRecogPath.reset();
        // 左顶线
        this.mRecogPath.moveTo(this.mRecogRect.left, this.mRecogRect.top + offset);
        this.mRecogPath.lineTo(this.mRecogRect.left, this.mRecogRect.top);
        this.mRecogPath.lineTo(this.mRecogRect.left + offset, this.mRecogRect.top);
        // The continuous branch draws one stroke clockwise from (left, top + offset) round to
        // (left, bottom − offset) without closing it. The other branch uses moveTo to lift the
        // pen, so only four corners with offset-long arms appear.
        if (this.isRecogRectBroderContinue) {
            // 上横线
            this.mRecogPath.lineTo(this.mRecogRect.right - offset, this.mRecogRect.top);
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.top);
            // 右顶线
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.top + offset);
            // 右竖线
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.bottom - offset);
            // 右底线
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.bottom);
            this.mRecogPath.lineTo(this.mRecogRect.right - offset, this.mRecogRect.bottom);
            // 下横线
            this.mRecogPath.lineTo(this.mRecogRect.left + offset, this.mRecogRect.bottom);
            // 左底线
            this.mRecogPath.lineTo(this.mRecogRect.left, this.mRecogRect.bottom);
            this.mRecogPath.lineTo(this.mRecogRect.left, this.mRecogRect.bottom - offset);
        } else {
            // 右顶线
            this.mRecogPath.moveTo(this.mRecogRect.right - offset, this.mRecogRect.top);
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.top);
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.top + offset);
            // 右底线
            this.mRecogPath.moveTo(this.mRecogRect.right, this.mRecogRect.bottom - offset);
            this.mRecogPath.lineTo(this.mRecogRect.right, this.mRecogRect.bottom);
            this.mRecogPath.lineTo(this.mRecogRect.right - offset, this.mRecogRect.bottom);
            // 左底线
            this.mRecogPath.moveTo(this.mRecogRect.left + offset, this.mRecogRect.bottom);
            this.mRecogPath.lineTo(this.mRecogRect.left, this.mRecogRect.bottom);
            this.mRecogPath.lineTo(this.mRecogRect.left, this.mRecogRect.bottom - offset);
        }
    }

    public void setChangeRecogRectListener(OnChangeRecogRectListener listener) {
        this.changeRecogRectListener = listener;
    }

    public void setFlag(int flag, boolean isLand) {
		// Stores isLand and flag and loads the tips before resetRect, since tip centring measures
		// the strings. Before layout, resetRect returns early and onSizeChanged does the work
		// later.
		this.isLand = isLand;
        this.flag = flag;
        switch (flag) {
            case 0: { // 身份证正面
                this.mTopTipsString = getResources().getString(R.string.cw_ocr_idcard_front_top_tips);
                this.mBottomTipsString = getResources().getString(R.string.cw_ocr_idcard_front_bottom_tips);
                break;
            }
            case 1: { // 身份证反面
                this.mTopTipsString = getResources().getString(R.string.cw_ocr_idcard_back_top_tips);
                this.mBottomTipsString = getResources().getString(R.string.cw_ocr_idcard_back_bottom_tips);
                break;
            }
            case 4:
            case 5: { // 港澳身份证
                // Flags 4 and 5 share one bottom tip and leave the top tip empty.
                this.mTopTipsString = "";
                this.mBottomTipsString = getResources().getString(R.string.cw_ocr_macao_idcard_front_top_tips);
                break;
            }
            case 2: { // 银行卡-水平
                this.mTopTipsString = getResources().getString(R.string.cw_ocr_bankcard_hor_top_tips);
                this.mBottomTipsString = getResources().getString(R.string.cw_ocr_bankcard_hor_bottom_tips);
                break;
            }
            case 3: { // 银行卡-垂直
                this.mTopTipsString = getResources().getString(R.string.cw_ocr_bankcard_ver_top_tips);
                this.mBottomTipsString = getResources().getString(R.string.cw_ocr_bankcard_ver_bottom_tips);
                break;
            }
            default: {
                this.mTopTipsString = "";
                this.mBottomTipsString = "";
                break;
            }
        }

        resetRect(getWidth(), getHeight());
        invalidate();
    }

    public void setRecogRectBorderContinue(boolean isRecogRectBroderContinue) {
        // Only the border path depends on this value, so the frame itself is not recomputed.
        this.isRecogRectBroderContinue = isRecogRectBroderContinue;
        resetRecogRectBroders();
        invalidate();
    }
    //扫描线动画
    public void startProgress() {
        // The flag is set before posting so the first run keeps the scan line loop going.
        this.startProgress = true;
        postDelayed(this, progressDelayMills);
    }
    //转圈动画
    public void startCircleProgress() {
        startDrawCircle = true;
        postDelayed(this, progressDelayMills);
    }

    public void stopProgress() {
        // Both animations share this runnable, so removeCallbacks halts the repost loop for either
        // one, but only the scan line flag is cleared.
        removeCallbacks(this);
        this.startProgress = false;
    }

    public void stopCircleProgress() {
        // This also removes every pending post of this runnable; only startDrawCircle is cleared.
        removeCallbacks(this);
        startDrawCircle = false;
    }

    /**
     * Receives each new frame rect computed in resetRect, as a copy.
     */
    @Keep2
    public interface OnChangeRecogRectListener {
        void onChange(Rect rect);
    }
}
