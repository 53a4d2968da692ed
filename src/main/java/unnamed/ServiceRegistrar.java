/*
 * Registers HXInputManager with ServiceLoader as the implementation of InputMethodController under
 * the given interface-name string, passing the flag true.
 */
package unnamed;

import com.evtanix.android.inputmanager.HXInputManager;
import com.evtanix.router.service.ServiceLoader;

public class ServiceRegistrar {

    public static void registerInputManager() {
        ServiceLoader.put(
                InputMethodController.class,
                "com.evtanix.android.inputmanager.IHXInputManager",
                HXInputManager.class
                , true);
    }

}
