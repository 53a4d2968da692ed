/*
 * Draws a header panel of quote fields straight onto the canvas from mFenShiHeadLineData's values,
 * colors and field names. onDraw paints a themed nine-patch background, then draws items 0 to 2 as
 * a large first value with two smaller values under it in a left column. Later items are title and
 * value pairs, in two rows to the right of that column and then one bottom row in a smaller font.
 * Row breaks are tied to item positions 4 and 6. onMeasure sizes the height for one large text
 * line, two middle lines and spacing.
 */
package com.evtanix.android.component.fenshitab.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ThemeAttrUtils;

public class FenShiGJSHeadLineView extends FenShiHeadLineView {

    public FenShiGJSHeadLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenShiGJSHeadLineView(Context context) {
        super(context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (mFenShiHeadLineData == null) {
            return;
        }
        // mColumn is reset to 3 on every draw because the bottom-row step below switches it to 4.
        mColumn = 3;
        HexinApplication application = HexinApplication.getHxApplication();
        Bitmap bitmap = ThemeManager.getBitmap(application, 0, R.drawable.bg_kline_title);
        if (bitmap != null) {
            NinePatch patch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
            patch.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
        }
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int drawWidth = getWidth() - paddingLeft - paddingRight;
        int drawHeight = getHeight() - paddingTop - paddingBottom;

        // The first column gets 1.1 times an equal third; for example, a 300px draw width gives
        // mAverageW = 110.
        mAverageW = drawWidth * 1.1f / mColumn;

        float xDrawPos = paddingLeft;
        float yDrawPos = paddingTop;

        String[][] values = mFenShiHeadLineData.getCellValues();
        int[][] colors = mFenShiHeadLineData.getCellColors();
        String[] titles = mFenShiHeadLineData.getFieldNames();
        int length = titles.length;
        // Titles set the item count, so nothing past the background is drawn when values or colors
        // have fewer entries than titles.
        if (length > values.length || length > colors.length) {
            return;
        }
        int i = 0;
        float lastColumnW = 0;

        Paint p = getPaint();
        // Saved so titles can return to the paint's original typeface after values are drawn with
        // mDigitalTypeface.
        Typeface typeFace = p.getTypeface();
        // 前三项:现价及其右侧两项
        for (; i < 3; i++) {
            int[] colorIds = colors[i];
            if (colorIds == null) {
                // A missing color entry falls back to 0xffffffff before
                // HexinUtils.getTransformedColor is applied.
                colorIds = new int[]{0xffffffff};
            }

            String value = getDataFromValues(values, i);
            p.setColor(HexinUtils.getTransformedColor(colorIds[0], getContext()));
            p.setTypeface(mDigitalTypeface);

            // Item 0 is fitted to the full first-column width at the large size, and the next line
            // is measured from mJiange below its baseline.
            if (i == 0) {
                String xianjia = formatXianJiaData(value);
                p.setTextSize(mLargeFontSize);
                float baseLine = yDrawPos - p.ascent();
                setFitTextSize(xianjia, mAverageW, p);
                canvas.drawText(xianjia, xDrawPos, baseLine, p);
                yDrawPos = baseLine + mJiange;
            } else if (i == 1) {
                p.setTextSize(mMiddleFontSize);
                yDrawPos = yDrawPos - p.ascent() + p.descent();
                // Item 1 is fitted to half the column minus half a gap (110 / 2 − mJiange / 2 in
                // the example). Item 2 follows on the same baseline with whatever size that fit
                // left in the paint.
                setFitTextSize(value, mAverageW / 2 - mJiange / 2, p);
                canvas.drawText(value, xDrawPos, yDrawPos, p);
                xDrawPos = xDrawPos + measureTextWidth(p, value) + mJiange;
            } else if (i == 2) {
                canvas.drawText(value, xDrawPos, yDrawPos, p);
            }
        }
        p.setTextSize(mMiddleFontSize);

        // 其余各项从第一列右侧、顶部开始绘制
        lastColumnW = mAverageW;
        // The other columns share what the first left: with 300 and 110, each is (300 − 110) / 2 =
        // 95, and drawing starts at paddingLeft + 110.
        mAverageW = (drawWidth - mAverageW) / (mColumn - 1);
        xDrawPos = paddingLeft + lastColumnW;

        yDrawPos = paddingTop - p.ascent() + p.descent();

        int titleColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2);
        int dataColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4);

        // Each item draws its title in dataColor with the original typeface. Its value follows
        // after the title's width plus mJiange, in its own transformed color (titleColor if none)
        // and the digital typeface.
        for (; i < length; i++) {
            int[] colorIds = colors[i];
            if (colorIds == null) {
                colorIds = new int[]{titleColor};
            }

            String value = formatXianJiaData(getDataFromValues(values, i));
            int titleId = colorIds[0];
            p.setColor(dataColor);
            p.setTypeface(typeFace);
            canvas.drawText(titles[i], xDrawPos, yDrawPos, p);

            p.setColor(HexinUtils.getTransformedColor(titleId, getContext()));
            p.setTypeface(mDigitalTypeface);
            canvas.drawText(value, xDrawPos + p.measureText(titles[i]) + mJiange, yDrawPos, p);
            xDrawPos += mAverageW;

            // Items 3 and 4 fill the top row; items 5 and 6 go one line lower, starting again at
            // the second column's left edge.
            if (i == 4) {
                yDrawPos = yDrawPos + 2 * mJiange - p.ascent() + p.descent();
                xDrawPos = lastColumnW + paddingLeft;
            }
            // After item 6, later items run along the bottom edge from paddingLeft at the small
            // font size, in four columns each 0.9 × width / 4 wide (67.5 for 300).
            if (i == 6) {
                yDrawPos = paddingTop + drawHeight - p.descent() - 3;
                p.setTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_small));
                xDrawPos = paddingLeft;
                mColumn = 4;
                mAverageW = drawWidth * 0.9f / mColumn;
            }
        }
        p.setColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
        // The line is drawn at y = getHeight(), the view's bottom edge, in the curve_grid color.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), p);//画横线
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        float textValueHeight = 0;
        int measureHeight = 0;
        Paint paint = getPaint();
        paint.setTextSize(mLargeFontSize);
        float ascent = -paint.ascent();
        paint.setTextSize(mMiddleFontSize);        //要在这一组修改不然出现错误数值
        textValueHeight = -paint.ascent();
        // Example: paddings 10 and 10, large ascent 40, middle ascent 20 and mJiange 5 give 10 +
        // 10 + 2·20 + 40 + 2·5 = 110; this replaces super's height and keeps the size given by the
        // width spec.
        measureHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * textValueHeight + ascent + 2 * mJiange);
        setMeasuredDimension(measuredWidth, measureHeight);
    }
}
