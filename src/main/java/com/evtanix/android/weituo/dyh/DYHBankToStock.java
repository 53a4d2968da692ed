/*
 * Drives a bank-to-securities page built as a LinearLayout. The page has an upper and a lower form
 * area, an account spinner and a balance text. onFinishInflate binds the views and the handler,
 * and parseRuntimeParam may then hide one area. onForeground builds the soft keyboard, and
 * request() obtains the instance id that every later request carries. receive() handles server
 * replies: control replies change field visibility, the balance and the account list through
 * post(), and text replies go through MyHandler to a dialog. zjlbIndex is sent as the value of
 * control 36717 with each transfer, query and account-switch request.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.MoneyValueFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 银行转证券
 * 
 */
public class DYHBankToStock extends LinearLayout implements Component,
		View.OnClickListener, ComponentContainer, HexinSpinnerExpandView.SpinnerItemListener, DataReceiver {
	/**
	 * Message code that MyHandler routes to showAlertDialog; receive assigns it to every text
	 * reply.
	 */
	public static final int HANDLER_SHOW_ALERTDIALOG = 1;
	/** 默认配置的数据ID **/
	public static final int[] defaultDataIds = new int[] { 36714, 36715, 36716,
			36726, 36727, 36665 };

	/**
	 * -1 means this view is not registered. getInstanceid sets it, onRemove resets it, and every
	 * request passes it as the instance id.
	 */
	public int instanceid = -1;
	public HexinSpinnerView bankSpinner; // 账号选项
	public EditText bankPassword; // 银行密码
	public EditText dealPassword; // 资金密码
	public EditText transferMoney; // 转账金额
	public TextView bankMoney; // 银行余额
	public Button btnTransfer; // 银行转证券按钮
	
	public EditText queryBankPassword; // 银行密码
	public EditText queryZJPassword; // 资金密码
	public Button btnQuery;	//查询按钮

	/**
	 * Created in onFinishInflate and set to null in onRemove; receive checks it for null before
	 * sending.
	 */
	public MyHandler handler;

	/** 账号数组 **/
	public String[] mAccountArray;

	/**
	 * Index into mAccountArray of the chosen entry. updateAccountView sets it to 0 and onItemClick
	 * sets it to the selection.
	 */
	public int zjlbIndex = -1;

	/**
	 * Returned by getTitleStruct. onFinishInflate sets the default, and parseRuntimeParam replaces
	 * it for frame 2912, which only lasts if that call comes later.
	 */
	public String pageTitle;

	/** 上一次资金类别 **/
	public int lastIndex = -1;

	/**
	 * Built by initSoftKeyboard and set to null in onRemove, so the next onForeground builds a new
	 * one.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	public DYHBankToStock(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public DYHBankToStock(Context context) {
		super(context);
	}

	/**
	 * Builds the transfer body as four CRLF-separated id/value pairs with no separator after the
	 * last value. For example, index 0 and amount 100 end with "ctrlvalue_0=0", then the two
	 * password pairs, then "ctrlvalue_3=100". Fields go in as typed, so a hidden field adds its
	 * current text, which is empty after clearAllData.
	 */
	private String getRequestText() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("ctrlcount=4\r\n");
		buffer.append("ctrlid_0=36717\r\n");
		buffer.append("ctrlvalue_0=" + zjlbIndex + "\r\n");
		buffer.append("ctrlid_1=36718\r\n");
		buffer.append("ctrlvalue_1=" + bankPassword.getText().toString()
				+ "\r\n");
		buffer.append("ctrlid_2=36719\r\n");
		buffer.append("ctrlvalue_2=" + dealPassword.getText().toString()
				+ "\r\n");
		buffer.append("ctrlid_3=36725\r\n");
		buffer.append("ctrlvalue_3=" + transferMoney.getText().toString());
		return buffer.toString();
	}

	@Override
	public void onFinishInflate() {
		// Every view lookup must come before initTheme, which dereferences these fields.
		super.onFinishInflate();
		btnTransfer = (Button) findViewById(R.id.button_transfer);
		btnTransfer.setOnClickListener(this);
		btnQuery = (Button)findViewById(R.id.button_query);
		btnQuery.setOnClickListener(this);
		bankSpinner = (HexinSpinnerView) findViewById(R.id.bank_row);
		bankSpinner.setOnClickListener(this);
		bankPassword = (EditText) findViewById(R.id.bank_password);
		// setFilters replaces any filters already on the field and limits the bank password to 6
		// characters.
		bankPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		dealPassword = (EditText) findViewById(R.id.deal_password);
		transferMoney = (EditText) findViewById(R.id.transfer_money);
		// The money filter limits digits to the money_value_limit resource, and the watcher caps
		// the whole text at 12.
		transferMoney.setFilters(new InputFilter[] { new MoneyValueFilter()
				.setDigits(getResources().getInteger(R.integer.money_value_limit)) });
		transferMoney.addTextChangedListener(new TextLengthWatcher(transferMoney, 12)); // 添加长度限制

		queryBankPassword = (EditText) findViewById(R.id.bank_password1);
		queryBankPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		queryZJPassword = (EditText) findViewById(R.id.bank_password2);
		bankMoney = (TextView) findViewById(R.id.bank_money_value);

		// The no-argument Handler constructor binds to the looper of the thread running
		// onFinishInflate, so dialogs open on that thread.
		handler = new MyHandler();

		pageTitle = getContext().getResources().getString(
				R.string.dyhzj_yhzzq_text);
		initTheme();
	}

	/**
	 * 设置主题
	 */
	private void initTheme() {
		// Colors and drawables are resolved through ThemeManager, so the page takes the current
		// theme when it is inflated.
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int txtColorLight = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int txtColorDark = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int divideColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		int roundBg = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBg = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_query_bg);

		bankMoney.setTextColor(txtColorDark);
		bankPassword.setTextColor(txtColorDark);
		bankPassword.setHintTextColor(txtColorLight);
		bankPassword.setBackgroundResource(roundBg);
		dealPassword.setTextColor(txtColorDark);
		dealPassword.setHintTextColor(txtColorLight);
		dealPassword.setBackgroundResource(roundBg);
		transferMoney.setTextColor(txtColorDark);
		transferMoney.setHintTextColor(txtColorLight);
		transferMoney.setBackgroundResource(roundBg);
		queryBankPassword.setTextColor(txtColorDark);
		queryBankPassword.setHintTextColor(txtColorLight);
		queryBankPassword.setBackgroundResource(roundBg);
		 queryZJPassword.setTextColor(txtColorDark);
		 queryZJPassword.setHintTextColor(txtColorLight);
		 queryZJPassword.setBackgroundResource(roundBg);
		btnTransfer.setBackgroundResource(btnBg);
		btnQuery.setBackgroundResource(btnBg);
		findViewById(R.id.divide).setBackgroundColor(divideColor);
		((TextView) findViewById(R.id.bank_money))
				.setTextColor(txtColorDark);
	}

	/**
	 * 清除所有数据，显示被隐藏的控件
	 */
	private void clearAllData(boolean isCleanAccountData) {
		// With true, this also makes visible again the password fields that receive may have
		// hidden; both modes empty every input and the balance.
		if (isCleanAccountData) {
			bankPassword.setVisibility(View.VISIBLE);
			dealPassword.setVisibility(View.VISIBLE);
			queryBankPassword.setVisibility(View.VISIBLE);
			queryZJPassword.setVisibility(View.VISIBLE);
		}
		bankPassword.setText("");
		dealPassword.setText("");
		queryBankPassword.setText("");
		queryZJPassword.setText("");
		transferMoney.setText("");
		bankMoney.setText("");
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only value type 5 is handled, and its value is cast to MenuItemData. Frame 2911 hides
		// the lower area only when the function value "query_bank_zijin_is_hide" is 0. Frame 2912
		// switches the title and hides the upper area. Any other frame leaves both areas shown.
		if (runtimeParam != null) {
			int type = runtimeParam.getValueType();
			if (type == 5) {
				int frameId = ((MenuListViewWeituo.MenuItemData) runtimeParam.getValue()).frameId;
				if (frameId == 2911) {
					int isHide = MiddlewareProxy.getFunctionManager()
							.getFunctionValue("query_bank_zijin_is_hide", 10000);
					if (isHide == 0) {
						hideDownLayout();
					}
				} else if (frameId == 2912) {
					pageTitle = getContext().getResources().getString(
							R.string.dyhzj_query_fund_text);
					hideUpLayout();
				}
			}
		}
	}

	/**
	 * 隐藏下部分
	 */
	private void hideDownLayout() {
		LinearLayout l = (LinearLayout) findViewById(R.id.down_layout);
		l.setVisibility(GONE);
	}

	/**
	 * 隐藏上部分
	 */
	private void hideUpLayout() {
		LinearLayout l = (LinearLayout) findViewById(R.id.up_layout);
		l.setVisibility(GONE);
	}

	@Override
	public void onForeground() {
		initSoftKeyboard();
	}

	private void initSoftKeyboard() {
		// A keyboard that still holds all its listeners is reused; otherwise a new one is built
		// and registered again.
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState;
		// The amount field is registered with type 2, and the four password fields with type 9.
		editState = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(bankPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(dealPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(queryBankPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(queryZJPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		
		 mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
			 // Remembers the last offset applied on show, so that dismiss scrolls back by the same
			 // amount.
			 public int scrollY = 0;

			 @Override
			 public void onKeyBoardDismiss(int top,View currentEdit) {
				 scrollBy(getLeft(), -scrollY);
			 }
			 @Override
			 public void onKeyBoardShow(int top,View currentEdit) {
				 // Fields of the first form measure against btnTransfer and fields of the second
				 // form against btnQuery. For any other view, scrollY keeps its previous value and
				 // that offset is applied again.
				 if (currentEdit == bankPassword || currentEdit == transferMoney || currentEdit == dealPassword) {
					 scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), currentEdit, btnTransfer, true);
				 }else if (currentEdit == queryBankPassword || currentEdit == queryZJPassword) {
					 scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), currentEdit, btnQuery, true);
				 }
				 scrollBy(getLeft(), scrollY);
			 }
		 });
		/**
		 * 注册交易软键盘
		 */
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

	}

	@Override
	public void request() {
		// getInstanceid registers this view on every call, so it is called only while no id is
		// registered; later requests reuse the stored id.
		MiddlewareProxy.addRequestToBuffer(2902,
				20000, instanceid != -1 ? instanceid : getInstanceid(), "");
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffCtrlStruct) {
			final StuffCtrlStruct struct = (StuffCtrlStruct) stuffBaseStruct;
			for (int i = 0, len = defaultDataIds.length; i < len; i++) {
				// When bit 0x8000000 is set in an id's control type, that field is hidden and its
				// content is not read. Ids 36714 and 36665 with the bit set are simply skipped.
				if ((struct.getCtrlType(defaultDataIds[i]) & 0x8000000) == 0x8000000) {
					switch (defaultDataIds[i]) {
					case 36715:
						setViewVisiavle(bankPassword, View.GONE);
						break;
					case 36716:
						setViewVisiavle(dealPassword, View.GONE);
						break;
					case 36726:
						setViewVisiavle(queryBankPassword, View.GONE);
						break;
					case 36727:
						setViewVisiavle(queryZJPassword, View.GONE);
						break;

					default:
						break;
					}
					continue;
				}
				String content = struct.getCtrlContent(defaultDataIds[i]);
				// One leading newline is dropped before splitting on newlines. For example,
				// "\nA\nB" becomes ["A","B"]. The first line must be non-empty and not "null", or
				// the id is ignored.
				if (content != null && content.startsWith("\n")) {
					content = content.substring(1);
				}
				if (content == null) {
					continue;
				}
				String[] detailValues = content.split("\n");
				if (detailValues.length > 0 && detailValues[0] != null
						&& !"".equals(detailValues[0])
						&& !"null".equals(detailValues[0])) {
					final String text = detailValues[0];
					switch (defaultDataIds[i]) {
					// Only the first line becomes the balance text.
					case 36665:
						post(new Runnable() {
							@Override
							public void run() {
								bankMoney.setText(text);
							}
						});
						break;
					case 36714:
						// The whole split array becomes the account list. The list is assigned on
						// the receiving thread, while the spinner update is posted to the UI
						// thread.
						mAccountArray = detailValues.clone();
						post(new Runnable() {
							@Override
							public void run() {
								updateAccountView();

							}
						});
						break;
					}
				}
			}
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct stuffText = (StuffTextStruct) stuffBaseStruct;
			Message message = Message.obtain();
			// With only a default branch, every text reply, whatever its id, becomes a dialog
			// message.
			switch (stuffText.getId()) {
			default:
				message.what = HANDLER_SHOW_ALERTDIALOG;
				break;
			}
			message.obj = stuffText;
			// The handler is cleared in onRemove, so a text reply arriving after removal is
			// dropped.
			MyHandler h = handler;
			if (h != null) {
				h.sendMessage(message);
			}
		}
	}

	@Override
	public int OnNotifyProcess(String curstr) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onRemove() {
		// Hides the input method for whichever view has focus. Unregistering lets the next
		// request() register a fresh id. Dropping the handler and keyboard makes late replies a
		// no-op and forces the keyboard to be rebuilt.
		View v = MiddlewareProxy.getActivity().getCurrentFocus();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (instanceid != -1) {
			InstanceRegistry.unregister(instanceid);
			instanceid = -1;
		}
		handler = null;
		mSoftKeyboard = null;
	}

	/**
	 * Messages other than HANDLER_SHOW_ALERTDIALOG are ignored.
	 */
	public class MyHandler extends Handler {
		private MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHOW_ALERTDIALOG:
				showAlertDialog((StuffTextStruct) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * post queues the visibility change on the view's message queue, so receive can call this from
	 * whatever thread delivers replies.
	 */
	private void setViewVisiavle(final View view, final int visible) {
		post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visible);
			}
		});
	}

	@Override
	public void onActivity() {

	}

	private void showAlert(String caption, String content) {

		// An empty caption falls back to the revise_notice string; empty content shows no dialog
		// at all.
		if(TextUtils.isEmpty(caption)) {
			caption = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
		}

		if (!TextUtils.isEmpty(content)) {
			final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), caption, content,
					getResources().getString(R.string.button_ok));
			// The single OK button only dismisses the dialog.
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public TitleStruct getTitleStruct() {
		// A new TitleStruct is made on each call from the current pageTitle.
		TitleStruct title = new TitleStruct();
		title.setTitle(pageTitle);
		return title;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

	/**
	 * 显示服务端返回的提示信息
	 */
	private void showAlertDialog(StuffTextStruct struct) {
		// A null struct or null content shows nothing; a null caption becomes "提示:".
		if (struct == null) {
			return;
		}
		String caption = struct.getCaption();
		String message = struct.getContent();
		if (message == null) {
			return;
		}
		if (caption == null) {
			caption = "提示:";
		}

		// Id 3045 asks for confirmation with its own fixed caption, so the reply's caption is not
		// used. OK sends request 20002 with an empty body for this instance, and Cancel only
		// closes the dialog.
		if (struct.getId() == 3045) {
			final HexinDialog hDialog = DialogFactory.createTwoButtonDialog(getContext(),
					getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
					(CharSequence) message,
					getResources().getString(R.string.button_cancel),
					getResources().getString(R.string.button_ok));
			final Dialog dialog = hDialog;
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MiddlewareProxy.request(2902,
							20002, instanceid, "");
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			showAlert(caption, message);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int selection, long id, int type) {
		// Only ACCOUNT_TEXT clicks are handled. A switch request 20021 goes out only when both
		// indices are set and differ. For example, with lastIndex 0, picking entry 1 clears every
		// field, restores hidden fields and sends "\nctrlcount=1\nctrlid_0=36717\nctrlvalue_0=1".
		// Picking the same entry again sends nothing.
		if (type == ACCOUNT_TEXT) {
			bankSpinner.updateSpinnerText(mAccountArray[selection]);
			bankSpinner.dismissPop();
			zjlbIndex = selection;
			if (zjlbIndex != -1 && lastIndex != -1 && lastIndex != zjlbIndex) {
				clearAllData(true);
				String actionTextType = "\n" + "ctrlcount=1\n" + "ctrlid_0=36717\n" + "ctrlvalue_0=" + zjlbIndex;
				MiddlewareProxy.request(2902, 20021,
						this.instanceid, actionTextType);
			}
			lastIndex = zjlbIndex;
		}
	}

	/**
	 * Same value as the type argument onClick passes to updateSpinner.
	 */
	public static final int ACCOUNT_TEXT = 0;

	private void updateAccountView() {
		// Setting both indices to 0 selects the first entry without sending a switch request;
		// picking another entry later does send one.
		zjlbIndex = 0;
		bankSpinner.updateSpinnerText(mAccountArray[0]);
		lastIndex = zjlbIndex;
	}

	/**
	 * Registers this view and stores the returned id. On QueueFullException the trace is printed
	 * and the previous instanceid, possibly -1, is returned.
	 */
	public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * 银行转证券方法
	 */
	public void requestTransfer() {
		// Uses the id stored by request(); this method does not register one itself.
		MiddlewareProxy.request(2902,
				20001, instanceid, getRequestText());

	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onClick(View v) {
		// Each field is checked only while visible. The first empty visible field takes focus,
		// shows an alert and stops the click, while hidden fields are skipped.
		if (v == btnTransfer) {
			clearFocus();
			String bankPass = bankPassword.getText().toString();
			if (bankPassword.getVisibility() == View.VISIBLE) {
				if (bankPass == null || "".equals(bankPass)) {
					bankPassword.requestFocus();
					showAlert(null, getResources().getString(R.string.wt_bank_password));
					return;
				}
			}

			String dealPass = dealPassword.getText().toString();
			if (dealPassword.getVisibility() == View.VISIBLE) {
				if (dealPass == null || "".equals(dealPass)) {
					dealPassword.requestFocus();
					showAlert(null, getResources().getString(R.string.wt_zijin_password));
					return;
				}
			}

			String money = transferMoney.getText().toString();
			if (transferMoney.getVisibility() == View.VISIBLE) {
				if (money == null || "".equals(money)) {
					transferMoney.requestFocus();
					showAlert(null, getResources().getString(R.string.wt_transfer_money));
					return;
				}
			}
			mSoftKeyboard.hideKeyboard();
			requestTransfer();
			// Clearing must follow requestTransfer, because getRequestText reads these fields;
			// visibility is kept.
			clearAllData(false);
		} else  if (v == btnQuery) {
			clearFocus();
			String bankPass = queryBankPassword.getText().toString();
			if (queryBankPassword.getVisibility() == View.VISIBLE) {
				if (bankPass == null || "".equals(bankPass)) {
					queryBankPassword.requestFocus();
					showAlert(null, getResources().getString(R.string.wt_bank_password));
					return;
				}
			}

			String dealPass = queryZJPassword.getText().toString();
			if (queryZJPassword.getVisibility() == View.VISIBLE) {
				if (dealPass == null || "".equals(dealPass)) {
					queryZJPassword.requestFocus();
					showAlert(null, getResources().getString(R.string.wt_zijin_password));
					return;
				}
			}

			mSoftKeyboard.hideKeyboard();
			int type = 20003;

			// This body starts with a newline, uses LF separators and has three pairs. For
			// example, index 0 gives "\nctrlcount=3\nctrlid_0=36717\nctrlvalue_0=0\n…ctrlvalue_2="
			// followed by the second password.
			String actionTextType = "\n" + "ctrlcount=3\n" + "ctrlid_0=36717\n" + "ctrlvalue_0=" + zjlbIndex + "\n"
					+ "ctrlid_1=36718\n" + "ctrlvalue_1=" + bankPass + "\n" + "ctrlid_2=36719\n" + "ctrlvalue_2="
					+ dealPass;
			MiddlewareProxy.request(2902, type, this.instanceid, actionTextType);
			String toastTxt = getContext().getResources().getString(R.string.dyhzj_cxzj_toast);
			// The toast shows only when its string resource is non-empty.
			if (!TextUtils.isEmpty(toastTxt)) {
				ToastUtil.makeText(getContext(), toastTxt, 2000, 1).show();
			}

			// Runs after the body is built, so the typed passwords have already been sent.
			clearAllData(false);
		} else {
			if (v == bankSpinner) {
				// Opens the spinner list with the current account array and this view as the item
				// listener.
				bankSpinner.updateSpinner(mAccountArray, 0, this);
			}
		}

	}
}
