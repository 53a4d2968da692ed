/*
 * Shows a date-ranged query table. The user picks a start and an end date, and the view sends that
 * range to the middleware as a control-value string. request fills both date fields with today's
 * date and sends a first query. The query button resends the range only when start is not after
 * end, and otherwise shows a message dialog. Replies reach receive, go through MyHandler and are
 * turned into a table model for the list adapter and header. Each date is kept in two forms:
 * yyyyMMdd for requests and date pickers, and yyyy-MM-dd for the edit fields.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class GuoJinRzrqLiabilities extends ColumnDragableTableWeiTuo
		implements
		Component,
		DataReceiver,
		View.OnClickListener,
		View.OnFocusChangeListener {
	public Button back,chaxun;
	public ImageView startImage, endImage;
	public EditText startDateEt, endDateEt;
	public TextView jgdView;
	public LinearLayout jgdViewLayout;
	public DatePickerDialog.OnDateSetListener mStartDateSetListener,
			mEndDateSetListener;
	public MyHandler handler;
	/**
	 * Message code shared by receive and MyHandler, marking a table reply.
	 */
	public static final int REPUR_TABLE_UPDATE = 7;

	public int[] columnColors;
	public String[] table_Heads = null;
	/**
	 * yyyyMMdd strings written by request and by the date listeners, and read by
	 * showDatePickerDialog and the query button.
	 */
	public String mStartTimeStr = null;
	public String mEndTimeStr = null;
	
	public String displayStartDate = null;
	public String displayEndDate = null;

	/**
	 * Select which stored date seeds the picker and which listener receives the chosen date.
	 */
	public static final int DIALOG_STARTTIME = 1;
	public static final int DIALOG_ENDTIME = 2;
	
	//请求
	public static final String BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=";
	/**
	 * A request parameter is BUTTON_REQUEST_1 + start + BUTTON_REQUEST_2 + end, which gives two
	 * control entries: the first carries the start date and the second the end date.
	 */
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=3620\nctrlvalue_1=";


	/**
	 * table中的行数据mld表
	 */
	public int[] defaultMlds;

	public GuoJinRzrqLiabilities(Context context) {
		super(context);

	}

	public GuoJinRzrqLiabilities(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Hides the no-records note on return, so an earlier empty result is not shown until a new
		// reply decides it again.
		jgdViewLayout.setVisibility(View.GONE);
		jgdView.setVisibility(View.GONE);

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void request() {
		// Both dates are reset to today, which overwrites any earlier choice in the fields before
		// the first query is sent.
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int day = ca.get(Calendar.DATE);
		mEndTimeStr = parseDateToString(year, month, day);
		displayEndDate = parseToDisplayDateString(year, month, day);
		endDateEt.setText(displayEndDate);
		mStartTimeStr = parseDateToString(year, month, day);
		displayStartDate = parseToDisplayDateString(year, month, day);
		startDateEt.setText(displayStartDate);
		String startDate = mStartTimeStr;
		String endDate = mEndTimeStr;
		StringBuffer tran = new StringBuffer("");
		tran.append(BUTTON_REQUEST_1);
		tran.append(startDate);
		tran.append(BUTTON_REQUEST_2);
		tran.append(endDate);
		String param = tran.toString();
		// The first argument differs from the one the query button sends; the second argument and
		// the parameter layout are the same.
		MiddlewareProxy.request(2685, 20114, getInstanceId(), param);
	}


	/**
	 * Builds a dialog from DialogFactory with the two given strings and the ok label, and shows it
	 * at once.
	 */
	private void createMsgDialog(String msg,String positive){
		Dialog theDialog = DialogFactory.createSimpleDialog(getContext(),
				msg, positive, getContext().getString(R.string.label_ok_key));
		theDialog.show();
	}

	/**
	 * Registers this view with InstanceRegistry on every call and returns the id passed to each
	 * request. If a QueueFullException is thrown, its trace is printed and -1 is returned.
	 */
	private int getInstanceId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation has finished, so the findViewById lookups in init can reach the
		// child views.
		init();
	}

	private void init() {
		handler = new MyHandler();
		//设置背景色
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		
		jgdView = (TextView) findViewById(R.id.jgd_note);
		jgdViewLayout = (LinearLayout) findViewById(R.id.jgd_note_layout);

		back = (Button)findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		
		chaxun = (Button)findViewById(R.id.btn_cx);
		chaxun.setOnClickListener(this);
		
		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);

		endImage = (ImageView) findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);

		startDateEt = (EditText) findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		startDateEt.setOnFocusChangeListener(this);

		endDateEt = (EditText) findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
		endDateEt.setOnFocusChangeListener(this);

		// Each listener stores the picked date in both formats and updates its own field, so later
		// queries use the picked date.
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int day) {
				mStartTimeStr = parseDateToString(year, monthOfYear, day);
				displayStartDate = parseToDisplayDateString(year, monthOfYear, day);
				startDateEt.setText(displayStartDate);
			}

		};

		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int day) {
				mEndTimeStr = parseDateToString(year, monthOfYear, day);
				displayEndDate = parseToDisplayDateString(year, monthOfYear, day);
				endDateEt.setText(displayEndDate);
			}
		};
		// simpleListAdapter, listview, header and mHandler are not declared here and come from
		// ColumnDragableTableWeiTuo.
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);

		listview.setAdapter(simpleListAdapter);

		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		
	}
	
	/**
	 * 用于时间的查询时，时间日期的补齐
	 */
	public static String pad(int c) {
		// Left-pads to two digits for values below ten: pad(7) gives "07" and pad(12) gives "12".
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * 日期转为yyyyMMdd格式的字符串
	 * 
	 * @param year
	 *            int日期
	 * @param monthOfYear
	 *            int日期
	 * @param day
	 *            int日期
	 * @return 格式为 "yyyyMMdd"字符串
	 */
	private String parseDateToString(int year, int monthOfYear, int day) {
		// monthOfYear is zero-based, as Calendar and DatePicker supply it, so 1 is added.
		// monthOfYear 0 with day 5 gives the year followed by "0105".
		return year + pad(monthOfYear + 1) + pad(day);
	}
	
	/**
	 * 日期转成用于显示的格式yyyy-MM-dd
	 * 
	 * @param year
	 *            int日期
	 * @param monthOfYear
	 *            int日期
	 * @param day
	 *            int日期
	 * @return 格式为 "yyyy-MM-dd"字符串
	 */
	private String parseToDisplayDateString(int year, int monthOfYear, int day) {
		// Same conversion as parseDateToString with dashes added, so monthOfYear 0 with day 5
		// gives the year followed by "-01-05".
		return year + "-" + pad(monthOfYear + 1) +  "-" + pad(day);
	}
	
	private void showDatePickerDialog(int id) {

		// Today is the fallback when no date has been stored yet.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);

		Dialog dialog = null;
		switch (id) {

		case DIALOG_STARTTIME:
			// Reverses parseDateToString: characters 0-4 are the year, 4-6 the one-based month and
			// 6-8 the day. For "...0105" the month "01" becomes 0 for the picker.
			if (mStartTimeStr != null) {
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6));
				month = month - 1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mStartDateSetListener,
					year, month, day);
			break;

		case DIALOG_ENDTIME:

			if (mEndTimeStr != null) {
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6));
				month = month - 1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mEndDateSetListener,
					year, month, day);
			break;
		}
		// dialog stays null only when id matches neither case.
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			EQBackAction backAction = new EQBackAction(1);
			MiddlewareProxy.executorAction(backAction);
		} else if (v == chaxun) {
			String startDate = mStartTimeStr;
			String endDate = mEndTimeStr;
			boolean rightData = true;
			// The yyyyMMdd strings are fixed width, so comparing them as integers follows calendar
			// order. Equal start and end dates pass the check.
			int statrTime = Integer.parseInt(startDate);
			int endTime = Integer.parseInt(endDate);
			if (statrTime > endTime) {
				rightData = false;
			}
			if(rightData){
				StringBuffer tran = new StringBuffer("");
				tran.append(BUTTON_REQUEST_1);
				tran.append(startDate);
				tran.append(BUTTON_REQUEST_2);
				tran.append(endDate);
				String param = tran.toString();
				MiddlewareProxy.request(2620, 20114, getInstanceId(), param);
			}else{
				// No request is sent in this case; only the message dialog appears.
				createMsgDialog(getContext().getResources().getString(R.string.xtts), getContext().getResources().getString(R.string.date_erro));
			}
			
		} else if (v == startImage || v == startDateEt) {
			showDatePickerDialog(DIALOG_STARTTIME);
		} else if (v == endImage || v == endDateEt) {
			showDatePickerDialog(DIALOG_ENDTIME);
		}
	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		// Reacts only when a field gains focus, so moving into a date field opens its picker just
		// as a click does.
		if (arg1) {
			if (arg0 == startDateEt) {
				showDatePickerDialog(DIALOG_STARTTIME);
			} else if (arg0 == endDateEt) {
				showDatePickerDialog(DIALOG_ENDTIME);
			}

		}

	}

	@Override
	public void receive(StuffBaseStruct data) {

		// Other reply types are ignored. The table is handed to the handler, which was created in
		// init and so runs on that thread's looper.
		if (data instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) data;
			Message msg = Message.obtain();
			msg.what = REPUR_TABLE_UPDATE;
			msg.obj = table;
			handler.sendMessage(msg);
		}

	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REPUR_TABLE_UPDATE:
				if (msg.obj instanceof StuffTableStruct) {
					// The note is hidden before rebuilding; handleTableData shows it again if the
					// reply is empty.
					jgdViewLayout.setVisibility(View.GONE);
					jgdView.setVisibility(View.GONE);
					handleTableData((StuffTableStruct) msg.obj);
				}
			}
		}
	}
	private void handleTableData(StuffTableStruct stuffTableStruct) {
		int row = stuffTableStruct.getRow();
		int col = stuffTableStruct.getCol();
		String[] tableHeads = stuffTableStruct.getTableHead();
		int[] tableHeadId = stuffTableStruct.getTableHeadId();
		
		// Without head ids the reply is dropped and the table keeps its previous content.
		if (tableHeadId == null) {
			return;
		}
		// Every header column gets white, whatever colors the reply carries.
		columnColors = new int[tableHeadId.length];
		for (int i = 0; i < tableHeadId.length; i++) {
			columnColors[i] = Color.WHITE;
		}
		// The cell arrays are sized by row and by the number of head ids, not by col.
		String[][] data = new String[row][tableHeadId.length];
		int[][] colors = new int[row][tableHeadId.length];
		if (row < 0) {
			return;
		}		
		for (int j = 0; j < tableHeadId.length;j++) {
			int id = tableHeadId[j];
			String[] temp = stuffTableStruct.getData(id);
			int[] col_colors = stuffTableStruct.getDataColor(id);
			// A column lacking either data or colors stays as null cells with color 0. Otherwise
			// each column array is read for the first row entries.
			if (temp != null && col_colors != null) {
				for (int k = 0; k < row; k++) {
					data[k][j] = temp[k];
					colors[k][j] = col_colors[k];
				}
			}
		}
		// totalSize equals row and scrollPos is 0, so every reply shows the whole table from the
		// top.
		final AndroidMarketOrderTableLandscapeModel mModel = new AndroidMarketOrderTableLandscapeModel();
		mModel.ids = tableHeadId;
		mModel.rows = row;
		mModel.cols = col;
		mModel.values = data;
		mModel.colors = colors;
		mModel.tableHeads = tableHeads;
		mModel.totalSize = row;
		mModel.scrollPos = 0;
		simpleListAdapter.setItems(mModel);
		model = mModel;
		final String[] headStrings = tableHeads;
		// The header and the adapter refresh run later through mHandler, after the model has been
		// handed to the adapter.
		mHandler.post(new Runnable() {

			public void run() {

				header.setModel(mModel);
				header.setValues(headStrings, columnColors);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// An empty reply, with zero rows or zero columns, posts the no-records text to this view's
		// own queue.
		if(row == 0 || col == 0){
			post(new Runnable(){
				@Override
				public void run() {
					jgdView
					.setText(getResources().getString(R.string.no_record_return));
					jgdViewLayout.setVisibility(View.VISIBLE);
					jgdView.setVisibility(View.VISIBLE);
				}	
			});
		}

	}
	/**
	 * Starts with ctrlId 0, ids from defaultMlds and heads from table_Heads; handleTableData then
	 * overwrites ids and tableHeads with the reply's values.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {
		public AndroidMarketOrderTableLandscapeModel() {
			super();
			ctrlId = 0;
			ids = defaultMlds;
			tableHeads = table_Heads;
	}
	}

}
