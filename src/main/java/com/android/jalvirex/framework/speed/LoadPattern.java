/*
 * Picks the preferred gateway for one address configuration. A cached priority value of the form
 * "time@@address" is split into its save time and address. The cache is dropped when it is past
 * 20:00 and the value was saved before 20:00 today. A cached address is probed first with one
 * socket test and used directly if it answers. Otherwise, or with no cache, stationSpeedStart runs
 * a full speed test. The chosen address is written to the configuration and to preferences with
 * the current time, and any remaining results are saved as valid values.
 */
package com.android.jalvirex.framework.speed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.android.jalvirex.framework.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 立即查询模式，连接过程添加新地址测速，达到一定阈值时会将本次测速测速根据阈值和新结果进行选择
 *              
 */

public class LoadPattern extends BaseRouter{
    /**
     * Only overwritten when priorityValue contains "@@", so a value without a timestamp leaves the
     * time from an earlier route call in place.
     */
    public String timeFlagValue;

    @Override
    public void route(@NonNull final AddressConfigBean addressConfigBean, SpeedResponseListener externalListener) {

        // @NonNull is not enforced at runtime, so a null is still handled here.
        if (addressConfigBean == null) {
            Log.w("go to route but addressConfigBean is null !!! may be something wrong !!!");
            return;
        }

        // externalListener is not passed up; it is notified through _speedResponseListener below.
        super.route(addressConfigBean, null);

        // "T@@host" gives timeFlagValue "T" and priorityValue "host". Any third segment is
        // ignored.
        if(!TextUtils.isEmpty(priorityValue) && priorityValue.contains("@@")) {
            String[] split = priorityValue.split("@@");
            timeFlagValue = split[0];
            priorityValue = split[1];
            addressConfigBean.setPriorityValue(priorityValue);//提供优先线路
        }

        // Today's midnight plus 20 steps of 3,600,000 ms, i.e. 72,000,000 ms, gives 20:00 today.
        Date cacheSaveLimit = TimeUtils.getDate(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)) + " 00:00:00", 20L, 1000 * 60 * 60);//当天晚上8点
        Date now = TimeUtils.getNowDate();
        Date saveDate = null;
        if (TextUtils.isEmpty(timeFlagValue)) {
            saveDate = null;
        } else {
            saveDate = TimeUtils.string2Date(timeFlagValue);
        }

        // Before 20:00 a cached address is kept however old it is. After 20:00, a value saved
        // yesterday at 21:00 lies before today's limit and is dropped. A value saved today at
        // 20:30 is kept.
        if (saveDate != null && now.getTime() > cacheSaveLimit.getTime()) {//已过晚上8点了
            Log.w("过晚上八点了 ，连接时判断下 saveDate = " + saveDate.toLocaleString());
            if (saveDate.getTime() < cacheSaveLimit.getTime()) {
                Log.w("达到了时间阈值，需要重新测速选择网关 !!!");
                priorityValue = null;//过晚上8点，保存时间是当天8点前，强制重新测速
            } else {
                Log.w("未达到了时间阈值，不需要重新测速选择网关 !!!");
            }
            Log.w(String.format("nowDate = %s borderlineDate = %s  saveDate = %s priorityValue = %s", now.toString(), cacheSaveLimit.toString(), saveDate.toString(), priorityValue));
        }

        final SpeedResponseListener _speedResponseListener = new SpeedResponseListener() {
            @Override
            public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> speedValues) {
                if (externalListener != null) {
                    externalListener.onResponseSpeedTime(speedValues);//通知外部监听器
                }
                // Takes the first entry as the chosen address, so the list must hold at least one
                // entry. externalListener was given the same list before this removal.
                SocketSpeedThread.SocketSpeedResponse priority = speedValues.remove(0);
                addressConfigBean.setPriorityValue(priority.urlAddress);
                String nowStr = TimeUtils.getNowString();
                // Written in the "time@@address" form that the split above reads on the next route
                // call.
                String saveValue = nowStr + "@@" + priority.urlAddress;
                Log.w("save LoadPattern _PriorityValue: "+saveValue);
                PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + "_PriorityValue", saveValue);
                // Only the entries left after removing the chosen one are saved as valid values.
                if (!speedValues.isEmpty()) {
                    String validValues = FormatUtil.getSpeedValidAddressAndRemoveInvalid(speedValues);
                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + "_ValidValues", validValues);
                    Log.w("save _ValidValues: "+validValues);
                }
            }
        };

        if(!TextUtils.isEmpty(priorityValue)) {//有缓存的优选网关时先对其测速
            Thread priorSocketThread = new SocketSpeedThread(priorityValue, new SocketSpeedThread.SocketSpeedListener() {
                @Override
                public void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse response) {
                    //返回非默认超时时间（10s），说明优选地址可用，直接处理响应数据；否则放弃优选，测速选择网关
                    if (response.spentMillis != 10000L) {
                            List<SocketSpeedThread.SocketSpeedResponse> speedValues = new ArrayList<>();
                            speedValues.add(response);
                            // The one-element list saves the cached address with a fresh
                            // timestamp. It leaves nothing for _ValidValues, because the list is
                            // empty after the first entry is removed.
                            _speedResponseListener.onResponseSpeedTime(speedValues);
                    } else {//优先线路无法使用，测速选择可用网关
                        Log.w("priorityValue is enabled doSpeed()");
                        // The flag passed tells stationSpeedStart whether an external listener is
                        // waiting.
                        stationSpeedStart(addressConfigBean, externalListener != null, _speedResponseListener);
                    }
                }
            });
            if (isSpeedThreadPoolMode) {
                ThreadManager.getInstance().submit(priorSocketThread);
            } else {
                priorSocketThread.start();
            }
        } else {
            stationSpeedStart(addressConfigBean, externalListener != null, _speedResponseListener);
        }
    }
}
