/*
 * Shows a document in a WebView, with a checkbox that enables the OK button, and handles two kinds
 * of text reply from the server. request sends the page request when logged in; otherwise it
 * toasts and switches frame, and initRequest sets PAGE_ID to 20043 for that request. A reply with
 * id 3004 supplies the document, either as a URL or as Base64 text decoded as GBK, and a reply
 * with id 3006 shows its text in a dialog whose OK goes back. init, run from onFinishInflate,
 * binds the views and handler these paths use.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.AppContext;
import unnamed.ToastUtil;

public class RzrqHTComfirm extends MRelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	public WebView webView;
	public CheckBox checkBox;
	public Button btnOk;
	public MyHandler1 handler;

	/**
	 * Codes read by MyHandler1; only HANDLER_LOGIN_FIRST has a case there.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;
	public static final int HANFLER_REFRESH_TABLE = 2;

	public RzrqHTComfirm(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RzrqHTComfirm(Context context)
	{
		super(context, (AttributeSet) null);
	}

	/**
	 * 未登陆、登陆失效时，跳转到登陆界面
	 */
	private void gotoWeituoLoginFirst()
	{
		// The toast goes through handler so it is shown on the handler's thread, while the frame
		// switch is dispatched right away.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction eqGoto = new EQGotoFrameAction(0, 2602);
		eqGoto.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGoto);
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler1 extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
					break;
			}
		}
	}

	private void init()
	{
		handler = new MyHandler1();
		webView = (WebView) findViewById(R.id.webview);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);

		// Settings apply only on the API levels named in each check, so behaviour differs across
		// Android releases.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		// Turns off saved passwords on API 17 and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			settings.setSavePassword(false);
		}
		// On API 16 and above, file URLs are blocked from reaching other files or other origins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		// On API 11 to 16 these three interface names are removed from the WebView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB // Build.VERSION_CODES.HONEYCOMB == 11
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) // Build.VERSION_CODES.JELLY_BEAN == 16
		{
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Only the OK button triggers request0; the checkbox keeps it disabled until checked.
		if (id == R.id.btnOK)
		{
			request0();
		}
	}

	@Override
	public void request()
	{
		boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		if (!isLogin)
			gotoWeituoLoginFirst();
		else
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), null);

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Keeps the OK button enabled exactly while the checkbox is checked.
		btnOk.setEnabled(isChecked);
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		init();
	}

	@Override
	public void initRequest() {
		PAGE_ID = 20043;
		
	}
	@Override
	public boolean handleTextDataReply(StuffTextStruct textStruct)
	{
		// Returns true for ids 3004 and 3006 to mark them handled, and false for any other id.
		if (textStruct.getId() == 3004)
		{
			String content = textStruct.getContent();
			// Content starting with "http" is loaded directly as a URL.
			if (content.startsWith("http"))
			{
				webView.loadUrl(content);
			}
			else
			{
				String data = "文本内容解析错误";
				try
				{
					// If GBK is not supported the catch keeps the fallback text held in data.
					byte bb[] = Base64Weituo.decode(textStruct.getContent(), 0);
					data = new String(bb, "GBK");
				}
				catch (UnsupportedEncodingException e)
				{
				}
				// Example: "<p>x</p></html>junk" has its tag at index 8, so substring(0, 15) keeps
				// everything through "</html>" and drops the trailing text; 7 is the tag's length.
				int end = data.lastIndexOf("</html>");
				if (end > 0)
				{
					String url = data.substring(0, end + 7);
					webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
				}
				else
				{
					// With no closing tag, or one at index 0, the decoded text is handed to
					// loadUrl instead.
					webView.loadUrl(data);
				}

			}
			return true;
		}
		else if (textStruct.getId() == 3006)
		{
			// Pressing OK closes the dialog and dispatches a back action, leaving this page.
			DialogHelper.showOkDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
					textStruct.getContent(), getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							MiddlewareProxy.executorAction(new EQBackAction(0));
						}
					});
			return true;
		}
		return false;
	}

}
