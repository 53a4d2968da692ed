/*
 * Builds the layout tree for a vertical page that shows a GzKlineGraph with a selectable time
 * interval. initView reads the zoom index and creates a GzKlineUnit holding an invisible
 * CurveColorText and the graph. It attaches a vertical value scale and a horizontal time scale to
 * the graph, sets the default interval and adds the unit to the inherited root view. The unit and
 * the graph are kept in fields so setInterVal can push a new interval to both. onFinishInflate
 * sets the background and forbids vertical kline zoom.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.view.imp.GraphMovingImp;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.ScreenUtils;
import unnamed.ZoomHelper;

public class GznhgKlineVerticalPage extends CurveSurfaceView{
    /**
     * Assigned in initView and read by setInterVal; null until initView has run.
     */
    public GzKlineGraph curveGraph;

    /**
     * Holds the value last passed to setInterVal.
     */
    public GzKlineGraph.TimeInterVal interVal;

    public GzKlineUnit klineUnit;

	@Override
	public void initView() {
		float density = AppConstants.density;
		// The zoom index is read once, when the view tree is built.
		mZoomIndex = ZoomHelper.getZoomIndex();
		final int[] dimension = CurveConfig.dimensionSizes;

		// K线时间和K线图最底部参数
		klineUnit = new GzKlineUnit();
		klineUnit.setOrientation(LinearLayout.VERTICAL);
		klineUnit.setmRid(mRid);
		CurveViewGroup.CurveLayoutParams lp = new CurveViewGroup.CurveLayoutParams();
		lp.verticalWeight = 96;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		klineUnit.setParams(lp);

		CurveColorText curveColorText = new CurveColorText();
		// The text row is invisible with a height of 1 and is added to the unit before the graph,
		// so it sits above it.
		curveColorText.setVisibleablity(View.INVISIBLE);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.width = ScreenUtils.getScreenWidth();
		lp.height = 1;
		lp.topPadding = dimension[24];
		lp.bottomPadding = dimension[25];
		curveColorText.setParams(lp);
		curveColorText.setTextSize(dimension[4]);
		curveColorText.setParent(klineUnit);

		klineUnit.addChild(curveColorText);

		klineUnit.setCurveColorText(curveColorText);

		// 折线图
		curveGraph = new GzKlineGraph(CurveCursor.Mode.Cursor, 4, 4);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.leftMargin = dimension[28];
		lp.rightMargin = dimension[45];
		curveGraph.setParams(lp);
		// The grid spacing and the scale paddings below are 20 / 4 times density, truncated, which
		// gives 15 pixels at a density of 3.
		curveGraph.setGridSpace((int)(20 / 4.0f * density));
		curveGraph.setActionId(6);
		curveGraph.setOnCurveViewClickListener(klineUnit);
		// A GraphMovingImp bound to this graph becomes its moving handler, while clicks go to the
		// unit.
		curveGraph.setGraphMovingProcess(new GraphMovingImp(curveGraph));
		curveGraph.setParent(klineUnit);
		klineUnit.setCurveGraph(curveGraph);

		// 坐标
		CurveScale curveScale = new CurveScale(5, CurveScale.ScaleOrientation.VERTICAL, true, false);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.width = dimension[0];
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.topPadding = (int)(20 / 4.0f * density);
		lp.bottomPadding = (int)(20 / 4.0f * density);
		curveScale.setParams(lp);
		curveScale.setParent(klineUnit);
		curveScale.setTextAlign(Paint.Align.LEFT);
		curveScale.setTextSize(dimension[44]);
		curveGraph.addCurveScale(curveScale);

		// 时间
		curveScale = new CurveScale(2, CurveScale.ScaleOrientation.HORIZONTAL, true, false);
		lp = new CurveViewGroup.CurveLayoutParams();
		curveScale.setParams(lp);
		curveScale.setParent(klineUnit);
		curveScale.setKline(true);
		curveScale.setTextSize(dimension[44]);
		curveGraph.addCurveScale(curveScale);

		// 将数据源添加到K线下方时间和K线图的最底部参数类里面
		klineUnit.addChild(curveGraph);

		// 默认时间区间为半年
		setInterVal(GzKlineGraph.TimeInterVal.HALF_YEAR);

		mRootView.setOrientation(LinearLayout.VERTICAL);
		lp = new CurveViewGroup.CurveLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mRootView.setParams(lp);
		mRootView.addChild(klineUnit);
	}
    @Override
    public void onFinishInflate() {
    	super.onFinishInflate();
    	setBgColorRes(R.color.new_while);
		setmForbidKlineZoomUpAndDown(true);
    }
    /**
     * Stores the interval and forwards it to the graph and the unit. It dereferences both fields,
     * so calling it before initView throws a NullPointerException. initView calls it itself with
     * HALF_YEAR once both fields exist.
     */
    public void setInterVal(GzKlineGraph.TimeInterVal interVal) {
        this.interVal = interVal;
        curveGraph.setInterVal(interVal);
        klineUnit.setInterVal(interVal);
    }

    public GznhgKlineVerticalPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public GznhgKlineVerticalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public GznhgKlineVerticalPage(Context context) {
		super(context);
	}
}
