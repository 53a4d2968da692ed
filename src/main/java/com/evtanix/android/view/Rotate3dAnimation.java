package com.evtanix.android.view;

/**
 * The Y-axis rotation of {@link com.evtanix.android.framework.ui.anim.Rotate3dAnimation}, under the
 * name the view package uses.
 */
public class Rotate3dAnimation extends com.evtanix.android.framework.ui.anim.Rotate3dAnimation {

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float depthZ, boolean reverse) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
    }
}
