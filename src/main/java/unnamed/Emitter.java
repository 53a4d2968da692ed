/*
 * Declares the callbacks a producer uses to deliver one value, completion or an error, and to
 * attach a cancel action or a disposable.
 */
package unnamed;

import io.reactivex.functions.Cancellable;

/**
 * 事件发射器接口，用于发出成功、完成或错误事件。
 */
public interface Emitter<T> {

    void setCancellable(@Nullable3 Cancellable emitterItem);

    void setDisposable(@Nullable3 Disposable emitterItem);

    boolean tryOnError(@Nullable3 Throwable throwable);

    void onSuccess(@Nullable3 T value);
    void onComplete();
    boolean isDisposed();
    void onError(@Nullable3 Throwable throwable);

}
