/*
 * Adapter for the list on the transfer home page. It holds MenuItem2 entries, inflates one row
 * layout per item and fills in only the name text, reusing rows through a ViewHolder stored as the
 * view's tag.
 */
package com.evtanix.android.weituo.yhzz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuItem2;

/**
 * 银证转账首页适配器
 */
public class YhzzItemAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 before setData.
	 */
	public List<MenuItem2> mItemList;
	public YhzzItemAdapter() {
		mItemList = new ArrayList<MenuItem2>();
	}
	
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		MenuItem2 menuItem = mItemList.get(position);
		// A recycled row already has its ViewHolder in the tag, so the view lookups run only when
		// a new row is inflated.
		if(convertView == null){
			viewHolder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			convertView = layoutInflater.inflate(R.layout.view_list_menu_item_hf, parent, false);
			// The icon is looked up with the com.evtanix R class, while the name uses the app's R
			// class.
			viewHolder.setIconView((ImageView)convertView.findViewById(com.evtanix.R.id.image));
			viewHolder.setNameView((TextView)convertView.findViewById(R.id.menu_name));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.getNameView().setText(menuItem.getText());
		return convertView;
	}
	
	public class ViewHolder{
		private ImageView iconView;
		private TextView nameView;
		private ImageView setIconView(ImageView imageView){
			iconView = imageView;
			return iconView;
		}
		private TextView getNameView(){
			return nameView;
		}
		private TextView setNameView(TextView textView){
			nameView = textView;
			return nameView;
		}
	}
	
	/**
	 * A non-null list is kept by reference, so the caller's later changes show after the next
	 * notify. Null clears whatever list is held at that moment, which may be one handed in
	 * earlier.
	 */
	public void setData(List<MenuItem2> itemList){
		if(itemList == null){
			mItemList.clear();
		}else{
			mItemList = itemList;
		}
		notifyDataSetChanged();
	}
	public List<MenuItem2> getData(){
		return mItemList;
	}
}
