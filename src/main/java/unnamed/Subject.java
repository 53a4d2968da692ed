/*
 * Observable that is also an Observer and reports its terminal state and whether it has observers.
 * toSerialized wraps it in a SerializedSubject, returning an existing SerializedSubject unchanged
 * so wrappers don't stack.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class Subject<T> extends Observable<T> implements Observer<T> {
    @Nullable3
    public abstract Throwable getThrowable();

    public abstract boolean hasComplete();

    public abstract boolean hasThrowable();

    public abstract boolean hasObservers();

    @NonNull2
    public final Subject<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
