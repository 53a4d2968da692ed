/*
 * Runs one price-chart unit that switches between ten bar periods: it loads bar data, keeps a
 * visible [start, end) window sized by the current zoom level, and redraws text, head views and
 * scales whenever data or the cursor changes. receiveData is the entry point for data: a fresh
 * data set recomputes the window at the newest end, while a longer data set is treated as older
 * history added at the front, and the window is shifted so the same bars stay on screen. Toolbar
 * presses arrive through onCurveViewClicked. Move and zoom presses post delayed Handler messages
 * that keep repeating while the button is held, and ACTION_UP removes them. Moving left and
 * zooming out ask CurveCtrlNew for older history once the window start or end nears the oldest
 * loaded bar. A requesting flag and the history-finished flag on the data model stop duplicate
 * requests. The unit also owns an order-book popup, a history panel and a timer that collapses the
 * toolbar.
 */
package com.evtanix.android.component.curve.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.KlineHeadView;
import com.evtanix.android.component.curve.controller.CurveCtrlNew;
import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.component.curve.data.CurveDataGraphModel;
import com.evtanix.android.component.curve.data.CurveHeadTextModel;
import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.historycurve.HistoryFenshiContainer;
import com.evtanix.android.component.fenshitab.component.PanKouHangQingComponent;
import com.evtanix.android.component.hangqing.settings.QuickSettingsDialog;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.CostLineHelper;
import unnamed.CurveBackHandler;
import unnamed.CurveConfig;
import unnamed.CurveDataModel;
import unnamed.CurveIndicatorBase;
import unnamed.CurveNode;
import unnamed.CurveRequest;
import unnamed.Logger2;
import unnamed.OnTechSettingsChangedListener;
import unnamed.CurveLayoutRegistry;
import unnamed.RequestQueue;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.StockMarketType;
import unnamed.ThemeAttrUtils;
import unnamed.ToastUtil;
import unnamed.TradeActionParams;
import unnamed.ZoomHelper;

/**
 * Adds bar-specific window maths, history paging, press-and-hold move and zoom, and toolbar state
 * to CurveUnit. Most state it uses, such as dataModel, msgHandler and the views, is inherited, and
 * several methods assume those are non-null.
 */
public class KlineUnit extends CurveUnit {

    /**
     * Delay before the empty message 5 is posted when a move button is pressed; releasing the
     * button removes message 5 again.
     */
    public static final int KLINE_MOVE_UPDATE_STEP_DELAY_TIME = 500;//移动K线长按定时器
    /**
     * Delay before the first message 3, which carries the pressed button id in arg1, is posted on
     * a move-button press.
     */
    public static final int KLINE_MOVE_LEFT_RIGHT_LOOP_DELAY_TIME = 200;//每次K线移动定时器的时间间隔
    /**
     * Delay before the first zoom message (6 for zoom-in, 7 for zoom-out) is posted on a
     * zoom-button press.
     */
    public static final int KLINE_ZOOM_UP_DOWN_LOOP_DELAY_TIME = 80;//每次K线缩放定时器的时间间隔

    /**
     * notifyCurveCtrlInitComplete posts mPackUpToolBarRunnable after this delay, only on the first
     * init and only if the toolbar is open.
     */
    public static final int PACK_UP_TOOLBAR_DELAY_TIME = 3000;//3秒后收起工具栏
    /**
     * Margin used in two places. zoomDown keeps the old end only when it is at least axisLen + 5.
     * requestKlineData asks for history while end is below axisLen + 5 plus the longest
     * moving-average period.
     */
    public static final int KLINE_DATA_REQUEST_OFFSET = 5;//zoomdown请求新数据时对之前数据个数的偏移量
    /**
     * beforeSetXGButton passes this wrap index to curveColorText when its flag is false; when the
     * flag is true the wrap index is 0.
     */
    public static final int KLINE_AVG_DATA_LINE_WRAP = 4;//盘后移动平均线换行数
    /**
     * History is requested once the window start is at or below max(10, longest moving-average
     * period + 10). For example, a longest period of 60 gives a threshold of 70.
     */
    public static final int KLINE_MAX_PERIOD_OFFSET = 10;//向左移动时判断是否请求历史数据的偏移量
    /**
     * Sentinel returned by dealWithActionCFQ when there is no curve object; handleCFQEvent then
     * skips the state callback.
     */
    public static final int INVALID_STATE_Q = -1; //无效的复权类型

    /**
     * Period labels that notifyCurveCtrlInitComplete installs as mTechNames.
     */
    public String[] mPeriod = new String[]{"1分", "5分", "15分", "30分", "60分", "120分", "240分", "日线", "周线", "月线"};
    /**
     * Optional extra head view set through setExtHeadView. Head text is pushed into it only when
     * it is a GznhgCurveColorView.
     */
    public CurveColorView mKlineExtView;
    /**
     * Built lazily by createPanKouWindow and reused across shows. It is rebuilt only if it or
     * mPanKouComponent is null.
     */
    public PopupWindow mPanKouWindow;

    public PanKouHangQingComponent mPanKouComponent;
    /**
     * One-shot flag, so the delayed toolbar collapse is scheduled only on the first init that
     * finds the toolbar open.
     */
    public boolean mFirstEnter = true;
    /**
     * Flag exposed to callers through isNotifyDrawNow and setNotifyDrawNow.
     */
    public boolean notifyDrawNow = true;//收到数据是否立即绘制
    public static final String TAG = "KlineUnit";
    /**
     * Collapses the zoom toolbar when this unit is still visible at the time it runs. The move,
     * zoom and toolbar handlers remove this callback first, so any press cancels a pending
     * collapse.
     */
    public Runnable mPackUpToolBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mCurveZoomToolBar && getVisibleAblity() == View.VISIBLE) {
                mCurveZoomToolBar.setOpen(false);
                notifyDrawNow();
                // The landscape guide is shown only if the toolbar really ended up closed after
                // setOpen(false).
                if (!mCurveZoomToolBar.isOpen()) {
                    showKlineSwitchLandGuide();
                }
            }
        }
    };

    /**
     * Receives onCFQChangedBefore just before an adjustment request is sent, and onCFQStateChanged
     * with the new state afterwards through handleCFQEvent.
     */
    public OnCFQChangedListener mOnCFQChangedListener;

    @Override
    public void beforeSetXGButton(boolean xlabelId) {
        if (curveColorText != null) {
            if (xlabelId) {
                curveColorText.setWrapIndex(0);
            } else {
                curveColorText.setWrapIndex(KLINE_AVG_DATA_LINE_WRAP);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (mKlineExtView != null)
            mKlineExtView.setTextViewModel(null);
    }

    /**
     * Builds the popup and its content view together, and does nothing when mCurveHeadView is
     * null. In that case mPanKouComponent can stay null, and showPanKouWindow then returns without
     * showing anything.
     */
    private void createPanKouWindow() {
        if (mCurveHeadView == null)
            return;
        if (null == mPanKouWindow || mPanKouComponent == null) {
            mPanKouWindow = new PopupWindow(initPanKouView());
            // Fills the screen below the status bar, title bar and head view. For example, a 2000
            // px screen minus 60 + 120 + 200 gives 1620 px. On Android N and above,
            // resetPopWinHeight replaces this value when the popup is shown.
            mPanKouWindow.setHeight(ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight()
                    - HexinUtils.getTitleBarHeight(HexinApplication.getHxApplication())
                    - mCurveHeadView.getHeight());
            mPanKouWindow.setWidth(ScreenUtils.getScreenWidth());
            // A focusable, outside-touchable popup with a non-null background is dismissed by
            // touches outside it.
            mPanKouWindow.setFocusable(true);
            mPanKouWindow.setOutsideTouchable(true);
            mPanKouWindow.setBackgroundDrawable(new ColorDrawable(0));
            // On dismissal the component is told to stop requesting and then removed, so it does
            // not keep refreshing while hidden.
            mPanKouWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (null != mPanKouComponent) {
                        mPanKouComponent.onRequestRemove();
                        mPanKouComponent.onRemove();
                    }
                }
            });
            mPanKouWindow.setAnimationStyle(R.style.popwin_anim_fade);
        }
    }

    /**
     * K线复权事件处理
     */
    private void handleCFQEvent() {
        int cfqState = dealWithActionCFQ();
        if (null != mOnCFQChangedListener && cfqState != INVALID_STATE_Q) {
            mOnCFQChangedListener.onCFQStateChanged(cfqState);
        }
    }

    @NonNull
    private String handleCurveZoomBarEvent() {
        if (msgHandler != null) {
            msgHandler.removeCallbacks(mPackUpToolBarRunnable);
        }
        notifyDrawNow();
        String zhuangtaiString;
        if (mCurveZoomToolBar != null && mCurveZoomToolBar.isOpen()) {
            zhuangtaiString = "caozuotiaozhankai";
        } else {
            showKlineSwitchLandGuide();
            zhuangtaiString = "caozuotiaoyincang";
        }
        return zhuangtaiString;
    }

    /**
     * 大盘叠加曲线点击事件的处理
     */
    private void handleDPOverLayClickEvent() {
        EQBasicStockInfo stockInfo = getStockInfo();
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mStockCode)) {
            initTitleLabelListData(stockInfo.mStockCode);
            CurveCtrlNew.getInstance().notifyDPOverLayClicked(stockInfo, true);
        }
    }

    //取消缩放定时器
    public void removeZoomAnimation(int what) {
        setZoomNeedLoop(false);
        if (msgHandler != null) {
            msgHandler.removeMessages(what);
        }
    }

    /**
     * Every event first removes the pending toolbar collapse. On ACTION_DOWN it reports action 11
     * with optType 1, sets the loop flag, and posts message 3 (arg1 = button id) after 200 ms and
     * message 5 after 500 ms. ACTION_UP removes both. Other actions only cancel the collapse. The
     * returned string is always empty.
     */
    private String handleKlineMoveEvent(int curveViewClickID, MotionEvent event) {
        int action = event.getAction();
        if (msgHandler != null) {
            msgHandler.removeCallbacks(mPackUpToolBarRunnable);//按下时取消收起的runnable
            if (android.view.MotionEvent.ACTION_DOWN == action) {
                TradeActionParams params = new TradeActionParams(curveViewClickID);
                params.optType = 1;
                CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, params);
                setNeedLoop(true);
                Message moveMessage = Message.obtain();
                moveMessage.what = 3;
                moveMessage.arg1 = curveViewClickID;
                msgHandler.sendMessageDelayed(moveMessage, KLINE_MOVE_LEFT_RIGHT_LOOP_DELAY_TIME);
                msgHandler.sendEmptyMessageDelayed(5, KLINE_MOVE_UPDATE_STEP_DELAY_TIME);
            } else if (action == android.view.MotionEvent.ACTION_UP) {
                removeMoveAnimation();
                msgHandler.removeMessages(5);
            }
        }
        return "";
    }

    @Nullable
    private String handleKlineZoomDownEvent(int curveViewClickID, MotionEvent event) {

        if (msgHandler != null) {
            msgHandler.removeCallbacks(mPackUpToolBarRunnable);//按下时取消收起的runnable
            int action = event.getAction();
            if (action == android.view.MotionEvent.ACTION_DOWN) {
                int currentZooomIndex = getPageZoomIndex();
                if (currentZooomIndex <= 0) {
                    Logger2.info("AM_CURVE", "KlineUnit_zoomDown(), zoomindex reach the min!");
                    setZoomNeedLoop(false);
                    notifyButtonStatusChanged(8, false);
                    notifyDrawNow();
                    ToastUtil.makeText(HexinApplication.getHxApplication(), "不能再缩小了", 2000, 1).show();
                    return null;
                }
                notifyButtonStatusChanged(7, true);
                currentZooomIndex--;
                setPageZoomIndex(currentZooomIndex);
                if (isCursorVisible()) {
                    //缩放时调用cursor设置不可见
                    mCurveSurfaceView.setCursorVisible(false);

                    // Rescales the cursor position by the ratio of the old zoom length to the new
                    // one, truncated to int. For example, position 20 with old length 10 and new
                    // length 8 becomes 25.
                    int pos = (int) (getCurrentWindowPos() * ZoomHelper.getZoomLen(currentZooomIndex + 1) / ZoomHelper.getZoomLen(currentZooomIndex));
                    setCurrentWindow(calculateWindowPos(getCurveObj(), pos));
                } else {
                    // Without a cursor, the window snaps to the newest bars unless the history
                    // panel is open, in which case it stays where it is.
                    if (!isShowHistory()) {
                        moveWindowPosToEnd();
                    }
                }
                TradeActionParams params = new TradeActionParams(curveViewClickID);
                CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, params);
                // Arms the repeat: message 7 carrying the button id fires after 80 ms.
                // removeZoomAnimation(7) on ACTION_UP cancels it.
                setZoomNeedLoop(true);
                Message zoomMessage = Message.obtain();
                zoomMessage.what = 7;
                zoomMessage.arg1 = curveViewClickID;
                msgHandler.sendMessageDelayed(zoomMessage, KLINE_ZOOM_UP_DOWN_LOOP_DELAY_TIME);
            } else if (action == android.view.MotionEvent.ACTION_UP) {
                removeZoomAnimation(7);
            }
        }
        return "suoxiao";
    }

    @Nullable
    private String handleKlineZoomUpEvent(int curveViewClickID, MotionEvent event) {
        if (msgHandler != null) {
            msgHandler.removeCallbacks(mPackUpToolBarRunnable);//按下时取消收起的runnable
            int action = event.getAction();
            if (action == android.view.MotionEvent.ACTION_DOWN) {
                int currentZooomIndex = getPageZoomIndex();
                notifyButtonStatusChanged(9, true);
                notifyButtonStatusChanged(10, true);
                if (currentZooomIndex >= ZoomHelper.getZoomLevelCount() - 1) {
                    setZoomNeedLoop(false);
                    notifyButtonStatusChanged(7, false);
                    notifyDrawNow();
                    ToastUtil.makeText(HexinApplication.getHxApplication(), "不能再放大了", 2000, 1).show();
                    return null;
                }
                notifyButtonStatusChanged(8, true);
                currentZooomIndex++;
                setPageZoomIndex(currentZooomIndex);
                if (isCursorVisible()) {
                    //缩放时调用cursor设置不可见
                    mCurveSurfaceView.setCursorVisible(false);
                    // Same rescale as zoom-out, but the old index is one below the new one. For
                    // example, position 30 with old length 8 and new length 10 becomes 24.
                    int pos = (int) (getCurrentWindowPos() * ZoomHelper.getZoomLen(currentZooomIndex - 1) / ZoomHelper.getZoomLen(currentZooomIndex));
                    setCurrentWindow(calculateWindowPos(getCurveObj(), pos));
                } else {//非光标状态
                    if (!isShowHistory()) {
                        moveWindowPosToEnd();
                    }
                }
                TradeActionParams params = new TradeActionParams(curveViewClickID);
                CurveCtrlNew.getInstance().notifyAction(mPageKey, 11, params);
                setZoomNeedLoop(true);
                Message zoomMessage = Message.obtain();
                zoomMessage.what = 6;
                zoomMessage.arg1 = curveViewClickID;
                msgHandler.sendMessageDelayed(zoomMessage, KLINE_ZOOM_UP_DOWN_LOOP_DELAY_TIME);
            } else if (action == android.view.MotionEvent.ACTION_UP) {
                removeZoomAnimation(6);
            }
        }
        return "fangda";
    }

    /**
     * 快速设置的点击事件的处理
     */
    private void handleQuickSettingsClickEvent() {
        QuickSettingsDialog quickSettingsDialog = new QuickSettingsDialog(mContext, 1, new OnTechSettingsChangedListener() {
            @Override
            public void onTechSettingsChanged(int type) {
                if (type != 1) {
                    if (mCurveSurfaceView != null) {
                        mCurveSurfaceView.notifyRequest();
                    }
                } else {
                    handleCFQEvent();
                }
            }
        });
        quickSettingsDialog.show();
    }

    /**
     * 处理收到的请求响应的曲线数据
     */
    private void handleReceiveNewCurveDataEvent(CurveDataModel dataModel, boolean isFromReceiveData) {
        int count = 0;
        int start = 0;
        int end = 0;
        boolean isFromNew = false;
        if (dataModel.isAppendData()) {
            CurveDataGraphModel oldModel = getGraphModel();
            CurveIndicatorBase b = getCurveObj();
            if (b != null && oldModel != null) {
                count = b.getCount();
                start = oldModel.getStart();
                end = oldModel.getEnd();
                if (start >= 0 && end >= 0 && count > 0) {
                    if (end >= count) {
                        isFromNew = true;
                    } else {
                        isFromNew = false;
                    }
                }
            }
        } else {
            isFromNew = isFromReceiveData;
        }
        updateKline(dataModel, isFromNew, start, end);
    }

    /**
     * 初始化PopWindow的主题
     */
    private void initPopWinTheme() {
        mPanKouComponent.setBackgroundColor(
                ThemeAttrUtils.getColor(mPanKouComponent.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        mPanKouComponent.findViewById(R.id.fenshi_pop_line).setBackgroundColor(
                ThemeAttrUtils.getColor(mPanKouComponent.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
    }

    /**
     * K线缩小过程中，根据end位置判断是否需要加载新数据
     */
    private void requestKlineData(CurveObj b, int axisLen, int end) {
        if (dataModel != null && !dataModel.isHistoryFinished()) {
            if (end < Math.max(axisLen + KLINE_DATA_REQUEST_OFFSET, (MyTechDataManager.getInstance().getKlineAvargeMaxPeriod() + axisLen + KLINE_DATA_REQUEST_OFFSET))) {
                double[] timeData = getHQTime(b);
                if (timeData != null) {
                    long time = 0;
                    if (timeData.length > 0) {
                        time = (long) timeData[0];
                    }
                    int size = getRequestCount();
                    Logger2.info("AM_CURVE", "KlineUnit_zoomDown():request kline requestCount=" + size + ", end=" + end + ", axisLen=" + axisLen);
                    CurveCtrlNew.getInstance().notifyHistoryKlineRequestSend(mPageKey, time, size);
                }
            }
        }
    }

    /**
     * Android N 及以上调整PopWindow的高度
     */
    private void resetPopWinHeight(PopupWindow popWindow, View parentView) {
        // On Android N and above the drop-down height is recomputed from the visible display
        // frame and the anchor's on-screen bottom, so the popup fits below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The anchor's parent context is cast to Activity, so the anchor must belong to an
            // Activity window.
            Rect rect = new Rect();
            parentView.getGlobalVisibleRect(rect);
            Rect outRect = new Rect();
            ((Activity) parentView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            // For example, a visible frame 1800 px high with the anchor bottom at 250 px gives a
            // 1550 px popup.
            popWindow.setHeight(outRect.height() - rect.bottom);
        }
    }

    /**
     * Returns early when the graph or its history text is missing; otherwise it hides the text and
     * attaches the history panel. The layout is chosen in order: index, HK index, HK stock, then
     * the default.
     */
    private void showHistoryView() {
        if (getCurveGraph() == null) {
            return;
        }
        CurveBlueText mHistoryText = getCurveGraph().mHistoryText;
        if (mHistoryText == null) {
            return;
        }
        mHistoryText.setGone(true);
        Activity activity = MiddlewareProxy.getCurrentActivity();
        View view = null;
        if (StockMarketType.isDaPan(getStockInfo())) {
            view = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_dp, null);
        } else if (StockMarketType.isHkDaPan(getStockInfo())) {
            view = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_hkdp, null);
        } else if(StockMarketType.isHk(getStockInfo())) {
            view = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view_hk, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.history_fenshi_view, null);
        }
        HistoryFenshiContainer hisorycontainer = (HistoryFenshiContainer) view.findViewById(R.id.history_container);
        getCurveGraph().mHistoryView = hisorycontainer;
        RelativeLayout relativeLayout = (RelativeLayout) (MiddlewareProxy.getHxPageRootView());
        // Requires the current activity to contain verticaltoolbar and curveview views. The panel
        // height is the chart height minus the text's top, plus the toolbar height and dp_6. For
        // example, 900 - 600 + 100 + 18 gives 418 px.
        int topBarHeight = activity.findViewById(R.id.verticaltoolbar).getHeight();
        int klineCurveViewTop =
                activity.findViewById(R.id.curveview).getHeight() - mHistoryText.getTopOfCanvas()
                        + topBarHeight + activity.getResources().getDimensionPixelOffset(R.dimen.dp_6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, klineCurveViewTop);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The panel is added to the page root, which is cast to RelativeLayout, and pinned to its
        // bottom edge.
        relativeLayout.addView(view, params);
        // The page is given the stock, the current data position, this unit and the bar data
        // before the container requests data and builds its components, in that order.
        HistoryFenshiPage mHistoryFenshiPage = (HistoryFenshiPage) hisorycontainer.findViewById(R.id.curveview);
        mHistoryFenshiPage.setStockInfo(getStockInfo());
        mHistoryFenshiPage.setDataPos(getDataPos());
        mHistoryFenshiPage.setKlineUnit(this);
        mHistoryFenshiPage.setKlineCurveObj(getCurveObj());
        hisorycontainer.setKlineGraph(getCurveGraph());
        hisorycontainer.setKlineRootView(relativeLayout);
        hisorycontainer.request();
        hisorycontainer.initComponents();
    }

    /**
     * K线数据接收后更新成本线数据
     */
    private void updateCostLineData() {
        final CurveGraph mCurveGraph = getCurveGraph();
        if (mCurveGraph != null) {
            mCurveGraph.setCostLineModel(CostLineHelper.fillCurveData(mCurveGraph.getCostLineModel(), getStockInfo(), true));
        }
    }

    /**
     * Pushes the same text model into the portrait view (flag false) and the landscape view (flag
     * true), then fills each for position pos. A null model leaves both untouched.
     */
    private void updateCurveText(CurveObj b, CurveColorTextModel textviewData, int pos) {
        if (textviewData != null) {
            if (this.curveColorText != null) {
                this.curveColorText.setTextViewModel(textviewData, false);
                setTextData(this.curveColorText, pos, b);
            }
            if (this.landDisplayColorText != null) {
                this.landDisplayColorText.setTextViewModel(textviewData, true);
                setTextData(this.landDisplayColorText, pos, b);
            }

        }
    }

    /**
     * 历史分时收到主窗口的数据更新后，需要更新定格显示的pos
     */
    private void updateHistoryFenshiPos() {
        if (isShowHistory()) {
            getCurveGraph().mHistoryView.setDataPos(getDataPos());
        }

    }

    /**
     * Stores the model, then picks the window. The false case keeps the caller's start/end through
     * setRealDataCurrenPosGraphValue; the true case recomputes at the newest end through
     * setGraphValue. Text and heads use the cursor position, except when the window is kept or the
     * history panel is open; then they use the current data position. After that come the scales
     * and the XG button.
     */
    private void updateKline(CurveDataModel dataModel, boolean isFromReceiveData, int start, int end) {
        this.dataModel = dataModel;
        setGraphModel(dataModel);
        CurveObj b = this.dataModel.getCurveObj();
        CurveDataGraphModel graphModel = this.dataModel.getGraphModel();
        CurveColorTextModel textviewData = this.dataModel.getColorTextModel();
        CurveHeadTextModel headtextData = this.dataModel.getHeadTextModel();
        if (b != null) {
            if (!isFromReceiveData) {//如果是添加数据后的更新
                setRealDataCurrenPosGraphValue(graphModel, b, start, end);
            } else {

                setGraphValue(graphModel, b, true);
            }
            int pos = getDataPosByCursor(b);
            if (!isFromReceiveData) {
                pos = getDataPos();//如果是更新数据，pos为当前点的pos
            }
            if (isShowHistory()) {
                pos = getDataPos();
            }
            updateCurveText(b, textviewData, pos);
            updateKlineHeadView(b, headtextData, pos);
            updateLandKlineHeadView(b, headtextData, pos);
            updateKlineGraph(graphModel);
            setXGButton(mSelectStockButton, this.dataModel, b);
        }
    }

    /**
     * Updates the landscape head first, then the extra GznhgCurveColorView head. That head's items
     * are filled and redrawn only for a non-null curve and a position of 0 or more.
     */
    private void updateLandKlineHeadView(CurveObj b, CurveHeadTextModel headtextData, int pos) {

        if (mKlineHeadView != null && headtextData != null) {
            mKlineHeadView.setHeadTextModel(headtextData);
            setLandKlineCurveHeadData(pos, b);

        }
        if (mKlineExtView != null && mKlineExtView instanceof GznhgCurveColorView && headtextData != null) {
            ((GznhgCurveColorView) mKlineExtView).setHeadTextModel(headtextData);
            if (b != null && pos >= 0) {
                ((GznhgCurveColorView) mKlineExtView).getHeadTextModel().setColorTextItems(pos, b);
                mKlineExtView.invalidate();
            }

        }
    }

    /**
     * Skipped unless both the head view and a head text model exist.
     */
    private void updateKlineHeadView(CurveObj b, CurveHeadTextModel headtextData, int pos) {
        if (mCurveHeadView != null && headtextData != null) {
            mCurveHeadView.setHeadTextModel(headtextData);
            setCurveHeadViewData(mCurveHeadView, pos, b);
        }
    }

    public void clearPankouDataAndRefresh() {
        if (mPanKouComponent != null) {
            mPanKouComponent.clearDataAndRefresh();
        }
    }

    /**
     * 处理复权请求
     */
    public int dealWithActionCFQ() {
        if (null != mOnCFQChangedListener) {
            mOnCFQChangedListener.onCFQChangedBefore();
        }
        int cfqState = INVALID_STATE_Q;
        CurveObj obj = getCurveObj();
        if (null != obj) {
            cfqState = obj.getSrcStateCQ() == 10 ? 0 : 10;
            CurveCtrlNew.getInstance().notifyCFQKlineRequestSend(mPageKey, cfqState, getGraphModel());
        }
        return cfqState;
    }

    /**
     * Forwards the current data model to the receiver, if one is set.
     */
    public void dispatchDataToJeton() {
        if (mJetonDataReceive != null) {
            mJetonDataReceive.onReceiveJetonData(dataModel);
        }
    }

    /**
     * After the base measure, tells the measure listener that measuring finished, if one is set.
     */
    @Override
    public synchronized void dispatchMeasure(int width, int height) {
        super.dispatchMeasure(width, height);
        if (mKlineMeasureListener != null)
            mKlineMeasureListener.measureFinish();
    }

    /**
     * Returns the last value of item 11, or 0.0 when the object, the item or its values are
     * missing or empty.
     */
    public double getCurrentNewPrice() {
        CurveIndicatorBase b = getCurveObj();
        CurveObj.ItemData field = null;
        double cur = 0.0;
        if (b != null) {
            field = b.getItem(11);
            if (field != null && field.getValues() != null && field.getValues().length > 0) {
                cur = field.getValues()[field.getValues().length - 1];
            }
        }
        return cur;

    }

    /**
     * Column 1 of the base file, or null when there is no object or base file. Callers use element
     * 0 as the anchor time for history requests.
     */
    public double[] getHQTime(CurveObj b) {
        double[] timeData = null;
        if (b != null && b.getBaseFile() != null) {
            timeData = b.getBaseFile().getData(1);
        }
        return timeData;
    }

    /**
     * Returns the second-to-last value of item 11 and needs at least two values, otherwise 0.0.
     * For example, [10.1, 10.3, 10.2] gives 10.3, while getCurrentNewPrice gives 10.2.
     */
    public double getZSPrice() {
        CurveIndicatorBase b = getCurveObj();
        CurveObj.ItemData field = null;
        double zs = 0.0;
        if (b != null) {
            field = b.getItem(11);
            if (field != null && field.getValues() != null
                    && field.getValues().length > 1) {
                zs = field.getValues()[field.getValues().length - 2];
            }
        }
        return zs;
    }

    /**
     * Taps on the root outside the component dismiss the popup. Making the component clickable
     * lets it consume its own taps so they do not reach the root listener.
     */
    public View initPanKouView() {
        View panKouView = LayoutInflater.from(HexinApplication.getHxApplication()).inflate(R.layout.fenshi_pankou_view_pop, null);
        mPanKouComponent = (PanKouHangQingComponent) panKouView.findViewById(R.id.fenshi_head_pankou);
        mPanKouComponent.setClickable(true);
        panKouView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPanKouWindow.dismiss();
            }
        });
        return panKouView;
    }

    public boolean isNotifyDrawNow() {
        return notifyDrawNow;
    }

    /**
     * False when there is no graph.
     */
    public boolean isShowHistory() {
        boolean bool = false;
        if (getCurveGraph() != null) {
            bool = getCurveGraph().isShowHistory();
        }
        return bool;

    }

    //每走一个点需要通知光标移动
    public void moveCursorStep(int length) {
        int pos = mCurveSurfaceView.getCurrentWindowPos() + length;
        mCurveSurfaceView.setCurrentWindowPos(pos);
        setCurrentData(true);
    }

    @Override
    public void moveLeft(int distance) {
        super.moveLeft(distance);
        CurveObj b = getCurveObj();
        CurveDataGraphModel currentGraphModel = getGraphModel();
        if (b == null || b.getCount() <= 0 || currentGraphModel == null || dataModel == null) {
            Logger2.error(TAG, "moveLeft():curveobj=" + b + ", graphModel=" + currentGraphModel + ", dataModel=" + dataModel);
            removeMoveAnimation();
            return;
        }
        int currentStart = currentGraphModel.getStart();
        boolean currentCursorIsStart = false;
        if (currentStart >= getCurrentWindowPos()) {
            currentCursorIsStart = true;
        }
        if (dataModel.isHistoryFinished() && currentStart <= 0 && currentCursorIsStart) {
            notifyButtonStatusChanged(9, false);
            ToastUtil.makeText(HexinApplication.getHxApplication(), "数据请求完毕", 2000, 1).show();
            removeMoveAnimation();
            CurveGraph tmpG = mCurveGraph;
            if (tmpG != null && tmpG.isShowHistory()) {
                tmpG.mHistoryView.setBeforeLast(true);
            }
            return;
        }
        // The right-move button is re-enabled because the window has just moved left.
        notifyButtonStatusChanged(10, true);
        if (!currentGraphModel.isRequestingHistroy() && !dataModel.isHistoryFinished()) {
            // For example, a longest period of 60 gives a threshold of 70, so start 65 sends a
            // request. The flag is set before sending so that loop ticks do not resend.
            // receiveData and setGraphValue clear it when data arrives.
            if (currentStart <= Math.max(KLINE_MAX_PERIOD_OFFSET, (MyTechDataManager.getInstance().getKlineAvargeMaxPeriod() + KLINE_MAX_PERIOD_OFFSET))) {
                double[] timeData = getHQTime(b);
                if (timeData != null) {
                    long time = 0;
                    if (timeData.length > 0) {
                        time = (long) timeData[0];
                    }
                    int size = getRequestCount();
                    currentGraphModel.setRequestingHistroy(true);
                    CurveCtrlNew.getInstance().notifyHistoryKlineRequestSend(mPageKey, time, size);
                    Logger2.info("AM_CURVE", "KlineUnit moveLeft(), request data, start="+ currentStart +", requestklineCount="+size);
                }
            }
        }else{
            Logger2.info("AM_CURVE", "KlineUnit moveLeft():isRequestingHistroy=" + currentGraphModel.isRequestingHistroy() + ", start="+ currentStart);
        }
    }

    @Override
    public void notifyButtonStatusChanged(int buttonID, boolean canDoAction) {
        super.notifyButtonStatusChanged(buttonID, canDoAction);
        if (null != mCurveZoomToolBar) {
            mCurveZoomToolBar.notifyButtonStatusChanged(buttonID, canDoAction);
        }
        if (getRootView() != null) {
            for (CurveNode node : getRootView().getChilds()) {
                if (node instanceof TechUnit) {
                    ((TechUnit) node).notifyButtonStatusChanged(buttonID, canDoAction);
                }
            }
        }
    }

    @Override
    public void notifyCursorVisible(boolean cursorVisible) {
        super.notifyCursorVisible(cursorVisible);
        if (cursorVisible) {
            if (mCurveZoomToolBar != null) {
                mCurveZoomToolBar.notifyButtonStatusChanged(25, cursorVisible);
            }
        }
    }

    @Override
    public void notifyCurveCtrlInitComplete(String pageId, RequestQueue rq) {
        super.notifyCurveCtrlInitComplete(pageId, rq);
        mTechNames = mPeriod;
        mCurrentTechId = 7101;
        EQBasicStockInfo eq = getStockInfo();
        if (null != eq && null != eq.mStockCode) {
            CurveRequest kR = new CurveRequest();
            kR.setVid(mVid);
            kR.setRid(mRid);
            kR.setAutoRefresh(true);
            kR.setTechId(mCurrentTechId);
            kR.setConfig(this);
            HashMap<String, String> ctx = new HashMap<String, String>();
            ctx.put("stockname", eq.mStockName);
            ctx.put("stockcode", eq.mStockCode);
            ctx.put("marketid", eq.mMarket);
            // The bar count is sent as a decimal string.
            ctx.put("klinecount", "" + getRequestCount());
            kR.setParams(ctx);
            rq.addRequest(pageId, kR);
            Logger2.info("KlineUnit", "KlineUnit_notifyCurveCtrlInitComplete():RID=" + mRid + ", mCurrentPeriod=" + mCurrentPeriod + ", mCurrentTechId=" + mCurrentTechId);
        }

        // Schedules the one-time collapse, and clears mFirstEnter only when it is actually
        // scheduled.
        if (mFirstEnter && null != msgHandler && mCurveZoomToolBar != null && mCurveZoomToolBar.isOpen()) {
            mFirstEnter = false;
            msgHandler.postDelayed(mPackUpToolBarRunnable, PACK_UP_TOOLBAR_DELAY_TIME);
        }
        if (mCurveZoomToolBar != null && !(mCurveZoomToolBar.isOpen())) {
            showKlineSwitchLandGuide();
        }


    }

    /**
     * K线上的功能按钮的点击事件
     */
    @Override
    public void onCurveViewClicked(CurveNode unit, int cvbClickID, MotionEvent event) {
        super.onCurveViewClicked(unit, cvbClickID, event);
        switch (cvbClickID) {
            case 9:
            case 10: {
                handleKlineMoveEvent(cvbClickID, event);
                // Runs on both press and release, so the open panel follows the data position
                // after the move handler.
                if (isShowHistory()) {//分时走势需随光标显示
                    getCurveGraph().mHistoryView.setDataPos(getDataPos());
                    getCurveGraph().mHistoryView.requestDedaly();
                }
                break;
            }
            case 7: {
                handleKlineZoomUpEvent(cvbClickID, event);
                break;
            }
            case 8: {
                handleKlineZoomDownEvent(cvbClickID, event);
                break;
            }
            case 12: {
                handleCurveZoomBarEvent();
                break;
            }
            case 20: {
                handleDPOverLayClickEvent();
                break;
            }
            case 21: {
                CurveBackHandler.changeOrientationForStock(mRid, getStockInfo());
                break;
            }
            case 16:// 复权
            {
                handleCFQEvent();
                break;
            }
            case 30: {
                showHistoryView();
                break;
            }
            case 26: {
                EQBasicStockInfo eq = getStockInfo();
                if (eq != null && CurveLayoutRegistry.supportsFiveDay(eq.mMarket)) {
                    if (mPanKouWindow != null && mPanKouWindow.isShowing()) {
                        return;
                    }
                    showPanKouWindow(eq);
                }
                showHistoryView();
                break;
            }
            case 31: {
                handleQuickSettingsClickEvent();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onKlineArriveLastest(int offset) {
        boolean canArrowRight = isCursorVisible();
        boolean curveMovearrive = getCurrentWindowPos() == getKlineDrawEnd() - getDrawStart() - 1;
        if (!canArrowRight && curveMovearrive) {
            notifyButtonStatusChanged(10, false);
            ToastUtil.makeText(HexinApplication.getHxApplication(), "已经到达最新K线", 2000, 1).show();
            return;
        }
        if (isCursorArriveLastest() && curveMovearrive) {
            notifyButtonStatusChanged(10, false);
            ToastUtil.makeText(HexinApplication.getHxApplication(), "已经到达最新K线", 2000, 1).show();
            return;
        }
        float posx;
        if (isShowHistory()) {
            int currentPos = getCurrentWindowPos() + 1;
            mCurveSurfaceView.setCurrentWindowPos(currentPos);
        } else {
            posx = getRootView().mCursorX + ZoomHelper.getZoomLen(getPageZoomIndex()) * offset;
            float posy = getRootView().mCursorY;
            mCurveGraph.setCurrentWindowPos(posx, posy);
        }
        setCurrentData(true);
        if (mCurveGraph.mHistoryView != null) {
            mCurveGraph.mHistoryView.setDataPos(getDataPos());
        }
    }

    @Override
    public void receiveData(CurveDataModel dataModel) {
        super.receiveData(dataModel);
        CurveObj newCurveObj;
        if (dataModel != null) {
            Logger2.info("KlineUnit", "KlineUnit_receiveData: kline data coming! isNew=" + dataModel.isNewData());
            if (dataModel.isNewData()) {
                handleReceiveNewCurveDataEvent(dataModel, true);
            } else {
                CurveDataGraphModel oldGraphModel = getGraphModel();
                CurveIndicatorBase oldCurveObj = getCurveObj();
                if (oldCurveObj != null && oldGraphModel != null) {
                    int oldDataCount = oldCurveObj.getCount();
                    int oldStart = oldGraphModel.getStart();
                    int oldEnd = oldGraphModel.getEnd();
                    int newStart = 0;
                    newCurveObj = dataModel.getCurveObj();
                    CurveDataGraphModel newGraphModel = dataModel.getGraphModel();

                    if (newCurveObj != null && newGraphModel != null) {
                        int newDataCount = newCurveObj.getCount();
                        if (oldDataCount > newDataCount) {//若老数据比新数据长，则说明没有增加新数据
                            Logger2.error("AM_CURVE", "KlineUnit_receiveData():oldataCount>=newCount ===>" + oldDataCount + ">=" + newDataCount);
                            return;
                        }
                        // Clears the requesting flag on the new model so that the next left move
                        // can page again.
                        newGraphModel.setRequestingHistroy(false);
                        this.dataModel = dataModel;
                        setGraphModel(dataModel);
                        newGraphModel.setCurveObj(newCurveObj);
                        int axisLen = getDrawCount(getPageZoomIndex());
                        int receiveCount = newDataCount - oldDataCount;
                        int newEnd = newDataCount;
                        if (axisLen != -1) {
                            // Shifts the window by the bars received, so the same bars stay
                            // visible. For example, oldEnd 200, 100 received and axisLen 60 give
                            // 240..300. Shorter totals show all bars when axisLen covers the
                            // count, otherwise 0..axisLen. When getDrawCount returns -1 the window
                            // is not recomputed.
                            if ((oldEnd + receiveCount) >= axisLen) {
                                newStart = (oldEnd + receiveCount) - axisLen;
                                newEnd = (oldEnd + receiveCount);

                            } else if (axisLen >= newDataCount) {
                                newStart = 0;
                                newEnd = newDataCount;
                            } else {
                                newStart = 0;
                                newEnd = axisLen;
                            }
                            calculateMaxMin(newGraphModel, newStart, newEnd);
                            Logger2.info("AM_CURVE", "KlineUnit_receiveData():"
                                    + "new Count=" + dataModel.getCurveObj().getCount()
                                    + ",oldCount=" + oldDataCount
                                    + ", oldStart=" + oldStart + ", oldEnd=" + oldEnd
                                    + ", receiveCOunt=" + receiveCount + ", newStart = " + (newEnd - axisLen) + ", newEnd=" + (oldEnd + receiveCount));
                        }

                        this.setCurrentData(true);
                    }
                }

            }

            // These steps run for both new and appended data: cost line, history position, a snap
            // to the newest bars only when there is neither a cursor nor a history panel, then the
            // listeners and the draw.
            updateCostLineData();
            updateHistoryFenshiPos();
            if (!isCursorVisible()) {
                if (!isShowHistory())
                    moveWindowPosToEnd();
            }

            if (mJetonDataReceive != null)
                mJetonDataReceive.onReceiveJetonData(dataModel);
            if (mCurveHeadView != null) {
                if (mOnCursorChangeListener != null) {
                    mOnCursorChangeListener.onKlineCursorChange(mCurveHeadView.getHeadTextModel(), getCurveSurfaceView().isCursorVisible());
                }
            }
            notifyDrawNow();
        }
    }

    //取消左右定时器
    public void removeMoveAnimation() {
        setNeedLoop(false);
        if (msgHandler != null) {
            msgHandler.removeMessages(3);
        }
    }

    /**
     * 开始请求历史数据
     */
    public void requestHistoryData() {
        CurveObj b = getCurveObj();
        CurveDataGraphModel graphModel = getGraphModel();
        int currentStart = graphModel.getStart();
        if (!graphModel.isRequestingHistroy() && !dataModel.isHistoryFinished()) {

            if (currentStart <= Math.max(KLINE_MAX_PERIOD_OFFSET,
                    (MyTechDataManager.getInstance().getKlineAvargeMaxPeriod() + KLINE_MAX_PERIOD_OFFSET))) {
                double[] timeData = getHQTime(b);
                if (timeData != null) {
                    long time = 0;
                    if (timeData.length > 0) {
                        time = (long) timeData[0];
                    }
                    int size = getRequestCount();
                    graphModel.setRequestingHistroy(true);
                    CurveCtrlNew.getInstance().notifyHistoryKlineRequestSend(mPageKey, time, size);
                    Logger2.info("AM_CURVE", "KlineUnit moveLeft(), request data, start=" + currentStart + ", requestklineCount=" + size);
                }
            }
        } else {
            Logger2.info("AM_CURVE", "KlineUnit moveLeft():isRequestingHistroy=" + graphModel.isRequestingHistroy() + ", start=" + currentStart);
        }
    }

    @Override
    public void requestIndexBarInfo(EQBasicStockInfo eq) {
        if (null == eq || null == eq.mStockCode) {
            return;
        }
        CurveRequest indexBarKlineRequest = new CurveRequest();
        indexBarKlineRequest.setVid(mVid);
        indexBarKlineRequest.setRid(mRid);
        indexBarKlineRequest.setTechId(mCurrentTechId);
        indexBarKlineRequest.setAutoRefresh(true);
        HashMap<String, String> ctx = new HashMap<String, String>();
        ctx.put("stockcode", eq.mStockCode);
        ctx.put("stockname", eq.mStockName);
        ctx.put("marketid", eq.mMarket);
        indexBarKlineRequest.setParams(ctx);
        indexBarKlineRequest.setConfig(this);
        CurveCtrlNew.getInstance().addRequestOrReplace(mPageKey, indexBarKlineRequest);
    }

    /**
     * 在每次光标移动或者数据改变时调用，重新拿数据
     */
    @Override
    public void setCurrentData(boolean isFenshiCursorShow) {
        super.setCurrentData(isFenshiCursorShow);
        CurveObj curveObj = getCurveObj();
        if (getGraphModel() != null) {
            int pos = this.getDataPos();
            setTextData(this.landDisplayColorText, pos, curveObj);
            setCurveHeadViewData(mCurveHeadView, pos, curveObj);
            setLandKlineCurveHeadData(pos, curveObj);
            if (mKlineExtView instanceof GznhgCurveColorView && ((GznhgCurveColorView) mKlineExtView).getHeadTextModel() != null) {
                if (curveObj != null && pos >= 0) {
                    ((GznhgCurveColorView) mKlineExtView).getHeadTextModel().setColorTextItems(pos, curveObj);
                    mKlineExtView.invalidate();
                }
            }
        }
        if (mCurveHeadView != null) {
            if (mOnCursorChangeListener != null) {
                mOnCursorChangeListener.onKlineCursorChange(mCurveHeadView.getHeadTextModel(), getCurveSurfaceView().isCursorVisible());
            }
        }
    }

    /**
     * Replaces the extra head view; null removes it from later updates.
     */
    public void setExtHeadView(CurveColorView mKlineExtView) {
        this.mKlineExtView = mKlineExtView;
    }

    /**
     * 设置绘图数据
     */
    @Override
    public void setGraphValue(CurveDataGraphModel graphModel, CurveObj curveObj, boolean isFromReceiveData) {
        if (graphModel == null || curveObj == null)
            return;
        int dataCount = curveObj.getCount();
        int start = 0;
        int end = 0;
        if (isFromReceiveData) {
            graphModel.setRequestingHistroy(false);
        }
        end = isFromReceiveData ? dataCount : graphModel.getEnd();
        graphModel.setCurveObj(curveObj);
        int currentZommIndex = getPageZoomIndex();
        int axisLen = getDrawCount(currentZommIndex);
        Logger2.info("TMP", "get draw count from klineunit isfromReceiveData:" + isFromReceiveData + ",need draw count=" + axisLen + ", currentzoom=" + currentZommIndex);
        if (axisLen != -1) {
            if (end >= axisLen) {
                start = end - axisLen;
            } else if (axisLen >= dataCount) {
                start = 0;
                end = dataCount;
            } else {
                start = 0;
                end = axisLen;
            }
            calculateMaxMin(graphModel, start, end);
            Logger2.info("AM_CURVE", "KlineUnit_setGraphValue(): start =" + start + ", end=" + dataCount + ", dataCount=" + dataCount);
        }

    }

    /**
     * Only sets the flag; no redraw happens here.
     */
    public void setNotifyDrawNow(boolean notifyDrawNow) {
        this.notifyDrawNow = notifyDrawNow;
    }

    public void setmOnCFQChangedListener(OnCFQChangedListener mOnCFQChangedListener) {
        this.mOnCFQChangedListener = mOnCFQChangedListener;
    }

    /**
     * 显示K线內切换横屏指引
     */
    public void showKlineSwitchLandGuide() {
        GuideManager.getInstance().tryShowGuide();
    }

    /**
     * 展示PopupWindow
     */
    public void showPanKouWindow(EQBasicStockInfo stock) {
        createPanKouWindow();
        if (mPanKouComponent == null)
            return;
        if (null != mPanKouWindow) {
            initPopWinTheme();
            mPanKouComponent.setmStockInfo(stock);
            mPanKouComponent.onForeground();
            mPanKouComponent.request();
            MiddlewareProxy.requestFlush(false); //刷新盘口Component

            if (MiddlewareProxy.getTitleBar() != null) {
                ViewGroup titleBar = MiddlewareProxy.getTitleBar().getView();
                if (titleBar == null)
                    return;
                resetPopWinHeight(mPanKouWindow, titleBar);
                mPanKouWindow.showAsDropDown(titleBar, 0, mCurveHeadView.getHeight());
            }
        }
    }

    /**
     * 在每次数据更新时，需要重新绘图，通过此函数
     */
    public void updateKlineGraph(CurveDataGraphModel b) {
        CurveGraph graph = getCurveGraph();
        if (graph != null) {
            for (CurveScale scale : graph.getCurveScaleList()) {
                scale.initScale(b);
            }
            graph.updatePriceScaleWithGap();
            graph.setFloatData();
            notifyCurveGraphMoving(getCurrentWindowPos());
        }
    }

    @Override
    public void zoomDown() {
        super.zoomDown();
        CurveDataGraphModel oldGraphModel = null;
        int newStart = 0;
        int newEnd = 0;
        CurveSurfaceView curveSurfaceView = mCurveSurfaceView;
        curveSurfaceView.setCursorVisible(false);
        oldGraphModel = getGraphModel();
        CurveObj oldCurveObj = getCurveObj();
        if (oldCurveObj == null || oldCurveObj.getCount() <= 0) {
            Logger2.error(TAG, "zoomDown():curveobj is null or no data");
            removeMoveAnimation();
            return;
        }
        int currentZoomIndex = getPageZoomIndex();
        if (oldGraphModel != null && dataModel != null) {
            int axisLen = getDrawCount(currentZoomIndex);
            int oldDataCount = oldCurveObj.getCount();
            int oldEnd = oldGraphModel.getEnd();
            if (oldEnd >= (axisLen + KLINE_DATA_REQUEST_OFFSET)) {
                newStart = oldEnd - axisLen;
                newEnd = oldEnd;
            } else if (axisLen >= oldDataCount) {
                newStart = 0;
                newEnd = oldDataCount;
            } else {
                newStart = 0;
                newEnd = axisLen;
            }
            calculateMaxMin(oldGraphModel, newStart, newEnd);
            Logger2.info("AM_CURVE", "KlineUnit_zoomDown():start=" + newStart
                    + ", end=" + newEnd + ", zoomindex=" + currentZoomIndex + ", axisLen=" + axisLen);
            if (dataModel.isHistoryFinished() && newStart <= 0 && oldDataCount > 0) {
                ToastUtil.makeText(HexinApplication.getHxApplication(), "数据请求完毕", 2000, 1).show();
                removeMoveAnimation();
                removeZoomAnimation(7);
                return;
            }
            requestKlineData(oldCurveObj, axisLen, newEnd);
        }
    }

    /**
     * When the history panel is open with a position of 0 or more and requour is false, it moves
     * the panel's cursor instead of scrolling the chart. The graph model is read before the move.
     */
    public void moveLeft(int windowOffest, int stepCount, boolean requour) {
        CurveDataGraphModel oldGraphModel = getGraphModel();
        int currentWindowPos = getCurrentWindowPos();
        if (!isShowHistory() || currentWindowPos < 0 || requour) {
            super.moveLeft(windowOffest);
        } else {
            getCurveGraph().mHistoryView.moveKlineCursorLeft();
        }
        CurveObj b = getCurveObj();

        if (b == null || b.getCount() <= 0 || oldGraphModel == null || dataModel == null) {
            Logger2.error(TAG, "moveLeft():curveobj=" + b + ", graphModel=" + oldGraphModel + ", dataModel=" + dataModel);
            removeMoveAnimation();
            return;
        }
        int currentStart = oldGraphModel.getStart();
        boolean currentCursorIsStart = false;
        if (currentStart >= getCurrentWindowPos()) {
            currentCursorIsStart = true;
        }
        if (dataModel.isHistoryFinished() && currentStart <= 0 && currentCursorIsStart) {
            // When CurveConfig disables the end tip for this id, the button, toast, loop stop and
            // panel marking are all skipped, but the method still returns.
            if (!CurveConfig.isEndTipDisabled(mRid)) {
                notifyButtonStatusChanged(9, false);
                ToastUtil.makeText(HexinApplication.getHxApplication(), "数据请求完毕", 2000, 1).show();
                removeMoveAnimation();
                CurveGraph tmpG = mCurveGraph;
                if (tmpG != null && tmpG.isShowHistory()) {
                    tmpG.mHistoryView.setBeforeLast(true);
                }
            }
            return;
        }
        notifyButtonStatusChanged(10, true);
        // History is paged from here only when ableToFling() returns false.
        if (!getCurveSurfaceView().ableToFling()) {
            requestHistoryData();
        }
    }

    /**
     * onCFQChangedBefore fires inside dealWithActionCFQ before any request, even when there is no
     * curve object. onCFQStateChanged fires only through handleCFQEvent, with state 0 or 10.
     */
    public interface OnCFQChangedListener {
        void onCFQStateChanged(int state);

        void onCFQChangedBefore();
    }

}
