/*
 * Declares a factory that builds an instance of a requested class and lets any exception reach the
 * caller.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ServiceFactory {

    <T> T create(@NonNull Class<T> modelClass) throws Exception;
}
