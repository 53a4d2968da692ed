/*
 * Draws four order-size columns spaced evenly across the content width, with labels along the
 * bottom and bars growing up or down from a shared baseline. setFlowData copies the four order
 * values into mDrawValues. onDraw then draws the bottom labels through drawFlowText and, if that
 * copy exists, the baseline, bars, stubs and value texts through drawFlowRect. getRectHeight
 * scales bar length against mFlowData's maximum, and getColor picks the rise, neutral or fall
 * color by sign. Sizes and the paint are loaded in the constructor, so every creation path has
 * them.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.lib.hxui.R;

import unnamed.FundFlowData;
import unnamed.Logger2;
import unnamed.ThemeAttrUtils;

public class FundFlowViewNew extends View {

    /**
     * Bottom labels in column order, matching the order of the values in mDrawValues.
     */
    public static final String[] TEXTS = {"超大单", "大单", "中单", "小单"};

    public FundFlowData mFlowData;

    public Paint mPaint;

    public int mTextSize;
    public int mLineWidth;
    public int mRectWidth;
    /**
     * Width of the short line drawn on the baseline under each non-zero bar; it is drawn centred
     * on the column like the bar.
     */
    public int mRectLineWidth;
    /**
     * 矩形文字之间的距离
     */
    public int mRectTextMargin;
    /**
     * 底部矩形文字之间的距离
     */
    public int mBottomTextMargin;

    /**
     * Copy of the four order values taken in setFlowData; drawFlowRect reads this rather than
     * mFlowData, so later changes to the data object don't move the bars until setFlowData runs
     * again.
     */
    public double[] mDrawValues;

    public FundFlowViewNew(Context context) {
        this(context, null);
    }

    public FundFlowViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFlowViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Sizes load first because initPaint takes its text size from mTextSize.
        initSizes();
        initPaint();
    }

    /**
     * 初始化方法 设置默认的Paint
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // mFlowData exists only after inflation, so on a view created in code it stays null
        // until setFlowData is called.
        mFlowData = new FundFlowData();
    }

    private void initSizes() {
        mTextSize = getResources().getDimensionPixelSize(R.dimen.hxui_dp_12);
        mLineWidth = ThemeAttrUtils.getAttrDimensionPixelSize(getContext(), R.attr.hxui_size_divider);
        mRectWidth = getResources().getDimensionPixelSize(R.dimen.hxui_dp_36);
        mRectLineWidth = getResources().getDimensionPixelSize(R.dimen.hxui_dp_44);
        mRectTextMargin = getResources().getDimensionPixelSize(R.dimen.hxui_dp_4);
        mBottomTextMargin = getResources().getDimensionPixelSize(R.dimen.hxui_dp_12);
    }

    public void clearData() {
        if (mFlowData != null) {
            mFlowData.clear();
        }
        // Dropping the copy makes drawFlowRect skip everything, while the bottom labels are still
        // drawn; no invalidate is called here.
        mDrawValues = null;
    }

    /**
     * 给当前视图设置数据 会刷新页面
     *
     * @param newFlowData 资金流信息
     */
    public void setFlowData(FundFlowData newFlowData) {
        mFlowData = newFlowData;
        // newFlowData must be non-null because its getters are read right away.
        mDrawValues = new double[]{
                mFlowData.getSuperLargeOrder(),
                mFlowData.getLargeOrder(),
                mFlowData.getMediumOrder(),
                mFlowData.getSmallOrder()};
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFlowData == null) {
            return;
        }
        drawFlowText(canvas);
        drawFlowRect(canvas);
    }

    /**
     * 绘制底部订单类型文字
     */
    private void drawFlowText(Canvas canvas) {
        final int textColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text3);

        mPaint.setColor(textColor);

        // Splits the content width into equal columns and centres each label in its column; width
        // 400 with no padding gives dw 100 and centres at 50, 150, 250 and 350.
        float dw = (getWidth() - getPaddingLeft() - getPaddingRight()) * 1f / TEXTS.length;
        float leftX = getPaddingLeft() + dw / 2;
        // Subtracting descent keeps glyph tails above the bottom padding.
        float baseY = getHeight() - getPaddingBottom() - mPaint.descent();
        for (String text : TEXTS) {
            canvas.drawText(text, leftX - mPaint.measureText(text) / 2, baseY, mPaint);
            leftX += dw;
        }
    }

    /**
     * 绘制流动图片
     */
    private void drawFlowRect(Canvas canvas) {
        if (mDrawValues == null) {
            return;
        }
        float rectMaxHeight = getRectMaxHeight();//柱状图最高高度
        // The baseline sits one maximum bar height below the top padding, which leaves the same
        // height below it for negative bars before the label row.
        float baseY = getPaddingTop() + rectMaxHeight;

        //绘制baseline
        final int dividerColor = ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_divider);
        mPaint.setColor(dividerColor);
        mPaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(getPaddingLeft(), baseY, getWidth() - getPaddingRight(), baseY, mPaint);

        //绘制矩形
        mPaint.setStrokeWidth(0);
        float dw = (getWidth() - getPaddingLeft() - getPaddingRight()) * 1f / mDrawValues.length;
        float startX = getPaddingLeft() + dw / 2;
        double maxValue = mFlowData.getMaxValue();
        for (double value : mDrawValues) {
            String text = formatOrderValue(value);
            float measureText = mPaint.measureText(text);
            float rectHeight = getRectHeight(rectMaxHeight, maxValue, value);
            float rectLeftX = startX - mRectWidth / 2;
            float rectLineLeftX = startX - mRectLineWidth / 2;
            mPaint.setColor(getColor(value));
            if (value > 0) {
                //正数值往上画
                canvas.drawRect(rectLeftX, baseY - rectHeight, rectLeftX + mRectWidth, baseY, mPaint);
                canvas.drawLine(rectLineLeftX, baseY, rectLineLeftX + mRectLineWidth, baseY, mPaint);
                // For positive values the text goes under the baseline, because subtracting the
                // negative ascent moves it down by one text height plus the margin; zero and
                // negative values put it above, so the text never overlaps its own bar.
                canvas.drawText(text, startX - measureText / 2, baseY + mRectTextMargin - mPaint.ascent(), mPaint);
            } else if (value == 0) {
                //只有文字
                canvas.drawText(text, startX - measureText / 2, baseY - mRectTextMargin - mPaint.descent(), mPaint);
            } else {
                //负数值 往下画
                canvas.drawRect(rectLeftX, baseY, rectLeftX + mRectWidth, baseY + rectHeight, mPaint);
                canvas.drawLine(rectLineLeftX, baseY, rectLineLeftX + mRectLineWidth, baseY, mPaint);
                canvas.drawText(text, startX - measureText / 2, baseY - mRectTextMargin - mPaint.descent(), mPaint);
            }
            startX += dw;
        }
    }

    private float getRectMaxHeight() {
        // Half of what remains after padding, one text line and the bottom margin; height 200, no
        // padding, text height 16 and margin 12 give (200 - 16 - 12) / 2 = 86.
        return (getHeight() - getPaddingBottom() - getPaddingTop() - (mPaint.descent() - mPaint.ascent()) - mBottomTextMargin) / 2;
    }

    /**
     * 格式化资金流显示
     *
     * @param dze {@link FundFlowData#getLargeOrder()}等其中之一
     * @return 格式化过的数字 如，dze为0的时候，返回为"0"，和系统的达到的字符形式不一样
     */
    private String formatOrderValue(double dze) {
        String dze2 = "";
        try {
            dze2 = String.valueOf(dze).trim();
        } catch (Exception e) {
            Logger2.printStackTrace(e);
        }

        // Whole numbers lose their .0, so 5.0 prints "5" and 0.0 prints "0".
        if (dze2.endsWith(".0")) {
            dze2 = dze2.substring(0, dze2.length() - 2);
        }
        return dze2;
    }

    /**
     * 获取矩形的高度
     * <p>根据当前视图的高度进行配比</p>
     *
     * @param fullHeight 柱状图最高高度
     * @param max 资金流最大值
     * @param value 当前具体的大单 中单等数据
     * @return 高度
     */
    private float getRectHeight(float fullHeight, double max, double value) {
        // Scales linearly: fullHeight 86, max 100 and value -50 give a bar 43 tall; the sign is
        // dropped because the caller picks the direction.
        return (float) (fullHeight * Math.abs(value) / max);
    }

    /**
     * 获取矩形及相关数字的颜色
     *
     * @param value 涨跌数据
     * @return 颜色
     */
    private int getColor(double value) {
        // Zero gets the neutral text color, to match the text-only zero case in drawFlowRect.
        if (value > 0) {
            return ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_rise);
        } else if (value == 0) {
            return ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_text2);
        } else {
            return ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_fall);
        }
    }
}
