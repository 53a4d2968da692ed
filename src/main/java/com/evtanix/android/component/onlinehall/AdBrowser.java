/*
 * Hosts a single web view that shows one page given through a runtime parameter, and supplies the
 * title bar text for it. onPageFinishInflate binds the view. parseRuntimeParam then loads either a
 * plain URL string or an AdEntity, and getTitleStruct reports the title that an AdEntity carried.
 * Most lifecycle callbacks are left empty.
 */
package com.evtanix.android.component.onlinehall;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.AdEntity;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class AdBrowser extends LinearLayout implements Component,
		ComponentContainer {
	/**
	 * Bound in onPageFinishInflate, and dereferenced by parseRuntimeParam, so the page must be
	 * inflated before a URL parameter arrives.
	 */
	public NetWorkHallBrowser adBrowser;
	public String title;

	public AdBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdBrowser(Context context) {
		super(context);
	}

	@Override
	public TitleStruct getTitleStruct() {
		// When title is null or empty, setTitle on the struct is skipped and a bare TitleStruct is
		// returned.
		TitleStruct title3 = new TitleStruct();
		if (!TextUtils.isEmpty(title)) {
			title3.setTitle(title);
		}
		return title3;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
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

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			// 广告url
			if (param.getValueType() == 19) {
				// Cookies are loaded before the page request so the request can carry them. Only
				// value type 19 reaches this point; other types are ignored.
				AppNetOperationManager.getInstance().loadUrlCookie();
				Object obj = param.getValue();
				if (obj instanceof String) {
					String value = obj.toString();
					// A null or empty string loads nothing.
					if (value != null && !"".equals(value)) {
						adBrowser.loadUrl(value);
					}
				} else if (obj instanceof AdEntity) {
					AdEntity adEntity = (AdEntity) obj;
					// An entity without a URL is ignored entirely, title included, and a null
					// title keeps whatever title was set before.
					if (!TextUtils.isEmpty(adEntity.url)) {
						adBrowser.loadUrl(adEntity.url);
						String adTitle = adEntity.title;
						if (null != adTitle) {
							setTitle(adTitle);
						}
					}
				}
			}
		}
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String t) {
		// Only stores the value; it shows up the next time getTitleStruct is asked.
		this.title = t;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		adBrowser = (NetWorkHallBrowser) findViewById(R.id.webview);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * 创建AdEntity实体
	 */
	public static AdEntity createAdEntity(String title, String url) {
		// Builds the entity form that parseRuntimeParam accepts; for example,
		// createAdEntity("News", url) later loads url and sets the title to News.
		AdEntity adEntity = new AdEntity();
		adEntity.title = title;
		adEntity.url = url;
		return adEntity;
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onBackground() {

	}

}
