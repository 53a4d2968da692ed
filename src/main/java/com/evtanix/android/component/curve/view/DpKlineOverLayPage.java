/*
 * Builds a two-panel chart page by assembling a tree of curve nodes under mRootView. The upper
 * KlineUnit holds a KlineGraph with a left-aligned vertical scale and a horizontal scale. The
 * lower TechUnit holds a line-mode TechGraph with its own right-aligned vertical scale and an
 * indicator color text. The two panels get their vertical weights from CurveConfig.tipSizes[0] and
 * [1]. Clicks from both graphs carry action id 20 to their parent units, and initToolBar is left
 * empty, so the page has no toolbar.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.ZoomHelper;

public class DpKlineOverLayPage extends CurveSurfaceView {

    public DpKlineOverLayPage(Context context) {
        super(context);
    }

    public DpKlineOverLayPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpKlineOverLayPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        // The zoom index is read once from ZoomHelper before any node is built, so the page starts
        // at the last saved zoom level.
        mZoomIndex = ZoomHelper.getZoomIndex();
        int[] dimensionSizes =  CurveConfig.dimensionSizes;
        // Margin of 5 density-independent pixels; for example, a density of 2.0 gives 10. When
        // density is not positive yet, it falls back to a plain 5.
        int mMarginSize = (int) (AppConstants.density > 0 ? (AppConstants.density * 5)
                : 5);
        // Only entries 0 and 1 are read below, as the vertical weights of the two units, so
        // tipSizes needs at least two entries.
        int[] VarheightSizes = CurveConfig.tipSizes;

        KlineUnit mKlineUnit = new KlineUnit();
        mKlineUnit.setOrientation(1);
        mKlineUnit.setmRid(mRid);
        CurveLayoutParams p = new CurveLayoutParams();
        p.verticalWeight = VarheightSizes[0];
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // This unit takes VarheightSizes[0] as its weight. Together with the tech unit's weight,
        // this decides how the root's height is shared between the two panels.
        mKlineUnit.setParams(p);

        //---------------k线显示组
        {
            CurveViewGroup curveViewGroup = new CurveViewGroup();
            curveViewGroup.setOrientation(1);
            CurveLayoutParams cvgl = new CurveLayoutParams();
            cvgl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cvgl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The same dimensionSizes[5] is given to the graph as its gap height below, so the
            // group's bottom margin and the graph's gap stay equal.
            cvgl.bottomMargin = dimensionSizes[5];
            curveViewGroup.setParams(cvgl);
            KlineGraph mKGraph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 1);
            CurveViewGroup.CurveLayoutParams klineparams = new CurveViewGroup.CurveLayoutParams();
            klineparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            klineparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            klineparams.leftMargin = 10;
            klineparams.rightMargin = 10;
            klineparams.level = 0;
            mKGraph.setParams(klineparams);
            mKGraph.setGapHeight(dimensionSizes[5]);
            mKGraph.setGridSpace((int) (AppConstants.density * 5));
            mKGraph.setActionId(20);
            // The graph is both a child of curveViewGroup and the unit's registered curve graph,
            // and its clicks are reported to the unit with action id 20.
            mKGraph.setOnCurveViewClickListener(mKlineUnit);
            mKGraph.setParent(mKlineUnit);
            curveViewGroup.addChild(mKGraph);
            mKlineUnit.addChild(curveViewGroup);
            mKlineUnit.setCurveGraph(mKGraph);


            // 标尺
            CurveScale mKlineScale = new CurveScale(5,
                    CurveScale.ScaleOrientation.VERTICAL, true, false);
            CurveViewGroup.CurveLayoutParams scaleParams = new CurveViewGroup.CurveLayoutParams();
            // The top and bottom padding of 5 dp keep the outermost scale labels from touching the
            // graph edges.
            scaleParams.bottomPadding = (int) (5 * AppConstants.density);
            scaleParams.topPadding = (int) (5 * AppConstants.density);
            mKlineScale.setParams(scaleParams);
            mKlineScale
                    .setScaleAlign(CurveScale.ScaleAlign.LEFT);
            mKlineScale.setTextAlign(Paint.Align.LEFT);
            mKlineScale.setParent(mKlineUnit);
            mKlineScale.setTextSize(dimensionSizes[3]);
            // The total scale count is set to 5, the same value passed as the constructor's first
            // argument.
            mKlineScale.setTotalSacleCount(5);
            mKGraph.addCurveScale(mKlineScale);

            // This horizontal scale is flagged as a kline scale with a count of 2, matching its
            // constructor argument.
            CurveScale klineX = new CurveScale(2,
                    CurveScale.ScaleOrientation.HORIZONTAL, true, false);
            CurveLayoutParams klineScaleParam = new CurveLayoutParams();
            klineX.setParams(klineScaleParam);
            klineX.setParent(mKlineUnit);
            klineX.setKline(true);
            klineX.setTextSize(dimensionSizes[3]);
            klineX.setTotalSacleCount(2);
            mKGraph.addCurveScale(klineX);

        }



        // 副图
        TechUnit mTechUnit = new TechUnit(
                mRid);
        // The lower panel is built the same way as the upper one but with weight
        // VarheightSizes[1].
        mTechUnit.setOrientation(1);
        mTechUnit.setmRid(mRid);
        CurveLayoutParams p1 = new CurveLayoutParams();
        p1.verticalWeight = VarheightSizes[1];
        p1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mTechUnit.setParams(p1);


        // 指标参数
        CurveColorText mCurveColorText7 = new CurveColorText();
        CurveLayoutParams cc = new CurveLayoutParams();
        cc.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cc.leftMargin = mMarginSize;
        cc.leftPadding = 3;
        // Vertical padding comes from dimensionSizes[22] and [23], the same pair the indicator
        // texts use on the main kline page.
        cc.topPadding = dimensionSizes[22];
        cc.bottomPadding = dimensionSizes[23];
        mCurveColorText7.setParams(cc);
        mCurveColorText7.setParent(mTechUnit);
        mCurveColorText7.setShowAlphaLayer(true);
        mCurveColorText7
                .setTextSize(dimensionSizes[4]);
        mCurveColorText7.setShowParam(true);
        mTechUnit.setCursorListener(mCurveColorText7);



        // 技术指标图（底部，指标线）
        TechGraph mTechGraph2 = new TechGraph(CurveCursor.Mode.Line,
                2, 1);
        CurveLayoutParams p3 = new CurveLayoutParams();
        p3.height = ViewGroup.LayoutParams.MATCH_PARENT;
        p3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p3.topMargin = 5;
        p3.bottomMargin = 5;
        p3.leftMargin = 10;
        p3.rightMargin = 10;
        // Uses the same action id 20 as the kline graph, so both panels report clicks the same way
        // to their units.
        mTechGraph2.setActionId(20);
        mTechGraph2.setParams(p3);
        mTechGraph2.setParent(mTechUnit);
        mTechGraph2.setOnCurveViewClickListener(mTechUnit);
        mTechUnit.addChild(mTechGraph2);
        mTechUnit.setCurveGraph(mTechGraph2);

        mTechGraph2.setCurveColorText(mCurveColorText7);//副图指标图关联指标参数

        // The scale width is dimensionSizes[0], and it is aligned to the right edge, opposite the
        // kline panel's left-aligned scale.
        CurveScale mTechScale2 = new CurveScale(1,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveLayoutParams techScaleParams2 = new CurveLayoutParams();
        techScaleParams2.width = dimensionSizes[0];
        techScaleParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTechScale2.setParams(techScaleParams2);
        mTechScale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        mTechScale2.setParent(mTechUnit);
        mTechScale2.setTextSize(dimensionSizes[3]);
        mTechGraph2.addCurveScale(mTechScale2);

        mRootView.setOrientation(1);
        CurveLayoutParams p5 = new CurveLayoutParams();
        p5.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p5.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(p5);
        // The kline unit is added before the tech unit, which fixes the order of the two panels
        // inside the root.
        mRootView.addChild(mKlineUnit);
        mRootView.addChild(mTechUnit);

    }

    /**
     * The override is empty so that no toolbar node is created for this page.
     */
    @Override
    public void initToolBar() {

    }
}
