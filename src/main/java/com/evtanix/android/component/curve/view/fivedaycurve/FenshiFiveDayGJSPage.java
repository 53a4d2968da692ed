/*
 * Builds a single-pane five-day intraday layout inside mRootView. One CurveUnit holds a
 * wrap-content group carrying a DirectCurveColorText with MESSAGE, followed by a
 * FiveDayFenshiGraph. The graph's grid mode comes from CurveConfig for mRid, and taps on it go to
 * the unit as listener.
 */
package com.evtanix.android.component.curve.view.fivedaycurve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.DirectCurveColorText;

import unnamed.CurveConfig;

public class FenshiFiveDayGJSPage extends CurveSurfaceView {

    /**
     * Fixed text ("this market is not supported yet") placed in the direct colour text.
     */
    public static final String MESSAGE = "暂不支持该市场";

    /**
     * Passed as both constructor counts of the five-day graph.
     */
    public static final int ROW_COUNT = 5;

    public FenshiFiveDayGJSPage(Context context) {
        super(context);
    }

    public FenshiFiveDayGJSPage(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    public FenshiFiveDayGJSPage(Context context, AttributeSet paramAttributeSet, int paramInt) {
        super(context, paramAttributeSet, paramInt);
    }

    @Override
    public void initView() {
        int[] dimens = CurveConfig.dimensionSizes;

        // 第一分图
        CurveUnit unit = new CurveUnit();
        unit.setOrientation(1);
        unit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The unit's bottom margin is the sum of two configured sizes, dimens[6] and dimens[33].
        int bottomMargin = dimens[6] + dimens[33];
        layoutParam.bottomMargin = bottomMargin;
        unit.setParams(layoutParam);

        CurveViewGroup group = new CurveViewGroup();
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        group.setParams(layoutParam);

        DirectCurveColorText directCurveColorText = new DirectCurveColorText();
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        directCurveColorText.setParams(layoutParam);
        // The text's parent is the unit, yet it is laid out as a child of the group, and the unit
        // also holds it through setCurveColorText.
        directCurveColorText.setParent(unit);
        directCurveColorText.mDirectText = MESSAGE;
        directCurveColorText.setTextSize(dimens[8]);

        unit.setCurveColorText(directCurveColorText);

        group.addChild(directCurveColorText);

        // 第一分图曲线
        FiveDayFenshiGraph curveGraph = new FiveDayFenshiGraph(
                CurveCursor.Mode.Cursor, ROW_COUNT, ROW_COUNT);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The margins come from configured sizes, and top and bottom share dimens[30].
        layoutParam.leftMargin = dimens[28];
        layoutParam.rightMargin = dimens[45];
        layoutParam.topMargin = dimens[30];
        layoutParam.bottomMargin = dimens[30];

        curveGraph.setParams(layoutParam);
        curveGraph.setActionId(6);
        // The grid layout depends on mRid, so mRid must be set before initView runs.
        curveGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        curveGraph.setOnCurveViewClickListener(unit);
        curveGraph.setParent(unit);

        unit.setCurveGraph(curveGraph);

        // The group is added before the graph, so it comes first among the unit's children.
        unit.addChild(group);
        unit.addChild(curveGraph);

        mRootView.setOrientation(1);
        layoutParam = new CurveViewGroup.CurveLayoutParams();
        layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(layoutParam);

        // 添加第一分图
        mRootView.addChild(unit);
    }
}
