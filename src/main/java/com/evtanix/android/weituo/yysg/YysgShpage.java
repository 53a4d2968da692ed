/*
 * A form page that takes an offer code, a price and a volume, looks up details for the code and
 * submits an acceptance or release request. pageType is read from the XML attributes in the
 * constructor, before onFinishInflate runs init, initPageID and initTheme. It selects the page and
 * frame ids, the market id sent with each request, the price keyboard mode, the price check and
 * the button colour. A six-character code sends a lookup (2026) whose reply fills the name,
 * available quantity and price. The OK button validates and submits (2027), and a text reply with
 * id 3016 opens a confirmation whose OK sends 2028.
 */
package com.evtanix.android.weituo.yysg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.ToastUtil;

public class YysgShpage extends MRelativeLayout implements View.OnClickListener, WeiTuoChicangStockList.StockSelectListener {

	/**
	 * Page ids come paired with frame ids, and initPageID picks one pair depending on whether this
	 * is an acceptance page (types 1 and 3).
	 */
	public final static int PAGEID_YYSG_YYYS = 22390;
	public final static int FRAMEID_YYSG_YYYS = 3872;
	
	public final static int PAGEID_YYSG_YYJC = 22391;
	public final static int FRAMEID_YYSG_YYJC = 3873;
	
	/**
	 * These views are found in init(), so they stay null until onFinishInflate has run.
	 */
	public EditText et_volume, et_stock_code, et_sg_code;
	public TextView tv_stock_name, tv_ky_volume;
	public LinearLayout ky_layout;
	public Button ok_button;
	
	/**
	 * SHENGA is only compared with the market value in a control reply.
	 */
	public static final String SHENGA = "0";
	public static final String HUA = "1";
	/**
	 * The three request-control values are the lookup sent when the code reaches six characters,
	 * the submit sent from the OK button, and the one sent from the confirmation dialog's OK.
	 */
	public final static String YYSG_REQCTRL = "2026";
	public final static String YYSG_REQCTRL1 = "2027";
	public final static String YYSG_REQCTRL2 = "2028";
	/**
	 * The market id goes under key 2167 with every lookup and submit, and marketReqId picks
	 * between these two values.
	 */
	public final static String SZ_REQ_ID = "1";
	public final static String SH_REQ_ID = "2";
	/**
	 * clearData writes this value into the available-quantity field.
	 */
	public final static String strDefaultValue = "--";
	public WeiTuoChicangStockList weiTuoChicangStockList;
	/**
	 * Appended to the available quantity from a reply, so a reply of "1000" displays as "1000股".
	 */
	public String unitStr = "股";
	/**
	 * The two Shanghai types also put the price field in keyboard mode 2 and attach the checkPrice
	 * watcher.
	 */
	public static final int YYYS_SZ_PAGE_TYPE = 1;
	public static final int YYJC_SZ_PAGE_TYPE = 2;
	public static final int YYYS_SH_PAGE_TYPE = 3;
	public static final int YYJC_SH_PAGE_TYPE = 4;
	
	/**
	 *  1 深圳预受
	 *  2 深圳解除
	 *  3 上海预受
	 *  4 上海解除
	 */
	public int pageType;
	/**
	 * Set by initPageID and passed to every request0 call, so requests route to the acceptance or
	 * release page.
	 */
	public int pageId;
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	public YysgShpage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// pageType has to be known here, because onFinishInflate later reads it to build the
		// keyboard, page ids and theme.
		init(context, attrs);
	}
	
	public void init(Context context,AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YysgTransaction);
		// The value at attribute index 0 is used, with a default of 1 (Shenzhen acceptance) when
		// unset, and recycle returns the array to the framework's pool.
		pageType = a.getInt(0, 1);
		a.recycle();
	}
	
	/**
	 * Looks views up by id, so it only works after inflation, and it reads pageType to choose the
	 * price keyboard mode.
	 */
	private void init() {
		ok_button = (Button) findViewById(R.id.btn_ok);
		ok_button.setOnClickListener(this);
		this.ky_layout = (LinearLayout) findViewById(R.id.yysg_content_ky);
		et_volume = (EditText) findViewById(R.id.yysg_volume_et);
		tv_stock_name = (TextView) findViewById(R.id.yysg_stock_name_tv);
		et_sg_code = (EditText) findViewById(R.id.yysg_sg_code_et);
		tv_ky_volume = (TextView) findViewById(R.id.yysg_ky_tv);
		et_stock_code = (EditText) findViewById(R.id.yysg_stock_code_et);
		et_stock_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String stockCode = s.toString();
					// Only a length of exactly six sends the lookup; so "60000" clears the derived
					// fields but keeps the typed text, and "600000" sends the request. An empty
					// code leaves the fields alone.
					if (stockCode.length() == 6) {
						RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL);
						params.put(2102, stockCode);
						params.put(2167, marketReqId());
						// The reply comes back through handleCtrlDataReply, which fills the name,
						// quantity and price.
						request0(pageId, params.parseString());
					} else if (stockCode != null && !"".equals(stockCode)) {
						clearData(false);
					}
				}
			}
		});
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		// Each field is registered with its own mode: 0 for the code, 3 for the volume, and for
		// the price 2 on Shanghai pages or 0 otherwise.
		HexinCommonSoftKeyboard.EditState mEsCode = new HexinCommonSoftKeyboard.EditState(et_stock_code, 0);
		mSoftKeyboard.registerEditState(mEsCode);
		
		HexinCommonSoftKeyboard.EditState mEsPrice = new HexinCommonSoftKeyboard.EditState(et_sg_code, (pageType == YYYS_SH_PAGE_TYPE || pageType == YYJC_SH_PAGE_TYPE) 
				? 2 : 0);
		mSoftKeyboard.registerEditState(mEsPrice);
		
		HexinCommonSoftKeyboard.EditState mEsCount = new HexinCommonSoftKeyboard.EditState(et_volume, 3);
		mSoftKeyboard.registerEditState(mEsCount);
		// Any IME action only hides the keyboard; the key code and view are ignored.
		mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

			@Override
			public void onHexinImeAction(int keyCode, View v) {
				handleImeAction(keyCode, v);
			}
		});
		weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
		weiTuoChicangStockList.addItemClickStockSelectListner(this);
		weiTuoChicangStockList.initTheme();
		weiTuoChicangStockList.setInTransaction(true);
	}
	
	private void handleImeAction(int keyCode, View v) {
		if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
			mSoftKeyboard.hideKeyboard();
		}
	}
	
	/**
	 * FRAME_ID is an inherited field. Any pageType other than 1 or 3, including an unexpected
	 * value, gets the release page ids.
	 */
	private void initPageID(){
		if(IsYyysPage()){
			pageId = PAGEID_YYSG_YYYS;
			FRAME_ID = FRAMEID_YYSG_YYYS;
		}else{
			pageId = PAGEID_YYSG_YYJC;
			FRAME_ID = FRAMEID_YYSG_YYJC;		
		}
	}
	
	/** Shenzhen pages (types 1 and 2) ask the Shenzhen market, the others the Shanghai one. */
	private String marketReqId(){
		return (pageType == YYYS_SZ_PAGE_TYPE || pageType == YYJC_SZ_PAGE_TYPE) ? SZ_REQ_ID : SH_REQ_ID;
	}

	/**
	 * Decides the page ids, the button background and the wording of the volume messages in
	 * onClick.
	 */
	private boolean IsYyysPage(){
		return pageType == YYYS_SH_PAGE_TYPE
				|| pageType == YYYS_SZ_PAGE_TYPE;
	}
	
	
	
	/**
	 * Must run after init(), because it styles the views found there, and it uses IsYyysPage for
	 * the button background.
	 */
	private void initTheme() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int bgresID = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		et_volume.setTextColor(textColor);
		et_volume.setHintTextColor(hintColor);
		et_stock_code.setTextColor(textColor);
		et_stock_code.setHintTextColor(hintColor);
		et_sg_code.setTextColor(textColor);
		et_sg_code.setHintTextColor(hintColor);
		tv_stock_name.setTextColor(textColor);
		// Only Shanghai pages check the price as it is typed.
		if (pageType == YYYS_SH_PAGE_TYPE || pageType == YYJC_SH_PAGE_TYPE) {
			et_sg_code.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// When checkPrice rewrites the field, this watcher fires again on the
					// corrected text, which then passes.
					checkPrice(s.toString());
				}

			});
		}
		
		// 基础背景色
		LinearLayout ly_yysg_replitList_layout = (LinearLayout) findViewById(R.id.yysg_content_stock);
		LinearLayout ly_yysg_code_layout = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
		LinearLayout ly_yysg_volume_layout = (LinearLayout) findViewById(R.id.yysg_volume_content);
		
		ly_yysg_code_layout.setBackgroundResource(bgresID);
		ly_yysg_volume_layout.setBackgroundResource(bgresID);
		ly_yysg_replitList_layout.setBackgroundResource(bgresID);
		
		// 分隔線
		View vline = findViewById(R.id.vline);
		View vline1 = findViewById(R.id.vline1);
		View vline2 = findViewById(R.id.vline2);
		View chicang_bottom_line = findViewById(R.id.vline3);
		vline.setBackgroundColor(divideColor);
		vline1.setBackgroundColor(divideColor);
		vline2.setBackgroundColor(divideColor);
		chicang_bottom_line.setBackgroundColor(divideColor);
		
		
		TextView tv_yysg_input_stock_title = (TextView) findViewById(R.id.yysg_stock_code_tv);
		TextView tv_yysg_sg_code_title = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
		TextView tv_yysg_volume_title = (TextView) findViewById(R.id.yysg_volume_tv_title);
		TextView tv_yysg_ky_title = (TextView) findViewById(R.id.yysg_ky_tv_title);
		
		tv_yysg_input_stock_title.setTextColor(textColor);
		tv_yysg_sg_code_title.setTextColor(textColor);
		tv_yysg_volume_title.setTextColor(textColor);
		tv_yysg_ky_title.setTextColor(textColor);
		
		tv_ky_volume.setTextColor(textColor);
		int btnbgresID;
		if (IsYyysPage()) {
			btnbgresID = R.drawable.yellow_btn_bg;
		} else {
			btnbgresID = R.drawable.blue_btn_bg;
		}
		ok_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), btnbgresID));
	}
	
	/**
	 * Scans the price for dots. A dot at index 0 shows the first notice and empties the field.
	 * When the count reaches two, the second notice is shown and the last character is removed. So
	 * ".5" becomes "", and "1.2." becomes "1.2". Null or empty text is ignored.
	 */
	private void checkPrice(String txt) {
		if (et_sg_code == null || txt == null) {
			return;
		}
		if (txt.length() < 1) {
			return;
		}
		StringBuffer res = new StringBuffer();
		boolean isError = false;
		int dot=0;
		for (int i = 0; i < txt.length(); i++) {
			if (txt.charAt(i) == '.') {
				if (i == 0) {
					isError = true;
					res.append(getResources().getString(R.string.weituo_price_notice1));
					break;
				} 
				dot++;
			}
			if(dot > 1){
				isError = true;
				res.append(getResources().getString(R.string.weituo_price_notice2));
				break;
			}
		}

		if (isError) {
			ToastUtil.makeToast(getContext(), res.toString(), 2000).show();
		}
		// res is empty when there is no error and then matches neither notice, so the text is left
		// as is.
		if (TextUtils.equals(getResources().getString(R.string.weituo_price_notice1), res)) {
			et_sg_code.setText("");
		} else if (TextUtils.equals(getResources().getString(R.string.weituo_price_notice2), res)) {
			et_sg_code.setText(txt.substring(0, txt.length()-1));
		}

	}

	/**
	 * With false, only the looked-up and entered values are reset, which is used while the code is
	 * being typed. With true, the code is also emptied, focus is dropped and the keyboard hidden.
	 * Emptying the code fires its watcher with empty text, which does nothing.
	 */
	private void clearData(boolean clearStockInput) {
		tv_stock_name.setText("");
		et_sg_code.setText("");
		et_volume.setText("");
		tv_ky_volume.setText(strDefaultValue);

		if (clearStockInput) {
			this.et_stock_code.setText(null);
			this.clearFocus();
			mSoftKeyboard.hideKeyboard();
		}
	}

	@Override
	public void initRequest() {
	}

	@Override
	public void onForeground() {
		// The holdings list reloads each time the page comes to the foreground.
		this.weiTuoChicangStockList.requestByRefresh();
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// The keyboard is released when the page is removed.
		this.mSoftKeyboard.release();
		this.mSoftKeyboard = null;
	}

	@Override
	public void onBackground() {
		this.clearFocus();
		this.mSoftKeyboard.dismissKeyboard();
	}

	@Override
	public void onFinishInflate() {
		// init has to come first, because initTheme styles the views it finds and initPageID fills
		// the pageId that later requests use.
		super.onFinishInflate();
		init();
		initPageID();
		initTheme();
	}
	
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
		if (ctrlStruct == null) {
			return;
		}
		
		// 市场
		String stockMarket = ctrlStruct.getCtrlContent(2167);
		if (stockMarket != null) {
			if (SZ_REQ_ID.equals(stockMarket)) {
				
			}
			
			else if (SHENGA.equals(stockMarket)) {
				
			}
		}
		
		ctrlStruct.getCtrlContent(2102);
		
		// 证券名称
		String stockName = ctrlStruct.getCtrlContent(2103);
		if (stockName != null) {
			if(tv_stock_name !=null)
				tv_stock_name.setText(stockName);
		}
		// 可用数量
		String maxmum = ctrlStruct.getCtrlContent(36614);
		if (maxmum != null) {
			if(tv_ky_volume!=null)
				tv_ky_volume.setText(maxmum+unitStr);
		}
		
		// 价格
		String entrustprice = ctrlStruct.getCtrlContent(36616);
		
	
		if (entrustprice != null) {
			if(et_sg_code!=null)
				et_sg_code.setText(entrustprice);
			// An empty string from the reply still leaves focus on the price field.
			if("".equals(et_sg_code.getText().toString())){
				 et_sg_code.requestFocus();
			}else{
				 et_volume.requestFocus();
			}
		} else {
			et_sg_code.requestFocus();
		}
	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct textStuff) {
		// 解析txt文本, 3016为弹框
		int textid = textStuff.getId();
		switch (textid) {
		case 3016:
			createDialog(textStuff);
			break;
		case 3004:
			showMsgDialog(0, textStuff.getContent(), true);
			break;
		default:
			showMsgDialog(0, textStuff.getContent(), false);
			if(textid==0){
				clearData(true);
			}
			break;
		}
		return true;
	}

	/**
	 * Does nothing unless the reply carries both a caption and content. OK sends the third request
	 * with no fields, then clears everything. Cancel shows a not-found message when the code is
	 * shorter than six characters. Otherwise it clears the form and writes the code back, and the
	 * code watcher then sends the lookup again.
	 */
	private void createDialog(final StuffTextStruct textstruct) {
		if (textstruct == null) {
			return;
		}
		String title = textstruct.getCaption();
		String msg = textstruct.getContent();
		if (title == null || msg == null) {
			return;
		}
		String okstr = getResources().getString(R.string.button_ok);
		String cancelstr = getResources().getString(R.string.button_cancel);
		HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, cancelstr, okstr);
		Button okbtn = (Button) dialog.findViewById(R.id.ok_btn);
		final Dialog fdialog = dialog;
		okbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {  
				RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL2);
				request0(pageId, params.parseString());
				clearData(true);
				if (fdialog != null) {
					fdialog.dismiss();
				}
			}
		});
		Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_btn);
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fdialog != null) {
					fdialog.dismiss();
				}
				if (et_stock_code.getText().toString().length() < 6) {
					DialogHelper.showMessage(getContext(), getResources().getString(R.string.stock_not_exist));
				} else {
					String stockCode = et_stock_code.getText().toString();
					clearData(true);
					et_stock_code.setText(stockCode);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {
			clearFocus();
			String et_stock_code_tv = et_stock_code.getText().toString();
			if (et_stock_code_tv == null || "".equals(et_stock_code_tv)) {
				DialogHelper.showMessage(getContext(), "请输入要约代码");
				et_stock_code.requestFocus();
				return;
			}
			// 申报价格
			String et_sg_code_tv = this.et_sg_code.getText().toString();
			if (et_sg_code_tv == null || "".equals(et_sg_code_tv) || !StringUtils4.isNumber(et_sg_code_tv) || (et_sg_code_tv.startsWith("0") && !et_sg_code_tv.startsWith("0."))) {
				DialogHelper.showMessage(getContext(), "请输入正确的申报价格!");
				this.et_sg_code.requestFocus();
				return;
			}

			// 申请数量
			String et_volume_tv = et_volume.getText().toString();
			if (et_volume_tv == null || "".equals(et_volume_tv)) {
				String msg = IsYyysPage() ? "请输入预受数量!" : "请输入解除数量!";
				DialogHelper.showMessage(getContext(), msg);
				this.et_volume.requestFocus();
				return;
			}

			// A volume that cannot be parsed as an int, such as an overflowing or non-integer
			// value, is rejected the same way as a non-positive one.
			if (NumberParser.parseInt(et_volume_tv, 0) <= 0) {
				String msg = IsYyysPage() ? "预受数量需为大于0的整数!" : "解除数量需为大于0的整数!";
				DialogHelper.showMessage(getContext(), msg);
				this.et_volume.requestFocus();
				return;
			}

			mSoftKeyboard.hideKeyboard();
			// The submit carries the code under 2102, the volume under 36615, the price under
			// 36616 and the market id under 2167.
			RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL1);
			params.put(2102, et_stock_code_tv);
			params.put(36615, et_volume_tv);
			params.put(36616, et_sg_code_tv);
			params.put(2167, marketReqId());
			request0(pageId, params.parseString());
		}	
	}
	
	/**
	 * A null message shows as empty text. When needRefresh is true, closing the dialog reloads the
	 * holdings list.
	 */
	public void showMsgDialog(int id, String msg, final boolean needRefresh) {
		HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg == null ? "" : msg.toString(),
				"确定");
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		final Dialog fdialog = dialog;
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fdialog.dismiss();
				if (needRefresh) {
					weiTuoChicangStockList.requestByRefresh();
				}
			}

		});
		dialog.show();
	}

	@Override
	public void notifySelectStock(EQBasicStockInfo stockInfo) {
		// 暂未启用联动逻辑
		
	}

}
