/*
 * Shows a server-supplied table in a column-draggable list and turns row clicks into stock
 * selections. requestRefresh asks the middleware for a fixed frame and page under an id that
 * registers this view. The response comes back through receive, which turns a table struct into a
 * model and hands it to the adapter and header on the UI thread, and shows a text struct as a
 * dialog. onItemClick reads code, name and count from the clicked row of that model and then
 * either notifies the registered listeners or starts a navigation action, depending on
 * isInTransaction.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AppStateUtil;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoChicangListGuangzhou extends ColumnDragableTableWeiTuo
    implements Component, DataReceiver, View.OnClickListener, ComponentContainer {
    
    public int DIALOGID_0 = 0;
    public LinearLayout refreshBottomBar;
    public Button refreshButton;
    
    public String[] table_Heads = null;
    public int[] columnColors;
    public final static int FRAMEID = 2605;
    public final static int PAGEID = 20503;
	public int[] defaultMlds;
	
	/**
	 * Picks the onItemClick branch: true notifies the stock listeners, false navigates to frame
	 * 2607.
	 */
	public boolean isInTransaction = false;
	public void setInTransaction(boolean inTransaction) {
		this.isInTransaction = inTransaction;
	}

	/**
	 * Starts with ctrlId 0, defaultMlds and table_Heads, but receive then overwrites ids and
	 * tableHeads with the ids and heads from the response.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
            this.ctrlId = 0;            
            this.ids = defaultMlds;
            this.tableHeads = table_Heads;
        }

    }

	
	public WeituoChicangListGuangzhou(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public WeituoChicangListGuangzhou(Context context) {
        super(context);
    }
	
	/**
	 * Adds this view to InstanceRegistry and returns its id; if the queue is full, the stack trace
	 * is printed and -1 is returned.
	 */
	private int getInstanceId(){
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}    
        
        
    /**
     * Runs from onFinishInflate, so the inflated children must exist; refreshBottomBar and
     * refreshButton stay null until it has run.
     */
    private void init() {
        simpleListAdapter = new SimpleListAdapter();
        this.listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        
        listview.setOnItemClickListener(this);
        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false); 
        header.setMhandler(mHandler);
        refreshBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        refreshButton = (Button) findViewById(R.id.confirm);
        refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestRefresh();
			}
		});
    }
    
    @Override
    public void onClick(View v) {
    }
    
    /**
     * Needs init to have run first, or refreshBottomBar is null; false uses GONE, so the bar takes
     * no space.
     */
    public void setRefreshButtonVisibility(boolean visibility) {
    	if (visibility) {
    		this.refreshBottomBar.setVisibility(View.VISIBLE);
    	} else {
    		this.refreshBottomBar.setVisibility(View.GONE);
    	}
    }
    
    @Override //STUFF_TABLE_STRUCT
    public void receive(StuffBaseStruct stuffstruct) {   
        if (stuffstruct instanceof StuffTableStruct) {
        	StuffTableStruct data = (StuffTableStruct) stuffstruct;
			
			final int row = data.getRow();
			final int col = data.getCol();
			final String[] heads = data.getTableHead();
			int[] pid = data.getTableHeadId();      
			// Without header ids the table is dropped and the model already shown stays.
			if(pid == null) return;
			
			// Every column gets -1, and these colours go to the header with the heads.
			columnColors = new int[pid.length];
			for(int i=0; i<pid.length; i++)
				columnColors[i]=-1;
			
			
			int nums = pid.length;
			// A negative row count is dropped before the arrays are allocated.
			if(row<0)
				return;
			// Each value is placed by row and by its index in pid, so column j of values always
			// matches pid[j].
			final String[][] values = new String[row][pid.length]; 
			final int[][] colors = new int[row][pid.length];  
				  
			for (int j = 0; j < nums; j++) {
				int ctrlID = pid[j];
				String[] content = data.getData(ctrlID);
				int[] tmpcolor = data.getDataColor(ctrlID);
				// When a column lacks content or colours, its cells stay null in values and 0 in
				// colors. For example, with pid {2102, 2103} and row 2, values[1][0] is content[1]
				// of id 2102.
				if(content!=null && tmpcolor!=null){
					for (int i = 0; i < row; i++) {
						values[i][j] = content[i];
						colors[i][j] = tmpcolor[i];
					}
				}
			}   
			
			final AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
			model.ids = pid;
			model.rows = row;
			model.cols = col;
			model.values = values;
			model.colors = colors;
			model.tableHeads = heads;
			// Defaults to the row count and is replaced only when the response carries an extra
			// value for id 34056.
			model.totalSize = row;                        
			model.scrollPos = 0;    
			
			// Only when the type of id 34056, masked with 0x7000, equals 8192 is its extra data
			// read as an Integer; a null extra gives 0.
			if ((data.getDataType(34056) & 0x7000) == 8192) {
				Object obj = data.getExtData(34056);
				model.totalSize = obj != null ? ((Integer) obj).intValue() : 0;
			}            

			// A total of -1 or 0, including a missing extra, shows the long toast; it is posted so
			// it runs on the view's message queue.
			if(model.totalSize == -1 || model.totalSize == 0){
				post(new Runnable(){
					@Override
					public void run(){	
						Toast.makeText(getContext(), "没有资金信息", Toast.LENGTH_LONG).show();
					}
				});	
			}
			
			// Follows the same masked-type test as totalSize, reading id 34055 into scrollPos;
			// otherwise it stays 0.
			if ((data.getDataType(34055) & 0x7000) == 8192) {
				Object obj = data.getExtData(34055);
				model.scrollPos = obj != null ? ((Integer) obj).intValue() : 0;                
			}
			
			// The model, the header and the notify call are posted to mHandler so the adapter
			// and views change on the UI thread.
			this.mHandler.post(new Runnable() {
				@Override
				public void run() {
					simpleListAdapter.setItems(model);
					WeituoChicangListGuangzhou.this.model = model;
					header.setModel(model);
					header.setValues(heads, columnColors);
					listview.setListHeader(header);
					BaseAdapter listAdapter = simpleListAdapter;
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		// A separate check from the table branch, so a text struct only opens a dialog with its
		// caption and content.
		if (stuffstruct instanceof StuffTextStruct) {
			StuffTextStruct data = (StuffTextStruct) stuffstruct;
			int tid = data.getId();
			String title = data.getCaption();
			String text = data.getContent();
			//弹出通知
			showDialog(title, text);
		}
    }

	@Override
	public void request() {
		requestRefresh();
	}
	/**
     * 刷新列表
     */
    public void requestRefresh() {
    	// Sends the empty parameter for FRAMEID 2605 and PAGEID 20503; the reply reaches receive
    	// under the newly registered id.
    	MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
    }

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void onForeground() {
	}
    
    /**
     * Builds the list, header and refresh button once the XML children exist.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Releases the registration made by getInstanceId.
	 */
	@Override
	public void onRemove() {
		 InstanceRegistry.unregister(this);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		// Hides the title bar for this component.
		title.setTitleVisible(false);
		return title;
	}
	
    public boolean getBottomVisiable() {
        return false;
    }

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}


	/**
	 * Posts the dialog so it is built on the UI thread; the OK button has no listener, so it only
	 * closes the dialog.
	 */
	public void showDialog(final String title, final String message) {
		this.post(new Runnable(){
			@Override
			public void run(){		
				AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		    	   dialog.setTitle(title);
		    	   dialog.setMessage(message);
		    	   dialog.setPositiveButton(R.string.button_ok,null);       
		    	   dialog.create().show();
		    	   
			}
		});	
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
	
	/**
	 * Stays null until the first add; listeners are notified in the order they were added.
	 */
	public ArrayList<WeiTuoChicangStockList.StockSelectListener> listners ;
	
	public void addItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener){
		if (listners == null) {
			listners = new ArrayList<WeiTuoChicangStockList.StockSelectListener>();
		}
		listners.add(listener);
	}
	
	/**
	 * Does nothing if no listener was ever added.
	 */
	public void removeItemClickStockSelectListner(WeiTuoChicangStockList.StockSelectListener listener){
		if(listners != null){
			listners.remove(listener);
		}
	}

	@Override
	public void onActivity() {
	}
	
	/**
	 * Does nothing until receive has set a model; pos indexes its rows, and the ids and values
	 * columns line up as receive built them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if(model!=null){
			String stockCode = null;
			String stockName = null;
			String count = null;
			int[] modelIds = model.getIds();
			String[][] modelValues = model.getValues();
			// Walks every column and keeps the last value for ids 2102, 2103 and 2121; a missing
			// id leaves its variable null. For example, with ids {2102, 2103, 2121}, pos 1 gives
			// stockCode = values[1][0].
			int len = modelIds.length;
			for (int i = 0;i<len;i++) {
				int mapID = modelIds[i];
				switch (mapID) {
				case 2102:
					stockCode = modelValues[pos][i];
					break;
				case 2103:
					stockName = modelValues[pos][i];
					break;
				case 2121:
					count = modelValues[pos][i];
					break;
				}
			}
			
			if (isInTransaction) {
				EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
				if (count!=null) {
					// Set only when the row has a 2121 column.
					stockInfo.mWtAmount = count;
				}
				
				// Every listener gets the same EQBasicStockInfo instance.
				if (listners != null && listners.size() > 0) {
					for (int i = 0; i < listners.size(); i ++) {
						listners.get(i).notifySelectStock(stockInfo);
					}
				}
			} else {
				// Builds a param of type 21 that carries the stock, with page navigation 2607 and
				// 4004.
				EQTechStockInfo temp = new EQTechStockInfo(stockName, stockCode);
				temp.setPageNavi(2607,4004);
				// Enabled sends an EQGotoFrameAction to frame 2607; otherwise an
				// EQGotoChargeFrameAction is sent with the same param.
				if(AppStateUtil.isFeatureEnabled()){
					EQAction action = new EQGotoFrameAction(0, 2607);
					EQGotoParam para = new EQGotoParam(21, temp);
					action.setParam(para);
					MiddlewareProxy.executorAction(action);
				}else{
					EQAction action = new EQGotoChargeFrameAction(1, 2607, (byte) 1, 0);
					EQGotoParam para = new EQGotoParam(21, temp);
					action.setParam(para);
					MiddlewareProxy.executorAction(action);
				}
			}
		}
	}
}
