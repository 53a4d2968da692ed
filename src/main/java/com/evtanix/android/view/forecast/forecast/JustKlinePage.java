/*
 * Chart surface holding one forecast k-line unit with one gridless graph, both built in initView
 * and added to the root view. Multi-touch is off and zoom starts at the helper's default index.
 * After inflation, background drawing is off and the view is transparent, so the host container's
 * border shows through. removeMainRequest drops this page's data subscription in the shared curve
 * controller.
 */
package com.evtanix.android.view.forecast.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.view.forecast.select.ForecastKlineUnit;

import unnamed.GainFormatUtil;
import unnamed.ZoomHelper;

public class JustKlinePage  extends CurveSurfaceView {
    public ForecastKlineUnit klineUnit;

    public JustKlinePage(Context context) {
        super(context);
    }

    public JustKlinePage(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public JustKlinePage(Context context, AttributeSet attr, int index) {
        super(context, attr, index);
    }

    @Override
    public void initView() {
        mAbleMultiPoint = false;
        mZoomIndex = ZoomHelper.getDefaultZoomIndex();
        klineUnit = new ForecastKlineUnit();
        klineUnit.setOrientation(1);
        klineUnit.setmRid(this.mRid);
        CurveViewGroup.CurveLayoutParams klineUnitParams = new CurveViewGroup.CurveLayoutParams();
        // One value reused for the width and height of the unit, the graph and the root params.
        int param = -1;
        klineUnitParams.width = param;
        klineUnitParams.height = param;
        klineUnit.setParams(klineUnitParams);
        klineUnit.setDrawBg(false);

        KlineGraphWithoutGrid kLineForecastCurveGraph = new KlineGraphWithoutGrid(null,
                param, param);
        CurveViewGroup.CurveLayoutParams klineMainGraphParams = new CurveViewGroup.CurveLayoutParams();
        klineMainGraphParams.height = param;
        klineMainGraphParams.width = param;
        klineMainGraphParams.level = 0;
        kLineForecastCurveGraph.setParams(klineMainGraphParams);
        kLineForecastCurveGraph.setGridSpace(0);
        kLineForecastCurveGraph.setParent(klineUnit);
        // Chooses between the graph's two x-axis layouts based on this page's rid.
        kLineForecastCurveGraph.setDotLine(GainFormatUtil.isSpecialState(mRid));
        klineUnit.addChild(kLineForecastCurveGraph);
        // The graph is both a child of the unit and its curve graph, so the unit draws it and can
        // reach it directly.
        klineUnit.setCurveGraph(kLineForecastCurveGraph);

        mRootView.setOrientation(1);
        CurveViewGroup.CurveLayoutParams rootParams = new CurveViewGroup.CurveLayoutParams();
        rootParams.width = param;
        rootParams.height = param;
        mRootView.setParams(rootParams);
        mRootView.addChild(klineUnit);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The unit is sent to background after the surface.
        klineUnit.onBackground();
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        setDrawBg(false);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public void onForeground() {
        super.onForeground();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Redraws after each params change so the chart follows its new size.
        invalidate();
    }

    public void removeMainRequest() {
        // Keyed by getPageKey, so only this page's receiver is removed.
        CurveCtrlNew.getInstance().removeDataReceive(this.getPageKey());
    }
}
