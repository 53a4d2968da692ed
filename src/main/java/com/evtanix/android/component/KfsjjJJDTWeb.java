/*
 * Shows an HTML page inside an embedded WebView, with the page fetched through the app's request
 * layer and not by URL. request() sends a request tagged with this panel's instance id. receive()
 * handles two kinds of reply: text replies go to WebHandler and appear as an alert, and binary
 * replies carry GBK JSON whose Base64 field is decoded into HTML and loaded into the WebView.
 * WebClient keeps the shared loading flag current and cancels the middleware progress bar when a
 * page finishes. initViews runs from onFinishInflate and must finish before any reply arrives,
 * because receive() and onClick use the views and handler it creates.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionEvent;
import com.evtanix.lib.security.Base64;
import unnamed.BinaryResponse;
import unnamed.ColumnCallback;
import unnamed.DialogDismissListener;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle3;
import unnamed.RequestException;
import unnamed.RequestFrame;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.RuntimeParam;
import unnamed.TextResponse;

public class KfsjjJJDTWeb extends LinearLayout implements View.OnClickListener, PageLifecycle3, ColumnCallback{
	
	private Button refreshButton;
	private WebView webView;
	private Button closeButton;
	private String url ;
	private WebClient webClient;
	/**
	 * Starts true, so dismissProgressBar does nothing until WebClient has reported a finished
	 * page.
	 */
	private boolean loading = true;
	private WebHandler messageHandler;
	public static final int HANDLER_UPDATE_WEBVIEW=1;
	public static final int HANDLER_LOGIN_FIRST=2;
	public static final int HANDLER_SHOW_DIALOG=3;

    public KfsjjJJDTWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KfsjjJJDTWeb(Context context) {
        super(context);
    }
    
    /**
     * Runs once, after inflation has created the child views. The fields set here are used later
     * without null checks.
     */
    private void initViews(){
    	closeButton = (Button) findViewById(R.id.close);
    	closeButton.setOnClickListener(this);
    	refreshButton= (Button) findViewById(R.id.btn_refresh);
    	refreshButton.setOnClickListener(this);
    	webView=(WebView) findViewById(R.id.jjjd_webview);
    	WebSettings settings= webView.getSettings();
    	settings.setDefaultTextEncodingName("UTF-8");
    	// Cached resources are used whenever present, even if stale, and the network is used only
    	// on a cache miss.
    	settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    	settings.setJavaScriptEnabled(true);
    	// WebClient's constructor ignores the second argument.
    	webClient = new WebClient(this, null);
    	// Exposes this panel to the page's JavaScript under the name risktestobj.
    	webView.addJavascriptInterface(this, "risktestobj");
    	webView.setWebViewClient(webClient);
    	// Handler's no-argument constructor binds to the Looper of the thread running inflation,
    	// so handled messages run on that thread.
    	messageHandler= new WebHandler(this);
    }
	
    @Override
    protected void onFinishInflate() {
    	initViews();
    	super.onFinishInflate();
    }
    
    /**
     * Returns the retmsg string inside the extend_return object. For example,
     * {"extend_return":{"retmsg":"abc"}} gives "abc". Null or empty input, or JSON that fails to
     * parse, gives null. A missing retmsg gives "" through optString.
     */
    private String parseRetMsg(String json){
    	if(json==null||"".equals(json))
    		return null;
    	String url=null;
    	try {
			JSONObject jsonObj = new JSONObject(json);
			if(jsonObj!=null){
				JSONObject returnObj = jsonObj.optJSONObject("extend_return");		
				url=returnObj.optString("retmsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return url;
    }
    
	@Override
	public void receive(Response msg) {
		if (msg == null)
			return;
		if (msg instanceof TextResponse) {
			TextResponse textMsg = (TextResponse) msg;
			// The dialog is built by messageHandler on its own thread, not on whichever thread
			// calls receive.
			Message message = new Message();
			message.obj = textMsg.getContent();
			message.what=HANDLER_SHOW_DIALOG;
			messageHandler.sendMessage(message);
		}else if(msg instanceof BinaryResponse){
			BinaryResponse mBinaryResponse = (BinaryResponse) msg;
			byte[] response = mBinaryResponse.getData();
	    	try {
				// The reply is decoded in three steps: bytes to GBK JSON, the retmsg field from
				// Base64, then the result read as gb2312 HTML. Any exception on the way is printed
				// and the WebView keeps its current page.
				String jsonStr = new String(response,"GBK");
				String base64Html = parseRetMsg(jsonStr);
				byte[] htmlRes=Base64.decode(base64Html, 0);
				String html= new String(htmlRes,"gb2312");
				// Drops everything after the first closing html tag. For example,
				// "<html>a</html>xyz" gives i = 7 and hLength = 7, so substring(0, 14) keeps
				// "<html>a</html>". When the tag is absent, i is -1 and the decoded text loads
				// unchanged.
				int hLength="</html>".length();
				int i = html.indexOf("</html>");
				if(html.length()>=i+hLength&&i!=-1){
					html= html.substring(0, i+hLength);
				}
				// With a null base URL, the WebView loads the page as about:blank.
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}
	
	@Override
	public void onRemove() {
		// Removes this panel's entry from InstanceRegistry.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void request() {
		// The request carries the id from getInstanceId, which is -1 when the registry lookup
		// fails.
		RequestSender.sendRequest(3122, 20464, getInstanceId(),"");
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onClick(View v) {
		// Close is matched by reference and refresh by view id. Both only send actions through
		// RequestSender; refresh does not reload the WebView itself.
		if (v == closeButton) {
			RequestSender.sendAction(new ActionEvent(1));
		}else if(v.getId()== R.id.btn_refresh){
			RequestFrame request = new RequestFrame(1, 3124);
			RequestSender.sendAction(request);
		}
	}
	
	 @Override
    public void onPageFinishInflate() {
        
    }
	
	/**
	 * Gives -1 when InstanceRegistry throws RequestException.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

    public static String getUrl(KfsjjJJDTWeb web) {
    	return web.url;
    }

    /**
     * Returns the value it was given, not the previous flag.
     */
    public static boolean setLoading(KfsjjJJDTWeb web, boolean loading) {
    	web.loading = loading;
    	return loading;
    }

    public static WebView getWebView(KfsjjJJDTWeb web) {
    	return web.webView;
    }
	
    public static void showMessage(KfsjjJJDTWeb privateFund,String message){
    	privateFund.showAlertDialog(message);
    }
    
    /**
     * A null message shows nothing. The cancel button's listener is a DialogDismissListener built
     * with this panel.
     */
    private void showAlertDialog(String message){
    	if(message!=null){
    		new AlertDialog.Builder(getContext())
    		.setTitle("提示:")
    		.setMessage(message)
    		.setNegativeButton(getResources().getString(R.string.alert_button_cancel), new DialogDismissListener(this))
    		.create().show();
    	}
    }
    
    /**
     * Cancels the progress bar only when loading is false, that is, after onPageFinished.
     * Exceptions from the middleware are printed and swallowed.
     */
    public void dismissProgressBar(){
    	try{
    		if (!loading) {
				MiddlewareProxy.cancelProgressbar();
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }

    /**
     * 界面线程中处理：刷新网页、显示提示框
     */
    static class WebHandler extends Handler {
        private KfsjjJJDTWeb web;

        WebHandler(KfsjjJJDTWeb web) {
            this.web = web;
        }

        @Override
        public void handleMessage(Message msg) {
            // HANDLER_UPDATE_WEBVIEW loads url only when it is non-null. HANDLER_SHOW_DIALOG
            // expects a String in msg.obj, which receive fills from the TextResponse content. Any
            // other code, including HANDLER_LOGIN_FIRST, is ignored.
            switch (msg.what) {
                case HANDLER_UPDATE_WEBVIEW:
                    if (getUrl(web) != null) {
                        getWebView(web).loadUrl(getUrl(web));
                    }
                    break;
                case HANDLER_SHOW_DIALOG:
                    showMessage(web, (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 记录网页是否在加载中，加载结束后关闭进度条
     */
    static class WebClient extends WebViewClient {
        private KfsjjJJDTWeb web;

        WebClient(KfsjjJJDTWeb web, Object unused) {
            this.web = web;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sets loading again for each new page, so dismissProgressBar waits for that page to
            // finish.
            setLoading(web, true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Must clear loading before dismissProgressBar runs, because that method checks the
            // flag; if the two lines were swapped, the progress bar would stay.
            setLoading(web, false);
            web.dismissProgressBar();
        }
    }
}
