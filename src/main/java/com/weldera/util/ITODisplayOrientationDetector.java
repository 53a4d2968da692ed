/*
 * Tracks display rotation. enable stores the Display, starts an OrientationEventListener and
 * reports the current rotation at once. Each later sensor event rereads the Display's rotation and
 * reports it only if it differs from the last one the listener saw. A report converts
 * Surface.ROTATION_* to degrees, records it as the last known orientation and calls the subclass
 * hook; disable stops events and drops the Display.
 */
package com.weldera.util;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * 屏幕方向变化检测：方向(0/90/180/270)改变时回调 onDisplayOrientationChanged
 */
public abstract class ITODisplayOrientationDetector {
    private static final SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();

    static {
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 0);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 90);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 180);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 270);
    }

    private final OrientationEventListener mOrientationEventListener;
    private Display mDisplay;
    private int mLastKnownDisplayOrientation = 0;

    public ITODisplayOrientationDetector(Context context) {
        mOrientationEventListener = new OrientationEventListener(context) {
            // Starts at -1, so the first sensor event always reports, even if enable already
            // reported the same rotation. disable does not reset it.
            private int mLastKnownRotation = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // Unknown readings, such as when the device lies flat, are ignored, and so are
                // events that arrive after disable has cleared mDisplay.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN || mDisplay == null) {
                    return;
                }
                int rotation = mDisplay.getRotation();
                if (mLastKnownRotation != rotation) {
                    mLastKnownRotation = rotation;
                    dispatchOnDisplayOrientationChanged(DISPLAY_ORIENTATIONS.get(rotation));
                }
            }
        };
    }

    public void enable(Display display) {
        mDisplay = display;
        mOrientationEventListener.enable();
        dispatchOnDisplayOrientationChanged(DISPLAY_ORIENTATIONS.get(display.getRotation()));
    }

    public void disable() {
        mOrientationEventListener.disable();
        mDisplay = null;
    }

    public int getLastKnownDisplayOrientation() {
        return mLastKnownDisplayOrientation;
    }

    private void dispatchOnDisplayOrientationChanged(int displayOrientation) {
        mLastKnownDisplayOrientation = displayOrientation;
        onDisplayOrientationChanged(displayOrientation);
    }

    /**
     * @param displayOrientation 0、90、180 或 270
     */
    public abstract void onDisplayOrientationChanged(int displayOrientation);
}
