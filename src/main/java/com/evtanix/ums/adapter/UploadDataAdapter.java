/*
 * Uploads stored analytics rows saved before a cut-off time, then deletes those rows from the
 * local table. process builds three tasks on a task queue: query rows with saveTime below
 * currTime, post them as one or two JSON payloads grouped by app key and record type, and delete
 * the same range once every post succeeds. A running flag on the collector from UmsManager stops a
 * second run from starting while one is active. The flag is set when rows are found and cleared
 * after deletion or after a failed post. Each task moves the chain on only by calling next().
 */
package com.evtanix.ums.adapter;

import android.text.TextUtils;

import com.evtanix.ums.db.UmsDataTableModel;
import com.evtanix.ums.middleware.db.MiddlewareDBHelper;
import com.evtanix.ums.middleware.db.condition.DbLessCondition;
import com.evtanix.ums.middleware.net.MiddlewareNetHelper;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInfoUtil;
import unnamed.CachedTask;
import unnamed.HistoryCollector;
import unnamed.ListCallback;
import unnamed.Log2;
import unnamed.Processor;
import unnamed.ResponseHandler;
import unnamed.ResultCallback4;
import unnamed.TaskQueue;
import unnamed.UmsManager;

public class UploadDataAdapter implements Processor {

    /**
     * Cache key of the queried rows
     */
    public static final int KEY_LIST = 1;

    /**
     * The tag
     */
    public static final String TAG = "UploadDataAdapter";

    /**
     * Endpoint that every payload built by getData is posted to.
     */
    public String url;

    /**
     * Cut-off timestamp. The query and the delete both use the condition saveTime less than this
     * value, so they select the same range of rows.
     */
    public long currTime;

    public UploadDataAdapter(String url, long currTime) {
        this.url = url;
        this.currTime = currTime;
    }

    /**
     * Builds a main payload for rows whose appkey matches the host key and a secondary payload for
     * all other rows. Each payload holds four arrays: clientData, activityInfo, eventInfo and
     * errorInfo. Rows of any other type go into neither payload. For example, three eventInfo rows
     * with the host key plus one clientData row with key B give two strings, and the second one
     * carries appkey B.
     */
    private String[] getData(List<UmsDataTableModel> list) {
        final JSONObject mainJson = new JSONObject();
        final JSONObject subJson = new JSONObject();
        final String appKey = AppInfoUtil.getAppKey();

        final JSONArray mainClient = new JSONArray();
        final JSONArray mainActivity = new JSONArray();
        final JSONArray mainEvent = new JSONArray();
        final JSONArray mainError = new JSONArray();

        final JSONArray subClient = new JSONArray();
        final JSONArray subActivity = new JSONArray();
        final JSONArray subEvent = new JSONArray();
        final JSONArray subError = new JSONArray();

        try {
            mainJson.put("appkey", appKey);

            for (UmsDataTableModel data : list) {
                // A row that is not valid JSON is logged and skipped, and the loop goes on.
                final JSONObject object;
                try {
                    object = new JSONObject(data.data);
                } catch (JSONException e) {
                    Log2.error(TAG, e.getMessage());
                    continue;
                }
                // optString gives an empty string when appkey is absent, so such a row falls to
                // the secondary branch.
                final String key = object.optString("appkey");
                if (appKey.equals(key)) {
                    if ("clientData".equals(data.type)) {
                        mainClient.put(object);
                    } else if ("activityInfo".equals(data.type)) {
                        mainActivity.put(object);
                    } else if ("eventInfo".equals(data.type)) {
                        mainEvent.put(object);
                    } else if ("errorInfo".equals(data.type)) {
                        mainError.put(object);
                    }
                } else {
                    // Only the first non-empty foreign key is written, so rows from several other
                    // keys share one secondary payload under that key.
                    if (TextUtils.isEmpty(subJson.optString("appkey")) && !TextUtils.isEmpty(key)) {
                        subJson.put("appkey", key);
                    }

                    if ("clientData".equals(data.type)) {
                        subClient.put(object);
                    } else if ("activityInfo".equals(data.type)) {
                        subActivity.put(object);
                    } else if ("eventInfo".equals(data.type)) {
                        subEvent.put(object);
                    } else if ("errorInfo".equals(data.type)) {
                        subError.put(object);
                    }
                }
            }
            // All four arrays are added even when they are empty.
            mainJson.put("clientData", mainClient);
            mainJson.put("activityInfo", mainActivity);
            mainJson.put("eventInfo", mainEvent);
            mainJson.put("errorInfo", mainError);

            subJson.put("clientData", subClient);
            subJson.put("activityInfo", subActivity);
            subJson.put("eventInfo", subEvent);
            subJson.put("errorInfo", subError);
        } catch (JSONException e) {
            Log2.error(TAG, e.getMessage());
        }

        // The secondary payload is included only if some row gave it a non-empty app key;
        // otherwise the array has one element.
        if (TextUtils.isEmpty(subJson.optString("appkey"))) {
            return new String[]{mainJson.toString()};
        } else {
            return new String[]{mainJson.toString(), subJson.toString()};
        }
    }

    @Override
    public void process() {
        final HistoryCollector cacheDataManager = UmsManager.getInstance().getOnlineConfig();
        // Returns at once while an upload is already in progress.
        if (cacheDataManager.isRunning()) {
            return;
        }
        new TaskQueue().addTask(new CachedTask() {
            @Override
            public void doTask() {
                MiddlewareDBHelper.query3(UmsDataTableModel.class,
                        new DbLessCondition("saveTime", currTime),
                        new ListCallback() {
                            @Override
                            public void callback(List list, int dataSource, String message) {
                                // The flag is checked again because the query answers later. With
                                // no rows the chain stops here, and the flag is never set.
                                if (list != null && !list.isEmpty() && !cacheDataManager.isRunning()) {
                                    cacheDataManager.setRunning(true);
                                    // The rows are stored under KEY_LIST so the next task can read
                                    // them.
                                    setCacheData(KEY_LIST, list);
                                    next();
                                }
                            }
                        });
            }
        }).addTask(new CachedTask() {
            @Override
            public void doTask() {
                final List<UmsDataTableModel> list =
                        (List<UmsDataTableModel>) getCacheData(KEY_LIST);
                // data holds one or two payload strings, so pending starts at 1 or 2.
                final String[] data = getData(list);
                // Each payload is posted on its own. Only the last response to arrive moves on:
                // to deletion when every post succeeded, else it clears the running flag.
                final AtomicInteger pending = new AtomicInteger(data.length);
                final AtomicBoolean allSent = new AtomicBoolean(true);
                for (int i = 0; i < data.length; i++) {
                    MiddlewareNetHelper.postData(url, data[i], new ResponseHandler() {
                        @Override
                        public void response(boolean success, String message) {
                            if (!success) {
                                allSent.set(false);
                            }
                            // decrementAndGet gives each response a distinct count. With two
                            // payloads, whichever response arrives second decides the outcome.
                            if (pending.decrementAndGet() == 0) {
                                if (allSent.get()) {
                                    next();
                                } else {
                                    // No rows are deleted after a failed post, so they stay in the
                                    // table for a later run.
                                    cacheDataManager.setRunning(false);
                                }
                            }
                        }
                    });
                }
            }
        }).addTask(new CachedTask() {
            @Override
            public void doTask() {
                MiddlewareDBHelper.delete2(UmsDataTableModel.class,
                        new DbLessCondition("saveTime", currTime),
                        new ResultCallback4() {
                            @Override
                            public void callback(long startTime, int dataSource, String message) {
                                Log2.debug(TAG, "delete data return code : " + dataSource);
                                // The flag is cleared whatever the delete reports.
                                cacheDataManager.setRunning(false);
                            }
                        });
            }
        }).executeNext();
    }
}
