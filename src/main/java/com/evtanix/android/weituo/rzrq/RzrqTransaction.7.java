package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.List;
import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageDataHandler;
import unnamed.ParamHolder;
import unnamed.PositionItem;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;

/**
 * Trading page whose layout and requests depend on pageType (1 to 4) and on the isDbpBuyPage and
 * isDbpSellPage flags. All incoming data is passed to handler as numbered messages, so UI updates
 * run on the handler's thread.
 */
public class RzrqTransaction extends RelativeLayout implements Component, View.OnTouchListener, DataReceiver, View.OnClickListener, ComponentPage, AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener, WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener, CompoundButton.OnCheckedChangeListener, ComponentContainer, RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener, RadioGroup.OnCheckedChangeListener, RzrqDebtQueryPage.OnMqhkItemClickListener, RzrqWeituoRecord.ItemMQHQClickListener,
			StockWDMMView.StockWDMMDataChangeListener {

	/**
	 * What-code for control-struct data posted by receive. Other what-codes in this class are
	 * literal numbers.
	 */
	private static final int REQUEST_STOCK_INFO = 1;

	/**
	 * Reinstalled by clear on every call. setFilters replaces whatever filters the price field had
	 * before.
	 */
	private static final int PRICE_INPUT_MAX_LENGTH = 9;

	public int pageType;

	public String strStockCode;

	public String strStockName;

	public EditText stockPrice;

	public EditText stockVolume;

	public EQBasicStockInfo stockInfo = null;

	public String strMinPrice;

	public String strMaxPrice;

	public Button mBtnXianjiaWeituo;

	public RelativeLayout mRlXianjiaLayout, mRlShijiaLayout;

	public boolean mShijiaIsOn = false;

	public AutoCompleteTextView autoStockCode;

	public TextView stockName;

	public TextView viewMinPrice;

	public TextView viewMaxPrice;

	public TextView tvkg;

	public TextView keepGuarantee;

	public TextView tvpm;

	public TextView promiseMoney;

	public TextView couldbuy_volumn;

	public Button contentBtn;

	public ListView listView;

	public StockAdapterController controller;

	public MyUIHandler handler;

	public ButtonOnClick buttonOnClick;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public View mPriceTipsView;

	public StockWDMMView stockWDMMView;

	public boolean isDbpBuyPage;

	public boolean isDbpSellPage;

	public FrameLayout weituoListFrame;

	public FrameLayout dbpListFrame;

	public Button rzrqMarkButton;

	/**
	 * Static, so every instance shares it. Filled by onMQHKItemClick and emptied only in onRemove.
	 */
	public static List<String> mHtbhStr = new ArrayList<String>();

	/**
	 * Static and shared. onForeground sets it to 2 for the fuzai radio and -1 for chicang.
	 * onRemove puts it back to -1.
	 */
	public static int listViewStyle = -1;

	public boolean mIsNeedShowHint;

	public int fundNameIndex = 0;

	public RzrqWeituoRecord rqfzhzListPage;

	public TextView fzslTv;

	public boolean isParsRunPar = false;

	public boolean isShowFz = false;

	public boolean isFromList = false;

	public String htbh;

	public TextView tvSecuritySoldHint;

	public String fifthOrderPrice;

	public String marketId;

	public boolean isFromParseRunTime;

	public TextView totalDebt;

	public TextView totalOwn;

	public CheckBox zdCheckBox;

	public RzrqDebtQueryPage rzrqdebtquerypage;

	public Button refreshBtn;

	public KcbKzzRiskManager mKcbKzzRiskManager;

	public RadioGroup mqhkRd;

	public boolean mISMjhkZdhy_dwStyle;

	public boolean isShowStockList = false;

	public RelativeLayout rlTcxx;

	public RzrqFinancingMark rzrqfinancingMark;

	public boolean isSupportTcgl = false;

	public boolean singleCheckBoxType = true;

	public class ErrorInfo {
		public int code;

		public String message;
	}

	@Override
	public void onForeground() {
		initTheme();
		clearFocus();
		initSoftKeyBoard();
		// Each page type refreshes its own list before controller.resume. Page 2 gets a second
		// branch below, split by isDbpSellPage.
		if (pageType == 1) {
			if (isShowStockList) {
				if (refreshBtn != null) {
					refreshBtn.setVisibility(View.VISIBLE);
				}
				rqfzhzListPage.setVisibility(View.VISIBLE);
				rqfzhzListPage._request();
				rqfzhzListPage.setItemClickAction(this);
			}
			hiddenListView(false);
		} else if (pageType == 2 && isDbpSellPage) {
			rzrqdebtquerypage.initTheme();
			rzrqdebtquerypage.sendRefreshRequest();
			hiddenListView(false);
		} else if (pageType == 3) {
			rzrqdebtquerypage.initTheme();
			if (mISMjhkZdhy_dwStyle) {
				if (mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_fuzai) {
					rzrqdebtquerypage.setMQHKHY(true);
					listViewStyle = 2;
				} else if (mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_chicang) {
					rzrqdebtquerypage.setMQHKHY(false);
					listViewStyle = -1;
				}
			}
			rzrqdebtquerypage.setItemClickListener(this);
			rzrqdebtquerypage.sendRefreshRequest();
			hiddenListView(false);
		} else if (pageType == 4) {
			rqfzhzListPage.initTheme();
			rqfzhzListPage._request();
			rqfzhzListPage.addItemMQHQClickListener(this);
			hiddenListView(false);
		}
		if (pageType == 2 && !isDbpSellPage) {
			rzrqMarkButton.setVisibility(View.GONE);
			rzrqfinancingMark = (RzrqFinancingMark) findViewById(R.id.rqbd_stock_list);
			rzrqfinancingMark.initTheme();
			rzrqfinancingMark.onForeground();
			rzrqfinancingMark.sendRefreshRequest();
			rzrqfinancingMark.setItemClickListener(this);
		}
		controller.resume();

		if (isSupportTcgl && (isDbpBuyPage || isDbpSellPage)) {
			rlTcxx.setVisibility(View.GONE);
		}
		// Asks again only when the typed code differs from the last loaded code. A null
		// strStockCode skips this.
		if (autoStockCode != null && autoStockCode.getText() != null && autoStockCode.getText().length() > 0) {
			if (strStockCode != null && !strStockCode.equals(autoStockCode.getText().toString())) {
				requestEditStockCode(autoStockCode.getText().toString());
			}
		}
		if (stockWDMMView != null) {
			stockWDMMView.request();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Enlarge state is reset before any selection path runs.
		controller.getStockListAdapter().setIsEnlager(false);
		String code;
		String market;
		if (parent == listView) {
			// Pages 1 and 4 list the search log. Other pages list positions, and that path fills
			// the input and returns without calling handleCode.
			if (pageType == 1 || pageType == 4) {
				if (controller.getSearchLogListAdapter() == null) {
					return;
				}
				StockListItem stockListItem = controller.getSearchLogListAdapter().getItem(position);
				code = stockListItem.stockCode;
				market = "" + stockListItem.market;
				String str = stockListItem.stockName;
				stockInfo = new EQBasicStockInfo(str, code, market);
				saveCodeToSeachLog(stockInfo);
			} else {
				if (controller.getPositionsAdapter() == null) {
					return;
				}
				if (stockInfo == null) {
					stockInfo = new EQBasicStockInfo();
				}
				PositionItem positionItem = controller.getPositionsAdapter().getItem(position);
				stockInfo = new EQBasicStockInfo(positionItem.displayName, positionItem.name);
				stockInfo.mMarketName = positionItem.extra;
				autoStockCode.setText(stockInfo.mStockCode);
				controller.getStockListAdapter().setStockInfo(stockInfo);
				clear(true);
				setCtrlVisibility(true);
				clearFocus();
				return;
			}
		} else {
			if (controller.getStockListAdapter() == null) {
				return;
			}
			StockListItem stockListItem = (StockListItem) controller.getStockListAdapter().getItem(position);
			// This local shadows the field, so on this path the field stockInfo keeps its earlier
			// value.
			EQBasicStockInfo stockInfo = EQBasicStockInfo.converter(stockListItem);
			code = stockListItem.stockCode;
			String str = stockListItem.stockName;
			market = "" + stockListItem.market;
			saveCodeToSeachLog(stockInfo);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
		}
		// Falls back to the typed text when the list item has no code.
		handleCode(TextUtils.isEmpty(code) ? autoStockCode.getText().toString() : code, market, 6);
	}

	@Override
	public void onMQHKItemClick(EQBasicStockInfo info, int classType) {
		// classType 1 carries contract numbers. classType 0 carries a stock to load.
		if (classType == 1) {
			if (info != null) {
				htbh = info.getHtbh();
				if (mISMjhkZdhy_dwStyle) {
					// A null htbh leaves the earlier contents of mHtbhStr in place.
					if (htbh != null) {
						mHtbhStr.clear();
						// split drops trailing empty parts and the loop skips inner ones, so
						// "A,,B," gives [A, B].
						String[] htbhArr = htbh.split(",");
						for (int i = 0; i < htbhArr.length; i++) {
							if (!TextUtils.isEmpty(htbhArr[i])) {
								mHtbhStr.add(htbhArr[i]);
							}
						}
					}
					if (pageType == 3) {
						// Clearing stockInfo makes the next request() take its empty-stock path
						// and clear the form.
						if ((zdCheckBox != null && zdCheckBox.isChecked()) || (mqhkRd != null && mqhkRd.getCheckedRadioButtonId() == R.id.mjhk_fuzai)) {
							stockInfo = null;
						}
					}
				}
			}
		} else if (classType == 0) {
			if (info != null) {
				controller.getStockListAdapter().setStockInfo(info);
				autoStockCode.setText(info.mStockCode);
			} else {
				controller.getStockListAdapter().setIsEnlager(false);
				stockWDMMViewRefresh(info);
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = info.mStockCode;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onRemove() {
		// The statics below outlive this instance, so they are reset here. Otherwise the next page
		// would inherit old selections.
		controller.destroy();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
			mSoftKeyboard = null;
		}
		listViewStyle = -1;
		if (mHtbhStr != null) {
			mHtbhStr.clear();
		}
		RzrqDebtQueryPage.listViewSelPos = -1;
		// The string selection marker is only reset in multi-select mode.
		if (!singleCheckBoxType) {
			RzrqDebtQueryPage.listViewSelPosStr = "/-1/";
		}
		RzrqWeituoRecord.listViewSelPos = -1;
		InstanceRegistry.removeInstance(this);
		if (rzrqfinancingMark != null) {
			rzrqfinancingMark.setItemClickListener(null);
		}
		if (rqfzhzListPage != null) {
			rqfzhzListPage.addItemMQHQClickListener(null);
		}
		if (mKcbKzzRiskManager != null) {
			mKcbKzzRiskManager.dispose();
			mKcbKzzRiskManager = null;
		}
	}

	@Override
	public void onStockWDMMDataChange(String marketId, int[] dataTypes, String[] values, int[] colorTypes) {
		handleCankaoPriceChange();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventAction = event.getAction();

		switch (eventAction) {

		case MotionEvent.ACTION_MOVE:
			if (v == listView) {
				hideSoftKeyboard();
			}
			break;
		}
		// Returns false so the list still scrolls; a move only hides the keyboard.
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg) {
		if (arg != null) {
			// Value types handled: 5 is a page id, 6 is a "bid=code=market" string, 0 is a stock
			// object, 71 is a holder with a "param" entry.
			if (5 == arg.getValueType()) {
				int pageId = 0;
				Object obj = arg.getValue();
				if (obj instanceof MenuListViewWeituo.MenuItemData) {
					MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) obj;
					pageId = data.frameId;
				} else if (obj instanceof Integer) {
					pageId = (Integer) obj;
				}
				if (pageId == 2656) {
					isDbpBuyPage = true;
					handler.sendEmptyMessage(10);
				} else if (pageId == 2657) {
					isDbpSellPage = true;
					weituoListFrame.setVisibility(View.VISIBLE);
					dbpListFrame.setVisibility(View.GONE);
					handler.sendEmptyMessage(10);
					if (mIsNeedShowHint) {
						tvSecuritySoldHint.setVisibility(View.VISIBLE);
					}
				} else if (pageId == 2650) {
					showRQMCpage();
				}
			} else if (6 == arg.getValueType()) {
				String runValue = (String) arg.getValue();
				// The -1 limit keeps empty fields. "DBPSELL=000001=" still splits into three
				// parts, with an empty market.
				String[] eqParam = runValue.split("=", -1);
				if (eqParam != null && eqParam.length == 3) {
					String bid = eqParam[0];
					String code = eqParam[1];
					String marketName = eqParam[2];
					if ("DBPSELL".equals(bid)) {
						isDbpSellPage = true;
						handler.sendEmptyMessage(10);
					} else if ("DBPBUY".equals(bid)) {
						isDbpBuyPage = true;
						handler.sendEmptyMessage(10);
					}
					// Always stored, but only pushed to the adapter and input box on dbp pages.
					stockInfo = new EQBasicStockInfo(null, code);
					stockInfo.mMarketName = marketName;
					if (isDbpBuyPage || isDbpSellPage) {
						isFromParseRunTime = true;
						controller.getStockListAdapter().setStockInfo(stockInfo);
						autoStockCode.setText(stockInfo.mStockCode);
					}
				}
			} else if (0 == arg.getValueType()) {
				Object obj = arg.getValue();
				if (obj instanceof EQBasicStockInfo) {
					stockInfo = (EQBasicStockInfo) obj;
					// Reads as (page 2 and sell) or page 3 or page 4.
					if (pageType == 2 && isDbpSellPage || pageType == 3 || pageType == 4) {
						// Makes receive send one extra delayed request the first time control data
						// arrives.
						isParsRunPar = true;
						htbh = stockInfo.getHtbh();
						if (pageType == 3) {
							if ((zdCheckBox != null && zdCheckBox.isChecked())) {
								stockInfo = null;
								// Returns early, so handleBZJLayout is skipped on this path.
								return;
							}
						}
						if (pageType == 4 && isShowFz) {
							fzslTv.setVisibility(View.VISIBLE);
							fzslTv.setText("\u8d1f\u503a\u6570\u91cf: " + stockInfo.mFzAmount);
							isFromList = true;
						}
						if (stockInfo != null) {
							// Tells request() to skip resetting the code once, since it is set
							// right here.
							isFromParseRunTime = true;
							controller.getStockListAdapter().setStockInfo(stockInfo);
							autoStockCode.setText(stockInfo.mStockCode);
						} else {
							controller.getStockListAdapter().setIsEnlager(false);
							stockWDMMView.setStockInfo(stockInfo);
							stockWDMMView.request();
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = stockInfo.mStockCode;
							handler.sendMessage(msg);
						}
					}
					if (pageType == 2 && !isDbpSellPage) {
						if (stockInfo != null) {
							isFromParseRunTime = true;
							controller.getStockListAdapter().setStockInfo(stockInfo);
							autoStockCode.setText(stockInfo.mStockCode);
							mBtnXianjiaWeituo.setVisibility(View.GONE);
							showRQMCpage();
						} else {
							controller.getStockListAdapter().setIsEnlager(false);
							showRQMCpage();
							stockWDMMView.setStockInfo(stockInfo);
							stockWDMMView.request();
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = stockInfo.mStockCode;
							handler.sendMessage(msg);
						}
					}
				}
			} else if (71 == arg.getValueType()) {
				Object obj = arg.getValue();
				if (obj instanceof ParamHolder) {
					ParamHolder holder = (ParamHolder) obj;
					String param = (String) holder.getParams().get("param");
					if ("2656".equals(param)) {
						isDbpBuyPage = true;
						handler.sendEmptyMessage(10);
					}
				}
			}
		}
		// Runs for every value type except the page 3 early return above.
		handleBZJLayout();
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		if (arg0 instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) arg0;
			Message msg = Message.obtain();
			msg.what = REQUEST_STOCK_INFO;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
			// 股票信息来自运行时参数时，延时再发一次请求
			if (isParsRunPar) {
				delayRequest();
				// Cleared at once, so the delayed request happens only once per runtime parameter.
				isParsRunPar = false;
			}
		} else if (arg0 instanceof StuffTextStruct) {
			StuffTextStruct text = (StuffTextStruct) arg0;

			int id = text.getId();
			Message msg = new Message();
			msg.what = 2;
			msg.obj = text;
			handler.sendMessage(msg);
		} else if (arg0 instanceof StuffTableStruct) {

			StuffTableStruct table = (StuffTableStruct) arg0;
			Message msg = Message.obtain();
			msg.what = 7;
			msg.obj = table;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			// With no stock, the five-level quote view and all inputs are cleared.
			if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
				clearWDMMView();
				clear(true);
			} else {
				// The flag is used up on the first request after parseRuntimeParam. The code is
				// also left alone while a dialog is showing.
				if (!isFromParseRunTime) {
					Dialog currentDialog = InteractManager.getInstance().getCurrentDialog();
					if (null == currentDialog || !currentDialog.isShowing()) {
						controller.getStockListAdapter().setStockInfo(stockInfo);
						autoStockCode.setText(stockInfo.mStockCode);
					}
				} else {
					isFromParseRunTime = false;
				}
			}
		}
		// Only pages 1, 2 (non-sell) and 3 send this request.
		if (pageType == 1 || (pageType == 2 && !isDbpSellPage) || pageType == 3) {
			String cur_qsid = QsInfoManager.getInstance().qsId;
			// For this qsId on pages 1 and 2 the guarantee fields are hidden. The promise-money
			// fields stay visible on the dbp buy page.
			if ("33".equals(cur_qsid) && pageType != 3) {
				if (!isDbpBuyPage) {
					tvpm.setVisibility(View.GONE);
					promiseMoney.setVisibility(View.GONE);
				}
				tvkg.setVisibility(View.GONE);
				keepGuarantee.setVisibility(View.GONE);
			}
			MiddlewareProxy.request(2604, 20111, getInstanceId(), "");
		}
	}

	public void setStockPrice(String stockPrice) {
		this.stockPrice.setText(stockPrice);
		// Focus first, then the caret moves to the end of the new text.
		this.stockPrice.requestFocus();
		Editable editable = this.stockPrice.getText();
		if (null != editable) {
			String string = editable.toString();
			if (null != string) {
				Selection.setSelection(editable, string.length());
			}
		}
	}

	/**
	 * 显示市价委托对话框。
	 */
	public void showShiJiaDialog() {
		// Posted to the view's queue, so marketId and stockInfo are read when it runs, not when
		// this is called.
		post(new Runnable() {
			@Override
			public void run() {
				if (marketId == null) {
					return;
				}
				String[] names = getSjwtDialogNames(marketId, stockInfo);
				FunctionManager function = MiddlewareProxy.getFunctionManager();
				// With no FunctionManager the value stays 0 and the single-choice dialog is used.
				// A missing key returns the default 10000, which picks the new dialog.
				int isUsedNewSjwtDialog = 0;
				if (function != null) {
					isUsedNewSjwtDialog = function.getInt("is_used_new_sjwt_dialog", 10000);
				}
				if (isUsedNewSjwtDialog == 10000) {
					// 使用新的市价委托对话框
					showNewSjwtDialog(names);
				} else {
					Dialog sjwtDialog = DialogFactory.createSingleChoiceDialog(getContext(), getResources().getString(R.string.title_sjwtfs_dialog), names, getResources().getString(com.mylibrary.R.string.cancel), fundNameIndex, buttonOnClick);
					sjwtDialog.show();
				}
			}
		});
	}

	/**
	 * 清空股票信息及输入框
	 */
	public void clear(boolean clearStock, boolean clearFocus) {
		stockName.setText("\u80a1\u7968\u540d\u79f0");
		if (pageType == 2 && !isDbpSellPage) {
			viewMinPrice.setText("--");
		} else {
			viewMinPrice.setText("--");
		}
		if (fzslTv != null && !isShowFz) {
			fzslTv.setText("\u8d1f\u503a\u6570\u91cf:");
		}
		contentBtn.setText("\u4e0d\u652f\u6301\u5e02\u4ef7\u59d4\u6258");
		viewMaxPrice.setText("--");
		strMinPrice = null;
		strMaxPrice = null;
		if (totalDebt != null) {
			if (pageType != 3) {
				totalDebt.setText(
						getResources().getString(R.string.rzrq_mqhk_all_debt));
			}
		}
		if (totalOwn != null) {
			totalOwn.setText("\u5c1a\u6b20\u603b\u91d1\u989d\uff1a");
		}
		if (mPriceTipsView != null) {
			mPriceTipsView.setVisibility(View.GONE);
		}
		// 重置可买字样和值
		resetCouldBuyTextView();
		couldbuy_volumn.setVisibility(View.INVISIBLE);
		if (mShijiaIsOn && mRlShijiaLayout.getVisibility() == View.VISIBLE && mRlXianjiaLayout.getVisibility() == View.VISIBLE) { // 切换市价按钮打开的话，清空时切换到市价
			mRlXianjiaLayout.setVisibility(View.GONE);
			stockPrice.setHint(getResources().getString(R.string.price));
		}
		// Only a full clear wipes the code text and the cached code, name and fifth-order price. A
		// partial clear keeps the selected stock.
		if (clearStock) {
			autoStockCode.setText(null);
			fifthOrderPrice = "";
			strStockCode = "";
			strStockName = "";
		}
		stockPrice.setText(null);
		stockPrice.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PRICE_INPUT_MAX_LENGTH) });
		stockVolume.setText(null);
		if (clearFocus) {
			clearFocus();
		}
		// The shared trans stock is always reset, even when clearStock is false.
		AppContext.getInstance().getRuntimeDataManager().setTransStock(null);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only zdCheckBox is handled; other buttons registered with this listener are ignored.
		if ((CheckBox) buttonView == zdCheckBox) {
			specifiedContract(isChecked);
		}
	}

}
