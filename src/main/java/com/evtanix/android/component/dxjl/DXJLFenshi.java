/*
 * Builds a two-panel chart: an upper unit with the intraday graph, its left, right and bottom
 * scales and its price and time floaters, and a lower unit with an indicator graph, its value
 * scale, a floater and a cover. initView creates each piece, points it at its parent unit with
 * setParent and attaches it to its graph with addCurveScale or a floater setter, then stacks both
 * units under mRootView. The three scale fields are kept so that onForeground, after the
 * superclass call, can recolor their models from the theme. onForeground reads those fields
 * directly, so initView must have run first.
 */
package com.evtanix.android.component.dxjl;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.data.CurveDataScaleModel;
import com.evtanix.android.component.curve.view.CurveColorText;
import com.evtanix.android.component.curve.view.CurveCover;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveFloater;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup.CurveLayoutParams;
import com.evtanix.android.component.curve.view.FenshiGraph;
import com.evtanix.android.component.curve.view.FenshiUnit;
import com.evtanix.android.component.curve.view.TechGraph;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppConstants;
import unnamed.CurveConfig;

public class DXJLFenshi extends CurveSurfaceView {

	/**
	 * Assigned only in initView and read again in onForeground to recolor the scale models.
	 */
	public CurveScale mCurveLeftScale, mCurveRightScale, mCurveValueScale;

	public DXJLFenshi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public DXJLFenshi(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DXJLFenshi(Context context) {
		super(context);

	}

	@Override
	public void initView() {
		// Falls back to 10 pixels when density is not positive; otherwise 8 dp, so density 3 gives
		// 24 and each graph gets half of that, 12, as its side margin.
		int fenshi_middle_padding = 10;
		if (AppConstants.density > 0) {
			fenshi_middle_padding = (int) (AppConstants.density * 8);
		}

		// 分时单元
		FenshiUnit curveFenshiUnit = new FenshiUnit();
		curveFenshiUnit.setOrientation(LinearLayout.VERTICAL);
		curveFenshiUnit.setmRid(mRid);
		CurveLayoutParams lp0 = new CurveLayoutParams();
		lp0.verticalWeight = 80;
		lp0.width = LayoutParams.MATCH_PARENT;
		lp0.height = LayoutParams.MATCH_PARENT;
		curveFenshiUnit.setParams(lp0);

		// 标题
		CurveColorText headName = new CurveColorText();

		// 隐藏指标
		headName.setVisibleablity(View.INVISIBLE);

		// The title stays in the layout while hidden, with a height of only 1 and its own top and
		// bottom padding from the config table.
		CurveLayoutParams lp1 = new CurveLayoutParams();
		lp1.width = LayoutParams.MATCH_PARENT;
		lp1.height = 1;
		lp1.leftMargin = fenshi_middle_padding / 2;
		lp1.topPadding = CurveConfig.dimensionSizes[24];
		lp1.bottomPadding = CurveConfig.dimensionSizes[25];
		headName.setParams(lp1);
		headName.setParent(curveFenshiUnit);
		headName.setTextSize(CurveConfig.dimensionSizes[4]);
		curveFenshiUnit.setCurveColorText(headName);

		// 分时底图
		FenshiGraph curveFenshi = new FenshiGraph(CurveCursor.Mode.Cursor, 2, 2);
		CurveLayoutParams lp3 = new CurveLayoutParams();
		lp3.height = LayoutParams.MATCH_PARENT;
		lp3.width = LayoutParams.MATCH_PARENT;
		lp3.leftMargin = fenshi_middle_padding / 2;
		lp3.rightMargin = fenshi_middle_padding / 2;
		// Scaled by density with no fallback, so a zero density gives no bottom margin.
		lp3.bottomMargin = (int) (10 * AppConstants.density);
		curveFenshi.setParams(lp3);
		curveFenshi.setCursorLineColor(R.color.dxjl_cursor_line);
		curveFenshi.setGridMode(CurveConfig.getCurveLayout(mRid));
		curveFenshi.setActionId(6);
		curveFenshi.setOnCurveViewClickListener(curveFenshiUnit);
		curveFenshi.setParent(curveFenshiUnit);
		curveFenshi.setIsDrawCenter(true);
		curveFenshi.setIgnoreEdgeFlags(1);
		curveFenshi.setIgnoreEdgeFlags(4);

		// 光标边框颜色
		curveFenshi.setmCursorBorderColor(R.color.curve_float_bg);
		curveFenshiUnit.setCurveGraph(curveFenshi);

		// 分时单元添加图形部分
		curveFenshiUnit.addChild(headName);
		curveFenshiUnit.addChild(curveFenshi);

		// 左右刻度
		mCurveLeftScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, false);
		CurveLayoutParams lp4 = new CurveLayoutParams();
		lp4.width = CurveConfig.dimensionSizes[0];
		lp4.height = LayoutParams.WRAP_CONTENT;
		lp4.topPadding = (int) (5 * AppConstants.density);
		mCurveLeftScale.setParams(lp4);
		mCurveLeftScale.setParent(curveFenshiUnit);
		mCurveLeftScale.setTextAlign(Paint.Align.LEFT);
		mCurveLeftScale.setTextSize(CurveConfig.dimensionSizes[3]);
		mCurveLeftScale.setTextTypeface(HexinUtils.getDigitalTypeface());
		curveFenshi.addCurveScale(mCurveLeftScale);

		// Right scale draws only percentages and hides index 1, so the same price range is read as
		// a change from the left side and the right side.
		mCurveRightScale = new CurveScale(3, CurveScale.ScaleOrientation.VERTICAL, false, true);
		CurveLayoutParams lp5 = new CurveLayoutParams();
		lp5.topPadding = (int) (5 * AppConstants.density);
		lp5.width = CurveConfig.dimensionSizes[0];
		lp5.height = LayoutParams.WRAP_CONTENT;
		mCurveRightScale.setParams(lp5);
		mCurveRightScale.setParent(curveFenshiUnit);
		mCurveRightScale.setOnlyShowPercentage(true);
		mCurveRightScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		mCurveRightScale.setHiddenScaleIndex(1);
		mCurveRightScale.setTextSize(CurveConfig.dimensionSizes[3]);
		mCurveRightScale.setTextTypeface(HexinUtils.getDigitalTypeface());
		curveFenshi.addCurveScale(mCurveRightScale);

		// 下刻度
		CurveScale curveScale3 = new CurveScale(3, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		// Only top padding is set here; the other fields keep the CurveLayoutParams defaults.
		CurveLayoutParams p7 = new CurveLayoutParams();
		p7.topPadding = (int) (5 * AppConstants.density);
		curveScale3.setParams(p7);
		curveScale3.setParent(curveFenshiUnit);
		curveScale3.setKline(false);
		curveScale3.setTextSize(CurveConfig.dimensionSizes[3]);
		curveScale3.setTextTypeface((HexinApplication.getHxApplication()).getDigitalTypeFace());
		curveFenshi.addCurveScale(curveScale3);

		// 价格浮标
		CurveFloater mPriceFloater = new CurveFloater(0);
		mPriceFloater.setParent(curveFenshiUnit);
		mPriceFloater.setType(2);
		mPriceFloater.setDynamicDirection(true);
		mPriceFloater.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		curveFenshi.setGraphMovingProcess(new GraphMovingImp(curveFenshi));

		mPriceFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		mPriceFloater.setTextSize(CurveConfig.dimensionSizes[5]);
		curveFenshi.setPriceFloater(mPriceFloater);

		// 时间浮标
		CurveFloater valueFloater = new CurveFloater(1);
		valueFloater.setParent(curveFenshiUnit);
		valueFloater.setType(1);
		valueFloater.setDynamicDirection(true);
		curveFenshi.setGraphMovingProcess(new GraphMovingImp(curveFenshi));

		valueFloater.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		valueFloater.setTextSize(CurveConfig.dimensionSizes[5]);
		valueFloater.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		curveFenshi.setTimeFloater(valueFloater);

		// The unit gets mRid both through its constructor and through setmRid.
		TechUnit curveTechUnit = new TechUnit(mRid);
		curveTechUnit.setOrientation(LinearLayout.VERTICAL);
		curveTechUnit.setmRid(mRid);
		CurveLayoutParams lp7 = new CurveLayoutParams();
		lp7.verticalWeight = 20;
		lp7.width = LayoutParams.MATCH_PARENT;
		lp7.height = LayoutParams.MATCH_PARENT;
		curveTechUnit.setParams(lp7);

		// 指标曲线
		TechGraph curveDaily = new TechGraph(CurveCursor.Mode.Line, 2, 4);
		CurveLayoutParams lp9 = new CurveLayoutParams();
		lp9.height = LayoutParams.MATCH_PARENT;
		lp9.width = LayoutParams.MATCH_PARENT;
		// The top margin follows density, while the bottom margin is a fixed 5 pixels whatever the
		// density.
		lp9.topMargin = (int) (4 * AppConstants.density);
		lp9.bottomMargin = 5;
		lp9.leftMargin = fenshi_middle_padding / 2;
		lp9.rightMargin = fenshi_middle_padding / 2;
		curveDaily.setActionId(4);
		curveDaily.setGridMode(CurveConfig.getCurveLayout(mRid));
		curveDaily.setParams(lp9);
		curveDaily.setParent(curveTechUnit);
		curveDaily.setIsDrawCenter(true);
		// 光标边框颜色
		curveDaily.setmCursorBorderColor(R.color.curve_float_bg);
		curveDaily.setOnCurveViewClickListener(curveTechUnit);
		curveDaily.setDrawHorizontalEdge(false);
		curveDaily.setmIsDrawScreenButton(false);
		curveTechUnit.addChild(curveDaily);
		curveTechUnit.setCurveGraph(curveDaily);

		// 数值刻度
		mCurveValueScale = new CurveScale(1, CurveScale.ScaleOrientation.VERTICAL, true, false);
		CurveLayoutParams lp10 = new CurveLayoutParams();
		lp10.width = CurveConfig.dimensionSizes[0];
		lp10.height = LayoutParams.WRAP_CONTENT;
		lp10.topPadding = (int) (4 * AppConstants.density);

		mCurveValueScale.setParams(lp10);

		mCurveValueScale.setScaleAlign(CurveScale.ScaleAlign.RIGHT);
		mCurveValueScale.setParent(curveTechUnit);
		mCurveValueScale.setTextAlign(Paint.Align.RIGHT);
		mCurveValueScale.setTextSize(CurveConfig.dimensionSizes[3]);
		mCurveValueScale.setTextTypeface(HexinApplication.getHxApplication().getDigitalTypeFace());
		curveDaily.addCurveScale(mCurveValueScale);

		// 价格浮标
		CurveFloater mTimeFloaterTech = new CurveFloater(0);
		mTimeFloaterTech.setParent(curveTechUnit);
		mTimeFloaterTech.setType(2);
		mTimeFloaterTech.setDynamicDirection(true);
		curveDaily.setGraphMovingProcess(new GraphMovingImp(curveDaily));
		curveDaily.setCursorLineColor(R.color.dxjl_cursor_line);

		mTimeFloaterTech.setFloaterAlign(CurveFloater.FloaterAlign.RIGHT);
		mTimeFloaterTech.setTextSize(CurveConfig.dimensionSizes[5]);
		curveDaily.setPriceFloater(mTimeFloaterTech);

		// Empty layout params, so the cover keeps every default value.
		CurveCover curveCover = new CurveCover();
		curveCover.setParent(curveTechUnit);
		curveCover.setParams(new CurveLayoutParams());
		curveDaily.setCurveCover(curveCover);

		// 根节点布局
		mRootView.setOrientation(LinearLayout.VERTICAL);
		// Units are added intraday first, then indicator, to the vertically oriented root.
		CurveLayoutParams lp11 = new CurveLayoutParams();
		lp11.width = LayoutParams.MATCH_PARENT;
		lp11.height = LayoutParams.MATCH_PARENT;
		mRootView.setParams(lp11);
		mRootView.addChild(curveFenshiUnit);
		mRootView.addChild(curveTechUnit);
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// Dereferences the fields set in initView; the null checks only guard models that are not
		// yet available.
		CurveDataScaleModel scaleModelLeft = mCurveLeftScale.getModel();
		CurveDataScaleModel scaleModelRight = mCurveRightScale.getModel();
		CurveDataScaleModel scaleModel = mCurveValueScale.getModel();
		HexinApplication hxApplication = HexinApplication.getHxApplication();
		if (scaleModelLeft != null) {
			// Order of arguments is rise color, fall color, then the previous-close color, for
			// both price scales.
			scaleModelLeft.setColor(ThemeManager.getColor(hxApplication, R.color.new_red),
					ThemeManager.getColor(hxApplication, R.color.new_green),
					ThemeManager.getColor(hxApplication, R.color.fenshi_lastday_shoupanjia));
		}
		if (scaleModelRight != null) {
			scaleModelRight.setColor(ThemeManager.getColor(hxApplication, R.color.new_red),
					ThemeManager.getColor(hxApplication, R.color.new_green),
					ThemeManager.getColor(hxApplication, R.color.fenshi_lastday_shoupanjia));
		}
		if (scaleModel != null) {
			scaleModel.updateScaleColor();
		}
	}
}
