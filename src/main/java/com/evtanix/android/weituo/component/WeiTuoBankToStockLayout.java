/*
 * A bank-to-securities transfer screen: the user picks a bank, types an amount and passwords, and
 * requests go out through MiddlewareProxy under an instance id obtained from InstanceRegistry.
 * Replies reach receive and are posted through mHandler to the main thread, where control structs
 * hide rows and fill the bank list or balance, and text structs open confirm or result dialogs.
 * The chosen bank (bankNames, bankIndex) is shared state: updateSpinner sets it, clickEvent
 * ignores every click until it exists, and it is sent as the first value of both the transfer and
 * the balance-query requests. onForeground applies the theme and builds the custom soft keyboard,
 * whose show and hide callbacks scroll the layout.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.StatusBarUtils;

public class WeiTuoBankToStockLayout extends WeiTuoActionbarFrame implements DataReceiver,View.OnClickListener,HexinSpinnerExpandView.SpinnerItemListener,PopupWindow.OnDismissListener{
	/**
	 * Holds the id last returned by InstanceRegistry.register; it is -1 until the first
	 * registration and keeps its previous value if registration throws QueueFullException.
	 */
	public int instanceid = -1;
	public RelativeLayout bankSpinner;
	public EditText bankPassword;
	public EditText dealPassword;
	public EditText transferMoney;
	public Button transfer;
	/**
	 * Index into bankNames of the chosen bank. A value of -1 means no bank list has arrived, and
	 * clickEvent drops every click while it is negative. updateSpinner sets it to 0 and
	 * onItemClick sets it to the tapped row.
	 */
	public int bankIndex = -1; 
	/**
	 * Lines of the spinner control's content, split on '\n'; null until a control struct carries a
	 * non-null bank list.
	 */
	public String[] bankNames = null;
	public PopupWindow popupWindow;
	
	public View mBankPwdRow;
	public View mDealPwdRow;
	public View mTransferMoneyRow;
	public View mCanTransferMoneyRow;
	/**
	 * Cleared by handleCtrlStruct when the server marks the query-time password controls hidden.
	 * The two flags decide which password fields the balance-query dialog asks for; with both
	 * false the query is sent with empty passwords and no dialog. Nothing shown here sets them
	 * back to true.
	 */
	public boolean mQueryZJNeedShowBankPwd = true;
	public boolean mQueryZJNeedShowDealPwd = true;
	
	public TextView mQueryCanTransferMoneyView;// 查询可转金额
	public TextView mBankMoneyView;// 银行资金
	
	public View split1;
	public View split2;
	public View split3;
	public View split4;
	public View split5;
	public View split6;
	public TextView currentBankName;
	public HexinSpinnerExpandView  hexinSpinnerExpandView;
	
	public HexinCommonSoftKeyboard mSoftKeyboard;// 软键盘对象
	
	public WeiTuoBankToStockLayout(Context context) {
		this(context,null);
	}
	public WeiTuoBankToStockLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Control ids that the server's control struct describes; only the ids listed in CTRL_DATA_IDS
	 * are examined.
	 */
	public static final int BANK_PASSWORD_EDIT_1_DATA_ID = 0x67;
	public static final int BANK_PASSWORD_EDIT_DATA_ID = 0x60;
	public static final int SALE_PASSWORD_EDIT_DATA_ID = 0x61;
	public static final int ZI_JIN_PASSWORD_EDIT_DATA_ID = 0x78;
	public static final int SPINNER_DATA_ID = 0x74;
	/**
	 * Control string sent when the user presses OK in the confirm dialog that opens for tip id
	 * BANK_2_STOCK_CONFIRM_TIPID.
	 */
	public static final String BANK_2_STOCK_CONFIRM_CTRL = "reqctrl=6013";
	public static final int BANK_2_STOCK_CONFIRM_TIPID = 3014;// 转账确认的
	public static final int BANK_2_STOCK_SUCC_TIPID = 3010;// 转账成功的
	// 银行银证转账时上送的数据
	public static final String BANK_TO_STOCK_REQUEST_CTRL = "ctrlcount=4\r\n"
			+ "ctrlid_0=116\r\n"
			+ "ctrlvalue_0=%1$s\r\n"
			+ "ctrlid_1=96\r\n"
			+ "ctrlvalue_1=%2$s\r\n"
			+ "ctrlid_2=97\r\n"
			+ "ctrlvalue_2=%3$s\r\n"
			+ "ctrlid_3=98\r\n"
			+ "ctrlvalue_3=%4$s\r\n"
			+ "reqctrl=6011";

	// 查询可转金额 需要的三个数据
	public static final String QUERY_BANK_REQUEST_CTRL = "ctrlcount=3\r\n"
			+ "ctrlid_0=116\r\n"
			+ "ctrlvalue_0=%1$s\r\n"
			+ "ctrlid_1=103\r\n"
			+ "ctrlvalue_1=%2$s\r\n"
			+ "ctrlid_2=120\r\n"
			+ "ctrlvalue_2=%3$s\r\n" + "reqctrl=6015";

	/**
	 * Control whose content carries the bank balance on its second line.
	 */
	public static final int YIN_ZHENG_ZI_JIN_DATA_ID = 0x68;
	/**
	 * Last spinner content that was applied. A repeat of the same list is skipped, so the user's
	 * bank choice is not reset to index 0.
	 */
	public String oldContent;
	/**
	 * Passes the balance text through unchanged.
	 */
	public static final String CAN_TRANSFER_MONEY_FORMAT = "%s" ;

	/**
	 * Order in which handleCtrlStruct checks each control for the hidden flag or for content.
	 */
	public static final int[] CTRL_DATA_IDS = { SPINNER_DATA_ID, // 选择银行
			BANK_PASSWORD_EDIT_DATA_ID, // 银行密码
			SALE_PASSWORD_EDIT_DATA_ID, // 交易密码
			BANK_PASSWORD_EDIT_1_DATA_ID, // 银行密码
			ZI_JIN_PASSWORD_EDIT_DATA_ID, // 查询可转时的交易密码
			YIN_ZHENG_ZI_JIN_DATA_ID };

	public static final int HANDLER_RECEIVE_TEXT_STRUCT = 1;
	
	public static final int HANDLER_RECEIVE_CTRL_STRUCT = 2;
	
	/**
	 * Bound to the main looper so that view updates triggered from receive run on the UI thread.
	 * Messages with other codes, or with an object of the wrong type, are dropped.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HANDLER_RECEIVE_TEXT_STRUCT:
				if(msg.obj instanceof StuffTextStruct){
					handleTextStruct((StuffTextStruct) msg.obj);
				}
				break;
			case HANDLER_RECEIVE_CTRL_STRUCT:
				if(msg.obj instanceof StuffCtrlStruct){
					handleCtrlStruct((StuffCtrlStruct) msg.obj);
				}
				break;
			default:
				break;
			}
			
		};
	};
	
	

	/**
	 * Calls InstanceRegistry.register on every call and returns the resulting id, so each request
	 * made here registers again. On QueueFullException it returns the previous instanceid, which
	 * may still be -1.
	 */
	private int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		dealPassword.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Binds the fields that initTheme, handleCtrlStruct and clickEvent dereference without null
	 * checks, so it must run before any of them.
	 */
	private void initView() {
		bankSpinner = (RelativeLayout)findViewById(R.id.bank_row);
		bankSpinner.setOnClickListener(this);
		bankPassword = (EditText)findViewById(R.id.bank_password);
		dealPassword = (EditText)findViewById(R.id.deal_password);
		transferMoney = (EditText)findViewById(R.id.transfer_money);
		transfer = (Button)findViewById(R.id.button_transfer);

		mTransferMoneyRow = findViewById(R.id.jine_row);
		mCanTransferMoneyRow = findViewById(R.id.kezhuan_row);
		mBankPwdRow = findViewById(R.id.bank_password_row);
		mDealPwdRow = findViewById(R.id.deal_password_row);

		mQueryCanTransferMoneyView = (TextView)findViewById(R.id.textview_temp_tip);
		mQueryCanTransferMoneyView.setOnClickListener(this);
		mBankMoneyView = (TextView)findViewById(R.id.bank_money_view);
		
		split1 = (TextView)findViewById(R.id.splt1);
		split2 = (TextView)findViewById(R.id.splt2);
		split3 = (TextView)findViewById(R.id.splt3);
		split4 = (TextView)findViewById(R.id.splt4);
		split5 = (TextView)findViewById(R.id.splt5);
		split6 = (TextView)findViewById(R.id.splt6);
		currentBankName = (TextView)findViewById(R.id.bank_name);
		transfer.setOnClickListener(this);

		// Only touches landing on the layout itself, not on a child, hide the custom keyboard.
		// Returning false lets the event continue to normal handling.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (WeiTuoBankToStockLayout.this == v && null != mSoftKeyboard) {
					mSoftKeyboard.hideKeyboard();
				}
				return false;
			}
		});
	}

	@Override
	public void request() {
		MiddlewareProxy.addRequestToBuffer(2621,
				1826, getInstanceid(),
				"");
	}
	
	/**
	 * Called from onForeground, so theme colors are applied again every time the page comes to the
	 * front.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		int textDarkColor = ThemeManager
				.getColor(getContext(),R.color.text_dark_color);
		final int textLightColor = ThemeManager
				.getColor(getContext(),R.color.text_light_color);
		int splitLineColor = ThemeManager
				.getColor(getContext(),R.color.list_divide_color);
		int textGrayColor = ThemeManager
				.getColor(getContext(),R.color.text_gray_color);
		int rowBg = ThemeManager
				.getColor(getContext(),R.color.wt_yzzh_row_color);
		int lighteditColor = ThemeManager
				.getColor(getContext(),R.color.text_input_light_color);
		bankSpinner.setBackgroundColor(rowBg);
		bankPassword.setHintTextColor( lighteditColor);
		bankPassword.setTextColor( textDarkColor);
		dealPassword.setHintTextColor( lighteditColor);
		dealPassword.setTextColor( textDarkColor);
		transferMoney.setHintTextColor( lighteditColor);
		transferMoney.setTextColor( textDarkColor);
		
		
		transfer.setTextColor(getResources().getColor(R.color.new_while));
		transfer.setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_blue_button));
		
		mQueryCanTransferMoneyView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
		// OR-ing in the underline flag keeps the paint's existing flags.
		mQueryCanTransferMoneyView.getPaint().setFlags(mQueryCanTransferMoneyView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 设置查询可转栏目的下划线
		
		((TextView)findViewById(R.id.bank_name_tip)).setTextColor( textGrayColor);
		((TextView)findViewById(R.id.transfer_money_tip)).setTextColor( textGrayColor);
		((TextView)findViewById(R.id.textview_temp)).setTextColor( textGrayColor);
		((TextView)findViewById(R.id.bank_password_tip)).setTextColor( textGrayColor);
		((TextView)findViewById(R.id.deal_password_tip)).setTextColor( textGrayColor);
		((TextView)findViewById(R.id.time_tip)).setTextColor( textLightColor);
		mTransferMoneyRow.setBackgroundColor(rowBg);
		mBankPwdRow.setBackgroundColor(rowBg);
		mDealPwdRow.setBackgroundColor(rowBg);
		
		split1.setBackgroundColor(splitLineColor);
		split2.setBackgroundColor(splitLineColor);
		split3.setBackgroundColor(splitLineColor);
		split4.setBackgroundColor(splitLineColor);
		split5.setBackgroundColor(splitLineColor);
		split6.setBackgroundColor(splitLineColor);
		currentBankName.setTextColor(textDarkColor);
	}

	/**
	 * Returns how far to scroll up so the focused field stays above the keyboard. h1 is the
	 * field's top minus the title bar (plus 5), status bar and navigation bar heights. h2 is the
	 * gap between the transfer button's bottom and the visible window bottom. h3 is four key
	 * heights plus 10 minus h2, the room the keyboard still needs. The result is the smaller of h3
	 * and h1, never below 0. Example: key_height 100 and h2 150 give h3 = 260; with h1 = 300 the
	 * result is 260, with h1 = 200 it is 200.
	 */
	private int getTransferEditLayoutTopPixel(int viewID) {

		View view = findViewById(viewID);
		final Rect outRect = new Rect();
		view.getGlobalVisibleRect(outRect);
		// A negative top means the field is already scrolled above the screen, so no scroll is
		// applied.
		if(outRect.top < 0){
			return 0;
		}
		
		int actionBarHeight = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height) + 5;
		int frameMenuBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
		
		Rect rectgle = new Rect();
		// Without a live activity, rectgle stays empty with bottom 0, so h2 is minus the button's
		// bottom and h3 grows accordingly.
		Activity activity = MiddlewareProxy.getActivity();
		if (null != activity && !activity.isFinishing()) {
			Window window = activity.getWindow();
			View decorView = window.getDecorView();
			decorView.getWindowVisibleDisplayFrame(rectgle);
		}
		int statusBarheight = StatusBarUtils.getStatusBarHeight();
		int h1 = outRect.top - actionBarHeight - statusBarheight - frameMenuBarHeight;
		
		Rect r1 = new Rect();
		transfer.getGlobalVisibleRect(r1);

		int h2 = rectgle.bottom - r1.bottom;

		int h3 = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10 - h2;
		if (h3 < h1) {
			return h3 <= 0 ? 0:h3;
		} else {
			return h1 <= 0 ? 0 : h1;
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffCtrlStruct) {
			Message msg = Message.obtain();
			msg.what = HANDLER_RECEIVE_CTRL_STRUCT;
			msg.obj = (StuffCtrlStruct) data;
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		} else if (data instanceof StuffTextStruct) {
			Message msg = Message.obtain();
			msg.what = HANDLER_RECEIVE_TEXT_STRUCT;
			msg.obj = (StuffTextStruct) data;
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		}
	}
	

	/**
	 * For each id in CTRL_DATA_IDS, a set hidden bit hides the matching row and its divider, or
	 * clears a query flag. Otherwise the id's content is read, though only the spinner and balance
	 * ids use it. The IME options are then adjusted to whichever password row is still visible.
	 */
	private void handleCtrlStruct(StuffCtrlStruct struct) {
		if (null != struct) {
			for (int i = 0, size = CTRL_DATA_IDS.length; i < size; ++i) {
				// 控件类型带有该标志位时隐藏对应的控件
				boolean hidden = (struct.getCtrlType(CTRL_DATA_IDS[i]) & 0x8000000) == 134217728;
				if (hidden) {
					switch (CTRL_DATA_IDS[i]) {
					case SPINNER_DATA_ID:
						bankSpinner.setVisibility(View.GONE);
						split1.setVisibility(View.GONE);
						break;

					// The two query-time password ids map to no row on this layout; they only
					// clear the flags read by the balance-query path.
					case BANK_PASSWORD_EDIT_1_DATA_ID:
						mQueryZJNeedShowBankPwd = false;
						break;

					case SALE_PASSWORD_EDIT_DATA_ID:
						mDealPwdRow.setVisibility(View.GONE);
						split5.setVisibility(View.GONE);
						break;

					case BANK_PASSWORD_EDIT_DATA_ID:
						mBankPwdRow.setVisibility(View.GONE);
						split4.setVisibility(View.GONE);
						break;

					case ZI_JIN_PASSWORD_EDIT_DATA_ID:
						mQueryZJNeedShowDealPwd = false;
						break;

					case YIN_ZHENG_ZI_JIN_DATA_ID:
						mCanTransferMoneyRow.setVisibility(View.GONE);
						split3.setVisibility(View.GONE);
						break;

					default:
						break;
					}
				} else {
					String content = struct.getCtrlContent(CTRL_DATA_IDS[i]);
					switch (CTRL_DATA_IDS[i]) {
					case SPINNER_DATA_ID:
						// A first or changed bank list resets the selection to the first bank
						// through updateSpinner. Null content changes nothing and leaves
						// oldContent as it was.
						if(null==oldContent||!oldContent.equals(content)
								||oldContent==null){//银行名称   第一次接收或者接受到的数据可能不同
							if(null!=content){
								oldContent=content;
								// String.split drops trailing empty strings; for example, "A\nB\n"
								// yields ["A","B"].
								String[] null_data=content.split("\n");
								updateSpinner(null_data);
							}
						}
						break;

					case YIN_ZHENG_ZI_JIN_DATA_ID:
						String data = content; // 控件id 104
						if (data != null && !"".equals(data)) {
							try {
								// The balance is the text between the first and second line
								// breaks; for example, "x\n1234.56\nz" gives "1234.56". With no
								// first break, start is 0. With no second break, end is -1,
								// substring throws and the empty catch leaves the views unchanged.
								// A literal "null" is skipped.
								int start = data.indexOf('\n') + 1;
								int end = data.indexOf('\n', start);
								String tmp = data.substring(start, end);
								if (tmp != null && !"null".equals(tmp)) {
									String text = String.format(CAN_TRANSFER_MONEY_FORMAT, tmp);
									mBankMoneyView.setText(getSpannbleString(text, 0, text.length(), R.color.new_yellow));
									// Once a balance is shown it takes the place of the query
									// link.
									mQueryCanTransferMoneyView.setVisibility(View.GONE);
									mBankMoneyView.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
							}
						}
						break;

					default:
						break;
					}
				}
			}
			
			// The Done action labelled as transfer moves to the last visible password field. If
			// the deal row is gone the bank password finishes input; if both rows are gone the
			// options are left as they were.
			if (mDealPwdRow.getVisibility() == View.VISIBLE) {
				dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				dealPassword.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
				bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			} else if (mBankPwdRow.getVisibility() == View.VISIBLE) {
				bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
				bankPassword.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
			}
		}
	}

	/**
	 * The confirm tip opens the confirm dialog. Any other tip becomes a prompt, and the success
	 * tip first clears the inputs so that OK then leads to the result page.
	 */
	private void handleTextStruct(StuffTextStruct struct) {
		if (null != struct) {
			if (BANK_2_STOCK_CONFIRM_TIPID == struct.getId()) {
				showTransferConfirmAlert(struct);
			} else {
				int tipId = struct.getId();
				if (BANK_2_STOCK_SUCC_TIPID == tipId) {
					clearData();
				}
				showAlert(struct.getCaption(), struct.getContent(), tipId);
			}
		}
	}

	private void clearData() {
		bankPassword.setText("");
		transferMoney.setText("");
		dealPassword.setText("");
	}

	/**
	 * OK sends the confirm control, requests the page again with an empty control string, closes
	 * the dialog, and marks the last logged-in account's cached data invalid through
	 * setWTZCDataInvalidate. Cancel only closes the dialog.
	 */
	private void showTransferConfirmAlert(StuffTextStruct struct) {
		if (null != struct) {
			String button_cancel = getResources().getString(
					R.string.button_cancel);
			String button_ok = getResources().getString(
					R.string.button_ok);
			String title = getResources().getString(
					R.string.bank2stock_confirm_title);
			final Dialog tipDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) struct.getContent(), button_cancel, button_ok);
			tipDialog.findViewById(R.id.ok_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MiddlewareProxy.request(2622,
									1830,
									getInstanceid(), BANK_2_STOCK_CONFIRM_CTRL);
							MiddlewareProxy.request(2621,
									1826,
									getInstanceid(), "");
							tipDialog.dismiss();
							

							WeituoAccount2 currentLoginAccount = WeituoAccountManager
									.getInstance().getLastLoginHSAccount();
							if (null != currentLoginAccount
									&& null != currentLoginAccount.getDataCacheManager()) {
								currentLoginAccount.getDataCacheManager().setWTZCDataInvalidate();
							}
						}
					});
			tipDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					});
			tipDialog.show();
		}
	}

	private void showAlert(String content) {
		showAlert(null, content, 0);
	}

	/**
	 * Null or empty content shows nothing, and a missing title falls back to a default string.
	 * Only BANK_2_STOCK_SUCC_TIPID makes OK navigate to the transfer result page.
	 */
	private void showAlert(String title, String content, final int tipId) {
		if (null == content || "".equals(content)) {
			return;
		}
		if (null == title || "".equals(title)) {
			title = getResources()
					.getString(com.evtanix.qrcodelib.R.string.revise_notice);
		}
		String button_ok = getResources().getString(
				R.string.button_ok);

		final Dialog tipDialog = DialogFactory.createPromptDialog(getContext(), title, content, button_ok);
		tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
				if (BANK_2_STOCK_SUCC_TIPID == tipId) {
					gotoWTTransferResult();
				}
			}
		});
		tipDialog.show();
	}

	private void gotoWTTransferResult() {
		EQGotoPageNaviAction action = new EQGotoPageNaviAction(1, 2621, 1829);
		MiddlewareProxy.executorAction(action);
	}
	
	/**
	 * 跳转到帮助页面
	 */
	private void gotoHelpFrame() {
		CbasTracker.trackEvent("bangzhu");
		String title = getResources().getString(
				R.string.wt_yzzh_help);
		String url = getResources().getString(R.string.bank2stock_help);
		EQGotoFrameAction action = new EQGotoFrameAction(1
				,2804);
		action.setParam(new RuntimeParam(19,CommonBrowserLayout.createCommonBrowserEnity(url, title, "no")));
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Unregisters this view and drops the keyboard, so initSoftKeyboard builds a fresh one the
	 * next time the page comes to the front.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(WeiTuoBankToStockLayout.this);
		mSoftKeyboard = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		Object obj = null;
		if(arg0!=null){
			obj = arg0.getValue();
		}
		if (obj instanceof StuffTextStruct) {
			StuffTextStruct struct = (StuffTextStruct) obj;
			showAlert(struct.getCaption(), struct.getContent(), struct.getId());
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		return titleStruct;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position,
			long id, int visiblePostion) {
		if (bankIndex != position) {
			bankIndex = position;
			currentBankName.setText(String.valueOf(((ListView) adapterView)
					.getAdapter().getItem(position)));
		}
		popupWindow.dismiss();

	}
	/**
	 * Builds a new popup on each open, about as wide as the bank name plus 2 and dropped below the
	 * bank row at the name's left edge. The bitmap-less background, together with
	 * outside-touchable and focusable, lets a tap outside close it. Nothing is shown while no bank
	 * list exists.
	 */
	private void showPopWindow(){
		if (bankNames == null || bankNames.length <= 0) {
			return ;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		hexinSpinnerExpandView = (HexinSpinnerExpandView)inflater.inflate(R.layout.component_weituo_login_yyb_list, null);//初始化popwindow的view
		hexinSpinnerExpandView.setAdapter(getContext(),bankNames,1,this);
		popupWindow = new PopupWindow(bankSpinner);
		popupWindow.setWidth(currentBankName.getWidth()+2);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap)null));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(bankSpinner, currentBankName.getLeft(), -2);
		// On dismiss, onDismiss releases the expand view.
		popupWindow.setOnDismissListener(this);
	}
	

	@Override
	public void onClick(View v) {
		clickEvent(v);
	}


	/**
	 * Every click, including the query link, is ignored until a bank list has arrived, meaning
	 * bankIndex >= 0 and bankNames non-null.
	 */
	private void clickEvent(View v) {
		if (bankIndex < 0 || bankNames == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.bank_row:
			showPopWindow();
			break;

		case R.id.button_transfer:
			if (null != mSoftKeyboard) {
				mSoftKeyboard.hideKeyboard();
			}
			// 获取转账金额
			String money = transferMoney.getText().toString();
			// The empty check applies only while the amount row is visible, but the amount is
			// parsed regardless. Empty or non-numeric text leaves 0 and fails the positive check;
			// for example, "abc" is rejected and "0.01" passes.
			if (mTransferMoneyRow.getVisibility() == View.VISIBLE
					&& (null == money || "".equals(money))) {
				showAlert(getResources()
						.getString(R.string.wt_transfer_money));
				return;
			}
			Double doubleMoney = Double.valueOf(0);
			try {
				doubleMoney = Double.parseDouble(money);
			} catch (Exception e) {
			}

			if (doubleMoney <= 0) {
				showAlert("您的输入数据格式错误，请重新输入!");
				return;
			}

			// Password checks skip hidden rows; the hidden field's current text is still sent in
			// the request.
			String bankPsd = bankPassword.getText().toString();
			if (mBankPwdRow.getVisibility() == View.VISIBLE
					&& (null == bankPsd || "".equals(bankPsd))) {
				showAlert(getResources()
						.getString(R.string.wt_bank_password));
				return;
			}
			
			String dealPsd = dealPassword.getText().toString();
			if (mDealPwdRow.getVisibility() == View.VISIBLE
					&& (null == dealPsd || "".equals(dealPsd))) {
				showAlert(getResources()
						.getString(R.string.wt_zijin_password));
				return;
			}
			
			// Fills the four template values in order: bank index, bank password, deal password
			// and the raw amount text. Example: bankIndex 1 and money "500" give ctrlvalue_0=1 and
			// ctrlvalue_3=500.
			String ctrl = String.format(BANK_TO_STOCK_REQUEST_CTRL, bankIndex, bankPsd,dealPsd,money);
			reqctrl(ctrl);
			break;

		default:
			//查询可转暂时还是在当前页面
			if(v == mQueryCanTransferMoneyView){
				if (null != mSoftKeyboard) {
					mSoftKeyboard.hideKeyboard();
				}
				if (!mQueryZJNeedShowDealPwd
						&& !mQueryZJNeedShowBankPwd) {
					requestBankZJ("", "");
				} else {
					showQueryZJDialog();
				}
			}
			
			break;
		}
	}

	private void reqctrl(String ctrl) {
		MiddlewareProxy.request(2621, 1826, getInstanceid(), ctrl);
	}

	@Override
	public void onForeground() {
		initTheme();
		initSoftKeyboard();
	}
	
	/**
	 * 初始化软键盘
	 */
	private void initSoftKeyboard(){
		// A keyboard is built only when none exists or the existing one reports missing listeners.
		// It registers the amount field and both password fields with the types shown, then sets
		// up the scroll and IME-action listeners.
		if (mSoftKeyboard == null || (mSoftKeyboard != null 
				&& !mSoftKeyboard.hasAllListeners())){
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(transferMoney,2);
			mSoftKeyboard.registerEditState(editState);
            
			editState = new HexinCommonSoftKeyboard.EditState(bankPassword,7);
			mSoftKeyboard.registerEditState(editState);
			
			editState = new HexinCommonSoftKeyboard.EditState(dealPassword,7);
			mSoftKeyboard.registerEditState(editState);
						
			SoftKeyboard.KeyboardVisibilityListener keyStateListerner = new SoftKeyboard.KeyboardVisibilityListener() {
				// Remembers the offset applied on show so that dismissing scrolls back by the same
				// amount.
				int  scrollY=0;
				@Override
				public void onKeyBoardShow(int visibleHeight, View view) {
					scrollY= changeScrollViewHeightWhenKeyboardShow(view);
					
				}
				
				@Override
				public void onKeyBoardDismiss(int totalHeight, View view) {					
					changeScrollHeightWhenKeyboardHide(scrollY);
				}
			};
			mSoftKeyboard.setKeyBoardStateListener(keyStateListerner);
			
			HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener actionEvent = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

				@Override
				public void onHexinImeAction(int imeAction, View v) {
					handleOnImeActionEvent(imeAction,v);
				}
			};
			mSoftKeyboard.setHexinListener(actionEvent);
			
			// Hands the keyboard to the current page.
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}
	
	private void handleOnImeActionEvent(int imeAction, View v) {
		// Only action -101 is handled. On the bank password it transfers when the deal row is gone
		// and otherwise moves focus to the deal password; on the deal password it transfers. The
		// amount field's action does nothing here.
		if (imeAction == -101){
				if(v == bankPassword && mDealPwdRow.getVisibility() == View.GONE){
					// 发起转账
					clickEvent(transfer);
				}else if(v == bankPassword && mDealPwdRow.getVisibility() == View.VISIBLE){
					dealPassword.requestFocus();
				}else if(v == dealPassword){
					// 发起转账
					clickEvent(transfer);
				}
			}
	}
	
	/**
	 * 查银行资金的dialog
	 */
	private void showQueryZJDialog() {
		String button_cancel = getResources().getString(
				R.string.button_cancel);
		String button_ok = getResources().getString(R.string.button_ok);
		LayoutInflater dialoginflater = LayoutInflater.from(getContext());
		final WeiTuoBank2StockQueryDialogView dialogView = (WeiTuoBank2StockQueryDialogView)dialoginflater.inflate(R.layout.bank2stock_queryzj_view, null);
		String title = dialogView.showView(mQueryZJNeedShowBankPwd, mQueryZJNeedShowDealPwd);
		final HexinDialog dialog = DialogFactory.createSwitchableViewDialog(getContext(), title,
				dialogView, button_cancel, button_ok, false);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String dealpwd = dialogView.getDealPassword();
				String bankpwd = dialogView.getBankPassword();
				if (v.getId() == R.id.ok_btn) {
					handleRequestBankZJEvent(bankpwd, dealpwd);
				}
			}
		};
		dialogView.setDialogOnImeActionEventCallBack(new WeiTuoBank2StockQueryDialogView.ImeActionEventCallBack() {
			
			@Override
			public void handleOnImeActionEvent() {
				dialog.dismiss();
				String dealpwd = dialogView.getDealPassword();
				String bankpwd = dialogView.getBankPassword();
				handleRequestBankZJEvent(bankpwd, dealpwd);
			}
		});
		View v = dialog.findViewById(R.id.cancel_btn);
		v.setOnClickListener(listener);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(listener);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialogView.dialogDismiss();
			}
		});
		HexinUtils.adjustHXKeyBoard(dialog);
		dialog.show();
		dialogView.onForeground();
	}

	/**
	 * Checks only the passwords the query needs, deal password first. A missing one shows a prompt
	 * and sends nothing.
	 */
	public void handleRequestBankZJEvent(String bankpwd, String dealpwd) {
		if (mQueryZJNeedShowDealPwd&& TextUtils.isEmpty(dealpwd)) {// 交易密码为空
			showAlert(getResources().getString(R.string.wt_zijin_password));
			return ;
		}
		if (mQueryZJNeedShowBankPwd && TextUtils.isEmpty(bankpwd)) {// 银行密码为空
			showAlert(getResources().getString(R.string.wt_bank_password));
			return ;
		}
		requestBankZJ(bankpwd, dealpwd);
	}
	
	/**
	 * Colors the range start..end with the theme color. SPAN_EXCLUSIVE_INCLUSIVE extends the color
	 * to text inserted at the end.
	 */
	private SpannableStringBuilder getSpannbleString(String formatString, int start,int end, int colorId) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(formatString);
		ForegroundColorSpan fcs = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
		ssb.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return ssb;

	}
	/**
	 * Undoes the vertical scroll applied when the keyboard appeared.
	 */
	private void changeScrollHeightWhenKeyboardHide(int  scrollY) {
		scrollBy(getLeft(), -scrollY);
	}
	/**
	 * 在键盘显示的时候改变scrollview的高度
	 * */
	private int changeScrollViewHeightWhenKeyboardShow(View v) {
		int scrolly = 0;
		int id = v.getId();
		if (v == bankPassword ||
				v == transferMoney || v == dealPassword) {
			scrolly = getTransferEditLayoutTopPixel(id) ;
			scrollBy(getLeft(), scrolly);
		}
		return scrolly;
	}
	
	private void requestBankZJ(String bankpwd, String dealpwd){
		// Fills the query template in order: bank index, bank password and deal password. Example:
		// bankIndex 0 with no passwords needed gives ctrlvalue_0=0 and two empty values.
		String ctrl = String.format(QUERY_BANK_REQUEST_CTRL, bankIndex, bankpwd, dealpwd);
		MiddlewareProxy.request(2621,
				1826, getInstanceid(), ctrl);

	}

	@Override
	public void onDismiss() {
		if(hexinSpinnerExpandView!=null){
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}
	
	/**
	 * Ignores null or empty arrays; otherwise it selects the first entry and stores the list.
	 */
	private void updateSpinner(String[]data){
		if(data!=null&&data.length>0){
			bankIndex = 0;
			currentBankName.setText(data[0]);
			bankNames = data;
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
}
