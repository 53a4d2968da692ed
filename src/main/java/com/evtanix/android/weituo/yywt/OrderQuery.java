/*
 * Shows the reservation-order query result in a column-draggable table. The host calls
 * onPageFinishInflate, which runs init to create the adapter, list, header and handler. request
 * then sends the query with this view's instance id. Table replies reach receive and go through
 * MyHandler to handleTableData, which copies each column into a TableModel and posts the header
 * refresh to mHandler. Text replies are shown in a simple dialog, and init must run before any
 * reply because receive uses handler.
 */
package com.evtanix.android.weituo.yywt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 预约委托 订单查询
 **/
public class OrderQuery extends ColumnDragableTableWeiTuo implements
		Component, ComponentContainer, DataReceiver {

    public static final int YYWT_QUERY_FRAME_ID = 2604;
    
    public static final int YYWT_QUERY_PAGE_ID = 22446;

    public static final int UPDATE_TABLE_DATA = 1;

	/**
	 * 表格列颜色
	 */
	public int[] columnColors;

	/**
	 * 文字描述
	 */
	public String content = "";

	/**
	 * Created only in init; a table reply that arrives before onPageFinishInflate would find it
	 * null.
	 */
	public MyHandler handler;

	/**
	 * Built with Handler's no-argument constructor inside init, so it runs on the looper of the
	 * thread that called init. It handles only UPDATE_TABLE_DATA messages that carry a
	 * StuffTableStruct.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				Object obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					StuffTableStruct table = (StuffTableStruct) obj;
					handleTableData(table);
				}
				break;

			default:
				break;
			}
		}
	}

	public OrderQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderQuery(Context context) {
		super(context);
	}

	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if(data instanceof StuffTableStruct){
			StuffTableStruct table = (StuffTableStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = table;
			handler.sendMessage(msg);
		}else if (data instanceof StuffTextStruct) {
			// The Runnable reads the field when it runs, so a second text reply arriving first
			// makes both dialogs show the newer text.
			content = ((StuffTextStruct) data).getContent();
			post(new Runnable() {
				@Override
				public void run() {
					String btnText = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
					// The title comes from a string resource and the button label is fixed; no
					// button listener is attached here.
					final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), btnText, content, "确定") ;
					dialog.show();
				}
			});
		}
	}

	/**
	 * 处理表格数据
	 * 
	 * @param table
	 */
	private void handleTableData(StuffTableStruct table) {
		// Builds row-major value and color grids indexed [row][column position in ids], then
		// installs them as the list model.
		final int row = table.getRow();
		int col = table.getCol();
		final String[] tableHeads = table.getTableHead();
		int[] ids = table.getTableHeadId();
		// Without header ids there is no column mapping, so the current table is left unchanged.
		if (ids == null) {
			return;
		}
		columnColors = new int[ids.length];
		// Header text colors are all white, whatever colors the data cells carry.
		for (int i = 0; i < ids.length; i++) {
			/**
			 * 表格列字体颜色默认为白色
			 */
			columnColors[i] = Color.WHITE;
		}

		final int[][] colors = new int[row][ids.length];
		String[][] values = new String[row][ids.length];
		if (row <0) {
			return;
		}
		// Column i is filled from header id ids[i]. If either the data or the color array is
		// missing, that column stays null with color 0; e.g. ids {a,b} with no data for b leaves
		// values[k][1] null.
		for (int i = 0; (i < ids.length && i < ids.length); i++) {
			int id = ids[i];

			String[] data = table.getData(id);
			int[] dataColors = table.getDataColor(id);
			if (data == null || dataColors == null) {
				continue;
			}
			// Expects each column array to hold at least row entries.
			for (int k = 0; k < row; k++) {
				values[k][i] = data[k];
				colors[k][i] = dataColors[k];
			}
		}

		final TableModel tableModel = new TableModel();
		tableModel.ids = ids;
		tableModel.rows = row;
		tableModel.cols = col;
		tableModel.values = values;
		tableModel.colors = colors;
		tableModel.tableHeads = tableHeads;
		// totalSize equals row and scrollPos is 0, so the whole reply is treated as one page shown
		// from the top.
		tableModel.totalSize = row;
		tableModel.scrollPos = 0;

		// The adapter and model are swapped on this thread, while the header and list refresh run
		// later through mHandler.
		simpleListAdapter.setItems(tableModel);
		model = tableModel;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				header.setModel(tableModel);
				header.setValues(tableHeads, columnColors);
				listview.setListHeader(header);
				if (simpleListAdapter != null) {
					simpleListAdapter.notifyDataSetChanged();
				}
			}
		});
		// An empty result still installs the empty model, and a toast then tells the user no data
		// came back.
		if (row == 0 || col == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), R.string.no_data_return, Toast.LENGTH_LONG).show();
				}
			});
		}

	}

	@Override
	public void onRemove() {
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct result = new TitleStruct();
		return FrameIdProvider.applyPageRule(result);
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
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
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
	
	private void init() {
		// The adapter is created before it is attached to the list, and handler is created last,
		// so receive can only forward tables after the list is wired.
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
	public void onPageFinishInflate(HXUIController arg0) {
		init();
	}

	@Override
	public void request() {
		// The reply arrives in receive with the instance id obtained here, or -1 if the registry
		// queue was full.
		MiddlewareProxy.request(YYWT_QUERY_FRAME_ID, YYWT_QUERY_PAGE_ID,
				getInstanceId(), "");
	}
	
}
