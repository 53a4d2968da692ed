/*
 * A LinearLayout that implements the page lifecycle with empty callbacks, so it can sit in a page
 * without doing anything of its own. Its OnNotifyProcess always returns 0.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class TestComponent1 extends LinearLayout implements PageLifecycle {

	public TestComponent1(Context context) {
		super(context);
	}

	public TestComponent1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}
	@Override
	public void onPageFinishInflate() {
	}
}
