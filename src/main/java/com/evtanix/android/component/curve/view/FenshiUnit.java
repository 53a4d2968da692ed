/*
 * Drives one intraday minute-curve unit, from requesting data to drawing it. When the controller
 * finishes init, it queues an auto-refreshing curve request for the current stock and registers
 * with BidPageManager. receiveData then feeds the returned curve object into the graph model, the
 * text area and the header view. It also recomputes axes and scales, stamps the update time,
 * decides whether the cost line shows, and rebuilds buy/sell points before redrawing.
 * isRecieveData is cleared on each init and set by any non-null data, and updateMinMax uses it to
 * choose between replaying the stored model and drawing an empty placeholder scale.
 */
package com.evtanix.android.component.curve.view;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.BidPageManager;
import unnamed.BsPointUtils;
import unnamed.CostLineHelper;
import unnamed.CurveBackHandler;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveDataReceiver;
import unnamed.CurveIndicatorBase;
import unnamed.CurveNode;
import unnamed.CurveRequest;
import unnamed.Logger2;
import unnamed.RequestQueue;
import unnamed.StringList;
import unnamed.TitleLabelListStruct;
import unnamed.UiThreadHelper;
import unnamed.WtDataUpdateListener;

/**
 * 分时视图
 */
public class FenshiUnit extends CurveUnit implements WtDataUpdateListener, CurveDataReceiver {
    public static final String TAG = "FenshiUnit";

    /**
     * Header view that mirrors the text model of curveColorText; while it is null, receiveData,
     * setCurrentData and cancel skip the header.
     */
    public CurveColorView mFenshiView;

    /**
     * Shared by every instance and used only to stamp the update label with the current wall-clock
     * time, e.g. "09:35".
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Sent as the "pinterval" parameter only by notifyCurveCtrlInitComplete, so a value set
     * through setPinterval takes effect at the next init; requestIndexBarInfo does not send it.
     */
    public String mPinterval = "1";

    public String mEndTime = "";

    /**
     * False until a non-null model arrives after the latest init; updateMinMax reads it to pick
     * between the placeholder path and replaying dataModel.
     */
    public boolean isRecieveData = false;


    /**
     * 股票名称优先从数据库获取，取不到时从标题列表中按代码查找
     *
     * @param stockInfo
     */
    private void conrrectStockName(EQBasicStockInfo stockInfo) {
        // Does nothing for null info or an empty code, so the existing name is kept.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            String stockName = MiddlewareProxy.getStockNameFromDB(stockInfo.mStockCode, stockInfo.mMarket);
            if (!TextUtils.isEmpty(stockName)) {
                stockInfo.mStockName = stockName;
            } else {
                TitleLabelListStruct titleLabelListStruct = MiddlewareProxy.getTitleLabelListStruct();
                StringList codes = null;
                StringList names = null;
                if (titleLabelListStruct != null) {
                    codes = titleLabelListStruct.getCodes();
                    names = titleLabelListStruct.getNames();
                }
                if (codes != null && names != null) {
                    // Codes and names are read as parallel lists, so the name for a code sits at
                    // the same index; an unknown code (-1) leaves the name unchanged.
                    int index = codes.indexOf(stockInfo.mStockCode);
                    if (index != -1) {
                        stockInfo.mStockName = (String) names.get(index);
                    }
                }
            }
        }
    }

    /**
     * Builds the new buy/sell point model from the graph's previous one, the current stock and the
     * curve object's minute rule. receiveData passes this unit as the listener, while
     * onWTDataUpdateSuccess passes null. A missing graph, model or curve object leaves the old
     * points in place.
     */
    private void updateBSPointDataModel(CurveGraph graph, CurveDataModel receiveDataModel, WtDataUpdateListener callback) {
        if (graph == null || receiveDataModel == null) {
            return;
        }
        if (callback != null) {
            Logger2.log("FenshiBSPoints", " FenshiUnit receiveData update BSPointDataModel ");
        }
        CurveIndicatorBase indicatorBase = receiveDataModel.getCurveObj();
        if (indicatorBase == null) {
            return;
        }
        CurveGraph.BSPointDataModel oldModel = graph.getBSPointDataModel();
        CurveGraph.BSPointDataModel newModel = BsPointUtils.buildBsPointData(oldModel, getStockInfo(), callback, indicatorBase.isUseNewMinuteRule());
        graph.setBSPointDataModel(newModel);
    }

    @Override
    public void cancel() {
        // Clears the header's text model so it shows no stale values, and unregisters, undoing the
        // register in notifyCurveCtrlInitComplete.
        super.cancel();
        if (mFenshiView != null) {
            mFenshiView.setTextViewModel(null);
        }
        BidPageManager.getInstance().unregister(this);
    }

    @Override
    public void notifyCurveCtrlInitComplete(String pageKey, RequestQueue queue) {
        super.notifyCurveCtrlInitComplete(pageKey, queue);
        // The tech id chosen here is reused by requestIndexBarInfo, so that later request follows
        // the same kind-time check on mRid.
        mCurrentTechId = CurveConfig.isKindTime(mRid) ? 7002 : 7001;
        EQBasicStockInfo stockInfo = getStockInfo();
        // Without a stock code, no request is queued and no registration happens, but the data
        // flag below is still reset.
        if (null != stockInfo && null != stockInfo.mStockCode) {
            CurveRequest request = new CurveRequest();
            request.setVid(mVid);
            request.setRid(mRid);
            request.setTechId(mCurrentTechId);
            request.setTechId(mCurrentTechId);
            request.setAutoRefresh(true);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("stockcode", stockInfo.mStockCode);
            hashMap.put("marketid", stockInfo.mMarket);
            hashMap.put("stockname", stockInfo.mStockName);
            hashMap.put("pinterval", mPinterval);
            request.setParams(hashMap);
            request.setConfig(this);
            queue.addRequest(mPageKey, request);
            Logger2.log(TAG, "FenshiUnit_notifyCurveCtrlInitComplete():" + "RID=" + mRid + ", " + "mCurrentPeriod=" + mCurrentPeriod + ", " + "mCurrentTechId=" + mCurrentTechId);
            // Registration happens only once a request has been queued.
            BidPageManager.getInstance().register(this);
        }
        // Reset after queuing, so until the new request answers, updateMinMax draws the
        // placeholder scale instead of replaying data from a previous stock.
        isRecieveData = false;
    }

    @Override
    public void onCurveViewClicked(CurveNode node, int actionId, MotionEvent event) {
        super.onCurveViewClicked(node, actionId, event);
        // For action 20, initTitleLabelListData is called before conrrectStockName so that the
        // fallback name lookup runs after it, and the controller is then told about the overlay
        // click with the corrected info.
        if (actionId == 20) {
            EQBasicStockInfo eqBasicStockInfo = getStockInfo();
            if (eqBasicStockInfo != null && !TextUtils.isEmpty(eqBasicStockInfo.mStockCode)) {
                initTitleLabelListData(eqBasicStockInfo.mStockCode);
                conrrectStockName(eqBasicStockInfo);
                CurveCtrlNew.getInstance().notifyDPOverLayClicked(eqBasicStockInfo, false);
            }
        } else if (actionId == 21) {
            CurveBackHandler.changeOrientationForStock(mRid, getStockInfo());
        }
    }

    @Override
    public void onWTDataUpdateSuccess() {
        Logger2.log("FenshiBSPoints", "FenshiUnit onWTDataUpdateSuccess update BSPointDataModel");
        // Rebuilds the points from the last stored dataModel. Unlike receiveData, it posts the
        // redraw through UiThreadHelper instead of drawing directly.
        updateBSPointDataModel(getCurveGraph(), dataModel, null);
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                notifyDrawNow();
            }
        });
    }

    @Override
    public void receiveData(CurveDataModel dataModel) {
        // The base class always sees the model first; a null model then returns without touching
        // isRecieveData or the stored dataModel.
        super.receiveData(dataModel);
        if (dataModel == null) {
            return;
        }
        isRecieveData = true;
        //下面字段为图形数据
        Logger2.log(TAG, "FenshiUnit_receiveData():techid=" + dataModel.getTechId() + ",dataCount=" + dataModel.getDataCount());
        // Stored so that updateMinMax and onWTDataUpdateSuccess can reuse the latest data.
        this.dataModel = dataModel;
        CurveObj obj = this.dataModel.getCurveObj();
        CurveDataGraphModel graphModel = this.dataModel.getGraphModel();
        CurveColorTextModel textModel = this.dataModel.getTextModel();
        boolean hasUpdateText = false;
        if (graphModel != null && obj != null) {
            //设置obj到curveGraphModel中

            graphModel.setCurveObj(obj);
            if (CurveConfig.isPlainCurve(mRid)) {
                graphModel.setBidUpUnit(true);
            }
            // The max and min are taken over the full range from 0 to the curve object's count.
            calculateMaxMin(graphModel, 0, obj.getCount());
        }
        int dataPosByCursor = getDataPosByCursor(obj);
        //绘制数值区域
        if (textModel != null && curveColorText != null) {
            curveColorText.setTextViewModel(textModel);
            setTextData(curveColorText, dataPosByCursor, obj);

            if (mFenshiView != null) {
                mFenshiView.setTextViewModel(curveColorText.getTextViewModel());
                mFenshiView.invalidate();
            }
            hasUpdateText = true;
        }
        CurveGraph curveGraph = getCurveGraph();
        if (curveGraph != null) {
            // Axis positions are recomputed first. Every scale is then re-initialized from the
            // graph model, which may be null when no graph data came, and only after that is the
            // float data set.
            curveGraph.calculateAxisPos();

            List<CurveScale> scales = curveGraph.getCurveScaleList();
            for (CurveScale scale : scales) {
                scale.initScale(graphModel);
            }
            curveGraph.setFloatData();
        }
        // With a label, it shows "更新于:" plus the time only when the text was updated and is
        // cleared otherwise; without a label, the surface view's request time is updated instead.
        if (mUpdateTimeText != null) {
            if (hasUpdateText) {
                String time = dateFormat.format(new Date(System.currentTimeMillis()));
                mUpdateTimeText.setText("更新于:" + time);
            } else {
                mUpdateTimeText.setText("");
            }
        } else {
            if (mCurveSurfaceView != null) {
                mCurveSurfaceView.updateRequestTime();
            }
        }
        if (curveGraph != null) {
            CurveGraph.CostLineModel backoundCost = curveGraph.getCostLineModel();
            CurveGraph.CostLineModel costLineModel = CostLineHelper.fillCurveData(backoundCost, getStockInfo(), false);

            List<float[]> aixsPosList = getAixsPosList();
            float[] floats = null;
            // Takes the x positions for the current zoom index; when that index has no array, the
            // count stays 0.
            if (aixsPosList != null && aixsPosList.size() > getPageZoomIndex()) {
                floats = aixsPosList.get(getPageZoomIndex());
            }
            int pointxsPosCount = floats != null ? floats.length : 0;
            // Defaults to Integer.MAX_VALUE, so without a curve object or base file the test below
            // keeps the cost line enabled.
            int totalPoint = Integer.MAX_VALUE;
            if (obj != null) {
                StuffCurveStruct baseFile = obj.getBaseFile();
                if (baseFile != null) {
                    totalPoint = baseFile.getTotalPoint();
                }
            }
            // 总点数不超过横坐标AxixsPos长度的一半时，隐藏成本线
            boolean enabled = totalPoint > pointxsPosCount / 2;
            costLineModel.enabled = enabled;
            curveGraph.setCostLineModel(costLineModel);
        }
        // Buy/sell points are rebuilt last, after the graph state is set, and then the unit draws.
        updateBSPointDataModel(curveGraph, this.dataModel, this);
        notifyDrawNow();
    }

    @Override
    public void requestIndexBarInfo(EQBasicStockInfo stockInfo) {
        // Builds the same request as init but without pinterval, and hands it to the controller's
        // addRequestOrReplace instead of the queue given at init.
        if (null != stockInfo && null != stockInfo.mStockCode) {
            CurveRequest request = new CurveRequest();
            request.setVid(mVid);
            request.setRid(mRid);
            request.setTechId(mCurrentTechId);
            request.setAutoRefresh(true);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("stockcode", stockInfo.mStockCode);
            hashMap.put("stockname", stockInfo.mStockName);
            hashMap.put("marketid", stockInfo.mMarket);
            request.setParams(hashMap);
            request.setConfig(this);
            CurveCtrlNew.getInstance().addRequestOrReplace(mPageKey, request);
        }
    }

    @Override
    public void setCurrentData(boolean isCurrent) {
        super.setCurrentData(isCurrent);
        // Invalidates the header too, since it is drawn apart from the unit.
        if (mFenshiView != null) {
            mFenshiView.invalidate();
        }
    }

    public void setFenshiHeadView(CurveColorView view) {
        mFenshiView = view;
    }

    public void setPinterval(String pinterval) {
        mPinterval = pinterval;
    }

    @Override
    public void updateMinMax() {
        // With no data yet, installs an empty model holding a zero-count curve object. Each scale
        // marked as the left intraday scale gets a tag from BidPageManager, obtained with null,
        // and 2 decimals, and the unit redraws after each such scale.
        if (!isRecieveData) {
            dataModel = new CurveDataModel();
            CurveObj curveObj = new CurveObj(0);
            List<CurveScale> scales = getCurveGraph().getCurveScaleList();
            for (CurveScale scale : scales) {
                if (scale != null && scale.isFenshiLeftScale()) {
                    CurveObj.ScaleTag tag = BidPageManager.getInstance().obtainScaleTag((CurveObj.ScaleTag) null);
                    scale.setDecimal(2);
                    scale.initScale(tag);
                    curveObj.setSacleTag(tag);
                    dataModel.setCurveObj(curveObj);
                    notifyDrawNow();
                }
            }
        } else {
            // Once data has arrived, replays the stored model through receiveData, which
            // recomputes the scales, text and cost line.
            receiveData(dataModel);
        }
    }
}
