/*
 * Shows a menu built from a string array of labels and an int array of ids taken from resources.
 * Tapping an entry sends a RequestFrame for that entry's id, and some ids are rerouted to another
 * frame with a goto param. The views are set up in onPageFinishInflate, not onFinishInflate, so
 * that call has to come before any click or list use.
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

import unnamed.PageLifecycle3;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.FirstPageItem;
import unnamed.FirstPageAdapter;

public class JJCSFirstPage  extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle3{

	private String[] items;
	private Button backButton;
	private ListView listView;
	private FirstPageAdapter adapter;
	private int[] itemResIds;

	public JJCSFirstPage(Context context) {
		super(context);
	}

	public JJCSFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private void initViews(){
		backButton = (Button)findViewById(2131100503);
		backButton.setOnClickListener(this);
		listView = (ListView)findViewById(2131100565);
		listView.setOnItemClickListener(this);
		Resources resources = getContext().getResources();
		items = resources.getStringArray(2131361792);
		itemResIds = resources.getIntArray(2131361793);
		// Labels and ids are paired by index, so an id array shorter than the label array throws
		// ArrayIndexOutOfBoundsException.
		FirstPageItem[] menuItems = new FirstPageItem[items.length];
		for (int i = 0; i < items.length; i++) {
			FirstPageItem menuItem = new FirstPageItem(this,items[i],itemResIds[i]);
			menuItems[i] = menuItem;
		}
		adapter = new FirstPageAdapter(this, null);
		adapter.setItems(menuItems);
		listView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		// Only the back button's id is handled; it sends ActionEvent(1).
		switch (v.getId()) {
		case 2131100503:
			RequestSender.send(new ActionEvent(1));
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	public int OnNotifyProcess(String stockCode) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onRemove() {
	}

	/**OnItemClickListener**/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An id of 0 sends nothing. Ids 2642 and 2643 both go to frame 2642 with an EQGotoParam(5,
		// id), and 5 matches the type that JHlCRiskTest.parseRuntimeParam checks. Id 3061 goes to
		// frame 3014 the same way. Any other id is sent with no goto param.
		FirstPageItem item = (FirstPageItem)adapter.getItem(position);
		int frameID = item.id;
		RequestFrame frame = new RequestFrame(0, frameID);
		if(frameID!=0){
			if(frameID==2642||frameID==2643){
				EQGotoParam param = new EQGotoParam(5,  frameID);
				frame.setGotoFrameId(2642);
				frame.setParam(param);
			}
			if(frameID==3061){
				EQGotoParam param = new EQGotoParam(5,  frameID);
				frame.setGotoFrameId(3014);
				frame.setParam(param);
			}
		RequestSender.send(frame);
		}
		
	}

}
