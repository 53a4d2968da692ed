/*
 * Shows an open-ended fund account-opening agreement in a WebView and lets the user confirm or
 * cancel it from the title bar. Agreement content arrives in one of two ways. parseRuntimeParam
 * can pass a KFSJJkh.ResponseData holding HTML, a request string and a next flag. Or receive
 * decodes Base64 payloads from control or resource structs. Each path stores the result in retUrl
 * and posts HANDLER_WEB_URL to InnerHandle, which loads retUrl as an address when it matches regex
 * and otherwise as markup or text. Confirm sends strReq followed by nextFlag, and text replies to
 * that request end in a prompt that goes back one page.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.AccountChangeListener;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 开放式基金开户协议页面
 *
 */
public class KfsjjKhAgreement extends LinearLayout implements Component, DataReceiver, View.OnClickListener, ComponentContainer{

	/**
	 * Page id sent with the confirm request; a text reply whose struct id equals
	 * KFSJJ_KH_SUCCESS_ID gets the success prompt instead of the plain one.
	 */
	public static final int KFSJJ_KH_PAGE_ID = 2045 ;
	public static final int KFSJJ_KH_SUCCESS_ID = 3059 ;
	/**
	 * Message codes for InnerHandle; receive and parseRuntimeParam choose one per incoming struct.
	 */
	public static final int HANDLER_WEB_URL = 1 ;
	public static final int HANDLER_TEXT_MSG = 2;
	public static final int HANDLER_KH_SUCCESS_MSG=3;
	public static final int FRAME_ID = 3067 ;
	/**
	 * InnerHandle applies this with matches(), so the whole string must be an http, https, ftp or
	 * file address; any surrounding text makes retUrl count as page content.
	 */
	public static String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
	public WebView webView;
	public Button confirm, cancel;
	/**
	 * Created in init, so messages can be posted only after inflation has finished.
	 */
	public InnerHandle mHandler ;
	public String nextFlag = null;
	/**
	 * Holds either an address or page markup; InnerHandle tells them apart by matching regex.
	 */
	public String retUrl = null;
	public String strReq =null;

	public KfsjjKhAgreement(Context context) {
		super(context);
	}

	public KfsjjKhAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init(){
		// The WebView may be the app's Browser subclass, and only then is a load listener
		// attached.
		webView = (WebView)findViewById(R.id.view_browser);
		cancel = (Button)findViewById(com.weldera.R.id.btn_cancel);
		confirm = (Button)findViewById(R.id.btn_confirm);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		mHandler = new InnerHandle();
		if (webView instanceof Browser) {
			((Browser)webView).setLoadFinishedListener(new AccountChangeListener() {
				@Override
				public void onLoadFinished(String title, String url) {
					// Scrolls back to the top 100 ms after each load, so a newly loaded agreement
					// starts at its beginning.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							webView.scrollTo(0, 0);
						}
					}, 100);
				}
			});
		}
	}

	private void initTheme(){
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int bg = ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg);
		cancel.setBackgroundResource(bg);
		confirm.setBackgroundResource(bg);
	}

	/**
	 * Returns source unchanged when oldString is absent, otherwise with every occurrence replaced;
	 * for example replaceStr("a%3Db", "%3D", "=") gives "a=b".
	 */
	public static String replaceStr(String source, String oldString, String newString) {
		if (source.contains(oldString)) {
			source = source.replace(oldString, newString);
		}
		return source;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * Registers this view again on each call and returns the id that routes the reply back to
	 * receive; a full registry queue yields -1.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// The buttons were inflated inside this layout and a view can have only one parent, so
		// they are detached before the title bar takes them.
		if (confirm.getParent() != null) {
			((ViewGroup)confirm.getParent()).removeView(confirm);
		}
		if (cancel.getParent() != null) {
			((ViewGroup)cancel.getParent()).removeView(cancel);
		}
		titleStruct.setRightView(confirm);
		titleStruct.setLeftView(cancel);
		titleStruct.setLeftVisible(true);
		titleStruct.setRightVisible(true);
		return titleStruct;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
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
		// Clears nextFlag and retUrl first, so a param of another type leaves both null; strReq
		// keeps any earlier value.
		if(arg0 != null){
			nextFlag = null;
			retUrl = null;
			// Only a value of type 5 that is a KFSJJkh.ResponseData is read.
			if(5==arg0.getValueType()){
				Object pObj = arg0.getValue();
				if (pObj instanceof KFSJJkh.ResponseData) {
					KFSJJkh.ResponseData data = (KFSJJkh.ResponseData)pObj;
					nextFlag = data.nextFlag;
					retUrl = data.html;
					strReq =data.request;
					mHandler.sendEmptyMessage(HANDLER_WEB_URL);
				}
			}
		}
	}

	@Override
	public void request() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_confirm) {
			// Without a request string from parseRuntimeParam, confirm does nothing.
			if(strReq != null){
				MiddlewareProxy.request(FRAME_ID, KFSJJ_KH_PAGE_ID, getInstanceId(), strReq + nextFlag);
			}
		} else if (id == com.weldera.R.id.btn_cancel) {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
	}

	@Override
	public void onFinishInflate() {
		// init must run before initTheme, which styles the buttons found there.
		init();
		initTheme();
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		if(arg0 != null){
			// 文本内容
			if(arg0 instanceof StuffTextStruct){
				StuffTextStruct stuff = (StuffTextStruct)arg0;
				Message msg = Message.obtain();
				// Both kinds of text reply go back one page when OK is pressed; only the success
				// prompt also goes back when cancelled.
				if(stuff.getId() == KFSJJ_KH_SUCCESS_ID){
					msg.what = HANDLER_KH_SUCCESS_MSG;
				}else{
					msg.what = HANDLER_TEXT_MSG;
				}
				msg.obj = stuff.getContent();
				mHandler.sendMessage(msg);
			}else if(arg0 instanceof StuffCtrlStruct){
				StuffCtrlStruct stuffCtrl = (StuffCtrlStruct)arg0 ;
				// Both control fields are newline-separated and only the second line is used; a
				// single-line value leaves nextFlag, or the shown content, unchanged.
				String nextStr = stuffCtrl.getCtrlContent(36721);
				if(nextStr != null){
					String[] temp = nextStr.split("\n");
					if(temp!=null&&temp.length>1&&temp[1]!=null){
						nextFlag = temp[1];
					}
				}
				String content = stuffCtrl.getCtrlContent(36713);
				if( content != null ){
					String[] temp = content.split("\n");
					if(temp != null && temp.length > 1 && temp[1] != null){
						// Only %3D is turned back into = here, unlike the resource branch, which
						// also restores / and +.
						String str = temp[1].replace("%3D", "=");
						String sline="";
						try {
							byte[] buf = Base64Weituo.decode(str, 0);
							// When qsId equals "331" the bytes are read as GBK; otherwise the
							// charset comes from a string resource.
							if ("331".equals(QsInfoManager.getInstance().qsId)) {
								sline = new String(buf, "GBK");
							} else {
								// 其余券商使用资源中配置的字符集
								sline = new String(buf, getResources().getString(R.string.kfsjj_kh_agreement_charset));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							// On a decode failure this error text becomes retUrl; since it is
							// neither an address nor HTML, the handler shows it as plain text for
							// "331" and as an error prompt for everyone else.
							sline = "数据异常";
						}
						retUrl = sline;
						mHandler.sendEmptyMessage(HANDLER_WEB_URL);
					}
				}

			}else if(arg0 instanceof StuffResourceStruct){
				StuffResourceStruct resourceStuff = (StuffResourceStruct)arg0;
				byte[] b = resourceStuff.getBuffer();
				try {
					// The buffer is GBK JSON. extend_return.retmsg holds Base64 of UTF-8 markup,
					// and extend_return.next_flag replaces nextFlag. A missing extend_return
					// leaves jsonReturn null, and the resulting exception lands in the catch
					// below.
					String content = new String(b, "gbk");
					JSONObject data = new JSONObject(content);
					JSONObject jsonReturn = data.optJSONObject("extend_return");
					String retmsg = jsonReturn.optString("retmsg");
					nextFlag = jsonReturn.optString("next_flag");
					// Restores the escaped Base64 characters =, / and +, in both letter cases,
					// before decoding.
					retmsg = replaceStr(retmsg, "%3D", "=");
					retmsg = replaceStr(retmsg, "%3d", "=");
					retmsg = replaceStr(retmsg, "%2F", "/");
					retmsg = replaceStr(retmsg, "%2f", "/");
					retmsg = replaceStr(retmsg, "%2B", "+");
					retmsg = replaceStr(retmsg, "%2b", "+");
					byte[] rdata = Base64Weituo.decode(retmsg, 0);
					String decodeStr = new String(rdata,"utf-8");
					// Cuts off anything after the last closing tag; 7 is the length of "</html>".
					// If the tag is missing, the content is kept whole.
					int htmlEnd = decodeStr.lastIndexOf("</html>");
					if (htmlEnd >= 0) {
						decodeStr = decodeStr.substring(0,htmlEnd+7);
					}
					retUrl = decodeStr;
					mHandler.sendEmptyMessage(HANDLER_WEB_URL);
				} catch (Exception e) {
					e.printStackTrace();
					showTextMessage("数据异常");
				}
			}
		}
		}

	/**
	 * Posted so the dialog is built on the UI thread. The OK button and a cancel both go back one
	 * page, so the page is left however the prompt is closed.
	 */
	public void showSuccessMessage(final CharSequence msg){
		this.post(new Runnable() {
			public void run() {
				HexinDialog dlg = DialogFactory.createPromptDialogWithListener(getContext(), "提示", String.valueOf(msg), getContext().getResources().getString(R.string.button_ok), new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View view, Dialog dialog) {
						MiddlewareProxy.executorAction(new EQBackAction(1));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						MiddlewareProxy.executorAction(new EQBackAction(1));
					}
				});
				dlg.show();
			};
		});
	}

	/**
	 * No cancel listener is set here, so only the OK button goes back one page.
	 */
	public void showTextMessage(final CharSequence msg){
		this.post(new Runnable() {
			public void run() {
				DialogFactory.createPromptDialogWithListener(getContext(), "提示", String.valueOf(msg), getContext().getResources().getString(R.string.button_ok), new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View view, Dialog dialog) {
						MiddlewareProxy.executorAction(new EQBackAction(1));
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).show();
			};
		});
	}

	/**
	 * 处理HANDLER的内部类
	 *
	 */
	public class InnerHandle extends Handler{

		/**
		 * The private constructor limits creation to the enclosing class, in init.
		 */
		private InnerHandle() {}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case HANDLER_WEB_URL:  // 处理返回URL
				// A null retUrl leaves the WebView as it is.
				if(retUrl != null){
					Pattern p = Pattern.compile(regex);
					Matcher m = p.matcher(retUrl);
					if(!m.matches()){  // 返回的不是URL地址，将返回的字符串进行处理
						int lastIndex = retUrl.lastIndexOf("</html>");
						// Markup is cut just past its last </html>, 7 being that tag's length. For
						// "x</html>y" the tag sits at 1, so the kept text is "x</html>". A tag at
						// index 0 counts as missing.
						if(lastIndex > 0) {
							retUrl = retUrl.substring(0, lastIndex + 7);
							webView.loadDataWithBaseURL(null, retUrl, "text/html", "UTF-8", null);
						} else {
							//331显示纯文本
							if ("331".equals(QsInfoManager.getInstance().qsId)) {
								// Markup without the tag is shown as plain text only when qsId is
								// "331"; any other broker gets the error prompt, which also goes
								// back one page.
								webView.loadDataWithBaseURL(null, retUrl, "text/plain", "UTF-8", null);
							} else {
							showTextMessage("数据异常");
						}
						}
					}else
						webView.loadUrl(retUrl);
				}
				break;
			case HANDLER_TEXT_MSG:  // 处理文本消息
				String msgStr = (String)msg.obj;
				showTextMessage(msgStr);
				break;
			case HANDLER_KH_SUCCESS_MSG:
				String successMsg = (String)msg.obj;
				showSuccessMessage(successMsg);
				break;
			}
		}
	}
}
