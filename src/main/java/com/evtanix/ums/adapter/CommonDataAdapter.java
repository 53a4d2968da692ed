/*
 * Processor that sends one statistics record or keeps it locally. When storing is off or the send
 * policy is REALTIME, it posts the data and, if the post fails while storing is on, saves the
 * record. Otherwise it saves straight away. Saved rows carry the record's type, data and timestamp
 * as a UmsDataTableModel.
 */
package com.evtanix.ums.adapter;

import com.evtanix.ums.SendPolicy;
import com.evtanix.ums.db.UmsDataTableModel;
import com.evtanix.ums.manager.UmsConfig;
import com.evtanix.ums.middleware.db.MiddlewareDBHelper;
import com.evtanix.ums.middleware.net.MiddlewareNetHelper;

import unnamed.Log2;
import unnamed.Processor;
import unnamed.ResponseHandler;
import unnamed.ResultCallback3;
import unnamed.UmsManager;

/**
 * 一条统计记录的上报：实时上报策略下直接发往对应接口，发送失败时存库；批量策略下先存库，
 * 由上传历史数据的定时任务(UploadDataAdapter)一并上传
 */
public class CommonDataAdapter implements Processor {

    public static final String TAG = "CommonDataAdapter";

    public long timestamp;
    /** 记录类型：clientData、activityInfo、eventInfo、errorInfo */
    public String type;
    public String url;
    public String data;
    /** 发送失败或批量策略下是否存库 */
    public boolean saveDataToDB = true;

    /**
     * 不属于任何记录类型、只实时发送的数据
     */
    public CommonDataAdapter(String url, String data) {
        // Stamps the record with the current time and a null type; saveDataToDB still starts as
        // true.
        this(System.currentTimeMillis(), null, url, data);
    }

    public CommonDataAdapter(long timestamp, String type, String url, String data) {
        this.timestamp = timestamp;
        this.type = type;
        this.url = url;
        this.data = data;
    }

    @Override
    public void process() {
        UmsConfig config = UmsManager.getInstance().getUmsConfig();
        // With saveDataToDB false, the record is always posted whatever the policy, and a failed
        // post is dropped.
        if (!saveDataToDB || config.getSendPolicy() == SendPolicy.REALTIME) {
            MiddlewareNetHelper.postData(url, data, new ResponseHandler() {
                @Override
                public void response(boolean success, String message) {
                    if (!success && saveDataToDB) {
                        save();
                    }
                }
            });
        } else {
            save();
        }
    }

    public void setSaveDataToDB(boolean saveDataToDB) {
        this.saveDataToDB = saveDataToDB;
    }

    private void save() {
        MiddlewareDBHelper.insert2(new UmsDataTableModel(type, data, timestamp), new ResultCallback3() {
            @Override
            public void callback(long rowId, int err, String errMsg) {
                // Only the result code is logged; a failed insert is not retried.
                Log2.debug(TAG, "save " + type + " return code : " + err);
            }
        });
    }
}
