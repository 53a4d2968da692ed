/*
 * Queries the account's new-stock purchase records for the last seven days and shows them as a
 * list grouped by date and status. onPageFinishInflate finds the views, creates listHandle,
 * registers for an instance id and sends a request carrying a start and end date. Replies reach
 * receive, which turns table columns into NewStockInfo rows and posts them, or a no-data signal,
 * to ListHandle, so all view changes happen in handleMessage. ListHandle builds a
 * StockInfoAdapter, which buckets rows by date plus a status key; each list row shows one bucket's
 * header and an inner stack of stock items.
 */
package com.evtanix.android.weituo.yjdx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import unnamed.QsInfoManager;
import unnamed.NewStockInfo;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;

/**
 * 新股申购查询
 */
public class NewStockPurchaseQuery extends RelativeLayout implements Component, ComponentContainer, DataReceiver, View.OnClickListener {
	/**
	 * Sent as the page argument of the query request issued from onPageFinishInflate.
	 */
	public static final int PAGE_ID = 20445;// 申购查询的ID
	/** 展示新股申购查询结果的ListView控件 */
	public ListView lvStockInfo;
	/**
	 * Clickable rule text; onClick matches its id to open the help page in a browser frame.
	 */
	public TextView tvRule;

	/**
	 * Kept from the constructor so the adapter can inflate list rows in showItemData.
	 */
	public Context context;

	/** 配号未出和中签未出的时间显示文字格式*/
	public static final String NUMBER_INFO_DATE = "<font color='#212121'>配号信息将于%s公布</font>";
	/**
	 * Filled with formatDate(prizePublishDate) only in headers of groups whose first item has
	 * status T.
	 */
	public static final String PRIZE_INFO_DATE = "<font color='#212121'>中签信息将于%s公布</font>";
	/** 0 未中签 1中签 2已配号未中签 3未配号**/
	public static final String NOT_OBTAIN_PRIZE = "0";
	/**
	 * In converList, statuses 0 and 1 go to the ZQ_PUBLISH bucket only when payCondition is empty;
	 * status 1 with a payCondition, and statuses 2 and 3, go to PURCHASE_END.
	 */
	public static final String OBTAIN_PRIZE = "1";
	public static final String PURCHASE_SUCCESS = "2";
	public static final String PURCHASE_FAIL = "3";

    /** 申购多少个新股状态的显示文字格式**/
    public static final String SHOW_PURCHASE_NUM = "<font color='#191919'>申购</font><font color='#fb8108'>%s</font><font color='#191919'>股</font>";
    /** 申购多少个配号的显示文字格式**/
    public static final String SHOW_NUMBER_COUNT = "<font color='#191919'>%s股，配号数%s个</font>";
    /** 中签多少个新股状态的显示文字格式**/
    public static final String SHOW_ZQ_NUM_HY = "<font color='#e92f2f'>中签%s股, %s</font>";
    /**
     * Used in the qsId "302" branch of setNewStockQueryInfoItemView when the winning row has no
     * payCondition; with one, SHOW_ZQ_NUM_HY adds it after the count.
     */
    public static final String SHOW_ZQ_NUM_HY_NO_PAYCONDITION = "<font color='#e92f2f'>中签%s股</font>";
    /** 中签多少个新股状态的显示文字格式**/
    public static final String SHOW_ZQ_NUM_SW = "<font color='#e92f2f'>中签%s股</font>";

    /** 红色状态文字格式**/
    public static final String GET_PRIZE_STR = "<font color='#e92f2f'>%s</font>";
    /** 灰色状态文字格式**/
    public static final String NOT_GET_PRIZE_STR = "<font color='#666666'>%s</font>";
    public static final String WAIT_GET_NUM_STR = "<font color='#e92f2f'>%s</font>";
    /** 中签已公布状态显示文字格式**/
    public static final String GET_PRIZE_STATE_STR = "<font color='#666666'>中签已公布</font>";
    /** 申购/认购 结束状态显示文字格式*/
    public static final String PURCHASE_FINISH = "<font color='#666666'>认购结束</font>";
    /**
     * 新股当前的操作日期方式
     */
    public static final String T_DAY = "T";
    /**
     * T and T+1 are not bucketed by converList, so such rows are keyed by the date followed by the
     * status text itself, e.g. date plus "T+1".
     */
    public static final String T_ADD_1_DAY = "T+1";


	/** 处理更新ListView显示内容的Handler */
	public ListHandle listHandle;

	/** 收到数据后更新列表 */
	public static final int GET_PURCHASE_QUERY_DATA = 0;

	/** 无数据时更新UI显示*/
	public static final int UPDATE_NODATE_VIEW = 1;

	/** 请求的起止日期字段 */
	public static final int[] REQ_KEYS = new int[] {36633, 36634};

	/** 当前无数据时，需要显示的控件 */
	public final int[] noDataViews = { R.id.llyt_no_data_tips };
	/** 当前有数据时，需要显示的控件 */
	public final int[] hasDataViews = { R.id.lv_newstock_purchase_query_info };

	/**
	 * Views are not looked up here; they are found in onPageFinishInflate once the layout is
	 * inflated.
	 */
	public NewStockPurchaseQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Does nothing with the action and always reports 0.
	 */
	@Override
	public int OnNotifyProcess(String action) {
		return 0;
	}

	/**
	 * Left empty; the only query is the one sent from onPageFinishInflate.
	 */
	@Override
	public void request() {
	}

	/**
	 * This returns -1 when registration throws QueueFullException, and no request is sent then.
	 */
	private int getInstanceId() {
		// -1 is the sentinel onPageFinishInflate checks to decide between sending the request and
		// showing the no-data tip.
		int instanceid = -1;
		try {
			// The returned id is passed to MiddlewareProxy.request along with PAGE_ID.
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * Order matters: views and listHandle must exist before the request goes out, because receive
	 * posts to listHandle and handleMessage uses lvStockInfo.
	 */
	@Override
	public void onPageFinishInflate(HXUIController finder) {
		tvRule= (TextView) findViewById(R.id.tv_newstock_purchase_query_rule);
		lvStockInfo = (ListView) findViewById(R.id.lv_newstock_purchase_query_info);
		// Created with the no-argument Handler constructor, so it binds to the Looper of the
		// thread running this method and its messages are handled there.
		listHandle = new ListHandle();

		int instanceId = getInstanceId();
		if (instanceId != -1) {
			// The payload is the seven-day date range built by getRequestStr.
			MiddlewareProxy.request(3487, PAGE_ID, instanceId, getRequestStr());
		} else {
			// Without an instance id no request is made, so the no-data tip is shown at once
			// instead of waiting for a reply.
			handleUiViews(noDataViews, View.VISIBLE);
			handleUiViews(hasDataViews, View.GONE);
		}
		tvRule.setOnClickListener(this);
	}

	/**
	 * 接收服务端返回数据
	 */
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// A table with rows produces list data; a table with zero rows or any text reply shows the
		// no-data tip; other reply types are ignored.
		if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			// 当前数据无数据
			if(tableStruct.getRow() == 0){
				if(listHandle != null){
					listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
				}
			}else{
				// Conversion runs on the calling thread; only the finished list crosses to the
				// handler.
				ArrayList<NewStockInfo> stockInfos = handleReceiveData(tableStruct);
				// Message.obtain takes a message from the shared pool instead of allocating a new
				// one.
				Message msg = Message.obtain();
				msg.what = GET_PURCHASE_QUERY_DATA;
				msg.obj = stockInfos;
				listHandle.sendMessage(msg);
			}
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			if(listHandle != null){
				listHandle.sendEmptyMessage(UPDATE_NODATE_VIEW);
			}
		}
	}

	/**
	 * 根据收到的数据处理界面显示
	 */
    public class ListHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	// Each data message builds a fresh adapter, so a later reply fully replaces the list
        	// instead of merging into it.
        	switch(msg.what){
        	case GET_PURCHASE_QUERY_DATA:
        		handleUiViews(hasDataViews, View.VISIBLE);
        		handleUiViews(noDataViews, View.GONE);
        		// msg.obj is the list produced by handleReceiveData in receive.
        		@SuppressWarnings("unchecked")
				ArrayList<NewStockInfo> stockInfos = (ArrayList<NewStockInfo>) msg.obj;
        		StockInfoAdapter adapter = new StockInfoAdapter(stockInfos);
        		lvStockInfo.setAdapter(adapter);
        		break;

        	case UPDATE_NODATE_VIEW:
                handleUiViews(noDataViews, View.VISIBLE);
        		handleUiViews(hasDataViews, View.GONE);
        		break;
        	}
        }
    }

    /**
     * 封装新股申购查询界面数据的Adapter
     */
    public class StockInfoAdapter extends BaseAdapter{

    	/**真正使用的新股申购日期+状态信息表*/
    	public TreeMap<String, ArrayList<NewStockInfo>> purchaseMap;

    	/**日期+状态的分组键，按出现顺序排列*/
    	public List<String> dateCodeList;

    	/**发布中签结果*/
    	public static final String ZQ_PUBLISH = "ZQ_PUBLISH";

    	/**结束申购*/
    	public static final String PURCHASE_END = "PURCHASE_END";

    	/**
    	 * Raw rows in server order; grouping is computed once in the constructor, so later edits
    	 * to this list are not reflected.
    	 */
    	public ArrayList<NewStockInfo> infoList;


    	/**
    	 * converList must run here because getCount and getView read purchaseMap and dateCodeList.
    	 */
    	public StockInfoAdapter(ArrayList<NewStockInfo> infoList){
    		this.infoList = infoList;
    		converList();
    	}

    	/**
    	 * 按日期和状态对数据分组
    	 */
    	private void converList(){

    		/**
    		 * 先把数据放入表结构里 先按日期区分，额外区分已经发布中签，认购结束及其他状态的项
    		 */
    		purchaseMap = new TreeMap<String, ArrayList<NewStockInfo>>();

    		// The TreeMap sorts its keys, so row order comes from this list instead: groups appear
    		// in the order their first row arrived, and getView's position indexes into it.
    		dateCodeList = new ArrayList<String>();
    		String key;
    		if (infoList != null && infoList.size() > 0)
    		{
    			for (NewStockInfo info : infoList) {
    				// Example: status 1 with empty payCondition gives date+"ZQ_PUBLISH"; status 1
    				// with a payCondition gives date+"PURCHASE_END"; status T gives date+"T". Rows
    				// with equal keys share a group even when not adjacent in the reply.
    				if( (info.status.equals(OBTAIN_PRIZE) || info.status.equals(NOT_OBTAIN_PRIZE)) && TextUtils.isEmpty(info.payCondition)){
                        // 已公布中签
    					key = info.date + ZQ_PUBLISH;
    				}else if(info.status.equals(PURCHASE_FAIL) || info.status.equals(PURCHASE_SUCCESS) || (info.status.equals(OBTAIN_PRIZE) && !TextUtils.isEmpty(info.payCondition))){
                        // 申购/认购 结束
    					key = info.date + PURCHASE_END;
    				}else{
                        // 其他状态按原状态分组
    					key = info.date + info.status;
    				}
            		// A repeated key just appends to the existing group, so each key appears once
            		// in dateCodeList.
            		if(!purchaseMap.containsKey(key)){
            			//key 保证不重
            			purchaseMap.put(key, new ArrayList<NewStockInfo>());

            			//转换为不重复的List
            			dateCodeList.add(key);
            		}
            		// A group is created only right before its first add, so every group holds at
            		// least one item.
            		purchaseMap.get(key).add(info);
            	}
    		}
    	}

    	/**
    	 * 展示同一组的股票列表
    	 * @param listView linearlayout
    	 * @param shareListInfo ArrayList<NewStockInfo>
    	 *
    	 */
    	private void setNewStockQueryInfoItemView(LinearLayout listView, List<NewStockInfo> shareListInfo){
    		// contentLayout may come from a recycled row, so its old items must be cleared or the
    		// previous group's stocks would stay visible.
    		listView.removeAllViews();
    		for(final NewStockInfo info : shareListInfo){
    			LayoutInflater layoutInflater = LayoutInflater.from(listView.getContext());
    			// Inflated without a parent, so layout params are set by hand before adding it.
    			final View item = layoutInflater.inflate(R.layout.list_item_newstock_purchase_query_info_inside, null);
    			TextView stockName = (TextView) item.findViewById(R.id.list_item_newstock_purchase_query_inside_stock_name);
    			TextView stockCode = (TextView) item.findViewById(R.id.list_item_newstock_purchase_query_inside_stock_code);
    			TextView stockStatus = (TextView) item.findViewById(R.id.list_item_newstock_purchase_query_inside_detail);
    			stockName.setText(info.stockName);
    			stockCode.setText(info.stockCode);

    			// 0 shows grey statusText; 1 shows a red win count, with payCondition format only
    			// when qsId is "302"; T shows purchaseCount; T+1 shows purchaseCount and
    			// numberCount; 2 and 3 show grey statusText; any other status leaves the text as
    			// inflated.
    			if(NOT_OBTAIN_PRIZE.equals(info.status)){
    				//未中签
	    			stockStatus.setText(Html.fromHtml(String.format(NOT_GET_PRIZE_STR, info.statusText)));
                }else if(OBTAIN_PRIZE.equals(info.status)){
					//已中签
					if ("302".equals(QsInfoManager.getInstance().qsId)) {
						if(TextUtils.isEmpty(info.payCondition)){
							stockStatus.setText(Html.fromHtml(String.format(SHOW_ZQ_NUM_HY_NO_PAYCONDITION, info.winCount)));
						}else{
							stockStatus.setText(Html.fromHtml(String.format(SHOW_ZQ_NUM_HY, info.winCount, info.payCondition)));
						}
					}else{
						stockStatus.setText(Html.fromHtml(String.format(SHOW_ZQ_NUM_SW, info.winCount)));
				    }
				}else if(T_DAY.equals(info.status)){
					//T
					stockStatus.setText(Html.fromHtml(String.format(SHOW_PURCHASE_NUM, info.purchaseCount)));
				}else if(T_ADD_1_DAY.equals(info.status)){
					//T+1
					stockStatus.setText(Html.fromHtml(String.format(SHOW_NUMBER_COUNT, info.purchaseCount, info.numberCount)));
				}else if(PURCHASE_SUCCESS.equals(info.status) || PURCHASE_FAIL.equals(info.status)){
					//申购结束
					stockStatus.setText(Html.fromHtml(String.format(NOT_GET_PRIZE_STR, info.statusText)));
				}


    			// info is final so the listener opens the detail frame with this exact row as its
    			// runtime parameter.
    			item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 3490, false);
						gotoFrameAction.setParam(new RuntimeParam(60, info));
						MiddlewareProxy.executorAction(gotoFrameAction);
					}
				});
    			// Full width and content height, matching what a parent would otherwise have
    			// supplied at inflate time.
    			item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    			listView.addView(item);
    		}
    	}

    	/**
    	 * 加载每行股票信息
    	 * @param convertView item布局加载的View
    	 * @param parent viewGroup
    	 * @return
    	 */
    	private View showItemData(View convertView, int position, ViewGroup parent){
    		ViewHolder viewHolder;
    		// ViewHolder caches the child views so recycled rows skip findViewById; the tag links
    		// holder to row.
    		if(convertView == null){
                LayoutInflater from = LayoutInflater.from(context);
                // 没有可复用的view时新建，并把子控件缓存到ViewHolder
                convertView = from.inflate(R.layout.list_item_newstock_purchase_query_info, parent, false);
    			viewHolder = new ViewHolder();
    			viewHolder.timeView = (TextView) convertView.findViewById(R.id.list_item_newstock_purchase_query_time);
    			viewHolder.stateView = (TextView) convertView.findViewById(R.id.list_item_newstock_purchase_query_state);
    			viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.list_item_newstock_purchase_query_content_layout);
    			viewHolder.obtainNumberTimeView = (TextView) convertView.findViewById(R.id.list_item_newstock_purchase_query_obtain_number_time);
    			viewHolder.obtainPrizeTimeView = (TextView) convertView.findViewById(R.id.list_item_newstock_purchase_query_obtain_prize_time);
				viewHolder.topFourthLine = convertView.findViewById(R.id.list_item_newstock_purchase_query_top_fourth_line);
				viewHolder.tDayDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rlly_t_day_detail);
				viewHolder.t1DayDetailLayout = (RelativeLayout) convertView.findViewById(R.id.rlly_t1_day_detail);

    			convertView.setTag(viewHolder);
    		}else{
    			viewHolder = (ViewHolder) convertView.getTag();
    		}

    		// position maps through dateCodeList to a group key; get(0) has an item because groups
    		// are never empty.
    		ArrayList<NewStockInfo> stockInfos = purchaseMap.get(dateCodeList.get(position));
    		NewStockInfo firstStock = stockInfos.get(0);

    		// Today's date in yyyyMMdd is compared with the group's date string; a match adds the
    		// "今日" suffix to the header.
    		if (DateUtil.format(new Date().getTime() , "yyyyMMdd").equals(firstStock.date)) {
    			viewHolder.timeView.setText(formatDate(firstStock.date) + "  今日") ;
			}else{
				viewHolder.timeView.setText(formatDate(firstStock.date));
			}

    		// The header is chosen from the first item's status, not from the group key; only T
    		// groups show the number and prize publish dates.
    		if (firstStock.status.equals(T_DAY)) {
				//显示配号/中签信息公布日期
				controlAdditionalInfoDisplay(viewHolder, true);

				viewHolder.stateView.setText(Html.fromHtml(String.format(GET_PRIZE_STR, firstStock.statusText)));

                viewHolder.obtainNumberTimeView.setText(Html.fromHtml(String.format(NUMBER_INFO_DATE, formatDate(firstStock.numberPublishDate))));

				viewHolder.obtainPrizeTimeView.setText(Html.fromHtml(String.format(PRIZE_INFO_DATE, formatDate(firstStock.prizePublishDate))));

			} else if (firstStock.status.equals(T_ADD_1_DAY)) {
				// Hiding is needed on every non-T branch because a recycled row may still have the
				// T-day details visible.
				controlAdditionalInfoDisplay(viewHolder, false);
				viewHolder.stateView.setText(Html.fromHtml(String.format(GET_PRIZE_STR, firstStock.statusText)));
			} else if(firstStock.status.equals(OBTAIN_PRIZE)||firstStock.status.equals(NOT_OBTAIN_PRIZE)){
				//中签
				controlAdditionalInfoDisplay(viewHolder, false);
				viewHolder.stateView.setText(Html.fromHtml(GET_PRIZE_STATE_STR));
			}else{
				controlAdditionalInfoDisplay(viewHolder, false);
				viewHolder.stateView.setText(Html.fromHtml(PURCHASE_FINISH));
			}

    		// Rebuilds the inner stock list for this group each time the row is bound.
    		setNewStockQueryInfoItemView(viewHolder.contentLayout,stockInfos);
    		return convertView;
    	}

    	@Override
    	public int getCount() {
			// Counts groups, not stock rows; one list row per date-plus-status key.
			return dateCodeList != null ? dateCodeList.size() : 0;
    	}

    	@Override
    	public Object getItem(int position) {
    		// Always null; rows are bound from purchaseMap by position instead.
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		// Always 0, so row ids do not identify groups.
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		return showItemData(convertView, position, parent);
    	}
    }

	/** 缓存列表项的子控件 */
	public class ViewHolder {
		public TextView timeView;
		public TextView stateView;
		public LinearLayout contentLayout;

		public TextView obtainNumberTimeView;
		public TextView obtainPrizeTimeView;

		// 分隔线
		public View topFourthLine;

		/**
		 * Both detail areas and the separator are toggled together by
		 * controlAdditionalInfoDisplay.
		 */
		public RelativeLayout tDayDetailLayout;
		public RelativeLayout t1DayDetailLayout;
	}

	/**
	 * yyyyMMdd 日期格式化为 yyyy-MM-dd
	 * @param yyyyMMdd
	 * @return yyyy-MM-dd
     */
	private String formatDate(String yyyyMMdd) {
		// Example: "12345678" becomes "1234-56-78"; null, empty or any length other than 8 is
		// returned unchanged.
		if (TextUtils.isEmpty(yyyyMMdd) || 8 != yyyyMMdd.length()) {
			return yyyyMMdd;
		} else {
			return new StringBuilder().append(yyyyMMdd.substring(0,4)).append("-").append(yyyyMMdd.substring(4,6)).append("-").append(yyyyMMdd.substring(6,8)).toString();
		}
	}

	/**
	 * 把服务端返回的数据转换为列表数据
	 * @param tableStruct 底层返回数据结构
	 * @return ArrayList<NewStockInfo>
	 */
	private ArrayList<NewStockInfo> handleReceiveData(StuffTableStruct tableStruct){
		// Each getData call returns one column keyed by a field id; a column may be null or
		// shorter than getRow.
		String[] dates = tableStruct.getData(2104);
		String[] stockNames = tableStruct.getData(2103);
		String[] stockCodes = tableStruct.getData(2102);
		String[] transDates = tableStruct.getData(2127);
		String[] availableNums = tableStruct.getData(2135);
		String[] issuePrices = tableStruct.getData(2105);
		String[] purchaseCounts = tableStruct.getData(2126);
		String[] numberCounts = tableStruct.getData(2111);
		String[] statusTexts = tableStruct.getData(3421);
		String[] payConditions = tableStruct.getData(3422);
		String[] statuses = tableStruct.getData(3420);
		String[] numberPublishDates = tableStruct.getData(2139);
		String[] prizePublishDates = tableStruct.getData(2141);
		String[] values2160 = tableStruct.getData(2160);
		String[] values2161 = tableStruct.getData(2161);
		String[] tradeProperties1 = tableStruct.getData(2199);
		String[] tradeProperties2 = tableStruct.getData(3423);
		String[] values3661 = tableStruct.getData(3661);
		String[] newStockProperties = tableStruct.getData(2133);
		String[] winCounts = tableStruct.getData(2164);
		String[] executeFlags = tableStruct.getData(4004);

		ArrayList<NewStockInfo> stockInfos = new ArrayList<NewStockInfo>();
		// For each row, a missing or too-short column yields "" for that field, so callers get
		// empty strings rather than index errors.
		for(int i = 0; i < tableStruct.getRow(); ++i){
			NewStockInfo newStockInfo = new NewStockInfo();
			newStockInfo.date = dates != null && dates.length > i ? dates[i] : "";
			newStockInfo.statusText = statusTexts != null && statusTexts.length > i ? statusTexts[i] : "";
			newStockInfo.stockName = stockNames != null && stockNames.length > i ? stockNames[i] : "";
			newStockInfo.stockCode = stockCodes != null && stockCodes.length > i ? stockCodes[i] : "";
			newStockInfo.purchaseCount = purchaseCounts != null && purchaseCounts.length > i ? purchaseCounts[i] : "";
			newStockInfo.status = statuses != null && statuses.length > i ? statuses[i] : "";
			newStockInfo.transDate = transDates != null && transDates.length > i ? transDates[i] : "";
			newStockInfo.numberCount = numberCounts != null && numberCounts.length > i ? numberCounts[i] : "";
			newStockInfo.issuePrice = issuePrices != null && issuePrices.length > i ? issuePrices[i] : "";
			newStockInfo.numberPublishDate = numberPublishDates != null && numberPublishDates.length > i ? numberPublishDates[i] : "";
			newStockInfo.prizePublishDate = prizePublishDates != null && prizePublishDates.length > i ? prizePublishDates[i] : "";
			newStockInfo.tradeProperty1 = tradeProperties1 != null && tradeProperties1.length > i ? tradeProperties1[i] : "";
			newStockInfo.field2160 = values2160 != null && values2160.length > i ? values2160[i] : "";
			newStockInfo.field2161 = values2161 != null && values2161.length > i ? values2161[i] : "";
			newStockInfo.payCondition = payConditions != null && payConditions.length > i ? payConditions[i] : "";
			newStockInfo.availableNum = availableNums != null && availableNums.length > i ? availableNums[i] : "";
			newStockInfo.tradeProperty2 = tradeProperties2 != null && tradeProperties2.length > i ? tradeProperties2[i] : "";
			newStockInfo.field3661 = values3661 != null && values3661.length > i ? values3661[i] : "";
			newStockInfo.newStockProperty = newStockProperties != null && newStockProperties.length > i ? newStockProperties[i] : "";
			newStockInfo.winCount = winCounts != null && winCounts.length > i ? winCounts[i] : "";
			newStockInfo.executeFlag = executeFlags != null && executeFlags.length > i ? executeFlags[i] : "";
			stockInfos.add(newStockInfo);
		}
		return stockInfos;
	}

	/**
	 * 创建request发送的字符串，查询最近7天的数据
	 * @return String
	 */
	private String getRequestStr() {
		// endTime is today as yyyyMMdd; Calendar.MONTH is zero-based, hence the +1.
		Calendar calendar = Calendar.getInstance();
		String endTime = pad(calendar.get(Calendar.YEAR))+pad(calendar.get(Calendar.MONTH)+1)+pad(calendar.get(Calendar.DATE));
		// Calendar.add rolls over month and year, so going back seven days from the 3rd lands in
		// the previous month correctly.
		calendar.add(Calendar.DATE, -7);
		String startTime = pad(calendar.get(Calendar.YEAR))+pad(calendar.get(Calendar.MONTH)+1)+pad(calendar.get(Calendar.DATE));
		String[] vals = new String[] {startTime, endTime};
		// REQ_KEYS and vals pair up by index: first key gets startTime, second gets endTime.
		String requestStr = RequestParamFactory.create(REQ_KEYS, vals).parseString();
		return requestStr;
	}

	/**
	 * 十以下的补0
	 * @param i int type
	 * @return String
	 */
	private String pad(int i) {
		// Example: 5 becomes "05", 12 stays "12"; used for month and day parts.
		return i >= 10 ? Integer.toString(i) : ("0" + Integer.toString(i));
	}

	/**
	 * 设置一组控件的可见性
	 * @param viewIds int[]
	 */
	private void handleUiViews(int[] viewIds, int visible){
		// Ids with no matching view in this layout are skipped.
		if(viewIds != null){
			for(int id : viewIds){
				View view = findViewById(id);
				if(view != null){
					view.setVisibility(visible);
				}
			}
		}
	}

	/**
	 * This and the following lifecycle hooks are empty, so the page never re-queries on foreground
	 * or clears state on removal.
	 */
	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		// Returns false, so no menu item is handled here.
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public TitleStruct getTitleStruct() {

		// The left title-bar button opens the query history frame.
		TitleStruct titleStruct = new TitleStruct();

		titleStruct.setLeftView(TitleBarViewBuilder.buildLeftTextView(this.getContext(), "查询历史", 3, new OnClickListener() {
					@Override
					public void onClick(View v) {
						MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3488));
					}
				}));

		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		// Asks the container to keep the bottom bar hidden for this page.
		return false;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onClick(View v) {
		// Only the rule text is handled; other clicks are ignored.
		if(v.getId() == tvRule.getId()){
			// The help link comes from a string resource and opens in a common browser frame
			// titled "新股新规".
			String helpUrl = getResources().getString(R.string.wt_stock_apply_help_url);
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2804);
			gotoFrameAction.setParam(new RuntimeParam(19,
					CommonBrowserLayout.createCommonBrowserEnity("新股新规", helpUrl, "no")));
			MiddlewareProxy.executorAction(gotoFrameAction);
		}

	}

	/** 控制分隔线及T日、T+1日详情区域的展示 */
	private void controlAdditionalInfoDisplay(ViewHolder holder, boolean isDisplay){
		// One flag sets the separator and both detail layouts to visible or gone together.
		int visibility = isDisplay ? View.VISIBLE : View.GONE;
		holder.topFourthLine.setVisibility(visibility);
		holder.tDayDetailLayout.setVisibility(visibility);
		holder.t1DayDetailLayout.setVisibility(visibility);
	}
}
