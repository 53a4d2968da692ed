/*
 * Runs a gateway speed test for one address configuration and, unless only a measurement was
 * requested, switches stations based on the results. route wraps the caller's listener so that
 * results go first to the caller, then to stationSwitchStart and finally to stationSwitchEnd, with
 * a debug log in between. The measuring itself is done by stationSpeedStart, which comes from
 * BaseRouter. When the route strategy is "1", a futures-load path first probes only the station
 * held in priorityValue. It falls back to a full test if that station fails, or if the saved test
 * time lies before today's border time.
 */
package com.android.thinkive.framework.speed;

import com.android.jalvirex.framework.speed.BaseRouter;
import com.android.jalvirex.framework.speed.SocketSpeedThread;
import com.android.jalvirex.framework.speed.SpeedResponseListener;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StandardPattern extends BaseRouter {

    /**
     * Writes one debug line describing the test context and the results. It does nothing when the
     * config is null or debug logging is off, so callers may pass an empty result list outside
     * debug mode.
     */
    private void outputLog(AddressConfigBean addressConfigBean, boolean isOnlySpeed, boolean isAutoReConnectSpeed, List<SocketSpeedThread.SocketSpeedResponse> listSpeedTime) {

        if(addressConfigBean!=null) {
            if (Log.isDebug) {
                String name= addressConfigBean.getName();
                String lbMode = addressConfigBean.getLbMode();
                String lbModeNote;
                // Maps the load-balancing mode to a readable label. Any value other than -1, 0, 1
                // or 2, including null, falls into the last branch and is labelled optimal smart
                // mode.
                if ("-1".equals(lbMode)) {
                    lbModeNote = lbMode + "-不进行测速的模式";
                } else if ("0".equals(lbMode)) {
                    lbModeNote = lbMode + "-随机轮询模式";
                } else if ("2".equals(lbMode)) {
                    lbModeNote = lbMode + "-主备模式";
                } else if ("1".equals(lbMode)) {
                    lbModeNote = lbMode + "-顺序轮询缺省实为最优智能模式";
                }else{
                    lbModeNote = lbMode + "-最优智能模式";
                }
                String routeStrategy = addressConfigBean.getRouteStrategy();
                // Route strategy 1 appends the futures-load suffix, so lbMode 2 with strategy 1 is
                // logged as the primary-backup label followed by that suffix.
                if("1".equals(routeStrategy)) {
                    lbModeNote = lbModeNote + "（期货负载测速）";
                }
                String url_name = "urlName='" + name + "',";
                String lbModeTemp = "lbMode='" + lbModeNote + "',";
                String isOnlySpeedTemp = "isOnlySpeed='" + isOnlySpeed + "',";
                String isAutoReConnectSpeedTemp = "isAutoReConnectSpeed='" + isAutoReConnectSpeed + "',";
                String priority1 = "priorityValue='" + addressConfigBean.getPriorityValue() + "',";
                String priority2 = "prioritySpentMillis='" + addressConfigBean.getPrioritySpentMillis() + "',";
                String priority3 = "priorityLevel='" + addressConfigBean.getPriorityLevel() + "',";
                String speedResult = "speedResult=" + listSpeedTime;
                String allTag = url_name + lbModeTemp + isOnlySpeedTemp + isAutoReConnectSpeedTemp + priority1 + priority2 + priority3 + speedResult;

                Log.d("Socket测速结果:" + allTag);
            }
        }
    }

    /**
     * 期货负载测速模式
     * 保存的测速时间早于当天的时间阈值时重新全部测速，
     * 之前的站点测速不通时也重新全部测速，否则只测速之前的站点。
     * @param addressConfigBean
     * @param isOnlySpeed
     * @param speedResultListener
     */
    private void stationSpeedStartForQH(AddressConfigBean addressConfigBean, boolean isOnlySpeed, final SpeedResponseListener speedResultListener) {

        // A measurement-only request skips the saved-station shortcut and goes straight to
        // stationSpeedStart.
        if (isOnlySpeed) {
            //模拟测速进入测速
            stationSpeedStart(addressConfigBean, isOnlySpeed, speedResultListener);
        } else {
            // The border time is built by TimeUtils.getDate from today's date at midnight. Once
            // the current time has passed it, a saved test time earlier than the border counts as
            // stale.
            String dateString = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
            //取负载时间限制平衡
            Date todayBorderDate = TimeUtils.getDate(dateString + " 00:00:00",20L,3600*1000);
            Date dateSave=null;
            // timeFlagValue holds the saved time of the last test. When it is empty there is no
            // saved date, the staleness check is skipped, and priorityValue is left as it is.
            if(!TextUtils.isEmpty(timeFlagValue)){
                dateSave=TimeUtils.string2Date(timeFlagValue);
            }

            Date nowDate = TimeUtils.getNowDate();
            if(dateSave!=null) {
                if (nowDate.getTime() > todayBorderDate.getTime()) {
                    Log.d("2-负载模式-Socket测速:"+"nowDate:true");
                    //保存的时间早于时间阈值，则重新测速
                    if (dateSave.getTime() < todayBorderDate.getTime()) {
                        //需要重新测速选择网关~~~~
                        Log.w("达到了时间阈值，需要重新测速选择网关 !!!");
                        Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName() + ",达到了时间阈值,重新全部测速！");
                        // Clearing priorityValue makes the emptiness check below take the
                        // full-test branch.
                        priorityValue=null;

                    } else {
                        //不需要重新测速选择网关,直接使用本地存储的值
                        Log.w("未达到了时间阈值，不需要重新测速选择网关 !!!");
                    }
                    Log.w(String.format("nowDate = %s borderlineDate = %s  saveDate = %s priorityValue = %s",nowDate.toString(),todayBorderDate.toString(),dateSave.toString(),priorityValue));
                }

            }
            // When priorityValue has a station, only that station is probed on a
            // SocketSpeedThread; otherwise all stations are tested.
            if (!TextUtils.isEmpty(priorityValue)) {
                //有值
                Thread threadStart = new SocketSpeedThread(priorityValue, new SocketSpeedThread.SocketSpeedListener() {
                    @Override
                    public void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                        //考虑到之前站点是可用的，那么就只要测速当前的最优站点。
                        long spent = socketSpeedResponse.spentMillis;
                        // A spentMillis of exactly 10000 is handled as the station being
                        // unreachable. Any other value passes the single result on, so the
                        // listener receives a one-element list.
                        if (spent != 10000L) {
                            Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName() + ",期货负载测速模式，之前站点是通的则只需要测速当前一个站点！");
                            List<SocketSpeedThread.SocketSpeedResponse> listSpeedTime = new ArrayList<>();
                            listSpeedTime.add(socketSpeedResponse);
                            speedResultListener.onResponseSpeedTime(listSpeedTime);
                        } else {
                            Log.w("priorityValue is enabled doSpeed()");
                            Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName() + ",因之前站点测速不通，所以重新全部测速！");
                            // Falls back to a full test with isOnlySpeed false, started from
                            // within the probe thread's callback.
                            stationSpeedStart(addressConfigBean, false, speedResultListener);
                        }
                    }
                });
                // isSpeedThreadPoolMode decides whether the probe runs on the shared ThreadManager
                // pool or on a new thread of its own.
                if (isSpeedThreadPoolMode) {
            ThreadManager.getInstance().submit(threadStart);
        } else {
            threadStart.start();
        }
        }else{
                //重新测速
                stationSpeedStart(addressConfigBean, false, speedResultListener);
            }





        }
    }

    /**
     * 路由行为协议，该方法也是子类所需重写的方法
     *
     * @param speedResponseListener 结果监听器
     */
    @Override
    public void route( @NonNull AddressConfigBean addressConfigBean,final SpeedResponseListener speedResponseListener) {

        // A null config ends the switch at once, without starting any test.
        if(addressConfigBean==null){
            Log.w("go to route but addressConfigBean is null !!! may be something wrong !!!");
            stationSwitchEnd(addressConfigBean);
            return;
        }
        super.route(addressConfigBean,null);

        // Every path through this wrapper finishes with stationSwitchEnd. Results are forwarded to
        // the caller before any switching or logging happens.
        SpeedResponseListener listener = new SpeedResponseListener() {

            @Override
            public void onResponseSpeedTime(List<SocketSpeedThread.SocketSpeedResponse> speedResults) {
                if(speedResponseListener!=null){
                    boolean isOnlySpeed=mSpeedOptions.isOnlySpeed;
                    speedResponseListener.onResponseSpeedTime(speedResults);
                }
                //调试模式下复制一份测速结果用于日志输出
                List<SocketSpeedThread.SocketSpeedResponse> listSpeedTime=new ArrayList<>();
                // Outside debug mode the copy stays empty, and outputLog ignores it then anyway.
                if(Log.isDebug) {
                    listSpeedTime.addAll(speedResults);
                }



                //外部接口只是简单的做测速，而已，不会做真正的切换操作
                if(mSpeedOptions.isOnlySpeed) {
                    //所以外部调用测速接口相当于告知当前网络的测速 ,如果你需要的话
                    Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName()+ ",外部测速，仅是显示，不会真正的站点切换！！");
                    outputLog(addressConfigBean,mSpeedOptions.isOnlySpeed, mSpeedOptions.isAutoRoute,listSpeedTime);
                    stationSwitchEnd(addressConfigBean);
                    return;
                }
                // Only this path lets the results drive a station switch, and stationSwitchStart
                // receives the original result list rather than the debug copy.
                stationSwitchStart(addressConfigBean,speedResults);
                outputLog(addressConfigBean,mSpeedOptions.isOnlySpeed, mSpeedOptions.isAutoRoute,listSpeedTime);
                stationSwitchEnd(addressConfigBean);
            }
        };

        String routeStrategy = addressConfigBean.getRouteStrategy();
        // The isOnlySpeed flag passed down is true whenever the caller supplied a listener, while
        // the wrapper above checks mSpeedOptions.isOnlySpeed instead.
        if("1".equals(routeStrategy)) {
            //期货负载测速
            stationSpeedStartForQH(addressConfigBean, speedResponseListener==null?false:true, listener);
        }else{
            stationSpeedStart(addressConfigBean, speedResponseListener==null?false:true, listener);
        }
    }


}
