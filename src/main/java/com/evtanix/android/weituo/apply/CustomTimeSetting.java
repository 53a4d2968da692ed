/*
 * A date-range picker view: two text fields hold the start and end dates as yyyy-MM-dd, tapping
 * either field opens a DatePickerDialog seeded from that field's text, and the confirm button
 * validates the range before navigating back with a DateModel. onFinishInflate binds the views,
 * applies theme colours and fills in a default range. parseRuntimeParam may then set the return
 * frame and navi ids and replace the default dates. onClick reads those ids, so they must be
 * supplied before confirm is pressed.
 */
package com.evtanix.android.weituo.apply;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;

import unnamed.DateModel;
import unnamed.DateUtil;
import unnamed.FrameNaviParam;
import unnamed.Logger2;
import unnamed.RuntimeParam;

/**
 * @description 自定义日期选则
 */
public class CustomTimeSetting extends BaseComponent implements View.OnClickListener{
	public static final String TAG="TimeSetView";
	public TextView mStartLab,mEndLab;
	public View mStartTimeLayout,mEndTimeLayout;
	public TextView mStartTx;
	public TextView mEndTx;
	public Button mConfirm;

	public View mLine0,mLine1,mLine2;
	
	/**
	 * Frame to return to on confirm; set only by parseRuntimeParam and left at 0 until then.
	 */
	public int mBackFrameId;
	
	public int mBackNaviId=-1;//后退时对应的页面movement id值
	
	public CustomTimeSetting(Context context) {
		super(context);
	}
	public CustomTimeSetting(Context context, AttributeSet attr) {
		 super(context, attr);
	}
	/**
	 * Returns theme 0 below API 11. From API 11 on, it picks the light Holo panel when
	 * ThemeManager reports theme 0 and the dark Holo panel otherwise.
	 */
	private int getDatePickerTheme(){
		int theme = 0;
		if (Build.VERSION.SDK_INT >= 11) {
            if(ThemeManager.getCurrentTheme() == 0){
            	theme = android.R.style.Theme_Holo_Light_Panel;
            }else{
            	theme = android.R.style.Theme_Holo_Panel;
            }
        }
		return theme;
	}
	/**
	 * Dereferences every bound view, so it can only run after onFinishInflate has assigned them.
	 */
	private void initTheme(){
		this.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		mStartTimeLayout.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_item_bg));
		mEndTimeLayout.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_item_bg));
		
		int color = ThemeManager.getColor(getContext(),R.color.text_dark_color);
		mStartLab.setTextColor(color);
		mEndLab.setTextColor(color);
		
		color = ThemeManager.getColor(getContext(),R.color.text_light_color);
		mStartTx.setTextColor(color);
		mEndTx.setTextColor(color);
		mConfirm.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.blue_btn_bg));
	
		color = ThemeManager.getColor(getContext(),R.color.list_divide_color);
		mLine0.setBackgroundColor(color);
		mLine1.setBackgroundColor(color);
		mLine2.setBackgroundColor(color);
	}
	/**
	 * Fills both fields with the default range from DateUtil.getDefaultInterval(), shown as yyyy-MM-dd.
	 * parseRuntimeParam may overwrite them later.
	 */
	private void initTime(){
		String[] date = DateUtil.getDefaultInterval();
		String startTime = DateUtil.formatDate(date[0], "yyyy-MM-dd");
		String endTime = DateUtil.formatDate(date[1], "yyyy-MM-dd");
		mStartTx.setText(startTime);
		mEndTx.setText(endTime);
	}
	
	@Override
	public void onClick(final View v) {
		// Both dates are converted to yyyyMMdd and parsed as ints, so numeric order matches
		// calendar order and plain int comparisons can be used.
		if(v==mConfirm){
			final String sdate=mStartTx.getText().toString();
			final String edate=mEndTx.getText().toString();
			
			String startDate = DateUtil.convert(sdate, "yyyy-MM-dd", "yyyyMMdd");
			String endDate = DateUtil.convert(edate, "yyyy-MM-dd", "yyyyMMdd");
			
			int enddate = Integer.parseInt(endDate);
			int currentDate = Integer.parseInt(DateUtil.getToday());
			// Checks that neither endpoint is after today before checking their order. A start
			// date in the future therefore gets date_error1 rather than date_error.
			if(enddate>currentDate || Integer.parseInt(startDate)>Integer.parseInt(DateUtil.getToday())){//结束时间大于当前系统时间  错误的
				Toast.makeText(getContext(), getResources().getString(R.string.date_error1), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(Integer.parseInt(startDate)>Integer.parseInt(endDate)){
				Toast.makeText(getContext(), getResources().getString(R.string.date_error), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The limit is 0 unless the function setting history_query_is_limit equals 10000, in
			// which case it is read from a string resource. It is pushed into HexinUtils before
			// checkQueryDate so that the check uses it.
			int limitDate = 0;
			if(MiddlewareProxy.getFunctionManager().getInt("history_query_is_limit", 0)==10000){
				limitDate = Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days));
			}
			HexinUtils.setLimitDays(limitDate);
			int code = HexinUtils.checkQueryDate("yyyy-MM-dd", sdate, edate);
			// Only code 5 proceeds. Any other code is turned into a message by getErrorDescription
			// and shown in a tips dialog.
			if (code == 5){
				DateModel dateModel = new DateModel();
				dateModel.setDates(sdate, edate, "yyyy-MM-dd", "yyyyMMdd");

			    Logger2.i(TAG,"onClick():"+dateModel);
			    
				// Defaults to a plain frame jump. When a navi id was supplied (not -1), a
				// page-navi action carrying both ids replaces it, and the DateModel travels as a
				// runtime param of type 44.
				EQAction gotoFrameAction = new EQGotoFrameAction(1, mBackFrameId);
				if(mBackNaviId!=-1){
					gotoFrameAction = new EQGotoPageNaviAction(1, mBackNaviId, mBackFrameId);
				}
				RuntimeParam runtimeParam = new RuntimeParam(44, dateModel);
				gotoFrameAction.setParam(runtimeParam);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}else{
				String sMessage = HexinUtils.getErrorDescription(getContext(),code);
				showTipsDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), sMessage);
			}
		}else{//点击了 起始日期 或者 截止日期
			// A date field was tapped. The picker starts from the field's current text, parsed by
			// parseOrNow, with the current time as the initial value.
			Calendar calendar = Calendar.getInstance();
			long time = System.currentTimeMillis();
			if(v instanceof TextView){
				String date = (String)((TextView)v).getText();
				time= DateUtil.parseOrNow(date, "yyyy-MM-dd");
			}
			// Calendar.MONTH is zero-based, and DatePickerDialog takes and returns the same
			// zero-based month, so monthOfYear goes to formatDate unchanged.
			calendar.setTimeInMillis(time);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dateDialog = new DatePickerDialog(getContext(), getDatePickerTheme(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					String date = DateUtil.formatDate(year, monthOfYear, dayOfMonth, "yyyy-MM-dd");
					// v is final so the listener can capture it and write the picked date back
					// into whichever field was tapped.
					if(v instanceof TextView){
						((TextView)v).setText(date);
					}
				}
			}, year, month, day);
			dateDialog.show();
		}
	}
	/**
	 * The click listeners on both date fields and on confirm all route to onClick, which tells
	 * them apart by identity. initTheme and initTime must come after the lookups because they use
	 * these fields.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mStartLab = (TextView)findViewById(R.id.startTimelab);
		mEndLab = (TextView)findViewById(R.id.endTimelab);
		
		mStartTimeLayout = findViewById(R.id.startTimeLayout);
		mEndTimeLayout = findViewById(R.id.endtTimeLayout);
		
		mStartTx = (TextView)findViewById(R.id.startTime);
		mStartTx.setOnClickListener(this);
		mEndTx = (TextView)findViewById(R.id.endTime);
		mEndTx.setOnClickListener(this);
		mConfirm = (Button)findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		
		mLine0 = findViewById(R.id.line0);
		mLine1 = findViewById(com.evtanix.R.id.line1);
		mLine2 = findViewById(R.id.line2);
		
		initTheme();
		
		initTime();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			int valueType = param.getValueType();
			if (valueType == 5) {
				if (param.getValue() instanceof Integer) {
					mBackFrameId = ((Integer)param.getValue()).intValue();
				} else if(param.getValue() instanceof FrameNaviParam){
					FrameNaviParam fnp = (FrameNaviParam)param.getValue();
					mBackFrameId = Integer.valueOf(fnp.getBackFrameId());
					mBackNaviId = fnp.getBackNaviId();
					String sDate = fnp.getStartQueryTime();
					String eDate = fnp.getEndQueryTime();
					if(sDate!=null&&!"".equals(sDate)&&eDate!=null&&!"".equals(eDate)){
						sDate = DateUtil.convert(sDate, "yyyyMMdd", "yyyy-MM-dd");
						eDate = DateUtil.convert(eDate, "yyyyMMdd", "yyyy-MM-dd");
						mStartTx.setText(sDate);
						mEndTx.setText(eDate);
					}
				}
			}
		}
	}
	/**
	 * Shows a single-button dialog whose OK button dismisses it. The dialog is skipped while the
	 * Activity is finishing. getContext() must be an Activity, or the cast throws
	 * ClassCastException.
	 */
	public void showTipsDialog(String title, String msg) {
		final Dialog dialogTips = DialogFactory.createSimpleDialog(getContext(),
				title,
				msg,
				getResources().getString(R.string.button_ok));

		dialogTips.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogTips.dismiss();
					}
				});
		if (!((Activity) getContext()).isFinishing()) {
			dialogTips.show();
		}
	}
}
