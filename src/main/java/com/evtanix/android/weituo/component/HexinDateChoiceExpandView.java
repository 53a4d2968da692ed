/*
 * An expanded date-range panel with today, week and month presets, start and end date fields with
 * icons, and an OK button. The date logic is delegated to DateChoiceListener: it classifies a
 * start/end pair as TODAY, WEEK, MONTH or something else, and it supplies the dates for a preset.
 * choicTimeTv tracks the highlighted preset, so at most one preset is styled as selected.
 * setListeners must come before setDate, setStartDateEt, setEndDateEt or any click, because each
 * of these dereferences mOnClickListener. clearData sets that listener to null again.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HexinDateChoiceExpandView extends LinearLayout implements View.OnClickListener {

	/**
	 * These are compared against judgeDateType's result. Any value other than TODAY, WEEK or MONTH
	 * unhighlights all presets.
	 */
	public static int TODAY = 1;
	public static int WEEK = 2;
	public static int MONTH = 3;
	public static int COMMON = 4;
		
	public TextView todayTv;		// 今日
	public TextView weekTv;		// 近一周
	public TextView monthTv;		// 近一月
	public Button okBtn;
	
	/**
	 * The preset currently styled as selected, or null when none is.
	 */
	public TextView choicTimeTv;
	
	public ImageView startImage;
	public ImageView endImage;
	
	public TextView startDateEt;
	public TextView endDateEt;

	public DateChoiceListener mOnClickListener;
	/**
	 * These strings are what the getters return and what onConfirmButtonClick receives; every
	 * setter keeps them in step with the text fields.
	 */
	public String mStartDateStr;
	public String mEndDateStr;

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Every id must exist in the inflated layout, or setOnClickListener throws on a null view.
		todayTv = (TextView) findViewById(R.id.today);
		todayTv.setOnClickListener(this);
		weekTv = (TextView) findViewById(R.id.his_a_week);
		weekTv.setOnClickListener(this);
		monthTv = (TextView) findViewById(R.id.his_a_month);
		monthTv.setOnClickListener(this);

		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(this);
		startImage = (ImageView) findViewById(R.id.start_date_iv);
		startImage.setOnClickListener(this);

		endImage = (ImageView) findViewById(R.id.end_date_iv);
		endImage.setOnClickListener(this);

		startDateEt = (TextView) findViewById(R.id.start_date_et);
		startDateEt.setOnClickListener(this);

		endDateEt = (TextView) findViewById(R.id.end_date_et);
		endDateEt.setOnClickListener(this);
	}

	public HexinDateChoiceExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HexinDateChoiceExpandView(Context context) {
		super(context);
	}
	
	public void setListeners(DateChoiceListener l) {
		mOnClickListener = l;
	}

	/**
	 * Both dates are stored before classifying. For example, if the listener judges the pair to be
	 * WEEK, weekTv becomes highlighted.
	 */
	public void setDate(String startDate, String endDate) {
		startDateEt.setText(startDate);
		endDateEt.setText(endDate);
		mStartDateStr = startDate;
		mEndDateStr = endDate;
		
		// 设置 按钮状态
		setDateType(mStartDateStr, mEndDateStr);
		return;
	}
	
	/**
	 * Classifies the new start together with the current end, which is still null if no end has
	 * been set yet. The listener receives that value as is.
	 */
	public void setStartDateEt(String startDate) {
		startDateEt.setText(startDate);
		mStartDateStr = startDate;
		// 设置 按钮状态
		setDateType(mStartDateStr, mEndDateStr);
	}
	
	public void setEndDateEt(String endDate) {
		endDateEt.setText(endDate);
		mEndDateStr = endDate;
		setDateType(mStartDateStr, mEndDateStr);
	}

	// 根据开始时间和结束时间 设置 展开后时间类型按钮状态
	private void setDateType(String startDate, String endDate) {
		// Throws if no listener has been set, including after clearData.
		int type = mOnClickListener.judgeDateType(startDate, endDate);
		if (type == TODAY) {
			setTvChoice(todayTv);
		} else if (type == WEEK) {
			setTvChoice(weekTv);
		} else if (type == MONTH) {
			setTvChoice(monthTv);
		} else {
			setUnChoiceAll();
		}
	}

	public String getStartDate() {
		return mStartDateStr;
	}

	public String getEndDate() {
		return mEndDateStr;
	}

	@Override
	public void onClick(View v) {
		// 用户点击了今天、近一周、或者近一月时 才需要改变时间
		if (v == todayTv || v == weekTv || v == monthTv) {
			int type;
			if (v == todayTv) {
				type = TODAY;
			} else if (v == weekTv) {
				type = WEEK;
			} else {
				type = MONTH;
			}
			// 判断 类型 设置对应的时间
			mStartDateStr = mOnClickListener.getStartDateWithType(type);
			mEndDateStr = mOnClickListener.getEndDateWithType(type);

			// The fields show the preset's dates, and the tapped preset is then highlighted
			// directly without calling judgeDateType.
			startDateEt.setText(mStartDateStr);
			endDateEt.setText(mEndDateStr);
			setTvChoice((TextView) v);
		}

		// Taps on a date field or its icon do not change any date here. They pass the current
		// value to the listener, which handles the view that was tapped.
		if ((v.getId() == R.id.start_date_iv)
				|| (v.getId() == R.id.start_date_et)) {
			mOnClickListener.onDateChoiceClick(v, mStartDateStr);
		} else if ((v.getId() == R.id.end_date_iv)
				|| (v.getId() == R.id.end_date_et)) {
			mOnClickListener.onDateChoiceClick(v, mEndDateStr);
		}

		if (v == okBtn) {
			mOnClickListener.onConfirmButtonClick(mStartDateStr, mEndDateStr);
		}
	}
	
	private void setTvChoice(TextView tv) {
		// Returning early avoids restyling when the same preset is chosen again.
		if (choicTimeTv == tv) {
			return;
		}
		setUnChoiceAll();
		tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_date_select_bg));
		tv.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_textselect_color));
		choicTimeTv = tv;
	}
	
	/**
	 * Resets all three presets to unselected text color and background, and clears choicTimeTv so
	 * the next setTvChoice restyles.
	 */
	public void setUnChoiceAll() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		todayTv.setTextColor(textColor);
		weekTv.setTextColor(textColor);
		monthTv.setTextColor(textColor);
		int resId = ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_date_unselect_bg);
		todayTv.setBackgroundResource(resId);
		weekTv.setBackgroundResource(resId);
		monthTv.setBackgroundResource(resId);
		choicTimeTv = null;
	}

	public interface DateChoiceListener {
		public void onDateChoiceClick(View view, String currrentData);

		public void onConfirmButtonClick(String startDate, String endDate);

		/**
		 * 判断出时间的类型
		 */
		public int judgeDateType(String startDateStr, String endDateStr);

		/**
		 * 根据传入的时间的类型来给开始时间赋值
		 */
		public String getStartDateWithType(int type);

		/**
		 * 根据传入的时间的类型来给结束时间赋值
		 */
		public String getEndDateWithType(int type);
	}

	/**
	 * 清除监听器
	 */
	public void clearData() {
		// Only the listener is released; the date strings and views are kept.
		if (mOnClickListener != null) {
			mOnClickListener = null;
		}
	}

	/**
	 * onFinishInflate does not call this, so callers invoke it after inflation. The overlay color
	 * comes from getResources, while the other colors come from ThemeManager.
	 */
	public void initTheme() {
		setBackgroundColor(getResources().getColor(
				R.color.view_half_transparent));
		findViewById(R.id.hexindata_content).setBackgroundColor(
				ThemeManager.getColor(getContext(),
						R.color.ggqq_data_poup_content_bg_color));
		TextView textView = (TextView) findViewById(R.id.hexin_date_title);
		textView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_titletext_color));
		findViewById(R.id.hexin_data_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_divider_color));
        // 设置文字颜色
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        todayTv.setTextColor(textColor);
        weekTv.setTextColor(textColor);
        monthTv.setTextColor(textColor);
		startDateEt.setTextColor(textColor);
		endDateEt.setTextColor(textColor);
        
        int resID = ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_hexin_date_bg);
        findViewById(R.id.hexin_date_startdate_layout).setBackgroundResource(resID);
        findViewById(R.id.hexin_date_enddate_layout).setBackgroundResource(resID);
        // 初始化button颜色
        okBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
	}
}
