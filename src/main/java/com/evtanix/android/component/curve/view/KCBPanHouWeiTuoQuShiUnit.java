/*
 * Sends one auto-refreshing curve request for the current stock and redraws the unit from the data
 * model that comes back. notifyCurveCtrlInitComplete records the tech id, builds the request with
 * the stock code, market and name, and queues it under the page key. receiveData keeps the model,
 * links its curve object to its graph model, computes the value range over the whole series,
 * updates the colour text at the cursor position, then recalculates the graph's axes and scales
 * before asking for a redraw.
 */
package com.evtanix.android.component.curve.view;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashMap;
import java.util.List;

import unnamed.CurveDataModel;
import unnamed.CurveRequest;
import unnamed.Logger2;
import unnamed.RequestQueue;

/**
 * 科创板盘后委托趋势单元
 */


public class KCBPanHouWeiTuoQuShiUnit extends CurveUnit {

    public static final String TAG = "KCBPanHouWeiTuoQuShiUnit";

    public KCBPanHouWeiTuoQuShiUnit() {
    }

    @Override
    public void notifyCurveCtrlInitComplete(String pageKey, RequestQueue requestQueue) {
        super.notifyCurveCtrlInitComplete(pageKey, requestQueue);
        // The tech id is set before the stock check, so mCurrentTechId holds it even when no
        // request is queued.
        mCurrentTechId = 7038;
        EQBasicStockInfo basicStockInfo = getStockInfo();
        // Without stock info or a stock code, nothing is queued and the unit gets no data from
        // this call.
        if (basicStockInfo == null || basicStockInfo.mStockCode == null) {
            return;
        }

        CurveRequest request = new CurveRequest();
        request.setVid(mVid);
        request.setRid(mRid);
        request.setTechId(mCurrentTechId);
        request.setTechId(mCurrentTechId);
        request.setAutoRefresh(true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("stockcode", basicStockInfo.mStockCode);
        map.put("marketid", basicStockInfo.mMarket);
        map.put("stockname", basicStockInfo.mStockName);
        request.setParams(map);
        request.setConfig(this);
        requestQueue.addRequest(mPageKey, request);
    }

    @Override
    public void receiveData(CurveDataModel data) {
        super.receiveData(data);
        // A null model is ignored, so whatever was drawn before stays on screen.
        if (data != null) {
            Logger2.debug(TAG, "KCBPanHouWeiTuoQuShiUnit_receiveData():techid=" + data.getTechId() +
                    ",dataCount=" + data.getDataCount());

            // dataModel must be replaced before the reads below, which all go through it.
            dataModel = data;
            setGraphModel(dataModel);

            CurveObj curveObj = this.dataModel.getCurveObj();
            CurveDataGraphModel graphModel = this.dataModel.getGraphModel();

            if (graphModel != null && curveObj != null) {
                graphModel.setCurveObj(curveObj);
                // The range covers the full series, from index 0 to the count, e.g. 0 to 240 for
                // 240 points, not just the visible window.
                this.calculateMaxMin(graphModel, 0, curveObj.getCount());
            }
            // The cursor position is looked up even when the curve object is null; the text is
            // only updated when both the text model and the colour text view exist.
            int cursorPos = getDataPosByCursor(curveObj);
            CurveColorTextModel textModel = this.dataModel.getColorTextModel();
            if (textModel != null && curveColorText != null) {
                curveColorText.setTextViewModel(textModel);
                setTextData(curveColorText, cursorPos, curveObj);
            }
            CurveGraph curveGraph = getCurveGraph();
            if (curveGraph != null) {
                // Axis positions are rebuilt before the scales are initialised from the graph
                // model.
                curveGraph.calculateAxisPos();
                List<CurveScale> scales = curveGraph.getCurveScaleList();
                for (CurveScale scale : scales) {
                    scale.initScale(graphModel);
                }
            }
            // Redraw is requested once, after every model and scale update above.
            notifyDrawNow();
        }
    }

}
