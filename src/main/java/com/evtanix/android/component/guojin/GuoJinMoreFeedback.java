/*
 * Feedback page that, after inflation, sets the navigation bar title and looks up the embedded
 * Browser view. It loads nothing itself, and its receive and request callbacks are empty.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.R;

import unnamed.ColumnCallback;
import unnamed.Response;

public class GuoJinMoreFeedback extends LinearLayout implements ColumnCallback {
	private NewsMoreNaviBar naviBar;
	private Browser feedbackBrowser;

	public GuoJinMoreFeedback(Context context) {
		super(context);
	}

	public GuoJinMoreFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from onFinishInflate because child views can be found only after inflation.
	 */
	private void initViews() {
		naviBar = (NewsMoreNaviBar) findViewById(R.id.news_navi_bar);
		naviBar.setNewsTitle(getContext().getString(2131297199));
		feedbackBrowser = (Browser) findViewById(R.id.id_browser);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void receive(Response response) {
	}

	@Override
	public void request() {
	}
}
