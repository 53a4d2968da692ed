/*
 * A page that hosts a Browser to show a mobile-binding web page. The URL template is read from
 * resources in both constructors. parseRuntimeParam fills the template with one value and loads
 * it. onForeground and onBackground attach the browser to, and detach it from, the shared title
 * bar. onRemove destroys the browser and clears the reference, so the browser cannot be used after
 * removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.LoginStateManager;
import unnamed.StringUtils2;
import unnamed.RuntimeParam;

public class SendSMSPayBindMobile extends LinearLayout implements Component
{

	public Browser browser;
	
	public String url;

	/**
	 * SendSMSPayBindMobile
	 * 
	 * @param context
	 * @param attrs
	 */
	public SendSMSPayBindMobile(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// The template is loaded in the constructor so that url is already set when
		// parseRuntimeParam formats it.
		initURL();
	}
	
	/**
	 * SendSMSPayBindMobile
	 * 
	 * @param context
	 */
	public SendSMSPayBindMobile(Context context)
	{
		super(context);
		
		initURL();
	}

	/**
	 * 初始化URL
	 */
	private void initURL(){
		url = getContext().getResources().getString(R.string.send_smspay_bindmobile_url);
	}
	
	public int OnNotifyProcess(String notifyValue)
	{
		return 0;
	}

	@Override
	public void lock()
	{
		
	}

	@Override
	public void unlock()
	{
		
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController)
	{

	}

	@Override
	public void onActivity()
	{

	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		
		browser = (Browser) findViewById(R.id.browser);
		
	}

	@Override
	public void onForeground()
	{
        // The shared title bar may be absent, so it is checked on every call.
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
	}

	@Override
	public void onBackground()
	{
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
	}

	@Override
	public void onRemove()
	{
		browser.destroy();
		browser = null;
	}

	/**解析顶层传入的参数
	 * @param runtimeParam
	 */
	public void parseRuntimeParam(RuntimeParam runtimeParam){
		// Only value type 0 is handled. A String is accepted only if it equals one of two fixed
		// values. An Integer is mapped through LoginStateManager and accepted when the lookup
		// returns non-null. Any other value, or a rejected one, loads nothing.
		if(runtimeParam!=null && runtimeParam.getValueType() == 0){
			Object valueObject = runtimeParam.getValue();
			boolean canLoadPage = false;
			if(valueObject instanceof String){
				String weituo = (String)valueObject;
				if(weituo.equals("113") || weituo.equals("101")){
					canLoadPage = true;
					url = StringUtils2.format(url, weituo);
				}
			}else if(valueObject instanceof Integer){
				String weituo = LoginStateManager.getInstance().getValueById((Integer)valueObject);
				if(weituo != null){
					canLoadPage = true;
					url = StringUtils2.format(url, weituo);
				}
			}
			if(canLoadPage){
				// The browser comes from onFinishInflate, so this assumes inflation has finished.
				browser.loadCustomerUrl(url);
			}
		}
	}
}
