/*
 * Shows one ItemDetailStruct: its styled summary as a list header and its column name/value pairs
 * as rows beneath. onPageFinishInflate finds itemList and parseRuntimeParam then fills it, so the
 * page must be inflated before the parameter is parsed. ItemListAdapter recycles row views through
 * ItemHolder tags.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ColumnItem;
import unnamed.ItemDetailStruct;
import unnamed.RuntimeParam;

public class ResultStatisticsDetails extends MLinearLayout {
	
	public ItemDetailStruct mItemStruct;
	public ListView itemList;

	public ResultStatisticsDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void init(){
		itemList = (ListView)findViewById(R.id.item_list);
	}

	@Override
	public void initRequest() {
	}
	
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		init();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam) {
		if(mRuntimeParam != null){
			// The value is cast directly, so a value of another type throws ClassCastException; a
			// null value returns without touching the list.
			mItemStruct = (ItemDetailStruct)mRuntimeParam.getValue();
			if(mItemStruct == null)
				return;
			TextView headView = new TextView(getContext());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			headView.setLayoutParams(lp);
			// Padding here and the divider height below are in pixels, as setPadding and
			// setDividerHeight take them.
			headView.setPadding(30, 10, 30, 10);
			headView.setText(mItemStruct.spannableText);
			headView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			// The header is added before setAdapter, which older ListView versions require.
			itemList.addHeaderView(headView);
			itemList.setAdapter(new ItemListAdapter(mItemStruct.columnItems));
			itemList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.global_bg)));
			itemList.setDividerHeight(3);
		}
	}
	
	public class ItemListAdapter extends BaseAdapter{

		public ArrayList<ColumnItem> listData;
		
		public ItemListAdapter(ArrayList<ColumnItem> mlist){
			this.listData = mlist;
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The column id doubles as the item id.
			return listData.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// A new row inflates the layout once and stores its two TextViews in an ItemHolder
			// tag; recycled rows reuse them, and both paths then set text and color.
			if(convertView == null){
				holder = new ItemHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.result_statistics_details_item_layout, null);
				convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
				ItemHolder.setTitleView(holder, (TextView)convertView.findViewById(com.evtanix.R.id.title));
				ItemHolder.setContentView(holder, (TextView)convertView.findViewById(com.evtanix.R.id.content));
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			ItemHolder.getTitleView(holder).setText(listData.get(position).getName());
			ItemHolder.getTitleView(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			ItemHolder.getContentView(holder).setText(listData.get(position).getValue());
			ItemHolder.getContentView(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
			return convertView;
		}
		
	}
	
	/**
	 * Holds the title and content views of one row; the static accessors read or write these
	 * fields, and the setters return the view they were given.
	 */
	public static class ItemHolder{
		
		public TextView titleView;
		public TextView contentView;
		public static TextView getTitleView(ItemHolder holder) {
			return holder.titleView;
		}
		public static TextView setTitleView(ItemHolder holder,TextView titleView) {
			holder.titleView = titleView;
			return titleView;
		}
		public static TextView getContentView(ItemHolder holder) {
			return holder.contentView;
		}
		public static TextView setContentView(ItemHolder holder,TextView contentView) {
			holder.contentView = contentView;
			return contentView;
		}
	}

}
