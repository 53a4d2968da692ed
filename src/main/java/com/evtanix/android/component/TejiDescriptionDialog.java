/*
 * Loads a description page chosen by an id from the runtime parameter, taking it from a bundled
 * asset or, when the asset is absent, over HTTP. The page is parsed with an XML pull parser into
 * the description text, the button labels and the button links. Loading and parsing run on a pool
 * thread, and the results reach the views through a MyHandler message that calls setData. Button
 * clicks log an event and dispatch either a back action or a frame jump that carries one or two of
 * the parsed links. onFinishInflate must run first because it finds the views and creates the
 * handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.HttpRequestFactory;
import unnamed.CbasTracker;
import unnamed.HeaderProvider;
import unnamed.ThreadPoolManager;

/**
 * 特斯气说明界面
 */

public class TejiDescriptionDialog extends LinearLayout implements Component, View.OnClickListener {
	/**
	 * DESCRIPTION_LEVEL and DESCRIPTION_LEVEL_2 share one value, so both id groups load the same
	 * page.
	 */
	public static int DESCRIPTION_DBXG = 11501;
	public static int DESCRIPTION_LEVEL = 11601;
	public static int DESCRIPTION_JCMM = 11301;
	public static int DESCRIPTION_ZNXG = 11901;
	public static int DESCRIPTION_LEVEL_2 = 11601;
	public static String baseDescriptionUrl = "https://content.example/query_page.php?pid=";
	public static String baseDdescriptionPath = "article/";
	public String descriptionUrl;
	public String descriptionPath;
	public static final int HANDLER_UPDATE = 1;
	public TextView descriptionText;
	public Button jcalButton;
	public Button wydgButton;
	public Button cancel;
	public String content;
	public Vector<String> buttonUrlList = new Vector<String>();
	public Vector<String> buttonTextList = new Vector<String>();
	
	public MyHandler handler;
	
	public TejiDescriptionDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TejiDescriptionDialog(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		descriptionText = (TextView) findViewById(R.id.tj_description);
		jcalButton = (Button) findViewById(R.id.btn_tj_jcal);
		jcalButton.setOnClickListener(this);
		wydgButton = (Button) findViewById(R.id.btn_tj_wydg);
		wydgButton.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btn_tj_cancel);
		cancel.setOnClickListener(this);
		// The handler binds to the inflating thread's looper, so setData runs there even though
		// parsing happens on a pool thread.
		handler = new MyHandler();
		//设置竞彩按钮显示与否 
        if(MiddlewareProxy.getFunctionManager().getFunctionValue( "btn_jcal", 0 )==10000){
        	jcalButton.setVisibility(View.GONE);
        }
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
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
	public void parseRuntimeParam(RuntimeParam customerParam) {
		if(null == customerParam)return;
		int customParamType = customerParam.getValueType();
		// Only type 25 carries an Integer id; other types are ignored.
		if(customParamType == 25){
			int descriptionId = getDescriptionID((Integer)customerParam.getValue());
			getPageContent(descriptionId);
		}
	}
	/**
	 * Maps an incoming id to a page id, for example 65056 gives DESCRIPTION_DBXG, 11501; unlisted
	 * ids give 0 and page 0 is requested.
	 */
	private int getDescriptionID(int id) {
		int retval = 0;
		switch (id) {
		case 65019:
		case 65020:
			retval = DESCRIPTION_DBXG;
			break;
		case 65021:
		case 65022:
		case 65023:
		case 65024:
		case 65029:
			retval = DESCRIPTION_JCMM;
			break;
		case 65030:
		case 65025:
		case 65026:
		case 65027:
		case 65028:
			retval = DESCRIPTION_LEVEL;
			break;
		case 65052:
		case 65053:
		case 65054:
			retval = DESCRIPTION_LEVEL_2;
			break;
		case 65056:
			retval = DESCRIPTION_DBXG;
			break;
		case 65037:
		case 65038:
		case 65039:
		case 65040:
		case 65041:
			retval = DESCRIPTION_ZNXG;
			break;
		}
		return retval;
	}
	private void getPageContent(int descriptionId) {
		// For page 11301 the asset path is "article/11301/index.html", and the URL is the base
		// with 11301 appended.
		descriptionPath = baseDdescriptionPath + descriptionId + "/index.html";
		descriptionUrl = baseDescriptionUrl + descriptionId;
		// The task reads the descriptionPath and descriptionUrl fields when it runs, so a second
		// call before then replaces the values the first task uses.
		ThreadPoolManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				InputStream fileData = null;
				Reader reader = null;
				String descriptionURL = null;
				InputStream contentData = null;
				byte[] msg = null;
				try {
					// The bundled asset takes precedence, and HTTP is used only when opening the
					// asset fails.
					fileData = getFileContent(descriptionPath);
					if (fileData != null) {
						reader = new InputStreamReader(fileData);
					} else {
						descriptionURL = descriptionUrl;
						// The body is fetched as raw bytes with the shared headers; a null body is
						// only logged, so no parse or view update follows.
						msg = (byte[]) ((GetRequest) ((GetRequest) HttpRequestFactory.get(descriptionURL).headers(HeaderProvider.getHeaders())).converter(new ByteConvert())).execute().body();
						if (msg != null) {
							contentData = new ByteArrayInputStream(msg);
							reader = new InputStreamReader(contentData);
						}else{
							Logger2.log("TejiDescriptionDialog", "TejiDescriptionDialog_getPageContent:msg=null,descriptionId=" +descriptionId);
						}
					}
					if (reader != null) {
						parserResponse(reader);
					}	
				} catch (Exception e) {
					Logger2.log("TejiDescriptionDialog", "TejiDescriptionDialog_getPageContent:exception=" + e + ",descriptionId=" + descriptionId);
					e.printStackTrace();
				}finally{
					// Closing the reader also closes the stream it wraps.
					if(reader !=null){
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (fileData != null) {
						try {
							fileData.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}
		});
	}
	/**
	 * An open failure is swallowed so that null signals the fallback to HTTP.
	 */
	private InputStream getFileContent(String path) {
		InputStream in = null;
		try {
			in = getContext().getAssets().open(path);
		} catch (Exception e) {
		}
		return in;
	}
	/**
	 * TEXT events remember the latest text, and each END_TAG decides where it goes; for example
	 * <button href="u">Buy</button> adds "u" to the links and "Buy" to the labels.
	 */
	private void parserResponse(Reader reader) {
		try {
			// 获得pull解析器对象
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// 指定解析的文件
			parser.setInput(reader);
			// 获得事件的类型
			int eventType = parser.getEventType();
			String value = "";
			// The lists are emptied so that reloading a page replaces entries instead of appending
			// to them.
			buttonTextList.removeAllElements();
			buttonUrlList.removeAllElements();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.toLowerCase().equals("meta")) {
						int index = 0;
						int count = parser.getAttributeCount();
						String[] result = new String[count];
						while (index < count) {
							result[index] = parser.getAttributeValue(index);
							index++;
						}
					}else if (tagName.toLowerCase().equals("button")) {
						// A link is kept only when the button has exactly one attribute, named
						// href, while its label is always added, so labels and links can fall out
						// of step.
						if (parser.getAttributeCount() == 1 && "href".equals(parser.getAttributeName(0))) {
							buttonUrlList.addElement(parser.getAttributeValue(0));
						}
					}
					break;
				case XmlPullParser.TEXT:
					value = parser.getText();
					break;
				case XmlPullParser.END_TAG:{
					String endTagName = parser.getName();
					if (endTagName.toLowerCase().equals("title"))//news_title
					{
					}else if (endTagName.toLowerCase().equals("text"))//news_text
					{
						// Only the last text element is kept, because each one overwrites content.
						content = value;
					}else if (endTagName.toLowerCase().equals("button"))//button_text
					{
						buttonTextList.addElement(value);
					}
					break;
				}
				}
				eventType = parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (TimeFormatException e) {
			e.printStackTrace();
		}
		// Runs even after a parse error, so any partial results are still shown.
		newsListModelChanged();
	}
	private void newsListModelChanged() {
		Message msg = Message.obtain();
		msg.what = HANDLER_UPDATE;
		handler.sendMessage(msg);
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_UPDATE:
				setData();
				break;
			default:
				break;
			}
		}
	}
	private void setData() {
		descriptionText.setText(content);
		jcalButton.setText(getButtonText(0));
		wydgButton.setText(getButtonText(1));
		cancel.setText(getResources().getString(R.string.button_cancel));		
	}
	/**
	 * Returns null when the index is past the parsed labels.
	 */
	private String getButtonText(int index) {
		String retValue = null;
		if (buttonTextList != null) {
			int textCount = buttonTextList.size();
			if ((index >= 0) && (index < textCount)) {
				retValue = buttonTextList.elementAt(index);
			}
		}
		return retValue;
	}

	private String getButtonUrl(int index) {
		String retValue = null;
		if (buttonUrlList != null) {
			int count = buttonUrlList.size();
			if ((index >= 0) && (index < count)) {
				retValue = buttonUrlList.elementAt(index);
			}
		}
		return retValue;
	}
    
	@Override
	public void onClick(View view) {
		EQAction action = null;
		if(cancel.equals(view)){
			CbasTracker.logCurrentPageEvent("quxiao");
			action = new EQBackAction(1);	
		}else if(jcalButton.equals(view)){
			CbasTracker.logCurrentPageEvent("jingcaianli");
			action = new EQGotoFrameAction(1, 2781);
			RuntimeParam param = new EQGotoParam(19, null);
			StringBuffer sb = new StringBuffer();
			// The payload is link 0, followed by "@" and link 1 only when link 0 contains
			// "pid=1011", for example "x?pid=1011@y"; an empty string is sent if link 0 is
			// missing.
			String temp = getButtonUrl(0);		
			if(temp != null){
				sb.append(temp);
				if(temp.indexOf("pid=1011")>=0){
					 sb.append("@");
					 temp = getButtonUrl(1);
					 if(temp !=null){
						 sb.append(temp);
					 }
				}
			}
			param.setValue(sb.toString());
			action.setParam(param);
		}else if(wydgButton.equals(view)){
			CbasTracker.logCurrentPageEvent("woyaodinggou");
			// A back action is dispatched before the jump; if link 1 is missing the jump is sent
			// without a parameter.
			MiddlewareProxy.executorAction(new EQBackAction(1));
			action = new EQGotoFrameAction(1, 2055);
			RuntimeParam param = new EQGotoParam(19, null);
			String temp = getButtonUrl(1);
			if(temp !=null){
				 param.setValue(temp);
				 action.setParam(param);
			}
		}	
		// A click on any other view leaves action null, and that null is what gets dispatched.
		MiddlewareProxy.executorAction(action);
	}
       
}
