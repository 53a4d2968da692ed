/*
 * Shows server rows in a dragable table and sends a tapped row's index to the server. pageType,
 * read from the XML attribute in init, selects page 20109 for every request when it equals
 * SANBAN_WEITUO_PAGE, and pages 20510, 20511 and 20512 otherwise. onForeground hides the empty
 * note and queries. receive turns a TableResponse into a TableModel2 for the adapter and
 * dispatches text replies by code to dialogs that re-query or send a follow-up request. The static
 * accessors let the nested task classes reach private state.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.CurveAttrs;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ModelUpdateRunnable;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableModel2;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class WithDrawals extends ColumnDragableTable implements PageLifecycle, DataReceiver {
	
	public static final String TAG = "WithDrawals";
	public static final int SANBAN_PAGEID = 20109;
	/**
	 * Values for pageType; any value other than 1 uses the normal page ids.
	 */
	public static final int PUTONG_WEITUO_PAGE = 0;
	public static final int SANBAN_WEITUO_PAGE = 1;
	private String[] colTitle = null;
	/**
	 * Row position of the last tap, set before the index is sent.
	 */
	private int selectedIndex = 0;
	private int[] colOrder;
	private int[] colWidth;
	private int pageType;// 撤单界面或者三板撤单界面
	private Button confirm;
	private TextView emptyNote;
	
	public WithDrawals(Context context) {
		super(context);
	}
	
	public WithDrawals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// 供外部任务类访问内部状态
	public static int[] getColOrder(WithDrawals drawals) {
		return drawals.colOrder;
	}
	
	public static TextView getEmptyNote(WithDrawals drawals) {
		return drawals.emptyNote;
	}
	
	public static void refresh(WithDrawals drawals) {
		drawals.requestQuery();
	}
	
	public static void notifyAdapter(WithDrawals drawals) {
		drawals.notifyDataChanged();
	}
	
	public static void requestSanban(WithDrawals drawals) {
		drawals.requestSanbanData();
	}
	
	public static int getSelectedIndex(WithDrawals drawals) {
		return drawals.selectedIndex;
	}
	
	public static int[] getColWidth(WithDrawals drawals) {
		return drawals.colWidth;
	}
	
	public static String[] getColTitle(WithDrawals drawals) {
		return drawals.colTitle;
	}
	
	private void showDialogWithCode(String title, String message, int code) {
		post(new CodeDialogTask(this, title, message, code));
	}
	
	private void notifyDataChanged() {
		simpleListAdapter.notifyDataSetChanged();
	}
	
	private void requestQuery() {
		if (pageType == SANBAN_WEITUO_PAGE) {
			RequestSender.request(2683, SANBAN_PAGEID, getSessionId(), null);
		} else {
			RequestSender.request(2683, 20510, getSessionId(), null);
		}
	}
	
	private void requestSanbanData() {
		if (pageType == SANBAN_WEITUO_PAGE) {
			RequestSender.request(2619, SANBAN_PAGEID, getSessionId(), "reqctrl=4630");
		} else {
			RequestSender.request(2619, 20512, getSessionId(), "reqctrl=4630");
		}
	}
	
	private void initViews() {
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(new ItemClickListener(this));
		
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		
		header = (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);// 设置排序的接收者
		
		confirm = (Button)findViewById(R.id.confirm);
		confirm.setOnClickListener(new ConfirmClickListener(this));
		emptyNote = (TextView)findViewById(R.id.empty_note);
	}
	
	@Override
	public void onPageFinishInflate() {}
	
	/**
	 * Registers on every call and returns 0 if registration throws.
	 */
	private int getSessionId() {
		int retval = 0;
		try {
			retval = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return retval;
	}
	
	public void sendKeyDownIndex(int index) {
		StringBuilder value = new StringBuilder();
		// Example: index 3 gives reqtype=196608, keydown=ok, ctrlcount=1 and index=3 as
		// CRLF-terminated lines.
		value.append("reqtype=196608\r\nkeydown=ok" + "\r\nctrlcount=1\r\nindex=");
		value.append(index);
		value.append("\r\n");
		if (pageType == SANBAN_WEITUO_PAGE) {
			RequestSender.request(2683, SANBAN_PAGEID, getSessionId(), value.toString());
		} else {
			RequestSender.request(2683, 20511, getSessionId(), value.toString());
		}
	}
	
	@Override
	public void init(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, CurveAttrs.ATTRS);
		// Attribute 0 of CurveAttrs.ATTRS, defaulting to 0, the normal page; the TypedArray must
		// be recycled after reading.
		pageType = ta.getInt(0, 0);
		ta.recycle();
	}
	
	@Override
	protected void onFinishInflate() {
		// super runs first so the child views exist before initViews looks them up.
		super.onFinishInflate();
		initViews();
	}
	
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}
	
	public void lock() {}
	
	public void unlock() {}
	
	@Override
	public void onBackground() {}
	
	@Override
	public void onForeground() {
		// Hides any empty note left from an earlier reply before querying; EmptyResultTask shows
		// it again if the new result is empty.
		emptyNote.setVisibility(View.GONE);
		requestQuery();
	}
	
	@Override
	public void onActivity() {}
	
	@Override
	public void request() {}
	
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse resp = (TableResponse)data;
			final int c = resp.getCount();
			int t = resp.getTotal();
			String[] names = resp.getNames();
			int ids[] = resp.getIds();
			// Without ids the reply changes nothing.
			if (ids == null) {
				return;
			}
			// colOrder is reset to -1 per column before the count is checked, so a negative count
			// still resets it and then stops.
			colOrder = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				colOrder[i] = -1;
			}
			if (c < 0) {
				return;
			}
			// Buffers are rows by columns: row j of column i takes entry j of that column's titles
			// and sizes, which must have at least c entries; a column lacking either array stays
			// null and 0.
			int[][] sizeBuffers = new int[c][ids.length];
			String[][] titleBuffers = new String[c][ids.length];
			for (int i = 0; i < ids.length; i++) {
				int index = ids[i];
				String[] header = resp.getTitles(index);
				int[] widths = resp.getSizes(index);
				if (header != null && widths != null) {
					for (int j = 0; j < c; j++) {
						titleBuffers[j][i] = header[j];
						sizeBuffers[j][i] = widths[j];
					}
				}
			}
			TableModel2 model = new TableModel2(0);
			model.ids = ids;
			model.rows = c;
			model.totalSize = t;
			// Sizes are stored in colors and titles in values.
			model.colors = sizeBuffers;
			model.values = titleBuffers;
			model.tableHeads = names;
			// totalSize ends as c unless the 34056 value below replaces it; t is used only in the
			// empty check.
			model.totalSize = c;
			model.scrollPos = 0;
			int mask = resp.getFlag(34056);
			// The flag test keeps bits 0x7000 and needs exactly 0x2000 (8192). Example: flag
			// 0x2005 passes and 0x3000 does not; a null value then gives 0.
			if ((mask & 0x7000) == 8192) {// 是否有返回排序
				Object object = resp.getValue(34056);
				model.totalSize = object != null ?
						((Integer)object).intValue() : 0;
			}
			// A total of -1 or 0 posts a RefreshTask, which notifies the adapter after the model
			// set below.
			if (model.totalSize == -1 || model.totalSize == 0) {
				post(new RefreshTask(WithDrawals.this));
			}
			// The same flag test on 34055 supplies the starting scroll position.
			if (((mask = resp.getFlag(34055)) & 0x7000) == 8192) {
				final Object object = resp.getValue(34055);
				model.scrollPos = object != null ?
						((Integer)object).intValue() : 0;
			}
			simpleListAdapter.setModel(model);
			this.model = model;
			mHandler.post(new ModelUpdateRunnable(this));
			if (c == 0 || t == 0) {// 返回的可撤单个数为0，就提示用户当前没有可撤单列表
				post(new EmptyResultTask(this));
				return;
			}
		}
		if (data instanceof StuffTextStruct) {
			StuffTextStruct errorResp = (StuffTextStruct)data;
			int errorCode = errorResp.getId();
			switch (errorCode) {
				// 3000 goes to page 2602 with a request marked not to run on the UI thread.
				case 3000:
					RequestPacket request = new RequestPacket(0,
							2602);
					request.setRuningInUIThread(false);
					RequestSender.send(request);
					break;
				case 3024:
					// 3024 asks for confirmation and sends the reqctrl=4630 request on OK, 3008
					// and 3009 re-query on OK, and any other code is only shown.
					showDialog(errorResp.getCaption(), errorResp.getContent(), getContext());
					break;
				case 3008:
				case 3009:
					showDialogWithCode(errorResp.getCaption(), errorResp.getContent(), errorCode);
					break;
				default:
					post(new ErrorResponseTask(this, errorResp));
					break;
			}
			
		}
	}
	
	/**
	 * DialogTask builds the dialog from the view's own context.
	 */
	public void showDialog(String title, String message, Context context) {
		post(new DialogTask(this, title, message));
	}
	
	public int OnNotifyProcess(String msg) {
		return 0;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam data) {}
	

	/**
	 * 确定按钮：返回上一页
	 */
	private static class ConfirmClickListener implements View.OnClickListener {
		ConfirmClickListener(WithDrawals drawals) {
		}

		@Override
		public void onClick(View v) {
			// Sends a BackEvent with argument 1.
			RequestSender.send(new BackEvent(1));
		}
	}

	/**
	 * 点击委托行：记下选中行并把选中行发给服务器（撤单）
	 */
	private static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final WithDrawals drawals;

		ItemClickListener(WithDrawals drawals) {
			this.drawals = drawals;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			drawals.selectedIndex = position;
			drawals.sendKeyDownIndex(position);
		}
	}

	/**
	 * 撤单结果（3008/3009）：确定后重新查询可撤单列表
	 */
	private static class CodeDialogTask implements Runnable {
		private final WithDrawals drawals;
		private final String title;
		private final String message;
		private final int code;

		CodeDialogTask(WithDrawals drawals, String title, String message, int code) {
			this.drawals = drawals;
			this.title = title;
			this.message = message;
			this.code = code;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(drawals.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK re-runs the query so the table shows the server's current rows.
							refresh(drawals);
						}
					}).show();
		}
	}

	/**
	 * 服务器要求确认的提示（3024）：确定后发出确认请求
	 */
	private static class DialogTask implements Runnable {
		private final WithDrawals drawals;
		private final String title;
		private final String message;

		DialogTask(WithDrawals drawals, String title, String message) {
			this.drawals = drawals;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(drawals.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK sends reqctrl=4630 on frame 2619 to the page chosen by pageType;
							// the null cancel listener only closes the dialog.
							requestSanban(drawals);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 服务器返回的其他提示信息
	 */
	private static class ErrorResponseTask implements Runnable {
		private final WithDrawals drawals;
		private final StuffTextStruct error;

		ErrorResponseTask(WithDrawals drawals, StuffTextStruct error) {
			this.drawals = drawals;
			this.error = error;
		}

		@Override
		public void run() {
			// Shows the server's caption and content; the null listener only closes the dialog.
			new AlertDialog.Builder(drawals.getContext()).setTitle(error.getCaption())
					.setMessage(error.getContent()).setPositiveButton("确定", null).show();
		}
	}

	/**
	 * 没有可撤单的委托：显示空列表提示
	 */
	private static class EmptyResultTask implements Runnable {
		private final WithDrawals drawals;

		EmptyResultTask(WithDrawals drawals) {
			this.drawals = drawals;
		}

		@Override
		public void run() {
			TextView note = getEmptyNote(drawals);
			if (note != null) {
				note.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 总数为空时在界面线程刷新列表
	 */
	private static class RefreshTask implements Runnable {
		private final WithDrawals drawals;

		RefreshTask(WithDrawals drawals) {
			this.drawals = drawals;
		}

		@Override
		public void run() {
			// Only notifies the adapter; no new request is sent.
			notifyAdapter(drawals);
		}
	}
}
