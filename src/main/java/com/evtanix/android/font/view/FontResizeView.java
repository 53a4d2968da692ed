package com.evtanix.android.font.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import unnamed.FontManager;

/**
 * 字体大小滑杆：一条横线上等距排列各档字体（档位从 1 开始），拖动或点击圆形滑块选择档位，
 * 松手时吸附到最近的档位并通知监听；推荐档位上方标注“推荐”。
 */
public class FontResizeView extends View {

    private static final String RECOMMEND_TEXT = "推荐";
    private static final String SMALL_TEXT = "A";
    private static final String LARGE_TEXT = "A";

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float mThumbRadius;
    private final float mTickHeight;
    private final float mRecommendTextSize;
    private final float mSmallTextSize;
    private final float mLargeTextSize;
    private final int mDefaultHeight;

    private OnFontChangeListener mOnFontChangeListener;
    private int mGrade = 1;
    /**
     * 0 表示没有推荐档位
     */
    private int mRecommendGrade;
    /**
     * 拖动中滑块的横坐标，未拖动时为 -1
     */
    private float mDraggingX = -1;

    /**
     * 档位改变的监听
     */
    public interface OnFontChangeListener {
        /**
         * @param grade 新档位在 FontManager.getFontGrades() 中的下标（从 0 开始）
         */
        void onFontChange(int grade);
    }

    public FontResizeView(Context context) {
        this(context, null);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontResizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumbRadius = dp(11);
        mTickHeight = dp(8);
        mRecommendTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        mSmallTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                getResources().getDisplayMetrics());
        mLargeTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
                getResources().getDisplayMetrics());
        mDefaultHeight = (int) dp(90);
        mLinePaint.setColor(Color.parseColor("#CCCCCC"));
        mLinePaint.setStrokeWidth(dp(1));
        mThumbPaint.setColor(Color.WHITE);
        mThumbPaint.setShadowLayer(dp(2), 0, dp(1), Color.parseColor("#66000000"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        mOnFontChangeListener = listener;
    }

    /**
     * 选中档位（从 1 开始），超出范围的取最近的一端，并通知监听
     */
    public void setSliderGrade(int grade) {
        mGrade = clampGrade(grade);
        mDraggingX = -1;
        invalidate();
        if (mOnFontChangeListener != null) {
            mOnFontChangeListener.onFontChange(mGrade - 1);
        }
    }

    /**
     * 标注推荐档位（从 1 开始），超出范围时不标注
     */
    public void setRecommendGrade(int grade) {
        mRecommendGrade = grade >= 1 && grade <= getGradeCount() ? grade : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mDefaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getGradeCount();
        float lineY = getLineY();
        float startX = getStartX();
        float endX = getEndX();
        canvas.drawLine(startX, lineY, endX, lineY, mLinePaint);
        for (int grade = 1; grade <= count; grade++) {
            float x = getGradeX(grade);
            canvas.drawLine(x, lineY - mTickHeight / 2, x, lineY + mTickHeight / 2, mLinePaint);
        }

        // 两端的大小示意
        float labelY = lineY - mThumbRadius - dp(10);
        mTextPaint.setTextSize(mSmallTextSize);
        canvas.drawText(SMALL_TEXT, startX, labelY, mTextPaint);
        mTextPaint.setTextSize(mLargeTextSize);
        canvas.drawText(LARGE_TEXT, endX, labelY, mTextPaint);

        if (mRecommendGrade > 0) {
            mTextPaint.setTextSize(mRecommendTextSize);
            float recommendX = getGradeX(mRecommendGrade);
            float recommendY = lineY + mThumbRadius + dp(6) - mTextPaint.ascent();
            canvas.drawText(RECOMMEND_TEXT, recommendX, recommendY, mTextPaint);
        }

        float thumbX = mDraggingX >= 0 ? mDraggingX : getGradeX(mGrade);
        canvas.drawCircle(thumbX, lineY, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mDraggingX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                mDraggingX = clampX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setSliderGrade(nearestGrade(clampX(event.getX())));
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDraggingX = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int getGradeCount() {
        return FontManager.getFontGrades().size();
    }

    private int clampGrade(int grade) {
        return Math.max(1, Math.min(getGradeCount(), grade));
    }

    private float getLineY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /**
     * 两端各留出滑块半径和示意文字的宽度
     */
    private float getStartX() {
        return getPaddingLeft() + mThumbRadius + dp(8);
    }

    private float getEndX() {
        return getWidth() - getPaddingRight() - mThumbRadius - dp(8);
    }

    private float getGradeX(int grade) {
        int count = getGradeCount();
        if (count <= 1) {
            return getStartX();
        }
        return getStartX() + (getEndX() - getStartX()) * (grade - 1) / (count - 1);
    }

    private float clampX(float x) {
        return Math.max(getStartX(), Math.min(getEndX(), x));
    }

    private int nearestGrade(float x) {
        int count = getGradeCount();
        if (count <= 1 || getEndX() <= getStartX()) {
            return 1;
        }
        float step = (getEndX() - getStartX()) / (count - 1);
        return clampGrade(Math.round((x - getStartX()) / step) + 1);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
