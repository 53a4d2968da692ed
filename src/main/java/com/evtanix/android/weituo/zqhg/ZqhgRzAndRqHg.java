/*
 * A LinearLayout page for entering a repo order with a six-character code, a price and a volume.
 * Its page type comes from an XML attribute and sets the page and frame ids and the theme. Typing
 * a full code requests the price ladder view and a control reply with reqctrl "2026". The OK
 * button checks the three fields and submits "2027". Server replies reach receive() and go through
 * MyUIHandler, which either fills fields from control data or shows dialogs. When the gznhg flag
 * is 10000, each control reply also starts StockInfoClient and ZiJinUseDateClient, whose replies
 * fill the day-count, repurchase-price, fee and yield fields. init() must run before any other
 * call, and onForeground() must run before keyboard use.
 */
package com.evtanix.android.weituo.zqhg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.math.BigInteger;

import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StockListItem;
import unnamed.StringUtils;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.AppContext;

public class ZqhgRzAndRqHg extends LinearLayout implements Component,
		DataReceiver, View.OnClickListener, StockWDMMView.SelectChangeListener,
		WeiTuoChicangStockList.StockSelectListener, AdapterView.OnItemClickListener, ComponentPage {

	/**
	 * Page type 1 uses the RZHG page and frame pair and page type 2 uses the RQHG pair. The HGCC
	 * page id is used only for the holdings-list request.
	 */
	public static final int ZQHG_RZHG_PAGEID_ID = 22384;
	public static final int ZQHG_RQHG_PAGEID_ID = 22385;
	public static final int ZQHG_RZHG_FRAME_ID= 3861;
	public static final int ZQHG_RQHG_FRAME_ID= 3862;
	public static final int ZQHG_HGCC_PAGEID_ID = 22383;
	/**
	 * Set in init() from pageType. Both stay 0 when pageType is neither 1 nor 2, for example when
	 * the one-argument constructor skipped reading the attribute.
	 */
	public int pageId;
	public int frameId;
	/**
	 * Message codes handled by MyUIHandler.handleMessage.
	 */
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_TEXT_UPDATE = 2;
	public static final int HANDLER_SET_EDIT_CODE = 3;
	public static final int HANDLER_EDIT_ERRO = 4;
	public static final int HANDLER_LOGIN_FIRST = 5;

	/**
	 * Lot multipliers chosen in setCtrlStruct: market id "1" gives 1000 and "0" gives 100.
	 */
	public static final int STOCK_PRICE_SHANGHAI = 1000;
	public static final int STOCK_PRICE_SHENZHEN = 100;

	/**
	 * Two-decimal format that getDecimalFormat returns when the input has fewer than three
	 * fraction digits.
	 */
	public DecimalFormat doubleFormat = new DecimalFormat("#0.00");
	public HexinCommonSoftKeyboard mSoftKeyboard;

	public AutoCompleteTextView stockCodeEt;
	public StockAdapterController controller;

	public TextView content_price_sub;

	public TextView content_price_add;

	public int pageType;

	public TextView stockName;

	public EditText stockPrice;

	public EditText stockVolume;

	public WeiTuoChicangStockList weiTuoChicangStockList;

	public Button okButton;

	public TextView couldbuy;

	public StockWDMMView stockWDMMView;

	/**
	 * Set by notifySelectStock. request() uses it to refresh the ladder and put the code back into
	 * the code field.
	 */
	public EQBasicStockInfo stockInfo = null;

	/** 获取到的控件数据 */
	public String marketId;
	public String strStockCode;
	public String strStockName;
	public String strMaxAvailableUseValue;

	/** 股票最小交易数 根据市场类型定,上海股票是1000，深圳股票是100 */

	public int perNum = 0;

	public MyUIHandler handler;

	/**
	 * While true, receive() drops control replies, but text replies still reach the handler.
	 */
	public boolean isInBackground = false;
	/**
	 * Keeps init() from running twice if onFinishInflate is called again.
	 */
	public boolean isInit = false;
	/**
	 * Step for the plus and minus buttons. It is 0.01 by default, 0.005 for market "1" and 0.001
	 * for market "0". Its string form also sets how many decimals the stepped price shows.
	 */
	public double subValue = 0.01;// 股票价格增减的最小值
	/**
	 * Suffix for the "可融" text. It stays empty until setCtrlStruct sees market "1" or "0".
	 */
	public String unitStr = "";
	/**
	 * Bound to R.id.couldbuy_volumn. It shows the volume times perNum.
	 */
	public TextView nowPrice;

	/**
	 * Read once in init(). The value 10000 turns on the detail layout on page type 2 and the two
	 * inner clients in setCtrlStruct.
	 */
	public int isGznhgType = 0;// 是否是股转逆回购类型...

	/**
	 * Two-decimal format for the repurchase price, fee and yield.
	 */
	public DecimalFormat df = new DecimalFormat("#0.00");

	public RelativeLayout zqhg_hg_detail_layout;
	public TextView shiJiZhanKuanTextView;
	public TextView gouHuiJiaTextView;
	public TextView yuQiShouYiTextView;
	public TextView shouXuFeiTextView;

	/**
	 * Rate read from control 3036 in ZiJinUseDateClient. formatBorrowValue multiplies the amount
	 * by it to get the fee.
	 */
	public float yongJinLv;
	/**
	 * Day count read from control 3041. While it is 0 or less, setNianHuaShouYiValue shows "--"
	 * and formatBorrowValue writes nothing.
	 */
	public int ziJinZhanYong;
	public AutoAdaptContentTextView couldbuy_volumn;

	/**
	 * 页面post和ctrlUpdate两种异步通讯 myHandler
	 * 
	 * 
	 */
	public class MyUIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			int tag = msg.what;
			switch (tag) {
			case HANDLER_TEXT_UPDATE:
				/*
				 * 搞一个界面显示弹出窗..数据是由服务器来推的
				 */
				StuffTextStruct stts = (StuffTextStruct) msg.obj;
				// Text id 3016 opens the confirm dialog. Id 3004 opens a prompt whose OK re-runs
				// request(). Any other id opens a plain prompt.
				int stts_id = stts.getId();
				switch (stts_id) {
				case 3016:
					createDialog(stts);
					break;
				case 3004:
					showMsgDialog(0,
							stts.getContent(), true);
					break;
				default:
					showMsgDialog(0,
							stts.getContent(), false);
					break;
				}
				break;
			case HANDLER_CTRL_UPDATE:
				StuffCtrlStruct ctrlStuff = (StuffCtrlStruct) msg.obj;
				setCtrlStruct(ctrlStuff);
				break;
			// Clears every field, including the code, then writes the code. That setText fires the
			// code watcher, and a six-character code starts handleCode again.
			case HANDLER_SET_EDIT_CODE:
				clear(true);
				if (stockCodeEt != null) {
					stockCodeEt.setText((String) msg.obj);
				}
				break;
			case HANDLER_EDIT_ERRO:
				// The dialog's OK moves focus to the field named by the error code.
				createErroDialog((ErrorInfo) msg.obj);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources()
						.getString(R.string.login_first),
						4000, 1).show();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * This constructor does not read the attribute, so pageType stays 0. That leaves pageId and
	 * frameId at 0 and the theme on the sale branch.
	 */
	public ZqhgRzAndRqHg(Context context) {
		super(context);

	}

	public ZqhgRzAndRqHg(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Reads attribute index 0 of ZqhgTransaction, defaulting to 1, and recycles the TypedArray as
	 * the platform requires.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ZqhgTransaction);
		this.pageType = a.getInt(0, 1);
		a.recycle();
	}

	/**
	 * Child views exist only after inflation, so init() looks them up here. initTheme() runs
	 * second because it uses the fields init() assigns.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
		initTheme();
	}

	/**
	 * 2个页面共同操作的 1.切换价格，切换股票，点击切换页面
	 */
	public void clear(boolean needClearCode) {
		clearData(needClearCode);
		clearFocus();
	}

	/**
	 * 清除内容区数据
	 */
	private void clearData(boolean needClearCode) {
		stockName.setText("");
		couldbuy.setVisibility(View.INVISIBLE);
		if (needClearCode) {
			stockCodeEt.setText(null);
		}
		stockPrice.setText(null);
		stockVolume.setText(null);
		if (needClearCode && mSoftKeyboard != null) {
			mSoftKeyboard.hideKeyboard();
		}
		shiJiZhanKuanTextView.setText("--");
		gouHuiJiaTextView.setText("--");// 先清空
		couldbuy_volumn.setVisibility(View.INVISIBLE);
	}

	private void clearWDMMView() {
		stockWDMMView.clearData();
	}

	/**
	 * Both reply kinds are copied into handler messages so view work runs on the handler's thread.
	 * Replies of any other type are ignored.
	 */
	@Override
	public void receive(StuffBaseStruct wl) {
		if (wl instanceof StuffCtrlStruct) {
			if (isInBackground) {
				return;
			}
			/* 处理StuffCtrlStruct内容 */
			StuffCtrlStruct ctrlStuff = (StuffCtrlStruct) wl;
			Message msg = Message.obtain();
			msg.what = HANDLER_CTRL_UPDATE;
			msg.obj = ctrlStuff;
			handler.sendMessage(msg);

		} else if (wl instanceof StuffTextStruct) {
			/* 处理StuffTextStruct内容 */
			StuffTextStruct ts = (StuffTextStruct) wl;
			Message msg = Message.obtain();
			msg.what = HANDLER_TEXT_UPDATE;
			msg.obj = ts;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager()
				.isLoginState()) {
			gotoWeituoLoginFirst();
		} else {

			if (stockInfo != null) {
				stockWDMMView.setStockInfo(stockInfo);
				stockWDMMView.request();

				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = stockInfo.mStockCode;
				handler.sendMessage(msg);
			}
			updataWeiTuoChiCangStockList();
		}
	}

	private void updataWeiTuoChiCangStockList() {
		weiTuoChicangStockList.request(frameId, ZQHG_HGCC_PAGEID_ID);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {

	}

	@Override
	public void onActivity() {

	}

	/**
	 * mSoftKeyboard is dereferenced without a check, so onForeground() must have run first. The
	 * page and both inner clients are unregistered from InstanceRegistry. After this, handler is
	 * null, so nothing may send messages to this page.
	 */
	@Override
	public void onRemove() {
		mSoftKeyboard.release();
		mSoftKeyboard = null;
		/* 价格和五档行情的业务层去注册 */
		if (stockWDMMView != null) {
			stockWDMMView.onRemove();
			stockWDMMView.removeStockWDMMSelectChangeListner(this);
			stockWDMMView = null;
		}
		InstanceRegistry.unregister(this);
		if (stockInfoClient != null) {
			stockInfoClient.onRemove();
		}
		if (ziJinUseDateClient != null) {
			ziJinUseDateClient.onRemove();
		}

		if (weiTuoChicangStockList != null) {
			weiTuoChicangStockList.onRemove();
			weiTuoChicangStockList.removeItemClickStockSelectListner(this);
			weiTuoChicangStockList = null;
		}
		controller.destroy();
		stockInfo = null;
		handler = null;

	}

	@Override
	public void onBackground() {
		// The flag is set first so control replies arriving during the pause are dropped. Then the
		// keyboard, the ladder's real-time feed and the suggestion controller are all stopped.
		isInBackground = true;
		mSoftKeyboard.dismissKeyboard();
		stockWDMMView.requestStopRealTimeData();
		controller.pause();
	}

	@Override
	public void onForeground() {
		// The keyboard is rebuilt only when initSoftKeyBoard finds it missing or lacking
		// listeners.
		isInBackground = false;
		clearFocus();
		controller.resume();
		initSoftKeyBoard();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		// Value types 21 and 1 carry an EQBasicStockInfo. Writing its code into the field fires
		// the code watcher, which requests data for a six-character code.
		if (param.getValueType() == 21
				|| param.getValueType() == 1) {
			EQBasicStockInfo info = (EQBasicStockInfo) param.getValue();
			if (!TextUtils.isEmpty(info.mStockCode)) {
				stockCodeEt.setText(info.mStockCode);
			}
		}
	}

	/**
	 * 初始化组件 <br/>
	 */
	private void init() {

		if (isInit == true)
			return;
		isInit = true;
		isGznhgType = MiddlewareProxy.getFunctionManager().getIntValue(
				"zqhg_rqhg_show_gznhg_detail_content",
				0);// 股转逆回购标识。
		// The handler is created before any watcher or listener that could post to it is attached.
		handler = new MyUIHandler();

		stockWDMMView = (StockWDMMView) findViewById(R.id.five_buy_sale);
		stockWDMMView.addStockWDMMSelectChangeListner(this);
		stockCodeEt = (AutoCompleteTextView) findViewById(R.id.zqhg_hg_auto_stockcode);
		stockCodeEt.setOnItemClickListener(this);
		stockCodeEt.setOnClickListener(this);
		// Only a text of exactly six characters starts handleCode, which requests the ladder and
		// the control data. For example, "204001" requests data, while "20400" clears the name,
		// price, volume and ladder and keeps the code. The drop-down width is reset to the field's
		// width on every change, replacing the four-fifths width set below.
		stockCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				stockCodeEt.setDropDownWidth(stockCodeEt.getWidth());
				if (s != null) {
					String code = s.toString();
					if (code.length() == 6) {
						handleCode(code);
					} else {
						clearData(false);
						clearWDMMView();
					}
				}

			}
		});

		// Builds the suggestion adapter that watches the code field. This page is passed as the
		// listener that hides the soft keyboard.
		controller = new StockAdapterController.StockAdapterControllerBuilder()
				.setContext(getContext())
				.setStockBuilder(new ControllerAdapterBuilder.StockBuilder()
						.setType(ControllerAdapterBuilder.StockBuilder.Type.NORMAL_NO_ICON)
						.setObservedTextView(stockCodeEt)
						.setOnHideSoftKeyboardListener(this)).build();
		stockCodeEt.setAdapter(controller.getStockListAdapter());
		// For example, a 1080-pixel-wide screen gives an 864-pixel drop-down until the first text
		// change resets it.
		int width = ScreenUtils.getScreenWidth() * 4 / 5;
		stockCodeEt.setDropDownWidth(width);
		// Keeps the left padding and zeroes the other three sides.
		int paddingLeft = stockCodeEt.getPaddingLeft();
		stockCodeEt.setPadding(paddingLeft, 0, 0, 0);

		stockName = (TextView) findViewById(R.id.zqhg_hg_stockname);

		couldbuy = (TextView) findViewById(R.id.zqhg_hg_couldbuy);
		content_price_sub = (TextView) findViewById(R.id.zqhg_hg_content_price_sub);
		content_price_add = (TextView) findViewById(R.id.zqhg_hg_content_price_add);

		content_price_sub.setOnClickListener(this);
		content_price_add.setOnClickListener(this);

		stockPrice = (EditText) findViewById(R.id.zqhg_hg_stockprice);
		stockPrice.setOnClickListener(this);
		// Rejects a leading dot or a second dot by restoring the text from before the edit.
		// beforeTextChanged saves that text and the cursor for the restore.
		stockPrice.addTextChangedListener(new TextWatcher() {
			public int cursorIndex;
			public String tmp = null;
			public String beforeString = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				cursorIndex = stockPrice.getSelectionStart();
				beforeString = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				final String currtext = s.toString();
				int lenNew = currtext.length();
				boolean flag = false;
				StringBuffer notice = new StringBuffer();

				if (currtext != null) {
					// tmp holds the text just restored. When the setText below re-enters this
					// method with the same text, the whole block is skipped.
					if (!currtext.equals(tmp)) {
						int accrueCount = 0;
						// For example, ".5" stops at index 0 with notice1. "1.2.3" counts a second
						// dot and stops with notice2. "1.25" passes.
						for (int i = 0; i < currtext.length(); i++) {
							if (currtext.charAt(i) == '.') {
								if (i == 0) {

									notice.append(getResources().getString(
											R.string.weituo_price_notice1));
									flag = true;
									break;
								}
								accrueCount++;
							}
							if (accrueCount > 1) {
								notice.append(getResources().getString(
										R.string.weituo_price_notice2));
								flag = true;
								break;
							}
						}
						if (flag) {
							tmp = beforeString;
							int passtudy = tmp.length();
							stockPrice.setText(tmp);
							Editable text = stockPrice.getText();
							if (text != null) {
								String content = text.toString();
								if (content != null) {
									// Moves the cursor back by the number of characters the edit
									// added, capped at the text length. For example, cursor 3 with
									// a new length of 4 and a restored length of 3 gives index 2.
									int index = Math.min(cursorIndex
											- (lenNew - passtudy), content.length());
									Selection.setSelection(text, index);
									stockPrice.invalidate();
									ToastUtil.makeText(getContext(),
											notice.toString(),
											4000,
											0).show();

								}

							}
						} else if (MiddlewareProxy.getFunctionManager().getIntValue(
								"rzrq_rzhg_couldbuy_volumn_visible", 0) == 10000) {
							// 控制可买股数
							String price = currtext;
							String volumn = stockVolume.getText().toString();
							if (!"".equals(price) && !"".equals(volumn)) {
								try {

									double doublePrice = Double
											.parseDouble(price);
									int intVolumn = Integer.parseInt(volumn);
									double doubleDomn = doublePrice
											* intVolumn
											* 1.0;

									couldbuy_volumn.setText("￥"
											+ getDecimalFormat(price).format(
													doubleDomn));

									couldbuy_volumn.setVisibility(View.VISIBLE);
								} catch (NumberFormatException e) {

									e.printStackTrace();
								}
							} else {
								couldbuy_volumn.setVisibility(View.INVISIBLE);
							}
						}
						// The fee and yield update is posted, so it runs after this watcher
						// returns and after any setText done here.
						post(new Runnable() {

							@Override
							public void run() {
								setNianHuaShouYiValue(currtext);

							}
						});
					}

				}

			}
		});

		nowPrice = (TextView) findViewById(R.id.couldbuy_volumn);
		stockVolume = (EditText) findViewById(R.id.zqhg_hg_stockvolume);
		stockVolume.setOnClickListener(this);
		// Both flags are captured once here. The volume watcher is inert unless one of them equals
		// 10000.
		final int display = MiddlewareProxy.getFunctionManager().getIntValue(
				"zqhg_rzrq_show_all_amount",
				0);
		final int couldbuy_voulumn_visible = MiddlewareProxy.getFunctionManager()
				.getIntValue("rzrq_rzhg_couldbuy_volumn_visible", 0);
		stockVolume.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (display == 10000 || couldbuy_voulumn_visible == 10000) {
					final String currtext = s.toString();
					// Empty volume hides both amount labels. Passing "" resets the fee and yield
					// to "--", because "" is not a number there.
					if (currtext == null || "".equals(currtext)) {
						nowPrice.setVisibility(View.INVISIBLE);
						couldbuy_volumn.setVisibility(View.INVISIBLE);
						setNianHuaShouYiValue("");
						return;
					}

					// The same price-times-volume amount as in the price watcher, computed here
					// from the other side.
					if (couldbuy_voulumn_visible == 10000) {
						// 控制可买股数
						String price = stockPrice.getText().toString();
						if (price == null || "".equals(price)) {
							couldbuy_volumn.setVisibility(View.INVISIBLE);
						} else {
							try {

								double doublePrice = Double.parseDouble(price);
								int intVolumn = Integer.parseInt(currtext);
								double doubleDomn = doublePrice
										* intVolumn
										* 1.0;

								couldbuy_volumn.setText("￥"
										+ getDecimalFormat(price).format(
												doubleDomn));

								couldbuy_volumn.setVisibility(View.VISIBLE);
							} catch (NumberFormatException e) {

								e.printStackTrace();
							}
						}
					}

					// For example, volume "10" with perNum 1000 shows "￥10000". A non-numeric
					// volume throws, and a zero product takes the else branch, so both hide the
					// label. The label becomes visible only when the gznhg flag is 0.
					try {
						long tmp = Long.valueOf(currtext) * perNum;
						if (tmp != 0) {
							nowPrice.setText("￥" + tmp);
							if (isGznhgType == 0) {
								nowPrice.setVisibility(View.VISIBLE);
							}
							// Posted so the fee and yield are computed after this edit has
							// settled.
							post(new Runnable() {

								@Override
								public void run() {
									formatBorrowValue(currtext);
								}
							});

						} else {
							nowPrice.setVisibility(View.INVISIBLE);
						}

					} catch (Exception e) {
						nowPrice.setVisibility(View.INVISIBLE);
					}
				}
			}
		});

		okButton = (Button) findViewById(R.id.zqhg_hg_btn_ok);
		okButton.setOnClickListener(this);

		zqhg_hg_detail_layout = (RelativeLayout) findViewById(R.id.zqhg_hg_detail_layout);
		shiJiZhanKuanTextView = (TextView) findViewById(R.id.zhankuantianshu);
		gouHuiJiaTextView = (TextView) findViewById(R.id.gouhuijia);
		yuQiShouYiTextView = (TextView) findViewById(R.id.yuqishouyi);
		shouXuFeiTextView = (TextView) findViewById(R.id.shouxufei);

		// The repo detail block appears only in the gznhg mode on page type 2.
		if (isGznhgType == 10000
				&& pageType == 2) {
			zqhg_hg_detail_layout.setVisibility(View.VISIBLE);
		}

		weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		// The holdings list reports taps back through notifySelectStock.
		weiTuoChicangStockList.setInTransaction(true);
		weiTuoChicangStockList.addItemClickStockSelectListner(this);
		weiTuoChicangStockList.initTheme();

		// Any other pageType leaves the ids at 0.
		if (pageType == 1) {
			pageId = ZQHG_RZHG_PAGEID_ID;
			frameId = ZQHG_RZHG_FRAME_ID;
		} else if (pageType == 2) {
			pageId = ZQHG_RQHG_PAGEID_ID;
			frameId = ZQHG_RQHG_FRAME_ID;
		}

		couldbuy_volumn = (AutoAdaptContentTextView) findViewById(R.id.couldbuy_volumn_tip);

	}

	/**
	 * 按页面类型设置颜色和背景
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg);
		RelativeLayout stockListLayout = (RelativeLayout) findViewById(R.id.stock_list);
		RelativeLayout priceLayout = (RelativeLayout) findViewById(R.id.zqhg_hg_content_price);
		RelativeLayout stockLayout = (RelativeLayout) findViewById(R.id.zqhg_hg_content_stock);
		stockListLayout.setBackgroundResource(bgRes);
		priceLayout.setBackgroundResource(bgRes);
		stockPrice.setTextColor(textColor);
		stockPrice.setHintTextColor(hintColor);
		stockVolume.setTextColor(textColor);
		stockVolume.setHintTextColor(hintColor);
		stockCodeEt.setTextColor(textColor);
		stockCodeEt.setHintTextColor(hintColor);
		if (pageType == 1) {
			stockLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		} else {
			stockLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			stockPrice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			stockVolume.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
			content_price_add.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_sale_addbutton));
			content_price_sub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_sale_subbutton));
			okButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
		}
		couldbuy_volumn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.buy_price_value_popbg));
	}

	/**
	 * Returns the keyboard's own result, or false when no keyboard has been built.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		if (mSoftKeyboard != null) {
			return mSoftKeyboard.hideKeyboard();
		} else {
			return false;
		}
	}

	/**
	 * Rebuilds the keyboard when none exists or it has lost its listeners. Each of the three input
	 * fields gets its own edit state, and the key, action and focus callbacks are routed to this
	 * page's handlers. The keyboard is then registered with the current page.
	 */
	private void initSoftKeyBoard() {

		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

			HexinCommonSoftKeyboard.EditState stockEditState = new HexinCommonSoftKeyboard.EditState(stockCodeEt,
					0);
			mSoftKeyboard.registerEditState(stockEditState);

			HexinCommonSoftKeyboard.EditState priceEditState = new HexinCommonSoftKeyboard.EditState(stockPrice,
					2);
			mSoftKeyboard.registerEditState(priceEditState);

			HexinCommonSoftKeyboard.EditState stockVolumnEdit = new HexinCommonSoftKeyboard.EditState(stockVolume,
					3);
			mSoftKeyboard.registerEditState(stockVolumnEdit);

			mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

				@Override
				public void onHexinSpecialKey(int arg0, View arg1, int[] arg2) {

				}

				@Override
				public void onHexinImeAction(int actionId, View v) {
					handleOnImeActionEvent(actionId, v);
				}

				@Override
				public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
					return handleOnKeyEvent(v, keyCode, event);
				}

				@Override
				public void onHexinFocusChange(View v, boolean hasFocus) {
					handleOnFocusChangeEvent(v, hasFocus);
				}

				@Override
				public void onHexinClick(View arg0) {

				}
			});
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}

	}

	/**
	 * Only ACTION_DOWN is handled. For Back, the keyboard's hide result replaces the superclass
	 * result. If the code field was being edited, the code is then checked as if it had been
	 * confirmed.
	 */
	private boolean handleOnKeyEvent(View src, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		boolean handleResult = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK && mSoftKeyboard != null) {
			handleResult = mSoftKeyboard.hideKeyboard();
			if (mSoftKeyboard.getCurrentEditView() == stockCodeEt) {
				handleAutoCodeBack();
			}
		}
		return handleResult;
	}

	/**
	 * A six-character code requests data. Anything else clears the fields except the code, empties
	 * the ladder and forgets the remembered stock.
	 */
	public void handleAutoCodeBack() {
		String code = stockCodeEt.getText().toString();
		if (!TextUtils.isEmpty(code) && code.length() == 6) {
			handleCode(code);
		} else {
			clear(false);
			clearWDMMView();
			stockInfo = null;
		}
	}

	/**
	 * The ladder request runs first, which also drops focus and hides the keyboard. Then the
	 * control request for the same code is sent.
	 */
	private void handleCode(String code) {

		requestWD(code);
		requestByStockCode(code);
	}

	/**
	 * Acts only when the code field's action id is 7. With no suggestions or no text, a valid code
	 * is requested directly. Otherwise the first suggestion decides: if the typed text appears in
	 * its name, code or pinyin, the field is replaced by that item's code. For example, typing
	 * part of a name jumps to the first match's code. Any exception, such as a null name, is
	 * swallowed and nothing is sent.
	 */
	public void handleOnImeActionEvent(int actionId, View v) {
		if (stockCodeEt == null) {
			return;
		}

		if (stockCodeEt.getImeActionId() == 7) {
			int rowCount = controller.getStockListAdapter().getCount();
			String selectString = stockCodeEt.getText().toString();
			if (rowCount <= 0 || selectString == null
					|| "".equals(selectString)) {
				String code = stockCodeEt.getText().toString();
				if (StringUtils.isStockCode(code)) {
					handleCode(code);
				}
				return;
			}
			try {
				StockListItem item = controller
						.getStockListAdapter().getItem(0);
				String code = item.code;
				String name = item.name;
				String pinyin = item.pinyin;

				if (name.indexOf(selectString) != -1) {
					selectString = code;
				} else if (code.indexOf(selectString) != -1) {
					selectString = code;
				} else if (pinyin.indexOf(selectString) != -1) {
					selectString = code;
				}

				stockCodeEt.setText(selectString);
				handleCode(selectString);
			} catch (Exception e) {
			}

		}
	}

	private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
		/*
		 * 当编辑框获取焦点时，光标在最后
		 */
		if (hasFocus && v instanceof EditText) {
			if (v == stockCodeEt) {
				Editable text = stockCodeEt.getText();
				if (text != null) {
					String content = text.toString();
					if (content != null) {
						Selection.setSelection(text, content.length());
					}
				}
			}

			return;
		}
	}

	/**
	 * 请求股票相关的信息
	 */
	private void requestByStockCode(final String code) {
		if (stockCodeEt == null || code == null) {
			return;
		}
		String requestString = getRequestStrCode();
		if (requestString == null) {
			return;
		}
		MiddlewareProxy.request(frameId, pageId, getInstanceId(),
				requestString);

		return;
	}

	/** 创建dialog */
	private void createDialog(StuffTextStruct stts) {
		if (stts == null) {
			return;
		}
		String caption = stts.getCaption();
		String content = stts.getContent();

		if (caption != null && content != null) {
			String btnOk = getResources().getString(R.string.button_ok);
			String btnCancel = getResources().getString(R.string.button_cancel);
			final Dialog dialog = DialogFactory.createMessageDialog(getContext(),
					caption, (CharSequence) content, btnCancel, btnOk);

			Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZqhgRzAndRqHg.this.okButton.setClickable(true);
					RequestParams params = RequestParamFactory.create(
							ParamEnum.Reqctrl, "2028");
					MiddlewareProxy.request(frameId,
							pageId, getInstanceId(),
							params.parseString());
					clearWDMMView();
					clear(true);
					stockInfo = null;
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});

			Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ErrorInfo info = new ErrorInfo();
					Message msg = Message.obtain();
					if (dialog != null) {
						dialog.dismiss();
					}
					// Codes shorter than 6 characters show a not-exist error through
					// HANDLER_EDIT_ERRO.
					if (stockCodeEt.getText().toString().length() < 6) {
						ErrorInfo.setErrorCode(info, 0);
						msg.what = HANDLER_EDIT_ERRO;
						ErrorInfo.setErrorMessage(info, getResources().getString(
								R.string.stock_not_exist));
						msg.obj = info;
						handler.sendMessage(msg);
					} else {
						msg.what = HANDLER_SET_EDIT_CODE;
						msg.obj = stockCodeEt.getText().toString();
						handler.sendMessage(msg);
					}

				}
			});

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (ZqhgRzAndRqHg.this.okButton != null) {
						ZqhgRzAndRqHg.this.okButton.setClickable(true);
					}
				}
			});
			dialog.show();
		}
	}

	/** 错误信息类 */
	public static class ErrorInfo {
		public int errorCode;
		public String errorMessage;

		public ErrorInfo() {

		}

		public static String getErrorMessage(ErrorInfo info) {
			return info.errorMessage;
		}

		public static int getErrorCode(ErrorInfo info) {
			return info.errorCode;
		}

		public static int setErrorCode(ErrorInfo info, int code) {
			info.errorCode = code;
			return code;
		}

		public static String setErrorMessage(ErrorInfo info, String message) {
			info.errorMessage = message;
			return message;
		}
	}

	/** 构建错误信息对话框 */
	private void createErroDialog(final ErrorInfo info) {
		if (info == null) {
			return;
		}
		final int editId = ErrorInfo.getErrorCode(info);
		String message = ErrorInfo.getErrorMessage(info);
		String btn = getResources().getString(R.string.button_ok);
		final Dialog erroDialog = DialogFactory.createPromptDialog(
				getContext(),
				getResources().getString(R.string.system_info),
				message == null ? "" : message.toString(), btn);
		Button okButton = (Button) erroDialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (editId) {
				case 0:

					break;
				case 1:
					clearFocus();
					stockPrice.requestFocus();
					break;
				case 2:
					clearFocus();
					stockVolume.requestFocus();
					break;
				default:
					break;
				}
				erroDialog.dismiss();
			}
		});
		erroDialog.show();
		return;
	}

	private void setCtrlStruct(StuffCtrlStruct stuff) {
		if (stuff == null) {
			return;
		}
		// In the gznhg variant, every control reply starts fresh fee and price lookups. New client
		// objects are created each time and keyed to the current code text; the previous ones are
		// unregistered first.
		if (isGznhgType == 10000) {
			if (stockInfoClient != null) {
				stockInfoClient.onRemove();
			}
			if (ziJinUseDateClient != null) {
				ziJinUseDateClient.onRemove();
			}
			stockInfoClient = new StockInfoClient();
			stockInfoClient.request();
			ziJinUseDateClient = new ZiJinUseDateClient();
			ziJinUseDateClient.request();
		}
		// A market id other than "1" or "0" keeps the previous step, unit and multiplier.
		String ctrlMarketId = stuff.getCtrlContent(2167);
		if (ctrlMarketId != null) {
			marketId = ctrlMarketId;
			if ("1".equals(marketId)) {
				subValue = 0.005;
				unitStr = "张";
				perNum = STOCK_PRICE_SHANGHAI;
			} else if ("0".equals(marketId)) {
				subValue = 0.001;
				unitStr = "张";
				perNum = STOCK_PRICE_SHENZHEN;
			}
		}
		// A non-zero configured value replaces the market multiplier, whichever market was sent.
		int price = MiddlewareProxy.getFunctionManager().getIntValue(
				"zqhg_rzrq_stock_price",
				0);
		if (price != 0) {
			perNum = price;
		}
		strStockCode = stuff.getCtrlContent(2102);
		strStockName = stuff.getCtrlContent(2103);
		if (strStockName != null && stockName != null) {
			stockName.setText(strStockName);
		}
		// 股票价格
		String buyPrice = stuff.getCtrlContent(2127);

		// The price field is filled from the reply except in the gznhg mode on page type 2. There,
		// StockInfoClient supplies the price instead.
		if (buyPrice != null && (isGznhgType == 0 || pageType == 1)) {
			if (stockPrice != null) {
				stockPrice.setText(buyPrice);
			}

		}

		// Shows the maximum available amount with the current unit, and makes the label visible if
		// it was hidden.
		strMaxAvailableUseValue = stuff.getCtrlContent(36614);
		if (strMaxAvailableUseValue != null && couldbuy != null) {
			couldbuy.setText("可融" + strMaxAvailableUseValue + unitStr);
			if (couldbuy.getVisibility() == View.INVISIBLE) {
				couldbuy.setVisibility(View.VISIBLE);
			}
		}
		// Focus moves to the volume field after each reply.
		stockVolume.requestFocus();
	}

	/**
	 * The fields are checked in order: code, then price, then volume. The first failure posts an
	 * error whose code names the field to focus, and returns null. On success, it packs the code,
	 * price and volume under controls 2102, 2127 and 36615 with the given reqctrl.
	 */
	private String getRequestStr(String btnType) {
		String stockCode = stockCodeEt.getText().toString();
		String buyPrice = stockPrice.getText().toString();
		String buyVolume = stockVolume.getText().toString();

		ErrorInfo info = new ErrorInfo();
		Message msg = Message.obtain();
		msg.what = HANDLER_EDIT_ERRO;

		if (!StringUtils.isStockCode(stockCode)) {
			ErrorInfo.setErrorCode(info, 0);
			ErrorInfo.setErrorMessage(info, getResources().getString(
					R.string.stock_not_exist));
			msg.obj = info;
			handler.sendMessage(msg);
			return null;
		}

		if (buyPrice == null || ("").equals(buyPrice)) {
			ErrorInfo.setErrorCode(info, 1);
			ErrorInfo.setErrorMessage(info, pageType == 1 ? getResources().getString(
					R.string.rzhg_price_notice) : getResources().getString(
					R.string.rqhg_price_notice));
			msg.obj = info;
			handler.sendMessage(msg);
			return null;
		}
		if (buyVolume == null || ("").equals(buyVolume)) {
			ErrorInfo.setErrorCode(info, 2);
			ErrorInfo.setErrorMessage(info, pageType == 1 ? getResources().getString(
					R.string.rzhg_volume_notice) : getResources().getString(
					R.string.rqhg_volume_notice));
			msg.obj = info;
			handler.sendMessage(msg);

			return null;
		}

		RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl,
				btnType);

		params.put(2102, stockCode);
		params.put(2127, buyPrice);
		params.put(36615, buyVolume);
		// Submission disables the OK button until the server reply shows a message or its confirm
		// dialog is closed.
		okButton.setClickable(false);
		return params.parseString();
	}

	/** 请求股票相关的信息 */
	private String getRequestStrCode() {
		String stockCode = stockCodeEt.getText().toString();

		RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl,
				"2026");
		params.put(2102, stockCode);

		return params.parseString();
	}

	/**
	 * A null result means validation failed and its error is already on its way to the handler.
	 */
	private void requestOkBtn() {
		String token = getRequestStr("2027");
		if (token == null) {
			return;
		}
		MiddlewareProxy.request(frameId, pageId, getInstanceId(), token);
	}

	/**
	 * Drops focus and hides the keyboard before pointing the ladder at a code-only stock record
	 * and requesting it.
	 */
	private void requestWD(String stock) {
		clearFocus();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.hideKeyboard();
		}

		EQBasicStockInfo info = new EQBasicStockInfo(null, stock);

		stockWDMMView.setStockInfo(info);
		stockWDMMView.request();
	}

	/**
	 * 跳到登录页面
	 */
	private void gotoWeituoLoginFirst() {
		// 提示先登录
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);

		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0,
				2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}

	/**
	 * Registers this page anew on every call and returns -1 if the registry queue is full.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);

		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onClick(View v) {

		int cId = v.getId();
		Message msg = null;
		ErrorInfo info = new ErrorInfo();
		msg = Message.obtain();
		// The keyboard must exist here. An empty code stops with an error. Otherwise the order is
		// sent, and the volume is cleared whether or not it passed validation.
		if (cId == R.id.zqhg_hg_btn_ok) {
			mSoftKeyboard.hideKeyboard();
			String stockcode = stockCodeEt.getText().toString();
			if (stockcode == null || ("").equals(stockcode)) {
				ErrorInfo.setErrorCode(info, 0);
				ErrorInfo.setErrorMessage(info, getResources().getString(
						R.string.stock_input_first));
				msg.what = HANDLER_EDIT_ERRO;
				msg.obj = info;
				handler.sendMessage(msg);
				return;
			}
			requestOkBtn();
			// 清理一下输入界面
			stockVolume.setText(null);
		} else if (v == content_price_sub) {
			/* 减号事件 */
			final String priceStr = stockPrice.getText().toString();
			if (StringUtils.isNumber(priceStr)) {
				stockPrice.requestFocus();
				double number = Double.parseDouble(priceStr);
				number = number - subValue;
				if (number <= 0) {
					number = Double.parseDouble(priceStr);
				}
				stockPrice.setText(getDecimalFormat(subValue + "").format(
						(number)));
				Editable text = stockPrice.getText();
				if (text != null) {
					String content = text.toString();
					if (content != null) {
						Selection.setSelection(text, content.length());
					}
				}
			}

		} else if (v == content_price_add) {
			/* 加号事件 */
			String priceStr = stockPrice.getText().toString();
			if (StringUtils.isNumber(priceStr)) {
				stockPrice.requestFocus();
				double number = Double.parseDouble(priceStr);
				number = number + subValue;
				if (number <= 0) {
					number = Double.parseDouble(priceStr);
				}
				// 判断小数位数,获得合理显示
				stockPrice.setText(getDecimalFormat(subValue + "").format(
						(number)));
				Editable text = stockPrice.getText();
				if (text != null) {
					String content = text.toString();
					if (content != null) {
						Selection.setSelection(text, content.length());
					}
				}
			}

		}
	}

	/**
	 * Writing the picked code fires the code watcher, which requests data for it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (controller.getStockListAdapter() == null) {
			return;
		}
		hideSoftKeyboard();
		StockListItem item = controller.getStockListAdapter()
				.getItem(position);
		String code = item.code;
		if (!TextUtils.isEmpty(code)) {
			stockCodeEt.setText(code);
		}
	}

	/**
	 * 选中右部委托买卖盘的价格
	 */
	@Override
	public void notifySelectPrice(String price) {
		if (price != null && !"".equals(price) && !"--".equals(price)) {
			stockPrice.setText(price);
			stockPrice.requestFocus();
			/* 设置焦点在文本的尾部 */
			Editable text = stockPrice.getText();
			if (text != null) {
				String content = text.toString();
				if (content != null) {
					Selection.setSelection(text, content.length());
				}
			}
		}
	}

	/**
	 * 点击持仓股票列表上的股票,进行五档,代码和名称的替换
	 */
	@Override
	public void notifySelectStock(EQBasicStockInfo info) {
		this.stockInfo = info;
		stockWDMMView.setStockInfo(stockInfo);
		stockWDMMView.request();
		clearFocus();
		Message msg3 = Message.obtain();
		msg3.what = HANDLER_SET_EDIT_CODE;
		msg3.obj = info.mStockCode;
		handler.sendMessage(msg3);
	}

	/**
	 * 返回一个相应位数的浮点数格式
	 * 
	 * @param price
	 *            传进来的是当前输入价格的字符串形式
	 * 
	 */
	private DecimalFormat getDecimalFormat(String price) {
		int dotIndex = price.indexOf(".");
		int lengths = price.substring(dotIndex + 1).length() > 0 ? price.substring(
				dotIndex + 1).length() : 0;
		if (lengths < 3) {
			return doubleFormat;
		} else {
			StringBuffer doubleZero = new StringBuffer("#0.");
			for (int i = 0; i < lengths; i++) {
				doubleZero.append("0");
			}
			DecimalFormat decimalFormat = new DecimalFormat(doubleZero
					.toString());
			return decimalFormat;
		}
	}

	/**
	 * 接收到服务器发送过来的弹出框
	 * 
	 * @param needRefresh
	 *            某些时候要刷新界面
	 */
	public void showMsgDialog(int buttonValue, final String msg,
			final boolean needRefresh) {

		String btnOk = "确定";

		String url = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
		final Dialog dialog = DialogFactory.createPromptDialog(getContext(), url,
				msg == null ? "" : msg, btnOk);
		this.okButton.setClickable(true);

		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				stockWDMMView.requestStopRealTimeData();
				/* 点击确定按钮的时候予以刷新界面 */
				if (needRefresh) {
					request();
				}
			}
		});

		dialog.show();
		return;
	}

	/**
	 * text is the price. Without a positive day count or a numeric price, both fields show "--".
	 * Otherwise the fee and yield are recomputed from the volume field.
	 */
	private void setNianHuaShouYiValue(String text) {

		if (ziJinZhanYong <= 0 || !StringUtils.isNumber(text)) {
			yuQiShouYiTextView.setText("--");
			shouXuFeiTextView.setText("--");
			return;
		}
		String buyVolume = stockVolume.getText().toString();
		formatBorrowValue(buyVolume);

	}

	public ZiJinUseDateClient ziJinUseDateClient;// 更新控件.只在股转逆回购的时候初始化...

	public StockInfoClient stockInfoClient;// 通讯获取股票

	/**
	 * 股转逆回购需求，更新界面控件的网络通讯类
	 * 
	 */
	public class ZiJinUseDateClient implements DataReceiver {
		/**
		 * The %s slot receives the code field's text.
		 */
		public String requestParm = "ctrlcount=1\n" + "ctrlid_0=2102\n"
				+ "ctrlvalue_0=%s";

		/** 获取InstanceId */
		private int getInstanceId() {
			// Returns 0 if the registry queue is full.
			int instanceId = 0;
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

		/** 在界面移除的时候处理回收 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
		}

		@Override
		public void receive(StuffBaseStruct wl) {
			if (wl instanceof StuffCtrlStruct) {
				/* 处理StuffCtrlStruct内容 */
				final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) wl;
				post(new Runnable() {

					@Override
					public void run() {
						String jishouyi = ctrlStruct.getCtrlContent(3036);

						if (jishouyi != null && StringUtils.isNumber(jishouyi)) {
							yongJinLv = Float.valueOf(jishouyi);
						}

						String zhanyong = ctrlStruct.getCtrlContent(3041);

						if (zhanyong != null && StringUtils.isDigits(zhanyong)) {
							ziJinZhanYong = Integer.valueOf(zhanyong);
							shiJiZhanKuanTextView.setText(ziJinZhanYong + "");
							String priceStr = stockPrice.getText().toString();
							if (TextUtils.isEmpty(priceStr))
								return;
							try {
								double price = Double.valueOf(priceStr);
								double temp = price * ziJinZhanYong
										/ 365.0 + 100.0;
								gouHuiJiaTextView.setText(df.format(temp));
							} catch (Exception e) {
								Logger2.log("ZiJinUseDateClient",
										"number is error");
							}

						}
					}
				});

			}

		}

		/** 请求 */
		@Override
		public void request() {
			// Sends nothing when the code field is empty.
			if (!TextUtils.isEmpty(ZqhgRzAndRqHg.this.stockCodeEt
					.getText().toString())) {
				String requestText = String.format(requestParm,
						ZqhgRzAndRqHg.this.stockCodeEt.getText()
								.toString());
				MiddlewareProxy.request(ZQHG_RQHG_FRAME_ID, 22439,
						getInstanceId(), requestText);
			}
		}
	}

	/** 简单的处理股票等信息... **/
	public class StockInfoClient implements DataReceiver {

		/**
		 * reqtype, reqctrl and the code slot are all carried in one template.
		 */
		public String requestParam = "reqtype=262144\n" + "ctrlcount=1\n"
				+ "ctrlid_0=2102\n" + "ctrlvalue_0=%s\n" + "reqctrl=4514";

		/** 获取InstanceId */
		private int getInstanceId() {
			int instanceId = 0;
			try {
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return instanceId;
		}

		/** 在界面移除的时候处理回收 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
		}

		@Override
		public void receive(StuffBaseStruct wl) {
			if (wl instanceof StuffCtrlStruct) {
				StuffCtrlStruct struct = (StuffCtrlStruct) wl;
				final String price = struct.getCtrlContent(2127);
				if (price != null) {
					final String[] prices = price.split("\n");
					if (prices.length > 1) {
						post(new Runnable() {

							@Override
							public void run() {
								if (pageType == 2) {
									stockPrice.setText(prices[1]);
									String priceStr = stockPrice.getText()
											.toString();
									try {

										double price = Double
												.valueOf(priceStr);
										double temp = price * ziJinZhanYong
												/ 365.0 + 100.0;
										gouHuiJiaTextView.setText(df
												.format(temp));
									} catch (Exception e) {
										Logger2.log("ZiJinUseDateClient",
												"number is error");
									}
								}
							}
						});
					}
				}
			}
		}

		@Override
		public void request() {
			if (!TextUtils.isEmpty(ZqhgRzAndRqHg.this.stockCodeEt
					.getText().toString())) {
				String requestText = String.format(requestParam,
						ZqhgRzAndRqHg.this.stockCodeEt.getText()
								.toString());

				MiddlewareProxy.request(ZQHG_RQHG_FRAME_ID, 1805,
						getInstanceId(), requestText);

			}
		}
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public int OnNotifyProcess(String stockCode) {
		return 0;
	}

	/**
	 * Works only for an all-digit volume. It multiplies the volume by a resource-array entry
	 * chosen by the code prefix: "204" uses entry 0, "131" uses entry 1, and any other prefix
	 * writes nothing. It also needs a numeric price and a positive day count. The fee is amount ×
	 * rate, and the yield is amount × price/100 × days/365. For example, volume 10 with an entry
	 * of 1000, price 3.65 and 7 days gives a yield of "7.00".
	 */
	private void formatBorrowValue(String buyVolume) {

		if (StringUtils.isDigits(buyVolume)) {
			BigInteger bigInteger = new BigInteger(buyVolume);
			int par = 1;
			double db = bigInteger.doubleValue() * par;
			int[] par_price = getResources().getIntArray(
					R.array.zqhg_rqhg_price_by_market);
			if (stockCodeEt.getText().toString().startsWith("204")) {
				db = db * par_price[0];
			} else if (stockCodeEt.getText().toString().startsWith("131")) {
				db = db * par_price[1];
			} else {
				return;
			}

			String price = stockPrice.getText().toString();
			if (StringUtils.isNumber(price) && ziJinZhanYong > 0) {
				String _shourufei = "" + df.format(db * yongJinLv);
				shouXuFeiTextView.setText(_shourufei);

				double a1 = db * (Double.valueOf(price) / 100.0);
				double a2 = a1 * ziJinZhanYong / 365.0;
				String _nianhuashouyi = df.format(a2);
				yuQiShouYiTextView.setText(_nianhuashouyi);
			}
		}
	}
}
