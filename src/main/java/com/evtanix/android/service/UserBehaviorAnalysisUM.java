/*
 * Holds one lazily created instance that loads the asset file eventid.properties into a static
 * Properties table and turns event ids into other ids for reporting. saveBehavier reads the static
 * instance, so getInstance must run first. Each event is then routed to one of two onEvent
 * overloads, depending on whether extra parameters are given.
 */
package com.evtanix.android.service;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import unnamed.BehaviorAnalysis;

public class UserBehaviorAnalysisUM implements BehaviorAnalysis {


    /**
     * Set only by getInstance, and read directly by saveBehavier rather than through this.
     */
    public static UserBehaviorAnalysisUM userBehaviorAnalysisUM;

    /**
     * Static, so it is shared by every instance; it stays null until a load succeeds and is reset
     * to null on an IOException.
     */
    public static Properties properties;

    public String funcConfig = "eventid.properties";

    /**
     * Loads the properties only on the first call. If no application object exists at that moment,
     * nothing is read and later calls never retry the load.
     */
    public static UserBehaviorAnalysisUM getInstance() {
        if (userBehaviorAnalysisUM == null) {
            userBehaviorAnalysisUM = new UserBehaviorAnalysisUM();
            userBehaviorAnalysisUM.initConfig();
        }
        return userBehaviorAnalysisUM;
    }

    /**
     * 初始化 属性值
     */
    private boolean initConfig() {
        InputStream inputStream = null;
        boolean result = true;
        try {
            // 获取一个Properties对象
            if (HexinApplication.getHxApplication() != null) {

                inputStream = HexinApplication.getHxApplication().getAssets().open(funcConfig);
                properties = new Properties();
                properties.load(inputStream);
            }
        }
        catch (IOException e) {
            // getInstance ignores this false result, so a failed load shows only as getProperty
            // returning its defaults.
            result = false;
            properties = null;
        }
        finally {
            // Closing in finally releases the asset stream on success and on failure alike; a
            // failure while closing is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * @param key 根据key 以及默认值获取value
     */
    public String getProperty(String key, String defaultValue) {

        if (properties != null) {
            // Once properties loaded, a missing key returns defaultValue, as when loading failed.
            return properties.getProperty(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void saveBehavier(String bg, String dg, String eg, Map<String, String> map,
            Context context, HashMap<String, String> map2, String eventId) {
        // The event id is mapped to an agent id through eventid.properties; an unmapped id gives
        // an empty string here.
        String agentId = userBehaviorAnalysisUM.getProperty(eventId, "");
        // A null map2 selects the overload without extra parameters; bg, dg, eg and map are not
        // used here.
        if (map2 != null) {
            onEvent(context, agentId, map2);
        }
        else {
            onEvent(context, agentId);
        }
    }

    /**
     * 上报不带附加参数的事件
     * 
     * @param context
     * @param signId
     */
    private void onEvent(Context context, String signId) {
    }

    private void onEvent(Context context, String signId,
            HashMap<String, String> map) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }


    public static void setChannel(String channel) {
    }

}
