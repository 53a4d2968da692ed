/*
 * Two-button confirmation panel that stores the user's choice in the application object and then
 * tells the hosting LoginAndRegisterActivity, which must be the view's context.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

public class JumpConfirm extends LinearLayout implements OnClickListener{

	private Button cancelButton;
	
	private Button confirmButton;
	
	private LoginAndRegisterActivity  loginActivity;
	
	public JumpConfirm(Context context) {
		super(context);
	}

	public JumpConfirm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The cast throws ClassCastException if this view is inflated in any other context.
		loginActivity = (LoginAndRegisterActivity)getContext();
		cancelButton = (Button)findViewById(R.id.jump_confirm_cancel);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.jump_confirm_ok);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == cancelButton){
			// The flag is stored before the activity callback, so the callback already sees the
			// new value.
			HexinApplication.getHxApplication().setJumpConfirmed(false);
			loginActivity.onJumpCanceled();
		}else if(v == confirmButton){
			HexinApplication.getHxApplication().setJumpConfirmed(true);
			loginActivity.onJumpConfirmed();
		}
	}
}
