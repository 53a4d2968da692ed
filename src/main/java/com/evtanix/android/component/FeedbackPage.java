/*
 * Hosts a browser that loads the feedback URL from string resources. The browser view and URL are
 * resolved in onFinishInflate. Every foreground reloads the URL, and onRemove destroys the browser
 * and drops the reference.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class FeedbackPage extends LinearLayout implements PageLifecycle
{
	private Browser browserView;
	private String feedbackUrl;
	public int OnNotifyProcess(String message)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	public FeedbackPage(Context context)
	{
		super(context);
	}
	
	public FeedbackPage(Context context,AttributeSet attr)
	{
		super(context,attr);
	}
	
	@Override
	public void lock()
	{

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam)
	{
		
	}

	@Override
	public void unlock()
	{

	}

	@Override
	public void onForeground()
	{
		// Reloads on every foreground, so returning to the page starts it over; after onRemove
		// browserView is null.
		browserView.loadCustomerUrl(feedbackUrl);
	}

	@Override
	public void onBackground()
	{

	}

	@Override
	public void onRemove()
	{
		browserView.destroy();
	    browserView = null;
	}

	@Override
	protected void onFinishInflate()
	{
		// Both lookups finish before super.onFinishInflate is called.
		browserView = (Browser)findViewById(R.id.browser);
		feedbackUrl = getContext().getResources().getString(R.string.feedback_url);
		super.onFinishInflate();
	}

	@Override
	public void onPageFinishInflate() {
		
	}

}
