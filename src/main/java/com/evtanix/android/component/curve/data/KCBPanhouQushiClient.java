/*
 * Turns post-close table data for one stock into a 10-second-sampled buy/sell curve, a per-bucket
 * volume bar series and a price/volume/status panel record. requestType registers the request and
 * starts a timer thread; each StuffTableStruct that reaches receive is checked against the
 * requested code and market. receive then passes a copy to the trade-detail listener, merges its
 * columns into per-field time-keyed maps and samples them over the window given by the struct. It
 * sends the resulting DataModel to the dispatch handler's queue and the panel data to the UI
 * thread. While the window is not fully sampled, receive replays the cached struct every 10 s;
 * onRemove clears all state and unregisters.
 */
package com.evtanix.android.component.curve.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.KCBPanHouWeiTuoQuShiPage;
import com.evtanix.android.component.kcb.FixedPriceIndicatorDataPresenter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.TreeMap;

import unnamed.CurveComponent;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberFormatUtil;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * 
 * 科创板 盘后成交明细 分笔 数据
 *
 */

public class KCBPanhouQushiClient implements DataReceiver {
	
	/**
	 * 适用于科创板 盘后交易时间 的数据集合
	 */
	public class SampleData implements Cloneable {

		/**
		 * The arrays are parallel and indexed by sample point, one point per 10 seconds starting
		 * at the window start.
		 */
		public long[] times;
		public String[] timeLabels;
		public double[] buyValues;
		public double[] sellValues;
		public double[] fslValues;
		/**
		 * Each entry is one of "green", "red" or "fsl_color", picked from the red and green volume
		 * sums of that bucket.
		 */
		public String[] fslColorKeys;
		public double latestVolume; // 最新的现手
		public int latestColor; // 最新现手的颜色
		/**
		 * Holds two entries, the window start and end in HH:mm.
		 */
		public String[] rangeLabels; // x 轴时间范围坐标值

		public SampleData(long[] times, String[] timeLabels, double[] buyValues, double[] sellValues, double[] fslValues,
				String[] fslColorKeys, double latestVolume, int latestColor, String[] rangeLabels) {
			super();
			this.times = times;
			this.buyValues = buyValues;
			this.sellValues = sellValues;
			this.fslValues = fslValues;
			this.fslColorKeys = fslColorKeys;
			this.latestVolume = latestVolume;
			this.latestColor = latestColor;
			this.timeLabels = timeLabels;
			this.rangeLabels = rangeLabels;
		}

		/**
		 * The number of sample points is taken from times alone; the other arrays are assumed to
		 * have the same length.
		 */
		public int size() {
			if (times != null) {
				return times.length;
			}
			return 0;
		}

		/**
		 * Copies times, timeLabels, buy, sell and volume arrays and the color keys, taking
		 * times.length elements from each, so times must be non-null and the others at least as
		 * long. rangeLabels stays shared with the source.
		 */
		@Override
		public SampleData clone() {
			try {
				SampleData copy = (SampleData) super.clone();
				long[] newTimes = new long[times.length];
				String[] newTimeLabels = new String[times.length];
				double[] newBuyValues = new double[times.length];
				double[] newSellValues = new double[times.length];
				double[] newFslValues = new double[times.length]; // 分时总成交量
				String[] newFslColorKeys = new String[times.length]; // 分时总成交量 颜色Key
				
				System.arraycopy(times, 0, newTimes, 0, times.length);
				System.arraycopy(timeLabels, 0, newTimeLabels, 0, times.length);
				System.arraycopy(buyValues, 0, newBuyValues, 0, times.length);
				System.arraycopy(sellValues, 0, newSellValues, 0, times.length);
				System.arraycopy(fslValues, 0, newFslValues, 0, times.length);
				System.arraycopy(fslColorKeys, 0, newFslColorKeys, 0, times.length);
				
				copy.times = newTimes;
				copy.timeLabels = newTimeLabels;
				copy.buyValues = newBuyValues;
				copy.sellValues = newSellValues;
				copy.fslValues = newFslValues;
				copy.fslColorKeys = newFslColorKeys;
				
				return copy;
			} catch (CloneNotSupportedException e) {
				Logger2.printStackTrace(e);
			}
			return null;
		}

	}

	/**
	 * 盘后数据模型：股票信息、采样数据 {@link SampleData} 和面板数据
	 * {@code FixedPriceIndicatorDataPresenter.FixedPriceData}
	 */
	public class DataModel implements Cloneable {
		
		public EQBasicStockInfo stockInfo;
		public SampleData sampleData;
		public FixedPriceIndicatorDataPresenter.FixedPriceData indicatorData;

		public DataModel(EQBasicStockInfo stockInfo, SampleData data, FixedPriceIndicatorDataPresenter.FixedPriceData idata) {
			this.stockInfo = stockInfo;
			this.sampleData = data;
			this.indicatorData = idata;
		}

		/**
		 * Only sampleData is copied again, so it must be non-null; stockInfo and indicatorData
		 * remain shared references. Returns null if super.clone fails.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			try {
				DataModel copy = (DataModel) super.clone();
				copy.sampleData = this.sampleData.clone();
				return copy;
			} catch (CloneNotSupportedException e) {
				Logger2.printStackTrace(e);
			}
			return null;
		}

	}
	
	/**
	 * One slot per second, so 1501 / 10 + 1 = 151 sample points fill a whole window; that count is
	 * the cap in getSampleTimeCount and the stop point of the refresh timer.
	 */
	public static final int ALL_TIME_POINTS_COUNT = 1501; // 时间范围内总时间刻度个数
	public static final int ID_TIME_START = 34835; // 时间范围-开始 精确到秒的EPOCH 时间
	public static final int ID_TIME_END = 34836; // 时间范围-结束 精确到秒的EPOCH 时间
	public static final int ID_CJL_PANHOU = 74; // 盘后总成交量
	public static final int ID_FSL_PANHOU = 75;
	public static final int ID_TIME = 1; // 时间 用来判断 表格数据有效数据列
	public static final int ID_MARKETID = 34338;
	public static final int ID_STOCKCODE = 4;
	public static final int ID_BUY = 25; // 买入价
	public static final int ID_SELL = 31; // 卖出价
	public static final int ID_CJFL = 12; // 盘后分时成交量的颜色 17:绿，21:红
	public static final int ID_XIANSHOU = 49; // 	现手
	public static final int ID_PRICE = 10; //最新价
	public static final int ID_CJL_ZONG = 13; // 总成交量
	public static final int ID_STATUS = 34834; //股票状态

	public final String TAG = "KCBPanhouQushiClient";
	public int mInstanceID; // 数据监听请求的ID
	public CurveDataManager.RequestInfo mRequestInfo; // request 请求信息
	public DataModel mKCBPanHouDataModel = null;
	public CurveDataManager.DispatchHandler mDispatchHandler; // 用来发送数据到消息队列中
	public EQBasicStockInfo mStockInfo;
	/**
	 * Keys are epoch seconds as decimal strings, the same format getData builds with
	 * String.valueOf, so the maps only match exact string times.
	 */
	public HashMap<Integer, TreeMap<String, String>> mFormatData = new HashMap<Integer, TreeMap<String, String>>(); // id对应本地时间与值
	public HashMap<Integer, TreeMap<String, Integer>> mFormatColor = new HashMap<Integer, TreeMap<String, Integer>>(); // id对应本地时间与颜色
	public long mStartTime = -1; // 动态
	public long mEndTime = -1; // 动态
	/**
	 * mAllTime[k] is the window start plus k seconds, so a time offset from mStartTime is also an
	 * index into this array.
	 */
	public long[] mAllTime = new long[ALL_TIME_POINTS_COUNT]; // 时间范围内全部时间刻度
	/**
	 * The last struct that passed formatDataToHashMap, replayed by mTimerTask.
	 */
	public StuffTableStruct mStruct; // 原始数据缓存
	public IndicatorDataListener mKCBIndecatorDataArrivalListner; // 数据监听回调
	public StructDataListener mKCBStructDataListener; // 成交明细 数据监听回调

	/**
	 * mHandler and mHandlerThread are created in initTimer and set to null in clearHandlerThread.
	 */
	public Handler mHandler;
	public HandlerThread mHandlerThread;

	public KCBPanhouQushiClient(CurveDataManager.DispatchHandler dispatchHandler, CurveDataManager.RequestInfo requestInfo) {
		this.mDispatchHandler = dispatchHandler;
		this.mRequestInfo = requestInfo;

		// The listeners are resolved once here; if any step of the lookup fails they stay null and
		// the matching dispatch is skipped.
		initDataListener(mRequestInfo);
	}

	/**
	 * 初始化面板数据监听回调 {@link #mKCBIndecatorDataArrivalListner} <br/> 和 盘后成交明细 {@link #mKCBStructDataListener}
	 * 
	 * @param requestInfo
	 */
	private void initDataListener(CurveDataManager.RequestInfo requestInfo) {
		// Walks from the request to its curve config, then to the surface view; only a
		// KCBPanHouWeiTuoQuShiPage with a fixed-price component supplies listeners, and that
		// component fills both roles.
		if (requestInfo != null && requestInfo.getCurveRequest() != null) {
			CurveComponent curveComponent = requestInfo.getCurveRequest().getConfig();
			if (curveComponent != null && curveComponent instanceof CurveUnit) {
				CurveUnit kcbCurveUnit = (CurveUnit) curveComponent;
				if (kcbCurveUnit.getCurveSurfaceView() != null
						&& kcbCurveUnit.getCurveSurfaceView() instanceof KCBPanHouWeiTuoQuShiPage) {
					KCBPanHouWeiTuoQuShiPage panHouWeiTuoPage = (KCBPanHouWeiTuoQuShiPage) kcbCurveUnit.getCurveSurfaceView();
					if (panHouWeiTuoPage.getFixedPriceIndicatorComponent() != null) {
						mKCBIndecatorDataArrivalListner = panHouWeiTuoPage.getFixedPriceIndicatorComponent();
						mKCBStructDataListener = panHouWeiTuoPage.getFixedPriceIndicatorComponent().getDataListener();
					}
				}
			}
		}
	}

	/**
	 * 初始化定时刷新使用到的对象
	 */
	private void initTimer() {
		// Starts a new looper thread on each call, so the timer task runs off the UI thread.
		mHandlerThread = new HandlerThread("kcb_timer");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());
	}

	/**
	 * 定时器进行数据刷新的执行逻辑
	 */
	public Runnable mTimerTask = new Runnable() {
		@Override
		public void run() {
			// Re-running receive on the cached struct resamples it against the advancing server
			// clock, so the curve grows by one point every 10 s even when no new data arrives.
			if (mStruct != null) {
				Logger2.info(TAG, "mTimerTask.run() 每隔 10 s 处理数据");
				receive(mStruct);
			}
		}
	};

	/**
	 * 定时请刷新数据 默认超时请求为 10000 毫秒，即 10 秒
	 * 定时器在 {@link #requestType(EQBasicStockInfo)} 中创建
	 */
	private void sendTask(boolean flag) {
		// Pending runs are removed first, so at most one refresh is queued; passing false quits
		// the thread instead of rescheduling.
		if (mHandler != null) {
			mHandler.removeCallbacks(mTimerTask);
			if (flag) {
				mHandler.postDelayed(mTimerTask, 10000);
			} else {
				clearHandlerThread();
			}
		}
	}

	/**
	 * 释放 HandlerThread 资源
	 */
	private void clearHandlerThread() {
		// After this, sendTask does nothing, because it checks mHandler for null.
		if (mHandler != null) {
			mHandler.removeCallbacks(mTimerTask);
			mHandler = null;
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}

	/**
	 * Synchronized, because network callbacks and timer replays on the handler thread both enter
	 * here and share the maps and mAllTime.
	 */
	@Override
	public synchronized void receive(StuffBaseStruct stuffbase_StruceData) {
		if (stuffbase_StruceData instanceof StuffTableStruct) {
			StuffTableStruct struct = (StuffTableStruct) stuffbase_StruceData;
			String stockcode = String.valueOf(struct.getExtData(ID_STOCKCODE));
			String marketid = String.valueOf(struct.getExtData(ID_MARKETID));
			// String.valueOf turns a missing code or market into "null", which then fails the
			// match, so data for another stock is dropped.
			if (mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, stockcode)
						|| !TextUtils.equals(mStockInfo.mMarket, marketid)) {
				Logger2.debug(TAG, "mStockInfo == null || !TextUtils.equals(mStockInfo.mStockCode, stockCode)" +
										"\n|| !TextUtils.equals(mStockInfo.mMarket, marketid)");
				return;
			}

			// 生成盘后成交明细 表格数据
			dispatchCJMXData(struct);

			// The detail listener has already been served, so the trade table still reaches it
			// when parsing fails and the model is null.
			mKCBPanHouDataModel = parseData(struct);
			// Keeps the timer alive only while fewer than 151 points are sampled; a null model or
			// a full window quits the thread.
			sendTask(mKCBPanHouDataModel != null && mKCBPanHouDataModel.sampleData.size() < ALL_TIME_POINTS_COUNT / 10 + 1);
			// Sent even when the model is null, so receivers see the failed parse.
			dispatchCurveData();
			dispatchPriceIndicatorData();

		}
	}


	/**
	 * Requests are issued through requestType instead.
	 */
	@Override
	public void request() {}

	/**
	 * Returns false without registering when the stock info is null or its market or code is
	 * invalid.
	 */
	public boolean requestType(EQBasicStockInfo eqBasicStockInfo) {
		if (eqBasicStockInfo == null || !eqBasicStockInfo.isMarketIdValiable()
				|| !eqBasicStockInfo.isStockCodeValiable()) {
			return false;
		}
		mStockInfo = eqBasicStockInfo;
		mInstanceID = InstanceRegistry.getInstanceIdQuietly(this);
		// The request is keyed by the current page id, the request type and this instance's id;
		// onRemove removes it with the same key.
		MiddlewareProxy.addRequestToBuffer(getFrameid(), 4054, mInstanceID, getRequestParam(eqBasicStockInfo));
		MiddlewareProxy.requestFlush(true);
		initTimer();
		return true;
	}

	/**
	 * Resets all cached data so a later requestType starts from empty maps.
	 */
	public void onRemove() {
		mKCBPanHouDataModel = null;
		mFormatData.clear();
		mFormatColor.clear();
		mStruct = null;
		clearHandlerThread();
		MiddlewareProxy.removeRequestStruct(getFrameid(), 4054, InstanceRegistry.getInstanceIdQuietly(this));
		InstanceRegistry.unregister(this);
	}

	/**
	 * Falls back to a fixed frame id when no page has focus.
	 */
	private int getFrameid() {
		if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
			return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
		}
		return 2205;
	}

	/**
	 * Builds a parameter string, for example "\r\nstockcode=X\r\nmarketcode=Y" for code X and
	 * market Y.
	 */
	private String getRequestParam(EQBasicStockInfo eqBasicStockInfo) {
		return eqBasicStockInfo == null ? "" : "\r\nstockcode=" + eqBasicStockInfo.mStockCode + "\r\nmarketcode="
				+ eqBasicStockInfo.mMarket;
	}

	/**
	 * Returns null when the struct is null, has no time column, lacks status, has a zero start or
	 * end, or lacks buy or sell data.
	 */
	private DataModel parseData(StuffTableStruct struct) {
		if (struct == null) {
			return null;
		}
		DataModel dataModel = null;
		// The merged maps, not just this struct, feed all later sampling, so older rows of earlier
		// structs still count.
		boolean flag = formatDataToHashMap(struct);
		if (!flag) {
			return dataModel;
		}
		// Cached only after merging succeeds, so the timer never replays a struct with no time
		// column.
		mStruct = struct;
		Object obj = struct.getExtData(ID_TIME_START);
		int time_start = -1;
		if (obj instanceof Integer) {
			time_start = (Integer) obj;
		}
		obj = struct.getExtData(ID_TIME_END);
		int time_end = -1;
		if (obj instanceof Integer) {
			time_end = (Integer) obj;
		}
		int cjl_panhou = 0;
		obj = struct.getExtData(ID_CJL_PANHOU);
		if (obj instanceof Integer) {
			cjl_panhou = (Integer) obj;
		}

		String status = null;
		obj = struct.getExtData(ID_STATUS);
		if (obj instanceof Integer) {
			status = String.valueOf(obj);
		}
		// A missing start or end stays -1 and is not rejected here.
		if (status == null || time_start == 0 || time_end == 0) {
			return dataModel;
		} else {
			// Must run before sampling, because every sampler measures offsets from mStartTime and
			// indexes mAllTime with them.
			if (time_start != mStartTime || time_end != mEndTime) {
				// 开始时间或者结束时间有更新，对为时间系列的mAllTime做更新
				initAllTime(time_start);
				mStartTime = time_start;
				mEndTime = time_end;
			}
			// 每次循环都重新生成
			long[] samplETime = sampleTime(time_start, time_end);
			String[] sampleTimeString = generateDrawTimes(samplETime);
			// Buy and sell sampling return null when a point falls outside mAllTime, and that
			// aborts the whole model.
			double[] buyValue = sampleDataByTime(ID_BUY, samplETime);
			if (buyValue == null) {
				return null;
			}
			double[] sellValue = sampleDataByTime(ID_SELL, samplETime);
			if (sellValue == null) {
				return null;
			}

			// Only the first color of the price column is used below, so it must be non-empty.
			int[] priceColorData = struct.getDataColor(ID_PRICE);
			String[] fslColorKeys = new String[samplETime.length];
			double[] fslValues = new double[samplETime.length];
			// 盘后 分时量 的采样值和颜色
			samplePanhouFSL(ID_XIANSHOU, ID_CJFL, samplETime, fslColorKeys, fslValues);

			TreeMap<String, String> xianshouTreeMap = mFormatData.get(ID_XIANSHOU);
			TreeMap<String, String> cjflTreeMap = mFormatData.get(ID_CJFL);
			// The latest trade volume and its color code come from the greatest time key in each
			// map.
			double xianshou = parseDoubleFromString(getLastValueFormTreeMap(xianshouTreeMap));
			int xianshouColor = getLastXianshouColor(getLastValueFormTreeMap(cjflTreeMap));
			// The time labels are in HH:mm:ss; the range labels use HH:mm for the axis ends.
			SampleData sampleData = new SampleData(samplETime, sampleTimeString, buyValue, sellValue, fslValues,
					fslColorKeys, xianshou, xianshouColor, new String[] { DateUtil.formatTime(time_start * 1000L, "HH:mm"), DateUtil.formatTime(time_end * 1000L, "HH:mm") });

			// Defaults to "0" when no price exists, so getCje still parses a number.
			String price = getLastValueFormTreeMap(mFormatData.get(ID_PRICE));
			if (TextUtils.isEmpty(price)) {
				price = "0";
			}
			String cjl = getCjl(cjl_panhou);
			String cje = getCje(cjl_panhou, price);
			int statu = getStatu(status);
			// Color of the first price row.
			int color = priceColorData[0];

			FixedPriceIndicatorDataPresenter.FixedPriceData indicatorData = new FixedPriceIndicatorDataPresenter.FixedPriceData(price, cjl, cje, statu, color, time_start);
			dataModel = new DataModel(mStockInfo, sampleData, indicatorData);

		}
		return dataModel;

	}



	/**
	 * TreeMap orders string keys, so the last value belongs to the greatest time string; this
	 * matches numeric order only while the keys have the same digit count.
	 */
	private String getLastValueFormTreeMap(TreeMap<String, String> treeMap) {
		String lastValue = null;
		if (treeMap != null && treeMap.size() != 0) {
			Object[] objs = treeMap.values().toArray();
			lastValue = (String) objs[objs.length - 1];
		}
		return lastValue;
	}

	/**
	 * 获取分时图 线走势 中最后一个点的颜色值
	 * 
	 * @param lastValue 现手颜色档位
	 * @return
	 */
	private int getLastXianshouColor(String lastValue) {
		// Code "17" maps to the green curve color, "21" to red, and anything else, empty included,
		// to the default volume color.
		if (TextUtils.isEmpty(lastValue)) {
			return ThemeManager.getCurveColor("fsl_color");
		}
		switch (lastValue) {
		case "17":
			return ThemeManager.getCurveColor("green");
		case "21":
			return ThemeManager.getCurveColor("red");
		default:
			return ThemeManager.getCurveColor("fsl_color");
		}
	}

	/**
	 * Returns 0.0 for empty or unparseable text, so gaps count as zero volume.
	 */
	private double parseDoubleFromString(String str) {
		if (TextUtils.isEmpty(str)) {
			return 0.0;
		}
		double volume = 0.0;
		try {
			volume = Double.parseDouble(str);
		} catch (NumberFormatException e) {
			Logger2.printStackTrace(e);
		}
		return volume;
	}

	/**
	 * Same code mapping as getLastXianshouColor, but returns the theme key instead of the color.
	 */
	private String getColorKey(String value) {
		if (TextUtils.isEmpty(value)) {
			return "fsl_color";
		}
		switch (value) {
		case "17":
			return "green";
		case "21":
			return "red";
		default:
			return "fsl_color";
		}
	}

	/**
	 * 
	 * 计算 盘后分笔时 采样消息
	 * 
	 * @param xianshouId
	 * @param colorId
	 * @param periodTimes
	 * @param fslColorKeys
	 * @param fslValues
	 */
	private void samplePanhouFSL(int xianshouId, int colorId, long[] periodTimes, String[] fslColorKeys,
			double[] fslValues) {
		// If either map is missing, the arrays keep their defaults: 0.0 values and null color
		// keys.
		if (mFormatData == null || mFormatData.get(xianshouId) == null || mFormatData.get(colorId) == null
				|| periodTimes == null || fslColorKeys == null || fslValues == null) {
			return;
		}
		for (int i = 0; i < periodTimes.length; i++) {
			long time = periodTimes[i];
			// An offset outside mAllTime stops the loop, leaving the remaining points at their
			// defaults.
			int tempTime = (int) (time - mStartTime);
			if (tempTime < 0 || tempTime >= ALL_TIME_POINTS_COUNT) {
				Logger2.error(TAG, "samplePanhouFSL -> i = " + i + " sampleTimePoint = " + time + " startTime = " + mStartTime);
				return;
			}
			// Only the first point has offset 0, and there i is 0, so mAllTime[i] is the start
			// second; that second is counted in this point alone.
			if (tempTime == 0) {
				fslValues[i] = parseDoubleFromString(getData(xianshouId, mAllTime[i]));
				fslColorKeys[i] = getColorKey(getData(colorId, mAllTime[i]));
			} else {
				double sum = 0.0; // 总成交量
				double greenSum = 0.0; // 绿色成交量
				double redSum = 0.0; // 红色成交量
				// Sums the 10 seconds ending at the sample point. For a point at start+20 (offset
				// 20), offsets 20 down to 11 are read; offset 10 belongs to the previous point.
				for (int j = tempTime; j > tempTime - 10; --j) {
					String _xianShoue = getData(xianshouId, mAllTime[j]);
					String _color = getData(colorId, mAllTime[j]);
					// Even an empty final second must write the bucket result, or a bucket ending
					// in a gap would keep its default.
					if (TextUtils.isEmpty(_xianShoue)){
						if (j == tempTime - 9){
							fslValues[i] = sum;
							fslColorKeys[i] = getColorKey(redSum, greenSum);
						}
						continue;
					}

					double volume = parseDoubleFromString(_xianShoue);
					sum += volume;

					if (!TextUtils.isEmpty(_color)) {
						if (TextUtils.equals(_color, "17")) {
							greenSum += volume;
						} else if (TextUtils.equals(_color, "21")) {
							redSum += volume;
						}
					}

					// The result is written only at the last second of the bucket, after all 10
					// seconds have been added.
					if (j == tempTime - 9) {
						fslValues[i] = sum;
						fslColorKeys[i] = getColorKey(redSum, greenSum);
					}
				}
			}
		}
	}

	/**
	 * Builds a step curve: each point takes the newest value in its 10-second window, or else the
	 * last value found at an earlier point, starting from "0".
	 */
	private double[] sampleDataByTime(int id, long[] periodTimes) {
		if (mFormatData == null || mFormatData.get(id) == null || periodTimes == null) {
			Logger2.error(TAG, "sampleDataByTime --> mFormatData == null || mFormatData.get(dataId) == null  dataId = " + id);
			return null;
		}

		double[] persults = new double[periodTimes.length];
		// Carries the last known value across points. If offset 3 holds 10.5 and offsets 11 to 20
		// are empty, the point at offset 10 finds 10.5 and the point at offset 20 reuses it.
		String frontData = "0";
		for (int i = 0; i < periodTimes.length; i++) {
			long sampleTimePoint = periodTimes[i];
			int tempTime = (int) (sampleTimePoint - mStartTime);
			if (tempTime >= ALL_TIME_POINTS_COUNT || tempTime < 0) {
				Logger2.error(TAG, "sampleDataByTime -> i = " + i + " timePoint = " + sampleTimePoint + " startTime = "
						+ mStartTime);
				return null;
			}
			persults[i] = 0;
			String value = null;
			// Offset 0 reads the start second directly; the backward scan below skips index 0
			// through its j > 0 check.
			if (tempTime == 0) {
				value = getData(id, mAllTime[i]);
				// 此处留意frontData的变化，
				// 注意和value取值在只有过一次赋值。不必担心frontData对显示结果的影响。
				if (!TextUtils.isEmpty(value)) {
					frontData = value;
				}
				double rt = parseDoubleFromString(frontData);
				persults[i] = rt;
			} else { // 向前查找 10 秒内最近的数据
				// Scans from the sample second backward and stops at the first non-empty value, so
				// the newest one in the window wins.
				for (int j = tempTime; j > tempTime - 10; --j) {
					if (j > 0 && j < ALL_TIME_POINTS_COUNT) {
						value = getData(id, mAllTime[j]);
						if (!TextUtils.isEmpty(value)) {
							double rt = parseDoubleFromString(value);
							persults[i] = rt;
							frontData = value;// 1 此处留意frontData的变化，
							// 注意和2赋值的区别。
							break;
						}
					}
					// 走到这里，就坐等10s内，无数据出现
					if (j == tempTime - 9) {
						double rt = parseDoubleFromString(frontData);

						persults[i] = rt;
						// 2 这里是赋值，此处留意和1赋值的区别
					}
				}
			}
		}
		return persults;
	}

	/**
	 * 格式化数据 用于取值
	 */
	private boolean formatDataToHashMap(StuffTableStruct struct) {
		// Returns false only for a null struct or an empty time column; otherwise the rows are
		// merged and true is returned.
		if (struct == null) {
			return false;
		}
		String[] timeStrs = struct.getData(ID_TIME);
		if (timeStrs == null || timeStrs.length == 0) {
			Logger2.error(TAG, "formatDataToHashMap() --> time == null || time.length == 0");
			return false;
		}

		// Maps are created the first time a field id appears and are kept across calls, so fields
		// that arrive in different structs share storage.
		int[] fields = struct.getTableDataIds();
		for (int field : fields) {
			// 防止fields字段交错
			if (mFormatData.get(field) == null) {
				TreeMap<String, String> values = new TreeMap<String, String>();
				TreeMap<String, Integer> colors = new TreeMap<String, Integer>();
				mFormatData.put(field, values);
				mFormatColor.put(field, colors);
			}
		}

		// The time column is skipped because it only provides keys; its maps stay empty.
		for (int field : fields) {
			if (field != ID_TIME) {
				String[] valueStrs = struct.getData(field);
				int[] colorValues = struct.getDataColor(field);
				// Columns whose value or color count differs from the time count are skipped,
				// since rows could not be paired by index.
				if (valueStrs == null || valueStrs.length != timeStrs.length) {
					continue;
				}
				if (colorValues == null || colorValues.length != timeStrs.length) {
					continue;
				}
				TreeMap<String, String> treeMap = mFormatData.get(field);
				TreeMap<String, Integer> colorTreeMap = mFormatColor.get(field);
				for (int i = 0; i < timeStrs.length; i++) {
					// A repeated time overwrites the earlier entry, so replaying the same struct
					// leaves the maps unchanged.
					treeMap.put(timeStrs[i], valueStrs[i]);
					colorTreeMap.put(timeStrs[i], colorValues[i]);
				}
			}
		}
		return true;
	}

	/**
	 * Multiplies by 1000 because sample times are epoch seconds and formatTime receives
	 * milliseconds.
	 */
	private String[] generateDrawTimes(long[] samplETime) {
		if (samplETime == null || samplETime.length == 0) {
			return null;
		}
		String[] hmm = new String[samplETime.length];
		for (int i = 0; i < samplETime.length; i++) {
			hmm[i] = DateUtil.formatTime(samplETime[i] * 1000, "HH:mm:ss");
		}
		return hmm;
	}

	/**
	 * 初始化mAllTime
	 * 
	 * @param startTimeValue
	 */
	private void initAllTime(long startTimeValue) {
		// Fills 1501 consecutive seconds from the start, whether or not the end time is that far
		// away.
		mAllTime[0] = startTimeValue;
		for (int i = 1; i < mAllTime.length; i++) {
			mAllTime[i] = mAllTime[i - 1] + 1;
		}
	}

	/**
	 * Returns null when the field or the exact second is absent; callers treat that as no data.
	 */
	private String getData(int id, long time) {
		TreeMap<String, String> treeMap = mFormatData.get(id);
		if (treeMap != null) {
			return treeMap.get(String.valueOf(time));
		}
		return null;
	}

	/**
	 * 采样频率为10S，时间范围由开始时间 与 结束时间 确定 <br/>
	 * 返回以开始时间为起点、间隔 10 秒的时间刻度数组
	 * 
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	private long[] sampleTime(long starttime, long endtime) {
		// The count is at least 1, so result[0] always exists.
		int size = getSampleTimeCount(starttime, endtime);
		long[] result = new long[size];
		result[0] = starttime;
		for (int i = 1; i < result.length; i++) {
			result[i] = result[i - 1] + 10;
		}
		return result;
	}

	/**
	 * 采样点计算
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	private int getSampleTimeCount(long start, long end) {

		// Server time in seconds bounds the sampling, so future points in the window are not
		// produced.
		long serverTime = HexinUtils.getServerTimeMillis() / 1000; // 精确到秒的服务器时间
		if (serverTime >= start && serverTime < end) {
			// For example, 35 s after the start gives 35 / 10 + 1 = 4 points: start, +10, +20,
			// +30; the count is capped at 151.
			int response = (int) (serverTime - start) / 10 + 1;
			return response > ALL_TIME_POINTS_COUNT / 10 + 1 ? ALL_TIME_POINTS_COUNT / 10 + 1 : response;
		}
		// 时间不在开始与结束时间之间的都默认返回最大值
		return ALL_TIME_POINTS_COUNT / 10 + 1;
	}

	/**
	 * 将面板数据给监听者 {@link IndicatorDataListener}
	 */
	private void dispatchPriceIndicatorData() {
		// The runnable reads mKCBPanHouDataModel when it runs on the UI thread, so it may deliver
		// a model newer than the one current at posting.
		UiThreadHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mKCBIndecatorDataArrivalListner != null && mKCBPanHouDataModel != null) {
					mKCBIndecatorDataArrivalListner.notifyIndecatorDataArrivaled(mKCBPanHouDataModel.indicatorData);
				}

			}
		});
	}

	/**
	 * 将采样数据 {@link DataModel} 经由 {@link #mDispatchHandler} 的消息队列分发
	 */
	private void dispatchCurveData() {
		// Without request info, receivers of the queue cannot tell which request the data answers,
		// so nothing is sent.
		if (mRequestInfo == null) {
			Logger2.error(TAG, "revceiveData::requestInfo == null");
			return;
		}
		if (mDispatchHandler != null) {
			Message msg = mDispatchHandler.obtainMessage();
			CurveDataManager.DispatchData data = new CurveDataManager.DispatchData();
			data.requestInfo = mRequestInfo;
			data.type = CurveDataManager.DISPATCH_KCB;
			// May be null when parseData failed.
			data.extraObject = mKCBPanHouDataModel;
			msg.obj = data;
			msg.sendToTarget();
		}
	}

	private void dispatchCJMXData(StuffTableStruct struct) {
		// Passes the result of struct.copy() to the listener rather than the struct that parseData
		// stores in mStruct.
		if (mKCBStructDataListener != null) {
			mKCBStructDataListener.notifyDataArrivaled((StuffTableStruct) struct.copy());
		}
	}

	private String getCjl(int cjl) {
		String cjlString = "0";
		try {
			StringBuffer buffer = new StringBuffer();
			// Divides the raw volume by 100 and formats it with no decimals; on a format error it
			// falls back to integer division, for example 12345 gives "123".
			NumberFormatUtil.formatNumber(cjl / 100d, 0, true, buffer);
			cjlString = buffer.toString();
		} catch (NumberFormatException e) {
			Logger2.printStackTrace(e);
			cjlString = String.valueOf(cjl / 100); 
		}
		return cjlString;
	}

	/**
	 * Returns 1 when the text does not parse.
	 */
	private int getStatu(String statu) {
		int stockStatus = 1;

		try {
			stockStatus = Integer.parseInt(statu);
		} catch (NumberFormatException e) {
			Logger2.error("FixedPriceIndicatorDataPresenter", "stockStatus = " + statu);
			
		}
		return stockStatus;
	}

	/**
	 * Multiplies the raw volume by the price as a float, for example 200 and "10.5" give "2100.0";
	 * an unparseable price gives "--".
	 */
	private String getCje(int cjl, String price) {
		String cjeString = "";
		try {
			float priceFloat = Float.parseFloat(price);
			cjeString = String.valueOf(cjl * priceFloat);
		} catch (NumberFormatException e) {
			cjeString = "--";
		}
		return cjeString;
	}
	
	/**
	 * Merges ascending row times against ascending sample times so each point sums the rows in
	 * (previous point, point]. For times 100, 105, 112 and points 100, 110, 120, the points get
	 * rows {100}, {105} and {112}. Times compare as strings, so they need equal digit counts.
	 */
	public void samplePanHouFSL(String[] data, String[] colorDatas,String[] times, long[] periodTimeString,
									double[] fslValues,  String[] fslColorKeys) {
		int length = fslValues.length;
		String timeString = null;
		int index = 0;
		
		for (int i = 0; i < length; i++) {
			timeString = String.valueOf(periodTimeString[i]);
			// 每个采样点单独累计
			double sum = 0.0;
			double greenSum = 0.0;
			double redSum = 0.0;
			// Once every row is used, later points get zero volume and the default color.
			if(index >= times.length){
				fslValues[i] = 0.0;
				fslColorKeys[i] = "fsl_color"; 
				continue;
			}
			// index is the first row not yet consumed, so each row is counted in exactly one
			// point.
			for (int j = index; j < times.length; j++) {
				if (times[j].compareTo(timeString) <= 0) {
					double tempValue = parseDoubleFromString(data[j]);
					sum += tempValue;
					
					if (TextUtils.equals(colorDatas[j], "17")) {
						greenSum += tempValue;
					} else if (TextUtils.equals(colorDatas[j], "21")) {
						redSum += tempValue;
					} 
					// At the last row the bucket is closed and index moves past the end.
					if(j == times.length - 1){
						fslValues[i] = sum;
						fslColorKeys[i] = getColorKey(redSum, greenSum);
						index = j + 1;
						break;
					}
				} 
				// The first later row closes the bucket and becomes the start of the next point.
				if (times[j].compareTo(timeString) > 0){
					fslValues[i] = sum;
					fslColorKeys[i] = getColorKey(redSum, greenSum);
					index = j;
					break;
				}
			}
		}
	}
	
	/**
	 * Equal sums, zero included, give the default key.
	 */
	private String getColorKey(double redValue, double greenValue) {
		
		if(redValue > greenValue){
			return "red";
		}else if(redValue == greenValue){
			return "fsl_color";
		}else{
			return "green";
		}
	}


	/**
	 * 盘后成交明细 数据变化监听
	 */
	public interface StructDataListener {
		/**
		 * Receives the trade-detail table built from each accepted struct.
		 */
		void notifyDataArrivaled(StuffTableStruct struct);
	}

	/**
	 * 面板数据变化监听
	 */
	public interface IndicatorDataListener {
		/**
		 * Receives the price, volume, turnover, status and color panel record on the UI thread.
		 */
		void notifyIndecatorDataArrivaled(FixedPriceIndicatorDataPresenter.FixedPriceData indicatorData);
	}


}
