/*
 * A K-line graph that turns off the max/min arrows, draws an optional text tip over the chart
 * after the base drawing, and computes its own bar x positions. For each ZoomHelper level it
 * stores a draw count and a list of x positions in the curve unit. In normal mode these are bar
 * centres; in dot-line mode they are points spread evenly from the left edge to the right edge.
 * TipStyle holds the tip's text, paint settings and alignment offsets.
 */
package com.evtanix.android.view.forecast.forecast;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.KlineGraph;

import unnamed.AxisCalculator;
import unnamed.ZoomHelper;

public class KlineGraphWithoutGrid extends KlineGraph implements AxisCalculator {

    public TipStyle tip;
    public boolean isDotLine = false;

    public KlineGraphWithoutGrid(CurveCursor.Mode mode, int backgroundColor, int strokeColor) {
        super(mode, backgroundColor, strokeColor);
    }

    @Override
    public void draw(int width, int height, Canvas canvas) {
        canvas.drawColor(0);
        super.draw(width, height, canvas);
        // The tip is drawn after the base graph, so it stays on top of the bars.
        drawContent(canvas);
    }

    @Override
    public boolean isShowMaxMinArrow() {
        return false;
    }

    /**
     * Skipped when there is no tip or its text is empty. The baseline starts at textSize, so
     * top-aligned text sits below the top edge. Only exact LEFT, RIGHT, TOP and BOTTOM gravities
     * are handled; any other value leaves x at 0 and the baseline at textSize.
     */
    public void drawContent(Canvas canvas) {
        if (tip == null || TextUtils.isEmpty(tip.text)) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(tip.color);
        paint.setAntiAlias(true);
        paint.setTextSize(tip.textSize);
        float nowTextY = tip.textSize;
        float nowTextX = 0;
        switch (tip.horizontalAlign) {
            case Gravity.LEFT:
                nowTextX = (float) tip.fixedX;
                break;
            case Gravity.RIGHT:
                // Right-aligned text ends rightOffset pixels from the right edge. For example,
                // width 300, a 40 px wide text and an offset of 5 give x = 255.
                float tipWidth = paint.measureText(tip.text);
                nowTextX = mWidth - tipWidth - tip.rightOffset;
                break;
        }
        switch (tip.verticalAlign) {
            case Gravity.TOP:
                nowTextY += tip.topOffset;
                break;
            case Gravity.BOTTOM:
                // Bottom alignment replaces the baseline instead of adding to it.
                nowTextY = mHeight - tip.bottomOffset;
                break;
        }
        canvas.drawText(tip.text, nowTextX, nowTextY, paint);
    }

    @Override
    public int getLevelCount() {
        return ZoomHelper.getLevelCount();
    }

    @Override
    public float getWidthWithSpace(int position) {
        return ZoomHelper.getStepWidth(position);
    }

    @Override
    public void calculateAxisPos() {
        // Nothing is computed until the graph has a width; normal mode also needs a height.
        if (mWidth <= 0) {
            return;
        }
        if (!isDotLine) {
            if (mWidth <= 0 || mHeight <= 0) {
                return;
            }
            CurveUnit unit = this.getUnit();
            unit.clearAixsPosList();
            calculateAxis(unit, mWidth);
        } else {
            CurveUnit unit = this.getUnit();
            unit.clearAixsPosList();
            int levelCount = getLevelCount();
            for (int i = 0; i < levelCount; i++) {
                float widthWithSpace = getWidthWithSpace(i);
                int drawCount = (int) ((mWidth / widthWithSpace) + 0.05);
                unit.saveDrawCount(i, drawCount);
                // The width is split into drawCount - 1 gaps so the last point lands exactly at
                // mWidth. Width 300 with 30 points gives steps of about 10.34 px from 0 to 300.
                // With a single point, only the entry at 0 is used.
                float spaceWidth = (float) mWidth / (drawCount - 1);
                int count = drawCount;
                float[] pxList = new float[count];
                if (count > 0) {
                    pxList[0] = 0;
                }
                for (int j = 1; j < count; j++) {
                    pxList[j] = j * spaceWidth;
                }
                unit.addAixsPos(pxList);
            }
        }
    }

    /**
     * Places bar centres: bar j sits at widthWithSpace × j + half a step, and the first bar is
     * shifted 2 px further right. A step of 10 gives 7, 15, 25 and so on.
     */
    public void calculateAxis(CurveUnit unit, int width) {
        int levelCount = getLevelCount();
        for (int i = 0; i < levelCount; i++) {
            float widthWithSpace = getWidthWithSpace(i);
            // The +0.05 lets a ratio just under a whole number count as that number; for example,
            // 29.97 gives 30 bars.
            int drawCount = (int) ((width / widthWithSpace) + 0.05);
            unit.saveDrawCount(i, drawCount);
            int count = drawCount;
            float[] pxList = new float[count];
            if (count > 0) {
                float halfwidth = widthWithSpace / 2;
                pxList[0] = halfwidth + 2;
                for (int j = 1; j < count; ++j) {
                    pxList[j] = widthWithSpace * j + halfwidth;
                }

            }
            unit.addAixsPos(pxList);
        }
    }

    public TipStyle getTip() {
        return tip;
    }

    public void setTip(TipStyle tip) {
        this.tip = tip;
    }

    public boolean isDotLine() {
        return isDotLine;
    }

    public void setDotLine(boolean dotLine) {
        isDotLine = dotLine;
    }

    /**
     * fixedX is used only with LEFT, rightOffset only with RIGHT, topOffset only with TOP and
     * bottomOffset only with BOTTOM alignment. textSize sets both the paint size and the default
     * baseline.
     */
    public static class TipStyle {
        public String text;
        public int textSize;
        public int color;
        public int fixedX;
        public int topOffset;
        public int rightOffset;
        public int bottomOffset;
        public int horizontalAlign;
        public int verticalAlign;

        public TipStyle(String text, int textSize, int color,
                        int fixedX, int topOffset, int rightOffset, int bottomOffset,
                        int horizontalAlign, int verticalAlign) {
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.fixedX = fixedX;
            this.topOffset = topOffset;
            this.rightOffset = rightOffset;
            this.bottomOffset = bottomOffset;
            this.horizontalAlign = horizontalAlign;
            this.verticalAlign = verticalAlign;
        }
    }
}
