/*
 * Shows a three-tab order list (uncompleted, completed, cancelled) for the Hong Kong and US
 * trading accounts, and lets the user cancel or modify uncompleted orders through a swipe menu. A
 * tab click or refresh goes through setSelectStateBtnTheme, which picks the column keys in
 * mReceiveIds, and then refreshRequest, which clears the list and registers a DispathRequestClient
 * for the request sent through MiddlewareProxy. Replies arrive in that client. Tables are copied
 * into a RowData and handed to the main-thread handler that fills SimpleTableAdapter, text replies
 * open dialogs, and control replies open the modify dialog. Cancel and modify requests find the
 * server row through the adapter's original-index column. The modify dialog checks price and
 * quantity against the row's funds or holdings before it sends the confirm request.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PositiveDigtalEditText;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenu;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenuItem;
import com.evtanix.android.weituo.hkustrade.view.SwipeMenuListView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;

import unnamed.AccountTypeUtils;
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.BrokerAccountHelper;
import unnamed.TitleBarStructBuilder;
import unnamed.SwipeMenuCreator;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.AppInstallUtil;

public class HkUsWeiTuo extends WeiTuoActionbarFrame implements Component, View.OnClickListener {

	/**
	 * Message code that mHandler accepts; it ignores messages with any other what value.
	 */
	public static final int HANDLER_UPDATE_ADAPTER_DATA = 1;
	public static final String TAG = "HkUsWeiTuo";
	/**
	 * Column 5 of a row must hold exactly this text for the modify menu item to go ahead; any
	 * other value shows the no-permission dialog instead.
	 */
	public static final String EMPTY = "0";
	public static final String MINSTEP = "1";
	/**
	 * On the completed tab for account type 4, this key replaces entry GGCJE_INDEX (7) in a copy
	 * of mCmpIds, so column 7 of the list is read from this key instead.
	 */
	public static final int GGCJE_PRODEF = 2131;
	public static final int GGCJE_INDEX = 7;
	/**
	 * Size of netClient; clearRequestQueue unregisters this many clients.
	 */
	public static final int TOTAL_TAB = 3;
	/**
	 * Has the same value as STATEUNCMP, so the page starts on the uncompleted tab.
	 */
	public static final int STATECHEDAN = 0;
	public static final int STATECMP = 1; // 当前选择的是已完成按钮
	public static final int STATECANCEL = 2; // 当前选择的是已取消按钮
	/**
	 * Values of the buy/sell column (BUYORSELL, column 11), compared by modifyDanOk and by the row
	 * icon in getView.
	 */
	public static final String BUY_STATE = "1";
	public static final int STATEUNCMP = 0;// 当前选择的是未完成按钮
	/**
	 * Has the same value as STATECMP; refreshRequest tests this constant, so the completed tab is
	 * the one that sends the extra control text.
	 */
	public static final int STATEGAIDAN = 1;
	public static final String SALE_STATE = "2";
	public static final int REMAIN_COUNT = 5;
	public static final String updateDanzi = "改单确认"; // 改单弹框
	// 当前交易账户类型（港美哪一个）
	public int mTradeAccountType = -1;
	// 请求
	public DispathRequestClient[] netClient = { new DispathRequestClient(), new DispathRequestClient(),
			new DispathRequestClient() };

	// 未完成、已取消
	public static final int[] mUnCmpIds = { 2103, 2140, 2127, 2129, 2126, 2128, 2109, 2946, 2102, 2116, 2121, 3639,
			999 };

	// 已完成
	public static final int[] mCmpIds = { 2103, 2142, -1, 2129, -1, 2128, 2109, 2001, 2102, 2116, 2121, 3639, 999 };
	/**
	 * Keys of the columns that the next table reply is copied from, one per adapter column.
	 * setSelectStateBtnTheme sets it to mUnCmpIds, mCmpIds or a patched copy of mCmpIds, and
	 * DispathRequestClient.receive reads it.
	 */
	public int[] mReceiveIds = mUnCmpIds;
	/**
	 * Page argument passed to CbasTracker.trackPage whenever the confirm or modify dialog is
	 * dismissed.
	 */
	public int DIALOGID_0 = 0;

	public LinearLayout titleBarLayout;
	public TextView shizhiView;
	public TextView yingkuiView;
	public TextView chicangandcanuseView;
	public TextView chengbenandnewpriceView;

	public Button completeBtn;
	public Button unCompleteBtn;
	public Button cancelBtn;

	/**
	 * Holds one dialog at a time. Each show method overwrites it, and onBackground dismisses
	 * whatever it holds.
	 */
	public Dialog mDialog;

	public SwipeMenuListView listView;
	public SimpleTableAdapter simpleTableAdapter;

	// 改单输入框
	public PositiveDigtalEditText tv_stockamount;
	/**
	 * Both fields are reassigned each time the modify dialog is built; modifyDanOk and
	 * handleOnImeActionEvent act on the latest pair.
	 */
	public PositiveDigtalEditText tv_stockprice;
	/**
	 * Built lazily by initSoftKeyBoard and set back to null when the modify dialog closes or the
	 * page is removed, so the next dialog gets a fresh keyboard.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	// 当前选择的状态
	public int chooseState = STATECHEDAN;
	/**
	 * Adapter row of the order being modified. The swipe menu records it before sending the modify
	 * request, so modifyDanOk can check that same row's funds and holdings.
	 */
	public int mGaiDanPosition;

	public ImageView mRefreshBtn;
	public TextView mShowHistoryDealTextView;

	/**
	 * Started by a refresh tap in the title bar and cleared on the main thread when any reply
	 * arrives.
	 */
	public RotateAnimation mRefreshAnimation;// 刷新操作图标的加载动画
	public RelativeLayout mRefreshContainer;

	/**
	 * Set when a text reply with id 3100 arrives. The next single-button dialog then exits trading
	 * on dismissal instead of refreshing, and the flag is reset.
	 */
	public boolean mIsLogout = false;// 弹框关闭后是否退出港美股交易
	/**
	 * Bound to the main looper so that table replies, which can arrive on another thread, update
	 * the adapter on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after onRemove has set the adapter to null are dropped.
			if (msg.what == HANDLER_UPDATE_ADAPTER_DATA && simpleTableAdapter != null) {
				Object object = msg.obj;
				if (object instanceof RowData) {
					RowData rowData = (RowData) object;
					simpleTableAdapter.setValues(rowData.getValues());
					simpleTableAdapter.setColors(rowData.getColors());
					simpleTableAdapter.notifyDataSetChanged();
				}

			}
		};
	};

	/**
	 * One table reply laid out as rows by columns. values and colors share the shape
	 * [row][mReceiveIds.length], and checked has one entry per row, all false when receive builds
	 * it.
	 */
	public class RowData {
		public String[][] values;
		public int[][] colors;
		public boolean[] checked;

		public RowData(String[][] values, int[][] colors, boolean[] checked) {
			this.values = values;
			this.colors = colors;
			this.checked = checked;
		}

		public void setCheckedAt(int pos, boolean isChecked) {
			checked[pos] = isChecked;
		}

		public boolean isCheckedAt(int pos) {
			return checked[pos];
		}

		public boolean[] getChecked() {
			return checked;
		}

		public String[][] getValues() {
			return values;
		}

		public int[][] getColors() {
			return colors;
		}
	}

	/**
	 * Receiver that is registered for each request. All three array entries behave the same and
	 * differ only in which slot getInstanceId registers, chosen by chooseState.
	 */
	public class DispathRequestClient implements DataReceiver {
		@Override
		public void receive(StuffBaseStruct stuffStruct) {
			// Any reply ends the refresh spin, whatever its type.
			clearRefreshAnimation();
			if (stuffStruct instanceof StuffTableStruct) {
				StuffTableStruct tableStruct = (StuffTableStruct) stuffStruct;
				int row = tableStruct.getRow();
				// The column count comes from the key list current when the reply arrives, so a
				// tab switch before the reply lands changes which keys are read.
				int col = mReceiveIds.length;
				int[][] colors = new int[row][col];
				String[][] values = new String[row][col];
				boolean[] checked = new boolean[row];
				for (int index = 0; index < col && index < mReceiveIds.length; index++) {
					int key = mReceiveIds[index];
					String[] tempStr = tableStruct.getData(key);
					int[] tempColors = tableStruct.getDataColor(key);
					// A key needs both values and colors; otherwise that column stays null in
					// values and 0 in colors for every row.
					if (tempStr != null && tempColors != null) {
						// Reads getRow() entries from each returned array, so those arrays must be
						// at least that long.
						for (int j = 0; j < row; j++) {
							values[j][index] = tempStr[j];
							colors[j][index] = tempColors[j];
						}
					}
				}
				RowData rowData = new RowData(values, colors, checked);
				// Passing the RowData through the handler moves the adapter swap onto the main
				// thread.
				Message msg = mHandler.obtainMessage(HANDLER_UPDATE_ADAPTER_DATA, rowData);
				mHandler.sendMessage(msg);
			} else if (stuffStruct instanceof StuffTextStruct) {
				StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffStruct;
				int dialogId = stuffTextStruct.getId();
				// 3024 opens the two-button confirm dialog. 3000 jumps to frame 2602 with no
				// dialog. Every other id opens the single-button notice, and 3100 also marks a
				// logout.
				switch (dialogId) {
				case 3024: {
					String title = stuffTextStruct.getCaption();
					String message = stuffTextStruct.getContent();
					showDialog(title, message, getContext());
				}
					break;
				case 3000:
					EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
					action.setRuningInUIThread(false);
					MiddlewareProxy.executorAction(action);
					break;
				default:
					if (dialogId == 3100) {
						mIsLogout = true;
					}
					String title = stuffTextStruct.getCaption();
					String message = stuffTextStruct.getContent();
					showDialog(title, message, dialogId);
					break;
				}
			} else if (stuffStruct instanceof StuffCtrlStruct) {
				StuffCtrlStruct stuffCtrlStruct = (StuffCtrlStruct) stuffStruct;
				showCtrlDialog(stuffCtrlStruct);
			}

		}

		@Override
		public void request() {
		}
	}

	public HkUsWeiTuo(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	public HkUsWeiTuo(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public HkUsWeiTuo(Context c) {
		super(c);
	}

	/**
	 * Called from onFinishInflate, so the views and the adapter exist before initTheme or any
	 * reply. The three tab buttons share this page's onClick.
	 */
	private void init() {
		titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
		shizhiView = (TextView) findViewById(R.id.shizhi);
		yingkuiView = (TextView) findViewById(R.id.yingkui);
		chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
		chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);

		simpleTableAdapter = new SimpleTableAdapter();
		listView = (SwipeMenuListView) findViewById(R.id.codelist);
		listView.setAdapter(simpleTableAdapter);

		completeBtn = (Button) findViewById(R.id.completedlistbtn);
		completeBtn.setOnClickListener(this);

		unCompleteBtn = (Button) findViewById(R.id.uncompletelistbtn);
		unCompleteBtn.setOnClickListener(this);

		cancelBtn = (Button) findViewById(R.id.cancellistbtn);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Runs on onPageFinishInflate. The history text opens a URL taken from resources, and
	 * BrokerAccountHelper decides whether it is visible.
	 */
	private void initView() {
		mShowHistoryDealTextView = (TextView) findViewById(R.id.showHistoryDeal);
		mShowHistoryDealTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppInstallUtil.openUrl(getResources().getString(R.string.historydeal_url));
			}
		});
		BrokerAccountHelper.updateQs90004Visibility(mShowHistoryDealTextView);
	}

	/**
	 * Runs on every onForeground. It ends by reapplying the current tab, which also resets
	 * mReceiveIds and the swipe menu for that tab.
	 */
	private void initTheme() {
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		mShowHistoryDealTextView.setTextColor(color);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_fenlei_title_bar_bg));
		shizhiView.setTextColor(color);
		yingkuiView.setTextColor(color);
		chicangandcanuseView.setTextColor(color);
		chengbenandnewpriceView.setTextColor(color);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.middle_line)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		// 更新按钮状态
		setSelectStateBtnTheme(chooseState);
	}

	/**
	 * 显示提示弹框 title为弹框的 标题 message为弹框的 内容，关闭后刷新列表或退出交易
	 */
	private void showDialog(final String title, final String message, final int id) {
		// Posted so the dialog is built on the UI thread, since receive can call this from
		// elsewhere.
		post(new Runnable() {
			public void run() {
				String confirm = getResources().getString(R.string.button_ok);
				mDialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, confirm);
				Button btnOK = (Button) mDialog.findViewById(R.id.ok_btn);
				btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						// The logout path is taken only when the 3100 notice set the flag.
						// Otherwise the current tab is refreshed, unless onRemove has already set
						// the adapter to null.
						if (mIsLogout) {
							WeituoAccountManager manager = WeituoAccountManager.getInstance();
							if (manager != null) {
								manager.exitHkUsWeituoTrade();
							}
						} else {
							if (simpleTableAdapter != null) {
								refreshRequest(chooseState);
							}
						}
						// Cleared after either path, so a later notice refreshes again.
						mIsLogout = false;
					}
				});
				mDialog.show();
			}
		});
	}

	/**
	 * 显示确认弹框，确认后发送确认请求 title为弹框的 标题 message为弹框的 内容
	 */
	public void showDialog(final String title, final String message, final Context context) {
		post(new Runnable() {
			public void run() {
				String confirm = getResources().getString(R.string.button_ok);
				String cancel = getResources().getString(R.string.button_cancel);
				mDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) message, cancel,
						confirm);
				Button biddingBtn = (Button) mDialog.findViewById(R.id.ok_btn);
				biddingBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm request goes out before the dialog closes; dismissing the
						// dialog only tracks the page.
						confirmCDRequest();
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});
				Button mHqKindBut = (Button) mDialog.findViewById(R.id.cancel_btn);
				mHqKindBut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});
				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						CbasTracker.trackPage(2683, DIALOGID_0);
					}
				});
				mDialog.show();
			}

		});
	}

	/**
	 * 修改单子弹框
	 * 
	 * @param stuffCtrlStruct
	 *            改单弹框的控件数据
	 */
	private void showCtrlDialog(final StuffCtrlStruct stuffCtrlStruct) {
		post(new Runnable() {
			public void run() {
				// Closes any dialog still showing, such as a pending notice, before mDialog is
				// overwritten with the modify dialog.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				String confirm = getResources().getString(R.string.button_ok);
				String cancel = getResources().getString(R.string.button_cancel);
				LayoutInflater inflater = LayoutInflater.from(getContext());
				View view = inflater.inflate(R.layout.view_modify_dialog, null);

				TextView tvFormerContentCount = (TextView) view.findViewById(R.id.former_contentcount);
				// Strike-through marks the original price and count shown beside the editable
				// values.
				tvFormerContentCount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				TextView tvFormerContentPrice = (TextView) view.findViewById(R.id.former_contentprice);
				tvFormerContentPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				// Creates the dialog with the fixed modify title and the inflated view; its OK and
				// cancel buttons are looked up from it further down.
				mDialog = DialogFactory.createViewDialog(getContext(), updateDanzi, view, cancel, confirm, true);
				// 设置代码、名称、类别的颜色
				TextView valueCode = (TextView) view.findViewById(R.id.value_code);
				valueCode.setTextColor(ThemeManager.getColor(getContext(), R.color.update_list_value));
				TextView valueName = (TextView) view.findViewById(R.id.value_name);
				valueName.setTextColor(ThemeManager.getColor(getContext(), R.color.update_list_value));
				TextView value_style = (TextView) view.findViewById(R.id.value_style);
				value_style.setTextColor(ThemeManager.getColor(getContext(), R.color.update_list_value));

				// 修改单子，价格
				tv_stockprice = (PositiveDigtalEditText) view.findViewById(R.id.contentprice);
				tv_stockprice.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_border));
				tv_stockprice.setTextColor(ThemeManager.getColor(getContext(), R.color.update_list_price_value));
				TextView mContentPriceRight = (TextView) view.findViewById(R.id.content_price_right);
				mContentPriceRight.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_addbutton));
				TextView mContentPriceLeft = (TextView) view.findViewById(R.id.content_price_left);
				mContentPriceLeft.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_subbutton));
				TextView mFormerContentPriceView = (TextView) view.findViewById(R.id.former_contentprice);

				tv_stockamount = (PositiveDigtalEditText) view.findViewById(R.id.contentcount);
				tv_stockamount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_border));
				tv_stockamount.setTextColor(ThemeManager.getColor(getContext(), R.color.update_list_price_value));
				TextView mContentCountRight = (TextView) view.findViewById(R.id.content_count_right);
				mContentCountRight.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_addbutton));
				TextView mContentCountLeft = (TextView) view.findViewById(R.id.content_count_left);
				mContentCountLeft.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_sale_subbutton));
				TextView mFormerContentCountView = (TextView) view.findViewById(R.id.former_contentcount);

				// The keyboard is wired to the new edit fields before their text is filled in.
				initSoftKeyBoard(tv_stockprice, tv_stockamount);

				// A control value that contains a newline shows only its second part; a value with
				// no newline is shown whole. The same rule applies to every control read below.
				String temp = null;
				temp = stuffCtrlStruct.getCtrlContent(2102);
				if (temp != null) {
					String result[] = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
					}
					if (valueCode != null) {
						valueCode.setText(temp);
					}
				}

				temp = stuffCtrlStruct.getCtrlContent(2103);
				if (temp != null) {
					String result[] = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
					}
					if (valueName != null) {
						valueName.setText(temp);
					}

				}
				temp = stuffCtrlStruct.getCtrlContent(3638);
				if (temp != null) {
					String result[] = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
					}
					if (value_style != null) {
						value_style.setText(temp);
					}
				}
				// 价格
				temp = stuffCtrlStruct.getCtrlContent(2127);
				if (temp != null) {
					String result[] = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
					}
					// The price becomes both the editable start value and the hidden original that
					// the plus and minus buttons compare against.
					setModifyPriceStep(valueCode, tv_stockprice, temp, mFormerContentPriceView, mContentPriceRight,
							mContentPriceLeft);
				}

				// 数量
				temp = stuffCtrlStruct.getCtrlContent(2126);
				if (temp != null) {
					String result[] = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
					}
					tv_stockamount.setText(temp);
					mFormerContentCountView.setText(temp);
					// The count buttons are detached here and reattached only by the step block
					// below, so without control 4001 the count can only be typed. This block must
					// stay before the step block, or it would wipe the listeners that block
					// installs.
					mContentCountLeft.setOnClickListener(null);
					mContentCountRight.setOnClickListener(null);
				}

				// 数量步长
				temp = stuffCtrlStruct.getCtrlContent(4001);
				if (temp != null) {
					String[] result = temp.split("\n");
					if (result.length > 1) {
						temp = result[1];
						setModifyCountStep(temp, tv_stockamount, mFormerContentCountView, mContentCountLeft,
								mContentCountRight);
					} else {
						setModifyCountStep("1", tv_stockamount, mFormerContentCountView, mContentCountLeft,
								mContentCountRight);
					}
				}

				Button btnOK = (Button) mDialog.findViewById(R.id.ok_btn);
				btnOK.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// OK does not dismiss the dialog directly. modifyDanOk closes it only when
						// the checks pass or the fields are missing, so a refused value keeps the
						// dialog open.
						modifyDanOk();
					}
				});

				Button mHqKindBut = (Button) mDialog.findViewById(R.id.cancel_btn);
				mHqKindBut.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mDialog != null) {
							mDialog.dismiss();
						}
					}
				});

				mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Hiding and dropping the keyboard here makes initSoftKeyBoard build a new
						// one for the next modify dialog.
						if (mSoftKeyboard != null) {
							mSoftKeyboard.hideKeyboard();
						}
						// 初始化键盘--归null
						mSoftKeyboard = null;
						CbasTracker.trackPage(2683, DIALOGID_0);
					}

				});
				mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						// The custom keyboard starts hidden when the dialog appears.
						if (mSoftKeyboard != null) {
							mSoftKeyboard.hideKeyboard();
						}
					}
				});
				mDialog.show();
			}
		});
	}

	/**
	 * 设置修改单子价格步长
	 */
	private void setModifyPriceStep(TextView value_code, final EditText contentPrice, String jiagebuchang,
			final TextView mFormerContentPriceView, TextView mContentPriceRight, TextView mContentPriceLeft) {
		// Writes the original price into both the edit field and the hidden former-price view. The
		// plus and minus buttons then step the edit field and show the former view only while the
		// value differs from the original.
		final EditText tvStockPrice = contentPrice;
		contentPrice.setText(jiagebuchang);
		setCursorToLast(contentPrice);
		final TextView formerContentPriceView = mFormerContentPriceView;
		formerContentPriceView.setText(jiagebuchang);
		formerContentPriceView.setVisibility(View.INVISIBLE);
		mContentPriceRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = tvStockPrice.getText().toString();
				String formerPrice = formerContentPriceView.getText().toString();
				if (StringUtils4.isNumber(price) && StringUtils4.isNumber(formerPrice)) {
					double countDouble = Double.parseDouble(price);
					double step = 0;
					// The step depends on the account type. Type 4 uses getMinPriceStep, and type
					// 3 uses getMeiPriceStep with false for an upward step. Any other type leaves
					// the step at 0, so the button writes back the same value.
					if (mTradeAccountType == 4) {
						// 港股
						step = HexinUtils.getMinPriceStep(countDouble);
					} else if (mTradeAccountType == 3) {
						// 美股
						step = HexinUtils.getMeiPriceStep(countDouble, false);
					}

					// The format is taken from the step itself, so the shown decimals follow the
					// step size.
					DecimalFormat decimalFormat = HexinUtils.getDecimalFormat(step);

					countDouble = countDouble + step;
					// Results at or above Long.MAX_VALUE are dropped and the field keeps its old
					// text.
					if (countDouble < Long.MAX_VALUE) {
						tvStockPrice.setText(decimalFormat.format(countDouble));
						setCursorToLast(tvStockPrice);
						// Coming back to the original value hides the former view again.
						if (countDouble == Double.parseDouble(formerPrice)) {
							formerContentPriceView.setVisibility(View.INVISIBLE);
						} else {
							formerContentPriceView.setVisibility(View.VISIBLE);
						}
					}
				}
			}

		});
		mContentPriceLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String price = tvStockPrice.getText().toString();
				String formerPrice = formerContentPriceView.getText().toString();
				// Minus checks only the edit field before parsing, and passes true to
				// getMeiPriceStep for the downward step.
				if (StringUtils4.isNumber(price)) {
					double countDouble = Double.parseDouble(price);
					double step = 0;
					if (mTradeAccountType == 4) {
						step = HexinUtils.getMinPriceStep(countDouble);
					} else if (mTradeAccountType == 3) {
						step = HexinUtils.getMeiPriceStep(countDouble, true);
					}

					DecimalFormat decimalFormat = HexinUtils.getDecimalFormat(step);
					countDouble = countDouble - step;
					// Results of 0 or less are ignored, so the minus button never takes the price
					// to zero or below. For example, 0.01 minus a 0.01 step leaves 0.01 in the
					// field.
					if (countDouble > 0) {
						tvStockPrice.setText(decimalFormat.format(countDouble));
						setCursorToLast(tvStockPrice);
						if (countDouble == Double.parseDouble(formerPrice)) {
							formerContentPriceView.setVisibility(View.INVISIBLE);
						} else {
							formerContentPriceView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		// The text is set again after the listeners are attached; the listeners read it when
		// clicked.
		formerContentPriceView.setText(jiagebuchang);
	}

	/**
	 * 设置修改单子数量步长
	 */
	private void setModifyCountStep(String jiagebuchang, final PositiveDigtalEditText tvStockAmount,
			TextView mFormerContentCountView, TextView mContentCountLeft, TextView mContentCountRight) {
		final PositiveDigtalEditText tvStockAmountView = tvStockAmount;
		final TextView formerContentCountView = mFormerContentCountView;
		// BUFFER is the step text. Each click parses it again and does nothing unless the amount,
		// the step and the original count are all numeric.
		final String BUFFER = jiagebuchang;
		formerContentCountView.setVisibility(View.INVISIBLE);
		mContentCountRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = tvStockAmountView.getText().toString();
				String formerAmount = formerContentCountView.getText().toString();
				if (StringUtils4.isNumber(amount) && StringUtils4.isNumber(BUFFER)
						&& StringUtils4.isNumber(formerAmount)) {
					double countDouble = Double.parseDouble(amount);
					double bufferDouble = Double.parseDouble(BUFFER);
					// The sum is truncated to int. For example, amount 300 with step 100 gives
					// 400, and amount 250.5 with step 100 gives 350.
					countDouble = (int) (countDouble + bufferDouble);
					if (countDouble < Long.MAX_VALUE) {
						tvStockAmountView.setText(String.valueOf((int) countDouble));
						setCursorToLast(tvStockAmountView);
						if (countDouble == Double.parseDouble(formerAmount)) {
							formerContentCountView.setVisibility(View.INVISIBLE);
						} else {
							formerContentCountView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
		mContentCountLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String amount = tvStockAmountView.getText().toString();
				String formerAmount = formerContentCountView.getText().toString();
				if (StringUtils4.isNumber(amount) && StringUtils4.isNumber(BUFFER)
						&& StringUtils4.isNumber(formerAmount)) {
					double countDouble = Double.parseDouble(amount);
					double bufferDouble = Double.parseDouble(BUFFER);
					countDouble = (int) (countDouble - bufferDouble);
					// A result of 0 or below is ignored. Amount 100 with step 100 gives 0, so 100
					// stays in the field.
					if (countDouble > 0) {
						tvStockAmountView.setText(String.valueOf((int) countDouble));
						setCursorToLast(tvStockAmountView);
						if (countDouble == Double.parseDouble(formerAmount)) {
							formerContentCountView.setVisibility(View.INVISIBLE);
						} else {
							formerContentCountView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Removes all three clients from InstanceRegistry whatever the active tab. refreshRequest
	 * calls this before it registers again.
	 */
	private void clearRequestQueue() {
		for (int i = 0; i < TOTAL_TAB; i++) { // 已完成 未完成 已取消
			InstanceRegistry.remove(netClient[i]);
		}
	}

	/**
	 * Registers the client slot of the current tab and returns its id for MiddlewareProxy.request.
	 * If the registry is full, the exception is printed and 0 is returned, and the request is
	 * still sent with that id.
	 */
	private int getInstanceId() {
		int instance = 0;
		try {
			instance = InstanceRegistry.register(netClient[chooseState]);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instance;
	}

	/**
	 * 撤单和改单按钮的内部请求
	 */
	public void localRequest(int direct, int pos) {
		// direct follows the swipe menu index. 1 asks for the modify dialog of the row, 0 sends
		// the cancel with keydown=ok, and any other value sends nothing. pos is an adapter row
		// that is translated through column 12 into the server's row index; when that gives -1,
		// nothing is sent either.
		StringBuilder gdBuilder = new StringBuilder();
		String extra = "";
		if (simpleTableAdapter != null) {
			int originalIndex = simpleTableAdapter.getOriginalIndex(pos);
			if (originalIndex != -1) {
				if (direct == 1) {
					gdBuilder.append("reqtype=196608\r\n").append("index=").append(originalIndex).append("\r\n");
					MiddlewareProxy.request(2683, 22008, getInstanceId(), gdBuilder.toString());
					extra = "weituodingdan.gaidan";
				} else if (direct == 0) {
					gdBuilder.append("reqtype=196608\r\n").append("keydown=ok\r\n").append("ctrlcount=1\r\n")
							.append("index=").append(originalIndex).append("\r\n");
					MiddlewareProxy.request(2683, 22006, getInstanceId(), gdBuilder.toString());
					extra = "weituodingdan.chedan";
				}
			}
		}
		CbasTracker.trackClick(extra);
	}

	/**
	 * 改单请求
	 * 
	 * @param price
	 *            改单价格
	 * @param amount
	 *            改单数量
	 */
	private void confirmRequest(String price, String amount) {
		// Key names are sent as written, including mount for the amount. price and amount are the
		// raw field texts and are not reformatted.
		StringBuilder confirmData = new StringBuilder();
		confirmData.append("reqtype=196608\r\n").append("price=").append(price).append("\r\n").append("mount=")
				.append(amount).append("\r\n");
		MiddlewareProxy.request(3309, 22009, getInstanceId(), confirmData.toString());
	}

	/**
	 * 发送确认请求
	 */
	private void confirmCDRequest() {
		// Sent when OK is pressed in the two-button dialog, with an empty body.
		MiddlewareProxy.request(3307, 22007, getInstanceId(), "");
	}

	/**
	 * Reached through the keyboard listener set in initSoftKeyBoard. Only the field that raised
	 * the action matters; actionId is not consulted.
	 */
	public void handleOnImeActionEvent(int actionId, View v) {
		if (v == tv_stockprice) {
			// 如果是价格输入框，按键行为为下一项，切换到数量输入框
			tv_stockamount.requestFocus();
			setCursorToLast(tv_stockamount);
		} else if (v == tv_stockamount) {
			// 如果是数量输入框，提交改单
			modifyDanOk();
		}
	}

	/**
	 * 初始化软键盘监听
	 */
	private void initSoftKeyBoard(EditText priceText, EditText countText) {
		// Keeps the current keyboard only while it still has all its listeners. Otherwise it
		// builds a new one, registers both fields and registers the keyboard with the current
		// page.
		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			HexinCommonSoftKeyboard.EditState priceEdit = new HexinCommonSoftKeyboard.EditState(priceText, 8);
			mSoftKeyboard.registerEditState(priceEdit);
			HexinCommonSoftKeyboard.EditState countEdit = new HexinCommonSoftKeyboard.EditState(countText, 8);
			mSoftKeyboard.registerEditState(countEdit);
			// The amount field's action is Done with a confirm label, which handleOnImeActionEvent
			// turns into a submit.
			tv_stockamount.setImeOptions(EditorInfo.IME_ACTION_DONE);
			tv_stockamount.setImeActionLabel(getContext().getString(R.string.confirm_button), EditorInfo.IME_ACTION_DONE);
			HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

				@Override
				public void onHexinImeAction(int actionId, View v) {
					handleOnImeActionEvent(actionId, v);
				}
			};
			mSoftKeyboard.setHexinListener(listener);
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}

	/**
	 * 改单OK提交指令
	 */
	private void modifyDanOk() {
		// The checks run only when both fields exist; otherwise the dialog is just dismissed.
		if (tv_stockamount != null && tv_stockprice != null) {
			String countText = tv_stockamount.getText().toString();
			String priceText = tv_stockprice.getText().toString();
			if (simpleTableAdapter != null) {
				// All three row values come from mGaiDanPosition. An invalid position gives a null
				// type and -1 amounts, which skip the checks.
				String type = simpleTableAdapter.getBuyOrSellType(mGaiDanPosition);
				int canuseStockCount = simpleTableAdapter.getCanuseStockCount(mGaiDanPosition);
				double canuseMoney = simpleTableAdapter.getCanuseMoney(mGaiDanPosition);
				if (BUY_STATE.equals(type)) {
					// The buy checks run only when price and count are numeric and the funds are
					// usable. For example, price 10.5 and count 100 cost 1050, so funds of 1000
					// raise the second notice and keep the dialog open.
					if (StringUtils4.isNumber(priceText) && StringUtils4.isNumber(countText) && canuseMoney >= 0) {
						// The count is truncated, so the text 0.9 counts as 0 and hits the
						// zero-volume notice.
						int count = (int) Double.parseDouble(countText);
						if (count == 0) {
							ToastUtil.makeText(getContext(),
									getContext().getResources().getString(R.string.buy_volume_notice), 4000, 1).show();
							return;
						}
						if (Double.parseDouble(priceText) * count > canuseMoney) {
							ToastUtil.makeText(getContext(),
									getContext().getResources().getString(R.string.buy_volume_notice2), 4000, 1).show();
							return;
						}
					}
				} else if (SALE_STATE.equals(type) && StringUtils4.isNumber(countText) && canuseStockCount >= 0) {
					int count = (int) Double.parseDouble(countText);
					if (count == 0) {
						ToastUtil.makeText(getContext(),
								getContext().getResources().getString(R.string.sale_volume_notice), 4000, 1).show();
						return;
					}
					if (count > canuseStockCount) {
						ToastUtil.makeText(getContext(),
								getContext().getResources().getString(R.string.sale_volume_notice2), 4000, 1).show();
						return;
					}
				}
			}
			// Any other type, or unusable numbers, goes straight to the request.
			confirmRequest(priceText, countText);
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 将 editText 的光标移动到最后
	 */
	public void setCursorToLast(EditText editText) {
		// Places the caret after the last character; a null Editable leaves the caret where it
		// was.
		Editable editable = editText.getText();
		if (editable != null) {
			String text = editable.toString();
			if (text != null) {
				Selection.setSelection(editable, text.length());
			}
		}
	}

	/**
	 * 设置选中的状态
	 * 
	 * @param chooseState
	 *            被选中的状态
	 */
	private void setSelectStateBtnTheme(int chooseState) {
		// Applies the tab's button looks and headers, chooses the key list for the next reply, and
		// attaches the swipe menu only on the uncompleted tab. The cancelled tab reuses mUnCmpIds
		// with its own header text. The chosen tab is stored last, so callers follow this with
		// refreshRequest to keep the keys and the request in step.
		String cbasId = "";
		if (chooseState == STATEUNCMP) {// 未完成
			createMenuSelection(listView);
			cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_right_normal));
			cancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

			completeBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_unclick_middle));
			completeBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

			unCompleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_left_selected));
			unCompleteBtn.setTextColor(getResources().getColor(R.color.kline_toolbar_setting_cfqclick));

			yingkuiView.setText(R.string.hkustrade_transaction_uncomplete_two);
			chicangandcanuseView.setText(R.string.hkustrade_transaction_uncomplete_three);
			chengbenandnewpriceView.setText(R.string.hkustrade_transaction_uncomplete_four);
			mReceiveIds = mUnCmpIds;
			cbasId = "weituodingdan.weiwancheng";
		} else if (chooseState == STATECANCEL) {// 已取消
			clearListMenuFuction(listView);
			cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_right_selected));
			cancelBtn.setTextColor(getResources().getColor(R.color.kline_toolbar_setting_cfqclick));

			completeBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_unclick_middle));
			completeBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

			unCompleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_left_normal));
			unCompleteBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
			yingkuiView.setText(R.string.hkustrade_transaction_cancel_two);
			chicangandcanuseView.setText(R.string.hkustrade_transaction_uncomplete_three);
			chengbenandnewpriceView.setText(R.string.hkustrade_transaction_uncomplete_four);
			mReceiveIds = mUnCmpIds;
			cbasId = "weituodingdan.yiquxiao";
		} else if (chooseState == STATECMP) {// 已完成

			clearListMenuFuction(listView);
			cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_right_normal));
			cancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

			completeBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.weituo_click_middle));
			completeBtn.setTextColor(getResources().getColor(R.color.kline_toolbar_setting_cfqclick));

			unCompleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.click_button_left_normal));
			unCompleteBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
			yingkuiView.setText(R.string.hkustrade_transaction_complete_two);
			chicangandcanuseView.setText(R.string.hkustrade_transaction_complete_three);
			chengbenandnewpriceView.setText(R.string.hkustrade_transaction_complete_four);
			mReceiveIds = mCmpIds;
			// 交易账户类型为港股账户
			if (mTradeAccountType == 4) {
				// A copy takes the Hong Kong amount column, so the shared mCmpIds keeps its own for
				// the other account types.
				mReceiveIds = mCmpIds.clone();
				mReceiveIds[GGCJE_INDEX] = GGCJE_PRODEF;
			}
			cbasId = "weituodingdan.yiwancheng";
		}
		CbasTracker.trackClick(cbasId);
		// getView, refreshRequest and getInstanceId read this field.
		this.chooseState = chooseState;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init runs here, after the child views exist.
		init();
	}

	@Override
	public void onPageFinishInflate(HXUIController a) {
		initView();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A stock passed in as a runtime parameter only clears the runtime's transfer stock; it is
		// not shown on this page.
		if (param != null && param.getValue() instanceof EQBasicStockInfo) {
			RuntimeDataManager instance = MiddlewareProxy.getmRuntimeDataManager();
			if (instance != null) {
				instance.setTransStock(null);
			}
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Closing an open dialog here also runs its dismiss listener, such as the refresh or
		// logout of a notice.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onForeground() {
		// Theme and tab are reapplied before the account type is read, and then the current tab is
		// reloaded. mIsLogout is cleared so an earlier notice cannot force a logout.
		initTheme();
		mTradeAccountType = AccountTypeUtils.getAccountType();
		mIsLogout = false;

		// 刷新当前列表
		refreshRequest(chooseState);
	}

	@Override
	public void onRemove() {
		// Unregisters the clients and drops the adapter; a later refresh recreates the adapter
		// through updateLIstViewToNull.
		clearRequestQueue();// 清除请求
		mSoftKeyboard = null;
		if (simpleTableAdapter != null) {
			simpleTableAdapter.setColors(null);
			simpleTableAdapter.setValues(null);
			simpleTableAdapter.notifyDataSetChanged();
			simpleTableAdapter = null;
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * Installs a two-item swipe menu on the list, where item 0 cancels and item 1 modifies.
	 * Tapping a row opens its menu.
	 */
	private void createMenuSelection(SwipeMenuListView list) {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			public int totoalNum = 2;

			@Override
			public void create(SwipeMenu menu) {
				int height = (int) getResources().getDimension(R.dimen.weituo_list_item_height);
				int width = (int) getResources().getDimension(R.dimen.slide_view_width_update);
				SwipeMenuItem deleteItem = new SwipeMenuItem(HexinApplication.getHxApplication());
				// Item 0 cancels the order and item 1 modifies it, each taking half the menu width.
				deleteItem.setWidth(width / totoalNum);
				deleteItem.setHeight(height);
				deleteItem.setBackgroundRes(R.drawable.weituo_cancel_list);
				menu.addMenuItem(deleteItem);
				SwipeMenuItem modifyItem = new SwipeMenuItem(HexinApplication.getHxApplication());
				modifyItem.setWidth(width / totoalNum);
				modifyItem.setHeight(height);
				modifyItem.setBackgroundRes(R.drawable.weituo_cancel_list);
				modifyItem.setTitle("改单");
				modifyItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(modifyItem);
			}
		};
		// set creator
		list.setMenuCreator(creator);

		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Modify is refused when column 5 of the row is not "0", and the no-permission
				// dialog is shown. Otherwise the row is remembered for modifyDanOk before the
				// request goes out.
				if (index == 1) {
					String[][] values = simpleTableAdapter.gerValues();
					if (values != null && values.length > position) {
						String[] strings = values[position];
						if (strings != null && strings.length > GGCJE_INDEX - 2) {
							if (!EMPTY.equals(strings[GGCJE_INDEX - 2])) {
								showAlertDialog();
								return true;
							}

							mGaiDanPosition = position;
						}
					}
				}

				// Cancel (index 0) comes straight here; modify reaches this line only after the
				// column check.
				localRequest(index, position);
				return true;
			}

		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				list.smoothOpenMenu(position);
			}
		});

	}

	/**
	 * Removes the menu and both listeners, so completed and cancelled rows cannot be swiped into
	 * actions.
	 */
	public void clearListMenuFuction(SwipeMenuListView list) {
		list.setMenuCreator(null);
		list.setOnMenuItemClickListener(null);
		list.setOnItemClickListener(null);
	}

	/**
	 * Called from the menu click handler, which already runs on the UI thread, so the dialog is
	 * shown without post.
	 */
	private void showAlertDialog() {
		String message = getResources().getString(R.string.hkustrade_transaction_unpermission);
		String confirm = getResources().getString(R.string.button_ok);
		mDialog = DialogFactory.createSingleButtonDialog(getContext(), getResources().getString(R.string.system_info),
				message, confirm);
		mDialog.show();
		Button btnOK = (Button) mDialog.findViewById(R.id.ok_btn);
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The tab is applied first, so mReceiveIds and chooseState are set before the refresh. A
		// click from any other view just refreshes the current tab.
		if (v == completeBtn) {
			setSelectStateBtnTheme(STATECMP);
		} else if (v == unCompleteBtn) {
			setSelectStateBtnTheme(STATEUNCMP);
		} else if (v == cancelBtn) {
			setSelectStateBtnTheme(STATECANCEL);
		}
		refreshRequest(chooseState);
	}

	/**
	 * 刷新请求
	 */
	private void refreshRequest(int state) {
		// 清空数据
		updateLIstViewToNull();
		// The list is cleared first so old rows do not stay under a new tab. Old clients are
		// unregistered before getInstanceId registers the new one.
		clearRequestQueue();

		//港美账户成交查询
		if (state == STATEUNCMP) {
			// 未完成
			MiddlewareProxy.request(3303, 22103, getInstanceId(), "");
		} else if (state == STATEGAIDAN) {
			// State 1 (STATEGAIDAN, the same value as STATECMP) sends one control pair, id 36917
			// set to ok, with the completed-orders request.
			String requestText = new StringBuilder().append("ctrlcount=1\r\n").append("ctrlid_0=").append(36917)
					.append("\r\n").append("ctrlvalue_0=").append("ok").toString();
			// 已完成
			MiddlewareProxy.request(3303, 22102, getInstanceId(), requestText);
		} else if (state == STATECANCEL) {
			// 已取消
			MiddlewareProxy.request(3303, 22110, getInstanceId(), "");
			updateLIstViewToNull();
		}
	}

	/**
	 * Shows rows of String[row][mReceiveIds.length] laid out by mReceiveIds. Columns 0 to 7 are
	 * displayed, and columns 9 to 12 hold the funds, holdings, buy/sell flag and server row index
	 * that the actions use.
	 */
	public class SimpleTableAdapter extends BaseAdapter {
		public static final int ORIGINAL_INDEX = 12;// 原始数据中的下标所在列
		public static final int BUYORSELL = 11;
		public static final int GFUSE = 10;
		public static final int ZJUSE = 9;
		/**
		 * Starts as an empty array and can be null after a clear; getCount treats null as zero
		 * rows.
		 */
		public String[][] mValues = new String[0][0];
		public int[][] mColors;

		@Override
		public int getCount() {
			return mValues == null ? 0 : mValues.length;
		}

		public String[][] gerValues() {
			return mValues;
		}

		/**
		 * The row accessors return null or -1 for a position outside mValues. The numeric ones
		 * also return -1 for non-numeric text, and callers treat -1 as unusable.
		 */
		public String getBuyOrSellType(int pos) {
			String string = null;
			if (mValues != null && mValues.length > pos && pos >= 0) {
				string = mValues[pos][BUYORSELL];
			}
			return string;
		}

		public double getCanuseMoney(int pos) {
			double canuseMoney = -1;
			if (mValues != null && mValues.length > pos && pos >= 0) {
				String money = mValues[pos][ZJUSE];
				if (StringUtils4.isNumber(money)) {
					canuseMoney = Double.parseDouble(money);
				}
			}
			return canuseMoney;
		}

		public int getCanuseStockCount(int pos) {
			int canuseStockCount = -1;
			if (mValues != null && mValues.length > pos && pos >= 0) {
				String stockCount = mValues[pos][GFUSE];
				if (StringUtils4.isNumber(stockCount)) {
					canuseStockCount = (int) Double.parseDouble(stockCount);
				}
			}
			return canuseStockCount;
		}

		public int getOriginalIndex(int pos) {
			int originalIndex = -1;
			if (mValues != null && mValues.length > pos && pos >= 0) {
				String index = mValues[pos][ORIGINAL_INDEX];
				if (StringUtils4.isNumber(index)) {
					// Parsed as a double and then truncated, so the text 4.0 gives 4.
					originalIndex = (int) Double.parseDouble(index);
				}
			}
			return originalIndex;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		private void setData(TextView view, String data, int color) {
			if (view != null) {
				view.setText(data);
				view.setTextColor(color);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				convertView = inflater.inflate(R.layout.view_result_table_item, null);
			}
			int defaultcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
			ImageView mBuySaleImageView = (ImageView) convertView.findViewById(R.id.buysale_image);
			// The buy/sell icon is hidden on the uncompleted tab and shown otherwise. A flag value
			// other than 1 or 2 leaves the recycled view's previous image.
			if (chooseState == STATEUNCMP) {
				mBuySaleImageView.setVisibility(View.INVISIBLE);
			} else {
				mBuySaleImageView.setVisibility(View.VISIBLE);
			}
			if (SALE_STATE.equals(mValues[position][BUYORSELL])) {
				mBuySaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_withdrawals_sale_icon));
			} else if (BUY_STATE.equals(mValues[position][BUYORSELL])) {
				mBuySaleImageView.setImageResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.weituo_withdrawals_buy_icon));
			}
			// Columns 0 and 1 use the default light color, and columns 2 to 7 use the reply color
			// mapped by getTransformedHkUsColor. This needs mColors to have the same rows as
			// mValues, which holds because every caller replaces the two together.
			setData((TextView) convertView.findViewById(R.id.result0), mValues[position][0], defaultcolor);
			setData((TextView) convertView.findViewById(R.id.result1), mValues[position][1], defaultcolor);
			setData((TextView) convertView.findViewById(R.id.result2), mValues[position][2],
					HexinUtils.getTransformedHkUsColor(mColors[position][2], getContext()));
			setData((TextView) convertView.findViewById(R.id.result3), mValues[position][3],
					HexinUtils.getTransformedHkUsColor(mColors[position][3], getContext()));
			setData((TextView) convertView.findViewById(R.id.result4), mValues[position][4],
					HexinUtils.getTransformedHkUsColor(mColors[position][4], getContext()));
			setData((TextView) convertView.findViewById(R.id.result5), mValues[position][5],
					HexinUtils.getTransformedHkUsColor(mColors[position][5], getContext()));
			setData((TextView) convertView.findViewById(R.id.result6), mValues[position][6],
					HexinUtils.getTransformedHkUsColor(mColors[position][6], getContext()));
			setData((TextView) convertView.findViewById(R.id.result7), mValues[position][7],
					HexinUtils.getTransformedHkUsColor(mColors[position][7], getContext()));
			return convertView;
		}

		/**
		 * Every caller in this class pairs this with setValues and then calls
		 * notifyDataSetChanged.
		 */
		public void setColors(int[][] color) {
			mColors = color;
		}

		public void setValues(String[][] values) {
			mValues = values;
		}
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * 更新listView 为 null
	 */
	private void updateLIstViewToNull() {
		// Recreates the adapter after onRemove, so refreshes and replies have a target again.
		if (simpleTableAdapter == null) {
			simpleTableAdapter = new SimpleTableAdapter();
			listView.setAdapter(simpleTableAdapter);
		}
		simpleTableAdapter.setValues(null);
		simpleTableAdapter.setColors(null);
		simpleTableAdapter.notifyDataSetChanged();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleBarStructBuilder builder = new TitleBarStructBuilder();
		TitleStruct titleStruct = builder.buildTitleBarWithRefresh(getContext());
		// A refresh tap restarts the spin only when the network is connected, but it always sends
		// the refresh. mRefreshBtn and mRefreshAnimation are assigned below, before this method
		// returns and so before any tap can happen.
		mRefreshContainer = (RelativeLayout) titleStruct.getRightView().findViewById(TitleBarStructBuilder.LAYOUT_ID);
		mRefreshContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefreshBtn.clearAnimation();
				if (HXNetworkManager.isNetworkConnected()) {
					mRefreshBtn.startAnimation(mRefreshAnimation);
				}
				refreshRequest(chooseState);
			}
		});
		mRefreshBtn = (ImageView) titleStruct.getRightView().findViewById(TitleBarStructBuilder.ICON_ID);
		mRefreshAnimation = builder.getRefreshAnimation();
		return titleStruct;
	}

	/**
	 * 请求数据后清除刷新动画
	 */
	private void clearRefreshAnimation() {
		// Posted because receive can run off the UI thread; a missing icon is skipped.
		post(new Runnable() {

			@Override
			public void run() {
				if (mRefreshBtn != null) {
					mRefreshBtn.clearAnimation();
				}
			}
		});
	}

}
