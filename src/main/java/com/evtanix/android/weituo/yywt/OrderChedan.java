/*
 * Shows a table of orders fetched from the middleware and sends a cancel request for the row the
 * user confirms. request() and refreshRequest() query the list. Table replies reach receive(),
 * pass through MyHandler, and handleTableData turns them into a TableModel that feeds the adapter
 * and header. Tapping a row stores its code, contract and date fields, shows a confirmation, and
 * on OK sends the request built from the CEDAN_REQUEST_ parts. Text replies open a prompt whose OK
 * button re-queries the list. init() runs from onFinishInflate and creates handler, listview and
 * header, so inflation must finish before any reply arrives.
 */
package com.evtanix.android.weituo.yywt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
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
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 预约委托 撤单
 **/
public class OrderChedan extends ColumnDragableTableWeiTuo implements
		DataReceiver, Component,ComponentContainer,AdapterView.OnItemClickListener {

	public static final int UPDATE_TABLE_DATA = 1;

	public static final int HANDLER_LOGIN_FIRST = 2;

	public static final int YYWT_CHEDAN_FRAME_ID = 2604;

	public static final int YYWT_CHEDAN_PAGE_ID = 22445;
	
	public static final int YYWT_QUERY_KCD_PAGE_ID = 22444;
	
	/**
	 * In showDialog's OK handler these three parts are joined with stockCode, contractCode and
	 * weituoDate into a request body. The body holds three id/value entries, one per line, after
	 * the reqctrl and ctrlcount lines.
	 */
	public static final String CEDAN_REQUEST_1 = "reqctrl=5113\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";
	
	public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2135\nctrlvalue_1=";
	
	public static final String CEDAN_REQUEST_3 = "\nctrlid_2=34070\nctrlvalue_2=";

	public final int [] mId = new int[]{2102,2103,2127,2126,2109,2105,2196,2139,2106};
	/**
	 * 表格列颜色
	 */
	public int[] columnColors;

	public String content;

	public String title;
	
	/**弹框id**/
	public int DIALOGID_0=0;
	
	/** 证券（基金）代码 **/
	public String stockCode;
	
	/** 合同号 **/
	public String contractCode;
	
	/** 委托日期 **/
	public String weituoDate;
	
	/** 空 数据 显示**/
	public TextView emptyView;

	/**
	 * Created in init(); receive() routes table replies through it, so handleTableData runs on the
	 * thread that ran init().
	 */
	public MyHandler handler;

	/**
	 * Sends UPDATE_TABLE_DATA to handleTableData and HANDLER_LOGIN_FIRST to a login-required toast
	 * shown for 4000; any other code is ignored.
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
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(
						getContext(),
						getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 处理表格数据
	 * 
	 * @param table
	 */
	private void handleTableData(StuffTableStruct table) {
		// Copies the reply column by column into values and colors arrays indexed [row][header
		// position], then publishes them as a new TableModel.
		final int row = table.getRow();
		int col = table.getCol();
		final String[] tableHeads = table.getTableHead();
		int[] ids = table.getTableHeadId();
		// Without header ids there are no columns to map, so the previous model stays on screen.
		if (ids == null) {
			return;
		}
		// Every header column starts white, and these colors are passed to the header below.
		columnColors = new int[ids.length];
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
		for (int i = 0; (i < ids.length && i < ids.length); i++) {
			int id = ids[i];

			// A column whose data or color array is missing is skipped, leaving null text and
			// color 0 in every row. Example: ids {2102, 2103} with row 2 and data {"a","b"} for
			// 2102 gives values[0][0]="a" and values[1][0]="b".
			String[] data = table.getData(id);
			int[] dataColors = table.getDataColor(id);
			if (data == null || dataColors == null) {
				continue;
			}
			// Each column array must hold at least row entries, or the copy throws.
			for (int k = 0; k < row; k++) {
				values[k][i] = data[k];
				colors[k][i] = dataColors[k];
			}
		}

		// scrollPos 0 with totalSize equal to row marks the whole reply as one page starting at
		// the top; onItemClick uses scrollPos to map tapped positions.
		final TableModel tableModel = new TableModel();
		tableModel.ids = ids;
		tableModel.rows = row;
		tableModel.cols = col;
		tableModel.values = values;
		tableModel.colors = colors;
		tableModel.tableHeads = tableHeads;
		tableModel.totalSize = row;
		tableModel.scrollPos = 0;

		// The adapter and model are replaced right away, while the header binding and
		// notifyDataSetChanged are posted to mHandler.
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
		// An empty reply still installs the empty model, then toasts that there is no cancel
		// information.
		if (row == 0 || col == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "没有撤单信息", 4000)
							.show();
				}
			});
		}

	}

	public OrderChedan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderChedan(Context context) {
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
		if (data instanceof StuffTextStruct) {
			getInstanceId();
			StuffTextStruct stuff = (StuffTextStruct) data;
			content  = stuff.getContent();
			title = stuff.getCaption();
			// A dialog is shown when either field is present; a missing title becomes "提示" and
			// missing content becomes an empty string.
			if (title != null || content != null) {
				post(new Runnable() {
					@Override
					public void run() {
						final Dialog dialog = DialogFactory
								.createPromptDialog(
										getContext(),
										title == null ? "提示"
												: title,
										content == null ? ""
												: content.toString(),
										"确定");
						Button okBtn = (Button) dialog
								.findViewById(R.id.ok_btn);
						okBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dialog != null) {
									// Pressing OK on a text reply reloads the table before the
									// dialog closes.
									refreshRequest();
									dialog.dismiss();
								}
							}
						});
						dialog.show();

					}
				});
			}

		} else if (data instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) data;
			// Table replies go to MyHandler instead of being processed inline; Message.obtain
			// takes a message from Android's pool.
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = table;
			handler.sendMessage(msg);
		}

	}
	
	public void refreshRequest(){
		// Queries frame YYWT_CHEDAN_FRAME_ID, page YYWT_QUERY_KCD_PAGE_ID, with an empty body;
		// request() and the text-reply dialog both use it.
		MiddlewareProxy.request(YYWT_CHEDAN_FRAME_ID, YYWT_QUERY_KCD_PAGE_ID,
				getInstanceId(), "");
	}

	/**
	 * onFinishInflate:(加载完成回调，进行view初始化). <br/>
	 * 
	 * @see android.view.View#onFinishInflate()
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onRemove() {
		// Returns this view's id to InstanceRegistry when the page is removed.
		InstanceRegistry.release(this);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct result = new TitleStruct();
		// The title is an empty TitleStruct passed through FrameIdProvider.applyPageRule.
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
		// This view acts as the list's scroll, item-click and drag-touch listener. handler is
		// created last, so table replies can only be dispatched after this point.
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		// Sorting is turned off, so the header keeps the column order of the reply.
		header.setSortable(false);
		header.setMhandler(mHandler);
		handler = new MyHandler();
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps that come before the first table reply have no model to read and are ignored.
		if (model == null) {
			return;
		}
		// Only positions inside the loaded page are handled, and tempPos converts them to model
		// rows. Example: scrollPos 0 with rows 5 accepts positions 0 to 4 unchanged.
		if(position >= model.scrollPos&&position<(model.scrollPos+model.rows)){
			int tempPos = model.getScrollPos();
			if (tempPos > 0) {
				position = position - tempPos;
			}
			// These three values are kept in fields because the confirmation's OK handler later
			// builds the cancel request from them.
			stockCode = model.getValueById(position, 2102);
			contractCode = model.getValueById(position, 2135);
			weituoDate = model.getValueById(position, 2139);
			// The confirmation lists code, name, date, quantity and price, each read from the row
			// by its column id.
			StringBuffer sb = new StringBuffer();
			sb.append("证券代码：");
			sb.append(stockCode);
			sb.append("\n");
			sb.append("证券名称：");
			sb.append(model.getValueById(position, 2103));
			sb.append("\n");
			sb.append("委托日期：");
			sb.append(weituoDate);
			sb.append("\n");
			sb.append("委托数量：");
			sb.append(model.getValueById(position, 2126));
			sb.append("\n");
			sb.append("委托价格：");
			sb.append(model.getValueById(position, 2127));
			sb.append("\r\n");
			sb.append("你是否确认以上撤单？");
			content = sb.toString();
			showDialog("预委托撤单确认", content, getContext());
		}
		
	}
	
	   /**
	    * 撤单确认提示
	    */
	    public void showDialog(final  String title,final String content,final Context context){
	    	
	        // The dialog is built inside a posted runnable, so it is created on the UI thread
	        // using the final title and content.
	        post(new Runnable() {
	            @Override
	            public void run() {
	                String btnTextOK = getResources().getString(R.string.label_ok_key);
	                String btnTextCancel = getResources().getString(R.string.button_cancel);
	                final Dialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, btnTextCancel, btnTextOK);
	                Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
	                okBtn.setOnClickListener(new OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                        if (dialog != null) {
	                        	   StringBuffer sb = new StringBuffer();
	                        	   // Example: stockCode "A", contractCode "B" and weituoDate "C"
	                        	   // give
	                        	   // CEDAN_REQUEST_1+"A"+CEDAN_REQUEST_2+"B"+CEDAN_REQUEST_3+"C".
	                        	   // A null field is appended as the text "null".
	                        	   sb.append(CEDAN_REQUEST_1).append(stockCode).append(CEDAN_REQUEST_2).append(contractCode).append(CEDAN_REQUEST_3).append(weituoDate);
	                               MiddlewareProxy.request(YYWT_CHEDAN_FRAME_ID, YYWT_CHEDAN_PAGE_ID,
	                            		   getInstanceId(),
	                            		   sb.toString());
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
	                // However the dialog closes, dismissal records a page track with
	                // YYWT_CHEDAN_FRAME_ID and DIALOGID_0.
	                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	                	@Override
	                	public void onDismiss(DialogInterface arg0) {
	                		CbasTracker.trackPage(YYWT_CHEDAN_FRAME_ID, DIALOGID_0);
	                	}
	                });
	                dialog.show();
	            }
	        });
	    
	    }
	@Override
	public void request() {
		// Loading the page runs the same list query as the reload after a text reply.
		refreshRequest();
	}
}
