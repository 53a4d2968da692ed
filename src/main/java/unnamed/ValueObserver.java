/*
 * Receives values through onNext, then ends with onComplete or onError.
 */
package unnamed;

public interface ValueObserver<T> {
    void onComplete();

    void onError(@NonNull2 Throwable th);

    void onNext(@NonNull2 T t);
}
