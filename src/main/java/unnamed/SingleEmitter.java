package unnamed;

public interface SingleEmitter<T> {

        void onSuccess(@w81 T value);

        void onError(@w81 Throwable error);

        boolean isDisposed();

        void setDisposable(@x81 Disposable d);

        void setCancellable(@x81 Cancellable c);

        boolean tryOnError(@w81 Throwable t);
    }
