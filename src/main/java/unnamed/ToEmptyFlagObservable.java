/*
 * Reduces a ValueSource to a Single<Long> that tells whether it produced a value: 1 after
 * onSuccess, 0 after onComplete, with errors forwarded as they are. The observer is also the
 * downstream's Disposable, and source() exposes the wrapped ValueSource.
 */
package unnamed;

import io.reactivex.internal.disposables.DisposableHelper;

public final class ToEmptyFlagObservable<T> extends Single<Long> implements FuseToObservable<T> {

   public final ValueSource<T> source;

   public ToEmptyFlagObservable(ValueSource<T> source) {
      this.source = source;
   }

   @Override
   public void subscribeActual(SingleObserver<? super Long> t) {
      this.source.subscribe(new FlagObserver(t));
   }

   @Override
   public ValueSource<T> source() {
      return this.source;
   }

   public static final class FlagObserver implements io.reactivex.MaybeObserver<Object>, Disposable {

      public final SingleObserver<? super Long> downstream;
      public io.reactivex.disposables.Disposable upstream;

      public FlagObserver(SingleObserver<? super Long> t) {
         this.downstream = t;
      }

      @Override
      public void onSubscribe(io.reactivex.disposables.Disposable d) {
         // validate keeps only the first Disposable, so a repeated onSubscribe does not replace it
         // or notify the downstream twice.
         if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            this.downstream.onSubscribe(this);
         }
      }

      @Override
      public void onSuccess(Object t) {
         // Each terminal path sets upstream to DISPOSED before signalling, so isDisposed reports
         // true once the result is out; the value itself is ignored.
         this.upstream = DisposableHelper.DISPOSED;
         this.downstream.onSuccess(1l);
      }

      @Override
      public void onError(Throwable e) {
         this.upstream = DisposableHelper.DISPOSED;
         this.downstream.onError(e);
      }

      @Override
      public void onComplete() {
         this.upstream = DisposableHelper.DISPOSED;
         this.downstream.onSuccess(0l);
      }

      @Override
      public void dispose() {
         this.upstream.dispose();
         this.upstream = DisposableHelper.DISPOSED;
      }

      @Override
      public boolean isDisposed() {
         return this.upstream.isDisposed();
      }
   }
}
