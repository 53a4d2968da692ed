/*
 * Title bar with a title text and a back button, bound in onFinishInflate. Back sends
 * ActionEvent(1), and setTitle ignores null titles and calls made before the views are bound.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ActionEvent;
import unnamed.RequestSender;

public class SimpleFrameNavi extends RelativeLayout implements View.OnClickListener {
	private TextView titleView;
	private Button backButton;

	public SimpleFrameNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleFrameNavi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleFrameNavi(Context context) {
		super(context);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			RequestSender.send(new ActionEvent(1));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(2131099814);
		backButton = ((Button) findViewById(2131100093));
		backButton.setOnClickListener(this);
	}

	public void setTitle(String title) {
		if (titleView != null && title != null) {
			titleView.setText(title);
		}
	}

}
