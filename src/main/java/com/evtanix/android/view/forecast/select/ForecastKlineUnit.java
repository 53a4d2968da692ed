/*
 * Loads candle data for the forecast chart and lays it out. notifyCurveCtrlInitComplete adds
 * forecast parameters to each outgoing request. receiveData stores the returned model, configures
 * the vertical scales, sizes the candles and hands the model to an optional DataReceiveListener.
 * Candle width and price range are recomputed from klineCount and keepCount in several cases: when
 * data arrives, when the view is measured, on foreground, and when KlineWidthHelper reports a
 * width change. Registration with KlineWidthHelper starts on foreground or on data and ends on
 * background.
 */
package com.evtanix.android.view.forecast.select;

import android.text.TextUtils;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.view.CurveGraph;
import com.evtanix.android.component.curve.view.CurveScale;
import com.evtanix.android.component.curve.view.KlineUnit;

import java.util.List;

import unnamed.AxisCalculator;
import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.CurveRequest;
import unnamed.KlineWidthHelper;
import unnamed.RequestQueue;
import unnamed.TechNameUtils;

public class ForecastKlineUnit extends KlineUnit implements KlineWidthHelper.WidthChangeListener {

	/**
	 * Default number of candles, used both as the request count from getRequestCount and as the
	 * drawn window.
	 */
	public static final int KLINE_COUNT = 120;

	/**
	 * Sent as the quan request parameter.
	 */
	public static final String FRONT_CFG = "10";

	/**
	 * When true, candles are sized for the data actually present, capped at klineCount. When
	 * false, they are sized for klineCount slots however much data exists.
	 */
	public boolean keepCount = true;

	public int klineCount = KLINE_COUNT;

	public DataReceiveListener mSelectDataReceive;

	public String startTime;

	public String endTime;

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	@Override
	public int getRequestCount() {
		return klineCount;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setKeepCount(boolean keepCount) {
		this.keepCount = keepCount;
	}

	public void setKlineCount(int count) {
		this.klineCount = count;
	}

	public boolean isKeepCount() {
		return keepCount;
	}

	@Override
	public synchronized void dispatchMeasure(int width, int height) {
		super.dispatchMeasure(width, height);
		// Candle width is derived again from the new mWidth once the base measurement is done.
		modifyKlineWidth(dataModel);
	}

	public void onForeground() {
		KlineWidthHelper.register(this);
		modifyKlineWidth(dataModel);
	}

	public boolean hasMeasured() {
		return mWidth > 0 && mHeight > 0;
	}

	public void modifyKlineWidth(final CurveDataModel model) {
		if(model != null && model.getIndicatorBase() != null) {
			CurveIndicatorBase base = model.getIndicatorBase();
			int xNumber = base.getCount();
			// Example with klineCount 120: 200 candles give xNumber 120 and 25 candles give 25.
			// With keepCount false, widths are still computed for 120 slots.
			xNumber = (xNumber >= klineCount)? klineCount: xNumber;
			KlineWidthHelper.setKlineWidth (keepCount? xNumber: klineCount, mWidth, getCurveSurfaceView());
			CurveGraph graph = getCurveGraph();
			// Axis positions are recomputed after the widths change, and only then is the price
			// range of the visible window recomputed.
			if (graph instanceof AxisCalculator) {
				((AxisCalculator) graph).calculateAxisPos();
			}
			reCalculateMaxMin();
		}
	}

	public void reCalculateKlineWidth() {
		modifyKlineWidth(dataModel);
	}

	@Override
	public void onWidthArrayChange() {
		modifyKlineWidth(dataModel);
	}

	public void onBackground() {
		KlineWidthHelper.unregister (this);
	}

	@Override
	public void receiveData(CurveDataModel dataModel) {
		//日K获取数据之后注册数据变化类
		KlineWidthHelper.register(this);
		this.dataModel = dataModel;
		if (this.dataModel != null) {
			setGraphModel(dataModel);
			setGraphValue(this.dataModel.getGraphModel(), this.dataModel.getCurveObj(), true);

			List<CurveScale> scaleList = getCurveGraph().getCurveScaleList();
			if (scaleList != null) {
				int precision = dataModel.getPrecision();
				for (final CurveScale scale : scaleList) {
					if (scale.getOrientation() == CurveScale.ScaleOrientation.VERTICAL) {
						scale.setDiv(dataModel.getDivision());
						// Scale type 1 is used only when the model asks for it and isVolTechUnit()
						// is false; every other case gets 0.
						if (dataModel.getScaleType() == 1 && !isVolTechUnit()) {
							scale.setScaleType(1);
						} else {
							scale.setScaleType(0);
						}
						//set decimal
						int decimal = TechNameUtils.getDefaultTechDisplayMode(mRid, precision, dataModel.getDecimalCode(), getStockInfo());
						scale.setDecimal(decimal);

						// Only dynamic scales take their label count and hidden label index from
						// the model. Fixed scales keep the counts set in
						// ForecastKlinePage.initView.
						if (scale.isDynamicScale()) {
							scale.setTotalSacleCount(dataModel.getScaleCount());
							scale.setHiddenScaleIndex(dataModel.getHiddenScaleIndex());
						}
					}
				}
			}

			// Widths are computed before updateKlineGraph, so the graph is rebuilt with the new
			// sizes.
			modifyKlineWidth(dataModel);
			updateKlineGraph(this.dataModel.getGraphModel());
		} else {
			clearGraphModel();
		}

		// The listener is told even when the model is null.
		if(mSelectDataReceive != null) {
			mSelectDataReceive.onDataReceive(dataModel);
		}

		if (notifyDrawNow)
			notifyDrawNow();
	}

	public void reCalculateMaxMin() {
		if (dataModel != null) {
			CurveIndicatorBase base = dataModel.getIndicatorBase();
			int xNumber = base.getCount();
			CurveDataGraphModel graphModel = dataModel.getGraphModel();
			// The range covers the last klineCount candles: 200 candles with klineCount 60 scan
			// indexes 140 up to 200. With fewer than klineCount candles the scan starts at 0.
			int startIndex = xNumber - klineCount >= 0? xNumber - klineCount: 0;
			int endIndex = xNumber;
			calculateMaxMin(graphModel, startIndex, endIndex);
		}
	}

	@Override
	public void notifyCurveCtrlInitComplete(String key, RequestQueue requestQueue) {
		super.notifyCurveCtrlInitComplete(key, requestQueue);
		// These forecast parameters are added to every request under this page key after the base
		// setup. The date is added only when endTime is non-empty.
		List<CurveRequest> requestList = CurveCtrlNew.getInstance().getPageMap(key).getRequests();
		if(requestList != null) {
			for(CurveRequest curveRequest: requestList) {
				curveRequest.getParams().put("quan", FRONT_CFG);
				curveRequest.getParams().put("period", String.valueOf(5));
				curveRequest.getParams().put("prediction", "");
				if(!TextUtils.isEmpty(endTime)) {
					curveRequest.getParams().put("date", endTime);
                }
            }
		}
	}

	public void setSelectDataReceive(DataReceiveListener selectDataReceive) {
		mSelectDataReceive = selectDataReceive;
	}

	public interface DataReceiveListener {
		void onDataReceive(CurveDataModel model);
	}
}
