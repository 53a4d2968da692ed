/*
 * Provides a tappable date-range bar that opens a drop-down popup for picking a query interval,
 * either by preset (today, week, month) or by two dates chosen in system date dialogs. The range
 * is kept as two yyyy-MM-dd strings and handed out as yyyyMMdd by getBeginTime and getEndTime.
 * When the limit flag is set, or a dateType is given, preset ranges end yesterday instead of
 * today. The limit flag also caps the date dialogs. A confirmed choice is checked, stored, and
 * passed on through a bound query button or a ConfirmListener, then the popup closes and the label
 * updates.
 */
package com.evtanix.android.weituo.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.HexinDateChoiceExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 
 * 日期选择组件 用于期权日期选择
 * */
public class WTTimeSetViewStyle3 extends WTTimeSetView implements HexinDateChoiceExpandView.DateChoiceListener{

    /**
     * Yields the compact yyyyMMdd form used only for the values returned by getBeginTime and
     * getEndTime.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateShowFormat;

    public TextView tvDate;
    public ImageView ivArrow;

    public String today;  // 今天
    public String yesterday; // 昨天

    /**
     * Kept in yyyy-MM-dd form, so plain string comparison orders these as dates.
     */
    public String beginDate;
    public String endDate;

    public PopupWindow popupWindow;
    public HexinDateChoiceExpandView hexinDateChoiceExpandView;
    public Button btnQuery;
    public ConfirmListener listener;

    //判断是否增加日期选择的限制
    public boolean isDateSelectLimited ;
    
    /**
     * Only whether this is null matters here: non-null moves preset ranges to end yesterday and
     * makes a month exactly 30 days.
     */
    public String dateType = null;

    /**
     * Create a new instance of WTTimeSetViewStyle3 object.
     */
    public WTTimeSetViewStyle3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Receives the confirmed range in yyyy-MM-dd form, and only when no query button was bound
     * through bindQuery.
     */
    public interface ConfirmListener {
        public void onConfirmClick(String beginDate, String endDate);
    }

    /**
     * The formats are built before super.onFinishInflate, and updateDateText runs after it,
     * because the label reads tvDate, today, beginDate and endDate, which initView and
     * initDefaultQueryTime fill.
     */
    @Override
    public void onFinishInflate() {
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dateShowFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        super.onFinishInflate();
        setOnClickListener(this);
        updateDateText();
        int dateSelectLimit = MiddlewareProxy.getFunctionManager().getIntValue(
                "ggqq_date_select_is_limited", 0);
        if (dateSelectLimit == 10000) {//10000是限制的标志
            // Any configured value other than exactly 10000, including the default 0, leaves
            // selection unrestricted.
            isDateSelectLimited = true;
        } else {
            isDateSelectLimited = false;
        }

        registerListenerAvailable = false;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }
    
    public void setDateType(String dateType){
    	this.dateType = dateType;
    }

    @Override
    public void onClick(final View v) {
        if (v == this) {
            showWindowSelectDate();
        }
    }

    /**
     * Drops the popup, content view, button and listener references; the content view must still
     * be non-null here.
     */
    @Override
    public void destroy() {
        super.destroy();
        hexinDateChoiceExpandView.setListeners(null);
        hexinDateChoiceExpandView = null;
        popupWindow = null;
        btnQuery = null;
        listener = null;
    }

    @Override
    public void initView() {
        tvDate = (TextView) this.findViewById(R.id.weituo_query_date);
        ivArrow = (ImageView) this.findViewById(R.id.arrow_image);
        // Inflated with no parent because it is attached later as the popup's content in
        // showWindowSelectDate.
        hexinDateChoiceExpandView = (HexinDateChoiceExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_stock_option_date_choice, null);
    }

    @Override
    public void initDefaultQueryTime(Date beginDate, Date endDate) {
        this.beginDate = dateShowFormat.format(beginDate);
        this.endDate = dateShowFormat.format(endDate);
    }

    @Override
    public void initDefaultQueryTime() {
        // today and yesterday are captured here and refreshed again when the popup opens, a preset
        // is taken or a choice is confirmed.
        refreshToday();
        beginDate = today;
        endDate = today;
    }

    @Override
    public void initBackgroundRes() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_weituo_date_bg_color));
        tvDate.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_titletext_color));
        ivArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_arrow));
    }

    /**
     * Returns which preset a range matches by rebuilding each preset's start date and comparing
     * strings. Unrestricted, a week is today-6 to today (7 days). Restricted or typed, it is
     * today-7 to yesterday, also 7 days. With dateType set, a month is today-30 to yesterday, i.e.
     * 30 days. Null or empty input counts as COMMON.
     */
    @Override
    public int judgeDateType(String beginDate1, String endDate1) {

        if (beginDate1 == null || endDate1 == null || "".equals(beginDate1)) {
            return HexinDateChoiceExpandView.COMMON;
        }
        // 受限或指定了日期类型时，区间截止到昨天
        Calendar calCurrentDate = Calendar.getInstance();
        // The condition reduces to isDateSelectLimited || dateType != null, the same rule
        // getStartDateWithType applies.
        if(isDateSelectLimited||(!isDateSelectLimited&&dateType!=null)){
        	calCurrentDate.add(Calendar.DAY_OF_MONTH, -7);
        }else{
        	calCurrentDate.add(Calendar.DAY_OF_MONTH, -6);
        }
        String weekBeginDate = dateShowFormat.format(calCurrentDate.getTime());
        calCurrentDate = Calendar.getInstance();
        if(isDateSelectLimited||(!isDateSelectLimited&&dateType!=null)){
        	calCurrentDate.add(Calendar.DAY_OF_MONTH, -1);
        }
        if(dateType!=null){
        	calCurrentDate.add(Calendar.DAY_OF_MONTH, -29);
        }else{
        	calCurrentDate.add(Calendar.MONTH, -1);
        }
        String monthBeginDate = dateShowFormat.format(calCurrentDate.getTime());  
        // A today-to-today range is TODAY in every mode, which is why this check comes before the
        // mode split.
        if (beginDate1.equals(endDate1)&& beginDate1.equals(today))  {
            return HexinDateChoiceExpandView.TODAY;
        }
        // This reduces to unrestricted with no dateType: only then do week and month presets end
        // today.
        if (!isDateSelectLimited&&(isDateSelectLimited||(dateType==null))){
	        if (beginDate1.equals(weekBeginDate) && endDate1.equals(today)) {
	            return HexinDateChoiceExpandView.WEEK;
	        }
	        if (beginDate1.equals(monthBeginDate) && endDate1.equals(today)) {
	            return HexinDateChoiceExpandView.MONTH;
	        }
        }else{
        	if (beginDate1.equals(weekBeginDate) && endDate1.equals(yesterday)) {
                return HexinDateChoiceExpandView.WEEK;
            }
            if (beginDate1.equals(monthBeginDate) && endDate1.equals(yesterday)) {
                return HexinDateChoiceExpandView.MONTH;
            }
        }
        return HexinDateChoiceExpandView.COMMON;
    }

    /**
     * Builds the preset's start date so judgeDateType recognises it again. Non-TODAY presets first
     * step back a day when restricted or typed. WEEK then goes back 6 more days. MONTH goes back
     * 29 days, or one calendar month if no dateType. Any other type gives today, or yesterday for
     * non-TODAY restricted types.
     */
    @Override
    public String getStartDateWithType(int type) {
        Calendar calCurrentDate = Calendar.getInstance();
        if(type!=HexinDateChoiceExpandView.TODAY){
        	if(isDateSelectLimited){
        		calCurrentDate.add(Calendar.DAY_OF_MONTH, -1);
        	}else if(!isDateSelectLimited&&dateType!=null){
        		calCurrentDate.add(Calendar.DAY_OF_MONTH, -1);
        	}
        }
        if (type == HexinDateChoiceExpandView.WEEK) {
            calCurrentDate.add(Calendar.DAY_OF_MONTH, -6);
        } else if (type == HexinDateChoiceExpandView.MONTH) {
        	if(dateType!=null){
        		calCurrentDate.add(Calendar.DAY_OF_MONTH, -29);
        	}else{
        		calCurrentDate.add(Calendar.MONTH, -1);
        	}
        }else{
        	if(!isDateSelectLimited&&type == HexinDateChoiceExpandView.TODAY){
        		calCurrentDate.add(Calendar.DAY_OF_MONTH, 0);
        	}
        }
        return dateShowFormat.format(calCurrentDate.getTime());
    }

    /**
     * Refreshes today and yesterday first, so a view left open past midnight still yields the
     * current end date.
     */
    @Override
    public String getEndDateWithType(int type) {
        refreshToday();
    	if(isDateSelectLimited&&type!=HexinDateChoiceExpandView.TODAY){
    		return yesterday;
    	}else if(!isDateSelectLimited&&dateType!=null&&type!=HexinDateChoiceExpandView.TODAY){
    		return yesterday;
    	}
        return today;
    }

    /**
     * Falls back to the stored string unchanged when it is not valid yyyy-MM-dd.
     */
    @Override
    public String getBeginTime() {
        try {
            return dateFormat.format(dateShowFormat.parse(beginDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return beginDate;
    }

    @Override
    public String getEndTime() {
        try {
            return dateFormat.format(dateShowFormat.parse(endDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endDate;
    }

    @Override
    public void onDateChoiceClick(View v, final String date) {
        int viewId = v.getId();
        showDatePickerDialog(date,viewId);
    }

    /**
     * Refreshes today before validation, because checkDateTime rejects an end date later than
     * today.
     */
    @Override
    public void onConfirmButtonClick(String beginDate, String endDate) {
        refreshToday();
        if (!checkDateTime(beginDate, endDate)) {
            return;
        }
        this.beginDate = beginDate;
        this.endDate = endDate;
        // The bound button takes priority, so the listener is not called when a button is bound.
        if (btnQuery != null) {
            btnQuery.performClick();
        } else if (listener != null) {
            listener.onConfirmClick(this.beginDate, this.endDate);
        }
        // popupWindow is set in showWindowSelectDate, which must have run before this callback can
        // arrive from the popup's content.
        popupWindow.dismiss();
        updateDateText();
    }

    /**
     * 验证起始和截止日期是否合法
     * 
     * @param beginDate
     *            起始日期
     * @param endDate
     *            截止日期
     * @return 如果合法,返回true,否则返回false
     */
    private boolean checkDateTime(String beginDate, String endDate) {
        // Checks run in order and only the first failure shows its message. The later checks
        // compare zero-padded yyyy-MM-dd strings, so lexical order equals date order.
        boolean isValid = false;
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
            DialogHelper.showMessage(getContext(), "\u65e5\u671f\u8bbe\u7f6e\u4e3a\u7a7a\uff01");
        } else if (endDate.compareTo(today) > 0) {
            DialogHelper.showMessage(getContext(), "\u65e5\u671f\u9009\u62e9\u4e0d\u80fd\u5927\u4e8e\u5f53\u524d\u65e5\u671f\uff01");
        } else if (beginDate.compareTo(endDate) > 0) {
            DialogHelper.showMessage(getContext(), "\u8d77\u59cb\u65e5\u671f\u4e0d\u80fd\u5927\u4e8e\u622a\u6b62\u65e5\u671f\uff01");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Both values use the display format, so they compare directly with beginDate and endDate.
     */
    private void refreshToday() {
        today = dateShowFormat.format(new Date());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        yesterday = dateShowFormat.format(c.getTime());
    }

    /**
     * 更新日期文本
     */
    private void updateDateText() {
        // A single-day range on today gets a labelled one-date text; any other range is shown as
        // begin ~ end.
        if (isToday()) {
            tvDate.setText("\u4eca\u65e5" + "  " + today);
        } else {
            tvDate.setText(beginDate + " ~ " + endDate);
        }
    }

    /**
     * 是否为今天
     * 
     * @return true 是
     */
    public boolean isToday() {
        return (today.equals(beginDate) && today.equals(endDate));
    }

    public void bindQuery(Button btnQuery) {
        this.btnQuery = btnQuery;
    }
    
    
     /**
      * Opens a system date dialog preset to date, or to the current day if date is null. The
      * chosen value goes back to the start or end field, depending on viewId.
      */
     private void showDatePickerDialog(String date,final int viewId){
    	int year, monthOfYear,dayOfMonth;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        monthOfYear =  c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DATE);
        if (date != null) {
        	String []arr = date.split("-");
        	year = Integer.valueOf(arr[0]);
        	// Calendar months start at 0, so a month part of 03 becomes 2.
        	monthOfYear = Integer.valueOf(arr[1])-1;
        	dayOfMonth = Integer.valueOf(arr[2]);
        }

        DatePickerDialog.OnDateSetListener mDateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    Calendar datec = Calendar.getInstance();
                    datec.set(Calendar.YEAR, year);
                    datec.set(Calendar.MONTH, month);
                    datec.set(Calendar.DATE, day);
                    String dateTime=dateShowFormat.format(datec.getTime());
                    switch(viewId){
                    case R.id.start_date_iv:
                    case R.id.start_date_et:
                        hexinDateChoiceExpandView.setStartDateEt(dateTime);
                        // 起始日期早于今天时，截止日期不能停留在今天
                        if(isDateSelectLimited && dateTime.compareTo(today) < 0 && today.equals(hexinDateChoiceExpandView.getEndDate())){
                             hexinDateChoiceExpandView.setEndDateEt(yesterday);
                        }
                        break;
                    case R.id.end_date_iv:
                    case R.id.end_date_et:
                        hexinDateChoiceExpandView.setEndDateEt(dateTime);
                    }
                }
            };
        DatePickerDialog dpd = new DatePickerDialog(getContext(), getDatePickerTheme(), mDateListener, year, monthOfYear, dayOfMonth);
        
        // The picker is capped only in limited mode; otherwise any date can be chosen and is
        // checked later on confirm.
        if(isDateSelectLimited && (Build.VERSION.SDK_INT >= 11)){
            limitDatePicker(dpd.getDatePicker(),viewId);
        }
        dpd.setTitle("\u9009\u62e9\u65e5\u671f");
        dpd.show();
     }
    
     /**
      * Start pickers may reach now. End pickers may reach now only if the start is today, else
      * yesterday. Any unlisted viewId gets the end-date rule through default.
      */
     private void limitDatePicker(DatePicker datePicker ,int viewId){
        if (Build.VERSION.SDK_INT >= 11) {
            switch(viewId){
            case R.id.end_date_iv:
            case R.id.end_date_et:
            default:
                if(today.equals(hexinDateChoiceExpandView.getStartDate())){
                    datePicker.setMaxDate(System.currentTimeMillis());
                }else{
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, -1);
                    datePicker.setMaxDate(c.getTimeInMillis());
                }
                break;
            case R.id.start_date_et:
            case R.id.start_date_iv:
                datePicker.setMaxDate(System.currentTimeMillis());
            }
        }
    }
    
    // 显示日期选择弹框
    private void showWindowSelectDate() {
        refreshToday();
        ivArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_arrow_down));
        hexinDateChoiceExpandView.initTheme();
        hexinDateChoiceExpandView.setListeners(this);
        hexinDateChoiceExpandView.setDate(beginDate,endDate);
        // A new window is created on every open, replacing the reference that onConfirmButtonClick
        // dismisses.
        popupWindow = new PopupWindow(this);
        // popupwindow的宽度
        float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        float marginRight = marginLeft;
        // The margin is added on both sides and the drop-down is shifted left by the same amount.
        // For example, a 300px bar with 10px margins gives a 320px popup that overhangs 10px on
        // each side.
        popupWindow.setWidth(this.getWidth() + (int) (marginLeft + marginRight));
        // popupwindow的高度
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        // Being focusable lets the popup take key and touch input while shown; outside touches are
        // not forwarded.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinDateChoiceExpandView);
        popupWindow.showAsDropDown(this, -(int) marginLeft, -(int) marginTop);
        // Restores the right-pointing arrow however the popup is closed, undoing the down arrow
        // set when it opened.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivArrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_arrow_right));
            }
        });
    }
}
