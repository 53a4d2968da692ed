/*
 * A title bar with back and search buttons, used as the header of GuoJinMoreRecommendFriends,
 * which sets its title. The buttons are looked up once inflation finishes, and their clicks are
 * sent to MiddlewareProxy as back or frame actions rather than handled locally.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

public class NewsMoreNaviBar extends RelativeLayout implements View.OnClickListener {
	public Context mContext;
	public Button mBackButton, mSearchButton;
	public TextView mNewsTitle;

	public NewsMoreNaviBar(Context context) {
		super(context);
		mContext = context;
	}

	public NewsMoreNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initNaviBar();
	}

	private void initNaviBar() {
		mBackButton = (Button) findViewById(R.id.navi_btn_back);
		mBackButton.setOnClickListener(this);
		mSearchButton = (Button) findViewById(R.id.navi_btn_search);
		mSearchButton.setOnClickListener(this);
		mNewsTitle = (TextView) findViewById(R.id.navi_title);
	}

	@Override
	public void onClick(View v) {
		// Compares view references, so it only works after initNaviBar has stored the buttons.
		if (v == mBackButton) {
			// The back action is only sent when the view's context is a Hexin instance; otherwise
			// the click does nothing.
			if (mContext instanceof Hexin) {
				MiddlewareProxy.executorAction(new EQBackAction(
						1));
			}
		} else if (v == mSearchButton) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(
					1,
					2299));
		}
	}

	public void setNewsTitle(String title) {
		// Null or empty titles, and calls made before inflation, leave the current title text
		// unchanged.
		if (title != null && !title.equals("") && mNewsTitle != null) {
			mNewsTitle.setText(title);
		}
	}

}
