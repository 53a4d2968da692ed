/*
 * Blocks a caller until the stream completes: onComplete drops the one-count latch, and
 * blockingGet then returns result or rethrows error, which are set elsewhere before completion.
 * Disposal is flagged and forwarded to the upstream Disposable, whichever of dispose and
 * onSubscribe runs first.
 */
package unnamed;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.util.BlockingHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.CountDownLatch;

/**
 * 基于 CountDownLatch 的阻塞观察者，完成时计数归零
 */
public abstract class BlockingObserver <T> extends CountDownLatch
        implements StreamObserver<T>, CancelHandle{
    public T result;
    public Throwable error;

    public Disposable upstream;

    public volatile boolean disposedFlag;

    public BlockingObserver() {
        super(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.upstream = d;
        // Covers dispose having run before subscription, when upstream was still null.
        if (disposedFlag) {
            d.dispose();
        }
    }

    /**
     * 阻塞等待完成，返回结果；有错误时抛出
     */
    public final T blockingGet() {
        // Skips waiting once the latch is already at zero, so calls after completion return at
        // once.
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }
        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return result;
    }

    @Override
    public final void dispose() {
        disposedFlag = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return disposedFlag;
    }

    @Override
    public final void onComplete() {
        countDown();
    }
}
