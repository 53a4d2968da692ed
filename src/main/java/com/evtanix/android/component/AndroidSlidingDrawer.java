/*
 * Acts as its own close, open, scroll and fling listener. On close or open it sets the padding
 * mode of an attached sliding space and swaps the handle background. Both are supplied through
 * setters and may be null; each callback skips whichever is missing. The scroll and fling
 * callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.AndroidSlidingDrawerBase;
import com.evtanix.android.view.AndroidSlidingSpace;
import com.evtanix.plat.android.R;

public class AndroidSlidingDrawer extends AndroidSlidingDrawerBase implements AndroidSlidingDrawerBase.OnDrawerCloseListener, AndroidSlidingDrawerBase.OnDrawerOpenListener, AndroidSlidingDrawerBase.OnDrawerScrollListener, AndroidSlidingDrawerBase.OnDrawerFlingListener{

	public View handle;
	public AndroidSlidingSpace slidingSpace;
	
	public AndroidSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Registers itself for all four drawer events as soon as it is built; the two-argument
	 * constructor passes defStyle 0.
	 */
	public AndroidSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOnDrawerCloseListener(this);
		setOnDrawerOpenListener(this);
		setOnDrawerScrollListener(this);
		setOnDrawerFlingListener(this);
	}
	
	@Override
	public void onDrawerClosed() {
		if(slidingSpace != null){
			// Mode 1 while closed; onDrawerOpened sets mode 2.
			slidingSpace.setPaddingMode(1);
		}
		if(handle != null){
			handle.setBackgroundResource(R.drawable.sliding_handle_close);
		}
	}

	@Override
	public void onDrawerOpened() {
		if(slidingSpace != null){
			slidingSpace.setPaddingMode(2);
		}
		if(handle != null){
			handle.setBackgroundResource(R.drawable.sliding_handle_open);
		}
	}

	@Override
	public void onScrollStarted() {
		
	}

	@Override
	public void onScrollEnded() {
	}

	@Override
	public void onFlingStarted() {
	}

	@Override
	public void onFlingEnded(boolean shouldBeOpen) {
		
	}

	public void setHandle(View handle) {
		this.handle = handle;
	}

	public void setSlidingSpace(AndroidSlidingSpace slidingSpace) {
		this.slidingSpace = slidingSpace;
	}

}
