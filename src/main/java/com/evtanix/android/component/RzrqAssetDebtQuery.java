/*
 * Shows an asset and debt table of up to 24 label pairs. request() sends the query with an empty
 * parameter text once logged in; otherwise it shows a login prompt and sends packet 2602. The
 * refresh button sends the query again. A TableResponse reaching receive() goes to messageHandler
 * as message kind 2, whose handleMessage calls updateTable. showData then writes column 98 into
 * the left labels and column 99 into the right labels by row, and shows the table. initViews, run
 * from onFinishInflate, must come before any click or reply.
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

public class RzrqAssetDebtQuery extends RelativeLayout implements View.OnClickListener,
		PageLifecycle, DataReceiver {

	/**
	 * Index j holds the label for row j, so rows 0 to 23 can be shown. rightLabelIds follows the
	 * same layout.
	 */
	private static final int[] leftLabelIds = new int[] { R.id.left_1_tv,
			R.id.left_2_tv, R.id.left_3_tv, R.id.left_4_tv, R.id.left_5_tv,
			R.id.left_6_tv, R.id.left_7_tv, R.id.left_8_tv, R.id.left_9_tv,
			R.id.left_10_tv, R.id.left_11_tv, R.id.left_12_tv,
			R.id.left_13_tv, R.id.left_14_tv, R.id.left_15_tv,
			R.id.left_16_tv, R.id.left_17_tv, R.id.left_18_tv, 
			R.id.left_19_tv, R.id.left_20_tv, R.id.left_21_tv,
			R.id.left_22_tv, R.id.left_23_tv, R.id.left_24_tv };

	private static final int[] rightLabelIds = new int[] { R.id.right_1_tv,
			R.id.right_2_tv, R.id.right_3_tv, R.id.right_4_tv, R.id.right_5_tv,
			R.id.right_6_tv, R.id.right_7_tv, R.id.right_8_tv, R.id.right_9_tv,
			R.id.right_10_tv, R.id.right_11_tv, R.id.right_12_tv,
			R.id.right_13_tv, R.id.right_14_tv, R.id.right_15_tv,
			R.id.right_16_tv, R.id.right_17_tv, R.id.right_18_tv,
			R.id.right_19_tv, R.id.right_20_tv, R.id.right_21_tv,
			R.id.right_22_tv, R.id.right_23_tv, R.id.right_24_tv };

	private TableLayout tableLayout;

	private Button refreshButton;

	private AssetDebtQueryHandler messageHandler;

	// column ids: 98 fills the left labels, 99 the right labels
	private final int[] sideCodes = new int[] { 98, 99 };

	public RzrqAssetDebtQuery(Context context) {
		super(context);
	}

	public RzrqAssetDebtQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initViews() {
		tableLayout = (TableLayout) findViewById(R.id.tab_layout);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		// Created here so the handler uses the looper of the thread inflating the view; receive()
		// depends on this field being set first.
		messageHandler = new AssetDebtQueryHandler(this, null);
	}

	/**
	 * Writes one cell and makes it visible; ids other than 98 and 99 are ignored.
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
	 * Fills the cells column by column. With rowCount 3 and column 99 holding "5", "", "7",
	 * right_1_tv to right_3_tv get "5", "--" and "7". A null column is skipped, and its labels
	 * keep their earlier text. Labels beyond rowCount are never hidden, so rows from an earlier,
	 * longer reply stay on screen.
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
		tableLayout.setVisibility(View.VISIBLE);
	}

	public static void updateTable(RzrqAssetDebtQuery rzrqView, TableResponse response) {
		rzrqView.showData(response);
	}

	/**
	 * Registers the page on each query and returns the id that goes with it, or -1 if registration
	 * threw RequestException.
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
	 * The toast runnable is queued on the view's thread and runs later, while the 2602 packet is
	 * sent at once.
	 */
	private void requestLoginInfo() {
		post(new AssetDebtQueryRunnable(this));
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
			RequestSender.sendRequest(2604, 1974, getRequestId(), "");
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
		// Unregisters the page that getRequestId registered.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// Null and non-table packets are ignored; on this thread the reply is only wrapped in a
		// message, and it is read later by the handler.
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
			RequestSender.sendRequest(2604, 1974, getRequestId(), "");
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * 消息2：用收到的表格数据刷新页面
	 */
	private static class AssetDebtQueryHandler extends Handler {
		private final RzrqAssetDebtQuery page;

		AssetDebtQueryHandler(RzrqAssetDebtQuery page, Object unused) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Checks both the kind and the object type, so a kind-2 message without a
			// TableResponse is ignored.
			if (msg.what == 2 && msg.obj instanceof TableResponse) {
				updateTable(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 未登录时提示先登录
	 */
	private static class AssetDebtQueryRunnable implements Runnable {
		private final RzrqAssetDebtQuery page;

		AssetDebtQueryRunnable(RzrqAssetDebtQuery page) {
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
