/*
 * Holds static state and entry points for address speed tests. A map from a cut-off address to its
 * replacement is created on the first put and can be cleared whole or per key; SocketSpeedThread's
 * constructors use it to redirect tests. Per-address manual-mode flags and their switch-on times
 * are kept in preferences, and each change is posted to the handler to notify the one registered
 * listener. Ping tests start a SpeedPingThread over an address group's values. Socket tests pass
 * through a global 500 ms throttle, then go to the route strategy named in the group's config.
 */
package com.android.jalvirex.framework.speed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述:测速管理类
 */
public class SpeedHelper {
    // 被断网站点集合，key=断网前的地址，value=切换后的地址
    public static HashMap<String, String> offNetworkSiteMap;
    /**
     * Time of the last socket test that got past the throttle in startSpeedSocket. Because it is
     * static, the 500 ms gap applies across all address groups.
     */
    public static long preTimeMillis;

    /**
     * 站点手动模式切换监听器
     */
    public static OnManualModeChangedListener manualModeChangedListener;

    public static OnManualModeChangedListener getServerUseAddressManualModeListener() {
        return manualModeChangedListener;
    }

    /**
     * 获取被断网的站点匹配的切换站点，可能为空
     */
    public static String getSiteOffQueueValue(String urlName) {
        // Returns null when the map was never created, the name is empty, or no replacement was
        // put for that name.
        if (offNetworkSiteMap == null || TextUtils.isEmpty(urlName)) {
            return null;
        }

        return offNetworkSiteMap.get(urlName);
    }

    /**
     * 获取站点是否处于主动走服务端站点组件的状态，通过此状态切换站点逻辑
     */
    public static boolean isServerUseAddressManualMode(String urlName) {
        // The key is the prefix plus the address name, and an address never set reads as false.
        return PreferencesUtil.getBoolean(JalvirexInitializer.getInstance().getContext(),
                "isServerUseAddressManualMode_" + urlName, false);
    }

    /**
     * 设置被断网自动切换的站点，key=断网前的地址，value=自动切换后的地址
     */
    public static void putToSiteOffQueue(String urlName, String urlValue) {
        if (offNetworkSiteMap == null) {
            offNetworkSiteMap = new HashMap<>();
        }

        // Empty names or values are dropped without a message, and putting an existing name again
        // replaces its value.
        if (!TextUtils.isEmpty(urlName) && !TextUtils.isEmpty(urlValue)) {
            offNetworkSiteMap.put(urlName, urlValue);
        }
    }

    /**
     * 复位被断网站点队列
     */
    public static void resetAllSiteOffQueue() {
        if (offNetworkSiteMap != null) {
            offNetworkSiteMap.clear();
        }
    }

    /**
     * 复位被断网站点队列的某一个地址
     */
    public static void resetSiteOffQueueValue(String urlName) {
        if (offNetworkSiteMap != null && !TextUtils.isEmpty(urlName)) {
            offNetworkSiteMap.remove(urlName);
        }
    }

    /**
     * 设置站点已经切换为主动走服务端站点组件，通过此状态切换站点逻辑
     */
    public static void setServerUseAddressManualMode(final String urlName, final boolean isManualMode) {
        PreferencesUtil.putBoolean(JalvirexInitializer.getInstance().getContext(),
                "isServerUseAddressManualMode_" + urlName, isManualMode);

        // The switch-on time is stored per address name: the current time when turned on, and -1
        // when turned off.
        if (isManualMode) {
            PreferencesUtil.putLong(JalvirexInitializer.getInstance().getContext(),
                    "openServerUseAddressManualModeTimeMillis_" + urlName, System.currentTimeMillis());
        } else {
            PreferencesUtil.putLong(JalvirexInitializer.getInstance().getContext(),
                    "openServerUseAddressManualModeTimeMillis_" + urlName, -1L);
        }

        // The listener is looked up when the posted task runs, not when it is posted. A listener
        // set or cleared in between is the one that counts, and with none, nothing happens.
        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (SpeedHelper.getServerUseAddressManualModeListener() != null) {
                    SpeedHelper.getServerUseAddressManualModeListener().onMode(urlName,isManualMode);
                }
            }
        });
    }

    /**
     * 给站点切换设置监听器
     */
    public static void setServerUseAddressManualModeListener(OnManualModeChangedListener modeChangedListener) {
        SpeedHelper.manualModeChangedListener = modeChangedListener;
    }

    /**
     * 通过ping去测速ip的速度
     */
    public static void startSpeedPing(@NonNull String urlName, @NonNull final SpeedResponseListener speedListener) {
        // With no config for the name, or an empty value list, only a warning is logged and the
        // listener is never called.
        AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(urlName);
        if (addressConfigBean == null) {
            Log.w("addressConfigBean == null !!!");
            return;
        }

        final ArrayList<String> urlValues = addressConfigBean.getValue();
        if (urlValues == null || urlValues.size() <= 0) {
            Log.w("urlValues is empty !!!");
            return;
        }

        SpeedPingThread pingThread = new SpeedPingThread(urlValues, speedListener);
        pingThread.start();
    }

    /**
     * @see #startSpeedSocket(String, SpeedResponseListener, boolean)
     */
    public static void startSpeedSocket(String urlName, SpeedResponseListener speedListener) {
        // Defaults isOnlySpeed to true.
        startSpeedSocket(urlName, speedListener, true);
    }

    /**
     * 开始socket测速
     */
    public static void startSpeedSocket(String urlName, SpeedResponseListener speedListener, boolean isOnlySpeed) {
        // An unknown name logs and returns without calling the listener, unlike the throttled
        // case, which calls it with null.
        AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(urlName);
        if (addressConfigBean == null) {
            Log.w("addressConfigBean == null !!!");
            return;
        }

        startSpeedSocket(addressConfigBean, speedListener, isOnlySpeed);
    }

    public static void startSpeedSocket(AddressConfigBean addressConfigBean, SpeedResponseListener speedListener, boolean isOnlySpeed) {
        // 防止频繁测速。最小间隔500ms
        if (System.currentTimeMillis() - preTimeMillis < 500L) {
            Log.d("Socket测速:URL_NAME:" + (addressConfigBean != null ? addressConfigBean.getName() : null)
                    + ",频繁操作测速无效！");
            if (speedListener != null) {
                speedListener.onResponseSpeedTime(null);
            }
            return;
        }
        // The time is recorded before the config checks. A call with a null config or no router
        // still blocks the next 500 ms, then does nothing and does not call the listener.
        preTimeMillis = System.currentTimeMillis();

        if (addressConfigBean != null && addressConfigBean.getRouter() != null) {
            SpeedOptions options = new SpeedOptions();
            options.isOnlySpeed = isOnlySpeed;
            // RouteStrategyFactory picks the strategy from the config's route strategy value, and
            // isOnlySpeed travels to it inside SpeedOptions.
            RouteStrategyFactory.createRouteStrategy(addressConfigBean.getRouteStrategy())
                    .addOptions(options)
                    .route(addressConfigBean, speedListener);
        }

    }
}
