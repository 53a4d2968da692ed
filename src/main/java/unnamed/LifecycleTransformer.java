package unnamed;

import io.reactivex.BackpressureStrategy;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A transformer that continues a stream until an event occurs.
 * <p>
 * 继续的转换器流直到事件发生。
 *
 */
@ParametersAreNonnullByDefault
public final class LifecycleTransformer<T>
    implements d81<T, T>,
    n71<T, T>,
    n81<T, T>,
    v71<T, T>,
    f71 {
  /**
   * Equality and hash use only this field, so transformers built over the same observable compare
   * equal and share a hash code.
   */
  public final x71<?> observable;

  /**
   * The observable must not be null; it is checked before being stored.
   */
  public LifecycleTransformer(x71<?> observable) {
    v51.a(observable, "observable == null");
    this.observable = observable;
  }

  @Override public c81<T> a(x71<T> upstream) {
    return upstream.l(observable);
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // An exact class match is required, so any other type is never equal even with the same
    // observable.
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

  @Override public y82<T> a(h71<T> upstream) {
    // With LATEST backpressure, a consumer that falls behind keeps only the newest pending event
    // instead of a backlog.
    return upstream.l(observable.a(BackpressureStrategy.LATEST));
  }

  @Override public m81<T> a(g81<T> upstream) {
    return upstream.e(observable.n());
  }

  @Override public u71<T> a(o71<T> upstream) {
    return upstream.g(observable.m());
  }

  @Override public e71 a(y61 upstream) {
    return y61.a(upstream, observable.q(r51.c));
  }
}
