/*
 * Registers ImageViewerAppLike with the router's ServiceLoader as an AppLifecycleListener
 * implementation, keyed by its fully qualified class name.
 */
package unnamed;

import com.evtanix.android.imageviewer.ImageViewerAppLike;
import com.evtanix.router.service.ServiceLoader;

public class ImageViewerRegistrar {
    public static void register() {
        ServiceLoader.put(AppLifecycleListener.class,
                "com.evtanix.android.imageviewer.ImageViewerAppLike",
                ImageViewerAppLike.class,
                false);
    }
}
