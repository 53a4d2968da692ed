/*
 * A navigation bar whose back button, and a BACK key press received inside it, send a fixed empty
 * request to frame 2602, page 20307. The button also dispatches a BackEvent, while the key path
 * leaves the rest of back handling to the normal dispatch. When inflated, it gives focus to the
 * focus_holder field.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.RequestSender;

public class LxsPageNavi extends LinearLayout implements View.OnClickListener {

	private Button backBtn;
	private EditText focusHolder;
	
	public LxsPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
	
	private void initViews() {
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		focusHolder = (EditText)findViewById(R.id.focus_holder);
		focusHolder.requestFocus();
	}
	
	public LxsPageNavi(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// Compares by view id rather than by instance, so any view with the backBtn id that uses
		// this listener counts.
		if (v.getId() == R.id.backBtn) {
			sendBackEvent();
			RequestSender.dispatchBack(new BackEvent(1));
		}
	}

	private void sendBackEvent() {
		RequestSender.sendRequest(2602, 20307, 0x2710, 0x140000, "");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacting only to ACTION_DOWN sends the request once per press; the event is still passed
		// to super, so normal back handling continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			sendBackEvent();
		}
		return super.dispatchKeyEvent(event);
	}
}
