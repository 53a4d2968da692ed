/*
 * A subscription form for bank wealth products, built as a custom LinearLayout: after inflation,
 * initViews wires the buttons, the inputs, the web view and the layout variant, which it reads
 * from runtime config. request() sends the first query, based on login state, contractId and
 * autoRequest. receive() then routes each server response by its type: control data goes through
 * YhlcHandler into updateViews, text responses become dialogs, and binary responses become a page
 * in the web view. Submitting builds a control-id/value request from the form. The instance fields
 * contractType, wpCount, bizCode and cpyCode, together with the static serviceId, carry state
 * between these steps.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.webkit.WebViewClient;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FocusInputRunnable;
import unnamed.DialogClickListener;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.KeyboardHelper;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.PreferenceUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.SessionHelper;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.BinaryResponse;
import unnamed.TableResponse;
import unnamed.TextResponse;
import com.evtanix.lib.security.Base64;

/**
 * One instance serves as the click and focus listener for every button and input, so onClick and
 * onFocusChange switch on the view id to tell the sources apart.
 */
public class YhlcRg extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, PageLifecycle3, ColumnCallback{
	/**
	 * Values used as Message.what for YhlcHandler; the handler also reads the literal code 8,
	 * which has no constant here.
	 */
	public final static int SHOW_CONFIRM_DIALOG = 1;
	public final static int SHOW_ERROR_DIALOG = 2;
	public final static int UPDATE_TABLE_DATA = 3;
	public final static int UPDATE_CTRL_DATA = 4;
	public final static int UPDATE_TEXT_DATA = 5;
	public final static int HANDLER_LOGIN_FIRST = 6;
	public final static int CLEAR_ALL_DATA = 7;
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
	/**
	 * Static, so every instance shares it. The web-view close button switches it to 20274 for
	 * "djcontract" and to 20356 otherwise, and each TextResponse sets it back to 20356. request()
	 * and PcInputWatcher read the current value.
	 */
	private static int serviceId = 20356;
	/**
	 * Filled from the fifth runtime-param field or from saved history in layout 10000; sent as
	 * control 36752 in that layout and cleared by clear().
	 */
	private String bizCode;
	
	/**
	 * Holds the server's next_flag from extend_return. "djweituo" selects plain-text page display,
	 * and "djcontract" selects service 20274 on close. The back button and every TextResponse
	 * reset it to "".
	 */
	private String contractType = "";
	private String contractId = "";
	private String productType;
	private String productCode;
	private String productName;
	/**
	 * When true and no contractId is set, request() sends the contract request once and then
	 * clears the flag.
	 */
	private boolean autoRequest;
	private Button closeButton;
	private LinearLayout khxyLayout;
	//协议button
	private Button khxyButton;
	private CheckBox khxyCheckBox;
	/**
	 * Taken from control 36752 or from history in non-10000 layouts, and sent as control 36752 on
	 * submit.
	 */
	private String cpyCode = null;
	
	/**
	 * Read from runtime config "yhlc_cp_rg_layout_model" (default 0). The value 10000 switches
	 * visible rows, the submit format and the history fields. The value 0 turns on the code-input
	 * listeners and the watcher.
	 */
	private int layoutModel;
	
	// 输入框与键盘的对应关系
	private ArrayList itemList;
	private Button submitButton;
	private EditText amountInput;
	private EditText pcInput;

	public YhlcRg(Context context) {
		super(context);
	}

	public YhlcRg(Context context, AttributeSet set) {
		super(context, set);
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	/**
	 * Builds one entry per input: pcInput with helper type 0 and index 0, and amountInput with
	 * helper type 1 and index 2. Called from initViews and again from onForeground, because
	 * onBackground releases the helpers.
	 */
	private void setupInputs(){
        if(itemList == null){
        	itemList = new ArrayList();
        }
        // Needed because onForeground calls this again on the same list; without the clear,
        // entries would pile up and stale helpers would stay.
        itemList.clear();
        
        KeyboardEntry item; 
        KeyboardHelper helper = new KeyboardHelper(this.getContext(), 0);
        helper.bind(pcInput);
        item = new KeyboardEntry(this, null);
        item.view = pcInput;
        item.helper = helper;
        item.index = 0;
        itemList.add(item);
        
        helper = new KeyboardHelper(this.getContext(), 1);
        helper.bind(this.amountInput);
        item = new KeyboardEntry(this, null);
        item.view = amountInput;
        item.helper = helper;
        item.index = 2;
        itemList.add(item);
	}
	
	/**
	 * Created in initViews, so parseRuntimeParam, receive and promptLogin need inflation to have
	 * finished first.
	 */
	private YhlcHandler handler;
	private Button around;

	private Button backButton;
	private WebView webView;
	private TextView titleText;
	/**
	 * True once a binary response has been shown in the web view. The back button then returns to
	 * the form instead of leaving the page.
	 */
	private boolean pageLoaded;
	private TextView rgNameView;
	private TextView pcNameText;
	private TextView hisAText;
	
	// 历史认购记录
	private String hisPc = "";
	private String hisPcName = "";
	private String hisPcy = "";
	private String hisPcyCode = "";
	private String hisRga = "";
	private String hisA = "";
	private String hisWp = "";
	
	/**
	 * Set when the agreement page is closed under khxy flag 10000; resetToForm then ticks the
	 * agreement checkbox.
	 */
	private boolean checkedFlag = false;
	
	private YhlcWebClient webClient;
	private String caption;
	/**
	 * Stays true until YhlcWebClient first shows the progress bar; dismissProgressBar only cancels
	 * after that.
	 */
	private boolean firstLoad = true;
	private boolean dataLoaded = false;
	
	
	// 数据单元
	private TextView dateView;
	private TextView amountView;
	private TextView buyPriceView;
	private TextView sellPriceView;
	private TextView productNameView;
	private TextView infoView1;
	private TextView infoView2;
	private TextView infoView3;
	private TextView infoView4;
	private TextView detailView1;
	private TextView detailView2;
	private TextView detailView3;
	private TextView detailView4;
	private TextView detailView5;
	private TextView detailView6;
	/**
	 * -1.0 means no price. updateViews sets these from parsed control values, and clear() resets
	 * them.
	 */
	private Double buyPrice = -1.0;
	private Double sellPrice = -1.0;
	/**
	 * From the fourth runtime-param field or from saved history; sent as control 32657 in contract
	 * and layout-10000 requests.
	 */
	private int wpCount = 0;
	private String requestUrl, dialogTitle;
	private int msgType;
	private RelativeLayout pcRowLayout;
	private LinearLayout contentLayout;
	private RelativeLayout amountRowLayout;
	private TextView hisPcyText;
	private RelativeLayout hisARowLayout;
	private TextView headerText;
	private LinearLayout ctrlRowLayout;
	/**
	 * Only stored and read through the static accessors below.
	 */
	private PendingCallback pendingCallback;
	
	/**
	 * Filled from control 32662 by updateViews and loaded into the web view by showKhxy; onRemove
	 * sets it to null.
	 */
	private String agreementUrl = "";

	public static int getServiceId() {
		return serviceId;
	}

	/**
	 * For the entry whose view matches, posts a focus runnable and shows its keyboard. For every
	 * other entry it hides that entry's keyboard if open and records that entry's index, so the
	 * last hidden one wins. It returns -1 when the list is empty or nothing was hidden. Example:
	 * tapping the amount field while the code keyboard is open hides it and returns 0.
	 */
	private int indexOfFocusedView(View view) {
		int retIndex = -1;
		if(itemList == null || itemList.size() <= 0){
			return retIndex;
		}
		
		KeyboardEntry item; 
		KeyboardHelper helper;
		for(int i = 0; i < itemList.size(); i++){
			item = (KeyboardEntry) itemList.get(i);
			if(null == item){
				continue;
			}
			
			helper = item.helper;
			if(null == helper){
				continue;
			}
			
			if(item.view == view){
				post(new FocusInputRunnable(this,view));
				showKeyboard(helper);
				// On API levels below 14, sets the raw input type to 0 (InputType.TYPE_NULL) so
				// only the custom keyboard is used.
				if (Build.VERSION.SDK_INT < 14) {
					if(view instanceof AutoCompleteTextView){
						((AutoCompleteTextView)view).setRawInputType(0);
					}else if(view instanceof EditText){
						((EditText) view).setRawInputType(0);
					}
				}
				
			}else{
				if(hideKeyboardIfShown(helper)){
					retIndex = item.index;
				}
			}
		}
		return retIndex;
	}

	private void showKeyboard(KeyboardHelper helper) {
		if (!helper.isShown()) {
			helper.show(true, getContext());
		}
	}
	
	/**
	 * 发送查询请求
	 */
	private void sendQuery(int id){
		// The goto parameter is "id|bizCode"; for example, id 3100 with bizCode "B7" gives
		// "3100|B7", sent toward frame 3091.
		RequestFrame frame = new RequestFrame(0, id);
		String value = id + "|" + bizCode;

		frame.setParam(new EQGotoParam(0, value));
		frame.setGotoFrameId(3091);
		RequestSender.send(frame);
	}

	/**
	 * Returns extend_return.retmsg, or null for empty input or a JSONException. As side effects,
	 * it copies next_flag into contractType and caption into caption, which later posted tasks
	 * read.
	 */
	private String parseExtendReturn(String content) {
		String retMsg = null;
		if (content != null && !"".equals(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject != null) {
					JSONObject extendJsonObj = jsonObject
							.optJSONObject("extend_return");
					if (extendJsonObj.has("retmsg")) {
						retMsg = extendJsonObj.optString("retmsg");
					}
					if (extendJsonObj.has("next_flag")) {
						contractType = extendJsonObj.optString("next_flag");
					}
					if (extendJsonObj.has("caption")) {
						caption = extendJsonObj.optString("caption");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return retMsg;
	}

	/** 将服务器返回的控件数据显示到界面 */
	private void updateViews(QuoteMessage data) {
		if (data != null) {
			String code = data.getCtrlValue(36676);
			if (code != null && !code.equals("")) {
				code.trim();
			}
			String name = data.getCtrlValue(36748);
			if (name != null && !"".equals(name)) {
				String value = name.trim();
				buyPriceView.setText(value);
			}
			String amount = data.getCtrlValue(36677);
			if (amount != null && !amount.equals("")) {
				String value = amount.trim();
				// The server can send the literal text "null" for the amount; it is shown as an
				// empty input.
				if ("null".equals(value)) {
					amountInput.setText("");
				} else {
					amountInput.setText(value);
				}
			}
			String buy = data.getCtrlValue(36753);
			if (buy != null && !buy.equals("")) {
				String value = buy.trim();
				// A price that fails to parse keeps the previous numeric value, but its text is
				// still displayed.
				try {
					buyPrice = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				rgNameView.setText(value);
			}
			String sell = data.getCtrlValue(36754);
			if (sell != null && !sell.equals("")) {
				String value = sell.trim();
				try {
					sellPrice = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				sellPriceView.setText(value);
			}
			String amountText = data.getCtrlValue(36755);
			if (amountText != null && !amountText.equals("")) {
				amountText = amountText.trim();
				amountView.setText(amountText);
			}
			String product = data.getCtrlValue(36756);
			if (product != null && !product.equals("")) {
				String value = product.trim();
				productNameView.setText(value);
				hisAText.setText(value);
				productName = value;
			}
			String date = data.getCtrlValue(36757);
			if (date != null && !date.equals("")) {
				String value = date.trim();
				dateView.setText(value);
			}
			String info1 = data.getCtrlValue(36738);
			if (info1 != null && !info1.equals("")) {
				String value = info1.trim();
				infoView1.setText(value);
			}
			String info2 = data.getCtrlValue(36739);
			if (info2 != null && !info2.equals("")) {
				String value = info2.trim();
				infoView2.setText(value);
			}
			String info3 = data.getCtrlValue(36740);
			if (info3 != null && !info3.equals("")) {
				String value = info3.trim();
				infoView3.setText(value);
			}
			String info4 = data.getCtrlValue(36741);
			if (info4 != null && !info4.equals("")) {
				String value = info4.trim();
				infoView4.setText(value);
			}
			String detail1 = data.getCtrlValue(36742);
			if (detail1 != null && !detail1.equals("")) {
				String value = detail1.trim();
				detailView1.setText(value);
			}
			String detail2 = data.getCtrlValue(36743);
			if (detail2 != null && !detail2.equals("")) {
				String value = detail2.trim();
				detailView2.setText(value);
			}
			String detail3 = data.getCtrlValue(36744);
			if (detail3 != null && !detail3.equals("")) {
				String value = detail3.trim();
				detailView3.setText(value);
			}
			String detail4 = data.getCtrlValue(36745);
			if (detail4 != null && !detail4.equals("")) {
				String value = detail4.trim();
				detailView4.setText(value);
			}
			String detail5 = data.getCtrlValue(36746);
			if (detail5 != null && !detail5.equals("")) {
				String value = detail5.trim();
				detailView5.setText(value);
			}
			String detail6 = data.getCtrlValue(36747);
			if (detail6 != null && !detail6.equals("")) {
				String value = detail6.trim();
				detailView6.setText(value);
			}
			// Assigned even when absent, so cpyCode and agreementUrl can become null or empty
			// after a response that lacks them.
			cpyCode = data.getCtrlValue(36752);
			if (cpyCode != null && !cpyCode.equals("")) {
				cpyCode = cpyCode.trim();
			}
			agreementUrl = data.getCtrlValue(32662);
		}
	}
	
	/**
	 * Hides only the first open keyboard and reports true, so one back press closes one keyboard.
	 * It expects itemList to be built already.
	 */
	public boolean checkForSoftKeyBoards(){
		boolean retValue = false;
		for(int i = 0; i < itemList.size(); i++){
			KeyboardEntry item = (KeyboardEntry) itemList.get(i);
			if(item == null){
				continue;
			}
			KeyboardHelper helper = item.helper;
			if (helper == null) {
				continue;
			}
			if (helper.isShown()) {
				helper.hide();
				retValue = true;
				break;
			}
		}
		return retValue;
	}

	/**
	 * 清空界面数据
	 * @param param 是否同时清空代码输入框
	 */
	public void clear(boolean param) {
		if (param) {
			pcInput.setText("");
		}
		amountInput.setText("");
		rgNameView.setText("");
		sellPriceView.setText("");
		amountView.setText("");
		productNameView.setText("");
		dateView.setText("");
		infoView1.setText("");
		infoView2.setText("");
		infoView3.setText("");
		infoView4.setText("");
		detailView1.setText("");
		detailView2.setText("");
		detailView3.setText("");
		detailView4.setText("");
		detailView5.setText("");
		detailView6.setText("");
		buyPriceView.setText("");
		buyPrice = -1.0;
		sellPrice = -1.0;
		hisAText.setText("");
		hisPcyText.setText("");
		pcNameText.setText("");
		this.contractType = "";
		this.contractId = "";
		this.productType = "";
		this.productCode = "";
		this.wpCount = 0;
		this.bizCode = "";
	}
	
	/**
	 * Exceptions from the middleware are caught and printed, so a failed cancel never reaches the
	 * web client callback.
	 */
	public void dismissProgressBar() {
		try {
			if(!firstLoad){
				MiddlewareProxy.cancelProgressbar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 输入框出现键盘的状态下，
	 * 点击返回键时先隐藏键盘
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key when a keyboard was open, so the page is not left in the same
		// press.
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(checkForSoftKeyBoards()){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void lock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
		// The helpers are released here and rebuilt by onForeground through setupInputs.
		releaseInputs();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        // The views must be looked up before the base class finishes inflation handling.
        initViews();
        super.onFinishInflate();
    }
	
	@Override
	public void onClick(View view) {
		// Read on every click, so a config change applies to the close and submit buttons without
		// rebuilding the view.
		int khxyFlag = RequestSender.getRuntimeConfig().getInt(
				"yhlc_rg_khxy", 0);
		switch (view.getId()){
		case R.id.yhlc_rg_back_btn:
			// Before any page is shown, back releases the keyboards and sends ActionEvent(1).
			// While a page is shown, it only restores the form and clears contractType.
			if (!pageLoaded) {
				releaseInputs();
				RequestSender
				.sendAction(new ActionEvent(1));
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				contractType = "";
				pageLoaded = false;
				titleText.setText("银行理财认购");
			}
			break;
		case R.id.yhlc_rg_webview_close:
			// Under khxy flag 10000, closing the agreement page just returns to the form and ticks
			// the checkbox without sending anything.
			if (10000 == khxyFlag) {
				checkedFlag = true;
				resetToForm();
				break;
			}
			StringBuffer sb = new StringBuffer();
			// Example: contractType "djcontract" with wpCount 3 sends
			// "ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=djcontract\nctrlid_1=32657\nctrlvalue_1=3"
			// to service 20274. contractType is cleared after it has been appended.
			if (contractType.equals("djcontract")) {
				serviceId = 20274;
				sb.append("ctrlcount=2\n");
				sb.append("ctrlid_0=36721\n");
				sb.append("ctrlvalue_0=").append(contractType);
				contractType = "";
			} else {
				serviceId = 20356;
				sb.append("ctrlcount=2\n");
				sb.append("ctrlid_0=36721\n");
				sb.append("ctrlvalue_0=").append(contractType);
			}
			// Posted, so the form is restored on the UI thread after this click handler finishes
			// building and sending the request.
			post(new SendQueryTask(this));
			sb.append("\nctrlid_1=32657\n");
			sb.append("ctrlvalue_1=").append(wpCount);
			RequestSender.sendRequestWithSession(3081,
					serviceId, getSessionId(), sb.toString());
			break;
		case R.id.rg_code_input:
		case R.id.yhlc_rg_amount:
			// Both inputs block the system keyboard and then show the custom one for the tapped
			// view.
			RequestSender.disableSoftInput(amountInput);
			pcInput.setInputType(0);
			indexOfFocusedView(view);
			break;
		case R.id.yhlc_rg_buy_price:
			// Tapping the buy-price text moves focus and the custom keyboard to the code input.
			pcInput.requestFocus();
			RequestSender.disableSoftInput(amountInput);
			pcInput.setInputType(0);
			indexOfFocusedView(pcInput);
			break;
		case R.id.yhlc_rg_submit:
			hideInputs();
			String inputStr = pcInput.getText().toString();
			String amountStr = amountInput.getText().toString();
			// Checks run in order (code present, amount numeric, amount nonzero, agreement
			// ticked), and each failure shows its tip and stops. For example, amount "abc" gives
			// tip2 and amount "0" gives tip3.
			if(inputStr == null || inputStr.equals("")){
				Toast.makeText(getContext(), getResources().getString(R.string.yhlc_tip1), 4000).show();
				break;
			}
			Double amount = -1.0;
			try{
				amount = Double.parseDouble(amountStr);
			}catch(NumberFormatException nfe){
				nfe.printStackTrace();
				Toast.makeText(getContext(), getResources().getString(R.string.yhlc_tip2), 4000).show();
				break;
			}
			// -1.0 doubles as the "not parsed" marker, so an entered amount of -1 is rejected like
			// 0.
			if (amount == -1.0 ||amount == 0) {
				Toast.makeText(getContext(), getResources().getString(R.string.yhlc_tip3), 4000).show();
				break;
			}
			// 检验客户协议是否勾选
			if (10000 == khxyFlag) {
				if (null != khxyCheckBox) {
					if (!khxyCheckBox.isChecked()) {
						showKhxy();
						break;
					}
				}
			}
			// Codes shorter than 6 characters pass validation but send nothing.
			if (inputStr.length() >= 6) {
				String hisPcy = "";
				// Layout 0 sends only the first 6 characters of the code, with buyPriceView text
				// as control 36686. Other layouts send the full code with pcNameText.
				if (layoutModel == 0) {
					inputStr = inputStr.substring(0, 6);
					hisPcy = this.buyPriceView.getText().toString();
				}else {
					hisPcy = pcNameText.getText().toString();
				}
				
				StringBuilder request = new StringBuilder();
				request.append("reqctrl=2026").append("\n")
				.append("ctrlcount=").append(layoutModel == 10000 ? 5 : 4).append("\n")
				.append("ctrlid_0=36676").append("\n")
				.append("ctrlvalue_0=").append(inputStr).append("\n")
				.append("ctrlid_1=36686").append("\n")
				.append("ctrlvalue_1=").append(hisPcy).append("\n")
				.append("ctrlid_2=36677").append("\n")
				.append("ctrlvalue_2=").append(amountStr);
				// Layout 10000 sends five controls (code, name, amount, bizCode 36752, wpCount
				// 32657). Other layouts send four, with cpyCode as control 36752.
				if (layoutModel == 10000) {
					request.append("\n")
					.append("ctrlid_3=36752").append("\n")
					.append("ctrlvalue_3=").append(bizCode);
				}else {
					request.append("\n")
					.append("ctrlid_3=36752").append("\n")
					.append("ctrlvalue_3=").append(cpyCode);
				}
				if(layoutModel == 10000){
					request.append("\n")
					.append("ctrlid_4=32657").append("\n")
					.append("ctrlvalue_4=").append(wpCount);
				}
				RequestSender.sendRequestWithSession(3081,
						3001, getSessionId(), request.toString());
			}
			break;
		case R.id.yhlc_rg_help:
			RequestSender.send(new RequestFrame(1, 3086));
			break;
		// 客户协议
		case R.id.yhlc_rg_khxybutton:
			// The agreement page only opens when a URL was received and it is not the "\n\n"
			// value.
			if (null != agreementUrl
					&& !"\n\n".equals(agreementUrl)) {
				showKhxy();
			}
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// Acts only when focus is gained; losing focus leaves the keyboards as they are.
		if (focused) {
			RequestSender.disableSoftInput(amountInput);
			pcInput.setInputType(0);
			indexOfFocusedView(view);
		}
		
	}

	@Override
	public void onForeground() {
		// Rebuilds the keyboard entries released by onBackground.
		setupInputs();
	}
	
	public void onPageFinishInflate() {}

	@Override
	public void onRemove() {
		// Stops this view from receiving session responses; agreementUrl is dropped with it.
		SessionHelper.unregister(this);
		this.agreementUrl = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		String param;
		if(data == null || data.getType() != 0)
			return;
		param = (String)data.getValue();
		if(param == null){
			return;
		}
		if (layoutModel == 10000) {
			String[] paramStrs = param.split("\\|");
			if (paramStrs.length >= 4) {
				this.contractId = paramStrs[0];
				this.productType = paramStrs[1];
				this.productCode = paramStrs[2];
				try {
					// bizCode is assigned after the parse, so a non-numeric fourth field leaves
					// bizCode unchanged and the exception is swallowed.
					this.wpCount = Integer.parseInt(paramStrs[3]);
					this.bizCode = paramStrs.length > 4 ? paramStrs[4] : "";
				} catch (Exception e) {

				}
			} else {
				this.contractType = paramStrs[0];
				String hisFlag = paramStrs[1];
				if ("showHis".equals(hisFlag)) {
					loadHistory();
				}
				String flag = paramStrs[2];
				// Any third field other than "0" or "1" leaves autoRequest unchanged.
				if ("0".equals(flag)) {
					autoRequest = false;
				} else if ("1".equals(flag)) {
					autoRequest = true;
				}
			}
		}else {
			this.contractId = param;
		}
		
		// Sent through the handler so the code input is filled on the UI thread; the handler
		// ignores an empty contractId.
		Message msg = new Message();
 		msg.what = 8;
 		msg.obj = contractId;
 		handler.sendMessage(msg);
	}

	@Override
	public void receive(Response response) {
		if(response instanceof TableResponse){
			post(new ShowTableTask(this, response));
		}else if(response instanceof TextResponse){
			TextResponse textResponse = (TextResponse)response;
			requestUrl = textResponse.getUrl();
			dialogTitle = textResponse.getTitle();
			msgType = textResponse.getMsgType();
			serviceId = 20356;
			contractType = "";
			if (3016 != msgType
					&& 32661 != msgType
					&& 32659 != msgType
					&& 32660 != msgType) {
				if (3004 == msgType) {
					Message msg = new Message();
					msg.what = CLEAR_ALL_DATA;
					handler.sendMessage(msg);
					StringBuilder request = new StringBuilder();
					request.append("reqctrl=").append(2028);
					RequestSender.sendRequest(3081,
							3001, getSessionId(), request.toString());
				}
				if(requestUrl!=null)
					post(new RequestAgainTask(this));
			} else if (requestUrl != null && dialogTitle != null) {
				showDialog(msgType, dialogTitle, requestUrl, getContext());
			}
		}else if(response instanceof QuoteMessage){
			QuoteMessage data = (QuoteMessage)response;
			Message msg = new Message();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = data;
			handler.sendMessage(msg);
		}else if(response instanceof BinaryResponse){
			// The outer payload is GBK JSON. Unless the flag is "djweituo", retmsg is then
			// Base64-decoded as gb2312 HTML, and indexOf gives -1 when the closing tag is missing.
			byte[] buedata = ((BinaryResponse)response).getBytes();
			String retMsg = null;
			try {
				post(new HideLoadingTask(this));
				retMsg = parseExtendReturn(new String(buedata, "GBK"));
				if (contractType.equals("djweituo")) {
					post(new ApplyTextTask(this, retMsg));
				} else {
					// retMsg为服务器返回的base64编码的页面
					byte[] cplBuedata = Base64.decode(retMsg, 0);
					retMsg = new String(cplBuedata, "gb2312");
					int endIndex = retMsg.indexOf("</html>");
					post(new ApplyHtmlTask(this, endIndex, retMsg));
				}
				// The posted tasks run in order: blank page, new content, then the switch from
				// form to web view.
				post(new ClearLoadingTask(this));
				// Set here on the receiving thread, before the posted tasks run, so back already
				// restores the form.
				pageLoaded = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	

	@Override
	public void request() {
		// 先判断用户是否登录
		if (!UserSession.getInstance().getCurrentUser().isLoggedIn()) {
			promptLogin();
			return;
		}
		if(contractId == null || "".equals(contractId)) {
			if(autoRequest){
				StringBuffer sb = new StringBuffer();
				sb.append("ctrlcount=2\n");
				sb.append("ctrlid_0=36721\n");
				sb.append("ctrlvalue_0=").append(contractType);
				sb.append("\nctrlid_1=32657\n");
				sb.append("ctrlvalue_1=").append(wpCount);
				RequestSender.sendRequestWithSession(
						3081, serviceId, getSessionId(), sb.toString());
				autoRequest = false;
			}else{
				StringBuilder request = new StringBuilder();
				request.append("reqctrl=").append(2028);
				RequestSender.sendRequest(3081,
						3001, getSessionId(), request.toString());
			}
		} else {
			String request = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + this.contractId;
			RequestSender.sendRequestWithSession(3081, serviceId, getSessionId(), request);
		}
	}
	
	/**
	 * 显示对话框
	 */
	public void showDialog(int type, String title, String url, Context context) {
		// Posted so the dialog is built on the UI thread; receive may run elsewhere.
		post(new ShowDialogTask(this,title,url,type));
	}
	
	/**
	 * 协议网页
	 */
	public void showKhxy() {
		// Swaps the form for the web view; back or the close button returns to the form.
		contentLayout.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		titleText.setText("产品客户协议");
		webView.loadUrl(agreementUrl);
	}
	/**
	 * A single-button info dialog; the title comes from a string resource and the message is the
	 * server text.
	 */
	public void showRetMsgDialog(int type, String msg) {
		// 确认类对话框
		AlertDialog alertDialog = new AlertDialog.Builder(getContext())
				.setTitle(
						getResources().getString(R.string.hxwt_yyts))
				.setMessage(msg)
				.setPositiveButton("确定",// 确定
						new DialogClickListener(this)).create();
		alertDialog.show();
	}
	
    public void unlock() {}
    /** 初始化layout布局 */
    private void initViews(){
    	// The handler comes first because later steps and callbacks post messages to it.
    	// setupInputs runs last because it needs both inputs looked up.
    	handler = new YhlcHandler(YhlcRg.this);
    	backButton = (Button)findViewById(R.id.yhlc_rg_back_btn);
    	backButton.setOnClickListener(this);
    	closeButton = (Button)findViewById(R.id.yhlc_rg_webview_close);
    	closeButton.setOnClickListener(this);
    	around = (Button)findViewById(R.id.yhlc_rg_help);
    	around.setOnClickListener(this);
    	submitButton = (Button)findViewById(R.id.yhlc_rg_submit);
    	submitButton.setOnClickListener(this);
    	
    	webView = (WebView)findViewById(R.id.yhlc_rg_webview);
    	titleText = (TextView)findViewById(R.id.yhlc_rg_text);
    	
		// 客户协议
		final int khxyFlag = RequestSender.getRuntimeConfig().getInt(
				"yhlc_rg_khxy", 0);
		khxyLayout = (LinearLayout)findViewById(R.id.yhlc_rg_khxy_layout);
		khxyButton = (Button) findViewById(R.id.yhlc_rg_khxybutton);
		khxyCheckBox = (CheckBox) findViewById(R.id.yhlc_rg_khxycheck);
		if (null != khxyButton) {
			khxyButton.setOnClickListener(this);
		}
		if (10000 == khxyFlag) {
			khxyLayout.setVisibility(View.VISIBLE);
		}
    	
    	WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webClient = new YhlcWebClient(YhlcRg.this, null);
		// Pages loaded in this web view can reach this view's public methods under the name
		// "risktestobj".
		webView.addJavascriptInterface(YhlcRg.this, "risktestobj");
		webView.setWebViewClient(webClient);
		// 表单0部
		rgNameView = (TextView)findViewById(R.id.yhlc_rg_name);
		// 表单1部
		sellPriceView = (TextView)findViewById(R.id.yhlc_rg_sell_price);
		amountView = (TextView)findViewById(R.id.yhlc_rg_jgdx);
		// 表单2部
		productNameView = (TextView)findViewById(R.id.yhlc_rg_product_name);
		dateView = (TextView)findViewById(R.id.yhlc_rg_date);
		// 表单3部
		infoView1 = (TextView)findViewById(R.id.yhlc_rg_info_1);
		infoView2 = (TextView)findViewById(R.id.yhlc_rg_info_2);
		infoView3 = (TextView)findViewById(R.id.yhlc_rg_info_3);
		infoView4 = (TextView)findViewById(R.id.yhlc_rg_info_4);
		// 表单4部 
		detailView1 = (TextView)findViewById(R.id.yhlc_rg_detail_1);
		detailView2 = (TextView)findViewById(R.id.yhlc_rg_detail_2);
		detailView3 = (TextView)findViewById(R.id.yhlc_rg_detail_3);
		detailView4 = (TextView)findViewById(R.id.yhlc_rg_detail_4);
		detailView5= (TextView)findViewById(R.id.yhlc_rg_detail_5);
		detailView6 = (TextView)findViewById(R.id.yhlc_rg_detail_6);
		buyPriceView = (TextView)findViewById(R.id.yhlc_rg_buy_price);
		headerText = (TextView)findViewById(R.id.rg_text);
		contentLayout = (LinearLayout) findViewById(R.id.yhlc_rg_main);
		amountRowLayout = (RelativeLayout) findViewById(R.id.yhlc_rg_rl);
		hisPcyText = (TextView) findViewById(R.id.yhlc_rg_jgms_his_text);
		pcRowLayout = (RelativeLayout) findViewById(R.id.yhlc_rg_zb);
		pcNameText = (TextView) findViewById(R.id.line);
		hisARowLayout = (RelativeLayout) findViewById(R.id.yhlc_rg_wp);
		hisAText = (TextView) findViewById(R.id.yhlc_rg_jgms_wp);
		ctrlRowLayout = (LinearLayout) findViewById(R.id.yhlc_rg_jgdx_main);
		layoutModel = RequestSender.getRuntimeConfig().getInt(
				"yhlc_cp_rg_layout_model", 0);
		// Layout 10000 hides the control row and buyPriceView and shows the amount, code and
		// history rows instead.
		if (layoutModel == 10000) {
			ctrlRowLayout.setVisibility(View.GONE);
			amountRowLayout.setVisibility(View.VISIBLE);
			pcRowLayout.setVisibility(View.VISIBLE);
			hisARowLayout.setVisibility(View.VISIBLE);
			buyPriceView.setVisibility(View.GONE);
		}
		// 输入框
		amountInput = (EditText)findViewById(R.id.yhlc_rg_amount);
		amountInput.setOnFocusChangeListener(this);
		amountInput.setOnClickListener(this);
		RequestSender.disableSoftInput(amountInput);
		pcInput = (EditText)findViewById(R.id.rg_code_input);
		// Only layout 0 registers the code input's click, focus and text listeners, so automatic
		// product lookup by typed code happens only there.
		if (layoutModel == 0) {
			buyPriceView.setOnClickListener(this);
			pcInput.setInputType(InputType.TYPE_NULL);
			pcInput.setOnClickListener(this);
			pcInput.setOnFocusChangeListener(this);
			pcInput.addTextChangedListener(new PcInputWatcher(this));
		}
		// 设置输入键盘
		setupInputs();
    }
    
	/**
	 * Returns true only when a keyboard was actually open and hidden.
	 */
	private boolean hideKeyboardIfShown(KeyboardHelper helper) {
		boolean retValue = false;
		if (helper.isShown()) {
			helper.hide();
			retValue = true;
		}
		return retValue;
	}

    private void resetToForm(){
    	contentLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		titleText.setText("银行理财认购");
		// Only ticks the box; it never unticks one the user has already ticked.
		if (checkedFlag) {
			khxyCheckBox.setChecked(true);
		}
    }
    
    /**
     * Hides the keyboards but keeps the helpers usable; releaseInputs also releases them, after
     * which setupInputs must run again.
     */
    private void hideInputs(){
    	if(itemList == null || itemList.size() <= 0){
    		return;
    	}
    	for(int i = 0; i < itemList.size(); i++){
    		KeyboardEntry item = (KeyboardEntry) itemList.get(i);
    		if(item == null){
    			continue;
    		}
    		KeyboardHelper helper = item.helper;
    		if(null != helper){
    			helper.hide();
    		}
    	}
	}
	private void releaseInputs(){
    	if(itemList == null || itemList.size() <= 0){
    		return;
    	}
    	for(int i = 0; i < itemList.size(); i++){
    		KeyboardEntry item = (KeyboardEntry) itemList.get(i);
    		if(item == null){
    			continue;
    		}
    		KeyboardHelper helper = item.helper;
    		if(null != helper){
    			helper.hide();
    			helper.release();
    		}
    	}
	}
    
	private void promptLogin(){
		// The toast goes through the handler for the UI thread, and the login frame 2602 is sent
		// off the UI thread.
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		RequestFrame requestFrame = new RequestFrame(0, 2602);
		requestFrame.setRuningInUIThread(false);
		RequestSender.send(requestFrame);
	}
	
	/**
	 * 返回session，如果获取失败则返回-1
	 * @return
	 */
	private int getSessionId(){
		// -1 is returned when SessionHelper throws; callers pass it to requests unchanged.
		int sessionId = -1;
		
		try {
			sessionId = SessionHelper.read(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		
		return sessionId;
	}
	
	/**
	 * Static accessors let the nested static classes reach this view's private fields and methods.
	 */
	public static TextView getBuyPriceView(YhlcRg rg) {
		return rg.buyPriceView;
	}
	
	public static LinearLayout getContentLayout(YhlcRg rg) {
		return rg.contentLayout;
	}
	
	public static EditText getAmountInput(YhlcRg rg) {
		return rg.amountInput;
	}
	
	public static EditText getPcInput(YhlcRg rg) {
		return rg.pcInput;
	}
	
	public static WebView getWebView(YhlcRg rg) {
		return rg.webView;
	}
	
	public static Button getCloseButton(YhlcRg rg) {
		return rg.closeButton;
	}

	public static Button getSubmitButton(YhlcRg rg) {
		return rg.submitButton;
	}

	private void loadHistory() {
		hisA = "";
		hisPc = "";
		hisPcy = "";
		hisPcyCode = "";
		hisPcName = "";
		hisRga = "";
		hisWp = "";
		// Reads the seven values written by saveHistory under the same file/key pairs, then fills
		// the form on the UI thread.
		hisPc = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hispc", "sb_key_xd_yhlcrg_hispc");
		hisPcName = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hispn", "sb_key_xd_yhlcrg_hispn");
		hisPcy = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hispcy", "sb_key_xd_yhlcrg_hispcy");
		hisPcyCode = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hispcycode", "sb_key_xd_yhlcrg_hispcycode");
		hisRga = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hisrga", "sb_key_xd_yhlcrg_hisrga");
		hisA = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hisa", "sb_key_xd_yhlcrg_hisa");
		hisWp = PreferenceUtil.getValue(getContext(), 
				"sb_xd_yhlcrg_hiswp", "sb_key_xd_yhlcrg_hiswp");
		post(new LoadHistoryTask(this));
	}
	public static TextView getTitleText(YhlcRg rg) {
		return rg.titleText;
	}
	
	private void saveHistory() {
		String pc = pcInput.getText().toString();
		String rga = amountInput.getText().toString();
		String pcyName = hisPcyText.getText().toString();
		String pcName = "";
		String pcyCode = "";
		// Layout 10000 stores pcNameText and bizCode; other layouts store buyPriceView text and
		// cpyCode, matching what LoadHistoryTask restores.
		if (layoutModel == 10000) {
			pcName = pcNameText.getText().toString();
			pcyCode = bizCode;
		}else {
			pcName = buyPriceView.getText().toString();
			pcyCode = cpyCode;
		}
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hispc", "sb_key_xd_yhlcrg_hispc", pc);
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hispn", "sb_key_xd_yhlcrg_hispn", pcName);
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hispcycode", "sb_key_xd_yhlcrg_hispcycode", pcyCode);
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hispcy", "sb_key_xd_yhlcrg_hispcy", pcyName);
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hisrga", "sb_key_xd_yhlcrg_hisrga", rga);
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hisa", "sb_key_xd_yhlcrg_hisa", hisAText.getText().toString());
		// wpCount is saved as text and parsed back by LoadHistoryTask.
		PreferenceUtil.saveValue(getContext(), 
				"sb_xd_yhlcrg_hiswp", "sb_key_xd_yhlcrg_hiswp", "" + wpCount);
	}

	public static TextView getPcNameText(YhlcRg rg) {
		return rg.pcNameText;
	}

	public static TextView getHisPcyText(YhlcRg rg) {
		return rg.hisPcyText;
	}

	public static TextView getHisAText(YhlcRg rg) {
		return rg.hisAText;
	}
	
	public static TextView getHeaderText(YhlcRg rg) {
		return rg.headerText;
	}

	public static YhlcHandler getHandler(YhlcRg rg) {
		return rg.handler;
	}

	public static PendingCallback getPendingCallback(YhlcRg rg) {
		return rg.pendingCallback;
	}

	public static PendingCallback setPendingCallback(YhlcRg rg, PendingCallback pendingCallback) {
		rg.pendingCallback = pendingCallback;
		return pendingCallback;
	}

	public static boolean setPageLoaded(YhlcRg rg, boolean pageLoaded) {
		rg.pageLoaded = pageLoaded;
		return pageLoaded;
	}

	public static String setContractType(YhlcRg rg, String contractType) {
		rg.contractType = contractType;
		return contractType;
	}

	public static String getContractId(YhlcRg rg) {
		return rg.contractId;
	}

	public static String getProductType(YhlcRg rg) {
		return rg.productType;
	}

	public static String getProductCode(YhlcRg rg) {
		return rg.productCode;
	}

	public static String getProductName(YhlcRg rg) {
		return rg.productName;
	}

	public static String getBizCode(YhlcRg rg) {
		return rg.bizCode;
	}

	public static String setBizCode(YhlcRg rg, String bizCode) {
		rg.bizCode = bizCode;
		return bizCode;
	}

	public static int getMsgType(YhlcRg rg) {
		return rg.msgType;
	}

	public static boolean isDataLoaded(YhlcRg rg) {
		return rg.dataLoaded;
	}

	public static boolean setDataLoaded(YhlcRg rg, boolean dataLoaded) {
		rg.dataLoaded = dataLoaded;
		return dataLoaded;
	}

	public static String getRequestUrl(YhlcRg rg) {
		return rg.requestUrl;
	}

	public static boolean setFirstLoad(YhlcRg rg, boolean firstLoad) {
		rg.firstLoad = firstLoad;
		return firstLoad;
	}

	public static int getWpCount(YhlcRg rg) {
		return rg.wpCount;
	}

	public static int readSessionId(YhlcRg rg) {
		return rg.getSessionId();
	}

	public static String getCaption(YhlcRg rg) {
		return rg.caption;
	}

	public static void saveHistoryFor(YhlcRg rg) {
		rg.saveHistory();
	}

	public static void hideAllInputs(YhlcRg rg) {
		rg.hideInputs();
	}

	public static void requestQuery(YhlcRg rg, int id) {
		rg.sendQuery(id);
	}

	public static void updateCtrlData(YhlcRg rg, QuoteMessage data) {
		rg.updateViews(data);
	}

	public static String getHisPc(YhlcRg rg) {
		return rg.hisPc;
	}

	public static String getHisPcName(YhlcRg rg) {
		return rg.hisPcName;
	}

	public static String getHisPcy(YhlcRg rg) {
		return rg.hisPcy;
	}

	public static String getHisA(YhlcRg rg) {
		return rg.hisA;
	}

	public static String getHisWp(YhlcRg rg) {
		return rg.hisWp;
	}

	public static String getHisRga(YhlcRg rg) {
		return rg.hisRga;
	}

	public static String getHisPcyCode(YhlcRg rg) {
		return rg.hisPcyCode;
	}

	/**
	 * 输入框与其自绘键盘的对应项
	 */
	private static class KeyboardEntry {
		public View view;
		public KeyboardHelper helper;
		/**
		 * The value indexOfFocusedView returns when this entry's keyboard is hidden: 0 for the
		 * code input and 2 for the amount.
		 */
		public int index;

		KeyboardEntry(YhlcRg rg, Object tag) {
		}
	}

	/**
	 * 待处理的回调（由页面保存，供后续步骤取回）
	 */
	public interface PendingCallback {
	}

	/**
	 * 界面线程消息处理：控件数据、清空数据、提示登录、按参数填入产品代码
	 */
	public static class YhlcHandler extends Handler {
		private final YhlcRg rg;

		YhlcHandler(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CTRL_DATA:
				if (msg.obj instanceof QuoteMessage) {
					updateCtrlData(rg, (QuoteMessage) msg.obj);
				}
				break;
			case CLEAR_ALL_DATA:
				rg.clear(true);
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(rg.getContext(),
						rg.getResources().getString(R.string.login_first), 4000).show();
				break;
			case 8:
				// 跳转参数带来的产品代码填入代码输入框
				String code = (String) msg.obj;
				if (code != null && !"".equals(code)) {
					getPcInput(rg).setText(code);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 协议/风险提示网页：加载时显示等待框，加载完关闭；链接都在本页面内打开
	 */
	private static class YhlcWebClient extends WebViewClient implements DialogInterface.OnCancelListener {
		private final YhlcRg rg;

		YhlcWebClient(YhlcRg rg, Object tag) {
			this.rg = rg;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (view.isShown()) {
				MiddlewareProxy.showProgressbar(this,
						rg.getResources().getString(R.string.waiting_dialog_title),
						rg.getResources().getString(R.string.waiting_dialog_notice));
				setFirstLoad(rg, false);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			rg.dismissProgressBar();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/**
	 * 产品代码输入满6位时请求产品信息，少于6位时清空上一产品的数据
	 */
	private static class PcInputWatcher implements TextWatcher {
		private final YhlcRg rg;
		/**
		 * Makes reaching 6 characters send one query and dropping below 6 clear once. For example,
		 * typing "123456" queries once; a 7th character does nothing, and deleting back to 5
		 * clears.
		 */
		private boolean full = false;

		PcInputWatcher(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String code = s == null ? "" : s.toString();
			// Going from 7 back to 6 characters sends no new query because full is still true.
			if (code.length() < 6) {
				if (full) {
					full = false;
					rg.clear(false);
				}
			} else if (code.length() == 6 && !full) {
				full = true;
				// Keyboards are hidden before the product query goes out.
				hideAllInputs(rg);
				RequestSender.sendRequestWithSession(3081, getServiceId(), readSessionId(rg),
						"reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + code);
			}
		}
	}

	/**
	 * 把保存的上次认购记录填回表单（与 saveHistory 保存的各项一一对应）
	 */
	private static class LoadHistoryTask implements Runnable {
		private final YhlcRg rg;

		LoadHistoryTask(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void run() {
			getPcInput(rg).setText(getHisPc(rg));
			if (rg.layoutModel == 10000) {
				getPcNameText(rg).setText(getHisPcName(rg));
				setBizCode(rg, getHisPcyCode(rg));
			} else {
				getBuyPriceView(rg).setText(getHisPcName(rg));
				rg.cpyCode = getHisPcyCode(rg);
			}
			getHisPcyText(rg).setText(getHisPcy(rg));
			getAmountInput(rg).setText(getHisRga(rg));
			getHisAText(rg).setText(getHisA(rg));
			// An empty or non-numeric saved value keeps the current wpCount.
			try {
				rg.wpCount = Integer.parseInt(getHisWp(rg));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 协议确认请求已发出：关闭协议网页，回到认购表单
	 */
	private static class SendQueryTask implements Runnable {
		private final YhlcRg rg;

		SendQueryTask(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void run() {
			getContentLayout(rg).setVisibility(View.VISIBLE);
			getWebView(rg).setVisibility(View.GONE);
			getCloseButton(rg).setVisibility(View.GONE);
			getTitleText(rg).setText("银行理财认购");
			// Resetting pageLoaded makes the next back press leave the page instead of restoring
			// the form.
			setPageLoaded(rg, false);
		}
	}

	/**
	 * 表格应答：产品数据已到，关闭等待框
	 */
	private static class ShowTableTask implements Runnable {
		private final YhlcRg rg;

		ShowTableTask(YhlcRg rg, Response response) {
			this.rg = rg;
		}

		@Override
		public void run() {
			// Records that data arrived before closing any progress bar.
			setDataLoaded(rg, true);
			rg.dismissProgressBar();
		}
	}

	/**
	 * 服务器返回的提示信息
	 */
	private static class RequestAgainTask implements Runnable {
		private final YhlcRg rg;
		private final int type;
		private final String url;

		RequestAgainTask(YhlcRg rg) {
			this.rg = rg;
			this.type = getMsgType(rg);
			this.url = getRequestUrl(rg);
		}

		@Override
		public void run() {
			rg.showRetMsgDialog(type, url);
		}
	}

	/**
	 * 新网页到达前先清空网页
	 */
	private static class HideLoadingTask implements Runnable {
		private final YhlcRg rg;

		HideLoadingTask(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void run() {
			// Blanks the old page so it is not seen while the new content is prepared.
			getWebView(rg).loadUrl("about:blank");
		}
	}

	/**
	 * 直接显示服务器返回的网页文本（djweituo）
	 */
	private static class ApplyTextTask implements Runnable {
		private final YhlcRg rg;
		private final String text;

		ApplyTextTask(YhlcRg rg, String text) {
			this.rg = rg;
			this.text = text;
		}

		@Override
		public void run() {
			// The retmsg text is loaded as HTML with no base URL.
			getWebView(rg).loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
		}
	}

	/**
	 * 显示解码后的网页：截到 &lt;/html&gt; 为止；没有该标签时按网址打开
	 */
	private static class ApplyHtmlTask implements Runnable {
		private final YhlcRg rg;
		private final int endIndex;
		private final String html;

		ApplyHtmlTask(YhlcRg rg, int endIndex, String html) {
			this.rg = rg;
			this.endIndex = endIndex;
			this.html = html;
		}

		@Override
		public void run() {
			// The 7 added to endIndex is the length of "</html>", so the tag is kept; for example,
			// a tag at 100 gives characters 0 to 106. Without the tag, the decoded text is opened
			// as a URL.
			if (endIndex > 0) {
				getWebView(rg).loadDataWithBaseURL(null, html.substring(0, endIndex + 7),
						"text/html", "UTF-8", null);
			} else {
				getWebView(rg).loadUrl(html);
			}
		}
	}

	/**
	 * 网页已就绪：收起表单，显示网页和关闭按钮，标题取应答中的 caption
	 */
	private static class ClearLoadingTask implements Runnable {
		private final YhlcRg rg;

		ClearLoadingTask(YhlcRg rg) {
			this.rg = rg;
		}

		@Override
		public void run() {
			getContentLayout(rg).setVisibility(View.GONE);
			getWebView(rg).setVisibility(View.VISIBLE);
			getCloseButton(rg).setVisibility(View.VISIBLE);
			String caption = getCaption(rg);
			// An empty caption keeps the current title.
			if (caption != null && !"".equals(caption)) {
				getTitleText(rg).setText(caption);
			}
		}
	}

	/**
	 * 友情提示框：确定后按提示类型继续（3016 再次提交认购，32661/32659/32660 保存表单后进入对应风险测评页）
	 */
	private static class ShowDialogTask implements Runnable {
		private final YhlcRg rg;
		private final String title;
		private final String content;
		private final int type;

		ShowDialogTask(YhlcRg rg, String title, String content, int type) {
			this.rg = rg;
			this.title = title;
			this.content = content;
			this.type = type;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(rg.getContext())
					.setTitle(title)
					.setMessage(content)
					.setPositiveButton(rg.getResources().getString(R.string.button_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									confirm();
									dialog.dismiss();
								}
							})
					.setNegativeButton(rg.getResources().getString(R.string.button_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
					.create().show();
		}

		private void confirm() {
			if (type == 3016) {
				// Resends the contract step with an empty contract value and the current wpCount
				// on the current serviceId.
				RequestSender.sendRequestWithSession(3081, getServiceId(), readSessionId(rg),
						"ctrlcount=2\nctrlid_0=36721\nctrlvalue_0=\nctrlid_1=32657\nctrlvalue_1=" + getWpCount(rg));
			} else if (type == 32661) {
				// The form is saved first so loadHistory can restore it when the page is reopened
				// with "showHis".
				saveHistoryFor(rg);
				requestQuery(rg, 3100);
			} else if (type == 32659) {
				saveHistoryFor(rg);
				requestQuery(rg, 3101);
			} else if (type == 32660) {
				saveHistoryFor(rg);
				requestQuery(rg, 3102);
			}
		}
	}
}
