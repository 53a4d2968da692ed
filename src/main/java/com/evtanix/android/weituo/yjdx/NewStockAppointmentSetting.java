/*
 * Lets the last-logged-in trading account choose a daily reminder time and turn the reminder on or
 * off. onFinishInflate finds the time picker and switch, then calls init, which loads the
 * account's saved state and time from shared preferences. If no time is saved, init uses the
 * current clock time. The picker and switch listeners only update the hour, minute and isAppoint
 * fields, and nothing is stored until the title-bar save button is tapped. Save rejects times
 * before 9:30 or after 15:00, then either schedules a daily repeating broadcast to
 * LocalPushReceiver or cancels the stored alarm, and navigates back.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.WeituoAccount;
import unnamed.SwitchButton2;

/**
 * 申购设置 预约时间
 * 
 */
public class NewStockAppointmentSetting extends LinearLayout implements
        ComponentContainer, TimePicker.OnTimeChangedListener, HXSwitchButton.OnChangedListener {
    
    /**
     * 预约时间 key
     */
    public static final String APPOINT_TIME = "APPOINT_TIME";
    
    /**
     * 时间选择器
     */
    public TimePicker timeAppoint;
    
    /**
     * 切换选择器
     */
    public HXSwitchButton switchAppoint;
    
    /**
     * 存储字段名
     */
    public String spName;
    
    /**
     * 预约时间：小时
     */
    public int hour = -1;
    
    /**
     * 预约时间：分钟
     */
    public int minute = -1;
    
    /**
     * 是否预约
     */
    public boolean isAppoint = false;

    /**
     * RequestCode 的最大值
     */
    public int appointCodeMax;
    
    /**
     * RequestCode
     */
    public int appointCode;
    
    /**
     * PendingIntent 的 RequestCode
     */
    public int appointCodeTime;

    /**
     * Both constructors only pass through to LinearLayout. All view wiring happens in
     * onFinishInflate, so the view fields stay null until inflation finishes.
     */
    public NewStockAppointmentSetting(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }
    
    public NewStockAppointmentSetting(Context context) {
        super(context);
    }
    
    /**
     * 初始化数据
     * 
     */
    private void init() {
        
        // 获取存储字段名
        WeituoAccount weituoAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // With no logged-in account, spName stays null, and every later preference read and write
        // here uses that null name.
        if (weituoAccount != null) {
            this.spName = weituoAccount.getAccount();
        }

        // 状态值
        isAppoint = SharedPrefUtils.getBoolean(getContext(), spName, "sp_is_notify_setting_appoint_state",
                false);
        // setChecked runs before the listener is attached, so restoring the saved state does not
        // go through onChanged.
        switchAppoint.setChecked(isAppoint);
        switchAppoint.setOnChangedListener(this);
        
        // 时间
        hour = SharedPrefUtils.getInt(getContext(), spName, "sp_notify_setting_appoint_hour", -1);
        // -1 marks a value that was never saved, and the check below treats either value being
        // negative as unset.
        minute = SharedPrefUtils.getInt(getContext(), spName, "sp_notify_setting_appoint_minute", -1);
        
        // 默认值
        if (hour < 0 || minute < 0) {
            // getHours and getMinutes give local clock time, so with nothing saved the picker
            // opens at the current time, e.g. 14:07.
            Date date = new Date();
            hour = date.getHours();
            minute = date.getMinutes();
        }
        
        // 初始化
        timeAppoint.setCurrentHour(hour);
        // The picker values are set before the listener is attached, so these programmatic changes
        // do not reach onTimeChanged.
        timeAppoint.setCurrentMinute(minute);
        
        // 设置监听器
        timeAppoint.setOnTimeChangedListener(this);
        
    }
    
    /**
     * 9：30之前
     * @return true 是 false 不是
     */
    private boolean isTimeBefore9HourHalf() {
        // True for any time before 9:30. For example, 9:29 and 8:59 give true, and 9:30 gives
        // false.
        boolean flag = false;
        if (hour == 9 && minute < 30) {
            flag = true;
        } else if (hour < 9) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * 15点之后 15：00之后
     * @return true 是 false 不是
     */
    private boolean isTimeAfter15hour() {
        // True only for times strictly past 15:00: 15:00 gives false, and 15:01 gives true. With
        // the check above, save accepts 9:30 through 15:00 inclusive.
        boolean flag = false;
        if (hour > 15) {
            flag = true;
        } else if (hour == 15 && minute > 0) {
            flag = true;
        }
        return flag;
    }
    
    /**
     * 设定定时提醒
     * 
     */
    private void setAppointAlarm() {
        // 是否申购
        if (isAppoint == false) {
            return;
        }
        
        // 当前时间
        long currentTime = System.currentTimeMillis();
        
        // 第一次提醒时间的设置
        Calendar calendar = new GregorianCalendar();
        // Starting from now and overwriting the time-of-day fields gives today's date at the
        // chosen hour and minute, with seconds and milliseconds cleared.
        calendar.setTimeInMillis(currentTime);

        // 设置提醒时间
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        // 如果当前时间大于提醒时间，那么开始时间就设置下一天的提醒时间
        if (calendar.getTimeInMillis() <= currentTime) {
            // Example: at 14:07 with 10:00 chosen, today's 10:00 has passed, so the first trigger
            // moves to tomorrow at 10:00. A time equal to now also moves a day ahead.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        
        // 提醒接收器 和 提醒类型
        Intent intent = new Intent(getContext(), LocalPushReceiver.class);
        // PendingIntent matching ignores extras, so the getBroadcast lookups below match only on
        // the receiver target and the request code.
        intent.putExtra("PUSH_TYPE", 0);
        intent.putExtra(APPOINT_TIME, calendar.getTimeInMillis());
        
        // 获取 AlarmManager
        AlarmManager alarmManager = (AlarmManager) getContext()
                .getSystemService(Context.ALARM_SERVICE);
        
        // 获取取 RequestCode
        appointCodeMax = SharedPrefUtils.getInt(getContext(),
                "SP_NOTIFY_SETTING",
                "SP_NOTIFY_SETTING_ACCOUNT_CODE_MAX", -1);
        // appointCodeMax is stored under a fixed name shared by all accounts, while appointCode
        // and appointCodeTime are stored per account under spName. The defaults -1 and -2 mean
        // nothing is saved yet.
        appointCode = SharedPrefUtils.getInt(getContext(), spName,
                "SP_NOTIFY_SETTING_ACCOUNT_CODE", -2);
        appointCodeTime = SharedPrefUtils.getInt(getContext(), spName,
                "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME", -2);
        
        // 第一次设置申购提醒 appointCodeTime = -2, 之前有设置过申购提醒 appointCodeTime != -2
        if (appointCodeTime == -2) {
            // An account setting its first reminder takes the number after the shared maximum. The
            // request code is the decimal text of the code, the hour and the minute joined and
            // parsed: code 0 at 9:45 gives "0945", which parses to 945.
            appointCode = ++appointCodeMax;
            appointCodeTime = Integer.parseInt(appointCode + "" + hour + minute);
        } else {
            // If the account already had an alarm, it is looked up by its stored request code.
            // FLAG_NO_CREATE returns null instead of creating an intent when nothing matches.
            PendingIntent operation = PendingIntent.getBroadcast(getContext(),
                    appointCodeTime, intent, PendingIntent.FLAG_NO_CREATE);
            if (operation != null) {
                alarmManager.cancel(operation);
            }
        }
        
        // 循环取消同一时间已注册的提醒
        if (0 <= appointCodeMax) {
            // Tries codes 0 up to but not including appointCodeMax, combined with the current hour
            // and minute. It cancels any alarm registered under those codes.
            for (int i = 0; i < appointCodeMax; i++) {
                int code = Integer.parseInt(i + "" + hour + minute);
                PendingIntent operation = PendingIntent.getBroadcast(getContext(),
                        code, intent, PendingIntent.FLAG_NO_CREATE);
                if (operation != null) {
                    alarmManager.cancel(operation);
                }
            }
        }
        
        // Recomputed from the current hour and minute, so the saved code matches the alarm about
        // to be registered even when the account had an older code.
        appointCodeTime = Integer.parseInt(appointCode + "" + hour + minute);
        PendingIntent operation = PendingIntent.getBroadcast(getContext(),
                appointCodeTime, intent, 0);
        
        // 设置每天重复的提醒
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, operation);
        
        // 更新 appointCodeMax，appointCode，appointCodeTime 到 sp 中
        updateAppointInfo();
    }
    
    /**
     * 更新 appointCodeMax，appointCode，appointCodeTime 到 sp 中
     * 
     */
    private void updateAppointInfo() {
        // Saves the three codes used by setAppointAlarm, so that a later save or a switch-off can
        // find this alarm by its request code.
        SharedPrefUtils.saveInt(getContext(), "SP_NOTIFY_SETTING",
                "SP_NOTIFY_SETTING_ACCOUNT_CODE_MAX", appointCodeMax);
        SharedPrefUtils.saveInt(getContext(), spName,
                "SP_NOTIFY_SETTING_ACCOUNT_CODE", appointCode);
        SharedPrefUtils.saveInt(getContext(), spName,
                "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME", appointCodeTime);
    }

    @Override
    public void onTimeChanged(TimePicker paramTimePicker, int pickHour, int pickMinute) {
        // Only the fields change here. Leaving without saving keeps the stored time unchanged.
        hour = pickHour;
        minute = pickMinute;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        
        // The title bar has a single save text view, and its click handler runs the whole
        // validate, save and schedule flow.
        TitleStruct ts = new TitleStruct();
        TitleBarTextView titleebTextView =
                (TitleBarTextView) TitleBarViewBuilder.buildLeftTextView(getContext(), "保存",
                        1, new OnClickListener() {
                    
                    @Override
                    public void onClick(View paramView) {
                        
                        // 时间是否设置正确
                        if (isTimeBefore9HourHalf() || isTimeAfter15hour()) {
                            DialogFactory
                                    .createContentDialog(getContext(),
                                            getContext()
                                                    .getResources()
                                                    .getString(R.string.appoint_correct_time_tip),
                                            "确认").show();
                            return;
                        }
                        
                        // 保存数据到 sp
                        SharedPrefUtils.saveBoolean(getContext(), spName,
                                "sp_is_notify_setting_appoint_state", isAppoint);
                        // These are the keys init reads back the next time the page opens.
                        SharedPrefUtils.saveInt(getContext(), spName,
                                "sp_notify_setting_appoint_hour", hour);
                        SharedPrefUtils.saveInt(getContext(), spName,
                                "sp_notify_setting_appoint_minute", minute);
                        
                        if (isAppoint) {
                            // 打开推送
                            if (!PushService.getInstance().isPushOn()) {
                                PushConnect.getInstance().openPush();
                            }
                            // 设置提醒
                            setAppointAlarm();
                            
                        } else {
                            
                            // 取消提醒
                            int code = SharedPrefUtils.getInt(getContext(), spName,
                                    "SP_NOTIFY_SETTING_ACCOUNT_CODE_TIME", -2);
                            // The code is the one updateAppointInfo saved, and -2 means this
                            // account never scheduled an alarm. The intent targets the same
                            // receiver so that it matches the scheduled one.
                            if (code != -2) {
                                PendingIntent operation = PendingIntent.getBroadcast(getContext(),
                                        code, new Intent(getContext(), LocalPushReceiver.class),
                                        PendingIntent.FLAG_NO_CREATE);
                                if (operation != null) {
                                    ((AlarmManager) getContext().getSystemService(
                                            Context.ALARM_SERVICE)).cancel(operation);
                                }
                            }
                            
                            // 关闭推送
                            PushConnect.getInstance().stopPush();
                        }
                        
                        // 显示保存成功
                        ToastUtil.makeText(getContext(), "设置保存成功", 2000, 1).show();
                        
                        MiddlewareProxy.getUiManager().navigateBack();
                    }
                });
        
        ts.setRightView(titleebTextView);
        return ts;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onChanged(SwitchButton2 paramSwitchButton, boolean isAppoint) {
        // The parameter shadows the field, which is why the assignment names this explicitly.
        this.isAppoint = isAppoint;
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init uses both views, so it has to run after these lookups. The 24-hour view keeps the
        // picker hour in 0 to 23, the same range as HOUR_OF_DAY.
        timeAppoint = (TimePicker) findViewById(R.id.time_picker_appoint_setting);
        timeAppoint.setIs24HourView(true);
        switchAppoint = (HXSwitchButton) findViewById(R.id.switch_appoint);
        init();
    }
    
}
