/*
 * Tab browser page that, when the resource flag is_gg_detail_zhengu_refresh_once is true, loads
 * its URL only on the first foreground and leaves the page as it is afterwards; otherwise it
 * behaves like the base class.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 可配置为只在首次显示时加载的浏览器页面
 */
public class TabZGBrowserLayout extends TabCommonBrowserLayout {

	public TabZGBrowserLayout(Context context) {
		super(context);
	}

	public TabZGBrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否首次显示
	 */
	public boolean isFirstShow = true;

	/**
	 * 是否只有首次打开加载
	 */
	public boolean isOnlyRefreshOnce = HexinApplication.getHxApplication().getResources()
			.getBoolean(R.bool.is_gg_detail_zhengu_refresh_once);

	@Override
	public void onForeground() {
		// With the flag off, the base behavior of reloading on every foreground applies.
		if (!isOnlyRefreshOnce) {
			super.onForeground();
			return;
		}
		// 首先check皮肤
		if (mCurrentTheme != ThemeManager.getCurrentTheme()) {
			initTheme();
			initWebViewTheme();
			mCurrentTheme = ThemeManager.getCurrentTheme();
		}
		if (isFirstShow) {
			this.reloadCurrentUrl();
		}
		mCurrentTheme = ThemeManager.getCurrentTheme();
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().attachBrowser(mBrowser);
		}
		this.setInputMethod(true);
		mShowTimeStart = System.currentTimeMillis();
		// Cleared after the first pass, so later foregrounds only refresh theme, title bar, input
		// mode and timer.
		isFirstShow = false;
	}

}
