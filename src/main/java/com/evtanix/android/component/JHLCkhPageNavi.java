/*
 * A title-bar view whose only behaviour is the back button. onFinishInflate finds the button with
 * id backBtn and registers this view as its listener, and a click posts BackEvent(1) through
 * RequestSender; the PageLifecycle callbacks are all empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.PageLifecycle;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * 
 * 此类用来处理页面顶部标题栏上返回按钮的点击，
 * 返回事件直接调用RequestSender的方法触发返回
 * 
 */
public class JHLCkhPageNavi extends LinearLayout implements View.OnClickListener, PageLifecycle {
	private Button backButton = null;

	public JHLCkhPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JHLCkhPageNavi(Context context) {
		super(context);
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
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Child views exist only after inflation, so the button lookup has to wait until here.
		this.initBackButton();
	}

	private void initBackButton() {
		this.backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// The identity check limits back events to clicks on the back button itself.
		if (v == backButton) {
			RequestSender.postEvent(new BackEvent(1));
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

}
