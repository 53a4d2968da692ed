/*
 * Drops each item whose key, computed by keySelector, the comparer judges equal to the key of the
 * item just before it, so each run of consecutive duplicates reaches the downstream once.
 * subscribeActual picks one of two inner subscribers by whether the downstream is a
 * ConditionalSubscriber and subscribes it to the source. Both keep the previous key in lastKey,
 * with hasLastKey marking whether one exists yet. Filtering runs in tryOnNext for pushed items, or
 * in poll when items are pulled from the fused upstream queue.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Function;
import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.subscribers.BasicFuseableConditionalSubscriber;
import io.reactivex.internal.subscribers.BasicFuseableSubscriber;

import org.reactivestreams.Subscriber;

public final class DistinctUntilChangedOperator<T, K> extends SourceOperator<T, T> {
    public final Function<? super T, K> keySelector;
    /**
     * Returns true when two keys count as the same, which drops the newer item; it is always
     * called with the earlier key first.
     */
    public final BiPredicate<? super K, ? super K> comparer;

    public DistinctUntilChangedOperator(Flowable<T> source, Function<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
        super(source);
        this.keySelector = keySelector;
        this.comparer = comparer;
    }

    @Override
    public void subscribeActual(Observer3<? super T> subscriber) {
        FlowableSubscriber wrapped;
        // A conditional downstream gets a wrapper whose tryOnNext, when sourceMode is nonzero,
        // returns the downstream's own tryOnNext answer; any other downstream gets the plain
        // wrapper.
        if (subscriber instanceof ConditionalSubscriber) {
            wrapped = new DistinctUntilChangedOperator.ConditionalDistinctSubscriber((ConditionalSubscriber)subscriber, this.keySelector, this.comparer);
        } else {
            wrapped = new DistinctUntilChangedOperator.DistinctSubscriber(subscriber, this.keySelector, this.comparer);
        }

        this.source.subscribe(wrapped);
    }

    public static final class ConditionalDistinctSubscriber<T, K> extends BasicFuseableConditionalSubscriber<T, T> {
        public final Function<? super T, K> keySelector;
        public final BiPredicate<? super K, ? super K> comparer;
        /**
         * Key of the last item seen, whether emitted or dropped; it only counts once hasLastKey is
         * set, so a null key can still be stored as the first key.
         */
        public K lastKey;
        public boolean hasLastKey;

        public ConditionalDistinctSubscriber(ConditionalSubscriber<? super T> downstream, Function<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
            super(downstream);
            this.keySelector = keySelector;
            this.comparer = comparer;
        }

        @Override
        public void onNext(T value) {
            // tryOnNext returns false for a dropped duplicate or once done is set; the dropped
            // item used up one unit of demand without delivering anything, so one more item is
            // requested to keep the count balanced.
            if (!this.tryOnNext(value)) {
                this.upstream.request(1L);
            }

        }

        @Override
        @Nullable
        public T poll() throws Exception {
            // Keeps pulling until an item passes the filter, and returns null once the queue is
            // empty, meaning no item is available right now.
            while(true) {
                T value = this.qs.poll();
                if (value == null) {
                    return null;
                }

                K key = this.keySelector.apply(value);
                if (!this.hasLastKey) {
                    this.hasLastKey = true;
                    this.lastKey = key;
                    return value;
                }

                if (!this.comparer.test(this.lastKey, key)) {
                    this.lastKey = key;
                    return value;
                }

                // lastKey moves to every new key, emitted or not, so each item is compared with
                // its direct predecessor: if the comparer treats keys within 1 as equal, keys 1,
                // 2, 3 emit only 1, since 2 matches 1 and 3 matches 2.
                this.lastKey = key;
                // When sourceMode is 1 no request is made for a skipped item; in any other mode
                // the skipped item is replaced by requesting one more from upstream.
                if (this.sourceMode != 1) {
                    this.upstream.request(1L);
                }
            }
        }

        @Override
        public int requestFusion(int mode) {
            // Fusion is negotiated through the base class, which sets sourceMode and so decides
            // whether the key check runs in poll or in tryOnNext.
            return this.transitiveBoundaryFusion(mode);
        }

        @Override
        public boolean tryOnNext(T value) {
            if (this.done) {
                return false;
            } else if (this.sourceMode != 0) {
                return this.downstream.tryOnNext(value);
            } else {
                boolean equal;
                try {
                    K key = this.keySelector.apply(value);
                    if (this.hasLastKey) {
                        equal = this.comparer.test(this.lastKey, key);
                        this.lastKey = key;
                        if (equal) {
                            return false;
                        }
                    } else {
                        this.hasLastKey = true;
                        this.lastKey = key;
                    }
                } catch (Throwable error) {
                    this.fail(error);
                    return true;
                }

                this.downstream.onNext(value);
                return true;
            }
        }
    }

    /**
     * Same filtering for a plain downstream; it implements ConditionalSubscriber itself, so a
     * conditional upstream learns through tryOnNext when an item was dropped.
     */
    public static final class DistinctSubscriber<T, K> extends BasicFuseableSubscriber<T, T> implements ConditionalSubscriber<T> {
        public final Function<? super T, K> keySelector;
        public final BiPredicate<? super K, ? super K> comparer;
        public K lastKey;
        public boolean hasLastKey;

        public DistinctSubscriber(Subscriber<? super T> downstream, Function<? super T, K> keySelector, BiPredicate<? super K, ? super K> comparer) {
            super(downstream);
            this.keySelector = keySelector;
            this.comparer = comparer;
        }

        @Override
        public void onNext(T value) {
            if (!this.tryOnNext(value)) {
                this.upstream.request(1L);
            }

        }

        @Override
        @Nullable
        public T poll() throws Exception {
            while(true) {
                T value = this.qs.poll();
                if (value == null) {
                    return null;
                }

                K key = this.keySelector.apply(value);
                if (!this.hasLastKey) {
                    this.hasLastKey = true;
                    this.lastKey = key;
                    return value;
                }

                if (!this.comparer.test(this.lastKey, key)) {
                    this.lastKey = key;
                    return value;
                }

                this.lastKey = key;
                if (this.sourceMode != 1) {
                    this.upstream.request(1L);
                }
            }
        }

        @Override
        public int requestFusion(int mode) {
            return this.transitiveBoundaryFusion(mode);
        }

        @Override
        public boolean tryOnNext(T value) {
            if (this.done) {
                return false;
            } else if (this.sourceMode != 0) {
                // A plain downstream has no tryOnNext, so the item goes to onNext and is reported
                // as delivered.
                this.downstream.onNext(value);
                return true;
            } else {
                boolean equal;
                try {
                    K key = this.keySelector.apply(value);
                    if (this.hasLastKey) {
                        equal = this.comparer.test(this.lastKey, key);
                        this.lastKey = key;
                        if (equal) {
                            return false;
                        }
                    } else {
                        this.hasLastKey = true;
                        this.lastKey = key;
                    }
                } catch (Throwable error) {
                    this.fail(error);
                    return true;
                }

                this.downstream.onNext(value);
                return true;
            }
        }
    }
}
