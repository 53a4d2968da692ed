/*
 * Shows a list of fund accounts with a closing summary row, and lets the user refresh it or
 * collect all transferable funds in one step. request() registers the view and asks for the table.
 * receive() runs off the UI thread: it builds accountRows with one extra summary row, then posts a
 * RefreshTask that publishes the rows and has AccountAdapter redraw. Text replies travel as
 * message 1 through MessageHandler to showMessageDialog, where code 3045 asks for confirmation
 * before ReviseConfirmListener sends 20012. instanceId ties the view to InstanceRegistry from
 * getInstanceid() until onRemove().
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.DecimalFormat;

import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

public class DYHBuyCapitalCollection extends RelativeLayout implements
View.OnClickListener, PageLifecycle, DataReceiver {

	private Button backButton;// 返回按钮
	private Button refreshButton;// 刷新按钮

	private Button collectAllButton;// 一键归集按钮
	private ListView accountList;// 账户列表

	/**
	 * Stays -1 until getInstanceid() registers the view; onRemove() only unregisters when it was
	 * set.
	 */
	private int instanceId = -1;// 关联标识
	private AccountAdapter adapter;
	private MessageHandler handler;
	/**
	 * Each row is {account, transferable amount, status}; the last row is the summary, with the
	 * total in column 1. Null before the first table arrives and after onRemove(), and
	 * AccountAdapter then reports zero rows.
	 */
	private String accountRows[][];//账户列

	// 表格字段
    private static final int[] fieldIds = new int[] {
		2908, // 资金账号
		2116, // 可转资金
		2172, // 账户状态
	};
	/**
	 * 简单的弹窗消息函数
	 * @param error
	 */
	private void showMessageDialog(StuffTextStruct error) {
		// A null error, or one with null content, shows no dialog at all; only a missing caption
		// falls back to a default title.
		if (error == null) {
			return;
		}

		String title = error.getCaption();
		String message = error.getContent();
		if (message != null) {
			AlertDialog alertDialog = null;
			if (title == null) {
				title = "提示";
			}
	    	// The id picks the dialog. 3045 gets confirm and cancel buttons, and confirming sends
	    	// 20012. 3004 first re-sends the same list request as the refresh button and then
	    	// shows the message. Any other id gets a single button that only dismisses.
	    	int code = error.getId();
	    	// 修订提示，可确认或取消
			if (code == 3045) {
		        alertDialog = new AlertDialog.Builder(getContext())
	                .setTitle(getResources().getString(R.string.revise_notice))
	                .setMessage(message)
	                .setPositiveButton(getResources().getString(R.string.button_ok), new ReviseConfirmListener(this))
	                .setNegativeButton(getResources().getString(R.string.button_cancel), new ReviseCancelListener(this)).create();
			}
	    	else if (code == 3004) {
	    		// 重新请求数据，再提示错误
	    		RequestSender.request(2905, 20010, instanceId, "");
                        alertDialog =new AlertDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .setNegativeButton(getResources().getString(R.string.label_ok_key), new ErrorOkListener(this)).create();
	    	} else {
				alertDialog = new AlertDialog.Builder(getContext())
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton(getResources().getString(R.string.label_ok_key), new ErrorDismissListener(this)).create();
			}
			// 显示
			alertDialog.show();
		}
	}

	/**
	 * 简单的弹窗
	 * @param message
	 */
	private void showAlert(String message) {
		// Null or empty messages are dropped without a dialog.
		if (message == null || "".equals(message)) {
			return;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setTitle("提示：")
				.setMessage(message)
				.setPositiveButton("确定", new AlertConfirmListener(this)).create();
		alertDialog.show();
	}

	/**
	 * 判断是否可以归集：至少两个账户，且汇总金额不等于任一账户的金额。
	 * @return 可以归集时为true
	 */
	public boolean isCanCollection() {
		// accountRows includes the summary row, so count > 2 means at least two account rows; one
		// account gives count 2 and false. The comparison is string equality against the formatted
		// total. For example, with cells "100.000" and "0.000" the total is "100.000", which
		// matches the first cell, so the result is false.
		boolean flag = false;
		if (accountRows != null) {
			int count = accountRows.length;
			if (count > 2) {
				String total = accountRows[count -1][1];
				flag = true;
				for(int i = 0, len = count - 1; i < len; i++) {
					if (total.equals(accountRows[i][1])) {
						flag = false;
						break;
					}
				}
			}
		}
		return flag;
	}

	public DYHBuyCapitalCollection(Context context) {
		super(context);
	}

	public DYHBuyCapitalCollection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 供外部辅助类访问
	public static Button collectAllButtonOf(DYHBuyCapitalCollection collection) {
		return collection.collectAllButton;
	}

	public static void showMessageDialogFor(DYHBuyCapitalCollection collection, StuffTextStruct error) {
		collection.showMessageDialog(error);
	}

	public static AccountAdapter adapterOf(DYHBuyCapitalCollection collection) {
		return collection.adapter;
	}

	public static int instanceIdOf(DYHBuyCapitalCollection collection) {
		return collection.instanceId;
	}

	public static String[][] accountRowsOf(DYHBuyCapitalCollection collection) {
		return collection.accountRows;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These ids must exist in the inflated layout. onFinishInflate must run before any click
		// or receive(), because handler and adapter are created only here.
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		collectAllButton = (Button) findViewById(R.id.yjgj);// 一键归集
		collectAllButton.setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(this);

		accountList = (ListView) findViewById(R.id.accountlist); // 账户列表

		// A Handler built without a Looper binds to the current thread's Looper, which here is the
		// inflating UI thread, so handleMessage shows dialogs on that thread.
		handler = new MessageHandler(this, null);
		adapter = new AccountAdapter(this);
        accountList.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Back fires BackEvent(1). Collect sends 20011 only when isCanCollection() passes and
		// otherwise shows an alert. Refresh re-sends the list request.
		if(v == backButton) {
			RequestSender.executeAction(new BackEvent(1));
		}
		else if (v == collectAllButton) {
			if (isCanCollection()) {
				RequestSender.request(2905, 20011, instanceId, "");
			} else {
				showAlert("没有可转资金!");
			}
		} else if (v == refreshButton) {
			RequestSender.request(2905, 20010, instanceId, "");
		}

	}

	/**
	 * Locking is a no-op for this view.
	 */
	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	public int getInstanceid() {
		try {
			// Each call registers again and overwrites instanceId. If RequestException is thrown,
			// the previous value is kept, which is -1 on the first call.
			instanceId =  InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// After this, a later RefreshTask finds a null adapter and skips the redraw, and
		// getCount() returns 0 because accountRows is null.
		if (instanceId != -1) {
			InstanceRegistry.unregister(instanceId);
		}
		if (adapter != null) {
			adapter = null;
		}
        handler = null;
	    accountRows = null;
	}

	@Override
	public void request() {
		// Registration happens inside this call, so the request always carries the freshly
		// registered id.
		RequestSender.request(2905, 20010, getInstanceid(), "");
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet instanceof TableResponse) {
			TableResponse table = (TableResponse)packet;
			int count = table.getRow();
			int len = fieldIds.length;
			// There is one row per table row plus one extra last row for the summary. Columns
			// whose getData returns null stay null in every row.
			final String[][] rows = new String[count + 1][len];
			String[] gsetId;
			double total = 0.0;
			for (int i=0; i < len && i < fieldIds.length; ++i) {
				int id = fieldIds[i];
				gsetId = table.getData(id);
				if(null != gsetId) {
					for (int j=0; j < count; ++j){
						rows[j][i] = gsetId[j];
						// Only the 2116 column is summed. For example, cells "1200.5" and "300"
						// give a total of 1500.5, which is formatted below as "1500.500".
						if(id == 2116 && gsetId[j] != null){
							// Empty or non-numeric cells are left out of the total, so the summary
							// row is always filled.
							try {
								total += Double.valueOf(gsetId[j]);
							} catch (NumberFormatException e) {
							}
						}
					}
				}
			}
            String format = "0.000";
            DecimalFormat decimalFormat = new DecimalFormat(format);
			// The summary row holds a label, the three-decimal total and an empty status.
			rows[count][0]= "汇总";
			rows[count][1]= decimalFormat.format(total);
			rows[count][2]= "";

			// The task is built here but runs only inside the posted Runnable, after accountRows
			// has been replaced on the UI thread.
			final RefreshTask task = new RefreshTask(this);
			// Rows are parsed on the receiving thread; they are published and the list refreshed
			// on the view's UI thread.
			post(new Runnable() {
				@Override
				public void run() {
					accountRows = rows;
					task.run();
				}
			});
		} else if (packet instanceof StuffTextStruct) {
			// Text replies are handed to the UI-thread handler as message 1 instead of being shown
			// from this thread.
			StuffTextStruct error = (StuffTextStruct)packet;
			error.getId();
			Message msg = new Message();
			msg.what = 1;
			msg.obj = error;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 界面线程中弹出服务端返回的结果提示（消息1）
	 */
	static class MessageHandler extends Handler {
		private final DYHBuyCapitalCollection collection;

		MessageHandler(DYHBuyCapitalCollection collection, Handler.Callback callback) {
			super(callback);
			this.collection = collection;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages other than 1, or ones without a StuffTextStruct, are ignored.
			if (msg.what == 1 && msg.obj instanceof StuffTextStruct) {
				showMessageDialogFor(collection, (StuffTextStruct) msg.obj);
			}
		}
	}

	/**
	 * 账户列表：每行显示资金账号和可转资金，最后一行为汇总
	 */
	static class AccountAdapter extends BaseAdapter {
		private final DYHBuyCapitalCollection collection;

		AccountAdapter(DYHBuyCapitalCollection collection) {
			this.collection = collection;
		}

		@Override
		public int getCount() {
			// The rows are read fresh on every call, so the list follows whatever array was last
			// published.
			String[][] rows = accountRowsOf(collection);
			return rows == null ? 0 : rows.length;
		}

		@Override
		public Object getItem(int position) {
			return accountRowsOf(collection)[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their texts are reset. Only the account and amount
			// columns are shown; the summary row shows its label and total.
			if (convertView == null) {
				convertView = LayoutInflater.from(collection.getContext()).inflate(
						R.layout.view_dyh_two_item, null);
			}
			String[] row = accountRowsOf(collection)[position];
			((TextView) convertView.findViewById(R.id.result0)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.result1)).setText(row[1]);
			return convertView;
		}
	}

	/**
	 * 界面线程中按新数据刷新账户列表，并显示一键归集按钮
	 */
	static class RefreshTask implements Runnable {
		private final DYHBuyCapitalCollection collection;

		RefreshTask(DYHBuyCapitalCollection collection) {
			this.collection = collection;
		}

		@Override
		public void run() {
			// The collect button becomes visible on every refresh, whatever isCanCollection()
			// would return.
			collectAllButtonOf(collection).setVisibility(View.VISIBLE);
			AccountAdapter adapter = adapterOf(collection);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 提示框的确定、取消按钮：只关闭提示框
	 */
	static class AlertConfirmListener implements DialogInterface.OnClickListener {
		AlertConfirmListener(DYHBuyCapitalCollection collection) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * This and the two listeners below inherit the dismiss-only behaviour unchanged.
	 */
	static class ErrorDismissListener extends AlertConfirmListener {
		ErrorDismissListener(DYHBuyCapitalCollection collection) {
			super(collection);
		}
	}

	static class ErrorOkListener extends AlertConfirmListener {
		ErrorOkListener(DYHBuyCapitalCollection collection) {
			super(collection);
		}
	}

	static class ReviseCancelListener extends AlertConfirmListener {
		ReviseCancelListener(DYHBuyCapitalCollection collection) {
			super(collection);
		}
	}

	/**
	 * 修订提示（3045）的确定按钮：确认归集，发出20012请求
	 */
	static class ReviseConfirmListener implements DialogInterface.OnClickListener {
		private final DYHBuyCapitalCollection collection;

		ReviseConfirmListener(DYHBuyCapitalCollection collection) {
			this.collection = collection;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Sends 20012 with the current instanceId, then closes the dialog.
			RequestSender.sendRequest(2905, 20012, instanceIdOf(collection), "");
			dialog.dismiss();
		}
	}
}
