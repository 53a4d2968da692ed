/*
 * Shows today's orders as a list of text cells, for either the normal page or the page type 1
 * page. The page type is read from an XML attribute when the view is inflated, and it picks the
 * page id that request() and refreshRequest() send with FRAMEID. A table response is copied into
 * text and colour grids, one column per fieldIds entry, and both grids are swapped in on the UI
 * thread before WeituoRefreshTask updates the list and the empty note. A text response is shown in
 * a dialog through WeituoErrorTask. The views and the adapter that these tasks use are set up in
 * onFinishInflate.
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
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.CurveAttrs;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

/* 当日委托
 * 参数只有一个，1，代表三板的页面。
 * 
 */
public class TodayWeituoCommon extends RelativeLayout implements PageLifecycle,
		DataReceiver {

	public final static int PUTONG_WEITUO_PAGE = 0;// 普通股票当日委托页面
	public final static int SANBAN_WEITUO_PAGE = 1;// 新三板当日委托页面

	/**
	 * FRAMEID is sent with every request; only the page id varies, by pageType.
	 */
	public final static int FRAMEID = 2610;
	// 三班的当日委托查询页面号。
	public final static int SANBAN_PAGEID = 20109;
	// 普通的当日委托查询页面号
	public final static int PAGEID = 1811;
	/**
	 * TAG is not read anywhere in this class.
	 */
	public final static String TAG = "TodayWeituo";

	private int pageType = PUTONG_WEITUO_PAGE;

	/*
	 * UI
	 */
	private ListView codeList;
	/**
	 * The adapter reads mTextValues and mIntValues through the static getters on each call, so it
	 * always shows the grids most recently swapped in.
	 */
	private WeituoAdapter adapter;
	private Button confirmButton;
	private TextView emptyNote;

	/*
	 * 数据
	 */
	private int[] fieldIds = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105,
			2102 };
	private String[][] mTextValues = new String[0][0];
	/**
	 * Stays null until the first table arrives; WeituoAdapter checks for that before reading
	 * colours.
	 */
	private int[][] mIntValues;

	/**
	 * Starts at 0, and nothing in this class changes it.
	 */
	private int pageIndex = 0;

	/*
	 * 静态获取函数
	 */
	public static WeituoAdapter getAdapter(TodayWeituoCommon twc) {
		return twc.adapter;
	}

	public static TextView getEmptyNote(TodayWeituoCommon twc) {
		return twc.emptyNote;
	}

	public static int getPageIndex(TodayWeituoCommon twc) {
		return twc.pageIndex;
	}

	public static String[][] getTextValues(TodayWeituoCommon twc) {
		return twc.mTextValues;
	}

	public static int[][] getIntValues(TodayWeituoCommon twc) {
		return twc.mIntValues;
	}

	/**
	 * If the registry lookup throws, the exception is dropped silently and -1 is sent as the
	 * request id.
	 */
	private int getRequestId() {
		int requestId = -1;
		try {
			requestId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
		}
		return requestId;
	}

	public TodayWeituoCommon(Context paramContext) {
		// This constructor does not call init, so pageType keeps its default PUTONG_WEITUO_PAGE
		// and requests use PAGEID.
		super(paramContext);
	}

	public TodayWeituoCommon(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext, paramAttributeSet);
	}

	public TodayWeituoCommon(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext, paramAttributeSet);
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * Reads the first attribute in CurveAttrs.PAGE_TYPE_ATTRS, defaulting to 0 when it is not set.
	 * Only the value 1 selects the SANBAN page id; any other value, such as 0 or 2, sends PAGEID.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				CurveAttrs.PAGE_TYPE_ATTRS);
		pageType = tArray.getInt(0, 0);
		// The TypedArray is recycled straight after the single read, so it cannot be used again.
		tArray.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Created before setAdapter, and emptyNote is looked up here, because WeituoRefreshTask
		// dereferences both.
		adapter = new WeituoAdapter(this);
		codeList = (ListView) findViewById(R.id.codelist);
		codeList.setAdapter(adapter);
		emptyNote = (TextView) findViewById(R.id.empty_note);
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new WeituoConfirmListener(this));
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
		// Takes this view out of the registry, so getRequestId no longer finds an id for it.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam argument) {

	}

	/*
	 * DataReceiver
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) data;
			int rows = tableResponse.getRowCount();
			int columns = fieldIds.length;
			// New arrays sized rows × fieldIds.length are filled here; for example, 4 rows give
			// two 4×9 grids while the old grids stay on screen.
			final int[][] intValues = new int[rows][columns];
			final String[][] textValues = new String[rows][columns];
			for (int i = 0; i < columns && i < fieldIds.length; i++) {
				final int fId = fieldIds[i];
				String[] texts = tableResponse.getData(fId);
				int[] ints = tableResponse.getIntData(fId);
				// A field without text or int data leaves its column null and 0, and the adapter
				// then adds no cell for it.
				if (texts == null || ints == null) {
					continue;
				}

				for (int j = 0; j < rows; j++) {
					textValues[j][i] = texts[j];
					intValues[j][i] = ints[j];
				}
			}
			post(new Runnable() {
				@Override
				public void run() {
					// Both grids are replaced together on the UI thread before the refresh, so the
					// adapter always sees text and colours from the same response.
					mIntValues = intValues;
					mTextValues = textValues;
					new WeituoRefreshTask(TodayWeituoCommon.this).run();
				}
			});
		}

		if (data instanceof StuffTextStruct) {
			StuffTextStruct errorResponse = (StuffTextStruct) data;
			errorResponse.getId();

			// The server message dialog is also shown through post.
			post(new WeituoErrorTask(this, errorResponse));
		}
	}

	public void showDialog(String text, String action) {
		post(new WeituoDialogTask(this, text, action));
	}

	@Override
	public void request() {
		// For example, pageType 1 sends page 20109 and pageType 0 sends 1811, both with frame
		// 2610.
		if (pageType == SANBAN_WEITUO_PAGE) {
			RequestSender.sendRequest(FRAMEID, SANBAN_PAGEID, getRequestId(), null);
		} else {
			RequestSender.sendRequest(FRAMEID, PAGEID, getRequestId(), null);
		}
	}

	public void refreshRequest() {
		if (pageType == SANBAN_WEITUO_PAGE) {
			// Same page selection as request(), but sent through sendRefreshRequest.
			RequestSender.sendRefreshRequest(FRAMEID, SANBAN_PAGEID, getRequestId(), null);
		} else {
			RequestSender.sendRefreshRequest(FRAMEID, PAGEID, getRequestId(), null);
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * 列表适配器：每行按列显示文字，颜色取自应答中的颜色数据
	 */
	static class WeituoAdapter extends BaseAdapter {
		private final TodayWeituoCommon page;

		WeituoAdapter(TodayWeituoCommon page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// Before the first response mTextValues is an empty array, so the list has zero rows.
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
			// A recycled row still holds the old cells, which must be removed before the new ones
			// are added.
			row.removeAllViews();
			String[] values = getTextValues(page)[position];
			int[][] colorTable = getIntValues(page);
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					continue;
				}
				TextView cell = new TextView(parent.getContext());
				cell.setText(values[i]);
				cell.setGravity(Gravity.CENTER);
				// A stored colour of 0 keeps the default text colour.
				if (colorTable != null && colorTable[position][i] != 0) {
					cell.setTextColor(colorTable[position][i]);
				}
				// Width 0 with weight 1 gives each added cell an equal share of the row.
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}

	/**
	 * 确定按钮：返回上一页
	 */
	static class WeituoConfirmListener implements View.OnClickListener {
		private final TodayWeituoCommon page;

		WeituoConfirmListener(TodayWeituoCommon page) {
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
	static class WeituoRefreshTask implements Runnable {
		private final TodayWeituoCommon page;

		WeituoRefreshTask(TodayWeituoCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			getAdapter(page).notifyDataSetChanged();
			// The note is visible only when the newly swapped-in grid has zero rows.
			getEmptyNote(page).setVisibility(getTextValues(page).length == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 在界面线程显示服务器返回的提示信息
	 */
	static class WeituoErrorTask implements Runnable {
		private final TodayWeituoCommon page;
		private final StuffTextStruct error;

		WeituoErrorTask(TodayWeituoCommon page, StuffTextStruct error) {
			this.page = page;
			this.error = error;
		}

		@Override
		public void run() {
			// The button has a null listener, so it only closes the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(error.getCaption())
					.setMessage(error.getContent()).setPositiveButton("确定", null).show();
		}
	}

	/**
	 * 在界面线程显示提示框：text 为内容，action 为按钮文字
	 */
	static class WeituoDialogTask implements Runnable {
		private final TodayWeituoCommon page;
		private final String text;
		private final String action;

		WeituoDialogTask(TodayWeituoCommon page, String text, String action) {
			this.page = page;
			this.text = text;
			this.action = action;
		}

		@Override
		public void run() {
			// The caller's action text becomes the button label, and pressing it only closes the
			// dialog.
			new AlertDialog.Builder(page.getContext()).setMessage(text).setPositiveButton(action, null).show();
		}
	}
}
