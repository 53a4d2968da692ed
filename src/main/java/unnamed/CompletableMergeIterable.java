/*
 * A Completable that subscribes to every source yielded by an Iterable and completes only once all
 * of them have finished. The downstream receives one CompositeDisposable holding every inner
 * subscription, so disposing it cancels all of them. The inner observers share that set, an
 * AtomicThrowable that collects errors and an AtomicInteger that counts unfinished work. Errors
 * are delayed: the downstream gets onError, with the gathered errors, only after the last running
 * source ends.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.CompletableSource;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.internal.util.AtomicThrowable;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class CompletableMergeIterable extends Completable {

    public final Iterable<? extends CompletableSource> sources;

    public CompletableMergeIterable(Iterable<? extends CompletableSource> sources) {
        this.sources = sources;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {

        final CompositeDisposable set = new CompositeDisposable();
        // onSubscribe is called before iterating so the downstream can dispose during the loop,
        // and the isDisposed checks below then stop it.
        s.onSubscribe(set);

        Iterator<? extends CompletableSource> it;

        try {
            it = ObjectHelper.requireNonNull(sources.iterator(), "The source iterator returned is null");
        } catch (Throwable e) {
            Exceptions2.throwIfFatal(e);
            s.onError(e);
            return;
        }
        // wip starts at 1 for the loop itself, so sources that finish synchronously cannot bring
        // it to zero before iteration ends. Example: two sources that complete at once move it
        // 1→2→1→2→1, and only the decrement after the loop reaches 0.
        final AtomicInteger wip = new AtomicInteger(1);

        final AtomicThrowable error = new AtomicThrowable();

        for (; ; ) {
            if (set.isDisposed()) {
                return;
            }

            boolean b;
            try {
                b = it.hasNext();
            } catch (Throwable ex) {
                Exceptions2.throwIfFatal(ex);
                // An iterator failure is stored instead of emitted, so it is reported together
                // with inner errors once the sources already running have finished.
                error.addThrowable(ex);
                break;
            }

            if (!b) {
                break;
            }

            if (set.isDisposed()) {
                return;
            }

            CompletableSource c;

            try {
                c = ObjectHelper.requireNonNull(it.next(), "The iterator returned a null CompletableSource");
            } catch (Throwable e) {
                Exceptions2.throwIfFatal(e);
                error.addThrowable(e);
                break;
            }

            if (set.isDisposed()) {
                return;
            }

            // The count rises before subscribing, so the inner observer's decrement can never come
            // first.
            wip.getAndIncrement();

            c.subscribe(new MergeInnerObserver(s, set, error, wip));
        }

        // This releases the loop's own count. If every inner source has already ended, this thread
        // emits the terminal signal; otherwise the last inner observer does.
        if (wip.decrementAndGet() == 0) {
            Throwable throwable = error.terminate();
            if (throwable == null) {
                s.onComplete();
            } else {
                s.onError(throwable);
            }
        }

    }


    /**
     * 订阅每个内部源：错误先收集起来，全部结束后(wip 归零)才通知下游完成或错误
     */
    public static final class MergeInnerObserver implements CompletableObserver {
        public final CompletableObserver downstream;
        public final CompositeDisposable set;
        public final AtomicThrowable error;
        public final AtomicInteger wip;

        public MergeInnerObserver(CompletableObserver downstream, CompositeDisposable set, AtomicThrowable error, AtomicInteger wip) {
            this.downstream = downstream;
            this.set = set;
            this.error = error;
            this.wip = wip;
        }

        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            set.add(d);
        }

        @Override
        public void onError(Throwable e) {
            // addThrowable returns false once the holder has been terminated, that is, after the
            // terminal signal went out. Such a late error goes to the global RxJavaPlugins handler
            // instead.
            if (error.addThrowable(e)) {
                tryTerminate();
            } else {
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
        }

        @Override
        public void onComplete() {
            tryTerminate();
        }

        void tryTerminate() {
            if (wip.decrementAndGet() == 0) {
                Throwable ex = error.terminate();
                if (ex == null) {
                    downstream.onComplete();
                } else {
                    downstream.onError(ex);
                }
            }
        }
    }
}
