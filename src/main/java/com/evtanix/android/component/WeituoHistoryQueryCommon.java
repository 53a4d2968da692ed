/*
 * Shows a date-range query page with two date fields prefilled with the past week, a search
 * button, a confirm button and a list. The search button runs validateDates and then
 * requestRefresh, which sends the typed date texts under this page's frame and page ids. receive
 * copies the response columns named in columnIds into new string and color tables, then swaps them
 * in on the UI thread, where the adapter reads them. A text response instead empties the tables
 * and shows its caption and content in a dialog. requestRefresh reads the edit fields, so
 * initViews, called from onFinishInflate, must run before any request.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import unnamed.BackEvent;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.DateUtil;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

/**
 * Description 历史委托查询
 */
public class WeituoHistoryQueryCommon extends LinearLayout implements
		PageLifecycle, DataReceiver {
	private EditText beginEdit;
	private EditText endEdit;
	private Button searchButton;
	private Button confirmButton;
	private ListView codeList;
	private HistoryQueryAdapter adapter;
	/**
	 * Color per cell, with the same rows and columns as stringTable; it is set to null after an
	 * error, and the adapter then leaves every cell in its default color.
	 */
	private int[][] intTable;
	/**
	 * Starts as an empty array, not null, so the list shows no rows before the first response
	 * arrives.
	 */
	private String[][] stringTable = new String[0][0];
	private int state = 0;
	private WindowManager windowManager = null;
	private DisplayMetrics displayMetrics = null;

	public WeituoHistoryQueryCommon(Context context) {
		super(context);
	}

	public WeituoHistoryQueryCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private float measureTextWidth(TextView tv, String str){
		// Returns 0 for a null view; otherwise the pixel width of str in the view's current paint
		// plus its left and right padding.
		return tv == null ? 0 :  tv.getPaint().measureText(str) + (tv.getPaddingLeft() + tv.getPaddingRight()); 
	}
	
	/**
	 * 调整textview字体大小，使两个textview 总宽度加5小于 maxX
	 */
	private void adjustTextSize(TextView tv1, TextView tv2, String text1, String text2, float fontSize,  float maxX){
		Logger.debug(TAG, "getSuitableTextSize: TextView size=" + fontSize);
		if (text1 != null && !"".equals(text1) && 
				text2 != null && !"".equals(text2)){
			float textWidth_1 = measureTextWidth(tv1, text1);
			Logger.debug(TAG, "TextView1 width=" + textWidth_1);
			float textWidth_2 = measureTextWidth(tv2, text2);
			Logger.debug(TAG, "TextView2 width=" + textWidth_2);
			final float textActualWidth = textWidth_1 + textWidth_2;
			Logger.debug(TAG, "textActualWidth=" + textActualWidth);
			// Each pass shrinks both views by one unit and measures again, recursing until the two
			// widths plus 5 fall below maxX; for example, widths 60 and 40 with maxX 100 give 105,
			// so the size drops. Nothing happens if either text is null or empty.
			if (textActualWidth + 5 >= maxX){
				fontSize -= 1;
				tv1.setTextSize(fontSize);
				tv2.setTextSize(fontSize);
				adjustTextSize(tv1, tv2, text1, text2, fontSize, maxX);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation has finished, so the findViewById lookups in
		// initViews must happen here rather than in a constructor.
		initViews();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void request() {
		requestRefresh();
	}

	public void requestRefresh() {
		StringBuilder buffer = new StringBuilder();
		// The body is CRLF-separated key=value lines, and the two date texts go in exactly as
		// typed; request() reaches this point without calling validateDates.
		buffer.append("ctrlcount=2").append("\r\n").append("ctrlid_0=36633")
				.append("\r\n").append("ctrlvalue_0=")
				.append(beginEdit.getText()).append("\r\n")
				.append("ctrlid_1=36634").append("\r\n")
				.append("ctrlvalue_1=").append(endEdit.getText()).append("\r\n")
				.append("reqctrl=4223").append("\r\n");
		// If the registry lookup fails, the request still goes out, with id -1.
		RequestSender.sendRequest(FRAMEID, PAGEID, getRequestId(),
				buffer.toString());
	}
	
	/**
	 * 委托历史页面id
	 */
	public static final String TAG = "WeituoHistoryQuery";
	public static final int FRAMEID = 2611;
	public static final int PAGEID = 1824;
	/**
	 * Position i in this array becomes column i of both tables and of each list row, so changing
	 * the order reorders the displayed columns.
	 */
	private int[] columnIds = new int[] { 
			2103, 2141, 2129, 0, 2128, 2117, 2109, 2131, 2102
	};

	private int getRequestId() {
		// Stays -1 if the registry throws.
		int requestId = -1;
		try {
			requestId = InstanceRegistry
					.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) data;
			int count = tableResponse.getRowCount();
			int col = columnIds.length;
			// Both tables are sized rows × columnIds.length. A column whose string or int data is
			// missing keeps null strings and 0 colors, and the adapter skips null cells.
			final int[][] newIntTable = new int[count][col];
			final String[][] newStringTable = new String[count][col];
			for (int i = 0; i < col && i < columnIds.length; i++) {
				int id = columnIds[i];
				String[] stringData = tableResponse.getStringData(id);
				int[] intData = tableResponse.getIntData(id);
				if (stringData != null && intData != null) {
					// Each returned array is read at indexes up to count-1, so it must hold at
					// least getRowCount() entries.
					for (int j = 0; j < count; j++) {
						newStringTable[j][i] = stringData[j];
						newIntTable[j][i] = intData[j];
					}
				}
			}
			// The tables are filled on the receiving thread, and they are swapped in and the view
			// work is done on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					intTable = newIntTable;
					stringTable = newStringTable;
					new HistoryQueryRefreshTask(WeituoHistoryQueryCommon.this).run();
				}
			});
		}
		if (data instanceof StuffTextStruct) {
			StuffTextStruct error = (StuffTextStruct) data;
			error.getId();
			// The clear task is posted before the dialog task, so the list is already empty when
			// the dialog shows.
			post(new HistoryQueryErrorTask(this));
			showDialog(error.getCaption(), error.getContent());

		}
	}

	public void showDialog(final String title, final String message) {
		// Posting lets receive call this from the receiving thread, since the dialog has to be
		// built on the UI thread.
		post(new HistoryQueryDialogTask(this, title, message));
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onRemove() {
		// Drops this page from the registry, which getRequestId relies on for the id it sends.
		InstanceRegistry.remove(this);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	public int OnNotifyProcess(String id) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	private void initViews() {
		beginEdit = (EditText) findViewById(R.id.history_begin);
		endEdit = (EditText) findViewById(R.id.history_end);
		searchButton = (Button) findViewById(R.id.search_button);
		adapter = new HistoryQueryAdapter(this);
		codeList = (ListView) findViewById(R.id.codelist);
		codeList.setAdapter(adapter);
		searchButton.setOnClickListener(new HistoryQuerySearchClickListener(this));
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new HistoryQueryConfirmClickListener(this));
		displayMetrics = new DisplayMetrics();
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Fills displayMetrics with the default display's metrics.
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Must come after the edit fields are found, because it writes into them.
		setDefaultDates();
	}

	/**
	 * Validates the dates set, if the start date is not after the end date, returns true.
	 */
	private boolean validateDates() {
		// DateUtil.getDateType requires each value to format back to exactly the typed text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String title =  getResources().getString(R.string.system_info);
		Date beginDate = null;
		try {
			String beginText = beginEdit.getText().toString();
			// A SimpleDateFormat is lenient by default, so parse alone accepts out-of-range fields
			// such as month 13. The DateUtil check rejects those, and a failure there is thrown as
			// a ParseException so it takes the same error path.
			beginDate = formatter.parse(beginText);
			if (DateUtil.getDateType(DateUtil.FORMAT_COMMAND, beginText) != DateUtil.DATE_VALID) {
				throw new ParseException(beginText, 0);
			}
		} catch (ParseException pe) {
			showDialog(title, getResources().getString(R.string.start_date_error));
			return false;
		}

		Date endDate = null;
		try {
			String endText = endEdit.getText().toString();
			endDate = formatter.parse(endText);
			if (DateUtil.getDateType(DateUtil.FORMAT_COMMAND, endText) != DateUtil.DATE_VALID) {
				throw new ParseException(endText, 0);
			}
		} catch (ParseException pe) {
			showDialog(title, getResources().getString(R.string.end_date_error));
			return false;
		}

		// Both dates are parsed at midnight, so the difference is whole days. For example, end one
		// day before begin gives -86400000 ms, which becomes -1 and is rejected, while equal dates
		// give 0 and pass.
		long diff = endDate.getTime() - beginDate.getTime();

		/* Milliseconds represent one day. */
		int bettwen = (int) (diff / (1000 * 60 * 60 * 24));
		if (bettwen < 0) {
			showDialog(title, getResources()
					.getString(R.string.date_is_error));
			return false;
		}

		return true;
	}

	/**
	 * Sets the start date to the previous week today, and end date to be today.
	 */
	private void setDefaultDates() {
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls over month and year boundaries, so a date in the first week of a
		// month still gives a valid earlier date.
		cal.add(Calendar.DATE, -7);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String endDate = formatter.format(date);
		String startDate = formatter.format(cal.getTime());
		endEdit.setText(endDate);
		beginEdit.setText(startDate);
	}

	/**
	 * 列表适配器：每行按列显示文字，颜色取自应答中的颜色数据
	 */
	static class HistoryQueryAdapter extends BaseAdapter {
		private final WeituoHistoryQueryCommon page;

		HistoryQueryAdapter(WeituoHistoryQueryCommon page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return page.stringTable == null ? 0 : page.stringTable.length;
		}

		@Override
		public Object getItem(int position) {
			return page.stringTable[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is cleared because the number of cells can differ between rows when
			// some values are null.
			LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView
					: new LinearLayout(parent.getContext());
			row.removeAllViews();
			String[] values = page.stringTable[position];
			int[][] colorTable = page.intTable;
			for (int i = 0; i < values.length; i++) {
				if (values[i] == null) {
					continue;
				}
				TextView cell = new TextView(parent.getContext());
				cell.setText(values[i]);
				cell.setGravity(Gravity.CENTER);
				// A color of 0 keeps the TextView's default color. Width 0 with weight 1 makes the
				// non-null cells share the row width equally.
				if (colorTable != null && colorTable[position][i] != 0) {
					cell.setTextColor(colorTable[position][i]);
				}
				row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			return row;
		}
	}

	/**
	 * 确定按钮：返回上一页
	 */
	static class HistoryQueryConfirmClickListener implements View.OnClickListener {
		private final WeituoHistoryQueryCommon page;

		HistoryQueryConfirmClickListener(WeituoHistoryQueryCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Sends a back event; the page's tables and fields are left untouched.
			RequestSender.send(new BackEvent(1));
		}
	}

	/**
	 * 在界面线程刷新列表
	 */
	static class HistoryQueryRefreshTask implements Runnable {
		private final WeituoHistoryQueryCommon page;

		HistoryQueryRefreshTask(WeituoHistoryQueryCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Runs on the UI thread, either from the runnable posted by receive or via post, as
			// the adapter requires.
			page.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询出错：清空列表
	 */
	static class HistoryQueryErrorTask implements Runnable {
		private final WeituoHistoryQueryCommon page;

		HistoryQueryErrorTask(WeituoHistoryQueryCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Uses an empty array rather than null so getCount returns 0 and getView is never
			// asked for a row.
			page.stringTable = new String[0][0];
			page.intTable = null;
			page.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询按钮：起止日期有效时重新查询
	 */
	static class HistoryQuerySearchClickListener implements View.OnClickListener {
		private final WeituoHistoryQueryCommon page;

		HistoryQuerySearchClickListener(WeituoHistoryQueryCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// When validateDates returns false it has already posted an error dialog, so nothing
			// more is done here.
			if (page.validateDates()) {
				page.requestRefresh();
			}
		}
	}

	/**
	 * 在界面线程显示提示框
	 */
	static class HistoryQueryDialogTask implements Runnable {
		private final WeituoHistoryQueryCommon page;
		private final String title;
		private final String message;

		HistoryQueryDialogTask(WeituoHistoryQueryCommon page, String title, String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// A positive button with a null listener just dismisses the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
		}
	}
}
