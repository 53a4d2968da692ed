/*
 * Shows one trading account's holdings summary in a swipeable row: broker logo and name, account,
 * today's profit and loss with its ratio, total assets and position ratio. initData takes the
 * account's cached snapshot and starts an AnalyDataThread that feeds the data into a
 * WeituoCapitalYKManager, registering this view as that manager's page connection. Results come in
 * through updateCaptialView and requestHangqing, and quote responses return through
 * RequestHangqingNetWork into the same manager. Computed values are kept as strings in the
 * m...Value fields and written to views only on the main thread via mHandler, in one of two
 * layouts chosen by mShowDetail. destory releases the manager, thread, request receiver, pending
 * posts and listeners.
 */
package com.evtanix.android.view.swipe;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.component.ChiCangListComponent;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.HangQingRequestAddListener;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.ShowOrHideZCInfoChangeListener;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.YkDataArriveListener;
import unnamed.YkDataModel;
import unnamed.AccountUtil2;

/**
 * 持仓模块： 更新 持仓股票的盈亏
 *
 */
public class SlideViewChiCang extends SlideView implements AbstractCapitalManager.PageViewConnection, ShowOrHideZCInfoChangeListener{


	/**
	 * Replaced on each initData that finds usable data; destory interrupts the current one.
	 */
	public   AnalyDataThread analyDataThread ;	//解析数据线程
	/**
	 * Shared with the parse thread and the quote receiver; destory sets it to null, so receive
	 * checks it before use.
	 */
	public   WeituoCapitalYKManager mManager ;
	public   RequestHangqingNetWork mRequestHangqingNetWork ;	//请求当天所有持仓股票 行情
	public	  HangQingRequestAddListener mHangQingRequesAddListener;
	public   YkDataArriveListener  mOnYkDataArriveListener ;
	/**
	 * Built on the constructing thread's looper, normally the main thread, so posted runnables can
	 * touch views.
	 */
	public   Handler   mHandler = new Handler();
	public   String  mAccount ;
	/**
	 * These four strings hold the last computed values so updateViewValue can redraw either layout
	 * after a mode switch; defaultValue means no value.
	 */
	public   String  mDrykValue = defaultValue ;	//当日盈亏
	public   String  mDrykBiValue = defaultValue ;	//当日盈亏比
	public   String  mZZCValue = defaultValue ;	//总资产
	public   String  mCWValue = defaultValue ;	//仓位
	/**
	 * Loaded from a shared preference in onFinishInflate and changed later only by
	 * notifyShowZCInFoChange.
	 */
	public   boolean mShowDetail = true ;	//是否显示详情

	public static final String defaultValue = "--" ;
	public ImageView mQsImg;
	public TextView mTxtQsName;
	public TextView mTxtAccount;
	public TextView mTxtDrykName;
	public AutoAdaptContentTwoTextView mTxtDryk;
	public TextView mTxtZzcName;
	public DigitalTextView mTxtZzc;
	public TextView mCWeiName;
	public TextView mCWeiName2;
	public DigitalTextView mCWeiValue;
	public DigitalTextView mCWeiValue2;
	public DigitalTextView mYKBiLi;			//盈亏比例
	public View mDiverCenter ;
	public View mDiverCenter2 ;
	public View mDiverCenter3 ;
	public View mDiverCenter4 ;
	public View mDiverCenter5 ;
	public View mDiverCenterTop;
	public View    mDetailContainer ;
	public ImageView mRightArrowImg;
	

	public SlideViewChiCang(Context context) {
		super(context);
	}
	public SlideViewChiCang(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views must be looked up first, because setVisibilityView below dereferences them.
		initShowInfoView();
		//刷新一下交易日数据
		WeituoDateTimeManager dateManager =  WeituoDateTimeManager.getInstance();
		// Trade dates are fetched only when none are cached; the period and trade-day checks
		// elsewhere in this class read this manager.
		if(!dateManager.hasTradeDates()){
			dateManager.refreshTradeDates();
		}
		mShowDetail =isNeedShowZCDetail();
		setVisibilityView();
	}

	//初始化显示数据的控件
	private void  initShowInfoView(){
		mTxtQsName = (TextView)findViewById(R.id.txt_qsname);
		mTxtAccount = (TextView)findViewById(R.id.txt_account);
		mTxtDrykName = (TextView)findViewById(R.id.txt_dryk_name);
		mTxtDryk  = (AutoAdaptContentTwoTextView)findViewById(R.id.txt_dryk_value);
		mTxtZzcName = (TextView)findViewById(R.id.txt_zzc_name);
		mTxtZzc  = (DigitalTextView)findViewById(R.id.txt_zzc_value);
		mQsImg = (ImageView)findViewById(R.id.qs_img);
		mDiverCenter = findViewById(R.id.divider_center);
		mDiverCenter2 = findViewById(R.id.center_divider2);
		mDiverCenter3 = findViewById(R.id.center_divider3);
		mDiverCenterTop = findViewById(R.id.center_divider_top);
		mRightArrowImg = (ImageView)findViewById(R.id.right_arrow);
		// Sizes the secondary text, the ratio passed as the second argument of setText, shown
		// beside the main profit value.
		mTxtDryk.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_larger));
		mTxtDryk.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.mytrade_capital_pieview_middle_margin));

		mYKBiLi = (DigitalTextView)findViewById(R.id.txt_dryk_bili_value);
		mCWeiName = (TextView)findViewById(R.id.txt_cangwei_name);
		mCWeiName2 = (TextView)findViewById(R.id.txt_cangwei_name2);
		mCWeiValue = (DigitalTextView)findViewById(R.id.txt_cangwei_value);
		mCWeiValue2 = (DigitalTextView)findViewById(R.id.txt_cangwei_value2);
		mDetailContainer = findViewById(R.id.frontview_bottom2);
		mDiverCenter4 = findViewById(R.id.center_divider4);
		mDiverCenter5 = findViewById(R.id.divider_center5);
	}
	

	/**
	 * Needs initShowInfoView to have run, since every view is used without a null check. Labels
	 * get the light color, values the dark color and all six dividers the divider color.
	 */
	public void initTheme(){
		mGlobalColor = ThemeManager.getColor(getContext(), R.color.mytrade_list_item_color);
		this.setBackgroundColor(mGlobalColor);
		int color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
		mTxtQsName.setTextColor(color);
		mTxtAccount.setTextColor(color);
		mTxtDrykName.setTextColor(color);
		mTxtDryk.setTextColor(color);
		mTxtZzcName.setTextColor(color);
		
		mCWeiName.setTextColor(color);
		mCWeiName2.setTextColor(color);

		color = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);

		mTxtZzc.setTextColor(color);
		mCWeiValue2.setTextColor(color);
		mCWeiValue.setTextColor(color);		
		
		color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		mDiverCenter.setBackgroundColor(color);
		mDiverCenter2.setBackgroundColor(color);
		mDiverCenter3.setBackgroundColor(color);
		mDiverCenter4.setBackgroundColor(color);
		mDiverCenter5.setBackgroundColor(color);
		mDiverCenterTop.setBackgroundColor(color);
		mRightArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
	}
	
	//更新股票列表
	@Override
	public boolean isNeedUpdateStockListView(){		
		// Returning false marks this row as one that shows no stock list, which is why
		// updateStockListView does nothing.
		return false;
	}

	//更新股票列表
	@Override
	public void updateStockListView(ArrayList<StockListModel> stockList){
		
	}
	
	//更新资产详细信息
	@Override
	public void updateCaptialView(final Hashtable<Integer , String> capitalValues ){
		// A null table leaves every shown value unchanged.
		if(capitalValues == null){
			return ;
		}
		if(mHandler != null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// Runs on the main thread through mHandler, so capitalValues is read here
					// after the post; the caller must not reuse or mutate the table meanwhile.
					// CAPITAL_IDS[0] is total assets and CAPITAL_IDS[3] is total market value,
					// both run through orDash first.
					String zzcStr = AccountUtil2.orDash(capitalValues.get(AbstractCapitalManager.CAPITAL_IDS[0]));
					String cw = AccountUtil2.orDash(capitalValues.get(AbstractCapitalManager.CAPITAL_IDS[3]));	//总市值
					mZZCValue = zzcStr;
					WeituoDateTimeManager dateManager =  WeituoDateTimeManager.getInstance();
					// In period 2 of a trade day the profit fields reset to defaultValue while
					// mZZCValue takes the new total assets and mCWValue keeps its old value; no
					// listener is notified.
					if( dateManager.isTodayTradeDate()
							&& dateManager.getCurrentPeriod() == 2
							){		//该时段不显示盈亏
						mTxtDryk.setText("--", "--");
						mDrykValue = defaultValue;
						mDrykBiValue = defaultValue;
						updateViewValue();
						return ;
					}

					String dryk = capitalValues.get(1000000); 
					String drykBi = "--" ;
					String cangWei = "--" ;
					double dryks = 0 ;
					double zsps = 0;
					// Both strings must be numeric to compute a ratio. Example: total assets 10000
					// and today's profit 200 give cost 9800 and ratio 20000/9800 ≈ 2.04, shown
					// with a plus sign. A ratio above 20 leaves drykBi as "--", and a profit of
					// exactly 0 takes the minus sign.
					if(StringUtils4.isNumeric(dryk) && StringUtils4.isNumeric(zzcStr)){

						double zzc = Double.parseDouble(zzcStr);//持仓总资产
						zsps = zzc;
						dryks = Double.parseDouble(dryk);
						zsps -= dryks	;	//总成本
						
						if(zsps>0){
							double ratio = Math.abs(dryks*100)/zsps;
							//比例超过20%时不显示
							if(ratio <= 20.0){
								drykBi = (dryks>0 ? "+" : "-")+AccountUtil2.formatPercent(ratio)+"%";
							}
						}
						//仓位
						if(zzc>0){
							if(!StringUtils4.isNumeric(cw)){
								cw ="0.00";
							}
							double mv = Double.parseDouble(cw);
							cangWei = AccountUtil2.formatPercent(Math.abs(mv*100)/zzc)+"%";
							
						}else if(zzc==0){
							cangWei = "0.00%";
						}
					}else{
						//仓位
						if(StringUtils4.isNumeric(zzcStr)){
							double zzc = Double.parseDouble(zzcStr);
							if(zzc>0){
								if(!StringUtils4.isNumeric(cw)){
									cw ="0.00";
								}
								double mv = Double.parseDouble(cw);
								cangWei = AccountUtil2.formatPercent(Math.abs(mv*100)/zzc)+"%";
								
							}else if(zzc==0){
								cangWei = "0.00%";
							}
						}
						dryk = defaultValue;
					}
					// Non-negative profit is drawn red and negative blue; updateViewValue below
					// sets the color again from the mDrykValue text.
					if(dryks>=0){
						int    redId =ThemeManager.getColor(getContext(), R.color.new_red);
						mTxtDryk.setTextColor( redId);
					}else {
						int    redId =ThemeManager.getColor(getContext(), R.color.new_blue);
						mTxtDryk.setTextColor( redId);
					}
					mDrykValue = dryk ;
					mDrykBiValue = drykBi ;
					mCWValue = cangWei ;
					updateViewValue();
					// Sent after every computed update with this account, the profit and the cost,
					// which is total assets minus profit.
					if(mOnYkDataArriveListener != null){
						mOnYkDataArriveListener.onYkDataArrive(new YkDataModel(mAccount, dryks, zsps));
					}
				}
			});
		}
	}


	//解析数据线程
	public class  AnalyDataThread extends Thread{
		/**
		 * Parses the two snapshot items off the main thread. The manager field is captured when
		 * the thread object is built, so a later initData that replaces mManager does not change
		 * which manager this run feeds.
		 */
		public AbsWTDataItem ykItem ;
		public AbsWTDataItem stockItem ;
		private final WeituoCapitalYKManager manager = mManager;
		public AnalyDataThread(AbsWTDataItem ykItem , AbsWTDataItem stockItem){
			this.ykItem = ykItem;
			this.stockItem = stockItem ;
			
		}
		@Override
		public void run() {
			WeituoDateTimeManager dateManager =  WeituoDateTimeManager.getInstance();
			boolean isFirstPeriod = dateManager.getCurrentPeriod() == 1;
			// When today is a trade date, the period is not 1 and the profit item's last sync time
			// fails isTradeDayAt, the profit data is parsed as null instead of the cached data.
			if(dateManager.isTodayTradeDate()
					&& !dateManager.isTradeDayAt(ykItem.getLastSyncTime())
					&& !isFirstPeriod
					){
				manager.analyDrcjData_new(null);
			}else{
				manager.analyDrcjData_new(ykItem.getData());
			}
			// Capital and stock list are parsed after the profit data, and the listener is told
			// afterward whichever branch ran.
			manager.analyCaptilAndStockListData(stockItem.getData(), null);	
			if(mHangQingRequesAddListener != null){
				mHangQingRequesAddListener.hangQingRequestHasAddToBuffer();
			}
		}
	}

	//刷新数据时初始化 Ui
	public void clearDataUi() {
		// Resets the stored strings as well as the views, so a later mode switch does not bring
		// back old values.
		mTxtAccount.setText(defaultValue);
		mTxtDryk.setText(defaultValue, defaultValue);
		mTxtZzc.setText(defaultValue);
		mZZCValue = defaultValue;
		mCWValue =defaultValue;
		mDrykValue = defaultValue;
		mDrykBiValue = defaultValue;
		updateViewValue();
	}

	//销毁
	public void destory() {
	    // Order: stop quote responses reaching the manager, clear and drop the manager, interrupt
	    // the parse thread, then drop queued main-thread posts.
	    if (mRequestHangqingNetWork != null) {
            InstanceRegistry.unregister(mRequestHangqingNetWork);
            mRequestHangqingNetWork = null;
        }
		if(mManager != null){
			mManager.clearData(true);
			mManager = null ;
		}
		if(analyDataThread != null){
			try{
				analyDataThread.interrupt();
			}catch (Exception e) {
			    e.printStackTrace();
			}
			analyDataThread = null ;
		}
		if(mHandler != null){
			// Passing null removes every pending runnable and message on this handler, including
			// queued updateCaptialView and updateAccountInfo posts.
			mHandler.removeCallbacksAndMessages(null);
		}
		mHangQingRequesAddListener = null;
		mOnYkDataArriveListener = null;
	}
	
	//网络请求当日持仓股票盈亏信息
	public class RequestHangqingNetWork implements DataReceiver{
		/**
		 * Set by requestHangqing before each request; an empty text sends nothing.
		 */
		public String requestText = "";
		@Override
		public void receive(StuffBaseStruct stuffdata) {
			// Only table responses are used. Other types are ignored, as are tables that arrive
			// after destory cleared mManager.
			if(stuffdata instanceof StuffTableStruct){
				if(mManager!=null){
					mManager.analyHangqingStockTable(stuffdata);
				}
			}
		}
		
		@Override
		public void request() {
			if(!"".equals(requestText)){
				try {
					// The request is queued with this receiver's registry id; if the queue is full
					// it is logged and dropped.
					MiddlewareProxy.addRequestToBuffer(2250, 1307, 
							InstanceRegistry.getInstanceId(this), requestText);
				} catch (QueueFullException e) {				
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public  void requestHangqing(String requestText) {
		if(requestText==null||"".equals(requestText)){
			return ;
		}
		// One receiver is created lazily and reused, so each new request overwrites its text.
		if(mRequestHangqingNetWork == null){
			mRequestHangqingNetWork = new RequestHangqingNetWork();
		}
		mRequestHangqingNetWork.requestText = requestText;
		mRequestHangqingNetWork.request();
	}
	
	
	/**
	 * Expects a non-null itemModel. Parsing starts only when the account, its cache snapshot, both
	 * items 4 and 2, and a table in the stock item are all present. Every other case falls through
	 * to notify both listeners with zero values.
	 */
	public void initData(ChiCangListComponent.ChiCangItemModel itemModel){
		WeituoAccount2 account =itemModel.account;
		String qsName = AccountUtil2.truncateText(itemModel.qsName);
		String qsId =  itemModel.qsId;
		String accountName = "--";
		if (account != null) {
			accountName = account.getAccount();
			mAccount = accountName;
			Map<Integer, AbsWTDataItem> buffer = null;
			if (account.getDataCacheManager() != null) {
				buffer =  account.getDataCacheManager().getWTSnapshot(false);
			}
			if (buffer != null) {
				AbsWTDataItem ykItem = buffer.get(4);
				AbsWTDataItem stockItem = buffer.get(2);
				if(ykItem != null && stockItem != null){
							if(stockItem.getData() instanceof StuffTableStruct){
								// The existing manager is reused after a soft clear when no parse
								// is still running on it; otherwise a new instance is made.
								if (mManager != null && (analyDataThread == null || !analyDataThread.isAlive())) {
									mManager.clearData(false);
								} else {
									mManager = new WeituoCapitalYKManager();
								}
								boolean isNeedZCB =  false  ;   //是否需要债券
								mManager.isNeedZCB=isNeedZCB;
								mManager.pageViewConnection=this;
								mManager.isDirectCalZCInfo=true;
								// A previous thread is not stopped here; it keeps its own manager.
								analyDataThread = new AnalyDataThread(ykItem, stockItem);
								analyDataThread.start();	
								updateAccountInfo(qsName, qsId, accountName);
								return;
						}
				 }
			}			
		}
		
		// Fallback path: both listeners are still notified, as they would be after parsing, here
		// with zero profit and cost.
		if(mHangQingRequesAddListener != null){
			mHangQingRequesAddListener.hangQingRequestHasAddToBuffer();
		}
		if(mOnYkDataArriveListener != null){
			mOnYkDataArriveListener.onYkDataArrive(new YkDataModel(mAccount, 0, 0));
		}
		updateAccountInfo(qsName, qsId, accountName);
	}
	
	private void updateAccountInfo(final String qsName,
			final String qsId, final String account) {
		// View updates are posted to the main thread, and each view is null-checked before use.
		if(mHandler != null){
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {	
					if (mQsImg !=null) {
						int resId = HexinUtils.getQSLogoResourceId(
								getContext(), qsId);
						mQsImg.setImageBitmap(ThemeManager
								.getTransformedBitmap(getContext(), resId));
						
					}
					if (mTxtQsName != null) {
						mTxtQsName.setText(qsName);
					}
					if (mTxtAccount != null) {
						mTxtAccount.setText(" "+WeituoAccount2.formatWeituoAccountStr(account));
					}
				}
			});
		}
	}
	
	//更新界面上的值
	private void updateViewValue(){
		// The color comes from the mDrykValue text. Detail mode shows profit with ratio, position
		// and total assets; compact mode shows only position and ratio, with the ratio in the
		// profit color.
		int    color =getTextColorWidthValue(mDrykValue);
		if(mShowDetail){
			mTxtDryk.setTextColor(color);
			mTxtDryk.setText(mDrykValue, mDrykBiValue);
			mCWeiValue2.setText(mCWValue);
			mTxtZzc.setText(mZZCValue);
		}else{
			mCWeiValue.setText(mCWValue);
			mYKBiLi.setText(mDrykBiValue);
			mYKBiLi.setTextColor(color);
		}
	}
	
	/**
	 * Numeric values starting with "-" are blue, other numeric values red, and non-numeric text
	 * such as "--" uses the dark text color.
	 */
	private int getTextColorWidthValue(String value){
		int  color;
		//更新当日盈亏颜色
		if(StringUtils4.isNumeric(value)){
			if(value.startsWith("-")){
				color = ThemeManager.getColor(getContext(), R.color.new_blue);
			}else{
				color = ThemeManager.getColor(getContext(), R.color.new_red);	
			}
		}else{
			color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		}
		return color;
	}
	
	//设置请求行情 数据添加到 缓冲区 监听器
	public void setHangQingRequestAddListener(HangQingRequestAddListener listener){
		mHangQingRequesAddListener = listener ;
	}
	//设置盈亏数据到达监听器
	public void setOnYkDataArriveListener(YkDataArriveListener listener){
		mOnYkDataArriveListener = listener ;
	}
	
	//判断是否显示持仓
	private boolean isNeedShowZCDetail(){
		// Defaults to true when the preference has never been written.
		return SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
	}
	
	//显示隐藏控件
	private void setVisibilityView(){
		// The two modes are exclusive: detail shows the profit view and detail container, while
		// compact shows the ratio, the position name and value, and a divider.
		if(mShowDetail){
			mYKBiLi.setVisibility(View.GONE);	
			mCWeiName.setVisibility(View.GONE);
			mCWeiValue.setVisibility(View.GONE);
			mDiverCenter2.setVisibility(View.GONE);
			mTxtDryk.setVisibility(View.VISIBLE);
			mDetailContainer.setVisibility(View.VISIBLE);
		}else{
			mDetailContainer.setVisibility(View.GONE);
			mTxtDryk.setVisibility(View.GONE);
			mYKBiLi.setVisibility(View.VISIBLE);
			mCWeiName.setVisibility(View.VISIBLE);
			mCWeiValue.setVisibility(View.VISIBLE);
			mDiverCenter2.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void notifyShowZCInFoChange(boolean isShowZC) {
		// Repeated values are ignored. On a change it redraws the new layout from the stored
		// strings, so no new data is needed.
		if(mShowDetail != isShowZC){
			mShowDetail = isShowZC ;
			setVisibilityView();
			updateViewValue();
		}
	}
}
