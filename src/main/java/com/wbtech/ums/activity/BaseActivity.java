/*
 * Base screen that inflates the layout from setLayout before calling bindView, so the findViewById
 * calls in bindView find their views. It also turns raw touch events into clicks delivered to
 * onTouch(View).
 */
package com.wbtech.ums.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements View.OnTouchListener {

	public float mStartX = 0;
	public float mStartY = 0;
	public float mLastX = 0;
	public float mLastY = 0;
	public long mDownTime = 0;
	public long mUpTime = 0;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		bindView();
	}
	
	@LayoutRes
	public abstract int setLayout();
	
	public abstract void bindView();

	public abstract void onTouch(View v);
	
	// A short press that barely moves counts as a click
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A click needs the finger to lift within 500 ms of going down, having moved under 20 px
		// on each axis. Down at (100,100) and up 300 ms later at (110,95) fires onTouch(v); an up
		// at (130,100) does not. Returning true consumes every event.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			mStartX = event.getRawX();
			mStartY = event.getRawY();
			mDownTime = System.currentTimeMillis();
			break;
		}
		case MotionEvent.ACTION_UP: {
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			mUpTime = System.currentTimeMillis();
			
			if (mUpTime - mDownTime < 500 && Math.abs(mStartX - mLastX) < 20 
					&& Math.abs(mStartY - mLastY) < 20) {
				onTouch(v);
			}
			break;
		}
		}
		return true;
	}
	
}
