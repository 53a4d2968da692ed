/*
 * Lets the user choose a start and end date, sends a two-field date-range query through
 * RequestSender and shows the returned table in a column-draggable list. onFinishInflate wires the
 * views through initViews, and request() then fills a default range of seven days ago to today and
 * sends at once, while the query button resends after checking the order of the dates. receive()
 * wraps each TableResponse in a message with what 7 for ResultHandler, which clears the no-record
 * note and calls handleQueryResult to build the model and queue the header update. startDate and
 * endDate hold compact yyyyMMdd strings, written by request() and the date listeners and read by
 * showDatePicker and onClick.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Calendar;

import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

/**
 * 融资融券 信用交割单查询
 */
public class RzrqJiaogedan extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener,
		PageLifecycle, DataReceiver {

	/**
	 * Column headings, replaced by ModelPostTask with the column names of the latest result.
	 */
	private String[] titles = null; // 列标题
	
	private Button backButton;// 返回按钮
	private Button queryButton;// 查询按钮

	/**
	 * Compact form of the range, year then two-digit month and day with no separators; null until
	 * request() or a date listener sets it.
	 */
	private String startDate = null;
	private String endDate = null;

	/**
	 * These fields show the dash form; clicking them or giving them focus opens a date picker.
	 */
	private EditText startDateEdit;
	private EditText endDateEdit;
	private ImageView startDateIcon;
	private ImageView endDateIcon;

	/**
	 * Built in initViews; each writes the picked date back into this page's fields.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;

	/**
	 * Dash form of the same dates, kept in step with startDate and endDate by every writer.
	 */
	private String startDateDisplay = null;// 显示用日期
	private String endDateDisplay = null;// 显示用日期

	private TextView noteView;
	private LinearLayout noteLayout;
	
	/**
	 * Created in initViews; receive() sends every result through it.
	 */
	private ResultHandler handler;// 消息处理
	
	/**
	 * One entry per column of the latest result, all set to -1, and handed to the header by
	 * ModelPostTask.
	 */
	private int[] columnStates;
	private int[] columnWidths;

	public RzrqJiaogedan(Context context) {
		super(context);
	}

	public RzrqJiaogedan(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * Looks child views up by id, so it can only run once the layout is inflated; onFinishInflate
	 * calls it.
	 */
	private void initViews() {

		handler = new ResultHandler(this);

		noteView = (TextView)findViewById(R.id.jgd_note);
		noteLayout = (LinearLayout)findViewById(R.id.jgd_note_layout);
		
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		queryButton = (Button) findViewById(R.id.btn_cx);
		queryButton.setOnClickListener(this);

		startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
		startDateIcon.setOnClickListener(this);

		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);

		startDateEdit = (EditText) findViewById(R.id.start_date_et);
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);

		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);

		// Each listener keeps a reference to this page so it can write the picked date into the
		// shared fields.
		startDateListener = new StartDateListener(this);
		endDateListener = new EndDateListener(this);
		
		

		// Attaches the table adapter and routes the list's scroll, item click and drag touch
		// events to this page; header sorting is turned off and header messages go to
		// tableHandler.
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(tableHandler);
	}

	/**
	 * Month arrives 0-based as Calendar and DatePicker give it, so 1 is added; month 2 and day 5
	 * append "03" and "05" after the year. With a four-digit year the result is eight characters,
	 * the layout showDatePicker reads back by position.
	 */
	private String formatCompactDate(int year, int month, int day) {
		StringBuffer buf = new StringBuffer();
		buf.append(year);
		buf.append(padTwoDigits(month + 1));
		buf.append(padTwoDigits(day));
		return buf.toString();
	}

	/**
	 * Same parts as formatCompactDate joined by dashes, for the edit fields only; month 2 and day
	 * 5 give "-03-05" after the year.
	 */
	private String formatDisplayDate(int year, int month, int day) {
		StringBuffer buf = new StringBuffer();
		buf.append(year);
		buf.append('-');
		buf.append(padTwoDigits(month + 1));
		buf.append('-');
		buf.append(padTwoDigits(day));
		return buf.toString();
	}

	/**
	 * Zero-pads values below 10 to two characters; 7 gives "07" and 12 stays "12".
	 */
	private static String padTwoDigits(int number) {
		return (number >= 10) ? String.valueOf(number) : ("0" + String.valueOf(number));
	}

	/**
	 * Flag 1 opens the start picker and flag 2 the end picker; any other flag shows nothing. The
	 * dialog starts on today, or on the stored compact date cut apart at positions 4 and 6 with 1
	 * taken from the month to return to Calendar's 0-based range.
	 */
	private void showDatePicker(int flag) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = null;
		if (flag == 1) {
			if (this.startDate != null) {
				year = Integer.parseInt(this.startDate.substring(0, 4));
				month = Integer.parseInt(this.startDate.substring(4, 6)) - 1;// 月份从0-11
				day = Integer.parseInt(this.startDate.substring(6, 8));
			}

			datePickerDialog = new DatePickerDialog(getContext(), startDateListener, year, month, day);
		} else if (flag == 2) {
			if (this.endDate != null) {
				year = Integer.parseInt(this.endDate.substring(0, 4));
				month = Integer.parseInt(this.endDate.substring(4, 6)) - 1;
				day = Integer.parseInt(this.endDate.substring(6, 8));
			}

			datePickerDialog = new DatePickerDialog(getContext(), endDateListener, year, month, day);
		}

		if (datePickerDialog != null) {
			datePickerDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {// 返回
			RequestSender.dispatchAction(new BackEvent(1));
		} else if (v == queryButton) {// 查询
			String start = this.startDate;
			String end = this.endDate;

			// Compact dates compare correctly as integers because year, month and day have fixed
			// widths, so a later date is always a larger number; a reversed range shows an alert
			// and sends nothing.
			if (Integer.parseInt(start) > Integer.parseInt(end)) {
				String title = getContext().getResources().getString(R.string.xtts);
				String content = getContext().getResources().getString(R.string.date_erro);
				showAlert(title, content);
				return;
			}

			// Newline-separated key=value lines: ctrlcount gives the number of pairs, id 36633
			// carries the start date and id 36634 the end date, with no newline after the last
			// value.
			StringBuffer request = new StringBuffer();

			request.append("ctrlcount=2\n");
			request.append("ctrlid_0=36633\n");
			request.append("ctrlvalue_0=" + start + "\n");
			request.append("ctrlid_1=36634\n");
			request.append("ctrlvalue_1=" + end);

			// The reply does not come back here; it arrives later through receive().
			RequestSender.sendRequest(2684, 20115, getAccountId(),
					request.toString());
		} else if (v == startDateIcon || v == startDateEdit) {// 查询开始日期
			showDatePicker(1);
		} else if (v == endDateIcon || v == endDateEdit) {// 查询结束日期
			showDatePicker(2);
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (v == startDateEdit) {
				showDatePicker(1);
			} else if (v == endDateEdit) {
				showDatePicker(2);
			}
		}

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onForeground() {
		noteLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void request() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int month = now.get(Calendar.MONTH);
		int day = now.get(Calendar.DAY_OF_MONTH);

		// 开始日期为七天前，结束日期为今天
		now.add(Calendar.DAY_OF_MONTH, -7);
		// Calendar.add rolls the month and year over: day 3 minus 7 in a month after a 31-day
		// month gives day 27 of the previous month.
		int year1 = now.get(Calendar.YEAR);
		int month1 = now.get(Calendar.MONTH);
		int day1 = now.get(Calendar.DAY_OF_MONTH);

		// End uses the values read before add changed the calendar.
		this.endDate = formatCompactDate(year, month, day);
		this.endDateDisplay = formatDisplayDate(year, month, day);
		endDateEdit.setText(this.endDateDisplay);

		this.startDate = formatCompactDate(year1, month1, day1);
		this.startDateDisplay = formatDisplayDate(year1, month1, day1);
		startDateEdit.setText(this.startDateDisplay);

		String start = this.startDate;
		String end = this.endDate;

		StringBuffer request = new StringBuffer();

		request.append("ctrlcount=2\n");
		request.append("ctrlid_0=36633\n");
		request.append("ctrlvalue_0=" + start + "\n");
		request.append("ctrlid_1=36634\n");
		request.append("ctrlvalue_1=" + end);

		RequestSender.sendRequest(2684, 20115, getAccountId(),
				request.toString());
	}

	/**
	 * Returns -1 when the registry lookup throws RequestException, after printing the stack trace.
	 */
	private int getAccountId() {
		int accoutId = -1;

		try {
			accoutId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return accoutId;
	}
	
	@Override
	protected void onFinishInflate() {
		// Views are wired before the parent's onFinishInflate runs.
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onActivity() {

	}
	
	/*
	 * 显示查询结果
	 */
	private void handleQueryResult(TableResponse result) {
		// Turns the column-keyed result into row-major grids of strings and ints; nothing is built
		// when the result has no column ids.
		int count = result.getRowCount();
		int pageSize = result.getPageSize();
		String[] name = result.getColumnNames();// 从result中获取对应的列字段名称，既列的名字
		int[] ctrlIds = result.getColumnIds();// 列标题对应得ctrlIds 这是动态的根据不同的条件 查询出来的结果不同 所以标题也是动态的
		if (ctrlIds != null) {
			// 设置列的状态为无
			columnStates = new int[ctrlIds.length];
			for (int i = 0; i < columnStates.length; i++) {
				columnStates[i] = -1;
			}
			// The int grid becomes the model's colors and the string grid its cell values.
			int[][] intDatas = new int[count][ctrlIds.length];// *** int字段数据
			String[][] stringDatas = new String[count][ctrlIds.length];// **** String字段数据
			
			if (count >= 0) {
				for (int colIndex = 0; colIndex < ctrlIds.length && colIndex < ctrlIds.length; colIndex++) {
					// Data is fetched by the column's id, but stored at the column's position in
					// ctrlIds.
					int ctrlIndex = ctrlIds[colIndex];// ctrlIndex
														// 指标数据索引
					// *** 初始化 StringData 并 为stringDatas赋值
					String[] tdStrData = result.getStringData(ctrlIndex);// 得到具体某个ctrlIndex下的String数据
					// *** 初始化 IntData 并 为intDatas赋值
					int[] tdIntData = result.getIntData(ctrlIndex);// 得到具体某个ctrlIndex下的
															// Int数据
					if (tdStrData != null && tdIntData != null) {
						// A column whose string or int array is null stays null and 0 in every
						// row; otherwise each array must hold at least count entries.
						for (int row = 0; row < count; row++) {
							stringDatas[row][colIndex] = tdStrData[row];
							intDatas[row][colIndex] = tdIntData[row];
						}
					}
				}
				
				JiaogedanTableModel tableModel = new JiaogedanTableModel(this);
				tableModel.ids = ctrlIds;
				tableModel.rows = count;
				tableModel.cols = ctrlIds.length;
				tableModel.values = stringDatas;
				tableModel.colors = intDatas;
				tableModel.tableHeads = name;
				tableModel.totalSize = count;
				tableModel.scrollPos = 0;

				// The adapter gets the model at once, while the header update and list refresh
				// wait on tableHandler.
				simpleListAdapter.setModel(tableModel);
				model = tableModel;
				tableHandler.post(new ModelPostTask(this, tableModel, name));
				// Zero rows or a zero page size shows the no-record note; posted to this view's
				// queue, it runs after ResultHandler has hidden the note.
				if (count == 0 || pageSize == 0) {
					post(new RefreshTask(this));
				}
			}
		}
	}
	
	@Override
	public void receive(StuffBaseStruct response) {
		if (response instanceof TableResponse) {
			TableResponse result = (TableResponse) response;
			Message message = new Message();
			message.what = 7;
			message.obj = result;
			handler.sendMessage(message);// 将数据封装成message 交给 handler处理
		}
	}

	/**
	 * The single OK button has no listener, so pressing it only closes the dialog.
	 */
	private void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title).setMessage(message).setPositiveButton(
				getContext().getResources().getString(R.string.label_ok_key), null);
		builder.create();
		builder.show();
	}
	
	/**
	 * BUTTON_REQUEST_1 + start + BUTTON_REQUEST_2 + end gives the same body that onClick and
	 * request() build.
	 */
	public static final String BUTTON_REQUEST_1 = "ctrlcount=2\n" + "ctrlid_0=36633\n" + "ctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\n" + "ctrlid_1=36634\n" + "ctrlvalue_1=";
	
	public int OnNotifyProcess(String temp) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	/**
	 * 交割单查询结果的表格数据
	 */
	static class JiaogedanTableModel extends TableModel2 {
		JiaogedanTableModel(RzrqJiaogedan page) {
			// The model is tied to this page's account id, or to -1 when the lookup fails.
			super(page.getAccountId());
		}
	}

	/**
	 * 处理查询结果（what=7）：先收起无记录提示，再显示结果
	 */
	static class ResultHandler extends Handler {
		private final RzrqJiaogedan page;

		ResultHandler(RzrqJiaogedan page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message kinds or payloads are ignored; the note is hidden first so a no-record
			// message from an earlier query does not stay up.
			if (msg.what == 7 && msg.obj instanceof TableResponse) {
				page.noteLayout.setVisibility(View.GONE);
				page.noteView.setVisibility(View.GONE);
				page.handleQueryResult((TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 选定开始日期：保存并显示
	 */
	static class StartDateListener implements DatePickerDialog.OnDateSetListener {
		private final RzrqJiaogedan page;

		StartDateListener(RzrqJiaogedan page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Only the start date changes; no query is sent until the query button is pressed.
			page.startDate = page.formatCompactDate(year, month, day);
			page.startDateDisplay = page.formatDisplayDate(year, month, day);
			page.startDateEdit.setText(page.startDateDisplay);
		}
	}

	/**
	 * 选定结束日期：保存并显示
	 */
	static class EndDateListener implements DatePickerDialog.OnDateSetListener {
		private final RzrqJiaogedan page;

		EndDateListener(RzrqJiaogedan page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Only the end date changes; the order check happens later in onClick.
			page.endDate = page.formatCompactDate(year, month, day);
			page.endDateDisplay = page.formatDisplayDate(year, month, day);
			page.endDateEdit.setText(page.endDateDisplay);
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class ModelPostTask implements Runnable {
		private final RzrqJiaogedan page;
		private final JiaogedanTableModel model;
		private final String[] names;

		ModelPostTask(RzrqJiaogedan page, JiaogedanTableModel model, String[] names) {
			this.page = page;
			this.model = model;
			this.names = names;
		}

		@Override
		public void run() {
			// Hands the header the new model, names and all--1 column states, then tells the
			// adapter to redraw with the new model.
			page.titles = names;
			page.header.setModel(model);
			page.header.setValues(names, page.columnStates);
			page.listview.setListHeader(page.header);
			page.simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 没有记录时显示无记录提示
	 */
	static class RefreshTask implements Runnable {
		private final RzrqJiaogedan page;

		RefreshTask(RzrqJiaogedan page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Sets the no-record text and shows both the layout and the text.
			page.noteView.setText(page.getResources().getString(R.string.no_record_return));
			page.noteLayout.setVisibility(View.VISIBLE);
			page.noteView.setVisibility(View.VISIBLE);
		}
	}
}
