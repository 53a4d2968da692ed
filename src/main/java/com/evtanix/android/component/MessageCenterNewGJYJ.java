/*
 * Shows the details of one message in three text views. onPageFinishInflate finds the title, time
 * and content views, and it must run before parseRuntimeParam, which fills them from a NewsLetter
 * passed as a runtime parameter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.NewsLetter;
import unnamed.RuntimeParam;

public class MessageCenterNewGJYJ extends LinearLayout implements Component,
		View.OnClickListener {
	public static String TAG = "MessageCenterNewGJYJ";

	public TextView titleView;

	public TextView timeView;

	public TextView contentView;

	public String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MessageCenterNewGJYJ(Context context) {
		super(context);
	}

	public MessageCenterNewGJYJ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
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
	public void onRemove() {
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		// The parent's onFinishInflate is called here, before the child views are looked up.
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.bar_title);
		timeView = (TextView) findViewById(R.id.bar_time);
		contentView = (TextView) findViewById(R.id.content_text);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg) {
		// Only a parameter with value type 35 is read, and its value is cast to NewsLetter.
		if (arg != null && arg.getValueType() == 35) {
			NewsLetter letter = (NewsLetter) arg.getValue();
			initLetterData(letter);
		}
	}

	/**
	 * 显示消息详情数据
	 */
	private void initLetterData(NewsLetter letter) {
		// The title is a fixed text, not taken from the letter; the time line adds the letter's
		// publish time and a trailing newline.
		titleView.setText("消息详情");
		timeView.setText("程序来源：示例财经 发布时间："+letter.getPublishTime()+"\n");
		contentView.setText(letter.getContent());
		// Only the model and the content are logged.
		Logger2.debug(TAG,"model##"+letter.getModel());
		Logger2.debug(TAG,"model##"+letter.getContent());
	}
}
