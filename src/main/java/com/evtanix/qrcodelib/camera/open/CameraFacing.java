package com.evtanix.qrcodelib.camera.open;

/**
 * Which way a camera faces, in the order of {@code Camera.CameraInfo.CAMERA_FACING_BACK} (0) and
 * {@code CAMERA_FACING_FRONT} (1), so {@code values()[info.facing]} maps the platform value.
 */
public enum CameraFacing {
    BACK,
    FRONT
}
