/*
 * Builds a landscape intraday screen as a single intraday unit under the inherited root view.
 * initView stacks a row holding the color text over a content group holding the intraday graph.
 * The graph carries a left and a right vertical scale, a bottom time scale, a price floater and a
 * time floater. The unit is the graph's parent and click listener, so taps on the graph are
 * reported to the unit.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 * 贵金属横屏分时页面的布局类
 */
public class MetalFenshiHorizontalPage extends CurveSurfaceView {

    public MetalFenshiHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MetalFenshiHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetalFenshiHorizontalPage(Context context) {
        super(context);
    }

    /**
     * Each child is linked to the unit with setParent before the graph is placed in its group. The
     * dimension indices used here reach 45, so CurveConfig.dimensionSizes must hold at least 46
     * entries.
     */
    @Override
    public void initView() {
        int [] dimensionSizes = CurveConfig.dimensionSizes;

        //分时单元
        FenshiUnit unit = new FenshiUnit();
        unit.setOrientation(LinearLayout.VERTICAL);
        unit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams unitParam = new CurveViewGroup.CurveLayoutParams();
        // A weight of 90 is set even though this unit is the root's only child.
        unitParam.verticalWeight = 90;
        unitParam.width = LayoutParams.MATCH_PARENT;
        unitParam.height = LayoutParams.MATCH_PARENT;

        unit.setParams(unitParam);

        //创建第一组容器ViewGroup,用来添加CurveColorText
        CurveViewGroup firstLineHorizontalGroup = new CurveViewGroup();
        CurveViewGroup.CurveLayoutParams firstLineHorizontalGroupParams =
                new CurveViewGroup.CurveLayoutParams();
        firstLineHorizontalGroupParams.width = LayoutParams.MATCH_PARENT;
        firstLineHorizontalGroupParams.height = LayoutParams.WRAP_CONTENT;
        // The row's bottom margin is 5 density units, for example 15 pixels at density 3.
        firstLineHorizontalGroupParams.bottomMargin = (int) (5 * AppConstants.density);
        firstLineHorizontalGroup.setParams(firstLineHorizontalGroupParams);

        //CurveColorText
        CurveColorText colorText = new CurveColorText();
        CurveViewGroup.CurveLayoutParams colorTextParams = new CurveViewGroup.CurveLayoutParams();
        colorTextParams.width = LayoutParams.WRAP_CONTENT;
        colorTextParams.height = LayoutParams.WRAP_CONTENT;
        // dimensionSizes[28] is also the graph's left margin, so the color text and the graph
        // share the same left offset.
        colorTextParams.leftMargin = dimensionSizes[28];
        colorTextParams.rightMargin = 5;
        colorTextParams.topMargin = dimensionSizes[29];
        colorText.setParams(colorTextParams);
        colorText.setParent(unit);
        colorText.setTextSize(dimensionSizes[4]);
        unit.setCurveColorText(colorText);
        firstLineHorizontalGroup.addChild(colorText);


        //fenshiGraph
        FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 6, 4);
        CurveViewGroup.CurveLayoutParams fenshiGraphParams = new CurveViewGroup.CurveLayoutParams();
        fenshiGraphParams.height = LayoutParams.MATCH_PARENT;
        fenshiGraphParams.width = LayoutParams.MATCH_PARENT;
        fenshiGraphParams.rightMargin = dimensionSizes[45];
        fenshiGraphParams.leftMargin = dimensionSizes[28];
        fenshiGraphParams.topMargin = dimensionSizes[42];
        fenshiGraphParams.bottomMargin = dimensionSizes[43];
        fenshiGraph.setParams(fenshiGraphParams);
        fenshiGraph.setActionId(6);
        fenshiGraph.setOnCurveViewClickListener(unit);
        fenshiGraph.setParent(unit);
        unit.setCurveGraph(fenshiGraph);

        //CurveScale
        CurveScale scaleLeft = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveViewGroup.CurveLayoutParams scaleLeftParams = new CurveViewGroup.CurveLayoutParams();
        scaleLeftParams.width = dimensionSizes[0];
        scaleLeftParams.height = LayoutParams.WRAP_CONTENT;
        scaleLeft.setParams(scaleLeftParams);
        scaleLeft.setParent(unit);
        scaleLeft.setTextAlign(Paint.Align.LEFT);
        scaleLeft.setTextSize(dimensionSizes[44]);
        fenshiGraph.addCurveScale(scaleLeft);

        //CurveFloater
        CurveFloater fenshiFloaterLeft = new CurveFloater(0);
        fenshiFloaterLeft.setParent(unit);
        fenshiFloaterLeft.setTextSize(dimensionSizes[5]);
        // The price floater is right-aligned but, unlike the K-line page's floater, it is given no
        // type and no dynamic direction.
        fenshiFloaterLeft.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        fenshiGraph.setPriceFloater(fenshiFloaterLeft);

        //CurveScale
        CurveScale rightLeft = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, true);
        rightLeft.setParams(new CurveViewGroup.CurveLayoutParams());
        rightLeft.setParent(unit);
        rightLeft.setOnlyShowPercentage(true);
        rightLeft.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        rightLeft.setTextAlign(Paint.Align.RIGHT);
        rightLeft.setTextSize(dimensionSizes[44]);
        fenshiGraph.addCurveScale(rightLeft);

        //CurveScale
        CurveScale fenshiBottomScale =  new CurveScale(5,
                CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveViewGroup.CurveLayoutParams bottomScaleParams = new CurveViewGroup.CurveLayoutParams();
        fenshiBottomScale.setParams(bottomScaleParams);
        fenshiBottomScale.setParent(unit);
        fenshiBottomScale.setKline(false);
        fenshiBottomScale.setTextSize(dimensionSizes[44]);
        fenshiGraph.addCurveScale(fenshiBottomScale);

        //CurveFloater
        CurveFloater fenshiFloaterBottom = new CurveFloater(1);
        fenshiFloaterBottom.setParent(unit);
        fenshiFloaterBottom.setTextSize(dimensionSizes[5]);
        fenshiGraph.setTimeFloater(fenshiFloaterBottom);

        //创建第二组容器ViewGroup,用来添加分时图
        CurveViewGroup contentGroup = new CurveViewGroup();
        CurveViewGroup.CurveLayoutParams contentGroupParams =
                new CurveViewGroup.CurveLayoutParams();
        contentGroupParams.width = LayoutParams.MATCH_PARENT;
        contentGroupParams.height = LayoutParams.MATCH_PARENT;
        contentGroup.setParams(contentGroupParams);

        // The graph joins the tree only here, after its scales and floaters are attached. The
        // color text row goes into the unit first, then the content group.
        contentGroup.addChild(fenshiGraph);
        unit.addChild(firstLineHorizontalGroup);
        unit.addChild(contentGroup);

        //设置Root ViewGroup的方向以及LayoutParams
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams pageParams = new CurveViewGroup.CurveLayoutParams();
        pageParams.width = LayoutParams.MATCH_PARENT;
        pageParams.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(pageParams);
        mRootView.addChild(unit);

    }
}
