/*
 * Reuses the parent's date logic, title-bar refresh button and listener flow, but opens the
 * pickers from two clickable RelativeLayout boxes, each holding a date text. The parent's
 * onFinishInflate calls the overrides of initView and initBackgroundRes in place of its own, so
 * only the two boxes and their texts are looked up and themed. The parent's flag image, split
 * lines and label texts stay unset in this view.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Calendar;

import unnamed.Logger2;
import unnamed.DateUtil;

/**
 * 新版查询时间选择
 */
public class WTTimeSetViewStyle2 extends WTTimeSetView
{
	public static final String TAG = "WTTimeSetViewStyle2";

	public RelativeLayout startRl;

	public RelativeLayout endRl;

	public WTTimeSetViewStyle2( Context context ) {
		super(context);
	}
	
	public WTTimeSetViewStyle2( Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void initBackgroundRes()
	{
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		mTimeBegin.setTextColor(textColor); 
		mTimeEnd.setTextColor(textColor);
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_outside_bg));
		int rlBgResID=ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
		startRl.setBackgroundResource(rlBgResID);
		endRl.setBackgroundResource(rlBgResID);
	}
	
	@Override
	public void initView()
	{
		// The boxes, not the texts, receive clicks, so onClick here accepts only RelativeLayout
		// sources.
		startRl = ( RelativeLayout ) findViewById( R.id.date2_select_start_date_rl );
		startRl.setOnClickListener( this );
		endRl = ( RelativeLayout ) findViewById( R.id.date2_select_end_date_rl );
		endRl.setOnClickListener( this );
		mTimeBegin = ( TextView ) findViewById( R.id.date2_select_start_date_tv );
		mTimeBegin.setTag(getResources().getString(R.string.wt_begintime_set));
		mTimeEnd = ( TextView ) findViewById( R.id.date2_select_end_date_tv );
		mTimeEnd.setTag(getResources().getString(R.string.wt_endtime_set));
	}

	/**
	 * 点击修改开始时间,结束时间 按钮
	 */
	@Override
	public void onClick( View v )
	{
		String dateStr = "";
		if ( v instanceof RelativeLayout )
		{
			// The clicked box's id picks the begin or end text; the same -1 guard as the parent
			// stops the dialog for text that does not parse.
			TextView textView = getTvById( v.getId() );
			dateStr = textView.getText().toString();

			int year = getDateField( dateStr, Calendar.YEAR );
			int month = getDateField( dateStr, Calendar.MONTH );
			int day = getDateField( dateStr, Calendar.DAY_OF_MONTH );
			if ( year == -1 || month == -1 || day == -1 )
			{
				Logger2.e("AM_WEITUO", "WTTimeSetViewStyle2_onClick():parse date error, year=" + year + ", month=" + month
						+ ", day=" + day );
				return;
			}

			TextView tv = getTvById( v.getId() );
			DatePickerDialog dialog = new DatePickerDialog( getContext(), getDatePickerTheme(), new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet( DatePicker view, int year, int monthOfYear,
						int dayOfMonth )
				{
					String date = DateUtil.formatDate(year, monthOfYear, dayOfMonth);
					// The picked date goes to the text inside the clicked box, and a query follows
					// only while the picker view is shown.
					tv.setText( date );
					if(view.isShown()){
						requestData();
					}
				}
			}, year, month, day );
			if(!((Activity)getContext()).isFinishing())
			{
				dialog.setTitle(tv.getTag().toString());
				dialog.show();
			}
		}
	}

	private TextView getTvById( int id )
	{
		TextView res = null;
		// The start box maps to the begin text and the end box to the end text; any other id gives
		// null.
		if ( id == R.id.date2_select_start_date_rl )
		{
			res = mTimeBegin;
		}
		else if ( id == R.id.date2_select_end_date_rl )
		{
			res = mTimeEnd;
		}
		return res;
	}
}
