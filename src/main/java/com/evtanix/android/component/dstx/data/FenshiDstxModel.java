/*
 * Fetches the stock's 大石头 items from a configured URL and keeps the ones to show. A worker thread
 * parses the JSON, drops items whose display keys are cached as closed, keeps only those whose
 * time window contains the current server time, and sorts them newest first. The result goes back
 * through DstxHandler on the thread that built the model, and the presenter is told whether there
 * is anything to show. A request sequence number makes the handler discard results from a
 * superseded request or from one made before a close. A close saves the shown items to DstxCache.
 */
package com.evtanix.android.component.dstx.data;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DstxCache;
import unnamed.DstxInfo;
import unnamed.DstxPresenter;
import unnamed.Logger2;
import unnamed.ConfigManager2;
import unnamed.StockDialogView;
import unnamed.ThreadPoolManager;

/**
 * 分时大石头
 */
public class FenshiDstxModel implements StockDialogView {

    public static final String TAG = "dstx";

    public DstxPresenter mIFenshiDstxPresenter;

    public List<DstxInfo> mDstxList;

    public EQBasicStockInfo mStockInfo;

    public static final String DSTX_KEY_DATA = "data";

    public DstxHandler mDstxHandler;

    /**
     * Sequence stamp shared by the request path, the close path and the handler. Each new request
     * and each close increments it, and the handler only accepts a message whose arg1 equals its
     * current value.
     */
    private int mRequestSeq;

    public static final int DSTX_CONTENT = 1;

    public static final int ORDER_REQUEST_TIMEOUT = 1000;

    public FenshiDstxModel(DstxPresenter iFenshiDstxPresenter) {
        mIFenshiDstxPresenter = iFenshiDstxPresenter;
        mDstxList = new ArrayList<>();
        // The no-argument Handler binds to the Looper of the constructing thread, so
        // handleMessage, mDstxList updates and presenter calls all run on that thread.
        mDstxHandler = new DstxHandler();
    }

    /**
     * 当获取到数据后，检查该数据是否在显示时间范围内
     */
    private List<DstxInfo> checkDstxList(List<DstxInfo> sourceDstxList) {//根据服务器时间来判断要展示的大石头
        if (sourceDstxList == null) {
            return null;
        }
        Logger2.info(TAG, "checkDstxListSize: " + sourceDstxList.size());
        long serverTimeMillis = WeituoDateTimeManager.getInstance().getServerTimeMillis();

        // Milliseconds are truncated to whole seconds to match the start and end times, e.g. 5,999
        // ms becomes 5.
        int nowHexinTime = (int) (serverTimeMillis / 1000);//hexin时间是秒数
        // The loop runs backwards so that remove(i) only shifts entries that have already been
        // checked. The list passed in is changed in place.
        int i = sourceDstxList.size() - 1;
        for (; i >= 0; i--) {
            DstxInfo dstxInfo = sourceDstxList.get(i);
            // Both bounds are inclusive: with a start of 100 and an end of 200, an item is kept at
            // 100 and at 200 and removed at 201.
            if (dstxInfo.getStartTime() <= nowHexinTime && nowHexinTime <= dstxInfo.getEndTime()) {
                continue;
            }
            sourceDstxList.remove(i);//删除当前时间不在时间段的小石头
        }
        Logger2.info(TAG, "checkDstxListNewSize: " + sourceDstxList.size());

        if (sourceDstxList.size() == 0) {
            return sourceDstxList;
        }

        //对大石头的时间进行排序
        Collections.sort(sourceDstxList, new DstxTimeComparator());
        return sourceDstxList;
    }

    /**
     * 将大石头过滤，去除已关闭的大石头
     */
    private List<DstxInfo> getFilterList(List<DstxInfo> sourceDstxList,
            List<String> closedKeys) {
        // If either list is missing, the source is returned as it is, with no closed-key filtering
        // and no null removal.
        if (sourceDstxList == null || closedKeys == null) {
            return sourceDstxList;
        }

        List<DstxInfo> filterList = new ArrayList<>();

        for (DstxInfo dstxInfo : sourceDstxList) {
            if (dstxInfo == null) {
                continue;
            }
            // Otherwise a new list is built, which skips null entries and any item whose display
            // key is in the closed set.
            if (!closedKeys.contains(dstxInfo.getDisplayKey())) {
                filterList.add(dstxInfo);
            }
        }
        return filterList;
    }

    @Override
    public List<DstxInfo> getDialogContent() {
        return mDstxList;
    }

    @Override
    public void getMainStationInfo(EQBasicStockInfo stockInfo) {
        // A null or empty stock code leaves the previous stock and the previous list in place and
        // starts no request.
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.mStockCode)) {
            return;
        }
        mStockInfo = stockInfo;

        // 请求数据
        requestMainStationData(mStockInfo.mStockCode);
    }

    @Override
    public List<String> getScrollContent() {
        if (mDstxList == null) {
            return null;
        }

        List<String> scrollList = new ArrayList<>();

        for (int i = 0, size = mDstxList.size(); i < size; i++) {
            DstxInfo dstxInfo = mDstxList.get(i);
            // The button text is used only when both the button and the content are present;
            // otherwise the category name labels the scroll entry.
            if (dstxInfo.getButton() == null || dstxInfo.getContent() == null) {
                scrollList.add(dstxInfo.getCateName());
            } else {
                scrollList.add(dstxInfo.getButton());
            }
        }
        return scrollList;
    }

    @Override
    public void removeModelNetWorkClient() {
        // 无代码
    }

    @Override
    public void setDstxCloseCache() {
        // Clearing queued messages and bumping the sequence ensures that no in-flight result can
        // bring back the list after the user closes it.
        mDstxHandler.removeCallbacksAndMessages(null);
        mRequestSeq++;

        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<DstxInfo> dstxInfoList = new ArrayList<>();
                // The snapshot of the current list is taken inside the worker task, and that copy
                // is what gets stored as closed.
                dstxInfoList.addAll(mDstxList);
                DstxCache.getInstance().saveClosed(dstxInfoList);
            }
        });
    }

    public static void setSwitchInfo(Collection<String> cols) {
        // 无代码
    }

    private List<DstxInfo> parseDstxJsonData(String responseStr, String stockCode) {
        Logger2.info(TAG, "parsemContentData: " + responseStr);
        // Returns null for an empty response and an empty list when there is no "data" object. On
        // a JSONException, the items parsed before the failure are kept.
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        List<DstxInfo> dstxInfoList = new ArrayList<>();
        try {
            JSONObject resJsonObject = new JSONObject(responseStr);
            JSONObject data = resJsonObject.optJSONObject(DSTX_KEY_DATA);
            if (data == null) {
                return dstxInfoList;
            }
            // Each key under "data" whose value is an array adds every element as a DstxInfo
            // tagged with the stock code. Keys whose values are not arrays are skipped.
            Iterator it = data.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                JSONArray arr = data.optJSONArray(key);
                if (arr == null) {
                    continue;
                }
                for (int i = 0, len = arr.length(); i < len; i++) {
                    JSONObject jsonObject = arr.optJSONObject(i);
                    DstxInfo dstxInfo = new DstxInfo(stockCode, jsonObject);
                    dstxInfoList.add(dstxInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dstxInfoList;
    }

    private void requestMainStationData(final String stockCode) {
        final String url = String
                .format(ConfigManager2.getInstance().getText(R.string.fenshi_dstx_content),
                        stockCode);
        // Pending results from an earlier stock are dropped, and this request's sequence is
        // captured so the handler can recognise its own reply.
        mDstxHandler.removeCallbacksAndMessages(null);
        final int requestSeq = ++mRequestSeq;
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String responseStr = HexinUtils.requestJsonString(url);
                Logger2.info(TAG, "url = " + url + ", requestJsonString = " + responseStr);
                List<DstxInfo> dstxList = parseDstxJsonData(responseStr, stockCode);//解析大石头
                List<String> closedKeys = DstxCache.getInstance().getCachedKeys();//获取已经关闭的大石头
                dstxList = getFilterList(dstxList, closedKeys);//过滤显示已经关闭的大石头
                // When the response was empty, the list is still null here. The handler then
                // ignores it, and the old list stays.
                dstxList = checkDstxList(dstxList);//根据时间过滤大石头
                Message message = mDstxHandler.obtainMessage(DSTX_CONTENT);
                message.obj = dstxList;
                message.arg1 = requestSeq;
                mDstxHandler.sendMessage(message);
            }
        });

    }

    public class DstxHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A message from an older request carries an outdated arg1 and is ignored.
            if (msg.what == DSTX_CONTENT && msg.arg1 == mRequestSeq) {
                Object obj = msg.obj;
                if (obj instanceof List) {
                    mDstxList = (List<DstxInfo>) obj;
                    if (mDstxList.size() > 0) {
                        mIFenshiDstxPresenter.showDstx(true);
                    } else {
                        mIFenshiDstxPresenter.showDstx(false);
                    }
                }
            }
        }

    }

    /**
     * 对大石头的数据按时间排序
     */
    public class DstxTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            DstxInfo dstxInfo1 = (DstxInfo) lhs;
            DstxInfo dstxInfo2 = (DstxInfo) rhs;
            // Arguments are compared in reverse order, so the sort is descending by date and the
            // newest item comes first.
            return dstxInfo2.getDate().compareTo(dstxInfo1.getDate());
        }
    }
}
