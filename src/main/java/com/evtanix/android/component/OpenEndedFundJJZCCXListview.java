/*
 * A ListView of fund asset rows. init builds one fixed sample JJZCCXItem, puts it in items and
 * gives that list to JJZCCXAdapter. The adapter renders each item's toString in a one-line system
 * layout. Nothing here requests or receives data, and the lifecycle hooks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class OpenEndedFundJJZCCXListview extends ListView implements PageLifecycle  {
    
	private JJZCCXAdapter adapter;
	
	private ArrayList items = null;
	
    private JJZCCXItem fundItem;

	public OpenEndedFundJJZCCXListview(Context context) {
		// The two-argument constructor has already run init, so this second call builds a new
		// adapter and list, and the second pair is the one shown.
		this(context, null);
		init();
	}
	
	public OpenEndedFundJJZCCXListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OpenEndedFundJJZCCXListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		adapter = new JJZCCXAdapter(this, null);
		items = new ArrayList();
		// The row values are fixed literals, so the list always shows this single row.
		fundItem = new JJZCCXItem(this, "202002", "南风股份", "南方基金", "15862.00", "7856.00","20000.32", "现金分红");
		items.add(fundItem);
		// setItems notifies the adapter after the list is assigned, so setting the adapter first
		// still ends with the row displayed.
		this.setAdapter(adapter);
		adapter.setItems(items);
	}
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	/**
	 * 基金资产查询的一行：基金代码、名称、基金公司、份额、可用份额、市值、分红方式
	 */
	static class JJZCCXItem {
		String code;
		String name;
		String company;
		String share;
		String availableShare;
		String marketValue;
		String bonusType;

		/**
		 * The owner argument is not stored.
		 */
		JJZCCXItem(View owner, String code, String name, String company, String share,
				String availableShare, String marketValue, String bonusType) {
			this.code = code;
			this.name = name;
			this.company = company;
			this.share = share;
			this.availableShare = availableShare;
			this.marketValue = marketValue;
			this.bonusType = bonusType;
		}

		@Override
		public String toString() {
			// Example: fields a, b, c, d, e, f, g give "a b c\nd e f g", with code, name and
			// company on the first line.
			return code + " " + name + " " + company + "\n" + share + " " + availableShare + " "
					+ marketValue + " " + bonusType;
		}
	}

	/**
	 * 基金资产列表，每行显示一个 JJZCCXItem
	 */
	static class JJZCCXAdapter extends BaseAdapter {
		private View owner;
		private List<?> items;

		JJZCCXAdapter(View owner, Object unused) {
			this.owner = owner;
		}

		void setItems(List<?> items) {
			// Keeps a reference to the caller's list, not a copy, so later changes to that list
			// need another notifyDataSetChanged.
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when no list is set, and getView then shows empty text.
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			// Only a recycled TextView is reused; the simple_list_item_1 root is a TextView, so
			// the cast on a fresh inflate holds.
			if (convertView instanceof TextView) {
				view = (TextView) convertView;
			} else {
				view = (TextView) LayoutInflater.from(owner.getContext())
						.inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			Object item = getItem(position);
			view.setText(item == null ? "" : item.toString());
			return view;
		}
	}
}
