/*
 * Wraps the Browser view found in its layout, setting its cache mode at inflation and releasing it
 * on removal; the other lifecycle calls do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class ProductIntroduce extends LinearLayout implements PageLifecycle {
	private Browser browser;

	public ProductIntroduce(Context context) {
		super(context);
	}

	public ProductIntroduce(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.browser = ((Browser) findViewById(R.id.view_browser));
		// Cache mode 2 is set only once, here at inflation.
		this.browser.getSettings().setCacheMode(2);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
		// Clears the cache, destroys the browser and drops the reference. onRemove must therefore
		// run at most once, since a second call would find browser null.
		this.browser.clearCache(true);
		this.browser.destroy();
		this.browser = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void unlock() {
	}
}
