/*
 * Lists orders that can be cancelled and sends a cancel request for a row the user confirms.
 * request(), or the title bar's refresh button, asks the middleware for the table under a newly
 * registered instance id. receive() takes each response: table data goes through MyHandler to
 * handleTableData, which builds a TableModel and refreshes the header and adapter, while text data
 * triggers a re-query and a notice dialog. Tapping a row saves three of its field values in
 * fundCode, contractCode and wtrq and opens a confirm dialog, whose OK button joins them with the
 * CEDAN_REQUEST fragments and sends the request. init(), run from onPageFinishInflate, must come
 * before request() or receive(), because it creates the handler both of them use.
 */
package com.evtanix.android.weituo.xtlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 撤单页面，在显示数据的基础上添加了行点击监听器
 */
public class XtlcCd extends ColumnDragableTableWeiTuo implements Component, DataReceiver, View.OnClickListener, AdapterView.OnItemClickListener, ComponentContainer {

	/**
	 * 发送撤单请求的参数
	 */
	public static final String CEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";
	/**
	 * The three fragments are joined in order with fundCode, contractCode and wtrq in showDialog;
	 * each fragment ends in "ctrlvalue_n=", so the value appended after it completes that entry.
	 */
	public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2135\nctrlvalue_1=";
	public static final String CEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";
	/**
	 * 撤单请求。frameId .
	 */
	public static final int CEDAN_FRAME_ID = 3188;

	/**
	 * 撤单页面 Id。
	 */
	public static final int CEDAN_PAGE_ID = 20365;

	/**
	 * Set by onItemClick and read by the confirm dialog's OK button; each tap overwrites it, so a
	 * cancel always uses the most recently tapped row.
	 */
	public String fundCode;

	public String contractCode;

	public String wtrq;

	/**
	 * 自定义变量，用十更新页面数据
	 */
	public static final int UPDATE_TABLE_DATA = 1;

	public static final int UPDATE_TEXT_DATA = 2;

	/**
	 * 自定义变量，用于提示先登录
	 */
	public static final int HANDLER_LOGIN_FIRST = 3;

	/**
	 * Seeds AndroidMarketOrderTableLandscapeModel's constructor; handleTableData replaces the
	 * model's heads and ids right after construction.
	 */
	public String[] table_Heads = null;

	public int[] defaultMlds;

	public String title;

	public String content;

	public int instanceid;

	public int msgid;

	public MyHandler handler;

	/**
	 * Rebuilt by handleTableData with one opaque white entry per field id and passed to the header
	 * along with the column heads.
	 */
	public int[] columnColors;

	public XtlcCd(Context context) {
		this(context, null);
	}

	public XtlcCd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Created in init() with no Looper argument, so it runs on the looper of the thread that
	 * called init(); it turns table messages into handleTableData calls and shows the login-first
	 * toast.
	 */
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			// Text messages are accepted here but nothing is done with them; text data is handled
			// directly in receive().
			case UPDATE_TEXT_DATA:
				if (msg.obj instanceof StuffTextStruct) {
				} else {
					return;
				}
			}
		}
	}

	/**
	 * 请求
	 */
	public void request() {
		// A logged-out user gets a toast and a jump to another frame instead of a query.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			/**
			 * 查询请求
			 */
			int instanceId = getInstanceId();
			// Uses addRequestToBuffer with an empty parameter string, while refresh() uses
			// request() for the same frame and page.
			MiddlewareProxy.addRequestToBuffer(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceId, "");
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public TitleStruct getTitleStruct() { // 添加一个刷新按钮
		TitleStruct titleStruct = new TitleStruct();
		// Lets the user reload the list, for example after a cancel has been sent.
		View refreshButton = TitleBarViewBuilder.buildButton(getContext(), "刷新");
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		titleStruct.setRightView(refreshButton);
		return titleStruct;
	}

	/**
	 * Unlike request(), this makes no login check before querying.
	 */
	private void refresh() {
		int instanceId = getInstanceId();
		MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceId, "");
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Undoes the registration that each getInstanceId() call makes.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public int OnNotifyProcess(String type) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Starts from defaultMlds and table_Heads; handleTableData then sets every field it needs
	 * directly.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {

		public AndroidMarketOrderTableLandscapeModel() {
			super();
			ids = defaultMlds;
			tableHeads = table_Heads;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps inside the loaded window [scrollPos, scrollPos + rows) count; with scrollPos 0
		// and rows 5, positions 0 to 4 are accepted and anything else does nothing.
		if (model == null || !(position >= model.scrollPos && position < model.scrollPos + model.rows)) {
			return;
		} else {
			// Shifts the list position to a model row: scrollPos 3 and position 4 give row 1.
			// handleTableData always sets scrollPos to 0, so a fresh table needs no shift.
			int offectY = model.getScrollPos();
			if (offectY > 0)
				position = position - offectY;
			// These three values feed the cancel request; the dialog text is built separately from
			// other fields.
			fundCode = model.getValueById(position, 2606);
			contractCode = model.getValueById(position, 2135);
			wtrq = model.getValueById(position, 2141);
			title = getResources().getString(R.string.kfsjj_jjcd_confirm_title);
			StringBuffer sb = new StringBuffer();
			// The function value picks the dialog text: 0 lists operation, name, code, price and
			// quantity; 10000 lists name, code and amount; any other value leaves the content
			// empty.
			int dialogModel = MiddlewareProxy.getFunctionManager().getFunctionValue("yhlc_cp_cd_dailog_model", 10000);
			if (dialogModel == 0) {
				sb.append("操作：");
				sb.append(model.getValueById(position, 2109));
				sb.append("\n名称：");
				sb.append(model.getValueById(position, 2103));
				sb.append("\n代码：");
				sb.append(model.getValueById(position, 2102));
				sb.append("\n价格：");
				sb.append(model.getValueById(position, 2127));
				sb.append("\n数量：");
				sb.append(model.getValueById(position, 2126));
				sb.append("\r\n你是否确认以上委托？");
			} else if (dialogModel == 10000) {
				sb.append("名称：");
				sb.append(model.getValueById(position, 2103));
				sb.append("\n代码：");
				sb.append(model.getValueById(position, 2102));
				sb.append("\n金额：");
				sb.append(model.getValueById(position, 2624));
				sb.append("\r\n你是否确认以上委托？");
			}
			content = sb.toString();
			// Nothing is sent yet; the cancel request goes out only from the dialog's OK button.
			showDialog(title, content, getContext());
		}
	}
	
	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		init();
	}

	private void init() {
		// Connects the adapter and the scroll, item-click and touch listeners to this view, and
		// turns off header sorting.
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		handler = new MyHandler();
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTextStruct) {
			int instanceId = getInstanceId();
			// Every text response first re-queries the table, so the list reloads whatever the
			// message says.
			MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceId, "", true, false);
			StuffTextStruct textData = (StuffTextStruct) data;
			content = textData.getContent();
			title = textData.getCaption();
			this.msgid = textData.getId();
			// A caption equal to this title gets the standard single-button notice; any other
			// caption gets a single-button notice with that caption; an empty or null caption
			// shows nothing.
			if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
				final int retMsgId = msgid;
				final String retContent = content;
				// Dialogs are posted to this view's queue; the values are copied into finals so
				// that a later response overwriting the fields cannot change a dialog still
				// waiting to show.
				post(new Runnable() {
					@Override
					public void run() {
						showRetMsgDialog(retMsgId, retContent);
					}
				});

			} else if (title != null && !"".equals(title)) {
				final String retTitle = title;
				final String retContent = content;
				post(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(getContext()).setTitle(retTitle).setMessage(retContent).setPositiveButton("确定", null).create().show();
					}
				});
			}
		} else if (data instanceof StuffTableStruct) {
			// Table data is passed to MyHandler rather than processed here, so handleTableData
			// runs on the handler's thread.
			StuffTableStruct vtfData = (StuffTableStruct) data;
			Message msg;
			msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = vtfData;
			handler.sendMessage(msg);
		}
	}

	private void handleTableData(StuffTableStruct vtfData) {// 处理表结构的数据
		// Builds rows × ids.length arrays one field at a time; with ids {a, b} and 3 rows, each
		// field's values and colors are fetched once and copied into rows 0 to 2 of column 0 and
		// column 1.
		int rows = vtfData.getRow();// 行数
		int cols = vtfData.getCol();// 列数
		final String[] table_Heads = vtfData.getTableHead();// 表头
		int[] ids = vtfData.getTableHeadId(); // 字段id
		// With no field ids the method returns and leaves the current table in place.
		if (ids == null) {
			return;
		}
		columnColors = new int[ids.length];
		for (int i=0;i<ids.length;i++) {
			columnColors[i] = 0xffffffff;
		}
        int[][] colorIntArray = new int[rows][ids.length];
		String[][] tableAllValues = new String[rows][ids.length];
		if (rows < 0) {
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			int index = ids[i];
			String[] valueSingle = vtfData.getData(index);
			int[] colorSingle = vtfData.getDataColor(index);
			// A field missing either its values or its colors keeps null text and 0 colors in its
			// column.
			if (valueSingle == null || colorSingle == null) {
				continue;
			}
			for (int m = 0; m < rows; m++) {
				tableAllValues[m][i] = valueSingle[m];
				colorIntArray[m][i] = colorSingle[m];
			}
		}

		// The model becomes both the adapter's items and this.model, which onItemClick reads.
		final AndroidMarketOrderTableLandscapeModel tableModel = new AndroidMarketOrderTableLandscapeModel();
		tableModel.ids = ids;
		tableModel.rows = rows;
		tableModel.cols = cols;
		tableModel.values = tableAllValues;
		tableModel.colors = colorIntArray;
		tableModel.tableHeads = table_Heads;
		tableModel.totalSize = rows;
		tableModel.scrollPos = 0;
		simpleListAdapter.setItems(tableModel);
		this.model = tableModel;
		// The header and list are updated through mHandler after the model has already been
		// swapped in.
		mHandler.post(new Runnable() {
			public void run() {
				header.setModel(tableModel);
				header.setValues(table_Heads ,columnColors);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// An empty result still installs the empty model, then shows a "no cancel info" toast.
		if (rows == 0 || cols == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "没有撤单信息", 0).show();
				}
			});

		}
	}

	/**
	 * 提示弹框
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param context
	 */
	public void showDialog(String title, String content, Context context) {
		final String dialogTitle = title;
		final String dialogContent = content;
		post(new Runnable() {
			@Override
			public void run() {
				String sure_str = getResources().getString(R.string.ok_str);
				String cancel_str = getResources().getString(R.string.button_cancel);
				// The cancel label is passed before the OK label; both buttons are then found by
				// id and wired below.
				final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), dialogTitle, (CharSequence) dialogContent, cancel_str, sure_str);
				Button ok = (Button) dialog.findViewById(R.id.ok_btn);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						/**
						 * 撤单请求
						 */
						StringBuffer sb = new StringBuffer(CEDAN_REQUEST_1);
						// Builds CEDAN_REQUEST_1 + fundCode + CEDAN_REQUEST_2 + contractCode +
						// CEDAN_REQUEST_3 + wtrq and sends it to page 20359 rather than
						// CEDAN_PAGE_ID.
						sb.append(fundCode);
						sb.append(CEDAN_REQUEST_2);
						sb.append(contractCode);
						sb.append(CEDAN_REQUEST_3);
						sb.append(wtrq);
						MiddlewareProxy.request(CEDAN_FRAME_ID, 20359, getInstanceId(), sb.toString());
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancel = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * 显示重要提示框
	 * 
	 * @param id
	 * @param content
	 */
	public void showRetMsgDialog(int id, final String content) {
		// The title comes from another module's string resource, and the single button only closes
		// the dialog.
		new AlertDialog.Builder(getContext()).setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice)).setMessage(content).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	private void gotoWeituoLoginFirst() {
		// Shows the toast through MyHandler, then runs a goto-frame action with
		// setRuningInUIThread(false).
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	private int getInstanceId() {

		try {
			// Each call registers this view again and returns the new id; if the queue is full the
			// id becomes -1, and callers still send their request with it.
			instanceid = InstanceRegistry.registerInstance(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			instanceid = -1;
		}
		return instanceid;
	}

}
