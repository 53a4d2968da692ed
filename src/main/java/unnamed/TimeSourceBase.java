package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A time source whose readings are longs in the given unit.
 */
public abstract class TimeSourceBase {

    protected final TimeUnit unit;

    protected TimeSourceBase(TimeUnit unit) {
        this.unit = unit;
    }

    protected abstract long read();
}
