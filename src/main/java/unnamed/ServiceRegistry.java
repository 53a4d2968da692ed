/*
 * Registers the framework's UI manager implementation with the router's ServiceLoader under the
 * UiManagerService interface, passing its class name and class.
 */
package unnamed;

import com.evtanix.android.framework.ui.HXUiManagerServiceImpl;
import com.evtanix.router.service.ServiceLoader;

/**
 * 服务注册
 */
public class ServiceRegistry {

    public static void registerUiService() {
        ServiceLoader.put(UiManagerService.class, "com.evtanix.android.framework.ui.HXUiManagerServiceImpl",
                HXUiManagerServiceImpl.class, true);
    }

}
