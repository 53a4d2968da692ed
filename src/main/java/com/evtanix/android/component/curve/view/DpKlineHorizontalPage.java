/*
 * Builds the landscape K-line page: a K-line unit above a technical-indicator unit in mRootView,
 * weighted 65 and 35. The K-line unit has a header row of two arrow buttons, the stock name, a
 * recent-data text and a switch button, all sending clicks to the unit by action id. That row is
 * put into the tree only when MiddlewareProxy.isNewLandStyle() is false. Floaters, scales and a
 * cover are attached to the graphs rather than added as children. onForeground shows or hides the
 * switch button from the current stock, and it can act only after initView has created the button.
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
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.MarketUtils;
import unnamed.CurveConfig;
import unnamed.ZoomHelper;

/**
 *  横屏K线
 */
public class DpKlineHorizontalPage extends CurveSurfaceView {
	
	/**
	 * Created in initView and kept as a field so that onForeground can change its visibility.
	 */
	public CurveImageButton switchButton;
	
	public DpKlineHorizontalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpKlineHorizontalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DpKlineHorizontalPage(Context context) {
		super(context);
	}
	
	
	@Override
	public void initView() {
		// Stores the zoom index from ZoomHelper into the base-class field mZoomIndex while the
		// view is built.
		this.mZoomIndex = ZoomHelper.getZoomIndex();
		int[] dimensionSizes = CurveConfig.dimensionSizes;
		// The two arrow-bar images come from BitmapCacheManager; the switch image is resolved
		// through ThemeManager. Both use the application context.
		BitmapCacheManager bitmapFactory = BitmapCacheManager.getInstance();
		Bitmap bitmap = bitmapFactory.getBitmap(
                HexinApplication.getHxApplication(), R.drawable.horizon_left_click_bar);
        Bitmap bitmap2 = bitmapFactory.getBitmap(
                HexinApplication.getHxApplication(), R.drawable.horizon_right_click_bar);
		Bitmap bitmap3 = ThemeManager.getBitmap(HexinApplication.getHxApplication(), 0, R.drawable.fenshi_symbol_pressed);
		
		float f = AppConstants.density;
		//////////构造K线单元////////////////
		KlineUnit klineUnit = new KlineUnit(); // K线单元
		klineUnit.setOrientation(LinearLayout.VERTICAL);
		klineUnit.setmRid(mRid);
		CurveLayoutParams unitLp = new CurveLayoutParams();
		unitLp.verticalWeight = 65;
		unitLp.width = -1;
		unitLp.height = -1;
		klineUnit.setParams(unitLp);
		
		// horizonDisplay is a plain CurveViewGroup holding the header row. Its five elements are
		// added to it, but each element's parent is set to klineUnit.
		CurveViewGroup horizonDisplay = new CurveViewGroup();
		CurveLayoutParams clp0 = new CurveLayoutParams();
		clp0.width = -1;
		clp0.height = -2;
		horizonDisplay.setParams(clp0);
		
		// ====头部-上左（左横按钮）
		CurveImageButton stockImageButton = new CurveImageButton(bitmap);
		CurveLayoutParams clp1 = new CurveLayoutParams();
		clp1.width = -2;
		clp1.height = -2;
		clp1.leftMargin = 20;
		stockImageButton.setActionId(13);
		// The left and right buttons send action ids 13 and 14 to the K-line unit. They are also
		// registered with setLeftButton and setRightButton, which happens even when the row is
		// left out of the tree.
		stockImageButton.setOnCurveViewClickListener(klineUnit);
		stockImageButton.setParams(clp1);
		stockImageButton.setParent(klineUnit);
		klineUnit.setLeftButton(stockImageButton);

		// ====头部-上中（股票名称）
		CurveText stockNameText = new CurveText();
		CurveLayoutParams clp2 = new CurveLayoutParams();
		clp2.width = -2;
		clp2.height = -2;
		clp2.leftMargin = 10;
		clp2.rightMargin = 10;
		clp2.topMargin = 5;
		stockNameText.setTextSize(dimensionSizes[4]); // 设置字体大小
		stockNameText.setParams(clp2);
		stockNameText.setParent(klineUnit);
		// The name text is registered on the unit through setStockNameText.
		klineUnit.setStockNameText(stockNameText);
		
		// ====头部-上右（右横按钮）
		CurveImageButton rightImageButton = new CurveImageButton(bitmap2);
		CurveLayoutParams clp3 = new CurveLayoutParams();
		clp3.width = -2;
		clp3.height = -2;
		rightImageButton.setActionId(14);
		rightImageButton.setOnCurveViewClickListener(klineUnit);
		rightImageButton.setParams(clp3);
		rightImageButton.setParent(klineUnit);
		klineUnit.setRightButton(rightImageButton);

		// ====颜色文本(用于展示最近行情数据)
		CurveColorText recentdataColorText = new CurveColorText();
		CurveLayoutParams clp4 = new CurveLayoutParams();
		// Width 500 is a fixed pixel count that does not scale with density, while the top margin
		// is 8 * f (16 at density 2.0).
		clp4.width = 500;
		clp4.height = -2;
		clp4.leftMargin = 20;
		clp4.rightMargin = 5;
		clp4.topMargin =(int) (8 * f);
		recentdataColorText.setParams(clp4);
		recentdataColorText.setParent(klineUnit);
		recentdataColorText.setTextSize(dimensionSizes[4]); // 设置字体大小
		// Registered on the unit as its landscape display text.
		klineUnit.setLandDisplayColorText(recentdataColorText);	
		
		// ====头部-上右右---K线和分时间切换按钮
		switchButton = new CurveImageButton(bitmap3);
		CurveLayoutParams clp6 = new CurveLayoutParams();
		clp6.width = dimensionSizes[12];
		clp6.height = dimensionSizes[13];
		clp6.topMargin = (int)(5 * f) ;
		clp6.rightMargin = 10;
		// rightOfParent is set only on this element of the row; its size comes from
		// dimensionSizes[12] and dimensionSizes[13].
		clp6.rightOfParent = true;
		switchButton.setParams(clp6);
		// Action id 15 goes to the K-line unit. Unlike the other header elements, this button is
		// not registered on the unit through a setter; the page keeps it in switchButton.
		switchButton.setActionId(15);
		switchButton.setOnCurveViewClickListener(klineUnit);
		switchButton.setParent(klineUnit);
		
		// The order of these addChild calls is the row's child order: left button, name, right
		// button, recent data, switch button.
		horizonDisplay.addChild(stockImageButton);
		horizonDisplay.addChild(stockNameText);
		horizonDisplay.addChild(rightImageButton);
		horizonDisplay.addChild(recentdataColorText);
		horizonDisplay.addChild(switchButton);
		
		// ====头部（K线信息栏）
		CurveColorText curveColorText = new CurveColorText();
		CurveLayoutParams clp5 = new CurveLayoutParams();
		clp5.width = -1;
		clp5.height = -2;
		// dimensionSizes[0] is also used for the left scale width and the graph's left margin.
		clp5.leftMargin = dimensionSizes[0];
		clp5.topMargin = (int)(8 * f);
		curveColorText.setParams(clp5);
		curveColorText.setTextSize(dimensionSizes[4]); // 设置字体大小
		curveColorText.setParent(klineUnit);
		klineUnit.setCurveColorText(curveColorText);

		// ====图体
		KlineGraph klineGraph = new KlineGraph(CurveCursor.Mode.Cursor, 4, 4);
		CurveLayoutParams klineGraphLp = new CurveLayoutParams();
		klineGraphLp.height = -1;
		klineGraphLp.width = -1;
		klineGraphLp.leftMargin = dimensionSizes[0];
		klineGraphLp.topMargin = (int)(2 * f);
		klineGraphLp.rightMargin =10;
		klineGraph.setParams(klineGraphLp);
		klineGraph.setActionId(6);
		// Grid spacing is 5 * f. The gap height is dimensionSizes[6] * 1.5 truncated, so 20 gives
		// 30 and 15 gives 22.
		klineGraph.setGridSpace((int)(5 * f));
		klineGraph.setGapHeight((int) (dimensionSizes[6] * 1.5));
		// Graph clicks reach the K-line unit with action id 6.
		klineGraph.setOnCurveViewClickListener(klineUnit);
		klineGraph.setParent(klineUnit);
		klineUnit.setCurveGraph(klineGraph);

		// ====图体-价格浮标
		CurveFloater curveFloater = new CurveFloater(0);
		// The floater built with 0 becomes the K-line graph's price floater; the tech graph later
		// gets one built with 1 as its time floater.
		curveFloater.setParent(klineUnit);
		curveFloater.setTextSize(dimensionSizes[5]);
		klineGraph.setPriceFloater(curveFloater);

		// ====图体-左侧刻度
		CurveScale curveScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
		// Five-label vertical scale: the constructor count 5 is repeated by setTotalSacleCount(5).
		CurveLayoutParams lp3 = new CurveLayoutParams();
		lp3.width = dimensionSizes[0];
		lp3.height = -2;
		lp3.topPadding = (int)(5 * f);
		lp3.bottomPadding = (int)(5 * f);
		curveScale.setParams(lp3);
		curveScale.setParent(klineUnit);
		curveScale.setTextAlign(Paint.Align.RIGHT);
		curveScale.setTextSize(dimensionSizes[3]);
		curveScale.setTotalSacleCount(5);
		klineGraph.addCurveScale(curveScale);

		// In the new landscape style the header row stays out of the tree, although its elements
		// were still created and registered on klineUnit above. The info bar and the graph are
		// always added, in that order.
		if (!MiddlewareProxy.isNewLandStyle()) {
			klineUnit.addChild(horizonDisplay);
		}
		klineUnit.addChild(curveColorText);
		klineUnit.addChild(klineGraph);

		////////// 构造技术单元////////////////
		TechUnit techUnit = new TechUnit(mRid); // 技术单元
		techUnit.setOrientation(LinearLayout.VERTICAL);
		techUnit.setmRid(mRid);
		CurveLayoutParams techUnitLp = new CurveLayoutParams();
		// 65 + 35 = 100, so the weights read as the share of the root height each unit takes.
		techUnitLp.verticalWeight = 35;
		techUnitLp.width = -1;
		techUnitLp.height = -1;
		techUnit.setParams(techUnitLp);

		// ====头部
		CurveColorText techColorText = new CurveColorText();
		CurveLayoutParams clp7 = new CurveLayoutParams();
		clp7.width = -1;
		clp7.height = -2;
		// Density-scaled header margins: 5 * f on top and 2 * f below, which is 10 and 4 at
		// density 2.0.
		clp7.topMargin = (int) (5 * f);
		clp7.bottomMargin = (int) (2 * f);
		clp7.leftMargin = dimensionSizes[0];
		techColorText.setParams(clp7);
		techColorText.setParent(techUnit);
		techColorText.setTextSize(dimensionSizes[4]); // 设置字体大小
		techUnit.setCurveColorText(techColorText);

		// ====图体
		TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
		CurveLayoutParams techGraphLp = new CurveLayoutParams();
		techGraphLp.height = -1;
		techGraphLp.width = -1;
		techGraphLp.topMargin = 5;
		// Only the density part is truncated before the add: 20 + (int)(8 * 1.5) = 32.
		techGraphLp.bottomMargin = dimensionSizes[6] + (int) (8 * f);
		techGraphLp.leftMargin = dimensionSizes[0];
		techGraphLp.rightMargin = 10;
		techGraph.setActionId(4);
		techGraph.setParams(techGraphLp);
		techGraph.setParent(techUnit);
		techGraph.setOnCurveViewClickListener(techUnit);
		

		techUnit.setCurveGraph(techGraph);
		// The header is added before the graph, so it comes first in the tech unit's child list.
		techUnit.addChild(techColorText);
		techUnit.addChild(techGraph);

		// ====图体-左侧刻度
		CurveScale techGraphLeftScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
		// A one-count left scale whose width, dimensionSizes[0], equals the tech graph's left
		// margin.
		CurveLayoutParams techGraphLeftScaleLp = new CurveLayoutParams();
		techGraphLeftScaleLp.width = dimensionSizes[0];
		techGraphLeftScaleLp.height = -2;
		techGraphLeftScale.setParams(techGraphLeftScaleLp);
		techGraphLeftScale.setParent(techUnit);
		techGraphLeftScale.setTextSize(dimensionSizes[3]);
		techGraph.addCurveScale(techGraphLeftScale);

		// ====图体-底部刻度
		CurveScale techGraphBottomScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// This bottom scale has count 2 and setKline(true), where both intraday pages pass false.
		CurveLayoutParams techGraphBottomScaleLp = new CurveLayoutParams();
		techGraphBottomScale.setParams(techGraphBottomScaleLp);
		techGraphBottomScale.setParent(techUnit);
		techGraphBottomScale.setKline(true);
		techGraphBottomScale.setTextSize(dimensionSizes[3]);
		techGraph.addCurveScale(techGraphBottomScale);

		// ====图体-时间浮标
		CurveFloater techGraphTimeFloater = new CurveFloater(1);
		// The time floater is parented to the tech unit and attached to the tech graph through
		// setTimeFloater.
		techGraphTimeFloater.setParent(techUnit);
		techGraphTimeFloater.setTextSize(dimensionSizes[5]);
		techGraph.setTimeFloater(techGraphTimeFloater);

		// ====封面
		CurveCover coverView = new CurveCover();
		// The cover has empty params and is attached only through setCurveCover.
		CurveLayoutParams coverLp = new CurveLayoutParams();
		coverView.setParent(techUnit);
		coverView.setParams(coverLp);
		techGraph.setCurveCover(coverView);

		// 根视图
		mRootView.setOrientation(LinearLayout.VERTICAL);
		// The root stacks the K-line unit above the tech unit, in addChild order.
		CurveLayoutParams rootViewLp = new CurveLayoutParams();
		rootViewLp.width = -1;
		rootViewLp.height = -1;
		mRootView.setParams(rootViewLp);
		mRootView.addChild(klineUnit);
		mRootView.addChild(techUnit);
	}
	
	/**
	 * Calls the base onForeground first. It then decides the switch button's visibility again each
	 * time the page comes to the foreground: GONE when MiddlewareProxy.isSupportXSBStaticZhishu()
	 * is true and MarketUtils.isXsbZhuShuInfo(mStockInfo) holds, VISIBLE otherwise.
	 */
	@Override
	public void onForeground() {
		super.onForeground();
		// switchButton stays null until initView has run, and in that case there is nothing to
		// update.
		if(switchButton != null){
			if(MiddlewareProxy.isSupportXSBStaticZhishu() 
					&& MarketUtils.isXsbZhuShuInfo(mStockInfo)){
				switchButton.setVisibleablity(View.GONE);
			}else {
				switchButton.setVisibleablity(View.VISIBLE);
			}
		}
	}

}
