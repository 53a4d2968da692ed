/*
 * Draws a small line chart of four fund-flow amounts. It has a label row along the bottom and
 * three horizontal divider lines, with the middle line as the zero axis. Axis labels on the left
 * show the maximum, zero and the negative maximum. A polyline joins one point per amount, with the
 * value text above each point. Pixel sizes are read once at construction, while theme colors are
 * looked up on every draw. New data arrives through setMultiDayFundFlowData, which schedules a
 * redraw.
 */
package com.evtanix.android.component.fenshitab.fund.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

import unnamed.DensityUtils2;
import unnamed.MultiDayFundFlowData;
import unnamed.ThemeAttrUtils;
import unnamed.NumberFormatUtil;

public class MultiDayFundFlowView extends View {
    public static final String ZERO = "0";
    /**
     * The number of labels fixes the column count, so the first column sits at the left margin and
     * the last at the right margin.
     */
    public static final String[] TEXT_ARRAY = {"3日", "5日", "10日", "20日"};

    public MultiDayFundFlowData multiDayFundFlowData;
    public Paint mTextPaint;
    public Paint mLinePaint;
    public Path mPath;

    public float mBottomTextSize;
    public float mLeftTextSize;
    public float mChartTextSize;

    public float mLeftTextSpace;
    public float mChartTextSpace;
    public float mBottomTextSpace;

    public float mChartLandMargin;

    public MultiDayFundFlowView(Context context) {
        this(context, null);
    }

    public MultiDayFundFlowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDayFundFlowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        initSizes();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        // Lines are drawn 1 dp wide, converted to pixels once here.
        mLinePaint.setStrokeWidth(DensityUtils2.dpToPx(1.0F));

        mPath = new Path();

        multiDayFundFlowData = new MultiDayFundFlowData();
    }

    private void initSizes() {
        mLeftTextSize = getResources().getDimensionPixelSize(R.dimen.dp_9);
        mChartTextSize = getResources().getDimensionPixelSize(R.dimen.dp_11);
        mBottomTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);

        mLeftTextSpace = getResources().getDimensionPixelSize(R.dimen.dp_3);
        mChartTextSpace = getResources().getDimensionPixelSize(R.dimen.dp_8);
        mBottomTextSpace = getResources().getDimensionPixelSize(R.dimen.dp_15);

        mChartLandMargin = getResources().getDimensionPixelSize(R.dimen.dp_26);
    }

    /**
     * Empties the current data object in place without calling invalidate(), so the screen changes
     * only at the next draw.
     */
    public void clearData() {
        multiDayFundFlowData.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (multiDayFundFlowData == null) {
            return;
        }

        // Splits the inner width into gaps between four columns. For example, a width of 360 px
        // with no padding and a 26 px margin gives (360 - 52) / 3 ≈ 102.67 px, so the columns fall
        // at 26, 128.67, 231.33 and 334.
        float chartSpaceUnit = (getWidth() - getPaddingLeft() - getPaddingRight() - mChartLandMargin * 2) / (TEXT_ARRAY.length - 1);

        // draw bottom
        mTextPaint.setColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3));
        mTextPaint.setTextSize(mBottomTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        float x = getPaddingLeft() + mChartLandMargin;
        // The baseline is lifted by the descent so that descenders end exactly at the bottom
        // padding edge.
        float baseLine = getHeight() - getPaddingBottom() - mTextPaint.descent();
        float bottomHeight = mTextPaint.descent() - mTextPaint.ascent();
        for (String text : TEXT_ARRAY) {
            canvas.drawText(text, x, baseLine, mTextPaint);
            x += chartSpaceUnit;
        }

        // draw divider line
        float startX = getPaddingLeft();
        float endX = getWidth() - getPaddingRight();
        mTextPaint.setTextSize(mChartTextSize);
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        // The top line leaves room for one line of chart-size text plus spacing, so a value label
        // above the highest point stays inside the view.
        float topY = getPaddingTop() + textHeight + mChartTextSpace;
        // The bottom line sits above the label row's height plus its spacing.
        float bottomY = getHeight() - getPaddingBottom() - bottomHeight - mBottomTextSpace;
        float midY = (topY + bottomY) / 2;
        mLinePaint.setColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        canvas.drawLine(startX, topY, endX, topY, mLinePaint);
        canvas.drawLine(startX, midY, endX, midY, mLinePaint);
        canvas.drawLine(startX, bottomY, endX, bottomY, mLinePaint);

        // draw 3 line text
        mTextPaint.setTextSize(mLeftTextSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        x = getPaddingLeft();
        // Puts the negative maximum just above the bottom line and the maximum just below the top
        // line. The zero label is centred vertically on the middle line.
        float zeroBase = bottomY - mLeftTextSpace - mTextPaint.descent();
        float highBase = topY + mLeftTextSpace - mTextPaint.ascent();
        float negHighBase = midY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        double max = multiDayFundFlowData.getMaxAmountInUnit();
        // When the maximum is zero, only the "0" label is drawn.
        if (max != 0) {
            String valueStr = getMaxValueStr(max);
            canvas.drawText(valueStr, x, highBase, mTextPaint);
            canvas.drawText("-" + valueStr, x, zeroBase, mTextPaint);
        }
        canvas.drawText(ZERO, x, negHighBase, mTextPaint);

        // draw chart
        int color = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_transform_yellow);
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(mChartTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint.setColor(color);
        // The distance from the zero line to either outer line, which is the pixel height of the
        // largest magnitude.
        float factor = bottomY - midY;
        x = getPaddingLeft() + mChartLandMargin;
        mPath.reset();
        String[] array = multiDayFundFlowData.formatValues();
        double[] data = multiDayFundFlowData.amounts;
        for (int i = 0; i < array.length; i++) {
            float yReal = getChartHeight(factor, data[i]);
            // Positive amounts plot above the zero line, and zero or negative amounts plot on or
            // below it.
            float y = data[i] > 0 ? (midY - yReal) : (midY + yReal);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            canvas.drawText(array[i], x, y - mChartTextSpace, mTextPaint);
            x += chartSpaceUnit;
        }
        canvas.drawPath(mPath, mLinePaint);
    }

    public void setMultiDayFundFlowData(MultiDayFundFlowData data) {
        multiDayFundFlowData = data;
        invalidate();
    }

    /**
     * Scales |value| / max to the half-height. For example, with max 200, value -50 and factor 80,
     * the result is 20 px, plotted at midY + 20. It returns 0 when there is no data or max is
     * zero, which puts every point on the zero line.
     */
    private float getChartHeight(float factor, double value) {
        float result = 0;
        if (multiDayFundFlowData != null) {
            double max = multiDayFundFlowData.getMaxAmount();
            if (max != 0) {
                result = (float) (Math.abs(value) / max * factor);
            }
        }
        return result;
    }

    /**
     * Formats with two decimals, then strips a trailing ".00": "12.00" becomes "12", while "12.50"
     * stays as it is.
     */
    private String getMaxValueStr(double max) {
        StringBuffer buffer = new StringBuffer();
        NumberFormatUtil.formatDecimal(max, 2, true, buffer);
        String valueStr = buffer.toString();
        String lastThree = ".00";
        if (valueStr.endsWith(lastThree)) {
            return valueStr.substring(0, valueStr.length() - lastThree.length());
        }
        return valueStr;
    }
}
