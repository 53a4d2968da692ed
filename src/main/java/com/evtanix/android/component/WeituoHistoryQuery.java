/*
 * Runs a history query screen with a date range. Once inflation finishes it binds the back, search
 * and confirm buttons and fills the end date with today and the begin date with seven days
 * earlier, both as yyyyMMdd. Search validates both dates and their order, then configures the page
 * list with a 4223 request that carries the two dates. Confirm reconfigures the list with the
 * current state and no extra parameters. Dialogs are posted to the view's message queue.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.BackEvent;
import unnamed.RequestSender;

public class WeituoHistoryQuery extends LinearLayout 
    implements View.OnClickListener
{

    public static final String TAG = "WeituoHistoryQuery";
    public static final int FRAMEID = 2611;
    public static final int PAGEID = 20509;
    private Button backButton;
    private ListBase pageList;
    private EditText beginDateEdit;
    private EditText endDateEdit;
    private Button searchButton;
    private Button confirmButton;
    /**
     * Passed as the third configure argument by the confirm button, while a search passes 2
     * instead.
     */
    private int state = 0;
    
    public WeituoHistoryQuery(Context context) {
        super(context);
    }

    public WeituoHistoryQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void initViews() {
        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        pageList = (ListBase)findViewById(R.id.page_list_base);
        beginDateEdit = (EditText)findViewById(R.id.history_begin);
        endDateEdit = (EditText)findViewById(R.id.history_end);
        searchButton = (Button)findViewById(R.id.search_button);
        searchButton.setOnClickListener(new OnClickListener() {
            
           @Override
            public void onClick(View arg0) {
               if (validateDates()) {
                   requestRefresh();
               }

           } 
        });
        confirmButton = (Button)findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                pageList.configure(FRAMEID, PAGEID, state, "");
            }
        });
        fillDefaultDates();
    }
    
    private boolean validateDates() {
        // Default SimpleDateFormat parsing is lenient, so an out-of-range day rolls over instead
        // of failing. Text that does not parse shows the start or end error and returns false
        // before the other date is checked.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateInfo = getResources().getString(R.string.system_info);
        Date begin = null;
        try {
            begin = sdf.parse(beginDateEdit.getText().toString());
        } catch (ParseException e) {
            showDialog(dateInfo, getResources().getString(R.string.start_date_error));
            return false;
        }
        Date end = null;
        try {
            end = sdf.parse(endDateEdit.getText().toString());
        } catch (ParseException e) {
            showDialog(dateInfo, getResources().getString(R.string.end_date_error));
            return false;
        }
        // Both dates parse to midnight, so equal dates give 0 and pass. Only an end date earlier
        // than the begin date makes the count negative and is rejected.
        long duration = end.getTime() - begin.getTime();
        long days = (int) (duration / (24 * 60 * 60 * 1000));
        if (days < 0) {
            showDialog(dateInfo, getResources().getString(R.string.date_is_error));
            return false;
        }
        return true;
    }
    
    private void fillDefaultDates() {
        Date now = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        // Calendar handles the borrow across month and year boundaries when stepping back seven
        // days.
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String today = format.format(now);
        String weekAgo = format.format(calendar.getTime());
        endDateEdit.setText(today);
        beginDateEdit.setText(weekAgo);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            RequestSender.dispatch(new BackEvent(1));
        }
    }
    
    /**
     * 发送刷新页面请求
     */
    public void requestRefresh() {
        StringBuilder sb = new StringBuilder();
        // Sends the field text exactly as typed. For begin B and end E the string is
        // "\r\nctrlid_2=36633\r\nctrlvalue_2=B\r\nctrlid_3=36634\r\nctrlvalue_3=E\r\nreqctrl=4223\r\n".
        // The search button validates the dates before calling this, but the method itself does
        // not check them.
        sb.append("\r\n").append("ctrlid_2=36633\r\nctrlvalue_2=")
           .append(beginDateEdit.getText()).append("\r\n").append("ctrlid_3=36634\r\nctrlvalue_3=")
           .append(endDateEdit.getText()).append("\r\n").append("reqctrl=4223\r\n");
        pageList.configure(FRAMEID, PAGEID, 2, sb.toString());
    }
    

    public void showDialog(final String title, final String message) {
        // The dialog is built inside a posted Runnable, so it is created on the thread that
        // handles this view's messages, whichever thread calls showDialog.
        this.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).create();

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                    }

                });
                dialog.show();
            }
        });
        
    }


}
