/*
 * Asks the middleware, under request id 4005, for the code that goes with an option code, and
 * hands the text reply to a caller's callback on the main thread. request() sends the query,
 * tagged with this object's registry id. receive() later turns a text reply into onResult or
 * onEmpty. A repeat call for the same option code is answered from the stored code without a new
 * request, but only while that stored code is non-empty.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class QiQuanBiaoDiCodeClient implements DataReceiver {

    public QuoteCallback mCallBack;

    public String mQiQuanCode;

    public String mQiQuanBiaoDiCode;

    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Registers this receiver and returns its id; if the registry throws QueueFullException, the
     * id stays 0.
     */
    public int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Clearing mCallBack makes any already posted reply runnable return without calling back.
     */
    public void onRemove() {
        InstanceRegistry.unregister(this);
        mCallBack = null;
    }

    public void request(String stockcode, QuoteCallback callBack) {
        if (stockcode == null || "".equals(stockcode)) {
            return;
        }
        // reuse the cached underlying code for the same option
        if (stockcode.equals(mQiQuanCode) && mQiQuanBiaoDiCode != null && !"".equals(mQiQuanBiaoDiCode)) {
            // A cache hit calls back at once on the caller's thread, not through the handler.
            callBack.onResult(mQiQuanBiaoDiCode);
            return;
        }

        mQiQuanBiaoDiCode = "";
        mQiQuanCode = stockcode;
        mCallBack = callBack;
        // For example, option code "10001" becomes the query text "stockcode=10001".
        String content = "stockcode=" + stockcode;
        MiddlewareProxy.request(4005, 4005, getInstanceId(), content, true, false);
    }

    @Override
    public void receive(final StuffBaseStruct struct) {
        if (struct instanceof StuffTextStruct && mCallBack != null) {
            final String content = ((StuffTextStruct) struct).getContent();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read again on the main thread, so an onRemove between
                    // receive and run drops the reply.
                    QuoteCallback callBack = mCallBack;
                    if (callBack == null) {
                        return;
                    }
                    // A null or empty reply goes to onEmpty, not onResult.
                    if (content != null && !"".equals(content)) {
                        callBack.onResult(content);
                    } else {
                        callBack.onEmpty();
                    }

                }
            });
        }
    }

    @Override
    public void request() {

    }


    public interface QuoteCallback {
        void onResult(String result);

        void onEmpty();
    }
}
