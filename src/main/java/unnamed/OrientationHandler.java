package unnamed;

import com.evtanix.android.framework.provider.ui.IHXUiManager;

/**
 * Default implementations of IHXUiManager's orientation methods; both do nothing.
 */
public final class OrientationHandler {

    /**
     * No-op: the manager and request are ignored and the orientation stays unchanged.
     */
    public static void changeScreenOrientation(IHXUiManager manager, OrientationChangeRequest request) {
    }

    /**
     * No-op as well: orientation and force are ignored.
     */
    public static void setDeviceOrientation(IHXUiManager manager, int orientation, boolean force) {
    }
}
