/*
 * Base for requests sent to the wear connection manager. A subclass supplies a page id and a text
 * prefix, and setRequestParam supplies the parameters. request() joins them, registers the client
 * for a fresh instance id and passes the page id, the id and the text to the manager. Subclasses
 * take replies through receive from DataReceiver.
 */
package com.lorberia.request;

import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.lorberia.WConnectionManager;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.Requestable;
import unnamed.WearRequest;

public abstract class WNetWorkClient implements DataReceiver, Requestable {

    public static final String TAG = "WNetWorkClient";
    /**
     * Base path; the chart subclass joins it with the stock code to name its bitmap.
     */
    public String mPath;
    public String mNodeId;

    /**
     * Null until setRequestParam is called; while it is null, request() only logs.
     */
    public WearRequest.RequestParam mParam;

    public WNetWorkClient(String nodeId, String path) {
        mPath = path;
        mNodeId = nodeId;
    }

    public abstract int getPageId();

    public abstract String getRequestTextPrefix();

    // Prefix of the subclass followed by the request parameters
    private String getRequestText() {
        String prefix = getRequestTextPrefix();
        // Example: a null prefix with parameter text "a=1" gives "a=1"; an empty parameter text
        // leaves just the prefix.
        prefix = (prefix == null) ? "" : prefix;
        if (mParam != null) {
            String requestText = mParam.toRequestString();
            if (!TextUtils.isEmpty(requestText)) {
                prefix = prefix.concat(requestText);
            }
        }

        return prefix;
    }

    /**
     * Registers this client on every call, so each request gets a new id. A full queue yields -1,
     * and then no request is sent.
     */
    public int getInstanceId() {
        try {
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void request() {
        if (mParam == null) {
            Logger2.error("AM_WEAR", "WNetWorkClient_request():request param is null, "
                    + this);
            return;
        }

        String requestText = getRequestText();
        WConnectionManager manager = MiddlewareProxy.getWearConnectionManager();
        if (manager != null) {
            // Registration happens only after a manager is found, so no id is used up when the
            // manager is missing.
            int instanceId = getInstanceId();
            if (instanceId == -1) {
                Logger2.error("AM_WEAR", "WNetWorkClient_request():instance registry is full, "
                        + this);
                return;
            }
            manager.requestForWear(getPageId(), instanceId, requestText);
        } else {
            Logger2.error("AM_WEAR",
                    "WNetWorkClient_request():WConnectionManager appear to be null, terrible error");
        }
    }

    public void setRequestParam(WearRequest.RequestParam param) {
        mParam = param;
    }
}
