/*
 * Shows a full-width, bottom-anchored dialog with three scrolling wheels for date, hour and
 * minute, and reports the picked values through a callback. The constructor builds the dialog only
 * while a live activity is current. Callers then fill the wheels with setArrayList, may preselect
 * with setData, and call show. Wheel listeners keep the current choice in mNowDate, mNowHour and
 * mNowMinite, which Confirm hands to handle. timeLimit clamps the minute at the boundary hours,
 * and setTheme rebuilds the dialog while keeping the lists and the selection.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDatePicker implements View.OnClickListener, DialogInterface.OnDismissListener {

    public Context mContext;
    public Dialog mDateListPickerDialog;
    public TextView mCancleTV;
    public TextView mConfirmTV;
    public DatePickerView mDateDPV;
    public DatePickerView mHourDPV;
    public DatePickerView mMinuteDPV;
    public List<String> mDateList;
    public List<String> mHourList;
    public List<String> mMinuteList;
    public static final int NUMBER_SCROLL = 3;

    public CustomDatePickerCallback mHandler;

    /**
     * The current selection. The wheel listeners, setData and timeLimit write it, and Confirm and
     * setTheme read it.
     */
    public String mNowDate;
    public String mNowHour;
    public String mNowMinite;

    /**
     * Boundary values for timeLimit: at hour "09" the minute may not be below "15", and at hour
     * "11" it may not be above "30".
     */
    public static final String TIME_HOUR_NINE = "09";
    public static final String TIME_HOUR_ELEVEN = "11";
    public static final String TIME_MINUTE_FIFTEEN = "15";
    public static final String TIME_MINUTE_THIRTY = "30";

    /**
     * handle receives the confirmed selection, and dialogDisMiss is called on every dismissal,
     * after handle when Confirm is pressed.
     */
    public interface CustomDatePickerCallback {
        void dialogDisMiss();

        void handle(String date, String hour, String minute);

        void sendCustomDatePickerCbas(int cbasType);
    }

    /**
     * initView runs before initData, so the lists start out as empty ones.
     */
    public CustomDatePicker(Context context, CustomDatePickerCallback handler) {
        this.mContext = context;
        this.mHandler = handler;
        initView();
        initData();
    }

    private void initData() {
        mDateList = new ArrayList<String>();
        mHourList = new ArrayList<String>();
        mMinuteList = new ArrayList<String>();
    }

    private void initView() {
        // The null check makes initView build only once; setTheme sets the field to null first to
        // force a rebuild.
        if (mDateListPickerDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            // With no current activity, or one that is finishing, the dialog stays null, and show
            // and hide then do nothing.
            if (activity != null && !activity.isFinishing()) {
                mDateListPickerDialog = new Dialog(mContext, R.style.JiaoYiDialog);
                mDateListPickerDialog.setContentView(R.layout.layout_date_picker);
                Window dialogWindow = mDateListPickerDialog.getWindow();
                if (dialogWindow == null) {
                    return;
                }
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setWindowAnimations(R.style.conditionorder_new_setting_quality_dialog);
                WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics d = new DisplayMetrics();
                m.getDefaultDisplay().getMetrics(d);
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                // Sets the window width to the screen width in pixels so the bottom sheet spans
                // the whole display.
                p.width = d.widthPixels;
                dialogWindow.setAttributes(p);

                LinearLayout systemImageLL = (LinearLayout) mDateListPickerDialog
                        .findViewById(R.id.ll_custom_date_picker);
                mCancleTV = (TextView) mDateListPickerDialog.findViewById(R.id.tv_cancle);
                mConfirmTV = (TextView) mDateListPickerDialog.findViewById(R.id.tv_confirm);
                View view_spilte = mDateListPickerDialog.findViewById(R.id.view_splite);
                mDateDPV = (DatePickerView) mDateListPickerDialog.findViewById(R.id.date_pv);
                mHourDPV = (DatePickerView) mDateListPickerDialog.findViewById(R.id.hour_pv);
                mMinuteDPV = (DatePickerView) mDateListPickerDialog.findViewById(R.id.minute_pv);
                //适配主题
                systemImageLL.setBackgroundColor(ThemeManager.getColor(mContext, R.color.weituo_firstpage_bg_color));
                mCancleTV.setTextColor(ThemeManager.getColor(mContext, R.color.input_key_label_color));
                mConfirmTV.setTextColor(ThemeManager.getColor(mContext, R.color.input_key_label_color));
                view_spilte.setBackgroundColor(ThemeManager.getColor(mContext, R.color.input_key_bg_color));
                mCancleTV.setOnClickListener(this);
                mConfirmTV.setOnClickListener(this);

                // The date and hour wheels stop at their ends, while the minute wheel wraps
                // around.
                mDateDPV.setIsLoop(false);
                mHourDPV.setIsLoop(false);
                mMinuteDPV.setIsLoop(true);
                addListener();
                mDateListPickerDialog.setOnDismissListener(this);
            }
        }
    }


    private void addListener() {
        mDateDPV.setOnSelectListener(new DatePickerView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                mNowDate = text;
            }
        });

        mHourDPV.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The result of timeLimit is ignored, so the hour is always accepted, but the
                // minute may be snapped first. Example: minute "05", then hour "09" is chosen, and
                // the minute wheel jumps to "15".
                timeLimit(text, mNowMinite);
                mNowHour = text;
            }
        });

        mMinuteDPV.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // A minute outside the limit is not stored here, because timeLimit has already
                // stored the bound. Example: hour "11" with "45" chosen: "30".compareTo("45") < 0,
                // so the minute becomes "30".
                if (timeLimit(mNowHour, text)) {
                    mNowMinite = text;
                }
            }
        });
    }


    /**
     * Compares strings lexicographically, which matches numeric order only for two-digit,
     * zero-padded values. Returns false when it snapped the minute wheel.
     */
    private boolean timeLimit(String nowHour, String nowMinite) {
        if (TIME_HOUR_NINE.equals(nowHour)) {
            if (TIME_MINUTE_FIFTEEN.compareTo(nowMinite) > 0) {
                mNowMinite = TIME_MINUTE_FIFTEEN;
                mMinuteDPV.setSelected(TIME_MINUTE_FIFTEEN);
                return false;
            }
        } else if (TIME_HOUR_ELEVEN.equals(nowHour)) {
            if (TIME_MINUTE_THIRTY.compareTo(nowMinite) < 0) {
                mNowMinite = TIME_MINUTE_THIRTY;
                mMinuteDPV.setSelected(TIME_MINUTE_THIRTY);
                return false;
            }
        }
        return true;
    }

    public void hide() {
        if (mDateListPickerDialog != null && mDateListPickerDialog.isShowing()) {
            mDateListPickerDialog.dismiss();
        }
    }


    public void setData(String[] selectTimes) {
        // A null array or one with fewer than three entries is ignored. The entries are taken in
        // the order date, hour, minute.
        if (selectTimes != null && selectTimes.length >= 3) {
            mNowDate = selectTimes[0];
            mDateDPV.setSelected(mNowDate);
            mNowHour = selectTimes[1];
            mHourDPV.setSelected(mNowHour);
            mNowMinite = selectTimes[2];
            mMinuteDPV.setSelected(mNowMinite);
        }
    }

    /**
     * Keeps the given lists by reference so setTheme can reapply them to a rebuilt dialog.
     */
    public void setArrayList(List<String> dateList, List<String> hourList, List<String> minuteList) {
        mDateList = dateList;
        mDateDPV.setData(mDateList);
        mHourList = hourList;
        mHourDPV.setData(mHourList);
        mMinuteList = minuteList;
        mMinuteDPV.setData(mMinuteList);
    }

    public void show() {
        if (mDateListPickerDialog != null) {
            mDateListPickerDialog.show();
            mDateDPV.doUp();
            mHourDPV.doUp();
            mMinuteDPV.doUp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                mDateListPickerDialog.dismiss();
                break;
            case R.id.tv_confirm:
                // Values can be null if nothing was selected and setData was never called. dismiss
                // then triggers onDismiss, so handle runs before dialogDisMiss.
                mHandler.handle(mNowDate, mNowHour, mNowMinite);
                mDateListPickerDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mHandler != null) {
            mHandler.dialogDisMiss();
        }
    }

    /**
     * Discards the dialog so that initView recreates it with the current theme colors. If any list
     * is empty, it returns and leaves no dialog. Because hide runs first, dialogDisMiss fires when
     * the dialog was showing.
     */
    public void setTheme() {
        hide();
        mDateListPickerDialog = null;
        if (mDateList == null || mDateList.size() == 0 || mHourList == null || mHourList.size() == 0 || mMinuteList == null || mMinuteList.size() == 0) {
            return;
        }
        initView();
        setArrayList(mDateList, mHourList, mMinuteList);
        setData(new String[]{mNowDate, mNowHour, mNowMinite});
    }

    public void remove() {
        // These are the same list objects passed to setArrayList, so clearing them also empties
        // the caller's lists.
        mDateList.clear();
        mHourList.clear();
        mMinuteList.clear();
        // The handler is dropped before the dismissal below, so that dismissal does not reach
        // dialogDisMiss.
        mHandler = null;
        mCancleTV.setOnClickListener(null);
        mConfirmTV.setOnClickListener(null);
        mDateDPV.setOnClickListener(null);
        mHourDPV.setOnClickListener(null);
        mMinuteDPV.setOnClickListener(null);
        // The dialog is set to null only if it was showing; otherwise the built dialog is kept.
        if (mDateListPickerDialog != null && mDateListPickerDialog.isShowing()) {
            mDateListPickerDialog.dismiss();
            mDateListPickerDialog = null;
        }
    }
}
