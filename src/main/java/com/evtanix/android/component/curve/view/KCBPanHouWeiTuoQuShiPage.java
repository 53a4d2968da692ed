/*
 * Builds the curve tree for a view with a KCBPanHouWeiTuoQuShiUnit above a TechUnit, both added to
 * mRootView in that order with weights WEIGHT_TOP and WEIGHT_BOTTOM. The top unit holds a
 * KCBPanHouWeiTuoQuShiGraph with a horizontal scale, a color text shared with the unit, and two
 * floaters. The bottom unit holds a TechGraph with its own color text and a right-aligned vertical
 * scale. Sizes come from dp resources, screen density and CurveConfig.dimensionSizes. The page
 * also stores a FixedPriceIndicatorComponent that initView never uses.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.component.kcb.FixedPriceIndicatorComponent;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;

public class KCBPanHouWeiTuoQuShiPage extends CurveSurfaceView{
	
		/**
		 * Vertical weights of the top and bottom units; they sum to 100.
		 */
		public static final int WEIGHT_TOP = 68;
		public static final int WEIGHT_BOTTOM = 32;
	
	public KCBPanHouWeiTuoQuShiPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public KCBPanHouWeiTuoQuShiPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KCBPanHouWeiTuoQuShiPage(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
		
		// dp20 and dp8_forAnim are read from the application's resources, while the other dp sizes
		// are read from this view's resources.
		Context context = HexinApplication.getHxApplication();
		final int dp20 = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
		final int dp8_forAnim = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
		// 8 pixels per density step, or 10 when density is unset; only half of it is used, as
		// right margins.
		final int p8 = (int) (AppConstants.density > 0 ? (8 * AppConstants.density) : 10);
		
		int[] dimensionSizes = CurveConfig.dimensionSizes;
		// Scratch variable that is reassigned before each size it feeds.
		int kcDimen = 0;
		
		KCBPanHouWeiTuoQuShiUnit kcbPanhouWTQS = new KCBPanHouWeiTuoQuShiUnit();
		kcbPanhouWTQS.setOrientation(1);
		kcbPanhouWTQS.setmRid(mRid);
		CurveViewGroup.CurveLayoutParams params = new CurveViewGroup.CurveLayoutParams();
		params.verticalWeight = WEIGHT_TOP;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		kcbPanhouWTQS.setParams(params);
		
		// Uses the same filter numbers, 2 and 1, as the tech graph, but Cursor mode and action id
		// 6 instead of Line mode and action id 4.
		KCBPanHouWeiTuoQuShiGraph phgraph = new KCBPanHouWeiTuoQuShiGraph(CurveCursor.Mode.Cursor, 2, 1);
		CurveViewGroup.CurveLayoutParams phgParams = new CurveViewGroup.CurveLayoutParams();
		phgParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		phgParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		phgParams.rightMargin = p8 / 2;
		phgParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
		phgraph.setParams(phgParams);
		phgraph.setActionId(6);
		phgraph.setGridMode(CurveConfig.getCurveLayout(mRid));
		phgraph.setParent(kcbPanhouWTQS);
		phgraph.setGapHeight(dp20 , dp8_forAnim);
		// The unit receives this graph's clicks, just as the tech unit receives its graph's clicks
		// below.
		phgraph.setOnCurveViewClickListener(kcbPanhouWTQS);
		kcbPanhouWTQS.setCurveGraph(phgraph);
		kcbPanhouWTQS.addChild(phgraph);
		
		CurveColorText curveColorText = new CurveColorText();
		CurveViewGroup.CurveLayoutParams textParams = new CurveViewGroup.CurveScaleCommonParams();
		textParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		curveColorText.setParams(textParams);
		curveColorText.setParent(kcbPanhouWTQS);
		curveColorText.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		kcDimen = dimensionSizes[51];
		curveColorText.setTextSize(kcDimen);
		curveColorText.setShowParam(false); 
		curveColorText.setKCBWeiTuoQuShi(true);
		// The same CurveColorText is given to the graph and to the unit, so the graph's
		// updateLayoutParam positions it and its draw paints it. It is never added as a child.
		phgraph.setCurveColorText(curveColorText);
		kcbPanhouWTQS.setCurveColorText(curveColorText);

		// Its top, left and right padding all use dimensionSizes[50], and its text size uses
		// dimensionSizes[51].
		CurveScale vc = new CurveScale(2
				,CurveScale.ScaleOrientation.HORIZONTAL,true,false);
		CurveViewGroup.CurveLayoutParams vcParams = new CurveViewGroup.CurveLayoutParams();
		kcDimen = dimensionSizes[50];
		vcParams.topPadding = kcDimen;
		vcParams.leftPadding = kcDimen;
		vcParams.rightPadding = kcDimen;
		vc.setParams(vcParams);
		vc.setParent(kcbPanhouWTQS);
		vc.setKline(false);
		vc.setKCBPanhouTimeScale(true);
		kcDimen = dimensionSizes[51];
		vc.setTextSize(kcDimen);
		vc.setScaleTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		vc.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		phgraph.addCurveScale(vc);

		// Built with 0, type 2, dynamic direction and right alignment, and set as the graph's
		// price floater. Unlike the time floater below, it gets no layout params.
		CurveFloater mHPDRCurveFloater = new CurveFloater(0);
		mHPDRCurveFloater.setParent(kcbPanhouWTQS);
		mHPDRCurveFloater.setType(2);
		mHPDRCurveFloater.setDynamicDirection(true);
		phgraph.setGraphMovingProcess(new GraphMovingImp(phgraph));
		mHPDRCurveFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		kcDimen = dimensionSizes[5];
		mHPDRCurveFloater.setTextSize(kcDimen);
		mHPDRCurveFloater.textCenterModel = true;
		phgraph.setPriceFloater(mHPDRCurveFloater);//设置水平浮标浮动

		// Built with 1 and wrap-content params, and set as the time floater. Both floaters use
		// text size dimensionSizes[5] and centred text.
		CurveFloater mHPDRCurveFloater2 = new CurveFloater(1);
		mHPDRCurveFloater2.setParent(kcbPanhouWTQS);
		kcDimen = dimensionSizes[5];
		mHPDRCurveFloater2.setTextSize(kcDimen);
		CurveViewGroup.CurveLayoutParams mHPDRCurveFloaterParams2 = new CurveViewGroup.CurveLayoutParams();
		mHPDRCurveFloaterParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mHPDRCurveFloaterParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mHPDRCurveFloater2.textCenterModel = true;
		mHPDRCurveFloater2.setParams(mHPDRCurveFloaterParams2);
		phgraph.setTimeFloater(mHPDRCurveFloater2);//设置竖直浮标浮动

		TechUnit techUnit = new TechUnit(mRid);
		techUnit.setOrientation(1);
		techUnit.setmRid(mRid);
		CurveViewGroup.CurveLayoutParams tParams = new CurveViewGroup.CurveLayoutParams();
		tParams.verticalWeight = WEIGHT_BOTTOM;
		tParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		tParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		techUnit.setParams(tParams);

		TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2 ,1);
		CurveViewGroup.CurveLayoutParams tGraphParams = new CurveViewGroup.CurveLayoutParams() ;
		tGraphParams.height = ViewGroup.LayoutParams.MATCH_PARENT ;
		tGraphParams.width = ViewGroup.LayoutParams.MATCH_PARENT ;
		tGraphParams.rightMargin = p8 / 2 ;
		tGraphParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
		techGraph.setParams(tGraphParams);
		techGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
		techGraph.setParent(techUnit);
		techGraph.setOnCurveViewClickListener(techUnit);
		techGraph.setActionId(4);
		techUnit.addChild(techGraph);
		techUnit.setCurveGraph(techGraph);

		// Follows the top color text pattern: shared by graph and unit and not added as a child,
		// but without setKCBWeiTuoQuShi.
		CurveColorText techCurveColorText = new CurveColorText();
		CurveViewGroup.CurveLayoutParams techTextParams = new CurveViewGroup.CurveScaleCommonParams();
		techTextParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		techTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		techCurveColorText.setParams(techTextParams);
		techCurveColorText.setParent(techUnit);
		techCurveColorText.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		kcDimen = dimensionSizes[51];
		techCurveColorText.setTextSize(kcDimen);
		techCurveColorText.setShowParam(false);
		techGraph.setCurveColorText(techCurveColorText);
		techUnit.setCurveColorText(techCurveColorText);

		// Built on CurveScaleCommonParams(0), right-aligned with right-aligned text and a dynamic
		// scale.
		CurveScale cs = new CurveScale(1,CurveScale.ScaleOrientation.VERTICAL,true,false);
		CurveViewGroup.CurveLayoutParams csParams = new CurveViewGroup.CurveScaleCommonParams(0);
		cs.setParams(csParams);
		cs.setParent(techUnit);
		cs.setScaleTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		cs.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		cs.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		cs.setTextAlign(Paint.Align.RIGHT);
		cs.setDynamicScale(true);
		kcDimen = dimensionSizes[51];
		cs.setTextSize(kcDimen);
		techGraph.addCurveScale(cs);
		
		// The root uses orientation 1, with the top unit added before the tech unit.
		mRootView.setOrientation(1);
		CurveViewGroup.CurveLayoutParams mParams = new CurveViewGroup.CurveLayoutParams();
		mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		mParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mRootView.setParams(mParams);
		mRootView.addChild(kcbPanhouWTQS);
		mRootView.addChild(techUnit);
		
		}
	
	/**
	 * Only stored and returned here; initView does not touch it.
	 */
	public FixedPriceIndicatorComponent mFixedPriceIndicatorComponent;

	public FixedPriceIndicatorComponent getFixedPriceIndicatorComponent() {
		return mFixedPriceIndicatorComponent;
	}
	
	public void setFixedPriceIndicatorComponent(
			FixedPriceIndicatorComponent mFixedPriceIndicatorComponent) {
		this.mFixedPriceIndicatorComponent = mFixedPriceIndicatorComponent;
	}
}
