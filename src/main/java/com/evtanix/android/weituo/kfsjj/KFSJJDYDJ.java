/*
 * Requests a page from the middleware and shows the returned HTML in a WebView. receive reads the
 * resource buffer as GBK text, takes extend_return.retmsg from its JSON, restores percent-escaped
 * base64 characters, decodes the result as gb2312, and cuts it after "</html>". Under theme 1 it
 * also inserts a dark style after "</title>". It then signals MyHandler, which loads the field
 * content into the WebView. init must run through onPageFinishInflate before any reply arrives,
 * because it creates both the WebView reference and the handler.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.R;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 电子对账
 */

public class KFSJJDYDJ extends LinearLayout implements DataReceiver, Component {
	public static final int FRAME_ID = 6010;
	public static final int PAGE_ID = 20477;
	public static final int HANDLER_SHOW_WEBVIEW = 0;
	public WebView webView;
	public Handler mhandler;
	/**
	 * Written by receive and read later by MyHandler, so the handler always loads the latest page.
	 */
	public String content;

	public KFSJJDYDJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJDYDJ(Context context) {
		super(context);
	}

	public void init() {
		webView = (WebView) findViewById(R.id.content);
		// Handler() binds to the looper of the thread running init, so the WebView is loaded on
		// that thread.
		mhandler = new MyHandler();
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		init();
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		if (arg0 instanceof StuffResourceStruct) {
			byte[] bTest = ((StuffResourceStruct) arg0).getBuffer();
			// 网页码
			String strSource;
			try {
				strSource = new String(bTest, "GBK");
				strSource = parseHTMlData(strSource);
				strSource = base64Decode(strSource);
				this.content = strSource;
				/*
				 * 截取HTML代码"</html>" 之前的部分，
				 * 把"</html>"之后的字符串去掉
				 */
				int end = content.indexOf("</html>");
				// Text with no "</html>", or with it at the very start, is stored but never shown,
				// because no message is sent.
				if (end > 0) {
					this.content = content.substring(0, end + "</html>".length());
					/*
					 * 解决界面背景黑色的时候，电子对账界面背景还是白色的问题
					 */
					if(ThemeManager.getCurrentTheme() == 1){
						if(content!=null && content.contains("</title>")){
							String c[] = content.split("</title>");
							content = new StringBuffer()
								.append(c[0])
								.append("</title><style>p { color:white} body{background:#1F1F1F}</style>")
								.append(c[1]).toString();
						}
					}
					
					Message msg = Message.obtain();
					msg.what = HANDLER_SHOW_WEBVIEW;
					mhandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void request() {
		// Sends an empty-body request; the reply comes back through receive.
		MiddlewareProxy.request(2642, PAGE_ID, getInstanceId(), "");
	}

	/**
	 * Returns -1 when the registry queue is full.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.generateInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_SHOW_WEBVIEW) {
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			}
		}
	}

	/*
	 * 还原网页码中被转义的base64字符后再解码
	 */
	private String base64Decode(String str) {
		// For example, "QUJD%3D" becomes "QUJD=" before decoding. The bytes are read as gb2312,
		// and an unsupported charset yields an empty string.
		if (TextUtils.isEmpty(str)) {
			return str;
		}
		String s = str;
		s=reductionStr(s,"%3D", "=");
		s=reductionStr(s,"%3d", "=");
		s=reductionStr(s,"%2F", "/");
		s=reductionStr(s,"%2f", "/");
		s=reductionStr(s,"%2B", "+");
		s=reductionStr(s,"%2b", "+");
		byte[] pByte = null;
		pByte = Base64Weituo.decode(s, 0);
		try {
			s = new String(pByte, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s= "";
		}
		return s;
	}

	/**
	 * String.replace swaps every occurrence, so one call covers all escapes of that form.
	 */
	private String reductionStr(String s,String str1,String str2){
		if(s.contains(str1)){
			s=s.replace(str1, str2);
		}
		return s;
	}
	
	/*
	 * 解析服务器返回的HTML数据，取出 extend_return 中 retmsg 的网页码
	 */
	private String parseHTMlData(String respjson) {
		// Returns null for empty input or invalid JSON; optString gives an empty string when
		// retmsg is missing.
		String json = null;
		if (respjson != null && !"".equals(respjson)) {
			try {
				JSONObject obj;
				obj = new JSONObject(respjson);
				JSONObject extend_return = obj.optJSONObject("extend_return");
				json = extend_return.optString("retmsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
