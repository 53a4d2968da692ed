/*
 * Lays out the horizontal positions of a fixed number of evenly spaced points for the chart,
 * handles taps on the chart, draws the screen-switch button over the chart, and adjusts where the
 * cursor is drawn. The point count comes from TechNameUtils for the current curve object; the
 * positions are cached in the unit's axis list together with the width they were computed for, so
 * they are rebuilt only after the count or the width changes.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import unnamed.CurveIndicatorBase;
import unnamed.Logger;
import unnamed.TechNameUtils;

public class FenshiGraph extends CurveGraph {
    public static final String TAG = "FenshiGraph";
    /**
     * When false, draw() skips the switch button but the chart itself is still drawn.
     */
    public boolean isDrawSwtich = true;
    /**
     * Width used for the last layout; compared with mWidth to detect a resize.
     */
    public int mAxisPosWidth;

    public FenshiGraph(CurveCursor.Mode mode, int version, int row) {
        super(mode, version, row);
    }

    @Override
    public void calculateAxisPos() {
        if (mWidth <= 0 || mHeight <= 0) {
            // 未初始化完成
            return;
        }
        CurveUnit unit = getUnit();
        int zoomIndex = unit.getPageZoomIndex();
        List<float[]> axisPosList = unit.getAixsPosList();

        int horiPoints = TechNameUtils.getDrawRangeCount(getCurveObj());
        // 防止因读取数据失败获取不到数据

        if (0 == horiPoints) {
            horiPoints = 242;
            Logger.info("AM_CURVE", "FenshiGraphcalculateAxisPos: horiPoints get fenshi Defualt data point=" + horiPoints);
        } else {
            Logger.info("AM_CURVE", "FenshiGraphcalculateAxisPos: horiPoints get fenshi data point=" + horiPoints);
        }

        // Skips the work when the stored array length already matches horiPoints and the width is
        // unchanged, so a second call with the same count and width does nothing.
        if (axisPosList != null && !axisPosList.isEmpty() && axisPosList.get(0).length == horiPoints
                && mAxisPosWidth == mWidth) {
            //已经计算好点数了，直接不处理
            Logger.info("AM_CURVE", "FenshiGraph_horiPoints == mAxisPosList.size==" + horiPoints);
            return;
        }
        // 保存缩放下点的个数
        unit.saveDrawCount(zoomIndex, horiPoints);

        float[] posArr = new float[horiPoints];
        float unitWidth = 0.0f;

        if (horiPoints > 1) {
            // Integer division truncates the step to hundredths, e.g. mWidth=1080 and
            // horiPoints=242 gives 108000/244=442, so the step is 4.42. The extra two slots leave
            // margin space around the points.
            unitWidth = mWidth * 100 / (horiPoints + 2);
            unitWidth /= 100f;
        }
        // The first point sits one step from the left edge, so with the example above the last
        // point is at 242*4.42=1069.64. With one point, the step is 0 and that point is at 0.
        float curPos = unitWidth;

        int i = 0;
        for (; i < horiPoints; ++i) {
            posArr[i] = curPos;
            curPos += unitWidth;
        }
        // 防止重复添加
        Logger.info("AM_CURVE", "FenshiGraph calculateAxisPos(), fenshi: horiPoints=" + horiPoints + ", mWidth=" + mWidth);
        // Clearing before adding keeps exactly one array in the list, which the length check above
        // relies on.
        axisPosList.clear();
        axisPosList.add(posArr);
        mAxisPosWidth = mWidth;
    }

    @Override
    public boolean dispatchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // Only a release inside the graph is handled here; every other event goes straight to the
        // superclass.
        if (contain(x,y) && event.getAction() == MotionEvent.ACTION_UP){
            if (null !=onCurveViewClickListener){
                // 屏幕切换按钮的点击区域向左、向上各扩展三分之一
                if (null != mScreenSwitchButton && mScreenSwitchButton.mVisibleablity == View.VISIBLE){
                    int width = mScreenSwitchButton.getWidth();
                    int height = mScreenSwitchButton.getHeight();
                    int buttonLeft = mScreenSwitchButton.mLeft;
                    int buttonTop = mScreenSwitchButton.mTop;

                    // The hit box grows only leftward and upward; the right and bottom edges stay
                    // at the button's own bounds.
                    if (x >= (buttonLeft - width / 3) && x <= (buttonLeft + width) && y >= (buttonTop - height / 3) && y <= (buttonTop + height)) {
                        onCurveViewClickListener.onCurveViewClicked(this,21,event);
                        // Returning true consumes the tap so the superclass does not also handle
                        // it.
                        return true;
                    }
                }

                if (actionId== 20){
                    onCurveViewClickListener.onCurveViewClicked(this, actionId, event);
                    return true;
                }


            }
        }

        return super.dispatchEvent(event);
    }

    @Override
    public void draw(int left, int top, Canvas canvas) {
        super.draw(left, top, canvas);
        if(isDrawSwtich){
            // Drawing after super places the button on top of the curve.
            drawSwitchButton(mLeft,mTop,canvas);
        }
    }

    @Override
    public float getCursorTempX(float x, float[] scales, int index) {
        float tempX = super.getCursorTempX(x, scales, index);
        CurveIndicatorBase base = getCurveObj();
        // 游标落在首个点之前时，左移半个步长（至少1）
        if (base.getBaseFile() != null) {
            // The shift applies only when the cursor is at or before the first scale position and
            // there are more than two positions.
            if (tempX <= scales[0] && scales.length > 2) {
                double existsData = base.getBaseFile()
                        .optExtDouble(36863);
                if (existsData != -2.147483648E9) {
                    float width = getStepWidth();
                    tempX = scales[0]
                            - (width / 2 >= 1 ? width / 2
                            : 1);
                }
            }
        }

        return tempX;
    }


    public void setDrawSwtich(boolean isDraw){
        isDrawSwtich = isDraw;
    }

}
