/*
 * Builds the portrait option intraday screen in initView as two stacked panes under mRootView. The
 * upper unit holds a FenshiGraph with three scales attached: price on the left, percentage on the
 * right, time along the bottom. The lower TechUnit holds a TechGraph with a name text, a
 * right-hand scale and a cover. Each element gets its own CurveLayoutParams and a parent link, and
 * is then attached to its graph or unit. Clicks on each graph go to its own unit as listener.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 * 期权竖屏
 */
public class OptionFenshiVerticalPage extends CurveSurfaceView {
    public OptionFenshiVerticalPage(Context context) {
        super(context);
    }

    public OptionFenshiVerticalPage(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public OptionFenshiVerticalPage(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    @Override
    public void initView() {
        // Indices 3 and 4 supply text sizes, and 22 and 23 the name text's paddings.
        int[] dimens = CurveConfig.dimensionSizes;

        int leftAndRightPadding = 0;
        float density = AppConstants.density;
        // With a known density the padding is 8 dp, split evenly between left and right margins:
        // density 3.0 gives 24 px, so 12 px per side. Without one it falls back to 10 px, or 5 per
        // side.
        if (density > 0.0f) {
            leftAndRightPadding = (int) (density * 8.0f);
        } else {
            leftAndRightPadding = 10;
        }
        // 第一分图
        CurveUnit unit = new FenshiUnit();
        unit.setOrientation(1);
        unit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams layoutParam = new CurveViewGroup.CurveLayoutParams();
        // This weight of 68 is set against the lower unit's 32, and the two sum to 100.
        layoutParam.verticalWeight = 68;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        unit.setParams(layoutParam);

        // 第一分图曲线
        CurveGraph curveGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.leftMargin = leftAndRightPadding / 2;
        layoutParam.rightMargin = leftAndRightPadding / 2;
        // A 10 dp gap under the graph, cast down to whole pixels: density 2.5 gives 25 px.
        layoutParam.bottomMargin =
                (int) (10.0F * AppConstants.density);
        curveGraph.setParams(layoutParam);
        // The listener is the unit and the parent link also points to it; setCurveGraph then links
        // the unit back to the graph.
        curveGraph.setActionId(6);
        curveGraph.setOnCurveViewClickListener(unit);
        curveGraph.setParent(unit);
        unit.setCurveGraph(curveGraph);

        // Only the graph becomes a child of the unit, while the three scales are registered on the
        // graph instead.
        unit.addChild(curveGraph);

        // 左边尺子
        CurveScale scale = new CurveScale(
                3,
                CurveScale.ScaleOrientation.VERTICAL, false, false);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        // 3 dp vertical padding keeps the end labels inside the pane: density 3 gives 9 px each.
        layoutParam.topPadding = (int) (3.0F * AppConstants.density);
        layoutParam.bottomPadding = (int) (3.0F * AppConstants.density);
        scale.setParams(layoutParam);
        scale.setParent(unit);
        scale.setTextAlign(Paint.Align.LEFT);
        scale.setTextSize(dimens[3]);
        curveGraph.addCurveScale(scale);

        // 右边百分比尺子
        scale = new CurveScale(
                3,
                CurveScale.ScaleOrientation.VERTICAL, false, true);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.topPadding = (int) (3.0F * AppConstants.density);
        layoutParam.bottomPadding = (int) (3.0F * AppConstants.density);
        scale.setParams(layoutParam);
        scale.setParent(unit);
        // The right scale shows percentages only, right-aligned, with scale index 1 hidden.
        scale.setOnlyShowPercentage(true);
        scale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setHiddenScaleIndex(1);
        scale.setTextSize(dimens[3]);
        curveGraph.addCurveScale(scale);

        // 下面时间尺子
        scale = new CurveScale(
                3,
                CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        scale.setParams(new CurveViewGroup.CurveLayoutParams());
        scale.setParent(unit);
        // The horizontal time scale is flagged as not kline.
        scale.setKline(false);
        scale.setTextSize(dimens[3]);
        curveGraph.addCurveScale(scale);

        // 第二分图
        CurveUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(1);
        techUnit.setmRid(mRid);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.verticalWeight = 32;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The lower unit gets a fixed 2 px left margin that is not scaled by density, unlike the
        // graph margins.
        layoutParam.leftMargin = 2;
        techUnit.setParams(layoutParam);

        // 第二个图曲线
        curveGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // These vertical margins are raw pixels, not density-scaled.
        layoutParam.topMargin = 5;
        layoutParam.bottomMargin = 1;
        layoutParam.leftMargin = leftAndRightPadding / 2;
        layoutParam.rightMargin = leftAndRightPadding / 2;
        curveGraph.setParams(layoutParam);
        // Action id 4 matches the id TechGraph.dispatchEvent reports for a plain tap inside the
        // graph.
        curveGraph.setActionId(4);
        curveGraph.setParent(techUnit);
        curveGraph.setOnCurveViewClickListener(techUnit);
        techUnit.addChild(curveGraph);

        techUnit.setCurveGraph(curveGraph);

        // 第二个图技术名称
        CurveColorText colorText = new CurveColorText();
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParam.leftMargin = 5;
        layoutParam.topPadding = dimens[22];
        layoutParam.bottomPadding = dimens[23];
        colorText.setParams(layoutParam);
        colorText.setParent(techUnit);
        colorText.setShowAlphaLayer(true);
        colorText.setTextSize(dimens[4]);
        // The name text is handed to the graph, not added as a child; TechGraph.updateLayoutParam
        // positions it and TechGraph.draw paints it.
        curveGraph.setCurveColorText(colorText);

        // 第二个图尺子
        scale = new CurveScale(
                1,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        scale.setParams(new CurveViewGroup.CurveLayoutParams());
        scale.setParent(techUnit);
        scale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setTextAlign(Paint.Align.RIGHT);
        // The lower scale is set to dynamic and uses a first constructor argument of 1, where the
        // upper scales use 3.
        scale.setDynamicScale(true);
        scale.setTextSize(dimens[3]);
        curveGraph.addCurveScale(scale);

        //添加封套
        CurveCover cover = new CurveCover();
        cover.setParent(techUnit);
        cover.setParams(new CurveViewGroup.CurveLayoutParams());
        // TechGraph.draw paints this cover, and TechGraph.dispatchEvent hit-tests it and reports
        // action 17.
        curveGraph.setCurveCover(cover);

        mRootView.setOrientation(1);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(layoutParam);

        // 添加两个分图
        mRootView.addChild(unit);
        mRootView.addChild(techUnit);
    }
}
