/*
 * Lays out and hit-tests a five-day intraday curve. calculateAxisPos splits the width into five
 * equal day columns, puts the days that have data in the rightmost columns, and stores one array
 * of point x positions in the unit's axis list. setCurrentWindowPos turns a touch x into a data
 * index through getDataPosition, clamps it to the drawn count, and moves the cursor.
 * getCursorTempX pulls the cursor off a day's first point, and dispatchEvent handles taps itself
 * when the action id is 20.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.view.MotionEvent;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.component.curve.view.CurveUnit;

import java.util.List;

import unnamed.AppLogger;
import unnamed.CurveIndicatorBase;

public class FiveDayFenshiGraph extends CurveGraph {

    public static final String TAG = "FiveDayFenshiGraph";

    public FiveDayFenshiGraph(CurveCursor.Mode mode, int actionId, int actionResId) {
        super(mode, actionId, actionResId);
    }

    /**
     * Maps a screen x to a data index, or returns -1 for a negative, left-of-start or zero-sized
     * input; the index is counted across all five day slots, then shifted so that 0 is the first
     * day that has data.
     */
    private int getDataPosition(float currentX, int startX, int totalWidth,
                                int horiPoints) {
        if (currentX < 0 || startX < 0 || currentX < startX || totalWidth <= 0
                || horiPoints <= 0) {
            return -1;
        } else {
            float currentWidth = currentX - startX;
            // Works in thousandths, so the ratio is truncated: x=300, start=100, width=1000 gives
            // 200, and with 250 points that gives index 50.
            int currentPer1000Width = (int) (1000 * currentWidth / totalWidth);
            int dataPos = currentPer1000Width * horiPoints / 1000;
            CurveIndicatorBase curveObj = getCurveObj();
            if(curveObj != null && curveObj.getBaseFile() != null){
                int splitCount = curveObj.getBaseFile().getFDFenshiOneDayPoint();
                int shouldDrawDay = curveObj.getBaseFile().getFDFenshiDays();
                int maxCount = shouldDrawDay * splitCount;
                // The empty leading days are removed: with 3 drawn days of 50 points, index 50
                // becomes -100 and is clamped to 0, and the upper limit is 150.
                dataPos = dataPos - (5 - shouldDrawDay) * splitCount;
                if(dataPos < 0){
                    dataPos = 0;
                }
                if(dataPos > maxCount){
                    dataPos = maxCount;
                }
            }
            // Keeps the index inside the first stored axis array when one exists.
            if (getUnit() != null && getUnit().getAixsPosList() != null && getUnit().getAixsPosList().size() > 0) {
                int size = getUnit().getAixsPosList().get(0).length;
                if (size > 0 && dataPos >= size) {
                    dataPos = size - 1;
                }
            }
            return dataPos;
        }
    }

    @Override
    public void calculateAxisPos() {
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        CurveUnit fsUnit = getUnit();
        int zoomIndex = fsUnit.getPageZoomIndex();
        List<float[]> axisList = fsUnit.getAixsPosList();
        int horiPoints = 0;
        int oneDayPoints = 50;
        CurveIndicatorBase curveObj = getCurveObj();
        int shouldDrawDay = 0;
        if(curveObj != null && curveObj.getBaseFile() != null){
            oneDayPoints = curveObj.getBaseFile().getFDFenshiOneDayPoint();
            // Days are the whole days in the point count plus one partial day; 120 points at 50
            // per day gives 3 days and 170 slots.
            shouldDrawDay = curveObj.getBaseFile().getFDFenshiPointCount() / oneDayPoints + 1;
            horiPoints = curveObj.getBaseFile().getFDFenshiPointCount() + oneDayPoints;
        }
        if(horiPoints == 0){
            horiPoints = 250;
        }
        if(shouldDrawDay < 0 || shouldDrawDay > 5){
            shouldDrawDay = 5;
        }
        // Returns early when the list's size already equals horiPoints, keeping the old positions.
        if (axisList != null && axisList.size() == horiPoints) {
            AppLogger.debug("AM_CURVE", "FiveDayFenshiGraph_horiPoints == mAxisPosList.size=="
                    + horiPoints);
            return;
        }
        fsUnit.saveDrawCount(zoomIndex, horiPoints);
        int wEach = mWidth / 5;     //平均宽度
        int itemEachWidth = wEach / oneDayPoints;      //单数据宽度
        // Days without data sit in the leftmost columns, so drawing starts at column 5 minus the
        // drawn days.
        int dayItemStart = 5 - shouldDrawDay;
        double disA = (dayItemStart * 1.0) / 5;
        double disB = mWidth;
        int disC = itemEachWidth / 3;
        double disD = disC;
        int firstX = (int) (disA * disB + disD);       //每一天的第一个数据位置
        float[] axisArr = new float[horiPoints];        //数据坐标集合
        // Leftover pixels in a day are spread near its end. With width 1100 and 50 points, wEach
        // is 220 and step is 4, so xInterval is 17, and each point within 17 of the day end adds 1
        // more pixel of shift.
        int xInterval = wEach - itemEachWidth * oneDayPoints - 3;     //每天剩余的宽度，靠近当天末尾的点依次多偏移1
        float startX = firstX;   //当前点的的横坐标
        for (int i = 0; i < horiPoints; i++) {
            int dayItemIndex = i % oneDayPoints;
            int pointEndValue = oneDayPoints - dayItemIndex;
            if (pointEndValue < xInterval) {
                startX++;
            }
            // Each day restarts from its column start plus a third of a step, and its first point
            // is one step further in. With column 2, width 1000 and step 4, firstX is 401, the
            // point is at 405, and the next point starts at 409.
            if (dayItemIndex == 0) {
                firstX = (int) (dayItemStart * 1.0f / 5 * mWidth + disC);
                axisArr[i] = firstX + itemEachWidth;
                startX = axisArr[i] + itemEachWidth;
                dayItemStart++;
            } else {
                axisArr[i] = startX;
                startX += itemEachWidth;
            }
        }
        AppLogger.debug("AM_CURVE", "FiveDayFenshiGraph calculateAxisPos(), fenshi: horiPoints=" + horiPoints
                + ", mWidth=" + mWidth);
        // Replaces the list contents with this single array.
        axisList.clear();
        axisList.add(axisArr);
    }

    @Override
    public boolean dispatchEvent(MotionEvent event) {
        if (contain(event.getX(), event.getY())) {
            // For this action id the graph takes the whole gesture, and it notifies the listener
            // only on ACTION_UP.
            if (actionId == 20) {
                if (event.getAction() == MotionEvent.ACTION_UP && onCurveViewClickListener != null) {
                    onCurveViewClickListener.onCurveViewClicked(this, actionId, event);
                }
                return true;
            } else {
                return super.dispatchEvent(event);
            }
        } else {
            return super.dispatchEvent(event);
        }
    }

    @Override
    public float getCursorTempX(float currentX, float[] axisArr, int zoomIndex) {
        float cursorTempX = super.getCursorTempX(currentX, axisArr, zoomIndex);
        CurveIndicatorBase curveObj = getCurveObj();
        if(curveObj != null && curveObj.getBaseFile() != null && zoomIndex < axisArr.length){
            int pointPerDay = curveObj.getBaseFile().getFDFenshiOneDayPoint();
            float targetAxisX = axisArr[zoomIndex];   //当前下标对应的坐标X值
            // At a day's first point, a cursor within one step to its left is set to half a step
            // (at least 1 px) left of it. With the point at 405 and a step of 4, the cursor
            // becomes 403.
            if(zoomIndex % pointPerDay == 0){
                float splitWidth = getStepWidth();
                if(cursorTempX >= (targetAxisX - splitWidth) && cursorTempX <= targetAxisX){
                    cursorTempX = axisArr[zoomIndex] - (splitWidth / 2 >= 1 ? splitWidth / 2 : 1);
                }
            }
        }
        return cursorTempX;
    }

    @Override
    public void setCurrentWindowPos(float currentX, float currentY) {
        CurveUnit fsUnit = getUnit();
        int zoomIndex = fsUnit.getPageZoomIndex();
        List<float[]> axisList = fsUnit.getAixsPosList();
        if (mGraphModel != null && axisList != null) {
            if (zoomIndex >= 0 && zoomIndex < axisList.size()) {
                int horiPoints = 250;
                CurveIndicatorBase curveObj = getCurveObj();
                if(curveObj != null && curveObj.getBaseFile() != null){
                    // Uses the full five-day capacity, not the axis count, so getDataPosition can
                    // subtract the empty days.
                    horiPoints = curveObj.getBaseFile().getFDFenshiOneDayPoint() * 5;
                }
                int currentPos = getDataPosition(currentX, mLeft, mWidth, horiPoints);
                int actualDataCount = 0;
                if(curveObj != null){
                    actualDataCount = curveObj.getShouldDrawCount();
                    // Caps the index at the last drawn point. A -1 from getDataPosition passes
                    // through unchanged.
                    if(actualDataCount > 0 && currentPos >= actualDataCount){
                        currentPos = actualDataCount - 1;
                    }
                }
                fsUnit.setCurrentWindow(currentPos);
                AppLogger.debug("AM_CURVE", "FiveDayFenshiGraph_setCurrentPos(): current pos="
                        + currentPos
                        + ", currentX=" + currentX
                        + ", currentY=" + currentY
                        + ", current data count=" + actualDataCount);
            } else {
                AppLogger.error("AM_CURVE", "FiveDayFenshiGraph_setCurrentPos(): error: mZoomIndex="
                        + zoomIndex
                        + ", mAxisPosList size=" + axisList.size());
            }
        }
        // The cursor position is forwarded even when the index update above was skipped.
        if (fsUnit.getRootView() != null) {
            fsUnit.getRootView().setCursorXY(currentX, currentY);
        }
    }
}
