/*
 * Registers a generated IUriAnnotationInit implementation with the router's ServiceLoader, giving
 * both its class name string and its class object.
 */
package unnamed;

import com.evtanix.router.common.IUriAnnotationInit;
import com.evtanix.router.generated.UriAnnotationInit_ff91573f3f4f5c2e460d1da092451636;
import com.evtanix.router.service.ServiceLoader;

public class UriRouterInit {
    public UriRouterInit() {
    }

    /**
     * The name string must stay identical to the imported generated class's fully qualified name,
     * since both are passed together for the same entry.
     */
    public static void registerUriAnnotationInit() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.evtanix.router.generated.UriAnnotationInit_ff91573f3f4f5c2e460d1da092451636", UriAnnotationInit_ff91573f3f4f5c2e460d1da092451636.class, false);
    }
}
