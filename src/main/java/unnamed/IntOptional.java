/*
 * Holds an immutable int that may or may not be present, so a lookup that can find nothing has no
 * need for a sentinel int. Each method branches on `present` and then applies the given function,
 * returns the value, or returns an empty result. Mapping can also produce `OptionalValue`,
 * `OptionalLong` and `OptionalDouble` results, and `stream` turns the value into a `IntStream` of
 * zero or one element.
 */
package unnamed;

import com.annimon.stream.IntStream;
import com.annimon.stream.Objects;
import com.annimon.stream.function.IntConsumer;
import com.annimon.stream.function.IntFunction;
import com.annimon.stream.function.IntPredicate;
import com.annimon.stream.function.IntSupplier;
import com.annimon.stream.function.IntUnaryOperator;
import com.annimon.stream.function.Supplier;

import java.util.NoSuchElementException;

public final class IntOptional {
    /**
     * Shared empty instance returned by `empty()`. The public no-arg constructor can still create
     * other empty instances, which `equals` treats as equal to this one.
     */
    public static final IntOptional EMPTY = new IntOptional();

    public static IntOptional of(int value) {
        return new IntOptional(value);
    }

    public static IntOptional empty() {
        return EMPTY;
    }

    public final boolean present;
    /**
     * Holds 0 when empty, so `present` must be checked before this field means anything.
     */
    public final int value;

    public IntOptional() {
        this.present = false;
        this.value = 0;
    }

    public IntOptional(int value) {
        this.present = true;
        this.value = value;
    }

    /**
     * Unlike `orElse`, an empty optional makes this throw `NoSuchElementException` instead of
     * returning the default.
     */
    public int getValue() {
        if (!present) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return present;
    }

    public void ifPresent(IntConsumer consumer) {
        if (present) {
            consumer.accept(value);
        }
    }

    public void ifPresentOrElse(IntConsumer action, Runnable emptyAction) {
        if (present) {
            action.accept(value);
        } else {
            emptyAction.run();
        }
    }

    /**
     * If the supplier returns null, `throw` of a null reference raises a `NullPointerException` in
     * place of the supplied exception.
     */
    public <X extends Throwable> int orElseThrow(Supplier<X> exceptionSupplier) throws X {
        if (present) {
            return value;
        }
        throw exceptionSupplier.get();
    }

    public IntOptional peek(IntConsumer consumer) {
        ifPresent(consumer);
        return this;
    }

    public IntOptional ifEmpty(Runnable emptyAction) {
        if (!isPresent()) {
            emptyAction.run();
        }
        return this;
    }

    /**
     * An empty optional is returned as is, without calling the predicate. A present value that
     * fails the test becomes the shared `EMPTY`.
     */
    public IntOptional filter(IntPredicate predicate) {
        if (!isPresent()) {
            return this;
        }
        return predicate.test(value) ? this : empty();
    }

    public IntOptional map(IntUnaryOperator mapper) {
        if (!isPresent()) {
            return empty();
        }
        return of(mapper.applyAsInt(value));
    }

    public <U> OptionalValue<U> mapToObj(IntFunction<U> mapper) {
        if (!isPresent()) {
            return OptionalValue.<U>empty();
        }
        // The mapped object goes through `ofNullable`, so a null from the mapper is not wrapped
        // with `of`.
        return OptionalValue.ofNullable(mapper.apply(value));
    }

    public OptionalLong mapToLong(IndexToLong mapper) {
        if (!isPresent()) {
            return OptionalLong.empty();
        }
        return OptionalLong.ofValue(mapper.valueAt(value));
    }

    public OptionalDouble mapToDouble(IndexToDouble mapper) {
        if (!isPresent()) {
            return OptionalDouble.empty();
        }
        return OptionalDouble.of(mapper.valueAt(value));
    }

    /**
     * Only when empty is the supplier called. Both the supplier and what it returns must be
     * non-null, or `requireNonNull` throws.
     */
    public IntOptional or(Supplier<IntOptional> supplier) {
        if (isPresent()) {
            return this;
        }
        return Objects.requireNonNull(Objects.requireNonNull(supplier).get());
    }

    public int orElse(int other) {
        return present ? value : other;
    }

    public int orElseGet(IntSupplier other) {
        return present ? value : other.getAsInt();
    }

    public IntStream stream() {
        if (!isPresent()) {
            return IntStream.empty();
        }
        return IntStream.of(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntOptional)) {
            return false;
        }
        IntOptional other = (IntOptional) obj;
        // Two present optionals are compared by value. In every other case the result is true only
        // when both are empty.
        if (present && other.present) {
            return value == other.value;
        }
        return present == other.present;
    }

    @Override
    public int hashCode() {
        // `of(0)` and an empty optional both hash to 0, but `equals` still tells them apart, so
        // the hashCode contract holds.
        return present ? value : 0;
    }

    @Override
    public String toString() {
        // The label uses the `OptionalInt` name, e.g. `of(5)` prints `OptionalInt[5]`.
        return present
                ? String.format("OptionalInt[%s]", value)
                : "OptionalInt.empty";
    }
}
