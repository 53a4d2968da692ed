/*
 * A RelativeLayout month calendar that steps between months with a ViewFlipper and fetches holiday
 * data in the background. onFinishInflate binds the child views, applies theme colours, and
 * creates one CalendarAdapter and one HistoryClient. show() gives the adapter the base date, the
 * calendar type and the month offset, puts one GridView in the flipper, sets the header and may
 * ask for holiday data. The arrows shift the static month offset, add a new grid over the same
 * adapter, animate to it and drop the old grid. setCalendarDate and setCalendarType must run
 * before show(), which reads them.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 类说明：日历控件
 */
public class CalenderView extends RelativeLayout implements View.OnClickListener {

	public static final int CALENDAR_TYPE_DEFAULT = 0;// 普通日历
	public static final int CALENDAR_TYPE_HOLIDAY = 1;// 节假日日历
	public static final int CALENDAR_TYPE_LUNAR = 2;// 农历日历
	public static final int CALENDAR_TYPE_FESTIVAL = 3;// 中国传统节日日历
	public static final int GRID_COLUMN_NUM = 7;
	/**
	 * 1000*60*60*24*7 is 604,800,000 ms. It is computed in int arithmetic, fits in an int, and is
	 * then widened to long.
	 */
	public static final long HOLIDAY_REQUES_PEROID = 1000 * 60 * 60 * 24 * 7;//一周
	public static final String HOLIDAY_DATE_FILE_NAME = "holidayDate.txt";
	/**
	 * setTodayStr fills this with year, month, day and weekday name. The field is static and not
	 * final, so a change affects every instance.
	 */
	public static String showTodayStr = "今日：%s年%s月%s日 %s";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	public static final String[] WEEK_DAY_STR = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	public ImageView mClose;
	public ImageView mPrevMonth;//日历左侧图标
	public ImageView mNextMonth;//日历右侧图标
	public TextView currentMonth;//显示年月的
	public TextView mCurrentDayTextView;//显示年月日的
	public Date mInitDateValue;
	/**
	 * The base year, 1-based month and day come from mInitDateValue. Navigation never changes
	 * them; the adapter combines them with jumpMonth and jumpYear.
	 */
	public int mShowYearValue = 0;
	public int mShowMonthValue = 0;
	public int mShowDayValue = 0;
	public CalendarAdapter mCalendarAdapter = null;
	public ViewFlipper mViewFlipper = null;
	/**
	 * Static, so the month offset is shared by every instance; onFinishInflate resets it, so a new
	 * view starts on the base month.
	 */
	public static int jumpMonth = 0;// 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	/**
	 * Only reset to 0 in this class. It is passed to the adapter together with jumpMonth.
	 */
	public static int jumpYear = 0;// 默认为0(即当前年)
	/**
	 * Never changed in this class, so each flip inserts the new grid at index 1.
	 */
	public int gvFlag = 0;// 每次添加gridview到viewflipper中时给的标记
	public int mColumnWidth = 40;
	public int mCalendarType = CALENDAR_TYPE_DEFAULT;

	public HistoryClient mHistoryClient;

	public CalenderView(Context context) {
		super(context);
	}

	public CalenderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Both offsets are static and shared, so a freshly inflated view clears what another
		// instance left behind.
		jumpMonth = 0;
		jumpYear = 0;
		mPrevMonth = (ImageView) findViewById(R.id.prevMonth);
		mPrevMonth.setOnClickListener(this);
		mNextMonth = (ImageView) findViewById(R.id.nextMonth);
		mNextMonth.setOnClickListener(this);
		currentMonth = (TextView) findViewById(R.id.currentMonth);
		mCurrentDayTextView = (TextView) findViewById(R.id.currentday);
		mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
		// Empties the flipper so show() can put its grid at index 0 as the only child.
		mViewFlipper.removeAllViews();
		mCalendarAdapter = new CalendarAdapter(getContext());
		mClose = (ImageView) findViewById(com.evtanix.zzyq.R.id.img_close);
		mHistoryClient =new HistoryClient();
		// Must run after the lookups above, because it colours currentMonth, mCurrentDayTextView
		// and mClose.
		initTheme();
	}

	private void initTheme() {
		// The dark colour goes to the weekday headers. The light colour goes to the Sunday and
		// Saturday headers and the today line.
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textColorl = ThemeManager.getColor(getContext(), R.color.text_light_color);
		findViewById(R.id.centent_layout)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		currentMonth.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		mCurrentDayTextView.setTextColor(textColorl);
		((TextView) findViewById(R.id.sunday)).setTextColor(textColorl);
		((TextView) findViewById(R.id.monday)).setTextColor(textColor);
		((TextView) findViewById(R.id.tuesday)).setTextColor(textColor);
		((TextView) findViewById(R.id.wednesday)).setTextColor(textColor);
		((TextView) findViewById(R.id.thursday)).setTextColor(textColor);
		((TextView) findViewById(R.id.friday)).setTextColor(textColor);
		((TextView) findViewById(R.id.saturday)).setTextColor(textColorl);

		findViewById(com.evtanix.android.view.R.id.line1)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line0)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2)
				.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		mClose.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_close));

	}

	/**
	 * 设置日历显示的日期
	 *
	 * @param date:此时表示当前日期，初始状态日历左右切换以此日期为基准
	 */
	public void setCalendarDate(Date date) {
		// A null date leaves the earlier year, month and day unchanged, because initCurrentDate
		// skips null.
		mInitDateValue = date;
		initCurrentDate();
	}

	/**
	 * 设置日历显示的类型
	 */
	public void setCalendarType(int calendarType) {
		// Only read when show() runs, so call this first.
		mCalendarType = calendarType;
	}

	/**
	 * 添加GridView
	 */
	private void addGridView(int gvFlag) {
		// Each call makes a new GridView, but all grids share mCalendarAdapter. The adapter's
		// current show date therefore decides what every grid displays.
		GridView gridView = getGridView();

		// 设置GridView的adapter
		gridView.setAdapter(mCalendarAdapter);
		mViewFlipper.addView(gridView, gvFlag);
	}

	private GridView getGridView() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		GridView gridView = new GridView(getContext());
		gridView.setNumColumns(GRID_COLUMN_NUM);
		gridView.setColumnWidth(mColumnWidth);
		gridView.setGravity(Gravity.CENTER_VERTICAL);

		gridView.setVerticalSpacing(1);
		gridView.setLayoutParams(mParams);
		return gridView;
	}

	/**
	 * 初始化当前日期,作用是为了下一、上翻动日历设定基准。
	 */
	private void initCurrentDate() {
		if (mInitDateValue != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(mInitDateValue);
			mShowYearValue = c.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, so adding 1 gives 1..12; March (2) becomes 3.
			mShowMonthValue = c.get(Calendar.MONTH) + 1;
			mShowDayValue = c.get(Calendar.DAY_OF_MONTH);
		}
	}

	/**
	 * 日历控件的显示
	 *
	 * @param isNeedToday:初始时是否显示日历的箭头
	 */
	public void show(boolean isNeedToday) {
		// true shows the arrows and hides the close icon. false hides the arrows with INVISIBLE,
		// keeping their space, and shows the close icon.
		if (isNeedToday) {
			mPrevMonth.setVisibility(VISIBLE);
			mNextMonth.setVisibility(VISIBLE);
			mClose.setVisibility(GONE);
		} else {
			mPrevMonth.setVisibility(INVISIBLE);
			mNextMonth.setVisibility(INVISIBLE);
			mClose.setVisibility(VISIBLE);
		}
		// Falls back to now when setCalendarDate was never called.
		if (mInitDateValue == null) {
			mInitDateValue = new Date();
			initCurrentDate();
		}
		mCalendarAdapter.setCalendarDate(mInitDateValue);
		mCalendarAdapter.setCalendarType(mCalendarType);
		// The adapter works out the shown month from the offsets plus the base date.
		// addTextToTopTextView then reads that month back from the adapter.
		mCalendarAdapter.setCalendarShowDate(jumpMonth, jumpYear,
				mShowYearValue, mShowMonthValue, mShowDayValue);
		addGridView(0);
		addTextToTopTextView();
		judgeAndRequestHistoryData();
	}

	/**
	 * 日历控件的显示
	 *
	 * @param isNeedToday:初始时是否显示日历的箭头
	 * @param today:当前的日期，用于string的今日：xxx年xx月xx日
	 * @param startDate:开始日期
	 * @param endDate:结束日期
	 */
	public void show(boolean isNeedToday, Date today, Date startDate, Date endDate) {
		// The arrows are only made visible here; for false, their visibility and the close icon
		// stay as the layout left them.
		if (isNeedToday) {
			mPrevMonth.setVisibility(VISIBLE);
			mNextMonth.setVisibility(VISIBLE);
		}
		if (mInitDateValue == null) {
			mInitDateValue = new Date();
			initCurrentDate();
		}
		// The header text uses today, while the base year, month and day still come from
		// mInitDateValue.
		setTodayStr(today);
		mCalendarAdapter.setCalendarDate(today,startDate,endDate);
		mCalendarAdapter.setCalendarType(mCalendarType);
		mCalendarAdapter.setCalendarShowDate(jumpMonth, jumpYear,
				mShowYearValue, mShowMonthValue, mShowDayValue);
		addGridView(0);
		addTextToTopTextView();
		judgeAndRequestHistoryData();
	}

	private void setTodayStr(Date today) {
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// DAY_OF_WEEK runs 1..7 starting on Sunday. Wednesday (4) gives index 3, "周三".
		int week = c.get(Calendar.DAY_OF_WEEK)-1;
		mCurrentDayTextView.setText(String.format(showTodayStr,year, month, day,WEEK_DAY_STR[week]));
	}

	/**
	 * 判断是否需要请求假日数据
	 * 距上次保存超过一周才会去请求
	 */
	private void judgeAndRequestHistoryData() {
		// This timestamp is written only by saveHistoryDateInfo after a successful file write.
		long lastTime = SharedPrefUtils.getLong(getContext(), "sp_status", "sp_key_gznhg_history_time");
		long curTime = new Date().getTime();
		// A save made 8 days ago gives 691,200,000 ms. That exceeds 604,800,000, so a request is
		// sent.
		if(curTime - lastTime > HOLIDAY_REQUES_PEROID){
			mHistoryClient.request();
		}
	}

	/**
	 * 设置顶部显示的年月
	 */
	public void addTextToTopTextView() {
		StringBuffer textDate = new StringBuffer();
		textDate.append(mCalendarAdapter.getShowYear()).append("年")
				.append(mCalendarAdapter.getShowMonth()).append("月")
				.append("\t");
		// Shows the adapter's year with 年, its month with 月, and a trailing tab.
		currentMonth.setText(textDate);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.nextMonth) {
			// 点击下一月，就将月份+1，同时 forward
			enterNextMonth(gvFlag);
		} else if (id == R.id.prevMonth) {
			// 点击上一月，就将月份-1，同时backward
			enterPrevMonth(gvFlag);
		}
	}

	/**
	 * 进入下个月
	 */
	private void enterNextMonth(int gvFlag) {
		// The offset is static, so the change is seen by every instance. The adapter is moved to
		// the new month before the new grid is attached.
		jumpMonth++;

		mCalendarAdapter.setCalendarShowDate(jumpMonth, jumpYear,
				mShowYearValue, mShowMonthValue, mShowDayValue);
		// The flipper holds only the current grid at index 0, so the new grid lands at index 1.
		addGridView(gvFlag + 1);
		addTextToTopTextView();

		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out));
		mViewFlipper.showNext();
		// showNext moved the display to index 1. Removing index 0 leaves the new grid as the only
		// child.
		mViewFlipper.removeViewAt(0);
	}

	/**
	 * 进入上个月
	 */
	private void enterPrevMonth(int gvFlag) {
		jumpMonth--;

		addGridView(gvFlag + 1);
		mCalendarAdapter.setCalendarShowDate(jumpMonth, jumpYear,
				mShowYearValue, mShowMonthValue, mShowDayValue);
		addTextToTopTextView();

		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
				R.anim.push_right_out));
		// From index 0, showPrevious wraps to the last child, the new grid at index 1. The old
		// grid is then removed.
		mViewFlipper.showPrevious();
		mViewFlipper.removeViewAt(0);
	}

	/**
	 * Unregisters the client from InstanceRegistry and drops the reference.
	 */
	public void clearData(){
		if(mHistoryClient != null){
			mHistoryClient.onRemove();
			mHistoryClient = null;
		}
	}

	public void setZhanDate(Date date,int flag){
		mCalendarAdapter.setZhanDate(date,flag);
	}

	/**
	 * A DataReceiver that sends the holiday request and saves the text reply to a file.
	 */
	public class HistoryClient implements DataReceiver{

		public int getInstanceId() {
			// Returns -1 when register throws QueueFullException.
			int id = -1;
			try {
				id = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return id;
		}

		@Override
		public void request() {
			String content = "";
			int port = 22440;
			int instanceId = getInstanceId();
			// Sends an empty content string, tagged with the id from getInstanceId.
			MiddlewareProxy.request(2626, port, instanceId, content, true, true);
		}

		@Override
		public void receive(StuffBaseStruct baseStruct) {
			if(baseStruct instanceof StuffTextStruct){
				StuffTextStruct textStruct = (StuffTextStruct) baseStruct;
				int pageInstanceId = textStruct.getId();
				String paramder999 = textStruct.getContent();
				// Only a text reply whose id is 0 and whose content is non-null is saved; anything
				// else is ignored.
				if(pageInstanceId == 0 && paramder999 != null){
					saveHistoryDateInfo(paramder999);
				}
			}
		}

		public void onRemove() {
			InstanceRegistry.unregister(this);
		}

		/**
		 * 保存历史假日信息
		 */
		private void saveHistoryDateInfo(String content) {
			OutputStream out = null;
			DataOutputStream dos = null;
			try {
				out = FileUtils.openOutputStream(HOLIDAY_DATE_FILE_NAME);
				// With no stream, nothing is written and no timestamp is stored. The next show()
				// will therefore request again.
				if(out == null){
					return;
				}
				dos = new DataOutputStream(out);
				dos.write(content.getBytes());
				dos.flush();
				// The time is saved only after the write and flush succeed. An IOException keeps
				// the old time, so the weekly check fires again.
				SharedPrefUtils.saveLong(getContext(), "sp_status", "sp_key_gznhg_history_time", new Date().getTime());
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				try {
					if(out != null){
						out.close();
					}
					if(dos != null){
						dos.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
