/*
 * Holds either one non-null value or nothing, with a null field marking absence. Values enter
 * through of, ofNullable or the shared EMPTY instance. Each transforming method returns empty when
 * nothing is held, and otherwise applies the given function and wraps its result. Equality,
 * hashing and toString look only at the held value.
 */
package unnamed;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.function.Supplier;

import java.util.NoSuchElementException;

public class OptionalValue<T> {
    /**
     * One shared empty instance, which empty() casts to any type; this works because it holds no
     * value.
     */
    public static final OptionalValue<?> EMPTY = new OptionalValue();
    public final T value;

    public OptionalValue() {
        this.value = null;
    }

    public OptionalValue(T value) {
        // The value goes through ObjectUtils.requireNonNull, so of is for values known to be
        // non-null, while ofNullable handles null.
        this.value = ObjectUtils.requireNonNull(value);
    }

    public static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<T>(value);
    }

    public static <T> OptionalValue<T> ofNullable(T value) {
        // A null argument gives the shared EMPTY rather than a new object.
        return value == null ? empty() : of(value);
    }

    public static <T> OptionalValue<T> empty() {
        return (OptionalValue<T>) EMPTY;
    }

    public T get() {
        if (this.value == null) {
            throw new NoSuchElementException("No value present");
        } else {
            return this.value;
        }
    }

    public void ifPresent(Consumer<? super T> consumer) {
        if (this.value != null) {
            consumer.accept(this.value);
        }

    }

    public void ifPresentOrElse(Consumer<? super T> ifPresent, Runnable ifAbsent) {
        if (this.value != null) {
            ifPresent.accept(this.value);
        } else {
            ifAbsent.run();
        }

    }

    public boolean isPresent() {
        return this.value != null;
    }

    public Stream<T> stream() {
        return !this.isPresent() ? Stream.<T>empty() : Stream.of(this.value);
    }

    public OptionalValue<T> filter(Predicate<? super T> predicate) {
        if (!isPresent()) {
            return this;
        } else {
            // A present value that fails the predicate becomes empty; an empty instance returns
            // itself.
            return predicate.test(value) ? this : empty();
        }
    }

    public <U> OptionalValue<U> map(Function<? super T, ? extends U> mapper) {
        if (!isPresent()) {
            return empty();
        } else {
            // A mapper that returns null yields empty, so a chain of map calls stops at the first
            // null.
            return ofNullable(mapper.apply(value));
        }
    }

    public IntOptional mapToInt(ToIntMapper<? super T> mapper) {
        if (!isPresent()) {
            return IntOptional.empty();
        } else {
            return IntOptional.of(mapper.applyAsInt(value));
        }
    }

    public OptionalLong mapToLong(ToLongMapper<? super T> mapper) {
        if (!isPresent()) {
            return OptionalLong.empty();
        } else {
            return OptionalLong.ofValue(mapper.applyAsLong(value));
        }
    }

    public OptionalDouble mapToDouble(ToDoubleMapper<? super T> mapper) {
        if (!isPresent()) {
            return OptionalDouble.empty();
        } else {
            return OptionalDouble.of(mapper.applyAsDouble(value));
        }
    }

    public <U> OptionalValue<U> flatMap(Function<? super T, OptionalValue<U>> mapper) {
        if (!isPresent()) {
            return empty();
        } else {
            // Unlike map, this does not wrap the mapper's result and instead passes it through
            // requireNonNull, so the mapper must itself return an OptionalValue, using empty() for
            // no value.
            return ObjectUtils.requireNonNull(mapper.apply(value));
        }
    }

    public <R> OptionalValue<R> castTo(Class<R> type) {
        ObjectUtils.requireNonNull(type);
        if (!isPresent()) {
            return empty();
        } else {
            // Keeps the value only if it is an instance of type: holding the Integer 5,
            // castTo(Number.class) keeps it and castTo(String.class) gives empty.
            return ofNullable(type.isInstance(value) ? (R) value : null);
        }
    }

    public OptionalValue<T> or(Supplier<OptionalValue<T>> supplier) {
        if (isPresent()) {
            return this;
        } else {
            ObjectUtils.requireNonNull(supplier);
            // The supplier is called and checked only when no value is held.
            return ObjectUtils.requireNonNull(supplier.get());
        }
    }

    public T orElse(T other) {
        return this.value != null ? this.value : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        return this.value != null ? this.value : other.get();
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        if (this.value != null) {
            return this.value;
        } else {
            throw (X) exceptionSupplier.get();
        }
    }

    public OptionalValue<T> peek(Consumer<? super T> action) {
        ifPresent(action);
        return this;
    }

    public OptionalValue<T> ifAbsent(Runnable action) {
        if (this.value == null) {
            action.run();
        }
        return this;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OptionalValue)) {
            return false;
        }
        OptionalValue<?> other = (OptionalValue<?>) obj;
        // Held values are compared through ObjectUtils.equal, so any two empty instances are
        // equal, and hashCode is derived from the same value.
        return (ObjectUtils.equal(value, other.value));
    }

    public int hashCode() {
        return ObjectUtils.hashCodeOf(value);
    }

    public String toString() {
        // A held 5 prints as Optional[5].
        return (value != null) ? String.format("Optional[%s]", new Object[]{value}) : "Optional.empty";
    }
}
