/*
 * Screen for moving money from the securities account to a bank. It collects a bank choice, a bank
 * password, a fund password and an amount, and sends them through MiddlewareProxy as
 * ctrlid/ctrlvalue text lines. Server replies arrive in receive, which hides fields the server
 * flags, fills the bank list and the transferable amount, and shows either a confirmation dialog
 * (text id 3015) or a plain alert. Picking a bank, closing an alert and request all re-ask the
 * page for the current bankIndex. onForeground needs onFinishInflate to have run first, because
 * initTheme and initSoftKeyboard use the views that initView looks up.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 证券转银行组件
 */
public class WeiTuoStockToBankLayoutQs extends WeiTuoActionbarFrame implements Component, DataReceiver,
		View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
         HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {
	/**
	 * Last id returned by InstanceRegistry.register. It stays -1 if registration never succeeded.
	 */
	public int instanceid = -1;
	/**
	 * These control ids are used both for the outgoing ctrlid_n lines and for the StuffCtrlStruct
	 * lookups in receive, so changing one affects both directions.
	 */
	public static final int BANK_SPINNER_DATA_ID = 118;
	public static final int BANK_PASSWORD_DATA_ID = 99;//银行密码
	public static final int SALE_PASSWORD_DATA_ID = 100;//资金密码
	public static final int TRANSFER_MONEY_DATA_ID = 101;
	public static final int TRANSFERABLE_MONEY_DATA_ID = 102;

	public static final int DIALOGID_0 = 0;
	public static final int DIALOGID_1 = 1;

	public RelativeLayout stockSpinner;
	public EditText bankPassword;
	public EditText moneyPassword;
	public EditText transferMoney;
	public TextView transferableMoney;
	public TextView split1;
	public TextView split2;
	public Button transfer;
	public LinearLayout rect1;
	public TextView currentBankName;
	/**
	 * Stays null until the first bank list arrives. Until then clickEvent returns at once, so
	 * neither the transfer nor the popup can run.
	 */
	public String[] bankNames = null;
	/**
	 * Position of the selected bank in bankNames, sent as the value of BANK_SPINNER_DATA_ID.
	 * updateSpinner resets it to 0 whenever a new list is applied.
	 */
	public int bankIndex;
	/**
	 * Raw text of the last bank list applied. receive compares against it so that a repeated,
	 * identical list does not reset the user's selection.
	 */
	public String oldContent;
    public PopupWindow popupWindow;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
	/**
	 * Order in which receive walks the controls of a StuffCtrlStruct.
	 */
	public static int[] CTRL_DATA_IDS = new int[]{BANK_SPINNER_DATA_ID,BANK_PASSWORD_DATA_ID,
		SALE_PASSWORD_DATA_ID,TRANSFER_MONEY_DATA_ID,TRANSFERABLE_MONEY_DATA_ID};
    
    /**
     * Built lazily by initSoftKeyboard and set to null in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

	public WeiTuoStockToBankLayoutQs(Context context) {
		this(context, null);
	}

	public WeiTuoStockToBankLayoutQs(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeiTuoStockToBankLayoutQs(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onDismiss() {
	    if(hexinSpinnerExpandView!=null){
	        hexinSpinnerExpandView.clearData();
	        hexinSpinnerExpandView = null;
	    }
	    
    }

	/**
	 * 转账按钮与银行选择的点击处理
	 */
	private void clickEvent(View v) {
		if (bankIndex < 0 || bankNames == null || bankNames.length < 0) {
			return;
		}
		// Validation stops at the first blank field in the order bank password, fund password,
		// amount. It focuses that field and shows its alert.
		if (v.getId() == R.id.button_transfer) {
			//进行错误判断
			clearFocus(); //获取输入数据前先失去所有焦点
			String bPassword = bankPassword.getText().toString();
			// Each emptiness check applies only while the field is visible, because receive hides
			// fields the server flags. A hidden field's text is still sent as it is.
			if (bankPassword.getVisibility() == View.VISIBLE) {
				if (bPassword == null || "".equals(bPassword)) {
					bankPassword.requestFocus();
					showAlert(getResources().getString(R.string.wt_bank_password));
					return;
				}
			}
			String mPassword = moneyPassword.getText().toString();
			if (moneyPassword.getVisibility() == View.VISIBLE) {
				if (mPassword == null || "".equals(mPassword)) {
					moneyPassword.requestFocus();
					showAlert(getResources().getString(R.string.wt_zijin_password));
					return;
				}
			}
			String txMoney = transferMoney.getText().toString();
			if (transferMoney.getVisibility() == View.VISIBLE) {
				if (txMoney == null || "".equals(txMoney)) {
					transferMoney.requestFocus();
					showAlert(getResources().getString(R.string.wt_transfer_money));
					return;
				}
			}
			// Text that fails to parse leaves 0.0, so it is rejected the same way as zero or
			// negative input. For example, "." and "0" both reach the format alert.
			Double moneyDouble = 0.0;
			try{
			    moneyDouble = Double.parseDouble(txMoney);
			}catch(Exception e){}
			if(moneyDouble <= 0.0){
			    showAlert("您的输入数据格式错误，请重新输入!");
			    return;
			    
			}
			mSoftKeyboard.hideKeyboard();
			// The body is CRLF-separated key=value lines: ctrlcount, then ctrlid_n/ctrlvalue_n for
			// n = 0..3, then reqctrl. For example, bankIndex 1 with amount 500 gives ctrlvalue_0=1
			// and ctrlvalue_3=500. The transferable amount is not sent, which is why ctrlcount is
			// 4.
			StringBuffer sbuffer = new StringBuffer();
			sbuffer.append("ctrlcount=4\r\n");
			sbuffer.append("ctrlid_0=" + BANK_SPINNER_DATA_ID + "\r\n");
			sbuffer.append("ctrlvalue_0=" + bankIndex + "\r\n");
			sbuffer.append("ctrlid_1=" + BANK_PASSWORD_DATA_ID + "\r\n");
			sbuffer.append("ctrlvalue_1=" + bPassword + "\r\n");
			sbuffer.append("ctrlid_2=" + SALE_PASSWORD_DATA_ID + "\r\n");
			sbuffer.append("ctrlvalue_2=" + mPassword + "\r\n");
			sbuffer.append("ctrlid_3=" + TRANSFER_MONEY_DATA_ID + "\r\n");
			sbuffer.append("ctrlvalue_3=" + txMoney + "\r\n");
			sbuffer.append("reqctrl=6012");

			MiddlewareProxy.request(2621,
					1828, getInstanceid(),
					sbuffer.toString());
		} else if (v == stockSpinner) {
		    showPopWindow();
		}
	}

	/**
	 * Builds a new popup on every call, 2 px wider than the bank row and offset by (-1, -5) under
	 * it. The background, outside-touchable and focusable settings let a tap outside close it,
	 * which then triggers onDismiss.
	 */
	private void showPopWindow(){
        if(bankNames!=null && bankNames.length > 0){
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_weituo_login_yyb_list, null);
            
            hexinSpinnerExpandView.setAdapter(getContext(), bankNames, 1, this);
            popupWindow = new PopupWindow(stockSpinner);
            popupWindow.setWidth(stockSpinner.getWidth()+2);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(stockSpinner, -1, -5);
            popupWindow.setOnDismissListener(this);
        }
	}
	
	@Override
	public void onForeground() {
		initTheme(); // 适配夜间模式
		initSoftKeyboard();
	}
	
	private void initSoftKeyboard() {
        // Rebuilds only when there is no keyboard or it has lost its listeners, so the edit states
        // are not registered twice. The amount field is registered with mode 2 and both password
        // fields with mode 9.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState transferMoneyEdit = new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
            // Limits the amount to the number of decimal digits given by the yzzz_zzje_xs_num
            // integer resource.
            InputFilter filter = new DecimalInputFilter()
                 .setDigits(getResources().getInteger(R.integer.yzzz_zzje_xs_num));
            transferMoney.setFilters(new InputFilter[]{filter});
            mSoftKeyboard.registerEditState(transferMoneyEdit);
            HexinCommonSoftKeyboard.EditState bankWeituoEdit = new HexinCommonSoftKeyboard.EditState(bankPassword, 9);
            mSoftKeyboard.registerEditState(bankWeituoEdit);
            HexinCommonSoftKeyboard.EditState moneyWeituoEdit = new HexinCommonSoftKeyboard.EditState(moneyPassword, 9);
            mSoftKeyboard.registerEditState(moneyWeituoEdit);
            
            // 键盘弹出时上移布局，收起时移回
            SoftKeyboard.KeyboardVisibilityListener keyboardVisibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
                // Keeps the distance scrolled on show, so that dismiss scrolls back by exactly
                // that amount.
                int scrollY = 0;
                @Override
                public void onKeyBoardShow(int softKeyBoardHeight,final View focusView){
                    scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), focusView,transfer,true);
                    scrollBy(getLeft(), scrollY);
                }

                @Override
                public void onKeyBoardDismiss(int softKeyBoardHeight,View focusView) {
                    scrollBy(getLeft(), -scrollY);
                }
            };
            mSoftKeyboard.setKeyBoardStateListener(keyboardVisibilityListener);
           
            // Attaches the keyboard to the current page. Without this call the registered edit
            // states have no page-level keyboard.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }

    }
	
    

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public void onRemove() {
		// Unregisters the id that getInstanceid handed out, and drops the keyboard so the next
		// onForeground builds a new one.
		InstanceRegistry.unregister(this);
		this.mSoftKeyboard = null;
	}

	public int getInstanceid() {
		// Registers again on every call. If the queue is full, it logs the error and returns the
		// previous id (initially -1).
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController huiController) {
	}

	// 初始化参数信息
	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		// Null data, or a value that is not a StuffTextStruct, is ignored. A text value is shown
		// as an alert.
		Object obj = null;
		if (data != null) {
			obj = data.getValue();
		}
		if (obj instanceof StuffTextStruct) {
			StuffTextStruct stuffTextStruct = (StuffTextStruct) obj;
			showAlert(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
		}
	}

	/**
	 * Looks up and wires every view. It runs from onFinishInflate, before the other methods touch
	 * these fields.
	 */
	private void initView() {
		stockSpinner = (RelativeLayout) findViewById(R.id.bank_row);

		bankPassword = (EditText) findViewById(R.id.bank_password);
		bankPassword.setOnFocusChangeListener(this);

		moneyPassword = (EditText) findViewById(R.id.money_password);
		moneyPassword.setOnFocusChangeListener(this);

		transferMoney = (EditText) findViewById(R.id.transfer_money);
		// 格式化转账金额
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"format_price_input", 0) == 10000) {
			HexinUtils.formatPriceInput(transferMoney);
		}
		transferMoney.setOnFocusChangeListener(this);

		transferableMoney = (TextView) findViewById(R.id.bank_money_value);
		transfer = (Button) findViewById(R.id.button_transfer);

		rect1 = (LinearLayout) findViewById(R.id.rect);

		split1 = (TextView) findViewById(R.id.splt1);
		split2 = (TextView) findViewById(R.id.splt2);

		currentBankName = (TextView) findViewById(R.id.bank_name);

		stockSpinner.setOnClickListener(this);
		bankPassword.setOnEditorActionListener(this);
		transferMoney.setOnEditorActionListener(this);
		moneyPassword.setOnEditorActionListener(this);

		transfer.setOnClickListener(this);

		// The Done action on the amount field reaches onEditorAction, which runs the transfer
		// path. The two password fields move on with Next.
		transferMoney.setImeOptions(EditorInfo.IME_ACTION_DONE);
		transferMoney.setImeActionLabel("转账",
				EditorInfo.IME_ACTION_DONE);
		moneyPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onActivity() {

	}

	// 处理消息
	@Override
	public void receive(final StuffBaseStruct data) {
		// For each control id, the flagged case hides the matching views. Otherwise only the bank
		// list and the transferable amount are read from the content, and every view change is
		// posted to the UI queue.
		if (data != null && data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlData = (StuffCtrlStruct) data;
			int length = CTRL_DATA_IDS.length;
			for (int i = 0; i < length; i++) {
				// A control whose type has bit 0x08000000 set is hidden with GONE instead of being
				// filled.
				boolean isEnable = (ctrlData.getCtrlType(CTRL_DATA_IDS[i]) & 0x08000000) == 0x08000000;
				if (isEnable) { //enable false时的处理
					switch (CTRL_DATA_IDS[i]) {
					case BANK_SPINNER_DATA_ID:
						setViewVisiavle(stockSpinner, View.GONE);
						break;
					case BANK_PASSWORD_DATA_ID:
						setViewVisiavle(bankPassword, View.GONE);
						setViewVisiavle(split1, View.GONE);
						break;
					case SALE_PASSWORD_DATA_ID:
						setViewVisiavle(moneyPassword, View.GONE);
						setViewVisiavle(split2, View.GONE);
						break;
					case TRANSFER_MONEY_DATA_ID:
						setViewVisiavle(transferMoney, View.GONE);
						setViewVisiavle(split2, View.GONE);
						break;
					case TRANSFERABLE_MONEY_DATA_ID:
						setViewVisiavle(transferableMoney, View.GONE);
						break;
					default:
						break;
					}
				} else {
					final String ctrlValue = ctrlData
							.getCtrlContent(CTRL_DATA_IDS[i]);
					switch (CTRL_DATA_IDS[i]) {
					case BANK_SPINNER_DATA_ID:
						// The list is applied only when its text differs from oldContent. It is
						// split on newlines into one bank per line.
						if (oldContent == null
								|| (oldContent != null && !oldContent
										.equals(ctrlValue))) {
							if (ctrlValue != null) {
								oldContent = ctrlValue;
								post(new Runnable() {
									@Override
									public void run() {
									    String[] datas = ctrlValue.split("\n");
										updateSpinner(datas);
									}
								});
							}
						}
						break;
					case TRANSFERABLE_MONEY_DATA_ID:
						if (ctrlValue != null && !"".equals(ctrlValue)) {
							try {
								// The amount is the text between the first and second newline, so
								// "x\n1234.56\n" gives "1234.56". Without a second newline,
								// substring throws, the exception is swallowed, and the field
								// keeps its old text.
								int start = ctrlValue.indexOf(10) + 1;
								final String value = ctrlValue.substring(start,
										ctrlValue.indexOf(10, start));
								if (value != null && !"null".equals(value)) {
									post(new Runnable() {
										@Override
										public void run() {
											transferableMoney
													.setText(value);
										}
									});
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
		} else if (data instanceof StuffTextStruct) {
			final StuffTextStruct textStruct = (StuffTextStruct) data;
			final int id = textStruct.getId();
			// Text id 3015 (the same value as WeiTuoTransferConfirm.Q2B_CONFIRM_TEXT_ID) opens the
			// confirmation dialog. Any other text is shown as a plain alert.
			if (id == 3015) {
				post(new Runnable() {
					@Override
					public void run() {
						showTransferConfirmAlert(data);
					}
				});
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						showAlert(textStruct.getCaption(),
								textStruct.getContent());
					}
				});

			}

		}
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	/**
	 * 更新选中的bank名称
	 * 
	 * @param index
	 */
	private void updateCurrentBankName(int index) {
		if (bankNames != null && !"".equals(bankNames)) {
			currentBankName.setText(bankNames[index]);
			MiddlewareProxy.request(2621,
					1828, getInstanceid(),
							RequestParamFactory.create(ParamEnum.Reqtype, 262144,
					new int[] { BANK_SPINNER_DATA_ID },
			new String[]{index+""}).parseString());
		}

	}

	/**
	 * A null or empty list is ignored. Otherwise the first bank becomes the selection and its name
	 * is shown.
	 */
	private void updateSpinner(String[] bankNames) {
		if (bankNames != null && bankNames.length > 0) {
			bankIndex = 0;
			currentBankName.setText(bankNames[0]);
			this.bankNames = bankNames;
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
	    if (arg0 == transferMoney) {
			clickEvent(transfer);
			return false;
		}
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int clickType) {
	    // Stores the index before updateCurrentBankName sends it. dismiss then fires onDismiss,
	    // which clears the list view.
	    bankIndex = position;
	    updateCurrentBankName(bankIndex);
	    popupWindow.dismiss();
	}

	/**
	 * Changes visibility through post, in the same way as the other view updates made from
	 * receive.
	 */
	private void setViewVisiavle(final View view, final int visibaleFlag) {
		post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibaleFlag);
			}
		});
	}

	private void showAlert(String msg) {
		showAlert(null, msg);
	}

	/**
	 * The dialog's OK button sends reqctrl=6014 to 2623/1831, the same frame, page and code as
	 * WeiTuoTransferConfirm's Q2B constants. It then sends two empty-body requests, to pages 1828
	 * and 1807, and clears all three inputs.
	 */
	private void showTransferConfirmAlert(StuffBaseStruct data) {
		if (data instanceof StuffTextStruct) {
			StuffTextStruct stuffTextStruct = (StuffTextStruct) data;
		    HexinDialog dialog = DialogFactory.createConfirmDialog(getContext(),
					"证券转银行确认", stuffTextStruct.getContent(), "取消", "确定");
            final Dialog tipDialog = dialog;
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							String content="reqctrl="+6014;
							MiddlewareProxy.request(2623,
									1831,
									getInstanceid(),content);
							
							MiddlewareProxy.request(2621,
									1828,
									getInstanceid(), "");
							MiddlewareProxy.request(2621,
									1807,
									getInstanceid(), "");
							
							bankPassword.setText(null);
							moneyPassword.setText(null);
							transferMoney.setText(null);
							tipDialog.dismiss();
						}
					});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					});

			dialog.show();
		}
	}

	/**
	 * 对話框
	 * 
	 * @param title
	 * @param msg
	 */
	private void showAlert(String title, String msg) {
		// An empty or null message shows nothing, and an empty title becomes "提示". The OK button
		// re-requests the page for the current bankIndex, so closing any alert, including a
		// validation alert, triggers a new data request.
		if (msg != null && !"".equals(msg)) {
			Dialog alertDialog = null;
			Context ctx = getContext();
			String str_ok = "确定";
			if (title == null || "".equals(title)) {
				title = "提示";
			}
			HexinDialog dialog = DialogFactory.createTipDialog(ctx, title, msg,
					str_ok);
			final Dialog tipDialog = dialog;
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							MiddlewareProxy.request(
									2621,
									1828,
									getInstanceid(), RequestParamFactory.create(
											ParamEnum.Reqtype, 262144,
											new int[] { BANK_SPINNER_DATA_ID },
					  new String[]{bankIndex+""}).parseString());
							tipDialog.dismiss();
						}
					});
			alertDialog = dialog;
			alertDialog.show();
		}
	}
	
	@Override
	public void request() {
		// Asks for the page data of the current bankIndex, which is 0 until a bank has been
		// picked.
		MiddlewareProxy.request(2621,
				1828, getInstanceid(), 
						RequestParamFactory.create(ParamEnum.Reqtype, 262144,
				new int[] { BANK_SPINNER_DATA_ID },
				new String[]{bankIndex+""}).parseString());
	}

	@Override
	public void onClick(View v) {
		clickEvent(v);
	}

	/**
	 * 适配夜间模式
	 */
	private void initTheme() {
		// Reapplies theme colours and drawables to every view on each call, so switching to night
		// mode takes effect on the next onForeground.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		stockSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal));
		TextView lableText = null;
		lableText = (TextView) bankPassword;

		lableText.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		lableText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		lableText = (TextView) moneyPassword;
		lableText.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		lableText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		lableText = (TextView) transferMoney;

		lableText.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		lableText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		lableText = (TextView) findViewById(R.id.bank_money);
		lableText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));

		transferableMoney
				.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		transfer.setTextColor(getResources().getColor(R.color.new_while));
		transfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_blue_button));

		rect1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal));

		split1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

		split2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		currentBankName.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
	}

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
	}
	
}
