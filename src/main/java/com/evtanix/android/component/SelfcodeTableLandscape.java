/*
 * Shows the user's watch-list as a landscape, column-draggable table and shows a one-time tip
 * popup over it. init reads column ids and titles from the sync manager, restores the saved sort,
 * wires the list view and header, and schedules the tip check on a Timer thread. Requests carry a
 * row window around the visible rows plus the sort and column order. receive rebuilds the table
 * model from each TableResponse and then arms a delayed dismissal of the tip. Tip show and dismiss
 * always run through the Handler, so Timer and lifecycle callbacks reach the popup on the
 * handler's looper thread.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Timer;
import java.util.TimerTask;

import com.evtanix.android.service.SelfCodeSyncPCManager;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class SelfcodeTableLandscape extends ColumnDragableTable implements PageLifecycle, DataReceiver {
	private String logTag="SelfcodeTableLandscape";
	public  final static int SHOW_POP_UP_NOTICE = 1;
    public  final static int DISMISS_POP_UP_NOTICE = 2;
	/**
	 * Column ids in display order; loadSortState and receive dereference it, so init must fill it
	 * before either runs.
	 */
	private int[] columnIds = null;//存储用户改样后的列id值 
	private String[] columnTitles = null;//列标题名
	private boolean isLoadingData = false;// 正在加载信息
	private int sortId = -1;//排序id
	private int sortOrder;//升降序的值
	private StringBuilder columnOrder = new StringBuilder();//列排序的内容
	private PopupWindow tipPopup;
	public static String tag = "landscape_tip";
	private LayoutInflater inflater;
	private int tipDelay = 4000;
	private int initDelay = 100;
	private Timer timer = new Timer();
	/**
	 * True while a dismiss message is queued or about to be, so onBackground and ShowTipRunnable
	 * queue only one; showTip resets it.
	 */
	private boolean dismissPending = false;
	public SelfCodeSyncPCManager selfCodeSyncPcManager;// 自选股同步
	private int[] columnSortStates;
	
	public SelfcodeTableLandscape(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the sync manager and the inflater that init and showTip use.
	 */
	public SelfcodeTableLandscape(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		selfCodeSyncPcManager = SelfCodeSyncPCManager.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	/**
	 * The static accessors below let the static nested listener, timer task and runnable reach
	 * private state without holding an inner-class reference.
	 */
	public static void callShowTip(SelfcodeTableLandscape landscape) {
		landscape.showTip();
	}

	public static boolean setDismissPending(SelfcodeTableLandscape landscape, boolean value) {
		landscape.dismissPending = value;
		return value;
	}

	public static boolean isDismissPending(SelfcodeTableLandscape landscape) {
		return landscape.dismissPending;
	}

	public static Handler getTipHandler(SelfcodeTableLandscape landscape) {
		return landscape.handler;
	}

	public static int getTipDelay(SelfcodeTableLandscape landscape) {
		return landscape.tipDelay;
	}

	public static Timer getTipTimer(SelfcodeTableLandscape landscape) {
		return landscape.timer;
	}

	public static void callDismissTip(SelfcodeTableLandscape landscape) {
		landscape.dismissTip();
	}

	public static PopupWindow getTipPopup(SelfcodeTableLandscape landscape) {
		return landscape.tipPopup;
	}

	public static String[] getColumnTitles(SelfcodeTableLandscape landscape) {
		return landscape.columnTitles;
	}
	
    public int OnNotifyProcess(String params) {
        return 0;
    }
	 /**
	  * Created in a field initializer, so it binds to the looper of the thread that constructs the
	  * view; TipTimerTask posts here rather than touching the popup from the Timer thread.
	  */
	 private Handler handler = new Handler() {
	        public void handleMessage(Message message) {
	            switch (message.what) {
	                case SelfcodeTableLandscape.SHOW_POP_UP_NOTICE:
	                    showTip();
	                    break;
	                case SelfcodeTableLandscape.DISMISS_POP_UP_NOTICE:
	                    dismissTip();
	                    break;
	            }
	        }

	    };

	    /**
	     * 弹出提示
	     */
	    private void showTip() {
	    	// Inflates a new popup each time; a previous tipPopup reference is replaced, not
	    	// reused.
	    	View return_view =inflater.inflate(R.layout.component_popup_landscape, null);
	        tipPopup = new PopupWindow(return_view,
	                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        tipPopup.setOutsideTouchable(true);
	        tipPopup.setAnimationStyle(android.R.style.Animation_Dialog);
	        tipPopup.update();
	        // Not touchable as a window, so touches pass to the content view, where
	        // TipTouchListener closes the tip.
	        tipPopup.setTouchable(false);
	        try {
	           tipPopup.showAtLocation((View) findViewById(R.id.selfCodeLandscape), Gravity.CENTER, 0, 0);
	            //记录该提示已显示过
	            RequestSender.saveFlag(tag, true);
	            dismissPending = false;
	        }catch (Exception e) {
	        	
			}
	        
	        // Runs even if showing failed, since the popup and its content view already exist.
	        View contentView = tipPopup.getContentView();
	        contentView.setOnTouchListener(new TipTouchListener(this));
	    }

	    /**
	     * 取消提示
	     */
	    private void dismissTip() {
	        try{
	            if (tipPopup != null && tipPopup.isShowing()) {
	                tipPopup.dismiss();
	                // Clearing the reference makes ShowTipRunnable and later dismissals treat the
	                // tip as gone.
	                tipPopup = null;
	            }
	        }catch(Exception e){
	        }
	    }
	
	@Override
	public void dataSetChanged() {
		loadSortState();
		// Same window as request() but sent as a refresh, then the adapter redraws from the
		// current model until the reply arrives.
		RequestSender.sendRefreshRequest(2238, 1264, getInstanceId(), buildRequestParams());
		if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 默认请求(请求-1值)
	 */
	@Override
	public void defaultRequest() {
		loadSortState();
		// Sends sort id -1 to ask for the unsorted order, while the saved sort direction and
		// column order are kept.
		RequestSender.sendRefreshRequest(2238, 1264, getInstanceId(), buildDefaultRequestParams());
		if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
	}

	@Override
	public void request() {
		loadSortState();
		RequestSender.sendRequest(2238, 1264, getInstanceId(), buildRequestParams());
	}
	@Override
	public void refreshTableItems(){
		if(model == null){
			return;
		}
		super.refreshTableItems();
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		int pageDataStart = model.scrollPos;
		// Re-requests when the visible rows leave the loaded page. Example: scrollPos 30 and rows
		// 50 cover positions 30 to 79, so first = 25 or last = 80 triggers a refresh.
		if((first < pageDataStart ) || (last >= pageDataStart + model.rows && model.rows > 0)){
			mBusy = true;
			RequestSender.sendRefreshRequest(2238, 1264, getInstanceId(), buildRequestParams());
		}
	}
	public int getInstanceId()
    {
        // Returns -1 when the registry throws for this view.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }
	private String buildDefaultRequestParams(){
		 StringBuilder result = new StringBuilder();
		int request_rowcount = 100;// 每页请求的行数
		int request_startNum = 0;// 每页起始行
			
		if (model != null && model.rows>0) {
			int first = listview.getFirstVisiblePosition();// 从0开始
			int last = listview.getLastVisiblePosition();
			// Window starts 20 rows above the first visible row and spans the visible rows plus 20
			// on each side, capped at 100. Example: first 50, last 60 gives startrow 30 and
			// rowcount min(10 + 40, 100) = 50. With no loaded rows, 100 rows from 0 are asked for.
			request_startNum = Math.max(first - 20, 0);
			request_rowcount = Math.min( (last - first + 20) + 20,100); ;
		}
		result.append("rowcount=").append(request_rowcount).append("\n")// 每页的行数
		.append("startrow=").append(request_startNum).append("\n")// 起始行，从0开始
		.append("sortid=").append(-1).append("\n")// 排序字段
		.append("sortorder=").append(sortOrder).append("\n")// 排序方向
		.append("columnorder=").append(columnOrder);// 列顺序
		return result.toString();
	}
	private String buildRequestParams() {
		int request_rowcount = 100;// 每页请求的行数
		int request_startNum = 0;// 每页起始行
		
		StringBuilder result = new StringBuilder();
		if (model != null && model.rows>0) {
			int first = listview.getFirstVisiblePosition();// 从0开始
			int last = listview.getLastVisiblePosition();
			// Same window rule as buildDefaultRequestParams; only the sort id differs.
			request_startNum = Math.max(first - 20, 0);
			request_rowcount = Math.min( (last - first + 20) + 20,100); ;
		}
		result.append("rowcount=").append(request_rowcount).append("\n")// 每页的行数
				.append("startrow=").append(request_startNum).append("\n")// 起始行，从0开始
				.append("sortid=").append(sortId).append("\n")// 排序字段
				.append("sortorder=").append(sortOrder).append("\n")// 排序方向
				.append("columnorder=").append(columnOrder);// 列顺序
		return result.toString();
	}
	//加载保存在preferences中的排序状态，并重建列顺序
	private void loadSortState() {
		//取之前保存的排序字段和排序方向
		sortId = PrefUtil.getInt(getContext(), "_sp_hexin_table", "selfCode_order_by_id",-1);
        sortOrder = PrefUtil.getInt(getContext(), "_sp_hexin_table", "selfCode_order_direction",0);
        //重置columnOrder的值
		columnOrder.delete(0, columnOrder.length());
		// Builds the order as ids joined by a trailing bar. Example: ids {10, 4} give "10|4|".
		for (int i = 0; i < columnIds.length; i++) {
			columnOrder.append(columnIds[i]).append("|");
		}
	}
	/**
	 * 点击当前页的数据行时，把该页的股票名称和代码列表及点击位置传出
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows inside the loaded page are reported, since model holds just that slice of the
		// list.
		if (model != null && position >= model.scrollPos
				&& position < model.scrollPos + model.rows) {
			ItemClickEvent itemClickEvent = new ItemClickEvent();
			StringList stockNames = new StringList();
            StringList stockCodes = new StringList();
            // Collects names from column id 55 and codes from column id 4 for every loaded row,
            // and makes the selected index relative to the page. Example: position 35 with
            // scrollPos 30 gives index 5.
            for (int i = 0; i < model.rows; i++) {
                stockNames.add(model.getValueById(i, 55));
                stockCodes.add(model.getValueById(i,4));
            }
             itemClickEvent.setSelectedIndex(position - model.scrollPos);
             itemClickEvent.setNameList(stockNames);
             itemClickEvent.setCodeList(stockCodes);
            RequestSender.saveItemClickEvent(itemClickEvent);
		}
		super.onItemClick(parent, view, position, id);
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	/**
	 * Order matters: ids and titles first, then sort state and sort titles, both of which read
	 * them, then the list and header, which take the empty model.
	 */
	public  void init(){
		//1.把同步管理器类中关于columnIds、columnTitles的数据赋值给SelfcodeTableLandscape页面中，用于数据请求
		columnIds = selfCodeSyncPcManager.getIds();
		columnTitles = selfCodeSyncPcManager.getHeads();
		model = new TableModel2(0);
		//2.从Preference中命名文件为"_sp_hexin_table"中获取之前保存的排序状态
		loadSortState();
		if (isLoadingData) {
		}
		//3.初始化表头各列的排序状态
		loadSortTitles();
        
        toast = getResources().getString(R.string.list_notice);
        loading = (getResources().getString(R.string.list_loading));
        //4.初始化listview
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		//5.初始化表头，设置表头排序监听器
		header = (DragableListViewItemExt) SelfcodeTableLandscape.this.findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(tableHandler);

		header.setModel(model);
		header.setValues(columnTitles, columnSortStates);
		
		listview.setListHeader(header);
		// The tip check runs 100 ms later on the Timer thread and shows the tip only if its flag
		// was never saved.
		timer.schedule(new TipTimerTask(this), initDelay);
	}
	private void loadSortTitles(){
		
		// One entry per title, all -1, so the header starts with no column marked sorted.
		columnSortStates = new int[columnTitles.length];
		for (int i = 0; i < columnTitles.length; i++) {
			columnSortStates[i]= -1;
		}
	}
	
	@Override
	public void receive(StuffBaseStruct datapacket) {	
		if (isLoadingData) {
			return;
		}
		if (datapacket instanceof TableResponse && columnIds != null) {
			TableResponse tableResponse = (TableResponse) datapacket;
			int previousSortId = sortId;
			try {
				// A sort id of -1 in the reply means unsorted, so the header's sort marks are
				// reset; a missing or non-integer value is only logged.
				int sortid = (Integer) tableResponse.getObject(33283);
				if(sortid == -1){
					//恢复默认排序，取消排序效果
					header.resetSelfCodeList();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
            // Arrays are rows by local columns. A column id the reply lacks is skipped, leaving
            // null texts and 0 colors in that column.
            int[][] values = new int[tableResponse.getRowCount()][columnIds.length];
            String[][] texts = new String[tableResponse.getRowCount()][columnIds.length];
            int fixCount = Math.min(columnIds.length, columnIds.length);
            for (int j = 0; j < fixCount && j < columnIds.length; j++) {

                int id = columnIds[j];

                String[] texts2 = tableResponse.getColumnTexts(id);

                int[] values2 = tableResponse.getColumnColors(id);

                if (texts2 == null || values2 == null) {
                    continue;
                }

                for (int i = 0; i < tableResponse.getRowCount(); i++) {
                    texts[i][j] = texts2[i];
                    values[i][j] = values2[i];
                }
            }

            TableModel2 result = new TableModel2(0);
            result.ids = columnIds;
            result.rows = tableResponse.getRowCount();
            result.totalSize = tableResponse.getTotalCount();
            result.values = texts;
            result.colors = values;
            result.tableHeads = columnTitles;

            // When the type of id 34056 masked with 0x7000 equals 0x2000, its value replaces the
            // total from getTotalCount, with 0 when it is null.
            if ((tableResponse.getDataType(34056) & 0x7000) == 0x2000){
                Object object = tableResponse.getObject(34056);
                if (object != null) {
                    result.totalSize = ((Integer)object).intValue();
                } else {
                    result.totalSize = 0;
                }
            }

            // The same type check on id 34055 sets the page's starting row; otherwise scrollPos
            // keeps the 0 from the new model.
            if ((tableResponse.getDataType(34055) & 0x7000) == 0x2000){
                Object object = tableResponse.getObject(34055);
                if (object != null) {
                    result.scrollPos = ((Integer)object).intValue();
                } else {
                    result.scrollPos = 0;
                }
            }
            // 设置model
            simpleListAdapter.setModel(result);
            model = result;
            // After each reply, a tip still on screen gets one delayed dismissal; see
            // ShowTipRunnable.
            tableHandler.post(new ShowTipRunnable(this));
          //统计日志
            Logger.report(2238, 1264,datapacket.getPacketId(),
            		10,"COMPONENT_SHOW_ENTILY");
		}
	}

	@Override
	public void onRemove() {
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		if (timer != null) {
			// Cancelling stops a pending tip check; the timer is dropped since a cancelled Timer
			// cannot schedule again.
			timer.cancel();
			timer = null;
		}
		InstanceRegistry.remove(this);
	}

	@Override
	public void onBackground() {
		// Queues at most one dismissal across repeated background calls until showTip or a handled
		// dismissal state changes.
		if (!dismissPending) {
	            Message msg = new Message();
	            msg.what = DISMISS_POP_UP_NOTICE;
	            handler.sendMessage(msg);
	            dismissPending = true;
        }
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeparam) {
		
	}

	@Override
	public void onActivity() {
		
	}
	@Override
	public void onPageFinishInflate() {
		
	}


	/**
	 * 定时任务：提示从未显示过时通知界面线程显示横屏提示
	 */
	private static class TipTimerTask extends TimerTask {
		private final SelfcodeTableLandscape landscape;

		TipTimerTask(SelfcodeTableLandscape landscape) {
			this.landscape = landscape;
		}

		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts to the handler instead of showing the
			// popup itself.
			if (!RequestSender.getFlag(tag)) {
				getTipHandler(landscape).sendEmptyMessage(SHOW_POP_UP_NOTICE);
			}
		}
	}

	/**
	 * 触摸提示即关闭
	 */
	private static class TipTouchListener implements View.OnTouchListener {
		private final SelfcodeTableLandscape landscape;

		TipTouchListener(SelfcodeTableLandscape landscape) {
			this.landscape = landscape;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			callDismissTip(landscape);
			// Consumes every touch, so the first touch of any kind closes the tip.
			return true;
		}
	}

	/**
	 * 数据到达后提示若仍在显示，tipDelay 毫秒后关闭（只安排一次）
	 */
	private static class ShowTipRunnable implements Runnable {
		private final SelfcodeTableLandscape landscape;

		ShowTipRunnable(SelfcodeTableLandscape landscape) {
			this.landscape = landscape;
		}

		@Override
		public void run() {
			PopupWindow popup = getTipPopup(landscape);
			// The pending check keeps repeated data replies from queuing several dismissals for
			// one shown tip.
			if (popup != null && popup.isShowing() && !isDismissPending(landscape)) {
				setDismissPending(landscape, true);
				getTipHandler(landscape).sendEmptyMessageDelayed(DISMISS_POP_UP_NOTICE, getTipDelay(landscape));
			}
		}
	}
}
