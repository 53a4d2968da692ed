/*
 * Shows, in a header TextView, the name of the column a table is currently sorted by. The table
 * kind comes from the first attribute of the TableHeader style, and each kind reads its own sort
 * id and name from the "_sp_hexin_table" preferences. onForeground and the titleChange callback
 * both trigger the refresh. Each sorted kind keeps the last id it handled and returns early while
 * the stored id is unchanged, and the text is set by a Runnable posted to the view's Handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.TitleChangeListener;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;

public class TableHeader extends RelativeLayout implements Component, TitleChangeListener {

	public TextView orderName;
	public String marketOrderName; 
	public int beforeSortId;
	public int currentSortId;
	public String tableType;
	public String zhangfu;
	public String zhangdie;
	public String dadanjingliang;
	/**
	 * Created on the thread that constructs the view, so posted title updates run on that thread's
	 * looper.
	 */
	public Handler changeTitle = new Handler();
	public int marketPageIndex; //市场页面当前选中的tab
	public int bankuaiGGbeforeSortId;
	public int bankuaiGGCurSortId;
	public int ggDDEbeforeSortId;
	public int ggDDECurrentSortId;
	public String ggDDEsortName;
	
	public static final String TABLE_MARKET = "market";
	public static final String TABLE_SELFCODE = "selfcode";
	public static final String TABLE_DDE_SELF = "selfdde";
	public static final String TABLE_BANKUAI_GEGU = "bankuaigegu";
	public static final String TABLE_DDE_GEGU = "ggdde";
	public static final String TABLE_DDE_BKGG = "bkggdde";
	public TableHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedAttrArray = context.obtainStyledAttributes(attrs,R.styleable.TableHeader);
		// Index 0 of the TableHeader styleable; of the constructors only this one sets tableType,
		// which dataSetChange compares with the TABLE_ constants.
		tableType = typedAttrArray.getString(0);
		typedAttrArray.recycle();
		zhangfu = context.getResources().getString(R.string.stock_zhangfu);
		zhangdie = context.getResources().getString(R.string.stock_zhangdie);
		dadanjingliang = context.getResources().getString(R.string.dadanjingliang);
	}
	
	public TableHeader(Context context) {
		super(context);
	}

	public TableHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	public int OnNotifyProcess(String paraString) {
		return 0;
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
	public void onFinishInflate() {
		super.onFinishInflate();
		orderName = (TextView) this.findViewById(R.id.order_name);
	}
	
	@Override
	public void onRemove() {
	}

	@Override
	public void onForeground() {
		dataSetChange();
	}
    
	/**
	 * The table has re-sorted; the title is refreshed from the stored sort settings.
	 */
	@Override
	public void titleChange(boolean ascending, int sortId) {
		// The sort arguments are not used; the current sort is read back from preferences instead.
		dataSetChange();
	}

	private void dataSetChange(){
		// Market and plate-stock tables follow one rule with different keys: a missing id defaults
		// to 34818, ids 10 and 34818 show zhangfu, and other ids show the stored name, or the
		// default subtitle when none is stored.
		if(tableType.equals(TABLE_MARKET)){   //市场
			//从SharedPreferences获取数据
			currentSortId = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table", "market_order_by_id", 34818);
			// beforeSortId starts at 0, so the first call updates unless the stored id is 0; later
			// calls update only after the stored sort changes.
			if(currentSortId == beforeSortId){
				return;
			}
			beforeSortId = currentSortId;
			if(currentSortId == 10  || currentSortId == 34818)
				marketOrderName = zhangfu;
			else{
				marketOrderName = SharedPrefUtils.getString(getContext(), "_sp_hexin_table", "market_order_by_name");
				if(marketOrderName == null)
					marketOrderName = getContext().getResources().getString(R.string.market_sort_default_sub_title);
			}
			// The Runnable reads marketOrderName when it runs, so if two updates are queued both
			// show the latest name.
			changeTitle.post(new Runnable(){
				@Override
				public void run() {
					orderName.setText(marketOrderName);
				}});
		}else if(tableType.equals(TABLE_BANKUAI_GEGU)){    //板块个股
			//从SharedPreferences获取数据
			bankuaiGGCurSortId  = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id", 34818);
			if(bankuaiGGCurSortId == bankuaiGGbeforeSortId){
				return;
			}
			bankuaiGGbeforeSortId = bankuaiGGCurSortId;
			if(bankuaiGGCurSortId == 10  || bankuaiGGCurSortId == 34818)
				marketOrderName = zhangfu;
			else{
				marketOrderName = SharedPrefUtils.getString(getContext(), "_sp_hexin_table", "bankuai_order_by");
				if(marketOrderName == null)
					marketOrderName = getContext().getResources().getString(R.string.market_sort_default_sub_title);
			}
			changeTitle.post(new Runnable(){
				@Override
				public void run() {
					orderName.setText(marketOrderName);
				}});
		}else if(tableType.equals(TABLE_DDE_GEGU)) {  //个股DDE
			// The DDE stock table defaults to 34370, which is neither special id, so by default it
			// shows the stored name or, with none stored, dadanjingliang; ids 34313 and 10 show
			// dadanjingliang directly.
			ggDDECurrentSortId = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 34370);
			if(ggDDECurrentSortId == ggDDEbeforeSortId){
				return;
			}
			ggDDEbeforeSortId = ggDDECurrentSortId;
			if(ggDDECurrentSortId == 34313  || ggDDECurrentSortId == 10)
				ggDDEsortName = getContext().getResources().getString(R.string.dadanjingliang);
			else{
				ggDDEsortName = SharedPrefUtils.getString(getContext(), "_sp_hexin_table", "zjlx_gg_order_by");
				if(ggDDEsortName == null)
					ggDDEsortName = getContext().getResources().getString(R.string.dadanjingliang);
			}
			if(ggDDEsortName != null )
				changeTitle.post(new Runnable(){
					@Override
					public void run() {
						orderName.setText(ggDDEsortName);
					}});
		} else if (tableType.equals(TABLE_DDE_SELF)){
			// This kind has no stored id and no early return, so it posts on every refresh,
			// showing marketOrderName if something set it and dadanjingliang otherwise.
			changeTitle.post(new Runnable(){
				@Override
				public void run() {
					if (marketOrderName == null || marketOrderName.length() == 0){
						orderName.setText(dadanjingliang);
					} else 
						orderName.setText(marketOrderName);
				}});
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	public int getMarketPageIndex() {
		return marketPageIndex;
	}

	public void setMarketPageIndex(int marketPageIndex) {
		this.marketPageIndex = marketPageIndex;
	}

}
