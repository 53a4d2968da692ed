/*
 * Builds the intraday overlay layout: an intraday unit above a technical-indicator unit inside
 * mRootView, with heights weighted by the public fields mAboveRate and mButtomRate. Both graphs
 * are created with a null cursor mode and are inset on each side by half of a density-based width.
 * Scales are attached to the graphs, while the tech unit's header is added as a real child ahead
 * of its graph. initView builds everything from CurveConfig sizes and from the mRid and mRootView
 * of CurveSurfaceView.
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
 * 分时叠加页面
 */
public class DpFenshiOverLayPage extends CurveSurfaceView {

	/**
	 * Weight of the intraday unit; with mButtomRate the default sum is 66 + 34 = 100. initView
	 * copies it into the params, so a change only affects the layout if it is made before initView
	 * runs.
	 */
	public int mAboveRate = 66; // 分时单元的比例

	/**
	 * Weight of the tech unit, copied into techUnitLp.verticalWeight by initView.
	 */
	public int mButtomRate = 34;// 技术指标的比例

	public DpFenshiOverLayPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DpFenshiOverLayPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DpFenshiOverLayPage(Context context) {
		super(context);
	}

	
	@Override
	public void initView() {
		int[] dimensionSizes = CurveConfig.dimensionSizes;
		float f = AppConstants.density;
		// Side inset: 8 * f when density is positive, else a fallback of 10. At f = 2.75 it is 22,
		// giving 11 per side; at f = 1.875 it is 15, and integer halving gives 7 per side.
		int THRI_WIDTH = (int) (f > 0 ? 8 * f : 10);
		////////// 构造分时单元////////////////
		FenshiUnit fenshiUnit = new FenshiUnit(); // 分时单元
		fenshiUnit.setOrientation(LinearLayout.VERTICAL);
		fenshiUnit.setmRid(mRid);
		CurveLayoutParams unitLp = new CurveLayoutParams();
		unitLp.verticalWeight = mAboveRate;
		unitLp.width = -1;
		unitLp.height = -1;
		fenshiUnit.setParams(unitLp);
		
		// ====图体
		FenshiGraph fenshiGraph = new FenshiGraph(null, 4, 4);
		// The graph receives null where the other pages pass a CurveCursor.Mode. Its left and
		// right margins are each THRI_WIDTH / 2, and the top margin 10 is in raw pixels.
		CurveLayoutParams fenshiGraphLp = new CurveLayoutParams();
		fenshiGraphLp.height = -1;
		fenshiGraphLp.width = -1;
		fenshiGraphLp.leftMargin = THRI_WIDTH / 2;
		fenshiGraphLp.topMargin = 10;
		fenshiGraphLp.rightMargin = THRI_WIDTH / 2;
		fenshiGraphLp.bottomMargin = (int)(5 * f);
		fenshiGraph.setParams(fenshiGraphLp);
		fenshiGraph.setParent(fenshiUnit);
		fenshiUnit.setCurveGraph(fenshiGraph);
		// Clicks go to the intraday unit tagged with action id 20.
		fenshiGraph.setActionId(20);
		fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
		// The graph is this unit's only child; no header text is built for the intraday unit on
		// this page.
		fenshiUnit.addChild(fenshiGraph);

		// ====图体-左侧刻度
		CurveScale leftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
		// Both intraday scales use empty params and are attached to the graph. The right scale
		// hides label index 1 but, unlike the portrait page, is not limited to percentages.
		CurveLayoutParams lp3 = new CurveLayoutParams();
		leftScale.setParams(lp3);
		leftScale.setParent(fenshiUnit);
		leftScale.setTextAlign(Paint.Align.LEFT);
		leftScale.setTextSize(dimensionSizes[3]);
		fenshiGraph.addCurveScale(leftScale);

		CurveScale rightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
		CurveLayoutParams rightScaleLp = new CurveLayoutParams();
		rightScale.setParams(rightScaleLp);
		rightScale.setParent(fenshiUnit);
		rightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		rightScale.setHiddenScaleIndex(1);
		rightScale.setTextSize(dimensionSizes[3]);
		fenshiGraph.addCurveScale(rightScale);

		//////////构造技术单元////////////////-
		TechUnit techUnit = new TechUnit(mRid);
		techUnit.setOrientation(LinearLayout.VERTICAL);
		techUnit.setmRid(mRid);
		CurveLayoutParams techUnitLp = new CurveLayoutParams();
		techUnitLp.verticalWeight = mButtomRate;
		techUnitLp.width = -1;
		techUnitLp.height = -1;
		techUnit.setParams(techUnitLp);
		
		// ====头部
		CurveColorText techColorText = new CurveColorText();
		// The tech header is registered with setCurveColorText and then added before the graph, so
		// it comes first in the tech unit's child list.
		techColorText.setVisibleablity(View.VISIBLE);
		CurveLayoutParams clp1 = new CurveLayoutParams();
		clp1.width = -1;
		clp1.height = -2;
		// leftMargin 10 is in raw pixels, not density-scaled.
		clp1.leftMargin = 10;
		techColorText.setParams(clp1);
		techColorText.setParent(techUnit);
		techColorText.setTextSize(dimensionSizes[4]);
		techUnit.setCurveColorText(techColorText);
		// ====头部
		techUnit.addChild(techColorText);

		// ====图体
		TechGraph techGraph = new TechGraph(null, 2, 4);
		CurveLayoutParams techGraphLp = new CurveLayoutParams();
		techGraphLp.height = -1;
		techGraphLp.width = -1;
		techGraphLp.topMargin = 5;
		// The int and the float are added in float and then truncated: 20 + 3 * 1.5 = 24.5 becomes
		// 24.
		techGraphLp.bottomMargin = (int) (dimensionSizes[6] + 3 * f);
		techGraphLp.leftMargin = THRI_WIDTH / 2;
		techGraphLp.rightMargin = THRI_WIDTH / 2;
		techGraph.setParams(techGraphLp);
		techGraph.setParent(techUnit);
		techUnit.addChild(techGraph);
		techUnit.setCurveGraph(techGraph);
		
		// ====图体-左侧刻度-----
		CurveScale techGraphLeftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, true, false);
		// A left tech scale with 3 counts and right-aligned text; it hides label index 2.
		CurveLayoutParams techGraphLeftScaleLp = new CurveLayoutParams();
		techGraphLeftScale.setParams(techGraphLeftScaleLp);
		techGraphLeftScale.setParent(techUnit);
		techGraphLeftScale.setTextAlign(Paint.Align.RIGHT);
		techGraphLeftScale.setHiddenScaleIndex(2);
		techGraphLeftScale.setTextSize(dimensionSizes[3]);
		techGraph.addCurveScale(techGraphLeftScale);
		
		// ====图体-底部刻度(时间刻度)
		CurveScale techGraphBottomScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// The time-axis scale uses setKline(false), as the portrait page's intraday graph does.
		CurveLayoutParams techGraphBottomScaleLp = new CurveLayoutParams();
		techGraphBottomScale.setParams(techGraphBottomScaleLp);
		techGraphBottomScale.setParent(techUnit);
		techGraphBottomScale.setKline(false);
		techGraphBottomScale.setTextSize(dimensionSizes[3]);
		techGraph.addCurveScale(techGraphBottomScale);
		
		// 根视图
		mRootView.setOrientation(LinearLayout.VERTICAL);
		// The root stacks the intraday unit above the tech unit, in addChild order.
		CurveLayoutParams rootViewLp = new CurveLayoutParams();
		rootViewLp.width = -1;
		rootViewLp.height = -1;
		mRootView.setParams(rootViewLp);
		mRootView.addChild(fenshiUnit);
		mRootView.addChild(techUnit);
	}

}
