/*
 * Draws an eleven-column histogram of counts grouped by price-change bins, from limit-up through
 * flat to limit-down. showDistributionData stores the data, copies out eleven counts and schedules
 * a redraw. onDraw then lays out a label row along the bottom, bars scaled against the largest
 * count above it, and each count printed over its bar. Colours are read from theme attributes on
 * every draw, so setTheme only needs to trigger a redraw when the theme id changes.
 */
package com.evtanix.android.component.hangqing.zdfb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;

import unnamed.DistributionData;
import unnamed.ThemeAttrUtils;

/**
 * 涨跌分布-直方图View
 */

public class ZhangDieFenBuGraph extends View {
    /**
     * Must equal the length of DRAW_TEXTS and of the array built by getDrawValues, because bars
     * and labels share the same slot index.
     */
    public static final int DRAW_RECT_SIZE = 11;
    /**
     * The label order must match the order of counts in getDrawValues: limit up, four rising
     * ranges, flat, four falling ranges, limit down.
     */
    public static final String[] DRAW_TEXTS = new String[]{"涨停", ">7", "5~7", "3~5", "0~3", "0",
            "0~3", "3~5", "5~7", ">7", "跌停"};

    public int[] mDrawValues;

    public float mBottomMargin;
    public float mTopMargin;
    public float mRectRadius;
    public float mRectWidth;
    public RectF mRectF;
    public float mTextSize;
    public Paint mTextPaint;
    public Paint mRectPaint;

    public DistributionData mData;

    /**
     * Starts at -1, so the first setTheme call redraws unless the current theme id is itself -1.
     */
    public int mCurrentTheme = -1;

    public ZhangDieFenBuGraph(Context context) {
        this(context, null);
    }

    public ZhangDieFenBuGraph(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhangDieFenBuGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        initSizes();
    }

    private void initPaints() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
    }

    private void initSizes() {
        mTextSize = getResources().getDimensionPixelSize(R.dimen.hxui_dp_11);
        mTopMargin = getResources().getDimensionPixelSize(R.dimen.hxui_dp_4);
        mBottomMargin = getResources().getDimensionPixelSize(R.dimen.hxui_dp_8);
        //创建圆角
        mRectRadius = getResources().getDimensionPixelSize(R.dimen.hxui_dp_2);
        mRectWidth = getResources().getDimensionPixelSize(R.dimen.hxui_dp_20);
        mRectF = new RectF();
    }

    /**
     * Order matters: getDrawValues reads mData, so mData must be set first. postInvalidate lets
     * this be called from a non-UI thread.
     */
    public void showDistributionData(DistributionData data) {
        mData = data;
        mDrawValues = getDrawValues();
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until showDistributionData has been called with non-null data.
        if (mData == null || mDrawValues == null) {
            return;
        }
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // 绘制文字大小
        final int textDefaultColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text3);
        mTextPaint.setColor(textDefaultColor);
        mTextPaint.setTextSize(mTextSize);

        // Each label gets an equal share of the content width, e.g. 330 px gives 30 px per label.
        final float textSpace = contentWidth / (float) DRAW_TEXTS.length;
        float startX = getPaddingLeft() + textSpace / 2;
        // 绘制文字 下划线位置
        final float startY = getHeight() - getPaddingBottom() - mTextPaint.descent();

        for (String text : DRAW_TEXTS) {
            float fontWidth = getFontWidth(mTextPaint, text);
            canvas.drawText(text, startX - fontWidth / 2, startY, mTextPaint);
            startX = startX + textSpace;
        }

        // 画 圆角
        int[] drawColors = getDrawColors();
        int maxValue = getMaxValue(mDrawValues);
        // 计算空白区域 和 矩形 区域
        float width = contentWidth - mDrawValues.length * mRectWidth;
        float offsetX = width / mDrawValues.length;
        // 起始位置:  左边距 + 空白区域的一半
        startX = getPaddingLeft() + offsetX / 2;

        //      矩形的两个点中 较大的Y值。
        //      第一个点： 文字绘制区域(x轴)  + 文字距矩形距离
        float startYRect = startY + mTextPaint.ascent() - mBottomMargin;

        // 除去上部间隙 和上部数据以外的高度
        float mDrawHeight = contentHeight - mTextSize * 2 - mBottomMargin - mTopMargin;
        mRectPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDrawValues.length; i++) {
            mRectPaint.setColor(drawColors[i]);
            mTextPaint.setColor(drawColors[i]);
            // 下部位置为X轴位置， 计算比例
            float rectHeight = getRectHeight(mDrawHeight, maxValue, mDrawValues[i]);
            // vertical
            float startYRectTop = startYRect - rectHeight;

            mRectF.set(startX, startYRectTop, (startX + mRectWidth), startYRect);
            // The bar is filled with the colour just set on the text paint, so each bar and its
            // count share one colour.
            canvas.drawRoundRect(mRectF, mRectRadius, mRectRadius, mTextPaint);

            // 绘制 数据
            String textValue = String.valueOf(mDrawValues[i]);
            float fontWidth = getFontWidth(mTextPaint, textValue);
            // The count is centred over the bar, with its descenders sitting mTopMargin above the
            // bar top.
            canvas.drawText(String.valueOf(mDrawValues[i]),
                    startX + mRectWidth / 2 - fontWidth / 2,
                    startYRectTop - mTopMargin - mTextPaint.descent(), mTextPaint);

            startX = startX + mRectWidth + offsetX;
        }
    }

    /**
     * 获取 文字内容 宽度
     */
    private float getFontWidth(Paint textPaint, String text) {
        if (text == null) {
            text = "";
        }
        return textPaint.measureText(text);
    }

    /**
     * 获取 小矩形高度
     *
     * @param height：实际可以绘制的区域
     * @param maxValue        中最大的值
     * @param value           小矩形的值
     */
    private float getRectHeight(float height, float maxValue, float value) {
        float rectHeight = 0.0f;

        // Zero or negative counts get no bar. Because of this check, maxValue is never zero when
        // it is divided by.
        if (value > 0) {
            //      数据按0.95缩放后再加0.05，使非零值的矩形保留一个最小高度
            rectHeight = (value * 0.95f / maxValue + 0.05f) * height;
        }
        return rectHeight;
    }

    /**
     * 获取中最大得值
     */
    private int getMaxValue(int[] mValues) {
        // Starting at 0 means negative counts never become the maximum, and an empty array yields
        // 0.
        int tempMax = 0;
        for (int value : mValues) {
            tempMax = Math.max(tempMax, value);
        }
        return tempMax;
    }

    /**
     * 获取 显示的颜色
     */
    private int[] getDrawColors() {
        final int colorRise = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_rise);
        final int colorFall = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_fall);
        final int colorText = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text3);
        final int[] drawColors = new int[DRAW_RECT_SIZE];

        for (int i = 0; i < drawColors.length; i++) {
            // Indices 0–4 are rising bins, index 5 is flat and indices 6–10 are falling bins,
            // matching DRAW_TEXTS.
            if (i < 5) {
                drawColors[i] = colorRise;
            } else if (i == 5) {
                drawColors[i] = colorText;
            } else {
                drawColors[i] = colorFall;
            }
        }
        return drawColors;
    }

    /**
     * 获取 值集合
     */
    private int[] getDrawValues() {
        DistributionData data = mData;
        if (data == null) {
            // Without data, returns eleven zeros so the array length still matches the labels.
            return new int[DRAW_RECT_SIZE];
        }

        return new int[]{data.getLimitUpCount(),
                data.getRiseCountInRange(7, 10), data.getRiseCountInRange(5, 7),
                data.getRiseCountInRange(3, 5), data.getRiseCountInRange(0, 3),
                data.getFlatCount(),
                data.getFallCountInRange(0, 3),
                data.getFallCountInRange(3, 5),
                data.getFallCountInRange(5, 7),
                data.getFallCountInRange(7, 10),
                data.getLimitDownCount()};
    }

    public void setTheme() {
        // Colours are resolved again in onDraw, so a redraw is all that is needed when the theme
        // changes.
        if (mCurrentTheme == ThemeManager.getCurrentTheme()) {
            return;
        }
        mCurrentTheme = ThemeManager.getCurrentTheme();
        postInvalidate();
    }
}
