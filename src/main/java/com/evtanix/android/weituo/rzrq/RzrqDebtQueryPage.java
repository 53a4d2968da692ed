/*
 * Queries margin debt records and lists them in a draggable table, with a start/end date range and
 * a repay-state filter. The frame id from parseRuntimeParam goes to setTableModel, which picks
 * PAGE_ID, canghuan_Type and one mode flag. request and the query button then send a key=value
 * text request built from the dates, the type and the mode controls. A row click reads the
 * selected row's cells from the shared model and either calls the registered
 * OnMqhkItemClickListener or jumps to another frame with the row data. Selected rows live in
 * static fields shared by every instance, and onRemove resets them.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ComponentPage;
import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 融资融券还款查询
 * 
 */
public class RzrqDebtQueryPage extends WeiTuoColumnDragableTable implements
		OnClickListener, OnFocusChangeListener, SoftKeyboard.OnImeActionListener, ComponentPage,
		OnKeyListener, OnTouchListener,ComponentContainer {

	/**
	 * Chooses how a row click updates the selection: true keeps one row in listViewSelPos, false
	 * toggles the row in listViewSelPosStr.
	 */
	public boolean singleCheckBoxType = true; // 用来标识checkbox的类型，true,单选；false,多选

	/**
	 * The five RZFZ_BTN_QUERY parts are joined in order with a value after each, so parts 1 to 3
	 * carry start date, end date and canghuan_Type, and parts 4 and 5 carry the mode controls
	 * added by appendModeCtrls.
	 */
	public static final String RZFZ_BTN_QUERY_1 = "reqctrl=5113\nctrlcount=5\nctrlid_0=36633\nctrlvalue_0=";
	public static final String RZFZ_BTN_QUERY_2 = "\nctrlid_1=36634\nctrlvalue_1=";
	public static final String RZFZ_BTN_QUERY_3 = "\nctrlid_2=36647\nctrlvalue_2=";
	public static final String RZFZ_BTN_QUERY_4 = "\nctrlid_3=3744\nctrlvalue_3=";
	public static final String RZFZ_BTN_QUERY_5 = "\nctrlid_4=4004\nctrlvalue_4=";
	public static final int RQFZQUERY_PAGEID = 1978;
	public static final int RZFZQUERY_PAGEID = 1975;
	public static final int FRAME_ID = 2604;
	public static final int PAGE_TYPE_MJHK_CHICANG = 0; // 卖券还款时的证券列表状态，持仓
	public static final int PAGE_TYPE_MJHK_FUZAI = 1; // 卖券还款时的证券列表状态，负债
	public static final int UNREPAY = 0;// 未偿还
	public static final int REPAY = 1;// 已偿还
	public static final int DIALOG_STARTTIME = 1;// 开始时间
	public static final int DIALOG_ENDTIME = 2;// 结束时间
	/** 点击了还券列表的标识 **/
	public static int listViewSelPos = -1;
	public OnMqhkItemClickListener mItemClickListener;
	/**
	 * Multi-select row set written as "/pos/" tokens after the "/-1/" sentinel, e.g. rows 3 and 5
	 * give "/-1//3//5/".
	 */
	public static String listViewSelPosStr = "/-1/";

	/**
	 * Sent as ctrlvalue_2; setTableModel sets 1 only for frames 2666 and 2667.
	 */
	public int canghuan_Type = 0;// 偿还类型 0:未偿还和 1：已偿还
	/**
	 * Reassigned by setTableModel and, in sell-to-repay mode, again by sendRefreshRequest before
	 * each request.
	 */
	public int PAGE_ID = 1978;// 默认页面为融券负债

	public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";

	public RelativeLayout startDateLayout;
	public RelativeLayout endDateLayout;
	public ImageView startImage;
	public ImageView endImage;
	public EditText startDateEt;
	public EditText endDateEt;
	public Button queryBtn;// 查询按钮
	/**
	 * Dates kept as yyyyMMdd text for the request, while displayStartDate and displayEndDate hold
	 * the yyyy-MM-dd text shown in the fields.
	 */
	public String mStartTimeStr = "";
	public String mEndTimeStr = "";

	public String content = "";
	public String displayStartDate = null;
	public String displayEndDate = null;
	public LinearLayout param2;
	public LinearLayout param3;
	public DatePickerDialog.OnDateSetListener mStartDateSetListener;
	public DatePickerDialog.OnDateSetListener mEndDateSetListener;

	public boolean isRQMC = false;
	public boolean isZJHQ = false;
	public boolean isMQHK = false;
	public boolean isDBPMC = false;
	public boolean isZJHK = false;
	public boolean isZxZJHK = false;
	/**
	 * isLimitDays, limitDays and sdf are only set when history_query_is_limit is on; sdf stays
	 * null otherwise, and onClick reads it only behind isLimitDays.
	 */
	public boolean isLimitDays; // 历史数据查询是否限制查询天数
	public int limitDays; // 历史数据查询最大天数
	public SimpleDateFormat sdf; // 时间解析器

	public int frameId = -1;
	public boolean isMQHKByHy = false; // 是否是卖券还款 行业版

	public boolean isMqhkListType = false; // 卖券还款列表类型
	/**
	 * Row index of the last clicked item, relative to the model window; getMKCD and getKCRQ read
	 * their cells from this row.
	 */
	public int position;

	public boolean isRzrqYchHaveDate=false;//融质融券已偿还明细是否显示开始结束时间
	/**
	 * Available amount used by getDefaulthkje to cap the repay amount; setValue stores "0.0" in
	 * place of null.
	 */
	public String zjhk_kyje;//可用金额
 	public RzrqDebtQueryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RzrqDebtQueryPage(Context context) {
		super(context);
	}

	/**
	 * 更新切换后的背景
	 */
	@Override
	public void initTheme() {
		// Runs after init has found the views, since every view touched here is looked up there.
		super.initTheme();
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		queryBtn.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_btn_buy_bg));
		startDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_input_buy_bg));
		endDateLayout.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.jiaoyi_input_buy_bg));

		startDateEt.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		startDateEt.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		endDateEt.setHintTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		endDateEt.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
	}

	/**
	 * Toggles pos in listViewSelPosStr: if "/pos/" is present the string is split around it and
	 * rejoined without it, otherwise the token is appended. Example: "/-1/" plus 3 gives
	 * "/-1//3/"; adding 3 again splits into ["/-1/"] and returns "/-1/". Removing 3 from
	 * "/-1//3//5/" joins "/-1/" and "/5/" into "/-1//5/".
	 */
	public void addListViewSelPos(int pos) {
		String pos1 = "/" + String.valueOf(pos) + "/";
		StringBuffer sb = new StringBuffer();
		if (listViewSelPosStr != null) {
			if (listViewSelPosStr.contains(pos1)) {
				String[] strArray = listViewSelPosStr.split(pos1);

				if (strArray.length > 1) {
					sb.append(strArray[0]);
					sb.append(strArray[1]);
				} else {
					sb.append(strArray[0]);
				}

			} else {
				sb.append(listViewSelPosStr);
				sb.append(pos1);
			}

		}

		listViewSelPosStr = sb.toString();

	}

	/**
	 * 两个金额相加，四舍五入保留两位小数
	 */
	public String getRepayment(String fzje, String syjx) {
		double num1 = parseData(fzje);
		double num2 = parseData(syjx);
		double result = num1 + num2;
		BigDecimal bg= new BigDecimal(result);
		double string = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return BigDecimal.valueOf(string).toPlainString();
	}

	public double parseData(String str) {
		double result;
		if (str == null || "".equals(str) || "--".equals(str)) {
			result = 0;
		} else {
			// Any other text that is not a number makes Double.valueOf throw
			// NumberFormatException, and this method does not catch it.
			result = Double.valueOf(str);
		}
		return result;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// onItemClick only acts when the model's ctrl id equals this value, so the two must stay
		// in step.
		modeCtrlId = 4445;	
		init();

	}

	/**
	 * Looks up the date fields, icons and query button, wires this page as their listener, and
	 * builds the two date-set callbacks. It then reads function switches: each counts as on only
	 * when its value is 10000.
	 */
	public void init() {
		startDateEt = findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);
		startDateEt.setOnFocusChangeListener(this);

		endDateEt = findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
		endDateEt.setOnFocusChangeListener(this);

		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Stores the picked date twice, as yyyyMMdd for requests and as yyyy-MM-dd for the
				// text field.
				mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayStartDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				startDateEt.setText(displayStartDate);

			}
		};

		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
				displayEndDate = parseToDisplayDateString(year, monthOfYear,
						dayOfMonth);
				endDateEt.setText(displayEndDate);

			}
		};

		param2 = (LinearLayout) findViewById(R.id.sendlinecontent);
		param3 = (LinearLayout) findViewById(R.id.thirdtitlecontent);

		startDateLayout = (RelativeLayout) findViewById(R.id.start_date_layout);
		endDateLayout = (RelativeLayout) findViewById(R.id.end_date_layout);

		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);
		endImage = (ImageView) findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);
		queryBtn = (Button) findViewById(R.id.btn_cx);
		queryBtn.setOnClickListener(this);

		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"rzrq_mqhk_list_type", 0) == 10000) {
			isMqhkListType = true;
		}
		// Checked after rzrq_mqhk_list_type, so when both switches are on, the list type ends up
		// off.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"rzrq_mqhk_is_show_zdhk", 0) == 10000) {
			isMqhkListType = false;
		}

		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"rzrq_ychmx_show_date", 0) == 10000) {
			isRzrqYchHaveDate = true;
		} else {
			isRzrqYchHaveDate = false;
		}

		if (MiddlewareProxy.getFunctionManager()
				.getFunctionValue("rzrq_mqhk_zdhy_is_multiple_checkbox", 0) == 10000) {
			singleCheckBoxType = false;
		}

		// 历史数据查询限制
		if (MiddlewareProxy.getFunctionManager().getFunctionValue(
				"history_query_is_limit", 0) == 10000) {
			isLimitDays = true;
			try {
				// Falls back to 30 days if the string resource is not a valid integer.
				limitDays = Integer.parseInt(getResources().getString(
						R.string.history_quesy_limit_days));
			} catch (Exception e) {
				limitDays = 30;
			}
			sdf = new SimpleDateFormat("yyyyMMdd");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The icon and the text field open the same picker; focus on a field opens it too, through
		// onFocusChange.
		if (id == R.id.start_date_iv || id == R.id.start_date_et) {
			showDatePickerDialog(DIALOG_STARTTIME);
			
		} else if (id == R.id.end_date_iv || id == R.id.end_date_et) {
			showDatePickerDialog(DIALOG_ENDTIME);

		} else if (id == R.id.btn_cx) {
			String startTime = mStartTimeStr;
			String endTime = mEndTimeStr;
			Calendar cal = Calendar.getInstance();
			String currentDateStr = parseDateToString(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			// The checks run only when both dates are set; if either is empty the request is sent
			// with empty values. The dates are fixed-width yyyyMMdd text, so comparing them as
			// integers follows calendar order.
			if (startTime != null && !"".equals(startTime) && endTime != null
					&& !"".equals(endTime)) {
				if (Integer.parseInt(startTime) > Integer.parseInt(endTime)) {
					showMsgDialog(0, "开始时间不能大于结束时间");
					return;
				}
				if (Integer.parseInt(startTime) > Integer
						.parseInt(currentDateStr)) {
					showMsgDialog(0, "查询日期大于当前日期");
					return;
				}
				if(Integer.parseInt(endTime) > Integer
						.parseInt(currentDateStr)){
					showMsgDialog(0, "日期选择不能大于当前日期");
					return;
				}
				if (isLimitDays) { // 限制查询天数
					try {
						// Whole days between the two dates, found by dividing the millisecond
						// difference by one day and dropping the remainder. With limitDays 30, a
						// 30-day span passes and 31 is refused.
						long diff = (sdf.parse(endTime).getTime()
								- sdf.parse(startTime).getTime())
								/ (1000 * 60 * 60 * 24);
						if (diff > limitDays) {
							showMsgDialog(0, "查询日期不得超过"
									+ limitDays + "天");
							return;
						}
					} catch (ParseException e) {
						// An unparsable date is only logged, and the request still goes out.
						e.printStackTrace();
					}
				}
			}
			// This request carries the three date and type controls plus the same 3744/4004 mode
			// controls that sendRefreshRequest adds.
			StringBuffer request = new StringBuffer(
					"reqctrl=5113\nctrlcount=5\nctrlid_0=36633\nctrlvalue_0=")
					.append(startTime).append(
							"\nctrlid_1=36634\nctrlvalue_1=").append(endTime)
					.append("\nctrlid_2=36647\nctrlvalue_2=").append(
							canghuan_Type);
			// Unlike sendRefreshRequest, this path has no login check and does not recompute
			// PAGE_ID.
			appendModeCtrls(request);
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					request.toString());
		}
	}

	public void showMsgDialog(int dialogType, String msg) {
		String okText = getResources().getString(R.string.button_ok);
		// The OK button's listener dismisses the dialog; the prompt layout must contain
		// R.id.ok_btn or the cast and listener setup fail.
		Dialog dialog = DialogFactory.createPromptDialog(getContext(), getResources()
				.getString(com.evtanix.qrcodelib.R.string.revise_notice), msg
				== null ? "":msg.toString(), okText);
		Button btn = (Button) dialog.findViewById(R.id.ok_btn);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus loss is ignored, so leaving a field does not reopen the picker.
		if (!hasFocus) {
			return;
		}
		int id = v.getId();
		if (id == R.id.start_date_et) {
			showDatePickerDialog(DIALOG_STARTTIME);
			
		} else if (id == R.id.end_date_et) {
			showDatePickerDialog(DIALOG_ENDTIME);
		}

	}

	/**
	 * Sets the end date to today, then moves the same Calendar by the configured interval to get
	 * the start date. Today must be read before the add call changes the Calendar.
	 */
	private void initDate() {
		 // 初始化日期栏
	    Calendar cal = Calendar.getInstance();
	    // 结束时间为当前日期
	    int year = cal.get(Calendar.YEAR);
	    int month = cal.get(Calendar.MONTH);
	    int day = cal.get(Calendar.DAY_OF_MONTH);
	    mEndTimeStr = parseDateToString(year, month, day);
	    displayEndDate = parseToDisplayDateString(year, month, day);
	    endDateEt.setText(displayEndDate);
	    // 开始时间为当前日期加上配置的间隔天数
	    cal.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.rzrq_debt_query_interval));
	    year = cal.get(Calendar.YEAR);
	    month = cal.get(Calendar.MONTH);
	    day = cal.get(Calendar.DAY_OF_MONTH);
	    mStartTimeStr = parseDateToString(year, month, day);
	    displayStartDate = parseToDisplayDateString(year, month, day);
	    startDateEt.setText(displayStartDate);
	}
	
	/**
	 * Opens a picker on the stored yyyyMMdd date for the chosen end, or on today if none is
	 * stored. The month is reduced by one because Calendar and DatePicker count months from 0. Any
	 * other calendarId shows nothing.
	 */
	private void showDatePickerDialog(int calendarId) {

		Dialog dialog = null;
		String timeStr = "";
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if (calendarId == DIALOG_STARTTIME) {
			timeStr = mStartTimeStr;
			if (timeStr != null && !"".equals(timeStr)) {
				year = Integer.parseInt(mStartTimeStr.substring(0, 4));
				month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mStartTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(),
					mStartDateSetListener, year, month, day);

		} else if (calendarId == DIALOG_ENDTIME) {
			timeStr = mEndTimeStr;
			if (timeStr != null && !"".equals(timeStr)) {
				year = Integer.parseInt(mEndTimeStr.substring(0, 4));
				month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
				day = Integer.parseInt(mEndTimeStr.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), HexinUtils.getDatePickerTheme(),
					mEndDateSetListener, year, month, day);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Left-pads single digits to two: 7 gives "07", 12 gives "12". Values of 10 or more are
	 * returned unchanged.
	 */
	public static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	private String parseDateToString(int year, int monthOfYear, int day) {
		// monthOfYear is zero-based, so (year, 0, 5) ends in "0105".
		return year + pad(monthOfYear + 1) + pad(day);
	}

	private String parseToDisplayDateString(int year, int monthOfYear, int day) {
		return year + "-" + pad(monthOfYear + 1) + "-" + pad(day);
	}

	@Override
	public void request() {
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("gzzq_rzrq_fzchcx", 0)==1){
			if(isRzrqYchHaveDate){
				if(frameId == 2666 || frameId == 2667){
					initDate();
				}else{
					mEndTimeStr = "";
					mStartTimeStr = "";
				}
			}else{
				mEndTimeStr = "";
				mStartTimeStr = "";
			}
		}else{
			initDate();
		}
		sendRefreshRequest();
	}

	/**
	 * Appends the 3744/4004 mode controls shared by the query button and sendRefreshRequest.
	 */
	private void appendModeCtrls(StringBuffer request) {
		if (isZJHK) {
			request.append(RZFZ_BTN_QUERY_4).append("A");
		}
		if (isMQHK) {
			if (isMQHKByHy || isMqhkListType) {
				request.append(RZFZ_BTN_QUERY_4).append("A")
						.append(RZFZ_BTN_QUERY_5).append("1");
			} else {
				request.append(RZFZ_BTN_QUERY_4).append("B");
			}
		}
		if (isZxZJHK) {
			request.append(RZFZ_BTN_QUERY_4).append("C");
		}
	}

	public void sendRefreshRequest() {
		// Without a trade login nothing is sent, and the login page is opened.
		if (AppContext.getInstance().getRuntimeDataManager()
				.isLoginState()) {
			StringBuffer request = new StringBuffer();
			request.append(RZFZ_BTN_QUERY_1);
			request.append(mStartTimeStr);
			request.append(RZFZ_BTN_QUERY_2);
			request.append(mEndTimeStr);
			request.append(RZFZ_BTN_QUERY_3);
			request.append(canghuan_Type);
			appendModeCtrls(request);
			// Recomputed on every send because setMQHKHY can change isMQHKByHy after setTableModel
			// has run for frame 12.
			if (isMQHK) {
				PAGE_ID = isMQHKByHy || isMqhkListType ? 1975 : 2010;
			}
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					request.toString());
			// Resets the horizontal scroll of the columns after each refresh.
			resetListScrollX();
		} else {
			gotoWeituoLoginFirst();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		int type = param.getValueType();
		// Only value type 5 is handled. If the value is not a MenuItemData, the frameId from an
		// earlier call is kept.
		if (type == 5) {
			// Called before setTableModel, so the visibility that setTableModel sets for frames
			// 2666, 2667 and the datepick switch wins.
			showLayouts();
			if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
				MenuListViewWeituo.MenuItemData frameParam = (MenuListViewWeituo.MenuItemData) param.getValue();
				frameId = frameParam.frameId;
			}
			if (frameId != -1) {
				setTableModel(frameId);
			}
		}
	}

	private void showLayouts() {
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("gzzq_rzrq_fzchcx",
				0) == 1) {
			param2.setVisibility(View.GONE);
			param3.setVisibility(View.GONE);
		} else {
			param2.setVisibility(View.VISIBLE);
			param3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Maps a frame id to a request page, a repay type and a mode flag. The flags are only ever set
	 * to true here and never reset, so calling this method again keeps earlier modes. Unknown ids
	 * change nothing.
	 */
	public void setTableModel(int frameId) {
		switch (frameId) {
		case 6:
			isRQMC = true;
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"rzrq_wchmx_datepick_isneed", 0) == 10000) {
				param2.setVisibility(View.GONE);
				param3.setVisibility(View.GONE);
			}
			PAGE_ID = 1978;
			canghuan_Type = 0;
			break;
		case 2653:
			param2.setVisibility(View.GONE);
			param3.setVisibility(View.GONE);
			isZJHQ = true;
			PAGE_ID = 1978;
			canghuan_Type = 0;
			break;
		case 12:
			isMQHK = true;
			PAGE_ID = 2010;
			// isMQHKByHy is read at this point; sendRefreshRequest later corrects PAGE_ID if the
			// flag changes.
			if (isMQHKByHy) {
				PAGE_ID = 1975;
				canghuan_Type = 0;
			}

			break;
		case 13:
			isDBPMC = true;
			PAGE_ID = 2010;
			break;
		case 2678:
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"rzrq_wchmx_datepick_isneed", 0) == 10000) {
				param2.setVisibility(View.GONE);
				param3.setVisibility(View.GONE);
			}
			PAGE_ID = 1975;
			canghuan_Type = 0;
			break;
		case 2679:
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"rzrq_wchmx_datepick_isneed", 0) == 10000) {
				param2.setVisibility(View.GONE);
				param3.setVisibility(View.GONE);
			}
			PAGE_ID = 1978;
			canghuan_Type = 0;
			break;
		case 2666:
			PAGE_ID = 1975;
			canghuan_Type = 1;
			if(isRzrqYchHaveDate){
				param2.setVisibility(View.VISIBLE);
				param3.setVisibility(View.VISIBLE);
			}
			break;
		case 2667:
			PAGE_ID = 1978;
			canghuan_Type = 1;
			if(isRzrqYchHaveDate){
				param2.setVisibility(View.VISIBLE);
				param3.setVisibility(View.VISIBLE);
			}
			break;
		case 2681:
			PAGE_ID = 1975;
			canghuan_Type = 0;
			isZJHK = true;
			break;
		case 3146:
			PAGE_ID = 1975;
			canghuan_Type = 0;
			isZxZJHK = true;
			break;
		default:
			break;
		}
	}

	public void setItemClickListener(OnMqhkItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
	}
	
	public void setMQHKHY(boolean mqhkHY){
		isMQHKByHy = mqhkHY;
	}

	public void setValue(String mkye) {
		if(mkye != null){
			this.zjhk_kyje = mkye;
		}else{
			this.zjhk_kyje = "0.0";
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int pos,long id) {
		boolean isClick = false;
		if (!isRQMC && !isZJHQ && !isMQHK && !isDBPMC && !isZJHK
				&& !isZxZJHK) {
			isClick = false;
		} else {
			isClick = true;
		}
		if (!isClick || model == null) {
			return;
		}
		// Rows outside scrollPos to scrollPos + rows - 1 have no data in the model yet.
		if (pos < model.scrollPos || pos >= model.scrollPos + model.rows) {
			return;
		}
		int currentpage = model.getCtrlId();
		if (currentpage != 4445) {
			return;
		}
		int firstVisiblePosition = model.getScrollPos();
		if (firstVisiblePosition > 0) {
			pos = pos - firstVisiblePosition;
		}
		if (singleCheckBoxType) {
			// With this switch on, clicking the selected row again clears it (sets -1); otherwise
			// each click just selects the row.
			if (10000 == MiddlewareProxy.getFunctionManager().getFunctionValue(
					"rzrq_mqhk_is_show_zdhk_dwstyle", 0)) {
				if (listViewSelPos != pos) {
					listViewSelPos = pos;
				} else {
					listViewSelPos = -1;
				}
			} else {
				listViewSelPos = pos;
			}
		} else {
			addListViewSelPos(pos);
		}

		final String name = model.getValueById(pos, 2102);
		final String code = model.getValueById(pos, 2103);
		final String market = MiddlewareProxy.getMarketNameFromList(model, pos);
		EQBasicStockInfo info = new EQBasicStockInfo(code, name);
		info.mFzAmount = model.getValueById(pos, 3663);
		info.mMarketName = market;
		EQAction action = null;
		EQGotoParam param = null;
		if (isRQMC) {
			action = new EQGotoFrameAction(1, 2654);
			param = new EQGotoParam(0, info);
		} else if (isZJHQ) {
			action = new EQGotoFrameAction(1, 2653);
			String mGotoZjhqContent = name + ":"
					+ model.getValueById(pos, 3663);
			param = new EQGotoParam(0, mGotoZjhqContent);
		} else if (isMQHK) {

			if (isMQHKByHy) {
				if (singleCheckBoxType) {
					// In single-select mode the row comes from listViewSelPos, which may already
					// be -1 after a second click on the same row.
					info.setHtbh(model.getValueById(listViewSelPos, 2135));
				} else {
					info.setHtbh(getItemList(2135));
				}
				if (mItemClickListener != null) {
					this.position=pos;
					// Type 1 tells the listener the contract numbers are in the info. The table is
					// redrawn so the selection marks update, and no frame jump follows.
					mItemClickListener.onMQHKItemClick(info, 1);
				}
				simpleListAdapter.notifyDataSetChanged();
				return;
			} else {
				// Selection is cleared before the jump or callback, so this mode keeps no marked
				// rows.
				listViewSelPos = -1;
				if (!singleCheckBoxType) {
					listViewSelPosStr = "/-1/";
				}
				if (mItemClickListener != null) {
					this.position=pos;
					mItemClickListener.onMQHKItemClick(info, 0);
					return;
				}
				action = new EQGotoFrameAction(1, 2652);
				param = new EQGotoParam(0, info);
			}

		} else if (isDBPMC) {
			action = new EQGotoFrameAction(1, 2650);
			param = new EQGotoParam(0, info);
		} else if (isZJHK) { // 现金还款
			Resources res = getResources();
			action = new EQGotoFrameAction(1,
					res.getInteger(R.integer.page_rzrq_zjhk));
			String hycode = model.getValueById(pos, 2135);// 合约编号
			String aMount = model.getValueById(pos, 3662);// 未偿还金额
			String fzje = model.getValueById(pos, 3642);// 负债金额
			String syjx = model.getValueById(pos, 3644); // 剩余待还
			String returnTexts = model.getValueById(pos, 2112);

			// 还款金额为空时取未偿还金额、负债金额与剩余待还之和
			if (TextUtils.isEmpty(returnTexts) || "--".equals(returnTexts)) {
				returnTexts = getRepayment(
						getRepayment(aMount, fzje), syjx);
			}
			
			// These two switches run in order: the first sets the amount to the unpaid value, and
			// the second then caps whatever amount is left at the available funds.
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"zjhk_abhk_fzje_need_plus", 0) == 10000) {					
				returnTexts = aMount;				
			}
		
			if (MiddlewareProxy.getFunctionManager().getFunctionValue(
					"zjhk_abhk_fzzje", 0) == 10000) {
				returnTexts = getDefaulthkje(returnTexts);	
			}
			
			// The target frame splits this text on ':', so a name holding ':' shifts the fields.
			String mGotoZjhkContent = name + ":" + hycode + ":" + aMount + ":"
					+ fzje + ":" + returnTexts + ":" + syjx;// 名称:合约编号:未偿还金额:负债金额:还款金额:剩余待还
			param = new EQGotoParam(0,
					mGotoZjhkContent);
		
		} else if (isZxZJHK) {
			action = new EQGotoFrameAction(1, 3146);
			String hycode = model.getValueById(pos, 2135);// 合约编号
			String aMount = model.getValueById(pos, 3662);// 未偿还金额
			String fzje = model.getValueById(pos, 3642);// 负债金额
			String syjx = model.getValueById(pos, 3644); // 剩余待还
			String returnTexts = model.getValueById(pos, 2112);
			if (returnTexts == null || "".equals(returnTexts)
					|| "--".equals(returnTexts)) {
				returnTexts = getRepayment(
						getRepayment(aMount, fzje), syjx);
			}
			String mGotoZjhkContent = name + ":" + hycode + ":" + aMount + ":"
					+ returnTexts;// 名称:合约编号:未偿还金额:还款金额
			param = new EQGotoParam(0,
					mGotoZjhkContent);

		}

		// Every branch that gets here has set action, since reaching this point needs one of the
		// six mode flags.
		this.position = pos;
		action.setParam(param);
		MiddlewareProxy.executorAction(action);

	}
	
	
	/**
	 * Returns the smaller of the repay amount and zjhk_kyje, printed with two decimals. Example:
	 * "1500" against "1200.456" gives "1200.46". If mhkje fails to parse, both stay 0.0; if only
	 * zjhk_kyje fails, kyje stays 0.0, so the result is "0.00".
	 */
	public String getDefaulthkje(String mhkje) {
		double hkje = 0.0;
		double kyje = 0.0;
		double g = 0.0;
		String gr = "";
		try {
			hkje = Double.valueOf(mhkje);
			kyje = Double.valueOf(zjhk_kyje);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(hkje >= kyje){
			g = kyje;
		}else{
			g = hkje;
		}
		gr = String.format("%.2f", g);
		return gr;

	}

	@Override
	public void onRemove() {
		// Drops the model and adapter and unregisters this instance. It also resets the static
		// selection so the next page does not inherit marked rows.
		super.onRemove();
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		InstanceRegistry.unregister(this);
		listViewSelPos = -1;
		if (!singleCheckBoxType) {
			listViewSelPosStr = "/-1/";
		}
	}

	/**
	 * The type argument is 1 for the industry sell-to-repay path and 0 for the ordinary one.
	 */
	public interface OnMqhkItemClickListener {
		public void onMQHKItemClick(EQBasicStockInfo info, int type);
	}

	@Override
	public String getNoDataTipStr() {
		String noDataTipStr = getResources().getString(
				R.string.no_security_return);
		return noDataTipStr;
	}

	private String getRequestText() {
		StringBuilder request = new StringBuilder();
		if (sendToServerMessage == null) {
			sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		return request.toString();
	}

	/**
	 * Reads ctrl 2167 from the last clicked row, or returns "" before any data is loaded.
	 */
	public String getMKCD() {
		if (model != null) {
			int cdId = 2167;
			String cdinfo = model.getValueById(position, cdId);
			return cdinfo;
		}
		return "";
	}

	public String getKCRQ() {
		if (model != null) {
			int kcrqId = getResources().getInteger(R.integer.rzrq_kcrq_id);
			String kcrqinfo = model.getValueById(position, kcrqId);
			return kcrqinfo;
		}
		return "";
	}
	
	/**
	 * Joins the cell ctrl_id of every selected row with commas, skipping the leading -1 sentinel.
	 * Example: "/-1//3//5/" is trimmed to "-1//3//5", split into ["-1","3","5"], and values from
	 * rows 3 and 5 are read. It returns null for a null or empty set and "" when only the sentinel
	 * is present.
	 */
	public String getItemList(int ctrl_id) {
		StringBuilder retStr = new StringBuilder();
		if (listViewSelPosStr != null && !"".equals(listViewSelPosStr)) {
			if (listViewSelPosStr.contains("//")) {
				String listStr = listViewSelPosStr.substring(1,
						listViewSelPosStr.length() - 1);
				String[] posStr = listStr.split("//");
				for (int i = 1; i < posStr.length; i++) {
					if (i == 1) {
						retStr.append(model.getValueById(
								Integer.parseInt(posStr[i]), ctrl_id));
					} else {
						retStr.append(",");
						retStr.append(model.getValueById(
								Integer.parseInt(posStr[i]), ctrl_id));
					}
				}
			}
		} else {
			return null;
		}
		return retStr.toString();

	}

	/**
	 * 获取还券页面 标的列表 行业版时，获取多笔合约的信息
	 */
	public String getKCRQList() {
		if (model != null) {
			return getItemList(2104);
		}
		return "";
	}

	@Override
	public void refreshTableItems() {
		if (model==null) {
			return;
		}
		
		// The list asks again only when part of the visible range falls outside the model's loaded
		// window.
		int startPositon = listview.getFirstVisiblePosition();
		int endPosition = listview.getLastVisiblePosition();
		// 比较当前显示的条目在model中的条目，判断是否要重新请求数据
		// 当前显示的条目全部在model中存在，或model中没有数据时不请求
		if (startPositon >= model.scrollPos
				&& (endPosition < model.scrollPos + model.rows || model.rows <= 0)) {
			return;
		}
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
				getRequestText());
	}

	@Override
	public void savePageState() {
		MarketListState marketListState = new MarketListState();
		int firstPosition = listview.getFirstVisiblePosition();
		marketListState.firstVisiblePosition = firstPosition;
		// State is saved only when the list has rows; only the first visible position is stored.
		if (listview.getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext())
					.setMarketListState(marketListState);
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// Only frames 2678 and 2679 get a title; other frames get an empty TitleStruct.
		if (frameId == 2678) {
			titleStruct.setTitle(getContext().getResources().getString(R.string.rzrq_rzfzwchmx));
		} else if (frameId == 2679) {
			titleStruct.setTitle(getContext().getResources().getString(R.string.rzrq_rqfzwchmx));
		}
		return titleStruct;
	}

	@Override
	public void onImeAction(int actionId, View v) {
	}

	@Override
	public boolean hideSoftKeyboard() {
	      return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns false so key and touch events keep their default handling; the same holds for
		// onTouch.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
