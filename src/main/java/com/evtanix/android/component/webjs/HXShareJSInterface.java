/*
 * Builds share data from a web page's message with BuildShareHXData, then runs ShareController on
 * the main thread. The model is built on the calling thread; only the share call is posted through
 * mHandler.
 */
package com.evtanix.android.component.webjs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evtanix.android.component.share.BuildShareHXData;
import com.evtanix.android.component.share.ShareHXDataModel;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.Logger2;
import unnamed.ShareController;

/**
 * HXShareJSInterface  
 * H5页面调用分享
 */
public class HXShareJSInterface extends BaseJavaScriptInterface {

    /**
     * 切换到UI线程执行分享
     */
    public Handler mHandler;
    
    public HXShareJSInterface () {
        // Bound to the main looper, so the posted share runs on the UI thread whichever thread
        // delivers the event.
        mHandler = new Handler(Looper.getMainLooper());
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface#onEventAction(android.webkit.WebView,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void onEventAction(final WebView webview, String action, String message) {
        super.onEventAction(webview, action, message);
        if (webview == null || message == null || "".equals(message.trim())) { 
            return; 
        }
        Logger2.debug("AM_SHARE", "HXShareJSInterface onEventAction message=" + message);
        final ShareHXDataModel shareData = BuildShareHXData.getInstance(webview.getContext())
                .createWebShareHXData(message, webview);
        mHandler.post(new Runnable () {

            @Override
            public void run() {
                // A null model, when the message could not be turned into share data, ends the
                // share silently.
                if (shareData == null) { return; }
                ShareController.create(shareData, webview.getContext()).share();
            }
            
        });
    }
}
