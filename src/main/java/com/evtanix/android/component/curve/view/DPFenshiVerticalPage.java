/*
 * Builds the portrait intraday chart as a tree of curve elements under mRootView: an intraday unit
 * on top and a technical-indicator unit below, stacked vertically with weights 65 and 35. Each
 * unit owns one graph. Scales, header texts and a cover are attached to a graph or unit through
 * setters rather than added as children, though every element gets its unit as parent. initView
 * overrides the CurveSurfaceView hook and relies on mRid and mRootView from that base class.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;

import unnamed.AppConstants;
import unnamed.CurveConfig;

/**
 * 分时竖屏页面
 */
public class DPFenshiVerticalPage extends CurveSurfaceView {

	public DPFenshiVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DPFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DPFenshiVerticalPage(Context context) {
		super(context);
	}
	
	/**
	 * Reads CurveConfig.dimensionSizes and AppConstants.density once. Every pixel value below is
	 * either a table entry, a density multiple or a raw literal.
	 */
	@Override
	public void initView() {
		int[] dimensionSizes = CurveConfig.dimensionSizes;
		float f = AppConstants.density;
		//////////构造分时单元////////////////
		FenshiUnit fenshiUnit = new FenshiUnit(); // 分时单元
		fenshiUnit.setOrientation(LinearLayout.VERTICAL);
		fenshiUnit.setmRid(mRid);
		CurveLayoutParams unitLp = new CurveLayoutParams();
		// The tech unit further down uses weight 35, so the two weights add to 100 and read as the
		// share of height each unit takes in the vertical root.
		unitLp.verticalWeight = 65;
		unitLp.width = -1;
		unitLp.height = -1;
		fenshiUnit.setParams(unitLp);
		
		// ====头部
		CurveColorText fenshiColorText = new CurveColorText(); // 竖屏隐藏
		// Hidden in portrait, yet still sized with height 1 and table paddings, added as the
		// unit's first child and registered with setCurveColorText, so the unit holds a header
		// object in this layout too.
		fenshiColorText.setVisibleablity(View.INVISIBLE);
		CurveLayoutParams clp2 = new CurveLayoutParams();
		clp2.width = -1;
		clp2.height = 1;
		clp2.leftMargin = 0;
		clp2.topPadding = dimensionSizes[24];
		clp2.bottomPadding = dimensionSizes[25];
		fenshiColorText.setParams(clp2);
		fenshiColorText.setParent(fenshiUnit);
		fenshiColorText.setTextSize(dimensionSizes[4]);
		fenshiUnit.setCurveColorText(fenshiColorText);

		// ====图体
		FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
		CurveLayoutParams fenshiGraphLp = new CurveLayoutParams();
		fenshiGraphLp.height = -1;
		fenshiGraphLp.width = -1;
		fenshiGraphLp.leftMargin = 0;
		fenshiGraphLp.rightMargin = 0;
		// Density-scaled margin: (int)(f * 10) gives 30 at density 3.0 and 15 at 1.5; the cast
		// truncates, so 1.75 gives 17.
		fenshiGraphLp.bottomMargin = (int)(f * 10);
		fenshiGraph.setParams(fenshiGraphLp);
		// The grid mode is looked up in CurveConfig by this page's mRid, so the same class can
		// draw a different grid for a different mRid value.
		fenshiGraph.setGridMode(CurveConfig.getCurveLayout(this.mRid));
		fenshiGraph.setActionId(6);
		// The unit is both the graph's parent and its click listener; clicks arrive tagged with
		// action id 6, the same id the landscape K-line graph uses.
		fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
		fenshiGraph.setParent(fenshiUnit);
		fenshiUnit.setCurveGraph(fenshiGraph);
		// Only the header and the graph become children of this unit, and they are added header
		// first.
		fenshiUnit.addChild(fenshiColorText);
		fenshiUnit.addChild(fenshiGraph);

		// ====图体-左侧刻度
		CurveScale leftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
		// Scales are not children of the unit: each is attached to the graph through
		// addCurveScale, while setParent still points it at the unit. Only the left scale gets a
		// fixed width, dimensionSizes[0].
		CurveLayoutParams lp3 = new CurveLayoutParams();
		lp3.width = dimensionSizes[0];
		lp3.height = -2;
		lp3.topPadding = (int)(5 * f);
		lp3.bottomPadding = (int)(5 * f);
		leftScale.setParams(lp3);
		leftScale.setParent(fenshiUnit);
		leftScale.setTextAlign(Paint.Align.LEFT);
		leftScale.setTextSize(dimensionSizes[3]);
		fenshiGraph.addCurveScale(leftScale);

		CurveScale rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
		CurveLayoutParams rightScaleLp = new CurveLayoutParams();
		rightScaleLp.topPadding = (int)(5 * f);
		rightScaleLp.bottomPadding = (int)(5 * f);
		rightScale.setParams(rightScaleLp);
		rightScale.setParent(fenshiUnit);
		// Unlike the overlay page, this right scale is limited to percentage labels, and it hides
		// the label at index 1.
		rightScale.setOnlyShowPercentage(true);
		rightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		rightScale.setHiddenScaleIndex(1);
		rightScale.setTextSize(dimensionSizes[3]);
		fenshiGraph.addCurveScale(rightScale);

		// ====图体-底部刻度(时间刻度)
		CurveScale bottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// The time-axis scale has empty params and setKline(false); the landscape K-line page
		// passes true on its tech graph.
		CurveLayoutParams bottomScaleLp = new CurveLayoutParams();
		bottomScale.setParams(bottomScaleLp);
		bottomScale.setParent(fenshiUnit);
		bottomScale.setKline(false);
		bottomScale.setTextSize(dimensionSizes[3]);
		fenshiGraph.addCurveScale(bottomScale);

		//////////构造技术单元////////////////-
		TechUnit techUnit = new TechUnit(mRid);
		// TechUnit receives mRid twice, in its constructor and through setmRid.
		techUnit.setOrientation(LinearLayout.VERTICAL);
		techUnit.setmRid(mRid);
		CurveLayoutParams techUnitLp = new CurveLayoutParams();
		techUnitLp.verticalWeight = 35;
		techUnitLp.width = -1;
		techUnitLp.height = -1;
		techUnit.setParams(techUnitLp);

		// ====头部
		CurveColorText techColorText = new CurveColorText();
		// This header is never added as a child of the tech unit. It is wired only as the unit's
		// cursor listener and as the graph's color text, with an alpha layer enabled.
		techColorText.setVisibleablity(View.VISIBLE);
		CurveLayoutParams clp1 = new CurveLayoutParams();
		clp1.width = -1;
		clp1.height = -2;
		clp1.leftMargin = 0;
		// leftPadding 3 is a raw pixel value that does not scale with density.
		clp1.leftPadding = 3;
		clp1.topPadding = dimensionSizes[22];
		clp1.bottomPadding = dimensionSizes[23];
		techColorText.setParams(clp1);
		techColorText.setParent(techUnit);
		techColorText.setShowAlphaLayer(true);
		techColorText.setTextSize(dimensionSizes[4]);
		techUnit.setCursorListener(techColorText);

		// ====图体
		TechGraph techGraph = new TechGraph(CurveCursor.Mode.Line, 2, 4);
		CurveLayoutParams techGraphLp = new CurveLayoutParams();
		techGraphLp.height = -1;
		techGraphLp.width = -1;
		// The top margin scales with density (8 * f = 24 at 3.0), while the bottom margin 5 stays
		// in raw pixels.
		techGraphLp.topMargin = (int)(8 * f);
		techGraphLp.bottomMargin = 5; // 底部边距
		techGraphLp.leftMargin = 0;
		techGraphLp.rightMargin = 0;
		techGraph.setActionId(4);
		techGraph.setGridMode(CurveConfig.getCurveLayout(this.mRid));
		techGraph.setParams(techGraphLp);
		techGraph.setParent(techUnit);
		techGraph.setOnCurveViewClickListener(techUnit);
		// The graph is the only child added to the tech unit.
		techUnit.addChild(techGraph);
		techUnit.setCurveGraph(techGraph);
		techGraph.setCurveColorText(techColorText);

		// ====图体-左侧刻度-----
		CurveScale techGraphBottomScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
		// A one-count vertical scale with right-aligned text and width dimensionSizes[0]; it is
		// attached to the tech graph the same way the intraday scales are.
		CurveLayoutParams techGraphBottomScaleLp = new CurveLayoutParams();
		CurveLayoutParams techGraphLowerLeftScaleLp = new CurveLayoutParams();
		techGraphLowerLeftScaleLp.width = dimensionSizes[0];
		techGraphLowerLeftScaleLp.height = -2;
		techGraphBottomScale.setParams(techGraphLowerLeftScaleLp);
		techGraphBottomScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		techGraphBottomScale.setParent(techUnit);
		techGraphBottomScale.setTextAlign(Paint.Align.RIGHT);
		techGraphBottomScale.setTextSize(dimensionSizes[3]);
		techGraph.addCurveScale(techGraphBottomScale);

		// ====封面
		CurveCover tCover = new CurveCover();
		// The cover has empty params and reaches the tree only through techGraph.setCurveCover.
		tCover.setParent(techUnit);
		CurveLayoutParams coverLp = new CurveLayoutParams();
		tCover.setParams(coverLp);
		techGraph.setCurveCover(tCover);

		// 根视图
		mRootView.setOrientation(LinearLayout.VERTICAL);
		// The root receives the intraday unit first and the tech unit second; the 65 and 35
		// weights split its height.
		CurveLayoutParams rootViewLp = new CurveLayoutParams();
		rootViewLp.width = -1;
		rootViewLp.height = -1;
		mRootView.setParams(rootViewLp);
		mRootView.addChild(fenshiUnit);
		mRootView.addChild(techUnit);
	}

}
