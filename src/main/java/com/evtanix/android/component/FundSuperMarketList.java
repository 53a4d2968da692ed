/*
 * Shows a list of fund supermarket menu titles taken from a string-array resource, plus a search
 * button. Tapping a title sends request 2308 carrying that title string as a parameter, and
 * tapping search sends request 2299. All wiring happens in onFinishInflate, once the layout's list
 * and button exist.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;

public class FundSuperMarketList extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private SuperMarketAdapter adapter;
	private Button searchButton;

	public FundSuperMarketList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundSuperMarketList(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Only the search button is wired to this listener, and the check keeps any other view
		// from sending the request.
		if (v == searchButton) {
			RequestSender
					.execute(new RequestPacket(1,
							2299));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listView = (ListView) findViewById(R.id.list_fund_supermarket);
		adapter = new SuperMarketAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		String[] tittle = getContext().getResources().getStringArray(
				R.array.fund_supermarket_title);
		// Titles come from fund_supermarket_title, and the adapter draws one row per entry.
		adapter.setTitles(tittle);
		adapter.notifyDataSetChanged();
		searchButton = (Button) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View v, int position,
			long id) {
		// getItem returns the title string at that row, which becomes the parameter of type 12.
		Object object = adapter.getItem(position);
		RequestPacket request = new RequestPacket(
				1,
				2308);
		EQGotoParam param = new EQGotoParam(12, object);
		request.setParam(param);
		RequestSender.execute(request);
	}

	/**
	 * 基金超市菜单的列表，每行显示一个标题
	 */
	private class SuperMarketAdapter extends BaseAdapter {

		private String[] titles;

		public void setTitles(String[] titles) {
			this.titles = titles;
		}

		@Override
		public int getCount() {
			// A null array counts as empty.
			return titles == null ? 0 : titles.length;
		}

		@Override
		public Object getItem(int position) {
			// Relies on titles being set, which onFinishInflate does before any click can arrive.
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views come from this adapter, which only creates TextViews, so the cast
			// holds.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				// The root of simple_list_item_1 is a TextView, so the inflated view is cast
				// directly.
				textView = (TextView) View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
			}
			textView.setText(titles[position]);
			return textView;
		}
	}

}
