/*
 * Shows four fields (a name, a risk level, an end date and a result) from a middleware
 * control-data reply and offers a way into the risk test. onPageFinishInflate binds the views,
 * loads the data ids and the date pattern, and applies theme colours. It must run before
 * handleCtrlDataReply, which reads those ids. initRequest asks for the page data, and
 * handleCtrlDataReply fills the fields. If data exists but the end date has passed, it shows a
 * dialog. Both the button and the dialog's link go through onClick, which opens the test frame.
 */
package com.evtanix.android.weituo;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RiskTestInfoForWL extends MRelativeLayout implements View.OnClickListener {
	
	public TextView riskEndDate;
	public TextView riskResult;
	public TextView riskLevel;
	public Button startRiskTest;
	public TextView customName;

	/**
	 * Resource ids in reply order: index 0 name, 1 level, 2 end date, 3 result, so the array needs
	 * at least four entries.
	 */
	public int[] dataId;
	public String endDateFormat;
	/**
	 * Kept so a later dialog or a click can dismiss the one already showing.
	 */
	public Dialog dialog;

	public static int PAGEID = 20474;

	public RiskTestInfoForWL(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void handleCtrlDataReply(StuffCtrlStruct data) {
		super.handleCtrlDataReply(data);
		if (data == null) {
			return;
		}
		// Every value goes through getStringDataSafe, so the texts and the empty checks below
		// never see null.
		String endDate = getStringDataSafe(data.getCtrlContent(dataId[2]));
		String rishLevelStr = getStringDataSafe(data.getCtrlContent(dataId[1]));
		String resultStr = getStringDataSafe(data.getCtrlContent(dataId[3]));
		String nameStr = getStringDataSafe(data.getCtrlContent(dataId[0]));

		customName.setText(nameStr);
		riskLevel.setText(rishLevelStr);
		riskEndDate.setText(endDate);
		riskResult.setText(resultStr);
		
		// The name is not part of this check. When all three other fields are empty, the button
		// reads "start assessment" and no expiry check is made.
		if ("".equals(endDate) && "".equals(resultStr) && "".equals(rishLevelStr)) {
			startRiskTest.setText("开始测评");
		} else {
			// 判断时间是否过期
			DateFormat format = new SimpleDateFormat(endDateFormat);
			Calendar now = Calendar.getInstance();
			Calendar endDateCal = Calendar.getInstance();
			// If parsing fails, for example because the end date is empty while another field is
			// set, endDateCal keeps the time it was created with. That is the same day as now, so
			// no dialog appears.
			try {
				 endDateCal.setTime(format.parse(endDate));
			} catch (ParseException e) {
			}
			
			// A dialog appears only for a past day. An end date of yesterday triggers it, while
			// today (even an earlier hour) or tomorrow does not.
			if (now.compareTo(endDateCal) >= 0 && !isSameDay(now, endDateCal)){
				showAlertDialog();
			}
		}
	}
	
	/**
	 * Compares calendar dates only and ignores the time of day.
	 */
	private boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
	}
	
	private void showAlertDialog() {
		// Closes any dialog still showing before the field is replaced by a new one.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(getContext(),R.style.JiaoYiDialog);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert_to_risktest, null);
		dialog.setContentView(view);
		view = view.findViewById(R.id.torisktest);
		// The dialog's link shares onClick with the start button.
		view.setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void initRequest() {
		// Requests data for this page id with no extra parameters.
		request0(PAGEID, null);
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		super.onPageFinishInflate(paramHXUIController);
		riskEndDate = (TextView) findViewById(R.id.risk_end_date);
		riskResult = (TextView) findViewById(R.id.risk_result);
		riskLevel = (TextView) findViewById(R.id.risk_level);
		startRiskTest = (Button) findViewById(R.id.start_risk_test);
		customName = (TextView) findViewById(R.id.risk_name);
		startRiskTest.setOnClickListener(this);
		
		dataId = getResources().getIntArray(R.array.risk_test_info_ids);
		endDateFormat = getResources().getString(R.string.risk_test_info_date_format);
		initTheme();
	}
	
	@Override
	public void onClick(View v) {
		// Reached from either the button or the dialog link, so the dialog is dismissed before the
		// frame change.
		if(null != dialog && dialog.isShowing()){
			dialog.dismiss();
		}
		gotoRiskTest();
	}
	
	/**
	 * Builds a frame-change action with its goto parameter and passes it to MiddlewareProxy to
	 * run.
	 */
	private void gotoRiskTest() {
		EQGotoFrameAction eqgfA = new EQGotoFrameAction(0, 2602);
		EQGotoParam eqgp = new EQGotoParam(5, 2668);
		eqgfA.setGotoFrameId(2642);
		eqgfA.setParam(eqgp);
		MiddlewareProxy.executorAction(eqgfA);
	}
	
	private String getStringDataSafe(String data) {
		// Both null and empty input give "".
		return data == null || "".equals(data) ? "" : data;
	}
	
	/**
	 * Needs the views bound in onPageFinishInflate. Divider rows and columns get the list divider
	 * colour, and the labels and values get the dark text colour.
	 */
	private void initTheme(){
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		startRiskTest.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
		findViewById(R.id.row1).setBackgroundColor(lineColor);
		findViewById(R.id.row2).setBackgroundColor(lineColor);
		findViewById(R.id.row3).setBackgroundColor(lineColor);
		findViewById(R.id.row4).setBackgroundColor(lineColor);
		findViewById(R.id.row5).setBackgroundColor(lineColor);
		
		findViewById(R.id.column1).setBackgroundColor(lineColor);
		findViewById(R.id.column2).setBackgroundColor(lineColor);
		findViewById(R.id.column3).setBackgroundColor(lineColor);
		findViewById(R.id.column4).setBackgroundColor(lineColor);
		
		((TextView)findViewById(R.id.tv_risk_name)).setTextColor(color);
		((TextView)findViewById(R.id.tv_risk_end_date)).setTextColor(color);
		((TextView)findViewById(R.id.tv_risk_result)).setTextColor(color);
		((TextView)findViewById(R.id.tv_risk_level)).setTextColor(color);
		
		((AutoScaleTextView)findViewById(R.id.risk_name)).setTextColor(color);
		((AutoScaleTextView)findViewById(R.id.risk_end_date)).setTextColor(color);
		((AutoScaleTextView)findViewById(R.id.risk_result)).setTextColor(color);
		((AutoScaleTextView)findViewById(R.id.risk_level)).setTextColor(color);
	}
}
