/*
 * Builds the portrait intraday chart layout; initView is the only method it overrides. It fills
 * mRootView with an intraday unit and an indicator unit, weighted 68 and 32. The intraday unit
 * stacks a wrapped price text over a graph with left, right and bottom scales. The indicator unit
 * holds a graph with one right-aligned scale and a color text shared by the unit, its cursor
 * listener and the graph. Every node is a local variable, so nothing is reachable from the page
 * after initView except through mRootView.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppConstants;
import unnamed.CurveConfig;

public class HKFenshiVerticalPage extends CurveSurfaceView {
    public HKFenshiVerticalPage(Context context) {
        super(context);
    }
    
    public HKFenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HKFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
    @Override
    public void initView() {
        int[] sizes = CurveConfig.dimensionSizes;

        float density = AppConstants.density;


        //---------------------------------分时视图
        FenshiUnit fenshiUnit = new FenshiUnit();
        // Local here, unlike the landscape page's field, so only mRootView keeps hold of it.
        fenshiUnit.setOrientation(1);
        fenshiUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
        
        // Paired with techUnit's weight of 32; together they are the only weights on mRootView's
        // children.
        params.verticalWeight = 68;
        params.width = -1;
        params.height = -1;
        fenshiUnit.setParams(params);
        
        //---------------------------------分时View价格文字
        CurveColorText fenshiUnitPriceText = new CurveColorText();
        // Hidden, but still placed in the wrapper group and set as fenshiUnit's color text after
        // the graph is added.
        fenshiUnitPriceText.setVisibleablity(View.INVISIBLE);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -2;
        params.height = 1;
        params.leftMargin = 0;
        // Padding scales with density and is truncated: at density 3.0 it is 15 px on top and 6 px
        // below.
        params.topPadding = (int)(density*5);
        params.bottomPadding = (int)(density*2);
        fenshiUnitPriceText.setParams(params);
        fenshiUnitPriceText.setTextSize(sizes[4]);
        fenshiUnitPriceText.setParent(fenshiUnit);
        //---------------------------------分时View价格文字
        
        
        CurveViewGroup geometricCollectionOfFuntionPrice = new CurveViewGroup();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -2;
        geometricCollectionOfFuntionPrice.setParams(params);
        geometricCollectionOfFuntionPrice.addChild(fenshiUnitPriceText);
        
        
        //---------------------------------分时曲线绘图区
        FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);

        params = new CurveViewGroup.CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        params.leftMargin = 0;
        params.rightMargin = 0;
        // At density 2.0 this leaves a 20 px bottom margin under the graph.
        params.bottomMargin = (int)(AppConstants.density * 10);
        fenshiGraph.setParams(params);
        fenshiGraph.setGridMode(CurveConfig
                .getCurveLayout(mRid));
        fenshiGraph.setActionId(6);
        fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
        fenshiGraph.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(fenshiGraph);

        // The wrapper goes in before the graph, so the price text row sits above the plot.
        fenshiUnit.addChild(geometricCollectionOfFuntionPrice);
        fenshiUnit.addChild(fenshiGraph);
        fenshiUnit.setCurveColorText(fenshiUnitPriceText);

        //---------------------------------分时曲线绘图区 - 左侧坐标轴
        CurveScale fenshiLeftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL,
                false, false);
        params = new CurveViewGroup.CurveLayoutParams();
        params.topPadding = (int)(density * 3);
        params.bottomPadding = (int)(density * 3);
        fenshiLeftScale.setParams(params);
        fenshiLeftScale.setParent(fenshiUnit);
        fenshiLeftScale.setTextAlign(Paint.Align.LEFT);
        fenshiLeftScale.setTextSize(sizes[3]);
        fenshiGraph.addCurveScale(fenshiLeftScale);
        //---------------------------------分时曲线绘图区 - 左侧坐标轴
        
        //---------------------------------分时曲线绘图区 - 右侧坐标轴
        CurveScale fenshiRightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL,
                false, true);
        params = new CurveViewGroup.CurveLayoutParams();
        params.topPadding = (int)(density * 3);
        params.bottomPadding = (int)(density * 3);
        fenshiRightScale.setParams(params);
        fenshiRightScale.setParent(fenshiUnit);
        fenshiRightScale.setOnlyShowPercentage(true);
        fenshiRightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        fenshiRightScale.setHiddenScaleIndex(1);
        fenshiRightScale.setTextSize(sizes[3]);
        fenshiGraph.addCurveScale(fenshiRightScale);
        //---------------------------------分时曲线绘图区 - 右侧坐标轴


        //---------------------------------分时曲线绘图区 - 底侧坐标轴
        CurveScale fenshiBottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        params = new CurveViewGroup.CurveLayoutParams();
        fenshiBottomScale.setParams(params);
        fenshiBottomScale.setParent(fenshiUnit);
        fenshiBottomScale.setKline(false);
        fenshiBottomScale.setTextSize(sizes[3]);
        fenshiGraph.addCurveScale(fenshiBottomScale);
        //---------------------------------分时曲线绘图区 - 底侧坐标轴
        
        //---------------------------------技术指标视图

        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);
        params = new CurveViewGroup.CurveLayoutParams();

        params.verticalWeight = 32;
        params.width = -1;
        params.height = -1;
        techUnit.setParams(params);

        //---------------------------------技术指标曲线绘图区
        TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        params = new CurveViewGroup.CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        params.topMargin = (int)(8 * density);
        params.leftMargin = 0;
        params.rightMargin = 0;
        techGraph.setActionId(4);
        techGraph.setParams(params);
        techGraph.setParent(techUnit);
        techGraph.setGridMode(CurveConfig
                .getCurveLayout(mRid));
        techGraph.setOnCurveViewClickListener(techUnit);
        techUnit.addChild(techGraph);
        techUnit.setCurveGraph(techGraph);
        //---------------------------------技术指标曲线绘图区
        
        //---------------------------------技术指标走势文字
        CurveColorText techUnitPriceText = new CurveColorText();
        techUnitPriceText.setVisibleablity(View.VISIBLE);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -2;
        params.leftMargin = 5;
        params.topPadding = sizes[22];
        params.bottomPadding = sizes[23];
        techUnitPriceText.setParams(params);
        techUnitPriceText.setParent(techUnit);
        techUnitPriceText.setShowAlphaLayer(true);
        techUnitPriceText.setTextSize(sizes[4]);
        //---------------------------------技术指标走势文字
        techUnit.setCurveColorText(techUnitPriceText);
        techUnit.setCursorListener(techUnitPriceText);
        techGraph.setCurveColorText(techUnitPriceText);

        //---------------------------------技术指标曲线绘图区 - 纵向坐标
        CurveScale techLeft = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true,
                false);
        params = new CurveViewGroup.CurveLayoutParams();
        techLeft.setParams(params);
        techLeft.setParent(techUnit);
        techLeft.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        techLeft.setTextAlign(Paint.Align.RIGHT);
        techLeft.setDynamicScale(true);
        techLeft.setTextSize(sizes[3]);
        techGraph.addCurveScale(techLeft);
        //---------------------------------技术指标曲线绘图区 - 纵向坐标

        CurveCover curveCover = new CurveCover();
        curveCover.setParent(techUnit);
        curveCover.setParams(new CurveViewGroup.CurveLayoutParams());
		techGraph.setCurveCover(curveCover);

        mRootView.setOrientation(1);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -1;
        mRootView.setParams(params);

        // The intraday unit goes in first, above the indicator unit.
        mRootView.addChild(fenshiUnit);
        mRootView.addChild(techUnit);
    }
}
