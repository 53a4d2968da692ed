/*
 * Runs one SOAP-style remote call off the UI thread and hands the result to a weakly held
 * callback. The caller constructs the task with endpoint, namespace, operation and flag, fills
 * parameters and optionally extra, and then executes it. doInBackground builds and sends the
 * request through getRemoteInfo. onPostExecute passes the result, flag and extra to handleData.
 * The result is null when the call throws or returns no body.
 */
package com.evtanix.android.component.huaxin.webservice;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.JsonResult;
import unnamed.Logger2;
import unnamed.QueryOption;
import unnamed.RequestCallback;
import unnamed.RequestEnvelope;
import unnamed.RequestParam;
import unnamed.TransportClient;

public class WebserviceTask extends WeakAsyncTask<Integer, Integer, JsonResult, RequestCallback> {

    /**
     * Handed back unchanged to handleData. It defaults to a new Object, so it is non-null unless a
     * caller overwrites it.
     */
    public Object extra;

    public String operartion, namespace, webservice;

    /**
     * Echoed back to handleData together with the result.
     */
    public int flag;

    /**
     * Read on the background thread, so it must be filled before execute is called.
     */
    public HashMap<String, Object> parameters;

    public WebserviceTask(RequestCallback target, int flag, String webservice, String namespace, String operartion) {
        super(target);
        this.flag = flag;
        this.webservice = webservice;
        this.namespace = namespace;
        this.operartion = operartion;
        parameters = new HashMap<String, Object>();
        extra = new Object();
        Logger2.debug("TAG", "WebserviceTask");
    }

    private JsonResult getRemoteInfo(String url, String namespace, String operartion, HashMap<String, Object> parameters) {
        Logger2.debug("TAG", "getRemoteInfo" + " operartion");
        JsonResult request = new JsonResult(namespace, operartion);
        if (parameters != null) {
            for (Object key : parameters.keySet()) {
                Logger2.debug("TAG", "operartion" + "---" + key + ":" + parameters.get(key));
                // A list value expands into one property per element under the same key, in list
                // order. For example, key ids with [3, 7] adds ids=3 and then ids=7. The order
                // across different keys follows HashMap iteration.
                if (parameters.get(key) instanceof ArrayList) {
                    ArrayList<Object> list = (ArrayList<Object>) parameters.get(key);
                    for (int i = 0; i < list.size(); i++) {
                        request.addProperty((String) key, list.get(i));
                    }
                } else {
                    request.addProperty((String) key, parameters.get(key));
                }
            }
            Logger2.debug("TAG", "operartion" + "\n");
        }

        RequestEnvelope envelope = new RequestEnvelope(110);
        envelope.setOutputObject(request);
        envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
        envelope.addMapping(namespace, "lbParameter", RequestParam.class);
        envelope.addMapping(namespace, "queryOption", QueryOption.class);

        TransportClient aht = new TransportClient(url, 20000);
        JsonResult response = null;

        try {
            // The action is namespace and operation joined with no separator; for example, ns/ and
            // Query give ns/Query.
            aht.call(namespace + operartion, envelope);
            Logger2.debug("TAG", "transport.requestDump:" + aht.requestDump);
            if (envelope.getResponse() != null || envelope.bodyIn != null) {
                // The body is cast to JsonResult, and its first property becomes the result, so
                // callers receive that inner object rather than the body itself.
                response = (JsonResult) envelope.bodyIn;
                response = (JsonResult) response.getProperty(0);
                Logger2.debug("TAG", response.toString());
            }
        } catch (Exception e) {
            // Any exception is only printed, and the method then returns the null it started with.
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public JsonResult doInBackground(RequestCallback target, Integer... params) {
        return getRemoteInfo(webservice, namespace, operartion, parameters);
    }

    @Override
    public void onPostExecute(RequestCallback target, JsonResult result) {
        // target is non-null here, because WeakAsyncTask calls this only while its weak reference
        // still resolves.
        target.handleData(result, flag, extra);
    }

}
