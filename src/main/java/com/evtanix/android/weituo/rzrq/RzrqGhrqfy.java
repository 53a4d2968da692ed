/*
 * Runs a debt repayment page as a LinearLayout. After inflation it binds the debt fields, the
 * embedded record list and a soft keyboard, and request() asks the middleware for the debt figures
 * once the user is logged in. receive() passes table replies to MyHandler, which refreshes the
 * list and then fills the fields. The repay button opens a confirmation dialog and, on OK, submits
 * the entered amount. A text reply is shown in a prompt, and the success id starts a new request,
 * so the shared fields and views are refilled.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class RzrqGhrqfy extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer
{
	/**
	 * Codes for messages sent to MyHandler; receive always queues HANDLER_DELAY_REQUEST before a
	 * table code, so the list refresh runs before the fields change.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;
	public static final int HANDLER_TABLE_UPDATE = 2;
	public static final int HANDLER_DATA_ERROR = 3;
	public static final int HANDLER_DELAY_REQUEST = 4;
	public static final int HANDLER_TEXT_UPDATE = 5;
	public static final int HANDLER_DATA_LOADING = 6;
	public static final int HANDLER_TABLE_UPDATE2 = 8;

	/**
	 * Created in init, so messages run on the thread that inflated the view; receive posts through
	 * it instead of touching views directly.
	 */
	public MyHandler handler;
	public Button okBtn;// 归还融券
	public TextView tvDebtMoney;// 负债本金
	public TextView tvDebtInterest;// 负债利息
	public TextView tvDebtSumMoney;// 应归还总数
	public EditText tvRepaySumMoney;// 本次归还总数
	public RzrqWeituoRecord rqfzhzListPage;
	public View contentView;
	/**
	 * Column ids read in this order by handTableStruct: the first two entries are summed as the
	 * debt total, the third is the amount compared against it.
	 */
	public int ids[] = new int[] { 3703, 3699, 2116 };
	/**
	 * Head of the last table reply; handTableStruct only writes the fields when it is non-empty.
	 */
	public String[] title;
	/**
	 * Column data from handTableStruct, concatenated column after column, so with one row per
	 * column value[0..2] are the three columns in order.
	 */
	public String[] value;

	public RzrqGhrqfy(Context context)
	{
		super(context);
	}

	public RzrqGhrqfy(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	/**
	 * Registers this page on every call and returns the new id, or -1 when the registry throws
	 * QueueFullException; onRemove unregisters it.
	 */
	private int getInstanceId()
	{
		int instanceId = -1;
		try
		{
			instanceId = InstanceRegistry.register(this);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 未登陆、登陆失效时，跳转到登陆界面
	 */
	private void gotoWeituoLoginFirst()
	{
		// The toast is posted to the view's queue, so it shows on the UI thread even when request
		// runs elsewhere.
		post(new Runnable()
		{

			@Override
			public void run()
			{
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
			}
		});

		// The frame switch goes through the middleware, flagged not to run on the UI thread.
		EQGotoFrameAction eqGoto = new EQGotoFrameAction(0, 2602);
		eqGoto.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGoto);
	}

	/**
	 * 处理交易回复
	 * 
	 * @param table
	 */
	private void handTableStruct(StuffTableStruct table)
	{
		title = table.getTableHead();
		List<String> values = new ArrayList<String>();
		// Each column's entries are appended in order, so a column with more rows shifts the later
		// columns to higher indexes.
		for (int i = 0; i < ids.length; i++)
		{
			String[] data = table.getData(ids[i]);
			if (data == null)
			{
				// A missing column stops here with an error toast, leaving the fields and value
				// from the previous reply as they were.
				handler.sendEmptyMessage(HANDLER_DATA_ERROR);
				return;
			}
			for (int j = 0; j < data.length; j++)
			{
				String temp = data[j];
				values.add(temp);
			}
		}

		value = new String[0];
		value = values.toArray(value);
		// Example: value {"100.5", "0.25", "50"} gives debtTempMoney 100.75, shown as "100.750",
		// and debtrepayTempMoney 50.
		double debtTempMoney = Double.parseDouble(value[0]) + Double.parseDouble(value[1]);
		double debtrepayTempMoney = Double.parseDouble(value[2]);

		DecimalFormat format = new com.evtanix.lib.text.DecimalFormat("0.000");
		// Fields and button are only set when a table head exists; the shortfall check below runs
		// either way.
		if (title != null && !(title.length == 0))
		{
			tvDebtMoney.setText(value[0]);// 负债本金
			tvDebtInterest.setText(value[1]);// 负债利息
			tvDebtSumMoney.setText(format.format(debtTempMoney));// 应还总计
			tvRepaySumMoney.setText(format.format(debtTempMoney));// 本次归还
			okBtn.setClickable(true);
		}
		// Zero debt skips the check; in the example above 100.75 > 50, so the repay field shows
		// the not-enough text and the button stops responding.
		if (debtTempMoney != 0)
		{
			if (debtTempMoney > debtrepayTempMoney)
			{
				// A later reply that writes the amount again makes the button clickable again.
				okBtn.setClickable(false);
				tvRepaySumMoney.setText(R.string.usable_money_not_enough);
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.usable_money_not_enough), 4000, 1)
						.show();
			}
		}

	}

	private void handTableStruct2(StuffTableStruct table)
	{
		title = table.getTableHead();

		// Only the first entry of each column is used for this table layout.
		String[] HTLX = table.getData(3644);
		if (HTLX != null)
			tvDebtMoney.setText(HTLX[0]);// 负债本金

		String[] HTLLX = table.getData(3642);
		if (HTLLX != null)
			tvDebtInterest.setText(HTLLX[0]);// 负债利息

		// If either column is missing or not a number, the exception is swallowed and the total
		// stays 0.0, shown as "0.000".
		double debtTempMoney = 0.0;
		try
		{
			debtTempMoney = Double.parseDouble(HTLX[0]) + Double.parseDouble(HTLLX[0]);
		}
		catch (Exception e)
		{
		}

		DecimalFormat format = new com.evtanix.lib.text.DecimalFormat("0.000");
		tvDebtSumMoney.setText(format.format(debtTempMoney));// 应还总计
		// Both the total and the editable repay amount start from the same formatted sum.
		tvRepaySumMoney.setText(format.format(debtTempMoney));// 本次归还

	}

	/**
	 * 
	 * 初始化界面控件
	 */

	private void init()
	{
		// The handler must exist before any reply arrives, since receive and handTableStruct send
		// to it.
		handler = new MyHandler();

		okBtn = (Button) findViewById(R.id.btn_ghrqfy);
		okBtn.setOnClickListener(this);

		tvDebtMoney = (TextView) findViewById(R.id.tv_debt_money);// 负债本金
		tvDebtInterest = (TextView) findViewById(R.id.tv_debt_interest);// 负债利息
		tvDebtSumMoney = (TextView) findViewById(R.id.tv_debt_sum_money);// 应还总计
		tvRepaySumMoney = (EditText) findViewById(R.id.et_repay_sum_money);// 本次归还

		rqfzhzListPage = (RzrqWeituoRecord) findViewById(R.id.rqfzhz_list);
		// The embedded list is set up for this page and its item clicks are turned off.
		rqfzhzListPage.setInGHRQFYPage(true);
		rqfzhzListPage.setIsMx(true);// 合约流水
		rqfzhzListPage.setOnItemClickListener(null);

	}

	/**
	 * 初始化对话框
	 */
	private void initDialogContentView()
	{
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_rzrq_ghrqfy_dialog, null);

		((TextView) contentView.findViewById(R.id.tv_debt_money)).setText(tvDebtMoney.getText());//负债本金
		((TextView) contentView.findViewById(R.id.tv_debt_interest)).setText(tvDebtInterest.getText());//负债利息
		((TextView) contentView.findViewById(R.id.tv_debt_sum_money)).setText(tvDebtSumMoney.getText());//应还总额
		((TextView) contentView.findViewById(R.id.tv_repay_sum_money)).setText(tvRepaySumMoney.getText());//本次归还

	}

	public HexinCommonSoftKeyboard softKeyboard;

	/**
	 * 初始化键盘
	 */
	private void initSoftKeyBoard()
	{
		// Returns early when a keyboard already exists and has all its listeners, so repeated
		// calls do not replace it.
		if (softKeyboard != null && softKeyboard.hasAllListeners())
		{// 已经初始化过就不再初始化
			return;
		}
		softKeyboard = new HexinCommonSoftKeyboard(getContext());
		softKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener()
		{

			@Override
			public void onHexinImeAction(int actionType, View editText)
			{
				super.onHexinImeAction(actionType, editText);

			}
		});

		// Binds the repay input to the keyboard before the keyboard is registered with the current
		// page.
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(tvRepaySumMoney, 2);
		softKeyboard.registerEditState(editState);

		MiddlewareProxy.registeHexinKeyboardToCurrentPage(softKeyboard);

	}

	/**
	 * 设置主题颜色
	 */
	private void initTheme()
	{

		// Called from onForeground, so the theme colors are applied again each time the page comes
		// back.
		setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

		tvDebtMoney.setTextColor(textDarkColor);
		tvDebtInterest.setTextColor(textDarkColor);
		tvDebtSumMoney.setTextColor(textDarkColor);

		((LinearLayout) findViewById(R.id.tv_title_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_firstpage_menu_bg_color));
		((LinearLayout) findViewById(R.id.btn_ghrqfy_layout)).setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.text_background_gray));

		((ImageView) findViewById(R.id.list_divide_line)).setBackgroundColor(listDivideColor);
		((ImageView) findViewById(R.id.list_divide_line1)).setBackgroundColor(listDivideColor);
		((ImageView) findViewById(R.id.list_divide_line2)).setBackgroundColor(listDivideColor);
		((ImageView) findViewById(R.id.list_divide_line3)).setBackgroundColor(listDivideColor);

		((TextView) findViewById(R.id.tv_debt_money_title)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.tv_debt_interest_title)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.tv_debt_sum_money_title)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.lable_repay_sum_money)).setTextColor(textDarkColor);
		((TextView) findViewById(R.id.tv_repay_unit)).setTextColor(textDarkColor);

		((DragableListViewItemExt) findViewById(R.id.dragable_listview_header)).setBackgroundColor(ThemeManager.getColor(
				getContext(), R.color.text_background_gray));// 设置背景色

		ColumnDragableListView lv = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		// The list view may not be in the layout; the divider is only set when it is found.
		if (lv != null)
		{
			lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
			lv.setDividerHeight(1);
		}

		okBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));

		rqfzhzListPage.initTheme();

	}

	@Override
	public int OnNotifyProcess(String tagName)
	{
		return 0;
	}

	@Override
	public boolean getBottomVisiable()
	{
		return false;
	}

	@Override
	public TitleStruct getTitleStruct()
	{
		TitleStruct title = new TitleStruct();
		title.setTitle(getContext().getString(R.string.rzrq_ghrqfy_title));
		return title;
	}

	@Override
	public void onActivity()
	{

	}

	@Override
	public void onBackground()
	{
		// Hides the keyboard so it does not stay open over the next page.
		if (softKeyboard != null)
			softKeyboard.hideKeyboard();

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menu)
	{
		return false;
	}

	@Override
	public void onRemove()
	{
		// Releases the keyboard and drops this page from the registry that getInstanceId fills.
		if (softKeyboard != null)
			softKeyboard.release();
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onForeground()
	{
		initTheme();

	}

	@Override
	public void parseRuntimeParam(RuntimeParam data)
	{
		if (data != null)
		{
			// Only parameters of value type 0 are forwarded to the handler.
			if (data.getValueType() == 0)
			{

				Message message = Message.obtain();
				message.what = HANDLER_TEXT_UPDATE;
				message.obj = data.getValue();

				handler.sendMessage(message);
			}
		}

	}

	@Override
	public void receive(StuffBaseStruct data)
	{
		if (data != null)
		{
			if (data instanceof StuffTableStruct)
			{

				StuffTableStruct srtTable = (StuffTableStruct) data;
				Message message = Message.obtain();
				message.what = HANDLER_TABLE_UPDATE;
				// Tables whose caption contains "合约流水" go to handTableStruct2; all others go to
				// handTableStruct.
				if (srtTable.getCaption().contains("合约流水"))
				{
					message.what = HANDLER_TABLE_UPDATE2;
				}
				message.obj = srtTable;

				// Sent before the table message, so the record list re-requests before the fields
				// are updated.
				handler.sendEmptyMessage(HANDLER_DELAY_REQUEST);
				handler.sendMessage(message);
			}
			else if (data instanceof StuffTextStruct)
			{

				StuffTextStruct text = (StuffTextStruct) data;
				// Each runnable shows the message of its own reply.
				final String msgContent = text.getContent();
				post(new Runnable()
				{

					@Override
					public void run()
					{
						showMsgDialog(0, msgContent);
					}
				});
				// A reply with SUCCESS_ID shows its message and also reloads the debt figures.
				if (text.getId() == SUCCESS_ID)
					request();

			}

		}

	}

	@Override
	public void request()
	{
		// Without a login, no request is sent; the user gets a toast and is taken to the login
		// frame.
		boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		if (!isLogin)
		{
			gotoWeituoLoginFirst();

		}
		else
		{

			// Sent with a fresh instance id; the reply comes back through receive.
			MiddlewareProxy.request(2604, 2018, getInstanceId(), null);

		}

	}

	/**
	 * Text reply id that counts as a successful submission and triggers request().
	 */
	public static final int SUCCESS_ID = 3006;

	@Override
	public void onClick(View v)
	{

		if (v == okBtn)
		{

			if (softKeyboard != null)
				softKeyboard.hideKeyboard();

			// The check uses the total field, not the editable repay field.
			String temp = tvDebtSumMoney.getText().toString();
			// tvDebtSumMoney holds a number produced by the "0.000" format, or is empty before any
			// reply; an empty string shows the loading toast instead.
			if (temp.length() == 0)
			{
				handler.sendEmptyMessage(HANDLER_DATA_LOADING);
				return;
			}
			// A total of 0.000 shows a "nothing to repay" toast and opens no dialog.
			if (Double.parseDouble(temp) == 0)
			{
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.no_need_to_pay), 4000, 1).show();
				return;
			}

			// The dialog view is inflated again on each click and shows the four amounts as they
			// are when the button is pressed.
			initDialogContentView();
			final Dialog dialog = (Dialog) DialogFactory.createSequenceViewDialog(getContext(), contentView);
			Button btnOk = (Button) contentView.findViewById(R.id.ok_btn);
			btnOk.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null)
					{
						// The repay amount is read when OK is pressed, e.g. "100.750" gives
						// "reqctrl=5113\nctrlcount=1\nctrlid_0=3033\nctrlvalue_0=100.750".
						String param = "reqctrl=" + 5113 + "\n" + "ctrlcount=" + 1 + "\n" + "ctrlid_0=" + 3033 + "\n"
								+ "ctrlvalue_0=" + tvRepaySumMoney.getText().toString();

						// The reply to this submission arrives through receive as a text or table
						// struct.
						MiddlewareProxy.request(2685, 20748, getInstanceId(), param);

						dialog.dismiss();

					}
				}
			});
			Button btnCancel = (Button) contentView.findViewById(R.id.cancel_btn);
			// Cancel only closes the dialog; nothing is sent.
			btnCancel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null)
					{
						dialog.dismiss();
					}
				}
			});

			dialog.show();

		}

	}

	@Override
	public void onFinishInflate()
	{

		super.onFinishInflate();
		// init must run first, because initSoftKeyBoard binds tvRepaySumMoney, which init looks
		// up.
		init();
		initSoftKeyBoard();
	}

	public class MyHandler extends Handler
	{

		private MyHandler()
		{
		}

		@Override
		public void handleMessage(Message msg)
		{
			// Each case runs on the handler's thread, so view updates from replies happen there;
			// unknown codes are ignored.
			switch (msg.what)
			{ case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();

					break;

				case HANDLER_DELAY_REQUEST:
					// Asks the embedded record list to reload its own data.
					rqfzhzListPage._request();
					break;
				case HANDLER_TABLE_UPDATE:
					handTableStruct((StuffTableStruct) msg.obj);
					break;

				case HANDLER_TABLE_UPDATE2:
					handTableStruct2((StuffTableStruct) msg.obj);
					break;
				case HANDLER_DATA_LOADING:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.please_wait_data_loading), 4000, 3)
							.show();
					break;

				case HANDLER_DATA_ERROR:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.rzrq_bank_empty_tips), 4000, 3)
							.show();
					break;
			}
		}
	}

	@Override
	public void lock()
	{

	}

	@Override
	public void unlock()
	{

	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController)
	{

	}

	@Override
	public void onComponentContainerRemove()
	{

	}

	@Override
	public void onComponentContainerBackground()
	{

	}

	@Override
	public void onComponentContainerForeground()
	{

	}

	/**
	 * 对话提示框通用方法
	 * 
	 * @param id
	 *            0:表示提交成功，其他表示提示
	 * @param msg
	 *            提示内容
	 */
	public void showMsgDialog(int id, String msg)
	{
		final Dialog dialogPrompt;
		// The prompt uses fixed title and button strings; a null msg gives empty content, and its
		// OK button only dismisses it.
		String okBtnStr = getResources().getString(R.string.button_ok);
		String titleStr = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
		String contentStr = "";
		if (msg != null)
			contentStr = msg.toString();
		HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), titleStr, contentStr, okBtnStr);
		dialogPrompt = dialog;
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (dialogPrompt != null)
				{
					dialogPrompt.dismiss();
				}
			}
		});
		dialog.show();
	}

}
