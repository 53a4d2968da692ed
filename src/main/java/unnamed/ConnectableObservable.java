/*
 * Connectable stream whose subclasses implement subscribeActual(ConsumerCallback) to start the
 * shared upstream and pass its Disposable to the callback. connect calls it directly and returns
 * the Disposable caught by ConnectConsumer. The refCount and autoConnect variants wrap the stream
 * through asRxConnectable into RxJava's ObservableRefCount or ObservableAutoConnect, so RxJava's
 * connect reaches the subclass's subscribeActual and RxJava's subscribers reach this observable's
 * subscribe. Each returned Observable passes through RxErrorLogger.onAssembly.
 */
package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.annotations.SchedulerSupport;

import io.reactivex.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import java.util.concurrent.TimeUnit;

public abstract class ConnectableObservable<T> extends Observable<T> {

    @NonNull2
    public Observable<T> autoConnect() {
        // Connects when the first subscriber arrives.
        return autoConnect(1);
    }

    public final Disposable connect() {
        ConnectConsumer cc = new ConnectConsumer();
        subscribeActual(cc);
        // Read right after subscribeActual returns, so this is null unless the subclass called
        // accept before returning.
        return cc.disposable;
    }

    public abstract void subscribeActual(@NonNull2 ConsumerCallback<? super Disposable> connection);

    @NonNull2
    @SchedulerSupport("none")
    public Observable<T> refCount() {
        // With only a source, ObservableRefCount connects on the first subscriber and disconnects
        // when the last one leaves.
        return RxErrorLogger.onAssembly(new ObservableRefCount<T>(asRxConnectable()));
    }

    @NonNull2
    public Observable<T> autoConnect(int numberOfSubscribers, @NonNull2 final ConsumerCallback<? super Disposable> connection) {
        // A count of zero or less connects at once and returns this observable itself rather than
        // a wrapper, e.g. autoConnect(0) starts the upstream during assembly.
        if (numberOfSubscribers <= 0) {
            subscribeActual(connection);
            return RxErrorLogger.onAssembly(this);
        }

        // For a positive count, ObservableAutoConnect connects once that many subscribers have
        // subscribed, e.g. a count of 2 connects on the second subscriber.
        return RxErrorLogger.onAssembly(new ObservableAutoConnect<T>(asRxConnectable(), numberOfSubscribers,
                new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable d) throws Exception {
                        // asRxConnectable hands on the Disposable that subscribeActual gave it.
                        connection.accept((Disposable) d);
                    }
                }));
    }

    @NonNull2
    public Observable<T> autoConnect(int numberOfSubscribers) {
        return autoConnect(numberOfSubscribers, new ConsumerCallback<Disposable>() {
            @Override
            public void accept(Disposable d) {
                // The connection is not kept: autoConnect without a callback can't disconnect.
            }
        });
    }

    @NonNull2
    @SchedulerSupport("io.reactivex:computation")
    public final Observable<T> refCountWithTimeout(int numberOfSubscribers, long timeout, TimeUnit unit) {
        // After the last subscriber leaves, the disconnect waits for timeout, timed on the
        // scheduler from ComputationScheduler.computation().
        return refCountWithScheduler(numberOfSubscribers, timeout, unit, ComputationScheduler.computation());
    }

    @NonNull2
    @SchedulerSupport("io.reactivex:computation")
    public final Observable<T> refCountWithTimeout(long timeout, TimeUnit unit) {
        return refCountWithScheduler(1, timeout, unit, ComputationScheduler.computation());
    }

    @NonNull2
    @SchedulerSupport("none")
    public final Observable<T> refCountImmediate(int numberOfSubscribers) {
        // A zero timeout means no delay before disconnecting once the subscriber count drops to
        // zero.
        return refCountWithScheduler(numberOfSubscribers, 0, TimeUnit.NANOSECONDS, ComputationScheduler.immediate());
    }

    @NonNull2
    @SchedulerSupport("custom")
    public final Observable<T> refCountWithScheduler(int numberOfSubscribers, long timeout, TimeUnit unit, Scheduler scheduler) {
        // A count below 1 throws IllegalArgumentException here, unlike autoConnect, which accepts
        // it. A null unit or scheduler throws NullPointerException.
        ObjectHelper.verifyPositive(numberOfSubscribers, "subscriberCount");
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxErrorLogger.onAssembly(new ObservableRefCount<T>(asRxConnectable(), numberOfSubscribers, timeout, unit, scheduler));
    }

    @NonNull2
    @SchedulerSupport("custom")
    public final Observable<T> refCountWithScheduler(long timeout, TimeUnit unit, Scheduler scheduler) {
        return refCountWithScheduler(1, timeout, unit, scheduler);
    }

    /**
     * This observable as RxJava's ConnectableObservable, for RxJava's refCount and autoConnect
     * operators: its connect connects this one, and subscribing it subscribes this one.
     */
    public io.reactivex.observables.ConnectableObservable<T> asRxConnectable() {
        final ConnectableObservable<T> self = this;
        return new io.reactivex.observables.ConnectableObservable<T>() {
            @Override
            public void connect(final io.reactivex.functions.Consumer<? super io.reactivex.disposables.Disposable> connection) {
                self.subscribeActual(new ConsumerCallback<Disposable>() {
                    @Override
                    public void accept(Disposable d) throws Exception {
                        // An exception from RxJava's consumer propagates out of accept, which
                        // declares throws Exception.
                        connection.accept(d);
                    }
                });
            }

            @Override
            protected void subscribeActual(io.reactivex.Observer<? super T> observer) {
                // Goes through the public subscribe, so RxJava's subscriber takes this
                // observable's normal subscription path, not the connect path.
                self.subscribe(observer);
            }
        };
    }

    /** Keeps the connection's Disposable that subscribeActual hands over. */
    public static final class ConnectConsumer implements ConsumerCallback<Disposable> {
        /**
         * Null until subscribeActual calls accept; each later call replaces the value.
         */
        public Disposable disposable;

        @Override
        public void accept(Disposable d) {
            this.disposable = d;
        }
    }
}
