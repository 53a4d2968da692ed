/*
 * Reports whether a UI manager, and an HxIntent under it, is supported.
 */
package unnamed;

import com.evtanix.lib.uiframework.HXUIManager;

public interface UiInterceptor {

    boolean isManagerSupported(HXUIManager manager);

    boolean isNodeSupported(HXUIManager manager, HxIntent intent);
}
