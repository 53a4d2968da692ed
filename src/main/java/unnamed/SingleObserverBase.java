package unnamed;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.EndConsumerHelper;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * An {@link Observer} that implements the {@link Disposable} protocol internally
 * and calls the {@link #onStart()} method right after a successful <code>onSubscribe</code>
 * protocol validation.
 * <p>
 * In addition, it provides method to immediately cancel (dispose the sequence).
 *
 * @param <T> The received value type
 */
public abstract class SingleObserverBase<T> implements Observer<T> {

    public Disposable upstream;

    /**
     * Called once the subscription has been set on this observer; override this
     * to perform initialization.
     */
    public void onStart() {
    }

    /**
     * Cancels the sequence by calling dispose().
     */
    public final void cancel() {
        // Valid only after onSubscribe, since upstream is null until then.
        Disposable current = upstream;
        // upstream is replaced with DISPOSED before the old Disposable is disposed.
        upstream = DisposableHelper.DISPOSED;
        current.dispose();
    }

    @Override
    public final void onSubscribe(@Nullable3 Disposable d) {
        if (EndConsumerHelper.validate(this.upstream, d, getClass())) {
            this.upstream = d;

            // Runs only when ObserverHelper.validate accepts d, and after d is stored, so onStart
            // may already call cancel().
            onStart();
        }
    }
}
