/*
 * Looks up UiManagerService through ServiceLocator and returns its current UI manager, or null
 * when the lookup returns null.
 */
package unnamed;

import com.evtanix.android.framework.provider.ui.IHXUiManager;

public final class UiAccess {
    public static UiManagerService getUiService() {
        return ServiceLocator.getService(UiManagerService.class);
    }

    public static IHXUiManager getUiManager() {
        return getUiService() != null ? getUiService().getCurUiManager() : null;
    }
}
