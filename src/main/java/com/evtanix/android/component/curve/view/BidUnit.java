/*
 * Drives the upper auction curve. On control init it queues an auto-refreshing request for the
 * current stock and registers with BidPageManager. Each response binds the model to the graph,
 * computes the value range over the 600 auction points, lays out axes and scales and redraws.
 * refresh reapplies the stored model with a touched range, and cancel drops the model and clears
 * the shared manager state.
 */
package com.evtanix.android.component.curve.view;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.List;

import unnamed.BidPageManager;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveRefreshListener;
import unnamed.CurveRequest;
import unnamed.Logger2;
import unnamed.RequestQueue;

/**
 * 集合竞价曲线单元，负责请求竞价数据并绑定到竞价图上
 */

public class BidUnit extends CurveUnit implements CurveRefreshListener {
    public static final String TAG = "BidUnit";

    @Override
    public void cancel() {
        // After the inherited cancel, the model is cleared and the shared BidPageManager reset; a
        // secondary K-line unit clears the primary link flag, and any other unit clears the
        // secondary one.
        super.cancel();
        setDataModel(null);
        BidPageManager.getInstance().clear();
        if (CurveConfig.isSecondaryKline(mRid)) {
            BidPageManager.getInstance().setPrimaryLinked(false);
        } else {
            BidPageManager.getInstance().setSecondaryLinked(false);
        }
    }

    @Override
    public void notifyCurveCtrlInitComplete(String url, RequestQueue queue) {
        super.notifyCurveCtrlInitComplete(url, queue);
        // 设置技术类型为竞价曲线
        mCurrentTechId = 7036;
        EQBasicStockInfo info = getStockInfo();
        // Without a stock code no request is queued and the unit is not registered with
        // BidPageManager.
        if (info == null || info.mStockCode == null) {
            return;
        }
        CurveRequest request = new CurveRequest();
        request.setVid(mVid);
        request.setRid(mRid);
        request.setTechId(mCurrentTechId);
        request.setTechId(mCurrentTechId);
        request.setAutoRefresh(true); // 竞价请求
        // The request carries stock code, market and name as parameters, with this unit as its
        // config.
        HashMap<String, String> para = new HashMap<String, String>();
        para.put("stockcode", info.mStockCode);
        para.put("marketid", info.mMarket);
        para.put("stockname", info.mStockName);
        request.setParams(para);
        request.setConfig(this);
        queue.addRequest(mPageKey, request);

        // Registration happens only after the request has been queued.
        BidPageManager.getInstance().register(this);
    }

    /**
     * 收到接口数据的处理
     */
    @Override
    public void receiveData(CurveDataModel model) {
        super.receiveData(model);
        if (model == null) {
            return;
        }
        Logger2.info(TAG, "BidUnit_receiveData():techid="
                + model.getTechId() + ",dataCount=" + model.getDataCount());
        // The model is kept in dataModel so that refresh can reapply it later.
        dataModel = model;
        setGraphModel(model);
        CurveObj obj = dataModel.getCurveObj();
        CurveDataGraphModel gm = dataModel.getGraphModel();
        if (gm != null && obj != null) {
            gm.setCurveObj(obj);
            // The range 0 to 600 matches the 600 fixed axis points laid out by BidGraph.
            gm.setBidUpUnit(true);
            // 单独计算竞价数据范围
            calculateMaxMin(gm, 0, 600);
        }
        CurveColorTextModel bidModel = model.getColorTextModel();
        if (bidModel != null && curveColorText != null) {
            curveColorText.setTextViewModel(bidModel);
        }

        CurveGraph graph = getCurveGraph();
        if (graph != null) {
            // Axis positions are computed before the scales initialise from gm.
            graph.calculateAxisPos();
            // 初始化纵坐标位置和值
            List<CurveScale> scales = graph.getCurveScaleList();
            for (CurveScale aScale : scales) {
                aScale.initScale(gm);
            }
        }
        // The request time is updated only in portrait orientation.
        if (mCurveSurfaceView != null && !HexinUtils.isLandscape()) {// 竖屏才更新请求时间
            mCurveSurfaceView.updateRequestTime();
        }
        notifyDrawNow();

    }

    @Override
    public void refresh(CurveObj.ScaleTag touchMaxMin) {
        // Does nothing before any data arrives; after that, the stored model is rebound and its
        // max and min are replaced by the touched range before redrawing.
        if (dataModel != null) {
            setGraphModel(dataModel);
            CurveObj obj = dataModel.getCurveObj();
            CurveDataGraphModel gm = dataModel.getGraphModel();
            if (gm != null && obj != null) {
                gm.setCurveObj(obj);
                gm.replaseMaxMin(touchMaxMin);
            }
            notifyDrawNow();
        }

    }

}
