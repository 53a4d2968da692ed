/*
 * Cuts off any RxJava stream type once a trigger Observable emits. Each apply overload adapts the
 * trigger to the upstream's type and uses takeUntil, except Completable, which races the upstream
 * against an error. equals and hashCode delegate to the trigger, so two transformers built on the
 * same observable compare equal.
 */
package unnamed;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.CancellationException;

import org.reactivestreams.Publisher;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A transformer that continues a stream until an event occurs.
 * <p>
 * 继续的转换器流直到事件发生。
 *
 */
@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T>
    implements ObservableTransformer<T, T>,
    FlowableTransformer<T, T>,
    SingleTransformer<T, T>,
    MaybeTransformer<T, T>,
    CompletableTransformer {
  public final Observable<?> observable;

  public LifecycleTransformer(Observable<?> observable) {
    // Fails at construction with a NullPointerException, not later when apply runs.
    ObjectHelper.requireNonNull(observable, "observable == null");
    this.observable = observable;
  }

  @Override public ObservableSource<T> apply(Observable<T> upstream) {
    return upstream.takeUntil(observable);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || LifecycleTransformer.class != o.getClass()) return false;

    LifecycleTransformer that = (LifecycleTransformer) o;
    return observable.equals(that.observable);
  }

  @Override public int hashCode() {
    return observable.hashCode();
  }

  @Override public String toString() {
    return "LifecycleTransformer{"
        + "observable="
        + observable
        + '}';
  }

  @Override public Publisher<T> apply(Flowable<T> upstream) {
    // Flowable.takeUntil needs a Publisher, so the trigger is converted with LATEST backpressure.
    return upstream.takeUntil(observable.toFlowable(BackpressureStrategy.LATEST));
  }

  @Override public SingleSource<T> apply(Single<T> upstream) {
    // firstOrError turns a trigger that completes without emitting into a NoSuchElementException.
    return upstream.takeUntil(observable.firstOrError());
  }

  @Override public MaybeSource<T> apply(Maybe<T> upstream) {
    return upstream.takeUntil(observable.firstElement());
  }

  @Override public CompletableSource apply(Completable upstream) {
    // ambArray keeps whichever source signals first and disposes the other. If the upstream
    // completes first it passes through; if the trigger emits first, the result fails with a
    // CancellationException.
    return Completable.ambArray(upstream, observable.flatMapCompletable(CANCEL_COMPLETABLE));
  }

  /** 生命周期事件到来时以 CancellationException 结束 Completable */
  public static final Function<Object, Completable> CANCEL_COMPLETABLE = new Function<Object, Completable>() {
    @Override public Completable apply(Object ignore) throws Exception {
      return Completable.error(new CancellationException());
    }
  };
}
