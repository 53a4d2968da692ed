/*
 * Collects source items into a collection from the buffer supplier and emits that collection each
 * time a separate boundary publisher signals an item. BufferingSubscriber owns the open buffer
 * under its own lock: source items are added to it, while BoundarySubscriber forwards boundary
 * items to next(), which swaps in a fresh buffer and emits the old one. When either the source or
 * the boundary completes, the last buffer is queued and drained before completion. Errors from
 * either side cancel both subscriptions and go downstream.
 */
package unnamed;

import org.reactivestreams.Subscription;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.internal.queue.MpscLinkedQueue;
import io.reactivex.internal.subscriptions.EmptySubscription;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.Collection;
import java.util.concurrent.Callable;

/**
 * Buffers values into Collections/Lists until the other Publisher fires an item.
 *
 * @param <T> the value type
 * @param <U> the buffer type
 * @param <B> the value type of the Publisher signalling the buffer close
 */
public final class BufferBoundary<T, U extends Collection<? super T>, B> extends SourceOperator<T, U> {
  public final Publisher<B> boundary;
  public final Callable<U> bufferSupplier;

  public BufferBoundary(Flowable<T> source, Publisher<B> boundary,
                        Callable<U> bufferSupplier) {
    super(source);
    this.boundary = boundary;
    this.bufferSupplier = bufferSupplier;
  }

  @Override
  public void subscribeActual(Observer3<? super U> subscriber) {
    // The downstream is wrapped in a SerializedSubscriber so that buffers emitted from the
    // boundary's onNext and from source completion, which can run on different threads, reach it
    // one at a time.
    source.subscribe(new BufferingSubscriber<T, U, B>(new SerializedSubscriber<U>(subscriber), bufferSupplier, boundary));
  }

  public static final class BufferingSubscriber<T, U extends Collection<? super T>, B>
      extends QueueDrainSubscriber<T, U, U>
  implements FlowableSubscriber<T>, Subscription, CancelHandle {

    public final Callable<U> bufferSupplier;
    public final Publisher<B> boundary;

    public CancelHandle boundarySubscription;

    public Subscription upstream;

    /**
     * The open buffer, guarded by this; it becomes null once completion has taken it, after which
     * items and boundary signals are ignored.
     */
    public U buffer;

    public BufferingSubscriber(Observer3<? super U> actual, Callable<U> bufferSupplier,
                        Publisher<B> boundary) {
      // Completed buffers pass through this queue to the drain loop.
      super(actual, new MpscLinkedQueue<U>());
      this.bufferSupplier = bufferSupplier;
      this.boundary = boundary;
    }

    @Override
    public void onSubscribe(DemandSubscription s) {
      // validate rejects a second onSubscribe while upstream is already set.
      if (SubscriptionHelper.validate(this.upstream, s)) {
        this.upstream = s;

        U b;

        try {
          b = ObjectHelper.requireNonNull(bufferSupplier.call(), "The buffer supplied is null");
        } catch (Throwable e) {
          Exceptions2.throwIfFatal(e);
          // EmptySubscription.error gives the downstream an empty subscription before the error,
          // so it still sees onSubscribe first.
          cancelledFlag = true;
          s.cancel();
          EmptySubscription.error(e, actual);
          return;
        }

        buffer = b;

        BoundarySubscriber<T, U, B> bs = new BoundarySubscriber<>(this);
        // boundarySubscription is set before actual.onSubscribe, so a cancel made from inside the
        // downstream's onSubscribe finds it non-null.
        boundarySubscription = bs;

        actual.onSubscribe(this);

        // If the downstream cancelled during onSubscribe, nothing is requested and the boundary is
        // never subscribed. Otherwise the source is requested unbounded, since every item must be
        // buffered, and downstream demand is tracked through request.
        if (!cancelledFlag) {
          s.request(Long.MAX_VALUE);

          boundary.subscribe(bs);
        }
      }
    }

    @Override
    public boolean accept(Observer3<? super U> subscriber, U json) {
      actual.onNext(json);
      return true;
    }

    @Override
    public void onNext(T t) {
      // The same lock as next() and onComplete(), so each item lands in exactly one buffer even
      // while a swap happens.
      synchronized (this) {
        U b = buffer;
        if (b == null) {
          return;
        }

        b.add(t);
      }
    }

    @Override
    public void onError(Throwable t) {
      // Both subscriptions are stopped before the error is forwarded.
      cancel();
      actual.onError(t);
    }

    @Override
    public void onComplete() {
      U b;
      // Taking and nulling the buffer under the lock makes completion one-shot: a second
      // completion, from the source or the boundary, finds null and returns.
      synchronized (this) {
        b = buffer;
        if (b == null) {
          return;
        }
        buffer = null;
      }

      queue.offer(b);
      done = true;
      if (enter()) {
        QueueDrainHelper.drainLoop(queue, actual, false, this, this);
      }
    }

    @Override
    public void request(long n) {
      addRequest(n);
    }

    @Override
    public void cancel() {
      if (!cancelledFlag) {
        cancelledFlag = true;
        boundarySubscription.dispose();
        upstream.cancel();

        // The queue is cleared only by the thread that wins the drain guard, so it never clears
        // under a running drain.
        if (enter()) {
          queue.clear();
        }
      }
    }

    @Override
    public void dispose() {
      cancel();
    }

    @Override
    public boolean isDisposed() {
      return cancelledFlag;
    }

    /**
     * Called for every boundary item. The fresh buffer is built outside the lock; if the supplier
     * fails or returns null, everything is cancelled and the error goes downstream.
     */
    public void next() {
      U next;

      try {
        next = ObjectHelper.requireNonNull(bufferSupplier.call(), "The buffer supplied is null");
      } catch (Throwable e) {
        Exceptions2.throwIfFatal(e);
        cancel();
        actual.onError(e);
        return;
      }

      U b;
      synchronized (this) {
        b = buffer;
        // Completion already took the buffer, so the fresh one is dropped and nothing is emitted.
        if (b == null) {
          return;
        }
        buffer = next;
      }

      fastPathEmit(b, false, this);
    }

  }

  public static final class BoundarySubscriber<T, U extends Collection<? super T>, B>
    extends AbstractDisposableSubscriber<B> {
    public final BufferingSubscriber<T, U, B> parent;

    public BoundarySubscriber(BufferingSubscriber<T, U, B> parent) {
      this.parent = parent;
    }

    @Override
    public void onNext(B t) {
      // The boundary value itself is ignored; only its arrival closes the current buffer.
      parent.next();
    }

    @Override
    public void onError(Throwable t) {
      parent.onError(t);
    }

    @Override
    public void onComplete() {
      // Boundary completion ends the whole operator and emits the last open buffer.
      parent.onComplete();
    }
  }
}
