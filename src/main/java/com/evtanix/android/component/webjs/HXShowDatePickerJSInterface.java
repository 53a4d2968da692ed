/*
 * Opens a date or time picker for a web page and sends the picked value back through
 * onActionCallBack. The message carries type, either datePicker or timePicker, and msg, the
 * starting value as yyyy-MM-dd or HH:mm; parseMessage picks the dialog and the show methods parse
 * msg into a Calendar. The class itself listens to both dialogs, so onDateSet and onTimeSet return
 * the result on the same callback path.
 */
package com.evtanix.android.component.webjs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

/**
 * <p>
 * Title: HXShowDatePickerJSInterface
 * </p>
 * <p>
 * Description:app和js交互实现显示日历、时间选择器
 * </p>
 */
@SuppressLint("SimpleDateFormat")
public class HXShowDatePickerJSInterface extends BaseJavaScriptInterface
        implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {
    
    public static final String TAG = "HXShowDatePickerJSInterface";
    /**
     * Keys and type values expected in the page message.
     */
    public static final String TYPE = "type";
    public static final String MSG = "msg";
    public static final String DATE_PICKER = "datePicker";
    public static final String TIME_PICKER = "timePicker";


    /*
     * 日期选择完成后，将设置的日期回调给js
     * 
     * @see
     * android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker
     * , int, int, int)
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added; parts are not zero-padded, so the fifth day
        // of the first month arrives as year-1-5 rather than year-01-05.
        onActionCallBack(new StringBuffer().append(year).append("-")
                .append(monthOfYear + 1).append("-").append(dayOfMonth)
                .toString());

    }

    /**
     * 显示日历、时间选择器
     */
    @Override
    public void onEventAction(WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        Logger2.debug(TAG, "onEventAction");
        if (webview == null || message == null || "".equals(message.trim())) {return;}
        // 隐藏输入法弹框
        InputMethodManager imm = (InputMethodManager) webview.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard of the web view's window before a picker is shown.
        imm.hideSoftInputFromWindow(webview.getWindowToken(), 0);
        
        parseMessage(message,webview.getContext());
        
    }

    /**
     * 解析type和msg，按type显示对应的选择器
     */
    public void parseMessage(String message, Context context) {
        if (null != message) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // Both keys are required; an unknown type shows nothing and sends no callback.
                String type = jsonObject.getString(TYPE);
                String msg = jsonObject.getString(MSG);
                if (DATE_PICKER.equals(type)) {
                    showDatePicker( msg, context);
                } else if(TIME_PICKER.equals(type)){
                    showTimePicker( msg, context);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出日历选择器
     */
    public void showDatePicker( String dateStr, Context context) {
        Logger2.debug(TAG, "showDatePicker dateStr=" + dateStr);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The formatter is lenient, so out-of-range fields roll over instead of failing; text
            // that cannot be parsed shows no dialog and only prints the error.
            Date date = formatter.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            // Formatter and Calendar both use the default time zone, so the fields read back match
            // the parsed text.
            cal.setTime(date);
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(context, this,
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            
            mDatePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 弹出时间选择器
     */
    public void showTimePicker(String timeStr, Context context) {
        Logger2.debug(TAG, "showTimePicker timeStr=" + timeStr);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        try {
            Date date = formatter.parse(timeStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Example: "18:30" opens at hour 18, minute 30; the final true selects 24-hour mode.
            TimePickerDialog timePickerDialog = new TimePickerDialog(context, 
                    this, 
                    cal.get(Calendar.HOUR_OF_DAY),  
                    cal.get(Calendar.MINUTE), 
                    true);
            timePickerDialog.show();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Logger2.debug(TAG, "onTimeSet hourOfDay=" +hourOfDay + ",minute=" + minute);
        // Not zero-padded: hour 9 and minute 5 are sent as "9:5", unlike the HH:mm form the picker
        // was opened with.
        onActionCallBack(new StringBuffer().append(hourOfDay).append(":")
                .append(minute).toString());
    }
}
