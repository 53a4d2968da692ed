/*
 * Fetches the holdings table for account 0, caches it in that account's data cache manager, and
 * rebuilds per-row field maps from the cache on demand. initWTDataCache decides between sending a
 * request through MiddlewareProxy and telling mJudgeChiCangDataListener at once to read the cache.
 * When a reply arrives, receive() unregisters this object from InstanceRegistry and stores the
 * table as a WTCCLBDataItem snapshot under key 1. It then posts the listener call to the UI
 * thread. The three parse methods read that cached snapshot back through getCCLData and turn its
 * column arrays into SparseArrays keyed by the field ids in IDS.
 */
package com.evtanix.android.weituo.conditionorder.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTDataCacheManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.AccountManager;
import unnamed.InstanceRegistry;
import unnamed.Logger;
import unnamed.DataReceiver;
import unnamed.NetworkUtils2;
import unnamed.SnapshotUtils;
import unnamed.StringUtils;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;

public class ConditionChiCang implements DataReceiver {

    /**
     * Threshold for parseAbsWTDataItem: a holding value at or below this counts as having no
     * position.
     */
    public static final int NOTHAVE_CHICANG = 0;

    public static final int IDS_STOCK_CODE = 2102;// 证券代码
    public static final int IDS_ZQ_NAME = 2103;// 证券简称
    public static final int IDS_SHIZHI = 2125;// 市值
    public static final int IDS_YINGKUI = 2147;// 盈亏
    public static final int IDS_YINGKUIBI = 3616;// 盈亏比
    public static final int IDS_CHICANG = 2117;// 持仓
    public static final int IDS_KEYONG = 2121;// 可用
    public static final int IDS_CHENGBEN = 2122;// 成本
    public static final int IDS_XIANJIA = 2124;// 现价

    /**
     * Field ids read for a full row by parseAbsWTDataItem and parseAbsWTColorDataItem;
     * parseWTCCData reads only the first two.
     */
    public static final int[] IDS = new int[] { IDS_STOCK_CODE, IDS_ZQ_NAME, IDS_SHIZHI, IDS_YINGKUI, IDS_YINGKUIBI,
            IDS_CHICANG, IDS_KEYONG, IDS_CHENGBEN, IDS_XIANJIA };
    /**
     * Filled lazily from account 0 by initWTDataCache when still null; the other methods fetch
     * account 0 themselves instead of using this field.
     */
    public WeituoAccount2 mAccount;

    public JudgeChiCangDataListener mJudgeChiCangDataListener;

    /**
     * Called once holdings data can be read from the cache, either at once from initWTDataCache or
     * after receive() has stored a reply.
     */
    public interface JudgeChiCangDataListener {
        void judgeChiCangData();
    }

    /**
     * 初始化缓存数据，查询持仓
     */
    public void initWTDataCache() {
        if (mAccount == null) {
            mAccount = AccountManager.getAccount(0);
        }
        boolean isRequestChiCang = false;
        if (mAccount == null) {
            return;
        }
        WTDataCacheManager wtDataCacheManager = (WTDataCacheManager) mAccount.getDataCacheManager();
        // A request is sent only when the cache is stale and the network is available;
        // otherwise the listener is told right away to use the cached list.
        if (wtDataCacheManager.isNeedRefresh(wtDataCacheManager.obtainCacheDataTime(1))) {
            if (NetworkUtils2.isNetworkAvailable()) {
                isRequestChiCang = true;
                Logger.d("TJD", "initWTDataCache: request chicanglist");
                request();
            }
        }
        // When a request was sent, the listener fires later from handleMainStation instead. A
        // stale cache with no network also lands here, so the listener then reads the old data.
        if (!isRequestChiCang && mJudgeChiCangDataListener != null) {
            Logger.d("TJD", "initWTDataCache: use cache chicanglist");
            mJudgeChiCangDataListener.judgeChiCangData();
        }
    }

    /**
     * 解析持仓列表中各条的代码和名称
     * 
     * @return 持仓股票列表
     */
    public List<EQBasicStockInfo> parseWTCCData() {
        // Returns null, not an empty list, when there is no account or no cached snapshot.
        StuffTableStruct stuffTableStruct = getCCLData();
        if (stuffTableStruct == null) {
            return null;
        }
        Vector<EQBasicStockInfo> list = new Vector<EQBasicStockInfo>();
        int row = stuffTableStruct.getRow();
        List<SparseArray<String>> chicangList = new ArrayList<SparseArray<String>>();
        // getData(id) returns a whole column, and index i picks the row. A column shorter than the
        // row count leaves that key unset. For example, with row = 3 and a code column of length
        // 2, the third item has no code and its EQBasicStockInfo gets a null code.
        for (int i = 0; i < row; i++) {
            SparseArray<String> item = new SparseArray<String>();
            int[] IDS3 = new int[] { IDS_STOCK_CODE, IDS_ZQ_NAME };
            for (int id : IDS3) {
                String[] content = stuffTableStruct.getData(id);
                if (content != null && content.length > i) {
                    String data = content[i];
                    if (data == null) {
                        data = "";
                    }
                    item.put(id, data);
                }
            }
            chicangList.add(item);
        }

        for (SparseArray<String> chicang : chicangList) {
            if (chicang == null) {
                continue;
            }
            // The constructor takes the name first and the code second.
            list.add(new EQBasicStockInfo(chicang.get(IDS_ZQ_NAME), chicang.get(IDS_STOCK_CODE)));
        }
        return list;
    }

    /**
     * Reads the snapshot map for account 0 and takes the entry under key 1, the key
     * saveDataToCache writes. Returns null if the account, the map or that entry is missing.
     */
    private StuffTableStruct getCCLData() {
        WeituoAccount2 account = AccountManager.getAccount(0);
        if (account == null) {
            return null;
        }

        WTDataCacheManager wtDataCacheManager = (WTDataCacheManager) account.getDataCacheManager();
        Map<Integer, AbsWTDataItem> absWtDataItemMap = wtDataCacheManager.getWTSnapshotChiCang(account, true);
        AbsWTDataItem absWtDataItem;
        if (absWtDataItemMap == null
                || (absWtDataItem = absWtDataItemMap.get(1)) == null) {
            return null;
        }
        return absWtDataItem.getData();
    }

    /**
     * 找到相同代码的持仓数据
     * 
     * @param stockCodeAndName 代码和名字
     * @return 指定代码的持仓详情
     */
    public SparseArray<String> parseAbsWTDataItem(EQBasicStockInfo stockCodeAndName) {
        // A null or empty code returns null before the cache is touched.
        if (stockCodeAndName == null || TextUtils.isEmpty(stockCodeAndName.mStockCode)) {
            return null;
        }

        StuffTableStruct stuffTableStruct = getCCLData();
        if (stuffTableStruct == null) {
            return null;
        }
        List<SparseArray<String>> chicangList = new ArrayList<SparseArray<String>>();
        int row = stuffTableStruct.getRow();
        for (int i = 0; i < row; i++) {
            SparseArray<String> item = new SparseArray<String>();
            int[] IDS2 = IDS;
            for (int id : IDS2) {
                String[] content = stuffTableStruct.getData(id);
                if (content != null && content.length > i) {
                    String data = content[i];
                    if (data == null) {
                        data = "";
                    }
                    item.put(id, data);
                }
            }
            chicangList.add(item);
        }
        // The first row whose code matches wins, and any later duplicate rows are ignored.
        SparseArray<String> targetData = null;
        for (SparseArray<String> item : chicangList) {
            if (item.get(IDS_STOCK_CODE).equals(stockCodeAndName.mStockCode)) {
                targetData = item;
                break;
            }
        }

        if (targetData == null) {
            return null;
        }

        // The row is returned only if its holding value passes StringUtils.isNumeric and is above
        // NOTHAVE_CHICANG. For example, "0" or "-100" yields null, while "200" returns the row.
        String chicang = targetData.get(IDS_CHICANG);
        boolean isDouble = StringUtils.isNumeric(chicang);
        if (!isDouble || Double.valueOf(chicang) <= NOTHAVE_CHICANG) {
            return null;
        }

        return targetData;
    }

    /**
     * 找到相同代码的持仓数据
     * 
     * @param stockCodeAndName 代码和名字
     * @return 指定代码的持仓颜色
     */
    public SparseArray<Integer> parseAbsWTColorDataItem(EQBasicStockInfo stockCodeAndName) {
        // Unlike parseAbsWTDataItem, there is no holding-quantity check here, so a matching row
        // with zero holdings still returns its colors.
        if (stockCodeAndName == null || TextUtils.isEmpty(stockCodeAndName.mStockCode)) {
            return null;
        }

        StuffTableStruct stuffTableStruct = getCCLData();
        if (stuffTableStruct == null) {
            return null;
        }
        // The two lists are built in step, one entry per row, so index i in jsonList and
        // chicangList is the same row. The code is matched in jsonList and the colors are taken
        // from the same index.
        List<SparseArray<Integer>> chicangList = new ArrayList<SparseArray<Integer>>();
        List<SparseArray<String>> jsonList = new ArrayList<SparseArray<String>>();

        int row = stuffTableStruct.getRow();
        for (int i = 0; i < row; i++) {
            SparseArray<Integer> itemColor = new SparseArray<Integer>();
            SparseArray<String> itemData = new SparseArray<String>();
            int[] IDS2 = IDS;
            for (int id : IDS2) {
                int[] contentColor = stuffTableStruct.getDataColor(id);
                String[] content = stuffTableStruct.getData(id);
                if (content != null && content.length > i) {
                    String data = content[i];
                    if (data == null) {
                        data = "";
                    }
                    itemData.put(id, data);
                }

                if (contentColor != null && contentColor.length > i) {
                    itemColor.put(id, contentColor[i]);
                }
            }
            chicangList.add(itemColor);
            jsonList.add(itemData);
        }

        SparseArray<Integer> targetColorData = null;
        for (int i = 0; i < jsonList.size(); i++) {
            SparseArray<String> item = jsonList.get(i);
            if (item.get(IDS_STOCK_CODE).equals(stockCodeAndName.mStockCode)) {
                targetColorData = chicangList.get(i);
                break;
            }
        }
        return targetColorData;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Unregistering comes first, so the registration made in request() is released even when
        // the reply is null or not a table.
        removeNetClient();
        if (stuff == null || !(stuff instanceof StuffTableStruct)) {
            return;
        }
        saveDataToCache((StuffTableStruct) stuff);
    }

    /**
     * Stores the result of copy() rather than the received object. It passes a new table whose
     * only entry is key 1, then notifies the listener so the listener reads the data just stored.
     */
    private void saveDataToCache(StuffTableStruct stuffTableStruct) {
        WeituoAccount2 account = AccountManager.getAccount(0);
        if (account == null) {
            return;
        }
        WTDataCacheManager wtDataCacheManager = (WTDataCacheManager) account.getDataCacheManager();
        // Each save gets a newly generated snapshot id.
        int snapshotId = SnapshotUtils.generateSnapshotId();
        AbsWTDataItem localWithdrawItem = new WTCCLBDataItem();
        localWithdrawItem.setData((StuffTableStruct) stuffTableStruct.copy());
        localWithdrawItem.setSnapshotId(snapshotId);
        Hashtable<Integer, AbsWTDataItem> snapShotTabel = new Hashtable<Integer, AbsWTDataItem>();
        snapShotTabel.put(1, localWithdrawItem);
        wtDataCacheManager.setWTSnapshot(snapShotTabel);
        handleMainStation();
    }

    @Override
    public void request() {
        // Registers this object and sends the returned instance id with the request; receive()
        // later unregisters it. If the registry is full, the id is -1 and the request is still
        // sent.
        int runnigInstanceId = getInstanceId();
        MiddlewareProxy.request(2620, 1891, runnigInstanceId, "");
    }

    /**
     * Returns -1 when InstanceRegistry.register throws QueueFullException.
     */
    private int getInstanceId() {
        int runnigInstanceId;
        try {
            runnigInstanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e2) {
            e2.printStackTrace();
            runnigInstanceId = -1;
        }
        return runnigInstanceId;
    }

    private void removeNetClient() {
        InstanceRegistry.unregister(this);
    }

    /**
     * Holds a single listener; setting a new one replaces the previous one.
     */
    public void setJudgeChiCangDataListener(JudgeChiCangDataListener judgeChiCangDataListener) {
        this.mJudgeChiCangDataListener = judgeChiCangDataListener;
    }

    private void handleMainStation() {
        // Posted so the listener runs on the UI thread rather than on the callback thread.
        UiThreadHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mJudgeChiCangDataListener != null) {
                    mJudgeChiCangDataListener.judgeChiCangData();
                }
            }
        });
    }

}
