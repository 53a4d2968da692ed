/*
 * Shows the trade-detail list for a stock and removes rows whose raw timestamp has already been
 * shown. Each incoming table is first checked against mAllReceivedTimes to record which row
 * indices repeat, then its seconds timestamps are rewritten as HH:mm, and then it goes to the
 * inherited receive handling. parseInitOrRealData builds the row and colour maps and skips the
 * recorded indices. A non-real (initial) table resets the known times, and a real-time table
 * extends them.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtanix.android.component.StockCJMX;
import com.evtanix.android.component.curve.data.KCBPanhouQushiClient;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DateUtil;
import unnamed.Logger2;

public class KCBCJMX extends StockCJMX implements KCBPanhouQushiClient.StructDataListener {

    /** 当前用户已经请求并展示的时间，不包括重复项 */
    public ArrayList<String> mAllReceivedTimes = new ArrayList<>();
    /** 需要剔除的重复项 */
    public ArrayList<Integer> reiteratedTimeIndex = new ArrayList<>();

    public int[] IDS = {1, 10, 49};

    public KCBCJMX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KCBCJMX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KCBCJMX(Context context) {
        super(context);
    }

    @Override
    public boolean isShowDefaultRowCount() {
        return false;
    }


    @Override
    public void handlTouchEvent(MotionEvent event) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 把时间戳转换成分时格式（HH:mm）返回
     */
    private void changeTimeFormat(StuffTableStruct struct) {
        // Column 1 holds timestamps in seconds.
        if (struct != null && struct.getData(1) != null) {
            String[] times = struct.getData(1);//获取时间戳
            String[] newTimes = new String[times.length];
            for (int i = 0; i < times.length; i++) {
                try {
                    // 秒级的时间戳，需要转换为毫秒
                    long time = Long.parseLong(times[i]) * 1000;
                    String newTime = DateUtil.formatTimestamp(time, "HH:mm");
                    newTimes[i] = newTime;
                } catch (NumberFormatException e) {
                    newTimes[i] = "--:--";
                    Logger2.error("KCBPanHouCJMX", "changeTimeFormat() --> NumberFormatException times[i] = " + times[i]);
                }
            }
            // Replaces the timestamp column in place, so any later reader of this struct sees
            // HH:mm text rather than raw seconds.
            struct.getDataTable().put(1, newTimes);//显示界面使用新的格式
        }
    }

    /**
     * Compares raw timestamp strings, so it must run before changeTimeFormat rewrites them. For
     * example, with "100" and "101" already known, a table of "101" and "102" records index 0 as a
     * repeat and adds "102". A time repeated inside one table is also marked on its second
     * occurrence.
     */
    private void updateReceivedTimes(StuffTableStruct struct) {
        if (struct == null) {
            return;
        }
        //获取时间戳
        String[] times = struct.getData(1);
        if (times != null && times.length > 0) {
            for (int i = 0; i < times.length; i++) {
                if (mAllReceivedTimes.contains(times[i])) {
                    reiteratedTimeIndex.add(Integer.valueOf(i));
                } else {
                    mAllReceivedTimes.add(times[i]);
                }
            }
        }
    }

    @Override
    public DataPair parseInitOrRealData(StuffTableStruct struct) {
        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        final List<Map<String, Integer>> listColor = new ArrayList<Map<String, Integer>>();
        int size = struct.getRow();
        if (!struct.isRealData()) {
            // Only an initial table sets hasPrePage, which becomes true once 20 or more rows came
            // back. Real-time pushes leave it unchanged.
            hasPrePage = size >= 20 ? true : false;
        }
        for (int i = 0; i < size; i++) {
            // Skipped rows are indices found by updateReceivedTimes for the same struct.
            if (!reiteratedTimeIndex.contains(i)) {
                HashMap<String, String> map = new HashMap<String, String>();
                HashMap<String, Integer> colorPricemap = new HashMap<String, Integer>();
                fillDataAndColor(struct, map, colorPricemap, i);
                list.add(map);
                listColor.add(colorPricemap);
            }
        }
        return new DataPair(list, listColor);
    }

    @Override
    public void notifyDataArrivaled(StuffTableStruct struct) {
        // An initial table starts a fresh history, while real-time tables keep it so that repeats
        // across pushes are found. Repeat indices always belong only to the current table.
        if (!struct.isRealData()) {
            mAllReceivedTimes.clear();
        }
        reiteratedTimeIndex.clear();
        updateReceivedTimes(struct);
        changeTimeFormat(struct);
        receive(struct);
    }

}
