/*
 * Immutable result holding either a value or a Throwable, where a non-null error marks failure and
 * a success may still hold a null value. fromSupplier, recover and map run caller code and capture
 * anything it throws in a new Try instead of propagating it. A failure therefore passes along a
 * chain untouched until ifError, orElse, getOrThrow or a similar call unwraps it. Methods that do
 * nothing in the current state return this, so calls can be chained.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public class Try<T> {
    public final Throwable error;
    public final T value;

    /**
     * Any non-null error marks the result as failed, even if value is also set.
     */
    public Try(T value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Try<T> fromSupplier(ThrowingSupplier<T, Throwable> supplier) {
        try {
            // Catches Throwable, including Errors, so an OutOfMemoryError from the supplier also
            // becomes a failed Try.
            return new Try<>(supplier.get(), null);
        } catch (Throwable ex) {
            return new Try<>(null, ex);
        }
    }

    public static <T> Try<T> ofError(Throwable ex) {
        return new Try<>(null, ex);
    }

    public OptionalValue<T> toOptional() {
        return OptionalValue.ofNullable(this.value);
    }

    public T getOrThrow() throws Throwable {
        if (this.error != null) {
            // Rethrows the stored Throwable itself, so its type and stack trace stay as captured.
            throw this.error;
        }
        return this.value;
    }

    public T getUnchecked() throws RuntimeException {
        if (this.error != null) {
            // Wraps even an existing RuntimeException, so callers looking for a specific type must
            // inspect getCause.
            throw new RuntimeException(this.error);
        }
        return this.value;
    }

    public Throwable getError() {
        return this.error;
    }

    public T getValue() {
        return this.value;
    }

    public Try<T> ifSuccess(Consumer<? super T> consumer) {
        if (this.error == null) {
            consumer.accept(this.value);
        }
        return this;
    }

    public T orElse(T other) {
        // A successful null value is returned as null, not replaced by other.
        return this.error == null ? this.value : other;
    }

    public <E extends Throwable> T rethrowWith(E e) throws E {
        if (this.error != null) {
            // initCause throws IllegalStateException if e already has a cause, so pass an
            // exception created without one.
            e.initCause(this.error);
            throw e;
        }
        return this.value;
    }

    /**
     * Only a failed Try runs action, with the error as input; its result becomes a success, and
     * anything it throws becomes a new failure.
     */
    public Try<T> recover(ThrowingBiFunction<Throwable, ? extends T, Throwable> action) {
        if (this.error == null) {
            return this;
        }
        ObjectUtils.requireNonNull(action);
        try {
            return new Try<>(action.apply(this.error), null);
        } catch (Throwable throwable) {
            return new Try<>(null, throwable);
        }
    }

    public Try<T> orElseTry(Supplier<Try<T>> supplier) {
        if (this.error == null) {
            return this;
        }
        ObjectUtils.requireNonNull(supplier);
        // The supplier's Try is returned as is, and anything the supplier throws is not caught.
        return ObjectUtils.requireNonNull(supplier.get());
    }

    public <U> Try<U> map(ThrowingBiFunction<? super T, ? extends U, Throwable> action) {
        if (this.error != null) {
            // A failure passes through with the same Throwable, retyped as Try<U>, and action is
            // not called.
            return new Try<>(null, this.error);
        }
        ObjectUtils.requireNonNull(action);
        try {
            return new Try<>(action.apply(this.value), null);
        } catch (Throwable throwable) {
            return new Try<>(null, throwable);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Try)) {
            return false;
        }
        Try other = (Try) obj;
        return ObjectUtils.equal(this.value, other.value) && ObjectUtils.equal(this.error, other.error);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(new Object[]{this.value, this.error});
    }

    @Override
    public String toString() {
        return this.error == null ? String.format("Exceptional value %s", this.value) : String.format("Exceptional throwable %s", this.error);
    }

    public Try<T> ifError(Consumer<Throwable> consumer) {
        if (this.error != null) {
            consumer.accept(this.error);
        }
        return this;
    }

    public <E extends Throwable> Try<T> ifErrorOfType(Class<E> type, Consumer<? super E> consumer) {
        // isAssignableFrom also matches subclasses of E; the raw Consumer cast lets the Throwable
        // be passed without a generic cast.
        if (this.error != null && type.isAssignableFrom(this.error.getClass())) {
            ((Consumer) consumer).accept(this.error);
        }
        return this;
    }

    public Try<T> flatRecover(Function<Throwable, ? extends Try<T>> function) {
        if (this.error == null) {
            return this;
        }
        ObjectUtils.requireNonNull(function);
        // Unlike recover, exceptions thrown by function are not caught and propagate to the
        // caller.
        return ObjectUtils.requireNonNull(function.apply(this.error));
    }
}
