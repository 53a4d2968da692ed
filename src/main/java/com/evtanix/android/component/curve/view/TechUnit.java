/*
 * Drives the indicator pane of a curve view: it picks which technical indicator a unit shows,
 * requests its data, and fits incoming data into the visible drawing window. When the controller
 * finishes initialising, notifyCurveCtrlInitComplete builds the indicator list and sends the first
 * request. Later, receiveDESCData and notifyNotSupportTech rebuild or trim that list, and
 * receiveData recomputes the max/min range over the visible slice. The current id and index
 * (mCurrentTechId, mCurrentIndex) must stay consistent with mTechList, and the chosen id is
 * persisted through TechNameUtils so it survives reloads. Touch and toolbar events move the
 * cursor, change indicators or open pages, and a one-shot page-tracking event is sent from a
 * stored template string.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.MotionEvent;

import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.CurveBackHandler;
import unnamed.CurveNode;
import unnamed.CurveRequest;
import unnamed.CurveTechChangeListener;
import unnamed.HtmlJumpHandler;
import unnamed.Logger2;
import unnamed.RequestQueue;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils5;
import unnamed.TechNameUtils;
import unnamed.TechSettings;
import unnamed.TradeActionParams;
import unnamed.ZoomHelper;

/**
 * 技术指标单元
 */
public class TechUnit extends CurveUnit implements CurveTechChangeListener, CurveNode.OnCurveViewClickListener {

    /**
     * Chart rids that get a single fixed indicator in notifyCurveCtrlInitComplete instead of a
     * list taken from the server map.
     */
    public static final int DXJL_KLINE_RID = 58;
    public static final int FSL_BID_RID = 70;
    /**
     * 科创板盘后分时的rid
     */
    public static final int FSL_KCB_PANHOU_RID = 84;
    /**
     * Log tag used by the debug messages of this unit.
     */
    public static final String TAG = "TechUnit";
    /**
     * Parameter text shown in the header when the current indicator has no parameter structure and
     * isCouldTech accepts it.
     */
    public static final String YUN = "云参数";
    /**
     * Optional callback told the new id after each action-5 indicator change in onEventAction;
     * setOnTechChangeListener and removeTechChangeListener manage it.
     */
    public TechChangeListener mOnTechChangeListener;

    /**
     * 发送指标pagecbas
     */
    public boolean shouldSendPageCBAS = true;

    /**
     * cbas请求参数的插入位置
     */
    public int cbasStartPos = -1;
    /**
     * Both default to -1, so doCBASOnDataReceived sends nothing until setCBASObjInsertPos supplies
     * a range with start below end.
     */
    public int cbasEndPos = -1;
    /**
     * Template string for the page event; its cbasStartPos..cbasEndPos range is replaced in place
     * by "null^" when the event is sent.
     */
    public StringBuilder cbasPrevObj = null;

    /**
     * 技术指标回调接口
     */
    public interface TechChangeListener {
        /**
         * Receives the indicator id that has just become current.
         */
        void onTechChange(int techId);
    }

    /**
     * mTechType 1 is the type key passed to getTechList, and mCurrentPeriod starts at -1 until a
     * period is chosen.
     */
    public TechUnit(int rid) {
        mTechType = 1;
        mRid = rid;
        mCurrentPeriod = -1;
    }

    /**
     * Events 23 and 24 are a pair: pressing one marks the other solid through
     * notifyButtonStatusChanged, then moves or shows the cursor. Other event codes switch
     * orientation, step to the next indicator, request premium data or open the strategy page, and
     * unknown codes are ignored. The super call runs first, so base handling happens even when
     * node or context is null.
     */
    @Override
    public void onCurveViewClicked(CurveNode node, int event, MotionEvent motionEvent) {
        super.onCurveViewClicked(node, event, motionEvent);
        if (node == null || mContext == null) {
            return;
        }
        switch (event) {
            case 23:
            case 24:
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event == 23) {
                        notifyButtonStatusChanged(24, true);
                    } else {
                        notifyButtonStatusChanged(23, true);
                    }
                    handlerCursorMoveAction(event, motionEvent);
                }
                break;
            case 21:
                CurveBackHandler.changeOrientationForStock(mRid, getStockInfo());
                break;
            case 4:
                stepChangeTech();
                break;
            case 17:
                CurveCtrlNew.getInstance().notifySendRequestTechPremium(mCurrentTechId, getStockInfo());
                break;
            case 22:
                showKlineStrategy();
                break;
            default:
                break;
        }

    }

    /**
     * Only action 5 is handled here. The current indicator is saved, a fresh request is built for
     * it and handed to the controller, the listener is told, and a redraw follows. Without a stock
     * code nothing is saved or requested.
     */
    @Override
    public void onEventAction(int action, TradeActionParams params) {
        super.onEventAction(action, params);
        if (action == 5) {
            EQBasicStockInfo stockInfo = getStockInfo();
            if (stockInfo == null || stockInfo.mStockCode == null) {
                return;
            }

            TechNameUtils.saveTechSetting(mCurrentTechId,
                    CurveConfig.isKindTime(mRid),
                    isVolTechUnit());

            CurveRequest techStruct = getTechRequestStruct(mCurrentTechId, mVid, mRid, stockInfo,
                    mCurrentPeriod, useDefaultTech);
            CurveCtrlNew.getInstance().notifyTechChanged(mPageKey, techStruct);
            if (mOnTechChangeListener != null) {
                mOnTechChangeListener.onTechChange(mCurrentTechId);
            }
            notifyDrawNow();
            Logger2.debug(TAG, "TechUnit_onEventAction ACTION_TECH_CHANGED, mCurrentTechId=" + mCurrentTechId);
        }
    }

    /**
     * The cursor toolbar gets the event first, and if it consumes it the base unit never sees it.
     */
    @Override
    public boolean dispatchEvent(MotionEvent ev) {
        if (mCursorToolbar != null && mCursorToolbar.dispatchEvent(ev)) {
            return true;
        }
        return super.dispatchEvent(ev);
    }

    /**
     * Button 25 on the toolbar is only updated when the cursor becomes visible; hiding the cursor
     * leaves it as it was.
     */
    @Override
    public void notifyCursorVisible(boolean visible) {
        super.notifyCursorVisible(visible);
        if (visible && mCursorToolbar != null) {
            mCursorToolbar.notifyButtonStatusChanged(25, visible);
        }
    }

    /**
     * Setting cover resource 0 removes any corner badge, the same value setCurveConver uses to
     * hide it.
     */
    @Override
    public void onUnitActivity() {
        super.onUnitActivity();
        CurveGraph graph = getCurveGraph();
        if (graph != null) {
            graph.setCurveCoverResId(0);
        }
    }

    /**
     * Only non-volume units on L2 rids resync here. The saved id is read back, where 0 means
     * nothing is saved, and the unit switches only when it differs from the current one.
     */
    @Override
    public void onUnitForeground() {
        super.onUnitForeground();
        if (!CurveConfig.isL2TechRid(mRid)) {
            return;
        }
        if (isVolTechUnit()) {
            return;
        }
        int id = TechNameUtils.getTechSettingByTechId(mRid, isVolTechUnit());
        if (mCurrentTechId != id && id != 0) {
            changeTechById(id);
        }
    }

    /**
     * The visible window ends at the model's current end and spans drawlen points. For example,
     * end 150 and drawlen 60 give 90..150. When end is smaller than drawlen, the window starts at
     * 0 and ends at drawlen or count, whichever is smaller: end 40, drawlen 60, count 50 give
     * 0..50.
     */
    @Override
    public void zoomDown() {
        super.zoomDown();
        CurveDataGraphModel model = getGraphModel();
        CurveIndicatorBase base = getCurveObj();
        int index = getPageZoomIndex();
        if (model != null && base != null) {
            int count = base.getCount();
            int drawlen = getDrawCount(index);
            int start = 0;
            int end = model.getEnd();
            if (end >= drawlen) {
                start = end - drawlen;
            } else {
                if (drawlen < count) {
                    end = drawlen;
                } else {
                    end = count;
                }
            }
            calculateMaxMin(model, start, end);
            Logger2.error("AM_CURVE", "TechUnit_zoomDown():start=" + start
                    + ", end =" + end
                    + ", zoomindex=" + index + ", axisLen=" + drawlen);
        }
    }

    /**
     * Registers this unit for indicator-change callbacks, then chooses the indicator list. Four
     * fixed rids get a single preset id, and volume units other than RID_DP_DJ_KLINE get the
     * two-entry list 7102 and 7108 with the saved choice restored. Every other rid takes its list
     * from the queue's total map. Only the server-map branch fills mTechNames and mShortTechNames.
     * Finally the first data request is queued, carrying stock code, name and market, with this
     * unit as its config.
     */
    @Override
    public void notifyCurveCtrlInitComplete(String pageKey, RequestQueue requestQueue) {
        super.notifyCurveCtrlInitComplete(pageKey, requestQueue);
        requestQueue.addTechChanageListener(mPageKey, this);
        if (mRid == DXJL_KLINE_RID) {
            mTechList = new ArrayList<Integer>();
            mTechList.add(7102);
            mCurrentTechId = 7102;
            mCurrentIndex = 0;
        } else if (mRid == 37) {
            mTechList = new ArrayList<Integer>();
            mTechList.add(7102);
            mCurrentTechId = 7102;
            mCurrentIndex = 0;
        } else if (mRid == FSL_KCB_PANHOU_RID) {
            mTechList = new ArrayList<Integer>();
            mTechList.add(7008);
            mCurrentTechId = 7008;
            mCurrentIndex = 0;
        } else if (mRid == FSL_BID_RID) {
            mTechList = new ArrayList<Integer>();
            mTechList.add(7003);
            mCurrentTechId = 7003;
            mCurrentIndex = 0;
        } else if (isVolTechUnit() && RID_DP_DJ_KLINE != mRid) {//构造双指标
            mTechList = new ArrayList<Integer>();
            mTechList.add(7102);
            mTechList.add(7108);
            initTechSetting();
        } else {
            // If the total map is null or yields an empty list, mCurrentTechId keeps whatever
            // value it had and that value is what gets requested below.
            HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> mCurveMap = requestQueue.getTotalTechMap();
            if (mCurveMap != null) {
                mTechList = getTechList(mRid, mTechType, mCurveMap);
                if (mTechList != null && !mTechList.isEmpty()) {
                    removeVolTechForDoubleTech(mTechList);
                    mTechNames = TechNameUtils.getTechNames(mTechList, false);
                    mShortTechNames = TechNameUtils.getTechNames(mTechList, true);
                    initTechSetting();//初始化指标设置，设置当前指标、周期
                }
            }
        }

        // No request is sent without a stock code, but the indicator list chosen above is kept.
        EQBasicStockInfo info = getStockInfo();
        if (info == null || info.mStockCode == null) {
            return;
        }
        CurveRequest techStruct = new CurveRequest();
        techStruct.setVid(mVid);
        techStruct.setRid(mRid);
        techStruct.setTechId(mCurrentTechId);
        HashMap<String, String> stockParams = new HashMap<String, String>();
        stockParams.put("stockcode", info.mStockCode);
        stockParams.put("stockname", info.mStockName);
        stockParams.put("marketid", info.mMarket);
        techStruct.setParams(stockParams);
        techStruct.setConfig(this);
        requestQueue.addRequest(pageKey, techStruct);
        Logger2.debug(TAG, "TechUnit_notifyCurveCtrlInitComplete():RID=" + mRid + ", mCurrentPeriod=" + mCurrentPeriod
                + ", mCurrentTechId=" + mCurrentTechId);
    }

    /**
     * Rebuilds the indicator list when the server's description map arrives; volume units keep
     * their fixed list. Volume indicators are stripped only for double-indicator rids. The current
     * id is kept when it is still listed; otherwise index 0 is used and changeTech runs before the
     * id is re-read from the list and saved.
     */
    @Override
    public void receiveDESCData(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> datamap) {
        super.receiveDESCData(datamap);
        if (datamap == null) {
            return;
        }
        if (isVolTechUnit()) {
            return;
        }
        mTechList = getTechList(mRid, mTechType, datamap);
        if (mTechList != null && !mTechList.isEmpty()) {
            if (CurveConfig.isDoubleTechRid(mRid)) {
                removeVolTechForDoubleTech(mTechList);
            }
            mTechNames = TechNameUtils.getTechNames(mTechList, false);
            mShortTechNames = TechNameUtils.getTechNames(mTechList, true);
            // indexOf with an int argument autoboxes it, so this searches for the id value rather
            // than a position.
            int index = mTechList.indexOf(mCurrentTechId);
            mCurrentIndex = index >= 0 ? index : 0;

            if (index < 0) {//当前指标已不在列表中
                changeTech();
            }

            mCurrentTechId = mTechList.get(mCurrentIndex).intValue();
            TechNameUtils.saveTechSettingByTechId(mCurrentTechId,
                    mRid, isVolTechUnit());
            if (CurveConfig.isL2TechRid(mRid)) {//分时图增加二级指标
                if (mCurveSurfaceView != null) {
                    mCurveSurfaceView.setPeroidTechL2Values(mTechList);
                }
            }
        }
    }

    /**
     * Removes every unsupported id by position, then rebuilds the names. If nothing is left, a
     * default is added: 7003 for time-kind rids, or 7103 for rids 35 and 37. useDefaultTech is
     * then set and action 5 is posted, the code onEventAction reacts to. If ids remain but the
     * current one was removed, initTechSetting picks the saved or first id and the same action is
     * posted.
     */
    @Override
    public void notifyNotSupportTech(Set<Integer> mNoSupportTechList) {
        super.notifyNotSupportTech(mNoSupportTechList);
        if (mTechList == null || mNoSupportTechList == null || mNoSupportTechList.isEmpty()) {
            return;
        }
        for (int techId : mNoSupportTechList) {
            int index = mTechList.indexOf(techId);
            // Using the found position with remove(int) deletes by index, avoiding the
            // remove(Object) overload that an Integer argument would select.
            if (index != -1) {
                mTechList.remove(index);
            }
        }
        mTechNames = TechNameUtils.getTechNames(mTechList, false);
        mShortTechNames = TechNameUtils.getTechNames(mTechList, true);
        if (mTechList.isEmpty()
                && (this.mShortTechNames == null || this.mShortTechNames.length == 0)) {
            if (CurveConfig.isKindTime(mRid)) {
                mCurrentTechId = 7003;
                mTechList.add(mCurrentTechId);
                TechNameUtils.saveTechSettingByTechId(mCurrentTechId,
                        mRid, isVolTechUnit());
            }
            if (mRid == 35 ||
                    mRid == 37) {
                mCurrentTechId = 7103;
                mTechList.add(mCurrentTechId);
                TechNameUtils.saveTechSettingByTechId(mCurrentTechId,
                        mRid, false);
            }
            mCurrentIndex = 0;
            useDefaultTech = true;
            //通知指标变化了
            CurveCtrlNew.getInstance().notifyAction(mPageKey, 5, new TradeActionParams(0));
        } else {
            int index = mTechList.indexOf(mCurrentTechId);
            if (-1 == index) {
                initTechSetting();
                CurveCtrlNew.getInstance().notifyAction(mPageKey, 5, new TradeActionParams(0));
            } else {
                mCurrentIndex = index;
            }
        }
        if (CurveConfig.isL2TechRid(mRid)) {//分时图增加二级指标
            if (mCurveSurfaceView != null && !isVolTechUnit()) {
                mCurveSurfaceView.setPeroidTechL2Values(mTechList);
            }
        }
        // In double-indicator mode, losing 7102 changes the vertical split between the panes, and
        // the view is re-measured only when changeVerticalWeight reports a change.
        if (mCurveSurfaceView != null && mCurveSurfaceView.isDoubleTechMode()&&mNoSupportTechList.contains(7102)) {
            if (mCurveSurfaceView.changeVerticalWeight()) {
                mCurveSurfaceView.forceMeasure();
            }
        }
    }

    /**
     * New data (isNew) replaces dataModel, refreshes the header text, computes the drawn range and
     * updates scales, float data, buttons, text and cover. Non-new data is a history load merged
     * against the previous model. A redraw is requested in every case, even for null-free but
     * rejected data.
     */
    @Override
    public void receiveData(CurveDataModel data) {
        super.receiveData(data);
        if (data == null) {
            return;
        }
        Logger2.debug(TAG, "TechUnit_receiveData: tech data coming! techid=" + data.getTechId()
                + ", isNew=" + data.isNew());
        if (data.isNew()) {
            int start = 0;
            int grawend = 0;
            boolean validflag = true;
            // For real-time data on L2 rids, the old start and end are kept when they look usable.
            // The flag turns false when old objects are missing, any value is negative, the old
            // count is zero or less, or the old end lies before the old count.
            if (data.isRealTime() && CurveConfig.isL2TechRid(mRid)) {
                CurveDataGraphModel oldGraphModel = getGraphModel();
                CurveIndicatorBase oldCurveObj = getCurveObj();
                if (oldCurveObj == null || oldGraphModel == null) {
                    validflag = false;
                } else {
                    int oldCount = oldCurveObj.getCount();
                    start = oldGraphModel.getStart();
                    grawend = oldGraphModel.getEnd();
                    if (start < 0 || grawend < 0 || oldCount <= 0 || grawend < oldCount) {
                        validflag = false;
                    }
                }
            }
            dataModel = data;
            //都走相同的方法
            CurveObj curveObj = dataModel.getCurveObj();
            CurveDataGraphModel curveDataModel = dataModel.getGraphModel();
            CurveColorTextModel curveText = dataModel.getColorTextModel();
            if (curveText != null) {
                setTechParam(curveText);
            }
            if (curveDataModel != null && curveObj != null) {//设置曲线数据对象，计算曲线的最大值最小值，计算moved值
                curveDataModel.setCurveObj(curveObj);
                int count = curveObj.getCount();
                // Fixed-length rids always compute over indices 0 to 600, and time-kind rids over
                // the whole series 0..count. Other rids use either the old start/end or the window
                // from setGraphValue, depending on validflag.
                if (CurveConfig.isFixedLengthRid(mRid)) {
                    calculateMaxMin(curveDataModel, 0, 600);
                } else if (CurveConfig.isKindTime(mRid)) {
                    Logger2.debug(TAG, "receiveData():fenshi graph start=0, end=" + count
                            + ", techid=" + mCurrentTechId);
                    calculateMaxMin(curveDataModel, 0, count);
                } else {
                    if (!validflag) {
                        setRealDataCurrenPosGraphValue(curveDataModel, curveObj, start, grawend);
                    } else {
                        setGraphValue(curveDataModel, curveObj, true);
                    }
                }
                // The text row shows the point under the cursor, except on the validflag-false
                // path, which uses getDataPos instead.
                int curvePos = getDataPosByCursor(curveObj);
                if (!validflag) {//表明收到的是实时数据
                    curvePos = getDataPos();
                }
                CurveGraph currgraph = getCurveGraph();
                if (currgraph != null) {
                    List<CurveScale> list = currgraph.getCurveScaleList();
                    for (CurveScale cscale : list) {
                        cscale.initScale(curveDataModel);
                    }
                    currgraph.setFloatData();
                    CurveButton curveButton = currgraph.getCurveButton();
                    if (curveButton != null) {
                        setXGButton(curveButton, dataModel, curveObj);
                    }
                    if (curveText != null) {
                        CurveColorText textview = currgraph.getCurveColorText();
                        if (textview != null) {
                            textview.setTextViewModel(curveText, false);
                            setTextData(textview, curvePos, curveObj);
                        }
                    }
                }
                if (curveText != null && curveColorText != null) {
                    curveColorText.setTextViewModel(curveText);
                    setTextData(curveColorText, curvePos, curveObj);
                }
                setCurveConver(curveObj);
                setXGButton(mSelectStockButton, dataModel, curveObj);
            }
        } else {
            CurveDataGraphModel oldGraphModel = getGraphModel();
            CurveIndicatorBase oldCurveObj = getCurveObj();
            if (oldCurveObj == null || oldGraphModel == null) {
                Logger2.error("AM_CURVE", "TechUnit"
                        + "oldCurveObj== null || oldGraphModel == null");
            } else {
                int oldCount = oldCurveObj.getCount();
                int oldStart = oldGraphModel.getStart();
                int oldEnd = oldGraphModel.getEnd();
                CurveObj newCurveObj = data.getCurveObj();
                CurveDataGraphModel newGraphModel = data.getGraphModel();
                if (newCurveObj == null || newGraphModel == null) {
                    Logger2.error("AM_CURVE", "TechUnit"
                            + "newCurveObj== null || newGraphModel == null");
                } else {
                    int newCount = newCurveObj.getCount();
                    // A count that did not grow keeps the old start and end over the new data. A
                    // count of 0 is ignored entirely, leaving the previous dataModel in place.
                    if (newCount <= oldCount) {//往前加载
                        if (newCount != 0) {
                            dataModel = data;
                            newGraphModel.setRequestingHistroy(false);
                            newGraphModel.setCurveObj(newCurveObj);
                            calculateMaxMin(newGraphModel, oldStart, oldEnd);
                            Logger2.debug("AM_CURVE", "TechUnit"
                                    + "_receiveData()--0  :new Count=" + newCurveObj.getCount()
                                    + ",oldCount=" + oldCount + ", oldStart="
                                    + oldStart + ", oldEnd=" + oldEnd);
                        }
                    } else {//往后加载
                        dataModel = data;
                        newGraphModel.setRequestingHistroy(false);
                        newGraphModel.setCurveObj(newCurveObj);
                        // add is only logged. The window is recomputed from getKlineDrawEnd using
                        // the same rule as setGraphValue, and nothing is recalculated when the
                        // draw length is -1.
                        int add = newCount - oldCount;//新加载了add个数据
                        int zoomIndex = getPageZoomIndex();
                        int drawLen = getDrawCount(zoomIndex);
                        if (drawLen != -1) {
                            int start = 0;
                            int end = getKlineDrawEnd();
                            if (end != -1) {
                                if (end < drawLen) {
                                    if (drawLen < newCount) {
                                        end = drawLen;
                                    } else {
                                        end = newCount;
                                    }
                                } else {
                                    start = end - drawLen;
                                }
                            }
                            calculateMaxMin(newGraphModel, start, end);
                            Logger2.debug("AM_CURVE", "TechUnit"
                                    + "_receiveData()---1  :new Count=" + data.getCurveObj().getCount()
                                    + ",oldCount=" + oldCount + ", oldStart="
                                    + oldStart + ", oldEnd=" + oldEnd
                                    + ", receiveCOunt=" + add + ", newStart = "
                                    + (end - drawLen) + ", newEnd=" + (oldEnd + add)
                            );
                        }
                    }
                    setCurrentData(true);
                }
            }
        }

        notifyDrawNow();
    }

    /**
     * Re-requests the current indicator for the given stock, replacing any queued request for it.
     */
    @Override
    public void requestIndexBarInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo == null || stockInfo.mStockCode == null) {
            return;
        }
        CurveRequest techStruct = getTechRequestStruct(mCurrentTechId, mVid, mRid, stockInfo, mCurrentPeriod,
                useDefaultTech);
        CurveCtrlNew.getInstance().addRequestOrReplace(mPageKey, techStruct);
    }

    /**
     * Mirrors every button-state change onto the cursor toolbar when one exists.
     */
    @Override
    public void notifyButtonStatusChanged(int buttonType, boolean solid) {
        super.notifyButtonStatusChanged(buttonType, solid);
        if (mCursorToolbar != null) {
            mCursorToolbar.notifyButtonStatusChanged(buttonType, solid);
        }
    }

    /**
     * Computes the window ending at getKlineDrawEnd with the current zoom's draw length. For
     * example, end 200 and drawLen 80 give 120..200. An end below drawLen gives 0..min(drawLen,
     * count). When the end is -1, only an error is logged and the model's range is left unchanged.
     * isreset does not affect the result.
     */
    @Override
    public void setGraphValue(CurveDataGraphModel curveDataModel, CurveObj curveobj, boolean isreset) {
        if (curveDataModel == null || curveobj == null) {
            return;
        }
        int start = 0;
        int zoomIndex = getPageZoomIndex();
        int drawLen = getDrawCount(zoomIndex);
        int end = getKlineDrawEnd();
        if (end != -1) {
            if (end < drawLen) {
                if (drawLen < curveobj.getCount()) {
                    end = drawLen;
                } else {
                    end = curveobj.getCount();
                }
            } else {
                start = end - drawLen;
            }
            calculateMaxMin(curveDataModel, start, end);
        } else {
            Logger2.error("AM_CURVE", "TechUnit_setGraphValue():get kline end = -1");
        }
    }

    public void removeTechChangeListener() {
        this.mOnTechChangeListener = null;
    }

    public void setOnTechChangeListener(TechChangeListener l) {
        this.mOnTechChangeListener = l;
    }

    /**
     * A saved id of 0 or one missing from the list falls back to index 0, and that fallback is
     * saved at once. mTechList.get(0) needs a non-empty list, so callers must not reach here with
     * an empty one.
     */
    public void initTechSetting() {//初始化指标设置，设置当前指标、当前周期
        if (mTechList != null) {
            boolean volTech = isVolTechUnit();
            int techID = TechNameUtils.getTechSettingByTechId(mRid, volTech);
            int index = mTechList.indexOf(techID);
            if (techID == 0 || index == -1) {
                mCurrentIndex = 0;
                mCurrentTechId = mTechList.get(mCurrentIndex).intValue();
                TechNameUtils.saveTechSettingByTechId(mCurrentTechId, mRid, isVolTechUnit());
            } else {
                mCurrentTechId = techID;
                mCurrentIndex = index;
            }
        }
    }

    /**
     * Maps groups of indicator ids to themed corner-badge drawables; unlisted ids get the generic
     * icon. If theme lookup returns 0, the premium drawable is used instead.
     */
    private int getCoverRes(int currentTechId) {
        int res = 0;
        switch (currentTechId) {
            case 7006:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecover_fsby);
                break;
            case 7134:
            case 7135:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecover_radiowave);
                break;
            case 7136:
            case 7137:
            case 7138:
            case 7139:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecover_cloud);
                break;
            case 7140:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecover_dxb);
                break;
            case 7030:
            case 7031:
            case 7032:
            case 7130:
            case 7131:
            case 7132:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecover_level2);
                break;
            default:
                res = ThemeManager.getDrawableRes(mContext, R.drawable.curvecovericon);
                break;
        }
        if (res == 0) {
            res = R.drawable.premium;
        }
        return res;
    }

    /**
     * 按下时显示或移动游标，并延时发送tip消息
     */
    private void handlerCursorMoveAction(int type, MotionEvent motionEvent) {
        // Only ACTION_DOWN is acted on. A hidden cursor is shown, and a visible one is moved by
        // the surface view; either way, message 8 is posted after 500 ms carrying the button type
        // in arg1 and the action in arg2.
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (msgHandler != null) {
                    if (!isCursorVisible()) {
                        showCursor();
                    } else {
                        // 如果游标已经显示了，就让游标移动
                        if (action == MotionEvent.ACTION_DOWN) {
                            mCurveSurfaceView.moveCursorAction(action, type);
                        }
                    }
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.arg1 = type;
                    msg.arg2 = action;
                    msgHandler.sendMessageDelayed(msg, 500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * L2 rids read names from the indicator manager's map, and other rids use TechNameUtils
     * titles. The result can be null when the map or entry is missing.
     */
    private String getTechNameById(int currentTechId) {
        String returnString = null;
        if (CurveConfig.isL2TechRid(mRid)) {
            // 指标名称从指标管理中读取
            HashMap<Integer, MyTechDataManager.TechInfo> techIdName = MyTechDataManager.getInstance().getTechIdNameMap();
            if (techIdName != null) {
                MyTechDataManager.TechInfo info = techIdName.get(Integer.valueOf(currentTechId));
                if (info != null) {
                    returnString = info.getTechName();
                }
            }
        } else {
            returnString = TechNameUtils.getTechTitle(currentTechId);
        }
        return returnString;
    }


    /**
     * 设置曲线的角标
     */
    private void setCurveConver(CurveObj mCurveObj) {
        // Shows the badge for the current indicator only when the curve object asks for one;
        // otherwise resource 0 clears it.
        CurveGraph graph = getCurveGraph();
        if (graph == null || mCurveObj == null) {
            return;
        }

        if (mCurveObj.shouldShowCover()) {
            graph.setCurveCoverResId(getCoverRes(mCurrentTechId));
        } else {
            graph.setCurveCoverResId(0);
        }
    }

    /**
     * 设置头部，值的颜色变化
     *
     * @param textViewModel
     */
    private void setTechParam(CurveColorTextModel textViewModel) {
        // The parameter text color is always set to the transformed white. When parameter names
        // exist, the header becomes the name followed by the parameter values in brackets. For
        // example, name "ABC" with values 12 and 26 gives "ABC,12,26," before trimming, then
        // "ABC(12,26)". A missing value appends "null". With no parameter structure, the text is
        // YUN or the plain name. A structure without parameter names leaves the text untouched.
        if (textViewModel == null) {
            return;
        }
        textViewModel.setParamTextColor(HexinUtils.getTransformedColor(Color.WHITE, mContext));
        TechSettings.TechStructParam techStructParam = TechSettings.getTechStructParam(mCurrentTechId);
        MyTechDataManager.TechItem techInfo = null;
        ArrayList<String> paramWord = null;
        int paramsize = 0;
        if (techStructParam != null) {
            techInfo = techStructParam.techInfo;
            if (techInfo != null) {
                paramWord = techStructParam.paramNames;
                if (paramWord != null) {
                    paramsize = paramWord.size();
                }
            }
        }
        if (paramsize > 0) {
            HashMap<String, String> techParamCodeMap = techInfo.getParams();
            if (techParamCodeMap != null && techParamCodeMap.size() > 0 && paramsize > 0) {
                StringBuilder buffer = new StringBuilder(StringUtils5.emptyIfNull(getTechNameById(mCurrentTechId)));
                buffer.append("(");
                for (int i = 0; i < paramsize; i++) {
                    String paramName = techStructParam.paramNames.get(i);
                    buffer.append(techParamCodeMap.get(paramName));
                    buffer.append(",");
                }
                // At least one comma was appended because paramsize is positive, so this removes
                // only the trailing separator.
                buffer.delete(buffer.length() - 1, buffer.length());
                buffer.append(")");
                textViewModel.setParamText(buffer.toString());
            }
        } else if (techStructParam == null) {
            if (isCouldTech(mCurrentTechId)) {
                textViewModel.setParamText(YUN);
            } else {
                textViewModel.setParamText(getTechNameById(mCurrentTechId));
            }
        }
    }

    /**
     * Before placing the cursor, the window is moved to the end. x is the axis position of the
     * current window slot, clamped to the last entry, plus the zoom's axis offset. y is one third
     * down the visible rect: top 100 and bottom 400 give y 200.
     */
    private void showCursor() {
        int index = getPageZoomIndex();
        float xAxisCorrect = ZoomHelper.getAxisOffset(index);
        Rect rect = new Rect();
        mCurveSurfaceView.getGlobalVisibleRect(rect);
        mCurveSurfaceView.getKlineUnit().moveWindowPosToEnd();
        List<float[]> list = getAixsPosList();
        float[] aixs = list.get(index);
        int alen = aixs.length;
        int pos = mCurveSurfaceView.getCurrentWindowPos();
        float x = aixs[pos >= alen ? alen - 1 : pos];
        float y = (rect.bottom - rect.top) / 3 + rect.top;
        // 移动游标位置，并请求游标数据
        if (getRootView() != null) {
            getRootView().setCursorXY(x + xAxisCorrect, y);
        }
        mCurveSurfaceView.getKlineUnit().setCurrentData(false);
        setCursorVisible(true);
        notifyDrawNow();

    }

    /**
     * Sends the page event once per arming. Skipped rids, a missing page model or an unset or
     * invalid range send nothing. The range is replaced only when the template is at least
     * cbasEndPos long, and the id is prefixed "g_". Return type 0 uses the plain send, and others
     * pass the type. shouldSendPageCBAS is cleared only after a send.
     */
    public void doCBASOnDataReceived() {
        if (CurveConfig.isSkipCbasRid(mRid)) {
            return;
        }
        if (shouldSendPageCBAS && cbasPrevObj != null) {
            CbasEvent page = CbasTracker.getCurrentPageModel();
            if (page == null) {
                return;
            }
            int type = page.returnType;
            if (cbasStartPos < cbasEndPos) {
                if (cbasPrevObj.length() >= cbasEndPos) {
                    // StringBuilder.replace modifies cbasPrevObj itself, so the stored template no
                    // longer holds the original range after this call.
                    StringBuilder newObj = cbasPrevObj.replace(cbasStartPos, cbasEndPos, "null^");
                    String obj = newObj.toString();
                    page.setCbasId("g_" + obj);
                    if (type == 0) {
                        CbasTracker.sendPageCbas(obj, getStockInfo(), false);
                    } else {
                        CbasTracker.sendPageCbasWithType(type, obj, getStockInfo(), false);
                    }
                    shouldSendPageCBAS = false;
                }
            }
        }
    }

    /**
     * Setting this back to true allows doCBASOnDataReceived to send again.
     */
    public void setShouldSendPageCBAS(boolean shouldSendPageCBAS) {
        this.shouldSendPageCBAS = shouldSendPageCBAS;
    }

    /**
     * Start and end are StringBuilder offsets into cbasPrevObj; start must be below end for
     * anything to be sent.
     */
    public void setCBASObjInsertPos(int cbasStartPos, int cbasEndPos) {
        this.cbasStartPos = cbasStartPos;
        this.cbasEndPos = cbasEndPos;
    }

    public void setCBASPrevObj(StringBuilder cbasPrevObj) {
        this.cbasPrevObj = cbasPrevObj;
    }

    /**
     * Opens the URL from resources with the given title and code 2804, records in preferences that
     * the strategy page was shown, and clears the graph's screen-switch button.
     */
    private void showKlineStrategy() {
        HtmlJumpHandler.openWebPage(mContext.getResources().getString(R.string.kxian_gonglue_url),
                "K线攻略",
                2804);
        SharedPrefUtils.saveDefaultBoolean("sp_kline_strategy",
                                           "sp_key_kline_strategy", true);
        if (mCurveGraph != null) {
            mCurveGraph.setScreenSwitchButton(null);
            
        }
    }
}
