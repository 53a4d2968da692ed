/*
 * Draws a filled rounded rectangle with a triangular arrow on one side behind its children. It
 * adds the arrow height to the padding on that side, so children stay inside the rectangle. The
 * amount added is tracked in mAppliedPadding, so it can be taken back out when the direction or
 * height changes without disturbing padding set elsewhere. onDraw rebuilds the shape from the
 * current fields on every pass.
 */
package com.evtanix.util.bubblelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 气泡布局：圆角矩形背景，一边带三角形箭头。箭头位置可以用像素指定（从该边的起点算起），
 * 未指定时按比例 arrowPart 放在边上（0 为起点，1 为终点，默认居中）
 */
public class BubbleLayout extends FrameLayout {

    public static final float DEFAULT_ARROW_WIDTH_DP = 12f;
    public static final float DEFAULT_ARROW_HEIGHT_DP = 6f;
    public static final float DEFAULT_CORNER_DP = 4f;

    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path mPath = new Path();
    public final RectF mRect = new RectF();

    public ArrowDirection mArrowDirection = ArrowDirection.BOTTOM;
    public float mArrowWidth;
    public float mArrowHeight;
    public float mCornerRadius;
    /** 箭头左（上）端到边起点的距离，小于 0 表示按比例放置 */
    public float mArrowPosition = -1f;
    /**
     * Used only while mArrowPosition is negative; 0 puts the arrow at the start of the side and 1
     * at its end.
     */
    public float mArrowPart = 0.5f;
    public int mBubbleColor = Color.WHITE;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mArrowWidth = DEFAULT_ARROW_WIDTH_DP * density;
        mArrowHeight = DEFAULT_ARROW_HEIGHT_DP * density;
        mCornerRadius = DEFAULT_CORNER_DP * density;
        mPaint.setStyle(Paint.Style.FILL);
        // FrameLayout skips onDraw by default; this turns drawing on so the bubble is painted.
        setWillNotDraw(false);
        // Runs after mArrowHeight is set, so the first bottom padding equals the arrow height.
        applyArrowPadding();
    }

    /** 当前为箭头留出的内边距 */
    public int mAppliedPadding;

    /**
     * 在 direction 所在的一边增加 delta 的内边距
     */
    private void addPadding(ArrowDirection direction, int delta) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        switch (direction) {
            case LEFT:
                left += delta;
                break;
            case TOP:
                top += delta;
                break;
            case RIGHT:
                right += delta;
                break;
            default:
                bottom += delta;
                break;
        }
        setPadding(left, top, right, bottom);
    }

    /**
     * 在箭头所在的一边留出箭头的高度
     */
    private void applyArrowPadding() {
        // Takes out the amount added earlier before adding the new one. The cast truncates, e.g. 6
        // dp at density 2.625 is 15.75 px and is stored as 15.
        addPadding(mArrowDirection, -mAppliedPadding);
        mAppliedPadding = (int) mArrowHeight;
        addPadding(mArrowDirection, mAppliedPadding);
    }

    public void setArrowDirection(ArrowDirection direction) {
        addPadding(mArrowDirection, -mAppliedPadding);
        // The old side's padding is removed here and the count is zeroed, so applyArrowPadding
        // does not subtract it again from the new side.
        mAppliedPadding = 0;
        mArrowDirection = direction == null ? ArrowDirection.BOTTOM : direction;
        applyArrowPadding();
        invalidate();
    }

    public void setArrowPosition(float position) {
        mArrowPosition = position;
        invalidate();
    }

    public void setArrowWidth(int width) {
        // The width changes only the drawing, not the padding.
        mArrowWidth = width;
        invalidate();
    }

    public float getArrowWidth() {
        return mArrowWidth;
    }

    public void setArrowHeight(int height) {
        mArrowHeight = height;
        applyArrowPadding();
        invalidate();
    }

    public void setArrowPart(float part) {
        mArrowPart = part;
        invalidate();
    }

    public void setBubbleColor(int color) {
        mBubbleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        mRect.set(0, 0, width, height);
        boolean horizontalEdge = mArrowDirection == ArrowDirection.TOP || mArrowDirection == ArrowDirection.BOTTOM;
        float edgeLength = horizontalEdge ? width : height;
        // Example: with a width of 200 px, an arrow width of 36 px and part 0.5, start is (200 -
        // 36) × 0.5 = 82, so the tip at 100 sits in the middle. The clamp keeps start between 0
        // and 164, so the arrow never runs off the side.
        float start = mArrowPosition >= 0 ? mArrowPosition : (edgeLength - mArrowWidth) * mArrowPart;
        start = Math.max(0, Math.min(start, edgeLength - mArrowWidth));
        mPath.reset();
        switch (mArrowDirection) {
            case LEFT:
                // The rectangle shrinks by the arrow height on the arrow side, so the triangle's
                // base lies on its edge and the tip touches the view's edge.
                mRect.left += mArrowHeight;
                mPath.moveTo(mRect.left, start);
                mPath.lineTo(0, start + mArrowWidth / 2);
                mPath.lineTo(mRect.left, start + mArrowWidth);
                break;
            case TOP:
                mRect.top += mArrowHeight;
                mPath.moveTo(start, mRect.top);
                mPath.lineTo(start + mArrowWidth / 2, 0);
                mPath.lineTo(start + mArrowWidth, mRect.top);
                break;
            case RIGHT:
                mRect.right -= mArrowHeight;
                mPath.moveTo(mRect.right, start);
                mPath.lineTo(width, start + mArrowWidth / 2);
                mPath.lineTo(mRect.right, start + mArrowWidth);
                break;
            default:
                mRect.bottom -= mArrowHeight;
                mPath.moveTo(start, mRect.bottom);
                mPath.lineTo(start + mArrowWidth / 2, height);
                mPath.lineTo(start + mArrowWidth, mRect.bottom);
                break;
        }
        // Closing the triangle before adding the rectangle keeps them as two contours that are
        // filled in one draw.
        mPath.close();
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPaint.setColor(mBubbleColor);
        canvas.drawPath(mPath, mPaint);
        // Super runs last, so the bubble sits behind anything the parent draws.
        super.onDraw(canvas);
    }
}
