/*
 * Holds ad display settings that a web page reports back through JavaScript, and answers whether
 * an ad may show now and which ad ID a page frame uses. initSettingOnLoad asks the page's
 * window.adSettings object for four values and raises invokeNum once per request; the page answers
 * by calling the matching setters, and each setter lowers invokeNum again. pollRunnable runs on
 * the shared Handler and waits for invokeNum to reach zero, then tells the AdView that
 * initialization has finished; if the answers do not all arrive in time, it forces the ready state
 * instead. clear resets the settings and cancels a pending poll.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.RuntimeParam;
import unnamed.WebViewUtils;

/**
 * 广告开关设置
 */
public class AdSetting extends View implements Component {

    public static final String TAG = AdSetting.class.getSimpleName();

    /**
     * The AdView whose state and handler pollRunnable reads. Only the AdView constructor sets it.
     */
    public AdView webView;

    /**
     * Flat list of begin/end pairs in HHMM form, for example [930, 1130, 1300, 1500].
     */
    public List<Integer> validTimeSlot;

    /**
     * Stored in milliseconds, or -1 when the page sent nothing.
     */
    public int hideInterval;
    public int showInterval;
    public int expires;

    public String url;
    public String currentAdUrl;

    public static final String JS_LINK_NAME = "adSettings";

    /************************************* begin 广告ID定义 *******************************************/
    public static final Integer HANG_QING_ZI_XUN = 10001;       // 行情资讯

    /**
     * Each constant chains back to HANG_QING_ZI_XUN, so every ad ID defined here resolves to
     * 10001.
     */
    public static final Integer DA_PAN_FEN_SHI = HANG_QING_ZI_XUN;           // 大盘分时
    public static final Integer DA_PAN_K_XIAN = DA_PAN_FEN_SHI;             // 大盘K线
    public static final Integer DA_PAN_BAO_JIA = DA_PAN_K_XIAN;             // 大盘报价

    public static final Integer GE_GU_FEN_SHI = DA_PAN_BAO_JIA;         // 个股分时
    public static final Integer GE_GU_K_XIAN = GE_GU_FEN_SHI;         // 个股K线
    public static final Integer GE_GU_BAO_JIA = GE_GU_K_XIAN;         // 个股报价
    /************************************* end 广告ID定义 *******************************************/

    public Map<Integer, Integer> frameIdToAdIdMapping = new HashMap<>();
    /**
     * Each row is {frameId, adId}. The AdView constructor copies the rows into
     * frameIdToAdIdMapping, and for a repeated frameId the later row wins.
     */
    public Integer[][] pageIdToAdId = new Integer[][]{
            /** 行情资讯 */
            {2201, HANG_QING_ZI_XUN},        // 行情 大盘
            {2202, HANG_QING_ZI_XUN},        // 个股
            {2203, HANG_QING_ZI_XUN},        // 自选股
            {2204, HANG_QING_ZI_XUN},        // 持股详情
            {2221, HANG_QING_ZI_XUN},        // 热门板块界面
            /** 大盘 */
            {2223, DA_PAN_FEN_SHI},       // 大盘分时
            {2225, DA_PAN_K_XIAN},         // 大盘K线
            {2210, DA_PAN_BAO_JIA},       // 大盘报价
            /** 个股 */
            {2214, GE_GU_FEN_SHI},          // 个股分时
            {2216, GE_GU_K_XIAN},            // 个股K线
            {2205, GE_GU_BAO_JIA},          // 个股报价

    };


    /**
     * Fills the frame-to-ad lookup used by getAdId.
     */
    public AdSetting(AdView wv) {
        super(wv.getContext());
        this.webView = wv;

        for (Integer[] pairs : pageIdToAdId) {
            frameIdToAdIdMapping.put(pairs[0], pairs[1]);
        }
    }

    /**
     * The XML constructors set neither webView nor the mapping, so getAdId returns -1 for every
     * frame.
     */
    public AdSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 0 广告 显示间隔时间
     */
    public void setShowInterval(String params) {
        int showIntervalSecond = -1;
        if (params != null && params.length() > 0) {
            // Converts seconds to milliseconds, so "5" becomes 5000. A non-numeric string throws
            // NumberFormatException before invokeNum is lowered, and the poll then runs until its
            // retry limit.
            showIntervalSecond = Integer.parseInt(params);
            showInterval = showIntervalSecond * 1000;
        } else {
            showInterval = -1;
        }
        // Each JS callback lowers invokeNum, which jsInvokeFunction raised; the poll in pollRunnable waits
        // until all four have answered.
        invokeNum--;
    }

    /**
     * 1 广告 隐藏间隔时间
     */
    public void setHideInterval(String params) {
        int hideIntervalSecond = -1;
        if (params != null && params.length() > 0) {
            hideIntervalSecond = Integer.parseInt(params);
            hideInterval = hideIntervalSecond * 1000;
        } else {
            hideInterval = -1;
        }
        invokeNum--;
    }

    /**
     * 2 广告时间切片
     */
    public void setAdTimeSlice(String params) {
        if (params != null && params.length() > 0) {
            validTimeSlot = new ArrayList<>();
            // Slices are separated by ";" and each slice is "begin-end". For example,
            // "930-1130;1300-1500" yields [930, 1130, 1300, 1500].
            String[] paramGroup = params.split(";");
            if (paramGroup != null && paramGroup.length > 0) {
                for (String slice : paramGroup) {
                    int index = slice.indexOf("-");
                    // Requires text on both sides of the first "-". This rejects "-5", "930-" and
                    // slices with no dash.
                    if (index > 0 && index < slice.length() - 1) {
                        String beginTimestampStr = slice.substring(0, index);
                        String endTimestampStr = slice.substring(index + 1);
                        try {
                            Integer begin = Integer.parseInt(beginTimestampStr);
                            Integer end = Integer.parseInt(endTimestampStr);
                            // Both values are added only after both parse, which keeps the list in
                            // even-length pairs. Null or empty params leave the previous list
                            // untouched.
                            validTimeSlot.add(begin);
                            validTimeSlot.add(end);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        invokeNum--;
    }

    /**
     * 3 广告有效时间
     */
    public void setExpires(int params) {
        // Kept as received, with no unit conversion, unlike the two interval setters.
        this.expires = params;
        invokeNum--;
    }

    /**
     * Number of page requests still waiting for their setter callback.
     */
    public int invokeNum = 0;

    /**
     * 调 js
     */
    private void jsInvokeFunction(String params) {
        String call = "javascript:";
        // Builds a URL such as "javascript:window.adSettings.setExpires(expire_days)". The
        // argument is evaluated inside the page, not in Java.
        call += "window." + JS_LINK_NAME + "." + params;
        WebViewUtils.evaluateJavascript(webView, call);
        invokeNum++;
    }

    /**
     * 初始化广告设置参数
     */
    public void initSettingOnLoad() {
        jsInvokeFunction("setShowInterval(ad_display_sec)");
        jsInvokeFunction("setHideInterval(ad_hidden_sec)");
        jsInvokeFunction("setAdTimeSlice(ad_timeslice)");
        jsInvokeFunction("setExpires(expire_days)");
        // The first check runs after 10 ms, and later checks follow at 100 ms intervals.
        handler.postDelayed(pollRunnable, 10L);
    }

    /**
     * 获取当前广告url
     */
    public void browseCurrentUrl() {
        // Raises invokeNum like the settings requests do.
        jsInvokeFunction("fetchCurrentUrl(aObj)");
    }

    public Handler handler = new Handler();
    public Runnable pollRunnable = new Runnable() {
        int retryCount = 0;

        @Override
        public void run() {
            // In the new or destroyed state, the poll ends without posting itself again.
            if (webView.currentState == AdView.AD_NEW_STATE || webView.currentState == AdView.AD_DESTROY_STATE) {
                // 该状态下不处理
            } else if (invokeNum > 0) {
                // js 调用未全部返回时每 100ms 重试, 最多 30 次
                if (retryCount < 30) {
                    retryCount++;
                    // At most 30 retries of 100 ms each, which is about 3 seconds after the first
                    // check.
                    handler.postDelayed(pollRunnable, 100L);
                } else {
                    retryCount = 0;

                    // Timeout path: drops the outstanding count so later polls start from zero,
                    // and moves the AdView to ready without sending INIT_FINISH_WHAT.
                    invokeNum = 0;
                    webView.changeState(AdView.AD_READY_STATE);
                }
            } else {
                retryCount = 0;
                List<Integer> timeSlice = validTimeSlot;
                // Every requested callback has answered, so the AdView is notified that
                // initialization is done.
                webView.handler.sendEmptyMessage(AdView.INIT_FINISH_WHAT);
            }
        }
    };

    /**
     * 广告的开关
     */
    public boolean isAdShowTimeSlice() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        boolean canShow = false;
        // using 24 hour format
        int time = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        // With no slices, ads are allowed at any time.
        if (validTimeSlot == null || validTimeSlot.size() == 0) {
            canShow = true;
        } else {
            // Checks pair i at indices 2i and 2i+1, with both ends inclusive. For example, 1405
            // falls inside the pair 1300..1500, and the loop stops at the first match.
            for (int i = 0; !canShow && i < validTimeSlot.size() / 2; i++){
                Integer begin = validTimeSlot.get(i * 2);
                Integer end = validTimeSlot.get(i * 2 + 1);
                if (time >= begin && time <= end) {
                    canShow = true;
                }
            }
        }
        return canShow;
    }

    /**
     * 根据 frameId 获取广告ID
     */
    public int getAdId(int frameId) {
        int adId = -1;
        if (frameIdToAdIdMapping != null) {
            // For example, 2214 maps to 10001, and a frameId missing from the table yields -1.
            Integer integer = frameIdToAdIdMapping.get(frameId);
            if (integer != null) {
                adId = integer;
            }
        }
        return adId;
    }

    public void clear() {
        showInterval = -1;
        hideInterval = -1;
        if (validTimeSlot != null) {
            validTimeSlot.clear();
        }
        validTimeSlot = null;
        expires = -1;
        // Cancels a queued poll so it cannot notify the AdView after the reset.
        handler.removeCallbacks(pollRunnable);
        invokeNum = 0;
        currentAdUrl = "";
    }

    @Override
    public void lock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrentAdUrl() {
        return currentAdUrl;
    }

    public void setCurrentAdUrl(String currentAdUrl) {
        this.currentAdUrl = currentAdUrl;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }


    public int getShowInterval() {
        return showInterval;
    }

    public int getHideInterval() {
        return hideInterval;
    }

    /**
     * Returns the live list, or null after clear.
     */
    public List<Integer> getAdTimeSlice() {
        return validTimeSlot;
    }

    public int getExpires() {
        return this.expires;
    }

}
