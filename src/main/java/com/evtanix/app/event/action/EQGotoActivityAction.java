/*
 * Describes a jump to one of five activities chosen by an integer id from 0 to 4. Two static
 * tables turn the id into a target: activityMap gives the activity class that getIntent uses, and
 * activityPathMap gives the router path that the executor reads through getActivityPath.
 * getClassType returns 7502, which the executor's switch uses to send this action to its
 * activity-navigation branch.
 */
package com.evtanix.app.event.action;

import android.app.Activity;
import android.content.Intent;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.FileManagerActivity;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.evtanix.plat.android.ThsVipNewsActivity;
import com.evtanix.plat.android.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class EQGotoActivityAction extends EQAction {
    public static final int ACTIVITY_LOGIN_ID = 0;
    public static final int ACTIVITY_WEBVIEW_ID = 1;
    public static final int ACTIVITY_VIPNEWS = 2;
    public static final int ACTIVITY_FILEMANAGER_ID = 3;
    public static final int ACTIVITY_ONEKEY_LOGIN_ID = 4;
    /**
     * Public and mutable, keyed by the five ACTIVITY_ ids; any other id yields null.
     */
    public static Map<Integer, Class<?>> activityMap = new HashMap<>();

    static {
        activityMap.put(ACTIVITY_LOGIN_ID, LoginAndRegisterActivity.class);
        activityMap.put(ACTIVITY_WEBVIEW_ID, WebViewActivity.class);
        activityMap.put(ACTIVITY_VIPNEWS, ThsVipNewsActivity.class);
        activityMap.put(ACTIVITY_FILEMANAGER_ID, FileManagerActivity.class);
        activityMap.put(ACTIVITY_ONEKEY_LOGIN_ID, LoginOneKeyActivity.class);
    }

    /**
     * Shared key into both maps, so an id must be present in both for the two routes to behave
     * alike.
     */
    public int mGotoActivityId;
    public boolean bExitCurrent;
    /**
     * Optional; when non-null it is attached to the intent under the extra key "param".
     */
    public String param;

    /**
     * The router path of each id in activityMap, under which UriAnnotationInit registers its
     * activity; the executor navigates by this path.
     */
    public static Map<Integer,String> activityPathMap = new HashMap<>();

    static {
        activityPathMap.put(ACTIVITY_LOGIN_ID,  "hq_login");
        activityPathMap.put(ACTIVITY_WEBVIEW_ID, "webview");
        activityPathMap.put(ACTIVITY_VIPNEWS, "vip_news");
        activityPathMap.put(ACTIVITY_FILEMANAGER_ID, "file_manager");
        activityPathMap.put(ACTIVITY_ONEKEY_LOGIN_ID, "onekey_login");
    }



    /**
     * 跳转页面Action，包括Activity 和 Fragment
     *
     * @param sysEventType
     * @param activityId
     * @param bExitCurrent
     */
	public EQGotoActivityAction(int sysEventType, int activityId, boolean bExitCurrent) {
        super(sysEventType);
        this.mGotoActivityId = activityId;
        this.bExitCurrent = bExitCurrent;
    }

    /**
     * Same as the three-argument form but also stores the param string.
     */
    public EQGotoActivityAction(int sysEventType, int activityId, boolean bExitCurrent, String param) {
        super(sysEventType);
        this.mGotoActivityId = activityId;
        this.bExitCurrent = bExitCurrent;
        this.param = param;
    }

    /**
     * Returns null for an id with no entry; for example id 1 gives "webview".
     */
    public String getActivityPath() {
        return activityPathMap.get(mGotoActivityId);
    }

    /**
     * Returns null if the id has no class, there is no UI manager, or there is no current
     * activity; for example id 3 with an activity gives an Intent for FileManagerActivity.
     */
    public Intent getIntent() {
        Intent intent = null;
        Activity activity = null;
        Class<?> c = activityMap.get(mGotoActivityId);
        if (c != null) {
            // The current activity is looked up only when a UI manager is present.
            if (MiddlewareProxy.getUiManager() != null) {
                activity = MiddlewareProxy.getActivity();
            }

            if (activity != null) {
                intent = new Intent(activity, c);
                if (param != null) {
                    intent.putExtra("param", param);
                }
            }
        }
        return intent;
    }

    /**
     * 获取是否需要关闭当前页面
     *
     * @return
     */
    public boolean isExitCurrent() {
        return bExitCurrent;
    }

    @Override
    public String toString() {
        return "EQGotoActivityAction{" +
                "mGotoActivityId=" + mGotoActivityId +
                ", bExitCurrent=" + bExitCurrent +
                ", param='" + param + '\'' +
                '}';
    }

    @Override
    public int getClassType() {
        return 7502;
    }
}
