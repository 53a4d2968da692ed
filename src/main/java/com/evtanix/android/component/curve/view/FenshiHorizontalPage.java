/*
 * Builds the landscape intraday chart page as a tree of curve nodes under mRootView. The upper
 * FenshiUnit holds a title row and the intraday graph, which carries a price floater and two
 * vertical scales. The lower TechUnit holds an info text and a turnover graph, which carries its
 * own scales, a time floater and a cover. Clickable nodes report to their unit as listener. Units
 * also receive their buttons, texts and graph through setters, so a node can be registered with a
 * unit without being added as a child. refreshChiCang separately requests today's deal buy/sell
 * points when the current stock's market is supported.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveConfig;
import unnamed.CurveNode;
import unnamed.AppConstants;
import unnamed.Logger2;
import unnamed.BsPointUtils;
import unnamed.WtDataUpdateListener;

public class FenshiHorizontalPage extends CurveSurfaceView {

	public FenshiHorizontalPage(Context context) {
		super(context);
	}

	public FenshiHorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenshiHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
    * 构造文本区域和图形区域
    */    
    @Override
    public void initView() {
    	// Every numeric index below reads a size from this shared table. Indices are reused on
    	// purpose: index 28 is the left margin of colorText, fenshiGraph, colorText2 and
    	// techGraph, and index 45 is the right margin of both graphs, so the two units start and
    	// end at the same horizontal offsets.
    	int[] curveConfig = CurveConfig.dimensionSizes;
    	// Both arrow bitmaps come from the shared cache keyed by application and drawable id. The
    	// pressed symbol bitmap is fetched through ThemeManager instead, so it follows the active
    	// theme.
    	Bitmap leftBitmap = BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_left_click_bar);
        Bitmap rightBitmap 	= BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), R.drawable.horizon_right_click_bar);
        Bitmap symbol = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0, R.drawable.kline_symbol_pressed);
    	// Only literals multiplied by density are scaled; for example (int)(5 * density) at
    	// density 3.0 gives 15. The other margins below are raw integers or table values.
    	float density = AppConstants.density;
    	
    	/**
    	 * 分时单元
    	 */
    	FenshiUnit ftUnit = new FenshiUnit();
    	ftUnit.setOrientation(LinearLayout.VERTICAL);
    	// The page's mRid is passed to both units, and getCurveLayout(mRid) selects the grid mode
    	// of both graphs, so all of them follow the same record id.
    	ftUnit.setmRid(mRid);
    	CurveLayoutParams ftUnitLP = new CurveLayoutParams();
    	// The weight of 66 here against 33 on the tech unit gives a 2:1 ratio between the two
    	// units stacked in mRootView.
    	ftUnitLP.verticalWeight 	= 66;
    	ftUnitLP.width 		= -1;
    	ftUnitLP.height 	= -1;
    	ftUnit.setParams(ftUnitLP);
    	
        /**
		 * 股票名称区域
		 */
        CurveViewGroup module_topLine = new CurveViewGroup();
       
        CurveLayoutParams moduleTopline_params = new CurveLayoutParams();
		moduleTopline_params.width  = -1;
		moduleTopline_params.height = -2;	
		module_topLine.setParams(moduleTopline_params);
        
        /**
         * 左按钮
         */
        CurveImageButton leftBtn = new CurveImageButton(leftBitmap);
        CurveLayoutParams leftBtn_params = new CurveLayoutParams();
        leftBtn_params.width  		= -2;
		leftBtn_params.height 		= -2;
		leftBtn_params.leftMargin   = 20;
		leftBtn.setActionId(13);//设置左按钮点击后转入上一页
		// ftUnit is both the click listener and the parent, so clicks with action id 13 are
		// handled by the unit that owns this button.
		leftBtn.setOnCurveViewClickListener(ftUnit);
		leftBtn.setParams(leftBtn_params);
		leftBtn.setParent(ftUnit);
		ftUnit.setLeftButton(leftBtn);// 给分时Unit单元注册上这个按钮交由Unit来管理
		
		/**
		 * 中间文字
		 */
		CurveText stockAndMarket = new CurveText();
		stockAndMarket.setTextSize(curveConfig[4]);
		CurveLayoutParams stockAndMarket_params = new CurveLayoutParams();
		stockAndMarket_params.width   = -2;
		stockAndMarket_params.height  = -2;
		stockAndMarket_params.leftMargin 	= 10;
		stockAndMarket_params.rightMargin 	= 10;
		stockAndMarket_params.topMargin 	= 5;
		stockAndMarket.setParams(stockAndMarket_params);
		stockAndMarket.setParent(ftUnit);
		ftUnit.setStockNameText(stockAndMarket);
		
		/**
		 * 右按钮
		 */
		CurveImageButton rightBtn 		= new CurveImageButton(rightBitmap);
		CurveLayoutParams rightBtn_params = new CurveLayoutParams();
		rightBtn_params.width	 = -2;
		rightBtn_params.height	 = -2;
		rightBtn.setActionId(14);//设置右按钮点击后转入下一页
		rightBtn.setOnCurveViewClickListener(ftUnit);
		rightBtn.setParams(rightBtn_params);
		rightBtn.setParent(ftUnit);
		ftUnit.setRightButton(rightBtn);// 给分时Unit单元注册上这个按钮交由Unit来管理
		
		/**
		 * 当前时间等、文字
		 */
		CurveColorText colorText = new CurveColorText();
		CurveLayoutParams now_params = new CurveLayoutParams();
		now_params.width  		= -2;
		now_params.height  		= -2;
		now_params.leftMargin 	= curveConfig[28];
		now_params.rightMargin 	= 5;
		now_params.topMargin = curveConfig[29];
		colorText.setParams(now_params);
		colorText.setParent(ftUnit);
		colorText.setTextSize(curveConfig[4]);
		ftUnit.setCurveColorText(colorText);
		
		/**
		 * symbol button
		 */
		CurveNode symbolButton 		= new CurveImageButton(symbol);
		CurveLayoutParams symbolButtonParam = new CurveLayoutParams();
		symbolButtonParam.width 		 = curveConfig[12];
		symbolButtonParam.height		 = curveConfig[13];
		symbolButtonParam.topMargin 	 = (int)(5 * density);
		symbolButtonParam.rightMargin 	 = 10;
		// rightOfParent pins the symbol to the right edge, with a rightMargin of 10 and a top
		// margin scaled by density.
		symbolButtonParam.rightOfParent = true;
		symbolButton.setParams(symbolButtonParam);
		symbolButton.setActionId(15);
		symbolButton.setOnCurveViewClickListener(ftUnit);
		symbolButton.setParent(ftUnit);
		
		/**
		 * add child
		 */
		if (!MiddlewareProxy.isNewLandStyle()) {
			module_topLine.addChild(leftBtn);
			module_topLine.addChild(stockAndMarket);
			module_topLine.addChild(rightBtn);
		}
		module_topLine.addChild(colorText);
		if (!MiddlewareProxy.isNewLandStyle()) {
			module_topLine.addChild(symbolButton);
		}

        /**
         * 分时图区域
         */
    	FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
    	CurveLayoutParams fenshiGraph_params = new CurveLayoutParams();
    	fenshiGraph_params.height = -1;
    	fenshiGraph_params.width  = -1;
    	fenshiGraph_params.leftMargin  = curveConfig[28];
  		fenshiGraph_params.rightMargin = curveConfig[45];
  		fenshiGraph_params.topMargin   = curveConfig[30];
  		fenshiGraph.setParams(fenshiGraph_params);
  		fenshiGraph.setActionId(6);     
  		// Both graphs take their grid mode from the same mRid lookup, so their grids match.
  		fenshiGraph.setGridMode(CurveConfig.getCurveLayout(mRid)); 
  		fenshiGraph.setOnCurveViewClickListener(ftUnit);
  		fenshiGraph.setParent(ftUnit);
  		ftUnit.setCurveGraph(fenshiGraph);
  		
  		
  		/*
  		 * 浮动层  
  		 * 主图浮动层(添加到分时图最上层)
  		 */
  		CurveFloater priceFloater = new CurveFloater(0);
  		priceFloater.setParent(ftUnit);
  		priceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
  		priceFloater.setTextSize(curveConfig[5]);
  		fenshiGraph.setPriceFloater(priceFloater);
  		
  		/**
         * left scale region
         */
        CurveScale leftScale = new CurveScale(3,
        		CurveScale.ScaleOrientation.VERTICAL, false, false);
        CurveLayoutParams leftScale_params = new CurveLayoutParams();
        leftScale_params.width  	 = curveConfig[0];
        leftScale_params.height 	 = -2;
        leftScale.setParams(leftScale_params);
        leftScale.setParent(ftUnit);
        leftScale.setTextAlign(Paint.Align.LEFT);
        leftScale.setFenshiLeftScale(true);
        leftScale.setTextSize(curveConfig[44]);
        fenshiGraph.addCurveScale(leftScale);
        
        /**
         * right sclae region
         */
        CurveScale rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
        CurveLayoutParams rightScale_params = new CurveLayoutParams();
        rightScale.setParams(rightScale_params);
        rightScale.setParent(ftUnit);
        rightScale.setOnlyShowPercentage(true);
        rightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
        rightScale.setHiddenScaleIndex(1);
        rightScale.setTextSize(curveConfig[44]);
        fenshiGraph.addCurveScale(rightScale);
  		
	 	/**
		 * 将所有的模块加入到分时单元中
		 */
        ftUnit.addChild(module_topLine);
        ftUnit.addChild(fenshiGraph);
        
        /**
         * 技术图区域（成交额）
    	*/
        TechUnit line = new TechUnit(mRid);
        line.setOrientation(LinearLayout.VERTICAL);
        line.setmRid(mRid);
        
        /**
         * 将技术单元中的参数进行设定
         */
        CurveLayoutParams techLineParams = new CurveLayoutParams();
        techLineParams.verticalWeight = 33;
        techLineParams.width  = -1;
        techLineParams.height = -1;
        line.setParams(techLineParams);
        
        /**
         * 成交额信息区域
         */
        CurveColorText colorText2 = new CurveColorText();
        // This text is made visible explicitly and spans the full width (-1), unlike the title-row
        // colorText, which uses -2.
        colorText2.setVisibleablity(View.VISIBLE);
		CurveLayoutParams now_params2   = new CurveLayoutParams();
		now_params2.width 	   = -1;
		now_params2.height     = -2;
		now_params2.topMargin  = curveConfig[31];
		now_params2.bottomMargin  = (int)(2*density);
		now_params2.leftMargin  = curveConfig[28];
		colorText2.setParams(now_params2);
		colorText2.setParent(line);
		colorText2.setTextSize(curveConfig[4]);
		line.setCurveColorText(colorText2);
        
        /**
		 * 成交金额图
		 */
		TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
		CurveLayoutParams techGraph_params = new CurveLayoutParams();
		techGraph_params.height = -1;
		techGraph_params.width  = -1;
		techGraph_params.topMargin 	   = curveConfig[32];
		// The bottom margin adds two table sizes (indices 6 and 33).
		techGraph_params.bottomMargin  = curveConfig[6] + curveConfig[33];
		techGraph_params.leftMargin    = curveConfig[28];
		techGraph_params.rightMargin   = curveConfig[45];
		
		techGraph.setActionId(4);
  		techGraph.setGridMode(CurveConfig.getCurveLayout(mRid)); 
		techGraph.setParams(techGraph_params);
		techGraph.setParent(line);
		// The listener is line, not ftUnit, so clicks with action id 4 go to the lower unit.
		techGraph.setOnCurveViewClickListener(line);
		line.setCurveGraph(techGraph);
		
		/**
		 * 将成交额图和成交额信息区域添加到line这个Unit中
		 */
		line.addChild(colorText2);
		line.addChild(techGraph);
		
    	/**
		 * left 坐标轴 (kdj等属于左坐标轴线)
		 */
		CurveScale leftScale2 = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
			// setDynamicScale(true) is set only on this scale.
			leftScale2.setDynamicScale(true);
			leftScale2.setParams(new CurveLayoutParams());
			leftScale2.setParent(line);
			leftScale2.setTextAlign(Paint.Align.LEFT);
			leftScale2.setTextSize(curveConfig[44]);
			techGraph.addCurveScale(leftScale2);
		//网格线和X轴之间的TextView(即下方的时间)
		CurveScale bottomScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		bottomScale.setParams(new CurveLayoutParams());
		bottomScale.setParent(line);
		bottomScale.setKline(false);
		bottomScale.setTextSize(curveConfig[44]);
		techGraph.addCurveScale(bottomScale);
			
		/**
		 * 浮动层  
		 * 副图浮动层
		 */
		CurveFloater floater = new CurveFloater(1);
		floater.setParent(line);
		floater.setTextSize(curveConfig[5]);
		techGraph.setTimeFloater(floater);
		
  		/**
  		 * cover Layer 覆盖分时图网格
  		 */
  		CurveCover curveCover = new CurveCover();
  		// The cover, like the floaters, is parented to its unit but held by the graph through a
  		// setter instead of addChild.
  		curveCover.setParent(line);
  		curveCover.setParams(new CurveLayoutParams());
  		techGraph.setCurveCover(curveCover);
  		
  		 /**
          * 根节点
          */
         mRootView.setOrientation(LinearLayout.VERTICAL);
         CurveLayoutParams rootView_params = new CurveLayoutParams();
         rootView_params.width = -1;
         rootView_params.height = -1;
         mRootView.setParams(rootView_params);

         mRootView.addChild(ftUnit);
         mRootView.addChild(line);

	}
	
	
	/**
	 * 收到推送后刷新持仓买卖点
	 */
	public void refreshChiCang() {
		// The request runs only for supported markets. The cast fixes the static type of the null
		// argument for overload resolution, and because no listener is passed, this method
		// receives no result.
		if (BsPointUtils.isSupportedMarket(getStockInfo())) {//商品是支持的产品类型
			Logger2.log("FenshiBSPoints", "FenshiHorizontalPage refreshChiCang after receive push");
			WeiTuoUtil.requestTodayDealBsPoints((WtDataUpdateListener) null);
		}
	}

}
