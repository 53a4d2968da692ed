/*
 * Shows one month of a trading calendar as a grid with a title and two arrows for stepping between
 * months. The constructors run initDates, initViews and initTheme in that order: initDates fills
 * mDates and mTitle, initViews binds them to the layout, and initTheme recolours views that
 * initViews inflated. Month steps and a newly set data manager both go through updateSelectedDate,
 * which moves mCalendar, rebuilds mDates and refreshes the adapter, title and arrows. When a
 * year's trade dates are not yet loaded, getTradeDates requests them and its callback rebuilds the
 * grid.
 */
package com.evtanix.android.component.yidong.calendar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import unnamed.CalendarDate;
import unnamed.CalendarUtils;

/**
 * 意顶日历组件，在意顶界面用到
 */
public class YdCalendar extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Used as a guard when stepping months: mDates holds leading blanks plus every day, so fewer
	 * than 28 entries means no month has been built.
	 */
	public static final int MIN_DAY_COUNT_OF_MONTH = 28;//每月最少28天
	public static final int FIRSTDAY_OF_MONTH = 1;		// 每月的第一天
	
	public final static String CBAS_OBJ_DATE_DETAIL = "_date.detail";
	public final static String CBAS_OBJ_DATE_LEFT = "_date.left";
	public final static String CBAS_OBJ_DATE_RIGHT = "_date.right";
	
	
	
	/**
	 * 日历上半部，两个小箭头加标题的布局容器
	 */
	public RelativeLayout mRlLeft;
	public RelativeLayout mRlRight;

	/**
	 * 日历上半部，两个小箭头加标题
	 */
	public ImageView mIVRight;
	public ImageView mIVLeft;
	public TextView mTVMonthTitle;
	
	/**
	 * 显示月份的标题
	 */
	public String mTitle = "";
	
	/**
	 * 中间显示日期的表格
	 */
	public GridView mDateTable;
	
	/**
	 * Grid order: blank cells for the weekdays before the 1st, then days 1 to the last day, so a
	 * grid position indexes this list directly.
	 */
	public ArrayList<CalendarDate> mDates ;
	
	/**
	 * 控制要显示的月份
	 */
	public Calendar mCalendar ;
	/**
	 * 日历表格adapter
	 */
	public YdCalendarAdapter mAdapter;
	
	
	
	/**
	 * 保存着后台返回的交易日
	 */
	public YidongDataManager mYidongDataManager;
	
	public YdCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inits();
	}

	public YdCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		 inits();
	}

	public YdCalendar(Context context) {
		super(context);
		 inits();
	}
	/**
	 * 初始化日期、组件和主题
	 */
	private void inits(){
		initDates();//初始化所有的日期
		
		initViews();//初始化各个组件
		
		initTheme();//重新绘制颜色
	}
	/**
	 * 根据mCalendar变量获取要显示的天的信息
	 */
	private void initDates(){
		if(mCalendar == null){
			mCalendar = Calendar.getInstance();
			// The default month comes from server time, not the device clock.
			mCalendar.setTimeInMillis(WeituoDateTimeManager.getInstance().getServerTimeMillis());
		}
		if(mDates == null){
			mDates = new ArrayList<CalendarDate>();
		}else{
			// Refilled in place, so the list object given to the adapter in initViews stays the
			// same.
			mDates.clear();
		}
		
		//计算当月第一天是周几
		int i = getFirstDayOffset(mCalendar);
		for (int j = 0; j < i; j++) {
            // Every inserted cell is an empty CalendarDate, so inserting at the front or back
            // gives the same result.
            mDates.add(0, new CalendarDate());
        }
		
		//计算当前月份有多少天
		int maxDayOfMonth = mCalendar.getActualMaximum(Calendar.DATE);
		int mYear = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; getTitle adds one for display.
		int mMonth = mCalendar.get(Calendar.MONTH);
		
		//获取指定年份的交易日信息
		List<String> list = getTradeDates(mYear);
		// 白天时，定义可能动态变化的交易日
		CalendarDate matchedToday = CalendarUtils.getToday();
        // Days run from 1 to maxDayOfMonth inclusive; a 30-day month with an offset of 3 gives 33
        // entries.
        for (int m = 1; m < maxDayOfMonth + 1; m++) {
        	CalendarDate bean = new CalendarDate(mYear, mMonth, m);
        	// Weekend days skip initTradeDate, so their hasData is never set to true here.
        	if(CalendarUtils.isWeekend(bean)){//周六或者周日
        		bean.markWeekend();
        	}else{
                initTradeDate(bean, matchedToday, list);
        		
        	}
        	
        	mDates.add(bean);
        }	
        
        //当前时间的标题
        mTitle = getTitle(mYear,mMonth);
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews(){
		
		// Inflating with this as the root attaches the layout's children to this LinearLayout,
		// which the findViewById calls below rely on.
		LayoutInflater.from(getContext()).inflate(R.layout.yidong_calendar_layout, this);
		
		mIVLeft = (ImageView)findViewById(R.id.iv_left);
		mIVRight = (ImageView)findViewById(R.id.iv_right);
		
		mRlLeft = (RelativeLayout) findViewById(R.id.rl_leftarrow_container);
		mRlRight = (RelativeLayout) findViewById(R.id.rl_rightarrow_container);
		mRlLeft.setOnClickListener(this);
		mRlRight.setOnClickListener(this);
		
		//组件显示的月份标题
		mTVMonthTitle = (TextView)findViewById(R.id.tv_date);
		mTVMonthTitle.setText(mTitle);
		
		mDateTable = (GridView)findViewById(R.id.gv_calendar);
		mAdapter  = new YdCalendarAdapter(getContext(), mDates);
		mDateTable.setAdapter(mAdapter);
		mDateTable.setOnItemClickListener(this);
		
		// Arrow state is judged from the first valid date in mDates, so initDates must already
		// have run.
		initGotoPreOrNextMonathArrow(getValidDateInCurMonth());
	}
	
	private void initTheme(){
		// Colour 0 is fully transparent, hiding the grid's press highlight.
		mDateTable.setSelector(new ColorDrawable(0));//去掉griviewheader背景色
		mTVMonthTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor));
		
		int hasdatatextcolor = ThemeManager.getColor(getContext(), R.color.yidong_calendar_date_hasdata_text_color);
		int nodatatextcolor = ThemeManager.getColor(getContext(), R.color.yidong_calendar_date_nodata_text_color);
		
		// Sunday and Saturday headers get the no-data colour and weekdays the has-data colour,
		// matching that weekend cells never get data.
		TextView tVSaturday = (TextView)findViewById(R.id.tv_sunday);
		tVSaturday.setTextColor(nodatatextcolor);
		
		TextView tvMonday = (TextView)findViewById(R.id.tv_monday);
		tvMonday.setTextColor(hasdatatextcolor);
		
		TextView tvTuesday= (TextView)findViewById(R.id.tv_tuesday);
		tvTuesday.setTextColor(hasdatatextcolor);
		
		TextView tvWed = (TextView)findViewById(R.id.tv_wednesday);
		tvWed.setTextColor(hasdatatextcolor);
		
		TextView tvThu = (TextView)findViewById(R.id.tv_thursday);
		tvThu.setTextColor(hasdatatextcolor);
		
		TextView tvFri = (TextView)findViewById(R.id.tv_friday);
		tvFri.setTextColor(hasdatatextcolor);
		
		TextView saturday = (TextView)findViewById(R.id.tv_saturday);
		saturday.setTextColor(nodatatextcolor);
		
		findViewById(R.id.tv_calendar_title_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.yidong_divider_color));
	}
	/**
	 * 判断bean时间的状态
	 * @param bean
	 */
	private void initTradeDate(CalendarDate bean , CalendarDate today , List<String> list) {
		// Each early return leaves bean.hasData as it was, so the day shows as having no data.
		if(bean == null){
			return ;
		}
		if (CalendarUtils.isFutureDate(bean)) {
			return;
		}
		if (list==null || list.size() == 0) {//数据还没回来，点的太快
			return;
		}
        if (CalendarUtils.getElapsedTradeTime() < YidongDataManager.REFRESHDATA_TIME && 
				today != null && today.isSameDay(bean)) {
            //未到数据刷新时间且bean为当天，则直接设置为无数据，方便用户点击更新。
            return;
        }

        // Matching uses month and day only, so the list must belong to the bean's year; 5 March
        // gives "0305".
        String mmdd = bean.format("MMdd");
        if (mmdd != null && list.contains(mmdd)) {// 指定日期是交易日
            bean.hasData = true;
        }
		
	}

	/**
	 * @param calendar
	 * @return  当月第一天之前需要空出的天数
	 */
	private int getFirstDayOffset(Calendar calendar) {
        if (calendar == null) {
            // A result of -1 makes the loop in initDates add no blank cells.
            return -1;
        }
        calendar.set(Calendar.DATE, FIRSTDAY_OF_MONTH);
        // 日历显示跨天数的原则是: 把本月显示的第一天在日历中所处的星期对应到第一列上。
        return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
	
	/**
	 * @param year
	 * @param month
	 * @return 显示月份的标题
	 */
	private String getTitle(int year , int month){
		String title = String.format(getContext().getString(R.string.yidong_calendar_title),year,
				month + 1);
		return title;
	}
	
	/**
	 * @return   获取交易日的信息
	 */
	private List<String> getTradeDates(final int year) {
		// Without a manager this returns null, and initTradeDate then leaves every weekday without
		// data.
		if(mYidongDataManager != null){
			List<String> list = mYidongDataManager.getTradeDatesByYear(year);
			// The empty or null list is still returned, so the first draw shows no trade days
			// until the callback below rebuilds the grid.
			if (list == null || list.size() == 0 && mYidongDataManager != null) {//数据没下载回来
				mYidongDataManager.requestTradeDates(year,new YidongDataManager.TradeDatesListener(){
					
					@Override
					public void onTradeDatesObtained(List<String> tradeDate) {
						// Stores the year's dates, then initDates rebuilds for whichever month
						// mCalendar holds when the callback runs.
						mYidongDataManager.putTradeDatesWithYear(year,tradeDate);
						
						//重新初始化日期
						initDates();
						
						//刷新表格
						if(mAdapter != null){
							mAdapter.setDates(mDates);
							mAdapter.notifyDataSetChanged();
						}
						
						// If no date was selected yet because data had not arrived, the manager
						// picks the latest trade date now.
						if(mYidongDataManager.getmSelectedDate() == null){//刚开启日历界面时，后台还没下载数据
							mYidongDataManager.initLatestTradeDate();
						}
					}
					
				});
			}
			return list;
		}
		
		return null;
	}

	@Override
	public void onClick(View v) {
		// These ids are the arrow containers registered as click targets in initViews.
		switch (v.getId()) {
		case R.id.rl_leftarrow_container:
			goToLastMonth();
			break;
		case R.id.rl_rightarrow_container:
			goToNextMonth();
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化左右两个箭头的状态
	 * 
	 * @param bean
	 *            左右两个箭头控制的日期
	 */
	private void initGotoPreOrNextMonathArrow(CalendarDate bean) {
		// An arrow whose neighbouring month is out of range gets the greyed image and stops taking
		// clicks.
		if (CalendarUtils.isInRange(CalendarUtils.getNextMonthDate(bean))) {// 要判断下个月份在不在指定的范围内，
			mIVRight.setImageResource(R.drawable.yidong_calendar_arrow_right);
			mRlRight.setClickable(true);
		} else {
			mIVRight.setImageResource(R.drawable.yidong_calendar_arrow_right_unclickable);
			mRlRight.setClickable(false);
		}
		if (CalendarUtils.isInRange(CalendarUtils.getPreviousMonthDate(bean))) {// 要判断上个月份在不在指定的范围内，
			mIVLeft.setImageResource(R.drawable.yidong_calendar_arrow_left);
			mRlLeft.setClickable(true);
		} else {
			mIVLeft.setImageResource(R.drawable.yidong_calendar_arrow_left_unclickable);
			mRlLeft.setClickable(false);
		}
	}
	
	/**
	 * @return   本月日期页面中，属于本月的日期
	 */
	private CalendarDate getValidDateInCurMonth() {
		if (mDates == null || mDates.size() == 0) {
			return null;
		}
		// Scans from the front and returns the first entry whose isValid is true, or null if none
		// is.
		Iterator<CalendarDate> it = mDates.iterator();
		while (it.hasNext()) {
			CalendarDate bean = it.next();
			if (bean.isValid()) {
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * 查看上个月
	 */
	private void goToLastMonth() {
		if (mDates == null || mDates.size() < MIN_DAY_COUNT_OF_MONTH) {
			return;
		}
		CalendarDate bean = getValidDateInCurMonth();
		bean = CalendarUtils.getPreviousMonthDate(bean);
		// Passing false leaves the adapter's selected date unchanged while browsing months.
		updateSelectedDate(bean, false);
	}
	
	/**
	 * 查看下个月
	 */
	private void goToNextMonth() {
		if (mDates == null || mDates.size() < MIN_DAY_COUNT_OF_MONTH) {
			return;
		}
		CalendarDate bean = getValidDateInCurMonth();
		bean = CalendarUtils.getNextMonthDate(bean);
		updateSelectedDate(bean, false);
	}
	
	/**
	 * @param bean
	 * 更新日期
	 */
	private void updateSelectedDate(CalendarDate bean, boolean keepSelected) {
		if (bean == null) {
			return;
		}

		// mCalendar must be moved before initDates, which builds the grid from it.
		CalendarUtils.setCalendarDate(mCalendar, bean);//更新日历对象
		
		// 重新计算要显示的月有多少天
		initDates();

		//刷新表格
		if (mAdapter != null) {
			mAdapter.setDates(mDates);
			if (keepSelected) {
				// The highlighted date is set only when the caller asks to keep the selection.
				mAdapter.setmSelectedDate(bean);
			}
			mAdapter.notifyDataSetChanged();
		}

		// 设置箭头和标题
		mTVMonthTitle.setText(mTitle);
		// Arrows are re-evaluated from the new month's date, so limits are checked after each
		// step.
		initGotoPreOrNextMonathArrow(bean);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long arg) {
		if(mAdapter == null || mDates == null ){
			return;
		}
		
		// Position indexes mDates directly; cells whose hasData is false, including every weekend
		// day, are ignored.
		if(!mDates.get(position).hasData){//点到无效的数据
			return;
		}
		
		//设置用户选中的日期
		mAdapter.setmSelectedDate(mDates.get(position));
		if(mYidongDataManager != null){
			// The manager is told of the change with the adapter's item at the same position.
			mYidongDataManager.onDateChange((CalendarDate)mAdapter.getItem(position));
		}
		
		if(CalendarUtils.isHistoryDate(mDates.get(position))){//历史的交易日
			new StringBuilder().append("fenshi_yidong_date.detail").append(".history").toString();
		}else{//当前交易日
			new StringBuilder().append("fenshi_yidong_date.detail").append(".today").toString();
		}
	}
	
	public void setmYidongDataManager(YidongDataManager mYidongDataManager) {
		// A null manager is ignored and the current one is kept.
		if(mYidongDataManager == null){
			return;
		}
		
		this.mYidongDataManager = mYidongDataManager;
		
		//设置初始显示的日期为选中的日期
		CalendarDate result = mYidongDataManager.getmSelectedDate();
		// With a selected date, the grid jumps to that month and highlights it; otherwise it
		// redraws the current month with no highlight.
		updateSelectedDate(result != null ? result : getValidDateInCurMonth(), result != null);
	}
	
}
