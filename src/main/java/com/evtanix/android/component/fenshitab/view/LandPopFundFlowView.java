/*
 * Draws a landscape pop-up fund-flow panel. The top is a row of three labels, each with its value
 * from FundFlowData. The bottom is a bordered box with a horizontal zero line and four order-size
 * bars that grow up or down from it. init, which onFinishInflate calls, must run first, because it
 * creates mPaint, the font sizes and an empty FundFlowData. onDraw refreshes the text colour and
 * calls drawFlowTextPop and then drawFlowPicPop, both on one shared mPaint, so each step inherits
 * the text size and typeface left by the step before. Both steps append to mContentDescr, which
 * becomes the view's content description and is then cleared; setFlowData swaps the data and
 * requests a redraw.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.FundFlowData;

public class LandPopFundFlowView extends View {

    public static final float DIVIDER_SCALE = 1.22f;
    public static final String ZJLX_PARAM1 = "主力流入";
    public static final String ZJLX_PARAM2 = "主力流出";
    public static final String ZJLX_PARAM3 = "主力净流入";
    public static final String ZJLX_PARAM4 = "超大单";
    public static final String ZJLX_PARAM5 = "大单";
    public static final String ZJLX_PARAM6 = "中单";
    public static final String ZJLX_PARAM7 = "小单";
    public static final String ZJLX_PARAM8 = "单位：万元";
    public static final float OFFSET = 10f;
    public static final float WIDTH_SCALE = 9.66f;
    public Typeface mDigitalTypeface;
    public FundFlowData mFlowData;
    public Paint mPaint;
    public float mFontSize;
    public float mNumberFontSize;
    public float mOrderFontSize;
    public int mTextColor;

    public String mContentDescr = "";

    public LandPopFundFlowView(Context context) {
        this(context, null);
    }

    public LandPopFundFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawFlowPicPop(int width, int height, Canvas canvas) {
        // The column unit is the inner width divided by WIDTH_SCALE. With an inner width of 966
        // px, divider is 100, so the first bar centre is 150 px in and each next centre is
        // (int)(100*2.22)=222 px further: 150, 372, 594, 816, and the last bar ends at 866.
        int divider = (int) ((getWidth() - getPaddingLeft() - getPaddingRight()) / WIDTH_SCALE);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_zijin_wanyuan_text));
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_wanyuan_text));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The unit label is right-aligned at the bottom-right inner corner, with its baseline
        // lifted by descent so descenders stay above the bottom padding.
        canvas.drawText(ZJLX_PARAM8, width - getPaddingRight(), height - getPaddingBottom() - mPaint.descent(), mPaint);
        // This measures the unit label's text size that was just set, not mFontSize, so it is the
        // height of the unit line.
        float fontHeight = getFontHeight();
        float marginTop = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_fundflow_unit_margintop);
        // The box height is what remains after the padding, two rows of mFontSize text (labels and
        // values), the margin between them, OFFSET, the unit line and marginTop.
        float recHeight = height - getPaddingBottom() - getPaddingTop() - getFontHeight(mFontSize) * 2 - getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_zijin_flow_mar) - OFFSET - fontHeight
                - marginTop;
        // y0 is the vertical centre of the box and acts as the zero line: positive bars rise above
        // it and negative bars drop below it.
        float y0 = height - getPaddingBottom() - fontHeight - marginTop - recHeight / 2f;
        float x = getPaddingLeft();
        x += (int) (1.5 * divider);

        // The baseline for the four category labels; getFontHeight() still reflects the unit label
        // size here, because the text size changes only afterwards.
        float bottomY = getHeight() - getFontHeight() - getPaddingBottom() - marginTop * 2;
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mOrderFontSize);
        canvas.drawText(ZJLX_PARAM4, x, bottomY, mPaint);
        double orderValue = mFlowData.getSuperLargeOrder();
        // mOrderFontSize is already on mPaint at this point, so the text offsets that getParam
        // derives from getFontHeight() use that size; each of the four blocks sets it before
        // calling getParam.
        float param[] = getParam(orderValue, y0);
        mPaint.setColor(getColor(orderValue));
        // divider / 2 is integer division, so an odd divider such as 101 gives a half-width of 50
        // and a 100 px bar.
        canvas.drawRect(x - divider / 2, param[0], x + divider / 2, param[1], mPaint);
        String order = formatOrderValue(orderValue);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mNumberFontSize);
        canvas.drawText(order, x, param[2], mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mOrderFontSize);
        // The step is truncated to an int, so the bar centres stay on whole pixels.
        x += (int) (divider * (DIVIDER_SCALE + 1.0));
        canvas.drawText(ZJLX_PARAM5, x, bottomY, mPaint);
        orderValue = mFlowData.getLargeOrder();
        param = getParam(orderValue, y0);
        mPaint.setColor(getColor(orderValue));
        canvas.drawRect(x - divider / 2, param[0], x + divider / 2, param[1], mPaint);
        String order1 = formatOrderValue(orderValue);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mNumberFontSize);
        canvas.drawText(order1, x, param[2], mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mOrderFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        x += (int) (divider * (DIVIDER_SCALE + 1.0));
        canvas.drawText(ZJLX_PARAM6, x, bottomY, mPaint);
        orderValue = mFlowData.getMediumOrder();
        param = getParam(orderValue, y0);
        mPaint.setColor(getColor(orderValue));
        canvas.drawRect(x - (divider / 2), param[0], x + (divider / 2), param[1], mPaint);
        String order2 = formatOrderValue(orderValue);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mNumberFontSize);
        canvas.drawText(order2, x, param[2], mPaint);
        mPaint.setTextSize(mOrderFontSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        x += (int) (divider * (DIVIDER_SCALE + 1.0));
        canvas.drawText(ZJLX_PARAM7, x, bottomY, mPaint);
        orderValue = mFlowData.getSmallOrder();
        param = getParam(orderValue, y0);
        mPaint.setColor(getColor(orderValue));
        canvas.drawRect(x - divider / 2, param[0], x + (divider / 2), param[1], mPaint);
        String order3 = formatOrderValue(orderValue);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mNumberFontSize);
        canvas.drawText(order3, x, param[2], mPaint);

        // This appends after drawFlowTextPop's part, so the description reads the top row first
        // and then the four bars.
        mContentDescr += ZJLX_PARAM4 + order + ZJLX_PARAM5 + order1 + ZJLX_PARAM6 + order2 + ZJLX_PARAM7 + order3;

        // A stroke width of 0 draws a one-pixel hairline whatever the scale.
        mPaint.setStrokeWidth(0);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(ThemeManager.getColor(getContext(), R.color.fenshi_pop_top_line));
        mPaint.setAntiAlias(true);

        canvas.drawLine(getPaddingLeft(), y0, width - getPaddingRight(), y0, mPaint);
        // The border of the chart box, centred on y0 and spanning the inner width.
        Path mPath = new Path();
        mPath.moveTo(getPaddingLeft(), y0 - recHeight / 2);
        mPath.lineTo(getPaddingLeft(), y0 + recHeight / 2);
        mPath.lineTo(width - getPaddingRight(), y0 + recHeight / 2);
        mPath.lineTo(width - getPaddingRight(), y0 - recHeight / 2);
        mPath.lineTo(getPaddingLeft(), y0 - recHeight / 2);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private void drawFlowTextPop(int width, float fontHeight, Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        // The leftover inner width after the three labels, split into two equal gaps; it is
        // measured with mFontSize, because that size was set just above.
        float dividerWidth = (width - getPaddingLeft() - getPaddingRight() - getMeasureLength(ZJLX_PARAM3) - getMeasureLength(ZJLX_PARAM2)
                - getMeasureLength(ZJLX_PARAM1)) / 2f;

        float y = getPaddingTop() + fontHeight + OFFSET;
        // Text is centre-aligned, so these are centre x positions: the third label sits at the
        // left, half its width plus OFFSET from the view edge (padding is not added), and the
        // second label's right edge stops 20 px inside the inner right edge.
        float inflow = getPaddingLeft() + dividerWidth + getMeasureLength(ZJLX_PARAM3) * 3.0f / 2 - 20f;
        float outflow = width - getPaddingRight() - getMeasureLength(ZJLX_PARAM2) / 2 - 20f;
        float netflow = getMeasureLength(ZJLX_PARAM3) / 2 + OFFSET;
        float margin = getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_zijin_flow_mar);

        canvas.drawText(ZJLX_PARAM1, inflow, y, mPaint);
        canvas.drawText(ZJLX_PARAM2, outflow, y, mPaint);
        canvas.drawText(ZJLX_PARAM3, netflow, y, mPaint);
        // The digital typeface stays on mPaint, so drawFlowPicPop also draws its numbers with it.
        mPaint.setTypeface(mDigitalTypeface);
        // The inflow and outflow values take fixed signs, so they always use the red and green
        // resources; only the net value is coloured by its own sign.
        mPaint.setColor(getColor(1));
        // The values are drawn one mFontSize line plus the margin below the labels.
        canvas.drawText(mFlowData.getMainInflow() + "", inflow, y + getFontHeight() + margin, mPaint);
        mPaint.setColor(getColor(-1));
        canvas.drawText(mFlowData.getMainOutflow() + "", outflow, y + getFontHeight() + margin, mPaint);
        mPaint.setColor(getColor(mFlowData.getMainNetInflow()));
        canvas.drawText(mFlowData.getMainNetInflow() + "", netflow, y + getFontHeight() + margin, mPaint);

        mContentDescr += ZJLX_PARAM1 + mFlowData.getMainInflow() + ZJLX_PARAM2 + mFlowData.getMainOutflow() + ZJLX_PARAM3 + mFlowData.getMainNetInflow();

    }

    private String formatOrderValue(double value) {
        // String.valueOf gives, for example, 12.0 → "12" and 12.5 → "12.5"; exponent forms such as
        // "1.0E7" do not end in ".0" and are kept as they are.
        String valueString = String.valueOf(value).trim();
        if (valueString != null && valueString.endsWith(".0")) {
            valueString = valueString.substring(0, valueString.length() - 2);
        }
        return valueString;
    }

    /**
     * Strictly positive values get the red resource; zero, negative and NaN values get the green
     * one.
     */
    private int getColor(double value) {
        if (value > 0) {
            return ThemeManager.getColor(getContext(), R.color.fundflow_red_color);
        } else {
            return ThemeManager.getColor(getContext(), R.color.fundflow_green_color);
        }
    }

    /**
     * A fresh Paint leaves mPaint untouched and measures with the default typeface at the given
     * size.
     */
    private float getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        return paint.descent() - paint.ascent();
    }

    /**
     * The result depends on whatever text size and typeface mPaint currently holds.
     */
    private float getFontHeight() {
        return mPaint.descent() - mPaint.ascent();
    }

    private float getMeasureLength(String content) {
        float valueLength = 0;
        if (content != null) {
            valueLength = mPaint.measureText(content);
        }
        return valueLength;
    }

    /**
     * Returns {bar top, bar bottom, value text baseline}. Positive bars end 1 px above y0, with
     * the text below the line. Negative bars start 1 px below y0, with the text OFFSET above it. A
     * zero value gives a zero-height bar, with the text below the line.
     */
    private float[] getParam(double value, float y0) {
        float[] param = new float[3];
        float rectHeight = getPopRectHeightPop(value);
        if (value > 0) {
            param[0] = y0 - rectHeight - 1;
            param[1] = y0 - 1;
            param[2] = y0 + getFontHeight();
        } else if (value < 0) {
            param[0] = y0 + 1;
            param[1] = rectHeight + y0 + 1;
            param[2] = y0 - OFFSET;
        } else {
            param[0] = y0 + 1;
            param[1] = rectHeight + y0 + 1;
            param[2] = y0 + getFontHeight() + OFFSET;
        }
        return param;
    }

    private float getPopRectHeightPop(double value) {
        float recHeight = 0;
        if (mFlowData != null) {
            double maxValue = mFlowData.getMaxValue();
            if (maxValue != 0) {
                float halfRecHeight = getResources().getDimensionPixelOffset(R.dimen.fenshi_pop_land_window_zijin_rec_height) / 2f;
                // The bar spans up to half of the dimension height: with a 200 px dimension, max
                // 5000 and value -2500, the bar is 100 × 0.5 = 50 px. A zero maxValue or null data
                // gives 0.
                recHeight = (float) (halfRecHeight * (Math.abs(value) / maxValue));
            }
        }
        return recHeight;
    }

    private void initPaint() {
        mPaint = new Paint();
        // mFontSize must be set before this call, which is why init reads the dimensions first.
        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
    }

    public void clearData() {
        // The data is cleared in place rather than set to null, so onDraw still runs and draws the
        // cleared values.
        mFlowData.clear();
    }

    public FundFlowData getFlowData() {
        return mFlowData;
    }

    public void init() {
        // The digital typeface is cached on the application object and is loaded from assets only
        // if no view has stored it yet.
        mDigitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if (mDigitalTypeface == null) {
            mDigitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "digital.ttf");
            ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(mDigitalTypeface);
        }

        mFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_fontsize);
        mNumberFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_order_fontsize);
        initPaint();
        mOrderFontSize = getResources().getDimensionPixelSize(R.dimen.fenshi_pop_land_window_zijin_text_size);
        mFlowData = new FundFlowData();
        setFocusable(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is skipped before init has run or after setFlowData(null).
        if (mFlowData == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        float fontHeight = getFontHeight(mFontSize);
        // The colour is read on every draw, so a theme switch takes effect on the next redraw.
        mTextColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_flow_color);
        drawFlowTextPop(width, fontHeight, canvas);
        drawFlowPicPop(width, height, canvas);
        setContentDescription(mContentDescr);
        // Resetting after publishing makes the next draw rebuild the description instead of
        // appending to the old one.
        mContentDescr = "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void setFlowData(FundFlowData flowData) {
        this.mFlowData = flowData;
        invalidate();
    }
}
