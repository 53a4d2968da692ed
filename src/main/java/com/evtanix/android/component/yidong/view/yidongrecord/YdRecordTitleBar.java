/*
 * Title bar above the record list that shows the chosen date and opens a calendar picker in a
 * dialog when the date area is tapped. The dialog object is created once and reused, but its
 * content is inflated again on every show, with the calendar wired to the shared data manager.
 * When the manager reports a date change through onDateChange, the bar shows the new date as
 * yyyy-MM-dd and closes the dialog. During that close isActiveCancel is false until onDismiss sets
 * it back.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.component.yidong.calendar.YdCalendar;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StateChangeListener;
import unnamed.CalendarDate;

public class YdRecordTitleBar extends RelativeLayout implements View.OnClickListener,StateChangeListener {

	public static final String TAG = "YdRecordTitleBar";

	/**
	 * Text shown before any date is set and whenever setDate gets null.
	 */
	public static final String EMPTY_DATE = "---- -- --";

	public YidongDataManager mYidongDataManager;

	public TextView mtvDate;

	public String mDate;

	public Dialog mCalendarDialog;

	/**
	 * True for user closes. It is false only while a close triggered by a date change is in
	 * progress, and onDismiss sets it back.
	 */
	public boolean isActiveCancel = true;

	public static final String CBAS_OBJ_DATE = ".date";

	public static final String CBAS_OBJ_DATE_CANCEL  = "_date.cancel";

	public YdRecordTitleBar(Context context) {
		super(context);
		inits();
	}

	public YdRecordTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inits();
	}

	public YdRecordTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inits();
	}

	private void inits(){
		LayoutInflater.from(getContext()).inflate(R.layout.yidong_title_bar_layout, this);
		mtvDate = (TextView) findViewById(R.id.tv_date);
		mtvDate.setText(EMPTY_DATE);
		Typeface typeface = HexinUtils.getDigitalTypeface();
		mtvDate.setTypeface(typeface);
		findViewById(R.id.ll_date_container).setOnClickListener(this);
		initTheme();
	}

	/**
	 * Colors only the two title texts; the dialog content gets its colors in createCalenderView
	 * each time it is shown.
	 */
	public void initTheme(){
		((TextView)findViewById(R.id.tv_yd_recorder)).setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_poptitle_textcolor));
		((TextView)findViewById(R.id.tv_date)).setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_popcancel_textcolor));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_date_container:
				showDialog();
				break;
		}
	}

	/**
	 * 显示日期选择弹出框
	 */
	public void showDialog(){
		// Built once. Each show replaces its content, so colors and the manager are re-read every
		// time.
		if (mCalendarDialog == null){
			mCalendarDialog = new Dialog(getContext(), R.style.YdCalendarPopStyle);
		}
		mCalendarDialog.setContentView(createCalenderView());
		Window window = mCalendarDialog.getWindow();
		if (window != null){
			// Widens the window to full width after the content is set; without a window the
			// default width stays.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		mCalendarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isActiveCancel){
					isActiveCancel = true;
				}
			}
		});
		mCalendarDialog.show();
	}

	/**
	 * 关闭日历选择的弹出框
	 * @param isActiveCancel 在日期切换成功的回调中调用的时候，isActiveCancel = false，
	 *                       弹框关闭后在onDismiss中恢复为true；其他情况下isActiveCancel = true
	 */
	private void dismissCalendarDialog(boolean isActiveCancel){
		// Does nothing when the dialog is missing or hidden, so the flag is not changed then.
		// Passing false marks a close caused by a date change, and passing true leaves the field
		// as it is.
		if (mCalendarDialog != null && mCalendarDialog.isShowing()){
			if (!isActiveCancel){
				this.isActiveCancel = isActiveCancel;
			}
			mCalendarDialog.dismiss();
		}
	}

	/**
	 * 使用dialog仿照pop效果的布局
	 * @return
	 */
	private View createCalenderView() {
		View rootView = LayoutInflater.from(getContext()).inflate(R.layout.yidong_calendar_pop_layout, null);
		TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		tvCancel.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_popcancel_textcolor));
		TextView tvTitle = (TextView) rootView.findViewById(com.evtanix.zzyq.R.id.tv_title);
		tvTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_poptitle_textcolor));
		View divider = rootView.findViewById(R.id.tv_poptitle_divider);
		divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
		View llContentContainer = rootView.findViewById(R.id.ll_content_container);
		llContentContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_calendar_pop_bg_color));
		YdCalendar calendar = (YdCalendar) rootView.findViewById(R.id.yidong_calendar);
		// The new calendar gets the current manager, which is null if setmYidongDataManager has
		// not run.
		calendar.setmYidongDataManager(mYidongDataManager);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCalendarDialog(true);
			}
		});
		// Tapping the head area closes the dialog as a user close, the same as the cancel text.
		rootView.findViewById(R.id.head_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCalendarDialog(true);
			}
		});
		return rootView;
	}

	public void setDate(String date){
		// Null shows EMPTY_DATE. A date equal to the shown one returns early, without touching the
		// text.
		if(date == null){
			mDate = EMPTY_DATE;
		}else {
			if (TextUtils.equals(mDate, date)) {

				return;
			}
			mDate = date;
		}
		mtvDate.setText(mDate);
	}

	//-------------------StateChangeListener  begin -------------------
	@Override
	public void onTagChange(String curSelectedId) {
	}

	@Override
	public void onDateChange(CalendarDate date) {
		if (date != null){
			// A null date leaves the text unchanged but still closes the dialog.
			setDate(date.format("yyyy-MM-dd"));
		}
		dismissCalendarDialog(false);
	}

	//-------------------StateChangeListener end -------------------
	public void setmYidongDataManager(YidongDataManager mYidongDataManager) {
		// Only state changes are registered, which is the only callback this bar acts on. A null
		// manager is ignored.
		if(mYidongDataManager != null){
			this.mYidongDataManager = mYidongDataManager;
			mYidongDataManager.registeStateChangeListener(this);
		}
	}


}
