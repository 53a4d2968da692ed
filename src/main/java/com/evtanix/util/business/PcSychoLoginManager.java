/*
 * A singleton that logs in automatically from a parameter string. It splits the string on "%26"
 * into key=value pairs, Base64-decodes the account and password values as GBK text, builds a
 * newline-separated control request and submits it through MiddlewareProxy as an
 * AuthNetWorkClientTask. When that task runs, its request() sends the text via
 * MiddlewareProxy.request, using an id obtained by registering the singleton with
 * InstanceRegistry. The singleton's own receive and request are empty, so no reply is handled in
 * this class.
 */
package com.evtanix.util.business;

import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.AuthNetWorkClientTask;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 根据传入的账号密码参数自动登录
 *
 */
public class PcSychoLoginManager implements DataReceiver {

	public static PcSychoLoginManager instance;
	public final static String ACCOUNT = "account";
	public final static String PASSWORD = "password";

	/**
	 * Created lazily under the class lock; destroyInstance only drops the reference, so the next
	 * getInstance builds a new one.
	 */
	public static synchronized PcSychoLoginManager getInstance() {
		if (instance == null) {
			instance = new PcSychoLoginManager();
		}
		return instance;
	}
	
	public static synchronized void destroyInstance() {
		if (instance != null) {
			instance = null;
		}
	}
	
	/**
	 * 将以%26分隔的参数串解析为key-value表
	 * @param param 通讯传递参数
	 * @return 参数key-value  map
	 */
	private  Hashtable<String, String> deCodeParam(String param){	
		final String strSplit = "%26";  
		
		Hashtable<String, String> requsetParams   = new Hashtable<String, String>();
			  		
		// Example: "account=A%26password=P" splits into "account=A" and "password=P", each cut at
		// its first "=", so any later "=" stays in the value; empty pieces and pieces without "="
		// are skipped, and a repeated key keeps its last value.
		String[] tempStr= param.split(strSplit);	
		 
		if(tempStr != null){
			for(int i=0;i<tempStr.length;i++){ 
				if(tempStr[i] != null && tempStr[i].length() > 0){
					
					int index =tempStr[i].indexOf("=");

					if (index != -1) {
						String key = tempStr[i].substring(0, index);
						String value  = tempStr[i].substring(index+1, tempStr[i].length());
						
						requsetParams.put(key, value);
					}	
				}
			}
			return requsetParams;
		}
		return null; 	
	  }
	
	
	public void autoLoginRequest(String param){
		
		Hashtable<String, String> requsetParams = deCodeParam(param);
		
		// Both keys must be present; otherwise nothing is submitted.
		if (null != requsetParams && requsetParams.size() >= 2 && requsetParams.containsKey(ACCOUNT) 
				&& requsetParams.containsKey(PASSWORD)) {
			
			// 从请求参数中得到的用户名和密码是base64编码后的
			int paramsJedgmentCtrlId = 34338;
			int passwordCtrlId = 34339;
			int reqCtrl = 4304;
			try {
				String account = new String(Base64.decode(requsetParams.get(ACCOUNT), -1), "gbk");
				String password = new String(Base64.decode(requsetParams.get(PASSWORD), -1), "gbk");
				
				StringBuilder sbuilder = new StringBuilder();
				// The text produced is "ctrlcount=2", then an id and value line for the account
				// and one for the password, then "reqctrl=4304" with no trailing newline.
				sbuilder.append("ctrlcount=2").append("\n");
				sbuilder.append("ctrlid_0=").append(paramsJedgmentCtrlId).append("\n");
				sbuilder.append("ctrlvalue_0=").append(account).append("\n");
				
				sbuilder.append("ctrlid_1=").append(passwordCtrlId).append("\n");
				sbuilder.append("ctrlvalue_1=").append(password).append("\n");
				sbuilder.append("reqctrl=").append(reqCtrl);
				MiddlewareProxy.submitAuthNetWorkClientTask(new MyAuthNetWorkClientTask(sbuilder.toString()));
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns -1 when the registry is full, and that id is still passed to the request.
	 */
	private int getInstanceid() {
		int id = -1;
		try {
			id = InstanceRegistry.register(instance);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask{

		public String requestText;
		public MyAuthNetWorkClientTask(String requestText) {			
			this.requestText = requestText;
		}
		
		@Override
		public boolean showDialogInfo(String message) {
			return true;
		}
		
		@Override
		public void request() {
			if(requestText != null){
				// The request is sent only when text is present; the registered id ties it to the
				// singleton, whose receive is empty.
				MiddlewareProxy.request(2054, 1001, getInstanceid(), requestText);
			}
		}

		@Override
		public void onAuthSuccess() {
			
		}
	}
	@Override
	public void receive(StuffBaseStruct stuffStruct) {
		
		
	}
	@Override
	public void request() {
		
		
	}
	
	
	
}
