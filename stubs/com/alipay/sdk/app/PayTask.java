// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, served by no registry). The Alipay service is not reached
// from this build: every payment ends unpaid, with the result Alipay gives when it cannot connect
// (resultStatus 6002, network error), in the "resultStatus={..};memo={..};result={..}" form of pay() and the map of
// payV2().
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The version this stand-in reports as the payment SDK's. */
    private static final String VERSION = "0.0.0-standin";

    private static final String STATUS_NETWORK_ERROR = "6002";

    private static final String MEMO_NOT_REACHED = "Alipay service not reached";

    public PayTask(Activity activity) {
    }

    /** Pays the order; blocking, call it off the main thread. */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + STATUS_NETWORK_ERROR + "};memo={" + MEMO_NOT_REACHED + "};result={}";
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_NETWORK_ERROR);
        result.put("memo", MEMO_NOT_REACHED);
        result.put("result", "");
        return result;
    }

    public com.alipay.sdk.util.H5PayResultModel h5Pay(String url, boolean showPayLoading) {
        return new com.alipay.sdk.util.H5PayResultModel(STATUS_NETWORK_ERROR, "");
    }

    public String getVersion() {
        return VERSION;
    }
}
