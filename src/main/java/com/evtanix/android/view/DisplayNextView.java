/*
 * Finishes a two-stage 3D flip of a container. Used as the listener of a first rotation, it waits
 * for that animation to end. It then posts a second rotation that turns the same container from 90
 * degrees back to 0 about its center over 500 ms, slowing toward the end and keeping the final
 * state.
 */
package com.evtanix.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.evtanix.android.framework.ui.anim.Rotate3dAnimation;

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
		// Posting defers the second rotation to the next pass of the view's message queue instead
		// of starting it inside the end callback.
		mContainer.post(new ShowNextRunnable(mContainer));
	}

	/**
	 * Turns the container the rest of the way, from edge-on back to flat.
	 */
	public static final class ShowNextRunnable implements Runnable {
		public final View mContainer;

		public ShowNextRunnable(View container) {
			mContainer = container;
		}

		@Override
		public void run() {
			// The pivot is measured at run time, so it follows the container's current size.
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Animation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mContainer.startAnimation(rotation);
		}
	}
}
