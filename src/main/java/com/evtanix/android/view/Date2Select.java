/*
 * A date-range picker that keeps a start date and an end date, shows them in two text rows, and
 * passes them to a registered listener when the query button is tapped. After inflation,
 * onFinishInflate wires the rows and the button to onClick and fills both dates with
 * setDefaultDate(30), which sets the range to end today and start 30 days earlier. Tapping a row
 * opens a DatePickerDialog that begins on that row's date. The dialog's listener stores the picked
 * date twice: as a compact yyyyMMdd string used for checks and callbacks, and as a yyyy-MM-dd
 * string shown in the row. On query, the range must not start after it ends and must not end after
 * today.
 */
package com.evtanix.android.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.plat.android.R;

import java.util.Calendar;

public class Date2Select extends LinearLayout implements View.OnClickListener {
    
    /**
     * Flags passed to showDatePickerDialog; they pick which stored date seeds the picker and which
     * listener gets the result.
     */
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    
    public Button query;
    /**
     * Compact form yyyyMMdd with a 1-based month. The dialog seeding and onClick slice and parse
     * it by fixed positions. It is null only until setDefaultDate runs at the end of
     * onFinishInflate.
     */
    public String mStartTimeStr = null;
    public String mEndTimeStr = null;
    public RelativeLayout rlStartDate;
    public RelativeLayout rlEndDate;
    public ImageView startImage;
    public ImageView endImage;
    public TextView startDateEt;
    public TextView endDateEt;
    public String displayStartDate = null;
    public String displayEndDate = null;
    public QueryDateListener onListener;
    /**
     * How many days back the default start lies from today; the subclass overwrites it when a
     * preset range is chosen.
     */
    public int dayBefore = 30;
    /**
     * Both listeners are created in onFinishInflate, so showDatePickerDialog must not run before
     * inflation finishes.
     */
    public DatePickerDialog.OnDateSetListener mStartDateSetListener;
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;
    
    public Date2Select(Context context) {
        super(context);
    }
    
    public Date2Select(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Each row and the query button share this view as their click handler, and onClick tells
        // them apart by identity.
        query = (Button) findViewById(R.id.date2_select_btn_cx);
        query.setOnClickListener(this);
        rlStartDate = (RelativeLayout) findViewById(R.id.start_date_rl);
        rlStartDate.setOnClickListener(this);
        rlEndDate = (RelativeLayout) findViewById(R.id.end_date_rl);
        rlEndDate.setOnClickListener(this);
        startImage = (ImageView) findViewById(R.id.date2_select_start_date_iv);
        endImage = (ImageView) findViewById(R.id.date2_select_end_date_iv);
        startDateEt = (TextView) findViewById(R.id.date2_select_start_date_et);
        endDateEt = (TextView) findViewById(R.id.date2_select_end_date_et);
        mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startView, int year, int monthOfYear, int dayOfMonth) {
                mStartTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayStartDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                startDateEt.setText(displayStartDate);
            }
        };
        
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker endView, int year, int monthOfYear, int dayOfMonth) {
                mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                endDateEt.setText(displayEndDate);
            }
        };
        // Must follow the findViewById calls, because setDefaultDate writes into both text views.
        setDefaultDate(dayBefore);
        initTheme();
    }
    
    @SuppressWarnings("deprecation")
    private void initTheme() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int editBgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg);
		rlStartDate.setBackgroundResource(editBgResId);
		rlEndDate.setBackgroundResource(editBgResId);
		startDateEt.setTextColor(textColor);
		startDateEt.setHintTextColor(hintTextColor);
		endDateEt.setTextColor(textColor);
		endDateEt.setHintTextColor(hintTextColor);
		int btnBgResId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		findViewById(R.id.date2_select_btn_cx).setBackgroundResource(btnBgResId);
	}
    
   /**
    * Android 3.0 (API 11) and above get the Holo panel style; below that, 0 makes the dialog use
    * its default theme.
    */
   public int  getDatePickerTheme() {
	   if (android.os.Build.VERSION.SDK_INT>=11) {
		   return android.R.style.Theme_Holo_Panel;
	   }
	   return 0;
	}
    
    /**
     * The picker starts on the stored date for the chosen side, or on today if none is stored. An
     * unknown flag leaves the dialog null, so nothing is shown.
     */
    private void showDatePickerDialog(int flag, String title) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Dialog datePickerDialog = null;
        if (flag == DIALOG_STARTTIME) {
            if (mStartTimeStr != null) {
                year = Integer.parseInt(mStartTimeStr.substring(0, 4));
                // Characters 4 to 6 hold the 1-based month, so 1 is subtracted to get the
                // zero-based month the picker expects; "03" becomes 2.
                month = Integer.parseInt(mStartTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mStartTimeStr.substring(6, 8));
            }
            datePickerDialog = new DatePickerDialog(getContext(), 
            		getDatePickerTheme(),
            		mStartDateSetListener,
                    year, month, day);
            
        } else if (flag == DIALOG_ENDTIME) {
            if (mEndTimeStr != null) {
                year = Integer.parseInt(mEndTimeStr.substring(0, 4));
                month = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
                day = Integer.parseInt(mEndTimeStr.substring(6, 8));
            }
            datePickerDialog = new DatePickerDialog(getContext(), 
            		getDatePickerTheme(),
            		mEndDateSetListener, year, month,
                    day);
        }
        
        if (datePickerDialog != null){
        	datePickerDialog.setTitle(title);
            datePickerDialog.show();
        }
        
    }
    
    /**
     * Pads to two digits for month and day fields: pad(7) gives "07" and pad(12) gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    /**
     * The month is a zero-based Calendar month, so it is shifted by 1. Year Y, month 0, day 5
     * gives Y followed by "0105".
     */
    private String parseDateToString(int year, int month, int day) {
        return year + Date2Select.pad(month + 1) + pad(day);
    }
    
    private String parseToDisplayDateString(int year, int month, int day) {
        return year + "-" + Date2Select.pad(month + 1) + "-" + pad(day);
    }
    
    /**
     * Sets the end to today and the start to today minus dayBefore days. Both the stored strings
     * and the two rows are updated. With 0, both ends are today.
     */
    public void setDefaultDate(int dayBefore) {
        Calendar calendar = Calendar.getInstance();
        int year_s = 0;
        int month_s = 0;
        int day_s = 0;
        int endYear_s = calendar.get(Calendar.YEAR);
        int endMonth_s = calendar.get(Calendar.MONTH);
        int endDay_s = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.add rolls across month and year boundaries. Going back 30 days from the 10th of
        // a month lands in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -dayBefore);
        year_s = calendar.get(Calendar.YEAR);
        month_s = calendar.get(Calendar.MONTH);
        day_s = calendar.get(Calendar.DAY_OF_MONTH);
        mEndTimeStr = parseDateToString(endYear_s, endMonth_s, endDay_s);
        displayEndDate = parseToDisplayDateString(endYear_s, endMonth_s, endDay_s);
        endDateEt.setText(displayEndDate);
        mStartTimeStr = parseDateToString(year_s, month_s, day_s);
        displayStartDate = parseToDisplayDateString(year_s, month_s, day_s);
        startDateEt.setText(displayStartDate);
    }
    
    /**
     * A null argument is ignored, so any earlier listener stays registered.
     */
    public void registerOnQueryListener(QueryDateListener listener) {
        if (listener != null) {
            onListener = listener;
        }
    }
    
    /**
     * Gives today in the same yyyyMMdd form as the stored dates, so onClick can compare them
     * directly.
     */
    private String getTodayStr() {
        String result = "";
        Calendar calendar = Calendar.getInstance();
        int year_s = calendar.get(Calendar.YEAR);
        int month_s = calendar.get(Calendar.MONTH);
        int day_s = calendar.get(Calendar.DAY_OF_MONTH);
        result = parseDateToString(year_s, month_s, day_s);
        return result;
    }
    
    @Override
    public void onClick(View v) {
        // Query validation runs in order: first the start must not be after the end, then the end
        // must not be after today. Only a range passing both reaches the listener.
        if (v == query) {
            String startTime = mStartTimeStr;
            String endTime = mEndTimeStr;
            // Both dates are fixed-width digit strings, so comparing them as integers matches
            // calendar order.
            int start_date = Integer.parseInt(startTime);
            if (start_date > Integer.parseInt(endTime)) {
                createMsgDialog(getContext().getResources().getString(R.string.xtts), getContext().getResources().getString(R.string.date_erro));
            } else if (endTime.compareTo(getTodayStr()) > 0) {
                createMsgDialog(getContext().getResources().getString(R.string.xtts), getContext().getResources().getString(R.string.date_error1));
            } else {
                if (onListener != null) {
                    onListener.onQueryDateClick(startTime, endTime);
                }
            }
        } else if (v == rlStartDate) {
            showDatePickerDialog(DIALOG_STARTTIME, getResources().getString(R.string.wt_begintime_set));
        } else if (v == rlEndDate) {
            showDatePickerDialog(DIALOG_ENDTIME, getResources().getString(R.string.wt_endtime_set));
        }
    }
    
    /**
     * Shows a one-button message dialog with the given title and text; it carries no click
     * handling.
     */
    private void createMsgDialog(String title, String content) {
        Dialog dialog = 
        		DialogFactory.createMessageDialog(getContext(), title, content,
                getContext().getString(R.string.label_ok_key));
        dialog.show();
    }
    
    public String getStartDate() {
        return mStartTimeStr;
    }
    
    public String getEndDate() {
        return mEndTimeStr;
    }
    
    /**
     * Receives the validated range as two yyyyMMdd strings, start first.
     */
    public interface QueryDateListener {
        public void onQueryDateClick(String startTime, String endTime);
    }
    
}
