/*
 * Shows a list of titles, each parsed from a colon-separated entry, and when one is tapped it
 * records the choice in the "_sp_hexin_table" shared preferences and then either notifies
 * listeners or opens another frame. The adapter is created only in onFinishInflate, so
 * getAdapter() returns null until inflation is done, and setNameList can only be reached after
 * that. onItemClick reads the tapped item's jumpId and type. A jumpId of -1 stores the info and
 * calls the optional listeners without navigating. Any other jumpId stores either the page id or
 * the type-specific sort and name info, then runs an EQGotoFrameAction for that jumpId.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.SharedPrefUtils;

/**
 *  通用title（功能类似下拉框），点击，进行页面跳转 
 */
public class TitleByOnClickList extends ListView implements AdapterView.OnItemClickListener {

	/**
	 * May be null; it is called only for items whose jumpId is -1, with a position of -1, the item
	 * title and its autoClose flag.
	 */
	public OnTcSelectedListener tcListener;
	/**
	 * May be null; it is called only for items whose jumpId is -1, with the item's pageId and
	 * marketId.
	 */
	public OnZjlxSelectedListener zjTCListener;
	/**
	 * These values select a branch in saveInfo, while 5 is handled in onItemClick by saveDBXGInfo.
	 * Any other type value stores nothing.
	 */
	public static final int TYPE_SAVE_MARKET_DDE_INFO = 1; //资金流向-大盘DDE
	public static final int TYPE_SAVE_MARKET_INFO = 2; //大盘
	public static final int TYPE_SAVE_BANKUAI_DDE_INFO = 3;  //资金流向-板块dde
	public static final int TYPE_SAVE_BANKUAI_INFO = 4;  //板块
	public static final int TYPE_SAVE_DBXG_INFO = 5;
	public TitleByOnClickList(Context context,AttributeSet attrs,int defstyle){
		super(context, attrs, defstyle);
	}
	public TitleByOnClickList(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public TitleByOnClickList(Context context){
		this(context, null);
	}
	
	/**
	 * An entry that does not split into exactly six parts leaves these fields at their defaults: a
	 * null title, zeros and false.
	 */
	public class TitleItem{
		public String title;//列表项显示的标题文字
		public int jumpId;//跳转的目标Id
		public int pageId;//页面Id
		public int marketId;//资金流向使用的市场Id 
		public int type;//保存类型，见TYPE_SAVE_*
		public boolean autoClose;
	}
	/**
	 * Stays null until onFinishInflate assigns it, so callers must wait for inflation before
	 * adding items.
	 */
	public MyAdapter adapter;
	public LinearLayout lViewGroup;
	@Override
	public MyAdapter getAdapter() {
		return adapter;
	}
	public class MyAdapter extends BaseAdapter{
		public ArrayList<TitleItem> models = new ArrayList<TitleItem>();


		@Override
		public int getCount() {
			if(models == null){
				return 0;
			}
			return models.size();
		}

		@Override
		public Object getItem(int position) {
			// Any position at or past the count yields null, and getView and onItemClick then skip
			// the item.
			if(getCount() < 0 || position >= getCount()){
				return null;
			}
			return models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			if(convertView == null){
				// The view is inflated without a parent, and a recycled convertView is reused as
				// it is, with only its title text reset.
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_bankuai_title_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			Object object = getItem(position);
			// The instanceof test also rejects a null result from getItem.
			if(object instanceof TitleItem){
				TitleItem model = (TitleItem)object;
				if(model!=null){
					title.setText(model.title);
				}
			}
			return convertView;
		}
		/**
		 * A null or empty array leaves the current items untouched; otherwise the list is
		 * replaced. For example, "Name:2201:5:17:4:true" gives title "Name", jumpId 2201, pageId
		 * 5, marketId 17, type 4 and autoClose true. Entries with a different part count are still
		 * added, with all fields at their defaults.
		 */
		public void setNameList(String[] temp) {
			if(temp == null || temp.length == 0){
				return;
			}
			if(models == null){
				return;
			}
			models.clear();
			for(int i = 0; i < temp.length; i++){
				TitleItem t = new TitleItem();
				String[] split = temp[i].split(":");
				if(split != null && split.length == 6){
					t.title = split[0];
					// If one number fails to parse, the fields already parsed keep their values
					// and the rest stay 0, with autoClose false. For "A:7:x:1:2:true", jumpId is 7
					// and all later fields are 0 or false. The item is still added.
					try{
						t.jumpId = Integer.parseInt(split[1]);
						t.pageId = Integer.parseInt(split[2]);
						t.marketId = Integer.parseInt(split[3]);
						t.type = Integer.parseInt(split[4]);
					    // Only the exact lowercase "true" sets the flag.
					    t.autoClose =  split[5].equals("true")?true:false;
					}catch(Exception e){
					}
				}
				models.add(t);
			}
		}
	}

	/**
	 * The framework calls this only for views created from XML; a list built with new gets no
	 * adapter or click handling from here.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setDivider(new ColorDrawable(getResources().getColor(R.color.popup_view_line_color)));
		setDividerHeight(1);
		adapter = new MyAdapter();
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// This ignores taps before the adapter exists and positions past the current item count.
		if(adapter == null || adapter.getCount() == 0 || adapter.getCount() <= position){
			return;
		}
		Object object = adapter.getItem(position);
		if(object instanceof TitleItem){
			TitleItem model = (TitleItem)object;
			int jumpId = model.jumpId;
			int pageId = model.pageId;
			int marketId = model.marketId;
			int type = model.type;

			// For a jumpId of -1, the choice is stored through saveInfo; with type 5 this stores
			// nothing, because saveInfo has no branch for it. The listeners are then called and
			// the method returns without navigating.
			if(jumpId == -1){
				saveInfo(jumpId, model.title, marketId, type);
				if (tcListener != null) {
					tcListener.onTcSelected(-1, model.title, model.autoClose);
				}
				if (zjTCListener != null) {					
					zjTCListener.onZjlxSelected(pageId, marketId);
				}
				return;
			}
			if(type == TYPE_SAVE_DBXG_INFO){
				saveDBXGInfo(pageId);
			}else{
				saveInfo(jumpId, model.title, marketId, type);
			}
			// Navigation comes after the preferences are written, so the target frame can read the
			// values just saved.
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, jumpId,false));
		}
		
	}

	private void saveDBXGInfo(int pageId) {		
		SharedPrefUtils.saveInt(getContext(),"_sp_hexin_table",
				"dbxg_page_id", pageId);
	}

	/**
	 * Type values outside 1 to 4 fall through the switch and nothing is saved.
	 */
	private void saveInfo(int jumpId, String name, int marketId, int type) {		
		switch(type){
		case TYPE_SAVE_BANKUAI_DDE_INFO:
			saveBankuaiDDEInfo(jumpId, name, marketId);
			break;
		case TYPE_SAVE_BANKUAI_INFO:
			saveBankuaiInfo(jumpId, name, marketId);
			break;
		case TYPE_SAVE_MARKET_DDE_INFO:
			saveMarketDDEInfo(jumpId, name, marketId);
			break;
		case TYPE_SAVE_MARKET_INFO:
			saveMarketInfo(jumpId, name, marketId);
			break;
		}
	}
	/**
	 * 存储大盘dde排序
	 */
	private void saveMarketDDEInfo(int jumpId, String name, int marketId) {
		StringBuffer sb = new StringBuffer();
		StringBuffer orderSb = new StringBuffer();
		String sortOrderSP = SharedPrefUtils.getString(getContext(), "_sp_hexin_table",
				"zjlx_gg_order_by");
		int columnIndexSP = 0;		
		int dde_column_id = 34370;
		// This branch runs whenever "zjlx_gg_order_by" is missing or empty. It writes the default
		// sort string "sortorder=0\nsortid=34370" and resets the stored sort id and select index.
		if (sortOrderSP == null || sortOrderSP.length() <= 0) {
			orderSb.append("sortorder=0" + "\n" + "sortid=" + dde_column_id);

			sb.append(getContext().getResources().getString(R.string.dadanjingliang));

			SharedPrefUtils.saveString(getContext(), "_sp_hexin_table",
					"zjlx_gg_name", sb.toString());

			SharedPrefUtils.saveInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id",
					dde_column_id);
			SharedPrefUtils.saveInt(getContext(), "_sp_hexin_table",
					"gg_dde_group1_select_index", columnIndexSP);
		}else{
			columnIndexSP = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table",
					"gg_dde_group1_select_index", 0);
			dde_column_id = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table",
					"zjlx_gg_order_by_id", 34370);
			// A stored sort goes out in the reverse key order and ends with a newline. For
			// example, id 34370 with index 2 gives "sortid=34370\nsortorder=2\n".
			orderSb.append("sortid=" + dde_column_id + "\n");
			orderSb.append("sortorder=" + columnIndexSP + "\n");
		}
		
		SharedPrefUtils.saveString(getContext(), "_sp_hexin_table",
				"zjlxGgOrder", orderSb.toString());
		
		SharedPrefUtils.saveString(getContext(),"_sp_hexin_table", 
				"zjlx_gg_market_name", name);
		SharedPrefUtils.saveInt(getContext(),"_sp_hexin_table",
				"zjlx_gg_market_id", marketId);
	}
	/**
	 * 存储大盘排序
	 */
	private void saveMarketInfo(int jumpId, String name, int marketId) {		
		// With nothing stored and marketId 17, marketOrder becomes
		// "sortorder=0\nmarketid=17\nsortid=34818".
		int sortOrder = SharedPrefUtils.getInt(getContext(),"_sp_hexin_table", 
				"market_sort_order_id", 0);
		int sortId = SharedPrefUtils.getInt(getContext(),"_sp_hexin_table", 
				"market_order_by_id", 34818);
		StringBuffer sb = new StringBuffer();
		sb.append("sortorder="+sortOrder+"\n"+"marketid="+marketId+"\n"+"sortid="+sortId);
		SharedPrefUtils.saveString(getContext(),"_sp_hexin_table", 
				"marketOrder", sb.toString());
		SharedPrefUtils.saveString(getContext(),"_sp_hexin_table", 
				"market_name", name);
		SharedPrefUtils.saveInt(getContext(),"_sp_hexin_table",
				"gg_market_id", marketId);
	}
	
	/**
	 * 存储板块DDE排序
	 */
	private void saveBankuaiDDEInfo(int jumpId, String name, int marketId) {
		StringBuffer sb = new StringBuffer();
		StringBuffer orderSb = new StringBuffer();
		int sortId = 0;
		int type = 0;		
		String temp_bankuai_order_by_sp = SharedPrefUtils.getString(getContext(), "_sp_hexin_table",
				"zjlx_bankuai_order_by");
		// This branch runs whenever "zjlx_bankuai_order_by" is empty. It writes the label string
		// under that key, which makes later calls take the else branch.
		if (temp_bankuai_order_by_sp == null || temp_bankuai_order_by_sp.length() <= 0) {
			orderSb.append("sortorder=0\nsortid=34385\n");

			sb.append(getContext().getResources().getString(R.string.dadanjingliang));

			SharedPrefUtils.saveString(getContext(), "_sp_hexin_table",
					"zjlx_bankuai_order_by", sb.toString());

			SharedPrefUtils.saveInt(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id",
					34385);
			SharedPrefUtils.saveInt(getContext(), "_sp_hexin_table",
					"bankuai_dde_group1_select_index", type);
		}else{
			type = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table",
					"bankuai_dde_group1_select_index", 0);
			sortId = SharedPrefUtils.getInt(getContext(), "_sp_hexin_table",
					"zjlx_bankuai_order_by_id", 34370);
			// For example, a stored id of 34385 and index 1 give "sortid=34385\nsortorder=1\n".
			orderSb.append("sortid=" + sortId + "\n");
			orderSb.append("sortorder=" + type + "\n");
		}
		
		SharedPrefUtils.saveString(getContext(), "_sp_hexin_table",
				"zjlxBankuaiOrder", orderSb.toString());
		
		SharedPrefUtils.saveString(getContext(),"_sp_hexin_table", 
				"zjlx_gg_bankuai_name", name);
		SharedPrefUtils.saveInt(getContext(),"_sp_hexin_table",
				"zjlx_gg_bankuai_id", marketId);
	}	
	/**
	 * 存储板块信息
	 */
	private void saveBankuaiInfo(int jumpId, String name, int marketId) {		
		// Only the id and name are stored here; no sort string is written for this type.
		SharedPrefUtils.saveInt(getContext(),"_sp_hexin_table",
				"gg_bankuai_id", marketId);
		SharedPrefUtils.saveString(getContext(),"_sp_hexin_table", 
				"gg_bankuai_name", name);
	}
	public void setTcListeners(OnTcSelectedListener listener) {
		tcListener = listener;
	}
	public void setZjlxListener (OnZjlxSelectedListener listener) {
		zjTCListener = listener;
	}
	public interface OnTcSelectedListener{
		public void onTcSelected(int position, String title, boolean filterBoolen);
	}
	public interface OnZjlxSelectedListener{
		public void onZjlxSelected(int pageId, int marketId) ;
	}
	/**
	 * This stores the layout reference; nothing else in this class reads it.
	 */
	public void setlViewGroup(LinearLayout layout) {
		lViewGroup = layout;
	}
}
