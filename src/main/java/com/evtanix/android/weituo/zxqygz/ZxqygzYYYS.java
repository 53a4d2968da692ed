/*
 * Runs a form for reserving a stock subscription. The user types a six-digit code, picks a
 * qualification from a spinner, enters an amount and presses the button. The inner
 * StockQualityClient fetches the qualification list, the code prefix filter and the tip text. A
 * valid code triggers a stock-info request and a refiltered reservation list, whose replies fill
 * the name and available amount. The button sends a request whose text reply can open a confirm
 * dialog that sends the final request and clears the form. The page, the spinner, table clicks and
 * the client's posted runnable all read and write the shared stockQualityItem, stockQualityMap,
 * stockQualityKey and stockQualityValue fields.
 */
package com.evtanix.android.weituo.zxqygz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParams;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TitleStruct;

/**
 * Serves as the page (its table shows the reservable stock list from requestYYStockList), as the
 * click handler for the button and spinner, and as the spinner's item listener.
 */
public class ZxqygzYYYS extends WeiTuoColumnDragableTable implements
		View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener{
	
	/**
	 * 自选投顾的预约认购权限
	 */
	public static final String GZ_FLAG = "1";
	/**
	 * 上证\深证
	 */
	public static final String MARKET_ID = "6";
	/**
	 * 预约申购
	 */
	public static final String YY_TYPE_ES = "ES";

	/**
	 * 预约股票列表的stuffid
	 */
	public static final int YY_STOCK_LIST = 22392;

	/**
	 * 股票资质列表
	 */
	public static final int STOCK_QUALITY_PAGE_ID = 23460;
	/**
	 * 查询股票相关信息
	 */
	public static final int STOCK_INFO_PAGE_ID = 23461;
	/**
	 * 弹个对话框，告诉用户要做啥
	 */
	public static final int YY_CONFIRM_DIALOG_PAGE_ID = 23462;
	/**
	 * 申购
	 */
	public static final int YY_CONFIRM_PAGE_ID = 23463;

	/**
	 * 当前组件id
	 */
	public static final int FRAME_ID = 3314;

	/**
	 * 股票代码输入框
	 */
	public EditText stockCodeET;
	
	/**
	 * 股票名称暂时
	 */
	public TextView stockNameTV;
	
	/**
	 * 申购数量输入框
	 */
	public EditText preAcceptAmountET;
	
	/**
	 * 预受理按钮
	 */
	public Button preAcceptBtn;
	
	/**
	 * 股票资质列表spinner
	 */
	public HexinSpinnerView stockQualitySpinner;
	
	/**
	 * 输入键盘
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	/**
	 * 客户端查询请求
	 */
	public StockQualityClient stockQualityClient;
	
	/**
	 * 股票资质列表
	 */
	public HashMap<String, String> stockQualityMap = new HashMap<String, String>();
	
	/**
	 * 股票资质列表的数组
	 */
	public String[] stockQualityItem;
	
	/**
	 * 股票资质的编号
	 */
	public String stockQualityKey;
	
	/**
	 * 股票资质的名称
	 */
	public String stockQualityValue;
	/**
	 * 可申购的申请号数量
	 */
	public TextView canUseAmount;
	
	/**
	 * 是否已经初始化股票资质列表
	 */
	public boolean hasInitStockQuality = false;
	/**
	 * 用于过滤输入的股票代码
	 */
	public String[] stockPrefixFilter;

	/**
	 * 交易说明
	 */
	public String jyTipText;
	
	/**
	 * 是否应该显示交易说明弹出框
	 */
	public boolean shouldShowTipDialog = false;
	
	public ZxqygzYYYS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds every view field and wires the watchers, keyboard and client; it runs from
	 * onPageFinishInflate, and the other callbacks dereference these fields, so they depend on it
	 * having run first.
	 */
	private void init() {

		preAcceptBtn = (Button) findViewById(R.id.btn_ok);
		preAcceptBtn.setOnClickListener(this);
		preAcceptAmountET = (EditText) findViewById(R.id.yysg_volume_et);
		
		stockNameTV = (TextView) findViewById(R.id.yysg_stock_name_tv);

		canUseAmount = (TextView) findViewById(R.id.yysg_ky_tv);

		stockCodeET = (EditText) findViewById(R.id.yysg_stock_code_et);
		
		stockQualitySpinner = (HexinSpinnerView) findViewById(R.id.stock_info_spinner);
		stockQualitySpinner.setOnClickListener(this);
		// Starts with no qualification shown, so checkBtnEnable keeps the button off until a
		// qualification is picked or preset.
		stockQualitySpinner.updateSpinnerText("");

		stockCodeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String stockCode = s.toString();
					// Only an exact length of six triggers lookups; typing "60051" clears the
					// derived fields but keeps the code, and erasing everything reloads the
					// unfiltered reservation list.
					if (stockCode.length() == 6) {
						if (checkStockValid(stockCode)) {
							//预设默认值
							initSpinnerItem();
                            
							RequestParams param = new RequestParams();
							param.put(2102, stockCodeET.getText().toString())
									.put(2930, YY_TYPE_ES)
									.put(2619, stockQualityKey)
									.put(2620,
											stockQualityValue);
							// The reply comes back through handlerCtrlData, which fills the stock
							// name and available amount.
							MiddlewareProxy.request(FRAME_ID,
									STOCK_INFO_PAGE_ID, getInstanceId(),
									param.parseString());
							requestYYStockList(stockCode);
						}else{
							String tipText = getResources().getString(R.string.gz_yyys_stockcode_tips);
							// Passing true makes the dialog call clearData on dismiss, which here
							// also clears the code, since it is six characters long.
							showMsgDialog(tipText,true);
						}
					} else if (!TextUtils.isEmpty(stockCode)) {
						clearData(false);
					} else {
						request();
					}
					// Runs after every branch because clearData may have emptied the
					// qualification.
					checkBtnEnable();
				}

			}
		});
		
		preAcceptAmountET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkBtnEnable();
			}
		});
		
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

		// Registers both fields with the custom keyboard so it handles their input; the second
		// argument differs per field and is passed as is.
		HexinCommonSoftKeyboard.EditState editStock = new HexinCommonSoftKeyboard.EditState(stockCodeET,
				0);
		mSoftKeyboard.registerEditState(editStock);

		HexinCommonSoftKeyboard.EditState editAmt = new HexinCommonSoftKeyboard.EditState(preAcceptAmountET,
				3);
		mSoftKeyboard.registerEditState(editAmt);

		mSoftKeyboard
				.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

					@Override
					public void onHexinImeAction(int actionId, View v) {
						handleImeAction(actionId, v);
					}
				});

		stockQualityClient = new StockQualityClient();
	}

	/**
	 * 初始化spinner
	 */
	private void initSpinnerItem() {
		// With an empty or unloaded list nothing is preset and the current pick stays as it was.
		if(stockQualityItem != null && stockQualityItem.length > 0){
			stockQualitySpinner.updateSpinnerText(stockQualityItem[0]);
			// stockQualityMap is keyed by display name, so the code is looked up from the name.
			stockQualityKey = stockQualityMap.get(stockQualityItem[0]);
			stockQualityValue = stockQualityItem[0];
		}
	}

	/**
	 * 检查股代码是否有效
	 */
	private boolean checkStockValid(String stockCode){
		// A missing or empty filter accepts any code; with filter {"60","00"}, "601000" passes and
		// "301000" fails.
		if(stockPrefixFilter == null || stockPrefixFilter.length < 1){
			return true;
		} 
		for(String key : stockPrefixFilter){
			if(stockCode.startsWith(key)){
				return true;
			}
		}
		return false;
	}
	
	private void handleImeAction(int actionId, View v) {

		if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
			mSoftKeyboard.hideKeyboard();
		}
	}
	
	/**
	 * Only checks that the four values are non-empty; numeric checks on the amount happen in
	 * onClick.
	 */
	private void checkBtnEnable(){
		String stockCode = stockCodeET.getText().toString();
		String amount = preAcceptAmountET.getText().toString();
		if(TextUtils.isEmpty(stockCode) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(stockQualityKey) || TextUtils.isEmpty(stockQualityValue)){
			preAcceptBtn.setEnabled(false);
		}else {
			preAcceptBtn.setEnabled(true);	
		}
	}

	/**
	 * Handles the stock-info reply: an empty name leaves the previous name on screen, while an
	 * empty amount shows "--".
	 */
	@Override
	public void handlerCtrlData(StuffCtrlStruct femsg) {
		String header = femsg.getCtrlContent(2103);
		if (!TextUtils.isEmpty(header)) {
			stockNameTV.setText(header);
		}

		String amount = femsg.getCtrlContent(36614);
		if (!TextUtils.isEmpty(amount)) {
			canUseAmount.setText(amount);
		} else {
			canUseAmount.setText("--");
		}
	}

	/**
	 * Builds the confirm dialog from the server's caption and content; if either is null no dialog
	 * is shown.
	 */
	private void createDialog(final StuffTextStruct stuffTextStruct) {
		if (stuffTextStruct == null) {
			return;
		}
		final Dialog dialog;
		String captital = stuffTextStruct.getCaption();
		String content = stuffTextStruct.getContent();

		if (captital != null && content != null) {
			String button_ok = getResources().getString(R.string.button_ok);
			String button_cancel = getResources().getString(R.string.button_cancel);
			dialog = DialogFactory.createMessageDialog(getContext(),
					captital, (CharSequence) content, button_cancel, button_ok);
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request is built first, then clearData(true) resets the form.
					if (dialog != null) {
						dialog.dismiss();
					}
					// Unlike the request sent from onClick, this one carries only the type and the
					// current qualification, not the code or amount, and clearData(true)
					// afterwards wipes the form.
					RequestParams params = new RequestParams();
					params.put(2930, YY_TYPE_ES);
					params.put(2619, stockQualityKey);
					params.put(2620, stockQualityValue);
					MiddlewareProxy.request(FRAME_ID, YY_CONFIRM_PAGE_ID,
							getInstanceId(), params.parseString());
					clearData(true);

				}
			});
			Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}

				}
			});
			dialog.show();
		}
	}

	/**
	 * Empties the qualification key and name, so the button turns off. Setting the code to null
	 * fires the code watcher with empty text, which calls request() and reloads the full
	 * reservation list.
	 */
	private void clearData(boolean clearCode) {
		stockNameTV.setText("");
		preAcceptAmountET.setText("");
		canUseAmount.setText("--");
		stockQualitySpinner.updateSpinnerText("");
		stockQualityKey = "";
		stockQualityValue = "";
		if (clearCode) {
			stockCodeET.setText(null);
			clearFocus();
			mSoftKeyboard.hideKeyboard();
		}
	}

	@Override
	public void handlerTextData(StuffTextStruct struct) {
		// Text id 3016 opens the two-button confirm dialog; 3004 and every other id show a
		// one-button message that clears the form on dismiss.
		switch (struct.getId()) {
		case 3004:
			showMsgDialog(struct.getContent(),true);
			break;
		case 3016:
			createDialog(struct);
			break;
		default:
			showMsgDialog(struct.getContent(),true);
			break;
		}
	}

	/**
	 * The qualification list is fetched at most once per instance here, because the flag is set
	 * when the request is sent, not when the reply arrives; the title button can still fetch it
	 * again.
	 */
	@Override
	public void onForeground() {
		checkBtnEnable();
		if(!hasInitStockQuality){
			stockQualityClient.request();
			hasInitStockQuality = true;
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		// init must come first, because initTheme colours views that init binds.
		init();
		initTheme();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// If the tip text is already cached it is shown at once. Otherwise the client refetches
		// and the flag makes the client show the tip once the reply arrives.
		View button = TitleBarViewBuilder.buildButton(getContext(), getResources().getString(R.string.gz_yysg_jiaoyi_tips_text));
		if (null != button) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(jyTipText)){
						showMsgDialog(jyTipText,false);
					}else{
						stockQualityClient.request();
						shouldShowTipDialog = true;
					}
				}
			});
			titleStruct.setRightView(button);
		}
		return titleStruct;
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		// The background is a drawable resource id, applied with setBackgroundResource, while the
		// other values are colours.
		int bgColor = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		preAcceptAmountET.setTextColor(textColor);
		preAcceptAmountET.setHintTextColor(textHintColor);
		stockCodeET.setTextColor(textColor);
		stockCodeET.setHintTextColor(textHintColor);
		stockNameTV.setTextColor(textColor);
		View textView = stockQualitySpinner.findViewById(R.id.text_view);
		textView.setBackgroundResource(bgColor);
		LinearLayout yysgStock = (LinearLayout) findViewById(R.id.yysg_content_stock);
		LinearLayout yysgSgCode = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
		LinearLayout yysgVolume = (LinearLayout) findViewById(R.id.yysg_volume_content);
		yysgSgCode.setBackgroundResource(bgColor);
		yysgVolume.setBackgroundResource(bgColor);
		yysgStock.setBackgroundResource(bgColor);
		View vline = findViewById(R.id.vline);
		View vline1 = findViewById(R.id.vline1);
		View vline2 = findViewById(R.id.vline2);
		View vline3 = findViewById(R.id.vline3);
		vline.setBackgroundColor(dividerColor);
		vline1.setBackgroundColor(dividerColor);
		vline2.setBackgroundColor(dividerColor);
		vline3.setBackgroundColor(dividerColor);
		
		TextView yysgStockCodeTv = (TextView) findViewById(R.id.yysg_stock_code_tv);
		TextView yysgSgCodeTv = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
		TextView yysgVolumeTv = (TextView) findViewById(R.id.yysg_volume_tv_title);
		yysgStockCodeTv.setTextColor(textColor);
		yysgSgCodeTv.setTextColor(textColor);
		yysgVolumeTv.setTextColor(textColor);
		
		TextView canUseAmountTitle = (TextView) findViewById(R.id.yysg_ky_tv_title);
		TextView canUseAmountUnit= (TextView) findViewById(R.id.yysg_ky_tv_unit);
		canUseAmountTitle.setTextColor(textColor);
		canUseAmountUnit.setTextColor(textColor);
		canUseAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// The client registers itself in InstanceRegistry each time it asks for an instance id, so
		// it is unregistered when the page goes away.
		InstanceRegistry.unregister(stockQualityClient);
	}

	@Override
	public void onBackground() {
		mSoftKeyboard.hideKeyboard();
	}

	@Override
	public void onClick(View v) {
		// Any click first hides the custom keyboard so dialogs and the spinner popup are not
		// covered.
		mSoftKeyboard.hideKeyboard();
		if(v == preAcceptBtn){
			clearFocus();
			// The checks run in this order, and each failure shows a message, focuses the relevant
			// field and stops: qualification, code, amount, then a positive number.
			if(TextUtils.isEmpty(stockQualityValue)){
				DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_quality_tips));
				stockCodeET.requestFocus();
				return;
			}
			String stockCode = stockCodeET.getText().toString();
			if(TextUtils.isEmpty(stockCode)){
				DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_code_emoty_tips));
				stockCodeET.requestFocus();
				return;
			}
			String amount = preAcceptAmountET.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_num_empty_tips));
				preAcceptAmountET.requestFocus();
				return;
			}
			// The positivity check only runs when isNumber accepts the text; otherwise the amount
			// is sent as typed.
			if (StringUtils4.isNumber(amount)) {
				long acount=0l;
				try {
					// "0" gives acount 0 and shows the invalid-amount message; a value past Long's
					// range throws NumberFormatException and shows the same message.
					acount = Long.parseLong(amount);
					if(acount<=0){
						DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_num_valid_tips));
						preAcceptAmountET.requestFocus();
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					DialogHelper.showMessage(getContext(), getResources().getString(R.string.gz_yysg_stock_num_valid_tips));
					preAcceptAmountET.requestFocus();
					return;
				}
				
            }
			RequestParams params = new RequestParams();
			params.put(2102, stockCode);
			params.put(36615, amount);
			params.put(2930, YY_TYPE_ES);
			params.put(2619, stockQualityKey);
			params.put(2620, stockQualityValue);
			// The server's text reply is routed through handlerTextData.
			MiddlewareProxy.request(FRAME_ID, YY_CONFIRM_DIALOG_PAGE_ID, getInstanceId(), params.parseString());
			return;
		}else if(v == stockQualitySpinner){
			int length = stockCodeET.getText().length();
			// The popup opens only once a code of six or more characters is typed and the
			// qualification list has loaded.
			if(length >= 6){
				if(stockQualityItem != null && stockQualityItem.length > 0){
					stockQualitySpinner.updateSpinner(stockQualityItem, 1, this);
				}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int scrollPos) {
		// position indexes stockQualityItem directly, the same array handed to updateSpinner.
		stockQualitySpinner.updateSpinnerText(stockQualityItem[position]);
		stockQualityValue = stockQualityItem[position];
		stockQualityKey = stockQualityMap.get(stockQualityItem[position]);
		stockQualitySpinner.dismissPop();
		checkBtnEnable();
		String stockCode = stockCodeET.getText().toString();
		// A new qualification changes the stock info, so it is requested again when the code is
		// six characters and passes the prefix filter.
		if(!TextUtils.isEmpty(stockCode) && stockCode.length() == 6){
			if(checkStockValid(stockCode)){
				RequestParams param = new RequestParams();
				param.put(2102, stockCodeET.getText().toString())
						.put(2930, YY_TYPE_ES)
						.put(2619, stockQualityKey)
						.put(2620,
								stockQualityValue);
				MiddlewareProxy.request(FRAME_ID,
						STOCK_INFO_PAGE_ID, getInstanceId(),
						param
						.parseString());
			}
		}
	}

	@Override
	public void request() {
		// Reloads the reservation list filtered by whatever code is in the field, possibly an
		// empty string.
		requestYYStockList(stockCodeET.getText().toString());
	}
	
	public void requestYYStockList(String stockCode) {

		// Market and flag are the fixed class constants; only the code varies between calls.
		RequestParams mParams = new RequestParams("reqctrl", "2026");
		mParams.put(2102, stockCode);
		mParams.put(2167, MARKET_ID);
		mParams.put(2017, GZ_FLAG);
		MiddlewareProxy.request(FRAME_ID, YY_STOCK_LIST, getInstanceId(),
				mParams.parseString());
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		TableModel2 tableModel = model;
		if (tableModel == null) {
			return;
		}
		// Ignores rows outside the loaded window [scrollPos, scrollPos + rows).
		if (position < tableModel.scrollPos || position >= (tableModel.scrollPos + tableModel.rows)) {
			return;
		}

		final int scrollPos = model.getScrollPos();
		// Converts the view position to a model row; with scrollPos 20 and position 25 the row
		// read is 5.
		int actPos = scrollPos > 0 ? position - scrollPos : position;
		String stockCode = model.getValueById(actPos, 2194);
		if (stockQualityItem != null && stockQualityItem.length > 0) {
			stockQualityKey = stockQualityMap.get(stockQualityItem[0]);
			stockQualityValue = stockQualityItem[0];
		}
		// Setting the code fires the code watcher, which for a six-digit code presets the first
		// qualification and requests stock info.
		stockCodeET.setText(stockCode);
		preAcceptAmountET.setText("");
	}
	
	/**
	 * A separate receiver with its own instance id, so qualification replies reach handleCtrlData
	 * here rather than the page's handlerCtrlData.
	 */
	public class StockQualityClient implements DataReceiver {

		private StockQualityClient() {
		}
		
		private int getInstanceId() {
			int instanceId = -1;
			try {
				// Each call registers this object again; a full queue is logged and leaves the id
				// at -1.
				instanceId = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				Logger2.log(e);
			}
			return instanceId;
		}

		@Override
		public void receive(StuffBaseStruct sbs) {
			if (sbs instanceof StuffCtrlStruct) {
				handleCtrlData((StuffCtrlStruct) sbs);
			}
		}

		/**
		 * Reads the qualification list, the code prefix filter and the tip text from one reply;
		 * each part is skipped when its field is empty.
		 */
		private void handleCtrlData(StuffCtrlStruct femsg){
			String content  = femsg.getCtrlContent(2619);
			if(!TextUtils.isEmpty(content)){
				String [] value = content.split("#");
				if(value.length > 1){
					// "#"之后为"编号|名称|编号|名称..."，按名称映射编号
					String [] key_values = value[1].split("\\|");
					// A trailing unpaired element is dropped: "x#01|A|02|B|03" gives items
					// {"A","B"} and map A→01, B→02. A repeated name maps to its last code but
					// appears twice in items.
					final String[] items = new String[key_values.length/2];
					final HashMap<String, String> map = new HashMap<String, String>();
					int itemId = 0;
					for(int i = 0 ; i < key_values.length-1; i+=2,itemId++){
						map.put(key_values[i+1], key_values[i]);
						items[itemId] = key_values[i+1];
					}
					// Runs on the UI thread and clears the current pick, so a key from the
					// previous list cannot be sent.
					post(new Runnable() {
						@Override
						public void run() {
							stockQualityItem = items;
							stockQualityMap = map;
							stockQualitySpinner.updateSpinnerText("");
							stockQualityValue = "";
							stockQualityKey = "";
						}
					});

				}
			}
			
			//获取股票过滤前缀
			content = femsg.getCtrlContent(2620);
			if(!TextUtils.isEmpty(content)){
				// "60*;00*;" splits into {"60","00"}, since Java's split drops the trailing empty
				// string.
				stockPrefixFilter = content.split("\\*;");
			}
			
			//获取交易说明文本
			content = femsg.getCtrlContent(2621);
			if(!TextUtils.isEmpty(content)){
				// Each "$n$" marker in the text becomes a line break.
				jyTipText = content.replaceAll("\\$n\\$", "\n");
			}
			
			if(shouldShowTipDialog){
				post(new Runnable() {
					@Override
					public void run() {
						if(!TextUtils.isEmpty(jyTipText)){
							showMsgDialog(jyTipText,false);
						}
					}
				});
				// Cleared right after posting, so one title-button press shows the tip at most
				// once.
				shouldShowTipDialog = false;
			}
		}

		@Override
		public void request() {
			MiddlewareProxy.request(FRAME_ID, STOCK_QUALITY_PAGE_ID,
					getInstanceId(), "");
		}
	}
	
	/**
	 * When b is true, dismissing the dialog resets the form, also clearing the code only if one
	 * was typed; a null message is shown as empty text.
	 */
	public void showMsgDialog(String tipText,boolean b) {
		HexinDialog hexinDialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), tipText == null ?"":tipText,
				getResources().getString(R.string.button_ok));
		final Dialog _dialog = hexinDialog;
		Button okBtn = (Button) hexinDialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_dialog != null)
					_dialog.dismiss();
			}
		});
		if(b)hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
					clearData(stockCodeET.getText().length() !=0);
			}
		});
		hexinDialog.show();
	}

}
