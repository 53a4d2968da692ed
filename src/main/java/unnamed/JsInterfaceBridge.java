/*
 * Object whose @JavascriptInterface method lets page script ask the app to go back, by running a
 * frame-change action through MiddlewareProxy.
 */
package unnamed;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 为JS提供与提供其他功能的对象
 */
public class JsInterfaceBridge {

	public Activity activity;

	public JsInterfaceBridge(Activity activity) {
		this.activity = activity;
	}
		
	/**
	 * Only methods carrying this annotation are callable from JavaScript.
	 */
	@JavascriptInterface	
	public void goBack() {		
		MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2790));
	}

}
