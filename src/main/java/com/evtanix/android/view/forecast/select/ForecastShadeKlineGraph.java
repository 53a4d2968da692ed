/*
 * Draws a K-line chart and then shades its most recent selectCount bars: after the base class
 * paints, draw() adds a vertical boundary line and a filled rectangle from that boundary to the
 * right edge. The boundary comes from the unit's per-zoom-level array of axis positions, moved
 * left by half a bar width so it falls on the bar's left edge. The same helper that sizes the
 * shading also gives the bar widths and level count used to lay out the axis. Horizontal scales
 * are moved down to sit in the bottom grid strip.
 */
package com.evtanix.android.view.forecast.select;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.KlineGraph;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.AxisCalculator;
import unnamed.KlineWidthHelper;

public class ForecastShadeKlineGraph extends KlineGraph implements AxisCalculator {

    public int selectCount = 30;

    public boolean drawShade = true;

    public Paint shade = new Paint();
    /**
     * Created in the constructor; drawShade() relies on it being non-null.
     */
    public Paint line;

    public boolean isDrawShade() {
        return drawShade;
    }

    /**
     * Axis positions are relative to the graph, so the canvas is shifted by mLeft; save/restore
     * keeps that shift from leaking into later drawing.
     */
    private void drawShade (Canvas canvas) {
        canvas.save();
        canvas.translate(mLeft, 0);
        shade.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.kline_select_pink_DF295F));
        line.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.red_E93030));
        CurveUnit unit = getUnit();
        if(unit != null) {
            if (unit.getDataModel() != null) {
                int drawCount = unit.getDrawCount(unit.getPageZoomIndex());
                float[] axisList = unit.getAixsPosList().get(unit.getPageZoomIndex());
                // If there are fewer bars than selectCount, nothing is drawn, since the index
                // below would be negative.
                if(drawCount >= selectCount) {

                    float klineWidth = KlineWidthHelper.getKlineWidth(unit.getPageZoomIndex(), 59);
                    // For example, with drawCount 100 and selectCount 30, axisList[70] is the
                    // first of the last 30 bars, and subtracting half a width puts the line at its
                    // left edge.
                    float shadStart = axisList[drawCount - selectCount] - klineWidth/2;

                    canvas.drawLine(shadStart, 0,
                            shadStart, mHeight, line);

                    // The rectangle runs past mWidth by the right margin, so the shading also
                    // covers the margin area.
                    canvas.drawRect(shadStart, 0,
                            mWidth + mParams.rightMargin, mHeight, shade);
                }
            }
        }
        canvas.restore();
    }

    public void setDrawShade(boolean drawShade) {
        this.drawShade = drawShade;
    }

    @Override
    public void draw(int left, int top, Canvas canvas) {
        super.draw(left, top, canvas);
        if (drawShade) {
            drawShade(canvas);
        }
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public ForecastShadeKlineGraph(CurveCursor.Mode mode, int gridRows, int gridColumns) {
        super(mode, gridRows, gridColumns);
        shade.setStrokeWidth(2.0f);
        line = new Paint();
        line.setStrokeWidth(2.0f);

    }

    @Override
    public float getWidthWithSpace(int dataIndex) {
        return KlineWidthHelper.getKlineWidth(dataIndex, getUnit().getmRid());
    }

    @Override
    public int getLevelCount() {
        return KlineWidthHelper.getLevelCount();
    }

    @Override
    public void updateLayoutParam() {
        super.updateLayoutParam();
        List<CurveScale> scales = getCurveScaleList();
        for(CurveScale curveScale: scales) {
            if(curveScale.getOrientation() == CurveScale.ScaleOrientation.HORIZONTAL) {
                // Puts each horizontal scale at the top of the bottom grid strip, mHeight -
                // mGridHeightBtm below the graph's top.
                curveScale.mTop = mTop + mHeight - mGridHeightBtm;
            }
        }
    }

    @Override
    public void calculateAxisPos () {
        super.calculateAxisPos();
    }

}
