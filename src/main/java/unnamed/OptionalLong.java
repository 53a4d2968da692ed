/*
 * Immutable holder of either one long value or nothing, with one shared empty instance. Beyond
 * getters it offers or, peek, ifEmpty, orElseThrow and conversions to other optional types. Each
 * callback runs only in the branch it belongs to, so a supplier or consumer for the other case is
 * never invoked.
 */
package unnamed;

import com.annimon.stream.LongStream;
import com.annimon.stream.function.LongConsumer;
import com.annimon.stream.function.LongFunction;
import com.annimon.stream.function.LongPredicate;
import com.annimon.stream.function.LongSupplier;
import com.annimon.stream.function.LongUnaryOperator;
import com.annimon.stream.function.Supplier;

import java.util.NoSuchElementException;

public final class OptionalLong {
    /**
     * empty() always returns this one instance, but the public no-arg constructor can still create
     * other empty objects; equals treats all of them as equal.
     */
    public static final OptionalLong EMPTY = new OptionalLong();
    public final boolean present;
    public final long value;

    /**
     * value is 0 when absent, so reading the field directly can't tell an empty instance from a
     * present zero; check present or use getAsLong.
     */
    public OptionalLong() {
        this.present = false;
        this.value = 0L;
    }

    public static OptionalLong ofValue(long value) {
        return new OptionalLong(value);
    }

    public static OptionalLong empty() {
        return EMPTY;
    }

    public OptionalLong(long value) {
        this.present = true;
        this.value = value;
    }

    public long getAsLong() {
        if (!this.present) {
            throw new NoSuchElementException("No value present");
        }
        return this.value;
    }

    public LongStream stream() {
        return (!isPresent()) ? LongStream.empty() : LongStream.of(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OptionalLong)) {
            return false;
        }

        OptionalLong other = (OptionalLong) o;
        // Two present instances compare by value; otherwise they are equal only when both are
        // empty. Example: present 0 against empty gives present == other.present, which is false.
        return present && other.present
                ? value == other.value
                : present == other.present;
    }

    @Override
    public int hashCode() {
        return present ? ObjectUtils.hashCodeOf(value) : 0;
    }

    @Override
    public String toString() {
        return present
                ? String.format("OptionalLong[%s]", value)
                : "OptionalLong.empty";
    }

    public boolean isPresent() {
        return present;
    }

    public void ifPresent(LongConsumer consumer) {
        if (present) {
            consumer.accept(value);
        }
    }

    public void ifPresentOrElse(LongConsumer consumer, Runnable runnable) {
        if (present) {
            consumer.accept(value);
        } else {
            runnable.run();
        }
    }

    /**
     * The supplier is called only when empty; if it returns null, the throw statement raises
     * NullPointerException instead.
     */
    public <X extends Throwable> long orElseThrow(Supplier<X> supplier)
            throws X {
        if (!present) {
            throw supplier.get();
        }
        return value;
    }

    public OptionalLong or(Supplier<OptionalLong> supplier) {
        if (isPresent()) {
            return this;
        }
        ObjectUtils.requireNonNull(supplier);
        return ObjectUtils.requireNonNull(supplier.get());
    }

    public OptionalLong peek(LongConsumer action) {
        ifPresent(action);
        return this;
    }

    public OptionalLong ifEmpty(Runnable action) {
        if (!isPresent()) {
            action.run();
        }
        return this;
    }

    public long orElse(long other) {
        return present ? value : other;
    }

    public long orElseGet(LongSupplier other) {
        return present ? value : other.getAsLong();
    }

    public OptionalLong filter(LongPredicate predicate) {
        // A failing predicate yields the shared EMPTY and a passing one returns this same
        // instance; an empty input never calls the predicate.
        return !isPresent()
                ? this
                : predicate.test(value) ? this : empty();
    }

    /**
     * The mapper is checked and called only when a value is present, so an empty instance returns
     * empty() even for a null mapper.
     */
    public OptionalLong map(LongUnaryOperator mapper) {
        if (!isPresent()) {
            return empty();
        }
        ObjectUtils.requireNonNull(mapper);
        return OptionalLong.ofValue(mapper.applyAsLong(value));
    }

    public <U> OptionalValue<U> mapToObj(
            LongFunction<U> mapper) {
        if (!isPresent()) {
            return OptionalValue.empty();
        }
        ObjectUtils.requireNonNull(mapper);
        return OptionalValue.ofNullable(mapper.apply(value));
    }

    public IntOptional mapToInt(LongToIntMapper mapper) {
        if (!isPresent()) {
            return IntOptional.empty();
        }
        ObjectUtils.requireNonNull(mapper);
        return IntOptional.of(mapper.applyAsInt(value));
    }
}
