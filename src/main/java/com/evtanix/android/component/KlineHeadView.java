/*
 * Draws the header strip of the landscape candlestick page: a large price on the left with its two
 * change values below it, and label–value pairs in columns of two rows to the right. Every item
 * comes from a CurveHeadTextModel, looked up by the ids in drawIds in a fixed order: index 0 is
 * the price, 1 and 2 the change values, 4 and 5 the first column, and each later pair one more
 * column. setHeadTextModel stores the model and triggers a redraw; drawIds must be set beforehand.
 * One Paint is shared by all drawing, and its size, colour and typeface are reset before each
 * piece because fitting only ever shrinks it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ColorTextItem;
import unnamed.ScreenUtils;

/**
 * 描述:
 * 横版页面K线界面的头部显示栏。左侧显示价格和涨跌，右侧分上下两行显示各项指标与数据
 */
public class KlineHeadView extends View implements CurveUnit.CursorListener {

    public boolean isShowTime;

    /**
     * Needs more than 6 entries; exactly 8 selects two columns and any other length three.
     */
    public int[] drawIds;

    public CurveHeadTextModel mHeadTextModel;
    public Paint mPaint;// 绘制的画笔
    public float density;

    /**
     * 指标与数据总共多少列(默认为三列)
     */
    public int mColumn = 3;
    public static final int TOTAL_COLUMN_3 = 3;
    public static final int TOTAL_COLUMN_2 = 2;
    public static final int DRAWID_NUM_EIGHT = 8;
    public static final String DEFAULT_VALUE = "--";

    /**
     * Normal size for labels and values, and the larger size below for the price; both can be
     * replaced by the setters before the next draw.
     */
    public float mTextSize = this.getResources().getDimensionPixelSize(R.dimen.fenshi_headLine_middle);
    public float mPriceTextSize = this.getResources()
            .getDimensionPixelSize(R.dimen.land_curve_fenshi_headLine_large);

    public boolean isNeedShowRiseAndFall = true;
    public int paddingTopOffset = 0;
    public int lineJiangeOffset = 0;
    public int priceTopOffset = 0;
    public int priceLeftOffset = 0;
    public RectF mRectF;

    public Typeface defaulTypeface;
    public Typeface mDigitalTypeface;
    /**
     * Static, so every instance's initRes overwrites the same gap and all instances use the last
     * resolved value.
     */
    public static float OFFSET = 5;

    public KlineHeadView(Context context) {
        super(context);
        initRes();
    }

    public KlineHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRes();
    }

    public KlineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRes();
    }

    private RectF getRectF(float left, float top, float right, float bottom) {
        if (mRectF == null) {
            mRectF = new RectF();
        }
        mRectF.set(left, top, right, bottom);
        return mRectF;
    }

    /**
     * 记录光标是否显示
     */
    @Override
    public void onCursorVisible(boolean visible) {
        isShowTime = visible;
    }

    /**
     * FontMetrics.top lies at or above ascent and both are negative, so the result is the
     * non-negative room above the ascent at the paint's current size; in onDraw that is the price
     * size.
     */
    private float getAscToTopDistance() {
        Paint.FontMetrics fontM = mPaint.getFontMetrics();
        return fontM.ascent - fontM.top;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int linemarginLeft = HexinApplication.getHxApplication().getResources()
                .getDimensionPixelSize(R.dimen.land_curve_left_margin);
        canvas.translate(linemarginLeft, 0);
        if (mHeadTextModel == null) {
            return;
        }
        mColumn = TOTAL_COLUMN_3;
        // Null or up to 6 ids throws. With 8 ids, items 4–7 fill two columns. Any other length
        // keeps three column widths: 10 ids fill three columns, and 7 fill one column plus the top
        // row of a second.
        if (drawIds == null || drawIds.length <= 6) {
            throw new IllegalArgumentException("drawIds is wrong!");
        } else if (drawIds.length == DRAWID_NUM_EIGHT) {
            mColumn = TOTAL_COLUMN_2;
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop() + paddingTopOffset;
        getPaddingBottom();
        int cWidth = getWidth() - paddingLeft - paddingRight;
        getHeight();

        // The paint's typeface at this point is kept as the regular face and restored after the
        // digital one is used.
        defaulTypeface = mPaint.getTypeface();

        mPaint.setTextSize(mTextSize);
        // getFontHeight reads the paint's current size, so each height is measured right after
        // setting its size.
        float textHeight = getFontHeight();

        mPaint.setTextSize(mPriceTextSize);
        float priceHeight = getFontHeight();

        float margin = getAscToTopDistance();
        // 距离为0时按价格字体高度估算
        if (margin == 0) {
            // A font with no room above the ascent gets an eighth of the price height instead,
            // e.g. 8 px for a 64 px price line.
            margin = priceHeight / 8;
        }
        // The price column is 1.1 shares of cWidth split into mColumn+1 parts; with cWidth 1000
        // that is 275 for three columns and about 367 for two.
        float priceW = (cWidth * 1.1f) / (mColumn + 1);

        // Baselines of the two rows: the first sits one text height below the top gap, and the
        // second one gap plus one text height lower, plus the extra line offset.
        float firstRowLineY = margin + paddingTop + textHeight;
        float secondRowLineY = firstRowLineY + OFFSET + textHeight;
        secondRowLineY += lineJiangeOffset;

        float priceXStart = paddingLeft + priceLeftOffset;
        int priceID = drawIds[0];
        ColorTextItem priceColorTextItem = getColorTextItem(priceID);
        int valueColorTmp = priceColorTextItem.getValueColor();
        mPaint.setColor(valueColorTmp);
        mPaint.setTypeface(mDigitalTypeface);// 数字型
        String mainValueTmp = getDrawValue(priceColorTextItem);
        setFitTextSize(mainValueTmp, priceW, mPaint);
        // The price baseline is one text height above the second row, adjusted by priceTopOffset.
        canvas.drawText(mainValueTmp, priceXStart, secondRowLineY - textHeight + priceTopOffset, mPaint);
        // setFitTextSize may have shrunk the paint, so the normal size is restored before the
        // change values.
        mPaint.setTextSize(mTextSize);

        if (isNeedShowRiseAndFall) {// 需要绘制涨跌
            int upid = drawIds[1];
            ColorTextItem upColorTextItem = getColorTextItem(upid);
            int upColor = upColorTextItem.getValueColor();
            int downid = drawIds[2];
            ColorTextItem downColorTextItem = getColorTextItem(downid);
            String upString = getDrawValue(upColorTextItem);
            String downString = getDrawValue(downColorTextItem);
            float upDownXStart = priceXStart;

            // Both change strings shrink together to fit the price column less the two gaps
            // between them, so they share one size.
            setFitTextSize(upString + downString, priceW - 2 * OFFSET, mPaint);

            mPaint.setColor(upColor);
            float upDownYStart = secondRowLineY + (float) (1.5 * ScreenUtils.getDensity());
            canvas.drawText(upString, upDownXStart, upDownYStart, mPaint);

            // Starts after the first string's width at the fitted size, plus twice the gap.
            float downXStart = upDownXStart + measureText(upString) + 2 * OFFSET;
            canvas.drawText(downString, downXStart, upDownYStart, mPaint);
        }

        getColorTextItem(drawIds[3]);
        mPaint.setTypeface(defaulTypeface);
        mPaint.setTextSize(mTextSize * 0.8f);

        // Label columns start right of the price column. With cWidth 1000, no left offsets, priceW
        // 275 and OFFSET 5, each column is (1000 - 275 - 5) / 3 = 240 wide and the pairs start at
        // 280, 520 and 760.
        float rowsStart = priceXStart + priceW;
        float widthSum = (cWidth - rowsStart - OFFSET) / mColumn;

        float widthSumStart = rowsStart + OFFSET;

        float firstRowWidthSumStart = widthSumStart;
        int colorTextId = drawIds[4];
        float firstRowY = firstRowLineY;
        ColorTextItem colorTextItem = getColorTextItem(colorTextId);
        drawLabAndValue(canvas, colorTextItem, firstRowWidthSumStart, firstRowY, widthSum);

        float secondRowWidthSumStart = widthSumStart;
        colorTextId = drawIds[5];
        float secondRowY = secondRowLineY;
        colorTextItem = getColorTextItem(colorTextId);
        drawLabAndValue(canvas, colorTextItem, secondRowWidthSumStart, secondRowY, widthSum);

        float rowWidthSum = firstRowWidthSumStart;
        int j = 6;
        // Each pass advances j twice: drawIds[j] goes to the top row and drawIds[j+1] to the
        // bottom row of the next column; an odd leftover fills only the top row.
        for (; j < drawIds.length; j++) {
            rowWidthSum += widthSum;

            colorTextId = drawIds[j];
            colorTextItem = getColorTextItem(colorTextId);

            firstRowY = firstRowLineY;
            drawLabAndValue(canvas, colorTextItem, rowWidthSum, firstRowY, widthSum);

            if (++j >= drawIds.length) {
                break;
            }
            colorTextId = drawIds[j];
            colorTextItem = getColorTextItem(colorTextId);

            secondRowY = secondRowLineY;
            drawLabAndValue(canvas, colorTextItem, rowWidthSum, secondRowY, widthSum);
        }
        mPaint.setTypeface(defaulTypeface);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPaint.setTextSize(mPriceTextSize);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextSize(mTextSize * 0.8f);
    }

    private void initRes() {
        // Gaps and offsets come from dimension resources and are resolved once, at construction.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        density = ScreenUtils.getDensity();

        OFFSET = getContext().getResources().getDimensionPixelSize(R.dimen.fenshi_headLine_jiange);
        paddingTopOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.land_curve_header_paddingtop_offset_kline);
        lineJiangeOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.land_curve_header_line_jiange_offset_kline);
        priceTopOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.land_curve_header_price_paddingtop_offset_kline);
        priceLeftOffset = getContext().getResources().getDimensionPixelSize(
                R.dimen.land_curve_kline_head_left_margin);
        // The digital typeface is cached on the application object, so only the first instance
        // loads it from assets and later ones reuse it; the application context must be a
        // HexinApplication.
        mDigitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if (mDigitalTypeface == null) {
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
            ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(face);
            mDigitalTypeface = face;
        }
    }

    /**
     * 画出标题和数据
     */
    private void drawLabAndValue(Canvas canvas, ColorTextItem colorTextItem, float widthSumStart, float firstRowY,
            float widthSum) {
        // Null items are skipped. The label is drawn in the regular face at the normal size. The
        // value then shrinks to fit what is left of the column after the label and one gap, and is
        // drawn in the digital face right after the label. For example, a 240 px column with a 60
        // px label and a 5 px gap leaves 175 px for the value.
        if (colorTextItem == null) {
            return;
        }
        mPaint.setTextSize(mTextSize);
        // 标题颜色
        int labColor = colorTextItem.getTextColor();
        mPaint.setColor(labColor);
        String lab = colorTextItem.getText();
        if (lab == null) {
            lab = DEFAULT_VALUE;
        } else {
            lab = colorTextItem.getText();
        }
        String value = colorTextItem.getValue();
        if (value == null) {
            value = DEFAULT_VALUE;
        }
        mPaint.setTypeface(defaulTypeface);// 常规字体
        canvas.drawText(lab, widthSumStart, firstRowY, mPaint);
        float labWidth = measureText(lab);
        // 使数值适应标题之后剩余的宽度
        setFitTextSize(value, widthSum - labWidth - OFFSET, mPaint);

        // 设置值得颜色
        int valueColor = colorTextItem.getValueColor();
        mPaint.setColor(valueColor);
        mPaint.setTypeface(mDigitalTypeface);// 数字型
        canvas.drawText(value, widthSumStart + labWidth + OFFSET, firstRowY, mPaint);
    }

    /**
     * Null or empty text measures 0 without calling the paint.
     */
    private float measureText(String txt) {
        if (txt != null && !"".equals(txt)) {
            return mPaint.measureText(txt);
        } else {
            return 0f;
        }
    }

    /**
     * 设置字体大小使其适应一定的宽度
     */
    private void setFitTextSize(String txt, float desireWidth, Paint paint) {
        // Only shrinks: steps the size down by 0.2 px until the text is strictly narrower than
        // desireWidth, and leaves it unchanged for null or empty text or a non-positive width. If
        // width scales with size, text 300 px wide at size 30 with room for 250 ends just under
        // size 25.
        if (txt == null || "".equals(txt) || desireWidth <= 0) {
            return;
        }
        float textSize = paint.getTextSize();
        float textWidth = paint.measureText(txt);

        while (textWidth >= desireWidth) {
            textSize -= 0.2f;
            paint.setTextSize(textSize);
            textWidth = paint.measureText(txt);
        }
    }

    /**
     * 获取字体高度。
     */
    public float getFontHeight() {
        // Height at the current size, rounded up: ascent -28.2 and descent 7.4 give ceil(35.6) =
        // 36.
        Paint.FontMetrics fontM = mPaint.getFontMetrics();
        return (float) Math.ceil(fontM.descent - fontM.ascent);
    }

    public void setDrawIds(int[] drawIds) {
        this.drawIds = drawIds;
    }

    /**
     * 设置股票基础数据
     * 
     * @param mHeadTextModel
     */
    public void setHeadTextModel(CurveHeadTextModel mHeadTextModel) {
        // Invalidates so the new data is drawn; the other setters only take effect on the next
        // draw.
        this.mHeadTextModel = mHeadTextModel;
        invalidate();
    }

    public void setNeedShowRiseAndFall(boolean isNeedShowRiseAndFall) {
        this.isNeedShowRiseAndFall = isNeedShowRiseAndFall;
    }

    public void setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setPriceTextSize(float mPriceTextSize) {
        this.mPriceTextSize = mPriceTextSize;
    }

    public CurveHeadTextModel getHeadTextModel() {
        return mHeadTextModel;
    }

    /**
     * A missing id yields a placeholder showing "--" for label and value, both in white passed
     * through HexinUtils.getTransformedColor, so drawing never gets null from here. Needs
     * mHeadTextModel to be set.
     */
    private ColorTextItem getColorTextItem(int colorTextId) {
        ColorTextItem colorTextItem = mHeadTextModel.getItem(colorTextId);
        if (colorTextItem == null) {
            int transformedColor = HexinUtils.getTransformedColor(Color.WHITE, HexinApplication.getHxApplication());
            colorTextItem = new ColorTextItem(DEFAULT_VALUE, transformedColor, DEFAULT_VALUE, transformedColor);
        }
        return colorTextItem;
    }

    private String getDrawValue(ColorTextItem colorTextItem) {
        String mainValue = "";

        if (colorTextItem == null) {
            return mainValue;
        }

        mainValue = colorTextItem.getValue();
        if (mainValue == null) {
            mainValue = DEFAULT_VALUE;
        }

        return mainValue;
    }
}
