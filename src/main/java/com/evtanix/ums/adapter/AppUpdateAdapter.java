/*
 * Processor that posts the given data to the given URL through MiddlewareNetHelper and only logs
 * the outcome; nothing is stored or retried.
 */
package com.evtanix.ums.adapter;

import com.evtanix.ums.middleware.net.MiddlewareNetHelper;

import unnamed.Log2;
import unnamed.Processor;
import unnamed.ResponseHandler;

/**
 * 向统计服务器报告应用版本并查询更新；应答只记入日志，应用的升级由自有的升级流程负责
 */
public class AppUpdateAdapter implements Processor {

    public static final String TAG = "AppUpdateAdapter";

    public String url;
    public String data;

    public AppUpdateAdapter(String url, String data) {
        this.url = url;
        this.data = data;
    }

    @Override
    public void process() {
        MiddlewareNetHelper.postData(url, data, new ResponseHandler() {
            @Override
            public void response(boolean success, String message) {
                // The reply is logged as text only and never parsed, so a failed check leaves only
                // this log line.
                Log2.info(TAG, "update check success=" + success + ", reply=" + message);
            }
        });
    }
}
