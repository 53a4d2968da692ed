/*
 * Transfers funds between the user's own accounts. The user picks a currency, a roll-out and a
 * roll-in account, enters the trade password and an amount, and the view sends 20008. request()
 * registers the view and asks for data; receive() reads the account list (36714) and a value
 * (2110) from a QuoteMessage and posts LoadAccountsTask or ShowAlertTask to the UI thread.
 * updateAccounts splits accounts into three currency lists by their last character and records in
 * positionMap where each spinner entry sits in the server list. onClick and the roll-out handler
 * use that map to turn spinner positions into server indexes. Text replies go through
 * TransferMessageHandler, and 3046 asks for confirmation before 20009 is sent.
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
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class DYHCurrencyNBHZ extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver {

	private Button backButton;// 后退按钮
	private Button transferButton;// 转账按钮
	private Spinner currencySpinner;// 选择货币
	private Spinner rollOutSpinner;// 选择转出账号
	private Spinner rollInSpinner;// 选择转入账号

	private EditText passwordEdit;// 交易密码
	private TextView stockMoneyView;// 股票市值
	private EditText moneyEdit;// 转账金额

	/**
	 * Stays -1 until getInstanceid() registers the view; onRemove() only unregisters when it was
	 * set.
	 */
	private int instanceId = -1;// 关联标识
	// 货币第0项对应的账号
	private ArrayList firstAccounts = new ArrayList();
	// 货币第2项对应的账号
	private ArrayList thirdAccounts = new ArrayList();
	// 货币第1项对应的账号
	private ArrayList secondAccounts = new ArrayList();
	// Spinner对应位置和账号列表中序号的对应关系
	private HashMap positionMap = new HashMap();
	// 转出Spinner最后选择对应的账号序号
	private int lastSelected = -1;
	// 处理类
	private TransferMessageHandler handler;
	// 货币种类
	private String currencies[];

	// 需要解析的数据字段
	private static final int[] fieldIds = new int[] {
		36714,// 账号列表
		2110
	};

	/**
	 * 更新账户
	 * @param code
	 */
	private void updateAccounts(String[] code) {
		// The lists are null after onRemove(), so an update posted later does nothing. Otherwise
		// every call clears and fully rebuilds the three lists and positionMap from code.
		if (firstAccounts == null) {
			return;
		}
		firstAccounts.clear();
		thirdAccounts.clear();
		secondAccounts.clear();
		int count = code.length;
		int index = 0;
		String str;
		// 重置最新选择的位置
		positionMap.clear();
		for (int i = 0; i < count; ++i) {
			str = code[i];
			// The last character picks the group and is stripped. Strings ending in anything other
			// than R, 0, 1 or 2 are dropped. For example, {"A0","B1","C0"} gives first ["A","C"]
			// with keys 1→0 and 2→2, and second ["B"] with key 11→1.
			if (str.endsWith("R") || str.endsWith("0")) {
				index = str.length() - 1;
				firstAccounts.add(str.substring(0, index));
				// positionMap keys are 1-based within a group plus a group offset: first group
				// 1.., second group 11.., third group 21..; values are the index in the original
				// code array.
				positionMap.put(firstAccounts.size(), i);
			} else if (str.endsWith("2")) {
				index = str.length() - 1;
				thirdAccounts.add(str.substring(0, index));
				positionMap.put(thirdAccounts.size() + 20, i);
			} else if (str.endsWith("1")) {
				index = str.length() - 1;
				secondAccounts.add(str.substring(0, index));
				// onClick and the roll-out handler look up the second-spinner currency at 11...
				positionMap.put(secondAccounts.size() + 10, i);
			}
		}
		// Both spinners get the first currency's accounts, whatever the currency spinner currently
		// shows.
		updateSpinner((String[]) firstAccounts.toArray(new String[firstAccounts
				.size()]), rollOutSpinner);
		// 默认显示第0项货币的账号
		updateSpinner((String[]) firstAccounts.toArray(new String[firstAccounts
				.size()]), rollInSpinner);
	}

	/**
	 * 清空输入
	 * @param type 1，清空股票市值和输入区域；2，仅清空输入区域
	 */
	private void clearInputs(int type) {
		// Only type 1 also blanks the value shown in stockMoneyView; any other type clears just
		// the password and amount.
		if (type == 1)
			stockMoneyView.setText("");
		passwordEdit.setText("");
		moneyEdit.setText("");
	}

	/**
	 * 发送转账请求
	 * @param out
	 * @param in
	 */
	private void sendTransfer(int out, int in) {
		// out and in must already be indexes into the server's account list, not spinner
		// positions.
		RequestSender.request(2904, 20008,
                instanceId, buildTransferParams(out, in));
	}

	/**
	 * 简单的弹窗
	 * @param error
	 */
	private void showMessageDialog(StuffTextStruct error) {
		// A null error, or one with null content, shows nothing. 3046 gets confirm and cancel
		// buttons; every other id gets one dismiss button.
		if (error == null) {
			return;
		}

		String title = error.getCaption();
		String message = error.getContent();
		if (message != null) {
			AlertDialog alertDialog = null;
			if (title == null) {
				title = "提示:";
			}
	    	int code = error.getId();
	    	// 修订提示，可确认或取消
			if (code == 3046) {
		        alertDialog = new AlertDialog.Builder(getContext())
	                .setTitle(getResources().getString(R.string.revise_notice))
	                .setMessage(message)
	                .setPositiveButton(getResources().getString(R.string.button_ok), new TransferReviseConfirmListener(this))
	                .setNegativeButton(getResources().getString(R.string.button_cancel), new TransferReviseCancelListener(this)).create();
			} else {
				// 其它错误弹框
				alertDialog = new AlertDialog.Builder(getContext()).setTitle(
						title).setMessage(message).setNegativeButton(
						getResources().getString(R.string.label_ok_key),
						new TransferErrorDismissListener(this)).create();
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
				.setPositiveButton("确定", new TransferAlertConfirmListener(this)).create();
		alertDialog.show();
	}

	/**
	 * 包装转账信息
	 * @param out
	 * @param in
	 * @return
	 */
	private String buildTransferParams(int out,int in) {
		// Four id/value pairs are joined with CRLF: 36720 roll-out index, 36721 roll-in index,
		// 36719 password text, 2624 amount text. For example, out 0 and in 2 give
		// "ctrlcount=4\r\nctrlid_0=36720\r\nctrlvalue_0=0\r\nctrlid_1=36721\r\nctrlvalue_1=2…".
		StringBuilder builder = new StringBuilder();
		builder
			.append("ctrlcount=4\r\nctrlid_0=").append(36720).append("\r\nctrlvalue_0=")
			.append(out).append("\r\nctrlid_1=")
			.append(36721).append("\r\nctrlvalue_1=").append(in)
		.append("\r\nctrlid_2=").append(36719).append("\r\nctrlvalue_2=")
		.append(passwordEdit.getText().toString()).append("\r\nctrlid_3=")
		.append(2624).append("\r\nctrlvalue_3=")
		.append(moneyEdit.getText().toString());
		return builder.toString();
	}

	/**
	 * 更新Spinner
	 * @param content
	 * @param spinner
	 */
	public void updateSpinner(String[] content, Spinner spinner) {
		// A new adapter is built on every call, so the spinner's previous list is replaced.
		ArrayAdapter adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, content);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public DYHCurrencyNBHZ(Context context) {
		super(context);
	}

	public DYHCurrencyNBHZ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 供外部辅助类访问
	public static TextView stockMoneyViewOf(DYHCurrencyNBHZ nbhz) {
		return nbhz.stockMoneyView;
	}

	public static void clearInputsFor(DYHCurrencyNBHZ nbhz, int type) {
		nbhz.clearInputs(type);
	}

	public static void showMessageDialogFor(DYHCurrencyNBHZ nbhz, StuffTextStruct error) {
		nbhz.showMessageDialog(error);
	}

	public static void showAlertFor(DYHCurrencyNBHZ nbhz, String message) {
		nbhz.showAlert(message);
	}

	public static void updateAccountsFor(DYHCurrencyNBHZ nbhz, String[] code) {
		nbhz.updateAccounts(code);
	}

	public static int instanceIdOf(DYHCurrencyNBHZ nbhz) {
		return nbhz.instanceId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// This must run before clicks, receive() or onForeground(), since handler and currencies
		// are set only here. The handler binds to this thread's Looper.
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		// 转账按钮
		transferButton = (Button) findViewById(R.id.button_transfer);
		transferButton.setOnClickListener(this);

		currencySpinner = (Spinner) findViewById(R.id.transfer_currency_spinner);
		currencySpinner.setOnItemSelectedListener(this);

		rollOutSpinner = (Spinner) findViewById(R.id.roll_out_account);
		rollOutSpinner.setOnItemSelectedListener(this);

		rollInSpinner = (Spinner) findViewById(R.id.roll_in_account);

		passwordEdit = (EditText) findViewById(R.id.deal_password);
		stockMoneyView = (TextView) findViewById(R.id.stock_money_value);
		moneyEdit = (EditText) findViewById(R.id.transfer_money);

		handler = new TransferMessageHandler(this, null);
		// 转账支持的货币
		currencies = getContext().getResources().getStringArray(R.array.dyh_transfer_currency);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// show the previous view
			RequestSender.executeAction(new BackEvent(1));
		} else if (v == transferButton) {
			// 检查转账金额是否存在
			String money = moneyEdit.getText().toString();
			// The amount is only required while its field is visible.
			if (moneyEdit.getVisibility() == View.VISIBLE
					&& (money==null || "".equals(money))) {
				showAlert(getResources().getString(R.string.wt_transfer_money));
				return;
			}
			// 拿到转出与转入账户的选择位置
			int out = rollOutSpinner.getSelectedItemPosition();
			int in = rollInSpinner.getSelectedItemPosition();
			// 确保有选择转入转出账号
			if (out < 0 || in < 0) {
				showAlert("请选选择转入和转出帐号");
			}
			// 不能转入与转出同一账户
			else if (out == in) {
				showAlert("转入转出帐号不能为同一个帐号");
			}
			else {
				if (currencySpinner.getSelectedItemPosition() >= 0) {
					int currency = currencySpinner.getSelectedItemPosition();
					// This turns spinner positions into positionMap keys: position + currency × 10
					// + 1. For example, currency 1, out 0 and in 1 give keys 11 and 12, whose
					// values are the server indexes sent. With no currency selected, the raw
					// positions are sent instead.
					out = out + currency * 10;
					// out对应的帐号index（在帐号中的位置）
					out = (Integer) positionMap.get(out + 1);
					in = currency * 10 + in;
					// in对应的帐号index（在帐号中的位置）
					in = (Integer) positionMap.get(in + 1);
				}
				sendTransfer(out, in);
				// Password and amount are cleared right after sending, but the shown value is
				// kept.
				clearInputs(2);
			}
		}
	}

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
			// Each call registers again and overwrites instanceId; on RequestException the
			// previous value is kept.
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
		// The currency list is loaded here and not at inflate time, so the currency spinner stays
		// empty until the page comes to the foreground.
		updateSpinner(currencies, currencySpinner);
	}

	@Override
	public void onActivity()
    {
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// 选择货币后触发事件
		if (parent == currencySpinner) {
			// 拿到选择的货币
			int item = currencySpinner.getSelectedItemPosition();
			// For each currency, both spinners show a single empty entry when it has no accounts.
			// Otherwise both show its accounts, and roll-in starts on position 1, so it differs
			// from roll-out at 0 whenever two or more exist.
			if (item >= 0) {
				// 选择第0项货币
				if (item == 0 && firstAccounts != null) {
					// 无对应账户
					if (firstAccounts.size() < 1) {
						String[] content = new String[] { "" };
						updateSpinner(content, rollOutSpinner);
						updateSpinner(content, rollInSpinner);
					// 有对应账户
					} else {
						updateSpinner((String[]) firstAccounts
								.toArray(new String[firstAccounts.size()]),
								rollOutSpinner);
						updateSpinner((String[]) firstAccounts
								.toArray(new String[firstAccounts.size()]),
								rollInSpinner);
						// 只有一个账户时选第0个，否则选第1个
						if (firstAccounts.size() < 2) {
							rollInSpinner.setSelection(0);
						} else {
							rollInSpinner.setSelection(1);
						}
					}
				// 选择第2项货币
				} else if (item == 2 && thirdAccounts != null) {
					if (thirdAccounts.size() < 1) {
						String[] content = new String[] { "" };
						updateSpinner(content, rollOutSpinner);
						updateSpinner(content, rollInSpinner);
					} else {
						updateSpinner((String[]) thirdAccounts
								.toArray(new String[thirdAccounts.size()]),
								rollOutSpinner);
						updateSpinner((String[]) thirdAccounts
								.toArray(new String[thirdAccounts.size()]),
								rollInSpinner);
						// 只有一个账户时选第0个，否则选第1个
						if (thirdAccounts.size() < 2) {
							rollInSpinner.setSelection(0);
						} else {
							rollInSpinner.setSelection(1);
						}
					}
					// 选择第1项货币
				} else if (item == 1 && secondAccounts != null) {
					// This branch checks secondAccounts sizes while showing secondAccounts.
					if (secondAccounts.size() < 1) {
						String[] content = new String[] { "" };
						updateSpinner(content, rollOutSpinner);
						updateSpinner(content, rollInSpinner);
					} else {
						updateSpinner((String[]) secondAccounts
								.toArray(new String[secondAccounts.size()]),
								rollOutSpinner);
						updateSpinner((String[]) secondAccounts
								.toArray(new String[secondAccounts.size()]),
								rollInSpinner);
						if (secondAccounts.size() < 2) {
							rollInSpinner.setSelection(0);
						} else {
							rollInSpinner.setSelection(1);
						}
					}
				}
				// Changing the currency also blanks the shown value, since it belonged to the
				// previous roll-out account.
				clearInputs(1);
			}
		} else if (parent == rollOutSpinner) {
			// Maps the roll-out selection to a server index with the same 1/11/21 key offsets that
			// updateAccounts uses. A currency with fewer than two accounts sets lastSelected to 1
			// and returns without a query.
			int code2 = 0;// Spinner有序号的帐号
			int out = -1;
			int currencyIndex = currencySpinner.getSelectedItemPosition();// 获得货币Spinner列表选中的index
			int accountIndex = rollOutSpinner.getSelectedItemPosition();// 获得转出账号Spinner列表选中的index
			// 拿到转出Spinner中的实际的帐号表示的index位
			switch (currencyIndex) {
			case 0:
				if (firstAccounts.size() < 2) {
					lastSelected = 1;
					return;
				}
				code2 = 1 + accountIndex;
				out = (Integer) positionMap.get(code2);
				break;
			case 1:
				if (secondAccounts.size() < 2) {
					lastSelected = 1;
					return;
				}
				code2 = 11 + accountIndex;
				out = (Integer) positionMap.get(code2);
				break;
			case 2:
				if (thirdAccounts.size() < 2) {
					lastSelected = 1;
					return;
				}
				code2 = 21 + accountIndex;
				out = (Integer) positionMap.get(code2);
				break;
			default:
			}
			// 20023 is sent only when the index is known, a previous selection exists and it
			// changed. The first selection after load is just recorded. For example, moving from
			// index 0 to 2 sends "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=2", which uses LF
			// separators and a leading newline, unlike buildTransferParams.
			if (out != -1 && lastSelected != -1 && lastSelected != out) {
				clearInputs(1);
				StringBuilder tmp = new StringBuilder();
				tmp.append("\n").append("ctrlcount=1\n").append(
						"ctrlid_0=36717\n").append("ctrlvalue_0=").append(out);
				RequestSender.request(2904, 20023, instanceId, tmp.toString());
			}
			lastSelected = out;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Hides the soft keyboard for whichever view has focus in the activity, if any.
		View view = MiddlewareProxy.getActivity().getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// The account lists, map and currencies are released only after unregistering.
		if(instanceId != -1){
			InstanceRegistry.unregister(instanceId);
		}
		// The lists and map are nulled here; a later queued account update is ignored.
		firstAccounts = null;
		secondAccounts = null;
		thirdAccounts = null;
		positionMap = null;
		currencies = null;
	}

	@Override
	public void request() {
		// Registration happens inside this call, so the request always carries the freshly
		// registered id.
		RequestSender.request(2904, 20007, getInstanceid(), "");
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet instanceof QuoteMessage) {
			QuoteMessage message = (QuoteMessage) packet;
			int count = fieldIds.length;
			for (int i = 0; i < count; ++i) {
				// Fields whose control type has this bit set are skipped; only the others are
				// read.
				boolean errorData = (message.getCtrlType(fieldIds[i]) & 0x8000000)
						== 0x8000000;
				if (errorData) {
					int id = fieldIds[i];
				} else {
					String value = message.getCtrlContent(fieldIds[i]);
					// 去掉开头的"\n"
					if(value != null && value.startsWith("\n")){
						value=value.substring(1);
					}
					if (value != null) {
						String[] values = value.split("\n");
						if (values.length > 0
								&& values[0] != null
								&& !"".equals(values[0])
								&& !"null".equals(values[0])) {
							value = values[0];
							switch (fieldIds[i]) {
							case 36714:
								LoadAccountsTask task = new LoadAccountsTask(this, values);
								post(task);
								break;
							case 2110:
								post(new ShowAlertTask(this, value));
								break;
							default:
							}
						}
					}
				}
			}
		} else if (packet instanceof StuffTextStruct) {
			StuffTextStruct error = (StuffTextStruct) packet;
			int code = error.getId();
			Message message = new Message();
			// 3004 and 3005 become message 2 and show only the content in a simple alert. Every
			// other id becomes message 1 and gets the full dialog.
			switch (code) {
			case 3004:
			case 3005:
				message.what = 2;
				message.obj = error;
				handler.sendMessage(message);
				break;
			default:
				message.what = 1;
				message.obj = error;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 界面线程中处理服务端的文字应答：转账结果（3004、3005）弹出提示，其它弹出结果框
	 */
	static class TransferMessageHandler extends Handler {
		private final DYHCurrencyNBHZ nbhz;

		TransferMessageHandler(DYHCurrencyNBHZ nbhz, Handler.Callback callback) {
			super(callback);
			this.nbhz = nbhz;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages without a StuffTextStruct, or with an id other than 1 or 2, are ignored.
			if (!(msg.obj instanceof StuffTextStruct)) {
				return;
			}
			StuffTextStruct error = (StuffTextStruct) msg.obj;
			if (msg.what == 2) {
				showAlertFor(nbhz, error.getContent());
			} else if (msg.what == 1) {
				showMessageDialogFor(nbhz, error);
			}
		}
	}

	/**
	 * 界面线程中用服务端返回的账户列表更新转出、转入账户
	 */
	static class LoadAccountsTask implements Runnable {
		private final DYHCurrencyNBHZ nbhz;
		private final String[] accounts;

		LoadAccountsTask(DYHCurrencyNBHZ nbhz, String[] accounts) {
			this.nbhz = nbhz;
			this.accounts = accounts;
		}

		@Override
		public void run() {
			// Runs on the UI thread because updateAccounts replaces spinner adapters.
			updateAccountsFor(nbhz, accounts);
		}
	}

	/**
	 * 界面线程中显示查到的可用资金（2110）
	 */
	static class ShowAlertTask implements Runnable {
		private final DYHCurrencyNBHZ nbhz;
		private final String value;

		ShowAlertTask(DYHCurrencyNBHZ nbhz, String value) {
			this.nbhz = nbhz;
			this.value = value;
		}

		@Override
		public void run() {
			// Puts the 2110 value into the stock value field on the UI thread.
			stockMoneyViewOf(nbhz).setText(value);
		}
	}

	/**
	 * 提示框的确定、取消按钮：只关闭提示框
	 */
	static class TransferAlertConfirmListener implements DialogInterface.OnClickListener {
		TransferAlertConfirmListener(DYHCurrencyNBHZ nbhz) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * This and the listener below only dismiss, exactly like their parent.
	 */
	static class TransferErrorDismissListener extends TransferAlertConfirmListener {
		TransferErrorDismissListener(DYHCurrencyNBHZ nbhz) {
			super(nbhz);
		}
	}

	static class TransferReviseCancelListener extends TransferAlertConfirmListener {
		TransferReviseCancelListener(DYHCurrencyNBHZ nbhz) {
			super(nbhz);
		}
	}

	/**
	 * 修订提示（3046）的确定按钮：清空密码和金额，确认转账（20009）
	 */
	static class TransferReviseConfirmListener implements DialogInterface.OnClickListener {
		private final DYHCurrencyNBHZ nbhz;

		TransferReviseConfirmListener(DYHCurrencyNBHZ nbhz) {
			this.nbhz = nbhz;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Password and amount are cleared before the confirmation request is sent with the
			// current instanceId.
			clearInputsFor(nbhz, 2);
			RequestSender.sendRequest(2904, 20009, instanceIdOf(nbhz), "");
			dialog.dismiss();
		}
	}
}
