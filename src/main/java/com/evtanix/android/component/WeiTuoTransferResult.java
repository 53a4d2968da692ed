/*
 * Shows a transfer history list in a ListBase loaded from frame 2621, page 20120, optionally
 * filtered by a start and end date. The date row appears and is wired only when the config value
 * has_time_zzlsQuery equals 10000. Both dates start as today. Date pickers then replace them with
 * a yyyyMMdd string for requests and a separate display string for the edit fields. The query
 * button checks the dates are in order and reloads the list. When both dates are today it uses the
 * plain request, otherwise it sends the range from getTimeRequest. onForeground always reloads the
 * plain list.
 */
package com.evtanix.android.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Calendar;

import unnamed.PageLifecycle;
import unnamed.MessageToast;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import unnamed.RequestSender;

public class WeiTuoTransferResult extends LinearLayout 
                                  implements View.OnClickListener, 
                                             View.OnFocusChangeListener, 
                                             PageLifecycle
{

    /**
     * These two strings surround the start and end date. For dates S and E, getTimeRequest gives
     * "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=S\nctrlid_1=36634\nctrlvalue_1=E". The lines are
     * separated by \n alone.
     */
    public static final String TIME_REQUEST_1 = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
    public static final String TIME_REQUEST_2 = "\nctrlid_1=36634\nctrlvalue_1=";
    
    private ListBase pageList;
    /**
     * Read once, in initViews. Any value other than 10000 leaves the date controls unbound.
     */
    private int timeEnabled;
    
    /**
     * startDate and endDate are yyyyMMdd strings used in requests and comparisons. The display
     * strings only feed the edit fields. All four stay null until initTime runs.
     */
    private String startDate = null;
    private String endDate = null;
    private String startDisplay = null;
    private String endDisplay = null;
    private ImageView startDateIcon;
    private ImageView endDateIcon;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private Button queryButton;
    /**
     * Created in initTimePart. showDatePicker passes them to each new dialog, so the picked date
     * lands in the matching fields.
     */
    private DatePickerDialog.OnDateSetListener startDateListener;
    private DatePickerDialog.OnDateSetListener endDateListener;
    
    public WeiTuoTransferResult(Context context) {
        super(context);
    }

    public WeiTuoTransferResult(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onClick(View view) {
        // An edit field and its icon open the same picker: flag 1 is the start date and flag 2 is
        // the end date.
        switch (view.getId()) {
            case R.id.start_date_et :
            case R.id.start_date_iv :
                showDatePicker(1);
                break;
            case R.id.end_date_et :
            case R.id.end_date_iv :
                showDatePicker(2);
                break;
            case R.id.btn_cx :
                submitQuery();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Only the list is bound unconditionally. The date views and their listeners exist only
        // when the time row is enabled, so the other handlers can only fire in that case.
        pageList = (ListBase)findViewById(R.id.page_list_base);
        LinearLayout timePart = (LinearLayout)findViewById(R.id.time_selection);
        timeEnabled = RequestSender.getConfig().getInt("has_time_zzlsQuery", 0);
        // Any other config value skips initTimePart and leaves the time row's visibility as the
        // layout defines it.
        if (timeEnabled == 10000) {
            timePart.setVisibility(VISIBLE);
            initTimePart();
        }
    }
    
    

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus opens the same picker as a click, so a date field reached by focus also
        // prompts for a date. Losing focus does nothing.
        if (hasFocus) {
            switch (view.getId()) {
                case R.id.start_date_et:
                    showDatePicker(1);
                    break;

                case R.id.end_date_et:
                    showDatePicker(2);
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * The picker opens on today, or on the stored date read by position: characters 0–3 are the
     * year, 4–5 the month, and 6–7 the day. One is subtracted from the month because
     * DatePickerDialog months are zero-based. Any flag other than 1 or 2 shows nothing.
     */
    private void showDatePicker(int flag) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = null;
        if (flag == 1) {
            if (startDate != null) {
                year = Integer.parseInt(startDate.substring(0, 4));
                month = Integer.parseInt(startDate.substring(4, 6)) - 1;
                day = Integer.parseInt(startDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), startDateListener, year, month, day);
        } else if (flag == 2) {
            if (endDate != null) {
                year = Integer.parseInt(endDate.substring(0, 4));
                month = Integer.parseInt(endDate.substring(4,6)) - 1;
                day = Integer.parseInt(endDate.substring(6, 8));
            }
            dialog = new DatePickerDialog(getContext(), endDateListener, year, month, day);
        }
        
        if (dialog != null) {
            dialog.show();
        }
    }
    
    private boolean isToday(String date) {
        // A null date returns false. Otherwise the result is an exact string match against today's
        // date from StockCodeValidator.
        if (date != null && date.equals(StockCodeValidator.getTodayDate())) {
            return true;
        }
        return false;
    }
    
    private void submitQuery() {
        String start = startDate;
        String end = endDate;
        // Comparing the dates as integers works because yyyyMMdd numbers sort in date order. Equal
        // dates pass this check.
        if (Integer.parseInt(start) > Integer.parseInt(end)) {
            MessageToast.makeText(getContext(), "开始时间不能大于结束时间", 4000, 0).show();
            return;
        }
        // When both dates are today, the list is configured the same way as in onForeground, with
        // 0 and no request text. Any other range uses 2 plus the date request.
        if (isToday(start) && isToday(end)) {
            pageList.configure(2621, 20120, 0, null);
        } else {
            pageList.configure(2621, 20120, 2, getTimeRequest());
        }
    }


    @Override
    public void onForeground() {
        // Each return to the foreground reloads the plain list and drops any date filter that was
        // applied. The picked dates stay in their fields.
        pageList.configure(2621, 20120, 0, null);
    }
    
    public String getTimeRequest() {
        StringBuffer sb = new StringBuffer();
        sb.append(TIME_REQUEST_1)
        .append(startDate)
        .append(TIME_REQUEST_2)
        .append(endDate);
        return sb.toString();
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }
    
    public void initTimePart() {
        startDateIcon = (ImageView)findViewById(R.id.start_date_iv);
        startDateIcon.setOnClickListener(this);
        endDateIcon = (ImageView)findViewById(R.id.end_date_iv);
        endDateIcon.setOnClickListener(this);
        startDateEdit = (EditText)findViewById(R.id.start_date_et);
        startDateEdit.setOnClickListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        endDateEdit = (EditText)findViewById(R.id.end_date_et);
        endDateEdit.setOnClickListener(this);
        endDateEdit.setOnFocusChangeListener(this);
        queryButton = (Button)findViewById(R.id.btn_cx);
        queryButton.setOnClickListener(this);
        queryButton.setVisibility(VISIBLE);
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month is zero-based, so month < 9 is the case where month + 1 is a single digit
                // and needs a leading zero. For year Y, month 2 and day 5, startDate becomes
                // "Y0305" and the display string becomes the year, "03月" and "05日" joined by
                // dashes.
                String monthStr = month < 9 ? String.format("0%s", String.valueOf(month + 1)) : String.valueOf(month + 1);
                String dayStr = day < 10 ? String.format("0%s", String.valueOf(day)) : String.valueOf(day);
                startDate = String.format("%s%s%s", year, monthStr, dayStr);
                String virtualYear = String.format("%s年", year);
                String virtualMonth = month + 1 < 10 ? (String.format("0%s月", String.valueOf(month + 1))) : (String.format("%s月", String.valueOf(month + 1)));
                String virtualDay = day < 10 ? String.format("0%s日", String.valueOf(day)) : String.format("%s日", String.valueOf(day));
                startDisplay = String.format("%s-%s-%s", virtualYear, virtualMonth, virtualDay);
                startDateEdit.setText(startDisplay);
                requestFocus();
            }
        };
        
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                String monthStr = month < 9 ? String.format("0%s", String.valueOf(month + 1)) : String.valueOf(month + 1);
                String dayStr = day < 10 ? String.format("0%s", String.valueOf(day)) : String.valueOf(day);
                endDate = String.format("%s%s%s", year, monthStr, dayStr);
                String virtualYear = String.format("%s年", year);
                String virtualMonth = month + 1 < 10 ? (String.format("0%s月", String.valueOf(month + 1))) : (String.format("%s月", String.valueOf(month + 1)));
                String virtualDay = day < 10 ? String.format("0%s日",String.valueOf(day)) : String.format("%s日", String.valueOf(day));
                endDisplay = String.format("%s-%s-%s", virtualYear, virtualMonth, virtualDay);
                endDateEdit.setText(endDisplay);
                requestFocus();
            }
        };
        // Must run after both edit fields are bound above, because initTime writes into them.
        initTime();
    }
    
    public void initTime() {
        // Both dates start as today, so pressing query without picking a date takes the plain-list
        // branch in submitQuery.
        endDate = StockCodeValidator.getTodayDate();
        endDisplay = StockCodeValidator.getTodayDisplay();
        endDateEdit.setText(endDisplay);
        startDate = StockCodeValidator.getTodayDate();
        startDisplay = StockCodeValidator.getTodayDisplay();
        startDateEdit.setText(startDisplay);
    }

    
}
