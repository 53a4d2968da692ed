/*
 * Builds the layout tree for a vertical page of this curve surface. initView creates a FenshiUnit
 * and puts an invisible, one-pixel-high CurveColorText and a FenshiGraph in it. It then attaches
 * three CurveScale axes to the graph and adds the unit to the inherited root view. Each child gets
 * its own CurveLayoutParams and the unit as parent, and the graph reports clicks to the unit.
 * onFinishInflate only sets the page background colour.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.ScreenUtils;

public class GznhgFenshiVerticalPage extends CurveSurfaceView {
	@Override
	public void initView() {
		final int[] dimension = CurveConfig.dimensionSizes;
		float density = AppConstants.density;
		// Side margin base: density times 8, truncated, or 10 when density is not positive. With a
		// density of 2.75 it is 22, which gives 11 on each side below. The other density-scaled
		// values here have no fallback and become 0 at density 0.
		int weight96LeftMargin = density > 0 ? ((int) (density * 8)) : 10;
		FenshiUnit fenshiUnit = new FenshiUnit();
		fenshiUnit.setOrientation(LinearLayout.VERTICAL);
		// mRid is read at this point, both here and for the graph's grid layout, so it must
		// already be set when initView runs.
		fenshiUnit.setmRid(mRid);
		CurveViewGroup.CurveLayoutParams lp = new CurveViewGroup.CurveLayoutParams();
		// The unit takes the full parent size with a vertical weight of 96.
		lp.verticalWeight = 96;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		fenshiUnit.setParams(lp);

		// 文字
		CurveColorText curveColorText = new CurveColorText();
		curveColorText.setVisibleablity(View.INVISIBLE);
		lp = new CurveViewGroup.CurveLayoutParams();
		// The text row spans the screen width with a height of 1 and is invisible, so it keeps its
		// slot in the stack while the graph fills the rest.
		lp.width = ScreenUtils.getScreenWidth();
		lp.height = 1;
		lp.leftMargin = weight96LeftMargin / 2;
		lp.topPadding = dimension[24];
		lp.bottomPadding = dimension[25];
		curveColorText.setParams(lp);

		curveColorText.setTextSize(dimension[4]);
		curveColorText.setParent(fenshiUnit);

		// 折线图
		FenshiGraph fenshiGraph = new FenshiGraph(CurveCursor.Mode.Cursor, 4, 4);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.leftMargin = weight96LeftMargin / 2;
		lp.rightMargin = weight96LeftMargin / 2;
		lp.bottomMargin = (int)(10 * AppConstants.density);
		fenshiGraph.setParams(lp);
		fenshiGraph.setActionId(6);
		fenshiGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
		fenshiGraph.setOnCurveViewClickListener(fenshiUnit);
		fenshiGraph.setParent(fenshiUnit);
		fenshiUnit.setCurveGraph(fenshiGraph);

		// Children are added text first and then graph, which sets their top-to-bottom order in
		// the vertical unit.
		fenshiUnit.addChild(curveColorText);
		fenshiUnit.addChild(fenshiGraph);

		fenshiUnit.setCurveColorText(curveColorText);

		// 坐标
		CurveScale curveScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.topPadding = (int)(3 * AppConstants.density);
		lp.bottomPadding = (int)(3 * AppConstants.density);
		curveScale.setParams(lp);
		curveScale.setParent(fenshiUnit);
		curveScale.setTextAlign(Paint.Align.LEFT);
		curveScale.setTextSize(dimension[3]);
		fenshiGraph.addCurveScale(curveScale);

		// The second vertical scale shows only percentages and is aligned to the right.
		curveScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.topPadding = (int)(3 * AppConstants.density);
		lp.bottomPadding = (int)(3 * AppConstants.density);
		curveScale.setParams(lp);
		curveScale.setParent(fenshiUnit);
		curveScale.setOnlyShowPercentage(true);
		curveScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		curveScale.setHiddenScaleIndex(1); // 隐藏中间的百分比坐标
		curveScale.setTextSize(dimension[3]);
		fenshiGraph.addCurveScale(curveScale);

		// Horizontal scale with kline mode turned off.
		curveScale = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		lp = new CurveViewGroup.CurveLayoutParams();
		curveScale.setParams(lp);
		curveScale.setParent(fenshiUnit);
		curveScale.setKline(false);
		curveScale.setTextSize(dimension[3]);
		fenshiGraph.addCurveScale(curveScale);

		// The root is laid out vertically at full size and holds only the unit.
		mRootView.setOrientation(LinearLayout.VERTICAL);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mRootView.setParams(lp);
		mRootView.addChild(fenshiUnit);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setBgColorRes(R.color.new_while);
	}

	public GznhgFenshiVerticalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GznhgFenshiVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GznhgFenshiVerticalPage(Context context) {
		super(context);
	}
}
