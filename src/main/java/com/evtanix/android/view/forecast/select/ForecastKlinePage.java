/*
 * Hosts one candlestick chart used to choose a forecast period. initView builds a unit that fills
 * the root view and holds a single shaded K-line graph with a left vertical price scale and a
 * two-label horizontal scale. Clicks passed on from the period bar set how many trailing candles
 * the graph shades, then trigger a redraw. The unit's data listener is set through this page.
 * Foreground and background calls reach the unit, so it registers and unregisters with
 * KlineWidthHelper.
 */
package com.evtanix.android.view.forecast.select;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.KlineUnit;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.AppConstants;
import unnamed.CurveConfig;
import unnamed.ZoomHelper;

public class ForecastKlinePage extends CurveSurfaceView implements RoundCornerNavigationBar.OnBarItemClickListener {

    public ForecastKlineUnit mKlineUnit;

    public ForecastShadeKlineGraph mKlineGraph;

    public ForecastKlinePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ForecastKlinePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForecastKlinePage(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Multi-point touch is turned off, and zoom starts at the shared default level.
        mAbleMultiPoint = false;
        mZoomIndex = ZoomHelper.getDefaultZoomIndex();
        int[] dimens = CurveConfig.dimensionSizes;

        mKlineUnit = new ForecastKlineUnit();
        mKlineUnit.setOrientation(LinearLayout.VERTICAL);
        // The graph later passes this mRid back to KlineWidthHelper when it asks for candle
        // widths.
        mKlineUnit.setmRid(mRid);
        CurveViewGroup.CurveLayoutParams kLineParams = new CurveViewGroup.CurveLayoutParams();
        kLineParams.width = -1;
        kLineParams.height = -1;
        mKlineUnit.setParams(kLineParams);

        // k线图
        mKlineGraph = new ForecastShadeKlineGraph(
                CurveCursor.Mode.Cursor, 4, 1);
        // The graph above is built in cursor mode with 4 grid rows and 1 grid column. It fills the
        // unit with a margin of 10 on each side, and the right margin also extends the shade
        // rectangle past the plot width.
        CurveViewGroup.CurveLayoutParams klineMinParams = new CurveViewGroup.CurveLayoutParams();
        klineMinParams.height = -1;
        klineMinParams.width = -1;
        klineMinParams.leftMargin = 10;
        klineMinParams.rightMargin = 10;
        klineMinParams.level = 0;
        mKlineGraph.setParams(klineMinParams);
        // Spacing is scaled by screen density, so at density 3.0 the 20 becomes 60 px.
        mKlineGraph.setGridSpace(0, (int) (AppConstants.density * 20));
        mKlineGraph.setGapHeight(dimens[5]);
        mKlineGraph.setParent(mKlineUnit);

        // k线左侧竖向scale
        CurveScale klineVerticalScale = new CurveScale(5,
                CurveScale.ScaleOrientation.VERTICAL, true, false);
        CurveViewGroup.CurveLayoutParams scaleParams = new CurveViewGroup.CurveLayoutParams();
        // Paddings are density-scaled: at density 3.0 the price labels are inset 75 px from the
        // bottom and 15 px from the top.
        scaleParams.bottomPadding = (int) (25 * AppConstants.density);
        scaleParams.topPadding = (int) (5 * AppConstants.density);
        klineVerticalScale.setParams(scaleParams);
        klineVerticalScale.setScaleAlign(CurveScale.ScaleAlign.LEFT);
        klineVerticalScale.setTextAlign(Paint.Align.LEFT);
        klineVerticalScale.setParent(mKlineUnit);
        klineVerticalScale.setTextSize(dimens[3]);
        klineVerticalScale.setTotalSacleCount(5);
        mKlineGraph.addCurveScale(klineVerticalScale);

        CurveScale klineHorizontalScale = new CurveScale(2,
                CurveScale.ScaleOrientation.HORIZONTAL, true, false);
        CurveViewGroup.CurveLayoutParams horParams = new CurveViewGroup.CurveLayoutParams();
        klineHorizontalScale.setParams(horParams);
        klineHorizontalScale.setParent(mKlineUnit);
        klineHorizontalScale.setKline(true);
        klineHorizontalScale.setTextSize(dimens[3]);
        klineHorizontalScale.setTotalSacleCount(2);
        mKlineGraph.addCurveScale(klineHorizontalScale);

        // The graph is both a child of the unit and its registered curve graph. ForecastKlineUnit
        // reads it back through getCurveGraph to configure scales and recompute axis positions.
        mKlineUnit.addChild(mKlineGraph);
        mKlineUnit.setCurveGraph(mKlineGraph);

        // 设置主图布局参数
        mRootView.setOrientation(LinearLayout.VERTICAL);
        CurveViewGroup.CurveLayoutParams rootKlineParams = new CurveViewGroup.CurveLayoutParams();
        rootKlineParams.width = -1;
        rootKlineParams.height = -1;
        mRootView.setParams(rootKlineParams);
        mRootView.addChild(mKlineUnit);
    }

    public void removeMainRequest() {
        // Drops the data receiver stored under this page's key in the CurveCtrlNew singleton.
        // KlinePeriodSelectView calls this as soon as the first data arrives.
        CurveCtrlNew.getInstance().removeDataReceive(getPageKey());
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The unit unregisters from KlineWidthHelper here, so width changes stop reaching it while
        // the page is hidden.
        mKlineUnit.onBackground();
    }

    public void setGraphDrawShade(boolean isDraw) {
        this.mKlineGraph.setDrawShade(isDraw);
    }


    @Override
    public void onBarItemClick(View v, int index, int selectIndex) {
       // Each step of selectIndex adds 30 candles: index 0 shades 30 and index 2 shades 90.
       mKlineGraph.setSelectCount(30*(selectIndex + 1));
       notifyDraw();
    }

    public void setKlineUnitDataReceive(ForecastKlineUnit.DataReceiveListener listener) {
        // Only a ForecastKlineUnit takes the listener; any other unit ignores the call. Passing
        // null removes the current listener.
        KlineUnit unit = getKlineUnit();
        if(unit instanceof ForecastKlineUnit) {
            ((ForecastKlineUnit) unit).setSelectDataReceive(listener);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // The background is read from the theme again on each foreground, so a theme changed while
        // hidden takes effect.
        setBackgroundColor(ThemeManager.getColor(ForecastKlinePage.this
                .getContext(), R.color.prediction_background));
    }
}
