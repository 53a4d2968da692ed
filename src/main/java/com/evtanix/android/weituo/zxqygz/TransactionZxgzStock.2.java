package com.evtanix.android.weituo.zxqygz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.ComponentPage;
import unnamed.Logger2;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.PreferenceHelper;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils2;

public class TransactionZxgzStock extends RelativeLayout implements Component,
		DataReceiver, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		StockWDMMView.SelectChangeListener, WeiTuoChicangStockListZxgz.StockSelectListener, ComponentPage,
		ComponentContainer, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, TitleBar.BackActionListener,
		StockWDMMView.StockWDMMDataChangeListener {
	public static final String TAG;
	public RelativeLayout mRlTransaction;// 交易容器
	public AutoCompleteTextView mTvAutoStockCode;// 股票代码输入框
	public EditText mEtStockVolume;// 委托数量
	public EditText mEtStockPrice;// 委托价格
	public EditText mEtOtherSeat;// 其他上海席位
	public EditText mEtOtherAccounts;// 其他账户
	public EditText mEtAppointmentNumber;// 预约号
	public EditText etStockProtectedPrice; // 保护价
	public TextView mTvDeclarationType;// 申报类型
	public TextView mTvAccount;// 账户
	public LinearLayout mLlOtherSeat;// 其他上海席位
	public LinearLayout mLlAppointmentNumber;// 预约号
	public LinearLayout mLlOtherAccounts;// 其他账户
	public LinearLayout mLlProtocolInfo;// 协议行情

	public StockWDMMView mStockWDMMView;// 五档买卖信息相关View
	public View mDivider;// 短竖线
	public LinearLayout mLlGpjjContainer; // 股票竞价view的父布局


	public MyUIHandler mHandler;

	public String[] mStockCodeStart = null;

	/** 是否是买入状态 **/
	public boolean mIsBuyState;
	/** 股票属性 **/
	public static EQBasicStockInfo mStockInfo;
	/** 公用的买卖描述 **/
	public static final String[] BUY_OR_SALE_PREFIX;
	/** 最小交易量 **/
	public int mStockVolumeTransactionMinValue;
	/** 交易单位 **/
	public int mStockVolumeTransactionUnit;
	public WeituoTitleBuilder builder = new WeituoTitleBuilder();

	public View mRlInputContainer = null;

	public boolean mIsYxg = false;//是否是一小股

	public boolean mIsNotFromZrfsChange;

	/**
	 * 扩展申报类型 内容和业务交流的类
	 */
	public class SjclItem {
		// 竞价申报类型
		public String first;
		// 该申报类型的码值
		public String second;
	}

	/**
	 * 存放扩展申报类型信息的列表
	 */
	public List<SjclItem> sjclList;
	/**
	 * 当前选择的扩展申报类型列表的索引
	 */
	public int sjclIndex = 0;

	/**
	 * 申报类型列表
	 */
	public List<LxjjSblxModel> lxjjSblxModelList;

	/**
	 * 定义申报类型相关数据模型
	 */
	public class LxjjSblxModel{
		public String code;
		public String buyLabel;
		public String saleTitle;

		/**
		 * The data must hold at least three parts separated by "_", in the order code, buy label,
		 * sale title. With fewer parts the array index throws.
		 */
		public LxjjSblxModel(String data) {
			String[] arr = data.split("_");
			this.code = arr[0];
			this.buyLabel = arr[1];
			this.saleTitle = arr[2];
		}
	}

	public class CountLabel {
		public int errorCode;// 0股票代码，1价格，2股票数量，3协议信息
		public String errorMessage;
	}

	private void handleCode(String code,String name,int action){
		hideSoftKeyboard();//收起键盘

		// mStockInfo is static, so a new code replaces the stock info for every instance of this
		// view.
		mStockInfo = new EQBasicStockInfo(null, code, name);

		if (mStockWDMMView != null) {
			mStockWDMMView.clearData();
			mStockWDMMView.setStockInfo(mStockInfo);
			mStockWDMMView.request();
		}
		// The handler gets what = action and obj = code only when the code is non-null.
		if(code != null && mHandler != null){
			Message msg = Message.obtain();
			msg.what = action;
			msg.obj = code;
			mHandler.sendMessage(msg);
		}
	}

	private void createErroDialog(CountLabel countLabel) {
		if (countLabel == null) {
			return;
		}
		// Error codes 0 and 3 only dismiss the dialog. Only price and volume errors move the
		// focus.
		final int editId = countLabel.errorCode;
		String errorMsg = countLabel.errorMessage;
		String systemInfo = getResources().getString(R.string.system_info);
		String ok = getResources().getString(R.string.button_ok);
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), systemInfo, errorMsg, ok);
		Button btnOk = (Button)dialog.findViewById(R.id.ok_btn);
		btnOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (editId) {
				case 0:
					break;
				case 1:
					clearFocus();
					getCurrentPriceEditText().requestFocus();
					break;
				case 2:
					clearFocus();
					mEtStockVolume.requestFocus();
					break;
				default:
					break;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	@SuppressWarnings("deprecation")
	private Dialog createSingleChoiceDialog(String title, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
		Dialog dialog;
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		// The new dialog style is used only when the function flag equals exactly 10000.
		boolean isShowNewStyle = functionManager != null && functionManager.getInt("is_used_new_sjwt_dialog") == 10000;
		if (isShowNewStyle) {
			dialog = DialogFactory.createSingleChoiceDialog(getContext(), title, items,
					getResources().getString(com.mylibrary.R.string.cancel), checkedItem, listener);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getResources().getString(R.string.title_zxqygz_sblx_dialog));
			builder.setSingleChoiceItems(items, checkedItem, listener);
			// The cancel button shares the item listener, so the listener also receives
			// DialogInterface.BUTTON_NEGATIVE as well as item indexes.
			builder.setNegativeButton(getResources().getString(com.mylibrary.R.string.cancel), listener);
			dialog = builder.create();
		}
		return dialog;
	}

	/**
	 * 根据数据创建table
	 * @param description 每项显示的文字
	 */
	private void createTableItem(ArrayList<String> description) {
		// Old rows are removed before the null or empty check, so an empty list still clears what
		// was shown earlier.
		if (mLlGpjjContainer != null) {
			mLlGpjjContainer.removeAllViews();
		}

		if (description == null || mLlGpjjContainer == null || description.size() == 0) {
			return;
		}

		mLlGpjjContainer.setVisibility(VISIBLE);

		mLlGpjjContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background));

		//设置竞价view的prarms
		LinearLayout.LayoutParams lpTotal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpTotal.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		lpTotal.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_5);
		LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpLeft.weight = 1;

		//get color
		int fontColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_buy_text);
		//  get fontsize
		int fontSize = getResources().getDimensionPixelSize(R.dimen.dp_14);

		// The first entry sits alone in its row, because the j++ at i == 1 ends the inner loop
		// early. Later entries go two per row, and an odd last entry gets an empty TextView so it
		// keeps half the width. For example, five entries give rows [a], [b c], [d e], and four
		// give [a], [b c], [d blank].
		for (int i = 0; i < description.size();) {

			LinearLayout linearLayout = new LinearLayout(getContext());
			int count = 0;

			for (int j = 0; j < 2; j++) {
				//处理内容对应的字符串
				if (i < description.size()) {

					//设置竞价view的内容
					TextView tv = new TextView(getContext());
					tv.setText(description.get(i));
					tv.setTextColor(fontColor);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					linearLayout.addView(tv, lpLeft);
					count++;
					i++;

					// 第一项独占一行
					if (i == 1) {
						j++;
					}

				} else {
					if (count > 0) {
						TextView tv = new TextView(getContext());
						linearLayout.addView(tv, lpLeft);
						count++;
					} else {
						break;
					}

				}
			}

			if (count > 0) {
				//设置竞价view的prarms
				mLlGpjjContainer.addView(linearLayout, lpTotal);

			}

		}

	}

	private int decimals(String stockcode){
		if(stockcode == null || stockcode.length() == 0){
			return 3;
		}
		if(mStockCodeStart == null || mStockCodeStart.length == 0){
			return 3;
		}
		// The code is checked against each prefix in mStockCodeStart. A match means 2 decimals; a
		// missing code or prefix list means 3.
		for (String stock : mStockCodeStart) {
			if(stockcode.startsWith(stock)){
				return 2;
			}
		}
		return 3;
	}

	/**
	 * 显示股票浮动列表
	 */
	private void displayListView() {
		((RelativeLayout) findViewById(R.id.tv_stock_content))
				.setVisibility(View.INVISIBLE);
		((LinearLayout) findViewById(R.id.ll_stock_list))
				.setVisibility(View.INVISIBLE);
		mDivider.setVisibility(View.GONE);

		mRlInputContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mTvAutoStockCode.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		if (mIsBuyState) {
			notifyByCodeFocus();
		} else {
			MiddlewareProxy.request(2605, 21788, getInstanceId(), "");
		}
	}

	/**
	 * 将价格的小数部分截取或补零为固定位数，price 为空或 decimal 为 3 时返回原字符串
	 *
	 * @param price 价格
	 * @param decimal 小数位数
	 * @return 处理后的价格
	 */
	private String displayPrice(String price, int decimal) {
		String newPrice = null;
		// With three decimals the price passes through unchanged.
		if (price == null || decimal == 3) {
			newPrice = price;
		} else {
			int pointIndex = price.indexOf(".");
			StringBuilder builder = new StringBuilder();
			if (pointIndex > 0) {
				StringBuilder decimalSb = new StringBuilder();
				decimalSb.append(price.substring(0, pointIndex));
				String strDecimal = price.substring(pointIndex);
				// strDecimal still includes the dot, hence decimal + 1. With decimal 2, "12.345"
				// is cut, not rounded, to "12.34", and "12.3" is padded to "12.30".
				if (strDecimal.length() >= decimal + 1) {
					strDecimal = StringUtils2.substring(strDecimal, 0, decimal + 1);
					if (strDecimal != null) {
						decimalSb.append(strDecimal);
					} else {
						Logger2.error("AM_TRADE", "Transaction_displayPrice: strdecimal is null", true);
					}
				} else {
					int len = decimal + 1 - strDecimal.length();
					if (len > 0) {
						decimalSb.append(strDecimal);
						for (int i = 0; i < len; i++) {
							decimalSb.append("0");
						}
					}
				}
				builder.append(decimalSb);
			} else if (pointIndex < 0) {
				// A price with no dot gets one added plus zero padding, so "12" becomes "12.00".
				builder.append(price);
				builder.append(".");
				for (int i = 0; i < decimal; i++) {
					builder.append("0");
				}
			} else {
				builder.append("0.");
				for (int i = 0; i < decimal; i++) {
					builder.append("0");
				}
			}
			newPrice = builder.toString();
		}
		return newPrice;
	}

	private void doTrade() {
		CountLabel countLabel = new CountLabel();
		Message msg = Message.obtain();
		hideSoftKeyboard();
		String stockcode = mTvAutoStockCode.getText().toString();

		// An empty code posts error what = 4 with errorCode 0. Otherwise the current buy or sell
		// state is re-applied for that code.
		if (stockcode == null || "".equals(stockcode)) {
			countLabel.errorCode = 0;
			countLabel.errorMessage = getResources().getString(R.string.stock_input_first);
			msg.what = 4;
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
		} else {
			setBuyState(mIsBuyState, stockcode);
		}
	}

	private String getBuyOrSalePrefix() {
		String buyOrSale = "";
		buyOrSale = mIsBuyState
				? BUY_OR_SALE_PREFIX[0]
				: BUY_OR_SALE_PREFIX[1];
		return buyOrSale;
	}

	private String getCbasPrefix() {
		return mIsBuyState ? "jiaoyi_mairu." : "jiaoyi_maichu.";
	}

	private int getContainerMoveY() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_stock_list);
		Rect ret = new Rect();
		layout.getGlobalVisibleRect(ret);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int heightPixels = metrics.heightPixels;
		int change = heightPixels - ret.top;
		int value = getResources().getDimensionPixelSize(R.dimen.key_height);
		// This is how far the list must move so that four key heights fit below its top. With a 50
		// px key, a 1920 px screen and the list top at 1700, the result is 200 - 220 = -20.
		return value * 4 - change;
	}

	private EditText getCurrentPriceEditText() {
		// A market-price declaration takes its price from the protected-price box. Errors and
		// focus follow the same rule.
		if (isLxjjShijiaSblx()) {
			return etStockProtectedPrice;
		}

		return mEtStockPrice;
	}

	private LxjjSblxModel getDaZongSblxModel(String label) {
		LxjjSblxModel model;
		// A label containing the zr_show_xieyi text selects the protocol model. Any other label
		// gets the block-trade model.
		if (label != null && label.contains(getResources().getString(R.string.zr_show_xieyi))) {
			model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xieyi));
		} else {
			model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_dazong));
		}
		// A non-empty label overrides only the side that is current when the model is built:
		// buyLabel when buying, saleTitle when selling.
		if (!TextUtils.isEmpty(label)) {
			if (mIsBuyState) {
				model.buyLabel = label;
			} else {
				model.saleTitle = label;
			}
		}
		return model;
	}

	private String getDefaultValue(String[] values, int index, String defaultValue) {
		// The default is returned for a null array, a negative or out-of-range index, or an empty
		// entry.
		if (values == null || index < 0) {
			return defaultValue;
		}
		if (values.length <= index) {
			return defaultValue;
		}
		if (TextUtils.isEmpty(values[index])) {
			return defaultValue;
		}
		return values[index];
	}

	private int getInstanceId(){
		int instanceId = -1;
		try {
			// Each call registers this view again. If the registry queue is full, -1 is returned.
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

    @NonNull
    private List<LxjjSblxModel> getLxjjSblxModelList() {
        // The list is built lazily from R.array.zxqygz_lxjj_sblx only while the field is null.
        // Once handleLxjjSblx sets the field, that list is returned instead.
        if (lxjjSblxModelList == null) {
            //创建申报类型时，从资源配置中取
            lxjjSblxModelList = new ArrayList<>();
            String[] lxjj_sblx_arr = getResources().getStringArray(R.array.zxqygz_lxjj_sblx);
            for (int i = 0; i < lxjj_sblx_arr.length; i++) {
                LxjjSblxModel model = new LxjjSblxModel(lxjj_sblx_arr[i]);
                lxjjSblxModelList.add(model);
            }
        }

        return lxjjSblxModelList;
    }

	private String getRequestEdit() {
		RequestParams params = RequestParamFactory.create();
		params.put(36714, mTvAutoStockCode.getText().toString());
		// This query sends a single space as the price. The market comes from the shared
		// mStockInfo and is parsed from "" when there is none.
		params.put(36716, " ");
		EQBasicStockInfo stockInfo = mStockInfo;
		params.put(2167, NumberParser.parse(stockInfo != null ? stockInfo.mMarket : ""));
		// The transaction type is sent only when mIsNotFromZrfsChange is false.
		if (!mIsNotFromZrfsChange) {
			params.put(35331, ((TextView) findViewById(R.id.btn_transaction)).getText().toString());
		}
		if (getResources().getBoolean(R.bool.zxqygz_support_guzhuanxingui)) {
			params.put(2020, "gkfxyw");
		}
		if (isLxjjShijiaSblx()) {
			// sjclIndex is bounds-checked because sjclList can be replaced by a shorter list or
			// set to null.
			if (sjclList != null && sjclIndex < sjclList.size()) {
				params.put(2213, sjclList.get(sjclIndex).second);
			}
		}
		return params.parseString();
	}

	/**
	 * 校验输入并组装委托请求，校验失败时弹出提示并返回 null
	 */
	private String getRequestStock(boolean isBuy) {
		String stockcode = mTvAutoStockCode.getText().toString();
		String price = getCurrentPriceEditText().getText().toString();
		String volume = mEtStockVolume.getText().toString();
		String otherSeat = mEtOtherSeat.getText().toString();
		String account = mTvAccount.getText().toString();
		String otherAccounts = mEtOtherAccounts.getText().toString();
		String appointmentNumber = mEtAppointmentNumber.getText().toString();
		CountLabel countLabel = new CountLabel();
		Message msg = Message.obtain();
		msg.what = 4;
		// Checks run in the order code, price, volume, then protocol fields. The first failure
		// posts what = 4 with a CountLabel and returns null. errorCode decides which box
		// createErroDialog focuses afterwards.
		if (!isStockcodeRight(stockcode)) {
			countLabel.errorCode = 0;
			countLabel.errorMessage = getResources().getString(R.string.stock_not_exist);
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		int decimal = decimals(stockcode);
		int priceRight = isPriceRight(price);
		// isPriceRight returns 3 for a valid price. Codes 0, 1 and 2 choose the message, and for
		// code 2 the decimal count picks between two wording variants.
		if (priceRight != 3) {
			countLabel.errorCode = 1;
			if (priceRight == 0) {
				if (isBuy) {
					countLabel.errorMessage = getResources().getString(R.string.buy_price_notice);
				} else {
					countLabel.errorMessage = getResources().getString(R.string.sale_price_notice);
				}
			} else if (priceRight == 1) {
				countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice1);
			} else if (priceRight == 2) {
				if (decimal == 3) {
					countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice2);
				} else {
					countLabel.errorMessage = getResources().getString(R.string.transaction_price_notice3);
				}
			}
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		if (!isVolumnRight(volume)) {
			countLabel.errorCode = 2;
			if (isBuy) {
				if (checkBuyVolumn(volume) == 1) {
					countLabel.errorMessage = getResources().getString(R.string.transaction_volume_notice);
				} else if (checkBuyVolumn(volume) == 2) {
					countLabel.errorMessage = getResources().getString(R.string.buy_volume_notice1);
				} else if (checkBuyVolumn(volume) == 0) {
					countLabel.errorMessage = getResources().getString(R.string.buy_volume_notice);
				} else if (checkBuyVolumn(volume) == 4) {
					countLabel.errorMessage = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
				}
			} else if (checkSellVolumn(volume) == 1) {
				countLabel.errorMessage = getResources().getString(R.string.transaction_volume_notice);
			} else if (checkSellVolumn(volume) == 0) {
				countLabel.errorMessage = getResources().getString(R.string.sale_volume_notice);
			} else if (checkSellVolumn(volume) == 4) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_xyzr_buy_volume_notice);
			}
			msg.obj = countLabel;
			mHandler.sendMessage(msg);
			return null;
		}
		// Protocol fields are checked only while the protocol block is shown, and each field only
		// while its own row is visible. The first empty one stops the request.
		if (mLlProtocolInfo.getVisibility() == View.VISIBLE) {
			countLabel.errorCode = 3;
			if (mLlAppointmentNumber.getVisibility() == View.VISIBLE && isNullStock(appointmentNumber)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_appointment_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (mLlOtherSeat.getVisibility() == View.VISIBLE && isNullStock(otherSeat)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_seat_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
			if (mLlOtherAccounts.getVisibility() == View.VISIBLE && isNullStock(otherAccounts)) {
				countLabel.errorMessage = getResources().getString(R.string.zxqygz_account_hint);
				msg.obj = countLabel;
				mHandler.sendMessage(msg);
				clearFocus();
				return null;
			}
		}
		String transactionType = ((TextView) findViewById(R.id.btn_transaction)).getText().toString();
		RequestParams params = RequestParamFactory.create();
		params.put(36714, stockcode);
		params.put(36716, price);
		params.put(36719, volume);
		params.put(35330, mTvDeclarationType.getText().toString());
		params.put(35331, transactionType);
		params.put(45338, account);
		if (mLlProtocolInfo.getVisibility() == View.VISIBLE) {
			if (mLlOtherSeat.getVisibility() == View.VISIBLE) {
				params.put(35332, otherSeat);
			}
			if (mLlAppointmentNumber.getVisibility() == View.VISIBLE) {
				params.put(35333, appointmentNumber);
			}
			if (mLlOtherAccounts.getVisibility() == View.VISIBLE) {
				params.put(35334, otherAccounts);
			}
		}
		if (isLxjjXianjiaSblx()) {
			// 用户是否勾选了不再提示
			boolean isNotPrompt;
			if (mIsBuyState) {
				// The "do not prompt again" choice is stored per side and keyed by the last login
				// account, so each account and each side keeps its own setting.
				isNotPrompt = PreferenceHelper.getBoolean(getContext(), "sp_zxqygz_lxjk_buy_hint_not_prompt_is_checked",
						"" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
			} else {
				isNotPrompt = PreferenceHelper.getBoolean(getContext(), "sp_zxqygz_lxjk_sale_hint_not_prompt_is_checked",
						"" + WeituoAccountManager.getInstance().getLastLoginAccount(), false);
			}
			if (isNotPrompt) {
				params.put(2020, "1");
			}
			Logger2.debug(TAG, "isNotPrompt: " + isNotPrompt);
		}
		if (isLxjjShijiaSblx()) {
			if (sjclList != null && sjclIndex < sjclList.size()) {
				params.put(2213, sjclList.get(sjclIndex).second);
			}
			String protectedPrice = etStockProtectedPrice.getText().toString();
			if (!TextUtils.isEmpty(protectedPrice)) {
				// For a market-price declaration, a non-empty protected price replaces the price
				// already put under 36716.
				params.put(36716, protectedPrice);
			}
		}
		String request = params.parseString();
		// The transaction container becomes non-clickable only when a request was actually built.
		// Failed validation leaves it clickable.
		mRlTransaction.setClickable(false);
		return request;
	}

	private String getResourceFormatString(int resId, String arg) {
		return String.format(getResources().getString(resId), arg);
	}

	private int getStockVolumeTransactionMinValue() {
		int minValue = mStockVolumeTransactionMinValue;
		// A non-positive configured value falls back to 1000 for an odd-lot stock and to 100
		// otherwise. The same rule applies to the unit.
		if (minValue <= 0) {
			minValue = mIsYxg ? 1000 : 100;
		}
		return minValue;
	}

	private int getStockVolumeTransactionUnit() {
		int unit = mStockVolumeTransactionUnit;
		if (unit <= 0) {
			unit = mIsYxg ? 1000 : 100;
		}
		return unit;
	}

	private LxjjSblxModel getXianJiaSblxModel(String label) {
		LxjjSblxModel model = new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_xianjia));
		if (!TextUtils.isEmpty(label)) {
			if (mIsBuyState) {
				model.buyLabel = label;
			} else {
				model.saleTitle = label;
			}
		}
		return model;
	}

	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		// what = 5 is posted to the handler before the jump to frame 2602.
		msg.what = 5;
		mHandler.sendMessage(msg);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 解析以 | 分隔、按 类型|内容 成对排列的申报类型数据
	 */
	private void handleLxjjSblx(String sblxData) {
		// Clearing both lists makes getLxjjSblxModelList rebuild its list from the resource array
		// the next time it is called.
		if (TextUtils.isEmpty(sblxData)) {
			sjclList = null;
			lxjjSblxModelList = null;
			return;
		}
		String[] items = sblxData.split("\\|");
		List<LxjjSblxModel> modelList = new ArrayList<>();
		List<SjclItem> itemList = new ArrayList<>();
		boolean hasShijia = false;
		// Entries come in type|content pairs, so a handled pair advances i twice. An empty type or
		// a trailing type with no content is skipped by only one step. The "0" test runs before
		// the "4" test, so a type containing both counts as a limit-price type.
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			if (TextUtils.isEmpty(item) || i + 1 >= items.length) {
				continue;
			}
			String value = items[i + 1];
			if (item.contains("0")) {
				modelList.add(getXianJiaSblxModel(value));
			} else if (item.contains("4")) {
				modelList.add(getDaZongSblxModel(value));
			} else {
				// All remaining types share one market-price declaration model. Each such type
				// code is kept in sjclList with its content as first and the code as second, and
				// sjclIndex later picks one of these to send as 2213.
				if (!hasShijia) {
					modelList.add(new LxjjSblxModel(getResources().getString(R.string.zxqygz_lxjj_sblx_shijia)));
					hasShijia = true;
				}
				SjclItem sjclItem = new SjclItem();
				sjclItem.second = item;
				sjclItem.first = value;
				itemList.add(sjclItem);
			}
			// 跳过已处理的内容项
			i++;
		}
		sjclList = itemList;
		lxjjSblxModelList = modelList;
	}

}
