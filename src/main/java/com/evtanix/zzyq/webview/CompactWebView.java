/*
 * Base WebView that, once per class load, registers JavaScript interface names with their
 * implementing class names in JavaScriptInterfaceFactory's shared map. It also passes touch and
 * over-scroll events to an optional TouchProcess. During touch handling the TouchProcess can claim
 * events before the WebView; during interception it only observes them.
 */
package com.evtanix.zzyq.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.zzyq.event.TouchProcess;

public abstract class CompactWebView extends WebView {

    /**
     * Optional; when it is null, every touch and over-scroll callback behaves as in a plain
     * WebView.
     */
    public TouchProcess touchProcess;

    /**
     * Set true by every constructor; when false, over-scrolls are not reported to touchProcess.
     */
    public boolean overScrollEnabled;

    static {
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("exitSDK", "com.evtanix.zzyq.webjs.ExitSDK");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("getUserInfoByRsa", "com.evtanix.zzyq.webjs.GetUserInfoByRsa");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("jumpThirdPage", "com.evtanix.zzyq.webjs.JumpThirdPage");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("openSignList", "com.evtanix.zzyq.webjs.OpenSignList");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("startZzyqHy", "com.evtanix.zzyq.webjs.StartZzyqHy");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("itoLoginSuccess", "com.evtanix.zzyq.webjs.ItoLoginSuccess");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("ydsSign", "com.evtanix.zzyq.webjs.YdsSign");
    }

    public CompactWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overScrollEnabled = true;
    }

    public CompactWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overScrollEnabled = true;
    }

    public CompactWebView(Context context) {
        super(context);
        overScrollEnabled = true;
    }

    /**
     * Only the vertical clamp flag is forwarded, and only after the default handling.
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrollEnabled && this.touchProcess != null) {
            this.touchProcess.onOverScroll(clampedY);
        }
    }

    /**
     * The TouchProcess only observes here; the intercept decision is always the WebView's own.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.touchProcess != null) {
            this.touchProcess.interceptTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * When handleTouch returns true, the event counts as consumed and the WebView never sees it;
     * otherwise default handling decides.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        boolean flag = false;
        if (touchProcess != null) {
            flag = touchProcess.handleTouch(motionevent);
        }
        if (!flag) {//touch事件分发：如果没有消费掉touch，则分发给super处理.    否则不分发消费.
            return super.onTouchEvent(motionevent);
        }
        return true;
    }
}
