/*
 * Hosts the index intraday overlay screen. After inflation it wires a CurveSurfaceView, a top
 * divider and an IndexBarView switcher, and it listens to the switcher for stock changes. Runtime
 * parameters carry an OverlayDataHolder whose arrays and index choose the shown stock and seed the
 * switcher. A later switch re-requests the chart and forwards the stock to an optional GGButton
 * bar. onPageFinishInflate must run before onForeground, which hands the stored controller to the
 * chart. parseIndexData turns a GGButton.DataHolder into an IndexBarData whose text getters fall
 * back to "--".
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.IndexBarView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 * 大盘分时叠加页面.
 */
public class FenshiOverLayComponent extends RelativeLayout implements Component, IndexBarView.OnStockChangeListener{

	public static final String TAG = "DPFenshiOverLay";
	/*股票名称*/
	public static final int id_name 			= 55;
	/*价格*/
	public static final int id_price 			= 10;
	/*涨跌*/
	public static final int id_zhangdie 		= 34318;
	/*涨幅*/
	public static final int id_zhangfu 		= 34315;
	
	
	/**
	 * This holds the code chosen by the last parseRuntimeParam, taken as stockCodes[index].
	 */
	public String mStockCode;
	
	/**
	 * 分时界面View
	 */
	public CurveSurfaceView mCurveSurfaceView;
	
	public View mTopLine;
	/**
	 * 右侧股票切换器
	 */
	public IndexBarView mBarView; //切换股票view
	/**
	 * mAttachView is set only through setGGbutton and cleared in onRemove, so it may be null and
	 * is checked before use.
	 */
	public GGButton mAttachView; // 底部的按钮栏
	public HXUIController mUIController;
	
	public static final String DEFAULT = "--";
	public FenshiOverLayComponent(Context context) {
		super(context);
	}

	public FenshiOverLayComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FenshiOverLayComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		mTopLine = findViewById(R.id.topline);
		mCurveSurfaceView = (CurveSurfaceView) findViewById(R.id.indexfenshi);
		mBarView = (IndexBarView) findViewById(R.id.indexbar);
		// The component registers itself as the switcher's listener, so stock switches arrive in
		// onStockChange.
		mBarView.setOnSelectIndexChange(this);
		// initTheme dereferences mTopLine and mCurveSurfaceView, so it must come after the lookups
		// above.
		initTheme();
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {
		// This passes whatever onPageFinishInflate stored, which is still null if that call has
		// not happened yet.
		mCurveSurfaceView.onPageFinishInflate(mUIController);
		mCurveSurfaceView.onForeground();
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		mUIController = ctrl;//得到父容器的信息
	}

	@Override
	public void onRemove() {
		//移除了释放掉这些占内存比较大的东西
		mCurveSurfaceView.onRemove();
		mAttachView = null;
	}
	
	/**
	 * 切换股票. 
	 */
	@Override
	public void onStockChange(EQBasicStockInfo stockInfo) {
		//切换股票
		if(stockInfo != null && !DEFAULT.equals(stockInfo.mStockCode)){
		    mCurveSurfaceView.request(stockInfo);
			//切换底部按钮栏的股票需要的也重新切换
			if(mAttachView != null){
				mAttachView.onStockChange(stockInfo); //底部的按钮栏切换股票
			}
		}
	}


	@Override
	public int OnNotifyProcess(String key) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	public void initTheme(){
		//回调解析动态样式
		mTopLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_grid));
		//分时图界面
		mCurveSurfaceView.setBgColorRes(R.color.fenshi_overlay_bg);
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.fenshi_overlay_bg));
	}
	
	/**
	 * 解析运行时参数，设置股票信息和切换按钮
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param == null){
			return;
		}
		Object tempobject = param.getValue();
		if(tempobject instanceof OverlayDataHolder){
			OverlayDataHolder t = (OverlayDataHolder)tempobject;
			String[] allIds = t.stockCodes;
			int index = t.index;
			mStockCode = allIds[index];
			
			String[] allAttr = t.marketCodes;
			String attribute = null;
			// The market code is optional: it is taken only when marketCodes covers the index. For
			// example, with stockCodes {"A","B"}, marketCodes {"m"} and index 1, the stock is "B"
			// with a null attribute.
			if(allAttr != null && allAttr.length > index){
				attribute = allAttr[index];
			}
			
			mCurveSurfaceView.setStockInfo(new EQBasicStockInfo(null, mStockCode, attribute));
			mCurveSurfaceView.setOverLayDataHolder(t);
			
			//更新切换股票的相关数据
			mBarView.initSwitchButtons(t.stockCodes, t.stockNames, t.marketCodes, t.index);
		}
		
	}

	public void setDataAndUpdateUI(IndexBarData indexBarData) {
		mBarView.setDataAndUpdateUI(indexBarData);
	}
	public void setGGbutton(GGButton bar){
		mAttachView = bar;
	}
	/**
	 * 需要在runtimeparam的携带的参数
	 */
	public static class OverlayDataHolder{
		public String[] stockCodes;
		public String[] stockNames;
		public String[] marketCodes;
		public int index;
	}
	/**
	 * 指数栏数据：名称、价格、涨跌幅及对应的颜色
	 */
	public static class IndexBarData{
		public String stockName;
		public String stockPrice;
		public String zhangdieFu;
		
		/**
		 * A value of -1 means no color has been assigned yet; parseIndexData overwrites it with
		 * the DataHolder's int for the matching id.
		 */
		public int nameColor = -1;
		public int priceColor = -1;
		public int zhangdieColor = -1;
		/**
		 * The text getters return "--" only for null; an empty string is returned as is.
		 */
		public String getStockName() {
			return stockName == null ? DEFAULT : stockName;
		}
		public void setStockName(String szName){
			this.stockName = szName;
		}
		public int getNameColor(){
			return nameColor;
		}
		public String getStockPrice() {
			return stockPrice == null ? DEFAULT : stockPrice;
		}
		public void setStockPrice(String szPrice){
			this.stockPrice = szPrice;
		}
		
		public int getPriceColor() {
			return priceColor;
		}
		
		public String getZhangdieFu() {
			return zhangdieFu == null ? DEFAULT : zhangdieFu;
		}
		public void setZhangdieFu(String szZhangdieFu){
			this.zhangdieFu = szZhangdieFu;
		}
		
		public int getZhangdieColor() {
			return zhangdieColor;
		}
		@Override
		public String toString() {
			return "IndexBarData [stockName=" + stockName + ", stockPrice="
					+ stockPrice + ", zhangdie_fu=" + zhangdieFu + "]";
		}
		public void setNameColor(int color){
			this.nameColor = color;
		}
		public void setPriceColor(int color){
			this.priceColor = color;
		}
		public void setZhangdieColor(int color){
			this.zhangdieColor=  color;
		}
		
		/**
		 * The assign helpers set the field on the given instance and return the value passed,
		 * unchanged.
		 */
		public static int assignNameColor(IndexBarData data, int color){
			data.nameColor = color;
			return color;
		}
		public static int assignPriceColor(IndexBarData data, int color){
			data.priceColor = color;
			return color;
		}
		public static int assignZhangdieColor(IndexBarData data, int color){
			data.zhangdieColor=  color;
			return color;
		}
		public static String assignZhangdieFu(IndexBarData data, String szZhangdieFu){
			data.zhangdieFu = szZhangdieFu;
			return szZhangdieFu;
		}
		public static String assignStockPrice(IndexBarData data, String szPrice){
			data.stockPrice = szPrice;
			return szPrice;
		}
		public static String assignStockName(IndexBarData data, String szName){
			data.stockName = szName;
			return szName;
		}
		
	}
	
	/**
	 * parseIndexData returns null when t is null or when both name and price are empty; if only
	 * one is empty, it is stored as returned. szName and szPrice are then reused to build the
	 * change text, which joins the change and the change percentage with two spaces, each replaced
	 * by "--" when empty. For example, "+12.3" and an empty percentage give "+12.3  --". That text
	 * is colored with the change field's int.
	 */
	public static IndexBarData parseIndexData(GGButton.DataHolder t){
		IndexBarData indexBarData = null;
		if(t == null){
			return indexBarData;
		}
		String szName = t.getString2(id_name);
		String szPrice = t.getString2(id_price);
		
		if(TextUtils.isEmpty(szName) && TextUtils.isEmpty(szPrice)){
			return null;
		}
		indexBarData = new IndexBarData();
		IndexBarData.assignStockName(indexBarData, szName);
		IndexBarData.assignNameColor(indexBarData, t.getInt(id_name));
		IndexBarData.assignStockPrice(indexBarData, szPrice);
		IndexBarData.assignPriceColor(indexBarData, t.getInt(id_price));
		
		szName  = t.getString2(id_zhangdie);
		
		if(TextUtils.isEmpty(szName)){
			szName = DEFAULT;
		}
		szPrice = t.getString2(id_zhangfu);
		if(TextUtils.isEmpty(szPrice)){
			szPrice = DEFAULT;
		}
		szName += "  "+szPrice;
		IndexBarData.assignZhangdieFu(indexBarData, szName);
		IndexBarData.assignZhangdieColor(indexBarData, t.getInt(id_zhangdie));
		return indexBarData;
	}
}
