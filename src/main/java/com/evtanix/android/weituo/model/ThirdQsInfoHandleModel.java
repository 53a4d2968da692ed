/*
 * Asks the middleware for the app info of one broker (qs) id, then turns the asynchronous reply
 * into messages on the caller's Handler. qsinfoRequest records the requested id in mQsId,
 * registers this object as a receiver and sends the request. The reply later arrives through
 * receive. A resource reply is parsed, and either the resulting QsAppInfo or an error code is
 * posted. A text reply is posted as a dialog request instead.
 */
package com.evtanix.android.weituo.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.StuffBaseStruct;

public class ThirdQsInfoHandleModel implements DataReceiver {

    public Handler mHandler = null;
    public static final int WHAT_QUERY_THIRD_QS_SUCCESS = 1;
    public static final int WHAT_QUERY_THIRD_QS_ERROR = 2;
    public static final int WHAT_SHOW_NORMAL_DIALOG = 3;
    /**
     * Written by qsinfoRequest and read when the reply arrives, to look up the cached QsAppInfo,
     * so a second request sent before the first reply overwrites the id that the first reply falls
     * back on.
     */
    public String mQsId ;

    public ThirdQsInfoHandleModel(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Struct types other than text and resource are ignored.
        if (data instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) data);
        } else if (data instanceof StuffResourceStruct) {
            handleResStruct((StuffResourceStruct) data);
        }
    }

    private boolean handleResStruct(StuffResourceStruct resStruct) {
        boolean handleSuc = false;
        // Only resource type 5 is parsed; every other type returns false without posting anything.
        if (resStruct.getType() == 5) {
            MoniResponse moniResponse = new MoniResponse();
            ResponseParser.parse(new ByteArrayInputStream(resStruct.getBuffer()), moniResponse);
            String funcId = moniResponse.funcId;
            // Replies for any other function id return false and post nothing.
            if (funcId != null && funcId.equals("third_qs_info")) {
                QsAppInfo qsAppInfo =  null;
                // On code "0" the first row from which buildQsAppInfo returns non-null wins, and
                // later rows are not examined.
                if ("0".equals(moniResponse.code)) {
                    Vector<HashMap<String, String>> dataList = moniResponse.dataList;
                    if (dataList == null || dataList.isEmpty()) {
                        qsAppInfo = null;
                    } else {
                        int mSize = dataList.size();
                        for (int i = 0; i < mSize; i++) {
                            HashMap<String, String> istt = dataList.get(i);
                            qsAppInfo = WeituoAccountManager.getInstance().getWeituoYYBInfoManager().buildQsAppInfo(istt);
                            if (null != qsAppInfo) {
                                break;
                            }
                        }
                        // If no row produced an info, fall back to the cached map keyed by the id
                        // recorded at request time.
                        if (qsAppInfo == null) {
                            Hashtable<String, QsAppInfo> mappingMap =  WeituoAccountManager.getInstance().getWeituoYYBInfoManager().getQsAppInfoMap();
                            if (mappingMap != null && mappingMap.size() > 0) {
                                qsAppInfo = mappingMap.get(mQsId);
                            }
                        }
                    }

                } else if ("1".equals(moniResponse.code)) {
                    // Code "1" skips the rows and uses only the cached map, while any other code
                    // leaves qsAppInfo null and so ends in an error message.
                    Hashtable<String, QsAppInfo> mappingMap =  WeituoAccountManager.getInstance().getWeituoYYBInfoManager().getQsAppInfoMap();
                    if (mappingMap != null && mappingMap.size() > 0) {
                        qsAppInfo = mappingMap.get(mQsId);
                    }
                }
                if (mHandler != null && qsAppInfo != null) {
                    Message msg = mHandler.obtainMessage(WHAT_QUERY_THIRD_QS_SUCCESS);
                    msg.obj = qsAppInfo;
                    mHandler.sendMessage(msg);
                } else {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(WHAT_QUERY_THIRD_QS_ERROR);
                    }
                }
                // True once the function id matched, whether a success or an error message was
                // posted.
                handleSuc = true;
            } else {
                handleSuc = false;
            }
        }
        return handleSuc;
    }

    private boolean handleTextStruct(StuffTextStruct ts) {
        if (null == ts) {
            return false;
        }
        String sTitle = ts.getCaption();
        String sContent = ts.getContent();
        // Both caption and content are required, otherwise no dialog is posted.
        if (sTitle == null || sContent == null) {
            return false;
        }
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(WHAT_SHOW_NORMAL_DIALOG);
            // Receivers read index 0 as the title and index 1 as the content.
            msg.obj = new String[] { sTitle, sContent };
            mHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    /**
     * 请求券商信息
     * @param qsAppInfo 已有的券商信息，可为空
     * @param qsID 券商id，为空时使用qsAppInfo中的id
     */
    public void qsinfoRequest(QsAppInfo qsAppInfo, String qsID) {
        String param = null;
        if (qsAppInfo !=null) {
            if (TextUtils.isEmpty(qsID)) {
                mQsId = qsAppInfo.qsID;
            } else {
                mQsId = qsID;
            }
            // For example, qsID "" with qsAppInfo.qsID "123" and md5 "abc" gives "qsList=123|abc".
            // Without a qsAppInfo, qsID "123" gives "qsList=123".
            param = "qsList" + "=" + mQsId + "|" + qsAppInfo.md5;
        } else {
            if (!TextUtils.isEmpty(qsID)) {
                param = "qsList" + "=" + qsID;
                mQsId = qsID;
            }
        }
        if (param != null) {
            // Blocks the request when both ids were empty, because the string concatenation on the
            // line above still yields a non-null param in that case.
            if (!TextUtils.isEmpty(mQsId)) {
                MiddlewareProxy.request(2012,
                        1023,
                        getInstanceid(), param);
            }
        }
    }

    private int getInstanceid() {
        int instanceid = -1;
        try {
            // Each call registers this object again. If the queue is full, -1 is returned and the
            // request is still sent with that id.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void request() {
    }
}
