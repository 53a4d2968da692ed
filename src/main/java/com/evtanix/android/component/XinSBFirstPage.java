/*
 * Builds the three-board home menu from two parallel resource arrays, titles and page IDs, paired
 * by index into FirstPageItem rows. Tapping a row with a non-zero ID sends that ID as an action,
 * the back button sends a back event, and the message button opens page 0xB8E. Views are looked up
 * in onPageFinishInflate, not onFinishInflate, so onForeground and the click handlers depend on
 * that call having run. An EditText takes focus when the views are built and again on each return
 * to the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.FirstPageItem;
import unnamed.FirstPageAdapter;
import unnamed.PageLifecycle;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

/**
 * 新三板首页
 *
 */
public class XinSBFirstPage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle {
	private Button backButton;
	private Button messageButton;
	private ListView firstPageList;
	private FirstPageAdapter firstPageAdapter;
	private String[] titles;
	private int[] titleIds;
	private EditText focusHoldView;
	
	public XinSBFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XinSBFirstPage(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		messageButton = (Button) findViewById(R.id.shortmessage_btn);
		messageButton.setOnClickListener(this);
		firstPageList = (ListView) findViewById(R.id.gfbjzr_firstpage_lv);
		firstPageList.setOnItemClickListener(this);
		Resources res = getContext().getResources();
		titles = res.getStringArray(R.array.gfbjzr_firstpage_title);
		titleIds = res.getIntArray(R.array.gfbjzr_firstpage_id);
		// len comes from titles, so titleIds must have at least as many entries or the loop throws
		// ArrayIndexOutOfBoundsException.
		int len = titles.length;
		FirstPageItem[] items = new FirstPageItem[len];
		for (int i = 0; i < len; i++) {
			items[i] = new FirstPageItem(this, titles[i], titleIds[i]);
		}
		firstPageAdapter = new FirstPageAdapter(this, null);
		firstPageAdapter.setItems(items);
		firstPageList.setAdapter(firstPageAdapter);
		focusHoldView = (EditText) findViewById(R.id.focus_hold_view);
		// The focus request is repeated in onForeground so this field holds focus each time the
		// page returns.
		focusHoldView.requestFocus();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
		focusHoldView.requestFocus();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			BackEvent back = new BackEvent(1);
			RequestSender.sendBackAction(back);
			break;
		case R.id.shortmessage_btn:
			RequestPacket p = new RequestPacket(1, 0xB8E);
			RequestSender.sendAction(p);
			break;
		default:
			break;
		}
	}

	public int OnNotifyProcess(String theNofityMessage) {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An ID of 0 marks a row with no target page and sends nothing; any other ID is sent as an
		// action of type 0.
		int pageId = ((FirstPageItem)firstPageAdapter.getItem(position)).pageId;
		RequestPacket p = new RequestPacket(0, pageId);
		if(pageId != 0) {
			switch(pageId) {
			default:
				RequestSender.sendAction(p);
				break;
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

}
