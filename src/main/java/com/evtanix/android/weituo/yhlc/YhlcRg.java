/*
 * Drives a form for subscribing to or buying a bank wealth-management product, and exchanges text
 * requests with the server through MiddlewareProxy. The flow starts when init runs from
 * onFinishInflate: it finds the views and picks which rows show from the layout mode in type.
 * receive then sorts server replies by struct class. Control data goes through MyHandler into
 * handleCtrlData, text replies become dialogs, and resource replies are loaded into the embedded
 * WebView. User actions in onClick and the title button build newline-separated "ctrlid/ctrlvalue"
 * requests. nextFlag carries the server's next step between replies and those requests, and the
 * preferences hold the last input so a later jump can restore it.
 */
package com.evtanix.android.weituo.yhlc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 银行理财认购页面
 * 
 */
public class YhlcRg extends LinearLayout implements View.OnClickListener, Component,
		ComponentContainer, DataReceiver, TitleBar.BackActionListener {

	public YhlcRg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YhlcRg(Context context) {
		super(context);
	}

	/**
	 * Frame id passed with every request this page sends, including the buffered reqctrl=2028
	 * request.
	 */
	public static final int RENGOU_FRAME_ID = 3081;
	public Button rengou = null;
	public int msgid;
	public static final int KProtocalID_FUND = 2028;
	/**
	 * Fragments 1 to 4 plus 7 make the five-control subscription request in onClick. With code
	 * "123456", name "X", amount "1000", company "C" and weituoType 1, it reads
	 * "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=123456\nctrlid_1=36686\nctrlvalue_1=X\nctrlid_2=36677\nctrlvalue_2=1000\nctrlid_3=36752\nctrlvalue_3=C\nctrlid_4=32657\nctrlvalue_4=1".
	 */
	public static final String RENGOU_BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=5\nctrlid_0=36676\nctrlvalue_0=";
	public static final String RENGOU_BUTTON_REQUEST_2 = "\nctrlid_1=36686\nctrlvalue_1=";
	public static final String RENGOU_BUTTON_REQUEST_3 = "\nctrlid_2=36677\nctrlvalue_2=";
	public static final String RENGOU_BUTTON_REQUEST_4 = "\nctrlid_3=36752\nctrlvalue_3=";
	/**
	 * REQUEST_5 + flag + REQUEST_6 + weituoType makes the two-control follow-up request. It is
	 * built in request, showDialog, the btnAgree branch of onClick and the title button.
	 */
	public static final String RENGOU_BUTTON_REQUEST_5 = "ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=";
	public static final String RENGOU_BUTTON_REQUEST_6 = "\nctrlid_1=32657\nctrlvalue_1=";

	/**
	 * Closes the five-control request, so the entrust type fills ctrlvalue_4 and matches the
	 * ctrlcount=5 of fragment 1.
	 */
	public static final String RENGOU_BUTTON_REQUEST_7 = "\nctrlid_4=32657\nctrlvalue_4=";
	/**
	 * Appending a code gives the lookup request, e.g. "123456" ends the string with
	 * "ctrlvalue_0=123456".
	 */
	public static final String CODEREQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
	public String content;
	public String title;
	public Button btnTitle;
	public EditText FundCode;
	/** 自定义键盘 **/
	public HexinCommonSoftKeyboard mSoftKeyboard;

	public static final int SHOW_CONFIRM_DIALOG = 1;

	public static final int SHOW_ERROR_DIALOG = 2;

	public static final int SHOWSECONDCONFIRMDIALOG = 1000;

	/**
	 * MyHandler acts on these what-codes: 6 shows the login toast, 4 applies control data, 7
	 * clears everything, 9 clears all but the code, and 8 fills the form from jump data.
	 */
	public static final int HANDLER_LOGIN_FIRST = 6;

	public static final int UPDATE_TABLE_DATA = 3;

	public static final int UPDATE_CTRL_DATA = 4;

	public static final int UPDATE_TEXT_DATA = 5;

	/**
	 * 通过其他页面跳转进来，要求自动填写数据和展示历史数据
	 */
	public static final int HANDLER_SET_EDIT_CODE = 8;

	public static final int CLEAR_DATA_NOT_CODE = 9;

	/**
	 * 全局变量，下一步操作的标示
	 **/
	public String nextFlag = "";

	/** textView fundName **/
	public TextView fundName;

	/**
	 * 保存最小申购金额
	 */
	public Double lowLimit = -1.0;

	/**
	 * 保存最大申购金额
	 */
	public Double highLimit = -1.0;

	// 申购金额
	public EditText rengouMoneyAmount;

	/**
	 * 最小申购： 最大申购： 申购费率：
	 */
	public TextView minBuyText, maxBuyText, rateText;

	// 最小申购金额
	public TextView minBuyPrice;

	// 最大申购金额
	public TextView maxBuyPrice;

	// 份金额递增数量
	public TextView ascendingAmountTv;

	// 可用金额
	public TextView availableMoneyTv;

	// 预期年化收益率
	public TextView yqnhsylTv;

	// 产品期限
	public TextView productLimitTv;

	// 币种
	public TextView currencyTv;

	// 认购费率
	public TextView rengouRateTv;

	// 认购/申购开始日期
	public TextView raiseStartDateTv;

	// 认购/申购结束日期
	public TextView raiseEndDateTv;

	// 成立日期
	public TextView setupDateTv;

	// 产品到期日期
	public TextView productEndDateTv;

	// 推广开始日期
	public TextView tuiguangStartDateTv;

	// 推广结束日期
	public TextView tuiguangEndDateTv;

	// 风险等级
	public TextView riskLevelTv;

	/** 显示可用金额 */
	public TextView aviAmountTv;

	/**
	 * Label beside the amount field; its text switches between the subscription and purchase
	 * wording with weituoType.
	 */
	public TextView rengouJineTv;

	/**
	 * Static and not final, so every instance shares it. onClick sets it to 20274 for the
	 * "djcontract" step, and a text reply or the title button sets it back to 20356.
	 */
	public static int RENGOU_PAGE_ID = 20356;

	public LinearLayout yhlcrgLayout;

	public RelativeLayout proCompanyLayout, proNameLayout,
			aviAmountLayout;

	public LinearLayout yhlcRgInfo;

	public TextView proCompanyTv, proNameTv;

	public static final int CLEAR_ALL_DATA = 7;

	/**
	 * Created in init; receive and gotoWeituoLoginFirst send it messages so that view changes run
	 * on this handler's thread.
	 */
	public MyHandler handler;

	/**
	 * Set to true by a jump parameter ending in "1". request then sends one follow-up request with
	 * nextFlag and resets it to false.
	 */
	public boolean isNeedSendRg;

	/********* 以下为缓存相关 *********/
	public String hisProductCode = "";

	public String hisProductName = "";

	public String hisProductComPany = "";

	public String hisProductComPanyCode = "";

	public String hisRgAmount = "";

	public String hisAvaibleAmount = "";

	public String hisWeituoType = "";

	/** 显示描述信息页面 **/
	public boolean isShowWebView;

	/** 获取是否支持支持产品风险提示 **/
	public boolean isSupportWebTip;

	/** web页面 **/
	public WebView webView;

	/** 风险提示页面的loadURL **/
	public WebBrowserClient client;

	/**
	 * 保存当前产品类型<br>
	 * 0:默认类型 <br>
	 * 1:不显示风险等级<br>
	 * 2:包含风险等级 <br>
	 */
	public int type;

	public LinearLayout descriptionLayout;
	public CheckBox descriptionCheck;
	public TextView descriptionTv;
	public String titleStr;
	/**
	 * Set to 1 or 2 by jump data. HANDLER_SET_EDIT_CODE shows "认购" labels for 1 and "申购" labels
	 * for 2, and the value is sent as the last control of each request.
	 */
	public int weituoType = 1;
	public String fundNameStr = null;
	public String fundCompanyStr = null;
	public String aviableMoney = null;
	public String companyCode = null;

	/**
	 * Reads the seven saved entries that setHisInfo wrote, then posts their use into the views. It
	 * is only reached from parseRuntimeParam with type 10000, where FundCode has no TextWatcher,
	 * so restoring the code does not send a lookup.
	 */
	private void getHisInfo() {
		hisAvaibleAmount = "";
		hisProductCode = "";
		hisProductComPany = "";
		hisProductComPanyCode = "";
		hisProductName = "";
		hisRgAmount = "";
		hisWeituoType = "";
		hisProductCode = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hispc",
						"sb_key_xd_yhlcrg_hispc");
		hisProductName = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hispn",
						"sb_key_xd_yhlcrg_hispn");
		hisProductComPany = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hispcy",
						"sb_key_xd_yhlcrg_hispcy");
		hisProductComPanyCode = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hispcycode",
						"sb_key_xd_yhlcrg_hispcycode");
		hisRgAmount = PreferenceHelper.getString(getContext(),
				"sb_xd_yhlcrg_hisrga", "sb_key_xd_yhlcrg_hisrga");
		hisAvaibleAmount = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hisa",
						"sb_key_xd_yhlcrg_hisa");
		hisWeituoType = PreferenceHelper
				.getString(getContext(), "sb_xd_yhlcrg_hiswp",
						"sb_key_xd_yhlcrg_hiswp");
		
		// View writes are queued to run after the current message instead of touching the views
		// mid-call.
		post(new Runnable() {
			
			@Override
			public void run() {
				if (hisProductCode != null) {
					FundCode.setText(hisProductCode);
				}
				if (proNameTv != null && hisProductName != null) {
					proNameTv.setText(hisProductName);
				}
				if (proCompanyTv != null && hisProductComPany != null) {
					proCompanyTv.setText(hisProductComPany);
				}
				if (aviAmountTv != null && hisAvaibleAmount != null) {
					aviAmountTv.setText(hisAvaibleAmount);
				}
				// A saved type other than "1" or "2", e.g. an empty string, leaves the amount
				// label and hint as they were.
				if ("1".equals(hisWeituoType)) {
					rengouJineTv
							.setText(getResources()
									.getString(R.string.kfsjj_rengou_amount));
					rengouMoneyAmount.setHint(getResources().getString(
							R.string.kfsjj_text_rengou_money));
				} else if ("2".equals(hisWeituoType)) {
					rengouJineTv
							.setText(getResources()
									.getString(R.string.kfsjj_shengou_amount));
					rengouMoneyAmount.setHint(getResources().getString(
							R.string.kfsjj_text_shengou_money));
				}

				
				if (hisRgAmount != null && rengouMoneyAmount != null) {
					rengouMoneyAmount.setText(hisRgAmount);
				}
				// In type 10000 the company code is not in any view, so it is put back into the
				// field that onClick sends as ctrlvalue_3.
				if (hisProductComPanyCode != null) {
					companyCode = hisProductComPanyCode;
				}
			}
		});

	
	}

	/**
	 * Saves the current input before gotoFxcp leaves the page, so that a later jump with "showHis"
	 * can refill the form. Mode 10000 takes the name and company code from the separate rows and
	 * companyCode; other modes use fundName and cpgsdm. weituoType is stored as text, e.g. "2".
	 */
	private void setHisInfo() {
		String hisCode = FundCode.getText().toString();
		String hisRgAmout = rengouMoneyAmount.getText().toString();
		String hisProComPany = proCompanyTv.getText().toString();
		String hisProName = "";
		if (type == 10000) {
			hisProName = proNameTv.getText().toString();
		} else {
			hisProName = fundName.getText().toString();
		}
		String hisComPanyCode = "";
		if (type == 10000) {
			hisComPanyCode = companyCode;
		} else {
			hisComPanyCode = cpgsdm;
		}
		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hispc",
				"sb_key_xd_yhlcrg_hispc", hisCode);

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hispn",
				"sb_key_xd_yhlcrg_hispn", hisProName);

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hispcycode",
				"sb_key_xd_yhlcrg_hispcycode", hisComPanyCode);

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hispcy",
				"sb_key_xd_yhlcrg_hispcy", hisProComPany);

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hisrga",
				"sb_key_xd_yhlcrg_hisrga", hisRgAmout);

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hisa",
				"sb_key_xd_yhlcrg_hisa",
				aviAmountTv.getText().toString());

		PreferenceHelper.saveString(getContext(), "sb_xd_yhlcrg_hiswp",
				"sb_key_xd_yhlcrg_hiswp", "" + weituoType);

	}

	/**
	 * Function value 10000 makes the instruction checkbox show and requires it to be ticked before
	 * a subscription is sent.
	 */
	public int descriptionType;

	/**
	 * Cleared when WebBrowserClient shows the progress dialog, so that dismissProgressBar cancels
	 * it only once per shown dialog.
	 */
	public boolean isProgressBarDismiss = true;

	/**
	 * Armed when the code drops below six characters or when jump data sets the code. Only an
	 * armed field that reaches six characters sends a lookup, so a field that stays at six sends
	 * one request.
	 */
	public boolean enlager = false;

	/**
	 * 显示网页时先在网页内返回，否则回到认购页面
	 */
	@Override
	public boolean onBackAction() {
		// Returning false lets the title bar do its normal back step; returning true means the
		// back press was used inside the web page.
		if (!isShowWebView) {
			return false;
		} else {
			// Steps back through the web history first, and leaves the page only when there is
			// nothing left to go back to.
			if (null != webView && webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// Puts the form back and resets the title button to "查询", so that its next tap
				// opens the product query frame again.
				post(new Runnable() {
					public void run() {
						yhlcrgLayout.setVisibility(View.VISIBLE);
						
						webView.setVisibility(View.GONE);
						nextFlag = "";
						isShowWebView = false;
						btnTitle.setVisibility(View.VISIBLE);
						
						//风险提示逻辑结束
						titleString = "查询";
						btnTitle.setText(titleString);
					}
				});
				return true;
			}
		}
	}

	/**
	 * True while the code field holds six characters. Deleting one of them then clears the other
	 * fields once and resets this flag.
	 */
	public boolean isSixLen = false;

	public LinearLayout fxdjLayout;

	public LinearLayout cpclrqLayout;

	public LinearLayout cpjsrqLayout;

	public LinearLayout tgksrqLayout;

	public LinearLayout tgjsrqLayout;

	public YhlcProductInfoQuery mYhlcProductInfoQuery;

	/**
	 * Code taken from jump data or from FundCode; request sends a lookup whenever it is not empty.
	 */
	public String runTimeCode = "";

	/**
	 * Company code from control 36752, used as ctrlvalue_3 when the layout mode is not 10000.
	 */
	public String cpgsdm = null;

	/**
	 * Does nothing unless onPageStarted showed the dialog, so it is harmless to call after every
	 * page finish.
	 */
	public void dismissProgressBar() {

		try {
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns early when a keyboard with all its listeners already exists. Otherwise it builds a
	 * new keyboard and attaches both the code field and the amount field to it.
	 */
	private void initSoftKeyBoard() {
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState bankNoState = new HexinCommonSoftKeyboard.EditState(
				FundCode, 0);
		mSoftKeyboard.registerEditState(bankNoState);
		// 金额
		HexinCommonSoftKeyboard.EditState moneyState = new HexinCommonSoftKeyboard.EditState(
				rengouMoneyAmount, 2);
		mSoftKeyboard.registerEditState(moneyState);
	}

	public void init() {

		// The no-argument Handler constructor binds to the Looper of the thread that runs init.
		handler = new MyHandler();
		// 认购按键
		rengou = (Button) findViewById(R.id.btn_rengou);
		rengou.setOnClickListener(this);
		// 显示风险提示等web页面
		webView = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setJavaScriptEnabled(true);
		// setSavePassword is only called up to API 17, and the two file-URL access switches only
		// from API 16 on, matching the levels where each call applies.
		if (android.os.Build.VERSION.SDK_INT <= 17) {
			webSettings.setSavePassword(false);
		}

		if (android.os.Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}

		// 防止出现利用 “searchBoxJavaBridge_” 内的漏洞使用 Java 反射功能执行远程代码的缺陷
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// The same client is kept for the life of the view, and it shows and hides the progress
		// dialog as pages load.
		client = new WebBrowserClient();
		webView.setWebViewClient(client);
		
		minBuyText = (TextView) findViewById(R.id.min_buy_text);
		maxBuyText = (TextView) findViewById(R.id.rengou_max_text);
		rateText = (TextView) findViewById(R.id.rengou_rate_text);
		fundName = (TextView) findViewById(R.id.productName);
		minBuyPrice = (TextView) findViewById(R.id.min_buy_price);
		maxBuyPrice = (TextView) findViewById(R.id.rengou_max_tv);
		ascendingAmountTv = (TextView) findViewById(R.id.ascending_amount_tv);
		availableMoneyTv = (TextView) findViewById(R.id.available_money_tv);
		yqnhsylTv = (TextView) findViewById(R.id.yqnhsyl_tv);
		productLimitTv = (TextView) findViewById(R.id.product_limit_tv);
		currencyTv = (TextView) findViewById(R.id.currency_tv);
		rengouRateTv = (TextView) findViewById(R.id.rengou_rate_tv);
		raiseStartDateTv = (TextView) findViewById(R.id.raise_start_date_tv);
		raiseEndDateTv = (TextView) findViewById(R.id.raise_end_date_tv);
		setupDateTv = (TextView) findViewById(R.id.setup_date_tv);
		productEndDateTv = (TextView) findViewById(R.id.product_end_date_tv);
		tuiguangStartDateTv = (TextView) findViewById(R.id.tuiguang_start_date_tv);
		tuiguangEndDateTv = (TextView) findViewById(R.id.tuiguang_end_date_tv);
		riskLevelTv = (TextView) findViewById(R.id.risk_level_tv);

		rengouJineTv = (TextView) findViewById(R.id.rengou_jine_tv);
		yhlcrgLayout =(LinearLayout) findViewById(R.id.yhlc_rg_layout);
		proCompanyLayout = (RelativeLayout) findViewById(R.id.product_com_layout);
		proCompanyTv = (TextView) findViewById(R.id.product_com_tvshow);
		proNameLayout = (RelativeLayout) findViewById(R.id.product_name_layout);
		proNameTv = (TextView) findViewById(R.id.product_name_tvshow);
		aviAmountLayout = (RelativeLayout) findViewById(R.id.ava_amount_layout);
		aviAmountTv = (TextView) findViewById(R.id.ava_amount_tvshow);
		yhlcRgInfo = (LinearLayout) findViewById(R.id.yhlc_rg_info);

		descriptionLayout = (LinearLayout) findViewById(R.id.layout_description);
		descriptionCheck = (CheckBox) findViewById(R.id.agree_cb);
		descriptionTv = (TextView) findViewById(R.id.descripion_tv);
		descriptionTv.setOnClickListener(this);

		// Each function value defaults to 0; only 10000 turns the related feature on.
		descriptionType = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"yhlc_cp_rg_support_description", 0);
		int isShow = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"yhlc_cp_rg_is_show_table", 0);
		mYhlcProductInfoQuery = (YhlcProductInfoQuery) findViewById(R.id.cp_info);
		// The product info table shows only when "yhlc_cp_rg_is_show_table" is 10000;
		// CLEAR_ALL_DATA and onForeground refresh it only while it is visible.
		if (isShow == 10000) {
			mYhlcProductInfoQuery.setVisibility(View.VISIBLE);
		} else {
			mYhlcProductInfoQuery.setVisibility(View.GONE);
		}
		// Layout mode: 10000 hides the info block and shows the company, name and available-amount
		// rows. Mode 1 hides the risk and four date rows, mode 2 hides the two promotion-date
		// rows, and 0 leaves every row visible.
		type = MiddlewareProxy.getFunctionManager().getFunctionValue(
				"yhlc_cp_rg_layout_model", 0);

		fxdjLayout = (LinearLayout) findViewById(R.id.layout_fxdj);
		cpclrqLayout = (LinearLayout) findViewById(R.id.layout_cpclrq);
		cpjsrqLayout = (LinearLayout) findViewById(R.id.layout_cpjsrq);
		tgksrqLayout = (LinearLayout) findViewById(R.id.layout_tgksrq);
		tgjsrqLayout = (LinearLayout) findViewById(R.id.layout_tgjsrq);
		
		if (type ==10000) {
			yhlcRgInfo.setVisibility(View.GONE);
			proCompanyLayout.setVisibility(View.VISIBLE);
			proNameLayout.setVisibility(View.VISIBLE);
			aviAmountLayout.setVisibility(View.VISIBLE);
			fundName.setVisibility(View.GONE);
		}
		else if (type == 1) {
			fxdjLayout.setVisibility(View.GONE);
			cpclrqLayout.setVisibility(View.GONE);
			cpjsrqLayout.setVisibility(View.GONE);
			tgksrqLayout.setVisibility(View.GONE);
			tgjsrqLayout.setVisibility(View.GONE);
		} else if (type == 2) {
			tgksrqLayout.setVisibility(View.GONE);
			tgjsrqLayout.setVisibility(View.GONE);
		} 
		
		
		rengouMoneyAmount = (EditText) findViewById(R.id.rengou_jine_et);
		FundCode = (EditText) findViewById(R.id.found_code_et);
		
		// Outside mode 10000 the code is entered only through the custom keyboard. TYPE_NULL keeps
		// the system input method away, and the watcher turns a six-character code into a lookup.
		if( type != 10000){
			fundName.setOnClickListener(this);
			FundCode.setInputType(EditorInfo.TYPE_NULL);
			FundCode.addTextChangedListener(new TextWatcher() {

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
					// Trace: typing "12345" arms enlager, and the sixth digit sends
					// CODEREQUEST+"123456" and clears the other fields. Deleting back to "12345"
					// sets enlager again and, because isSixLen is true, clears the fields once. A
					// seventh character only blanks the name.
					if (null != FundCode.getText()) {
						String code = FundCode.getText().toString();
						if (code.length() < 6) {
							enlager = true;
							if (isSixLen) {
								clear(false);
								isSixLen = !isSixLen;
							}
						}

						if (code.length() == 6 && enlager) {
							enlager = false;
							isSixLen = true;
							String requestText = CODEREQUEST + code;

							mSoftKeyboard.hideKeyboard();

							MiddlewareProxy.request(RENGOU_FRAME_ID,
									RENGOU_PAGE_ID, getInstanceId(),
									requestText);
							// The clear is sent through the handler instead of run inside the
							// watcher. clear(false) does not touch FundCode, so it does not fire
							// the watcher again.
							handler.sendEmptyMessage(CLEAR_DATA_NOT_CODE);
							return;
						}
						if (code.length() == 6) {
							isSixLen = true;
						}
						// Any other edit blanks the shown name, so a changed code never keeps the
						// old product's name.
						fundName.setText("");
					}
				}
			});
			
		}
		
		// When true, a risk notice page turns the title button into "同意", and tapping it sends the
		// follow-up request.
		isSupportWebTip =  MiddlewareProxy.getFunctionManager().getFunctionValue("yhlc_cp_rg_support_web_tip", 0) ==  10000;
		
			// Starting label for the title button built in getTitleStruct.
			titleString = "查询";

		initSoftKeyBoard();
	}

	public String titleString;

	/**
	 * 解析控件数据并显示到各个控件上
	 */
	private void handleCtrlData(StuffCtrlStruct ctrlStruct1) {
		// Each value is read by control id, trimmed, and written to its view only when it is not
		// empty, so a missing value keeps the earlier text. The amount is the exception: an empty
		// value or the text "null" empties the amount field.
		if (ctrlStruct1 == null) {
			return;
		}
		// 产品代码
		String proCode = ctrlStruct1.getCtrlContent(36676);
		if (proCode != null && !proCode.equals("")) {
			proCode.trim();// 去掉多余的空格
		}

		// 基金名称 36748
		String proName = ctrlStruct1.getCtrlContent(36748);
		if (proName != null && !"".equals(proName)) {
			proName = proName.trim();
			fundName.setText(proName);
		}
		// 协议认购金额
		String rengouAmount = ctrlStruct1.getCtrlContent(36677);
		if (rengouAmount != null && !rengouAmount.equals("")) {
			// 去掉多余的space
			rengouAmount = rengouAmount.trim();
			if ("null".equals(rengouAmount)) {
				rengouMoneyAmount.setText("");
			} else {
				rengouMoneyAmount.setText(rengouAmount);
			}
		} else {
			rengouMoneyAmount.setText("");
		}
		// 保存后台返回的最小申购金额
		String lowAmounString = ctrlStruct1.getCtrlContent(36753);
		if (lowAmounString != null && !lowAmounString.equals("")) {
			// 去掉多余的空格
			lowAmounString = lowAmounString.trim();
			try {
				lowLimit = Double.parseDouble(lowAmounString);
			} catch (NumberFormatException e) {

				if (Logger2.V) {
					e.printStackTrace();
				}
			}
			minBuyPrice.setText(lowAmounString);
		}
		// 保存后台返回的最大申购金额
		String highAmounString = ctrlStruct1.getCtrlContent(36754);
		if (highAmounString != null && !highAmounString.equals("")) {
			// 去掉多余的空格
			highAmounString = highAmounString.trim();

			try {
				// The maximum is parsed into highLimit, but it is only shown in mode 0, because
				// mode 1 uses the same row for the risk level.
				highLimit = Double.parseDouble(highAmounString);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			if (type == 0) {
				maxBuyPrice.setText(highAmounString);
			}
		}

		// 认购多笔金额递增数量 36755
		String ascendingAmount = ctrlStruct1.getCtrlContent(36755);
		if (ascendingAmount != null && !ascendingAmount.equals("")) {
			// 去掉多余的空格
			
			ascendingAmount = ascendingAmount.trim();
			ascendingAmountTv.setText(ascendingAmount);
		}

		// 可用金额36756
		String availableMoney1 = ctrlStruct1.getCtrlContent(36756);
		// Also kept in aviableMoney so that HANDLER_SET_EDIT_CODE can show it in the mode 10000
		// row.
		if (availableMoney1 != null && !availableMoney1.equals("")) {
			// 去掉多余的空格
			availableMoney1 = availableMoney1.trim();
			availableMoneyTv.setText(availableMoney1);
			aviAmountTv.setText(availableMoney1);
			aviableMoney = availableMoney1;
		}

		// 预期年化收益率 36757
		String yqnhsyl = ctrlStruct1.getCtrlContent(36757);
		if (yqnhsyl != null && !yqnhsyl.equals("")) {
			// 去掉多余的space
			yqnhsyl = yqnhsyl.trim();
			yqnhsylTv.setText(yqnhsyl);
		}

		// 产品期限 36738
		String productLimit = ctrlStruct1.getCtrlContent(36738);
		if (productLimit != null && !productLimit.equals("")) {
			// 去掉多余的空格
			productLimit = productLimit.trim();
			productLimitTv.setText(productLimit);
		}

		// 币种 36739
		String currency = ctrlStruct1.getCtrlContent(36739);
		if (currency != null && !currency.equals("")) {
			// 去掉多余的空格
			currency = currency.trim();
			currencyTv.setText(currency);
		}

		// 申购费率 36740
		String rengouRate = ctrlStruct1.getCtrlContent(36740);
		if (rengouRate != null && !rengouRate.equals("")) {
			// 去掉多余的空格
			rengouRate = rengouRate.trim();
			rengouRateTv.setText(rengouRate);
		}

		// 认购起始日 36741
		String raiseStartDate = ctrlStruct1.getCtrlContent(36741);
		if (raiseStartDate != null && !raiseStartDate.equals("")) {
			// 去掉多余的空格
			raiseStartDate = raiseStartDate.trim();
			raiseStartDateTv.setText(raiseStartDate);
		}

		// 认购结束日 36742
		String raiseEndDate = ctrlStruct1.getCtrlContent(36742);
		if (raiseEndDate != null && !raiseEndDate.equals("")) {
			// 去掉多余的空格
			raiseEndDate = raiseEndDate.trim();
			raiseEndDateTv.setText(raiseEndDate);
		}
		// 产品成立日期 36743
		String setUpDate = ctrlStruct1.getCtrlContent(36743);
		if (setUpDate != null && !setUpDate.equals("")) {
			// 去掉多余的空格
			setUpDate = setUpDate.trim();
			setupDateTv.setText(setUpDate);
		}

		// 产品到期日 36744
		String productEndDate = ctrlStruct1.getCtrlContent(36744);
		if (productEndDate != null && !productEndDate.equals("")) {
			// 去掉多余的空格
			productEndDate = productEndDate.trim();
			productEndDateTv.setText(productEndDate);
		}

		// 推广期开始日期
		String tuiguangStartDate = ctrlStruct1.getCtrlContent(36745);
		if (tuiguangStartDate != null && !tuiguangStartDate.equals("")) {
			// 去掉多余的空格
			tuiguangStartDate = tuiguangStartDate.trim();
			tuiguangStartDateTv.setText(tuiguangStartDate);
		}

		// 推广期结束日期
		String tuiguangEndDate = ctrlStruct1.getCtrlContent(36746);
		if (tuiguangEndDate != null && !tuiguangEndDate.equals("")) {
			// 去掉多余的空格
			tuiguangEndDate = tuiguangEndDate.trim();
			tuiguangEndDateTv.setText(tuiguangEndDate);
		}

		// 风险等级 36747
		String riskLevel = ctrlStruct1.getCtrlContent(36747);
		if (riskLevel != null && !riskLevel.equals("")) {
			// 去掉多余的空格
			riskLevel = riskLevel.trim();
			// The level may hold markup, so Html.fromHtml renders it. Mode 1 writes it into
			// maxBuyPrice because HANDLER_SET_EDIT_CODE relabels that row "风险等级" in mode 1; other
			// modes leave it unshown.
			switch (type) {
			case 0:
				riskLevelTv.setText(Html.fromHtml(riskLevel));
				break;
			case 1:
				maxBuyPrice.setText(Html.fromHtml(riskLevel));
				break;
			case 2:
				riskLevelTv.setText(Html.fromHtml(riskLevel));
				break;

			default:
				break;
			}
		}

		// 产品公司代码
		cpgsdm = ctrlStruct1.getCtrlContent(36752);
		if (cpgsdm != null && !cpgsdm.equals("")) {
			cpgsdm = cpgsdm.trim();
		}

	}

	/**
	 * 子线程调用handler，主线程更新界面
	 */
	public class MyHandler extends Handler {

		/**
		 * Each case touches views, so all of them run on the Looper this handler was bound to in
		 * init.
		 */
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 提示先登录
			case HANDLER_LOGIN_FIRST:
				ToastUtil
						.makeText(getContext(),
								getContext().getResources().getString(
										R.string.login_first),
								4000, 1).show();
				break;
			case UPDATE_CTRL_DATA:
				Object obj = msg.obj;
				if (obj instanceof StuffCtrlStruct) {
					handleCtrlData((StuffCtrlStruct) obj);
				}
				break;
			// 清空全部数据
			case CLEAR_ALL_DATA:
				// After the form is cleared, the product info table is also asked to refresh, but
				// only when it is shown.
				clear(true);
				if (mYhlcProductInfoQuery.getVisibility() == View.VISIBLE) {
					mYhlcProductInfoQuery.requestByRefresh("");
				}
				break;
			// 清空除代码外的数据
			case CLEAR_DATA_NOT_CODE:
				clear(false);
				break;
			// 直接调用缓存里的数据进行布署
			case HANDLER_SET_EDIT_CODE:
				// enlager is set before setText, so in watcher modes a six-character code such as
				// "123456" sends the lookup at once.
				if (null != FundCode) {
					enlager = true;
					FundCode.setText(runTimeCode);
				}
				if (proNameTv != null && fundNameStr != null) {
					proNameTv.setText(fundNameStr);
				}
				if (proCompanyTv != null && fundCompanyStr != null) {
					proCompanyTv.setText(fundCompanyStr);
				}
				if (aviAmountTv != null && aviableMoney != null) {
					aviAmountTv.setText(aviableMoney);
				}
				// Besides the amount label and hint, the rate label, the main button and, in modes
				// 0 and 1, the maximum row label change with the entrust type. Other weituoType
				// values change nothing.
				if (weituoType == 1) {
					rengouJineTv.setText(getResources().getString(
							R.string.kfsjj_rengou_amount));
					rengouMoneyAmount.setHint(getResources().getString(
							R.string.kfsjj_text_rengou_money));
					minBuyText.setText(getResources().getString(
							R.string.yhlc_rgxx));
					if (type == 0) {
						maxBuyText.setText(getResources().getString(
								R.string.yhlc_rgsx));
					} else if (type == 1) {
						maxBuyText.setText("风险等级");
					}
					rateText.setText("认购费率");
					rengou.setText("认购");
				} else if (weituoType == 2) {
					rengouJineTv.setText(getResources().getString(
							R.string.kfsjj_shengou_amount));
					rengouMoneyAmount.setHint(getResources().getString(
							R.string.kfsjj_text_shengou_money));
					minBuyText.setText(getResources().getString(
							R.string.yhlc_sgxx));
					if (type == 0) {
						maxBuyText.setText(getResources().getString(
								R.string.yhlc_sgsx));
					} else if (type == 1) {
						maxBuyText.setText("风险等级");
					}
					rateText.setText("申购费率");
					rengou.setText("申购");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * clear 方法用来清空用户所填写的信息
	 */
	public void clear(boolean clearCode) {
		if (clearCode) {
			FundCode.setText("");
		}
		rengouMoneyAmount.setText("");
		minBuyPrice.setText("");
		maxBuyPrice.setText("");
		ascendingAmountTv.setText("");
		availableMoneyTv.setText("");
		yqnhsylTv.setText("");
		productLimitTv.setText("");
		currencyTv.setText("");
		rengouRateTv.setText("");
		raiseStartDateTv.setText("");
		raiseEndDateTv.setText("");
		setupDateTv.setText("");
		productEndDateTv.setText("");
		tuiguangStartDateTv.setText("");
		tuiguangEndDateTv.setText("");
		riskLevelTv.setText("");
		fundName.setText("");
		lowLimit = -1.0;
		highLimit = -1.0;
		aviAmountTv.setText("");
		proCompanyTv.setText("");
		proNameTv.setText("");
		nextFlag = "";
		runTimeCode = "";
		fundNameStr = "";
		fundCompanyStr = "";
		if (type == 10000) {
			// Only mode 10000 falls back to entrust type 1; other modes keep the type chosen on
			// entry.
			weituoType = 1;
		}
		companyCode = "";
		descriptionCheck.setChecked(false);
	}

	/**
	 * Dispatches by reply class: tables are ignored, text becomes a dialog, control data goes to
	 * the handler, and resource bytes become a web page.
	 */
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {

		if (stuffBaseStruct instanceof StuffTableStruct) {
			return;
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct stt = (StuffTextStruct) stuffBaseStruct;
			content = stt.getContent();
			title = stt.getCaption();
			msgid = stt.getId();
			// Any text reply resets the page id and the pending step, so a later follow-up starts
			// from the default page.
			RENGOU_PAGE_ID = 20356;
			nextFlag = "";
			// 友情提示框
			if (3016 == msgid || 32661 == msgid || 32659 == msgid
					|| 32660 == msgid || 32664 == msgid) {
				if (null != content && null != title)
					showDialog(msgid, title, content, getContext());
			} else {
				// For id 3004 the form is cleared through the handler and reqctrl=2028 is queued
				// to page 3001 before the notice shows.
				if (3004 == msgid) {
					// 拿到页面数据，可以直接清楚
					Message msg = Message.obtain();
					msg.what = CLEAR_ALL_DATA;
					handler.sendMessage(msg);
					String request = "reqctrl=" + KProtocalID_FUND;
					MiddlewareProxy.addRequestToBuffer(3081, 3001, getInstanceId(),
							request);
				}
				if (null != content) {
					// Final copies are captured because the next reply can overwrite msgid and
					// content before the posted dialog runs.
					final int retId = msgid;
					final String retContent = content;
					post(new Runnable() {
						public void run() {
							showRetMsgDialog(retId, retContent);
						}
					});
				}
			}

		} else if (stuffBaseStruct instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffResourceStruct) {
			// The bytes are read as GBK JSON, and parseHTMlData returns "retmsg" and also updates
			// nextFlag. "djweituo" loads retmsg as HTML, "yhlcfxts" loads it as a URL, and any
			// other flag treats it as Base64 of gb2312 text.
			byte[] webPageData = ((StuffResourceStruct) stuffBaseStruct)
					.getBuffer();
			try {
				post(new Runnable() {
					public void run() {
						// Posted before the content posts, so the old page is blanked first on the
						// same queue.
						webView.loadUrl("about:blank");
					}
				});
				String data = new String(webPageData, "GBK");
				final String encryptData = parseHTMlData(data);// 获取内容
				if (nextFlag.equals("djweituo")) {
					post(new Runnable() {
						public void run() {
							webView.loadDataWithBaseURL(null,
									encryptData, "text/html", "UTF-8", null);
						}
					});

				} else if (nextFlag.equals("yhlcfxts")) {
					post(new Runnable() {
						public void run() {
							webView.loadUrl(encryptData);
						}
					});
				} else {
					// If the decoded text contains "</html>" past index 0, everything through that
					// tag is loaded. For example, with the tag at index 20, substring(0, 27) drops
					// any trailing bytes. Otherwise the text is loaded as a URL, using the encoded
					// form when isSupportWebTip is true.
					byte[] encryptData1 = Base64Weituo.decode(encryptData, 0);
					final String encryptDataAnzi = new String(encryptData1,"gb2312");
					int index = encryptDataAnzi.indexOf("</html>");

					final int endIndex = index;
					post(new Runnable() {
						public void run() {
							if (endIndex > 0) {
								String decData = encryptDataAnzi.substring(0,
										endIndex + 7);
								webView.loadDataWithBaseURL(null, decData,
										"text/html", "UTF-8", null);
							} else {
								if(isSupportWebTip){
									webView.loadUrl(encryptData);
								}else{
									webView.loadUrl(encryptDataAnzi);
								}
							}
						}
					});
				}
				// Swaps the form for the web page. With web tips on, the title button becomes
				// "同意", and its next tap sends the follow-up request.
				post(new Runnable() {
					public void run() {
						yhlcrgLayout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						
						if (isSupportWebTip){
							titleString = "同意";
							btnTitle.setText(titleString);
						}
					}
				});
				// Set right away, not in the post, so a back press that arrives before the posts
				// run already counts as inside the web page.
				isShowWebView = true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 弹出框
	 */
	public void showDialog(final int msgId, final String titlestr,
			final String contentstr, final Context p_context) {
		post(new Runnable() {
			public void run() {
				String rightStr = getResources().getString(R.string.button_ok);
				String cancelStr = getResources().getString(
						R.string.button_cancel);
				final Dialog dialog = DialogFactory.createConfirmDialog(
						YhlcRg.this.getContext(), titlestr, (CharSequence) contentstr,
						cancelStr, rightStr);
				Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (msgId == 3016) {
							String requestStr;
							StringBuffer requestBuffer;
							requestBuffer = new StringBuffer();
							requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
							// An empty flag, so with weituoType 1 the request is
							// "ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=\nctrlid_1=32657\nctrlvalue_1=1".
							requestBuffer.append("" );
							requestBuffer
									.append(RENGOU_BUTTON_REQUEST_6);
							requestBuffer.append(weituoType);
							requestStr = requestBuffer.toString();

							MiddlewareProxy.request(RENGOU_FRAME_ID,
									RENGOU_PAGE_ID, getInstanceId(),
									requestStr);
						} else if (32661 == msgId) {
							setHisInfo();
							gotoFxcp(3100);
						} else if (32659 == msgId) {
							setHisInfo();
							gotoFxcp(3101);
						} else if (32660 == msgId) {
							setHisInfo();
							gotoFxcp(3102);
						}else if (32664 == msgId) {
							
							String requestStr = "";
							StringBuffer requestBuffer = null;
							requestBuffer = new StringBuffer();
							
							requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
							requestBuffer.append("dzht");
							requestBuffer.append(RENGOU_BUTTON_REQUEST_6);
							requestBuffer.append(weituoType);
							requestStr = requestBuffer.toString();
							MiddlewareProxy.request(RENGOU_FRAME_ID,
									RENGOU_PAGE_ID, getInstanceId(),
									requestStr);
						}
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});
				Button cancleBtn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancleBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Goes to frame 3806 with the parameter "frameId|companyCode", e.g. 3101 and "C01" give
	 * "3101|C01". It uses companyCode, not cpgsdm.
	 */
	private void gotoFxcp(int frameId) {
		EQGotoFrameAction action = new EQGotoFrameAction(0,frameId);
		
		final String code = frameId+"|" + companyCode;

		action.setParam(new EQGotoParam(0, code));
		action.setGotoFrameId(3806);
		MiddlewareProxy.executorAction(action);
		
	}

	/**
	 * Shows the progress dialog when a visible page starts and removes it when the page finishes.
	 * Every link is kept in this WebView, and the empty onCancel lets the client itself be passed
	 * as the dialog's cancel listener.
	 */
	public class WebBrowserClient extends WebViewClient  implements DialogInterface.OnCancelListener{

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Pages loaded while the WebView is hidden, such as the about:blank reset, show no
			// dialog.
			if (view.isShown()) {
				try {
					MiddlewareProxy
							.showProgressbar(
									this,
									getContext()
											.getResources()
											.getString(R.string.waiting_dialog_title),
									getContext()
											.getResources()
											.getString(
													R.string.waiting_dialog_notice));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				// Cleared after the try, so even if showing the dialog failed, the next page
				// finish still tries to cancel it.
				isProgressBarDismiss = false;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (null != url)
				view.loadUrl(url);
			return true;
		}

		@Override
		public void onCancel(DialogInterface dialoginterface) {}
	}

	/**
	 * Plain notice with one confirm button. It builds an AlertDialog, so receive posts it to the
	 * UI queue instead of calling it directly.
	 */
	public void showRetMsgDialog(final int msgId, final String contentstr) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
				.setTitle(
						getResources().getString(
								com.evtanix.qrcodelib.R.string.revise_notice))
				.setMessage(contentstr)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
	}

	/**
	 * 向服务器发起请求
	 */
	@Override
	public void request() {
		RuntimeDataManager r = AppContext.getInstance().getRuntimeDataManager();
		// An empty field keeps a code that came with jump data.
		if (!TextUtils.isEmpty(FundCode.getText().toString())) {
			runTimeCode = FundCode.getText().toString();
		}
		if (!r.isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			if (null != runTimeCode && !"".equals(runTimeCode)) {
				String requestText = CODEREQUEST + runTimeCode;
				MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
						getInstanceId(), requestText);
			} else if (isNeedSendRg) {
				StringBuffer requestBuffer = new StringBuffer();
				requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
				requestBuffer.append(nextFlag);
				requestBuffer.append(RENGOU_BUTTON_REQUEST_6);
				requestBuffer.append(weituoType);
				String requestStr = requestBuffer.toString();
				MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
						getInstanceId(), requestStr);
				isNeedSendRg = false;
			} else {
				String request = "reqctrl=" + KProtocalID_FUND;
				MiddlewareProxy.addRequestToBuffer(RENGOU_FRAME_ID, 3001,
						getInstanceId(), request);
			}
		}
	}

	/**
	 * 提示先登录并跳转页面
	 */
	public void gotoWeituoLoginFirst() {
		// The toast goes through the handler, while the jump to frame 2602 is marked not to run on
		// the UI thread.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * 获取实例id
	 * 
	 * @return int
	 */
	public int getInstanceId() {
		int value = -1;
		try {
			value = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnFh) {
			if (!isShowWebView) {
				MiddlewareProxy.executorAction(new EQBackAction(1));
			} else {
				yhlcrgLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				nextFlag = "";
				isShowWebView = false;
			}
		} else if (id == R.id.btnAgree) {
			StringBuffer requestBuffer = new StringBuffer();
			// The "djcontract" step goes to page 20274 and drops the flag before the request is
			// built; any other flag uses page 20356 and is sent as ctrlvalue_0.
			if (nextFlag.equals("djcontract")) {
				RENGOU_PAGE_ID = 20274;
				requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
				requestBuffer.append(nextFlag);
				nextFlag = "";
			} else {
				RENGOU_PAGE_ID = 20356;
				requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
				requestBuffer.append(nextFlag);
			}
			post(new Runnable() {
				public void run() {
					yhlcrgLayout.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					nextFlag = "";
					isShowWebView = false;
				}
			});
			requestBuffer.append(RENGOU_BUTTON_REQUEST_6);
			requestBuffer.append(weituoType);
			MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
					getInstanceId(), requestBuffer.toString());
		} else if (id == R.id.btn_rengou) {
			// Checks run in order: code present, amount present, amount parses, amount not 0,
			// amount not -1, amount not below a known minimum, and the instruction box ticked for
			// a subscription. Each failure shows its own toast and sends nothing. For example,
			// with lowLimit 1000, "500" is rejected.
			mSoftKeyboard.hideKeyboard();
			String code = FundCode.getText().toString();
			String amount = rengouMoneyAmount.getText().toString();
			if (code == null || code.equals("")) {
				Toast.makeText(getContext(), getResources().getString(
						R.string.yhlc_text_input_code), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(amount) && weituoType == 1) {
				Toast.makeText(getContext(), getResources().getString(
						R.string.kfsjj_text_rengou_money), Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(amount) && weituoType == 2) {
				Toast.makeText(getContext(), getResources().getString(
						R.string.kfsjj_text_shengou_money), Toast.LENGTH_SHORT).show();
				return;
			}
			Double money = -1.0;
			try {
				money = Double.parseDouble(amount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(getContext(), getResources().getString(
						R.string.money_formate_error), Toast.LENGTH_SHORT).show();
				return;
			}
			if (money.doubleValue() == 0.0) {
				Toast.makeText(getContext(), getResources().getString(
						weituoType == 1 ? R.string.kfsjj_text_rengou_money_zero
								: R.string.kfsjj_text_shengou_money_zero),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (money.doubleValue() == -1.0) {
				Toast.makeText(getContext(), getResources().getString(
						weituoType != 1 ? R.string.kfsjj_text_shengou_money
								: R.string.kfsjj_text_rengou_money),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (lowLimit.doubleValue() != -1.0 && money < lowLimit) {
				Toast.makeText(getContext(), getResources().getString(
						weituoType == 1 ? R.string.yhlc_money_smaller_then_limit
								: R.string.yhlcsg_money_smaller_then_limit),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 认购时需先勾选说明书
			if (weituoType == 1 && descriptionType == 10000
					&& !descriptionCheck.isChecked()) {
				Toast.makeText(getContext(), getResources().getString(
						R.string.yhlc_rg_no_check_decription), Toast.LENGTH_SHORT).show();
				return;
			}
			// A code shorter than six characters passes the checks but sends nothing. Outside mode
			// 10000 the code is cut to six, so "1234567" becomes "123456". The amount is sent as
			// typed, e.g. "0100" stays "0100".
			if (code.length() >= 6) {
				String name;
				if (type == 10000) {
					name = proNameTv.getText().toString();
				} else {
					code = code.substring(0, 6);
					name = fundName.getText().toString();
				}
				String requestText = RENGOU_BUTTON_REQUEST_1 + code
						+ RENGOU_BUTTON_REQUEST_2 + name
						+ RENGOU_BUTTON_REQUEST_3 + amount;
				if (type == 10000) {
					requestText = requestText + RENGOU_BUTTON_REQUEST_4 + companyCode;
				} else {
					requestText = requestText + RENGOU_BUTTON_REQUEST_4 + cpgsdm;
				}
				requestText = requestText + RENGOU_BUTTON_REQUEST_7 + weituoType;
				// The subscription goes to page 3001, not to RENGOU_PAGE_ID.
				MiddlewareProxy.request(RENGOU_FRAME_ID, 3001,
						getInstanceId(), requestText);
			}
		}
		// Tapping the product name moves focus to the code field and puts the cursor at its end.
		if (id == R.id.productName) {
			FundCode.requestFocus();
			if (FundCode.getText().length() > 0) {
				Selection.setSelection(FundCode.getText(), FundCode.getText().length());
			}
		} else if (id == R.id.descripion_tv) {
			// With the function value 10000, the instructions open inside this WebView from a URL
			// whose "%s" is replaced by a six-character code. Otherwise the app jumps to frame
			// 3119 with a type-5 parameter that carries the title string.
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"yhlc_cp_rg_description_sx", 0) == 10000) {
				if (TextUtils.isEmpty(FundCode.getText().toString())
						|| FundCode.getText().toString().length() != 6) {
					ToastUtil.makeText(getContext(), "请先输入产品代码！", 4000, 1).show();
					return;
				}
				final String url = getResources().getString(R.string.yhlc_rg_decribtion)
						.replace("%s", FundCode.getText().toString());
				post(new Runnable() {
					public void run() {
						webView.loadUrl(url);
						yhlcrgLayout.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
						webView.getSettings().setUseWideViewPort(true);
						webView.getSettings().setLoadWithOverviewMode(true);
						webView.getSettings().setSupportZoom(true);
						if (isSupportWebTip) {
							btnTitle.setVisibility(View.INVISIBLE);
						}
					}
				});
				// Set at once, before the posted load runs, so that onBackAction treats the page
				// as open right away.
				isShowWebView = true;
			} else {
				EQAction action = new EQGotoFrameAction(1, 3119);
				action.setParam(new RuntimeParam(5, getContext().getResources()
						.getString(R.string.yhlc_rg_describtion)));
				MiddlewareProxy.executorAction(action);
			}
		}
	}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onActivity() {}

	@Override
	public void onPageFinishInflate(HXUIController controller) {}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Shows the instruction checkbox area for subscriptions when the feature is on but never hides
	 * it here. It also passes the entrust type to the visible info table.
	 */
	@Override
	public void onComponentContainerForeground() {
		
		/** 认购时显示说明书勾选区域 **/
		if (weituoType == 1 && descriptionType == 10000
				&& descriptionLayout.getVisibility() != View.VISIBLE) {
			descriptionLayout.setVisibility(View.VISIBLE);
		}
		if (mYhlcProductInfoQuery.getVisibility() == View.VISIBLE) {
			mYhlcProductInfoQuery.setGmfs(weituoType);
		}
	}

	@Override
	public void onComponentContainerBackground() {}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * init must run before initTheme, because initTheme colours the views that init finds.
	 */
	@Override
	public void onFinishInflate() {
		init();
		initTheme();
		super.onFinishInflate();
	}

	/**
	 * Registers this view as the title bar's back listener, so that onBackAction can step back
	 * through the web page first.
	 */
	@Override
	public void onForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBackListener(this);
		}
		if (mYhlcProductInfoQuery.getVisibility() == View.VISIBLE) {
			mYhlcProductInfoQuery.requestByRefresh("");
		}
	}

	/**
	 * The keyboard is released and set to null, so later calls that use mSoftKeyboard need
	 * initSoftKeyBoard to run again first.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}

	/**
	 * Builds a new title button on every call and replaces btnTitle, which the other methods then
	 * relabel. The button is hidden while a web page is shown.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitle(titleStr);
		btnTitle = (Button) TitleBarViewBuilder.buildButton(getContext(), titleString);
		btnTitle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// In the web-tip state it sends the follow-up with nextFlag to page 20356 and
				// restores the form. Otherwise it opens query frame 3086 with the entrust type.
				if(isSupportWebTip&&titleString == "同意"){
					StringBuffer requestBuffer = new StringBuffer();
					RENGOU_PAGE_ID = 20356;
					requestBuffer.append(RENGOU_BUTTON_REQUEST_5);
					requestBuffer.append(nextFlag);
					post(new Runnable() {
						public void run() {
							yhlcrgLayout.setVisibility(View.VISIBLE);
							webView.setVisibility(View.GONE);
							nextFlag = "";
							isShowWebView = false;
							//风险提示结束，查询出现
							titleString = "查询";
							btnTitle.setText(titleString);
						}
					});
					requestBuffer.append(RENGOU_BUTTON_REQUEST_6);
					
					requestBuffer.append(weituoType);
					MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID,
							getInstanceId(), requestBuffer.toString());
				}else{
					EQAction action = new EQGotoFrameAction(1, 3086);
					action.setParam(new EQGotoParam(0,
							weituoType));
					MiddlewareProxy.executorAction(action);
				}
			}
		});
		titleStruct.setRightView(btnTitle);
		if(isShowWebView){
			btnTitle.setVisibility(INVISIBLE);
		}
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * 查询产品信息
	 */
	public void queryYhlcProduct() {
		EQAction action = new EQGotoFrameAction(1,
				3086);
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * Expects {"extend_return":{"retmsg":...,"next_flag":...}}. For example, retmsg "abc" with
	 * next_flag "yhlcfxts" returns "abc" and sets nextFlag. It returns null for empty input or
	 * invalid JSON, and it changes nextFlag only when the key is present.
	 */
	private String parseHTMlData(String reply) {

		JSONObject obj;
		String resultdata = null;
		if (null != reply && !"".equals(reply)) {
			try {
				obj = new JSONObject(reply);
				obj = obj.optJSONObject("extend_return");

				if (obj.has("retmsg")) {
					resultdata = obj.optString("retmsg");
				}

				if (obj.has("next_flag")) {
					nextFlag = obj.optString("next_flag");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return resultdata;
	}

	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	/**
	 * The form is cleared on leaving only when "yhlc_cp_rg_description_sx" is 0; with 10000 the
	 * entered data survives.
	 */
	@Override
	public void onBackground() {
		// 隐藏键盘
		mSoftKeyboard.hideKeyboard();
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"yhlc_cp_rg_description_sx", 0) == 0) {
			clear(true);
		}
	}

	@Override
	public void onComponentContainerRemove() {

	}

	/**
	 * Applies theme colours: values and row titles use the dark text colour, field labels use the
	 * input-light colour, hints use the light colour, and the instruction link uses blue.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));

		int color = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int hcolor = ThemeManager.getColor(getContext(),
				R.color.text_input_light_color);
		int lightcolor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);

		int drawableRes = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_login_round_rectangle_normal);
		FundCode.setHintTextColor(lightcolor);
		FundCode.setTextColor(color);
		FundCode.setBackgroundResource(drawableRes);

		rengouMoneyAmount.setHintTextColor(lightcolor);
		rengouMoneyAmount.setTextColor(color);
		rengouMoneyAmount.setBackgroundResource(drawableRes);

		rengouJineTv.setTextColor(color);
		fundName.setTextColor(color);
		proCompanyTv.setTextColor(color);
		proNameTv.setTextColor(color);
		aviAmountTv.setTextColor(color);
		minBuyPrice.setTextColor(color);

		ascendingAmountTv.setTextColor(color);
		yqnhsylTv.setTextColor(color);

		currencyTv.setTextColor(color);

		raiseStartDateTv.setTextColor(color);
		setupDateTv.setTextColor(color);
		tuiguangStartDateTv.setTextColor(color);
		riskLevelTv.setTextColor(color);

		maxBuyPrice.setTextColor(color);
		availableMoneyTv.setTextColor(color);
		productLimitTv.setTextColor(color);
		rengouRateTv.setTextColor(color);
		raiseEndDateTv.setTextColor(color);
		productEndDateTv.setTextColor(color);
		tuiguangEndDateTv.setTextColor(color);

		minBuyText.setTextColor(hcolor);
		maxBuyText.setTextColor(hcolor);
		rateText.setTextColor(hcolor);

		descriptionTv.setTextColor(ThemeManager.getColor(getContext(),
				R.color.new_blue));
		rengou.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_buy_bg));

		((TextView) findViewById(R.id.found_code_tv)).setTextColor(color);
		((TextView) findViewById(R.id.product_name_tv)).setTextColor(color);
		((TextView) findViewById(R.id.productName2)).setTextColor(color);
		((TextView) findViewById(R.id.product_com_tv)).setTextColor(color);
		((TextView) findViewById(R.id.productName3)).setTextColor(color);
		((TextView) findViewById(R.id.productName4)).setTextColor(color);
		((TextView) findViewById(R.id.productName5)).setTextColor(color);
		((TextView) findViewById(R.id.ava_amount_tv)).setTextColor(color);
		((TextView) findViewById(R.id.dzje_text)).setTextColor(hcolor);
		((TextView) findViewById(R.id.yqnhsyl_text)).setTextColor(hcolor);

		((TextView) findViewById(R.id.currency_text)).setTextColor(hcolor);

		((TextView) findViewById(R.id.raise_start_date_text))
				.setTextColor(hcolor);
		((TextView) findViewById(R.id.setup_date_text)).setTextColor(hcolor);
		((TextView) findViewById(R.id.tuiguang_start_date_text))
				.setTextColor(hcolor);
		((TextView) findViewById(R.id.risk_level_text)).setTextColor(hcolor);

		((TextView) findViewById(R.id.available_money_text))
				.setTextColor(hcolor);
		((TextView) findViewById(R.id.product_limit_text)).setTextColor(hcolor);
		((TextView) findViewById(R.id.raise_end_date_text)).setTextColor(hcolor);
		((TextView) findViewById(R.id.product_end_date_text))
				.setTextColor(hcolor);
		((TextView) findViewById(R.id.tuiguang_end_date_text))
				.setTextColor(hcolor);
	}

	/**
	 * 处理跳转
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Type-0 values carry a code or the "|" list described below, and type-5 values carry a
		// menu item or a frame-id string. Both end in HANDLER_SET_EDIT_CODE, which refills the
		// form.
		if (null != param) {
			if (param.getValueType() == 0) {
				String temp = (String) param.getValue();
				if (null != temp) {
					if (type == 10000) {
						// With type 10000 the value is split on "|". Four or more parts are read
						// as code, name, company, entrust type and company code. Fewer parts are
						// read as next flag, "showHis" marker and the "0"/"1" resend switch. An
						// input such as "A|B|C|2" sets weituoType to 2 and an empty companyCode.
						String[] arr = temp.split("\\|");
						if (arr.length >= 4) {
							runTimeCode = arr[0];
							fundNameStr = arr[1];
							fundCompanyStr = arr[2];
							try {
								weituoType = Integer.parseInt(arr[3]);
								companyCode = arr.length > 4 ? arr[4] : "";
							} catch (Exception e) {
							}
						} else {
							nextFlag = arr[0];
							//输入缓存
							String showHis = arr[1];
							if ("showHis".equals(showHis)) {
								getHisInfo();
							}
							
							// A third part other than "0" or "1" leaves isNeedSendRg as it was.
							String isNeed = arr[2];
							if ("0".equals(isNeed)) {
								isNeedSendRg = false;
							} else if ("1".equals(isNeed)) {
								isNeedSendRg = true;
							}
						}
					} else {
						// Outside mode 10000 the whole string is the product code, and
						// HANDLER_SET_EDIT_CODE turns it into a lookup when it has six characters.
						runTimeCode = temp;
					}
					Message msg = Message.obtain();
					msg.what = HANDLER_SET_EDIT_CODE;
					msg.obj = runTimeCode;
					handler.sendMessage(msg);
				}
			} 
			else if (param.getValueType() == 5) {
				int frameid = 0;
				if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
					MenuListViewWeituo.MenuItemData temp = (MenuListViewWeituo.MenuItemData) param.getValue();
					frameid = temp.frameId;
				} else {
					frameid = -1;
				}
				int id = -1;
				if (param.getValue() instanceof String) {
					// A string value must be a number, because parseInt throws for anything else,
					// and nothing here catches that.
					id = Integer.parseInt(param.getValue().toString());
				} else {
					id = frameid;
				}
				// Id 3103 switches the page to purchase mode: entrust type 2 and the purchase
				// title.
				if(id == 3103){
					weituoType = 2;
					titleStr = getResources().getString(R.string.yhlc_sg_title);
				}
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				handler.sendMessage(msg);
			}
		}
	}

}
