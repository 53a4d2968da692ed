/*
 * Runs a funds-transfer form that collects a bank choice, a bank password, a deal password and an
 * amount, and sends them to the server as numbered ctrlid/ctrlvalue pairs. request() must run
 * first: it registers the page and stores the instance id that every later request carries.
 * Replies come through receive(): a QuoteMessage hides password fields or fills the bank spinner
 * through posted runnables, and a StuffTextStruct is passed to the handler, which shows a result
 * dialog on the UI thread. A change of spinner selection clears the form and sends the new
 * position to the server.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import com.evtanix.middleware.MiddlewareProxy;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.FocusRunnable;

public class DYHStockToBank extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver {


	private Button backButton;
	private Button transferButton;
	private Spinner bankSpinner;
	private EditText bankPasswordEdit;
	private EditText dealPasswordEdit;
	private EditText transferMoneyEdit;

	/**
	 * Created in onFinishInflate on the UI thread, so its messages are handled there; set to null
	 * in onRemove so that later replies are dropped.
	 */
	private StockToBankHandler handler;

	/**
	 * Stays -1 until getInstanceid() registers successfully; onRemove unregisters only when it is
	 * not -1.
	 */
	private int instanceId = -1;

	private int selectedPosition = -1;
	/**
	 * Both positions start at -1, so the first onItemSelected call (the spinner's initial
	 * selection) only records the position and sends nothing.
	 */
	private int lastSelectedPosition = -1;

	/**
	 * The ids receive() looks up in each QuoteMessage: 36714 carries the bank list, and 36715 and
	 * 36716 can hide the bank and deal password fields.
	 */
	private static final int[] ctrlIds = new int[] { 36714, 36715, 36716 };


	public DYHStockToBank(Context context) {
		super(context);
	}

	public DYHStockToBank(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * These static forwarders let the nested helper classes reach this page's private fields and
	 * methods.
	 */
	public static Spinner accessBankSpinner(DYHStockToBank bank) {
		return bank.bankSpinner;
	}

	public static int accessInstanceId(DYHStockToBank bank) {
		return bank.instanceId;
	}

	public static void accessShowResultDialog(DYHStockToBank bank, StuffTextStruct errorResponse) {
		bank.showResultDialog(errorResponse);
	}

	public static void accessSetSpinnerItems(DYHStockToBank bank, String[] items, Spinner spinner) {
		bank.setSpinnerItems(items, spinner);
	}

	/**
	 * The direction argument is the spinner position that onClick passes in, and it is sent as
	 * ctrlvalue_0.
	 */
	private void sendTransfer(int direction) {
		RequestSender.sendActionRequest(2903, 20005, instanceId, buildTransferParams(direction));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			RequestSender.dispatchEvent(new BackEvent(1));

		} else if (v == transferButton) {
			// Each field is checked only while it is visible, in the order bank password, deal
			// password, amount; the first empty one shows its prompt and stops the transfer. A
			// field hidden by receive() is skipped but still sent, with whatever text it holds.
			String password = bankPasswordEdit.getText().toString();
			if (bankPasswordEdit.getVisibility() == View.VISIBLE) {
				if (password == null || "".equals(password)) {
					showMessage(getResources().getString(
							R.string.wt_bank_password));
					return;
				}
			}
			password = dealPasswordEdit.getText().toString();
			if (dealPasswordEdit.getVisibility() == View.VISIBLE) {
				if (password == null || "".equals(password)) {
					showMessage(getResources().getString(
							R.string.wt_zijin_password));
					return;
				}
			}
			password = transferMoneyEdit.getText().toString();
			if (transferMoneyEdit.getVisibility() == View.VISIBLE) {
				if ((password == null || "".equals(password))) {
					showMessage(getResources().getString(
							R.string.wt_transfer_money));
					return;
				}
			}

			sendTransfer(bankSpinner.getSelectedItemPosition());
			// Passing false clears the three fields but keeps the current visibility, so fields
			// the server hid stay hidden for the next transfer.
			resetInputs(false);
		}
	}

	private void showResultDialog(StuffTextStruct errorResponse) {
		if (errorResponse != null) {
			String title = errorResponse.getCaption();
			String message = errorResponse.getContent();
			// A reply with no content shows no dialog; a missing caption falls back to a default
			// prompt title.
			if (message == null) {
				return;
			}
			if (title == null) {
				title = "提示：";
			}
			AlertDialog.Builder builder = null;
			// Reply id 3046 becomes a confirm dialog whose OK button sends the 20006 request; any
			// other reply gets a single button that only dismisses.
			if (errorResponse.getId() == 3046) {
				builder = new AlertDialog.Builder(getContext())
						.setTitle(
								getResources().getString(R.string.revise_notice))
						.setMessage(message)
						.setPositiveButton(
								getResources().getString(R.string.button_ok),
								new ReviseNoticeOkListener(this))
						.setNegativeButton(
								getResources().getString(R.string.button_cancel),
								new ReviseNoticeCancelListener(this));
			} else {
				builder = new AlertDialog.Builder(getContext()).setTitle(title)
						.setMessage(message)
						.setNegativeButton(
								getResources().getString(
										R.string.label_ok_key), new ResultDialogOkListener(this));

			}
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * View.post queues the FocusRunnable on the UI thread's message queue, so receive() can change
	 * views without touching them from its own thread.
	 */
	private void postShowView(final View view, final int visibility) {
		post(new FocusRunnable(this,view,visibility));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		transferButton = (Button) findViewById(R.id.button_transfer);
		transferButton.setOnClickListener(this);

		bankSpinner = (Spinner) findViewById(R.id.bank_row);

		bankSpinner.setOnItemSelectedListener(this);

		bankPasswordEdit = (EditText) findViewById(R.id.bank_password);
		dealPasswordEdit = (EditText) findViewById(R.id.deal_password);
		transferMoneyEdit = (EditText) findViewById(R.id.transfer_money);

		handler = new StockToBankHandler(this,null);
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		// Hides the soft keyboard before the page goes away, but only when the activity has a
		// focused view to take the window token from.
		View currentFocus = MiddlewareProxy.getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (instanceId != -1) {
			InstanceRegistry.unregister(instanceId);
		}

		handler = null;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void request() {
		// The empty body is sent under the id from getInstanceid(), which registers this page as a
		// side effect.
		RequestSender.sendRequest(2903, 20004, getInstanceid(), "");
	}

	/**
	 * Registers again on every call and overwrites instanceId; when registration throws, the
	 * previous value is kept, which is -1 if no call has succeeded.
	 */
	public int getInstanceid() {
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void showMessage(String message) {
		// Null or empty messages are ignored, so no empty dialog appears.
		if (message != null && !"".equals(message)) {
			new AlertDialog.Builder(getContext()).setTitle("提示：")
					.setMessage(message)
					.setPositiveButton("确定", new MessageDialogOkListener(this)).create().show();
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * Passing true also makes both password fields visible again, undoing any hiding from an
	 * earlier QuoteMessage.
	 */
	private void resetInputs(boolean resetPosition) {
		if (resetPosition) {
			bankPasswordEdit.setVisibility(View.VISIBLE);
			dealPasswordEdit.setVisibility(View.VISIBLE);
		}
		bankPasswordEdit.setText("");
		dealPasswordEdit.setText("");
		transferMoneyEdit.setText("");
	}

	/**
	 * Replaces the spinner's adapter outright, so the old bank list is discarded rather than
	 * merged.
	 */
	private void setSpinnerItems(String[] items, Spinner spinner) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		selectedPosition = bankSpinner.getSelectedItemPosition();
		// A request goes out only when both positions are real and differ; selecting the same bank
		// again changes nothing.
		if (selectedPosition != -1 && lastSelectedPosition != -1) {
			if (lastSelectedPosition != selectedPosition) {
				resetInputs(true);

				// Unlike the transfer body, this one starts with a newline and separates lines
				// with a bare newline, not CRLF. Position 2 gives
				// "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=2".
				String param = "\n"+
				"ctrlcount=1\n"+
				"ctrlid_0=36717\n"+
				"ctrlvalue_0="+selectedPosition;
				RequestSender.sendActionRequest(2902, 20022, instanceId, param);
			}
		}
		lastSelectedPosition = selectedPosition;
	}

	/**
	 * Builds four CRLF-separated pairs with no trailing CRLF. For position 1, passwords "a" and
	 * "b" and amount "100", the body ends "...ctrlid_3=2624\r\nctrlvalue_3=100".
	 */
	private String buildTransferParams(int direction) {
		StringBuilder params = new StringBuilder();
		params.append("ctrlcount=4\r\n")
				.append("ctrlid_0=").append(36717).append("\r\n")
				.append("ctrlvalue_0=").append(direction).append("\r\n")
				.append("ctrlid_1=").append(36718).append("\r\n")
				.append("ctrlvalue_1=").append(bankPasswordEdit.getText().toString())
				.append("\r\n")
				.append("ctrlid_2=").append(36719).append("\r\n")
				.append("ctrlvalue_2=")
				.append(dealPasswordEdit.getText().toString()).append("\r\n")
				.append("ctrlid_3=").append(2624).append("\r\n")
				.append("ctrlvalue_3=").append(transferMoneyEdit.getText().toString());
		return params.toString();
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof QuoteMessage) {
			QuoteMessage message = (QuoteMessage) data;
			int len = ctrlIds.length;
			for (int i = 0; i < len; i++) {
				// 标志位置位时隐藏对应的输入框
				boolean isSet = (message.getControlFlags(ctrlIds[i]) & 0x8000000) == 0x8000000;
				if (isSet) {
					// Only 36715 and 36716 react to the flag; a flagged 36714 is ignored.
					switch (ctrlIds[i]) {
					case 36715: {
						postShowView(bankPasswordEdit, View.GONE);
						break;
					}
					case 36716: {
						postShowView(dealPasswordEdit, View.GONE);
						break;
					}
					}
				} else {
					String value = message.getControlValue(ctrlIds[i]);
					// The leading newline is stripped before splitting, so "\nBankA\nBankB" yields
					// {"BankA", "BankB"} rather than a list that starts with an empty entry.
					if (value != null && value.startsWith("\n")) {
						value = value.substring(1);
					}
					if (value == null) {
						continue;
					}

					String[] values = value.split("\n");
					if (values.length <= 0) {
						continue;
					}
					// A first entry that is empty or the literal text "null" means there is no
					// list, and the control is skipped.
					if (values[0] == null || "".equals(values[0])
							|| "null".equals(values[0])) {
						continue;
					}

					switch (ctrlIds[i]) {
					// Only 36714 uses its value; values for 36715 and 36716 in this branch are
					// read and then dropped.
					case 36714: {
						final String[] bankRow = values;
						post(new BankListRunnable(this,bankRow));
						break;
					}
					
					}
				}
			}
		} else if (data instanceof StuffTextStruct) {
			StuffTextStruct resuError = (StuffTextStruct) data;
			Message message = new Message();
			int errorCode = resuError.getId();
			message.what = 1;
			message.obj = resuError;
			// Error handling is passed to the handler as message 1; after onRemove() the handler
			// is null and the message is dropped.
			StockToBankHandler currentHandler = handler;
			if (currentHandler != null) {
				currentHandler.sendMessage(message);
			}
		}
	}

	/**
	 * 界面线程中弹出服务端返回的结果提示（消息1）
	 */
	static class StockToBankHandler extends Handler {
		private final DYHStockToBank page;

		/**
		 * Passing a null callback means every message is handled by handleMessage below, on the
		 * looper of the thread that builds the handler.
		 */
		StockToBankHandler(DYHStockToBank page, Handler.Callback callback) {
			super(callback);
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message other than what == 1 carrying a StuffTextStruct is ignored.
			if (msg.what == 1 && msg.obj instanceof StuffTextStruct) {
				accessShowResultDialog(page, (StuffTextStruct) msg.obj);
			}
		}
	}

	/**
	 * 界面线程中用服务端返回的银行列表填充银行下拉框
	 */
	static class BankListRunnable implements Runnable {
		private final DYHStockToBank page;
		private final String[] banks;

		BankListRunnable(DYHStockToBank page, String[] banks) {
			this.page = page;
			this.banks = banks;
		}

		@Override
		public void run() {
			// Runs on the UI thread because receive() queues it with post.
			accessSetSpinnerItems(page, banks, accessBankSpinner(page));
		}
	}

	/**
	 * 提示框的确定、取消按钮：只关闭提示框
	 */
	static class MessageDialogOkListener implements DialogInterface.OnClickListener {
		/**
		 * The page argument is not stored; the only action is dismissing the dialog.
		 */
		MessageDialogOkListener(DYHStockToBank page) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Adds nothing to its parent; the result dialog's button and the revise notice's cancel button
	 * both only dismiss.
	 */
	static class ResultDialogOkListener extends MessageDialogOkListener {
		ResultDialogOkListener(DYHStockToBank page) {
			super(page);
		}
	}

	static class ReviseNoticeCancelListener extends MessageDialogOkListener {
		ReviseNoticeCancelListener(DYHStockToBank page) {
			super(page);
		}
	}

	/**
	 * 修改提示（3046）的确定按钮：确认转账，发出20006请求
	 */
	static class ReviseNoticeOkListener implements DialogInterface.OnClickListener {
		private final DYHStockToBank page;

		ReviseNoticeOkListener(DYHStockToBank page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The confirm request has an empty body; it is matched to this page only through the
			// stored instance id.
			RequestSender.sendRequest(2902, 20006, accessInstanceId(page), "");
			dialog.dismiss();
		}
	}
}
