/*
 * Builds the chart tree for this surface view: a candlestick unit on top and an indicator unit
 * below, both added to the root view. Inside the candlestick unit, a header, a colored text row
 * and a group holding the graph all report to klineUnit as parent. The graph owns its left and
 * bottom scales and its price and time floaters. The indicator unit holds a line-mode graph with a
 * right scale and one price floater. initView reads shared static config (zoom index, the
 * dimension size table, screen density) before building anything, and ends by forbidding vertical
 * zoom on the candlestick chart.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.component.curve.view.CurveColorText;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveHeadView;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveText;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.KlineGraph;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.component.curve.view.TechGraph;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.ZoomHelper;

public class DXJLKline extends CurveSurfaceView {

    public DXJLKline(Context context) {
        super(context);

    }

    public DXJLKline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXJLKline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //头部 最新 liang
    public static final int[] GG_DRAWIDS = new int[]{11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};

    /**
     * Each run creates new units and adds them to mRootView. Sizes come from the dimensionSizes
     * table by fixed index, from density-scaled constants, and from dimension resources read
     * through the application object.
     */
    @Override
    public void initView() {
        mZoomIndex = ZoomHelper.getZoomIndex();
        int[] dimensionSize = CurveConfig.dimensionSizes;
        float density = AppConstants.density;
        // These two entries are used only as the verticalWeight of klineUnit and techUnit, which
        // both ask for full height. Their ratio is what divides the root's height between the
        // chart and the indicator.
        int[] verticalWeights = new int[] {85, 15};
        //k线
        KlineUnit klineUnit = new KlineUnit();
        klineUnit.setOrientation(1);
        klineUnit.setmRid(mRid);
        CurveLayoutParams params = new CurveLayoutParams();
        params.verticalWeight = verticalWeights[0];
        params.width = -1;
        params.height = -1;
        klineUnit.setParams(params);
        CurveViewGroup layout = new CurveViewGroup();
        layout.setOrientation(1);
        layout.setDrawBg(true);
        params = new CurveLayoutParams();
        params.width = -1;
        params.height = -2;
        layout.setParams(params);
        // The header is tied to klineUnit three ways: as child (setParent), as its head view, and
        // as its cursor listener. Its draw ids come from GG_DRAWIDS.
        CurveHeadView head = null;
        head = new CurveHeadView(getContext());
        params = new CurveLayoutParams();
        params.width = 0;
        params.height = 0;
        // Eight density-independent units become pixels here; the int cast truncates, so a density
        // of 2.75 gives 22 pixels, not 22.0 rounded.
        params.leftPadding = params.rightPadding = (int) (8 * density);
        head.setParams(params);
        head.setParent(klineUnit);
        head.setDrawIds(GG_DRAWIDS);
        head.setTextSize(dimensionSize[27]);
        head.setPriceTextSize(dimensionSize[26]);
        klineUnit.setCurveHeadView(head);
        klineUnit.setCursorListener(head);

        //头部 最新、 liang、 text
        CurveColorText colorText = new CurveColorText();
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_24);
        params.verticalOfParent = true;
        params.leftMargin = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_16);
        // Top and bottom padding read dp_4 from the library's R class, while height and left
        // margin use the app's own R.
        params.topPadding = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_4);
        params.bottomPadding = HexinApplication.getHxApplication().getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_4);
        colorText.setParams(params);
        colorText.setParent(klineUnit);
        colorText.setWrapIndex(0);
        colorText.setTextSize(HexinApplication.getHxApplication().getResources().getDimensionPixelSize(R.dimen.dp_12));
        colorText.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        klineUnit.setCurveColorText(colorText);
        // The colored text is wrapped in its own group with orientation 2, and that group is added
        // to klineUnit before klineView. The text row therefore precedes the graph among
        // klineUnit's children.
        CurveViewGroup viewGroup = new CurveViewGroup();
        viewGroup.setOrientation(2);
        CurveViewGroup.CurveLayoutParams layoutParams = new CurveViewGroup.CurveLayoutParams();
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.topMargin = 1;
        layoutParams.bottomMargin = 1;
        viewGroup.setParams(layoutParams);
        viewGroup.addChild(colorText);
        klineUnit.addChild(viewGroup);
        CurveViewGroup klineView = new CurveViewGroup();
        klineView.setOrientation(1);
        params = new CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        // This bottom margin and the graph's gap height (set below) both read dimensionSize[5].
        params.bottomMargin = dimensionSize[5];
        klineView.setParams(params);

        // cursorText is never added to a group; it reaches the tree only by being handed to kGraph
        // through setCFQText.
        CurveText cursorText = new CurveText();
        params = new CurveViewGroup.CurveLayoutParams();
        params.height = -2;
        params.width = -2;
        cursorText.setParams(params);
        // Two pixels smaller than the size stored at dimensionSize[4].
        cursorText.setTextSize(dimensionSize[4] - 2);

        // The candlestick graph uses Cursor mode, whereas the indicator graph below uses Line
        // mode. Both are built with the same 2 and 1 arguments.
        KlineGraph kGraph = new KlineGraph(CurveCursor.Mode.Cursor, 2, 1);
        params = new CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        // These margins are raw pixels with no density scaling, unlike the header padding. The
        // indicator graph uses the same 10-pixel left and right margins.
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.level = 0;
        kGraph.setParams(params);
        kGraph.setGapHeight(dimensionSize[5]);
        // The candlestick graph is given action id 6 and the indicator graph 4. Clicks on the
        // graph go to klineUnit through setOnCurveViewClickListener.
        kGraph.setActionId(6);
        kGraph.setOnCurveViewClickListener(klineUnit);
        kGraph.setParent(klineUnit);
        // The moving handler is built around the same graph it is installed on. The indicator
        // graph gets its own handler the same way.
        kGraph.setGraphMovingProcess(new GraphMovingImp(kGraph));
        kGraph.setCFQText(cursorText);
        kGraph.setDrawHorizontalEdge(false);
        kGraph.setCursorLineColor(R.color.dxjl_cursor_line);
        klineView.addChild(kGraph);
        klineUnit.addChild(klineView);
        // The graph is added under klineView and also registered as klineUnit's curve graph.
        // Scales and floaters are attached to it after this point.
        klineUnit.setCurveGraph(kGraph);
        kGraph.setIsDrawCenter(true);
        /**
         * k线left
         */
        CurveScale klineVScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, true, false);
        params = new CurveLayoutParams();
        params.topPadding = (int) (5 * AppConstants.density);
        klineVScale.setParams(params);
        klineVScale.setScaleAlign(CurveScale.ScaleAlign.LEFT);
        klineVScale.setTextAlign(Paint.Align.LEFT);
        klineVScale.setParent(klineUnit);
        klineVScale.setTextSize(dimensionSize[3]);
        klineVScale.setTotalSacleCount(3);
        klineVScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        kGraph.addCurveScale(klineVScale);

        //底部
        CurveScale klineHScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        params = new CurveLayoutParams();
        params.topPadding = (int) (5 * AppConstants.density);
        klineHScale.setParams(params);
        klineHScale.setParent(klineUnit);
        klineHScale.setKline(true);
        klineHScale.setTextSize(dimensionSize[3]);
        klineHScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        klineHScale.setTotalSacleCount(2);
        kGraph.addCurveScale(klineHScale);

        /**
         * 浮动价格
         */
        CurveFloater floater = new CurveFloater(0);
        floater.setParent(klineUnit);
        floater.setType(2);
        floater.setDynamicDirection(true);
        floater.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        floater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        floater.setTextSize(dimensionSize[5]);
        kGraph.setPriceFloater(floater);
        kGraph.setmCursorBorderColor(R.color.curve_float_bg);

        /**
         * 时间浮标
         */
        CurveFloater floaterItem = new CurveFloater(1);
        floaterItem.setParent(klineUnit);
        floaterItem.setType(1);
        floaterItem.setDynamicDirection(true);
        floaterItem.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        floaterItem.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
        floaterItem.setTextSize(dimensionSize[5]);
        kGraph.setTimeFloater(floaterItem);
        //----------------------------------------------------------------------------
        //指标 tech unit
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(1);
        params = new CurveLayoutParams();
        techUnit.setmRid(mRid);
        params.verticalWeight = verticalWeights[1];
        params.width = -1;
        params.height = -1;
        techUnit.setParams(params);
        TechGraph techgraph = new TechGraph(CurveCursor.Mode.Line, 2, 1);
        params = new CurveLayoutParams();
        params.height = -1;
        params.width = -1;
        // One density unit, truncated to whole pixels. The bottom margin of 5 is raw pixels.
        params.topMargin = (int) (1 * density);
        params.bottomMargin = 5;
        params.leftMargin = 10;
        params.rightMargin = 10;
        techgraph.setActionId(4);
        techgraph.setParams(params);
        techgraph.setParent(techUnit);
        techgraph.setOnCurveViewClickListener(techUnit);
        techgraph.setmCursorBorderColor(R.color.curve_float_bg);
        techgraph.setCursorLineColor(R.color.dxjl_cursor_line);
        techUnit.addChild(techgraph);
        techUnit.setCurveGraph(techgraph);

        /**
         * 指标右侧
         */
        CurveScale techVScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        params = new CurveLayoutParams();
        params.width = dimensionSize[0];
        params.height = -2;
        techVScale.setParams(params);
        techVScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        techVScale.setParent(techUnit);
        techVScale.setTextSize(dimensionSize[3]);
        techgraph.addCurveScale(techVScale);

        /**
         * 指标浮标
         */
        //价格 浮标
        CurveFloater techPriceFloater = new CurveFloater(0);
        techPriceFloater.setParent(techUnit);
        techPriceFloater.setType(2);
        techPriceFloater.setDynamicDirection(true);
        techPriceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        techPriceFloater.setTextSize(dimensionSize[5]);
        techgraph.setPriceFloater(techPriceFloater);
        techgraph.setGraphMovingProcess(new GraphMovingImp(techgraph));
        techgraph.setDrawHorizontalEdge(false);
        techgraph.setIsDrawCenter(true);

        // The candlestick unit is added before the indicator unit. This order, together with the
        // 85/15 weights, fixes the top-to-bottom layout.
        mRootView.setOrientation(1);
        params = new CurveViewGroup.CurveLayoutParams();
        params.width = -1;
        params.height = -1;
        mRootView.setParams(params);
        mRootView.addChild(klineUnit);
        mRootView.addChild(techUnit);
        // Set last, after the tree is complete, to stop vertical zoom gestures on the candlestick
        // chart.
        setmForbidKlineZoomUpAndDown(true);
    }




}
