/*
 * Declares one method that returns a CompletableSource for callers to subscribe to.
 */
package unnamed;

import io.reactivex.CompletableSource;

public interface SourceProvider2 {
    CompletableSource source();
}
