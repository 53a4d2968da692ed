/*
 * Generic hook that receives a UriHandler of type T to initialise it.
 */
package unnamed;

import com.evtanix.router.core.UriHandler;

public interface HandlerLoader<T extends UriHandler> {

    void init(T handler);
}
