/*
 * Shows a list of information titles from two parallel string-array resources. Tapping a row sends
 * a RequestFrame whose EQGotoParam carries the row's seq and mainAddress. onPageFinishInflate
 * loads both arrays, builds the items and the adapter, and binds the list and close button. The
 * close button sends ActionEvent(1).
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PageLifecycle3;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class SecurityInformationList extends LinearLayout implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PageLifecycle3 {

	private Button closeButton;
	/**
	 * Resolved in a field initializer, after the super constructor has set the context; sent with
	 * every row tap.
	 */
	private String mainAddress = getResources().getString(2131296369);

	/**
	 * Parallel to titles: seqs[i] is the value sent for the row that shows titles[i].
	 */
	private String[] seqs;
	private String[] titles;

	private SecurityInfoAdapter adapter;
	private ListView listView;

	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	public SecurityInformationList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SecurityInformationList(Context context) {
		super(context);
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
	public void onClick(View view) {
		if (view == closeButton)
			RequestSender.send(new ActionEvent(1));
	}

	@Override
	public void onPageFinishInflate() {
		super.onFinishInflate();
		// The arrays must load before setRootContent, which reads them to build the adapter that
		// setAdapter then uses.
		titles = getResources().getStringArray(2131361794);
		seqs = getResources().getStringArray(2131361795);
		listView = (ListView) findViewById(2131101071);
		setRootContent();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		closeButton = (Button) findViewById(2131100093);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View paramView,
			int paramInt, long paramLong) {
		// Rows are built in array order, so the row position indexes seqs directly.
		String itemSeq = seqs[paramInt];
		Map values = new HashMap();
		values.put("seq", itemSeq);
		values.put("mainAddress", mainAddress);
		EQGotoParam requestParam = new EQGotoParam(12, values);
		RequestFrame requestFrame = new RequestFrame(1, 2963);
		requestFrame.setParam(requestParam);
		RequestSender.send(requestFrame);
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onScroll(AbsListView absListView, int paramInt1, int paramInt2,
			int paramInt3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int paramInt) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
	}

	/**
	 * Appended to by setRootContent and never cleared, so each call adds another full copy of the
	 * entries.
	 */
	ArrayList<SecurityInfoItem> items = new ArrayList<SecurityInfoItem>();

	public void setRootContent() {
		// Stops at the shorter array: 5 titles and 4 seqs give 4 rows.
		for (int i = 0; i < titles.length && i < seqs.length; i++) {
			SecurityInfoItem item = new SecurityInfoItem(this, titles[i],
					seqs[i]);
			items.add(item);
		}
		adapter = new SecurityInfoAdapter(this, this.getContext(), items);
	}

	@Override
	public void unlock() {

	}

	/**
	 * 资讯条目：标题与序号
	 */
	private static class SecurityInfoItem {
		final String title;
		final String seq;

		SecurityInfoItem(SecurityInformationList page, String title, String seq) {
			this.title = title;
			this.seq = seq;
		}
	}

	/**
	 * 资讯列表适配器，每行显示条目标题
	 */
	private static class SecurityInfoAdapter extends BaseAdapter {
		private final Context context;
		private final List<SecurityInfoItem> items;

		SecurityInfoAdapter(SecurityInformationList page, Context context, List<SecurityInfoItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView instanceof TextView) {
				view = (TextView) convertView;
			} else {
				// Inflated without attaching to parent, since the ListView adds the row itself.
				view = (TextView) LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			view.setText(items.get(position).title);
			return view;
		}
	}

}
