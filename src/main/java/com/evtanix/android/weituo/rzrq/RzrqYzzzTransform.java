/*
 * Shows and submits a two-layout transfer page with a bank-name line, an optional currency line,
 * password and amount fields, and either a query section (pageType 1) or an available-amount line
 * (pageType 2). After inflation, init reads pageType, registers the view for an instance id, looks
 * up the views for that layout and picks the control ids to read. request() and the button
 * handlers send newline-separated request strings through MiddlewareProxy. receive() hides fields
 * whose control has no data and fills labels through post(), and it hands text replies to
 * MyHandler, which shows dialogs. onForeground applies the theme and builds the custom keyboard;
 * onBackground resets the shared hide flags.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class RzrqYzzzTransform extends LinearLayout implements Component, DataReceiver, View.OnClickListener{
	/**
	 * Read from the RzrqTransaction styleable with default 1; only the values 1 and 2 pick a
	 * layout, a data-id array and a request code.
	 */
	public int pageType;
	public TextView bankNameTV;
	public EditText bankPassOrTradePassET;
	public EditText fundPasswordET;
	public EditText transformMoneyET;
	public TextView availableMoneyTV;
	public MyHandler handler;
	public Button buttonTransfer;
	public Button buttonQuery;
	public EditText bankCodeET_1;//银行密码（查询页面）
	public EditText fundPasswordET1;//资金密码（查询页面）
	public TextView split1;
	public TextView split2;
	public TextView split3;
	public TextView split0;
	public TextView bank_currency;
	public LinearLayout rect1;
	public LinearLayout rect2;
	public RelativeLayout bankLayout;
	/**
	 * Each flag records that one of the two query-section fields was hidden for lack of data;
	 * rect2 is hidden by whichever of the two cases finds the other flag already true.
	 */
	public Boolean downLayoutPassHide = false ;
	public Boolean downLayoutZIJINHide = false ;
	
	/**
	 * Passed as the first argument of every MiddlewareProxy.request call in this class.
	 */
	public static final int FRAME_ID = 2606;
	
	/**
	 * These ids are the keys looked up in a StuffCtrlStruct, and 36702–36704 and 36706–36707 also
	 * appear as ctrlid values in the request strings that onClick builds.
	 */
	public static final int BANK_CURRENCY_DATA_ID = 36650;//银行币种
	public static final int BANK_PASSWORD_EDIT_DATA_ID = 36701;// 银行账号列表
	public static final int SALE_PASSWORD_EDIT_DATA_ID = 36702;// 银行密码
	public static final int BANK_PASSWORD_EDIT_1_DATA_ID = 36703;// 资金密码
	public static final int ZI_JIN_PASSWORD_EDIT_DATA_ID = 36704;// 转账金额
	public static final int TRANSFORM_MONEY_DATA_ID = 36705;// 可转资金
	public static final int QUERY_BANK_PASSWORD_EDIT_DATA_ID = 36706;// 银行密码(查询页面)
	public static final int ZI_JIN_PASSWORD_DATA_ID = 36707; // 资金密码(查询页面)
	
	/**
	 * Walked by receive() on page 1; it leaves out TRANSFORM_MONEY_DATA_ID, so availableMoneyTV,
	 * which page 1 never looks up, is not touched.
	 */
	public static final int[] CTRL_DATA_IDS_1 = {
			BANK_PASSWORD_EDIT_DATA_ID,SALE_PASSWORD_EDIT_DATA_ID,BANK_PASSWORD_EDIT_1_DATA_ID,
			ZI_JIN_PASSWORD_EDIT_DATA_ID,QUERY_BANK_PASSWORD_EDIT_DATA_ID,ZI_JIN_PASSWORD_DATA_ID
			,BANK_CURRENCY_DATA_ID };

	/**
	 * Walked by receive() on page 2; it leaves out the query-section ids because bankCodeET_1,
	 * fundPasswordET1, split3 and rect2 are looked up only on page 1.
	 */
	public static final int[] CTRL_DATA_IDS_2 = { BANK_PASSWORD_EDIT_DATA_ID,
		SALE_PASSWORD_EDIT_DATA_ID,BANK_PASSWORD_EDIT_1_DATA_ID,ZI_JIN_PASSWORD_EDIT_DATA_ID
		, TRANSFORM_MONEY_DATA_ID,BANK_CURRENCY_DATA_ID};

	/**
	 * Set to one of the two arrays above in init(); it stays null when pageType is neither 1 nor
	 * 2.
	 */
	public int[] defaultDataIds;

	/**
	 * receive() sends code 3 for text replies; onClick sends codes 4 and 5 after a transfer or a
	 * query request.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_SHOW_ALERTDIALOG = 3;
	public static final int HANDLER_CLEAR_UP_DATA = 4;
	public static final int HANDLER_CLEAR_DOWN_DATA = 5;
	
	/**
	 * Obtained from InstanceRegistry.register in init() and passed with every request; it keeps 0
	 * if registration throws QueueFullException.
	 */
	public int mInstanceId;
	// 自定义软键盘
	public HexinCommonSoftKeyboard mSoftKeyboard;
	// 币种名称
	public  final static String[] BZ_NAMES = {"人民币","港币","美元"}; 
	
	/**
	 * Built with the no-argument Handler constructor in init(), which runs from onFinishInflate,
	 * so messages are handled on that thread's looper.
	 */
	public class MyHandler extends Handler {
		private MyHandler() {
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a StuffCtrlStruct; setCtrlStruct returns at once on null.
			case HANDLER_CTRL_UPDATE:
				StuffCtrlStruct struct = (StuffCtrlStruct) msg.obj;
				setCtrlStruct(struct);
				break;
			case HANDLER_SHOW_ALERTDIALOG:
				StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
				showAlertDialog(textStruct);
				break;
			case HANDLER_CLEAR_UP_DATA:
				bankPassOrTradePassET.setText("");
				fundPasswordET.setText("");
				transformMoneyET.setText("");
				break;
			case HANDLER_CLEAR_DOWN_DATA:
				bankCodeET_1.setText("");
				fundPasswordET1.setText("");
				break;
			}

		}
	}

	@Override
	public void request() {
		if (pageType == 1) {
			MiddlewareProxy.request(FRAME_ID, 1996, mInstanceId, "");
		} else if (pageType == 2) {
			MiddlewareProxy.request(FRAME_ID, 1998, mInstanceId, "");
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct struct = (StuffCtrlStruct) data;
			int cid = defaultDataIds.length;
			String ctrlValue;
			for (int i = 0; i < cid; i++) {
				// A set 0x8000000 bit in the control type marks a control without data; the switch
				// then hides that control's views and the continue skips reading its content.
				int type = struct.getCtrlType(defaultDataIds[i]) & 0x8000000;
				boolean isNoData = (type == 0x8000000 ? true : false);
				
				if (isNoData)// 这个控件没有返回数据
				{
					switch (defaultDataIds[i]) {
					case TRANSFORM_MONEY_DATA_ID:
						setViewVisiavle(availableMoneyTV, View.GONE);
						break;
					case BANK_PASSWORD_EDIT_DATA_ID:
						setViewVisiavle(bankNameTV, View.GONE);
						break;
					case BANK_PASSWORD_EDIT_1_DATA_ID:
						setViewVisiavle(split2, View.GONE);
						setViewVisiavle(fundPasswordET, View.GONE);
						break;
				case SALE_PASSWORD_EDIT_DATA_ID:
						setViewVisiavle(split1, View.GONE);
						setViewVisiavle(bankPassOrTradePassET, View.GONE);
						break;
				case ZI_JIN_PASSWORD_EDIT_DATA_ID:
						setViewVisiavle(transformMoneyET, View.GONE);
						// This Runnable is queued after the GONE updates posted earlier in the
						// loop, and the page arrays list 36702 and 36703 before 36704. So if 36703
						// had no data, split2 is already gone and split1 is hidden instead. The
						// value 8 is View.GONE.
						post(new Runnable() {
							@Override
							public void run() {
								if (split2.getVisibility()!=8) {                       
										setViewVisiavle(split2, View.GONE);
								}else if (split1.getVisibility()!=8) { 
									setViewVisiavle(split1, View.GONE);
								}
							}
						});
						break;
				// The two query-section fields share split3, so either one hides it. rect2 goes
				// only when both fields lack data, in either arrival order.
				case QUERY_BANK_PASSWORD_EDIT_DATA_ID:
					setViewVisiavle(bankCodeET_1, View.GONE);
					setViewVisiavle(split3, View.GONE);
					downLayoutPassHide = true;
					if (downLayoutZIJINHide) {
						post(new Runnable() {
							@Override
							public void run() {
								rect2.setVisibility(View.GONE);
							}
						});
					}
					break;
				case ZI_JIN_PASSWORD_DATA_ID:
						setViewVisiavle(fundPasswordET1, View.GONE);
						setViewVisiavle(split3, View.GONE);
						downLayoutZIJINHide = true;
						if (downLayoutPassHide) {
							post(new Runnable() {
								@Override
								public void run() {
									rect2.setVisibility(View.GONE);
								}
							});
						}
						break;
					}
					continue;
				}

				ctrlValue = struct.getCtrlContent(defaultDataIds[i]);
				if (ctrlValue == null) {
					continue;
				}

				// Only index 1 is used. Single-line content, or a second line that is "" or
				// "null", leaves the view as it was.
				String[] ctrlValues = ctrlValue.split("\n");
				int valueLen = ctrlValues.length;
				if (valueLen > 1 && ctrlValues[1] != null
						&& !"".equals(ctrlValues[1])
						&& !"null".equals(ctrlValues[1])) {
					final String value = ctrlValues[1];
					switch (defaultDataIds[i]) {
					// A value that is not an integer throws NumberFormatException, which is caught
					// and ignored, so the currency label keeps its text.
					case BANK_CURRENCY_DATA_ID:
						if (value != null&&!"".equals(value)) {
							try {
								final int parseInt = Integer.parseInt(value);
								if (value != null && !"null".equals(value)) {
									post(new Runnable() {
										@Override
										public void run() {
											bank_currency.setText("币种:" +  BZ_NAMES[parseInt]);
										}
									});	
								}
							} catch (Exception e) {
							}
						}
							break;
					case BANK_PASSWORD_EDIT_DATA_ID:
						if (!"".equals(value) && value != null) {
							post(new Runnable() {
								@Override
								public void run() {
									bankNameTV.setText("转账银行:" + value);
								}
							});
						}
						break;
					// The value is parsed inside the posted Runnable: "100.00" is shown as
					// "可转资金：100.00", while "-1.5" hides the label.
					case TRANSFORM_MONEY_DATA_ID:
						if (!"".equals(value) && value != null) {
							post(new Runnable() {
								@Override
								public void run() {
									if(Double.valueOf(value) >= 0){
										availableMoneyTV.setText("可转资金：" + value);
									}else{
										availableMoneyTV.setVisibility(View.GONE);  ;
									}
								}
							});
						}
						break;
					case ZI_JIN_PASSWORD_EDIT_DATA_ID:
						if (value != null && !"".equals(value)) {
							try {
								int first = value.indexOf('\n');
								int second = value.indexOf('\n', first + 1);
								String finalBankPass = value.substring(first + 1,
										second);
								if (finalBankPass != null&&!"null".equals(finalBankPass)) {
								final String password =finalBankPass;
									post(new Runnable() {
										@Override
										public void run() {
											bankPassOrTradePassET.setText(password);
										}
									});
								}
							} catch (Exception e) {
							}

						}
						break;
					}
				}
			}
		} else if (data instanceof StuffTextStruct) {
			// A text reply is passed to the handler so showAlertDialog builds its dialog on the
			// handler's thread.
			StuffTextStruct struct = (StuffTextStruct) data;
			Message msg = Message.obtain();
			struct.getId();
			msg.what = HANDLER_SHOW_ALERTDIALOG;
			msg.obj = struct;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	/**
	 * Without attributes, init(context, attrs) is skipped, so pageType stays 0 and init() takes
	 * neither branch when the view is inflated.
	 */
	public RzrqYzzzTransform(Context context) {
		super(context);
	}

	public RzrqYzzzTransform(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Called from the two-argument constructor, so pageType is set before onFinishInflate runs
	 * init(), which branches on it.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray tArray = context.obtainStyledAttributes(attrs,R.styleable.RzrqTransaction);
		pageType = tArray.getInt(0, 1);
		tArray.recycle();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		try {
			mInstanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e1) {
			e1.printStackTrace();
		}
		handler = new MyHandler();
		bankNameTV = (TextView) findViewById(R.id.bank_row);
		bankPassOrTradePassET = (EditText) findViewById(R.id.bank_password);
		transformMoneyET = (EditText) findViewById(R.id.transfer_money);
		fundPasswordET = (EditText) findViewById(R.id.fund_password);
		buttonTransfer = (Button) findViewById(R.id.button_transfer);
		buttonTransfer.setOnClickListener(this);
		bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);
		bank_currency = (TextView) findViewById(R.id.bank_currency);
		split0=(TextView) findViewById(R.id.splt0);
		// 未开启币种显示时隐藏币种及其分割线
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_yzzz_bank_currency_need", 0) != 10000) {
			bank_currency.setVisibility(View.GONE);
			split0.setVisibility(View.GONE);
		}
		split1 = (TextView) findViewById(R.id.splt1);
		split2 = (TextView) findViewById(R.id.splt2);
		// Views of the other layout stay null, so later code that touches them (receive via
		// defaultDataIds, initTheme, the query button) must branch on pageType the same way.
		if (pageType == 1) {
			defaultDataIds = CTRL_DATA_IDS_1;
			rect1 = (LinearLayout) findViewById(R.id.rect);
			rect2= (LinearLayout) findViewById(R.id.rect2);
			bankCodeET_1 = (EditText) findViewById(R.id.bank_password1);
			fundPasswordET1 = (EditText) findViewById(R.id.fund_password1);
			buttonQuery = (Button) findViewById(R.id.button_query);
			buttonQuery.setOnClickListener(this);
			split3 = (TextView) findViewById(R.id.splt3);
		}else if (pageType == 2) {
			rect1 = (LinearLayout) findViewById(R.id.rect);
			defaultDataIds = CTRL_DATA_IDS_2;
			availableMoneyTV = (TextView) findViewById(R.id.available_money_value);
		}
	}

	@Override
	public void onForeground() {
		initTheme();
		initSoftKeyboard();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		closeInputChanged();
		downLayoutZIJINHide = downLayoutPassHide = false;
	}

	@Override
	public void onRemove() {
		// Dropping the reference makes the next onForeground build and register a fresh keyboard.
		mSoftKeyboard = null;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	/**
	 * 设置控件显示
	 * 
	 * @param view
	 *            显示
	 * @param visibility
	 */
	private void setViewVisiavle(final View view, final int visibility) {
		// Posting keeps these changes in queue order with the other posts from receive(), which
		// the split1/split2 Runnable depends on.
		post(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param struct
	 *            对话框数据
	 */
	private void showAlertDialog(StuffTextStruct struct) {
		// Returns without a dialog when the struct is null or when both caption and content are
		// null. Ids 3014 and 3015 get a two-button confirmation; every other id gets a one-button
		// dialog.
		if (struct == null) {
			return;
		}
		String caption = struct.getCaption();
		String content = struct.getContent();
		if (caption == null && content == null) {
			return;
		}
		final int textId = struct.getId();
		if (textId != 3014 && textId != 3015) {
			HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
					caption == null ? "" : caption.toString(), content == null ? ""
							: content.toString(), "确定");
			final Dialog hexinDialog = dialog;
			Button okBtn_btn = (Button) hexinDialog.findViewById(R.id.ok_btn);// 得到Dialog对象的确定按钮
			okBtn_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 确认后重新请求页面数据
					if (hexinDialog != null && pageType == 2) {
						if (textId == 3012 || textId == 3013) {
							MiddlewareProxy.request(FRAME_ID, 1998,
									mInstanceId, "");
						}
					}
					if (pageType == 1) {
						if (textId == 3010) {
							MiddlewareProxy.request(FRAME_ID, 1996,
									mInstanceId, "");
						}
					}
					hexinDialog.dismiss();
				}
			});
			dialog.show();
		} else {
			// The two-button dialog uses the revise_notice string as its title and ignores the
			// caption. Its OK button sends 1997 for id 3014 or 1999 for id 3015 with an empty
			// request string.
			HexinDialog dialog = DialogFactory
					.createTwoButtonDialog(getContext(), getResources().getString(
                            com.evtanix.qrcodelib.R.string.revise_notice), content,
							getResources().getString(R.string.button_cancel),
							getResources().getString(R.string.button_ok));
			final Dialog hexinDialog = dialog;
			Button okBtn = (Button) hexinDialog.findViewById(R.id.ok_btn);// 得到Dialog对象的确定按钮
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (textId == 3014) {
						MiddlewareProxy.request(FRAME_ID, 1997, mInstanceId,
								"");
					} else if (textId == 3015) {
						MiddlewareProxy.request(FRAME_ID, 1999, mInstanceId,
								"");
					}
					hexinDialog.dismiss();
				}
			});
			Button cancelBtn = (Button) hexinDialog
					.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hexinDialog.dismiss();
				}
			});
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		// Checks run in order: bank password, fund password, then amount, and each applies only
		// when its field is not GONE (8). The first empty field takes focus, shows a message and
		// stops the submit.
		if (v == buttonTransfer) {// 转出
			clearFocus();
			String bankPass = bankPassOrTradePassET.getText().toString();
			String fundPassword = fundPasswordET.getText().toString();
			if (bankPassOrTradePassET.getVisibility()!=8) {
				if ("".equals(bankPass) || bankPass == null) {
					bankPassOrTradePassET.requestFocus();
					showMsgDialog(0, "请输入银行密码");
					return;
				}
			}

			if (fundPasswordET.getVisibility()!=8) {
				if ("".equals(fundPassword)||fundPassword==null) {
					fundPasswordET.requestFocus();
					showMsgDialog(0, getResources().getString(R.string.wt_zijin_password));
					return;
				}
			}

			
			String transformMoneyStr = transformMoneyET.getText().toString();
			if (transformMoneyET.getVisibility()!=8) {
				if ("".equals(transformMoneyStr) || transformMoneyStr == null) {
					transformMoneyET.requestFocus();
					showMsgDialog(0, "请输入转账金额");
					return;
				}
			}
			
			// The amount is parsed only when its field is shown; a hidden amount is sent as entered.
			double parseDouble = 0;
			if (transformMoneyET.getVisibility()!=8) {
				try {
					parseDouble = Double.parseDouble(transformMoneyStr);
					// "0" and "0.00" are both rejected. "-5" passes this check, and "abc" reaches
					// the catch block.
					if (parseDouble == 0) {
						showMsgDialog(0, "转账金额不能为0");
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					showMsgDialog(0, "转账金额输入有误");
					return;
				}
			}

			// mSoftKeyboard is created in onForeground, so this relies on the page having come to
			// the foreground first.
			mSoftKeyboard.hideKeyboard();
			// 获取用户输入的信息
			String transformMoney = transformMoneyET.getText().toString();
			// With bank password "p1", fund password "p2" and amount "100", the string becomes
			// "reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=p1\nctrlid_1=36703\nctrlvalue_1=p2\nctrlid_2=36704\nctrlvalue_2=100".
			// A hidden field adds whatever text it holds.
			StringBuffer baoBuffer = new StringBuffer();
			baoBuffer.append("reqctrl=5113\nctrlcount=3\nctrlid_0=36702\nctrlvalue_0=")
					.append(bankPass)
					.append("\nctrlid_1=36703\nctrlvalue_1=")
					.append(fundPassword)
					.append("\nctrlid_2=36704\nctrlvalue_2=")
					.append(transformMoney);
			if (pageType == 1) {
				MiddlewareProxy.request(FRAME_ID, 1996, mInstanceId,
						baoBuffer.toString());
			} else if (pageType == 2) {
				MiddlewareProxy.request(FRAME_ID, 1998, mInstanceId,
						baoBuffer.toString());
			}

			// The fields are cleared through the handler only after the request string has been
			// built from them.
			handler.sendEmptyMessage(HANDLER_CLEAR_UP_DATA);
		} else if (v == buttonQuery) { // 查询
			clearFocus();
			String bank_code = bankCodeET_1.getText().toString();
			String fundPassword = fundPasswordET1.getText().toString();
			if (bankCodeET_1.getVisibility()!=8) {
				if (bank_code == null || "".equals(bank_code)) {
					bankCodeET_1.requestFocus();
					showMsgDialog(0, "请输入银行密码");
					return;
				}
			}
			
			if (fundPasswordET1.getVisibility()!=8) {
				if (fundPassword == null || "".equals(fundPassword)) {
					fundPasswordET1.requestFocus();
					showMsgDialog(0, "请输入资金密码");
					return;
				}
			}

			mSoftKeyboard.hideKeyboard();
			StringBuffer sb = new StringBuffer();
			sb.append("reqctrl=5114\nctrlcount=2\nctrlid_0=36706\nctrlvalue_0=")
					.append(bank_code)
					.append("\nctrlid_1=36707\nctrlvalue_1=")
					.append(fundPassword);

			MiddlewareProxy.request(FRAME_ID, 1996,
					mInstanceId, sb.toString());
			handler.sendEmptyMessage(HANDLER_CLEAR_DOWN_DATA);
		}
	}

	/**
	 * 初始化软键盘
	 */
	private void initSoftKeyboard() {
		// The keyboard is rebuilt when it is missing or when hasAllListeners() is false. The
		// amount field is registered with type 2, and the four password fields are registered with
		// type 9.
		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			// 注册转出金额，资金密码，银行密码
			HexinCommonSoftKeyboard.EditState outMoneyEt = new HexinCommonSoftKeyboard.EditState(transformMoneyET,
					2);
			mSoftKeyboard.registerEditState(outMoneyEt);
			HexinCommonSoftKeyboard.EditState outPasswordET = new HexinCommonSoftKeyboard.EditState(bankPassOrTradePassET,
					9);
			mSoftKeyboard.registerEditState(outPasswordET);
			HexinCommonSoftKeyboard.EditState jinZhiEt = new HexinCommonSoftKeyboard.EditState(fundPasswordET,
					9);
			mSoftKeyboard.registerEditState(jinZhiEt);
			// 注册第二个界面上的两个
			HexinCommonSoftKeyboard.EditState bankPwd_et = new HexinCommonSoftKeyboard.EditState(bankCodeET_1,
					9);
			mSoftKeyboard.registerEditState(bankPwd_et);
			HexinCommonSoftKeyboard.EditState zijinPws_et = new HexinCommonSoftKeyboard.EditState(fundPasswordET1,
					9);
			mSoftKeyboard.registerEditState(zijinPws_et);

			// On show, the offset between the focused field and its section's button is stored and
			// the page scrolls by it; on dismiss, the page scrolls back by the same stored amount.
			// When the focus is in none of these fields, the previous offset is reused.
			SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener() {
				public int scrollY = 0;

				@Override
				public void onKeyBoardShow(int keyboardType, View focusedView) {
					if (focusedView == transformMoneyET
							|| focusedView == bankPassOrTradePassET
							|| focusedView == fundPasswordET) {
						int y = HexinUtils.getTransferEditLayoutTopPixel(
								getContext(), focusedView, buttonTransfer, true);
						scrollY = y;
					} else if (focusedView == bankCodeET_1 ||focusedView == fundPasswordET1) {
						int y = HexinUtils.getTransferEditLayoutTopPixel(
								getContext(), focusedView, buttonQuery, true);
						scrollY = y;
					}
					scrollBy(getLeft(), scrollY);
				}

				@Override
				public void onKeyBoardDismiss(int keyboardType,
						View relativeView) {
					scrollBy(getLeft(), -scrollY);
				}
			};
			mSoftKeyboard.setKeyBoardStateListener(listener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}

	private void setCtrlStruct(StuffCtrlStruct struct) {
		// Private, so it is reached only through HANDLER_CTRL_UPDATE messages; it reads line two
		// of 36701 and 36702 the same way receive() does.
		if (struct == null ) {
			return;
		}
		String ctrlValue;
		String bankPassword = null;
		ctrlValue = struct.getCtrlContent(BANK_PASSWORD_EDIT_DATA_ID);
		if (ctrlValue != null) {
			String[] ctrlValues = ctrlValue.split("\n");
			int valueLen = ctrlValues.length;
			if (valueLen > 1 && ctrlValues[1] != null) {
				bankPassword = ctrlValues[1];
			}
		}

		ctrlValue = struct.getCtrlContent(SALE_PASSWORD_EDIT_DATA_ID);
		if (ctrlValue != null) {
			String[] ctrlValues = ctrlValue.split("\n");
			int valueLen = ctrlValues.length;
			if (valueLen > 1 && !"".equals(ctrlValues[1])
					&& ctrlValues[1] == null) {
				bankPassword = ctrlValues[1];
				if (bankPassOrTradePassET != null) {
					bankPassOrTradePassET.setText(bankPassword);
				}
			}
		}

	}

	private void initTheme() {
		// The parent gets the same background as this view. The page-1 branch themes the query
		// section and rect2; the other branch themes availableMoneyTV, which is looked up only on
		// page 2.
		if (getParent() != null) {
			((ViewGroup) getParent()).setBackgroundColor(ThemeManager
					.getColor(getContext(), R.color.global_bg));
		}
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		if (pageType==1) {
			TextView tv = (TextView) findViewById(R.id.textview_temp);
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.dragable_list_title_bg));
			tv.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			tv.setPadding(
					(int) (getResources().getDimension(R.dimen.weituo_transaction_input_margin_left)), 
												 0, 0, 0);
			buttonQuery.setTextColor(getResources().getColor(R.color.new_while));
			buttonQuery.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_blue_button));
			bankCodeET_1.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			bankCodeET_1.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			fundPasswordET1.setHintTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			fundPasswordET1.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_dark_color));
			rect1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_login_round_rectangle_normal));
			rect2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_login_round_rectangle_normal));
			split3.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.list_divide_color));
		} else {
			availableMoneyTV.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
			rect1.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_login_round_rectangle_normal));
		}
		
		bankLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal));
		buttonTransfer.setTextColor(getResources().getColor(R.color.new_while));
		buttonTransfer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_blue_button));
		
		fundPasswordET.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		fundPasswordET.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		transformMoneyET.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		transformMoneyET.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		bankPassOrTradePassET.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		bankPassOrTradePassET.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		bankNameTV.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		split0.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		split1.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		split2.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
	}

	public void showMsgDialog(int id, String string) {
		// Used for the validation messages in onClick: a one-button dialog titled with
		// revise_notice, whose OK button only dismisses it.
		String cancle = getResources().getString(R.string.button_ok);
		HexinDialog dialog = DialogFactory
				.createSingleButtonDialog(getContext(),
						getResources().getString(
                                com.evtanix.qrcodelib.R.string.revise_notice), string == null ? ""
								: string.toString(), cancle);
		final Dialog hexinDialog = dialog;
		Button okButton = (Button) hexinDialog
				.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hexinDialog != null) {
					hexinDialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	public void closeInputChanged() {
		// Hides the system input method for whichever view has focus in the middleware's current
		// activity; it does nothing when there is no activity or no focused view.
		Activity activity = MiddlewareProxy.getActivity();
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && activity != null) {
			View curView = activity.getCurrentFocus();
			if (curView != null) {
				imm.hideSoftInputFromWindow((curView).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

}
