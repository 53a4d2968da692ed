/*
 * Shows a form for registering a cash product: a product spinner, a company spinner, a
 * trigger-amount field and a risk-level row, all filled from the page's table model.
 * afterModelDataUpdate reads the product, company and risk-level columns and groups rows by
 * company. It then resets both spinners. Product picks go through the five-argument onItemClick,
 * which keeps productListPosition, companyListPosition, the amount and the risk level in step. The
 * option button validates the inputs and maps the selection to a model row with getSelectPosition.
 * It then shows a confirm dialog whose OK sends the text built by getRequestText. Server text
 * replies reach handlerTextData, which asks for a second confirmation, opens another frame, or
 * shows an alert.
 */
package com.evtanix.android.weituo.jhlc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.TitleStruct;
import unnamed.StuffBaseStruct;

/**
 * Acts as its own click, touch, item-selected and spinner-item listener, so the product spinner,
 * the option button and the product popup report back to methods in this class.
 */
public class JhlcCashProductRegister extends WeiTuoColumnDragableTable implements OnItemSelectedListener, OnClickListener, OnTouchListener, HexinSpinnerExpandView.SpinnerItemListener {

	public EditText triggerMoney;
	public HexinSpinnerView productList;//选择产品编码的下拉列表
	/**
	 * Copy of the texts the product spinner currently offers; onItemClick reads it by pPosition,
	 * so it is replaced together with productListPosition in updateProductSpinner.
	 */
	public String[] productListTexts;
	/**
	 * Reset to 0 whenever the product list is replaced; onClick treats a negative value as no
	 * product chosen.
	 */
	public int productListPosition = 0;//产品名称列表只选择的下标
	public HexinSpinnerView companyList;//选择公司的下拉列表
	public String[] companyListTexts;
	/**
	 * Index 0 is the placeholder entry, so onClick requires at least 1, and getSelectPosition
	 * matches by name only when this is non-zero.
	 */
	public int companyListPosition = 0;//公司列表选择的下标
	public String[] defaultChooseProducet = new String[] { "请选择产品名称" };
	public String[] defaultChooseCompany = new String[] { "请选择产品公司" };
	public String[] defaultNoData = new String[] { "没有可登记产品" };
	/**
	 * After parseModelData this holds the placeholder at index 0 followed by the company column,
	 * so entry i+1 belongs to row i.
	 */
	public String[] companyNameList;
	/**
	 * Raw company column indexed like model rows; getCompanyIndex reads it by product index.
	 */
	public String[] preCompanyNameList;
	public String[] productNameList;
	/**
	 * Raw product column indexed like model rows; getSelectPosition matches the spinner text
	 * against it.
	 */
	public String[] preProductNameList;
	public String[] riskLevels;//风险等级
	public TextView riskLevelTv;
	public LinearLayout riskLevelLayout;

	public Button btnOption;//确定按钮
	/**
	 * The list fetch uses this frame with pageId, while submissions use the same frame with the
	 * page returned by getPageId.
	 */
	public int frameId = 3022;//请求页面
	public int pageId = 20224;//请求页面

	/**
	 * getRequestText joins the four pieces, each followed by its value, into one newline-separated
	 * ctrlcount/ctrlid/ctrlvalue block.
	 */
	public static String  CREL_0 = "ctrlcount=4\nctrlid_0=36801\nctrlvalue_0=";//产品代码
	public static String  CREL_1 = "\nctrlid_1=36803\nctrlvalue_1=";//触发金额
	public static String  CREL_2 = "\nctrlid_2=36804\nctrlvalue_2=";
	public static String  CREL_3 = "\nctrlid_3=36802\nctrlvalue_3=";//公司代码

	/**
	 * Keyed by company name; productIndexMap keeps the matching model row indices in the same
	 * order, and parseModelData fills both maps.
	 */
	public HashMap<String, ArrayList<String>> productHashMap = new HashMap<String, ArrayList<String>>();
	public HashMap<String, ArrayList<Integer>> productIndexMap = new HashMap<String, ArrayList<Integer>>();

	public static final int PRODUCT_LIST_TEXT = 0;
	public static final int COMPANY_LIST_TEXT = 1;
	
	/**
	 * Passed to getPageId to tell a first submission apart from the confirmation that follows a
	 * 3016 reply.
	 */
	public static int  REQUEST_SHUHUI = 0;
	public static int  REQUEST_SHUHUI_CONFIRM = 1;

	public JhlcCashProductRegister(Context context) {
		super(context);
	}

	public JhlcCashProductRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		init();
	}

	@Override
	public TitleStruct getTitleStruct() {
		// An empty title resource yields null, so no custom title view is built.
		String title = getResources().getString(R.string.jhlc_cash_product_register_title);
		if (title != null && !"".equals(title)) {
			TitleStruct titleStruct = new TitleStruct();
			titleStruct.setMiddleView(TitleBarViewBuilder.createTitleView(getContext(), title));
			return titleStruct;
		}
		return null;
	}

	@Override
	public String getNoDataTipStr() {
		return getContext().getResources().getString(R.string.no_record_return);
	}

	private void init() {
		// The views are looked up before the spinner setup because updateProductSpinner writes to
		// triggerMoney, riskLevelLayout and riskLevelTv.
		riskLevelLayout = (LinearLayout) findViewById(R.id.product_risk_level);
		riskLevelTv = (TextView) findViewById(R.id.risk_level_value);
		triggerMoney = (EditText) findViewById(R.id.subscription_money_value);
		setProductListNameForSpinner();
		setCompanyListForSpinner();
		btnOption = (Button) findViewById(R.id.button_option);
		btnOption.setOnClickListener(this);
	}

	private void showAlert(String msg) {
		// A null or empty message shows no dialog at all; otherwise the OK button only dismisses.
		if (msg == null || "".equals(msg)) {
			return;
		}
		final HexinDialog tipDialog = DialogFactory.createAlertDialog(getContext(), "提示", msg, "确定");
		Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (tipDialog != null) {
					tipDialog.dismiss();
				}
			}
		});
		tipDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		tipDialog.show();
	}
	
	private void showConfirmAlert(String title,String msg) {
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
			return ;
		}
		// Only OK submits: it sends the registration first and then dismisses, while cancel just
		// closes.
		final HexinDialog tipDialog = DialogFactory.createConfirmDialog(
				getContext(), 
				title, 
				(CharSequence) msg, 
				getResources().getString(R.string.button_cancel), 
				getResources().getString(R.string.button_ok));
		Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRenGou(REQUEST_SHUHUI);
				if (tipDialog != null) {
					tipDialog.dismiss();
				}
				
			}
		});
		Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipDialog != null) {
					tipDialog.dismiss();
				}
				
			}
		});
		tipDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		});

		tipDialog.show();
	}
	
	private void requestRenGou(int requestId){
		String requsetText = getRequestText();
		// getRequestText returns null after it has already shown an error for an unmapped
		// selection, so nothing is sent.
		if (requsetText == null) {
			return;
		}
		
		MiddlewareProxy.request(
				frameId,
				getPageId(requestId),
				getInstanceId(),
				requsetText);
	}

	// 登记和确认请求使用同一页面
	private int getPageId(int id){
		return 20225;
	}

	private String getRequestText() {
		// Example: a row with code C and company code K, and an amount of 500, give ctrlcount=4,
		// then ctrlid_0=36801 with value C, ctrlid_1=36803 with 500, ctrlid_2=36804 with 0, and
		// ctrlid_3=36802 with K, one field per line.
		StringBuffer sb = new StringBuffer();
		int selectPosition = getSelectPosition();
		if (selectPosition == -1) {
			showAlert("数据处理异常");
			return null;
		}
		String requestText = sb.append(CREL_0)
				.append(model.getValueById(selectPosition, 2606))
				.append(CREL_1)
				.append(triggerMoney.getText().toString())
				.append(CREL_2)
				.append(0)
				.append(CREL_3)
				.append(model.getValueById(selectPosition, 2631)).toString();
		return requestText;
	}

	/**
	 * Maps the current selection to a model row, or returns -1. When a company is chosen, the
	 * spinner text is matched against preProductNameList, which is indexed like the model rows. If
	 * names repeat, the picked position wins, else the first match. With no company chosen,
	 * productListPosition is used directly.
	 */
	private int getSelectPosition() {
		int mPosition = -1;
		if (companyListPosition != 0) {
			String productText = productList.getSpinnerText();
			// A repeated name resolves to the picked position when it matches, else to the first
			// match.
			for (int j = 0; j < preProductNameList.length; j++) {
				if (productText.equals(preProductNameList[j]) && (mPosition == -1 || j == productListPosition)) {
					mPosition = j;
				}
			}
		} else {
			mPosition = productListPosition;
		}
		return mPosition;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the spinner's normal touch and click
		// handling still runs.
		return false;
	}

	/**
	 * 设置产品列表名称名称
	 */
	private void setProductListNameForSpinner() {
		// Clicks on this spinner come back to onClick, which opens the product popup.
		productList = (HexinSpinnerView) findViewById(R.id.product_code_spinner);
		productList.setOnClickListener(this);
		productList.setOnTouchListener(this);
		updateProductSpinner(defaultChooseProducet);
	}

	private void setDetailData(int position) {
		// Positions at or beyond the model's row count are ignored. Otherwise the full product
		// list is reloaded and a product pick at position is replayed as if chosen in the popup.
		if (model != null && model.rows > position && position >= -1) {
			updateProductSpinner(productNameList);
			onItemClick(null, null, position, 0, PRODUCT_LIST_TEXT);
		}
	}

	/**
	 * 设置公司列表名称名称
	 */
	private void setCompanyListForSpinner() {
		companyList = (HexinSpinnerView) findViewById(R.id.company_code_spinner);
		// Starts disabled with the placeholder text; later its text is set by code, for instance
		// by selectCompany when a product is picked.
		companyList.setEnabled(false);
		updateCompanySpinner(defaultChooseCompany, 0);
	}

	@Override
	public void afterModelDataUpdate() {
		// Columns 2607, 2623 and 2634 give, per row, the product name, company name and risk
		// level.
		productNameList = model.getValueById(2607);
		companyNameList = model.getValueById(2623);
		riskLevels = model.getValueById(2634);
		// The pre lists keep the raw row-indexed columns, because parseModelData replaces
		// companyNameList with a copy that has the placeholder prepended.
		preCompanyNameList = companyNameList;
		preProductNameList = productNameList;

		parseModelData(companyNameList);
		
		updateProductSpinner(productNameList);
		// With the placeholder prepended, a length above 1 means at least one company, so the
		// first real company is preselected. For example, rows for companies A and B give
		// [placeholder, A, B], and position 1 shows A.
		if (companyNameList != null && companyNameList.length > 1) {
			updateCompanySpinner(companyNameList, 1);			
		}else{
			updateCompanySpinner(companyNameList, 0);			
		}
		// An empty table overrides both spinners with the no-data text, after the updates above.
		if(model.getRows()==0||model.getCols() ==0){
			updateCompanySpinner(defaultNoData, 0);
			updateProductSpinner(defaultNoData);
		}
	}

	@Override
	public void request() {
		// Buffers a fetch of the product list for frame 3022, page 20224, with empty parameters.
		MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), "");
	}

	/**
	 * Groups row indices and product names by company name. Because the maps are never cleared,
	 * each data update appends to the lists already stored. If a company appears at several
	 * positions in companys, the row is added at its first match only.
	 */
	private void parseModelData(String[] defaultChoose) {
		// Runs first, so companys below is the prefixed list in which each row's company is looked
		// up.
		removeRepeatCompanys(defaultChoose);
		String[] companys = companyNameList;
		for (int i = 0; i < model.rows; i++) {
			String companyName = model.getValueById(i, 2623);
			String productName = model.getValueById(i, 2607);
			for (int j = 0; j < companys.length; j++) {
				if (companys[j].equals(companyName)) {

					// A company seen earlier extends both of its lists; a new company gets a fresh
					// name list and index list, one in each map.
					if (productHashMap.containsKey(companyName)) {
						//取出原来存放的list 
						ArrayList<String> productNameList = productHashMap.get(companyName);
						//添加新产品        
						productNameList.add(productName);

						ArrayList<Integer> productIndexList = productIndexMap.get(companyName);
						productIndexList.add(i);

					} else {

						ArrayList<String> productNameList = new ArrayList<String>();
						productNameList.add(productName);
						//添加到map
						productHashMap.put(companyName, productNameList);

						ArrayList<Integer> productIndexList = new ArrayList<Integer>();
						productIndexList.add(i);
						//添加到map
						productIndexMap.put(companyName, productIndexList);
					}
					break;
				}
			}
		}
	}

	/**
	 * 在公司列表前加入默认选项
	 */
	private void removeRepeatCompanys(String[] defaultChoose) {
		// A null or empty input leaves companyNameList as it was. Otherwise it becomes the
		// placeholder followed by every input entry in order, duplicates included.
		if (defaultChoose == null || defaultChoose.length < 1) {
			return;
		} else {
			ArrayList<String> notRepeats = new ArrayList<String>();
			//添加默认选项
			notRepeats.add(defaultChooseCompany[0]);
			//添加原来的选项
			for (String str : defaultChoose) {
				notRepeats.add(str);
			}

			companyNameList = new String[notRepeats.size()];
			notRepeats.toArray(companyNameList);
		}
	}

	/**
	 * 切换公司编码spinner
	 */
	private void selectCompany(int index) {
		// index must be valid in companyListTexts, which is the list last passed to
		// updateCompanySpinner.
		companyListPosition = index;
		companyList.updateSpinnerText(companyListTexts[index]);
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Drops the grouping maps when the page is removed.
		productHashMap = null;
		productIndexMap = null;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int index, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * 获取产品列表相对应的公司列表的下标
	 */
	public int getCompanyIndex(int productIndex) {
		if (companyNameList == null) {
			return -1;
		}
		// Takes the product row's company from the raw list and returns its first position in the
		// prefixed list. Example: raw [A, B, A] becomes [placeholder, A, B, A], and product 2
		// (company A) returns 1.
		int index = -1;
		for (int i = 0; i < companyNameList.length; i++) {
			if (companyNameList[i].equals(preCompanyNameList[productIndex])) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
		setDetailData(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int pPosition, long id, int cPosition) {
		//产品名称列表
		if (cPosition == PRODUCT_LIST_TEXT) {
			// The popup is closed before the spinner text and position change to the picked entry.
			productList.dismissPop();//关闭spinner弹出框
			productList.updateSpinnerText(productListTexts[pPosition]);
			productListPosition = pPosition;
			//根据产品列表spinner相对应的公司列表的下标，选择公司spinner的选项
			if (companyListPosition == -1) {//请选择产品公司
				showAlert("请先选择产品公司");
			} else {
				int idx = getCompanyIndex(productListPosition);
				if (idx != -1) {//无效值  未找到该产品
					selectCompany(idx);
				}
			}			
			// The amount and risk level are read at pPosition, which matches the model row while
			// the spinner lists every product in row order.
			if (model != null && !TextUtils.isEmpty(model.getValueById(pPosition, 2611))) {
				triggerMoney.setText(model.getValueById(pPosition, 2611));			
			}else{
				triggerMoney.setText("");	
			}
			// An empty risk level leaves the previous label as it was.
			if (riskLevels != null && pPosition < riskLevels.length && !TextUtils.isEmpty(riskLevels[pPosition])) {
				riskLevelLayout.setVisibility(View.VISIBLE);
				riskLevelTv.setText(riskLevels[pPosition]);
			}
		} else if (cPosition == COMPANY_LIST_TEXT) {//公司列表
			// Acts on the company already stored in companyListPosition, not on pPosition.
			int temPosition = companyListPosition;
			if (productNameList == null) {
				return;
			}
			if (temPosition == 0) {//请选择
				updateProductSpinner(defaultChooseProducet);

			} else {
				String key = companyNameList[temPosition];
				ArrayList<String> productName = productHashMap.get(key);
				// A real company brings back the full, row-ordered product list, so a later pick
				// still maps straight to a model row.
				updateProductSpinner(preProductNameList);
			}
		}
	}

	/**
	 * 更新公司列表Spinner
	 */
	private void updateCompanySpinner(String[] list, int position) {
		// A null list is ignored without touching the stored position; position must be a valid
		// index into list.
		if (list == null) {
			return;
		}
		companyListPosition = position;
		companyList.updateSpinnerText(list[position]);
		//使用clone复制数组，防止因数组引用导致改值
		companyListTexts = list.clone();
	}

	/**
	 * 更新产品spinner显示文本
	 */
	private void updateProductSpinner(String[] list) {
		if (list == null) {
			return;
		}
		// The first entry is shown and selected, and the amount and risk level come from row 0 and
		// riskLevels[0], even when list is only a placeholder.
		productList.updateSpinnerText(list[0]);
		productListTexts = list.clone();
		productListPosition = 0;
        if (model != null && !TextUtils.isEmpty(model.getValueById(0, 2611))) {
            triggerMoney.setText(model.getValueById(0, 2611));                
        }else{
            triggerMoney.setText("");    
        }
        if (riskLevels != null && riskLevels.length > 0 && !TextUtils.isEmpty(riskLevels[0])) {
        	riskLevelLayout.setVisibility(View.VISIBLE);
        	riskLevelTv.setText(riskLevels[0]);
		}else{
			// With no risk level for the first entry, the row is hidden and its text cleared.
			riskLevelLayout.setVisibility(View.GONE);
			riskLevelTv.setText(null);
		}
	}

	@Override
	public void initTheme() {
		super.initTheme();
		// Colours and drawables are resolved through ThemeManager, so the form follows the current
		// theme.
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editTextBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		setBackgroundColor(bgColor);
		setBackgroundColor(bgColor);
		btnOption.setBackgroundResource(btnBg);
		triggerMoney.setBackgroundResource(editTextBg);
		
		triggerMoney.setTextColor(textColor);
		triggerMoney.setHintTextColor(hintColor);
		
		((TextView) findViewById(R.id.product_code)).setTextColor(textColor);
		((TextView) findViewById(R.id.company_code)).setTextColor(textColor);
		((TextView) findViewById(R.id.subscription_money)).setTextColor(textColor);
		((TextView) findViewById(R.id.risk_level_name)).setTextColor(textColor);
		((TextView) findViewById(R.id.risk_level_value)).setTextColor(textColor);
	}
	/**
	 * 处理文本数据回包
	 */
	@Override
	public void handlerTextData(StuffTextStruct data) {
		//显示网络请求过来的弹出窗口
		showTransferConfirmAlert(data);
	}
	/**
	 * 显示网络请求过来的弹出窗口
	 */
	private void showTransferConfirmAlert(StuffBaseStruct data) {
		// A reply without content is ignored; a missing caption falls back to a default prefix.
		if (data == null) {
			return;
		}
		if (data instanceof StuffTextStruct) {
			StuffTextStruct textData = (StuffTextStruct) data;
			String caption = textData.getCaption();
			String content = textData.getContent();
			if (content == null) {
				return;
			}
			if (caption == null) {
				caption = "提示:";
			}
			final int textId = textData.getId();
			HexinDialog tipDialog ;
			// Reply 3016 asks for a second confirmation; its OK sends an empty request to the
			// submission page.
			if (textId == 3016) {
				tipDialog = DialogFactory.createConfirmDialog(
						getContext(), 
						caption, 
						(CharSequence) content, 
						getResources().getString(R.string.button_cancel), 
						getResources().getString(R.string.button_ok));
				final HexinDialog dialog = tipDialog;
				Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(frameId, 
								getPageId(REQUEST_SHUHUI_CONFIRM), 
								getInstanceId(), 
								"");
						if (dialog != null) {
							dialog.dismiss();
						}
						
					}
				});
				
				Button cancelBtn = (Button) tipDialog.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
						
					}
				});
			} else if (textId == 3102){
				// Reply 3102 opens frame 3020 with the reply as its parameter and builds no
				// dialog, hence the early return.
				EQAction eqaction = new EQGotoFrameAction(0, 3020 );
				EQGotoParam paramInfo = new EQGotoParam(5, data);
		        eqaction.setParam(paramInfo);
		        MiddlewareProxy.executorAction(eqaction);
		        return ;
			}else{
				// Any other reply shows a one-button alert whose OK clears the trigger amount.
				tipDialog = DialogFactory.createAlertDialog(getContext(), caption, content, getResources().getString(R.string.label_ok_key));
				final HexinDialog dialog = tipDialog;
				Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						//确认后，清空输入框
						triggerMoney.setText("");
						// For reply 3004 the product list is fetched again on OK, and again from
						// the dismiss listener below.
						if (textId == 3004) {
							MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				tipDialog.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						if (textId == 3004) {
							MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
						}
						
					}
				});			
			}
			
			tipDialog.show();
		}
	}

	@Override
	public void onClick(View view) {
		// btnMore steps back one page.
		if (view.getId() == R.id.btnMore) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if (view.getId() == R.id.button_option) {
			// Checks run in order: trigger amount, product, company (position 0 is the
			// placeholder), rows present, then a mapped row. The first failure shows an alert and
			// stops.
			if (triggerMoney.getText().toString() == null || ("").equals(triggerMoney.getText().toString())) {
				showAlert("请输入触发金额!");
				return;
			}
			if (productListPosition < 0) {
				showAlert("请选择产品代码!");
				return;
			}
			if (companyListPosition < 1) {
				showAlert("请选择产品公司!");
				return;
			}
			if (model!=null&&model.rows < 1) {
				showAlert("没有可登记的现金产品!");
				return;
			}
			String confirmText = null;
			int selectPosition = getSelectPosition();
			if (selectPosition == -1) {
				showAlert("数据处理异常");
				return;
			}
			// Shows the code, name and company code of the mapped row plus the typed amount; OK in
			// showConfirmAlert then sends the registration.
			confirmText = new StringBuffer()
				.append("产品代码：")
				.append(model.getValueById(selectPosition, 2606))
				.append("\n")
				.append("产品名称：")
				.append(model.getValueById(selectPosition, 2607))
				.append("\n")
				.append("公司代码：")
				.append(model.getValueById(selectPosition, 2631))
				.append("\n")
				.append("触发金额：")
				.append(triggerMoney.getText().toString())
				.toString();
			showConfirmAlert("产品登记确认", confirmText);
		} else if (view == productList) {
			// Opens the product popup from the current product texts, starting at index 0, with
			// this view as the item listener.
			productList.updateSpinner(productListTexts, 0, this);
		}
	}

}
