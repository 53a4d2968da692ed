package unnamed;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

/**
 * Wraps a value along with a time unit that indicates a time when this item was
 * observed.
 * 
 * @param <T>
 *            the type of the value
 */
public final class Timed<T> {
    /**
     * The value is not null-checked. Only the unit is checked.
     */
    public final T value;
    public final long time;
    public final TimeUnit unit;

    /**
     * Wraps a value along with a time unit that indicates a time when this item
     * was observed.
     * 
     * @param value
     *            the value to wrap
     * @param time
     *            the time
     * @param unit
     *            the time unit
     */
    public Timed(@NonNull T value, long time, @NonNull TimeUnit unit) {
        this.value = value;
        this.time = time;
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    /**
     * Returns the time moment the item was observed.
     * 
     * @return the time moment the item was observed
     */
    public long getTime() {
        return time;
    }
    /**
     * Returns the unit of the time moment the item was observed.
     * 
     * @return the unit of the time moment the item was observed.
     */
    @NonNull
    public TimeUnit getUnit() {
        return unit;
    }

    /**
     * Returns the wrapped value
     * 
     * @return the wrapped value
     */
    @NonNull
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Timed) {
            Timed<?> o = (Timed<?>) other;
            // Equal only when value, time and unit all match, so 1 SECONDS and 1000 MILLISECONDS
            // are not equal.
            return ObjectHelper.equals(value, o.value) && time == o.time && ObjectHelper.equals(unit, o.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = value != null ? value.hashCode() : 0;
        long u = time;
        // Folds the 64-bit time into an int so that equal instances hash alike.
        h = h * 31 + (int) (u ^ (u >>> 31));
        return h * 31 + unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value
                + "]";
    }

    /**
     * Returns the time represented by this Timed converted to the given target
     * TimeUnit.
     * 
     * @param targetUnit
     *            the time unit to convert to
     * @return the converted time
     * @see TimeUnit#convert(long, TimeUnit)
     */
    public long convert(@NonNull TimeUnit targetUnit) {
        // Converting to a coarser unit truncates, for example 1500 MILLISECONDS becomes 1 SECONDS.
        // Overflow saturates at Long.MIN_VALUE or Long.MAX_VALUE.
        return targetUnit.convert(time, unit);
    }
}
