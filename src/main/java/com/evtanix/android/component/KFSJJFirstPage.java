/*
 * Builds a menu list of fund entries and routes clicks. onPageFinishInflate wires the More button
 * and the list. It then loads titles and ids from the groups in "kfsjj.xml", falling back to
 * resource arrays when there are no groups, and pairs them by index into FirstPageItems for
 * FirstPageAdapter. An item click sends a RequestPacket for that item's id, and More sends a
 * BackEvent.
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

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import com.evtanix.app.HXWeituoConfig;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.FirstPageItem;
import unnamed.FirstPageAdapter;

public class KFSJJFirstPage
		extends LinearLayout
		implements PageLifecycle, View.OnClickListener,
		AdapterView.OnItemClickListener
{
	private Button moreButton;

	private ListView listView;

	private String[] titles;

	private int[] ids;

	private FirstPageAdapter adapter;

	public KFSJJFirstPage(Context context) {
		super(context);
	}

	public KFSJJFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first config group supplies titles and the second supplies numeric ids, which
	 * Integer.valueOf parses. Items are counted from titles, so ids must be at least as long: 4
	 * titles use ids[0] through ids[3].
	 */
	private void setupViews() {
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.kfsjj_firstpage_lv);
		listView.setOnItemClickListener(this);
		Resources resources = getContext().getResources();
		List<List<String>> configList = new ArrayList<List<String>>();
		HXWeituoConfig configReader = HXWeituoConfig.getInstance();
		configReader.loadConfig("kfsjj.xml");
		configList = configReader.getKfsjjGroups();
		if (configList.size() > 0) {
			titles = new String[configList.get(0).size()];
			configList.get(0).toArray(titles);
			ids = new int[configList.get(1).size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = Integer.valueOf(configList.get(1).get(i));
			}
		} else {
			titles = resources.getStringArray(R.array.kfsjj_firstpage_title);
			ids = resources.getIntArray(R.array.kfsjj_firstpage_id);
		}

		FirstPageItem[] items = new FirstPageItem[titles.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new FirstPageItem(this, titles[i], ids[i]);
		}

		adapter = new FirstPageAdapter(this, null);
		adapter.setItems(items);
		listView.setAdapter(adapter);
	}

	public int OnNotifyProcess(String message) {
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

	/**
	 * Only the More button does anything; other views fall through.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnMore:
				RequestSender.executeBackEvent(new BackEvent(1));
				break;
			default:
				break;
		}
	}

	@Override
	public void onForeground() {

	}

	/**
	 * An id of 0 sends nothing. Ids 2642 and 2643 both go to frame 2642 with an EQGotoParam
	 * carrying the clicked id, and every other id is sent as a plain packet.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view,
			int position,
			long rowId)
	{
		FirstPageItem item = (FirstPageItem) adapter.getItem(position);
		int id = item.id;
		RequestPacket npacket = new RequestPacket(0, id);
		if (id != 0) {
			if (id == 2642
					|| id == 2643) {
				EQGotoParam param = new EQGotoParam(5, id);
				npacket.setGotoFrameId(2642);
				npacket.setParam(param);
			}
			RequestSender.executeRequestPacket(npacket);
		}
	}

	/**
	 * The views are wired only here, so the list and button do nothing before this call.
	 */
	@Override
	public void onPageFinishInflate() {
		setupViews();

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void unlock() {

	}

}
