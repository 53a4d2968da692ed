/*
 * Fetches a table of combination split records, shows it in a draggable column list, and asks the
 * user to confirm a split when a row is tapped. request() checks login state and queues the first
 * page request. Replies arrive through receive(): table data goes through MyHandler to
 * handleTableData, which builds a fresh model and refreshes the header and adapter, while text
 * replies open a dialog. init(), run from onPageFinishInflate, must come before any reply or login
 * redirect, because it creates the handler and binds the list views. Scrolling outside the loaded
 * window makes refreshTableItems request a new window sized around the visible rows.
 */
package com.evtanix.android.weituo.jt;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;

public class JinTongZHCSPage extends ColumnDragableTableWeiTuo implements Component, DataReceiver, AdapterView.OnItemClickListener {
	/**
	 * Template with two control values filled by String.format: the start row first, then the
	 * number of rows to fetch.
	 */
	public static String REQUEST_STRING1;

	static {
		REQUEST_STRING1 = "ctrlcount=2\n" + "ctrlid_0=36694\n" + "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";
	}

	/**
	 * Created in init(); receive() and gotoWeituoLoginFirst() send through it, so both depend on
	 * init() having run.
	 */
	public JinTongZHCSPage.MyHandler handler;
	/**
	 * title, content and msgid hold the text of the latest reply or tapped row and are shared by
	 * receive() and onItemClick().
	 */
	public String title;
	public String content;
	public int msgid;
	/**
	 * Last id returned by getInstanceId(), or -1 when registration failed.
	 */
	public int instanceid;

	public JinTongZHCSPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JinTongZHCSPage(Context context) {
		this(context, null);
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		init();
	}

	@Override
	public void onRemove() {
		// 移除当前instanceId注册
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramBundle) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	/**
	 * Created in init(), so table updates and the login toast are handled on that thread rather
	 * than on the thread that called receive().
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// Only StuffTableStruct payloads are applied; any other object in a table message is
			// ignored.
			case UPDATE_TABLE_DATA:
				Object object1 = message.obj;
				if (object1 instanceof StuffTableStruct) {
					StuffTableStruct object = (StuffTableStruct)object1;
					handleTableData(object);
				}
				break;

			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case UPDATE_TEXT_DATA:
				if (message.obj instanceof StuffTextStruct) {
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTextStruct) {
			// Registers the page again so instanceid is current before the reply is handled.
			getInstanceId();
			StuffTextStruct localStuffTextStruct = (StuffTextStruct) stuffBaseStruct;
			content = localStuffTextStruct.getContent();
			title = localStuffTextStruct.getCaption();
			msgid = localStuffTextStruct.getId();

			// A caption equal to this resource string gets the single-button return message
			// dialog, posted to the view's thread; any other non-empty caption gets the confirm
			// dialog, and an empty or null caption shows nothing.
			if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
				final int retMsgId = msgid;
				final String retContent = content;
				post(new Runnable() {
					public void run() {
						showRetMsgDialog(retMsgId, retContent);
					}
				});
			} else {
				if (title != null && !"".equals(title)) {
					showDialog(title, content, getContext());
				}
			}

		} else if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct stuffChildStruct = (StuffTableStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = stuffChildStruct;
			// Table data is not applied here but handed to the handler.
			handler.sendMessage(msg);
		}
	}

	@Override
	public void refreshTableItems() {
		// Nothing to compare against before the first table has arrived.
		if (model == null) {
			return;
		}
		int posFirst = listview.getFirstVisiblePosition();
		int posLast = listview.getLastVisiblePosition();
		int modelstartposition = model.scrollPos;

		// && binds tighter than ||, so a first visible row above the window always re-requests,
		// while the lower edge counts only when rows > 0. Example: scrollPos 0, rows 100, visible
		// rows 95 to 105: 105 >= 100, so a request is sent.
		if (posFirst < modelstartposition || posLast >= modelstartposition + model.rows && model.rows > 0) {
			mBusy = true;
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
		}
	}

	@Override
	public void request() {
		// 是否登陆
		boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		if (!isLogin) {
			// Without a login, the page shows a toast and jumps to the login frame instead of
			// requesting data.
			gotoWeituoLoginFirst();
		} else {
			getInstanceId();
			// The first request always starts at row 0 and asks for 20 rows.
			String requestText = String.format(REQUEST_STRING1, new Object[] { 0, 20 });
			MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, requestText);
		}
	}

	/**
	 * Defaults to start 0 and 100 rows. With a loaded model, it starts 20 rows above the first
	 * visible row, clamped at 0, and asks for the visible span plus 40, but never fewer than 100.
	 * Example: visible 50 to 60 gives start 30 and size max(50, 100) = 100. A market list start
	 * position other than -1 overrides the start.
	 */
	private String getRequestText() {
		int modelStartPosition = 0;
		int pageSize = 100;
		if (model != null && model.rows > 0) {
			int firstItem = listview.getFirstVisiblePosition();
			int lastItem = listview.getLastVisiblePosition();
			modelStartPosition = Math.max(firstItem - 20, 0);
			int visibleCount = lastItem - firstItem + 40;
			pageSize = Math.max(visibleCount, 100);
		}

		MarketListState marketListState = ((HexinApplication) (getContext().getApplicationContext())).getMarketListState();
		if (marketListState != null) {
			int startPosition = marketListState.startPosition;
			if (startPosition != -1) {
				modelStartPosition = startPosition;
			}
		}

		return String.format(REQUEST_STRING1, new Object[] { modelStartPosition, pageSize });
	}

	/**
	 * Registers on every call; a full registry yields -1, which is then passed on to requests as
	 * the instance id.
	 */
	private int getInstanceId() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			instanceid = -1;
		}
		return instanceid;
	}

	/**
	 * The list and header must be bound before handler is created, because replies handled through
	 * it touch both.
	 */
	private void init() {
		// 初始化list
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

	public String[] table_Heads = null;
	public int[] defaultMlds;
	public int[] columnColors;

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) { // 列表点击事件

		if (model != null) {
			// Only positions inside the loaded window are used; the absolute position then becomes
			// a model row by subtracting scrollPos. Example: scrollPos 40 and position 45 give row
			// 5. Models built by handleTableData have scrollPos 0, so no shift happens for them.
			if (paramInt >= model.scrollPos && paramInt < model.scrollPos + model.rows) { // 检查数据范围合法性
				int scrollPos = model.getScrollPos();
				if (scrollPos > 0) {
					paramInt -= scrollPos;
				}
				StringBuffer buff = new StringBuffer();
				title = "组合拆散确认";
				// Each line of the confirmation text reads one column of the tapped row, looked up
				// by its column id.
				buff.append("操作：").append(model.getValueById(paramInt, 2606)).append("\n");
				buff.append("产品名称：").append(model.getValueById(paramInt, 2607)).append("\n");
				buff.append("产品代码：").append(model.getValueById(paramInt, 2201)).append("\n");
				buff.append("组合代码：").append(model.getValueById(paramInt, 2625)).append("\n");
				buff.append("当前数量：").append(model.getValueById(paramInt, 2201)).append("\n");
				buff.append("买入均价：").append(model.getValueById(paramInt, 2625)).append("\r\n");
				buff.append("你是否确认以上组合拆散？");
				content = buff.toString();
				showDialog(title, content, getContext());
			}
		}
	}

	/**
	 * Converts the column-wise reply into row-by-column arrays and installs them as the new model.
	 */
	private void handleTableData(StuffTableStruct stuffChildStruct) {
		final int rows = stuffChildStruct.getRow();
		final int cols = stuffChildStruct.getCol();

		final String[] keys = stuffChildStruct.getTableHead();
		final int[] keyIds = stuffChildStruct.getTableHeadId();
		if (keyIds == null) {
			return;
		}
		// Every header column gets the color value -1.
		columnColors = new int[keyIds.length];
		for (int i = 0; i < keyIds.length; i++) {
			columnColors[i] = -1;
		}

		// A negative row count is dropped before the arrays are allocated.
		if (rows < 0) {
			return;
		}
		// The arrays are sized by the number of column ids, not by cols.
		int[][] colors = new int[rows][keyIds.length];
		String[][] values = new String[rows][keyIds.length];

		for (int Id = 0; Id < keyIds.length && Id < keyIds.length; Id++) {
			int keyId = keyIds[Id];
			String[] valuesRow = stuffChildStruct.getData(keyId);
			int[] colorRow = stuffChildStruct.getDataColor(keyId);

			// 按列填充数值与颜色
			if (valuesRow != null && colorRow != null) {
				for (int r = 0; r < rows; r++) {
					// Reads rows entries from each column array, so each column must have at least
					// that many.
					values[r][Id] = valuesRow[r];
					colors[r][Id] = colorRow[r];
				}
			}
		}
		final AndroidMarketOrderTableLandscapeModel newModel = new AndroidMarketOrderTableLandscapeModel();
		newModel.ids = keyIds;
		newModel.rows = rows;
		newModel.cols = cols;
		newModel.values = values;
		newModel.colors = colors;

		newModel.tableHeads = keys;
		// totalSize equal to rows and scrollPos 0 mark the model as the whole table, starting at
		// row 0.
		newModel.totalSize = rows;
		newModel.scrollPos = 0;
		// The adapter gets the model at once, while the header update and notifyDataSetChanged are
		// posted through mHandler.
		simpleListAdapter.setItems(newModel);

		model = newModel;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				header.setModel(newModel);
				header.setValues(keys, columnColors);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// An empty table still replaces the model, so the list clears, and a toast reports that
		// there are no records.
		if (rows == 0 || cols == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "没有组合拆散信息", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * The constructor fills ids and heads from defaultMlds and table_Heads; handleTableData then
	 * overwrites both.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {

		public AndroidMarketOrderTableLandscapeModel() {
			super();
			ctrlId = 0;
			ids = defaultMlds;
			tableHeads = table_Heads;
		}
	}

	public static final int CONFIRM_PAGE_ID = 21735;
	public static final int PAGE_ID = 21734;
	public static final int FRAME_ID = 3216;
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int UPDATE_TEXT_DATA = 2;
	public static final int HANDLER_LOGIN_FIRST = 3;

	/**
	 * All dialog work is posted to the view's thread. OK sends a request to CONFIRM_PAGE_ID with a
	 * fresh instance id and then dismisses the dialog; cancel only dismisses it.
	 */
	public void showDialog(final String title, final String content, Context context) {
		post(new Runnable() {
			public void run() {
				String ok_Btn = getResources().getString(R.string.ok_str);
				String cancel_Btn = getResources().getString(R.string.button_cancel);
				final HexinDialog d = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) content, cancel_Btn, ok_Btn);
				Button okBtn = (Button)d.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MiddlewareProxy.request(FRAME_ID, CONFIRM_PAGE_ID, getInstanceId(), "ctrlcount=1\r\n" + "ctrlid_0=2102\r\n" + "ctrlvalue_0=" + "");

						if (d != null) {
							d.dismiss();
						}
					}
				});
				Button cancelBtn = (Button)d.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (d != null) {
							d.dismiss();
						}
					}
				});
				d.show();
			}
		});
	}

	/**
	 * Runs on the caller's thread; receive() posts the call. OK re-requests PAGE_ID with the
	 * stored instanceid only when infoId is non-zero, and then dismisses the dialog.
	 */
	public void showRetMsgDialog(final int infoId, String content) {
		final Context mContext = getContext();
		Dialog dialog = DialogFactory.createSingleButtonDialog(mContext, getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定", new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View view, Dialog dialog) {
				if (infoId != 0) {
					MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, "", true, false);
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	private void gotoWeituoLoginFirst() {
		// The toast goes through handler, while the frame jump runs as a middleware action.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

}
