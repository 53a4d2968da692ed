// Stand-in for the card-recognition SDK's camera manager (the SDK's camera code is not in this build):
// answers as a device with no camera open: no resolution, the flash does nothing.
package dalravex.cardrec;

import android.graphics.Point;

/**
 * 摄像头管理；没有打开的摄像头
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private final CameraConfigurationManager configManager = new CameraConfigurationManager();

    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    public CameraConfigurationManager getCCM() {
        return configManager;
    }

    /** 没有摄像头，闪光灯不可开 */
    public void enableFlashlight() {
    }

    /** 没有摄像头，闪光灯不可关 */
    public void disableFlashlight() {
    }

    /**
     * 摄像头参数
     */
    public static final class CameraConfigurationManager {
        private final Point cameraResolution = new Point(0, 0);

        public Point getCameraResolution() {
            return cameraResolution;
        }
    }
}
