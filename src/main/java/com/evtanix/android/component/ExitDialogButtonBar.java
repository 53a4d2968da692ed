/*
 * Button bar for an exit confirmation. Once inflated, it binds its OK and Cancel buttons to
 * itself. OK sets the app phase status to 4 on the communication service, if there is one, then
 * dispatches a back event followed by an action event. Cancel only dispatches the back event. Its
 * page lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ActionEvent;
import unnamed.BackEvent;
import unnamed.Logger;
import unnamed.PageLifecycle;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class ExitDialogButtonBar extends LinearLayout implements View.OnClickListener , PageLifecycle
{
	public int OnNotifyProcess(String message)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	public ExitDialogButtonBar(Context context)
	{
		super(context);
	}
	
	public ExitDialogButtonBar(Context context,AttributeSet attr)
	{
		super(context,attr);
	}
	
	private void bindButtons()
	{
		// The layout must contain both btn_ok and btn_cancel, or setting the listener throws.
		Button okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_ok:
			CommunicationService cs = CommunicationService.getCommunicationService();
			// With no service, the status step is skipped but both events are still dispatched.
			if(cs != null) {
				cs.setAppPhaseStatus(4);
				Logger.log("HXToast","service.getAppPhaseStatus()="+cs.getAppPhaseStatus());	
			}
			// The back event is dispatched before the action event.
			RequestSender.dispatch(new BackEvent(1));
			RequestSender.dispatch(new ActionEvent(1));
			break;
		case R.id.btn_cancel:
			RequestSender.dispatch(new BackEvent(1));
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		bindButtons();
	}
	

	@Override
	public void lock() 
	{
		
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam)
	{
		
	}

	@Override
	public void unlock() 
	{
		
	}

	@Override
	public void onForeground()
	{
		
	}
	
	@Override
	public void onBackground() 
	{
	}
	
	@Override
	public void onRemove()
	{
		//Empty
	}
	
	@Override
	public void onPageFinishInflate() 
	{
		
	}


}
