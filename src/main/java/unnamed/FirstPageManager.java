/*
 * Decides which page the app opens on and which tab it returns to. The source is a page id saved
 * through SharedPrefUtils, or resource strings when none is saved. init must run first, because it
 * fills the smart-time bounds, page ids and tab ids that the other methods read. The page chosen
 * depends on whether the current time lies in the smart window, and toTabId maps it to a tab
 * through MiddlewareProxy.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 首页的处理
 */
public class FirstPageManager {

    public static String firstPageId = "2790";

    public static String defaultPageId = "2790";
    public static int firstPageTabId = 2790;


    public static int defaultTabId = 6629;

    /**
     * 退出处理到首页还是指定页面
     */
    public static Integer exitTabId;


    public static String exitTabIdText;


    public static WeakReference<IHXUiManager> uiManagerRef;

    public static String smartStartTime;
    public static String smartEndTime;

    // 初始化首页tag
    public static void init(Context context, final IHXUiManager uiManager) {
        uiManagerRef = new WeakReference<IHXUiManager>(uiManager);
        smartStartTime = context.getResources().getString(R.string.firstpage_settings_smart_start_time);
        smartEndTime = context.getResources().getString(R.string.firstpage_settings_smart_end_time);


        // A value of -1 means no page was saved, which sends init to the resource defaults.
        int firstPageIdGot = SharedPrefUtils.getDefaultInt("sp_user_set", "sp_first_page_id", -1);

        String tmpFirstPageId = "";
        String tmpDefaultPageId = "";

        // 默认还是使用的xml里配置
        if (firstPageIdGot == -1) {
            tmpFirstPageId = context.getResources().getString(R.string.first_show_pageid);
            tmpDefaultPageId = context.getResources().getString(R.string.first_show_pageid_other);

        } else {
            tmpFirstPageId = firstPageIdGot + "";
            tmpDefaultPageId = firstPageIdGot + "";

        }
        exitTabIdText = context.getResources().getString(R.string.exit_tab_id);


        // An empty first id becomes 2790, and an empty default id copies the first id. For
        // example, resources giving 1234 and an empty other id leave both as 1234.
        if (TextUtils.isEmpty(tmpFirstPageId)) {
            tmpFirstPageId = "2790";
        }
        firstPageId = tmpFirstPageId;

        if (TextUtils.isEmpty(tmpDefaultPageId)) {
            defaultPageId = tmpFirstPageId;
        } else {
            defaultPageId = tmpDefaultPageId;
        }

        boolean isInSmartTime = isInSmartTime();
        String pageId = isInSmartTime ? firstPageId : defaultPageId;
        int id = Integer.parseInt(pageId);
        // firstPageTabId keeps the raw page id, while defaultTabId holds the mapped tab, which is
        // -1 when the page is not in the tab bar.
        firstPageTabId = id;
        defaultTabId = toTabId(id);

        exitTabId = TextUtils.isEmpty(exitTabIdText) ? null : Integer.parseInt(exitTabIdText);

        // An exit id of -1 means exit to the defaultTabId tab. An empty resource leaves exitTabId
        // null, so hasExitTab returns false.
        if (exitTabId != null && exitTabId == -1) {
            exitTabId = defaultTabId;
        }
    }


    public static void setFirstPageId(int firstPageId) {
        SharedPrefUtils.saveDefaultInt("sp_user_set", "sp_first_page_id", firstPageId);
        // A real id maps straight to a tab. -1 recomputes from the page ids captured by init,
        // chosen by the smart window as init does. The parameter shadows the static field, hence
        // the qualified FirstPageManager.firstPageId below. firstPageTabId is left as init set it.
        if (firstPageId != -1) {
            defaultTabId = toTabId(firstPageId);
        } else {
            String pageId = isInSmartTime() ? FirstPageManager.firstPageId : defaultPageId;

            int id = Integer.parseInt(pageId);
            defaultTabId = toTabId(id);
        }


        // Recomputed because an exit id of -1 follows defaultTabId, which may just have changed.
        exitTabId = TextUtils.isEmpty(exitTabIdText) ? null : Integer.parseInt(exitTabIdText);


        if (exitTabId != null && exitTabId == -1) {
            exitTabId = defaultTabId;
        }
    }

    /**
     * 获取首页tabid
     */
    public static int getTabId() {
        return defaultTabId;
    }

    public static int getExitTabId() {
        // Falls back to 6629 when no exit tab is configured.
        return exitTabId != null ? exitTabId : 6629;
    }


    public static int getSavedFirstPageId() {
        return SharedPrefUtils.getDefaultInt("sp_user_set", "sp_first_page_id", -1);
    }


    public static IHXUiManager getUiManager() {
        return uiManagerRef == null ? null : uiManagerRef.get();
    }

    /**
     * 是否要退出到其他页面
     */
    public static boolean hasExitTab() {
        return exitTabId != null;
    }


    /**
     * 点击app 图标第一次启动进入的页面
     */
    public static int getFirstPageTabId() {
        return firstPageTabId;
    }

    public static int toTabId(int firstPageId) {
        int currentTabId = -1;
        // A page id absent from the tab bar gives a negative index and leaves the result at -1.
        int tabIndex = MiddlewareProxy.getTabBarItemIndex(firstPageId, -1);
        if (tabIndex >= 0) {
            currentTabId = MiddlewareProxy.getTabIdFromIndex(tabIndex);
        }
        return currentTabId;
    }


    /**
     * Joins today's year, month and day from the device calendar with the smartStartTime and
     * smartEndTime texts and parses each as yyyy-MM-dd HH:mm:ss in GMT+08:00. It returns true only
     * when now lies strictly between the two. With bounds 09:00:00 and 15:00:00, 10:30 in
     * GMT+08:00 gives true and 16:00 gives false, and a window that ends before it starts is never
     * true.
     */
    public static boolean isInSmartTime() {


        //格式化日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        Calendar nowCalendar = Calendar.getInstance();

        Calendar startCalendar = (Calendar) nowCalendar.clone();
        Calendar endCalendar = (Calendar) nowCalendar.clone();


        try {

            String dataFlag = "";

            dataFlag += nowCalendar.get(Calendar.YEAR) + "-";

            // Calendar months are zero-based, hence the +1.
            dataFlag += (nowCalendar.get(Calendar.MONTH) + 1) + "-";

            dataFlag += nowCalendar.get(Calendar.DAY_OF_MONTH);


            String startDataStr = dataFlag + " " + smartStartTime;

            Date d = formatter.parse(startDataStr);

            startCalendar.setTime(d);


        } catch (ParseException e) {

            e.printStackTrace();
            // Bounds that do not parse count as outside the window. This includes bounds still
            // null before init runs, which become the text null.
            return false;

        }

        try {

            String dataFlag = "";

            dataFlag += nowCalendar.get(Calendar.YEAR) + "-";

            dataFlag += (nowCalendar.get(Calendar.MONTH) + 1) + "-";

            dataFlag += nowCalendar.get(Calendar.DAY_OF_MONTH);


            String endDataStr = dataFlag + " " + smartEndTime;

            Date d = formatter.parse(endDataStr);
            endCalendar.setTime(d);


        } catch (ParseException e) {

            e.printStackTrace();
            return false;
        }

        boolean isStart = startCalendar.before(nowCalendar);

        boolean isEnd = endCalendar.after(nowCalendar);


        return isStart && isEnd;


    }


}
