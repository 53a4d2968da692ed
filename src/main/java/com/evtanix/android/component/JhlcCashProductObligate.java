/*
 * Runs a cash withdrawal request page whose request type 3033 and function ids are set once and
 * not changed here. request registers for a session id and sends an empty query with 20238. The
 * option button checks the inputs and shows a confirmation, whose OK sends tomorrow's date and the
 * amount to 20240 under the stored session id. receive reacts only to text replies: 3064 shows a
 * tip, clears the amount and queries again, and 3065 shows a server error. Every dialog that
 * starts from a reply or a check goes through post, so it is raised on the UI thread.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class JhlcCashProductObligate extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver {

	private Spinner currencySpinner, businessTypeSpinner;

	private EditText capitalAccountInput, withdrawMoneyInput;
	
	private Button optionButton, moreButton, queryButton;

	/**
	 * sessionId changes only in fetchSessionId, called from request. ConfirmOrderListener reuses
	 * it, so a confirm sends whichever id the latest request stored.
	 */
	private int requestType = 3033, 
			submitFunctionId = 20238,
			confirmFunctionId = 20240,
			sessionId;
	
	/**
	 * Unlike the pair prefixes, the count prefix already holds its value 2, so buildCtrlParams
	 * must append exactly two pairs.
	 */
	private static String ctrlCountPrefix = "ctrlcount=2", 
			ctrlId0Prefix = "\r\nctrlid_0=36633\r\nctrlvalue_0=", 
			ctrlId1Prefix = "\r\nctrlid_1=36737\r\nctrlvalue_1=";

	/**
	 * showConfirmDialog looks up currencyNames by the currency spinner position. It has a single
	 * entry.
	 */
	private String[] currencyNames = new String[] {"人民币"}, wealthNames = new String[] { "金算盘理财" };

    public JhlcCashProductObligate(Context context) {
        super(context);
    }

    public JhlcCashProductObligate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Spinner getBusinessTypeSpinner(JhlcCashProductObligate that) {
		return that.businessTypeSpinner;
	}

	/**
	 * Builds four CRLF-separated lines: account, currency, amount and effective date. It returns
	 * the builder itself as the CharSequence.
	 */
	private CharSequence buildConfirmText(String currencyName, String money) {
		Resources res = getResources();
		StringBuilder sb = new StringBuilder();
		sb.append(res.getString(R.string.capital_account)).append(capitalAccountInput.getText());
		sb.append("\r\n");
		sb.append(res.getString(R.string.currency)).append(currencyName);
		sb.append("\r\n");
		sb.append(res.getString(R.string.withdraw_money)).append(money);
        sb.append("\r\n");
		sb.append(res.getString(R.string.effective_date)).append(getEffectiveDate());
		return sb;
	}

    @Override
    public void onPageFinishInflate() {
    	bindViews();
    }

	private void bindViews() {
		moreButton = (Button) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        queryButton = (Button) findViewById(R.id.btnQuery);
        queryButton.setOnClickListener(this);
        capitalAccountInput = (EditText) findViewById(R.id.et_capital_account);
        currencySpinner = (Spinner) findViewById(R.id.sp_currency);
        currencySpinner.setOnItemSelectedListener(this);
        businessTypeSpinner = (Spinner) findViewById(R.id.sp_apply_type);
        businessTypeSpinner.setOnItemSelectedListener(this);
        withdrawMoneyInput = (EditText) findViewById(R.id.et_withdraw_money);
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
	}

    /**
     * The control string is built before the dialog opens, so OK sends the date and amount as they
     * were at this moment, not later edits.
     */
    private void showConfirmDialog(int currencyPosition, int applyTypePosition, Editable moneyEditable) {
		String currencyName = currencyNames[currencyPosition];
        String money = moneyEditable.toString();
        String requestParams = buildCtrlParams(getEffectiveDate(), money);
        new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.jhlc_xjylsq_content))
                .setMessage(buildConfirmText(currencyName, money))
                .setPositiveButton(getResources().getString(R.string.button_ok), new ConfirmOrderListener(this, requestParams))
                .setNegativeButton(getResources().getString(R.string.button_cancel), new CancelOrderListener(this))
                .create()
                .show();
    }

	private void fillSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, data);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
    }

	public void onItemSelected(AdapterView parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView parent) {		
	}

	public void onClick(View v) {
        if (v.getId() == R.id.btnMore) {
        	BackEvent event = new BackEvent(1);
            RequestSender.send(event);
        } else if (v.getId() == R.id.btnQuery) {
        	// 跳转到查询页面
        	RequestPacket request = new RequestPacket(1, 3014);
        	request.setParam(new EQGotoParam(5, Integer.valueOf(3034)));
        	request.setGotoFrameId(3029);
            RequestSender.send(request);
        }else if (v.getId() == R.id.button_option) {
        	// The checks run in order and only the first missing field is reported. The false flag
        	// gives these input prompts the revise_notice title.
        	if(capitalAccountInput.getText().length() <= 0) {
        		postError("资金帐号为空", false);
        	} else if(currencySpinner.getSelectedItemPosition() < 0) {
        		postError("请选择币种", false );
        	} else if(businessTypeSpinner.getSelectedItemPosition() < 0) {
        		postError("请选择申请类型", false);
        	} else if(withdrawMoneyInput.getText().length() <= 0) {
        		postError("取款金额补能为空", false);
        	} else {// 弹出确认对话框
        		showConfirmDialog(currencySpinner.getSelectedItemPosition(), businessTypeSpinner.getSelectedItemPosition(), withdrawMoneyInput.getText());
        	}
        }
	}

	/**
	 * Ignores everything except StuffTextStruct. 3064 shows a tip and then refreshes, 3065 shows an
	 * error, and other ids are dropped.
	 */
	public void receive(StuffBaseStruct pk) {
		if(!(pk instanceof StuffTextStruct)) {
			return;
		}
		StuffTextStruct err = (StuffTextStruct) pk;
		int errType = err.getId();
		// The tip and the refresh are posted in that order, so the tip is raised before the amount
		// is cleared and the page queries again.
		if(errType == 3064) {
			postTip(err.getContent());
			postRefresh(); // 得到刷新视图单次任务来执行刷新逻辑; 
		} else if(errType == 3065) {
			postError(err.getContent(), true);
		}
	}

	/**
	 * Adds one to the day of month and relies on the calendar's default lenient mode. For example,
	 * day 31 becomes day 32, which rolls over to day 1 of the next month before the date is
	 * formatted as yyyyMMdd.
	 */
	private String getEffectiveDate() {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		GregorianCalendar cal = new GregorianCalendar(); // 当前日期
		cal.set(GregorianCalendar.DAY_OF_MONTH, cal.get(GregorianCalendar.DAY_OF_MONTH) + 1);
		return dateFormat.format(cal.getTime());
	}
	
	private void postTip(String tip) {
		post(new ShowTipTask(this, tip));
	}
	
	/**
	 * The boolean picks the dialog title: true for server errors and false for input checks.
	 */
	private void postError(String errMsg, boolean is) {
		post(new ShowErrorTask(this, errMsg, is));
	}
	
	/**
	 * 取款申请发送的控件参数
	 * @param effectiveDate 生效日期
	 * @param fundAmount 取款金额
	 */
	private String buildCtrlParams(String effectiveDate, String fundAmount){
		// For an amount of "100" this gives ctrlcount=2, then CRLF ctrlid_0=36633 CRLF
		// ctrlvalue_0=<date>, then CRLF ctrlid_1=36737 CRLF ctrlvalue_1=100.
		StringBuffer buffer = new StringBuffer();
		// 上报参数
		buffer.append(ctrlCountPrefix).append(ctrlId0Prefix)
				.append(effectiveDate).append(ctrlId1Prefix)
				.append(fundAmount);
		return buffer.toString();
	}
	
	private void postRefresh() {
		post(new RefreshTask(this));
	}
	
	@Override
	public void onRemove() {
		// 操作完毕隐藏输入法
		View view = MiddlewareProxy.getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		InstanceRegistry.unregister(this);
	}

	/**
	 * Keeps the registered id in sessionId. On RequestException the stack trace is printed and -1
	 * is kept.
	 */
	private int fetchSessionId() {
		sessionId = -1;
		try {
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}
	
	@Override
	public void request() {
		// Each call registers again and replaces sessionId, which the next confirm then uses.
		RequestSender.sendRequest(requestType, submitFunctionId, fetchSessionId(), "");
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	public int OnNotifyProcess(String pCmdString) {
		return 0;
	}

	/**
	 * 确认取款：以确认功能号发送生效日期和取款金额
	 */
	static class ConfirmOrderListener implements DialogInterface.OnClickListener {
		private final JhlcCashProductObligate page;
		private final String requestParams;

		ConfirmOrderListener(JhlcCashProductObligate page, String requestParams) {
			this.page = page;
			this.requestParams = requestParams;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Uses the session id stored by the last request rather than registering again.
			RequestSender.sendRequest(page.requestType, page.confirmFunctionId, page.sessionId, requestParams);
			dialog.dismiss();
		}
	}

	/**
	 * 取消取款：只关闭确认框
	 */
	static class CancelOrderListener implements DialogInterface.OnClickListener {
		/**
		 * The page argument is not kept, because cancelling only closes the dialog.
		 */
		CancelOrderListener(JhlcCashProductObligate page) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 界面线程中弹出提示框
	 */
	static class ShowTipTask implements Runnable {
		private final JhlcCashProductObligate page;
		private final String tip;

		ShowTipTask(JhlcCashProductObligate page, String tip) {
			this.page = page;
			this.tip = tip;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext())
					.setTitle(page.getResources().getString(R.string.revise_notice))
					.setMessage(tip)
					.setPositiveButton(page.getResources().getString(R.string.button_ok), null)
					.create()
					.show();
		}
	}

	/**
	 * 界面线程中弹出错误框；fromServer 为 true 时是柜台返回的错误，标题为系统信息，否则为输入检查的提示
	 */
	static class ShowErrorTask implements Runnable {
		private final JhlcCashProductObligate page;
		private final String errMsg;
		private final boolean fromServer;

		ShowErrorTask(JhlcCashProductObligate page, String errMsg, boolean fromServer) {
			this.page = page;
			this.errMsg = errMsg;
			this.fromServer = fromServer;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext())
					.setTitle(page.getResources().getString(fromServer ? R.string.system_info : R.string.revise_notice))
					.setMessage(errMsg)
					.setPositiveButton(page.getResources().getString(R.string.button_ok), null)
					.create()
					.show();
		}
	}

	/**
	 * 取款成功后刷新视图：清空取款金额并重新请求页面数据
	 */
	static class RefreshTask implements Runnable {
		private final JhlcCashProductObligate page;

		RefreshTask(JhlcCashProductObligate page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Clears the amount so the finished withdrawal cannot be resubmitted as it stands,
			// then runs request, which takes a fresh session id.
			page.withdrawMoneyInput.setText("");
			page.request();
		}
	}
}
