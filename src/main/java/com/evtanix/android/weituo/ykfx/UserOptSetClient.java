/*
 * Sends a request text set by the caller and reports the outcome to a Handler as a message. what
 * is 1 for success or 2 for failure, and obj holds the server's error text. A JSON resource reply
 * succeeds only when error_code is "0"; a text reply always reports failure. Call setRequestText
 * before request, otherwise null is sent as the text.
 */
package com.evtanix.android.weituo.ykfx;

import android.os.Handler;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;

public class UserOptSetClient implements DataReceiver
{

	/**
	 * 设置用户信息 - 和后台进行数据同步成功
	 */
	public static final int HANDLER_SETUSERINFO_REQ_SUCCESS = 1;
	/**
	 * 设置用户信息 - 和后台进行数据同步失败
	 */
	public static final int HANDLER_SETUSERINFO_REQ_FAIL = 2;

	/**
	 * receive sends to this handler without a null check, so a null handler would fail there.
	 */
	private Handler mHandler;
	//请求发送的文本
	private String mRequestText;
	public UserOptSetClient(Handler handler) {
		mHandler = handler;
	}
	/**
	 * Registers this object for an id on every call, then logs a tracking event built from the
	 * logged-in account.
	 */
	@Override
	public void request()
	{
		MiddlewareProxy.request(2150, 1101, getInstanceId(), getRequestStr());
		String num = String.format("yk.agreement.%s", MiddlewareProxy.getCommonLoginWeiTuoAccount());
		CbasTracker.logEventObjects(new Object[]{num});
	}

	public void receive(StuffBaseStruct stuff)
	{
		if(stuff instanceof StuffResourceStruct) {
			byte[] data = ((StuffResourceStruct) stuff).getBuffer();
			// Decoded with the platform default charset.
			String str = new String(data);
			// Starts as failure. Only parsed JSON whose error_code is exactly "0" succeeds; a
			// missing key makes optString return an empty string, which also fails.
			String resultCode = "1" ;
			//用返回数据中的状态码做对应操作
			String errorMsg = "" ;
			try {
				Logger2.debug("ykfx_", "YKDeclareAndLoadData UserOptSetClient receive");
				JSONObject jsonObject = new JSONObject(str);
				resultCode = jsonObject.optString("error_code");
				errorMsg = jsonObject.optString("error_msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			int size = "0".equals(resultCode)?HANDLER_SETUSERINFO_REQ_SUCCESS: HANDLER_SETUSERINFO_REQ_FAIL;
			Message message = Message.obtain();
			message.what = size;
			message.obj = errorMsg ;
			mHandler.sendMessage(message);
				
		} else if(stuff instanceof StuffTextStruct) {
			String failInfo = ((StuffTextStruct) stuff).getContent();
			Message message = Message.obtain();
			message.what = HANDLER_SETUSERINFO_REQ_FAIL;
			message.obj = failInfo ;
			mHandler.sendMessage(message);
		}
	
	}

	/**
	 * Releases the registration taken in request.
	 */
	@Override
	public void onRemove()
	{
		InstanceRegistry.unregister(this);
	}

	/**
	 * Returns -1 when the registry is full, and request still sends using that id.
	 */
	private int getInstanceId() 
	{
		int instanceId = -1;
		try
		{
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return instanceId;
	}

	private String getRequestStr()
	{
		return mRequestText;
	}
	
	public void setRequestText(String requestText){
	  this.mRequestText = requestText;	
	}
}
