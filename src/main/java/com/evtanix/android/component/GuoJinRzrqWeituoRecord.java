/*
 * Shows a margin account's order, trade, liability and transfer records as a scrollable table. It
 * also lets the user cancel a transfer or confirm a follow-up step from a reply. The styled
 * attribute read in init sets mode, and parseRuntimeParam sets queryType and the title, then posts
 * the first query. Replies reach receive and are passed as messages to RecordHandler, which calls
 * handleData to build a TableModel2 for the adapter, or handleMessage to pick a dialog. initViews,
 * run from onFinishInflate, creates the handler, the list wiring and the date fields, so it must
 * run before any query, reply or runtime parameter arrives.
 */
package com.evtanix.android.component;

import com.evtanix.plat.android.R;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.ViewStyleable;
import unnamed.TableAdapter;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.ToastUtil;

/**
 * Acts as the page lifecycle target, the click listener for its buttons and date fields, and the
 * column callback that reports row taps.
 */
public class GuoJinRzrqWeituoRecord extends ColumnDragableTable implements PageLifecycle, View.OnClickListener, PageLifecycle3, ColumnCallback {
	
	private static final String EMPTY_STRING = "";
	/**
	 * Rows asked for by each read-ahead and next-page query, and by the filter query.
	 */
	private static final int PAGE_SIZE = 100;
	/**
	 * Read-ahead starts this many rows above the first visible row, so first visible 50 asks from
	 * row 30.
	 */
	private static final int READ_OFFSET = 20;				//提前读
	
	private TextView statusView;
	private Button submitButton;
	
	/**
	 * Read from styleable index 0 in init, default 0. It picks which request sendQueryRequest
	 * sends and how a row tap is handled.
	 */
	private int mode;										//主体/信息类型
	/**
	 * Set by parseRuntimeParam from a control number, or fixed to 8 or 9 by initViews for modes 3
	 * and 4. It is -1 after an unknown control number.
	 */
	private int queryType; 
	private int[] columnOrder;
	/**
	 * Rebuilt by each table reply as one -1 entry per column ID.
	 */
	private int[] columnFlags;
	private boolean msgDialogShown = false;  									//标识dialog是否显示
	
	private String[] orderNos; 											//委托编号,仅模式2有用

	/**
	 * Created at the end of initViews, and used by receive and requestLogin, so neither may run
	 * before inflation finishes.
	 */
	private RecordHandler handler;
	/**
	 * Prefix of the empty-result status text. It keeps this default for control 2651 and for
	 * unknown control numbers.
	 */
	private String queryTitle = "委托撤单";
	/**
	 * Changed only by onForeground and onBackground.
	 */
	private boolean isForeground = false;
	/**
	 * Cancel request body built by the latest mode 2 row tap. The 1965 dialog's OK sends it, and
	 * each new tap replaces it.
	 */
	private StringBuffer pendingRequest = null;
	/**
	 * Body of the 1965 confirmation dialog. postResult reads it, so a row tap must build it before
	 * that call.
	 */
	private StringBuffer confirmMessage = null;
	private String resultTitle;
	private String resultContent;
	
	private LinearLayout filterLayout;
	private String startDate = null;  											//查询条件-开始时间
	private String endDate = null;												//查询条件-结束时间
	/**
	 * Day of inflation as yyyyMMdd. It stays null when the layout has no date filter group.
	 */
	private String today = null;
	private EditText startDateEdit, endDateEdit;
	private ImageView startDateIcon, endDateIcon;
	private Button filterButton;
	
	/**
	 * Total reported by the reply's extra 34056, or 0 when that extra is missing. It stays -1
	 * until the first table reply.
	 */
	private int recordCount = -1;												// 记录总数
	private String[] columnNames = null; 
	/**
	 * Raw list whose entries notifySelectColumn casts to TransferItem. It is cleared when a reply
	 * starts at -1 and before each filter query.
	 */
	private ArrayList itemList; 
	
	/**
	 * Skips init, so mode stays 0 for views built in code.
	 */
	public GuoJinRzrqWeituoRecord(Context context) {
		super(context);
	}
	
	/**
	 * Reads mode from the XML attributes before inflation finishes, so initViews sees the right
	 * mode.
	 */
	public GuoJinRzrqWeituoRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	// 供外部的监听、回调类访问内部状态
	public static int getQueryType(GuoJinRzrqWeituoRecord record) {
		return record.queryType;
	}

	public static String formatDateOf(GuoJinRzrqWeituoRecord record, int year, int month, int dayOfMonth) {
		return record.formatDate(year, month, dayOfMonth);
	}

	public static String setStartDate(GuoJinRzrqWeituoRecord record, String date) {
		record.startDate = date;
		return date;
	}

	public static void handleTableData(GuoJinRzrqWeituoRecord record, TableResponse response) {
		record.handleData(response);
	}

	public static void handleTextData(GuoJinRzrqWeituoRecord record, TextResponse response) {
		record.handleMessage(response);
	}

	public static boolean setMsgDialogShown(GuoJinRzrqWeituoRecord record, boolean shown) {
		record.msgDialogShown = shown;
		return shown;
	}

	public static String getQueryTitle(GuoJinRzrqWeituoRecord record) {
		return record.queryTitle;
	}

	public static String setEndDate(GuoJinRzrqWeituoRecord record, String date) {
		record.endDate = date;
		return date;
	}

	public static TextView getStatusView(GuoJinRzrqWeituoRecord record) {
		return record.statusView;
	}

	public static void requestQuery(GuoJinRzrqWeituoRecord record) {
		record.sendQueryRequest();
	}

	public static StringBuffer getPendingRequest(GuoJinRzrqWeituoRecord record) {
		return record.pendingRequest;
	}

	public static int accountIndexOf(GuoJinRzrqWeituoRecord record) {
		return record.getAccountIndex();
	}

	public static int[] getColumnFlags(GuoJinRzrqWeituoRecord record) {
		return record.columnFlags;
	}

	public static int[] getColumnOrder(GuoJinRzrqWeituoRecord record) {
		return record.columnOrder;
	}

	public static String[] getColumnNames(GuoJinRzrqWeituoRecord record) {
		return record.columnNames;
	}

	public static String getStartDate(GuoJinRzrqWeituoRecord record) {
		return record.startDate;
	}

	public static EditText getStartDateEdit(GuoJinRzrqWeituoRecord record) {
		return record.startDateEdit;
	}

	public static String getEndDate(GuoJinRzrqWeituoRecord record) {
		return record.endDate;
	}

	public static EditText getEndDateEdit(GuoJinRzrqWeituoRecord record) {
		return record.endDateEdit;
	}

	/**
	 * The month comes zero-based from the date picker, hence the +1. Year Y, month 0 and day 5
	 * give Y followed by "01" and "05", a fixed-width string that compares in date order.
	 */
	private String formatDate(int year, int month, int dayOfMonth) {
		return year + padNumber(month + 1) + padNumber(dayOfMonth);
	}

	/**
	 * Field initializers run before either constructor body, so both listeners exist before any
	 * click.
	 */
	private DatePickerDialog.OnDateSetListener startDateListener = new StartDateSetListener(this);

	private DatePickerDialog.OnDateSetListener endDateListener = new EndDateSetListener(this);

	/**
	 * The picker opens at the current day, not at the field's value. Type 1 sets the start date,
	 * type 2 the end date, and any other type shows nothing.
	 */
	private void showDatePicker(int type) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int dayOfMonth = cal.get(Calendar.DATE);
		DatePickerDialog dialog = null;
		if (type == 1) {
			dialog = new DatePickerDialog(getContext(), startDateListener, year, month, dayOfMonth);
		} else if (type == 2) {
			dialog = new DatePickerDialog(getContext(), endDateListener, year, month, dayOfMonth);
		}
		if (dialog != null) {
			dialog.show();
		}
	}
	
	/**
	 * Not logged in asks for login instead. Only mode 0 with queryType 10 or 11 sends anything,
	 * and the start and count reach the reply only through the request body.
	 */
	private void sendQuery(int start, int count, String start_date, String end_date) {
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			requestLogin();
		} else {
			if (mode == 0) {
				String request = null;
				// With no filter group, or both fields still showing today, the body stays null
				// and the query goes out without paging or date controls.
				if (today == null || (today.equals(startDateEdit.getText().toString()) && today.equals(endDateEdit.getText().toString()))) {
					
				} else {
					request = buildRequest(start, count, start_date,end_date);
				}
				if (queryType == 10) {
					RequestSender.sendRequest(2606, 2014, getAccountIndex(), request);
				} else if (queryType == 11) {
					RequestSender.sendRequest(2606, 2015, getAccountIndex(), request);
				}
			}
		}
	}
	
	/**
	 * Turns a column-major reply into row-major string and color arrays, wraps them in a
	 * TableModel2, hands it to the adapter and the model field, then posts a view update. A reply
	 * without column IDs, or with a negative row count, changes nothing.
	 */
	private void handleData(TableResponse response) {
		int counts = response.getRowCount(); 		//返回时有多少条返回数据
		int numColumns = response.getColumnCount();
		String[] names = response.getTitles(); 	//获得列的名称
		int[] columnIDs = response.getColumnIds(); 	//获得列ID
		
		if(columnIDs == null) return;
		// Sized to the column IDs, not to numColumns, so the two can differ in a reply.
		columnFlags = new int[columnIDs.length];
		for (int i = 0; i < columnIDs.length; i++) {
			columnFlags[i] = -1;
		}
		
		if (counts >= 0) {
			String[][] cd = new String[counts][columnIDs.length];
			int[][] intCd = new int[counts][columnIDs.length];
			if(itemList == null) {
				itemList = new ArrayList();
			}
			// 获得列的数据
			int start;
			// Total rows on the server and the start of this window; either one missing counts as
			// 0.
			Object countObj = response.getExtra(34056);
			recordCount = (countObj == null) ? 0 : ((Integer) countObj).intValue();
			Object startObj = response.getExtra(34055);
			start = (startObj == null) ? 0 : ((Integer) startObj).intValue();
			// A start of -1 marks a fresh result set, so the accumulated rows are dropped.
			if (start == -1) {
				itemList.clear();
			}
			// Kept for notifySelectColumn, which refuses to act unless its length matches
			// itemList.
			if (mode == 2) orderNos = response.getColumnData(2135);
			for (int column = 0; column < columnIDs.length && column < columnIDs.length; column++) {
				int columnID = columnIDs[column];
				String[] columnData = response.getColumnData(columnID);
				int[] intColumnData = response.getIntColumnData(columnID);
				// A column missing either its text or its color data stays null and 0 in every
				// row.
				if ((columnData != null) && (intColumnData != null)) {
					for (int row = 0; row < counts; row++) {
						cd[row][column] = columnData[row];
						intCd[row][column] = intColumnData[row];
					}
				}
			}
			
			TableModel2 ht = new TableModel2(0);
			ht.ids = columnIDs;
			ht.rows = counts;
			ht.cols = numColumns;
			ht.values = cd;
			ht.colors = intCd;
			ht.tableHeads = names;
			ht.totalSize = recordCount;
			// scrollPos and rows define the loaded window that onVisibleRangeChanged tests for
			// read-ahead.
			ht.scrollPos = start;
			simpleListAdapter.setItems(ht); //记录保存
			model = ht;
			final String[] columnTitles = names;
			uiHandler.post(new ModelUpdateRunnable(this));
			
			// Zero rows or zero columns both show the "no record" status line, after the empty
			// model is set.
			if (counts == 0 || numColumns == 0) {
				post(new EmptyResultRunnable(this));
			}
		}
	}
	
	/**
	 * Dispatches on the reply ID. 3020 and 3024 ask to confirm, and OK sends follow-up 1969 or
	 * 2013. 3008 shows an alert that leaves the page on close. Any other ID shows an alert that
	 * queries again on close.
	 */
	private void handleMessage(TextResponse textDataModel) {
		resultTitle = textDataModel.getContent();
		resultContent = textDataModel.getTitle();
		switch (textDataModel.getId()) {
		case 3020:
			postResult(textDataModel, 1969);
			break;
			
		case 3024:
			postResult(textDataModel, 2013);
			break;
			
		case 3008:
			showAlertDialog(textDataModel, true);
			break;
	
		default:
			showAlertDialog(textDataModel, false);
			break;
		}
	}
	
	/**
	 * Index 1965 uses the prepared confirmation text under a fixed title. Other indexes use the
	 * reply's own title and content. The dialog is skipped if either is null, and it is posted so
	 * it is built on the view's UI thread.
	 */
	private void postResult(TextResponse textResponse, int index) {
		String title = null;
		String message = null;
		if (index == 1965) {
			title = "划转撤单确认";
			message = confirmMessage.toString();
		} else {
			title = textResponse.getTitle();
			message = textResponse.getContent();
		}
		if (title != null && message != null) {
			post(new ResultDialogRunnable(this, title, message, index));
		}
	}
	
	/**
	 * 显示提示对话框，closePage 交给对话框关闭时的监听处理
	 * @param response
	 * @param closePage
	 */
	private void showAlertDialog(TextResponse response, boolean closePage) {
		// An empty message or prompt title returns before any dialog exists. The dismiss listener
		// then never runs, so the page neither queries again nor closes.
		String message = response.getContent();
		String title = getResources().getString(R.string.cbas_prompt);
		if (message == null || EMPTY_STRING.equals(message) || title == null || EMPTY_STRING.equals(title))
			return;
		String ok = getResources().getString(R.string.double_dialog_confirm);
		Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message).setPositiveButton(ok, new DialogOkListener(this)).create();
		dialog.setOnDismissListener(new AlertDismissListener(this, closePage));
		dialog.show();
	}
	
	//common 显示提示
	private void showTip(String msg) {
		if (msg == null || EMPTY_STRING.equals(msg))
			return;
		new AlertDialog.Builder(getContext())
				.setTitle("提示：")
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogOkListener(this))
				.create().show();
	}
	
	/**
	 * Pads one-digit values to two characters: 7 gives "07" and 12 gives "12".
	 */
	private static String padNumber(int num) {
		return (num >= 10) ? String.valueOf(num) : "0" + String.valueOf(num);
	}
	
	/**
	 * Newline-separated key=value lines with four control pairs: start row, row count, begin date
	 * and end date. Start 0 and count 100 give ctrlvalue_0=0 and ctrlvalue_1=100.
	 */
	private String buildRequest(int start, int count, String beginDate, String endDate) {
		StringBuilder sb = new StringBuilder();
		sb.append("reqctrl=").append(2026)
				.append("\n").append("ctrlcount=").append(4)
				.append("\n").append("ctrlid_0=").append(36694)
				.append("\n").append("ctrlvalue_0=").append(start)
				.append("\n").append("ctrlid_1=").append(36695)
				.append("\n").append("ctrlvalue_1=").append(count)
				.append("\n").append("ctrlid_2=").append(36633)
				.append("\n").append("ctrlvalue_2=").append(beginDate)
				.append("\n").append("ctrlid_3=").append(36634)
				.append("\n").append("ctrlvalue_3=").append(endDate);
		return sb.toString();
	}

	/**
	 * Falls back to -1 when InstanceIdManager throws, and that -1 is still passed on to
	 * sendRequest.
	 */
	private int getAccountIndex() {
		int index = -1;
		try {
			index = InstanceIdManager.getInstanceId(this);
		} catch (RequestException ex) {
			ex.printStackTrace();
		}
		return index;
	}
	
	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	/**
	 * Queries a new window when the first visible row is above the loaded window, or the last
	 * visible row reaches its end. With scrollPos 100 and rows 100, first visible 95 asks from 75,
	 * and last visible 200 with first 190 asks from 170. The start is clamped at 0.
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (model != null) {
			super.onVisibleRangeChanged();
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();

			//进行预读操作
			if ((first < model.scrollPos) || ((last >= model.scrollPos + model.rows) && (model.rows > 0))) {
				int start = first - READ_OFFSET;
				int count = PAGE_SIZE;

				// Marks the list busy before the query goes out, until the base table clears it.
				mBusy = true;
				sendQuery(Math.max(start, 0), count, startDate, endDate);
			}
		}
	}
	
	@Override
	public void init(Context context, AttributeSet attrs) {
		// Recycled right after reading, so mode is the only value kept.
		TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleable.WEITUO_RECORD);
		mode = a.getInt(0, 0);
		a.recycle();
	}

	@Override
	public void lock() {
	}

	public void notifyDialogClick(boolean isCancel, int function) {
	}

	//点击notify时进行的操作
	public void notifyItemClick(int col) {
		if (mode == 2) {
			TableModel2 data = simpleListAdapter.mData;
			if (data.rows != 0 && data.rows > col) {
				pendingRequest = new StringBuffer("reqctrl=").append(5114).append("\n");
				pendingRequest.append("ctrlcount=").append(2).append("\n");
				pendingRequest.append("ctrlid_0=").append(2135).append("\n");
				pendingRequest.append("ctrlvalue_0=").append(data.getValue(col, 2135)).append("\n");
				pendingRequest.append("ctrlid_1=").append(2102).append("\n");
				pendingRequest.append("ctrlvalue_1=").append(data.getValue(col, 2102));

				confirmMessage = new StringBuffer("操作类别：").append(data.getValue(col, 2109)).append("\n");
				confirmMessage.append("证券代码：").append(data.getValue(col, 2102)).append("\n");
				confirmMessage.append("证券名称：").append(data.getValue(col, 2103)).append("\n");
				confirmMessage.append("划转数量：").append(data.getValue(col, 2126)).append("\n");
				confirmMessage.append("你是否确认以上撤单委托？");
				// The TextResponse only fills the parameter: for index 1965, postResult ignores
				// its title and content.
				postResult(new TextResponse(col), 1965);
			}
		} else if (mode == 0) {
			if (queryType == 1) {
				
			} else if(queryType == 0 || queryType == 1){
				RequestSender.sendRequest(2606, 2012, getAccountIndex(), "reqtype=196608\nkeydown=ok\nindex=" + col);
			} else if (queryType == 8) {											//选择融资负债汇总
				
			} else if (queryType == 9) {											//选择融券负债汇总
				
			}
		}
	}

	/**
	 * Like notifyItemClick, but the row's values come from itemList and the order number from
	 * orderNos at the same index.
	 */
	public void notifySelectColumn(int col) {
		if (mode == 2) {
			// Stops when no rows are held, or when the order numbers do not pair one-to-one with
			// the held rows.
			if (itemList == null || itemList.size() == 0 || orderNos == null || orderNos.length != itemList.size())
				return;
			pendingRequest = new StringBuffer("reqctrl=").append(5114).append("\n");
			pendingRequest.append("ctrlcount=").append(2).append("\n");
			pendingRequest.append("ctrlid_0=").append(2135).append("\n");
			// 委托编号特殊处理
			pendingRequest.append("ctrlvalue_0=").append(orderNos[col]).append("\n");  //委托编号
			pendingRequest.append("ctrlid_1=").append(2102).append("\n");
			pendingRequest.append("ctrlvalue_1=").append(((TransferItem) itemList.get(col)).stockCode);  //证券代码

			confirmMessage = new StringBuffer("操作类别：").append(((TransferItem) itemList.get(col)).operationType).append("\n");
			confirmMessage.append("证券代码：").append(((TransferItem) itemList.get(col)).stockCode).append("\n");
			confirmMessage.append("证券名称：").append(((TransferItem) itemList.get(col)).stockName).append("\n");
			confirmMessage.append("划转数量：").append(((TransferItem) itemList.get(col)).quantity).append("\n");

			confirmMessage.append("你是否确认以上撤单委托？");
			postResult(new TextResponse(col), 1965);
			
		} else if(mode == 0) {
			if (queryType == 1) {
				
			} else if(queryType == 0 || queryType == 1){
				RequestSender.sendRequest(2606, 2012, getAccountIndex(), "reqtype=196608\nkeydown=ok\nindex=" + col);
			} else if (queryType == 8) {											//选择融资负债汇总
				
			} else if (queryType == 9) {											//选择融券负债汇总
				
			}
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		isForeground = false;
	}

	@Override
	public void onClick(View v) {
		// The search button also leaves the page, by the same action used when a finished
		// operation closes.
		if (v.getId() == R.id.simplesearch) {
			RequestSender.executeAction(new ActionEvent(1));
		} else if (v.getId() == R.id.refresh_btn) {
			sendQueryRequest();
		} else if (v.getId() == R.id.filter_btn) {//过滤筛选
			// The dates are fixed-width yyyyMMdd, so string comparison orders them as dates. The
			// filter goes ahead only when the start is before today and not after the end. This
			// listener is bound only with the filter group, where initDates has already set all
			// three dates.
			if (startDate.compareTo(endDate) > 0) {
				showTip("起始日期不能大于截至日期");
			} else if (startDate.compareTo(today) > 0) {
				showTip("查询日期大于当前日期");
			} else if (startDate.compareTo(today) == 0) {
				showTip("开始日期必须大于当前日期");
			} else if (startDate.compareTo(endDate) <= 0) {
				// Clears held rows so the filtered result starts from an empty list, then asks for
				// the first 100 rows.
				if (itemList != null) {
					itemList.clear();
				}
				sendQuery(0, 100, startDate, endDate);
			}
		} else if ((v == startDateEdit) || (v == startDateIcon)) {
			showDatePicker(1);
		} else if ((v == endDateEdit) || (v == endDateIcon)) {
			showDatePicker(2);
		}
	}

	/** 初始化函数 */
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}
	
	//初始化控件
	private void initViews() {
		if(mode == 0) {
			submitButton = (Button)findViewById(R.id.simplesearch);
			submitButton.setOnClickListener(this);
			statusView = (TextView)findViewById(R.id.status_text);
		} else if (mode == 3) {
			queryType = 8;
		} else if (mode == 4) {
			queryType = 9;
		}
		
		simpleListAdapter = new TableAdapter(this);

		listview = (ColumnDragableListView)findViewById(R.id.weituochexiao_btn_listview_show);

		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this); 
		
		/*列表表头*/
		header = (DragableListViewItemExt) findViewById(R.id.listViewHeader1);
		header.setSortable(false);
		header.setMhandler(uiHandler); 
		
		/*日期筛选区域*/
		filterLayout = (LinearLayout) findViewById(R.id.filter_day_group);
		if (filterLayout != null) {
			filterButton = (Button) findViewById(R.id.filter_btn);
			filterButton.setOnClickListener(this);
			startDateEdit = (EditText) findViewById(R.id.startday);
			startDateEdit.setOnClickListener(this);
			endDateEdit = (EditText) findViewById(R.id.endday);
			endDateEdit.setOnClickListener(this);
			startDateIcon = (ImageView) findViewById(R.id.startday_icon);
			startDateIcon.setOnClickListener(this);
			endDateIcon = (ImageView) findViewById(R.id.endday_ico);
			endDateIcon.setOnClickListener(this);
			initDates();
		}
		handler = new RecordHandler(this,null);
	}
	
	/**
	 * Both fields start at today, so queries send no date body until the user picks another date.
	 */
	private void initDates() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		today = simpleDateFormat.format(date);
		startDate = today;
		endDate = today;
		startDateEdit.setText(today);
		endDateEdit.setText(today);
	}
	
	//主要是页面调用request刷新使用
	private void sendQueryRequest() {
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			requestLogin();
		} else {
			if (mode == 0) {
				
				String request = null;
				if (today == null || (today.equals(startDateEdit.getText().toString()) && today.equals(endDateEdit.getText().toString()))) {
					
				} else {
					request = buildRequest(0, 100, startDate, endDate);
				}
				if (queryType == 10) {
					RequestSender.sendRequest(2606, 2014, getAccountIndex(), request);
				} else if (queryType == 11) {
					RequestSender.sendRequest(2606, 2015, getAccountIndex(), request);
				}
				
				if (queryType == 0) {
					RequestSender.sendRequest(2606, 2012, getAccountIndex(), null);
				} else if (queryType == 1) { //当日成交
					RequestSender.sendRequest(2606, 2014, getAccountIndex(), null);
				} else if (queryType == 2) {  //委托查询
					RequestSender.sendRequest(2606, 2015, getAccountIndex(), null);
				} else if (queryType == 14) {//资金流水
					RequestSender.sendRequest(2606, 2017, getAccountIndex(), "reqctrl=2027");
				}
				
			} else if (mode == 1) {
				RequestSender.sendRequest(2605, 2010, getAccountIndex(), null);
			} else if (mode == 2) {
				RequestSender.sendRequest(2609, 1963, getAccountIndex(), null);
			} else if (mode == 3) {
				RequestSender.sendRequest(2689, 1973, getAccountIndex(), null);
			} else if (mode == 4) {
				RequestSender.sendRequest(2604, 1972, getAccountIndex(), null);
			}
		}
	}

	/**
	 * Message 1 makes the handler show a "log in first" toast, then a frame is executed with its
	 * UI-thread flag set to false.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
		
		RequestFrame frame = new RequestFrame(0, 2602);
		frame.setRuningInUIThread(false);
		RequestSender.executeFrame(frame);
	}
	
	@Override
	public void onForeground() {
		if (!isForeground) {
			isForeground = true;
		}
	}

	/**
	 * Only mode 4, where initViews set queryType 9, reacts. It reads column 2102 of the tapped row
	 * and opens page frame 2653 with it.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (mode == 4 && queryType == 9) {
			TableModel2 data = simpleListAdapter.mData;
			String stockCode = data.getValue(position, 2102);  //证券代码
			RequestFrame frame = new RequestFrame(1, 2653);
			frame.setParam(new EQGotoParam(0, stockCode));
			RequestSender.executeFrame(frame);
		}
	}

	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onRemove() {
		// Releases this view's instance ID when the page is removed.
		InstanceIdManager.removeInstance(this);
	}
	
	/**
	 * Only type 5 carries a control number, and it must hold an Integer. Controls 2949 and 2950
	 * show the filter group, so they need a layout that has it. The query is posted, so it runs
	 * after this call returns.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			int paramType = param.getType();
			if (paramType == 5) {
				int ctrlNum = ((Integer) param.getValue()).intValue();
				queryType = -1;
				switch (ctrlNum) {
					case 2651:
						queryType = 0;
						break;
					case 2676:						//融资负债汇总
						queryType = 8;
						queryTitle = "融资负债汇总查询";
						break;
					case 2677:						//融券负债汇总
						queryType = 9;
						queryTitle = "融券负债汇总查询";
						break;	
					case 2663:						//当日成交
						queryType = 1;
						queryTitle = "当日成交查询";
						break;	
					case 2664:						//委托查询
						queryType = 2;
						queryTitle = "委托查询";
						break;
					case 2949:						//历史成交
						queryType = 10;
						filterLayout.setVisibility(View.VISIBLE);
						filterButton.setVisibility(View.VISIBLE);
						queryTitle = "历史成交查询";
						break;
					case 2950:						//历史委托
						queryType = 11;
						filterLayout.setVisibility(View.VISIBLE);
						filterButton.setVisibility(View.VISIBLE);
						queryTitle = "历史委托查询";
						break;
					case 2961:						//资金流水
						queryType = 14;
						queryTitle = "当日资金流水";
						break;
					default:
						break;
				}
				post(new RequestRunnable(this));
			}
		}
	}

	/**
	 * Null and other response types are dropped. Table replies go to the handler as message 2 and
	 * text replies as message 3.
	 */
	@Override
	public void receive(Response response) {
		if (response != null) {
			if (response instanceof TableResponse) {
				TableResponse tableModel = (TableResponse) response;
				Message msg = new Message();
				msg.what = 2;
				msg.obj = tableModel;
				handler.sendMessage(msg);
			} else if (response instanceof TextResponse) {
				TextResponse mr = (TextResponse) response;
				
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mr;
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void request() {
		sendQueryRequest();
	}
	
	public void requestHelp(Response paramResponse) {
	}

	/**
	 * Asks for PAGE_SIZE rows from the given start, under the current filter dates.
	 */
	public void requestNextPage(int paramInt) {
		sendQuery(paramInt, PAGE_SIZE, startDate, endDate);
	}

	/**
	 * The flag keeps a second message dialog from stacking on an open one. Both the OK listener
	 * and the dismiss listener clear it.
	 */
	public void showMsgDialog(int msgNo, String msg) {
		if (!msgDialogShown) {
			String ok = "确定";
			String title = getResources().getString(R.string.prompt_tip);
			Dialog alertDialog = new AlertDialog.Builder(getContext())
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(ok, new MsgDialogConfirmListener(this)).create();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					msgDialogShown = false;
				}
			});
			// The flag is set after show(), so the dialog is already open when it turns true.
			alertDialog.show();
			msgDialogShown = true;
		}

	}
	
	@Override
	public void unlock() {
	}

	/**
	 * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
	 */
	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final GuoJinRzrqWeituoRecord page;

		StartDateSetListener(GuoJinRzrqWeituoRecord page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String compact = formatDateOf(page, year, monthOfYear, dayOfMonth);
			setStartDate(page, compact);
			setText(getStartDateEdit(page), compact);
		}

		private static void setText(EditText editText, String text) {
			if (editText != null) {
				editText.setText(text);
			}
		}
	}

	/**
	 * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
	 */
	static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final GuoJinRzrqWeituoRecord page;

		EndDateSetListener(GuoJinRzrqWeituoRecord page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			String compact = formatDateOf(page, year, monthOfYear, dayOfMonth);
			setEndDate(page, compact);
			setText(getEndDateEdit(page), compact);
		}

		private static void setText(EditText editText, String text) {
			if (editText != null) {
				editText.setText(text);
			}
		}
	}

	/**
	 * One accumulated transfer row: what a cancel of it names in its request and confirmation.
	 */
	static class TransferItem {
		String stockCode;
		String operationType;
		String stockName;
		String quantity;
	}

	/**
	 * Runs on the UI thread: 1 asks to log in first, 2 a table reply, 3 a text reply.
	 */
	static class RecordHandler extends Handler {
		private final GuoJinRzrqWeituoRecord page;

		/**
		 * The second argument is ignored. The default Handler constructor binds to the looper of
		 * the thread that runs initViews.
		 */
		RecordHandler(GuoJinRzrqWeituoRecord page, Object unused) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case 2:
				// A message whose object is of another type is dropped without effect.
				if (msg.obj instanceof TableResponse) {
					handleTableData(page, (TableResponse) msg.obj);
				}
				break;
			case 3:
				if (msg.obj instanceof TextResponse) {
					handleTextData(page, (TextResponse) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the query for the type just set by parseRuntimeParam.
	 */
	static class RequestRunnable implements Runnable {
		private final GuoJinRzrqWeituoRecord page;

		RequestRunnable(GuoJinRzrqWeituoRecord page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Goes through the same login and mode checks as a manual refresh.
			requestQuery(page);
		}
	}

	/**
	 * An empty page: the status line says that the query found no record.
	 */
	static class EmptyResultRunnable implements Runnable {
		private final GuoJinRzrqWeituoRecord page;

		EmptyResultRunnable(GuoJinRzrqWeituoRecord page) {
			this.page = page;
		}

		@Override
		public void run() {
			TextView status = getStatusView(page);
			// Only mode 0 has a status view. Other modes show nothing for an empty result.
			if (status != null) {
				status.setText(getQueryTitle(page) + "：没有记录");
				status.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Asks to confirm: OK on the cancel confirmation (1965) sends the kept cancel request; OK on a
	 * reply (1969, 2013) sends that follow-up request with no body.
	 */
	static class ResultDialogRunnable implements Runnable {
		private final GuoJinRzrqWeituoRecord page;
		private final String title;
		private final String message;
		private final int index;

		ResultDialogRunnable(GuoJinRzrqWeituoRecord page, String title, String message, int index) {
			this.page = page;
			this.title = title;
			this.message = message;
			this.index = index;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext())
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (index == 1965) {
								// Read at click time, so a second row tap before OK changes what
								// this sends.
								StringBuffer pending = getPendingRequest(page);
								if (pending != null) {
									RequestSender.sendRequest(2609, 1965, accountIndexOf(page), pending.toString());
								}
							} else if (index == 1969) {
								RequestSender.sendRequest(2604, 1969, accountIndexOf(page), null);
							} else {
								// The 3024 path arrives here with index 2013.
								RequestSender.sendRequest(2606, index, accountIndexOf(page), null);
							}
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}
	}

	/**
	 * When a reply alert closes: a finished operation (3008) leaves the page, any other reply
	 * queries the list again.
	 */
	static class AlertDismissListener implements DialogInterface.OnDismissListener {
		private final GuoJinRzrqWeituoRecord page;
		private final boolean closePage;

		AlertDismissListener(GuoJinRzrqWeituoRecord page, boolean closePage) {
			this.page = page;
			this.closePage = closePage;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Dismissal fires for OK and for back alike, so either way the page closes or queries
			// again.
			if (closePage) {
				RequestSender.executeAction(new ActionEvent(1));
			} else {
				requestQuery(page);
			}
		}
	}

	/**
	 * OK on the message dialog: lets the next message dialog show.
	 */
	static class MsgDialogConfirmListener implements DialogInterface.OnClickListener {
		private final GuoJinRzrqWeituoRecord page;

		MsgDialogConfirmListener(GuoJinRzrqWeituoRecord page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clears the flag before dismissing, and the dismiss listener clears it again.
			setMsgDialogShown(page, false);
			dialog.dismiss();
		}
	}
}
