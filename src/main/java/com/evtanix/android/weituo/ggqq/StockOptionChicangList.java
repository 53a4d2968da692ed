/*
 * Shows a list of rows fetched from a middleware service page and passes item clicks on as
 * selection events. request() and requestByRefresh() send FRAMEID/PAGEID under an instance id
 * obtained by registering this view in InstanceRegistry, and receive() gets the reply. A table
 * reply is turned into one StockOptionChicangView.ChicangRow per row, and the row list is handed
 * to the adapter through a posted runnable. A text reply becomes a one-button dialog. The child
 * views are looked up in init(), so they are only usable once inflation has finished.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class StockOptionChicangList extends RelativeLayout implements Component,DataReceiver, FenshiListBaseContent.OnItemClickListener{

	
	public static final int MARKET_DATA_ID = 2167;
	
	
	public static final int TEXTID = 3000;
	
	public TextView emptyView;
	
	public StockOptionChicangView stockChicangview;
	
	
	public StockOptionChicangView.ChicangAdapter adapter;
	
	public ArrayList<StockSelectListener> listners;
	
	/**
	 * Column ids read from each table reply, in order. onItemClick takes the name from index 0 and
	 * the code from index 7, and ChicangRow.setCell places each id in a fixed slot, so order and
	 * contents must match StockOptionChicangView.IDS.
	 */
	public static final int[] IDS = {3951, 4091, 2147, 4085, 3617, 2129, 2124, 3950, 3955, 3957, 2108, 2167};
	
	/**
	 * 请求的服务帧号
	 */
	public static int FRAMEID = 3616;

	/**
	 * 请求的服务页面
	 */
	public static int PAGEID = 22002;
	
	
	
	/**
	 * Created on the thread that builds this view; analysisRecivedData posts adapter and
	 * empty-note updates through it.
	 */
	public Handler mHandler = new Handler();

	
	
	
	public static final int keyHeyueCode = 3950;
	public static final int keyHeyueType = 3955;
	
	
	
	public StockOptionChicangList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public StockOptionChicangList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StockOptionChicangList(Context context) {
		super(context);
	}
	/**
	 * Must run after the children exist, which is why onFinishInflate calls it. It makes this view
	 * the list's item-click listener and installs a fresh adapter with no data.
	 */
	private void init(){
		stockChicangview = (StockOptionChicangView)findViewById(R.id.stockcodelist);
		stockChicangview.setOnItemClickListener(this);
		adapter = new StockOptionChicangView.ChicangAdapter(getContext());
		stockChicangview.setAdapter(adapter);
		emptyView = (TextView)findViewById(R.id.empty_note);
	}
	
	
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	@Override
	public int OnNotifyProcess(String para) {
		return 0;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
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
	public void onRemove() {
		InstanceRegistry.unregister(this);
		// Clearing the adapter makes any update that is already posted skip setDatas.
		adapter = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	/**
	 * Any reply type other than a table or a text struct is ignored. The dialog is shown from a
	 * runnable posted to this view.
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if(data instanceof StuffTableStruct){
			analysisRecivedData((StuffTableStruct)data);
		}else if(data instanceof StuffTextStruct){
			StuffTextStruct stuff = (StuffTextStruct)data;
			final String caption = stuff.getCaption();
			final String content = stuff.getContent();
			final int id = stuff.getId();
			post(new Runnable(){
				@Override
				public void run() {
					showAlert(id,caption,content);
				}
			});
		
		}
	}

	/**
	 * 解析数据列表
	 */
	private void analysisRecivedData(StuffTableStruct stuff){
		final ArrayList<StockOptionChicangView.ChicangRow> rows = new ArrayList<StockOptionChicangView.ChicangRow>();
		final int rowCount = stuff.getRow();
		
		
		// For row i and column j, the cell text is data[i] when the column array is non-empty.
		// Null or "null" text becomes "--", and the colour stays -1 when no colour array exists.
		// Example: with rowCount 2 and column 3950 holding {"A","null"}, row 0 gets "A" and row 1
		// gets "--".
		for (int i = 0; i < rowCount; i++) {
			StockOptionChicangView.ChicangRow row = new StockOptionChicangView.ChicangRow();
			for (int j = 0; j < IDS.length; j++) {
				String[] data = stuff.getData(IDS[j]);
				int[] colors = stuff.getDataColor(IDS[j]);
				String str = null;
				int color = -1;
				// Each non-empty column array must hold at least rowCount entries, or indexing by
				// i throws.
				if(data != null && data.length > 0){
					str = data[i];
				}
				
				if(colors != null && colors.length > 0){
					color = colors[i];
				}
				if(str == null || "null".equals(str) || str == ""){
					str = "--";
				}
				
				row.setCell(IDS[j], str, color);
			}
			rows.add(row);
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(adapter != null){
					adapter.setDatas(rows);
					stockChicangview.notifyAllDataChanged();
				}
				// The empty note is shown only when the reply had zero rows.
				if(rowCount > 0){
					emptyView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void request() {
		// Both request methods send the same frame, page, instance id and empty parameter; they
		// differ only in the MiddlewareProxy call used.
		MiddlewareProxy.addRequestToBuffer(FRAMEID, PAGEID, getInstanceId(),
                "");
	}
	
	public void requestByRefresh(){
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(),
                "");
	}
	
	/**
	 * Registers this view on every call. If the registry is full, the stack trace is printed and
	 * -1 is returned.
	 */
	private int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}
	
	private void showAlert(int frameId,String caption,String message){
		// Replies with id TEXTID always show the fixed resource caption and message instead of the
		// received ones. The caption then gets ":" appended.
		if(frameId == TEXTID){
			caption = getResources().getString(R.string.system_info);
			message = getResources().getString(R.string.weituo_login_out);
		}
		
		String cancle = getResources().getString(R.string.label_ok_key);
		
		final Dialog tipDialog = DialogFactory.createSingleButtonDialog(getContext(), caption+":", message, cancle);
		tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tipDialog != null){
					tipDialog.dismiss();
				}
			}
		});
		
		tipDialog.show();
	}
	
	
	/**
	 * The list is created on first add. Duplicates are kept, so a listener added twice is notified
	 * twice.
	 */
	public void addItemClickStockSelectListner(StockSelectListener listner){
		if(listners == null){
			listners = new ArrayList<StockOptionChicangList.StockSelectListener>();
		}
		listners.add(listner);
	}
	
	
	public void removeItemClickStockSelectListner(StockSelectListener listner){
		if(listners != null){
			listners.remove(listner);
		}
	}
	
	
	public List<StockOptionChicangView.ChicangRow> getModel(){
		return adapter.getDatas();
	}
	
	public interface StockSelectListener{
		void notifySelectStock(EQStockOptionStockInfo stock);
	}

	/**
	 * Clicks at positions past the end of the data are ignored. Empty name, code or market cells
	 * reach the listeners as "--", because that is what ChicangRow.getText returns.
	 */
	@Override
	public void onItemClick(View v, int position) {
		List<StockOptionChicangView.ChicangRow> datas = adapter.getDatas();
		if(datas != null && datas.size() > 0){
			if(position < datas.size()){
				StockOptionChicangView.ChicangRow row = datas.get(position);
				String name = row.getText(IDS[0]);
				String code = row.getText(IDS[7]);
				EQStockOptionStockInfo stock = new EQStockOptionStockInfo(name, code);
				stock.mMarket = row.getText(MARKET_DATA_ID);
				if(listners != null && listners.size() > 0){
					for (StockSelectListener l : listners) {
						l.notifySelectStock(stock);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the listener set in init, so this class's onItemClick no longer runs for list
	 * clicks.
	 */
	public void setOnFenshiItemClick(
            FenshiListBaseContent.OnItemClickListener itemClick) {
        if (stockChicangview != null) {
            stockChicangview.setOnItemClickListener(itemClick);
        }
    }


    /**
     * Needs the inflated header and divider views. It colours headers, the empty note and dividers
     * from the theme, then applies column widths to the four headers.
     */
    public void initTheme() {
		int textColorDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		
		TextView tvTile1 = (TextView)findViewById(R.id.shizhi);
		tvTile1.setTextColor(textColorDark);
		TextView tvTile2 = (TextView)findViewById(R.id.chengbenandnewprice);
		tvTile2.setTextColor(textColorDark);
		TextView tvTile3 = (TextView)findViewById(R.id.chicangandcanuse);
		tvTile3.setTextColor(textColorDark);
		TextView tvTile4 = (TextView)findViewById(R.id.yingkui);
		tvTile4.setTextColor(textColorDark);
		emptyView.setTextColor(textColorDark);
		
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
		findViewById(R.id.line2).setBackgroundColor(lineColor);
		findViewById(com.evtanix.R.id.line3).setBackgroundColor(lineColor);
		findViewById(R.id.middle_line).setBackgroundColor(lineColor);		
		ColumnTextUtils.applyHeadWidths4(getContext(),tvTile1,tvTile2,tvTile3,tvTile4);
		
	}
	
}
