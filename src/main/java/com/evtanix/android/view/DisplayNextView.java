package com.evtanix.android.view;

import android.view.View;
import android.view.animation.Animation;

import unnamed.ShowNextRunnable;

/**
 * When an animation ends, the next step is posted to the container instead of run inside the
 * animation callback.
 */
public final class DisplayNextView implements Animation.AnimationListener {
	public final View mContainer;

	public DisplayNextView(View container) {
		mContainer = container;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mContainer.post(new ShowNextRunnable(mContainer));
	}
}
