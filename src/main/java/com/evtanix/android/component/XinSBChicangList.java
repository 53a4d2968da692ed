/*
 * Loads a table whose columns are chosen by the server and shows it in a list with draggable
 * columns. request sends a table request tagged with pageId. receive copies every column listed in
 * the response ids into row-major text and color arrays, wraps them in a ChicangTableModel, and
 * hands the model to the adapter. It then posts ModelReadyTask to tableHandler, which sets the
 * header and items. Tapping a row reads fields 2103, 2102 and 2121 from the current model and
 * sends a goto action typed by tableType.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

/**
 * 新三板
 * 持仓查询
 *
 */
public class XinSBChicangList extends ColumnDragableTable implements PageLifecycle, DataReceiver{
	/**
	 * Stays -1 until initView looks it up, and stays -1 if the lookup throws. The placeholder
	 * model built in initView is created before the lookup, so it carries -1. Models built in
	 * receive carry the registered id.
	 */
	private int pageId = -1;
	/**
	 * Used as the type of the action sent from onItemClick. It starts equal to the request id in
	 * request and is changed through setTableType.
	 */
	private int tableType = 0x0B88;
	/**
	 * Rebuilt from each response that has column ids, with every entry set to -1. It is read
	 * through getColumnOrder.
	 */
	private int[] columnOrder;// 列顺序
	
    public static int[] getColumnOrder(XinSBChicangList xinSBChicangList){
        return xinSBChicangList.columnOrder;
    }

	public XinSBChicangList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XinSBChicangList(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void request() {
		RequestSender.sendRequest(0x0B88, 20101, pageId, "");
	}

	public int OnNotifyProcess(String theNofityMessage) {
		return 0;
	}

	private void initView() {
		// Wires the list's click, scroll and drag touch events to this page. It also connects the
		// header, with sorting turned off, to uiHandler.
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
        
		model = new ChicangTableModel(this);
		try {
			pageId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}


	}

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int position, long thirdItemId) {
        // Reads from model, which is the model from the latest response, or the placeholder from
        // initView before any response has arrived.
        String id = model.getValue(position, 2103);
        String cname = model.getValue(position, 2102);
        String market = model.getValue(position, 2121);
        EQBasicStockInfo s = new EQBasicStockInfo(id, cname);
        // The market is set only when the row has that field. Otherwise EQBasicStockInfo keeps its
        // own value.
        if (market != null) {
            s.mMarket = market;
        }
        RequestPacket p = new RequestPacket(1, tableType);
        p.setParam(new EQGotoParam(0, s));
        RequestSender.sendAction(p);
    }

    @Override
	public void receive(StuffBaseStruct inComingPacket) {
        if (inComingPacket instanceof TableResponse) {
			TableResponse response = (TableResponse) inComingPacket;
			int rows = response.getRowCount();
			int layCols = response.getColumnCount();
			int[][] mapData;
			String[][] stringData;
			String[] columnNames = response.getColumnNames();
			int[] ids = response.getColumnIds();
			int cols = 0;
			// A response without column ids is dropped, so the previous model and columnOrder stay
			// in place.
			if (ids != null) {
				columnOrder = new int[ids.length];
				for (int i = 0; i < ids.length; i++) {
					columnOrder[i] = -1;
				}
			} else {
				return;
			}
			cols = ids.length;
			// The arrays are sized by the number of ids, while the model's cols below comes from
			// getColumnCount.
			stringData = new String[rows][cols];
			mapData = new int[rows][cols];
			for (int col = 0; col < cols && col < ids.length; col++) {
				int fid = ids[col];
				String[] arr = response.getData(fid);
				int[] map = response.getMapData(fid);
				// A field that is missing its text or color array leaves its column null and 0.
				if (arr != null && map != null) {
					for (int row = 0; row < rows; row++) {
						stringData[row][col] = arr[row];
						mapData[row][col] = map[row];
					}
				}
			}
			ChicangTableModel tableModel = new ChicangTableModel(this);
			tableModel.ids = ids;
			tableModel.rows = rows;
			tableModel.cols = layCols;
			tableModel.values = stringData;
			tableModel.colors = mapData;
			tableModel.tableHeads = columnNames;
			// totalSize equal to rows, with scrollPos 0, means the model holds the whole table
			// starting from the top.
			tableModel.totalSize = rows;
			tableModel.scrollPos = 0;

			// The adapter model and this.model change on the receiving thread. The header and
			// items are updated later, on tableHandler.
			simpleListAdapter.setModel(tableModel);
			this.model = tableModel;
			tableHandler.post(new ModelReadyTask(this, tableModel, columnNames));
		}

	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	/**
	 * 持仓查询的表格数据
	 */
	static class ChicangTableModel extends TableModel2 {
		ChicangTableModel(XinSBChicangList page) {
			super(page.pageId);
		}
	}

	/**
	 * 在界面线程显示新的表头并刷新列表
	 */
	static class ModelReadyTask implements Runnable {
		private final XinSBChicangList page;
		private final ChicangTableModel model;
		private final String[] columnNames;

		ModelReadyTask(XinSBChicangList page, ChicangTableModel model, String[] columnNames) {
			this.page = page;
			this.model = model;
			this.columnNames = columnNames;
		}

		@Override
		public void run() {
			// Clears mBusy, then sets the new column names before giving the items to the adapter.
			page.mBusy = false;
			page.setHeaderValues(columnNames);
			page.simpleListAdapter.setItems(model);
		}
	}
}
