/*
 * Title bar for BKGGDdeContainer. After inflation it registers itself as the more button's click
 * listener, and a click on that button calls the container's gotoFrame. Most page lifecycle
 * callbacks are empty; onForeground only calls updateView, whose body is empty.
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
import unnamed.RuntimeParam;

public class BKGGDdeNavigationBar extends RelativeLayout implements View.OnClickListener ,PageLifecycle{
	private TextView titleView;
	private Button moreButton;
	private BKGGDdeContainer container;

	public BKGGDdeNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BKGGDdeNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BKGGDdeNavigationBar(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		moreButton = (Button) findViewById(R.id.btn_mf);
		moreButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.main_navi_title);
	}

	public int OnNotifyProcess(String message) {
		// Returns 0 whatever the message.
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
		if(v == moreButton){
			// container starts null; BKGGDdeContainer sets it through setmContainer in its own
			// onFinishInflate, which must happen before this click.
			container.gotoFrame();
		}
	}

	@Override
	public void onForeground() {
		updateView();
	}
	
	private void updateView(){
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void unlock() {
		
	}

	public void setmContainer(BKGGDdeContainer mContainer) {
		this.container = mContainer;
	}

}
