/*
 * Shows a list of video categories with a back button. On inflate it wires the button and the
 * list, then starts LoadCategoriesThread. That thread and ShiPingHandler reach the categories
 * list, the adapter, the handler and the loading dialog through the static accessors. Tapping a
 * category sends a request packet whose EQGotoParam of type 18 carries "id@@@name". The back
 * button sends BackEvent(1).
 */
package com.evtanix.android.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.CategoryAdapter;
import unnamed.CategoryItem;
import unnamed.LoadCategoriesThread;
import unnamed.ShiPingHandler;
import unnamed.PageLifecycle;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class LianXunShiPing extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle {
	public static final String categorylist = "http://www.broker.example/iPhone/video/category.html";
	private Button backButton;
	private CategoryAdapter categoryAdapter = null;
	private ArrayList categories = null;
	private Handler handler = new ShiPingHandler(this);
	private ProgressDialog loadingDialog;
	
	public LianXunShiPing(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LianXunShiPing(Context context) {
		super(context);
	}

	public int OnNotifyProcess(String actionName) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		categoryAdapter = new CategoryAdapter(this, null);
		categories = new ArrayList();
		ListView list = (ListView) findViewById(R.id.categoryList);
		list.setOnItemClickListener(this);
		list.setAdapter(categoryAdapter);

		// Loading starts only after the adapter is attached to the list, so loaded categories can
		// be shown through it.
		loadCategories();
	}

	private void loadCategories() {
		LoadCategoriesThread loadThread = new LoadCategoriesThread(this);
		loadThread.start();
	}

	/**
	 * Stores the dialog and returns it, letting the loader thread keep it for later hiding.
	 */
	public static ProgressDialog setLoadingDialog(LianXunShiPing views, ProgressDialog loadingDialog) {
		views.loadingDialog = loadingDialog;
		return views.loadingDialog;
	}

	public static ProgressDialog getLoadingDialog(LianXunShiPing views) {
		return views.loadingDialog;
	}

	public static ArrayList getCategories(LianXunShiPing views) {
		return views.categories;
	}

	public static Handler getHandler(LianXunShiPing views) {
		return views.handler;
	}

	public static CategoryAdapter getCategoryAdapter(LianXunShiPing views) {
		return views.categoryAdapter;
	}

	@Override
	public void onClick(View v) {
		BackEvent event;
		if (v == backButton) {
			event = new BackEvent(1);
			RequestSender.send(event);
		}
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CategoryItem item = (CategoryItem) categoryAdapter.getItem(position);
		// An item with id 7 and name "News" gives "7@@@News"; LianXunVideo splits on the same
		// "@@@" marker, so a name that contains it would break the split.
		StringBuffer buffer = new StringBuffer("" + item.id).append("@@@").append(item.name);
		RequestPacket p = new RequestPacket(1, 2823);
		// Type 18 is the case that LianXunVideo.parseRuntimeParam acts on.
		EQGotoParam param = new EQGotoParam(18, buffer.toString());
		p.setParam(param);
		RequestSender.send(p);
	}

	@Override
	public void onActivity() {

	}
}
