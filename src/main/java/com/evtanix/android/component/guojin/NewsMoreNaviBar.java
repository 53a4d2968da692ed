/*
 * Shared title bar with a back button, an action button and a title text, all bound after
 * inflation. Back asks the host to go back: the first activity type checked gets an ActionEvent
 * sent through RequestSender, the map activity gets goBack on its page stack, and any other host
 * gets nothing. The action button sends a fixed request frame.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RequestSender;

public class NewsMoreNaviBar extends RelativeLayout implements View.OnClickListener {
	private Context hostContext;
	private Button backButton;
	private TextView titleView;
	private Button actionButton;

	public NewsMoreNaviBar(Context context) {
		super(context);
		hostContext = context;
	}

	public NewsMoreNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.nav_button_back);
		backButton.setOnClickListener(this);

		actionButton = (Button) findViewById(R.id.id_guojin_more_navi_bar_action);
		actionButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.id_news_more_navi_bar_title);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if (hostContext instanceof Hexin) {
				RequestSender.send(new ActionEvent(1));
			} else if (hostContext instanceof GuoJinMoreDepartmentMapActivity) {
				((GuoJinMoreDepartmentMapActivity) hostContext).goBack();
			}
		} else if (v == actionButton) {
			RequestSender.send(new RequestFrame(1, 2299));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public void setNewsTitle(String title) {
		// A null or empty title, or a call made before inflation binds titleView, leaves the
		// current title unchanged.
		if (title != null && !title.equals("") && titleView != null) {
			titleView.setText(title);
		}
	}
}
