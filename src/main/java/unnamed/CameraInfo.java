/*
 * Immutable holder that pairs an opened android.hardware.Camera with its id, CameraFacing and
 * orientation, all set once in the constructor. The fields are public final and also have getters,
 * except cameraId, which has none. toString gives the form "Camera #id : facing,orientation".
 */
package unnamed;

import android.hardware.Camera;

import com.evtanix.qrcodelib.camera.open.CameraFacing;

public final class CameraInfo {

    public final int cameraId;

    public final Camera camera;

    public final CameraFacing facing;

    public final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
