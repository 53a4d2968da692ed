/*
 * Shows a table of today's deals as a list of equal-width text cells. request() and
 * refreshData/sendRequest send a request tagged with this view's registry id, and receive() gets
 * back either a table or a text message. A table is copied into a text grid and a colour grid, one
 * column per entry in fieldIds; both grids are then handed to the UI thread together, where
 * RefreshDataTask updates the list and the empty note. A text message is shown in a dialog.
 * onFinishInflate must run before any response arrives, because the refresh task and the adapter
 * use views and the adapter created there.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import unnamed.BackEvent;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

/*
 * 当日成交，通用组件
 */
public class TodayDealCommon extends RelativeLayout implements PageLifecycle,
		DataReceiver {
	/* UI */
	private ListView codeList;// 当日成交结果
	/**
	 * The adapter holds no copy of the data; it reads the current grids through the static getters
	 * each time the list asks.
	 */
	private DealAdapter adapter;// 当日成交适配器
	private TextView emptyNote;// 当日成交为空是的提醒
	private Button confirmButton;// 确定页面

	/* 数据操作 */
	private String[][] textValues = new String[0][0];
	/**
	 * Colour grid that matches textValues cell for cell. It stays null until the first table
	 * arrives, and the adapter checks for that null.
	 */
	private int[][] intValues;
	/**
	 * Column i of both grids, and cell i of each row, comes from fieldIds[i], so this order sets
	 * the display order.
	 */
	private int[] fieldIds = new int[] { 2103, 2142, 2129, 0, 2128, 0, 2109,
			2131, 2102 };

	/**
	 * Starts at 0, and nothing in this class changes it.
	 */
	private int pageIndex = 0;

	public int OnNotifyProcess(String message) {
		return 0;
	}

	public static DealAdapter getAdapter(TodayDealCommon ui) {
		return ui.adapter;
	}

	private void sendRequest() {
		RequestSender.sendRefreshRequest(2609, 1810, getRequestId(), null);
	}

	/**
	 * Asks InstanceRegistry for this view's id; if the lookup throws, the trace is printed and -1
	 * is sent as the id.
	 */
	private int getRequestId() {
		int requestId = -1;
		try {
			requestId = InstanceRegistry.getInstanceId(TodayDealCommon.this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

		return requestId;
	}

	public TodayDealCommon(Context paramContext) {
		super(paramContext);
	}

	public TodayDealCommon(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public TodayDealCommon(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	public void lock() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The adapter is created before setAdapter, and emptyNote is looked up here, because
		// RefreshDataTask dereferences both.
		adapter = new DealAdapter(this);

		codeList = (ListView) findViewById(R.id.codelist);
		codeList.setAdapter(adapter);
		emptyNote = (TextView) findViewById(R.id.empty_note);

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Hidden on return to the page; only a response with zero rows makes it visible again.
		emptyNote.setVisibility(View.GONE);

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Removes this view from the registry, so getRequestId no longer finds an id for it.
		InstanceRegistry.removeInstance(TodayDealCommon.this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	public static TextView getEmptyNote(TodayDealCommon toc) {
		return toc.emptyNote;
	}

	public static String[][] getTextValues(TodayDealCommon toc) {
		return toc.textValues;
	}

	public static int[][] getIntValues(TodayDealCommon toc) {
		return toc.intValues;
	}

	public static int getPageIndex(TodayDealCommon toc) {
		return toc.pageIndex;
	}

	public static void refreshData(TodayDealCommon toc) {
		toc.sendRequest();
	}
	
	/** 当日已成交 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) data;
			int rows = tableResponse.getRowCount();
			int columns = fieldIds.length;
			// Fresh arrays are filled while the old ones may still be on screen. For example, 3
			// rows and 9 field ids give two 3×9 grids.
			final int[][] newInts = new int[rows][columns];
			final String[][] newTexts = new String[rows][columns];
			for (int i = 0; i < columns && i < fieldIds.length; i++) {
				final int fId = fieldIds[i];
				String[] texts = tableResponse.getData(fId);
				int[] ints = tableResponse.getIntData(fId);
				// If a field lacks either text or int data, its column stays null in the text grid
				// and 0 in the colour grid.
				if (texts == null || ints == null) {
					continue;
				}

				for (int j = 0; j < rows; j++) {
					newTexts[j][i] = texts[j];
					newInts[j][i] = ints[j];
				}
			}
			// receive may run off the UI thread, so the new data and the list refresh are posted
			// to the view's thread.
			post(new Runnable() {
				@Override
				public void run() {
					// Both references are replaced in the same UI-thread step before the refresh,
					// so the adapter never pairs new text with old colours.
					intValues = newInts;
					textValues = newTexts;
					new RefreshDataTask(TodayDealCommon.this).run();
				}
			});

		}

		if (data instanceof StuffTextStruct) {
			StuffTextStruct errorResponse = (StuffTextStruct) data;
			errorResponse.getId();
			errorResponse.getContent();

			// The dialog is shown through post rather than directly, just like the table refresh.
			post(new ErrorTask(this, errorResponse));
		}
	}

	@Override
	public void request() {
		RequestSender.sendRequest(2609, 1810, getRequestId(), null);

	}

	/* 主线程维护界面 */
	public void showDialog(String text, String action) {
		post(new DialogTask(this, text, action));
	}

	@Override
	public void unlock() {

	}

	/**
	 * 列表适配器：每行按列显示文字，颜色取自应答中的颜色数据
	 */
	static class DealAdapter extends BaseAdapter {
		private final TodayDealCommon page;

		DealAdapter(TodayDealCommon page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// textValues starts as an empty array, so the list shows zero rows before the first
			// response.
			return getTextValues(page) == null ? 0 : getTextValues(page).length;
		}

		@Override
		public Object getItem(int position) {
			return getTextValues(page)[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
					: new LinearLayout(parent.getContext());
			// A recycled row still holds the previous item's cells, so they are removed before the
			// new ones are added.
			row.removeAllViews();
			String[] values = getTextValues(page)[position];
			int[][] colorTable = getIntValues(page);
			for (int i = 0; i < values.length; i++) {
				// A null cell adds no view, so the remaining cells in that row share its width.
				if (values[i] == null) {
					continue;
				}
				TextView cell = new TextView(parent.getContext());
				cell.setText(values[i]);
				cell.setGravity(Gravity.CENTER);
				// A colour of 0 keeps the TextView's default text colour.
				if (colorTable != null && colorTable[position][i] != 0) {
					cell.setTextColor(colorTable[position][i]);
				}
				// A width of 0 with weight 1 gives every added cell an equal share of the row
				// width.
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}

	/**
	 * 确定按钮：返回上一页
	 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final TodayDealCommon page;

		ConfirmClickListener(TodayDealCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// The click sends BackEvent(1) through RequestSender.
			RequestSender.send(new BackEvent(1));
		}
	}

	/**
	 * 在界面线程刷新列表，无数据时显示空数据提示
	 */
	static class RefreshDataTask implements Runnable {
		private final TodayDealCommon page;

		RefreshDataTask(TodayDealCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			getAdapter(page).notifyDataSetChanged();
			// The note becomes visible exactly when the new grid has zero rows.
			getEmptyNote(page).setVisibility(getTextValues(page).length == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 在界面线程显示服务器返回的提示信息
	 */
	static class ErrorTask implements Runnable {
		private final TodayDealCommon page;
		private final StuffTextStruct error;

		ErrorTask(TodayDealCommon page, StuffTextStruct error) {
			this.page = page;
			this.error = error;
		}

		@Override
		public void run() {
			// The title and message come from the server text; the button has a null listener, so
			// it only closes the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(error.getCaption())
					.setMessage(error.getContent()).setPositiveButton("确定", null).show();
		}
	}

	/**
	 * 在界面线程显示提示框：text 为内容，action 为按钮文字
	 */
	static class DialogTask implements Runnable {
		private final TodayDealCommon page;
		private final String text;
		private final String action;

		DialogTask(TodayDealCommon page, String text, String action) {
			this.page = page;
			this.text = text;
			this.action = action;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext()).setMessage(text).setPositiveButton(action, null).show();
		}
	}
}
