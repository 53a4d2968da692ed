/*
 * Builds the K-line screen as a tree of curve views. initView creates a price unit and one
 * indicator unit below it, plus a second indicator unit on tablets, and hangs them under the
 * inherited root view. The price unit holds a header, a color text row with buttons, and the
 * K-line graph with its scales and price floater. Each unit is set as parent and click listener of
 * its child views, so taps inside a unit are reported to it. The zoom index is read in initView
 * and written back in onBackground. onForeground decides per stock whether the history text and
 * the quick settings button are shown.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.hxui.R;
import com.evtanix.middleware.cache.BitmapCacheManager;

import unnamed.AppConstants;
import unnamed.CbasTracker;
import unnamed.CurveConfig;
import unnamed.DeviceUtil2;
import unnamed.MarketUtils;
import unnamed.ScreenUtils;
import unnamed.StockMarketType;
import unnamed.ThemeAttrUtils;
import unnamed.ZoomHelper;

/**
 *K线页面布局：K线单元加指标单元。
 */
public class KlinePage extends CurveSurfaceView {

    /*头部视图显示的数据项ID*/
    public static int[] GG_DRAWIDS = {11, 36944, 36908, 1, 8, 9, 7, 36909, 13, 19};

    /**
     * The three constructors only pass their arguments to CurveSurfaceView; none of them builds
     * the view tree, which is done in initView.
     */
    public KlinePage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlinePage(Context context) {
        super(context);
    }

    /**
     * Builds the whole view tree from scratch: each node gets its own CurveLayoutParams, its
     * parent unit and, for interactive nodes, the unit as click listener. Sizes come from
     * CurveConfig.dimensionSizes by index, and the highest index used is 27, so that array must
     * hold at least 28 entries.
     */
    @Override
    public void initView() {
        // The background resolves the item background color from the current theme attribute, so
        // it follows the theme active when the page is built.
        setBgColorRes(ThemeAttrUtils.getThemeStyleId(getContext(), R.attr.hxui_color_item_bg));
        // Picks up the zoom index that onBackground saved, so a zoom level is carried over the
        // next time the tree is built.
        mZoomIndex = ZoomHelper.getZoomIndex();

        int [] dimensionSizes = CurveConfig.dimensionSizes;
        // A density-scaled left margin of 5 units shared by the color text rows, with a raw 5 when
        // density is not positive; for example density 3 gives 15 and density 0 gives 5.
        int padding = (int)(AppConstants.density > 0?5*AppConstants.density:5);
        // Vertical weights of the stacked units: index 0 for the K-line unit, 1 for the first
        // indicator unit and 2 for the tablet-only second indicator unit. Index 2 is read only in
        // the tablet branch, so only gridSizes needs a third entry.
        int [] sizes = ScreenUtils.isTablet() ? CurveConfig.gridSizes: CurveConfig.tipSizes;

        KlineUnit klineUnit = new KlineUnit();
        klineUnit.setOrientation(LinearLayout.VERTICAL);
        // The K-line unit and both indicator units are given this page's mRid.
        klineUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams klineUnitParams = new CurveViewGroup.CurveLayoutParams();
        klineUnitParams.verticalWeight = sizes[0];
        klineUnitParams.width = LayoutParams.MATCH_PARENT;
        klineUnitParams.height = LayoutParams.MATCH_PARENT;
        klineUnit.setParams(klineUnitParams);

        CurveViewGroup topContainer = new CurveViewGroup();
        topContainer.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams topContainerParams = new CurveViewGroup.CurveLayoutParams();
        topContainerParams.width = LayoutParams.MATCH_PARENT;
        topContainerParams.height = LayoutParams.WRAP_CONTENT;
        topContainer.setParams(topContainerParams);

        //增加头部显示
        CurveHeadView curveHeadView = new CurveHeadView(getContext());
        CurveViewGroup.CurveLayoutParams curveHeadViewParams = new CurveViewGroup.CurveLayoutParams();
        curveHeadViewParams.width = LayoutParams.MATCH_PARENT;
        curveHeadViewParams.height = LayoutParams.WRAP_CONTENT;
        // Header padding scales with density: 8 units on each side, for example 24 pixels at
        // density 3.
        curveHeadViewParams.leftPadding = curveHeadViewParams.rightPadding = (int)(8*AppConstants.density);
        curveHeadView.setParams(curveHeadViewParams);
        // The head view is linked both ways with the K-line unit: the unit is its parent and click
        // listener, and the head view is registered as the unit's cursor listener.
        curveHeadView.setParent(klineUnit);
        // GG_DRAWIDS is public and static, so changing it affects the header of every page built
        // afterwards.
        curveHeadView.setDrawIds(GG_DRAWIDS);
        curveHeadView.setTextSize(dimensionSizes[27]);
        curveHeadView.setPriceTextSize(dimensionSizes[26]);
        curveHeadView.setOnCurveViewClickListener(klineUnit);

        topContainer.addChild(curveHeadView);
        klineUnit.addChild(topContainer);
        klineUnit.setCurveHeadView(curveHeadView);
        klineUnit.setCursorListener(curveHeadView);

        SplitCurveView split = new SplitCurveView();
        CurveViewGroup.CurveLayoutParams splitParams = new CurveViewGroup.CurveLayoutParams();
        splitParams.width = LayoutParams.MATCH_PARENT;
        // The spacer height is a fixed 10dp library resource, converted to whole pixels by
        // getDimensionPixelOffset.
        splitParams.height = getResources().getDimensionPixelOffset(
                com.chad.library.R.dimen.dp_10);
        split.setParams(splitParams);
        topContainer.addChild(split);

        //CurveColorText
        CurveColorText colorText = new CurveColorText();
        CurveViewGroup.CurveLayoutParams colorTextParams = new CurveViewGroup.CurveLayoutParams();
        colorTextParams.width = LayoutParams.MATCH_PARENT;
        colorTextParams.height = LayoutParams.WRAP_CONTENT;
        colorTextParams.verticalOfParent = true;
        colorTextParams.leftMargin = padding;
        colorTextParams.topPadding = dimensionSizes[24];
        colorTextParams.bottomPadding = dimensionSizes[25];
        colorText.setParams(colorTextParams);
        colorText.setParent(klineUnit);
        colorText.setWrapIndex(0);
        colorText.setTextSize(dimensionSizes[4]);
        // The color text is registered with the unit here, but it only enters the layout later,
        // when it is added to topHorizontal.
        klineUnit.setCurveColorText(colorText);

        //快捷设置按钮
        int colorFillId = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.quick_settings);
        // The theme picks the drawable resource id, and the bitmap for that id is taken from the
        // shared bitmap cache.
        Bitmap quickSettingsBitmap = BitmapCacheManager.getInstance().getBitmap(getContext(), colorFillId);
        mQuickSettingsButton = new CurveImageButton(quickSettingsBitmap);
        // Hidden at creation; setQuickSettingsVisibility shows it from onForeground once a stock
        // is known, which is why it is kept in a field.
        mQuickSettingsButton.setVisibleablity(View.GONE);
        mQuickSettingsButton.setActionId(31);
        CurveViewGroup.CurveLayoutParams quickSettingsParams = new CurveViewGroup.CurveLayoutParams();
        quickSettingsParams.width = getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.hxui_dp_15);
        quickSettingsParams.height = getResources().getDimensionPixelSize(com.evtanix.biometric.R.dimen.hxui_dp_15);
        quickSettingsParams.rightOfParent = true;
        quickSettingsParams.verticalOfParent = true;
        quickSettingsParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.hxui_dp_10);
        mQuickSettingsButton.setParams(quickSettingsParams);
        mQuickSettingsButton.setParent(klineUnit);
        mQuickSettingsButton.setOnCurveViewClickListener(klineUnit);

        //选股按钮
        CurveButton selectStockButton = new CurveButton();
        // Hidden at creation. Nothing in this class makes it visible, so whether it is shown
        // depends on the K-line unit it is handed to.
        selectStockButton.setVisibleablity(View.GONE);
        selectStockButton.setActionId(18);
        CurveViewGroup.CurveLayoutParams selectStockParams = new CurveViewGroup.CurveLayoutParams();
        selectStockParams.width = dimensionSizes[0];
        selectStockParams.height = dimensionSizes[1];
        // This right margin, and the margins of 10 on the toolbar and the graph, are raw pixels,
        // unlike the density-scaled paddings elsewhere in this method.
        selectStockParams.rightMargin = 10;
        selectStockParams.rightOfParent = true;
        selectStockParams.verticalOfParent = true;
        selectStockButton.setParams(selectStockParams);
        selectStockButton.setParent(klineUnit);
        selectStockButton.setOnCurveViewClickListener(klineUnit);
        selectStockButton.setTextSize(dimensionSizes[2]);
        klineUnit.setSelectStockButton(selectStockButton);

        CurveViewGroup topHorizontal = new CurveViewGroup();
        topHorizontal.setOrientation(2);
        CurveViewGroup.CurveLayoutParams topHorizontalParams = new CurveViewGroup.CurveLayoutParams();
        topHorizontalParams.width = LayoutParams.MATCH_PARENT;
        topHorizontalParams.height = LayoutParams.WRAP_CONTENT;
        topHorizontalParams.topMargin = 1;
        topHorizontalParams.bottomMargin = 1;
        topHorizontal.setParams(topHorizontalParams);
        //添加CurveColorText和CurveButton
        topHorizontal.addChild(colorText);
        topHorizontal.addChild(selectStockButton);
        topHorizontal.addChild(mQuickSettingsButton);
        // The row is the unit's second child, after topContainer and before the graph container.
        klineUnit.addChild(topHorizontal);

        //K线
        CurveViewGroup klineContainer = new CurveViewGroup();
        klineContainer.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams klineContainerParams = new CurveViewGroup.CurveLayoutParams();
        klineContainerParams.height = LayoutParams.MATCH_PARENT;
        klineContainerParams.width = LayoutParams.MATCH_PARENT;
        // The bottom margin reuses dimensionSizes[5], the same value used for the graph gap height
        // and for the floater and history text sizes.
        klineContainerParams.bottomMargin = dimensionSizes[5];
        klineContainer.setParams(klineContainerParams);

        CurveZoomToolBar curveZoomToolBar = new CurveZoomToolBar(getContext());
        CurveViewGroup.CurveLayoutParams curveZoomToolBarParams = new CurveViewGroup.CurveLayoutParams();
        curveZoomToolBarParams.height = dimensionSizes[11];
        curveZoomToolBarParams.width = LayoutParams.MATCH_PARENT;
        curveZoomToolBarParams.bottomOfParent = true;
        curveZoomToolBarParams.leftMargin = 10;
        curveZoomToolBarParams.topMargin = 10;
        // The toolbar has level 1 and the graph level 0 in the same container; bottomOfParent pins
        // the toolbar to the container's bottom.
        curveZoomToolBarParams.level = 1;
        curveZoomToolBar.setParams(curveZoomToolBarParams);
        curveZoomToolBar.setOnCurveViewClickListener(klineUnit);
        klineContainer.addChild(curveZoomToolBar);
        klineUnit.setCurveZoomToolBar(curveZoomToolBar);

        //历史行情文字描述
        if(StockMarketType.isHistoryEnabled()){
            // mHistoryText is only created when history is enabled. Otherwise it stays null, and
            // null is what the graph receives below, which is why onForeground checks it.
            mHistoryText = new CurveBlueText();
            CurveViewGroup.CurveLayoutParams mHistoryTextParams = new CurveViewGroup.CurveLayoutParams();
            mHistoryTextParams.height = LayoutParams.WRAP_CONTENT;
            mHistoryTextParams.width = LayoutParams.WRAP_CONTENT;
            mHistoryText.setText(getResources().getString(com.evtanix.plat.android.R.string.history_text));
            mHistoryText.setParams(mHistoryTextParams);
            mHistoryText.setOnCurveViewClickListener(klineUnit);
            mHistoryText.setTextSize(dimensionSizes[5]);
        }

        //CFQ文字
        CurveText mCFQText = new CurveText();
        CurveViewGroup.CurveLayoutParams mCFQTextParams = new CurveViewGroup.CurveLayoutParams();
        mCFQTextParams.height = LayoutParams.WRAP_CONTENT;
        mCFQTextParams.width = LayoutParams.WRAP_CONTENT;
        mCFQText.setParams(mCFQTextParams);
        // The CFQ text is two size units smaller than the color text, which uses dimensionSizes[4]
        // unchanged.
        mCFQText.setTextSize(dimensionSizes[4] - 2);

        //CurveGraph
        KlineGraph curveGraph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 1);
        CurveViewGroup.CurveLayoutParams curveGraphParams = new CurveViewGroup.CurveLayoutParams();
        curveGraphParams.height = LayoutParams.MATCH_PARENT;
        curveGraphParams.width = LayoutParams.MATCH_PARENT;
        curveGraphParams.leftMargin = 10;
        curveGraphParams.rightMargin = 10;
        curveGraphParams.level = 0;
        curveGraph.setParams(curveGraphParams);
        curveGraph.setGapHeight(dimensionSizes[5]);
        curveGraph.setGridSpace(((int)(5*AppConstants.density)));
        curveGraph.setActionId(6);
        curveGraph.setOnCurveViewClickListener(klineUnit);
        curveGraph.setParent(klineUnit);
        // The moving helper is built around this same graph instance, so it acts on the graph it
        // is installed in.
        curveGraph.setGraphMovingProcess(new GraphMovingImp(curveGraph));
        // The CFQ text and the history text are not added to any group; the graph receives them
        // directly.
        curveGraph.setCFQText(mCFQText);
        curveGraph.setHistoryText(mHistoryText);

        klineContainer.addChild(curveGraph);
        klineUnit.addChild(klineContainer);
        klineUnit.setCurveGraph(curveGraph);

        //CurveLeftScale
        CurveScale leftVScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveViewGroup.CurveLayoutParams leftVScaleParams = new CurveViewGroup.CurveLayoutParams();
        // Top and bottom padding are 5 density units each, for example 15 pixels at density 3.
        leftVScaleParams.bottomPadding = (int)(5*AppConstants.density);
        leftVScaleParams.topPadding = (int)(5*AppConstants.density);
        leftVScale.setParams(leftVScaleParams);
        leftVScale.setScaleAlign(CurveScale.ScaleAlign.LEFT);
        leftVScale.setTextAlign(Paint.Align.LEFT);
        leftVScale.setParent(klineUnit);
        leftVScale.setTextSize(dimensionSizes[3]);
        // The total count matches the first constructor argument: 5 here, and 2 for the horizontal
        // scale below.
        leftVScale.setTotalSacleCount(5);
        curveGraph.addCurveScale(leftVScale);

        CurveScale horizontalScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveViewGroup.CurveLayoutParams horizontalScaleParams = new CurveViewGroup.CurveLayoutParams();
        horizontalScale.setParams(horizontalScaleParams);
        horizontalScale.setParent(klineUnit);
        // setKline(true) here, while the intraday page passes false for its bottom scale.
        horizontalScale.setKline(true);
        horizontalScale.setTextSize(dimensionSizes[3]);
        horizontalScale.setTotalSacleCount(2);
        curveGraph.addCurveScale(horizontalScale);

        //价格浮窗
        CurveFloater curveFloater = new CurveFloater(0);
        curveFloater.setParent(klineUnit);
        curveFloater.setType(2);
        // The price floater is right-aligned with a dynamic direction, and it is attached to the
        // graph rather than to a group.
        curveFloater.setDynamicDirection(true);
        curveFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        curveFloater.setTextSize(dimensionSizes[5]);
        curveGraph.setPriceFloater(curveFloater);

        //指标单元
        TechUnit techUnit = new TechUnit(mRid);
        techUnit.setOrientation(LinearLayout.VERTICAL);
        techUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams techUnitParams = new CurveViewGroup.CurveLayoutParams();
        techUnitParams.verticalWeight = sizes[1];
        techUnitParams.width = LayoutParams.MATCH_PARENT;
        techUnitParams.height = LayoutParams.MATCH_PARENT;
        techUnit.setParams(techUnitParams);

        //CurveColorText
        CurveColorText colorTextTech = new CurveColorText();
        CurveViewGroup.CurveLayoutParams colorTextTechParams = new CurveViewGroup.CurveLayoutParams();
        colorTextTechParams.width = LayoutParams.MATCH_PARENT;
        colorTextTechParams.height = LayoutParams.WRAP_CONTENT;
        colorTextTechParams.leftMargin = padding;
        colorTextTechParams.leftPadding = 3;
        colorTextTechParams.topPadding = dimensionSizes[22];
        colorTextTechParams.bottomPadding = dimensionSizes[23];
        colorTextTech.setParams(colorTextTechParams);
        // This color text is linked to the unit only as its cursor listener, and to graph1 through
        // setCurveColorText; it is never added as a child.
        colorTextTech.setParent(techUnit);
        colorTextTech.setShowAlphaLayer(true);
        colorTextTech.setTextSize(dimensionSizes[4]);
        colorTextTech.setShowParam(true);
        techUnit.setCursorListener(colorTextTech);

        //CurveButton
        CurveButton selectStockButtonTech = new CurveButton();
        // This button reaches graph1 through setCurveButton rather than the unit, and it has no
        // rightOfParent flag, unlike its tablet-only counterpart.
        selectStockButtonTech.setVisibleablity(View.GONE);
        selectStockButtonTech.setActionId(18);
        CurveViewGroup.CurveLayoutParams selectStockButtonTechParams = new CurveViewGroup.CurveLayoutParams();
        selectStockButtonTechParams.width = dimensionSizes[0];
        selectStockButtonTechParams.height = dimensionSizes[1];
        selectStockButtonTech.setParams(selectStockButtonTechParams);
        selectStockButtonTech.setParent(techUnit);
        selectStockButtonTech.setOnCurveViewClickListener(techUnit);
        selectStockButtonTech.setTextSize(dimensionSizes[2]);

        //TechGraph
        TechGraph graph1 = new TechGraph(CurveCursor.Mode.Line, 2, 1);
        CurveViewGroup.CurveLayoutParams graphParams1 = new CurveViewGroup.CurveLayoutParams();
        graphParams1.height = LayoutParams.MATCH_PARENT;
        graphParams1.width = LayoutParams.MATCH_PARENT;
        graphParams1.topMargin = 5;
        graphParams1.bottomMargin = 5;
        graphParams1.leftMargin = 10;
        graphParams1.rightMargin = 10;
        graph1.setActionId(4);
        graph1.setParams(graphParams1);
        graph1.setParent(techUnit);
        graph1.setOnCurveViewClickListener(techUnit);
        // graph1 is the unit's only child; the scale and the cover below are attached to the
        // graph, not to the unit.
        techUnit.addChild(graph1);
        techUnit.setCurveGraph(graph1);
        graph1.setCurveColorText(colorTextTech);
        graph1.setCurveButton(selectStockButtonTech);

        //CurveScale
        CurveScale scale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveViewGroup.CurveLayoutParams scaleParams = new CurveViewGroup.CurveLayoutParams();
        // The scale width is dimensionSizes[0], the same width used for the select stock buttons.
        scaleParams.width = dimensionSizes[0];
        scaleParams.height = LayoutParams.WRAP_CONTENT;
        scale.setParams(scaleParams);
        scale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        scale.setParent(techUnit);
        scale.setTextSize(dimensionSizes[3]);
        graph1.addCurveScale(scale);

        //CurveCover
        CurveCover cover = new CurveCover();
        cover.setParent(techUnit);
        CurveViewGroup.CurveLayoutParams coverParams = new CurveViewGroup.CurveLayoutParams();
        cover.setParams(coverParams);
        graph1.setCurveCover(cover);

        // mRootView is inherited from CurveSurfaceView; only its orientation and params are set
        // here before the units are added.
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams rootViewParams = new CurveViewGroup.CurveLayoutParams();
        rootViewParams.width = LayoutParams.MATCH_PARENT;
        rootViewParams.height = LayoutParams.MATCH_PARENT;
        mRootView.setParams(rootViewParams);

        //添加到Root中
        mRootView.addChild(klineUnit);
        mRootView.addChild(techUnit);

        // Tablets get a second indicator unit weighted by sizes[2]. It repeats the first unit's
        // setup with its own button, color text, graph, scale and cover.
        if(ScreenUtils.isTablet()){
            TechUnit techUnit2 = new TechUnit(mRid);
            techUnit2.setOrientation(LinearLayout.VERTICAL);
            techUnit2.setmRid(mRid);
            CurveViewGroup.CurveLayoutParams techUnitParams2 = new CurveViewGroup.CurveLayoutParams();
            techUnitParams2.verticalWeight = sizes[2];
            techUnitParams2.width = LayoutParams.MATCH_PARENT;
            techUnitParams2.height = LayoutParams.MATCH_PARENT;
            techUnit2.setParams(techUnitParams2);

            //CurveButton
            CurveButton selectStockButtonTech2 = new CurveButton();
            selectStockButtonTech2.setVisibleablity(View.GONE);
            selectStockButtonTech2.setActionId(18);
            CurveViewGroup.CurveLayoutParams selectStockButtonTechParams2 = new CurveViewGroup.CurveLayoutParams();
            selectStockButtonTechParams2.width = dimensionSizes[0];
            selectStockButtonTechParams2.height = dimensionSizes[1];
            selectStockButtonTechParams2.rightMargin = 10;
            selectStockButtonTechParams2.rightOfParent = true;
            selectStockButtonTech2.setParams(selectStockButtonTechParams2);
            selectStockButtonTech2.setParent(techUnit2);
            selectStockButtonTech2.setOnCurveViewClickListener(techUnit2);
            selectStockButtonTech2.setTextSize(dimensionSizes[2]);
            // Unlike the first indicator unit, this one also receives its button through
            // setSelectStockButton and its color text through setCurveColorText.
            techUnit2.setSelectStockButton(selectStockButtonTech2);

            CurveColorText colorTextTech2 = new CurveColorText();
            CurveViewGroup.CurveLayoutParams colorTextTechParams2 = new CurveViewGroup.CurveLayoutParams();
            colorTextTechParams2.width = LayoutParams.MATCH_PARENT;
            colorTextTechParams2.height = LayoutParams.WRAP_CONTENT;
            colorTextTechParams2.leftMargin = padding;
            colorTextTechParams2.leftPadding = 3;
            colorTextTechParams2.topPadding = dimensionSizes[22];
            colorTextTechParams2.bottomPadding = dimensionSizes[23];
            colorTextTech2.setParams(colorTextTechParams2);
            colorTextTech2.setParent(techUnit2);
            colorTextTech2.setShowAlphaLayer(true);
            colorTextTech2.setTextSize(dimensionSizes[4]);
            techUnit2.setCurveColorText(colorTextTech2);
            colorTextTech2.setShowParam(true);
            techUnit2.setCursorListener(colorTextTech2);

            //TechGraph
            TechGraph graph2 = new TechGraph(CurveCursor.Mode.Line, 2, 1);
            CurveViewGroup.CurveLayoutParams graphParams2 = new CurveViewGroup.CurveLayoutParams();
            graphParams2.height = LayoutParams.MATCH_PARENT;
            graphParams2.width = LayoutParams.MATCH_PARENT;
            graphParams2.topMargin = 5;
            graphParams2.bottomMargin = 5;
            graphParams2.leftMargin = 10;
            graphParams2.rightMargin = 10;
            graph2.setActionId(4);
            graph2.setParams(graphParams2);
            graph2.setParent(techUnit2);
            graph2.setOnCurveViewClickListener(techUnit2);
            techUnit2.addChild(graph2);
            techUnit2.setCurveGraph(graph2);
            graph2.setCurveColorText(colorTextTech2);
            graph2.setCurveButton(selectStockButtonTech2);

            //CurveScale
            CurveScale scale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
            CurveViewGroup.CurveLayoutParams scaleParams2 = new CurveViewGroup.CurveLayoutParams();
            scaleParams2.width = dimensionSizes[0];
            scaleParams2.height = LayoutParams.WRAP_CONTENT;
            scale2.setParams(scaleParams2);
            scale2.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
            scale2.setParent(techUnit2);
            scale2.setTextSize(dimensionSizes[3]);
            graph2.addCurveScale(scale2);

            //CurveCover
            CurveCover cover2 = new CurveCover();
            cover2.setParent(techUnit2);
            CurveViewGroup.CurveLayoutParams coverParams2 = new CurveViewGroup.CurveLayoutParams();
            cover2.setParams(coverParams2);
            graph2.setCurveCover(cover2);
            // Added last, so on tablets the root holds three units.
            mRootView.addChild(techUnit2);
        }
    }

    /**
     * Calls the superclass first, then saves the zoom index so that the next initView restores it.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        ZoomHelper.saveZoomIndex(mZoomIndex);
    }

    /**
     * Refreshes the stock-dependent parts of the page. When mStockInfo is null nothing changes,
     * and the quick settings button keeps its current visibility, which is hidden after initView.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        if (mStockInfo != null) {
            String marketId = mStockInfo.mMarket;
            // 按股票信息决定是否展示“历史行情”文字
            if (mHistoryText != null) {
                // On every foreground pass the history text follows the current stock, and it is
                // shown only when StockMarketType.supportsHistory accepts that stock.
                if (StockMarketType.supportsHistory(mStockInfo)) {
                    mHistoryText.setGone(false);
                } else {
                    mHistoryText.setGone(true);
                }
            }

            // The tracking event fires only for market id "129"; equals on the literal would
            // already give false for a null id.
            if (marketId != null && "129".equals(marketId)) {
                //如果是股指期货则进行cbas统计
                CbasTracker.logCurrentPageEvent("Kxian.shu.guzhiqihuoheyue");
            }
            setQuickSettingsVisibility(marketId);
        }
    }

    /**
     * Shows the button only when DeviceUtil2 reports quick settings as shown for this context and
     * MarketUtils accepts the market id; otherwise it hides the button. If the button is null,
     * nothing happens.
     */
    private void setQuickSettingsVisibility(String marketId) {
        if(mQuickSettingsButton != null) {
            if (DeviceUtil2.isHqQuickSettingsShown(getContext()) && MarketUtils.isShenzhenLinkedMarket(marketId)) {
                mQuickSettingsButton.setVisibleablity(View.VISIBLE);
            } else {
                mQuickSettingsButton.setVisibleablity(View.GONE);
            }
        }
    }

    /**
     * Null when history was disabled at build time; onForeground checks for that.
     */
    public CurveBlueText mHistoryText;
    /**
     * Set in initView and toggled by setQuickSettingsVisibility.
     */
    public CurveImageButton mQuickSettingsButton;
}
