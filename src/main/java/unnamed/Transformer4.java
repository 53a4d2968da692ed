/*
 * Produces a value of type T from a PageHost; the annotation expects calls on the main thread.
 */
package unnamed;

import androidx.annotation.MainThread;

public interface Transformer4<T> {
    @MainThread
    T transform(PageHost host);
}
