/*
 * Models one chart area and ties its parts together: the shared CurveSurfaceView, which supplies
 * cursor, zoom index, draw counts and the current stock, plus the CurveGraph, the text views and
 * the buttons. Data arrives through receiveData, which sets up the vertical scales, keeps the
 * cursor window in range and passes the model on to one registered receiver. The visible slice is
 * a start/end range on the graph model. setGraphValue, zoomUp, moveLeft and moveRight change that
 * range, and calculateMaxMin re-bounds it. Clicks and event actions lead to stock switching, page
 * jumps, tech cycling and cursor text updates. setmRid must run before
 * notifyCurveCtrlInitComplete, which branches on mRid.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.component.KlineHeadView;
import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveDataProvider;
import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.ColorTextItem;
import unnamed.StringList;
import unnamed.Logger2;
import unnamed.CurveIndicatorBase;
import unnamed.RuntimeDataManager;
import unnamed.CurveDataModel;
import unnamed.CurveRuntimeDataStruct;
import unnamed.MarketUtils;
import unnamed.TradeActionParams;
import unnamed.UserGuzhiDataManager;
import unnamed.CurveConfig;
import unnamed.RequestQueue;
import unnamed.TechNameUtils;
import unnamed.TitleLabelListStruct;
import unnamed.CurveNode;
import unnamed.CurveRequest;
import unnamed.CurveDataReceiver;
import unnamed.CbasTracker;
import unnamed.CbasEvent;
import unnamed.EventActionListener;
import unnamed.ZoomHelper;
import unnamed.CurveComponent;
import unnamed.TechDataListener;
import unnamed.ScreenUtils;

/**
 * 代表一个曲线显示区域
 *
 */
public class CurveUnit extends CurveViewGroup implements CurveComponent, EventActionListener, TechDataListener, CurveNode.OnCurveViewClickListener {

    /**
     * calculateMaxMin compares the stock code against this same string, written there as a
     * literal, when it decides isNeedPlusCompensate.
     */
    public static final String CODE_SZCZ = "399001";

    /**
     * calculateMaxMin also tests this code as a literal when it decides isNeedPlusCompensate.
     */
    public static final String CODE_SZZS = "1A0001";

    public static final long DOUBLECLICK_DELAY_TIME_L2P = 900L;

    public static final long DOUBLECLICK_DELAY_TIME_P2L = 1200L;
	
    public static final String TAG = "CurveUnit";

    /**
     * mTechType value for which receiveData re-clamps the cursor window and calculateMaxMin may
     * enable its time-chart mode, since that check compares mTechType with 0.
     */
    public static final int MAIN_TECH_INDICATORS = 0;

    public static final int TECHNICAL_ANALYSIS_INDICATORS = 1;
    
    /**
     * Direction codes for getStockInfo(int). LAST steps back and NEXT steps forward; any other
     * value leaves the position at the current stock.
     */
    public static final int LAST = 1;
    
    public static final int NEXT = 2;
    
    /**
     * 0x23 is 35, the same value held in the RID_DP_DJ_KLINE field.
     */
    public static final int SELF_CODE_DP_RID = 0x23;
    
    /**
     * Counter shared by every instance. Each constructor takes the next value as its view id, so
     * the first unit gets 0 because the counter starts at -1.
     */
    public static volatile int V_ID = -1;
    
    /**
     * Tech ids matched by isCouldTech. isShowXuanguButton always shows the button for these ids,
     * and click 18 sends them to notifyGoCloudPage instead of the curveCodes mapping.
     */
    public static final int[]coludTechId= new int []{7136,7137,7138,7139};

    /**
     * Only one receiver is held. registerDataReceive ignores new receivers while this is set, so
     * removeDataReceive must clear it before a new one can take over.
     */
    public CurveDataReceiver dataReceiveInterface;
    
    public JetonDataReceiveListener mJetonDataReceive;

    /**
     * receives onNotifyDraw from notifyDrawNow. addDrawListener replaces it and removeDrawListener
     * clears it.
     */
    public DrawListener drawListener;

    /**
     * Ordered tech ids cycled by changeTech and stepChangeTech. mCurrentIndex points into this
     * list, and both methods expect it to be non-null and non-empty.
     */
    public List<Integer> mTechList;

    public int mCurrentIndex;

    /**
     * Tech id picked by changeTech. Click 18 uses it to choose the target page, and changeTechById
     * compares against it to skip a repeated selection.
     */
    public int mCurrentTechId;

    /**
     * Starts at 5. notifyCurveCtrlInitComplete replaces it with the stored K-line period, or with
     * -1 on non-K-line rids. Event type 2 also updates it. isShowXuanguButton needs the value 5,
     * so the -1 keeps the button hidden on other charts.
     */
    public int mCurrentPeriod = 5;

    public String mPageKey;

    /**
     * Id taken from V_ID in the constructor and exposed by getVid. It is separate from the
     * tabIndex that getTechRequestStruct writes as the request vid.
     */
    public int mVid = -1;

    /**
     * Chart rid. It stays -1 until setmRid, and the CurveConfig checks on it decide K-line or time
     * behaviour throughout the class.
     */
    public int mRid = -1;

    public Context mContext;

    public CurveSurfaceView mCurveSurfaceView;

    public CurveGraph mCurveGraph;
    
    public KlineHeadView mKlineHeadView;

    public CurveDataModel dataModel;

    public CurveColorText curveColorText;

    public CurveColorText landDisplayColorText;

    public CurveText mUpdateTimeText;

    public CurveText stockNameText;

    public int mTechType = 0;

    public boolean useDefaultTech = false;

    public CurveZoomToolBar mCurveZoomToolBar;
    
    public CurveHeadView mCurveHeadView;

    public CursorToolbar mCursorToolbar;

    public CursorChangeListener mOnCursorChangeListener;

    public CurveZoneClickListener mOnCurveZoneClickListener;

    public CursorListener mCursorListener;

    /**
     * Container whose children getKlineDrawEnd scans for a KlineUnit.
     */
    public CurveViewGroup mRootView;

    public JetonCursorChangeListener mJetonCursorChange;

    public KlineMeasureListener mKlineMeasureListener;

    public CurveImageButton leftButton;

    public CurveImageButton rightButton;

    public CurveButton mSelectStockButton;

    public String mTechNames[];

    public String mShortTechNames[];

    public List<EQMenuItem> menuItemList;

    /**
     * setXGButtonVisible sends empty message 2 here after every visibility change, whether the
     * button is shown or hidden.
     */
    public Handler msgHandler;

    public CurveText mHKFreeText;

    /**
     * Instance field, not a constant. isVolTechUnit compares mRid with it on tablets.
     */
    public int RID_DP_DJ_KLINE = 35;

    public CurveUnit() {
        // The counter is reset to 0 at Integer.MAX_VALUE, so V_ID++ never overflows into negative
        // ids. From -1 the first instance gets 0, the next one 1, and so on.
        if (V_ID >= Integer.MAX_VALUE) {
            V_ID = 0;
        } else {
            V_ID++;
        }
        mVid = V_ID;
    }
    
    /**
     * Holds a single listener, so each call replaces the previous one.
     */
    public void addDrawListener(DrawListener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * 处理 StockName 在 PageKey 确定后的初始化
     */
    @Override
    public void notifyCurveCtrlInitComplete(String pageKey, RequestQueue requestQueue) {
        // The page key becomes the key for every listener registered on the request queue. This
        // unit always registers for curve clicks. Only K-line rids also register for period and
        // tween changes and load the saved period. Because this reads mRid, setmRid has to come
        // first.
        mPageKey = pageKey;
        useDefaultTech = false;
        requestQueue.addCurveClikedListener(mPageKey, this);
        if (CurveConfig.isKindKline(mRid)) {
            requestQueue.addPeriodChangerListener(mPageKey, this);
            requestQueue.addTweenChangerListener(mPageKey, this);
            mCurrentPeriod = getKlineInitPeriod();
        }else{
            mCurrentPeriod = -1;
        }
        // Only rids that allow stock switching fill in the name text and decide whether the arrow
        // buttons show.
        if (CurveConfig.isSwitchStockRid(mRid)) {
            setSwitchButtonAndText();
        }
    }

    /**
     * 处理上下个股票跳转
     * 
     * @param dir
     * @return
     */
    private EQBasicStockInfo getStockInfo(int dir) {
        // Finds the current stock in the global title label list, steps one place in direction dir
        // with wrap-around, and stores the new index back into that shared struct. It then builds
        // a stock info from the name, code and market at that place. It returns null when there is
        // no current stock or no list.
        EQBasicStockInfo cStockInfo = getStockInfo();
        if (cStockInfo == null) {
            return null;
        }
        TitleLabelListStruct labelListStruct = MiddlewareProxy.getTitleLabelListStruct();
        if (labelListStruct == null) {
            return null;
        }
        StringList clist = labelListStruct.getCodes();// code
        StringList nLIst = labelListStruct.getNames();// name
        StringList mlist = labelListStruct.getExtraValues();// market
        int newPos = clist.indexOf(cStockInfo.mStockCode);
        // indexOf finds the first entry with the same code, which may belong to another market.
        // The loop scans forward from there for an entry whose code and market both match. If none
        // matches, newPos stays at the first code match.
        if (clist != null && mlist != null
                && !TextUtils.isEmpty(cStockInfo.mMarket) && !TextUtils.isEmpty(cStockInfo.mStockCode) && newPos >= 0) {
            for (int i = newPos; i < clist.size(); i++) {
                if (cStockInfo.mStockCode.equals(clist.getString(i))
                        && cStockInfo.mMarket.equals(mlist.getString(i))) {
                    newPos = i;
                    break;
                }
            }
        }
        if (clist == null && nLIst == null) {
            return null;
        }
        int pos = newPos;
        if (dir == LAST) {
            // Steps back, or wraps to the last entry. With 3 codes and the stock at 0, LAST gives
            // 2. A stock missing from the list (newPos -1) also lands on the last entry.
            if (newPos > 0 && newPos <= nLIst.size()) {
                pos = newPos - 1;
                labelListStruct.setIndex(pos);
            } else {
                pos = clist.size() - 1;
                labelListStruct.setIndex(pos);
            }
        } else if (dir == NEXT) {
            // Steps forward, or wraps to 0 after the last name. With 3 names and newPos 2, NEXT
            // gives 0. A missing stock (newPos -1) also goes to 0 because 2 > -1.
            if (nLIst.size() - 1 > newPos) {
                pos = newPos + 1;
                labelListStruct.setIndex(pos);
            } else {
                pos = 0;
                labelListStruct.setIndex(pos);
            }
        }
        String name = nLIst.getString(pos);
        String code = clist.getString(pos);
        String market = null;
        // The market is read only when this position exists in the market list and holds a String;
        // otherwise the new stock info gets a null market.
        if (mlist != null && pos >= 0 && pos < mlist.size()) {
            Object value = mlist.get(pos);
            if (value instanceof String) {
                market = (String) value;
            }
        }
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(name, code, market);
        return stockInfo;
    }

    /**
     * 跳转至下一个或上一个股票
     * 
     * @param frameId
     * @param newStockInfo
     */
    private void switchStock(int frameId, EQBasicStockInfo newStockInfo) {
        // When static index support is on and the target is such an index, a jump from frame 2224
        // goes to frame 2226 instead. Every other case reloads the same frame through an
        // unknown-frame action that carries the market. The param is marked used-for-all, and
        // replaceOld is set before the action is passed to MiddlewareProxy.
        EQGotoFrameAction action = null;
        boolean isZhishuModel = MiddlewareProxy.isSupportXSBStaticZhishu() && MarketUtils.isXsbZhuShuInfo(newStockInfo);
        if (isZhishuModel && frameId == 2224) {
        	action = new EQGotoFrameAction(1, 2226);
        } else {
            action = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, newStockInfo.mMarket);
        }
        EQGotoParam inParam = new EQGotoParam(1, null);
        inParam.setValue(newStockInfo);
        action.setRuningInUIThread(false);
        inParam.setUsedForAll();
        action.setParam(inParam);
        action.setReplaceOld(true);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 取得切换分时或K线时跳转的页面id
     * 
     * @param rid
     * @return
     */
    private int getSwitchFrameId(int rid) {
        // Returns -1 when the rid allows neither switch, and click 15 then returns early. If both
        // checks could match, the K-line frame wins because it is tested first.
        int frameId = -1;
        if (CurveConfig.isSwitchToKlineRid(rid)) {
            frameId = 2217;
        } else if (CurveConfig.isSwitchToFenshiRid(rid)) {
            frameId = 2215;
        }
        return frameId;
    }

    /**
     * 获取自选股的代码数组和market数组
     * 
     * @return
     */
    private String[][] getUserGuzhiCodeAndMarket() {
        // Returns a 3 by n table from the user stock list: row 0 holds codes, row 1 markets and
        // row 2 names, with one column per stock. It returns null for a null or empty list. A null
        // stock leaves nulls in all three rows at its column.
        ArrayList<EQBasicStockInfo> guzhiData = UserGuzhiDataManager.getInstance().getStockList();
        String[][] codeAndMarket = null;
        if (guzhiData != null && guzhiData.size() > 0) {
            int len = guzhiData.size();
            codeAndMarket = new String[3][len];
            for (int i = 0; i < len; i++) {
                EQBasicStockInfo info = guzhiData.get(i);
                if (info != null) {
                    codeAndMarket[0][i] = info.mStockCode;
                    codeAndMarket[1][i] = info.mMarket;
                    codeAndMarket[2][i] = info.mStockName;
                }
            }
        }
        return codeAndMarket;
    }

    /**
     * 设置自选股票名称数据
     * 
     * @param curveView
     */
    private void setOverLayTitleLabelData(CurveSurfaceView curveView) {
        // The holder is replaced only when the user list has entries. With an empty list, any
        // holder already on the view stays in place.
        if (curveView != null) {
            String[][] codeAndMarket = getUserGuzhiCodeAndMarket();
            if (codeAndMarket != null) {
                FenshiOverLayComponent.OverlayDataHolder overlayDataHolder = new FenshiOverLayComponent.OverlayDataHolder();
                overlayDataHolder.stockCodes = codeAndMarket[0];
                overlayDataHolder.marketCodes = codeAndMarket[1];
                overlayDataHolder.stockNames = codeAndMarket[2];
                curveView.setOverLayDataHolder(overlayDataHolder);
            }
        }
    }

    /**
     * True only when a runtime data manager exists and its status equals 1.
     */
    private boolean isCFXFStateOK() {
        return MiddlewareProxy.getmRuntimeDataManager() != null
                && MiddlewareProxy.getmRuntimeDataManager().getCfxfStatus() == 1;
    }

    /**
     * 设置股票名称及左右切换按钮是否显示
     */
    private void setSwitchButtonAndText() {
        // The buttons show only when the shared list has more than one name. With a single entry
        // both directions resolve to index 0, the same stock. When stockNameText is null, neither
        // the text nor the buttons are touched.
        if (stockNameText != null) {
            EQBasicStockInfo stockInfo = getStockInfo();
            if (stockInfo != null) {
                stockNameText.setText(stockInfo.mStockName);
            }
            TitleLabelListStruct labelListStruct = MiddlewareProxy.getTitleLabelListStruct();
            if (labelListStruct != null && labelListStruct.getNames() != null
                    && labelListStruct.getNames().size() > 1) {
                setSwitchStockButtonVisible(View.VISIBLE);
            } else {
                setSwitchStockButtonVisible(View.GONE);
            }
        }
    }

    /**
     * 是否显示跳转到选股页面的按钮
     * 
     * @param curveDataModel
     * @param curveObj
     * @return
     */
    private boolean isShowXuanguButton(CurveDataModel curveDataModel, CurveObj curveObj) {
        // A covered curve hides the button before any tech check. After that each tech id has its
        // own rule. 7101 needs xuangu support, period 5 and the status check. 7136 to 7139 always
        // show. 7131 needs period 5 and the status check. 7140 also needs the model to have no
        // extra info. Every other id hides the button.
        if (curveDataModel == null || curveObj == null) {
            return false;
        }
        if (curveObj.shouldShowCover()) {
            Logger2.info(TAG, "isShowXuanguButton():not pay");
            return false;
        }
        boolean show = false;
        switch (curveDataModel.getTechId()) {
        case 7101:
            if (curveDataModel.isSupportXuangu() && mCurrentPeriod == 5 && isCFXFStateOK()) {
                show = true;
            }
            break;
        case 7136:
        case 7137:
        case 7138:
        case 7139:
            show = true;
            break;
        case 7131:
            if (mCurrentPeriod == 5 && isCFXFStateOK()) {
                show = true;
            }
            break;
        case 7140:
            if (mCurrentPeriod == 5 && isCFXFStateOK() && curveDataModel.getExtraInfo() == null) {
                show = true;
            }
            break;
        }
        return show;
    }

    /**
     * 设置指标按钮是否显示及显示的文字
     * 
     * @param xgButton
     * @param show
     * @param text
     */
    private void setXGButtonVisible(CurveButton xgButton, boolean show, String text) {
        // A null text keeps the label the button already has. Message 2 goes to msgHandler after
        // either branch, but nothing at all happens for a null button.
        if (xgButton != null) {
            if (show) {
                if (text != null) {
                    xgButton.setDisplayText(text);
                }
                xgButton.setVisibleablity(View.VISIBLE);
            } else {
                xgButton.setVisibleablity(View.GONE);
            }

            if (msgHandler != null) {
                msgHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Falls back to "" when curveTitles has no entry, so setDisplayText never receives null from
     * this path.
     */
    private String getXGButtonText(int techId) {
        String desc = CurveConfig.curveTitles.get(techId);
        Logger2.info(TAG, "getXGButtonText():techId=" + techId + ", displayName=" + desc);
        if(desc == null){
        	desc = "";
        }
        return desc;
    }

    /**
     * 通知筹码光标位置变化
     */
    public void notifyCurPosChanged(KlineUnit klineUnit) {
        // Reports the cursor as an offset from the end of the data, using the listener held by
        // klineUnit rather than by this unit. For example, a count of 100 and a data position of
        // 99 give 1. Without a curve object the count is 0, so the value is the negated position.
        if (klineUnit == null)
            return;
        JetonCursorChangeListener changeListener = klineUnit.getJetonCursorChange();
        if (changeListener != null) {
            int pos = klineUnit.getDataPos();
            CurveIndicatorBase curveIndi = klineUnit.getCurveObj();
            int totalCount = 0;
            if (curveIndi != null) {
                totalCount = curveIndi.getCount();
            }
            changeListener.onCursorPosChange(totalCount - pos);
        }
    }
    
    public void setJetonDataReceiveListener(JetonDataReceiveListener jetonDataListener) {
    	mJetonDataReceive = jetonDataListener;
    }
    
    public JetonDataReceiveListener getJetonDataReceive() {
        return mJetonDataReceive;
    }
    
    public void setJetonCursorChangeListener(JetonCursorChangeListener jetonCursorListener) {
        mJetonCursorChange = jetonCursorListener;
    }

    public JetonCursorChangeListener getJetonCursorChange() {
        return mJetonCursorChange;
    }

    public CurveColorText getCurveColorText() {
        return curveColorText;
    }

    public void setCurveColorText(CurveColorText curveColorText) {
        this.curveColorText = curveColorText;
    }

    public CurveColorText getColorText() {
        return curveColorText;
    }

    /**
     * 按当前光标位置更新文本数据
     */
    public void setCurrentData(boolean isLoop) {
        // Uses the cursor data position to fill this unit's color text, then updates the graph.
        // With isLoop set, each scale is re-initialised from the graph model and the price scale
        // is rebuilt before float data and the moving callback. The graph's own color text
        // follows. Nothing is updated when there is no graph model.
        CurveGraph curveGraph = mCurveGraph;
        CurveObj curveObj = getCurveObj();
        CurveDataGraphModel graphModel = getGraphModel();
        if (graphModel == null) {
            return;
        }
        int dataPos = getDataPos();
        setTextData(curveColorText, dataPos, curveObj);
        if (curveGraph != null) {
            if (isLoop) {
                List<CurveScale> scaleList = curveGraph.getCurveScaleList();
                for (CurveScale scale : scaleList) {
                    scale.initScale(graphModel);
                }
                curveGraph.updatePriceScaleWithGap();
            }
            curveGraph.setFloatData();

            notifyCurveGraphMoving(getCurrentWindowPos());

            CurveColorText colorText = curveGraph.getCurveColorText();
            if (colorText != null) {
                setTextData(colorText, dataPos, curveObj);
            }
        }

        // A registered cursor listener needs curveColorText to be set, because it is read here
        // with only its text model checked.
        if (mOnCursorChangeListener != null 
                && curveColorText.getTextViewModel() != null) {
            mOnCursorChangeListener.onFenshiCursorChange(curveColorText.getTextViewModel().getItemList(), isCursorVisible());
        }
    }

    public CursorToolbar getCursorToolbar() {
        return mCursorToolbar;
    }

    public void setCursorToolbar(CursorToolbar cursorToolbar) {
        mCursorToolbar = cursorToolbar;
    }
    
    public void setCursorChangeListener(CursorChangeListener onCursorChangeListener) {
        mOnCursorChangeListener = onCursorChangeListener;
    }
    
    public void removeCursorChangeListener() {
        mOnCursorChangeListener = null;
    }
    
    /**
     * Clearing the receiver is what lets registerDataReceive accept a new one.
     */
    public void removeDataReceive() {
        if (dataReceiveInterface != null) {
            dataReceiveInterface = null;
        }
    }
    
    public void removeDrawListener() {
        drawListener = null;
    }

    /**
     * The request count is max(120, the longest moving-average period + 20) plus the number of
     * items that fit across the screen. It is also stored in CurveDataProvider. For example, width
     * 1080 and item width 12 give 90 items; with a longest period of 60 that is max(120, 80) + 90
     * = 210. An unknown width, or an item width of -1, falls back to 75 screen items.
     */
    public int getRequestCount() {
        float count = 0;
        int curveWidth = ScreenUtils.getScreenWidth();

        // 如果获取屏幕宽度失败就用原来的默认值
        if (curveWidth > 0 && (count = ZoomHelper.getItemWidth(getPageZoomIndex())) != -1) {
            int requestCount = getModifyRequestCount(120, (int) (curveWidth / count));
            CurveDataProvider.setRequestKlineCount(requestCount);
            return requestCount;
        }
        int requestCount = getModifyRequestCount(120, 75);
        CurveDataProvider.setRequestKlineCount(requestCount);
        return requestCount;
    }

    /**
     * Keeps the first receiver and ignores later ones until removeDataReceive runs.
     */
    public void registerDataReceive(CurveDataReceiver dataReceiver) {
        if (dataReceiveInterface == null) {
            dataReceiveInterface = dataReceiver;
        }
    }

    public boolean isInLongPressState() {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.isInLongPressState();
        }
        return false;
    }

    public boolean isScrollState() {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.isScrollState();
        }
        return false;
    }

    /**
     * Hiding the button through setXGButtonVisible also sends message 2 to msgHandler.
     */
    public void onUnitActivity() {
    	// 指标跳转按钮默认不显示
        setXGButtonVisible(mSelectStockButton, false, "");
    }
    
    /**
     * Only time charts reset the grid mode when they come to the foreground.
     */
    public void onUnitForeground() {
        if (mCurveGraph != null && CurveConfig.isKindTime(mRid)) {
            mCurveGraph.setGridMode(CurveConfig.getCurveLayout(mRid));
        }
    }
    /**
     * 
     * 清除图像数据
     */
    public void clearGraphModel() {
        // Clears only the graph's model; dataModel and the text views keep their values.
        CurveGraph curveGraph = getCurveGraph();
        if (curveGraph != null) {
            curveGraph.setGraphModel(null);
        }
    }

    /**
     * 竞价与分时合并刻度后由 BidPageManager 通知；只有按竞价刻度绘制的单元处理
     */
    public void refresh(CurveObj.ScaleTag touchMaxMin) {
    }

    /**
     * 竞价刻度更新后由 BidPageManager 通知；只有还没有数据、需要先按竞价刻度显示的单元处理
     */
    public void updateMinMax() {
    }

    /**
     * Hides the cursor in this unit and, through the surface view, in all units. It then empties
     * the color text, the graph data, the update time and both head views. The K-line head is
     * invalidated so the cleared state is drawn. dataModel is left as it is.
     */
    public void cancel() {
        setCursorVisible(false);
        notifyCursorVisbileToAllUnit(false);
        if (curveColorText != null) {
            curveColorText.setTextViewModel(null);
        }
        if (mCurveGraph != null) {
            mCurveGraph.clearGraphDateModel();
        }
        if (mUpdateTimeText != null) {
            mUpdateTimeText.setText("");
        }
        if (mCurveHeadView != null) {
            mCurveHeadView.setHeadTextModel(null);
        }
        if (mKlineHeadView != null) {
            mKlineHeadView.setHeadTextModel(null);
            mKlineHeadView.invalidate();
        }
    }

    /**
     * An index past the end wraps to 0 before the lookup, so an empty list would throw on get(0).
     * Action 5 is sent to the controller under this unit's page key.
     */
    public void changeTech() {
        if (mCurrentIndex >= mTechList.size()) {
            mCurrentIndex = 0;
        }
        mCurrentTechId = mTechList.get(mCurrentIndex);
        Logger2.info("AM_CURVE","CurveUnit_changeTech():mCurrentTechId="+mCurrentTechId
        		+", mCurrentIndex="+mCurrentIndex);
        CurveCtrlNew.getInstance().notifyAction(mPageKey, 5, new TradeActionParams(0));
    }

    /**
     * Does nothing when techId is already current. An id missing from the list, or a null list, is
     * only logged and the index stays the same.
     */
    public void changeTechById(int techId) {
        if (techId != mCurrentTechId) {
            if (mTechList != null) {
                int index = mTechList.indexOf(techId);
                if (index == -1) {
                    Logger2.error("AM_CURVE", "CurveUnit_changeTechById(): can not find techid=" + techId
                            + " in mTechList=" + mTechList);
                } else {
                    mCurrentIndex = index;
                    changeTech();
                }
            } else {
                Logger2.error("AM_CURVE", "CurveUnit_changeTechById(): mTechidList is null!");
            }
        }
    }

    public CurveGraph getCurveGraph() {
        return mCurveGraph;
    }

    public void setCurveGraph(CurveGraph curveGraph) {
        mCurveGraph = curveGraph;
    }
    
    public void setUpdateTimeText(CurveText updateTimeText) {
        mUpdateTimeText = updateTimeText;
    }
    
    public void setStockNameText(CurveText stockNameText) {
        this.stockNameText = stockNameText;
    }

    /**
     * 取的updatetimeText控件
     * 
     * @return
     */
    public CurveText getUpdateTimeText() {
        return mUpdateTimeText;
    }
    
    public CurveText getStockNameText() {
        return stockNameText;
    }

    public CurveText gethKFreeText() {
        return mHKFreeText;
    }

    public void sethKFreeText(CurveText hkFreeText) {
        mHKFreeText = hkFreeText;
    }
    
    /**
     * 设置左切换按钮
     * @param curveButton
     */
    public void setLeftButton(CurveImageButton curveButton) {
        leftButton = curveButton;
    }
    /**
     * 设置右切换按钮
     * @param curveButton
     */
    public void setRightButton(CurveImageButton curveButton) {
        rightButton = curveButton;
    }

    public CurveButton getSelectStockButton() {
        return mSelectStockButton;
    }

    public void setSelectStockButton(CurveButton selectStockButton) {
        mSelectStockButton = selectStockButton;
    }
    
    public void setSwitchStockButtonVisible(int visible) {
        if (leftButton != null && rightButton != null) {
            leftButton.setVisibleablity(visible);
            rightButton.setVisibleablity(visible);
        }
    }

    /**
     * 设置表头控件
     * 
     * @param curveHeadView
     */
    public void setCurveHeadView(CurveHeadView curveHeadView) {
        mCurveHeadView = curveHeadView;
    }

    public void setKlineMeasureListener(KlineMeasureListener listener) {
        mKlineMeasureListener = listener;
    }

    public KlineMeasureListener getKlineMeasureListener() {
        return mKlineMeasureListener;
    }

    public CurveObj getCurveObj() {
        if (dataModel != null) {
            return dataModel.getCurveObj();
        }
        return null;
    }

    public CurveColorTextModel getColorTextModel() {
        if (dataModel != null) {
            return dataModel.getColorTextModel();
        }
        return null;
    }

    public CurveDataGraphModel getGraphModel() {
        if (dataModel != null) {
            return dataModel.getGraphModel();
        }
        return null;
    }

    /**
     * Data index under the cursor, found as the window offset plus the graph's draw start and
     * clamped to the last item. For example, start 40 and window 25 give 65; with 60 items it
     * becomes 59. The position is not clamped from below.
     */
    public int getDataPos() {
        int pos = getCurrentWindowPos() + getDrawStart();
        CurveIndicatorBase curveObj = getCurveObj();
        if (curveObj != null && pos >= curveObj.getTotalCount()) {
            pos = curveObj.getTotalCount() - 1;
        }
        return pos;
    }
    /**
     * With the cursor hidden this points at the latest item, count - 1, or 0 when there is no
     * curve object.
     */
    public int getDataPosByCursor(CurveObj curveObj) {
        if (isCursorVisible()) {
            return getDataPos();
        } else {
            return (curveObj == null ? 0 : curveObj.getCount() - 1);
        }
    }
    /**
     * Returns 0 without a data model or graph model, so getDataPos falls back to the window offset
     * alone.
     */
    public int getDrawStart() {
        CurveDataModel curveModel = dataModel;
        if (curveModel != null) {
            CurveDataGraphModel model = curveModel.getGraphModel();
            if (model != null) {
                int start = model.getStart();
                return start;
            }
        }
        return 0;
    }

    /**
     * Returns the draw end of the first KlineUnit child that has a graph model, or -1 when there
     * is no root view or no such child.
     */
    public int getKlineDrawEnd() {
        if (mRootView != null) {
            for (CurveNode node : mRootView.getChilds()) {
                if (node instanceof KlineUnit) {
                    CurveDataGraphModel graphModel = ((KlineUnit) node).getGraphModel();
                    if (graphModel != null) {
                        return graphModel.getEnd();
                    }
                }
            }
        }
        return -1;
    }

    public int getCurrentWindowPos() {
        if (mCurveSurfaceView == null) {
            return 0;
        }
        return mCurveSurfaceView.getCurrentWindowPos();
    }

    public void setCurrentWindow(int pos) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setCurrentWindowPos(pos);
        }
    }

    /**
     * Null arguments or a negative position leave the text model unchanged.
     */
    public void setTextData(CurveColorText colorText, int pos, CurveObj curveObj) {
        if (colorText != null && curveObj != null && pos >= 0) {
            CurveColorTextModel textModel = colorText.getTextViewModel();
            if (textModel != null) {
                textModel.setColorTextItems(pos, curveObj);
            }
        }
    }

    public void setCurveHeadViewData(CurveHeadView curveHeadView, int pos, CurveObj curveObj) {
        if (curveHeadView != null && curveObj != null && pos >= 0) {
            CurveHeadTextModel textModel = curveHeadView.getHeadTextModel();
            if (textModel != null) {
                textModel.setColorTextItems(pos, curveObj);
            }
        }
    }

    public void setLandDisplayColorText(CurveColorText mLandDisplayColorText) {
        this.landDisplayColorText = mLandDisplayColorText;
    }

    public CurveColorText getLandDisplayColorText() {
        return landDisplayColorText;
    }

    public void setPageZoomIndex(int pageZoomIndex) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setZoomIndex(pageZoomIndex);
        } else {
            Logger2.error("AM_CURVE", "CurveUnit_setPageZoomIndex(): curveSurfaceView is null");
        }
    }

    /**
     * Runs only for a range with fromIndex >= 0, toIndex > 0 and toIndex > fromIndex; otherwise
     * the model keeps its old start and end. The first flag applies to time charts of tech type 0
     * whose rid is not on the no-compensate list. The second applies when the current stock
     * matches either literal code or passes the market type check. The bid range is merged in
     * after max/min is computed.
     */
    public void calculateMaxMin(CurveDataGraphModel graphModel, int fromIndex, int toIndex) {
        if (graphModel != null && fromIndex >= 0 && toIndex > 0 && toIndex > fromIndex) {
            graphModel.setStart(fromIndex);
            graphModel.setEnd(toIndex);
           
            boolean useFor_sh_szzh =	CurveConfig.isKindTime(mRid) && mTechType == 0 && !CurveConfig.isNoCompensateRid(mRid);
            EQBasicStockInfo stockInfo = getStockInfo();
           
            boolean isNeedPlusCompensate = (stockInfo != null) 
            && ("1A0001".equals(stockInfo.mStockCode) 
            		||"399001".equals(stockInfo.mStockCode)	
                    || MarketUtils.isType16Or32Or48(stockInfo.mMarket));// 上证指数、深证成指
            graphModel.calculateMaxMin(useFor_sh_szzh,isNeedPlusCompensate);
            
            graphModel.mergeMaxMinValueFromBidAndFenshi(stockInfo);
        }
    }

    /**
     * Clamps the window to the last slot that actually holds data, min(shouldDrawCount,
     * needDrawCount) - 1. For example, 30 drawable items with 60 slots turn position 45 into 29. A
     * negative position, or a non-positive count, comes back unchanged.
     */
    public int calculateWindowPos(CurveObj curveObj, int windowPos) {
        if (curveObj == null || windowPos < 0) {
            return windowPos;
        }
        int shouldDrawCount = curveObj.getShouldDrawCount();
        int needDrawCount = getDrawCount(getPageZoomIndex());
        if (needDrawCount > 0 && shouldDrawCount > 0) {
            int available = Math.min(shouldDrawCount, needDrawCount);
            windowPos = Math.min(windowPos, available - 1);
        }
        return windowPos;
    }

    /**
     * Keeps the right edge fixed and fits the new draw count. For example, end 200 with 50 slots
     * gives 150 to 200. When the end is below the draw count, the range restarts at 0 and ends at
     * min(count, draw count); end 30, count 120 and 50 slots give 0 to 50.
     */
    public void zoomUp() {
        int needDrawCount = getDrawCount(getPageZoomIndex());
        CurveDataGraphModel graphModel = getGraphModel();
        if (needDrawCount > 0 && graphModel != null) {
            int end = graphModel.getEnd();
            int start = 0;
            if (end >= needDrawCount) {
                start = end - needDrawCount;
                calculateMaxMin(graphModel, start, end);
            } else if (getCurveObj() != null) {
                end = getCurveObj().getCount();
                if (end >= needDrawCount) {
                    end = needDrawCount;
                }
                calculateMaxMin(graphModel, 0, end);
            }
            Logger2.error("AM_CURVE", "CurveUnit_zoomUp(): start=" + start + ",end=" + end +
                    ", drawcount=" + needDrawCount);
        } else {
            Logger2.error("AM_CURVE", "CurveUnit_zoomUp(): drawCount must over 0,but now it=" + needDrawCount);
        }
    }

    public void zoomDown() {
    }

    /**
     * Shifts both edges left by step. When start is smaller than step, the shift uses start
     * instead so the range stops at 0: start 5, end 65 and step 10 give 0 to 60. A range that
     * already starts at 0 is left alone.
     */
    public void moveLeft(int step) {
        CurveDataGraphModel graphModel = getGraphModel();
        if (graphModel == null)
            return;
        int start = graphModel.getStart();
        int end = graphModel.getEnd();
        if (start > 0) {
            if (start >= step && end >= step) {
                start = start - step;
                end = end - step;
                Logger2.info("AM_CURVE", "CurveUnit moveLeft(), start > step, start=" + start + ", end=" + end + ", step=" + step);
            } else {
                if (end >= start) {
                    // 只能移动start 左边的画面
                    end = end - start;
                    Logger2.info("AM_CURVE", "CurveUnit moveLeft(), step >>>>>> start, start=0, end=" + end + ", moveStep="+start);
                    start = 0;
                }else{
                    Logger2.error("AM_CURVE", "moveLeft: calculate start,end error,end="+end+", step="+start);
                }
            }
            calculateMaxMin(graphModel, start, end);
        }
    }

    /**
     * If the end already reaches the data count, control passes to onKlineArriveLastest, which
     * does nothing here. Otherwise button 9 is reported enabled and the step is trimmed so the end
     * stops at the count. For example, end 95, count 100 and step 10 give a real step of 5 and an
     * end of 100.
     */
    public void moveRight(int step) {
        CurveIndicatorBase curveObj = getCurveObj();
        CurveDataGraphModel graphModel = getGraphModel();
        if (curveObj == null || curveObj.getCount() <= 0 || graphModel == null) {
            Logger2.error("AM_CURVE", "CurveUnit_moveRight():curveobj=" + curveObj + ", graphModel="
                    + graphModel);
            return;
        }
        int start = graphModel.getStart();
        int end = graphModel.getEnd();
        int dataCount = curveObj.getCount();
        if (end >= dataCount) {
            onKlineArriveLastest(step);
            return;
        }
        notifyButtonStatusChanged(9, true);

        int realStep = step;
        if ( (step + end) >= dataCount) {
            realStep = dataCount - end;
        }
        start = start + realStep;
        end = end + realStep;
        calculateMaxMin(graphModel, start, end);
        Logger2.info("AM_CURVE", "CurveUnit moveRight(), start=" + start + ", end=" + end + ", step=" + step+", realStep="+realStep);
    }

    /**
     * Empty here. moveRight calls it when the range already ends at the latest data.
     */
    public void onKlineArriveLastest(int step) {
    }

    /**
     * Action codes from event 11: 7 zooms in, 8 calls zoomDown (empty here), 9 and 10 move left or
     * right by param items. Other codes are ignored.
     */
    public void handlerTweenZoomEvent(int actionCode, int param) {
        switch (actionCode) {
            case 7:
                zoomUp();
                break;
            case 8:
                zoomDown();
                break;
            case 9:
                moveLeft(param);
                break;
            case 10:
                moveRight(param);
                break;
        }
    }

    /**
     * Does nothing, not even forwarding, unless both the graph and the model exist. Vertical
     * scales take the model's div and decimals. The scale type is 1 only when the model asks for
     * it and this is not the volume unit. Dynamic scales also take the scale count and hidden
     * index. For main tech units a visible cursor is pulled back inside the new data. The model is
     * then forwarded to the registered receiver.
     */
    @Override
    public void receiveData(CurveDataModel curveDataModel) {
        CurveGraph curveGraph = getCurveGraph();
        if (curveGraph != null && curveDataModel != null) {
            curveGraph.setGraphModel(curveDataModel.getGraphModel());
            List<CurveScale> scaleList = curveGraph.getCurveScaleList();
            if (scaleList != null) {
                int techId = curveDataModel.getTechId();
                for (CurveScale scale : scaleList) {
                    // 设置div
                    if (scale.getOrientation() == CurveScale.ScaleOrientation.VERTICAL) {
                        scale.setDiv(curveDataModel.getDiv());
                        if (curveDataModel.getScaleType() == 1 && !isVolTechUnit()) {
                            scale.setScaleType(1);
                        } else {
                            scale.setScaleType(0);
                        }
                        scale.setDecimal(TechNameUtils.getDefaultTechDisplayMode(mRid, techId, curveDataModel.getDecimal(), getStockInfo()));
                        if (scale.isDynamicScale()) {
                            scale.setTotalSacleCount(curveDataModel.getScaleCount());
                            scale.setHiddenScaleIndex(curveDataModel.getHiddenScaleIndex());
                        }
                        Logger2.info("AM_CURVE", "CurveUnit_receiveData():scaleCount="+curveDataModel.getScaleCount()+", hiddenIndex="+curveDataModel.getHiddenScaleIndex());
                        Logger2.info("AM_CURVE", "CurveUnit_receiveData()_decimal=" + curveDataModel.getDecimal() + ", div=" + curveDataModel.getDiv() + ", scaletype="
                                + curveDataModel.getScaleType() + ", techid=" + curveDataModel.getTechId());
                    }
                }
            }

            if (mTechType == MAIN_TECH_INDICATORS) {
                int currentWindowPos = getCurrentWindowPos();
                int windowPos = calculateWindowPos(curveDataModel.getCurveObj(), currentWindowPos);
                if (isCursorVisible() && windowPos != currentWindowPos) {
                    setCurrentWindow(windowPos);
                }
            }
            if (dataReceiveInterface != null) {
                dataReceiveInterface.receiveData(curveDataModel);
            }
        }
    }

    /**
     * No-op here.
     */
    @Override
    public void receiveDESCData(HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> techIds) {

    }

    public CurveViewGroup getRootView() {
        return mRootView;
    }

    public void setRootView(CurveViewGroup rootView) {
        mRootView = rootView;
    }

    /**
     * 通知屏幕重画
     */
    public void notifyDrawNow() {
        // Calls onNotifyDraw, not onNotifyDrawNow, and prints to standard output when no listener
        // is set.
        if (drawListener != null) {
            drawListener.onNotifyDraw();
        } else {
            System.out.println("drawListener is null_notifyDraw()");
        }
    }
    
    public int getTechListSize() {
        if (mTechList != null) {
            return mTechList.size();
        }
        return 0;
    }

    public CurveDataModel getDataModel() {
        return dataModel;
    }
    public void setDataModel(CurveDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setGraphModel(CurveDataModel curveDataModel) {
        CurveGraph curveGraph = getCurveGraph();
        if (curveGraph != null && curveDataModel != null) {
            curveGraph.setGraphModel(curveDataModel.getGraphModel());
        }
    }

    public void setmRid(int rid) {
        mRid = rid;
    }

    public int getmRid() {
        return mRid;
    }
    
    public int getVid() {
        return mVid;
    }
    /**
     * 代理方法 方便子类覆盖
     * 
     * @param graphModel
     * @param curveObj
     * @param isFromReceiveData
     */
    public void setGraphValue(CurveDataGraphModel graphModel,
            CurveObj curveObj, boolean isFromReceiveData) {
        // When data has just arrived, the range ends at the data count and the history request
        // flag is cleared. Otherwise it keeps the current graph end. The start is end minus the
        // draw count, or 0 when fewer items exist; 300 items with 80 slots give 220 to 300.
        // Nothing is recalculated when the draw count is -1.
        if (graphModel != null && curveObj != null) {
            int dataCount = curveObj.getCount();
            int requestDataCount = dataCount;
            if (isFromReceiveData) {
                graphModel.setRequestingHistroy(false);
            }else{
                requestDataCount  = graphModel.getEnd();
            }
            graphModel.setCurveObj(curveObj);
            int currentZoom = getPageZoomIndex();
            int needDrawCount = getDrawCount(currentZoom);
            Logger2.info("TMP", "get draw count from klineunit isfromReceiveData:" + isFromReceiveData
            		+",need draw count="+needDrawCount+", currentzoom="+currentZoom);
            if (needDrawCount != -1) {
                int start = 0;
                int end = requestDataCount;
                if (end >= needDrawCount) {
                    start = end - needDrawCount;
                }
                calculateMaxMin(graphModel, start, end);
                Logger2.info("AM_CURVE", "CurveUnit_receiveData: start =" + start
                        + ", end=" + dataCount + ", dataCount=" + dataCount);
            }
        }
    }

    /**
     * The end is capped at the data count. If the end covers a full screen, the start becomes end
     * minus the draw count. Otherwise the end grows to min(draw count, data count) and the given
     * start is kept, floored at 0. For example, start 10, end 40, 200 items and 60 slots give 10
     * to 60, while end 500 with 300 items and 80 slots gives 220 to 300.
     */
    public void setRealDataCurrenPosGraphValue(CurveDataGraphModel graphModel,CurveObj curveObj, int start,int end) {
        if (graphModel != null && curveObj != null) {
            int dataCount = curveObj.getCount();
            if (end >= dataCount) {
                end = dataCount;
            }
            graphModel.setCurveObj(curveObj);
            int needDrawCount = getDrawCount(getPageZoomIndex());
            if (needDrawCount != -1) {
                if (end >= needDrawCount) {
                    start = end - needDrawCount;
                } else {
                    if (needDrawCount >= dataCount) {
                        end = dataCount;
                    } else {
                        end = needDrawCount;
                    }
                }
                if(start <= 0){
                    start = 0;
                }
                calculateMaxMin(graphModel, start, end);
                Logger2.info("AM_CURVE","CurveUnitsetKlineRealDataGraphValue: start =" + start + ", end=" + dataCount + ", dataCount=" + dataCount);
            }
        }
    }
    
    public boolean isCursorArriveLastest() {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.isCursorArriveLastest();
        }
        return false;
    }

    public void setCursorVisible(boolean isVisible) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setCursorVisible(isVisible);
        }
    }

    public boolean isCursorVisible() {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.isCursorVisible();
        }
        return false;
    }

    /**
     * Goes through the surface view to all units. notifyCursorVisible(boolean) below only calls
     * this unit's CursorListener.
     */
    public void notifyCursorVisbileToAllUnit(boolean isVisible) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.notifyCursorVisible(isVisible);
        }
    }

    public void notifyCurveGraphMoving(int windowPos) {
        if (mCurveGraph != null && mCurveGraph.getGraphMovingProcess() != null) {
            mCurveGraph.getGraphMovingProcess().onGraphMoving(windowPos);
        }
    }

    public void setCurveZoomToolBar(CurveZoomToolBar curveZoomToolBar) {
        mCurveZoomToolBar = curveZoomToolBar;
    }
    
    /**
     * All three cases need a surface view and a TechUnit subclass. The unit qualifies as the
     * second child of the root in double-tech mode, or on a tablet with rid RID_DP_DJ_KLINE, or
     * with rid 37. The first case reads child index 1, so the root must hold at least two
     * children.
     */
    public boolean isVolTechUnit() {
        if (mCurveSurfaceView != null) {
            if(mCurveSurfaceView.isDoubleTechMode()){
                CurveViewGroup rootView = mCurveSurfaceView.getCurveRootView();
                if (rootView != null && rootView.getChilds().get(1) == this && this instanceof TechUnit) {
                    return true;
                }
            }
            if (ScreenUtils.isTablet() && mRid == RID_DP_DJ_KLINE && this instanceof TechUnit) {
                return true;
            }
            if (mRid == 37 && this instanceof TechUnit){
				 return true;
			}
        }

        return false;
    }
    public CurveSurfaceView getCurveSurfaceView() {
        return mCurveSurfaceView;
    }

    public void setCurveSurfaceView(CurveSurfaceView curveSurfaceView) {
        mCurveSurfaceView = curveSurfaceView;
    }

    public void requestIndexBarInfo(EQBasicStockInfo stockInfo) {

    }
    
    public void saveDrawCount(int index, int drawCount) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.saveDrawCount(index, drawCount);
        }
    }
    /**
     * Returns -1 without a surface view. setGraphValue, setRealDataCurrenPosGraphValue and
     * moveWindowPosToEnd treat -1 as unknown, and zoomUp needs a value above 0.
     */
    public int getDrawCount(int zoomIndex) {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.getDrawCount(zoomIndex);
        }
        return -1;
    }
    /**
     * 取得当前显示的股票信息
     * @return
     */
    public EQBasicStockInfo getStockInfo() {
        // Null until a surface view is set. Stock switching, request building and compensation
        // checks all depend on this.
        EQBasicStockInfo stockInfo = null;
        if (mCurveSurfaceView != null) {
            stockInfo = mCurveSurfaceView.getStockInfo();
        }
        return stockInfo;
    }
    
    /**
     * Moves the window to the last slot holding data. Normally that is the draw count minus 1, but
     * when fewer items exist it is shouldDrawCount - 1; 60 slots with 25 items give 24. A
     * non-positive shouldDrawCount gives 0.
     */
    public void moveWindowPosToEnd() {
        if (mCurveSurfaceView != null) {
            int needDrawCount = getDrawCount(getPageZoomIndex());
            if (needDrawCount == -1) {
                Logger2.error("CurveUnit", "moveWindowPosToEnd():drawCount is error!");
                return;
            }
            int windowPos = needDrawCount - 1;
            CurveIndicatorBase curveObj = getCurveObj();
            if (curveObj != null) {
                int shouldDrawCount = curveObj.getShouldDrawCount();
                if (shouldDrawCount > 0 && needDrawCount >= shouldDrawCount) {
                    windowPos = shouldDrawCount - 1;
                } else if (shouldDrawCount <= 0) {
                    windowPos = 0;
                }
            }
            mCurveSurfaceView.setCurrentWindowPos(windowPos);// 窗口移动到最后
        }
    }
    /**
     * 读取需要初始化的k线周期
     */
    private int getKlineInitPeriod() {
        // Falls back to period 5 without a runtime manager or runtime data. With no current stock,
        // the period is looked up under an empty market string.
        RuntimeDataManager runtimeDm = MiddlewareProxy.getmRuntimeDataManager();
        int period = 5;
        if (runtimeDm != null) {
            CurveRuntimeDataStruct runtimeData = runtimeDm.getCurveRuntimeDataStruct();
            EQBasicStockInfo stockInfo = getStockInfo();
            if (runtimeData != null) {
                period = runtimeData.getKlinePeriod(stockInfo != null ? stockInfo.mMarket : "");
            }
        }
        return period;
    }

    /**
     * The 20 adds moving room on top of the longest averaging period so that averages have
     * history. The screen count is added after taking the larger of the two.
     */
    private int getModifyRequestCount(int originCount, int screenDrawCount) {
        final int MOVING_REQ_COUNT = 20;
        return Math.max(originCount, MyTechDataManager.getInstance()
                .getKlineAvargeMaxPeriod() + MOVING_REQ_COUNT) + screenDrawCount;
    }

    public void dumpTextItems() {
        if (dataModel != null) {
            CurveColorTextModel colorTextModel = dataModel.getColorTextModel();
            if (colorTextModel != null) {
                List<ColorTextItem> itemList = colorTextModel.getItemList();
                if (itemList != null) {
                    for (ColorTextItem item : itemList) {
                        Logger2.info("ColorTextItem","lab="+item.getLabel()+", value="+item.getValue());
                    }
                }
            }
        }
    }
    
    /**
     * On page 2201 the overlay holder is first rebuilt from the user stock list. With more than
     * one code, a fresh label list replaces the global one after the old one is backed up.
     * getStockInfo(int) then steps through this new list. Names come from the database, or else
     * from the holder. The current index is the last code equal to curStockCode, or 0 when no code
     * matches.
     */
    public void initTitleLabelListData(String curStockCode) {
        //标签数据设置
        if (MiddlewareProxy.getCurrentPageId() == 2201) {
            setOverLayTitleLabelData(mCurveSurfaceView);
        }
        if (mCurveSurfaceView != null && mCurveSurfaceView.getOverLayDataHolder() != null) {
            FenshiOverLayComponent.OverlayDataHolder holder = mCurveSurfaceView.getOverLayDataHolder();
            if (holder.stockCodes != null && holder.stockCodes.length > 1) {
                TitleLabelListStruct labelListStruct = new TitleLabelListStruct();
                StringList nameList = new StringList();
                StringList codeList = new StringList();
                StringList marketList = new StringList();
                int curIndex = 0;
                int len = holder.stockCodes.length;
                for (int i = 0; i < len; i++) {
                    String stockMarket = null;
                    if (holder.marketCodes != null && i < holder.marketCodes.length) {
                        stockMarket = holder.marketCodes[i];
                    }
                    String stockName = MiddlewareProxy.getStockNameFromDB(holder.stockCodes[i], stockMarket);
                    //判断名字是否有效
                    if (TextUtils.isEmpty(stockName)) {
                        if (holder.stockNames != null && i < holder.stockNames.length) {
                            if (!TextUtils.isEmpty(holder.stockNames[i])) {
                                //设置数据库里没有的名字
                                stockName = holder.stockNames[i];
                            }
                        }
                    }
                    nameList.add(stockName);
                    codeList.add(holder.stockCodes[i]);
                    marketList.add(stockMarket);
                    //判断是否是当前显示股票
                    if (TextUtils.equals(curStockCode, holder.stockCodes[i])) {
                        curIndex = i;
                    }
                }
                labelListStruct.setIndex(curIndex);
                labelListStruct.setNames(nameList);
                labelListStruct.setCodes(codeList);
                labelListStruct.setExtraValues(marketList);
                labelListStruct.setPositionChangeable(false);
                MiddlewareProxy.backupTitleLabelListStruct();
                MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);
            }
        }
    }
    
    /**
     * Falls back to zoom index 0 without a surface view, which getRequestCount and the draw-count
     * lookups then use.
     */
    public int getPageZoomIndex() {
        if (mCurveSurfaceView != null) {
            return mCurveSurfaceView.getZoomIndex();
        } 
        Logger2.error("AM_CURVE","CurveUnit_getPageZoomIndex(): curveSurfaceView is null");
        return 0;
    }

    public void notifyCursorVisible(boolean visible) {
        if (mCursorListener != null) {
            mCursorListener.onCursorVisible(visible);
        }
    }

    public void setCursorListener(CursorListener cursorListener) {
        mCursorListener = cursorListener;
    }
    public void setOnCurveZoneClickListener(CurveZoneClickListener onCurveZoneClickListener) {
        mOnCurveZoneClickListener = onCurveZoneClickListener;
    }
    //指标跳转处理
    @Override
    public void onCurveViewClicked(CurveNode v, int clickId, MotionEvent moveEvent) {
        // Click ids: 13 and 14 go to the previous or next stock on the current page. 15 switches
        // between time and K-line pages. 18 opens the selection page for the current tech. 6
        // forwards the move event, 19 re-requests data and 20 calls the zone listener.
        // getStockInfo(dir) writes the new index into the shared list even before the page id
        // check.
        switch (clickId) {
            case 13:// 上一个股票
            	EQBasicStockInfo stockInfo = null;
                int currentFrameId = -1;
                stockInfo = getStockInfo(LAST);
                currentFrameId = MiddlewareProxy.getCurrentPageId();
                if (currentFrameId != -1) {
                    CbasTracker.logStockEventDefault(1, "zuo", stockInfo);
                    switchStock(currentFrameId, stockInfo);
                }
                break;
            case 14:// 下一个股票
            	EQBasicStockInfo nextStockInfo = null;
                int nextFameId = -1;
                nextStockInfo = getStockInfo(NEXT);
                nextFameId = MiddlewareProxy.getCurrentPageId();
                if (nextFameId != -1) {
                    CbasTracker.logStockEventDefault(1, "you", nextStockInfo);
                    switchStock(nextFameId, nextStockInfo);
                }
                break;
            case 15:// 切换分时或k线页面
                int switchFrameId = getSwitchFrameId(mRid);
                if (switchFrameId == -1) {
                    return;
                }
                EQBasicStockInfo info = getStockInfo();
                if (info != null){
                	CbasTracker.logPageEventFull(1,CurveConfig.isSwitchToFenshiRid(mRid)?"switchfenshi":"switchkxian",true,null,
							info,new CbasEvent(String.valueOf(switchFrameId)));
                    EQAction action = new EQGotoUnknownFrameAction(
                            1, switchFrameId, (byte) 1,
                            info.mMarket);
                    EQGotoParam param = new EQGotoParam(1, info);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }               
                break;
            case 18:// 跳转到选股结果页面
                // Cloud tech ids are tested first. Other ids must be keys in curveCodes to reach
                // the page with the current period; anything else is only logged.
                if (isCouldTech(mCurrentTechId)) {
                    CurveCtrlNew.getInstance().notifyGoCloudPage(mCurrentTechId);
                    CbasTracker.logPageEventFull(1,"xuangu."+ CbasTracker.getTechName(mCurrentTechId),true,null,
									getStockInfo(),new CbasEvent(String.valueOf(2400),null,CbasTracker.getPdtPmsCode(mCurrentTechId)));
                } else if (CurveConfig.curveCodes.indexOfKey(mCurrentTechId) >= 0) {
                    CurveCtrlNew.getInstance().notifyGoCFXFXGPage(mCurrentTechId, mCurrentPeriod);
                    CbasTracker.logPageEventFull(1,"xuangu."+ CbasTracker.getTechName(mCurrentTechId),true,null,
									getStockInfo(),new CbasEvent(String.valueOf(2804),null,CbasTracker.getPdtPmsCode(mCurrentTechId)));
                } else {
                    Logger2.error(TAG, "current tech id=" +
                    		mCurrentTechId + " not in the mapping!");
                }
                break;
            case 6:
                if (mCurveSurfaceView != null) {
                    mCurveSurfaceView.moveAction(moveEvent);
                }
                break;
            case 19:
                if (mCurveSurfaceView != null) {
                    mCurveSurfaceView.notifyRequest();
                }
                CbasTracker.logCurrentPageEvent("refresh");
                break;
            case 20:
                if (mOnCurveZoneClickListener != null) {
                    mOnCurveZoneClickListener.onCurveZoneClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored tech choice, not mCurrentTechId. Only TechUnit instances get a value: time
     * charts read the time tech id, and other charts read the volume or K-line id depending on
     * isVolTechUnit. Without runtime data the result is 0.
     */
    public int getCurrentTechId() {
        int currentTech = 0;
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            CurveRuntimeDataStruct runtimeData = dataManager.getCurveRuntimeDataStruct();
            if (runtimeData != null && this instanceof TechUnit) {
                if (CurveConfig.isKindTime(mRid)) {
                    currentTech = runtimeData.getFenshiTechId();
                } else {
                    currentTech = isVolTechUnit() ? 
                            runtimeData.getVolTechId() : runtimeData.getKlineTechId();
                }
            }
        }
        return currentTech;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }
    
    /**
     * Linear scan over coludTechId.
     */
    public boolean isCouldTech(int techId){
    	boolean bl = false;
    	for(int id:coludTechId){
    		if(techId == id){
    			return true;
    		}
    	}
    	return bl;
    }
    
    /**
     * 设置指标按钮
     * @param xgButton
     * @param dataModel
     * @param curveObj
     */
    public void setXGButton(CurveButton xgButton, CurveDataModel dataModel, CurveObj curveObj) {
    	
        // The dataModel parameter shadows the field, so both the visibility check and the label
        // come from the model passed in.
        if (xgButton != null) {
        	if(isShowXuanguButton(dataModel,curveObj)){
        		int curveTechId = dataModel.getTechId();
        		String xgButtonText = getXGButtonText(curveTechId);
        		setXGButtonVisible(xgButton,true,xgButtonText);
        	}else{
        		setXGButtonVisible(xgButton,false,"");
        	}        	
        }
    }

    /**
     * Steps to the next tech and wraps after the last one. With 4 ids, index 3 goes to 0 and index
     * 1 goes to 2. A negative index also restarts at 0. An empty or null list does nothing.
     */
    public void stepChangeTech() {
    	if (mTechList == null || mTechList.isEmpty()) {
    		return;
    	}
        if (mCurrentIndex < 0 || mCurrentIndex >= mTechList.size()-1) {
            mCurrentIndex = 0;
        } else {
            mCurrentIndex++;
        }
        changeTech();
    }
    
    /**
     * The head is invalidated only when it has a text model to update.
     */
    public void setLandKlineCurveHeadData(int pos, CurveObj curveObj) {
        if (mKlineHeadView != null && curveObj != null && pos >= 0) {
            CurveHeadTextModel textModel = mKlineHeadView.getHeadTextModel();
            if (textModel != null) {
                textModel.setColorTextItems(pos, curveObj);
                mKlineHeadView.invalidate();
            }
        }
    }


    /**
     * Hook with an empty body here. moveRight calls it with button 9 enabled.
     */
    public void notifyButtonStatusChanged(int buttonType,boolean enable){

    }

    /**
     * Type 2 stores the period from params. Type 6 refreshes the cursor text without
     * re-initialising scales, and K-line units also report the jeton cursor offset. Type 11 runs a
     * tween zoom or move. Afterwards it refreshes with scale re-initialisation, except after zoom
     * actions 7 or 8 while the graph is showing history.
     */
    @Override
    public void onEventAction(int type, TradeActionParams params) {
        switch (type) {
        case 2:
            if (params != null) {
                mCurrentPeriod = params.getInt("period");
            }
            break;
        case 6:
            setCurrentData(false);
            if (this instanceof KlineUnit) {
                notifyCurPosChanged((KlineUnit) this);
            }
            break;
        case 11:
            if (params != null) {
            	Logger2.info("AM_CURVE","CurveUnit_onEventAction:actionCode="+type+", value="+params.value);
                handlerTweenZoomEvent(params.action, params.value);
                boolean isMoveStart = false;
                if(params.getAction() == 8 || params.getAction() == 7){
                	isMoveStart = true;
                }
                if(!isMoveStart || !getCurveGraph().isShowHistory()){
                	setCurrentData(true);
                }
            } else {
                Logger2.error("AM_CURVE", "CurveUnit_onEventAction: actionCode=" + type
                        + "actionEvent is null!");
            }
            break;
        default:
            break;
        }
    }

    /**
     * No-op here.
     */
    @Override
    public void notifyNotSupportTech(Set<Integer> techIdList) {

    }
    
    public void setmKlineHeadView(KlineHeadView klineHeadView) {
        mKlineHeadView = klineHeadView;
    }

    public void setZoomNeedLoop(boolean isNeedLoop) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setZoomneedLoop(isNeedLoop);
        }
    }

    public CurveZoomToolBar getCurveZoomToolBar() {
        return mCurveZoomToolBar;
    }

    public void setNeedLoop(boolean loop) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setNeedLoop(loop);
        }
    }

    public void addAixsPos(float[] posAixs) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.addAxisPos(posAixs);
        }
    }

    public void setAixsPosList(List<float[]> posAixsList) {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.setAxisPosList(posAixsList);
        }
    }

    public List<float[]> getAixsPosList() {
        return mCurveSurfaceView == null ? null : mCurveSurfaceView.getAxisPosList();
    }

    public void clearAixsPosList() {
        if (mCurveSurfaceView != null) {
            mCurveSurfaceView.clearAxisPosList();
        }
    }

    public int getCurrentPeriod() {
        return mCurrentPeriod;
    }

    public void setCurrentPeriod(int currentPeriod) {
        mCurrentPeriod = currentPeriod;
    }

    /**
     * Unlike changeTech, this also saves the choice through TechNameUtils, keyed by whether the
     * chart is a time chart and whether this is the volume unit.
     */
    public void setCurrentTechId(int currentTechId) {
        mCurrentTechId = currentTechId;
        TechNameUtils.saveTechSetting(currentTechId, CurveConfig.isKindTime(mRid), isVolTechUnit());
    }

    public CurveImageButton getLeftButton() {
        return leftButton;
    }

    public CurveImageButton getRightButton() {
        return rightButton;
    }

    public CurveHeadView getCurveHeadView() {
        return mCurveHeadView;
    }
    
    /**
     * Builds a request with the stock code, market and period. The K-line count is added only when
     * mRid, not the rid argument, is a non-time rid; computing it through getRequestCount also
     * updates CurveDataProvider's shared count. stockInfo must be non-null. tabIndex is stored as
     * the request vid.
     */
    public CurveRequest getTechRequestStruct(int symbol, int tabIndex, int rid,
            EQBasicStockInfo stockInfo, int period, boolean isIndex) {
        CurveRequest struct = new CurveRequest();
        struct.setTechId(symbol);
        struct.setRid(rid);
        struct.setVid(tabIndex);
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("stockcode", stockInfo.mStockCode);
        paras.put("marketid", stockInfo.mMarket);
        paras.put("period", period + "");
        if (!CurveConfig.isKindTime(mRid)) {
            paras.put("klinecount", getRequestCount() + "");
        }
        if(isIndex){
        	struct.setIndexRequest(true);
        }
        struct.setParams(paras);
        struct.setConfig(this);
        return struct;
    }

	/**
	 * Returns a copy of the list for type and kind, so callers can change it, as
	 * removeVolTechForDoubleTech does, without touching the map. It returns null when the map, the
	 * type or the kind is missing.
	 */
	public List<Integer> getTechList(int type, int kind, HashMap<Integer, HashMap<Integer, ArrayList<Integer>>> map) {
		if (map == null)
			return null;
		List<Integer> techIdList = null;
		ArrayList<Integer> arrayList = null;
		HashMap<Integer, ArrayList<Integer>> kindMap = map.get(type);
		if (kindMap != null) {
			arrayList = kindMap.get(kind);
		}
		if (arrayList != null) {
			techIdList = new ArrayList<Integer>();
			techIdList.addAll(arrayList);
		}
		return techIdList;
	}

    // 双列模式下，非成交量指标单元移除 7102、7108 指标
    public final void removeVolTechForDoubleTech(List<Integer> techIds) {
        // The list is changed in place, and only on tablets whose rid is a double-tech rid.
        // Removal goes by the index found with indexOf, because remove(7102) on a List<Integer>
        // would be read as an index. Only the first occurrence of each id is removed.
        if (techIds == null || techIds.size() == 0) {
            return;
        }
        if (!isVolTechUnit() && mCurveSurfaceView != null && mCurveSurfaceView.isDoubleTechMode()) {
            if (ScreenUtils.isTablet() && CurveConfig.isDoubleTechRid(mRid)) {
                int index = techIds.indexOf(7102);
                if (index >= 0) {
                    techIds.remove(index);
                }
                int index2 = techIds.indexOf(7108);
                if (index2 >= 0) {
                    techIds.remove(index2);
                }
            }
        }
    }

    public String getPageKey(){
        return mPageKey;
    }

    /**
     * Declared for jeton data consumers; this class only stores and returns it.
     */
    public interface JetonDataReceiveListener {
        public void onReceiveJetonData(CurveDataModel dataModel);

    }
    
    /**
     * notifyDrawNow calls only onNotifyDraw.
     */
    public interface DrawListener {
        public void onNotifyDraw();

        public void onNotifyDrawNow();
    }

    /**
     * setCurrentData calls only onFenshiCursorChange, passing the color text items.
     */
    public interface CursorChangeListener {

        /**
         * 十字光标位置被改变的回调接口
         * 
         * @param itemList
         *            光标最新的数据列表
         * @param isCursorVisible
         *            十字光标是否可见
         */
        public void onFenshiCursorChange(List<ColorTextItem> itemList, boolean isCursorVisible);

        public void onKlineCursorChange(CurveHeadTextModel itemList, boolean isCursorVisible);

    }

    /**
     * Receives the data count minus the cursor data position from notifyCurPosChanged.
     */
    public interface JetonCursorChangeListener {
        public void onCursorPosChange(int note);

    }
    
    /**
     * Called by notifyCursorVisible(boolean) with the new visibility.
     */
    public interface CursorListener {
        public void onCursorVisible(boolean visible);
    }

    public interface KlineMeasureListener {
        public void measureFinish();
    }

    /**
     * Called for click id 20.
     */
    public interface CurveZoneClickListener {
        public void onCurveZoneClick();
    }

	/**
	 * Hook with an empty body here.
	 */
	public void beforeSetXGButton(boolean show) {
		
	}
}
