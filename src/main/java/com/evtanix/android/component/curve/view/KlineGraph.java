/*
 * Draws a candlestick (K-line) graph on top of the shared CurveGraph behaviour. For each zoom
 * level it precomputes the x centres of the candle slots that fit in the width. After the base
 * drawing it overlays ex-rights description text, history text and a history dash line. Touches
 * are routed to an action area, to ex-rights icons and to the history text, and the rest go to the
 * base class. calculateAxisPos does nothing until both width and height are positive, and
 * onMeasure re-feeds the data only when the width changes.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.data.CurveObj;

import java.util.List;

import unnamed.CfqLocation;
import unnamed.CurveConfig;
import unnamed.Logger2;
import unnamed.ZoomHelper;

/**
 * K线图
 */
public class KlineGraph extends CurveGraph {

    public static final String TAG = "KlineGraph";

    public KlineGraph(CurveCursor.Mode cursorMode, int height, int width) {
        super(cursorMode, height, width);
    }

    @Override
    public void calculateAxisPos() {
        if (mWidth > 0 && mHeight > 0) {
            CurveUnit unit = getUnit();
            unit.clearAixsPosList();
            calculateAxis(unit, mWidth);
        }
    }

    /**
     * Adds one array per zoom level in level order, so the list index equals the level later read
     * through getPageZoomIndex. For example, with step 10 and width 35 you get num 3 and centres
     * 7, 15 and 25.
     */
    public void calculateAxis(CurveUnit unit, int width) {
        int maxlevel = this.getLevelCount();
        for (int level = 0; level < maxlevel; level++) {
            float stepwidth = getWidthWithSpace(level);
            // Truncation drops any partial step at the right edge. A width narrower than one step
            // gives 0 points and an empty array.
            int num = (int) (width / stepwidth);
            Logger2.debug("AM_CURVE", "KlineGraph calculateAxisPos(), kline: horiPoints=" + num + ", mWidth=" + width + ", index=" + level + " stepwidth=" + stepwidth);
            unit.saveDrawCount(level, num);
            float[] tempCurveAxis = new float[num];
            // Halving gives the half-step offset to a slot centre, and the loop multiplies it back
            // by 2 to get whole steps.
            stepwidth /= 2;

            if (num > 0) {
                // Only the first centre gets the extra 2, so it sits at 2 + half step instead of
                // at half step.
                tempCurveAxis[0] = 2 + stepwidth;
            }
            for (int i = 1; i < num; i++) {
                tempCurveAxis[i] = i * stepwidth * 2 + stepwidth;
            }
            unit.addAixsPos(tempCurveAxis);
        }
    }

    public float getWidthWithSpace(int level) {
        return ZoomHelper.getStepWidth(level);
    }

    public int getLevelCount() {
        return ZoomHelper.getLevelCount();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is captured before super.onMeasure so a change can be detected. Data and price
        // scale are rebuilt only when the width differs.
        int tempWidth = mWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tempWidth != mWidth) {// 宽度改变才重新设置
            getUnit().setGraphValue(mGraphModel, getCurveObj(), false);
            updatePriceScaleWithGap();
        }
    }

    @Override
    public void draw(int x, int y, Canvas canvas) {
        super.draw(x, y, canvas);
        // The overlays use graph-local coordinates, and restore keeps the translation from leaking
        // into later drawing. The dash line is drawn last, so it lies on top.
        canvas.save();
        canvas.translate(mLeft, mTop);
        drawCQFXDes(canvas);
        drawHistoryText(canvas);
        drawHistoryDashLine(canvas);
        canvas.restore();
    }

    /**
     * 绘制除权的除权描述文字
     */
    private void drawCQFXDes(Canvas canvas) {
        // The description appears only while the cursor is visible and the moving process has
        // lines to show.
        if (mCFQText != null && isCFQPXXXAvialble() && getUnit().isCursorVisible()) {
            List<String> allString = graphMovingProcess.getCFQPXXX();
            mCFQText.drawManyLine(canvas, allString, mWidth);
        }
    }

    private boolean isCFQPXXXAvialble() {
        return graphMovingProcess != null && graphMovingProcess.isShowCFQPXXX()
                && graphMovingProcess.getCFQPXXX() != null;
    }

    //是否画历史前一天的虚线
    private void drawHistoryDashLine(Canvas canvas) {
        // The dash line is drawn only when the history position lies inside
        // drawStart..klineDrawEnd and the cursor is hidden. The position is made relative to
        // drawStart to index the current level's axis array.
        if (historyDashLine != null && isShowHistory()) {
            int start = mHistoryView.getDataPos();
            int level = getUnit().getPageZoomIndex();
            float[] aixsPos = getUnit().getAixsPosList().get(level);
            boolean flag = getUnit().isCursorVisible();
            if (start >= getUnit().getDrawStart() && start <= getUnit().getKlineDrawEnd() && !flag) {
                float mValueX = getCursorTempX(0, aixsPos, start - getUnit().getDrawStart());
                historyDashLine.mHeight = getHeight();
                historyDashLine.drawDashLine(0, 0, canvas, mValueX, 0);
            }
        }
    }

    //不是最新的历史数据的单元，要显示历史数据
    private void drawHistoryText(Canvas canvas) {
        if (mHistoryText != null) {
            if (isNeedShowHistoryText()) {
                // The gone flag is reset on every draw, so visibility follows
                // isNeedShowHistoryText frame by frame.
                mHistoryText.setGone(false);
                mHistoryText.draw(0, 0, canvas);
            } else {
                mHistoryText.setGone(true);
            }
        }
    }

    private boolean isNeedShowHistoryText() {
        CurveObj curveObj = getCurveObj();
        if (curveObj == null) {
            return false;
        }
        int period = getUnit().getCurrentPeriod();
        // The text is shown only when a curve object exists and the current period equals 5.
        if (mHistoryText != null && period == 5) {
            return true;
        }

        return false;
    }

    //处理除权按钮和历史数据区域的点击事件
    @Override
    public boolean dispatchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // With actionId 20 the whole graph acts as one button. Every touch inside is consumed, and
        // the listener is told only on ACTION_UP.
        if (contain(x, y) && actionId == 20) {
            if (event.getAction() == MotionEvent.ACTION_UP && onCurveViewClickListener != null) {
                onCurveViewClickListener.onCurveViewClicked(this, actionId, event);
            }
            return true;
        }
        //如果在在除权之外区域点击就需要取消状态
        if (isCFQClicked && !isPointInCFQBtn(x, y)) {
            isCFQClicked = false;
        }
        // The history text receives each event that reaches this point, whether inside the graph
        // or not.
        if (mHistoryText != null) {
            mHistoryText.dispatchEvent(event);
        }
        if (contain(x,y) && onCurveViewClickListener != null) {
            if (getCQIcon() != null && cfqLocationArray != null) {
                // Each icon is a square of side dimensionSizes[11] at its location shifted by
                // mLeft/mTop. DOWN records the bounds and the pressed flag, and UP after a press
                // reports action 16. MOVE without a press goes to the base class, and any other
                // action on an icon is consumed.
                for (CfqLocation cfqLocation : cfqLocationArray) {
                    float left = cfqLocation.getX() + mLeft;
                    float top = cfqLocation.getY() + mTop;
                    int imageSize = CurveConfig.dimensionSizes[11];
                    if (x >= left && x <= left + imageSize && y >= top && y <= top + imageSize) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 图片按下
                            isCFQClicked = true;
                            mCFQLeft = left;
                            mCFQRight = left + imageSize;
                            mCFQTop = top;
                            mCFQBottom = top + imageSize;
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !isCFQClicked) {
                            return super.dispatchEvent(event);
                        } else if (event.getAction() == MotionEvent.ACTION_UP && isCFQClicked) {
                            isCFQClicked = false;
                            onCurveViewClickListener.onCurveViewClicked(this, 16, event);
                        }
                        return true;
                    }
                }
            }

            return super.dispatchEvent(event);
        } else if (isShowHistory() && event.getAction() == MotionEvent.ACTION_UP && overLeftAndRightArea(x, y)) {//显示历史数据单元，左右两边控住按钮也能点击
            // Outside the graph, only an ACTION_UP in the side areas is passed on while history is
            // shown. Its result is ignored, so false is still returned.
            super.dispatchEvent(event);
        }
        return false;
    }

    @Override
    public boolean isShowMaxMinArrow() {
        // K-line graphs always show the max/min arrows.
        return true;
    }

    @Override
    public void updateLayoutParam() {
        super.updateLayoutParam();
        if (mCFQText != null) {
            // Re-measured after each base layout pass and placed at the graph's left edge, just
            // below the top grid margin.
            mCFQText.onMeasure(0, 0);
            mCFQText.mLeft = mLeft;
            mCFQText.mTop = mTop + mGridHeightTop;
        }
    }
}
