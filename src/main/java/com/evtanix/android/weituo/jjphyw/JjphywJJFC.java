/*
 * A form view for splitting fund shares. Typing a six-character fund code sends a lookup request.
 * The control data that comes back fills the name, price, value, risk level and account fields. On
 * submit, the view checks the code and the share count, then sends both to the split page. Text
 * replies are routed to prompt or confirm dialogs, and some of these send a confirmation request
 * or reload the frame. The setMainCode flag is shared between handlerCtrlData and the code watcher
 * so that code written back from the server does not start a new lookup.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountRecord;
import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

public class JjphywJJFC extends WeiTuoColumnDragableTable implements HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
		View.OnClickListener {
	/**
	 * Message code handled by MyHandler: it empties the inputs and requests the frame again.
	 */
	public static final int CLEAR_DATA = 1;
	/**
	 * Message code whose obj carries the mode text shown by showModeAlertDialog.
	 */
	public static final int SHOW_MODE_RETMSG = 2;

	// 2102:基金代码 36621:份数
	public static final String RENGOU_BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
	/**
	 * The submit body is REQUEST_1 + first six characters of the code + REQUEST_2 + share text,
	 * e.g. code 000001 and 100 shares give
	 * "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=000001\nctrlid_1=36621\nctrlvalue_1=100".
	 */
	public static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36621\nctrlvalue_1=";

	/**
	 * Page used for the code lookup, both with the plain request string and with the RequestParams
	 * built in duplicate mode.
	 */
	public static final int RENGOU_PAGE_ID = 21791;
	public static final int RENGOU_FRAME_ID = 3125;
	/**
	 * Page requested from the OK button of both the "基金分拆确认" dialog and the mode dialog.
	 */
	public static final int RENGOU_CONFIRM_ID = 21794;
	/**
	 * Body sent to RENGOU_CONFIRM_ID only from the mode dialog; the other confirm dialog sends no
	 * body.
	 */
	public static final String JJTRADE_MODE_CONFIRM = "ctrlcount=1\nctrlid_0=35585\nctrlvalue_0=1";

	public TextView fundName;
	public EditText fundCode;
	public TextView price;
	public TextView fundValue;
	public String content;
	public String title;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	public EditText shuhuiFeneEt;
	public TextView mfcslTextView;

	public static final String JJXXCX_REQUEST = "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=";
	public static final String JJXXCX_REQUEST1 = "\nctrlid_1=35584\nctrlvalue_1=1";

	/**
	 * Combined with CODEREQUEST1 alone in the code watcher, and with GDZHREQUEST and SCDMREQUEST
	 * as well when an account is picked from the popup.
	 */
	public static final String CODEREQUEST = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=";
	public static final String CODEREQUEST1 = "\nctrlid_1=35584\nctrlvalue_1=1";

	public static final String GDZHREQUEST = "\nctrlid_2=2106\nctrlvalue_2=";
	public static final String SCDMREQUEST = "\nctrlid_3=2167\nctrlvalue_3=";

	/**
	 * Page that receives the submit body built in onClick.
	 */
	public static final int KProtocalID_FUND = 21792;

	public MyHandler handler;
	public Button confirm;

	/**
	 * Used only when JJDuplicateManager.isJinZhengGuiTai() is true; it resolves the code before
	 * lookup and blocks submit until the user has chosen among duplicates.
	 */
	public JJDuplicateManager mJJDupManager = new JJDuplicateManager();

	// 风险匹配度
	public LinearLayout riskLevelLL;
	public TextView riskLevelValue;

	// 股东号
	public LinearLayout gdzhZone;
	public RelativeLayout gdzhLayout;
	public ImageView iv_gdzhdrop;
	public TextView tv_gdzh;
	public ArrayList<AccountRecord> gdzhdatas;
	public GdzhNetWorkClientTask gdzhNetWorkClientTask;
	/**
	 * Holds the last string received through parseRuntimeParam.
	 */
	public String runTimeCode = "";
	/**
	 * True only while handlerCtrlData writes the code, so the watcher neither clears the fields
	 * nor sends another lookup.
	 */
	public boolean setMainCode = false;

	public JjphywJJFC(Context context) {
		super(context);
	}

	public JjphywJJFC(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Writing "" to fundCode fires the watcher, which calls clearCtrl but sends no request because
	 * the length is not six.
	 */
	public void clearEdit() {
		fundCode.setText("");
		fundName.setText("");
		price.setText("");
		shuhuiFeneEt.setText("");
		fundValue.setText("");
		riskLevelValue.setText("");
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// The "基金信息" button is added only when the switch is 0 (its default); for any other value
		// this returns null.
		if (MiddlewareProxy.getFunctionManager().getInt("jjfc_hb_need_btn_jjxx", 0) == 0) {
			TitleStruct titleStruct = new TitleStruct();
			TextView btnJJXX = (TextView) TitleBarViewBuilder.createTextView(getContext(), "基金信息");
			btnJJXX.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 基金信息查询
					EQAction eqAction = new EQGotoFrameAction(1, 3453);
					EQGotoParam param = new EQGotoParam(0, "FC");
					eqAction.setParam(param);
					MiddlewareProxy.executorAction(eqAction);
				}
			});
			titleStruct.setRightView(btnJJXX);
			return titleStruct;
		}
		return null;
	}

	@Override
	public void handlerCtrlData(StuffCtrlStruct ctrlData) {
		if (ctrlData == null) {
			return;
		}
		// The code write is wrapped in setMainCode so the watcher skips it; without this, the
		// reply would clear the name and price it is about to fill.
		String dm = ctrlData.getCtrlContent(2111);
		if (!TextUtils.isEmpty(dm)) {
			setMainCode = true;
			fundCode.setText(dm.trim());
			setMainCode = false;
		}
		String value = ctrlData.getCtrlContent(2102);
		if (value != null && !value.equals("")) {
			String v = value.trim();
			// The price is shown with two leading spaces.
			price.setText("  " + v);
		}
		String value2 = ctrlData.getCtrlContent(2116);
		if (value2 != null && !value2.equals("")) {
			String v = value2.trim();
			fundValue.setText(v);
		}
		String value3 = ctrlData.getCtrlContent(2103);
		if (value3 != null && !"".equals(value3)) {
			String v = value3.trim();
			fundName.setText(v);
		}

		// 风险等级匹配
		String riskLevel = ctrlData.getCtrlContent(65328);
		// The risk row is only made visible here, never hidden, so it stays shown once any reply
		// carried a value.
		if (!TextUtils.isEmpty(riskLevel)) {
			findViewById(R.id.newline2).setVisibility(View.VISIBLE);
			riskLevelLL.setVisibility(View.VISIBLE);
			riskLevelValue.setText(riskLevel.trim());
		}

		String value6 = ctrlData.getCtrlContent(2106);

		if (value6 != null && !"".equals(value6)) {
			// The content is split on newlines and its second line is matched against each
			// record's 2106 value; the first match shows "2171 value\t\t2106 value". When the
			// account row is switched off, gdzhdatas stays null and the loop does not run.
			String[] item6 = value6.split("\n");
			for (int i = 0; gdzhdatas != null && i < gdzhdatas.size(); i++) {
				AccountRecord itemData = gdzhdatas.get(i);
				if (item6[1].equals(itemData.getValue(2106))) {
					tv_gdzh.setText(itemData.getValue(2171) + "\t\t" + itemData.getValue(2106));
					break;
				}
			}
		}
		// modetext 模式信息
		String modeText = ctrlData.getCtrlContent(36713);
		// modeStatus模式状态
		String modeStatus = ctrlData.getCtrlContent(36712);
		// The dialog appears only when the status is non-empty; the text itself may be null, and
		// the handler turns that into "".
		if (modeStatus != null && !"".equals(modeStatus)) {
			Message msg = Message.obtain();
			msg.what = SHOW_MODE_RETMSG;
			msg.obj = modeText;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created in init, so its messages run on the thread that inflated the view; both reply
	 * handlers use it to reach the UI.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_DATA:
				// Clearing fundCode fires the watcher, which also runs clearCtrl; the frame
				// request afterwards is the same as request() but skips the login check.
				fundCode.setText("");
				shuhuiFeneEt.setText("");
				price.setText("");
				fundValue.setText("");
				fundName.setText("");
				MiddlewareProxy.request(RENGOU_FRAME_ID, 21795, getInstanceId(), null);
				break;
			case SHOW_MODE_RETMSG:
				showModeAlertDialog(msg.obj == null ? "" : msg.obj.toString());
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs from onFinishInflate, so findViewById can resolve the children; fundCode and
	 * shuhuiFeneEt must be assigned before initSoftKeyBoard registers them.
	 */
	private void init() {

		handler = new MyHandler();
		// 基金份数 输入
		confirm = (Button) findViewById(R.id.btn_shuhui);
		confirm.setOnClickListener(this);
		fundValue = (TextView) findViewById(R.id.fund_value);
		price = (TextView) findViewById(R.id.dq_price_value);
		shuhuiFeneEt = (EditText) findViewById(R.id.shuhui_fene_et);

		fundName = (TextView) findViewById(R.id.productName);

		fundCode = (EditText) findViewById(R.id.found_code_et);
		fundCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit not made by handlerCtrlData clears the dependent fields, and a lookup
				// is sent only when the text is exactly six characters; typing "00000" only
				// clears, and the sixth digit sends the request.
				if (fundCode.getText() != null) {
					if (!setMainCode) {
						String fundCodeString = fundCode.getText().toString();
						clearCtrl();
						if (fundCodeString.length() == 6) {
							fundName.setText("");
							String requestStr = CODEREQUEST + fundCodeString + CODEREQUEST1;
							mSoftKeyboard.hideKeyboard();
							// In duplicate mode the lookup waits for checkDuplicated, then sends
							// the resolved code with its 2167 value and 35584=1, the same flag
							// CODEREQUEST1 adds.
							if (JJDuplicateManager.isJinZhengGuiTai()) {
								final String code = fundCodeString;
								mJJDupManager.checkDuplicated(code, fundCode, new JJDuplicateManager.OnResultListener() {

									@Override
									public void onResult(String code, String scdm) {
										RequestParams params = new RequestParams();
										params.put(2102, code);
										params.put(2167, scdm);
										params.put(35584, "1");
										MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), params.parseString());
									}
								});
							} else {
								MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), requestStr);
							}
						}
					}
				}
			}
		});
		mfcslTextView = (TextView) findViewById(R.id.shuhui_fene_tv);
		riskLevelLL = (LinearLayout) findViewById(R.id.risk_level_ll);
		riskLevelValue = (TextView) findViewById(R.id.risk_level_value);

		initSoftKeyBoard();
		showPriceLay();

		// The account row and its views exist only when this switch is 10000; otherwise tv_gdzh,
		// gdzhLayout and gdzhdatas stay null.
		if (MiddlewareProxy.getFunctionManager().getInt("jjfc_hb_need_gdzh", 0) == 10000) {
			gdzhZone = (LinearLayout) findViewById(R.id.gdzh_lay);
			gdzhZone.setVisibility(View.VISIBLE);
			gdzhLayout = (RelativeLayout) findViewById(R.id.gdzh_spinner);
			iv_gdzhdrop = (ImageView) findViewById(R.id.iv_gdzhdrop);
			tv_gdzh = (TextView) findViewById(R.id.tv_gdzh);
			iv_gdzhdrop.setOnClickListener(this);
			gdzhdatas = AppContext.getInstance().getRuntimeDataManager().getGdzhDatas();
			// When the cached list is empty, the accounts are fetched, and once they arrive
			// setGdzhText is posted to this view's thread to show the first one.
			if (gdzhdatas == null || gdzhdatas.isEmpty()) {
				gdzhNetWorkClientTask = new GdzhNetWorkClientTask();
				gdzhNetWorkClientTask.setOnGdzhDataSetListener(new GdzhNetWorkClientTask.OnGdzhDataSetListener() {
					@Override
					public void onGdzhDataSet() {
						post(new Runnable() {
							@Override
							public void run() {
								setGdzhText();
							}
						});
					}
				});
				gdzhNetWorkClientTask.request();
			} else {
				// 默认展示第一个股东号
				AccountRecord itemData = gdzhdatas.get(0);
				tv_gdzh.setText(itemData.getValue(2171) + "\t\t" + itemData.getValue(2106));
			}
		}
		// This switch can force the risk row visible even before any reply carries a risk level.
		if (MiddlewareProxy.getFunctionManager().getInt("fund_is_show_risk_level_data", 0) == 10000) {
			findViewById(R.id.newline2).setVisibility(View.VISIBLE);
			riskLevelLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registers the code field and the share field with the custom keyboard; the share field's
	 * state depends on the jjph_keyboard_use_dot flag.
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		// 基金代码
		HexinCommonSoftKeyboard.EditState codeEditState = new HexinCommonSoftKeyboard.EditState(fundCode, 0);
		mSoftKeyboard.registerEditState(codeEditState);

		HexinCommonSoftKeyboard.EditState shuhuiGeneEditState = null;
		// 配置文件，编辑框可以输入小数(有小数点标记的点)
		if (getResources().getBoolean(R.bool.jjph_keyboard_use_dot)) {
			shuhuiGeneEditState = new HexinCommonSoftKeyboard.EditState(shuhuiFeneEt, 2);
			// 配置文件，编辑框可以输入小数点后几位
			if (getResources().getInteger(R.integer.jjfc_xs_num) != 0) {
				shuhuiFeneEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				shuhuiFeneEt.setFilters(new InputFilter[] { new DecimalInputFilter().setDigits(getResources().getInteger(
						R.integer.jjfc_xs_num)) });
			}
		} else {
			shuhuiGeneEditState = new HexinCommonSoftKeyboard.EditState(shuhuiFeneEt, 3);
		}
		mSoftKeyboard.registerEditState(shuhuiGeneEditState);
		mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

			@Override
			public void onHexinImeAction(int actionId, View v) {
				JjphywJJFC.this.handleImeAction(actionId, v);
			}
		});
	}

	/**
	 * Only the IME action on the code field does something: it moves focus to the share field.
	 */
	private void handleImeAction(int actionId, View focusView) {
		if (focusView == fundCode) {
			shuhuiFeneEt.requestFocus();
		}
	}

	/**
	 * Rereads the runtime cache after the fetch task reports, and shows the first account if any
	 * arrived.
	 */
	private void setGdzhText() {
		gdzhdatas = AppContext.getInstance().getRuntimeDataManager().getGdzhDatas();
		if (gdzhdatas != null && !gdzhdatas.isEmpty()) {
			// 默认展示第一个股东号
			AccountRecord itemData = gdzhdatas.get(0);
			tv_gdzh.setText(itemData.getValue(2171) + "\t\t" + itemData.getValue(2106));
		}
	}

	@Override
	public void handlerTextData(StuffTextStruct textData) {
		content = textData.getContent();
		title = textData.getCaption();
		if (content != null && title != null) {
			if (3005 == textData.getId()
					|| (!"".equals(title) && title
							.equals(getResources().getString(R.string.kfsjj_text_data_title2)))) {
				post(new Runnable() {
					@Override
					public void run() {
						showAlter(content, false);
					}
				});
			} else {
				if (getResources().getString(R.string.kfsjj_text_data_title).equals(title)) {
					post(new Runnable() {
						@Override
						public void run() {
							showAlter(content, true);
						}
					});
				} else {
					showAlertDialog(textData);
				}
			}
		}
		if (3004 == textData.getId()) {
			// 清除数据
			Message msg = Message.obtain();
			msg.what = CLEAR_DATA;
			handler.sendMessage(msg);
		}

	}

	/**
	 * 消息框，带两按钮的，默认一个是提交，一个是取消
	 */
	private void showAlertDialog(final StuffTextStruct textData) {
		post(new Runnable() {
			@Override
			public void run() {
				if (textData == null) {
					return;
				}
				final String content = textData.getContent();
				if (content == null) {
					return;
				}
				String ok = getResources().getString(R.string.button_ok);
				String cancel = getResources().getString(R.string.button_cancel);
				final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancel, ok);
				Button conf = (Button) dialog.findViewById(R.id.ok_btn);
				conf.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						String caption = textData.getCaption();
						if ("基金分拆确认".equals(caption)) {
							MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * 弹出提示框，关闭后按需重新请求
	 */
	private void showAlter(String content, final boolean reqtag) {
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
		View conf = dialog.findViewById(R.id.ok_btn);
		conf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (reqtag) {
					request();
				}
			}
		});
	}

	/**
	 * OK sends JJTRADE_MODE_CONFIRM to the confirmation page; cancel only closes the dialog.
	 */
	private void showModeAlertDialog(final String msg) {
		post(new Runnable() {
			@Override
			public void run() {
				String ok = getResources().getString(R.string.button_ok);
				String cancel = getResources().getString(R.string.button_cancel);
				final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示", (CharSequence) msg, cancel, ok);
				Button conf = (Button) dialog.findViewById(R.id.ok_btn);
				conf.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), JJTRADE_MODE_CONFIRM);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		// 编辑框颜色要注意【这个是提示语的颜色】
		int editTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int butonBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg);
		int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		int menubg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		setBackgroundColor(bgColor);
		fundCode.setTextColor(textColor);
		fundCode.setHintTextColor(editTextColor);
		shuhuiFeneEt.setTextColor(textColor);
		shuhuiFeneEt.setHintTextColor(editTextColor);
		fundName.setTextColor(textColor);
		riskLevelValue.setTextColor(textColor);
		confirm.setBackgroundResource(butonBg);

		((LinearLayout) findViewById(R.id.bg_layout)).setBackgroundResource(menubg);

		findViewById(R.id.vline).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.vline2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.vline3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.vline4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.newline2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

		((ImageView) findViewById(R.id.iv_gdzhdrop)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_list_group_expand));
		((TextView) findViewById(R.id.gdzh_title)).setTextColor(textColor);
		((TextView) findViewById(R.id.tv_gdzh)).setTextColor(textColor);
		((TextView) findViewById(R.id.found_code_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.dq_price_title)).setTextColor(textColor);
		((TextView) findViewById(R.id.dq_price_value)).setTextColor(textColor);
		((TextView) findViewById(R.id.productName2)).setTextColor(textColor);
		((TextView) findViewById(R.id.fund_value_title)).setTextColor(textColor);
		((TextView) findViewById(R.id.fund_value)).setTextColor(textColor);
		((TextView) findViewById(R.id.risk_level_title)).setTextColor(textColor);

		mfcslTextView.setTextColor(textColor);

	}

	@Override
	public void onBackground() {
		super.onBackground();
		mSoftKeyboard.dismissKeyboard();
		if (mJJDupManager != null) {
			mJJDupManager.onBackground();
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		if (id == R.id.btn_shuhui) {
			mSoftKeyboard.hideKeyboard();

			// 获取基金代码
			final String fundCodeString = fundCode.getText().toString();
			final String fundStringEt = shuhuiFeneEt.getText().toString();
			// 基金代码合法性检测
			if (fundCodeString == null || fundCodeString.equals("") || fundCodeString.length() < 6) {
				showAlter(getResources().getString(R.string.kfsjj_text_input_code), true);
				return;
			}
			if (JJDuplicateManager.isJinZhengGuiTai()) {
				if (mJJDupManager != null && mJJDupManager.isDupCode() && !mJJDupManager.isUserSelected()) {
					showAlter(getResources().getString(R.string.kfsjj_jjcm_xz), false);
					return;
				}
			}
			// 分拆份数合法性校验
			if (fundStringEt == null || fundStringEt.equals("")
					|| (StringUtils4.isNumeric(fundStringEt) && Float.valueOf(fundStringEt) == 0)) {
				showAlter(getResources().getString(R.string.jjphyw_text_fenchai_amount), true);
				return;
			}

			// 小数点不能在首位，且最多只能有一个
			StringBuffer buffer = new StringBuffer();
			int len = fundStringEt.length();
			int pointCount = 0;
			boolean invalid = false;
			// ".5" fails at index 0 with notice5; "1.2.3" reaches a count of two at index 3 and
			// fails with notice6. Each message is prefixed with the share label's text.
			for (int i = 0; i < len; i++) {
				char cEl = fundStringEt.charAt(i);
				if (cEl == '.') {
					if (i == 0) {
						buffer.append(mfcslTextView.getText() + getResources().getString(R.string.weituo_price_notice5));
						invalid = true;
						break;
					}
					pointCount++;
				}
				if (pointCount > 1) {
					buffer.append(mfcslTextView.getText() + getResources().getString(R.string.weituo_price_notice6));
					invalid = true;
					break;
				}
			}
			if (invalid) {
				Toast.makeText(getContext(), buffer.toString(), Toast.LENGTH_SHORT).show();
				return;
			}

			// The field may hold more than six characters, but only the first six are sent as the
			// code.
			if (fundCodeString.length() >= 6) {
				String requestStr = RENGOU_BUTTON_REQUEST_1 + fundCodeString.substring(0, 6) + RENGOU_BUTTON_REQUEST_2
						+ fundStringEt;
				MiddlewareProxy.request(RENGOU_FRAME_ID, KProtocalID_FUND, getInstanceId(), requestStr);
			}
		}
		if (id == R.id.btnCx) {
			EQAction eqAction = new EQGotoFrameAction(1, 3128);
			EQGotoParam param = new EQGotoParam(0, "FC");
			eqAction.setParam(param);
			MiddlewareProxy.executorAction(eqAction);
		} else if (id == R.id.iv_gdzhdrop) {
			if (gdzhdatas == null || gdzhdatas.size() == 0) {
				return;
			}

			String[] names = new String[gdzhdatas.size()];
			for (int i = 0; i < gdzhdatas.size(); i++) {
				AccountRecord itemData = gdzhdatas.get(i);
				if ("沪HK".equals(itemData.getValue(2171))) {
					names[i] = itemData.getValue(2171) + "\t\t\t\t" + itemData.getValue(2106);
				} else {
					names[i] = itemData.getValue(2171) + "\t\t" + itemData.getValue(2106);
				}
			}
			showPopWindow(gdzhLayout, names, 1);
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> adapter, LinearLayout layout, int index, long arg3, int type) {
		popupWindow.dismiss();
		if (type == 1) {
			TextView firstText = (TextView) layout.findViewById(R.id.yyb_text);
			String clickName = firstText.getText().toString();
			String firstName = tv_gdzh.getText().toString();
			tv_gdzh.setText(firstText.getText());

			if (clickName != null && !"".equals(clickName) && !clickName.equals(firstName)) {

				final String fundCodeString = fundCode.getText().toString();
				if (fundCodeString.length() == 6) {
					fundName.setText("");
					String requestStr = CODEREQUEST + fundCodeString + CODEREQUEST1 + GDZHREQUEST
							+ gdzhdatas.get(index).getValue(2106) + SCDMREQUEST + gdzhdatas.get(index).getValue(2167);
					mSoftKeyboard.hideKeyboard();

					MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), requestStr);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
		String code = super.model.getValues()[pos][0];
		String name = super.model.getValues()[pos][1];
		fundCode.setText(code);
		if (!JJDuplicateManager.isJinZhengGuiTai()) {
			fundName.setText(name);
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		if (gdzhNetWorkClientTask != null) {
			InstanceRegistry.remove(gdzhNetWorkClientTask);
		}
		if (mJJDupManager != null) {
			mJJDupManager.onRemove();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if (runtimeParam != null) {
			int type = runtimeParam.getValueType();
			if (type == 0) {
				String menuId = (String) runtimeParam.getValue();
				if (menuId != null) {
					runTimeCode = menuId;
					fundCode.setText(runTimeCode);
				}
			}
		}
	}

	@Override
	public void request() {
		AppFrame appContext = AppContext.getInstance();
		boolean isLogin = appContext.getRuntimeDataManager().isLoginState();
		// 未登录跳转到登录界面
		if (!isLogin) {
			gotoWeituoLoginFirst();
			return;
		}
		// 请求框架
		MiddlewareProxy.request(RENGOU_FRAME_ID, 21795, getInstanceId(), null);
	}

	/**
	 * 显示股东号下拉框
	 */
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
	/**
	 * Replaced on every showPopWindow call; onHexinSpinnerItemClick dismisses the current one.
	 */
	public PopupWindow popupWindow = null;

	/**
	 * The popup is the anchor width plus twice the left margin and is shifted left and up by the
	 * margins; e.g. a 300px anchor with a 10px margin gives a 320px popup at x -10. A background
	 * drawable together with outside-touchable lets a tap outside close it.
	 */
	private void showPopWindow(View anchorView, String[] datas, int type) {
		if (datas == null || datas.length <= 0) {
			return;
		}
		hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
				R.layout.component_weituo_spinner_expand_list, null);
		hexinSpinnerExpandView.setAdapter(getContext(), datas, type, this);

		int width = anchorView.getWidth();

		popupWindow = new PopupWindow(anchorView);
		float relativeX = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
		float relativeY = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
		popupWindow.setWidth(width + (int) (relativeX * 2));
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(anchorView, -(int) relativeX, -(int) relativeY);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (hexinSpinnerExpandView != null) {
					hexinSpinnerExpandView.clearData();
					hexinSpinnerExpandView = null;
				}
			}
		});
	}

	private void showPriceLay() {
		// Hides the price row when the qsId is "33".
		String qsId = QsInfoManager.getInstance().qsId;
		if ("33".equals(qsId)) {
			LinearLayout priceLayout = (LinearLayout) findViewById(R.id.price_lay);
			priceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike clearEdit, this leaves the fund code untouched, which is why the code watcher can
	 * call it on every edit without losing the text being typed.
	 */
	public void clearCtrl() {
		fundName.setText("");
		price.setText("");
		shuhuiFeneEt.setText("");
		fundValue.setText("");
		riskLevelValue.setText("");
		if (mJJDupManager != null) {
			mJJDupManager.onBackground();
		}
	}
}
