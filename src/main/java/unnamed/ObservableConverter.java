/*
 * Builds a LinkerConfig from one or more item binders; the result must be used.
 */
package unnamed;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

public interface ObservableConverter<T> {
    @CheckResult
    @NonNull
    LinkerConfig<T> to(@NonNull MultiTypeItemBinder<T, ?>... multiTypeItemBinders);
}
