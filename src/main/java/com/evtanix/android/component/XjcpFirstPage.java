/*
 * Shows a menu page whose rows come from two parallel resource arrays of titles and page ids.
 * Tapping a row sends a RequestFrame for that page id, with some ids routed to a shared goto
 * frame. The back button sends ActionEvent(1). Views are looked up only in onPageFinishInflate,
 * not in onFinishInflate, so every field stays null until that lifecycle call. The search box
 * takes focus then and again on each onForeground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.Response;

public class XjcpFirstPage extends LinearLayout implements // 实现的接口
		View.OnClickListener, // 点击事件的监听器
		AdapterView.OnItemClickListener, // Item点击事件的监听器
		PageLifecycle3, // 界面生命周期接口
		ColumnCallback {

	private String menuTitles[];
	private int menuIds[];
	private Button backButton;

	private ListView menuList;
	private MenuAdapter menuAdapter;

	private EditText searchEdit;// 搜索框

	public XjcpFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XjcpFirstPage(Context context) {
		super(context);
	}

	// 初始化控件
	private void initViews() {
		// 返回button
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// 菜单列表
		menuList = (ListView) findViewById(R.id.xjcp_menu);
		menuList.setOnItemClickListener(this);
		Resources resource = getContext().getResources();
		menuTitles = resource.getStringArray(R.array.xjcp_default_menu_titles);
		menuIds = resource.getIntArray(R.array.xjcp_default_menu_ids);
		// The count comes from the titles, so the id array needs at least as many entries, or the
		// loop throws ArrayIndexOutOfBoundsException.
		int length = menuTitles.length;
		MenuItem2[] items = new MenuItem2[length];

		for (int i = 0; i < length; i++) {
			items[i] = new MenuItem2(this, menuTitles[i], menuIds[i]);
		}

		// The adapter starts with no items, so it reports zero rows; setItems then supplies the
		// rows and calls notifyDataSetChanged.
		menuAdapter = new MenuAdapter(this, null);
		menuAdapter.setItems(items);
		menuList.setAdapter(menuAdapter);

		// 搜索框
		searchEdit = (EditText) findViewById(R.id.query_edit);
		searchEdit.requestFocus();
	}

	@Override
	public void request() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receive(Response response) {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// 返回
		case R.id.back:
			ActionEvent event = new ActionEvent(1);
			RequestSender.sendAction(event);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MenuItem2 item = (MenuItem2) menuAdapter.getItem(position);
		int frameId = 0;
		int pageId = item.pageId;
		RequestFrame frame = new RequestFrame(frameId,// 帧编号
				pageId);// 页面编号
		// The parameter carries the item's own page id, taken before the switch may remap the goto
		// frame. For example, item 3027 keeps 3027 in the frame and parameter but goes to frame
		// 3014.
		frame.setParam(new EQGotoParam(5, Integer.valueOf(pageId)));// 当前界面请求参数

		// Ids 3023 and 3027 share goto frame 3014, and 3024 to 3026 share 3024. For example, 3025
		// goes to 3024. Any other id goes to its own frame.
		switch (pageId) {
		case 3023:
		case 3027:

			pageId = 3014;
			frame.setGotoFrameId(pageId);

			break;

		case 3024:
		case 3025:
		case 3026:

			pageId = 3024;
			frame.setGotoFrameId(pageId);

			break;

		default:
			frame.setGotoFrameId(pageId);
			break;
		}

		RequestSender.gotoFrame(frame);
	}

	public int OnNotifyProcess(String errorinfo) {
		return 0;
	}

	@Override
	public void onForeground() {
		// Depends on onPageFinishInflate having run, since searchEdit is assigned there.
		searchEdit.requestFocus();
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
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onActivity() {
	}

	/**
	 * 菜单项：标题与要打开的页面编号
	 */
	private static class MenuItem2 {
		final String title;
		final int pageId;

		MenuItem2(XjcpFirstPage page, String title, int pageId) {
			this.title = title;
			this.pageId = pageId;
		}
	}

	/**
	 * 菜单列表适配器，每行显示菜单标题
	 */
	private static class MenuAdapter extends BaseAdapter {
		private final XjcpFirstPage page;
		private MenuItem2[] items;

		MenuAdapter(XjcpFirstPage page, MenuItem2[] items) {
			this.page = page;
			this.items = items;
		}

		void setItems(MenuItem2[] items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// With null items the list shows no rows; getItem and getView are then never called
			// for a position.
			return items == null ? 0 : items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			// A recycled row is reused only when it is a TextView. Otherwise simple_list_item_1,
			// whose root is a TextView, is inflated without attaching it to the parent.
			if (convertView instanceof TextView) {
				view = (TextView) convertView;
			} else {
				view = (TextView) LayoutInflater.from(page.getContext()).inflate(
						android.R.layout.simple_list_item_1, parent, false);
			}
			view.setText(items[position].title);
			return view;
		}
	}

}
