/*
 * Shows the outcome of a batch of new-stock subscription submissions, passed in on navigation as a
 * result table. parseRuntimeParam hands the table to parseResultTable, which builds one StockItem
 * per row. It also picks an overall icon and HTML message from how many rows succeeded.
 * onForeground then renders that summary: the publication notice, icon, message and a
 * TipsListAdapter list of rows. receive and request are empty, so the navigation param is the only
 * data source, and the finish button leaves for another frame.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.HeXinButton;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.TradeConstants2;
import unnamed.StuffBaseStruct;

/**
 * 显示新股申购结果
 * 
 */
public class NewStockTips extends RelativeLayout implements Component, DataReceiver {

	/** 申购结果表的数据ID */
	public static final int RESULT_CODE_ID = 3420;
	public static final int STOCK_NAME_ID = 2103;
	public static final int AMOUNT_ID = 2126;
	public static final int RESULT_ID = 3421;
	public static final int PUBLIC_DATE_ID = 2196;	        // 新股数据中的公布信息
	
	/** 申购状态码 */
	public static final String SUCC_RESULT_CODE = "1";	    // 成功
	public static final String FAIL_RESULT_CODE = "0";     // 失败
	
	/** 申购结果提示信息 */
	public static final String SINGLE_RESULT_SUCC = "<font color='#333333'>已提交成功</font>"; 
	public static final String SINGLE_RESULT_FAIL = "<font color='#333333'>提交失败</font>";
	public static final String MULTI_RESULT_SUCC = "<font color='#333333'>已全部提交成功</font>";
	public static final String MULTI_RESULT_FAIL = "<font color='#333333'>全部提交失败</font>";
	public static final String MULTI_RESULT_APART = "<font color='#333333'>成功%s笔</font>&nbsp;&nbsp;<font color='#e8302e'>失败%s笔</font>";
	
	/** 申购结果数据 */
	public ResultSummary resultInfo;	
	
	public Context context;
	
	// 申购结果基本信息 数据结构
	public class StockItem{
		public String name;
		public String state;
		public String number; 
		/**
		 * A colour resource id, not a colour value; getView resolves it with getColor.
		 */
		public int color;
	}
	
	// 申购结果信息总数据
	public class ResultSummary{
		public String publicDate;
		public StockItem[] items;
		public String comment;
		/**
		 * A drawable resource id for the result icon.
		 */
		public int background;
	}

	// 申购结果图标
	public ImageView ivTipsLogo;
	// 中签号码公布提示语
	public TextView tvNewStockTips;
	// 中签信息列表
	public ListView lvNewStockInfo;
	// 新股中签底部提示信息
	public TextView tvResultComment;
	
	public NewStockTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewStockTips(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
	}
	
	
	/**
	 * 接收跳转时传入的申购结果表
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if(arg0==null || arg0.getValueType() != 12){
			return ;
		}
		// Only type-12 params carrying a StuffTableStruct replace resultInfo, and an empty table
		// sets it to null.
		if(arg0.getValue() instanceof StuffTableStruct){
			resultInfo = parseResultTable((StuffTableStruct)arg0.getValue());
		}
	}

	
	@Override
	public void onForeground() {
		// Needs the views from onPageFinishInflate and a summary from parseRuntimeParam. The
		// comment goes through Html.fromHtml because every message constant carries font tags.
		if(resultInfo != null){			
			tvNewStockTips.setText(context.getString(R.string.newstock_publish_info, resultInfo.publicDate));
			ivTipsLogo.setImageResource(resultInfo.background);
			tvResultComment.setText(Html.fromHtml(resultInfo.comment));
			TipsListAdapter adapter = new TipsListAdapter(resultInfo.items);
			this.lvNewStockInfo.setAdapter(adapter);
		}else{
			tvResultComment.setText("申购结果无数据");
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		ivTipsLogo = (ImageView) findViewById(R.id.iv_tips_logo);
		tvNewStockTips = (TextView) findViewById(R.id.tv_new_stock_tips);
		lvNewStockInfo = (ListView) findViewById(R.id.lv_new_stock_info);
		tvResultComment = (TextView) findViewById(R.id.tv_result_comment);
		HeXinButton btnFinishReg = (HeXinButton) findViewById(R.id.btn_finish_buy);
		btnFinishReg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only navigates away; resultInfo and the views are left as they are.
				MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3450));
			}
		});
		
	}
	
	/**
	 * 申购结果列表显示
	 */
	public class TipsListAdapter extends BaseAdapter {
		
		public StockItem[] stockInfos;
		
		public TipsListAdapter(StockItem[] stockInfos){
			this.stockInfos = stockInfos;
		}
		
		@Override
		public int getCount() {
			// A null item array gives an empty list.
			return stockInfos == null ? 0 : stockInfos.length;
		}

		@Override
		public Object getItem(int position) {
			return stockInfos == null ? null : stockInfos[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row. Name, amount and state are all drawn in the item's
			// colour.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_new_stock_tips, parent, false);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_new_stock_tips_list_item_name);
			TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_new_stock_tips_list_item_num);
			TextView tvState = (AutoScaleTextView) convertView.findViewById(R.id.tv_new_stock_tips_list_item_state);
			tvName.setText(stockInfos[position].name);
			// The amount goes through setSpanText with the share unit, so a value without the unit
			// gets it appended.
			tvNumber.setText(setSpanText(stockInfos[position].number, TradeConstants2.UNIT_SHARE));
			tvState.setText(stockInfos[position].state);
			int color = getContext().getResources().getColor(stockInfos[position].color);
			tvName.setTextColor(color);
			tvNumber.setTextColor(color);
			tvState.setTextColor(color);
			return convertView;	
		}
		
	}
	
	/**
	 * 把申购结果表封装到ResultSummary中
	 * @param result 申购结果表
	 * @return 封装后的申购结果，表为空时返回null
	 */
	private ResultSummary parseResultTable(StuffTableStruct result){
		// A null or row-less table yields null. The data columns are read by row index, so each
		// must hold at least getRow() entries.
		if (result == null || result.getRow() == 0) {
			return null;
		}
		
		ResultSummary summary = new ResultSummary();
		summary.publicDate = (String) result.getExtData(PUBLIC_DATE_ID);
		summary.items = new StockItem[result.getRow()];

		String[] data_2103 = result.getData(STOCK_NAME_ID);
		String[] data_2126 = result.getData(AMOUNT_ID);
		String[] data_3421 = result.getData(RESULT_ID);
		String[] data_3420 = result.getData(RESULT_CODE_ID);
		
		// 记录申购成功的数量，用于后边申购结果的判断
		int successCount = 0;
		for(int i = 0; i < result.getRow(); i++){
			StockItem item = new StockItem();
			item.name = data_2103[i];
			item.number = data_2126[i];
			item.state = data_3421[i];
			// Only a result code equal to "1" counts as success; "0", null or any other value
			// counts as failure and is greyed.
			if(SUCC_RESULT_CODE.equals(data_3420[i])){
				successCount++;
				item.color = R.color.new_stock_black_text;
			}else{
				item.color = R.color.new_stock_quota;
			}
			summary.items[i] = item;
		}
		
		// 界面的显示根据申购的新股数量和结果而定
		if(result.getRow() == 1){        //单个新股申购
			if(successCount == 0){       //申购失败
				summary.background = R.drawable.apply_bg_error;
				summary.comment = SINGLE_RESULT_FAIL;
			}else{
				summary.background = R.drawable.apply_bg_correct;
				summary.comment = SINGLE_RESULT_SUCC;
			}
		}else{                         //多个新股申购
			if(successCount == 0){       //全部提交失败
				summary.background = R.drawable.apply_bg_error;
				summary.comment = MULTI_RESULT_FAIL;
			}else if(successCount == result.getRow()){ //全部提交成功
				summary.background = R.drawable.apply_bg_correct;
				summary.comment = MULTI_RESULT_SUCC;
			}else{                         //部分提交成功
				summary.background = R.drawable.apply_bg_mixingresults;
				summary.comment = String.format(MULTI_RESULT_APART, successCount, result.getRow() - successCount);
			}
		}
		return summary;
	}

	/**
	 * 以splitChar为界分别设置前后两段的字体大小，splitChar不存在时追加到末尾
	 * 
	 * @param sourceStr 原文本
	 * @param splitChar 分隔文本
	 * @return 任一参数为空时返回null
	 */
	private SpannableString setSpanText(String sourceStr, String splitChar) {
		// An empty or null text or unit returns null, and no spans are built.
		if(TextUtils.isEmpty(sourceStr) || TextUtils.isEmpty(splitChar)){
			return null;
		}
		// If the unit is absent, it is appended and splitIndex lands on the old text length. For
		// example, "500" plus a one-character unit becomes four characters with splitIndex 3:
		// index 0–3 uses font_small and 3–4 uses font_smallest. If the unit is present, everything
		// from its first occurrence onward is small.
		int splitIndex = sourceStr.indexOf(splitChar);
		if(splitIndex == -1){
			sourceStr += splitChar;
			splitIndex = sourceStr.indexOf(splitChar);
		}
		int colorIndex = getContext().getResources().getDimensionPixelSize(R.dimen.font_small);
		int smaIndex = getContext().getResources().getDimensionPixelSize(R.dimen.font_smallest);
		SpannableString ss = new SpannableString(sourceStr);
		ss.setSpan(new AbsoluteSizeSpan(colorIndex, false), 0, splitIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(smaIndex, false), splitIndex, sourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	@Override
	public void onActivity() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	/**
	 * Registers this view with InstanceRegistry and returns the id it gives, or 0 if the
	 * registry's queue is full.
	 */
	public int getInstanceId(){
		int iRequestId = 0;
		try {
			iRequestId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return iRequestId;
	}
	
	@Override
	public void request() {
	}
}
