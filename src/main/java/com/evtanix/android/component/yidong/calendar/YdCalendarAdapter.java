/*
 * Supplies the calendar grid with one centred, square TextView per CalendarDate entry, reusing
 * convertView when it is already a TextView. Placeholder entries with day -1 show blank. The entry
 * that matches mSelectedDate through isSameDay gets the highlight background, and the other days
 * are coloured by hasData. The owning calendar sets the list and the selection, then calls
 * notifyDataSetChanged itself.
 */
package com.evtanix.android.component.yidong.calendar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.CalendarDate;

public class YdCalendarAdapter extends BaseAdapter {

	public Context mCxt ;
	
	public ArrayList<CalendarDate> mDates;
	
	/**
	 * 当前选中的日期，设置mSelectDate的目的是，切换月份后，还显示上个月份的选中日期，
	 */
	public CalendarDate mSelectedDate ;

	/**
	 * 日期文字的大小
	 */
	public int mTextSize;

	public YdCalendarAdapter(Context cxt,ArrayList<CalendarDate> dates) {
		super();
		mCxt = cxt;
		mDates = dates;
		initTextSize();
	}

	private void initTextSize() {
		if(mCxt != null){
			// This is read once in the constructor. With a null context it stays 0.
			mTextSize = mCxt.getResources().getDimensionPixelSize(R.dimen.dpyd_calendar_datetext_size);
		}
		
	}

	@Override
	public int getCount() {
		if(mDates != null){
			return mDates.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if(mDates != null && position < mDates.size()){
			return mDates.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		
		if(convertView != null && convertView instanceof TextView){
			tv = (TextView)convertView;
		}else{
			tv = new TextView(mCxt);
			//设置textview的大小
			int size = mCxt.getResources().getDimensionPixelSize(R.dimen.dpyd_calendar_date_size);
			// GridView children need AbsListView.LayoutParams. Both sides use the same dimension,
			// which makes each cell square.
			ViewGroup.LayoutParams lp  = new AbsListView.LayoutParams(size, size);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER);
		}

		if(mDates != null && mDates.size() > position){
			initTextView(tv,mDates.get(position));
		}
		
		return tv;
	}
	
	private void initTextView(TextView tv , CalendarDate bean) {
		if(tv == null || bean == null){
			return;
		}
		int day = bean.day;
		if(day == -1){//月初之前的占位日期，显示为空
			tv.setText("");
			tv.setBackgroundColor(mCxt.getResources().getColor(R.color.transparent));
		}else{
			tv.setText(String.valueOf(bean.day));
			
			// Only real days get the text size. Placeholders are left with an empty text.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			//判断日期是否是原来选中的日期，是，则设置选中背景。
			if(mSelectedDate != null && mSelectedDate.isSameDay(bean)){
				tv.setTextColor(mCxt.getResources().getColor(R.color.yidong_item_time_tag_textcolor_white));
				tv.setBackgroundResource(ThemeManager.getDrawableRes(mCxt,R.drawable.yidong_calendar_date_bg));
			}else{
				if(bean.hasData){
					int hasDataColor = ThemeManager.getColor(mCxt, R.color.yidong_calendar_date_hasdata_text_color);
					tv.setTextColor(hasDataColor);
				}else{
					int hasDataColor = ThemeManager.getColor(mCxt, R.color.yidong_calendar_date_nodata_text_color);
					tv.setTextColor(hasDataColor);
				}
				// The background is reset because a recycled view may still carry the selected
				// background.
				tv.setBackgroundColor(mCxt.getResources().getColor(R.color.transparent));
			}
		}
				
	}

	public void setDates(ArrayList<CalendarDate> dates){
		// Only the reference is stored, so the caller must call notifyDataSetChanged afterwards.
		mDates = dates;
	}
	
	public void setmSelectedDate(CalendarDate mSelectedDate) {
		this.mSelectedDate = mSelectedDate;
	}
}
