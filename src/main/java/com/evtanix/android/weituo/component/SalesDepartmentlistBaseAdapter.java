/*
 * Turns a list of SalesDepartmentListModel into SalesDepartmentListBaseItem rows and marks one
 * row: mOffLineIndex, the first department that has no open-account model or has an empty account
 * number. The constructor and addlistitem both find it by scanning from the start, and
 * clearListItem resets it to -1 and notifies. The adapter keeps the caller's list itself, so
 * additions change that list too.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.plat.android.R;

import java.util.List;

/**
 * 营业部列表适配器
 * 
 */
public class SalesDepartmentlistBaseAdapter extends BaseAdapter {

	public List<SalesDepartmentListModel> mList;
	public LayoutInflater mLayoutInflater;
	// 非在线开户营业部在列表中的位置
	public int mOffLineIndex = -1;
	public Context mContext;

	public SalesDepartmentlistBaseAdapter(Context context,
			List<SalesDepartmentListModel> list) {
		super();
		mLayoutInflater = LayoutInflater.from(context);
		this.mList = list;
		this.mContext = context;
		// With account numbers "A1", "" and "B2", the scan stops at index 1. A null account number
		// does not count as empty here.
		for (int index = 0; index < list.size(); index++) {
			SalesDepartmentListModel model = list.get(index);
			if (model.getOpenAccountModel() == null || "".equals(model.getOpenAccountModel().getAccountNo())) {
				mOffLineIndex = index;
				break;
			}
		}
	}

	/**
	 * Leaves notifyDataSetChanged to the caller.
	 */
	public synchronized void addlistitem(List<SalesDepartmentListModel> list) {
		for (SalesDepartmentListModel model : list) {
			this.mList.add(model);
		}
		// Rescans from 0, so if an earlier offline entry already existed, the index stays on it.
		for (int index = 0; index < this.mList.size(); index++) {
			SalesDepartmentListModel model = this.mList.get(index);
			if (model.getOpenAccountModel() == null || "".equals(model.getOpenAccountModel().getAccountNo())) {
				mOffLineIndex = index;
				break;
			}
		}
	}

	/**
	 * 清空先前所有的数据
	 */
	public synchronized void clearListItem() {
		// mOffLineIndex is reset after clearing.
		mList.clear();
		mOffLineIndex = -1;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public SalesDepartmentListBaseItem item;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SalesDepartmentListModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesDepartmentListModel model = mList.get(position);
		if (convertView == null) {
			convertView = (SalesDepartmentListBaseItem) mLayoutInflater
					.inflate(R.layout.page_salesdepartment_list_baseadpteritem,
							null);
		}
		// Every row, new or recycled, gets initData, so the offline flag is set again when a view
		// is reused for another position.
		SalesDepartmentListBaseItem component = (SalesDepartmentListBaseItem) convertView;
		//判断是否是非在线开户的营业部
		component.initData(model, position == mOffLineIndex);
		return convertView;
	}
}
