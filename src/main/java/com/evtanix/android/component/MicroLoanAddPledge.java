/*
 * Runs a page for adding pledge to a micro-loan. The user picks a pledge contract from a spinner,
 * checks holdings in a list, types a loan amount for each one, and then confirms and submits.
 * request() asks for the pledge contracts (21517) here and for the holdings through RequestHelper.
 * Replies are parsed into pledgeItems and contracts off the view, and numbered MessageHandler
 * messages then redraw the spinner, list, interest text or result dialog. totalAmount follows the
 * checked amounts by adding and subtracting differences rather than summing again. bindViews must
 * run, through onPageFinishInflate, before any reply or click, because it creates the adapter,
 * helper and handler that everything else uses.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionManager;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;

/**
 * This one instance is the listener for clicks, spinner selection and check boxes, so each
 * callback tells its source apart by view id or by parent.
 */
public class MicroLoanAddPledge extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,
		ColumnCallback, PageLifecycle3 {

	/**
	 * Request bodies are CRLF-separated key=value lines, in which ctrlcount gives the number of
	 * id/value pairs; each %s is filled by String.format in argument order.
	 */
	public static final String HT_INFO_REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36770\r\nctrlvalue_0=%s";

	/**
	 * The four values are the selected pledge contract's code, its pledge number, and the
	 * '|'-joined holding codes and durations that submitPledge builds.
	 */
	public static final String WT_REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36752\r\nctrlvalue_1=%s\r\nctrlid_2=36676\r\nctrlvalue_2=%s\r\nctrlid_3=36728\r\nctrlvalue_3=%s";

	/**
	 * Filled with a holding's code and the selected pledge contract's market, which is empty when
	 * no contract is selected.
	 */
	public static final String FETCH_PRICE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=2102\r\nctrlvalue_0=%s\r\nctrlid_1=36788\r\nctrlvalue_1=%s";

	/**
	 * Holds the spinner position of the chosen pledge contract, or -1 until onItemSelected or a
	 * label match in updateSpinner sets it; submitPledge and the price lookup index pledgeItems
	 * with it.
	 */
	private int selectedIndex = -1;

	/**
	 * Holds the label received through parseRuntimeParam (type 12); updateSpinner preselects the
	 * pledge contract whose label equals it.
	 */
	private String selectedName;

	private Button confirmButton;

	private TextView dateText;

	private TextView amountText;

	private TextView valueText;

	private Spinner spinner;

	private RequestHelper requestHelper;

	private MessageHandler messageHandler;

	private PledgeListAdapter listAdapter;

	private ArrayAdapter spinnerAdapter;

	private ListView listView;

	private Button backButton;

	/**
	 * Snapshot of the checked holdings, taken each time confirm is pressed; it holds the same
	 * ContractItem objects as contracts.
	 */
	private List selectedContracts;

	/**
	 * Backs PledgeListAdapter; a row finds its element through the position stored as its check
	 * box tag.
	 */
	private List contracts;

	private List pledgeItems;

	/**
	 * Running sum of the loan amounts in checked rows, shown in amountText and kept up to date by
	 * applying differences on each check, uncheck or edit.
	 */
	private Double totalAmount = 0.0;

	private String[] itemLabels;

	public MicroLoanAddPledge(Context context) {
		super(context);
	}

	public MicroLoanAddPledge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 供辅助类访问的入口
	public static List getContracts(MicroLoanAddPledge pledge) {
		return pledge.contracts;
	}

	public static PledgeListAdapter getListAdapter(MicroLoanAddPledge pledge) {
		return pledge.listAdapter;
	}

	public static void refreshSpinner(MicroLoanAddPledge pledge) {
		pledge.updateSpinner();
	}

	public static TextView getValueText(MicroLoanAddPledge pledge) {
		return pledge.valueText;
	}

	public static MessageHandler getMessageHandler(MicroLoanAddPledge pledge) {
		return pledge.messageHandler;
	}

	public static void requestSubmit(MicroLoanAddPledge pledge, Dialog dialog) {
		pledge.submitPledge(dialog);
	}

	public static void applyInputFor(MicroLoanAddPledge pledge, View view, EditText input) {
		pledge.applyAmountInput(view, input);
	}

	public static void deliverContractReply(MicroLoanAddPledge pledge, TableResponse response) {
		pledge.handleContractReply(response);
	}

	/**
	 * Computes (days * startDate * rate / 360 + startDate) * (endDate - amount) with the
	 * parameters used as named. For example, amount 100, endDate 300, startDate 2, rate 0.36 and
	 * days 10 give 0.72 for the product, and (10*0.72/360 + 2) * 200 = 404. Because result is only
	 * assigned at the end, a null or unparsable value returns 0.
	 */
	private double calculateInterest(String amount, String rate, String days,
			String startDate, String endDate) {
		double result = 0;
		// All five values are checked for null before any of them is parsed.
		if (amount != null && rate != null && days != null && startDate != null
				&& endDate != null) {
			try {
				double amountDouble = Double.parseDouble(endDate)
						- Double.parseDouble(amount);
				double start = Double.parseDouble(startDate);
				double product = Double.parseDouble(startDate)
						* Double.parseDouble(rate);
				result = (Double.parseDouble(days) * product / 360 + start)
						* amountDouble;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Looks up and wires the page views. It also creates the list adapter, RequestHelper and
	 * MessageHandler that the reply handlers and click paths rely on.
	 */
	private void bindViews() {
		confirmButton = (Button) findViewById(2131100964);
		confirmButton.setOnClickListener(this);
		backButton = (Button) findViewById(2131100010);
		backButton.setOnClickListener(this);
		dateText = (TextView) findViewById(2131100961);
		amountText = (TextView) findViewById(2131100963);
		valueText = (TextView) findViewById(2131100962);
		spinner = (Spinner) findViewById(2131100960);
		spinner.setOnItemSelectedListener(this);

		listView = (ListView) findViewById(2131100966);
		listAdapter = new PledgeListAdapter(this, null);
		listView.setAdapter(listAdapter);

		requestHelper = new RequestHelper(this, null);
		messageHandler = new MessageHandler(this, null);
	}

	/**
	 * 根据选择的质押合约更新界面上的质押日期
	 */
	private void showPledgeDate(int position) {

		// Rewrites the selected contract's due date from yyyyMMdd into yyyy-MM-dd for display.
		String dinstall = ((PledgeItem) pledgeItems.get(position))
				.getDueDate();
		SimpleDateFormat dfFrom = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dfTo = new SimpleDateFormat("yyyyMMdd");
		String date = "";
		// If the text does not parse, the stack trace is printed and the field is set to an empty
		// string.
		try {
			date = dfFrom.format(dfTo.parse(dinstall));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dateText.setText(date);

	}

	/**
	 * 补充质押信息提交
	 */
	private void submitPledge(Dialog dialog) {
		// Returns without sending, and with the dialog left open, when no holdings are selected or
		// no pledge contracts are loaded.
		if (selectedContracts == null || selectedContracts.size() == 0
				|| pledgeItems == null || pledgeItems.size() == 0) {
			return;
		}
		// Each code is followed by '|', so holdings A and B give "A|B|". The durations are joined
		// the same way in the same order, which keeps the two lists aligned by position.
		StringBuffer vars = new StringBuffer();
		for (int i = 0; i < selectedContracts.size(); i++) {
			vars.append(((ContractItem) selectedContracts.get(i)).getCode())
					.append("|");
		}
		StringBuffer days = new StringBuffer();
		for (int i = 0; i < selectedContracts.size(); i++) {
			days.append(((ContractItem) selectedContracts.get(i)).getDuration())
					.append("|");
		}
		// The confirmation dialog is closed before sending; it may be null.
		if (dialog != null) {
			dialog.dismiss();
		}
		RequestSender
				.sendRequest(
						3107,
						21519,
						getSessionId(),
						String.format(
								WT_REQUEST_STR,
								((PledgeItem) pledgeItems.get(selectedIndex))
										.getCode(),
								((PledgeItem) pledgeItems.get(selectedIndex))
										.getPledgeNo(), vars.toString(),
								days.toString()));
	}

	public int OnNotifyProcess(String params) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * 处理质押资券台账信息应答
	 */
	private void handleTableReply(TableResponse response) {
		// Rebuilds pledgeItems in place: the list is cleared and then gets one PledgeItem per row.
		// Only the column ids listed below are copied, and any other column is ignored.
		if (response == null) {
			return;
		}
		if (pledgeItems != null) {
			pledgeItems.clear();
		} else {
			pledgeItems = new ArrayList();
		}
		int rowCount = response.getRowCount();
		int[] ids = response.getColumnIds();
		// With no column ids the list stays empty and message 3 is not sent, so the spinner keeps
		// its previous adapter.
		if (ids == null) {
			return;
		}
		int size = ids.length;
		for (int i = 0; i < rowCount; i++) {
			PledgeItem pledgeItem = new PledgeItem(this, null);
			for (int t = 0; t < size; t++) {
				int id = ids[t];
				// Each column is an array holding one value per row, indexed by row i.
				String[] data = response.getColumn(id);
				switch (id) {
				case 2018:
					pledgeItem.setMarket(data[i]);
					break;
				case 2135:
					pledgeItem.setLabel(data[i]);
					break;
				case 2200:
					pledgeItem.setPledgeNo(data[i]);
					break;
				case 2596:
					pledgeItem.setCode(data[i]);
					break;
				case 2703:
					pledgeItem.setDueDate(data[i]);
					break;
				default:
					break;
				}
			}
			pledgeItems.add(pledgeItem);
		}
		// The spinner can only be changed on the handler's thread, so the rebuild goes through
		// message 3.
		messageHandler.sendEmptyMessage(3);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, final int position,
			long id) {
		// Reacts only to spinner events. Choosing a contract asks for its info (21518) with the
		// contract's code, records the position, shows its due date and posts message 6, which
		// clears every holding's agreed price.
		if (parent == spinner) {
			if (pledgeItems != null && pledgeItems.size() != 0) {
				RequestSender
						.sendRequest(
								3107,
								21518,
								getSessionId(),
								String.format(
										HT_INFO_REQUEST_STR,
										((PledgeItem) pledgeItems.get(position))
												.getCode()));
			}
			selectedIndex = position;
			showPledgeDate(position);
			messageHandler.sendEmptyMessage(6);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	private void handleQuoteReply(QuoteMessage response) {
		if (response == null) {
			return;
		}
		// A reply carrying 36676 is a quote for one contract code: it updates every contract with
		// that code. Any other QuoteMessage reply is treated as the interest calculation.
		if (response.getValue(36676) != null) {
			String code = response.getValue(36676);
			String agreedPrice = response.getValue(36784);
			String interest = response.getValue(36785);
			// Every holding whose code matches gets the agreed price and interest, and message 2
			// redraws the list so the new 协议价 appears.
			for (int i = 0; i < contracts.size(); i++) {
				if (code.equals(((ContractItem) contracts.get(i)).getCode())) {
					((ContractItem) contracts.get(i))
							.setAgreedPrice(agreedPrice);
					((ContractItem) contracts.get(i)).setInterest(interest);

				}
			}
			messageHandler.sendEmptyMessage(2);
		} else {
			// 换算质押利息
			String amount = response.getValue(36730);
			String rate = response.getValue(36738);
			String days = response.getValue(36769);
			String startDate = response.getValue(36725);
			String endDate = response.getValue(36726);
			// The computed value is rounded to two decimals with rounding mode 4 (ROUND_HALF_UP)
			// and given the 元 suffix; message 4 writes it into valueText.
			Message msg = Message.obtain();
			msg.what = 4;
			double interest = Double.valueOf(calculateInterest(amount, rate,
					days, startDate, endDate));
			msg.obj = BigDecimal.valueOf(interest).setScale(2, 4) + "元";
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Handles the holdings table, which RequestHelper passes on through deliverContractReply. It
	 * rebuilds contracts in place, and the list adapter reads that same list when message 2
	 * redraws it.
	 */
	private void handleContractReply(TableResponse response) {

		if (response == null) {
			return;
		}
		if (contracts != null) {
			contracts.clear();
		} else {
			contracts = new ArrayList();
		}
		int rowCount = response.getRowCount();
		// With zero rows, message 1 refreshes the now-empty list and tells the user there are no
		// holdings to pledge.
		if (rowCount == 0) {
			messageHandler.sendEmptyMessage(1);
			return;
		}
		int[] ids = response.getColumnIds();
		// The list has already been cleared by this point, but no redraw message is sent.
		if (ids == null) {
			return;
		}
		int size = ids.length;
		for (int i = 0; i < rowCount; i++) {
			ContractItem contractItem = new ContractItem(this, null);
			for (int t = 0; t < size; t++) {
				int id = ids[t];
				String[] data = response.getColumn(id);
				switch (id) {
				case 2102:
					contractItem.setCode(data[i]);
					break;
				case 2103:
					contractItem.setName(data[i]);
					break;
				case 2121:
					contractItem.setDuration(data[i]);
					break;
				case 2124:
					contractItem.setRate(data[i]);
					break;
				default:
					break;
				}
			}
			contracts.add(contractItem);
		}
		messageHandler.sendEmptyMessage(2);
	}

	/**
	 * Returns -1 when SessionManager throws; callers still send their request with that value.
	 */
	private int getSessionId() {
		int sessionId = -1;
		try {
			sessionId = SessionManager.currentSession(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	/**
	 * 根据拿到的数据更新质押合约下拉框
	 */
	private void updateSpinner() {
		// Builds a new label array and a new ArrayAdapter each time. When more than one label
		// equals selectedName, the last match sets selectedIndex.
		if (pledgeItems == null || pledgeItems.size() == 0) {
			return;
		}
		itemLabels = new String[pledgeItems.size()];
		for (int i = 0; i < pledgeItems.size(); i++) {
			itemLabels[i] = ((PledgeItem) pledgeItems.get(i)).getLabel();
			if (itemLabels[i].equals(selectedName)) {
				selectedIndex = i;
			}
		}
		spinnerAdapter = new ArrayAdapter(getContext(),
				2130903636, itemLabels);
		spinnerAdapter
				.setDropDownViewResource(2130903635);
		spinner.setAdapter(spinnerAdapter);
		spinner.setSelection(selectedIndex);
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
		case 2131100068:
			showAmountInputDialog(v);
			break;
		case 2131100964:
			// The snapshot is taken again on every press, and collecting it clears each checked
			// holding's remark.
			selectedContracts = collectCheckedContracts();
			if (selectedContracts == null || selectedContracts.size() == 0) {
				showRetMsgDialog("您尚为选择任何持仓证券", null);
				break;
			}
			if (pledgeItems == null || pledgeItems.size() == 0) {
				showRetMsgDialog("无可补充质押合同", null);
				break;
			}
			if (!isPledgeInfoComplete()) {
				showRetMsgDialog("您输入的数据有误", null);
				break;
			}
			showSupplementDialog();
			break;
		case 2131100010:
			RequestSender.sendAction(new ActionEvent(1));
			break;
		default:
			break;
		}
	}

	/**
	 * 显示补充质押确认页面
	 */
	private void showSupplementDialog() {
		// The confirmation dialog repeats the amountText total and the valueText interest. Its
		// list of selected holdings is attached after show(). Confirm goes to submitPledge through
		// ConfirmSubmitListener.
		final Dialog dialog = new Dialog(getContext(),
				2131427337);
		dialog.setContentView(2130903093);
		TextView title = (TextView) dialog.findViewById(2131099920);
		title.setText("补充质押确认");
		TextView amount = (TextView) dialog.findViewById(2131099921);
		amount.setText(getResources().getString(2131296392)
				+ amountText.getText() + "元");
		TextView rate = (TextView) dialog.findViewById(2131099922);
		rate.setText(getResources().getString(2131296393)
				+ valueText.getText());
		Button confirm = (Button) dialog.findViewById(2131099925);
		confirm.setOnClickListener(new ConfirmSubmitListener(this, dialog));
		Button cancel = (Button) dialog.findViewById(2131099926);
		cancel.setOnClickListener(new CancelSubmitListener(this, dialog));
		dialog.show();
		ListView list = (ListView) dialog.findViewById(2131099924);
		if (this.selectedContracts != null) {
			SupplementListAdapter adapter = new SupplementListAdapter(this, null);
			adapter.setItems(selectedContracts);
			list.setAdapter(adapter);
		}
	}

	/**
	 * 检查用户输入的质押信息是否正确
	 */
	private boolean isPledgeInfoComplete() {
		// Returns false as soon as one selected holding has a null or empty loan amount. An empty
		// list returns true, but onClick rejects that case before calling here.
		boolean ret = true;
		for (int i = 0; i < selectedContracts.size(); i++) {
			if (((ContractItem) selectedContracts.get(i)).getLoanAmount() == null
					|| "".equals(((ContractItem) selectedContracts.get(i))
							.getLoanAmount())) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * 收集被选择的融资合约信息
	 */
	private List collectCheckedContracts() {
		// Returns null rather than an empty list when no holdings have loaded, so callers test for
		// both.
		List list = null;
		if (this.contracts != null) {
			list = new ArrayList();
			for (int i = 0; i < contracts.size(); i++) {
				if (((ContractItem) contracts.get(i)).isChecked()) {
					((ContractItem) contracts.get(i)).clearCalculation();
					list.add(contracts.get(i));
				}
			}
		}
		return list;
	}

	/**
	 * The tapped amount cell and the new EditText are handed to AmountInputListener; cancel just
	 * closes the dialog.
	 */
	private void showAmountInputDialog(View view) {
		final View targetView = view;
		final EditText input = new EditText(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(input).setPositiveButton("确定",
				new AmountInputListener(this, targetView, input))
				.setNegativeButton("取消", null).show();

	}

	/**
	 * 检查用户输入的金额是否正确
	 * 
	 * @param view
	 *            输入项对应的TextView
	 * @param input
	 *            输入框
	 */
	public boolean isInputAmountOk(View view, EditText input) {
		// Accepts any text Double.parseDouble accepts, such as "1e3" or "-5". On failure it queues
		// the error dialog with post() and returns false. If either argument is null it returns
		// false with no message.
		boolean result = false;
		if (view != null && input != null) {
			String amount = input.getText().toString();
			try {
				Double.parseDouble(amount);
				result = true;
			} catch (NumberFormatException e) {
				e.printStackTrace();
				this.post(new InputErrorRunnable(this));
			}
		}
		return result;
	}

	/**
	 * 处理用户对质押品的金额输入
	 */
	private void applyAmountInput(View view, EditText input) {
		// The cell's old text is read before the cell is changed, so the total can later be
		// adjusted by the difference.
		final String total = ((TextView) view).getText().toString();
		// The row is three parents up, matching the row, outer, inner and amount nesting that
		// PledgeListAdapter builds; the check box tag in that row gives the holding's index.
		final View itemView = (View) view.getParent().getParent().getParent();
		if (itemView != null) {
			CheckBox checkBox = (CheckBox) itemView
					.findViewById(2131100064);
			final int position = (Integer) checkBox.getTag();
			if (view == null || input == null) {
				return;
			}
			if (view instanceof TextView) {
				// Valid input is shown and stored as loanAmount. Empty or invalid input puts the
				// prompt back and clears loanAmount.
				if (!"".equals((input.getText().toString()))
						&& isInputAmountOk(itemView, input)) {
					((TextView) view).setText(input.getText());
					((ContractItem) contracts.get(position))
							.setLoanAmount(input.getText().toString());
				} else {
					((TextView) view).setText("请输入借款金额");
					// 手动重置保存的借款金额
					((ContractItem) contracts.get(position)).setLoanAmount(null);
				}
			}

			// 重置补充质押页面金额总数
			if (itemView != null) {
				// For a checked row, the old value is subtracted and the new one added, each in
				// its own try, so text that fails to parse (such as the prompt) counts as 0. For
				// example, a total of 500 with a cell changed from 200 to 300 becomes 600. For an
				// unchecked row, setChecked(true) fires updateCheckedState, which adds the new
				// cell value instead.
				if (checkBox.isChecked()) {
					try {
						totalAmount -= Double.parseDouble(total);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					try {
						totalAmount += Double.parseDouble(input.getText()
								.toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					amountText.setText(String.valueOf(totalAmount));
				} else {
					checkBox.setChecked(true);
				}
			}
		}
	}

	/**
	 * 处理用户对质押品的选中操作
	 */
	private void updateCheckedState(View button, boolean checked) {
		// The check box's parent is the row; the box's tag gives the index into contracts.
		View view = (View) button.getParent();
		if (view != null) {
			CheckBox checkBox = (CheckBox) view.findViewById(2131100064);
			int position = (Integer) checkBox.getTag();
			((ContractItem) contracts.get(position)).setChecked(checked);
			String amount = ((TextView) view.findViewById(2131100068))
					.getText().toString();
			try {
				// Checking adds the cell's amount. Unchecking resets the cell and loanAmount and
				// then subtracts the text read before the reset; prompt text fails to parse, so a
				// row with no amount leaves the total unchanged.
				if (checked) {
					totalAmount += Double.parseDouble(amount);
				} else {
					TextView money = (TextView) view
							.findViewById(2131100068);
					money.setText("请输入借款金额");
					// 手动重置保存的借款金额
					((ContractItem) contracts.get(position)).setLoanAmount(null);
					totalAmount -= Double.parseDouble(amount);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// 获取质押品的最新价
			if (((ContractItem) contracts.get(position)).getAgreedPrice() == null) {
				String market = "";
				if (pledgeItems != null && pledgeItems.size() != 0
						&& selectedIndex != -1) {
					// 获取质押品市场代码
					market = ((PledgeItem) pledgeItems.get(selectedIndex))
							.getMarket();
				}
				RequestSender
						.sendRequest(
								3107,
								21520,
								getSessionId(),
								String.format(
										FETCH_PRICE_REQUEST_STR,
										((ContractItem) contracts.get(position))
												.getCode(), market));
			}
		}
		amountText.setText(String.valueOf(totalAmount));
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getType() == 12) {
			String infos = (String) param.getValue();
			selectedName = infos;
		}
	}

	@Override
	public void receive(Response response) {
		// Any table arriving here is read as pledge contracts; holdings tables arrive through
		// RequestHelper's own receive.
		if (response instanceof TableResponse) {
			handleTableReply((TableResponse) response);
		} else if (response instanceof QuoteMessage) {
			handleQuoteReply((QuoteMessage) response);
		} else if (response instanceof TextResponse) {
			handlePriceReply((TextResponse) response);
		}
	}

	/**
	 * 处理文本应答
	 */
	private void handlePriceReply(TextResponse response) {
		// The text reply goes to message 5, which shows it in a dialog whose OK button clears the
		// page for a new entry.
		if (response == null) {
			return;
		}
		Message msg = Message.obtain();
		msg.obj = response.getText();
		msg.what = 5;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void request() {
		// Sends the pledge contract query (21517) with a null body, then the holdings query
		// through RequestHelper, whose replies go to that helper.
		RequestSender.sendRequest(3107,
				21517, getSessionId(),
				null);
		if (requestHelper != null) {
			requestHelper.request();
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onRemove() {
		// Unregisters the page and the helper and drops queued messages, so nothing pending
		// updates the views after removal.
		SessionManager.unregister(this);
		if (requestHelper != null) {
			requestHelper.cancel();
			requestHelper = null;
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int id = button.getId();
		if (id == 2131100064) {
			updateCheckedState(button, checked);
		}
	}

	/**
	 * 重置补充质押页面保存的金额数据
	 */
	public void resetPageData() {
		// Zeroes the total, empties the snapshot, and clears every holding's check, amount,
		// remark, price and interest. The caller must then redraw the list, as message 5 does.
		this.totalAmount = 0.0;
		this.amountText.setText(String.valueOf(totalAmount));
		if (selectedContracts != null) {
			selectedContracts.clear();
		}
		if (contracts != null) {
			for (int i = 0; i < contracts.size(); i++) {
				((ContractItem) contracts.get(i)).setChecked(false);
				((ContractItem) contracts.get(i)).setLoanAmount(null);
				((ContractItem) contracts.get(i)).setRemark(null);
				((ContractItem) contracts.get(i)).setAgreedPrice(null);
				((ContractItem) contracts.get(i)).setInterest(null);
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
		bindViews();
	}

	public void resetAgreementPrice() {
		// Does nothing until holdings have loaded; otherwise message 2 redraws the list with the
		// prices cleared.
		if (contracts != null) {
			for (int i = 0; i < contracts.size(); i++) {
				((ContractItem) contracts.get(i)).setAgreedPrice(null);
			}
			messageHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 提示信息对话框
	 */
	public void showRetMsgDialog(String message,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(2131296471))
				.setMessage(message).setPositiveButton("确定", listener).create()
				.show();
	}


	/**
	 * 一份质押合约：市场、名称、合约号、代码和到期日
	 */
	static class PledgeItem {
		private String market;
		private String label;
		private String pledgeNo;
		private String code;
		private String dueDate;

		PledgeItem(MicroLoanAddPledge pledge, Object unused) {
		}

		public String getMarket() {
			return market;
		}

		public void setMarket(String market) {
			this.market = market;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getPledgeNo() {
			return pledgeNo;
		}

		public void setPledgeNo(String pledgeNo) {
			this.pledgeNo = pledgeNo;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDueDate() {
			return dueDate;
		}

		public void setDueDate(String dueDate) {
			this.dueDate = dueDate;
		}
	}

	/**
	 * 一条持仓证券：服务器给的代码、名称、数量、利率，取到的协议价和利息，用户填的借款金额和是否选中
	 */
	static class ContractItem {
		private String code;
		private String name;
		private String duration;
		private String rate;
		private String agreedPrice;
		private String interest;
		private String loanAmount;
		private String remark;
		private boolean checked;

		ContractItem(MicroLoanAddPledge pledge, Object unused) {
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getRate() {
			return rate;
		}

		public void setRate(String rate) {
			this.rate = rate;
		}

		public String getAgreedPrice() {
			return agreedPrice;
		}

		public void setAgreedPrice(String agreedPrice) {
			this.agreedPrice = agreedPrice;
		}

		public void setInterest(String interest) {
			this.interest = interest;
		}

		public String getLoanAmount() {
			return loanAmount;
		}

		public void setLoanAmount(String loanAmount) {
			this.loanAmount = loanAmount;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		/**
		 * 去掉上次换算留下的结果，提交前重新换算
		 */
		public void clearCalculation() {
			remark = null;
		}
	}

	/**
	 * 持仓证券查询（21511）：用自己的实例id发出，表格应答交给页面作为持仓列表
	 */
	static class RequestHelper implements DataReceiver {
		private final MicroLoanAddPledge pledge;

		RequestHelper(MicroLoanAddPledge pledge, Object unused) {
			this.pledge = pledge;
		}

		@Override
		public void request() {
			int sessionId = -1;
			try {
				sessionId = SessionManager.currentSession(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			RequestSender.sendRequest(3107, 21511, sessionId, "");
		}

		@Override
		public void receive(StuffBaseStruct data) {
			if (data instanceof TableResponse) {
				deliverContractReply(pledge, (TableResponse) data);
			}
		}

		public void cancel() {
			SessionManager.unregister(this);
		}
	}

	/**
	 * 界面线程上的刷新：1 无持仓，2 持仓列表，3 质押合约下拉框，4 换算出的利息，5 委托应答，6 换了质押合约
	 */
	static class MessageHandler extends Handler {
		private final MicroLoanAddPledge pledge;

		MessageHandler(MicroLoanAddPledge pledge, Object unused) {
			this.pledge = pledge;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getListAdapter(pledge).notifyDataSetChanged();
				pledge.showRetMsgDialog("没有可补充质押的持仓证券", null);
				break;
			case 2:
				getListAdapter(pledge).notifyDataSetChanged();
				break;
			case 3:
				refreshSpinner(pledge);
				break;
			case 4:
				getValueText(pledge).setText(String.valueOf(msg.obj));
				break;
			case 5:
				if (msg.obj != null) {
					pledge.showRetMsgDialog(String.valueOf(msg.obj), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The reply ends this supplement: the entries are cleared for the next one.
							pledge.resetPageData();
							getListAdapter(pledge).notifyDataSetChanged();
						}
					});
				}
				break;
			case 6:
				// Agreed prices belong to the pledge contract, so a new choice fetches them again.
				pledge.resetAgreementPrice();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 借款金额输入框的确定：把输入的金额交给页面
	 */
	static class AmountInputListener implements DialogInterface.OnClickListener {
		private final MicroLoanAddPledge pledge;
		private final View targetView;
		private final EditText input;

		AmountInputListener(MicroLoanAddPledge pledge, View targetView, EditText input) {
			this.pledge = pledge;
			this.targetView = targetView;
			this.input = input;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			applyInputFor(pledge, targetView, input);
		}
	}

	/**
	 * Posted from isInputAmountOk with View.post, so the error dialog opens from the view's
	 * message queue.
	 */
	static class InputErrorRunnable implements Runnable {
		private final MicroLoanAddPledge pledge;

		InputErrorRunnable(MicroLoanAddPledge pledge) {
			this.pledge = pledge;
		}

		@Override
		public void run() {
			pledge.showRetMsgDialog("您输入的借款金额有误", null);
		}
	}

	/**
	 * Handles the confirm button of the confirmation dialog; submitPledge closes the dialog and
	 * sends the request.
	 */
	static class ConfirmSubmitListener implements View.OnClickListener {
		private final MicroLoanAddPledge pledge;
		private final Dialog dialog;

		ConfirmSubmitListener(MicroLoanAddPledge pledge, Dialog dialog) {
			this.pledge = pledge;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			requestSubmit(pledge, dialog);
		}
	}

	/**
	 * Only closes the dialog; the checks and amounts stay for another try.
	 */
	static class CancelSubmitListener implements View.OnClickListener {
		private final Dialog dialog;

		CancelSubmitListener(MicroLoanAddPledge pledge, Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 确认页上的已选持仓：名称、代码和借款金额
	 */
	static class SupplementListAdapter extends BaseAdapter {
		private final MicroLoanAddPledge pledge;
		private List items;

		SupplementListAdapter(MicroLoanAddPledge pledge, Object unused) {
			this.pledge = pledge;
		}

		public void setItems(List items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled TextView when there is one and otherwise creates a plain TextView.
			TextView view = convertView instanceof TextView ? (TextView) convertView
					: new TextView(pledge.getContext());
			ContractItem item = (ContractItem) getItem(position);
			view.setText(item.getName() + "(" + item.getCode() + ")  " + item.getLoanAmount() + "元");
			return view;
		}
	}

	/**
	 * 持仓列表：每行一个选择框（tag是行号）、证券名称代码和利率、协议价，以及点击输入的借款金额。
	 * 金额视图在行下的第三层，页面按这个层次找回所在行。
	 */
	static class PledgeListAdapter extends BaseAdapter {
		private static final int CHECK_ID = 2131100064;
		private static final int AMOUNT_ID = 2131100068;
		private final MicroLoanAddPledge pledge;

		PledgeListAdapter(MicroLoanAddPledge pledge, Object unused) {
			this.pledge = pledge;
		}

		@Override
		public int getCount() {
			List list = getContracts(pledge);
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return getContracts(pledge).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built in code on first use and recycled afterwards. The nesting must stay
			// in step with the three getParent calls in applyAmountInput and the single one in
			// updateCheckedState.
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				Context context = pledge.getContext();
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.VERTICAL);
				CheckBox check = new CheckBox(context);
				check.setId(CHECK_ID);
				row.addView(check);
				row.addView(new TextView(context));
				LinearLayout outer = new LinearLayout(context);
				LinearLayout inner = new LinearLayout(context);
				TextView amount = new TextView(context);
				amount.setId(AMOUNT_ID);
				// The amount cell's click reaches the page's onClick, which recognises it by
				// AMOUNT_ID.
				amount.setOnClickListener(pledge);
				inner.addView(amount);
				outer.addView(inner);
				row.addView(outer);
			}
			ContractItem item = (ContractItem) getItem(position);
			CheckBox check = (CheckBox) row.findViewById(CHECK_ID);
			// The listener is cleared before the tag and state are set, so restoring a recycled
			// row's check state does not run updateCheckedState and change the total.
			check.setOnCheckedChangeListener(null);
			check.setTag(Integer.valueOf(position));
			check.setChecked(item.isChecked());
			check.setText(item.getName() + "(" + item.getCode() + ")");
			check.setOnCheckedChangeListener(pledge);
			StringBuilder info = new StringBuilder();
			info.append("数量:").append(item.getDuration() == null ? "--" : item.getDuration());
			info.append("  利率:").append(item.getRate() == null ? "--" : item.getRate());
			info.append("  协议价:").append(item.getAgreedPrice() == null ? "--" : item.getAgreedPrice());
			((TextView) row.getChildAt(1)).setText(info);
			TextView amount = (TextView) row.findViewById(AMOUNT_ID);
			amount.setText(item.getLoanAmount() == null ? "请输入借款金额" : item.getLoanAmount());
			return row;
		}
	}
}
