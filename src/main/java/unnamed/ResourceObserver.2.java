package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public abstract class ResourceObserver<T> implements Observer2<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();
    public final CompositeDisposable2 resources = new CompositeDisposable2();

    public void onStart() {
    }

    public final void add(@Nullable3 Disposable resource) {
        ObjectHelper.requireNonNullWithMessage(resource, "resource is null");
        this.resources.add(resource);
    }

    @Override // unnamed.Disposable
    public final void dispose() {
        // Only the call that actually disposes upstream releases the resources, so repeated
        // dispose() calls release them once.
        if (DisposableHelper.dispose(this.upstream)) {
            this.resources.dispose();
        }
    }

    @Override // unnamed.Disposable
    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(this.upstream.get());
    }

    @Override // unnamed.Observer2
    public final void onSubscribe(Disposable d) {
        // onStart runs only when setOnce accepts d.
        if (ObserverHelper.setOnce(this.upstream, d, ResourceObserver.class)) {
            onStart();
        }
    }
}
