/*
 * Wraps a Browser view as a component page. It loads either a letter URL, completed with the
 * current user's name when it ends in "account=", or a plain URL, depending on the runtime
 * parameter type. The browser is found in onPageFinishInflate, so parseRuntimeParam, onRemove and
 * the load and getUrl helpers need that call to have run first. The title bar offers share and
 * font-size buttons unless a function setting turns them off, and sharing sends the browser's
 * current URL.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ShareConstants;

public class SimpleBrowserList extends LinearLayout implements Component,ComponentContainer {
	public Browser browser;
	public SimpleBrowserList(Context context)
    {
        super(context);
    }

    public SimpleBrowserList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
  
  
	/**
	 * Loads through the browser's custom-URL path, unlike loadURL and the type-19 case, which use
	 * loadUrl.
	 */
	private void initLetterData(String url)
	{
		browser.loadCustomerUrl(url);
	}
	
    /**
     * Records a behavior string, then shares with the app's share title and the URL the browser
     * currently shows.
     */
    private void showWeixinDialog()
    {
    	MiddlewareProxy.saveBehaviorStr("share_zx");
        MiddlewareProxy.handleClientShare(getContext(), ShareConstants.CLIENT_SHARE_TYPE, getResources().getString(R.string.hexin_share_title), null, null, getUrl(), null, "zx");
    }

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public TitleStruct getTitleStruct() {
		// A function value of exactly 10000 returns null instead of a structure, so neither button
		// appears; the default 0 keeps them.
		int showShare = MiddlewareProxy.getFunctionManager().getFunctionValue("show_share_setting_in_browser", 0);
		if (showShare == 10000) {
			return null;
		}
		TitleStruct titleStruct = new TitleStruct();
        View rightViews = TitleBarViewBuilder.buildRightTwoImages(
				getContext(), R.drawable.weixin_share,
                R.drawable.textsize_setting_img, new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The two right images share one listener and are told apart by id: the first
	                // shares, the second opens the font dialog.
	                if (v.getId() == R.id.title_bar_right1) {
		                    showWeixinDialog();
	                } else if (v.getId() == R.id.title_bar_right2){
	                    MiddlewareProxy.showFontSettingDialog(SimpleBrowserList.this.getContext());
	                }
	            }
	        });
                
		titleStruct.addRightView(rightViews);
		return titleStruct;
	}

	@Override
	public void onBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().resetTitleBar();
		}
	}

	@Override
	public void onForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().setBrowser(browser);
		}
	}

	/**
	 * Finds the browser with id browserlist; later calls use it without null checks.
	 */
	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		super.onFinishInflate();
		browser = (Browser)findViewById(R.id.browserlist);
	}

	@Override
	public void onRemove() {
		browser.destroy();
		browser = null;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}
	@Override
	public void onActivity() {

	}
    /**
     * When the URL ends with "account=" and a user name exists, the trimmed name is URL-encoded in
     * UTF-8 and appended, e.g. " a b " becomes "account=a+b". Any other URL loads unchanged. If
     * encoding fails, the error is printed and nothing loads.
     */
    public void loadZNX(String url) {
        try {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (url.endsWith("account=") && userInfo != null && userInfo.getUserName() != null) {
                url = url + URLEncoder.encode(userInfo.getUserName().trim(), "UTF-8");
            }
            initLetterData(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
    
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	@Override
	public void onComponentContainerForeground() {
	}
	@Override
	public void onComponentContainerBackground() {
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Type 35 gets the same account completion as loadZNX, type 19 loads as is, other types are
	 * ignored, and a null param does nothing.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		String value = null;
		if (param.getValueType() == 35) {
		    try {
		        value = (String) param.getValue();
			    UserInfo userInfo = MiddlewareProxy.getUserInfo();
			    if (value.endsWith("account=") && userInfo != null && userInfo.getUserName() != null) {
				    value = value + URLEncoder.encode(userInfo.getUserName().trim(), "UTF-8");
			    }
			    initLetterData(value);
            }catch (UnsupportedEncodingException e) {
            	e.printStackTrace();
            }
		} else if (param.getValueType() == 19) {
			value = (String) param.getValue();
			browser.loadUrl(value);
		}
	}

    /**
     * 加载数据data
     */
	public void loadStrContent(String data){
        // Loads HTML text directly instead of a URL and declares UTF-8 for it.
        this.browser.loadData(data, "text/html; charset=UTF-8", "UTF-8");
    }

    /**
     * 加载url
     */
	public void loadURL(String url){
        this.browser.loadUrl(url);
    }

    /**
     * 返回loadded url
     */
	public String getUrl(){
	    return this.browser.getUrl();
    }
}
