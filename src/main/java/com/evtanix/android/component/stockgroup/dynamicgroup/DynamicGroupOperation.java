/*
 * Static helpers that add, import, reorder and delete dynamic stock groups by uploading them
 * through DynamicGroupManager. Local storage is changed only inside the upload callback. The add
 * paths first clear the manager's shared queryResults. After a successful upload they read the
 * server's results from that field and match them to groups by query string. If the list is empty,
 * the upload counts as failed and StockGroupManager.initGroups is called. Caller callbacks are
 * held through WeakReference and get the result only if they are still reachable. A reorder is
 * refused unless the remained and deleted lists together match the stored groups.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupUploadClient;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.DynamicGroupManager;
import unnamed.DynamicGroupUtils;
import unnamed.ImportCallback;
import unnamed.JfQueryRequest;
import unnamed.OnGroupResultListener;
import unnamed.StockGroup;

public class DynamicGroupOperation {

    public static final String TAG = "DynamicGroupOperation";

    /**
     * 导入分组：按分组的选股条件和名称上传，分组没有选股条件时跳过
     */
    public static void importGroups(List<StockGroup> groups, ImportCallback callback) {
        // LinkedHashMap keeps the input order. Groups with the same query collapse into one entry,
        // and the last group's name wins. For example, A and C with the same query give one entry
        // named C.
        Map<String, String> queryMap = new LinkedHashMap<>();
        if (groups != null) {
            for (StockGroup group : groups) {
                if (group != null && group.hasQuery()) {
                    queryMap.put(group.getQuery(), group.getName());
                }
            }
        }
        // If no group has a query, the map is empty and the callee returns without invoking the
        // callback.
        addNewDynamicGroups(queryMap, callback);
    }

    public static void addNewDynamicGroups(Map<String, String> queryMap, ImportCallback callback) {
        // Empty input returns here without calling the callback, so the caller gets no result at
        // all.
        if (queryMap == null || queryMap.isEmpty()) {
            return;
        }

        final WeakReference<ImportCallback> cloudSyncCallBackRef = new WeakReference<ImportCallback>(callback);
        final List<StockGroup> groups = new ArrayList<>();

        for (int i = 0; i < queryMap.size(); i++) {
            StockGroup group = new StockGroup();
            // Temporary types count down from 333, so three queries get 333, 332 and 331. A
            // matching server itemId replaces them after a successful upload.
            group.setType(333 - i);
            groups.add(group);
        }

        // Queries are assigned in map order. The list has the same size as the map, so the guard
        // never skips an entry.
        int position = 0;
        for (String query : queryMap.keySet()) {
            if (position < groups.size()) {
                groups.get(position).setQuery(query);
                groups.get(position).updateName(queryMap.get(query));
                position++;
            }
        }

        // Cleared before the upload so that entries from an earlier request are not read as
        // results of this one.
        DynamicGroupManager.getInstance().queryResults = null;

        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean uploadSuccess) {
                if (uploadSuccess) {
                    final List<JfQueryRequest> list =
                            DynamicGroupManager.getInstance().queryResults;
                    // Success with no returned entries is treated as failure.
                    if (list != null && list.size() > 0) {
                        for (JfQueryRequest item : list) {
                            for (StockGroup dynamicModel : groups) {
                                // Each result updates only the first group with an equal query. A
                                // group with no match is saved with its temporary countdown type.
                                if (item.queryStr.equals(dynamicModel.getQuery())) {
                                    dynamicModel.setType(item.itemId);
                                    break;
                                }
                            }
                        }
                        DynamicGroupManager.getInstance().saveDynamicGroups(groups);
                    } else {
                        // 没有收到卡槽返回消息， 上传失败,恢复sn
                        StockGroupManager.getInstance().initGroups();
                        // Reassigned so that the caller's callback below reports false.
                        uploadSuccess = false;
                    }
                }

                // The caller's callback may already have been collected, in which case the result
                // is dropped silently.
                final ImportCallback cloudSyncCallBack = cloudSyncCallBackRef.get();
                if (cloudSyncCallBack != null) {
                    cloudSyncCallBack.callBack(uploadSuccess);
                }
            }
        };

        AppLogger.debug(TAG, " addNewDynamicGroups size: " + groups.size());
        DynamicGroupManager.getInstance().uploadDynamicGroups(groups, uploadCallback);

    }

    /**
     * 初次添加
     */
    public static void addNewDynamicGroup2(final String bkName, final String dqlCacheJson,
                                           ArrayList<EQBasicStockInfo> stocks, OnGroupResultListener callBack) {
        // A null result means no slot is free for a new group. The toast is posted through
        // runOnUiThread so it is shown on the UI thread.
        final StockGroup realModel = DynamicGroupManager.getInstance().obtainNewDynamicGroup();
        if (realModel == null) {
            AppLogger.error(TAG, "addNewDynamicGroup(), no available sn for new dynamic groups");
            final Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "已达动态分组数量上限, 无法继续添加", Toast.LENGTH_LONG).show();
                    }
                });
            }
            if (callBack != null) {
                // realModel is null on this path, so the listener receives (false, null).
                callBack.onResult(false, realModel);
            }
            return;
        }

        DynamicGroupManager.getInstance().queryResults = null;
        // Stocks are cleared before the clone below is taken.
        realModel.clearStocks();
        final WeakReference<OnGroupResultListener> dgUploadCallbackRef =
                new WeakReference<OnGroupResultListener>(callBack);
        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean uploadSuccess) {
                if (uploadSuccess) {
                    // These fields are set before the result list is checked. If the upload is
                    // then downgraded to failure, realModel keeps them but is not added.
                    realModel.updateName(bkName);
                    realModel.setQuery(dqlCacheJson);
                    realModel.setExtraStocks(stocks);
                    Date date = new Date(WeituoDateTimeManager.getInstance().getServerTimeMillis());
                    realModel.setUpdateTime(date);
                    final List<JfQueryRequest> list =
                            DynamicGroupManager.getInstance().queryResults;
                    if (list != null && list.size() > 0) {
                        for (JfQueryRequest item : list) {
                            // If no entry matches dqlCacheJson, realModel keeps the type it got
                            // from obtainNewDynamicGroup.
                            if (dqlCacheJson.equals(item.queryStr)) {
                                realModel.setType(item.itemId);
                                break;
                            }
                        }
                    } else {
                        // 没有收到卡槽返回消息， 上传失败
                        StockGroupManager.getInstance().initGroups();
                        uploadSuccess = false;
                    }
                    // The group is added locally only when the upload succeeded and result entries
                    // came back.
                    if (uploadSuccess) {
                        DynamicGroupManager.getInstance().addDynamicGroup(realModel);
                    }
                }
                final OnGroupResultListener dgUploadCallback = dgUploadCallbackRef.get();
                if (dgUploadCallback != null) {
                    // The listener gets realModel on both success and failure.
                    dgUploadCallback.onResult(uploadSuccess, realModel);
                }
            }
        };

        // The upload sends a clone that carries the new name, query and stocks. realModel receives
        // them only in the callback, on success.
        StockGroup newDgModel = realModel.clone();
        newDgModel.updateName(bkName);
        newDgModel.setQuery(dqlCacheJson);
        newDgModel.setExtraStocks(stocks);
        AppLogger.debug(TAG, " addNewDynamicGroup sn: " + newDgModel.getType() + " bkName: " + bkName + " query: " + dqlCacheJson);
        DynamicGroupManager.getInstance().uploadDynamicGroup(newDgModel, uploadCallback);
    }

    public static void updateSortAllDynamicGroups(@Nullable List<StockGroup> remained,
                                                  @Nullable List<StockGroup> deleted,
                                                  @Nullable ImportCallback callback) {
        // For a temporary user, this opens the login screen and returns without calling the
        // callback.
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
            return;
        }
        final WeakReference<ImportCallback> cloudSyncCallBackRef = new WeakReference<ImportCallback>(callback);
        // Null lists are treated as empty.
        List<StockGroup> remainList = remained == null ? new ArrayList<>() : remained;
        List<StockGroup> deletedList = deleted == null ? new ArrayList<>() : deleted;
        List<StockGroup> allList = new ArrayList<>();
        allList.addAll(remainList);
        allList.addAll(deletedList);
        List<StockGroup> originList =
                DynamicGroupManager.getInstance().getDynamicGroups();
        // Together, remained and deleted must match the stored groups under
        // DynamicGroupUtils.sameModelLists. Otherwise nothing is uploaded and the callback gets
        // false.
        if (!DynamicGroupUtils.sameModelLists(allList, originList)) {
            AppLogger.warn(TAG, "remained+toDelete!=origin，stop uploading!");
            if (callback != null) {
                callback.callBack(false);
            }
            return;
        }
        // The entries are copied into new lists, so later changes to the caller's lists do not
        // change what the callback saves.
        final List<StockGroup> requestRemainedGroups = new ArrayList<>();
        final List<StockGroup> requestDeletedGroups = new ArrayList<>();
        requestRemainedGroups.addAll(remainList);
        requestDeletedGroups.addAll(deletedList);

        StockGroupUploadClient.UploadCallback uploadCallback = new StockGroupUploadClient.UploadCallback() {
            @Override
            public void callBack(boolean uploadSuccess) {
                if (uploadSuccess) {
                    // Only the remained list is passed to saveDynamicGroups; the deleted groups
                    // are not.
                    DynamicGroupManager.getInstance().saveDynamicGroups(requestRemainedGroups);
                }
                final ImportCallback cloudSyncCallBack = cloudSyncCallBackRef.get();
                if (cloudSyncCallBack != null) {
                    cloudSyncCallBack.callBack(uploadSuccess);
                }
            }
        };

        AppLogger.debug(TAG, " updateSortAllDynamicGroups remained size: " + requestRemainedGroups.size() +
                " | delete size: " + requestDeletedGroups.size());
        // Both lists are sent in one request, and the single callback reports the combined
        // outcome.
        DynamicGroupManager.getInstance().uploadSortedDynamicGroups(requestRemainedGroups, requestDeletedGroups, uploadCallback);

    }
}
