package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.ToastUtil;

@SuppressWarnings("rawtypes")
public class TransactionZxgzStock extends RelativeLayout implements Component, DataReceiver, //
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, //
		StockWDMMView.StockWDMMDataChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener,
		ComponentPage, ComponentContainer,
		HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
		TitleBar.TitleBarListener, StockWDMMView.SelectChangeListener {
	/**
	 * Static, so every instance shares it; case 13 sets it to null and case 1006 replaces it.
	 */
	public static EQBasicStockInfo mStockInfo;

	public StockAdapterController controller;

	public int mCouldBuyOrSaleCount;

	public boolean mIsBuyState;

	/**
	 * 可买or可卖字样显示 父控件
	 */
	public LinearLayout mLlAvailableTransaction;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public StockWDMMView mStockWDMMView;

	public String mStrUnit;

	public AutoCompleteTextView mTvAutoStockCode;// 股票代码输入
	public TextView mTvAvailableTransaction; // 可买or可卖字样显示
	public TextView mTvAvailableTransactionNumber; // 具体数字显示
	public TextView mTvAvailableTransactionUnit; // 具体数字单位显示

	public EQBasicStockInfo stockInfo;

	@SuppressLint("HandlerLeak")
	public class MyUIHandler extends Handler {
		@Override
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			// Each what code expects its own msg.obj type: 3, 6 and 8 a stock code String, 12 a
			// count String, 7 a StuffTableStruct, 1006 an EQBasicStockInfo. A different type fails
			// the cast, except for 7, 12 and 1006, which check it first.
			switch (msg.what) {
			case 1:
				setCtrlStruct((StuffCtrlStruct) msg.obj);
				break;
			case 2:
				createDialog((StuffTextStruct) msg.obj);
				break;
			case 3:
				clear(true);
				if (mTvAutoStockCode != null) {
					mTvAutoStockCode.setText((String) msg.obj);
					mTvAutoStockCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				requestEditStockCode((String) msg.obj);
				break;
			case 4:
				createErroDialog((CountLabel) msg.obj);
				break;
			case 5:
				ToastUtil.makeText(
						getContext(),
						getContext().getResources().getString(
								R.string.login_first), 4000,
						1).show();
				break;
			case 6:
				// 买入时更新表格
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				if (mTvAutoStockCode != null) {
					mTvAutoStockCode.setText((String) msg.obj);
					mTvAutoStockCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}
				clearFocus();

				requestEditStockCode((String) msg.obj);
				break;
			case 7:
				if (msg.obj instanceof StuffTableStruct) {
					controller.getPositionsAdapter().handleTableData(
							(StuffTableStruct) msg.obj, 2103,
							2102);
				}
				// The search row follows the adapter's row count even when msg.obj was not a
				// table, so an empty or absent adapter hides it.
				LinearLayout stockSearch = (LinearLayout) findViewById(R.id.ll_stock_search);
				if (controller.getPositionsAdapter() != null
						&& controller.getPositionsAdapter().getCount() > 0) {
					stockSearch.setVisibility(View.VISIBLE);
				} else {
					stockSearch.setVisibility(View.GONE);
				}
				break;
			case 8:
				// 卖出时更新表格
				setCtrlVisibility(false);
				clear(false);
				requestEditStockCode((String) msg.obj);
				break;
			case 9:
				showAlertDialog((StuffTextStruct) msg.obj);
				break;
			case 10:
				showAlertDialogMessage((StuffTextStruct) msg.obj);
				break;
			case 11:
				createTableItem((ArrayList) msg.obj);
				break;
			case 12:
				
				Object obj = msg.obj;
				if (obj instanceof String) {
					try {
						if (TextUtils.isEmpty(obj.toString())) {
							mCouldBuyOrSaleCount = 0;
						} else {
							// A value that does not parse leaves the previous count in place,
							// while an empty string resets it to 0.
							mCouldBuyOrSaleCount = Integer
									.parseInt((String) msg.obj);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The number is shown for a sell, for isLxjjShijiaSblx(), or for a buy once a
					// price is typed; a buy with no price shows only the "--" label.
					if (isLxjjShijiaSblx() || !mIsBuyState || !TextUtils.isEmpty(
							getCurrentPriceEditText().getText().toString())) {
						mTvAvailableTransaction
								.setText(getBuyOrSalePrefix());
						mTvAvailableTransactionNumber
								.setText("" + mCouldBuyOrSaleCount);
						mTvAvailableTransactionUnit.setText(mStrUnit);
						mTvAvailableTransactionNumber.setVisibility(View.VISIBLE);
						mTvAvailableTransactionUnit.setVisibility(View.VISIBLE);
						if (mLlAvailableTransaction.getVisibility() != View.VISIBLE) {
							mLlAvailableTransaction.setVisibility(View.VISIBLE);
						}
					} else {
						if (mIsBuyState) {
							mTvAvailableTransaction.setText("可买--");
						} else {// 可卖--
							mTvAvailableTransaction.setText("可卖--");
						}
						// INVISIBLE keeps the layout space, so the label does not shift when the
						// number comes back.
						mTvAvailableTransactionNumber.setVisibility(View.INVISIBLE);
						mTvAvailableTransactionUnit.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case 13:
				// Clears the shared and local stock state before resetting the buy-side controls,
				// then stops the real-time quote stream.
				HexinCommonSoftKeyboard softKeyboard = mSoftKeyboard;
				if (softKeyboard != null) {
					softKeyboard.hideKeyboard();
				}
				mStockInfo = null;
				mCouldBuyOrSaleCount=0;
				stockInfo=null;
				setCtrlVisibility(true);
				clear(true);
				clearFocus();
				mStockWDMMView.requestStopRealTimeData();
				break;
			case 1006:
				Object object = msg.obj;
				if (object instanceof EQBasicStockInfo) {
					// Stored before handleCode so the shared field already holds this stock during
					// that call.
					mStockInfo = (EQBasicStockInfo) object;
					handleCode(mStockInfo.mStockCode, mStockInfo.mMarket,
							6);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 错误码与错误信息
	 */
	public class CountLabel {
		public int errorCode;
		public String errorMessage;

		public static int getErrorCode(CountLabel label) {
			return label.errorCode;
		}

		public static String getErrorMessage(CountLabel label) {
			return label.errorMessage;
		}

		/**
		 * Returns the value just assigned, so the call can be used as an expression.
		 */
		public static int setErrorCode(CountLabel label, int errorCode) {
			return label.errorCode = errorCode;
		}

		public static String setErrorMessage(CountLabel label,
				String errorMessage) {
			return label.errorMessage = errorMessage;
		}
	}

	public class SjclItem {
		public String first;
		public String second;

		/**
		 * Private, so only code inside TransactionZxgzStock can create one.
		 */
		private SjclItem() {
		}
	}
}
