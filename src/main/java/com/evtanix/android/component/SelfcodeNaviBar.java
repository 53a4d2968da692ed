/*
 * Provides a navigation bar whose two child views are looked up and wired after inflation. Tapping
 * the title's right view sends the help action. Tapping the mf button switches the container's
 * frame, or sends a DelayedRequest when special mode is on. The button is hidden when either of
 * two config values equals 10000. Every page lifecycle method is empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.AppStateUtil;

public class SelfcodeNaviBar extends RelativeLayout implements View.OnClickListener, PageLifecycle {

	private TextView titleRightView;
	private Button mfButton;

	public SelfcodeNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfcodeNaviBar(Context context) {
		super(context);
	}

	public SelfcodeNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ignores the notice and always reports 0.
	 */
	public int OnNotifyProcess(String notice) {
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
	public void onClick(View v) {
		// The views are compared by identity with the ones found in onFinishInflate.
		if (v == titleRightView) {
			final int WIDGET_HELP = 2299;
			RequestSender.executeAction(new RequestPacket(1,
					WIDGET_HELP));
		} else if (v == mfButton) {
			// Outside special mode this needs setmContainer to have been called before the button
			// is tapped.
			if (!AppStateUtil.isSpecialMode()) {
				container.gotoFrame();
			} else {
				RequestSender.executeAction(new DelayedRequest(1,
						0, false));
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain navi_title_right and ss_mf, or the listener setup below
		// fails.
		titleRightView = (TextView) findViewById(R.id.navi_title_right);
		titleRightView.setOnClickListener(this);
		mfButton = (Button) findViewById(R.id.ss_mf);
		mfButton.setOnClickListener(this);
		// Either config switch hides the button. INVISIBLE still keeps its space in the layout.
		if(RequestSender.getConfig().getInt("zengzhifuwu", 0) == 10000){
			mfButton.setVisibility(View.INVISIBLE);
		}
		if(RequestSender.getConfig().getInt("jcmm_xgmm", 0) == 10000){
			mfButton.setVisibility(View.INVISIBLE);
		}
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
	public void parseRuntimeParam(RuntimeParam e) {
	}

	@Override
	public void unlock() {
	}

	/**
	 * The table container whose frame the mf button switches. It is set from outside through
	 * setmContainer.
	 */
	private SelfCodeTableContainer container;
	
	public void setmContainer(SelfCodeTableContainer container){
		this.container = container;
	}

}
