/*
 * Builds a single-pane curve layout in initView: one FenshiUnit fills the root view and holds a
 * header group with a colour-text line, followed by a FenshiGraph. The graph gets three scales
 * (left vertical values, right vertical percentages and a bottom time axis) and a time floater.
 * All of these are parented to the same unit. Sizes come from the shared CurveConfig dimension
 * table and from AppConstants.density, so margins and paddings follow screen density.
 * parseRuntimeParam lets the base class parse the parameter, then records a behaviour string under
 * TAG.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.RuntimeParam;

public class MetalFenshiVerticalPage extends CurveSurfaceView {

    /**
     * Behaviour key passed to MiddlewareProxy.saveBehaviorStr after every runtime parameter is
     * parsed.
     */
    public static final String TAG = "page_fenshi.su.gegu.41";

    public MetalFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MetalFenshiVerticalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetalFenshiVerticalPage(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        final int[] DIMENS = CurveConfig.dimensionSizes;
        // Margins and paddings below are dp values multiplied by density and truncated by the int
        // cast; at density 2.75, 5 dp becomes 13 px.
        final float density = AppConstants.density;

        FenshiUnit fenshiUnit = new FenshiUnit();
        fenshiUnit.setOrientation(LinearLayout.VERTICAL);
        fenshiUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams paramsAll = new CurveViewGroup.CurveLayoutParams();
        // The unit is the root's only child here, so it is given the full weight and MATCH_PARENT
        // in both directions.
        paramsAll.verticalWeight = 100;
        paramsAll.width = LayoutParams.MATCH_PARENT;
        paramsAll.height = LayoutParams.MATCH_PARENT;
        fenshiUnit.setParams(paramsAll);

        CurveColorText curveColorText = new CurveColorText();
        CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.leftMargin = 0; // 文字跟左边的距离
        params.topPadding = (int) (5 * density); // 指标文字到边框的距离
        params.bottomPadding = (int) (2 * density);
        curveColorText.setParams(params);
        curveColorText.setTextSize(DIMENS[4]);
        curveColorText.setParent(fenshiUnit);
        // The header group wraps the colour text with WRAP_CONTENT height, so it takes only the
        // text's height above the graph.
        CurveViewGroup graphHeaderLayout = new CurveViewGroup();
        CurveViewGroup.CurveLayoutParams graphHeaderLayoutParams = new CurveViewGroup.CurveLayoutParams();
        graphHeaderLayoutParams.width = LayoutParams.MATCH_PARENT;
        graphHeaderLayoutParams.height = LayoutParams.WRAP_CONTENT;
        graphHeaderLayout.setParams(graphHeaderLayoutParams);
        graphHeaderLayout.addChild(curveColorText);

        FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 6, 4);
        CurveViewGroup.CurveLayoutParams paramsCurve = new CurveViewGroup.CurveLayoutParams();
        paramsCurve.height = LayoutParams.MATCH_PARENT;
        paramsCurve.width = LayoutParams.MATCH_PARENT;
        paramsCurve.leftMargin = 0; // 分时图跟左边宽度
        paramsCurve.rightMargin = 0; // 分时图跟右边宽度
        paramsCurve.topMargin = (int) (3 * density);
        paramsCurve.bottomMargin = (int) (24 * density);
        fenshiGraph.setParams(paramsCurve);
        fenshiGraph.setActionId(6);
        // Clicks on the graph are routed to the owning unit, which serves as its click listener.
        fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
        fenshiGraph.setParent(fenshiUnit);
        fenshiUnit.setCurveGraph(fenshiGraph);

        // The header is added before the graph, matching the top-to-bottom order in the vertical
        // unit.
        fenshiUnit.addChild(graphHeaderLayout);
        fenshiUnit.addChild(fenshiGraph);
        // The colour text is reached through the header group's child list and is also handed
        // directly to the unit.
        fenshiUnit.setCurveColorText(curveColorText);

        // 左侧纵坐标的刻度
        CurveScale verticalCurveScale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, false);
        // Scales are not added as children of the unit; they are attached to the graph through
        // addCurveScale and get empty default layout params.
        verticalCurveScale.setParams(new CurveViewGroup.CurveLayoutParams());
        verticalCurveScale.setParent(fenshiUnit);
        verticalCurveScale.setTextAlign(Paint.Align.LEFT);
        verticalCurveScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(verticalCurveScale);

        // 右侧百分比
        CurveScale percentScale = new CurveScale(7, CurveScale.ScaleOrientation.VERTICAL, false, true);
        percentScale.setParams(new CurveViewGroup.CurveLayoutParams());
        percentScale.setParent(fenshiUnit);
        percentScale.setOnlyShowPercentage(true);
        percentScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        percentScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(percentScale);

        // 横向的时间刻度
        CurveScale horizontailScale = new CurveScale(5, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        horizontailScale.setParams(new CurveViewGroup.CurveLayoutParams());
        horizontailScale.setParent(fenshiUnit);
        // setKline(false) marks this time axis as belonging to a non-kline graph.
        horizontailScale.setKline(false);
        horizontailScale.setTextSize(DIMENS[3]);
        fenshiGraph.addCurveScale(horizontailScale);

        // The floater is attached to the graph as its time floater rather than added to the node
        // tree.
        CurveFloater timeFloater = new CurveFloater(1);
        timeFloater.setParent(fenshiUnit);
        timeFloater.setTextSize(DIMENS[5]);
        fenshiGraph.setTimeFloater(timeFloater);

        // The root is laid out vertically with this unit as its only child.
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams rootParams = new CurveViewGroup.CurveLayoutParams();
        rootParams.width = LayoutParams.MATCH_PARENT;
        rootParams.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootParams);
        mRootView.addChild(fenshiUnit);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // The base class parses the parameter first, so the behaviour record is written only after
        // that call returns.
        super.parseRuntimeParam(data);
        MiddlewareProxy.saveBehaviorStr(TAG);
    }
}
