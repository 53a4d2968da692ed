/*
 * A graph for the technical-indicator pane that skips axis-position calculation. After the base
 * draw it paints overlays on top: the cover, the full-screen switch button, the curve button and
 * the colour text. updateLayoutParam keeps the button and text aligned with the graph's origin.
 * onMeasure refreshes graph values and scales when the landscape width changes. dispatchEvent
 * turns an ACTION_UP inside the graph into a click callback whose action id depends on which
 * overlay was hit.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.CurveConfig;

public class TechGraph extends CurveGraph{

    /**
     * 是否画全屏按钮
     */
    public boolean mIsDrawScreenButton = true;

    public TechGraph(CurveCursor.Mode mode,
                     int from,
                     int to) {
        super(mode, from, to);
    }

    @Override
    public void calculateAxisPos() {
        // 不计算坐标轴位置
    }

    @Override
    public void draw(int width, int height, Canvas canvas) {
        super.draw(width, height, canvas);
        if(this.curveCover != null){
            // Both cover paddings are derived from width and are smaller for a secondary kind. At
            // width 800, a secondary kind gives 100 right and 100 top; otherwise it gives 200
            // right and 160 top.
            boolean isSecondary = CurveConfig.isKindSecondary(this.getUnit().mRid);
            int rightPadding = isSecondary ? this.mWidth / 8 : this.mWidth / 4;
            int topPadding = isSecondary ? this.mWidth / 8 : this.mWidth / 5;
            this.curveCover.drawConver(mLeft, mTop, mWidth, mHeight, rightPadding, topPadding,
                    canvas);
        }

        if(this.mIsDrawScreenButton){
            // 画全屏按钮
            drawSwitchButton(mLeft,mTop,canvas);
        }

        if(mCurveButton != null){
            mCurveButton.drawButton(canvas);
        }
        if(mCurveColorText != null){
            // The indicator name is hidden while a visible curve button is present;
            // updateLayoutParam shifts the text to start after that button.
            if(mCurveButton != null && mCurveButton.getVisibleAblity() == View.VISIBLE){
                mCurveColorText.setShowTechName(false);
            }else{
                mCurveColorText.setShowTechName(true);
            }
            mCurveColorText.drawText(canvas);
        }
    }

    /**
     * 设置全屏按钮是否打开
     */
    public void setmIsDrawScreenButton(boolean mIsDrawScreenButton) {
        this.mIsDrawScreenButton = mIsDrawScreenButton;
    }
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // The width is captured before super.onMeasure so a change can be detected afterwards.
        int oldWidth = mWidth;
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // This runs only in landscape when the width actually changed: graph values are set again
        // and each scale is re-initialised from mGraphModel.
        if(HexinUtils.isLandscape() && oldWidth != mWidth)
        {// 横屏状态 总宽度发生变化
            getUnit().setGraphValue(mGraphModel,getCurveObj(),false);
            List<CurveScale> scaleList = getCurveScaleList();
            for(CurveScale scale : scaleList)
            {
                scale.initScale(mGraphModel);
            }
        }
    }
    @Override
    public void updateLayoutParam() {
        super.updateLayoutParam();
        if(mCurveButton != null){
            mCurveButton.setCanvasSize(mCanvasWidth, mCanvasHeight);
            // The canvas size must be set before measuring with zero specs; the origin is then
            // copied from the graph.
            mCurveButton.onMeasure(0, 0);
            mCurveButton.mLeft = mLeft;
            mCurveButton.mTop = mTop;
        }
        if(mCurveColorText != null){
            mCurveColorText.setCanvasSize(mCanvasWidth, mCanvasHeight);
            mCurveColorText.onMeasure(0, 0);

            mCurveColorText.mLeft = mLeft;
            mCurveColorText.mTop = mTop;

            if(mCurveButton != null){
                if(mCurveButton.getVisibleAblity() == View.VISIBLE){
                    // The left offset applies only when the button is visible, but the width is
                    // reduced by the button's width whenever a button exists.
                    mCurveColorText.mLeft = mLeft + mCurveButton.getParams().width;
                }
                mCurveColorText.mWidth = mWidth - mCurveButton.mWidth;
            }
        }
    }


    @Override
    public boolean dispatchEvent(MotionEvent ev) {

        // The return value is discarded.
        getUnit();

        float x = ev.getX();
        float y = ev.getY();
        {
            // A touch outside returns false. A touch inside without a listener, or with any action
            // other than ACTION_UP, also ends in false below.
            if(this.contain(x, y)){
                if(onCurveViewClickListener != null){
                    if(ev.getAction() == MotionEvent.ACTION_UP){

                        //增加对全屏点击的判断
                        if(mScreenSwitchButton != null && mScreenSwitchButton.mVisibleablity == View.VISIBLE){
                            int width = mScreenSwitchButton.getWidth();
                            int height = mScreenSwitchButton.getHeight();
                            int curveLeft = mScreenSwitchButton.mLeft;
                            int curveTop = mScreenSwitchButton.mTop;
                            // The switch button's hit area reaches a third of its size further
                            // left and up. With width 60 at left 100, x from 80 to 160 counts.
                            if((x >= (curveLeft - width/3))
                                    && x <=(curveLeft+width)
                                    && y >= (curveTop - height/3)
                                    && y <=(curveTop+height)){
                                onCurveViewClickListener.onCurveViewClicked(this,
                                        mScreenSwitchButton.actionId, ev);
                                return true;
                            }
                        }

                        if(curveCover != null && curveCover.mVisibleablity == View.VISIBLE){
                            int width = curveCover.getWidth();
                            int height = curveCover.getHeight();
                            int curveLeft = curveCover.getLeft();
                            int curveTop = curveCover.getTop();
                            if((x >= curveLeft)
                                    && x <=(curveLeft+width)
                                    && y >= (curveTop)
                                    && y <=(curveTop+height)){
                                // A tap on the cover reports action 17; a tap on the curve button
                                // below reports 18.
                                onCurveViewClickListener.onCurveViewClicked(this,
                                        17, ev);
                                return true;
                            }
                        }

                        //点击曲线按钮的逻辑
                        if(mCurveButton != null && mCurveButton.getVisibleAblity() == View.VISIBLE){
                            if(mCurveButton.contain(x, y))
                            {
                                onCurveViewClickListener.onCurveViewClicked(this, 18, ev);
                                return true;
                            }
                        }

                        // Any other release inside the graph reports action 4 and consumes the
                        // event.
                        onCurveViewClickListener.onCurveViewClicked(this,
                                4,
                                ev);
                        return true;
                    }
                }

            }else{
                return false;
            }
        }
        return false;

    }
}
