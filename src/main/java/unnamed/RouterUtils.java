/*
 * Turns a loose handler description into a UriHandler for routing. toUriHandler passes a
 * UriHandler through, wraps a String as an activity class name, and wraps a Class only when it is
 * a non-abstract Activity subclass. Anything else, including null, gives null, which
 * createUriHandler returns unchanged.
 */
package unnamed;

import android.app.Activity;

import com.evtanix.router.activity.ActivityClassNameHandler;
import com.evtanix.router.activity.ActivityHandler;
import com.evtanix.router.common.NotExportedInterceptor;
import com.evtanix.router.core.UriHandler;

import java.lang.reflect.Modifier;

public class RouterUtils {
    public static UriHandler createUriHandler(Object handler,
                                       boolean mustExported, UriInterceptor... interceptors) {
        UriHandler uriHandler = toUriHandler(handler);
        if (uriHandler == null) {
            return null;
        }
        // When export is not required, NotExportedInterceptor is attached ahead of the caller's
        // interceptors.
        if (!mustExported) {
            uriHandler.addInterceptor(NotExportedInterceptor.INSTANCE);
        }
        uriHandler.addInterceptor(interceptors);
        return uriHandler;
    }

    public static UriHandler toUriHandler(Object handler) {
        if (handler instanceof UriHandler) {
            return (UriHandler) handler;
        }
        if (handler instanceof String) {
            return new ActivityClassNameHandler((String) handler);
        }

        if (handler instanceof Class) {
            Class cls = (Class) handler;
            if (isConcreteActivity(cls)) {
                return new ActivityHandler(cls);
            }
        }

        return null;
    }

    public static boolean isConcreteActivity(Class cls) {
        // False for null, for classes that are not Activities, and for abstract Activity
        // subclasses.
        return cls != null && Activity.class.isAssignableFrom(cls) &&
                !Modifier.isAbstract(cls.getModifiers());
    }
}
