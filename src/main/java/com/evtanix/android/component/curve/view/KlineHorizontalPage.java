/*
 * Builds the landscape candlestick screen as a tree of curve views under a vertically oriented
 * root. The root holds a candlestick unit with vertical weight 65 above a tech unit with weight
 * 35. initView creates every child with its layout params and its parent unit, and points the
 * click listeners of buttons, graphs and the toolbar at the owning unit, so each unit gets the
 * action ids of its children. The title row is added only in the old landscape style and the
 * cursor toolbar only in the new one. Sizes come from indexes into CurveConfig.dimensionSizes, and
 * values written as literal times density are scaled by screen density.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveConfig;
import unnamed.AppConstants;
import unnamed.ZoomHelper;

/**
 * 横屏K线图
 */
public class KlineHorizontalPage extends CurveSurfaceView{


    public KlineHorizontalPage(Context context) {
        super(context);
    }

    public KlineHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initView() {
        // The starting zoom index comes from the same ZoomHelper whose levels
        // KlineGraph.calculateAxis lays out.
        mZoomIndex = ZoomHelper.getDefaultZoomIndex();
        int[] dimensionSizes = CurveConfig.dimensionSizes;

        CurveImageButton leftButton = null; // 后退
        CurveImageButton rightButton = null;// 前进
        CurveImageButton backRightImage = null;
        CurveText backText = null; // 除权描述文字
        CurveText stockName = null;// 股票名称
        CurveColorText landColorText = null; //横屏文字内容

        //创建bitmap对象
        Bitmap lvImageLeftBitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_left_click_bar);
        Bitmap lvImageRightBitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_right_click_bar);

        Bitmap symbolBitmap = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0, R.drawable.fenshi_symbol_pressed);
        // Values written as N * density scale with the screen, e.g. 10 * density at density 3.0
        // gives 30 px. Bare literals such as the margins of 20 and 10 are used as given.
        float density = AppConstants.density;
        //K线单元
        KlineUnit unit = new KlineUnit();
        unit.setOrientation(LinearLayout.VERTICAL);
        unit.setmRid(mRid);
        CurveLayoutParams vVGParams = new CurveLayoutParams();
        // This weight pairs with 35 on the tech unit below to share the root's height between the
        // two units.
        vVGParams.verticalWeight = 65;
        vVGParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        vVGParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        unit.setParams(vVGParams);

        CurveViewGroup textGroup = new CurveViewGroup();//顶部的名字按钮层
        CurveLayoutParams vParam = new CurveLayoutParams();
        vParam.width = ViewGroup.LayoutParams.FILL_PARENT;
        vParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textGroup.setParams(vParam);

        leftButton = new CurveImageButton(lvImageLeftBitmap);//后退
        CurveLayoutParams leftBTParam = new CurveLayoutParams();
        leftBTParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftBTParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        leftBTParam.leftMargin = 20;
        // Action ids 13, 14 and 15 tell the unit's click handler which title-row button was
        // pressed. The graphs use 6 and 4.
        leftButton.setActionId(13);
        leftButton.setOnCurveViewClickListener(unit);
        leftButton.setParams(leftBTParam);
        // Each child is given its unit as parent explicitly, even when it sits inside textGroup.
        leftButton.setParent(unit);
        unit.setLeftButton(leftButton);

        stockName = new CurveText();//股票名称
        stockName.setTextSize(dimensionSizes[4]);
        CurveLayoutParams nameParam = new CurveLayoutParams();
        nameParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nameParam.leftMargin = 10;
        nameParam.rightMargin = 10;
        nameParam.topMargin = 5;
        stockName.setParams(nameParam);
        stockName.setParent(unit);
        unit.setStockNameText(stockName);

        rightButton = new CurveImageButton(lvImageRightBitmap);//前进
        CurveLayoutParams rightBTParam = new CurveLayoutParams();
        rightBTParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightBTParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightButton.setActionId(14);
        rightButton.setOnCurveViewClickListener(unit);
        rightButton.setParams(rightBTParam);
        rightButton.setParent(unit);
        unit.setRightButton(rightButton);

        landColorText = new CurveColorText();
        CurveLayoutParams cote = new CurveLayoutParams();
        // The colour text has a fixed 500 px width that is not scaled by density, unlike its top
        // margin.
        cote.width = 500;
        cote.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cote.leftMargin = 20;
        cote.rightMargin = 5;
        cote.topMargin = (int) (10 * density);
        landColorText.setParams(cote);
        landColorText.setParent(unit);
        landColorText.setTextSize(dimensionSizes[4]);
        landColorText.setWrapIndex(3);
        unit.setLandDisplayColorText(landColorText);

        backRightImage = new CurveImageButton(symbolBitmap);
        CurveLayoutParams imageParam = new CurveLayoutParams();
        imageParam.width = dimensionSizes[12];
        imageParam.height = dimensionSizes[13];
        imageParam.topMargin = (int) (5 * density);
        imageParam.rightMargin = 10;
        // rightOfParent places the symbol image at the right end of the row. The other title-row
        // items keep their place in the order they are added below.
        imageParam.rightOfParent = true;
        backRightImage.setParams(imageParam);
        backRightImage.setActionId(15);
        backRightImage.setOnCurveViewClickListener(unit);
        backRightImage.setParent(unit);

        // The order of addChild sets the order of the items in the title row.
        textGroup.addChild(leftButton);
        textGroup.addChild(stockName);
        textGroup.addChild(rightButton);
        textGroup.addChild(landColorText);
        textGroup.addChild(backRightImage);

        CurveColorText containerForKlineText = new CurveColorText();
        CurveLayoutParams containerForKlineTextParam = new CurveLayoutParams();
        containerForKlineTextParam.width = ViewGroup.LayoutParams.FILL_PARENT;
        containerForKlineTextParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerForKlineTextParam.leftMargin = dimensionSizes[28];
        containerForKlineTextParam.topMargin = dimensionSizes[34];
        containerForKlineText.setParams(containerForKlineTextParam);
        containerForKlineText.setParent(unit);
        // The wrap index is 0 here and 3 for the landscape colour text, so the two text views wrap
        // differently.
        containerForKlineText.setWrapIndex(0);
        containerForKlineText.setTextSize(dimensionSizes[4]);
        unit.setCurveColorText(containerForKlineText);

        //除权描述文字
        backText = new CurveText();
        CurveLayoutParams textParam = new CurveLayoutParams();
        textParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        textParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        backText.setParams(textParam);
        // The ex-rights text is drawn 2 units smaller than the other texts.
        backText.setTextSize(dimensionSizes[4] - 2);

        //画图区域
        KlineGraph graph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 4);
        CurveLayoutParams graphParam = new CurveLayoutParams();
        graphParam.height = ViewGroup.LayoutParams.FILL_PARENT;
        graphParam.width = ViewGroup.LayoutParams.FILL_PARENT;

        graphParam.leftMargin = dimensionSizes[28];
        graphParam.rightMargin = dimensionSizes[45];
        graphParam.topMargin = dimensionSizes[35];
        graph.setParams(graphParam);
        graph.setGridSpace((int) (5 * density));
        // The gap is 1.5 times dimensionSizes[6], truncated to int, e.g. 15 gives 22.
        graph.setGapHeight((int)(dimensionSizes[6]*1.5));
        graph.setActionId(6);
        graph.setOnCurveViewClickListener(unit);

        // The graph and its moving process refer to each other, and KlineGraph reads the ex-rights
        // lines and their show flag from this object.
        GraphMovingImp graphMoving = new GraphMovingImp(graph);
        graph.setGraphMovingProcess(graphMoving);

        graph.setCFQText(backText);
        graph.setParent(unit);//需要将父控件传递到child
        // setParent links the graph upward and setCurveGraph links the unit downward, and the
        // unit's requests and cursor logic use the latter.
        unit.setCurveGraph(graph);

        CurveScale PriceScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveLayoutParams PriceScaleParams = new CurveLayoutParams();
        PriceScaleParams.width = dimensionSizes[0];
        PriceScaleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The chained assignment gives top and bottom padding the same 5 dp.
        PriceScaleParams.bottomPadding = PriceScaleParams.topPadding = (int) (5 * density);
        PriceScale.setParams(PriceScaleParams);
        PriceScale.setParent(unit);
        PriceScale.setTextAlign(Paint.Align.LEFT);
        PriceScale.setTextSize(dimensionSizes[44]);
        graph.addCurveScale(PriceScale);
        //右边浮标
        CurveFloater priceFloater = new CurveFloater(0);
        priceFloater.setParent(unit);
        priceFloater.setTextSize(dimensionSizes[5]);
        priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
        graph.setPriceFloater(priceFloater);

        // The title row is attached only in the old landscape style, the reverse of the toolbar
        // check further down.
        if(!MiddlewareProxy.isNewLandStyle()) {
            unit.addChild(textGroup);//顶部的按钮层
        }

        // Children stack vertically in add order, so the colour text sits above the graph.
        unit.addChild(containerForKlineText);
        unit.addChild(graph);//图形区域
        //技术单元
        TechUnit unit1 = new TechUnit(mRid);//成交量，技术
        unit1.setOrientation(LinearLayout.VERTICAL);
        unit1.setmRid(mRid);
        CurveLayoutParams vpParams = new CurveLayoutParams();
        vpParams.verticalWeight = 35;
        vpParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        vpParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        unit1.setParams(vpParams);

        CurveColorText techColorText = new CurveColorText();
        CurveLayoutParams techColorTextParam = new CurveLayoutParams();
        techColorTextParam.width = ViewGroup.LayoutParams.FILL_PARENT;
        techColorTextParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        techColorTextParam.topMargin = dimensionSizes[36];
        techColorTextParam.bottomMargin = (int) (2 * density);
        techColorTextParam.leftMargin = dimensionSizes[28];
        techColorText.setParams(techColorTextParam);
        techColorText.setParent(unit1);
        techColorText.setTextSize(dimensionSizes[4]);
        unit1.setCurveColorText(techColorText);

        //技术指标的单元
        TechGraph graphForTech = new TechGraph(CurveCursor.Mode.Line, 2, 4);
        CurveLayoutParams graphForTechParam = new CurveLayoutParams();
        graphForTechParam.height = ViewGroup.LayoutParams.FILL_PARENT;
        graphForTechParam.width = ViewGroup.LayoutParams.FILL_PARENT;
        graphForTechParam.topMargin = dimensionSizes[37];
        // The tech graph's bottom margin reserves dimensionSizes[6] plus dimensionSizes[38] below
        // the plot.
        graphForTechParam.bottomMargin = dimensionSizes[6] + dimensionSizes[38];
        graphForTechParam.leftMargin = dimensionSizes[28];
        graphForTechParam.rightMargin = dimensionSizes[45];
        graphForTech.setActionId(4);
        graphForTech.setParams(graphForTechParam);
        graphForTech.setParent(unit1);
        graphForTech.setOnCurveViewClickListener(unit1);
        unit1.setCurveGraph(graphForTech);

        unit1.addChild(techColorText);
        unit1.addChild(graphForTech);
        //纵轴刻度
        CurveScale PriceScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveLayoutParams PriceScaleParams2 = new CurveLayoutParams();
        PriceScaleParams2.width = dimensionSizes[0];
        PriceScaleParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Only the tech graph's value scale is dynamic. The price scale above is not.
        PriceScale2.setDynamicScale(true);
        PriceScale2.setParams(PriceScaleParams2);
        PriceScale2.setParent(unit1);
        PriceScale2.setTextAlign(Paint.Align.LEFT);
        PriceScale2.setTextSize(dimensionSizes[44]);
        graphForTech.addCurveScale(PriceScale2);
        // The toolbar is always built and wired to the tech unit, but it is attached only in the
        // new landscape style. Its height, dimensionSizes[11], is also the icon hit size used in
        // KlineGraph.
        CursorToolbar toolbar = new CursorToolbar(getContext());
        CurveLayoutParams toolbarparam = new CurveLayoutParams();
        toolbarparam.height = CurveConfig.dimensionSizes[11];
        toolbarparam.width = ViewGroup.LayoutParams.FILL_PARENT;
        toolbarparam.topMargin = 10;
        toolbarparam.leftMargin = 10;
        toolbarparam.level = 1;
        toolbar.setParams(toolbarparam);
        toolbar.setOnCurveViewClickListener(unit1);
        toolbar.setParent(unit1);


        if(MiddlewareProxy.isNewLandStyle()) {
            unit1.addChild(toolbar);
            unit1.setCursorToolbar(toolbar);
        }

        //时间轴
        CurveScale cadansScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveLayoutParams Param = new CurveLayoutParams();
        cadansScale.setParams(Param);
        cadansScale.setParent(unit1);
        // This horizontal scale on the tech graph is flagged as a K-line time axis.
        cadansScale.setKline(true);
        cadansScale.setTextSize(dimensionSizes[44]);
        graphForTech.addCurveScale(cadansScale);
        CurveFloater timeFloater = new CurveFloater(1);
        timeFloater.setParent(unit1);
        timeFloater.setTextSize(dimensionSizes[5]);
        graphForTech.setTimeFloater(timeFloater);
        //遮罩
        CurveCover curveCover = new CurveCover();
        curveCover.setParent(unit1);
        CurveLayoutParams ccParams = new CurveLayoutParams();
        curveCover.setParams(ccParams);
        // The cover belongs to the tech graph and has default layout params.
        graphForTech.setCurveCover(curveCover);

        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveLayoutParams rootParams = new CurveLayoutParams();
        rootParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        rootParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        mRootView.setParams(rootParams);
        // The candlestick unit is added before the tech unit, so it sits on top in the vertical
        // root.
        mRootView.addChild(unit);// k线图
        mRootView.addChild(unit1);//技术指标
    }



}
