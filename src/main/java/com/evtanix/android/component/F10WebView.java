/*
 * Shows one web page under a title. parseRuntimeParam accepts only type-24 params carrying
 * PageArgs, stores the title and the URL at its index, and showContent sets the title text and
 * loads the URL after passing it through DecimalFormatFactory.formatTemplate. The views are found
 * in onPageFinishInflate, which must run before parseRuntimeParam.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageArgs;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.DecimalFormatFactory;

public class F10WebView extends LinearLayout implements PageLifecycle,View.OnClickListener
{
	private Browser browserView;
	private TextView titleView;
	private String title;
	private String url;
	public int OnNotifyProcess(String message)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	public F10WebView(Context context)
	{
		super(context);
	}
	
	public F10WebView(Context context,AttributeSet attr)
	{
		super(context,attr);
	}
	
	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	private void showContent(){
		String title = getTitle();
		titleView.setText(title);
		String url = DecimalFormatFactory.formatTemplate(getUrl(), null);
		browserView.loadCustomerUrl(url);	
	}
	
	@Override
	public void lock()
	{

	}

	@Override
	public void parseRuntimeParam(RuntimeParam parmas)
	{
		if (parmas == null || parmas.getType()!=24)
	    {
	      return;
	    }
	    PageArgs pargs = (PageArgs)parmas.getValue();
	    setTitle(pargs.getTitle());
	    // The index picks one URL from the list; F10List sends a one-element list with index 0.
	    setUrl((String)pargs.getUrlList().get(pargs.getIndex()));
	    showContent();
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
		browserView.destroy();
	    // browserView is null after this, so showContent must not run again.
	    browserView = null;
	}

	@Override
	public void onPageFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView)findViewById(R.id.browserlist_title);
		browserView = (Browser)findViewById(R.id.browser);
	}

	@Override
	public void onClick(View v) {
		
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
