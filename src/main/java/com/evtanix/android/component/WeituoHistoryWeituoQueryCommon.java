/*
 * Shows a date-range query page that lists rows from a table response, with the start and end
 * dates prefilled with the past week. The search button checks the two dates with validateDates
 * before requestRefresh sends them, together with a row count, under this page's frame and page
 * ids. receive builds a string table and a color table from the columns listed in columnIds, then
 * swaps both in on the UI thread for the adapter to draw. A text response clears the tables and
 * posts a dialog. initViews runs from onFinishInflate and must do so before any request, since
 * requestRefresh reads the edit fields.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.view.Gravity;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import unnamed.BackEvent;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class WeituoHistoryWeituoQueryCommon extends LinearLayout implements PageLifecycle, DataReceiver {
	private EditText beginEdit;
	private EditText endEdit;
	private Button searchButton;
	private Button confirmButton;
	private ListView codeList;
	private HistoryWeituoCommonAdapter adapter;
	/**
	 * Cell colors, with the same shape as stringTable; null after an error, and the adapter then
	 * uses default colors.
	 */
	private int[][] intTable;
	/**
	 * Empty rather than null, so getCount is 0 until a response arrives.
	 */
	private String[][] stringTable = new String[0][0];
	private int state = 0;

	public WeituoHistoryWeituoQueryCommon(Context context) {
		super(context);
	}

	public WeituoHistoryWeituoQueryCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views can be looked up only after inflation has finished, which is why
		// initViews is called here.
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
		// Besides the two dates as typed, the body also asks for 40 rows; request() sends it with
		// no date validation.
		buffer.append("ctrlcount=2").append("\r\n").append("ctrlid_0=36633").append("\r\n").append("ctrlvalue_0=").append(beginEdit.getText()).append("\r\n").append("ctrlid_1=36634").append("\r\n")
				.append("ctrlvalue_1=").append(endEdit.getText()).append("\r\n").append("rowcount=40").append("\r\n").append("reqctrl=2025").append("\r\n");
		// The request is sent even when getRequestId has fallen back to -1.
		RequestSender.sendRequest(FRAMEID, PAGEID, getRequestId(), buffer.toString());
	}
	/**
	 * 委托历史查询页面id
	 * */
	public static final String TAG = "WeituoHistoryQuery";
	public static final int FRAMEID = 2611;
	public static final int PAGEID = 1825;
	/**
	 * The index in this array is the column index in both tables and in each list row.
	 */
	private int[] columnIds = new int[] { 
		     2103, 2139, 2127,2129,2126,2128,2109,2105,2102
	};

	private int getRequestId() {
		int requestId = -1;
		try {
			// If this throws, the method returns -1.
			requestId = InstanceRegistry.getInstanceId(this);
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
			// Tables are rows × columnIds.length. A column with missing string or int data stays
			// null and 0, which the adapter treats as empty and uncolored.
			final int[][] newIntTable = new int[count][col];
			final String[][] newStringTable = new String[count][col];
			for (int i = 0; i < col && i < columnIds.length; i++) {
				int id =columnIds[i];
				String[] stringData = tableResponse.getStringData(id);
				int[] intData = tableResponse.getIntData(id);
				if (stringData != null && intData != null) {
					// Each column array is read at indexes up to count-1 and must be at least that
					// long.
					for (int j = 0; j < count; j++) {
						newStringTable[j][i] = stringData[j];
						newIntTable[j][i] = intData[j];
					}
				}
			}
			// The tables are built on the receiving thread, then swapped in and the UI updated
			// together on the UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					intTable = newIntTable;
					stringTable = newStringTable;
					new HistoryWeituoCommonRefreshTask(WeituoHistoryWeituoQueryCommon.this).run();
				}
			});
		}
		if (data instanceof StuffTextStruct) {
			StuffTextStruct error = (StuffTextStruct) data;
			error.getId();
			// Clearing is posted before the dialog, so the list is already empty when the dialog
			// appears.
			post(new HistoryWeituoCommonErrorTask(this));
			showDialog(error.getCaption(), error.getContent());

		}
	}
	public void showDialog(final String title, final String message) {
			// Posts to the UI thread so receive can call this from the thread that delivers the
			// data.
			post(new HistoryWeituoCommonDialogTask(this,title,message));
	}
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onRemove() {
		// Removes this instance from the registry that getRequestId reads.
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

	private void initViews() {
		beginEdit = (EditText) findViewById(R.id.history_begin);
		endEdit = (EditText) findViewById(R.id.history_end);
		searchButton = (Button) findViewById(R.id.search_button);
		adapter = new HistoryWeituoCommonAdapter(this);
		codeList = (ListView) findViewById(R.id.codelist);
		codeList.setAdapter(adapter);
		searchButton.setOnClickListener(new HistoryWeituoCommonSearchClickListener(this));
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new HistoryWeituoCommonConfirmClickListener(this));
		// Runs last, once beginEdit and endEdit have been assigned.
		setDefaultDates();
	}

	/**
	 * Validates the dates set, if the start date is not after the end date, returns true.
	 */
	private boolean validateDates() {
		// DateUtil.getDateType requires each value to format back to exactly the typed text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String title = getResources().getString(R.string.system_info);
		Date beginDate = null;
		try {
			String beginText = beginEdit.getText().toString();
			// Lenient parsing would accept values such as day 32, so the DateUtil check decides
			// validity and reuses the catch block below by throwing.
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
		long diff = endDate.getTime() - beginDate.getTime();
		// Midnight-to-midnight differences are whole days. For example, begin one day after end
		// gives -1 and the method returns false, while the same date gives 0 and passes.
		int bettwen = (int) (diff / (1000 * 60 * 60 * 24));
		if (bettwen < 0) {
			showDialog(title, getResources().getString(R.string.date_is_error));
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
		// Going back 7 days with Calendar.add crosses month and year boundaries correctly.
		cal.add(Calendar.DATE, -7);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String endDate = formatter.format(date);
		String startDate = formatter.format(cal.getTime());
		endEdit.setText(endDate);
		beginEdit.setText(startDate);
	}
	@Override
	public void onActivity() {
		
	}

	/**
	 * 列表适配器：每行按列显示文字，颜色取自应答中的颜色数据
	 */
	static class HistoryWeituoCommonAdapter extends BaseAdapter {
		private final WeituoHistoryWeituoQueryCommon page;

		HistoryWeituoCommonAdapter(WeituoHistoryWeituoQueryCommon page) {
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
			// A reused row is emptied first because null values make the cell count vary from row
			// to row.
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
				// A color of 0 leaves the default color. Each cell is given width 0 and weight 1,
				// so cells divide the row evenly.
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
	static class HistoryWeituoCommonConfirmClickListener implements View.OnClickListener {
		private final WeituoHistoryWeituoQueryCommon page;

		HistoryWeituoCommonConfirmClickListener(WeituoHistoryWeituoQueryCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Fires a back event through RequestSender without touching the page state.
			RequestSender.send(new BackEvent(1));
		}
	}

	/**
	 * 在界面线程刷新列表
	 */
	static class HistoryWeituoCommonRefreshTask implements Runnable {
		private final WeituoHistoryWeituoQueryCommon page;

		HistoryWeituoCommonRefreshTask(WeituoHistoryWeituoQueryCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Always reached from code posted to the UI thread, because the adapter must be
			// notified there.
			page.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询出错：清空列表
	 */
	static class HistoryWeituoCommonErrorTask implements Runnable {
		private final WeituoHistoryWeituoQueryCommon page;

		HistoryWeituoCommonErrorTask(WeituoHistoryWeituoQueryCommon page) {
			this.page = page;
		}

		@Override
		public void run() {
			// An empty array, not null, so the list shows no rows and getItem is not called.
			page.stringTable = new String[0][0];
			page.intTable = null;
			page.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 查询按钮：起止日期有效时重新查询
	 */
	static class HistoryWeituoCommonSearchClickListener implements View.OnClickListener {
		private final WeituoHistoryWeituoQueryCommon page;

		HistoryWeituoCommonSearchClickListener(WeituoHistoryWeituoQueryCommon page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// validateDates has already shown the reason when it returns false.
			if (page.validateDates()) {
				page.requestRefresh();
			}
		}
	}

	/**
	 * 在界面线程显示提示框
	 */
	static class HistoryWeituoCommonDialogTask implements Runnable {
		private final WeituoHistoryWeituoQueryCommon page;
		private final String title;
		private final String message;

		HistoryWeituoCommonDialogTask(WeituoHistoryWeituoQueryCommon page, String title, String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// The null listener leaves the positive button to simply dismiss the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
		}
	}
}
