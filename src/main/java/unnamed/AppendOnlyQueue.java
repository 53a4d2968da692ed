/*
 * Stores values in a chain of fixed-size arrays that only grows at the end, and replays them in
 * insertion order to predicates or observers. Each block has blockSize data slots plus one extra
 * slot holding the next block. add fills the tail block and links a fresh one when it is full.
 * Every traversal starts at head, follows that link slot and stops at the first null slot, so a
 * null value would end every walk early.
 */
package unnamed;

import io.reactivex.Observer;
import io.reactivex.functions.BiPredicate;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.util.NotificationLite;

import io.reactivex.internal.util.NotificationLite;

public class AppendOnlyQueue<T> {
    public final int blockSize;
    public final Object[] head;
    public Object[] tail;
    /**
     * Count of filled slots in the tail block, from 0 to blockSize; it goes back to 0 when a new
     * block is linked.
     */
    public int tailIndex;

    public AppendOnlyQueue(int blockSize) {
        this.blockSize = blockSize;
        this.head = new Object[blockSize + 1];
        this.tail = this.head;
    }

    public void add(T value) {
        Object[] tail;
        int i = this.blockSize;
        int i2 = this.tailIndex;
        // Example with blockSize 4: the fifth add finds tailIndex 4, stores a new 5-slot block in
        // tail[4], writes the value at its slot 0 and sets tailIndex to 1.
        if (i2 == i) {
            // current block is full: link a new block through its last slot
            Object[] newTail = new Object[i + 1];
            tail = this.tail;
            tail[i] = newTail;
            this.tail = newTail;
            i2 = 0;
        }
        this.tail[i2] = value;
        this.tailIndex = i2 + 1;
    }

    public void setFirst(T value) {
        // Writes head slot 0 directly and leaves tailIndex and tail as they are.
        this.head[0] = value;
    }

    public interface ValuePredicate<T> extends Predicate<T> {
        @Override // unnamed.Predicate
        boolean test(T t);
    }

    public void forEachUntil(ValuePredicate<? super T> predicate) {
        Object[] buffer = this.head;
        int run = this.blockSize;
        while (buffer != null) {
            for (int index = 0; index < run; index++) {
                Object obj = buffer[index];
                if (obj == null) {
                    break;
                }
                if (predicate.test((T) obj)) {
                    return;
                }
            }
            buffer = (Object[]) buffer[run];
        }
    }

    public <U> boolean replayTo(Observer3<? super U> observer) {
        Object[] buffer = this.head;
        int run = this.blockSize;
        while (buffer != null) {
            for (int index = 0; index < run; index++) {
                Object obj = buffer[index];
                if (obj == null) {
                    break;
                } else if (acceptFull(obj, observer)) {
                    return true;
                }
            }
            buffer = (Object[]) buffer[run];
        }
        return false;
    }

    public <U> boolean replayTo(Observer<? super U> observer) {
        Object[] buffer = this.head;
        int run = this.blockSize;
        while (buffer != null) {
            for (int index = 0; index < run; index++) {
                Object obj = buffer[index];
                if (obj == null) {
                    break;
                } else if (NotificationLite.acceptFull(obj, observer)) {
                    return true;
                }
            }
            buffer = (Object[]) buffer[run];
        }
        return false;
    }

    public <S> void forEachWith(S state, BiPredicate<? super S, ? super T> consumer) throws Exception {
        Object[] buffer = this.head;
        int run = this.blockSize;
        while (buffer != null) {
            for (int index = 0; index < run; index++) {
                Object obj = buffer[index];
                if (obj == null) {
                    // Unlike forEachUntil, a null slot ends the whole walk at once instead of
                    // following the block's link slot.
                    return;
                }
                if (consumer.test(state, (T) obj)) {
                    return;
                }
            }
            buffer = (Object[]) buffer[run];
        }
    }

    /**
     * 把一条记录交给订阅者；完成或错误时返回 true
     */
    @SuppressWarnings("unchecked")
    public static <U> boolean acceptFull(Object o, Observer3<? super U> s) {
        // Checks the terminal kinds first. A subscription entry goes to onSubscribe and returns
        // false so replay continues, and anything else is unwrapped as a plain value.
        if (NotificationLite.isComplete(o)) {
            s.onComplete();
            return true;
        } else if (NotificationLite.isError(o)) {
            s.onError(NotificationLite.getError(o));
            return true;
        } else if (NotificationLite.isSubscription(o)) {
            s.onSubscribe((DemandSubscription) NotificationLite.getSubscription(o));
            return false;
        }
        s.onNext((U) NotificationLite.getValue(o));
        return false;
    }
}
