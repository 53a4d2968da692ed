package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.Observable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import java.util.concurrent.TimeUnit;

public abstract class ConnectableObservable<T> extends Observable<T> {

    @NonNull2
    public Observable<T> autoConnect() {
        return autoConnect(1);
    }

    /**
     * subscribeActual hands the connection's Disposable to cc, which is returned so the caller can
     * disconnect.
     */
    public final Disposable connect() {
        ConnectConsumer cc = new ConnectConsumer();
        subscribeActual(cc);
        return cc.disposable;
    }

    public abstract void subscribeActual(@NonNull2 ConsumerCallback<? super Disposable> connection);

    @NonNull2
    @SchedulerHint("none")
    @NonNull2
    public Observable<T> refCount() {
        return RxErrorLogger.onAssembly(new ObservableRefCount<T>(this));
    }

    @NonNull2
    public Observable<T> autoConnect(int numberOfSubscribers, @NonNull2 ConsumerCallback<? super Disposable> connection) {
        // A count of zero or less connects at once and returns this observable, passed only
        // through the assembly hook.
        if (numberOfSubscribers <= 0) {
            subscribeActual(connection);
            return RxErrorLogger.onAssembly(this);
        }

        return RxErrorLogger.onAssembly(new AutoConnectObservable<T>(this, numberOfSubscribers, connection));
    }

    @NonNull2
    public Observable<T> autoConnect(int numberOfSubscribers) {
        return autoConnect(numberOfSubscribers, Functions.emptyConsumer());
    }

    @NonNull2
    @SchedulerHint("io.reactivex:computation")
    public final Observable<T> refCountWithTimeout(int numberOfSubscribers, long timeout, TimeUnit unit) {
        return refCountWithScheduler(numberOfSubscribers, timeout, unit, ComputationScheduler.computation());
    }

    @NonNull2
    @SchedulerHint("io.reactivex:computation")
    public final Observable<T> refCountWithTimeout(long timeout, TimeUnit unit) {
        return refCountWithScheduler(1, timeout, unit, ComputationScheduler.computation());
    }

    @NonNull2
    @SchedulerHint("none")
    public final Observable<T> refCountImmediate(int numberOfSubscribers) {
        // A zero timeout on the immediate scheduler disconnects as soon as the last subscriber
        // leaves.
        return refCountWithScheduler(numberOfSubscribers, 0, TimeUnit.NANOSECONDS, ComputationScheduler.immediate());
    }

    @NonNull2
    @SchedulerHint("custom")
    public final Observable<T> refCountWithScheduler(int numberOfSubscribers, long timeout, TimeUnit unit, Scheduler scheduler) {
        // Arguments are checked before the operator is built, so bad input fails here.
        ObjectHelper.verifyPositive(numberOfSubscribers, "subscriberCount");
        ObjectHelper.requireNonNull(unit, "unit is null");
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxErrorLogger.onAssembly(new ObservableRefCount<T>(this, numberOfSubscribers, timeout, unit, scheduler));
    }

    @NonNull2
    @SchedulerHint("custom")
    public final Observable<T> refCountWithScheduler(long timeout, TimeUnit unit, Scheduler scheduler) {
        return refCountWithScheduler(1, timeout, unit, scheduler);
    }
}
