/*
 * Shows a table of records for a chosen date range, fetched through MiddlewareProxy, with pickers
 * for the start and end dates. request() fills both date boxes with a window that ends today and
 * starts seven days earlier, then sends the first query. The query button sends the query again
 * with the chosen dates. Replies reach receive(), which passes StuffTableStruct objects to
 * MyHandler; handleTableData then builds a table model, feeds the adapter and header, and shows a
 * no-record note when the table is empty. The yyyyMMdd strings in mStartTimeStr and mEndTimeStr
 * are shared by the pickers, the query button and the request builders, so init() must have run
 * before any click or reply.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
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
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class GuoJinRzrqFlowFunds extends ColumnDragableTableWeiTuo implements Component, DataReceiver, View.OnClickListener, View.OnFocusChangeListener
{
	
	/**
	 * Created in init(). receive() posts REPUR_TABLE_UPDATE messages to it, so table handling runs
	 * on the looper of the thread that built the view.
	 */
	public GuoJinRzrqFlowFunds.MyHandler handler;
	// 标题：名称
	public String[] table_Heads = null;
	public TextView jgdView;
	public Button back;
	public Button chaxun;
	public EditText startDateEt;
	public EditText endDateEt;
	public ImageView startImage;
	public ImageView endImage;
	public static final int FRAMEID = 2611;
	
	public static final int PAGEID = 20113;

	/**
	 * Four control id/value pairs for the first query. Each piece ends in "ctrlvalue_N=", and
	 * request() completes it by appending a value right after it.
	 */
	public static final String REQUEST_1 = "ctrlcount=4\nctrlid_0=36633\nctrlvalue_0=";
	public static final String REQUEST_2 = "\nctrlid_1=36634\nctrlvalue_1=";
	public static final String REQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
	public static final String REQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";
	/**
	 * Two-pair request used by the query button: the start date follows the first piece and the
	 * end date follows the second.
	 */
	public static final String BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=3620\nctrlvalue_1=";
	
	public int[] defaultMlds;
	public int[] columnColors;
	/**
	 * Holds the compact yyyyMMdd form that goes into requests and that showDatePickerDialog parses
	 * back. The display fields hold the yyyy-MM-dd text shown in the edit boxes.
	 */
	public String mStartTimeStr = null;
	public String mEndTimeStr = null;
	public String displayStartDate = null;
	public String displayEndDate = null;
	public static final int REPUR_TABLE_UPDATE = 7;
	public DatePickerDialog.OnDateSetListener mStartDateSetListener;
	public DatePickerDialog.OnDateSetListener mEndDateSetListener;
	static public final int DIALOG_STARTTIME = 1;
	static public final int DIALOG_ENDTIME = 2;

	public class MyHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REPUR_TABLE_UPDATE:
				{
					if (msg.obj instanceof StuffTableStruct)
					{
						// Hides any earlier no-record note before the new table is drawn, so it
						// does not stay over fresh data.
						jgdView.setVisibility(View.GONE);
						handleTableData((StuffTableStruct) msg.obj);
					}
				}
					break;
				default:
					break;
			}
		}

	}

	public GuoJinRzrqFlowFunds(Context context)
	{
		super(context);
	}

	public GuoJinRzrqFlowFunds(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onForeground()
	{
		// Hides the no-record note each time the page returns to the foreground.
		jgdView.setVisibility(View.GONE);
	}

	@Override
	public int OnNotifyProcess(String pMessage)
	{
		return 0;
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void unlock()
	{
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
	}

	@Override
	public void onActivity()
	{
	}

	@Override
	public void onRemove()
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onPageFinishInflate(HXUIController controller)
	{
	}

	@Override
	public void onFinishInflate()
	{
		// init() runs first, so the views, adapter and header it sets up are in place before the
		// base class's onFinishInflate runs.
		init();
		super.onFinishInflate();
	}

	private void init()
	{
		handler = new GuoJinRzrqFlowFunds.MyHandler();
		jgdView = (TextView) findViewById(R.id.jgd_note);
		back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		chaxun = (Button) findViewById(R.id.btn_cx);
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
		// Stores the picked date in both forms. DatePicker months are zero-based, so the helpers
		// add one: month 0 becomes "01".
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
			{
				mStartTimeStr = parseDateToString(year, month, dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, month, dayOfMonth);
				startDateEt.setText(displayStartDate);

			}
		};

		mEndDateSetListener = new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth)
			{
				mEndTimeStr = parseDateToString(year, month, dayOfMonth);
				displayEndDate = parseToDisplayDateString(year, month, dayOfMonth);
				endDateEt.setText(displayEndDate);

			}
		};

		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		// The view itself acts as the scroll, item-click and drag-touch listener for the list.
		listview.setOnScrollListener(this);// 这个很重要！！
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
	}

	/**
	 * The constructor seeds ids and heads from the fields defaultMlds and table_Heads.
	 * handleTableData overwrites both right after construction with values from the reply, because
	 * its local variables of the same names shadow those fields.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel
	{

		public AndroidMarketOrderTableLandscapeModel()
		{
			super();
			ctrlId = 0;
			ids = defaultMlds;
			tableHeads = table_Heads;
		}
	}

	/**
	 * 处理当所需要显示数据时的数据表格
	 */
	private void handleTableData(StuffTableStruct stuffTableStruct)
	{
		AndroidMarketOrderTableLandscapeModel model;
		// 数据的行
		int row = stuffTableStruct.getRow();
		// 数据列
		int column = stuffTableStruct.getCol();
		// 标题：名称
		String[] table_Heads = stuffTableStruct.getTableHead();
		// 值
		String[][] data = null;
		int[][] dataColors = null;
		// 标题：字段Id
		int[] defaultMlds = stuffTableStruct.getTableHeadId();
		// Without head ids there is nothing to index the columns by. The reply is dropped and the
		// table keeps its previous content.
		if (defaultMlds == null)
		{
			return;
		}
		// Each column gets colour -1, and this array is later handed to the header together with
		// the head names.
		columnColors = new int[defaultMlds.length];
		int length = defaultMlds.length;
		for (int i = 0; i < length; i++)
		{
			columnColors[i] = -1;
		}

		// Sized rows × head-id count. A column whose data or colour array is missing keeps null
		// text and colour 0.
		data = new String[row][defaultMlds.length];
		dataColors = new int[row][defaultMlds.length];
		if (row < 0)
		{
			return;
		}
		int cols = defaultMlds.length;
		// Column i is filled from getData of head id i, and row j from index j of that array, so
		// each returned array needs at least row entries.
		for (int i = 0; i < cols && i < cols; i++)
		{
			int id = defaultMlds[i];
			String[] dataArray = stuffTableStruct.getData(id);
			int[] dataColorsArray = stuffTableStruct.getDataColor(id);
			if (dataArray == null || dataColorsArray == null)
			{
			} else
			{
				for (int j = 0; j < row; j++)
				{
					data[j][i] = dataArray[j];
					dataColors[j][i] = dataColorsArray[j];
				}
			}
		}
		model = new AndroidMarketOrderTableLandscapeModel();
		model.ids = defaultMlds;
		model.rows = row;
		// cols takes getCol() from the reply, while the value arrays are sized by the number of
		// head ids.
		model.cols = column;
		model.values = data;
		model.colors = dataColors;
		model.tableHeads = table_Heads;
		model.totalSize = row;
		model.scrollPos = 0;

		simpleListAdapter.setItems(model);
		// The model is also kept in the base class's model field, besides being given to the
		// adapter.
		this.model = model;
		final AndroidMarketOrderTableLandscapeModel finalModel = model;
		final String[] table_Head = table_Heads;
		// Header and list refresh are posted through the base class's mHandler, while the
		// no-record note below is posted on the view itself.
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				header.setModel(finalModel);
				header.setValues(table_Head, columnColors);
				listview.setListHeader(header);
				if (simpleListAdapter != null)
					simpleListAdapter.notifyDataSetChanged();
			}
		});
		// Zero rows or zero columns shows the no-record text; any other size adds nothing more.
		if (row != 0 && column != 0)
		{
		} else
		{
			post(new Runnable()
			{

				@Override
				public void run()
				{

					jgdView.setText(getResources().getString(R.string.no_record_return));
					jgdView.setVisibility(View.VISIBLE);

				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			// The back button dispatches a back action through the middleware.
			MiddlewareProxy.executorAction(new EQBackAction(0x0001));

		} else if (v == chaxun)
		{

			// 比较起始、结束时间，如果结束时间早于起始时间，显示提示信息，否则继续查询
			int startTime = Integer.parseInt(mStartTimeStr);
			int endTime = Integer.parseInt(mEndTimeStr);
			// Comparing yyyyMMdd strings as integers keeps calendar order, because the year fills
			// the leading digits, then the month, then the day.
			if (startTime > endTime)
			{
				createMsgDialog(getContext().getResources().getString(R.string.xtts), getContext().getResources().getString(R.string.date_erro));
			} else
			{
				// 发送请求

				String startTimeStr = mStartTimeStr;
				String endTimeStr = mEndTimeStr;
				StringBuffer sb = new StringBuffer(BUTTON_REQUEST_1).append(startTimeStr).append(BUTTON_REQUEST_2).append(endTimeStr);
				// Each request calls getInstanceId(), which registers this view with
				// InstanceRegistry and passes -1 if that fails.
				MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), sb.toString());
			}

		} else if (v == startImage || v == startDateEt)
		{
			showDatePickerDialog(GuoJinRzrqFlowFunds.DIALOG_STARTTIME);

		} else if (v == endImage || v == endDateEt)
		{
			showDatePickerDialog(GuoJinRzrqFlowFunds.DIALOG_ENDTIME);

		}

	}


	private String parseDateToString(int year, int month, int dayOfMonth)
	{
			// pad returns a String, so the year is joined as text rather than added. Month 0 and
			// day 7 give the year followed by "0107".
			String dateStr = year + pad((month + 1)) + pad(dayOfMonth);
			return dateStr;
	}
	
	private String parseToDisplayDateString(int year, int month, int dayOfMonth)
	{
		String dateStr = year + "-" + pad((month + 1)) + "-" + pad(dayOfMonth);
		return dateStr;
	}

	/**
	 * Values of 10 and above come back unchanged and smaller ones get a leading zero: 3 gives
	 * "03", 12 gives "12".
	 */
	public static String pad(int c)
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	private void createMsgDialog(String title, String msg)
	{
		final String ok = getContext().getString(R.string.label_ok_key);
		Dialog dialog = DialogFactory.createSimpleDialog(getContext(), title, msg, ok);
		dialog.show();
	}

	private void showDatePickerDialog(int type)
	{
		DatePickerDialog dialog = null;
		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		if (type == GuoJinRzrqFlowFunds.DIALOG_STARTTIME)
		{
			// When a date was already chosen, the picker opens on it by slicing yyyyMMdd:
			// characters 0–4 are the year, 4–6 the month (minus one, back to zero-based) and 6–8
			// the day. Otherwise it opens on today.
			if (mStartTimeStr != null)
			{
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mStartDateSetListener, year, month, day);
		} else if (type == GuoJinRzrqFlowFunds.DIALOG_ENDTIME)
		{
			if (mEndTimeStr != null)
			{
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), mEndDateSetListener, year, month, day);
		}
		// An unknown type leaves dialog null, so nothing is shown.
		if (dialog != null)
		{
			dialog.show();
		}
	}

	@Override
	public void request()
	{
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.add rolls the month and year over, so the 3rd of January minus seven days lands
		// in December of the previous year.
		c.add(Calendar.DAY_OF_MONTH, -7);
		int year2 = c.get(Calendar.YEAR);
		int month2 = c.get(Calendar.MONTH);
		int day2 = c.get(Calendar.DAY_OF_MONTH);
		mEndTimeStr = parseDateToString(year, month, day);
		displayEndDate = parseToDisplayDateString(year, month, day);
		endDateEt.setText(displayEndDate);
		mStartTimeStr = parseDateToString(year2, month2, day2);
		displayStartDate = parseToDisplayDateString(year2, month2, day2);
		startDateEt.setText(displayStartDate);
		String startTimeStr = mStartTimeStr;
		String endTimeStr = mEndTimeStr;
		// The first query also sends the fixed values "0" and "20" in its third and fourth
		// controls.
		String requestStr = REQUEST_1 + startTimeStr + REQUEST_2 + endTimeStr + REQUEST_3 + "0" + REQUEST_4 + "20";
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), requestStr);
	}

	@Override
	public void receive(StuffBaseStruct baseStruct)
	{
		// Only table replies are forwarded; other structs are ignored. The message carries the
		// struct to MyHandler.
		if (baseStruct instanceof StuffTableStruct)
		{
			StuffTableStruct struct = (StuffTableStruct) baseStruct;
			Message message = Message.obtain();
			message.what = REPUR_TABLE_UPDATE;
			message.obj = struct;
			handler.sendMessage(message);
		}
	}

	/**
	 * 返回全局的InstanceId，获取失败时返回-1。
	 */
	private int getInstanceId()
	{
		int instanceId = -1;
		try
		{
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		// Gaining focus on a date box opens the same picker as clicking it, so focus moves also
		// bring up the dialog.
		if (hasFocus)
		{
			if (v == startDateEt)
			{
				showDatePickerDialog(GuoJinRzrqFlowFunds.DIALOG_STARTTIME);
			} else if (v == endDateEt)
			{
				showDatePickerDialog(GuoJinRzrqFlowFunds.DIALOG_ENDTIME);
			}
		}
	}

}
