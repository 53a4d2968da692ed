/*
 * Drives a redemption form: a product dropdown filled from the holdings table of page 20208, an
 * amount field, a checkbox and a submit button. request() buffers the holdings query, and
 * handlerTableDataMore caches product names and codes in row order. afterModelDataUpdate may then
 * pre-select the row handed in by parseRuntimeParam. Choosing a product shows its details and asks
 * page 20209 for extra values, which handlerCtrlData writes into the status fields. Submitting
 * goes to page 20210; a text reply with id 3016 opens a confirmation that sends page 20211, and a
 * notice with id 3004 clears the form and reloads holdings on dismiss. bankIndex is the shared
 * selection, -1 for none.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 聚宝盆赎回
 */
public class JhlcProductRedemption extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener ,
		PopupWindow.OnDismissListener {
	/** 交易类代码: 产品代码 **/
	public static String CREL_0 = "ctrlcount=4\r\nctrlid_0=36676\r\nctrlvalue_0=";
	/** 交易类代码: 赎回份额 **/
	public static String CREL_1 = "\r\nctrlid_1=36677\r\nctrlvalue_1=";
	/** 交易类代码: 产品简称 **/
	public static String CREL_2 = "\r\nctrlid_2=36686\r\nctrlvalue_2=";
	/** 交易类代码: 产品代码 **/
	public static String CREL_3 = "ctrlcount=1\r\nctrlid_0=36676\r\nctrlvalue_0=";
	/**
	 * Fourth control of the ctrlcount=4 block opened by CREL_0; it carries the checkbox state as 1
	 * or 0.
	 */
	public static String CREL_4 = "\r\nctrlid_3=36687\r\nctrlvalue_3=";
	
	// 默认请求赎回产品的数据类型
	public static int REQUEST_SHUHUI = 0;
	// 请求赎回确认View动态数据类型
	public static int REQUEST_SHUHUI_CONFIRM = 1;
	// 赎回产品的数据类型
	public static int REQUEST_SHUHUI_PRODUCT = 2;

	/** 赎回pageId **/
	public static final int PAGEID_CHICANG = 20208;

	/**
	 * Clicking this row opens the product dropdown, and the popup takes its width and anchor from
	 * it.
	 */
	public RelativeLayout bankSpinner;

	public TextView currentBankName;

	public Button btnOption;

	public EditText shuHuiFenE;
	
	public CheckBox check_jesh;
	
	/**
	 * defaultNoData is shown when the loaded table is empty; defaultData is shown on init and
	 * after clearData.
	 */
	public String[] defaultNoData = new String []{"没有可赎回产品"};
	public String[] defaultData = new String[] { "请选择赎回产品" };
	/** 赎回对应的textid **/
	public int[] textValues = new int[] { R.id.status_value_1, R.id.status_value_2, R.id.status_value_3 };
	/** 默认使用3013窗口 **/
	public int frameId = 3013;
	// 赎回
	public int pageId = PAGEID_CHICANG;
	// 创建一个弹出Popwindow
	public PopupWindow popupWindow;
	// 创建显示下拉列表的控件
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
	/** 保存从3013窗口中获取交易的产品名称列表 **/
	public String []productNameList;
	/** 保存从3013窗口中获取交易的产品代码列表 **/
	public String []productCodeList;
	/** 是否获得3013窗口中数据 **/
	public boolean hasData = false;
	/** 是否从持仓页面赎回进入 **/
	public boolean isFromChiCang = false;
	/** 从持仓页面进入时选中的位置 **/
	public int chiCangPosition = -1;
	/** 是否已经选择非默认条目 **/
	public boolean isChoose = false;
	/** 当前选中的银行，初始值为-1 **/
	public int bankIndex = -1;

	public JhlcProductRedemption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public JhlcProductRedemption(Context context) {
		super(context);
	}

	@Override
	public void afterModelDataUpdate() {
		// Replays the holdings selection only when it points at an existing row; a position at or
		// beyond model.rows is ignored.
		if (isFromChiCang && chiCangPosition != -1 && chiCangPosition < model.rows) 
		{
			int chiCangPositionCopy = chiCangPosition;
			notifyItemClick(chiCangPositionCopy);
		}
		// An empty table puts back the no-product text and nulls productNameList, so showPopWindow
		// opens nothing.
		if (model.rows == 0 || model.cols == 0) {
			this.updateDefaultSpinner(defaultNoData);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		notifyItemClick(position);
	}

	@Override
	public void onPageFinishInflate(HXUIController uicontroller) {
		init();
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	@Override
	public TitleStruct getTitleStruct() {
		String title = getResources().getString(R.string.jhlc_shuhui);
		if (title != null && !"".equals(title)) {
			TitleStruct mTitle = new TitleStruct();
			TextView titleTV = TitleBarViewBuilder.createTitleTextView(getContext(), title);
			mTitle.setMiddleView((View)titleTV);
			return mTitle;
		}
		return null;
	}

	/**
	 * Called from onPageFinishInflate; it looks up the views and starts with placeholder text and
	 * no selection (bankIndex -1).
	 */
	private void init() {
		shuHuiFenE = (EditText) findViewById(R.id.subscription_money_value);
		btnOption = (Button) findViewById(R.id.button_option);
		btnOption.setOnClickListener(this);
		bankSpinner = (RelativeLayout) findViewById(R.id.bank_row);
		bankSpinner.setOnClickListener(this);
		currentBankName = (TextView) findViewById(R.id.bank_name);
		updateDefaultSpinner(defaultData);
		updateCurrentBankName(0);
		bankIndex = -1;
		check_jesh = (CheckBox) findViewById(R.id.check_jesh);
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int spinnerBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);

		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		bankSpinner.setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));

		shuHuiFenE.setTextColor(textColor);
		shuHuiFenE.setHintTextColor(hintcolor);
		shuHuiFenE.setBackgroundResource(spinnerBgId);
		btnOption.setBackgroundResource(btnBgId);

		currentBankName.setTextColor(textColor);
		
		((ImageView) findViewById(R.id.arrow_image))
				.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
		
		((TextView) findViewById(R.id.product_code)).setTextColor(textColor);
		((TextView) findViewById(R.id.subscription_money)).setTextColor(textColor);
		((TextView) findViewById(R.id.status_key_1)).setTextColor(hintcolor);
		((TextView) findViewById(R.id.status_key_3)).setTextColor(hintcolor);
		((TextView) findViewById(R.id.status_key_2)).setTextColor(hintcolor);
		
		((TextView) findViewById(R.id.status_value_1)).setTextColor(textColor);
		((TextView) findViewById(R.id.status_value_3)).setTextColor(textColor);
		((TextView) findViewById(R.id.status_value_2)).setTextColor(textColor);
		
	}

	/** 组装赎回认购的请求内容 **/
	private String getRequestText(int type) {
		// For REQUEST_SHUHUI it joins four controls: the code at bankIndex, the amount text, the
		// name at bankIndex and the checkbox as "1" or "0". For REQUEST_SHUHUI_PRODUCT it is a
		// one-control block holding only the code. Any other type gives an empty string. bankIndex
		// must be a valid index into both cached lists.
		StringBuffer buffer = new StringBuffer();
		if (type == REQUEST_SHUHUI) {
			buffer.append(CREL_0);
			buffer.append(productCodeList[bankIndex]);
			buffer.append(CREL_1);
			buffer.append(shuHuiFenE.getText().toString());
			buffer.append(CREL_2);
			buffer.append(productNameList[bankIndex]);
			//拼装check_jesh信息
			buffer.append(CREL_4);
			buffer.append(check_jesh.isChecked()?"1":"0");
			
		} else if (type == REQUEST_SHUHUI_PRODUCT) {
			buffer.append(CREL_3);
			buffer.append(productCodeList[bankIndex]);
		}
		return buffer.toString();
	}

	/**
	 * 请求赎回认购
	 * 
	 * @param type
	 *            请求类型，用于获取pageId
	 */
	private void requestRenGou(int type) {
		// getPageId also stores the page it returns in the pageId field.
		MiddlewareProxy.request(frameId, getPageId(type), getInstanceId(), getRequestText(REQUEST_SHUHUI));
	}
	
	/** 根据类型获取pageId 
	 * @param type
	 * @return
	 */
	private int getPageId(int type)
	{
		// Each known type overwrites pageId as a side effect: 0 gives 20210, 1 gives 20211 and 2
		// gives 20209. An unknown type returns whatever page was stored last.
		if (type == REQUEST_SHUHUI) {
			pageId = 20210;
		} else if (type == REQUEST_SHUHUI_CONFIRM) {
			pageId = 20211;
		}else if (type ==REQUEST_SHUHUI_PRODUCT)
		{
			pageId = 20209;
		}
		return pageId;
	}

	/**
	 * @param index
	 */
	private void setDetailData(int index) {
		// Acts only on an index below model.rows. It shows column 2616 in the second status field
		// and the product name in the dropdown, then asks page 20209 for that product's extra
		// values.
		if (model != null && model.rows > index && index >= -1) {
			((TextView) findViewById(textValues[1])).setText(model.getValueById(index, 2616));

			String text = model.getValueById(index, 0xA2F) /** 产品名称 **/
					;
			currentBankName.setText(text);

			bankIndex = index;
			if (model != null) {
				if (model.rows > 0) {
					MiddlewareProxy.request(frameId, getPageId(REQUEST_SHUHUI_PRODUCT), getInstanceId(), getRequestText(REQUEST_SHUHUI_PRODUCT));
				}
			}
		}

	}

	@Override
	public boolean handlerTableDataMore(StuffTableStruct tableStruct) {
		// Both arrays follow table row order, so one bankIndex picks the matching name and code.
		productNameList = tableStruct.getData(0xA2F) /** 产品名称 **/
		;
		productCodeList = tableStruct.getData(0xA2E) /** 产品代码 **/
		;
		return false;
	}

	private void notifyItemClick(int position) {
		setDetailData(position);
		bankIndex = position;
		isChoose = true;
	}

	@Override
	public void handlerCtrlData(final StuffCtrlStruct struct) {
		// The two control values are read here, and the view update is posted through mHandler.
		final String valueText = struct.getCtrlContent(36681);
		final String valueText0 = struct.getCtrlContent(36680);

		mHandler.post(new Runnable() {
			public void run() {
				TextView tv = (TextView) findViewById(textValues[2]);
				String ctrlValueText = null;
				if (valueText != null) {
					// For control 36681 only the second line goes into the third status field; a
					// single-line value leaves that field unchanged.
					String[] values = valueText.split("\n");
					if (values.length > 1) {
						ctrlValueText = values[1];
					}
					if (ctrlValueText != null) {
						tv.setText(ctrlValueText);
					}
				}
				TextView tv0 = (TextView) findViewById(textValues[0]);
				if (valueText0 != null) {
					String[] values0 = valueText0.split("\n");
					if (values0.length > 1) {
						ctrlValueText = values0[1];
					}
					if (ctrlValueText != null) {
						tv0.setText(ctrlValueText);
					}
				}
			}

		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_option) {
			// Checks the amount before the selection. isChoose must also be set, which happens
			// through notifyItemClick, onTouch or updateCurrentBankName with a name list present.
			if (shuHuiFenE.getText().toString() == null || "".equals(shuHuiFenE.getText().toString())) {
				showAlert("请输入赎回份额!");
				return;
			}
			if (bankIndex < 0 || !isChoose) {
				showAlert("请选择产品代码!");
				return;
			}
			// 0 is REQUEST_SHUHUI, so the order goes to page 20210 with the four-control body.
			requestRenGou(0);
		} else if (v.getId() == R.id.bank_row) {
			showPopWindow();
		}

	}

	private void showAlert(String text) {
		if (text == null || "".equals(text)) {
			return;
		}
		Dialog alertDialog = DialogFactory.createAlertDialog(getContext(), "提示！", text, "确定");
		alertDialog.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		bankIndex = position;
		setDetailData(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Resets the form after an order: the status texts, the amount, the holdings-entry flag, the
	 * dropdown text and the checkbox. updateDefaultSpinner also nulls productNameList.
	 */
	private void clearData() {
		for (int id : textValues) {
			((TextView) findViewById(id)).setText("");
		}
		shuHuiFenE.setText("");
		isFromChiCang = false;
		updateDefaultSpinner(defaultData);
		updateCurrentBankName(0);
		bankIndex = -1;
		if (check_jesh!=null&&check_jesh.isChecked()) {
			check_jesh.setChecked(false);
		}
	}

	@Override
	public void handlerTextData(final StuffTextStruct textStruct) {
		showTransferConfirmAlert(textStruct);
	}

	private void showTransferConfirmAlert(final StuffBaseStruct textBaseStruct) {
		if (textBaseStruct == null) {
			return;
		}
		if (textBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) textBaseStruct;
			String caption = textStruct.getCaption();
			String content = textStruct.getContent();
			if (content == null) {
				return;
			}
			if (caption == null) {
				caption = "提示:";
			}
			HexinDialog alertDialog;
			final int textId = textStruct.getId();
			// On OK, reply id 3016 sends an empty body to page 20211 and empties the amount field;
			// Cancel only closes the dialog.
			if (textId == 3016) {
				alertDialog = DialogFactory.createConfirmDialog(getContext(), caption, (CharSequence) content,
						getResources().getString(R.string.button_cancel),
						getResources().getString(R.string.button_ok));

				final Dialog dialog = alertDialog;
				((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							MiddlewareProxy.request(frameId, getPageId(REQUEST_SHUHUI_CONFIRM), getInstanceId(), "");
							shuHuiFenE.setText("");
							dialog.dismiss();
						}
					}
				});
				((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
			} else {
				alertDialog = DialogFactory.createNoticeDialog(getContext(), caption, content,
						getResources().getString(R.string.label_ok_key));
				final Dialog dialog = alertDialog;
				((Button) alertDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				// Only a notice with id 3004 resets on dismiss. It clears the form, buffers the
				// holdings request and then calls requestFlush so the buffered request goes out.
				alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (textId == 3004) {
							clearData();
							request();
							MiddlewareProxy.requestFlush(false);
						}
					}
				});
			}

			alertDialog.show();
		}
	}

	/**
	 * Clears the selection and the name list, so the dropdown stays empty until
	 * handlerTableDataMore supplies names again.
	 */
	private void updateDefaultSpinner(String[] defaultStr) {
		if (defaultStr != null && defaultStr.length > 0) {
			bankIndex = -1;
			currentBankName.setText(defaultStr[0]);
			productNameList = null;
		}
	}

	/**
	 * Selects the first entry and makes the given array the dropdown list.
	 */
	private void updateSpinner(String[] valueItems) {
		if (valueItems != null && valueItems.length > 0) {
			bankIndex = 0;
			currentBankName.setText(valueItems[0]);
			productNameList = valueItems;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// On finger-up with nothing selected, the first product becomes the selection, but
			// only while hasData is true.
			if (bankIndex < 0&&hasData) {
				if (v.getId() == R.id.product_code_spinner) {
					if (productNameList != null) // 如果获取得到了3013窗口的数据，不使用默认值
					{
						isChoose = true;
						updateSpinner(productNameList);
					}
				}
			}
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam rp) {
		// Type 8 carries the holdings row to pre-select; a negative row turns pre-selection off.
		// afterModelDataUpdate applies it once the table arrives.
		if (rp != null && rp.getValueType() == 8) {
			int position = (Integer) rp.getValue();
			if (position < 0) {
				isFromChiCang = false;
			} else {
				isFromChiCang = true;
				chiCangPosition = position;
			}
		}
	}

	private void updateCurrentBankName(int selectedBankIndex) {
		if (productNameList != null && !"".equals(productNameList)) {
			// selectedBankIndex must be inside productNameList.
			currentBankName.setText(productNameList[selectedBankIndex]);
			isChoose = true;
		}
	}

	/** 显示产品名称的下拉列表 **/
	private void showPopWindow() {
		// Builds a new popup on each click, as wide as the row and dismissed by outside touches;
		// the background drawable makes outside touches work. A null or empty name list shows
		// nothing.
		if (productNameList != null && productNameList.length > 0) {
			hexinSpinnerExpandView  = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext())
															.inflate(R.layout.component_weituo_spinner_expand_list, null);
			hexinSpinnerExpandView.setAdapter(getContext(), productNameList, 1, JhlcProductRedemption.this);
			popupWindow = new PopupWindow(bankSpinner);
			popupWindow.setWidth(bankSpinner.getWidth());
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(bankSpinner, 0, 0);
			popupWindow.setOnDismissListener(this);
		}
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id, int pos) {
		// The same position indexes productNameList and the model rows, so the dropdown order has
		// to match the table rows.
		bankIndex = position;
		updateCurrentBankName(bankIndex);
		setDetailData(position);
		//点击后让popWindow消失
		popupWindow.dismiss();
	}

	@Override
	public void request() {
		// Always asks page 20208 with an empty body, whatever pageId last became; the request is
		// buffered until a flush.
		MiddlewareProxy.addRequestToBuffer(frameId, PAGEID_CHICANG, getInstanceId(), "");
	}

	@Override
	public void onDismiss() {
	}
	
	@Override
	public void onBackground() {
		KeyboardUtils.hideSoftKeyboard();
	}

}
