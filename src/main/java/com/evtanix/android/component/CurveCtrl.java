/*
 * Hosts a stock chart panel that builds its chart units from a queue configuration, requests Kline
 * or Fenshi data for the current stock, and turns each response into chart updates. Data comes in
 * through receive or a cached snapshot and passes through handleStockData and updateModel. It is
 * then processed in doInBackground on a worker, which refreshes tech filters and unit models and
 * publishes UpdateType steps that onProgressUpdate applies on the UI side. For the filter and
 * pretreat steps, the worker blocks on waitLock until the UI side calls notifyWaiter. setEqModel
 * must run before any units exist, and onForeground, onBackground and onRemove bracket the visible
 * lifetime, saving and restoring page state and snapshots.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.view.ButtonBar;
import com.evtanix.android.view.PeroidTechL2ButtonList;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import unnamed.PayConfigRequest;
import unnamed.PayConfigListener;
import com.evtanix.android.service.MyTechDataManager;
import unnamed.ModelListChangeListener;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import unnamed.DataReceiver;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import unnamed.StockListPage;
import unnamed.Page;
import unnamed.CurveGraphListener;
import unnamed.PremiumTechChecker;
import unnamed.PeriodTechListener;
import unnamed.BackgroundTaskManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RuntimeParamData;
import com.evtanix.app.event.struct.EQTechStockInfo;
import unnamed.ItemClickEvent;
import unnamed.TechParamList;
import unnamed.ComponentSpeed;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.CurveUtils;
import unnamed.InstanceRegistry;
import unnamed.SnapshotCache;
import unnamed.StuffBaseStruct;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import unnamed.UserInfoListener;
import unnamed.SelectedChangeListener;
import unnamed.ProgressPublisher;
import unnamed.Component2;
import unnamed.CurveAttrs;
import unnamed.ModelUpdateRunnable;
import unnamed.CurveHandler;
import unnamed.ForegroundRunnable;
import unnamed.PopupNoticeTask;
import unnamed.ActivityRunnable;
import unnamed.UnitUpdateRunnable;
import unnamed.NameChangedRunnable;
import unnamed.SidChangedRunnable;
import unnamed.PayConfigRunnable;
import unnamed.PopupTouchListener;
import unnamed.CurveModel;
import unnamed.UpdateType;
import unnamed.PositionListener;
import unnamed.CurveSharingData;
import unnamed.FlingListener;
import unnamed.ScrollToListener;
import unnamed.QueueConfig;
import unnamed.AxisLayout;
import unnamed.CurvePageState;
import unnamed.UnitModel;
import unnamed.UnitActionListener;

public class CurveCtrl extends LinearLayout implements PayConfigListener, ModelListChangeListener, View.OnClickListener, Component, DataReceiver, CurveGraphListener, PeriodTechListener, UserInfoListener, ProgressPublisher.Worker, SelectedChangeListener,
		Component2, PositionListener, FlingListener, ScrollToListener, UnitActionListener {

	/**
	 * 悬浮提示框
	 * */
	public static final int SHOW_POP_UP_NOTICE = 1;
	public static final int DISMISS_POP_UP_NOTICE = 2;
	/**
	 * Bound to this control when it is built and handed out through getHandler, so code holding
	 * only a CurveCtrl reference can post messages to it.
	 */
	private Handler handler = new CurveHandler(this);
	/**
	 * While true, updateModel drops every realtime response and lets only full responses through.
	 */
	private boolean updateFlag;

	private PremiumTechChecker premiumTechChecker; // 高级技术指标校验类

	/**
	 * Kept between calls. requestTechData overwrites it only for the tech indexes it lists, so any
	 * other index reuses the previous value.
	 */
	private int requestType = 0; // 特殊技术股票请求类型
	private PayConfigRequest stockRequest; // 特殊技术股票请求
	private String requestUrl = null; // 特殊技术股票请求URL

	private TextView stockNameView;
	private TextView stockPeriodView;
	private Button symbolButton;

	private CurveLayout layout; // 图型页面显示信息

	/** 行情数据请求任务 */
	private ComponentSpeed drawTask;
	/**
	 * Set by clear and reset by onForeground. It is reported through isCancel.
	 */
	private boolean cancelled;

	/**
	 * Filled from network responses. The code from a local response goes to pendingStockCode
	 * instead, which doInBackground and the symbol button use while this is still null.
	 */
	private String curStockCode;
	private String pendingStockCode;
	private String stockName;

	private int fuquanType;
	private int fuquanMode;
	private String fuquanParam;

	private boolean modelChanged = false;
	/**
	 * Updated only when a response carries key 32769, so changePeriod does not change it until the
	 * new data arrives. It starts at 5, which is also the period openSlide requests.
	 */
	private int currentPeriod = 5;
	private int defaultPeriod = 5;

	/**
	 * Private copy of the last non-realtime network cache buffer for the shown stock. saveSnapshot
	 * writes it to the snapshot cache, and clear drops it.
	 */
	private byte[] snapshotData;
	private EQBasicStockInfo stockInfo;

	private ButtonBar buttonBar;
	private PeroidTechL2ButtonList techButtonList;

	private ImageView leftArrow, rightArrow;

	/**
	 * Parallel lists: onForeground fills this one with codes and the right list with names, so
	 * sendStockSwitch reads both at the same stockIndex.
	 */
	private StringList leftStockList; // 左右切换股票列表
	private StringList rightStockList;
	/**
	 * Position in the switch lists. The arrow clicks wrap it at both ends.
	 */
	private int stockIndex;
	/**
	 * One-shot flag set by the arrow clicks. The next request call uses forceRequest instead of
	 * request and then clears it.
	 */
	private boolean needRequest = false;
	private int frameId;

	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	/**
	 * Static, so all instances share it. Each onFinishInflate replaces it, and
	 * setCurrentDownTechType writes the queue tech type into it.
	 */
	private static CurveSharingData curveGraphSharingData = null;
	HexinApplication app;
	/**
	 * Stays at -1 because this class never assigns it. Because showTimes starts from it, the first
	 * onForeground of an instance reads the stored count from preferences.
	 */
	private static int lastShowTimes = -1;
	private int showTimes = lastShowTimes;
	private boolean noticeShown = false;
	private Timer timer = null;
	/**
	 * Id of the last non-realtime network response. isResponseCurrent drops realtime responses
	 * that carry a different id.
	 */
	private int sessionId;

	/** 后台线程等待界面处理完成时使用的锁 */
	private Object waitLock;

	/** K线模型对象 */
	private CurveModel model;
	/** 行情界面数据。包括：曲线、坐标轴、画线对象等。 */
	private List units;
	/** 页面内所有普通技术指标模型 */
	private List eqModels;
	/** 队列里所有技术指标模型 */
	private List queueEqModels;
	/** 独立的技术指标参数 */
	private String techName;
	/** 技术指标组列表 */
	private HashMap techMap;
	/**
	 * techName, techMap, periodValue and techIds keep the arguments of setEqModel, so
	 * onModelListChanged can rebuild the units later without them.
	 */
	private int periodValue;

	/**
	 * Read from the pay config map in receiveSMSPayConfigData, then chosen on in sendPayRequest.
	 */
	private int payType;
	private HashMap smsPayConfig;

	/**
	 * Expected to hold exactly two exchange ids. initUnits gives index 0 to single units and index
	 * 1 to queue units.
	 */
	private int[] techIds;

	/**
	 * Tech types currently filtered out. Every unit gets this same set through setTechFilterSet,
	 * so an add or remove here is seen by all units.
	 */
	private Set techFilterSet;

	/**
	 * Scroll views of all units, used to mirror a fling or scroll from one unit onto the others.
	 * It stays null when no unit has a scroll view.
	 */
	private List scrollViews;

	/**
	 * Only queue units change. Single units keep the tech type set in initSingleEqModel.
	 */
	private void setQueueTechType(int techType) {
		for (int i = 0; i < units.size(); i++) {
			CurveUnit unit = (CurveUnit) units.get(i);
			if (unit.isQueue())
				unit.setCurrentTechType(techType);
		}
	}

	/**
	 * Passes the value to switchTech of every queue unit. The tech and L2 bars in
	 * onPeroidOrTechChanage route here, and it does nothing before the units exist.
	 */
	private void setQueueTechPeriod(int period) {
		if (units == null) {
			return;
		}
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			if (!u.isQueue()) {
				continue;
			}
			u.switchTech(period);
		}
	}

	public CurveCtrl(Context context) {
		super(context);
		init(context, null);
	}

	public CurveCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		defaultPeriod = 5;
		fuquanParam = "";
		// Without attributes, fuquanType and fuquanMode keep their default of 0, which
		// getFuquanParam maps to "Fuquan=67".
		if (context != null && attrs != null) {
			// Indexes 0 and 1 of CurveAttrs.CURVE_CTRL give the fuquan type and mode. recycle
			// returns the TypedArray to the framework once it has been read.
			TypedArray t = context.obtainStyledAttributes(attrs, CurveAttrs.CURVE_CTRL);
			fuquanType = t.getInt(0, 0);
			fuquanMode = t.getInt(1, 0);
			t.recycle();
		}
		techFilterSet = new HashSet(5);
		waitLock = new Object();
		// Cached here because parseResponse and savePageState read the page state through it.
		if (app == null) {
			app = (HexinApplication) getContext().getApplicationContext();
		}

	}

	/**
	 * Copies header values into fields. Each key is read only when present and of the expected
	 * type, so a missing or mistyped value keeps the old field value.
	 */
	private void parseResponse(StuffCurveStruct response) {
		if (response == null)
			return;
		if (response.containsData(55)) {
			Object value = response.getExtData(55);
			if (value instanceof String)
				stockName = (String) value;
		}
		if (response.containsData(4)) {
			Object value = response.getExtData(4);
			if (value instanceof String) {
				String stockCode = (String) value;
				// A local (cached) response only fills pendingStockCode, so curStockCode keeps the
				// code last confirmed by the network. doInBackground compares against that value
				// to detect a stock change.
				if (response.isLocalData()) {
					pendingStockCode = stockCode;
				} else {
					curStockCode = (String) value;
				}
			}
		}
		if (response.containsData(32769)) {
			Object value = response.getExtData(32769);
			if (value instanceof Integer) {
				// The period is also mirrored into the shared page state, which getPeriod prefers
				// over this field unless it is -1.
				currentPeriod = ((Integer) value).intValue();
				app.getCurvePageState().setPeriod(currentPeriod);
			}
		}
	}

	/**
	 * Returns the tech type of the first supported model of the first queue unit that has one, or
	 * 0 when no queue unit has one.
	 */
	private int getFirstSupportTechType() {
		int deftype = 0;
		for (int i = 0; i < units.size(); i++) {
			CurveUnit u = (CurveUnit) units.get(i);
			if (u.isQueue()) {
				UnitModel uniModel = u.getFirstSupportUnitModel();
				if (uniModel != null)
					return uniModel.getTechType();
			}
		}
		return deftype;
	}

	public void updateModel(CurveModel target) {
		// Only rejects a null target, since the declared type already guarantees a CurveModel.
		if (!(target instanceof CurveModel))
			return;

		StuffCurveStruct response = null;
		if (units != null) {
			response = target.getData();
			// A null response stops here. So does a realtime one while updateFlag is set, so a
			// realtime tick is not drawn over a pending full update.
			if (response == null || response.isRealtime() && updateFlag) {
				return;
			}
			if (!isResponseCurrent(response))
				return;
			// post runs the runnable on this view's UI thread, so the caller can be any thread.
			post(new ModelUpdateRunnable(this, response));
		}
	}

	/**
	 * Network responses that carry an Integer at key 32772 set or check the session. For example,
	 * a full response with id 7 sets sessionId to 7, and a later realtime response with id 6
	 * returns false. Local responses and responses without the id are always accepted.
	 */
	private boolean isResponseCurrent(StuffCurveStruct response) {
		if (!response.isLocalData()) {
			Object idObj = response.getExtData(32772);
			if (idObj instanceof Integer) {
				int responseId = ((Integer) idObj).intValue();
				if (response.isRealtime()) {
					return sessionId == responseId;
				} else {
					sessionId = responseId;
				}
			}
		}
		return true;
	}

	private void handleStockData(StuffBaseStruct packet) {
		if (!(packet instanceof StuffCurveStruct))
			return;
		StuffCurveStruct response = (StuffCurveStruct) packet;
		// Key 4 carries the stock code. A response without it, or for a different stock than
		// stockInfo, is ignored so stale data is not drawn.
		Object value = response.getExtData(4);
		if (!(value instanceof String))
			return;
		String responseStockCode = (String) value;
		if (stockInfo != null && responseStockCode.equals(stockInfo.mStockCode)) {
			if (!response.isLocalData()) {
				// 实时数据返回时快照数据不更新
				if (!response.isRealtime() && null != response.getCacheBuffer()) {
					byte[] data = response.getCacheBuffer();
					// A copy is taken so the saved snapshot does not share the response's array.
					snapshotData = new byte[data.length];
					System.arraycopy(data, 0, snapshotData, 0, snapshotData.length);
				}
			}
			// When model is null, updateModel still runs and returns at once on its instanceof
			// check.
			if (model != null) {
				model.setData(response);
			}
			updateModel(model);
		}
	}

	/**
	 * Static accessors that expose private fields and methods to code outside the class that holds
	 * a CurveCtrl reference.
	 */
	public static List getUnits(CurveCtrl ctrl) {
		return ctrl.units;
	}

	public static List getQueueEqModels(CurveCtrl ctrl) {
		return ctrl.queueEqModels;
	}

	public static Handler getHandler(CurveCtrl ctrl) {
		return ctrl.handler;
	}

	public static boolean setNoticeShown(CurveCtrl ctrl, boolean flag) {
		ctrl.noticeShown = flag;
		return ctrl.noticeShown;
	}

	public static Timer getTimer(CurveCtrl ctrl) {
		return ctrl.timer;
	}

	public static boolean isNoticeShown(CurveCtrl ctrl) {
		return ctrl.noticeShown;
	}

	public static void dismissPopup(CurveCtrl ctrl) {
		ctrl.dismissPopupWindow();
	}

	public static void showPopup(CurveCtrl ctrl) {
		ctrl.showPopupWindow();
	}

	public static void setQueueTechType(CurveCtrl ctrl, int techType) {
		ctrl.setQueueTechType(techType);
	}

	public static Set getTechFilterSet(CurveCtrl ctrl) {
		return ctrl.techFilterSet;
	}

	public static void sendPayRequest(CurveCtrl ctrl) {
		ctrl.sendPayRequest();
	}

	public static PopupWindow getPopupWindow(CurveCtrl ctrl) {
		return ctrl.popupWindow;
	}

	/**
	 * Gives the same response to every single and queue model, so all of them draw from one data
	 * set. A null response leaves them untouched.
	 */
	private void updateEqModels(StuffCurveStruct response) {
		if (response == null) {
			return;
		}
		for (Iterator iter = eqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			model.setData(response);
		}

		for (Iterator iter = queueEqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			model.setData(response);
		}

	}

	/**
	 * Runs only while the model asks for pretreatment. A pretreat tech that is not filtered makes
	 * the UI select it through TECH_PRETREAT, blocking until that is done. Any other case just
	 * clears the request.
	 */
	private void handlePretreat(ProgressPublisher worker, StuffCurveStruct response) {
		if (model.needPretreat()) {
			int techType = model.getPretreatTech();
			if (CurveUtils.isPretreatTech(techType) && !techFilterSet.contains(techType)) {
				UpdateType result = UpdateType.TECH_PRETREAT;
				// A local response leaves the flag set, so the pretreat step runs again when the
				// network response arrives.
				if (!response.isLocalData()) {
					model.setNeedPretreat(false);
				}
				notifyAndWait(worker, result);
			} else {
				model.setNeedPretreat(false);
			}
		}
	}

	public int getCurrentPeriod() {
		return currentPeriod;
	}

	/**
	 * Returns the tech type of the first queue unit that has a model, or -1 when there is none or
	 * the units are not built yet.
	 */
	public int getCurrentTechType() {
		try {
			if (units != null)
				for (int i = 0; i < units.size(); i++) {
					CurveUnit unit = (CurveUnit) units.get(i);
					if (unit != null && unit.isQueue()) {
						if (unit.getEqModel() != null)
							return unit.getEqModel().getTechType();
					}
				}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@Override
	public void onFling(CurveHorizontalScrollView source, int velocity) {
		if (scrollViews == null) {
			return;
		}
		// Cursors are hidden first, because a cursor placed on the old visible range would point
		// at the wrong bar after scrolling.
		hideCursors();
		for (Iterator it = scrollViews.iterator(); it.hasNext();) {
			CurveHorizontalScrollView sv = (CurveHorizontalScrollView) it.next();
			// The source view has already flung itself, so only the other views receive the
			// velocity.
			if (sv != source) {
				sv.receiveFling(velocity);
			}
		}

	}

	private void hideCursors() {
		if (units == null) {
			return;
		}
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			u.hiddenCursor();
		}

	}

	@Override
	public void onScrollTo(CurveHorizontalScrollView source, int l, int t) {
		if (scrollViews == null) {
			return;
		}
		hideCursors();
		for (Iterator it = scrollViews.iterator(); it.hasNext();) {
			CurveHorizontalScrollView sv = (CurveHorizontalScrollView) it.next();
			// Every unit, including the one that scrolled, updates its time scale to the new left
			// offset. Only the other views are moved, so the source is not scrolled twice.
			if (sv.getParent() instanceof CurveUnit) {
				CurveUnit p = (CurveUnit) sv.getParent();
				p.scrollForUpdateTimeScale(l);
			}
			if (sv != source) {
				sv.receiveScroll(l, t);
			}
		}

	}

	@Override
	public void multiTouch(boolean isSimple) {
		shiftPeriod(isSimple);
	}

	/**
	 * True moves the scale index up by one and false down by one. For example, index 2 with true
	 * gives 3. Index 0 with false gives -1 and returns, and an index at or past the length of
	 * AxisLayout.scales also returns, so both ends leave the scale unchanged.
	 */
	private void shiftPeriod(boolean action) {
		if (model == null) {
			return;
		}
		if (units == null) {
			return;
		}
		int target = model.getScaleIndex();
		if (action) {
			target++;
		} else {
			target--;
		}
		if (target < 0) {
			return;
		}
		if (target >= AxisLayout.scales.length) {
			target = AxisLayout.scales.length - 1;
			return;
		}

		for (Iterator it = units.iterator(); it.hasNext();) {
			CurveUnit unit = (CurveUnit) it.next();
			unit.updateVisibleRange(action, target);
		}

		// Stored only after every unit has applied the new range, so the model and the units agree
		// on the scale.
		model.setScaleIndex(target);
	}

	public void unlock() {
	}

	public void lock() {
	}

	/**
	 * Queue units are updated on the UI thread because doInBackground calls this from the worker.
	 */
	private void postUnitUpdate(CurveUnit unit) {
		post(new UnitUpdateRunnable(this, unit));
	}

	/**
	 * The progress is published while waitLock is held. If the UI side handles it on another
	 * thread, notifyWaiter cannot take the lock until wait() has released it, so the wake-up
	 * cannot be lost. An interrupt only logs and lets the worker go on.
	 */
	private void notifyAndWait(ProgressPublisher worker, UpdateType result) {
		synchronized (waitLock) {
			worker.publishProgress(result);
			try {
				waitLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called from onProgressUpdate after the TECH_FILTER or TECH_PRETREAT step has been applied.
	 * It wakes the single worker blocked in notifyAndWait.
	 */
	private void notifyWaiter() {
		synchronized (waitLock) {
			waitLock.notify();
		}
	}

	/**
	 * Rebuilds units, eqModels, queueEqModels and scrollViews from the layout's child views. It
	 * needs a model with a queue config of at least one unit and exactly two exchange ids,
	 * otherwise the old lists stay as they were.
	 */
	private void initUnits(String techList, int period, HashMap techsMap, int[] exChangeIDs,
			HashMap filterMap, int techType) {
		if (model == null) {
			return;
		}
		HashMap techAttrMap = new HashMap();
		HashMap EqIdMap = new HashMap();
		// qetMap keeps only the techs that also appear in filterMap, and techAttrMap receives
		// their attributes. EqIdMap holds the single entry for the given period.
		HashMap qetMap = filterTechMap(techsMap, filterMap, techAttrMap);
		copyMapEntry(period, filterMap, EqIdMap);
		QueueConfig queueConfig = model.getQueueConfig();
		if (queueConfig == null) {
			return;
		}
		int unitNum = queueConfig.getUnitCount();
		if (unitNum <= 0 || exChangeIDs == null || exChangeIDs.length != 2) {
			return;
		}
		// The lists are replaced, not cleared, so any holder of the old lists keeps the old
		// models.
		units = new ArrayList(unitNum);
		scrollViews = null;
		eqModels = new ArrayList();
		queueEqModels = new ArrayList();
		StringBuffer tagBuf = new StringBuffer("unit_");
		for (int i = 0; i < unitNum; i++) {
			View child = null;
			// Units 0 and 1 are found by id. Any further unit is found by tag: index 2 looks up
			// "unit_2".
			if (i == 0) {
				child = findViewById(R.id.unit_0);
			} else if (i == 1) {
				child = findViewById(R.id.unit_1);
			} else {
				child = findViewWithTag(tagBuf.append(i).toString());
			}
			if (!(child instanceof CurveUnit)) {
				// The buffer is cut back to "unit_" after each index, otherwise the next tag would
				// become "unit_23".
				tagBuf.setLength("unit_".length());
			} else {
				CurveUnit unit = (CurveUnit) child;
				unit.setFenshi(model.isFenshi());
				unit.setKline(model.isKline());
				unit.setDapan(model.isDapan());
				unit.setTechFilterSet(techFilterSet);
				unit.setOnUnitActionListener(this);
				CurveGraph graph = unit.getCurveGraph();
				// A unit without a graph is skipped entirely and never added to units.
				if (graph == null) {
					tagBuf.setLength("unit_".length());
					continue;
				}
				if (unit.isSuppertPosition()) {
					graph.setOnPositionListener(this);
				}
				// Queue units get one model per allowed tech and react to graph clicks themselves.
				// Single units get one model, and their graph clicks come to onClick here.
				if (queueConfig.isQueueUnit(i)) {
					initQueueEqModels(unit, qetMap, exChangeIDs[1], techAttrMap,
							techType);
					unit.setQueueUnitModelList(queueEqModels);
					graph.setForQueue(true);
					if (graph.isClickable())
						graph.setOnClickListener(unit);
				} else {
					initSingleEqModel(unit, techList, period,
							exChangeIDs[0], EqIdMap);
					if (graph.isClickable())
						graph.setOnClickListener(this);
				}
				int p = unit.getDefaultPeriod();
				// Each unit reporting a non-negative period overwrites defaultPeriod, so the last
				// such unit wins.
				if (p >= 0) {
					defaultPeriod = p;
				}
				units.add(unit);

				CurveHorizontalScrollView sv = unit.getScrollView();
				// Each unit with a scroll view reports flings and scrolls here, so the views can
				// be kept in step.
				if (sv != null) {
					sv.setOnFlingListener(this);
					sv.setOnScrollToListener(this);
					if (scrollViews == null)
						scrollViews = new ArrayList();
					scrollViews.add(sv);
				}
				tagBuf.setLength("unit_".length());
			}
		}
	}

	/**
	 * The value passed as period becomes both the model's tech type and the unit's current tech
	 * type, and peroid becomes the exchange id. The properties are looked up under period and may
	 * be null.
	 */
	private void initSingleEqModel(CurveUnit unit, String techList, int period, int peroid, HashMap eqPropertiesMap) {
		UnitModel eqModel = new UnitModel(Objects.requireNonNull(unit));
		TechParamList pl = new TechParamList(0);
		pl.setParams(techList, (HashMap) eqPropertiesMap.get(Integer.valueOf(period)));
		eqModel.setTechType(period);
		eqModel.setTechParams(pl);
		eqModel.setScaleIndex(model.getScaleIndex());
		eqModel.setFuquanType(fuquanType);
		eqModel.setFuquanMode(fuquanMode);
		unit.setCurrentTechType(period);
		eqModel.setExchangeId(peroid);
		unit.setEqModel(eqModel);
		eqModels.add(eqModel);
	}

	private void initQueueEqModels(CurveUnit unit, HashMap techPropertiesMap, int peroid, HashMap eqPropertiesMap, int techType) {
		UnitModel currentModel = null;
		// An empty tech map leaves the queue unit with no model.
		if (techPropertiesMap.size() == 0) {
			unit.setEqModel(null);
		} else {
			// Builds one model per key in the map's order, all sharing this control's scale index,
			// fuquan settings and exchange id.
			for (Iterator iterator = techPropertiesMap.keySet().iterator(); iterator.hasNext();) {
				int k = ((Integer) iterator.next()).intValue();
				UnitModel model = new UnitModel(Objects.requireNonNull(unit));
				TechParamList pl = new TechParamList(0);
				pl.setParams((String) techPropertiesMap.get(Integer.valueOf(k)), (HashMap) eqPropertiesMap.get(Integer.valueOf(k)));
				model.setTechType(k);
				model.setTechParams(pl);
				model.setScaleIndex(this.model.getScaleIndex());
				model.setFuquanType(fuquanType);
				model.setFuquanMode(fuquanMode);
				model.setExchangeId(peroid);
				// The model whose key matches techType becomes the unit's current model.
				if (k == techType) {
					unit.setCurrentTechType(k);
					currentModel = model;
				}
				queueEqModels.add(model);
			}
			// Without a match, the first entry of the shared queueEqModels list is used. With two
			// queue units, that can be a model built for the first unit.
			if (!queueEqModels.isEmpty() && currentModel == null) {
				currentModel = (UnitModel)queueEqModels.get(0);
				unit.setCurrentTechType(currentModel.getTechType());
			}
			unit.setEqModel(currentModel);
		}

	}

	public static CurveSharingData getCurveGraphSharingData() {
		return curveGraphSharingData;
	}

	/**
	 * Returns the id from InstanceRegistry, or -1 when registration throws. Every request builder
	 * aborts on -1.
	 */
	private int registerPageId() {
		int pageId = -1;
		try {
			pageId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return pageId;
	}

	@Override
	public boolean isMultiable() {
		return true;
	}

	@Override
	public String getUserLicense() {
		return "AndroidCurveCtrl";
	}

	@Override
	public boolean isCancel() {
		return cancelled;
	}

	public boolean isKline() {
		return model != null && model.isKline();
	}

	public boolean isFenshi() {
		return model != null && model.isFenshi();
	}

	/**
	 * Finds the first unit whose model uses a pretreat tech or 7115, and re-requests it for
	 * network responses. With no match, techType stays 0, buildTechParam returns null and nothing
	 * is sent.
	 */
	private void updateCurrentTech(StuffCurveStruct response) {
		int techType = 0;
		for (Iterator iterator = units.iterator(); iterator.hasNext();) {
			CurveUnit u = (CurveUnit) iterator.next();
			UnitModel eqModel = u.getEqModel();
			if (eqModel == null) {
				continue;
			}
			int type = eqModel.getTechType();
			if (CurveUtils.isPretreatTech(type) || type == 7115) {
				techType = type;
				break;
			}
		}
		if (!response.isLocalData())
			sendTechChange(techType);
	}

	private void sendStockRequest(String stock) {
		int Ctrlid = registerPageId();
		if (Ctrlid == -1)
			return;
		StringBuffer content = new StringBuffer();
		// Kline mode sends an empty content string. Fenshi mode asks for 40 rows from row 0. Any
		// other mode sends nothing.
		if (!isKline()) {
			if (!isFenshi())
				return;
			content.append("stockcode=")
					.append(stock == null ? "" : stock)
					.append("\r\n").append("rowcount=40")
					.append("\r\n").append("startrow=0 ");
		}
		RequestSender.forceRequest(layout.getFrameid(), layout
				.getPageid(), Ctrlid, content.toString());
	}

	private void sendCurveTypeRequest(String stockCode, String stockName) {
		if (model == null || stockCode == null || registerPageId() == -1)
			return;

		int requestId = -1;
		int type = layout.getCurveType();
		// Curve types 4 to 7 each map to one request id. Any other type leaves -1, and no request
		// is sent.
		switch (type) {
		case 4:
			requestId = 2215;
			break;
		case 5:
			requestId = 2224;
			break;
		case 6:
			requestId = 2217;
			break;
		case 7:
			requestId = 2226;
			break;
		}
		if (requestId != -1) {
			RequestPacket qsRequestPacket = new RequestPacket(1, requestId);
			EQBasicStockInfo si = new EQBasicStockInfo(stockName, stockCode);
			EQGotoParam param = new EQGotoParam(1, si);
			qsRequestPacket.setParam(param);
			RequestSender.sendRequest(qsRequestPacket);
		}
	}

	private void sendStockFilterRequest(String stockCode) {

		if (model == null || stockCode == null)
			return;

		int requestId = -1;
		int type = layout.getCurveType();
		// Only curve types 8 and 9 have a request id. This is the path graph clicks take through
		// onClick.
		switch (type) {
		case 8:
			requestId = 2214;
			break;
		case 9:
			requestId = 2223;
			break;
		}
		if (requestId != -1) {
			RequestPacket qsRequestPacket = new RequestPacket(1, requestId);
			EQBasicStockInfo si = new EQBasicStockInfo(stockName, stockCode);
			EQGotoParam param = new EQGotoParam(1, si);
			qsRequestPacket.setParam(param);
			RequestSender.sendRequest(qsRequestPacket);
		}
	}

	private void requestPayConfig() {
		String userId = RequestSender.getAccountState().getUserId();
		// A pay config is only requested for a logged-in user and a known URL for the current
		// requestType. The answer arrives in receiveSMSPayConfigData.
		if (userId != null && !userId.equals("")) {
			requestUrl = BackgroundTaskManager.getInstance().getPayConfigUrl(requestType);
			if (requestUrl != null) {
				stockRequest = new PayConfigRequest();
				stockRequest.setUrl(requestUrl);
				stockRequest.setListener(this);
				stockRequest.request();
			}
		}
	}

	private void sendPayRequest() {
		// The three pay types in this first test all send request 2788. TWOSENDSMS sends 1719,
		// THREESENDSMS sends 1720, and any other type sends nothing. Each request carries the pay
		// config map.
		if (payType != TejiBuyDescriptionDialog.ONESENDSMS && payType != TejiBuyDescriptionDialog.GOTOJINGDOU
				&& payType != TejiBuyDescriptionDialog.URLBUY) {
			if (payType == TejiBuyDescriptionDialog.TWOSENDSMS) {
				EQAction request = new RequestPacket(1, 1719);
				request.setParam(new EQGotoParam(0, smsPayConfig));
				RequestSender.sendRequest(request);
			} else if (payType == TejiBuyDescriptionDialog.THREESENDSMS) {
				EQAction request = new RequestPacket(1, 1720);
				request.setParam(new EQGotoParam(0, smsPayConfig));
				RequestSender.sendRequest(request);
			}
		} else {
			EQAction request = new RequestPacket(1, 2788);
			request.setParam(new EQGotoParam(0, smsPayConfig));
			RequestSender.sendRequest(request);
		}
	}

	private void requestTechData(int techIndex) {
		String userId = null;
		new EQGotoParam(25, null);
		// Only when an account exists and is not an MT user is a pay type chosen. Otherwise a
		// DelayedRequest is sent.
		if (RequestSender.getAccountState() != null && !RequestSender.getAccountState().isMtUser()) {
			// Several tech indexes share request type 13. For example, 7131 sets 13 and 7134 sets
			// 10, while an unlisted index keeps the last requestType.
			switch (techIndex) {
			case 100:
			case 7030:
			case 7031:
			case 7032:
			case 7130:
			case 7131:
			case 7132:
			case 7133:
				requestType = 13;
				break;
			case 101:
				requestType = 4;
				break;
			case 7134:
				requestType = 10;
				break;
			case 7135:
				requestType = 9;
				break;
			default:
				break;
			}
			UserInfo acct = RequestSender.getAccountState();
			if (acct != null) {
				userId = acct.getUserId();
			}
			// A logged-in user gets the pay config fetched. Otherwise request 1721 is sent with
			// the request type.
			if (userId != null && !"".equals(userId)) {
				requestPayConfig();
			} else {
				EQAction request = new RequestPacket(1, 1721);
				request.setParam(new EQGotoParam(0, Integer.valueOf(requestType)));
				RequestSender.sendRequest(request);
			}
		} else {
			RequestSender.sendRequest(new DelayedRequest(1, 0, false));
		}
	}

	/**
	 * Linear search that treats a null array as empty.
	 */
	private boolean containsValue(int[] ids, int key) {
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				if (key == ids[i]) {
					return true;
				}
			}
		}
		return false;
	}

	private void updateTechFilter(String preStockCode, String currentStockCode) {
		if (currentStockCode == null)
			return;

		int exchangeID = 0;
		// The market id of the code must parse as an int. Otherwise the filter set is left
		// unchanged.
		String code = RequestSender.getMarketId(currentStockCode);

		try {
			exchangeID = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		
		int[] filteredIDs = null;
		if (premiumTechChecker != null) {
			filteredIDs = premiumTechChecker.getAllowedTechs(currentStockCode, exchangeID);
		}
		
		// A null result, or no checker at all, makes every filterable tech type go into
		// techFilterSet. Otherwise only the types listed in the returned array are taken out of
		// it.
		boolean allowAll = filteredIDs == null;
		for (Iterator iter = eqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			int techType = model.getTechType();
			// Models that are not filterable never touch the set, so entries from
			// updateTechFilterSet survive.
			if (model.isFilterable()) {
				if (!allowAll && containsValue(filteredIDs, techType)) {
					techFilterSet.remove(Integer.valueOf(techType));
				} else {
					techFilterSet.add(Integer.valueOf(techType));
				}
			}
		}

		for (Iterator iter = queueEqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			int techType = model.getTechType();
			if (model.isFilterable()) {
				if (!allowAll && containsValue(filteredIDs, techType)) {
					techFilterSet.remove(Integer.valueOf(techType));
				} else {
					techFilterSet.add(Integer.valueOf(techType));
				}
			}
		}

	}

	/**
	 * Keeps the techs whose keys appear in attrMap, in attrMap's order, and fills techAttrMap as a
	 * side effect. For example, techsMap {1:"a",2:"b"} with attrMap {2:x,3:y} gives {2:"b"} and
	 * techAttrMap {2:x}. A null attrMap returns techsMap itself and leaves techAttrMap empty.
	 */
	private HashMap filterTechMap(HashMap techsMap, HashMap attrMap, HashMap techAttrMap) {
		HashMap map = null;
		if (techsMap == null || techsMap.size() == 0) {
			return null;
		}
		map = new LinkedHashMap();
		if (attrMap == null) {
			return techsMap;
		}
		Set keys = attrMap.keySet();
		int key;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
			key = ((Integer) iterator.next()).intValue();
			if (!techsMap.containsKey(Integer.valueOf(key))) {
				continue;
			}
			techAttrMap.put(Integer.valueOf(key), attrMap.get(Integer
					.valueOf(key)));
			map.put(Integer.valueOf(key), techsMap.get(Integer.valueOf(key)));
		}

		return map;
	}

	/**
	 * Copies the entry for key, even a null one, into destMap. An empty source copies nothing.
	 */
	private void copyMapEntry(int key, HashMap srcMap, HashMap destMap) {
		if (srcMap == null || srcMap.size() == 0) {
			return;
		}
		HashMap entryMap = (HashMap) srcMap.get(Integer.valueOf(key));
		destMap.put(Integer.valueOf(key), entryMap);
	}

	/**
	 * Builds the data request for the current stock. drawTask is told first, so its timing
	 * includes the request.
	 */
	@Override
	public void request() {
		if (drawTask != null) {
			drawTask.onRequestStart();
		}
		int pageId = registerPageId();
		if (pageId == -1) {
			return;
		}
		String stockCode = getStockCode();
		if (stockCode == null)
			return;
		// This local value shadows the field. It is non-empty only for periods that CurveUtils
		// reports as fuquan periods, for example "Fuquan=67" with fuquanType 0.
		String fuquanParam = CurveUtils.isFuquanPeriod(getPeriod()) ? getFuquanParam(fuquanType) : "";
		StringBuffer content = new StringBuffer();
		if (isKline()) {
			content.append("\r\n").append("stockcode=").append(stockCode).append("\r\n")
					.append("klinecount=-150").append("\r\n")
					.append("klineperiod=").append(getPeriod()).append("\r\n")
					.append(fuquanParam);
		} else if (isFenshi()) {
			content.append("\r\n").append("stockcode=").append(stockCode).append("\r\n")
					.append("klineperiod=").append(14);
		}
		// After an arrow click forces a fresh fetch, later calls go back to the normal request
		// path.
		if (this.needRequest == true) {
			RequestSender.forceRequest(layout.getFrameid(), layout.getPageid(), pageId, content.toString());
			this.needRequest = false;
		} else {
			RequestSender.request(layout.getFrameid(),
					layout.getPageid(), pageId, content.toString());
		}

	}

	/**
	 * Only types 0, 1 and 10 give a parameter. Every other type gives an empty string.
	 */
	private String getFuquanParam(int type) {
		switch (type) {
		case 0:
			return "Fuquan=67";

		case 1:
			return "Fuquan=66";

		case 10:
			return "Fuquan=81";
		}
		return "";
	}

	public String getTechParam() {
		return "";
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// drawTask times one request-to-draw cycle. Once it reports finished, it is submitted and
		// dropped, so one is submitted per onForeground.
		if (drawTask != null) {
			drawTask.onDrawn();
			if (drawTask.isFinished()) {
				RequestSender.submitRequester(drawTask);
				drawTask = null;
			}
		}
	}

	/**
	 * True only when the code list has more than one entry, the same condition that enables the
	 * arrows and the index lookup in onForeground.
	 */
	private boolean hasMultipleStocks() {
		boolean validate = false;
		if (leftStockList != null) {
			int leftStockListCount = leftStockList.getCount();
			if (leftStockListCount > 1)
				validate = true;
		}

		return validate;
	}

	private void updateArrowVisibility() {
		if (leftArrow == null || rightArrow == null) {
			return;
		}
		if (!hasMultipleStocks()) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sorts button ids into groups: 0 for 6022 to 6028 and 6604 to 6610, 1 for 6600 to 6603, 2 for
	 * 6089 and 6090, 3 for 6045 to 6052, 6059 to 6067 and 6080, and -1 otherwise.
	 */
	private int getTechCategory(int id) {
		if (id >= 6022 && id <= 6028 || id >= 6604 && id <= 6610) {
			return 0;
		}
		if (id >= 6600 && id <= 6603) {
			return 1;
		}
		if (id == 6089 || id == 6090) {
			return 2;
		}
		if (id >= 6045 && id <= 6052 || id >= 6059 && id <= 6067
				|| id == 6080) {
			return 3;
		} else {
			return -1;
		}
	}

	private void changePeriod(int period) {
		// The same period is ignored. currentPeriod changes only when the response with key 32769
		// comes back.
		if (period == currentPeriod) {
			return;
		}
		// The fuquan field is set for fuquan periods and cleared for the others, so later requests
		// follow the new period.
		if (CurveUtils.isFuquanPeriod(period)) {
			if (fuquanParam == null || "".equals(fuquanParam))
				fuquanParam = getFuquanParam(fuquanType);
		} else {
			fuquanParam = "";
		}
		int pageId = registerPageId();
		if (pageId == -1)
			return;
		StringBuffer content = new StringBuffer();
		if (isKline()) {
			content.append("\r\n").append("stockcode=").append(getStockCode())
					.append("\r\n").append("klinecount=-150").append("\r\n")
					.append("klineperiod=").append(period);
			if (CurveUtils.isFuquanPeriod(period))
				content.append("\r\n").append(getFuquanParam(fuquanType));
		} else {
			// Fenshi mode has no period and returns. A model that is neither Kline nor Fenshi
			// still sends an empty content string.
			if (isFenshi()) {
				return;
			}
		}
		RequestSender.forceRequest(layout.getFrameid(), layout.getPageid(), pageId,
				content.toString());
	}

	private void changeFuquanType(int id) {

		if (units == null || units.isEmpty()) {
			return;
		}
		int type = 0;
		// Click ids map to fuquan types: 272 to 0, 273 to 10, 274 to 1. Any other id is ignored.
		switch (id) {
		case 272:
			type = 0;
			break;
		case 273:
			type = 10;
			break;
		case 274:
			type = 1;
			break;
		default:
			return;
		}
		if (type == fuquanType) {
			return;
		}
		// hasFuquanDataRequired is true when any model uses a fuquan period, and hasFuquanData
		// when any model already holds fuquan data. Without data nothing changes, not even
		// fuquanType.
		boolean hasFuquanDataRequired = false;
		boolean hasFuquanData = false;
		for (Iterator iter = eqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			hasFuquanDataRequired |= CurveUtils
					.isFuquanPeriod(model.getPeriod());
			hasFuquanData |= model.hasFuquanData();
		}

		for (Iterator iter = queueEqModels.iterator(); iter.hasNext();) {
			UnitModel model = (UnitModel) iter.next();
			hasFuquanDataRequired |= CurveUtils
					.isFuquanPeriod(model.getPeriod());
			hasFuquanData |= model.hasFuquanData();
		}
		if (!hasFuquanData) {
			return;
		}
		fuquanType = type;
		// A model on a fuquan period needs new data from the server. Otherwise the units only
		// switch how they show the data they already have.
		if (hasFuquanDataRequired) {
			for (Iterator iter = units.iterator(); iter.hasNext();) {
				CurveUnit u = (CurveUnit) iter.next();
				u.setDisplayType(type);
			}
			sendFuquanRequest(type);
		} else {
			for (Iterator iter = units.iterator(); iter.hasNext();) {
				CurveUnit u = (CurveUnit) iter.next();
				u.changeDisplayType(type);
			}
		}
	}

	private void sendFuquanRequest(int type) {
		String paramText = getFuquanParam(type);
		if (paramText == null)
			return;
		int pageId = registerPageId();
		if (pageId == -1)
			return;
		StringBuffer content = new StringBuffer();
		// Only Kline mode fills the content. In other modes an empty content string is forced.
		if (isKline()) {
			content.append("\r\n").append("stockcode=").append(getStockCode())
					.append("\r\n").append("klinecount=-150").append("\r\n")
					.append("klineperiod=").append(getCurrentPeriod())
					.append("\r\n").append(paramText);
		}
		RequestSender.forceRequest(layout.getFrameid(),
				layout.getPageid(), pageId, content.toString());
	}

	/**
	 * Sends a tech data request for the current stock and period. Types without a parameter send
	 * nothing.
	 */
	private void sendTechChange(int techType) {

		String paramText = buildTechParam(techType);
		if (paramText == null)
			return;
		// The fuquan field is cleared while the request is built and put back after it is sent.
		String back = fuquanParam;
		fuquanParam = "";
		int pageId = registerPageId();
		if (pageId == -1)
			return;

		StringBuffer content = new StringBuffer();
		if (isKline()) {
			content.append("\r\n").append("stockcode=").append(getStockCode()).append("\r\n")
					.append("klinecount=-150").append("\r\n").append(paramText)
					.append("\r\n").append("klineperiod=")
					.append(getCurrentPeriod());
		} else {
			if (isFenshi()) {
				content.append("\r\n").append("stockcode=").append(getStockCode()).append("\r\n")
						.append("klineperiod=").append(14)
						.append("\r\n").append(paramText);
			} else {
				return;
			}
		}
		RequestSender.forceRequest(layout.getFrameid(),
				layout.getPageid(), pageId, content.toString());
		fuquanParam = back;
	}

	private String buildTechParam(int techType) {
		String param = null;
		switch (techType) {
		// Known tech types map to one "tech=" parameter each. For example, 7131 gives "tech=BBD",
		// and 7133 also adds the online time, using "0" when the account has none.
		case 7115:
			param = "tech=SAR";
			break;

		case 7032:
			param = "tech=DDE";
			break;

		case 7134:
			param = "tech=TJ";
			break;
		case 7133:
			String onlinetime = RequestSender.getAccountState().getOnlineTime();
			if (onlinetime == null || "".equals(onlinetime))
				onlinetime = "0";
			param = (new StringBuilder()).append("tech=ZLMM").append("\r\n")
					.append("onlinetime=").append(onlinetime).toString();
			break;
		case 7135:
			param = "tech=QKX";
			break;
		case 7030:
		case 7031:
		case 7130:
		case 7131:

			param = "tech=BBD";
			break;

		case 7132:
			param = "tech=DDJE";
			break;

		default:
			return null;
		}
		return param;
	}

	public EQBasicStockInfo getStockInfo() {
		return stockInfo;
	}

	/**
	 * Never returns null. A missing code gives an empty string, so request's null check does not
	 * catch it.
	 */
	public String getStockCode() {
		if (stockInfo == null || stockInfo.mStockCode == null || "".equals(stockInfo.mStockCode))
			return "";
		else
			return stockInfo.mStockCode;
	}

	@Override
	public void onClick(View v) {

		try {
			// A graph click opens the stock filter path, and the symbol button opens the curve
			// type request. Both fall through to the arrow handling below.
			if (v instanceof CurveGraph) {
				// 进入出图窗口技术选股
				sendStockFilterRequest(curStockCode);

			} else if (v == symbolButton) {
				String stock = stockInfo.mStockCode;
				String stockName = stockInfo.mStockName;
				// Falls back to the code from the last local response when stockInfo has no code.
				String code = stock == null ? pendingStockCode : stock;
				sendCurveTypeRequest(code, stockName);
			}

			// Arrow clicks only matter when there is more than one stock to switch between.
			if (leftStockList == null || leftStockList.getCount() == 1) {
				return; // 没有左右切换时，此处不点击事件
			}

			if (v.getId() == R.id.al_rightbutton) {
				// Both directions wrap around, using the size of the name list. With 3 stocks,
				// right at index 2 goes to 0 and left at index 0 goes to 2.
				if (stockIndex >= rightStockList.getCount() - 1) {
					stockIndex = 0;
				} else {
					stockIndex++;
				}
				needRequest = true;
				sendStockSwitch();
			} else if (v.getId() == R.id.al_leftbutton) {
				if (stockIndex <= 0) {
					stockIndex = rightStockList.getCount() - 1;
				} else {
					stockIndex--;
				}
				needRequest = true;
				sendStockSwitch();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFinishInflate() {

		// Connects the optional child views once the layout is inflated. Each view is looked up by
		// id and skipped when absent.
		super.onFinishInflate();
		View child = findViewById(R.id.curve_button_bar);
		if (child != null) {
			buttonBar = (ButtonBar) child;
			buttonBar.setSelectedChangeListener(this);
		}
		View techPeroidButtonList = findViewById(R.id.curve_button_list);
		if (techPeroidButtonList != null) {
			techButtonList = (PeroidTechL2ButtonList) techPeroidButtonList;
			techButtonList.setOnPeroidTechL2ButtonListListener(this);
		}
		View elem = findViewById(R.id.curve_stockName);
		if (elem != null) {
			stockNameView = (TextView) elem;
		}
		elem = findViewById(R.id.curve_stockPeriod);
		if (elem != null) {
			stockPeriodView = (TextView) elem;
		}
		View symbol = findViewById(R.id.curve_symbol);
		if (symbol != null) {
			symbolButton = (Button) symbol;
			symbolButton.setOnClickListener(this);
		}

		UserInfo acct = RequestSender.getAccountState();
		// Registers for account changes, which onRemove undoes.
		if (acct != null) {
			acct.addListener(this);
		}

		premiumTechChecker = new PremiumTechChecker();

		leftArrow = (ImageView) findViewById(R.id.al_leftbutton);
		rightArrow = (ImageView) findViewById(R.id.al_rightbutton);

		// Both arrows must exist before either gets a click listener.
		if (leftArrow != null && rightArrow != null) {
			leftArrow.requestFocus();
			rightArrow.requestFocus();
			leftArrow.setOnClickListener(this);
			rightArrow.setOnClickListener(this);
		}
		
		// Replaces the shared data for every instance each time a layout inflates.
		curveGraphSharingData = new CurveSharingData();

	}

	/**
	 * Same teardown as leaving the page: saves the snapshot, then unregisters.
	 */
	public void closeSlide() {
		onBackground();
		onRemove();
	}

	public void openSlide(String stock) {
		// Sets the stock, brings the view to the foreground, then forces a fresh fetch. Kline mode
		// always asks for period 5 here, not currentPeriod.
		curStockCode = stock;
		stockInfo = new EQBasicStockInfo(null, stock);
		onForeground();
		selectButtonByCommand(stock);

		int pageId = registerPageId();
		if (pageId == -1 || this.curStockCode == null)
			return;

		StringBuffer content = new StringBuffer();
		if (isKline()) {
			content.append("\r\n").append("stockcode=").append(stock)
					.append("\r\n").append("klinecount=-150").append("\r\n")
					.append("klineperiod=").append(5);
		} else if (isFenshi()) {
			content.append("\r\n").append("stockcode=").append(stock)
			.append("\r\n").append("klineperiod=")
			.append(14);
		} else {
			return;
		}
		RequestSender.forceRequest(layout.getFrameid(), layout.getPageid(), pageId, content.toString());
	}

	private void selectButtonByCommand(String sid) {
		if (buttonBar == null) {
			return;
		}
		// Focuses the bar button whose command value equals the code. A code not on the bar leaves
		// the focus as it was.
		int newSelectedIndex = buttonBar.getIndexWithCommandValue(sid);

		if (newSelectedIndex != -1)
			buttonBar.setButtonFocus(newSelectedIndex);

	}

	@Override
	public void onBackground() {
		Log.d("CurveCtrl", "onBackground");
		// The popup is dismissed before the snapshot is saved, so no notice is left over a hidden
		// page.
		dismissPopupWindow();
		saveSnapshot();
	}

	@Override
	public void savePageState() {
		Log.d("CurveCtrl", "savePageState");
		CurvePageState state = app.getCurvePageState();
		state.setFuquanType(fuquanType);
		state.setTechType(getCurrentTechType());
		// Needs a model, so it must run after setEqModel.
		state.setScaleIndex(model.getScaleIndex());
		// Stores the stock info so the next onForeground can pick it up and consume it.
		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		app.setCurveStockInfo(stockInfo);
	}

	@Override
	public void onRemove() {
		Log.d("CurveCtrl", "onRemove");
		// Undoes the registrations made in onFinishInflate and setEqModel, and stops any pending
		// notice timer.
		UserInfo acct = RequestSender.getAccountState();
		if (acct != null) {
			acct.removeListener(this);
		}
		InstanceRegistry.unregister(this);
		MyTechDataManager.getInstance().listeners.remove(this);
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onForeground() {
		Log.d("CurveCtrl", "onForeground");
		// Exceptions anywhere in this method are only logged, so a partial restore can leave the
		// control half set up.
		try {
			HexinApplication app = (HexinApplication) getContext().getApplicationContext();
			EQBasicStockInfo fromActivity = app.getCurveStockInfo();
			// Stock info handed over by the application wins and is cleared at once, so it is used
			// only one time.
			if (fromActivity != null) {
				stockInfo = fromActivity;
				((HexinApplication) getContext().getApplicationContext()).setCurveStockInfo((EQBasicStockInfo) null);
			}
			HXPage page = RequestSender.getCurrentPage();
			// The switch lists are filled only once, when coming from a stock list page.
			if (page instanceof StockListPage && leftStockList == null) {
				ItemClickEvent metaData = RequestSender.getStockListInfo();
				if (metaData != null)
					initStockListInfo(metaData.getCodeList(), metaData.getNameList());
				updateArrowVisibility();
			}
			restoreState();
			// Finds the shown stock in the code list so the arrows move from the right place.
			if (hasMultipleStocks())
				stockIndex = leftStockList.indexOf(stockInfo.mStockCode);
			// A new timing task is created before the snapshot is loaded, so the cached data's
			// draw is timed too.
			drawTask = new ComponentSpeed();
			loadSnapshot();
			cancelled = false;
			if (units != null) {
				post(new ForegroundRunnable(this));
				// No notice for frames 2205 and 2210, or once the "curve_por" flag is set, which
				// showPopupWindow does.
				if (layout.getFrameid() == 2205 || layout.getFrameid() == 2210 || RequestSender.getFlag("curve_por")) {
					return;
				}
				// The stored count is read only while showTimes still equals the -1 start value.
				if (lastShowTimes == showTimes) {
					showTimes = PrefUtil.getInt(getContext(), "_sp_new_showtimes", "transfer_showtimes", 0);
				}
				// A notice is scheduled one second later while it has been shown fewer than 3
				// times on a Page.
				if (showTimes < 3 && page instanceof Page) {
					timer = new Timer();
					timer.schedule(new PopupNoticeTask(this), 1000L);
				}
				// Counts the scheduled notice and stores the count. For example, a stored 0
				// becomes 1 now and 2 on the next foreground, until 3 stops it.
				if (lastShowTimes != showTimes && showTimes < 3 && page instanceof Page) {
					showTimes++;
					PrefUtil.putInt(getContext(), "_sp_new_showtimes", "transfer_showtimes", showTimes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the saved tech, fuquan type, scale index and period only when the state is marked as
	 * saved.
	 */
	private void restoreState() {
		CurvePageState state = ((HexinApplication) getContext().getApplicationContext()).getCurvePageState();
		if (state == null || !state.isSaved()) {
			return;
		}
		setQueueTechByTech(state.getTechType());
		applyFuquanType(state.getFuquanType());
		// The saved scale index is passed here, and each model stores it through setScaleIndex.
		setFuquanOnEqModels(state.getScaleIndex());
		if (techButtonList != null) {
			int tech = state.getTechType();
			techButtonList.setPeroidButtonFocus(state.getPeriod());
			techButtonList.setTechButtonFocus(tech);
		}
		defaultPeriod = state.getPeriod();
		refreshAppState();
	}

	/**
	 * Every queue unit switches to the saved tech type, and its model is whatever
	 * getUnitModelByTech returns for it.
	 */
	private void setQueueTechByTech(int techType) {
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			if (u.isQueue()) {
				UnitModel unitModel = u.getUnitModelByTech(techType);
				u.setCurrentTechType(techType);
				u.setEqModel(unitModel);
			}
		}
	}

	private void applyFuquanType(int type) {
		this.fuquanType = type;
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			u.setDisplayType(type);
		}
	}

	private void setFuquanOnEqModels(int fuquanType) {
		for (int i = 0; i < eqModels.size(); i++) {
			UnitModel model = (UnitModel) eqModels.get(i);
			model.setScaleIndex(fuquanType);
		}

		for (int i = 0; i < queueEqModels.size(); i++) {
			UnitModel model = (UnitModel) queueEqModels.get(i);
			model.setScaleIndex(fuquanType);
		}

	}

	/**
	 * When a queue unit's current tech has no model in queueEqModels, for example after it was
	 * filtered out, every queue unit falls back to the first supported tech type, or 0.
	 */
	private void checkQueueTechs() {
		for (int i = 0; i < units.size(); i++) {
			CurveUnit u = (CurveUnit) units.get(i);
			if (u.isQueue()) {
				boolean exist = false;
				for (Iterator iter = queueEqModels.iterator(); iter.hasNext();) {
					UnitModel model = (UnitModel) iter.next();
					if (model.getTechType() == u.getCurrentTechType()) {
						exist = true;
						break;
					}
				}

				if (!exist)
					setQueueTechType(getFirstSupportTechType());
			}
		}

	}

	@Override
	public void onPeroidOrTechChanage(int esmSegmentLine, int value) {
		// The tech and L2 bars switch the queue tech, and the period bar requests a new period.
		switch (esmSegmentLine) {
		case R.id.textview_bar_l2:
		case R.id.textview_bar_tech:
			setQueueTechPeriod(value);
			break;
		case R.id.textview_bar_period:
			changePeriod(value);
			break;
		}
	}

	@Override
	public void onPosition(int action, int index, int value, int x, int y) {
		if (units == null || units.isEmpty()) {
			return;
		}
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			// The x position is shifted by this view's left padding before every unit moves its
			// cursor, so all cursors line up.
			u.moveCursor(action, index, value, x - getPaddingLeft(), y);
		}
	}

	@Override
	public void onActivity() {
		// Clears the old stock before the UI-thread runnable runs.
		clear();
		if (units != null) {
			post(new ActivityRunnable(this));
		}
	}

	private void refreshViews() {
		if (units == null || units.isEmpty()) {
			return;
		}
		// Title and period labels are set only when both the view and the value exist. Period 8
		// and any unknown period leave the label as it is.
		if (stockNameView != null && stockName != null) {
			stockNameView.setGravity(Gravity.CENTER);
			stockNameView.setText(stockName);
			stockNameView.requestFocus();
		}
		int resId;
		if (stockPeriodView != null) {
			resId = getPeriodStringRes();
			if (resId > 0) {
				stockPeriodView.setText(resId);
			}
		}
		// The button list is refreshed from every unit, so the last unit in the list sets its
		// final state.
		for (Iterator iter = units.iterator(); iter.hasNext();) {
			CurveUnit u = (CurveUnit) iter.next();
			if (u.isQueue()) {
				if (techButtonList != null) {
						techButtonList.setValue(getCurrentTechType(), getPeriod(), u.getTechList(), u.getMenuItemList());
				}
			} else {
				if (techButtonList != null) {
					techButtonList.setValue(getCurrentTechType(), getPeriod());
				}
			}
			u.updateModel(u.getEqModel());

		}

	}

	private int getPeriodStringRes() {
		switch (currentPeriod) {
		case 1:
			return R.string.frame_subtitle_stock_period_5min;
		case 2:
			return R.string.frame_subtitle_stock_period_15min;
		case 3:
			return R.string.frame_subtitle_stock_period_30min;
		case 4:
			return R.string.frame_subtitle_stock_period_60min;
		case 5:
			return R.string.frame_subtitle_stock_period_day;
		case 6:
			return R.string.frame_subtitle_stock_period_week;
		case 7:
			return R.string.frame_subtitle_stock_period_month;
		case 9:
			return R.string.frame_subtitle_stock_period_year;
		case 8:
		}
		return 0;
	}

	public int getPeriod() {
		// The shared page state's period wins over currentPeriod unless it is -1.
		int retVal = currentPeriod;
		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		CurvePageState state = app.getCurvePageState();
		if (state != null && state.getPeriod() != -1) {
			retVal = app.getCurvePageState().getPeriod();
		}
		return retVal;
	}

	@Override
	public boolean isPremiumTech(int techId) {
		try {
			if (premiumTechChecker != null) {
				return premiumTechChecker.isPremiumTech(techId);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void changeCFQOnGraphClicked(int id) {
		changeFuquanType(id);
	}

	/**
	 * Drops the stock, the snapshot and all unit data, and marks the control cancelled until the
	 * next onForeground.
	 */
	public void clear() {
		try {
			curStockCode = null;
			pendingStockCode = null;
			stockName = null;
			if (stockNameView != null) {
				stockNameView.setText("");
			}
			cancelled = true;
			snapshotData = null;
			if (units != null) {
				if (techButtonList != null) {
					techButtonList.clear();
				}
				for (int i = 0; i < units.size(); i++) {
					CurveUnit u = (CurveUnit) units.get(i);
					if (u != null) {
						u.resetModels();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Snapshots are stored separately for Kline and Fenshi under the stock code. Nothing is saved
	 * without snapshot data.
	 */
	private void saveSnapshot() {
		SnapshotCache dm = RequestSender.getSnapshotCache();
		if (dm == null || stockInfo == null || snapshotData == null)
			return;
		if (isKline())
			dm.putKline(stockInfo.mStockCode, snapshotData);
		else if (isFenshi()) {
			dm.putFenshi(stockInfo.mStockCode, snapshotData);
		}
	}

	/**
	 * Feeds a cached struct through handleStockData as if it had just arrived. A missing entry
	 * casts to null and is ignored there.
	 */
	private void loadSnapshot() {
		SnapshotCache dm = RequestSender.getSnapshotCache();
		if (dm == null || stockInfo == null)
			return;
		if(isKline()){
			handleStockData((StuffBaseStruct) dm.getKline(stockInfo.mStockCode));
		}else if(isFenshi()){
			handleStockData((StuffBaseStruct) dm.getFenshi(stockInfo.mStockCode));
		}
	}

	/**
	 * Runs on the worker for each packet. It updates filters and models and ends with UI_UPDATE on
	 * every path that gets a StuffCurveStruct.
	 */
	@Override
	public void doInBackground(StuffBaseStruct packet, ProgressPublisher worker) {
		UpdateType result = UpdateType.NO_UPDATE;
		if (!(packet instanceof StuffCurveStruct)) {
			worker.publishProgress(result);
			return;
		}
		// The filter count, stock code and period are taken before parseResponse overwrites them,
		// so changes can be detected.
		int oldTechFilterCount = techFilterSet.size();
		String preStockCode = curStockCode;
		int currentPeriodBak = currentPeriod;
		StuffCurveStruct response = (StuffCurveStruct) packet;
		parseResponse(response);
		
		int id = 0;
		// A stock seen only in local data still counts as a stock change.
		String stockCode = curStockCode;
		if (stockCode == null) {
			stockCode = pendingStockCode;
		}
		int period = currentPeriod;
		boolean noUpdateRequired = false;

		// After onModelListChanged, the filters are recomputed for the rebuilt models and the UI
		// is told when the count changed.
		if (modelChanged) {
			updateTechFilterSet(response);
			updateTechFilter(preStockCode, curStockCode);
			if (oldTechFilterCount != techFilterSet.size()) {
				result = UpdateType.TECH_FILTER;
				notifyAndWait(worker, result);
			}
			modelChanged = false;
			noUpdateRequired = true;
		} else if (stockCode != null && !stockCode.equals(preStockCode)) {
			updateTechFilterSet(response);
			updateTechFilter(preStockCode, curStockCode);
			handlePretreat(worker, response);
			if (oldTechFilterCount != techFilterSet.size()) {
				if (isKline()) {
					for (Iterator iterator = units.iterator(); iterator.hasNext();) {
						CurveUnit unit = (CurveUnit) iterator.next();
						if (unit.isQueue()) {
							id = unit.getCurrentTechType();
							boolean exist = false;
							for (Iterator iter = queueEqModels
									.iterator(); iter.hasNext();) {
								UnitModel model = (UnitModel) iter.next();
								if (model.getTechType() == id) {
									exist = true;
									break;
								}
							}

							if (!exist) {
								postUnitUpdate(unit);
							}
						}
					}
				} else {
					if (isFenshi()) {
						for (Iterator iterator = units.iterator(); iterator.hasNext();) {
							CurveUnit unit = (CurveUnit) iterator.next();
							if (unit.isQueue()) {
								postUnitUpdate(unit);
							}
						}
					}
				}
				result = UpdateType.TECH_FILTER;
				notifyAndWait(worker, result);
			}
			noUpdateRequired = true;
		} else if (model.needPretreat() && !response.isLocalData()) {
			id = model.getPretreatTech();
			if (CurveUtils.isPretreatTech(id)
					&& !techFilterSet.contains(Integer
							.valueOf(id))) {
				handlePretreat(worker, response);
				sendTechChange(id);
			}
			model.setNeedPretreat(false);
		} else if (model.isKline() && currentPeriodBak != period) {
			noUpdateRequired = true;
		} else if (!response.isRealtime() && !response.containsData(33282)) {
			noUpdateRequired = true;
		}
		// Every path then checks the queue techs, loads the response into all models and publishes
		// UI_UPDATE.
		checkQueueTechs();
		updateEqModels(response);
		if (noUpdateRequired && response != null) {
			updateCurrentTech(response);
		}
		setCurrentDownTechType();
		result = UpdateType.UI_UPDATE;
		worker.publishProgress(result);
	}

	@Override
	public boolean onProgressUpdate(Object values[]) {
		// An empty or missing value array and NO_UPDATE do nothing. UI_UPDATE redraws the views.
		UpdateType type = null;
		if (values != null && values.length > 0)
			type = (UpdateType) values[0];
		else
			return true;

		if (type == UpdateType.NO_UPDATE)
			return true;
		if (type == UpdateType.UI_UPDATE) {
			refreshViews();
			return true;
		}
		// Filter and pretreat steps are applied on every unit before the waiting worker is
		// released. These two are the only cases that return false.
		if (type == UpdateType.TECH_FILTER) {
			for (Iterator iterator = units.iterator(); iterator.hasNext();) {
				CurveUnit u = (CurveUnit) iterator.next();
				u.doTechFilter();
			}
			notifyWaiter();
			return false;
		}
		if (type == UpdateType.TECH_PRETREAT) {
			int id = model.getPretreatTech();
			for (Iterator iterator = units.iterator(); iterator.hasNext();) {
				CurveUnit u = (CurveUnit) iterator.next();
				u.selectTech(id);
			}
			notifyWaiter();
			return false;
		}
		return true;
	}

	@Override
	public void onSelectedChange(int currentSelected, int previousSelected) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		int type = data.getType();

		// Type 1 sets the stock and runs a pending forced request. Type 21 sets the stock and
		// queues pretreatment for its tech. Type 30 applies a graph menu change by category.
		if (type == 1) {
			stockInfo = (EQBasicStockInfo) data.getValue();
			if (needRequest == true) {
				request();
				needRequest = false;
			}
		} else if (type == 21) {
			stockInfo = (EQBasicStockInfo) data.getValue();
			// Type 21 values must be EQTechStockInfo, or the cast throws.
			int techId = ((EQTechStockInfo) stockInfo).getTech();
			setQueueTechType(techId);
			model.setNeedPretreat(true);
			model.setPretreatTech(techId);
		} else if (type == 30) {
			RuntimeParamData curveGraphChangeData = (RuntimeParamData) data
					.getValue();
			int category = getTechCategory(curveGraphChangeData.getId());
			int id = curveGraphChangeData.getId();
			
			if (category == 0) {
				changePeriod(curveGraphChangeData.getValue());
			} else if (category == 2) {
				changeFuquanType(curveGraphChangeData.getValue());
			} else if (category == 3) {
				setQueueTechPeriod(curveGraphChangeData.getValue());
			}
			
			// Ids 6043 and 6085 both send request 1724 with the current tech type.
			if (id == 6043) {
				RequestPacket requestPacket = new RequestPacket(1, 1724, false);
				EQGotoParam requestParam = new EQGotoParam(0, Integer.valueOf(getCurrentTechType()));
				requestPacket.setParam(requestParam);
				RequestSender.sendRequest(requestPacket);
			} else if (id == 6085) {
				RequestPacket requestPacket = new RequestPacket(1, 1724, false);
				EQGotoParam requestParam = new EQGotoParam(0, Integer.valueOf(getCurrentTechType()));
				requestPacket.setParam(requestParam);
				RequestSender.sendRequest(requestPacket);
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// drawTask is told before the data is handled, so its timing covers the handling.
		if (drawTask != null) {
			drawTask.onDataReceived();
		}
		handleStockData(packet);
	}

	@Override
	public void receiveSMSPayConfigData(HashMap config) {
		this.smsPayConfig = config;
		// The pay type is read from the config under the third data id. A missing entry fails when
		// it is unboxed.
		payType = (Integer) this.smsPayConfig.get(TejiBuyDescriptionDialog.dataIDS[2]);
		String userId = RequestSender.getAccountState().getUserId();
		if (userId != null && !userId.equals("")) {
			post(new PayConfigRunnable(this));
		}
	}

	@Override
	public void onModelListChanged() {

		// Flags the next doInBackground to recompute filters. The current tech type is read before
		// the units are dropped, so the rebuild keeps it.
		modelChanged = true;
		techFilterSet.clear();
		int currentTechType = getCurrentTechType();
		// Only Kline mode rebuilds, using the stored setEqModel arguments and the latest sorted
		// list.
		if(isKline()){
			units = null;
			eqModels = null;
			queueEqModels = null;
			LinkedHashMap allModelList = MyTechDataManager.getInstance().getSortedShowListKeyIsId();
			initUnits(techName, periodValue, techMap, techIds,allModelList, currentTechType);
		}
	}

	@Override
	public void onNameChanged(String sid, String stockName) {
		if (units != null) {
			post(new NameChangedRunnable(this));
		}
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {
		if (units != null) {
			post(new SidChangedRunnable(this));
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Keys 21 and 22 (D-pad left and right) scroll every unit's timeline, with 21 moving left.
		// Keys 19 and 20 (up and down) change the scale in Kline mode, with 19 moving up, and
		// otherwise fall through to the default.
		switch (keyCode) {
		case 21:
		case 22:
			if (units == null || units.isEmpty()) {
				break;
			}
			boolean isMoveLift = keyCode == 21 ? true : false;
			for (Iterator iter = units.iterator(); iter.hasNext();) {
				CurveUnit u = (CurveUnit) iter.next();
				u.scrollTimeline(isMoveLift);
			}

			return true;

		case 19:
		case 20:
			if (model.isKline()) {
				boolean isPlus = keyCode == 19 ? true : false;
				shiftPeriod(isPlus);
				return true;
			}
			// fall through

		default:
			return super.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	public void onTechChanaged(int techId) {
		if (techButtonList != null) {
			techButtonList.setTechButtonFocus(techId);
		}
	}

	@Override
	public void onUnitAction(int action, Object value) {
		// Action 2 requests tech data and action 1 changes the period. Action 3 requests pay data
		// when the level-2 setting is 0 or 10000. Other actions are ignored.
		switch (action) {
		case 2:
			int techType = ((Integer) value).intValue();
			sendTechChange(techType);
			break;

		case 1:
			int period = ((Integer) value).intValue();
			onPeriodSelected(period);
			break;

		case 3:
			int techIndex = ((Integer) value).intValue();
			// 判断level-2权限
			int permission = RequestSender.getUserConfig().getInt(
					"level_2_tittle", 0);
			if (permission == 0) {
				requestTechData(techIndex);
			} else if (permission == 10000) {
				requestTechData(techIndex);
			}
			break;

		}
	}

	private void onPeriodSelected(int newPeroid) {
		if (model == null) {
			return;
		}
		// The button focus moves first, so the bar shows the new period while its data is
		// requested.
		if (techButtonList != null) {
			// 设置技术按钮组的周期
			techButtonList.setPeroidButtonFocus(newPeroid);
		}
		changePeriod(newPeroid);
	}

	@Override
	public void onSelectedIdChange(int newSelectId) {
		// The category comes from the selected button's id, not from the new id. Category 0
		// changes the period, and category 1 switches to the stock in the button's command value.
		int id = buttonBar.getButtonId(buttonBar.getSelectedIndex());
		if (getTechCategory(id) == 0) {
			changePeriod(newSelectId);
		} else {
			if (getTechCategory(id) == 1) {
				String stockCode = buttonBar.getCommandValue(buttonBar.getSelectedIndex());
				stockInfo = new EQBasicStockInfo(null, stockCode);
				sendStockRequest(stockCode);
				layout.getStockInfoChangeListener().stockInfoChanged(stockCode);
			}
		}
	}

	public void initStockListInfo(StringList leftParam, StringList rightParam) {
		// When either list is missing, both become empty, so hasMultipleStocks is false and the
		// arrows hide.
		if (leftParam == null || rightParam == null) {
			leftParam = new StringList();
			rightParam = new StringList();
		}

		leftStockList = leftParam;
		rightStockList = rightParam;
	}

	// 显示悬浮提示窗口
	private void showPopupWindow() {
		// Inflates the notice popup and shows it centred over this view. The "curve_por" flag it
		// sets stops onForeground from scheduling further notices.
		try {
			// 1.构造一个pupupWindow,参数依次是加载的view，宽，高
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			popupWindow = new PopupWindow(inflater.inflate(
					R.layout.component_popup, null), LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(false);
			// 设置动画
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			// 设置悬浮窗口
			popupWindow.update();

			popupWindow.setTouchable(true);
			// 2.设置窗口显示的位置
			try {
				popupWindow.showAtLocation(this, Gravity.CENTER, 0,
						0);
				RequestSender.setFlag("curve_por", true);
				noticeShown = false;
			} catch (Exception e) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
	}

	// 取消悬浮提示窗口
	private void dismissPopupWindow() {
		// Clears the field after dismissing, so a later show builds a new window.
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The code and name come from the same index in the two lists. The request goes to the current
	 * frame and applies to all receivers.
	 */
	private void sendStockSwitch() {
		EQBasicStockInfo si = new EQBasicStockInfo((String) rightStockList.get(stockIndex), (String) leftStockList.get(stockIndex));
		stockInfo = si;
		frameId = layout.getFrameid();
		ComponentRequest req = new ComponentRequest(1, frameId, (byte) 1);
		EQGotoParam param = new EQGotoParam(1, null);
		param.setValue(si);
		param.setUsedForAll();
		req.setParam(param);
		RequestSender.sendRequest(req);
	}

	private void refreshAppState() {
		((HexinApplication) getContext().getApplicationContext()).getTaskManager();
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

	/**
	 * Each queue unit with a model writes its tech type into the shared data, so the last one in
	 * the list wins.
	 */
	public void setCurrentDownTechType() {
		for (int i = 0; i < units.size(); i++) {
			CurveUnit u = (CurveUnit) units.get(i);
			if (u.isQueue() && u.getEqModel() != null) {
				curveGraphSharingData.setTechType(u.getEqModel().getTechType());
			}
		}

	}

	/**
	 * Entry point that must run before any data arrives. It creates the model, stores the
	 * arguments for later rebuilds and registers for tech list changes. Fenshi units are built
	 * with no filter map, and Kline units with the sorted list.
	 */
	public void setEqModel(CurveLayout layout, int techType,
			QueueConfig queueConfiging, String techList, int period, HashMap techsMap,
			int[] exChangeIDs, int techType2) {
		this.layout = layout;
		model = new CurveModel(this);
		model.setType(techType);
		model.setQueueConfig(queueConfiging);
		this.techName = techList;
		this.techMap = techsMap;
		this.periodValue = period;
		this.techIds = exChangeIDs;
		MyTechDataManager.getInstance().listeners.add(this);
		if(isFenshi()){
			initUnits(techList, period, techsMap, exChangeIDs, null, 0);
		}
		if(isKline()){
			initUnits(techList, period, techsMap, exChangeIDs, MyTechDataManager.getInstance().getSortedShowListKeyIsId(),
					0);
		}

	}

	/**
	 * Realtime data never changes the filter. When key 33541 is present, the mode's tech type
	 * (7003 Fenshi, 7102 Kline) is filtered, and in Fenshi mode 7005 too. When it is absent, they
	 * are unfiltered.
	 */
	private void updateTechFilterSet(StuffCurveStruct data) {
		if (data == null || data.isRealtime())
			return;
		int modelType = mapTechFilterId(33541);
		if (data.containsData(33541)) {
			if (modelType == 7003) {
				techFilterSet.add(7005);
			}
			techFilterSet.add(modelType);
		} else {
			if (modelType == 7003) {
				techFilterSet.remove(7005);
			}
			techFilterSet.remove(modelType);
		}
	}

	/**
	 * Returns 0 for any other id, and also when the model is neither Fenshi nor Kline.
	 */
	private int mapTechFilterId(int id) {
		switch (id) {
		case 33541:
			if (model.isFenshi())
				return 7003;
			if (model.isKline())
				return 7102;
		}
		return 0;
	}

}
