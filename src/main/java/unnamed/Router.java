/*
 * Holds static, process-wide strategies for loading annotation-registered handlers, launching
 * activities and creating services, each starting from a default instance; load, startActivity and
 * getFactory hand the work to whichever strategy is current.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.evtanix.router.component.DefaultActivityLauncher;
import com.evtanix.router.component.DefaultAnnotationLoader;
import com.evtanix.router.core.UriHandler;
import com.evtanix.router.service.DefaultFactory;

public class Router {

    @NonNull
    public static AnnotationLoader annotationLoader = DefaultAnnotationLoader.INSTANCE;

    @NonNull
    public static ActivityLauncher activityLauncher = DefaultActivityLauncher.INSTANCE;

    @NonNull
    public static ServiceFactory factory = DefaultFactory.INSTANCE;

    /**
     * Passing null restores the default loader, so these setters never leave the field null.
     */
    public static void setAnnotationLoader(AnnotationLoader loader) {
        annotationLoader = loader;
        if (annotationLoader == null) {
            annotationLoader = DefaultAnnotationLoader.INSTANCE;
        }
    }

    public static void setActivityLauncher(@NonNull ActivityLauncher activityLauncher) {
        Router.activityLauncher = activityLauncher;
        if (Router.activityLauncher == null) {
            Router.activityLauncher = DefaultActivityLauncher.INSTANCE;
        }
    }

    public static void setFactory(ServiceFactory factory) {
        Router.factory = factory;
        if (Router.factory == null) {
            Router.factory = DefaultFactory.INSTANCE;
        }
    }

    /**
     * Delegates to the most recently set loader, so a replacement must be installed before loading
     * begins to take effect.
     */
    public static <T extends UriHandler> void load(T handler, Class<? extends HandlerLoader<T>> loaderClass) {
        annotationLoader.load(handler, loaderClass);
    }

    public static ServiceFactory getFactory() {
        return factory;
    }

    /**
     * The int result is whatever the current launcher returns.
     */
    public static int startActivity(@NonNull FieldBundle fieldBundle, Intent intent) {
        return activityLauncher.startActivity(fieldBundle, intent);
    }
}
