/*
 * Lays out the K-line x axis from a fixed bar count set by interVal rather than from the data.
 * calculateAxisPos maps MONTH, HALF_YEAR and YEAR to 30, 120 and 240 evenly spaced points. It
 * stores one shared array for every zoom level in the parent unit's list and saves that count as
 * each level's draw count. When a measure changes the width, onMeasure refeeds the graph model to
 * the unit and updates the price scale.
 */
package com.evtanix.android.component.curve.view;

import java.util.List;

import unnamed.Logger2;
import unnamed.ZoomHelper;

/**
 * k线主图View
 */
public class GzKlineGraph extends CurveGraph {

    public static final String TAG = "GzKlineGraph";
    /**
     * While null, calculateAxisPos yields zero points and an empty array.
     */
    public TimeInterVal interVal;

    public enum TimeInterVal {
        MONTH,//30根点:月线
        HALF_YEAR,//120根:半年线
        YEAR//240根:年线
    }

    public GzKlineGraph(CurveCursor.Mode mode, int graphIndex, int unitIndex) {
        super(mode, graphIndex, unitIndex);
    }

    @Override
    public void calculateAxisPos() {
        // Nothing is computed until the view has a positive size.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        CurveUnit parent = getUnit();
        List<float[]> horiPointsList = parent.getAixsPosList();
        // 计算横向坐标
        int horiValue = 0;
        int horiPoints = 0;
        if (interVal == TimeInterVal.MONTH) {
            horiPoints = 30;
        } else if (interVal == TimeInterVal.HALF_YEAR) {
            horiPoints = 30 * 4;
        } else if (interVal == TimeInterVal.YEAR) {
            horiPoints = 30 * 8;
        }
        Logger2.log("AM_CURVE", TAG + "calculateAxisPos: horiPoints get fenshi Defualt data point=" + horiPoints);

        float[] floatHori = new float[horiPoints];
        if (horiPoints > 1) {
            // Spacing is kept in hundredths of a pixel. Example: width 1000 with 30 points gives
            // 100000/32 = 3125, so the points run from 62 to 968 px, leaving two gaps on the left
            // and one on the right.
            horiValue = (mWidth * 100) / (horiPoints + 2);
        }

        int horiPos = horiValue + horiValue;
        for (int i = 0; i < horiPoints; i++) {
            // Integer division cuts each position to a whole pixel before it is stored as a float.
            floatHori[i] = horiPos / 100;
            horiPos = horiPos + horiValue;
        }
        Logger2.log("AM_CURVE", TAG + " calculateAxisPos(), Kline: horiPoints=" + horiPoints + ", mWidth=" + mWidth);
        horiPointsList.clear();
        int levelCount = getLevelCount();
        for (int i = 0; i < levelCount; i++) {
            // The same array object is added for every level, so all levels share one set of
            // positions.
            horiPointsList.add(floatHori);
            parent.saveDrawCount(i, horiPoints);
        }
    }

    public TimeInterVal getInterVal() {
        return interVal;
    }

    public int getLevelCount() {
        return ZoomHelper.getLevelCount();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is captured before super.onMeasure, so a change can be detected and the graph
        // and price scale recomputed.
        int width = mWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (width != mWidth) {
            CurveUnit fenshiUnit = getUnit();
            fenshiUnit.setGraphValue(this.mGraphModel, getCurveObj(), false);
            updatePriceScaleWithGap();
        }
    }

    public void setInterVal(TimeInterVal interVal) {
        this.interVal = interVal;
    }
}
