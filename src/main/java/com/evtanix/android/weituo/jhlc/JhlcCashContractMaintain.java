/*
 * Shows a table of signed product contracts and lets the user change the contract status of one
 * product. request() buffers a query on frameId/pageId; handlerTableDataMore turns the reply's
 * name and code columns into productSpinnerShow, which afterModelDataUpdate loads into the product
 * spinner. Picking a product, from the spinner or a table row, goes through showResult to fill the
 * detail fields and the status spinner. The option button builds a ContractUpdateRequest and shows
 * a confirm dialog, whose OK sends getRequestText on page 20275. The server's text reply arrives
 * in handlerTextData; for id 3004 the details are cleared and the list is queried again.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DateUtil;
import unnamed.QsInfoManager;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;

public class JhlcCashContractMaintain extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener,
		View.OnFocusChangeListener, HexinSpinnerExpandView.SpinnerItemListener {
	/**
	 * Flag passed to HexinSpinnerView.updateSpinner so that the five-argument onItemClick can tell
	 * which spinner a pick came from; PRODUCT_STATUS_TEXT plays the same role for the status
	 * spinner.
	 */
	public static final int PRODUCT_CODE_TEXT = 0;// 协议建立 - 产品代码
	public static final int PRODUCT_STATUS_TEXT = 1;// 协议建立 - 协议状态

	/**
	 * Frame used by request(), refreshList() and requestSet(); only the page number changes
	 * between the list query and the status-change request.
	 */
	public int frameId = 3049;// 请求的frame ID
	public int pageId = 20260;// 下拉列表页面ID，券商85使用20258

	/**
	 * CREL_0 to CREL_6 are joined by getRequestText into one CRLF-separated request of
	 * ctrlid/ctrlvalue pairs; each constant opens a pair and the caller appends the value directly
	 * after it.
	 */
	public final static String CREL_0 = "ctrlcount=7\r\nctrlid_0=36801\r\nctrlvalue_0=";// 产品代码
	public final static String CREL_1 = "\r\nctrlid_1=36817\r\nctrlvalue_1=";// 产品名称
	public final static String CREL_2 = "\r\nctrlid_2=36819\r\nctrlvalue_2=";// 生效日期
	public final static String CREL_3 = "\r\nctrlid_3=36823\r\nctrlvalue_3=";// 协议状态
	public final static String CREL_4 = "\r\nctrlid_4=36809\r\nctrlvalue_4=";// 份额
	public final static String CREL_5 = "\r\nctrlid_5=36820\r\nctrlvalue_5=";// 停止日期
	public final static String CREL_6 = "\r\nctrlid_6=36818\r\nctrlvalue_6=";// 可用金额

	/**
	 * Built by DelArrayRepeat; slot 0 holds the prompt, so spinner index i always maps to model
	 * row i - 1.
	 */
	public String[] productSpinnerShow; // 产品代码

	/**
	 * Copies of whatever array each spinner currently shows, made in updateSpinner; onClick hands
	 * them to the popups and onItemClick indexes them with the picked position.
	 */
	public String[] productCodeTexts; // 代码列表
	public String[] productStatusTexts; // 协议状态列表

	/**
	 * Position in the product spinner, not a model row: 0 means nothing is chosen, and the option
	 * button refuses to proceed in that case.
	 */
	public int productCodePosition = 0; // 产品代码选择的位置
	/**
	 * Index into statusIdNew when statuses come from the server; reset to 0 whenever setSpinner
	 * reloads the list.
	 */
	public int productStatusPosition = 0; // 协议状态选择的位置
	/**
	 * Status ids parsed by setSpinner, in parallel with the names it puts in the status spinner.
	 */
	public String[] statusIdNew;// 协议状态的新值

	public HexinSpinnerView productCodeListSpinner; // 产品代码
	public HexinSpinnerView productStatusListSpinner; // 协议状态

	public Button btnOption; // 操作按钮
	public TextView productNameTextView; // 产品名称
	public EditText productStopDateEdittext;
	public TextView saveDateTextView;
	
	public RelativeLayout stopDateLayout;//停止日期布局
	public RelativeLayout restoreDateLayout;//生效日期布局
	public TextView available_money;//可用金额
	public TextView tv_available_money;//可用金额
	/**
	 * Set in init from the function setting "xjb_xywh_status_dynamic"; when true the status list
	 * comes from each row's own data instead of defaultStatusData.
	 */
	public boolean isDynamicStatus;//是否动态协议状态
	
	public String[] noDataList = { "没有签约的电子合同" };
	public String[] defaultStatusData = { "正常", "暂停", "解约" };
	/**
	 * Copy of productCodePosition taken when the option button is pressed.
	 */
	public int codeSpinnerPosition = 0;//代码的spinner位置(停止日期)
	
	/**
	 * 下拉框的空数据
	 */
	public String[] noData = { "" };

	public JhlcCashContractMaintain(Context context) {
		super(context);
	}

	public JhlcCashContractMaintain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 生成产品下拉列表，首行为“请选择产品”，有代码时显示为“代码-名称”
	 *
	 * @param source
	 *            产品名称
	 * @param codesOrNull
	 *            产品代码，可以为 null
	 */
	private void DelArrayRepeat(String[] source, String[] codesOrNull) {
		// With no names nothing is rebuilt, and productSpinnerShow keeps its previous contents.
		if (source == null) {
			return;
		}
		// 在spinner的第一行插入“请选择产品”
		productSpinnerShow = new String[source.length + 1];
		productSpinnerShow[0] = "请选择产品";
		for (int i = 0; i < source.length; i++) {
			// Codes pair with names by index; a name without a matching code is shown alone, e.g.
			// names {A,B} with codes {X} give {prompt, "X-A", "B"}.
			if (codesOrNull != null && codesOrNull.length > i) {
				productSpinnerShow[i + 1] = codesOrNull[i] + "-" + source[i];
			} else {
				productSpinnerShow[i + 1] = source[i];
			}

		}
	}

	/**
	 *函数清空右边的框
	 */
	private void clearDetail() {
		// Resets the selection to the prompt position, so a button press right after this asks the
		// user to pick a product first.
		productCodePosition = 0;
		updateSpinner(noData, productCodeListSpinner.getId());
		productNameTextView.setText("");
		saveDateTextView.setText("");
		tv_available_money.setText("");
		stopDateLayout.setVisibility(View.GONE);
		// The status spinner returns to its starting contents: blank in dynamic mode, the fixed
		// three statuses otherwise.
		if(isDynamicStatus){
			updateSpinner(noData, productStatusListSpinner.getId());
		}else {
			updateSpinner(defaultStatusData, productStatusListSpinner.getId());
		}
	}

	/**
	 *  点击协议修改弹框上的【确定】按钮的请求指令
	 * @param contractUpdateRequest
	 * @return
     */
	private String getRequestText(
			ContractUpdateRequest contractUpdateRequest) {
		// The request is assembled from the request object plus the current stop-date field; that
		// field is read when the user confirms, not when the dialog opened.
		StringBuffer s = new StringBuffer();
		s.append(CREL_0).append(contractUpdateRequest.getProductCode());// 产品代码
		s.append(CREL_1).append(contractUpdateRequest.getProductName());// 产品名称
		s.append(CREL_2).append(contractUpdateRequest.getValidDate());// 生效日期
		s.append(CREL_3).append(contractUpdateRequest.getStatusId());// 协议状态
		s.append(CREL_4).append(contractUpdateRequest.getShare());// 份额
		s.append(CREL_6).append(contractUpdateRequest.getAvailableMoney());// 可用金额

		// The stop date is sent only while its layout is visible, which happens when "暂停" is the
		// shown status; dashes are removed, so "yyyy-MM-dd" text goes out as yyyyMMdd.
		if(stopDateLayout.getVisibility()==View.VISIBLE){
			s.append(CREL_5).append(productStopDateEdittext.getText().toString().replaceAll("-", ""));// 停止日期
		}
		return s.toString();
	}

	/**
	 * Must run before any other method touches the views; onPageFinishInflate calls it first.
	 */
	private void init() {
		productCodeListSpinner = (HexinSpinnerView) this
				.findViewById(R.id.product_code_spinner);
		productCodeListSpinner.setOnClickListener(this);
		productCodeListSpinner.setOnTouchListener(this);
		productStatusListSpinner = (HexinSpinnerView) this
				.findViewById(R.id.product_status_spinner);
		productStatusListSpinner.setOnClickListener(this);

		productNameTextView = (TextView) this.findViewById(R.id.product_name_text);
		saveDateTextView = (TextView) this.findViewById(R.id.product_date_text);

		// The status spinner starts on the fixed list; onPageFinishInflate may blank it afterwards
		// for qsId "85".
		updateSpinner(defaultStatusData, productStatusListSpinner.getId());

		btnOption = (Button) this.findViewById(R.id.button_option);
		btnOption.setOnClickListener(this);

		productStopDateEdittext = (EditText) this
				.findViewById(R.id.stop_date_value);
		// Both a click and gaining focus open the date picker, so the field is filled by the
		// picker rather than by typing.
		productStopDateEdittext.setOnClickListener(this);
		productStopDateEdittext.setOnFocusChangeListener(this);
		stopDateLayout=(RelativeLayout)this.findViewById(R.id.stop_date_layout);
		restoreDateLayout=(RelativeLayout)this.findViewById(R.id.restore_date_layout);
		available_money=(TextView)findViewById(R.id.available_money);
		tv_available_money=(TextView)findViewById(R.id.tv_available_money);
		isDynamicStatus=false;
		// Only the exact value 10000 turns on dynamic statuses; the default 0 and any other value
		// keep the fixed list.
		if (MiddlewareProxy.getFunctionManager().getInt("xjb_xywh_status_dynamic", 0) == 10000) {
			isDynamicStatus = true;
		}
	}

	private void refreshList() {
		// Sends the list query at once, where request() only buffers it; used after a successful
		// status change.
		MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
	}

	/**
	 * 解析“状态ID|状态名称|...”格式的协议状态，更新协议状态下拉框
	 */
	public boolean setSpinner(String selectStatus) {
		// Returns false on empty input or an odd number of parts, leaving the status spinner
		// unchanged; showResult reports that with a toast.
		if (TextUtils.isEmpty(selectStatus)) {
			return false;
		}
		String[] ids= StringUtils2.split(selectStatus,"|");
		if(ids.length%2!=0){
			return false;
		}
		String[] names = new String[ids.length/2];
		statusIdNew = new String[ids.length/2];
		// Even parts are ids and odd parts are names, e.g. "0|正常|1|暂停" gives statusIdNew {"0","1"}
		// and names {"正常","暂停"}.
		for (int i = 0; i < ids.length; i++) {
			if(i%2==0){
				statusIdNew[i/2] = ids[i];
			}else{
				names[i/2] = ids[i];
			}
		}
		updateSpinner(names, productStatusListSpinner.getId());
		return true;
	}

	// 请求
	private void requestSet(String requestText) {
		// Page 20275 carries the status-change request built by getRequestText; the reply returns
		// through handlerTextData.
		MiddlewareProxy.request(frameId, 20275, getInstanceId(), requestText);
	}

	private void showAlert(String text) {
		// Null or empty text shows no dialog.
		if (text != null && !"".equals(text)) {
			DialogFactory.createTipDialog(getContext(), "提示！", text, "确定").show();
		}
	}

	/**
	 * 函数显示停止日期的选择框
	 */
	private void showDatePickerDialog() {
		int year = 0;
		int month = 0;
		int day = 0;
		// Opens the picker on the date already in the field when it parses as yyyy-MM-dd; an
		// unparsable field leaves day at 0.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			Date date = sdf.parse(productStopDateEdittext.getText().toString());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
		} catch (IllegalArgumentException e) {
		} catch (ParseException e) {
		}
		// Calendar never returns day 0, so day is 0 only after a failed parse, and the picker then
		// opens on today. Calendar's month is zero-based, which is also what DatePickerDialog
		// expects.
		if (day == 0) {
			Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
				mDateSetListener, year, month, day);
		datePickerDialog.show();
	}

	/**
	 * 显示选中产品的详细信息
	 */
	private void showResult(int position) {
		// position is a model row; broker qsId "85" keeps status and effective date in other
		// columns than the rest.
		String productNameString = model.getValueById(position, 2607);
		String availableMoney=model.getValueById(position, 2109);
		String status = ""; // 协议状态
		String maxDate =""; // 生效日期
		if("85".equals(QsInfoManager.getInstance().qsId)){
			status = model.getValueById(position, 2684);
			maxDate  = model.getValueById(position, 2192);
		}else{
			status = model.getValueById(position, 2116);
			maxDate = model.getValueById(position, 2686);
		}
		// The spinner index is one above the model row, because slot 0 is the prompt.
		productCodePosition=position+1;
		productCodeListSpinner.updateSpinnerText(productCodeTexts[productCodePosition]);
		productNameTextView.setText(productNameString);
		// Available money is filled for every row; the effective date only when one is present.
		tv_available_money.setText(availableMoney);
		// An empty effective date leaves the previous text in place.
		if (!TextUtils.isEmpty(maxDate)) {
			saveDateTextView.setText(maxDate);
		}
		if(isDynamicStatus){
			// The row's status field is a "id|name|..." list; after it loads, the spinner shows
			// the first name and productStatusPosition is reset to match.
			boolean isSetSpinner=setSpinner(status);
			if(isSetSpinner){
				productStatusPosition = 0;
				// If the first status is "暂停", the stop-date editor replaces the effective-date
				// row.
				if ("暂停".equals(productStatusListSpinner.getSpinnerText())) {
					this.stopDateLayout.setVisibility(View.VISIBLE);
					this.restoreDateLayout.setVisibility(View.GONE);
					// The stop date is read from the model row of the product being shown.
					String temp=model.getValueById(position, 3619);
					// A missing or short stop date falls back to today in yyyy-MM-dd; exactly
					// eight characters are read as yyyyMMdd and get dashes inserted; anything
					// longer is shown unchanged.
					if(temp==null||temp.length()<8){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.CHINA);//格式化时间
						String s = sdf.format(new Date());//格式化当前系统日期
						temp = s;
					}else if(temp.length()==8){
						temp=temp.substring(0,4)+"-"+temp.substring(4,6)+"-"+temp.substring(6,8);
					}
					productStopDateEdittext.setText(temp);
				} else {
					this.stopDateLayout.setVisibility(View.GONE);
					this.restoreDateLayout.setVisibility(View.VISIBLE);
				}
			}else{
				ToastUtil.makeText(getContext(), "协议状态格式有误！", 2000, 3).show();
			}
		}else{
			// With fixed statuses the spinner always goes back to the first entry, "正常", and no
			// stop date is offered.
			updateSpinner(defaultStatusData, productStatusListSpinner.getId());
			this.stopDateLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 该方法弹出修改协议状态的确认框
	 * @param selectionIndex 选中行的索引
     */
	private void showTransferConfirmAlert(int selectionIndex) {
		// selectionIndex is a spinner position, so the model row read below is selectionIndex - 1;
		// an index past the last row returns without any dialog.
		if (model == null || model.rows <= selectionIndex - 1
				|| selectionIndex < -1) {
			return;
		}
		// 基金名称
		String productCodeString = productNameTextView.getText().toString().trim();
		String fundCode = model.getValueById(selectionIndex - 1, 2606);
		String availableMoney = model.getValueById(selectionIndex - 1, 2109);
		String fundShare = model.getValueById(selectionIndex - 1, 2135);
		String status = productStatusListSpinner.getSpinnerText();
		String maxDate = "";
		if("85".equals(QsInfoManager.getInstance().qsId)){
			maxDate  = this.model.getValueById(selectionIndex - 1, 2192);
		}else{
			maxDate = model.getValueById(selectionIndex - 1, 2686);
		}

		// 产品状态
		int dynamicStatusID;
		String statusIdNumber = "";
		// Reads the same setting init used for isDynamicStatus.
		dynamicStatusID = MiddlewareProxy.getFunctionManager().getInt(
				"xjb_xywh_status_dynamic", 0);
		if (dynamicStatusID == 10000) {
			// 动态传值
			if (statusIdNew!=null && productStatusPosition < statusIdNew.length) {
				statusIdNumber = statusIdNew[productStatusPosition];
			}
		} else {
			// The shown text is matched against resource strings to give ids 0, 1 or 2; text that
			// matches none ends the method without a dialog.
			if (status.equals(getResources().getString(R.string.deal_normal))) {
				statusIdNumber = "0";
			} else if (status.equals(getResources().getString(
					R.string.deal_suspend))) {
				statusIdNumber = "1";
			} else if (status.equals(getResources().getString(
					R.string.deal_abrogate))) {
				statusIdNumber = "2";
			}
			if ("".equals(statusIdNumber)) {
				return;
			}
		}

		ContractUpdateRequest request = new ContractUpdateRequest();
		request.setProductCode(fundCode);//产品代码
		request.setProductName(productCodeString);//产品名称
		request.setStatusId(statusIdNumber);//协议状态
		request.setValidDate(maxDate);//生效日期
		request.setAvailableMoney(availableMoney);//可用金额
		request.setShare(fundShare);//份额

		// The confirm dialog appears only when the table has rows; the request is sent only after
		// the user confirms.
		if (this.model.rows > 0) {
			StringBuffer sb = new StringBuffer();
			sb.append("基金代码:").append(fundCode).append("\n");
			sb.append("基金名称:").append(productCodeString).append("\n");
			sb.append("\n是否确认将协议状态改为:").append(status);
			showTransferConfirmAlert("提示信息",
					sb.toString(), request);
		}
	}

	// 设置界面下拉数据
	private void updateSpinner(String[] data, int id) {
		// Only the first entry is shown and a copy is kept for the popup; data must hold at least
		// one element, or data[0] throws.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this.getContext(), R.layout.simple_spinner_item, data);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The spinner is chosen by view id; an id matching neither spinner changes nothing.
		if (id == productCodeListSpinner.getId()) {
			productCodeListSpinner.updateSpinnerText(data[0]);
			productCodeTexts = data.clone();
		} else if (id == productStatusListSpinner.getId()) {
			productStatusListSpinner.updateSpinnerText(data[0]);
			productStatusTexts = data.clone();
		}
	}

	// 返回处理
	@Override
	public void afterModelDataUpdate() {
		// With rows, the spinner gets the list DelArrayRepeat built from this reply; with none, it
		// gets the single no-contract entry.
		if (model.rows > 0) {
			updateSpinner(productSpinnerShow, productCodeListSpinner.getId());
		} else if (model.rows <= 0) {
			updateSpinner(noDataList, productCodeListSpinner.getId());
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}

	@Override
	public boolean handlerTableDataMore(StuffTableStruct struct) {
		// Names and codes come from the reply's table columns; returning false leaves the rest of
		// the table handling to the base class.
		String[] proNames = struct.getData(2607);//基金名称
		String[] fundCodes = struct.getData(2606);//基金代码

		DelArrayRepeat(proNames, fundCodes);
		return false;
	}

	@Override
	public void handlerTextData(StuffTextStruct struct) {
		// Every text reply, including the answer to a status change, goes to the reply dialog.
		showTransferConfirmAlert(struct);
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int colorTextDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int colorTextLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int drawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		btnOption.setBackgroundResource(btnBgId);
		productStopDateEdittext.setHintTextColor(colorTextLight);
		productStopDateEdittext.setTextColor(colorTextDark);
		productStopDateEdittext.setBackgroundResource(drawableId);
		((TextView)findViewById(R.id.product_code)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_name)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_name_text)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_status)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_name)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_date)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.product_date_text)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.stop_date)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.available_money)).setTextColor(colorTextDark);
		((TextView)findViewById(R.id.tv_available_money)).setTextColor(colorTextDark);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_option) {

			// A position of 0 is the prompt, so the user must pick a real product before a change
			// can be confirmed.
			codeSpinnerPosition = productCodePosition;
			if(codeSpinnerPosition <= 0){
				showAlert("请选择产品代码!");
				return;
			}
			showTransferConfirmAlert(codeSpinnerPosition);
		}else if (v.getId() == R.id.stop_date_value) {
			showDatePickerDialog();
		} else if (v == productCodeListSpinner) {
			// Each popup is opened with its own flag, so the five-argument onItemClick knows which
			// spinner was tapped.
			productCodeListSpinner.updateSpinner(productCodeTexts,
					PRODUCT_CODE_TEXT, this);
		} else if (v == productStatusListSpinner) {
			productStatusListSpinner.updateSpinner(productStatusTexts,
					PRODUCT_STATUS_TEXT, this);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus does nothing; only gaining it on the stop-date field opens the picker.
		if (hasFocus) {
			int rid = v.getId();
			if (rid == R.id.stop_date_value) {
				showDatePickerDialog();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A table-row tap passes a model row straight to showResult, which also moves the product
		// spinner to that row.
		if (model != null && model.rows > position && position >= -1) {
			showResult(position);
		}
	}

	public DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// The picked date replaces the field text; getRequestText later removes any dashes
			// from it.
			String beginDateString = DateUtil.formatDate(year, monthOfYear,
					dayOfMonth);

			productStopDateEdittext.setText(beginDateString);
		}
	};

	/**
	 * 显示服务器返回的提示信息，id为3004时清空详情并刷新列表
	 * @param stuffBaseStruct 服务器返回的文本数据
     */
	private void showTransferConfirmAlert(StuffBaseStruct stuffBaseStruct){

		if(stuffBaseStruct == null){
			return;
		}
		// The struct is cast without a type check, so callers must pass a StuffTextStruct.
		StuffTextStruct stuffTextStruct = (StuffTextStruct)stuffBaseStruct;
		String caption = stuffTextStruct.getCaption();
		String content = stuffTextStruct.getContent();
		final int id = stuffTextStruct.getId();
		// A reply without content shows nothing; a missing caption becomes "提示:".
		if(content == null){
			return;
		}
		String text = caption == null ? "提示:" : caption;
		DialogFactory.createSingleButtonDialog(
				getContext(),
				text,
				content,
				getResources().getString(R.string.label_ok_key),
				new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View v, Dialog dialog) {
						// Id 3004 marks a completed change: details are cleared and the list is
						// fetched again before the dialog closes.
						if (id == 3004) {
							clearDetail();
							refreshList();
						}
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).show();
	}


	/**
	 * 弹出确认框，确认后发送协议修改请求
	 * @param title
     * @param content
     * @param requestModel
     */
	private void showTransferConfirmAlert(String title, String content, final ContractUpdateRequest requestModel) {

		HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
				title, content, getResources().getString(R.string.button_cancel),
				getResources().getString(R.string.button_ok));
		// Cancel gets no listener, so only OK sends the request.
		dialog.setLeftBtnClickListener(null);
		dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View v, Dialog dialog) {
				String requestText =getRequestText(requestModel);
				requestSet(requestText);
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
							long id, int flag) {
		// Rejects negative indexes below -1 and indexes more than one past the row count; index 0
		// stays valid for the prompt.
		if (model == null || model.rows < index - 1 || index < -1) {
			return;
		}

		int spinnerId = PRODUCT_CODE_TEXT;
		if (flag == spinnerId) {
			productCodeListSpinner.dismissPop();// 隐藏弹出的spinner
			productCodePosition = index;
			// Picking the prompt clears every detail field and empties the status spinner.
			if (index == 0) {
				productCodeListSpinner.updateSpinnerText("请选择产品");
				productNameTextView.setText("");
				updateSpinner(noData, productStatusListSpinner.getId());
				stopDateLayout.setVisibility(View.GONE);
				saveDateTextView.setText("");
				tv_available_money.setText("");
				restoreDateLayout.setVisibility(View.GONE);
			} else {
				
				productCodeListSpinner.updateSpinnerText(productCodeTexts[index]);
				// A real pick maps spinner index to model row by subtracting one.
				showResult(index - 1);
			}
		} else if (flag == PRODUCT_STATUS_TEXT) {
			productStatusListSpinner.dismissPop();// 隐藏弹出的spinner
			// The chosen index is stored so a dynamic status can be mapped to its id in
			// statusIdNew.
			productStatusListSpinner.updateSpinnerText(productStatusTexts[index]);
			productStatusPosition=index;
			if ("暂停".equals(productStatusListSpinner.getSpinnerText())) {
				this.stopDateLayout.setVisibility(View.VISIBLE);
				this.restoreDateLayout.setVisibility(View.GONE);
				// The stop date is read from the model row of the currently selected product,
				// which is one below its spinner position.
				String temp= model.getValueById(Math.max(productCodePosition - 1, 0), 3619);
				if(temp==null||temp.length()<8){
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.CHINA);//格式化时间
					String s = sdf.format(new Date());//格式化当前系统日期
					temp = s;
				}else if(temp.length()==8){
					temp=temp.substring(0,4)+"-"+temp.substring(4,6)+"-"+temp.substring(6,8);
				}
				productStopDateEdittext.setText(temp);
			} else {
				this.stopDateLayout.setVisibility(View.GONE);
				 // Broker "85" never shows the effective-date row, matching what
				 // onPageFinishInflate sets up.
				 if("85".equals(QsInfoManager.getInstance().qsId)){
					  this.restoreDateLayout.setVisibility(View.GONE);
				 }else{
					  this.restoreDateLayout.setVisibility(View.VISIBLE);
				 }
			}
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		// init must run first, because the lines after it use the views it finds.
		init();
		if("85".equals(QsInfoManager.getInstance().qsId)){
			this.restoreDateLayout.setVisibility(View.GONE);
			updateSpinner(noData, productStatusListSpinner.getId());
			// For broker "85" the status spinner starts blank and the list query switches pages;
			// request() later reads pageId.
			pageId = 20258;
		}
	}

	@Override
	public void request() {
		// Buffers the list query; the reply comes back through handlerTableDataMore and
		// afterModelDataUpdate.
		MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(),
				"");
	}

	/**
	 * Values taken from the selected row when the confirm dialog opens; getRequestText reads them
	 * after the user presses OK.
	 */
	public class ContractUpdateRequest{
		public String productName;//产品名称
		public String productCode; //产品代码
		public String statusId;//协议状态
		public String validDate;//生效日期
		public String availableMoney;//可用金额
		public String share;// 份额

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}
		public void setStatusId(String statusId) {
			this.statusId = statusId;
		}

		public void setValidDate(String validDate) {
			this.validDate = validDate;
		}
		public void setAvailableMoney(String availableMoney) {
			this.availableMoney = availableMoney;
		}

		public void setShare(String share) {
			this.share = share;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductCode() {
			return productCode;
		}

		public String getValidDate() {
			return validDate;
		}
		public String getAvailableMoney() {
			return availableMoney;
		}

		public String getStatusId() {
			return statusId;
		}

		public String getShare() {
			return share;
		}
	}
}
