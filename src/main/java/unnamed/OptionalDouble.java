package unnamed;

import com.annimon.stream.DoubleStream;
import com.annimon.stream.function.DoubleConsumer;
import com.annimon.stream.function.DoubleFunction;
import com.annimon.stream.function.DoublePredicate;
import com.annimon.stream.function.DoubleSupplier;
import com.annimon.stream.function.DoubleUnaryOperator;
import com.annimon.stream.function.Supplier;

import java.util.NoSuchElementException;

/**
 * A container object which may or may not contain a {@code double} value.
 * If a value is present, {@code isPresent()} will return {@code true} and
 * {@code getAsDouble()} will return the value.
 *
 * <p>Additional methods that depend on the presence or absence of a contained
 * value are provided, such as {@link #orElse(double) orElse()}
 * (return a default value if value not present).
 *
 * @see Optional
 */
public final class OptionalDouble {

    /**
     * Common instance for {@code empty()}.
     */
    public static final OptionalDouble EMPTY = new OptionalDouble();

    /**
     * The double value held by this {@code OptionalDouble}, if present.
     */
    public final double value;
    /**
     * present alone decides emptiness. value is 0 when empty, so read it only after checking
     * present.
     */
    public final boolean present;

    /**
     * The public constructors can make empty instances other than EMPTY. Test emptiness with
     * isPresent() or equals(), not with == against EMPTY.
     */
    public OptionalDouble() {
        this.present = false;
        this.value = 0;
    }

    public OptionalDouble(double value) {
        this.present = true;
        this.value = value;
    }

    /**
     * Returns an {@code OptionalDouble} bearing the specified value.
     *
     * @param value the value to be present
     * @return an {@code OptionalDouble} with the value present
     */
    public static OptionalDouble of(double value) {
        // Because value is primitive type, it cannot be null.
        return new OptionalDouble(value);
    }

    /**
     * Returns an empty {@code OptionalDouble} instance. No value is present for this
     * {@code OptionalDouble}.
     *
     * @return an {@code OptionalDouble} with no value present
     */
    public static OptionalDouble empty() {
        // Always the shared EMPTY instance.
        return EMPTY;
    }

    /**
     * If a value is present in this {@code OptionalDouble}, returns the value,
     * otherwise throws {@code NoSuchElementException}.
     *
     * @return the value held by this {@code OptionalDouble}
     * @throws NoSuchElementException if there is no value present
     * @see OptionalDouble#isPresent()
     */
    public double getAsDouble() {
        if (!present) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    /**
     * Returns a {@code DoubleStream} containing the value if present,
     * otherwise an empty stream.
     */
    public DoubleStream stream() {
        // An empty instance gives an empty stream, never a stream holding the placeholder 0.
        if (!isPresent()) {
            return DoubleStream.empty();
        }
        return DoubleStream.of(value);
    }

    /**
     * Indicates whether some other object is "equal to" this Optional.
     * The other object is considered equal if:
     * <ul>
     * <li>it is also an {@code OptionalDouble} and;
     * <li>both instances have no value present or;
     * <li>the present values are "equal to" each other via {@code Double.compare() == 0}.
     * </ul>
     *
     * @param obj the reference object with which to compare
     * @return {@code true} if this is equal to the other object, otherwise {@code false}
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof OptionalDouble)) return false;

        OptionalDouble other = (OptionalDouble) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. So of(NaN)
        // equals of(NaN), but of(0.0) does not equal of(-0.0). An empty and a present instance are
        // never equal, even when the present value is 0.
        return (this.present && other.present)
                ? Double.compare(this.value, other.value) == 0
                : this.present == other.present;
    }

    /**
     * Returns the hash code value of the present value, if any,
     * or returns zero if no value is present.
     *
     * @return hash code value of the present value or zero if no value is present
     */
    @Override
    public int hashCode() {
        return present ? ObjectUtils.hashCodeOf(value) : 0;
    }

    /**
     * Returns a non-empty string representation of this {@code OptionalDouble},
     * suitable for debugging. The exact form of the string is unspecified.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        // Example: of(1.5) prints OptionalDouble[1.5], since %s uses the boxed Double's toString.
        return present
                ? String.format("OptionalDouble[%s]", value)
                : "OptionalDouble.empty";
    }

    /**
     * If a value is present in this {@code OptionalDouble}, returns {@code true}, otherwise {@code
     * false}.
     *
     * @return {@code true} if there is a value present, otherwise {@code false}
     */
    public boolean isPresent() {
        return present;
    }

    /**
     * If a value is present in this {@code OptionalDouble}, performs the given action with the value,
     * otherwise does nothing.
     *
     * @param consumer the action to be performed, if a value is present
     * @throws NullPointerException if a value is present and the given action is {@code null}
     */
    public void ifPresent(DoubleConsumer consumer) {
        if (present) {
            consumer.accept(value);
        }
    }

    /**
     * If a value is present in this {@code OptionalDouble},
     * performs the given action with the value,
     * otherwise performs the empty-based action.
     *
     * @param consumer the action to be performed, if a value is present
     * @param emptyAction the empty-based action to be performed, if no value is present
     * @throws NullPointerException if a value is present and the given action is {@code null},
     *                              or no value is present and the empty-based action is {@code null}.
     */
    public void ifPresentOrElse(DoubleConsumer consumer, Runnable emptyAction) {
        // Exactly one of the two actions runs, so the other one may be null.
        if (present) {
            consumer.accept(value);
        } else {
            emptyAction.run();
        }
    }

    /**
     * If a value is present, returns the value, otherwise throws
     * the exception produced by the given supplier.
     *
     * @param exceptionSupplier the supplier of the exception to be thrown
     * @return the value held by this {@code OptionalDouble}
     * @throws X if there is no value present
     * @see OptionalDouble#isPresent()
     */
    public <X extends Throwable> double orElseThrow(Supplier<X> exceptionSupplier) throws X {
        // The supplier is called only when empty. If it returns null, the throw statement raises
        // NullPointerException instead.
        if (!present) {
            throw exceptionSupplier.get();
        }
        return value;
    }

    /**
     * If a value is present, performs the given action with the value,
     * otherwise does nothing.
     *
     * @param consumer the action to be performed, if a value is present
     * @return this {@code OptionalDouble}
     * @throws NullPointerException if a value is present and the given action is {@code null},
     */
    public OptionalDouble peek(DoubleConsumer consumer) {
        ifPresent(consumer);
        // Returns this instance unchanged, so calls can be chained.
        return this;
    }

    /**
     * If no value is present, performs the given empty-based action, otherwise
     * does nothing.
     *
     * @param action the empty action to be performed, if no value is present
     * @return this {@code OptionalDouble}
     * @throws NullPointerException if no value is present and the given action is {@code null}.
     */
    public OptionalDouble onEmpty(Runnable action) {
        if (!isPresent()) {
            action.run();
        }
        return this;
    }

    /**
     * If a value is present, and the value matches the given predicate,
     * returns an {@code OptionalDouble} describing the value, otherwise returns an
     * empty {@code OptionalDouble}.
     *
     * @param predicate the predicate to apply to value, if one is present
     * @return an {@code OptionalDouble} describing the value of this {@code OptionalDouble}
     *         if a value is present and the value matches the given predicate,
     *         otherwise an empty {@code OptionalDouble}
     * @throws NullPointerException if the predicate is {@code null}
     */
    public OptionalDouble filter(DoublePredicate predicate) {
        // When empty, the predicate is not called and may be null. A failing test returns the
        // shared EMPTY.
        if (!isPresent()) {
            return this;
        }
        return predicate.test(value) ? this : OptionalDouble.empty();
    }

    /**
     * If a value is present, returns an {@code OptionalDouble} describing (as if by
     * {@link OptionalDouble#of}) the result of applying the given mapping
     * function to the value, otherwise returns an empty {@code OptionalDouble}.
     *
     * @param operator the mapping function to apply to a value, if present
     * @return an {@code OptionalDouble} describing the result of applying a mapping
     *         function to the value of this {@code OptionalDouble}, if a value is present,
     *         otherwise an empty {@code OptionalDouble}
     * @throws NullPointerException if the mapping function is null
     */
    public OptionalDouble map(DoubleUnaryOperator operator) {
        if (!isPresent()) {
            return OptionalDouble.empty();
        }
        // The null check on operator runs only when a value is present, so an empty instance
        // accepts a null operator.
        ObjectUtils.requireNonNull(operator);
        return OptionalDouble.of(operator.applyAsDouble(value));
    }

    /**
     * If a value is present, returns an {@code Optional} describing (as if by
     * {@link Optional#ofNullable(Object)}) the result of applying the given
     * mapping function to the value, otherwise returns an empty {@code Optional}.
     *
     * @param <U> the type of the result of the mapping function
     * @param mapper the mapping function to apply to a value, if present
     * @return an {@code Optional} describing the result of applying a mapping
     *         function to the value of this {@code OptionalDouble}, if a value is present,
     *         otherwise an empty {@code Optional}
     * @throws NullPointerException if the mapping function is null
     */
    public <U> OptionalValue<U> mapToObj(DoubleFunction<U> mapper) {
        if (!isPresent()) {
            return OptionalValue.empty();
        }
        ObjectUtils.requireNonNull(mapper);
        // A null result from mapper becomes an empty Optional, not an error.
        return OptionalValue.ofNullable(mapper.apply(value));
    }

    /**
     * If a value is present, returns an {@code IntOptional} describing (as if by
     * {@link IntOptional#of})
     * the result of applying the given mapping function to the value,
     * otherwise returns an empty {@code IntOptional}.
     *
     * @param mapper the mapping function to apply to a value, if present
     * @return an {@code IntOptional} describing the result of applying a mapping
     *         function to the value of this {@code OptionalDouble}, if a value is present,
     *         otherwise an empty {@code IntOptional}
     * @throws NullPointerException if the mapping function is null
     */
    public IntOptional mapToInt(DoubleToIntConverter mapper) {
        if (!isPresent()) {
            return IntOptional.empty();
        }
        // As in map, mapper is checked for null only when a value is present.
        ObjectUtils.requireNonNull(mapper);
        return IntOptional.of(mapper.convert(value));
    }

    /**
     * If a value is present, returns an {@code OptionalLong} describing (as if by
     * {@link OptionalLong#ofValue})
     * the result of applying the given mapping function to the value,
     * otherwise returns an empty {@code OptionalLong}.
     *
     * @param mapper the mapping function to apply to a value, if present
     * @return an {@code OptionalLong} describing the result of applying a mapping
     *         function to the value of this {@code OptionalDouble}, if a value is present,
     *         otherwise an empty {@code OptionalLong}
     * @throws NullPointerException if the mapping function is null
     */
    public OptionalLong mapToLong(DoubleToLongConverter mapper) {
        if (!isPresent()) {
            return OptionalLong.empty();
        }
        // As in map, mapper is checked for null only when a value is present.
        ObjectUtils.requireNonNull(mapper);
        return OptionalLong.ofValue(mapper.convert(value));
    }

    /**
     * Return an {@code OptionalDouble} describing the value if a value is present,
     * otherwise return an {@code OptionalDouble} produced by the supplying function.
     *
     * @param supplier the supplying function that produces an {@code OptionalDouble}
     *                 to be returned
     * @return returns an {@code OptionalDouble} describing the value of this {@code OptionalDouble}
     *         if a value is present, otherwise an {@code OptionalDouble}
     *         produced by the supplying function
     * @throws NullPointerException if the supplying function is {@code null} or
     *                              produces a {@code null} result
     */
    public OptionalDouble or(Supplier<OptionalDouble> supplier) {
        if (isPresent()) {
            return this;
        } else {
            // When empty, both the supplier and the instance it returns must be non-null.
            ObjectUtils.requireNonNull(supplier);
            return ObjectUtils.requireNonNull(supplier.get());
        }
    }

    /**
     * If a value is present, returns the value, otherwise returns {@code other}.
     *
     * @param other the value to be returned, if no value is present
     * @return the value, if present, otherwise {@code other}
     */
    public double orElse(double other) {
        return present ? value : other;
    }

    /**
     * If a value is present, returns the value, otherwise returns the result
     * produced by the supplying function.
     *
     * @param supplier the supplying function that produces the value to be returned
     * @return the value, if present, otherwise the result produced by the supplying function
     * @throws NullPointerException if no value is present and {@code supplier} is null
     */
    public double orElseGet(DoubleSupplier supplier) {
        // The supplier runs only when empty.
        return present ? value : supplier.getAsDouble();
    }
}
