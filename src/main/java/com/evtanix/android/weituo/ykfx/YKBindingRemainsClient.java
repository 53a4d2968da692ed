/*
 * Builds and sends a data-server post request. The request carries the user id, the qsid, wtid and
 * zjzh values, the device id and model, an operation type, and fixed version and function strings.
 * One overload reads a single BindingWTInfo. The other joins each field across a list into
 * comma-separated values, in list order, using buildRequestParam. Both put the Url line between a
 * Host line and a flag=post line and pass the text to MiddlewareProxy.request with this object's
 * InstanceRegistry id. receive() does nothing with any response.
 */
package com.evtanix.android.weituo.ykfx;

import android.os.Build;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class YKBindingRemainsClient implements DataReceiver {
    /**
     * Selectors that tell buildRequestParam which BindingWTInfo field to join.
     */
    public static final int QSID = 1;
    public static final int WTID = 2;
    public static final int ZJZH = 3;

    /**
     * Returns this object's id from InstanceRegistry, or -1 when the lookup throws
     * QueueFullException. The id is passed with every request.
     */
    public int getInstanceId() {
        int cid;
        try {
            cid = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            cid = -1;
            e.printStackTrace();
        }
        return cid;
    }
    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuffTableStruct) {
    }


    public void request(int status, BindingWTInfo bindingWTInfo) {
        String userId = MiddlewareProxy.getUserId();
        String udid = YKBindingAccountsManager.getBindingDeviceSuid();
        String unitType = Build.MODEL;
        // Positional %n$s placeholders fill the Url line in order, and status prints as a decimal
        // number. Example: user id u1 and qsid 7 give Url=userid=u1&qsid=7&... A null value prints
        // as the text null.
        String requestBaseStr = String.format("Url=" +
                        "userid=%1$s&" +
                        "qsid=%2$s&" +
                        "wtid=%3$s&" +
                        "zjzh=%4$s&" +
                        "udid=%5$s&" +
                        "terminal=2&" +
                        "unittype=%6$s&" +
                        "opttype=%7$s&" +
                        "version=%8$s&" +
                        "functionid=%9$s", userId, bindingWTInfo.qsId,
                bindingWTInfo.wtId, bindingWTInfo.accountStr, udid, unitType, status, "G037.08.55.1.32", "015");
        StringBuffer requestContent = new StringBuffer();
        requestContent.append("Host=dataserver_function");
        // The request text has three lines: Host=dataserver_function, the Url line, and flag=post.
        requestContent.append("\n").append(requestBaseStr).append("\n").append("flag=post");

        MiddlewareProxy.request(2156, 1101, getInstanceId(), requestContent
                .toString(), true, true, false);
    }

    public void request(int status, List<BindingWTInfo> bindingWTInfoList) {
        String userId = MiddlewareProxy.getUserId();
        String udid = YKBindingAccountsManager.getBindingDeviceSuid();
        String unitType = Build.MODEL;
        // Trims surrounding whitespace from the model name before it goes into unittype; the
        // single-item overload sends it as it is.
        if (unitType != null) {
            unitType = unitType.trim();
        }
        String requestBaseStr = String.format("Url=" +
                        "userid=%1$s&" +
                        "qsid=%2$s&" +
                        "wtid=%3$s&" +
                        "zjzh=%4$s&" +
                        "udid=%5$s&" +
                        "terminal=2&" +
                        "unittype=%6$s&" +
                        "opttype=%7$s&" +
                        "version=%8$s&" +
                        "functionid=%9$s", userId, buildRequestParam(bindingWTInfoList, QSID),
                buildRequestParam(bindingWTInfoList, WTID), buildRequestParam(bindingWTInfoList, ZJZH), udid, unitType, status, "G037.08.55.1.32", "015");
        StringBuffer requestContent = new StringBuffer();
        requestContent.append("Host=dataserver_function");
        requestContent.append("\n").append(requestBaseStr).append("\n").append("flag=post");
        MiddlewareProxy.request(2156, 1101, getInstanceId(), requestContent
                .toString(), true, true, false);
    }

    /**
     * Joins the chosen field of each entry with commas, in list order. A null or empty list gives
     * an empty string, and so does an unrecognised type. Example: entries with qsId 7 and 9 give
     * "7,9".
     */
    private String buildRequestParam(List<BindingWTInfo> bindingWTInfoList, int type) {
        String param = "";
        int size = bindingWTInfoList != null ? bindingWTInfoList.size() : 0;
        for (int i = 0; i < size; i++) {
            BindingWTInfo bindingWTInfo = bindingWTInfoList.get(i);
            if (type == ZJZH) {
                if (i == 0) {
                    param = bindingWTInfo.accountStr;
                } else {
                    param = param + "," + bindingWTInfo.accountStr;
                }
            } else if (type == WTID) {
                if (i == 0) {
                    param = bindingWTInfo.wtId;
                } else {
                    param = param + "," + bindingWTInfo.wtId;
                }
            } else if (type == QSID) {
                if (i == 0) {
                    param = bindingWTInfo.qsId;
                } else {
                    param = param + "," + bindingWTInfo.qsId;
                }
            }
        }
        return param;
    }
}
