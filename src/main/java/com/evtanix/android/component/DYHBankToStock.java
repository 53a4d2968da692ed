/*
 * Bank-to-securities transfer page with a bank balance query. request registers the view and sends
 * the initial request. receive reads the notifyIds fields of each QuoteMessage: it hides flagged
 * password fields, fills the bank spinner and shows the balance through posted runnables, and
 * routes StuffTextStruct results through ResultHandler to a dialog. The transfer and query buttons
 * require each visible field to be filled, then send ctrlid/ctrlvalue parameters that use the
 * spinner position as the bank value. Choosing another bank clears the inputs and sends a per-bank
 * request, and a 3045 result asks for confirmation before a follow-up request.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.FocusRunnable;

public class DYHBankToStock extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver
{
	/**
	 * Ids checked in each QuoteMessage: a flag on 36715, 36716, 36726 or 36727 hides that password
	 * field, 36714 fills the spinner, and 36665 fills the balance text.
	 */
	private static final int[] notifyIds = { 36714, 36715, 36716, 36726, 36727, 36665 };
	private ResultHandler handler;
	private EditText bankPasswordInput;
	private EditText dealPasswordInput;
	private EditText transferMoneyInput;
	private EditText queryBankPasswordInput;
	private EditText queryDealPasswordInput;
	private Spinner bankSpinner;
	private TextView bankMoneyValue;
	private Button backButton;
	private Button queryButton;
	private Button transferButton;
	private int instanceId = -1;
	/**
	 * Both stay -1 until the spinner is read; previousBank lets onItemSelected tell a later change
	 * from the first selection.
	 */
	private int selectedBank = -1;
	private int previousBank = -1;

	public DYHBankToStock(Context paramContext)
	{
		super(paramContext);
	}

	public DYHBankToStock(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	public static Spinner getBankSpinner(DYHBankToStock paramDYHBankToStock)
	{
		return paramDYHBankToStock.bankSpinner;
	}

	/**
	 * Builds CRLF-separated key=value lines: ctrlcount=4, then ctrlid_i/ctrlvalue_i pairs for bank
	 * position, bank password, deal password and amount. With amount 100 the text ends
	 * ctrlid_3=36725\r\nctrlvalue_3=100, with no trailing line break. selectedBank must already
	 * hold the spinner position.
	 */
	private String buildTransferParams()
	{
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("ctrlcount=4\r\n");
		localStringBuilder.append("ctrlid_0=").append("36717".trim())
				.append("\r\n");
		localStringBuilder.append("ctrlvalue_0=").append(this.selectedBank)
				.append("\r\n");
		localStringBuilder.append("ctrlid_1=").append("36718".trim())
				.append("\r\n");
		localStringBuilder.append("ctrlvalue_1=")
				.append(this.bankPasswordInput.getText().toString())
				.append("\r\n");
		localStringBuilder.append("ctrlid_2=").append("36719".trim())
				.append("\r\n");
		localStringBuilder.append("ctrlvalue_2=")
				.append(this.dealPasswordInput.getText().toString())
				.append("\r\n");
		localStringBuilder.append("ctrlid_3=").append("36725".trim())
				.append("\r\n");
		localStringBuilder.append("ctrlvalue_3=")
				.append(this.transferMoneyInput.getText().toString());
		return localStringBuilder.toString();
	}

	/**
	 * Always empties all five inputs and the balance text. With isclear true it first makes the
	 * four password fields visible again, reversing any hiding from an earlier QuoteMessage.
	 */
	private void resetInputs(boolean isclear)
	{
		if (isclear)
		{
			this.bankPasswordInput.setVisibility(0);
			this.dealPasswordInput.setVisibility(0);
			this.queryBankPasswordInput.setVisibility(0);
			this.queryDealPasswordInput.setVisibility(0);
		}

		this.bankPasswordInput.setText("");
		this.dealPasswordInput.setText("");
		this.queryBankPasswordInput.setText("");
		this.queryDealPasswordInput.setText("");
		this.transferMoneyInput.setText("");

		this.bankMoneyValue.setText("");
	}

	/**
	 * Static bridges let the nested handler and runnables reach private members.
	 */
	public static void showResult(DYHBankToStock paramDYHBankToStock,
			StuffTextStruct paramErrorResponse)
	{
		paramDYHBankToStock.showResultDialog(paramErrorResponse);
	}

	public static void fillSpinner(DYHBankToStock paramDYHBankToStock,
			String[] paramArrayOfString, Spinner paramSpinner)
	{
		paramDYHBankToStock.setupSpinner(paramArrayOfString, paramSpinner);
	}

	public static TextView getBankMoneyValue(DYHBankToStock paramDYHBankToStock)
	{
		return paramDYHBankToStock.bankMoneyValue;
	}

	public static int getStoredInstanceId(DYHBankToStock paramDYHBankToStock)
	{
		return paramDYHBankToStock.instanceId;
	}

	/**
	 * Runs through post, so the work happens on the UI thread; receive passes 8, View.GONE, as the
	 * value.
	 */
	private void postDeferred(View view, int visible)
	{
		post(new FocusRunnable(this, view, visible));
	}

	/**
	 * Replaces the spinner's adapter with the given labels. The only caller passes bankSpinner, so
	 * the listener is attached to the same spinner.
	 */
	private void setupSpinner(String[] paramArrayOfString, Spinner paramSpinner)
	{
		ArrayAdapter localArrayAdapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_spinner_item, paramArrayOfString);
		localArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		paramSpinner.setAdapter(localArrayAdapter);
		this.bankSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * A null or empty message shows nothing; otherwise an alert opens with one button that only
	 * dismisses it.
	 */
	private void showMessage(String paramString)
	{
		if ((paramString == null) || ("".equals(paramString)))
			;
		else
		{
			new AlertDialog.Builder(getContext()).setTitle("提示：")
					.setMessage(paramString)
					.setPositiveButton("确定", new ConfirmListener(this)).create()
					.show();
			return;
		}
	}

	/**
	 * Needs a non-null result with non-null content, and a missing caption becomes 提示:. Id 3045
	 * gets a confirm/cancel dialog whose confirm sends the follow-up request; any other id gets a
	 * single dismissing button.
	 */
	private void showResultDialog(StuffTextStruct paramErrorResponse)
	{
		if (paramErrorResponse == null)
			return;
		String title = paramErrorResponse.getCaption();
		String message = paramErrorResponse.getContent();
		if (message == null)
			return;
		AlertDialog localAlertDialog;
		
		if (title == null)
			title = "提示:";
		if (paramErrorResponse.getId() == 3045)
			localAlertDialog = new AlertDialog.Builder(getContext()).setTitle(
					getResources().getString(R.string.revise_notice))
					.setMessage(message)
					.setPositiveButton(
							getResources().getString(R.string.button_ok),
							new ReviseConfirmListener(this))
					.setNegativeButton(
							getResources().getString(R.string.button_cancel),
							new CancelListener(this)).create();
		else
			localAlertDialog = new AlertDialog.Builder(getContext()).setTitle(
					title)
					.setMessage(message)
					.setNegativeButton(
							getResources().getString(R.string.label_ok_key),
							new OkListener(this)).create();
		localAlertDialog.show();
	}

	public int OnNotifyProcess(String paramString)
	{
		return 0;
	}

	/**
	 * Stores the registered id for all later requests; if registration throws, the previous id,
	 * initially -1, is returned.
	 */
	public int getInstanceid()
	{
		try
		{
			this.instanceId = InstanceRegistry.register(this);
		} catch (RequestException localRequestException)
		{
			localRequestException.printStackTrace();
		}
		return this.instanceId;
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void onActivity()
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onClick(View paramView)
	{
		// Each empty-field check applies only to visible fields, so a field hidden by receive may
		// stay empty. getVisibility() == 0 means View.VISIBLE.
		if (paramView == this.backButton)
			RequestSender.dispatchAction(new BackEvent(1));
		else
		{
			if (paramView == this.transferButton)
			{
					String bankPasswordText = this.bankPasswordInput.getText()
							.toString();
					if ((this.bankPasswordInput.getVisibility() == 0)
							&& ((bankPasswordText == null) || ("".equals(bankPasswordText))))
					{
						showMessage(getResources().getString(
								R.string.wt_bank_password));
						return;
					}
					String dealPasswordText = this.dealPasswordInput.getText()
							.toString();
					if ((this.dealPasswordInput.getVisibility() == 0)
							&& ((dealPasswordText == null) || ("".equals(dealPasswordText))))
					{
						showMessage(getResources().getString(
								R.string.wt_zijin_password));
						return;
					}
					String transferMoneyText = this.transferMoneyInput.getText()
							.toString();
					if ((this.transferMoneyInput.getVisibility() == 0)
							&& ((transferMoneyText == null) || ("".equals(transferMoneyText))))
					{
						showMessage(getResources().getString(
								R.string.wt_transfer_money));
						return;
					}
					// Must be read before requestTransfer, because buildTransferParams takes the
					// bank value from this field.
					this.selectedBank = this.bankSpinner
							.getSelectedItemPosition();
					 requestTransfer();
					 // Inputs are cleared as soon as the request is sent, without waiting for the
					 // reply.
					 resetInputs(false);
				
			}

			if (paramView == this.queryButton)
			{
				String queryBankPasswordInputText = this.queryBankPasswordInput
						.getText().toString();
				if ((this.queryBankPasswordInput.getVisibility() == 0)
						&& ((queryBankPasswordInputText == null) || ("".equals(queryBankPasswordInputText))))
				{
					showMessage(getResources().getString(
							R.string.wt_bank_password));
					return;
				}
				String queryDealPasswordInputText = this.queryDealPasswordInput
						.getText().toString();
				if ((this.queryDealPasswordInput.getVisibility() == 0)
						&& ((queryDealPasswordInputText == null) || ("".equals(queryDealPasswordInputText))))
				{
					showMessage(getResources().getString(
							R.string.wt_zijin_password));
					return;
				}
				this.selectedBank = this.bankSpinner.getSelectedItemPosition();
				// Query parameters use LF separators and start with an LF, unlike the CRLF
				// transfer text; at position 1 they contain ctrlvalue_0=1\nctrlid_1=36718.
				String str = "\nctrlcount=3\nctrlid_0=" + 36717
						+ "\nctrlvalue_0=" + this.selectedBank
						+ "\nctrlid_1=" + 36718 + "\nctrlvalue_1="
						+ queryBankPasswordInputText + "\nctrlid_2="
						+ 36719 + "\nctrlvalue_2="
						+ queryDealPasswordInputText;
				RequestSender.sendRequest(2902, 20003, this.instanceId, str);
				MessageToast.makeText(
						getContext(),
						getContext().getResources().getString(
								R.string.dyhzj_cxzj_toast), 2000, 1).show();
				resetInputs(false);
				return;
			}
		}
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		this.backButton = ((Button) findViewById(R.id.btnBack));
		this.backButton.setOnClickListener(this);
		this.transferButton = ((Button) findViewById(R.id.button_transfer));
		this.transferButton.setOnClickListener(this);
		this.queryButton = ((Button) findViewById(R.id.button_query));
		this.queryButton.setOnClickListener(this);
		this.bankSpinner = ((Spinner) findViewById(R.id.bank_row));
		this.bankPasswordInput = ((EditText) findViewById(R.id.bank_password));
		// Both bank password fields accept at most 6 characters; the deal password fields have no
		// length filter.
		this.bankPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		this.dealPasswordInput = ((EditText) findViewById(R.id.deal_password));
		this.transferMoneyInput = ((EditText) findViewById(R.id.transfer_money));
		this.queryBankPasswordInput = ((EditText) findViewById(R.id.bank_password1));
		this.queryBankPasswordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		this.queryDealPasswordInput = ((EditText) findViewById(R.id.bank_password2));
		this.bankMoneyValue = ((TextView) findViewById(R.id.bank_money_value));
		// With a null callback, messages reach ResultHandler.handleMessage on the looper of the
		// thread that inflates this view.
		this.handler = new ResultHandler(this, null);
	}

	@Override
	public void onForeground()
	{
	}

	@Override
	public void onItemSelected(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong)
	{
		// The first selection only records previousBank. Only a later change to a different
		// position clears the inputs and sends the per-bank request; for example, after 0 is first
		// chosen, choosing 2 sends ctrlvalue_0=2.
		this.selectedBank = this.bankSpinner.getSelectedItemPosition();
		if ((this.selectedBank != -1) && (this.previousBank != -1)
				&& (this.previousBank != this.selectedBank))
		{
			resetInputs(true);
			String str = "\nctrlcount=1\nctrlid_0=" + 36717
					+ "\nctrlvalue_0=" + this.selectedBank;
			RequestSender.sendRequest(2902, 20021, this.instanceId, str);
		}
		this.previousBank = this.selectedBank;
	}

	@Override
	public void onNothingSelected(AdapterView paramAdapterView)
	{
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onRemove()
	{
		// Hides the soft keyboard for the focused view, unregisters only if an id was obtained,
		// and then drops the handler.
		View localView = MiddlewareProxy.getActivity().getCurrentFocus();
		if (localView != null)
		{
			InputMethodManager localInputMethodManager = (InputMethodManager) getContext()
					.getSystemService("input_method");
			localInputMethodManager.hideSoftInputFromWindow(
					localView.getWindowToken(), 2);
		}
		if (this.instanceId != -1)
			InstanceRegistry.unregister(this.instanceId);
		this.handler = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
	{
	}

	@Override
	public void receive(StuffBaseStruct paramDataPacket)
	{
		if ((paramDataPacket instanceof QuoteMessage))
		{
			QuoteMessage localQuoteMessage = (QuoteMessage) paramDataPacket;
			int i = notifyIds.length;
			// Each id is handled on its own, and the method returns once all six have been
			// checked.
			for (int j = 0;; j++)
			{
				if (j >= i)
					return;
				// Flag 0x8000000 marks a field to hide instead of a value to show
				boolean bool = (0x8000000 & localQuoteMessage
						.getFlags(notifyIds[j])) == 134217728;
				// Only the four password ids act on the flag; a flagged 36714 or 36665 is skipped
				// without its value being read.
				if (bool)
				{
					switch (notifyIds[j])
					{
					case 36715:
						postDeferred(this.bankPasswordInput, 8);
						break;
					case 36716:
						postDeferred(this.dealPasswordInput, 8);
						break;
					case 36726:
						postDeferred(this.queryBankPasswordInput, 8);
						break;
					case 36727:
						postDeferred(this.queryDealPasswordInput, 8);
					}
					continue;
				}

				// A leading LF is removed and the value is split on LF; an empty or literal null
				// first line skips the id. For 36714 the whole list becomes spinner items, so
				// \nA\nB gives [A, B]; for 36665 only the first line is shown.
				String str1 = localQuoteMessage.getValue(notifyIds[j]);
				if ((str1 != null) && (str1.startsWith("\n")))
					str1 = str1.substring(1);
				if (str1 == null)
					continue;
				String[] arrayOfString1 = str1.split("\n");
				if (arrayOfString1.length <= 0)
					continue;
				if ((arrayOfString1[0] == null)
						|| ("".equals(arrayOfString1[0]))
						|| ("null".equals(arrayOfString1[0])))
					continue;
				final String[] paramArrayString = arrayOfString1;
				final String fStr1 = arrayOfString1[0];
				switch (notifyIds[j])
				{
				case 36714:
					// Spinner and text updates are posted so they run on the UI thread.
					post(new BankListRunnable(this, paramArrayString));
					break;
				case 36665:
					post(new MoneyValueRunnable(this, fStr1));
					break;
				}
			}
		}
		else if ((paramDataPacket instanceof StuffTextStruct))
		{
			// The result goes through the handler so the dialog is built on its thread; what = 1
			// is the only value ResultHandler acts on.
			StuffTextStruct errorResponse = (StuffTextStruct) paramDataPacket;
			Message localMessage = new Message();
			errorResponse.getId();
			localMessage.what = 1;
			localMessage.obj = errorResponse;
			this.handler.sendMessage(localMessage);
		}
	}

	@Override
	public void request()
	{
		RequestSender.sendInitialRequest(2902, 20000, getInstanceid(), "");
	}

	public void requestTransfer()
	{
		// Sends the parameters built from the current inputs; onClick clears those inputs right
		// after this call.
		RequestSender.sendRequest(2902, 20001, this.instanceId, buildTransferParams());
	}

	@Override
	public void unlock()
	{
	}

	/**
	 * 界面线程中弹出服务端返回的结果提示（消息1）
	 */
	static class ResultHandler extends Handler
	{
		private final DYHBankToStock page;

		ResultHandler(DYHBankToStock page, Handler.Callback callback)
		{
			super(callback);
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1 && msg.obj instanceof StuffTextStruct)
				showResult(page, (StuffTextStruct) msg.obj);
		}
	}

	/**
	 * 界面线程中用服务端返回的银行列表填充银行下拉框
	 */
	static class BankListRunnable implements Runnable
	{
		private final DYHBankToStock page;
		private final String[] banks;

		BankListRunnable(DYHBankToStock page, String[] banks)
		{
			this.page = page;
			this.banks = banks;
		}

		@Override
		public void run()
		{
			fillSpinner(page, banks, getBankSpinner(page));
		}
	}

	/**
	 * 界面线程中显示查询到的银行余额
	 */
	static class MoneyValueRunnable implements Runnable
	{
		private final DYHBankToStock page;
		private final String value;

		MoneyValueRunnable(DYHBankToStock page, String value)
		{
			this.page = page;
			this.value = value;
		}

		@Override
		public void run()
		{
			getBankMoneyValue(page).setText(value);
		}
	}

	/**
	 * 提示框的确定、取消按钮：只关闭提示框
	 */
	static class ConfirmListener implements DialogInterface.OnClickListener
	{
		ConfirmListener(DYHBankToStock page)
		{
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}
	}

	static class CancelListener extends ConfirmListener
	{
		CancelListener(DYHBankToStock page)
		{
			super(page);
		}
	}

	static class OkListener extends ConfirmListener
	{
		OkListener(DYHBankToStock page)
		{
			super(page);
		}
	}

	/**
	 * 修改提示（3045）的确定按钮：确认转账，发出20002请求
	 */
	static class ReviseConfirmListener implements DialogInterface.OnClickListener
	{
		private final DYHBankToStock page;

		ReviseConfirmListener(DYHBankToStock page)
		{
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Sends an empty parameter string with the id stored at registration, then closes the
			// dialog.
			RequestSender.sendRequest(2902, 20002, getStoredInstanceId(page), "");
			dialog.dismiss();
		}
	}
}
