package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.KcbKzzRiskManager;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.PageDataHandler;

/**
 * Margin-trading (融资融券) order view. It implements many listener and page interfaces, and its state
 * sits in public fields that other classes of the package can read and write directly.
 */
public class RzrqTransaction extends RelativeLayout implements Component,
		View.OnTouchListener, DataReceiver, View.OnClickListener, ComponentPage,
		AdapterView.OnItemClickListener, StockWDMMView.SelectChangeListener,
		WeiTuoChicangStockList.StockSelectListener, KFSJJList.RepurchaseListener, CompoundButton.OnCheckedChangeListener,
		ComponentContainer, RzrqWeituoRecord.ItemClickAction, PageDataHandler, RzrqFinancingMark.ItemClickListener,
		RadioGroup.OnCheckedChangeListener, RzrqDebtQueryPage.OnMqhkItemClickListener,
		RzrqWeituoRecord.ItemMQHQClickListener, StockWDMMView.StockWDMMDataChangeListener {

	/**
	 * Request fragment for control slot 3. Like the other fragments, it starts with a newline and
	 * ends with "ctrlvalue_n=", so its value must be appended right after it.
	 */
	public static final String RZRQ_APPROPRIATE_MARK = "\nctrlid_3=36665\nctrlvalue_3=1";
	public static final int DIALOGID_0 = 0;
	public static final int DIALOGID_2 = 2;
	public static final int HANDLER_CTRL_UPDATE = 1;
	public static final int HANDLER_TEXT_UPDATE = 2;
	public static final int HANDLER_CTRL_VIEW = 11;
	public static final int HANDLER_SET_EDIT_CODE = 3;
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 6;
	public static final int HANDLER_EDIT_ERRO = 4;
	public static final int HANDLER_LOGIN_FIRST = 5;
	public static final int HANDLER_AUTO_SEARCH = 8;
	public static final int HANDLER_TABLE_UPDATE = 7;
	public static final int HANDLER_RUNTIME_CODE = 9;
	public static final int HANDLER_RUNTIME_UPDATAVIEW = 10;
	public static final int HANDLER_INFO_NOTICE = 12;

	// 融资融券页面ID
	public static final int FINANCING_BUY_CONFIRM_PAGE_ID = 1955;
	public static final int FINANCING_SELL_PAGE_ID = 1952;
	public static final int SECURITY_BUY_AND_PAY_PAGE_STYLE = 4;
	/** 融资融券页面-卖券还款确认 **/
	public static final int SECURITY_SELL_SECURITY_PAY_CONFIRM_PAGE_ID = 1958;
	/** 融资融券页面-买券还券确认 **/
	public static final int SECURITY_BUY_SECURITY_PAY_CONFIRM_PAGE_ID = 1957;
	/** 融资融券页面-卖出确认 **/
	public static final int SECURITY_SELL_CONFIRM_PAGE_ID = 1956;
	public static final String FINANCING_BUY_SJWT_REQ = "\nctrlid_1=36845\nctrlvalue_1=";
	/**
	 * Request head declaring ctrlcount=4, which matches slots 0 to 3. The slot 1, 2 and 3
	 * fragments must be appended after this head, each followed by its value, or the declared
	 * count and the sent slots disagree.
	 */
	public static final String FINANCING_BUY_CODE_REQ = "reqtype=262144\nctrlcount=4\nctrlid_0=2102\nctrlvalue_0=";
	public static final String FINANCING_BUY_MARKET_CODE_REQ = "\nctrlid_2=2167\nctrlvalue_2=";
	public static final int FINANCING_BUY_PAGE_STYLE = 1;
	public static final int FINANCING_BUY_FRAME_ID = 2604;

	/** 融资融券页面-融资买入type */
	public static final String BUY_CONFIRM_TYPE = "确认买入";
	/** 融资融券页面-卖出type */
	public static final String SALE_CONFIRM_TYPE = "确认卖出";

	public static final int SECURITY_BUY_PAGE_STYLE = 3;
	public static final int SECURITY_SELL_PAGE_STYLE = 2;
	/** 融资融券页面-融资买入页面ID */
	public static final int FINANCING_BUY_PAGE_ID = 1951;
	public static final int FINANCING_BUY_SECURITY_PAY_PAGE_ID = 1953;
	public static final int FINANCING_SELL_SECURITY_PAY_PAGE_ID = 1954;
	public static final int RZRQ_DBPBUY_PAGE = 2656;

	/** 委托确认对话框的标题 */
	public static final String[] confirmDialogTitle = new String[] { "融资买入确认",
			"融券卖出确认", "卖券还款确认", "买券还券确认" };

	public static final String TAG = "RzrqTransaction";
	public static final String CANKAO_PRICE_TOP_TEXT = "参考上限"; // 参考上限
	public static final String CANKAO_PRICE_DOWM_TEXT = "参考下限"; // 参考下限

	public static final String ZHANGTING_PRICE_TEXT = "涨停"; // 涨停
	public static final String DIETING_PRICE_TEXT = "跌停"; // 跌停

	public static final String Text = "不支持市价委托";// 不支持市价委托时的提示语

	public int pageType;
	public String decisionCode;

	/**
	 * Static, so the value is shared by every instance and outlives any single page.
	 */
	public static int listViewStyle = -1;
	public RadioGroup mqhkRd;
	public String strStockCode;
	public String strStockName;
	public String strStockSj;
	public String strMaxPrice;
	public String strMinPrice;

	public String[] rqfzl; // 融券负债证券数量对应的证券list
	public String[] stockCodes; // 融券负债证券数量对应的证券代码list
	public String strMaxAvailableSellValue; // 可卖出证券数量

	public String htbh;
	/**
	 * Static, so every instance shares one list. clearHtbh on any instance empties it for all of
	 * them.
	 */
	public static List<String> mHtbhStr = new ArrayList<>();
	public String strMaxAvailableBuyValue; // 可买入证券数量

	public int shijiatype;

	public String fifthOrderPrice;
	public final static int DBP_BUY_CONFIRM_PAGE_ID = 1993;
	public final static int DBP_SELL_CONFIRM_PAGE_ID = 1995;

	public static final int SHIJIA_DBPBUY_PAY_CONFIRM_PAGE_ID = 1983;
	public static final int SHIJIA_DBPSELL_PAY_CONFIRM_PAGE_ID = 1984;
	public static final int SHIJIA_RZMR_PAY_CONFIRM_PAGE_ID = 1985;
	public static final int SHIJIA_MQHK_PAY_CONFIRM_PAGE_ID = 1976;
	public static final int SHIJIA_MQHQ_PAY_CONFIRM_PAGE_ID = 1964;
	public boolean isDbpBuyPage = false;
	public boolean isDbpSellPage = false;
	public int dafaultPageId;
	public int sendPageId;
	public boolean isRQMCPage; // 是否融券卖出页面

	public static final String SHENGA = "0"; // 深A
	public static final String HUA = "1";

	public static final int ERROR_TIP_ID = 3051;
	public boolean mShijiaIsOn = false;
	public String runTimeCode = null;
	/**
	 * Codes and dialog names are kept in parallel vectors per market. clearDecideCodeAndNames
	 * empties the vectors only; the String[] copies below keep their old contents until
	 * reassigned.
	 */
	public Vector<String> v_sscode = new Vector<String>();
	public Vector<String> v_hscode = new Vector<String>();
	public Vector<String> v_kcbcode = new Vector<String>();
	public Vector<String> v_ssdialogNames = new Vector<String>();
	public Vector<String> v_hsdialogNames = new Vector<String>();
	public Vector<String> v_kcbdialogNames = new Vector<String>();
	public String[] ssdialogNames = null;
	public String[] hsdialogNames = null;
	public String[] kcbdialogNames = null;
	public int fundNameIndex = 0;

	public boolean isParsRunPar = false;

	public double subValue = 0.01;

	public boolean isBuyState;

	public AutoCompleteTextView autoStockCode;
	public Button contentBtn, refreshBtn, content_price_sub, content_price_add;
	public TextView stockName, couldbuy, couldbuy_volumn;
	public Button mStockVolumeSub, mStockVolumeAdd;
	public Button mBtnXianjiaWeituo, mBtnShijiaWeituo;
	public RelativeLayout mRlXianjiaLayout, mRlShijiaLayout;

	public TextView allChiCang, oneFourChiCang, halfChiCang, oneThirdChiCang,
			fzslTv;
	public EditText stockPrice, stockVolume;
	public Button buyOrSaleButton;
	public DecimalFormat doubleFormat = new DecimalFormat("#0.00");

	public String marketId;

	public EQBasicStockInfo stockInfo = null;

	public HashMap<String, String> decideMap = null;

	public ListView listView;

	public Button rzrqMarkButton;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public TextView tvSecuritySoldHint;

	public boolean isKcbSupportShowPriceLimit;
	public boolean isCybSupportShowPriceLimit;

	public TextView keepGuarantee;

	public TextView totalOwn;

	public TextView promiseMoney;
	/**
	 * 总负债
	 */
	public TextView totalDebt;

	public TextView tvkg;
	public TextView tvpm;

	public TextView pageTitle;
	public TextView viewMaxPrice;
	public TextView viewMinPrice;
	public TextView tvTcCode;
	public TextView tvTcName;
	public RelativeLayout rlTcxx;

	public LinearLayout keepProportionLayout;
	public RelativeLayout relative_content_price;
	public RelativeLayout stockPriceAndstockVolumeLayout;
	public LinearLayout keppGuaranteeLinear;
	public Animation hiddenAnimation;
	public boolean isInit = false;

	public Dialog confirmDialog;

	public NetComponent tcxxQuery;
	public PriceChangeRequestClient client;
	public boolean isFromParseRunTime;
	public ButtonOnClick buttonOnClick;

	/** 选择对话框的按钮点击处理 */
	public class ButtonOnClick implements DialogInterface.OnClickListener {
		public int index;

		public ButtonOnClick(int paramInt) {
			this.index = paramInt;
		}

		/**
		 * DialogInterface reports a list item click with its index (>= 0) and a button click with
		 * a negative constant. Only an item click changes fundNameIndex and sends a request. The
		 * negative button puts the selection back to the last confirmed index. Any other button is
		 * ignored.
		 */
		@Override
		public void onClick(DialogInterface paramDialogInterface,
				int paramInt) {
			if (paramInt >= 0) {
				this.index = paramInt;
				fundNameIndex = index;
				setShijiaSelection(fundNameIndex);
				// The request client is created on first use and reused for every later selection.
				if (client == null) {
					client = new PriceChangeRequestClient();
				}
				client.request();
			} else if (paramInt == DialogInterface.BUTTON_NEGATIVE) {
				this.index = fundNameIndex;
				setShijiaSelection(fundNameIndex);
			}

		}
	}

	public ArrayList<TcxxItem> tcxxArrayList;
	public LinearLayout cangWeiLayout;
	public RzrqDebtQueryPage rzrqdebtquerypage;

	public MyUIHandler handler;

	public RelativeLayout debtLayout;

	public RzrqWeituoRecord rqfzhzListPage;/** 融券负债list */
	public FrameLayout dbpListFrame;
	public FrameLayout weituoListFrame;
	public boolean isFirst2ShijiaWithourProtectPriceChange;
	public Dialog noticeDialog;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	public RzrqFinancingMark rzrqfinancingMark;
	public CheckBox zdCheckBox;
	public StockWDMMView stockWDMMView;
	public PopupWindow popupWindow;
	public String textViewRecentText;
	public View mPriceTipsView;

	public TextView tvListTip;

	public boolean isMQHKByHy = false;
	public boolean isReqForStockPick = false;

	public boolean isMqhkListType = false;
	/**
	 * Matches a positive integer with no leading zero: "10" matches, "0" and "012" do not, when
	 * used with matches().
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern
			.compile("[1-9]\\d*");
	
	/**
	 * Matches digits with an optional fractional part: "12", "0.5" and "007" match, but "1." and
	 * ".5" do not, when used with matches().
	 */
	public static final Pattern PRICE_PATTERN = Pattern
			.compile("[0-9]\\d*(\\.\\d+)?");
	public boolean mIsNeedShowHint;
	/**股票价格编辑框长度限制*/
	public static final int STOCK_PRICE_EDITVIEW_MAXLENTH = 9;
	public int is_jiaoyi_unit_adapter = 1;
	public boolean isShowFz = false;
	public boolean isFromList = false;
	public boolean isShowStockList = false;
	public boolean isMqhkHideDebt = false;
	public boolean isSupportTcgl = false;
	public boolean isShowTcName = true;
	public boolean isTcQueryOnce = true;
	public StockAdapterController controller;
	public boolean singleCheckBoxType = true;
	public boolean mISMjhkZdhy_dwStyle;
	public KcbKzzRiskManager mKcbKzzRiskManager;
	public boolean mIsKcbProtectPrice;
	public boolean isMQHKByHyDateParamListType = false;
	public boolean isCheckInputZero = false;
	public boolean isFromVolumeChangeBtn = false; //是否是点击加减号按钮引起的事件
	public boolean mIsChangeSjCheckBox = true;
	public boolean mIsGoToQueryPage = false;

	public class TcxxItem {

		public String first;
		public String second;

		/**
		 * Private, so only RzrqTransaction itself can create items.
		 */
		private TcxxItem() {
		}

	}

	public class ErrorInfo {
		public int code;
		public String message;

		/**
		 * The static accessors take the instance explicitly. A null info throws
		 * NullPointerException.
		 */
		public static int getCode(ErrorInfo info) {
			return info.code;
		}

		public static String getMessage(ErrorInfo info) {
			return info.message;
		}

		/**
		 * Returns the value that was just stored, so the call can be used inside an expression.
		 */
		public static int setCode(ErrorInfo info, int code) {
			info.code = code;
			return code;
		}

		public static String setMessage(ErrorInfo info, String message) {
			info.message = message;
			return message;
		}
	}

	public RzrqTransaction(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void clearWDMMView(){
		stockWDMMView.requestStopRealTimeData();
		stockWDMMView.clearData();
	}

	/**
	 * Empties all six per-market vectors together so codes and names stay index-aligned.
	 */
	private void clearDecideCodeAndNames() {
		v_hscode.clear();
		v_sscode.clear();
		v_kcbcode.clear();
		v_hsdialogNames.clear();
		v_ssdialogNames.clear();
		v_kcbdialogNames.clear();
	}
	
	/**
	 * Clears both the per-instance contract number and the shared static list.
	 */
	private void clearHtbh() {
		this.htbh = null;
		if (mHtbhStr != null) {
			mHtbhStr.clear();
		}
	}

}
