/*
 * Lets the user pick a begin and an end date for a query, shown as yyyyMMdd text in two fields,
 * and places a refresh button in the shared title bar. onFinishInflate loads the digital font,
 * finds the views, fills default dates and applies theme colours, in that order. Tapping a date
 * field opens a DatePickerDialog preset to that field's date; a picked date is written back and,
 * if the picker is shown, passed on through requestData. The refresh button and requestData both
 * ask the registered DateChangeListener to check the two texts and, if it accepts them, to
 * refresh. Attaching, detaching and visibility changes add or remove the title-bar button unless
 * two flags turn that off, and the setQueryTime family fills both fields with dates counted from
 * today.
 */
package com.evtanix.android.weituo.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.Logger2;
import unnamed.DateUtil;

public class WTTimeSetView extends RelativeLayout
		implements View.OnClickListener
{
	/**
	 * Named offsets for setQueryTime(int): T gives today in both fields, and any other value n
	 * gives n days back up to yesterday.
	 */
	public static final int T = 0;
	public static final int T_7 = 7;
	public static final int T_1 = 1;
	public static final String TAG = "WTTimeSetView";
	/**
	 * 回调接口
	 * 
	 */
	public interface DateChangeListener{
		/** 点击刷新时回调，用户处理查询业务逻辑
		 * @param starTime
		 * @param endTime
		 */
		public void onDateChangeRefresh(String starTime,String endTime);
		/** 检查时间是否可用*/
		public boolean dateCheck(String starTime, String endTime);
	}
	
	/**
	 * Only one listener is kept; a later registration replaces it, and while it is null refresh
	 * clicks and picked dates trigger nothing.
	 */
	public DateChangeListener dateChangeListener;
	
	public View mContentView;
	public View mTopSplit, mBottomSplit;
	public TextView mTextBegin, mTextEnd;	
	public ImageView mFlagImage;
	public TextView mTimeBegin, mTimeEnd;
	
	/**
	 * Every setter formats with this pattern and getDateField parses with it, so a field whose
	 * text does not parse as yyyyMMdd will not open its picker.
	 */
	public SimpleDateFormat mDateFormat = new SimpleDateFormat(
			"yyyyMMdd", Locale.getDefault());	
	public Typeface mFace;
	
	/**
	 * When true, onAttachedToWindow and setVisibility leave the title bar alone;
	 * onDetachedFromWindow still clears the refresh provider.
	 */
	public boolean ignoreRefreshButton=false;
	
	/*
	 *是否注册过监听
	 */
	public boolean registerListenerAvailable=true;
	
	public WTTimeSetView(Context context) {
		super(context);
	}

	public WTTimeSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns GONE if the view or any ViewGroup above it is GONE; otherwise it returns the
	 * visibility of the topmost view whose parent is not a ViewGroup. An INVISIBLE ancestor does
	 * not change the result; only GONE stops the walk.
	 */
	public int getVisibility(View view){
		if(view.getVisibility() == View.GONE){
			return View.GONE;
		}
		if(view.getParent() != null && view.getParent() instanceof ViewGroup){
			return getVisibility((ViewGroup)view.getParent());
		}else{
			return view.getVisibility();
		}
	}
	
	private void initTypeface() {
		try {
			// The font is cached on the application, so the asset file is read only while no
			// cached face exists; any exception is logged and not rethrown, so inflation goes on.
			HexinApplication application = HexinApplication.getHxApplication();
			mFace = application.getDigitalTypeFace();
			if (mFace == null) {
				mFace = Typeface.createFromAsset(application.getAssets(),
						"fonts/digital.ttf");
				application.setDigitalTypeFace(mFace);
			}
		} catch (Exception e) {
			Logger2.e("hqinfo","FONT_TTF CAN NOIT SUPPORT");
		}
	}

	public void initView() {
		mContentView = findViewById(com.evtanix.R.id.content);
		mFlagImage = (ImageView) this.findViewById(R.id.start_end_img);
		mTopSplit = findViewById(R.id.top_split);
		mBottomSplit = findViewById(R.id.bottom_split);
		mTextBegin = (TextView) this.findViewById(R.id.start_time_str);
		mTextEnd = (TextView) this.findViewById(R.id.end_time_str);
		mTimeBegin = (TextView) this.findViewById(R.id.history_begin);
		// The tag is the title onClick gives to this field's date dialog.
		mTimeBegin.setTag(getResources().getString(R.string.wt_begintime_set));
		mTimeBegin.setOnClickListener(this);

		mTimeEnd = (TextView) this.findViewById(R.id.history_end);
		mTimeEnd.setTag(getResources().getString(R.string.wt_endtime_set));
		mTimeEnd.setOnClickListener(this);
	}

	public void destroy(){
		
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initView must run before initDefaultQueryTime and initBackgroundRes, which use the views
		// it finds; subclasses that override initView and initBackgroundRes rely on this same
		// order.
		initTypeface();
		initView();
		initDefaultQueryTime();
		initBackgroundRes();
	}
	
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!registerListenerAvailable){
			return;
		}
		// If this view or an ancestor is GONE, no button is added; setVisibility(GONE) goes
		// through the override below, which clears the title bar's right views.
		if(getVisibility(this) == View.GONE){
			this.setVisibility(GONE);
			return;
		}
		// Unless ignoreRefreshButton is set, a provider is registered so the title bar can rebuild
		// or drop the refresh button itself through createReFreshView and removeReFreshView.
		if(MiddlewareProxy.getTitleBar() != null && ignoreRefreshButton == false){
			/*将刷新按钮放入标题栏*/
			MiddlewareProxy.getTitleBar().setRefreshIconProvider(
					new TitleBar.RefreshIconProvider() {
						@Override
						public void clearRefreshIconView() {
							removeReFreshView();
						}

						@Override
						public View getRefreshIconView() {
							return createReFreshView();
						}
					});
			// A button is added only when no child tagged REFRESHVIEWTAG is present, so attaching
			// again does not duplicate it.
			if (!isShowReFreshView()) {
				MiddlewareProxy.getTitleBar().getRightContainer()
						.addView(createReFreshView());
			}
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(!registerListenerAvailable){
			return;
		}
		if (MiddlewareProxy.getTitleBar() != null) {
			// Clearing the provider stops the title bar from calling back into this detached view.
			MiddlewareProxy.getTitleBar().clearRefreshIconProvider();
		}
	}
	
	public void registerDateChangeListener(DateChangeListener dateChangeListener){
		this.dateChangeListener = dateChangeListener;
	}
	
	public void initBackgroundRes() {
		mFlagImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.start_end_time_img));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		mTimeBegin.setTextColor(textColor); 
		mTimeBegin.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_chaxun_edit_bg));
		mTimeEnd.setTextColor(textColor);
		mTimeEnd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_chaxun_edit_bg));
		int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		mTopSplit.setBackgroundColor(splitColor);
		mBottomSplit.setBackgroundColor(splitColor);
		mTextBegin.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		mTextEnd.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		mContentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_content_bg));	
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_chaxun_shuru_outside_bg));
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Removes every right-side view of the title bar, not only the refresh button, and adds a
		// fresh button only for VISIBLE; INVISIBLE and GONE leave the right side empty.
		if(MiddlewareProxy.getTitleBar() != null && this.ignoreRefreshButton == false){
			MiddlewareProxy.getTitleBar().removeRightViews();
			if(visibility == View.VISIBLE){
				MiddlewareProxy.getTitleBar().getRightContainer()
					.addView(createReFreshView());
			}
		}
	}
	
	public void ignoreRefreshButton(boolean ignore){
		this.ignoreRefreshButton = ignore;
	}
	
	/**
	 * 用于创建刷新按钮
	 */
	public static final String REFRESHVIEWTAG= "hexintj_refresh";
	private View createReFreshView() {
		View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
		// The tag is how isShowReFreshView and removeReFreshView find this button among the title
		// bar's right views.
		view.setTag(REFRESHVIEWTAG);
		view.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click does the same as requestData: the listener must accept both
						// texts through dateCheck before onDateChangeRefresh runs.
						if (dateChangeListener != null) {
							if (dateChangeListener.dateCheck(getBeginTime(),
									getEndTime())) {
								dateChangeListener.onDateChangeRefresh(
										getBeginTime(), getEndTime());
							}
						}
					}
				});
		return view;
	}
	

	private void removeReFreshView() {
		if (MiddlewareProxy.getTitleBar() != null) {
			ViewGroup viewGroup = MiddlewareProxy.getTitleBar().getRightContainer();
			if (viewGroup.getChildCount() > 0) {
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					View v = viewGroup.getChildAt(i);
					// Only the first tagged child is removed; the loop stops there because
					// removing shifts the later children's indices.
					if (REFRESHVIEWTAG.equals(v.getTag())) {
						viewGroup.removeView(v);
						break;
					}
				}
			}
		}
	}

	private boolean isShowReFreshView() {
		if (MiddlewareProxy.getTitleBar() != null) {
			ViewGroup viewGroup = MiddlewareProxy.getTitleBar().getRightContainer();
			if (viewGroup.getChildCount() > 0) {
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					View v = viewGroup.getChildAt(i);
					if (REFRESHVIEWTAG.equals(v.getTag())) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public void initDefaultQueryTime() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Begin is today plus wt_begin_interval days, and end is begin plus wt_end_interval days
		// because the calendar is not reset; with intervals of -7 and 7, begin is seven days ago
		// and end is today.
		calendar.add(Calendar.DATE, getResources().getInteger(R.integer.wt_begin_interval));
		String beginTime = mDateFormat.format(calendar.getTime());	
		calendar.add(Calendar.DATE, getResources().getInteger(R.integer.wt_end_interval));
		String endTime = mDateFormat.format(calendar.getTime());
		mTimeBegin.setText(beginTime);
		mTimeEnd.setText(endTime);
	}
	/**
	 * 设置查询时间，参考交割单查询 到某一天
	 * @param queryBeginTime must not null
	 * @param queryEndTime  must not null
	 */
	public void initDefaultQueryTime(Date queryBeginTime,Date queryEndTime){
		String beginTime = mDateFormat.format(queryBeginTime);
		String endTime = mDateFormat.format(queryEndTime);
		// The begin field gets queryBeginTime and the end field gets queryEndTime.
		mTimeBegin.setText(beginTime);
		mTimeEnd.setText(endTime);
	}
	
	/*修改开始时间可以修改日历的框*/
	@Override
	public void onClick( View v )
	{
		String dateStr = "";
		if ( v instanceof TextView )
		{
			final TextView textView = ( TextView ) v;
			// The field's own text decides where the picker opens; getDateField returns -1 for
			// empty or unparsable text, and then no dialog is shown. Calendar's month is
			// zero-based, which is what DatePickerDialog takes.
			dateStr = textView.getText().toString();

			int year = getDateField( dateStr, Calendar.YEAR );
			int month = getDateField( dateStr, Calendar.MONTH );
			int day = getDateField( dateStr, Calendar.DAY_OF_MONTH );
			if ( year == -1 || month == -1 || day == -1 )
			{
				Logger2.e("AM_WEITUO", "WTTimeSetView_onClick():parse date error, year=" + year + ", month=" + month
						+ ", day=" + day );
				return;
			}

			DatePickerDialog dialog = new DatePickerDialog( getContext(), 
																													getDatePickerTheme(),
																													new DatePickerDialog.OnDateSetListener()
			{

				@Override
				public void onDateSet( DatePicker view, int year, int monthOfYear,
															 int dayOfMonth )
				{
					// The picked values go through DateUtil.formatDate and replace the field's
					// text; a query follows only while the picker view is shown.
					String date = DateUtil.formatDate(year, monthOfYear, dayOfMonth);
					textView.setText( date ); 
					if(view.isShown()){
						requestData();
					}
				}
			} , year, month, day );
			// The context is cast to an Activity; no dialog is shown while it is finishing, and
			// the field's tag from initView becomes the title.
			if(!((Activity)getContext()).isFinishing())
			{
				dialog.setTitle(textView.getTag().toString());
				dialog.show();
			}
		}
	}
	
	/**
	 * Nothing happens without a listener or when dateCheck rejects the current texts.
	 */
	public void requestData(){
		if (dateChangeListener != null) {
			if (dateChangeListener.dateCheck(getBeginTime(),
					getEndTime())) {
				dateChangeListener.onDateChangeRefresh(
						getBeginTime(), getEndTime());
			}
		}
	}
	/**
	 * 获取时间
	 * @param dateStr
	 * @return
	 */
	public int getDateField( String dateStr, int field )
	{
		// field is a Calendar constant; null or empty text gives -1, as does text the yyyyMMdd
		// format cannot parse. MONTH comes back zero-based, so March gives 2.
		if ( dateStr == null || "".equals( dateStr ) )
		{
			return -1;
		}
		int res = -1;
		try
		{
			Date date = mDateFormat.parse(dateStr);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			res = calendar.get(field);
		}
		catch ( ParseException e )
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * getDatePickerTheme:(刷新时间选择控件主题)
	 */
	public int getDatePickerTheme() {
		// Below API 11 the value stays 0 and the dialog keeps its default look; from API 11,
		// current theme 0 gets DatePickerDayTheme and any other theme gets the Holo panel.
		int theme = 0;
		if (Build.VERSION.SDK_INT >= 11) {
			if (ThemeManager.getCurrentTheme() == 0) {
				theme = R.style.DatePickerDayTheme;
			} else {
				theme = android.R.style.Theme_Holo_Panel;
			}
		}
		return theme;
	}
	
	/**
	 * 获取开始时间
	 * @return beginTime
	 */
	public String getBeginTime()
	{
		// Returns the displayed text unchanged, whatever a setter or the date picker last wrote.
		return mTimeBegin.getText().toString();
	}
	
	/**
	 * 获取结束时间
	 * @return endTime
	 */
	public String getEndTime()
	{
		return mTimeEnd.getText().toString();
	}
	
	/**
	 * 让交易类使用,交易类需要定位控件
	 */
	public View getTopSplit(){
		return mTopSplit;
	}
	/**
	 * 设置开始时间和 结束时间
	 * @param queryTime 0：当天 1:当前时间向前推一天，7：当前时间向前推7天
	 */
	public void setQueryTime(int queryTime)
	{
		// T maps to setQueryTime(0, 0), today in both fields; any other n maps to (n, -1), so
		// setQueryTime(7) gives seven days ago to yesterday.
		if (queryTime == T)
		{
			setQueryTime( queryTime, 0 );
		}
		else
		{
			setQueryTime( queryTime, -1 );
		}
	}
	
	/**
	 * 设置T-n到T-m查询时间
	 * 当 n=0时，T-m为当天
	*  @param startTime n
	*  @param endTime m
	*/
	public void setQueryTimetoT(int startTime, int endTime){
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// End is today minus endTime; the second add moves by endTime - startTime from there,
		// giving today minus startTime. setQueryTimetoT(7, 1) gives seven days ago to yesterday,
		// and (0, 0) gives today in both fields.
		calendar.add(Calendar.DATE, -endTime);
		String query_end = mDateFormat.format(calendar.getTime());
		calendar.add(Calendar.DATE, endTime-startTime);
		String query_start = mDateFormat.format(calendar.getTime());
		mTimeBegin.setText(query_start);
		mTimeEnd.setText(query_end);
	}
	/**
	 * 查询时间为本月第一天到当天
	 * 例如：今天3月3号,则设置时间为3月1号到3月3号
	 */
	public void setQueryTimeFrom1ToToday(){
		Date date = new Date();
		String endTime = mDateFormat.format(date);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date); 
		// Moving back DAY_OF_MONTH - 1 days lands on the first of the month; on day 3 that is a
		// move of -2.
		calendar.add(Calendar.DATE, 1-calendar.get(Calendar.DAY_OF_MONTH)); 
		String beginTime = mDateFormat.format(calendar.getTime());	
		
		mTimeEnd.setText(endTime);
		mTimeBegin.setText(beginTime);
	}
	/**
	 * 设置单独的某天的数据。
	 * @param startTime 一个月的某个天想对于当天的负值。例如，当天2012-10-11,你需要当天的数据，则此时为0；如果是今天的前一天，则-1
	 * @param endTime 一个月的某天相对于当天的负值，如果 endTime=startTime，则显示单独某天的数据
	 */
	public void setQueryTime(int startTime,int endTime){
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date); 
		// The end is today plus endTime, and the start is today minus startTime. With the values
		// setQueryTime(int) passes, n and -1 give a start of today minus n.
		calendar.add(Calendar.DATE, endTime);
		String query_end = mDateFormat.format(calendar.getTime());

		// This add is applied to the already shifted calendar, so -startTime - endTime cancels the
		// end offset; for (7, -1) the calendar moves from yesterday by -6 to seven days ago.
		calendar.add(Calendar.DATE, -startTime - endTime); 
		String query_start = mDateFormat.format(calendar.getTime());
		
		mTimeBegin.setText(query_start);
		mTimeEnd.setText(query_end);
	}

}
