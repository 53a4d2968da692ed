/*
 * Measures connection times to a station's addresses on background probe threads, ranks the
 * results according to the station's lbMode, and applies the chosen address. stationSpeedStart is
 * the entry point: it probes the domain list first and falls back to the IP list through
 * ipStationSpeed when the domain probe times out, or it reports the addresses unmeasured when
 * lbMode is "-1". Each probe callback collects results in a list shared by the threads of one run,
 * copies that list into cacheResponses, sorts it and passes it to the SpeedResponseListener. The
 * two stationReallocate methods rerank cacheResponses without probing again, and
 * stationSwitchStart turns a ranked list into the stored preferred address, keeps linked stations
 * in step and sends a local broadcast. stationSpeedEndFlag is cleared when a measurement starts
 * and set again by stationSwitchEnd, which checkException also calls when a station fails
 * validation.
 */
package com.android.jalvirex.framework.speed;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.ThreadManager;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.android.jalvirex.framework.util.RandomUtil;
import com.android.jalvirex.framework.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Probe state (cacheResponses, speedCount, stationSpeedEndFlag, mSpeedOptions) lives on the
 * instance, so every measurement run through one BaseRouter reads and overwrites the same fields.
 */
public class BaseRouter implements IRoute {

    /**
     * 本地存储优选地址的键后缀
     */
    public static final String PRIORITY_KEY = "_PriorityValue";
    /**
     * Suffix for the preferences key under which stationSwitchStart stores the usable addresses
     * left after the chosen one is removed; route only reads this value to log it.
     */
    public static final String VALID_KEY = "_ValidValues";

    /**
     * 测速配置选项
     */
    public SpeedOptions         mSpeedOptions = new SpeedOptions();
    /**
     * Copy of the last complete result list, taken before sorting in each probe callback.
     * ArrayList.clone is shallow, so the reallocate methods change the priority fields of these
     * same response objects, and those changes carry over to the next reallocation.
     */
    public ArrayList<SocketSpeedThread.SocketSpeedResponse> cacheResponses = new ArrayList<>();
    /**
     * 站点测速是否结束标志
     */
    public boolean stationSpeedEndFlag = true;
    /**
     * Set once in the constructor; when true, probe threads go to ThreadManager.submit, otherwise
     * each is started with Thread.start.
     */
    public boolean isSpeedThreadPoolMode = false;
    /**
     * Callback counter for lbMode "2", whose result list is filled before any probe runs, so the
     * list size cannot show when all probes have reported. It is reset to 0 only after results
     * reach a non-null listener.
     */
    public int speedCount = 0;

    public BaseRouter() {
        // Only the exact string "true" turns pool mode on; a missing key falls back to "false".
        this.isSpeedThreadPoolMode = "true".equals(ConfigManager.getInstance().getSystemConfigValue("isSpeedThreadPoolMode", "false"));
    }

    @Override
    public BaseRouter addOptions(@NonNull SpeedOptions speedOptions) {
        // The options replaced here are cleared later by stationSwitchEnd; returning this lets
        // calls be chained.
        this.mSpeedOptions = speedOptions;
        return this;
    }

    public String timeFlagValue;
    /**
     * Address that route last read from preferences for its station.
     */
    public String priorityValue;

    /**
     * 获取本地磁盘中的优选地址
     * @param name 服务名
     * @return  优选IP
     */
    private String getDiskPriorityValue(String name) {
        // The stored value is either a plain address or "time@@address", depending on the
        // routeStrategy that stationSwitchStart saw when it wrote the value.
        String value = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(), name + PRIORITY_KEY);
        if (!TextUtils.isEmpty(value) && value.contains("@@")) {
            String str[] = value.split("@@");
            timeFlagValue = str[0];
            value = str[1];
        }
        return value;
    }


    /**
     * 站点检查异常
     * @param addressConfigBean 站点
     */
    private boolean checkException(AddressConfigBean addressConfigBean) {
        // A null bean and an empty IP list are handled alike: stationSwitchEnd marks the
        // measurement as ended and clears the options, and true tells the caller to stop.
        if (addressConfigBean == null) {
            Log.w("addressConfigBean == null !!!");
            stationSwitchEnd(addressConfigBean);
            return true;
        } else {
            ArrayList<String> ipList = addressConfigBean.getValue();
            if (ipList == null || ipList.size() <= 0) {
                Log.w("urlValues is empty !!!");
                stationSwitchEnd(addressConfigBean);
                return true;
            }
        }
        return false;
    }

    /**
     * 外部配置优选测速处理
     * @param addressConfigBean
     * @param routeListener
     */
    @Override
    public void route(AddressConfigBean addressConfigBean, SpeedResponseListener routeListener) {
        // route probes nothing and never calls routeListener; it only restores the stored
        // preferred address into the bean, and reads the valid-address list just to log it.
        priorityValue = getDiskPriorityValue(addressConfigBean.getName());

        String validValues = PreferencesUtil.getString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + VALID_KEY);
        Log.w(this.getClass().getSimpleName() + " " + addressConfigBean.getName() + " get _PriorityValue: " + priorityValue);
        Log.w(this.getClass().getSimpleName() + " " + addressConfigBean.getName() + " get _ValidValues: " + validValues);
        // An empty stored value leaves the bean's current priority value as it is.
        if (!TextUtils.isEmpty(priorityValue)) {
            addressConfigBean.setPriorityValue(priorityValue);
        }
    }

    /**
     * Probes the bean's IP list (getValue) and reports a ranked list to routeListener. It is
     * called directly for IP testing and as the fallback when a domain probe of stationSpeedStart
     * times out.
     */
    private void ipStationSpeed(final AddressConfigBean addressConfigBean, final boolean isTestSocketIP, final SpeedResponseListener routeListener) {
        /** IP站点数量处理 **/
        final ArrayList<SocketSpeedThread.SocketSpeedResponse> responseArrayList = new ArrayList<>();
        final ArrayList<String> urlValues = addressConfigBean.getValue();
        // A single address needs no ranking: with isTestSocketIP it is probed once and reported as
        // is; otherwise it is reported with a fixed 100 ms and no probe at all.
        if (urlValues.size() == 1) {
            if (isTestSocketIP) {
                SocketSpeedThread.SocketSpeedListener listener = new SocketSpeedThread.SocketSpeedListener() {
                    // The synchronized callback locks the anonymous listener object, so probe
                    // threads sharing this listener add to responseArrayList one at a time.
                    @Override
                    public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                        //单IP测速直接返回
                        responseArrayList.add(socketSpeedResponse);
                        // cacheResponses is refreshed before the listener call so a reallocation
                        // started from the callback already sees this result.
                        cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                        if (routeListener != null) {
                            routeListener.onResponseSpeedTime(responseArrayList);
                        }
                    }
                };
                Thread socketSpeedThread = new SocketSpeedThread(urlValues.get(0), listener);
                if (isSpeedThreadPoolMode) {
                    ThreadManager.getInstance().submit(socketSpeedThread);
                } else {
                    socketSpeedThread.start();
                }
            } else {
                SocketSpeedThread.SocketSpeedResponse socketSpeedResponse = new SocketSpeedThread.SocketSpeedResponse();
                socketSpeedResponse.urlAddress = urlValues.get(0);
                // The fixed 100 ms matches what stationSpeedStart reports in lbMode "-1" and what
                // the reallocate methods give a single cached address.
                socketSpeedResponse.spentMillis = 100L;
                responseArrayList.add(socketSpeedResponse);
                if (routeListener != null) {
                    // In this branch cacheResponses is only refreshed when a listener is present.
                    cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                    routeListener.onResponseSpeedTime(responseArrayList);
                }
            }
            return;
        }
        /** 多IP站点策略处理 **/
        String lbMode = addressConfigBean.getLbMode();
        // Every lbMode other than "0" and "2", including the "1" and "3" values handled in
        // stationSwitchStart, uses the fastest-connection ranking.
        switch (lbMode) {
            default:          // 最快连接模式
                SocketSpeedThread.SocketSpeedListener listener = new SocketSpeedThread.SocketSpeedListener() {
                    @Override
                    public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                        responseArrayList.add(socketSpeedResponse);

                        // One listener serves all probe threads; the list is sorted and delivered
                        // once the number of results reaches the number of configured addresses, a
                        // check made inside the synchronized callback.
                        if (responseArrayList.size() >= urlValues.size()) {
                            //是否为测试地址的回调
                            if (routeListener != null) {
                                // The cached copy keeps arrival order, while the list handed to
                                // the listener is sorted.
                                cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                                Collections.sort(responseArrayList, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                    @Override
                                    public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                                        // Ascending by elapsed time, except that a response with
                                        // isJoinStationSelect set always ranks before one without
                                        // it. Example: A joined at 300 ms and B not joined at 50
                                        // ms sort as A, B.
                                        int ret = (int) (response_1.spentMillis - response_2.spentMillis);
                                        if (response_1.isJoinStationSelect && !response_2.isJoinStationSelect) {
                                            ret = -1;
                                        } else if (!response_1.isJoinStationSelect && response_2.isJoinStationSelect) {
                                            ret = 1;
                                        }
                                        return ret;
                                    }
                                });
                                routeListener.onResponseSpeedTime(responseArrayList);
                            }
                        }
                    }
                };
                for (String url : urlValues) {
                    Thread socketSpeedThread = new SocketSpeedThread(url, listener);
                    if (isSpeedThreadPoolMode) {
                        ThreadManager.getInstance().submit(socketSpeedThread);
                    } else {
                        socketSpeedThread.start();
                    }
                }
                break;

            case "2":         // 按地址配置顺序设定优先级
                // Builds one response per address in config order with its index as priority, so
                // the configured order is the ranking; each object is handed to its own
                // SocketSpeedThread.
                for (int i = 0; i < urlValues.size(); i++) {
                    SocketSpeedThread.SocketSpeedResponse socketSpeedResponse = new SocketSpeedThread.SocketSpeedResponse();
                    socketSpeedResponse.urlAddress = urlValues.get(i);
                    socketSpeedResponse.priority = i;
                    responseArrayList.add(socketSpeedResponse);
                }
                SocketSpeedThread.SocketSpeedListener listener2 = new SocketSpeedThread.SocketSpeedListener() {
                    @Override
                    public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                        // Counts callbacks instead of list size, because the list already holds
                        // every address.
                        speedCount++;
                        // Priority 10001 for addresses not joining the selection and 10000 for a
                        // joined address whose time is 10000 or 9999, which the code treats as a
                        // timeout; both rank after any address that keeps its config index, and
                        // non-joined ones rank after timeouts.
                        if (!socketSpeedResponse.isJoinStationSelect) {           // 没参与优选测速的地址，加入尾部
                            socketSpeedResponse.priority = 10001L;
                        } else {
                            if (socketSpeedResponse.spentMillis == 10000 || socketSpeedResponse.spentMillis == 9999) {
                                socketSpeedResponse.priority = 10000L;
                            }
                        }
                        if (speedCount >= responseArrayList.size()) {
                            //是否为测试地址的回调
                            if (routeListener != null) {
                                cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                                Collections.sort(responseArrayList, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                    @Override
                                    public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                                        // Ascending priority, so with indexes 0, 1, 2 and index 1
                                        // timed out the order becomes 0, 2, 1.
                                        return (int) (response_1.priority - response_2.priority);
                                    }
                                });
                                // Resetting the counter lets this instance run another lbMode "2"
                                // measurement.
                                speedCount = 0;
                                routeListener.onResponseSpeedTime(responseArrayList);
                            }
                        }
                    }
                };

                for (SocketSpeedThread.SocketSpeedResponse response : responseArrayList) {
                    Thread socketSpeedThread = new SocketSpeedThread(response.urlAddress, response, listener2);
                    if (isSpeedThreadPoolMode) {
                        ThreadManager.getInstance().submit(socketSpeedThread);
                    } else {
                        socketSpeedThread.start();
                    }
                }
                break;
            // Balanced mode: results are gathered in arrival order and, once all have arrived, the
            // usable addresses get shuffled priorities so load spreads across them.
            case "0":                                             // 平衡连接模式
                SocketSpeedThread.SocketSpeedListener listener1 = new SocketSpeedThread.SocketSpeedListener() {
                    @Override
                    public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                        if (!socketSpeedResponse.isJoinStationSelect) {
                            socketSpeedResponse.priority = 10001L;
                        } else {
                            if (socketSpeedResponse.spentMillis == 10000 || socketSpeedResponse.spentMillis == 9999) {
                                socketSpeedResponse.priority = 10000L;
                            }
                        }
                        responseArrayList.add(socketSpeedResponse);

                        if (responseArrayList.size() >= urlValues.size()) {
                            if (routeListener != null) {
                                //随机打散，除去超时的
                                ArrayList<Integer> randomIndex = RandomUtil.getRandomWithoutRepe(0, responseArrayList.size());
                                for (int i = 0; i < randomIndex.size(); i++) {
                                    SocketSpeedThread.SocketSpeedResponse response = responseArrayList.get(randomIndex.get(i));
                                    if (response.priority != 10000L && response.priority != 10001L) {
                                        response.priority = i;
                                    }
                                }
                                // Copied after the priorities are assigned, so the cache keeps the
                                // shuffled ranking for the reallocate methods.
                                cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();

                                Collections.sort(responseArrayList, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                    @Override
                                    public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                                        return (int) (response_1.priority - response_2.priority);
                                    }
                                });
                                routeListener.onResponseSpeedTime(responseArrayList);
                            }
                        }
                    }
                };

                for (String url : urlValues) {
                    Thread socketSpeedThread = new SocketSpeedThread(url, listener1);
                    if (isSpeedThreadPoolMode) {
                        ThreadManager.getInstance().submit(socketSpeedThread);
                    } else {
                        socketSpeedThread.start();
                    }
                }
                break;
        }
    }

    /*=================================================== 站点测速 ===============================================================*/

    /**
     * 站点重分配: 全部可用站点
     * @param addressConfigBean
     * @param routeListener
     */
    public void stationReallocateWithAllAvailable(AddressConfigBean addressConfigBean, SpeedResponseListener routeListener) {
        // Works only on the results cached by the last probe; when nothing is cached no callback
        // is made and no probe is started.
        if (checkException(addressConfigBean)) {
            return;
        }

        if (cacheResponses != null && cacheResponses.size() > 0) {
            ArrayList<SocketSpeedThread.SocketSpeedResponse> speedResponses = null;
            // A single cached result is forced to 100 ms and priority 0, and the cache list
            // itself, not a copy, goes to the listener.
            if (cacheResponses.size() == 1) {
                SocketSpeedThread.SocketSpeedResponse response = cacheResponses.get(0);
                response.spentMillis = 100;
                response.priority = 0;
                if (routeListener != null) {
                    routeListener.onResponseSpeedTime(cacheResponses);
                }
                return;
            }

            String lbMode = addressConfigBean.getLbMode();
            switch (lbMode) {
                // Gives new shuffled priorities; responses holding 10000 keep it and so stay at
                // the tail.
                case "0":         // 随机打散
                    ArrayList<Integer> randomIndex = RandomUtil.getRandomWithoutRepe(0, cacheResponses.size());
                    for (int i = 0; i < randomIndex.size(); i++) {
                        SocketSpeedThread.SocketSpeedResponse response = cacheResponses.get(randomIndex.get(i));
                        if (response.priority != 10000L) {
                            response.priority = i;
                        }
                    }
                    // Sorting a copy leaves cacheResponses in its own order, but the priority
                    // values just written stay on the shared response objects.
                    speedResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses.clone();
                    Collections.sort(speedResponses, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                        @Override
                        public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                            return (int) (response_1.priority - response_2.priority);
                        }
                    });
                    break;
                case "2":             // 按地址顺序设定优先级
                    // Priority comes from the position in cacheResponses, which is config order
                    // for results cached by lbMode "2" and arrival order for the other modes.
                    for (int i = 0; i < cacheResponses.size(); i++) {
                        SocketSpeedThread.SocketSpeedResponse response = cacheResponses.get(i);
                        if (response.priority != 10000L) {             // 超时的地址保持在尾部
                            response.priority = i;
                        }
                    }
                    speedResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses.clone();
                    Collections.sort(speedResponses, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                        @Override
                        public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                            return (int) (response_1.priority - response_2.priority);
                        }
                    });
                    break;
                // Other modes sort by the priorities already held, changing none of them.
                default:                                    // 保持原有优先级
                    speedResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses.clone();
                    Collections.sort(speedResponses, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                        @Override
                        public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                            return (int) (response_1.priority - response_2.priority);
                        }
                    });
                    break;
            }

            if (routeListener != null) {
                routeListener.onResponseSpeedTime(speedResponses);
            }
        }
    }

    /**
     * 站点重分配: 备选站点均可切
     * @param addressConfigBean
     * @param routeListener
     */
    public void stationReallocateWithSpareAvailable(AddressConfigBean addressConfigBean, SpeedResponseListener routeListener) {
        // Like stationReallocateWithAllAvailable, but the bean's current priority address is
        // pushed behind the other usable addresses so that the switch moves to a different one.
        if (checkException(addressConfigBean)) {
            return;
        }

        if (cacheResponses != null && cacheResponses.size() > 0) {
            ArrayList<SocketSpeedThread.SocketSpeedResponse> speedResponses = null;
            if (cacheResponses.size() == 1) {           // 说明就一个IP
                SocketSpeedThread.SocketSpeedResponse response = cacheResponses.get(0);
                response.spentMillis = 100;
                response.priority = 0;
                if (routeListener != null) {
                    routeListener.onResponseSpeedTime(cacheResponses);
                }
                return;
            }

            String currentVector = addressConfigBean.getPriorityValue();
            String lbMode = addressConfigBean.getLbMode();
            SocketSpeedThread.SocketSpeedResponse response;
            switch (lbMode) {
                case "0":         // 随机打散
                    ArrayList<Integer> randomIndex = RandomUtil.getRandomWithoutRepe(0, cacheResponses.size());
                    for (int i = 0; i < randomIndex.size(); i++) {
                        response = cacheResponses.get(randomIndex.get(i));
                        if (response.priority != 10000L) {
                            // Example: with three cached addresses and current address B shuffled
                            // to position 0, B gets priority 3, one past every index, so it ranks
                            // after the other usable addresses but still before timed-out ones at
                            // 10000.
                            if (!response.urlAddress.equals(currentVector)) {
                                response.priority = i;
                            } else {
                                // 最后的index, 说明为原先最优地址
                                response.priority = randomIndex.size();
                            }
                        }
                    }
                    break;
                case "2":             // 按地址顺序设定优先级
                    for (int i = 0; i < cacheResponses.size(); i++) {
                        response = cacheResponses.get(i);
                        if (response.priority != 10000L) {
                            if (!response.urlAddress.equals(currentVector)) {
                                response.priority = i;
                            } else {
                                // 最后的index, 说明为原先最优地址
                                response.priority = cacheResponses.size();
                            }
                        }
                    }
                    break;
                // No priorities change in other modes, so the current address is not pushed back.
                default:                                    // 保持原有优先级
                    break;
            }

            // The copy is sorted in every mode, so cacheResponses keeps its order while the
            // listener gets the ranked list.
            speedResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) cacheResponses.clone();
            Collections.sort(speedResponses, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                @Override
                public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                    return (int) (response_1.priority - response_2.priority);
                }
            });

            if (routeListener != null) {
                routeListener.onResponseSpeedTime(speedResponses);
            }
        }
    }

    /**
     * 开始站点测速
     * @param addressConfigBean        站点配置
     * @param isTestSocketIP      是否直接测速IP地址
     * @param routeListener      站点测速后的结果回调
     */
    public void stationSpeedStart(final AddressConfigBean addressConfigBean, final boolean isTestSocketIP, final SpeedResponseListener routeListener) {

        // 是“-1”说明不需要开启测速
        if ("-1".equals(addressConfigBean.getLbMode())) {
            // lbMode "-1" skips probing: each configured address is reported with 100 ms and
            // priority 0, in config order, while stationSpeedEndFlag and cacheResponses are left
            // untouched; a null address list reports nothing.
            ArrayList<SocketSpeedThread.SocketSpeedResponse> speedResponses = new ArrayList<>();
            ArrayList<String> urlValues = addressConfigBean.getValue();
            if (urlValues != null) {
                for (int i = 0; i < urlValues.size(); i++) {
                    SocketSpeedThread.SocketSpeedResponse response = new SocketSpeedThread.SocketSpeedResponse();
                    response.urlAddress = urlValues.get(i);
                    response.spentMillis = 100;
                    response.priority = 0;
                    speedResponses.add(response);
                }
                if (routeListener != null) {
                    routeListener.onResponseSpeedTime(speedResponses);
                }
            }
        } else {
            // Cleared before validation; if validation fails, checkException sets it back through
            // stationSwitchEnd.
            stationSpeedEndFlag = false;        // 设置测速状态：开始测速

            // Validation is skipped when isTestSocketIP is false and the bean has exactly one
            // domain, since that path handles an empty IP list itself; otherwise a null bean or an
            // empty IP list stops the run here.
            if (!(addressConfigBean != null && !isTestSocketIP && addressConfigBean.getDomainList() != null
                    && addressConfigBean.getDomainList().size() == 1) && checkException(addressConfigBean)) {
                return;
            }

            /*
              站点测速：配置了域名时先测速域名，域名超时则改为测速IP地址
             */
            if (isTestSocketIP) {       // 测试socket IP
                // Direct IP testing ignores the domain list.
                ipStationSpeed(addressConfigBean, true, routeListener);
            } else {
                ArrayList<String> domainList = addressConfigBean.getDomainList();
                if (domainList != null && domainList.size() > 0) {
                    if (domainList.size() == 1) {
                        ArrayList<String> ipList = addressConfigBean.getValue();
                        // ip组数为0：不进行测速
                        if (ipList == null || ipList.size() == 0) {
                            // With one domain and no IPs the domain becomes the priority value at
                            // once, without a probe, a callback or a cache update.
                            addressConfigBean.setPriorityValue(domainList.get(0));
                        } else {
                            final ArrayList<SocketSpeedThread.SocketSpeedResponse> responseArrayList = new ArrayList<>();
                            SocketSpeedThread.SocketSpeedListener listener = new SocketSpeedThread.SocketSpeedListener() {
                                @Override
                                public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                                    // A domain result of 10000 or 9999 ms is treated as a timeout
                                    // and hands over to IP probing, whose ranked results reach
                                    // routeListener instead; any other time is cached and reported
                                    // as the single result.
                                    responseArrayList.add(socketSpeedResponse);
                                    // 域名测速超时则改为测速IP列表
                                    if (socketSpeedResponse.spentMillis == 10000 || socketSpeedResponse.spentMillis == 9999) {
                                        ipStationSpeed(addressConfigBean, isTestSocketIP, routeListener);
                                    } else {
                                        if (routeListener != null) {
                                            cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                                            routeListener.onResponseSpeedTime(responseArrayList);
                                        }
                                    }
                                }
                            };

                            // The list has exactly one entry here, so only one probe thread
                            // starts.
                            for (String url : domainList) {
                                Thread socketSpeedThread = new SocketSpeedThread(url, listener);
                                if (isSpeedThreadPoolMode) {
                                    ThreadManager.getInstance().submit(socketSpeedThread);
                                } else {
                                    socketSpeedThread.start();
                                }

                            }
                        }
                    } else {
                        // Several domains: wait for all of them, rank them as in fastest mode, and
                        // fall back to IP probing when even the best one timed out.
                        final ArrayList<SocketSpeedThread.SocketSpeedResponse> responseArrayList = new ArrayList<>();
                        SocketSpeedThread.SocketSpeedListener listener = new SocketSpeedThread.SocketSpeedListener() {
                            @Override
                            public synchronized void onSocketSpeedResponse(@NonNull SocketSpeedThread.SocketSpeedResponse socketSpeedResponse) {
                                responseArrayList.add(socketSpeedResponse);

                                // Completion is judged against the size of the domain list, not
                                // the IP list.
                                if (responseArrayList.size() >= domainList.size()) {
                                    //是否为测试地址的回调
                                    if (routeListener != null) {
                                        cacheResponses = (ArrayList<SocketSpeedThread.SocketSpeedResponse>) responseArrayList.clone();
                                        Collections.sort(responseArrayList, new Comparator<SocketSpeedThread.SocketSpeedResponse>() {
                                            @Override
                                            public int compare(SocketSpeedThread.SocketSpeedResponse response_1, SocketSpeedThread.SocketSpeedResponse response_2) {
                                                int ret = (int) (response_1.spentMillis - response_2.spentMillis);
                                                if (response_1.isJoinStationSelect && !response_2.isJoinStationSelect) {
                                                    ret = -1;
                                                } else if (!response_1.isJoinStationSelect && response_2.isJoinStationSelect) {
                                                    ret = 1;
                                                }
                                                return ret;
                                            }
                                        });

                                        // 取第一个优选测速结果的时间来判断，如果是10000那就是超时，需要再扩展一步
                                        if (responseArrayList.get(0).spentMillis == 10000 || responseArrayList.get(0).spentMillis == 9999) {
                                            // The cache still holds the domain results until the
                                            // IP probes replace it.
                                            ipStationSpeed(addressConfigBean, isTestSocketIP, routeListener);
                                        } else {
                                            routeListener.onResponseSpeedTime(responseArrayList);
                                        }
                                    }
                                }
                            }
                        };

                        for (String url : domainList) {
                            Thread socketSpeedThread = new SocketSpeedThread(url, listener);
                            if (isSpeedThreadPoolMode) {
                                ThreadManager.getInstance().submit(socketSpeedThread);
                            } else {
                                socketSpeedThread.start();
                            }
                        }
                    }
                } else {
                    // With no domains configured the IP list is probed directly.
                    ipStationSpeed(addressConfigBean, isTestSocketIP, routeListener);
                }
            }
        }
    }

    /**
     * 切换
     * @param addressConfigBean
     * @param sortResponses
     */
    public void stationSwitchStart(@NonNull AddressConfigBean addressConfigBean, List<SocketSpeedThread.SocketSpeedResponse> sortResponses) {
        // sortResponses must be ranked with the best entry first and be modifiable, since the
        // first entry is removed and may be added back. A null or empty list skips storing but
        // still runs the linked-station update and the broadcast with the bean's existing priority
        // value.
        if (sortResponses != null && sortResponses.size() > 0) {
            // 取出排在第一位的最优地址
            SocketSpeedThread.SocketSpeedResponse response = sortResponses.remove(0);

            // 过滤失败的地址，存储测速成功的地址列表
            String value = FormatUtil.getSpeedValidAddressAndRemoveInvalid(sortResponses);
            // The stored list is built by FormatUtil from the entries left after the chosen
            // address was taken off.
            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + VALID_KEY, value);

            // routeStrategy "1" stores "time@@address", which getDiskPriorityValue later splits;
            // any other value stores the plain address.
            String routeStrategy = addressConfigBean.getRouteStrategy();
            // Modes "0", "2" and "-1" take the first-ranked address; "1" and "3" take it only when
            // the bean is a switching station; any other mode stores nothing but the valid list.
            switch (addressConfigBean.getLbMode()) {
                case "0":
                case "2":
                    if ("1".equals(routeStrategy)) {
                        String timefalgAddress = TimeUtils.getNowString() + "@@" + response.urlAddress;
                        PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, timefalgAddress);
                    } else {
                        PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, response.urlAddress);
                    }

                    addressConfigBean.setPriorityValue(response.urlAddress);
                    addressConfigBean.setPrioritySpentMillis(response.spentMillis);
                    addressConfigBean.setPriorityLevel(response.priority);

                    break;
                case "-1":        // 不测速模式，直接存储地址
                    // lbMode "-1" stores the plain address whatever the routeStrategy.
                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, response.urlAddress);

                    addressConfigBean.setPriorityValue(response.urlAddress);
                    addressConfigBean.setPrioritySpentMillis(response.spentMillis);
                    addressConfigBean.setPriorityLevel(response.priority);
                    break;
                case "1":
                case "3":
                    if (addressConfigBean.isRoute()) { // 切换站点
                        if ("1".equals(routeStrategy)) {
                            String timefalgAddress = TimeUtils.getNowString() + "@@" + response.urlAddress;
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, timefalgAddress);
                        } else {
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, response.urlAddress);
                        }

                        addressConfigBean.setPriorityValue(response.urlAddress);
                        addressConfigBean.setPrioritySpentMillis(response.spentMillis);
                        addressConfigBean.setPriorityLevel(response.priority);
                    } else { // 非切换站点, 随机选取一个地址
                        // A non-switching station puts the best entry back and picks any entry of
                        // the list at an index from RandomUtil.getRandom over its size, so load
                        // spreads over the usable addresses.
                        sortResponses.add(response);        // 加入第一个最优的
                        int priorityIndex = RandomUtil.getRandom(sortResponses.size());
                        addressConfigBean.setPriorityValue(sortResponses.get(priorityIndex).urlAddress);
                        addressConfigBean.setPrioritySpentMillis(sortResponses.get(priorityIndex).spentMillis);
                        addressConfigBean.setPriorityLevel(sortResponses.get(priorityIndex).priority);
                        if ("1".equals(routeStrategy)) {
                            String timefalgAddress = TimeUtils.getNowString() + "@@" + addressConfigBean.getPriorityValue();
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, timefalgAddress);
                        } else {
                            PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, addressConfigBean.getPriorityValue());
                        }
                    }

                    break;
            }

            // Manual override: when manual address mode is on for this station and no address was
            // picked by hand in this session, a preset manual address that differs from the
            // automatic choice replaces it.
            if (SpeedHelper.isServerUseAddressManualMode(addressConfigBean.getName()) && !addressConfigBean.isManualSelectPriorityValueOver()) {
                // 1、地址列表手动测速模式生效
                // 2、本次会话没有手动选择地址
                String manualSelectPriorityValue = addressConfigBean.getManualSelectPriorityValue();
                if (!TextUtils.isEmpty(manualSelectPriorityValue) && !manualSelectPriorityValue.equals(addressConfigBean.getPriorityValue())) {
                    SocketSpeedThread.SocketSpeedResponse response_1;
                    // The search stops at the first matching address; a match that timed out
                    // leaves the automatic choice in place.
                    for (Iterator<SocketSpeedThread.SocketSpeedResponse> iterator = sortResponses.iterator(); iterator.hasNext(); ) {
                        response_1 = iterator.next();
                        if (manualSelectPriorityValue.equals(response_1.urlAddress)) {     // 存在已经设置的地址，且没有超时
                            if (response_1.spentMillis != 10000 && response_1.spentMillis != 9999) {
                                if ("1".equals(routeStrategy)) {
                                    String timefalgAddress = TimeUtils.getNowString() + "@@" + response_1.urlAddress;
                                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, timefalgAddress);
                                } else {
                                    PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + PRIORITY_KEY, response_1.urlAddress);
                                }

                                addressConfigBean.setPriorityValue(response_1.urlAddress);
                                addressConfigBean.setPrioritySpentMillis(response_1.spentMillis);
                                addressConfigBean.setPriorityLevel(response_1.priority);
                            }
                            break;
                        }
                    }
                }
            }
        }

        // 关联配置切让组下IP应用保持一致
        String refServerName = addressConfigBean.getRefServerName();
        // A station that refers to another maps its chosen address to the entry at the same index
        // in the referenced station's list, applies it and broadcasts it for that station.
        // Example: a choice at index 1 selects index 1 of the referenced list.
        if (!TextUtils.isEmpty(refServerName)) {
            // When the chosen address is not in the IP list, such as a domain, the linked station
            // is left unchanged.
            if (addressConfigBean.getValue().contains(addressConfigBean.getPriorityValue())) {
                int index = addressConfigBean.getValue().indexOf(addressConfigBean.getPriorityValue());
                AddressConfigBean otherBean = ConfigManager.getInstance().getAddressConfigBean(refServerName);
                String otherPriorityValue = otherBean.getValue().get(index);

                ConfigManager.getInstance().setSocketPriorityValue(refServerName, otherPriorityValue, false);
                Intent intent = new Intent(); // 创建Intent对象
                intent.putExtra("name", refServerName);
                intent.putExtra("priorityValue", otherPriorityValue);
                intent.setAction("com.android.jalvirex.UPDATE_SOCKET_REF_ADDRESS");
                LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(intent);
            }
        } else {
            // Without a reference of its own, every station whose refServerName is this station
            // gets the entry at the same index; no broadcast is sent for those stations here.
            ArrayList<AddressConfigBean> beanList = ConfigManager.getInstance().getSocketAddressBean().getServerList();
            if (beanList != null) {
                for (final AddressConfigBean otherBean : beanList) {
                    if (addressConfigBean.getName().equals(otherBean.getRefServerName())) {
                        if (addressConfigBean.getValue().contains(addressConfigBean.getPriorityValue())) {
                            int index = addressConfigBean.getValue().indexOf(addressConfigBean.getPriorityValue());
                            AddressConfigBean tmpBean = ConfigManager.getInstance().getAddressConfigBean(otherBean.getName());
                            String otherPriorityValue = tmpBean.getValue().get(index);

                            ConfigManager.getInstance().setSocketPriorityValue(otherBean.getName(), otherPriorityValue, false);
                        }
                    }
                }
            }
        }

        // The broadcast for this station is sent at the end of every call, even when the priority
        // value did not change.
        Intent intent = new Intent(); // 创建Intent对象
        intent.putExtra("name", addressConfigBean.getName());
        intent.putExtra("priorityValue", addressConfigBean.getPriorityValue());
        intent.setAction("com.android.jalvirex.UPDATE_SOCKET_REF_ADDRESS");
        LocalBroadcastManager.getInstance(JalvirexInitializer.getInstance().getContext()).sendBroadcast(intent);
        Log.d("Socket测速:URL_NAME:" + addressConfigBean.getName() + ",站点切换了（下次建立连接时生效）！最优站点：" + addressConfigBean.getPriorityValue());
    }

    /**
     * 站点切换结束或者取消
     * @param addressConfigBean
     */
    public void stationSwitchEnd(AddressConfigBean addressConfigBean) {
        // 设置测速结束标志并清空测速选项
        stationSpeedEndFlag = true;
        // Only the end flag and the options are reset; cacheResponses is kept for later
        // reallocation.
        if (mSpeedOptions != null) {
            mSpeedOptions.clear();
        }
    }
}
