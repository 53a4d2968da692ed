/*
 * Runs each static registration step in a fixed order: keyboards, URI annotation handlers, image
 * viewer, UI service, further services, then the input manager. Call init before routing or
 * service lookups rely on these registrations.
 */
package com.evtanix.router.generated;

import unnamed.KeyboardServiceRegistry;
import unnamed.ImageViewerRegistrar;
import unnamed.ServiceRegistrar;
import unnamed.ServiceRegistry;
import unnamed.ServiceRegistry2;
import unnamed.UriRouterInit;

public class ServiceLoaderInit {

    public static void init() {
        KeyboardServiceRegistry.registerKeyboards();
        UriRouterInit.registerUriAnnotationInit();
        ImageViewerRegistrar.register();
        ServiceRegistry.registerUiService();
        ServiceRegistry2.registerServices();
        ServiceRegistrar.registerInputManager();
    }
}
