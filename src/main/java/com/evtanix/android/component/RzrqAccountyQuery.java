/*
 * Shows an account table on one page. request() either prompts for login or sends the table query,
 * and the refresh button sends the query again. A reply reaching receive() is wrapped as message
 * kind 2 for messageHandler, whose handleMessage calls updateTable. showData then fills the left
 * and right labels from column ids 98 and 99 and reveals the table. initViews, run from
 * onFinishInflate, must come before any click or reply, since it binds the button and creates the
 * handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import com.evtanix.middleware.MiddlewareProxy;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MessageToast;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

public class RzrqAccountyQuery extends RelativeLayout implements View.OnClickListener,
		PageLifecycle, DataReceiver {

	private static final int[] leftLabelIds = new int[] { R.id.left_1_tv,
			R.id.left_2_tv, R.id.left_3_tv, R.id.left_4_tv };

	private static final int[] rightLabelIds = new int[] { R.id.right_1_tv,
			R.id.right_2_tv, R.id.right_3_tv, R.id.right_4_tv };

	private TableLayout tableLayout;

	private Button refreshButton;

	private AccountyQueryHandler messageHandler;

	// column ids: 98 fills the left labels, 99 the right labels
	private final int[] sideCodes = new int[] { 98, 99 };

	public RzrqAccountyQuery(Context context) {
		super(context);
	}

	public RzrqAccountyQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		tableLayout = (TableLayout) findViewById(R.id.tab_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		// The no-argument Handler constructor binds it to the looper of the thread running
		// onFinishInflate, so the table updates posted from receive() run on that thread.
		messageHandler = new AccountyQueryHandler(this, null);
	}

	/**
	 * side picks the label array by column id, and any other id changes nothing. rowIndex indexes
	 * four-entry arrays, so only rows 0 to 3 have a label.
	 */
	private void setCellText(int side, int rowIndex, String val) {
		if (side == 98) {
			TextView item = (TextView) findViewById(leftLabelIds[rowIndex]);
			item.setText(val);
			item.setVisibility(View.VISIBLE);
		} else if (side == 99) {
			TextView item = (TextView) findViewById(rightLabelIds[rowIndex]);
			item.setText(val);
			item.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * For each id in sideCodes, reads that column and writes row j into label j of the matching
	 * side. A null column is skipped, and its labels keep their old text. Example: column 98 with
	 * values "1.00" and "" puts "1.00" in left_1_tv and "--" in left_2_tv. Each column array must
	 * hold at least rowCount entries.
	 */
	private void showData(TableResponse response) {
		int rowCount = response.getRowCount();
		int totalSide = sideCodes.length;
		for (int i = 0; i < totalSide && i < sideCodes.length; i++) {
			String[] colVals = response.getColumnValues(sideCodes[i]);
			if (colVals != null) {
				for (int j = 0; j < rowCount; j++) {
					if ("".equals(colVals[j])) {
						colVals[j] = "--";
					}
					setCellText(sideCodes[i], j, colVals[j]);
				}
			}
			
		}
		// The table is revealed even when both columns came back null.
		tableLayout.setVisibility(View.VISIBLE);
	}

	public static void updateTable(RzrqAccountyQuery rzrqView, TableResponse response) {
		rzrqView.showData(response);
	}

	/**
	 * Registers the page again on every call and returns the new id, or -1 when registration
	 * throws; onRemove calls unregister for the page.
	 */
	private int getRequestId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * When not logged in, the login prompt is posted to this view's queue as a toast, and a packet
	 * with id 2602 is sent marked as not running in the UI thread.
	 */
	private void requestLoginInfo() {
		post(new AccountyQueryRunnable(this));
		RequestPacket req = new RequestPacket(0, 2602);
		req.setRuningInUIThread(false);
		RequestSender.send(req);
	}

	public int OnNotifyProcess(String msgStr) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_refresh) {
			RequestSender.sendRequest(2604, 1974, getRequestId(), "reqctrl=5113");
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// Only TableResponse packets are passed on; anything else, including null, is dropped.
		if (packet != null && packet instanceof TableResponse) {
			TableResponse response = (TableResponse) packet;
			Message msg = new Message();
			msg.what = 2;
			msg.obj = response;
			messageHandler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		if (!MiddlewareProxy.ptLoginState()) {
			requestLoginInfo();

		} else {
			RequestSender.sendRequest(2604, 1974, getRequestId(), "reqctrl=5113");
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * 消息2：用收到的表格数据刷新页面
	 */
	private static class AccountyQueryHandler extends Handler {
		private final RzrqAccountyQuery page;

		AccountyQueryHandler(RzrqAccountyQuery page, Object unused) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2 && msg.obj instanceof TableResponse) {
				updateTable(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 未登录时提示先登录
	 */
	private static class AccountyQueryRunnable implements Runnable {
		private final RzrqAccountyQuery page;

		AccountyQueryRunnable(RzrqAccountyQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			Context context = page.getContext();
			MessageToast.makeText(context, context.getResources().getString(R.string.login_first),
					2000, 0).show();
		}
	}

}
