/*
 * Declares loading handlers into a UriHandler target through a given HandlerLoader class.
 */
package unnamed;

import com.evtanix.router.core.UriHandler;

public interface AnnotationLoader {

	<T extends UriHandler> void load(T target, Class<? extends HandlerLoader<T>> loader);

}
