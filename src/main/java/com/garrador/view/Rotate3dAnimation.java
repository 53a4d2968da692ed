package com.garrador.view;

/**
 * The Y-axis flip of {@link com.evtanix.android.framework.ui.anim.Rotate3dAnimation}, under the
 * name this module uses.
 */
public class Rotate3dAnimation extends com.evtanix.android.framework.ui.anim.Rotate3dAnimation {

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float depthZ, boolean reverse) {
        super(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
    }
}
