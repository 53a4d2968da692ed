/*
 * Turns fling gestures into snaps of the sliding menu content, scrolling it to the top or to the
 * bottom, each call with the argument 2. Every fling is reported as handled.
 */
package com.evtanix.android.component.stockgroup.dynamicgroup;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.evtanix.android.component.stockgroup.SlidingMenuContent;

import unnamed.Logger2;

public class PseudoPageGestureListener extends GestureDetector.SimpleOnGestureListener {
    public static final String TAG = PseudoPageGestureListener.class.getSimpleName();

    public SlidingMenuContent mSlidingMenuContent;

    public PseudoPageGestureListener(@NonNull SlidingMenuContent slidingMenuContent) {
        mSlidingMenuContent = slidingMenuContent;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent upEvent, float distanceX, float distanceY) {
        Logger2.debug(TAG, "onFling");

        // The fourth onFling argument carries the vertical fling velocity, so its sign picks the
        // direction; zero takes the bottom branch.
        if (distanceY > 0) {
            mSlidingMenuContent.simpleScrollToTop(2);

        } else {
            mSlidingMenuContent.simpleScrollToBottom(2);
        }


        return true;
    }
}
