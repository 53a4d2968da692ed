/*
 * Shows a first-page list built from two resource arrays, plus a More button. onPageFinishInflate
 * calls initViews, which pairs each title with the id at the same index. Tapping a row sends a
 * request for that id, and More sends a back event.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.FirstPageItem;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.FirstPageAdapter;
import unnamed.RequestSender;

public class CNJJFirstPage extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle {

	private Button moreButton;
	private ListView listView;
	private FirstPageAdapter adapter;
	private String[] titles;
	private int[] ids;

	public CNJJFirstPage(Context context) {
		super(context);
	}

	public CNJJFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.cnjj_firstpage_lv);
		listView.setOnItemClickListener(this);
		Resources res = getContext().getResources();
		titles = res.getStringArray(R.array.cnjj_firstpage_title);
		ids = res.getIntArray(R.array.cnjj_firstpage_id);
		// The titles array sets the item count, so the ids array must have at least as many
		// entries.
		FirstPageItem[] items = new FirstPageItem[titles.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new FirstPageItem(this, titles[i], ids[i]);
		}
		adapter = new FirstPageAdapter(this, null);
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	public int OnNotifyProcess(String caller) {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMore:
			RequestSender.send(new BackEvent(1));
			break;
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		int rid = ((FirstPageItem) adapter.getItem(position)).id;
		RequestPacket request = new RequestPacket(0, rid);
		// An id of 0 sends nothing.
		if (rid == 0) {
			return;
		}
		// Id 3002 is also given a goto frame and parameter before sending.
		if (rid == 3002) {
			EQGotoParam requestParam = new EQGotoParam(5, rid);
			request.setGotoFrameId(3001);
			request.setParam(requestParam);
		}
		RequestSender.send(request);
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam msg) {
	}

	@Override
	public void unlock() {

	}
}
