/*
 * Shows a date-range picker for transfer queries and sends a query for the chosen range.
 * onFinishInflate sets both dates to today and registers a listener on the picker. Each change is
 * checked: start must not be after end, neither date may be after today, and an optional day limit
 * applies. A valid change updates the DataBackListener and sends a request built by
 * getRequestText, and the results come back through receive. A listener must be set through
 * setDataBackListener before the user changes a date or the page goes to the background.
 */
package com.evtanix.android.weituo.transfer.query;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.DataBackListener;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class TransferTimeQueryControl extends LinearLayout implements DataReceiver, Component {

    /**
     * Sent as the value under key 36695 in every request built by getRequestText.
     */
    public static final String MAX_ROW = "20";

    public DataBackListener dataBackListener;
    public WTTimeSetView dateTime;
    public String mStartTimeStr = null;
    public String mEndTimeStr = null;
    public String today; //当前日期

    /**
     * Passed as the first argument to MiddlewareProxy.request.
     */
    public int frameId = 2907;

    public boolean isLimitDate = false;
    /**
     * Replaced in init by the resource value when that value is zero or more.
     */
    public int limitDays = 30;

    public TransferTimeQueryControl(Context context) {
        super(context);
        init(context, null);
    }

    public TransferTimeQueryControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Builds the request text for the selected date range.
     */
    private String getRequestText() {
        RequestParams zm = RequestParamFactory.create();
        // When both ends equal today, both date fields are sent as empty strings instead of the
        // dates.
        if (today.equals(dateTime.getBeginTime()) && today.equals(dateTime.getEndTime())) {
            zm.put(36633, "");
            zm.put(36634, "");
        } else {
            zm.put(36633, dateTime.getBeginTime());
            zm.put(36634, dateTime.getEndTime());
        }
        zm.put(36717, "");
        zm.put(36694, "");
        zm.put(36695, MAX_ROW);
        return zm.parseString();
    }

    @Override
    public int OnNotifyProcess(String info) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam cbasestuff) {

    }

    @Override
    public void request() {

    }

    private void init(Context context, AttributeSet attributeSet) {
        // A resource value of -1 or less turns the limit off. A value of 0 allows only ranges that
        // start and end on the same day.
        int limitDays = getResources().getInteger(R.integer.dyh_ls_cx_limit_days);
        if (limitDays > -1) {
            isLimitDate = true;
            this.limitDays = limitDays;
        } else {
            isLimitDate = false;
        }
    }

    /**
     * 初始化日期控件
     */
    private void initDateTime() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        // The fixed-width yyyyMMdd form lets dateCheck order dates by plain string comparison.
        today = dateFormat.format(now);
        mEndTimeStr = mStartTimeStr = today;
        dateTime.setQueryTime(0);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Hands the current range to the listener when the page goes to the background.
        dataBackListener.setDate(dateTime.getBeginTime(), dateTime.getEndTime());
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        removeDataBackListener();
        // Drops the registration that getInstanceid adds each time it is called.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initTheme();

        // The picker must be looked up before initDateTime, which calls a method on it.
        dateTime = (WTTimeSetView) findViewById(R.id.date_time);
        initDateTime();
        dateTime.setQueryTimetoT(7, 1);
        dateTime.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {
            @Override
            public boolean dateCheck(String oldDate, String newDate) {
                // 查询日期不正确时，不能改变查询时间
                mStartTimeStr = oldDate;
                mEndTimeStr = newDate;

                // Works because both strings use the same eight-digit year-month-day form.
                if (mStartTimeStr.compareTo(mEndTimeStr) > 0) {
                    showAlert(null, "起始日期不能大于截止日期");
                    return false;
                }

                if (mStartTimeStr.compareTo(today) > 0 || mEndTimeStr.compareTo(today) > 0) {
                    showAlert(null, "查询日期大于当前日期");
                    return false;
                }
                if (isLimitDate) {
                    // Subtracts the two millisecond values and divides by 86,400,000 to get whole
                    // days. With a limit of 30, ends 31 days apart give 31 and are rejected, while
                    // 30 days apart pass.
                    int queryDays = (int) ((DateUtil.toMillis(mEndTimeStr,
                            "yyyyMMdd") - DateUtil.toMillis(mStartTimeStr,
                            "yyyyMMdd")) / (1000l * 60 * 60 * 24));
                    if (queryDays > limitDays) {
                        Toast.makeText(getContext(), "查询日期不得超过" + limitDays + "天",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                // Reached only after every check passes. Returning true lets the picker accept the
                // new dates.
                dataBackListener.notifyRequest();
                dataBackListener.setDate(dateTime.getBeginTime(), dateTime.getEndTime());
                return true;
            }

            @Override
            public void onDateChangeRefresh(String oldDate, String newDate) {
                // Each refresh registers the control again, so every request carries a newly
                // issued instance id.
                MiddlewareProxy.request(frameId, dataBackListener.getPageId(), getInstanceid(), getRequestText());
            }
        });
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
    }

    @Override
    public void lock() {
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // The listener may already be cleared by onRemove, so responses arriving after that are
        // dropped.
        if (dataBackListener != null) {
            dataBackListener.setData(stuff);
        }
    }

    public void removeDataBackListener() {
        dataBackListener = null;
    }

    public void setDataBackListener(DataBackListener dataBackListener) {
        this.dataBackListener = dataBackListener;
    }

    @Override
    public void unlock() {
    }

    public WTTimeSetView getDateTime() {
        return dateTime;
    }

    public int getInstanceid() {
        // Stays -1 when the registry throws QueueFullException.
        int instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    private void showAlert(String title, String message) {
        // An empty message shows nothing, and an empty title falls back to a string resource.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, message, getResources().getString(R.string.button_ok));
        // The dialog's only button just dismisses it, so an alert never changes the dates.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
