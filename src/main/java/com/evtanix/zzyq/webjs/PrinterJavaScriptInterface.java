/*
 * Serves as the base for the page-callable actions in this package. It logs each incoming event
 * and each callback result under the tag hxzzyq_js, prefixed with the subclass's simple name.
 * Subclasses override onEventAction and call super first so the event is logged, then reply
 * through onActionCallBack.
 */
package com.evtanix.zzyq.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.zzyq.utils.HxZzyqLogUtil;

import java.util.Map;

public class PrinterJavaScriptInterface extends BaseJavaScriptInterface {

    /**
     * With null or empty data, this logs instead the key this class is registered under in the
     * factory map. It finds that key by a linear search for an entry whose value equals this
     * class's full name, and logs "" if none matches.
     */
    public final void logEventAction(String eventData) {
        if (TextUtils.isEmpty(eventData)) {
            String name = this.getClass().getName();
            eventData = "";

            for (Map.Entry<String, String> entry : JavaScriptInterfaceFactory.mJavaScriptInterfaces.entrySet()) {
                if (entry.getValue().equals(name)) {
                    eventData = entry.getKey();
                    break;
                }
            }
        }
        HxZzyqLogUtil.log("hxzzyq_js", getClass().getSimpleName() + "-onEventAction: " + eventData);
    }

    /**
     * Every reply from a subclass passes through here, so each result is logged after the base
     * class has handled it.
     */
    @Override
    public void onActionCallBack(Object o) {
        super.onActionCallBack(o);
        HxZzyqLogUtil.log("hxzzyq_js", getClass().getSimpleName() + "-onActionCallBack: " + o);
    }

    @Override
    public void onEventAction(WebView webView, String eventId, String eventData) {
        super.onEventAction(webView, eventId, eventData);
        logEventAction(eventData);
    }

    /**
     * The four-argument form logs its data the same way as the three-argument one.
     */
    @Override
    public void onEventAction(WebView webView, String eventId, String netActionId, String eventData) {
        super.onEventAction(webView, eventId, netActionId, eventData);
        logEventAction(eventData);
    }
}
