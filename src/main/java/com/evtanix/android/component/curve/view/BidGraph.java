/*
 * Lays out a fixed 600-point horizontal axis for the auction curve and rebuilds the time labels of
 * each attached scale before every draw.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;

import java.util.List;

import unnamed.Logger2;

/**
 * 竞价曲线图，横坐标按固定的600个点计算，
 * 绘制前需要重新初始化下边的时间坐标
 */

public class BidGraph extends CurveGraph {

    public static final String TAG = "BidGraph";
    public static final int HUNDRED = 100;

    public BidGraph(CurveCursor.Mode mode, int maxRow, int maxColumn) {
        super(mode, maxRow, maxColumn);
    }

    /**
     * 竞价计算间隔
     */
    @Override
    public void calculateAxisPos() {
        // 初始化横坐标位置组
        if (mWidth <= 0 || mHeight <= 0) {
            // Nothing is computed until the view has a positive size.
            return;
        }
        CurveUnit unit = getUnit();
        List<float[]> adPos = unit.getAixsPosList();
        // The slot count stays 600 whatever the data count, and saveDrawCount records drawing from
        // index 0 over those 600 points.
        int horiPoints = 600;
        unit.saveDrawCount(0, horiPoints);
        // 屏幕宽均分后每个点的宽度(用百倍，防止出现小数问题)
        float realWidth = mWidth * HUNDRED / (horiPoints + 2) / (float) HUNDRED; // 点个数+2
        float[] points = new float[horiPoints];
        // 每个数据占宽度，X位置，第一个点从一个间隔处开始
        float uw = realWidth, posx = uw;
        // 初始化位置坐标
        for (int i = 0; i < horiPoints; i++) {
            points[i] = posx;
            posx += uw;
        }
        Logger2.info("AM_CURVE",
                "BidGraph calculateAxisPos(), bid: horiPoints="
                        + horiPoints + ", mWidth=" + mWidth);

        // The list is emptied first so that it holds exactly one position array.
        adPos.clear();
        adPos.add(points);
    }

    @Override
    public void drawGridAndCurve(int rid, int pos, Canvas canvas) {
        List<CurveScale> list = getCurveScaleList();
        if (list != null) {
            for (CurveScale scale : list) {
                scale.initBidTimeScale();
            }
        }
        super.drawGridAndCurve(rid, pos, canvas);
    }
}
