/*
 * Draws a header strip above a curve and computes its height. draw() lays out three areas from the
 * ids in drawIds: a large price value on the left, two rise/fall values under it, an optional time
 * label at the bottom, and label/value pairs in columns on the right. Each id is resolved to a
 * HeadTextItem through the model. onMeasure() sizes the view from the same text sizes and font
 * metrics that draw() uses. setHeadTextModel and setDrawIds must be called first: draw() does
 * nothing without a model and throws unless drawIds has more than six entries.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CurveNode;
import unnamed.HeadTextItem;
import unnamed.ThemeAttrUtils;

/**
 * 曲线上面表头view
 */
public class CurveHeadView extends CurveNode implements CurveUnit.CursorListener {
    public float mTextSize = 20;

    public float mPriceTextSize = 30;

    public int mColumns = 4;

    /**
     * Accessible text for the header, cleared and rebuilt on every draw, so getmContentDes returns
     * what the last draw produced.
     */
    public String mContentDes = "";

    public Typeface mDigitalTypeface;

    public boolean hasPankouPopWin = true;

    public static final int TOTAL_COLUMN_2 = 2;
    public static final int TOTAL_COLUMN_3 = 3;
    public static final int DRAWID_NUM_EIGHT = 8;
    /**
     * Number of right-hand columns used to split the remaining width, recomputed in each draw from
     * the length of drawIds.
     */
    public int mColumn = TOTAL_COLUMN_3;

    public CurveHeadTextModel mHeadTextModel;

    public RectF mRectF;

    public static final String DEFAULT_VALUE = "--";
    public Typeface defaulTypeface;

    /**
     * Static spacing shared by every instance; each constructor call overwrites it with the
     * dimension resource.
     */
    public static float OFFSET = 5;

    public boolean isNeedShowRiseAndFall = true;

    /**
     * Set by the cursor callback or the setter; together with isAlwaysShowTime it decides whether
     * the time row is drawn.
     */
    public boolean isShowTime;

    public boolean isAlwaysShowTime;

    /**
     * Item ids in drawing order: index 0 is the price, 1 and 2 the rise/fall pair, 3 the time, and
     * 4 onward the right-hand label/value pairs.
     */
    public int[] drawIds;

    public CurveHeadView(Context context) {
        mPaint.setAntiAlias(true);
        OFFSET = context.getResources().getDimensionPixelSize(R.dimen.fenshi_headLine_jiange);
        // The digital typeface is cached on the application object, so the font asset is read only
        // when no instance has stored it yet.
        mDigitalTypeface = ((HexinApplication) context.getApplicationContext()).getDigitalTypeFace();
        if (mDigitalTypeface == null) {
            mDigitalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/digital.ttf");
            ((HexinApplication) context.getApplicationContext()).setDigitalTypeFace(mDigitalTypeface);
        }
        actionId = 26;
    }

    @Override
    public void onCursorVisible(boolean isVisible) {
        this.isShowTime = isVisible;
    }

    @Override
    public void draw(int dx, int dy, Canvas canvas) {
        super.draw(dx, dy, canvas);
        // Cleared before the null-model return, so a draw without a model leaves an empty
        // description.
        mContentDes = "";
        if (mHeadTextModel == null) {
            return;
        }
        mColumn = TOTAL_COLUMN_3;
        // These checks come before canvas.save(), so neither the early return nor the exception
        // leaves an unmatched save.
        if (null == drawIds || drawIds.length <= 6) {
            throw new IllegalArgumentException("drawIds is wrong!");
        }
        // Eight ids give two columns: ids 4/5 share the first column and 6/7 the second. Any other
        // length keeps three columns.
        if (drawIds.length == DRAWID_NUM_EIGHT) {
            mColumn = TOTAL_COLUMN_2;
        }
        canvas.save();
        // All coordinates below are relative to this view's top-left corner until restore().
        canvas.translate(mLeft, mTop);

        CurveViewGroup.CurveLayoutParams params = this.mParams;
        float lineY = params.topPadding;
        float baseX = params.leftPadding;
        defaulTypeface = mPaint.getTypeface();
        mPaint.setTextSize(mTextSize);
        float rowHeight = getFontHeight();
        mPaint.setTextSize(mPriceTextSize);
        float priceHeight = getFontHeight();

        // Ascent minus top is the gap above the ascent line. Both metrics are negative, so ascent
        // -28 and top -32 give 4. A zero gap falls back to an eighth of the price font height.
        float ascToTopDistance = getAscToTopDistance();
        if (ascToTopDistance == 0) {
            ascToTopDistance = priceHeight / 8;
        }
        float priceY = lineY + ascToTopDistance + rowHeight;

        float secondY = priceY + OFFSET + rowHeight;
        //绘制三行的内容
        //第一行大字 显示价格
        float lastPriceWidth = mWidth * 1.1f / (mColumn + 1);

        int drawId = drawIds[0];
        HeadTextItem item = getColorTextItem(drawId);
        mPaint.setColor(item.getValueColor());
        mPaint.setTypeface(mDigitalTypeface);
        String value = getDrawValue(item);
        // setFitTextSize only shrinks the paint, so the price may be drawn smaller than
        // mPriceTextSize. The size is reset to mTextSize right after.
        setFitTextSize(value, lastPriceWidth, mPaint);
        canvas.drawText(value, baseX, secondY - rowHeight, mPaint);
        mContentDes += HexinApplication.getHxApplication().getString(R.string.chicang_tablehead_price) + value;
        mPaint.setTextSize(mTextSize);

        if (isNeedShowRiseAndFall) {
            drawId = drawIds[1];
            item = getColorTextItem(drawId);
            //第二行两个列 显示 涨跌幅度 和涨跌幅比率
            drawId = drawIds[2];
            HeadTextItem extraItem = getColorTextItem(drawId);

            String value1 = getDrawValue(item);
            String value2 = getDrawValue(extraItem);

            // Both values are fitted together into the price block minus two gaps, so they share
            // one text size.
            setFitTextSize(value1 + value2, lastPriceWidth - OFFSET * 2, mPaint);
            //第二行分两个列 显示 涨跌幅度 和涨跌幅比率
            mPaint.setColor(item.getValueColor());
            canvas.drawText(value1, baseX, secondY, mPaint);
            float value1Width = measureText(value1);
            // The second value starts after the first one's measured width plus a double gap.
            float xOffset =  baseX + value1Width + OFFSET * 2;
            canvas.drawText(value2, xOffset, secondY, mPaint);

            mContentDes += HexinApplication.getHxApplication().getString(R.string.amount_up) + value1 + HexinApplication.getHxApplication().getString(R.string.increase) + value2;
        }

        drawId = drawIds[3];
        item = getColorTextItem(drawId);
        //第三行显示时间
        mPaint.setTypeface(defaulTypeface);
        // The time row uses the plain typeface at 80% of the normal size. onMeasure reserves
        // height for it at this same scale.
        mPaint.setTextSize(mTextSize * 0.8f);
        if (isShowTime || isAlwaysShowTime) {
            String showText = getDrawValue(item);
            int color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.kline_time_bg);
            mPaint.setColor(color);
            float timeAscToTopDistance = getAscToTopDistance();
            if (timeAscToTopDistance == 0) {
                timeAscToTopDistance = getFontHeight() / 8;
            }
            float x = baseX - 1;
            float y = secondY + timeAscToTopDistance;
            float width = measureText(showText);
            // A themed background box runs from just under the second row down to one pixel above
            // the bottom. The time text baseline sits at mHeight - 3, inside it.
            canvas.drawRect(getRectF(x, y, baseX + width, mHeight - 1), mPaint);
            mPaint.setColor(item.getValueColor());
            canvas.drawText(showText, baseX, mHeight - 3, mPaint);
        }
        baseX = baseX + lastPriceWidth;

        // The right area is what remains after the left block. With width 400 and left padding 0,
        // baseX is 110, rightWidth is 290, and with OFFSET 5 each of three columns is (290 - 5) /
        // 3 = 95 wide.
        float rightWidth = mWidth - baseX;

        float rightAreaLeftOffset = rightWidth - OFFSET;
        //右边每一列宽度
        float columnWidth = rightAreaLeftOffset / mColumn;
        baseX += OFFSET;

        drawId = drawIds[4];
        item = getColorTextItem(drawId);
        drawLabAndValue(canvas, item, baseX, priceY, columnWidth);


        drawId = drawIds[5];
        item = getColorTextItem(drawId);
        drawLabAndValue(canvas, item, baseX, secondY, columnWidth);
        //其余各列，每列上下两个表头
        for (int i = 6; i < drawIds.length; i++) {
            baseX = baseX + columnWidth;

            drawId = drawIds[i];
            item = getColorTextItem(drawId);
            drawLabAndValue(canvas, item, baseX, priceY, columnWidth);
            // This extra increment, together with the loop's own, advances by two per column.
            i++;
            if (i < drawIds.length) {
                drawId = drawIds[i];
                item = getColorTextItem(drawId);
                drawLabAndValue(canvas, item, baseX, secondY, columnWidth);
            }
        }
        mPaint.setTypeface(defaulTypeface);
        if (hasPankouPopWin) {
            //右下角的盘口图标
            Context context = MiddlewareProxy.getActivity();
            int drawableId = ThemeManager.getDrawableRes(context, R.drawable.fenshi_headline_bg);
            Bitmap bm = BitmapCacheManager.getInstance().getBitmap(context, drawableId);
            int offsetId = context.getResources().getDimensionPixelSize(R.dimen.fenshi_pop_label_offset);
            // The bitmap is inset from the bottom-right corner by the offset dimension in both
            // directions.
            canvas.drawBitmap(bm, getWidth() - bm.getWidth() - offsetId,
                    getHeight() - bm.getHeight() - offsetId, mPaint);
        }

        canvas.restore();

    }

    /**
     * Draws the label in the plain typeface, then fits the value into the space left in the column
     * and draws it in the digital typeface. The label color comes from the theme attribute
     * whenever the application object exists, and from the item only otherwise.
     */
    private void drawLabAndValue(Canvas canvas, HeadTextItem item, float baseX, float priceY, float columnWidth) {
        if(item!=null) {
            mPaint.setTextSize(mTextSize);
            //颜色
            if(HexinApplication.getHxApplication() != null) {
                mPaint.setColor(ThemeAttrUtils.getAttrColor(HexinApplication.getHxApplication(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
            }else{
                mPaint.setColor(item.getLabelColor());
            }
            String leftLab = item.getLabel() == null ? DEFAULT_VALUE : item.getLabel();
            String value = item.getValue() == null ? DEFAULT_VALUE : item.getValue();
            mPaint.setTypeface(defaulTypeface);
            canvas.drawText(leftLab, baseX, priceY, mPaint);
            float leftLabWidth = measureText(leftLab);
            // With columnWidth 95, a label 40 wide and OFFSET 5, the value gets 50. A result of
            // zero or less makes setFitTextSize leave the size unchanged.
            float valueWidth = columnWidth - leftLabWidth - OFFSET;
            setFitTextSize(value, valueWidth, mPaint);
            mPaint.setColor(item.getValueColor());
            mPaint.setTypeface(mDigitalTypeface);
            canvas.drawText(
                    value,
                    baseX + leftLabWidth + OFFSET,
                    priceY, mPaint);
            mContentDes += leftLab + value;
        }
    }

    /**
     * Never returns null. A missing id yields a placeholder with "--" as both label and value,
     * both colored from getTransformedColor(-1).
     */
    private HeadTextItem getColorTextItem(int drawId) {
        HeadTextItem item = mHeadTextModel.getItem(drawId);
        if(item == null){
            int value= HexinUtils.getTransformedColor(-1, HexinApplication.getHxApplication());
            item=new HeadTextItem(DEFAULT_VALUE,value,DEFAULT_VALUE,value);
        }
        return item;
    }

    /**
     * Returns an empty string only for a null item and "--" for a null value. Items from
     * getColorTextItem are never null.
     */
    private String getDrawValue(HeadTextItem item) {
        if(item == null){
            return "";
        }
        return item.getValue() == null ? DEFAULT_VALUE : item.getValue();
    }

    /**
     * Returns 0 for null or empty text instead of measuring it.
     */
    private float measureText(String s) {
        float sumWidth = 0;
        if (s == null || "".equals(s)) {
            return sumWidth;
        }
        sumWidth = mPaint.measureText(s);
        return sumWidth;
    }


    /**
     * Lowers the paint's text size in steps of 0.2 until the text is narrower than width or the
     * size is no longer above 0.2. For example, size 30 shrinks to 29.8, 29.6 and so on. It never
     * enlarges the text and does nothing for empty text or a non-positive width.
     */
    private void setFitTextSize(String s, float width, Paint p) {
        float offset = 0.2f;
        if (s == null || "".equals(s) || width <= 0) {
            return;
        }
        float currentTextSize = p.getTextSize();
        while (p.measureText(s) >= width && currentTextSize > offset) {
            currentTextSize = currentTextSize - offset;
            p.setTextSize(currentTextSize);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public void setPriceTextSize(float priceTextSize) {
        this.mPriceTextSize = priceTextSize;
    }

    public void setmColumns(int mColumns) {
        this.mColumns = mColumns;
    }

    @Override
    public String getmContentDes() {
        return mContentDes;
    }

    /**
     * Measured with the paint's current text size, so callers set the size before calling.
     */
    private float getAscToTopDistance() {
        float ascToTopDistance = 0;

        Paint.FontMetrics mFMetrics = mPaint.getFontMetrics();
        float asc = mFMetrics.ascent;
        float top = mFMetrics.top;

        ascToTopDistance = asc - top;

        return ascToTopDistance;
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        super.onMeasure(wMeasureSpec, hMeasureSpec);
        mPaint.setTextSize(mPriceTextSize);
        float bigTextHeight = getFontHeight();
        float bigTextOffset = getAscToTopDistance();
        if (bigTextOffset == 0) {
            bigTextOffset = bigTextHeight / 8;
        }

        mPaint.setTextSize(mTextSize);
        float smallHeight = getFontHeight();

        mPaint.setTextSize(mTextSize * 0.8f);
        float bttomSmallTextHeight = getFontHeight();

        float bSmallTextOffset = getAscToTopDistance();
        if (bSmallTextOffset == 0) {
            bSmallTextOffset = getFontHeight() / 8;
        }

        mHeight = (int) (bttomSmallTextHeight + smallHeight * 2 + bigTextOffset + OFFSET * 1.5 - bSmallTextOffset);

    }


    public void setHasPankouPopWin(boolean hasPankouPopWin) {
        this.hasPankouPopWin = hasPankouPopWin;
    }

    public CurveHeadTextModel getHeadTextModel() {
        return mHeadTextModel;
    }

    public void setHeadTextModel(CurveHeadTextModel headTextModel) {
        mHeadTextModel = headTextModel;
    }


    /**
     * One RectF is reused across calls, so each call overwrites the rectangle returned before.
     */
    private RectF getRectF(float left, float top, float right, float bottom) {
        if (mRectF == null) {
            mRectF = new RectF();
        }
        mRectF.set(left, top, right, bottom);
        return mRectF;
    }

    public void setNeedShowRiseAndFall(boolean isNeedShowRiseAndFall) {
        this.isNeedShowRiseAndFall = isNeedShowRiseAndFall;
    }

    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    public void setAlwaysShowTime(boolean alwaysShowTime) {
        isAlwaysShowTime = alwaysShowTime;
    }

    public void setDrawIds(int[] drawIds) {
        this.drawIds = drawIds;
    }
}
