/*
 * Static accessor that fetches the current UI manager from MiddlewareProxy.getUiManager on every
 * call, without caching it.
 */
package unnamed;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 当前的界面管理器，见 {@link MiddlewareProxy#getUiManager()}
 */
public final class UiManagerHolder {

    private UiManagerHolder() {
    }

    public static IHXUiManager getUiManager() {
        return MiddlewareProxy.getUiManager();
    }
}
