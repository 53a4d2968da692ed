/*
 * Callback contract for a source that ends with either one success value or one error, with hooks
 * for disposal and cancellation.
 */
package unnamed;

import io.reactivex.functions.Cancellable;

public interface SingleEmitter<T> {

        void onSuccess(@NonNull2 T value);

        void onError(@NonNull2 Throwable error);

        boolean isDisposed();

        void setDisposable(@Nullable3 Disposable d);

        void setCancellable(@Nullable3 Cancellable c);

        boolean tryOnError(@NonNull2 Throwable t);
    }
