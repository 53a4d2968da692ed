/*
 * Builds the main kline page as a tree of curve nodes. The top KlineUnit stacks a header view, a
 * split line, a row with an indicator color text, and a kline area that holds a zoom toolbar, a
 * graph, optional history text, two scales and a price floater. One TechUnit with a line-mode
 * indicator graph always follows, and on tablets a second TechUnit is appended. Panel weights come
 * from CurveConfig.gridSizes on tablets and tipSizes otherwise. Outside initView, the zoom index
 * is saved when the page goes to the background, the history text's visibility is refreshed on
 * foreground, and updateDrawIds picks which id array the header draws based on mRid and the
 * stock's market.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.CurveNode;
import unnamed.MarketUtils;
import unnamed.StockConstants;
import unnamed.ScreenUtils;
import unnamed.StockMarketType;
import unnamed.ThemeAttrUtils;
import unnamed.ZoomHelper;

public class DpKlinePage extends CurveSurfaceView {
    /**
     * Stays null unless StockMarketType.isHistoryEnabled() was true during initView; onForeground
     * checks for null before using it.
     */
    public CurveBlueText mHistoryText;
    /**
     * Assigned in initView; updateDrawIds returns early while it is still null.
     */
    public CurveHeadView mHeadView;

    public DpKlinePage(Context context) {
        super(context);
    }

    public DpKlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpKlinePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {
        // The page background comes from the theme attribute, so it follows the current theme.
        setBgColorRes(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_item_bg));
        mZoomIndex = ZoomHelper.getZoomIndex();
        int[] dimensionSizes =  CurveConfig.dimensionSizes;
        int mMarginSize = (int) (AppConstants.density > 0 ? (AppConstants.density * 5)
                : 5);

        // On tablets, index 2 is also read for the second tech unit, so gridSizes needs three
        // entries while tipSizes needs two.
        int[] VarheightSizes = null;
        if (ScreenUtils.isTablet()){
            VarheightSizes = CurveConfig.gridSizes;
        }else {
            VarheightSizes = CurveConfig.tipSizes;
        }

        KlineUnit mKlineUnit = new KlineUnit();
        mKlineUnit.setOrientation(1);
        mKlineUnit.setmRid(mRid);
        CurveLayoutParams p = new CurveLayoutParams();
        p.verticalWeight = VarheightSizes[0];
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mKlineUnit.setParams(p);


        {

            // This group wraps its content and stacks the header and the split line above the rest
            // of the kline unit.
            CurveViewGroup mSingleCurveGroup = new CurveViewGroup();
            mSingleCurveGroup.setOrientation(1);
            CurveLayoutParams cvgl1 = new CurveLayoutParams();
            cvgl1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cvgl1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mSingleCurveGroup.setParams(cvgl1);


            // 头部
            mHeadView = new CurveHeadView(getContext());
            {

                CurveLayoutParams headParams = new CurveLayoutParams();
                headParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                headParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headParams.leftPadding = (int) (AppConstants.density * 8);
                headParams.rightPadding = (int) (AppConstants.density * 8);
                mHeadView.setParams(headParams);
                mHeadView.setParent(mKlineUnit);
                // DP_DRAWIDS is only the starting set; updateDrawIds can later swap it for another
                // array depending on the market.
                mHeadView.setDrawIds(DP_DRAWIDS);
                mHeadView.setTextSize(dimensionSizes[27]);
                mHeadView.setPriceTextSize(dimensionSizes[26]);
                mHeadView.setOnCurveViewClickListener(mKlineUnit);
                mSingleCurveGroup.addChild(mHeadView);

            }
            mKlineUnit.addChild(mSingleCurveGroup);
            // The header is both a child of the group and registered on the unit, so the unit can
            // reach it directly.
            mKlineUnit.setCurveHeadView(mHeadView);

            mKlineUnit.setCursorListener(mHeadView);//将headview和监听再重新联系起来

            // 间隔线
            {
                CurveNode mIntervalLineView = new SplitCurveView();
                CurveLayoutParams cvglSplit = new CurveLayoutParams();
                cvglSplit.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The split line's height is the dp_10 dimension from the library resources,
                // converted to whole pixels.
                cvglSplit.height = getResources().getDimensionPixelOffset(com.chad.library.R.dimen.dp_10);
                mIntervalLineView.setParams(cvglSplit);
                mSingleCurveGroup.addChild(mIntervalLineView);
            }


            CurveColorText mCurveColorText = new CurveColorText();
            {
                CurveLayoutParams cc = new CurveLayoutParams();
                cc.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cc.leftMargin = mMarginSize;

                cc.topPadding = dimensionSizes[24];
                cc.bottomPadding = dimensionSizes[25];
                mCurveColorText.setParams(cc);
                mCurveColorText.setParent(mKlineUnit);
                mCurveColorText
                        .setTextSize(dimensionSizes[4]);
                // The text is registered on the unit here and is also placed in the row group
                // below, so it is both drawn in the tree and reachable from the unit.
                mKlineUnit.setCurveColorText(mCurveColorText);

                CurveViewGroup curveViewGroup = new CurveViewGroup();
                // Orientation 2 here differs from the orientation 1 used by the stacked groups;
                // this row holds only the color text.
                curveViewGroup.setOrientation(2);

                CurveLayoutParams cvgl3 = new CurveLayoutParams();
                cvgl3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cvgl3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                curveViewGroup.setParams(cvgl3);

                curveViewGroup.addChild(mCurveColorText);

                mKlineUnit.addChild(curveViewGroup);
            }


            // k线图区
            {
                CurveViewGroup curveViewGroup = new CurveViewGroup();
                curveViewGroup.setOrientation(1);
                CurveLayoutParams cvgl = new CurveLayoutParams();
                cvgl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                cvgl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cvgl.bottomMargin = dimensionSizes[5];
                curveViewGroup.setParams(cvgl);

                CurveZoomToolBar mCurveZoomToolBar = new CurveZoomToolBar(getContext());
                CurveLayoutParams toolbarParams = new CurveLayoutParams();
                // The toolbar height is dimensionSizes[11]. It is anchored to the bottom of the
                // group and given level 1, while the graph in the same group has level 0.
                toolbarParams.height = dimensionSizes[11];
                toolbarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                toolbarParams.leftMargin = 10;
                toolbarParams.bottomOfParent = true;
                toolbarParams.level = 1;
                mCurveZoomToolBar.setParams(toolbarParams);
                mCurveZoomToolBar.setOnCurveViewClickListener(mKlineUnit);
                curveViewGroup.addChild(mCurveZoomToolBar);
                // The unit keeps a direct reference to the toolbar in addition to the toolbar
                // being a child of the group.
                mKlineUnit.setCurveZoomToolBar(mCurveZoomToolBar);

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
                // The kline graph here uses action id 6, while the overlay page uses 20. The click
                // listener tells the two pages apart by this id.
                mKGraph.setActionId(6);
                mKGraph.setOnCurveViewClickListener(mKlineUnit);
                mKGraph.setParent(mKlineUnit);
                // Only this page gives the kline graph a GraphMovingImp, which is built around
                // this same graph instance.
                mKGraph.setGraphMovingProcess(new GraphMovingImp(mKGraph));
                curveViewGroup.addChild(mKGraph);
                mKlineUnit.addChild(curveViewGroup);
                mKlineUnit.setCurveGraph(mKGraph);

                // The check runs once, at build time. If history is disabled then, no history text
                // exists for the life of the page, and onForeground skips it.
                if(StockMarketType.isHistoryEnabled()){
                    mHistoryText = new CurveBlueText();
                    CurveLayoutParams params = new CurveLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    mHistoryText.setText(getResources().getString(com.evtanix.plat.android.R.string.history_text));

                    mHistoryText.setParams(params);
                    mHistoryText.setOnCurveViewClickListener(mKlineUnit);
                    mHistoryText.setTextSize(dimensionSizes[5]);
                    // The history text is attached to the graph rather than added as a child node,
                    // and its clicks go to the kline unit.
                    mKGraph.setHistoryText(mHistoryText);
                }


                // 标尺
                CurveScale mKlineScale = new CurveScale(5,
                        CurveScale.ScaleOrientation.VERTICAL, true, false);
                CurveLayoutParams scaleParams = new CurveLayoutParams();
                scaleParams.bottomPadding = (int) (AppConstants.density * 5);
                scaleParams.topPadding = (int) (AppConstants.density * 5);
                mKlineScale.setParams(scaleParams);
                mKlineScale.setParent(mKlineUnit);
                // Five ticks, matching the constructor's first argument, with 5 dp of padding at
                // top and bottom like the overlay page.
                mKlineScale.setTotalSacleCount(5);
                mKlineScale
                        .setScaleAlign(CurveScale.ScaleAlign.LEFT);
                mKlineScale.setTextAlign(Paint.Align.LEFT);
                mKlineScale.setTextSize(dimensionSizes[3]);
                mKGraph.addCurveScale(mKlineScale);

                // 横纵轴
                CurveScale klineX = new CurveScale(2,
                        CurveScale.ScaleOrientation.HORIZONTAL, true, false);
                CurveLayoutParams klineScaleParam = new CurveLayoutParams();
                klineX.setParams(klineScaleParam);
                klineX.setParent(mKlineUnit);
                klineX.setKline(true);
                klineX.setTextSize(dimensionSizes[3]);
                klineX.setTotalSacleCount(2);
                mKGraph.addCurveScale(klineX);

                // The price floater is right-aligned and has its dynamic direction turned on. It
                // is given to the graph, not added to the tree.
                CurveFloater klineFloater = new CurveFloater(0);
                klineFloater.setParent(mKlineUnit);
                klineFloater
                        .setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
                klineFloater.setDynamicDirection(true);
                klineFloater
                        .setTextSize(dimensionSizes[5]);
                mKGraph.setPriceFloater(klineFloater);

            }// k线图区

        }

        // 副图
        TechUnit mTechUnit1 = new TechUnit(
                mRid);
        mTechUnit1.setOrientation(1);
        mTechUnit1.setmRid(mRid);
        CurveLayoutParams p1 = new CurveLayoutParams();
        // This first tech unit is always present and takes weight index 1 from whichever size
        // table was picked above.
        p1.verticalWeight = VarheightSizes[1];
        p1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p1.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mTechUnit1.setParams(p1);

        // 技术指标
        CurveColorText mCurveColorText7 = new CurveColorText();
        CurveLayoutParams cc = new CurveLayoutParams();
        cc.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cc.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cc.leftMargin = mMarginSize;
        cc.topPadding = dimensionSizes[22];
        cc.bottomPadding = dimensionSizes[23];
        mCurveColorText7.setParams(cc);
        mCurveColorText7.setParent(mTechUnit1);
        mCurveColorText7
                .setTextSize(dimensionSizes[4]);
        mCurveColorText7.setShowParam(true);
        mCurveColorText7.setShowAlphaLayer(true);
        // The text is registered both as the unit's color text and as its cursor listener. The
        // tech graph also links to it below.
        mTechUnit1.setCurveColorText(mCurveColorText7);
        mTechUnit1.setCursorListener(mCurveColorText7);


        // The button starts GONE and carries action id 18. It is never added as a child; only the
        // tech graph holds it, through setCurveButton.
        CurveButton techCurveButton = new CurveButton();
        techCurveButton.setVisibleablity(View.GONE);
        techCurveButton.setActionId(18);
        CurveLayoutParams curveButtonParams = new CurveLayoutParams();
        curveButtonParams.width = dimensionSizes[0];
        curveButtonParams.height = dimensionSizes[1];
        techCurveButton.setParams(curveButtonParams);
        techCurveButton.setParent(mTechUnit1);
        techCurveButton.setOnCurveViewClickListener(mTechUnit1);
        techCurveButton.setTextSize(dimensionSizes[2]);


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
        // The indicator graph reports clicks to its tech unit with action id 4.
        mTechGraph2.setActionId(4);
        mTechGraph2.setParams(p3);
        mTechGraph2.setParent(mTechUnit1);
        mTechGraph2.setOnCurveViewClickListener(mTechUnit1);
        mTechUnit1.addChild(mTechGraph2);
        mTechUnit1.setCurveGraph(mTechGraph2);

        mTechGraph2.setCurveColorText(mCurveColorText7);//副图指标图关联指标参数
        mTechGraph2.setCurveButton(techCurveButton);

        CurveScale mTechScale2 = new CurveScale(1,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveLayoutParams techScaleParams2 = new CurveLayoutParams();
        techScaleParams2.width = dimensionSizes[0];
        techScaleParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTechScale2.setParams(techScaleParams2);
        mTechScale2.setParent(mTechUnit1);
        mTechScale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        // Unlike the tablet-only scale further down, this scale also right-aligns its text.
        mTechScale2.setTextAlign(Paint.Align.RIGHT);
        mTechScale2.setTextSize(dimensionSizes[3]);
        mTechGraph2.addCurveScale(mTechScale2);

        // The cover gets default layout params and is linked only to the graph, not added as a
        // child.
        CurveCover techCurveCover2 = new CurveCover();
        techCurveCover2.setParent(mTechUnit1);
        CurveLayoutParams techCurveCoverParams2 = new CurveLayoutParams();
        techCurveCover2.setParams(techCurveCoverParams2);
        mTechGraph2.setCurveCover(techCurveCover2);


        mRootView.setOrientation(1);
        CurveLayoutParams p5 = new CurveLayoutParams();
        p5.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p5.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mRootView.setParams(p5);
        mRootView.addChild(mKlineUnit);
        // The kline unit, then the first tech unit, are added to the root in this order; on
        // tablets the second tech unit comes last.
        mRootView.addChild(mTechUnit1);

                // A second indicator panel is built only on tablets, with weight gridSizes[2].
                if(ScreenUtils.isTablet()){
                    TechUnit mTechUnit2 = new TechUnit(
                            mRid);
                    mTechUnit2.setOrientation(1);
                    mTechUnit2.setmRid(mRid);
                    CurveLayoutParams p2 = new CurveLayoutParams();
                    p2.verticalWeight = VarheightSizes[2];
                    p2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    p2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mTechUnit2.setParams(p2);

                    // 选股对象
                    CurveButton selectStockCurveButton = new CurveButton();
                    selectStockCurveButton.setVisibleablity(View.GONE);
                    selectStockCurveButton.setActionId(18);
                    CurveLayoutParams selectStockCurveButtonParams = new CurveLayoutParams();
                    selectStockCurveButtonParams.width = dimensionSizes[0];
                    selectStockCurveButtonParams.height = dimensionSizes[1];
                    selectStockCurveButtonParams.rightMargin = 10;
                    selectStockCurveButtonParams.rightOfParent = true;
                    selectStockCurveButton.setParams(selectStockCurveButtonParams);
                    selectStockCurveButton.setParent(mTechUnit2);
                    selectStockCurveButton.setOnCurveViewClickListener(mTechUnit2);
                    selectStockCurveButton.setTextSize(dimensionSizes[2]);
                    mTechUnit2.setSelectStockButton(selectStockCurveButton);

                    {
                        CurveViewGroup curveViewGroup = new CurveViewGroup();
                        curveViewGroup.setOrientation(2);

                        CurveLayoutParams cvgl3 = new CurveLayoutParams();
                        cvgl3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        cvgl3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        curveViewGroup.setParams(cvgl3);

                        curveViewGroup.addChild(selectStockCurveButton);

                        mTechUnit2.addChild(curveViewGroup);
                    }

                    // 技术指标
                    CurveColorText mCurveColorText1 = new CurveColorText();
                    CurveLayoutParams ccParams2 = new CurveLayoutParams();
                    ccParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ccParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ccParams2.leftMargin = mMarginSize;
                    ccParams2.topPadding = dimensionSizes[22];
                    ccParams2.bottomPadding = dimensionSizes[23];
                    mCurveColorText1.setParams(ccParams2);
                    mCurveColorText1.setParent(mTechUnit2);
                    mCurveColorText1
                            .setTextSize(dimensionSizes[4]);
                    mCurveColorText1.setShowParam(true);
                    mCurveColorText1.setShowAlphaLayer(true);
                    mTechUnit2.setCurveColorText(mCurveColorText1);
                    // The second panel wires its color text the same way as the first: as the
                    // unit's color text, its cursor listener, and the graph's linked text.
                    mTechUnit2.setCursorListener(mCurveColorText1);

                    // 技术指标图（底部，指标线）
                    TechGraph mTechGraph1 = new TechGraph(CurveCursor.Mode.Line,
                            2, 1);
                    CurveLayoutParams p2a = new CurveLayoutParams();
                    p2a.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    p2a.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    p2a.topMargin = 5;
                    p2a.bottomMargin = 5;
                    p2a.leftMargin = 10;
                    p2a.rightMargin = 10;
                    mTechGraph1.setActionId(4);
                    mTechGraph1.setParams(p2a);
                    mTechGraph1.setParent(mTechUnit2);
                    mTechGraph1.setOnCurveViewClickListener(mTechUnit2);
                    mTechUnit2.addChild(mTechGraph1);
                    mTechUnit2.setCurveGraph(mTechGraph1);

                    mTechGraph1.setCurveColorText(mCurveColorText1);

                    CurveScale mTechScale1 = new CurveScale(1,
                            CurveScale.ScaleOrientation.VERTICAL, true, false);
                    CurveLayoutParams techScaleParams1 = new CurveLayoutParams();
                    techScaleParams1.width = dimensionSizes[0];
                    techScaleParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mTechScale1.setParams(techScaleParams1);
                    mTechScale1.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
                    mTechScale1.setParent(mTechUnit2);
                    mTechScale1.setTextSize(dimensionSizes[3]);
                    mTechGraph1.addCurveScale(mTechScale1);

                    // This panel gets its own cover and scale, so the two tech panels share no
                    // nodes.
                    CurveCover techCurveCover1 = new CurveCover();
                    techCurveCover1.setParent(mTechUnit2);
                    CurveLayoutParams techCurveCoverParams1 = new CurveLayoutParams();
                    techCurveCover1.setParams(techCurveCoverParams1);
                    mTechGraph1.setCurveCover(techCurveCover1);

                    mRootView.addChild(mTechUnit2);
                }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Saves the current zoom index so that the next initView on any page that reads ZoomHelper
        // starts at the same zoom.
        ZoomHelper.saveZoomIndex(mZoomIndex);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Visibility is recomputed on each foreground, because mStockInfo may have changed while
        // the page was hidden. The text is hidden when that stock does not support history.
        if (mHistoryText!=null) {
            if (StockMarketType.supportsHistory(mStockInfo)) {
                mHistoryText.setGone(false);
            } else {
                mHistoryText.setGone(true);
            }
        }
    }

    /**
     * The default header id array, set in initView and restored at the start of every
     * updateDrawIds call.
     */
    public static int[] DP_DRAWIDS = new int[]{
            11,
            36944,
            36908,
            1,
            8,
            9,
            7,
            19,
            13,
        };

    /**
     * Used by updateDrawIds for global index markets when mRid is 1.
     */
    public static int[] GJDP_DRAWIDS = new int[]{
            11,
            36944,
            36908,
            1,
            8,
            9,
            7,
            37800
    };

    /**
     * Used by updateDrawIds when mRid is 1, MiddlewareProxy reports XSB static index support, and
     * the market contains StockConstants.CONST_T.
     */
    public static int[] XINSANBAN_ZHUSHU_DRAWIDS = new int[]{
            11,
            36944,
            36908,
            1,
            8,
            9,
            7,
            36909,
            13,
            19
    };

    @Override
    public void updateDrawIds() {
        if (mHeadView==null) {
            return;
        }
        mHeadView.setDrawIds(DP_DRAWIDS);
        if (mRid == 1 && mStockInfo != null) {
            if (MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.containsInt(mStockInfo.mMarket, StockConstants.CONST_T)) {
                mHeadView.setDrawIds(XINSANBAN_ZHUSHU_DRAWIDS);
            } else if (mStockInfo.mMarket != null && MarketUtils.isGlobalIndexMarket(mStockInfo.mMarket)) {
                mHeadView.setDrawIds(GJDP_DRAWIDS);
            }
        }
    }
}
