/*
 * Holds one process-wide RouterUriHandler and forwards service lookups to ServiceLoader. init must
 * run on the main thread before initLazy, startUri2 or getHandler, which throws when no handler is
 * set; the lookup methods only use ServiceLoader and do not read the handler.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.evtanix.router.common.RouterUriHandler;
import com.evtanix.router.common.RouterUriRequest;
import com.evtanix.router.core.Debugger;
import com.evtanix.router.core.RootUriHandler;
import com.evtanix.router.exception.DefaultServiceException;
import com.evtanix.router.service.ServiceLoader;

import java.util.List;

public class ServiceLocator {

    public static RouterUriHandler handler;

    /**
     * Init router uri handler
     *
     * @param handler must not nil!
     * @throws IllegalStateException call init at other thread
     */
    public static void init(@NonNull RouterUriHandler handler) {
        // Comparing loopers rejects calls from any thread other than the main one, including
        // threads that have no looper.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Please init at main thread!");
        }
        // The first handler wins; a later call only logs a warning and keeps the existing one.
        if (ServiceLocator.handler == null) {
            ServiceLocator.handler = handler;
        } else {
            Debugger.w("Do not init Router twice!");
        }
    }

    public static void initLazy() {
        ServiceLoader.lazyInit();
        getHandler().lazyInit();
    }

    public static <I, T extends I> T getService(Class<T> interfaz) {
        List<T> services = getServices(interfaz);
        // Returns an implementation only when exactly one is registered; zero gives null silently,
        // and two or more log a warning and also give null.
        if (services.size() == 1) {
            return services.get(0);
        } else {
            if (services.size() > 1) {
                Debugger.w(DefaultServiceException.findMoreThanOneImpl(interfaz));
            }
            return null;
        }
    }

    public static <T> ServiceLoader<T> getServiceLoader(Class<T> interfaz) {
        return ServiceLoader.load(interfaz);
    }

    public static <I, T extends I> List<T> getServices(Class<I> interfaz) {
        return ServiceLoader.load(interfaz).getAll();
    }

    public static <I, T extends I> List<Class<T>> getServiceClasses(Class<I> interfaz) {
        return ServiceLoader.load(interfaz).getAllClasses();
    }

    public static <I, T extends I> Class<T> getServiceClass(Class<I> interfaz, String key) {
        return ServiceLoader.load(interfaz).getClass(key);
    }

    public  static <I, T extends I> T getServiceByName (Class<I> interfaz, String name) {
        return ServiceLoader.load(interfaz).get(name);
    }

    public static RootUriHandler getHandler() {
        // Reading the field once into a local keeps the null check and the return on the same
        // value.
        RouterUriHandler current = handler;
        if (current == null) {
            throw new RuntimeException("Please call init first!");
        }
        return current;
    }

    public static RouterUriRequest newRequest(@NonNull Context context, @NonNull String uri){
        return new RouterUriRequest(context, uri);
    }

    public static void startUri2(FieldBundle request) {
        getHandler().startUri(request);
    }
}
